/*
 * Reads and writes a sales database on SQLite: ledgers and their GST rates, items and item groups,
 * and sales entries with their items. Every method works on a SQLiteDatabase handed in by the
 * caller and returns lists, strings, adapters, open cursors or JSON built from the rows. Item
 * group filtering shares the mItemGroupList field, which buildItemGroupTree fills with allocated
 * groups and their descendants before getSalesItemList or getItemGroupList writes those names into
 * the SQL. For sync, getSalesJsonArray assembles one entry with its ordered and deleted items, and
 * applySyncResponse later writes the server ids back through updateSalesItemsRemoteIds. Most sales
 * queries scope rows by guid and by an active_cid that is either the given one or empty, while the
 * date counts in hasSalesEntries and generateInvoiceNumber match active_cid exactly.
 */
package valdelix.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.widget.ArrayAdapter;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import valdelix.AppConstants;
import valdelix.AppUtils;
import valdelix.ReminderRow;
import valdelix.model.RecordItem;

/**
 * Repository for sales database operations.
 */
public class SalesRepository {

    /**
     * Context used only to build the ArrayAdapters returned by getDutiesAndTaxesAdapter and
     * getRoundingLedgerAdapter; generateInvoiceNumber takes its own Context parameter, which hides
     * this field inside that method.
     */
    Context c;
    /**
     * Names of item groups collected by buildItemGroupTree, in visit order. The list lives across
     * calls: getSalesItemList and getItemGroupList replace it with a fresh list only when the
     * allocated group list is non-empty, so on other calls they read whatever an earlier traversal
     * left here, which is empty on a new repository.
     */
    ArrayList<String> mItemGroupList;

    /**
     * Starts with an empty group list, so a repository that has never walked the group tree adds
     * no group filter to the group-wide item and group queries.
     */
    public SalesRepository(Context c) {
        this.c = c;
        mItemGroupList = new ArrayList<>();
    }

    /**
     * Adds the group and, recursively, all of its sub groups to the item group list.
     */
    private void buildItemGroupTree(SQLiteDatabase db, String groupName) {
        // Adding the group before visiting its children gives a pre-order list: if A has children
        // B and C and B has child D, the list becomes A, B, D, C. A group reached from two
        // allocated roots is added once per root, which only repeats a term in the OR filter built
        // from this list.
        mItemGroupList.add(groupName);
        // Children are found through their parent column, with the name bound as a parameter, so a
        // quote inside a group name needs no escaping here.
        Cursor subCursor = db.query("item_group", new String[]{"name"}, "parent = ?", new String[]{groupName}, null, null, null);
        if (subCursor.getCount() > 0) {
            if (subCursor.moveToFirst()) {
                do {
                    buildItemGroupTree(db, subCursor.getString(0));
                } while (subCursor.moveToNext());
            }
        }
        // Each recursion level keeps its own cursor open until all of its children are done, so a
        // deep tree holds one open cursor per level at the same time.
        subCursor.close();
    }

    // =========================================================================
    // LEDGER QUERIES
    // =========================================================================

    /**
     * Get ledger info (cus_name, master_id, address, state, state_code, gst_no) for a master id.
     */
    public List<String> getLedgerInfo(SQLiteDatabase db, String ledgerName) {
        // Flattens the result into six strings per matching row, in the query's column order:
        // name, master id, address, state, state code, GST number. One match fills indices 0 to 5,
        // a second would continue at 6, and no match gives an empty list. The argument is compared
        // with master_id, not with the customer name.
        List<String> ledgerSettingsList = new ArrayList<>();
        // The state is read from the add_state column and reaches callers at index 3 of the list.
        Cursor cursor = db.query("ledger",
                new String[]{"cus_name", "master_id", "address", "add_state", "state_code", "gst_no"},
                "master_id=?",
                new String[]{ledgerName}, null, null, null, null);
        if (cursor.getCount() > 0) {
            if (cursor.moveToFirst()) {
                do {
                    ledgerSettingsList.add(cursor.getString(0));
                    ledgerSettingsList.add(cursor.getString(1));
                    ledgerSettingsList.add(cursor.getString(2));
                    ledgerSettingsList.add(cursor.getString(3));
                    ledgerSettingsList.add(cursor.getString(4));
                    ledgerSettingsList.add(cursor.getString(5));
                } while (cursor.moveToNext());
            }
        }
        cursor.close();
        return ledgerSettingsList;
    }

    /**
     * Returns the customer group of the ledger with the given name.
     */
    public String getLedgerCustomerGroup(SQLiteDatabase db, String ledgerName) {
        // A distinct query on the customer name; the first row's cus_group is returned, or null
        // when no ledger has that name.
        Cursor cursor = db.query(true, "ledger",
                new String[]{"cus_group"}, "cus_name=?", new String[]{ledgerName}, null, null, null, null);
        if (cursor.getCount() > 0) {
            if (cursor.moveToFirst()) {
                String cusGroup = cursor.getString(0);
                cursor.close();
                return cusGroup;
            }
        }
        cursor.close();
        return null;
    }

    /**
     * Returns the master_id of the first distinct row whose cus_name equals the given name, or
     * null when none does; with several ledgers under one name, the row order SQLite yields
     * decides which id comes back, since no ORDER BY is given.
     */
    public String getLedgerMasterId(SQLiteDatabase db, String ledgerName) {
        Cursor cursor = db.query(true, "ledger", new String[]{"master_id"}, "cus_name=?", new String[]{ledgerName}, null, null, null, null);
        if (cursor.getCount() > 0) {
            if (cursor.moveToFirst()) {
                String masterId = cursor.getString(0);
                cursor.close();
                return masterId;
            }
        }
        cursor.close();
        return null;
    }

    /**
     * Returns the state_code of the ledger with the given customer name, or null when no row
     * matches, the query is skipped, or an exception is raised; errors are only logged.
     */
    public String getCustomerStateCode(SQLiteDatabase db, String ledgerName) {
        String mSetUpStateCode = null;
        try {

            // The query runs only when the calling thread does not hold the database lock and the
            // database is open; otherwise the method falls through and returns null.
            if (!db.isDbLockedByCurrentThread()) {
                if (db.isOpen()) {
                    String query = "select state_code from ledger  where cus_name=? ";


                    Cursor activeCompanyCurrencyCursor = db.rawQuery(query,
                            new String[]{ledgerName});
                    if (activeCompanyCurrencyCursor.getCount() > 0) {
                        if (activeCompanyCurrencyCursor.moveToFirst()) {
                            do {
                                // Each row overwrites the value, so with several ledgers of the
                                // same name the last row read wins.
                                mSetUpStateCode = activeCompanyCurrencyCursor.getString(0);
                            } while (activeCompanyCurrencyCursor.moveToNext());
                        }
                    }
                    activeCompanyCurrencyCursor.close();
                }
            }
        } catch (Exception e) {

            // The exception is swallowed here; the method returns the state code read before the
            // failure, or null.
            AppUtils.logDebug("getActiveCompanyCurrencyValue error? " + e.getMessage());

        }
        return mSetUpStateCode;
    }

    // =========================================================================
    // TAX LEDGER QUERIES
    // =========================================================================

    /**
     * Returns the duties & taxes ledger list from the database.
     */
    public ArrayList<RecordItem> getDutiesAndTaxesLedgers(SQLiteDatabase db, String mTaxValue, boolean isBasedOnStateOrCentral, boolean isHasAllTaxLedgers, int swType, ArrayList<RecordItem> mItemsAdded) {
        // Builds RecordItem rows for the GST ledgers under the Duties & Taxes group that fit the
        // given rate and the state and central or integrated split.
        ArrayList<RecordItem> taxesLedgersList = new ArrayList<>();

        for (RecordItem item : new HashSet<>(mItemsAdded)) {
            if (isBasedOnStateOrCentral) {
                if (!(item.getBrand().equals("0"))) {
                    break;
                }
            } else {

                if (!(item.getUnit().equals("0"))) {
                    break;
                }

            }
        }

        AppUtils.logDebug("LIST SIZE:: " + swType);
        AppUtils.logDebug("LIST mIsHasAllTaxLedgers:: " + isHasAllTaxLedgers);
        AppUtils.logDebug("LIST mTaxValue:: " + mTaxValue);
        // Base query: ledgers in the bound primary group whose name does not contain "input";
        // SQLite's LIKE ignores ASCII case, so "Input" and "INPUT" are excluded as well. The raw
        // gst_tax column is exposed under the alias mTax.
        String query = "SELECT  cus_name,master_id,head_of_gst,(gst_tax)  as mTax from ledger where primary_group=? AND cus_name not like '%input%' ";


        if ((mTaxValue != null) && !mTaxValue.equals("0")) {
            // For a non-zero rate, gst_tax is cast to REAL, so the bound rate is compared as a
            // number. The zero rate keeps the raw column so that "0" can still match.
            // SQLite lets the WHERE clause appended below refer to the result alias mTax.
            query = "SELECT  cus_name,master_id,head_of_gst,CAST(gst_tax AS REAL)  as mTax from ledger where primary_group=? AND cus_name not like '%input%' ";
        }

        // With a rate, one more placeholder is appended and the rate is bound after the group
        // name, matching placeholder order; a null rate leaves only the group placeholder, so
        // ledgers of every rate come back. The rate passes through truncateTaxPercentage first, so
        // a value such as "12.50" that AppUtils.containsDecimal flags is compared as "12.5".
        String[] args;
        if ((mTaxValue != null)) {
            query += " AND mTax  = ?  ";
            args = new String[]{"Duties & Taxes", truncateTaxPercentage(mTaxValue)};
        } else {
            args = new String[]{"Duties & Taxes"};
        }


        // The head filters are literals, not placeholders, so they leave the argument array
        // unchanged. With the flag set the list can mix State Tax and Central Tax ledgers;
        // otherwise it holds Integrated Tax ledgers alone.
        if (isBasedOnStateOrCentral) {
            query += " AND ( head_of_gst='State Tax' or head_of_gst='Central Tax' ) ";
        } else {
            query += " AND ( head_of_gst='Integrated Tax' ) ";
        }

        AppUtils.logDebug("getDutiesAndTaxesLedgers main SQL:: " + query);
        Cursor cursor = db.rawQuery(query, args);
        if (cursor.getCount() > 0) {
            if (cursor.moveToFirst()) {
                do {
                    // Each row becomes RecordItem(name, master id, head of GST, mTax, null, null),
                    // so the fourth field carries the rate as the query returned it.
                    taxesLedgersList.add(new RecordItem(cursor.getString(0), cursor.getString(1), cursor.getString(2), cursor.getString(3), null, null));
                } while (cursor.moveToNext());
            }
        }

        cursor.close();
        return taxesLedgersList;
    }

