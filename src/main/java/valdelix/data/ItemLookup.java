/*
 * Reads items, item groups, vouchers, godown and pending-order rows from the active company's
 * SQLite database and turns them into adapters, report rows and single values for stock and sales
 * screens. The constructor opens the app database and passes it to
 * CompanyDatabaseHelper.getActiveCompanyDb. It then opens the returned company database through
 * DbHelper into db, which most methods query. Group filters come from recursive pre-order walks
 * over a parent column that append into groupNameList or collectedGroups; callers reset those
 * lists, then splice the names into SQL as quoted OR chains. Some results are kept in fields for
 * later filtering: buildItemAdapter fills itemList and itemAdapter for filterItems, and
 * buildStockTree fills groupEntries and stockTree for filterGroupEntries, so each filter needs its
 * build method to have run first.
 */
package valdelix.data;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.util.Log;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;

import androidx.core.content.ContextCompat;

import com.valdelix.R;
import com.valdelix.SalesEntry;

import java.util.ArrayList;
import java.util.List;

import valdelix.AppConstants;
import valdelix.AppUtils;
import valdelix.ReminderRow;
import valdelix.SalesOrder;
import valdelix.SalesOrderItemAdapter;
import valdelix.StockTreeAdapter;
import valdelix.ValdeLixDatabaseHelper;
import valdelix.model.RecordItem;

/**
 * Each instance reads through the single company database opened in its constructor and keeps the
 * cached lists and adapters held in the fields below; of its methods, only getItemVoucherValue is
 * marked as an override of VoucherDataSource.
 */
public class ItemLookup implements VoucherDataSource {

    /**
     * Used to build the ArrayAdapters and the StockTreeAdapter and to resolve colours in
     * updateAvailableText; it is not the ctx that callers pass to that method.
     */
    Context context;
    ValdeLixDatabaseHelper appDbHelper;
    /**
     * Answers which company database is active and which groups are allocated; its methods are
     * called with appDb, db or a database supplied by the caller.
     */
    CompanyDatabaseHelper companyDb;
    /**
     * Company database read by most queries here; it stays null when opening it throws
     * SQLiteException, and getSession then reports null.
     */
    SQLiteDatabase db;
    /**
     * App database, passed to getActiveCompanyDb in the constructor and to getAllocatedGroups on
     * each queryItemReport call.
     */
    SQLiteDatabase appDb;
    /**
     * Names gathered by collectGroupTree for buildItemAdapter and getGroupCursor. It is replaced
     * with a new list only when allocated groups are found, so in other calls it keeps whatever an
     * earlier walk left in it.
     */
    ArrayList<String> collectedGroups;
    /**
     * Adapter last returned by buildStockTree; filterGroupEntries replaces its items in place.
     */
    StockTreeAdapter stockTree;
    /**
     * Rows behind stockTree, subgroup rows followed by item rows; cleared at the start of each
     * buildStockTree and searched whole by filterGroupEntries.
     */
    ArrayList<ReminderRow> groupEntries;
    /**
     * The one list loadAllItems hands out; each call clears and refills this same object.
     */
    ArrayList<ReminderRow> allItems;
    /**
     * Rows behind itemAdapter, replaced with a new list on each buildItemAdapter call and searched
     * by filterItems.
     */
    ArrayList<ReminderRow> itemList;
    /**
     * Last adapter built by buildItemAdapter; filterItems pushes its matches into it.
     */
    SalesOrderItemAdapter itemAdapter;
    /**
     * Last result of refreshReport; refreshReport empties this object before swapping in the new
     * list.
     */
    ArrayList<ReminderRow> cachedItems;
    /**
     * Reloaded from appDb at the start of every queryItemReport call and read only by that
     * method's voucher cases.
     */
    List<String> allocatedGroups;
    DbHelper companyDbHelper;
    /**
     * Scratch list for addGroupTree and addItemGroupTree; queryItemReport resets it before each
     * walk it starts.
     */
    ArrayList<String> groupNameList;


    /**
     * Opens both databases in dependency order, then creates the empty lists. The outer catch logs
     * any failure, so if anything before the list setup throws, db and every list field stay null.
     */
    public ItemLookup(Context context){
        try {
            this.context = context;
            //Get Company database helper
            this.companyDb = new CompanyDatabaseHelper(context);
            //Get Application database helper
            this.appDbHelper = ValdeLixDatabaseHelper.getInstance(context);
            // Must come before the next step, because this database is the argument from which
            // getActiveCompanyDb picks the company database that DbHelper opens.
            this.appDb = appDbHelper.getReadableDatabase();
            this.companyDbHelper = DbHelper.create(context, companyDb.getActiveCompanyDb(appDb));
            // The inner catch keeps a failed open from skipping the list setup below: db stays
            // null but the lists are still created.
            try {
                this.db = companyDbHelper.getReadableDatabase();
            }catch (SQLiteException sqe){
                AppUtils.logDebug("SQLiteException ?:: " + sqe.getMessage());
            }
            this.collectedGroups = new ArrayList<>();
            this.cachedItems = new ArrayList<>();
            this.itemList = new ArrayList<>();
            this.groupEntries = new ArrayList<>();
            this.allItems = new ArrayList<>();
            this.groupNameList = new ArrayList<>();
            this.allocatedGroups = new ArrayList<>();
        }catch (Exception e){
            AppUtils.logDebug("ERROR AT DBItemReports:: "+e.getMessage());
        }
    }

    /**
     * Sums closing over the items whose item_group is exactly groupName, without subgroups, and
     * returns it with a unit; e.g. closings "5" and "7" with uom "Nos" give "12 Nos". The uom is a
     * bare column beside an aggregate, so SQLite takes it from one of the group's rows. With no
     * matching items the sum is NULL and the text starts with "0 ".
     */
    private String getGroupClosingText(String groupName) {
        Cursor cursor = db.rawQuery("select  cast(sum(closing) as varchar) as mamount,uom from item where  item_group=? ",new String[]{groupName});
        if (cursor.getCount() > 0 && cursor.moveToFirst()) {
            String text = (cursor.getString(0) != null ? cursor.getString(0) + " " : "0 ") + cursor.getString(1);
            cursor.close();
            return text;
        }
        cursor.close();
        return null;
    }

    /**
     * Adds groupName and then, depth first, every descendant from the "groups" table, parents before
     * children. It appends without clearing, so callers reset groupNameList first. A parent chain
     * that loops back on itself recurses without end.
     */
    private void addGroupTree(String groupName) {
        groupNameList.add(groupName);
        AppUtils.logDebug("mAdded Name : " + groupName);
        // Children are the groups rows whose parent equals this name; a group with none gives an
        // empty cursor, which ends that branch of the recursion.
        Cursor cursor = db.query("groups", new String[]{"name"}, "parent = ?", new String[]{groupName}, null, null, null);
        if (cursor.getCount() > 0) {
            if (cursor.moveToFirst()) {
                do {
                    String childGroup = cursor.getString(0);
                    addGroupTree(childGroup);
                } while (cursor.moveToNext());
            }
        }
        cursor.close();
    }

    /**
     * Same pre-order walk as addGroupTree but over item_group, appending to groupNameList; e.g.
     * root A with children B and C, and D under B, yields [A, B, D, C] when the cursor returns B
     * before C. Callers reset groupNameList before calling.
     */
    private void addItemGroupTree(String groupName) {
        groupNameList.add(groupName);
        AppUtils.logDebug("mAdded Name : " + groupName);
        Cursor cursor = db.query("item_group", new String[]{"name"}, "parent = ?", new String[]{groupName}, null, null, null);
        if (cursor.getCount() > 0) {
            if (cursor.moveToFirst()) {
                do {
                    String childGroup = cursor.getString(0);
                    addItemGroupTree(childGroup);
                } while (cursor.moveToNext());
            }
        }
        cursor.close();
    }

    /**
     * The same pre-order walk over item_group in the given database, appending to collectedGroups.
     * Callers reset collectedGroups first.
     */
    private void collectGroupTree(SQLiteDatabase pDb, String groupName) {
        collectedGroups.add(groupName);
        // The database is a parameter rather than db so getGroupCursor can walk whichever database
        // it was handed; buildItemAdapter passes db.
        Cursor cursor = pDb.query("item_group", new String[]{"name"}, "parent = ?", new String[]{groupName}, null, null, null);
        if (cursor.getCount() > 0) {
            if (cursor.moveToFirst()) {
                do {
                    String childGroup = cursor.getString(0);
                    collectGroupTree(pDb, childGroup);
                } while (cursor.moveToNext());
            }
        }
        cursor.close();
    }

    /**
     * Appends one "child" row per item after whatever mInfoList already holds and returns that
     * same list, sorted by item_name. A null itemGroup takes every item.
     */
    private ArrayList<ReminderRow> appendItems(ArrayList<ReminderRow> mInfoList, String itemGroup) {
        // The null and non-null branches together cover every itemGroup, so the cursor is assigned
        // before getCount. Only items directly in itemGroup are read, not those of its subgroups.
        Cursor cursor = null;
        if (itemGroup != null) {
            cursor = db.query("item", null, "item_group=? ", new String[]{itemGroup}, null, null, "item_name ASC");
        } else if (itemGroup == null) {
            cursor = db.query("item", null, null, null, null, null, "item_name ASC");
        }
        if (cursor.getCount() > 0) {
            if (cursor.moveToFirst()) {
                do {
                    String name = cursor.getString(cursor.getColumnIndex("item_name"));
                    String group = cursor.getString(cursor.getColumnIndex("item_group"));
                    // A non-empty closing gets the unit appended, e.g. "5" and "Nos" give "5 Nos";
                    // an empty closing shows as " 0 Nos" with a leading space. closing must not be
                    // NULL, since length() is called on it.
                    String closingText = cursor.getString(cursor.getColumnIndex("closing")).length() > 0 ? (cursor.getString(cursor.getColumnIndex("closing")) + " " + cursor.getString(cursor.getColumnIndex("uom"))) : (" 0 " + cursor.getString(cursor.getColumnIndex("uom")));
                    ReminderRow mmInfoRow = new ReminderRow(name, group, closingText, "child");
                    mInfoList.add(mmInfoRow);
                } while (cursor.moveToNext());
            }
        }
        cursor.close();
        return mInfoList;
    }

