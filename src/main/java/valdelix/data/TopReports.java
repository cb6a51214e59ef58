/*
 * Builds ranked lists of report rows (customers, suppliers, receivables, payables, items sold,
 * items purchased) from the active company's report database. The constructor asks
 * CompanyDatabaseHelper for the active company database name and opens it through DbHelper, so it
 * must succeed before any query runs. getReport turns a report key into one private query method.
 * Each query method builds its SQL by concatenation, optionally restricts it to a date range and
 * to the allocated group tree gathered by collectGroup, then maps each cursor row into a
 * ReminderRow. The query methods share the groupParents and groupNames fields and the static
 * AppConstants.baseUrl, so calls on one instance must not overlap.
 */
package valdelix.data;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import com.valdelix.R;

import java.util.ArrayList;
import java.util.List;

import valdelix.ReminderRow;
import valdelix.AppUtils;
import valdelix.AppConstants;
import valdelix.ValdeLixDatabaseHelper;

/**
 * Holds two databases at once: the app database, read for the active company and its allocated
 * groups, and the per-company report database that every report query runs against.
 */
public class TopReports {

    /**
     * Shared singleton helper for the app database; only the readable handle below is taken from
     * it.
     */
    ValdeLixDatabaseHelper appDbHelper;
    SQLiteDatabase appDb;
    /**
     * Reads the active company database name and the allocated group list, both from appDb.
     */
    CompanyDatabaseHelper companyDbHelper;
    /**
     * Opens the per-company database named by the active company; reportDb stays null if opening
     * it throws SQLiteException.
     */
    DbHelper reportDbHelper;
    SQLiteDatabase reportDb;
    /**
     * Top-level groups allocated to the user; refreshed from appDb at the start of every query
     * method, so it always reflects the latest allocation.
     */
    List<String> groupParents;
    /**
     * Allocated groups plus all their descendants, rebuilt by each query method only when
     * groupParents is non-empty; otherwise it keeps whatever an earlier call left or stays null.
     */
    ArrayList<String> groupNames;

    /**
     * Result of the last getReport call; getReport replaces this reference with the list returned
     * by the chosen query method.
     */
    public ArrayList<ReminderRow> rows;

    Context context;

    public TopReports(Context context) {
        try {
            this.context = context;
            companyDbHelper = new CompanyDatabaseHelper(context);
            appDbHelper = ValdeLixDatabaseHelper.getInstance(context);
            appDb = appDbHelper.getReadableDatabase();
            // The name returned here selects which company file DbHelper opens; every report
            // afterwards reads from that one file until a new instance is built.
            String activeDb = companyDbHelper.getActiveCompanyDb(appDb);
            reportDbHelper = DbHelper.create(context, activeDb);
            // Kept in its own try so a failed open still lets rows and groupParents be created
            // below.
            try {
                reportDb = reportDbHelper.getReadableDatabase();
            } catch (SQLiteException e) {
                AppUtils.logDebug("SQLiteException ?:: " + e.getMessage());
            }
            rows = new ArrayList<ReminderRow>();
            groupParents = new ArrayList<>();

        } catch (Exception e) {
            AppUtils.logDebug("error at:: DBTopReports:: "+e.getMessage());
        }
    }



    // Adds the group and, recursively, all of its sub-groups to groupNames
    private void collectGroup(String name) {
        // The parent is added before its children, so groupNames is in depth-first pre-order; a
        // group reachable from two allocated parents is added twice, which only repeats an OR term
        // in the filter.
        groupNames.add(name);
        AppUtils.logDebug("mAdded Name : " + name);
        // Parameter binding is used here, so group names with quotes need no escaping in this
        // lookup.
        Cursor grpCursor = reportDb.query("groups",
                new String[]{"name"},
                "parent = ?",
                new String[]{name},
                null, null, null);
        if (grpCursor.getCount() > 0) {
            if (grpCursor.moveToFirst()) {
                do {
                    // Recurses once per child; a leaf group returns after one query that finds no
                    // rows.
                    collectGroup(grpCursor.getString(0));
                } while (grpCursor.moveToNext());
            }
        }
        // Closed after all recursive calls finish, so one cursor per tree level stays open during
        // the walk.
        grpCursor.close();
    }