    /**
     * This method will truncate the value of tax percentage.
     * It only displays the first digit after .
     */
    private String truncateTaxPercentage(String mTaxValue) {
        // Cuts a rate to at most one digit after the decimal point, without rounding: for values
        // the decimal helper flags, "18.75" becomes "18.7" and "2.55" becomes "2.5". Null gives
        // null, and a value the helper does not flag is returned unchanged. The ledger queries and
        // getSalesLedgerTaxValue all use it, so rates meet in this same one-decimal form.
        String mSetUPTaxPercentage = null;
        AppUtils.logDebug("mSetUPTaxPercentage TAX VALUE:: " + mTaxValue);
        if ((mTaxValue) != null) {
            mSetUPTaxPercentage = mTaxValue;
            if (AppUtils.containsDecimal(mTaxValue)) {
                // The dot is escaped because split takes a regular expression, where a bare "."
                // matches every character and would leave no parts.
                String[] splitter = mTaxValue.split("\\.");
                AppUtils.logDebug("mSetUPTaxPercentage TAX splitter[1]:: " + splitter[1]);
                String mSecondValue = null;
                // Only the first fractional digit survives, so "0.125" gives "0.1", while a single
                // digit as in "5.5" is kept as it is.
                if (splitter[1].length() > 1) {
                    mSecondValue = splitter[1].substring(0, 1);
                } else {
                    mSecondValue = splitter[1];
                }
                AppUtils.logDebug("mSetUPTaxPercentage TAX mSecondValue:: " + mSecondValue);
                // The integer part is rejoined unchanged, so "18.00" becomes "18.0" and "18.0"
                // stays "18.0".
                mSetUPTaxPercentage = splitter[0] + "." + mSecondValue;
            }

        }
        return mSetUPTaxPercentage;
    }

    /**
     * Returns a tax ledger adapter based on the tax percentage.
     */
    public ArrayAdapter getDutiesAndTaxesAdapter(SQLiteDatabase db, String mHeadOfGST, String mTaxValue) {
        // Lists only ledger names, for one exact head_of_gst, as a simple list adapter bound to
        // the repository's Context. The rate filter follows the same rules as
        // getDutiesAndTaxesLedgers: raw gst_tax for "0", a REAL cast for other rates, and no rate
        // filter for null.
        ArrayList<String> salesLedgerList = new ArrayList<>();
        String query = "SELECT  cus_name,master_id,head_of_gst,(gst_tax)  as mTax from ledger where primary_group=? AND cus_name not like '%input%' ";

        if ((mTaxValue != null) && !mTaxValue.equals("0")) {
            query = "SELECT  cus_name,master_id,head_of_gst,CAST(gst_tax AS REAL)  as mTax from ledger where primary_group=? AND cus_name not like '%input%' ";
        }

        String[] args;
        if ((mTaxValue != null)) {
            query += " AND mTax  = ?  ";
            // Arguments follow placeholder order: group, truncated rate, then head of GST, because
            // the head_of_gst placeholder is appended after the rate one; adding another
            // placeholder means reordering this array too.
            args = new String[]{"Duties & Taxes", truncateTaxPercentage(mTaxValue), mHeadOfGST};
        } else {
            args = new String[]{"Duties & Taxes", mHeadOfGST};
        }

        // Appended last in both cases, so mHeadOfGST is always the final bound argument.
        query += " AND  head_of_gst=?  ";


        Cursor cursor = db.rawQuery(query, args);
        AppUtils.logDebug("Query:\n" + query + " :: Duties & Taxes :: " + mHeadOfGST);

        if (cursor.getCount() > 0) {
            if (cursor.moveToFirst()) {
                do {
                    salesLedgerList.add(cursor.getString(0));
                } while (cursor.moveToNext());
            }
            cursor.close();
        }
        cursor.close();
        // With no matches the adapter is built over an empty list; each name is shown through the
        // platform's simple_list_item_1 layout.
        return new ArrayAdapter<String>(c, android.R.layout.simple_list_item_1, salesLedgerList);

    }

    // =========================================================================
    // SALES ENTRY CRUD
    // =========================================================================

    /**
     * Save sales entry into database.
     */
    public boolean insertSalesEntry(ContentValues values, SQLiteDatabase db) {
        // SQLiteDatabase.insert returns the new row id, or -1 when the insert fails, so any
        // positive id counts as success.
        long successCode = db.insert("sales_entry", null, values);
        return successCode > 0;
    }

    /**
     * Save sales entry item into database.
     */
    public boolean insertSalesEntryItem(ContentValues values, SQLiteDatabase db) {
        // Same contract as insertSalesEntry, applied to one row of sales_entry_item.
        long successCode = db.insert("sales_entry_item", null, values);
        return successCode > 0;
    }

    /**
     * Update sales entry item based on the sync response.
     */
    public boolean updateSalesItemsRemoteIds(JSONArray jsonArray, SQLiteDatabase database,
                                             String guid, String active_cid) {
        // The flag is overwritten for each item, so the result reports only whether the last
        // element's update touched a row; an empty array leaves it false. Each element must carry
        // local_sales_item_id and sales_item_id.
        boolean isUpdated = false;
        ContentValues dataInsertingContent;
        try {

            // One ContentValues is reused for every item; put replaces remote_auto_id each time,
            // and since that is its only key, no value carries over from one row's update into the
            // next.
            dataInsertingContent = new ContentValues();
            for (int j = 0; j < jsonArray.length(); j++) {
                JSONObject itemsJSONObject = jsonArray.getJSONObject(j);
                dataInsertingContent.put("remote_auto_id",
                        itemsJSONObject.getString("sales_item_id"));
                // Rows are matched by local auto_id and guid, and by active_cid equal to the given
                // id or empty, so items stored without a company id are updated too.
                if (database.update("sales_entry_item", dataInsertingContent,
                        "auto_id=? and guid=? and ( active_cid=? or active_cid=? )  ",
                        new String[]{itemsJSONObject.getString("local_sales_item_id"), guid, active_cid, ""}) > 0) {
                    isUpdated = true;
                } else {
                    isUpdated = false;
                }

            }
        } catch (JSONException e) {
            // A missing key or wrong type stops the loop here; updates already made stay in the
            // database, since this method opens no transaction, and the flag from the last
            // completed step is returned.
            e.printStackTrace();
        }
        return isUpdated;
    }

