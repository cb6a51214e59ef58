/*
 * Reads receipt and payment data from the active company's database. The constructor asks the
 * shared app database for the company file name, opens that file through DbHelper, and then the
 * query methods turn ledger and voucher_bal rows into RecordItem and ReminderRow lists. Several
 * results are also written to static state (Receipt.allReceiptsStatic, AppConstants.scale,
 * AppConstants.baseUrl, lastBills), so other code can read them after a call. getReceiptCustomers
 * builds its WHERE clause from the menu rights and a recursive walk of the groups table through
 * collectGroupNames, which shares the groupNames field. Every query uses db, so the constructor
 * must have opened it.
 */
package valdelix.data;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import java.util.ArrayList;
import java.util.List;

import valdelix.AppUtils;
import valdelix.AppConstants;
import valdelix.ReminderRow;
import valdelix.PendingBillAdapter;
import valdelix.Receipt;
import valdelix.ValdeLixDatabaseHelper;
import valdelix.model.RecordItem;

public class DbReceiptDetails {

    ValdeLixDatabaseHelper dbProvider;
    /**
     * Source of the active company name, the allocated groups and the menu-right lookups; all of
     * them are read from readDb.
     */
    CompanyDatabaseHelper schema;
    /**
     * App-level database, as opposed to the company database held in db.
     */
    SQLiteDatabase readDb;
    DbHelper helper;
    SQLiteDatabase db;
    /**
     * Reused buffer: both bill-adapter methods clear it, refill it and then pass this same list
     * object to a new adapter.
     */
    ArrayList<ReminderRow> bills;

    /**
     * Groups allocated to the user; getReceiptCustomers overwrites it on each call.
     */
    List<String> parentGroups;
    /**
     * Accumulator that collectGroupNames appends to; a caller resets it before each walk so names
     * from an earlier walk are not kept.
     */
    ArrayList<String> groupNames;

    /**
     * Adapter built most recently by getPendingCustomerBillDetails or getSortedBills, shared
     * across instances.
     */
    public static PendingBillAdapter lastBills;
    Context context;

    public DbReceiptDetails(Context context) {
        try {
            this.context = context;
            schema = new CompanyDatabaseHelper(context);
            dbProvider = ValdeLixDatabaseHelper.getInstance(context);
            readDb = dbProvider.getReadableDatabase();

            // The company database's file name is stored in the app database; DbHelper then opens
            // that file.
            String dbName = schema.getActiveCompanyDb(readDb);
            helper = DbHelper.create(context, dbName);

            // A failed open is only logged, so db stays null while the other fields are still set.
            try {
                db = helper.getReadableDatabase();
            } catch (SQLiteException e) {
                AppUtils.logDebug("SQLiteException ?:: " + e.getMessage());
            }

            ArrayList<RecordItem> accounts = new ArrayList<>();

            bills = new ArrayList<>();

            ArrayList<ReminderRow> cart = new ArrayList<>();

            groupNames = new ArrayList<>();

            parentGroups = new ArrayList<>();
        } catch (Exception e) {
            AppUtils.logDebug("error at DBReceiptDetails:: " + e.getMessage());
        }
    }

    // Adds the group and, recursively, all of its sub-groups to groupNames.
    private void collectGroupNames(String aGroupName) {
        groupNames.add(aGroupName);
        AppUtils.logDebug("Added Name : " + aGroupName);
        // Children are the groups rows whose parent equals this name, and each child is walked
        // before its next sibling. For example, A with children B and C, where B has child D,
        // gives A, B, D, C.
        Cursor cursor = db.query("groups", new String[]{"name"},
                "parent = ?", new String[]{aGroupName}, null, null, null);
        if (cursor.getCount() > 0 && cursor.moveToFirst()) {
            do {
                String lName = cursor.getString(0);
                collectGroupNames(lName);
            } while (cursor.moveToNext());
        }
        // The cursor closes only after all of its children are walked, so one cursor stays open
        // per tree level.
        cursor.close();
    }

