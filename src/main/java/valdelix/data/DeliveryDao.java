/*
 * Reads and writes delivery records and pending sales vouchers in a local SQLite store, and shapes
 * them for lists, counts and upload. Voucher queries read the vouchers table and use ledger rows
 * for balances. When the group filter is "all", they narrow results to the allocated group names
 * fetched through CompanyDatabaseHelper. Delivery rows go in through insertDelivery. Rows whose
 * remote_auto_id is still "0" are exported as JSON by getDeliveryJson, and updateDeliveryRemoteIds
 * writes the server ids back, after which those rows no longer match the export query. Results
 * come back as RecordItem or ReminderRow lists, count strings, JSON arrays or a spinner adapter.
 */
package valdelix.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.widget.ArrayAdapter;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import valdelix.AppUtils;
import valdelix.ReminderRow;
import valdelix.model.RecordItem;

/**
 * Holds no database handle of its own: every query method takes the SQLiteDatabase to use as an
 * argument.
 */
public class DeliveryDao {

    /**
     * Allocated group names, overwritten by getSalesVouchers, countSalesVouchers,
     * getPendingVouchers and createGroupAdapter each time they run, so the value always reflects
     * the most recent of those calls.
     */
    List<String> groupNames;
    /**
     * Used only by createGroupAdapter to build the ArrayAdapter.
     */
    Context context;

    public DeliveryDao(Context context) {
        this.context = context;
        groupNames = new ArrayList<>();
    }

    /**
     * Returns true only when the list is non-empty and every item has at least one delivery row. A
     * null or empty list gives false. The loop stops at the first item without a delivery, so with
     * three items where the second has none, two queries run and the result is false.
     */
    private boolean hasDeliveries(SQLiteDatabase db, ArrayList<RecordItem> mArrList) {
        boolean is_Delivered = false;
        if (mArrList != null && mArrList.size() > 0) {
            for (int i = 0; i < mArrList.size(); i++) {
                RecordItem dm = mArrList.get(i);
                // The value returned by getCity is what gets matched against
                // delivery.vch_master_id.
                String masterId = dm.getCity();
                is_Delivered = hasDelivery(db, masterId);
                if (is_Delivered == false)
                    break;
            }
        }
        return is_Delivered;
    }

    /**
     * Existence check: any row count above zero counts as delivered, and the cursor is closed
     * before returning.
     */
    private boolean hasDelivery(SQLiteDatabase db, String masterId) {
        boolean exists = false;
        Cursor curDelivery = db.query("delivery", null, "vch_master_id=?", new String[]{masterId}, null, null, null);
        if (curDelivery != null && curDelivery.getCount() > 0)
            exists = true;
        if (curDelivery != null)
            curDelivery.close();
        return exists;
    }

    /**
     * Clears any earlier comments value so the caller can set a fixed text in its place.
     */
    private void removeComments(JSONObject oprop) {
        if (oprop.has("comments")) {
            oprop.remove("comments");
        }
    }

    /**
     * The first argument is matched against vch_master_id, not used as a flag. Only rows for the
     * given guid and company id whose remote_auto_id is "0" are exported.
     */
    public JSONArray getDeliveryJson(String is_sync_table, SQLiteDatabase db, String guid, String active_cid) {
        Cursor cur_undelivery = queryDeliveryCursor(is_sync_table, db, guid, active_cid);

        JSONObject DeliveryData;
        JSONArray mCreateDeliveryTab = new JSONArray();

        // A JSONException ends the loop early; the array keeps the objects already added, and the
        // cursor is still closed below.
        try {
            if (cur_undelivery.getCount() > 0) {
                if (cur_undelivery.moveToFirst()) {
                    do {
                        DeliveryData = new JSONObject();
                        DeliveryData.put("id", cur_undelivery.getString(cur_undelivery.getColumnIndex("id")));
                        DeliveryData.put("vch_master_id", cur_undelivery.getString(cur_undelivery.getColumnIndex("vch_master_id")));
                        DeliveryData.put("vch_no", cur_undelivery.getString(cur_undelivery.getColumnIndex("vch_no")));
                        DeliveryData.put("amt", cur_undelivery.getString(cur_undelivery.getColumnIndex("amt")));
                        DeliveryData.put("remote_auto_id", cur_undelivery.getString(cur_undelivery.getColumnIndex("remote_auto_id")));
                        DeliveryData.put("latitude", cur_undelivery.getString(cur_undelivery.getColumnIndex("latitude")));
                        DeliveryData.put("longitude", cur_undelivery.getString(cur_undelivery.getColumnIndex("longitude")));
                        // Several columns are renamed for the payload: cus_name becomes
                        // customer_name, active_cid becomes cid, param1 becomes vch_date, param2
                        // becomes vch_type and entry_address becomes ordered_at.
                        DeliveryData.put("customer_name", cur_undelivery.getString(cur_undelivery.getColumnIndex("cus_name")));
                        DeliveryData.put("cid", cur_undelivery.getString(cur_undelivery.getColumnIndex("active_cid")));
                        DeliveryData.put("guid", cur_undelivery.getString(cur_undelivery.getColumnIndex("guid")));
                        DeliveryData.put("party_id", cur_undelivery.getString(cur_undelivery.getColumnIndex("party_id")));
                        DeliveryData.put("party_group_id", cur_undelivery.getString(cur_undelivery.getColumnIndex("party_group_id")));
                        DeliveryData.put("vch_date", cur_undelivery.getString(cur_undelivery.getColumnIndex("param1")));
                        DeliveryData.put("vch_type", cur_undelivery.getString(cur_undelivery.getColumnIndex("param2")));
                        DeliveryData.put("create_time", cur_undelivery.getString(cur_undelivery.getColumnIndex("create_time")));
                        DeliveryData.put("ordered_at", cur_undelivery.getString(cur_undelivery.getColumnIndex("entry_address")));
                        mCreateDeliveryTab.put(DeliveryData);

                    } while (cur_undelivery.moveToNext());
                }
            }

        } catch (JSONException e) {
            AppUtils.logDebug(e.getMessage());

        }
        cur_undelivery.close();
        return mCreateDeliveryTab;

    }