    /**
     * True when at least one item_group row has exactly this name; findUniqueParent uses it to
     * spot parents that are not themselves groups.
     */
    private boolean groupExists(String groupName) {
        Cursor cursor = db.query("item_group", null, "name=? ", new String[]{groupName}, null, null, null);
        boolean exists = cursor.getCount() > 0;
        cursor.close();
        return exists;
    }

    /**
     * Compares the view's current text with alias_name when aliases are enabled, else with
     * item_name, as an exact equality; true on at least one match.
     */
    public boolean itemExists(AutoCompleteTextView itemNameView, boolean isItemAliasEnabled) {
        Cursor cursor = null;
        String query = null;
        if (isItemAliasEnabled == true) {
            query = "SELECT item_name FROM item WHERE alias_name = ? ";
        } else {
            query = "SELECT item_name FROM item WHERE item_name = ? ";
        }
        cursor = db.rawQuery(query, new String[]{itemNameView.getText().toString()});
        if (cursor.getCount() > 0) {
            return true;
        }
        return false;
    }

    /**
     * Builds the rows for the item picker. A non-null gname limits the list to items directly in
     * that group, bound as the only parameter; a null gname lists all items, narrowed to the
     * allocated stock groups and their descendants when not every group is allocated. nonZero
     * drops the closing spellings "0", "", "0.0" and "0.00"; nonNeg drops any closing containing
     * "-". Rows are ordered by item_name even when aliases are shown. mDb is the database handed
     * to CompanyDatabaseHelper for the allocation checks.
     */
    public SalesOrderItemAdapter buildItemAdapter(Context cusCtx, String gname, boolean isItemAliasEnabled, boolean isMrpEnabled, boolean isSppEnabled, boolean nonZero, boolean nonNeg, boolean isAlias, boolean isSaleValue, SQLiteDatabase mDb) {
        Cursor cursor = null;
        List<String> allocatedItemGroups = new ArrayList<>();
        // When every group is allocated the list stays empty, so no allocation walk happens below.
        if (!companyDb.isAllItemGroupAllocated(mDb)) { // Find Allocated Stock Groups (true only if all stock groups are allocated)
            allocatedItemGroups = companyDb.getAllocatedItemGroups(db, mDb);
        }
        String query = null;
        itemList = new ArrayList<>();
        // Cleared here and then overwritten with each row's closing in the read loop, so after the
        // call it holds the last row's closing, or null when no rows matched.
        AppConstants.defaultLedger = null;
        if (gname != null) {
            // IF Alias Name Is Enabled
            if (isItemAliasEnabled == true) {
                // With aliases on, alias_name fills both the display column 0 and column 3, so
                // each row carries the alias in two places.
                query = "select alias_name,closing,uom,alias_name,part_no,master_id from item where item_group= ?  ";
                if (nonZero == true) {
                    // The closing tests are text comparisons against these four spellings only; a
                    // value such as "0.000" or "0 Nos" passes the zero filter.
                    query += " and closing!='0' and closing!='' and closing!='0.0' and closing!='0.00'  ";
                    if (nonNeg == true) {
                        // like '%-%' matches a minus sign anywhere in the text, so "-3" and "(-)3"
                        // are both dropped.
                        query += " and closing not like '%-%' ";
                    }
                } else if (nonNeg == true) {
                    query += " and closing not like '%-%' ";
                }
                query += " order by item_name asc  ";
            } else {
                query = "select item_name,closing,uom,alias_name,part_no,master_id from item where item_group=? ";
                if (nonZero == true) {
                    query += " and closing!='0' and closing!='' and closing!='0.0' and closing!='0.00'  ";
                    if (nonNeg == true) {
                        query += " and closing not like '%-%' ";
                    }
                } else if (nonNeg == true) {
                    query += " and closing not like '%-%' ";
                }
                query += " order by item_name asc ";
            }
        } else if (gname == null || gname == "") {
            if (allocatedItemGroups != null && allocatedItemGroups.size() > 0) {
                // Each allocated root and its descendants are appended in turn to this fresh list.
                this.collectedGroups = new ArrayList<String>();
                for (int i = 0; i < allocatedItemGroups.size(); i++) {
                    collectGroupTree(db, allocatedItemGroups.get(i));
                }
            }// IF Alias Name Is Enabled
            if (isItemAliasEnabled == true) {
                query = "select alias_name,closing,uom,alias_name,part_no,master_id from item ";
                if (nonZero == true) {
                    query += " where closing!='0' and closing!='' and closing!='0.0' and closing!='0.00'  ";
                    if (nonNeg == true) {
                        query += " and closing not like '%-%' ";
                        // The OR chain for collectedGroups, e.g. [A, B] becomes " AND ( item_group
                        // = 'A' OR item_group = 'B')". Each name passes through
                        // AppUtils.escapeQuotes before being quoted, and the last name closes the
                        // bracket.
                        if (collectedGroups != null && collectedGroups.size() > 0) {
                            StringBuilder builder = new StringBuilder();
                            builder.append(" AND ( ");
                            for (int i = 0; i < collectedGroups.size(); i++) {
                                builder.append("item_group");
                                builder.append(" = ");
                                // IMPORTANT TO ADD single quotes At text
                                builder.append("'");
                                builder.append(AppUtils.escapeQuotes(collectedGroups.get(i)));
                                builder.append("'");
                                if (i + 1 < collectedGroups.size()) {
                                    builder.append(" OR ");
                                } else {
                                    builder.append(")");
                                }
                            }
                            if (builder != null && !builder.toString().equals("")) {
                                query += ((builder.toString().contains("OR )") ? builder.toString().replace("OR )", ")") : (builder.toString().contains("AND )") ? builder.toString().replace("AND )", ")") : builder.toString())));
                            }
                        }
                    } else {
                        // nonZero without nonNeg: the group chain still opens with AND because the
                        // zero test has already started the WHERE.
                        if (collectedGroups != null && collectedGroups.size() > 0) {
                            StringBuilder builder = new StringBuilder();
                            builder.append(" AND ( ");
                            for (int i = 0; i < collectedGroups.size(); i++) {
                                builder.append("item_group");
                                builder.append(" = ");
                                // IMPORTANT TO ADD single quotes At text
                                builder.append("'");
                                builder.append(AppUtils.escapeQuotes(collectedGroups.get(i)));
                                builder.append("'");
                                if (i + 1 < collectedGroups.size()) {
                                    builder.append(" OR ");
                                } else {
                                    builder.append(")");
                                }
                            }
                            if (builder != null && !builder.toString().equals("")) {
                                query += ((builder.toString().contains("OR )") ? builder.toString().replace("OR )", ")") : (builder.toString().contains("AND )") ? builder.toString().replace("AND )", ")") : builder.toString())));
                            }
                        }
                    }
                } else if (nonNeg == true) {
                    // nonNeg alone starts the WHERE with the minus test, and the group chain
                    // follows it with AND.
                    query += " where closing not like '%-%' ";
                    if (collectedGroups != null && collectedGroups.size() > 0) {
                        StringBuilder builder = new StringBuilder();
                        builder.append(" AND ( ");
                        for (int i = 0; i < collectedGroups.size(); i++) {
                            builder.append("item_group");
                            builder.append(" = ");
                            // IMPORTANT TO ADD single quotes At text
                            builder.append("'");
                            builder.append(AppUtils.escapeQuotes(collectedGroups.get(i)));
                            builder.append("'");
                            if (i + 1 < collectedGroups.size()) {
                                builder.append(" OR ");
                            } else {
                                builder.append(")");
                            }
                        }
                        if (builder != null && !builder.toString().equals("")) {
                            query += ((builder.toString().contains("OR )") ? builder.toString().replace("OR )", ")") : (builder.toString().contains("AND )") ? builder.toString().replace("AND )", ")") : builder.toString())));
                        }
                    }
                } else {
                    // With neither filter nothing has opened a WHERE yet, so the group chain
                    // starts one; when collectedGroups is empty the query has no WHERE and lists
                    // every item.
                    if (collectedGroups != null && collectedGroups.size() > 0) {
                        StringBuilder builder = new StringBuilder();
                        builder.append(" WHERE ( ");
                        for (int i = 0; i < collectedGroups.size(); i++) {
                            builder.append("item_group");
                            builder.append(" = ");
                            // IMPORTANT TO ADD single quotes At text
                            builder.append("'");
                            builder.append(AppUtils.escapeQuotes(collectedGroups.get(i)));
                            builder.append("'");
                            if (i + 1 < collectedGroups.size()) {
                                builder.append(" OR ");
                            } else {
                                builder.append(")");
                            }
                        }
                        if (builder != null && !builder.toString().equals("")) {
                            query += ((builder.toString().contains("OR )") ? builder.toString().replace("OR )", ")") : (builder.toString().contains("AND )") ? builder.toString().replace("AND )", ")") : builder.toString())));
                        }
                    }
                }
                query += " order by item_name asc ";
            } else {
                // Same clause layout as the alias branch above, with item_name as column 0 instead
                // of alias_name.
                query = "select item_name,closing,uom,alias_name,part_no,master_id from item ";
                if (nonZero == true) {
                    query += " where closing!='0' and closing!='' and closing!='0.0' and closing!='0.00' ";
                    if (nonNeg == true) {
                        query += " and closing not like '%-%' ";
                        if (collectedGroups != null && collectedGroups.size() > 0) {
                            StringBuilder builder = new StringBuilder();
                            builder.append(" AND ( ");
                            for (int i = 0; i < collectedGroups.size(); i++) {
                                builder.append("item_group");
                                builder.append(" = ");
                                // IMPORTANT TO ADD single quotes At text
                                builder.append("'");
                                builder.append(AppUtils.escapeQuotes(collectedGroups.get(i)));
                                builder.append("'");
                                if (i + 1 < collectedGroups.size()) {
                                    builder.append(" OR ");
                                } else {
                                    builder.append(")");
                                }
                            }
                            if (builder != null && !builder.toString().equals("")) {
                                query += ((builder.toString().contains("OR )") ? builder.toString().replace("OR )", ")") : (builder.toString().contains("AND )") ? builder.toString().replace("AND )", ")") : builder.toString())));
                            }
                        }
                    } else {
                        if (collectedGroups != null && collectedGroups.size() > 0) {
                            StringBuilder builder = new StringBuilder();
                            builder.append(" AND ( ");
                            for (int i = 0; i < collectedGroups.size(); i++) {
                                builder.append("item_group");
                                builder.append(" = ");
                                // IMPORTANT TO ADD single quotes At text
                                builder.append("'");
                                builder.append(AppUtils.escapeQuotes(collectedGroups.get(i)));
                                builder.append("'");
                                if (i + 1 < collectedGroups.size()) {
                                    builder.append(" OR ");
                                } else {
                                    builder.append(")");
                                }
                            }
                            if (builder != null && !builder.toString().equals("")) {
                                query += ((builder.toString().contains("OR )") ? builder.toString().replace("OR )", ")") : (builder.toString().contains("AND )") ? builder.toString().replace("AND )", ")") : builder.toString())));
                            }
                        }
                    }
                } else if (nonNeg == true) {
                    query += " where closing not like '%-%' ";
                    if (collectedGroups != null && collectedGroups.size() > 0) {
                        StringBuilder builder = new StringBuilder();
                        builder.append(" AND ( ");
                        for (int i = 0; i < collectedGroups.size(); i++) {
                            builder.append("item_group");
                            builder.append(" = ");
                            // IMPORTANT TO ADD single quotes At text
                            builder.append("'");
                            builder.append(AppUtils.escapeQuotes(collectedGroups.get(i)));
                            builder.append("'");
                            if (i + 1 < collectedGroups.size()) {
                                builder.append(" OR ");
                            } else {
                                builder.append(")");
                            }
                        }
                        if (builder != null && !builder.toString().equals("")) {
                            query += ((builder.toString().contains("OR )") ? builder.toString().replace("OR )", ")") : (builder.toString().contains("AND )") ? builder.toString().replace("AND )", ")") : builder.toString())));
                        }
                    }
                } else {
                    if (collectedGroups != null && collectedGroups.size() > 0) {
                        StringBuilder builder = new StringBuilder();
                        builder.append(" where ( ");
                        for (int i = 0; i < collectedGroups.size(); i++) {
                            builder.append("item_group");
                            builder.append(" = ");
                            // IMPORTANT TO ADD single quotes At text
                            builder.append("'");
                            builder.append(AppUtils.escapeQuotes(collectedGroups.get(i)));
                            builder.append("'");
                            if (i + 1 < collectedGroups.size()) {
                                builder.append(" OR ");
                            } else {
                                builder.append(")");
                            }
                        }
                        if (builder != null && !builder.toString().equals("")) {
                            query += ((builder.toString().contains("OR )") ? builder.toString().replace("OR )", ")") : (builder.toString().contains("AND )") ? builder.toString().replace("AND )", ")") : builder.toString())));
                        }
                    }
                }

                query += " order by item_name asc ";
            }
        }

        // Both arms of each alias check issue the same call; what matters is that a named group
        // binds gname to the single placeholder, while the all-items query has none and takes null
        // arguments.
        if (gname != null) {
            // IF Alias Name Is Enabled
            if (isItemAliasEnabled == true) {
                cursor = db.rawQuery(query, new String[]{gname});
            } else {
                cursor = db.rawQuery(query, new String[]{gname});
            }
        } else if (gname == null || gname == "") {
            if (isItemAliasEnabled == true) {
                cursor = db.rawQuery(query, null);
            } else {
                cursor = db.rawQuery(query, null);
            }
        }

        AppUtils.logDebug("listItemNameBasedGroup::: " + query);


        if (cursor.getCount() > 0) {
            if (cursor.moveToFirst()) {
                do {
                    // The assignment inside the expression stores the raw closing in
                    // AppConstants.defaultLedger; the split then keeps the first token, e.g. "12
                    // Nos" becomes "12". closing must not be NULL here.
                    String[] mQtyClosing = ((AppConstants.defaultLedger = cursor.getString(1))).split(" ");
                    // Columns go in as display name, quantity token, uom, alias, part_no and
                    // master_id, with 0 and false between part_no and master_id.
                    ReminderRow mmInfoRow = new ReminderRow(cursor.getString(0), mQtyClosing[0].toString(), cursor.getString(2), cursor.getString(3), cursor.getString(4), 0, false, cursor.getString(5));
                    itemList.add(mmInfoRow);
                } while (cursor.moveToNext());
            }
        }
        cursor.close();
        // The adapter is built over itemList itself, the same list filterItems later searches.
        itemAdapter = new SalesOrderItemAdapter(cusCtx, itemList, isItemAliasEnabled, isMrpEnabled, isSppEnabled, isAlias, isSaleValue);
        return itemAdapter;
    }

