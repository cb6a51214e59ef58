/*
 * Reads and writes the app's SQLite tables for users, the active company and GUID, menu-rights
 * allocations, ledgers, vouchers, routes, items, price lists and settings or config rows, and
 * turns the results into lists, JSON arrays, adapters and row objects for callers. Most reads
 * follow one pattern: check that the database is open and not locked by the current thread, query,
 * walk the cursor keeping the last (or first) value, close it, and return null or an empty list
 * when the guard fails or nothing matches. Menu-rights rows decide access: a menu_rights_menu of
 * "0" stands for every entry of that type, and any other value is a master id that is resolved to
 * a name. The recursive tree walks fill the instance lists groupNames and itemGroupNames, which
 * getCustomerList and getItemCategoryValues read straight afterwards. Settings and config writes
 * first check whether a row exists, then update it or insert a new one.
 */
package valdelix.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.widget.ArrayAdapter;

import com.valdelix.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import valdelix.AppConstants;
import valdelix.AppUtils;
import valdelix.ReminderRow;
import valdelix.model.RecordItem;

/**
 * An instance keeps its Context and its two group-name lists across calls. The recursive walks and
 * the methods that read their lists must therefore run on the same instance, one after the other,
 * because nothing here synchronises access to those lists.
 */
public class CompanyDatabaseHelper
{

    /**
     * Used by getItemNamesUnderGroup, getPriceLevelAdapter, getAllocatedGroups and
     * getLedgerCurrencyValue. Methods that take their own Context parameter use that parameter
     * instead of this field.
     */
    Context context;
    /**
     * Holds the result of the most recent write made through updateActiveGuid,
     * insertActiveCompany, saveActiveGuid, updateActiveCompanyName or updateActiveGuidValues. Each
     * of those calls overwrites it, so it reflects only the last one.
     */
    boolean updated;

    /**
     * groupNames collects the subtree names gathered by collectChildGroups for getCustomerList,
     * which resets it before each walk. itemGroupNames collects names from collectItemGroupTree
     * for getItemCategoryValues, which resets it only when some item groups are allocated. When
     * none are allocated, it keeps whatever an earlier call left in it, and it is empty on a fresh
     * instance.
     */
    ArrayList<String> groupNames, itemGroupNames;

    /**
     * Static, so all instances share it. Every constructor call replaces it with a new empty list.
     * getRightsMenuValues appends to it and returns it without clearing it first, so calling that
     * method again without creating a new instance adds the same rows a second time.
     */
    public static List<String> menuRights;

    /**
     * Read only by getCounter. This class never assigns it after this line, so it stays 0.
     */
    int counter=0;

    /**
     * Sets up the fields. Any exception is only logged, so the constructor always returns an
     * instance, with context assigned first.
     */
    public CompanyDatabaseHelper(Context context) {
        try {

            this.context=context;

            ArrayList<String> mRemoteSalesId = new ArrayList<String>();
            ArrayList<String> mRemoteSalesItemId = new ArrayList<String>();

            // Replacing the shared static list here means a new helper drops the rights gathered
            // through any earlier instance.
            menuRights = new ArrayList<>();

            List<String> mStockQueryRights = new ArrayList<>();

            // Both lists start empty so that getCustomerList and getItemCategoryValues can read
            // them even before any tree walk has run.
            groupNames = new ArrayList<>();
            itemGroupNames = new ArrayList<>();

            List<String> mMenuRights = new ArrayList<String>();
            List<String> mSearchValues = new ArrayList<String>();
            List<String> mVchType = new ArrayList<String>();
            List<String> mEntryTypeAndDate = new ArrayList<String>();
            List<String> mStockItems = new ArrayList<String>();
            List<String> mGroupNames = new ArrayList<String>();
            List<String> mGroupNamesAndMasterId = new ArrayList<String>();

            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss aa", Locale.getDefault());

        } catch (Exception mException) {
            // The exception is swallowed, so a failure in setup shows up only in the debug log.
            AppUtils.logDebug("Error at DBConfig:: "+mException.getMessage());
        }
    }

    /**
     * Returns the names of rows in "groups" for a category key. "c_group" selects primary group
     * Sundry Creditors, "d_group" selects Sundry Debtors, and "o_group" selects every other
     * primary group. The o_group list also leaves out Sales Accounts and Purchase Accounts unless
     * the company schema reports a version of 31 or more. The list is empty when the database is
     * closed or locked by this thread.
     */
    public List<String> getCategoryNames(String mCategory, SQLiteDatabase mDB) {
        List<String> mValues = new ArrayList<>();

        List<String> mLedgers = new ArrayList<>();
        // The company table is checked for a "version" column before it is read, because reading a
        // missing column would make the query fail.
        List<String> mTableAttrs = AppUtils.getTableColumnNames(mDB, "company");
        String [] mDataColumn = {"version"};

        boolean mIsTableAttributeExist = false;

        if (mTableAttrs.size() > 0) {
            for (String mValue : mTableAttrs) {
                if (mValue.equals("version")) {
                    mIsTableAttributeExist = true;
                    break;
                }
            }
        }

        // Example: a stored version of " 35 " trims to "35", matches the digits pattern and parses
        // to 35, which turns the flag on. A value such as "3a", a null value or a missing column
        // yields 0 and turns the flag off. Parsing happens only after the regex check, so a
        // non-numeric value cannot reach Integer.parseInt.
        String mData = mIsTableAttributeExist ? AppUtils.getSingleValue(mDB, "company", mDataColumn, null, null) : null;
        int mVersion = mData != null && mData.trim().matches("\\d+") ? Integer.parseInt(mData.trim()) : 0;
        // From here on the flag means "the schema is version 31 or newer", not just "the column
        // exists". Only the o_group branch reads it.
        mIsTableAttributeExist = mIsTableAttributeExist && (mVersion >= 31);

        Cursor mCursor = null;
        // Only the three category keys below assign a query, and the rows are read only inside
        // this guard.
        if (!mDB.isDbLockedByCurrentThread() && mDB.isOpen()) {
            if (mCategory.equals("c_group")) {
                mCursor = mDB.query("groups", new String[]{"name"}, "primary_group=? ", new String[]{"Sundry Creditors"}, null, null, null);
            } else if (mCategory.equals("d_group")) {
                mCursor = mDB.query("groups", new String[]{"name"}, "primary_group=? ", new String[]{"Sundry Debtors"}, null, null, null);
            } else if (mCategory.equals("o_group")) {
                if (mIsTableAttributeExist) {
                    // On version 31 or later, sales and purchase account groups count as "other"
                    // groups as well. Older schemas exclude them here.
                    mCursor = mDB.query("groups", new String[]{"name"}, "primary_group!=? and primary_group !=? ", new String[]{"Sundry Debtors", "Sundry Creditors"}, null, null, null);
                } else {
                    mCursor = mDB.query("groups", new String[]{"name"}, "primary_group!=? and primary_group !=? and primary_group !=?  and primary_group !=?  ", new String[]{"Sundry Debtors", "Sundry Creditors", "Sales Accounts", "Purchase Accounts"}, null, null, null);
                }
            }
            // Every row's first column is added in cursor order. Duplicate names are kept as they
            // come.
            if (mCursor.getCount() > 0) {
                if (mCursor.moveToFirst()) {
                    do {
                        AppUtils.logDebug("category:: " + mCategory + " value::" + mCursor.getString(0));
                        mValues.add(mCursor.getString(0));
                    } while (mCursor.moveToNext());
                }
            }
            mCursor.close();
        }

        AppUtils.logDebug("category:: " + mCategory + " size::" + mValues.size());
        return mValues;
    }

    /**
     * Searches non-cancelled vouchers dated between the two bound dates. It narrows them by the
     * search text, by voucher parent and by the user's allocated ledger groups, and returns one
     * RecordItem per voucher ordered by date. The allocated groups are read from mLedgerDB, while
     * the search itself runs on reminderDb. For example, allocated groups A and B add " AND (
     * vouchers.parent = 'A'  OR vouchers.parent = 'B' )".
     */
    public ArrayList<RecordItem> searchVouchers(SQLiteDatabase mLedgerDB, SQLiteDatabase reminderDb, String mDateFrom, String mDateTo, String mLikeString, ArrayList<String> mVchParent, ArrayList<String> mLikeValues, String mLikeCondition) {
        ArrayList<RecordItem> mValues = new ArrayList<RecordItem>();

        AppUtils.logDebug("mVchParent size:: " + mVchParent.size());
        AppUtils.logDebug("mLikeValues size:: " + mLikeValues.size());
        AppUtils.logDebug("searchValue value:: " + mLikeString);

        List<String> mParents = new ArrayList<>();

        // getAllocatedGroups returns an empty list when the user has access to all groups, and in
        // that case no parent filter is added.
        mParents = getAllocatedGroups(mLedgerDB);

        // LEFT JOINs keep vouchers that have no ledger, item or batch lines, so a search on vch_no
        // still finds them. The joins can repeat a voucher once per joined row.
        String mSql = " SELECT vouchers.vch_no, vouchers.name,vouchers.vch_date,vouchers.vch_type,vouchers.master_id,vouchers.amt FROM vouchers  LEFT JOIN voucher_ledger on voucher_ledger.master_id = vouchers.master_id LEFT JOIN voucher_items on voucher_items.master_id = vouchers.master_id LEFT JOIN voucher_item_batch on voucher_item_batch.master_id = vouchers.master_id WHERE (vouchers.vch_date BETWEEN ? and ?) AND vouchers.is_cancelled='0' ";

        // The fragments are appended in this order, after the WHERE clause and before GROUP BY.
        // Each one starts with " AND ", so none of them can be moved ahead of the base WHERE.
        mSql = mSql + buildSearchFilter(mLikeString, mLikeValues, mLikeCondition);

        mSql = mSql + buildVoucherParentFilter(mVchParent);

        if (mParents.size() > 0) {
            mSql = mSql + " AND ( ";
            for (int mCounter = 0; mCounter < mParents.size(); mCounter++) {
                // Group names are inlined as quoted literals passed through AppUtils.escapeQuotes.
                // Only the two dates are bound parameters.
                mSql = mSql + "vouchers.parent = '" + AppUtils.escapeQuotes(mParents.get(mCounter)) + "' ";
                if ((mCounter + 1) < mParents.size()) {
                    mSql = mSql + " OR ";
                }
            }
            mSql = mSql + " )";
        }

        // Grouping by master_id collapses the repeated rows produced by the joins, so each voucher
        // appears once.
        mSql = mSql + " group by vouchers.master_id ";

        mSql = mSql + " Order by vouchers.vch_date asc";

        AppUtils.logDebug("getSearchValues sql:: " + mSql);

        // Exactly two placeholders exist, both in the date range. Every other value is already
        // part of the SQL text.
        Cursor mCursor = reminderDb.rawQuery(mSql, new String[]{mDateFrom, mDateTo});

        if (mCursor.getCount() > 0) {
            if (mCursor.moveToFirst()) {
                do {
                    // The column positions follow the SELECT list: number, name, date, type,
                    // master id and amount, in that order.
                    mValues.add(new RecordItem(mCursor.getString(0), mCursor.getString(1), mCursor.getString(2), mCursor.getString(3), mCursor.getString(4), mCursor.getString(5)));
                } while (mCursor.moveToNext());
            }
        }
        mCursor.close();
        return mValues;

    }

    /**
     * Builds the voucher-parent part of the WHERE clause. An empty list still adds a condition,
     * which requires a non-empty vouc_parent. For example, ["Sales","Receipt"] gives " AND (
     * vouchers.vouc_parent = 'Sales'  OR vouchers.vouc_parent = 'Receipt'  ) ".
     */
    private String buildVoucherParentFilter(ArrayList<String> voucherParents) {
        StringBuilder query = new StringBuilder();

        if (voucherParents.isEmpty()) {
            query.append(" AND vouchers.vouc_parent != '' ");
        } else {
            query.append(" AND ( ");
            for (int counter = 0; counter < voucherParents.size(); counter++) {
                query.append("vouchers.vouc_parent = '" + AppUtils.escapeQuotes(voucherParents.get(counter)) + "' ");
                if ((counter + 1) < voucherParents.size()) {
                    query.append(" OR ");
                }
            }
            query.append(" ) ");
        }
        return query.toString();
    }

    /**
     * Builds the search-text part of the WHERE clause. When likeValues names columns, the text is
     * compared against each of them, joined by OR. Otherwise it is compared against the ledger
     * name, item name, batch name and voucher number. For example, "ab" with ["vouchers.vch_no"]
     * in "containing" mode gives ` AND ( "vouchers"."vch_no" like '%ab%'  ) `.
     */
    private String buildSearchFilter(String likeString, ArrayList<String> likeValues, String likeCondition) {
        StringBuilder query = new StringBuilder();
        // Only the exact string "containing" selects LIKE with wildcards on both sides. Any other
        // value, including a different letter case, selects an exact match.
        boolean isLikeCondition = likeCondition.equals("containing");

        if (likeValues.size() > 0) {
            query.append(" AND ( ");
            for (int counter = 0; counter < likeValues.size(); counter++) {
                // Column names come from the caller, so each one is quoted as an identifier
                // instead of being inserted as raw text.
                String column = quoteColumnName(likeValues.get(counter));
                query.append(isLikeCondition ? (column + " like '%" + AppUtils.escapeQuotes(likeString) + "%' ") : (column + " = '" + AppUtils.escapeQuotes(likeString) + "' "));
                if ((counter + 1) < likeValues.size()) {
                    query.append(" OR ");
                }
            }
            query.append(" ) ");
        } else {
            // Without a column list, the same escaped text is inserted four times. An empty search
            // string in "containing" mode becomes LIKE '%%', which matches any non-null value.
            query.append(isLikeCondition ? (" AND  (voucher_ledger.l_name like '%" + AppUtils.escapeQuotes(likeString) + "%' or voucher_items.item_name like '%" + AppUtils.escapeQuotes(likeString) + "%' or  voucher_item_batch.batch_name like '%" + AppUtils.escapeQuotes(likeString) + "%' or vouchers.vch_no like '%" + AppUtils.escapeQuotes(likeString) + "%')") : (" AND  (voucher_ledger.l_name = '" + AppUtils.escapeQuotes(likeString) + "' or voucher_items.item_name = '" + AppUtils.escapeQuotes(likeString) + "' or  voucher_item_batch.batch_name = '" + AppUtils.escapeQuotes(likeString) + "' or vouchers.vch_no = '" + AppUtils.escapeQuotes(likeString) + "')"));
        }
        return query.toString();
    }

    /**
     * Quotes a dotted column reference as SQL identifiers. Each dot-separated part is trimmed, any
     * double quote inside it is doubled, and the part is wrapped in double quotes. For example,
     * "voucher_items. item_name" gives "voucher_items"."item_name". The -1 limit keeps empty
     * trailing parts, so "x." gives "x"."".
     */
    private String quoteColumnName(String column) {
        String[] parts = column.split("\\.", -1);
        StringBuilder quoted = new StringBuilder();
        for (int counter = 0; counter < parts.length; counter++) {
            if (counter > 0) {
                quoted.append('.');
            }
            quoted.append('"').append(parts[counter].trim().replace("\"", "\"\"")).append('"');
        }
        return quoted.toString();
    }

    /**
     * Overwrites guid and active_cid on every row of active_guid, because there is no WHERE
     * clause. It returns true only when at least one row changed. On an empty table nothing is
     * inserted and the result is false.
     */
    public boolean updateActiveGuid(SQLiteDatabase db, String mGUID, String mCompanyId) {
        ContentValues cv = new ContentValues();
        cv.put("guid", mGUID);
        cv.put("active_cid", mCompanyId);
        updated = db.update("active_guid", cv,
                null, null) > 0;
        return updated;
    }

    /**
     * Always returns null.
     */
    public Cursor stubCursorB() {
        return null;
    }

    /**
     * Returns the stored value for a settings key under the current GUID, active company name and
     * active cid, all looked up from mDB. When several rows match, the last non-null value wins.
     * Any failure, including one of the lookups returning null, ends in the catch and gives null.
     */
    public String getSettingsValue(SQLiteDatabase mDB, SQLiteDatabase db, String cKey) {
        String value = null;
        try {
            if (!mDB.isDbLockedByCurrentThread() && mDB.isOpen()) {
                // The three lookups run before the query is built, and each one opens and closes
                // its own cursor on mDB. Android's query rejects a null bind value, so a missing
                // GUID, name or cid throws here instead of matching nothing.
                Cursor cursor = mDB.query("settings_config", new String[]{"config_value"}, "config_key=? and guid=? and company_name=? and active_cid=? ", new String[]{cKey, getGuidValue(mDB), getActiveCompanyName(mDB), getActiveCidForDb(mDB, db)}, null, null, null);
                if (cursor.getCount() > 0) {
                    if (cursor.moveToFirst()) {
                        do {
                            if (cursor.getString(0) != null) {
                                value = cursor.getString(0);
                                AppUtils.logDebug("getSettingsValue ? " + value);
                            }
                        } while (cursor.moveToNext());
                    }
                }
                cursor.close();
            }
        } catch (Exception ex) {
            AppUtils.logDebug("getSettingsValue issue? " + ex.getMessage());
        }
        return value;
    }

    /**
     * Always returns null.
     */
    public Cursor stubCursorC() {
        return null;
    }

    /**
     * Returns the last user_email row. If getUserEmailCursor returned no cursor, the resulting
     * exception lands in the catch and the result is null.
     */
    public String getUserEmailValue(SQLiteDatabase db) {
        String strEmail = null;
        try {
            Cursor cursor = getUserEmailCursor(db);
            if (cursor.getCount() > 0) {
                if (cursor.moveToFirst()) {
                    do {
                        strEmail = cursor.getString(0);
                    } while (cursor.moveToNext());
                }
            }
            cursor.close();
        } catch (Exception ex) {
            AppUtils.logDebug("getUserEmailValue error:: " + ex.getMessage());
        }

        return strEmail;
    }

    /**
     * Always returns null.
     */
    public Cursor stubCursorD() {
        return null;
    }

    /**
     * Returns cus_group for the ledger with this master_id. When several rows match, the last one
     * wins. The result is null when nothing matches, the guard fails or the query throws.
     */
    public String getUserGroup(String mMasterID, SQLiteDatabase mDB) {

        String groupName = null;

        try {

            if (!mDB.isDbLockedByCurrentThread() && mDB.isOpen()) {
                Cursor cursor = mDB.query("ledger", new String[]{"cus_group"}, "master_id=?", new String[]{mMasterID}, null, null, null);
                if (cursor.getCount() > 0) {
                    if (cursor.moveToFirst()) {
                        do {
                            groupName = cursor.getString(0);
                        } while (cursor.moveToNext());
                    }
                }
                cursor.close();
            }

        } catch (Exception ex) {
            AppUtils.logDebug("getUserGroup error:: " + ex.getMessage());
        }
        return groupName;
    }

