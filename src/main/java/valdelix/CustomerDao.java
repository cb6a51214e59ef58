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

/**
 * Every query here is scoped by the guid, and most also by the active company id. Both are read
 * once in the constructor, so a change of active company needs a new instance.
 */
public class CustomerDao {
    SQLiteDatabase writeDb;
    SQLiteDatabase readDb;
    ValdeLixDatabaseHelper dbHelper;
    private String activeCid = null;
    private String guid;
    boolean lastResult;
    CompanyDatabaseHelper sessionStore;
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
        // The session values are read through readDb, so the databases must be opened first. A
        // null guid or cid makes any query that binds it throw IllegalArgumentException.
        this.guid = sessionStore.getGuidValue(readDb);
        this.activeCid = sessionStore.getActiveCid(readDb);
    }
    /**
     * SQLiteDatabase.insert returns -1 on failure, so only a positive row id counts as success.
     * The outcome is also kept in lastResult.
     */
    public boolean insertCustomer(ContentValues contentValues) {
        boolean z = false;
        if (this.writeDb.insert("customer", null, contentValues) > 0) {
            z = true;
        }
        this.lastResult = z;
        return this.lastResult;
    }
    /**
     * A remote_customer_id of "0" marks a customer not yet sent to the server.
     */
    public boolean hasUnsyncedCustomers() {
        Boolean bool;
        Cursor query = this.readDb.query("customer", null, "remote_customer_id=? and guid=?", new String[]{"0", this.guid}, null, null, null);
        if (query.getCount() > 0) {
            bool = true;
        } else {
            bool = false;
        }
        Log.e("customersync", bool + " " + String.valueOf(query.getCount()));
        query.close();
        return bool;
    }
    public boolean deleteCustomer(SQLiteDatabase sQLiteDatabase, String str) {
        return sQLiteDatabase.delete("customer", "customer_auto_id=?", new String[]{str}) > 0;
    }
    /**
     * Only unsynced customers of the active company whose name matches exactly are returned. Some
     * JSON keys differ from their columns, for example "product" comes from message and
     * "ordered_at" from entry_address. A JSONException ends the loop, and the rows built so far
     * are still returned.
     */
    public JSONArray getCustomersJsonByName(String str) {
        Cursor customersByName = getCustomersByName(str);
        JSONArray jSONArray = new JSONArray();
        try {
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
     * Returns the highest customer_auto_id for the given guid, or null if there is none. LIMIT 1
     * means the loop runs at most once.
     */
    public String getLastCustomerId(SQLiteDatabase sQLiteDatabase, String str) {
        Cursor rawQuery = sQLiteDatabase.rawQuery("SELECT customer_auto_id FROM customer WHERE guid=? ORDER BY customer_auto_id DESC LIMIT 1 ", new String[]{str});
        String string = null;
        if (rawQuery.getCount() > 0 && rawQuery.moveToFirst()) {
            do {
                string = rawQuery.getString(0);
            } while (rawQuery.moveToNext());
        }
        rawQuery.close();
        return string;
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
     * Selects customers that already have a remote id but still have status "0", meaning their
     * name has not yet been matched in the ledger. updateNonUpdatedNames sets status to "1".
     */
    public Cursor getUnsyncedCustomers(SQLiteDatabase sQLiteDatabase) {
        return sQLiteDatabase.query("customer", null, "remote_customer_id!=? and guid=? and active_cid=?  and status=? ", new String[]{"0", this.guid, this.activeCid, "0"}, null, null, null, null);
    }
    public Cursor getCustomersByName(String str) {
        return this.readDb.query("customer", null, "remote_customer_id=? and guid=? and active_cid=?  and cus_name=? ", new String[]{"0", this.guid, this.activeCid, str}, null, null, null, null);
    }

    public ArrayList<RecordItem> getNonUpdatedCustomerNames(SQLiteDatabase sQLiteDatabase) {
        ArrayList<RecordItem> arrayList = new ArrayList<>();
        // If the database is locked by this thread or closed, the query is skipped and an empty
        // list is returned. Each item holds the name as title and customer_auto_id as subtitle.
        if (!(sQLiteDatabase.isDbLockedByCurrentThread() || !sQLiteDatabase.isOpen())) {
            Cursor query = sQLiteDatabase.query("customer", new String[]{"cus_name", "customer_auto_id"}, "remote_customer_id!=? and guid=? and active_cid=?  and status=? ", new String[]{"0", this.guid, this.activeCid, "0"}, null, null, null);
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
     * A creditor is matched by remote_auto_id within the current guid. The count is read before
     * the cursor is closed.
     */
    public boolean hasCreditor(String str) {
        Cursor query = this.readDb.query("creditor", null, "remote_auto_id=? and guid=?", new String[]{str, this.guid}, null, null, null);
        boolean z = true;
        int count = query.getCount();
        AppUtils.logDebug("isHasSCGroup : " + count);
        query.close();
        if (count <= 0) {
            z = false;
        }
        return z;
    }
    public boolean hasSupplierNamed(String str) {
        Cursor query = this.readDb.query("suppliers", null, "cus_name=? and guid=?", new String[]{str, this.guid}, null, null, null);
        boolean z = true;
        int count = query.getCount();
        query.close();
        if (count <= 0) {
            z = false;
        }
        return z;
    }
    public boolean hasPendingCustomers() {
        Cursor query = this.readDb.query("pending_customer", null, "guid=?", new String[]{this.guid}, null, null, null);
        Log.e("splacshcustomercheck", "values: " + String.valueOf(query.getCount() > 0));
        boolean hasPending = query.getCount() > 0;
        query.close();
        return hasPending;
    }
    /**
     * Only the ledger columns are lowercased, so str must already be lowercase. The caller in this
     * class does this. The result is false when the database is locked or closed, or when the
     * query throws.
     */
    public boolean isNameExist(SQLiteDatabase sQLiteDatabase, String str) {
        boolean z = true;
        Cursor cursor = null;
        try {
            if (!sQLiteDatabase.isDbLockedByCurrentThread() && sQLiteDatabase.isOpen()) {
                cursor = sQLiteDatabase.query("ledger", null, " lower(cus_name)=? or lower(alias_name)=? ", new String[]{str, str}, null, null, null);
            }
        } catch (Exception e) {
            AppUtils.logDebug("isNameExist error:: " + e.getMessage());
        }
        if (cursor == null || cursor.getCount() <= 0) {
            z = false;
        }
        if (cursor != null) {
            cursor.close();
        }
        return z;
    }
    public Cursor getConfig() {
        return this.readDb.query("config", new String[]{"config_key", "config_value"}, null, null, null, null, null, null);
    }
    public boolean updateCustomer(SQLiteDatabase sQLiteDatabase, ContentValues contentValues, String str) {
        return sQLiteDatabase.update("customer", contentValues, "customer_auto_id=?", new String[]{str}) > 0;
    }
    /**
     * Customers are read through sQLiteDatabase and updated through sQLiteDatabase2. Names are
     * looked up in the active company's ledger database. The result is false when nothing matched.
     */
    public boolean updateNonUpdatedNames(Context context, SQLiteDatabase sQLiteDatabase, SQLiteDatabase sQLiteDatabase2, CompanyDatabaseHelper sessionStore) {
        boolean z = false;
        SQLiteDatabase readableDatabase = DbHelper.create(context, sessionStore.getActiveCompanyDb(sQLiteDatabase)).getReadableDatabase();
        new ArrayList<>();
        ArrayList<RecordItem> nonUpdatedCustomerNames = getNonUpdatedCustomerNames(sQLiteDatabase);
        if (!(nonUpdatedCustomerNames == null || nonUpdatedCustomerNames.size() <= 0)) {
            int i = 0;
            while (i < nonUpdatedCustomerNames.size()) {
                RecordItem recordItem = nonUpdatedCustomerNames.get(i);
                AppUtils.logDebug("NON UPDATED NAME:: " + recordItem.getTitle());
                if (isNameExist(readableDatabase, recordItem.getTitle().toLowerCase())) {
                    ContentValues contentValues = new ContentValues();
                    contentValues.put("status", "1");
                    contentValues.put("update_time", AppUtils.getCurrentDateTimeStamp());
                    // result reflects the last update attempted
                    z = updateCustomer(sQLiteDatabase2, contentValues, recordItem.getSubtitle());
                }
                i++;
            }
        }
        return z;
    }
    /**
     * Each element must carry id, row_id and msg. When z is true, the matched rows are also marked
     * status "1".
     */
    public boolean updateCustomersFromJson(JSONArray jSONArray, boolean z) {
        int i = 0;
        try {
            // Only the last row's update outcome is returned. An empty array returns whatever
            // lastResult held before. A JSONException stops the loop, and rows updated before it
            // stay updated.
            while (i < jSONArray.length()) {
                JSONObject jSONObject = jSONArray.getJSONObject(i);
                ContentValues contentValues = new ContentValues();
                contentValues.put("remote_customer_id", jSONObject.getString("row_id"));
                contentValues.put("message", jSONObject.getString("msg"));
                if (z) {
                    contentValues.put("status", "1");
                }
                boolean z2 = false;
                if (this.writeDb.update("customer", contentValues, "customer_auto_id=? and guid =? and active_cid=? ", new String[]{jSONObject.getString("id"), this.guid, this.activeCid}) > 0) {
                    z2 = true;
                }
                this.lastResult = z2;
                i++;
            }
        } catch (JSONException e) {
            e.printStackTrace();
            AppUtils.logDebug(e.getMessage());
        }
        return this.lastResult;
    }
}
