/*
 * Shows the ledger or stock rows behind one line of a profit and loss or balance sheet report,
 * with a total, a date range and a live name filter. onCreate reads the report type, group header,
 * dates and amount from the intent extras. initViews opens the active company's database and reads
 * its currency symbol and books start date, and startLoading then runs DataLoadTask. The task
 * lists ledger rows for the header's group tree or item rows, may prepend a pending-bills or
 * closing-stock row, and publishes both the list and its adapter to the activity's fields in
 * onPostExecute. onQueryTextChange filters that published list, while the search bar opens from
 * the menu and closes with a circular reveal driven by back presses and the close button.
 */
package valdelix.ProfitAndLossAndBalanceSheet;

import android.animation.Animator;
import android.app.SearchManager;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.AppBarLayout;
import com.valdelix.R;

import java.math.BigDecimal;
import java.util.ArrayList;

import valdelix.AppUtils;
import valdelix.ValdeLixDatabaseHelper;
import valdelix.data.CompanyDatabaseHelper;
import valdelix.data.DbHelper;
import valdelix.model.RecordItem;

/**
 * Acts as its own query listener, so setupSearchView can register this activity for the
 * SearchView's text callbacks.
 */
public class ProfitAndLossSubInfo extends AppCompatActivity implements SearchView.OnQueryTextListener {

    /**
     * onCreate fills these from the intent extras, except currencySymbol and booksFrom, which
     * initViews reads from the company table; reportType selects the row source, header names the
     * group whose tree is listed, and amount is the report total shown in amountText and compared
     * against the row sum.
     */
    String reportType=null,subType=null,header=null,currencySymbol=null,fromDate=null,toDate=null,booksFrom=null,amount=null,category=null,viewCurrentYear=null;
    RecyclerView recyclerView;
    /**
     * initViews starts this list empty and onPostExecute replaces it with the rows of the last
     * finished load; onQueryTextChange always filters from this list.
     */
    ArrayList<RecordItem> items;
    /**
     * Scratch list filled depth-first by collectGroupNames or collectItemGroupNames; the query
     * builders create a fresh one before collecting, so names from an earlier query never reach a
     * new WHERE clause.
     */
    ArrayList<String> groupNames;
    Context context;
    TextView headerText,subHeaderText,amountText;
    LinearLayout searchLayout,noDataLayout;
    SearchView searchView;
    ImageView closeSearchButton;
    SearchManager searchManager;
    EditText searchEditText;
    ProfitAndLossEntriesAdapter adapter;
    AppBarLayout appBar;
    ProgressBar progressBar;
    /**
     * readDb is the app-wide database, used only to look up the active company's database name; db
     * is that company's database, which every report query in this activity reads.
     */
    SQLiteDatabase readDb,db;
    ValdeLixDatabaseHelper dbHelper;
    CompanyDatabaseHelper companyIdHelper;
    DbHelper companyDbHelper;

