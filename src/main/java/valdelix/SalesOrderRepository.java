/*
 * Keeps the local SQLite record of sales orders and their line items: it inserts, updates,
 * soft-deletes and reports on rows in the sales and sales_item tables, builds the JSON payloads
 * sent for syncing, and writes server replies back. The constructor opens the readable and
 * writable databases and reads the active GUID and company ID once. Every later query is scoped by
 * those two values and matches rows whose active_cid equals the company ID or is empty. Syncing
 * runs as a cycle: getUnsyncedSalesJson gathers orders whose remote id is "0" or whose is_updated
 * is "1", and applySyncResponse then stores the remote ids, clears is_updated and marks
 * server-deleted items so they drop out of the next payload. Many write methods leave their last
 * outcome in the shared mTempBoolean, and loadPreviousItems and loadPreviousItemsView push loaded
 * rows straight into static holders on SalesOrder, ViewSalesOrder and AppConstants.
 */
package valdelix;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import androidx.appcompat.app.ActionBar;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import valdelix.data.CompanyDatabaseHelper;
import valdelix.data.ItemLookup;

/**
 * Repository for sales order data.
 * Owns queries/writes over the `sales` and `sales_item` tables plus sync-JSON
 * construction.
 */
public class SalesOrderRepository {
    /**
     * Shared result flag that most write methods overwrite, so it holds the outcome of the most
     * recent write; a method that loops reports only its last step through it.
     */
    public boolean mTempBoolean;
    /**
     * Assigned only in the constructor and bound into every WHERE clause, so a repository stays
     * tied to the GUID and company that were active when it was built.
     */
    String mActiveGUID = null;
    String mActiveCompanyID = null;
    Context mContext;
    ValdeLixDatabaseHelper mDb;
    ContentValues mInsertValues;
    CompanyDatabaseHelper metaDb;
    /**
     * Opened once in the constructor from the shared helper; getUpdatedSalesCursor is the only
     * place that reopens the readable handle after it has been closed.
     */
    SQLiteDatabase mDBReadable;
    SQLiteDatabase mDBWritable;
    /**
     * Handed to the adapter built by loadPreviousItemsView; loadPreviousItems passes its own
     * ItemLookup parameter instead.
     */
    ItemLookup db;
    public SalesOrderRepository(Context context) {
        mContext = context;

        mDb = ValdeLixDatabaseHelper.getInstance(context);

        mInsertValues = new ContentValues();
        metaDb = new CompanyDatabaseHelper(context);
        // The handles must be opened before the metaDb reads below, because those reads take them
        // as arguments; on SQLiteException the error is only logged and the handles stay null.
        try {
            mDBReadable = mDb.getReadableDatabase();
            mDBWritable = mDb.getWritableDatabase();
        } catch (SQLiteException e){
            AppUtils.logDebug("SQLiteException ?:: " + e.getMessage());
        }
        mActiveGUID = metaDb.getGuidValue(mDBReadable);
        metaDb.getActiveCompanyName(mDBReadable);
        mActiveCompanyID = metaDb.getActiveCidForDb(mDBReadable,mDBWritable);
        new ArrayList<>();
        db = new ItemLookup(context);
        new ArrayList<>();
    }

    // Deactivates every item belonging to the order with the given dc number.
    private boolean loadItemsForDcNo(String mDCno) {
        // Joins the items to their order so that the dc_no, GUID and company filters on sales
        // select them; column 2 is each item's own key, which deactivateSalesItem updates.
        String sql = "select t2.item_name,t2." + AppConstants.itemQtyColumn
                + ",t2.item_Sales_order_auto_id from sales_item as t2 INNER JOIN sales as t1 ON t1.sales_order_auto_id=t2.sales_order_auto_id where t1.dc_no=? and t1.guid =? and ( t1.active_cid=? or t1.active_cid=? )   ";
        Cursor curItems = mDBReadable.rawQuery(sql, new String[]{mDCno, mActiveGUID, mActiveCompanyID, ""});
        // Only the result of the last deactivation reaches the caller through mTempBoolean; when
        // the order has no items, the loop never runs and true is returned.
        mTempBoolean = true;
        if (curItems.getCount() > 0 && curItems.moveToFirst()) {
            do {
                mTempBoolean = deactivateSalesItem(curItems.getString(2));
            } while (curItems.moveToNext());
        }
        curItems.close();
        return mTempBoolean;
    }

    // Stores the current time under the given key in backup_config, inserting the key if missing.
    private boolean saveBackupConfig(String configKey) {
        ContentValues values = new ContentValues();
        values.put("config_value", AppUtils.getCurrentDateTime());
        // The key is looked up first because an existing key is updated in place, while a missing
        // one is inserted with config_key added; insert returns -1 on failure, hence the <= 0
        // checks.
        boolean exists = metaDb.backupConfigExists(this.mDBReadable, configKey);
        if (exists) {
            if (mDBWritable.update("backup_config", values, "config_key=?", new String[]{configKey}) <= 0) {
                return false;
            }
        } else {
            values.put("config_key", configKey);
            if (mDBWritable.insert("backup_config", null, values) <= 0L) {
                return false;
            }
        }
        return true;
    }

