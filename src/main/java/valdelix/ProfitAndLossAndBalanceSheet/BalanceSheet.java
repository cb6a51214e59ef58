/*
 * Shows a balance sheet built from the active company's database: it reads report_12 rows of type
 * 2, groups them under liability and asset group names from AppUtils, and lists them with section
 * totals in a RecyclerView. onCreate calls initialize, which opens the databases, binds the views
 * and picks the latest stored period. It starts LoadBalanceSheetTask only when the company version
 * is at least 31, report_12 has columns and type 2 rows exist. The task resets the shared
 * BigDecimal totals, builds rows through queryRows, addSourcesTotal and buildRows, and hands a
 * ProfitAndLossAdapter to the list. A menu item opens a period dialog whose OptionsAdapter writes
 * the chosen dates into fromDate and toDate and reruns the task.
 */
package valdelix.ProfitAndLossAndBalanceSheet;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.snackbar.Snackbar;
import com.valdelix.R;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import valdelix.AppUtils;
import valdelix.ValdeLixDatabaseHelper;
import valdelix.data.CompanyDatabaseHelper;
import valdelix.data.DbHelper;
import valdelix.model.RecordItem;

public class BalanceSheet extends AppCompatActivity {

    Context context;

    RecyclerView recyclerView;
    ProgressBar progressBar;
    ValdeLixDatabaseHelper dbHelper;
    DbHelper reportDbHelper;
    LinearLayout noDataLayout;
    /**
     * readableDb is the app-wide database used for company and sync lookups; reportDb is the
     * active company's database, which holds report_12 and the company table.
     */
    SQLiteDatabase readableDb, reportDb;

    /**
     * Shared by the task and filled in order by addSourcesTotal and buildRows; this same list is
     * handed to the adapter, and onPreExecute empties it before a reload.
     */
    ArrayList<RecordItem> reportRows;
    ProfitAndLossAdapter reportAdapter;
    TextView headerName,subheaderPeriod,asOfDateText;
    AlertDialog optionsDialog;
    /**
     * Running totals set to zero in onPreExecute; addSourcesTotal and buildRows both read and
     * sign-adjust sourcesOfFunds, so their call order matters. baseAmount stays zero, so adding it
     * leaves the sums unchanged.
     */
    BigDecimal baseAmount,sourcesOfFunds,applicationOfFunds,unusedAmount;
    /**
     * fromDate and toDate are yyyy-MM-dd text that selects which report_12 rows queryRows returns;
     * they are set in initialize and replaced when a period is picked.
     */
    String fromDate=null,toDate=null,currencySymbol=null,financialYear=null;
    ArrayList<RecordItem> periods;
    /**
     * The latest stored period as chosen in initialize, kept so a later choice can be compared to
     * it; both stay null when no period is stored.
     */
    String initialFromDate=null,initialToDate=null;
    boolean hasData=false;
    /**
     * Passed to each new ProfitAndLossAdapter; stays true until a period other than the initial
     * one is picked.
     */
    boolean isInitialPeriod=true;
    /**
     * Company schema version read from the company table; 31 or higher is required before the
     * report loads.
     */
    int version=0;
    /**
     * Last started task; the menu opens the period dialog only when it is null or finished, so a
     * new load is not started while one is running.
     */
    LoadBalanceSheetTask loadTask;
    /**
     * reportTables holds the column names of report_12, and an empty list blocks loading;
     * fundSources and fundApplications are the liability and asset group names looked up one by
     * one in queryRows.
     */
    List<String> reportTables = new ArrayList<>(),fundSources,fundApplications;
    CompanyDatabaseHelper syncInfo;

    @Override
    public void onBackPressed() {
       super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_balance_sheet);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        initialize();
        headerName.setText("Balance Sheet");
        headerName.setSelected(true);

        // These checks must follow initialize, which opens reportDb.
        reportTables = AppUtils.getTableColumnNames(reportDb, "report_12");
        // Integer.parseInt throws NumberFormatException if the stored version is not plain integer
        // text.
        version = Integer.parseInt(AppUtils.queryJoinedRows(reportDb, "company", new String[]{"version"}, null, null));

        hasData = AppUtils.hasMoreRows(reportDb, "report_12", new String[]{"type"}, "type=?", new String[]{"2"},1);

