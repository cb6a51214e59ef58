/*
 * Reads customer-level report rows from the active company's SQLite database and returns them as
 * lists of RecordItem. The constructor uses the app-wide database to find which company database
 * file is active, then opens that file as the shared db. getSubCategoriesValues is the entry
 * point: it maps a report type to one of three private loaders, for voucher lists, outstanding
 * bills, or ledger-summed payment and receipt rows. Each loader builds SQL text plus an argument
 * array whose order must match the placeholder order, runs rawQuery on db and closes the cursor.
 * The latest result is kept in subCategories and is returned unchanged when a type matches no
 * loader.
 */
package valdelix.data;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import com.valdelix.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import valdelix.AppUtils;
import valdelix.ValdeLixDatabaseHelper;
import valdelix.model.RecordItem;

public class SubCategoryDb {

    ValdeLixDatabaseHelper dbHelper;
    /**
     * Reads the active company's database file name out of the app-wide database.
     */
    CompanyDatabaseHelper schemaHelper;
    DbHelper appDatabase;
    /**
     * readableDb is the app-wide database, used only to look up the active company; db is that
     * company's database, and every report query runs on it.
     */
    SQLiteDatabase readableDb, db;
    /**
     * Holds the most recent result from getSubCategoriesValues, starting as an empty list.
     */
    ArrayList<RecordItem> subCategories;
    Context context;

    /**
     * Any exception during setup is logged and swallowed, so construction always completes; a
     * field whose step failed stays null.
     */
    public SubCategoryDb(Context context) {
        try {
            this.context = context;
            dbHelper = ValdeLixDatabaseHelper.getInstance(context);
            readableDb = dbHelper.getReadableDatabase();
            schemaHelper = new CompanyDatabaseHelper(context);
            // The active company must be resolved before the company database can be opened,
            // because its file name comes from this lookup.
            String activeCompanyDbFilename = schemaHelper.getActiveCompanyDb(readableDb);
            appDatabase = DbHelper.create(context, activeCompanyDbFilename);
            ArrayList<String> columns_list = new ArrayList<>();
            // A failure to open the company database is logged here, so db stays null while the
            // rest of setup still runs.
            try {
                db = appDatabase.getReadableDatabase();
            } catch (SQLiteException error) {
                AppUtils.logDebug("SQLiteException ?:: " + error.getMessage());
            }
            subCategories = new ArrayList<RecordItem>();
        } catch (Exception exception) {
            AppUtils.logDebug("error at DBSubCategories:: " + exception.getMessage());
        }
    }

