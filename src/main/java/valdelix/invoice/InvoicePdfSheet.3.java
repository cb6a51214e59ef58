package valdelix.invoice;
import android.content.DialogInterface;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.itextpdf.text.Font;
import com.itextpdf.text.pdf.PdfPTable;
import com.valdelix.R;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import valdelix.AppUtils;
import valdelix.data.CompanyDatabaseHelper;
import valdelix.model.RecordItem;

/**
 * Bottom sheet with share and print options for one invoice. The "type" argument picks the source:
 * "Sales" reads sales_entry, "SalesOrder" reads sales, and any other value reads the voucher
 * tables through masterId.
 */
public class InvoicePdfSheet extends BottomSheetDialogFragment implements View.OnClickListener {

    String lastPath, footerEnabled = null;
    String voucherNo, billCustomerName, voucherDate, billType, guid = null, activeCid = null;
    private String currencySymbol = null;
    String companyName2 = null, fileName = null;
    String consigneeAddress = null;
    String remarks = null;
    BigDecimal amountTotal, stateTaxTotal, centralTaxTotal, itemCess, defaultTaxAmount, lastTaxable, runningTotal;

    String billToLabel, companyName5, headerLabel;
    String amountType, ackNumber, ackDate;
    String bankIfsc = null, bankBranch = null;
    String quotationSentBy;
    Double centralTaxSum, stateTaxSum;
    double totalAmount;
    String centralTaxCode, centralTaxText, discountRate, igstText;
    int cancelledFlag;
    int pageNumber, pageCount, itemsPerPage;
    int lineCount;

    Font tableFont, boldFont, normalFont;
    PdfPTable pdfTable;
    ArrayList<RecordItem> currentPage2;
    ArrayList<ArrayList<RecordItem>> pages;

    ConstraintLayout rootLayout;
    FloatingActionButton okButton, pdfButton, printButton;
    SQLiteDatabase database;
    SQLiteDatabase salesDb;
    CompanyDatabaseHelper partyStore;
    public String masterId = null;
    String masterIdValue, resolvedMasterId;

    public String remoteAutoId = null;
    public String dcNo = null;
    public String documentType = null;
    public String viewMode = null;

