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
 * Builds the sales-order PDF header, with company, buyer and order-reference cells, and then hands
 * off to printRows for the body.
 */
public class SalesOrderPdf extends com.google.android.material.bottomsheet.b_2 implements View.OnClickListener{

    SimpleDateFormat outputDateFormat;
    SimpleDateFormat inputDateFormat;
    /**
     * Character counts of the header fields, recomputed on every createPdf call. A null field
     * counts as 0, so it gets the largest font tier.
     */
    int deliveryNoteLength,otherReferencesLength,buyerOrderNoLength,buyerOrderDateLength,despatchDocNoLength,deliveryNoteDateLength,
            despatchedThroughLength,destinationLength;
    String companyName2 = null;


    Document document;
    PdfWriter pdfWriter;
    HeaderPageEvent pageEventHandler;
    PdfPCell table_cell;
    PdfPTable headerTable, headerTable2, logoTable;
    Font bodyFont,boldFont2;
    PdfPTable signatureTable;
    BigDecimal grandTotal3;


    public String buyerGstin = null,addressLine1 = null,buyerAddressLine4 = null   ;
    private int currentPage = 0;
    Double discountAmount;
    String buyerLabel,invoiceNo2,invoiceDate,supplierRef,motorVehicleNo,countryName,despatchedThrough,destination,consigneeAddress,
            paymentTerms,buyerAddressLine2,buyerAddressLine3,billOfLadingNo , billOfLadingDate,otherReferences,buyerOrderNo,deliveryNote,
            buyerOrderDate,deliveryNoteDate ,logoPath;

    /**
     *PdfBuildTask for report generation
     */
    class PdfBuildTask extends AsyncTask<Void, Void, Intent> {


        @Override
        protected Intent doInBackground(Void... params) {
            return null;
        }

