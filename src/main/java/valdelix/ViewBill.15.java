package valdelix;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Environment;
import android.view.View;
import androidx.appcompat.app.AppCompatActivity;
import com.itextpdf.text.BaseColor;
import com.itextpdf.text.Chunk;
import com.itextpdf.text.Document;
import com.itextpdf.text.DocumentException;
import com.itextpdf.text.Font;
import com.itextpdf.text.Image;
import com.itextpdf.text.PageSize;
import com.itextpdf.text.Paragraph;
import com.itextpdf.text.Phrase;
import com.itextpdf.text.pdf.PdfPCell;
import com.itextpdf.text.pdf.PdfPTable;
import com.itextpdf.text.pdf.PdfWriter;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;

/**
 * Holds the bill fields that BillPdfTask reads when building the invoice PDF.
 */
public class ViewBill extends AppCompatActivity implements View.OnClickListener {

    SimpleDateFormat dateFormat;
    SimpleDateFormat timeFormat;
    Font boldFont;
    ValdeLixDatabaseHelper settings;
    Document document;
    PdfWriter pdfWriter;
    BillPageEvent pageEvent;
    PdfPTable headerTable;
    PdfPCell defaultCell;
    PdfPTable itemTable;
    PdfPTable pdfTable;
    Font cellFont;
    /**
     * These lengths are recomputed on every createPdf call and keep the values from the last
     * document built.
     */
    int deliveryNoteLength;
    int otherReferenceLength;
    Font secondaryFont;
    int buyerOrderNoLength;
    int buyerOrderDateLength;
    int despatchDocNoLength;
    int deliveryNoteDateLength;
    int despatchThroughLength;
    int destinationLength;
    PdfPTable signatureTable;
    String companyName3 = null;
    String consigneeInfo = null;
    /**
     * Page number handed to addPageFooter after the header table is written.
     */
    private int currentPage = 0;
    String buyerTitle;
    String buyerLabel;
    String consigneeLabel;
    String invoiceNo;
    String invoiceDate;
    String supplierRef;
    String vehicleNo;
    String despatchDocNo;
    String despatchThrough;
    String destination;
    String deliveryTerms;
    String buyerAddress;
    String buyerName;
    String paymentTerms;
    String buyerAddress2;
    String buyerAddress3;
    String buyerAddress4;
    String billOfLadingNo;
    String billOfLadingDate;
    String otherReference;
    String buyerOrderNo;
    String deliveryNote;
    String buyerOrderDate;
    String deliveryNoteDate;
    String logoPath;
    String consigneeName;
    String consigneeAddress2;
    String buyerStateCode;
    String amountText;

    class BillPdfTask extends AsyncTask<Void, Void, Intent> {