    int rowCount;
    /**
     * Builds one tax row per HSN and rate group, with columns 0 HSN, 1 taxable, 2 CGST rate, 3
     * CGST value, 4 SGST rate, 5 SGST value, 6 total tax. Voucher example: item_gst 18 on 1000
     * taxable gives rates 9 and 9, values 90.0 and 90.0, and total 180.0.
     */
    public ArrayList<RecordItem> getCensatTaxRows() {
        ArrayList<RecordItem> CensatTax = new ArrayList<RecordItem>();
        String queryRows = null;
        Cursor cTD;
        if (viewMode != null && viewMode.equals("Sales")) {
            // Rows are grouped by HSN and tax together, so one HSN sold at two rates yields two
            // rows.
            queryRows = "select sei.item_hsn,\n" +
                    "\n" +
                    "    sum(sei.amount ) as taxablevalue, \n" +
                    "\n" +
                    "    ((cast(((sei.cgst) + (sei.cgst) + (sei.igst)) as float) )  / 2) as cgst,\n" +
                    "\n" +
                    "    (((cast((sum(sei.cgst) + sum(sei.cgst) + sum(sei.igst)) as float) / 100) * avg(sei.amount)) / 2 ) as csgst_value,\n" +
                    "\n" +
                    "    ( (cast(((sei.cgst) + (sei.cgst)+ (sei.igst)) as float))  / 2) as  sgst,\n" +
                    "\n" +
                    "    (((cast((sum(sei.cgst) + sum(sei.cgst) + sum(sei.igst)) as float) / 100) * avg(sei.amount)) / 2 ) as sgst_value,\n" +
                    "\n" +
                    "    ((cast(((sei.cgst) + (sei.cgst) + (sei.igst))as float) / 100) * sum(sei.amount))\n" +
                    "\n" +
                    "    from sales_entry_item  as sei\n" +
                    "\tinner JOIN sales_entry on sales_entry.sales_auto_id = sei.sales_auto_id\n" +
                    "\twhere sales_entry.remote_auto_id = ? and sales_entry.active_cid=?  group by sei.item_hsn, sei.item_tax order by sei.auto_id ";
            AppUtils.logDebug("_getCENSATtax:: sales " + queryRows);
            cTD = salesDb.rawQuery(queryRows, new String[]{remoteAutoId, activeCid});
        } else if (viewMode != null && viewMode.equals("SalesOrder")) {
            // Only this query wraps its values in ifnull, so it is the one branch that cannot hand
            // null strings to the loop below.
            queryRows = "select sei.item_hsn,\n" +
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
                    "\twhere sales.dc_no = ?  and sei.isActive='1' " +
                    "and sales.guid=? and sales.active_cid=? group by sei.item_hsn,sei.item_tax " +
                    "order by sei.item_Sales_order_auto_id ";
            AppUtils.logDebug("_getCENSATtax:: sales order " + queryRows);
            cTD = salesDb.rawQuery(queryRows, new String[]{dcNo, guid, activeCid});
        }else{
            AppUtils.logDebug("_getCENSATtax:: others" + queryRows);
            // Values here are rounded to one decimal in SQL, so the totals added up below are sums
            // of rounded figures.
            queryRows = "select voucher_items.item_hsn,\n" +
                    "    sum(voucher_items.item_invoice_price ) as taxablevalue,\n" +
                    "    (cast(voucher_items.item_gst as float ) / 2) as cgst,\n" +
                    "    (round((((cast(voucher_items.item_gst as float) / 100) * sum(voucher_items.item_invoice_price)) / 2 ), 1)) as csgst_value,\n" +
                    "    (cast(voucher_items.item_gst as float ) / 2) as sgst,\n" +
                    "    (round((((cast(voucher_items.item_gst as float) / 100) * sum(voucher_items.item_invoice_price)) / 2 ), 1)) as sgst_value,\n" +
                    "    (round(((cast(voucher_items.item_gst as float) / 100) * sum(voucher_items.item_invoice_price)), 1))\n" +
                    "    from voucher_items where voucher_items.master_id = ?"+
                    "  \n" +
                    "    group by voucher_items.item_hsn,voucher_items.item_gst order by voucher_items.id";
            AppUtils.logDebug("_getCENSATtax:: " + queryRows);
            // masterId has to be resolved first, which onCreateView does through
            // findPrimaryVoucherId; when it is null the query matches no rows.
            cTD = database.rawQuery(queryRows, new String[]{String.valueOf(masterId)});
        }

        // The group count is kept for whoever lays out the pages after this call.
        rowCount = cTD.getCount();
        if (cTD.getCount() > 0) {
            if (cTD.moveToFirst()) {
                do {
                    // Columns 1, 3, 5 and 6 must be non-null for the Sales and voucher queries, or
                    // startsWith throws. Every "-" is stripped, so negative amounts print and add
                    // up as magnitudes.
                    if (cTD.getString(1).startsWith("-")){
                        centralTaxCode = cTD.getString(1).replace("-", "");
                    }else centralTaxCode = cTD.getString(1);

                    // centralTaxTotal, itemCess, defaultTaxAmount, stateTaxTotal, runningTotal,
                    // centralTaxSum and stateTaxSum must all hold values before this loop runs. A
                    // null one throws NullPointerException on the first row.
                    centralTaxTotal = centralTaxTotal.add(itemCess);
                    centralTaxTotal = centralTaxTotal.add(new BigDecimal(centralTaxCode));
                    lastTaxable = new BigDecimal(String.valueOf(centralTaxCode));
                    new BigDecimal(runningTotal.add(lastTaxable).toString());
                    if (cTD.getString(3).startsWith("-")){
                        centralTaxText = cTD.getString(3).replace("-", "");
                    }else centralTaxText = cTD.getString(3);

                    // parseDouble throws NumberFormatException if the column text is not numeric.
                    centralTaxSum += Double.parseDouble(centralTaxText);
                    AppUtils.logDebug("centraltax value ::"+centralTaxSum);

                    if (cTD.getString(5).startsWith("-")){
                        discountRate = cTD.getString(5).replace("-", "");
                    }else discountRate = cTD.getString(5);

                    stateTaxSum += Double.parseDouble(discountRate);
                    AppUtils.logDebug("statetax value ::"+stateTaxSum);

                    if (cTD.getString(6).startsWith("-")){
                        igstText = cTD.getString(6).replace("-", "");
                    }else igstText = cTD.getString(6);

                    defaultTaxAmount = defaultTaxAmount.add(stateTaxTotal);
                    defaultTaxAmount = defaultTaxAmount.add(new BigDecimal(igstText));
                    AppUtils.logDebug("Value of mtaxTTAA::: " + defaultTaxAmount);
                    // The rate columns get a "%" suffix for display, so column 2 or 4 being null
                    // throws at concat.
                    CensatTax.add(new RecordItem(cTD.getString(0), centralTaxCode,
                            cTD.getString(2).concat("%"), centralTaxText, cTD.getString(4).concat("%"),
                            discountRate, igstText,
                            null,null,null,null));
                } while (cTD.moveToNext());
            }
        }
        cTD.close();
        // Ledger HSN rows are appended only in voucher mode, and not when viewMode is null, even
        // though that case also ran the voucher query.
        if (viewMode != null  && !viewMode.equals("SalesOrder") && !viewMode.equals("Sales")){
            addLedgerHsnRows(CensatTax);
        }
        AppUtils.logDebug("put total" + centralTaxCode);
        AppUtils.logDebug("put cgst rate" + centralTaxText);
        AppUtils.logDebug("put sgst rate" + discountRate);
        AppUtils.logDebug("put tot _amount" + igstText);

        return CensatTax;
    }

