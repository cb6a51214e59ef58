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
import valdelix.AppUtils;

public class InvoicePdfSheet extends com.google.android.material.bottomsheet.BottomSheetDialogFragment implements View.OnClickListener {

    Font amountFont;
    Font boldFont;
    SimpleDateFormat displayDateFormat;
    SimpleDateFormat inputDateFormat;
    Font boldFont2;
    PdfPTable signatureTable;
    PdfPTable logoTable;
    int fallbackNoteLength;
    int otherRefLength;
    int deliveryNoteLength;
    int buyerOrderNoLength;
    int tallyBuyerNameLength;
    int buyerOrderDateLength;
    int deliveryNoteDateLength;
    int despatchDocLength;
    int deliveryDateLength;
    int despatchThroughLength;
    int destinationLength;
    Document document;
    PdfWriter pdfWriter;
    CopyPageEvents copyPageEvents;
    PdfPTable headerTable2;
    PdfPCell defaultCell;
    PdfPTable pdfTable;
    Font labelFont;
    String mCompanyName = null;
    File file = null;
    File signImageFile = null;
    File imageFile = null;
    String mNarration = null;
    public String mDocumentType = null;
    public String mViewMode = null;
    String mFileName = null;
    public String mCompanyName3 = null;
    public String mUserAddr = null;
    public String mGstNo = null;
    int maxRows = 18;
    private int currentPage = 0;
    Double mAmount;
    String mTypeBasedInvoiceNoTitle;
    String billToLabel;
    String consigneeLabel;
    String buyerLabel;
    String mInvoiceNo2;
    String mInvoiceDate2;
    String mSupplierRef;
    String mQuotedBy;
    String mVehNo2;
    String mDespDocNo;
    String mDespatchedTh;
    String mDestination2;
    String mTermsDelivery;
    String mConsigneeCount;
    String mBuyerAddr1;
    String mBuyerName;
    String mPaymentTerms;
    String mState;
    String mStateCode;
    String mBuyerGSTin;
    String mBillOfLanding2;
    String mCosigneeAddr2;
    String mBillOfLandingDate;
    String mOtherRef;
    String mBuyerOrderNo;
    String mDeliveryNote;
    String mBuyerOrderDate2;
    String mCosigneeName;
    String mDeliveryNoteDate;
    String mLogoImagePath;
    String mCosigneeState;
    String mCosigneeCountryCode;
    String mAmountType;
    String mSignImagePath;
    String tallyBuyerName;
    String mBuyerOrderDate;
    String deliveryNoteNo;
    String mDeliveryDate;

    class PdfBuildTask extends AsyncTask<Void,Void,Intent> {

