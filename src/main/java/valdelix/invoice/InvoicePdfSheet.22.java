package valdelix.invoice;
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
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import valdelix.AppUtils;

/**
 * Holds the voucher, party and company fields that PdfBuildTask.createPdf1 reads while laying out
 * the invoice header, so they must be filled before the task runs.
 */
public class InvoicePdfSheet extends com.google.android.material.bottomsheet.BottomSheetDialogFragment implements View.OnClickListener {

    String guid = null, activeCid = null, companyName = null;
    File pdfFile = null;
    File outputFile = null;
    String narration = null;
    public String documentType = null,viewMode = null;
    String voucherType = null;
    public String companyName3 = null;
    public String userAddress = null;
    public String companyName4 = null;

    int rowsPerPage = 18;
    /**
     * Page number handed to bindPage or buildPage2 once the header table is written; it starts at
     * 0.
     */
    private int pageIndex = 0;

    Document document;
    PdfWriter pdfWriter;
    PdfPTable pdfTable,headerTable2, signatureTable,logoTable;
    Font labelFont;
    Font boldFont2;
    PdfPCell defaultCell;
    /**
     * These hold the last measured length of each header value. alignIndex and borderStyle hold
     * the lengths of buyerOrderNo and buyerOrderDate2 here.
     */
    int deliveryNoteLength,otherRefLength,alignIndex,tallyBuyerNameLength,
            deliveryNoteDateLength,despatchDocLength,deliveryDateLength,despatchThroughLength,
            destinationLength,borderStyle;
InvoicePageEvents headerEvents;

Double centralTaxSum;
String state,stateCode,consigneeState,consigneeStateCode;
String companyName5,invoiceNo,invoiceDate2;
String supplierRef;
String quotationSentBy;
String motorVehicleNo;

String despatchDocNo;
String despatchedThrough;

String destination;
String deliveryTerms;
String paymentTerms;


String buyerGstin;
String billOfLading;
String billOfLadingDate;
String otherReference;
String buyerOrderNo;

String buyerOrderDate2;
String consigneeName;
String deliveryNoteDate;
String footerText2;

    String amountType;
    String signaturePath;
    String tallyBuyerName;

    String buyerOrderDate;

    String deliveryNoteNo;
    String deliveryDate,buyerName,buyerAddress,consigneeAddress2,consigneeAddress3;

    SimpleDateFormat inputDateFormat,displayDateFormat;
    String consigneeCount,buyerLabel,consigneeLabel,billToLabel;


    class PdfBuildTask extends AsyncTask<Void, Void, Intent> {