    public List<String> getTableColumns(String tableName, String TaxType){
        List<String> columns = new ArrayList<String>();
        String cursor = "PRAGMA table_info(" + tableName + ") ";
        Cursor dc = salesDb.rawQuery(cursor, null);
        if (dc.getCount()>0 && dc.moveToFirst()){
            do {
                columns.add(dc.getString(dc.getColumnIndex("name")));
            }while(dc.moveToNext());
        }
        dc.close();
        return columns;
    }

    /**
     * Returns HSN and amount per HSN group with no tax split. The amount is not summed, so SQLite
     * takes it from one row of the group.
     */
    public ArrayList<RecordItem> getEmptyTaxRows() {
        ArrayList<RecordItem> CensatTax = new ArrayList<RecordItem>();
        String queryRows = "";
        Cursor cT;
        if (viewMode != null && viewMode.equals("Sales")) {

            queryRows = "select sales_entry_item.item_hsn,sales_entry_item.amount from sales_entry_item \n" +
                    "\tinner JOIN sales_entry on sales_entry.sales_auto_id = sales_entry_item.sales_auto_id  \n" +
                    "\twhere sales_entry.remote_auto_id = ? and sales_entry.active_cid=? \n" +
                    "     group by sales_entry_item.item_hsn order by sales_entry_item.auto_id ";
            AppUtils.logDebug("_getemptytaxvalues:: " + queryRows);
            cT = salesDb.rawQuery(queryRows, new String[]{remoteAutoId, activeCid});
        } else if (viewMode != null && viewMode.equals("SalesOrder")) {

            queryRows = "select sales_item.item_hsn,sales_item.amount from sales_item \n" +
                    "    \tinner JOIN sales on sales.sales_order_auto_id = sales_item.sales_order_auto_id  \n" +
                    "    \twhere sales.dc_no = ? AND sales.guid = ? AND sales.active_cid = ? AND sales_item.isActive='1'     \n" +
                    "         group by sales_item.item_hsn order by sales_item.item_Sales_order_auto_id  ";

            AppUtils.logDebug("_getemptytaxvalues:: " + queryRows);
            cT = salesDb.rawQuery(queryRows, new String[]{dcNo, guid, activeCid});
        }else{
            queryRows = "select voucher_items.item_hsn,voucher_items.item_invoice_price from voucher_items where voucher_items.master_id = ?\n" +
                    " group by voucher_items.item_hsn order by voucher_items.id ";
            cT = database.rawQuery(queryRows, new String[]{String.valueOf(masterId)});
        }
        if (cT.getCount() > 0) {
            if (cT.moveToFirst()) {
                do {
                    // A null, empty or single-space amount becomes "0", so the amount column
                    // always holds a number string.
                    if (cT.getString(1) != null && !cT.getString(1).equals("") && !cT.getString(1).equals(" ")){
                        if (cT.getString(1).startsWith("-")){
                            centralTaxCode = cT.getString(1).replace("-", "");
                        }else centralTaxCode = cT.getString(1);
                    } else centralTaxCode = "0";
                    CensatTax.add(new RecordItem(cT.getString(0), centralTaxCode,
                            null, null, null, null, null, null, null, null, null));
                } while (cT.moveToNext());

            }
        }

        // with no page collected yet, the current page becomes the first one
        if (cT.isLast() && pages.size() <= 0) {
            pages.add(currentPage2);
            currentPage2 = new ArrayList<RecordItem>();
        }
        cT.close();
        return CensatTax;
    }