    /**
     * Must run after the intent extras are read, since it writes header into headerText, and
     * before startLoading, since the task reads db, currencySymbol and booksFrom, all set here.
     */
    private void initViews(){

        context=this;
        companyIdHelper=new CompanyDatabaseHelper(this);
        dbHelper=ValdeLixDatabaseHelper.getInstance(context);
        readDb=dbHelper.getReadableDatabase();
        // Opens the database of whichever company the central database marks as active; all later
        // queries go through db.
        companyDbHelper=DbHelper.create(context,companyIdHelper.getActiveCompanyDb(readDb));
        db=companyDbHelper.getReadableDatabase();

        headerText=findViewById(R.id.txt_plsub_header_name);
        subHeaderText=findViewById(R.id.txt_plsub_subheader_name);
        amountText=findViewById(R.id.txt_plsub_amount_value);
        headerText.setText(header);

        // Single-column reads of the company table: the currency symbol prefixes the total, and
        // books_from is passed to every ledger balance calculation.
        String [] monthTables={"cur_symbol"};
        currencySymbol= AppUtils.queryJoinedRows(db,"company",monthTables,null,null);

        String [] bookTables={"books_from"};
        booksFrom= AppUtils.queryJoinedRows(db,"company",bookTables,null,null);

        items=new ArrayList<RecordItem>();
        recyclerView=findViewById(R.id.rcv_pl_sub_values);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));

        progressBar=findViewById(R.id.con_progress);
        noDataLayout=findViewById(R.id.llo_common_no_data);
        // Both start hidden; DataLoadTask shows the progress bar while loading, and onPostExecute
        // decides whether the empty-state layout appears.
        progressBar.setVisibility(View.GONE);
        noDataLayout.setVisibility(View.GONE);

        appBar=findViewById(R.id.appbar_plsub);
        searchLayout=findViewById(R.id.layout_cus_plsub_search);
        searchView=findViewById(R.id.search_plsub);
        closeSearchButton=findViewById(R.id.close_plsub_search_btn);
        // INVISIBLE rather than GONE keeps the layout measured, so toggleSearchBar can read its
        // width and height for the reveal centre.
        searchLayout.setVisibility(View.INVISIBLE);
        setupSearchView();

    }

    /**
     * Reveals the search layout when status is true and hides it otherwise, using a circular clip
     * centred near its right edge, and swaps the status bar colour as the animation starts.
     */
    private void toggleSearchBar(boolean status){

        final boolean show=status;

        View myView=searchLayout;
        int cx=myView.getWidth();
        int cy=myView.getHeight()/2;
        // Moves the centre in from the right edge by the minimum action button width minus its
        // rounded-down half, which is half a button rounded up: with a 48 px width, cx becomes
        // width - 24.
        cx=cx-(getResources().getDimensionPixelSize(R.dimen.abc_action_button_min_width_material)
                -getResources().getDimensionPixelSize(R.dimen.abc_action_button_min_width_material)/2);

        Animator anim=null;

        // Distance from the centre to the left-hand corners, the farthest points since cx lies
        // near the right edge, so at full radius the circle covers the whole layout.
        float finalRadius=(float)Math.hypot(cx,cy);

        if(show){
            anim = ViewAnimationUtils.createCircularReveal(myView, cx, cy, 0, finalRadius);
        }else{
            anim = ViewAnimationUtils.createCircularReveal(myView, cx, cy, finalRadius, 0);
        }

        anim.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

                if(show){
                    getWindow().setStatusBarColor(ContextCompat.getColor(context, R.color.black));
                }else{
                    getWindow().setStatusBarColor(ContextCompat.getColor(context, R.color.colorPrimaryDark));
                }

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                // On hide the layout stays visible until the shrink finishes and only then becomes
                // INVISIBLE; the elevation reset matches the zero set when search was opened.
                if(!show){
                    appBar.setElevation(0);
                    searchLayout.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });


        // On show the layout must be visible before the animation starts, otherwise the growing
        // circle would clip a view that is not drawn.
        if(show) {
            searchLayout.setVisibility(View.VISIBLE);
        }

        anim.start();

    }

    /**
     * Called from onPostExecute; each date string goes through AppUtils.reformatDateOrDash with
     * the dd MMM yyyy and yyyy-MM-dd patterns, and the two results are joined with " - ".
     */
    private void updateDateRange(){

        String fromDateStr= AppUtils.reformatDateOrDash("dd MMM yyyy", "yyyy-MM-dd",fromDate);
        String toDateStr=AppUtils.reformatDateOrDash("dd MMM yyyy", "yyyy-MM-dd",toDate);
        subHeaderText.setText(fromDateStr+" - "+toDateStr);

    }

    /**
     * Removes the magnifier icon from the SearchView's internal layout, recolours its close button
     * and text for the search bar, clears the plate background and registers this activity, so
     * typing reaches onQueryTextChange.
     */
    private void setupSearchView(){

        searchManager=(SearchManager) getSystemService(Context.SEARCH_SERVICE);
        searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
        ImageView magImage = searchView.findViewById(R.id.search_mag_icon);
        ViewGroup linearLayoutSearchView =(ViewGroup) magImage.getParent();
        linearLayoutSearchView.removeView(magImage);
        ImageView closeButton = searchView.findViewById(R.id.search_close_btn);
        closeButton.setColorFilter(ContextCompat.getColor(context, R.color.black));
        searchEditText=searchView.findViewById(R.id.search_src_text);
        searchEditText.setHintTextColor(ContextCompat.getColor(context, R.color.gray));
        searchEditText.setTextColor(getResources().getColor(R.color.black));
        View searchPlate = searchView.findViewById(R.id.search_plate);
        searchPlate.setBackgroundColor(getResources().getColor(android.R.color.transparent));
        searchView.setOnQueryTextListener(this);

    }

    /**
     * Builds the quantity text for an item row: null, empty or "0" becomes "0 " plus the unit and
     * any other value is kept as it is, so ("12.5", "kg") gives "12.5 kg" and ("", "Nos") gives "0
     * Nos".
     */
    private String formatValueWithUnit(String value, String unit) {
        if (value == null || value.equals("") || value.equals("0")) {
            return "0 " + unit;
        }
        return value + " " + unit;
    }

    /**
     * Returning false leaves submit to the SearchView itself; filtering happens only as the text
     * changes.
     */
    @Override
    public boolean onQueryTextSubmit(String s) {
        return false;
    }

    /**
     * Each call starts a new task, whose onPreExecute empties the current list and adapter before
     * the new rows arrive.
     */
    public void startLoading(){
        new DataLoadTask().execute();

    }

    /**
     * Loads rows off the main thread and builds the adapter in doInBackground, then installs both
     * in onPostExecute, so the activity's items and adapter fields change only on the main thread.
     */
    class DataLoadTask extends AsyncTask<String,Void, ProfitAndLossEntriesAdapter> {

        // Rows are built here and handed to the activity only in onPostExecute.
        ArrayList<RecordItem> items=new ArrayList<RecordItem>();

        @Override
        protected void onPreExecute() {

            progressBar.setVisibility(View.VISIBLE);

            // Clears old results only when a non-empty list and a non-empty adapter exist, so on
            // the first load, with adapter still null, nothing is cleared.
            if(ProfitAndLossSubInfo.this.items!=null && ProfitAndLossSubInfo.this.items.size()>0 && adapter!=null && adapter.getItemCount()>0) {
                ProfitAndLossSubInfo.this.items.clear();
                adapter.clearItems();
            }

        }

        /**
         * With an unrecognised report type the switch leaves items as it was, which is the task's
         * empty list.
         */
        @Override
        protected ProfitAndLossEntriesAdapter doInBackground(final String... params) {

            // Accounts and assets show ledger rows; inventory shows item rows
            if (reportType!=null && !reportType.equals("")){
                switch (reportType){
                    case "accounts":
                        items=getLedgerRows();
                        break;
                    case "assets":
                        items=getLedgerRows();
                        break;
                    case "inventory":
                        items=getItemRows("all","all");
                        break;
                }
            }else{
                // No report type — show ledger rows
                items=getLedgerRows();
            }


            // Runs after the rows are loaded because it sums and prepends to that same items list.
            addPendingBillsRow();


            // The adapter gets the currency symbol, dates and report fields as well as the rows;
            // it is returned to onPostExecute instead of being stored here.
            ProfitAndLossEntriesAdapter adapter=new ProfitAndLossEntriesAdapter(context,items,currencySymbol,fromDate,toDate,reportType,subType,category);

            return adapter;
        }

        /**
         * Adds rows the base query does not give. For an accounts report under a sales or purchase
         * header it adds a row for the gap between the report total and the summed balances, and
         * for an assets report under a current assets header it adds the closing stock rows. Any
         * other type or header leaves the list unchanged.
         */
        private void addPendingBillsRow() {
            if (reportType != null && !reportType.equals("")) {

                String billsTitle = null;
                String billsAmount = null;

                // ------------------------------
                // ACCOUNTS CATEGORY
                // ------------------------------
                if (reportType.equals("accounts")) {

                    // Matching is case-insensitive and by substring, so any header containing
                    // "sales accounts" in any case selects this branch.
                    if (header.toLowerCase().contains("sales accounts")) {

                        BigDecimal sum = new BigDecimal("0");
                        BigDecimal sum2 = new BigDecimal("0");
                        BigDecimal difference = new BigDecimal("0");

                        for (RecordItem record : items) {
                            // Every row's city value must parse as a decimal string; sum2 stays
                            // zero, so each pass adds only that row's balance.
                            sum = sum.add(sum2).add(new BigDecimal(record.getCity()));  // value stored in getCity()
                        }

                        // An exact string match skips the row, e.g. balances "1000.00" and
                        // "500.00" sum to "1500.00", which equals amount "1500.00"; a different
                        // scale such as "1500.0" falls through to the zero checks below.
                        if (sum.toString().equals(amount)) return;

                        BigDecimal total = new BigDecimal(amount);
                        // Worked case: amount "1500.00" with balances summing to "1200.00" gives
                        // "300.00" as the new row's amount; a negative gap is added too, since
                        // only zero strings are rejected.
                        difference = total.subtract(sum);

                        String difference_amt = String.valueOf(difference);
                        // Catches zero gaps that the string compare missed: "1500.00" minus a sum
                        // of "1500.0" gives "0.00" and returns here.
                        if (difference_amt == null || difference_amt.equals("0") || difference_amt.equals("")
                                || difference_amt.equals("0.0") || difference_amt.equals("0.00")) return;

                        billsTitle = "Sales Bills to Make";
                        billsAmount = difference_amt;

                        // Inserted at position 0 so the bills row heads the list, with its amount
                        // in the city slot, like the balances built by getLedgerRows.
                        items.add(0, new RecordItem(
                                billsTitle,
                                null,           // subtitle
                                null,           // address
                                billsAmount,    // stored in city
                                null,           // state
                                null,           // postal code
                                null,           // email
                                null            // phone
                        ));

                    } else if (header.toLowerCase().contains("purchase accounts")) {

                        BigDecimal sum = new BigDecimal("0");
                        BigDecimal sum2 = new BigDecimal("0");
                        BigDecimal difference = new BigDecimal("0");

                        for (RecordItem record : items) {
                            sum = sum.add(sum2).add(new BigDecimal(record.getCity()));
                        }

                        // Same total and zero checks as the sales branch; only the title of the
                        // inserted row differs.
                        if (sum.toString().equals(amount)) return;

                        BigDecimal total = new BigDecimal(amount);
                        difference = total.subtract(sum);

                        String difference_amt = String.valueOf(difference);
                        if (difference_amt == null || difference_amt.equals("0") || difference_amt.equals("")
                                || difference_amt.equals("0.0") || difference_amt.equals("0.00")) return;

                        billsTitle = "Purchase Bills to Come";
                        billsAmount = difference_amt;

                        items.add(0, new RecordItem(
                                billsTitle,
                                null,
                                null,
                                billsAmount,
                                null,
                                null,
                                null,
                                null
                        ));

                    } else {
                        // Account headers that are neither sales nor purchase get no extra row.
                        return;
                    }
                }

                // ------------------------------
                // ASSETS CATEGORY
                // ------------------------------
                else if (reportType.equals("assets")) {

                    // Each stock row is inserted at position 0, so the rows end up above the
                    // ledgers in reverse query order: rows A then B come out as B, A, then the
                    // ledger rows.
                    if (header.toLowerCase().contains("current assets")) {
                        // Add closing stock breakdown rows to Current Assets
                        for (RecordItem stockRecord : getClosingStockValues()) {
                            items.add(0, new RecordItem(
                                    stockRecord.getTitle(),
                                    stockRecord.getSubtitle(),
                                    stockRecord.getAddress(),
                                    stockRecord.getCity(),
                                    stockRecord.getState(),
                                    stockRecord.getPostalCode(),
                                    stockRecord.getEmail(),
                                    stockRecord.getPhone()
                            ));
                        }
                    }
                }
            }
        }

        @Override
        protected void onPostExecute(ProfitAndLossEntriesAdapter adapter) {

            // Publishing the task's list here is what lets onQueryTextChange filter the new rows;
            // until then the activity still holds the previous list.
            ProfitAndLossSubInfo.this.items=items;
            ProfitAndLossSubInfo.this.adapter=adapter;

            updateDateRange();

            progressBar.setVisibility(View.GONE);

            // With no rows the new adapter is never attached, and the empty-state layout is shown
            // instead.
            if (adapter.getItemCount()>0){
                noDataLayout.setVisibility(View.GONE);
                recyclerView.setAdapter(adapter);
            }else{
                noDataLayout.setVisibility(View.VISIBLE);
            }

        }
    }

    /**
     * Adds parentName and then, depth-first, every group below it in the item_group table, so
     * "Raw" with children "Metal" (which has child "Steel") and "Plastic" yields Raw, Metal,
     * Steel, Plastic, with children in query order.
     */
    private void collectItemGroupNames(String parentName) {
        groupNames.add(parentName);
        Cursor cursor = db.query("item_group", new String[]{"name"},
                "parent = ?", new String[]{parentName}, null, null, null);
        if (cursor.getCount() > 0 && cursor.moveToFirst()) {
            do {
                collectItemGroupNames(cursor.getString(0));
            } while (cursor.moveToNext());
        }
        cursor.close();
    }

    /**
     * Builds and runs one query over the item table and maps each row to a RecordItem. The
     * category parameter shadows the activity field of the same name; doInBackground passes "all"
     * for both arguments, so inventory reports list every item.
     */
    public ArrayList<RecordItem> getItemRows(String category, String filter){

        String rowSqlQuery="select item_name,closing,uom,closing_value,alias_name  from item ";
        ArrayList<RecordItem> records=new ArrayList<RecordItem>();
        String filter_sql=null;

        Cursor rowCursor;
        StringBuilder stringBuilder=new StringBuilder();

        // A sub type of "opening" swaps in the opening quantity and value columns; "closing", or
        // no sub type at all, keeps the closing columns.
        if (subType!=null && !subType.equals("")){
            switch (subType){
                case "opening":
                    rowSqlQuery="select item_name,opening_balance,uom,opening_value,alias_name  from item ";
                    break;
                case "closing":
                    rowSqlQuery="select item_name,closing,uom,closing_value,alias_name  from item ";
                    break;
                default:
                    rowSqlQuery=null;
                    break;
            }
        }

        // Collect the selected item group and all its sub-groups;
        // without a group, the stock filter goes straight into the query
        if (category != null && !category.equals("all")) {
            this.groupNames = new ArrayList<String>();
            collectItemGroupNames(category);
        } else if (filter != null && !filter.equals("all")) {
            // Without a category the stock filter starts its own WHERE clause: "non_zero" keeps
            // items whose closing is none of "0", "0.0" or empty, and "zero" keeps only those; any
            // other filter adds nothing.
            if (filter.equals("non_zero")) {
                rowSqlQuery = rowSqlQuery + " WHERE closing!='0' AND closing!='0.0'  AND closing!=''  ";
            } else if (filter.equals("zero")) {
                rowSqlQuery = rowSqlQuery + " WHERE ( closing='0' OR closing='0.0'  OR closing='' )  ";
            }
        }

        // Build WHERE clause on the item_group column of the item table.
        if (category != null && !category.equals("all")) {

            // groupNames always holds at least the category itself, so for two names the clause
            // reads where (item_group = 'Raw' OR item_group = 'Metal'); each name goes through
            // AppUtils.escapeQuotes because it sits inside a quoted literal.
            if (this.groupNames.size() > 0) {
                stringBuilder.append(" where  (");
                for (int i = 0; i < this.groupNames.size(); i++) {
                    stringBuilder.append("item_group");
                    stringBuilder.append(" = ");
                    stringBuilder.append("'" + AppUtils.escapeQuotes(this.groupNames.get(i)) + "'");
                    if ((i + 1) >= this.groupNames.size()) {
                        stringBuilder.append(") ");
                        break;
                    } else {
                        stringBuilder.append(" OR ");
                    }
                }
            }

            // With a category, the stock filter is joined with AND after the closing parenthesis,
            // so it applies to every listed group.
            if (filter != null && !filter.equals("all")) {
                if (filter.equals("non_zero")) {
                    stringBuilder.append(" AND closing!='0' AND closing!='0.0'  AND closing!=''  ");
                } else if (filter.equals("zero")) {
                    stringBuilder.append(" AND ( closing='0' OR closing='0.0'  OR closing='' )  ");
                }
            }


        }else{
            // Null here means any filter already went into rowSqlQuery above, so nothing more is
            // appended.
            stringBuilder=null;
        }

        if (stringBuilder!=null && !stringBuilder.toString().equals("")) {

            filter_sql = stringBuilder.toString();
            if (stringBuilder.toString().contains("OR )")) {
                filter_sql = stringBuilder.toString().replace("OR )", ")");
            } else if (stringBuilder.toString().contains("AND )")) {
                filter_sql = stringBuilder.toString().replace("AND )", ")");
            }
            rowSqlQuery=rowSqlQuery+filter_sql;
        }

        // Item rows always come back sorted by name.
        String finalSqlQuery=rowSqlQuery+" ORDER BY item_name ASC  ";

        AppUtils.logDebug("ITEM SQL:: "+finalSqlQuery);

        rowCursor=db.rawQuery(finalSqlQuery,null);

        if (rowCursor.getCount()>0 && rowCursor.moveToFirst()){

            do{

                // The value column goes to address, the quantity with its unit to city (closing
                // "0" with uom "Nos" shows "0 Nos"), and the alias is carried in the email slot.
                records.add(new RecordItem(
                        rowCursor.getString(0), // title: item name
                        null,
                        rowCursor.getString(3), // address: stock value
                        formatValueWithUnit(rowCursor.getString(1), rowCursor.getString(2)),  // city: quantity with unit
                        null,
                        null,
                        rowCursor.getString(4), // email: alias
                        null
                ));

            }while (rowCursor.moveToNext());
        }
        rowCursor.close();



        return records;
    }

    /**
     * Reads the closing stock lines stored in report_12 for exactly this date range, those of type
     * '1' with sub_amt '0' whose name starts with "Less: Closing Stock", and returns them as title
     * and amount rows shaped like the ledger rows.
     */
    private ArrayList<RecordItem> getClosingStockValues() {
        ArrayList<RecordItem> records = new ArrayList<RecordItem>();

        String rowSqlQuery = "SELECT name, main_amt FROM report_12 ";
        String whereClause = " WHERE from_date = ? AND to_date = ? ";
        whereClause += " AND type = '1' AND sub_amt = '0' AND name like 'Less: Closing Stock%'";

        String finalSqlQuery = rowSqlQuery + whereClause;
        AppUtils.logDebug("getValues:: " + finalSqlQuery);

        // The dates are bound as arguments and must match the stored from_date and to_date text
        // exactly; a range not saved in report_12 gives an empty list.
        Cursor rowCursor = db.rawQuery(finalSqlQuery, new String[]{fromDate, toDate});

        if (rowCursor != null && rowCursor.getCount() > 0 && rowCursor.moveToFirst()) {
            do {
                records.add(new RecordItem(
                        rowCursor.getString(0),  // name
                        null,                     // subtitle
                        null,                     // address
                        rowCursor.getString(1),  // amount (stored in city)
                        null,                     // state
                        null,                     // postal code
                        null,                     // email
                        null                      // phone
                ));
            } while (rowCursor.moveToNext());
        }
        rowCursor.close();

        return records;
    }

    /**
     * Lists the ledgers whose group is the header group or any group below it, sorted by name,
     * each with a balance worked out by AppUtils.getClosingBalanceTotal for the selected dates.
     */
    public ArrayList<RecordItem> getLedgerRows(){

        String rowSqlQuery="select cus_name,gst_no,cus_group,closing_balance,master_id,mobile_no,phone_no,alias_name from ledger   ";
        ArrayList<RecordItem> records=new ArrayList<RecordItem>();

        Cursor rowCursor;
        StringBuilder msb=new StringBuilder();
        groupNames=new ArrayList<String>();

        // The header text is used as the root group name, so it must match a name in the groups
        // table exactly for its sub-groups to be found.
        collectGroupNames(header);

        // Never empty after collectGroupNames, which always adds the header first, so the query
        // always gets a WHERE (cus_group = ... OR ...) clause with each name quote-escaped.
        if (groupNames!=null && groupNames.size()>0){
            msb.append(" where (");
            for (int loop=0;loop<groupNames.size();loop++){
                msb.append("cus_group");
                msb.append(" = ");
                msb.append("'"+AppUtils.escapeQuotes(groupNames.get(loop))+"'");
                if ((loop + 1) >= groupNames.size()) {
                    msb.append(")");
                    break;
                } else {
                    msb.append(" OR ");
                }
            }
        }else{
            msb=null;
        }

        if (msb!=null && !msb.toString().equals("")){

            // Append groupFilter only into the main ledger query
            String groupFilter=msb.toString();
            if (msb.toString().contains("OR )")){
                groupFilter=msb.toString().replace("OR )",")");
            } else if (msb.toString().contains("AND )")) {
                groupFilter=msb.toString().replace("AND )",")");
            }
            rowSqlQuery=rowSqlQuery+groupFilter;


        }

        rowSqlQuery=rowSqlQuery+"  order by cus_name asc";

        AppUtils.logDebug("LEDGER SQL:: "+rowSqlQuery);

        rowCursor=db.rawQuery(rowSqlQuery,null);

        // No count check is needed: moveToFirst returns false on an empty result and the loop is
        // skipped.
        if (rowCursor.moveToFirst()){

            do{

                // Fields map as title cus_name, subtitle gst_no, address cus_group, city computed
                // balance, state master_id, postal code phone_no, email alias_name and phone
                // mobile_no; the balance lookup runs once per ledger, keyed by master_id, and gets
                // true as its last argument only when category is "pl".
                records.add(new RecordItem(
                        rowCursor.getString(0),
                        rowCursor.getString(1),
                        rowCursor.getString(2),
                        String.valueOf(AppUtils.getClosingBalanceTotal(db,rowCursor.getString(4),
                                fromDate,toDate,booksFrom,category.equals("pl"))),
                        rowCursor.getString(4),
                        rowCursor.getString(6),
                        rowCursor.getString(7),
                        rowCursor.getString(5)
                ));

            }while (rowCursor.moveToNext());
        }

        rowCursor.close();

        return records;
    }

    /**
     * Same depth-first walk as collectItemGroupNames but over the groups table that ledgers use;
     * the root comes first, then each branch in full.
     */
    private void collectGroupNames(String parentName) {
        groupNames.add(parentName);
        Cursor cursor = db.query("groups", new String[]{"name"},
                "parent = ?", new String[]{parentName}, null, null, null);
        if (cursor.getCount() > 0 && cursor.moveToFirst()) {
            do {
                collectGroupNames(cursor.getString(0)); // recurse into sub-groups
            } while (cursor.moveToNext());
        }
        cursor.close();
    }
    /**
     * With the search bar open, back first clears any typed text, and only a second press hides
     * the bar; with it closed, the activity finishes as usual. The toolbar's up button comes here
     * too.
     */
    @Override
    public void onBackPressed() {
        if (searchLayout.getVisibility()==View.VISIBLE){
            if (!searchEditText.getText().toString().equals("")){
                searchEditText.setText("");
            }else{
                toggleSearchBar(false);
            }
        }else{
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profit_and_loss_sub_info);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // getExtras() must be non-null; "type", "header", "sub_type", "from", "to" and "amt" have
        // no defaults and stay null when missing, while "category" falls back to "0" and
        // "viewCurrentYearData" to "1".
        reportType=getIntent().getExtras().getString("type");
        header=getIntent().getExtras().getString("header");
        subType=getIntent().getExtras().getString("sub_type");
        fromDate=getIntent().getExtras().getString("from");
        toDate=getIntent().getExtras().getString("to");
        amount=getIntent().getExtras().getString("amt");
        category = getIntent().getExtras().getString("category", "0");
        viewCurrentYear = getIntent().getExtras().getString("viewCurrentYearData", "1");

        getSupportActionBar().setTitle(header);

        // Date range displayed via subHeaderText

        initViews();

        // Has to follow initViews, which fills currencySymbol and binds amountText.
        amountText.setText(currencySymbol+" "+AppUtils.formatAmount(amount,true,false));


        startLoading();

        // Clearing the text first makes onQueryTextChange restore the full list before the bar is
        // hidden.
        closeSearchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                searchEditText.setText("");
                toggleSearchBar(false);
            }
        });

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.search, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()){
            case R.id.action_search:
                // Expanding the SearchView and keeping it expanded puts the text field on screen
                // before the layout is revealed.
                searchView.setIconified(false);
                searchView.setIconifiedByDefault(false);
                searchEditText.setHint("Search Names...");
                appBar.setElevation(0);
                toggleSearchBar(true);
                break;
            case android.R.id.home:
                onBackPressed();
                break;
        }

        // Returns true for every item, including ids not handled above.
        return true;
    }


    @Override
    public boolean onQueryTextChange(String query) {

        // Filters always start from the full items list, so each query replaces the last one
        // instead of narrowing it. Matching is a case-insensitive substring of the title, and an
        // empty query matches every row. If the load has not finished, adapter is null and the
        // filter is not applied.
        if (query != null) {
            try {
                ArrayList<RecordItem> filteredRecords = new ArrayList<RecordItem>();

                if (items !=null && items.size()>0) {
                    for (RecordItem record : items) {
                        String text = record.getTitle().toLowerCase();
                        if (text.contains(query.toLowerCase())) {
                            filteredRecords.add(record);
                        }
                    }
                }
                if (adapter != null) {
                    adapter.setItems(filteredRecords);
                }
            } catch (final Exception e) {
                // A row with a null title makes toLowerCase throw; the exception is logged and
                // false returned, so the adapter keeps showing its previous list.
                AppUtils.logDebug("error lines in query change?" + e.getMessage());
                return false;
            }
        }
        return true;
    }
}