    public List<String> getColumnNames(String tableName, String ignoredName) {
        String query = null;
        List<String> mStockList = new ArrayList<>();
        query = "PRAGMA table_info(" + tableName + ") ";
        Cursor cursor = db.rawQuery(query, null);
        if (cursor.getCount() > 0) {
            if (cursor.moveToFirst()) {
                do {
                    String column_name = cursor.getString(cursor.getColumnIndex("name"));
                    mStockList.add(column_name);
                } while (cursor.moveToNext());
            }
        }
        cursor.close();
        return mStockList;
    }

    /**
     * Starts with an "All" option carrying id "0" at index 0, then the distinct group names
     * numbered from 1 in cursor order, e.g. groups X and Y give All/0, X/1, Y/2. With no groups
     * only the "All" option is returned.
     */
    public ArrayList<RecordItem> getItemGroupOptions() {
        Cursor cursor = null;
        ArrayList<RecordItem> list = new ArrayList<>();
        cursor = db.query(true, "item_group", new String[]{"name"}, null, null, null, null, null, null);
        // Add All Option
        RecordItem item = new RecordItem("All", "0", null, true);
        list.add(0, item);
        if (cursor.getCount() > 0) {
            if (cursor.moveToFirst()) {
                int count = 1;
                do {
                    RecordItem _item = new RecordItem(cursor.getString(0), String.valueOf(count), null, true);
                    list.add(_item);
                    count++;
                } while (cursor.moveToNext());
            }
            cursor.close();
        }
        return list;
    }
    /**
     * "All Group" goes first, then each distinct item_group name; there is no ORDER BY, so the
     * order after it is whatever SQLite returns.
     */
    public ArrayAdapter buildGroupAdapter(){
        Cursor cursor = null;
        ArrayList<String> mList = new ArrayList<>();
        String sql = "All Group";
        cursor = db.query(true,"item_group",new String[]{"name"},null,null,null,null,null,null);
        mList.add(sql);
        if (cursor.getCount()>0){
            if (cursor.moveToFirst()){
                do {
                    mList.add(cursor.getString(0));
                }while (cursor.moveToNext());
            }
            cursor.close();
        }
        return new ArrayAdapter<>(context,android.R.layout.simple_list_item_1,mList);
    }

    /**
     * Case-insensitive substring match of filterText against getNumber, getCategory and getTag of
     * every row in itemList; e.g. "cab" keeps a row whose getNumber is "Cable". An empty filter
     * keeps every row, since any string contains "". It needs buildItemAdapter to have run; a null
     * itemAdapter or a null value on a row throws, which the catch logs.
     */
    public void filterItems(String filterText){
        try {
            String mfilter = filterText.toLowerCase();
            ArrayList<ReminderRow> currentRow = itemList;
            ArrayList<ReminderRow> mlist = new ArrayList<>();
            for(ReminderRow search : currentRow){
                String mName = search.getNumber().toLowerCase();
                String mAlias = search.getCategory().toLowerCase();
                String mGroup = search.getTag().toLowerCase();
                if (mName.contains(mfilter)||mAlias.contains(mfilter)||mGroup.contains(mfilter)){
                    mlist.add(search);
                }
            }
            itemAdapter.setFilter(mlist);
        }catch (Exception e){
            AppUtils.logDebug("searchItemName error:: "+e.getMessage());
        }
    }


    /**
     * Shows one level of the stock tree under gname: its direct subgroups as "group" rows with
     * their summed closing, then the items directly in gname as "child" rows. When gname has no
     * subgroups only its items are listed. With a null gname no query runs and the stockTree from
     * an earlier call is logged and returned, so the first call needs a name.
     */
    public StockTreeAdapter buildStockTree(String gname) {
        this.groupEntries.clear();
        Cursor cursor = null;
        if (gname != null) { // add Group Name Into Stock Array
            cursor = db.query(true, "item_group", new String[]{"name"}, "parent=? ", new String[]{gname}, null, null, "name ASC", null);
            // Subgroups are read in name order; appendItems then adds gname's own items after them
            // in the same groupEntries list.
            if (cursor.getCount() > 0) {
                if (cursor.moveToFirst()) {
                    do {
                        String name = cursor.getString(0);
                        // Each subgroup's text, e.g. "12 Nos", covers only items directly in that
                        // subgroup; getGroupClosingText is evaluated twice per row.
                        String closingText = getGroupClosingText(cursor.getString(0)) != null ? getGroupClosingText(cursor.getString(0)) : "0";
                        ReminderRow mmInfoRow = new ReminderRow(name, null, closingText, "group");
                        groupEntries.add(mmInfoRow);
                    } while (cursor.moveToNext());
                }
                // Add Items
                stockTree = new StockTreeAdapter(context, appendItems(groupEntries,gname));
            } else { // No sub groups: append the group's items
                // Same row shape as appendItems: the closing with its unit, or " 0 " plus the unit
                // when closing is empty.
                cursor = db.query("item", null, "item_group=? ", new String[]{gname}, null, null, "item_name ASC");
                if (cursor.getCount() > 0) {
                    if (cursor.moveToFirst()) {
                        do {
                            String name = cursor.getString(cursor.getColumnIndex("item_name"));
                            String group = cursor.getString(cursor.getColumnIndex("item_group"));
                            String closingText = cursor.getString(cursor.getColumnIndex("closing")).length() > 0 ? (cursor.getString(cursor.getColumnIndex("closing")) + " " + cursor.getString(cursor.getColumnIndex("uom"))) : (" 0 " + cursor.getString(cursor.getColumnIndex("uom")));
                            ReminderRow mmInfoRow = new ReminderRow(name, group, closingText, "child");
                            groupEntries.add(mmInfoRow);
                        } while (cursor.moveToNext());
                    }
                }
                stockTree = new StockTreeAdapter(context, groupEntries);
            }
        }
        Log.e("TI", "Fitted Count " + stockTree.getItemCount());
        return stockTree;
    }