    public String wrapWithNewlines(String value) {
        return "\n" + value + "\n";
    }

    /**
     * field is pasted into the SQL as a column name. Every mode other than "Sales" reads from
     * sales by dc_no. When several rows match, the last one wins, and null is returned when none
     * match.
     */
    public String queryFirstValue( String field){
        String sql = "";
        ArrayList<String> sList = new ArrayList<String>();
        Cursor dec;
        if (viewMode != null && viewMode.equals("Sales")) {
            sql = " SELECT " + field + " from sales_entry where remote_auto_id=? ";
            AppUtils.logDebug("sql:: " + sql);
            dec = salesDb.rawQuery(sql, new String[]{remoteAutoId});
        } else {
            sql = " SELECT " + field + " from sales where dc_no=? ";
            AppUtils.logDebug("sql:: " + sql);
            dec = salesDb.rawQuery(sql, new String[]{dcNo});
        }
        String column = null;
        if (dec.getCount() > 0 && dec.moveToFirst()) {
            do {
                column = dec.getString(0);
            } while (dec.moveToNext());
        }
        dec.close();
        return column;
    }

    /**
     * vch_no is bound twice so it can match either ref_no or vch_no. Only vouchers whose
     * is_cancelled equals cancelledFlag are found. The last matching row wins, and null is
     * returned if none match.
     */
    public String findPrimaryVoucherId(String cus_name, String vch_no, String vch_date, String vch_type, String column) {
        AppUtils.logDebug("get primary cus_name:: " + cus_name);
        AppUtils.logDebug("get primary vch_no:: " + vch_no);
        AppUtils.logDebug("get primary vch_date:: " + vch_date);
        AppUtils.logDebug("get primary vch_type:: " + vch_type);
        AppUtils.logDebug("get primary column:: " + column);
        // This local shadows the masterId field, and the caller assigns the field from the result.
        String masterId = null;
        String sql = "SELECT "+"vouchers."+column+" FROM vouchers INNER JOIN voucher_ledger ON vouchers.master_id = voucher_ledger.master_id WHERE voucher_ledger.l_name = ? AND (vouchers.ref_no = ? OR vch_no = ?) AND vouchers.vch_date = ? AND vouchers.vch_type = ?  AND vouchers.is_cancelled = ?  ";
        AppUtils.logDebug("get primary:: " + sql);
        Cursor dec = database.rawQuery(sql, new String[]{cus_name, vch_no, vch_no, vch_date, vch_type, String.valueOf(cancelledFlag)});
        if (dec.getCount() > 0 && dec.moveToFirst()) {
            do {
                masterId = dec.getString(0);
            } while (dec.moveToNext());
        }
        dec.close();
        AppUtils.logDebug(" view master id is::" + masterId);
        return masterId;
    }

    @Override
    public void h0(Bundle savedInstanceState) {
        super.h0(savedInstanceState);
        // Every argument falls back to "0" when absent, so these strings are never null after this
        // runs.
        lastPath = p().getString("remote_invoice_no", "0");
        remoteAutoId = p().getString("remote_sales_id", "0");
        dcNo = p().getString("dc_no_id", "0");
        documentType = p().getString("vch_type", "0");
        viewMode = p().getString("type", "0");
        voucherNo = p().getString("vch_no", "0");
        billCustomerName = p().getString("cus_name", "0");
        voucherDate = p().getString("vch_date", "0");
        billType = p().getString("vch_type_bill", "0");
        // "iscancelled" must be an integer string or parseInt throws and creation fails.
        cancelledFlag = Integer.parseInt(p().getString("iscancelled", "0"));
        AppUtils.logDebug("btm sheet inv_no:: " + lastPath);
        AppUtils.logDebug("btm sheet remote no:: " + remoteAutoId);
        AppUtils.logDebug("btm sheet dc_no_id no:: " + dcNo);
        AppUtils.logDebug("btm sheet vch_type no:: " + documentType);
        AppUtils.logDebug("btm sheet type no:: " + viewMode);
        AppUtils.logDebug("btm sheet vch_no no:: " + voucherNo);
        AppUtils.logDebug("btm sheet customer_name:: " + billCustomerName);
        AppUtils.logDebug("btm sheet vch_date no:: " + voucherDate);
        AppUtils.logDebug("btm sheet vch_type no:: " + billType);
        AppUtils.logDebug("btm sheet isCancelled no:: " + cancelledFlag);
    }


