package valdelix.SalesPdfImport;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;

import androidx.annotation.NonNull;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.itextpdf.text.Document;
import com.itextpdf.text.Element;
import com.itextpdf.text.Font;
import com.itextpdf.text.Phrase;
import com.itextpdf.text.Rectangle;
import com.itextpdf.text.pdf.PdfPCell;
import com.itextpdf.text.pdf.PdfPTable;
import com.itextpdf.text.pdf.PdfWriter;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;
import valdelix.AppUtils;
import valdelix.ValdeLixDatabaseHelper;
import valdelix.ViewBill;
import valdelix.data.CompanyDatabaseHelper;
import valdelix.data.CompanyRepository;
import valdelix.data.DbHelper;
import valdelix.data.SettingsDao;
import valdelix.model.RecordItem;
import valdelix.print.FilePrintAdapter;

// Bottom sheet that builds sales order PDF documents.
public class SalesOrderPdf extends BottomSheetDialogFragment implements View.OnClickListener {
    String defaultSignature = null, guid = null, activeCid = null,companyName=null,bankAccountDetails=null,companyName2=null;
    String cgstAmount = null,sgstAmount = null, igstAmount = null, extraInfoTwo = null, itemDescription = null, totalTax2 = null, narration = null;
    String buyBackAmount = null, extraLabel = null, bankAccountNo1 = null;
    String currentType = "1";
    BigDecimal totalCentralTax, baseTax, totalRate, grandTotal, balanceAmount;
    double totalQuantity = 0.0;
    BigDecimal netAmount, totalAmount;
    Double centralTaxTotal = 0.0, discountAmount = 0.0, discountTotal =0.0;
    Double combinedTotal;
    BigDecimal totalFreight, totalInsurance, totalOther, totalAdditional, grandTotal2,grandTotal3, amountDue;
    String taxAmountText = null;
    BigDecimal taxAmount, taxAmount2, taxableOffset, grandTaxTotal;
    BigDecimal grandTotal2New = new BigDecimal("0");
    FloatingActionButton confirmButton,cancelButton;
    Context context;
    Font smallAmountFont,mediumAmountFont, mediumAmountFont2, smallAmountFont2,totalAmountFont, totalSmallestFont,valueFont, tinyFont, mediumFont,smallFont, bodyFont, bodyFont2, smallFont2, headerFont, boldFont, boldFont2, boldFont3, descriptionFont;
    PdfPTable blankRowsTable, footerTable,signatureTable,footerTable2;
    PdfPTable headerTable,headerTable2,headerTable3,logoTable, currentTable,paddingTable;
    public String masterId = "1605", taxAssControlId = null,voucherNo=null, tempPath = null, dcNo = null, pdfPath = null;
    public String buyerGstin = null, ewayBillNo = null, addressLine1 = null, buyerCountry = null, buyerAddressLine4 = null;
    String masterIdValue = null, customerName2 = null;
    String invoiceNo,bankAccountNo,bankIfsc,discountValueAmount,rateOfInterest;
    int deliveryNoteDateLength=0,buyerOrderDateLength=0,buyerOrderNoLength=0,otherReferencesLength=0,deliveryNoteLength=0,integratedPadRows=0,destinationLength=0,despatchedThroughLength=0;
    private BottomSheetBehavior.BottomSheetCallback bottomSheetCallback;
    ValdeLixDatabaseHelper dbHelper;
    DbHelper companyDbHelper;
    CompanyDatabaseHelper settingsDao;
    SettingsDao settingsStore;
    CompanyRepository bankDetails;
    SQLiteDatabase database, writeDb,companyDb;
    ArrayList<RecordItem> items, rateList,buyerAddressRows,consigneeRows,buyerInfoRows,headerRows,taxRows,centralAndStateTaxLines,taxItems,footerRows,cgstRows;
    String bankIfsc1=null,tempPath2=null;
    public static boolean shareEnabled = false, printEnabled = false, debugMode = false, compactLayout= false, useAltLayout = false;
    ArrayList<ArrayList<RecordItem>> itemPages;
    Document document;
    PdfWriter pdfWriter;
    String buyerAds,buyerGst;
    int rowCount = 11, pageCounter = 0, linesPerPage = 18, totalRows = 11, discountLineCount = 0, itemRowCount = 0,blankRowsNeeded,columnCount,amountLength,centralTaxCount,amountTextLength,taxLineCount;
    int remainingRows;
    private int currentPage = 0;
    boolean hasBankAccount = false,disableRateColumn = false;
    private int cessLineCount = 0;
    static int pageWidthLimit = 37;
    private String dispatchDetails = null;
    FilePrintAdapter printAdapter;
    PdfPCell defaultCell;
    SalesOrderPdf.HeaderPageEvent pageEventHandler;
    SalesOrderPdf.FooterPageEvent pageEventHandler2;
    public static boolean showLogo = true;
    String totalTaxValue1=null, invoiceNo2 = " ", invoiceDate = " ", supplierRef = " ";
    int taxType = 0;
    String motorVehicleNo = null,countryName = null,despatchedThrough = null,destination = null,consigneeAddress = null,buyerName = null,paymentTerms = null,buyerAddressLine2 = null, buyerAddressLine3 = null, billOfLadingNo = null, billOfLadingDate = null, otherReferences = null, buyerOrderNo = null, deliveryNote = null, buyerOrderDate = null, deliveryNoteDate = null;
    String buyerLabel, voucherDate, documentTitle;
    String logoPath;