    /**
     * Sums voucher amounts per party over non-cancelled sales vouchers, excluding any voucher
     * parent containing "order". The order argument is not read; ordering is fixed in the SQL.
     */
    private ArrayList<ReminderRow> getTopCustomers(String limit, String fromDate, String toDate, String order) {
        ArrayList<ReminderRow> rows = new ArrayList<ReminderRow>();

        // Reloaded on every call so allocation changes in the app database take effect without
        // recreating this object.
        groupParents = companyDbHelper.getAllocatedGroups(appDb);
        // Reset so a run that returns no rows leaves the shared static at null instead of a value
        // from an earlier report.
        AppConstants.baseUrl = null;

        StringBuilder builder = null;
        String[] args = null;
        String sql = "SELECT name as cus_name,sum(amt) as value, vouc_parent as value1 FROM vouchers WHERE  vouc_parent like '%sales%' AND vouc_parent not like '%order%'   " +
                "AND is_cancelled ='0'";

        // Dates are bound as parameters only when both ends are given; with one or none, args
        // stays null and all dates are included.
        if (fromDate != null && toDate != null) {
            sql = "SELECT name as cus_name,sum(amt) as value, vouc_parent as value1 FROM vouchers WHERE  vouc_parent like '%sales%' AND vouc_parent not like '%order%'   " +
                    "AND is_cancelled ='0' and vch_date BETWEEN ? and ? ";
            args = new String[]{fromDate, toDate};
        }

        // Expands each allocated group into its full subtree; with no allocated groups the report
        // is not filtered by group at all.
        if (groupParents.size() > 0) {
            groupNames = new ArrayList<>();
            for (int i = 0; i < groupParents.size(); i++) {
                collectGroup(groupParents.get(i));
            }
        }

        // Builds " AND (parent = 'A' OR parent = 'B' )" with single quotes escaped, e.g. names A
        // and B give exactly that string appended after the WHERE conditions.
        if (groupParents.size() > 0 && groupNames.size() > 0) {
            builder = new StringBuilder();
            builder.append(" AND (");
            for (int i = 0; i < groupNames.size(); i++) {
                builder.append("parent");

                builder.append(" = ");
                builder.append("'");
                builder.append(AppUtils.escapeQuotes(groupNames.get(i)));
                builder.append("'");
                if ((i + 1) < groupNames.size()) {
                    builder.append(" OR ");
                } else {
                    builder.append(" )");
                }

            }
            // Any dangling "OR )" or "AND )" pattern in the built clause is collapsed to ")"
            // before the clause is appended.
            if (builder != null && !builder.toString().equals("")) {
                if (builder.toString().contains("OR )")) {
                    builder = new StringBuilder(builder.toString().replace("OR )", ")"));
                } else if (builder.toString().contains("AND )")) {
                    builder = new StringBuilder(builder.toString().replace("AND )", ")"));
                }
                sql += builder.toString();
            }


        }



        // Ascending by summed amount, so the most negative totals come first; e.g. sums -5000 and
        // -200 list -5000 first.
        sql += " GROUP BY name ORDER BY sum(amt) ASC ";
        // Any value other than "all" is spliced in as text, e.g. "10" gives " LIMIT 10"; it is not
        // bound as a parameter.
        if (!"all".equals(limit)) {
            sql += " LIMIT " + limit;
        }
        AppUtils.logDebug("get_top_customers query:: " +sql);
        Cursor cursor = reportDb.rawQuery(sql, args);
        if (cursor.getCount() > 0) {
            if (cursor.moveToFirst()) {
                do {
                    // The sum is read as an int through the shared static, then any minus sign is
                    // stripped for display, e.g. -1250 becomes "1250".
                    AppConstants.baseUrl = String.valueOf(cursor.getInt(1));
                    // Column 0 is the party name and column 2 the voucher parent; quantity and
                    // unit slots are left null for party reports.
                    ReminderRow row = new ReminderRow(
                            cursor.getString(0),
                            null,
                            AppConstants.baseUrl.startsWith("-")?(AppConstants.baseUrl.replace("-", "")):AppConstants.baseUrl,
                            null,
                            cursor.getString(2));
                    rows.add(row);
                } while (cursor.moveToNext());
            }
        }
        cursor.close();
        return rows;
    }