    /**
     * Collects every menu_rights_menu of type "route" into a JSON array, exactly as stored, so a
     * "0" entry is included as a value. Unlike most readers here, there is no open or lock check.
     */
    public JSONArray getAllocatedRoutes(SQLiteDatabase db) {

        JSONArray mCities = new JSONArray();
        Cursor cursor = db.query("menu_rights", new String[]{"menu_rights_menu"}, "menu_rights_type=?", new String[]{"route"}, null, null, null);
        if (cursor.getCount() > 0) {
            if (cursor.moveToFirst()) {
                do {
                    String value = cursor.getString(0);
                    mCities.put(value);
                } while (cursor.moveToNext());
            }
        }
        cursor.close();
        AppUtils.logDebug("Allocated cities : " + mCities.toString());
        return mCities;
    }

    /**
     * Looks up customer_group for a customer auto id within one company. When rows repeat, the
     * last one wins. The error log reuses the getUserGroup label.
     */
    public String getCustomerGroup(String mCustomerAutoId, SQLiteDatabase db, String mActiveCompanyID) {

        String groupName = null;

        try {

            if (!db.isDbLockedByCurrentThread() && db.isOpen()) {
                Cursor cursor = db.query("customer", new String[]{"customer_group"}, "customer_auto_id=? and active_cid=? ", new String[]{mCustomerAutoId, mActiveCompanyID}, null, null, null);
                if (cursor.getCount() > 0) {
                    if (cursor.moveToFirst()) {
                        do {
                            groupName = cursor.getString(0);
                        } while (cursor.moveToNext());
                    }
                }
                cursor.close();
            }

        } catch (Exception ex) {
            AppUtils.logDebug("getUserGroup error:: " + ex.getMessage());
        }
        return groupName;
    }

    /**
     * Lists the item groups the user may see. If the first item_group right read is "0", every
     * item group with a non-empty parent is returned. Otherwise each right is a master id resolved
     * to an item_group name on mCompanyDb, and ids with no name are skipped. For example, rights
     * "12" and "15" return those two names, and no rights return an empty list.
     */
    public List<String> getAllocatedItemGroups(SQLiteDatabase mCompanyDb, SQLiteDatabase mLedgerDb) {

        List<String> itemGroups = new ArrayList<>();
        List<String> allowedNames = new ArrayList<>();

        int mCount = 0;

        try {
            if (!mLedgerDb.isDbLockedByCurrentThread() && mLedgerDb.isOpen()) {
                Cursor cursor = mLedgerDb.query("menu_rights", new String[]{"menu_rights_menu", "menu_rights_type"}, "menu_rights_type=?", new String[]{"item_group"}, null, null, null);
                if (cursor.getCount() > 0) {
                    if (cursor.moveToFirst()) {
                        do {
                            // A "0" row stops the loop and switches to "all groups". Any names
                            // collected from rows before it are discarded, because only the mCount
                            // == 1 branch runs afterwards.
                            if (cursor.getString(0).equals("0")) {
                                mCount = 1;
                                break;
                            } else {
                                mCount = 2;
                            }
                            String value = getMasterName(mCompanyDb, cursor.getString(0), "item_group");
                            if (value != null) {
                                allowedNames.add(value);
                            }
                        } while (cursor.moveToNext());
                    }
                }
                cursor.close();
            }

            // mCount stays 0 when there are no rights rows or the guard failed, and then neither
            // branch adds anything.
            if (mCount == 1) {
                List<String> mNames = getItemGroupNames(mCompanyDb);
                if (mNames.size() > 0) {
                    itemGroups.addAll(mNames);
                }
            } else if (mCount == 2) {
                itemGroups.addAll(allowedNames);
            }
        } catch (Exception e) {
            e.printStackTrace();
            AppUtils.logDebug("checkUserRightsGroup error:: " + e.getMessage());
        }

        return itemGroups;
    }

    /**
     * Returns user_mobile from the first row of user_details, or null when the table is empty.
     * There is no open or lock check.
     */
    public String getUserMobile(SQLiteDatabase db) {
        String mobile_no = null;
        Cursor cursor = db.query("user_details", new String[]{"user_mobile"}, null, null, null, null, null);
        if (cursor.getCount() > 0) {
            if (cursor.moveToFirst()) {
                return cursor.getString(0);
            }
        }
        cursor.close();
        return mobile_no;
    }

    /**
     * Returns the distinct route ids stored for one company and GUID. The bind order is company
     * id, then GUID, matching the order of the placeholders.
     */
    public JSONArray getRouteIds(SQLiteDatabase db, String mCompanyId, String mGUID) {

        JSONArray mIds = new JSONArray();

        Cursor cursor = db.rawQuery("SELECT DISTINCT route_id FROM route_info WHERE  active_cid=? AND  guid=? ", new String[]{mCompanyId, mGUID});
        if (cursor.getCount() > 0) {
            if (cursor.moveToFirst()) {
                do {
                    mIds.put(cursor.getString(0));
                } while (cursor.moveToNext());
            }
        }
        cursor.close();
        return mIds;
    }

    /**
     * Returns an open cursor over user_name. The caller must close it. It is null when the
     * database is closed, locked by this thread or the query throws.
     */
    public Cursor getUserNameCursor(SQLiteDatabase db) {

        Cursor cursor = null;

        try {
            if (!db.isDbLockedByCurrentThread() && db.isOpen()) {
                cursor = db.query("user_details", new String[]{"user_name"}, null, null, null, null, null);
            }
        } catch (Exception ex) {
            AppUtils.logDebug("getUserName error:: " + ex.getMessage());
        }

        return cursor;
    }

    /**
     * Collects every menu_rights_menu of type "user", as stored, into a JSON array.
     */
    public JSONArray getAllocatedUsers(SQLiteDatabase db) {
        JSONArray users = new JSONArray();
        Cursor cursor = db.query("menu_rights", new String[]{"menu_rights_menu"}, "menu_rights_type=?", new String[]{"user"}, null, null, null);
        if (cursor.getCount() > 0) {
            if (cursor.moveToFirst()) {
                do {
                    String value = cursor.getString(0);
                    users.put(value);
                } while (cursor.moveToNext());
            }
        }
        cursor.close();
        return users;
    }

    /**
     * Returns the first user_name or null. There is no catch here, unlike getUserEmailValue, so a
     * null cursor from a failed guard surfaces to the caller as an exception.
     */
    public String getUserName(SQLiteDatabase db) {
        String name = null;
        Cursor cursor = getUserNameCursor(db);
        if (cursor.getCount() > 0) {
            if (cursor.moveToFirst()) {
                name = cursor.getString(0);
            }
        }
        cursor.close();
        return name;
    }

    /**
     * Returns the starting year of the books from last_sync. A value containing "-" keeps the part
     * before the first dash, so "2019-04-01" gives "2019", and a value with no dash is returned
     * unchanged. With several rows the last one wins, an empty table gives "2017", and a failed
     * guard gives null.
     */
    public String getBookFrom(SQLiteDatabase db) {
        String fromYear = null;

        if (!db.isDbLockedByCurrentThread() && db.isOpen()) {
            Cursor cursor = db.query("last_sync", new String[]{"books_from"}, null, null, null, null, null);
            if (cursor.getCount() > 0) {
                if (cursor.moveToFirst()) {
                    do {
                        AppUtils.logDebug("getBookFrom:: cursor value:: " + cursor.getString(0));
                        fromYear = cursor.getString(0).contains("-") ? cursor.getString(0).split("-")[0] : cursor.getString(0);
                    } while (cursor.moveToNext());
                }
            } else {
                fromYear = "2017";
            }
            cursor.close();
        }

        AppUtils.logDebug("final getBookFrom value:: " + fromYear);
        return fromYear;
    }

    /**
     * Returns the last user_role from user_details. The result is null when the table is empty,
     * the guard fails or the query throws.
     */
    public String getUserRole(SQLiteDatabase mDb) {
        String strRole = null;
        try {

            if (!mDb.isDbLockedByCurrentThread() && mDb.isOpen()) {

                Cursor mCursor = mDb.query("user_details", new String[]{"user_role"}, null, null, null, null, null);
                if (mCursor.getCount() > 0) {
                    if (mCursor.moveToFirst()) {
                        do {
                            strRole = mCursor.getString(0);
                        } while (mCursor.moveToNext());
                    }
                }

                mCursor.close();
            }
        } catch (Exception ex) {
            AppUtils.logDebug("getUserRole error:: " + ex.getMessage());
        }
        return strRole;
    }

    /**
     * Lists customers, dealers or routes for the active company and GUID. "customer" and "dealer"
     * read customer rows with that lower-cased type, and any other type reads distinct named
     * routes from route_info. A filter on strId is added unless strRouteId equals "all" in any
     * case or strId is "0". Each row carries the date of today's last activity, and customer and
     * dealer rows also carry a JSON block of contact details.
     */
    public ArrayList<RecordItem> getCityRouteChildValues(SQLiteDatabase db, String type, String mCompanyId, String mGUID, String strId, String strRouteId) {

        ArrayList<RecordItem> mValues = new ArrayList<>();

        String mSql = null;

        String strName = null;
        String strMasterID = null;
        String strLastDate = null;

        if (type.equals("customer")) {
            mSql = "SELECT cus_name,remote_customer_id,latitude,longitude,email,add_1,add_2,add_3,mobile_no,route_id,message,gst_no from customer where active_cid=? and guid=? and lower(type)='customer'  ";
            // For customers and dealers the filter is on route_id. For routes it is on parent_id.
            if (!strRouteId.toLowerCase().equals("all") && !strId.equals("0")) {
                mSql = mSql + " and route_id=? ";
            }
        } else if (type.equals("dealer")) {
            mSql = "SELECT cus_name,remote_customer_id,latitude,longitude,email,add_1,add_2,add_3,mobile_no,route_id,message,gst_no from customer where active_cid=? and guid=? and lower(type)='dealer'  ";
            if (!strRouteId.toLowerCase().equals("all") && !strId.equals("0")) {
                mSql = mSql + " and route_id=? ";
            }
        } else {
            mSql = "SELECT DISTINCT route_name,route_id,parent_id from route_info where active_cid=? and guid=? and route_name!='' and  route_id!='' ";
            if (!strRouteId.toLowerCase().equals("all") && !strId.equals("0")) {
                mSql = mSql + " and parent_id=?  ";
            }
        }
        AppUtils.logDebug("getCityRouteChildValues  sql:: " + mSql);

        Cursor cursor = null;
        // This condition must stay identical to the three above, because it decides whether strId
        // is bound. If they differed, the number of "?" marks would not match the number of
        // arguments. For example, strRouteId "5" with strId "5" adds the clause and binds "5",
        // while "ALL" binds only company and GUID.
        if (!strRouteId.toLowerCase().equals("all") && !strId.equals("0")) {
            cursor = db.rawQuery(mSql, new String[]{mCompanyId, mGUID, strId});
        } else {
            cursor = db.rawQuery(mSql, new String[]{mCompanyId, mGUID});
        }

        if (cursor.getCount() > 0) {
            if (cursor.moveToFirst()) {
                do {
                    try {

                        JSONObject mCustomerData = new JSONObject();

                        // Route rows get an empty JSON object, because their columns do not
                        // include these fields.
                        if (type.equals("customer") || type.equals("dealer")) {
                            mCustomerData.put("name", cursor.getString(0));
                            mCustomerData.put("lat", cursor.getString(2));
                            mCustomerData.put("long", cursor.getString(3));
                            mCustomerData.put("email", cursor.getString(4));
                            mCustomerData.put("address_1", cursor.getString(5));
                            mCustomerData.put("address_2", cursor.getString(6));
                            mCustomerData.put("address_3", cursor.getString(7));
                            mCustomerData.put("mobile", cursor.getString(8));
                            mCustomerData.put("parent_id", cursor.getString(9));
                            mCustomerData.put("product", cursor.getString(10));
                            mCustomerData.put("gst_no", cursor.getString(11));
                        }

                        strName = cursor.getString(0);
                        strMasterID = cursor.getString(1);
                        // Customers and dealers are matched by name (column 0), and routes by
                        // route_id (column 1). strId is passed on as the route filter for the
                        // fallback lookup.
                        strLastDate = getLastTransDate(db, type, cursor.getString(0), cursor.getString(1), strId);
                        // The parent is the customer's route_id (column 9), or the route's
                        // parent_id (column 2) for route rows.
                        String strParentId = type.equals("customer") || type.equals("dealer") ? cursor.getString(9) : cursor.getString(2);

                        String mCustomer = mCustomerData.toString();
                        mValues.add(new RecordItem(strName, strMasterID, strLastDate, null, null, strParentId, mCustomer, null));

                    } catch (Exception e) {
                    }

                } while (cursor.moveToNext());
            }
        }

        cursor.close();
        return mValues;
    }

    /**
     * For "customer", this finds the parent of route strId and lists every named route sharing
     * that parent, sorted by name. For any other type, it lists the distinct parents, sorted by
     * name and limited to one when isFromOrders is set.
     */
    public ArrayList<RecordItem> getRouteParentValues(SQLiteDatabase db, String type, String mCompanyId, String mGUID, String strId, boolean isFromOrders) {
        ArrayList<RecordItem> mValues = new ArrayList<>();

        String mParentID = null;
        String mSql = null;
        String strName = null;
        String strMasterID = null;
        if (type.equals("customer")) {
            // This lookup runs only for "customer". The other branch leaves mParentID null.
            mParentID = AppUtils.getSingleValue(db, "route_info", new String[]{"parent_id"}, "route_id=?", new String[]{strId});
            mSql = "SELECT DISTINCT route_name,route_id from route_info where active_cid=? and guid=? and route_name!='' and  route_id!=''  AND parent_id=? order by route_name asc";
        } else {
            mSql = "select DISTINCT parent_name,parent_id from route_info where active_cid=? and guid=?    order by parent_name asc ";
            if (isFromOrders) {
                mSql = mSql + " LIMIT 1 ";
            }
        }
        // String.valueOf on a null reference yields the text "null". If route strId has no parent,
        // the query therefore looks for parent_id equal to that literal word.
        Cursor cursor = type.equals("customer") ? db.rawQuery(mSql, new String[]{mCompanyId, mGUID, String.valueOf(mParentID)}) : db.rawQuery(mSql, new String[]{mCompanyId, mGUID});
        if (cursor.getCount() > 0) {
            if (cursor.moveToFirst()) {
                do {
                    strName = cursor.getString(0);
                    strMasterID = cursor.getString(1);
                    mValues.add(new RecordItem(strName, strMasterID));
                } while (cursor.moveToNext());
            }
        }
        cursor.close();
        return mValues;
    }