    /**
     * Returns the shared allItems list: each call empties and refills the same object, so a list
     * returned earlier changes too. Each row holds name, group, the first token of closing and the
     * uom, e.g. closing "5 Nos" gives "5". A null gname reads every item.
     */
    public ArrayList<ReminderRow> loadAllItems(String gname) {
        this.allItems.clear();
        // Closing and uom of the row being read.
        String closing="";
        String uom="";
        Cursor cursor = null;
        if (gname != null) { // Items of the given group
            cursor = db.query("item", null, "item_group=? ", new String[]{gname}, null, null, "item_name ASC");
        } else if (gname == null) { // All items
            cursor = db.query("item", null, null, null, null, null, "item_name ASC");
        }
        if (cursor.getCount() > 0) {
            if (cursor.moveToFirst()) {
                do {
                    closing=cursor.getString(cursor.getColumnIndex("closing"));
                    uom=cursor.getString(cursor.getColumnIndex("uom"));
                    String[] mQtyClosing =closing.split(" ");
                    ReminderRow mmInfoRow = new ReminderRow(cursor.getString(cursor.getColumnIndex("item_name")), cursor.getString(cursor.getColumnIndex("item_group")), mQtyClosing[0],uom);
                    this.allItems.add(mmInfoRow);
                } while (cursor.moveToNext());
            }
        }
        return allItems;
    }

    /**
     * Finds the top of the group hierarchy: among the distinct parent values in ascending order,
     * the first that is not itself the name of an item_group row. E.g. rows A with parent P and B
     * with parent A give parents [A, P]; A exists as a group, P does not, so "P" is returned. Null
     * when every parent names a group or the table is empty.
     */
    public String findUniqueParent() {
        ArrayList<String> mRList = new ArrayList<>();
        Cursor cursor = db.query(true, "item_group", new String[]{"parent"}, null, null, null, null, "parent ASC", null);
        Log.e("ContentValues", "Count " + cursor.getCount());
        if (cursor.getCount() > 0) {
            if (cursor.moveToFirst()) {
                do {
                    boolean exists = groupExists(cursor.getString(0));
                    if (!exists) {
                        Log.e("TI", "Unique " + cursor.getString(0));
                        return cursor.getString(0);
                    }
                } while (cursor.moveToNext());
            }
        }
        return null;
    }

    /**
     * Matches only getNumber, case-insensitively. It replaces stockTree's items but leaves
     * groupEntries untouched, so each new filter searches the full level again and an empty filter
     * restores it.
     */
    public void filterGroupEntries(String filtertext){
      try {
          String filter = filtertext.toLowerCase();
          ArrayList<ReminderRow> tree = groupEntries;
          ArrayList<ReminderRow> searchResults = new ArrayList<>();
          for (ReminderRow row : tree) {
              String txt = row.getNumber().toLowerCase();
              if (txt.contains(filter)) {
                  searchResults.add(row);
              }
          }
          stockTree.replaceItems(searchResults);
      }catch (Exception e){
          AppUtils.logDebug("filters values: error "+e.getMessage());
      }
    }

    /**
     * When several items share this name the alias of the last row read wins; null when there is
     * none.
     */
    public String getAliasByItemName(String item_name){
        String tmpAlias = null;
        Cursor cursor = null;
        cursor = db.rawQuery("SELECT alias_name FROM item WHERE item_name=? ",new String[]{item_name});
        if (cursor.getCount()>0){
            if (cursor.moveToFirst()){
                do {
                    tmpAlias=cursor.getString(0);
                }while (cursor.moveToNext());
            }
        }else{
            cursor.close();
            return null;
        }
        cursor.close();
        return tmpAlias;
    }

    /**
     * Distinct alias_name values with no ORDER BY and, unlike buildGroupAdapter, no leading
     * catch-all entry.
     */
    public ArrayAdapter buildAliasAdapter(){
        Cursor cursor = null;
        ArrayList<String> mAliasList = new ArrayList<>();
        cursor = db.query(true,"item",new String[]{"alias_name"},null,null,null,null,null,null);
        if (cursor.getCount()>0){
           if (cursor.moveToFirst()){
               do {
                   mAliasList.add(cursor.getString(0));
               }while (cursor.moveToNext());
           }
        }
        return new ArrayAdapter<>(context,android.R.layout.simple_list_item_1,mAliasList);
    }