    /**
     * Update the local sales entries with remote IDs from the sync response.
     */
    public boolean applySyncResponse(JSONObject mSalesSyncResponse, SQLiteDatabase db,
                                     String guid, String active_cid) {
        // Expects a response of the form {"data":[{local_sales_id, remote_sales_id,
        // remote_invoice_no, items_id:[{local_sales_item_id, sales_item_id}]}]}, and writes each
        // server id and invoice number back onto the matching local entry and its items.
        ContentValues dataInsertingContent;
        ContentValues itemDataInsertingContent;
        JSONArray jsonArray;
        boolean isUpdated = false;

        try {
            // A response without "data" throws JSONException at once, so nothing is written and
            // false is returned.
            jsonArray = mSalesSyncResponse.getJSONArray("data");
            dataInsertingContent = new ContentValues();
            itemDataInsertingContent = new ContentValues();
            for (int a = 0; a < jsonArray.length(); a++) {
                JSONObject jsonObject = jsonArray.getJSONObject(a);
                dataInsertingContent.put("remote_auto_id",
                        jsonObject.getString("remote_sales_id"));
                dataInsertingContent.put("server_invoice_no",
                        jsonObject.getString("remote_invoice_no"));
                // Together with the new remote_auto_id, is_updated is what isSynced reads to
                // decide whether an entry is still pending, so setting it to "0" here marks the
                // entry as sent.
                dataInsertingContent.put("is_updated", "0");
                if (db.update("sales_entry", dataInsertingContent,
                        "sales_auto_id=? and guid=? and ( active_cid=? or active_cid=? )  ",
                        new String[]{jsonObject.getString("local_sales_id"), guid, active_cid, ""}) > 0) {
                    isUpdated = true;
                } else {
                    isUpdated = false;
                }

                // Items are touched only after their entry's row was updated; if the entry row is
                // not found, its items are skipped. The returned flag reflects the last entry in
                // the array, not all of them.
                if (isUpdated) {
                    isUpdated = updateSalesItemsRemoteIds(
                            jsonObject.getJSONArray("items_id"), db, guid, active_cid);
                }

            }
        } catch (JSONException e) {
            // As in updateSalesItemsRemoteIds, writes made before a parsing failure stay in the
            // database.
            e.printStackTrace();
        }
        return isUpdated;
    }

    // =========================================================================
    // SALES LOOKUP QUERIES
    // =========================================================================

    /**
     * Get the tax value for the sales ledger.
     */
    public String getSalesLedgerTaxValue(SQLiteDatabase db, String mCustomerName,
                                         boolean isBasedOnGST, boolean hasState) {
        // Picks one GST rate from the customer's most recent gst_details row whose from_date is
        // not after today. igst is read unless isBasedOnGST is true and hasState is false, in
        // which case cgst is read; the result is truncated to one decimal, or null when nothing
        // matches.
        String mTaxValue = null;
        // date() gives the current UTC date as YYYY-MM-DD, so the text comparison with from_date
        // orders correctly only when from_date is stored in that same form; DESC with limit 1
        // keeps the latest row in effect.
        String query = "SELECT igst from gst_details INNER join ledger on ledger.master_id = gst_details.master_id\nwhere ledger.cus_name=? and gst_details.from_date <= date() order by from_date DESC limit 1 ";

        if (isBasedOnGST) {
            if (hasState) {
                query = "SELECT igst from gst_details INNER join ledger on ledger.master_id = gst_details.master_id\nwhere ledger.cus_name=? and gst_details.from_date <= date() order by from_date DESC limit 1 ";
            } else {
                query = "SELECT cgst from gst_details INNER join ledger on ledger.master_id = gst_details.master_id\nwhere ledger.cus_name=? and gst_details.from_date <= date() order by from_date DESC limit 1 ";
            }
        }

        AppUtils.logDebug("getSalesLedgerTaxValue SQL:: " + query);

        Cursor cursor = db.rawQuery(query,
                new String[]{mCustomerName});
        if (cursor.getCount() > 0) {
            if (cursor.moveToFirst()) {
                do {
                    mTaxValue = cursor.getString(0);
                    // The limit of 1 makes this loop run at most once; a stored "9.00" that the
                    // decimal helper flags comes back as "9.0".
                    mTaxValue = truncateTaxPercentage(mTaxValue);
                } while (cursor.moveToNext());
            }
            cursor.close();
        }
        cursor.close();
        return mTaxValue;
    }

    /**
     * Get a GST detail column value for a given ledger master ID.
     */
    public String getGstDetailValue(SQLiteDatabase db, String masterId, String gstColumn) {
        // Returns one column of the ledger's latest gst_details row in effect today, or null.
        // gstColumn is placed into the SQL text rather than bound, so it must be a plain column
        // name chosen by the calling code; the master id itself is bound.
        String value = null;
        String query = "SELECT " + gstColumn + " from gst_details INNER join ledger on ledger.master_id = gst_details.master_id\nwhere ledger.master_id=? and gst_details.from_date <= date() order by from_date DESC limit 1 ";
        Cursor cursor = db.rawQuery(query, new String[]{masterId});
        if (cursor.getCount() > 0) {
            if (cursor.moveToFirst()) {
                do {
                    value = cursor.getString(0);
                } while (cursor.moveToNext());
            }
            cursor.close();
        }
        cursor.close();
        return value;
    }

    // =========================================================================
    // SALES ITEM QUERIES
    // =========================================================================