    /**
     * Builds a plain list adapter of voucher type names under a parent, compared without regard to
     * case. When the voucher_type table has a reserved_name column, that column is matched.
     * Otherwise the parent column is matched. The adapter uses the Context argument, not the
     * field.
     */
    public ArrayAdapter<String> getVoucherTypeAdapter(SQLiteDatabase db, String parent, Context context) {
        List<String> lst = new ArrayList<>();
        Cursor cursor;
        List<String> mTableAttrs = AppUtils.getTableColumnNames(db, "voucher_type");
        boolean mIsTableAttributeExist = false;
        for (int counter = 0; counter < mTableAttrs.size(); counter++) {
            if (mTableAttrs.get(counter).equals("reserved_name")) {
                mIsTableAttributeExist = true;
                break;
            }
        }

        AppUtils.logDebug("getVoucherTypes IS RESERVED COLUMN EXISTS:: " + mIsTableAttributeExist);

        if (mIsTableAttributeExist) {
            // Both sides are lower-cased, so a parent of "Sales" matches a stored "SALES".
            cursor = db.query("voucher_type", new String[]{"name"}, "lower(reserved_name) =?", new String[]{parent.toLowerCase()}, null, null, null, null);
        } else {
            cursor = db.query("voucher_type", new String[]{"name"}, "lower(parent) =?", new String[]{parent.toLowerCase()}, null, null, null, null);
        }
        if (cursor.getCount() > 0) {
            if (cursor.moveToFirst()) {
                do {
                    lst.add(cursor.getString(0));
                } while (cursor.moveToNext());
            }
        }
        cursor.close();
        return new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, lst);
    }

    /**
     * Reads the column named by value from the company table and returns the last row's text
     * unchanged, with no splitting on "-" as getBookFrom does. An empty table gives "2017", and a
     * failed guard gives null. The column name is passed to the query as given.
     */
    public String getCompaniesBookFrom(SQLiteDatabase db, String value) {

        String fromYear = null;

        if (!db.isDbLockedByCurrentThread() && db.isOpen()) {
            String [] mValueArr = {value};

            Cursor cursor = db.query("company", mValueArr, null, null, null, null, null);
            if (cursor.getCount() > 0) {
                if (cursor.moveToFirst()) {
                    do {
                        AppUtils.logDebug("getCompaniesBookFrom:: cursor value:: " + cursor.getString(0));
                        fromYear = cursor.getString(0);
                    } while (cursor.moveToNext());
                }
            } else {
                fromYear = "2017";
            }
            cursor.close();
        }

        AppUtils.logDebug("final getCompaniesBookFrom value:: " + fromYear);
        return fromYear;
    }

    /**
     * Turns one ledger row into labelled rows for display. mLedgerType "debtors", "creditors" or
     * "both" restricts the primary group. The row for "Mobile" falls back to the phone number, and
     * latitude and longitude rows are added when the schema has them. The result is empty when no
     * ledger matches.
     */
    public ArrayList<ReminderRow> getLedgerDetails(SQLiteDatabase reminderDb, String mMasterId, String mLedgerType) {
        ArrayList<ReminderRow> returnList = new ArrayList<>();

        boolean mHasLedgerLocation = false;

        // Only usr_lat is checked, and its presence is taken to mean that usr_long is also
        // available for columns 11 and 12.
        mHasLedgerLocation = hasLedgerLocationColumn(reminderDb);

        String mSql = null;

        if (mLedgerType.equals("debtors")) {
            mSql = mHasLedgerLocation ? "select cus_name,cus_group,address,gst_no,mobile_no,email,closing_balance,credit_limit,credit_days,last_trans_date,phone_no,usr_lat,usr_long from ledger where primary_group='Sundry Debtors' and master_id= ? " : "select cus_name,cus_group,address,gst_no,mobile_no,email,closing_balance,credit_limit,credit_days,last_trans_date,phone_no from ledger where primary_group='Sundry Debtors' and master_id= ? ";
        } else if (mLedgerType.equals("creditors")) {
            mSql = mHasLedgerLocation ? "select cus_name,cus_group,address,gst_no,mobile_no,email,closing_balance,credit_limit,credit_days,last_trans_date,phone_no,usr_lat,usr_long from ledger where primary_group='Sundry Creditors' and master_id= ? " : "select cus_name,cus_group,address,gst_no,mobile_no,email,closing_balance,credit_limit,credit_days,last_trans_date,phone_no from ledger where primary_group='Sundry Creditors' and master_id= ? ";
        } else if (mLedgerType.equals("both")) {
            mSql = mHasLedgerLocation ? "select cus_name,cus_group,address,gst_no,mobile_no,email,closing_balance,credit_limit,credit_days,last_trans_date,phone_no,usr_lat,usr_long from ledger where ( primary_group='Sundry Creditors'  OR primary_group='Sundry Debtors' ) and master_id= ? " : "select cus_name,cus_group,address,gst_no,mobile_no,email,closing_balance,credit_limit,credit_days,last_trans_date,phone_no from ledger where ( primary_group='Sundry Creditors'  OR primary_group='Sundry Debtors' ) and master_id= ? ";
        }

        Cursor mCursor = reminderDb.rawQuery(mSql, new String[]{mMasterId});

        if (mCursor != null) {
            if (mCursor.getCount() > 0) {
                if (mCursor.moveToFirst()) {
                    do {
                        // Column positions follow the SELECT: 4 is mobile_no and 10 is phone_no.
                        // Both query variants share the first eleven columns.
                        String mMobileNo = mCursor.getString(4);
                        String mPhoneNo = mCursor.getString(10);
                        // Fall back to the phone number when no mobile number is stored
                        String mPrimaryMobileNo = mMobileNo;
                        if (mMobileNo == null || mMobileNo.equals("")) {
                            // Example: mobile "" with phone "0471" shows "0471". A null or empty
                            // value in both gives null for the Mobile row.
                            mPrimaryMobileNo = mPhoneNo != null && !mPhoneNo.equals("") ? mPhoneNo : null;
                        }

                        // The rows are added in a fixed label order that differs from the column
                        // order. For example, Address comes from column 2 but is added fifth.
                        returnList.add(new ReminderRow("Name", R.drawable.ic_info_name, mCursor.getString(0)));
                        returnList.add(new ReminderRow("Group", R.drawable.ic_info_group, mCursor.getString(1)));
                        returnList.add(new ReminderRow("Mobile", R.drawable.ic_info_mobile, mPrimaryMobileNo));
                        returnList.add(new ReminderRow("Email", R.drawable.ic_info_email, mCursor.getString(5)));
                        returnList.add(new ReminderRow("Address", R.drawable.ic_info_address, mCursor.getString(2)));
                        returnList.add(new ReminderRow("GST No", R.drawable.ic_info_gst, mCursor.getString(3)));
                        returnList.add(new ReminderRow("Credit Days", R.drawable.ic_info_days, mCursor.getString(8)));
                        returnList.add(new ReminderRow("Credit Limit", R.drawable.ic_info_balance, mCursor.getString(7)));
                        returnList.add(new ReminderRow("Last Transaction Date", R.drawable.ic_info_days, mCursor.getString(9)));
                        returnList.add(new ReminderRow("Closing Balance", R.drawable.ic_info_balance, mCursor.getString(6)));
                        if (mHasLedgerLocation) {
                            String mLat = "0";
                            String mLong = "0";
                            // A null, an empty string or the literal text "null" becomes "0". For
                            // example, a stored "null" latitude shows as "0".
                            mLat = mCursor.getString(11) != null && !mCursor.getString(11).equals("null") && !mCursor.getString(11).equals("") ? mCursor.getString(11) : "0";
                            mLong = mCursor.getString(12) != null && !mCursor.getString(12).equals("null") && !mCursor.getString(12).equals("") ? mCursor.getString(12) : "0";

                            returnList.add(new ReminderRow("lat", R.drawable.pin_location, mLat));
                            returnList.add(new ReminderRow("long", R.drawable.pin_location, mLong));
                        }

                    } while (mCursor.moveToNext());
                }
            }
        }
        mCursor.close();
        return returnList;
    }

    /**
     * Returns the raw company_accessible_rights text from the last user_details row.
     * isMenuRightAllowed parses it as a JSON array.
     */
    public String getCompanyAccessibleRights(SQLiteDatabase db) {
        String json = null;

        Cursor cursor = db.query("user_details", new String[]{"company_accessible_rights"}, null, null, null, null, null);
        if (cursor.getCount() > 0) {
            if (cursor.moveToFirst()) {
                do {
                    json = cursor.getString(0);
                } while (cursor.moveToNext());
            }
        }
        cursor.close();
        return json;
    }

    /**
     * Always returns null.
     */
    public String stubStringM0() {
        return null;
    }

    /**
     * Returns every menu_rights row as a JSON object with "menu" and "type" keys, in cursor order.
     * A row whose object fails to build is skipped.
     */
    public JSONArray getCompanyMenuRights(SQLiteDatabase db) {
        JSONArray mMenuRights = new JSONArray();
        Cursor cursor = db.query("menu_rights", new String[]{"menu_rights_menu", "menu_rights_type"}, null, null, null, null, null);
        AppUtils.logDebug("getCompanyMenuRights count:: " + cursor.getCount());
        if (cursor.getCount() > 0) {
            if (cursor.moveToFirst()) {
                do {
                    try {
                        JSONObject mObj = new JSONObject();
                        mObj.put("menu", cursor.getString(0));
                        mObj.put("type", cursor.getString(1));
                        mMenuRights.put(mObj);
                    } catch (Exception e) {

                    }
                } while (cursor.moveToNext());
            }
        }
        cursor.close();
        return mMenuRights;
    }

    /**
     * Returns key and value pairs of type ACCOUNT_SETTINGS for one GUID and company. The columns
     * are located by name with getColumnIndex, so the table's column order does not matter. A null
     * cursor gives an empty list.
     */
    public ArrayList<RecordItem> getAccountSettings(SQLiteDatabase db, String mGUID, String mActiveCidValue) {
        ArrayList<RecordItem> settings = new ArrayList<>();
        Cursor cursor = db.query("settings_config", null, "type=? and guid = ? AND active_cid = ?", new String[]{"ACCOUNT_SETTINGS",mGUID,mActiveCidValue}, null, null, null, null);
        if (cursor != null && cursor.getCount() > 0) {
            if (cursor.moveToFirst()) {
                do {
                    AppUtils.logDebug("get_settings_config ckey::: " + cursor.getString(cursor.getColumnIndex("config_key")) );
                    settings.add(new RecordItem(cursor.getString(cursor.getColumnIndex("config_key")), cursor.getString(cursor.getColumnIndex("config_value"))));
                } while (cursor.moveToNext());
            }
        }
        if (cursor != null) {
            cursor.close();
        }
        return settings;
    }

    /**
     * Returns a config value for a key, GUID, company and access date. Missing rows and null
     * values both become "0". For example, a key saved yesterday but not today returns "0" for
     * today's date. With several rows the last one wins.
     */
    public String getConfigValueOrZero(SQLiteDatabase db, String mGUID, String mActiveCompanyId, String mFilterDateNum, String cKey) {
        String value = null;

        Cursor cursor = db.rawQuery("SELECT config_value FROM config WHERE  config_key=? AND guid =? AND active_cid=? AND access_date=? ", new String[]{cKey, mGUID, mActiveCompanyId, mFilterDateNum});
        if (cursor.getCount() > 0) {
            if (cursor.moveToFirst()) {
                do {
                    value = cursor.getString(0);
                } while (cursor.moveToNext());
            }
        }
        cursor.close();
        return value == null ? "0" : value;
    }

    /**
     * Always returns false, whatever the arguments.
     */
    public boolean isUnsupported(String mFeaturesBehavior, int mPosition, String value) {
        return false;
    }

    /**
     * Returns the closing balance for a ledger name. A null or empty stored value gives "0", no
     * matching ledger gives null, and a closed or locked database keeps the default "0". With
     * several rows the last one wins.
     */
    public String getClosingBalance(SQLiteDatabase mLedgerDB, String mLedgerName) {
        String mClosingBalance = "0";
        if (!mLedgerDB.isDbLockedByCurrentThread() && mLedgerDB.isOpen()) {
            String mSql = "SELECT closing_balance as amt FROM ledger  where  cus_name=? ";
            Cursor cursor = mLedgerDB.rawQuery(mSql, new String[]{mLedgerName});
            if (cursor.getCount() > 0) {
                if (cursor.moveToFirst()) {
                    do {
                        String value = cursor.getString(0);
                        mClosingBalance = value != null && !value.equals("") ? cursor.getString(0) : "0";
                    } while (cursor.moveToNext());
                }
            } else {
                mClosingBalance = null;
            }
            cursor.close();
        }

        return mClosingBalance;
    }

    /**
     * True when active_company has at least one row.
     */
    public boolean hasActiveCompany(SQLiteDatabase db) {

        boolean isHasActiveCompany = false;

        Cursor cursor = db.query("active_company", null, null, null, null, null, null);
        if (cursor.getCount() > 0) {

            isHasActiveCompany = true;
        }
        cursor.close();
        return isHasActiveCompany;
    }

    /**
     * Builds "name,add_1,add_2,add_3" with the mobile number on a second line, leaving out empty
     * parts. For example, name "N", empty add_1, add_2 "L2", null add_3 and mobile "M" give
     * "N,L2\nM". It returns null when no customer row matches.
     */
    public String getCustomerAddress(String mGUID, String mActiveCompanyID, SQLiteDatabase db, String name) {
        String add = null;

        String mName = null;
        String mAdd1 = null;
        String mAdd2 = null;
        String mAdd3 = null;
        String mMobile = null;

        StringBuilder str = new StringBuilder();

        Cursor cursor = db.query("customer", new String[]{"cus_name", "add_1", "add_2", "add_3", "mobile_no"}, "guid=? and active_cid=? AND  cus_name=?", new String[]{mGUID, mActiveCompanyID, name}, null, null, null);

        if (cursor != null && cursor.getCount() > 0) {
            if (cursor.moveToFirst()) {
                do {
                    // A single space marks a missing field, so a stored value of exactly " " is
                    // also treated as missing.
                    mName = cursor.getString(0) != null && !cursor.getString(0).equals("") ? cursor.getString(0) : " ";
                    mAdd1 = cursor.getString(1) != null && !cursor.getString(1).equals("") ? cursor.getString(1) : " ";
                    mAdd2 = cursor.getString(2) != null && !cursor.getString(2).equals("") ? cursor.getString(2) : " ";
                    mAdd3 = cursor.getString(3) != null && !cursor.getString(3).equals("") ? cursor.getString(3) : " ";
                    mMobile = cursor.getString(4) != null && !cursor.getString(4).equals("") ? cursor.getString(4) : " ";

                    // The comma is written before each address part, so a missing name with add_1
                    // present makes the text start with ",".
                    if (!mName.equals(" ")) {
                        str.append(mName);
                    }
                    if (!mAdd1.equals(" ")) {
                        str.append(",");
                        str.append(mAdd1);
                    }
                    if (!mAdd2.equals(" ")) {
                        str.append(",");
                        str.append(mAdd2);
                    }
                    if (!mAdd3.equals(" ")) {
                        str.append(",");
                        str.append(mAdd3);
                    }
                    if (!mMobile.equals(" ")) {
                        str.append("\n");
                        str.append(mMobile);
                    }
                    // The builder is not cleared between rows. If several customers share the
                    // name, each row is appended to the earlier ones and the combined text is
                    // returned.
                    add = str.toString();
                } while (cursor.moveToNext());
            }
        }

        cursor.close();
        return add;
    }

    /**
     * True when the first item_group right is "0", and false when it is any other id. No rights
     * rows, a closed or locked database, or an exception also give true.
     */
    public boolean isAllItemGroupAllocated(SQLiteDatabase db) {
        try {
            if (!db.isDbLockedByCurrentThread() && db.isOpen()) {
                Cursor cursor = db.query("menu_rights", new String[]{"menu_rights_menu", "menu_rights_type"}, "menu_rights_type=?", new String[]{"item_group"}, null, null, null);
                if (cursor.getCount() > 0 && cursor.moveToFirst()) {
                    return cursor.getString(0).equals("0") ? true : false;
                }
                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            AppUtils.logDebug("isAllItemGroupAllocated error:: " + e.getMessage());
        }
        return true;
    }

    /**
     * Returns six strings per matching row: name, master id, address, state, state code and GST
     * number. If the customer table in cdb has the name with a status other than "1" (as reported
     * by AppUtils.hasMoreRows), those rows are used. Otherwise ledger rows from db are used.
     * Several matches append further groups of six.
     */
    public List<String> getCustomerDetails(SQLiteDatabase db, SQLiteDatabase cdb, String customerName) {
        List<String> mDetails = new ArrayList<>();

        boolean isFromCustomerTable = AppUtils.hasMoreRows(cdb, "customer", new String[]{"cus_name"}, "cus_name=? AND status!=? ", new String[]{customerName, "1"}, 0);

        Cursor cursor;
        if (isFromCustomerTable) {
            // In SQLite, || with a NULL operand yields NULL, so one missing address line makes the
            // whole address null. The master id and state code come back as the constant 0.
            String mSql = "SELECT cus_name,0 as masterid,add_1 || ',' || add_2 || ',' || add_3 as addresses,state,0 as state_code,gst_no from customer where cus_name='" + AppUtils.escapeQuotes(customerName) + "' ";
            cursor = cdb.rawQuery(mSql, null);
        } else {
            cursor = db.query("ledger", new String[]{"cus_name", "master_id", "address", "add_state", "state_code", "gst_no"}, "cus_name=?", new String[]{customerName}, null, null, null, null);
        }

        if (cursor.getCount() > 0) {
            if (cursor.moveToFirst()) {
                do {
                    mDetails.add(cursor.getString(0));
                    mDetails.add(cursor.getString(1));
                    mDetails.add(cursor.getString(2));
                    mDetails.add(cursor.getString(3));
                    // Customer rows have no stored state code, so it is derived from the state
                    // name through getStateCode. Ledger rows use their own state_code column.
                    String mStateCode = isFromCustomerTable ? getStateCode(cursor.getString(3)) : cursor.getString(4);
                    mDetails.add(mStateCode);
                    mDetails.add(cursor.getString(5));
                } while (cursor.moveToNext());
            }
        }
        cursor.close();

        return mDetails;
    }

    /**
     * True when menu_rights holds a row with exactly this menu and this type. A closed or locked
     * database gives false.
     */
    public boolean isMenuRightAvailable(SQLiteDatabase db, String mTargetName, String type) {
        boolean isAvailable = false;
        Cursor cursor = null;
        try {
            if (!db.isDbLockedByCurrentThread() && db.isOpen()) {
                cursor = db.query("menu_rights", null, "menu_rights_menu=? and menu_rights_type=?", new String[]{mTargetName, type}, null, null, null);
            }
        } catch (Exception ex) {
            AppUtils.logDebug("isAvailableMenuRight error? " + ex.getMessage());
        }

        if (cursor != null && cursor.getCount() > 0) {
            isAvailable = true;
        }

        return isAvailable;
    }

    /**
     * Returns the first distinct master_id for the ledger name, or null when none matches.
     */
    public String getLedgerMasterId(SQLiteDatabase db, String ledgerName) {
        String mMasterId = null;
        Cursor cursor = db.query(true, "ledger", new String[]{"master_id"}, "cus_name=?", new String[]{ledgerName}, null, null, null,
                null);
        if (cursor.getCount() > 0) {
            if (cursor.moveToFirst()) {
                mMasterId = cursor.getString(0);
            }
        }
        cursor.close();
        return mMasterId;
    }

    /**
     * Returns a cursor over ledgers whose lower-cased alias equals mAliasName. The argument is not
     * lower-cased here, so the caller must pass lower-case text for a case-insensitive match. The
     * caller closes the cursor, which is null when the guard fails.
     */
    public Cursor findAliasCursor(SQLiteDatabase db, String mAliasName) {
        Cursor cursor = null;

        try {
            if (!db.isDbLockedByCurrentThread() && db.isOpen()) {
                cursor = db.query("ledger", new String[]{"Lower(alias_name)"}, " lower(alias_name)=?", new String[]{mAliasName}, null, null, null);
            }
        } catch (Exception ex) {
            AppUtils.logDebug("isNameExist error:: " + ex.getMessage());
        }
        return cursor;
    }

    /**
     * Returns "Self" (id 0) followed by ledgers sorted by name. The SQL depends on the requested
     * group, the user's group allocations, the balance filter and the pending-orders flag. A
     * specific group lists that group and its subgroups. "all" without allocated groups filters by
     * primary group. "all" with allocated groups lists their subtrees or a primary-group set. A
     * null mGroup matches no branch, so every ledger row is listed.
     */
    public ArrayList<RecordItem> getCustomerList(SQLiteDatabase mCompanyDB, SQLiteDatabase Db, String mGroup, String mDataFilter, boolean mPendingOrders) {
        ArrayList<RecordItem> customers = new ArrayList<>();
        List<String> allocatedGroups = new ArrayList<>();
        String sql = null;

        // countMenuRights returns 1 when the first right of that type is "0" (all), and 2 for a
        // specific id or for no rows. It returns 0 only when the guard fails or the query throws.
        int countGroupAllocation = countMenuRights(mCompanyDB, "group");
        int countCgroupAllocation = countMenuRights(mCompanyDB, "c_group");
        int countOgroupAllocation = countMenuRights(mCompanyDB, "o_group");

        boolean hasAllGroupAllocated = false, hasAllSpecifiedGroupAllocated = false;
        // This flag means "all groups" for group, with c_group and o_group either specific or
        // absent. Example: group "0", c_group "4", no o_group gives 1, 2, 2, so the flag is true.
        hasAllGroupAllocated = countGroupAllocation == 1 && countCgroupAllocation == 2 && countOgroupAllocation == 2;

        // This flag means all three types are set to "0".
        hasAllSpecifiedGroupAllocated = countGroupAllocation == 1 && countCgroupAllocation == 1 && countOgroupAllocation == 1;

        // These flags are true when at least one rights row of that type exists, whatever its
        // value.
        boolean isThisTypeAvailable = isTypeAvailable(mCompanyDB, "o_group");
        boolean isThisCTypeAvailable = isTypeAvailable(mCompanyDB, "c_group");
        boolean isThisM3TypeAvailable = isTypeAvailable(mCompanyDB, "group");

        allocatedGroups = getAllocatedGroups(mCompanyDB);

        sql = "select cus_name,gst_no,cus_group,closing_balance,master_id,mobile_no,phone_no,alias_name from ledger   ";

        if (mGroup != null && !mGroup.toLowerCase().equals("all")) {
            StringBuilder customerGroupFilter = new StringBuilder();

            groupNames = new ArrayList<>();
            // collectChildGroups always adds its starting name, so groupNames holds at least
            // mGroup and the filter below is always built. For example, group "G" with child "H"
            // gives " where (cus_group = 'G' OR cus_group = 'H')".
            collectChildGroups(Db, mGroup);
            if (groupNames != null && groupNames.size() > 0) {
                customerGroupFilter.append(" where (");
                for (int counter = 0; counter < groupNames.size(); counter++) {
                    customerGroupFilter.append("cus_group" + " = " + "'" + AppUtils.escapeQuotes(groupNames.get(counter)) + "'");
                    if ((counter + 1) < groupNames.size()) {
                        customerGroupFilter.append(" OR ");
                    } else {
                        customerGroupFilter.append(")");
                    }
                }
            } else {
                customerGroupFilter = null;
            }

            if (customerGroupFilter != null && !customerGroupFilter.toString().equals("")) {
                sql = "select cus_name,gst_no,cus_group,closing_balance,master_id,mobile_no,phone_no,alias_name from ledger   " + (customerGroupFilter.toString().contains("OR )") ? customerGroupFilter.toString().replace("OR )", ")") : (customerGroupFilter.toString().contains("AND )") ? customerGroupFilter.toString().replace("AND )", ")") : customerGroupFilter));
            }

            // The balance conditions compare text, so only '0', '0.0', '0.00' and '' count as
            // zero. A stored "0.000" counts as non-zero.
            if (mDataFilter != null && !mDataFilter.equals("all")) {
                if (mDataFilter.equals("non_zero")) {
                    sql = sql + " AND closing_balance!='0' AND closing_balance!='0.0' AND closing_balance!='0.00'  AND closing_balance!=''  ";
                } else if (mDataFilter.equals("zero")) {
                    sql = sql + " AND ( closing_balance='0' OR closing_balance='0.0' OR closing_balance='0.00' OR closing_balance=''  )";
                }
            }

        } else if (allocatedGroups.size() <= 0 && mGroup != null && mGroup.toLowerCase().equals("all")) {
            if (mDataFilter != null && !mDataFilter.equals("all")) {
                if (mDataFilter.equals("non_zero")) {

                    sql = "select cus_name,gst_no,cus_group,closing_balance,master_id,mobile_no,phone_no,alias_name from ledger   " + " WHERE closing_balance!='0' AND closing_balance!='0.0'  AND closing_balance!='0.00'  AND closing_balance!=''   ";

                } else if (mDataFilter.equals("zero")) {

                    sql = "select cus_name,gst_no,cus_group,closing_balance,master_id,mobile_no,phone_no,alias_name from ledger   " + " WHERE ( closing_balance='0' OR closing_balance='0.0' OR closing_balance='0.00' OR closing_balance=''  )   ";

                }
                // For pending orders, existing o_group rights allow any non-empty primary group.
                // Otherwise, no c_group rights allow only debtors. Otherwise, group rights allow
                // debtors and creditors, and without them only creditors.
                if (mPendingOrders) {
                    if (isThisTypeAvailable) {
                        sql = sql + " AND  (primary_group !='' ) ";
                    } else if (!isThisCTypeAvailable) {
                        sql = sql + " AND  ( primary_group='Sundry Debtors' ) ";
                    } else {
                        if (isThisM3TypeAvailable) {
                            sql = sql + " AND  (primary_group ='Sundry Debtors' or primary_group='Sundry Creditors' ) ";
                        } else {
                            sql = sql + " AND  ( primary_group='Sundry Creditors' ) ";
                        }
                    }
                } else {
                    sql = sql + " AND  (primary_group ='Sundry Debtors' or primary_group='Sundry Creditors' ) ";
                }
            } else {
                // With no balance filter, the same decision table starts a fresh WHERE clause
                // instead of adding to one.
                if (mPendingOrders) {
                    if (isThisTypeAvailable) {
                        sql = "select cus_name,gst_no,cus_group,closing_balance,master_id,mobile_no,phone_no,alias_name from ledger   " + " where  (primary_group !='' ) ";
                    } else if (!isThisCTypeAvailable) {
                        sql = "select cus_name,gst_no,cus_group,closing_balance,master_id,mobile_no,phone_no,alias_name from ledger   " + " where ( primary_group='Sundry Debtors' ) ";
                    } else {
                        if (isThisM3TypeAvailable) {
                            sql = "select cus_name,gst_no,cus_group,closing_balance,master_id,mobile_no,phone_no,alias_name from ledger   " + " where  (primary_group ='Sundry Debtors' or primary_group='Sundry Creditors' ) ";
                        } else {
                            sql = "select cus_name,gst_no,cus_group,closing_balance,master_id,mobile_no,phone_no,alias_name from ledger   " + " where ( primary_group='Sundry Creditors' ) ";
                        }
                    }
                } else {
                    sql = "select cus_name,gst_no,cus_group,closing_balance,master_id,mobile_no,phone_no,alias_name from ledger   " + " where ( primary_group='Sundry Debtors' or primary_group='Sundry Creditors') ";
                }
            }
        } else if (allocatedGroups.size() > 0 && mGroup != null && mGroup.toLowerCase().equals("all")) {
            // Specific allocations, neither all-groups case, expand every allocated group's
            // subtree into one shared groupNames list, joined by OR.
            if (!hasAllGroupAllocated) {
                if (!hasAllSpecifiedGroupAllocated) {
                    StringBuilder customerGroupFilter = new StringBuilder();

                    groupNames = new ArrayList<>();
                    for (int counter = 0; counter < allocatedGroups.size(); counter++) {

                        collectChildGroups(Db, allocatedGroups.get(counter));
                    }
                    if (groupNames != null && groupNames.size() > 0) {
                        customerGroupFilter.append(" where (");
                        for (int counter = 0; counter < groupNames.size(); counter++) {
                            customerGroupFilter.append("cus_group" + " = " + "'" + AppUtils.escapeQuotes(groupNames.get(counter)) + "'");
                            if ((counter + 1) < groupNames.size()) {
                                customerGroupFilter.append(" OR ");
                            } else {
                                customerGroupFilter.append(")");
                            }
                        }
                    } else {
                        customerGroupFilter = null;
                    }

                    if (customerGroupFilter != null && !customerGroupFilter.toString().equals("")) {
                        sql = "select cus_name,gst_no,cus_group,closing_balance,master_id,mobile_no,phone_no,alias_name from ledger   " + (customerGroupFilter.toString().contains("OR )") ? customerGroupFilter.toString().replace("OR )", ")") : (customerGroupFilter.toString().contains("AND )") ? customerGroupFilter.toString().replace("AND )", ")") : customerGroupFilter));
                    }

                } else {
                    // Every type set to "0" lists all ledgers with any primary group.
                    sql = "select cus_name,gst_no,cus_group,closing_balance,master_id,mobile_no,phone_no,alias_name from ledger   " + " where ( primary_group!='' ) ";
                }
            } else {
                // The all-groups case with specific c_group or o_group lists only debtors.
                sql = "select cus_name,gst_no,cus_group,closing_balance,master_id,mobile_no,phone_no,alias_name from ledger   " + " where ( primary_group='Sundry Debtors' ) ";
            }

            if (mDataFilter != null && !mDataFilter.equals("all")) {
                if (mDataFilter.equals("non_zero")) {
                    sql = sql + " AND closing_balance!='0' AND closing_balance!='0.0' AND closing_balance!='0.00' AND closing_balance!=''   ";
                } else if (mDataFilter.equals("zero")) {
                    sql = sql + " AND ( closing_balance='0' OR closing_balance='0.0' OR closing_balance='0.00' OR closing_balance='' )   ";
                }
            }
        }

        sql = sql + "  order by cus_name asc";
        AppUtils.logDebug("CUSTOMER NAME SQL:: " + sql);

        // The statement runs on Db, not on mCompanyDB where the rights were read.
        Cursor source = Db.rawQuery(sql, null);
        // "Self" with id 0 is always first, even when the query returns no rows.
        customers.add(0, new RecordItem("Self", 0));
        if (source.getCount() > 0) {
            if (source.moveToFirst()) {
                do {
                    // master_id is parsed as an int, so a non-numeric id throws
                    // NumberFormatException out of this method.
                    customers.add(new RecordItem(source.getString(0), Integer.parseInt(source.getString(4))));
                } while (source.moveToNext());
            }
        }
        source.close();
        return customers;
    }

    /**
     * Matches lower(cus_name) in the ledger table against mCustomerName exactly as passed, so the
     * caller must supply lower-case text. The caller closes the cursor, which is null when the
     * guard fails.
     */
    public Cursor findCustomerNameCursor(SQLiteDatabase db, String mCustomerName) {
        Cursor cursor = null;
        try {
            if (!db.isDbLockedByCurrentThread() && db.isOpen()) {
                cursor = db.query("ledger", new String[]{"Lower(cus_name)"}, " lower(cus_name)=?", new String[]{mCustomerName}, null, null, null);
            }
        } catch (Exception ex) {
            AppUtils.logDebug("isNameExist error:: " + ex.getMessage());
        }
        return cursor;
    }

    /**
     * Lists every debtor and creditor ledger sorted by name. Each item carries name, alias,
     * mobile, phone and master id, and its sixth value is null.
     */
    public ArrayList<RecordItem> getAllCustomers(SQLiteDatabase db) {
        ArrayList<RecordItem> customers = new ArrayList<>();

        String sql = "select cus_name,alias_name,mobile_no,phone_no,master_id from ledger   " + "  WHERE  (primary_group ='Sundry Debtors' or primary_group='Sundry Creditors' ) ";
        sql = sql + " ORDER BY cus_name ASC ";

        Cursor source = db.rawQuery(sql, null);
        if (source.getCount() > 0) {
            if (source.moveToFirst()) {
                do {
                    customers.add(new RecordItem(source.getString(0), source.getString(1), source.getString(2), source.getString(3), source.getString(4), null));
                } while (source.moveToNext());
            }
        }
        source.close();
        return customers;
    }

    /**
     * True when a config row exists for the key, GUID, company and access date. saveConfigValue
     * uses it to choose between update and insert.
     */
    public boolean configExists(SQLiteDatabase db, String key, String mGUID, String mActiveCompanyId, String mFilterDateNum) {

        boolean isExists = false;
        Cursor cursor = db.query("config", new String[]{"config_value"}, "config_key=? AND guid =? AND active_cid=? AND access_date=? ", new String[]{key, mGUID, mActiveCompanyId, mFilterDateNum}, null, null, null);
        if (cursor != null && cursor.getCount() > 0) {
            isExists = true;
        }
        return isExists;
    }

    /**
     * Formats zero to two decimals, removes any minus sign so the result cannot parse as negative
     * zero, and parses it back to a float.
     */
    public float getZeroAmount() {
        String strTotal = AppUtils.formatTwoDecimals((float) 0.0);
        strTotal = strTotal.replace("-", "");
        return Float.parseFloat(strTotal);
    }

    /**
     * Filters on the menu column equal to "Dashboard", unlike getDashboardMenuRights, which
     * filters on the type column. The caller closes the cursor.
     */
    public Cursor getDashboardRights(SQLiteDatabase db) {
        return db.query("menu_rights", new String[]{"menu_rights_menu"}, "menu_rights_menu=?", new String[]{"Dashboard"}, null, null, null);
    }

    /**
     * Returns a cursor over user_email for the caller to close. It is null when the guard fails or
     * the query throws.
     */
    public Cursor getUserEmailCursor(SQLiteDatabase db) {
        Cursor cursor = null;
        try {
            if (!db.isDbLockedByCurrentThread() && db.isOpen()) {
                cursor = db.query("user_details", new String[]{"user_email"}, null, null, null, null, null);
            }
        } catch (Exception ex) {
            AppUtils.logDebug("getEmail error:: " + ex.getMessage());
        }

        return cursor;
    }

    /**
     * The match ignores company_name. getSettingsValue and deleteSettings also compare that
     * column, so a row found here may not be found there.
     */
    public boolean settingsExists(SQLiteDatabase db, String key, String mGUID, String mActiveCompanyId) {
        boolean isExists = false;
        Cursor cursor = db.query("settings_config", new String[]{"config_value"}, "config_key=? AND guid =? AND active_cid=?  ", new String[]{key, mGUID, mActiveCompanyId}, null, null, null);
        if (cursor != null && cursor.getCount() > 0) {
            isExists = true;
        }
        return isExists;
    }

    /**
     * Returns the quantity of an item sold to one party between two dates, with credit-note
     * returns taken off. It gives "0" when neither kind of voucher exists, and null when the
     * database is closed or locked.
     */
    public String getFinalQty(SQLiteDatabase db, String mItemID, String mDateFrom, String mDateTo, String mPartyID) {
        String qty = null;

        if (!db.isDbLockedByCurrentThread() && db.isOpen()) {
            // One arm sums Sales quantities and the other sums Credit Note quantities. The outer
            // select turns a sales row into sales-0 and a return row into 0-returns, which is
            // negative. UNION drops identical rows, and the arms can collide only as (0,0), where
            // merging them leaves the sum unchanged.
            String mSql = "with res as \n" +
                    "(\n" +
                    "SELECT IFNULL(sum(vi.item_qty),0) as sales_qty , 0 as return_qty FROM  vouchers as v\n" +
                    "INNER JOIN voucher_items  as vi on v.master_id = vi.master_id\n" +
                    "WHERE  v.exp_view='Sales' AND vi.stock_id=? AND v.vch_date BETWEEN ? AND ? AND v.party_id=? \n" +
                    "GROUP by vi.stock_id\n" +
                    "\n" +
                    "UNION \n" +
                    "\n" +
                    "SELECT 0 as sales_qty, IFNULL(sum(vi.item_qty),0) as return_qty FROM  vouchers as v\n" +
                    "INNER JOIN voucher_items  as vi on v.master_id = vi.master_id\n" +
                    "WHERE  v.exp_view='Credit Note' AND vi.stock_id=? AND v.vch_date BETWEEN ? AND ?  AND v.party_id=? \n" +
                    "GROUP by vi.stock_id\n" +
                    ")\n" +
                    "\n" +
                    "SELECT IFNULL(sales_qty,0) - IFNULL(return_qty,0) as actual_qty from res";

            AppUtils.logDebug("SQL VALUE: " + mSql);
            // The same four values are bound twice, in placeholder order: item, from date, to
            // date, party for the sales arm, then again for the returns arm.
            Cursor cursor = db.rawQuery(mSql, new String[]{String.valueOf(mItemID), String.valueOf(mDateFrom), String.valueOf(mDateTo), String.valueOf(mPartyID), String.valueOf(mItemID), String.valueOf(mDateFrom), String.valueOf(mDateTo), String.valueOf(mPartyID)});
            if (cursor.getCount() > 0) {
                if (cursor.moveToFirst()) {
                    do {
                        AppUtils.logDebug("getFinalQty:: cursor value:: " + cursor.getString(0));
                        // One row for the sales and one for the returns (negative): they add up.
                        qty = qty == null ? cursor.getString(0) : new java.math.BigDecimal(qty).add(new java.math.BigDecimal(cursor.getString(0))).toPlainString();
                    } while (cursor.moveToNext());
                }
            } else {
                qty = "0";
            }
            cursor.close();
        }

        AppUtils.logDebug("final getFinalQty value:: " + qty);
        return qty;
    }

    /**
     * Returns a cursor over "Share" type rights for the caller to close. It is null when the guard
     * fails.
     */
    public Cursor getShareRightCursor(SQLiteDatabase db) {
        Cursor _cursor = null;
        try {
            if (!db.isDbLockedByCurrentThread() && db.isOpen()) {
                _cursor = db.query("menu_rights", new String[]{"menu_rights_menu"}, "menu_rights_type=?", new String[]{"Share"}, null, null, null);
            }
        } catch (Exception ex) {
            AppUtils.logDebug("isHasShare error:: " + ex.getMessage());
        }

        return _cursor;
    }

    /**
     * Returns a cursor over active_guid.guid for the caller to close.
     */
    public Cursor getGuidCursor(SQLiteDatabase db) {
        Cursor _cur = null;
        try {
            if (!db.isDbLockedByCurrentThread() && db.isOpen()) {
                _cur = db.query("active_guid", new String[]{"guid"}, null, null, null, null, null);
            } else {
                AppUtils.logDebug("NOT OPEN:: ");
            }
        } catch (Exception ex) {
            AppUtils.logDebug("why cant get guid? " + ex.getMessage());
        }

        // The count is logged outside the try. When no cursor was obtained, this method throws
        // instead of returning null, and getGuidValue catches that and yields null.
        AppUtils.logDebug("getGUID CURSOE COUNT:: " + _cur.getCount());

        return _cur;
    }

    /**
     * Returns a cursor over "Share_customer" type rights for the caller to close. It is null when
     * the guard fails.
     */
    public Cursor getShareCustomerRightCursor(SQLiteDatabase db) {
        Cursor _cursor = null;

        try {
            if (!db.isDbLockedByCurrentThread() && db.isOpen()) {
                _cursor = db.query("menu_rights", new String[]{"menu_rights_menu"}, "menu_rights_type=?", new String[]{"Share_customer"}, null, null, null);
            }
        } catch (Exception ex) {
            AppUtils.logDebug("isHasShareCustomer error:: " + ex.getMessage());
        }

        return _cursor;
    }

    /**
     * Returns the gn_name of the temp_godown row with this master_id. With several rows the last
     * one wins. It is null when none matches or the guard fails.
     */
    public String getGodownName(String godownId, SQLiteDatabase mDB) {
        String value = null;

        if (!mDB.isDbLockedByCurrentThread() && mDB.isOpen()) {
            Cursor cursor = mDB.query("temp_godown", new String[]{"gn_name"}, "master_id=?", new String[]{godownId}, null, null, null);
            if (cursor.getCount() > 0) {
                if (cursor.moveToFirst()) {
                    do {
                        value = cursor.getString(0);
                    } while (cursor.moveToNext());
                }
            }
            cursor.close();
        }

        return value;
    }

    /**
     * True when app_config has any row. saveAppConfig uses it to choose between update and insert.
     */
    public boolean appConfigExists(SQLiteDatabase db) {
        boolean isExists = false;
        Cursor cursor = db.query("app_config", new String[]{"tstinspec"}, null, null, null, null, null);
        if (cursor != null && cursor.getCount() > 0) {
            isExists = true;
        }
        return isExists;
    }

    /**
     * True when any config row has this key, whatever its GUID, company or date. A closed or
     * locked database gives false.
     */
    public boolean configKeyExists(SQLiteDatabase mDB, String sKey) {
        Cursor _cursor = null;
        try {
            if (!mDB.isDbLockedByCurrentThread() && mDB.isOpen()) {
                _cursor = mDB.query("config", null, "config_key=?", new String[]{sKey}, null, null, null);
            }
        } catch (Exception ex) {
            AppUtils.logDebug("_isHasType error:: " + ex.getMessage());
        }

        return _cursor != null && _cursor.getCount() > 0 ? true : false;
    }

    /**
     * Resolves a master id to the name column of mTable. Callers pass "groups" or "item_group".
     * When several rows match, the last non-null name wins.
     */
    public String getMasterName(SQLiteDatabase db, String ids, String mTable) {
        String mValue = null;

        if (!db.isDbLockedByCurrentThread() && db.isOpen()) {
            Cursor cursor = db.query(mTable, new String[]{"name"}, "master_id=?", new String[]{ids}, null, null, null);
            if (cursor.getCount() > 0) {
                if (cursor.moveToFirst()) {
                    do {
                        String value = cursor.getString(0);
                        if (value != null) {
                            mValue = value;
                        }
                    } while (cursor.moveToNext());
                }
            }
            cursor.close();
        }
        return mValue;
    }

    /**
     * True when an active sales_item row ("1") with this name exists in the order, under the GUID
     * read from the same database.
     */
    public boolean isValidItemName(SQLiteDatabase db, String strItemName, String sales_order_auto_id) {
        Cursor _cursor = null;
        try {
            if (!db.isDbLockedByCurrentThread() && db.isOpen()) {
                _cursor = db.query("sales_item", new String[]{"item_name"}, "item_name=? and sales_order_auto_id=? AND isActive=? and guid=?", new String[]{strItemName, sales_order_auto_id, "1", getGuidValue(db)}, null, null, null);
            }
        } catch (Exception ex) {
            AppUtils.logDebug("isHasValidItemName error:: " + ex.getMessage());
        }

        return _cursor != null && _cursor.getCount() > 0 ? true : false;
    }

    /**
     * True when backup_config has a row for the key. A closed or locked database gives false.
     */
    public boolean backupConfigExists(SQLiteDatabase db, String key) {
        Cursor _cursor = null;
        try {
            if (!db.isDbLockedByCurrentThread() && db.isOpen()) {
                _cursor = db.query("backup_config", null, "config_key=?", new String[]{key}, null, null, null);
            }
        } catch (Exception ex) {
            AppUtils.logDebug("_isHasType error:: " + ex.getMessage());
        }

        return _cursor != null && _cursor.getCount() > 0 ? true : false;
    }

    /**
     * Returns the last guid in active_guid. It gives null when the table is empty, the guard fails
     * or getGuidCursor throws.
     */
    public String getGuidValue(SQLiteDatabase db) {
        String strValue = null;

        try {
            Cursor cursor = getGuidCursor(db);
            if (cursor.getCount() > 0) {
                if (cursor.moveToFirst()) {
                    do {
                        strValue = cursor.getString(0);
                    } while (cursor.moveToNext());
                }
            }
            cursor.close();
        } catch (Exception ex) {
            AppUtils.logDebug("getGuidValue error:: " + ex.getMessage());
        }
        AppUtils.logDebug("value OF GUID:: " + strValue);
        return strValue;
    }

    /**
     * Always returns false.
     */
    public boolean isDisabled(String mFeaturesBehavior) {
        return false;
    }

    /**
     * Returns a cursor over access_token and user_email for the caller to close. getAccessToken
     * reads column 0, the token.
     */
    public Cursor getAccessTokenCursor(SQLiteDatabase db) {
        Cursor _cur = null;

        try {

            if (!db.isDbLockedByCurrentThread() && db.isOpen()) {
                _cur = db.query("user_details", new String[]{"access_token", "user_email"}, null, null, null, null, null);
            }
        } catch (Exception ex) {

            AppUtils.logDebug("checkAccessToken error:: " + ex.getMessage());
        }

        return _cur;
    }


    /**
     * (float) 0.00 equals (float) 0.0, so this returns the same value as getZeroAmount.
     */
    public float getZeroAmountAlt() {
        String strTotal = AppUtils.formatTwoDecimals((float) 0.00);
        strTotal = strTotal.replace("-", "");
        return Float.parseFloat(strTotal);
    }

    /**
     * Like findCustomerNameCursor, but searches the customer table instead of ledger. The argument
     * must already be lower-case.
     */
    public Cursor findCustomerCursor(SQLiteDatabase db, String mCustomerName) {
        Cursor cursor = null;
        try {
            if (!db.isDbLockedByCurrentThread() && db.isOpen()) {
                cursor = db.query("customer", new String[]{"Lower(cus_name)"}, " lower(cus_name)=?", new String[]{mCustomerName}, null, null, null);
            }
        } catch (Exception ex) {
            AppUtils.logDebug("isNameExist error:: " + ex.getMessage());
        }

        return cursor;
    }

    /**
     * Builds the group names the user may use by appending three sources in order: debtor groups
     * from "group" rights, creditor groups from c_group, and other groups from o_group. Each
     * source adds either the specifically allocated names or, when allowed, every group of that
     * category. Duplicates are not removed. For example, group "0", no c_group rows and o_group
     * "7" give every debtor group followed by group 7's name.
     */
    public List<String> getAllocatedGroupNames(SQLiteDatabase mCompanyDb, SQLiteDatabase mLedgerDb) {

        List<String> mGroupNames = new ArrayList<String>();
        List<String> allowedNames = new ArrayList<String>();

        int mCounter = 0;
        try {
            if (!mLedgerDb.isDbLockedByCurrentThread() && mLedgerDb.isOpen()) {
                Cursor cursor = mLedgerDb.query("menu_rights", new String[]{"menu_rights_menu", "menu_rights_type"}, "menu_rights_type=?", new String[]{"group"}, null, null, null);
                if (cursor.getCount() > 0) {
                    if (cursor.moveToFirst()) {
                        do {
                            // As in getAllocatedItemGroups, a "0" row discards the names gathered
                            // before it and selects every debtor group.
                            if (cursor.getString(0).equals("0")) {
                                mCounter = 1;
                                break;
                            } else {
                                mCounter = 2;
                            }

                            String value = getMasterName(mCompanyDb, cursor.getString(0), "groups");
                            if (value != null) {
                                allowedNames.add(value);
                            }
                        } while (cursor.moveToNext());
                    }
                }

                cursor.close();
            }

            if (mCounter == 1) {
                List<String> mNames = getCategoryNames("d_group", mCompanyDb);
                if (mNames.size() > 0) {
                    mGroupNames.addAll(mNames);
                }
            } else if (mCounter == 2) {
                mGroupNames.addAll(allowedNames);
            }

            List<String> mDbLocals = getAllocatedCustomerGroups(mCompanyDb, mLedgerDb);
            // getAllocatedCustomerGroups returns an empty list both when there are no c_group rows
            // and when the first one is "0". The fallback adds every creditor group only if
            // c_group rows exist, so "0" means all creditors and no rows means none.
            if (mDbLocals.size() <= 0) {
                if (isTypeAvailable(mLedgerDb, "c_group")) {
                    List<String> cGroupNames = getCategoryNames("c_group", mCompanyDb);
                    if (cGroupNames.size() > 0) {
                        mGroupNames.addAll(cGroupNames);
                    }
                }
            } else {
                mGroupNames.addAll(mDbLocals);
            }

            // The o_group part follows the same rule: allocated names, or every other group when
            // o_group rows exist but resolve to no names.
            List<String> mCgroup = getAllocatedOGroups(mCompanyDb, mLedgerDb);
            if (mCgroup.size() > 0) {
                mGroupNames.addAll(mCgroup);
            } else {
                if (isTypeAvailable(mLedgerDb, "o_group")) {
                    List<String> mOgroups = getCategoryNames("o_group", mCompanyDb);
                    if (mOgroups.size() > 0) {
                        mGroupNames.addAll(mOgroups);
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            AppUtils.logDebug("checkUserRightsGroup error:: " + e.getMessage());
        }
        return mGroupNames;
    }

    /**
     * Lists stock categories for items in the allowed item groups and their subgroups. Each
     * category id is resolved to a stock_category name, and id "0" is shown as "Primary". For
     * example, allowed group "G" with subgroup "H" filters on ig.name equal to 'G' or 'H'.
     */
    public ArrayList<RecordItem> getItemCategoryValues(SQLiteDatabase mCompanyDb, SQLiteDatabase mLedgerDb) {

        ArrayList<RecordItem> values = new ArrayList<>();

        List<String> itemGroups = getAllocatedItemGroups(mCompanyDb, mLedgerDb);

        StringBuilder filterQuery = new StringBuilder();

        if (itemGroups != null && itemGroups.size() > 0) {
            itemGroupNames = new ArrayList<>();
            for (int counter = 0; counter < itemGroups.size(); counter++) {
                // Each allocated group's subtree is added to the shared itemGroupNames list, in
                // order.
                collectItemGroupTree(mCompanyDb, itemGroups.get(counter));
            }
        }

        String mSql = null;
        mSql = " SELECT  DISTINCT item.master_sc as msc from item INNER JOIN item_group as ig on ig.name = item.item_group ";

        // Without allowed names there is no WHERE clause, so every category appears, "0" included,
        // and the order is unspecified. The filtered query excludes "0" and sorts by id, so
        // "Primary" appears only in the unfiltered case.
        if (itemGroupNames != null && itemGroupNames.size() > 0) {
            mSql = mSql + " WHERE ( ";
            for (int counter = 0; counter < itemGroupNames.size(); counter++) {
                filterQuery.append("ig.name" + " = " + "'" + AppUtils.escapeQuotes(itemGroupNames.get(counter)) + "'");
                if ((counter + 1) < itemGroupNames.size()) {
                    filterQuery.append(" OR ");
                } else {
                    filterQuery.append(")");
                }
            }
            mSql = mSql + filterQuery.toString();
            mSql = mSql + " AND msc!='0' order by msc asc ";
        }

        AppUtils.logDebug("getItemCategoryValues SQL:: " + mSql);

        Cursor cursor;
        cursor = mCompanyDb.rawQuery(mSql, null);
        if (cursor.getCount() > 0) {
            if (cursor.moveToFirst()) {
                do {
                    if (cursor.getString(0).equals("0")) {
                        values.add(new RecordItem("Primary", Integer.parseInt(cursor.getString(0))));
                    } else {
                        String mCategoryVal = AppUtils.getSingleValue(mCompanyDb, "stock_category", new String[]{"name"}, "master_id=?", new String[]{cursor.getString(0)});
                        // Category ids are parsed as ints, so a non-numeric master_sc throws.
                        values.add(new RecordItem(mCategoryVal, Integer.parseInt(cursor.getString(0))));
                    }
                } while (cursor.moveToNext());
            }
        }
        cursor.close();

        return values;
    }

    /**
     * True when the ledger table has a usr_lat column, as listed by AppUtils.getTableColumnNames.
     */
    public boolean hasLedgerLocationColumn(SQLiteDatabase db) {
        List<String> mTableAttrs = new ArrayList<>();
        mTableAttrs = AppUtils.getTableColumnNames(db, "ledger");
        boolean mIsTableAttributeExist = false;

        for (int counter = 0; counter < mTableAttrs.size(); counter++) {
            if (mTableAttrs.get(counter).equals("usr_lat")) {
                mIsTableAttributeExist = true;
                break;
            }
        }

        return mIsTableAttributeExist;
    }

    /**
     * Resolves c_group rights to group names. A "0" row stops the walk but keeps the names already
     * collected, unlike the discard in getAllocatedItemGroups. The list is empty when the first
     * right is "0" or there are none.
     */
    public List<String> getAllocatedCustomerGroups(SQLiteDatabase mCompanyDb, SQLiteDatabase mLedgerDb) {

        List<String> mGroupNames = new ArrayList<String>();

        try {
            if (!mLedgerDb.isDbLockedByCurrentThread() && mLedgerDb.isOpen()) {
                Cursor cursor = mLedgerDb.query("menu_rights", new String[]{"menu_rights_menu", "menu_rights_type"}, "menu_rights_type=? ", new String[]{"c_group"}, null, null, null);
                if (cursor.getCount() > 0) {
                    if (cursor.moveToFirst()) {
                        do {
                            if (cursor.getString(0).equals("0")) {
                                break;
                            }
                            String value = getMasterName(mCompanyDb, cursor.getString(0), "groups");
                            if (value != null) {
                                mGroupNames.add(value);
                            }
                        } while (cursor.moveToNext());
                    }
                }

                cursor.close();
            }

        } catch (Exception e) {
            AppUtils.logDebug("checkUserRightsGroup error:: " + e.getMessage());
        }
        return mGroupNames;
    }


    /**
     * Lists the distinct item groups for one stock category, sorted by name, each tagged with its
     * position counting from 0.
     */
    public ArrayList<RecordItem> getItemGroupsByCategory(SQLiteDatabase db, String value) {
        ArrayList<RecordItem> groups = new ArrayList<>();

        if (!db.isDbLockedByCurrentThread() && db.isOpen()) {

            Cursor cursor = db.rawQuery(" SELECT DISTINCT item_group from item where master_sc=? order by item_group ASC ", new String[]{value});
            if (cursor.getCount() > 0) {
                if (cursor.moveToFirst()) {
                    int position = 0;

                    do {
                        groups.add(new RecordItem(cursor.getString(0), position++));
                    } while (cursor.moveToNext());
                }
            }

            cursor.close();
        }

        return groups;
    }

    /**
     * True when the ledger table has both usr_lat and usr_long and the row passed to
     * hasLedgerLocation holds a usable position. That lookup matches master_id, so ledgerName must
     * be a master id.
     */
    public boolean hasLocationForLedger(SQLiteDatabase db, String ledgerName) {
        List<String> mTableAttrs = new ArrayList<>();

        mTableAttrs = getTableColumns(db, "ledger");

        boolean mIsTableLatExists = false;
        boolean mIsTableLongExists = false;

        for (int counter = 0; counter < mTableAttrs.size(); counter++) {
            if (mTableAttrs.get(counter).equals("usr_lat")) {
                mIsTableLatExists = true;
            }
            if (mTableAttrs.get(counter).equals("usr_long")) {
                mIsTableLongExists = true;
            }
        }

        boolean mIsLocationFieldExist = mIsTableLatExists && mIsTableLongExists;
        boolean mIsPositiveLocationAvailable = false;

        if (mIsLocationFieldExist) {
            mIsPositiveLocationAvailable = hasLedgerLocation(db, ledgerName);
        }

        return mIsPositiveLocationAvailable;
    }

    /**
     * Returns the menu names of every "Dashboard" type right, in cursor order. It is empty when
     * the guard fails or the query throws.
     */
    public List<String> getDashboardMenuRights(SQLiteDatabase db) {

        List<String> mMenuRights = new ArrayList<String>();
        try {
            if (!db.isDbLockedByCurrentThread() && db.isOpen()) {
                Cursor cursor = db.query("menu_rights", new String[]{"menu_rights_menu"}, "menu_rights_type=?", new String[]{"Dashboard"}, null, null, null);
                if (cursor.getCount() > 0) {
                    if (cursor.moveToFirst()) {
                        do {
                            mMenuRights.add(cursor.getString(0));
                        } while (cursor.moveToNext());
                    }
                }

                cursor.close();
            }

        } catch (Exception e) {
            AppUtils.logDebug("checkUserRightsDashboard error:: " + e.getMessage());
        }
        return mMenuRights;
    }

    /**
     * Lists the items in one item group, each with its own unit adapter built by getUomAdapter
     * using the context field. That costs one more query per item. Positions are numbered from
     * mLoopVal, so 3 with two items gives "3" and "4".
     */
    public ArrayList<RecordItem> getItemNamesUnderGroup(SQLiteDatabase db, String value, int mLoopVal) {
        ArrayList<RecordItem> mItemValues = new ArrayList<>();
        AppUtils.logDebug("getItemNameUnderGroups mLoopVal:: " + mLoopVal);

        if (!db.isDbLockedByCurrentThread() && db.isOpen()) {
            String mSql = " SELECT item_name,uom,master_id,item_hsn from item where item_group=? ";
            AppUtils.logDebug("getItemNameUnderGroups sql: " + mSql);
            Cursor cursor = db.rawQuery(mSql, new String[]{value});
            if (cursor.getCount() > 0) {
                if (cursor.moveToFirst()) {
                    do {
                        mItemValues.add(new RecordItem(cursor.getString(0), cursor.getString(1), cursor.getString(2), cursor.getString(3), null, "items", "0", "0", "0", getUomAdapter(db, cursor.getString(2), context), String.valueOf(mLoopVal), false, "0", 0));
                        // The incremented value is local and not returned, so a caller that
                        // continues numbering across groups must add the list size itself.
                        mLoopVal = mLoopVal + 1;
                    } while (cursor.moveToNext());
                }
            }
            cursor.close();
        }


        return mItemValues;
    }

    /**
     * True when the item has any MRP row dated on or before date(), the current date in UTC. The
     * comparison is textual, so it only orders correctly for yyyy-MM-dd values.
     */
    public boolean hasMrpRate(SQLiteDatabase db, String item) {
        String mSql = "select mrp_rate from mrp_details where master_id=? and  from_date <= date() ";
        Cursor cursor = db.rawQuery(mSql, new String[]{String.valueOf(item)});
        return cursor != null && cursor.getCount() > 0;
    }

    /**
     * Returns the menu names of every "Entries" type right. It is empty when the guard fails or
     * the query throws.
     */
    public List<String> getEntriesMenuRights(SQLiteDatabase db) {
        List<String> mMenuRights = new ArrayList<String>();
        try {

            if (!db.isDbLockedByCurrentThread() && db.isOpen()) {
                Cursor cursor = db.query("menu_rights", new String[]{"menu_rights_menu"}, "menu_rights_type=?", new String[]{"Entries"}, null, null, null);
                if (cursor.getCount() > 0) {
                    if (cursor.moveToFirst()) {
                        do {
                            mMenuRights.add(cursor.getString(0));
                        } while (cursor.moveToNext());
                    }
                }
                cursor.close();
            }

        } catch (Exception e) {
            AppUtils.logDebug("checkUserRightsEntries error:: " + e.getMessage());
        }
        return mMenuRights;
    }

    /**
     * Looks up a price-list value for an item, price level and quantity. mType names the column to
     * return, and strQuantity is spliced into the SQL as text. A level of "none", in any case,
     * skips the lookup and gives null.
     */
    public String getItemRateAndDiscount(SQLiteDatabase db, String mItemID, String mType, String strPriceLevel, String strQuantity) {
        String mValue = null;

        AppUtils.logDebug("getItemRateAndDiscount mItemID:: " + mItemID);
        AppUtils.logDebug("getItemRateAndDiscount priceLevel:: " + strPriceLevel);

        if (!strPriceLevel.toLowerCase().equals("none")) {
            // A slab matches from starting_at up to ending_at-1. For example, starting 10 and
            // ending 20 accept quantities 10 to 19, but not 20. An empty ending_at sets the upper
            // bound to quantity plus starting_at, so the slab has no upper limit. The newest
            // from_date on or before today wins.
            String sql = "SELECT " + mType + " FROM price_list WHERE from_date <= DATE() AND master_id = ? AND name = ? AND (" + strQuantity + " BETWEEN CAST(starting_at AS INTEGER) AND (CASE WHEN ending_at = '' THEN " + strQuantity + "+starting_at ELSE CAST(ending_at AS INTEGER)-1 END)) ORDER by from_date DESC limit 1 ";
            Cursor cursor = db.rawQuery(sql, new String[]{mItemID, strPriceLevel});
            AppUtils.logDebug("getItemRateAndDiscount sql:: " + sql);

            if (cursor.getCount() > 0) {
                if (cursor.moveToFirst()) {
                    do {
                        mValue = cursor.getString(0);
                    } while (cursor.moveToNext());
                }
            }
            cursor.close();
        }

        return mValue;
    }

    /**
     * True when a right with this exact menu and type exists. It gives false when the guard fails
     * or the query throws.
     */
    public boolean isMenuAvailable(SQLiteDatabase db, String mTargetName, String type) {
        boolean mIsThisMenuAvailable = false;
        Cursor mCursor = null;
        try {
            if (!db.isDbLockedByCurrentThread() && db.isOpen()) {
                mCursor = db.query("menu_rights", new String[]{"menu_rights_menu", "menu_rights_type"}, "menu_rights_menu=? and menu_rights_type=?", new String[]{mTargetName, type}, null, null, null);
            }
        } catch (Exception ex) {
            AppUtils.logDebug("isThisMenuAvailable error:: " + ex.getMessage());
        }

        if (mCursor == null || mCursor.getCount() <= 0) {

        } else {
            mIsThisMenuAvailable = true;
        }

        return mIsThisMenuAvailable;

    }

    /**
     * Returns 1 when the first right of this type is "0", and 2 when it is any other value or no
     * rows exist. It returns 0 when the database is closed, locked by this thread or the query
     * throws. For example, c_group rows "5","9" give 2.
     */
    public int countMenuRights(SQLiteDatabase mCompanyDB, String type) {

        List<String> mMenuRights = new ArrayList<>();
        List<String> mRights = new ArrayList<>();
        int isRight = 0;

        try {

            if (!mCompanyDB.isDbLockedByCurrentThread() && mCompanyDB.isOpen()) {
                Cursor cursor = mCompanyDB.query("menu_rights", new String[]{"menu_rights_menu", "menu_rights_type"}, "menu_rights_type=?", new String[]{type}, null, null, null);
                if (cursor.getCount() > 0) {
                    if (cursor.moveToFirst()) {
                        if (cursor.getString(0).equals("0")) {
                            isRight = 1;
                        } else {
                            isRight = 2;
                        }
                    }
                } else {
                    isRight = 2;
                }
                cursor.close();
            }
        } catch (Exception ex) {
            AppUtils.logDebug("why error? " + ex.getMessage());
        }
        return isRight;
    }

    /**
     * Returns item_tax for the item name. With several rows the last one wins. It is null when
     * none matches.
     */
    public String getItemTax(SQLiteDatabase db, String mName) {
        String mTaxKey = null;

        Cursor cursor = db.query("item", new String[]{"item_tax"}, "item_name=?", new String [] {mName}, null, null, null, null);
        if(cursor.getCount() > 0) {
            if(cursor.moveToFirst()) {
                do {
                    mTaxKey = cursor.getString(0);
                } while(cursor.moveToNext());
            }
        }
        cursor.close();
        return mTaxKey;
    }

    /**
     * True when at least one right of this type exists, whatever its value.
     */
    public boolean isMenuTypeAvailable(SQLiteDatabase db, String type) {
        boolean mIsThisTypeAvailable = false;
        Cursor mCursor = null;
        try {
            if (!db.isDbLockedByCurrentThread() && db.isOpen()) {
                mCursor = db.query("menu_rights", new String[]{"menu_rights_menu"}, "menu_rights_type=?", new String[]{type}, null, null, null);
            }
        } catch (Exception ex) {
            AppUtils.logDebug("isThisMenuAvailable error:: " + ex.getMessage());
        }

        if (mCursor == null || mCursor.getCount() <= 0) {

        } else {
            mIsThisTypeAvailable = true;
        }
        return mIsThisTypeAvailable;
    }

    /**
     * Returns godown rights from mCompanyDb, resolving ids to names through mLedgerDb. A "0" or ""
     * value is added as is and stops the walk, so a leading "0" gives ["0"]. An id with no godown
     * row adds null.
     */
    public List<String> getGodownRights(SQLiteDatabase mCompanyDb, SQLiteDatabase mLedgerDb) {

        List<String> mNames = new ArrayList<String>();

        try {
            if (!mCompanyDb.isDbLockedByCurrentThread() && mCompanyDb.isOpen()) {
                Cursor cursor = mCompanyDb.query("menu_rights", new String[]{"menu_rights_menu", "menu_rights_type"}, "menu_rights_type=? ", new String[]{"godown"}, null, null, null);
                if (cursor.getCount() > 0) {
                    if (cursor.moveToFirst()) {
                        do {
                            if (cursor.getString(0).equals("0")) {
                                mNames.add("0");
                                break;
                            } else if (cursor.getString(0).equals("")) {
                                mNames.add("");
                                break;
                            } else if (cursor.getString(0).equals("0") || cursor.getString(0).equals("")) {
                            } else {
                                String value = getGodownName(cursor.getString(0), mLedgerDb);
                                mNames.add(value);
                            }
                        } while (cursor.moveToNext());
                    }
                }
                cursor.close();
            }

        } catch (Exception e) {
            AppUtils.logDebug("checkUserRightsGroup error:: " + e.getMessage());
        }
        return mNames;
    }

    /**
     * Builds a unit list from the item's uom and al_uom, leaving out "Not Applicable". For
     * example, "Nos" and "Not Applicable" give ["Nos"]. The adapter uses the Context argument.
     */
    public ArrayAdapter<String> getUomAdapter(SQLiteDatabase db, String item, Context context) {
        List<String> lst = new ArrayList<>();
        Cursor cursor = db.query(true, "item", new String[]{"uom", "al_uom"}, "master_id=?", new String[]{item}, null, null, null, null);
        if (cursor.getCount() > 0) {
            if (cursor.moveToFirst()) {
                do {
                    if(!cursor.getString(0).equals("Not Applicable")) {
                        lst.add(cursor.getString(0));
                    }
                    if(!cursor.getString(1).equals("Not Applicable")) {
                        lst.add(cursor.getString(1));
                    }
                } while (cursor.moveToNext());
            }
        }
        cursor.close();
        return new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, lst);
    }

    /**
     * True when the company-accessible-rights JSON array contains mMenuName. A null value, "0",
     * text that does not parse or a missing name give false. For example, '["Sales","Receipt"]'
     * with "Receipt" gives true.
     */
    public boolean isMenuRightAllowed(SQLiteDatabase db, String mMenuName) {
        boolean isAllowed = false;
        String mValue = getCompanyAccessibleRights(db);

        if(mValue != null && !mValue.equals("0")) {
            try {
                JSONArray mValuesArr = new JSONArray(mValue);
                if(mValuesArr.length() > 0) {
                    for(int mCounter=0; mCounter < mValuesArr.length(); mCounter++) {
                        // Elements are compared with equals as objects, so a numeric element never
                        // matches the string argument.
                        if(mValuesArr.get(mCounter).equals(mMenuName)) {
                            isAllowed = true;
                            break;
                        }
                    }
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return isAllowed;
    }

    /**
     * Resolves "group" rights to names through a new OutstandingDataSource built from the context
     * field, one per row. A "0" row stops the walk and keeps earlier names. An empty result
     * therefore comes both from "all groups" and from no rights.
     */
    public List<String> getAllocatedGroups(SQLiteDatabase db) {

        List<String> mGroupNames = new ArrayList<String>();
        try {
            if (!db.isDbLockedByCurrentThread() && db.isOpen()) {
                Cursor cursor = db.query("menu_rights", new String[]{"menu_rights_menu", "menu_rights_type"}, "menu_rights_type=? ", new String[]{"group"}, null, null, null);
                if (cursor.getCount() > 0) {
                    if (cursor.moveToFirst()) {
                        do {
                            if (cursor.getString(0).equals("0")) {
                                break;
                            }

                            String value = new OutstandingDataSource(context).getGroupName(cursor.getString(0));
                            if (value != null) {
                                mGroupNames.add(value);
                            }
                        } while (cursor.moveToNext());
                    }
                }
                cursor.close();
            }

        } catch (Exception e) {
            AppUtils.logDebug("checkUserRightsGroup error:: " + e.getMessage());
        }
        return mGroupNames;
    }

    /**
     * Returns the counter field, which this class leaves at 0.
     */
    public int getCounter() {
        return counter;
    }

    /**
     * True when at least one right of this type exists. The cursor is closed before the method
     * returns.
     */
    public boolean isTypeAvailable(SQLiteDatabase db, String type) {
        boolean mIsTypeAvailable = false;
        Cursor mCursor = null;

        try {
            if (!db.isDbLockedByCurrentThread() && db.isOpen()) {
                mCursor = db.query("menu_rights", null, "menu_rights_type=?", new String[]{type}, null, null, null);
            }

        } catch (Exception e) {
            AppUtils.logDebug("isThisTypeAvailable error? " + e.getMessage());
        }


        if (mCursor != null && mCursor.getCount() > 0) {
            mIsTypeAvailable = true;
        }
        if (mCursor != null) {
            mCursor.close();
        }

        return mIsTypeAvailable;

    }

    /**
     * Appends the menu names of "Rights" type rights to the shared static list and returns that
     * same list. The caller gets the live shared object, not a copy.
     */
    public List<String> getRightsMenuValues(SQLiteDatabase db) {

        try {
            if (!db.isDbLockedByCurrentThread() && db.isOpen()) {
                Cursor cursor = db.query("menu_rights", new String[]{"menu_rights_menu"}, "menu_rights_type=?", new String[]{"Rights"}, null, null, null);
                if (cursor.getCount() > 0) {
                    if (cursor.moveToFirst()) {
                        do {
                            menuRights.add(cursor.getString(0));
                        } while (cursor.moveToNext());
                    }
                }

                cursor.close();
            }
        } catch (Exception e) {
            AppUtils.logDebug("checkUserRightsMenuValues error:: " + e.getMessage());
        }


        return menuRights;
    }

    /**
     * Returns added_time from the first last_sync row only. The flag blocks later rows from
     * overwriting it, unlike most readers here, which keep the last row.
     */
    public String getLastSyncTime(SQLiteDatabase db) {
        String lastSyncTime = null;

        try {
            if (!db.isDbLockedByCurrentThread() && db.isOpen()) {
                String firstRowFlag = "0";

                Cursor cursor = db.query("last_sync", new String[]{"added_time"}, null, null, null, null, null, null);
                if (cursor.getCount() > 0) {
                    if (cursor.moveToFirst()) {
                        do {
                            AppUtils.logDebug("start a value is ::" + firstRowFlag);
                            if (firstRowFlag.equals("0")) {
                                lastSyncTime = cursor.getString(0);
                                firstRowFlag = "1";

                            }

                        } while (cursor.moveToNext());
                    }
                }
                cursor.close();
            }
        } catch (Exception ex) {
            AppUtils.logDebug("getLastSyncTime error:: " + ex.getMessage());
        }

        return lastSyncTime;
    }

    /**
     * Resolves o_group rights to group names, with the same stop-at-"0" rule as
     * getAllocatedCustomerGroups.
     */
    public List<String> getAllocatedOGroups(SQLiteDatabase mCompanyDb, SQLiteDatabase mLedgerDb) {

        List<String> mGroupNames = new ArrayList<>();

        try {
            if (!mLedgerDb.isDbLockedByCurrentThread() && mLedgerDb.isOpen()) {
                Cursor cursor = mLedgerDb.query("menu_rights", new String[]{"menu_rights_menu", "menu_rights_type"}, "menu_rights_type=? ", new String[]{"o_group"}, null, null, null);
                if (cursor.getCount() > 0) {
                    if (cursor.moveToFirst()) {
                        do {
                            if (cursor.getString(0).equals("0")) {
                                break;
                            }

                            String value = getMasterName(mCompanyDb, cursor.getString(0), "groups");
                            if (value != null) {
                                mGroupNames.add(value);
                            }
                        } while (cursor.moveToNext());
                    }
                }

                cursor.close();
            }

        } catch (Exception e) {
            AppUtils.logDebug("checkUserRightsGroup error:: " + e.getMessage());
        }
        return mGroupNames;
    }

    /**
     * Returns the named ledger column for a master id, starting from the currency_example string
     * resource. Any matching row replaces that default, even with null. mColumn is spliced into
     * the SQL as text.
     */
    public String getLedgerCurrencyValue(SQLiteDatabase db, String Id, String mColumn) {
        String mCurrencySymbol = context.getResources().getString(R.string.currency_example);

        try {
            if (!db.isDbLockedByCurrentThread() && db.isOpen()) {
                String mSql = "select " + mColumn + " from ledger where master_id=?  ";
                Cursor cursor = db.rawQuery(mSql, new String[]{Id});
                if (cursor.getCount() > 0) {
                    if (cursor.moveToFirst()) {
                        do {
                            mCurrencySymbol = cursor.getString(0);
                        } while (cursor.moveToNext());
                    }
                }
                cursor.close();
            }
        } catch (Exception ex) {
            AppUtils.logDebug("getActiveCompanyCurrencyValue error? " + ex.getMessage());
        }

        return mCurrencySymbol;
    }

    public List<String> getTableColumns(SQLiteDatabase db, String mTableName) {
        List<String> mValues = new ArrayList<>();

        String mSql = "PRAGMA table_info(" + mTableName + ") ";
        Cursor cursor = db.rawQuery(mSql, null);
        if (cursor.getCount() > 0) {
            if (cursor.moveToFirst()) {
                do {
                    mValues.add(cursor.getString(cursor.getColumnIndex("name")));
                } while (cursor.moveToNext());
            }
        }
        cursor.close();
        return mValues;
    }

    /**
     * Returns the menu names of every "Stock Query" type right. It is empty when the guard fails
     * or the query throws.
     */
    public List<String> getStockQueryRights(SQLiteDatabase db) {

        List<String> mStockQueryRights = new ArrayList<String>();
        try {
            if (!db.isDbLockedByCurrentThread() && db.isOpen()) {
                Cursor cursor = db.query("menu_rights", new String[]{"menu_rights_menu"}, "menu_rights_type=?", new String[]{"Stock Query"}, null, null, null);
                if (cursor.getCount() > 0) {
                    if (cursor.moveToFirst()) {
                        do {
                            mStockQueryRights.add(cursor.getString(0));
                        } while (cursor.moveToNext());
                    }
                }

                cursor.close();
            }

        } catch (Exception e) {
            AppUtils.logDebug("checkUserRightsStockQuery error:: " + e.getMessage());
        }
        return mStockQueryRights;
    }

    /**
     * Returns allowed debtor groups with their master ids, always followed by "Self" (0) when the
     * guard passes. The roles of the databases are swapped compared with getAllocatedGroupNames:
     * rights come from mCompanyDb and names from mLedgerDb.
     */
    public ArrayList<RecordItem> getAllocatedDebtorGroups(SQLiteDatabase mCompanyDb, SQLiteDatabase mLedgerDb) {
        ArrayList<RecordItem> mGroupNamesAndMasterId = new ArrayList<RecordItem>();

        try {
            if (!mCompanyDb.isDbLockedByCurrentThread() && mCompanyDb.isOpen()) {
                int mCounter = 0;

                Cursor cursor = mCompanyDb.query("menu_rights", new String[]{"menu_rights_menu", "menu_rights_type"}, "menu_rights_type=?", new String[]{"group"}, null, null, null);

                if (cursor.getCount() > 0) {
                    if (cursor.moveToFirst()) {
                        do {
                            // A "0" right keeps the names already resolved and then adds every
                            // Sundry Debtors group. For example, rights "0" alone give all debtor
                            // groups, then "Self".
                            if (cursor.getString(0).equals("0")) {
                                mCounter = 1;
                                break;
                            }

                            mCounter = 2;
                            String value = getMasterName(mLedgerDb, cursor.getString(0), "groups");
                            if (value != null) {
                                // Only ids that resolve to a name are added, and each id is parsed
                                // as an int.
                                mGroupNamesAndMasterId.add(new RecordItem(value, Integer.parseInt(cursor.getString(0))));
                            }
                        } while (cursor.moveToNext());
                    }
                }

                cursor.close();

                if (mCounter == 1) {
                    Cursor debtorGroupsCursor = mLedgerDb.query("groups", new String[]{"name", "master_id"}, "primary_group=? ", new String[]{"Sundry Debtors"}, null, null, null);
                    if (debtorGroupsCursor.getCount() > 0) {
                        if (debtorGroupsCursor.moveToFirst()) {
                            do {
                                mGroupNamesAndMasterId.add(new RecordItem(debtorGroupsCursor.getString(0), Integer.parseInt(debtorGroupsCursor.getString(1))));
                            } while (debtorGroupsCursor.moveToNext());
                        }
                    }
                    debtorGroupsCursor.close();
                }
                mGroupNamesAndMasterId.add(new RecordItem("Self", 0));
            }

        } catch (Exception e) {
            e.printStackTrace();
            AppUtils.logDebug("mGetAllocatedDebtorGroupAndMasterID error:: " + e.getMessage());
        }

        return mGroupNamesAndMasterId;
    }

    /**
     * Returns the last location_tracking value from app_config. It is null when the table is
     * empty, the guard fails or the query throws.
     */
    public String getLocationTrackValue(SQLiteDatabase db) {
        String location_tracking = null;

        try {

            if (!db.isDbLockedByCurrentThread() && db.isOpen()) {

                Cursor cursor = db.query("app_config", new String[]{"location_tracking"}, null, null, null, null, null, null);
                if (cursor.getCount() > 0) {
                    if (cursor.moveToFirst()) {
                        do {
                            location_tracking = cursor.getString(0);
                        } while (cursor.moveToNext());
                    }
                }
                cursor.close();

            }
        } catch (Exception ex) {
            AppUtils.logDebug("getLocationTrackValue error:: " + ex.getMessage());
        }

        return location_tracking;
    }

    /**
     * Returns today's activity date for a customer or dealer (matched on helper by name) or for a
     * route (matched on route_id by id). It takes the latest sales row by auto id and falls back
     * to getLastTransDateInCrm when no sales row matches today. A null result becomes "".
     */
    public String getLastTransDate(SQLiteDatabase db, String type, String name, String id, String strRouteId) {
        String strDate = null;

        Cursor cursor;

        String mSql = null;

        if (type.equals("customer") || type.equals("dealer")) {
            // SQLite's substr with start 0 returns one character fewer than requested, so
            // substr(dc_date,0,11) keeps the first ten characters: the yyyy-MM-dd part of a stored
            // date-time.
            mSql = "SELECT  substr(dc_date,0,11) from sales ";
            // Comparing that prefix with today's ISO date limits the match to today, so an earlier
            // sale never counts.
            mSql = mSql + " where helper=?  and substr(dc_date,0,11) =? ";
        } else {
            mSql = "SELECT  substr(dc_date,0,11) from sales ";
            mSql = mSql + " where route_id=?  and substr(dc_date,0,11) =? ";
        }
        mSql = mSql + " ORDER BY sales_order_auto_id DESC LIMIT 1 ";

        if (type.equals("customer") || type.equals("dealer"))

        {
            cursor = db.rawQuery(mSql, new String[]{name, AppUtils.getTodayIsoDate()});
        } else {
            cursor = db.rawQuery(mSql, new String[]{id, AppUtils.getTodayIsoDate()});
        }

        AppUtils.logDebug("mGetLastTransDate sql:: " + mSql);
        AppUtils.logDebug("mGetLastTransDate name:: " + name);
        AppUtils.logDebug("mGetLastTransDate id:: " + id);

        if (cursor.getCount() > 0) {
            if (cursor.moveToFirst()) {
                do {
                    strDate = cursor.getString(0);
                } while (cursor.moveToNext());
            }
        } else {
            strDate = getLastTransDateInCrm(db, type, name, id, strRouteId);
        }
        cursor.close();

        if (strDate == null) {
            strDate = "";
        }
        AppUtils.logDebug("mGetLastTransDate:: " + strDate);
        return strDate;
    }

    /**
     * Returns the last login_id in user_details, or null when the table is empty.
     */
    public String getLoginId(SQLiteDatabase db) {
        String strValue = null;

        Cursor cursor = db.query("user_details", new String[]{"login_id"}, null, null, null, null, null);
        if (cursor.getCount() > 0) {
            if (cursor.moveToFirst()) {
                do {
                    strValue = cursor.getString(0);
                } while (cursor.moveToNext());
            }
        }
        cursor.close();
        return strValue;
    }

    /**
     * Looks for today's latest CRM entry, by cus_name for customers and dealers or by param2 for
     * routes. Without one, it falls back to the stored last_trans_date: route_info for routes, or
     * the customer row with the same name, route and type. A null result becomes "".
     */
    public String getLastTransDateInCrm(SQLiteDatabase db, String type, String name, String id, String strRouteId) {
        String strDate = null;
        Cursor cursor;

        String mSql = null;

        if (type.equals("customer") || type.equals("dealer")) {
            mSql = "SELECT  substr(dc_date,0,11) from tbl_crm ";
            mSql = mSql + " where cus_name=?  and substr(dc_date,0,11) =? ";
        } else {
            mSql = "SELECT  substr(dc_date,0,11) from tbl_crm ";
            mSql = mSql + " where param2=?  and substr(dc_date,0,11) =? ";
        }
        mSql = mSql + " ORDER BY auto_id DESC LIMIT 1 ";

        if (type.equals("customer") || type.equals("dealer"))

        {
            cursor = db.rawQuery(mSql, new String[]{name, AppUtils.getTodayIsoDate()});
        } else {
            cursor = db.rawQuery(mSql, new String[]{id, AppUtils.getTodayIsoDate()});
        }

        AppUtils.logDebug("mGetLastTransDateInCrm sql:: " + mSql);
        AppUtils.logDebug("mGetLastTransDateInCrm name:: " + name);
        AppUtils.logDebug("mGetLastTransDateInCrm id:: " + id);

        if (cursor.getCount() > 0) {
            if (cursor.moveToFirst()) {
                do {
                    strDate = cursor.getString(0);
                } while (cursor.moveToNext());
            }
        } else {
            // The fallback runs only when no CRM row exists for today, and its date is cut to ten
            // characters in the same way.
            if (!type.equals("customer") && !type.equals("dealer")) {
                strDate = AppUtils.getSingleValue(db, "route_info", new String[]{"substr(last_trans_date,0,11)"}, "route_id=?", new String[]{id});
            }
            else if(type.equals("customer"))
            {
                strDate = AppUtils.getSingleValue(db, "customer", new String[]{"substr(last_trans_date,0,11)"}, "cus_name=? AND route_id=? and lower(type)='customer'  ",new String[]{name,strRouteId});
            }
            else if(type.equals("dealer"))
            {
                strDate = AppUtils.getSingleValue(db, "customer", new String[]{"substr(last_trans_date,0,11)"}, "cus_name=? AND route_id=? and lower(type)='dealer' ",new String[]{name,strRouteId});
            }
        }
        cursor.close();

        if (strDate == null) {
            strDate = "";
        }
        AppUtils.logDebug("mGetLastTransDate:: " + strDate);
        return strDate;
    }

    /**
     * Deletes settings rows for a key, GUID, company and active cid. The mCompanyID argument is
     * compared with company_name. It returns true when at least one row was removed.
     */
    public boolean deleteSettings(String cKey, SQLiteDatabase db, String mGUID, String mCompanyID, String mActiveCompanyId) {

        AppUtils.logDebug("deleteSettings cKey?? " + cKey);
        boolean isDelete = false;

        try {
            int mResult = db.delete("settings_config", "config_key=? and guid=? and company_name=? and  active_cid=? ", new String[]{cKey, mGUID, mCompanyID, mActiveCompanyId});
            if (mResult > 0) {
                isDelete = true;
            }
        } catch (Exception ex) {
            AppUtils.logDebug("deleteSettings error?? " + ex.getMessage());
        }
        AppUtils.logDebug("deleteSettings :: status:: " + isDelete);
        return isDelete;
    }

    /**
     * Returns the highest remote_customer_id among active customers ("1"), compared as integers,
     * or "0" when none exist. The cast makes "10" rank above "9". The bind order is company, then
     * GUID.
     */
    public String getMaxRemoteCustomerId(SQLiteDatabase db, String mGUID, String mActiveCompanyId) {
        String max = null;

        String mSql = "SELECT IFNULL(MAX(CAST(remote_customer_id AS INTEGER)),0) FROM customer WHERE  active_cid=? AND guid=? AND  status='1' AND category='customer' ";
        AppUtils.logDebug("getMaxIndexInRoute sql:: " + mSql);
        AppUtils.logDebug("getMaxIndexInRoute guid:: " + mGUID);
        AppUtils.logDebug("getMaxIndexInRoute cpyID:: " + mActiveCompanyId);
        Cursor cursor = db.rawQuery(mSql, new String[]{mActiveCompanyId, mGUID});
        if (cursor.getCount() > 0) {
            if (cursor.moveToFirst()) {
                do {
                    max = cursor.getString(0);
                } while (cursor.moveToNext());
            }
        }
        cursor.close();
        return max;
    }

    /**
     * Maps a state name to a two-digit code as listed, for example "Kerala" to "32". The match is
     * exact and case-sensitive, and unknown names give "0". A switch on a null string throws
     * NullPointerException.
     */
    public String getStateCode(String state) {
        String strCode = "0";
        switch (state) {
            case "Jammu and Kashmir":
                strCode = "01";
                break;
            case "Himachal Pradesh":
                strCode = "02";
                break;
            case "Punjab":
                strCode = "03";
                break;
            case "Uttarakhand":
                strCode = "05";
                break;
            case "Haryana":
                strCode = "06";
                break;
            case "Delhi":
                strCode = "07";
                break;
            case "Rajasthan":
                strCode = "08";
                break;
            case "Uttar Pradesh":
                strCode = "09";
                break;
            case "Bihar":
                strCode = "10";
                break;
            case "Sikkim":
                strCode = "11";
                break;
            case "Arunachal Pradesh":
                strCode = "12";
                break;
            case "Nagaland":
                strCode = "13";
                break;
            case "Manipur":
                strCode = "14";
                break;
            case "Mizoram":
                strCode = "15";
                break;
            case "Tripura":
                strCode = "16";
                break;
            case "Meghalaya":
                strCode = "17";
                break;
            case "Assam":
                strCode = "18";
                break;
            case "West Bengal":
                strCode = "19";
                break;
            case "Jharkhand":
                strCode = "20";
                break;
            case "Odisha":
                strCode = "21";
                break;
            case "Madhya Pradesh":
                strCode = "23";
                break;
            case "Gujarat":
                strCode = "24";
                break;
            case "Lakshadweep Islands":
                strCode = "31";
                break;
            case "Kerala":
                strCode = "32";
                break;
            case "Tamil Nadu":
                strCode = "33";
                break;
            case "Pondicherry":
                strCode = "34";
                break;
            case "Telangana":
                strCode = "36";
                break;
            case "Andhra Pradesh":
                strCode = "37";
                break;
            case "Karnataka":
                strCode = "29";
                break;
            case "Goa":
                strCode = "30";
                break;
            case "Maharashtra":
                strCode = "27";
                break;
        }
        return strCode;
    }

    /**
     * Does nothing.
     */
    public void noop() {}

    /**
     * True when some ledger row with this master_id has both coordinates non-null, non-empty and
     * not "0" or "0.0". For example, "12.9" with "0" gives false.
     */
    private boolean hasLedgerLocation(SQLiteDatabase db, String ledgerName) {

        Cursor cur = db.rawQuery("SELECT usr_lat,usr_long from ledger where master_id=? ", new String[]{ledgerName});
        boolean mIsPositiveLocationAvailable = false;
        if (cur.getCount() > 0) {
            if (cur.moveToFirst()) {
                do {
                    String mLat = cur.getString(0);
                    String mLong = cur.getString(1);

                    if ((mLat != null && !mLat.equals("") && !mLat.equals("0") && !mLat.equals("0.0")) && (mLong != null && !mLong.equals("") && !mLong.equals("0") && !mLong.equals("0.0"))) {
                        mIsPositiveLocationAvailable = true;
                    }

                } while (cur.moveToNext());
            }
        }

        cur.close();
        return mIsPositiveLocationAvailable;
    }

    /**
     * Sets AppConstants.defaultLedger to null and returns null. The Context argument is not read.
     * clearSessionStateB to E below do the same.
     */
    public String clearSessionStateA(Context mContext) {
        AppConstants.defaultLedger = null;
        return null;
    }

    /**
     * Adds mParent, then recurses into each group whose parent is mParent, so names come out
     * depth-first with each parent before its children. The parent links must form a tree, because
     * a cycle would never end the recursion. Each level opens one cursor.
     */
    private void collectChildGroups(SQLiteDatabase mDB, String mParent) {
        groupNames.add(mParent);


        Cursor cursor = mDB.query("groups", new String[]{"name"}, "parent = ?", new String[]{mParent}, null, null, null);
        if (cursor.getCount() > 0) {
            if (cursor.moveToFirst()) {
                do {
                    collectChildGroups(mDB, cursor.getString(0));
                } while (cursor.moveToNext());
            }
        }

        cursor.close();

    }

    /**
     * Same depth-first walk as collectChildGroups, over item_group, filling itemGroupNames.
     */
    private void collectItemGroupTree(SQLiteDatabase mDB, String mParent) {
        itemGroupNames.add(mParent);

        Cursor cursor = mDB.query("item_group", new String[]{"name"}, "parent = ?", new String[]{mParent}, null, null, null);
        if (cursor.getCount() > 0) {
            if (cursor.moveToFirst()) {
                do {
                    collectItemGroupTree(mDB, cursor.getString(0));
                } while (cursor.moveToNext());
            }
        }

        cursor.close();
    }

    /**
     * Saves a config value for today under a key, GUID and company. Existence is checked on db and
     * the write goes to cdb, so both must refer to the same data for the update branch to hit a
     * row. It returns false when the update changes nothing or the insert fails, which returns -1.
     */
    public boolean saveConfigValue(SQLiteDatabase db, SQLiteDatabase cdb, String cKey, String cValue, String mGUID, String mActiveCompanyId) {
        String mAccessDate = AppUtils.getTodayIsoDate();

        ContentValues cv = new ContentValues();
        boolean isConfigExist = configExists(db, cKey, mGUID, mActiveCompanyId, mAccessDate);
        if (isConfigExist) {
            cv.put("config_value", cValue);
            int res = cdb.update("config", cv, "config_key=? AND guid =? AND active_cid=? AND access_date=? ", new String[]{cKey, mGUID, mActiveCompanyId, mAccessDate});
            if (res > 0) {
                return true;
            }
        } else {
            cv.put("config_key", cKey);
            cv.put("config_value", cValue);
            cv.put("guid", mGUID);
            cv.put("access_date", mAccessDate);
            cv.put("active_cid", mActiveCompanyId);
            long _id = cdb.insert("config", null, cv);
            if (_id > 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns the last access_token. It gives null when the table is empty or no cursor could be
     * obtained.
     */
    public String getAccessToken(SQLiteDatabase db) {
        String strToken = null;

        try {
            Cursor cursor = getAccessTokenCursor(db);
            if (cursor.getCount() > 0) {
                if (cursor.moveToFirst()) {
                    do {
                        strToken = cursor.getString(0);
                    } while (cursor.moveToNext());
                }
            }
            cursor.close();

        } catch (Exception ex) {
            AppUtils.logDebug("getAccessToken error:: " + ex.getMessage());
        }
        return strToken;
    }

    /**
     * Same as clearSessionStateA.
     */
    public String clearSessionStateB(Context mContext) {
        AppConstants.defaultLedger = null;
        return null;
    }

    /**
     * Updates the customer row with this remote id when mCompanyDb reports one through
     * AppUtils.hasMoreRows, and inserts cv otherwise. The writes go to cdb.
     */
    public boolean upsertCustomer(SQLiteDatabase mCompanyDb, SQLiteDatabase cdb, String rid, ContentValues cv) {

        boolean isUpdated = false;
        boolean isAttributeExist = AppUtils.hasMoreRows(mCompanyDb, "customer", new String[]{"remote_customer_id"}, "remote_customer_id=?", new String[]{rid}, 0);
        if (isAttributeExist) {
            isUpdated = AppUtils.updateRows(cdb, "customer", cv, "remote_customer_id=?", new String[]{rid});
        } else {
            isUpdated = AppUtils.insertRow(cdb, "customer", cv);
        }

        return isUpdated;
    }

    /**
     * Returns the last active_cid in active_guid. It gives null when the table is empty, the guard
     * fails or the query throws.
     */
    public String getActiveCid(SQLiteDatabase db) {
        String mActiveCid = null;

        try {

            if (!db.isDbLockedByCurrentThread() && db.isOpen()) {
                Cursor cursor = db.rawQuery("select active_cid from  active_guid ", null);
                if (cursor != null && cursor.getCount() > 0) {
                    if (cursor.moveToFirst()) {
                        do {
                            mActiveCid = cursor.getString(0);
                        } while (cursor.moveToNext());
                    }
                }
                cursor.close();
            }
        } catch (Exception ex) {
            AppUtils.logDebug("getActiveCID error:: " + ex.getMessage());
        }

        return mActiveCid;
    }

    /**
     * Same as clearSessionStateA.
     */
    public String clearSessionStateC(Context mContext) {
        AppConstants.defaultLedger = null;
        return null;
    }

    /**
     * Saves a settings value. If a row with the key, GUID and company exists in db, only its value
     * is updated in settingsDb. Otherwise a full row with type and company name is inserted. It
     * returns true when a row was written.
     */
    public boolean saveSettingsValue(SQLiteDatabase db, SQLiteDatabase settingsDb, String cKey, String cValue, String mGUID, String mActiveCompanyId, String mType, String mCompanyName) {
        boolean isValueUpdated = false;

        ContentValues cv = new ContentValues();
        boolean isConfigExist = settingsExists(db, cKey, mGUID, mActiveCompanyId);
        if (isConfigExist) {
            cv.put("config_value", cValue);
            int res = settingsDb.update("settings_config", cv, "config_key=? AND guid =? AND active_cid=? ", new String[]{cKey, mGUID, mActiveCompanyId});
            if (res > 0) {
                isValueUpdated = true;
            }
        } else {
            cv.put("config_key", cKey);
            cv.put("config_value", cValue);
            cv.put("guid", mGUID);
            cv.put("type", mType);
            cv.put("company_name", mCompanyName);
            cv.put("active_cid", mActiveCompanyId);
            long _id = settingsDb.insert("settings_config", null, cv);
            if (_id > 0) {
                isValueUpdated = true;
            }
        }

        return isValueUpdated;
    }

    /**
     * The second database argument is not used. The cid comes from db alone.
     */
    public String getActiveCidForDb(SQLiteDatabase db, SQLiteDatabase mCompanyDB) {
        return getActiveCid(db);
    }

    /**
     * Same as clearSessionStateA.
     */
    public String clearSessionStateD(Context mContext) {
        AppConstants.defaultLedger = null;
        return null;
    }

    /**
     * Stores a value in every app_config row if any exist, or inserts the first one. It returns
     * true when something was written.
     */
    public boolean saveAppConfig(SQLiteDatabase db, SQLiteDatabase cdb, String value) {
        boolean status = false;
        ContentValues cv = new ContentValues();
        boolean isConfigExist = appConfigExists(db);
        cv.put("tstinspec", value);
        int res = 0;
        if (isConfigExist) {
            res = cdb.update("app_config", cv, null, null);

            if (res > 0) {
                status = true;
            }

        } else {
            long _id = cdb.insert("app_config", null, cv);
            if (_id > 0) {
                status = true;
            }
        }

        return status;
    }

    /**
     * Returns company.cur_symbol, starting from the currency_example string resource. Any row
     * replaces the default, even with null, and with several rows the last one wins.
     */
    public String getCurrencySymbol(Context mContext, SQLiteDatabase db) {
        String mCurrencySymbol = mContext.getResources().getString(R.string.currency_example);

        try {
            if (!db.isDbLockedByCurrentThread() && db.isOpen()) {
                String mSql = "select cur_symbol from company  ";
                Cursor cursor = db.rawQuery(mSql, null);
                if (cursor.getCount() > 0) {
                    if (cursor.moveToFirst()) {
                        do {
                            mCurrencySymbol = cursor.getString(0);
                        } while (cursor.moveToNext());
                    }
                }
                cursor.close();
            }
        } catch (Exception ex) {
            AppUtils.logDebug("getActiveCompanyCurrencyValue error? " + ex.getMessage());
        }

        return mCurrencySymbol;
    }

    /**
     * Same as clearSessionStateA.
     */
    public String clearSessionStateE(Context mContext) {
        AppConstants.defaultLedger = null;
        return null;
    }

    /**
     * Inserts one active_company row. insert returns the new row id, or -1 on failure, so the
     * result is true only on success.
     */
    public boolean insertActiveCompany(SQLiteDatabase db, ContentValues cv) {
        updated = db.insert("active_company",
                null, cv) > 0;
        return updated;
    }

    /**
     * Returns the last non-null active_db in active_guid. It is null when none is set, the guard
     * fails or the query throws.
     */
    public String getActiveCompanyDb(SQLiteDatabase db) {
        String activeCompanyDb = null;

        try {
            if (!db.isDbLockedByCurrentThread() && db.isOpen()) {
                Cursor cursor = db.rawQuery("select active_db from active_guid ", null);
                if (cursor.getCount() > 0) {
                    if (cursor.moveToFirst()) {
                        do {
                            if (cursor.getString(0) != null) {
                                activeCompanyDb = cursor.getString(0);
                            }

                        } while (cursor.moveToNext());
                    }
                }
                cursor.close();
            }

        } catch (Exception ex) {
            AppUtils.logDebug("getActiveCompanyDB error:: " + ex.getMessage());
        }

        AppUtils.logDebug("ActiveCompanyDB value:: " + activeCompanyDb);

        return activeCompanyDb;
    }

    /**
     * Returns the ledger's mobile number when set, or else its phone number, or null. For example,
     * an empty mobile with phone "0471" gives "0471". With several rows the last one wins.
     */
    public String getLedgerContact(SQLiteDatabase db, String id) {
        String value = null;
        Cursor cursor = db.query(true, "ledger", new String[]{"mobile_no", "phone_no"}, "master_id=?",
                new String[]{id}, null, null, null, null);
        if (cursor.getCount() > 0) {
            if (cursor.moveToFirst()) {
                do {

                    String mMobileNo = cursor.getString(0);
                    String mPhoneNo = cursor.getString(1);

                    if ((mMobileNo != null && !mMobileNo.equals("")) && (mPhoneNo != null && !mPhoneNo.equals(""))) {
                        value = mMobileNo;
                    } else {
                        if ((mMobileNo != null && !mMobileNo.equals(""))) {
                            value = mMobileNo;
                        } else if ((mPhoneNo != null && !mPhoneNo.equals(""))) {
                            value = mPhoneNo;
                        }
                    }
                } while (cursor.moveToNext());
            }
        }
        cursor.close();
        return value;
    }

    /**
     * Adds an active_guid row instead of replacing existing ones. Readers such as getGuidValue,
     * getActiveCid and getActiveCompanyDb keep the last row their cursor yields.
     */
    public boolean saveActiveGuid(SQLiteDatabase mCompanyDb, String mGUID, String mCompanyid, String activeCompanyDb) {

        ContentValues cv = new ContentValues();
        cv.put("guid", mGUID);
        cv.put("active_db", activeCompanyDb);
        cv.put("active_cid", mCompanyid);
        updated = mCompanyDb.insert("active_guid",
                null, cv) > 0;
        AppUtils.logDebug("saveActiveGuid STATUS:: " + updated);
        return updated;
    }

    /**
     * Returns the last name in active_company. It is null when the table is empty, the guard fails
     * or the query throws.
     */
    public String getActiveCompanyName(SQLiteDatabase db) {

        String mCompanyName = null;

        try {

            if (!db.isDbLockedByCurrentThread() && db.isOpen()) {
                Cursor cursor = db.rawQuery("select name from  active_company ", null);
                if (cursor != null && cursor.getCount() > 0) {
                    if (cursor.moveToFirst()) {
                        do {
                            mCompanyName = cursor.getString(0);
                        } while (cursor.moveToNext());
                    }
                }
                cursor.close();
            }

        } catch (Exception e) {
            AppUtils.logDebug("why error at getActiveCompanyName:: " + e.getMessage());
        }

        return mCompanyName;
    }

    /**
     * Returns the quantity column named by AppConstants.itemQtyColumn for an item line of an
     * order, under the current GUID. itemID is compared with item_name. It gives "" when nothing
     * matches.
     */
    public String getPreviousItemQty(SQLiteDatabase db, String itemID, String mAutoID) {
        String mQty = "";
        try {
            if (!db.isDbLockedByCurrentThread() && db.isOpen()) {
                Cursor _cur = db.query("sales_item", new String[]{AppConstants.itemQtyColumn}, "item_name=? and sales_order_auto_id=? and guid=?", new String[]{itemID, mAutoID, getGuidValue(db)}, null, null, null);
                if (_cur.getCount() > 0) {
                    if (_cur.moveToFirst()) {
                        do {
                            mQty = _cur.getString(0);
                        } while (_cur.moveToNext());
                    }
                }
                _cur.close();
            }

        } catch (Exception ex) {
            AppUtils.logDebug("getPreviouesItemqty error:: " + ex.getMessage());
        }

        return mQty;
    }

    /**
     * Inserts cv into tbl_crm. It returns true when the row id is positive, and false on failure,
     * where insert returns -1.
     */
    public boolean insertCrmEntry(ContentValues cv, SQLiteDatabase db) {
        long _id = db.insert("tbl_crm", null, cv);
        if (_id > 0) {
            return true;
        }

        return false;
    }

    /**
     * Always returns null.
     */
    public Cursor stubCursorX() {
        return null;
    }

    /**
     * Returns the price_list column for the ledger with this name, but only when the ledger table
     * has that column. Otherwise, or with no matching row, it is null. With several rows the last
     * one wins.
     */
    public String getPriceLevelNameForLedger(SQLiteDatabase db, String strItemUnderLedger) {
        String value = null;
        List<String> mTableAttrs = new ArrayList<>();
        mTableAttrs = AppUtils.getTableColumnNames(db, "ledger");
        AppUtils.logDebug("getPriceLevelNameForLedger mTableAttrs.size:: " + mTableAttrs.size());
        boolean mIsTableAttributeExist = false;
        if (mTableAttrs != null && mTableAttrs.size() > 0) {
            for (String mAttrs : mTableAttrs) {
                AppUtils.logDebug("getPriceLevelNameForLedger mTableAttrs value :: " + mAttrs);
                if (mAttrs.equals("price_list")) {
                    mIsTableAttributeExist = true;
                    break;
                }
            }
        }

        if (mIsTableAttributeExist) {
            String mSql = "SELECT price_list from ledger where cus_name=?  ";
            Cursor mCursor = db.rawQuery(mSql, new String[]{strItemUnderLedger});
            if (mCursor.getCount() > 0) {
                if (mCursor.moveToFirst()) {
                    do {
                        value = mCursor.getString(0);
                    } while (mCursor.moveToNext());
                }
                mCursor.close();
            }

        }

        AppUtils.logDebug("getPriceLevelNameForLedger final value :: " + value);

        return value;
    }

    /**
     * Reports "pending/total" counts, such as "2/10", for each kind of record the checker flags as
     * unsynced. Kinds without unsynced records are left out. "Pending" means the remote id column
     * is still "0". Receipt rows use entry_type "0" and payment rows use "1".
     */
    public ArrayList<ReminderRow> getPendingCounts(SQLiteDatabase db, UnsyncedRecordChecker checker) {
        boolean hasPendingSalesOrder = checker.hasUnsyncedSalesVoucher(db, "Sales Order");
        boolean hasPendingPurchaseOrder = checker.hasUnsyncedSalesVoucher(db, "Purchase Order");
        boolean hasPendingReceipt = checker.hasUnsyncedReceipt(db, "0");
        boolean hasPendingPayment = checker.hasUnsyncedReceipt(db, "1");
        boolean hasPendingDeliveries = checker.hasUnsyncedDeliveries(db);
        boolean hasPendingCustomers = checker.hasUnsyncedCustomers(db);
        boolean hasPendingCrm = checker.hasUnsyncedCrm(db);

        String mSales = AppUtils.getSingleValue(db, "sales", new String[]{"count(*)"}, "voucher_type=?", new String[]{"Sales Order"});
        String mPurchase = AppUtils.getSingleValue(db, "sales", new String[]{"count(*)"}, "voucher_type=?", new String[]{"Purchase Order"});
        String mPendingSales = AppUtils.getSingleValue(db, "sales", new String[]{"count(*)"}, "voucher_type=? and remote_sales_order_id=? ", new String[]{"Sales Order", "0"});
        String mPendingPurchase = AppUtils.getSingleValue(db, "sales", new String[]{"count(*)"}, "voucher_type=? and remote_sales_order_id=? ", new String[]{"Purchase Order", "0"});
        String mReceipt = AppUtils.getSingleValue(db, "receipt", new String[]{"count(*)"}, "entry_type=? ", new String[]{"0"});
        String mPendingReceipt = AppUtils.getSingleValue(db, "receipt", new String[]{"count(*)"}, "entry_type=? and remote_receipt_id=? ", new String[]{"0", "0"});
        String mPayment = AppUtils.getSingleValue(db, "receipt", new String[]{"count(*)"}, "entry_type=? ", new String[]{"1"});
        String mPendingPayment = AppUtils.getSingleValue(db, "receipt", new String[]{"count(*)"}, "entry_type=? and remote_receipt_id=? ", new String[]{"1", "0"});
        String mCrm = AppUtils.getSingleValue(db, "tbl_crm", new String[]{"count(*)"}, null, null);
        String mPendingCrm = AppUtils.getSingleValue(db, "tbl_crm", new String[]{"count(*)"}, "remote_auto_id=? ", new String[]{"0"});
        AppUtils.getSingleValue(db, "sales_entry", new String[]{"count(*)"}, null, null);
        AppUtils.getSingleValue(db, "sales_entry", new String[]{"count(*)"}, "remote_auto_id=? ", new String[]{"0"});
        String mDeliveries = AppUtils.getSingleValue(db, "delivery", new String[]{"count(*)"}, null, null);
        String mPendingDeliveries = AppUtils.getSingleValue(db, "delivery", new String[]{"count(*)"}, "remote_auto_id=? ", new String[]{"0"});
        String mCustomers = AppUtils.getSingleValue(db, "customer", new String[]{"count(*)"}, null, null);
        String mPendingCustomers = AppUtils.getSingleValue(db, "customer", new String[]{"count(*)"}, "remote_customer_id=? ", new String[]{"0"});

        ArrayList<ReminderRow> mLst = new ArrayList<ReminderRow>();

        // The rows are added in a fixed order: sales orders, purchase orders, receipts, payments,
        // deliveries, customers, CRM entries.
        if (hasPendingSalesOrder) {
            mLst.add(new ReminderRow("Sales Order", "", mPendingSales + "/" + mSales, ""));
        }
        if (hasPendingPurchaseOrder) {
            mLst.add(new ReminderRow("Purchase Order", "", mPendingPurchase + "/" + mPurchase, ""));
        }
        if (hasPendingReceipt) {
            mLst.add(new ReminderRow("Receipt", "", mPendingReceipt + "/" + mReceipt, ""));
        }
        if (hasPendingPayment) {
            mLst.add(new ReminderRow("Payment", "", mPendingPayment + "/" + mPayment, ""));
        }
        if (hasPendingDeliveries) {
            mLst.add(new ReminderRow("Delivery", "", mPendingDeliveries + "/" + mDeliveries, ""));
        }
        if (hasPendingCustomers) {
            mLst.add(new ReminderRow("New Ledger(s)", "", mPendingCustomers + "/" + mCustomers, ""));
        }
        if (hasPendingCrm) {
            mLst.add(new ReminderRow("Crm Entry", "", mPendingCrm + "/" + mCrm, ""));
        }
        return mLst;
    }

    public Cursor stubCursorY() {
        return null;
    }

    /**
     * Builds the price-level choices from price_list rights in mCompanyDb and price levels in db,
     * with the two AppUtils.hasMoreRows results choosing the source. "None" is placed first in
     * every branch except the one that lists specific rights whose value is not "0".
     */
    public ArrayAdapter getPriceLevelAdapter(SQLiteDatabase db, SQLiteDatabase mCompanyDb) {

        List<String> lst = new ArrayList<String>();

        List<String> mTableAttrs = new ArrayList<>();
        mTableAttrs = AppUtils.getTableColumnNames(db, "price_list");

        boolean mIsTypeAvailable = AppUtils.hasMoreRows(mCompanyDb, "menu_rights", new String[]{"menu_rights_menu"}, "menu_rights_type=?", new String[]{"price_list"}, 1);
        boolean mIsTypeNotAvailable = AppUtils.hasMoreRows(mCompanyDb, "menu_rights", new String[]{"menu_rights_menu"}, "menu_rights_type=?", new String[]{"price_list"}, 0);

        // This branch lists "None" followed by every price_list right as stored.
        if (mIsTypeAvailable) {
            String mSql = " SELECT menu_rights_menu from menu_rights where menu_rights_type='price_list' ";
            Cursor mCursor = mCompanyDb.rawQuery(mSql, null);
            if (mCursor.getCount() <= 0) {
                lst.add("None");
            } else {
                lst.add("None");
                if (mCursor.moveToFirst()) {
                    do {
                        lst.add(mCursor.getString(0));
                    } while (mCursor.moveToNext());
                }

                mCursor.close();
            }
        } else if (mIsTypeNotAvailable) {
            String mValue = AppUtils.getSingleValue(mCompanyDb, "menu_rights", new String[]{"menu_rights_menu"}, "menu_rights_type=?", new String[]{"price_list"});
            // A single right of "0" lists "None" plus every distinct price level dated on or
            // before today. Any other value lists the rights themselves with no "None" entry.
            if (mValue.equals("0")) {
                if (mTableAttrs != null && mTableAttrs.size() > 0) {

                    String mSql = " select DISTINCT name from price_list WHERE from_date <= date() order by  name asc";
                    Cursor mCursor = db.rawQuery(mSql, null);
                    if (mCursor.getCount() <= 0) {
                        lst.add("None");
                    } else {
                        lst.add("None");
                        if (mCursor.moveToFirst()) {
                            do {
                                lst.add(mCursor.getString(0));
                            } while (mCursor.moveToNext());
                        }

                        mCursor.close();
                    }
                } else {
                    lst.add("None");
                }
            } else {
                String mSql = " SELECT menu_rights_menu from menu_rights where menu_rights_type='price_list' ";
                Cursor mCursor = mCompanyDb.rawQuery(mSql, null);
                if (mCursor.getCount() <= 0) {
                    lst.add("None");
                } else {
                    if (mCursor.moveToFirst()) {
                        do {
                            lst.add(mCursor.getString(0));
                        } while (mCursor.moveToNext());
                    }

                    mCursor.close();
                }
            }
        } else {
            // With no price_list rights, the choices come from the price_list table. A non-empty
            // column list is taken to mean the table exists. Otherwise only "None" is offered.
            if (mTableAttrs != null && mTableAttrs.size() > 0) {

                String mSql = " select DISTINCT name from price_list WHERE from_date <= date() order by  name asc";
                Cursor mCursor = db.rawQuery(mSql, null);
                if (mCursor.getCount() <= 0) {
                    lst.add("None");
                } else {
                    lst.add("None");
                    if (mCursor.moveToFirst()) {
                        do {
                            lst.add(mCursor.getString(0));
                        } while (mCursor.moveToNext());
                    }

                    mCursor.close();
                }
            } else {
                lst.add("None");
            }
        }

        return new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, lst);
    }

    /**
     * Sets name on every active_company row. It returns true when at least one row changed.
     */
    public boolean updateActiveCompanyName(SQLiteDatabase db, String val) {
        ContentValues cv = new ContentValues();
        cv.put("name", val);
        updated = db.update("active_company", cv,
                null, null) > 0;
        return updated;
    }

    /**
     * Returns item group names whose parent is not empty. NULL parents fail the comparison as
     * well, so groups without a parent are left out.
     */
    public List<String> getItemGroupNames(SQLiteDatabase db) {
        List<String> mValues = new ArrayList<String>();

        if (!db.isDbLockedByCurrentThread() && db.isOpen()) {
            Cursor cursor = db.query("item_group", new String[]{"name"}, "parent!=''  ", null, null, null, null);
            if (cursor.getCount() > 0) {
                if (cursor.moveToFirst()) {
                    do {
                        mValues.add(cursor.getString(0));
                    } while (cursor.moveToNext());
                }
            }
            cursor.close();
        }

        return mValues;
    }

    /**
     * Returns the active item lines of one stored entry, matched on entry number, GUID and voucher
     * type. The company match accepts either the given id or an empty active_cid. Each line
     * becomes a ReminderRow built from fixed column positions.
     */
    public ArrayList<ReminderRow> getPreviousItems(String mDCNo, String mEntryType, SQLiteDatabase db, String mActiveGUID, String mActiveCompanyID) {
        ArrayList<ReminderRow> returnList = new ArrayList<>();

        String mSql = "SELECT t1.dc_date,t1.cus_name,t1.total_amount, t1.total_qty,t2.item_name,t2." + AppConstants.itemQtyColumn
                + ",t2.item_Sales_order_auto_id,t2.uom,t2.single_amount,t2.item_discount,t2.amount,t1.sales_account_type,t1.narration,t2.item_actual_qty "
                + ",t1.reminder_status,t2.item_description,  t2.cgst,t2.sgst,t2.igst,t2.cess"
                + ",t2.tax_per_item as get_mIGSTTaxValue,t2.gross_per_item as mTaxAndSinglePieceValue, " +
                " t2.gross_amount as dummyvalue,t2.sgst_rate,t2.cgst_rate,t2.cess_rate,t2.igst_rate as mIGSTTaxValueForanItem, " +
                " t2.master_id,t2.item_hsn,t2.godown ,t2.uom_position  "

                + "FROM sales as t1 "
                + " INNER JOIN sales_item as t2 on t2.sales_order_auto_id=t1.sales_order_auto_id and t1.guid = t2.guid  "
                + "WHERE t1.dc_no=? AND t2.isActive = ? AND  t1.guid=? AND t1.voucher_type=?  and ( t1.active_cid=? or t1.active_cid=? )  ";


        // The binds follow the placeholders: entry number, "1" for active lines, GUID, voucher
        // type, then the company id and "" for the two active_cid alternatives.
        Cursor cursor = db.rawQuery(mSql, new String[]{mDCNo, "1", mActiveGUID, mEntryType, mActiveCompanyID, ""});
        AppUtils.logDebug("getPreviousItems" + mSql);
        AppUtils.logDebug("dcno" + mDCNo);
        AppUtils.logDebug("mActiveGUID" + mActiveGUID);
        AppUtils.logDebug("type" + mEntryType);
        AppUtils.logDebug("mActiveCompanyID" + mActiveCompanyID);
        if (cursor.getCount() > 0) {
            if (cursor.moveToFirst()) {
                do {

                    String mNarration = cursor.getString(12);
                    String mSalesAccountType = cursor.getString(11);

                    String mReminderStatus = cursor.getString(14);
                    String mItemDescription = cursor.getString(15);

                    String godownData = cursor.getString(29);
                    AppUtils.logDebug("godown1 values is ::"+ godownData);

                    // The indexes refer to the SELECT order above: 4 is item_name, 5 is the
                    // quantity column and 29 is godown. Adding or reordering selected columns
                    // shifts every later index.
                    returnList.add(new ReminderRow(cursor.getString(4), cursor.getString(5), cursor.getString(2), cursor.getString(7), cursor.getString(8), cursor.getString(9), cursor.getString(10), cursor.getString(13),cursor.getString(15), null,cursor.getString(16),cursor.getString(17),cursor.getString(18),cursor.getString(19),cursor.getString(20),cursor.getString(21),cursor.getString(22),cursor.getString(23),cursor.getString(24),cursor.getString(25),cursor.getString(26),cursor.getString(27),cursor.getString(28),cursor.getString(29),cursor.getString(30),""));
                } while (cursor.moveToNext());
            }
        }

        cursor.close();
        return returnList;
    }

    /**
     * Applies cv to every active_guid row. It returns true when at least one row changed and
     * inserts nothing when the table is empty.
     */
    public boolean updateActiveGuidValues(SQLiteDatabase db, ContentValues cv) {
        updated = db.update("active_guid", cv,
                null, null) > 0;
        return updated;
    }
}