    /**
     * Runs one of ten named reports and maps its rows into ReminderRow. methodName picks the SQL
     * in the first switch, the bound placeholders in the second and the column mapping in the read
     * loop, so a new report needs all three. Item reports filter by gName and its item_group
     * descendants unless gName is null or "all"; voucher reports filter vouchers.parent by the
     * allocated groups and their descendants in the groups table.
     */
    public ArrayList<ReminderRow> queryItemReport(String methodName, String gName,
                                      String addQuery, String cusName, String billNo,
                                      String itemName
                                     ){
        ArrayList<ReminderRow> mRowList = new ArrayList<ReminderRow>();
        Cursor cursor = null;
        String query = null;
        // Read from appDb on every call; only the voucher cases use it, and an empty list means no
        // vouchers.parent filter is added.
        allocatedGroups = companyDb.getAllocatedGroups(appDb);
        StringBuilder builder = new StringBuilder();
        int methodNo = -1;
        switch (methodName) {
            case "all":
                methodNo = 0;
                break;
            case "inactive_details":
                methodNo = 1;
                break;
            case "sales_qty":
                methodNo = 2;
                break;
            case "sales_amount":
                methodNo = 3;
                break;
            case "not_in_stock":
                methodNo = 4;
                break;
            case "in_stock":
                methodNo = 5;
                break;
            case "all_bills_for_customer":
                methodNo = 6;
                break;
            case "sales_cus_name":
                methodNo = 7;
                break;
            case "suppliers":
                methodNo = 8;
                break;
            case "customer_list":
                methodNo = 9;
                break;
            default:
                methodNo = -1;
                break;
        }
        switch (methodNo) {
            case 0:
               // Case 0 lists items with an optional group filter; e.g. gName "Tools" with child
               // group "Drills" gives " where  (item_group = 'Tools' OR item_group = 'Drills') ".
               if (gName!=null && !gName.equals("all")){
                   groupNameList=new ArrayList<>();
                   addItemGroupTree(gName);
               }
               if (gName!=null && !gName.equals("all")) {
                    if (groupNameList.size()>0){
                        builder.append(" where  (");
                        for (int x = 0; x<groupNameList.size();x++){
                            builder.append("item_group");
                            builder.append(" = ");
                            // IMPORTANT TO ADD single quotes At text
                            builder.append("'");
                            builder.append(AppUtils.escapeQuotes(groupNameList.get(x)));
                            builder.append("'");
                            if ((x+1)<groupNameList.size()) {
                                builder.append(" OR ");
                            }else{
                                builder.append(") ");
                            }
                        }
                    }
                } else {
                    // A null builder makes the check below pick the unfiltered query.
                    builder = null;
                }
                if (builder != null && !builder.toString().equals("")){
                    // The column order here (id, item_name, item_group, uom, closing, sale_value,
                    // sale_qty) is what the "all" mapping in the read loop relies on.
                    query = "SELECT id,item_name,item_group,uom,closing,sale_value,sale_qty from item"+((builder.toString().contains("OR )") ?builder.toString().replace("OR )",")") : (builder.toString().contains("AND )") ? builder.toString().replace("AND )", ")") : builder.toString())));
                }else{
                    query = "SELECT id,item_name,item_group,uom,closing,sale_value,sale_qty from item";
                }
                // Any addQuery other than "all" is spliced in as the row count, e.g.
                // "20" gives LIMIT 20.
                if (!"all".equals(addQuery)) {
                    query = query + "  LIMIT " + addQuery;
                }
                break;

            case 1: // Items without any non-cancelled sales voucher
                if (gName!=null && !gName.equals("all")){
                    groupNameList=new ArrayList<>();
                    addItemGroupTree(gName);
                }
                if (gName!=null && !gName.equals("all")) {
                    if (groupNameList.size()>0){
                        // The group chain starts with "and" because the NOT IN clause has already
                        // opened the WHERE.
                        builder.append(" and  (");
                        for (int x = 0; x<groupNameList.size();x++){
                            builder.append("item_group");
                            builder.append(" = ");
                            // IMPORTANT TO ADD single quotes At text
                            builder.append("'");
                            builder.append(AppUtils.escapeQuotes(groupNameList.get(x)));
                            builder.append("'");
                            if ((x+1)<groupNameList.size()) {
                                builder.append(" OR ");
                            }else{
                                builder.append(") ");
                            }
                        }
                    }
                } else {
                    builder = null;
                }
                if (builder != null && !builder.toString().equals("")){
                    query = "SELECT item_name,item_group,closing,uom,sale_value,sale_qty from item where item_name not in (SELECT distinct voucher_items.item_name  FROM voucher_items INNER join vouchers where vouchers .id =voucher_items.vch_id and vouchers.vouc_parent='Sales' and  vouchers.is_cancelled ='0')"+""+((builder.toString().contains("OR )") ?builder.toString().replace("OR )",")") : (builder.toString().contains("AND )") ? builder.toString().replace("AND )", ")") : builder.toString())));
                }else{
                    query ="SELECT item_name,item_group,closing,uom,sale_value,sale_qty from item where item_name not in (SELECT distinct voucher_items.item_name  FROM voucher_items INNER join vouchers where vouchers .id =voucher_items.vch_id and vouchers.vouc_parent='Sales' and  vouchers.is_cancelled ='0')";
                }
                if (!"all".equals(addQuery)) {
                    query = query + "  LIMIT " + addQuery;
                }

                break;
            // Items with a non-empty sale_qty, best sellers first; sorting casts the text to
            // INTEGER, so "12.5" ranks as 12.
            case 2:
                query = "SELECT item_name,item_group,closing,uom,sale_value,sale_qty FROM item WHERE sale_qty!='' ";
                if (gName!=null && !gName.equals("all")){
                    groupNameList=new ArrayList<>();
                    addItemGroupTree(gName);
                }
                if (gName!=null && !gName.equals("all")) {
                    if (groupNameList.size()>0){
                        builder.append(" and  (");
                        for (int x = 0; x<groupNameList.size();x++){
                            builder.append("item_group");
                            builder.append(" = ");
                            // IMPORTANT TO ADD single quotes At text
                            builder.append("'");
                            builder.append(AppUtils.escapeQuotes(groupNameList.get(x)));
                            builder.append("'");
                            if ((x+1)<groupNameList.size()) {
                                builder.append(" OR ");
                            }else{
                                builder.append(") ");
                            }
                        }
                    }
                } else {
                    builder = null;
                }
                if (builder != null && !builder.toString().equals("")){
                    // The whole statement is rebuilt with the group chain so the filter lands
                    // before the ORDER BY added next.
                    query = "SELECT item_name,item_group,closing,uom,sale_value,sale_qty FROM item WHERE sale_qty!='' "+""+((builder.toString().contains("OR )") ?builder.toString().replace("OR )",")") : (builder.toString().contains("AND )") ? builder.toString().replace("AND )", ")") : builder.toString())));
                }
                query = query+ " ORDER BY CAST ( sale_qty AS INTEGER  ) DESC ";
                if (!"all".equals(addQuery)) {
                    query = query + "  LIMIT " + addQuery;
                }
                break;
            // Excludes only the exact text "0.00"; the rest are ordered by the integer part of
            // sale_value, highest first.
            case 3:
                query = "SELECT  item_name,item_group,closing,uom,sale_value,sale_qty FROM item  WHERE sale_value!='0.00' ";

                if (gName!=null && !gName.equals("all")){
                    groupNameList=new ArrayList<>();
                    addItemGroupTree(gName);
                }
                if (gName!=null && !gName.equals("all")) {
                    if (groupNameList.size()>0){
                        builder.append(" and  (");
                        for (int x = 0; x<groupNameList.size();x++){
                            builder.append("item_group");
                            builder.append(" = ");
                            // IMPORTANT TO ADD single quotes At text
                            builder.append("'");
                            builder.append(AppUtils.escapeQuotes(groupNameList.get(x)));
                            builder.append("'");
                            if ((x+1)<groupNameList.size()) {
                                builder.append(" OR ");
                            }else{
                                builder.append(") ");
                            }
                        }
                    }
                } else {
                    builder = null;
                }
                if (builder != null && !builder.toString().equals("")){
                    query = "SELECT  item_name,item_group,closing,uom,sale_value,sale_qty FROM item  WHERE sale_value!='0.00' "+""+((builder.toString().contains("OR )") ?builder.toString().replace("OR )",")") : (builder.toString().contains("AND )") ? builder.toString().replace("AND )", ")") : builder.toString())));
                }
                query = query+ " ORDER BY CAST(sale_value AS INTEGER ) DESC ";
                if (!"all".equals(addQuery)) {
                    query = query + "  LIMIT " + addQuery;
                }
                break;
            // Items whose closing text starts with "0" or "-", e.g. "0", "0.00 Nos" and "-3 Nos";
            // "0.5 Nos" matches too. uom is selected again as column 6, which the read loop does
            // not use. Sorted by sale_value ascending.
            case 4:
                query =  "SELECT  item_name,item_group,closing,uom,sale_value,sale_qty,uom FROM item   WHERE  ( closing like '0%'  OR closing like '-%' ) ";

                if (gName!=null && !gName.equals("all")){
                    groupNameList=new ArrayList<>();
                    addItemGroupTree(gName);
                }
                if (gName!=null && !gName.equals("all")) {
                    if (groupNameList.size()>0){
                        builder.append(" and  (");
                        for (int x = 0; x<groupNameList.size();x++){
                            builder.append("item_group");
                            builder.append(" = ");
                            // IMPORTANT TO ADD single quotes At text
                            builder.append("'");
                            builder.append(AppUtils.escapeQuotes(groupNameList.get(x)));
                            builder.append("'");
                            if ((x+1)<groupNameList.size()) {
                                builder.append(" OR ");
                            }else{
                                builder.append(") ");
                            }
                        }
                    }
                } else {
                    builder = null;
                }
                if (builder != null && !builder.toString().equals("")){
                    query = "SELECT  item_name,item_group,closing,uom,sale_value,sale_qty,uom FROM item   WHERE  ( closing like '0%'  OR closing like '-%' ) "+""+((builder.toString().contains("OR )") ?builder.toString().replace("OR )",")") : (builder.toString().contains("AND )") ? builder.toString().replace("AND )", ")") : builder.toString())));
                }
                query = query + " ORDER BY CAST ( sale_value AS INTEGER ) ASC ";
                if (!"all".equals(addQuery)) {
                    query = query + "  LIMIT " + addQuery;
                }

                break;
            // The complement of the case above for non-empty closings: the text must start with
            // neither "0" nor "-", e.g. "5 Nos".
            case 5:
                query = "SELECT item_name,item_group,closing,uom,sale_value,sale_qty FROM item  WHERE ( closing not like '0%'  AND   closing !='' and  closing not like '-%' )";

                if (gName!=null && !gName.equals("all")){
                    groupNameList=new ArrayList<>();
                    addItemGroupTree(gName);
                }
                if (gName!=null && !gName.equals("all")) {
                    if (groupNameList.size()>0){
                        builder.append(" and  (");
                        for (int x = 0; x<groupNameList.size();x++){
                            builder.append("item_group");
                            builder.append(" = ");
                            // IMPORTANT TO ADD single quotes At text
                            builder.append("'");
                            builder.append(AppUtils.escapeQuotes(groupNameList.get(x)));
                            builder.append("'");
                            if ((x+1)<groupNameList.size()) {
                                builder.append(" OR ");
                            }else{
                                builder.append(") ");
                            }
                        }
                    }
                } else {
                    builder = null;
                }
                if (builder != null && !builder.toString().equals("")){
                    query = "SELECT item_name,item_group,closing,uom,sale_value,sale_qty FROM item  WHERE ( closing not like '0%'  AND   closing !='' and  closing not like '-%' )"+""+((builder.toString().contains("OR )") ?builder.toString().replace("OR )",")") : (builder.toString().contains("AND )") ? builder.toString().replace("AND )", ")") : builder.toString())));
                }
                query = query + " ORDER BY CAST ( sale_value AS INTEGER ) DESC ";
                if (!"all".equals(addQuery)) {
                    query = query + "  LIMIT " + addQuery;
                }
                break;
            // Voucher item rows for one item. The placeholders are item_name, vouchers.name and
            // vouc_parent, bound further down in that order to cusName, billNo and gName. This
            // case adds no LIMIT.
            case 6:
                // The quantity column name is read from AppConstants.itemQtyColumn when the query
                // is built.
                query = "SELECT vouchers.name,vouchers.vch_no,vouchers.vch_date,vouchers.vch_type,vouchers.id,voucher_items."+AppConstants.itemQtyColumn+",voucher_items.item_rate FROM vouchers\n" +
                        "                 inner join voucher_items where voucher_items.vch_id=vouchers.id and voucher_items.item_name= ? and vouchers.name= ?  and vouchers.vouc_parent=? and vouchers.is_cancelled ='0' ";
                // If All Groups Are Not Allocated
                if (allocatedGroups.size() > 0) {
                    // Rebuilt from each allocated root and its descendants in the groups table,
                    // which addGroupTree walks; the chain below tests vouchers.parent.
                    groupNameList = new ArrayList<>();
                    for (int x = 0; x < allocatedGroups.size(); x++) {
                        addGroupTree(allocatedGroups.get(x));
                    }
                }
                if (allocatedGroups.size() > 0 && groupNameList.size() > 0) {
                    // E.g. allocated "Debtors" with child "Local" gives " AND (vouchers.parent =
                    // 'Debtors' OR vouchers.parent = 'Local' )".
                    builder.append(" AND (");
                    for (int i = 0; i < groupNameList.size(); i++) {
                        builder.append("vouchers.parent");
                        builder.append(" = ");
                        // IMPORTANT TO ADD single quotes At text
                        builder.append("'");
                        builder.append(AppUtils.escapeQuotes(groupNameList.get(i)));
                        builder.append("'");
                        if (i + 1 < groupNameList.size()) {
                            builder.append(" OR ");
                        } else {
                            builder.append(" )");
                        }
                    }
                } else {
                    builder = null;
                }
                if (builder != null && !builder.toString().equals("")) {
                    query += ((builder.toString().contains("OR )") ? builder.toString().replace("OR )", ")") : (builder.toString().contains("AND )") ? builder.toString().replace("AND )", ")"): builder.toString())));
                }
                query += " ORDER by  vouchers.vch_date DESC ";
                break;
            // Non-cancelled sales rows for one item; its single placeholder is the item name,
            // bound further down to cusName. Newest voucher date first, with the same
            // vouchers.parent filter as above.
            case 7:
                query = "SELECT vouchers.name,vouchers.vch_no,vouchers.vch_date,vouchers.vch_type,vouchers.id,voucher_items."+AppConstants.itemQtyColumn+",voucher_items.item_rate FROM vouchers\n" +
                        "  inner join voucher_items where voucher_items.vch_id=vouchers.id and voucher_items.item_name= ?  AND vouchers.vouc_parent ='Sales'  and vouchers.is_cancelled ='0' ";
                // If All Groups Are Not Allocated
                if (allocatedGroups.size() > 0) {
                    groupNameList = new ArrayList<>();
                    for (int x = 0; x < allocatedGroups.size(); x++) {
                        addGroupTree(allocatedGroups.get(x));
                    }
                }
                if (allocatedGroups.size() > 0 && groupNameList.size() > 0) {
                    builder.append(" AND (");
                    for (int i = 0; i < groupNameList.size(); i++) {
                        builder.append("vouchers.parent");
                        builder.append(" = ");
                        // IMPORTANT TO ADD single quotes At text
                        builder.append("'");
                        builder.append(AppUtils.escapeQuotes(groupNameList.get(i)));
                        builder.append("'");
                        if (i + 1 < groupNameList.size()) {
                            builder.append(" OR ");
                        } else {
                            builder.append(" )");
                        }
                    }
                } else {
                    builder = null;
                }
                if (builder != null && !builder.toString().equals("")) {
                    query += ((builder.toString().contains("OR )") ? builder.toString().replace("OR )", ")") : (builder.toString().contains("AND )") ? builder.toString().replace("AND )", ")") : builder.toString())));
                }
                query += " ORDER by  vouchers.vch_date DESC";
                if (!"all".equals(addQuery)) {
                    query = query + "  LIMIT " + addQuery;
                }
                break;
            // The purchase counterpart of the case above, again binding cusName to the item name.
            case 8:
                query = "SELECT vouchers.name,vouchers.vch_no,vouchers.vch_date,vouchers.vch_type,vouchers.id,voucher_items."+AppConstants.itemQtyColumn+",voucher_items.item_rate FROM vouchers\n" +
                        "                 inner join voucher_items where voucher_items.vch_id=vouchers.id and voucher_items.item_name= ?  AND vouchers.vouc_parent ='Purchase' and vouchers.is_cancelled ='0' ";
                // If All Groups Are Not Allocated
                if (allocatedGroups.size() > 0) {
                    groupNameList = new ArrayList<>();
                    for (int x = 0; x < allocatedGroups.size(); x++) {
                        addGroupTree(allocatedGroups.get(x));
                    }
                }
                if (allocatedGroups.size() > 0 && groupNameList.size() > 0) {
                    builder.append(" AND (");
                    for (int i = 0; i < groupNameList.size(); i++) {
                        builder.append("vouchers.parent");
                        builder.append(" = ");
                        // IMPORTANT TO ADD single quotes At text
                        builder.append("'");
                        builder.append(AppUtils.escapeQuotes(groupNameList.get(i)));
                        builder.append("'");
                        if (i + 1 < groupNameList.size()) {
                            builder.append(" OR ");
                        } else {
                            builder.append(" )");
                        }
                    }
                } else {
                    builder = null;
                }
                if (builder != null && !builder.toString().equals("")) {
                    query += ((builder.toString().contains("OR )") ? builder.toString().replace("OR )", ")") : (builder.toString().contains("AND )") ? builder.toString().replace("AND )", ")") : builder.toString())));
                }
                query += "  ORDER by  vouchers.vch_date DESC ";
                if (!"all".equals(addQuery)) {
                    query = query + "  LIMIT " + addQuery;
                }
                break;
            // One row per vouchers.name for the item bound from cusName and the vouc_parent bound
            // from gName. The summed quantity is cast to text; the other columns, including
            // item_invoice_price, whose integer part orders the rows, come from one row of each
            // group.
            case 9:
                query = "SELECT vouchers.name,vouchers.vch_no,vouchers.vch_date,vouchers.vch_type,vouchers.id , voucher_items.item_invoice_price,cast (sum(voucher_items." + AppConstants.itemQtyColumn + ") as varchar ),voucher_items." + AppConstants.itemQtyColumn + " FROM vouchers \n" +
                        "  inner join voucher_items where voucher_items.vch_id=vouchers.id and voucher_items.item_name= ?  \n" +
                        "  and vouchers.vouc_parent=? ";
                // If All Groups Are Not Allocated
                if (allocatedGroups.size() > 0) {
                    groupNameList = new ArrayList<>();
                    for (int x = 0; x < allocatedGroups.size(); x++) {
                        addGroupTree(allocatedGroups.get(x));
                    }
                }
                if (allocatedGroups.size() > 0 && groupNameList.size() > 0) {
                    builder.append(" AND (");
                    for (int i = 0; i < groupNameList.size(); i++) {
                        builder.append("vouchers.parent");
                        builder.append(" = ");
                        // IMPORTANT TO ADD single quotes At text
                        builder.append("'");
                        builder.append(AppUtils.escapeQuotes(groupNameList.get(i)));
                        builder.append("'");
                        if (i + 1 < groupNameList.size()) {
                            builder.append(" OR ");
                        } else {
                            builder.append(" )");
                        }
                    }
                } else {
                    builder = null;
                }
                if (builder != null && !builder.toString().equals("")) {
                    query += ((builder.toString().contains("OR )") ? builder.toString().replace("OR )", ")") : (builder.toString().contains("AND )") ? builder.toString().replace("AND )", ")") : builder.toString())));
                }
                query = query + " GROUP by vouchers.name  ORDER by cast ( voucher_items.item_invoice_price as integer ) desc";
                break;

        }
        AppUtils.logDebug("Item Reports query: "+query);


        // Only the four voucher reports have placeholders; every other name falls to the default
        // and runs without arguments.
        int caseMethod = -1;
        switch (methodName) {
            case "sales_cus_name":
                caseMethod = 0;
                break;
            case "suppliers":
                caseMethod = 1;
                break;
            case "all_bills_for_customer":
                caseMethod = 2;
                break;
            case "customer_list":
                caseMethod = 3;
                break;
        }
        switch (caseMethod) {
            case 0:
                cursor = db.rawQuery(query, new String[]{cusName});
                break;
            case 1:
                cursor = db.rawQuery(query, new String[]{cusName});
                break;
            case 2:
                cursor = db.rawQuery(query, new String[]{cusName, billNo, gName});
                break;
            case 3:
                cursor = db.rawQuery(query, new String[]{cusName, gName});
                break;
            default:
                cursor = db.rawQuery(query, null);
                break;
        }
        if (cursor.getCount()>0){
            if (cursor.moveToFirst()){
                do {
                    switch (methodName) {
                        case "all":
                            // "all" maps item_name, item_group, closing, sale_value, uom, sale_qty
                            // and id into the row, in that order.
                            mRowList.add(new ReminderRow(cursor.getString(1), cursor.getString(2),cursor.getString(4),cursor.getString(5),cursor.getString(3),cursor.getString(6),cursor.getString(0),null));
                            break;
                        case "sales_qty":
                            // The other item reports share one mapping: name, group, closing,
                            // sale_value (column 4) before uom (column 3), then sale_qty.
                            mRowList.add(new ReminderRow(cursor.getString(0), cursor.getString(1),cursor.getString(2),cursor.getString(4),cursor.getString(3),cursor.getString(5),null,null));
                            break;
                        case "sales_amount":
                            mRowList.add(new ReminderRow(cursor.getString(0), cursor.getString(1),cursor.getString(2),cursor.getString(4),cursor.getString(3),cursor.getString(5),null,null));
                            break;
                        case "inactive_details":
                            mRowList.add(new ReminderRow(cursor.getString(0), cursor.getString(1),cursor.getString(2),cursor.getString(4),cursor.getString(3),cursor.getString(5),null,null));
                            break;
                        case "not_in_stock":
                            mRowList.add(new ReminderRow(cursor.getString(0), cursor.getString(1),cursor.getString(2),cursor.getString(4),cursor.getString(3),cursor.getString(5),null,null));
                            break;
                        case "in_stock":
                            mRowList.add(new ReminderRow(cursor.getString(0), cursor.getString(1),cursor.getString(2),cursor.getString(4),cursor.getString(3),cursor.getString(5),null,null));
                            break;
                        case "all_bills_for_customer":
                            // Voucher rows pass columns 0 to 6 straight through: name, number,
                            // date, type, id, quantity and rate.
                            mRowList.add(new ReminderRow(cursor.getString(0), cursor.getString(1),cursor.getString(2),cursor.getString(3),cursor.getString(4),cursor.getString(5),cursor.getString(6),null));
                            break;
                        case "sales_cus_name":
                            mRowList.add(new ReminderRow(cursor.getString(0), cursor.getString(1),cursor.getString(2),cursor.getString(3),cursor.getString(4),cursor.getString(5),cursor.getString(6),null));
                            break;
                        case "suppliers":
                            mRowList.add(new ReminderRow(cursor.getString(0), cursor.getString(1),cursor.getString(2),cursor.getString(3),cursor.getString(4),cursor.getString(5),cursor.getString(6),null));
                            break;
                        case "customer_list":
                            // Column 7 is the raw quantity; its second space-separated token, e.g.
                            // "Nos" from "4 Nos", goes into the row, so that text must contain a
                            // space. The row takes name, date, invoice price, that token, the
                            // summed quantity and the raw quantity twice.
                            String[] mLastDate = cursor.getString(7).split(" ");
                            mRowList.add(new ReminderRow(cursor.getString(0), cursor.getString(2),cursor.getString(5),mLastDate[1],cursor.getString(6),cursor.getString(7),cursor.getString(7),null));
                            break;
                        default:
                            break;
                    }
                }while (cursor.moveToNext());
            }
        }
        cursor.close();
        return mRowList;
    }