    /**
     * Get items by group from the database.
     * Handles the group hierarchy traversal and stock level filtering.
     */
    public ArrayList<RecordItem> getSalesItemList(SQLiteDatabase db, String itemGroup,
                                                  boolean useAlias, boolean scanUsingCategory,
                                                  boolean excludeItemStock, boolean isHasStock,
                                                  boolean isNegativeStock,
                                                  CompanyDatabaseHelper databaseHelper,
                                                  SQLiteDatabase allocationsDb) {
        // Builds the item list shown for sale as RecordItem(display name, quantity, uom, master
        // id, alias, part number). A non-null itemGroup selects that one group through a bound
        // parameter; a null itemGroup selects items of the allocated groups and all their sub
        // groups. isHasStock drops items whose closing text is exactly "0", and isNegativeStock
        // drops items whose closing text contains a minus sign.
        ArrayList<RecordItem> salesItemsList = new ArrayList<>();
        List<String> mMyItemGroupPermList = new ArrayList<>();

        // When every item group is allocated, the allocated list stays empty, so mItemGroupList is
        // not rebuilt below and the group-wide queries filter only by what that field already
        // holds.
        boolean mIsArchived = databaseHelper.isAllItemGroupAllocated(allocationsDb);

        if (!mIsArchived) {
            mMyItemGroupPermList = databaseHelper.getAllocatedItemGroups(db, allocationsDb);
        }


        String mFinalSQl = " order by item_name asc ";
        if (itemGroup != null) {
            if (useAlias) {
                // alias_name is selected twice so the column layout matches the item_name query:
                // position 0 is the name to display and position 4 the alias, and the cursor
                // reading below works the same in both modes.
                mFinalSQl = "select alias_name,closing,uom,master_id,alias_name,part_no from item where item_group= ?  ";
                if (isHasStock) {
                    mFinalSQl = "select alias_name,closing,uom,master_id,alias_name,part_no from item where item_group= ?  " +
                            " and closing!='0' ";

                    // not like '%-%' removes any item whose closing text contains a minus
                    // anywhere, such as "-3 Nos".
                    if (isNegativeStock) {
                        mFinalSQl += " and closing not like '%-%' ";
                    }

                } else {
                    if (isNegativeStock) {
                        mFinalSQl += " and closing not like '%-%' ";
                    }
                }

                // Sorting stays on item_name even when the alias is displayed, so alias mode lists
                // items in item-name order.
                mFinalSQl += " order by item_name asc  ";

            } else {
                // Same filter combinations as the alias branch, with item_name as the display
                // column.
                mFinalSQl = "select item_name,closing,uom,master_id,alias_name,part_no from item where item_group=? ";
                if (isHasStock) {
                    mFinalSQl = "select item_name,closing,uom,master_id,alias_name,part_no from item where item_group=? " +
                            " and closing!='0' ";

                    if (isNegativeStock) {
                        mFinalSQl += " and closing not like '%-%' ";
                    }

                } else {
                    if (isNegativeStock) {
                        mFinalSQl += " and closing not like '%-%' ";
                    }
                }

                mFinalSQl += " order by item_name asc ";
            }
        } else if (itemGroup != null && itemGroup != "") {
            mFinalSQl = null;
        } else {
            // The group tree is rebuilt from scratch, one pre-order walk per allocated root,
            // before any query text is built, because the filters below read mItemGroupList.
            if ((mMyItemGroupPermList != null) && mMyItemGroupPermList.size() > 0) {
                mItemGroupList = new ArrayList<>();
                for (int l = 0; l < mMyItemGroupPermList.size(); l++) {
                    buildItemGroupTree(db, mMyItemGroupPermList.get(l));
                }
            }

            // Group-wide queries write the group names into the SQL as quoted literals passed
            // through AppUtils.escapeQuotes rather than binding them, so the cursor later runs
            // with no arguments.
            if (useAlias) {
                Object mSQlORINGroupBy = null;
                StringBuilder mStringBuilder = null;
                mFinalSQl = "select alias_name,closing,uom,master_id,alias_name,part_no from item ";

                if (isHasStock) {
                    mFinalSQl = "select alias_name,closing,uom,master_id,alias_name,part_no from item " +
                            " where  closing!='0' ";

                    if (isNegativeStock) {
                        mFinalSQl += " and closing not like '%-%' ";
                        // Builds one OR chain after " AND ( " has been appended: for groups A and
                        // B the added text is " AND ( item_group = 'A' OR item_group = 'B')". The
                        // closing parenthesis follows the last name directly, and the size check
                        // keeps an empty list from opening a clause that would never close.
                        if ((mItemGroupList != null) && mItemGroupList.size() > 0) {
                            mStringBuilder = new StringBuilder();
                            mSQlORINGroupBy = mStringBuilder;
                            mFinalSQl += " AND ( ";
                            for (int l = 0; l < mItemGroupList.size(); l++) {
                                mStringBuilder.append("item_group");
                                mStringBuilder.append(" = ");
                                mStringBuilder.append("'");
                                mStringBuilder.append(AppUtils.escapeQuotes(mItemGroupList.get(l)));
                                mStringBuilder.append("'");
                                if ((l + 1) < mItemGroupList.size()) {
                                    mStringBuilder.append(" OR ");
                                } else {
                                    mStringBuilder.append(")");
                                }
                            }

                        }
                        if (((mSQlORINGroupBy != null) && (!mStringBuilder.toString().equals("")))) {
                            // The replacements strip a connector left just before the closing
                            // parenthesis when one appears; otherwise the built chain is appended
                            // unchanged.
                            mFinalSQl += mStringBuilder.toString().contains("OR )") ? mStringBuilder.toString().replace("OR )", ")") : mStringBuilder.toString().contains("AND )") ? mStringBuilder.toString().replace("AND )", ")") : mStringBuilder.toString();
                        }

                    } else {
                        // Stock filter without the minus filter: the group chain is joined to the
                        // closing!='0' condition with AND.
                        if ((mItemGroupList != null) && mItemGroupList.size() > 0) {
                            mStringBuilder = new StringBuilder();
                            mSQlORINGroupBy = mStringBuilder;
                            mFinalSQl += " AND ( ";
                            for (int l = 0; l < mItemGroupList.size(); l++) {
                                mStringBuilder.append("item_group");
                                mStringBuilder.append(" = ");
                                mStringBuilder.append("'");
                                mStringBuilder.append(AppUtils.escapeQuotes(mItemGroupList.get(l)));
                                mStringBuilder.append("'");
                                if ((l + 1) < mItemGroupList.size()) {
                                    mStringBuilder.append(" OR ");
                                } else {
                                    mStringBuilder.append(")");
                                }
                            }

                        }
                        if (((mSQlORINGroupBy != null) && (!mStringBuilder.toString().equals("")))) {
                            mFinalSQl += mStringBuilder.toString().contains("OR )") ? mStringBuilder.toString().replace("OR )", ")") : mStringBuilder.toString().contains("AND )") ? mStringBuilder.toString().replace("AND )", ")") : mStringBuilder.toString();
                        }
                    }


                } else {
                    // Only the minus filter: the WHERE clause starts with it and the group chain
                    // follows with AND.
                    if (isNegativeStock) {
                        mFinalSQl = "select alias_name,closing,uom,master_id,alias_name,part_no from item " +
                                " where closing not like '%-%' ";
                        if ((mItemGroupList != null) && mItemGroupList.size() > 0) {
                            mStringBuilder = new StringBuilder();
                            mSQlORINGroupBy = mStringBuilder;
                            mFinalSQl += " AND ( ";
                            for (int l = 0; l < mItemGroupList.size(); l++) {
                                mStringBuilder.append("item_group");
                                mStringBuilder.append(" = ");
                                mStringBuilder.append("'");
                                mStringBuilder.append(AppUtils.escapeQuotes(mItemGroupList.get(l)));
                                mStringBuilder.append("'");
                                if ((l + 1) < mItemGroupList.size()) {
                                    mStringBuilder.append(" OR ");
                                } else {
                                    mStringBuilder.append(")");
                                }
                            }

                        }
                        if (((mSQlORINGroupBy != null) && (!mStringBuilder.toString().equals("")))) {
                            mFinalSQl += mStringBuilder.toString().contains("OR )") ? mStringBuilder.toString().replace("OR )", ")") : mStringBuilder.toString().contains("AND )") ? mStringBuilder.toString().replace("AND )", ")") : mStringBuilder.toString();
                        }

                    } else {
                        // No stock filters: with groups, the WHERE clause opens with the chain
                        // itself; with an empty group list the plain select set above stays, so
                        // every item is returned.
                        if ((mItemGroupList != null) && mItemGroupList.size() > 0) {
                            mStringBuilder = new StringBuilder();
                            mSQlORINGroupBy = mStringBuilder;
                            mFinalSQl = "select alias_name,closing,uom,master_id,alias_name,part_no from item " +
                                    " WHERE ( ";
                            for (int l = 0; l < mItemGroupList.size(); l++) {
                                mStringBuilder.append("item_group");
                                mStringBuilder.append(" = ");
                                mStringBuilder.append("'");
                                mStringBuilder.append(AppUtils.escapeQuotes(mItemGroupList.get(l)));
                                mStringBuilder.append("'");
                                if ((l + 1) < mItemGroupList.size()) {
                                    mStringBuilder.append(" OR ");
                                } else {
                                    mStringBuilder.append(")");
                                }
                            }

                        }
                        if (((mSQlORINGroupBy != null) && (!mStringBuilder.toString().equals("")))) {
                            mFinalSQl += mStringBuilder.toString().contains("OR )") ? mStringBuilder.toString().replace("OR )", ")") : mStringBuilder.toString().contains("AND )") ? mStringBuilder.toString().replace("AND )", ")") : mStringBuilder.toString();
                        }

                    }

                }

                // The sort is appended after whichever WHERE clause the alias sub-branches
                // produced.
                mFinalSQl += " order by item_name asc ";

            } else {
                // Mirrors the alias branch with item_name as the display column; the same
                // combinations of isHasStock and isNegativeStock decide where the group chain
                // attaches.
                Object mSQlORINGroupBy = null;
                StringBuilder mStringBuilder = null;
                mFinalSQl = "select item_name,closing,uom,master_id,alias_name,part_no from item ";
                if (isHasStock) {
                    mFinalSQl = "select item_name,closing,uom,master_id,alias_name,part_no from item " +
                            " where  closing!='0' ";

                    if (isNegativeStock) {
                        mFinalSQl += " and closing not like '%-%' ";
                        if ((mItemGroupList != null) && mItemGroupList.size() > 0) {
                            mStringBuilder = new StringBuilder();
                            mSQlORINGroupBy = mStringBuilder;
                            mFinalSQl += " AND ( ";
                            for (int l = 0; l < mItemGroupList.size(); l++) {
                                mStringBuilder.append("item_group");
                                mStringBuilder.append(" = ");
                                mStringBuilder.append("'");
                                mStringBuilder.append(AppUtils.escapeQuotes(mItemGroupList.get(l)));
                                mStringBuilder.append("'");
                                if ((l + 1) < mItemGroupList.size()) {
                                    mStringBuilder.append(" OR ");
                                } else {
                                    mStringBuilder.append(")");
                                }
                            }

                        }
                        if (((mSQlORINGroupBy != null) && (!mStringBuilder.toString().equals("")))) {
                            mFinalSQl += mStringBuilder.toString().contains("OR )") ? mStringBuilder.toString().replace("OR )", ")") : mStringBuilder.toString().contains("AND )") ? mStringBuilder.toString().replace("AND )", ")") : mStringBuilder.toString();
                        }

                    } else {
                        if ((mItemGroupList != null) && mItemGroupList.size() > 0) {
                            mStringBuilder = new StringBuilder();
                            mSQlORINGroupBy = mStringBuilder;
                            mFinalSQl += " AND ( ";
                            for (int l = 0; l < mItemGroupList.size(); l++) {
                                mStringBuilder.append("item_group");
                                mStringBuilder.append(" = ");
                                mStringBuilder.append("'");
                                mStringBuilder.append(AppUtils.escapeQuotes(mItemGroupList.get(l)));
                                mStringBuilder.append("'");
                                if ((l + 1) < mItemGroupList.size()) {
                                    mStringBuilder.append(" OR ");
                                } else {
                                    mStringBuilder.append(")");
                                }
                            }

                        }
                        if (((mSQlORINGroupBy != null) && (!mStringBuilder.toString().equals("")))) {
                            mFinalSQl += mStringBuilder.toString().contains("OR )") ? mStringBuilder.toString().replace("OR )", ")") : mStringBuilder.toString().contains("AND )") ? mStringBuilder.toString().replace("AND )", ")") : mStringBuilder.toString();
                        }
                    }


                } else {
                    if (isNegativeStock) {
                        mFinalSQl = "select item_name,closing,uom,master_id,alias_name,part_no from item " +
                                " where closing not like '%-%' ";
                        if ((mItemGroupList != null) && mItemGroupList.size() > 0) {
                            mStringBuilder = new StringBuilder();
                            mSQlORINGroupBy = mStringBuilder;
                            mFinalSQl += " AND ( ";
                            for (int l = 0; l < mItemGroupList.size(); l++) {
                                mStringBuilder.append("item_group");
                                mStringBuilder.append(" = ");
                                mStringBuilder.append("'");
                                mStringBuilder.append(AppUtils.escapeQuotes(mItemGroupList.get(l)));
                                mStringBuilder.append("'");
                                if ((l + 1) < mItemGroupList.size()) {
                                    mStringBuilder.append(" OR ");
                                } else {
                                    mStringBuilder.append(")");
                                }
                            }

                        }
                        if (((mSQlORINGroupBy != null) && (!mStringBuilder.toString().equals("")))) {
                            mFinalSQl += mStringBuilder.toString().contains("OR )") ? mStringBuilder.toString().replace("OR )", ")") : mStringBuilder.toString().contains("AND )") ? mStringBuilder.toString().replace("AND )", ")") : mStringBuilder.toString();
                        }

                    } else {
                        // With neither filter the chain opens the WHERE clause, so for group A
                        // alone the final text ends in "from item  where ( item_group = 'A') order
                        // by item_name asc".
                        if ((mItemGroupList != null) && mItemGroupList.size() > 0) {
                            mStringBuilder = new StringBuilder();
                            mSQlORINGroupBy = mStringBuilder;
                            mFinalSQl = "select item_name,closing,uom,master_id,alias_name,part_no from item " +
                                    " where ( ";
                            for (int l = 0; l < mItemGroupList.size(); l++) {
                                mStringBuilder.append("item_group");
                                mStringBuilder.append(" = ");
                                mStringBuilder.append("'");
                                mStringBuilder.append(AppUtils.escapeQuotes(mItemGroupList.get(l)));
                                mStringBuilder.append("'");
                                if ((l + 1) < mItemGroupList.size()) {
                                    mStringBuilder.append(" OR ");
                                } else {
                                    mStringBuilder.append(")");
                                }
                            }

                        }
                        if (((mSQlORINGroupBy != null) && (!mStringBuilder.toString().equals("")))) {
                            mFinalSQl += mStringBuilder.toString().contains("OR )") ? mStringBuilder.toString().replace("OR )", ")") : mStringBuilder.toString().contains("AND )") ? mStringBuilder.toString().replace("AND )", ")") : mStringBuilder.toString();
                        }
                    }
                }

                mFinalSQl += " order by item_name asc ";
            }
        }


        AppUtils.logDebug("mFinalSQl FOR SALES ITEMS:: " + mFinalSQl);
        Cursor cursor = null;

        // Both single-group queries carry exactly one placeholder, so itemGroup is bound the same
        // way in alias and non-alias mode.
        if (itemGroup != null) {
            if (useAlias) {
                cursor = db.rawQuery(mFinalSQl,
                        new String[]{itemGroup});
            } else {
                cursor = db.rawQuery(mFinalSQl,
                        new String[]{itemGroup});
            }

        } else if (itemGroup != null && itemGroup != "") {
            cursor = null;
        } else {
            // Group-wide queries carry no placeholders, since the group names were written into
            // the text, so null arguments are passed.
            cursor = db.rawQuery(mFinalSQl,
                    null);
        }

        if (cursor.getCount() > 0) {
            String[] splitter = null;
            if (cursor.moveToFirst()) {
                do {
                    // Only the first space-separated token of closing is kept as the quantity, so
                    // "12 Nos" gives "12".
                    splitter = cursor.getString(1).split(" ");
                    salesItemsList.add(new RecordItem(cursor.getString(0), splitter[0], cursor.getString(2), cursor.getString(3), cursor.getString(4), cursor.getString(5)));
                } while (cursor.moveToNext());
            }
        }
        cursor.close();
        return salesItemsList;
    }