    /**
     * Returns "0" without querying when this thread holds the database lock or the database is
     * closed, null when no ledger row has this master_id, and "0" when the stored value is null or
     * empty.
     */
    public String getClosingBalance(SQLiteDatabase db, String master_id) {
        String balance = "0";
        if (!db.isDbLockedByCurrentThread()) {
            if (db.isOpen()) {
                Cursor cursor = db.rawQuery("SELECT closing_balance as amt FROM ledger  where  master_id=? ", new String[]{master_id});

                if (cursor.getCount() > 0) {
                    if (cursor.moveToFirst()) {
                        // If several ledger rows share the master_id, the value from the last row
                        // read is kept.
                        do {
                            balance = cursor.getString(0) == null || cursor.getString(0).equals("") ? "0" : cursor.getString(0);
                        } while (cursor.moveToNext());
                    }
                } else
                    balance = null;
                cursor.close();
            }
        }
        return balance;
    }

    /**
     * Counts delivery rows whose create_time falls in the inclusive date range. For any groupType
     * other than "all", only rows whose param3 equals that value are counted. Returns "0" when the
     * database is locked by this thread or closed.
     */
    public String countDeliveries(SQLiteDatabase db, String groupType, String from, String to) {
        String DeliveryList = "0";
        if (!db.isDbLockedByCurrentThread()) {
            if (db.isOpen()) {
                // Date() reduces create_time to its YYYY-MM-DD part, so from and to must use that
                // same text form for the BETWEEN comparison to work.
                String SQL = "SELECT count(*) from delivery where Date(create_time) between ? and ? ";
                if (!groupType.equals("all")) {
                    SQL += "  and param3=? ";
                }

                // The number of bound arguments must match the placeholders: three when a group is
                // given, two for "all".
                Cursor cursor;
                if (!groupType.equals("all"))
                    cursor = db.rawQuery(SQL, new String[]{from, to, groupType});
                else
                    cursor = db.rawQuery(SQL, new String[]{from, to});

                if (cursor.getCount() > 0) {
                    if (cursor.moveToFirst()) {
                        do {
                            DeliveryList = cursor.getString(0) == null || cursor.getString(0).equals("") ? "0" : cursor.getString(0);
                        } while (cursor.moveToNext());
                    }
                } else
                    DeliveryList = null;
                cursor.close();
            }
        }
        return DeliveryList;

    }

    /**
     * Lists delivery rows for one guid and company id within the date range, newest id first.
     */
    public ArrayList<ReminderRow> getDeliveryItems(SQLiteDatabase delivery, String mGuid, String mCid, String from, String to) {
        ArrayList<ReminderRow> mArrList = new ArrayList<>();
        try {
            Cursor cur = delivery.query(
                    "delivery",
                    new String[]{"cus_name", "vch_no", "id", "create_time", "amt"},
                    "guid=? and active_cid=? and  Date(create_time) between ? and ? ",
                    new String[]{mGuid, mCid, from, to}, null, null, "id DESC");

            if (cur.getCount() > 0) {
                if (cur.moveToFirst()) {
                    do {
                        // Column order here follows the projection above: cus_name, vch_no, id,
                        // create_time, amt.
                        mArrList.add(new ReminderRow(cur.getString(0), cur.getString(1), cur.getString(2), cur.getString(3), cur.getString(4)));
                    } while (cur.moveToNext());
                }
            }
            cur.close();
        } catch (Exception e) {
            e.printStackTrace();
            AppUtils.logDebug("why customer name list stopped ? " + e.getMessage());
        }
        return mArrList;
    }