    /**
     * Picks a price column by voucher type and MRP flag. With checkMRP the latest mrp_details rate
     * whose from_date is not after today is read by master_id, whatever the type. Otherwise "Sales
     * Order" (exact case) and "closing stock entry" (any case) read item_ssp and every other type
     * reads item_spp, each only when that column exists in item. Returns the first value found or
     * null, e.g. type "Purchase" without MRP on a table lacking item_spp gives null.
     */
    public String getSpecialPrice(String itemName, String mType, boolean checkMRP) {
        new ArrayList();
        // masterId comes from AppUtils.queryJoinedRows over the item's master_id; only the MRP
        // queries bind it.
        String masterId = AppUtils.queryJoinedRows(this.db, "item", new String[]{"master_id"}, "item_name=?", new String[]{itemName});
        Cursor cursor = null;
        if (!mType.equals("Sales Order") && !mType.toLowerCase().equals("closing stock entry")) {
            if (!checkMRP) {
                // The column check lets an item table without item_spp yield null instead of a
                // query error.
                if (getColumnNames("item", "item_spp").contains("item_spp")) {
                    cursor = this.db.query("item", new String[]{"item_spp"}, "item_name=?", new String[]{itemName}, null, null, null);
                }
            } else {
                // date() is today's UTC date as YYYY-MM-DD and the comparison is on text, so
                // from_date must be stored in that format. The most recent effective rate is taken.
                cursor = this.db.rawQuery("select mrp_rate from mrp_details where master_id=? and  from_date <= date()  order by from_date desc limit 1 ", new String[]{String.valueOf(masterId)});
            }
        } else if (!checkMRP) {
            if (getColumnNames("item", "item_ssp").contains("item_ssp")) {
                cursor = this.db.query("item", new String[]{"item_ssp"}, "item_name=?", new String[]{itemName}, null, null, null);
            }
        } else {
            cursor = this.db.rawQuery("select mrp_rate from mrp_details where master_id=? and  from_date <= date()  order by from_date desc limit 1 ", new String[]{String.valueOf(masterId)});
        }
        // The cursor stays null when the needed column is missing.
        if (cursor == null) {
            return null;
        }
        if (cursor.getCount() <= 0) {
            cursor.close();
            return null;
        } else if (cursor.moveToFirst()) {
            String price = cursor.getString(0);
            cursor.close();
            return price;
        } else {
            cursor.close();
            return null;
        }
    }

