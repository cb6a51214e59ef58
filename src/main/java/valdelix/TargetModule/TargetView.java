/*
 * Shows sales and collection targets against achieved amounts per sales user over a date range,
 * with overall totals, two arc progress views and the remaining amounts. onCreate calls initViews
 * to find views and open the settings and company databases, chooses mode from the stored user
 * role, and sets the range from the first of the current month to today. loadValues then starts
 * LoadValuesTask, which runs loadTargetRows off the UI thread to build the rows and accumulate the
 * BigDecimal totals. updateSummary and the adapter then use those fields on the UI thread. The
 * menu's date dialog writes a new startDate and endDate through its listeners and calls loadValues
 * again.
 */
package valdelix.TargetModule;

import android.app.AlertDialog;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.github.lzyzsd.circleprogress.ArcProgress;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.valdelix.R;

import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import valdelix.AppUtils;
import valdelix.ValdeLixDatabaseHelper;
import valdelix.data.CompanyDatabaseHelper;
import valdelix.data.DbHelper;
import valdelix.model.RecordItem;

public class TargetView extends AppCompatActivity {

    // Database
    Context context;
    /**
     * Singleton helper for the application database, from which readDb is opened.
     */
    ValdeLixDatabaseHelper databaseHelper;
    /**
     * Settings database from which the user role, user name and active company are read.
     */
    SQLiteDatabase readDb;
    /**
     * Company-specific database opened from companyCode; every target and voucher query runs
     * against it.
     */
    SQLiteDatabase companyDb;

    // UI Components
    TextView archivedDateText;
    ImageView salesHikeIcon;
    Animation bounceAnimation;
    TextView targetSalesText, targetCollectionText;
    TextView achievedSalesText, achievedCollectionText;
    TextView pendingSalesText, pendingCollectionText;
    TextView headingText;
    ArcProgress salesArc, collectionArc;

    // Adapter
    TargetAdapter adapter;
    RecyclerView recyclerView;

    // Data
    ArrayList<RecordItem> targetRows;

    // Database Helpers
    CompanyDatabaseHelper settingsStore;
    DbHelper companyDbHelper;

    // Values
    String companyCode = null;
    /**
     * startDate and endDate are yyyy-MM-dd strings placed directly in the SQL BETWEEN clauses, and
     * confirming the date dialog replaces them.
     */
    String startDate = null;
    String endDate = null;
    /**
     * Set to userName only in user mode, and loadTargetRows binds it to every sales_user
     * placeholder.
     */
    String selectedUser = null;
    /**
     * Either "all" or "user". It decides whether loadTargetRows filters by one user and how it
     * obtains achieved amounts.
     */
    String mode = "all";
    String userMode = null;
    String userName = null;

    // Totals
    BigDecimal totalTarget;
    /**
     * The totals are null until the first load. loadTargetRows resets and refills them, and
     * updateSummary reads them, so updateSummary is only called after a load finishes.
     */
    BigDecimal totalCollectionTarget;
    BigDecimal totalArchivedSales;
    BigDecimal totalArchivedCollection;
    BigDecimal zeroAmount;
    /**
     * Target minus achieved; the value is negative when the achieved amount exceeds the target.
     */
    BigDecimal pendingSalesAmount;
    BigDecimal pendingCollectionAmount;

    // Date picker variables
    String fromDateLabel;
    /**
     * fromDateLabel and toDateLabel hold "dd MMM yyyy" labels written by the date-changed
     * listeners, and showDatePicker resets both to an empty string.
     */
    String toDateLabel;
    /**
     * The two formats convert between the query form and the label form, and the dialog and
     * setDefaultDateRange round-trip through them.
     */
    SimpleDateFormat sqlDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
    SimpleDateFormat displayDateFormat = new SimpleDateFormat("dd MMM yyyy", Locale.getDefault());
    /**
     * Set by ConfirmRangeClickListener. When true, the dialog closes and a reload follows.
     */
    boolean rangeValid = false;
    /**
     * Label form of the accepted range ends, copied from the labels on confirm.
     */
    String pickedFromDate = null;
    String pickedToDate = null;
    /**
     * The accepted range as two yyyy-MM-dd dates joined by "/", which is split back into startDate
     * and endDate.
     */
    String rangeText = null;

