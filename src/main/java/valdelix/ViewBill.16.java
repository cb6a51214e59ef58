package valdelix;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Environment;
import android.view.View;
import com.itextpdf.text.BaseColor;
import com.itextpdf.text.Chunk;
import com.itextpdf.text.Document;
import com.itextpdf.text.DocumentException;
import com.itextpdf.text.Font;
import com.itextpdf.text.FontFactory;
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

/**
 * Screen that lays out one bill's fields as a PDF; the String fields below are read when the PDF
 * is built.
 */
public class ViewBill extends androidx.appcompat.app.AppCompatActivity implements View.OnClickListener {

    ValdeLixDatabaseHelper settings;

    String invoiceDate;
    String supplierRef, invoiceNo, buyerOrderNo,
            buyerOrderDate, billOfLadingNo, billOfLadingDate, otherReference, despatchDocNo, despatchThrough,
            destination, deliveryTerms;

    Document document;
    PdfWriter pdfWriter;
    BillPdfEvents footerEvent;
    PdfPCell defaultCell;
    PdfPTable pdfTable, headerTable, signatureTable, itemTable;
    Font cellFont, boldFont, headerFont, titleFont, titleFont2;
    String logoPath, consigneeName, consigneeAddress1, consigneeAddress2, consigneeAddress3,
            buyerAddress;
    String buyerName;
    String buyerAddress2;
    String buyerAddress3;
    String buyerAddress4;

    String deliveryNote, deliveryNoteDate, paymentTerms, vehicleNo;

    BigDecimal amount;
    /**
     * lineIndex and cellIndex are reused to hold the lengths of otherReference and despatchDocNo,
     * so they keep those values after each PDF build.
     */
    int lineIndex, cellIndex, buyersOrderNoLength, despatchLength, destinationLength, buyersOrderDateLength;

    SimpleDateFormat dateFormat, timeFormat;

    String consigneeLabel;
    String buyerLabel;
    String buyerTitle;
    String companyName3 = null;
    /**
     * Null is treated the same as "0": only the buyer block is printed, without a consignee block.
     */
    String consigneeInfo = null;
    int copies;
    private int lastScrollY = 0;

    /**
     * Builds the bill PDF; createPdf2 lays out the header block of the first page.
     */
    class BillPdfTask extends AsyncTask<Void, Void, Intent> {


