package valdelix.invoice;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.itextpdf.text.Element;
import com.itextpdf.text.Font;
import com.itextpdf.text.Phrase;
import com.itextpdf.text.Rectangle;
import com.itextpdf.text.pdf.PdfPCell;
import com.itextpdf.text.pdf.PdfPTable;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;
import valdelix.AppUtils;
import valdelix.ValdeLixDatabaseHelper;
import valdelix.ViewBill;
import valdelix.data.CompanyDatabaseHelper;
import valdelix.data.CompanyRepository;
import valdelix.data.DbHelper;
import valdelix.data.SettingsDao;
import valdelix.model.RecordItem;

/**
 * Bottom sheet for building an invoice PDF.
 */
public class InvoicePdfSheet extends BottomSheetDialogFragment implements View.OnClickListener {

    CompanyDatabaseHelper partyStore;
    Context context;

    CompanyRepository companyInfo;

    SQLiteDatabase database;

    DbHelper dbManager;

    SimpleDateFormat displayDateFormat;
    SimpleDateFormat inputDateFormat;


    String headerLabel;
    public String masterId = null;
    public String currencySymbol2 = null;
    public String currencyLabel = null;
    public String remoteAutoId = null;
    public String dcNo = null;
    public String documentType = null;
    public String viewMode = null;

    String billToLabel;

    BigDecimal billedTaxTotal;
    String consigneeLabel;
    String buyerLabel;
    String consigneeCount;
    String footerText = null;


    public String buyerCountry = null;

    String companyName = null, batchDetails = null, bankAccountDetails = null;
    String closingText = null;
    String footerEnabled = null;
    String guid = null;
    String activeCid = null;
    String senderName = null;

    SettingsDao preferences;

    BigDecimal cessTotal;


    ValdeLixDatabaseHelper dbHelper;
    SQLiteDatabase salesDb;
    SQLiteDatabase ledgerDb;

    boolean compactLayout;
    boolean isCancelled;

    BigDecimal taxableValueTotal;
    BigDecimal itemCgst;
    String centralTaxCode;
    BigDecimal taxableValueOffset;
    String centralTaxText;
    String stateNameText;
    BigDecimal taxAmountTotal;
    BigDecimal taxAmountOffset;
    int rateLength;
    int summaryCount;
    int itemCount;
    int rowCount = 0;
    private int pageIndex = 0;
    BigDecimal igstAmount2;

    public String companyName4 = null;
    public String billingLabel = null;

    BigDecimal amountTotal;
    ArrayList<ArrayList<RecordItem>> pages;

    double totalQuantity;

    Calendar calendar;


    String invoiceNo;

    Font descriptionFont;

    String invoiceDate2;
    String headerText = null;
    SimpleDateFormat timeFormat;
    String supplierRef;
    String footerText2, signaturePath;

    /**
     * Appends a bordered text cell to the invoice table.
     *
     * @param cellValue       The data text.
     * @param table           The PDF table instance to append to.
     * @param alignmentMode   Layout alignment parameter: 0=left, 1=right, 2=center.
     * @param isBillTo        Whether the text is written in bold.
     * @param lineBullet      Not used.
     */
    private void addCell(String cellValue, PdfPTable table, int alignmentMode, boolean isBillTo, Font lineBullet) {
        PdfPCell tableCellVariable = null;

        Font boldTenFont = new Font(Font.FontFamily.HELVETICA, 10, Font.BOLD);
        Font normalTenFont = new Font(Font.FontFamily.HELVETICA, 10, Font.NORMAL);

        if (isBillTo) {
            tableCellVariable = new PdfPCell(new Phrase(cellValue, boldTenFont));
        } else {
            tableCellVariable = new PdfPCell(new Phrase(cellValue, normalTenFont));
        }

        if (alignmentMode == 0) {
            tableCellVariable.setHorizontalAlignment(Element.ALIGN_LEFT);
            tableCellVariable.setVerticalAlignment(Element.ALIGN_LEFT);
        } else if (alignmentMode == 1) {
            tableCellVariable.setHorizontalAlignment(Element.ALIGN_RIGHT);
            tableCellVariable.setVerticalAlignment(Element.ALIGN_RIGHT);
        } else if (alignmentMode == 2) {
            tableCellVariable.setHorizontalAlignment(Element.ALIGN_CENTER);
            tableCellVariable.setVerticalAlignment(Element.ALIGN_CENTER);
        }


        // Only left and right borders are drawn, so consecutive cells form continuous columns with
        // no rule between rows. Alignment modes other than 0 to 2 keep the cell's default
        // alignment.
        tableCellVariable.setBorder(Rectangle.LEFT | Rectangle.RIGHT);
        tableCellVariable.setPaddingLeft(5);
        table.addCell(tableCellVariable);
    }