    /**
     * Returns undelivered, non-cancelled Sales vouchers dated between from and to, oldest first.
     * Allocated groups are read from dbReadable, while the voucher query itself runs on db.
     * Returns an empty list when db is locked by this thread or closed.
     */
    public ArrayList<ReminderRow> getSalesVouchers(CompanyDatabaseHelper cmpDatabaseOps, SQLiteDatabase db, SQLiteDatabase dbReadable, String groupType, String from, String to) {

        ArrayList<ReminderRow> mArrList = new ArrayList<>();
        groupNames = cmpDatabaseOps.getAllocatedGroups(dbReadable);
        if (!db.isDbLockedByCurrentThread()) {
            if (db.isOpen()) {

                String SQL = "SELECT name,vch_date,vch_no,amt,vch_type from vouchers  where exp_view='Sales' and is_cancelled='0'   and vch_date between ? and  ?  and is_delivered='0' ";
                // A named group is bound as a parameter. With "all" and allocated groups present,
                // an OR list over those names is inlined with quotes escaped. For groups A and B
                // this adds " AND ( parent = 'A'  OR parent = 'B'  )". With "all" and no allocated
                // groups, parent is not filtered.
                if (!groupType.equals("all")) {
                    SQL += "  and parent=? ";
                }else if(groupNames.size() > 0){
                    SQL += " AND ( ";
                    for(int i=0; i< groupNames.size(); i++){
                        SQL += "parent = '"+AppUtils.escapeQuotes(groupNames.get(i))+"' ";
                        if(i+1 < groupNames.size()){
                            SQL += " OR ";
                        }
                    }
                    SQL += " )";
                }
                SQL += " ORDER BY vch_date ASC ";
                AppUtils.logDebug("SQL::: " + SQL);
                AppUtils.logDebug("from::: " + from);
                AppUtils.logDebug("to::: " + to);
                AppUtils.logDebug("groupname::: " + groupType);
                Cursor cursor;
                if (!groupType.equals("all"))
                    cursor = db.rawQuery(SQL, new String[]{from, to, groupType});
                else
                    cursor = db.rawQuery(SQL, new String[]{from, to});

                if (cursor.getCount() > 0) {
                    if (cursor.moveToFirst()) {
                        do {
                            // The trailing null is passed as the sixth ReminderRow argument.
                            mArrList.add(new ReminderRow(cursor.getString(0), cursor.getString(1), cursor.getString(2), cursor.getString(3), cursor.getString(4), null));

                        } while (cursor.moveToNext());
                    }
                }
                cursor.close();
            }
        }
        return mArrList;
    }//getSalesVouchers

    /**
     * Lists one party's undelivered vouchers of the given expense view for one guid. The date
     * arguments take no part in the query.
     */
    public ArrayList<RecordItem> getDeliveryVouchers(SQLiteDatabase dbRead, String mExpView, String mFromDate, String mToDate, String mGuid, String party_id) {
        ArrayList<RecordItem> mSrcList = new ArrayList<>();
        String SQL = "SELECT vch_no,name,amt,master_id,ref_no,party_id,parent,vch_date,vch_type from vouchers where exp_view=? ";
        SQL = SQL + "  and guid=? and party_id=? ";
        SQL += " and is_delivered='0' ";
        // Casting master_id to INTEGER sorts numerically, so "9" comes before "10" instead of
        // after it as plain text order would put it.
        SQL += " order by cast(master_id as INTEGER) asc ";
        AppUtils.logDebug("getDeliveryList sql:: " + SQL);
        Cursor cursor;
        cursor = dbRead.rawQuery(SQL, new String[]{mExpView, mGuid, party_id});

        if (cursor.getCount() > 0) {
            if (cursor.moveToFirst()) {
                do {
                    // The sixth argument joins party_id and parent with "%", for example
                    // "42%Retail"; the last two arguments are null.
                    mSrcList.add(new RecordItem(cursor.getString(0), cursor.getString(1), cursor.getString(2), cursor.getString(3), cursor.getString(4), cursor.getString(5) + "%" + cursor.getString(6), cursor.getString(7), cursor.getString(8), null, null));
                } while (cursor.moveToNext());
            }
        }
        cursor.close();
        return mSrcList;
    }//getDeliveryVouchers