    /**
     * Same as the customer query but over purchase vouchers, and sorted descending so the largest
     * positive totals come first.
     */
    private ArrayList<ReminderRow> getTopSuppliers(String limit, String fromDate, String toDate, String order) {
        ArrayList<ReminderRow> rows = new ArrayList<ReminderRow>();
        groupParents = companyDbHelper.getAllocatedGroups(appDb);

        StringBuilder builder = null;
        AppConstants.baseUrl = null;
        String[] args = null;
        String sql = "SELECT name as cus_name,sum(amt) as value, vouc_parent as value1 FROM vouchers WHERE  vouc_parent like '%purchase%' AND vouc_parent not like '%order%'  " +
                "AND is_cancelled ='0'";

        if (fromDate != null && toDate != null) {
            sql = "SELECT name as cus_name,sum(amt) as value, vouc_parent as value1 FROM vouchers WHERE  vouc_parent like '%purchase%' AND vouc_parent not like '%order%'  " +
                    "AND is_cancelled ='0' and vch_date BETWEEN  ? and ? ";
            args = new String[]{fromDate, toDate};
        }

        if (groupParents.size() > 0) {
            groupNames = new ArrayList<>();
            for (int i = 0; i < groupParents.size(); i++) {
                collectGroup(groupParents.get(i));
            }
        }

        if (groupParents.size() > 0 && groupNames.size() > 0) {
            builder = new StringBuilder();
            builder.append(" AND (");
            for (int i = 0; i < groupNames.size(); i++) {
                builder.append("parent");

                builder.append(" = ");
                builder.append("'");
                builder.append(AppUtils.escapeQuotes(groupNames.get(i)));
                builder.append("'");
                if ((i + 1) < groupNames.size()) {
                    builder.append(" OR ");
                } else {
                    builder.append(" )");
                }

            }
            if (builder != null && !builder.toString().equals("")) {
                if (builder.toString().contains("OR )")) {
                    builder = new StringBuilder(builder.toString().replace("OR )", ")"));
                } else if (builder.toString().contains("AND )")) {
                    builder = new StringBuilder(builder.toString().replace("AND )", ")"));
                }
                sql += builder.toString();
            }


        }



        // Descending here against ascending for customers; e.g. sums 900 and 300 list 900 first.
        sql += " GROUP BY name ORDER BY sum(amt) DESC ";
        if (!"all".equals(limit)) {
            sql += " LIMIT " + limit;
        }
        Cursor cursor = reportDb.rawQuery(sql, args);
        AppUtils.logDebug("get_top_suppliers: "+sql);
        if (cursor.getCount() > 0) {
            if (cursor.moveToFirst()) {
                do {
                    AppConstants.baseUrl = String.valueOf(cursor.getInt(1));
                    ReminderRow row = new ReminderRow(
                            cursor.getString(0),
                            null,
                            AppConstants.baseUrl.startsWith("-")?(AppConstants.baseUrl.replace("-", "")):AppConstants.baseUrl,
                            null,
                            cursor.getString(2));
                    rows.add(row);
                } while (cursor.moveToNext());
            }
        }
        cursor.close();
        return rows;
    }