    /**
     * Get tax value for a specific item.
     */
    public String getItemTax(SQLiteDatabase db, String mItemName) {
        // Returns item_tax of the last row whose item_name matches exactly, or null when none
        // does; the match is on item_name even when items are displayed by alias.
        String mTaxValue = null;
        Cursor cursor = db.query("item",
                new String[]{"item_tax"},
                "item_name=?",
                new String[]{mItemName}, null, null, null, null);
        if (cursor.getCount() > 0) {
            if (cursor.moveToFirst()) {
                do {
                    mTaxValue = cursor.getString(0);
                } while (cursor.moveToNext());
            }
        }
        cursor.close();
        return mTaxValue;
    }

    // =========================================================================
    // SALES LIST QUERIES
    // =========================================================================

    /**
     * Get item groups from database, limited to the allocated groups and their sub groups.
     */
    public ArrayList<RecordItem> getItemGroupList(SQLiteDatabase db, SQLiteDatabase allocationsDb,
                                                  CompanyDatabaseHelper databaseHelper) {
        // Lists the item group names the user may pick. When every group is allocated it runs a
        // distinct query over all groups; otherwise it expands the allocated groups into their sub
        // trees and selects those names, escaped because they are written into the SQL.
        ArrayList<RecordItem> itemsGroupList = new ArrayList<>();

        List<String> mMyItemGroupPermList = new ArrayList<>();

        boolean mIsArchived = databaseHelper.isAllItemGroupAllocated(allocationsDb);

        if (!mIsArchived) {
            mMyItemGroupPermList = databaseHelper.getAllocatedItemGroups(db, allocationsDb);
        }

        String mFinalSQl = " SELECT name FROM item_group  ";
        Object mSQlORINGroupBy = null;
        StringBuilder mStringBuilder = null;
        // Rebuilds mItemGroupList only for a non-empty allocated list; the field is shared with
        // getSalesItemList.
        if ((mMyItemGroupPermList != null) && mMyItemGroupPermList.size() > 0) {
            mItemGroupList = new ArrayList<>();
            for (int l = 0; l < mMyItemGroupPermList.size(); l++) {
                buildItemGroupTree(db, mMyItemGroupPermList.get(l));
            }
        }

        if ((mItemGroupList != null) && mItemGroupList.size() > 0) {
            mStringBuilder = new StringBuilder();
            mSQlORINGroupBy = mStringBuilder;
            // For allocated group A with child B the final text is " SELECT name FROM item_group
            // WHERE ( name = 'A' OR name = 'B')". When the list is empty no WHERE is added and
            // every group name is returned.
            mFinalSQl = " SELECT name FROM item_group  " +
                    " WHERE ( ";
            for (int l = 0; l < mItemGroupList.size(); l++) {
                mStringBuilder.append("name");
                mStringBuilder.append(" = ");
                mStringBuilder.append("'");
                mStringBuilder.append(AppUtils.escapeQuotes(mItemGroupList.get(l)));
                mStringBuilder.append("'");
                if ((l + 1) < mItemGroupList.size()) {
                    mStringBuilder.append(" OR ");
                } else {
                    mStringBuilder.append(")");
                }
            }

        }


        if (((mSQlORINGroupBy != null) && (!mStringBuilder.toString().equals("")))) {
            mFinalSQl += (mStringBuilder.toString().contains("OR )") ? mStringBuilder.toString().replace("OR )", ")") : mStringBuilder.toString().contains("AND )") ? mStringBuilder.toString().replace("AND )", ")") : mStringBuilder.toString());
        }

        Cursor cursor = null;

        // The choice follows the allocation check, so with all groups allocated the distinct
        // all-groups query runs whatever mItemGroupList holds.
        if (!mIsArchived) {
            cursor = db.rawQuery(mFinalSQl, null);
        } else {
            cursor = db.query(true, "item_group", new String[]{"name"},
                    null, null, null, null, null, null);
        }

        if (cursor.getCount() > 0) {
            if (cursor.moveToFirst()) {
                do {
                    // Only the name is set; the other three RecordItem fields are null.
                    itemsGroupList.add(new RecordItem(cursor.getString(0), null, null, null));
                } while (cursor.moveToNext());
            }
        }
        cursor.close();

        return itemsGroupList;
    }

    /**
     * Get sales order entries.
     */
    public ArrayList<ReminderRow> getSalesList(SQLiteDatabase db, String mUsingCategoryVCHType,
                                               String mStartDate, String mEndDate,
                                               String guid, String active_cid) {

        // Lists saved entries (status "1") of one voucher type for the guid and company, including
        // rows with an empty active_cid, whose dc_date falls in the range, newest id first.
        ArrayList<ReminderRow> salesList = new ArrayList<>();
        try {

            // SUBSTR(dc_date,0,11) yields the first ten characters in SQLite, because position 0
            // lies before the first character; for a dc_date of form YYYY-MM-DD HH:MM:SS that is
            // the YYYY-MM-DD part. BETWEEN includes both ends and compares text, so mStartDate and
            // mEndDate must use the same form.
            Cursor cursor = db.query("sales_entry",
                    new String[]{"cus_name", "dc_no", "sales_auto_id", "dc_date", "gross_amount",
                            "remote_auto_id", "server_invoice_no"},
                    "status=? and guid=? and voucher_type=? and ( active_cid=? or active_cid=? ) and  SUBSTR(dc_date,0,11) between ? and ?  ",
                    new String[]{"1", guid, mUsingCategoryVCHType, active_cid, "", mStartDate, mEndDate}, null, null, "sales_auto_id DESC");
            if (cursor.getCount() > 0) {
                if (cursor.moveToFirst()) {
                    do {
                        // Each row becomes a ReminderRow of name, dc number, local id, date, gross
                        // amount, remote id, server invoice number and the constant 1.
                        salesList.add(new ReminderRow(cursor.getString(0), cursor.getString(1), cursor.getString(2),
                                cursor.getString(3), cursor.getString(4), cursor.getString(5), cursor.getString(6), 1));
                    } while (cursor.moveToNext());
                }
            }
            cursor.close();


        } catch (Exception e) {
            // Any failure is logged, and the rows collected before it are returned.
            e.printStackTrace();
            AppUtils.logDebug("why customer name list stopped ? " + e.getMessage());
        }

        return salesList;
    }