    /**
     * This uses the device locale, so 3.5 may print as "3,50" where the comma is the decimal
     * separator.
     */
    public static String formatAmount(float decimal) {
        return String.format(Locale.getDefault(), "%.2f", decimal);
    }

    private String formatCurrency(String amountValue) {
        try {
            if (amountValue != null) {
                // Every minus sign is removed, so amounts always print unsigned: "-1250.5" is
                // passed on as 1250.5. Null and non-numeric input both fall back to zero.
                String cleanAmount = amountValue.startsWith("-") ? amountValue.replace("-", "") : amountValue;
                return currencySymbol2 + " " + AppUtils.formatTwoDecimals(Float.parseFloat(cleanAmount));
            } else {
                return currencySymbol2 + " " + AppUtils.formatTwoDecimals(0);
            }
        } catch (NumberFormatException exception) {
            exception.printStackTrace();
            return currencySymbol2 + " " + AppUtils.formatTwoDecimals(0);
        }
    }


    /**
     * Runs {@link PdfBuildTask} with the given flag.
     *
     * @param openPreviewOnly Flag passed on to the task.
     */
    private void startLoadTask(boolean openPreviewOnly) {
        new PdfBuildTask(openPreviewOnly).execute();
    }

    /**
     * Wraps the given text through {@link ViewBill#wrapChars} when it is at least {@code limit} characters long.
     *
     * @param productName The raw line contents.
     * @param limit       Maximum characters per line.
     * @return            The wrapped text.
     */
    private String truncateName(String productName, int limit) {
        // The result comes back through the static ViewBill.wrappedText. Clearing it first keeps
        // text from an earlier call out of this one. Names of exactly limit characters are wrapped
        // too.
        ViewBill.wrappedText = "";
        System.out.println("Requested Name : " + productName);

        char[] charArray = productName.toCharArray();

        if (charArray.length >= limit) {
            ViewBill.wrapChars(charArray, limit, 0);
        } else {
            ViewBill.wrappedText = productName;
        }

        return ViewBill.wrappedText;
    }


    private void loadTaxValues() {
        Cursor gstCursor;


        // Sales reads by remoteAutoId and activeCid. SalesOrder reads by dcNo and active items.
        // Any other mode, including a null viewMode, reads the GST ledger row of masterId from the
        // company database. initDocumentState must have run first so these handles and keys are
        // set.
        if (viewMode != null && viewMode.equals("Sales")) {
            AppUtils.logDebug("getAndSetTaxValues:: SELECT cast((sum(cgst_rate) + sum(igst_rate)) as float) as tot from sales_entry_item inner JOIN sales_entry on sales_entry.sales_auto_id = sales_entry_item.sales_auto_id\n" +
                    "        where sales_entry.remote_auto_id = ? and sales_entry.active_cid=?  remote_auto_id:: " + remoteAutoId);
            gstCursor = salesDb.rawQuery("SELECT cast((sum(cgst_rate) + sum(igst_rate)) as float) as tot from sales_entry_item inner JOIN sales_entry on sales_entry.sales_auto_id = sales_entry_item.sales_auto_id\n" +
                    "        where sales_entry.remote_auto_id = ? and sales_entry.active_cid=? ", new String[]{remoteAutoId, activeCid});
        } else if (viewMode != null && viewMode.equals("SalesOrder")) {
            AppUtils.logDebug("getAndSetTaxValues:: SELECT cast((ifnull(sum(cgst_rate),0) + ifnull(sum(igst_rate),0)) as float) as tot from sales_item inner JOIN sales on sales.sales_order_auto_id = sales_item.sales_order_auto_id\n" +
                    "        where sales.dc_no = ? and sales_item.isActive = ? Dc_no_id:: " + dcNo);
            gstCursor = salesDb.rawQuery("SELECT cast((ifnull(sum(cgst_rate),0) + ifnull(sum(igst_rate),0)) as float) as tot from sales_item inner JOIN sales on sales.sales_order_auto_id = sales_item.sales_order_auto_id\n" +
                    "        where sales.dc_no = ? and sales_item.isActive = ?", new String[]{dcNo, "1"});
        } else {
            String query = "SELECT l_amt from voucher_ledger where  master_id=? and tax_type ='GST'  group by master_id ";
            gstCursor = database.rawQuery(query, new String[]{masterId});
            AppUtils.logDebug("getAndsettaxvalues is ::" + query);
            AppUtils.logDebug("mMaster id is  ::" + masterId);
        }
        // The loop visits every row and keeps the last non-blank value. An empty or single-space
        // value leaves the previous values unchanged.
        if (gstCursor.getCount() > 0 && gstCursor.moveToFirst()) {
            do {
                if (gstCursor.getString(0) != null && !gstCursor.getString(0).equals("") && !gstCursor.getString(0).equals(" ")) {
                    String text = gstCursor.getString(0);

                    // The sign is stripped, so "-9" is stored as 9.
                    billedTaxTotal = new BigDecimal(text.startsWith("-") ? text.replace("-", "") : text);
                    itemCgst = new BigDecimal(text.startsWith("-") ? text.replace("-", "") : text);
                    igstAmount2 = new BigDecimal(text.startsWith("-") ? text.replace("-", "") : text);
                }
                // After a non-blank row both operands hold the same value, so "-9" gives a
                // cessTotal of 18.
                cessTotal = itemCgst.add(igstAmount2);
                itemCgst.add(igstAmount2);
            } while (gstCursor.moveToNext());

        }
        gstCursor.close();
    }