        // Loading needs both a recent enough schema and a report_12 table with columns, and then
        // type 2 rows as well; otherwise the no-data layout, the subheader and a Snackbar explain
        // why the list is empty.
        if (version >= 31 && reportTables.size() > 0) {
            if(hasData){
                loadData();
            } else {
                noDataLayout.setVisibility(View.VISIBLE);
                subheaderPeriod.setText("No data to show !!!");
                Snackbar.make(noDataLayout, "No data to show !!!", Snackbar.LENGTH_LONG).show();
            }
        } else {
            noDataLayout.setVisibility(View.VISIBLE);
            subheaderPeriod.setText("Update your Exe !!!");
            Snackbar.make(noDataLayout, "Please update your Exe in PC !!!", Snackbar.LENGTH_LONG).show();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.date_sort_reminder, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == android.R.id.home) {
            onBackPressed();
        } else if (id == R.id.date_reminders_sort) {
            // A new period is offered only once the current load has finished
            if (loadTask == null || loadTask.getStatus() == AsyncTask.Status.FINISHED) {
                showPeriodOptions();
            }
        }

        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // The period picker is only offered when the report data is usable
        if (hasData && version >= 31 && reportTables.size() > 0) {
            menu.findItem(R.id.date_reminders_sort).setVisible(true);
        } else {
            menu.findItem(R.id.date_reminders_sort).setVisible(false);
        }
        return true;
    }

    /**
     * Makes the view visible and plays the zoom_view animation over 200 ms; the listener does
     * nothing, so the view stays visible after the animation ends.
     */
    private void zoomIn(View view) {
        Animation zoomIn = AnimationUtils.loadAnimation(context,R.anim.zoom_view);
        zoomIn.setDuration(200);
        zoomIn.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        view.setVisibility(View.VISIBLE);
        view.startAnimation(zoomIn);
    }

    private void loadData(){
        // A new task object is made each time, since an AsyncTask instance can run execute only
        // once.
        loadTask = new LoadBalanceSheetTask();
        loadTask.execute();
    }

    private void initialize(){
        context = this;
        fundSources = new ArrayList<>();
        fundApplications = new ArrayList<>();
        reportRows = new ArrayList<>();
        periods = new ArrayList<>();
        List<RecordItem> is = new ArrayList<>();

        fundSources = AppUtils.getLiabilityGroupNames();
        fundApplications = AppUtils.getAssetGroupNames();
        is = AppUtils.getTradingReportRows();

        syncInfo = new CompanyDatabaseHelper(context);
        dbHelper = ValdeLixDatabaseHelper.getInstance(context);
        readableDb = dbHelper.getReadableDatabase();
        // The report database is the active company's file, whose name is read from the app-wide
        // database, so readableDb has to be opened first.
        reportDbHelper = DbHelper.create(context, syncInfo.getActiveCompanyDb(readableDb));
        reportDb = reportDbHelper.getReadableDatabase();

        recyclerView = findViewById(R.id.rcv_bs_values);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        progressBar = findViewById(R.id.con_progress);
        // The progress bar and the no-data layout both start hidden; the task and onCreate show
        // them when needed.
        progressBar.setVisibility(View.GONE);
        headerName = findViewById(R.id.txt_bs_header_name);
        subheaderPeriod = findViewById(R.id.txt_bs_subheader_period);
        asOfDateText = findViewById(R.id.txt_bs_as_of_date_denoter);
        noDataLayout = findViewById(R.id.llo_common_no_data);
        noDataLayout.setVisibility(View.GONE);

        // Periods come back ordered by from_date then to_date, so the last entry is the latest
        // one.
        periods = loadPeriods();
        currencySymbol = AppUtils.queryJoinedRows(reportDb, "company", new String[]{"cur_symbol"}, null, null);

        if(periods != null && periods.size() > 0){
            int cnt = 0;
            if(periods.size() == 1){
                for(RecordItem row: periods){
                    fromDate = row.getTitle();
                    toDate = row.getSubtitle();
                }
                AppUtils.logDebug("mFromDate size() == 1:: "+fromDate);
                AppUtils.logDebug("mToDate size() == 1:: "+toDate);
            } else {
                // The latest period is the last one in the ordered list
                for(RecordItem row: periods){
                    // cnt counts the rows so that only the final one writes fromDate and toDate;
                    // with three periods only the third is kept.
                    cnt++;
                    if(cnt == periods.size()){
                        fromDate = row.getTitle();
                        toDate = row.getSubtitle();
                    }
                }
                AppUtils.logDebug("mFromDate size() > 1:: "+fromDate);
                AppUtils.logDebug("mToDate size() > 1:: "+toDate);
            }
            // Remembered so OptionsAdapter can tell whether a picked period is this default one.
            initialFromDate = fromDate;
            initialToDate = toDate;
        } else {
            // With no stored periods the dates come from the financial-year label: its two parts,
            // split on " - ", get -04-01 and -03-31 appended, giving an April 1 to March 31 range
            // in yyyy-MM-dd form. The label must contain " - " with text on both sides, or reading
            // tempArr[1] throws.
            financialYear = AppUtils.getFinancialYearLabel();
            String[] tempArr = financialYear.split(" - ");
            fromDate = tempArr[0]+"-04-01";
            toDate = tempArr[1]+"-03-31";
            AppUtils.logDebug("mFromDate null:: "+fromDate);
            AppUtils.logDebug("mToDate null:: "+toDate);
        }

        String mLstSync = syncInfo.getLastSyncTime(readableDb);
        // The stored sync time in yyyy-MM-dd HH:mm:ss is reformatted as dd MMM yyyy hh:mm aa for
        // the as-of caption.
        mLstSync = AppUtils.reformatDateOrDash("dd MMM yyyy hh:mm aa", "yyyy-MM-dd HH:mm:ss", mLstSync);
        AppUtils.logDebug("mLstSync :: "+mLstSync);

        asOfDateText.setText(" Balance Sheet details as of "+mLstSync);
    }

    /**
     * Lists each distinct from_date and to_date pair among the type 2 rows as the title and
     * subtitle of a RecordItem; returns an empty list when there are none.
     */
    private ArrayList<RecordItem> loadPeriods(){
        ArrayList<RecordItem> rows = new ArrayList<>();
        String sql = "SELECT DISTINCT from_date, to_date FROM report_12 WHERE type = '2' order by from_date,to_date asc";

        Cursor cur = reportDb.rawQuery(sql, null);

        if (cur != null && cur.getCount() > 0){
            if (cur.moveToFirst()) {
                do {
                    rows.add(new RecordItem(cur.getString(0),cur.getString(1),null,null,null,null));
                } while (cur.moveToNext());
            }
        }
        cur.close();
        return rows;
    }

    /**
     * Turns the yyyy-MM-dd range into dd MMM yyyy text for the subheader, replacing any earlier
     * message shown there.
     */
    private void updatePeriodText(){
        String fDate = AppUtils.reformatDateOrDash("dd MMM yyyy", "yyyy-MM-dd", fromDate);
        String tDate = AppUtils.reformatDateOrDash("dd MMM yyyy", "yyyy-MM-dd", toDate);

        String period = fDate+" - "+tDate;

        subheaderPeriod.setText(period);
    }

    /**
     * Builds the period dialog around show_options_layout: the container starts invisible and
     * zooms in once the dialog is shown, and OptionsAdapter gets the dialog and container so a row
     * click can animate them out and close the dialog.
     */
    private void showPeriodOptions(){
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context);

        LayoutInflater inflater = LayoutInflater.from(context);
        View dialogView = inflater.inflate(R.layout.show_options_layout, null);

        RecyclerView listRecyclerView = dialogView.findViewById(R.id.rcv_list_options);
        listRecyclerView.setHasFixedSize(true);
        listRecyclerView.setLayoutManager(new LinearLayoutManager(context));
        ConstraintLayout container = dialogView.findViewById(R.id.cnst_options_container_head);
        container.setVisibility(View.INVISIBLE);
        TextView headerTitle = dialogView.findViewById(R.id.txt_head_title);
        dialogBuilder.setView(dialogView);
        optionsDialog = dialogBuilder.create();
        headerTitle.setText("Choose Financial year");
        listRecyclerView.setAdapter(new OptionsAdapter(context,periods, optionsDialog, container));

        optionsDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                zoomIn(container);
            }
        });
        // A transparent window background leaves only the inflated layout visible, and touching
        // outside the dialog doesn't dismiss it.
        optionsDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        optionsDialog.setCanceledOnTouchOutside(false);
        optionsDialog.show();
    }

    /**
     * Runs one report load: onPreExecute and onPostExecute run on the main thread, while
     * doInBackground builds the rows and the adapter on a worker thread. The String parameters are
     * not used.
     */
    class LoadBalanceSheetTask extends AsyncTask<String,Void,ProfitAndLossAdapter> {
        
        @Override
        protected void onPreExecute() {
            // Totals restart at zero so that each load sums only its own period.
            sourcesOfFunds = new BigDecimal("0");
            applicationOfFunds = new BigDecimal("0");
            baseAmount = new BigDecimal("0");
            unusedAmount = new BigDecimal("0");

            progressBar.setVisibility(View.VISIBLE);

            // Old rows are removed before rebuilding; otherwise a reload for a new period would
            // append to the previous list.
            if(reportRows != null && reportRows.size() > 0 && reportAdapter != null && reportAdapter.getItemCount() > 0){
                reportRows.clear();
                reportAdapter.clearItems();
            }
        }

        @Override
        protected ProfitAndLossAdapter doInBackground(String... strings) {

            // buildRows fills reportRows here, off the main thread; the adapter also gets the
            // period and isInitialPeriod as they are when the task runs.
            reportAdapter = new ProfitAndLossAdapter(context, buildRows(), currencySymbol,fromDate,toDate,isInitialPeriod);
            return reportAdapter;
        }

        @Override
        protected void onPostExecute(ProfitAndLossAdapter profitAndLossAdapter) {
            progressBar.setVisibility(View.GONE);
            updatePeriodText();

            // An empty adapter is not attached; the no-data layout is shown instead.
            if(profitAndLossAdapter != null && profitAndLossAdapter.getItemCount() > 0){
                recyclerView.setAdapter(profitAndLossAdapter);
                noDataLayout.setVisibility(View.GONE);
            } else {
                noDataLayout.setVisibility(View.VISIBLE);
            }
        }

        /**
         * Row order is: sources caption and items, their line and Total, the applications caption
         * and items, then a line and the final Total; the difference stands before the short
         * side's line.
         */
        private ArrayList<RecordItem> buildRows(){
            // Each flag adds its section caption once, before the first item found, and adds none
            // when a section has no items.
            boolean isFirstFundRaw = true;
            boolean isFirstAseetRaw = true;

            for (String liability_headings : fundSources) {
                ArrayList<RecordItem> liabilityItems = queryRows(liability_headings);
                if(liabilityItems != null && liabilityItems.size() > 0){
                    for(RecordItem liability_items : liabilityItems){
                        if(isFirstFundRaw){
                            reportRows.add(new RecordItem("Sources Of Funds", null,null,null,"no","caption"));
                            isFirstFundRaw = false;
                        }
                        sourcesOfFunds = sourcesOfFunds.add(baseAmount);
                        // main_amt text is parsed with new BigDecimal, so a non-numeric or null
                        // value throws and stops the load.
                        sourcesOfFunds = sourcesOfFunds.add(new BigDecimal(liability_items.getSubtitle()));

                        reportRows.add(new RecordItem(liability_items.getTitle(),liability_items.getSubtitle(),null,null,"no","items"));
                    }
                }
            }
            // Called between the two sections so the sources Total lands after the liability items
            // and before the Application Of Funds caption; it also sign-adjusts sourcesOfFunds,
            // which the checks below then see.
            addSourcesTotal();
            for (String asset_headings : fundApplications) {
                ArrayList<RecordItem> assetItems = queryRows(asset_headings);
                if(assetItems != null && assetItems.size() > 0){
                    for(RecordItem asset_items : assetItems){
                        if(isFirstAseetRaw){
                            reportRows.add(new RecordItem("Application Of Funds", null,null,null,"no","caption"));
                            isFirstAseetRaw = false;
                        }
                        applicationOfFunds = applicationOfFunds.add(baseAmount);
                        applicationOfFunds = applicationOfFunds.add(new BigDecimal(asset_items.getSubtitle()));
                        // Asset item rows are the only ones given "yes" in the fifth field; every
                        // other row gets "no".
                        reportRows.add(new RecordItem(asset_items.getTitle(),asset_items.getSubtitle(),null,null,"yes","items"));
                    }
                }
            }
            
            // Amounts below one are sign-flipped before comparing
            if(applicationOfFunds.compareTo(new BigDecimal("1")) < 0){
                // With assets summing to -800 this gives 800; a sum of exactly 0 stays 0.
                applicationOfFunds = applicationOfFunds.multiply(new BigDecimal("-1"));
            }
            if(sourcesOfFunds.compareTo(new BigDecimal("1")) < 0){
                sourcesOfFunds = sourcesOfFunds.multiply(new BigDecimal("-1"));
            }

            // BigDecimal.compareTo returns -1, 0 or 1, so -1 means sources are smaller; equal sums
            // fall to the else branch and give a difference of 0.
            int sofGtHAof = sourcesOfFunds.compareTo(applicationOfFunds);

            BigDecimal unUsedBalance;

            if(sofGtHAof == -1){
                unUsedBalance = applicationOfFunds.subtract(sourcesOfFunds);
            } else {
                unUsedBalance = sourcesOfFunds.subtract(applicationOfFunds);
            }

            AppUtils.logDebug(sourcesOfFunds.compareTo(applicationOfFunds) + " " + sourcesOfFunds + " " + applicationOfFunds + " " + unUsedBalance);

            // Total is the larger of the two sums and the difference is their non-negative gap,
            // listed here when the applications are the short side. With sources 1500 and
            // applications 1200, the difference is 300 and the Total is 1500.
            String Tot = (sofGtHAof == -1 ? String.valueOf(applicationOfFunds) : String.valueOf(sourcesOfFunds));

            String AAdiff = String.valueOf(unUsedBalance);

            // Added only when sources are not smaller, so equal sums still add a difference row of
            // 0.
            if (sofGtHAof != -1) reportRows.add(new RecordItem("Difference in opening balances", AAdiff, null, null, "no","items"));
            // Unlike the line in addSourcesTotal, this separator carries the difference as its
            // subtitle.
            reportRows.add(new RecordItem("", unUsedBalance.toString(), null, null, "no","line"));
            // Any leading minus sign is cut from the Total text, so the Total shows unsigned.
            reportRows.add(new RecordItem("Total", String.valueOf(Tot.startsWith("-") ? Tot.substring(1, Tot.length()) : Tot), null, null, "no","items"));

            return reportRows;
        }

        /**
         * Closes the sources section. It queries each name in fundApplications again into a local
         * sum and applies the same sign rule as buildRows. It adds the difference row when sources
         * are the smaller side, then a line and a Total equal to the larger of the two sums.
         * buildRows later recomputes the application total from scratch.
         */
        private void addSourcesTotal(){

            BigDecimal AOFDummy = new BigDecimal("0");
            BigDecimal baseDummy = new BigDecimal("0");

            // Sum the application of funds to total the sources section
            for (String asset_headings : fundApplications) {
                ArrayList<RecordItem> assetItems = queryRows(asset_headings);
                if(assetItems != null && assetItems.size() > 0){
                    for(RecordItem asset_items : assetItems){
                        AOFDummy = AOFDummy.add(baseDummy).add(new BigDecimal(asset_items.getSubtitle()));
                    }
                }
            }

            AppUtils.logDebug("mSourcesOfFunds.compareTo(mAOFDummy) "+sourcesOfFunds.compareTo(AOFDummy) );
            AppUtils.logDebug("mAOFDummy.compareTo(mSourcesOfFunds) "+AOFDummy.compareTo(sourcesOfFunds));

            // As in buildRows, a sum below one is multiplied by -1; sourcesOfFunds is changed in
            // the shared field, so buildRows later sees the adjusted value.
            if(AOFDummy.compareTo(new BigDecimal("1")) < 0){
                AOFDummy = AOFDummy.multiply(new BigDecimal("-1"));
            }
            if(sourcesOfFunds.compareTo(new BigDecimal("1")) < 0){
                sourcesOfFunds = sourcesOfFunds.multiply(new BigDecimal("-1"));
            }

            int sofGtHAof = sourcesOfFunds.compareTo(AOFDummy);

            BigDecimal unUsedBalance;

            if(sofGtHAof == -1){
                unUsedBalance = AOFDummy.subtract(sourcesOfFunds);
            } else {
                unUsedBalance = sourcesOfFunds.subtract(AOFDummy);
            }

            AppUtils.logDebug(sourcesOfFunds.compareTo(AOFDummy) + " " + sourcesOfFunds + " " + AOFDummy + " " + unUsedBalance);

            // Same rule as the closing Total: with sources 1200 and assets 1500 this Total shows
            // 1500, under the difference of 300.
            String Tot = (sofGtHAof == -1 ? String.valueOf(AOFDummy) : String.valueOf(sourcesOfFunds));

            // Added only when sources are smaller; buildRows uses the opposite test for the
            // application section.
            if (sofGtHAof == -1) reportRows.add(new RecordItem("Difference in opening balances", String.valueOf(unUsedBalance), null, null, "no","items"));
            // This separator has no subtitle.
            reportRows.add(new RecordItem("",null,null,null, "no","line"));
            reportRows.add(new RecordItem("Total", String.valueOf(Tot.startsWith("-") ? Tot.substring(1, Tot.length()) : Tot), null, null, "no","items"));
        }

        /**
         * Returns name and main_amt of the type 2 rows for one group name in the current period,
         * keeping only rows whose sub_amt is '0'; a name with no rows gives an empty list. The
         * values are bound as arguments, so the name needs no quoting.
         */
        private ArrayList<RecordItem> queryRows(String name){
            ArrayList<RecordItem> rows = new ArrayList<>();

            String sql = "SELECT name, main_amt FROM report_12  WHERE from_date = ? AND to_date = ?  AND type = '2' AND sub_amt = '0' and name=? ";
            AppUtils.logDebug("getValues sql:: " + sql);

            AppUtils.logDebug("getValues name:: "+name);
            AppUtils.logDebug("getValues mFromDate:: "+fromDate);
            AppUtils.logDebug("getValues mToDate:: "+toDate);

            Cursor cur = reportDb.rawQuery(sql, new String[]{fromDate,toDate,name});

            if (cur != null && cur.getCount() > 0){
                if (cur.moveToFirst()) {
                    do {
                        rows.add(new RecordItem(cur.getString(0),cur.getString(1),null,null,null,null));
                    } while (cur.moveToNext());
                }
            }
            cur.close();

            return rows;
        }
    }

    /**
     * Lists the stored periods in the dialog; it reads and writes the activity's fields directly,
     * so a click changes the period used by the next load.
     */
    public class OptionsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        Context context;
        ArrayList<RecordItem> items;
        AlertDialog dialog;
        ConstraintLayout container;

        private class OptionViewHolder extends RecyclerView.ViewHolder{

            TextView caption;

            LinearLayout rowContainer;

            public OptionViewHolder(View itemView) {
                super(itemView);
                caption = itemView.findViewById(R.id.txt_options_caption);

                rowContainer = itemView.findViewById(R.id.llo_crm_options_container);
            }
        }

        public OptionsAdapter(Context context, ArrayList<RecordItem> items, AlertDialog dialog, ConstraintLayout container) {
            this.context = context;
            this.items = items;
            this.dialog = dialog;
            this.container = container;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            LayoutInflater mLayoutInflater = LayoutInflater.from(context);
            View mHolderView = mLayoutInflater.inflate(R.layout.show_options_layout_adapter, parent, false);

            RecyclerView.ViewHolder viewHolder = new OptionsAdapter.OptionViewHolder(mHolderView);

            return viewHolder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            final RecordItem item = items.get(position);

            if(holder instanceof OptionsAdapter.OptionViewHolder){

                OptionsAdapter.OptionViewHolder mHolder = (OptionsAdapter.OptionViewHolder)holder;

                // Dates show here in short dd MMM yy form, while the subheader uses a four-digit
                // year.
                String fDate = AppUtils.reformatDateOrDash("dd MMM yy", "yyyy-MM-dd", item.getTitle());
                String tDate = AppUtils.reformatDateOrDash("dd MMM yy", "yyyy-MM-dd", item.getSubtitle());

                String period = fDate+" - "+tDate;

                mHolder.caption.setText(period);

                mHolder.rowContainer.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Title and subtitle hold the from_date and to_date read by loadPeriods.
                        fromDate = item.getTitle();
                        toDate = item.getSubtitle();
                        // True only when both dates match the latest period picked in initialize;
                        // choosing an earlier year sets it false for the next adapter.
                        isInitialPeriod = fromDate.equals(initialFromDate) && toDate.equals(initialToDate);
                        animateOut(container,context,dialog);
                    }
                });
            }
        }

        /**
         * Hides the container and plays zoom_out over 200 ms; only when the animation ends is the
         * dialog cancelled, if still showing, and loadData run with the dates the click has
         * already stored.
         */
        private void animateOut(final View view, final Context context, final AlertDialog dialog){
            Animation slideOut = AnimationUtils.loadAnimation(context,R.anim.zoom_out);
            slideOut.setDuration(200);
            slideOut.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    if (dialog.isShowing()) {
                        dialog.cancel();
                    }
                    loadData();
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });

            view.setVisibility(View.INVISIBLE);
            view.startAnimation(slideOut);
        }

        @Override
        public int getItemCount() {
            // Counts the periods list passed in, which is the activity's shared list, so it must
            // not be null.
            return items.size();
        }

    }
}
