/*
 * Reads and writes customer records in a local SQLite store and answers lookups against related
 * tables such as customer groups, pending customers, creditors, suppliers, the ledger and config.
 * The constructor takes read and write handles from the shared helper and reads the current guid
 * and active_cid once. Nearly every query is then scoped by that guid, and many also by
 * active_cid. A remote_customer_id of "0" marks a customer not yet known remotely:
 * updateCustomersFromJson stores the remote ids, and updateNonUpdatedNames sets status "1" on
 * customers whose names appear in the company ledger.
 */
package valdelix;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import valdelix.data.CompanyDatabaseHelper;
import valdelix.data.DbHelper;
import valdelix.model.RecordItem;

public class CustomerDao {
    SQLiteDatabase writeDb;
    SQLiteDatabase readDb;
    ValdeLixDatabaseHelper dbHelper;
    private String activeCid = null;
    private String guid;
    /**
     * Shared outcome of insertCustomer and of the last element handled by updateCustomersFromJson.
     * A JSON batch that fails before its first update returns whatever an earlier call left here.
     */
    boolean lastResult;
    CompanyDatabaseHelper sessionStore;
    /**
     * The read and write handles come from the same singleton helper. The session store built from
     * the same Context supplies the company scope.
     */
    public CustomerDao(Context context) {
        dbHelper = ValdeLixDatabaseHelper.getInstance(context);
        readDb = dbHelper.getReadableDatabase();
        writeDb = dbHelper.getWritableDatabase();
        new ArrayList<>();
        new ArrayList<>();
        new ArrayList<>();
        new ArrayList<>();
        new ArrayList<>();
        new ArrayList<>();
        new ArrayList<>();
        new ReceiptStore(context);
        sessionStore = new CompanyDatabaseHelper(context);
        DbHelper.create(context, sessionStore.getActiveCompanyDb(readDb));
        // guid and activeCid are read only here, so an instance keeps the company that was active
        // when it was built. Both go into selection arguments, where Android's SQLiteDatabase
        // rejects a null value.
        this.guid = sessionStore.getGuidValue(readDb);
        this.activeCid = sessionStore.getActiveCid(readDb);
    }
    /**
     * SQLiteDatabase.insert returns the new row id, or -1 on failure, so any positive id counts as
     * success. The outcome is also stored in lastResult.
     */
    public boolean insertCustomer(ContentValues contentValues) {
        boolean inserted = false;
        if (this.writeDb.insert("customer", null, contentValues) > 0) {
            inserted = true;
        }
        this.lastResult = inserted;
        return this.lastResult;
    }
    /**
     * A customer counts as unsynced while its remote_customer_id is still "0". Only the current
     * guid is checked, not active_cid.
     */
    public boolean hasUnsyncedCustomers() {
        Boolean hasUnsynced;
        Cursor query = this.readDb.query("customer", null, "remote_customer_id=? and guid=?", new String[]{"0", this.guid}, null, null, null);
        if (query.getCount() > 0) {
            hasUnsynced = true;
        } else {
            hasUnsynced = false;
        }
        Log.e("customersync", hasUnsynced + " " + String.valueOf(query.getCount()));
        query.close();
        return hasUnsynced;
    }
    /**
     * Uses the caller's handle rather than writeDb. The result is true when at least one row with
     * that customer_auto_id was removed, whatever its guid.
     */
    public boolean deleteCustomer(SQLiteDatabase db, String customerAutoId) {
        return db.delete("customer", "customer_auto_id=?", new String[]{customerAutoId}) > 0;
    }
    /**
     * Builds one JSON object per row from getCustomersByName, so only unsent customers with
     * exactly this name appear. Several keys differ from their columns: "product" comes from
     * message, "ordered_at" from entry_address, and "pin" from pincode. A JSONException stops the
     * loop and returns the array built so far. The cursor is closed in every case.
     */
    public JSONArray getCustomersJsonByName(String name) {
        Cursor customersByName = getCustomersByName(name);
        JSONArray jSONArray = new JSONArray();
        try {
            // The count check together with moveToFirst skips the do-while on an empty result,
            // which would otherwise read from an invalid cursor position.
            if (customersByName.getCount() > 0 && customersByName.moveToFirst()) {
                do {
                    JSONObject jSONObject = new JSONObject();
                    jSONObject.put("id", customersByName.getString(customersByName.getColumnIndex("customer_auto_id")));
                    jSONObject.put("name", customersByName.getString(customersByName.getColumnIndex("cus_name")));
                    jSONObject.put("group", customersByName.getString(customersByName.getColumnIndex("customer_group")));
                    jSONObject.put("mobile", customersByName.getString(customersByName.getColumnIndex("mobile_no")));
                    jSONObject.put("address_1", customersByName.getString(customersByName.getColumnIndex("add_1")));
                    jSONObject.put("address_2", customersByName.getString(customersByName.getColumnIndex("add_2")));
                    jSONObject.put("address_3", customersByName.getString(customersByName.getColumnIndex("add_3")));
                    jSONObject.put("country", customersByName.getString(customersByName.getColumnIndex("country")));
                    jSONObject.put("state", customersByName.getString(customersByName.getColumnIndex("state")));
                    jSONObject.put("gst_no", customersByName.getString(customersByName.getColumnIndex("gst_no")));
                    jSONObject.put("pin", customersByName.getString(customersByName.getColumnIndex("pincode")));
                    jSONObject.put("guid", customersByName.getString(customersByName.getColumnIndex("guid")));
                    jSONObject.put("email", customersByName.getString(customersByName.getColumnIndex("email")));
                    jSONObject.put("route_id", customersByName.getString(customersByName.getColumnIndex("route_id")));
                    jSONObject.put("type", customersByName.getString(customersByName.getColumnIndex("type")));
                    jSONObject.put("category", customersByName.getString(customersByName.getColumnIndex("category")));
                    jSONObject.put("product", customersByName.getString(customersByName.getColumnIndex("message")));
                    jSONObject.put("ordered_at", customersByName.getString(customersByName.getColumnIndex("entry_address")));
                    jSONObject.put("lat", customersByName.getString(customersByName.getColumnIndex("latitude")));
                    jSONObject.put("long", customersByName.getString(customersByName.getColumnIndex("longitude")));
                    jSONObject.put("notes", customersByName.getString(customersByName.getColumnIndex("notes")));
                    jSONArray.put(jSONObject);
                } while (customersByName.moveToNext());
            }
        } catch (JSONException e) {
            AppUtils.logDebug(e.getMessage());
        } finally {
            customersByName.close();
        }
        return jSONArray;
    }
    /**
     * Returns all customers of the current guid sorted by cus_name. The caller owns the returned
     * cursor and must close it, as with the next two methods.
     */
    public Cursor getCustomers() {
        return this.readDb.query("customer", null, "guid=?", new String[]{this.guid}, null, null, "cus_name ASC", null);
    }
    public Cursor getCustomerGroups() {
        return this.readDb.query("customer_group", null, "guid=?", new String[]{this.guid}, null, null, null, null);
    }
    public Cursor getPendingCustomers() {
        return this.readDb.query("pending_customer", null, "guid=?", new String[]{this.guid}, null, null, null, null);
    }
    /**
     * DESC with LIMIT 1 yields at most one row, so the loop runs at most once. A null result means
     * the guid has no customers.
     */
    public String getLastCustomerId(SQLiteDatabase db, String guid) {
        Cursor cursor = db.rawQuery("SELECT customer_auto_id FROM customer WHERE guid=? ORDER BY customer_auto_id DESC LIMIT 1 ", new String[]{guid});
        String lastId = null;
        if (cursor.getCount() > 0 && cursor.moveToFirst()) {
            do {
                lastId = cursor.getString(0);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return lastId;
    }
    /**
     * COUNT always yields one row, so the result is "0" rather than null when no rows were added
     * on the date from AppUtils.updateDateFields. The two methods below do the same.
     */
    public String countCustomers(Context context) {
        String count = null;
        Cursor query = this.readDb.query("customer", new String[]{"COUNT(cus_name)"}, "added_time=? and guid=?", new String[]{AppUtils.updateDateFields(context), this.guid}, null, null, null);
        if (query.getCount() > 0 && query.moveToFirst()) {
            do {
                count = query.getString(0);
            } while (query.moveToNext());
        }
        query.close();
        return count;
    }
    public String countCustomerGroups(Context context) {
        String count = null;
        // COUNT(column) skips NULL values. For example, three groups added today, one with a null
        // group_name, give "2".
        Cursor query = this.readDb.query("customer_group", new String[]{"COUNT(group_name)"}, "added_time=? and guid=?", new String[]{AppUtils.updateDateFields(context), this.guid}, null, null, null);
        if (query.getCount() > 0 && query.moveToFirst()) {
            do {
                count = query.getString(0);
            } while (query.moveToNext());
        }
        query.close();
        return count;
    }
    public String countPendingCustomers(Context context) {
        String count = null;
        Cursor query = this.readDb.query("pending_customer", new String[]{"COUNT(cus_name)"}, "added_time=? and guid=?", new String[]{AppUtils.updateDateFields(context), this.guid}, null, null, null);
        if (query.getCount() > 0 && query.moveToFirst()) {
            do {
                count = query.getString(0);
            } while (query.moveToNext());
        }
        query.close();
        return count;
    }
    /**
     * Selects rows that already hold a remote id but still have status "0", limited to the current
     * guid and active_cid. getNonUpdatedCustomerNames uses the same filter.
     */
    public Cursor getUnsyncedCustomers(SQLiteDatabase db) {
        return db.query("customer", null, "remote_customer_id!=? and guid=? and active_cid=?  and status=? ", new String[]{"0", this.guid, this.activeCid, "0"}, null, null, null, null);
    }
    /**
     * Matches cus_name exactly among customers of the current guid and active_cid that have no
     * remote id yet.
     */
    public Cursor getCustomersByName(String name) {
        return this.readDb.query("customer", null, "remote_customer_id=? and guid=? and active_cid=?  and cus_name=? ", new String[]{"0", this.guid, this.activeCid, name}, null, null, null, null);
    }

    /**
     * Returns an empty list without querying when this thread holds the database lock or the
     * database is closed. Each RecordItem carries the name first and customer_auto_id second,
     * which updateNonUpdatedNames reads back as title and subtitle.
     */
    public ArrayList<RecordItem> getNonUpdatedCustomerNames(SQLiteDatabase db) {
        ArrayList<RecordItem> arrayList = new ArrayList<>();
        if (!(db.isDbLockedByCurrentThread() || !db.isOpen())) {
            Cursor query = db.query("customer", new String[]{"cus_name", "customer_auto_id"}, "remote_customer_id!=? and guid=? and active_cid=?  and status=? ", new String[]{"0", this.guid, this.activeCid, "0"}, null, null, null);
            if (query.getCount() > 0 && query.moveToFirst()) {
                do {
                    arrayList.add(new RecordItem(query.getString(0), query.getString(1)));
                } while (query.moveToNext());
            }
            query.close();
        }
        return arrayList;
    }
    /**
     * True when at least one creditor row has this remote_auto_id under the current guid. The row
     * count is logged before the cursor is closed.
     */
    public boolean hasCreditor(String remoteAutoId) {
        Cursor query = this.readDb.query("creditor", null, "remote_auto_id=? and guid=?", new String[]{remoteAutoId, this.guid}, null, null, null);
        boolean exists = true;
        int count = query.getCount();
        AppUtils.logDebug("isHasSCGroup : " + count);
        query.close();
        if (count <= 0) {
            exists = false;
        }
        return exists;
    }
    /**
     * True when the suppliers table has a row whose cus_name equals name exactly, under the
     * current guid.
     */
    public boolean hasSupplierNamed(String name) {
        Cursor query = this.readDb.query("suppliers", null, "cus_name=? and guid=?", new String[]{name, this.guid}, null, null, null);
        boolean exists = true;
        int count = query.getCount();
        query.close();
        if (count <= 0) {
            exists = false;
        }
        return exists;
    }
    public boolean hasPendingCustomers() {
        Cursor query = this.readDb.query("pending_customer", null, "guid=?", new String[]{this.guid}, null, null, null);
        Log.e("splacshcustomercheck", "values: " + String.valueOf(query.getCount() > 0));
        boolean hasPending = query.getCount() > 0;
        query.close();
        return hasPending;
    }
    /**
     * Only the ledger columns are lowercased, so name must already be lowercase. The caller in this
     * class does this. The result is false when the database is locked or closed, or when the
     * query throws.
     */
    public boolean isNameExist(SQLiteDatabase db, String name) {
        boolean exists = true;
        Cursor cursor = null;
        try {
            // When this thread holds the lock or the database is closed, no query runs and cursor
            // stays null, which falls through to false below.
            if (!db.isDbLockedByCurrentThread() && db.isOpen()) {
                cursor = db.query("ledger", null, " lower(cus_name)=? or lower(alias_name)=? ", new String[]{name, name}, null, null, null);
            }
        } catch (Exception e) {
            AppUtils.logDebug("isNameExist error:: " + e.getMessage());
        }
        if (cursor == null || cursor.getCount() <= 0) {
            exists = false;
        }
        if (cursor != null) {
            cursor.close();
        }
        return exists;
    }
    /**
     * Unlike the other reads, config is not filtered by guid, so every key/value row is returned.
     */
    public Cursor getConfig() {
        return this.readDb.query("config", new String[]{"config_key", "config_value"}, null, null, null, null, null, null);
    }
    /**
     * Matches on customer_auto_id alone, so guid and active_cid are not checked.
     */
    public boolean updateCustomer(SQLiteDatabase db, ContentValues contentValues, String customerAutoId) {
        return db.update("customer", contentValues, "customer_auto_id=?", new String[]{customerAutoId}) > 0;
    }
    /**
     * Customers are read through readDatabase and updated through writeDatabase. Names are
     * looked up in the active company's ledger database. The result is false when nothing matched.
     */
    public boolean updateNonUpdatedNames(Context context, SQLiteDatabase readDatabase, SQLiteDatabase writeDatabase, CompanyDatabaseHelper sessionStore) {
        boolean updated = false;
        // The ledger is read from the active company's database, opened from the name the session
        // store keeps, and not from readDatabase.
        SQLiteDatabase readableDatabase = DbHelper.create(context, sessionStore.getActiveCompanyDb(readDatabase)).getReadableDatabase();
        new ArrayList<>();
        ArrayList<RecordItem> nonUpdatedCustomerNames = getNonUpdatedCustomerNames(readDatabase);
        if (!(nonUpdatedCustomerNames == null || nonUpdatedCustomerNames.size() <= 0)) {
            int i = 0;
            while (i < nonUpdatedCustomerNames.size()) {
                RecordItem recordItem = nonUpdatedCustomerNames.get(i);
                AppUtils.logDebug("NON UPDATED NAME:: " + recordItem.getTitle());
                // Lowercasing here matches isNameExist's lowered columns. For example, a customer
                // "Acme Traders" becomes "acme traders" and matches a ledger alias stored as "ACME
                // TRADERS".
                if (isNameExist(readableDatabase, recordItem.getTitle().toLowerCase())) {
                    ContentValues contentValues = new ContentValues();
                    // Setting status "1" takes the row out of the status "0" filter in
                    // getNonUpdatedCustomerNames, so the next run skips it.
                    contentValues.put("status", "1");
                    contentValues.put("update_time", AppUtils.getCurrentDateTimeStamp());
                    // result reflects the last update attempted
                    updated = updateCustomer(writeDatabase, contentValues, recordItem.getSubtitle());
                }
                i++;
            }
        }
        return updated;
    }
    /**
     * Each element must carry id, row_id and msg. When markSynced is true, the matched rows are also marked
     * status "1".
     */
    public boolean updateCustomersFromJson(JSONArray jSONArray, boolean markSynced) {
        int i = 0;
        try {
            // An empty array leaves lastResult unchanged. A missing key throws JSONException and
            // ends the batch, while rows already updated stay updated. For example, [matching id,
            // unknown id] gives false, because only the last element counts.
            while (i < jSONArray.length()) {
                JSONObject jSONObject = jSONArray.getJSONObject(i);
                ContentValues contentValues = new ContentValues();
                contentValues.put("remote_customer_id", jSONObject.getString("row_id"));
                contentValues.put("message", jSONObject.getString("msg"));
                if (markSynced) {
                    contentValues.put("status", "1");
                }
                boolean updated = false;
                // The id must belong to the current guid and active_cid. Otherwise no row changes
                // and that element reports false.
                if (this.writeDb.update("customer", contentValues, "customer_auto_id=? and guid =? and active_cid=? ", new String[]{jSONObject.getString("id"), this.guid, this.activeCid}) > 0) {
                    updated = true;
                }
                this.lastResult = updated;
                i++;
            }
        } catch (JSONException e) {
            e.printStackTrace();
            AppUtils.logDebug(e.getMessage());
        }
        return this.lastResult;
    }
}