    /**
     * COUNT without GROUP BY yields exactly one row, so this is the row count as text, e.g. "0"
     * for an empty temp_godown.
     */
    public String getTempGodownCount() {
        String tempGodwonCount = null;
        Cursor cursor = this.db.rawQuery(" SELECT COUNT(id) FROM temp_godown ", null);
        if (cursor.getCount() > 0) {
            if (cursor.moveToFirst()) {
                do {
                    tempGodwonCount = cursor.getString(0);
                } while (cursor.moveToNext());
            }
        }
        cursor.close();
        return tempGodwonCount;
    }

    /**
     * Returns a cursor over item_group names for a group picker, which the caller owns and must
     * close. When every group is allocated it holds the distinct names of all groups; otherwise it
     * holds the rows whose name is in collectedGroups, rebuilt here from each allocated root and
     * its descendants in pDb.
     */
    public Cursor getGroupCursor(SQLiteDatabase pDb, SQLiteDatabase mDb) {
        List<String> allocatedStockGroups = new ArrayList<>();
        boolean isAllAllocated = this.companyDb.isAllItemGroupAllocated(mDb);
        if (!isAllAllocated) { // Find Allocated Stock Groups (true only if all stock groups are allocated)
            allocatedStockGroups = this.companyDb.getAllocatedItemGroups(pDb, mDb);
        }
        String sql = " SELECT name FROM item_group  ";
        // If A Set Of Groups Are Allocated
        if (allocatedStockGroups != null && allocatedStockGroups.size() > 0) {
            this.collectedGroups = new ArrayList<>();
            for (int x = 0; x < allocatedStockGroups.size(); x++) {
                collectGroupTree(pDb, allocatedStockGroups.get(x));
            }
        }
        StringBuilder builder = null;
        if (this.collectedGroups != null && this.collectedGroups.size() > 0) {
            builder = new StringBuilder();
            // E.g. collected [A, B] gives " SELECT name FROM item_group   WHERE ( name = 'A' OR
            // name = 'B')". With no collected names the statement has no WHERE and returns every
            // row.
            sql += " WHERE ( ";
            for (int i = 0; i < this.collectedGroups.size(); i++) {
                builder.append("name");
                builder.append(" = ");
                // IMPORTANT TO ADD single quotes At text
                builder.append("'");
                builder.append(AppUtils.escapeQuotes(this.collectedGroups.get(i)));
                builder.append("'");
                if (i + 1 < this.collectedGroups.size()) {
                    builder.append(" OR ");
                } else {
                    builder.append(")");
                }
            }
            if (builder != null && !builder.toString().equals("")) {
                sql += (builder.toString().contains("OR )") ? builder.toString().replace("OR )", ")") : builder.toString().contains("AND )") ? builder.toString().replace("AND )", ")") : builder.toString());
            }
        } else{
            builder=null;
        }
        // This flag, not the list, picks the statement: when all groups are allocated the distinct
        // query over every name is returned instead.
        if (!isAllAllocated) {
            return pDb.rawQuery(sql, null);
        } else {
            return pDb.query(true, "item_group", new String[]{"name"}, null, null, null, null, null, null);
        }
    }

    /**
     * First item_hsn for the master id; null when no item has it.
     */
    public String getHsnCode(String mstId) {
        Cursor cursor =db.query("item",new String[]{"item_hsn"},"master_id=?",new String[]{mstId},null,null,null);
        if (cursor.getCount()>0){
            if (cursor.moveToFirst()){
                return cursor.getString(0);
            }
        }
        return null;
    }

    /**
     * master_id of the first item with this exact name, or null.
     */
    public String getMasterId(String itemName) {
        Cursor cursor =db.query("item",new String[]{"master_id"},"item_name=?",new String[]{itemName},null,null,null);
        if (cursor.getCount()>0){
            if (cursor.moveToFirst()){
                return cursor.getString(0);
            }
        }
        return null;
    }

    /**
     * Clears the previous list object before replacing it, so a list returned by an earlier
     * refreshReport is emptied too.
     */
    public ArrayList<ReminderRow> refreshReport(String methodName,String gName,String addQuery,String cusName,String billNo,String itemName){
        this.cachedItems.clear();
        this.cachedItems=queryItemReport(methodName,gName,addQuery,cusName,billNo,itemName);
        return cachedItems;
    }

    /**
     * item_rate of the first item with this name; getLastSaleRate uses it as its last fallback.
     */
    public String getItemRate(String itemName) {
        Cursor cursor =db.rawQuery("SELECT item_rate FROM item WHERE item_name=? ",new String[]{itemName} );
        if (cursor.getCount()>0){
            if (cursor.moveToFirst()){
               return cursor.getString(0);
            }
        }
        cursor.close();
        return null;
    }