        /**
         * Needs footerEvent, dateFormat and timeFormat set before the call. It replaces the
         * document, writer and table fields on every run.
         */
        public void createPdf2(String fileNameWithPath) throws DocumentException, FileNotFoundException {

            // Create a document and set the font
            AppUtils.logDebug("createPdf FILE NAME:: " + fileNameWithPath);

            File destrootdir = Environment.getExternalStorageDirectory();
            File file = null;
            if (logoPath != null && !logoPath.equals("")) {
                file = new File(logoPath);
            }

            // A4 with margins of 36 pt left and right, 45 pt top and 10 pt bottom, so the footer
            // area is almost at the page edge.
            document = new Document(PageSize.A4, 36, 36, 45, 10);
            pdfWriter = PdfWriter.getInstance(document, new FileOutputStream(fileNameWithPath));
            // The page event is attached before open() so it also sees the first page.
            pdfWriter.setPageEvent(footerEvent);

            document.open();
            Font TamilFont = FontFactory.getFont("assets/fonts/NotoSansTamil-Regular.ttf", "Identity-H", true);
            Font BoldFont9 = new Font(Font.FontFamily.HELVETICA, 9, Font.NORMAL);
            Font MediumFont9 = new Font(Font.FontFamily.HELVETICA, 9, Font.BOLD);
            Font MediumFont5 = new Font(Font.FontFamily.HELVETICA, 5, Font.BOLD);
            Font MediumFont3 = new Font(Font.FontFamily.HELVETICA, 3, Font.BOLD);
            Phrase col0 = new Phrase();
            col0.add(new Chunk("Invoice No. \n", BoldFont9));
            col0.add(new Chunk(invoiceNo, MediumFont9));
            Phrase col1 = new Phrase();
            col1.add(new Chunk("Dated \n", BoldFont9));
            col1.add(new Chunk(invoiceDate, MediumFont9));
            Phrase col2 = new Phrase();
            col2.add(new Chunk("Delivery Note \n", BoldFont9));
            // Every grid value cell has a fixed height of 25, so longer text gets a smaller font.
            // Up to 22 chars uses 9 pt, 23 to 30 uses 5 pt, and anything longer uses 3 pt. For
            // example, a 26-char note prints at 5 pt. Null counts as length 0.
            if (deliveryNote == null || deliveryNote.length() <= 22) {
                col2.add(new Chunk(nullToNewline(deliveryNote), MediumFont9));
            } else if (deliveryNote.length() >= 23 && deliveryNote.length() <= 30) {
                col2.add(new Chunk(nullToNewline(deliveryNote), MediumFont5));
            } else {
                col2.add(new Chunk(nullToNewline(deliveryNote), MediumFont3));
            }

            Phrase col3 = new Phrase();
            col3.add(new Chunk("Mode/Terms of Payment \n", BoldFont9));
            col3.add(new Chunk(nullToNewline(paymentTerms), MediumFont9));
            Phrase col4 = new Phrase();
            col4.add(new Chunk("Supplier's Ref. \n", BoldFont9));
            col4.add(new Chunk(supplierRef, MediumFont9));
            Phrase col5 = new Phrase();
            col5.add(new Chunk("Other Reference(s) \n", BoldFont9));
            // Same size tiers as the delivery note. A null reference counts as length 0 and gets 9
            // pt.
            lineIndex = otherReference != null ? otherReference.length() : 0;
            if (lineIndex <= 22) {
                col5.add(new Chunk(nullToNewline(otherReference), MediumFont9));
            } else if (lineIndex >= 23 && lineIndex <= 30) {
                col5.add(new Chunk(nullToNewline(otherReference), MediumFont5));
            } else {
                col5.add(new Chunk(nullToNewline(otherReference), MediumFont3));
            }
            Phrase col6 = new Phrase();
            col6.add(new Chunk("Buyer's Order No. \n", BoldFont9));
            buyersOrderNoLength = buyerOrderNo != null ? buyerOrderNo.length() : 0;

            if (buyersOrderNoLength <= 22) {
                col6.add(new Chunk(nullToNewline(buyerOrderNo), MediumFont9));
            } else if (buyersOrderNoLength >= 23 && buyersOrderNoLength <= 30) {
                col6.add(new Chunk(nullToNewline(buyerOrderNo), MediumFont5));
            } else {
                col6.add(new Chunk(nullToNewline(buyerOrderNo), MediumFont3));
            }

            Phrase col7 = new Phrase();
            col7.add(new Chunk("Dated \n", BoldFont9));
            buyersOrderDateLength = buyerOrderDate != null ? buyerOrderDate.length() : 0;
            if (buyersOrderDateLength <= 22) {
                col7.add(new Chunk(nullToNewline(buyerOrderDate), MediumFont9));
            } else if (buyersOrderDateLength >= 23 && buyersOrderDateLength <= 30) {
                col7.add(new Chunk(nullToNewline(buyerOrderDate), MediumFont5));
            } else {
                col7.add(new Chunk(nullToNewline(buyerOrderDate), MediumFont3));
            }

            Phrase col8 = new Phrase();
            col8.add(new Chunk("Despatch Document No. \n", BoldFont9));

            cellIndex = despatchDocNo != null ? despatchDocNo.length() : 0;

            if (cellIndex <= 22) {
                col8.add(new Chunk(nullToNewline(despatchDocNo), MediumFont9));
            } else if (cellIndex >= 23 && cellIndex <= 30) {
                col8.add(new Chunk(nullToNewline(despatchDocNo), MediumFont5));
            } else {
                col8.add(new Chunk(nullToNewline(despatchDocNo), MediumFont3));
            }

            Phrase col9 = new Phrase();
            col9.add(new Chunk("Delivery Note Date \n", BoldFont9));

            int c9Len = deliveryNoteDate != null ? deliveryNoteDate.length() : 0;

            if (c9Len <= 22) {
                col9.add(new Chunk(nullToNewline(deliveryNoteDate), MediumFont9));
            } else if (c9Len >= 23 && c9Len <= 30) {
                col9.add(new Chunk(nullToNewline(deliveryNoteDate), MediumFont5));
            } else {
                col9.add(new Chunk(nullToNewline(deliveryNoteDate), MediumFont3));
            }

            Phrase col10 = new Phrase();
            col10.add(new Chunk("Despatched through \n", BoldFont9));
            despatchLength = despatchThrough != null ? despatchThrough.length() : 0;

            if (despatchLength <= 22) {
                col10.add(new Chunk(nullToNewline(despatchThrough), MediumFont9));
            } else if (despatchLength >= 23 && despatchLength <= 30) {
                col10.add(new Chunk(nullToNewline(despatchThrough), MediumFont5));
            } else {
                col10.add(new Chunk(nullToNewline(despatchThrough), MediumFont3));
            }

            Phrase col11 = new Phrase();
            col11.add(new Chunk("Destination \n", BoldFont9));
            destinationLength = destination != null ? destination.length() : 0;

            if (destinationLength <= 22) {
                col11.add(new Chunk(nullToNewline(destination), MediumFont9));
            } else if (destinationLength >= 23 && destinationLength <= 30) {
                col11.add(new Chunk(nullToNewline(destination), MediumFont5));
            } else {
                col11.add(new Chunk(nullToNewline(destination), MediumFont3));
            }

            Phrase col13 = new Phrase();
            col13.add(new Chunk("Bill of Lading/LR-RR No. \n", BoldFont9));
            try {
                String billOfLading;
                if (billOfLadingNo == null) {
                    billOfLading = null;
                } else {
                    // The stored date is parsed with timeFormat and printed with dateFormat, e.g.
                    // "LR123 dt." plus the reformatted date. If billOfLadingNo is null, the date
                    // is not read.
                    billOfLading = billOfLadingNo + " dt." + dateFormat.format(timeFormat.parse(billOfLadingDate));
                }
                col13.add(new Chunk(nullToNewline(billOfLading), MediumFont9));
            } catch (ParseException e) {
                e.printStackTrace();
            }

            Phrase col14 = new Phrase();
            col14.add(new Chunk("Motor Vehicle No. \n", BoldFont9));
            col14.add(new Chunk(nullToNewline(vehicleNo), MediumFont9));

            try {
                // A header failure is only logged; the rest of the page is still built.
                footerEvent.addHeader(pdfWriter, document);
            } catch (Exception ex) {
                AppUtils.logDebug("  eventt.addHeader(writer, document) :: " + ex.getMessage());
            }
            // Two equal columns. The left holds company, consignee and buyer, and the right holds
            // the invoice detail grid.
            headerTable = new PdfPTable(2);
            defaultCell = headerTable.getDefaultCell();
            defaultCell.setPadding(0);
            headerTable.setWidthPercentage(100);

            headerTable.setWidths(new int[]{50, 50});
            cellFont = new Font(Font.FontFamily.HELVETICA, 9, Font.NORMAL, BaseColor.BLACK);

            itemTable = new PdfPTable(1);
            itemTable.getDefaultCell().setPaddingLeft(5f);
            itemTable.getDefaultCell().setPaddingBottom(5f);
            boldFont = new Font(Font.FontFamily.HELVETICA, 9, Font.BOLD, BaseColor.BLACK);
            itemTable.getDefaultCell().setMinimumHeight(30f);
            itemTable.getDefaultCell().setBorder(Rectangle.BOX);
            AppUtils.logDebug("mImageValue in logo is :: " + logoPath);
            // Only null is checked here. An empty path still takes this branch, while file stays
            // null.
            if (logoPath != null) {
                pdfTable = new PdfPTable(2);
                // Logo takes a quarter of the row and the company name and address the rest.
                pdfTable.setWidths(new int[]{25, 75});
                pdfTable.getDefaultCell().setBorder(0);

                try {
                    Image image = Image.getInstance(String.valueOf(file));
                    image.setAlignment(0);
                    image.setAbsolutePosition(10, 55); 
                    // The logo is forced to 80 x 96 pt whatever its aspect ratio.
                    image.scaleAbsolute(80, 96);

                    pdfTable.addCell(image);
                } catch (IOException e) {
                    e.printStackTrace();
                    // An unreadable logo ends the method here, so the header table is never added
                    // and addPage is not called.
                    return;
                }
                Paragraph companyNameAndAddress = new Paragraph();
                companyNameAndAddress.add(new Phrase(companyName3 + "\n", boldFont));
                companyNameAndAddress.add(new Phrase(getCompanyAddress(), cellFont));
                pdfTable.addCell(companyNameAndAddress);
                itemTable.addCell(pdfTable);
            } else {
                Paragraph companyNameAndAddress = new Paragraph();
                companyNameAndAddress.add(new Phrase(companyName3 + "\n", boldFont));
                companyNameAndAddress.add(new Phrase(getCompanyAddress(), cellFont));
                itemTable.addCell(companyNameAndAddress);
            }

            Paragraph buyerParagraph;
            Phrase buyerAddressPhrase;
            // With consignee info, the consignee block comes first and the buyer is headed by
            // buyerTitle. Otherwise the buyer is headed by buyerLabel.
            if (consigneeInfo != null && !consigneeInfo.equals("0")) {

                Paragraph consigneeParagraph = new Paragraph();
                Phrase consigneeAddressPhrase;
                if (consigneeName != null) {
                    consigneeParagraph.add(new Phrase(consigneeLabel + "\n" + "\n", cellFont));
                    consigneeParagraph.add(new Phrase(consigneeName + "\n", boldFont));
                    // Consignees have three address lines, so the fourth argument is empty.
                    consigneeAddressPhrase = new Phrase(buildAddress(consigneeAddress1, consigneeAddress2, consigneeAddress3, ""), cellFont);
                } else {
                    consigneeAddressPhrase = new Phrase("");
                }
                consigneeParagraph.add(consigneeAddressPhrase);
                itemTable.addCell(consigneeParagraph);

                buyerParagraph = new Paragraph();
                if (buyerName != null) {
                    buyerParagraph.add(new Phrase(buyerTitle + "\n" + "\n", cellFont));
                    buyerParagraph.add(new Phrase(buyerName + "\n", boldFont));
                    buyerAddressPhrase = new Phrase(buildAddress(buyerAddress, buyerAddress2, buyerAddress3, buyerAddress4), cellFont);
                } else {
                    buyerAddressPhrase = new Phrase("");
                }

            } else {

                buyerParagraph = new Paragraph();
                if (buyerName != null) {
                    buyerParagraph.add(new Phrase(buyerLabel + "\n" + "\n", cellFont));
                    buyerParagraph.add(new Phrase(buyerName + "\n", boldFont));
                    buyerAddressPhrase = new Phrase(buildAddress(buyerAddress, buyerAddress2, buyerAddress3, buyerAddress4), cellFont);
                } else {
                    buyerAddressPhrase = new Phrase("");
                }
            }
            buyerParagraph.add(buyerAddressPhrase);
            itemTable.addCell(buyerParagraph);

            headerTable.addCell(itemTable);

            // The grid has two columns, so the cells below fill it in pairs in the order they are
            // added. For example, Invoice No. sits beside Dated, and Delivery Note beside
            // Mode/Terms of Payment.
            signatureTable = new PdfPTable(2);
            signatureTable.setPaddingTop(0);
            Font fontHead = new Font(Font.FontFamily.HELVETICA, 9, Font.NORMAL, BaseColor.BLACK);

            PdfPCell ss0 = new PdfPCell(col0);
            ss0.isNoWrap();
            // The fixed height lets each cell hold only the label and one value line; overflow is
            // cut off rather than growing the row.
            ss0.setFixedHeight(25);

            PdfPCell ss1 = new PdfPCell(col1);
            ss1.setFixedHeight(25);

            PdfPCell ss2 = new PdfPCell(col2);
            ss2.setFixedHeight(25);
            // Ascender on and descender off pull this cell's text up, so small-font notes stay
            // inside the 25 pt height.
            ss2.setUseDescender(false);
            ss2.setUseAscender(true);

            PdfPCell ss3 = new PdfPCell(col3);
            ss3.setFixedHeight(25);

            PdfPCell ss4 = new PdfPCell(col4);
            ss4.setFixedHeight(25);

            PdfPCell ss5 = new PdfPCell(col5);
            ss5.setFixedHeight(25);

            PdfPCell ss6 = new PdfPCell(col6);
            ss6.setFixedHeight(25);

            PdfPCell ss7 = new PdfPCell(col7);
            ss7.setFixedHeight(25);

            PdfPCell ss8 = new PdfPCell(col8);
            ss8.setFixedHeight(25);

            PdfPCell ss9 = new PdfPCell(col9);
            ss9.isUseDescender();
            ss9.setFixedHeight(25);

            PdfPCell ss10 = new PdfPCell(col10);
            ss10.setFixedHeight(25);

            PdfPCell ss11 = new PdfPCell(col11);
            ss11.setFixedHeight(25);

            PdfPCell ss13 = new PdfPCell(col13);
            ss13.setFixedHeight(25);

            PdfPCell ss14 = new PdfPCell(col14);
            ss14.setFixedHeight(25);

            signatureTable.addCell(ss0);
            signatureTable.addCell(ss1);
            signatureTable.addCell(ss2);
            signatureTable.addCell(ss3);
            signatureTable.addCell(ss4);
            signatureTable.addCell(ss5);
            signatureTable.addCell(ss6);
            signatureTable.addCell(ss7);
            signatureTable.addCell(ss8);
            signatureTable.addCell(ss9);
            signatureTable.addCell(ss10);
            signatureTable.addCell(ss11);
            signatureTable.addCell(ss13);
            signatureTable.addCell(ss14);

            PdfPCell ss12 = new PdfPCell();
            ss12.setMinimumHeight(68.0F);
            ss12.setFixedHeight(70f);
            Phrase phr14 = new Phrase("Terms of Delivery", fontHead);
            Phrase phr15 = new Phrase(nullToNewline(deliveryTerms), boldFont);
            ss12.addElement(new Phrase(phr14));
            ss12.addElement(phr15);
            ss12.setColspan(2);
            ss12.setPadding(1);
            // Negative top padding raises the label so both lines fit in the fixed 70 pt height.
            ss12.setPaddingTop(-4f);

            itemTable.addCell(ss12);
            // Spans both grid columns as the last full-width row.
            signatureTable.addCell(ss12);
            headerTable.addCell(signatureTable);

            document.add(headerTable);
            addPage(lastScrollY);
        }
    }
}