    // =========================================================================
    // DATE / NUMBERING QUERIES
    // =========================================================================

    /**
     * Get last sales auto id from DB.
     */
    public String getLastSalesAutoId(SQLiteDatabase db, String guid, String active_cid) {
        // Ordering by sales_auto_id descending with a limit of "1" leaves at most one row: the
        // highest id for this guid and company, or for rows with an empty active_cid.
        Cursor cursor = db.query("sales_entry",
                new String[]{"sales_auto_id"},
                "guid=? and ( active_cid=? or active_cid=? )  ",
                new String[]{guid, active_cid, ""}, null, null, "sales_auto_id DESC", "1");
        String mLastSalesAutoId = null;
        if (cursor.getCount() > 0) {

            if (cursor.moveToFirst()) {
                do {
                    // The id is kept in a local value and returned. With no matching rows, the
                    // method returns null.
                    mLastSalesAutoId = cursor.getString(0);
                } while (cursor.moveToNext());
            }
        }
        cursor.close();
        return mLastSalesAutoId;
    }

    /**
     * Generate the next invoice number for a given date.
     */
    public String generateInvoiceNumber(SQLiteDatabase db, Context c,
                                        String guid, String activeCid, String dateStr,
                                        CompanyDatabaseHelper companyDatabaseHelper) {
        // Builds an invoice number from the day, month and year of dateStr followed by a sequence.
        // The sequence starts as the count of entries on that date plus one and is adjusted by the
        // stored SALES_TOTAL_COUNT value N: with entries on the date it becomes count + 1 + N, and
        // with none it becomes N + 1, or 1 when N is "0".
        String mMaxValue = null;
        boolean mHasDCAddedToday = false;
        mHasDCAddedToday = hasSalesEntries(db, guid, activeCid, dateStr);
        // The stored count must be decimal integer text, because it is parsed with
        // Integer.parseInt whenever it differs from "0".
        String mLastDCNo = companyDatabaseHelper.getConfigValueOrZero(db, guid, activeCid, dateStr, "SALES_TOTAL_COUNT");

        // COUNT(...)+1 always yields exactly one row, so mMaxValue is set; its filter matches
        // active_cid exactly, like hasSalesEntries, so both agree on whether the date has entries.
        Cursor cursor = db.query("sales_entry", new String[]{"COUNT(sales_auto_id)+1"}, "SUBSTR(dc_date,0,11)=? and guid=? and active_cid=? ", new String[]{dateStr, guid, activeCid}, null, null, null);
        if (cursor.getCount() > 0) {
            if (cursor.moveToFirst()) {
                do {
                    mMaxValue = cursor.getString(0);
                } while (cursor.moveToNext());
            }
        }
        cursor.close();

        // Worked cases: 3 entries on the date and stored "10" give 4 + 10 = 14; no entries and
        // stored "10" give 11; 3 entries and stored "0" keep 4.
        if (!mHasDCAddedToday && mLastDCNo.equals("0")) {
            // Nothing stored yet: keep today's count.
        } else if (!mHasDCAddedToday && !mLastDCNo.equals("0")) {
            mMaxValue = String.valueOf((Integer.parseInt(mLastDCNo) + 1));
        } else if (mHasDCAddedToday && !mLastDCNo.equals("0")) {
            mMaxValue = String.valueOf(Integer.parseInt(mMaxValue) + Integer.parseInt(mLastDCNo));
        }

        String[] separatedDate;
        String mDay, mMonth, mYear;
        // dateStr must be YYYY-MM-DD; the parts are reordered so that a sequence of 14 gives
        // DDMMYYYY14, with no separator between date and sequence.
        separatedDate = dateStr.split("-");
        mDay = separatedDate[2];
        mMonth = separatedDate[1];
        mYear = separatedDate[0];

        String mFinalInvoiceNo = mDay + mMonth + mYear + mMaxValue;
        return mFinalInvoiceNo;
    }

    // =========================================================================
    // JSON BUILDING METHODS
    // =========================================================================

    /**
     * Build ordered items JSON array for a sales entry.
     */
    public JSONArray getOrderedItemsJson(SQLiteDatabase db, String salesAutoId, String mGuid, String mActiveCID) {
        // Collects the active items (isActive "1") of one entry as JSON objects for the sync
        // payload, keyed by the server's field names. org.json's put removes a key whose value is
        // null, so a null column leaves its key out, except cess and cess_rate, which fall back to
        // "0".
        Cursor cursor = db.query("sales_entry_item",
                null,
                "sales_auto_id=? AND isActive=? and guid=? and ( active_cid=? or active_cid =? )",
                new String[]{
                        salesAutoId,
                        "1",
                        mGuid,
                        mActiveCID, ""
                },
                null,
                null,
                null);
        JSONArray jsonArray = new JSONArray();
        JSONObject jsonObject;
        try {
            if (cursor.getCount() > 0) {
                if (cursor.moveToFirst()) {
                    do {
                        jsonObject = new JSONObject();
                        jsonObject.put("local_sales_item_id",
                                cursor.getString(cursor.getColumnIndex("auto_id")));
                        jsonObject.put("item_name",
                                cursor.getString(cursor.getColumnIndex("item_name")));
                        // The quantity column name comes from AppConstants.itemQtyColumn, so
                        // item_qty follows whichever column that constant names.
                        jsonObject.put("item_qty",
                                cursor.getString(cursor.getColumnIndex(AppConstants.itemQtyColumn)));
                        jsonObject.put("item_id",
                                cursor.getString(cursor.getColumnIndex("master_id")));
                        jsonObject.put("discount",
                                cursor.getString(cursor.getColumnIndex("item_discount")));
                        jsonObject.put("amount",
                                cursor.getString(cursor.getColumnIndex("amount")));
                        // sales_item_id carries the remote_auto_id that updateSalesItemsRemoteIds
                        // stores after a sync.
                        jsonObject.put("sales_item_id",
                                cursor.getString(cursor.getColumnIndex("remote_auto_id")));
                        jsonObject.put("actual_item_qty",
                                cursor.getString(cursor.getColumnIndex("item_actual_qty")));
                        jsonObject.put("cgst",
                                cursor.getString(cursor.getColumnIndex("cgst")));
                        jsonObject.put("sgst",
                                cursor.getString(cursor.getColumnIndex("sgst")));
                        jsonObject.put("igst",
                                cursor.getString(cursor.getColumnIndex("igst")));

                        jsonObject.put("cess",
                                cursor.getString(cursor.getColumnIndex("cess")) != null ?
                                        cursor.getString(cursor.getColumnIndex("cess")) : "0");

                        jsonObject.put("cgst_rate",
                                cursor.getString(cursor.getColumnIndex("cgst_rate")));
                        jsonObject.put("sgst_rate",
                                cursor.getString(cursor.getColumnIndex("sgst_rate")));
                        jsonObject.put("igst_rate",
                                cursor.getString(cursor.getColumnIndex("igst_rate")));

                        jsonObject.put("cess_rate",
                                cursor.getString(cursor.getColumnIndex("cess_rate")) != null ?
                                        cursor.getString(cursor.getColumnIndex("cess_rate")) : "0");

                        jsonObject.put("tax_per_item",
                                cursor.getString(cursor.getColumnIndex("tax_per_item")));
                        jsonObject.put("gross_per_item",
                                cursor.getString(cursor.getColumnIndex("gross_per_item")));
                        jsonObject.put("gross_amount",
                                cursor.getString(cursor.getColumnIndex("gross_amount")));
                        jsonObject.put("item_description",
                                cursor.getString(cursor.getColumnIndex("item_description")));
                        jsonArray.put(jsonObject);
                    } while (cursor.moveToNext());
                }

            }
        } catch (JSONException e) {
            // A JSON error ends the walk, and the items added so far are returned.
            e.printStackTrace();
        }
        cursor.close();
        return jsonArray;
    }