        /**
         * Writes the header into a new file at filePath and then calls printRows. pageEventHandler
         * must already be assigned, because it is registered with the writer and called directly.
         * Throws FileNotFoundException if the path cannot be opened for writing.
         */
        public void createPdf(String filePath) throws DocumentException , FileNotFoundException {
            AppUtils.logDebug("createPdf FILE NAME:: "+filePath);

            Environment.getExternalStorageDirectory().toString();
            File sContent = null;

            // An empty logoPath is treated like null, so the company cell is built as text only,
            // without the logo table.
            if (logoPath != null && !logoPath.equals("")){
                sContent = new File(logoPath);
            }

            // A4 page with margins in points: 36 left and right (half an inch), 45 top and 15
            // bottom.
            document = new Document(PageSize.A4, 36, 36, 45, 15);
            pdfWriter = PdfWriter.getInstance(document, new FileOutputStream(filePath));
            // The page event is registered before open() so that it also sees the first page.
            pdfWriter.setPageEvent(pageEventHandler);
            document.open();

            Font headerFont = new Font(Font.FontFamily.HELVETICA, 9 , Font.NORMAL);
            Font boldFont = new Font(Font.FontFamily.HELVETICA, 9 , Font.BOLD);
            Font smallBoldNormal = new Font(Font.FontFamily.HELVETICA, 5 , Font.BOLD);
            Font tooSmallBoldNormal = new Font(Font.FontFamily.HELVETICA, 3 , Font.BOLD);

            //TABLE THAT WILL HOLD INVOICE DATE AND ALSO IMAGE - TABLE OPENS HERE
            Phrase invoiceNoPhrase = new Phrase();
            invoiceNoPhrase.add(new Chunk("Invoice No. \n",headerFont));
            // String.valueOf prints a null invoice number as the text "null" rather than leaving
            // the cell blank.
            invoiceNoPhrase.add(new Chunk(String.valueOf(invoiceNo2),boldFont));

            Phrase datedPhrase = new Phrase();
                datedPhrase.add(new Chunk("Dated \n",headerFont));
                datedPhrase.add(new Chunk(String.valueOf(invoiceDate),boldFont));

            // Longer values get smaller fonts so they fit the fixed-height cells
            Phrase deliveryNotePhrase = new Phrase();
            deliveryNotePhrase.add(new Chunk("Delivery Note \n",headerFont));
            // Font tiers: up to 22 characters uses 9pt bold, 23 to 30 uses 5pt, and 31 or more
            // uses 3pt. For example, a 25-character note is drawn at 5pt. The same thresholds are
            // repeated for each field below.
            deliveryNoteLength = (deliveryNote != null) ? deliveryNote.length():0;
            if (deliveryNoteLength <= 22) {
                deliveryNotePhrase.add(new Chunk(newlineIfNull(deliveryNote), boldFont));
            }else if (deliveryNoteLength >= 23 && deliveryNoteLength <= 30) {
                deliveryNotePhrase.add(new Chunk(newlineIfNull(deliveryNote), smallBoldNormal));
            }
            else{
                deliveryNotePhrase.add(new Chunk(newlineIfNull(deliveryNote), tooSmallBoldNormal));
            }

            Phrase paymentPhrase = new Phrase();
            paymentPhrase.add(new Chunk("Mode/Terms of Payment \n",headerFont));
            paymentPhrase.add(new Chunk(newlineIfNull(paymentTerms),boldFont));

            Phrase supplierRefPhrase = new Phrase();
            supplierRefPhrase.add(new Chunk("Supplier's Ref. \n",headerFont));
            supplierRefPhrase.add(new Chunk(String.valueOf(supplierRef),boldFont));

            Phrase otherRefPhrase = new Phrase();
            otherRefPhrase.add(new Chunk("Other Reference(s) \n",headerFont));
            otherReferencesLength = (otherReferences != null) ? otherReferences.length():0;
            if (otherReferencesLength <= 22) {
            otherRefPhrase.add(new Chunk(newlineIfNull(otherReferences), boldFont));
            }
            else if (otherReferencesLength >= 23 && otherReferencesLength<=30) {
                otherRefPhrase.add(new Chunk(newlineIfNull(otherReferences), smallBoldNormal));
            } else{
                otherRefPhrase.add(new Chunk(newlineIfNull(otherReferences), tooSmallBoldNormal));
            }

            Phrase buyerOrderNoPhrase = new Phrase();
            buyerOrderNoPhrase.add(new Chunk("Buyer's Order No. \n",headerFont));
            buyerOrderNoLength = (buyerOrderNo != null) ? buyerOrderNo.length():0;

            if (buyerOrderNoLength <= 22) {
                buyerOrderNoPhrase.add(new Chunk(newlineIfNull(buyerOrderNo), boldFont));
        }
        else if (buyerOrderNoLength >= 23 && buyerOrderNoLength<=30) {
                buyerOrderNoPhrase.add(new Chunk(newlineIfNull(buyerOrderNo), smallBoldNormal));
            }
        else
        {
            buyerOrderNoPhrase.add(new Chunk(newlineIfNull(buyerOrderNo), tooSmallBoldNormal));
        }

            Phrase buyerOrderDatePhrase = new Phrase();
            buyerOrderDatePhrase.add(new Chunk("Dated \n",headerFont));
            buyerOrderDateLength = (buyerOrderDate != null) ? buyerOrderDate.length():0;

            if (buyerOrderDateLength <= 22) {
                buyerOrderDatePhrase.add(new Chunk(newlineIfNull(buyerOrderDate), boldFont));
            }
            else if (buyerOrderDateLength >= 23 && buyerOrderDateLength <=30) {
                buyerOrderDatePhrase.add(new Chunk(newlineIfNull(buyerOrderDate), smallBoldNormal));
            }
            else {
                buyerOrderDatePhrase.add(new Chunk(newlineIfNull(buyerOrderDate), tooSmallBoldNormal));
            }

            Phrase despatchDocPhrase = new Phrase();
            despatchDocPhrase.add(new Chunk("Despatch Document No. \n",headerFont));
            despatchDocNoLength = (countryName != null) ? countryName.length():0;

            if (despatchDocNoLength <= 22) {
                despatchDocPhrase.add(new Chunk(newlineIfNull(countryName), boldFont));
            }
            else if (despatchDocNoLength >= 23 && despatchDocNoLength <=30) {
                despatchDocPhrase.add(new Chunk(newlineIfNull(countryName), smallBoldNormal));
            }

            else {
                despatchDocPhrase.add(new Chunk(newlineIfNull(countryName), tooSmallBoldNormal));
            }

            Phrase deliveryNoteDatePhrase = new Phrase();
            deliveryNoteDatePhrase.add(new Chunk("Delivery Note Date \n",headerFont));
            deliveryNoteDateLength = (deliveryNoteDate != null) ? deliveryNoteDate.length():0;
            if (deliveryNoteDateLength <= 22) {
            deliveryNoteDatePhrase.add(new Chunk(newlineIfNull(deliveryNoteDate), boldFont));
            }
            else if (deliveryNoteDateLength >= 23 && deliveryNoteDateLength <=30) {
                deliveryNoteDatePhrase.add(new Chunk(newlineIfNull(deliveryNoteDate), smallBoldNormal));
            } else {
                deliveryNoteDatePhrase.add(new Chunk(newlineIfNull(deliveryNoteDate), tooSmallBoldNormal));
            }

            Phrase despatchedPhrase = new Phrase();
            despatchedPhrase.add(new Chunk("Despatched through \n",headerFont));
            despatchedThroughLength = (despatchedThrough != null) ? despatchedThrough.length():0;
            if (despatchedThroughLength <= 22) {
                despatchedPhrase.add(new Chunk(newlineIfNull(despatchedThrough), boldFont));
            }
            else if(despatchedThroughLength >= 23 && despatchedThroughLength <=30) {
                despatchedPhrase.add(new Chunk(newlineIfNull(despatchedThrough), smallBoldNormal));
            } else{
                despatchedPhrase.add(new Chunk(newlineIfNull(despatchedThrough), tooSmallBoldNormal));
            }

            Phrase destinationPhrase = new Phrase();
            destinationPhrase.add(new Chunk("Destination \n",headerFont));
            destinationLength = (destination != null) ? destination.length():0;
            if (destinationLength <= 22) {
            destinationPhrase.add(new Chunk(newlineIfNull(destination), boldFont));
            }
            else if (destinationLength >= 23 && destinationLength <=30) {
            destinationPhrase.add(new Chunk(newlineIfNull(destination), smallBoldNormal));}
            else {
                destinationPhrase.add(new Chunk(newlineIfNull(destination), tooSmallBoldNormal));
            }

            Phrase billOfLadingPhrase = new Phrase();
            billOfLadingPhrase.add(new Chunk("Bill of Lading/LR-RR No. \n",headerFont));

            try {
                // Produces text like "<number> dt.<date>", with the date reformatted from
                // inputDateFormat to outputDateFormat. When billOfLadingNo is null, the value
                // passed on is null.
                String billOfLadingNo2 = (billOfLadingNo != null) ? billOfLadingNo + " dt." + outputDateFormat.format(inputDateFormat.parse(billOfLadingDate)):null;

                billOfLadingPhrase.add(new Chunk(newlineIfNull(billOfLadingNo2),boldFont));

            } catch (ParseException e) {
                // If the date cannot be parsed, no value chunk is added and the cell shows only
                // its label.
                e.printStackTrace();
            }

            Phrase motorVehiclePhrase = new Phrase();
            motorVehiclePhrase.add(new Chunk("Motor Vehicle No. \n",headerFont));
            motorVehiclePhrase.add(new Chunk(newlineIfNull(motorVehicleNo),boldFont));

            // Runs after open() so the header goes onto the first page before any table content.
            pageEventHandler.writeHeader(pdfWriter, document);

            headerTable = new PdfPTable(2);
            // Padding 0 on the outer table lets the nested tables fill each half up to the
            // borders.
            table_cell = headerTable.getDefaultCell();
            table_cell.setPadding(0);
            headerTable.setWidthPercentage(100);
            // Two equal halves: the left holds headerTable2 (company and buyer) and the right
            // holds signatureTable (order references).
            headerTable.setWidths(new int[]{50, 50});

            bodyFont = new Font(Font.FontFamily.HELVETICA, 9, Font.NORMAL, BaseColor.BLACK);

            headerTable2 = new PdfPTable(1);
            headerTable2.getDefaultCell().setPaddingLeft(5f);
            headerTable2.getDefaultCell().setPaddingBottom(5f);
            boldFont2 = new Font(Font.FontFamily.HELVETICA, 9, Font.BOLD, BaseColor.BLACK);
            // Every company or buyer row is at least 30pt tall, so short content still gives a
            // boxed row of steady size.
            headerTable2.getDefaultCell().setMinimumHeight(30f);
            headerTable2.getDefaultCell().setBorder(Rectangle.BOX);

            if(sContent != null){
                logoTable = new PdfPTable(2);
                // The logo gets a quarter of the company row and the name and details get the
                // remaining three quarters.
                logoTable.setWidths(new int[] {25,75});
                logoTable.getDefaultCell().setBorder(PdfPCell.NO_BORDER);
                Image logo = null;
                try {
                    logo = Image.getInstance(String.valueOf(sContent));
                    //Absolute positioning
                    logo.setAlignment(Image.ALIGN_LEFT);
                    logo.setAbsolutePosition(10, 55);
                    // The logo is forced to 80 x 96 points whatever its own size or aspect ratio.
                    logo.scaleAbsolute(80, 96);
                    logoTable.addCell(logo);
                } catch (IOException e) {
                    e.printStackTrace();
                    // If the logo file cannot be read, the method returns here and none of the
                    // tables below are added to the document.
                    return;
                }

                Paragraph logoPara = new Paragraph();
                // String concatenation turns a null companyName2 into the text "null".
                logoPara.add(new Phrase((companyName2 + "\n"), boldFont2));
                logoPara.add(new Phrase(getCompanyInfo2(), bodyFont));
                logoTable.addCell(logoPara);
                headerTable2.addCell(logoTable);

            }else{
                Paragraph para = new Paragraph();
                para.add(new Phrase((companyName2 + "\n"), boldFont2));
                para.add(new Phrase(getCompanyInfo2(), bodyFont));
                headerTable2.addCell(para);
            }


            Paragraph para = new Paragraph();

            // The buyer label, GSTIN and address appear only when a GSTIN is set. Otherwise an
            // empty paragraph still fills the row.
            if (buyerGstin != null) {
                 para.add(new Phrase((buyerLabel + "\n\n"),bodyFont));
                para.add(new Phrase((buyerGstin + "\n"),boldFont2));

                String buyerAddr = joinAddressLines(addressLine1, buyerAddressLine2, buyerAddressLine3, buyerAddressLine4);
                para.add(new Phrase(buyerAddr, bodyFont));
                headerTable2.addCell(para);
            } else {
                para.add(new Phrase(""));
                headerTable2.addCell(para);
            }

            headerTable.addCell(headerTable2);

            signatureTable = new PdfPTable(2);
                signatureTable.setPaddingTop(0);
            //TABLE THAT WILL HOLD INVOICE DATE AND ALSO IMAGE - TABLE CLOSES HERE

            Font normalFont = new Font(Font.FontFamily.HELVETICA, 10, Font.NORMAL, BaseColor.BLACK);

            PdfPCell invoiceNoCell = new PdfPCell(invoiceNoPhrase);
            // Each reference cell is fixed at 25pt, so text taller than that is cut off. This is
            // why long values are set in smaller fonts above.
            invoiceNoCell.setFixedHeight(25);
            PdfPCell datedCell = new PdfPCell(datedPhrase);
            datedCell.setFixedHeight(25);
            PdfPCell deliveryNoteCell = new PdfPCell(deliveryNotePhrase);
            deliveryNoteCell.setFixedHeight(25);
            PdfPCell paymentCell = new PdfPCell(paymentPhrase);
            paymentCell.setFixedHeight(25);
            PdfPCell supplierRefCell = new PdfPCell(supplierRefPhrase);
            supplierRefCell.setFixedHeight(25);
            PdfPCell otherRefCell = new PdfPCell(otherRefPhrase);
            otherRefCell.setFixedHeight(25);
            PdfPCell buyerOrderNoCell = new PdfPCell(buyerOrderNoPhrase);
            buyerOrderNoCell.setFixedHeight(25);
            PdfPCell buyerOrderDateCell = new PdfPCell(buyerOrderDatePhrase);
            buyerOrderDateCell.setFixedHeight(25);
            PdfPCell despatchDocCell = new PdfPCell(despatchDocPhrase);
            despatchDocCell.setFixedHeight(25);
            PdfPCell deliveryNoteDateCell = new PdfPCell(deliveryNoteDatePhrase);
            deliveryNoteDateCell.setFixedHeight(25);
            deliveryNoteDateCell.setNoWrap(false);
            new PdfPCell(despatchedPhrase).setFixedHeight(25);
            new PdfPCell(destinationPhrase).setFixedHeight(25);
            new PdfPCell(billOfLadingPhrase).setFixedHeight(25);
            new PdfPCell(motorVehiclePhrase).setFixedHeight(25);

            // Two columns, so these ten cells form five rows, paired left and right in the order
            // added.
            signatureTable.addCell(invoiceNoCell);
            signatureTable.addCell(datedCell);
            signatureTable.addCell(deliveryNoteCell);
            signatureTable.addCell(paymentCell);
            signatureTable.addCell(supplierRefCell);
            signatureTable.addCell(otherRefCell);
            signatureTable.addCell(buyerOrderNoCell);
            signatureTable.addCell(buyerOrderDateCell);
            signatureTable.addCell(despatchDocCell);
            signatureTable.addCell(deliveryNoteDateCell);

            PdfPCell termsCell = new PdfPCell();

            termsCell.setMinimumHeight(80);
            // The fixed height of 86pt decides the row height, and the 80pt minimum has no effect
            // alongside it.
            termsCell.setFixedHeight(86);
            // Spans both columns, so it takes a full-width row under the ten reference cells.
            termsCell.setColspan(2);
            termsCell.setPaddingTop(-4f);
            termsCell.setPadding(1f);

            Phrase termsLabel = new Phrase("Terms of Delivery", normalFont);
            termsCell.addElement(termsLabel);

            Phrase termsValue = new Phrase(newlineIfNull(consigneeAddress), boldFont2);

            termsCell.addElement(termsValue);

            headerTable2.addCell(termsCell);
            signatureTable.addCell(termsCell);

            headerTable.addCell(signatureTable);
            document.add(headerTable);
            // Called only after the header table is added, so the rows follow it in the document.
            // currentPage starts at 0.
            printRows(currentPage);
        }

    }


}