        /**
         * Opens an A4 document at fileName and writes the header block. headerEvents, documentType
         * and both date formats must be non-null. A buyer order date or delivery date that
         * inputDateFormat cannot parse throws ParseException out of this method. A bad
         * bill-of-lading date is only logged.
         */
        public void createPdf1(String fileName) throws DocumentException,
                FileNotFoundException, ParseException {

            AppUtils.logDebug("createPdf1 FILE NAME:: " + fileName);
            Environment.getExternalStorageDirectory().toString();

            AppUtils.logDebug("chk img id::"+footerText2+" hguid is :: guid is ::"+guid+" otheractive_guid\n" +
                    " cmy id ::"+activeCid);
            // A null or empty path leaves pdfFile (and outputFile below) holding its earlier
            // value.
            if(footerText2!=null && !footerText2.equals("")){
                pdfFile = new File(footerText2);
            }
            if(signaturePath!=null && !signaturePath.equals("")){
                outputFile = new File(signaturePath);
            }

                 // Margins are in points (72 per inch): 36 left and right (half an inch), 45 top,
                 // 10 bottom.
                 document = new Document(PageSize.A4, 36, 36, 45, 10);
            pdfWriter =  PdfWriter.getInstance(document,
                    new FileOutputStream(fileName));
            // The page event is registered before open() so that it also receives the first page's
            // events.
            pdfWriter.setPageEvent(headerEvents);
            document.open();

            Font paraFont = new Font(Font.FontFamily.HELVETICA, 9, Font.NORMAL);
            Font paraFont2 = new Font(Font.FontFamily.HELVETICA, 9, Font.BOLD);
            // Size tiers used by every detail cell: values of up to 22 characters print in 9pt
            // bold, 23 to 30 in 5pt bold, and longer ones in 3pt bold. A 26-character delivery
            // note number prints at 5pt, so it fits the fixed 25pt cell.
            Font boldFont = new Font(Font.FontFamily.HELVETICA, 5f, Font.BOLD);
            Font boldFont3 = new Font(Font.FontFamily.HELVETICA, 3f, Font.BOLD);
            AppUtils.logDebug("section type in create pdf1 is ::"+viewMode+" ");

            Phrase phrase = new Phrase();
            Chunk newLine = Chunk.NEWLINE;
            phrase.add(new Chunk(companyName5 + " \n", paraFont));
            phrase.add(new Chunk(invoiceNo, paraFont2));

            Phrase phrase1 = new Phrase();
            phrase1.add(new Chunk("Dated \n", paraFont));
            phrase1.add(new Chunk(invoiceDate2, paraFont2));

            Phrase phrase2 = new Phrase();
            phrase2.add(new Chunk("Delivery Note \n", paraFont));

            // Applies only to a Sales Order shown as a bill. It blanks the value the Delivery Note
            // cell falls back to, so that cell prints no number.
            if(viewMode!=null && viewMode.equals("view_bill")){
            if(voucherType!=null && !voucherType.equals("Sales")){
                if(voucherType.equals("Sales Order")){
                    consigneeAddress3 = "";
                }}

            }
            // deliveryNoteNo takes priority. consigneeAddress3 is printed only when it is null or
            // empty.
            if(deliveryNoteNo!=null && !deliveryNoteNo.equals(""))
            {
                deliveryNoteLength = deliveryNoteNo.length();

                if(deliveryNoteLength<=22){
                    phrase2.add(new Chunk(orNewline(deliveryNoteNo), paraFont2));
                }else if (deliveryNoteLength <= 30) {
                    phrase2.add(new Chunk(orNewline(deliveryNoteNo), boldFont));
                }else{
                    phrase2.add(new Chunk(orNewline(deliveryNoteNo), boldFont3));
                }

            }else{

                // Null counts as length 0, so a missing value falls in the 9pt tier. The same rule
                // holds for every "!= null ? length() : 0" below.
                int deliveryLength = consigneeAddress3!=null ? consigneeAddress3.length() : 0;
                if(deliveryLength<=22){
                    phrase2.add(new Chunk(orNewline(consigneeAddress3), paraFont2));
                }else if (deliveryLength >= 23 && deliveryLength <=30){
                    phrase2.add(new Chunk(orNewline(consigneeAddress3), boldFont));
                }else{
                    phrase2.add(new Chunk(orNewline(consigneeAddress3), boldFont3));
                }

            }

            Phrase phrase3 = new Phrase();
            phrase3.add(new Chunk("Mode/Terms of Payment"+" \n", paraFont));
            phrase3.add(new Chunk(orNewline(paymentTerms), paraFont2));

            Phrase phrase4 = new Phrase();
            phrase4.add(new Chunk("Supplier's Ref. \n", paraFont));
            phrase4.add(new Chunk(supplierRef, paraFont2));

            Phrase phrase5 = new Phrase();
            phrase5.add(new Chunk("Other Reference(s) \n", paraFont));
            otherRefLength =  otherReference!=null ? otherReference.length() : 0;
            if(otherRefLength<=22){
                phrase5.add(new Chunk(orNewline(otherReference), paraFont2));
            }else if (otherRefLength >= 23 && otherRefLength <=30){
                phrase5.add(new Chunk(orNewline(otherReference), boldFont));
            }else{
                phrase5.add(new Chunk(orNewline(otherReference), boldFont3));
            }

            Phrase phrase6 = new Phrase();
            phrase6.add(new Chunk("Buyer's Order No. \n", paraFont));
            // For a Sales Order shown as a bill, the Buyer's Order No. cell shows the invoice
            // number.
            if(viewMode!=null && viewMode.equals("view_bill")){
            if(voucherType!=null && !voucherType.equals("Sales")){
                if(voucherType.equals("Sales Order")){
                    buyerOrderNo = invoiceNo;

                }}

            }

            AppUtils.logDebug("Buyer info  Section is buyer_order_no ::"+buyerOrderNo+" get tally buyer data:"+tallyBuyerName);

            // A non-empty tallyBuyerName replaces the buyer order number in this cell.
            if(tallyBuyerName!=null && !tallyBuyerName.equals("")){
                tallyBuyerNameLength = tallyBuyerName.length();
                if(tallyBuyerNameLength<=22){
                    phrase6.add(new Chunk(orNewline(tallyBuyerName), paraFont2));
                }else if (tallyBuyerNameLength <= 30) {
                    phrase6.add(new Chunk(orNewline(tallyBuyerName), boldFont));
                }else{
                    phrase6.add(new Chunk(orNewline(tallyBuyerName), boldFont3));
                }

            }else{

                alignIndex = buyerOrderNo!=null ? buyerOrderNo.length() : 0;
                if(alignIndex<=22){
                    phrase6.add(new Chunk(orNewline(buyerOrderNo), paraFont2));
                }else if (alignIndex >= 23 && alignIndex <=30){
                    phrase6.add(new Chunk(orNewline(buyerOrderNo), boldFont));
                }else{
                    phrase6.add(new Chunk(orNewline(buyerOrderNo), boldFont3));
                }
            }

            Phrase phrase7 = new Phrase();
            phrase7.add(new Chunk("Dated \n", paraFont));

            // For a Sales Order shown as a bill, the fallback order date is blanked.
            if(viewMode!=null && viewMode.equals("view_bill")){
            if(voucherType!=null && !voucherType.equals("Sales")){
                if(voucherType.equals("Sales Order")){
                    buyerOrderDate2 = "";

                }}

            }

            AppUtils.logDebug("Buyer info  Section is order_dated ::"+buyerOrderDate2);

            // The raw date is parsed with inputDateFormat and re-rendered with displayDateFormat.
            // The tier is chosen from the formatted text, not the raw input.
            if(buyerOrderDate!=null && !buyerOrderDate.equals("")){

                String order_date = displayDateFormat.format(inputDateFormat.parse(buyerOrderDate));
                deliveryNoteDateLength = order_date.length();

                if(deliveryNoteDateLength<=22){
                    phrase7.add(new Chunk(orNewline(order_date), paraFont2));
                }else if (deliveryNoteDateLength <= 30) {
                    phrase7.add(new Chunk(orNewline(order_date), boldFont));
                }else{
                    phrase7.add(new Chunk(orNewline(order_date), boldFont3));
                }
            }else{

                // The fallback is printed as stored, without date reformatting.
                borderStyle = buyerOrderDate2!=null ? buyerOrderDate2.length() : 0;
                if(borderStyle<=22){
                    phrase7.add(new Chunk(orNewline(buyerOrderDate2), paraFont2));
                }else if (borderStyle >= 23 && borderStyle <= 30){
                    phrase7.add(new Chunk(orNewline(buyerOrderDate2), boldFont));
                }else{
                    phrase7.add(new Chunk(orNewline(buyerOrderDate2), boldFont3));
                }
            }

            Phrase phrase8 = new Phrase();
            phrase8.add(new Chunk("Despatch Document No. \n", paraFont));
            despatchDocLength = despatchDocNo!=null ? despatchDocNo.length() : 0;

            if(despatchDocLength<=22){
                phrase8.add(new Chunk(orNewline(despatchDocNo), paraFont2));
            }else if (despatchDocLength >= 23 && despatchDocLength <=30){
                phrase8.add(new Chunk(orNewline(despatchDocNo), boldFont));
            }else{
                phrase8.add(new Chunk(orNewline(despatchDocNo), boldFont3));
            }

            Phrase phrase9 = new Phrase();
            phrase9.add(new Chunk("Delivery Note Date \n", paraFont));
            if(viewMode!=null && viewMode.equals("view_bill")){
                if(voucherType!=null && !voucherType.equals("Sales")){
                    if(voucherType.equals("Sales Order")){
                       deliveryNoteDate = "";

                    }}

            }
            // deliveryDate takes priority over deliveryNoteDate. It is reformatted the same way as
            // the buyer order date, and an unparseable value also throws.
            if(deliveryDate!=null && !deliveryDate.equals("")){

                String deliver_date = displayDateFormat.format(inputDateFormat.parse(deliveryDate));
                deliveryDateLength = deliver_date.length();

                if(deliveryDateLength<=22){
                    phrase9.add(new Chunk(orNewline(deliver_date), paraFont2));
                }else if (deliveryDateLength <= 30) {
                    phrase9.add(new Chunk(orNewline(deliver_date), boldFont));
                }else{
                    phrase9.add(new Chunk(orNewline(deliver_date), boldFont3));
                }
            }else{

                int deliveryLength = deliveryNoteDate!=null ? deliveryNoteDate.length() : 0;

                if(deliveryLength<=22){
                    phrase9.add(new Chunk(orNewline(deliveryNoteDate), paraFont2));
                }else if (deliveryLength >= 23 && deliveryLength <=30){
                    phrase9.add(new Chunk(orNewline(deliveryNoteDate), boldFont));
                }else{
                    phrase9.add(new Chunk(orNewline(deliveryNoteDate), boldFont3));
                }
            }

            Phrase phrase10 = new Phrase();
            phrase10.add(new Chunk("Despatched through \n", paraFont));

            despatchThroughLength = despatchedThrough!=null ? despatchedThrough.length() : 0;

            if(despatchThroughLength<=22){
                phrase10.add(new Chunk(orNewline(despatchedThrough), paraFont2));
            }else if (despatchThroughLength >= 23 && despatchThroughLength <=30){
                phrase10.add(new Chunk(orNewline(despatchedThrough), boldFont));
            }else{
                phrase10.add(new Chunk(orNewline(despatchedThrough), boldFont3));
            }

            Phrase phrase11 = new Phrase();
            phrase11.add(new Chunk("Destination \n", paraFont));
            destinationLength = destination!=null ? destination.length() : 0;

            if(destinationLength<=22){
                phrase11.add(new Chunk(orNewline(destination), paraFont2));
            }else if (destinationLength >= 23 && destinationLength <=30){
                phrase11.add(new Chunk(orNewline(destination), boldFont));
            }else{
                phrase11.add(new Chunk(orNewline(destination), boldFont3));
            }

            Phrase phrase12 = new Phrase();
            phrase12.add(new Chunk("Bill of Lading/LR-RR No."+" \n", paraFont));

            // Builds e.g. "LR12 dt." followed by the formatted date. With no date the text ends at
            // "dt.". With no billOfLading, null is passed to orNewline.
            String lr_dt="";
            try{

                if(billOfLading!=null){

                    lr_dt = billOfLading+" dt.";
                    if(billOfLadingDate!=null){
                        Date bill_date = inputDateFormat.parse(billOfLadingDate);
                        lr_dt = lr_dt+displayDateFormat.format(bill_date);
                    }else{
                        lr_dt = lr_dt+"";
                    }

                }else{
                    lr_dt = null;
                }
                phrase12.add(new Chunk(orNewline(lr_dt), paraFont2));
            }catch(ParseException e){
                e.printStackTrace();
            }

            Phrase phrase13 = new Phrase();
            phrase13.add(new Chunk("Motor Vehicle No."+" \n", paraFont));
            phrase13.add(new Chunk(orNewline(motorVehicleNo), paraFont2));


            // A failure while drawing the page header is only logged. Layout carries on without
            // it.
            try {
                headerEvents.drawHeader(pdfWriter, document);
            }catch (Exception e) {
                AppUtils.logDebug("  eventt.addHeader(writer, document) :: " + e.getMessage());
            }

            // Two equal columns: the left holds pdfTable (seller and party blocks), the right
            // holds signatureTable (the detail cells and delivery terms).
            headerTable2 = new PdfPTable(2);
            defaultCell = headerTable2.getDefaultCell();
            defaultCell.setPadding(0);
            headerTable2.setWidthPercentage(100);
            headerTable2.setWidths(new int[]{50, 50});

            labelFont = new Font(Font.FontFamily.HELVETICA, 9, Font.NORMAL, BaseColor.BLACK);
            pdfTable =  new PdfPTable(1);
            pdfTable.getDefaultCell().setPaddingLeft(5);
            pdfTable.getDefaultCell().setPaddingBottom(5);
            boldFont2 = new Font(Font.FontFamily.HELVETICA, 9, Font.BOLD, BaseColor.BLACK);
            // Each party block is at least 30pt tall, even when it is empty.
            pdfTable.getDefaultCell().setMinimumHeight(30);

            pdfTable.getDefaultCell().setBorder(Rectangle.BOX) ;
            // Only null skips the logo. An empty footerText2 still enters this branch with
            // whatever pdfFile holds.
            if(footerText2!=null){
                logoTable = new PdfPTable(2);
                // The logo takes a quarter of the seller cell and the company text takes the rest.
                logoTable.setWidths(new int[]{25,75});
                logoTable.getDefaultCell().setBorder(Rectangle.NO_BORDER);
                try {
                    Image img1 = Image.getInstance(String.valueOf(pdfFile));
                    img1.setAbsolutePosition(10, 55);
                    // The logo is forced to 80 x 96 points regardless of the image's own aspect
                    // ratio.
                    img1.scaleAbsolute(80f, 96f);
                    logoTable.addCell(img1);

                } catch (IOException e) {
                    e.printStackTrace();
                    // If the logo cannot be read, the method ends here. No header table is added
                    // and the page builder is not called.
                    return;
                }

                Paragraph invoiceParagraph2 = new Paragraph();

                // When amountType is "2" and companyName3 is set, companyName3 is shown with
                // userAddress, state and companyName4. Every other case shows companyName with
                // getCompanyInfo3(). The no-logo branch below repeats this choice.
                if(amountType!=null && amountType.equals("2")){

                    if(companyName3!=null && !companyName3.equals("")){

                        invoiceParagraph2.add(new Phrase(companyName3+"\n", boldFont2));
                        String user_details = buildPartyAddress(userAddress,
                                state, stateCode, companyName4);
                        invoiceParagraph2.add(new Phrase(user_details, labelFont));
                    }else{
                        invoiceParagraph2.add(new Phrase(companyName+"\n", boldFont2));
                        invoiceParagraph2.add(new Phrase(getCompanyInfo3(), labelFont));
                    }
                } else {
                    invoiceParagraph2.add(new Phrase(companyName+"\n", boldFont2));
                    invoiceParagraph2.add(new Phrase(getCompanyInfo3(), labelFont));
                }

                logoTable.addCell(invoiceParagraph2);
                pdfTable.addCell(logoTable);
            }else{

                Paragraph invoiceParagraph2 = new Paragraph();


                if(amountType!=null && amountType.equals("2")){

                    if(companyName3!=null && !companyName3.equals("")){

                        invoiceParagraph2.add(new Phrase(companyName3+"\n", boldFont2));
                        String user_details = buildPartyAddress(userAddress,
                                state, stateCode, companyName4);
                        invoiceParagraph2.add(new Phrase(user_details, labelFont));
                    }else{
                        invoiceParagraph2.add(new Phrase(companyName+"\n", boldFont2));
                        invoiceParagraph2.add(new Phrase(getCompanyInfo3(), labelFont));
                    }
                } else {
                    invoiceParagraph2.add(new Phrase(companyName+"\n", boldFont2));
                    invoiceParagraph2.add(new Phrase(getCompanyInfo3(), labelFont));
                }

                pdfTable.addCell(invoiceParagraph2);
            }



            AppUtils.logDebug("buyer_name is ::"+buyerName+"buyer_ads is ::"
                    +buyerAddress+"state ::"+state+"state code ::"+stateCode+"buyer_gst is ::"
                    +buyerGstin);
            Paragraph invoiceParagraph3 = new Paragraph();

            // In view_bill mode with consignees, the consignee block comes first and the buyer
            // block follows. Without consignees, only a bill-to block is shown. A consigneeCount
            // of null or "0" means no consignees.
            if(viewMode!=null && viewMode.equals("view_bill")){
                if(consigneeCount!=null && !consigneeCount.equals("0")){

                    Paragraph invoiceParagraph4 = new Paragraph();
                    AppUtils.logDebug("consignee name is ::"+consigneeName);
                    if (consigneeName != null) {
                        invoiceParagraph4.add(new Phrase(consigneeLabel + "\n\n", labelFont));
                        invoiceParagraph4.add(new Phrase(consigneeName + "\n", boldFont2));
                        String consignee_details = buildPartyAddress(consigneeAddress2,
                                consigneeState, consigneeStateCode, "");
                        invoiceParagraph4.add(new Phrase(consignee_details, labelFont));
                    } else {
                        invoiceParagraph4.add(new Phrase(""));
                    }

                    pdfTable.addCell(invoiceParagraph4);

                    if (buyerName != null) {
                        invoiceParagraph3.add(new Phrase(buyerLabel + "\n\n", labelFont));
                        invoiceParagraph3.add(new Phrase(buyerName + "\n", boldFont2));
                        String buyer_details = buildPartyAddress(buyerAddress,
                                state, stateCode, buyerGstin);
                        invoiceParagraph3.add(new Phrase(buyer_details, labelFont));
                    } else {
                        invoiceParagraph3.add(new Phrase(""));
                    }

                }else{

            if (buyerName != null) {
                invoiceParagraph3.add(new Phrase(billToLabel + "\n\n", labelFont));
                invoiceParagraph3.add(new Phrase(buyerName + "\n", boldFont2));
                String buyer_details = buildPartyAddress(buyerAddress,
                        state, stateCode, buyerGstin);
                invoiceParagraph3.add(new Phrase(buyer_details, labelFont));
            } else {
                invoiceParagraph3.add(new Phrase(""));
            }

                }

            }else{


                // Outside view_bill the order is reversed: buyer under billToLabel first, then the
                // consignee under buyerLabel. Both blocks depend on companyName3, not on buyerName
                // or consigneeName.
                if(consigneeCount!=null && !consigneeCount.equals("0")){

                    Paragraph invoiceParagraph4 = new Paragraph();
                    AppUtils.logDebug("consignee name is ::"+consigneeName);
                    if(companyName3!=null){
                        invoiceParagraph4.add(new Phrase(billToLabel + "\n\n", labelFont));
                        invoiceParagraph4.add(new Phrase(buyerName + "\n", boldFont2));
                        String buyer_details = buildPartyAddress(buyerAddress, state, stateCode, buyerGstin);
                        invoiceParagraph4.add(new Phrase(buyer_details, labelFont));
                    }else{
                        invoiceParagraph4.add(new Phrase(""));
                    }
                    pdfTable.addCell(invoiceParagraph4);

                    if(companyName3!=null){
                        invoiceParagraph3.add(new Phrase(buyerLabel + "\n\n", labelFont));
                        invoiceParagraph3.add(new Phrase(consigneeName + "\n", boldFont2));
                        String consignee_details = buildPartyAddress(consigneeAddress2,
                                consigneeState, consigneeStateCode, "");
                        invoiceParagraph3.add(new Phrase(consignee_details, labelFont));
                    }else{
                        invoiceParagraph3.add(new Phrase(""));
                    }
                }else{
                    AppUtils.logDebug("user name "+companyName3+" user address "+userAddress+" state "+state+" state code ::"+stateCode);

                // With amountType "2" and no consignees, the narration is printed as the bill-to
                // name, with no address lines.
                if(amountType!=null && amountType.equals("2")){

                    if(narration!=null && !narration.equals("")){
                        invoiceParagraph3.add(new Phrase(billToLabel + "\n" + "\n", labelFont));
                        invoiceParagraph3.add(new Phrase(narration + "\n", boldFont2));
                    }else {
                        invoiceParagraph3.add(new Phrase(""));
                    }

                }else if (companyName3 != null) {
                    invoiceParagraph3.add(new Phrase(billToLabel + "\n\n", labelFont));
                    invoiceParagraph3.add(new Phrase(buyerName + "\n", boldFont2));
                    String buyer_details = buildPartyAddress(buyerAddress, state, stateCode, buyerGstin);
                    invoiceParagraph3.add(new Phrase(buyer_details, labelFont));
                } else {
                    invoiceParagraph3.add(new Phrase(""));
                }
                }
            }

            pdfTable.addCell(invoiceParagraph3);

            headerTable2.addCell(pdfTable);

            // Two columns: the twelve detail cells added below fill six rows, and the terms cell
            // spans the seventh.
            signatureTable = new PdfPTable(2);
            signatureTable.setPaddingTop(0);
            Font paraFont3 = new Font(Font.FontFamily.HELVETICA, 9, Font.NORMAL, BaseColor.BLACK);
            PdfPCell cell1 = new PdfPCell(phrase);
            cell1.isNoWrap();
            // A fixed 25pt height leaves room for the label line plus one value line. Text beyond
            // that is cut off, which is why long values drop to the smaller fonts.
            cell1.setFixedHeight(25f);
            PdfPCell cell2 = new PdfPCell(phrase1);
            cell2.setFixedHeight(25f);
            PdfPCell cell3 = new PdfPCell(phrase2);
            cell3.setFixedHeight(25f);

            // The ascender places the first line flush with the top of the cell, giving the
            // Delivery Note value more room within the fixed height.
            cell3.setUseDescender(false);
            cell3.setUseAscender(true);

            PdfPCell cell4 = new PdfPCell(phrase3);
            cell4.setFixedHeight(25f);
            PdfPCell cell5 = new PdfPCell(phrase4);
            cell5.setFixedHeight(25f);
            PdfPCell cell6 = new PdfPCell(phrase5);
            cell6.setFixedHeight(25f);
            PdfPCell cell7 = new PdfPCell(phrase6);
            cell7.setFixedHeight(25f);
            PdfPCell cell8 = new PdfPCell(phrase7);
            cell8.setFixedHeight(25f);
            PdfPCell cell9 = new PdfPCell(phrase8);
            cell9.setFixedHeight(25f);
            PdfPCell cell10 = new PdfPCell(phrase9);
            cell10.isUseDescender();
            cell10.setFixedHeight(25f);
            PdfPCell cell11 = new PdfPCell(phrase10);
            cell11.setFixedHeight(25f);
            PdfPCell cell12 = new PdfPCell(phrase11);
            cell12.setFixedHeight(25f);
            PdfPCell cell13 = new PdfPCell(phrase12);
            cell13.setFixedHeight(25f);
            PdfPCell cell14 = new PdfPCell(phrase13);
            cell14.setFixedHeight(25f);

            signatureTable.addCell(cell1);
            signatureTable.addCell(cell2);
            signatureTable.addCell(cell3);
            signatureTable.addCell(cell4);
            signatureTable.addCell(cell5);
            signatureTable.addCell(cell6);
            signatureTable.addCell(cell7);
            signatureTable.addCell(cell8);
            signatureTable.addCell(cell9);
            signatureTable.addCell(cell10);
            signatureTable.addCell(cell11);
            signatureTable.addCell(cell12);

            PdfPCell  termsdcell = new PdfPCell();
            termsdcell.setMinimumHeight(63f);
            termsdcell.setFixedHeight(65f);
            Phrase deliveryTermsLabel = new Phrase("Terms of delivery", paraFont3);
            termsdcell.addElement(new Phrase(deliveryTermsLabel));

            Phrase deliveryTermsPhrase;

            // documentType must not be null here. A Quotation shows who sent it in place of the
            // delivery terms.
            if (documentType.equals("Quotation")) {
                deliveryTermsPhrase = new Phrase(orNewline(" Quotation Send By " + quotationSentBy), boldFont2);
            }else{
                deliveryTermsPhrase = new Phrase(orNewline(deliveryTerms), boldFont2);
            }

            termsdcell.addElement(deliveryTermsPhrase);
            // Spans both columns of signatureTable, so the terms row runs the full width of the
            // right half.
            termsdcell.setColspan(2);
            termsdcell.setPadding(1.0f);
            // Negative top padding pulls the "Terms of delivery" label up toward the cell border.
            termsdcell.setPaddingTop(-4f);

            pdfTable.addCell(termsdcell);

            signatureTable.addCell(termsdcell);

            headerTable2.addCell(signatureTable);
            // The header is written only after both columns are complete. The document stays open
            // for the page builder that follows.
            document.add(headerTable2);

            AppUtils.logDebug("Section type value is ::"+viewMode);

            // The rows that follow come from bindPage in view_bill mode and from buildPage2
            // otherwise. Both start at pageIndex.
            if(viewMode!=null && viewMode.equals("view_bill")) {
                bindPage(pageIndex);
            }else{
                buildPage2(pageIndex);
            }
        }


    }
}