    // Other
    String currencySymbol = null;
    Typeface boldTypeface, fontTypeface;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_target_view);

        // Setup toolbar
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Set status bar color
        getWindow().setStatusBarColor(getResources().getColor(R.color.target_back));

        // initViews must run first, because it creates settingsStore, readDb and userName, which
        // are used just below.
        initViews();

        // Set user mode
        userMode = settingsStore.getUserRole(readDb);
        // A null role leaves the defaults in place: mode "all" and selectedUser null.
        if (userMode != null) {
            if (userMode.equals("user")) {
                mode = "user";
                selectedUser = userName;
            } else {
                mode = "all";
                selectedUser = null;
            }
        }

        // Replaces the today-to-today range that initViews set.
        setDefaultDateRange();

        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // Only the first item gets a top offset, so each gap between items is a single 15
                // pixel bottom offset rather than two.
                if (parent.getChildAdapterPosition(view) == 0) {
                    outRect.top = 15;
                }
                outRect.left = 15;
                outRect.bottom = 15;
                outRect.right = 15;
            }
        });

        // First load, using the default range and the mode chosen above.
        loadValues();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.date_sort_reminder, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every item is reported as handled, including ones not matched below.
        switch (item.getItemId()) {
            case R.id.date_reminders_sort:
                showDatePicker();
                break;
            // The toolbar's up arrow behaves like the back button.
            case android.R.id.home:
                onBackPressed();
                break;
        }
        return true;
    }

    // Load data
    final void loadValues() {
        // Each call creates a fresh task instance, since an AsyncTask can execute only once.
        new LoadValuesTask().execute();
    }

    // Query achieved total amount for user
    private String queryAchievedTotal(SQLiteDatabase db, String userName, String expView, String fromDate, String toDate) {
        // Sums amt from vouchers for one sales user and one voucher type within the date range.
        // With no GROUP BY it yields a single row, and ifnull turns no matches into "0".
        String sql = " SELECT  cast(ifnull(sum(amt),0) as varchar) as mamt from vouchers where exp_view=? and sales_user!='' and vch_date BETWEEN ? and ?  and sales_user=? ";
        
        AppUtils.logDebug("getAchievedTotal sql:: " + sql);
        AppUtils.logDebug("getAchievedTotal exp_view:: " + expView);
        AppUtils.logDebug("getAchievedTotal from:: " + fromDate);
        AppUtils.logDebug("getAchievedTotal to:: " + toDate);
        AppUtils.logDebug("getAchievedTotal userName:: " + userName);

        // The binding order must match the placeholders: voucher type, from date, to date, then
        // user.
        Cursor cursor = db.rawQuery(sql, new String[]{expView, fromDate, toDate, userName});
        String result = null;
        
        if (cursor != null && cursor.getCount() > 0) {
            if (cursor.moveToFirst()) {
                do {
                    // Only the last row's value is kept, which for this single-row aggregate is
                    // the total.
                    result = cursor.getString(0);
                    // Amounts are returned without a leading minus, so "-250" becomes "250" and
                    // the totals add magnitudes.
                    if (result.startsWith("-")) {
                        result = result.replace("-", "");
                    }
                } while (cursor.moveToNext());
            }
        }
        if (cursor != null) {
            cursor.close();
        }
        // Null when the cursor is null or has no rows.
        return result;
    }

    // Load target rows from database
    private ArrayList<RecordItem> loadTargetRows(SQLiteDatabase db, String userName, String mode, String fromDate, String toDate) {
        // Returns one RecordItem per sales_user found in kr_target_module within the range. As a
        // side effect, it refills the four totals that updateSummary displays.
        ArrayList<RecordItem> result = new ArrayList<>();
        
        // Initialize totals
        totalTarget = new BigDecimal("0");
        totalCollectionTarget = new BigDecimal("0");
        totalArchivedSales = new BigDecimal("0");
        totalArchivedCollection = new BigDecimal("0");
        zeroAmount = new BigDecimal("0");

        // Build SQL query
        String sql = "SELECT sales_user,cast(ifnull(sum(target_amt),0) as varchar ) as target_amt," +
                "\n(SELECT cast(ifnull(sum(amt),0) as varchar) from vouchers where exp_view='Sales'" +
                " and sales_user!=''" +
                " and vch_date BETWEEN '" + fromDate + "' and '" + toDate + "' and sales_user!='' ";
        
        // In user mode, this filter and the two later ones each add one placeholder, which is why
        // three copies of userName are bound below.
        if (mode.equals("user")) {
            sql += " and sales_user = ? ";
        }
        
        sql += " ) as archieved_sales,cast(ifnull(sum(collection_amt),0) as varchar ) as collection_amt ," +
                "(SELECT cast(ifnull(sum(amt),0) as varchar ) from vouchers where exp_view='Receipt'" +
                " and sales_user!=''" +
                " and vch_date BETWEEN '" + fromDate + "' and '" + toDate + "' and sales_user!='' ";
        
        if (mode.equals("user")) {
            sql += " and sales_user = ? ";
        }
        
        sql += ") as archieved_collection from kr_target_module  where vch_date BETWEEN '" + fromDate + "' and '" + toDate + "'  ";
        
        if (mode.equals("user")) {
            sql += " and sales_user = ? ";
        }
        
        sql += " GROUP by sales_user ";

        // Execute query
        Cursor cursor;
        if (mode.equals("user")) {
            // The three bindings fill the three "sales_user = ?" placeholders, in the order sales
            // subquery, receipt subquery, outer query.
            cursor = db.rawQuery(sql, new String[]{userName, userName, userName});
        } else {
            cursor = db.rawQuery(sql, null);
        }

        AppUtils.logDebug("getListValues sql:: " + sql);
        AppUtils.logDebug("getListValues from:: " + fromDate);
        AppUtils.logDebug("getListValues to:: " + toDate);
        AppUtils.logDebug("getListValues userName:: " + userName);
        AppUtils.logDebug("getListValues cursor.getCount():: " + cursor.getCount());

        // Process results
        if (cursor != null && cursor.getCount() > 0) {
            if (cursor.moveToFirst()) {
                do {
                    // In user mode the subqueries are already filtered to the same user, so
                    // columns 2 and 4 hold that user's achieved amounts.
                    if (mode.equals("user")) {
                        String targetAmount = cursor.getString(1);
                        String archivedSales = cursor.getString(2);
                        String collectionAmount = cursor.getString(3);
                        String archivedCollection = cursor.getString(4);

                        // Remove negative signs
                        if (targetAmount.startsWith("-")) {
                            targetAmount = targetAmount.replace("-", "");
                        }
                        if (archivedSales.startsWith("-")) {
                            archivedSales = archivedSales.replace("-", "");
                        }
                        if (collectionAmount.startsWith("-")) {
                            collectionAmount = collectionAmount.replace("-", "");
                        }
                        if (archivedCollection.startsWith("-")) {
                            archivedCollection = archivedCollection.replace("-", "");
                        }

                        // Add to totals
                        totalTarget = totalTarget.add(zeroAmount);
                        totalTarget = totalTarget.add(new BigDecimal(targetAmount));
                        totalArchivedSales = totalArchivedSales.add(zeroAmount);
                        totalArchivedSales = totalArchivedSales.add(new BigDecimal(archivedSales));
                        totalCollectionTarget = totalCollectionTarget.add(zeroAmount);
                        totalCollectionTarget = totalCollectionTarget.add(new BigDecimal(collectionAmount));
                        totalArchivedCollection = totalArchivedCollection.add(zeroAmount);
                        totalArchivedCollection = totalArchivedCollection.add(new BigDecimal(archivedCollection));

                        // This is the field mapping TargetAdapter relies on: title is the user,
                        // subtitle the sales target, address the achieved sales, city the
                        // collection target and state the achieved collection.
                        RecordItem item = new RecordItem(
                                cursor.getString(0), targetAmount, archivedSales, collectionAmount, archivedCollection, null
                        );
                        result.add(item);
                    } else if (mode.equals("all")) {
                        String targetAmount = cursor.getString(1);
                        String archivedSales = queryAchievedTotal(db, cursor.getString(0), "Sales", fromDate, toDate);
                        String collectionAmount = cursor.getString(3);
                        String archivedCollection = queryAchievedTotal(db, cursor.getString(0), "Receipt", fromDate, toDate);

                        // Add to totals
                        totalTarget = totalTarget.add(zeroAmount);
                        totalTarget = totalTarget.add(new BigDecimal(targetAmount));
                        totalArchivedSales = totalArchivedSales.add(zeroAmount);
                        totalArchivedSales = totalArchivedSales.add(new BigDecimal(archivedSales));
                        totalCollectionTarget = totalCollectionTarget.add(zeroAmount);
                        totalCollectionTarget = totalCollectionTarget.add(new BigDecimal(collectionAmount));
                        totalArchivedCollection = totalArchivedCollection.add(zeroAmount);
                        totalArchivedCollection = totalArchivedCollection.add(new BigDecimal(archivedCollection));

                        RecordItem item = new RecordItem(
                                cursor.getString(0), targetAmount, archivedSales, collectionAmount, archivedCollection, null
                        );
                        result.add(item);
                    }
                } while (cursor.moveToNext());
            }
        }
        if (cursor != null) {
            cursor.close();
        }

        return result;
    }

    // Calculate success percentage
    private String successPercentage(String target, String achieved) {
        AppUtils.logDebug("getSuccessPercentage target:: " + target);
        AppUtils.logDebug("getSuccessPercentage archived:: " + achieved);

        String result = "0";
        if (!target.equals("0") && !achieved.equals("0")) {
            double targetDouble = Double.parseDouble(achieved) * 100 / Double.parseDouble(target);
            result = String.valueOf(targetDouble);
            if (AppUtils.containsDecimal(result)) {
                result = AppUtils.getFirstSlashPart(AppUtils.dotsToSlashes(result));
            }
        }

        AppUtils.logDebug("getSuccessPercentage archived:: " + achieved);
        return result;
    }

    // Calculate percentage
    private String percentageOf(String total, String part) {
        String result = "0";
        if (!total.equals("0") && !part.equals("0")) {
            double percentage = Double.parseDouble(part) * 100 / Double.parseDouble(total);
            result = String.valueOf(percentage);
            if (AppUtils.containsDecimal(result)) {
                result = AppUtils.getFirstSlashPart(AppUtils.dotsToSlashes(result));
            }
        }
        return result;
    }

    // Initialize views
    private void initViews() {
        // context is set first because the database helpers and the layout manager below need it.
        context = this;
        // A provisional today-only range, which setDefaultDateRange replaces unless it fails.
        startDate = AppUtils.getTodayIsoDate();
        endDate = AppUtils.getTodayIsoDate();
        
        boldTypeface = Typeface.createFromAsset(getAssets(), "Quicksand Bold-use.otf");
        fontTypeface = Typeface.createFromAsset(getAssets(), "fontastique.ttf");
        
        archivedDateText = findViewById(R.id.txt_archived_date_denoter);
        salesHikeIcon = findViewById(R.id.img_tv_sales_hike_denoter);
        bounceAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.bounce_up);
        
        targetSalesText = findViewById(R.id.txt_header_target_sales);
        targetCollectionText = findViewById(R.id.txt_header_target_collection);
        achievedSalesText = findViewById(R.id.txt_ta_targetachivedsales);
        achievedCollectionText = findViewById(R.id.txt_ta_targetachivedcollection);
        pendingSalesText = findViewById(R.id.txt_ta_pedning_sales_amount);
        pendingCollectionText = findViewById(R.id.txt_ta_pedningcollectionamount);
        
        headingText = findViewById(R.id.txt_ta_heading);
        headingText.setTypeface(fontTypeface);
        
        salesArc = findViewById(R.id.arc_progress_sales_target_and_archive);
        collectionArc = findViewById(R.id.arc_progress_collection_target_and_archive);
        currencySymbol = getResources().getString(R.string.currency_example);
        
        targetRows = new ArrayList<>();
        databaseHelper = ValdeLixDatabaseHelper.getInstance(context);
        // readDb must be open before the settingsStore calls below use it.
        readDb = databaseHelper.getReadableDatabase();
        
        recyclerView = findViewById(R.id.rcv_target_list_values);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        
        settingsStore = new CompanyDatabaseHelper(context);
        settingsStore.getGuidValue(readDb);
        settingsStore.getActiveCid(readDb);
        // Names the company database that DbHelper.create opens next.
        companyCode = settingsStore.getActiveCompanyDb(readDb);
        
        companyDbHelper = DbHelper.create(context, companyCode);
        companyDb = companyDbHelper.getReadableDatabase();
        userName = settingsStore.getUserName(readDb);
    }

    // Adapter class
    class TargetAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        Context context;
        /**
         * The same list object as targetRows, so clearing targetRows in onPreExecute empties the
         * adapter too.
         */
        ArrayList<RecordItem> rows;
        int createdCount = 0;

        public TargetAdapter(Context context, ArrayList<RecordItem> rows) {
            this.context = context;
            this.rows = rows;
        }

        @Override
        public int getItemCount() {
            return rows.size();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            RecordItem item = rows.get(position);
            
            // onCreateViewHolder creates only ArchivedRowHolder, so this check holds for every
            // row.
            if (holder instanceof TargetAdapter.ArchivedRowHolder) {
                TargetAdapter.ArchivedRowHolder archivedHolder = (TargetAdapter.ArchivedRowHolder) holder;
                
                archivedHolder.nameText.setText(item.getTitle());
                archivedHolder.nameText.setTypeface(boldTypeface);
                archivedHolder.salesTargetText.setText(formatCurrency(item.getSubtitle()));
                archivedHolder.salesArchivedText.setText(formatCurrency(item.getAddress()));
                archivedHolder.salesPercentText.setText(percentageOf(item.getSubtitle(), item.getAddress()) + " %");
                archivedHolder.collectionTargetText.setText(formatCurrency(item.getCity()));
                archivedHolder.collectionArchivedText.setText(formatCurrency(item.getState()));
                archivedHolder.collectionPercentText.setText(percentageOf(item.getCity(), item.getState()) + " %");
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            createdCount++;
            View view = LayoutInflater.from(context).inflate(R.layout.target_archived, parent, false);
            TargetAdapter.ArchivedRowHolder holder = new TargetAdapter.ArchivedRowHolder(view);
            return holder;
        }

        class ArchivedRowHolder extends RecyclerView.ViewHolder {
            TextView nameText;
            TextView salesTargetText;
            TextView salesArchivedText;
            TextView collectionTargetText;
            TextView collectionArchivedText;
            TextView salesPercentText;
            TextView collectionPercentText;

            public ArchivedRowHolder(View itemView) {
                super(itemView);
                nameText = itemView.findViewById(R.id.txt_cus_name_target_report);
                salesTargetText = itemView.findViewById(R.id.txt_ta_sales_target);
                salesArchivedText = itemView.findViewById(R.id.txt_ta_sales_target_archived);
                collectionTargetText = itemView.findViewById(R.id.txt_ta_collection_target);
                collectionArchivedText = itemView.findViewById(R.id.txt_ta_collection_target_archived);
                salesPercentText = itemView.findViewById(R.id.txt_ta_sales_target_archived_percentage);
                collectionPercentText = itemView.findViewById(R.id.txt_ta_collection_target_archived_percentage);
            }
        }
    }

    // Async task to load data
    class LoadValuesTask extends AsyncTask<String, Void, TargetAdapter> {
        @Override
        protected TargetAdapter doInBackground(String... strings) {
            // selectedUser is null in all mode, which is fine because that query binds no
            // parameters.
            targetRows = loadTargetRows(companyDb, selectedUser, mode, startDate, endDate);
            adapter = new TargetAdapter(context, targetRows);
            return adapter;
        }

        @Override
        protected void onPostExecute(TargetAdapter adapter) {
            // The summary is refreshed even when no rows come back, and then shows zero totals.
            updateSummary();
            if (adapter != null && adapter.getItemCount() > 0) {
                // Uses the adapter field, which is the same object doInBackground returned.
                recyclerView.setAdapter(TargetView.this.adapter);
            } else {
                AppUtils.showToast(context, "No data found !!!");
            }
        }

        @Override
        protected void onPreExecute() {
            // Clears the visible rows before the new query, so stale data is not shown during the
            // load. Because the adapter shares this list, notifyDataSetChanged shows it empty.
            if (targetRows != null && targetRows.size() > 0) {
                if (adapter != null && adapter.getItemCount() > 0) {
                    targetRows.clear();
                    adapter.notifyDataSetChanged();
                }
            }
        }
    }

    // Format pending message
    private String pendingMessage(String amount) {
        // Builds the three-line text shown for each pending amount.
        return "Need\n " + formatCurrency(amount) + "\n to achieve your target";
    }

    // Normalize amount
    private String normalizeAmount(String amount) {
        // Turns a missing or empty amount into "0", so the zero check in successPercentage
        // applies. Decimal amounts are passed through the AppUtils helpers.
        if (amount == null || amount.equals("0") || amount.equals("")) {
            amount = "0";
        } else if (AppUtils.containsDecimal(amount)) {
            amount = AppUtils.getFirstSlashPart(AppUtils.dotsToSlashes(amount));
        }
        return amount;
    }

    // Update summary display
    private void updateSummary() {
        // Reads the totals filled by loadTargetRows, which is why it is called only from
        // onPostExecute.
        try {
            // startDate and endDate are converted back to label form for the range header.
            String fromDate = displayDateFormat.format(sqlDateFormat.parse(startDate));
            String toDate = displayDateFormat.format(sqlDateFormat.parse(endDate));
            archivedDateText.setText(fromDate + " - " + toDate);
            
            pendingSalesAmount = new BigDecimal("0");
            pendingCollectionAmount = new BigDecimal("0");
            
            String formattedTarget = formatCurrency(totalTarget.toString());
            String formattedCollectionTarget = formatCurrency(totalCollectionTarget.toString());
            String formattedArchivedSales = formatCurrency(totalArchivedSales.toString());
            String formattedArchivedCollection = formatCurrency(totalArchivedCollection.toString());
            
            String salesTarget = normalizeAmount(totalTarget.toString());
            String salesAchieved = normalizeAmount(totalArchivedSales.toString());
            String collectionTarget = normalizeAmount(totalCollectionTarget.toString());
            String collectionAchieved = normalizeAmount(totalArchivedCollection.toString());

            // Calculate pending amounts
            pendingSalesAmount = totalTarget.subtract(totalArchivedSales);
            pendingCollectionAmount = totalCollectionTarget.subtract(totalArchivedCollection);

            // Set text values
            targetSalesText.setText(formattedTarget);
            targetCollectionText.setText(formattedCollectionTarget);
            achievedSalesText.setText(formattedArchivedSales);
            achievedCollectionText.setText(formattedArchivedCollection);

            AppUtils.logDebug("_mST:: " + salesTarget);
            AppUtils.logDebug("_mSA:: " + salesAchieved);
            AppUtils.logDebug("_mCT:: " + collectionTarget);
            AppUtils.logDebug("_mCA:: " + collectionAchieved);
            AppUtils.logDebug("getSuccessPercentage SP:: " + Integer.parseInt(successPercentage(salesTarget, salesAchieved)));

            // Update arcs
            salesArc.setProgress(Integer.parseInt(successPercentage(salesTarget, salesAchieved)));
            collectionArc.setProgress(Integer.parseInt(successPercentage(collectionTarget, collectionAchieved)));

            // Update pending text
            pendingSalesText.setText(pendingMessage(pendingSalesAmount.toString()));
            pendingCollectionText.setText(pendingMessage(pendingCollectionAmount.toString()));
            pendingCollectionText.setTypeface(boldTypeface);
            pendingSalesText.setTypeface(boldTypeface);

            salesHikeIcon.startAnimation(bounceAnimation);
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    // Format currency
    private String formatCurrency(String amount) {
        // Prefixes the currency symbol and a space. A null, empty or "0" amount gives the symbol
        // followed by " 0". Otherwise decimals go through the AppUtils helpers and
        // formatIntegerAmount, and a null result from it also becomes "0".
        AppUtils.logDebug("ENTER:: " + amount);
        
        String result;
        String zero = "0";
        
        if (amount == null || amount.equals("0") || amount.equals("")) {
            amount = "0";
            result = currencySymbol + " " + amount;
        } else {
            if (AppUtils.containsDecimal(amount)) {
                amount = AppUtils.getFirstSlashPart(AppUtils.dotsToSlashes(amount));
            }
            
            String formattedAmount = AppUtils.formatIntegerAmount(amount);
            
            if (formattedAmount == null) {
                formattedAmount = zero;
            }
            
            result = currencySymbol + " " + formattedAmount;
        }
        
        AppUtils.logDebug("Exit:: " + result);
        return result;
    }

    // Set default date range
    private void setDefaultDateRange() {
        try {
            // Setting the calendar to day 1 gives the first of the current month as the range
            // start.
            Calendar calendar = Calendar.getInstance();
            Date date = new Date();
            calendar.setTime(date);
            calendar.set(Calendar.DATE, 1);
            String firstDayOfMonth = displayDateFormat.format(calendar.getTime());
            String today = displayDateFormat.format(date);
            archivedDateText.setText(firstDayOfMonth + " - " + today);
            
            // The header text is split back on " - " and parsed, so startDate and endDate match
            // exactly what is displayed.
            String[] dateRange = archivedDateText.getText().toString().split(" - ");
            String fromDate = dateRange[0];
            String toDate = dateRange[1];
            startDate = sqlDateFormat.format(displayDateFormat.parse(fromDate));
            endDate = sqlDateFormat.format(displayDateFormat.parse(toDate));
        } catch (Exception e) {
            // Ignore error
        }
    }

    // Show date picker dialog
    public void showDatePicker() {
        // The labels start empty for each dialog, which the tab and confirm listeners treat as
        // nothing picked.
        fromDateLabel = "";
        toDateLabel = "";
        
        View dialogView = getLayoutInflater().inflate(R.layout.m_parent_datepicker, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setView(dialogView);
        
        // Each dialog gets its own pair of formatters, handed to the listeners through
        // DateRangeDialogListener.
        SimpleDateFormat sqlFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        SimpleDateFormat displayFormat = new SimpleDateFormat("dd MMM yyyy", Locale.getDefault());
        
        LinearLayout allDatesContainer = dialogView.findViewById(R.id.llo_date_all_container);
        LinearLayout dateContainer = dialogView.findViewById(R.id.llo_date_container);
        TextView fromDateText = dialogView.findViewById(R.id.txt_assign_date);
        TextView toDateText = dialogView.findViewById(R.id.txt_assign_date1);
        Button fromTabButton = dialogView.findViewById(R.id.btn_alt_from);
        Button toTabButton = dialogView.findViewById(R.id.btn_alt_to);
        FloatingActionButton confirmButton = dialogView.findViewById(R.id.btn_all_okay);
        DatePicker fromDatePicker = dialogView.findViewById(R.id.date_Picker_from);
        DatePicker toDatePicker = dialogView.findViewById(R.id.date_picker_to);
        ConstraintLayout fromDateLayout = dialogView.findViewById(R.id.date_from);
        ConstraintLayout toDateLayout = dialogView.findViewById(R.id.date_to);
        
        // The dialog opens on the from tab, and ToTabClickListener switches only once a from date
        // exists.
        fromDateLayout.setVisibility(View.VISIBLE);
        toDateLayout.setVisibility(View.GONE);
        
        AlertDialog dialog = builder.create();
        DateRangeDialogListener listener = new DateRangeDialogListener(
                this, fromDatePicker, displayFormat, sqlFormat, allDatesContainer, dateContainer,
                fromDateText, toDatePicker, toDateText, confirmButton, dialog,
                fromTabButton, toTabButton, fromDateLayout, toDateLayout
        );
        
        // DateRangeDialogListener attaches the picker and button listeners in onShow.
        dialog.setOnShowListener(listener);
        // Touches outside do not dismiss the dialog, and ConfirmRangeClickListener cancels it only
        // after a usable range.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }
}