    @Override
    public View onCreateView(LayoutInflater inflater,  ViewGroup container,  Bundle savedInstanceState) {
        View view = LayoutInflater.from(r()).inflate(R.layout.sales_view_bill_option, container, false);
        // Runs before any lookup below, which read the databases and fields it prepares.
        initDocumentState();
        ConstraintLayout vFabLayout = view.findViewById(R.id.sales_option_view_fab_option);
        rootLayout = view.findViewById(R.id.cnst_fab_text_layout);
        okButton = view.findViewById(R.id.fab_share_pdf_option);
        pdfButton = view.findViewById(R.id.fab_share_text_option);
        printButton = view.findViewById(R.id.fab_cancle_option);
        ProgressBar is_loading = view.findViewById(R.id.progress_view_bill);
        TextView viewbillTopText = view.findViewById(R.id.txt_actionbar_title);
        okButton.setOnClickListener(this);
        printButton.setOnClickListener(this);
        pdfButton.setOnClickListener(this);

        // The text-share layout shows only in "Sales" mode.
        if (viewMode != null && viewMode.equals("Sales")) {
            rootLayout.setVisibility(View.VISIBLE);
        }else rootLayout.setVisibility(View.GONE);

        amountType = getSalesOrderField("so_type");
        masterIdValue = getSalesOrderField("master_id");
        if (masterIdValue != null){
            resolvedMasterId = partyStore.getLedgerContact(database, masterIdValue);
        }
        // Runs even when no contact was looked up, so toIndiaPhone may receive null.
        resolvedMasterId = toIndiaPhone(resolvedMasterId);
        AppUtils.logDebug("so type type 1::" + this.amountType);
        AppUtils.logDebug("sale type type 1::" + this.ackNumber);
        AppUtils.logDebug("sale type state 1::" + this.ackDate);
        // Both voucher lookups use the same customer, number, date and type, so they resolve the
        // parent and master_id of the same voucher.
        fileName = findPrimaryVoucherId(billCustomerName, voucherNo, voucherDate, billType, "vouc_parent");
        masterId = findPrimaryVoucherId(billCustomerName, voucherNo, voucherDate, billType, "master_id");
        companyName2 = queryFirstValue("master_id");
        consigneeAddress = queryFirstValue("cus_name");
        quotationSentBy = getUserDetail("user_name");
        AppUtils.logDebug("primaryParentP is ::" + fileName);


        // viewMode is non-null here because h0 defaults it to "0".
        if (viewMode.equals("view_bill")) {
            if (fileName != null && !fileName.equals("Sales") && fileName.equals("Sales Order")) {
                headerLabel = "Sales Order";
                companyName5 = "Voucher No.";
            }
        }
        // This branch always sets companyName5, so it decides the number label in every mode.
        if (documentType.equals("Sales Return") ||
                documentType.equals("Closing Stock Entry") || documentType.equals("Quotation")){
            companyName5 = "No.";
            billToLabel = "Party";
        }else{
            companyName5 = "Invoice No.";
        }
        AppUtils.logDebug("mMaster_id is ::" + masterId);
        AppUtils.logDebug("mMaster_id primaryParent master id is ::" + companyName2);
        // These are read before the load starts, so the task sees them.
        ackNumber = getSalesEntryField("sales_type");
        ackDate = getSalesEntryField("state");
        // Loading starts only in "view_bill" mode, after masterId and the labels above are set.
        if (viewMode != null && viewMode.equals("view_bill")) {
            z1();
            startLoadTask(false);
        }
        AppUtils.logDebug("master_id values:: " + companyName2);
        AppUtils.logDebug("footerValue values:: " + footerEnabled);
        return view;
    }

    @Override
    public void onCancel( DialogInterface dialog) {
        super.onCancel(dialog);
        // Cancelling the sheet resets state so the next opening starts clean.
        resetState();
    }
}