        /**
         * Builds the invoice header into a new PDF at PDFname. It then hands the item rows to
         * bindRows or buildPage.
         */
        public void createPdf(String PDFname) throws DocumentException, FileNotFoundException, ParseException {
            AppUtils.logDebug("createPdf FILE NAME:: "+PDFname);
            Environment.getExternalStorageDirectory().toString();

            // The literal text "null" counts as no path, the same as null or empty. file is read
            // only under the same test at the logo step, so it is always set whenever it is used.
            if(mLogoImagePath != null && !mLogoImagePath.equals("") && !mLogoImagePath.equals("null")) {
                file = new File(mLogoImagePath);
            }

            if(mSignImagePath != null && !mSignImagePath.equals("") && !mSignImagePath.equals("null")) {
                signImageFile = new File(mSignImagePath);
            }

            // A4 with margins in points: 36 left and right, 45 at the top and 10 at the bottom.
            document = new com.itextpdf.text.Document(PageSize.A4, 36, 36, 45, 10);
            pdfWriter = PdfWriter.getInstance(document, new FileOutputStream(PDFname));
            // The page event is registered before document.open() so that it also receives the
            // opening and first-page events.
            pdfWriter.setPageEvent(copyPageEvents);
            document.open();
            Font normalFont = new Font(Font.FontFamily.HELVETICA, 9, Font.NORMAL);
            Font largeBoldFont = new Font(Font.FontFamily.HELVETICA, 9, Font.BOLD);
            Font smallBoldFont = new Font(Font.FontFamily.HELVETICA, 5, Font.BOLD);
            Font tinyBoldFont = new Font(Font.FontFamily.HELVETICA, 3, Font.BOLD);

            Phrase phrase1 = new Phrase();

            AppUtils.logDebug("mTypeBasedInvoiceNoTitle in create pdf :"+mTypeBasedInvoiceNoTitle);
            // The title and invoice number are concatenated directly, so a null value prints as
            // "null" rather than going through orNewline.
            phrase1.add(new Chunk(mTypeBasedInvoiceNoTitle +" \n", normalFont));//Invoice No title
            phrase1.add(new Chunk(String.valueOf(mInvoiceNo2), largeBoldFont));//Invoice No field

            Phrase phrase2 = new Phrase();
            phrase2.add(new Chunk("Dated \n",normalFont));
            phrase2.add(new Chunk(String.valueOf(mInvoiceDate2), largeBoldFont));

            Phrase phrase3 = new Phrase();
            phrase3.add(new Chunk("Delivery Note \n",normalFont));

            // In view_bill mode a Sales Order has no delivery note of its own, so the fallback
            // note is cleared.
            if(mViewMode!= null && mViewMode.equals("view_bill")){
                if(mFileName!= null && !mFileName.equals("Sales")){
                    if(mFileName.equals("Sales Order")){
                        mDeliveryNote = "";
                    }
                }
            }
            // Longer values get a smaller font so they fit the fixed-height cell
            if(deliveryNoteNo != null && !deliveryNoteNo.equals("")){
                deliveryNoteLength = deliveryNoteNo.length();
                // Length bands are up to 22 characters at 9pt bold, 23 to 30 at 5pt bold, and over
                // 30 at 3pt bold. A 25-character note gets 5pt.
                if(deliveryNoteLength <= 22){
                    phrase3.add(new Chunk(orNewline(deliveryNoteNo), largeBoldFont));
                }else if (deliveryNoteLength <= 30){
                    phrase3.add(new Chunk(orNewline(deliveryNoteNo), smallBoldFont));
                }else {
                    phrase3.add(new Chunk(orNewline(deliveryNoteNo), tinyBoldFont));
                }
            }else{
                // A null note counts as length 0, so it takes the 9pt branch and reaches orNewline
                // as null.
                fallbackNoteLength =  (mDeliveryNote!= null)?(mDeliveryNote.length()):(0);
                if(fallbackNoteLength <= 22){
                    phrase3.add(new Chunk(orNewline(mDeliveryNote), largeBoldFont));
                }else if (fallbackNoteLength >= 23 && fallbackNoteLength <= 30){
                    phrase3.add(new Chunk(orNewline(mDeliveryNote), smallBoldFont));
                }else {
                    phrase3.add(new Chunk(orNewline(mDeliveryNote), tinyBoldFont));
                }
            }


            Phrase phrase4 = new Phrase();
            phrase4.add(new Chunk("Mode/Terms of Payment \n",normalFont));
            phrase4.add(new Chunk(orNewline(mPaymentTerms),largeBoldFont));

            Phrase phrase5 = new Phrase();
            phrase5.add(new Chunk("Supplier's Ref. \n",normalFont));
            phrase5.add(new Chunk(String.valueOf(mSupplierRef), largeBoldFont));

            Phrase phrase6 = new Phrase();
            phrase6.add(new Chunk("Other Reference(s) \n",normalFont));
            otherRefLength = (mOtherRef!= null)?(mOtherRef.length()):(0);
            if(otherRefLength <= 22){
                phrase6.add(new Chunk(orNewline(mOtherRef), largeBoldFont));
            }else if (otherRefLength >= 23 && otherRefLength <= 30){
                phrase6.add(new Chunk(orNewline(mOtherRef), smallBoldFont));
            }else {
                phrase6.add(new Chunk(orNewline(mOtherRef), tinyBoldFont));
            }

            Phrase phrase7 = new Phrase();
            phrase7.add(new Chunk("Buyer's Order No. \n",normalFont));

            if(mViewMode!= null && mViewMode.equals("view_bill")){
                if(mFileName!= null && !mFileName.equals("Sales")){
                    if(mFileName.equals("Sales Order")){
                        // A Sales Order shows its own invoice number as the buyer's order number.
                        mBuyerOrderNo = mInvoiceNo2;
                    }
                }
            }

            AppUtils.logDebug("Buyer info  Section is buyer_order_no ::"+mBuyerOrderNo+" get tally buyer data:"+tallyBuyerName);

            // tallyBuyerName wins over mBuyerOrderNo, so the Sales Order copy of the invoice
            // number only appears when tallyBuyerName is null or empty.
            if(tallyBuyerName != null && !tallyBuyerName.equals("")){
                tallyBuyerNameLength = tallyBuyerName.length();
                if(tallyBuyerNameLength <= 22){
                    phrase7.add(new Chunk(orNewline(tallyBuyerName), largeBoldFont));
                }else if (tallyBuyerNameLength <= 30){
                    phrase7.add(new Chunk(orNewline(tallyBuyerName), smallBoldFont));
                }else {
                    phrase7.add(new Chunk(orNewline(tallyBuyerName), tinyBoldFont));
                }
            }else{
                buyerOrderNoLength = (mBuyerOrderNo!= null)?(mBuyerOrderNo.length()):(0);
                if(buyerOrderNoLength <= 22){
                    phrase7.add(new Chunk(orNewline(mBuyerOrderNo), largeBoldFont));
                }else if (buyerOrderNoLength <= 30){
                    phrase7.add(new Chunk(orNewline(mBuyerOrderNo), smallBoldFont));
                }else {
                    phrase7.add(new Chunk(orNewline(mBuyerOrderNo), tinyBoldFont));
                }
            }


            Phrase phrase8 = new Phrase();
            phrase8.add(new Chunk("Dated \n",normalFont));
            if(mViewMode!= null && mViewMode.equals("view_bill")){
                if(mFileName!= null && !mFileName.equals("Sales")){
                    if(mFileName.equals("Sales Order")){
                        mBuyerOrderDate2 = "";
                    }
                }
            }
            AppUtils.logDebug("Buyer info  Section is order_dated ::"+mBuyerOrderDate2);

            // A filled mBuyerOrderDate takes precedence over mBuyerOrderDate2, so the Sales Order
            // clearing above only shows when this is empty. A value the input format cannot parse
            // throws ParseException out of createPdf, because this call is not caught.
            if(mBuyerOrderDate != null && !mBuyerOrderDate.equals("")){
                String strDate = displayDateFormat.format(inputDateFormat.parse(mBuyerOrderDate));

                deliveryNoteDateLength = strDate.length();
                if(deliveryNoteDateLength <= 22){
                    phrase8.add(new Chunk(orNewline(strDate), largeBoldFont));
                }else if (deliveryNoteDateLength <= 30){
                    phrase8.add(new Chunk(orNewline(strDate), smallBoldFont));
                }else {
                    phrase8.add(new Chunk(orNewline(strDate), tinyBoldFont));
                }

            }else{
                buyerOrderDateLength = (mBuyerOrderDate2!= null)?(mBuyerOrderDate2.length()):(0);
                if(buyerOrderDateLength <= 22){
                    phrase8.add(new Chunk(orNewline(mBuyerOrderDate2), largeBoldFont));
                }else if (buyerOrderDateLength <= 30){
                    phrase8.add(new Chunk(orNewline(mBuyerOrderDate2), smallBoldFont));
                }else {
                    phrase8.add(new Chunk(orNewline(mBuyerOrderDate2), tinyBoldFont));
                }
            }


            Phrase phrase9 = new Phrase();
            phrase9.add(new Chunk("Despatch Document No. \n",normalFont));
            despatchDocLength = (mDespDocNo!= null)?(mDespDocNo.length()):(0);
            if(despatchDocLength <= 22){
                phrase9.add(new Chunk(orNewline(mDespDocNo), largeBoldFont));
            }else if (despatchDocLength >= 23 && despatchDocLength <= 30){
                phrase9.add(new Chunk(orNewline(mDespDocNo), smallBoldFont));
            }else {
                phrase9.add(new Chunk(orNewline(mDespDocNo), tinyBoldFont));
            }

            Phrase phrase10 = new Phrase();
            phrase10.add(new Chunk("Delivery Note Date \n",normalFont));

            if(mViewMode!= null && mViewMode.equals("view_bill")){
                if(mFileName!= null && !mFileName.equals("Sales")){
                    if(mFileName.equals("Sales Order")){
                        mDeliveryNoteDate = "";
                    }
                }
            }

            // A filled mDeliveryDate takes precedence over mDeliveryNoteDate, so the Sales Order
            // clearing above only shows when this is empty. A parse failure here also leaves
            // createPdf with a ParseException.
            if(mDeliveryDate != null && !mDeliveryDate.equals("")){
                String strDate = displayDateFormat.format(inputDateFormat.parse(mDeliveryDate));

                deliveryDateLength = strDate.length();
                if(deliveryDateLength <= 22){
                    phrase10.add(new Chunk(orNewline(strDate), largeBoldFont));
                }else if (deliveryDateLength <= 30){
                    phrase10.add(new Chunk(orNewline(strDate), smallBoldFont));
                }else {
                    phrase10.add(new Chunk(orNewline(strDate), tinyBoldFont));
                }
            }else {
                deliveryDateLength = (mDeliveryNoteDate != null) ? (mDeliveryNoteDate.length()) : (0);
                if (deliveryDateLength <= 22) {
                    phrase10.add(new Chunk(orNewline(mDeliveryNoteDate), largeBoldFont));
                } else if (deliveryDateLength >= 23 && deliveryDateLength <= 30) {
                    phrase10.add(new Chunk(orNewline(mDeliveryNoteDate), smallBoldFont));
                } else {
                    phrase10.add(new Chunk(orNewline(mDeliveryNoteDate), tinyBoldFont));
                }
            }

            Phrase phrase11 = new Phrase();
            phrase11.add(new Chunk("Despatched through \n",normalFont));
            despatchThroughLength = (mDespatchedTh!= null)?(mDespatchedTh.length()):(0);
            if(despatchThroughLength <= 22){
                phrase11.add(new Chunk(orNewline(mDespatchedTh), largeBoldFont));
            }else if (despatchThroughLength >= 23 && despatchThroughLength <= 30){
                phrase11.add(new Chunk(orNewline(mDespatchedTh), smallBoldFont));
            }else {
                phrase11.add(new Chunk(orNewline(mDespatchedTh), tinyBoldFont));
            }

            Phrase phrase12 = new Phrase();
            phrase12.add(new Chunk("Destination \n",normalFont));
            destinationLength = (mDestination2!= null)?(mDestination2.length()):(0);
            if(destinationLength <= 22){
                phrase12.add(new Chunk(orNewline(mDestination2), largeBoldFont));
            }else if (destinationLength >= 23 && destinationLength <= 30){
                phrase12.add(new Chunk(orNewline(mDestination2), smallBoldFont));
            }else {
                phrase12.add(new Chunk(orNewline(mDestination2), tinyBoldFont));
            }


            Phrase phrase13 = new Phrase();
            phrase13.add(new Chunk("Bill of Lading/LR-RR No. \n",normalFont));
            try {
                // This builds "<number> dt.<date>", or "<number> dt." when the date is null. For
                // example "LR42" with a parsable date gives "LR42 dt." followed by the reformatted
                // date. A null number passes null to orNewline. A bad date is caught here, so the
                // cell keeps only its label.
                String billoflading = orNewline((mBillOfLanding2!= null)?(mBillOfLanding2+" dt."+((mBillOfLandingDate != null)?displayDateFormat.format(inputDateFormat.parse(mBillOfLandingDate)):""))
                        :null);
                phrase13.add(new Chunk(billoflading, largeBoldFont));
            } catch (ParseException e) {
                e.printStackTrace();
            }

            Phrase phrase14 = new Phrase();
            phrase14.add(new Chunk("Motor Vehicle No. \n",normalFont));
            phrase14.add(new Chunk(orNewline(mVehNo2), largeBoldFont));

            // The header is drawn on the open document before any table is added.
            copyPageEvents.drawHeader(pdfWriter,document);
            // This is the outer two-column header, split 50/50. The left column holds company and
            // party blocks, and the right holds the reference grid and terms.
            headerTable2 = new PdfPTable(2);
            defaultCell = headerTable2.getDefaultCell();
            defaultCell.setPadding(0.0f);
            headerTable2.setWidthPercentage(100);

            headerTable2.setWidths(new int[]{50,50});
            labelFont = new Font(Font.FontFamily.HELVETICA, 9,
                    Font.NORMAL, BaseColor.BLACK);
            amountFont = new Font(Font.FontFamily.HELVETICA, 7,
                    Font.NORMAL, BaseColor.BLACK);
            boldFont = new Font(Font.FontFamily.HELVETICA, 5,
                    Font.NORMAL, BaseColor.BLACK);

            pdfTable = new PdfPTable(1);
            pdfTable.getDefaultCell().setPaddingLeft(5);
            pdfTable.getDefaultCell().setPaddingBottom(5);

            boldFont2 = new Font(Font.FontFamily.HELVETICA, 9,
                    Font.BOLD, BaseColor.BLACK);
            // Party blocks are at least 25 points high but may grow, unlike the fixed-height
            // reference cells.
            pdfTable.getDefaultCell().setMinimumHeight(25);
            pdfTable.getDefaultCell().setBorder(Rectangle.BOX);
            // With a logo, the company block becomes a 25/75 row with the logo on the left.
            if(mLogoImagePath != null && !mLogoImagePath.equals("") && !mLogoImagePath.equals("null")){
                logoTable = new PdfPTable(2);
                logoTable.setWidths(new int[]{25,75});
                logoTable.getDefaultCell().setBorder(Rectangle.NO_BORDER);
                try {
                    // If the logo file cannot be read, the method returns here. The header table
                    // is then never added to the document and no item rows are built.
                    Image image = Image.getInstance(String.valueOf(file));

                    image.setAbsolutePosition(10, 55);
                    // The logo is stretched to exactly 80 by 96 points regardless of its aspect
                    // ratio.
                    image.scaleAbsolute(80,96 );
                    logoTable.addCell(image);
                } catch (IOException e) {
                    e.printStackTrace();
                    return;
                }

                Paragraph paragraphp = new Paragraph();

                // Amount type "2" shows mCompanyName3 with the user address and mGstNo. Any other
                // type, including null, shows mCompanyName and getCompanyInfo3(). An empty
                // mCompanyName3 leaves the company cell blank.
                if(mAmountType != null && mAmountType.equals("2")){
                    if(mCompanyName3!= null && !mCompanyName3.equals("")){
                        paragraphp.add(new Phrase(mCompanyName3+"\n",boldFont2));
                        paragraphp.add(new Phrase(buildPartyAddress(mUserAddr,mState,mStateCode,mGstNo),labelFont));
                    }else{
                        paragraphp.add(new Phrase(""));
                    }

                }else{
                    paragraphp.add(new Phrase(mCompanyName+"\n",boldFont2));
                    paragraphp.add(new Phrase(getCompanyInfo3(),labelFont));
                }
                logoTable.addCell(paragraphp);
                pdfTable.addCell(logoTable);
            }else{
                Paragraph paragraph = new Paragraph();
                if(mAmountType != null && mAmountType.equals("2")){
                    if(mCompanyName3!= null && !mCompanyName3.equals("")){
                        paragraph.add(new Phrase(mCompanyName3+"\n",boldFont2));
                        paragraph.add(new Phrase(buildPartyAddress(mUserAddr,mState,mStateCode,mGstNo),labelFont));
                    }else {
                        paragraph.add(new Phrase(""));
                    }
                }else{
                    paragraph.add(new Phrase(mCompanyName+"\n",boldFont2));
                    paragraph.add(new Phrase(getCompanyInfo3(),labelFont));
                }
                pdfTable.addCell(paragraph);
            }

            AppUtils.logDebug("buyer_name is ::"+mBuyerName+"buyer_ads is ::"+mBuyerAddr1+"state ::"+mState+"state code ::"+mStateCode+"buyer_gst is ::"+mBuyerGSTin);
            Paragraph paragraph;
            // In view_bill mode the consignee block comes before the buyer block. Otherwise
            // bill-to comes before consignee. A null or "0" consignee count leaves only one party
            // block.
            if(mViewMode!= null && mViewMode.equals("view_bill")){

                if(mConsigneeCount!= null && !mConsigneeCount.equals("0")){
                    Paragraph paragraph2 = new Paragraph();
                    if(mCosigneeName != null){
                        paragraph2.add(new Phrase(consigneeLabel+"\n\n",labelFont));
                        paragraph2.add(new Phrase(mCosigneeName+"\n",boldFont2));
                        paragraph2.add(new Phrase(buildPartyAddress(mCosigneeAddr2,mCosigneeState,mCosigneeCountryCode,""),labelFont));
                    }else{
                        paragraph2.add(new Phrase(""));
                    }
                    pdfTable.addCell(paragraph2);

                    paragraph = new Paragraph();
                    if(mBuyerName != null){
                        paragraph.add(new Phrase(buyerLabel+"\n\n",labelFont));
                        paragraph.add(new Phrase(mBuyerName+"\n",boldFont2));
                        paragraph.add(new Phrase(buildPartyAddress(mBuyerAddr1,mState,mStateCode,mBuyerGSTin),labelFont));
                    }else{
                        paragraph.add(new Phrase(""));
                    }
                }else {
                    paragraph = new Paragraph();
                    if(mBuyerName != null){
                        paragraph.add(new Phrase(billToLabel+"\n\n",labelFont));
                        paragraph.add(new Phrase(mBuyerName+"\n",boldFont2));
                        paragraph.add(new Phrase(buildPartyAddress(mBuyerAddr1,mState,mStateCode,mBuyerGSTin),labelFont));
                    }else{
                        paragraph.add(new Phrase(""));
                    }
                }

            }else {
                AppUtils.logDebug("user name "+mCompanyName3+" user address "+mUserAddr + " state "+mState+" state code ::"+mStateCode);
                // Outside view_bill the party blocks are gated on mCompanyName3 being non-null,
                // not on the buyer or consignee name. A null name is concatenated and prints as
                // the text "null".
                if(mConsigneeCount!= null && !mConsigneeCount.equals("0")){
                    Paragraph paragraph1 = new Paragraph();
                    AppUtils.logDebug("consignee name is ::"+mCosigneeName);
                    if(mCompanyName3 != null){
                        paragraph1.add(new Phrase(billToLabel+"\n\n",labelFont));
                        paragraph1.add(new Phrase(mBuyerName+"\n",boldFont2));
                        paragraph1.add(new Phrase(buildPartyAddress(mBuyerAddr1,mState,mStateCode,mBuyerGSTin),labelFont));
                    }else{
                        paragraph1.add(new Phrase(""));
                    }
                    pdfTable.addCell(paragraph1);

                    paragraph = new Paragraph();
                    if(mCompanyName3 != null){
                        paragraph.add(new Phrase(consigneeLabel+"\n\n",labelFont));
                        paragraph.add(new Phrase(mCosigneeName+"\n",boldFont2));
                        paragraph.add(new Phrase(buildPartyAddress(mCosigneeAddr2,mCosigneeState,mCosigneeCountryCode,""),labelFont));
                    }else{
                        paragraph.add(new Phrase(""));
                    }

                }else{
                    paragraph = new Paragraph();
                    // For amount type "2" with no consignee, the bill-to block shows the narration
                    // instead of the buyer. An empty narration leaves the cell blank.
                    if(mAmountType != null && mAmountType.equals("2")){
                        if(mNarration!= null && !mNarration.equals("")){
                            paragraph.add(new Phrase(billToLabel+"\n\n",labelFont));

                            paragraph.add(new Phrase(mNarration+"\n",boldFont2));
                        }else{
                            paragraph.add(new Phrase(""));
                        }
                    }else if(mCompanyName3 != null){
                        paragraph.add(new Phrase(billToLabel+"\n\n",labelFont));
                        paragraph.add(new Phrase(mBuyerName+"\n",boldFont2));
                        paragraph.add(new Phrase(buildPartyAddress(mBuyerAddr1,mState,mStateCode,mBuyerGSTin),labelFont));
                    }else{
                        paragraph.add(new Phrase(""));
                    }
                }

            }
            // Each branch adds its first block itself and leaves the last one in paragraph, so the
            // two blocks keep their order in the left column.
            pdfTable.addCell(paragraph);
            headerTable2.addCell(pdfTable);

            // Twelve two-column cells make six rows of label/value pairs, followed by the terms
            // cell spanning both columns.
            signatureTable = new PdfPTable(2);
            signatureTable.setPaddingTop(0.0f);
            Font terms_condition = new Font(Font.FontFamily.HELVETICA, 10f,
                    Font.NORMAL, BaseColor.BLACK);

            PdfPCell invNumberCell = new PdfPCell(phrase1);
            // A fixed height of 25 keeps every reference cell the same size, and text that does
            // not fit is not shown. That is why the values are shrunk by length rather than let
            // wrap to a taller row.
            invNumberCell.setFixedHeight(25);

            PdfPCell dateCell = new PdfPCell(phrase2);
            dateCell.setFixedHeight(25);


            PdfPCell deliveryNoteCell = new PdfPCell(phrase3);
            deliveryNoteCell.setFixedHeight(25);


            PdfPCell paymentCell = new PdfPCell(phrase4);
            paymentCell.setFixedHeight(25);


            PdfPCell supplierCell = new PdfPCell(phrase5);
            supplierCell.setFixedHeight(25);

            PdfPCell otherRefCell = new PdfPCell(phrase6);
            otherRefCell.setFixedHeight(25);

            PdfPCell buyerOrderNoCell = new PdfPCell(phrase7);
            buyerOrderNoCell.setFixedHeight(25);

            PdfPCell buyerOrderDateCell = new PdfPCell(phrase8);
            buyerOrderDateCell.setFixedHeight(25);


            PdfPCell despatchDocNoCell = new PdfPCell(phrase9);
            despatchDocNoCell.setFixedHeight(25);


            PdfPCell deliveryDateCell = new PdfPCell(phrase10);
            deliveryDateCell.setFixedHeight(25);
            deliveryDateCell.setNoWrap(false);


            PdfPCell despatchedThroughCell = new PdfPCell(phrase11);
            despatchedThroughCell.setFixedHeight(25);


            PdfPCell destinationCell = new PdfPCell(phrase12);
            destinationCell.setFixedHeight(25);


            // Built but not added to the table
            PdfPCell billOfLadingCell = new PdfPCell(phrase13);
            billOfLadingCell.setFixedHeight(25);


            PdfPCell motorVehicleCell = new PdfPCell(phrase14);
            motorVehicleCell.setFixedHeight(25);


            signatureTable.addCell(invNumberCell);
            signatureTable.addCell(dateCell);
            signatureTable.addCell(deliveryNoteCell);
            signatureTable.addCell(paymentCell);
            signatureTable.addCell(supplierCell);
            signatureTable.addCell(otherRefCell);
            signatureTable.addCell(buyerOrderNoCell);
            signatureTable.addCell(buyerOrderDateCell);
            signatureTable.addCell(despatchDocNoCell);
            signatureTable.addCell(deliveryDateCell);
            signatureTable.addCell(despatchedThroughCell);
            signatureTable.addCell(destinationCell);


            PdfPCell termsCell = new PdfPCell();
            termsCell.setMinimumHeight(77);
            // setPadding sets all four sides, so it replaces the -4 top padding set just above and
            // the top ends at 1. A single-side padding meant to stay has to be set after this
            // call. The fixed height of 83 also takes over from the 77 minimum.
            termsCell.setFixedHeight(83);
            termsCell.setColspan(2);
            termsCell.setPaddingTop(-4.0f);
            termsCell.setPadding(1);
            termsCell.addElement(new Phrase("Terms of delivery", terms_condition));
            // mDocumentType must not be null here, since equals is called on it. A quotation
            // replaces the delivery terms with the quoted-by line.
            termsCell.addElement(mDocumentType.equals("Quotation")?new Phrase(orNewline(" Quotation Send By "+mQuotedBy),boldFont2)
                   :new Phrase(orNewline(mTermsDelivery), boldFont2));
            pdfTable.addCell(termsCell);
            signatureTable.addCell(termsCell);

            headerTable2.addCell(signatureTable);

            // The whole header is added in one call, after every cell is in place.
            document.add(headerTable2);

            // view_bill fills item rows through bindRows, and every other mode through buildPage,
            // both starting from page 0.
            if(mViewMode!= null && mViewMode.equals("view_bill")){
                bindRows(currentPage);
            }else{
                buildPage(currentPage);
            }
        }
    }
}