    /**
     * Per-item totals over purchase vouchers, joining voucher lines to vouchers and to the item
     * table for the unit of measure. The order argument is not read.
     */
    private ArrayList<ReminderRow> getItemPurchases(String limit, String fromDate, String toDate, String order) {
        ArrayList<ReminderRow> rows = new ArrayList<ReminderRow>();

        AppConstants.baseUrl = null;
        StringBuilder builder = null;
        groupParents = companyDbHelper.getAllocatedGroups(appDb);
        String[] args = null;

        // The quantity column name comes from AppConstants.itemQtyColumn and is inserted as text,
        // so it must be a valid column of voucher_items.
        String sql = "SELECT  voucher_items.item_name as cus_name,sum(voucher_items." + AppConstants.itemQtyColumn + ") as amount ,item.uom as uom,sum(voucher_items.item_invoice_price) \n" +
                "          as value FROM vouchers  inner join  voucher_items on vouchers.id =voucher_items.vch_id and \n" +
                "          vouchers.vouc_parent like '%Purchase%' and  vouchers.vouc_parent not like '%order%' and vouchers.is_cancelled ='0'";

        // There is no WHERE clause in this query; the date condition extends the ON clause of the
        // voucher_items join.
        if (fromDate != null && toDate != null) {
            sql += " and vouchers.vch_date BETWEEN ? and ? ";
            args = new String[]{fromDate, toDate};
        }
        // Joining item drops voucher lines whose item name has no match in the item table.
        sql += "  INNER JOIN item on item.item_name =voucher_items.item_name ";
        if (groupParents.size() > 0) {
            groupNames = new ArrayList<>();
            for (int i = 0; i < groupParents.size(); i++) {
                collectGroup(groupParents.get(i));
            }
        }
        // The group filter is appended after the item join, so it becomes part of that join's ON
        // condition; the column is qualified because both tables are in scope.
        if (groupParents.size() > 0 && groupNames.size() > 0) {
            builder = new StringBuilder();
            builder.append(" AND (");
            for (int i = 0; i < groupNames.size(); i++) {
                builder.append("vouchers.parent");

                builder.append(" = ");
                builder.append("'");
                builder.append(AppUtils.escapeQuotes(groupNames.get(i)));
                builder.append("'");
                if ((i + 1) < groupNames.size()) {
                    builder.append(" OR ");
                } else {
                    builder.append(" )");
                }

            }
            if (builder != null && !builder.toString().equals("")) {
                if (builder.toString().contains("OR )")) {
                    builder = new StringBuilder(builder.toString().replace("OR )", ")"));
                } else if (builder.toString().contains("AND )")) {
                    builder = new StringBuilder(builder.toString().replace("AND )", ")"));
                }
                sql += builder.toString();
            }


        }


        // Ascending by summed invoice price; LIMIT is appended with no leading space, which works
        // because this string ends in a space.
        sql += " GROUP BY voucher_items.item_name  ORDER BY sum(voucher_items.item_invoice_price) ASC ";
        if (!"all".equals(limit)) {
            sql += "LIMIT " + limit;
        }
        Cursor cursor = reportDb.rawQuery(sql, args);
        AppUtils.logDebug("item_purchase:: " +sql);
        if (cursor.getCount() > 0) {
            if (cursor.moveToFirst()) {
                do {
                    // Column 3 is the summed invoice price; its sign is stripped below as in the
                    // party reports.
                    AppConstants.baseUrl = String.valueOf(cursor.getInt(3));
                    // Argument order is item name, summed quantity, price, unit of measure, with
                    // the parent slot left null.
                    ReminderRow row = new ReminderRow(
                            cursor.getString(0),
                            cursor.getString(1),
                            AppConstants.baseUrl.startsWith("-")?(AppConstants.baseUrl.replace("-", "")):AppConstants.baseUrl,
                            cursor.getString(2),
                            null);
                    rows.add(row);
                } while (cursor.moveToNext());
            }
        }
        cursor.close();
        return rows;
    }