    /**
     * Runs the bill detail queries and returns their cursors tagged "0" to "5".
     *
     * @return The tagged cursors.
     */
    private ArrayList<RecordItem> loadBillDetails() {
        ArrayList<RecordItem> dataSummaryList = new ArrayList<>();
        ArrayList<RecordItem> itemRecordList = new ArrayList<>();

        String sqlQueryBuilder;

        String headerColumn = "dis_qamt";

        // When the column list contains item_discount, the item query selects item_discount_rate
        // and has seven columns. Otherwise it selects item_discount plus item_description, giving
        // eight columns.
        if (getTableColumns("voucher_items", headerColumn).contains("item_discount")) {
            // Grouping by item_hsn folds every line that shares an HSN into one row.
            sqlQueryBuilder = "SELECT item_name, item_qty, single_amount, item_discount_rate, item_hsn, ( " +
                    "(sum(sales_entry_item.cgst) + sum(sales_entry_item.cgst) + sum(sales_entry_item.igst))) as item_gst, " +
                    "amount FROM sales_entry_item inner JOIN sales_entry on sales_entry.sales_auto_id = " +
                    "sales_entry_item.sales_auto_id  where sales_entry.remote_auto_id = ? group by sales_entry_item.item_hsn " +
                    "order by sales_entry_item.auto_id";
        } else {
            sqlQueryBuilder = "SELECT item_name, item_qty, single_amount, item_discount, item_hsn, ( " +
                    "(sum(sales_entry_item.cgst) + sum(sales_entry_item.cgst) + sum(sales_entry_item.igst))) as item_gst, " +
                    "amount,item_description FROM sales_entry_item inner JOIN sales_entry on sales_entry.sales_auto_id = " +
                    "sales_entry_item.sales_auto_id  where sales_entry.remote_auto_id = ? group by sales_entry_item.item_hsn " +
                    "order by sales_entry_item.auto_id";
        }


        AppUtils.logDebug("View bill q  " + "SELECT sales_auto_id,cus_name,server_invoice_no,voucher_type as parant " +
                ", dc_date ,net_amount FROM sales_entry WHERE remote_auto_id = ? ");

        AppUtils.logDebug("View bill q1 " + sqlQueryBuilder);

        AppUtils.logDebug("View bill q2 " + "SELECT sum(amount) as net_prize " +
                "FROM sales_entry_item inner JOIN sales_entry on sales_entry.sales_auto_id = sales_entry_item.sales_auto_id " +
                " where sales_entry.remote_auto_id = ? ");

        AppUtils.logDebug("View bill q3 " + "SELECT cus_name,gross_amount,master_id,cgst,sgst, igst, round_off," +
                "sales_tax_ledger FROM sales_entry WHERE  remote_auto_id = ? ");

        AppUtils.logDebug("View bill q4 " + "SELECT dc_date,server_invoice_no,voucher_type,net_amount " +
                "FROM sales_entry WHERE remote_auto_id = ? ");

        AppUtils.logDebug("View bill q5 " + "SELECT narration FROM sales_entry WHERE remote_auto_id = ? ");


        Cursor headerCursor = salesDb.rawQuery("SELECT sales_auto_id,cus_name,server_invoice_no,voucher_type as parant " +
                ", dc_date ,net_amount FROM sales_entry WHERE remote_auto_id = ? ", new String[]{remoteAutoId});
        dataSummaryList.add(new RecordItem("0", headerCursor));


        Cursor linesCursor = salesDb.rawQuery(sqlQueryBuilder, new String[]{remoteAutoId});
        dataSummaryList.add(new RecordItem("1", linesCursor));


        // Tag "2" is added only when the item cursor has rows. The list therefore holds five or
        // six cursors, and callers must find each one by its tag, not its position. All cursors
        // are returned open, and the caller closes them.
        if (linesCursor != null && linesCursor.getCount() > 0) {

            // Total of the item amounts
            Cursor totalAmountCursor = salesDb.rawQuery("SELECT sum(amount) as net_prize " +
                    "FROM sales_entry_item inner JOIN sales_entry on sales_entry.sales_auto_id = sales_entry_item.sales_auto_id " +
                    " where sales_entry.remote_auto_id = ? ", new String[]{remoteAutoId});
            dataSummaryList.add(new RecordItem("2", totalAmountCursor));
        }


        Cursor taxSummaryCursor = salesDb.rawQuery("SELECT cus_name,gross_amount,master_id,cgst,sgst, igst, round_off," +
                "sales_tax_ledger FROM sales_entry WHERE  remote_auto_id = ? ", new String[]{remoteAutoId});


        if (taxSummaryCursor.getCount() > 0 && taxSummaryCursor.moveToLast()) {
            do {
                AppUtils.logDebug("MY LEDGER ID " + taxSummaryCursor.getString(2));
            } while (headerCursor.moveToNext());
        }
        dataSummaryList.add(new RecordItem("3", taxSummaryCursor));

        Cursor countCursor = salesDb.rawQuery("SELECT dc_date,server_invoice_no,voucher_type,net_amount " +
                "FROM sales_entry WHERE remote_auto_id = ? ", new String[]{remoteAutoId});
        dataSummaryList.add(new RecordItem("4", countCursor));

        Cursor narrationCursor = salesDb.rawQuery("SELECT narration FROM sales_entry WHERE remote_auto_id = ? ", new String[]{remoteAutoId});
        dataSummaryList.add(new RecordItem("5", narrationCursor));


        AppUtils.logDebug("get data in billdeatils:: " + dataSummaryList.size());


        return dataSummaryList;
    }