    /**
     * Returns the open bills for one party. The Receivable or Payable type sets the sign of the
     * balance to match, the shared view-by preference picks due date or bill date as the filter
     * column, and option sets the date window.
     */
    private ArrayList<RecordItem> loadBills(String type,String cus_name,String option,String vch_type) {
        ArrayList<RecordItem> bill_list = new ArrayList<>();
        String query = null;
        String[] args;
        Cursor c;
        List<String> dateArgs = new ArrayList<>();

        // The preferences file and the key inside it both use the out_view_by string resource; a
        // missing value counts as "0", which means due-date view.
        SharedPreferences sharedPref = context.getSharedPreferences(context.getResources().getString( R.string.out_view_by), Context.MODE_PRIVATE);
        String view_by = sharedPref.getString( context.getResources().getString(R.string.out_view_by) , "0");
        String title = type.substring(0,1).toUpperCase()+type.substring(1).toLowerCase();

        if(type.equals("Receivable")){
            // credit_days is the julianday difference between the two dates, so a bill due 30 days
            // after it was raised gives 30.0.
            query =  "select bill_no, bill_date, pending_balance, due_date, vch_type,(julianday(due_date) - julianday(bill_date)) as credit_days FROM voucher_bal WHERE pending_balance  like '%-%' AND name = ? ";
            // The vch_type clause is added before any date clause, so its argument must come
            // straight after the name in the argument array.
            if(vch_type != null && !vch_type.toLowerCase().equals("all"))query = query+" and vch_type =? ";
        }else if(type.equals("Payable")){
            query =  "select bill_no, bill_date, pending_balance, due_date, vch_type,(julianday(due_date) - julianday(bill_date)) as credit_days FROM voucher_bal WHERE pending_balance  not like '%-%' AND name = ? ";
            if(vch_type != null && !vch_type.toLowerCase().equals("all"))query = query+" and vch_type =? ";
        }

        if(view_by != null && view_by.equals("0")){//due date filter
            // Option values: null or "all" add no date filter; "overall" keeps dates up to today;
            // "comeall" keeps dates from today on; text with "/" is split into lower and upper
            // bounds; any other text is a single upper bound.
            if(option != null && !option.equals("all")){
                if(option.equals("overall")){//overdue up to today
                    query = query + " AND due_date <= DATE() ";
                }else if(!option.equals("comeall")){
                    // For "A/B" the split gives A as the start and B as the end of a BETWEEN, and
                    // both are queued as date arguments.
                    if(option.contains("/")) {
                        List<String> list = new ArrayList<String>(Arrays.asList(option.split("/")));
                        query = query + " AND due_date BETWEEN ? AND ? ";
                        dateArgs.add(list.get(0));
                        dateArgs.add(list.get(1));
                    }else {
                        query = query + " AND due_date <= ? ";
                        dateArgs.add(option);
                    }
                }else{
                    query = query + " AND due_date >= DATE() ";
                }
            }
            query = query + " ORDER BY due_date ASC ";
        }else if(view_by != null && view_by.equals("1")){//bill date filter
            if(option != null && !option.equals("all")){
                if(option.equals("overall")){//billed up to today
                    query = query + " AND bill_date <= DATE() ";
                }else if(!option.equals("comeall")){
                    if(option.contains("/")) {
                        List<String> list = new ArrayList<String>(Arrays.asList(option.split("/")));
                        query = query + " AND bill_date BETWEEN ? AND ? ";
                        dateArgs.add(list.get(0));
                        dateArgs.add(list.get(1));
                    }else {
                        query = query + " AND bill_date <= ? ";
                        dateArgs.add(option);
                    }
                }else{
                    query = query + " AND bill_date >= DATE() ";
                }
            }
            query = query + " ORDER BY bill_date ASC ";
        }

        // The arguments are built in the order the placeholders appear: name, then vch_type when
        // it is filtered, then any date bounds. For example, vch_type "Sales" with option "A/B"
        // gives {cus_name, "Sales", A, B}.
        if(vch_type != null && !vch_type.toLowerCase().equals("all")){
            args = new String[]{cus_name,vch_type};
        }else {
            args = new String[]{cus_name};
        }
        List<String> argList = new ArrayList<String>(Arrays.asList(args));
        argList.addAll(dateArgs);
        args = argList.toArray(new String[0]);
        c = db.rawQuery(query, args);

        AppUtils.logDebug("SQL REC/ PAY:: "+query);
        AppUtils.logDebug("cusname REC/ PAY:: "+cus_name);
        AppUtils.logDebug("vch_type REC/ PAY:: "+vch_type);

        // Each row becomes a RecordItem holding the formatted balance, bill_no, due_date,
        // bill_date, vch_type, credit_days and an empty string, in that order.
        if (c.getCount() > 0 && c.moveToFirst()) {
            do {
                // The balance text is parsed as a double, so a negative receivable keeps its minus
                // sign after formatting.
                String f_amt = String.format(Locale.getDefault(), "%.2f", Double.parseDouble(c.getString(2)));
                // With a locale that uses a decimal comma, the formatted amount carries a comma,
                // e.g. "-1234,50" for a balance of -1234.5.
                RecordItem bills = new RecordItem(f_amt,c.getString(0),c.getString(3),c.getString(1),c.getString(4),c.getString(5),"");
                bill_list.add(bills);
            } while (c.moveToNext());
        }
        c.close();
        return  bill_list;
    }

    /**
     * Here type chooses the extra filter and param is its value; the caller passes its own param
     * as type and its own report type as vouc_parent.
     */
    private ArrayList<RecordItem> loadGroupReport(String type,String param,String vouc_parent,String from,String to, String cus_name) {
        ArrayList<RecordItem> group_list = new ArrayList<>();
        String query = "";
        String header = "";
        List<String> argList = new ArrayList<>();
        // The first four arguments follow the four placeholders of the shared header (ledger name,
        // vouc_parent, date range start and end), and any extra filter value is appended last.
        argList.add(cus_name);
        argList.add(vouc_parent);
        argList.add(from);
        argList.add(to);
        // Ledger amounts are summed per voucher and ledger by the GROUP BY below; the sum is cast
        // to text and read as that text.
        header =  "SELECT v.vch_no, v.vch_date, cast(sum(v1.l_amt) as varchar) as amt, v.vch_type,v.master_id,v.exp_view FROM vouchers as v INNER JOIN voucher_ledger as v1 ON  v.master_id = v1.master_id  INNER JOIN ledger  on ledger.cus_name =v1.l_name  WHERE v1.l_name = ? AND v.vouc_parent = ? AND  v.vch_date BETWEEN ? AND ? AND v.parent != '' AND v.is_cancelled = '0' ";
        // "voucher" adds a voucher-type filter, "month" a month-name filter and "group" a
        // ledger-group filter; any other type uses only the header, with exactly four arguments.
        switch (type){
            case  "voucher":
                query = header + " AND vch_type = ? ";
                argList.add(param);
                break;
            case  "month":
                // The voucher month number is mapped to its full English name, so param must be a
                // name such as "March" for any rows to match.
                query = header +" and case strftime('%m', vch_date) when '01' then 'January' when '02' then 'February' when '03' then 'March' when '04' then 'April' when '05' then 'May' when '06' then 'June' when '07' then 'July' when '08' then 'August' when '09' then 'September' when '10' then 'October' when '11' then 'November' when '12' then 'December' else '' end = ? ";
                argList.add(param);
                break;
            case  "group":
                query = header +" AND ledger.cus_group = ?";
                argList.add(param);
                break;
            default:
                query = header;
                break;
        }
        // Grouping by voucher and ledger name gives one row per voucher, e.g. two lines of 100 and
        // 50 for the same ledger come back as one row with 150.
        query = query+ " Group by v.master_id, v1.l_name";

        AppUtils.logDebug("RP QUERY: "+query);

        Cursor c = db.rawQuery(query, argList.toArray(new String[0]));

        if (c.getCount() > 0 && c.moveToFirst()) {
            do {
                String f_amt = c.getString(2);
                RecordItem sales = new RecordItem(c.getString(0),c.getString(1),String.valueOf(f_amt),c.getString(3),c.getString(4),c.getString(5));
                group_list.add(sales);
            } while (c.moveToNext());
        }
        c.close();

        return  group_list;
    }