    /**
     * Applies the same filters as getSalesVouchers but returns count(*) as a string, so the two
     * stay consistent only if their WHERE clauses are changed together.
     */
    public String countSalesVouchers(CompanyDatabaseHelper cmpDatabaseOps, SQLiteDatabase db, SQLiteDatabase dbReadable, String groupType, String from, String to) {
        String count = "0";
        groupNames = cmpDatabaseOps.getAllocatedGroups(dbReadable);
        if (!db.isDbLockedByCurrentThread()) {
            if (db.isOpen()) {

                // Unlike the list query, no ORDER BY is needed here because only one count row
                // comes back.
                String SQL = "SELECT count(*) from vouchers  where exp_view='Sales' and is_cancelled='0'   and vch_date between ? and  ?  and is_delivered='0'";
                if (!groupType.equals("all")) {
                    SQL += "  and parent=? ";
                }else if(groupNames.size() > 0){
                    SQL += " AND ( ";
                    for(int i=0; i< groupNames.size(); i++){
                        SQL += "parent = '"+AppUtils.escapeQuotes(groupNames.get(i))+"' ";
                        if(i+1 < groupNames.size()){
                            SQL += " OR ";
                        }
                    }
                    SQL += " )";
                }
                Cursor cursor;
                if (!groupType.equals("all"))
                    cursor = db.rawQuery(SQL, new String[]{from, to, groupType});
                else
                    cursor = db.rawQuery(SQL, new String[]{from, to});

                if (cursor.getCount() > 0) {
                    if (cursor.moveToFirst()) {
                        do {
                            count = cursor.getString(0) == null || cursor.getString(0).equals("") ? "0" : cursor.getString(0);
                        } while (cursor.moveToNext());
                    }
                } else
                    count = null;
                cursor.close();
            }
        }
        return count;
    }//countSalesVouchers

    /**
     * Builds one entry per customer name for vouchers of the given view that are not cancelled and
     * not delivered. A party is kept only when hasDeliveries is false, meaning at least one of its
     * undelivered Sales vouchers has no delivery row, or it has no such vouchers at all. Allocated
     * groups are read from db here rather than dbReadable.
     */
    public ArrayList<RecordItem> getPendingVouchers(CompanyDatabaseHelper cmpDatabaseOps, SQLiteDatabase db, SQLiteDatabase dbReadable, String mExpView, String mFromDate, String mToDate, String mGuid,
                                                    String mGroupType) {

        ArrayList<RecordItem> DeliveryList = new ArrayList<>();
        groupNames = cmpDatabaseOps.getAllocatedGroups(db);
        String SQL;
        boolean equalAll = mGroupType.equals("all");
        SQL = "SELECT distinct name,vch_no,amt,master_id,party_id,ref_no,parent,vch_date,vch_type from vouchers where exp_view=?  and  guid=? and is_cancelled='0' ";
        if(equalAll){
            if(groupNames.size() > 0){
                SQL += " AND ( ";
                for(int i=0; i< groupNames.size(); i++){
                    SQL += "parent = '"+AppUtils.escapeQuotes(groupNames.get(i))+"' ";
                    if(i+1 < groupNames.size()){
                        SQL += " OR ";
                    }
                }
                SQL += " )";
            }
        }else{
            SQL += " and parent = ? ";
        }
        SQL += " and is_delivered='0' ";
        // Grouping by name returns one row per customer; with several matching vouchers, SQLite
        // supplies the other columns from one of that customer's rows.
        SQL += "  group by name order by name  asc ";
        AppUtils.logDebug("getDeliveryList sql:: " + SQL);
        Cursor cursor;
        // Bound arguments must line up with the placeholders: two for "all", three when parent is
        // filtered.
        if (mGroupType.equals("all"))
            cursor = dbReadable.rawQuery(SQL, new String[]{mExpView, mGuid});
        else
            cursor = dbReadable.rawQuery(SQL, new String[]{mExpView, mGuid, mGroupType});

        if (cursor.getCount() > 0) {
            if (cursor.moveToFirst()) {
                do {
                    ArrayList<RecordItem> mDeliveryAllList = new ArrayList<>();
                    String party_id = cursor.getString(4);
                    // Looks up the party's undelivered Sales vouchers and checks each against the
                    // delivery table, so every customer row costs one query plus one per voucher.
                    mDeliveryAllList = getDeliveryVouchers(dbReadable, "Sales", mFromDate, mToDate, mGuid, party_id);
                    boolean is_Delivered = hasDeliveries(db, mDeliveryAllList);

                    if (!is_Delivered) {

                        // The fourth field is the ledger closing balance, not the voucher
                        // master_id. The last two fields are read from the ledger's usr_lat and
                        // usr_long values.
                        DeliveryList.add(new RecordItem(cursor.getString(0), cursor.getString(1), cursor.getString(2),
                                getClosingBalance(dbReadable, party_id), party_id, cursor.getString(5) + "%" + cursor.getString(6),
                                cursor.getString(7),cursor.getString(8), cmpDatabaseOps.getLedgerCurrencyValue(dbReadable, party_id, "usr_lat"), cmpDatabaseOps.getLedgerCurrencyValue(dbReadable, party_id, "usr_long")));
                    }

                } while (cursor.moveToNext());
            }
        }
        cursor.close();
        return DeliveryList;

    }