    /**
     * Build deleted sales items JSON array.
     */
    private JSONArray getDeletedSalesItemsJson(SQLiteDatabase db, String mSalesAutoId, String mGuid, String mActiveCID) {
        // Collects items of one entry with isActive "0" and isDeleted "0", in the same JSON layout
        // as the ordered items but without item_id and item_description, and with no "0" fallback
        // for cess and cess_rate, so a null there drops the key.
        Cursor mCursor = db.query("sales_entry_item",
                null,
                "sales_auto_id=? AND isActive=? AND isDeleted =? and guid=? and ( active_cid=? or active_cid = ? )",
                new String[]{
                        mSalesAutoId,
                        "0",
                        "0",
                        mGuid,
                        mActiveCID, ""
                },
                null,
                null,
                null);
        JSONArray jsonArray = new JSONArray();
        JSONObject jsonObject;
        try {
            if (mCursor.getCount() > 0) {
                if (mCursor.moveToFirst()) {
                    do {
                        jsonObject = new JSONObject();
                        jsonObject.put("local_sales_item_id",
                                mCursor.getString(mCursor.getColumnIndex("auto_id")));
                        jsonObject.put("item_name",
                                mCursor.getString(mCursor.getColumnIndex("item_name")));
                        jsonObject.put("item_qty",
                                mCursor.getString(mCursor.getColumnIndex(AppConstants.itemQtyColumn)));
                        jsonObject.put("discount",
                                mCursor.getString(mCursor.getColumnIndex("item_discount")));
                        jsonObject.put("amount",
                                mCursor.getString(mCursor.getColumnIndex("amount")));
                        jsonObject.put("sales_item_id",
                                mCursor.getString(mCursor.getColumnIndex("remote_auto_id")));
                        jsonObject.put("actual_item_qty",
                                mCursor.getString(mCursor.getColumnIndex("item_actual_qty")));
                        jsonObject.put("cgst",
                                mCursor.getString(mCursor.getColumnIndex("cgst")));
                        jsonObject.put("sgst",
                                mCursor.getString(mCursor.getColumnIndex("sgst")));
                        jsonObject.put("igst",
                                mCursor.getString(mCursor.getColumnIndex("igst")));
                        jsonObject.put("cess",
                                mCursor.getString(mCursor.getColumnIndex("cess")));
                        jsonObject.put("cgst_rate",
                                mCursor.getString(mCursor.getColumnIndex("cgst_rate")));
                        jsonObject.put("sgst_rate",
                                mCursor.getString(mCursor.getColumnIndex("sgst_rate")));
                        jsonObject.put("igst_rate",
                                mCursor.getString(mCursor.getColumnIndex("igst_rate")));
                        jsonObject.put("cess_rate",
                                mCursor.getString(mCursor.getColumnIndex("cess_rate")));
                        jsonObject.put("tax_per_item",
                                mCursor.getString(mCursor.getColumnIndex("tax_per_item")));
                        jsonObject.put("gross_per_item",
                                mCursor.getString(mCursor.getColumnIndex("gross_per_item")));
                        jsonObject.put("gross_amount",
                                mCursor.getString(mCursor.getColumnIndex("gross_amount")));
                        jsonArray.put(jsonObject);
                    } while (mCursor.moveToNext());
                }

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        mCursor.close();
        return jsonArray;
    }

    /**
     * Build the complete sales JSON payload for sync.
     */
    public JSONArray getSalesJsonArray(SQLiteDatabase db, String mSalesAutoId, String mGuid,
                                       String mActiveCID, String mSalesType, boolean mReadVchNoFromFile,
                                       String mVCHNoFromFile) {
        // Builds the sync payload for one local entry: one JSON object per matching row, with
        // header fields, nested ordered_items and deleted_items arrays, and tax ledger parameters.
        // Rows match by local id, guid and a company id that is either the given one or empty.
        JSONArray jsonArray;
        JSONObject jsonObject;
        AppUtils.logDebug("getSalesJSONJSArray ID " + mSalesAutoId);
        Cursor cursor = db.query("sales_entry", null, "sales_auto_id=? and guid=? and ( active_cid=? or active_cid=? )  ", new String[]{mSalesAutoId, mGuid, mActiveCID, ""}, null, null, null);

        jsonArray = new JSONArray();
        try {
            if (cursor.getCount() > 0) {
                if (cursor.moveToFirst()) {
                    do {
                        jsonObject = new JSONObject();
                        jsonObject.put("local_sales_id", cursor.getString(cursor.getColumnIndex("sales_auto_id")));
                        jsonObject.put("sales_id", cursor.getString(cursor.getColumnIndex("remote_auto_id")));
                        jsonObject.put("sales_no", cursor.getString(cursor.getColumnIndex("dc_no")));
                        jsonObject.put("guid", cursor.getString(cursor.getColumnIndex("guid")));
                        jsonObject.put("cus_name", cursor.getString(cursor.getColumnIndex("cus_name")));
                        jsonObject.put("party_id", cursor.getString(cursor.getColumnIndex("master_id")));
                        jsonObject.put("s_ledger", cursor.getString(cursor.getColumnIndex("sales_account_type")));
                        jsonObject.put("voucher_type", cursor.getString(cursor.getColumnIndex("voucher_type")));
                        jsonObject.put("total_qty", cursor.getString(cursor.getColumnIndex("total_qty")));

                        jsonObject.put("address", cursor.getString(cursor.getColumnIndex("address")));
                        jsonObject.put("gst_no", cursor.getString(cursor.getColumnIndex("gst_no")));
                        jsonObject.put("state", cursor.getString(cursor.getColumnIndex("state")));
                        jsonObject.put("state_code", cursor.getString(cursor.getColumnIndex("state_code")));
                        jsonObject.put("cgst", cursor.getString(cursor.getColumnIndex("cgst")));
                        jsonObject.put("sgst", cursor.getString(cursor.getColumnIndex("sgst")));
                        jsonObject.put("igst", cursor.getString(cursor.getColumnIndex("igst")));
                        jsonObject.put("cus_group", cursor.getString(cursor.getColumnIndex("cus_group")));
                        jsonObject.put("gross_amount", cursor.getString(cursor.getColumnIndex("gross_amount")));
                        jsonObject.put("round_off", cursor.getString(cursor.getColumnIndex("round_off")));
                        jsonObject.put("price_list", cursor.getString(cursor.getColumnIndex("price_list_name")));
                        // vch_type comes from the caller's argument rather than the row, and
                        // vch_no is added only when mReadVchNoFromFile is set.
                        jsonObject.put("vch_type", mSalesType);
                        // The buyer_consignee column must hold JSON object text; invalid text
                        // throws JSONException, which ends the build and returns the array as it
                        // stands.
                        jsonObject.put("buyer_consignee",
                                new JSONObject(
                                        cursor.getString(cursor.getColumnIndex("buyer_consignee"))
                                )
                        );
                        if (mReadVchNoFromFile) {
                            jsonObject.put("vch_no", mVCHNoFromFile);
                        }
                        jsonObject.put("total_amount", cursor.getString(cursor.getColumnIndex("total_amount")));
                        // The ordered_at key is filled from the entry_address column.
                        jsonObject.put("ordered_at", cursor.getString(cursor.getColumnIndex("entry_address")));
                        jsonObject.put("long", cursor.getString(cursor.getColumnIndex("longitude")));
                        jsonObject.put("lat", cursor.getString(cursor.getColumnIndex("latitude")));
                        // Both nested queries run while the outer cursor stays open; each opens
                        // and closes its own cursor.
                        jsonObject.put("ordered_items",
                                getOrderedItemsJson(db, cursor.getString(cursor.getColumnIndex("sales_auto_id")), mGuid, mActiveCID));
                        jsonObject.put("deleted_items",
                                getDeletedSalesItemsJson(db, cursor.getString(cursor.getColumnIndex("sales_auto_id")), mGuid, mActiveCID));
                        jsonObject.put("created_time", cursor.getString(cursor.getColumnIndex("create_time")));
                        // A null update time is sent as an empty string rather than dropped, since
                        // put with null would remove the key.
                        jsonObject.put("modified_time", cursor.getString(cursor.getColumnIndex("update_time")) != null ?
                                cursor.getString(cursor.getColumnIndex("update_time")) : "");


                        jsonObject.put("narration", cursor.getString(cursor.getColumnIndex("narration")));
                        jsonObject.put("buy_back_amt", cursor.getString(cursor.getColumnIndex("buyback_amount")));
                        jsonObject.put("buy_back_desc", cursor.getString(cursor.getColumnIndex("buyback_description")));

                        // sales_tax_ledger holds JSON array text, which is sent as a nested array;
                        // an empty string is sent as "", and a null removes the key, following
                        // org.json's put.
                        String mLedgers = cursor.getString(cursor.getColumnIndex("sales_tax_ledger"));
                        if (mLedgers != null && (!mLedgers.equals(""))) {
                            JSONArray mJSONArray = new JSONArray(mLedgers);
                            jsonObject.put("ledger_params", mJSONArray);
                        } else {
                            jsonObject.put("ledger_params", mLedgers);
                        }
                        jsonArray.put(jsonObject);
                    } while (cursor.moveToNext());
                }

            }
        } catch (JSONException e) {
            // The same partial-return rule as the item builders applies: entries built before the
            // error are returned.
            e.printStackTrace();
        }
        cursor.close();
        return jsonArray;
    }

    // =========================================================================
    // GENERAL QUERIES
    // =========================================================================

    /**
     * Check if sales entries for the given date are available in the database.
     */
    public boolean hasSalesEntries(SQLiteDatabase db, String mGuid, String mActiveCID, String mTodayFullDate) {
        // True when at least one entry of the guid and exactly this active_cid has a dc_date whose
        // first ten characters equal mTodayFullDate; generateInvoiceNumber uses it to pick its
        // numbering case.
        Cursor cursor = null;
        if (!db.isDbLockedByCurrentThread()) {
            if (db.isOpen()) {
                cursor = db.query("sales_entry", null, "guid=? and  active_cid=?  AND SUBSTR(dc_date,0,11)=?  ", new String[]{mGuid, mActiveCID, mTodayFullDate}, null, null, null, null);

            }
        }
        boolean hasEntries = cursor.getCount() > 0 ? true : false;
        cursor.close();
        return hasEntries;
    }

    // =========================================================================
    // VALIDATION QUERIES
    // =========================================================================

    /**
     * Check whether duties and taxes ledgers are available based on center/state/other tax GST types.
     */
    public boolean isTaxesLedgersAvailable(SQLiteDatabase db, String mTaxValue, boolean isBasedOnStateOrCentral) {
        // Checks for a Duties & Taxes ledger by rate and GST head without returning rows. Unlike
        // getDutiesAndTaxesLedgers, it keeps names containing "input", leaves the rate
        // untruncated, and matches a non-zero rate as a substring of gst_tax.
        ArrayList<RecordItem> taxesLedgersList = new ArrayList<>();
        AppUtils.logDebug("isTaxesLedgersAvailable:: " + mTaxValue);
        String query = "SELECT  cus_name,master_id,head_of_gst,gst_tax  from ledger where primary_group=? ";
        String[] args = new String[]{"Duties & Taxes"};
        if ((mTaxValue != null)) {
            if (mTaxValue.equals("0")) {
                query += "AND gst_tax = ?  ";
                args = new String[]{"Duties & Taxes", mTaxValue};
            } else {
                // The pattern '%5%' matches any gst_tax text that contains 5 anywhere, so for a
                // non-zero rate this is a containment test, not an equality test.
                query += "AND gst_tax like ?  ";
                args = new String[]{"Duties & Taxes", "%" + mTaxValue + "%"};
            }

        }

        if (isBasedOnStateOrCentral) {
            query += " AND ( head_of_gst='State Tax' or head_of_gst='Central Tax' ) ";
        } else {
            query += " AND ( head_of_gst='Integrated Tax' ) ";
        }

        AppUtils.logDebug("getDutiesAndTaxesLedgers SQL:: " + query);
        Cursor cursor = db.rawQuery(query, args);
        boolean isAvailable = (cursor != null && cursor.getCount() > 0) ? true : false;
        cursor.close();
        return isAvailable;
    }

    /**
     * Check whether the sales entry with the given voucher number still has changes that are not synced.
     */
    public boolean isSynced(SQLiteDatabase db, String mVCHNo, String guid, String active_cid) {
        // Returns true when the entry with this voucher number is still pending, meaning its
        // remote_auto_id is "0" or its is_updated is "1". It returns false when the entry is
        // synced, when no entry matches, or when the query fails.
        Cursor cursor;
        try {
            cursor = db.query("sales_entry", null, "( remote_auto_id =? OR is_updated =? ) AND dc_no=? and guid=? and ( active_cid=? or active_cid=? )",
                    new String[]{"0", "1", mVCHNo, guid, active_cid, ""}, null, null, null);
            boolean isPending = (cursor.getCount() > 0) ? true : false;
            cursor.close();
            return isPending;
        } catch (Exception e) {
            AppUtils.logDebug("is_synced error?? " + e.getMessage());
        }
        return false;
    }

    /**
     * Get indirect ledger list for round-off or other indirect ledger selection.
     */
    public ArrayList<RecordItem> getIndirectLedgers(SQLiteDatabase db, boolean isNatureOfActivities) {
        // Lists indirect income and expense ledgers, either those whose nature is Invoice Rounding
        // or the rest, sorted by name, as RecordItem(name, master id).
        ArrayList<RecordItem> laList = new ArrayList<>();
        Cursor mRoundLedgerNamesCursor = null;
        String query = "SELECT cus_name,master_id from ledger where ( primary_group='Indirect Incomes' or primary_group='Indirect Expenses' ) ";
        if (isNatureOfActivities) {
            query += " and  vat_dealer_nature='Invoice Rounding'  ";
        } else {
            // In SQL, != is not true for a NULL vat_dealer_nature, so ledgers with no nature
            // appear in neither list.
            query += " and  vat_dealer_nature!='Invoice Rounding'  ";
        }

        query += " order by cus_name asc ";
        mRoundLedgerNamesCursor = db.rawQuery(query, null);
        if (mRoundLedgerNamesCursor.getCount() > 0) {
            if (mRoundLedgerNamesCursor.moveToFirst()) {
                do {
                    laList.add(new RecordItem(mRoundLedgerNamesCursor.getString(0), mRoundLedgerNamesCursor.getString(1), null, null, null, null));
                } while (mRoundLedgerNamesCursor.moveToNext());
            }
            mRoundLedgerNamesCursor.close();
        }
        mRoundLedgerNamesCursor.close();
        return laList;
    }

    /**
     * Returns a cursor of rounding ledger names for indirect ledgers with 'Invoice Rounding' nature.
     */
    public Cursor getRoundingLedgerNamesCursor(SQLiteDatabase db) {
        // The returned cursor is open, with cus_name and master_id columns; the caller owns it and
        // must close it.
        ArrayList<ReminderRow> laList = new ArrayList<>();
        String mGetRoundingLedgerNamesCount = "SELECT cus_name,master_id from ledger where ( primary_group='Indirect Incomes' or primary_group='Indirect Expenses' ) " + " and  vat_dealer_nature='Invoice Rounding'  ";
        AppUtils.logDebug("getting mGetRoundingLedgerNamesCount " + mGetRoundingLedgerNamesCount);
        return db.rawQuery(mGetRoundingLedgerNamesCount, null);
    }

    /**
     * Gets GST details for the ledger most recent entry matching the given master ID.
     */
    public Cursor getLatestGstDetails(SQLiteDatabase db, String mMasterId) {
        ArrayList<ReminderRow> laList = new ArrayList<>();

        // At most one row, carrying all columns of gst_details and ledger for the ledger's latest
        // rate in effect today; the caller closes the cursor.
        return db.rawQuery("SELECT * from gst_details INNER join ledger on ledger.master_id = gst_details.master_id\nwhere ledger.master_id=? and gst_details.from_date <= date() order by from_date DESC limit 1 ",
                new String[]{mMasterId});


    }

    /**
     * Get the name of the rounding ledger account (indirect ledger with Invoice Rounding nature).
     */
    public String getRoundingLedgerName(SQLiteDatabase db) {
        // Returns the name of the last rounding ledger read, or null when there is none; with no
        // ORDER BY, the one returned among several follows SQLite's row order.
        String mRoundingLedgerNameStatus = "SELECT cus_name,master_id from ledger where ( primary_group='Indirect Incomes' or primary_group='Indirect Expenses' ) " + " and  vat_dealer_nature='Invoice Rounding'  ";
        String mResult = null;
        Cursor roundingLedgerNamesCursor = db.rawQuery(mRoundingLedgerNameStatus, null);
        if (roundingLedgerNamesCursor.getCount() > 0) {
            if (roundingLedgerNamesCursor.moveToFirst()) {
                do {
                    mResult = roundingLedgerNamesCursor.getString(0);
                } while (roundingLedgerNamesCursor.moveToNext());
            }
            roundingLedgerNamesCursor.close();
        }
        roundingLedgerNamesCursor.close();
        return mResult;
    }

    /**
     * Returns an adapter of rounding ledger names for indirect ledgers with 'Invoice Rounding' nature.
     */
    public ArrayAdapter getRoundingLedgerAdapter(SQLiteDatabase db) {
        // Same rounding-ledger query as getRoundingLedgerName, but collects every name into a
        // simple list adapter bound to the repository's Context.
        ArrayList<String> salesLedgerList = new ArrayList<>();
        String mRoundingLedgerStatus = "SELECT cus_name,master_id from ledger where ( primary_group='Indirect Incomes' or primary_group='Indirect Expenses' ) " + " and  vat_dealer_nature='Invoice Rounding'  ";
        Cursor roundingLedgerNamesCursor = db.rawQuery(mRoundingLedgerStatus, null);
        if (roundingLedgerNamesCursor.getCount() > 0) {
            if (roundingLedgerNamesCursor.moveToFirst()) {
                do {
                    salesLedgerList.add(roundingLedgerNamesCursor.getString(0));
                } while (roundingLedgerNamesCursor.moveToNext());
            }
            roundingLedgerNamesCursor.close();
        }
        roundingLedgerNamesCursor.close();
        return new ArrayAdapter<String>(c, android.R.layout.simple_list_item_1, salesLedgerList);
    }
}