    /**
     * Collects items that were deactivated locally (isActive "0") but not yet confirmed as deleted
     * (isDeleted "0"). Once markItemsDeleted sets isDeleted to "1" from a server reply, they stop
     * appearing in the deleted_items payload. A JSONException ends the loop, and the array built
     * so far is returned.
     */
    private JSONArray getDeletedItemsJson(String mDocID) {
        Cursor salescur = mDBReadable.query("sales_item", null, "sales_order_auto_id=? AND isActive=? AND isDeleted =? and guid=? and ( active_cid=? or active_cid = ? )", new String[]{mDocID, "0", "0", mActiveGUID, mActiveCompanyID, ""}, null, null, null);
        JSONArray mDeletedItemsArray = new JSONArray();
        try {
            if (salescur.getCount() > 0 && salescur.moveToFirst()) {
                do {
                    JSONObject jsobj = new JSONObject();
                    jsobj.put("local_sales_item_id", salescur.getString(salescur.getColumnIndex("item_Sales_order_auto_id")));
                    jsobj.put("item_name", salescur.getString(salescur.getColumnIndex("item_name")));
                    jsobj.put("item_qty", salescur.getString(salescur.getColumnIndex(AppConstants.itemQtyColumn)));
                    jsobj.put("discount", salescur.getString(salescur.getColumnIndex("item_discount")));
                    jsobj.put("amount", salescur.getString(salescur.getColumnIndex("amount")));
                    jsobj.put("sales_item_id", salescur.getString(salescur.getColumnIndex("remote_sales_order_item_id")));
                    mDeletedItemsArray.put(jsobj);
                } while (salescur.moveToNext());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        salescur.close();
        return mDeletedItemsArray;
    }

    /**
     * Expects {"data":[...]}, where each element carries remote_sales_id, local_sales_id, an
     * items_id array and optionally a deleted_id array. A missing key throws JSONException, which
     * is caught, and the method returns whatever mTempBoolean was last set to.
     */
    public boolean applySyncResponse(JSONObject data){
        try {
        JSONArray datas = data.getJSONArray("data");
        // One ContentValues is reused for every element; both keys are put again on each pass, so
        // no value from an earlier order is carried over.
        ContentValues values = new ContentValues();
        new ContentValues();
        for(int i = 0;i<datas.length();i++)
        {
            JSONObject jObj = datas.getJSONObject(i);

            //Updating in local DB
            values.put("remote_sales_order_id",jObj.getString("remote_sales_id"));

            // Storing the remote id and setting is_updated to "0" takes the order out of
            // getUnsyncedSalesCursor's filter, unless the server returned "0" as the remote id.
            values.put("is_updated", "0");
            int row = this.mDBWritable.update("sales", values, "sales_order_auto_id=? and guid=? and ( active_cid=? or active_cid=? )  ", new String[]{jObj.getString("local_sales_id"), mActiveGUID, mActiveCompanyID,""});
            mTempBoolean = row>0;

            // Items and deletions are processed only for orders whose header update matched a row;
            // a missed order leaves mTempBoolean false and its items untouched.
            if(mTempBoolean)
            {
                JSONArray items_arr = jObj.getJSONArray("items_id");
                mTempBoolean = this.applyItemSyncResponse(items_arr);
                // Deletions are applied only after the item ids were stored, and only when the
                // reply lists at least one.
                if (mTempBoolean && jObj.has("deleted_id") && jObj.getJSONArray("deleted_id").length()>0)
                    mTempBoolean = this.markItemsDeleted(jObj.getJSONArray("deleted_id"));
                // The backup time is saved only in the pass for the last element, and only if that
                // element's header update succeeded; with three elements it is written when i is
                // 2.
                if(i+1 == datas.length()) {
                    this.saveBackupConfig("SALES_INFO");
                }
            }
        }
    } catch (JSONException e) {
        e.printStackTrace();
    }
 // An empty data array returns whatever an earlier call left in mTempBoolean, which is false on a
 // fresh repository.
 return mTempBoolean;
    }

    /**
     * Soft-deletes the order by setting status and isActive to "0" instead of removing rows. Its
     * items are deactivated only when at least one order row matched; otherwise false is returned.
     * mInsertValues is replaced first so that no earlier values are written along with these.
     */
    public boolean deactivateSale(String mDCno){
        mInsertValues = new ContentValues();
        mInsertValues.put("status","0");
        mInsertValues.put("isActive","0");
        int i = mDBWritable.update("sales", mInsertValues, "dc_no=? and guid=? and ( active_cid=? or active_cid=? )  ", new String[]{mDCno, mActiveGUID,mActiveCompanyID,""});
        return (i>0)?loadItemsForDcNo(mDCno):false;
    }

    /**
     * The reverse of deactivateSalesItem; true when at least one item row matched the key within
     * the active GUID and company.
     */
    public boolean activateSalesItem(String item_sales_order_auto_id){
        boolean success = false;
        ContentValues val = new ContentValues();
        val.put("isActive","1");
        success = mDBWritable.update("sales_item", val, "item_Sales_order_auto_id=? and guid=? and ( active_cid=? or active_cid=? )  ", new String[]{item_sales_order_auto_id, mActiveGUID,mActiveCompanyID,""}) > 0;
        mTempBoolean = success;
        return success;
    }

    /**
     * Lists the order only once its remote_sales_order_id is no longer "0", so an order that never
     * reached the server yields an empty array. The keys rename columns: local_id is the local
     * key, auto_id the remote id and is_primary the so_type value.
     */
    public JSONArray getSalesToDeleteJson(String mSalesOrderLocalId){
        JSONArray mSalesToDeleteJSArray = new JSONArray();
        AppUtils.logDebug("Want to Delete this id : "+mSalesOrderLocalId);
        Cursor salescur = mDBReadable.query("sales", new String[]{"sales_order_auto_id","remote_sales_order_id", "so_type"}, "sales_order_auto_id=? AND remote_sales_order_id!=? and guid=? and (  active_cid=? or active_cid =? )", new String[]{mSalesOrderLocalId,"0", mActiveGUID,mActiveCompanyID,""}, null, null, null);
        try {
            if (salescur.getCount() > 0 && salescur.moveToFirst()) {
                do {
                    JSONObject jsObj = new JSONObject();
                    jsObj.put("local_id", salescur.getString(0));
                    jsObj.put("auto_id", salescur.getString(1));
                    jsObj.put("is_primary", salescur.getString(2));
                    mSalesToDeleteJSArray.put(jsObj);
                } while (
                        salescur.moveToNext());
            }
        } catch (JSONException e) {
            e.printStackTrace();
            AppUtils.logDebug(e.getMessage());
        }
        salescur.close();

        return mSalesToDeleteJSArray;
    }

    /**
     * Sums today's quantity of one item across one customer's orders. It queries the database
     * passed in rather than the field, and matches active_cid exactly, so rows with an empty
     * active_cid are not counted here as they are elsewhere. A null customer returns "0" without
     * querying.
     */
    public String getTodayItemQty(SQLiteDatabase mDBReadable, String mItemID, String mCustomerID){
        String mQty ="0";
        AppUtils.logDebug("mCustomerID:: "+mCustomerID);
        AppUtils.logDebug("mItemID:: "+mItemID);
        if(mCustomerID == null)
            return mQty;
        // SQLite's substr treats position 0 as the slot before the first character, so
        // substr(dc_date,0,11) yields the first ten characters, the date part compared with
        // getTodayIsoDate. IFNULL turns the sum over no rows into 0, and the aggregate always
        // yields exactly one row, so the loop below runs once.
        String sql = "SELECT IFNULL(sum(soi."+ AppConstants.itemQtyColumn +"),0) as mqty from sales as so inner join sales_item as soi on so.sales_order_auto_id =  soi.sales_order_auto_id where substr(so.dc_date,0,11) =? and soi.master_id=? and so.master_id=? and so.active_cid=? ";
        Cursor curSale = mDBReadable.rawQuery(sql, new String[] {AppUtils.getTodayIsoDate(),mItemID,mCustomerID,mActiveCompanyID});
        AppUtils.logDebug("sql:: "+sql);
        AppUtils.logDebug("Functions.todayDate():: "+AppUtils.getTodayIsoDate());
        AppUtils.logDebug("mActiveCompanyID:: "+mActiveCompanyID);
        if( (curSale.getCount() > 0 ) && curSale.moveToFirst() ){
            do {
                if (curSale.getString(0)!=null && !curSale.getString(0).equals("")) {
                    mQty = curSale.getString(0);
                }else
                    return "0";

            } while (curSale.moveToNext());
        }

        curSale.close();
        return mQty;
    }

    /**
     * Pending orders are those never sent (remote id "0") or edited after sending (is_updated
     * "1"), limited to status "1" so that soft-deleted orders are left out. The caller owns the
     * cursor and must close it, as getUnsyncedSalesJson does.
     */
    public Cursor getUnsyncedSalesCursor() {
        return mDBReadable.query("sales", null, "( remote_sales_order_id =? OR is_updated =?  ) and guid=? and ( active_cid=? or active_cid=? ) AND status=? ",
                new String[]{"0", "1", mActiveGUID, mActiveCompanyID, "", "1"}, null, null, null);
    }

    /**
     * reportType, compared case-insensitively, picks the so_type: "primary" gives 1,
     * "closing_entry" 3, "item_return_entry" 4, "quotation_entry" 5 and anything else 2. Dates are
     * compared as text on their first ten characters, inclusive at both ends, and rows come newest
     * local id first. A null reportType throws, which is caught below, so an empty list is
     * returned.
     */
    public ArrayList<ReminderRow> getSalesReportList(String voucherType, String fromDate, String toDate, boolean showHelperName, String reportType) {
        AppUtils.logDebug("SO REPORT TYPE: " + voucherType);
        ArrayList<ReminderRow> reportList = new ArrayList<>();
        try {
            Cursor salescur;
            if (reportType.toLowerCase().equals("primary")) {
                salescur = mDBReadable.query("sales",
                        new String[]{"cus_name", "dc_no", "sales_order_auto_id", "dc_date", "total_amount", "helper", "remote_sales_order_id", "route_id", "so_type"},
                        "status=? and guid=? and voucher_type=? and ( active_cid=? or active_cid=? ) and  SUBSTR(dc_date,0,11) between ? and ? AND so_type='1' ",
                        new String[]{"1", mActiveGUID, voucherType, mActiveCompanyID, "", fromDate, toDate}, null, null, "sales_order_auto_id DESC");
            } else if (reportType.toLowerCase().equals("closing_entry")) {
                // For closing, return and quotation reports, column 5 is cus_name a second time
                // instead of helper, so showHelperName and the composed field below show the
                // customer name in the helper's place.
                salescur = mDBReadable.query("sales",
                        new String[]{"cus_name", "dc_no", "sales_order_auto_id", "dc_date", "total_amount", "cus_name", "remote_sales_order_id", "route_id", "so_type"},
                        "status=? and guid=? and voucher_type=? and ( active_cid=? or active_cid=? ) and  SUBSTR(dc_date,0,11) between ? and ?  AND so_type='3' ",
                        new String[]{"1", mActiveGUID, voucherType, mActiveCompanyID, "", fromDate, toDate}, null, null, "sales_order_auto_id DESC");
            } else if (reportType.toLowerCase().equals("item_return_entry")) {
                salescur = mDBReadable.query("sales",
                        new String[]{"cus_name", "dc_no", "sales_order_auto_id", "dc_date", "total_amount", "cus_name", "remote_sales_order_id", "route_id", "so_type"},
                        "status=? and guid=? and voucher_type=? and ( active_cid=? or active_cid=? ) and  SUBSTR(dc_date,0,11) between ? and ?  AND so_type='4' ",
                        new String[]{"1", mActiveGUID, voucherType, mActiveCompanyID, "", fromDate, toDate}, null, null, "sales_order_auto_id DESC");
            } else if (reportType.toLowerCase().equals("quotation_entry")) {
                salescur = mDBReadable.query("sales",
                        new String[]{"cus_name", "dc_no", "sales_order_auto_id", "dc_date", "total_amount", "cus_name", "remote_sales_order_id", "route_id", "so_type"},
                        "status=? and guid=? and voucher_type=? and ( active_cid=? or active_cid=? ) and  SUBSTR(dc_date,0,11) between ? and ?  AND so_type='5' ",
                        new String[]{"1", mActiveGUID, voucherType, mActiveCompanyID, "", fromDate, toDate}, null, null, "sales_order_auto_id DESC");
            } else {
                salescur = mDBReadable.query("sales",
                        new String[]{"cus_name", "dc_no", "sales_order_auto_id", "dc_date", "total_amount", "helper", "remote_sales_order_id", "route_id", "so_type"},
                        "status=? and guid=? and voucher_type=? and ( active_cid=? or active_cid=? ) and  SUBSTR(dc_date,0,11) between ? and ?  AND so_type='2' ",
                        new String[]{"1", mActiveGUID, voucherType, mActiveCompanyID, "", fromDate, toDate}, null, null, "sales_order_auto_id DESC");
            }
            if (salescur.getCount() > 0 && salescur.moveToFirst()) {
                do {
                    // The first field is column 5 when showHelperName is set, otherwise cus_name.
                    // The sixth joins column 5, route_id and cus_name with slashes: helper "H1",
                    // route "12" and customer "C1" give "H1/12/C1". so_type goes through
                    // Integer.parseInt, so a null or non-numeric value throws, and the catch below
                    // returns the rows added so far.
                    ReminderRow row = new ReminderRow(showHelperName ? salescur.getString(5) : salescur.getString(0),
                            salescur.getString(1), salescur.getString(2), salescur.getString(3), salescur.getString(4),
                            salescur.getString(5) + "/" + salescur.getString(7) + "/" + salescur.getString(0),
                            salescur.getString(6), Integer.parseInt(salescur.getString(8)));
                    reportList.add(row);
                } while (salescur.moveToNext());
            }
            salescur.close();
        } catch (Exception e) {
            e.printStackTrace();
            AppUtils.logDebug("why customer name list stopped ? " + e.getMessage());
        }
        return reportList;
    }

    /**
     * Builds the upload payload: one object per pending order, with its header fields and with the
     * active and deleted items nested. Each nested call opens its own cursor while line_cursor
     * stays open. A JSONException ends the loop, and the orders built so far are returned.
     */
    public JSONArray getUnsyncedSalesJson() {

        JSONArray mUnsyncedSalesJArray = new JSONArray();

        Cursor line_cursor = getUnsyncedSalesCursor();

        try {
            if ((line_cursor.getCount() > 0) && line_cursor.moveToFirst()) {
                do {
                    JSONObject jsObj = new JSONObject();
                    jsObj.put("party_id", line_cursor.getString(line_cursor.getColumnIndex("master_id")));
                    jsObj.put("s_ledger", line_cursor.getString(line_cursor.getColumnIndex("sales_account_type")));
                    jsObj.put("local_sales_id", line_cursor.getString(line_cursor.getColumnIndex("sales_order_auto_id")));
                    jsObj.put("sales_id", line_cursor.getString(line_cursor.getColumnIndex("remote_sales_order_id")));
                    jsObj.put("sales_no", line_cursor.getString(line_cursor.getColumnIndex("dc_no")));
                    jsObj.put("guid", line_cursor.getString(line_cursor.getColumnIndex("guid")));
                    jsObj.put("cus_name", line_cursor.getString(line_cursor.getColumnIndex("cus_name")));
                    jsObj.put("total_qty", line_cursor.getString(line_cursor.getColumnIndex("total_qty")));
                    jsObj.put("total_amount", line_cursor.getString(line_cursor.getColumnIndex("total_amount")));
                    jsObj.put("voucher_type", line_cursor.getString(line_cursor.getColumnIndex("voucher_type")));
                    jsObj.put("vch_type", line_cursor.getString(line_cursor.getColumnIndex("vch_type_id")));
                    jsObj.put("price_list", line_cursor.getString(line_cursor.getColumnIndex("price_list_name")));
                    jsObj.put("so_type", line_cursor.getString(line_cursor.getColumnIndex("so_type")));
                    jsObj.put("helper", line_cursor.getString(line_cursor.getColumnIndex("helper")));
                    jsObj.put("route_id", line_cursor.getString(line_cursor.getColumnIndex("route_id")));
                    // The server keys differ from the columns: ordered_at comes from
                    // entry_address, and long and lat from longitude and latitude.
                    jsObj.put("ordered_at", line_cursor.getString(line_cursor.getColumnIndex("entry_address")));
                    jsObj.put("long", line_cursor.getString(line_cursor.getColumnIndex("longitude")));
                    jsObj.put("lat", line_cursor.getString(line_cursor.getColumnIndex("latitude")));


                    jsObj.put("ordered_items", getSalesItemsJson(line_cursor.getString(line_cursor.getColumnIndex("sales_order_auto_id"))));
                    jsObj.put("deleted_items", getDeletedItemsJson(line_cursor.getString(line_cursor.getColumnIndex("sales_order_auto_id"))));
                    AppUtils.logDebug("sales_order_auto_id_for update : "+line_cursor.getString(line_cursor.getColumnIndex("sales_order_auto_id")));
                    jsObj.put("created_time",line_cursor.getString(line_cursor.getColumnIndex("create_time")));
                    // JSONObject.put with a null value removes the key, so a null update_time is
                    // sent as "" to keep modified_time present; other null columns are simply left
                    // out of the object.
                    jsObj.put("modified_time",line_cursor.getString(line_cursor.getColumnIndex("update_time"))!=null?line_cursor.getString(line_cursor.getColumnIndex("update_time")):"");
                    jsObj.put("narration", line_cursor.getString(line_cursor.getColumnIndex("narration")));
                    jsObj.put("reminder_status", line_cursor.getString(line_cursor.getColumnIndex("reminder_status")));
                    jsObj.put("closing_balance",line_cursor.getString(line_cursor.getColumnIndex("closing_balance")));
                    mUnsyncedSalesJArray.put(jsObj);
                    AppUtils.logDebug("getSalesOrderJSONJSArray " + mUnsyncedSalesJArray.toString());

                } while (line_cursor.moveToNext());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        line_cursor.close();
        return mUnsyncedSalesJArray;
    }

    /**
     * Each element's deleted_id is a remote item id; matching items get isDeleted "1", which takes
     * them out of getDeletedItemsJson. An element that fails to parse is logged and skipped. The
     * returned flag reflects only the last element that parsed, and an empty array returns the
     * previous mTempBoolean.
     */
    private boolean markItemsDeleted(JSONArray deleted_id) {

        for (int i= 0; i < deleted_id.length(); i++) {
            try {
                JSONObject locsale_item = deleted_id.getJSONObject(i);

                // Updating items
                ContentValues sales_item_value = new ContentValues();
                sales_item_value.put("isDeleted", "1");
                int row2 = this.mDBWritable.update("sales_item", sales_item_value, "remote_sales_order_item_id=? and guid=? and ( active_cid=? or active_cid=? )  ", new String[]{locsale_item.getString("deleted_id"), mActiveGUID , mActiveCompanyID , ""});
                mTempBoolean = row2 > 0;

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return mTempBoolean;
    }

    /**
     * Loads one saved order into the edit screen. The deleted-item list and the four AppConstants
     * holders are reset first, as reset() does, and rows are appended to SalesOrder.cartItems
     * without clearing it here. The query uses the field mDBReadable, while the passed databases
     * and db go only to the adapter.
     */
    public void loadPreviousItems(String dcno, String type_of_voucher,SQLiteDatabase mDBreadable,SQLiteDatabase mDBWritable,ItemLookup db){
        SalesOrder.deletedItemIds =  new ArrayList<String>();
        AppConstants.selectedCompany = null;
        AppConstants.currentDate = null;
        AppConstants.dateFormatPattern = null;
        AppConstants.defaultVoucherType = null;
        // The join also matches guid, and only active items (isActive "1") are loaded. The indices
        // read below follow this select list, from 0 for dc_date to 32 for buyer_consignee.
        String sql = "SELECT t1.dc_date,t1.cus_name,t1.total_amount, t1.total_qty,t2.item_name,t2."+ AppConstants.itemQtyColumn +",t2.item_Sales_order_auto_id,t2.uom,t2.single_amount,t2.item_discount,t2.amount,t1.sales_account_type,t1.narration,t2.item_actual_qty ,t1.reminder_status,t2.item_description,  t2.cgst,t2.sgst,t2.igst,t2.cess,t2.tax_per_item as get_mIGSTTaxValue,t2.gross_per_item as mTaxAndSinglePieceValue,  t2.gross_amount as dummyvalue,t2.sgst_rate,t2.cgst_rate,t2.cess_rate,t2.igst_rate as mIGSTTaxValueForanItem,  t2.master_id,t2.item_hsn,t2.godown ,t2.uom_position,t2.item_unique_id,t1.buyer_consignee  FROM sales as t1  INNER JOIN sales_item as t2 on t2.sales_order_auto_id=t1.sales_order_auto_id and t1.guid = t2.guid  WHERE t1.dc_no=? AND t2.isActive = ? AND  t1.guid=? AND t1.voucher_type=?  and ( t1.active_cid=? or t1.active_cid=? )  ";
        Cursor curSale2 = mDBReadable.rawQuery(sql, new String[]{dcno, "1", mActiveGUID, type_of_voucher,mActiveCompanyID,""});
        AppUtils.logDebug("getPreviousItems" + sql);
        AppUtils.logDebug("dcno" + dcno);
        AppUtils.logDebug("mActiveGUID"+ mActiveGUID);
        AppUtils.logDebug("type"+ type_of_voucher);
        AppUtils.logDebug("mActiveCompanyID"+ mActiveCompanyID);

        String narration=null,payment_option=null,ledgerType=null,godown_id=null,itemDesc=null;
        int count = 0;
        if ((curSale2.getCount() > 0) && curSale2.moveToFirst()) {
            do {
                count++;
                // The AppConstants holders serve as scratch space: selectedCompany receives
                // dc_date, currentDate cus_name, dateFormatPattern total_amount and
                // defaultVoucherType total_qty. Each row overwrites them, so the last row's values
                // remain.
                AppConstants.selectedCompany = curSale2.getString(0);
                AppConstants.currentDate = curSale2.getString(1);
                AppConstants.dateFormatPattern = curSale2.getString(2);
                AppConstants.defaultVoucherType = curSale2.getString(3);

                narration = curSale2.getString(12);
                ledgerType = curSale2.getString(11);
                payment_option = curSale2.getString(14);
                itemDesc = curSale2.getString(15);
                godown_id = curSale2.getString(29);
                AppUtils.logDebug("godown1 values is ::"+godown_id);
                ReminderRow item = new ReminderRow(
                        curSale2.getString(4),//item_name
                        curSale2.getString(5),// item quantity
                        curSale2.getString(6),// item sale order autoid
                        curSale2.getString(7),//uom
                        curSale2.getString(8), //single_amount
                        curSale2.getString(9), //item_discount
                        curSale2.getString(10), // amount
                        curSale2.getString(13), // item_actual_qty
                        curSale2.getString(15), // item desc
                        null,
                        curSale2.getString(16), // mCGSTTax
                        curSale2.getString(17), // mSGSTTax
                        curSale2.getString(18), // mIGSTTax
                        curSale2.getString(19), // mCessTax
                        curSale2.getString(20), // mIGSTTaxValue
                        curSale2.getString(21), //mTaxAndSinglePieceValue
                        curSale2.getString(22), //dummyvalue
                        curSale2.getString(23), //sgst_rate
                        curSale2.getString(24), //cgst_rate
                        curSale2.getString(25), //cess_rate
                        curSale2.getString(26), //mIGSTTaxValueForanItem
                        curSale2.getString(27), // master_id
                        curSale2.getString(28),  //item_hsn
                        curSale2.getString(29), //godown_id
                        curSale2.getString(30), //uom_position
                        curSale2.getString(31) //item_unique_id
                );
                SalesOrder.cartItems.add(item);
                // The key of every loaded item is also recorded in SalesOrder.deletedItemIds, the
                // list emptied at the top of this method.
                SalesOrder.deletedItemIds.add(curSale2.getString(6));
                SalesOrder.buyerConsigneeJson = curSale2.getString(32); //buyer_consignee

            } while (curSale2.moveToNext());
        }

        // With no rows, selectedCompany is still null and this call throws NullPointerException; a
        // dc_date shorter than 11 characters throws StringIndexOutOfBoundsException. Java's
        // substring(0,11) keeps 11 characters, one more than the SQL substr(dc_date,0,11) used in
        // the queries.
        SalesOrder.soDcDateView.setText(AppConstants.selectedCompany.substring(0,11));

        SalesOrder.dcNoText.setText(dcno);
        // reminder_status (column 14) feeds paymentOption, which falls back to "0" when it is null
        // or no rows were read.
        SalesOrder.paymentOption = (payment_option!=null)?payment_option:"0";
        SalesOrder.ledgerTypeEdit.setText((ledgerType != null) ? ledgerType : "");
        SalesOrder.totalAmountView.setText(AppConstants.dateFormatPattern);
        ((SalesOrder) mContext).totalQtyView.setText(AppConstants.defaultVoucherType);
        SalesOrder.narrationInput.setText(narration);
        SalesOrder.itemDescEdit.setText(itemDesc);

        // count is the number of active item rows read, so the pending count and both count views
        // show the number of lines, not the quantity total.
        SalesOrder.pendingCount = count;

        SalesOrder.itemCountView.setText(String.valueOf(count));
        SalesOrder.totalQtyInListText.setText(String.valueOf(count));

        AppUtils.logDebug("godown2 values is ::"+godown_id);
        SalesItemAdapter adapter = new SalesItemAdapter( SalesOrder.cartItems,mContext,"update",type_of_voucher,mDBreadable, mDBWritable,db);

        SalesOrder.itemListView.setAdapter(adapter);
        curSale2.close();
    }
    /**
     * Read-only counterpart of loadPreviousItems: it appends to ViewSalesOrder.salesOrderItems and
     * increments SalesOrder.itemCounter once per row, without clearing either. selectedCompany
     * holds dc_date trimmed to 11 characters only until the title is set, then it is cleared.
     */
    public void loadPreviousItemsView(String dcno, ActionBar ab, String type_of_voucher,SQLiteDatabase mDBreadable,SQLiteDatabase mDBWritable){
        String sql = "SELECT t1.dc_date,t1.cus_name,t1.total_amount,t1.total_qty,t2.item_name," +
                "t2."+ AppConstants.itemQtyColumn +",t2.amount, t2.uom,t2.item_actual_qty FROM " +
                " sales as t1 INNER JOIN sales_item as t2 on " +
                "t2.sales_order_auto_id=t1.sales_order_auto_id  WHERE t1.dc_no=? AND t2.isActive = ?" +
                " and t1.guid = ?  and t1.voucher_type=? and ( t1.active_cid=? or t1.active_cid=? )   ";
        AppUtils.logDebug("getPreviousItemsView:: " + sql);
        AppUtils.logDebug("dcno:: " + dcno);
        AppUtils.logDebug("type:: "+ type_of_voucher);
        Cursor curSale2 = mDBReadable.rawQuery(sql, new String[]{dcno, "1", mActiveGUID,type_of_voucher,mActiveCompanyID,""});
        if ((curSale2.getCount() > 0) && curSale2.moveToFirst()) {
            do {
                SalesOrder.itemCounter++;

                AppConstants.selectedCompany = curSale2.getString(0).substring(0,11);
                AppConstants.currentDate= curSale2.getString(1);
                AppConstants.defaultVoucherType = curSale2.getString(3);
                AppUtils.logDebug("actual value:: "+curSale2.getString(8));
                ReminderRow item = new ReminderRow( curSale2.getString(4),
                        curSale2.getString(5),
                        null,
                        curSale2.getString(7),
                        null,
                        null,
                        AppUtils.formatTwoDecimals(Float.parseFloat(curSale2.getString(6)))
                        ,curSale2.getString(8));
                item.setDate(item.getTime()); // the line amount: SalesItemAdapter reads it as getDate()
                ViewSalesOrder.salesOrderItems.add(item);
            }while (curSale2.moveToNext());
        }
        // With no rows, selectedCompany is still null and the title becomes the dc number followed
        // by " - null".
        ab.setTitle(dcno + " - " + AppConstants.selectedCompany);
        SalesItemAdapter adapter = new SalesItemAdapter( ViewSalesOrder.salesOrderItems,mContext,
                "viewsalesorder",type_of_voucher,mDBreadable, mDBWritable,db);
        ViewSalesOrder.salesOrderRecyclerView.setAdapter(adapter);
        AppConstants.selectedCompany = null;
        curSale2.close();
    }

    // Clears what an earlier loadPreviousItems left in the shared holders before a new entry starts.
    public void reset() {
        SalesOrder.deletedItemIds = new ArrayList<String>();
        AppConstants.selectedCompany = null;
        AppConstants.currentDate = null;
        AppConstants.dateFormatPattern = null;
        AppConstants.defaultVoucherType = null;
    }

    /**
     * Returns the local key of the first order with this dc_no in the active scope, or null when
     * none matches.
     */
    public String getSalesOrderIdByDcNo(String mDculNumber) {
        Cursor salescur = mDBReadable.query("sales", new String[]{"sales_order_auto_id"}, "dc_no=? and guid=? and ( active_cid=? or active_cid=? )  ", new String[]{mDculNumber, mActiveGUID,mActiveCompanyID,""}, null, null, null);
        if (salescur.getCount() > 0 && salescur.moveToFirst()) {
            String id = salescur.getString(0);
            salescur.close();
            return id;
        }
        salescur.close();
        return null;
    }

    /**
     * Sorted descending with a limit of "1", so the loop below runs at most once.
     */
    public String getLastSalesOrderId(){
        Cursor salescur = mDBReadable.query("sales", new String[]{"sales_order_auto_id"}, "guid=? and ( active_cid=? or active_cid=? )  ",
                new String[]{mActiveGUID,mActiveCompanyID,""}, null, null, "sales_order_auto_id DESC","1");
        String lastId = null;

        if (salescur.getCount() > 0 && salescur.moveToFirst()) {
            do{
                lastId = salescur.getString(0);


             } while (salescur.moveToNext());
        }
        salescur.close();
        // When there are no orders, null is returned.
        return lastId;

    }

    /**
     * Only active items (isActive "1") are included, so deactivated lines go out separately
     * through getDeletedItemsJson. A JSONException ends the loop with the items built so far.
     */
    public JSONArray getSalesItemsJson(String mDocID) {
        Cursor salescur = mDBReadable.query("sales_item", null, "sales_order_auto_id=? AND isActive=? and guid=? and ( active_cid=? or active_cid =? )", new String[]{mDocID, "1", mActiveGUID,  mActiveCompanyID,""}, null, null, null);
        JSONArray mLocalItemsArray = new JSONArray();
        try {
            if (salescur.getCount() > 0 && salescur.moveToFirst()) {
                do {
                    JSONObject jsobj = new JSONObject();
                    jsobj.put("local_sales_item_id", salescur.getString(salescur.getColumnIndex("item_Sales_order_auto_id")));
                    jsobj.put("item_name", salescur.getString(salescur.getColumnIndex("item_name")));
                    jsobj.put("item_qty", salescur.getString(salescur.getColumnIndex(AppConstants.itemQtyColumn)));
                    jsobj.put("item_id", salescur.getString(salescur.getColumnIndex("master_id")));
                    jsobj.put("discount", salescur.getString(salescur.getColumnIndex("item_discount")));
                    jsobj.put("amount", salescur.getString(salescur.getColumnIndex("amount")));
                    jsobj.put("sales_item_id", salescur.getString(salescur.getColumnIndex("remote_sales_order_item_id")));
                    jsobj.put("actual_item_qty", salescur.getString(salescur.getColumnIndex("item_actual_qty")));
                    jsobj.put("item_desc", salescur.getString(salescur.getColumnIndex("item_description")));
                    jsobj.put("gdn_id",salescur.getString(salescur.getColumnIndex("godown")));
                    jsobj.put("uom", salescur.getString(salescur.getColumnIndex("uom")));
                    jsobj.put("tax", salescur.getString(salescur.getColumnIndex("item_tax")));
                    jsobj.put("f_price", salescur.getString(salescur.getColumnIndex("single_amount")));
                    mLocalItemsArray.put(jsobj);
                } while (
                        salescur.moveToNext());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        salescur.close();
        return mLocalItemsArray;
    }

    /**
     * Builds the same order object as getUnsyncedSalesJson for one local id, plus buyer_consignee
     * parsed into a nested object. If that column does not hold valid JSON, the JSONException is
     * caught and the array is returned without this order.
     */
    public JSONArray getSalesJson(String mSalesID) {

        Cursor sales_cursor = mDBReadable.query("sales", null, "sales_order_auto_id=? and guid=? and ( active_cid=? or active_cid=? )  ",
                new String[]{mSalesID, mActiveGUID,mActiveCompanyID,""},
                null, null, null);

            JSONArray mLocalSalesArray = new JSONArray();

            try {
                if ((sales_cursor.getCount() > 0) && sales_cursor.moveToFirst()) {
                    do {
                        JSONObject jsObj = new JSONObject();
                        jsObj.put("local_sales_id", sales_cursor.getString(sales_cursor.getColumnIndex("sales_order_auto_id")));
                        jsObj.put("sales_id", sales_cursor.getString(sales_cursor.getColumnIndex("remote_sales_order_id")));
                        jsObj.put("sales_no", sales_cursor.getString(sales_cursor.getColumnIndex("dc_no")));
                        jsObj.put("guid", sales_cursor.getString(sales_cursor.getColumnIndex("guid")));
                        jsObj.put("cus_name", sales_cursor.getString(sales_cursor.getColumnIndex("cus_name")));
                        jsObj.put("party_id", sales_cursor.getString(sales_cursor.getColumnIndex("master_id")));
                        jsObj.put("s_ledger", sales_cursor.getString(sales_cursor.getColumnIndex("sales_account_type")));
                        jsObj.put("voucher_type", sales_cursor.getString(sales_cursor.getColumnIndex("voucher_type")));
                        jsObj.put("vch_type", sales_cursor.getString(sales_cursor.getColumnIndex("vch_type_id")));
                        jsObj.put("price_list", sales_cursor.getString(sales_cursor.getColumnIndex("price_list_name")));
                        jsObj.put("so_type", sales_cursor.getString(sales_cursor.getColumnIndex("so_type")));
                        jsObj.put("helper", sales_cursor.getString(sales_cursor.getColumnIndex("helper")));
                        jsObj.put("route_id", sales_cursor.getString(sales_cursor.getColumnIndex("route_id")));
                        jsObj.put("total_qty", sales_cursor.getString(sales_cursor.getColumnIndex("total_qty")));
                        jsObj.put("total_amount", sales_cursor.getString(sales_cursor.getColumnIndex("total_amount")));
                        jsObj.put("ordered_at", sales_cursor.getString(sales_cursor.getColumnIndex("entry_address")));
                        jsObj.put("long", sales_cursor.getString(sales_cursor.getColumnIndex("longitude")));
                        jsObj.put("lat", sales_cursor.getString(sales_cursor.getColumnIndex("latitude")));
                        jsObj.put("ordered_items", getSalesItemsJson(sales_cursor.getString(sales_cursor.getColumnIndex("sales_order_auto_id"))));
                        jsObj.put("deleted_items", getDeletedItemsJson(sales_cursor.getString(sales_cursor.getColumnIndex("sales_order_auto_id"))));
                        AppUtils.logDebug("sales_order_auto_id_for update : "+sales_cursor.getString(sales_cursor.getColumnIndex("sales_order_auto_id")));
                        jsObj.put("created_time",sales_cursor.getString(sales_cursor.getColumnIndex("create_time")));
                        jsObj.put("modified_time",sales_cursor.getString(sales_cursor.getColumnIndex("update_time"))!=null?sales_cursor.getString(sales_cursor.getColumnIndex("update_time")):"");
                        jsObj.put("narration", sales_cursor.getString(sales_cursor.getColumnIndex("narration")));
                        jsObj.put("reminder_status", sales_cursor.getString(sales_cursor.getColumnIndex("reminder_status")));
                        jsObj.put("closing_balance",sales_cursor.getString(sales_cursor.getColumnIndex("closing_balance")));
                        jsObj.put("buyer_consignee", new JSONObject(sales_cursor.getString(sales_cursor.getColumnIndex("buyer_consignee"))) );
                        mLocalSalesArray.put(jsObj);
                    } while (sales_cursor.moveToNext());
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        sales_cursor.close();
        return mLocalSalesArray;
    }

    /**
     * Reopens the readable handle if it was closed. It returns null when the current thread holds
     * the database lock or the handle is still closed, so callers must check for null and must
     * close the returned cursor.
     */
    public Cursor getUpdatedSalesCursor(){
        if (!mDBReadable.isOpen())
            mDBReadable = mDb.getReadableDatabase();
        if (!mDBReadable.isDbLockedByCurrentThread() && mDBReadable.isOpen())
            return mDBReadable.query("sales", null, "is_updated=? and guid=? and ( active_cid=? or active_cid=? ) ", new String[]{"1", mActiveGUID,mActiveCompanyID,""}, null, null, null);
        else
            return null;
    }

    /**
     * Returns true while the order with this dc_no still needs syncing (remote id "0" or
     * is_updated "1"), and false once it is synced, when no such order exists, or when the query
     * throws.
     */
    public boolean isSalesSynced(String mID){

        try {
            Cursor cursor = mDBReadable.query("sales", null, "( remote_sales_order_id =? OR is_updated =? ) AND dc_no=? and guid=? and ( active_cid=? or active_cid=? )", new String[]{"0", "1", mID, mActiveGUID,mActiveCompanyID,""}, null, null, null);
            boolean pending = cursor.getCount() > 0;
            cursor.close();
            return pending;
        }catch (Exception e){
            AppUtils.logDebug("is_synced error?? "+e.getMessage());
        }
        return false;


    }

    /**
     * Counts any item whose remote id is still "0", with no isActive or isDeleted filter, so
     * deactivated items also make this true.
     */
    public boolean hasUnsyncedItems(){

        Cursor unsynced_line_cur = mDBReadable.query("sales_item", null, "remote_sales_order_item_id=? and guid=? and ( active_cid=? or active_cid=? )  ", new String[]{"0", mActiveGUID,mActiveCompanyID,""}, null, null, null);
        boolean pending = unsynced_line_cur.getCount() > 0;
        unsynced_line_cur.close();
        return pending;

    }

    /**
     * Orders are checked first, limited to status "1"; items are queried only when no order is
     * pending.
     */
    public boolean hasUnsyncedSalesOrItems(){
        Cursor unsynced_sales_cur = mDBReadable.query("sales", null,
                "remote_sales_order_id=? and guid=? and ( active_cid=? or active_cid=? ) AND status=? "
                , new String[]{"0", mActiveGUID,mActiveCompanyID,"", "1"}, null, null, null);
        boolean salesPending = unsynced_sales_cur.getCount() > 0;
        unsynced_sales_cur.close();
        if (salesPending) {
            return true;
        }
        return hasUnsyncedItems();

    }
    /**
     * insert returns the new row id, or -1 on failure, so > 0 means success. The row is visible to
     * this class's scoped queries only if values carry a guid and active_cid that match the active
     * ones.
     */
    public boolean insertSale(ContentValues values) {
        mTempBoolean = mDBWritable.insert("sales", null, values) > 0;
        return mTempBoolean;
    }

    public boolean insertSalesItem(ContentValues values) {
        mTempBoolean = mDBWritable.insert("sales_item", null, values) > 0;
        return mTempBoolean;
    }

    /**
     * Updates the order by its local key, within the active GUID and company; true when a row
     * matched.
     */
    public boolean updateSale(ContentValues values, String mSalesOrderAutoID) {
        mTempBoolean = mDBWritable.update("sales", values, "sales_order_auto_id=? and guid=? and ( active_cid=? or active_cid=? )  "
                , new String[]{mSalesOrderAutoID, mActiveGUID,mActiveCompanyID,""}) > 0;
        return mTempBoolean;
    }

    /**
     * Sets is_met_server only on the row whose local and remote ids both match, then soft-deletes
     * the order and its items by dc_no through deactivateSale. When nothing matched, false is
     * returned and nothing is deactivated.
     */
    public boolean markSynced(String mLocalID, String mSOId, String mDCNo){
        ContentValues mVal = new ContentValues();
        mVal.put("is_met_server", "1");
        boolean updated = mDBWritable.update("sales", mVal, "sales_order_auto_id=? AND remote_sales_order_id=? and guid=? and ( active_cid=? or active_cid=? ) ",
                new String[]{mLocalID, mSOId, mActiveGUID,mActiveCompanyID,""}) > 0;
        return updated ? deactivateSale(mDCNo) : updated;
    }

    /**
     * Leaves mTempBoolean alone; loadItemsForDcNo stores this result there itself.
     */
    public boolean deactivateSalesItem(String item_sales_order_auto_id){
        boolean success = false;
        ContentValues val = new ContentValues();
        val.put("isActive","0");
        success = mDBWritable.update("sales_item", val, "item_Sales_order_auto_id=? and guid=? and ( active_cid=? or active_cid=? )  "
                ,new String[]{item_sales_order_auto_id, mActiveGUID,mActiveCompanyID,""}) > 0;
        return success;
    }

    /**
     * Matches on item_Sales_order_auto_id, the item's own key, within the active GUID and company.
     */
    public boolean updateSalesItem(ContentValues values, String mSalesOrderAutoID) {
        mTempBoolean = mDBWritable.update("sales_item", values, "item_Sales_order_auto_id=? and guid =? and ( active_cid=? or active_cid=? )  ", new String[]{mSalesOrderAutoID, mActiveGUID,mActiveCompanyID,""}) > 0;
        return mTempBoolean;
    }

    /**
     * Each element maps local_sales_item_id to the server's sales_item_id; storing it takes that
     * item out of hasUnsyncedItems. The result reflects the last element only, a JSONException
     * skips the remaining elements, and an empty array returns the previous mTempBoolean.
     */
    public boolean applyItemSyncResponse(JSONArray items_arr){
        try {
            ContentValues SalesItemValue = new ContentValues();
            for (int i = 0; i < items_arr.length(); i++)
        {
            JSONObject locsaleitem = items_arr.getJSONObject(i);

            SalesItemValue.put("remote_sales_order_item_id", locsaleitem.getString("sales_item_id"));
            mTempBoolean = this.mDBWritable.update("sales_item", SalesItemValue, "item_Sales_order_auto_id=? and guid=? and ( active_cid=? or active_cid=? )  "
                    , new String[]{locsaleitem.getString("local_sales_item_id"), mActiveGUID,mActiveCompanyID,""}) > 0;
        }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return mTempBoolean;
    }
}
