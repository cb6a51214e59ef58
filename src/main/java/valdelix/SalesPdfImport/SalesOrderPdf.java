package valdelix.SalesPdfImport;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.print.PrintAttributes;
import android.print.PrintManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.FileProvider;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.itextpdf.text.BaseColor;
import com.itextpdf.text.Chunk;
import com.itextpdf.text.Document;
import com.itextpdf.text.DocumentException;
import com.itextpdf.text.Element;
import com.itextpdf.text.ExceptionConverter;
import com.itextpdf.text.Font.FontFamily;
import com.itextpdf.text.Font;
import com.itextpdf.text.Image;
import com.itextpdf.text.PageSize;
import com.itextpdf.text.Paragraph;
import com.itextpdf.text.Phrase;
import com.itextpdf.text.Rectangle;
import com.itextpdf.text.pdf.ColumnText;
import com.itextpdf.text.pdf.PdfContentByte;
import com.itextpdf.text.pdf.PdfName;
import com.itextpdf.text.pdf.PdfPCell;
import com.itextpdf.text.pdf.PdfPTable;
import com.itextpdf.text.pdf.PdfPageEventHelper;
import com.itextpdf.text.pdf.PdfTemplate;
import com.itextpdf.text.pdf.PdfWriter;
import com.itextpdf.text.pdf.draw.VerticalPositionMark;
import com.valdelix.PdfViewer;
import com.valdelix.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

import valdelix.AppConstants;
import valdelix.AppUtils;
import valdelix.SalesOrder;
import valdelix.ValdeLixDatabaseHelper;
import valdelix.ViewBill;
import valdelix.data.CompanyDatabaseHelper;
import valdelix.data.CompanyRepository;
import valdelix.data.DbHelper;
import valdelix.data.SettingsDao;
import valdelix.model.RecordItem;
import valdelix.print.FilePrintAdapter;

// Bottom sheet that builds sales order PDF documents.
public 
class SalesOrderPdf extends BottomSheetDialogFragment implements View.OnClickListener {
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
    PageEventHandler pageEventHandler;
    HeaderFooterHelper pageEventHandler2;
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
        if (align == 0) { cell.setHorizontalAlignment(Element.ALIGN_LEFT); cell.setVerticalAlignment(Element.ALIGN_MIDDLE); }
        else if (align == 1) { cell.setHorizontalAlignment(Element.ALIGN_RIGHT); cell.setVerticalAlignment(Element.ALIGN_MIDDLE); }
        else if (align == 2) { cell.setHorizontalAlignment(Element.ALIGN_CENTER); cell.setVerticalAlignment(Element.ALIGN_MIDDLE); }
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

        if (align == 0) { cell.setHorizontalAlignment(Element.ALIGN_LEFT); cell.setVerticalAlignment(Element.ALIGN_MIDDLE); }
        else if (align == 1) { cell.setHorizontalAlignment(Element.ALIGN_RIGHT); cell.setVerticalAlignment(Element.ALIGN_MIDDLE); }
        else if (align == 2) { cell.setHorizontalAlignment(Element.ALIGN_CENTER); cell.setVerticalAlignment(Element.ALIGN_MIDDLE); }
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


        if (align == 0) { cell.setHorizontalAlignment(Element.ALIGN_LEFT); cell.setVerticalAlignment(Element.ALIGN_MIDDLE); }
        else if (align == 1) { cell.setHorizontalAlignment(Element.ALIGN_RIGHT); cell.setVerticalAlignment(Element.ALIGN_MIDDLE); }
        else if (align == 2) { cell.setHorizontalAlignment(Element.ALIGN_CENTER); cell.setVerticalAlignment(Element.ALIGN_MIDDLE); }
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

        if (align == 0) { cell.setHorizontalAlignment(Element.ALIGN_LEFT); cell.setVerticalAlignment(Element.ALIGN_MIDDLE); }
        else if (align == 1) { cell.setHorizontalAlignment(Element.ALIGN_RIGHT); cell.setVerticalAlignment(Element.ALIGN_MIDDLE); }
        else if (align == 2) { cell.setHorizontalAlignment(Element.ALIGN_CENTER); cell.setVerticalAlignment(Element.ALIGN_MIDDLE); }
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

        if (align == 0) { cell.setHorizontalAlignment(Element.ALIGN_LEFT); cell.setVerticalAlignment(Element.ALIGN_MIDDLE); }
        else if (align == 1) { cell.setHorizontalAlignment(Element.ALIGN_RIGHT); cell.setVerticalAlignment(Element.ALIGN_MIDDLE); }
        else if (align == 2) { cell.setHorizontalAlignment(Element.ALIGN_CENTER); cell.setVerticalAlignment(Element.ALIGN_MIDDLE); }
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

        if (align == 0) { cell.setHorizontalAlignment(Element.ALIGN_LEFT); cell.setVerticalAlignment(Element.ALIGN_MIDDLE); }
        else if (align == 1) { cell.setHorizontalAlignment(Element.ALIGN_RIGHT); cell.setVerticalAlignment(Element.ALIGN_MIDDLE); }
        else if (align == 2) { cell.setHorizontalAlignment(Element.ALIGN_CENTER); cell.setVerticalAlignment(Element.ALIGN_MIDDLE); }
        cell.setBorder(Rectangle.LEFT | Rectangle.RIGHT);
        cell.setPaddingLeft(5.0f);
        table.addCell(cell);
    }

    // ----------------------------------------
    // CELL VARIANTS OF THE PDF BUILDERS
    // ----------------------------------------
    // Each one draws the same cell as one of the helpers above:
    // - addCell: item table cells, 10pt bold or normal (9pt italic on description rows "6"/"7").
    // - addStateTaxCell, addTaxCell: tax analysis cells, 10pt bold or normal, side borders.
    // - addRowCell: header and totals rows, 10pt bold or normal, border 0 = sides, else a box.
    // - the others keep the caller's font (a smaller one for long amounts, 9pt italic for
    //   type-4 titles); the *Small/Resized*RowCell ones take the border flag as addRowCell does.

    private void addCell(String value, PdfPTable table, int align, boolean bold, Font font) {
        addTextCell(value, table, align, bold, font);
    }

    private void addStateTaxCell(String value, PdfPTable table, int align, boolean bold, Font font) {
        addHighlightCell(value, table, align, bold, font);
    }

    private void addTaxCell(String value, PdfPTable table, int align, boolean bold, Font font) {
        addHighlightCell(value, table, align, bold, font);
    }

    private void addRowCell(String value, PdfPTable table, int align, boolean bold, int border, Font font) {
        addStyledCell(value, table, align, bold, border, font);
    }

    private void addLongTextCell(String value, PdfPTable table, int align, boolean bold, Font font) {
        addPlainCell(value, table, align, bold, fontOrSmall(font, bold));
    }

    private void addSmallCell(String value, PdfPTable table, int align, boolean bold, Font font) {
        addPlainCell(value, table, align, bold, fontOrSmall(font, bold));
    }

    private void addResizedCell(String value, PdfPTable table, int align, boolean bold, Font font) {
        addPlainCell(value, table, align, bold, fontOrSmall(font, bold));
    }

    private void addStateTaxCellSmall(String value, PdfPTable table, int align, boolean bold, Font font) {
        addPlainCell(value, table, align, bold, fontOrSmall(font, bold));
    }

    private void addTitleCell(String value, PdfPTable table, int align, boolean bold, Font font) {
        addPlainCell(value, table, align, bold, fontOrSmall(font, bold));
    }

    private void addDescriptionCell(String value, PdfPTable table, int align, boolean bold, Font font) {
        addPlainCell(value, table, align, bold, fontOrSmall(font, bold));
    }

    private void addResizedRowCell(String value, PdfPTable table, int align, boolean bold, int border, Font font) {
        addBorderedCell(value, table, align, bold, border, fontOrSmall(font, bold));
    }

    private void addBorderedCellSmall(String value, PdfPTable table, int align, boolean bold, int border, Font font) {
        addBorderedCell(value, table, align, bold, border, fontOrSmall(font, bold));
    }

    /**
     * The reduced amount fonts (mediumAmountFont, smallAmountFont2, totalAmountFont...) are never
     * assigned, so a long amount would reach the cell with no font. It then gets 7pt Helvetica.
     */
    private Font fontOrSmall(Font font, boolean bold) {
        return font != null ? font : new Font(Font.FontFamily.HELVETICA, 7f, bold ? Font.BOLD : Font.NORMAL);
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

    /** Same text as formatAmount: two decimals in the default locale. */
    private static String formatFloat(float value) {
        return formatAmount(value);
    }

    /**
     * Cuts text into lines of at most width characters, joined by "\n" with none at the end, so
     * callers count lines with split("\\n"). "" and null give "".
     */
    private String wrapText(String text, int width) {
        StringBuilder lines = new StringBuilder();
        for (int start = 0; text != null && start < text.length(); start += width) {
            if (start > 0) lines.append("\n");
            lines.append(text, start, Math.min(text.length(), start + width));
        }
        return lines.toString();
    }

    /**
     * The buyer block under the party name: each non-empty address line on its own line, then
     * the GSTIN (skipped when blank). Every line ends with "\n"; with no parts the result is "".
     */
    private String buildAddress(String line1, String line2, String line3, String gst) {
        StringBuilder sb = new StringBuilder();
        for (String line : new String[]{line1, line2, line3}) {
            if (line != null && !line.equals("")) sb.append(line).append("\n");
        }
        if (gst != null && !gst.trim().equals("")) sb.append("GSTIN/UIN   :").append(gst).append("\n");
        return sb.toString();
    }

    /** The buyer address of the first-page header, laid out as buildAddress. */
    private String joinAddressLines(String line1, String line2, String line3, String gst) {
        return buildAddress(line1, line2, line3, gst);
    }

    /** The buyer address of the header with the logo, laid out as buildAddress. */
    private String formatAddress(String line1, String line2, String line3, String gst) {
        return buildAddress(line1, line2, line3, gst);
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
     * Closes the page still open in cgstRows (item rows and tax rows end on it unless it filled
     * up), so itemPages holds every row before the UOM check and the table builders walk it.
     */
    private void prepareItemPages() {
        if (cgstRows != null && !cgstRows.isEmpty()) {
            itemPages.add(cgstRows);
            cgstRows = new ArrayList<>();
        }
    }

    /** Loads the tax rate totals and the buyer's name, address and GSTIN for the headers. */
    private void prepareTaxDetails() {
        loadTaxValues();
        loadCustomerInfo();
    }

    /** The sales order's value of the given column ("state", "state_code"), or null. */
    private String getStateValue(String column) {
        return queryColumn(column);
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
    String taxableAmount, totalTax, cgstValue, discountText;

    public ArrayList<RecordItem> getEmptyTaxRows(){
        ArrayList<RecordItem> taxrows = new ArrayList<>();
        AppUtils.logDebug( "_getemptytaxvalues:: " + "select sales_item.item_hsn,sales_item.amount from sales_item \n" +
                "    \tinner JOIN sales on sales.sales_order_auto_id = sales_item.sales_order_auto_id  \n" +
                "    \twhere sales.dc_no = ? AND sales.guid = ? AND sales.active_cid = ? AND sales_item.isActive='1'     \n" +
                "         group by sales_item.item_hsn order by sales_item.item_Sales_order_auto_id  ");

        // One row per HSN code. Only active items (isActive='1') of the matching voucher are
        // counted. The amount is read without sum(), so it comes from one item within each HSN
        // group.
        Cursor pdf = database.rawQuery("select sales_item.item_hsn,sales_item.amount from sales_item \n" +
                "    \tinner JOIN sales on sales.sales_order_auto_id = sales_item.sales_order_auto_id  \n" +
                "    \twhere sales.dc_no = ? AND sales.guid = ? AND sales.active_cid = ? AND sales_item.isActive='1'     \n" +
                "         group by sales_item.item_hsn order by sales_item.item_Sales_order_auto_id  ", new String[]{dcNo, guid, activeCid});
        if (pdf.getCount() > 0) {
            if (pdf.moveToFirst()) {
                do {
                    // Reset for every row, so a null, empty or single-space amount is shown as "0"
                    // and never as the previous row's value.
                    taxableAmount = "0";
                    if(pdf.getString(1) != null && !pdf.getString(1).equals("") && !pdf.getString(1).equals(" ")) {
                        boolean containsMinus = pdf.getString(1).startsWith("-");
                        if(containsMinus) {
                            String negativeString = pdf.getString(1);
                            // This replace removes every '-', not just the leading one, so
                            // "-250.50" becomes "250.50". Amounts on the PDF are always shown
                            // unsigned.
                            String removedString = negativeString.replace("-","");
                            taxableAmount = removedString;
                        } else {
                            taxableAmount = pdf.getString(1);
                        }
                    }


                    taxrows.add(new RecordItem(pdf.getString(0)	, //key item hsnno
                            taxableAmount               	,
                            null 	,
                            null           	,
                            null          	,
                            null             	,
                            null             	,
                            null,
                            null              		,
                            null             , null));




                } while (pdf.moveToNext());
            }
        }

        if(pdf.isLast()) {
            if (itemPages.size() <= 0) {
                itemPages.add(cgstRows);

                cgstRows = new ArrayList<>();
            }
        }

        pdf.close();

        return taxrows;
    }

    public void loadHeaderInfo(){
        AppUtils.logDebug("getheaderinfo():: select dc_no,dc_date , narration from sales where dc_no=? and guid=? and active_cid=?"+ "dc_no:: " +dcNo + "guid is ::" + guid +"company id is ::" +activeCid);
        // If more than one sales row matches, the loop keeps the last row's values. If none match,
        // voucherNo, voucherDate and narration keep whatever they held before.
        Cursor cursor = database.rawQuery(" select dc_no,dc_date , narration from sales where dc_no=? and guid=? and active_cid=?",new String[]{dcNo,guid,activeCid});
        if (cursor.getCount() > 0) {
            if (cursor.moveToFirst()) {
                do {
                    voucherNo = cursor.getString(0);
                    voucherDate = cursor.getString(1);
                    narration = cursor.getString(2);
                } while (cursor.moveToNext());
            }
        }

        cursor.close();
    }

    public String getCompanyInfo2() {
        StringBuilder addressInfo = new StringBuilder();
        AppUtils.logDebug("getCompanyInfo()::  " + "select add_1,add_2,add_3,add_4,comp_state,gst_no,email,state_code from company where company_name = ? ");
        // Each matching company row adds a seven-line block. StringBuilder.append writes a null
        // column as the text "null". No match returns an empty string.
        Cursor cursor = companyDb.rawQuery("select add_1,add_2,add_3,add_4,comp_state,gst_no,email,state_code from company where company_name = ? ", new String[]{companyName});
        AppUtils.logDebug("View Company name :: " + companyName);

        if(cursor.getCount() > 0) {
            if (cursor.moveToFirst()) {
                do {
                    addressInfo.append(cursor.getString(0)); addressInfo.append("\n");
                    addressInfo.append(cursor.getString(1)); addressInfo.append("\n");
                    addressInfo.append(cursor.getString(2)); addressInfo.append("\n");
                    addressInfo.append(cursor.getString(3)); addressInfo.append("\n");
                    addressInfo.append("State Name   :"); addressInfo.append(cursor.getString(4)); addressInfo.append(",Code: " + cursor.getString(7)); addressInfo.append("\n");
                    addressInfo.append("GSTIN/UIN    :"); addressInfo.append(cursor.getString(5)); addressInfo.append("\n");
                    addressInfo.append("E-Mail: "); addressInfo.append(cursor.getString(6)); addressInfo.append("\n");
                } while (cursor.moveToNext());
            }
        }

        cursor.close();

        return addressInfo.toString();
    }

    public String getLedgerInfo() {
        StringBuilder addressInfo = new StringBuilder();
        // Looked up by master_id using bankAccountDetails. The result has the name, account
        // number, then "branch & IFS code". Several matching rows are joined with no separator
        // after the IFS code.
        Cursor cursor = companyDb.rawQuery("select cus_name,bank_acc_no,bank_branch,bank_ifs_code from ledger where master_id = ? "
                , new String[]{bankAccountDetails});

        if(cursor.getCount() > 0) {
            if (cursor.moveToFirst()) {
                do {
                    addressInfo.append(cursor.getString(0)); addressInfo.append("\n");
                    addressInfo.append(cursor.getString(1)); addressInfo.append("\n");
                    addressInfo.append(cursor.getString(2)); addressInfo.append(" & "); addressInfo.append(cursor.getString(3));
                } while (cursor.moveToNext());
            }
        }

        cursor.close();

        return addressInfo.toString();
    }

    public ArrayList<RecordItem> getTaxRows() {
        ArrayList<RecordItem> taxrows = new ArrayList<>();

        AppUtils.logDebug(  "_getCENSATtax:: " +      "select sei.item_hsn,\n"       +
                "\n"       +
                "    ifnull(sum(sei.amount ),0) as taxablevalue, \n"       +
                "\n"       +
                "    ((cast((ifnull((sei.cgst),0) + ifnull((sei.cgst),0) + ifnull((sei.igst),0)) as float) )  / 2) as cgst,\n"       +
                "\n"       +
                "    (((cast((ifnull(sum(sei.cgst),0) + ifnull(sum(sei.cgst),0) + ifnull(sum(sei.igst),0)) as float) / 100) * ifnull(avg(sei.amount),0)) / 2 ) as csgst_value,\n"       +
                "\n"       +
                "    ( (cast((ifnull((sei.cgst),0) + ifnull((sei.cgst),0)+ ifnull((sei.igst),0)) as float))  / 2) as  sgst,\n"       +
                "\n"       +
                "    (((cast((ifnull(sum(sei.cgst),0) + ifnull(sum(sei.cgst),0) + ifnull(sum(sei.igst),0)) as float) / 100) * ifnull(avg(sei.amount),0)) / 2 ) as sgst_value,\n"       +
                "\n"       +
                "    ((cast((ifnull((sei.cgst),0) + ifnull((sei.cgst),0) + ifnull((sei.igst),0))as float) / 100) * ifnull(sum(sei.amount),0))\n"
                +
                "\n"       +
                "    from sales_item  as sei\n"       +
                "\tinner JOIN sales on sales.sales_order_auto_id = sei.sales_order_auto_id\n"       +
                "\twhere sales.dc_no = ?  and sei.isActive='1' and sales.guid=? and sales.active_cid=? group by sei.item_hsn,sei.item_tax order by sei.item_Sales_order_auto_id "  );

        // Column 2 (cgst) and column 4 (sgst) are both (cgst + cgst + igst) / 2, so they always
        // hold the same rate. For cgst 9 and igst 0 that is (9+9+0)/2 = 9. Column 3 and column 5
        // are each half the tax on the group's average amount. For one row with cgst 9 and amount
        // 1000 that is 18/100 * 1000 / 2 = 90. Column 6 is the full tax on the summed amount,
        // 18/100 * 1000 = 180.
        Cursor pdf = database.rawQuery("select sei.item_hsn,\n" +
                "\n" +
                "    ifnull(sum(sei.amount ),0) as taxablevalue, \n" +
                "\n" +
                "    ((cast((ifnull((sei.cgst),0) + ifnull((sei.cgst),0) + ifnull((sei.igst),0)) as float) )  / 2) as cgst,\n" +
                "\n" +
                "    (((cast((ifnull(sum(sei.cgst),0) + ifnull(sum(sei.cgst),0) + ifnull(sum(sei.igst),0)) as float) / 100) * ifnull(avg(sei.amount),0)) / 2 ) as csgst_value,\n" +
                "\n" +
                "    ( (cast((ifnull((sei.cgst),0) + ifnull((sei.cgst),0)+ ifnull((sei.igst),0)) as float))  / 2) as  sgst,\n" +
                "\n" +
                "    (((cast((ifnull(sum(sei.cgst),0) + ifnull(sum(sei.cgst),0) + ifnull(sum(sei.igst),0)) as float) / 100) * ifnull(avg(sei.amount),0)) / 2 ) as sgst_value,\n" +
                "\n" +
                "    ((cast((ifnull((sei.cgst),0) + ifnull((sei.cgst),0) + ifnull((sei.igst),0))as float) / 100) * ifnull(sum(sei.amount),0))\n" +
                "\n" +
                "    from sales_item  as sei\n" +
                "\tinner JOIN sales on sales.sales_order_auto_id = sei.sales_order_auto_id\n" +
                "\twhere sales.dc_no = ?  and sei.isActive='1' and sales.guid=? and sales.active_cid=? group by sei.item_hsn,sei.item_tax order by sei.item_Sales_order_auto_id ", new String[]{dcNo, guid, activeCid});

        AppUtils.logDebug("dcid and guid and cpy id is ::" + dcNo + "myguid  :" + guid + "mycomapnyID  :" + activeCid);
        pdf.getCount();
        if (pdf.getCount() > 0) {
            if (pdf.moveToFirst()) {
                do {

                    // Every value except the HSN is wrapped in ifnull, so getString(1), (3), (5)
                    // and (6) do not return null here. getString(2) and (4) are not wrapped.
                    boolean containsMinus = pdf.getString(1).startsWith("-");
                    taxableAmount = containsMinus ? pdf.getString(1).replace("-", "") : pdf.getString(1);
                    // totalCentralTax and taxableOffset must be non-null before this method runs.
                    // The same holds for grandTotal, taxAmount, baseTax, centralTaxTotal and
                    // discountAmount. taxableOffset is added once per row, so a non-zero offset is
                    // counted as many times as there are rows.
                    totalCentralTax = totalCentralTax.add(taxableOffset);
                    // new BigDecimal throws NumberFormatException if the column text is not
                    // numeric.
                    totalCentralTax = totalCentralTax.add(new BigDecimal(taxableAmount));
                    taxAmount2 = new BigDecimal(String.valueOf(taxableAmount));
                    // This only works on a local copy, so the grandTotal field keeps its value.
                    BigDecimal grandTotal1 = grandTotal;
                    grandTotal1 = grandTotal1.add(taxAmount2);
                    String taxTotal = String.valueOf(grandTotal1);
                    BigDecimal taxamount2 = new BigDecimal(taxTotal);

                    /*----central tax value-----*/

                    boolean CgstTax = pdf.getString(3).startsWith("-");
                    cgstValue = CgstTax ? pdf.getString(3).replace("-", "") : pdf.getString(3);
                    // Double.parseDouble also throws on non-numeric text. The running totals
                    // accumulate across calls unless the caller resets them.
                    Double cgstAmountValue = Double.parseDouble(cgstValue);
                    centralTaxTotal = centralTaxTotal + cgstAmountValue;
                    AppUtils.logDebug("centraltax value ::"+centralTaxTotal);

                    /*----state tax value----*/

                    boolean discountTax = pdf.getString(5).startsWith("-");
                    discountText = discountTax ? pdf.getString(5).replace("-", "") : pdf.getString(5);
                    Double discountValue = Double.parseDouble(discountText);
                    discountAmount = discountAmount + discountValue;
                    AppUtils.logDebug("statetax value ::" + discountAmount);

                    /*----total tax value----*/

                    boolean totTax = pdf.getString(6).startsWith("-");
                    totalTax = totTax ? pdf.getString(6).replace("-", "") : pdf.getString(6);
                    // baseTax is added once per row, just like taxableOffset above.
                    taxAmount = taxAmount.add(baseTax);
                    taxAmount = taxAmount.add(new BigDecimal(String.valueOf(totalTax)));
                    AppUtils.logDebug("Value of mtaxTTAA::: "+ taxAmount);

                    // The cgstValue, discountText and totalTax fields are also left holding the
                    // last row's values after the loop. The log lines below print those values.
                    taxrows.add(
                            new RecordItem(
                                    pdf.getString(0), // item_hsn
                                    taxableAmount,   // taxablevalue
                                    pdf.getString(2).concat("%"),   // cgst1
                                    this.cgstValue,               // cgst value
                                    pdf.getString(4).concat("%"),   // sgst1
                                    this.discountText ,                // sgst value
                                    this.totalTax,   // total tax amount
                                    null,
                                    null,
                                    null,
                                    null
                            )
                    );
                } while (pdf.moveToNext());
            }
        }



        pdf.close();

        AppUtils.logDebug("put total" + taxableAmount);
        AppUtils.logDebug("put cgst rate" + cgstValue);
        AppUtils.logDebug("put sgst rate" + discountText);
        AppUtils.logDebug("put tot _amount" + totalTax);
        return taxrows;
    }

    public void sharePdf(boolean uri){
        // A new task is created and executed on every call, so each call builds the PDF again.
        new PdfBuildTask(uri).execute();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.tempPath = "";
        // Falls back to "0" when the argument is absent. The queries then look for dc_no '0'.
        this.dcNo = getArguments().getString("dc_no_id","0");
        this.invoiceNo = getArguments().getString("vch_type", "0");
        AppUtils.logDebug("voucher type is ::" + invoiceNo);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {

        View contentView = LayoutInflater.from(
                        requireActivity()
                ).inflate(R.layout.sales_pdf_order_bottomsheet, container, false);

        // initialize() runs before the two queryColumn calls below.
        initialize();
        masterIdValue = queryColumn("master_id");
        customerName2 = queryColumn("cus_name");

        /*---Bottomsheet layout---*/
        ConstraintLayout layout = contentView.findViewById(R.id.bottom_sheet_sales_pdf);

        confirmButton = contentView.findViewById(R.id.fab_sales_share_pdf_option);

        cancelButton = contentView.findViewById(R.id.fab_cancle_pdf_option);

        confirmButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);

        return contentView;
    }
    public static boolean hasRateColumn=false;
    public static boolean hasDiscountColumn=false;
    public static boolean hasDisableRateperamtColumn=false;
    public static boolean hasDisableDiscValue=false;
    String customerName;
    int integratedBlankRows;
    String active_cid=null;
    public static boolean showAmountInWords=false;
    String total_Tax2=null;
    /**
     * Static and shared by all instances. Item descriptions use three characters less to leave
     * room for their indent.
     */
    static int wrapWidth = 37;

    /**
     * Continues filling the page left open in cgstRows, starting from the line count in
     * discountLineCount, so these rows follow whatever rows are already on that page. itemPages
     * and cgstRows must already be non-null. The result goes into itemPages and cgstRows; the list
     * passed in is returned unchanged.
     */
    public ArrayList<RecordItem> loadTaxRows(ArrayList<RecordItem> list) {
        AppUtils.logDebug("Before Final Size : " + itemPages.size());
        taxRows = new ArrayList<>();
        String getIGSTCGS = "select cus_name,ifnull(net_amount,0), ifnull(cgst,0), ifnull(sgst,0), ifnull(igst,0), ifnull(round_off,0), ifnull(gross_amount,0 ) from sales where dc_no=? and guid=? and active_cid=?";
        AppUtils.logDebug("getIGSTCGST:: " + getIGSTCGS + " Dc_no_id:: " + dcNo);
        Cursor salesCursor = database.rawQuery(getIGSTCGS, new String[]{dcNo, guid, active_cid});
        // This counts matched sales rows, not items.
        itemRowCount = salesCursor.getCount();

        AppUtils.logDebug("getIGSTCGS:: item count:: " + itemRowCount);

        if (salesCursor.getCount() > 0) {
            if (salesCursor.moveToFirst()) {
                do {
                    customerName = salesCursor.getString(0);

                    cgstAmount = salesCursor.getString(2);
                    sgstAmount = salesCursor.getString(3);
                    igstAmount = salesCursor.getString(4);
                    extraInfoTwo = salesCursor.getString(5);
                    total_Tax2 = salesCursor.getString(6);

                    String netColumn = salesCursor.getString(1);

                    if (netColumn.startsWith("-")) {
                        netColumn = netColumn.replace("-", "");
                    }

                    // gross_amount is never null because of ifnull, but BigDecimal throws
                    // NumberFormatException if the stored text is not numeric.
                    grandTotal2 = new BigDecimal(String.valueOf(total_Tax2));
                    // discountTotal must be set before this runs; unboxing a null Double throws
                    // NullPointerException.
                    double  discount = discountTotal, discountValue;
                    discountValue = (discount * 2);
                    Double isDiscountDouble = Double.parseDouble(String.valueOf(discountValue));


                    // Tax rows are only CGST with SGST, or IGST on its own. Only the exact text
                    // "0" counts as zero here, so a stored value such as "0.0" still produces a
                    // row.
                    if (!cgstAmount.equals("0") && !sgstAmount.equals("0")) {
                        taxType = 2;
                        RecordItem taxRow = new RecordItem("CGST", cgstAmount, null, null, null, null, null, null, null, null, null);
                        taxRows.add(taxRow);
                        RecordItem sgstRow = new RecordItem("SGST", sgstAmount, null, null, null, null, null, null, null, null, null);
                        taxRows.add(sgstRow);
                    } else {
                        if (!igstAmount.equals("0")) {
                            taxType = 1;
                            RecordItem taxRow = new RecordItem("IGST", igstAmount, null, null, null, null, null, null, null, null, null);
                            taxRows.add(taxRow);
                        } else {
                            if (!cgstAmount.equals("0") && !sgstAmount.equals("0") && !igstAmount.equals("0")) {
                                taxType = 0;
                            }
                        }
                    }
                    // Round off is skipped only for "0.00" or "0".
                    if (!extraInfoTwo.equals("0.00") && !extraInfoTwo.equals("0")) {
                        RecordItem taxRow = new RecordItem("Round Off", extraInfoTwo, null, null, null, null, null, null, null, null, null);
                        taxRows.add(taxRow);
                    }
                    if (buyBackAmount != null && !buyBackAmount.equals("0.00") && !buyBackAmount.equals("0")) {
                        RecordItem taxRow = new RecordItem("Less Buy Back Amount", "-" + buyBackAmount, null, null, null, null, null, null, null, null, null);
                        taxRows.add(taxRow);
                    }
                    // The extra label row has no amount, so the loop below treats it as a
                    // description row (kind "7") rather than a tax line.
                    if (extraLabel != null && !extraLabel.equals("") && !extraLabel.equals("0")) {
                        RecordItem taxRow = new RecordItem(extraLabel, null, null, null, null, null, null, null, null, null, null);
                        taxRows.add(taxRow);
                    }
                    AppUtils.logDebug("Total Size : " + taxRows.size());
                    AppUtils.logDebug("MDS Total Size : " + cgstRows.size());
                    for (int i = 0; i < taxRows.size(); i++) {
                        RecordItem rs = taxRows.get(i);
                        String  title = rs.getTitle(), rowAmount = rs.getSubtitle();
                        taxAmountText = rs.getSubtitle();
                        // A row counts as a description only when it has a title and a null
                        // amount.
                        boolean isDesc = title != null && !title.equals("") && taxAmountText == null;
                        AppUtils.logDebug(i + " is from desc : " + isDesc);
                        AppUtils.logDebug("v1 value of the name:: " + grandTotal2);
                        AppUtils.logDebug("Tax : " + title + " " + taxAmountText);
                        AppUtils.logDebug("Total Tax value:: " + total_Tax2);
                        // Wrap the title to meet the width requirement
                        String new_name = wrapText(title, wrapWidth);
                        AppUtils.logDebug("new Namew is :: " + new_name);
                        if (isDesc) {
                            String desc = rs.getTitle();
                            AppUtils.logDebug("Desc is :: " + new_name);
                            if (desc == null || desc.isEmpty() || rowAmount != null) {
                                continue;
                            }
                            String desc_wrap = wrapText(desc, wrapWidth), wrappedDesc;
                            // Indent every wrapped line of the description
                            if (desc_wrap.contains("\n")) {
                                String[] split = desc_wrap.split("\\n");
                                wrappedDesc = "";
                                for (int k = 0; k < split.length; k++) {
                                    wrappedDesc += "   " + split[k];
                                    if (k + 1 < split.length) {
                                        wrappedDesc += "\n";
                                    }
                                }
                            } else {
                                wrappedDesc = wrapText(desc_wrap, wrapWidth);
                                if (wrappedDesc.contains("\n")) {
                                    String[] split = wrappedDesc.split("\\n");
                                    wrappedDesc = "";
                                    for (int k = 0; k < split.length; k++) {
                                        wrappedDesc += "   " + split[k];
                                        if (k + 1 < split.length) {
                                            wrappedDesc += "\n";
                                        }
                                    }
                                }
                            }

                            discountLineCount = discountLineCount + (wrappedDesc.split("\\n").length);
                            AppUtils.logDebug(centralTaxCount + " Less buy back " + discountLineCount);
                            AppUtils.logDebug("DMS : " + cgstRows.size() + " GLIST : " + itemPages.size());
                            // Page rule shared by every row kind: when a row pushes the page past
                            // linesPerPage, as many one-line filler rows (kind "5") as the
                            // overflow are appended, the page is closed, and the row opens the
                            // next page with the count set to its own line count. With 17 lines
                            // used and a 3-line row, the count reaches 20, so 2 filler rows are
                            // added and the new page starts at 3.
                            if (discountLineCount > linesPerPage) {
                                // Pad the current page with empty rows and start a new one
                                int bufferSize = discountLineCount - linesPerPage;
                                int tj = 0;
                                discountLineCount = 0;
                                for (; tj < bufferSize; tj++) {
                                    cgstRows.add(new RecordItem(null, null, null, null, null, null, null, null, null, "1", "5"));
                                    if (tj + 1 == bufferSize) {
                                        discountLineCount = 0;
                                        itemPages.add(cgstRows);
                                        cgstRows = new ArrayList<>();
                                    }
                                }
                                discountLineCount = 0;
                                discountLineCount = 0 + (wrappedDesc.split("\\n").length);
                                cgstRows.add(new RecordItem(wrappedDesc, null, null, null, null, null, null, null, null, String.valueOf((wrappedDesc.split("\\n").length)), "7"));
                            } else
                                {
                                cgstRows.add(new RecordItem(wrappedDesc, null, null, null, null, null, null, null, null, String.valueOf((wrappedDesc.split("\\n").length)), "7"));
                                // A page that reaches exactly linesPerPage is closed at once, so
                                // the next row starts a fresh page with no filler.
                                if (discountLineCount == linesPerPage) {
                                    discountLineCount = 0;
                                    itemPages.add(cgstRows);
                                    cgstRows = new ArrayList<>();
                                } else {
                                    // The last tax row closes the open page even if it is not
                                    // full, so every row ends up in itemPages.
                                    if (i + 1 == taxRows.size()) {
                                        itemPages.add(cgstRows);
                                        cgstRows = new ArrayList<>();
                                    }
                                }
                            }
                        } else {
                            if (discountLineCount > linesPerPage) {
                                int bufferSize = discountLineCount - linesPerPage, tj = 0;
                                discountLineCount = 0;
                                for (; tj < bufferSize; tj++) {
                                    cgstRows.add(new RecordItem(null, null, null, null, null, null, null, null, null, "1", "5"));
                                    if (tj + 1 == bufferSize) {
                                        itemPages.add(cgstRows);
                                        cgstRows = new ArrayList<>();
                                    }
                                }
                                discountLineCount = 0;
                                discountLineCount = 0 + (new_name.split("\\n").length);
                                // Tax line rows are kind "4". The tenth argument is the row's
                                // height in lines, which the renderer and the page count both rely
                                // on.
                                cgstRows.add(new RecordItem(new_name, new_name, taxAmountText, null, null, null, null, null, null, String.valueOf(new_name.split("\\n").length), "4"));
                                AppUtils.logDebug("the v3 value of db in IGST and CGST new_name" + title);
                                AppUtils.logDebug("the v3 value of db in IGST and CGST" + taxAmountText);
                                if (i + 1 == taxRows.size()) {
                                    itemPages.add(cgstRows);
                                    cgstRows = new ArrayList<>();
                                }
                            } else {
                                cgstRows.add(new RecordItem(new_name, new_name, taxAmountText, null, null, null, null, null, null, String.valueOf(new_name.split("\\n").length), "4"));
                                AppUtils.logDebug("the v3 value of db in IGST new_name" + title);
                                AppUtils.logDebug("the v3 value of db in IGST " + taxAmountText);
                                if (discountLineCount == linesPerPage) {
                                    discountLineCount = 0;
                                    itemPages.add(cgstRows);
                                    cgstRows = new ArrayList<>();
                                } else {
                                    if (i + 1 == taxRows.size()) {
                                        itemPages.add(cgstRows);
                                        cgstRows = new ArrayList<>();
                                    }
                                }
                            }
                            // Ensures at least one page exists when the last tax row is handled
                            // and nothing has been closed yet.
                            if (i + 1 == taxRows.size() && itemPages.size() <= 0) {
                                itemPages.add(cgstRows);
                                cgstRows = new ArrayList<>();
                            }
                        }
                    }
                    AppUtils.logDebug("DMS : " + cgstRows.size());
                } while (salesCursor.moveToNext());
            }
        }
        salesCursor.close();
        AppUtils.logDebug("Final Size : " + itemPages.size());
        return list;
    }

    /**
     * Appends one row per active sales item to the open page in cgstRows, tracking page lines in
     * discountLineCount, and closes full pages into itemPages. totalAmount and netAmount must be
     * non-null before this runs. The list passed in is returned unchanged.
     */
    public ArrayList<RecordItem> loadItemRows(ArrayList<RecordItem> list) {
        String query = "select vi.item_name,vi.item_hsn, vi." + AppConstants.itemQtyColumn + ", ifnull(vi.single_amount,0), ifnull(vi.item_discount,0), ifnull(vi.amount,0),vi.uom,vi.item_description,v.narration as narration from sales_item as vi inner join sales as v on  v.sales_order_auto_id= vi.sales_order_auto_id where v.dc_no=? and  v.guid=? and v.active_cid=? and vi.isActive = ? ";

        AppUtils.logDebug("print query in main table:: " + query);

        Cursor c = database.rawQuery(query, new String[]{String.valueOf(dcNo), guid, active_cid, "1"});
        centralTaxCount = 0;
        AppUtils.logDebug("Count of items:: " + centralTaxCount);

        if (c.getCount() > 0) {

            if (c.moveToFirst()) {
                do {

                    boolean disableRate = this.disableRateColumn;

                    String rateColumn = c.getString(3);
                    String discColumn = c.getString(4);
                    itemDescription = c.getString(7);
                    String narration = c.getString(8);
                    // Log to check the value of rateColumn
                    AppUtils.logDebug("getItemInfo rateColumn:: " + rateColumn + "-");
                    AppUtils.logDebug("getItemInfo discColumn:: " + discColumn);
                    AppUtils.logDebug("getItemInfo  b rateColumn:: " + hasRateColumn + "-");
                    AppUtils.logDebug("getItemInfo b discColumn:: " + hasDiscountColumn);
                    AppUtils.logDebug("getItemInfo tax unable:: " + hasDisableRateperamtColumn);
                    AppUtils.logDebug("getItemInfo  isHAsDisableDiscValue:: " + hasDisableDiscValue);
                    AppUtils.logDebug("getItemInfo item description:: " + itemDescription);
                    // When the rate column is disabled, the rate and discount flags are forced on.
                    // hasDisableRateperamtColumn is cleared only when this row carries a discount.
                    // These flags are static, so a value set for one row or instance carries over
                    // to later rows and instances until it is set again.
                    if (disableRate) {
                        if (discColumn != null && !discColumn.equals("") && !discColumn.equals("0")) {
                            AppUtils.logDebug("status is ::" + hasDisableDiscValue);
                            hasRateColumn = true;
                            hasDiscountColumn = true;
                            hasDisableRateperamtColumn = false;
                        } else {
                            hasRateColumn = true;
                            hasDiscountColumn = true;
                            hasDisableRateperamtColumn = true;
                            hasDisableDiscValue = false;
                        }
                        showAmountInWords = false;
                    } else {
                        // Without a disabled rate column, the rate and discount flags are only
                        // ever switched on, never off, so one item with a rate or a discount
                        // enables the column for the whole document.
                        hasDisableRateperamtColumn = true;
                        hasDisableDiscValue = true;
                        showAmountInWords = true;

                        AppUtils.logDebug("taxable valus is ::" );
                        if (rateColumn != null && !rateColumn.equals("") && !rateColumn.equals(" ")) {

                            if (!hasRateColumn) {
                                hasRateColumn = true;
                            }
                        }
                        if (discColumn != null && !discColumn.equals("0") && !discColumn.equals("")) {
                            if (!hasDiscountColumn) {
                                hasDiscountColumn = true;
                            }
                        }
                    }

                    String qtyColumn = c.getString(2);
                    String uomName = c.getString(6);
                    AppUtils.logDebug("v1 and v2 values:: " + qtyColumn + "v2:::" + uomName);
                    String netColumn = "0";
                    // A negative net amount is shown and totalled without its sign, so "-250.00"
                    // becomes "250.00". replace removes every "-" in the text. Blank or missing
                    // values count as "0".
                    if (c.getString(5) != null && !c.getString(5).equals("") && !c.getString(5).equals(" ")) {
                        if (c.getString(5).startsWith("-")) {
                            netColumn = c.getString(5);
                            netColumn = netColumn.replace("-", "");
                        } else {
                            netColumn = c.getString(5);
                        }

                    }

                    // netAmount is added once for every item row, on top of the row's own net
                    // value.
                    totalAmount = totalAmount.add(netAmount);
                    totalAmount = totalAmount.add(new BigDecimal(netColumn));

                    if (c.getString(4).equals("0")) {
                        discountText = "";
                    } else {
                        discountText = c.getString(4);
                    }
                    // Only the text before the first "-" is summed, so "12-3" adds 12 to
                    // totalQuantity.
                    if (qtyColumn.contains("-")) {
                        String[] qtyValue = qtyColumn.split("-");
                        qtyColumn = qtyValue[0];
                    }
                    totalQuantity = totalQuantity + Double.parseDouble(qtyColumn);

                    String itemName_2 = c.getString(0);

                    AppUtils.logDebug("Items name ::" + itemName_2);
                    Paragraph specificationsPara = new Paragraph(25f);
                    specificationsPara.setSpacingAfter(10f);
                    String itemName52 = wrapText(itemName_2, wrapWidth);
                    AppUtils.logDebug("Item Name : " + itemName52);
                    // discountLineCount holds the lines on the current page and is reset at every
                    // page break. centralTaxCount adds up the lines of every name and description
                    // across all pages.
                    discountLineCount += itemName52.split("\\n").length;
                    centralTaxCount += itemName52.split("\\n").length;

                    AppUtils.logDebug("Custom " + discountLineCount);
                    // Same page rule for item names. With 16 lines used and a 4-line name, the
                    // count is 20, the overflow is 2, two filler rows close the page, and the name
                    // starts the next page at 4 lines.
                    if (discountLineCount > linesPerPage) {
                        // Pad the current page with empty rows and start a new one
                        int dif = discountLineCount - linesPerPage;

                        discountLineCount = 0;
                        for (int i = 0; i < dif; i++) {
                            cgstRows.add(new RecordItem(null, null, null, null, null, null, null, null, null, "1", "5"));
                            int cy = i + 1;
                            if (cy == dif) {
                                discountLineCount = 0;
                                itemPages.add(cgstRows);
                                cgstRows = new ArrayList<>();
                            }
                        }
                        discountLineCount = 0;
                        discountLineCount += itemName52.split("\\n").length;
                        // The ninth argument is the 1-based item serial taken from the cursor
                        // position. Kind "1" marks an item row.
                        cgstRows.add(new RecordItem(itemName52, c.getString(1), c.getString(2), c.getString(3), uomName, c.getString(4), netColumn, null, String.valueOf(c.getPosition() + 1), String.valueOf(itemName52.split("\\n").length), "1"));

                    } else {

                        // The quantity cell carries the unit after a space, as in "5 Nos". The
                        // rate falls back to "0" when it is null or empty.
                        cgstRows.add(new RecordItem(itemName52, c.getString(1), c.getString(2).concat(" " + uomName), rateColumn = c.getString(3) != null && !c.getString(3).equals("") ? c.getString(3) : "0", uomName, discountText, netColumn, null, String.valueOf(c.getPosition() + 1), String.valueOf(itemName52.split("\\n").length), "1"));
                        if (discountLineCount == linesPerPage) {
                            discountLineCount = 0;
                            itemPages.add(cgstRows);
                            cgstRows = new ArrayList<>();
                        }
                    }
                    AppUtils.logDebug("Global Size : Before : desc " + discountLineCount);

                    String desc = itemDescription;
                    if (!desc.isEmpty()) {
                        // Descriptions are wrapped at wrapWidth - 3 (34) so that after the
                        // three-space indent each line still fits the 37-character width.
                        String desc_wrap = wrapText(desc, wrapWidth - 3), wrappedDesc;

                        // Indent every wrapped line of the description
                        if (desc_wrap.contains("\n")) {
                            String[] split = desc_wrap.split("\\n");
                            wrappedDesc = "";
                            for (int k = 0; k < split.length; k++) {
                                wrappedDesc += "   " + split[k];
                                if (k + 1 < split.length) {
                                    wrappedDesc += "\n";
                                }
                            }
                        } else {
                            // A description that fits on one line is indented first and then
                            // wrapped again, because the indent can push it past the width.
                            wrappedDesc = "   " + desc_wrap;
                            wrappedDesc = wrapText(wrappedDesc, wrapWidth - 3);
                            if (wrappedDesc.contains("\n")) {
                                String[] split = wrappedDesc.split("\\n");
                                wrappedDesc = "";
                                for (int k = 0; k < split.length; k++) {
                                    wrappedDesc += "   " + split[k];
                                    if (k + 1 < split.length) {
                                        wrappedDesc += "\n";
                                    }
                                }
                            }
                        }
                        centralTaxCount = centralTaxCount + (wrappedDesc.split("\\n").length);
                        discountLineCount = discountLineCount + (wrappedDesc.split("\\n").length);
                        AppUtils.logDebug("Custom " + discountLineCount);
                        if (discountLineCount > linesPerPage) {
                            int bufferSize = discountLineCount - linesPerPage;

                            discountLineCount = 0;
                            for (int i = 0; i < bufferSize; i++) {
                                cgstRows.add(new RecordItem(null, null, null, null, null, null, null, null, null, "1", "5"));

                                int cy = i + 1;
                                if (cy == bufferSize) {
                                    discountLineCount = 0;
                                    itemPages.add(cgstRows);
                                    cgstRows = new ArrayList<>();

                                }
                            }
                            discountLineCount = 0;
                            discountLineCount = 0 + (wrappedDesc.split("\\n").length);
                            // Item description rows are kind "6", which keeps them apart from tax
                            // description rows (kind "7").
                            cgstRows.add(new RecordItem(wrappedDesc, null, null, null, null, null, null, null, null, String.valueOf((wrappedDesc.split("\\n").length)), "6"));

                        } else {

                            cgstRows.add(new RecordItem(wrappedDesc, null, null, null, null, null, null, null, null, String.valueOf((wrappedDesc.split("\\n").length)), "6"));
                            if (discountLineCount == linesPerPage) {
                                discountLineCount = 0;
                                itemPages.add(cgstRows);
                                cgstRows = new ArrayList<>();

                            }
                        }
                        AppUtils.logDebug("Global Size : After : desc " + discountLineCount);

                    }

                } while (c.moveToNext());
            }

            AppUtils.logDebug(discountLineCount + " Print for line ");

            // Two one-line trailer rows follow the items: kind "2", then kind "3" carrying
            // totalAmount. Each one counts toward the page and can close it. They are added only
            // when the query matched at least one item.
            discountLineCount += 1;
            cgstRows.add(new RecordItem(null, null, null, null, null, null, null, null, null, "1", "2"));

            // The page stays open after the trailer unless it is exactly full, so tax rows added
            // later continue on it.
            if (discountLineCount == linesPerPage) {
                discountLineCount = 0;
                itemPages.add(cgstRows);
                cgstRows = new ArrayList<>();

            }
            discountLineCount += 1;
            cgstRows.add(new RecordItem(String.valueOf(totalAmount), null, null, null, null, null, null, null, null, "1", "3"));

            if (discountLineCount == linesPerPage) {
                discountLineCount = 0;
                itemPages.add(cgstRows);
                cgstRows = new ArrayList<>();

            }
        }
        c.close();

        AppUtils.logDebug("Final ss count " + centralTaxCount);
        AppUtils.logDebug("Item Level list " + itemPages.size());
        AppUtils.logDebug("Item Level list " + cgstRows.size());
        return list;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
    }

    @Override
    public void onClick(View view) {
        // Confirm shares the PDF before the sheet is dismissed. Cancel only dismisses it. Both go back only when the
        // host context is a SalesOrder.
        if (view.equals(confirmButton)) {
            sharePdf(false);
            dismiss();
            if (context instanceof SalesOrder) {
                ((SalesOrder) context).navigateBack();
            } else {
                return;
            }

        } else if (view.equals(cancelButton)) {
            dismiss();
            if (context instanceof SalesOrder) {
                ((SalesOrder) context).navigateBack();
            } else {
                return;
            }
        }
    }
    String totalTaxValue;
    BigDecimal integratedTaxTotal;


    /**
     * Builds the HSN summary rows for the current dcNo and updates the running totals as a side
     * effect. An empty result returns an empty list and leaves the totals unchanged.
     */
    public ArrayList<RecordItem> getHsnSummary() {

        ArrayList<RecordItem> list = new ArrayList<>();
        // One row per HSN and tax pair. The rate is cgst counted twice plus igst, and columns 3
        // and 4 both hold rate / 100 * sum(amount). For example, cgst 9 and igst 0 give 18, and on
        // a sum of 1000 that is 180. ifnull keeps every column non-null, so getString never
        // returns null here.
        String sql ="SELECT sales_item.item_hsn,ifnull(sum(sales_item.amount),0) as taxablevalue,\n    \tcast((ifnull((sales_item.cgst),0) + ifnull((sales_item.cgst),0) + ifnull((sales_item.igst),0)) as float) taxvalue,\n        ((cast((ifnull((sales_item.cgst),0) + ifnull((sales_item.cgst),0) + ifnull((sales_item.igst),0)) as float) / 100) * ifnull(sum(sales_item.amount),0)) ,\n        ((cast((ifnull((sales_item.cgst),0) + ifnull((sales_item.cgst),0) + ifnull((sales_item.igst),0)) as float) / 100) * ifnull(sum(sales_item.amount),0)) from sales_item \n    \tinner JOIN sales on sales.sales_order_auto_id = sales_item.sales_order_auto_id  where sales.dc_no = ? and sales.guid = ? and sales.active_cid = ? and sales_item.isActive='1' group by sales_item.item_hsn , sales_item.item_tax order by sales_item.item_Sales_order_auto_id ";

        AppUtils.logDebug("gethsnsac: " + sql);
        // dcNo, guid and activeCid must be set first, since they bind the three placeholders in
        // that order.
        String param[] = new String[]{dcNo,guid,activeCid};
        Cursor c = database.rawQuery(sql, param);
        if (c.getCount() > 0) {
            if (c.moveToFirst()) {
                do {

                    // Only a leading minus is checked, but replace removes every "-" in the
                    // string, so a negative sum is kept as its magnitude. The same applies to
                    // columns 3 and 4.
                    taxableAmount = c.getString(1).startsWith("-") ?c.getString(1).replace("-", ""):c.getString(1);
                    // integratedTaxTotal and netAmount must be non-null before this runs, since
                    // add is called on them. Each row adds netAmount plus that row's taxable value
                    // to the running total.
                    integratedTaxTotal = integratedTaxTotal = integratedTaxTotal.add(netAmount);
                    integratedTaxTotal = integratedTaxTotal.add(new BigDecimal(taxableAmount));
                    cgstValue = c.getString(3).startsWith("-") ?c.getString(3).replace("-", ""):c.getString(3);
                    totalTaxValue =  c.getString(4).startsWith("-") ?c.getString(4).replace("-", ""):c.getString(4);
                    // baseTax and balanceAmount must likewise be non-null. Each row adds baseTax
                    // plus that row's tax value to balanceAmount.
                    balanceAmount = balanceAmount.add(baseTax);
                    balanceAmount = balanceAmount.add(new BigDecimal(totalTaxValue));

                    list.add(new RecordItem(c.getString(0), taxableAmount, c.getString(2).concat("%"), cgstValue, totalTaxValue, null, null, null, null, null, null));
                } while (c.moveToNext());
            }
        }
        c.close();
        return list;

    }

    public void initialize() {
        context = requireActivity();
        supplierRef = "";
        invoiceNo2 = "Invoice No";
        invoiceDate = "01-11-19";
        // invoiceNo must be set before this call, because the title is copied from it here and
        // also used for the rate-column lookup.
        documentTitle = invoiceNo;
        buyerLabel = "Buyer";

        settingsDao = new CompanyDatabaseHelper(context);
        dbHelper = ValdeLixDatabaseHelper.getInstance(context);
        settingsStore = new SettingsDao(context);
        // Both handles must be open before any settings lookup, since every lookup takes them as
        // arguments.
        database = dbHelper.getReadableDatabase();
        writeDb = dbHelper.getWritableDatabase();
        guid = settingsDao.getGuidValue(database);
        activeCid = settingsDao.getActiveCid(database);
        companyName = settingsDao.getActiveCompanyName(database);
        bankAccountDetails = settingsDao.getSettingsValue(database, writeDb, "SETTINGS_BANK_ACCOUNT_DETAILS");
        disableRateColumn = settingsDao.isMenuAvailable(database, "Disable Rate column", invoiceNo);
        // A missing value or "0" both mean no bank account details.
        hasBankAccount = bankAccountDetails != null && !bankAccountDetails.equals("0");
        bankDetails = new CompanyRepository(context);
        descriptionFont = new Font(Font.FontFamily.HELVETICA, 9, Font.ITALIC);
        companyDbHelper = DbHelper.create(context, settingsDao.getActiveCompanyDb(database));
        // If this fails, companyDb stays null and is still passed to the company lookups below.
        try {
            companyDb = companyDbHelper.getReadableDatabase();
        } catch (Exception exception) {
            AppUtils.logDebug("Sqlitedatabase primary ? :: " + exception.getMessage());
        }

        settingsStore.getSettingValue("SETTINGS_REMOVE_DEFAULT_FOOTER", database, guid, activeCid);
        defaultSignature = settingsStore.getSettingValue("SETTINGS_DEFAULT_SIGNATURE", database, guid, activeCid);
        settingsDao.getShareRightCursor(database);

        Calendar cal = Calendar.getInstance();
        companyName2 = bankDetails.getActiveCompanyName(companyDb);
        bankAccountNo = bankDetails.getActiveCompanyCurrencySymbol(companyDb);
        bankIfsc = bankDetails.getActiveCompanyCurrencyWords(companyDb);
        itemPages = new ArrayList<>();
        ArrayList<ArrayList<RecordItem>> hsnItemPages = new ArrayList<>();
        ArrayList<RecordItem> hsnItems = new ArrayList<RecordItem>();
        outputDateFormat = new SimpleDateFormat("dd MMM yyyy", Locale.getDefault());
        // Stored dates are read as yyyy-MM-dd and printed as dd MMM yyyy, with month names from
        // the device locale.
        inputDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());

        SimpleDateFormat timeFormat = new SimpleDateFormat("hh:mm a", Locale.getDefault());
        logoPath = settingsDao.getSettingsValue(database, writeDb, "SETTINGS_INVOICE_LOGO");

    }


    /**
     * For example, "A" becomes "\nA\n", and a null input becomes "\nnull\n".
     */
    public String padLines(String input) {
        String response = "\n" + input + "\n";
        return response;
    }


    /**
     * The column name is written into the SQL text because identifiers cannot be bound. Only dc_no
     * is a parameter, and rows are matched on dc_no alone. Returns the value from the last
     * matching row, or null when none match.
     */
    public String queryColumn(String columnName) {
        String selectColumnValue = null;
        ArrayList<String> selectColumn = new ArrayList<>();
        String query = " SELECT " + columnName + " from sales where dc_no=? ";
        AppUtils.logDebug("sql:: " + query);
        Cursor cursor = database.rawQuery(query, new String[]{
                dcNo
        });
        if (cursor.getCount() > 0) {
            if (cursor.moveToFirst()) {
                do {
                    selectColumnValue = cursor.getString(0);
                } while (cursor.moveToNext());
            }
        }
        cursor.close();
        return selectColumnValue;
    }


    /**
     * Draws the title header and the fixed footer line on every page as it ends.
     */
    class HeaderFooterHelper extends PdfPageEventHelper {

        PdfTemplate template;

        @Override
        public void onOpenDocument(PdfWriter writer, Document document) {
            PdfContentByte cb = writer.getDirectContent();
            // The template is created once per document and filled only when the document is
            // closed.
            template = cb.createTemplate(100, 534);
        }

        @Override
        public void onCloseDocument(PdfWriter writer, Document document) {
            // At close the writer counts one page past the last written page, so subtracting 1
            // gives the total page count.
            ColumnText.showTextAligned(template, Element.ALIGN_LEFT, new Phrase(String.valueOf(writer.getPageNumber() - 1)), 2, 2, 0);
        }

        @Override
        public void onEndPage(PdfWriter writer, Document document) {
            writeHeader(writer, document);
            writeFooter(writer, document);
        }

        /**
         * A new table is built on each page and stored in the outer field, replacing the previous
         * one.
         */
        private void writeFooter(PdfWriter writer, Document document) {
            footerTable2 = new PdfPTable(1);

            try {
                footerTable2.setWidths(new int[]{100});
                footerTable2.setTotalWidth(527);
                footerTable2.setLockedWidth(false);
                footerTable2.getDefaultCell().setFixedHeight(15);
                footerTable2.getDefaultCell().setBorder(Rectangle.TOP);
                // White borders on a white page keep the cell edges invisible.
                footerTable2.getDefaultCell().setBorderColor(BaseColor.WHITE);
                footerTable2.getDefaultCell().setHorizontalAlignment(Element.ALIGN_CENTER);

                footerTable2.addCell(new Phrase(String.format("This is a computer Generated Invoice"),
                        new Font(Font.FontFamily.HELVETICA, 10, Font.NORMAL)));

                PdfContentByte canvas = writer.getDirectContent();
                // Marked as an artifact so tagged-PDF readers treat the footer as page decoration,
                // not content.
                canvas.beginMarkedContentSequence(PdfName.ARTIFACT);
                // Rows 0 to -1 means all rows, placed with the top-left corner at x 34, y 43.
                footerTable2.writeSelectedRows(0, -1, 34, 43, writer.getDirectContent());
                canvas.endMarkedContentSequence();

            } catch (DocumentException e) {
                throw new ExceptionConverter(e);
            }
        }

        private boolean writeHeader(PdfWriter writer, Document document) {
            headerTable3 = new PdfPTable(2);
            try {
                // The widths are relative. Of 525 points, 50:40 gives about 291.7 and 233.3.
                headerTable3.setWidths(new int[]{50, 40});
                headerTable3.setTotalWidth(525);
                headerTable3.setLockedWidth(true);
                headerTable3.getDefaultCell().setFixedHeight(25);
                headerTable3.getDefaultCell().setBorder(Rectangle.BOTTOM);
                headerTable3.getDefaultCell().setBorderColor(BaseColor.WHITE);
                headerTable3.getDefaultCell().setHorizontalAlignment(Element.ALIGN_RIGHT);
                // This resets the outer headerFont on every page.
                headerFont = new Font(Font.FontFamily.HELVETICA, 13, Font.BOLD);

                // Only pages after the first show the page number next to the title.
                if (writer.getPageNumber() > 1) {
                    headerTable3.addCell(new Phrase(String.format(documentTitle + " (Page " + writer.getPageNumber() + ")"),
                            new Font(Font.FontFamily.HELVETICA, 13, Font.BOLD)));
                } else {
                    headerTable3.addCell(new Paragraph(documentTitle, headerFont));
                }

                headerTable3.getDefaultCell().setHorizontalAlignment(Element.ALIGN_RIGHT);
                headerTable3.addCell(new Phrase(String.format("(EXTRA COPIES)  "),
                        new Font(Font.FontFamily.HELVETICA, 10, Font.ITALIC)));

                PdfContentByte canvas = writer.getDirectContent();
                canvas.beginMarkedContentSequence(PdfName.ARTIFACT);
                // Written near the top edge at y 823, outside the document's flowing content.
                headerTable3.writeSelectedRows(0, 50, 34, 823, writer.getDirectContent());

                canvas.endMarkedContentSequence();

                return true;
            } catch (DocumentException e) {
                AppUtils.logDebug("addHeader error why? " + e.getMessage());
                throw new ExceptionConverter(e);

            }

        }


    }


    class PdfBuildTask extends AsyncTask<Void, Void, Intent> {

        boolean extraCopies = false;
        Font font = new Font(Font.FontFamily.TIMES_ROMAN, 9, Font.UNDERLINE);

        public PdfBuildTask(boolean copies) {

            super();
            extraCopies = copies;
        }
        /**
         * Writes the tax analysis. State 2 builds a seven-column central and state tax table from
         * centralAndStateTaxLines. State 1 builds a five-column integrated tax table from
         * taxItems, and state 0 builds a two-column HSN/SAC table from taxItems. Any other value
         * adds nothing. Each branch first closes the current page with the signature block and the
         * computer-generated note, then starts a new page for the analysis.
         */
        private void buildTaxSection(int state) throws DocumentException {
            int rowscount2=0;
            //central and state tax
            PdfPTable tblTaxTable;
            PdfPTable tblInvoiceHeader;
            int i;
            PdfPTable tblMain;
            if (state == 2) {

                tblTaxTable = new PdfPTable(7);
                defaultCell = tblTaxTable.getDefaultCell();
                // Horizontal alignment codes follow iText's Element constants: 0 is left, 1 is
                // center, 2 is right.
                defaultCell.setHorizontalAlignment(1);
                defaultCell.setVerticalAlignment(1);
                Font itemsFont2 = new Font(Font.FontFamily.HELVETICA, 10f, Font.NORMAL,
                        BaseColor.BLACK);
                try {
                    // Relative widths, and the array must hold exactly seven entries. iText
                    // rejects a mismatched array with a DocumentException, which is only logged
                    // here and leaves the columns at equal width. The totals table repeats the
                    // same array so its columns line up with the rows above.
                    tblTaxTable.setWidths(new int[]{28, 25, 15, 20, 15, 20, 30});
                } catch (DocumentException e) {
                    e.printStackTrace();
                }
                // Header order matters. HSN/SAC and Taxable Value span two rows, Central Tax and
                // State Tax each span two columns, and Total Tax Amount spans two rows; together
                // they fill seven columns of the first row. The four Rate/Amount cells that follow
                // fill the slots left under the two groups. Each item row must then supply exactly
                // seven cells in this column order.
                PdfPCell cell1= new PdfPCell(new Phrase("HSN/SAC", itemsFont2));
                cell1.setHorizontalAlignment(1);
                cell1.setRowspan(2);
                tblTaxTable.addCell(cell1);
                PdfPCell cell2=new PdfPCell(new Phrase("Taxable Value", itemsFont2));
                cell2.setHorizontalAlignment(1);
                cell2.setRowspan(2);
                tblTaxTable.addCell(cell2);
                PdfPCell cell4=new PdfPCell(new Phrase("Central Tax", itemsFont2));
                cell4.setHorizontalAlignment(1);
                cell4.setColspan(2);
                tblTaxTable.addCell(cell4);
                PdfPCell cell6=new PdfPCell(new Phrase("State Tax", itemsFont2));
                cell6.setHorizontalAlignment(1);
                cell6.setColspan(2);
                tblTaxTable.addCell(cell6);
                PdfPCell cell8=new PdfPCell(new Phrase("Total Tax Amount", itemsFont2));
                cell8.setHorizontalAlignment(1);
                cell8.setRowspan(2);
                tblTaxTable.addCell(cell8);
                tblTaxTable.setWidthPercentage(100f);
                // 2nd row
                tblTaxTable.addCell(new Paragraph("Rate", itemsFont2));
                tblTaxTable.addCell(new Paragraph("Amount", itemsFont2));
                tblTaxTable.addCell(new Paragraph("Rate", itemsFont2));
                tblTaxTable.addCell(new Paragraph("Amount", itemsFont2));

                // From here on, cells that use this table's default cell get only left and right
                // borders. Item rows then read as columns with no rules between them.
                tblTaxTable.getDefaultCell().setBorder(Rectangle.LEFT + Rectangle.RIGHT);
                int tablelines=centralAndStateTaxLines.size();
                if (narration!=null && !narration.equals("")){
                    // Blank rows left for padding after the tax table. The budget is 29 lines with
                    // narration and 28 without, and the header takes 2 of them. For example, 5 tax
                    // lines give 29 - 7 = 22 rows with narration and 21 without. From 28 lines on
                    // (27 without narration) the result is zero or negative, and the padding loop
                    // adds no rows.
                    blankRowsNeeded = 29 - (tablelines + 2);
                    AppUtils.logDebug("total lines coun with narrationt:: "+blankRowsNeeded);
                }else{
                    blankRowsNeeded = 28 - (tablelines + 2);
                    AppUtils.logDebug("total lines count without narration:: "+blankRowsNeeded);
                }

                int rowsLeft = remainingRows;
                // Passes 2 when hasBankAccount is set, otherwise 1.
                consumeLines(hasBankAccount?2:1);
                tblMain = new PdfPTable(2);
                tblMain.setWidthPercentage(100);
                defaultCell=tblMain.getDefaultCell();
                defaultCell.setHorizontalAlignment(0);
                defaultCell.setVerticalAlignment(2);
                try {
                    tblMain.setWidths(new int[]{50,50});
                } catch (DocumentException e) {
                    e.printStackTrace();
                }
                // Left half of the footer. Its cells have no border, so only the outer table draws
                // the frame.
                PdfPTable inner5=new PdfPTable(1);
                inner5.getDefaultCell().setBorder(Rectangle.NO_BORDER);
                inner5.getDefaultCell().setHorizontalAlignment(0);
                inner5.addCell(new Paragraph("Customer's Seals and singnature ",bodyFont));
                // Right half of the footer: the "for" company line, a blank spacer from padLines,
                // then the signatory label. All three are right aligned with 5 pt of right padding
                // and 4 pt of bottom padding.
                signatureTable=new PdfPTable(1);
                signatureTable.getDefaultCell().setBorder(Rectangle.NO_BORDER);
                signatureTable.getDefaultCell().setHorizontalAlignment(2);
                signatureTable.getDefaultCell().setPaddingRight(5f);
                signatureTable.getDefaultCell().setPaddingBottom(4f);
                signatureTable.addCell(new Paragraph("for "+companyName,new Font(Font.FontFamily.HELVETICA, 10f, Font.BOLD)));
                signatureTable.addCell(padLines(""));
                signatureTable.addCell(new Paragraph("Authorised Signatory",bodyFont));
                tblMain.addCell(inner5);
                tblMain.addCell(signatureTable);

                try {
                    tblMain.setFooterRows(0);
                    int linesused=tblMain.getLastCompletedRowIndex();
                    document.add(tblMain);
                } catch (DocumentException e) {
                    e.printStackTrace();
                }
                Paragraph conclusionParagraph=new Paragraph("This is a computer Generated Invoice",bodyFont);

                conclusionParagraph.setAlignment(1);
                try {
                    document.add(conclusionParagraph);
                } catch (DocumentException e) {
                    e.printStackTrace();
                }
                // The signature block and note must be added before this page break so they close
                // the invoice page. resetPageCount starts the tax analysis on its own page count.
                document.newPage();
                document.resetPageCount();
                document.topMargin();

                Paragraph Para=new Paragraph("  (Tax Analysis)\n", new Font(Font.FontFamily.HELVETICA,
                        11f, Font.BOLD,BaseColor.BLACK));
                Para.setAlignment(1);
                Para.setSpacingAfter(4.5f);
                // This add is outside a try block. A DocumentException here leaves the method
                // through its throws clause, unlike the caught adds around it.
                document.add(Para);
                tblInvoiceHeader = new PdfPTable(1);
                tblInvoiceHeader.setWidthPercentage(100);
                // A 20 pt minimum height with no top padding keeps each header line at least one
                // row tall even when the text is empty.
                tblInvoiceHeader.getDefaultCell().setMinimumHeight(20f);
                tblInvoiceHeader.getDefaultCell().setPaddingTop(0f);
                defaultCell = tblInvoiceHeader.getDefaultCell();
                defaultCell.setHorizontalAlignment(0);
                defaultCell.setVerticalAlignment(2);
                tblInvoiceHeader.getDefaultCell().setBorder(Rectangle.TOP + Rectangle.LEFT + Rectangle.RIGHT);
                PdfPCell invoiceDateCell = new PdfPCell();
                // The VerticalPositionMark chunk acts as glue: it pushes the date to the right
                // edge while the invoice number stays at the left.
                Chunk glue = new Chunk(new VerticalPositionMark());
                Phrase phrase = new Phrase();
                phrase.add(new Phrase("Invoice No." + invoiceNo2, bodyFont));
                phrase.add(glue);
                phrase.add(new Phrase("Dated." + invoiceDate, bodyFont));
                tblInvoiceHeader.addCell(phrase);
                for (int ii = 0; ii < 1; ii++) {
                    // String.valueOf prints "null" when companyName2 is unset, so the header never
                    // receives a null.
                    addRowCell(String.valueOf(companyName2), tblInvoiceHeader, 2, true, 0,bodyFont);
                    addRowCell(String.valueOf(getCompanyInfo2()), tblInvoiceHeader, 2, false, 0,bodyFont);
                    addRowCell(String.valueOf(buyerGstin), tblInvoiceHeader, 2, true, 0,bodyFont);
                    addRowCell(String.valueOf(buildAddress(addressLine1, buyerAddressLine2, buyerAddressLine3, buyerAddressLine4)), tblInvoiceHeader, 2, false, 0,bodyFont);
                }

                // tblTaxTable was created before the page break, but it only reaches the document
                // after this header. The analysis table therefore prints below the invoice header
                // on the new page.
                document.add(tblInvoiceHeader);
                for (i = 0; i < centralAndStateTaxLines.size(); i++) {
                    final RecordItem censat = centralAndStateTaxLines.get(i);
                    addPlainCell(censat.getTitle(), tblTaxTable, 0, false,bodyFont);
                    // Item values are parsed as Float. A null value becomes the text "null", and
                    // any non-numeric text makes Float.parseFloat throw NumberFormatException,
                    // which ends the whole section. When the formatted text contains an exponent
                    // ("e+"), the raw item text is printed instead.
                    String mtaxablevalue=formatFloat(Float.parseFloat(String.valueOf(censat.getSubtitle())));
                    String taxableValue;
                    if (mtaxablevalue.contains("e+")){
                        taxableValue=String.valueOf(censat.getSubtitle());
                    }else
                        taxableValue=mtaxablevalue;
                    AppUtils.logDebug("Mtaxablevalue value in taxable value is::"+mtaxablevalue);
                    AppUtils.logDebug("censat.get_mValue1() value in taxable value is::"+censat.getSubtitle());
                    AppUtils.logDebug("main value in taxablevalue value is::"+taxableValue);
                    String taxableFormatted;
                    // Amounts with a decimal point and whole amounts go through different
                    // formatters. The same split is repeated for every amount printed below.
                    if (AppUtils.containsDecimal(taxableValue)){
                        taxableFormatted=AppUtils.formatDecimalAmount(taxableValue);
                    }else{
                        taxableFormatted=AppUtils.formatIntegerAmount(taxableValue);
                    }
                    String centralAmountText=formatFloat(Float.parseFloat(String.valueOf(censat.getCity())));
                    String stateAmountText=formatFloat(Float.parseFloat(String.valueOf(censat.getStateTaxAmount())));
                    String totalTaxText=formatFloat(Float.parseFloat(String.valueOf(censat.getCountry())));
                    String centralAmount;
                    if (centralAmountText.contains("e+")){
                        centralAmount=String.valueOf(censat.getCity());
                    }else
                        centralAmount=centralAmountText;
                    String stateAmount;
                    if (stateAmountText.contains("e+")){
                        stateAmount=String.valueOf(censat.getStateTaxAmount());
                    }else
                        stateAmount=stateAmountText;
                    String totalTaxAmount;
                    if (totalTaxText.contains("e+")){
                        totalTaxAmount=String.valueOf(censat.getCountry());
                    }else
                        totalTaxAmount=totalTaxText;
                    if (AppUtils.containsDecimal(centralAmount)){
                        centralAmount=AppUtils.formatDecimalAmount(centralAmount);
                    }else{
                        centralAmount=AppUtils.formatIntegerAmount(centralAmount);
                    }
                    if (AppUtils.containsDecimal(stateAmount)){
                        stateAmount=AppUtils.formatDecimalAmount(stateAmount);
                    }else{
                        stateAmount=AppUtils.formatIntegerAmount(stateAmount);
                    }
                    if (AppUtils.containsDecimal(totalTaxAmount)){
                        totalTaxAmount=AppUtils.formatDecimalAmount(totalTaxAmount);
                    }else{
                        totalTaxAmount=AppUtils.formatIntegerAmount(totalTaxAmount);
                    }
                    int taxableLength;
                    if (taxableFormatted!= null) {
                        taxableLength = taxableFormatted.length();
                    } else {
                        taxableLength = 0;
                    }
                    // Longer amounts get smaller fonts so they fit the column. Up to 15 characters
                    // use bodyFont, 16 to 19 use the medium font, and 20 or more use the small
                    // font. A null amount counts as length 0.
                    if (taxableLength <=15){
                        addPlainCell(taxableFormatted, tblTaxTable, 1, false,bodyFont);
                    }else if (taxableLength >=16 && taxableLength<=19 ){
                        addResizedCell(taxableFormatted, tblTaxTable, 1, false,mediumAmountFont2);
                    }else{
                        addResizedCell(taxableFormatted, tblTaxTable, 1,false, smallAmountFont2);
                    }
                    AppUtils.logDebug("the hsnmain table  taxable value"+taxableLength);
                    // This cell and the one from getState are taken from the item without number
                    // formatting. Together with the title and the formatted values, they make the
                    // seven cells in header order.
                    addPlainCell(censat.getAddress(), tblTaxTable, 1, false,bodyFont);
                    int centralAmountLength;
                    if (centralAmount!= null) {
                        centralAmountLength = centralAmount.length();
                    } else {
                        centralAmountLength = 0;
                    }
                    // The narrower rate and amount columns switch fonts sooner. Up to 12
                    // characters use bodyFont, 13 to 16 use the medium font, and 17 or more use
                    // the small font.
                    if (centralAmountLength <=12){
                        addTextCell(centralAmount, tblTaxTable, 1, false,bodyFont);
                    }else if (centralAmountLength >=13 && centralAmountLength<=16 ){
                        addResizedCell(centralAmount, tblTaxTable, 1, false,mediumAmountFont2);
                    }else{
                        addResizedCell(centralAmount, tblTaxTable, 1,false, smallAmountFont2);
                    }

                    addPlainCell(censat.getState(), tblTaxTable, 1, false,bodyFont);
                    int stateAmountLength;
                    if (stateAmount!= null) {
                        stateAmountLength = stateAmount.length();
                    } else {
                        stateAmountLength = 0;
                    }
                    if (stateAmountLength <=12){
                        addTextCell(stateAmount, tblTaxTable, 1, false,bodyFont);
                    }else if (stateAmountLength >=13 && stateAmountLength<=16 ){
                        addResizedCell(stateAmount, tblTaxTable, 1, false,mediumAmountFont2);
                    }else{
                        addResizedCell(stateAmount, tblTaxTable, 1,  false,smallAmountFont2);
                    }
                    int totalTaxAmountLength;
                    if (totalTaxAmount!= null) {
                        totalTaxAmountLength = totalTaxAmount.length();
                    } else {
                        totalTaxAmountLength = 0;
                    }
                    if (totalTaxAmountLength <=12){
                        addPlainCell(totalTaxAmount, tblTaxTable, 1,false, bodyFont);
                    }else if (totalTaxAmountLength >=13 && totalTaxAmountLength<=16 ){
                        addResizedCell(totalTaxAmount, tblTaxTable, 1, false,mediumAmountFont2);
                    }else{
                        addResizedCell(totalTaxAmount, tblTaxTable, 1,  false,smallAmountFont2);
                    }
                }

                try {
                    // Item rows go in as one table. The totals use a separate table with the same
                    // widths, so their right-aligned, padded default cells line up with the
                    // columns above.
                    document.add(tblTaxTable);
                } catch (DocumentException e) {
                    e.printStackTrace();
                }
                tblTaxTable=new PdfPTable(7);tblTaxTable.setWidthPercentage(100f);
                defaultCell = tblTaxTable.getDefaultCell();
                defaultCell.setPaddingRight(5f);
                defaultCell.setHorizontalAlignment(2);
                defaultCell.setVerticalAlignment(1);
                try {
                    tblTaxTable.setWidths(new int[]{28, 25, 15, 20, 15, 20, 30});
                } catch (DocumentException e) {
                    e.printStackTrace();
                }
                tblTaxTable.setHorizontalAlignment(6);
                // Seven totals cells follow the label. totalCentralTax goes under Taxable Value, a
                // blank sits under the central Rate, and centralTaxTotal goes under the central
                // Amount. Another blank sits under the state Rate, centralTaxTotal repeats under
                // the state Amount, and taxAmount goes under Total Tax Amount.
                addRowCell("Total", tblTaxTable, 1, true,1,bodyFont);

                // String.valueOf prints "null" for a total that was never set. That text is then
                // passed to the formatters like any other value.
                String totalCentralTaxText=String.valueOf(totalCentralTax);
                String centralTaxTotalText=String.valueOf(centralTaxTotal);
                String taxAmountTotalText=String.valueOf(taxAmount);
                String totalCentralTaxFormatted,centralTaxTotalFormatted,taxAmountFormatted;
                if (AppUtils.containsDecimal(totalCentralTaxText)){
                    totalCentralTaxFormatted=AppUtils.formatDecimalAmount(totalCentralTaxText);
                }else{
                    totalCentralTaxFormatted=AppUtils.formatIntegerAmount(totalCentralTaxText) ;
                }
                if (AppUtils.containsDecimal(centralTaxTotalText)){
                    centralTaxTotalFormatted=AppUtils.formatDecimalAmount(centralTaxTotalText);
                }else{
                    centralTaxTotalFormatted=AppUtils.formatIntegerAmount(centralTaxTotalText) ;
                }
                if (AppUtils.containsDecimal(taxAmountTotalText)){
                    taxAmountFormatted=AppUtils.formatDecimalAmount(taxAmountTotalText);
                }else{
                    taxAmountFormatted=AppUtils.formatIntegerAmount(taxAmountTotalText) ;
                }

                int totalamt5;
                if (totalCentralTaxFormatted!= null) {
                    totalamt5 = totalCentralTaxFormatted.length();
                } else {
                    totalamt5 = 0;
                }
                AppUtils.logDebug("total amount in central_state_tax amt ::"+totalCentralTaxFormatted+"String assign i s::"+totalamt5);
                if (totalamt5 <=12){
                    addRowCell(totalCentralTaxFormatted, tblTaxTable, 1, true,1,bodyFont);
                }else if (totalamt5 >=13 && totalamt5<=16 ){
                    addResizedRowCell(totalCentralTaxFormatted, tblTaxTable, 1, true,1, mediumAmountFont);
                }else{
                    addResizedRowCell(totalCentralTaxFormatted, tblTaxTable, 1, true,1, smallAmountFont);
                }
                // Uses the default cell, so the blank takes this table's padding and right
                // alignment and keeps the next amount under its Amount heading.
                tblTaxTable.addCell("");
                int totalamt51;
                if (centralTaxTotalFormatted!= null) {
                    totalamt51 = centralTaxTotalFormatted.length();
                } else {
                    totalamt51 = 0;
                }
                AppUtils.logDebug("total amount in state_tax amt ::"+centralTaxTotalFormatted+"String assign i s::"+totalamt51);
                // Here the medium font covers only 13 to 15 characters, so a 16-character amount
                // gets the small font.
                if (totalamt51 <=12){
                    addRowCell(centralTaxTotalFormatted, tblTaxTable, 1, true,1,bodyFont);
                }else if (totalamt51 >=13 && totalamt51<=15 ){
                    addResizedRowCell(centralTaxTotalFormatted, tblTaxTable, 1, true,1, mediumAmountFont);
                }else{
                    addResizedRowCell(centralTaxTotalFormatted, tblTaxTable, 1, true,1, smallAmountFont);
                }
                tblTaxTable.addCell("");
                int totalamt52;
                if (centralTaxTotalFormatted!= null) {
                    totalamt52 = centralTaxTotalFormatted.length();
                } else {
                    totalamt52 = 0;
                }
                AppUtils.logDebug("total amount in state_tax amt ::"+centralTaxTotalFormatted+"String assign i s::"+totalamt52);
                if (totalamt52 <=12){
                    addRowCell(centralTaxTotalFormatted, tblTaxTable, 1, true,1,bodyFont);
                }else if (totalamt52 >=13 && totalamt52<=16 ){
                    addResizedRowCell(centralTaxTotalFormatted, tblTaxTable, 1, true,1, mediumAmountFont);
                }else{
                    addResizedRowCell(centralTaxTotalFormatted, tblTaxTable, 1, true,1, smallAmountFont);
                }
                //amount
                int totalamt53;
                if (taxAmountFormatted!= null) {
                    totalamt53 = taxAmountFormatted.length();
                } else {
                    totalamt53 = 0;
                }
                AppUtils.logDebug("total amount in amt ::"+taxAmountFormatted+"String assign i s::"+totalamt53);
                if (totalamt53 <=12){
                    addRowCell(taxAmountFormatted, tblTaxTable, 1, true,1,bodyFont);
                }else if (totalamt53 >=13 && totalamt53<=16 ){
                    addResizedRowCell(taxAmountFormatted, tblTaxTable, 1, true,1, mediumAmountFont);
                }else{
                    addResizedRowCell(taxAmountFormatted, tblTaxTable, 1, true,1, smallAmountFont);
                }

                document.add(tblTaxTable);
                paddingTable=new PdfPTable(1);paddingTable.setWidthPercentage(100f);
                paddingTable.getDefaultCell().setBorder(Rectangle.LEFT + Rectangle.RIGHT);
                // Fills paddingTable with one-space rows bordered left and right. The table is
                // kept in the field and is not added to the document in this method.
                for (rowscount2 = 0; rowscount2 < blankRowsNeeded; rowscount2++) {
                    addRowCell(" ", paddingTable, 0, false, 0,bodyFont);
                }


            } else if (state == 1) {
                tblTaxTable = new PdfPTable(5);
                defaultCell = tblTaxTable.getDefaultCell();
                defaultCell.setHorizontalAlignment(1);
                defaultCell.setVerticalAlignment(1);
                Font itemsFont2 = new Font(Font.FontFamily.HELVETICA, 10f, Font.NORMAL,
                        BaseColor.BLACK);
                try {
                    // Five relative widths matching the five columns: HSN/SAC, Taxable Value, the
                    // Rate/Amount pair under Integrated Tax, and Total Tax Amount.
                    tblTaxTable.setWidths(new int[]{30, 30, 15, 25, 25});
                } catch (DocumentException e) {
                    e.printStackTrace();
                }
                PdfPCell cell1=new PdfPCell(new Phrase("HSN/SAC", itemsFont2));
                cell1.setHorizontalAlignment(1);
                cell1.setRowspan(2);
                tblTaxTable.addCell(cell1);
                PdfPCell cell2=new PdfPCell(new Phrase("Taxable Value", itemsFont2));
                cell2.setHorizontalAlignment(1);
                cell2.setRowspan(2);
                tblTaxTable.addCell(cell2);
                PdfPCell cell4=new PdfPCell(new Phrase("Integrated Tax", itemsFont2));
                cell4.setHorizontalAlignment(1);
                cell4.setColspan(2);
                tblTaxTable.addCell(cell4);
                PdfPCell cell6=new PdfPCell(new Phrase("Total Tax Amount", itemsFont2));
                cell6.setHorizontalAlignment(1);
                cell6.setRowspan(2);
                tblTaxTable.addCell(cell6);
                tblTaxTable.setWidthPercentage(100f);
                // 2nd row
                tblTaxTable.addCell(new Paragraph("Rate", itemsFont2));
                tblTaxTable.addCell(new Paragraph("Amount", itemsFont2));

                tblTaxTable.getDefaultCell().setBorder(Rectangle.LEFT + Rectangle.RIGHT);
                int tablelines2=taxItems.size();

                if (narration!=null && !narration.equals("")){
                    // Both branches use 28, so narration does not change the padding count in this
                    // state. For example, 5 tax lines give 21 rows.
                    integratedPadRows = 28 - (tablelines2 + 2);
                    AppUtils.logDebug("total lines coun with narrationt:: "+blankRowsNeeded);
                }else{
                    integratedPadRows = 28 - (tablelines2 + 2);
                    AppUtils.logDebug("total lines count without narration:: "+blankRowsNeeded);
                }
                int rowsLeft = remainingRows;
                consumeLines(hasBankAccount?2:1);
                tblMain = new PdfPTable(2);
                tblMain.setWidthPercentage(100);
                defaultCell=tblMain.getDefaultCell();
                defaultCell.setHorizontalAlignment(0);
                defaultCell.setVerticalAlignment(2);
                try {
                    tblMain.setWidths(new int[]{50,50});
                } catch (DocumentException e) {
                    e.printStackTrace();
                }
                PdfPTable inner5=new PdfPTable(1);
                inner5.getDefaultCell().setBorder(Rectangle.NO_BORDER);
                inner5.getDefaultCell().setHorizontalAlignment(0);
                inner5.addCell(new Paragraph("Customer's Seals and singnature ",bodyFont));
                signatureTable=new PdfPTable(1);
                signatureTable.getDefaultCell().setBorder(Rectangle.NO_BORDER);
                signatureTable.getDefaultCell().setHorizontalAlignment(2);
                signatureTable.getDefaultCell().setPaddingRight(5f);
                signatureTable.getDefaultCell().setPaddingBottom(4f);
                signatureTable.addCell(new Paragraph("for "+companyName,new Font(Font.FontFamily.HELVETICA, 10f, Font.BOLD)));
                signatureTable.addCell(padLines(""));
                signatureTable.addCell(new Paragraph("Authorised Signatory",bodyFont));

                tblMain.addCell(inner5);
                tblMain.addCell(signatureTable);

                try {
                    document.add(tblMain);
                } catch (DocumentException e) {
                    e.printStackTrace();
                }
                Paragraph conclusionParagraph=new Paragraph("This is a computer Generated Invoice",bodyFont);
                conclusionParagraph.setAlignment(1);
                try {
                    document.add(conclusionParagraph);
                } catch (DocumentException e) {
                    e.printStackTrace();
                }
                document.newPage();
                document.resetPageCount();
                document.topMargin();

                Paragraph Para=new Paragraph("  (Tax Analysis)\n", new Font(Font.FontFamily.HELVETICA,
                        11f, Font.BOLD,BaseColor.BLACK));
                Para.setAlignment(1);
                Para.setSpacingAfter(4.5f);
                document.add(Para);

                tblInvoiceHeader = new PdfPTable(1);
                tblInvoiceHeader.setWidthPercentage(100);
                defaultCell = tblInvoiceHeader.getDefaultCell();
                defaultCell.setHorizontalAlignment(0);
                defaultCell.setVerticalAlignment(2);

                tblInvoiceHeader.getDefaultCell().setBorder(Rectangle.TOP + Rectangle.LEFT + Rectangle.RIGHT);
                Chunk glue = new Chunk(new VerticalPositionMark());
                Phrase phrase = new Phrase();
                phrase.add("Invoice No." + invoiceNo2);
                phrase.add(glue);
                phrase.add("Dated." + invoiceDate);
                tblInvoiceHeader.addCell(phrase);
                addRowCell(String.valueOf(companyName2), tblInvoiceHeader, 2,true, 0, bodyFont);
                addRowCell(String.valueOf(getCompanyInfo2()), tblInvoiceHeader, 2, false, 0,bodyFont);
                addRowCell(String.valueOf(buyerGstin), tblInvoiceHeader, 2, true, 0,bodyFont);
                addRowCell((buildAddress(addressLine1, buyerAddressLine2, buyerAddressLine3, buyerAddressLine4)), tblInvoiceHeader, 2, false, 0,bodyFont);
                try {
                    document.add(tblInvoiceHeader);
                } catch (DocumentException e) {
                    e.printStackTrace();
                }

                for (i = 0; i < taxItems.size(); i++) {
                    final RecordItem gstTaxItem = taxItems.get(i);
                    addTextCell(gstTaxItem.getTitle(), tblTaxTable, 0,false,bodyFont);
                    String mtaxablevalue = formatFloat(Float.parseFloat(String.valueOf(gstTaxItem.getSubtitle())));
                    String integratedAmountText = formatFloat(Float.parseFloat(String.valueOf(gstTaxItem.getCity())));

                    String totalTaxText=formatFloat(Float.parseFloat(String.valueOf(gstTaxItem.getState())));
                    String taxableFormatted;
                    String integratedAmount;
                    String totalTaxAmount;
                    if (AppUtils.containsDecimal(mtaxablevalue)){
                        taxableFormatted=AppUtils.formatDecimalAmount(mtaxablevalue);
                    }else{
                        taxableFormatted=AppUtils.formatIntegerAmount(mtaxablevalue);
                    }
                    if (AppUtils.containsDecimal(integratedAmountText)){
                        integratedAmount=AppUtils.formatDecimalAmount(integratedAmountText);
                    }else{
                        integratedAmount=AppUtils.formatIntegerAmount(integratedAmountText);
                    }
                    if (AppUtils.containsDecimal(totalTaxText)){
                        totalTaxAmount=AppUtils.formatDecimalAmount(totalTaxText);
                    }else{
                        totalTaxAmount=AppUtils.formatIntegerAmount(totalTaxText);
                    }
                    // Four cells plus the title make five per row. totalTaxAmount is printed once, in
                    // the last column.
                    addTextCell(taxableFormatted, tblTaxTable, 1, false,bodyFont);
                    addTextCell(gstTaxItem.getAddress(), tblTaxTable, 1, false,bodyFont);
                    addTextCell(integratedAmount, tblTaxTable, 1, false,bodyFont);
                    addTextCell(totalTaxAmount, tblTaxTable, 1, false,bodyFont);

                }
                try {
                    document.add(tblTaxTable);
                } catch (DocumentException e) {
                    e.printStackTrace();
                }
                tblTaxTable=new PdfPTable(5);tblTaxTable.setWidthPercentage(100);
                defaultCell = tblTaxTable.getDefaultCell();
                defaultCell.setPaddingRight(5f);
                defaultCell.setHorizontalAlignment(2);
                defaultCell.setVerticalAlignment(1);
                try {
                    tblTaxTable.setWidths(new int[]{30, 30, 15, 25, 25});
                } catch (DocumentException e) {
                    e.printStackTrace();
                }
                tblTaxTable.setHorizontalAlignment(6);
                // Five totals cells follow the label. integratedTaxTotal goes under Taxable Value,
                // a blank sits under Rate, and grandTaxTotal goes under both Amount and Total Tax
                // Amount.
                addRowCell("Total", tblTaxTable, 1, true,1,bodyFont);
                String integratedTaxTotalText=String.valueOf(integratedTaxTotal);
                String grandTaxTotalText=String.valueOf(grandTaxTotal);
                String integratedTaxTotalFormatted;
                String grandTaxTotalFormatted;
                if (AppUtils.containsDecimal(integratedTaxTotalText)){
                    integratedTaxTotalFormatted=AppUtils.formatDecimalAmount(integratedTaxTotalText);
                }else{
                    integratedTaxTotalFormatted=AppUtils.formatIntegerAmount(integratedTaxTotalText) ;
                }
                if (AppUtils.containsDecimal(grandTaxTotalText)){
                    grandTaxTotalFormatted=AppUtils.formatDecimalAmount(grandTaxTotalText);
                }else{
                    grandTaxTotalFormatted=AppUtils.formatIntegerAmount(grandTaxTotalText) ;
                }
                addRowCell(integratedTaxTotalFormatted, tblTaxTable, 1, true,1,bodyFont);
                tblTaxTable.addCell(""); addRowCell(grandTaxTotalFormatted, tblTaxTable, 1, true,1,bodyFont);
                addRowCell(grandTaxTotalFormatted, tblTaxTable, 1, true,1,bodyFont);
                try {
                    document.add(tblTaxTable);
                } catch (DocumentException e) {
                    e.printStackTrace();
                }
                paddingTable=new PdfPTable(1);paddingTable.setWidthPercentage(100f);
                paddingTable.getDefaultCell().setBorder(Rectangle.LEFT + Rectangle.RIGHT);
                for (rowscount2 = 0; rowscount2 < integratedPadRows; rowscount2++) {
                    addRowCell(" ", paddingTable, 0, false, 0,bodyFont);
                }

            }else if (state == 0) {
                tblTaxTable = new PdfPTable(2);
                defaultCell = tblTaxTable.getDefaultCell();
                tblTaxTable.setWidthPercentage(100);
                defaultCell.setHorizontalAlignment(1);
                defaultCell.setVerticalAlignment(1);

                Font itemsFont2 = new Font(Font.FontFamily.HELVETICA, 10f, Font.NORMAL,
                        BaseColor.BLACK);
                try {
                    // The relative widths 80:40 give the HSN/SAC column two thirds of the width.
                    tblTaxTable.setWidths(new int[]{80,40});
                } catch (DocumentException e) {
                    e.printStackTrace();
                }
                PdfPCell cell1=new PdfPCell(new Phrase("HSN/SAC", itemsFont2));
                cell1.setHorizontalAlignment(1);
                cell1.setRowspan(2);
                tblTaxTable.addCell(cell1);
                PdfPCell cell6=new PdfPCell(new Phrase("Total Tax Amount", itemsFont2));
                cell6.setHorizontalAlignment(1);
                cell6.setRowspan(2);
                tblTaxTable.addCell(cell6);
                tblTaxTable.getDefaultCell().setBorder(Rectangle.LEFT + Rectangle.RIGHT);
                int tablelines2=taxItems.size();
                // Same budget as the integrated branch: 28 lines minus two header rows and one per
                // item. For example, 3 items leave 23 padding rows.
                int padRows = 28 - (tablelines2 + 2);

                int rowsLeft = remainingRows;
                consumeLines(hasBankAccount?2:1);

                tblMain = new PdfPTable(2);
                tblMain.setWidthPercentage(100);
                defaultCell=tblMain.getDefaultCell();
                defaultCell.setHorizontalAlignment(0);
                defaultCell.setVerticalAlignment(2);
                try {
                    tblMain.setWidths(new int[]{50,50});
                } catch (DocumentException e) {
                    e.printStackTrace();
                }
                PdfPTable inner5=new PdfPTable(1);
                inner5.getDefaultCell().setBorder(Rectangle.NO_BORDER);
                inner5.getDefaultCell().setHorizontalAlignment(0);
                inner5.addCell(new Paragraph("Customer's Seals and singnature ",bodyFont));
                signatureTable=new PdfPTable(1);
                signatureTable.getDefaultCell().setBorder(Rectangle.NO_BORDER);
                signatureTable.getDefaultCell().setHorizontalAlignment(2);
                signatureTable.getDefaultCell().setPaddingRight(5f);
                signatureTable.getDefaultCell().setPaddingBottom(4f);
                signatureTable.addCell(new Paragraph("for "+companyName,new Font(Font.FontFamily.HELVETICA, 10f, Font.BOLD)));
                signatureTable.addCell(padLines(""));
                signatureTable.addCell(new Paragraph("Authorised Signatory",bodyFont));


                tblMain.addCell(inner5);
                tblMain.addCell(signatureTable);

                try {
                    document.add(tblMain);
                } catch (DocumentException e) {
                    e.printStackTrace();
                }
                Paragraph conclusionParagraph=new Paragraph("This is a computer Generated Invoice",bodyFont);
                conclusionParagraph.setAlignment(1);
                try {
                    document.add(conclusionParagraph);
                } catch (DocumentException e) {
                    e.printStackTrace();
                }
                document.newPage();
                document.resetPageCount();
                document.topMargin();

                Paragraph Para=new Paragraph("  (Tax Analysis)\n", new Font(Font.FontFamily.HELVETICA,
                        11f, Font.BOLD,BaseColor.BLACK));
                Para.setAlignment(1);
                Para.setSpacingAfter(4.5f);
                document.add(Para);

                tblInvoiceHeader = new PdfPTable(1);
                tblInvoiceHeader.setWidthPercentage(100);
                defaultCell = tblInvoiceHeader.getDefaultCell();
                defaultCell.setHorizontalAlignment(0);
                defaultCell.setVerticalAlignment(2);

                tblInvoiceHeader.getDefaultCell().setBorder(Rectangle.TOP + Rectangle.LEFT + Rectangle.RIGHT);
                Chunk glue = new Chunk(new VerticalPositionMark());
                Phrase phrase = new Phrase();
                phrase.add("Invoice No." + invoiceNo2);
                phrase.add(glue);
                phrase.add("Dated." + invoiceDate);
                tblInvoiceHeader.addCell(phrase);
                addRowCell(String.valueOf(companyName2), tblInvoiceHeader, 2, true, 0,bodyFont);
                addRowCell(String.valueOf(getCompanyInfo2()), tblInvoiceHeader, 2, false, 0,bodyFont);
                addRowCell(String.valueOf(buyerGstin), tblInvoiceHeader, 2, true, 0,bodyFont);
                addRowCell(String.valueOf(buildAddress(addressLine1, buyerAddressLine2, buyerAddressLine3, buyerAddressLine4)), tblInvoiceHeader, 2, false, 0,bodyFont);
                try {
                    document.add(tblInvoiceHeader);
                } catch (DocumentException e) {
                    e.printStackTrace();
                }

                for (i = 0; i < taxItems.size(); i++) {
                    final RecordItem gstTaxItem = taxItems.get(i);
                    addPlainCell(gstTaxItem.getTitle(), tblTaxTable, 0,false, bodyFont);

                    // Only getState is printed for each item here, under Total Tax Amount.
                    String totalTaxText=formatFloat(Float.parseFloat(String.valueOf(gstTaxItem.getState())));
                    String totalTaxAmount;
                    if (AppUtils.containsDecimal(totalTaxText)){
                        totalTaxAmount=AppUtils.formatDecimalAmount(totalTaxText);
                    }else{
                        totalTaxAmount=AppUtils.formatIntegerAmount(totalTaxText);
                    }
                    addPlainCell(totalTaxAmount, tblTaxTable, 1, false,bodyFont);

                }
                try {
                    document.add(tblTaxTable);
                } catch (DocumentException e) {
                    e.printStackTrace();
                }
                AppUtils.logDebug("the function tablle  will excuted:: "+tblTaxTable);

                tblTaxTable=new PdfPTable(2);tblTaxTable.setWidthPercentage(100);
                defaultCell = tblTaxTable.getDefaultCell();
                defaultCell.setPaddingRight(5f);
                defaultCell.setHorizontalAlignment(2);
                defaultCell.setVerticalAlignment(1);
                try {
                    tblTaxTable.setWidths(new int[]{80,40});
                } catch (DocumentException e) {
                    e.printStackTrace();
                }
                tblTaxTable.setHorizontalAlignment(6);
                // Two cells: the label, then balanceAmount under Total Tax Amount.
                addRowCell("Total", tblTaxTable, 1, true,1,bodyFont);
                String balanceAmountText=String.valueOf(balanceAmount);

                String balanceAmountFormatted;
                if (AppUtils.containsDecimal(balanceAmountText)){
                    balanceAmountFormatted=AppUtils.formatDecimalAmount(balanceAmountText);
                }else{
                    balanceAmountFormatted=AppUtils.formatIntegerAmount(balanceAmountText) ;
                }
                addRowCell(balanceAmountFormatted, tblTaxTable, 1, true,1,bodyFont);
                try {
                    document.add(tblTaxTable);
                } catch (DocumentException e) {
                    e.printStackTrace();
                }
                paddingTable=new PdfPTable(1);paddingTable.setWidthPercentage(100f);
                paddingTable.getDefaultCell().setBorder(Rectangle.LEFT + Rectangle.RIGHT);
                for (rowscount2 = 0; rowscount2 < padRows ; rowscount2++) {
                    addRowCell(" ", paddingTable, 0, false, 0,bodyFont);
                }
            }

        }

        // Builds the tax summary table: 2 = central and state tax, 1 = integrated tax, 0 = total tax only.
        private void buildTable(int taxKind) {
            // Only the values 2, 1 and 0 build a table. Any other value adds nothing and leaves
            // footerTable as it was.
            if (taxKind == 2) {
                PdfPTable pdfPTable = new PdfPTable(7);
                // The shared defaultCell field is rebound to this table's default cell, so the
                // alignment settings that follow apply to this table only. Every later table
                // rebinds it the same way.
                SalesOrderPdf.this.defaultCell = pdfPTable.getDefaultCell();
                SalesOrderPdf.this.defaultCell.setHorizontalAlignment(1);
                SalesOrderPdf.this.defaultCell.setVerticalAlignment(1);
                // Style 0 is NORMAL. Header labels use plain 10-point black Helvetica.
                Font font2 = new Font(Font.FontFamily.HELVETICA, 10.0f, Font.NORMAL, BaseColor.BLACK);
                try {
                    // The relative widths sum to 153, so the taxable value column gets 25/153,
                    // about 16% of the width. The total tax column gets 30/153, about 20%. These
                    // shares are why the font-size thresholds below differ by column.
                    pdfPTable.setWidths(new int[]{28, 25, 15, 20, 15, 20, 30});
                } catch (DocumentException e) {
                    e.printStackTrace();
                }
                // Header cell order matters. HSN/SAC, taxable value and total span two rows, while
                // the two tax names span two columns. The four Rate/Amount cells added next then
                // fill the second header row under the tax names, for 2 + 2 + 2 + 1 = 7 columns.
                PdfPCell pdfPCell = new PdfPCell(new Phrase("HSN/SAC", font2));
                pdfPCell.setHorizontalAlignment(1);
                pdfPCell.setRowspan(2);
                pdfPTable.addCell(pdfPCell);
                PdfPCell pdfPCell2 = new PdfPCell(new Phrase("Taxable Value", font2));
                pdfPCell2.setHorizontalAlignment(1);
                pdfPCell2.setRowspan(2);
                pdfPTable.addCell(pdfPCell2);
                PdfPCell pdfPCell3 = new PdfPCell(new Phrase("Central Tax", font2));
                pdfPCell3.setHorizontalAlignment(1);
                pdfPCell3.setColspan(2);
                pdfPTable.addCell(pdfPCell3);
                PdfPCell pdfPCell4 = new PdfPCell(new Phrase("State Tax", font2));
                pdfPCell4.setHorizontalAlignment(1);
                pdfPCell4.setColspan(2);
                pdfPTable.addCell(pdfPCell4);
                PdfPCell pdfPCell5 = new PdfPCell(new Phrase("Total Tax Amount", font2));
                pdfPCell5.setHorizontalAlignment(1);
                pdfPCell5.setRowspan(2);
                pdfPTable.addCell(pdfPCell5);
                pdfPTable.setWidthPercentage(100.0f);
                pdfPTable.addCell(new Paragraph("Rate", font2));
                pdfPTable.addCell(new Paragraph("Amount", font2));
                pdfPTable.addCell(new Paragraph("Rate", font2));
                pdfPTable.addCell(new Paragraph("Amount", font2));
                // Border value 12 is LEFT (4) plus RIGHT (8) in iText's Rectangle flags. Body rows
                // therefore get only vertical side lines, so the rows read as one continuous
                // column block.
                pdfPTable.getDefaultCell().setBorder(12);
                int size = centralAndStateTaxLines.size();
                AppUtils.logDebug("total lines count:: " + size);
                StringBuilder sb;
                String str;
                // A null narration and an empty narration are treated the same and select the
                // smaller row budget.
                if (narration == null || narration.equals("")) {
                    // Blank filler rows pad the tax block to a fixed height. The budget is 8 rows
                    // without a narration and 9 with one, minus the data lines and the two header
                    // rows. For example, 3 lines without a narration gives 8 - (3 + 2) = 3 blank
                    // rows. With 6 or more lines the count is zero or negative, and the filler
                    // loop below adds nothing.
                    blankRowsNeeded = 8 - (size + 2);
                    sb = new StringBuilder();
                    str = "total lines count without narration:: ";
                } else {
                    // A narration raises the budget by one row, so 3 lines with a narration give 9
                    // - (3 + 2) = 4 blank rows.
                    blankRowsNeeded = 9 - (size + 2);
                    sb = new StringBuilder();
                    str = "total lines coun with narrationt:: ";
                }
                AppUtils.logDebug(sb.append(str).append(blankRowsNeeded).toString());
                for (int lineIndex = 0; lineIndex < centralAndStateTaxLines.size(); lineIndex++) {
                    // Reaching the seventh tax line ends the current page. The signature block and
                    // the computer-generated notice are written first, then a new page starts with
                    // the invoice header repeated.
                    if (lineIndex == 6) {
                        // Close the page with the signature block and repeat the invoice header on a new page.
                        addLabelledDeclaration(SalesOrderPdf.this.hasBankAccount ? 2 : 1);
                        PdfPTable pdfPTable2 = new PdfPTable(2);
                        pdfPTable2.setWidthPercentage(100.0f);
                        SalesOrderPdf.this.defaultCell = pdfPTable2.getDefaultCell();
                        SalesOrderPdf.this.defaultCell.setHorizontalAlignment(0);
                        SalesOrderPdf.this.defaultCell.setVerticalAlignment(2);
                        try {
                            pdfPTable2.setWidths(new int[]{50, 50});
                        } catch (DocumentException e2) {
                            e2.printStackTrace();
                        }
                        PdfPTable pdfPTable3 = new PdfPTable(1);
                        pdfPTable3.getDefaultCell().setBorder(Rectangle.NO_BORDER);
                        pdfPTable3.getDefaultCell().setHorizontalAlignment(0);
                        pdfPTable3.addCell(new Paragraph("Customer's Seal and Signature:", bodyFont));
                        signatureTable = new PdfPTable(1);
                        signatureTable.getDefaultCell().setBorder(Rectangle.NO_BORDER);
                        signatureTable.getDefaultCell().setHorizontalAlignment(2);
                        signatureTable.getDefaultCell().setPaddingRight(5.0f);
                        signatureTable.getDefaultCell().setPaddingBottom(4.0f);
                        // Font style 1 is BOLD, so the company line is bold 10-point Helvetica.
                        signatureTable.addCell(new Paragraph("for " + companyName, new Font(Font.FontFamily.HELVETICA, 10.0f, 1)));
                        // The padded cell leaves space between the company line and the signatory
                        // label for a handwritten signature.
                        signatureTable.addCell(padLines(""));
                        signatureTable.addCell(new Paragraph("Authorised Signatory", boldFont3));
                        pdfPTable2.addCell(pdfPTable3);
                        pdfPTable2.addCell(signatureTable);
                        try {
                            document.add(pdfPTable2);
                        } catch (DocumentException e3) {
                            e3.printStackTrace();
                        }
                        Paragraph paragraph = new Paragraph("This is a computer Generated Invoice", bodyFont);
                        paragraph.setAlignment(1);
                        try {
                            document.add(paragraph);
                        } catch (DocumentException e4) {
                            e4.printStackTrace();
                        }
                        // The page break comes after the signature and notice, so each finished
                        // page carries its own sign-off before the header repeats.
                        document.newPage();
                        PdfPTable pdfPTable4 = new PdfPTable(1);
                        pdfPTable4.setWidthPercentage(100.0f);
                        SalesOrderPdf.this.defaultCell = pdfPTable4.getDefaultCell();
                        SalesOrderPdf.this.defaultCell.setHorizontalAlignment(0);
                        SalesOrderPdf.this.defaultCell.setVerticalAlignment(2);
                        // Border value 13 is TOP (1) plus LEFT (4) plus RIGHT (8). The repeated
                        // header opens the new page with a top rule and side lines but no bottom
                        // line.
                        pdfPTable4.getDefaultCell().setBorder(13);
                        // A chunk built on a VerticalPositionMark acts as glue. It pushes the date
                        // text to the right edge of the same cell as the invoice number.
                        Chunk chunk2 = new Chunk(new VerticalPositionMark());
                        Phrase phrase2 = new Phrase();
                        phrase2.add("Invoice No." + invoiceNo2);
                        phrase2.add(chunk2);
                        phrase2.add("Dated." + invoiceDate);
                        pdfPTable4.addCell(phrase2);
                        // String.valueOf turns a null field into the literal text "null" instead
                        // of failing, so missing header values print that way.
                        addBorderedCell(String.valueOf(companyName2), pdfPTable4, 2, true, 0, bodyFont);
                        addBorderedCell(String.valueOf(getCompanyInfo2()), pdfPTable4, 2, false, 0, bodyFont);
                        addBorderedCell(String.valueOf(buyerGstin), pdfPTable4, 2, true, 0, bodyFont);
                        addBorderedCell(String.valueOf(buildAddress(addressLine1, buyerAddressLine2, buyerAddressLine3, buyerAddressLine4)), pdfPTable4, 2, false, 0, bodyFont);
                        try {
                            document.add(pdfPTable4);
                        } catch (DocumentException e5) {
                            e5.printStackTrace();
                        }
                    } else {
                        RecordItem recordItem = centralAndStateTaxLines.get(lineIndex);
                        addStateTaxCell(recordItem.getTitle(), pdfPTable, 0, false, bodyFont);
                        // The subtitle must be numeric text. A null value becomes the text "null",
                        // which Float.parseFloat rejects with a NumberFormatException that is not
                        // caught here. A float also keeps only about seven significant digits.
                        String taxableText = formatAmount(Float.parseFloat(String.valueOf(recordItem.getSubtitle())));
                        // If the formatted text holds an exponent marker, the raw subtitle is
                        // shown instead of the exponent form.
                        if (taxableText.contains("e+")) {
                            taxableText = String.valueOf(recordItem.getSubtitle());
                        }
                        String formatDecimalAmount = AppUtils.containsDecimal(taxableText) ? AppUtils.formatDecimalAmount(taxableText) : AppUtils.formatIntegerAmount(taxableText);
                        AppUtils.logDebug("main value is censat.taxablevalue()::" + formatDecimalAmount);
                        int length = 0;
                        // The formatters may return null. Length then counts as 0, which selects
                        // the body font.
                        if (formatDecimalAmount != null) {
                            try {
                                length = formatDecimalAmount.length();
                            } catch (Exception e6) {
                                e6.printStackTrace();
                            }
                        }
                        AppUtils.logDebug("main value is censat.tax_value()::" + length);
                        // The taxable value keeps the body font up to 15 characters. From 16 to 19
                        // characters it uses the medium font, and beyond that the small font, so
                        // long amounts stay in the column.
                        if (length <= 15) {
                            addStateTaxCell(formatDecimalAmount, pdfPTable, 1, false, bodyFont);
                        } else {
                            addStateTaxCellSmall(formatDecimalAmount, pdfPTable, 1, false, length >= 16 && length <= 19 ? mediumAmountFont2 : smallAmountFont2);
                        }
                        addStateTaxCell(recordItem.getAddress(), pdfPTable, 1, false, bodyFont);
                        String centralAmountText = formatAmount(Float.parseFloat(String.valueOf(recordItem.getCity())));
                        String stateAmountText = formatAmount(Float.parseFloat(String.valueOf(recordItem.getStateAmount())));
                        String totalTaxText = formatAmount(Float.parseFloat(String.valueOf(recordItem.getCountry())));
                        if (centralAmountText.contains("e+")) {
                            centralAmountText = String.valueOf(recordItem.getCity());
                        }
                        if (stateAmountText.contains("e+")) {
                            stateAmountText = String.valueOf(recordItem.getStateAmount());
                        }
                        if (totalTaxText.contains("e+")) {
                            totalTaxText = String.valueOf(recordItem.getCountry());
                        }
                        String formatDecimalAmount2 = AppUtils.containsDecimal(centralAmountText) ? AppUtils.formatDecimalAmount(centralAmountText) : AppUtils.formatIntegerAmount(centralAmountText);
                        String formatDecimalAmount3 = AppUtils.containsDecimal(stateAmountText) ? AppUtils.formatDecimalAmount(stateAmountText) : AppUtils.formatIntegerAmount(stateAmountText);
                        String formatDecimalAmount4 = AppUtils.containsDecimal(totalTaxText) ? AppUtils.formatDecimalAmount(totalTaxText) : AppUtils.formatIntegerAmount(totalTaxText);
                        // A null formatted value counts as length 0 and keeps the body font.
                        int length2 = formatDecimalAmount2 != null ? formatDecimalAmount2.length() : 0;
                        // The central amount column is narrower (20/153), so the font steps down
                        // after 12 characters. From 13 to 16 characters it uses medium, and above
                        // that small.
                        if (length2 <= 12) {
                            addStateTaxCell(formatDecimalAmount2, pdfPTable, 1, false, bodyFont);
                        } else {
                            addStateTaxCellSmall(formatDecimalAmount2, pdfPTable, 1, false, length2 >= 13 && length2 <= 16 ? mediumAmountFont2 : smallAmountFont2);
                        }
                        addStateTaxCell(recordItem.getState(), pdfPTable, 1, false, bodyFont);
                        int length3 = formatDecimalAmount3 != null ? formatDecimalAmount3.length() : 0;
                        if (length3 <= 12) {
                            addStateTaxCell(formatDecimalAmount3, pdfPTable, 1, false, bodyFont);
                        } else {
                            addStateTaxCellSmall(formatDecimalAmount3, pdfPTable, 1, false, length3 >= 13 && length3 <= 16 ? mediumAmountFont2 : smallAmountFont2);
                        }
                        int length4 = formatDecimalAmount4 != null ? formatDecimalAmount4.length() : 0;
                        // The total tax column is the widest (30/153), so it allows up to 18
                        // characters before shrinking. From 19 to 24 characters it uses
                        // totalAmountFont, and beyond that smallAmountFont.
                        if (length4 <= 18) {
                            addStateTaxCell(formatDecimalAmount4, pdfPTable, 1, false, bodyFont);
                        } else {
                            addStateTaxCellSmall(formatDecimalAmount4, pdfPTable, 1, false, length4 >= 19 && length4 <= 24 ? totalAmountFont : smallAmountFont);
                        }
                    }
                }
                try {
                    document.add(pdfPTable);
                } catch (DocumentException e7) {
                    e7.printStackTrace();
                }
                // The totals row reuses the detail table's widths so each total sits under its own
                // column.
                PdfPTable pdfPTable5 = new PdfPTable(7);
                pdfPTable5.setWidthPercentage(100.0f);
                SalesOrderPdf.this.defaultCell = pdfPTable5.getDefaultCell();
                SalesOrderPdf.this.defaultCell.setPaddingRight(5.0f);
                SalesOrderPdf.this.defaultCell.setHorizontalAlignment(2);
                SalesOrderPdf.this.defaultCell.setVerticalAlignment(1);
                try {
                    pdfPTable5.setWidths(new int[]{28, 25, 15, 20, 15, 20, 30});
                } catch (DocumentException e8) {
                    e8.printStackTrace();
                }
                // The totals table is added right after the detail table, so the two read as one
                // grid.
                pdfPTable5.setHorizontalAlignment(6);
                // Totals row order: label, taxable total, empty rate, central amount, empty rate,
                // state amount, total tax. The empty addCell calls keep the amounts aligned under
                // the Amount columns.
                addBorderedCell("Total", pdfPTable5, 1, true, 1, bodyFont);
                String valueOf = String.valueOf(totalCentralTax);
                String valueOf2 = String.valueOf(centralTaxTotal);
                String valueOf3 = String.valueOf(taxAmount);
                String formatDecimalAmount5 = AppUtils.containsDecimal(valueOf) ? AppUtils.formatDecimalAmount(valueOf) : AppUtils.formatIntegerAmount(valueOf);
                String formatDecimalAmount6 = AppUtils.containsDecimal(valueOf2) ? AppUtils.formatDecimalAmount(valueOf2) : AppUtils.formatIntegerAmount(valueOf2);
                String formatDecimalAmount7 = AppUtils.containsDecimal(valueOf3) ? AppUtils.formatDecimalAmount(valueOf3) : AppUtils.formatIntegerAmount(valueOf3);
                int length5 = formatDecimalAmount5 != null ? formatDecimalAmount5.length() : 0;
                if (length5 <= 12) {
                    addBorderedCell(formatDecimalAmount5, pdfPTable5, 1, true, 1, bodyFont);
                } else {
                    // The comparison is written in reverse: lengths 13 to 16 get mediumAmountFont,
                    // and anything longer gets smallAmountFont.
                    addBorderedCellSmall(formatDecimalAmount5, pdfPTable5, 1, true, 1, (length5 < 13 || length5 > 16) ? smallAmountFont : mediumAmountFont);
                }
                // An empty cell under the central Rate column keeps the seven-column grid aligned.
                pdfPTable5.addCell("");
                int length6 = formatDecimalAmount6 != null ? formatDecimalAmount6.length() : 0;
                if (length6 <= 12) {
                    addBorderedCell(formatDecimalAmount6, pdfPTable5, 1, true, 1, bodyFont);
                } else {
                    addBorderedCellSmall(formatDecimalAmount6, pdfPTable5, 1, true, 1, (length6 < 13 || length6 > 16) ? smallAmountFont : mediumAmountFont);
                }
                // An empty cell under the state Rate column.
                pdfPTable5.addCell("");
                int length7 = formatDecimalAmount6 != null ? formatDecimalAmount6.length() : 0;
                if (length7 <= 12) {
                    addBorderedCell(formatDecimalAmount6, pdfPTable5, 1, true, 1, bodyFont);
                } else {
                    addBorderedCellSmall(formatDecimalAmount6, pdfPTable5, 1, true, 1, (length7 < 13 || length7 > 16) ? smallAmountFont : mediumAmountFont);
                }
                int length8 = formatDecimalAmount7 != null ? formatDecimalAmount7.length() : 0;
                if (length8 <= 18) {
                    addBorderedCell(formatDecimalAmount7, pdfPTable5, 1, true, 1, bodyFont);
                } else {
                    // Lengths 19 to 24 get totalAmountFont, and anything longer gets
                    // totalSmallestFont.
                    addBorderedCellSmall(formatDecimalAmount7, pdfPTable5, 1, true, 1, (length8 < 19 || length8 > 24) ? totalSmallestFont : totalAmountFont);
                }
                try {
                    document.add(pdfPTable5);
                } catch (DocumentException e9) {
                    e9.printStackTrace();
                }
                // footerTable is kept in a field. This method only fills it with blank bordered
                // rows and does not add it to the document.
                footerTable = new PdfPTable(1);
                footerTable.setWidthPercentage(100.0f);
                footerTable.getDefaultCell().setBorder(12);
                // A zero or negative budget skips the loop, so no filler is added when the lines
                // already fill the block.
                for (int row = 0; row < blankRowsNeeded; row++) {
                    addBorderedCell(" ", footerTable, 0, false, 0, bodyFont);
                }
            } else if (taxKind == 1) {
                PdfPTable pdfPTable6 = new PdfPTable(5);
                SalesOrderPdf.this.defaultCell = pdfPTable6.getDefaultCell();
                SalesOrderPdf.this.defaultCell.setHorizontalAlignment(1);
                SalesOrderPdf.this.defaultCell.setVerticalAlignment(1);
                Font font3 = new Font(Font.FontFamily.HELVETICA, 10.0f, Font.NORMAL, BaseColor.BLACK);
                try {
                    pdfPTable6.setWidths(new int[]{30, 30, 15, 25, 25});
                } catch (DocumentException e10) {
                    e10.printStackTrace();
                }
                // Same two-row header as the seven-column table. Here a single tax name spans the
                // Rate/Amount pair, giving 2 + 2 + 1 = 5 columns.
                PdfPCell pdfPCell6 = new PdfPCell(new Phrase("HSN/SAC", font3));
                pdfPCell6.setHorizontalAlignment(1);
                pdfPCell6.setRowspan(2);
                pdfPTable6.addCell(pdfPCell6);
                PdfPCell pdfPCell7 = new PdfPCell(new Phrase("Taxable Value", font3));
                pdfPCell7.setHorizontalAlignment(1);
                pdfPCell7.setRowspan(2);
                pdfPTable6.addCell(pdfPCell7);
                PdfPCell pdfPCell8 = new PdfPCell(new Phrase("Integrated Tax", font3));
                pdfPCell8.setHorizontalAlignment(1);
                pdfPCell8.setColspan(2);
                pdfPTable6.addCell(pdfPCell8);
                PdfPCell pdfPCell9 = new PdfPCell(new Phrase("Total Tax Amount", font3));
                pdfPCell9.setHorizontalAlignment(1);
                pdfPCell9.setRowspan(2);
                pdfPTable6.addCell(pdfPCell9);
                pdfPTable6.setWidthPercentage(100.0f);
                pdfPTable6.addCell(new Paragraph("Rate", font3));
                pdfPTable6.addCell(new Paragraph("Amount", font3));
                pdfPTable6.getDefaultCell().setBorder(12);
                int size2 = taxItems.size();
                StringBuilder sb2;
                String str;
                if (narration == null || narration.equals("")) {
                    // This uses the same row budget as the central and state case but stores it in
                    // integratedBlankRows, which drives the filler loop of this branch. For example, 2
                    // items with a narration give 9 - (2 + 2) = 5.
                    integratedBlankRows = 8 - (size2 + 2);
                    sb2 = new StringBuilder();
                    str = "total lines count without narration:: ";
                } else {
                    integratedBlankRows = 9 - (size2 + 2);
                    sb2 = new StringBuilder();
                    str = "total lines coun with narrationt:: ";
                }
                AppUtils.logDebug(sb2.append(str).append(blankRowsNeeded).toString());
                for (int lineIndex = 0; lineIndex < taxItems.size(); lineIndex++) {
                    if (lineIndex == 6) {
                        // Close the page with the signature block and repeat the invoice header on a new page.
                        addLabelledDeclaration(SalesOrderPdf.this.hasBankAccount ? 2 : 1);
                        PdfPTable pdfPTable7 = new PdfPTable(2);
                        pdfPTable7.setWidthPercentage(100.0f);
                        SalesOrderPdf.this.defaultCell = pdfPTable7.getDefaultCell();
                        SalesOrderPdf.this.defaultCell.setHorizontalAlignment(0);
                        SalesOrderPdf.this.defaultCell.setVerticalAlignment(2);
                        try {
                            pdfPTable7.setWidths(new int[]{50, 50});
                        } catch (DocumentException e11) {
                            e11.printStackTrace();
                        }
                        PdfPTable pdfPTable8 = new PdfPTable(1);
                        pdfPTable8.getDefaultCell().setBorder(Rectangle.NO_BORDER);
                        pdfPTable8.getDefaultCell().setHorizontalAlignment(0);
                        pdfPTable8.addCell(new Paragraph("Customer's Seal and Signature:", bodyFont));
                        signatureTable = new PdfPTable(1);
                        signatureTable.getDefaultCell().setBorder(Rectangle.NO_BORDER);
                        signatureTable.getDefaultCell().setHorizontalAlignment(2);
                        signatureTable.getDefaultCell().setPaddingRight(5.0f);
                        signatureTable.getDefaultCell().setPaddingBottom(4.0f);
                        signatureTable.addCell(new Paragraph("for " + companyName, new Font(Font.FontFamily.HELVETICA, 10.0f, 1)));
                        signatureTable.addCell(padLines(""));
                        signatureTable.addCell(new Paragraph("Authorised Signatory", boldFont3));
                        pdfPTable7.addCell(pdfPTable8);
                        pdfPTable7.addCell(signatureTable);
                        try {
                            document.add(pdfPTable7);
                        } catch (DocumentException e12) {
                            e12.printStackTrace();
                        }
                        Paragraph paragraph2 = new Paragraph("This is a computer Generated Invoice", bodyFont);
                        paragraph2.setAlignment(1);
                        try {
                            document.add(paragraph2);
                        } catch (DocumentException e13) {
                            e13.printStackTrace();
                        }
                        document.newPage();
                        PdfPTable pdfPTable9 = new PdfPTable(1);
                        pdfPTable9.setWidthPercentage(100.0f);
                        SalesOrderPdf.this.defaultCell = pdfPTable9.getDefaultCell();
                        SalesOrderPdf.this.defaultCell.setHorizontalAlignment(0);
                        SalesOrderPdf.this.defaultCell.setVerticalAlignment(2);
                        pdfPTable9.getDefaultCell().setBorder(13);
                        Chunk chunk3 = new Chunk(new VerticalPositionMark());
                        Phrase phrase3 = new Phrase();
                        phrase3.add("Invoice No." + invoiceNo2);
                        phrase3.add(chunk3);
                        phrase3.add("Dated." + invoiceDate);
                        pdfPTable9.addCell(phrase3);
                        addBorderedCell(String.valueOf(companyName2), pdfPTable9, 2, true, 0, bodyFont);
                        addBorderedCell(String.valueOf(getCompanyInfo2()), pdfPTable9, 2, false, 0, bodyFont);
                        addBorderedCell(String.valueOf(buyerGstin), pdfPTable9, 2, true, 0, bodyFont);
                        addBorderedCell(String.valueOf(buildAddress(addressLine1, buyerAddressLine2, buyerAddressLine3, buyerAddressLine4)), pdfPTable9, 2, false, 0, bodyFont);
                        try {
                            document.add(pdfPTable9);
                        } catch (DocumentException e14) {
                            e14.printStackTrace();
                        }
                    } else {
                        RecordItem recordItem = taxItems.get(lineIndex);
                        addTaxCell(recordItem.getTitle(), pdfPTable6, 0, false, bodyFont);
                        // These three getters must return non-null numeric text. Float.parseFloat
                        // throws NullPointerException on null and NumberFormatException on other
                        // text, and neither is caught here. This branch has no exponent fallback.
                        String taxableText = formatAmount(Float.parseFloat(recordItem.getSubtitle()));
                        String integratedAmountText = formatAmount(Float.parseFloat(recordItem.getCity()));
                        String totalTaxText = formatAmount(Float.parseFloat(recordItem.getState()));
                        String formatDecimalAmount8 = AppUtils.containsDecimal(taxableText) ? AppUtils.formatDecimalAmount(taxableText) : AppUtils.formatIntegerAmount(taxableText);
                        String formatDecimalAmount9 = AppUtils.containsDecimal(integratedAmountText) ? AppUtils.formatDecimalAmount(integratedAmountText) : AppUtils.formatIntegerAmount(integratedAmountText);
                        String formatDecimalAmount10 = AppUtils.containsDecimal(totalTaxText) ? AppUtils.formatDecimalAmount(totalTaxText) : AppUtils.formatIntegerAmount(totalTaxText);
                        addTaxCell(formatDecimalAmount8, pdfPTable6, 1, false, bodyFont);
                        addTaxCell(recordItem.getAddress(), pdfPTable6, 1, false, bodyFont);
                        addTaxCell(formatDecimalAmount9, pdfPTable6, 1, false, bodyFont);
                        addTaxCell(formatDecimalAmount10, pdfPTable6, 1, false, bodyFont);
                    }
                }
                try {
                    document.add(pdfPTable6);
                } catch (DocumentException e15) {
                    e15.printStackTrace();
                }
                // The widths match the five-column detail table so the totals line up.
                PdfPTable pdfPTable10 = new PdfPTable(5);
                pdfPTable10.setWidthPercentage(100.0f);
                SalesOrderPdf.this.defaultCell = pdfPTable10.getDefaultCell();
                SalesOrderPdf.this.defaultCell.setPaddingRight(5.0f);
                SalesOrderPdf.this.defaultCell.setHorizontalAlignment(2);
                SalesOrderPdf.this.defaultCell.setVerticalAlignment(1);
                try {
                    pdfPTable10.setWidths(new int[]{30, 30, 15, 25, 25});
                } catch (DocumentException e16) {
                    e16.printStackTrace();
                }
                pdfPTable10.setHorizontalAlignment(6);
                addBorderedCell("Total", pdfPTable10, 1, true, 1, bodyFont);
                String valueOf4 = String.valueOf(integratedTaxTotal);
                String valueOf5 = String.valueOf(grandTaxTotal);
                String formatDecimalAmount11 = AppUtils.containsDecimal(valueOf4) ? AppUtils.formatDecimalAmount(valueOf4) : AppUtils.formatIntegerAmount(valueOf4);
                String formatDecimalAmount12 = AppUtils.containsDecimal(valueOf5) ? AppUtils.formatDecimalAmount(valueOf5) : AppUtils.formatIntegerAmount(valueOf5);
                // Order: label, taxable total, empty rate cell, tax amount, total tax. In
                // integrated-only mode the same grand tax total fills both the tax amount and the
                // total columns.
                addBorderedCell(formatDecimalAmount11, pdfPTable10, 1, true, 1, bodyFont);
                // An empty cell under the integrated Rate column.
                pdfPTable10.addCell("");
                addBorderedCell(formatDecimalAmount12, pdfPTable10, 1, true, 1, bodyFont);
                addBorderedCell(formatDecimalAmount12, pdfPTable10, 1, true, 1, bodyFont);
                try {
                    document.add(pdfPTable10);
                } catch (DocumentException e17) {
                    e17.printStackTrace();
                }
                footerTable = new PdfPTable(1);
                footerTable.setWidthPercentage(100.0f);
                footerTable.getDefaultCell().setBorder(12);
                for (int row = 0; row < integratedBlankRows; row++) {
                    addBorderedCell(" ", footerTable, 0, false, 0, bodyFont);
                }
            } else if (taxKind == 0) {
                PdfPTable pdfPTable11 = new PdfPTable(2);
                SalesOrderPdf.this.defaultCell = pdfPTable11.getDefaultCell();
                pdfPTable11.setWidthPercentage(100.0f);
                SalesOrderPdf.this.defaultCell.setHorizontalAlignment(1);
                SalesOrderPdf.this.defaultCell.setVerticalAlignment(1);
                Font font4 = new Font(Font.FontFamily.HELVETICA, 10.0f, Font.NORMAL, BaseColor.BLACK);
                try {
                    // An 80:40 split gives the HSN/SAC column two thirds of the width and the tax
                    // column one third.
                    pdfPTable11.setWidths(new int[]{80, 40});
                } catch (DocumentException e18) {
                    e18.printStackTrace();
                }
                // Both header cells span two rows, so with two columns the header takes two full
                // rows before the data. This is why the row budget subtracts 2.
                PdfPCell pdfPCell10 = new PdfPCell(new Phrase("HSN/SAC", font4));
                pdfPCell10.setHorizontalAlignment(1);
                pdfPCell10.setRowspan(2);
                pdfPTable11.addCell(pdfPCell10);
                PdfPCell pdfPCell11 = new PdfPCell(new Phrase("Total Tax Amount", font4));
                pdfPCell11.setHorizontalAlignment(1);
                pdfPCell11.setRowspan(2);
                pdfPTable11.addCell(pdfPCell11);
                pdfPTable11.getDefaultCell().setBorder(12);
                int size3 = taxItems.size();
                // This mode has no narration check, so the budget is always 8 rows. For example, 4
                // items give 8 - (4 + 2) = 2 filler rows, and 6 or more items give none.
                int blankRows = 8 - (size3 + 2);
                for (int lineIndex = 0; lineIndex < taxItems.size(); lineIndex++) {
                    if (lineIndex == 6) {
                        // Close the page with the signature block and repeat the invoice header on a new page.
                        addLabelledDeclaration(SalesOrderPdf.this.hasBankAccount ? 2 : 1);
                        PdfPTable pdfPTable12 = new PdfPTable(2);
                        pdfPTable12.setWidthPercentage(100.0f);
                        SalesOrderPdf.this.defaultCell = pdfPTable12.getDefaultCell();
                        SalesOrderPdf.this.defaultCell.setHorizontalAlignment(0);
                        SalesOrderPdf.this.defaultCell.setVerticalAlignment(2);
                        try {
                            pdfPTable12.setWidths(new int[]{50, 50});
                        } catch (DocumentException e19) {
                            e19.printStackTrace();
                        }
                        PdfPTable pdfPTable13 = new PdfPTable(1);
                        pdfPTable13.getDefaultCell().setBorder(Rectangle.NO_BORDER);
                        pdfPTable13.getDefaultCell().setHorizontalAlignment(0);
                        pdfPTable13.addCell(new Paragraph("Customer's Seal and Signature:", bodyFont));
                        signatureTable = new PdfPTable(1);
                        signatureTable.getDefaultCell().setBorder(Rectangle.NO_BORDER);
                        signatureTable.getDefaultCell().setHorizontalAlignment(2);
                        signatureTable.getDefaultCell().setPaddingRight(5.0f);
                        signatureTable.getDefaultCell().setPaddingBottom(4.0f);
                        signatureTable.addCell(new Paragraph("for " + companyName, new Font(Font.FontFamily.HELVETICA, 10.0f, 1)));
                        signatureTable.addCell(padLines(""));
                        signatureTable.addCell(new Paragraph("Authorised Signatory", boldFont3));
                        pdfPTable12.addCell(pdfPTable13);
                        pdfPTable12.addCell(signatureTable);
                        try {
                            document.add(pdfPTable12);
                        } catch (DocumentException e20) {
                            e20.printStackTrace();
                        }
                        Paragraph paragraph3 = new Paragraph("This is a computer Generated Invoice", bodyFont);
                        paragraph3.setAlignment(1);
                        try {
                            document.add(paragraph3);
                        } catch (DocumentException e21) {
                            e21.printStackTrace();
                        }
                        document.newPage();
                        PdfPTable pdfPTable14 = new PdfPTable(1);
                        pdfPTable14.setWidthPercentage(100.0f);
                        SalesOrderPdf.this.defaultCell = pdfPTable14.getDefaultCell();
                        SalesOrderPdf.this.defaultCell.setHorizontalAlignment(0);
                        SalesOrderPdf.this.defaultCell.setVerticalAlignment(2);
                        pdfPTable14.getDefaultCell().setBorder(13);
                        Chunk chunk4 = new Chunk(new VerticalPositionMark());
                        Phrase phrase4 = new Phrase();
                        phrase4.add("Invoice No." + invoiceNo2);
                        phrase4.add(chunk4);
                        phrase4.add("Dated." + invoiceDate);
                        pdfPTable14.addCell(phrase4);
                        addBorderedCell(String.valueOf(companyName2), pdfPTable14, 2, true, 0, bodyFont);
                        addBorderedCell(String.valueOf(getCompanyInfo2()), pdfPTable14, 2, false, 0, bodyFont);
                        addBorderedCell(String.valueOf(buyerGstin), pdfPTable14, 2, true, 0, bodyFont);
                        addBorderedCell(String.valueOf(buildAddress(addressLine1, buyerAddressLine2, buyerAddressLine3, buyerAddressLine4)), pdfPTable14, 2, false, 0, bodyFont);
                        try {
                            document.add(pdfPTable14);
                        } catch (DocumentException e22) {
                            e22.printStackTrace();
                        }
                    } else {
                        RecordItem recordItem = taxItems.get(lineIndex);
                        addTaxCell(recordItem.getTitle(), pdfPTable11, 0, false, bodyFont);
                        // In total-only mode the per-line figure comes from getState, the same
                        // getter that feeds the total tax column in integrated mode.
                        String totalTaxText = formatAmount(Float.parseFloat(String.valueOf(recordItem.getState())));
                        addTaxCell(AppUtils.containsDecimal(totalTaxText) ? AppUtils.formatDecimalAmount(totalTaxText) : AppUtils.formatIntegerAmount(totalTaxText), pdfPTable11, 1, false, bodyFont);
                    }
                }
                try {
                    document.add(pdfPTable11);
                } catch (DocumentException e23) {
                    e23.printStackTrace();
                }
                // Same 80:40 split as the detail table, so the total sits under the tax column.
                PdfPTable pdfPTable15 = new PdfPTable(2);
                pdfPTable15.setWidthPercentage(100.0f);
                SalesOrderPdf.this.defaultCell = pdfPTable15.getDefaultCell();
                SalesOrderPdf.this.defaultCell.setPaddingRight(5.0f);
                SalesOrderPdf.this.defaultCell.setHorizontalAlignment(2);
                SalesOrderPdf.this.defaultCell.setVerticalAlignment(1);
                try {
                    pdfPTable15.setWidths(new int[]{80, 40});
                } catch (DocumentException e24) {
                    e24.printStackTrace();
                }
                pdfPTable15.setHorizontalAlignment(6);
                addBorderedCell("Total", pdfPTable15, 1, true, 1, bodyFont);
                String valueOf6 = String.valueOf(balanceAmount);
                addBorderedCell(AppUtils.containsDecimal(valueOf6) ? AppUtils.formatDecimalAmount(valueOf6) : AppUtils.formatIntegerAmount(valueOf6), pdfPTable15, 1, true, 1, bodyFont);
                try {
                    document.add(pdfPTable15);
                } catch (DocumentException e25) {
                    e25.printStackTrace();
                }
                footerTable = new PdfPTable(1);
                footerTable.setWidthPercentage(100.0f);
                footerTable.getDefaultCell().setBorder(12);
                for (int row = 0; row < blankRows; row++) {
                    addBorderedCell(" ", footerTable, 0, false, 0, bodyFont);
                }
            }
        }
        /**
         * This underlined 9pt Times font is used only for the "Declaration" heading.
         */
        Font boldFont1 = new Font(Font.FontFamily.TIMES_ROMAN, 9, Font.UNDERLINE);

        /**
         * Takes up the lines left on the invoice page before the tax analysis page: the
         * declaration, with the bank details beside it for style 2.
         */
        private void consumeLines(int style) {
            addPlainDeclaration(style);
        }

        /**
         * Style 1 writes the declaration only. Any other value adds the bank details column beside
         * it.
         */
        private void addPlainDeclaration(int style) {
            if (style == 1) {
                PdfPTable table = new PdfPTable(1);
                table.setWidthPercentage(100f);// Width 100%
                // Default cell settings apply only to cells added after them, here table4. The
                // shared field is pointed at a new table on every call.
                defaultCell = table.getDefaultCell();
                defaultCell.setPaddingLeft(5);
                defaultCell.setHorizontalAlignment(Element.ALIGN_LEFT);
                defaultCell.setVerticalAlignment(0);
                // This table draws no top edge of its own, only the sides and bottom.
                table.getDefaultCell().setBorder(Rectangle.LEFT | Rectangle.RIGHT | Rectangle.BOTTOM);
                try {
                    // The widths array needs one entry per column, or DocumentException is thrown.
                    // That exception is only logged, and the table keeps its default equal split.
                    table.setWidths(new int[]{100});
                } catch (DocumentException e) {
                    e.printStackTrace();
                }

                PdfPTable table4 = new PdfPTable(1);
                table4.getDefaultCell().setBorder(Rectangle.NO_BORDER);
                Paragraph p21 = new Paragraph();
                p21.add(new Phrase("Declaration \n", boldFont1));
                p21.add(new Paragraph("We declare that this invoice shows the actual\nprice of the goods described and that all\nparticulars are true and correct.\n", bodyFont));
                table4.addCell(p21);
                table.addCell(table4);
                try {
                    // The document must already be open. A failed add is only logged, so the PDF
                    // is still produced, just without this block.
                    document.add(table);
                } catch (DocumentException e) {
                    e.printStackTrace();
                }
            } else {
                PdfPTable table = new PdfPTable(1);
                table.setWidthPercentage(100f);// Width 100%
                defaultCell = table.getDefaultCell();
                defaultCell.setPaddingLeft(5);
                defaultCell.setHorizontalAlignment(Element.ALIGN_LEFT);
                defaultCell.setVerticalAlignment(0);
                table.getDefaultCell().setBorder(Rectangle.LEFT | Rectangle.RIGHT | Rectangle.BOTTOM);

                new Font(Font.FontFamily.HELVETICA, 9, Font.NORMAL, BaseColor.BLACK);
                try {
                    table.setWidths(new int[]{100});
                } catch (DocumentException e) {
                    e.printStackTrace();
                }

                // The two columns get exactly two cells, the declaration and the bank table. iText
                // leaves out an unfinished last row, so cells must be added in pairs.
                PdfPTable table4 = new PdfPTable(2);
                table4.getDefaultCell().setPaddingBottom(-0.8f);
                table4.getDefaultCell().setBorder(Rectangle.NO_BORDER);

                Paragraph p21 = new Paragraph();
                p21.add(new Phrase("Declaration \n", boldFont1));
                p21.add(new Paragraph("We declare that this invoice shows the actual\nprice of the goods described and that all\nparticulars are true and correct.\n", bodyFont));
                table4.addCell(p21);

                // The same pairing rule applies here: p22 and p25 fill this table's single row.
                PdfPTable table5 = new PdfPTable(2);
                table5.getDefaultCell().setBorder(Rectangle.NO_BORDER);
                table5.getDefaultCell().setPaddingBottom(1f);
                try {
                    // These are relative widths: the label column takes 42 percent and the ledger
                    // column 58.
                    table5.setWidths(new int[]{42, 58});
                } catch (DocumentException e) {
                    e.printStackTrace();
                }

                Paragraph p22 = new Paragraph();
                p22.add(new Phrase("Company's Bank Details\n", new Font(Font.FontFamily.HELVETICA, 9, Font.NORMAL)));
                p22.add(new Phrase("Bank Name            :\n", bodyFont));
                p22.add(new Phrase("A/C No                   :\n", bodyFont));
                p22.add(new Phrase("Branch & IFSCode :\n", bodyFont));
                table5.addCell(p22);

                Paragraph p25 = new Paragraph();
                // The leading line break moves the ledger text down one line, so it sits level
                // with "Bank Name" rather than with the heading in p22.
                p25.add("\n");
                p25.add(new Phrase(getLedgerInfo(), new Font(Font.FontFamily.HELVETICA, 9, Font.BOLD)));
                table5.addCell(p25);
                table4.addCell(table5);
                table.addCell(table4);

                try {
                    document.add(table);
                } catch (DocumentException e) {
                    e.printStackTrace();
                }
            }
        }

        /**
         * This has the same layout as addPlainDeclaration, but every text uses boldFont3 and the
         * outer cell gets 0.8 bottom padding.
         */
        private void addLabelledDeclaration(int style) {
            if (style == 1) {
                PdfPTable table = new PdfPTable(1);
                table.setWidthPercentage(100f);// Width 100%
                defaultCell = table.getDefaultCell();
                defaultCell.setPaddingLeft(5);
                defaultCell.setHorizontalAlignment(Element.ALIGN_LEFT);
                defaultCell.setVerticalAlignment(0);
                table.getDefaultCell().setBorder(Rectangle.LEFT | Rectangle.RIGHT | Rectangle.BOTTOM);

                new Font(Font.FontFamily.TIMES_ROMAN, 9, Font.BOLD);
                try {
                    table.setWidths(new int[]{100});
                } catch (DocumentException e) {
                    e.printStackTrace();
                }

                PdfPTable table4 = new PdfPTable(1);
                table4.getDefaultCell().setBorder(Rectangle.NO_BORDER);
                Paragraph p21 = new Paragraph();
                p21.add(new Phrase("Declaration \n", boldFont1));
                p21.add(new Paragraph("We declare that this invoice shows the actual\nprice of the goods described and that all\nparticulars are true and correct.\n", boldFont3));
                table4.addCell(p21);
                table.addCell(table4);

                try {
                    document.add(table);
                } catch (DocumentException e) {
                    e.printStackTrace();
                }
            } else {
                // The outer table has a single column holding table4, so the declaration and bank
                // details share one bordered row.
                PdfPTable table = new PdfPTable(1);
                table.setWidthPercentage(100f);// Width 100%
                defaultCell = table.getDefaultCell();
                defaultCell.setPaddingLeft(5);
                table.getDefaultCell().setPaddingBottom(0.8f);
                defaultCell.setHorizontalAlignment(Element.ALIGN_LEFT);
                defaultCell.setVerticalAlignment(0);
                table.getDefaultCell().setBorder(Rectangle.LEFT | Rectangle.RIGHT | Rectangle.BOTTOM);
                try {
                    table.setWidths(new int[]{100});
                } catch (DocumentException e) {
                    e.printStackTrace();
                }

                PdfPTable table4 = new PdfPTable(2);
                table4.getDefaultCell().setPaddingBottom(-0.8f);
                table4.getDefaultCell().setBorder(Rectangle.NO_BORDER);

                Paragraph p21 = new Paragraph();
                p21.add(new Phrase("Declaration \n", boldFont1));
                p21.add(new Paragraph("We declare that this invoice shows the actual\nprice of the goods described and that all\nparticulars are true and correct.\n", boldFont3));
                table4.addCell(p21);

                PdfPTable table5 = new PdfPTable(2);
                table5.getDefaultCell().setBorder(Rectangle.NO_BORDER);
                table5.getDefaultCell().setPaddingBottom(1f);
                try {
                    // The label column takes 38 percent here, against 42 in addPlainDeclaration.
                    table5.setWidths(new int[]{38, 62});
                } catch (DocumentException e) {
                    e.printStackTrace();
                }

                Paragraph p22 = new Paragraph();
                p22.add(new Phrase("Company's Bank Details \n", boldFont3));
                p22.add(new Phrase("Bank Name             :\n", boldFont3));
                p22.add(new Phrase("A/C No                   :\n", boldFont3));
                p22.add(new Phrase("Branch & IFSCode :\n", boldFont3));

                table5.addCell(p22);

                Paragraph p25 = new Paragraph();
                p25.add("\n");
                p25.add(new Phrase(getLedgerInfo(), new Font(Font.FontFamily.HELVETICA, 9, Font.BOLD)));
                table5.addCell(p25);
                table4.addCell(table5);
                table.addCell(table4);
                try {
                    document.add(table);
                } catch (DocumentException e) {
                    e.printStackTrace();
                }
            }
        }

        // Fills the item table from the given page on; a new page is started after each chunk of items
        private void initializeTable(int pageIndex) throws DocumentException {
            int startRow = firstRow;
            currentTable = buildTable();
            currentTable.getRows(0, rowCount);
            currentTable.getLastCompletedRowIndex();
            currentTable.getDefaultCell().setRowspan(18);
            int totalRows = items.size();
            // Example: rowCount 11, pageIndex 0 and 5 items give 11 + 0 - (5 + 4) = 2. The value
            // goes negative once the item count plus 4 exceeds rowCount plus pageIndex.
            remainingRows = rowCount + pageIndex - (totalRows + 4);
            // These fonts are rebuilt on every call, including recursive ones. The 7pt and 5pt
            // fields are the fallbacks for text too long for bodyFont.
            Font titleFont = new Font(Font.FontFamily.HELVETICA, 9.0F, Font.ITALIC);
            Font tableFont = new Font(Font.FontFamily.HELVETICA, 8.0F, Font.BOLD);
            smallBoldFont = new Font(Font.FontFamily.HELVETICA, 7.0F, Font.BOLD);
            tinyBoldFont = new Font(Font.FontFamily.HELVETICA, 5.0F, Font.BOLD);
            smallFont = new Font(Font.FontFamily.HELVETICA, 7.0F, Font.NORMAL);
            tinyFont = new Font(Font.FontFamily.HELVETICA, 5.0F, Font.NORMAL);
            // With an empty itemPages this loop never runs, so nothing is added and this method
            // does not close the document. A page with no items skips the page-break check, so the
            // next page's rows continue in the same table.
            while (pageIndex < itemPages.size()) {
                ArrayList<RecordItem> pageItems = itemPages.get(pageIndex);
                int quantity = 0;
                int index = 0;
                while (index < pageItems.size()) {
                    currentTable.setLoopCheck(true);
                    RecordItem item = pageItems.get(index);
                    String itemType = item.getPin();
                    currentType = itemType;
                    // Every item's getNotes must parse as an int, whatever its type, or
                    // NumberFormatException ends the whole build. The sum restarts for each page
                    // and feeds the padding count after the last page.
                    quantity += Integer.parseInt(item.getNotes());
                    // Types "1" to "7" choose the row kind. An item of any other type adds no
                    // cells, but its notes still count toward quantity.
                    if (itemType == "1") {
                        // item line
                        if (!hasDiscountColumn && !hasRateColumn) {
                            // Six cells: website, title, subtitle, address, state and amount. This
                            // layout has no rate cell, but getCity is still parsed, so it must
                            // hold a number. A null or non-numeric value throws.
                            addCell(item.getWebsite(), currentTable, 0, false, bodyFont);
                            addCell(item.getTitle(), currentTable, 0, true, tableFont);
                            addCell(item.getSubtitle(), currentTable, 0, false, bodyFont);
                            columnCount = item.getAddress() != null ? item.getAddress().length() : 0;
                            // columnCount here is the address length, 0 for null. Up to 8
                            // characters use bodyFont, 9 to 15 the 7pt bold font, and 16 or more
                            // the 5pt bold font.
                            if (columnCount <= 8) {
                                addCell(item.getAddress(), currentTable, 1, true, bodyFont);
                            } else if (columnCount >= 9 && columnCount <= 15) {
                                addSmallCell(item.getAddress(), currentTable, 1, true, smallBoldFont);
                            } else {
                                addSmallCell(item.getAddress(), currentTable, 1, true, tinyBoldFont);
                            }
                            String rate = formatFloat(Float.parseFloat(item.getCity()));
                            // When formatFloat's output contains a lowercase e+ exponent, the raw
                            // getCity text is used instead.
                            if (rate.contains("e+")) {
                                rate = item.getCity();
                            }
                            if (AppUtils.containsDecimal(rate)) {
                                AppUtils.formatDecimalAmount(rate);
                            } else {
                                AppUtils.formatIntegerAmount(rate);
                            }
                            addCell(item.getState(), currentTable, 2, false, bodyFont);
                            // getCountry is parsed as a float and formatted, so it must be
                            // numeric. It fills the last cell in every layout that has an amount
                            // column.
                            String amount = formatFloat(Float.parseFloat(item.getCountry()));
                            String amountText = AppUtils.containsDecimal(amount) ? AppUtils.formatDecimalAmount(amount) : AppUtils.formatIntegerAmount(amount);
                            addCell(amountText, currentTable, 1, true, bodyFont);
                        } else if (!hasDiscountColumn) {
                            addCell(item.getWebsite(), currentTable, 0, false, bodyFont);
                            addCell(item.getTitle(), currentTable, 0, true, tableFont);
                            addCell(item.getSubtitle(), currentTable, 0, false, bodyFont);
                            columnCount = item.getAddress() != null ? item.getAddress().length() : 0;
                            if (columnCount <= 8) {
                                addCell(item.getAddress(), currentTable, 1, true, bodyFont);
                            } else if (columnCount >= 9 && columnCount <= 15) {
                                addSmallCell(item.getAddress(), currentTable, 1, true, smallBoldFont);
                            } else {
                                addSmallCell(item.getAddress(), currentTable, 1, true, tinyBoldFont);
                            }
                            // Rate only: seven cells, with the formatted rate between address and
                            // state.
                            String rate = formatFloat(Float.parseFloat(item.getCity()));
                            if (rate.contains("e+")) {
                                rate = item.getCity();
                            }
                            String rateText = AppUtils.containsDecimal(rate) ? AppUtils.formatDecimalAmount(rate) : AppUtils.formatIntegerAmount(rate);
                            amountLength = rateText != null ? rateText.length() : 0;
                            // Rate text up to 12 characters uses bodyFont, 13 to 20 the 7pt font,
                            // and anything longer the 5pt font.
                            if (amountLength <= 12) {
                                addCell(rateText, currentTable, 1, false, bodyFont);
                            } else if (amountLength >= 12 && amountLength <= 20) {
                                addSmallCell(rateText, currentTable, 1, false, smallFont);
                            } else {
                                addSmallCell(rateText, currentTable, 1, false, tinyFont);
                            }
                            addCell(item.getState(), currentTable, 2, false, bodyFont);
                            String amount = formatFloat(Float.parseFloat(item.getCountry()));
                            String amountText = AppUtils.containsDecimal(amount) ? AppUtils.formatDecimalAmount(amount) : AppUtils.formatIntegerAmount(amount);
                            addCell(amountText, currentTable, 1, true, bodyFont);
                        } else if (!hasRateColumn) {
                            // Discount only: seven cells, with getDiscount between state and
                            // amount. The rate is parsed but has no column.
                            addCell(item.getWebsite(), currentTable, 0, false, bodyFont);
                            addCell(item.getTitle(), currentTable, 0, true, tableFont);
                            addCell(item.getSubtitle(), currentTable, 0, false, bodyFont);
                            columnCount = item.getAddress() != null ? item.getAddress().length() : 0;
                            if (columnCount <= 8) {
                                addCell(item.getAddress(), currentTable, 1, true, bodyFont);
                            } else if (columnCount >= 9 && columnCount <= 15) {
                                addSmallCell(item.getAddress(), currentTable, 1, true, smallBoldFont);
                            } else {
                                addSmallCell(item.getAddress(), currentTable, 1, true, tinyBoldFont);
                            }
                            String rate = formatFloat(Float.parseFloat(item.getCity()));
                            if (rate.contains("e+")) {
                                rate = item.getCity();
                            }
                            if (AppUtils.containsDecimal(rate)) {
                                AppUtils.formatDecimalAmount(rate);
                            } else {
                                AppUtils.formatIntegerAmount(rate);
                            }
                            addCell(item.getState(), currentTable, 2, false, bodyFont);
                            addCell(item.getDiscount(), currentTable, 1, false, bodyFont);
                            String amount = formatFloat(Float.parseFloat(item.getCountry()));
                            String amountText = AppUtils.containsDecimal(amount) ? AppUtils.formatDecimalAmount(amount) : AppUtils.formatIntegerAmount(amount);
                            addCell(amountText, currentTable, 1, true, bodyFont);
                        } else if (!hasDisableRateperamtColumn) {
                            // Both columns on: five cells ending with getDiscount, with no state,
                            // rate or amount cell. getCity is still parsed.
                            addCell(item.getWebsite(), currentTable, 0, false, bodyFont);
                            addCell(item.getTitle(), currentTable, 0, true, tableFont);
                            addCell(item.getSubtitle(), currentTable, 0, false, bodyFont);
                            columnCount = item.getAddress() != null ? item.getAddress().length() : 0;
                            if (columnCount <= 8) {
                                addCell(item.getAddress(), currentTable, 1, true, bodyFont);
                            } else if (columnCount >= 9 && columnCount <= 15) {
                                addSmallCell(item.getAddress(), currentTable, 1, true, smallBoldFont);
                            } else {
                                addSmallCell(item.getAddress(), currentTable, 1, true, tinyBoldFont);
                            }
                            String rate = formatFloat(Float.parseFloat(item.getCity()));
                            if (rate.contains("e+")) {
                                rate = item.getCity();
                            }
                            if (AppUtils.containsDecimal(rate)) {
                                AppUtils.formatDecimalAmount(rate);
                            } else {
                                AppUtils.formatIntegerAmount(rate);
                            }
                            addCell(item.getDiscount(), currentTable, 1, false, bodyFont);
                        } else if (!hasDisableDiscValue) {
                            // Four cells ending with the address. The rate is parsed but not
                            // shown.
                            addCell(item.getWebsite(), currentTable, 0, false, bodyFont);
                            addCell(item.getTitle(), currentTable, 0, true, tableFont);
                            addCell(item.getSubtitle(), currentTable, 0, false, bodyFont);
                            columnCount = item.getAddress() != null ? item.getAddress().length() : 0;
                            if (columnCount <= 8) {
                                addCell(item.getAddress(), currentTable, 1, true, bodyFont);
                            } else if (columnCount >= 9 && columnCount <= 15) {
                                addSmallCell(item.getAddress(), currentTable, 1, true, smallBoldFont);
                            } else {
                                addSmallCell(item.getAddress(), currentTable, 1, true, tinyBoldFont);
                            }
                            String rate = formatFloat(Float.parseFloat(item.getCity()));
                            if (rate.contains("e+")) {
                                rate = item.getCity();
                            }
                            if (AppUtils.containsDecimal(rate)) {
                                AppUtils.formatDecimalAmount(rate);
                            } else {
                                AppUtils.formatIntegerAmount(rate);
                            }
                        } else {
                            // All flags set: eight cells, namely website, title, subtitle,
                            // address, rate, state, discount and amount.
                            addCell(item.getWebsite(), currentTable, 0, false, bodyFont);
                            addCell(item.getTitle(), currentTable, 0, true, tableFont);
                            addCell(item.getSubtitle(), currentTable, 0, false, bodyFont);
                            columnCount = item.getAddress() != null ? item.getAddress().length() : 0;
                            if (columnCount <= 8) {
                                addCell(item.getAddress(), currentTable, 1, true, bodyFont);
                            } else if (columnCount >= 9 && columnCount <= 15) {
                                addSmallCell(item.getAddress(), currentTable, 1, true, smallBoldFont);
                            } else {
                                addSmallCell(item.getAddress(), currentTable, 1, true, tinyBoldFont);
                            }
                            String rate = formatFloat(Float.parseFloat(item.getCity()));
                            if (rate.contains("e+")) {
                                rate = item.getCity();
                            }
                            String rateText = AppUtils.containsDecimal(rate) ? AppUtils.formatDecimalAmount(rate) : AppUtils.formatIntegerAmount(rate);
                            amountLength = rateText != null ? rateText.length() : 0;
                            if (amountLength <= 12) {
                                addCell(rateText, currentTable, 1, false, bodyFont);
                            } else if (amountLength >= 12 && amountLength <= 20) {
                                addSmallCell(rateText, currentTable, 1, false, smallFont);
                            } else {
                                addSmallCell(rateText, currentTable, 1, false, tinyFont);
                            }
                            addCell(item.getState(), currentTable, 2, false, bodyFont);
                            addCell(item.getDiscount(), currentTable, 1, false, bodyFont);
                            String amount = formatFloat(Float.parseFloat(item.getCountry()));
                            String amountText = AppUtils.containsDecimal(amount) ? AppUtils.formatDecimalAmount(amount) : AppUtils.formatIntegerAmount(amount);
                            addCell(amountText, currentTable, 1, true, bodyFont);
                        }
                    } else if (itemType == "2") {
                        // separator line
                        if (!hasDiscountColumn && !hasRateColumn) {
                            // Empty cells fill every column before the last, which gets a dashed
                            // rule under the amount. The 5- and 4-cell layouts have no amount
                            // column and get empty cells only.
                            addCell("", currentTable, 1, true, bodyFont);
                            addCell("", currentTable, 1, true, bodyFont);
                            addCell("", currentTable, 1, false, bodyFont);
                            addCell("", currentTable, 1, true, bodyFont);
                            addCell("", currentTable, 0, false, bodyFont);
                            addCell("------------------", currentTable, 1, false, bodyFont);
                        } else if (!hasDiscountColumn) {
                            addCell("", currentTable, 1, true, bodyFont);
                            addCell("", currentTable, 1, true, bodyFont);
                            addCell("", currentTable, 1, false, bodyFont);
                            addCell("", currentTable, 1, true, bodyFont);
                            addCell("", currentTable, 1, false, bodyFont);
                            addCell("", currentTable, 0, false, bodyFont);
                            addCell("------------------", currentTable, 1, false, bodyFont);
                        } else if (!hasRateColumn) {
                            addCell("", currentTable, 1, true, bodyFont);
                            addCell("", currentTable, 1, true, bodyFont);
                            addCell("", currentTable, 1, false, bodyFont);
                            addCell("", currentTable, 1, true, bodyFont);
                            addCell("", currentTable, 0, false, bodyFont);
                            addCell("", currentTable, 0, false, bodyFont);
                            addCell("------------------", currentTable, 1, false, bodyFont);
                        } else if (!hasDisableRateperamtColumn) {
                            addCell("", currentTable, 1, true, bodyFont);
                            addCell("", currentTable, 1, true, bodyFont);
                            addCell("", currentTable, 1, false, bodyFont);
                            addCell("", currentTable, 1, true, bodyFont);
                            addCell("", currentTable, 0, false, bodyFont);
                        } else if (!hasDisableDiscValue) {
                            addCell("", currentTable, 1, true, bodyFont);
                            addCell("", currentTable, 1, true, bodyFont);
                            addCell("", currentTable, 1, false, bodyFont);
                            addCell("", currentTable, 1, true, bodyFont);
                        } else {
                            addCell("", currentTable, 1, true, bodyFont);
                            addCell("", currentTable, 1, true, bodyFont);
                            addCell("", currentTable, 1, false, bodyFont);
                            addCell("", currentTable, 1, true, bodyFont);
                            addCell("", currentTable, 1, false, bodyFont);
                            addCell("", currentTable, 0, false, bodyFont);
                            addCell("", currentTable, 0, false, bodyFont);
                            addCell("------------------", currentTable, 1, false, bodyFont);
                        }
                    } else if (itemType == "3") {
                        // total line
                        if (!hasDiscountColumn && !hasRateColumn) {
                            addCell("", currentTable, 1, true, bodyFont);
                            addCell("", currentTable, 1, true, bodyFont);
                            addCell("", currentTable, 1, false, bodyFont);
                            addCell("", currentTable, 1, true, bodyFont);
                            addCell("", currentTable, 0, false, bodyFont);
                            // BigDecimal.toString uses exponent form for a negative scale, for
                            // example 1E+3. String.valueOf gives the text null when totalAmount is
                            // unset. Either text goes to the AppUtils formatters as it is.
                            String total = String.valueOf(totalAmount);
                            String totalText = AppUtils.containsDecimal(total) ? AppUtils.formatDecimalAmount(total) : AppUtils.formatIntegerAmount(total);
                            int length = totalText != null ? totalText.length() : 0;
                            // Totals up to 15 characters use bodyFont, 16 to 20 the 7pt font, and
                            // anything longer the 5pt font.
                            if (length > 15) {
                                if (length >= 16 && length <= 20) {
                                    addSmallCell(totalText, currentTable, 1, false, smallFont);
                                } else {
                                    addSmallCell(totalText, currentTable, 1, false, tinyFont);
                                }
                            } else {
                                addCell(totalText, currentTable, 1, false, bodyFont);
                            }
                        } else if (!hasDiscountColumn) {
                            addCell("", currentTable, 1, true, bodyFont);
                            addCell("", currentTable, 1, true, bodyFont);
                            addCell("", currentTable, 1, false, bodyFont);
                            addCell("", currentTable, 1, true, bodyFont);
                            addCell("", currentTable, 1, false, bodyFont);
                            addCell("", currentTable, 0, false, bodyFont);
                            String total = String.valueOf(totalAmount);
                            String totalText = AppUtils.containsDecimal(total) ? AppUtils.formatDecimalAmount(total) : AppUtils.formatIntegerAmount(total);
                            int length = totalText != null ? totalText.length() : 0;
                            if (length > 15) {
                                if (length >= 16 && length <= 20) {
                                    addSmallCell(totalText, currentTable, 1, false, smallFont);
                                } else {
                                    addSmallCell(totalText, currentTable, 1, false, tinyFont);
                                }
                            } else {
                                addCell(totalText, currentTable, 1, false, bodyFont);
                            }
                        } else if (hasRateColumn) {
                            // Both flags are set from here on. The 5- and 4-cell layouts have no
                            // amount column, so their total row is empty cells only and the
                            // formatted total gets no cell.
                            if (!hasDisableRateperamtColumn) {
                                addCell("", currentTable, 1, true, bodyFont);
                                addCell("", currentTable, 1, true, bodyFont);
                                addCell("", currentTable, 1, false, bodyFont);
                                addCell("", currentTable, 1, true, bodyFont);
                                addCell("", currentTable, 0, false, bodyFont);
                                String total = String.valueOf(totalAmount);
                                if (AppUtils.containsDecimal(total)) {
                                    AppUtils.formatDecimalAmount(total);
                                } else {
                                    AppUtils.formatIntegerAmount(total);
                                }
                            } else if (!hasDisableDiscValue) {
                                addCell("", currentTable, 1, true, bodyFont);
                                addCell("", currentTable, 1, true, bodyFont);
                                addCell("", currentTable, 1, false, bodyFont);
                                addCell("", currentTable, 1, true, bodyFont);
                                String total = String.valueOf(totalAmount);
                                if (AppUtils.containsDecimal(total)) {
                                    AppUtils.formatDecimalAmount(total);
                                } else {
                                    AppUtils.formatIntegerAmount(total);
                                }
                            } else {
                                addCell("", currentTable, 1, true, bodyFont);
                                addCell("", currentTable, 1, true, bodyFont);
                                addCell("", currentTable, 1, false, bodyFont);
                                addCell("", currentTable, 1, true, bodyFont);
                                addCell("", currentTable, 1, false, bodyFont);
                                addCell("", currentTable, 0, false, bodyFont);
                                addCell("", currentTable, 0, false, bodyFont);
                                String total = String.valueOf(totalAmount);
                                String totalText = AppUtils.containsDecimal(total) ? AppUtils.formatDecimalAmount(total) : AppUtils.formatIntegerAmount(total);
                                int length = totalText != null ? totalText.length() : 0;
                                if (length > 15) {
                                    // In the eight-cell layout the 7pt range ends at 19, so a
                                    // 20-character total already drops to 5pt.
                                    if (length >= 16 && length <= 19) {
                                        addSmallCell(totalText, currentTable, 1, false, smallFont);
                                    } else {
                                        addSmallCell(totalText, currentTable, 1, false, tinyFont);
                                    }
                                } else {
                                    addCell(totalText, currentTable, 1, false, bodyFont);
                                }
                            }
                        } else {
                            addCell("", currentTable, 1, true, bodyFont);
                            addCell("", currentTable, 1, true, bodyFont);
                            addCell("", currentTable, 1, false, bodyFont);
                            addCell("", currentTable, 1, true, bodyFont);
                            addCell("", currentTable, 0, false, bodyFont);
                            addCell("", currentTable, 0, false, bodyFont);
                            String total = String.valueOf(totalAmount);
                            String totalText = AppUtils.containsDecimal(total) ? AppUtils.formatDecimalAmount(total) : AppUtils.formatIntegerAmount(total);
                            int length = totalText != null ? totalText.length() : 0;
                            if (length > 15) {
                                if (length >= 16 && length <= 20) {
                                    addSmallCell(totalText, currentTable, 1, false, smallFont);
                                } else {
                                    addSmallCell(totalText, currentTable, 1, false, tinyFont);
                                }
                            } else {
                                addCell(totalText, currentTable, 1, false, bodyFont);
                            }
                        }
                    } else if (itemType == "4") {
                        // title line with amount
                        if (!hasDiscountColumn && !hasRateColumn) {
                            AppUtils.log("bind_tbl_rows type 4:: " + item.getSubtitle());
                            addCell("", currentTable, 1, true, bodyFont);
                            // The title goes in the second cell with the 9pt italic font. The
                            // amount, when the layout has a column for it, goes in the last cell.
                            addTitleCell(item.getTitle(), currentTable, 1, true, titleFont);
                            addCell("", currentTable, 1, false, bodyFont);
                            addCell("", currentTable, 1, true, bodyFont);
                            addCell("", currentTable, 0, false, bodyFont);
                            // A type 4 row takes its amount from getAddress. String.valueOf turns
                            // a null address into the text null, which Float.parseFloat rejects,
                            // so these rows need a numeric address.
                            String amount = formatFloat(Float.parseFloat(String.valueOf(item.getAddress())));
                            String amountText = AppUtils.containsDecimal(amount) ? AppUtils.formatDecimalAmount(amount) : AppUtils.formatIntegerAmount(amount);
                            int length = amountText != null ? amountText.length() : 0;
                            // The six-cell layout allows 15 characters at bodyFont. The other
                            // layouts switch to 7pt bold after 12.
                            if (length <= 15) {
                                addCell(amountText, currentTable, 1, true, bodyFont);
                            } else if (length >= 16 && length <= 20) {
                                addSmallCell(amountText, currentTable, 1, false, smallBoldFont);
                            } else {
                                addSmallCell(amountText, currentTable, 1, false, tinyBoldFont);
                            }
                        } else if (!hasDiscountColumn) {
                            AppUtils.log("bind_tbl_rows type 4:: " + item.getSubtitle());
                            addCell("", currentTable, 1, true, bodyFont);
                            addTitleCell(item.getTitle(), currentTable, 1, true, titleFont);
                            addCell("", currentTable, 1, false, bodyFont);
                            addCell("", currentTable, 1, true, bodyFont);
                            addCell("", currentTable, 1, false, bodyFont);
                            addCell("", currentTable, 0, false, bodyFont);
                            String amount = formatFloat(Float.parseFloat(String.valueOf(item.getAddress())));
                            String amountText = AppUtils.containsDecimal(amount) ? AppUtils.formatDecimalAmount(amount) : AppUtils.formatIntegerAmount(amount);
                            int length = amountText != null ? amountText.length() : 0;
                            if (length <= 12) {
                                addCell(amountText, currentTable, 1, true, bodyFont);
                            } else if (length >= 13 && length <= 20) {
                                addSmallCell(amountText, currentTable, 1, false, smallBoldFont);
                            } else {
                                addSmallCell(amountText, currentTable, 1, false, tinyBoldFont);
                            }
                        } else if (hasRateColumn) {
                            if (!hasDisableRateperamtColumn) {
                                AppUtils.log("bind_tbl_rows type 4:: " + item.getSubtitle());
                                addCell("", currentTable, 1, true, bodyFont);
                                String titleText = item.getTitle();
                                // For a non-null title the contains check always holds, and
                                // replacing the whole title within itself leaves a single space.
                                // So in this layout and the next, the title cell shows blank. A
                                // null title throws NullPointerException.
                                if (titleText.contains(item.getTitle())) {
                                    addTitleCell(titleText.replace(item.getTitle(), " "), currentTable, 1, true, titleFont);
                                }
                                addCell("", currentTable, 1, false, bodyFont);
                                addCell("", currentTable, 1, true, bodyFont);
                                addCell("", currentTable, 0, false, bodyFont);
                                String amount = formatFloat(Float.parseFloat(String.valueOf(item.getAddress())));
                                String amountText = AppUtils.containsDecimal(amount) ? AppUtils.formatDecimalAmount(amount) : AppUtils.formatIntegerAmount(amount);
                                if (amountText != null) {
                                    amountText.length();
                                }
                            } else if (!hasDisableDiscValue) {
                                AppUtils.log("bind_tbl_rows type 4:: " + item.getSubtitle());
                                addCell("", currentTable, 1, true, bodyFont);
                                String titleText = item.getTitle();
                                if (titleText.contains(item.getTitle())) {
                                    addTitleCell(titleText.replace(item.getTitle(), " "), currentTable, 1, true, titleFont);
                                }
                                addCell("", currentTable, 1, false, bodyFont);
                                addCell("", currentTable, 1, true, bodyFont);
                                String amount = formatFloat(Float.parseFloat(String.valueOf(item.getAddress())));
                                String amountText = AppUtils.containsDecimal(amount) ? AppUtils.formatDecimalAmount(amount) : AppUtils.formatIntegerAmount(amount);
                                if (amountText != null) {
                                    amountText.length();
                                }
                            } else {
                                AppUtils.log("bind_tbl_rows type 4:: " + item.getSubtitle());
                                addCell("", currentTable, 1, true, bodyFont);
                                addTitleCell(item.getTitle(), currentTable, 1, true, titleFont);
                                addCell("", currentTable, 1, false, bodyFont);
                                addCell("", currentTable, 1, true, bodyFont);
                                addCell("", currentTable, 1, false, bodyFont);
                                addCell("", currentTable, 0, false, bodyFont);
                                addCell("", currentTable, 0, false, bodyFont);
                                String amount = formatFloat(Float.parseFloat(String.valueOf(item.getAddress())));
                                String amountText = AppUtils.containsDecimal(amount) ? AppUtils.formatDecimalAmount(amount) : AppUtils.formatIntegerAmount(amount);
                                int length = amountText != null ? amountText.length() : 0;
                                if (length > 12) {
                                    if (length >= 13 && length <= 20) {
                                        addSmallCell(amountText, currentTable, 1, false, smallBoldFont);
                                    } else {
                                        addSmallCell(amountText, currentTable, 1, false, tinyBoldFont);
                                    }
                                } else {
                                    addCell(amountText, currentTable, 1, true, bodyFont);
                                }
                            }
                        } else {
                            AppUtils.log("bind_tbl_rows type 4:: " + item.getSubtitle());
                            addCell("", currentTable, 1, true, bodyFont);
                            addTitleCell(item.getTitle(), currentTable, 1, true, titleFont);
                            addCell("", currentTable, 1, false, bodyFont);
                            addCell("", currentTable, 1, true, bodyFont);
                            addCell("", currentTable, 0, false, bodyFont);
                            addCell("", currentTable, 0, false, bodyFont);
                            String amount = formatFloat(Float.parseFloat(String.valueOf(item.getAddress())));
                            String amountText = AppUtils.containsDecimal(amount) ? AppUtils.formatDecimalAmount(amount) : AppUtils.formatIntegerAmount(amount);
                            int length = amountText != null ? amountText.length() : 0;
                            if (length > 12) {
                                if (length >= 13 && length <= 20) {
                                    addSmallCell(amountText, currentTable, 1, false, smallBoldFont);
                                } else {
                                    addSmallCell(amountText, currentTable, 1, false, tinyBoldFont);
                                }
                            } else {
                                addCell(amountText, currentTable, 1, true, bodyFont);
                            }
                        }
                    } else if (itemType == "5") {
                        // blank line
                        if (!hasDiscountColumn && !hasRateColumn) {
                            // A blank row is one single-space cell per column: 6, 7, 7, 5, 4 or 8
                            // by layout, matching the item rows.
                            addCell(" ", currentTable, 1, true, bodyFont);
                            addCell(" ", currentTable, 1, true, bodyFont);
                            addCell(" ", currentTable, 1, true, bodyFont);
                            addCell(" ", currentTable, 1, true, bodyFont);
                            addCell(" ", currentTable, 1, true, bodyFont);
                            addCell(" ", currentTable, 1, true, bodyFont);
                        } else if (!hasDiscountColumn || !hasRateColumn) {
                            addCell(" ", currentTable, 1, true, bodyFont);
                            addCell(" ", currentTable, 1, true, bodyFont);
                            addCell(" ", currentTable, 1, true, bodyFont);
                            addCell(" ", currentTable, 1, true, bodyFont);
                            addCell(" ", currentTable, 1, true, bodyFont);
                            addCell(" ", currentTable, 1, true, bodyFont);
                            addCell(" ", currentTable, 1, true, bodyFont);
                        } else if (!hasDisableRateperamtColumn) {
                            addCell(" ", currentTable, 1, true, bodyFont);
                            addCell(" ", currentTable, 1, true, bodyFont);
                            addCell(" ", currentTable, 1, true, bodyFont);
                            addCell(" ", currentTable, 1, true, bodyFont);
                            addCell(" ", currentTable, 1, true, bodyFont);
                        } else if (!hasDisableDiscValue) {
                            addCell(" ", currentTable, 1, true, bodyFont);
                            addCell(" ", currentTable, 1, true, bodyFont);
                            addCell(" ", currentTable, 1, true, bodyFont);
                            addCell(" ", currentTable, 1, true, bodyFont);
                        } else {
                            addCell(" ", currentTable, 1, true, bodyFont);
                            addCell(" ", currentTable, 1, true, bodyFont);
                            addCell(" ", currentTable, 1, true, bodyFont);
                            addCell(" ", currentTable, 1, true, bodyFont);
                            addCell(" ", currentTable, 1, true, bodyFont);
                            addCell(" ", currentTable, 1, true, bodyFont);
                            addCell(" ", currentTable, 1, true, bodyFont);
                            addCell(" ", currentTable, 1, true, bodyFont);
                        }
                    } else if (itemType == "6") {
                        // description line, left aligned
                        AppUtils.log("Current Desc : " + item.getTitle() + " " + item.getNotes());
                        if (!hasDiscountColumn && !hasRateColumn) {
                            // Description rows have the same cell counts as blank rows, with the
                            // title in the second cell using descriptionFont.
                            addCell(" ", currentTable, 1, true, bodyFont);
                            addCell(item.getTitle(), currentTable, 0, false, descriptionFont);
                            addCell(" ", currentTable, 1, true, bodyFont);
                            addCell(" ", currentTable, 1, true, bodyFont);
                            addCell(" ", currentTable, 1, true, bodyFont);
                            addCell(" ", currentTable, 1, true, bodyFont);
                        } else if (!hasDiscountColumn || !hasRateColumn) {
                            addCell(" ", currentTable, 1, true, bodyFont);
                            addCell(item.getTitle(), currentTable, 0, false, descriptionFont);
                            addCell(" ", currentTable, 1, true, bodyFont);
                            addCell(" ", currentTable, 1, true, bodyFont);
                            addCell(" ", currentTable, 1, true, bodyFont);
                            addCell(" ", currentTable, 1, true, bodyFont);
                            addCell(" ", currentTable, 1, true, bodyFont);
                        } else if (!hasDisableRateperamtColumn) {
                            addCell(" ", currentTable, 1, true, bodyFont);
                            addCell(item.getTitle(), currentTable, 0, false, descriptionFont);
                            addCell(" ", currentTable, 1, true, bodyFont);
                            addCell(" ", currentTable, 1, true, bodyFont);
                            addCell(" ", currentTable, 1, true, bodyFont);
                        } else if (!hasDisableDiscValue) {
                            addCell(" ", currentTable, 1, true, bodyFont);
                            addCell(item.getTitle(), currentTable, 0, false, descriptionFont);
                            addCell(" ", currentTable, 1, true, bodyFont);
                            addCell(" ", currentTable, 1, true, bodyFont);
                        } else {
                            addCell(" ", currentTable, 1, true, bodyFont);
                            addCell(item.getTitle(), currentTable, 0, false, descriptionFont);
                            addCell(" ", currentTable, 1, true, bodyFont);
                            addCell(" ", currentTable, 1, true, bodyFont);
                            addCell(" ", currentTable, 1, true, bodyFont);
                            addCell(" ", currentTable, 1, true, bodyFont);
                            addCell(" ", currentTable, 1, true, bodyFont);
                            addCell(" ", currentTable, 1, true, bodyFont);
                        }
                    } else if (itemType == "7") {
                        // description line, centered
                        AppUtils.log("Current Desc : " + item.getTitle() + " description" + item.getNotes());
                        if (!hasDiscountColumn && !hasRateColumn) {
                            addCell(" ", currentTable, 1, true, bodyFont);
                            // Differs from type 6 only in the third argument passed to addCell for
                            // the title cell.
                            addCell(item.getTitle(), currentTable, 1, false, descriptionFont);
                            addCell(" ", currentTable, 1, true, bodyFont);
                            addCell(" ", currentTable, 1, true, bodyFont);
                            addCell(" ", currentTable, 1, true, bodyFont);
                            addCell(" ", currentTable, 1, true, bodyFont);
                        } else if (!hasDiscountColumn || !hasRateColumn) {
                            addCell(" ", currentTable, 1, true, bodyFont);
                            addCell(item.getTitle(), currentTable, 1, false, descriptionFont);
                            addCell(" ", currentTable, 1, true, bodyFont);
                            addCell(" ", currentTable, 1, true, bodyFont);
                            addCell(" ", currentTable, 1, true, bodyFont);
                            addCell(" ", currentTable, 1, true, bodyFont);
                            addCell(" ", currentTable, 1, true, bodyFont);
                        } else if (!hasDisableRateperamtColumn) {
                            addCell(" ", currentTable, 1, true, bodyFont);
                            addCell(item.getTitle(), currentTable, 1, false, descriptionFont);
                            addCell(" ", currentTable, 1, true, bodyFont);
                            addCell(" ", currentTable, 1, true, bodyFont);
                            addCell(" ", currentTable, 1, true, bodyFont);
                        } else if (!hasDisableDiscValue) {
                            addCell(" ", currentTable, 1, true, bodyFont);
                            addCell(item.getTitle(), currentTable, 1, false, descriptionFont);
                            addCell(" ", currentTable, 1, true, bodyFont);
                            addCell(" ", currentTable, 1, true, bodyFont);
                        } else {
                            addCell(" ", currentTable, 1, true, bodyFont);
                            addCell(item.getTitle(), currentTable, 1, false, descriptionFont);
                            addCell(" ", currentTable, 1, true, bodyFont);
                            addCell(" ", currentTable, 1, true, bodyFont);
                            addCell(" ", currentTable, 1, true, bodyFont);
                            addCell(" ", currentTable, 1, true, bodyFont);
                            addCell(" ", currentTable, 1, true, bodyFont);
                            addCell(" ", currentTable, 1, true, bodyFont);
                        }
                    }
                    AppUtils.log("Type " + itemType);
                    index++;

                    // After the last item of a page, if another page follows, this page is closed
                    // off here and the rest is written by the recursive call.
                    if (index == pageItems.size() && itemPages.size() > 0) {
                        int nextPage = pageIndex + 1;
                        if (itemPages.size() > nextPage) {
                            // close the current page and continue the table on a new one
                            PdfPTable table = new PdfPTable(1);
                            table.setWidthPercentage(100.0F);
                            table.getDefaultCell().setPaddingTop(10.0F);
                            table.getDefaultCell().setPaddingRight(10.0F);
                            table.getDefaultCell().setHorizontalAlignment(Element.ALIGN_RIGHT);
                            // Border 13 is TOP (1) + LEFT (4) + RIGHT (8) in iText's Rectangle
                            // bitmask, so the bottom edge stays open.
                            table.getDefaultCell().setBorder(13);
                            PdfPCell cell = new PdfPCell();
                            cell.setFixedHeight(80.0F);
                            cell.addElement(new Phrase("Continued..."));
                            cell.setPaddingTop(10.0F);
                            // The 420pt left padding pushes "Continued..." toward the right side
                            // of the full-width cell.
                            cell.setPaddingLeft(420.0F);
                            cell.setMinimumHeight(199.0F);
                            table.addCell(cell);
                            // Order matters here. The filled table and its Continued footer must
                            // be added before newPage so they land on the page being closed. The
                            // header table is added again right after the break so the next page
                            // starts with it.
                            document.add(currentTable);
                            document.add(table);
                            // On each page that continues, this note is printed below the
                            // Continued footer.
                            Paragraph endParagraph = new Paragraph("This is a computer Generated Invoice", bodyFont);
                            endParagraph.setAlignment(Element.ALIGN_CENTER);
                            document.add(endParagraph);
                            document.newPage();
                            document.add(headerTable);
                            // Recursing hands the remaining pages to a new call. That call builds
                            // a fresh table, writes those pages, and pads and closes the document
                            // when it reaches the last page. Stack depth grows by one for each
                            // page break.
                            initializeTable(nextPage);
                        }
                    }
                }
                pageIndex++;
                // Runs once, after the last page, in whichever call reaches it. This is the only
                // close of the document in this method.
                if (pageIndex == itemPages.size()) {
                    // pad the last page with empty rows
                    int lines = linesPerPage;
                    // Pads the last page up to linesPerPage lines, counting quantity (the sum of
                    // getNotes over that page's items) as lines already used, capped at 18. With
                    // linesPerPage 18 and quantity 12, 6 blank rows are added; with quantity 0, 18
                    // rows. When quantity exceeds 18 the count is negative and the loop adds
                    // nothing.
                    int fillerRows = lines - quantity >= 18 ? 18 : lines - quantity;
                    for (int row = 0; row < fillerRows; row++) {
                        if (!hasDiscountColumn && !hasRateColumn) {
                            addCell(" ", currentTable, 1, true, bodyFont);
                            addCell(" ", currentTable, 1, true, bodyFont);
                            addCell(" ", currentTable, 1, true, bodyFont);
                            addCell(" ", currentTable, 1, true, bodyFont);
                            addCell(" ", currentTable, 1, true, bodyFont);
                            addCell(" ", currentTable, 1, true, bodyFont);
                        } else if (!hasDiscountColumn || !hasRateColumn) {
                            addCell(" ", currentTable, 1, true, bodyFont);
                            addCell(" ", currentTable, 1, true, bodyFont);
                            addCell(" ", currentTable, 1, true, bodyFont);
                            addCell(" ", currentTable, 1, true, bodyFont);
                            addCell(" ", currentTable, 1, true, bodyFont);
                            addCell(" ", currentTable, 1, true, bodyFont);
                            addCell(" ", currentTable, 1, true, bodyFont);
                        } else if (!hasDisableRateperamtColumn) {
                            addCell(" ", currentTable, 1, true, bodyFont);
                            addCell(" ", currentTable, 1, true, bodyFont);
                            addCell(" ", currentTable, 1, true, bodyFont);
                            addCell(" ", currentTable, 1, true, bodyFont);
                            addCell(" ", currentTable, 1, true, bodyFont);
                        } else if (!hasDisableDiscValue) {
                            addCell(" ", currentTable, 1, true, bodyFont);
                            addCell(" ", currentTable, 1, true, bodyFont);
                            addCell(" ", currentTable, 1, true, bodyFont);
                            addCell(" ", currentTable, 1, true, bodyFont);
                        } else {
                            addCell(" ", currentTable, 1, true, bodyFont);
                            addCell(" ", currentTable, 1, true, bodyFont);
                            addCell(" ", currentTable, 1, true, bodyFont);
                            addCell(" ", currentTable, 1, true, bodyFont);
                            addCell(" ", currentTable, 1, true, bodyFont);
                            addCell(" ", currentTable, 1, true, bodyFont);
                            addCell(" ", currentTable, 1, true, bodyFont);
                            addCell(" ", currentTable, 1, true, bodyFont);
                        }
                    }
                    currentTable.getDefaultCell().setFixedHeight(rowCount);
                    // The table is added before buildPdfContent, so whatever that adds follows the
                    // item rows. Close comes last because an iText Document accepts nothing after
                    // it is closed.
                    document.add(currentTable);
                    buildPdfContent();
                    document.close();
                }
            }
        }

        // Adds the totals row, the amounts in words, the remark and the signature blocks to the document.
        private void buildPdfContent() throws DocumentException {
            String grndTotal, narrationAmount;
            int length;

            if (!hasDiscountColumn && !hasRateColumn) {
                // The number of cells added to each totals table must equal its column count.
                // iText holds back an unfinished row, so one missing cell would drop the whole
                // totals line.
                PdfPTable table = new PdfPTable(5);
                table.setWidthPercentage(100f);
                // defaultCell is repointed at each new table's default cell. Its settings apply
                // only to cells later added to that table as content, not to tables already added.
                defaultCell = table.getDefaultCell();
                defaultCell.setPaddingRight(5.0f);
                defaultCell.setHorizontalAlignment(Element.ALIGN_RIGHT);
                defaultCell.setVerticalAlignment(Element.ALIGN_MIDDLE);

                try {
                    // Widths are relative weights, not points; here 1770 of 3820 goes to the label
                    // column. An array whose length differs from the column count throws. The
                    // exception is only printed, and the table keeps equal widths.
                    table.setWidths(new int[]{1770, 510, 500, 350, 690});
                } catch (DocumentException e) {
                    e.printStackTrace();
                }

                Font total = new Font(FontFamily.HELVETICA, 10, Font.BOLD);

                table.addCell(new Phrase("Total", total));
                table.addCell("");
                if (hasSameUom) {
                    // totalQuantity is a double, so the text always has a decimal part and is
                    // never empty. 12.5 with dispatchDetails "Nos" gives "12.5 Nos", 8 characters,
                    // printed in 10pt bold. 11 to 15 characters step down to mediumFont and longer
                    // ones to smallFont.
                    String quantity = totalQuantity + " " + dispatchDetails;

                    if (quantity.length() > 0) {
                        length = quantity.length();
                    } else {
                        length = 0;
                    }

                    if (length <= 10) {
                        table.addCell(new Phrase(quantity, total));
                    } else if (length >= 11 && length <= 15) {
                        table.addCell(new Phrase(quantity, mediumFont));
                    } else {
                        table.addCell(new Phrase(quantity, smallFont));
                    }
                } else {
                    table.addCell(new Phrase("", total));
                }

                // In the five-column layout the fourth cell stays blank and the fifth holds the
                // grand total.
                table.addCell("");
                table.setHorizontalAlignment(Element.ALIGN_CENTER);
                grndTotal = String.valueOf(grandTotal2);

                if (AppUtils.containsDecimal(grndTotal)) {
                    narrationAmount = AppUtils.formatDecimalAmount(grndTotal);
                } else {
                    narrationAmount = AppUtils.formatIntegerAmount(grndTotal);
                }

                if (narrationAmount != null) {
                    length = narrationAmount.length();
                } else {
                    length = 0;
                }

                // Up to 15 characters of formatted total use the bold 10pt font, 16 to 25 use
                // mediumFont and anything longer uses smallFont, so the figure stays inside the
                // last column.
                if (length > 15) {
                    if (length >= 16 && length <= 25) {
                        table.addCell(new Phrase(narrationAmount, mediumFont));
                    } else {
                        table.addCell(new Phrase(narrationAmount, smallFont));
                    }
                } else {
                    table.addCell(new Phrase(narrationAmount, total));
                }

                document.add(table);
            } else {
                if (hasDiscountColumn) {
                    String finalAmount;

                    if (hasRateColumn) {
                        if (!hasDisableRateperamtColumn) {
                            // With discount and rate columns and the rate-per-amount column
                            // enabled, the row has four cells and carries no grand total figure.
                            PdfPTable table = new PdfPTable(4);
                            table.setWidthPercentage(100f);
                            defaultCell = table.getDefaultCell();
                            defaultCell.setPaddingRight(5.0f);
                            defaultCell.setHorizontalAlignment(Element.ALIGN_RIGHT);
                            defaultCell.setVerticalAlignment(Element.ALIGN_MIDDLE);

                            try {
                                table.setWidths(new int[]{2130, 510, 850, 1140});
                            } catch (DocumentException e) {
                                e.printStackTrace();
                            }

                            Font total = new Font(FontFamily.HELVETICA, 10, Font.BOLD);

                            table.addCell(new Phrase("Total", total));
                            table.addCell("");
                            if (hasSameUom) {
                                String quantity = totalQuantity + " " + dispatchDetails;

                                if (quantity.length() > 0) {
                                    length = quantity.length();
                                } else {
                                    length = 0;
                                }

                                if (length <= 10) {
                                    table.addCell(new Phrase(quantity, total));
                                } else if (length >= 11 && length <= 15) {
                                    table.addCell(new Phrase(quantity, mediumFont));
                                } else {
                                    table.addCell(new Phrase(quantity, smallFont));
                                }
                            } else {
                                table.addCell(new Phrase("", total));
                            }

                            table.addCell(new Phrase("", total));

                            table.setHorizontalAlignment(Element.ALIGN_CENTER);
                            finalAmount = String.valueOf(grandTotal2);

                            document.add(table);
                        } else if (hasDisableDiscValue) {
                            // Seven cells: label, blank, quantity, three blanks, then the grand
                            // total under the last column.
                            PdfPTable table = new PdfPTable(7);
                            table.setWidthPercentage(100f);
                            defaultCell = table.getDefaultCell();
                            defaultCell.setPaddingRight(5.0f);
                            defaultCell.setHorizontalAlignment(Element.ALIGN_RIGHT);
                            defaultCell.setVerticalAlignment(Element.ALIGN_MIDDLE);

                            try {
                                table.setWidths(new int[]{1630, 500, 510, 500, 350, 450, 690});
                            } catch (DocumentException e) {
                                e.printStackTrace();
                            }

                            Font total = new Font(FontFamily.HELVETICA, 10, Font.BOLD);
                            table.addCell(new Phrase("Total", total));
                            table.addCell("");
                            if (hasSameUom) {
                                String quantity = totalQuantity + " " + dispatchDetails;

                                if (quantity.length() > 0) {
                                    length = quantity.length();
                                } else {
                                    length = 0;
                                }

                                if (length <= 10) {
                                    table.addCell(new Phrase(quantity, total));
                                } else if (length >= 11 && length <= 15) {
                                    table.addCell(new Phrase(quantity, mediumFont));
                                } else {
                                    table.addCell(new Phrase(quantity, smallFont));
                                }
                            } else {
                                table.addCell(new Phrase("", total));
                            }

                            table.addCell("");
                            table.addCell("");

                            table.addCell(new Phrase("", total));
                            table.setHorizontalAlignment(Element.ALIGN_CENTER);
                            grndTotal = String.valueOf(grandTotal2);

                            if (AppUtils.containsDecimal(grndTotal)) {
                                narrationAmount = AppUtils.formatDecimalAmount(grndTotal);
                            } else {
                                narrationAmount = AppUtils.formatIntegerAmount(grndTotal);
                            }

                            if (narrationAmount != null) {
                                length = narrationAmount.length();
                            } else {
                                length = 0;
                            }

                            if (length <= 15) {
                                table.addCell(new Phrase(narrationAmount, total));
                            } else if (length >= 16 && length <= 25) {
                                table.addCell(new Phrase(narrationAmount, mediumFont));
                            } else {
                                table.addCell(new Phrase(narrationAmount, smallFont));
                            }

                            document.add(table);
                        } else {
                            // Three cells only: the quantity column is the last one filled, so
                            // this layout shows no grand total.
                            PdfPTable table = new PdfPTable(3);
                            table.setWidthPercentage(100f);
                            defaultCell = table.getDefaultCell();
                            defaultCell.setPaddingRight(5.0f);
                            defaultCell.setHorizontalAlignment(Element.ALIGN_RIGHT);
                            defaultCell.setVerticalAlignment(Element.ALIGN_MIDDLE);

                            try {
                                table.setWidths(new int[]{2130, 510, 1990});
                            } catch (DocumentException e) {
                                e.printStackTrace();
                            }

                            Font total = new Font(FontFamily.HELVETICA, 10, Font.BOLD);
                            table.addCell(new Phrase("Total", total));

                            table.addCell("");

                            if (hasSameUom) {
                                String quantity = totalQuantity + " " + dispatchDetails;

                                if (quantity.length() > 0) {
                                    length = quantity.length();
                                } else {
                                    length = 0;
                                }

                                if (length <= 10) {
                                    table.addCell(new Phrase(quantity, total));
                                } else if (length >= 11 && length <= 15) {
                                    table.addCell(new Phrase(quantity, mediumFont));
                                } else {
                                    table.addCell(new Phrase(quantity, smallFont));
                                }
                            } else {
                                table.addCell(new Phrase("", total));
                            }

                            table.setHorizontalAlignment(Element.ALIGN_CENTER);
                            finalAmount = String.valueOf(grandTotal2);

                            document.add(table);
                        }
                    } else {
                        // Discount without rate: six cells, with the grand total in the last.
                        PdfPTable table = new PdfPTable(6);
                        table.setWidthPercentage(100f);
                        defaultCell = table.getDefaultCell();
                        defaultCell.setPaddingRight(5.0f);
                        defaultCell.setHorizontalAlignment(Element.ALIGN_RIGHT);
                        defaultCell.setVerticalAlignment(Element.ALIGN_MIDDLE);

                        try {
                            table.setWidths(new int[]{2130, 510, 500, 350, 450, 690});
                        } catch (DocumentException e) {
                            e.printStackTrace();
                        }

                        Font total = new Font(FontFamily.HELVETICA, 10, Font.BOLD);
                        table.addCell(new Phrase("Total", total));
                        table.addCell("");
                        if (hasSameUom) {
                            String quantity = totalQuantity + " " + dispatchDetails;

                            if (quantity.length() > 0) {
                                length = quantity.length();
                            } else {
                                length = 0;
                            }

                            if (length <= 10) {
                                table.addCell(new Phrase(quantity, total));
                            } else if (length >= 11 && length <= 15) {
                                table.addCell(new Phrase(quantity, mediumFont));
                            } else {
                                table.addCell(new Phrase(quantity, smallFont));
                            }
                        } else {
                            table.addCell(new Phrase("", total));
                        }

                        table.addCell("");
                        table.addCell(new Phrase("", total));
                        table.setHorizontalAlignment(Element.ALIGN_CENTER);

                        grndTotal = String.valueOf(grandTotal2);

                        if (AppUtils.containsDecimal(grndTotal)) {
                            narrationAmount = AppUtils.formatDecimalAmount(grndTotal);
                        } else {
                            narrationAmount = AppUtils.formatIntegerAmount(grndTotal);
                        }

                        if (narrationAmount != null) {
                            length = narrationAmount.length();
                        } else {
                            length = 0;
                        }

                        if (length > 15) {
                            if (length >= 16 && length <= 25) {
                                table.addCell(new Phrase(narrationAmount, mediumFont));
                            } else {
                                table.addCell(new Phrase(narrationAmount, smallFont));
                            }
                        } else {
                            table.addCell(new Phrase(narrationAmount, total));
                        }

                        document.add(table);
                    }
                } else {
                    // Rate without discount: also six cells, with its own width split and the
                    // grand total last.
                    PdfPTable table = new PdfPTable(6);
                    table.setWidthPercentage(100f);
                    defaultCell = table.getDefaultCell();
                    defaultCell.setPaddingRight(5.0f);
                    defaultCell.setHorizontalAlignment(Element.ALIGN_RIGHT);
                    defaultCell.setVerticalAlignment(Element.ALIGN_MIDDLE);

                    try {
                        table.setWidths(new int[]{2080, 510, 500, 500, 350, 690});
                    } catch (DocumentException e) {
                        e.printStackTrace();
                    }

                    Font total = new Font(FontFamily.HELVETICA, 10, Font.BOLD);
                    table.addCell(new Phrase("Total", total));
                    table.addCell("");
                    if (hasSameUom) {
                        // Unlike the other layouts, this quantity is always printed in the bold
                        // 10pt font whatever its length.
                        table.addCell(new Phrase(String.valueOf(totalQuantity) + " " + dispatchDetails, total));
                    } else {
                        table.addCell(new Phrase("", total));
                    }

                    table.addCell("");
                    table.addCell("");
                    table.setHorizontalAlignment(Element.ALIGN_CENTER);
                    grndTotal = String.valueOf(grandTotal2);

                    if (AppUtils.containsDecimal(grndTotal)) {
                        narrationAmount = AppUtils.formatDecimalAmount(grndTotal);
                    } else {
                        narrationAmount = AppUtils.formatIntegerAmount(grndTotal);
                    }

                    if (narrationAmount != null) {
                        length = narrationAmount.length();
                    } else {
                        length = 0;
                    }

                    if (length > 15) {
                        if (length >= 16 && length <= 25) {
                            table.addCell(new Phrase(narrationAmount, mediumFont));
                        } else {
                            table.addCell(new Phrase(narrationAmount, smallFont));
                        }
                    } else {
                        table.addCell(new Phrase(narrationAmount, total));
                    }

                    document.add(table);
                }
            }

            // With amounts in words, the tail is the words box, tax section, tax words, padding,
            // remark, then seal and signature. Without, it is a blank box, remark, declaration,
            // seal and signature, and a closing line.
            if (showAmountInWords) {
                PdfPTable table = new PdfPTable(1);
                table.setWidthPercentage(100F);
                defaultCell = table.getDefaultCell();
                defaultCell.setPadding(5F);
                defaultCell.setHorizontalAlignment(Element.ALIGN_LEFT);
                defaultCell.setVerticalAlignment(Element.ALIGN_MIDDLE);
                // Border 12 is LEFT (4) plus RIGHT (8), so these rows draw only side borders and
                // stacked tables read as one framed box.
                defaultCell.setBorder(12);
                table.getDefaultCell().setMinimumHeight(70.0f);
                // The glue takes up the free width on the line, pushing "E. & O.E" to the right
                // edge opposite the caption.
                Chunk glue = new Chunk(new VerticalPositionMark());
                Phrase bankDetails = new Phrase();
                Font f = new Font(FontFamily.HELVETICA, 10, Font.NORMAL, BaseColor.BLACK);
                Font boldTextFont = new Font(FontFamily.HELVETICA, 10, Font.BOLD, BaseColor.BLACK);
                bankDetails.add(new Paragraph("Amount Chargeable (in Words)", f));
                bankDetails.add(glue);
                bankDetails.add(new Paragraph("E. & O.E" + "\n", f));
                grndTotal = String.valueOf(grandTotal2);

                if (AppUtils.containsDecimal(grndTotal)) {// check if the amount has decimal value
                    // The dot is escaped because split takes a regular expression, where a bare
                    // "." would match every character.
                    String[] parts = grndTotal.split("\\.");
                    grndTotal = parts[0];

                    // Only the first two fraction digits are kept, cut off rather than rounded.
                    // "1234.567" gives "1234" and "56", "1234.5" gives "1234" and "5", and
                    // "1234.05" gives "05", which parseLong reads as 5.
                    if (parts[1].length() > 1) {
                        narrationAmount = parts[1].substring(0, 2);
                    } else {
                        narrationAmount = parts[1].substring(0, 1);
                    }
                } else {
                    narrationAmount = "0";
                }

                try {
                    // A fraction of "0" or "00" prints the whole part followed by "Only". Any
                    // other fraction appends the words for its number. Any failure inside is
                    // caught and prints "Amount format exceed" in place of the words. Examples are
                    // a null total turned into the text "null", or more digits than a long holds.
                    if (String.valueOf(narrationAmount).equals("0") || String.valueOf(narrationAmount).equals("00")) {
                        // The line starts with bankIfsc's value and a space, ahead of the words.
                        bankDetails.add(new Paragraph(bankIfsc + " " + ViewBill.AmountToWords.toWords(Long.parseLong(String.valueOf(grndTotal))) + "Only", boldTextFont));
                    } else {
                        bankDetails.add(new Paragraph(bankIfsc + " " + ViewBill.AmountToWords.toWords(Long.parseLong(String.valueOf(grndTotal)))
                                + ViewBill.NumberToWords.convertToWords(Long.parseLong(String.valueOf(narrationAmount))), boldTextFont));
                    }
                } catch (Exception e) {
                    bankDetails.add(new Phrase("Amount format exceed", boldTextFont));
                }

                bankDetails.add("");
                table.addCell(bankDetails);
                document.add(table);

                int length1;
                String taxRates = null;

                // Negative tax types are treated as 0, both for buildTaxSection and for picking
                // the tax amount below. Type 1 uses grandTaxTotal, and 0 and 2 use taxAmount.
                if (taxType <= 0) {
                    length1 = 0;
                } else {
                    length1 = taxType;
                }

                buildTaxSection(length1);

                PdfPTable taxWordsTable = new PdfPTable(1);
                taxWordsTable.setWidthPercentage(100F);
                taxWordsTable.getDefaultCell().setMinimumHeight(42.0f);
                defaultCell = taxWordsTable.getDefaultCell();
                defaultCell.setPadding(5F);
                defaultCell.setHorizontalAlignment(Element.ALIGN_LEFT);
                defaultCell.setVerticalAlignment(Element.ALIGN_MIDDLE);
                defaultCell.setBorder(12);

                try {
                    taxWordsTable.setWidths(new int[]{100});
                } catch (DocumentException e) {
                    e.printStackTrace();
                }

                taxWordsTable.setPaddingTop(50F);
                Phrase taxWordsPhrase = new Phrase();

                if (taxType <= 0) {
                    length = 0;
                } else {
                    length = taxType;
                }

                // other tax types leave the amount unset, which is printed as zero below
                switch (length) {
                    case 1:
                        // String.valueOf turns a null field into the text "null", which fails
                        // parsing below and prints "Amount format exceed".
                        taxRates = String.valueOf(grandTaxTotal);
                        break;
                    case 2:
                        taxRates = String.valueOf(taxAmount);
                        break;
                    case 0:
                        taxRates = String.valueOf(taxAmount);
                        break;
                }

                AppUtils.logDebug("multipage split function tax amount Is ::" + taxRates);
                taxWordsPhrase.add(new Phrase("Tax Amount(in Words): ", bodyFont));

                if (taxRates != null) {
                    if (AppUtils.containsDecimal(taxRates)) {// check if the amount has decimal value
                        String[] parts = taxRates.split("\\.");
                        taxRates = parts[0];

                        if (parts[1].length() > 1) {
                            narrationAmount = parts[1].substring(0, 2);
                        } else {
                            narrationAmount = parts[1].substring(0, 1);
                        }
                    } else {
                        narrationAmount = "0";
                    }
                } else {
                    taxRates = "0";
                    narrationAmount = "0";
                }

                try {
                    if (String.valueOf(narrationAmount).equals("0") || String.valueOf(narrationAmount).equals("00")) {
                        taxWordsPhrase.add(new Paragraph(bankIfsc + " " + ViewBill.AmountToWords.toWords(Long.parseLong(String.valueOf(taxRates))) + "Only", boldTextFont));
                    } else {
                        taxWordsPhrase.add(new Paragraph(bankIfsc + " " + ViewBill.AmountToWords.toWords(Long.parseLong(String.valueOf(taxRates)))
                                + ViewBill.NumberToWords.convertToWords(Long.parseLong(String.valueOf(narrationAmount))), boldTextFont));
                    }
                } catch (Exception e) {
                    taxWordsPhrase.add(new Phrase("Amount format exceed", boldTextFont));
                }
                taxWordsTable.addCell(taxWordsPhrase);
                document.add(taxWordsTable);

                // paddingTable must already be built; it is added as is between the tax words and
                // the remark.
                document.add(paddingTable);

                int charCount = narration != null ? narration.length() : 0;
                AppUtils.logDebug("The count of the letter in narration letter:: " + charCount);

                PdfPTable remarkTable = new PdfPTable(1);
                remarkTable.setWidthPercentage(100f);
                defaultCell = remarkTable.getDefaultCell();
                remarkTable.getDefaultCell().setPaddingLeft(10f);
                remarkTable.getDefaultCell().setPadding(5f);
                defaultCell.setBorder(12);
                // Unlike the other setWidths calls, this one is not caught here, so a
                // DocumentException leaves the method through its throws clause.
                remarkTable.setWidths(new int[]{100});

                // This cell is added as its own PdfPCell, so the remark table's default-cell
                // padding and border do not apply to it.
                PdfPCell spaceToWriteRemark = new PdfPCell();
                spaceToWriteRemark.setPaddingTop(-2f);
                spaceToWriteRemark.setMinimumHeight(45.0f);
                // The fixed 50pt height overrides the 45pt minimum and stops the cell from
                // growing. This is why longer remarks step down in font size.
                spaceToWriteRemark.setFixedHeight(50.0f);
                // setPadding sets all four sides, so it must stay before the per-side calls. The
                // cell ends with top -2, right -2, bottom 1 and left 10.
                spaceToWriteRemark.setPadding(-2f);
                spaceToWriteRemark.setPaddingBottom(1.0f);
                spaceToWriteRemark.setLeading(-1f, -0.8f);
                spaceToWriteRemark.setPaddingLeft(10f);
                spaceToWriteRemark.setBorderWidthTop(-1f);
                spaceToWriteRemark.setBorderWidthBottom(-1f);

                if (narration == null || narration.equals("")) {
                    length = 0;
                } else {
                    length = narration.length();
                }

                // Remark font by length: 1 to 120 characters at 8pt, 121 to 221 at 7pt, 222 to 322
                // at 6pt. An empty or null remark, or one over 322 characters, leaves the cell
                // blank with no "Remark:" label.
                if (length != 0 && length <= 120) {
                    spaceToWriteRemark.addElement(new Phrase("Remark: ", boldTextFont));
                    spaceToWriteRemark.addElement(new Phrase(narration, new Font(Font.FontFamily.HELVETICA, 8, Font.NORMAL)));
                } else if (length >= 121 && length <= 221) {
                    spaceToWriteRemark.addElement(new Phrase("Remark: ", boldTextFont));
                    spaceToWriteRemark.addElement(new Phrase(narration, new Font(Font.FontFamily.HELVETICA, 7, Font.NORMAL)));
                } else if (length >= 222 && length <= 322) {
                    spaceToWriteRemark.addElement(new Phrase("Remark: ", boldTextFont));
                    spaceToWriteRemark.addElement(new Phrase(narration, new Font(Font.FontFamily.HELVETICA, 6, Font.NORMAL)));
                } else {
                    spaceToWriteRemark.addElement(new Phrase(""));
                }

                remarkTable.addCell(spaceToWriteRemark);
                document.add(remarkTable);

                PdfPTable sealAndSignatureTable = new PdfPTable(2);
                sealAndSignatureTable.setWidthPercentage(100F);
                defaultCell = sealAndSignatureTable.getDefaultCell();
                defaultCell.setHorizontalAlignment(Element.ALIGN_LEFT);
                defaultCell.setVerticalAlignment(Element.ALIGN_MIDDLE);

                try {
                    sealAndSignatureTable.setWidths(new int[]{50, 50});
                } catch (DocumentException e) {
                    e.printStackTrace();
                }

                PdfPTable sealsTable = new PdfPTable(1);
                sealsTable.getDefaultCell().setBorder(Rectangle.NO_BORDER);
                sealsTable.getDefaultCell().setHorizontalAlignment(Element.ALIGN_LEFT);
                Paragraph p2 = new Paragraph("", bodyFont);
                sealsTable.addCell(p2);

                // signatureTable is rebuilt on each pass and holds three rows: the "for" company
                // line, the padLines row and the signatory caption.
                signatureTable = new PdfPTable(1);
                signatureTable.getDefaultCell().setBorder(Rectangle.NO_BORDER);
                signatureTable.getDefaultCell().setHorizontalAlignment(Element.ALIGN_RIGHT);
                signatureTable.getDefaultCell().setPaddingRight(5f);
                signatureTable.getDefaultCell().setPaddingBottom(4.0f);
                Paragraph signaturePara = new Paragraph("for " + companyName, new Font(FontFamily.HELVETICA, 10, Font.BOLD));
                signatureTable.addCell(signaturePara);
                signatureTable.addCell(padLines(""));

                Paragraph p1 = new Paragraph("Authorised Signatory", bodyFont);
                signatureTable.addCell(p1);

                // The two nested tables become the halves of one row, seal on the left and
                // signature on the right.
                sealAndSignatureTable.addCell(sealsTable);
                sealAndSignatureTable.addCell(signatureTable);

                document.add(sealAndSignatureTable);
            } else { // rest of the portion when the amount is not shown in words
                // Without amounts in words, a box with the same 70pt minimum height is still drawn
                // with blank text. What follows therefore sits where it would in the words layout.
                PdfPTable table = new PdfPTable(1);
                table.setWidthPercentage(100F);
                defaultCell = table.getDefaultCell();
                defaultCell.setPadding(5F);
                defaultCell.setHorizontalAlignment(Element.ALIGN_LEFT);
                defaultCell.setVerticalAlignment(Element.ALIGN_MIDDLE);
                defaultCell.setBorder(12);
                table.getDefaultCell().setMinimumHeight(70.0f);
                Chunk glue = new Chunk(new VerticalPositionMark());
                Phrase bankDetails = new Phrase();
                Font f = new Font(Font.FontFamily.HELVETICA, 10, Font.NORMAL, BaseColor.BLACK);
                Font boldTextFont = new Font(Font.FontFamily.HELVETICA, 10, Font.BOLD, BaseColor.BLACK);
                bankDetails.add(new Paragraph(" ", f));
                bankDetails.add(glue);
                bankDetails.add(new Paragraph(" \n", f));
                String grndTotal1 = String.valueOf(grandTotal2);

                if (AppUtils.containsDecimal(grndTotal1)) { // check if the amount has decimal value
                    String[] parts = grndTotal1.split("\\.");
                    grndTotal1 = parts[0];

                    if (parts[1].length() > 1) {
                        narrationAmount = parts[1].substring(0, 2);
                    } else {
                        narrationAmount = parts[1].substring(0, 1);
                    }
                } else {
                    narrationAmount = "0";
                }

                try {
                    // Both outcomes add the same blank paragraph, so no figure is ever shown in
                    // this box.
                    if (String.valueOf(narrationAmount).equals("0") || String.valueOf(narrationAmount).equals("00")) {
                        bankDetails.add(new Paragraph("  ", boldTextFont));
                    } else {
                        bankDetails.add(new Paragraph("  ", boldTextFont));
                    }
                } catch (Exception e) {
                    bankDetails.add(new Phrase(" ", boldTextFont));
                }

                bankDetails.add("");
                table.addCell(bankDetails);
                document.add(table);

                int charCount = narration != null ? narration.length() : 0;
                AppUtils.logDebug("The count of the letter in narration letter:: " + charCount);
                PdfPTable remarkTable = new PdfPTable(1);
                remarkTable.setWidthPercentage(100f);
                defaultCell = remarkTable.getDefaultCell();
                remarkTable.getDefaultCell().setPaddingLeft(10f);
                remarkTable.getDefaultCell().setPadding(5f);
                defaultCell.setBorder(12);
                remarkTable.setWidths(new int[]{100});

                PdfPCell spaceToWriteRemark = new PdfPCell();
                spaceToWriteRemark.setPaddingTop(-2f);
                spaceToWriteRemark.setMinimumHeight(45.0f);
                spaceToWriteRemark.setFixedHeight(50.0f);
                // setPadding sets all four sides, so it must stay before the per-side calls. The
                // cell ends with top -2, right -2, bottom 1 and left 10.
                spaceToWriteRemark.setPadding(-2f);
                spaceToWriteRemark.setPaddingBottom(1.0f);
                spaceToWriteRemark.setLeading(-1f, -0.8f);
                spaceToWriteRemark.setPaddingLeft(10f);
                spaceToWriteRemark.setBorderWidthTop(-1f);
                spaceToWriteRemark.setBorderWidthBottom(-1f);

                if (narration == null || narration.equals("")) {
                    length = 0;
                } else {
                    length = narration.length();
                }

                // Same length steps as the words layout: 8pt up to 120, 7pt up to 221, 6pt up to
                // 322. Anything else leaves a blank cell.
                if (length != 0 && length <= 120) {
                    spaceToWriteRemark.addElement(new Phrase("Remark: ", boldTextFont));
                    spaceToWriteRemark.addElement(new Phrase(narration, new Font(Font.FontFamily.HELVETICA, 8, Font.NORMAL)));
                } else if (length >= 121 && length <= 221) {
                    spaceToWriteRemark.addElement(new Phrase("Remark: ", boldTextFont));
                    spaceToWriteRemark.addElement(new Phrase(narration, new Font(Font.FontFamily.HELVETICA, 7, Font.NORMAL)));
                } else if (length >= 222 && length <= 322) {
                    spaceToWriteRemark.addElement(new Phrase("Remark: ", boldTextFont));
                    spaceToWriteRemark.addElement(new Phrase(narration, new Font(Font.FontFamily.HELVETICA, 6, Font.NORMAL)));
                } else {
                    spaceToWriteRemark.addElement(new Phrase(""));
                }

                remarkTable.addCell(spaceToWriteRemark);
                document.add(remarkTable);
                int plainDeclarationType;
                // The declaration variant is 2 when a bank account is present and 1 otherwise.
                if (hasBankAccount) {
                    plainDeclarationType = 2;
                } else {
                    plainDeclarationType = 1;
                }
                addPlainDeclaration(plainDeclarationType);

                PdfPTable sealAndSignatureTable = new PdfPTable(2);
                sealAndSignatureTable.setWidthPercentage(100F);
                defaultCell = sealAndSignatureTable.getDefaultCell();
                defaultCell.setHorizontalAlignment(Element.ALIGN_LEFT);
                defaultCell.setVerticalAlignment(Element.ALIGN_MIDDLE);

                try {
                    sealAndSignatureTable.setWidths(new int[]{50, 50});
                } catch (DocumentException e) {
                    e.printStackTrace();
                }

                PdfPTable sealsTable = new PdfPTable(1);
                sealsTable.getDefaultCell().setBorder(Rectangle.NO_BORDER);
                sealsTable.getDefaultCell().setHorizontalAlignment(Element.ALIGN_LEFT);
                Paragraph p2 = new Paragraph("Customer's Seals and singnature ", bodyFont);
                sealsTable.addCell(p2);

                signatureTable = new PdfPTable(1);
                signatureTable.getDefaultCell().setBorder(Rectangle.NO_BORDER);
                signatureTable.getDefaultCell().setHorizontalAlignment(Element.ALIGN_RIGHT);
                signatureTable.getDefaultCell().setPaddingRight(5f);
                signatureTable.getDefaultCell().setPaddingBottom(4.0f);
                Paragraph signaturePara = new Paragraph("for " + companyName, new Font(Font.FontFamily.HELVETICA, 10, Font.BOLD));
                signatureTable.addCell(signaturePara);
                signatureTable.addCell(padLines(""));

                Paragraph p1 = new Paragraph("Authorised Signatory", bodyFont);
                signatureTable.addCell(p1);

                sealAndSignatureTable.addCell(sealsTable);
                sealAndSignatureTable.addCell(signatureTable);
                try {
                    sealAndSignatureTable.setFooterRows(0);
                    sealAndSignatureTable.getLastCompletedRowIndex();
                    document.add(sealAndSignatureTable);
                } catch (DocumentException e) {
                    e.printStackTrace();
                }

                // This closing line is added only in the layout without amounts in words.
                Paragraph p = new Paragraph("This is a computer Generated Invoice", bodyFont);
                p.setAlignment(Element.ALIGN_CENTER);

                try {
                    document.add(p);
                } catch (DocumentException e) {
                    e.printStackTrace();
                }

            }
        }

        /**
         * Appends the totals row, then either the words and tax sections or blank filler, then
         * remarks, declaration and signatures. Every table is added to the same document in the
         * order written here.
         */
        private void buildTables() throws DocumentException 
        {
            PdfPTable signatureWrapper;

            // The three bold sizes, 9, 7 and 5 pt, are the tiers used to shrink long quantity and
            // amount text. bodyFont is used below but is not assigned in this method.
            valueFont = new Font(Font.FontFamily.HELVETICA, 9, Font.BOLD);
            mediumFont = new Font(Font.FontFamily.HELVETICA, 7, Font.BOLD);
            smallFont = new Font(Font.FontFamily.HELVETICA, 5, Font.BOLD);

            // The layout is chosen from the static column flags. Neither flag gives 5 columns and
            // rate only gives 6. Discount only gives 6 with a different split. Discount and rate
            // give 4, 7 or 3 columns, depending on hasDisableRateperamtColumn and
            // hasDisableDiscValue.
            if (hasDiscountColumn || hasRateColumn)
            {
                if (!hasDiscountColumn)
                {
                    PdfPTable table = new PdfPTable(6);
                    table.setWidthPercentage(100);
                    // addCell with a String or Phrase builds the new cell from the default cell
                    // when it is called. These settings must therefore come before the first
                    // addCell to affect the row.
                    defaultCell = table.getDefaultCell();
                    defaultCell.setPaddingRight(5f);
                    defaultCell.setHorizontalAlignment(Element.ALIGN_RIGHT);
                    defaultCell.setVerticalAlignment(Element.ALIGN_MIDDLE);

                    try
                    {
                        // The widths are relative, so multiplying each by 10 keeps the same
                        // proportions. They sum to 463 units and stretch across the full page
                        // width because of the 100 percent setting.
                        table.setWidths(new int[]{208 * 10, 51 * 10, 50 * 10, 50 * 10, 35 * 10, 69 * 10});
                    }
                    catch (DocumentException e)
                    {
                        e.printStackTrace();
                    }

                    // iText only draws a row once it has as many cells as the table has columns.
                    // Every branch must add exactly the column count: here it is Total, blank,
                    // quantity, rate, discount and amount, which makes 6.
                    table.addCell(new Phrase("Total", valueFont));
                    table.addCell("");
                    if (hasSameUom)
                    {
                        // String.valueOf on a double always shows a decimal, for example "12.0
                        // Nos" (8 characters). The font then follows the length: up to 10
                        // characters at 9 pt, 11 to 15 at 7 pt, longer at 5 pt. A null
                        // dispatchDetails is concatenated as the text "null".
                        String quant = String.valueOf(totalQuantity) + " " + dispatchDetails;
                        int length_tax = 0;
                        if (quant.length() > 0)
                        {
                            length_tax = quant.length();
                        }
                        Phrase p1;
                        if (length_tax <= 10)
                        {
                            p1 = new Phrase(quant, valueFont);
                        } else if ((length_tax >= 11) && ((length_tax <= 15)))
                        {
                            p1 = new Phrase(quant, mediumFont);
                        } else
                        {
                            p1 = new Phrase(quant, smallFont);
                        }
                        table.addCell(p1);
                    } else
                    {
                        table.addCell(new Phrase("", valueFont));
                    }

                    table.addCell(""); // rate
                    table.addCell(""); // discount
                    table.setHorizontalAlignment(Element.ALIGN_CENTER);
                    String serviceAmount = String.valueOf(grandTotal2);
                    if (AppUtils.containsDecimal(serviceAmount))
                    {
                        serviceAmount = AppUtils.formatDecimalAmount(serviceAmount);
                    } else
                    {
                        serviceAmount = AppUtils.formatIntegerAmount(serviceAmount);
                    }

                    int length = 0;
                    if (serviceAmount != null && serviceAmount.length() >= 0)
                    {
                        length = serviceAmount.length();
                    }
                    Phrase p2;
                    // The amount font follows the formatted length: up to 15 characters at 9 pt,
                    // 16 to 25 at 7 pt, longer at 5 pt. This keeps large totals inside the last
                    // column.
                    if (length <= 15)
                    {
                        p2 = new Phrase(serviceAmount, valueFont);
                    } else if ((length >= 16) && ((length <= 25)))
                    {
                        p2 = new Phrase(serviceAmount, mediumFont);
                    } else
                    {
                        p2 = new Phrase(serviceAmount, smallFont);
                    }
                    table.addCell(p2);

                    document.add(table);
                } else
                {
                    if (hasRateColumn)
                    {
                        if (!hasDisableRateperamtColumn)
                        {
                            // This 4-column row holds Total, a blank, the quantity and a blank,
                            // with widths summing to 463.
                            PdfPTable table = new PdfPTable(4);
                            table.setWidthPercentage(100);
                            defaultCell = table.getDefaultCell();
                            defaultCell.setPaddingRight(5f);
                            defaultCell.setHorizontalAlignment(Element.ALIGN_RIGHT);
                            defaultCell.setVerticalAlignment(Element.ALIGN_MIDDLE);

                            try
                            {
                                table.setWidths(new int[]{213 * 10, 51 * 10, 85 * 10, 114 * 10});
                            }
                            catch (DocumentException e)
                            {
                                e.printStackTrace();
                            }

                            table.addCell(new Phrase("Total", valueFont));
                            table.addCell("");
                            if (hasSameUom)
                            {
                                String quant = String.valueOf(totalQuantity) + " " + dispatchDetails;
                                int length_tax = 0;
                                if (quant.length() > 0)
                                {
                                    length_tax = quant.length();
                                }
                                Phrase p1;
                                if (length_tax <= 10)
                                {
                                    p1 = new Phrase(quant, valueFont);
                                } else if ((length_tax >= 11) && ((length_tax <= 15)))
                                {
                                    p1 = new Phrase(quant, mediumFont);
                                } else
                                {
                                    p1 = new Phrase(quant, smallFont);
                                }
                                table.addCell(p1);
                            } else
                            {
                                table.addCell(new Phrase("", valueFont));
                            }

                            table.addCell(new Phrase("", valueFont));
                            table.setHorizontalAlignment(Element.ALIGN_CENTER);
                            String serviceAmount = String.valueOf(grandTotal2);
                            if (AppUtils.containsDecimal(serviceAmount))
                            {
                                serviceAmount = AppUtils.formatDecimalAmount(serviceAmount);
                            } else
                            {
                                serviceAmount = AppUtils.formatIntegerAmount(serviceAmount);
                            }

                            int length = 0;
                            if (serviceAmount != null && serviceAmount.length() >= 0)
                            {
                                length = serviceAmount.length();
                            }
                            document.add(table);

                        } else if (hasDisableDiscValue)
                        {
                            // The 7-column row holds Total, blank, quantity, rate, discount, a
                            // blank column and the amount. Its widths also sum to 463.
                            PdfPTable table = new PdfPTable(7);
                            table.setWidthPercentage(100);
                            defaultCell = table.getDefaultCell();
                            defaultCell.setPaddingRight(5f);
                            defaultCell.setHorizontalAlignment(Element.ALIGN_RIGHT);
                            defaultCell.setVerticalAlignment(Element.ALIGN_MIDDLE);

                            try
                            {
                                table.setWidths(new int[]{163 * 10, 50 * 10, 51 * 10, 50 * 10, 35 * 10, 45 * 10, 69 * 10});
                            }
                            catch (DocumentException e)
                            {
                                e.printStackTrace();
                            }

                            table.addCell(new Phrase("Total", valueFont));
                            table.addCell("");
                            if (hasSameUom)
                            {
                                String quant = String.valueOf(totalQuantity) + " " + dispatchDetails;
                                int length_tax = 0;
                                if (quant.length() > 0)
                                {
                                    length_tax = quant.length();
                                }
                                Phrase p1;
                                if (length_tax <= 10)
                                {
                                    p1 = new Phrase(quant, valueFont);
                                } else if ((length_tax >= 11) && ((length_tax <= 15)))
                                {
                                    p1 = new Phrase(quant, mediumFont);
                                } else
                                {
                                    p1 = new Phrase(quant, smallFont);
                                }
                                table.addCell(p1);
                            } else
                            {
                                table.addCell(new Phrase("", valueFont));
                            }

                            table.addCell(""); // rate
                            table.addCell(""); // dis
                            table.addCell(new Phrase("", valueFont));
                            table.setHorizontalAlignment(Element.ALIGN_CENTER);
                            String serviceAmount = String.valueOf(grandTotal2);
                            if (AppUtils.containsDecimal(serviceAmount))
                            {
                                serviceAmount = AppUtils.formatDecimalAmount(serviceAmount);
                            } else
                            {
                                serviceAmount = AppUtils.formatIntegerAmount(serviceAmount);
                            }

                            int length = 0;
                            if (serviceAmount != null && serviceAmount.length() >= 0)
                            {
                                length = serviceAmount.length();
                            }
                            Phrase p2 = null;
                            if (length <= 15)
                            {
                                p2 = new Phrase(serviceAmount, valueFont);
                            } else if ((length >= 16) && ((length <= 25)))
                            {
                                p2 = new Phrase(serviceAmount, mediumFont);
                            } else
                            {
                                p2 = new Phrase(serviceAmount, smallFont);
                            }
                            table.addCell(p2);
                            document.add(table);

                        } else
                        {
                            // The 3-column row holds only Total, a blank and the quantity. The
                            // last column takes 199 of 463 units.
                            PdfPTable table = new PdfPTable(3);
                            table.setWidthPercentage(100);
                            defaultCell = table.getDefaultCell();
                            defaultCell.setPaddingRight(5f);
                            defaultCell.setHorizontalAlignment(Element.ALIGN_RIGHT);
                            defaultCell.setVerticalAlignment(Element.ALIGN_MIDDLE);

                            try
                            {
                                table.setWidths(new int[]{213 * 10, 51 * 10, 199 * 10});
                            }
                            catch (DocumentException e)
                            {
                                e.printStackTrace();
                            }

                            table.addCell(new Phrase("Total", valueFont));
                            table.addCell("");
                            if (hasSameUom)
                            {
                                String quant = String.valueOf(totalQuantity) + " " + dispatchDetails;
                                int length_tax = 0;
                                if (quant.length() > 0)
                                {
                                    length_tax = quant.length();
                                }
                                Phrase p1;
                                if (length_tax <= 10)
                                {
                                    p1 = new Phrase(quant, valueFont);
                                } else if ((length_tax >= 11) && ((length_tax <= 15)))
                                {
                                    p1 = new Phrase(quant, mediumFont);
                                } else
                                {
                                    p1 = new Phrase(quant, smallFont);
                                }
                                table.addCell(p1);
                            } else
                            {
                                table.addCell(new Phrase("", valueFont));
                            }

                            table.setHorizontalAlignment(Element.ALIGN_CENTER);
                            String serviceAmount = String.valueOf(grandTotal2);
                            if (AppUtils.containsDecimal(serviceAmount))
                            {
                                serviceAmount = AppUtils.formatDecimalAmount(serviceAmount);
                            } else
                            {
                                serviceAmount = AppUtils.formatIntegerAmount(serviceAmount);
                            }

                            int length = 0;
                            if (serviceAmount != null && serviceAmount.length() >= 0)
                            {
                                length = serviceAmount.length();
                            }
                            document.add(table);
                        }
                    } else
                    {
                        // Discount without rate gives this 6-column row: Total, blank, quantity,
                        // blank rate, a blank column and the amount.
                        PdfPTable table = new PdfPTable(6);
                        table.setWidthPercentage(100);
                        defaultCell = table.getDefaultCell();
                        defaultCell.setPaddingRight(5f);
                        defaultCell.setHorizontalAlignment(Element.ALIGN_RIGHT);
                        defaultCell.setVerticalAlignment(Element.ALIGN_MIDDLE);

                        try
                        {
                            table.setWidths(new int[]{213 * 10, 51 * 10, 50 * 10, 35 * 10, 45 * 10, 69 * 10});
                        }
                        catch (DocumentException e)
                        {
                            e.printStackTrace();
                        }

                        table.addCell(new Phrase("Total", valueFont));
                        table.addCell("");
                        if (hasSameUom)
                        {
                            String quant = String.valueOf(totalQuantity) + " " + dispatchDetails;
                            int length_tax = 0;
                            if (quant.length() > 0)
                            {
                                length_tax = quant.length();
                            }
                            Phrase p1;
                            if (length_tax <= 10)
                            {
                                p1 = new Phrase(quant, valueFont);
                            } else if ((length_tax >= 11) && ((length_tax <= 15)))
                            {
                                p1 = new Phrase(quant, mediumFont);
                            } else
                            {
                                p1 = new Phrase(quant, smallFont);
                            }
                            table.addCell(p1);
                        } else
                        {
                            table.addCell(new Phrase("", valueFont));
                        }

                        table.addCell(""); // rate
                        table.addCell(new Phrase("", valueFont));
                        table.setHorizontalAlignment(Element.ALIGN_CENTER);
                        String serviceAmount = String.valueOf(grandTotal2);
                        if (AppUtils.containsDecimal(serviceAmount))
                        {
                            serviceAmount = AppUtils.formatDecimalAmount(serviceAmount);
                        } else
                        {
                            serviceAmount = AppUtils.formatIntegerAmount(serviceAmount);
                        }

                        int length = 0;
                        if (serviceAmount != null && serviceAmount.length() >= 0)
                        {
                            length = serviceAmount.length();
                        }
                        Phrase p2 = null;
                        if (length <= 15)
                        {
                            p2 = new Phrase(serviceAmount, valueFont);
                        } else if ((length >= 16) && ((length <= 25)))
                        {
                            p2 = new Phrase(serviceAmount, mediumFont);
                        } else
                        {
                            p2 = new Phrase(serviceAmount, smallFont);
                        }
                        table.addCell(p2);
                        document.add(table);
                    }
                }
            } else
            {
                // With neither optional column the widths sum to 382 rather than 463. Being
                // relative, they still fill the page width.
                PdfPTable table = new PdfPTable(5);
                table.setWidthPercentage(100);
                defaultCell = table.getDefaultCell();
                defaultCell.setPaddingRight(5f);
                defaultCell.setHorizontalAlignment(Element.ALIGN_RIGHT);
                defaultCell.setVerticalAlignment(Element.ALIGN_MIDDLE);

                try
                {
                    table.setWidths(new int[]{177 * 10, 51 * 10, 50 * 10, 35 * 10, 69 * 10});
                }
                catch (DocumentException e)
                {
                    e.printStackTrace();
                }

                table.addCell(new Phrase("Total", valueFont));
                table.addCell("");
                if (hasSameUom)
                {
                    String quant = String.valueOf(totalQuantity) + " " + dispatchDetails;
                    int length_tax = 0;
                    if (quant.length() > 0)
                    {
                        length_tax = quant.length();
                    }
                    Phrase p1;
                    if (length_tax <= 10)
                    {
                        p1 = new Phrase(quant, valueFont);
                    } else if ((length_tax >= 11) && ((length_tax <= 15)))
                    {
                        p1 = new Phrase(quant, mediumFont);
                    } else
                    {
                        p1 = new Phrase(quant, smallFont);
                    }
                    table.addCell(p1);
                } else
                {
                    table.addCell(new Phrase("", valueFont));
                }

                table.addCell("");
                table.setHorizontalAlignment(Element.ALIGN_CENTER);
                String serviceAmount = String.valueOf(grandTotal2);
                if (AppUtils.containsDecimal(serviceAmount))
                {
                    serviceAmount = AppUtils.formatDecimalAmount(serviceAmount);
                } else
                {
                    serviceAmount = AppUtils.formatIntegerAmount(serviceAmount);
                }

                int length = 0;
                if (serviceAmount != null && serviceAmount.length() >= 0)
                {
                    length = serviceAmount.length();
                }
                Phrase p2 = null;
                if (length <= 15)
                {
                    p2 = new Phrase(serviceAmount, valueFont);
                } else if ((length >= 16) && ((length <= 25)))
                {
                    p2 = new Phrase(serviceAmount, mediumFont);
                } else
                {
                    p2 = new Phrase(serviceAmount, smallFont);
                }
                table.addCell(p2);
                document.add(table);
            }

            AppUtils.logDebug("cgstigst value status is ::" + showAmountInWords + "! status is ::" + !showAmountInWords);
            // The words branch adds the tables in this order: amount in words, tax table, tax in
            // words, footer, remarks, declaration and signatures. document.add places each one
            // below the last, so reordering these calls reorders the page.
            if (showAmountInWords) //No extra blank rows needed
            {
                //Summary Table
                PdfPTable amtWrdTable = new PdfPTable(1);
                amtWrdTable.setWidthPercentage(100);
                defaultCell = amtWrdTable.getDefaultCell();
                defaultCell.setPaddingTop(0f);
                defaultCell.setPaddingBottom(2f);
                defaultCell.setHorizontalAlignment(Element.ALIGN_LEFT);
                defaultCell.setVerticalAlignment(Element.ALIGN_MIDDLE);
                defaultCell.setBorder(Rectangle.LEFT | Rectangle.RIGHT);
                amtWrdTable.getDefaultCell().setMinimumHeight(32f);
                // The VerticalPositionMark chunk acts as glue. It pushes the text after it to the
                // right edge of the line, so "E. & O.E" sits opposite the caption.
                Chunk glue = new Chunk(new VerticalPositionMark());
                Phrase phrase_amtwrds = new Phrase();
                Font dataFont = new Font(Font.FontFamily.HELVETICA, 9, Font.NORMAL, BaseColor.BLACK);
                Font boldFont = new Font(Font.FontFamily.HELVETICA, 8, Font.BOLD, BaseColor.BLACK);
                phrase_amtwrds.add(new Paragraph("Amount Chargeable (in Words)", dataFont));
                phrase_amtwrds.add(glue);
                phrase_amtwrds.add(new Paragraph("E. & O.E\n", dataFont));

                String serviceAmount = String.valueOf(grandTotal2);
                String one = serviceAmount;
                String two = "0";
                if (AppUtils.containsDecimal(serviceAmount))
                {
                    // split() takes a regular expression, so the dot is escaped; an unescaped "."
                    // would match every character and leave no usable parts.
                    String split[] = serviceAmount.split("\\.");
                    one = split[0];
                    // The fraction is cut to at most two digits, not rounded. For example
                    // "1234.567" gives one = "1234" and two = "56", and "1234.5" gives two = "5".
                    if (split[1].length() > 1)
                    {
                        two = split[1].substring(0, 2);
                    } else
                    {
                        two = split[1].substring(0, 1);
                    }
                }

                try
                {
                    // A zero fraction ("0" or "00") ends the words with "Only". Any other fraction
                    // has its digits, parsed as a whole number, spelled out after the rupee words.
                    if (String.valueOf(two).equals("0") || String.valueOf(two).equals("00"))
                    {
                        phrase_amtwrds.add(new Paragraph(bankIfsc + " " + ViewBill.AmountToWords.toWords(Long.parseLong(String.valueOf(one))) + "Only", boldFont));
                    } else
                    {
                        phrase_amtwrds.add(new Paragraph(bankIfsc + " " + ViewBill.AmountToWords.toWords(Long.parseLong(String.valueOf(one))) + ViewBill.NumberToWords.convertToWords(Long.parseLong(String.valueOf(two))), boldFont));
                        AppUtils.logDebug("?? currency value is :: " + bankAccountNo + "currency in words:: " + bankIfsc);
                    }
                }
                catch (Exception e)
                {
                    // Any exception in the try replaces the whole words line with this fixed text.
                    // Examples are a rupee part beyond the range of a long, or text that is not a
                    // number.
                    phrase_amtwrds.add(new Phrase("Amount format exceed", boldFont));
                }

                phrase_amtwrds.add(" \n");
                amtWrdTable.addCell(phrase_amtwrds);
                document.add(amtWrdTable);

                /**********************end of summary table ******************/
                //CGST and IGST table

                int val_tax_check = 0;
                // Negative tax types are passed on as 0, so buildTable only ever receives a value
                // of 0 or more.
                if (taxType > 0)
                {
                    val_tax_check = taxType;
                }
                buildTable(val_tax_check);

                //Tax amount in words
                PdfPTable taxtable_final = new PdfPTable(1);
                taxtable_final.setWidthPercentage(100);
                taxtable_final.getDefaultCell().setMinimumHeight(42f);
                defaultCell = taxtable_final.getDefaultCell();
                defaultCell.setPadding(5f);
                defaultCell.setHorizontalAlignment(Element.ALIGN_LEFT);
                defaultCell.setVerticalAlignment(Element.ALIGN_MIDDLE);
                defaultCell.setBorder(Rectangle.LEFT | Rectangle.RIGHT);
                try
                {
                    taxtable_final.setWidths(new int[]{100});
                }
                catch (DocumentException e)
                {
                    e.printStackTrace();
                }
                // Padding on the table itself does not change the cells, whose padding comes from
                // the default cell set above.
                taxtable_final.setPaddingTop(50f);
                Phrase phrase_amtwrds_tax = new Phrase();

                String tax = null;
                int singlepage_tax_check = 0;
                if (taxType > 0)
                {
                    singlepage_tax_check = taxType;
                }
                // taxType has already been clamped to at least 0. Cases 0 and 2 spell out
                // taxAmount and case 1 spells out grandTaxTotal. Any value above 2 leaves tax
                // null, so the words below are built from "0".
                switch (singlepage_tax_check)
                {
                    case 0:
                        tax = String.valueOf(taxAmount);
                        break;
                    case 1:
                        tax = String.valueOf(grandTaxTotal);
                        break;
                    case 2:
                        tax = String.valueOf(taxAmount);
                        break;
                }

                AppUtils.logDebug("single page tax amount Is ::" + tax);
                phrase_amtwrds_tax.add(new Phrase("Tax Amount(in Words): ", bodyFont));
                String one2 = "0";
                String two3 = "0";
                // With a null tax both parts stay "0", so the tax line takes the "Only" form.
                if (tax != null)
                {
                    one2 = tax;
                    if (AppUtils.containsDecimal(tax))
                    {
                        // Same split and two-digit truncation as the grand total, so both words
                        // lines treat fractions alike.
                        String split[] = tax.split("\\.");
                        one2 = split[0];
                        if (split[1].length() > 1)
                        {
                            two3 = split[1].substring(0, 2);
                        } else
                        {
                            two3 = split[1].substring(0, 1);
                        }
                    }
                }

                try
                {
                    if (String.valueOf(two3).equals("0") || String.valueOf(two3).equals("00"))
                    {
                        phrase_amtwrds_tax.add(new Paragraph(bankIfsc + " " + ViewBill.AmountToWords.toWords(Long.parseLong(String.valueOf(one2))) + "Only", boldFont));
                    } else
                    {
                        phrase_amtwrds_tax.add(new Paragraph(bankIfsc + " " + ViewBill.AmountToWords.toWords(Long.parseLong(String.valueOf(one2))) + ViewBill.NumberToWords.convertToWords(Long.parseLong(String.valueOf(two3))), boldFont));
                    }
                }
                catch (Exception e)
                {
                    phrase_amtwrds_tax.add(new Phrase("Amount format exceed", boldFont));
                }
                taxtable_final.addCell(phrase_amtwrds_tax);
                document.add(taxtable_final);

                //************end of tax table*****************//*
                document.add(footerTable);

                // An empty or null narration adds no remarks table at all, so the declaration
                // follows the footer directly.
                if (narration == null || narration.equals(""))
                {
                }
                else
                {

                    AppUtils.logDebug("The count of the letter in narration letter:: " + narration.length());
                    PdfPTable remarks = new PdfPTable(1);
                    remarks.setWidthPercentage(100);
                    defaultCell = remarks.getDefaultCell();
                    remarks.getDefaultCell().setPaddingLeft(10f);
                    remarks.getDefaultCell().setPadding(5f);
                    defaultCell.setBorder(Rectangle.LEFT | Rectangle.RIGHT);
                    remarks.setWidths(new int[]{100});
                    PdfPCell remarkCell = new PdfPCell();
                    remarkCell.setPaddingTop(-2f);
                    remarkCell.setMinimumHeight(40f);
                    remarkCell.setFixedHeight(45f);
                    // setPadding sets all four sides, so it replaces the top padding set above.
                    // The bottom and left calls after it then override those two sides, leaving
                    // top -2, right -2, bottom 1 and left 10.
                    remarkCell.setPadding(-2f);
                    remarkCell.setPaddingBottom(1f);
                    remarkCell.setLeading(-1, -0.8f);
                    remarkCell.setPaddingLeft(10f);
                    remarkCell.setBorderWidthTop(-1f);
                    remarkCell.setBorderWidthBottom(-1f);
                    int length = 0;
                    if (narration != null && !narration.equals(""))
                        length = narration.length();
                    Phrase p_bill_tnc = null;
                    // The remark font shrinks with the narration length: 1 to 120 characters at 8
                    // pt, 121 to 221 at 7 pt, and 222 to 322 at 6 pt. This lets longer text fit
                    // the 45 pt fixed-height cell.
                    if ((length != 0) && (length <= 120))
                    {
                        remarkCell.addElement(new Phrase("Remark: ", boldFont));
                        p_bill_tnc = new Phrase(narration, new Font(Font.FontFamily.HELVETICA, 8, Font.NORMAL));
                    } else if ((length >= 121) && (length <= 221))
                    {
                        remarkCell.addElement(new Phrase("Remark: ", boldFont));
                        p_bill_tnc = new Phrase(narration, new Font(Font.FontFamily.HELVETICA, 7, Font.NORMAL));
                    } else if ((length >= 222) && (length <= 322))
                    {
                        remarkCell.addElement(new Phrase("Remark: ", boldFont));
                        p_bill_tnc = new Phrase(narration, new Font(Font.FontFamily.HELVETICA, 6, Font.NORMAL));
                    } else
                    {
                        // A narration longer than 322 characters gets neither the "Remark:" label
                        // nor its text. The cell is still added, empty.
                        p_bill_tnc = new Phrase("");
                    }
                    remarkCell.addElement(p_bill_tnc);
                    remarks.addCell(remarkCell);
                    document.add(remarks);
                }

                // The argument is 2 when a bank account is present and 1 otherwise.
                addPlainDeclaration(hasBankAccount ? 2 : 1);

                // Signatories
                PdfPTable dec = new PdfPTable(2);
                dec.setWidthPercentage(100);
                defaultCell = dec.getDefaultCell();
                defaultCell.setHorizontalAlignment(Element.ALIGN_LEFT);
                defaultCell.setVerticalAlignment(Element.ALIGN_MIDDLE);
                try
                {
                    // The two signature halves are given equal widths.
                    dec.setWidths(new int[]{50, 50});
                }
                catch (DocumentException e)
                {
                    e.printStackTrace();
                }
                signatureWrapper = new PdfPTable(1);
                signatureWrapper.getDefaultCell().setBorder(Rectangle.NO_BORDER);
                signatureWrapper.getDefaultCell().setHorizontalAlignment(Element.ALIGN_LEFT);
                signatureWrapper.addCell(new Paragraph("Customer's Seal and Signature:", bodyFont));
                signatureTable = new PdfPTable(1);
                signatureTable.getDefaultCell().setBorder(PdfPCell.NO_BORDER);
                signatureTable.getDefaultCell().setHorizontalAlignment(Element.ALIGN_RIGHT);
                signatureTable.getDefaultCell().setPaddingRight(10f);
                signatureTable.getDefaultCell().setPaddingBottom(5f);
                // The right half stacks the company name, padLines output and the signatory
                // caption, right-aligned with no borders.
                signatureTable.addCell(new Paragraph(companyName, new Font(Font.FontFamily.HELVETICA, 9, Font.BOLD)));
                signatureTable.addCell(padLines(""));
                signatureTable.addCell(new Paragraph("Authorised Signatory", bodyFont));
                dec.addCell(signatureWrapper);
                dec.addCell(signatureTable);
                dec.setExtendLastRow(true, false);
                document.add(dec);
            } else
            {

                //Summary Table
                PdfPTable amtWrdTable = new PdfPTable(1);
                amtWrdTable.setWidthPercentage(100);
                defaultCell = amtWrdTable.getDefaultCell();
                defaultCell.setPaddingTop(0f);
                defaultCell.setPaddingBottom(2f);
                defaultCell.setHorizontalAlignment(Element.ALIGN_LEFT);
                defaultCell.setVerticalAlignment(Element.ALIGN_MIDDLE);
                defaultCell.setBorder(Rectangle.LEFT | Rectangle.RIGHT);
                amtWrdTable.getDefaultCell().setMinimumHeight(32f);
                Chunk glue = new Chunk(new VerticalPositionMark());
                Phrase phrase_amtwrds = new Phrase();
                Font dataFont = new Font(Font.FontFamily.HELVETICA, 9, Font.NORMAL, BaseColor.BLACK);
                Font boldFont = new Font(Font.FontFamily.HELVETICA, 8, Font.BOLD, BaseColor.BLACK);
                // This branch keeps the same table, cell padding and minimum height as the words
                // version but writes only spaces. The block therefore stays the same height with
                // no amount or "E. & O.E" text.
                phrase_amtwrds.add(new Paragraph(" ", dataFont));
                phrase_amtwrds.add(glue);
                phrase_amtwrds.add(new Paragraph(" \n", dataFont));

                String serviceAmount = String.valueOf(grandTotal2);
                String one = "";
                String two = "0";
                if (AppUtils.containsDecimal(serviceAmount))
                {
                    String split[] = serviceAmount.split("\\.");
                    one = split[0];
                    if (split[1].length() > 1)
                    {
                        two = split[1].substring(0, 2);
                    } else
                    {
                        two = split[1].substring(0, 1);
                    }
                }

                try
                {
                    if (String.valueOf(two).equals("0") || String.valueOf(two).equals("00"))
                    {
                        phrase_amtwrds.add(new Paragraph("  ", boldFont));
                    } else
                    {
                        phrase_amtwrds.add(new Paragraph("   ", boldFont));
                        AppUtils.logDebug("?? currency value is :: " + bankAccountNo + "currency in words:: " + bankIfsc);
                    }
                }
                catch (Exception e)
                {
                    phrase_amtwrds.add(new Phrase("Amount format exceed", boldFont));
                }
                phrase_amtwrds.add(" \n");
                amtWrdTable.addCell(phrase_amtwrds);
                document.add(amtWrdTable);

                //Blank Table

                blankRowsTable = new PdfPTable(1);
                blankRowsTable.setWidthPercentage(100);
                blankRowsTable.getDefaultCell().setBorder(Rectangle.LEFT | Rectangle.RIGHT);
                int summ = 0;
                AppUtils.logDebug("summ values is ::" + blankRowsNeeded);
                // summ is 0 and the bound is fixed, so this always adds exactly 12 blank rows.
                // blankRowsNeeded is only logged. The rows take the vertical space that the tax
                // tables fill in the other branch.
                for (int i = summ; i < 12; i++)
                {
                    addBorderedCell(" ", blankRowsTable, 0, false, Rectangle.NO_BORDER, bodyFont);
                }
                document.add(blankRowsTable);

                // end of blank table

                if (narration == null || narration.equals(""))
                {
                }
                else
                {
                    AppUtils.logDebug("The count of the letter in narration letter:: " + narration.length());
                    PdfPTable remarks = new PdfPTable(1);
                    remarks.setWidthPercentage(100);
                    defaultCell = remarks.getDefaultCell();
                    remarks.getDefaultCell().setPaddingLeft(10f);
                    remarks.getDefaultCell().setPadding(5f);
                    defaultCell.setBorder(Rectangle.LEFT | Rectangle.RIGHT);
                    remarks.setWidths(new int[]{100});
                    PdfPCell remarkCell = new PdfPCell();
                    remarkCell.setPaddingTop(-2f);
                    remarkCell.setMinimumHeight(40f);
                    remarkCell.setFixedHeight(45f);
                    remarkCell.setPadding(-2f);
                    remarkCell.setPaddingBottom(1f);
                    remarkCell.setLeading(-1, -0.8f);
                    remarkCell.setPaddingLeft(10f);
                    remarkCell.setBorderWidthTop(-1f);
                    remarkCell.setBorderWidthBottom(-1f);
                    int length = 0;
                    if (narration != null && !narration.equals(""))
                        length = narration.length();
                    Phrase p_bill_tnc = null;
                    if ((length != 0) && (length <= 120))
                    {
                        remarkCell.addElement(new Phrase("Remark: ", boldFont));
                        p_bill_tnc = new Phrase(narration, new Font(Font.FontFamily.HELVETICA, 8, Font.NORMAL));
                    } else if ((length >= 121) && (length <= 221))
                    {
                        remarkCell.addElement(new Phrase("Remark: ", boldFont));
                        p_bill_tnc = new Phrase(narration, new Font(Font.FontFamily.HELVETICA, 7, Font.NORMAL));
                    } else if ((length >= 222) && (length <= 322))
                    {
                        remarkCell.addElement(new Phrase("Remark: ", boldFont));
                        p_bill_tnc = new Phrase(narration, new Font(Font.FontFamily.HELVETICA, 6, Font.NORMAL));
                    } else
                    {
                        p_bill_tnc = new Phrase("");
                    }
                    remarkCell.addElement(p_bill_tnc);
                    remarks.addCell(remarkCell);
                    document.add(remarks);
                }

                addPlainDeclaration(hasBankAccount ? 2 : 1);

                // Signatories
                PdfPTable dec = new PdfPTable(2);
                dec.setWidthPercentage(100);
                defaultCell = dec.getDefaultCell();
                defaultCell.setHorizontalAlignment(Element.ALIGN_LEFT);
                defaultCell.setVerticalAlignment(Element.ALIGN_MIDDLE);
                try
                {
                    dec.setWidths(new int[]{50, 50});
                }
                catch (DocumentException e)
                {
                    e.printStackTrace();
                }
                signatureWrapper = new PdfPTable(1);
                signatureWrapper.getDefaultCell().setBorder(Rectangle.NO_BORDER);
                signatureWrapper.getDefaultCell().setHorizontalAlignment(Element.ALIGN_LEFT);
                signatureWrapper.addCell(new Paragraph("Customer's Seal and Signature:", bodyFont));
                signatureTable = new PdfPTable(1);
                signatureTable.getDefaultCell().setBorder(PdfPCell.NO_BORDER);
                signatureTable.getDefaultCell().setHorizontalAlignment(Element.ALIGN_RIGHT);
                signatureTable.getDefaultCell().setPaddingRight(10f);
                signatureTable.getDefaultCell().setPaddingBottom(5f);
                signatureTable.addCell(new Paragraph(companyName, new Font(Font.FontFamily.HELVETICA, 9, Font.BOLD)));
                signatureTable.addCell(padLines(""));
                signatureTable.addCell(new Paragraph("Authorised Signatory", bodyFont));
                dec.addCell(signatureWrapper);
                dec.addCell(signatureTable);
                dec.setExtendLastRow(true, false);

                document.add(dec);

            }
        }

        /**
         * Returns the first column of the last matching row, because the loop overwrites retField
         * on each row. It returns null when no sales row has this dc_no or when the stored value
         * is null.
         */
        private String queryField(String keyField) {

            String retField = null;
            // keyField is pasted into the SQL text as a column name, so it must name a column of
            // sales. Only the dc_no value is bound as a parameter.
            String selSql = " SELECT " + keyField + " from sales where dc_no=?";

            AppUtils.logDebug("column:: " + keyField);
            AppUtils.logDebug("getMyFieldValues:: " + selSql);

            // mDCNo starts as null, so it must be set before this query runs.
            Cursor cursor = db.rawQuery(selSql, new String[]{mDCNo});

            AppUtils.logDebug("master_id:: " + mMasterId);
            try {
                if (cursor.getCount() > 0) {
                    if (cursor.moveToFirst()) {
                        do {
                            retField = cursor.getString(0);
                        } while (cursor.moveToNext());
                    }
                }
            } finally {
                // Closing in finally releases the cursor even if getString throws.
                cursor.close();
            }


            return retField;

        }


        /**
         * The branch order decides the layout. Each later branch is reached only when both
         * hasDiscountColumn and hasRateColumn are true. The 5-column table needs
         * isHasDisableRateperamtColumn false. The 4-column table needs it true and
         * isHasDisableDiscValue false. The 8-column table needs all four flags true. Reordering
         * the checks changes which table a flag combination gets.
         */
        private PdfPTable buildTable() {
            //build table
            AppUtils.logDebug("init discountcolumn and ratecolumn is :: "+isHasDisableRateperamtColumn);

            AppUtils.logDebug("init ratecolumn is :: "+hasRateColumn);
            AppUtils.logDebug("init isHasDisableRateperamtColumn is :: "+isHasDisableRateperamtColumn);



            if(!hasDiscountColumn && !hasRateColumn) {

                currentTable = new PdfPTable(6); // Scode,Sname,Hsn,Qty,Per,Amt
                currentTable.setWidthPercentage(100.0f);
                currentTable.setLockedWidth(false);
                currentTable.getDefaultCell().setUseAscender(true);
                currentTable.getDefaultCell().setUseDescender(true);

                // Alignment set on the default cell applies to every cell added after it, so it
                // must come before the header cells below.
                defaultCell = currentTable.getDefaultCell();
                defaultCell.setHorizontalAlignment(Element.ALIGN_CENTER);
                defaultCell.setVerticalAlignment(Element.ALIGN_MIDDLE);

                try {

                    // Widths are relative, so only their ratios matter. This array sums to 3820,
                    // giving the description column 1550/3820, about 41% of the page width. Every
                    // other layout sums to 4630. The array length must equal the column count, or
                    // setWidths throws DocumentException and the table keeps equal widths.
                    int[] columnWidthsPer = new int[]{220 , 1550, 510, 500, 350, 690};

                    currentTable.setWidths(columnWidthsPer);
                } catch (DocumentException ex) {
                    ex.printStackTrace();
                }


                currentTable.setPaddingTop(10f);
                // The number of header cells matches the column count, so they fill exactly one
                // row for setHeaderRows(1) to repeat on each page.
                currentTable.addCell(new Paragraph("SI\nno", bodyFont));
                currentTable.addCell(new Paragraph("Description of Goods", bodyFont));
                currentTable.addCell(new Paragraph("HSN/SAC", bodyFont));
                currentTable.addCell(new Paragraph("Quantity", bodyFont));
                currentTable.addCell(new Paragraph("per", bodyFont));
                currentTable.addCell(new Paragraph("Amount", bodyFont));



            }
            else if ( !hasDiscountColumn){

                currentTable = new PdfPTable(7); // Scode,Sname,Hsn,Qty,Rate,Per,Amt
                currentTable.setWidthPercentage(100.0f);
                currentTable.setLockedWidth(false);
                currentTable.getDefaultCell().setUseAscender(true);
                currentTable.getDefaultCell().setUseDescender(true);

                defaultCell = currentTable.getDefaultCell();
                defaultCell.setHorizontalAlignment(Element.ALIGN_CENTER);
                defaultCell.setVerticalAlignment(Element.ALIGN_MIDDLE);

                try {

                    // Sums to 4630. The rate column's 500 is taken out of the description column
                    // compared with the discount-only layout.
                    int[] columnWidthsPer = new int[]{210 , 1870, 510, 500, 500, 350, 690};

                    currentTable.setWidths(columnWidthsPer);
                } catch (DocumentException ex) {
                    ex.printStackTrace();
                }


                currentTable.setPaddingTop(10f);
                currentTable.addCell(new Paragraph("SI\nno", bodyFont));
                currentTable.addCell(new Paragraph("Description of Goods", bodyFont));
                currentTable.addCell(new Paragraph("HSN/SAC", bodyFont));
                currentTable.addCell(new Paragraph("Quantity", bodyFont));
                currentTable.addCell(new Paragraph("Rate", bodyFont));
                currentTable.addCell(new Paragraph("per", bodyFont));
                currentTable.addCell(new Paragraph("Amount", bodyFont));


            } else if ( !hasRateColumn){
                currentTable = new PdfPTable(7); // Scode,Sname,Hsn,Qty,Per,Disc,Amt
                currentTable.setWidthPercentage(100.0f);
                currentTable.setLockedWidth(false);
                currentTable.getDefaultCell().setUseAscender(true);
                currentTable.getDefaultCell().setUseDescender(true);

                defaultCell = currentTable.getDefaultCell();
                defaultCell.setHorizontalAlignment(Element.ALIGN_CENTER);
                defaultCell.setVerticalAlignment(Element.ALIGN_MIDDLE);

                try {

                    int[] columnWidthsPer = new int[]{210 , 1920, 510, 500, 350, 450, 690};

                    currentTable.setWidths(columnWidthsPer);
                } catch (DocumentException ex) {
                    ex.printStackTrace();
                }


                currentTable.setPaddingTop(10f);
                currentTable.addCell(new Paragraph("SI\nno", bodyFont));
                currentTable.addCell(new Paragraph("Description of Goods", bodyFont));
                currentTable.addCell(new Paragraph("HSN/SAC", bodyFont));
                currentTable.addCell(new Paragraph("Quantity", bodyFont));
                currentTable.addCell(new Paragraph("per", bodyFont));
                currentTable.addCell(new Paragraph("Disc. %", bodyFont));
                currentTable.addCell(new Paragraph("Amount", bodyFont));
            }else if (!isHasDisableRateperamtColumn) {
                currentTable = new PdfPTable(5); // Scode,Sname,Hsn,Qty,Disc
                currentTable.setWidthPercentage(100.0f);
                currentTable.setLockedWidth(false);
                currentTable.getDefaultCell().setUseAscender(true);
                currentTable.getDefaultCell().setUseDescender(true);

                defaultCell = currentTable.getDefaultCell();
                defaultCell.setHorizontalAlignment(Element.ALIGN_CENTER);
                defaultCell.setVerticalAlignment(Element.ALIGN_MIDDLE);

                try {

                    // Sums to 4630. The last two columns share the width that the dropped rate,
                    // per and amount columns would use.
                    int[] columnWidthsPer = new int[]{210 , 1920, 510,  850, 1140};

                    currentTable.setWidths(columnWidthsPer);
                } catch (DocumentException ex) {
                    ex.printStackTrace();
                }


                currentTable.setPaddingTop(10f);
                currentTable.addCell(new Paragraph("SI\nno", bodyFont));
                currentTable.addCell(new Paragraph("Description of Goods", bodyFont));
                currentTable.addCell(new Paragraph("HSN/SAC", bodyFont));
                currentTable.addCell(new Paragraph("Quantity", bodyFont));
                currentTable.addCell(new Paragraph("Disc. %", bodyFont));

            }else if (!isHasDisableDiscValue) {
                currentTable = new PdfPTable(4); // Scode,Sname,Hsn,Qty
                currentTable.setWidthPercentage(100.0f);
                currentTable.setLockedWidth(false);
                currentTable.getDefaultCell().setUseAscender(true);
                currentTable.getDefaultCell().setUseDescender(true);

                defaultCell = currentTable.getDefaultCell();
                defaultCell.setHorizontalAlignment(Element.ALIGN_CENTER);
                defaultCell.setVerticalAlignment(Element.ALIGN_MIDDLE);

                try {

                    // Sums to 4630. The quantity column takes all remaining width.
                    int[] columnWidthsPer = new int[]{210 , 1920, 510,  1990};

                    currentTable.setWidths(columnWidthsPer);
                } catch (DocumentException ex) {
                    ex.printStackTrace();
                }


                currentTable.setPaddingTop(10f);
                currentTable.addCell(new Paragraph("SI\nno", bodyFont));
                currentTable.addCell(new Paragraph("Description of Goods", bodyFont));
                currentTable.addCell(new Paragraph("HSN/SAC", bodyFont));
                currentTable.addCell(new Paragraph("Quantity", bodyFont));

            }
            else {

                currentTable = new PdfPTable(8); // Scode,Sname,Hsn,Qty,Rate,Per,Disc,Amt
                currentTable.setWidthPercentage(100.0f);
                currentTable.setLockedWidth(false);
                currentTable.getDefaultCell().setUseAscender(true);
                currentTable.getDefaultCell().setUseDescender(true);

                defaultCell = currentTable.getDefaultCell();
                defaultCell.setHorizontalAlignment(Element.ALIGN_CENTER);
                defaultCell.setVerticalAlignment(Element.ALIGN_MIDDLE);

                try {

                    int[] columnWidthsPer = new int[]{210 , 1420, 510, 500, 500, 350, 450, 690};

                    currentTable.setWidths(columnWidthsPer);
                } catch (DocumentException ex) {
                    ex.printStackTrace();
                }


                currentTable.setPaddingTop(10f);
                currentTable.addCell(new Paragraph("SI\nno", bodyFont));
                currentTable.addCell(new Paragraph("Description of Goods", bodyFont));
                currentTable.addCell(new Paragraph("HSN/SAC", bodyFont));
                currentTable.addCell(new Paragraph("Quantity", bodyFont));
                currentTable.addCell(new Paragraph("Rate", bodyFont));
                currentTable.addCell(new Paragraph("per", bodyFont));
                currentTable.addCell(new Paragraph("Disc. %", bodyFont));

                currentTable.addCell(new Paragraph("Amount", bodyFont));

            }
            // Marks the first row, the captions added above, as the header that is repeated on
            // every page.
            currentTable.setHeaderRows(1);
            // This changes only the default cell, so it affects cells added after this call. The
            // header cells already added keep their borders.
            currentTable.getDefaultCell().setBorderWidth(527.0f);

            return currentTable;
        }


            /**
             * Builds the item table with its header row; the columns depend on the
             * discount and rate column flags.
             *
             * @return A table
             */
            private PdfPTable buildTable2() {
                AppUtils.logDebug("Single page in init isHasDiscountColumn ::" + hasDiscountColumn);
                AppUtils.logDebug("Single page in init isHasRateColumn ::" + hasRateColumn);
                AppUtils.logDebug("Single page in init isHasDisableRateperamtColumn ::" + hasDisableRateperamtColumn);
                AppUtils.logDebug("Single page in init isHAsDisableDiscValue ::" + hasDisableDiscValue);


                // The branches are tested in order, so the last three run only when both
                // hasDiscountColumn and hasRateColumn are true. The disable flags then cut the
                // table down to 5 or 4 columns, and the full 8-column layout needs all four flags
                // true.
                if (!hasDiscountColumn && !hasRateColumn) {

                    currentTable = new PdfPTable(6);
                    currentTable.setWidthPercentage(100);
                    // Unlocked, the table uses the 100% width percentage instead of a fixed total
                    // width.
                    currentTable.setLockedWidth(false);
                    // Ascender and descender metrics fit vertical alignment to the glyphs' real
                    // height rather than the font's leading.
                    currentTable.getDefaultCell().setUseAscender(true);
                    currentTable.getDefaultCell().setUseDescender(true);
                    // The field holds the table's own default cell, so settings changed through it
                    // apply to later addCell(Phrase) calls on this table.
                    defaultCell = currentTable.getDefaultCell();
                    defaultCell.setHorizontalAlignment(Element.ALIGN_CENTER);
                    defaultCell.setVerticalAlignment(Element.ALIGN_MIDDLE);


                    try {
                        // Widths are relative, not absolute. Here they sum to 3820, so Description
                        // gets 1550/3820, about 41% of the page width. The array length must equal
                        // the column count, or setWidths throws and the columns keep equal widths.
                        currentTable.setWidths(new int[]{220, 1550, 510, 500, 350, 690});

                    } catch (DocumentException e) {
                        e.printStackTrace();
                    }

                    currentTable.setPaddingTop(10);
                    // Each branch adds exactly as many header cells as the table has columns, so
                    // the header fills one complete row.
                    currentTable.addCell(new Paragraph("SI\nno", bodyFont));

                    currentTable.addCell(new Paragraph("Description of Goods", bodyFont));
                    currentTable.addCell(new Paragraph("HSN/SAC", bodyFont));
                    currentTable.addCell(new Paragraph("Quantity", bodyFont));
                    currentTable.addCell(new Paragraph("per", bodyFont));

                    currentTable.addCell(new Paragraph("Amount", bodyFont));


                } else if (!hasDiscountColumn) {
                    currentTable = new PdfPTable(7);
                    currentTable.setWidthPercentage(100);
                    currentTable.setLockedWidth(false);
                    currentTable.getDefaultCell().setUseAscender(true);
                    currentTable.getDefaultCell().setUseDescender(true);
                    defaultCell = currentTable.getDefaultCell();
                    defaultCell.setHorizontalAlignment(Element.ALIGN_CENTER);
                    defaultCell.setVerticalAlignment(Element.ALIGN_MIDDLE);


                    try {
                        // This row sums to 4630, like the other multi-flag layouts. Keep a
                        // matching total when adding a column, so existing columns keep their
                        // proportions between layouts.
                        currentTable.setWidths(new int[]{210, 1870, 510, 500, 500, 350, 690});

                    } catch (DocumentException e) {
                        e.printStackTrace();
                    }

                    currentTable.setPaddingTop(10);
                    currentTable.addCell(new Paragraph("SI\nno", bodyFont));

                    currentTable.addCell(new Paragraph("Description of Goods", bodyFont));
                    currentTable.addCell(new Paragraph("HSN/SAC", bodyFont));
                    currentTable.addCell(new Paragraph("Quantity", bodyFont));
                    currentTable.addCell(new Paragraph("Rate", bodyFont));
                    currentTable.addCell(new Paragraph("per", bodyFont));

                    currentTable.addCell(new Paragraph("Amount", bodyFont));

                } else if (!hasRateColumn) {

                    currentTable = new PdfPTable(7);
                    currentTable.setWidthPercentage(100);
                    currentTable.setLockedWidth(false);
                    currentTable.getDefaultCell().setUseAscender(true);
                    currentTable.getDefaultCell().setUseDescender(true);
                    defaultCell = currentTable.getDefaultCell();
                    defaultCell.setHorizontalAlignment(Element.ALIGN_CENTER);
                    defaultCell.setVerticalAlignment(Element.ALIGN_MIDDLE);


                    try {
                        currentTable.setWidths(new int[]{210, 1920, 510, 500, 350, 450, 690});

                    } catch (DocumentException e) {
                        e.printStackTrace();
                    }

                    currentTable.setPaddingTop(10);
                    currentTable.addCell(new Paragraph("SI\nno", bodyFont));

                    currentTable.addCell(new Paragraph("Description of Goods", bodyFont));
                    currentTable.addCell(new Paragraph("HSN/SAC", bodyFont));
                    currentTable.addCell(new Paragraph("Quantity", bodyFont));
                    currentTable.addCell(new Paragraph("per", bodyFont));
                    currentTable.addCell(new Paragraph("Disc. %", bodyFont));

                    currentTable.addCell(new Paragraph("Amount", bodyFont));

                } else if (!hasDisableRateperamtColumn) {
                    // The log text says "4" but records the rate-per-amount flag.
                    AppUtils.logDebug("Iam isHasDisableRateperamtColumn::4" + hasDisableRateperamtColumn);

                    currentTable = new PdfPTable(5);
                    currentTable.setWidthPercentage(100);
                    currentTable.setLockedWidth(false);
                    currentTable.getDefaultCell().setUseAscender(true);
                    currentTable.getDefaultCell().setUseDescender(true);
                    defaultCell = currentTable.getDefaultCell();
                    defaultCell.setHorizontalAlignment(Element.ALIGN_CENTER);
                    defaultCell.setVerticalAlignment(Element.ALIGN_MIDDLE);


                    try {
                        // The last two columns are wider to take up the space left by the dropped
                        // Rate, per and Amount columns.
                        currentTable.setWidths(new int[]{210, 1920, 510, 850, 1140});

                    } catch (DocumentException e) {
                        e.printStackTrace();
                    }

                    currentTable.setPaddingTop(10);
                    currentTable.addCell(new Paragraph("SI\nno", bodyFont));

                    currentTable.addCell(new Paragraph("Description of Goods", bodyFont));
                    currentTable.addCell(new Paragraph("HSN/SAC", bodyFont));
                    currentTable.addCell(new Paragraph("Quantity", bodyFont));
                    currentTable.addCell(new Paragraph("Disc. %", bodyFont));

                } else if (!hasDisableDiscValue) {
                    AppUtils.logDebug("Iam isHasDisableRateperamtColumn::4" + hasDisableRateperamtColumn);

                    currentTable = new PdfPTable(4);
                    currentTable.setWidthPercentage(100);
                    currentTable.setLockedWidth(false);
                    currentTable.getDefaultCell().setUseAscender(true);
                    currentTable.getDefaultCell().setUseDescender(true);
                    defaultCell = currentTable.getDefaultCell();
                    defaultCell.setHorizontalAlignment(Element.ALIGN_CENTER);
                    defaultCell.setVerticalAlignment(Element.ALIGN_MIDDLE);


                    try {
                        currentTable.setWidths(new int[]{210, 1920, 510, 1990});

                    } catch (DocumentException e) {
                        e.printStackTrace();
                    }

                    currentTable.setPaddingTop(10);
                    currentTable.addCell(new Paragraph("SI\nno", bodyFont));

                    currentTable.addCell(new Paragraph("Description of Goods", bodyFont));
                    currentTable.addCell(new Paragraph("HSN/SAC", bodyFont));
                    currentTable.addCell(new Paragraph("Quantity", bodyFont));


                } else {
                    currentTable = new PdfPTable(8);
                    currentTable.setWidthPercentage(100);
                    currentTable.setLockedWidth(false);
                    currentTable.getDefaultCell().setUseAscender(true);
                    currentTable.getDefaultCell().setUseDescender(true);
                    defaultCell = currentTable.getDefaultCell();
                    defaultCell.setHorizontalAlignment(Element.ALIGN_CENTER);
                    defaultCell.setVerticalAlignment(Element.ALIGN_MIDDLE);


                    try {
                        currentTable.setWidths(new int[]{210, 1420, 510, 500, 500, 350, 450, 690});

                    } catch (DocumentException e) {
                        e.printStackTrace();
                    }

                    currentTable.setPaddingTop(10);
                    currentTable.addCell(new Paragraph("SI\nno", bodyFont));

                    currentTable.addCell(new Paragraph("Description of Goods", bodyFont));
                    currentTable.addCell(new Paragraph("HSN/SAC", bodyFont));
                    currentTable.addCell(new Paragraph("Quantity", bodyFont));
                    currentTable.addCell(new Paragraph("Rate", bodyFont));
                    currentTable.addCell(new Paragraph("per", bodyFont));
                    currentTable.addCell(new Paragraph("Disc. %", bodyFont));

                    currentTable.addCell(new Paragraph("Amount", bodyFont));

                }


                // This must come after the header cells, so the first row is the one repeated at
                // the top of every page the table spans.
                currentTable.setHeaderRows(1);

                // This is set after the header cells are added. addCell(Phrase) copies the default
                // cell at the time of the call, so only later body cells pick this up.
                currentTable.getDefaultCell().setBorderWidth(527);
                return currentTable;

            }

            /**
             * A null maps to a single line break, so a cell built from it still holds one line of
             * text.
             */
            private String newlineIfNull(String s) {
                return s == null ? "\n" : s;
            }

        /**
         * Writes the item table for each page of itemPages from position on, then pads and closes
         * the document after the last page. It needs an open document plus items, headerTable,
         * bodyFont and descriptionFont already set. It throws DocumentException when iText rejects
         * an element.
         */
        public void addRows(int position) throws DocumentException {

            new Font(Font.FontFamily.TIMES_ROMAN, 9, Font.NORMAL);
            int p = pageCounter;
            currentTable = buildTable2();
            currentTable.getRows(0, rowCount);
            currentTable.getLastCompletedRowIndex();
            currentTable.getDefaultCell().setRowspan(11);
            int itemsSize = items.size();
            // This is the number of rows left on the page after the items and four fixed rows.
            // With rowCount 11, position 0 and 5 items it is 11 + 0 - 9 = 2. It goes negative once
            // the item count exceeds rowCount + position - 4.
            remainingRows = rowCount + position - (itemsSize + 4);

            // nfont is used only by type-4 descriptions, and small7Bold, which is 8pt despite its
            // name, only for item titles. The 7pt and 5pt fonts below are the fallbacks for values
            // too long for the body font.
            Font nfont = new Font(Font.FontFamily.HELVETICA, 9, Font.ITALIC);
            Font small7Bold = new Font(Font.FontFamily.HELVETICA, 8, Font.BOLD);
            boldFont7 = new Font(Font.FontFamily.HELVETICA, 7, Font.BOLD);
            boldFont5 = new Font(Font.FontFamily.HELVETICA, 5, Font.BOLD);
            normalFont7 = new Font(Font.FontFamily.HELVETICA, 7, Font.NORMAL);
            normalFont5 = new Font(Font.FontFamily.HELVETICA, 5, Font.NORMAL);

            int pageIndex = position;
            // Pages before position are skipped, and each pass writes one page of itemPages into
            // currentTable.
            while (pageIndex < itemPages.size()) {
                ArrayList<RecordItem> pageItems = itemPages.get(pageIndex);
                int count = 0;

                for (int k = 0; k < pageItems.size(); k++) {

                    currentTable.setLoopCheck(true);
                    RecordItem result1 = pageItems.get(k);

                    // Each item's type comes from getPin() and decides which cells the row writes.
                    // A type that matches none of the branches below writes no cells at all, yet
                    // its getNotes() weight has still been added to count.
                    currentType = result1.getPin();
                    AppUtils.logDebug("Printable values : " + k + " " + result1);
                    AppUtils.logDebug("Items display :: " + result1.getTitle());
                    AppUtils.logDebug("Get value igst and cgst2 :: " + result1.getAddress());
                    // count sums the getNotes() weights of this page's rows and later decides how
                    // many blank filler rows the last page gets. Integer.parseInt throws
                    // NumberFormatException for a null, empty or non-integer value, which aborts
                    // the whole build.
                    count = count + Integer.parseInt(result1.getNotes());
                    AppUtils.logDebug("Current type to be start : " + currentType);

                    String val1;
                    // Type 1 is an item row, and the branch order matters. The third test,
                    // isHasRateColumn, is only reached when isHasDiscountColumn is true, so it
                    // covers the layouts with both columns. The final else is discount without
                    // rate.
                    if (currentType == "1") {

                        if (!isHasDiscountColumn && !isHasRateColumn) {

                            AppUtils.logDebug("!isHasDiscountColumn && !isHasRateColumn");

                            addCell(result1.getWebsite(), currentTable, 0, false, bodyFont);
                            addCell(result1.getTitle(), currentTable, 0, true, small7Bold);
                            addCell(result1.getSubtitle(), currentTable, 0, false, bodyFont);
                            // columnCount holds the length of getAddress(), or 0 for null, and
                            // sizes the font. Up to 8 characters use the body font, 9 to 15 use
                            // 7pt bold, and 16 or more use 5pt bold. The same tiers repeat in
                            // every type-1 layout.
                            columnCount = result1.getAddress() != null ? result1.getAddress().length() : 0;
                            if (columnCount <= 8) {
                                // Only this layout appends "nos", and only to values of 8
                                // characters or fewer.
                                addCell(result1.getAddress() + "nos", currentTable, 1, true, bodyFont);
                            } else if (columnCount >= 9 && columnCount <= 15) {
                                addLongTextCell(result1.getAddress(), currentTable, 1, true, boldFont7);
                            } else {
                                addLongTextCell(result1.getAddress(), currentTable, 1, true, boldFont5);
                            }

                            // Float.parseFloat throws NullPointerException for a null city and
                            // NumberFormatException for non-numeric text. Every type-1 row
                            // therefore needs a numeric getCity(), in every layout below.
                            String formattedValue = formatFloat(Float.parseFloat(result1.getCity()));
                            // When the float text carries an exponent ("e+"), the raw getCity()
                            // text is used instead.
                            if (formattedValue.contains("e+")) {
                                formattedValue = result1.getCity();
                            }
                            if (AppUtils.containsDecimal(formattedValue)) {
                                AppUtils.formatDecimalAmount(formattedValue);
                            } else {
                                AppUtils.formatIntegerAmount(formattedValue);
                            }
                            addCell(result1.getState(), currentTable, 2, false, bodyFont);
                            val1 = String.valueOf(result1.getCountry());

                            if (AppUtils.containsDecimal(val1)) {
                                val1 = AppUtils.formatDecimalAmount(val1);
                            } else {
                                val1 = AppUtils.formatIntegerAmount(val1);
                            }

                            // The formatted getCountry() value picks its font by length: up to 15
                            // characters in the body font, 16 to 19 in 7pt bold, and 20 or more in
                            // 5pt bold. A 17-character amount, for example, is written in 7pt.
                            if (val1 != null && val1.length() > 15) {
                                if (val1.length() >= 16 && val1.length() <= 19)
                                    addLongTextCell(val1, currentTable, 1, false, boldFont7);
                                else
                                    addLongTextCell(val1, currentTable, 1, false, boldFont5);
                            } else {
                                addCell(val1, currentTable, 1, true, bodyFont);
                            }
                        } else if (!isHasDiscountColumn) {

                            AppUtils.logDebug("!isHasDiscountColumn ");

                            addCell(result1.getWebsite(), currentTable, 0, false, bodyFont);
                            addCell(result1.getTitle(), currentTable, 0, true, small7Bold);
                            addCell(result1.getSubtitle(), currentTable, 0, false, bodyFont);
                            columnCount = result1.getAddress() != null ? result1.getAddress().length() : 0;
                            if (columnCount <= 8) {
                                addCell(result1.getAddress(), currentTable, 1, true, bodyFont);
                            } else if (columnCount >= 9 && columnCount <= 15) {
                                addLongTextCell(result1.getAddress(), currentTable, 1, true, boldFont7);
                            } else {
                                addLongTextCell(result1.getAddress(), currentTable, 1, true, boldFont5);
                            }

                            String formattedValue = formatFloat(Float.parseFloat(result1.getCity()));
                            if (formattedValue.contains("e+")) {
                                formattedValue = result1.getCity();
                            }
                            if (AppUtils.containsDecimal(formattedValue)) {
                                val1 = AppUtils.formatDecimalAmount(formattedValue);
                            } else {
                                val1 = AppUtils.formatIntegerAmount(formattedValue);
                            }

                            // The formatted rate uses wider tiers than the quantity: up to 12
                            // characters in the body font, 13 to 20 in 7pt normal, and 21 or more
                            // in 5pt normal. amountLength is a field, so after the loop it still
                            // holds the last rate's length.
                            amountLength = (val1 != null ? val1.length() : 0);
                            if (amountLength <= 12) {
                                addCell(val1, currentTable, 1, false, bodyFont);
                            } else if (amountLength >= 13 && amountLength <= 20) {
                                addLongTextCell(val1, currentTable, 1, false, normalFont7);
                            } else {
                                addLongTextCell(val1, currentTable, 1, false, normalFont5);
                            }

                            addCell(result1.getState(), currentTable, 2, false, bodyFont);

                            val1 = String.valueOf(result1.getCountry());

                            if (AppUtils.containsDecimal(val1)) {
                                val1 = AppUtils.formatDecimalAmount(val1);
                            } else {
                                val1 = AppUtils.formatIntegerAmount(val1);
                            }

                            if (val1 != null && val1.length() > 15) {
                                if (val1.length() >= 16 && val1.length() <= 19)
                                    addLongTextCell(val1, currentTable, 1, false, boldFont7);
                                else
                                    addLongTextCell(val1, currentTable, 1, false, boldFont5);
                            } else {
                                addCell(val1, currentTable, 1, true, bodyFont);
                            }
                        } else if (isHasRateColumn) {
                            // With both columns on and isavoidtaxcolumn false, the row has 5
                            // cells: website, title, subtitle, address and batch.
                            if (!isavoidtaxcolumn) {
                                AppUtils.logDebug("!isavoidtaxcolumn");
                                addCell(result1.getWebsite(), currentTable, 0, false, bodyFont);
                                addCell(result1.getTitle(), currentTable, 0, true, small7Bold);
                                addCell(result1.getSubtitle(), currentTable, 0, false, bodyFont);
                                columnCount = result1.getAddress() != null ? result1.getAddress().length() : 0;
                                if (columnCount <= 8) {
                                    addCell(result1.getAddress(), currentTable, 1, true, bodyFont);
                                } else if (columnCount >= 9 && columnCount <= 15) {
                                    addLongTextCell(result1.getAddress(), currentTable, 1, true, boldFont7);
                                } else {
                                    addLongTextCell(result1.getAddress(), currentTable, 1, true, boldFont5);
                                }

                                String formattedValue = formatFloat(Float.parseFloat(result1.getCity()));
                                if (formattedValue.contains("e+")) {
                                    formattedValue = result1.getCity();
                                }
                                if (AppUtils.containsDecimal(formattedValue)) {
                                    AppUtils.formatDecimalAmount(formattedValue);
                                } else {
                                    AppUtils.formatIntegerAmount(formattedValue);
                                }

                                addCell(result1.getBatch(), currentTable, 1, false, bodyFont);
                                val1 = String.valueOf(result1.getCountry());
                                if (AppUtils.containsDecimal(val1)) {
                                    val1 = AppUtils.formatDecimalAmount(val1);
                                } else {
                                    val1 = AppUtils.formatIntegerAmount(val1);
                                }
                                if (val1 != null) {
                                    val1.length();
                                }
                            } else if (isHasTaxColumn) {
                                AppUtils.logDebug("isHasDiscountColumn && isHasRateColumn else ::");
                                addCell(result1.getWebsite(), currentTable, 0, false, bodyFont);
                                addCell(result1.getTitle(), currentTable, 0, true, small7Bold);
                                addCell(result1.getSubtitle(), currentTable, 0, false, bodyFont);
                                columnCount = result1.getAddress() != null ? result1.getAddress().length() : 0;
                                if (columnCount <= 8) {
                                    addCell(result1.getAddress(), currentTable, 1, true, bodyFont);
                                } else if (columnCount >= 9 && columnCount <= 15) {
                                    addLongTextCell(result1.getAddress(), currentTable, 1, true, boldFont7);
                                } else {
                                    addLongTextCell(result1.getAddress(), currentTable, 1, true, boldFont5);
                                }

                                String formattedValue = formatFloat(Float.parseFloat(result1.getCity()));
                                if (formattedValue.contains("e+")) {
                                    formattedValue = result1.getCity();
                                }
                                if (AppUtils.containsDecimal(formattedValue)) {
                                    val1 = AppUtils.formatDecimalAmount(formattedValue);
                                } else {
                                    val1 = AppUtils.formatIntegerAmount(formattedValue);
                                }

                                amountLength = (val1 != null ? val1.length() : 0);
                                if (amountLength <= 12) {
                                    addCell(val1, currentTable, 1, false, bodyFont);
                                } else if (amountLength >= 13 && amountLength <= 20) {
                                    addLongTextCell(val1, currentTable, 1, false, normalFont7);
                                } else {
                                    addLongTextCell(val1, currentTable, 1, false, normalFont5);
                                }

                                addCell(result1.getState(), currentTable, 2, false, bodyFont);
                                addCell(result1.getBatch(), currentTable, 1, false, bodyFont);
                                val1 = String.valueOf(result1.getCountry());
                                if (AppUtils.containsDecimal(val1)) {
                                    val1 = AppUtils.formatDecimalAmount(val1);
                                } else {
                                    val1 = AppUtils.formatIntegerAmount(val1);
                                }

                                // These are the same tiers as the other getCountry() cells,
                                // written with explicit ranges: 15 or fewer, 16 to 19, and 20 and
                                // up.
                                int temp_len = val1 != null ? val1.length() : 0;
                                if (temp_len <= 15) {
                                    addCell(val1, currentTable, 1, true, bodyFont);
                                } else if (temp_len >= 16 && temp_len <= 19) {
                                    addLongTextCell(val1, currentTable, 1, false, boldFont7);
                                } else {
                                    addLongTextCell(val1, currentTable, 1, false, boldFont5);
                                }
                            } else {
                                AppUtils.logDebug("!isavoidtaxcolumn");
                                addCell(result1.getWebsite(), currentTable, 0, false, bodyFont);
                                addCell(result1.getTitle(), currentTable, 0, true, small7Bold);
                                addCell(result1.getSubtitle(), currentTable, 0, false, bodyFont);
                                columnCount = result1.getAddress() != null ? result1.getAddress().length() : 0;
                                if (columnCount <= 8) {
                                    addCell(result1.getAddress(), currentTable, 1, true, bodyFont);
                                } else if (columnCount >= 9 && columnCount <= 15) {
                                    addLongTextCell(result1.getAddress(), currentTable, 1, true, boldFont7);
                                } else {
                                    addLongTextCell(result1.getAddress(), currentTable, 1, true, boldFont5);
                                }

                                String formattedValue = formatFloat(Float.parseFloat(result1.getCity()));
                                if (formattedValue.contains("e+")) {
                                    formattedValue = result1.getCity();
                                }
                                if (AppUtils.containsDecimal(formattedValue)) {
                                    AppUtils.formatDecimalAmount(formattedValue);
                                } else {
                                    AppUtils.formatIntegerAmount(formattedValue);
                                }

                                val1 = String.valueOf(result1.getCountry());
                                if (AppUtils.containsDecimal(val1)) {
                                    val1 = AppUtils.formatDecimalAmount(val1);
                                } else {
                                    val1 = AppUtils.formatIntegerAmount(val1);
                                }
                                if (val1 != null) {
                                    val1.length();
                                }
                            }
                        } else {
                            AppUtils.logDebug("!isHasRateColumn");
                            addCell(result1.getWebsite(), currentTable, 0, false, bodyFont);
                            addCell(result1.getTitle(), currentTable, 0, true, small7Bold);
                            addCell(result1.getSubtitle(), currentTable, 0, false, bodyFont);
                            columnCount = result1.getAddress() != null ? result1.getAddress().length() : 0;
                            if (columnCount <= 8) {
                                addCell(result1.getAddress(), currentTable, 1, true, bodyFont);
                            } else if (columnCount >= 9 && columnCount <= 15) {
                                addLongTextCell(result1.getAddress(), currentTable, 1, true, boldFont7);
                            } else {
                                addLongTextCell(result1.getAddress(), currentTable, 1, true, boldFont5);
                            }

                            String formattedValue = formatFloat(Float.parseFloat(result1.getCity()));
                            if (formattedValue.contains("e+")) {
                                formattedValue = result1.getCity();
                            }
                            if (AppUtils.containsDecimal(formattedValue)) {
                                AppUtils.formatDecimalAmount(formattedValue);
                            } else {
                                AppUtils.formatIntegerAmount(formattedValue);
                            }
                            addCell(result1.getState(), currentTable, 2, false, bodyFont);
                            addCell(result1.getBatch(), currentTable, 1, false, bodyFont);

                            val1 = String.valueOf(result1.getCountry());
                            if (AppUtils.containsDecimal(val1)) {
                                val1 = AppUtils.formatDecimalAmount(val1);
                            } else {
                                val1 = AppUtils.formatIntegerAmount(val1);
                            }

                            if (val1 != null && val1.length() > 15) {
                                if (val1.length() >= 16 && val1.length() <= 19)
                                    addLongTextCell(val1, currentTable, 1, false, boldFont7);
                                else
                                    addLongTextCell(val1, currentTable, 1, false, boldFont5);
                            } else {
                                addCell(val1, currentTable, 1, true, bodyFont);
                            }
                        }
                    } else if (currentType == "2") {

                        if (!isHasDiscountColumn && !isHasRateColumn) {
                            addCell("", currentTable, 1, true, bodyFont);
                            addCell("", currentTable, 1, true, bodyFont);
                            addCell("", currentTable, 1, false, bodyFont);
                            addCell("", currentTable, 1, true, bodyFont);
                            addCell("", currentTable, 0, false, bodyFont);
                            addCell("------------------", currentTable, 1, false, bodyFont);
                        } else if (isHasDiscountColumn && isHasRateColumn) {

                            if (!isavoidtaxcolumn) {
                                addCell("", currentTable, 1, true, bodyFont);
                                addCell("", currentTable, 1, true, bodyFont);
                                addCell("", currentTable, 1, false, bodyFont);
                                addCell("", currentTable, 1, true, bodyFont);
                                addCell(" ", currentTable, 0, false, bodyFont);
                            } else if (!isHasTaxColumn) {
                                addCell("", currentTable, 1, true, bodyFont);
                                addCell("", currentTable, 1, true, bodyFont);
                                addCell("", currentTable, 1, false, bodyFont);
                                addCell(" ", currentTable, 1, true, bodyFont);
                            } else {
                                addCell("", currentTable, 1, true, bodyFont);
                                addCell("", currentTable, 1, true, bodyFont);
                                addCell("", currentTable, 1, false, bodyFont);
                                addCell("", currentTable, 1, true, bodyFont);
                                addCell("", currentTable, 1, false, bodyFont);
                                addCell("", currentTable, 0, false, bodyFont);
                                addCell("", currentTable, 0, false, bodyFont);
                                addCell("------------------", currentTable, 1, false, bodyFont);
                            }
                        } else if (!isHasDiscountColumn) {
                            addCell("", currentTable, 1, true, bodyFont);
                            addCell("", currentTable, 1, true, bodyFont);
                            addCell("", currentTable, 1, false, bodyFont);
                            addCell("", currentTable, 1, true, bodyFont);
                            addCell("", currentTable, 1, false, bodyFont);
                            addCell("", currentTable, 0, false, bodyFont);
                            addCell("------------------", currentTable, 1, false, bodyFont);
                        } else {
                            addCell("", currentTable, 1, true, bodyFont);
                            addCell("", currentTable, 1, true, bodyFont);
                            addCell("", currentTable, 1, false, bodyFont);
                            addCell("", currentTable, 1, true, bodyFont);
                            addCell("", currentTable, 0, false, bodyFont);
                            addCell("", currentTable, 0, false, bodyFont);
                            addCell("------------------", currentTable, 1, false, bodyFont);
                        }
                    } else if (currentType == "3") {

                        if (!isHasDiscountColumn && !isHasRateColumn) {
                            addCell("", currentTable, 1, true, bodyFont);
                            addCell("", currentTable, 1, true, bodyFont);
                            addCell("", currentTable, 1, false, bodyFont);
                            addCell("", currentTable, 1, true, bodyFont);
                            addCell("", currentTable, 0, false, bodyFont);
                            String formattedValue = String.valueOf(totalAmount);
                            if (AppUtils.containsDecimal(formattedValue)) {
                                val1 = AppUtils.formatDecimalAmount(formattedValue);
                            } else {
                                val1 = AppUtils.formatIntegerAmount(formattedValue);
                            }
                            int temp_len = val1 != null ? val1.length() : 0;

                            if (temp_len > 15) {
                                if (temp_len >= 16 && temp_len <= 20)
                                    addLongTextCell(val1, currentTable, 1, false, normalFont7);
                                else
                                    addLongTextCell(val1, currentTable, 1, false, normalFont5);
                            } else {
                                addCell(val1, currentTable, 1, false, bodyFont);
                            }
                        } else if (!isHasDiscountColumn) {
                            addCell("", currentTable, 1, true, bodyFont);
                            addCell("", currentTable, 1, true, bodyFont);
                            addCell("", currentTable, 1, false, bodyFont);
                            addCell("", currentTable, 1, true, bodyFont);
                            addCell("", currentTable, 1, false, bodyFont);
                            addCell("", currentTable, 0, false, bodyFont);
                            String formattedValue = String.valueOf(totalAmount);
                            if (AppUtils.containsDecimal(formattedValue)) {
                                val1 = AppUtils.formatDecimalAmount(formattedValue);
                            } else {
                                val1 = AppUtils.formatIntegerAmount(formattedValue);
                            }
                            int temp_len = val1 != null ? val1.length() : 0;

                            if (temp_len > 15) {
                                if (temp_len >= 16 && temp_len <= 20)
                                    addLongTextCell(val1, currentTable, 1, false, normalFont7);
                                else
                                    addLongTextCell(val1, currentTable, 1, false, normalFont5);
                            } else {
                                addCell(val1, currentTable, 1, false, bodyFont);
                            }
                        } else if (isHasRateColumn) {

                            if (!isavoidtaxcolumn) {
                                addCell("", currentTable, 1, true, bodyFont);
                                addCell("", currentTable, 1, true, bodyFont);
                                addCell("", currentTable, 1, false, bodyFont);
                                addCell("", currentTable, 1, true, bodyFont);
                                addCell("", currentTable, 0, false, bodyFont);
                                String formattedValue = String.valueOf(totalAmount);
                                if (AppUtils.containsDecimal(formattedValue)) {
                                    AppUtils.formatDecimalAmount(formattedValue);
                                } else {
                                    AppUtils.formatIntegerAmount(formattedValue);
                                }
                            } else if (!isHasTaxColumn) {
                                addCell("", currentTable, 1, true, bodyFont);
                                addCell("", currentTable, 1, true, bodyFont);
                                addCell("", currentTable, 1, false, bodyFont);
                                addCell("", currentTable, 1, true, bodyFont);
                                String formattedValue = String.valueOf(totalAmount);
                                if (AppUtils.containsDecimal(formattedValue)) {
                                    AppUtils.formatDecimalAmount(formattedValue);
                                } else {
                                    AppUtils.formatIntegerAmount(formattedValue);
                                }
                            } else {
                                addCell("", currentTable, 1, true, bodyFont);
                                addCell("", currentTable, 1, true, bodyFont);
                                addCell("", currentTable, 1, false, bodyFont);
                                addCell("", currentTable, 1, true, bodyFont);
                                addCell("", currentTable, 1, false, bodyFont);
                                addCell("", currentTable, 0, false, bodyFont);
                                addCell("", currentTable, 0, false, bodyFont);
                                String formattedValue = String.valueOf(totalAmount);
                                if (AppUtils.containsDecimal(formattedValue)) {
                                    val1 = AppUtils.formatDecimalAmount(formattedValue);
                                } else {
                                    val1 = AppUtils.formatIntegerAmount(formattedValue);
                                }
                                int temp_len = val1 != null ? val1.length() : 0;

                                if (temp_len > 15) {
                                    if (temp_len >= 16 && temp_len <= 20)
                                        addLongTextCell(val1, currentTable, 1, false, normalFont7);
                                    else
                                        addLongTextCell(val1, currentTable, 1, false, normalFont5);
                                } else {
                                    addCell(val1, currentTable, 1, false, bodyFont);
                                }
                            }
                        } else {
                            addCell("", currentTable, 1, true, bodyFont);
                            addCell("", currentTable, 1, true, bodyFont);
                            addCell("", currentTable, 1, false, bodyFont);
                            addCell("", currentTable, 1, true, bodyFont);
                            addCell("", currentTable, 0, false, bodyFont);
                            addCell("", currentTable, 0, false, bodyFont);
                            String formattedValue = String.valueOf(totalAmount);
                            if (AppUtils.containsDecimal(formattedValue)) {
                                val1 = AppUtils.formatDecimalAmount(formattedValue);
                            } else {
                                val1 = AppUtils.formatIntegerAmount(formattedValue);
                            }
                            int temp_len = val1 != null ? val1.length() : 0;

                            if (temp_len > 15) {
                                if (temp_len >= 16 && temp_len <= 20)
                                    addLongTextCell(val1, currentTable, 1, false, normalFont7);
                                else
                                    addLongTextCell(val1, currentTable, 1, false, normalFont5);
                            } else {
                                addCell(val1, currentTable, 1, false, bodyFont);
                            }
                        }
                    } else if (currentType == "4") {
                        AppUtils.logDebug("type 4 is enable::");
                        AppUtils.logDebug("bind_tbl_rows1 type 4:: " + result1.getSubtitle());
                        // The length() call in this log line dereferences the subtitle. A type-4
                        // row with a null getSubtitle() throws NullPointerException before any of
                        // its cells is written.
                        AppUtils.logDebug("bind_tbl_rows1 type 4 length():: " + result1.getSubtitle().length());
                        if (!isHasDiscountColumn && !isHasRateColumn) {
                            AppUtils.logDebug(currentType + " NO DIS RATE ");
                            AppUtils.logDebug("bind_tbl_rows1 type 4:: " + result1.getSubtitle());
                            AppUtils.logDebug("bind_tbl_rows1 type 4 length():: " + result1.getSubtitle().length());
                            AppUtils.logDebug("bind_tbl_rows1 type buyback description inside " + result1.getCity());
                            addCell("", currentTable, 1, true, bodyFont);
                            addDescriptionCell(result1.getTitle(), currentTable, 1, true, nfont);
                            addCell("", currentTable, 1, false, bodyFont);
                            addCell("", currentTable, 1, true, bodyFont);
                            addCell("", currentTable, 0, false, bodyFont);

                            String formattedValue = String.valueOf(result1.getAddress());
                            AppUtils.logDebug("Get value igst and in amtcgstigst:: " + formattedValue);
                            if (AppUtils.containsDecimal(formattedValue)) {
                                val1 = AppUtils.formatDecimalAmount(formattedValue);
                            } else {
                                val1 = AppUtils.formatIntegerAmount(formattedValue);
                            }
                            int temp_len = val1 != null ? val1.length() : 0;

                            if (temp_len <= 15) {
                                addCell(val1, currentTable, 1, true, bodyFont);
                            } else if (temp_len >= 16 && temp_len <= 20)
                                addLongTextCell(val1, currentTable, 1, false, boldFont7);
                            else
                                addLongTextCell(val1, currentTable, 1, false, boldFont5);

                        } else if (!isHasDiscountColumn) {
                            AppUtils.logDebug(currentType + " NO DIS");
                            AppUtils.logDebug("bind_tbl_rows1 type 4:: " + result1.getSubtitle());
                            addCell("", currentTable, 1, true, bodyFont);
                            addDescriptionCell(result1.getTitle(), currentTable, 1, true, nfont);
                            addCell("", currentTable, 1, false, bodyFont);
                            addCell("", currentTable, 1, true, bodyFont);
                            addCell("", currentTable, 1, false, bodyFont);
                            addCell("", currentTable, 0, false, bodyFont);

                            String formattedValue = String.valueOf(result1.getAddress());
                            AppUtils.logDebug("Given Amount : " + formattedValue);
                            if (AppUtils.containsDecimal(formattedValue)) {
                                val1 = AppUtils.formatDecimalAmount(formattedValue);
                            } else {
                                val1 = AppUtils.formatIntegerAmount(formattedValue);
                            }
                            int temp_len = val1 != null ? val1.length() : 0;
                            AppUtils.logDebug(val1 + "M RATE LENGTH1:: " + amountLength);
                            if (temp_len <= 15) {
                                addCell(val1, currentTable, 1, true, bodyFont);
                            } else if (temp_len >= 16 && temp_len <= 20)
                                addLongTextCell(val1, currentTable, 1, false, boldFont7);
                            else
                                addLongTextCell(val1, currentTable, 1, false, boldFont5);

                        } else if (!isHasRateColumn) {
                            AppUtils.logDebug(currentType + " NO RATE");
                            AppUtils.logDebug("bind_tbl_rows1 type 4:: " + result1.getSubtitle());
                            AppUtils.logDebug("bind_tbl_rows1 type 4 length():: " + result1.getSubtitle().length());
                            result1.getCity();
                            addCell("", currentTable, 1, true, bodyFont);
                            addDescriptionCell(result1.getTitle(), currentTable, 1, true, nfont);
                            addCell("", currentTable, 1, false, bodyFont);
                            addCell("", currentTable, 1, true, bodyFont);
                            addCell("", currentTable, 0, false, bodyFont);
                            addCell("", currentTable, 0, false, bodyFont);

                            String formattedValue = String.valueOf(result1.getAddress());
                            if (AppUtils.containsDecimal(formattedValue)) {
                                val1 = AppUtils.formatDecimalAmount(formattedValue);
                            } else {
                                val1 = AppUtils.formatIntegerAmount(formattedValue);
                            }
                            int temp_len = val1 != null ? val1.length() : 0;

                            if (temp_len <= 15) {
                                addCell(val1, currentTable, 1, true, bodyFont);
                            } else if (temp_len >= 16 && temp_len <= 20)
                                addLongTextCell(val1, currentTable, 1, false, boldFont7);
                            else
                                addLongTextCell(val1, currentTable, 1, false, boldFont5);

                        } else if (!isavoidtaxcolumn) {
                            addCell("", currentTable, 1, true, bodyFont);
                            String description = result1.getTitle();
                            if (description.contains(result1.getTitle())) {
                                addDescriptionCell(description.replace(result1.getTitle(), " "), currentTable, 1, true, nfont);
                            }
                            addCell("", currentTable, 1, false, bodyFont);
                            addCell("", currentTable, 1, true, bodyFont);
                            addCell("", currentTable, 0, false, bodyFont);
                            String formattedValue = String.valueOf(result1.getAddress());
                            if (AppUtils.containsDecimal(formattedValue)) {
                                AppUtils.formatDecimalAmount(formattedValue);
                            } else {
                                AppUtils.formatIntegerAmount(formattedValue);
                            }
                        } else if (!isHasTaxColumn) {
                            addCell("", currentTable, 1, true, bodyFont);
                            String description = result1.getTitle();
                            if (description.contains(result1.getTitle())) {
                                addDescriptionCell(description.replace(result1.getTitle(), " "), currentTable, 1, true, nfont);
                            }
                            addCell("", currentTable, 1, false, bodyFont);
                            addCell("", currentTable, 1, true, bodyFont);
                            String formattedValue = String.valueOf(result1.getAddress());
                            if (AppUtils.containsDecimal(formattedValue)) {
                                AppUtils.formatDecimalAmount(formattedValue);
                            } else {
                                AppUtils.formatIntegerAmount(formattedValue);
                            }
                        } else {
                            AppUtils.logDebug("bind_tbl_rows1 type 4:: " + result1.getSubtitle());
                            AppUtils.logDebug("bind_tbl_rows1 type 4 length():: " + result1.getSubtitle().length());
                            AppUtils.logDebug("bind_tbl_rows1 type  lbb description :: " + result1.getCity());
                            result1.getCity();
                            addCell("", currentTable, 1, true, bodyFont);
                            addDescriptionCell(result1.getTitle(), currentTable, 1, true, nfont);
                            addCell("", currentTable, 1, false, bodyFont);
                            addCell("", currentTable, 1, true, bodyFont);
                            addCell("", currentTable, 1, false, bodyFont);
                            addCell("", currentTable, 0, false, bodyFont);
                            addCell("", currentTable, 0, false, bodyFont);
                            String formattedValue = String.valueOf(result1.getAddress());
                            if (AppUtils.containsDecimal(formattedValue)) {
                                val1 = AppUtils.formatDecimalAmount(formattedValue);
                            } else {
                                val1 = AppUtils.formatIntegerAmount(formattedValue);
                            }
                            int temp_len = val1 != null ? val1.length() : 0;

                            if (temp_len <= 15) {
                                addCell(val1, currentTable, 1, true, bodyFont);
                            } else if (temp_len >= 16 && temp_len <= 20)
                                addLongTextCell(val1, currentTable, 1, false, boldFont7);
                            else
                                addLongTextCell(val1, currentTable, 1, false, boldFont5);
                        }
                    } else if (currentType == "5") {
                        if (!isHasDiscountColumn && !isHasRateColumn) {
                            addCell(" ", currentTable, 1, true, bodyFont);
                            addCell(" ", currentTable, 1, true, bodyFont);
                            addCell(" ", currentTable, 1, true, bodyFont);
                            addCell(" ", currentTable, 1, true, bodyFont);
                            addCell(" ", currentTable, 1, true, bodyFont);
                            addCell(" ", currentTable, 1, true, bodyFont);
                        } else if (isHasDiscountColumn && isHasRateColumn) {

                            if (!isavoidtaxcolumn) {
                                addCell(" ", currentTable, 1, true, bodyFont);
                                addCell(" ", currentTable, 1, true, bodyFont);
                                addCell(" ", currentTable, 1, true, bodyFont);
                                addCell(" ", currentTable, 1, true, bodyFont);
                                addCell(" ", currentTable, 1, true, bodyFont);
                            } else if (isHasTaxColumn) {
                                addCell(" ", currentTable, 1, true, bodyFont);
                                addCell(" ", currentTable, 1, true, bodyFont);
                                addCell(" ", currentTable, 1, true, bodyFont);
                                addCell(" ", currentTable, 1, true, bodyFont);
                                addCell(" ", currentTable, 1, true, bodyFont);
                                addCell(" ", currentTable, 1, true, bodyFont);
                                addCell(" ", currentTable, 1, true, bodyFont);
                                addCell(" ", currentTable, 1, true, bodyFont);
                            } else {
                                addCell(" ", currentTable, 1, true, bodyFont);
                                addCell(" ", currentTable, 1, true, bodyFont);
                                addCell(" ", currentTable, 1, true, bodyFont);
                                addCell(" ", currentTable, 1, true, bodyFont);
                            }
                        } else {
                            addCell(" ", currentTable, 1, true, bodyFont);
                            addCell(" ", currentTable, 1, true, bodyFont);
                            addCell(" ", currentTable, 1, true, bodyFont);
                            addCell(" ", currentTable, 1, true, bodyFont);
                            addCell(" ", currentTable, 1, true, bodyFont);
                            addCell(" ", currentTable, 1, true, bodyFont);
                            addCell(" ", currentTable, 1, true, bodyFont);
                        }
                    } else if (currentType == "6") {

                        AppUtils.logDebug("Current Desc : " + result1.getTitle() + " " + result1.getNotes());

                        if (!isHasDiscountColumn && !isHasRateColumn) {
                            addCell(" ", currentTable, 1, true, bodyFont);
                            addCell(result1.getTitle(), currentTable, 0, false, descriptionFont);
                            addCell(" ", currentTable, 1, true, bodyFont);
                            addCell(" ", currentTable, 1, true, bodyFont);
                            addCell(" ", currentTable, 1, true, bodyFont);
                            addCell(" ", currentTable, 1, true, bodyFont);

                        } else if (isHasDiscountColumn && isHasRateColumn) {

                            if (!isavoidtaxcolumn) {
                                addCell(" ", currentTable, 1, true, bodyFont);
                                addCell(result1.getTitle(), currentTable, 0, false, descriptionFont);
                                addCell(" ", currentTable, 1, true, bodyFont);
                                addCell(" ", currentTable, 1, true, bodyFont);
                                addCell(" ", currentTable, 1, true, bodyFont);
                            } else if (!isHasTaxColumn) {
                                addCell(" ", currentTable, 1, true, bodyFont);
                                addCell(result1.getTitle(), currentTable, 0, false, descriptionFont);
                                addCell(" ", currentTable, 1, true, bodyFont);
                                addCell(" ", currentTable, 1, true, bodyFont);
                            } else {
                                addCell(" ", currentTable, 1, true, bodyFont);
                                addCell(result1.getTitle(), currentTable, 0, false, descriptionFont);
                                addCell(" ", currentTable, 1, true, bodyFont);
                                addCell(" ", currentTable, 1, true, bodyFont);
                                addCell(" ", currentTable, 1, true, bodyFont);
                                addCell(" ", currentTable, 1, true, bodyFont);
                                addCell(" ", currentTable, 1, true, bodyFont);
                                addCell(" ", currentTable, 1, true, bodyFont);
                            }
                        } else {
                            addCell(" ", currentTable, 1, true, bodyFont);
                            addCell(result1.getTitle(), currentTable, 0, false, descriptionFont);
                            addCell(" ", currentTable, 1, true, bodyFont);
                            addCell(" ", currentTable, 1, true, bodyFont);
                            addCell(" ", currentTable, 1, true, bodyFont);
                            addCell(" ", currentTable, 1, true, bodyFont);
                            addCell(" ", currentTable, 1, true, bodyFont);
                        }

                    } else if (currentType == "7") {
                        AppUtils.logDebug("Current Desc : " + result1.getTitle() + " description" + result1.getNotes());

                        if (!isHasDiscountColumn && !isHasRateColumn) {
                            addCell("", currentTable, 1, false, bodyFont);
                            addCell(result1.getTitle(), currentTable, 1, false, descriptionFont);
                            addCell("", currentTable, 1, false, bodyFont);
                            addCell(" ", currentTable, 1, true, bodyFont);
                            addCell(" ", currentTable, 1, true, bodyFont);
                            addCell(" ", currentTable, 1, true, bodyFont);

                        } else if (isHasDiscountColumn && isHasRateColumn) {

                            if (!isavoidtaxcolumn) {
                                addCell(" ", currentTable, 1, true, bodyFont);
                                addCell(result1.getTitle(), currentTable, 1, false, descriptionFont);
                                addCell(" ", currentTable, 1, true, bodyFont);
                                addCell(" ", currentTable, 1, true, bodyFont);
                                addCell(" ", currentTable, 1, true, bodyFont);
                            } else if (!isHasTaxColumn) {
                                addCell(" ", currentTable, 1, true, bodyFont);
                                addCell(result1.getTitle(), currentTable, 1, false, descriptionFont);
                                addCell(" ", currentTable, 1, true, bodyFont);
                                addCell(" ", currentTable, 1, true, bodyFont);
                            } else {
                                addCell(" ", currentTable, 1, true, bodyFont);
                                addCell(result1.getTitle(), currentTable, 1, false, descriptionFont);
                                addCell(" ", currentTable, 1, true, bodyFont);
                                addCell(" ", currentTable, 1, true, bodyFont);
                                addCell(" ", currentTable, 1, true, bodyFont);
                                addCell(" ", currentTable, 1, true, bodyFont);
                                addCell(" ", currentTable, 1, true, bodyFont);
                                addCell(" ", currentTable, 1, true, bodyFont);
                            }
                        } else {
                            addCell(" ", currentTable, 1, true, bodyFont);
                            addCell(result1.getTitle(), currentTable, 1, false, descriptionFont);
                            addCell(" ", currentTable, 1, true, bodyFont);
                            addCell(" ", currentTable, 1, true, bodyFont);
                            addCell(" ", currentTable, 1, true, bodyFont);
                            addCell(" ", currentTable, 1, true, bodyFont);
                            addCell(" ", currentTable, 1, true, bodyFont);
                        }

                    }

                    AppUtils.logDebug("Type " + currentType);

                    // When more pages follow, close this page with a "Continued..." box and start the next one
                    if ((k + 1) == pageItems.size() && (itemPages.size() > 0)) {
                        if (itemPages.size() > (pageIndex + 1)) {
                            PdfPTable table = new PdfPTable(1);
                            // The box is a single-column table across the full width of the page.
                            table.setWidthPercentage(100);

                            table.getDefaultCell().setPaddingTop(10);
                            table.getDefaultCell().setPaddingRight(10);
                            table.getDefaultCell().setHorizontalAlignment(2);
                            table.getDefaultCell().setBorder(13);
                            PdfPCell cell = new PdfPCell();
                            cell.setFixedHeight(80);
                            cell.addElement(new Phrase("Continued..."));
                            cell.setPaddingTop(10);
                            // The 420pt left padding moves "Continued..." toward the right side of
                            // the box.
                            cell.setPaddingLeft(420);
                            cell.setMinimumHeight(200.8F);
                            table.addCell(cell);
                            cell.addElement(table);
                            // The order here is required: currentTable must be added before
                            // newPage(), or this page's rows would land on the next page. The
                            // header is added right after newPage() so it tops every continuation
                            // page.
                            document.add(currentTable);
                            document.add(table);
                            new Paragraph("This is a computer Generated Invoice", bodyFont).setAlignment(1);
                            document.newPage();
                            document.add(headerTable);
                            // The recursive call builds the next page on a fresh table from
                            // buildTable2(). Afterwards currentTable refers to the latest page's
                            // table.
                            addRows(pageIndex + 1);
                        }
                    }
                }
                pageIndex++;
                // The padding, the final table add and close() run only after the final page's
                // rows are in. This closes the shared Document, so later adds to it fail.
                if (pageIndex == itemPages.size()) {
                    // Fill the rest of the last page with blank rows
                    int fillerRows = totalRows - count >= 11 ? 11 : (totalRows - count);
                    for (int row = 0; row < fillerRows; row++) {
                        // The filler rows reuse the layouts' column counts. The final else serves
                        // both 7-column layouts, rate only and discount only.
                        if (!isHasDiscountColumn && !isHasRateColumn) {
                            addCell(" ", currentTable, 1, true, bodyFont);
                            addCell(" ", currentTable, 1, true, bodyFont);
                            addCell(" ", currentTable, 1, true, bodyFont);
                            addCell(" ", currentTable, 1, true, bodyFont);
                            addCell(" ", currentTable, 1, true, bodyFont);
                            addCell(" ", currentTable, 1, true, bodyFont);
                        } else if (isHasDiscountColumn && isHasRateColumn) {

                            if (!isavoidtaxcolumn) {
                                addCell(" ", currentTable, 1, true, bodyFont);
                                addCell(" ", currentTable, 1, true, bodyFont);
                                addCell(" ", currentTable, 1, true, bodyFont);
                                addCell(" ", currentTable, 1, true, bodyFont);
                                addCell(" ", currentTable, 1, true, bodyFont);
                            } else if (isHasTaxColumn) {
                                addCell(" ", currentTable, 1, true, bodyFont);
                                addCell(" ", currentTable, 1, true, bodyFont);
                                addCell(" ", currentTable, 1, true, bodyFont);
                                addCell(" ", currentTable, 1, true, bodyFont);
                                addCell(" ", currentTable, 1, true, bodyFont);
                                addCell(" ", currentTable, 1, true, bodyFont);
                                addCell(" ", currentTable, 1, true, bodyFont);
                                addCell(" ", currentTable, 1, true, bodyFont);
                            } else {
                                addCell(" ", currentTable, 1, true, bodyFont);
                                addCell(" ", currentTable, 1, true, bodyFont);
                                addCell(" ", currentTable, 1, true, bodyFont);
                                addCell(" ", currentTable, 1, true, bodyFont);
                            }
                        } else {
                            addCell(" ", currentTable, 1, true, bodyFont);
                            addCell(" ", currentTable, 1, true, bodyFont);
                            addCell(" ", currentTable, 1, true, bodyFont);
                            addCell(" ", currentTable, 1, true, bodyFont);
                            addCell(" ", currentTable, 1, true, bodyFont);
                            addCell(" ", currentTable, 1, true, bodyFont);
                            addCell(" ", currentTable, 1, true, bodyFont);
                        }
                    }
                    AppUtils.logDebug("Page Closed");
                    currentTable.getDefaultCell().setFixedHeight(rowCount);
                    // The last page's table is added only after its filler rows. buildTables()
                    // then runs while the document is still open, and close() must stay last
                    // because a closed Document rejects further elements.
                    document.add(currentTable);
                    buildTables();
                    document.close();
                }
            }
        }

        @Override
        protected Intent doInBackground(Void... params) {
            try {

                StringBuilder mConvertString = new StringBuilder();
                // The PDF is written to the "tishare" folder at the external storage root. Only
                // that one folder level is created.
                File outputFolder = new File(Environment.getExternalStorageDirectory(), "tishare");
                if (!outputFolder.exists()) {
                    outputFolder.mkdir();
                }
                Date thisDate = new Date();
                new SimpleDateFormat("ddMMHHmmssyyyy", Locale.getDefault()).format(thisDate);
                String customNewName = customerName+"- INVOICE"+dcNo;
                AppUtils.logDebug("Cus_name:: "+customerName +"Dc_no_id:: "+ dcNo);
                // A "/" would be read as a folder separator and a "." as an extension, so both
                // become "-". For example, customer "A/B Ltd." with dcNo "7" gives "A-B Ltd--
                // INVOICE7.pdf". A null customer or dcNo is joined as the text "null".
                if(customNewName.contains("/")){
                    customNewName = customNewName.replace("/","-");
                }
                if(customNewName.contains(".")){
                    customNewName = customNewName.replace(".","-");
                }
                File myPath = new File(outputFolder, customNewName + ".pdf");

                // A failure here is only printed, not rethrown. The intent is still built below
                // and points at pdfPath whether or not the file was written.
                try {
                    pdfPath = myPath.getPath();
                    // The layout is chosen by the number of central tax rows. Below 6 rows uses
                    // the few-rows layout, and 6 or more uses the many-rows layout.
                    if (centralTaxCount < 6) {
                        createPdfFewTaxRows(pdfPath);
                        AppUtils.logDebug(" the count of the central tax of the rows is less than 6 :: " + centralTaxCount);
                    } else {
                        createPdfManyTaxRows(pdfPath);
                        AppUtils.logDebug(" the count of the central tax of the rows is greater than 6 :: " + centralTaxCount);
                    }
                } catch (IOException io) {
                    io.printStackTrace();
                } catch (DocumentException dex) {
                    dex.printStackTrace();
                } catch (Exception es) {
                    es.printStackTrace();
                }

                // the answer
                Intent pdfIntent = new Intent(Intent.ACTION_SEND);

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        pdfIntent.setType("application/pdf");
                        outputFolder = new File(Environment.getExternalStorageDirectory(), "tishare");
                        myPath = new File(outputFolder, new File(pdfPath).getName());
                        Uri uri = FileProvider.getUriForFile(context,
                                "com.valdelix.fileprovider",
                                myPath);
                        pdfIntent.putExtra(Intent.EXTRA_STREAM, uri);
                        pdfIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    } else {
                        if (pdfPath != null) {
                            File file = new File(pdfPath);
                            pdfIntent.setType("application/pdf");
                            pdfIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
                        }
                    }

                    // A signature of "0" counts as no signature. With neither a signature nor a
                    // company name, the intent is returned without building the closing text.
                    if (defaultSignature != null && !defaultSignature.equals("0")) {
                        mConvertString.append(defaultSignature);
                        mConvertString.append("\n\n\n");
                    } else {
                        if (companyName == null) {
                            return pdfIntent;
                        } else {
                            mConvertString.append("\n");
                            mConvertString.append("Regards,");
                            mConvertString.append("\n");
                            mConvertString.append(companyName);
                            mConvertString.append("\n\n");
                        }
                    }


                return pdfIntent;
            } catch (Exception ey) {
                AppUtils.logDebug("doInBackground ERROR:: " + ey.getMessage());
            }
            // Null is returned only when something outside the inner try fails. onPostExecute
            // treats null as "nothing to share".
            return null;
        }

        /**
         * Writes the header into a new file at filePath and then calls addRows. pageEventHandler
         * must already be assigned, because it is registered with the writer and called directly.
         * Throws FileNotFoundException if the path cannot be opened for writing.
         */
        public void createPdfFewTaxRows(String filePath) throws DocumentException , FileNotFoundException {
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
            addRows(currentPage);
        }

        public void createPdfManyTaxRows(String filename) throws DocumentException, FileNotFoundException {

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

        @Override
        protected void onPostExecute(Intent theIntent) {
            try {
                // The counters, lists and static flags are reset after every run. Without this,
                // the next PDF would start from this run's totals and column flags, because the
                // static flags are shared by all instances.
                totalQuantity = 0;
                centralTaxTotal = 0.0;
                discountAmount = 0.0;
                discountLineCount = 0;
                itemRowCount = 0;
                pageCounter = 0;
                currentPage = 0;
                cessLineCount = 0;

                hasDiscountColumn = false;
                hasRateColumn = false;
                hasSameUom = true;
                hasDisableRateperamtColumn = false;

                if (itemPages != null && itemPages.size() > 0) {
                    itemPages.clear();
                }
                if (cgstRows != null && cgstRows.size() > 0) {
                    cgstRows.clear();
                }
                if (buyerAddressRows != null && buyerAddressRows.size() > 0) {
                    buyerAddressRows.clear();
                }
                if (buyerInfoRows != null && buyerInfoRows.size() > 0) {
                    buyerInfoRows.clear();
                }
                if (consigneeRows != null && consigneeRows.size() > 0) {
                    consigneeRows.clear();
                }
                if (footerRows != null && footerRows.size() > 0) {
                    footerRows.clear();
                }
                if (taxItems != null && taxItems.size() > 0) {
                    taxItems.clear();
                }
                if (centralAndStateTaxLines != null && centralAndStateTaxLines.size() > 0) {
                    centralAndStateTaxLines.clear();
                }

                // The viewer or printer is used only if some installed app can handle the PDF send
                // intent. Otherwise the user gets a toast.
                if (theIntent != null && theIntent.resolveActivity(context.getPackageManager()) != null) {
                    if(extraCopies){
                        //Creating instance of PrintManager
                        PrintManager printManager = (PrintManager) context
                                .getSystemService(Context.PRINT_SERVICE);

                        //Creating PrintDocumentAdapter instance
                        try {
                            // Printing reads the file at pdfPath directly, not the content URI.
                            printAdapter = new FilePrintAdapter(context, pdfPath);

                            //Generating print job
                            printManager.print("Document", printAdapter,
                                   new PrintAttributes.Builder().build());
                        } catch (Exception as) {
                            AppUtils.logDebug("why error?? "+as.getMessage());
                        }
                    }else {
                        // A "." in the voucher number becomes "-" before it is passed to the
                        // viewer. A null voucher number throws here and ends in the toast below.
                        context.startActivity(new Intent(context, PdfViewer.class).putExtra("my_path", pdfPath).putExtra("vch_no",(voucherNo.contains(".")?voucherNo.replace(".","-"):voucherNo)));
                    }
                } else {
                    AppUtils.showToast(context, "You may not have proper data to share !!!");
                }
            } catch (Exception ef) {
                AppUtils.showToast(context, "Couldn't load PDF Please try again later");
                AppUtils.logDebug("onPostExecute ERROR:: " + ef.getMessage());
            }
        }

        @Override
        protected void onPreExecute() {
            try {
                loadHeaderInfo();
                AppUtils.logDebug("OnPreExecuted of getHeaderInfo():: ");

                try {
                    // no separate invoice number; the voucher number is used
                    invoiceNo2 = voucherNo;
                    // If the voucher date fails to parse, invoiceDate stays as it was and the
                    // remaining setup still runs.
                    invoiceDate = outputDateFormat.format(inputDateFormat.parse(voucherDate));
                    supplierRef = "";
                    itemDescriptionHeader = "\n   item descriptiom";
                    AppUtils.logDebug("vch_no AS Invoiuce No:: " + voucherNo);
                    AppUtils.logDebug("vch_no AS Invoiuce date:: " + invoiceDate);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // make them ZERO!
                totalAmount = new BigDecimal("0");
                amountDue = new BigDecimal("0");
                grandTotal2 = new BigDecimal("0");
                combinedTotal = 0.0;
                discountTotal = 0.0;
                totalQuantity = 0;
                integratedTaxTotal = new BigDecimal("0");
                netAmount = new BigDecimal("0");
                balanceAmount = new BigDecimal("0");
                baseTax = new BigDecimal("0");
                grandTotal3 = new BigDecimal("0");
                totalFreight = new BigDecimal("0");
                grandTaxTotal = new BigDecimal("0");
                totalInsurance = new BigDecimal("0");
                totalOther = new BigDecimal("0");
                totalAdditional = new BigDecimal("0");
                totalCentralTax = new BigDecimal("0");
                taxableOffset = new BigDecimal("0");
                totalRate = new BigDecimal("0");
                extraTotal = new BigDecimal("0");

                // setting up the d. list
                items = new ArrayList<>();
                cgstRows = new ArrayList<>();
                // Item rows and tax rows go into the same list, and pages and tax details are
                // prepared from it. The order matters because the UOM check below walks the
                // prepared pages.
                loadItemRows(items);
                loadTaxRows(items);
                prepareItemPages();
                prepareTaxDetails();

                // Only rows whose pin is "1" are compared. The first non-empty state becomes the
                // reference unit. Once any row differs, hasSameUom stays false for the rest of the
                // loop. For example, units "Nos", "Nos", "Kg" give false.
                if (itemPages != null && itemPages.size() > 0) {
                    int totalPageSize = itemPages.size();
                    for (int i = 0; i < totalPageSize; i++) {
                        ArrayList<RecordItem> pageList = itemPages.get(i);
                        for (int j = 0; j < pageList.size(); j++) {
                            RecordItem DM = pageList.get(j);
                            if (DM.getPin().equals("1")) {
                                // Setting if all the UOMs are same or not!
                                AppUtils.logDebug("UOM value:: " + uomValue);
                                AppUtils.logDebug("DM.get_mValue4():: " + DM.getState());
                                // An empty stored unit counts as unset, so the next row's state
                                // replaces it.
                                if (uomValue != null && !uomValue.equals("")) {
                                    if (DM.getState().equals(uomValue) && hasSameUom) {
                                        hasSameUom = true;
                                    } else {
                                        hasSameUom = false;
                                    }
                                } else {
                                    uomValue = DM.getState();
                                }
                            }
                        }
                    }
                }
                AppUtils.logDebug("isHasDiscountColumn:: " + hasDiscountColumn);
                AppUtils.logDebug("isHasRateColumn:: " + hasRateColumn);
                AppUtils.logDebug("isHasSameUOM:: " + hasSameUom);
                AppUtils.logDebug("isHasDisableRateperamtColumn:: " + hasDisableRateperamtColumn);
                AppUtils.logDebug("isHAsDisableDiscValue:: " + hasDisableDiscValue);

                // Declare before call
                centralAndStateTaxLines = new ArrayList<>();
                centralAndStateTaxLines = getTaxRows();

                taxItems = new ArrayList<>();
                taxItems = getHsnSummary();

                rateList = new ArrayList<>();
                rateList = getEmptyTaxRows();

                pageEventHandler = new PageEventHandler();
                pageEventHandler2 = new HeaderFooterHelper();

                headerRows = new ArrayList<>();
                buyerAddressRows = new ArrayList<>();
                buyerInfoRows = new ArrayList<>();
                consigneeRows = new ArrayList<>();
                footerRows = new ArrayList<>();

                state = getStateValue("state");
                stateCode = getStateValue("state_code");

                try {
                    // Each row title is parsed as a JSON object. Every "buyer_ads" entry is
                    // appended on its own line, and the text keeps growing across rows because one
                    // builder is shared.
                    if (buyerAddressRows != null && buyerAddressRows.size() > 0) {
                        StringBuilder strB = new StringBuilder();
                        for (int i = 0; i < buyerAddressRows.size(); i++) {
                            RecordItem DM = buyerAddressRows.get(i);
                            JSONObject obj = new JSONObject(DM.getTitle());
                            if (obj.has("buyer_ads")) {
                                JSONArray array = new JSONArray();
                                array = obj.getJSONArray("buyer_ads");
                                for (int j = 0; j < array.length(); j++) {
                                    strB.append(array.get(j));
                                    strB.append("\n");
                                }
                                buyerAds = strB.toString();
                            }
                            // Setting values
                            buyerName = (obj.has("buyer_name")) ? obj.getString("buyer_name") : null;
                            buyerGst = (obj.has("buyer_gst")) ? obj.getString("buyer_gst") : null;

                        }
                    }
                } catch (Exception e) {
                    AppUtils.logDebug("_getBuyerDetails error:: " + e.getMessage());
                }

                try {
                    if (buyerInfoRows != null && buyerInfoRows.size() > 0) {
                        StringBuilder strB = new StringBuilder();

                        for (int i = 0; i < buyerInfoRows.size(); i++) {
                            RecordItem DM = buyerInfoRows.get(i);
                            // Each title here is a JSON array of address lines. consigneeAddress
                            // accumulates the lines of all rows seen so far.
                            JSONArray array = new JSONArray(DM.getTitle());
                            for (int j = 0; j < array.length(); j++) {
                                strB.append(array.get(j));
                                strB.append("\n");
                            }
                            consigneeAddress = strB.toString();
                        }
                    }
                } catch (Exception e) {
                    AppUtils.logDebug("_getBuyerDetails error:: " + e.getMessage());
                }
            } catch (Exception e) {
                AppUtils.logDebug("onPreExecute ERROR:: " + e.getMessage());
            }
        }
    }

    //Header and footer added through events
    class PageEventHandler extends PdfPageEventHelper {

        PdfTemplate template;

        @Override
        public void onOpenDocument(PdfWriter writer, Document document) {
            PdfContentByte cb = writer.getDirectContent();
            // Sized for a short page-count number.
            template = cb.createTemplate(30, 16);
        }

        @Override
        public void onCloseDocument(PdfWriter writer, Document document) {
            ColumnText.showTextAligned(template, Element.ALIGN_LEFT, new Phrase(String.valueOf(writer.getPageNumber() - 1)), 2, 2, 0);
        }

        @Override
        public void onEndPage(PdfWriter writer, Document document) {
            writeHeader(writer, document);
            writeFooter(writer, document);
        }

        private void writeFooter(PdfWriter writer, Document document) {

            PdfPTable footerTable = new PdfPTable(1);

            try {
                footerTable.setWidths(new int[]{100});
                footerTable.setTotalWidth(525);
                footerTable.setLockedWidth(false);
                footerTable.getDefaultCell().setFixedHeight(15);
                footerTable.getDefaultCell().setBorder(Rectangle.TOP);
                footerTable.getDefaultCell().setBorderColor(BaseColor.BLACK);
                footerTable.getDefaultCell().setHorizontalAlignment(Element.ALIGN_CENTER);

                PdfContentByte canvas = writer.getDirectContent();
                canvas.beginMarkedContentSequence(PdfName.ARTIFACT);
                // Only the default cell is styled and no cell is added, so this call places only
                // the rows the table holds.
                footerTable.writeSelectedRows(0, -1, 34, 45, writer.getDirectContent());

                canvas.endMarkedContentSequence();
            } catch (DocumentException e) {
                throw new ExceptionConverter(e);
            }
        }

        private boolean writeHeader(PdfWriter writer, Document document) {
            PdfPTable headerTable2 = new PdfPTable(2);
            try {
                headerTable2.setWidths(new int[]{50, 40});
                headerTable2.setTotalWidth(525);
                headerTable2.setLockedWidth(true);
                headerTable2.getDefaultCell().setFixedHeight(25);
                headerTable2.getDefaultCell().setBorder(Rectangle.BOTTOM);
                headerTable2.getDefaultCell().setBorderColor(BaseColor.WHITE);
                headerTable2.getDefaultCell().setHorizontalAlignment(Element.ALIGN_RIGHT);
                Font headerFont = new Font(Font.FontFamily.HELVETICA, 13, Font.BOLD);

                if (writer.getPageNumber() > 1) {
                    headerTable2.addCell(new Phrase(String.format(documentTitle + " (Page  " + writer.getPageNumber() + ")"),
                            new Font(Font.FontFamily.HELVETICA, 13, Font.BOLD)));
                }

                else {
                    headerTable2.addCell(new Paragraph(documentTitle, headerFont));
                }

                headerTable2.getDefaultCell().setHorizontalAlignment(Element.ALIGN_RIGHT);
                headerTable2.addCell(new Phrase(String.format("(EXTRA COPIES)  "),
                        new Font(Font.FontFamily.HELVETICA, 10, Font.ITALIC)));

                PdfContentByte canvas = writer.getDirectContent();
                canvas.beginMarkedContentSequence(PdfName.ARTIFACT);
                headerTable2.writeSelectedRows(0, 50, 34, 823, writer.getDirectContent());
                canvas.endMarkedContentSequence();

                return false;
            }
            catch (DocumentException e) {
                throw new ExceptionConverter(e);
            }
        }
    }
    BigDecimal totalAmount2;
    Font textFont;
    Double totalValue;
    BigDecimal subTotal;
    Font smallBoldFont;
    Font tinyBoldFont;
    int textLength;
    Font labelFont;
    int lineCount;
    String outputPath = null;
    int firstRow = 0;
    private String fileName = null;
    double amountValue;
    String headerTitle;
    String headerSubtitle;
    String headerNote;
    public static boolean hasSameUom = true;
    public static boolean isHasDisableRateperamtColumn;
    public static boolean isHasDisableDiscValue;
    SQLiteDatabase db;
    public String mMasterId = "1605";
    public String mDCNo = null;
    /**
     * These four static flags pick the column layout for every row and are shared by all
     * instances, so they must be set before the task runs. Every branch below writes exactly as
     * many cells as its layout has columns. Neither discount nor rate gives 6 columns, and rate
     * only or discount only gives 7. With both on, the count is 5 when isavoidtaxcolumn is false,
     * 8 when it and isHasTaxColumn are true, and 4 otherwise. A PdfPTable only renders completed
     * rows, so a branch with one cell too many or too few shifts every later cell into the wrong
     * column.
     */
    public static boolean isHasDiscountColumn;
    public static boolean isHasRateColumn;
    public static boolean isavoidtaxcolumn;
    public static boolean isHasTaxColumn;
    Font boldFont7;
    Font boldFont5;
    Font normalFont7;
    Font normalFont5;
    int rowCounter;
    BigDecimal roundOff;
    String headerText = null;
    String titleText;
    String footerText;
    String noteText;
    /**
     * Character counts of the header fields, recomputed on every createPdf call. A null field
     * counts as 0, so it gets the largest font tier.
     */
    int despatchDocNoLength;
    PdfPCell table_cell;
    String despatchDocNo;
    String itemDescriptionHeader;
    BigDecimal extraTotal;
    String state;
    String stateCode;

    // unit of measure shared by the item rows, if any
    private String uomValue = null;

    String addressLine2;
}