        /**
         * Lays out the first invoice page into dest from the activity fields. pageEvent must be
         * non-null before this call, since addHeader is called on it. The document is opened here
         * but not closed.
         */
        public void createPdf(String dest) throws DocumentException, FileNotFoundException {
            AppUtils.logDebug("createPdf FILE NAME:: " + dest);
            String path = Environment
                    .getExternalStorageDirectory()
                    .toString();

            File file = null;

            if (logoPath != null && !logoPath.equals("")) {
                file = new File(logoPath);
            }

            // Margins are in points, in the order left, right, top, bottom; 36 pt is half an inch.
            document = new Document(PageSize.A4, 36, 36, 45, 10);
            // The writer must be attached before document.open(). The FileOutputStream creates or
            // truncates dest and throws FileNotFoundException if it cannot be opened.
            pdfWriter = PdfWriter.getInstance(document, new FileOutputStream(
                    dest));

            // The page event is registered before open so it also receives the events for the
            // first page.
            pdfWriter.setPageEvent(pageEvent);
            document.open();

            Font labelFont = new Font(Font.FontFamily.HELVETICA, 9, Font.NORMAL);
            Font valueFont = new Font(Font.FontFamily.HELVETICA, 9, Font.BOLD);
            Font smallValueFont = new Font(Font.FontFamily.HELVETICA, 5, Font.BOLD);
            Font tinyValueFont = new Font(Font.FontFamily.HELVETICA, 3, Font.BOLD);
            Chunk newLine = Chunk.NEWLINE;

            Phrase invoiceNoPhrase = new Phrase();
            invoiceNoPhrase.add(new Chunk("Invoice No. \n", labelFont));
            // Invoice No., Dated and Supplier's Ref. go through String.valueOf, so a null value
            // prints as the text null.
            invoiceNoPhrase.add(new Chunk(String.valueOf(invoiceNo), valueFont));

            Phrase datePhrase = new Phrase();
            datePhrase.add(new Chunk("Dated \n", labelFont));
            datePhrase.add(new Chunk(String.valueOf(invoiceDate), valueFont));

            // Longer values get a smaller font so they fit into the fixed-height cells
            Phrase deliveryNotePhrase = new Phrase();
            deliveryNotePhrase.add(new Chunk("Delivery Note \n", labelFont));
            // A null value counts as length 0 and takes the 9 pt branch. Example: a 26-character
            // note is set at 5 pt, a 31-character one at 3 pt.
            deliveryNoteLength = deliveryNote != null ? deliveryNote.length() : 0;
            if (deliveryNoteLength <= 22) {
                deliveryNotePhrase.add(new Chunk(nullToNewline(deliveryNote), valueFont));
            } else if (deliveryNoteLength >= 23 && deliveryNoteLength <= 30) {
                deliveryNotePhrase.add(new Chunk(nullToNewline(deliveryNote), smallValueFont));
            } else {
                deliveryNotePhrase.add(new Chunk(nullToNewline(deliveryNote), tinyValueFont));
            }

            Phrase paymentTermsPhrase = new Phrase();
            paymentTermsPhrase.add(new Chunk("Mode/Terms of Payment \n", labelFont));
            // Payment terms and vehicle number have no length-based font step and are always set
            // at 9 pt.
            paymentTermsPhrase.add(new Chunk(nullToNewline(paymentTerms), valueFont));

            Phrase supplierRefPhrase = new Phrase();
            supplierRefPhrase.add(new Chunk("Supplier's Ref. \n", labelFont));
            supplierRefPhrase.add(new Chunk(String.valueOf(supplierRef), valueFont));

            Phrase otherReferencePhrase = new Phrase();
            otherReferencePhrase.add(new Chunk("Other Reference(s) \n", labelFont));
            otherReferenceLength = otherReference != null ? otherReference.length() : 0;
            if (otherReferenceLength <= 22) {
                otherReferencePhrase.add(new Chunk(nullToNewline(otherReference), valueFont));
            } else if (otherReferenceLength >= 23 && otherReferenceLength <= 30) {
                otherReferencePhrase.add(new Chunk(nullToNewline(otherReference), smallValueFont));
            } else {
                otherReferencePhrase.add(new Chunk(nullToNewline(otherReference), tinyValueFont));
            }

            Phrase buyerOrderNoPhrase = new Phrase();
            buyerOrderNoPhrase.add(new Chunk("Buyer's Order No. \n", labelFont));
            buyerOrderNoLength = buyerOrderNo != null ? buyerOrderNo.length() : 0;
            if (buyerOrderNoLength <= 22) {
                buyerOrderNoPhrase.add(new Chunk(nullToNewline(buyerOrderNo), valueFont));
            } else if (buyerOrderNoLength >= 23 && buyerOrderNoLength <= 30) {
                buyerOrderNoPhrase.add(new Chunk(nullToNewline(buyerOrderNo), smallValueFont));
            } else {
                buyerOrderNoPhrase.add(new Chunk(nullToNewline(buyerOrderNo), tinyValueFont));
            }

            Phrase buyerOrderDatePhrase = new Phrase();
            buyerOrderDatePhrase.add(new Chunk("Dated \n", labelFont));
            buyerOrderDateLength = buyerOrderDate != null ? buyerOrderDate.length() : 0;
            if (buyerOrderDateLength <= 22) {
                buyerOrderDatePhrase.add(new Chunk(nullToNewline(buyerOrderDate), valueFont));
            } else if (buyerOrderDateLength >= 23 && buyerOrderDateLength <= 30) {
                buyerOrderDatePhrase.add(new Chunk(nullToNewline(buyerOrderDate), smallValueFont));
            } else {
                buyerOrderDatePhrase.add(new Chunk(nullToNewline(buyerOrderDate), tinyValueFont));
            }

            Phrase despatchDocPhrase = new Phrase();
            despatchDocPhrase.add(new Chunk("Despatch Document No. \n", labelFont));
            despatchDocNoLength = despatchDocNo != null ? despatchDocNo.length() : 0;
            if (despatchDocNoLength <= 22) {
                despatchDocPhrase.add(new Chunk(nullToNewline(despatchDocNo), valueFont));
            } else if (despatchDocNoLength >= 23 && despatchDocNoLength <= 30) {
                despatchDocPhrase.add(new Chunk(nullToNewline(despatchDocNo), smallValueFont));
            } else {
                despatchDocPhrase.add(new Chunk(nullToNewline(despatchDocNo), tinyValueFont));
            }

            Phrase deliveryNoteDatePhrase = new Phrase();
            deliveryNoteDatePhrase.add(new Chunk("Delivery Note Date \n", labelFont));
            deliveryNoteDateLength = deliveryNoteDate != null ? deliveryNoteDate.length() : 0;
            if (deliveryNoteDateLength <= 22) {
                deliveryNoteDatePhrase.add(new Chunk(nullToNewline(deliveryNoteDate), valueFont));
            } else if (deliveryNoteDateLength >= 23 && deliveryNoteDateLength <= 30) {
                deliveryNoteDatePhrase.add(new Chunk(nullToNewline(deliveryNoteDate), smallValueFont));
            } else {
                deliveryNoteDatePhrase.add(new Chunk(nullToNewline(deliveryNoteDate), tinyValueFont));
            }

            Phrase despatchThroughPhrase = new Phrase();
            despatchThroughPhrase.add(new Chunk("Despatched through \n", labelFont));
            despatchThroughLength = despatchThrough != null ? despatchThrough.length() : 0;
            if (despatchThroughLength <= 22) {
                despatchThroughPhrase.add(new Chunk(nullToNewline(despatchThrough), valueFont));
            } else if (despatchThroughLength >= 23 && despatchThroughLength <= 30) {
                despatchThroughPhrase.add(new Chunk(nullToNewline(despatchThrough), smallValueFont));
            } else {
                despatchThroughPhrase.add(new Chunk(nullToNewline(despatchThrough), tinyValueFont));
            }

            Phrase destinationPhrase = new Phrase();
            destinationPhrase.add(new Chunk("Destination \n", labelFont));
            destinationLength = destination != null ? destination.length() : 0;
            if (destinationLength <= 22) {
                destinationPhrase.add(new Chunk(nullToNewline(destination), valueFont));
            } else if (destinationLength >= 23 && destinationLength <= 30) {
                destinationPhrase.add(new Chunk(nullToNewline(destination), smallValueFont));
            } else {
                destinationPhrase.add(new Chunk(nullToNewline(destination), tinyValueFont));
            }

            Phrase billOfLadingPhrase = new Phrase();
            billOfLadingPhrase.add(new Chunk("Bill of Lading/LR-RR No. \n", labelFont));
            try {
                // With no bill-of-lading number the value is null and goes to nullToNewline;
                // otherwise the stored date is reparsed with timeFormat and printed with
                // dateFormat after " dt.". On a ParseException the cell keeps only its label.
                String billOfLading = (billOfLadingNo != null) ? billOfLadingNo + " dt." + dateFormat.format(timeFormat.parse(billOfLadingDate)) : null;
                billOfLadingPhrase.add(new Chunk(nullToNewline(billOfLading), valueFont));
            } catch (ParseException e) {
                e.printStackTrace();
            }

            Phrase vehicleNoPhrase = new Phrase();
            vehicleNoPhrase.add(new Chunk("Motor Vehicle No. \n", labelFont));
            vehicleNoPhrase.add(new Chunk(nullToNewline(vehicleNo), valueFont));

            pageEvent.addHeader(pdfWriter, document);

            headerTable = new PdfPTable(2);
            defaultCell = headerTable.getDefaultCell();
            defaultCell.setPadding(0);

            headerTable.setWidthPercentage(100);
            // Equal relative widths: the party blocks on the left and the reference grid on the
            // right each get half the usable page width.
            headerTable.setWidths(new int[]{50, 50});
            cellFont = new Font(Font.FontFamily.HELVETICA, 9, Font.NORMAL, BaseColor.BLACK);

            itemTable = new PdfPTable(1);
            itemTable.getDefaultCell().setPaddingLeft(5);
            itemTable.getDefaultCell().setPaddingBottom(5);
            boldFont = new Font(Font.FontFamily.HELVETICA, 9, Font.BOLD, BaseColor.BLACK);
            itemTable.getDefaultCell().setMinimumHeight(25);
            // 15 is the sum of the top, bottom, left and right border flags (1 + 2 + 4 + 8), so
            // every cell is boxed.
            itemTable.getDefaultCell().setBorder(15);
            if(logoPath!=null) {
                pdfTable = new PdfPTable(2);
                // Relative widths: the logo takes a quarter of the row, the company name and
                // address the other three quarters.
                pdfTable.setWidths(new int[]{25, 75});
                pdfTable.getDefaultCell().setBorder(0);

                try {
                    Image img = Image.getInstance(String.valueOf(file));
                    img.setAbsolutePosition(10,55);
                    // The logo is drawn at 80 x 96 pt in the left column of the company row.
                    img.scaleAbsolute(80f,96f);

                    pdfTable.addCell(img);
                } catch (IOException e) {
                    e.printStackTrace();
                    // If the logo cannot be read the method returns here, so the company block,
                    // the tables and the footer are not written.
                    return;
                }

                Paragraph companyTextparagraph = new Paragraph();
                companyTextparagraph.add(new Phrase(companyName3 + "\n", boldFont));
                companyTextparagraph.add(new Phrase(
                        getCompanyAddress(),
                        cellFont));

                pdfTable.addCell(companyTextparagraph);

                itemTable.addCell(pdfTable);
            }
            else {
                Paragraph companyTextparagraph = new Paragraph();
                companyTextparagraph.add(new Phrase( companyName3 +"\n" , boldFont));
                companyTextparagraph.add(new Phrase(
                        getCompanyAddress(),
                        cellFont));
                itemTable.addCell(companyTextparagraph);

            }

            Paragraph receipentTextParagraph;
            Paragraph deliverableTextParagraph;

            // The consignee block is left out when the consignee info is missing or 0.
            if(consigneeInfo!=null && !consigneeInfo.equals("0")) {
                receipentTextParagraph = new Paragraph();
                if (consigneeName != null) {
                    receipentTextParagraph.add(new Phrase( consigneeLabel+"\n\n" , cellFont));
                    receipentTextParagraph.add(new Phrase( consigneeName +"\n" , boldFont));
                    receipentTextParagraph.add(new Phrase(
                            buildAddress(
                                    consigneeAddress2, buyerStateCode,
                                    amountText, ""), cellFont));
                } else {
                    // An empty phrase still fills a row of at least 25 pt in the one-column table.
                    receipentTextParagraph.add((new Phrase("")));
                }
                itemTable.addCell(receipentTextParagraph);

                deliverableTextParagraph = new Paragraph();
                if (buyerName != null) {
                    deliverableTextParagraph.add(new Phrase( buyerLabel+"\n\n" , cellFont));
                    deliverableTextParagraph.add(new Phrase( buyerName +"\n" , boldFont));
                    deliverableTextParagraph.add(new Phrase(
                            buildAddress(buyerAddress,
                                    buyerAddress2, buyerAddress3, buyerAddress4),
                            cellFont));

                } else {
                    deliverableTextParagraph.add((new Phrase("")));
                }

            }
            else {
                deliverableTextParagraph = new Paragraph();
                if (buyerName != null) {
                    // Without a consignee block the buyer is headed with buyerTitle instead of
                    // buyerLabel.
                    deliverableTextParagraph.add(new Phrase( buyerTitle+"\n\n" , cellFont));
                    deliverableTextParagraph.add(new Phrase( buyerName +"\n" , boldFont));
                    deliverableTextParagraph.add(new Phrase(
                            buildAddress(buyerAddress,
                                    buyerAddress2, buyerAddress3, buyerAddress4),
                            cellFont));

                } else {
                    deliverableTextParagraph.add((new Phrase("")));
                }
            }
            // Only the buyer block is added in both branches; the consignee block, when present,
            // sits above it.
            itemTable.addCell(deliverableTextParagraph);

            // Added first, so itemTable becomes the left cell of headerTable's single row.
            headerTable.addCell(itemTable);

            // Add Table data
            signatureTable= new PdfPTable(2);
            signatureTable.setPaddingTop(0);
            Font termsLabelFont = new Font(Font.FontFamily.HELVETICA, 10, Font.NORMAL, BaseColor.BLACK);

            PdfPCell invoiceNoCell = new PdfPCell(invoiceNoPhrase);
            // Each reference cell is held at 25 pt high, which is why the longer values above are
            // set in smaller fonts rather than given a taller row.
            invoiceNoCell.setFixedHeight(25);
            PdfPCell dateCell = new PdfPCell(datePhrase);
            dateCell.setFixedHeight(25);
            PdfPCell deliveryNoteCell = new PdfPCell(deliveryNotePhrase);
            deliveryNoteCell.setFixedHeight(25);
            PdfPCell paymentTermsCell = new PdfPCell(paymentTermsPhrase);
            paymentTermsCell.setFixedHeight(25);
            PdfPCell supplierRefCell = new PdfPCell(supplierRefPhrase);
            supplierRefCell.setFixedHeight(25);
            PdfPCell otherReferenceCell = new PdfPCell(otherReferencePhrase);
            otherReferenceCell.setFixedHeight(25);
            PdfPCell buyerOrderNoCell = new PdfPCell(buyerOrderNoPhrase);
            buyerOrderNoCell.setFixedHeight(25);
            PdfPCell buyerOrderDateCell = new PdfPCell(buyerOrderDatePhrase);
            buyerOrderDateCell.setFixedHeight(25);
            PdfPCell despatchDocCell = new PdfPCell(despatchDocPhrase);
            despatchDocCell.setFixedHeight(25);
            PdfPCell deliveryNoteDateCell = new PdfPCell(deliveryNoteDatePhrase);
            deliveryNoteDateCell.setFixedHeight(25);
            deliveryNoteDateCell.setNoWrap(false);
            PdfPCell despatchThroughCell = new PdfPCell(despatchThroughPhrase);
            despatchThroughCell.setFixedHeight(25);
            PdfPCell destinationCell = new PdfPCell(destinationPhrase);
            destinationCell.setFixedHeight(25);
            PdfPCell billOfLadingCell = new PdfPCell(billOfLadingPhrase);
            billOfLadingCell.setFixedHeight(25);
            PdfPCell vehicleNoCell = new PdfPCell(vehicleNoPhrase);
            vehicleNoCell.setFixedHeight(25);

            // Two columns and fourteen cells give seven rows, and the add order fixes the pairs,
            // e.g. Invoice No. beside Dated and Delivery Note beside Mode/Terms of Payment.
            signatureTable.addCell(invoiceNoCell);
            signatureTable.addCell(dateCell);
            signatureTable.addCell(deliveryNoteCell);
            signatureTable.addCell(paymentTermsCell);
            signatureTable.addCell(supplierRefCell);
            signatureTable.addCell(otherReferenceCell);
            signatureTable.addCell(buyerOrderNoCell);
            signatureTable.addCell(buyerOrderDateCell);
            signatureTable.addCell(despatchDocCell);
            signatureTable.addCell(deliveryNoteDateCell);
            signatureTable.addCell(despatchThroughCell);
            signatureTable.addCell(destinationCell);
            signatureTable.addCell(billOfLadingCell);
            signatureTable.addCell(vehicleNoCell);

            PdfPCell cell2 = new PdfPCell();
            cell2.setMinimumHeight(75);
            // The fixed height of 80 takes precedence over the 75 minimum set above.
            cell2.setFixedHeight(80);
            // Spans both columns of the reference grid.
            cell2.setColspan(2);
            cell2.setPaddingTop(-4);
            // setPadding sets all four sides, so the top padding ends at 1, replacing the -4 set
            // above.
            cell2.setPadding(1);
            //title1 cell
            cell2.addElement(new Phrase("Terms of Delivery",termsLabelFont));

            //title2 cell
            cell2.addElement(new Phrase(nullToNewline(deliveryTerms),boldFont));
            itemTable.addCell(cell2);
            // The same Terms of Delivery cell goes into both tables, so it shows under the party
            // blocks on the left and under the reference grid on the right.
            signatureTable.addCell(cell2);
            // signatureTable fills the right cell; with two columns and two cells, headerTable
            // holds one row.
            headerTable.addCell(signatureTable);
            document.add(headerTable);

            addPageFooter(currentPage);

        }
    }
 }