    /**
     * Lists the units offered for an item: the base uom and, when item has an al_uom column, the
     * alternate unit. The loop stops at the first "al_uom" match, so isColumnTrue ends true only
     * if the column exists. E.g. uom "Nos" with al_uom "Box" gives [Nos, Box]; al_uom "Not
     * Applicable" gives [Nos].
     */
    public ArrayAdapter buildUomAdapter(String itemName) {
        ArrayList<String> uomList = new ArrayList<>();
        boolean isColumnTrue = false;
        Cursor cursor = null;
        List<String> mTableAttrs = AppUtils.getTableColumnNames(db, "item");
        if (mTableAttrs != null && mTableAttrs.size() > 0) {
            for (String attr : mTableAttrs) {
                AppUtils.logDebug("getPriceLevelNameForLedger mTableAttrs value :: " + attr);
                if (attr.equals("al_uom")) {
                    isColumnTrue = true;
                    break;
                } else {
                    isColumnTrue = false;
                }
            }
        }
        if (isColumnTrue) {
            cursor = db.query(true, "item", new String[]{"uom", "al_uom"}, "item_name=?", new String[]{itemName}, null, null, null, null);
        } else {
            cursor = db.query(true, "item", new String[]{"uom"}, "item_name=?", new String[]{itemName}, null, null, null, null);
        }
        if (cursor.getCount() > 0) {
            if (cursor.moveToFirst()) {
                do {
                    uomList.add(cursor.getString(0));
                    // al_uom must not be NULL here. Because the query is DISTINCT on both columns,
                    // two rows with the same uom but different al_uom add that uom twice.
                    if (isColumnTrue) {
                        // Alternate unit, unless it is not applicable
                        if ((!cursor.getString(1).equals("Not Applicable"))) {
                            uomList.add(cursor.getString(1));
                        }
                    }
                } while (cursor.moveToNext());
            }
        }
        return new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, uomList);
    }

    /**
     * Wraps AppUtils.queryJoinedRows for the item's uom column and logs the result before
     * returning it.
     */
    public String getUomForItem(String itemName){
        String vUom =  AppUtils.queryJoinedRows(db,"item", new String[]{"uom"},"item_name=?",new String[]{itemName});
        AppUtils.logDebug("MITEM NAME->"+itemName+" UOM->"+vUom);
        return vUom;
    }

    /**
     * Mirror of getAliasByItemName: the last matching row's item_name, or null when the alias is
     * unknown.
     */
    public String getItemNameByAlias(String alias){
        String tmpItemName = null;
        Cursor cursor = null;
        cursor = db.rawQuery("SELECT item_name FROM item WHERE alias_name=? ",new String[]{alias});
        if (cursor.getCount()>0){
            if (cursor.moveToFirst()){
                do {
                    tmpItemName=cursor.getString(0);
                }while (cursor.moveToNext());
            }
        }else{
            cursor.close();
            return null;
        }
        cursor.close();
        return tmpItemName;
    }

    /**
     * Returns the first token of closing plus the unit, e.g. closing "12 Nos" and uom "Nos" give
     * "12 Nos", and colours the available-quantity view when ctx is a SalesOrder or SalesEntry.
     * When several rows match, the last row's values are used. An
     * unknown item returns "".
     */
    public String updateAvailableText(String itemName,Context ctx) {
        String availableText="";
        Cursor cursor =null;
        cursor = db.query("item",new String[]{"closing","uom"},"item_name=?",new String[]{itemName},null,null,null);
        // The last matching row's text wins; the cursor is closed for found and unknown items
        // alike.
        if (cursor.getCount()>0 && cursor.moveToFirst()){
                do {
                    String[] qtyValues =cursor.getString(0).split(" ");
                    availableText=qtyValues[0].toString()+" "+cursor.getString(1);
                } while (cursor.moveToNext());
            }
            cursor.close();
            if (ctx instanceof SalesOrder){
                // Red when the text contains "-" or starts with "0", e.g. "-2 Nos", "0 Nos" or
                // "0.5 Nos"; otherwise dark green, which includes the "" of an unknown item. The
                // colour is resolved with the context field, and the views are static fields on
                // the screen classes.
                SalesOrder.availableQtyView.setTextColor((availableText.contains("-") || availableText.startsWith("0")) ? ContextCompat.getColor(context,R.color.red): ContextCompat.getColor(context,R.color.darkgreen));
            }else if (ctx instanceof SalesEntry){
                SalesEntry.availableQtyText.setTextColor((availableText.contains("-") || availableText.startsWith("0")) ? ContextCompat.getColor(context,R.color.red): ContextCompat.getColor(context,R.color.darkgreen));
            }

          return availableText;
    }

    /**
     * Suggests a rate for a party and item. Without SPP and MRP it returns the latest voucher rate
     * for that party, item and side, else the latest rate on any voucher item row for the item. If
     * those give nothing, or either flag is on, it falls back to getSpecialPrice and then the
     * item's item_rate. E.g. type "Sales Order", no earlier voucher for the party and a latest row
     * rate of "120" gives "120".
     */
    public String getLastSaleRate(String partyName, String itemName, String type, boolean isSppEnabled, boolean isMrpEnabled) {
        String mType = null;
        AppUtils.logDebug("type " + type);
        // "Sales Order" and "closing stock entry" read sales history; every other type reads
        // purchase history.
        if (type.equals("Sales Order") || type.toLowerCase().equals("closing stock entry")) {
            mType = "Sales";
        } else {
            mType = "Purchase";
        }
        Cursor cursor = null;
        // If Special Price Or MRP Is Enabled
        AppUtils.logDebug("getLastSaleAmt isMRPEnabled:: " + isMrpEnabled);
        AppUtils.logDebug("getLastSaleAmt isStandardEnabled:: " + isSppEnabled);
        if ((isSppEnabled == false) && (isMrpEnabled == false)) {
            // Vouchers join their item rows on master_id, and the highest v.id counts as the
            // latest.
            String sqlQuery = "select vi.item_rate from vouchers as v inner join voucher_items as vi on vi.master_id = v.master_id  \n" +
                    "where v.name =? and vi.item_name=? and v.vouc_parent=?  order by v.id  desc  limit 1";
            AppUtils.logDebug("getLastSaleAmt SQL:: " + sqlQuery);
            AppUtils.logDebug("getLastSaleAmt cus_name:: " + partyName);
            AppUtils.logDebug("getLastSaleAmt item_name:: " + itemName);
            AppUtils.logDebug("mType " + mType);
            cursor = db.rawQuery(sqlQuery, new String[]{partyName, itemName, mType});
            if (cursor != null && cursor.getCount() > 0) {
                if (cursor.moveToFirst()) {
                    return cursor.getString(0);
                }
                cursor.close();
            } else {
                if (cursor != null) {
                    cursor.close();
                }
                // Reached only when the party has no earlier row for the item; a null or empty
                // rate falls through to the price lookups.
                String amt = getLastVoucherRate(itemName);
                if (amt != null && !amt.equals("")) {
                    return amt;
                }
            }
        }
        // getSpecialPrice runs twice when it finds a price; isMrpEnabled is its checkMRP, so with
        // MRP off it reads item_spp or item_ssp.
        if (getSpecialPrice(itemName, type, isMrpEnabled)!=null){
            return getSpecialPrice(itemName, type, isMrpEnabled);
        }else {
            return getItemRate(itemName);
        }
    }

    /**
     * Resolves the item's master_id, then reads the newest voucher_items row, by id, whose
     * stock_id matches it and whose item_rate is non-empty; null when there is none.
     */
    public String getLastVoucherRate(String itemName) {
        ArrayList mList = new ArrayList();
        String mstId = AppUtils.queryJoinedRows(this.db,"item", new String[]{"master_id"},"item_name=?", new String[]{itemName});
        Cursor cursor =db.rawQuery("select item_rate from voucher_items where stock_id=? and item_rate!='' order by id desc limit 1",new String[]{mstId});
        if (cursor != null ) {
            if (cursor.getCount()>0) {
                if (cursor.moveToFirst()) {
                   return cursor.getString(0);
                }
            }
            cursor.close();
        }
        return null;
    }

    /**
     * COUNT(id) yields one row, so this is the item count as text, e.g. "0" for an empty table.
     */
    public String countItems(){
        Cursor cursor = null;
        cursor =db.query("item",new String[]{"COUNT(id)"},null,null,null,null,null);
        if (cursor.getCount()>0){
           if (cursor.moveToFirst()){
               return cursor.getString(0);
           }
        }
        cursor.close();
        return null;
    }

    /**
     * Turns an item into label, icon and value rows for a detail screen, nine per matching row.
     * closing is selected twice, so "Total Qty" and "Available" show the same value. Sale and
     * purchase figures that start with "-" lose every "-", e.g. "-150.00" shows as "150.00"; these
     * four columns must not be NULL.
     */
    public ArrayList<ReminderRow> getItemDetails(String itemName){
        ArrayList<ReminderRow> mInfoList = new ArrayList<>();
        Cursor cursor = null;
        cursor =db.query("item", new String[]{"item_name","item_group"
                ,"uom"
                ,"closing"
                ,"closing"
                ,"sale_qty"
                ,"sale_value","purc_qty"
                ,"purc_value"}
                ,"item_name=? ",new String[]{itemName}
                ,null,null,null);
        if (cursor != null && cursor.getCount()>0){
           if (cursor.moveToFirst()){
               do{
                    mInfoList.add(new ReminderRow("Name", R.drawable.item_name_ti,cursor.getString(0)));
                    mInfoList.add(new ReminderRow("Group",R.drawable.item_group_ti,cursor.getString(1)));
                    mInfoList.add(new ReminderRow("Uom",R.drawable.item_uom_ti,cursor.getString(2)));
                   String closing = cursor.getString(3);
                    mInfoList.add(new ReminderRow("Total Qty",R.drawable.item_qty_ti,closing));

                   String available =cursor.getString(4);
                   mInfoList.add(new ReminderRow("Available",R.drawable.item_available_ti,available));

                   String sale_qty = (cursor.getString(5).startsWith("-"))?cursor.getString(5).replace("-",""):cursor.getString(5);
                    mInfoList.add(new ReminderRow("Total Sale qty",R.drawable.item_qty_1_ti,sale_qty));

                   String sale_amt = (cursor.getString(6).startsWith("-"))?cursor.getString(6).replace("-",""):cursor.getString(6);
                    mInfoList.add(new ReminderRow("Total Sale value",R.drawable.item_sale_amount,sale_amt));

                   String purc_qty =(cursor.getString(7).startsWith("-"))?cursor.getString(7).replace("-",""):cursor.getString(7);
                    mInfoList.add(new ReminderRow("Total Purchase qty",R.drawable.item_qty_1_ti,purc_qty));

                   String purc_amt = (cursor.getString(8).startsWith("-"))?cursor.getString(8).replace("-",""):cursor.getString(8);
                    mInfoList.add(new ReminderRow("Total Purchase value",R.drawable.item_sale_amount,purc_amt));

               }while (cursor.moveToNext());
           }

        }
        cursor.close();
        return mInfoList;
    }

    /**
     * The godown version: the item's rows joined to godown by stock_id = master_id and filtered on
     * gn_name from groupName. "Total Qty" is the godown's gn_qty with "(-)" written as "-", e.g.
     * "(-)4 Nos" becomes "-4 Nos"; there is no "Available" row, so eight rows per match.
     */
    public ArrayList<ReminderRow> getGodownItemDetails(String itemName, String groupName){
        ArrayList<ReminderRow> mInfoList = new ArrayList<>();
        Cursor cursor = null;

        cursor =db.rawQuery("select item.item_name,item.item_group,item.uom,godown.gn_qty, item.closing"
                +",item.sale_qty,item.sale_value,item.purc_qty"
                +",item.purc_value \n" +
                        "from item  inner join  godown on godown.stock_id=item.master_id where item.item_name=? and \n" +
                        "godown.gn_name=? ",new String[]{itemName,groupName}
                );
        if (cursor != null && cursor.getCount()>0){
            if (cursor.moveToFirst()){
                do{
                    mInfoList.add(new ReminderRow("Name", R.drawable.item_name_ti,cursor.getString(0)));
                    mInfoList.add(new ReminderRow("Group",R.drawable.item_group_ti,cursor.getString(1)));
                    mInfoList.add(new ReminderRow("Uom",R.drawable.item_uom_ti,cursor.getString(2)));
                    String closing = cursor.getString(3).contains("(-)")?cursor.getString(3).replace("(-)","-"):cursor.getString(3);
                    mInfoList.add(new ReminderRow("Total Qty",R.drawable.item_qty_ti,closing));

                    String sale_qty = (cursor.getString(5).startsWith("-"))?cursor.getString(5).replace("-",""):cursor.getString(5);
                    mInfoList.add(new ReminderRow("Total Sale qty",R.drawable.item_qty_1_ti,sale_qty));

                    String sale_amt = (cursor.getString(6).startsWith("-"))?cursor.getString(6).replace("-",""):cursor.getString(6);
                    mInfoList.add(new ReminderRow("Total Sale value",R.drawable.item_sale_amount,sale_amt));

                    String purc_qty =(cursor.getString(7).startsWith("-"))?cursor.getString(7).replace("-",""):cursor.getString(7);
                    mInfoList.add(new ReminderRow("Total Purchase qty",R.drawable.item_qty_1_ti,purc_qty));

                    String purc_amt = (cursor.getString(8).startsWith("-"))?cursor.getString(8).replace("-",""):cursor.getString(8);
                    mInfoList.add(new ReminderRow("Total Purchase value",R.drawable.item_sale_amount,purc_amt));

                }while (cursor.moveToNext());
            }

        }
        cursor.close();
        return mInfoList;
    }


    /**
     * True when at least one MRP row for the master id is effective on or before today's date()
     * value.
     */
    public boolean hasMrpRate(String mstId){
        String sql="select mrp_rate from mrp_details where master_id=? and  from_date <= date() ";
        Cursor cursor = db.rawQuery(sql,new String[]{String.valueOf(mstId)});
        if (cursor != null && cursor.getCount()>0){
            return true;
        }
        return false;
    }

    /** The company database this lookup reads, or null when none is open. */
    public SQLiteDatabase getSession() {
        return db != null && db.isOpen() ? db : null;
    }

    /**
     * Quantity of the item on the given order type (pending_order.type, e.g. "Sales Order"): the
     * pending quantity when pendingOnly, else the ordered quantity. "0" when there is none.
     */
    @Override
    public String getItemVoucherValue(String itemName, String type, boolean pendingOnly) {
        String column = pendingOnly ? "pending_qty" : "order_qty";
        String value = null;
        // column is one of two fixed names, so only those reach the SQL. An aggregate without
        // GROUP BY returns one row; e.g. matching rows with pending_qty 3 and 4 give "7", and with
        // no matching rows the sum is NULL.
        Cursor cursor = db.rawQuery("SELECT cast(sum(" + column + ") as varchar) FROM pending_order WHERE item_name=? AND type=? ",
                new String[]{itemName, type});
        if (cursor.moveToFirst()) {
            value = cursor.getString(0);
        }
        cursor.close();
        return value != null ? value : "0";
    }
}