    /**
     * Returns the vouchers of one party within a date range. param selects the extra filter,
     * option gives its value, and vouc_parent is a ready-made SQL condition spliced into the query
     * text, not bound as an argument.
     */
    private ArrayList<RecordItem> loadSalesVouchers(String type,String param,String cus_name,String from,String to,String option,String vouc_parent) {
        ArrayList<RecordItem> voucher_list = new ArrayList<>();
        String query = null;

        int choice = -1;
        // "l_group" and "group" map to separate numbers but share one query, which filters on the
        // voucher's parent column.
        switch (param){
            case "all":
                choice = 0;
                break;
            case "voucher":
                choice = 1;
                break;
            case "month":
                choice = 2;
                break;
            case  "item":
                choice = 3;
                break;
            case "l_group":
                choice = 4;
                break;
            case "group":
                choice = 5;
                break;
            case "i_group":
                choice = 6;
                break;
        }

        switch (choice){
            case 0://All vouchers Base on Voucher Filter
                query = "SELECT  vch_no, vch_date, amt, vch_type,master_id,exp_view FROM vouchers WHERE  name =? AND   "+vouc_parent+" AND vch_date BETWEEN ? AND ?  AND is_cancelled ='0' ";
                query = query + " ORDER BY vch_date DESC ";
                break;
            case 1://voucher base on voucher type filter
                query = "SELECT  vch_no, vch_date, amt, vch_type,master_id,exp_view FROM vouchers WHERE  name = ?  AND   "+vouc_parent+" AND vch_type = ? AND vch_date BETWEEN ? AND ?  AND is_cancelled ='0' ";
                query = query + " ORDER BY vch_date DESC ";
                break;
            case 2://voucher base on month filter
                query = "SELECT  vch_no, vch_date, amt, vch_type,master_id,exp_view FROM vouchers WHERE  name = ? AND  "+vouc_parent+" AND case strftime('%m', vouchers.vch_date) when '01' then 'January' when '02' then 'February' when '03' then 'March' when '04' then 'April' when '05' then 'May' when '06' then 'June' when '07' then 'July' when '08' then 'August' when '09' then 'September' when '10' then 'October' when '11' then 'November' when '12' then 'December' else '' end = ? AND vch_date BETWEEN ? AND ?  AND is_cancelled ='0' ";
                query = query + " ORDER BY vch_date DESC ";
                break;
            case  3://vouchers base on filter where item with this item_name is only displayed
                // The item query refers to vouchers through the alias s, so the spliced condition
                // goes through toAlias to point at that alias.
                query = "SELECT s.vch_no, s.vch_date, s.amt, s.vch_type,s.master_id,s.exp_view FROM vouchers as s INNER JOIN voucher_items as si on s.id = si.vch_id  WHERE  s.name = ?  AND   "+toAlias(vouc_parent)+"AND si.item_name = ? AND s.vch_date BETWEEN ? AND ?  AND s.is_cancelled ='0' ";
                query = query + " ORDER BY vch_date DESC ";
                break;
            case 4://vouchers base on filter where ledger belongs to group is only available
            case 5://vouchers base on filter group in default.
                query = "SELECT  vch_no, vch_date, amt, vch_type,master_id,exp_view FROM vouchers WHERE  name =?  AND  "+vouc_parent+"  AND parent = ?  AND vch_date BETWEEN ? AND ?  AND is_cancelled ='0' ";
                query = query + " ORDER BY vch_date DESC ";
                break;
            case 6://vouchers where item belongs to item-group is only displayed
                // Vouchers are joined through their items to the item table so they can be
                // filtered by item group.
                query = "SELECT s.vch_no, s.vch_date, s.amt, s.vch_type,s.master_id,s.exp_view FROM vouchers as s INNER JOIN voucher_items as si on s.id = si.vch_id  INNER JOIN item as i on si.item_name = i.item_name WHERE s.name = ? AND  "+toAlias(vouc_parent)+"   AND i.item_group = ? AND s.vch_date BETWEEN ? AND ?  AND s.is_cancelled ='0'";
                // Grouping by master_id keeps each voucher to one row even when several of its
                // items belong to the matched group.
                query = query + " GROUP by s.master_id ORDER BY s.vch_date DESC  ";
                break;
        }

        AppUtils.logDebug("MY SQL QUERY get_voucher_of_sales: "+query);

        Cursor c = null;
        // Every param except "all" binds four values, in the order the placeholders appear in the
        // query: name, the filter value, then the date range start and end.
        switch (param){
            case "all":
                c = db.rawQuery(query, new String[]{cus_name,from,to});
                break;
            case "voucher":
                c = db.rawQuery(query, new String[]{cus_name,option,from,to});
                break;
            case "month":
                c = db.rawQuery(query, new String[]{cus_name,option,from,to});
                break;
            case  "item":
                c = db.rawQuery(query, new String[]{cus_name,option,from,to});
                break;
            case "l_group":
            case "group":
                c = db.rawQuery(query, new String[]{cus_name,option,from,to});
                break;
            case "i_group":
                c = db.rawQuery(query, new String[]{cus_name,option,from,to});
                break;
        }

        if (c.getCount() > 0 && c.moveToFirst()) {
            do {
                // Amounts are read as the books hold them, paise included.
                String f_amt = c.getString(2);
                RecordItem sales = new RecordItem(c.getString(0),c.getString(1),String.valueOf(f_amt),c.getString(3),c.getString(4),c.getString(5));
                voucher_list.add(sales);
            } while (c.moveToNext());
        }
        c.close();;

        return  voucher_list;
    }