    /**
     * Returns the master_id of the group with this exact name, the last one read if names repeat,
     * or null when none match.
     */
    public String getGroupMasterId(SQLiteDatabase dbReadable, String pButtonTag) {
        // This list is created but never filled or returned.
        ArrayList<RecordItem> mGrpList = new ArrayList<>();
        String groupMasterId = null;
        Cursor c_q_groups_ac = dbReadable.rawQuery("SELECT master_id from groups where name =? ", new String[]{pButtonTag});
        if (c_q_groups_ac.getCount() > 0) {
            if (c_q_groups_ac.moveToFirst()) {
                do {
                    groupMasterId = (c_q_groups_ac.getString(0));
                } while (c_q_groups_ac.moveToNext());
            }

        }
        c_q_groups_ac.close();
        return groupMasterId;
    }

    /**
     * Builds a list of distinct customer groups from debtor and creditor ledgers. When groups are
     * allocated, only those names are included. "All Group" is placed first only when the query
     * returns at least one group; otherwise the adapter gets an empty list.
     */
    public ArrayAdapter createGroupAdapter(SQLiteDatabase dbReadable, SQLiteDatabase db, CompanyDatabaseHelper cmpDatabaseOps) {
        List<String> mGroupLists = new ArrayList<>();
        String sql = "";

        groupNames = cmpDatabaseOps.getAllocatedGroups(db);

        int groupCount = groupNames.size();


        sql = "select distinct cus_group from ledger where  ( primary_group ='Sundry Debtors' or primary_group ='Sundry Creditors' ) ";
        if(groupCount > 0){
            sql += " AND ( ";
            for(int i=0; i< groupNames.size(); i++){
                sql += "cus_group = '"+AppUtils.escapeQuotes(groupNames.get(i))+"' ";
                if(i+1 < groupNames.size()){
                    sql += " OR ";
                }
            }
            sql += " )";
        }

        Cursor c_q_groups = dbReadable.rawQuery(sql, null);
        // grp_count never changes, so column 0 (cus_group) is always read.
        int grp_count = 1;

        if (c_q_groups.getCount() > 0) {
            mGroupLists.add("All Group");
            if (c_q_groups.moveToFirst()) {
                do {

                    mGroupLists.add(c_q_groups.getString(grp_count - 1));

                } while (c_q_groups.moveToNext());
            }
        }
        c_q_groups.close();
        return new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, mGroupLists);
    }

    /**
     * Returns an open cursor that the caller must close. The first argument is bound to
     * vch_master_id, and only rows with remote_auto_id "0" match.
     */
    public Cursor queryDeliveryCursor(String is_sync_table, SQLiteDatabase db, String guid, String cid) {
        return db.query("delivery", null, "vch_master_id=? AND remote_auto_id=?  and guid=? and  active_cid=? ", new String[]{is_sync_table, "0", guid, cid}, null, null, null);
    }

    /**
     * Builds display items for vouchers, each carrying a JSON string of voucher, collection and
     * balance details. Vouchers whose vch_no equals the title of any item in local_list are left
     * out, so callers can pass items they already show. mNavFrom defaults to "add" when null.
     */
    public ArrayList<RecordItem> buildVoucherList(SQLiteDatabase db, String mExpView, String mFromDate, String mToDate, String mGuid, String mPartyId, String mGroupType, String cid,
                                                  ArrayList<RecordItem> local_list, String include_vchid, String mNavFrom, String remoteDetails, boolean fetch_remote_details, int status_delivered_not) {
        ArrayList<RecordItem> mSrcList = new ArrayList<>();
        ArrayList<RecordItem> mcustomerlList;

        // Every value is inlined with escapeQuotes instead of being bound, so the query runs with
        // no selection arguments.
        String SQL = "SELECT vch_no,name,amt,master_id,ref_no,party_id,ref_date,parent,vch_date,vch_type from vouchers where exp_view='" + AppUtils.escapeQuotes(mExpView) + "' ";
        SQL = SQL + "   and guid='" + AppUtils.escapeQuotes(mGuid) + "' AND is_cancelled='0' ";
        // A non-empty include_vchid selects that voucher number whatever its delivery state;
        // otherwise only undelivered vouchers are returned.
        if (include_vchid != null && !include_vchid.equals(""))
            SQL += " and vch_no='" + AppUtils.escapeQuotes(include_vchid) + "' ";
        else {
            SQL += " and is_delivered='0' ";
        }
        if (mPartyId != null)
            SQL += " and party_id='" + AppUtils.escapeQuotes(mPartyId) + "' ";
        // The date range and the closing-balance method below both depend on whether from and to
        // are both non-null.
        if (mFromDate != null && mToDate != null) {
            SQL += " and vch_date BETWEEN '" + AppUtils.escapeQuotes(mFromDate) + "' and  '" + AppUtils.escapeQuotes(mToDate) + "' ";
        }

        // The "all" check ignores case here, unlike the other methods in this class.
        if (mGroupType != null && !mGroupType.toLowerCase().equals("all")) {
            SQL += " and parent='" + AppUtils.escapeQuotes(mGroupType) + "' ";
        }

        SQL += " order by name asc ";

        AppUtils.logDebug("getDeliveryList sql:: " + SQL);
        Cursor cursor;
        cursor = db.rawQuery(SQL, null);

        if (cursor.getCount() > 0) {
            if (cursor.moveToFirst()) {
                do {
                    boolean record_already_in_list = false;
                    try {
                        if (local_list != null && local_list.size() > 0) {
                            for (int i = 0; i < local_list.size(); i++) {
                                RecordItem dm = local_list.get(i);
                                // Compares vch_no against getTitle of each local item; a null
                                // vch_no would throw here, and the catch below would skip that
                                // row.
                                if (cursor.getString(0).equals(dm.getTitle())) {
                                    record_already_in_list = true;
                                    break;
                                }
                            }
                        }

                        if (!record_already_in_list) {

                            JSONObject oprop = new JSONObject();
                            oprop.put("cus_name", cursor.getString(1));
                            oprop.put("vch_no", cursor.getString(0));
                            oprop.put("vch_date", cursor.getString(8));
                            oprop.put("master_id", cursor.getString(3));
                            oprop.put("vch_type", cursor.getString(9));
                            oprop.put("parent", cursor.getString(7));
                            oprop.put("amount", AppUtils.formatAmount(cursor.getString(2), true, false));
                            oprop.put("normal_amount", cursor.getString(2));

                            String scollection = null;
                            String closing_bal = null;
                            String created_time = null;
                            String comments = null;

                            // delivery details already reported for this voucher, as JSON
                            if (remoteDetails != null) {
                                // The same remoteDetails JSON is applied to every voucher in the
                                // result. JSONObject.getString throws when a key is missing, so a
                                // missing "remarks" or "colletion_amt" key causes every row to be
                                // skipped by the catch below.
                                JSONObject odelivered = new JSONObject(remoteDetails);
                                created_time = odelivered.getString("mcreated_time");
                                created_time = AppUtils.reformatDateOrDash("dd MMM yy", "yyyy-MM-dd HH:mm:ss", created_time);
                                comments = odelivered.getString("remarks");

                                oprop.put("delivered_date", created_time);
                                oprop.put("comments", comments);
                                scollection = odelivered.getString("colletion_amt");

                                oprop.put("collection", AppUtils.formatAmount(scollection, true, false));
                                oprop.put("normal_collection", scollection);
                            }

                            // A status of 1 replaces any reported remarks with a fixed
                            // not-delivered note.
                            if (status_delivered_not == 1) {
                                removeComments(oprop);
                                oprop.put("comments", "visited but not delivered");
                            }

                            if (mFromDate != null && mToDate != null) {
                                // Column 5 is party_id. With a date range, the balance is totalled
                                // through getClosingBalanceTotal; otherwise the ledger's stored
                                // closing_balance for that party is read.
                                closing_bal = cursor.getString(5);
                                BigDecimal bd_all_amt = AppUtils.getClosingBalanceTotal(db, closing_bal, mFromDate, mToDate, cid, false);
                                closing_bal = bd_all_amt.toString();
                            } else {
                                closing_bal = AppUtils.queryJoinedRows(db, "ledger", new String[]{"closing_balance"}, "master_id=?", new String[]{cursor.getString(5)});

                            }


                            oprop.put("closing_bal", AppUtils.formatAmount(closing_bal, true, false));

                            mcustomerlList = new ArrayList<>();
                            String xItem;
                            String mOrderNo = null;
                            String mOrderDate = null;
                            String mOrderValue = null;

                            String ref_no = cursor.getString(4);
                            String party_id = cursor.getString(5);

                            JSONObject oitem = new JSONObject();

                            mcustomerlList = getOrderNumbersAndDates(db, ref_no, party_id);
                            StringBuilder mSbOrderNo = null;
                            StringBuilder mSbOrderDate = null;
                            if (mcustomerlList != null && mcustomerlList.size() > 0) {
                                mSbOrderNo = new StringBuilder();
                                mSbOrderDate = new StringBuilder();
                                for (int ctr = 0; ctr < mcustomerlList.size(); ctr++) {
                                    RecordItem dm = mcustomerlList.get(ctr);

                                    AppUtils.logDebug("dm.get_mValue():: " + dm.getTitle());
                                    AppUtils.logDebug("dm.get_mValue1()" + dm.getSubtitle());

                                    // The comma is added whenever another order follows, even if
                                    // this title is empty. Orders titled "S1", "" and "S3"
                                    // therefore give "S1,,S3".
                                    if (dm.getTitle() != null && !dm.getTitle().equals(""))
                                        mSbOrderNo.append(dm.getTitle());
                                    if (ctr + 1 < mcustomerlList.size())
                                        mSbOrderNo.append(",");

                                    if (dm.getSubtitle() != null && !dm.getSubtitle().equals(""))
                                        mSbOrderDate.append(dm.getSubtitle());
                                    if (ctr + 1 < mcustomerlList.size())
                                        mSbOrderDate.append(",");
                                    // Of several orders, the order JSON of the last one that has
                                    // one is kept.
                                    if (dm.getZipCode() != null && !dm.getZipCode().equals(""))
                                        mOrderValue = dm.getZipCode();

                                }
                                AppUtils.logDebug("mSbOrderDate: " + mSbOrderDate + "mSbOrderNo:: " + mSbOrderNo);
                            } else {
                                // mOrderNo and mOrderDate are still null here, and org.json's put
                                // with a null value removes the key, so mOrderValue becomes "{}".
                                oitem.put("vch_no", mOrderNo);
                                oitem.put("vch_date", mOrderDate);
                                mOrderValue = oitem.toString();
                            }

                            // String.valueOf on a null StringBuilder returns the text "null",
                            // which is mapped to an empty string. When no orders were found, both
                            // values end up empty and xItem becomes null.
                            mOrderNo = String.valueOf(mSbOrderNo) == null || String.valueOf(mSbOrderNo).equals("null") ? "" : String.valueOf(mSbOrderNo);
                            mOrderDate = String.valueOf(mSbOrderDate) == null || String.valueOf(mSbOrderDate).equals("null") ? "" : String.valueOf(mSbOrderDate);
                            AppUtils.logDebug("mOrderNo: " + mOrderNo + "mOrderDate:: " + mOrderDate);
                            // With orders "S1,S3" and a date string, xItem is "S1,S3 | " followed
                            // by the reformatted date text; the joined date string is passed whole
                            // to reformatDateOrDash.
                            if (mOrderNo != null && !mOrderNo.equals("") && mOrderDate != null && !mOrderDate.equals(""))
                                xItem = mOrderNo + " | " + AppUtils.reformatDateOrDash("dd MMM yy", "yyyy-MM-dd", mOrderDate);
                            else if (mOrderNo != null && !mOrderNo.equals("")) {
                                xItem = mOrderNo;
                            } else if (mOrderDate != null && !mOrderDate.equals("")) {
                                xItem = AppUtils.reformatDateOrDash("dd MMM yy", "yyyy-MM-dd", mOrderDate);

                            } else
                                xItem = null;

                            // The third field combines vch_no, the reformatted vch_date and the
                            // formatted amount, joined by " | ".
                            RecordItem dm = new RecordItem(cursor.getString(1), xItem,
                                    cursor.getString(0) + " | " + AppUtils.reformatDateOrDash("dd MMM yy", "yyyy-MM-dd", cursor.getString(8)) + " | " + AppUtils.formatAmount(cursor.getString(2), true, false),
                                    cursor.getString(5), oprop.toString(), mOrderValue, mNavFrom != null ? mNavFrom : "add");

                            mSrcList.add(dm);

                        }
                    } catch (Exception e) {

                    }

                } while (cursor.moveToNext());
            }
        }
        cursor.close();

        return mSrcList;
    }//buildVoucherList

    /**
     * Returns ledger master_ids of debtor and creditor parties with a non-empty p_hierarchy,
     * sorted by cus_name. A group other than "all", in any letter case, must equal p_hierarchy
     * exactly. Returns an empty list when db is locked by this thread or closed.
     */
    public ArrayList<RecordItem> getPartyIdsUnderGroup(SQLiteDatabase db, String mGroupType) {
        ArrayList<RecordItem> mGrpList = new ArrayList<>();
        if (!db.isDbLockedByCurrentThread()) {
            if (db.isOpen()) {

                String SQL = mGroupType.toLowerCase().equals("all") ? ("SELECT master_id from ledger  where p_hierarchy!='' and (primary_group='Sundry Debtors' or primary_group='Sundry Creditors')  ") : ("SELECT master_id from ledger  where p_hierarchy!='' and (primary_group='Sundry Debtors' or primary_group='Sundry Creditors')    and p_hierarchy='" + AppUtils.escapeQuotes(mGroupType) + "' ");
                SQL += " ORDER BY cus_name ASC ";
                AppUtils.logDebug("getUnderGroupPartyIds SQL::: " + SQL);
                AppUtils.logDebug("groupname::: " + mGroupType);
                Cursor cursor;

                cursor = db.rawQuery(SQL, null);

                if (cursor.getCount() > 0) {
                    if (cursor.moveToFirst()) {
                        do {
                            // Each master_id is wrapped with the constant 1 as the second
                            // constructor argument.
                            mGrpList.add(new RecordItem(cursor.getString(0), 1));
                        } while (cursor.moveToNext());
                    }
                }
                cursor.close();
            }
        }
        return mGrpList;
    }//getPartyIdsUnderGroup

    // Sales orders referenced by a voucher (by ref_no or vch_no) for the given party
    public ArrayList<RecordItem> getOrderNumbersAndDates(SQLiteDatabase db, String ref_no, String party_id) {
        // The same ref_no value is bound to both ref_no and vch_no, so an order matches whether
        // the voucher refers to it or shares its number.
        ArrayList<RecordItem> mGrpList = new ArrayList<>();

        String SQL = "select vch_no,vch_date,name,vch_type,master_id from vouchers where exp_view='Sales Order' and is_cancelled='0' and  ( ref_no=? or vch_no=?) AND party_id=? ";
        AppUtils.logDebug("mGetOrderNumberAndDate sql: " + SQL);
        // String.valueOf turns a null ref_no or party_id into the text "null", which then matches
        // only rows that store that literal text.
        String refNoArg = String.valueOf(ref_no);
        Cursor cursor = db.rawQuery(SQL, new String[]{refNoArg, refNoArg, String.valueOf(party_id)});


        if (cursor.getCount() > 0) {
            if (cursor.moveToFirst()) {
                do {
                    try {
                        JSONObject po = new JSONObject();
                        po.put("cus_name", cursor.getString(2));
                        po.put("vch_no", cursor.getString(0));
                        po.put("vch_date", cursor.getString(1));
                        po.put("master_id", cursor.getString(4));
                        po.put("vch_type", cursor.getString(3));

                        // buildVoucherList reads these items through getTitle, getSubtitle and
                        // getZipCode to build the joined order numbers, dates and order JSON.
                        mGrpList.add(new RecordItem(cursor.getString(0), cursor.getString(1), null, null, null, po.toString()));

                    } catch (Exception e) {

                    }
                } while (cursor.moveToNext());
            }
        }

        cursor.close();
        return mGrpList;

    }

    /**
     * SQLiteDatabase.insert returns -1 on failure and the new row id otherwise, so any positive id
     * counts as success.
     */
    public boolean insertDelivery(SQLiteDatabase db, ContentValues deliveryRow) {
        return db.insert("delivery", null, deliveryRow) > 0;
    }//insertDelivery

    /**
     * Each element must carry "rid", "id" and "vch_id". The returned flag reflects only the last
     * update, and an empty array returns false. A JSONException stops the loop, but updates
     * already applied stay in place.
     */
    public boolean updateDeliveryRemoteIds(JSONArray jArrIds, SQLiteDatabase db, String guid, String cid) {
        boolean success = false;

        try {
            for (int minc = 0; minc < jArrIds.length(); minc++) {
                JSONObject o_rid_obj = jArrIds.getJSONObject(minc);
                ContentValues updateList = new ContentValues();
                // Once remote_auto_id is no longer "0", queryDeliveryCursor stops returning the
                // row, so it is not exported again.
                updateList.put("remote_auto_id", o_rid_obj.getString("rid"));
                success = db.update("delivery", updateList, "id=? and guid =? and active_cid=?  and vch_master_id=? ", new String[]{o_rid_obj.getString("id"), guid, cid, o_rid_obj.getString("vch_id")}) > 0;
            }
        } catch (JSONException e) {
            e.printStackTrace();
            AppUtils.logDebug(e.getMessage());
        }
        return success;

    }//updateDeliveryRemoteIds
}