    SimpleDateFormat inputDateFormat, outputDateFormat;


    public SalesOrderPdf(){
        bottomSheetCallback = new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(@NonNull View bottomSheet, int newState) {
                if (newState == BottomSheetBehavior.STATE_HIDDEN) {
                    try {
                        bottomSheetCallback.wait();
                    } catch (InterruptedException exception) {
                        exception.printStackTrace();
                    }
                }
            }

            @Override
            public void onSlide(@NonNull View bottomSheet, float slideOffset) {
                try {
                    bottomSheetCallback.wait();
                } catch (InterruptedException exception) {
                    exception.printStackTrace();
                }
            }
        };
    }

    // ----------------------------------------
    // GENERIC TABLE CELL HELPER METHODS
    // ----------------------------------------

    private void addTextCell(String value, PdfPTable table, int align, boolean bold, Font font) {
        // The font argument is replaced here, so callers cannot change the bold font of this cell.
        font = new Font(Font.FontFamily.HELVETICA, 10f, Font.BOLD);
        Font normalFont = new Font(Font.FontFamily.HELVETICA, 10f, Font.NORMAL);
        Font italicFont = new Font(Font.FontFamily.HELVETICA, 9f, Font.ITALIC);
        PdfPCell cell;
        // Types "6" and "7" always use 9pt italic, ignoring both the bold flag and the font
        // argument.
        if ((!currentType.equals("") && currentType.equals("6")) || (!currentType.equals("") && currentType.equals("7"))) {
            cell = new PdfPCell(new Phrase(value, italicFont));
        } else if(bold){
            cell = new PdfPCell(new Phrase(value, font));
        }else{
            cell = new PdfPCell(new Phrase(value, normalFont));
        }

        // Alignment codes are 0 for left, 1 for right and 2 for center. Any other value leaves the
        // cell defaults.
        if (align == 0) { cell.setHorizontalAlignment(Element.ALIGN_LEFT); cell.setVerticalAlignment(Element.ALIGN_LEFT); }
        else if (align == 1) { cell.setHorizontalAlignment(Element.ALIGN_RIGHT); cell.setVerticalAlignment(Element.ALIGN_RIGHT); }
        else if (align == 2) { cell.setHorizontalAlignment(Element.ALIGN_CENTER); cell.setVerticalAlignment(Element.ALIGN_CENTER); }
        // Only the side borders are drawn, so stacked rows form unbroken columns with no rule
        // between items.
        cell.setBorder(Rectangle.LEFT | Rectangle.RIGHT);
        cell.setPaddingLeft(5.0f);
        table.addCell(cell);
    }

    /**
     * The caller's font is used whether or not bold is set.
     */
    private void addBorderedCell(String value, PdfPTable table, int align, boolean bold,int option, Font font) {
        PdfPCell cell;
        if(bold){
            cell = new PdfPCell(new Phrase(value, font));
        } else{
            cell = new PdfPCell(new Phrase(value, font));
        }

        if (align == 0) { cell.setHorizontalAlignment(Element.ALIGN_LEFT); cell.setVerticalAlignment(Element.ALIGN_LEFT); }
        else if (align == 1) { cell.setHorizontalAlignment(Element.ALIGN_RIGHT); cell.setVerticalAlignment(Element.ALIGN_RIGHT); }
        else if (align == 2) { cell.setHorizontalAlignment(Element.ALIGN_CENTER); cell.setVerticalAlignment(Element.ALIGN_CENTER); }
        // Option 0 draws the side borders only. Any other value draws a full box.
        cell.setBorder(option==0 ? Rectangle.LEFT | Rectangle.RIGHT : Rectangle.BOX);
        cell.setPaddingLeft(5.0f);
        table.addCell(cell);
    }

    /**
     * The 26-character threshold picks a font pair, but both pairs are 10pt Helvetica with the
     * same styles, so short and long values render alike.
     */
    private void addAdaptiveCell(String value, PdfPTable table, int align, boolean bold, Font font) {
        font = new Font(Font.FontFamily.HELVETICA, 10f, Font.BOLD);
        Font font2 = new Font(Font.FontFamily.HELVETICA, 10f, Font.NORMAL);
        Font font3 = new Font(Font.FontFamily.HELVETICA, 10f, Font.BOLD);
        Font font4 = new Font(Font.FontFamily.HELVETICA, 10f, Font.NORMAL);
        PdfPCell cell;
        if(value.length()<=26){
            if(bold){
                cell = new PdfPCell(new Phrase(value, font));
            } else{
                cell = new PdfPCell(new Phrase(value, font2));
            }
        }else{
            if(bold){
                cell = new PdfPCell(new Phrase(value, font3));
            } else{
                cell = new PdfPCell(new Phrase(value, font4));
            }
        }


        if (align == 0) { cell.setHorizontalAlignment(Element.ALIGN_LEFT); cell.setVerticalAlignment(Element.ALIGN_LEFT); }
        else if (align == 1) { cell.setHorizontalAlignment(Element.ALIGN_RIGHT); cell.setVerticalAlignment(Element.ALIGN_RIGHT); }
        else if (align == 2) { cell.setHorizontalAlignment(Element.ALIGN_CENTER); cell.setVerticalAlignment(Element.ALIGN_CENTER); }
        cell.setBorder(Rectangle.LEFT | Rectangle.RIGHT);
        cell.setPaddingLeft(5.0f);
        table.addCell(cell);
    }

    /**
     * The caller's font is used as given, and the bold flag has no effect.
     */
    private void addPlainCell(String value, PdfPTable table, int align, boolean bold, Font font) {
        Phrase phrase = new Phrase(value, font);
        PdfPCell cell = new PdfPCell(phrase);

        if (align == 0) { cell.setHorizontalAlignment(Element.ALIGN_LEFT); cell.setVerticalAlignment(Element.ALIGN_LEFT); }
        else if (align == 1) { cell.setHorizontalAlignment(Element.ALIGN_RIGHT); cell.setVerticalAlignment(Element.ALIGN_RIGHT); }
        else if (align == 2) { cell.setHorizontalAlignment(Element.ALIGN_CENTER); cell.setVerticalAlignment(Element.ALIGN_CENTER); }
        cell.setBorder(Rectangle.LEFT | Rectangle.RIGHT);
        cell.setPaddingLeft(5.0f);
        table.addCell(cell);
    }

    /**
     * The font argument is replaced, so the output is always 10pt Helvetica, bold or normal
     * according to the flag. Option behaves as in addBorderedCell.
     */
    private void addStyledCell(String value, PdfPTable table, int align, boolean bold, int option, Font font) {
        font = new Font(Font.FontFamily.HELVETICA, 10f, Font.BOLD);
        Font font2 = new Font(Font.FontFamily.HELVETICA, 10f, Font.NORMAL);
        PdfPCell cell;
        if(bold){
            cell = new PdfPCell(new Phrase(value, font));
        } else{
            cell = new PdfPCell(new Phrase(value, font2));
        }

        if (align == 0) { cell.setHorizontalAlignment(Element.ALIGN_LEFT); cell.setVerticalAlignment(Element.ALIGN_LEFT); }
        else if (align == 1) { cell.setHorizontalAlignment(Element.ALIGN_RIGHT); cell.setVerticalAlignment(Element.ALIGN_RIGHT); }
        else if (align == 2) { cell.setHorizontalAlignment(Element.ALIGN_CENTER); cell.setVerticalAlignment(Element.ALIGN_CENTER); }
        cell.setBorder(option==0 ? Rectangle.LEFT | Rectangle.RIGHT : Rectangle.BOX);
        cell.setPaddingLeft(5.0f);
        table.addCell(cell);
    }

    /**
     * The font argument is not used. Only the bold flag picks between 10pt bold and 10pt normal
     * Helvetica.
     */
    private void addHighlightCell(String value, PdfPTable table, int align, boolean bold, Font font) {
        Font font2 = new Font(Font.FontFamily.HELVETICA, 10f, Font.BOLD);
        Font font3 = new Font(Font.FontFamily.HELVETICA, 10f, Font.NORMAL);
        PdfPCell cell;
        if(bold){
            Phrase phrase = new Phrase(value, font2);
            cell = new PdfPCell(phrase);
        } else{
            Phrase phrase = new Phrase(value, font3);
            cell = new PdfPCell(phrase);
        }

        if (align == 0) { cell.setHorizontalAlignment(Element.ALIGN_LEFT); cell.setVerticalAlignment(Element.ALIGN_LEFT); }
        else if (align == 1) { cell.setHorizontalAlignment(Element.ALIGN_RIGHT); cell.setVerticalAlignment(Element.ALIGN_RIGHT); }
        else if (align == 2) { cell.setHorizontalAlignment(Element.ALIGN_CENTER); cell.setVerticalAlignment(Element.ALIGN_CENTER); }
        cell.setBorder(Rectangle.LEFT | Rectangle.RIGHT);
        cell.setPaddingLeft(5.0f);
        table.addCell(cell);
    }

    // ----------------------------------------
    // HELPER: FORMAT AMOUNT
    // ----------------------------------------

    public static final String formatAmount(float value) {
        // The default locale sets the decimal separator, so 1234.5f may print as "1234.50" or
        // "1234,50". A float keeps about seven significant digits, so large amounts lose their
        // paise.
        return String.format(Locale.getDefault(), "%.2f", value);
    }

    /**
     * The result comes back through the static ViewBill.wrappedText, so it is cleared first and
     * calls must not overlap. Names shorter than limit are returned unchanged. name must be
     * non-null.
     */
    private String wrapName(String name, int limit){
        ViewBill.wrappedText = "";
        System.out.println("Requested Name : "+name);
        char[] value = name.toCharArray();
        if(value.length >= limit){
            ViewBill.wrapChars(value, limit, 0);
        }else{
            ViewBill.wrappedText = name;
        }
        return ViewBill.wrappedText;
    }

    // ----------------------------------------
    // LOAD TAX VALUES OF THE DELIVERY NOTE
    // ----------------------------------------
    private void loadTaxValues() {
        // Each SUM is wrapped in ifnull, so a delivery note with no active items yields 0 instead
        // of null. The result is cgst_rate plus igst_rate summed over all matching rows. It is a
        // rate total, not an amount.
        String taxQuery = "SELECT cast((ifnull(sum(cgst_rate),0) + ifnull(sum(igst_rate),0)) as float) as tot from sales_item inner JOIN sales on sales.sales_order_auto_id = sales_item.sales_order_auto_id\n" +
                "        where sales.dc_no = ? and sales_item.isActive = ?";
        AppUtils.logDebug("getAndSetTaxValues:: "+taxQuery +" Dc_no_id:: "+dcNo);
        // dcNo must be set before this call. Only rows whose isActive is "1" are counted.
        Cursor cursor = database.rawQuery(taxQuery, new String[]{dcNo, "1"});
        // An aggregate query without GROUP BY returns exactly one row, so this loop body runs
        // once.
        if (cursor.getCount() > 0 && (cursor.moveToFirst())) {
            do {
                // BigDecimal cannot parse "" or " ", so blank results are skipped. When the value
                // is skipped or null, the three totals keep whatever they held before this call.
                if (cursor.getString(0) != null && !cursor.getString(0).equals("") && !cursor.getString(0).equals(" ")) {
                    // A leading minus is stripped, so the stored rate total is never negative.
                    // Replace removes every '-', not just the first, so "-18.0" becomes "18.0".
                    grandTaxTotal = new BigDecimal((cursor.getString(0).startsWith("-")) ? cursor.getString(0).replace("-", "") : cursor.getString(0));
                    totalOther = new BigDecimal((cursor.getString(0).startsWith("-")) ? cursor.getString(0).replace("-", "") : cursor.getString(0));
                    totalAdditional = new BigDecimal((cursor.getString(0).startsWith("-")) ? cursor.getString(0).replace("-", "") : cursor.getString(0));
                }
                totalOther.add(totalAdditional);
                totalOther.add(totalAdditional);
            } while (cursor.moveToNext());
        }
        cursor.close();
    }

    // Reads the party details from the local customer table or, for a ledger master, from the company database.
    private void loadCustomerInfo() {
        String query;
        Cursor cursor;
        // masterIdValue must be non-null. "0" selects the local customer table matched by
        // customerName2. Any other value selects the ledger row with that master_id in companyDb.
        if (masterIdValue.equals("0")) {
            // Both branches must return columns in the same order because the loop reads by index.
            // The customer branch puts 0 in the pincode and state_code positions to keep indexes 5
            // to 8 aligned with the ledger query.
            query = "SELECT cus_name,mobile_no,email,gst_no,add_1,0 as pincode,state,0 as state_code,country  \n" +
                    " from customer where cus_name=?";
            cursor = database.rawQuery(query, new String[]{customerName2});
        } else {
            query = "SELECT cus_name,mobile_no,email,gst_no,address,pincode,add_state,state_code,country FROM ledger \n" +
                    "WHERE master_id = ?";
            cursor = companyDb.rawQuery(query, new String[]{masterIdValue});
        }
        AppUtils.logDebug("getAndSetTaxValues:: " + query + " remote_auto_id:: " + tempPath);
        if (cursor.getCount() > 0 && cursor.moveToFirst()) {
            // If several rows match, the last one wins. If none match, the buyer fields keep their
            // earlier values.
            do {
                // Assignment is by column index, not by field name. Column 0 is cus_name, 2 is
                // email, 3 is gst_no, 4 is the address and 8 is the country.
                buyerGstin = cursor.getString(0);
                ewayBillNo = cursor.getString(2);
                addressLine1 = cursor.getString(4);
                buyerCountry = cursor.getString(8);
                buyerAddressLine4 = cursor.getString(3);
                AppUtils.logDebug("username::" + buyerGstin);
                AppUtils.logDebug("u_email::" + ewayBillNo);
                AppUtils.logDebug("user address::" + addressLine1);
                AppUtils.logDebug("u_country::" + buyerCountry);
                AppUtils.logDebug("gst_no::" + buyerAddressLine4);
            } while (cursor.moveToNext());
        }
        cursor.close();
    }


    /**
     * Each non-empty part goes on its own line, and the result ends with a newline. When every
     * part is null or empty, the result is "". A gst of " " is skipped, but an address of " " is
     * kept.
     */
    private String buildPartyAddress(String address, String state, String stateCode, String gst) {
        StringBuilder sb = new StringBuilder();

        if (address != null && !address.equals("")) {
            sb.append(address);
            sb.append("\n");
        }

        if (gst != null && !gst.equals("") && !gst.equals(" ")) {
            sb.append("GSTIN/UIN   :" + gst);
            sb.append("\n");
        }

        if (state != null && !state.equals("")) {
            // The state code is appended only when a state is present. For example, "Kerala" with
            // "32" gives "State Name   :Kerala,Code :32", and "Kerala" with no code gives "State
            // Name   :Kerala".
            sb.append((stateCode != null && !stateCode.equals("")) ? "State Name   :" + state + ",Code :" + stateCode : "State Name   :" + state);
            sb.append("\n");
        }

        return sb.toString();
    }

}