    /**
     * Dispatches on the report type. The ten voucher-document types use loadSalesVouchers,
     * Receivable and Payable use loadBills, and Payment and Receipt use loadGroupReport.
     */
    public ArrayList<RecordItem> getSubCategoriesValues(String type,String param,String cus_name, String option,String from,String to,String selected_option,String selected,String vch_type) {

        AppUtils.logDebug("getSubCategoriesValues VCHTYPE:: "+vch_type);

        int choice = -1;
        switch (type){
            case "Sales":
                choice = 0;
                break;
            case "Credit Note":
                choice = 1;
                break;
            case "Sales - Credit Note":
                choice = 2;
                break;
            case "Purchase":
                choice = 3;
                break;
            case "Debit Note":
                choice = 4;
                break;
            case "Purchase - Debit Note":
                choice = 5;
                break;
            case "Sales Order":
                choice = 6;
                break;
            case "Delivery Note":
                choice = 7;
                break;
            case "Receipt Note":
                choice = 8;
                break;
            case "Purchase Order":
                choice = 9;
                break;
            case "cash":
                choice = 10;
                break;
            case "cash_entries":
                choice = 11;
                break;
            case "cus_entries":
                choice = 12;
                break;
            case "Receivable":
                choice = 13;
                break;
            case "Payable":
                choice = 14;
                break;
            case "Payment":
                choice = 15;
                break;
            case "Receipt":
                choice = 16;
                break;
        }


        // "cash" and any unmatched type leave choice with no case here, as do "cash_entries" and
        // "cus_entries", so subCategories is returned as it stood before the call.
        switch (choice){
            case 0:
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
            case 9:
                // selected is handed on as the SQL condition fragment and selected_option as the
                // filter value.
                subCategories = loadSalesVouchers(type,param,cus_name,from,to,selected_option,selected);
                break;
            case 11:
            case 12:
                break;
            case 13:
            case 14:
                subCategories = loadBills(type,cus_name,option,vch_type);
                break;
            case 15:
            case 16:
                // The argument order is shifted here: param becomes the loader's filter kind,
                // selected_option its filter value, and type ("Payment" or "Receipt") the
                // vouc_parent that is matched.
                subCategories = loadGroupReport(param,selected_option,type,from,to,cus_name);
                break;
        }

        // The result also stays in subCategories, so a later call with an unmatched type returns
        // it again.
        return subCategories;
    }

    /**
     * Replaces every occurrence of "vouchers" in the condition with "s", e.g.
     * "vouchers.vouc_parent = ?" becomes "s.vouc_parent = ?", so the condition fits queries that
     * alias the vouchers table as s.
     */
    public String toAlias(String status){
        String search = "vouchers";
        String replaceWith = "s";
        status = status.replace(search, replaceWith);
        return  status;
    }

}
