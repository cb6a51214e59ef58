package valdelix.SalesPdfImport;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Environment;
import android.view.View;
import com.itextpdf.text.BaseColor;
import com.itextpdf.text.Chunk;
import com.itextpdf.text.Document;
import com.itextpdf.text.DocumentException;
import com.itextpdf.text.Font;
import com.itextpdf.text.Image;
import com.itextpdf.text.PageSize;
import com.itextpdf.text.Paragraph;
import com.itextpdf.text.Phrase;
import com.itextpdf.text.Rectangle;
import com.itextpdf.text.pdf.PdfPCell;
import com.itextpdf.text.pdf.PdfPTable;
import com.itextpdf.text.pdf.PdfWriter;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import valdelix.AppUtils;

/**
 * Lays out a sales order as a PDF. The fields hold invoice, buyer and despatch values that
 * createPdf reads as they stand, and createPdf rewrites several of them on each build.
 */
public class SalesOrderPdf extends com.google.android.material.bottomsheet.b_2 implements View.OnClickListener {

    PdfWriter pdfWriter;
    FooterPageEvent pageEventHandler2;
    Font boldFont2;
    Font bodyFont;
    PdfPTable headerTable;
    PdfPTable headerTable2;

    PdfPTable logoTable;

    Document document;

    PdfPCell defaultCell;

    public String buyerGstin =null;
    public String addressLine1 =null;
    public String buyerAddressLine4 =null;
    String invoiceNo2;
    String invoiceDate;
    String buyerName;
    String buyerAddressLine2;
    String buyerAddressLine3;
    String motorVehicleNo;
    String despatchDocNo;
    String despatchedThrough;

    String destination;
    String consigneeAddress;
    String supplierRef;
    String otherReferences;
    String buyerOrderNo;
    String buyerOrderDate;
    String deliveryNote;
    String deliveryNoteDate;
    String billOfLadingNo;
    String paymentTerms;
    String companyName2 =null;
    String logoPath;
    int buyerOrderNoLength;
    int otherReferencesLength;
    int buyerOrderDateLength;
    int despatchedThroughLength;
    int despatchDocNoLength;
    int destinationLength;
     BigDecimal grandTotal3;
    Double discountAmount;
    String billOfLadingDate;
    SimpleDateFormat inputDateFormat;
    SimpleDateFormat outputDateFormat;
    private int cessLineCount = 0;
    String buyerLabel;
    PdfPTable signatureTable;


    /**
     * createPdf reads and overwrites outer-instance fields such as document, pdfWriter and the
     * length counters, so two builds on one SalesOrderPdf would overwrite each other. As an
     * AsyncTask subclass, its file writing can run off the main thread.
     */
    abstract class PdfBuildTask extends AsyncTask<Void, Void, Intent> {