    /**
     * Same query shape as the purchase item report, over sales vouchers and sorted descending by
     * invoice price total.
     */
    private ArrayList<ReminderRow> getTopItemsSold(String limit, String fromDate, String toDate, String order) {
        ArrayList<ReminderRow> rows = new ArrayList<ReminderRow>();

        AppConstants.baseUrl = null;
        StringBuilder builder = null;
        groupParents = companyDbHelper.getAllocatedGroups(appDb);
        String[] args = null;

        String sql = "SELECT  voucher_items.item_name as cus_name,sum(voucher_items." + AppConstants.itemQtyColumn + ") as amount ,item.uom as uom,sum(voucher_items.item_invoice_price) \n" +
                "          as value FROM vouchers  inner join  voucher_items on vouchers.id =voucher_items.vch_id and \n" +
                "          vouchers.vouc_parent like  '%Sales%' and  vouchers.vouc_parent not like  '%order%'  and vouchers.is_cancelled ='0' ";

        if (fromDate != null && toDate != null) {
            sql += " and vouchers.vch_date BETWEEN ? and ? ";
            args = new String[]{fromDate, toDate};
        }
        sql += "  INNER JOIN item on item.item_name =voucher_items.item_name ";
        if (groupParents.size() > 0) {
            groupNames = new ArrayList<>();
            for (int i = 0; i < groupParents.size(); i++) {
                collectGroup(groupParents.get(i));
            }
        }
        if (groupParents.size() > 0 && groupNames.size() > 0) {
            builder = new StringBuilder();
            builder.append(" AND (");
            for (int i = 0; i < groupNames.size(); i++) {
                builder.append("vouchers.parent");

                builder.append(" = ");
                builder.append("'");
                builder.append(AppUtils.escapeQuotes(groupNames.get(i)));
                builder.append("'");
                if ((i + 1) < groupNames.size()) {
                    builder.append(" OR ");
                } else {
                    builder.append(" )");
                }

            }
            if (builder != null && !builder.toString().equals("")) {
                if (builder.toString().contains("OR )")) {
                    builder = new StringBuilder(builder.toString().replace("OR )", ")"));
                } else if (builder.toString().contains("AND )")) {
                    builder = new StringBuilder(builder.toString().replace("AND )", ")"));
                }
                sql += builder.toString();
            }


        }



        // Descending, e.g. totals 800 and 150 list 800 first, before the optional LIMIT.
        sql += " GROUP BY voucher_items.item_name  ORDER BY sum(voucher_items.item_invoice_price) DESC ";
        if (!"all".equals(limit)) {
            sql += "LIMIT " + limit;
        }
        Cursor cursor = reportDb.rawQuery(sql, args);
        AppUtils.logDebug("top_item_sold:: " +sql);
        if (cursor.getCount() > 0) {
            if (cursor.moveToFirst()) {
                do {
                    AppConstants.baseUrl = String.valueOf(cursor.getInt(3));
                    ReminderRow row = new ReminderRow(
                            cursor.getString(0),
                            cursor.getString(1),
                            AppConstants.baseUrl.startsWith("-")?(AppConstants.baseUrl.replace("-", "")):AppConstants.baseUrl,
                            cursor.getString(2),
                            null);
                    rows.add(row);
                } while (cursor.moveToNext());
            }
        }
        cursor.close();
        return rows;
    }