    /**
     * Queries the taxable value and tax amounts of the voucher grouped by HSN code and tax rate,
     * adding them to the running totals.
     *
     * @return One record per HSN code and tax rate.
     */
    public ArrayList<RecordItem> getHsnSummary() {
        String query;
        ArrayList<RecordItem> hsnList = new ArrayList<>();
        Cursor taxSummaryCursor = null;

        if (viewMode != null && viewMode.equals("Sales")) {
            // The columns are HSN, taxable value, rate, and the same tax amount twice. With a rate
            // of 18 and a taxable value of 1000, the last two columns are 180. Rows are split by
            // HSN and item_tax, so one HSN can appear once per rate.
            query = "SELECT sales_entry_item.item_hsn,sum(sales_entry_item.amount) as taxablevalue,\n" +
                    "    \tcast(((sales_entry_item.cgst) + (sales_entry_item.cgst) + (sales_entry_item.igst)) as float) taxvalue,\n" +
                    "        ((cast((sum(sales_entry_item.cgst) + sum(sales_entry_item.cgst) + sum(sales_entry_item.igst)) as float) / 100) * sum(sales_entry_item.amount)) ,\n" +
                    "        ((cast((sum(sales_entry_item.cgst) + sum(sales_entry_item.cgst) + sum(sales_entry_item.igst)) as float) / 100) * sum(sales_entry_item.amount)) from sales_entry_item \n" +
                    "    \tinner JOIN sales_entry on sales_entry.sales_auto_id = sales_entry_item.sales_auto_id  where sales_entry.remote_auto_id = ? and sales_entry.active_cid=? group by sales_entry_item.item_hsn , sales_entry_item.item_tax order by sales_entry_item.auto_id ";
            AppUtils.logDebug("gethsnsac: " + query);
            taxSummaryCursor = salesDb.rawQuery(query, new String[]{remoteAutoId, activeCid});
        } else if (viewMode != null && viewMode.equals("SalesOrder")) {
            query = "SELECT sales_item.item_hsn,ifnull(sum(sales_item.amount),0) as taxablevalue,\n" +
                    "    \tcast((ifnull((sales_item.cgst),0) + ifnull((sales_item.cgst),0) + ifnull((sales_item.igst),0)) as float) taxvalue,\n" +
                    "        ((cast((ifnull((sales_item.cgst),0) + ifnull((sales_item.cgst),0) + ifnull((sales_item.igst),0)) as float) / 100) * ifnull(sum(sales_item.amount),0)) ,\n" +
                    "        ((cast((ifnull((sales_item.cgst),0) + ifnull((sales_item.cgst),0) + ifnull((sales_item.igst),0)) as float) / 100) * ifnull(sum(sales_item.amount),0)) from sales_item \n" +
                    "    \tinner JOIN sales on sales.sales_order_auto_id = sales_item.sales_order_auto_id  where sales.dc_no = ? and sales.guid = ? and sales.active_cid = ? and sales_item.isActive='1' group by sales_item.item_hsn , sales_item.item_tax order by sales_item.item_Sales_order_auto_id ";
            AppUtils.logDebug("gethsnsac: " + query);
            taxSummaryCursor = salesDb.rawQuery(query, new String[]{dcNo, guid, activeCid});
        } else {
            query = "select voucher_items.item_hsn,sum(voucher_items.item_invoice_price),cast(voucher_items.item_gst as float) taxvalue,\n" +
                    "((cast(voucher_items.item_gst as float) / 100) * sum(voucher_items.item_invoice_price)) ,\n" +
                    "((cast(voucher_items.item_gst as float) / 100) * sum(voucher_items.item_invoice_price)) from voucher_items \n" +
                    "where voucher_items.master_id = ? " +
                    "group by voucher_items.item_hsn,voucher_items.item_gst order by voucher_items.id ";
            AppUtils.logDebug("gethsnsac: " + query);
            taxSummaryCursor = database.rawQuery(query, new String[]{String.valueOf(masterId)});

        }


        // Columns 1, 3 and 4 are read with startsWith, so every row must carry non-null values
        // there. A leading minus sign is removed, so all figures are summed as positive.
        if (taxSummaryCursor.getCount() > 0 && taxSummaryCursor.moveToFirst()) {
            do {
                String cgstRaw = taxSummaryCursor.getString(1);
                centralTaxCode = cgstRaw.startsWith("-") ? cgstRaw.replace("-", "") : cgstRaw;
                // Each row adds taxableValueOffset once and then its own value. With an offset of
                // 5 and rows of 100 and 200, the total grows by 310. taxableValueTotal must
                // already be non-null when this method runs.
                taxableValueTotal = taxableValueTotal.add(taxableValueOffset);
                taxableValueTotal = taxableValueTotal.add(new BigDecimal(centralTaxCode));
                String sgstCodeRaw = taxSummaryCursor.getString(3);
                centralTaxText = sgstCodeRaw.startsWith("-") ? sgstCodeRaw.replace("-", "") : sgstCodeRaw;
                String stateCodeRaw = taxSummaryCursor.getString(4);
                stateNameText = stateCodeRaw.startsWith("-") ? stateCodeRaw.replace("-", "") : stateCodeRaw;
                // The tax amount follows the same per-row pattern: taxAmountOffset once per row,
                // then the unsigned column 4 value.
                taxAmountTotal = taxAmountTotal.add(taxAmountOffset);
                taxAmountTotal = taxAmountTotal.add(new BigDecimal(stateNameText));

                // Column 2 is a cast float, so a rate of 18 prints as "18.0%".
                hsnList.add(new RecordItem(taxSummaryCursor.getString(0), centralTaxCode, taxSummaryCursor.getString(2).concat("%"), centralTaxText, stateNameText, null, null, null, null, null, null));
            } while (taxSummaryCursor.moveToNext());

        }
        taxSummaryCursor.close();

        return hsnList;
    }