        public void createPdf(String filename) throws DocumentException, FileNotFoundException {

                AppUtils.logDebug("createPdf1 FILE NAME:: " + filename);
                Environment.getExternalStorageDirectory().toString();

                File file = null;

                if (logoPath != null && !logoPath.equals("")) {
                    file = new File(logoPath);
                }

                // Margins are in points: 36 on the left and right (half an inch), 45 at the top
                // and 15 at the bottom.
                document = new Document(PageSize.A4, 36, 36, 45, 15);
                // An unusable output path surfaces here as a FileNotFoundException, thrown out of
                // createPdf before any content is written.
                pdfWriter = PdfWriter.getInstance(document, new FileOutputStream(filename));
                // The handler is registered before document.open() so it also receives the open
                // and first-page events.
                pdfWriter.setPageEvent(pageEventHandler2);
                document.open();

                Font font = new Font(Font.FontFamily.HELVETICA, 9, Font.NORMAL);
                Font boldFont = new Font(Font.FontFamily.HELVETICA, 9, Font.BOLD);
                Font boldFont3 = new Font(Font.FontFamily.HELVETICA, 5, Font.BOLD);
                Font boldFont4 = new Font(Font.FontFamily.HELVETICA, 3, Font.BOLD);

                Phrase text1 = new Phrase();
                text1.add(new Chunk("Invoice No. \n", font));
                text1.add(new Chunk(invoiceNo2, boldFont));

                Phrase text2 = new Phrase();
                text2.add(new Chunk("Dated \n", font));
                text2.add(new Chunk(invoiceDate, boldFont));

                // longer values get a smaller font so they fit in the fixed-height cell
                Phrase text3 = new Phrase();
                text3.add(new Chunk("Delivery Note \n", font));
                // Up to 22 characters uses 9 pt bold, 23 to 30 uses 5 pt, and anything longer uses
                // 3 pt. For example, 25 characters gives 5 pt and 31 gives 3 pt. A null value
                // counts as length 0 and gets 9 pt.
                int deliveryNoteLength = deliveryNote != null ? deliveryNote.length() : 0;
                if (deliveryNoteLength <= 22) {
                    text3.add(new Chunk(newlineIfNull(deliveryNote), boldFont));
                } else if (deliveryNoteLength >= 23 && deliveryNoteLength <= 30) {
                    text3.add(new Chunk(newlineIfNull(deliveryNote), boldFont3));

                } else {
                    text3.add(new Chunk(newlineIfNull(deliveryNote), boldFont4));
                }

                Phrase text4 = new Phrase();
                text4.add(new Chunk("Mode/Terms of Payment \n", font));
                text4.add(new Chunk(newlineIfNull(paymentTerms), boldFont));

                Phrase text5 = new Phrase();
                text5.add(new Chunk("Supplier's Ref. \n", font));
                text5.add(new Chunk(supplierRef, boldFont));

                Phrase text6 = new Phrase();
                text6.add(new Chunk("Other Reference(s) \n", font));
                // The same 22 and 30 character limits apply to each of the following reference
                // fields.
                otherReferencesLength = otherReferences != null ? otherReferences.length() : 0;
                if (otherReferencesLength <= 22) {
                    text6.add(new Chunk(newlineIfNull(otherReferences), boldFont));
                } else if (otherReferencesLength >= 23 && otherReferencesLength <= 30) {
                    text6.add(new Chunk(newlineIfNull(otherReferences), boldFont3));
                } else {
                    text6.add(new Chunk(newlineIfNull(otherReferences), boldFont4));
                }

                Phrase text7 = new Phrase();
                text7.add(new Chunk("Buyer's Order No. \n", font));
                buyerOrderNoLength = buyerOrderNo != null ? buyerOrderNo.length() : 0;
                if (buyerOrderNoLength <= 22) {
                    text7.add(new Chunk(newlineIfNull(buyerOrderNo), boldFont));
                } else if (buyerOrderNoLength >= 23 && buyerOrderNoLength <= 30) {
                    text7.add(new Chunk(newlineIfNull(buyerOrderNo), boldFont3));
                } else {
                    text7.add(new Chunk(newlineIfNull(buyerOrderNo), boldFont4));
                }

                Phrase text8 = new Phrase();
                text8.add(new Chunk("Dated \n", font));
                buyerOrderDateLength = buyerOrderDate != null ? buyerOrderDate.length() : 0;
                if (buyerOrderDateLength <= 22) {
                    text8.add(new Chunk(newlineIfNull(buyerOrderDate), boldFont));
                } else if (buyerOrderDateLength >= 23 && buyerOrderDateLength <= 30) {
                    text8.add(new Chunk(newlineIfNull(buyerOrderDate), boldFont3));
                } else {
                    text8.add(new Chunk(newlineIfNull(buyerOrderDate), boldFont4));
                }

                Phrase text9 = new Phrase();
                text9.add(new Chunk("Despatch Document No. \n", font));
                despatchDocNoLength = despatchDocNo != null ? despatchDocNo.length() : 0;
                if (despatchDocNoLength <= 22) {
                    text9.add(new Chunk(newlineIfNull(despatchDocNo), boldFont));
                } else if (despatchDocNoLength >= 23 && despatchDocNoLength <= 30) {
                    text9.add(new Chunk(newlineIfNull(despatchDocNo), boldFont3));
                } else {
                    text9.add(new Chunk(newlineIfNull(despatchDocNo), boldFont4));
                }

                Phrase text10 = new Phrase();
                text10.add(new Chunk("Delivery Note Date \n", font));
                int deliveryNoteDateLength = deliveryNoteDate != null ? deliveryNoteDate.length() : 0;
                if (deliveryNoteDateLength <= 22) {
                    text10.add(new Chunk(newlineIfNull(deliveryNoteDate), boldFont));
                } else if (deliveryNoteDateLength >= 23 && deliveryNoteDateLength <= 30) {
                    text10.add(new Chunk(newlineIfNull(deliveryNoteDate), boldFont3));
                } else {
                    text10.add(new Chunk(newlineIfNull(deliveryNoteDate), boldFont4));
                }

                Phrase text11 = new Phrase();
                text11.add(new Chunk("Despatched through \n", font));
                despatchedThroughLength = despatchedThrough != null ? despatchedThrough.length() : 0;
                if (despatchedThroughLength <= 22) {
                    text11.add(new Chunk(newlineIfNull(despatchedThrough), boldFont));
                } else if (despatchedThroughLength >= 23 && despatchedThroughLength <= 30) {
                    text11.add(new Chunk(newlineIfNull(despatchedThrough), boldFont3));
                } else {
                    text11.add(new Chunk(newlineIfNull(despatchedThrough), boldFont4));
                }

                Phrase text12 = new Phrase();
                text12.add(new Chunk("Destination \n", font));
                destinationLength = destination != null ? destination.length() : 0;
                if (destinationLength <= 22) {
                    text12.add(new Chunk(newlineIfNull(destination), boldFont));
                } else if (destinationLength >= 23 && destinationLength <= 30) {
                    text12.add(new Chunk(newlineIfNull(destination), boldFont3));
                } else {
                    text12.add(new Chunk(newlineIfNull(destination), boldFont4));
                }

                Phrase text13 = new Phrase();
                text13.add(new Chunk("Bill of Lading/LR-RR No. \n", font));
                // On a ParseException nothing is added, so the cell shows only its label and the
                // build carries on.
                try {
                    // With no bill-of-lading number the date is never parsed and the cell gets
                    // null. Otherwise the text is the number, then " dt.", then the date converted
                    // from inputDateFormat to outputDateFormat.
                    String dat = billOfLadingNo != null ? billOfLadingNo + " dt."
                            + outputDateFormat.format(inputDateFormat.parse(billOfLadingDate)) : null;
                    text13.add(new Chunk(newlineIfNull(dat), boldFont));
                } catch (ParseException e) {
                    e.printStackTrace();
                }

                Phrase text14 = new Phrase();
                text14.add(new Chunk("Motor Vehicle No. \n", font));
                text14.add(new Chunk(newlineIfNull(motorVehicleNo), boldFont));

                // A failure while writing the page header is only logged, so the header tables are
                // still built.
                try {

                    pageEventHandler2.writeHeader(pdfWriter, document);

                } catch (Exception h) {
                    AppUtils.logDebug("  eventt.addHeader(writer, document) :: " + h.getMessage());
                }

                // These are two equal columns: the left holds the company and buyer details and
                // the right holds the reference grid. Zero padding lets the nested tables fill
                // their cells.
                headerTable = new PdfPTable(2);
                defaultCell = headerTable.getDefaultCell();
                defaultCell.setPadding(0);
                headerTable.setWidthPercentage(100);
                headerTable.setWidths(new int[]{50, 50});

                bodyFont = new Font(Font.FontFamily.HELVETICA, 9, Font.NORMAL, BaseColor.BLACK);

                headerTable2 = new PdfPTable(1);

                headerTable2.getDefaultCell().setPaddingLeft(5);
                headerTable2.getDefaultCell().setPaddingBottom(5);
                boldFont2 = new Font(Font.FontFamily.HELVETICA, 9, Font.BOLD, BaseColor.BLACK);
                // Each row of the left column is boxed and is at least 30 points tall.
                headerTable2.getDefaultCell().setMinimumHeight(30);
                headerTable2.getDefaultCell().setBorder(Rectangle.BOX);

                if(logoPath != null) {
                    logoTable = new PdfPTable(2);
                    // The logo takes a quarter of the width and the company name and details take
                    // the rest.
                    logoTable.setWidths(new int[]{25, 75});
                    logoTable.getDefaultCell().setBorder(Rectangle.NO_BORDER);

                    try {
                        Image image1 = Image.getInstance(String.valueOf(file));
                        image1.setAbsolutePosition(10, 55);

                        // The logo is stretched to a fixed 80 by 96 point box whatever its own
                        // aspect ratio.
                        image1.scaleAbsolute(80, 96);// image width,height

                        logoTable.addCell(image1);
                    } catch (IOException e) {
                        e.printStackTrace();
                        return;
                    }

                    Paragraph p1 = new Paragraph();
                    p1.add(new Phrase(companyName2 + '\n', boldFont2));
                    p1.add(new Phrase(getCompanyInfo2(), bodyFont));

                    logoTable.addCell(p1);
                    headerTable2.addCell(logoTable);
                }else{
                    Paragraph p1 = new Paragraph();
                    p1.add(new Phrase(companyName2 + '\n', boldFont2));
                    p1.add(new Phrase(getCompanyInfo2(), bodyFont));
                    headerTable2.addCell(p1);
                }

                        Paragraph  p4 = new Paragraph();
                        // The buyer block is written only when a GSTIN is present. Otherwise an
                        // empty phrase still fills the row, so headerTable2 keeps its second row.
                        if(buyerGstin!=null){
                            p4.add(new Phrase(buyerLabel + '\n' + '\n', bodyFont));
                            p4.add(new Phrase(buyerGstin + '\n', boldFont2));
                            p4.add(new Phrase(formatAddress(addressLine1, buyerAddressLine2, buyerAddressLine3, buyerAddressLine4),  bodyFont));
                            AppUtils.logDebug("buyer_name name is :: " + buyerName);
                            AppUtils.logDebug("buyedenote name is :: " + buyerLabel);
                        }
                        else{
                            p4.add(new Phrase( ""));
                        }

                        headerTable2.addCell(p4);
                        headerTable.addCell(headerTable2);

                    signatureTable = new PdfPTable(2);
                     signatureTable.setPaddingTop(0);
                     Font font3 = new Font(Font.FontFamily.HELVETICA, 9, Font.NORMAL, BaseColor.BLACK);
                    PdfPCell cell1 = new PdfPCell(text1);
                    cell1.isNoWrap();
                    // Every reference cell is fixed at 25 points, so text that does not fit is
                    // clipped instead of growing the row. That is why long values get the smaller
                    // font tiers.
                    cell1.setFixedHeight(25);
                    PdfPCell cell2 = new PdfPCell(text2);
                    cell2.setFixedHeight(25);
                    PdfPCell cellB1 = new PdfPCell(text3);
                    cellB1.setFixedHeight(25);
                    // With ascender on and descender off, the first line sits against the top edge
                    // and no space is kept below the baseline inside the 25-point cell.
                    cellB1.setUseDescender(false);
                    cellB1.setUseAscender(true);
                    PdfPCell cellB2 = new PdfPCell(text4);
                    cellB2.setFixedHeight(25);
                    PdfPCell cellB3 = new PdfPCell(text5);
                    cellB3.setFixedHeight(25);
                    PdfPCell cellB4 = new PdfPCell(text6);
                    cellB4.setFixedHeight(25);
                    PdfPCell cellB5 = new PdfPCell(text7);
                    cellB5.setFixedHeight(25);
                    PdfPCell cellB6 = new PdfPCell(text8);
                    cellB6.setFixedHeight(25);
                    PdfPCell cellB7 = new PdfPCell(text9);
                    cellB7.setFixedHeight(25);
                    PdfPCell cellB8 = new PdfPCell(text10);
                    cellB8.isUseDescender();
                    cellB8.setFixedHeight(25);
                    PdfPCell cellB9 = new PdfPCell(text11);
                    cellB9.setFixedHeight(25);
                    PdfPCell cellB10 = new PdfPCell(text12);
                    cellB10.setFixedHeight(25);
                    PdfPCell cellB11 = new PdfPCell(text13);
                    cellB11.setFixedHeight(25);
                    PdfPCell cellB12 = new PdfPCell(text14);
                    cellB12.setFixedHeight(25);
                    signatureTable.addCell(cell1);
                    signatureTable.addCell(cell2);
                    signatureTable.addCell(cellB1);
                    signatureTable.addCell(cellB2);
                    signatureTable.addCell(cellB3);
                    signatureTable.addCell(cellB4);
                    signatureTable.addCell(cellB5);
                    signatureTable.addCell(cellB6);
                    signatureTable.addCell(cellB7);
                    signatureTable.addCell(cellB8);
                      PdfPCell termsOfDel = new PdfPCell();
                    termsOfDel.setMinimumHeight(70);
                    // The fixed height of 73 takes precedence over the minimum of 70. The negative
                    // top padding lifts the label toward the border.
                    termsOfDel.setFixedHeight(73);
                    Phrase phrase = new Phrase("Terms of Delivery", font3);
                    termsOfDel.addElement(new Phrase(phrase));
                    termsOfDel.addElement(new Phrase(newlineIfNull(consigneeAddress), boldFont2));
                    termsOfDel.setColspan(2);
                    termsOfDel.setPadding(1);
                    termsOfDel.setPaddingTop(-4);
                    headerTable2.addCell(termsOfDel);
                    // termsOfDel spans both columns, so it must start a row of its own. Exactly
                    // ten cells are added before it, filling five rows of two; keep that count
                    // even when adding or removing cells.
                    signatureTable.addCell(termsOfDel);
                    headerTable.addCell(signatureTable);
                     document.add(headerTable);



                // This runs after the header table is added, so the item rows follow it in the
                // page flow.
                addRows(cessLineCount);
        }

    }

}