    /**
     * Sums pending balances per party, keeping only rows whose text has no minus sign and is not
     * exactly '0.00'. Dates filter bill_date when both are given.
     */
    private ArrayList<ReminderRow> getTopPayables(String limit, String fromDate, String toDate, String order) {
        ArrayList<ReminderRow> rows = new ArrayList<ReminderRow>();
        AppConstants.baseUrl = null;
        StringBuilder builder = null;
        groupParents = companyDbHelper.getAllocatedGroups(appDb);
        String[] args = null;

        // Sign is tested as text with LIKE, so the filter depends on balances being stored in a
        // form where negatives contain '-'.
        String sql = "SELECT name, sum(pending_balance) as value,vch_type as value1 FROM  voucher_bal WHERE pending_balance not like '%-%'  AND pending_balance!='0.00' ";

        if (fromDate != null && toDate != null) {
            sql = "SELECT name, sum(pending_balance) as value,vch_type as value1 FROM  voucher_bal WHERE pending_balance not like '%-%'  AND pending_balance!='0.00' " +
                    " and bill_date BETWEEN ? and ? ";
            args = new String[]{fromDate, toDate};
        }
        if (groupParents.size() > 0) {
            groupNames = new ArrayList<>();
            for (int i = 0; i < groupParents.size(); i++) {
                collectGroup(groupParents.get(i));
            }
        }
        if (groupParents.size() > 0 && groupNames.size() > 0) {
            builder = new StringBuilder();
            builder.append(" AND (");
            for (int i = 0; i < groupNames.size(); i++) {
                builder.append("parent");

                builder.append(" = ");
                builder.append("'");
                builder.append(AppUtils.escapeQuotes(groupNames.get(i)));
                builder.append("'");
                if ((i + 1) < groupNames.size()) {
                    builder.append(" OR ");
                } else {
                    builder.append(" )");
                }

            }
            if (builder != null && !builder.toString().equals("")) {
                if (builder.toString().contains("OR )")) {
                    builder = new StringBuilder(builder.toString().replace("OR )", ")"));
                } else if (builder.toString().contains("AND )")) {
                    builder = new StringBuilder(builder.toString().replace("AND )", ")"));
                }
                sql += builder.toString();
            }


        }



        // Descending so the largest positive balances lead; e.g. 4000 before 1500.
        sql += " GROUP BY name ORDER by sum(pending_balance) DESC ";
        if (!"all".equals(limit)) {
            sql += "LIMIT " + limit;
        }
        AppUtils.logDebug("To get Top Payable: " + sql);
        Cursor cursor = reportDb.rawQuery(sql, args);

        if (cursor.getCount() > 0) {
            if (cursor.moveToFirst()) {
                do {
                    // Column 1 is passed both as the sign-stripped int string and as its raw text
                    // in the fourth slot, and column 2 (voucher type) fills the last slot.
                    AppConstants.baseUrl = String.valueOf(cursor.getInt(1));
                    ReminderRow row = new ReminderRow(
                            cursor.getString(0),
                            null,
                            AppConstants.baseUrl.startsWith("-")?(AppConstants.baseUrl.replace("-", "")):AppConstants.baseUrl,
                            cursor.getString(1),
                            cursor.getString(2));
                    rows.add(row);
                } while (cursor.moveToNext());
            }
        }
        cursor.close();
        return rows;
    }

    /**
     * Counterpart of getTopPayables that keeps balances containing a minus sign. The date column
     * depends on a stored preference.
     */
    private ArrayList<ReminderRow> getTopReceivables(String limit, String fromDate, String toDate, String order) {
        ArrayList<ReminderRow> rows = new ArrayList<ReminderRow>();
        groupParents = companyDbHelper.getAllocatedGroups(appDb);

        AppConstants.baseUrl = null;
        // The same string resource names both the preferences file and the key; a missing value
        // defaults to "0".
        SharedPreferences sharedPreferences = context.getSharedPreferences(
                context.getResources().getString(R.string.out_view_by), Context.MODE_PRIVATE);
        String billRef = sharedPreferences.getString(context.getResources().getString(R.string.out_view_by), "0");
        StringBuilder builder = null;
        String[] args = null;
        String sql = "SELECT name, sum(pending_balance) as value,vch_type as value1 FROM  voucher_bal WHERE pending_balance like '%-%'  AND pending_balance!='0.00' ";

        // "0" filters by due date, "1" by bill date
        if (fromDate != null && toDate != null) {
            // A stored value other than "0" or "1" leaves the base query and null args, so the
            // given dates are ignored.
            if (billRef != null && billRef.equals("0")) {
                sql = "SELECT name, sum(pending_balance) as value,vch_type as value1 FROM  voucher_bal WHERE pending_balance like '%-%'  AND pending_balance!='0.00' " +
                        " and due_date BETWEEN ? and ? ";
                args = new String[]{fromDate, toDate};
            } else if (billRef != null && billRef.equals("1")) {
                sql = "SELECT name, sum(pending_balance) as value,vch_type as value1 FROM  voucher_bal WHERE pending_balance like '%-%'  AND pending_balance!='0.00' " +
                        " and bill_date BETWEEN ? and ? ";
                args = new String[]{fromDate, toDate};
            }
        }
        if (groupParents.size() > 0) {
            groupNames = new ArrayList<>();
            for (int i = 0; i < groupParents.size(); i++) {
                collectGroup(groupParents.get(i));
            }
        }
        if (groupParents.size() > 0 && groupNames.size() > 0) {
            builder = new StringBuilder();
            builder.append(" AND (");
            for (int i = 0; i < groupNames.size(); i++) {
                builder.append("parent");

                builder.append(" = ");
                builder.append("'");
                builder.append(AppUtils.escapeQuotes(groupNames.get(i)));
                builder.append("'");
                if ((i + 1) < groupNames.size()) {
                    builder.append(" OR ");
                } else {
                    builder.append(" )");
                }

            }
            if (builder != null && !builder.toString().equals("")) {
                if (builder.toString().contains("OR )")) {
                    builder = new StringBuilder(builder.toString().replace("OR )", ")"));
                } else if (builder.toString().contains("AND )")) {
                    builder = new StringBuilder(builder.toString().replace("AND )", ")"));
                }
                sql += builder.toString();
            }


        }



        // Ascending on negative sums puts the largest debts first, e.g. -7000 before -300; the
        // sign is then stripped for display.
        sql += " GROUP BY name ORDER by sum(pending_balance) ASC ";
        if (!"all".equals(limit)) {
            sql += "LIMIT " + limit;
        }
        AppUtils.logDebug("My sql on rec " + sql);
        Cursor cursor = reportDb.rawQuery(sql, args);
        if (cursor.getCount() > 0) {
            if (cursor.moveToFirst()) {
                do {
                    AppConstants.baseUrl = String.valueOf(cursor.getInt(1));
                    ReminderRow row = new ReminderRow(
                            cursor.getString(0),
                            null,
                            AppConstants.baseUrl.startsWith("-")?(AppConstants.baseUrl.replace("-", "")):AppConstants.baseUrl,
                            cursor.getString(1),
                            cursor.getString(2));
                    rows.add(row);
                } while (cursor.moveToNext());
            }
        }
        cursor.close();
        return rows;
    }