    public String getSalesEntryField(String columnName){
        String query;
        // columnName is placed into the SQL text rather than bound, so it must be a plain column
        // name. The last matching row wins, and no rows gives null.
        query = " SELECT "+columnName+" from sales_entry where remote_auto_id = ? and active_cid=? ";
        AppUtils.logDebug("sql:: "+query);
        AppUtils.logDebug("Dc_no_id:: " + dcNo);

        Cursor cursor = salesDb.rawQuery(query, new String[]{String.valueOf(remoteAutoId), String.valueOf(activeCid)});
        String value = null;
        if (cursor.getCount() > 0 && cursor.moveToFirst()) {
            do {
                value = cursor.getString(0);
                AppUtils.logDebug("show sale type value is ::" + value);
            } while (cursor.moveToNext());
        }
        return value;
    }

    public String getSalesOrderField(String columnName){
        String query,value;
        Cursor cursor;
        // This matches on dc_no alone. The last matching row wins, and no rows gives null.
        query = " SELECT "+columnName+" from sales where dc_no=? ";
        AppUtils.logDebug("sql:: "+query);

        cursor = salesDb.rawQuery(query, new String[]{dcNo});
        if (cursor.getCount() > 0 && cursor.moveToFirst()) {

            do {
                value = cursor.getString(0);
                AppUtils.logDebug("show so type value is ::" + value);
            } while (cursor.moveToNext());
        } else value = null;
        return value;

    }