    /**
     * Returns distinct name/master_id pairs for ledgers in the two bank primary groups. For any
     * source other than "receiptentry", a "none" item with id "0" goes first, but only when at
     * least one bank ledger exists; with no match the list is empty either way. source must be
     * non-null.
     */
    public ArrayList<RecordItem> getBankAccounts(String source) {
        ArrayList<RecordItem> bankAccounts = new ArrayList<>();
        String[] args = {"Bank Accounts", "Bank OD A/c"};
        String select = "primary_group=? or primary_group=?";
        Cursor cursor = db.query(true, "ledger",
                new String[]{"cus_name",
                        "master_id",}, select, args, null, null, null, null);
        if (cursor.getCount() > 0) {
            if (!source.equals("receiptentry")) {
                bankAccounts.add(0, new RecordItem("none", "0", null, null));
            }
            if (cursor.moveToFirst()) {
                do {
                    String lName = cursor.getString(0);
                    String lMasterId = cursor.getString(1);
                    RecordItem item = new RecordItem(lName, lMasterId, null, null);
                    bankAccounts.add(item);
                } while (cursor.moveToNext());
            }
        }
        cursor.close();
        return bankAccounts;
    }

    public ArrayList<RecordItem> getCashInHandLedgers() {
        ArrayList<RecordItem> ledgers = new ArrayList<>();
        // SQLite LIKE ignores ASCII case, so "Cash-in-Hand" also matches.
        String select = "primary_group like '%cash-in-hand%' ";
        Cursor cursor = db.query(true, "ledger", new String[]{"cus_name",
                        "master_id"},
                select, null, null, null, null, null);
        if (cursor.getCount() > 0 && cursor.moveToFirst()) {
            // Each item's third field holds its 0-based position as text: the first row gets "0",
            // the second "1".
            int pos = -1;
            do {
                pos++;
                String lName = cursor.getString(0);
                String lMasterId = cursor.getString(1);
                RecordItem item = new RecordItem(lName, lMasterId, String.valueOf(pos), null);
                ledgers.add(item);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return ledgers;
    }

    /**
     * The result passes through the static AppConstants.scale, which is reset to 0 first. A missing
     * ledger, or a null or empty balance, therefore gives 0 formatted to two decimals. With
     * several matching rows the last one wins. Non-numeric text throws NumberFormatException.
     */
    public String getClosingBalance(String name) {
        String amt;
        AppConstants.scale = (float) 0.00;
        String sql = "SELECT closing_balance as amt FROM ledger  where  cus_name=? ";

        Cursor cursor = db.rawQuery(sql, new String[]{name});
        if (cursor.getCount() > 0 && cursor.moveToFirst()) {
            do {
                amt = cursor.getString(0);
                AppConstants.scale = Float.parseFloat((amt != null && !amt.equals("")) ? amt : "0");
            } while (cursor.moveToNext());
        }
        cursor.close();
        return AppUtils.formatTwoDecimals(AppConstants.scale);
    }

    /**
     * Replaces the static Receipt.allReceiptsStatic and returns that same list, so every caller holding
     * it sees the new contents. The filter is the group plus its descendants for a named group, or
     * is chosen from the group rights for null or "all".
     */
    public ArrayList<ReminderRow> getReceiptCustomers(String primaryGroup, SQLiteDatabase companyDb) {

        Receipt.allReceiptsStatic = new ArrayList<>();

        // Refreshed on every call; the named-group branch below still reads its size.
        parentGroups = schema.getAllocatedGroupNames(companyDb, readDb);

        StringBuilder groupFilter = new StringBuilder();
        // The counts of rights per type pick the mode. (1,1,1) allows every ledger with a
        // non-empty primary_group, (1,2,2) uses a fixed debtor/creditor filter, and any other mix
        // falls back to the allocated groups.
        int groupRightCount = schema.countMenuRights(readDb, "group");
        int cGroupRightCount = schema.countMenuRights(readDb, "c_group");
        int oGroupRightCount = schema.countMenuRights(readDb, "o_group");
        boolean disableBoth = false;
        disableBoth = (groupRightCount == 1 && cGroupRightCount == 2 && oGroupRightCount == 2);
        boolean allowBoth = false;
        allowBoth = (groupRightCount == 1 && cGroupRightCount == 1 && oGroupRightCount == 1);
        boolean hasOGroupRight = schema.isTypeAvailable(readDb, "o_group");
        boolean hasCGroupRight = schema.isTypeAvailable(readDb, "c_group");
        boolean hasGroupRight = schema.isTypeAvailable(readDb, "group");

        if (primaryGroup == null || primaryGroup.equals("all")) {
            if (allowBoth) {
                groupFilter.append("  primary_group != '' ");
            } else if (!disableBoth) {
                // Each allocated group is walked together with all of its descendants, and every
                // name found becomes one equality term.
                if (parentGroups != null && parentGroups.size() > 0) {
                    groupFilter = new StringBuilder();
                    groupNames = new ArrayList<>();
                    for (int i = 0; i < parentGroups.size(); i++) {
                        collectGroupNames(parentGroups.get(i));
                    }
                    if (groupNames.size() > 0) {
                        groupFilter.append("(");
                        for (int i = 0; i < groupNames.size(); i++) {
                            // Both branches append the same text, so with groups A and child B the
                            // filter is "(cus_group = 'A' OR cus_group = 'B')". Names are
                            // quote-escaped because they are concatenated into the SQL.
                            if (parentGroups.size() > 0) {
                                groupFilter.append("cus_group")
                                        .append(" = ")
                                        .append("'").append(AppUtils.escapeQuotes(groupNames.get(i))).append("'");
                                if ((i + 1) < groupNames.size()) {
                                    groupFilter.append(" OR ");
                                }
                            } else {
                                groupFilter.append("cus_group")
                                        .append(" = ")
                                        .append("'").append(AppUtils.escapeQuotes(groupNames.get(i))).append("'");
                                if ((i + 1) < groupNames.size()) {
                                    groupFilter.append(" OR ");
                                }
                            }
                        }
                        groupFilter.append(")");
                    }
                } else {
                    // A null filter makes the query below fall back to every ledger with a
                    // non-empty primary_group.
                    groupFilter = null;
                }
            } else {
                // Here c_group plus group rights give debtors and creditors, c_group alone gives
                // only creditors, and no c_group right gives only debtors.
                if (hasCGroupRight) {
                    if (hasGroupRight) {
                        groupFilter.append("   (primary_group = 'Sundry Debtors' OR primary_group = 'Sundry Creditors') ");
                    } else {
                        groupFilter.append("  primary_group = 'Sundry Creditors' ");
                    }
                } else {
                    groupFilter.append("  primary_group = 'Sundry Debtors' ");
                }
            }
        } else {
            groupFilter = new StringBuilder();
            groupNames = new ArrayList<>();
            // The walk always adds primaryGroup itself first, so the list has at least one name
            // and the size check below always passes.
            collectGroupNames(primaryGroup);
            if (groupNames.size() > 0) {
                groupFilter.append("(");
                for (int i = 0; i < groupNames.size(); i++) {
                    if (parentGroups.size() > 0) {
                        groupFilter.append("cus_group")
                                .append(" = ")
                                .append("'").append(AppUtils.escapeQuotes(groupNames.get(i))).append("'");
                        if ((i + 1) < groupNames.size()) {
                            groupFilter.append(" OR ");
                        }
                    } else {
                        groupFilter.append("cus_group")
                                .append(" = ")
                                .append("'").append(AppUtils.escapeQuotes(groupNames.get(i))).append("'");
                        if ((i + 1) < groupNames.size()) {
                            groupFilter.append(" OR ");
                        }
                    }
                }
                groupFilter.append(")");
            }
        }

        String sql, filter;
        // A null or empty filter uses the non-empty primary_group fallback instead.
        if (groupFilter != null && !groupFilter.toString().equals("")) {
            // A connector left before the closing parenthesis is dropped; for example "(a OR )"
            // becomes "(a )".
            if (groupFilter.toString().contains("OR )")) {
                filter = groupFilter.toString().replace("OR )", ")");
            } else if (groupFilter.toString().contains("AND )")) {
                filter = groupFilter.toString().replace("AND )", ")");
            } else {
                filter = groupFilter.toString();
            }
            sql = "select cus_name,closing_balance,alias_name from ledger where " + filter;
        } else {
            sql = "select cus_name,closing_balance,alias_name from ledger where ( primary_group!='')";
        }
        // Grouping by cus_name gives each ledger name one row, in ascending name order.
        sql += " group by cus_name order by cus_name asc";
        AppUtils.logDebug("receipt list cus names:: " + sql);

        Cursor cursor = db.rawQuery(sql, null);
        if (cursor.moveToFirst()) {
            do {
                String cusName = cursor.getString(0);
                String closing = cursor.getString(1);
                // Flip the sign of the closing balance for display.
                if (closing != null && !closing.equals("") && closing.startsWith("-")) {
                    closing = closing.replace("-", "");
                } else if (closing != null && !closing.equals("") && !closing.startsWith("-")) {
                    closing = "-" + closing;
                } else {
                    closing = "";
                }
                String alias = cursor.getString(2);
                // The group field is left empty on every row.
                String group = "";
                ReminderRow line = new ReminderRow(cusName, closing, alias, group);
                Receipt.allReceiptsStatic.add(line);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return Receipt.allReceiptsStatic;
    }


    /**
     * Lists one name's unsettled bills, earliest due date first. For billType "Receipt", only rows
     * whose pending_balance text contains '-' are kept; for any other value, only rows without '-'
     * are kept. Rows equal to "0.00" are excluded through a bound argument.
     */
    public ArrayList<ReminderRow> getPendingBills(String name, String billType) {

        ArrayList<ReminderRow> customers = new ArrayList<>();
        String tranType;
        // Reset here, then left holding the day count of the last row processed.
        AppConstants.baseUrl = null;
        tranType = billType.equals("Receipt") ? "0" : "1";
        String query = "SELECT opening_balance,bill_date,bill_no, "
                + "pending_balance, due_date FROM voucher_bal WHERE  "
                + "pending_balance!= ?  and pending_balance  "
                + (tranType.equals("0") ? " like '%-%' " : " not like '%-%'") + " and name=? order by  due_date asc ";

        String[] args = {"0.00", name};
        Cursor cursor = db.rawQuery(query, args);


        if (cursor.getCount() > 0 && cursor.moveToFirst()) {
            do {

                String pending = cursor.getString(3);
                ReminderRow line = null;
                if (pending.startsWith("-")) {
                    // The days between today and the due date are parsed into the row's integer
                    // field. Both sign branches build the same row.
                    AppConstants.baseUrl = AppUtils.getDaysBetweenDates(AppUtils.getTodayIsoDate(), cursor.getString(4));
                    line = new ReminderRow(cursor.getString(0), cursor.getString(1), cursor.getString(2),
                            cursor.getString(3), cursor.getString(4), Integer.parseInt(AppConstants.baseUrl), false, null, null, null);
                } else {
                    AppConstants.baseUrl = AppUtils.getDaysBetweenDates(AppUtils.getTodayIsoDate(), cursor.getString(4));
                    line = new ReminderRow(cursor.getString(0), cursor.getString(1), cursor.getString(2),
                            cursor.getString(3), cursor.getString(4), Integer.parseInt(AppConstants.baseUrl), false, null, null, null);
                }
                customers.add(line);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return customers;
    }

    /**
     * Runs the same query as getPendingBills. It fills the shared bills list and gives each row
     * the pending balance twice more plus "0", then returns a new adapter that is also stored in
     * lastBills.
     */
    public PendingBillAdapter getPendingCustomerBillDetails(String name, String billType) {
        String tranType;
        AppConstants.baseUrl = null;
        // Clearing first keeps rows from an earlier name or sort out of the new adapter.
        bills.clear();
        tranType = billType.equals("Receipt") ? "0" : "1";
        String query = "SELECT opening_balance,bill_date,bill_no, "
                + "pending_balance, due_date FROM voucher_bal WHERE  "
                + "pending_balance!= ?  and pending_balance  "
                + (tranType.equals("0") ? " like '%-%' " : " not like '%-%' ") + " and "

                + "name=? order by  due_date asc";

        AppUtils.logDebug("getPendingCustomerBillDetails" + query);
        AppUtils.logDebug("getPendingCustomerBillDetails name: " + name);
        String[] args = {"0.00", name};

        Cursor cursor = db.rawQuery(query, args);

        if (cursor.getCount() > 0 && cursor.moveToFirst()) {
            do {

                String pending = cursor.getString(3);
                ReminderRow line = null;
                if (pending.startsWith("-")) {
                    // Each row overwrites AppConstants.baseUrl, so after the loop it holds the
                    // last row's day count.
                    AppConstants.baseUrl = AppUtils.getDaysBetweenDates(AppUtils.getTodayIsoDate(), cursor.getString(4));
                    line = new ReminderRow(cursor.getString(0), cursor.getString(1), cursor.getString(2),
                            cursor.getString(3), cursor.getString(4), Integer.parseInt(AppConstants.baseUrl), false, cursor.getString(3), cursor.getString(3),
                            "0");
                } else {
                    AppConstants.baseUrl = AppUtils.getDaysBetweenDates(AppUtils.getTodayIsoDate(), cursor.getString(4));
                    line = new ReminderRow(cursor.getString(0), cursor.getString(1), cursor.getString(2),
                            cursor.getString(3), cursor.getString(4), Integer.parseInt(AppConstants.baseUrl), false, cursor.getString(3), cursor.getString(3),
                            "0");
                }
                bills.add(line);
            } while (cursor.moveToNext());
        }
        cursor.close();
        // The adapter receives the bills object itself, which is cleared again by the next call to
        // either bill method.
        lastBills = new PendingBillAdapter(context, bills);
        return lastBills;
    }

    /**
     * Lists one name's unsettled bills of either sign. Only the sortingType values "billDate" and
     * "dueDate" produce a query, ordered by bill date or due date respectively.
     */
    public PendingBillAdapter getSortedBills(String name, String type, String billType, String sortingType) {
        AppConstants.baseUrl = null;
        bills.clear();
        String query = null;
        if (sortingType.equals("billDate")) {
            query = "SELECT opening_balance,bill_date,bill_no, "
                    + "pending_balance, due_date FROM voucher_bal WHERE  "
                    + "pending_balance!= '0.00' and name=? order by  bill_date asc";
        } else if (sortingType.equals("dueDate")) {
            query = "SELECT opening_balance,bill_date,bill_no, "
                    + "pending_balance, due_date FROM voucher_bal WHERE  "
                    + "pending_balance!= '0.00' and name=? order by  due_date asc";
        }

        Cursor cursor = db.rawQuery(query, new String[]{name});

        if (cursor.getCount() > 0 && cursor.moveToFirst()) {
            do {
                AppConstants.baseUrl = AppUtils.getDaysBetweenDates(AppUtils.getTodayIsoDate(), cursor.getString(4));
                // The seven-argument row leaves out the extra balance fields that
                // getPendingCustomerBillDetails fills in.
                ReminderRow line = new ReminderRow(cursor.getString(0), cursor.getString(1), cursor.getString(2),
                        cursor.getString(3), cursor.getString(4), Integer.parseInt(AppConstants.baseUrl), false);
                bills.add(line);
            } while (cursor.moveToNext());
        }
        cursor.close();
        lastBills = new PendingBillAdapter(context, bills);
        return lastBills;
    }

    /**
     * Sums the text balances that start with '-' through SQLite's numeric conversion; for example
     * "-100.00" and "-50.50" give "-150.5". An aggregate always yields one row, and with no
     * matching rows SUM is NULL, so null is returned. The ORDER BY has no effect on that single
     * row.
     */
    public String getNegativePendingSum(String name) {
        String pbalance = null;

        Cursor cursor = db.rawQuery("select SUM( pending_balance ) " +
                "  from voucher_bal where pending_balance like'-%' and name=? order by bill_no asc", new String[]{name});

        if (cursor.getCount() > 0 && cursor.moveToFirst()) {
            do {
                pbalance = cursor.getString(0);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return pbalance;
    }

}