    /**
     * Returns the latest voucher date as stored text, or null when the vouchers table is empty,
     * since MAX over no rows yields NULL.
     */
    public String getMaxVchDate() {

        String maxdate = null;
        Cursor cursor = reportDb.rawQuery(
                "  select max(vch_date) from vouchers ",
                null);
        if (cursor.getCount() > 0) {
            if (cursor.moveToFirst()) {
                // The aggregate yields a single row, so this loop runs once.
                do {
                    maxdate = cursor.getString(0);
                } while (cursor.moveToNext());
            }
        }
        cursor.close();
        AppUtils.logDebug( "getMaxVchDate:: " + maxdate);

        return maxdate;
    }

    /**
     * Maps the report key to an index and calls the matching query method with the line limit,
     * dates and order. The key must not be null, since a switch on a null String throws.
     */
    public ArrayList<ReminderRow> getReport(String reqForDetils, String noOflines, String fromDate, String toDate, String order) {
        // Clears the list from the previous call before the field is reassigned; an unknown key
        // returns this emptied list.
        rows.clear();
        // 6 marks an unknown key and matches no case in the second switch.
        int i = 6;

        switch (reqForDetils) {
            case "customers":
                i = 0;
                break;
            case "suppliers":
                i = 1;
                break;
            case "receivables":
                i = 3;
                break;
            case "payables":
                i = 2;
                break;

            case "itemsold":
                i = 4;
                break;
            case "itempurchase":
                i = 5;
                break;
            default:
                break;
        }
        // Payables map to 2 and receivables to 3, the reverse of their order in the first switch.
        switch (i) {
            case 0:
                rows = getTopCustomers(noOflines, fromDate, toDate, order);
                break;
            case 1:
                rows = getTopSuppliers(noOflines, fromDate, toDate, order);
                break;
            case 2:
                rows = getTopPayables(noOflines, fromDate, toDate, order);
                break;
            case 3:
                rows = getTopReceivables(noOflines, fromDate, toDate, order);
                break;
            case 4:
                rows = getTopItemsSold(noOflines, fromDate, toDate, order);
                break;
            case 5:
                rows = getItemPurchases(noOflines, fromDate, toDate, order);
                break;

        }

        // The returned list is the same object now held in the rows field, so later getReport
        // calls affect what a caller may still hold.
        return rows;
    }
}