    public void initDocumentState() {
        context = r();
        supplierRef = "";
        invoiceNo = "Invoice No";
        invoiceDate2 = "01-11-19";
        // Sales and view_bill always get "Tax Invoice". Every other mode shows documentType as the
        // header.
        headerLabel = ((viewMode != null && viewMode.equals("Sales"))||(viewMode != null && viewMode.equals("view_bill"))) ? "Tax Invoice" : documentType;
        billToLabel = "Buyer";
        consigneeLabel = "Consignee";
        buyerLabel = "Buyer (if other then consignee)";
        partyStore = new CompanyDatabaseHelper(context);
        dbHelper = ValdeLixDatabaseHelper.getInstance(context);
        preferences = new SettingsDao(context);
        salesDb = dbHelper.getReadableDatabase();
        ledgerDb = dbHelper.getWritableDatabase();

        // guid and activeCid are read first because the settings lookups below and the sales
        // queries use them as keys.
        guid = partyStore.getGuidValue(salesDb);
        activeCid = partyStore.getActiveCid(salesDb);
        senderName = partyStore.getActiveCompanyName(salesDb);
        bankAccountDetails = partyStore.getSettingsValue(salesDb, ledgerDb, "SETTINGS_BANK_ACCOUNT_DETAILS");
        isCancelled = partyStore.isMenuAvailable(salesDb, "Disable Rate column", documentType);
        // Bank details count as present unless the setting is null or "0".
        compactLayout = bankAccountDetails != null && !bankAccountDetails.equals("0");
        companyInfo = new CompanyRepository(context);
        descriptionFont = new Font(Font.FontFamily.HELVETICA, 9, Font.ITALIC);
        dbManager = DbHelper.create(context, partyStore.getActiveCompanyDb(salesDb));
        // A failure to open the company database is only logged, and database stays unset.
        try {
            database = dbManager.getReadableDatabase();
        } catch (Exception e) {
            AppUtils.logDebug("Sqlitedatabase primary ? :: " + e.getMessage());
        }
        footerEnabled = preferences.getSettingValue("SETTINGS_REMOVE_DEFAULT_FOOTER", salesDb, guid, activeCid);
        closingText = preferences.getSettingValue("SETTINGS_DEFAULT_SIGNATURE", salesDb, guid, activeCid);
        consigneeCount = preferences.getSettingValue("SETTING_CONSIGNEE_INFO", salesDb, guid, activeCid);
        batchDetails = preferences.getSettingValue("SETTINGS_BATCH_DETAILS", salesDb, guid, activeCid);
        partyStore.getShareRightCursor(salesDb);
        calendar = Calendar.getInstance();
        companyName = companyInfo.getActiveCompanyName(database);
        currencySymbol2 = companyInfo.getActiveCompanyCurrencySymbol(database);
        currencyLabel = companyInfo.getActiveCompanyCurrencyWords(database);
        pages = new ArrayList<>();
        new ArrayList<>();
        new ArrayList<>();
        // These patterns use the device locale, so month names in "dd MMM yyyy" and the AM/PM
        // marker follow the device language.
        displayDateFormat = new SimpleDateFormat("dd MMM yyyy", Locale.getDefault());
        inputDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        timeFormat = new SimpleDateFormat("hh:mm a", Locale.getDefault());
        footerText2 = partyStore.getSettingsValue(salesDb, ledgerDb, "SETTINGS_INVOICE_LOGO");
        signaturePath = partyStore.getSettingsValue(salesDb, ledgerDb, "SETTINGS_SIGNATURE_LOGO");
        AppUtils.logDebug("MImagview view frst::" + signaturePath + "  logo is::" + footerText2);

    }

}
