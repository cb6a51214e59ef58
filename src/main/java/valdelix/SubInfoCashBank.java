/*
 * Shows the ledgers of one cash or bank group for a date range, each with a closing balance
 * computed from the active company's SQLite database. onCreate reads the group, total, range and
 * currency from the Intent and turns the range into ISO start and end dates. It then starts
 * BankLoadTask, which loads the ledgers on a background thread while an image pulses on screen. A
 * year picker dialog can start the task again. Balances come from three layers of calls:
 * getClosingBalance builds on getOpeningBalance, which builds on getLedgerOpeningBalance and the
 * year read from the last_sync table.
 */
package valdelix;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Bundle;
import android.transition.TransitionManager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.LinearSnapHelper;

import com.valdelix.R;

import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import valdelix.adapters.CashBankRangeAdapter;
import valdelix.adapters.YearAdapter;
import valdelix.data.CompanyDatabaseHelper;
import valdelix.data.DbHelper;
import valdelix.data.SubCategoryDb;


public class SubInfoCashBank extends AppCompatActivity implements View.OnClickListener {


    ValdeLixDatabaseHelper dbHelper;
    Toolbar toolbar;
    TextView titleView, totalAmountView;
    TextView descriptionView, dateRangeView, selectedDateView, selectedYearView;
    Intent intent;
    Date selectedDate;
    RecyclerView recyclerList;
    CashBankRangeAdapter ledgerAdapter;
    ConstraintLayout totalContainer, noDataLayout;
    public String activityType, totalAmount, dateRange, financialYear;
    public String currencyValue = null;
    /**
     * Tracks whether the date range caption under the total is shown; onClick flips it on each tap
     * of the total container.
     */
    boolean containerExpanded = false;
    SimpleDateFormat displayFormat, parseFormat, isoFormat;
    public String selectedRange;
    ArrayList<ReminderRow> ledgerItems;
    ArrayList<String> ledgerNames;
    AlertDialog dateDialog;
    /**
     * Position of the selected year in the picker grid. With the formula in initDateRange, 100
     * stands for the current year.
     */
    int selectedIndex = 0;
    View dialogView;
    ImageView bounceImage;
    LinearLayout resultContainer, tryAgainLayout;
    /**
     * db is the app database that holds last_sync. readableDb is the company database that holds
     * the ledger and voucher tables, and every balance query runs against it.
     */
    SQLiteDatabase db, readableDb;
    DbHelper dbManager;
    CompanyDatabaseHelper syncReader;
    String[] dateRangeParts;
    /**
     * ISO yyyy-MM-dd bounds parsed from the Intent range in onCreate. BankLoadTask reads these
     * fields directly. They stay null if parsing fails.
     */
    String startDate = null, endDate = null;


    private void setupRecyclerView() {

        // Rows are laid out in a single vertical list.
        recyclerList.setHasFixedSize(true);
        recyclerList.setLayoutManager(new LinearLayoutManager(this));
    }


    private void startLoadTask(String _sub_category_id, String from_date, String to_date) {

        // The group id is passed third because doInBackground reads it as strings[2]; the two date
        // arguments are not read there.
        new BankLoadTask().execute(from_date, to_date, _sub_category_id);
    }

    /**
     * Finds the start year of the passed range to set the picker position, then starts the first
     * load. A ParseException is logged, and in that case no load is started.
     */
    private void initDateRange(String range, String activityType) {

        String[] parts = range.split("-");

        SimpleDateFormat parseFormat = new SimpleDateFormat
                ("dd MMM yyyy", Locale.getDefault());

        SimpleDateFormat yearFormat = new SimpleDateFormat
                ("yyyy", Locale.getDefault());

        Calendar calendar = Calendar.getInstance();

        try {

            // Characters 1 to 11 of each part are parsed as dd MMM yyyy and reduced to the
            // four-digit year.
            int currentYear = Integer.parseInt(yearFormat.format(parseFormat.parse(parts[0].substring(1, 12))));

            // Counts back from 100 by the years between now and the range start. For example, a
            // range starting two years before the current year gives index 98.
            selectedIndex = 100 - (calendar.get(Calendar.YEAR) - currentYear);

            startLoadTask(activityType, yearFormat.format(parseFormat.parse(parts[0].substring(1, 12))),
                    yearFormat.format(parseFormat.parse(parts[1].substring(1, 12))));

        } catch (ParseException e) {

            e.printStackTrace();
            AppUtils.logDebug("Function could not format the date cause " + e.getMessage());
        }
    }


    /**
     * This function query the last book beginning from date (year only) to get financial year.
     *
     * @return string
     */
    private String getFinancialYear() {

        // Reads from the app database, not the company database, because last_sync lives there.
        String year = queryFinancialYear(db);

        return year;
    }

    // Load Ledgers for This Period
    private ArrayList<ReminderRow> loadLedgers(String from_date, String to_date, String amt) {

        // Builds one row per ledger in the group given as the first argument. The other two
        // arguments go unchanged to getClosingBalance as the start and end of the period.
        ArrayList<ReminderRow> ledgerList = new ArrayList<>();

        // The first argument is bound as the primary_group value, so the caller must pass the
        // group id here and not a date.
        Cursor query = readableDb.rawQuery("SELECT master_id,cus_name FROM ledger where primary_group=? ", new String[]{from_date});

        if (query.getCount() > 0) {

            if (query.moveToFirst()) {

                do {

                    // Each ledger runs its own balance queries, so the work grows with the number
                    // of ledgers; this is why the method is only called from the background task.
                    ledgerList.add(new ReminderRow(query.getString(0),
                            getClosingBalance(query.getString(0), to_date, amt), query.getString(1)));

                } while (query.moveToNext());
            }
        }

        if (query != null) query.close();

        return ledgerList;
    }


    /**
     * Returns the 1st of April that starts the financial year of the given date.
     */
    private String getYearStartDate(String fromDate) {

        // Takes the year as an integer from the text before the first dash, and the month by
        // parsing the whole string as yyyy-MM-dd. A ParseException leaves the result as an empty
        // string.
        String[] splitDate = fromDate.split("-");

        String systemDate = "";

        try {

            int form = Integer.parseInt(splitDate[0]);

            Date data = isoFormat.parse(fromDate);

            SimpleDateFormat month = new SimpleDateFormat("MM", Locale.getDefault());

            // Months 01 and 02 go back one year, and month 03 onward keeps the same year. For
            // example, a date in February gives April 1 of the previous year. The callers always
            // pass an April 1 date, which returns that same date.
            if (Integer.parseInt(month.format(data)) < 3) {

                systemDate = --form + "-04-01";

            } else {

                systemDate = form + "-04-01";
            }

        } catch (ParseException e) {

            AppUtils.logDebug("unable to parse date causing : " + e.getMessage());
        }

        return systemDate;
    }

    //Date Picker Dialog
    private void showDatePicker() {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        // A new view is inflated on every call, so the decoration and listeners added in onShow
        // are attached once per dialog.
        dialogView = LayoutInflater.from(SubInfoCashBank.this).inflate(R.layout.custom_dialog_picker, null);

        builder.setView(dialogView);

        final RecyclerView yearList = dialogView.findViewById(R.id.custom_date_dialog_list);

        yearList.setHasFixedSize(true);

        yearList.setLayoutManager(new GridLayoutManager(this, 3));

        ConstraintLayout datePicker = dialogView.findViewById(R.id.layout_date_pick_container);

        // The two caption views are stored in fields because animateDateChange updates them. That
        // method therefore needs this dialog to have been built first.
        selectedDateView = dialogView.findViewById(R.id.selected_date_caption);

        selectedYearView = dialogView.findViewById(R.id.txt_selected_year);

        final ImageView cancel = dialogView.findViewById(R.id.img_cancel_alert);

        final ImageView okay = dialogView.findViewById(R.id.img_okay_alert);

        final TextView todayView = dialogView.findViewById(R.id.txt_today);

        resultContainer = dialogView.findViewById(R.id.lLayout_result_container);

        resultContainer.setVisibility(View.GONE);

        selectedDateView.setVisibility(View.INVISIBLE);

        selectedYearView.setVisibility(View.INVISIBLE);

        dateDialog = builder.create();

        dateDialog.setOnShowListener(new DialogInterface.OnShowListener() {

            @Override
            public void onShow(DialogInterface dialog) {

                // The adapter receives the dialog and the current index, so the grid opens on the
                // last chosen year.
                YearAdapter yearAdapter = new YearAdapter(SubInfoCashBank.this, ledgerNames, selectedIndex, dateDialog);

                yearList.setAdapter(yearAdapter);

                todayView.setText(displayFormat.format(selectedDate));

                // Adds 15 pixels of spacing on every side of each year cell.
                yearList.addItemDecoration(new RecyclerView.ItemDecoration() {
                    @Override
                    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                        outRect.top = 15;
                        outRect.right = 15;
                        outRect.left = 15;
                        outRect.bottom = 15;
                    }
                });

                GridLayoutManager manager = (GridLayoutManager) yearList.getLayoutManager();

                // Scrolls the grid so the selected year is in view; the snap helper then settles
                // scrolling on whole items.
                manager.scrollToPosition(selectedIndex);

                LinearSnapHelper itemSnapHelper = new LinearSnapHelper();

                itemSnapHelper.attachToRecyclerView(yearList);

                cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        dateDialog.cancel();
                    }
                });


                okay.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dateDialog.cancel();

                        if (selectedRange == null) return;

                        // selectedRange is set by animateDateChange; without it OK only closes the
                        // dialog. Spaces are removed, it is split on "-", and the first two
                        // parts are taken.
                        String[] dateParts = selectedRange.replace(" ", "").split("-");

                        startLoadTask(activityType, dateParts[0], dateParts[1]);

                    }
                });

            }
        });

        dateDialog.setCanceledOnTouchOutside(true);

        dateDialog.show();
    }

    private void initViews() {


        // The app database must be opened first, because the active company database is chosen
        // from a value read through it.
        dbHelper = ValdeLixDatabaseHelper.getInstance(this);

        db = dbHelper.getReadableDatabase();

        syncReader = new CompanyDatabaseHelper(this);

        dbManager = DbHelper.create(this, syncReader.getActiveCompanyDb(db));

        readableDb = dbManager.getReadableDatabase();

        // parseFormat reads the display form of the Intent range and isoFormat writes the
        // yyyy-MM-dd form that the SQL compares as text.
        parseFormat = new SimpleDateFormat("dd MMM yyyy", Locale.getDefault());

        isoFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());

        toolbar = findViewById(R.id.toolbar);

        titleView = findViewById(R.id.txt_cash_si_title);

        totalContainer = findViewById(R.id.conLayout_total_amt_container);

        dateRangeView = findViewById(R.id.txt_cb_date_range);

        descriptionView = findViewById(R.id.txt_sub_info_description);

        totalAmountView = findViewById(R.id.txt_cash_si_total_amt);

        noDataLayout = findViewById(R.id.layout_no_data_denote);

        recyclerList = findViewById(R.id.rList_si_cb);

        bounceImage = findViewById(R.id.img_bounce_me);

        tryAgainLayout = findViewById(R.id.lLayout_try_again);

        Calendar.getInstance();

        ledgerNames = new ArrayList<>();

        intent = getIntent();

        // The current moment, shown as today's date in the picker header.
        selectedDate = new Date();

        displayFormat = new SimpleDateFormat("dd MMM yyyy", Locale.getDefault());

        new SubCategoryDb(this);


    }


    /**
     * This Function query last sync books_from date to get the financial year
     *
     * @return String
     */
    public String queryFinancialYear(SQLiteDatabase db) {

        Cursor queryCursor;

        // The result goes into the shared static AppConstants.baseUrl as well as being returned,
        // so other code reading that field sees the year read most recently. It is cleared first,
        // so it stays null when the database is closed or locked by this thread.
        AppConstants.baseUrl = null;


        if (!db.isDbLockedByCurrentThread() && db.isOpen()) {

            // Every row is visited, so when last_sync holds several rows the last one decides the
            // year.
            queryCursor = db.query("last_sync", new String[]{"books_from"}, null, null, null, null, null);

            if (queryCursor.getCount() > 0) {

                if (queryCursor.moveToFirst()) {

                    do {
                        // A value holding a dash keeps only the text before the first dash, which
                        // gives the year of a yyyy-MM-dd value.
                        if (queryCursor.getString(0).contains("-")) {

                            String[] books = queryCursor.getString(0).split("-");

                            AppConstants.baseUrl = books[0];
                        } else {

                            AppConstants.baseUrl = queryCursor.getString(0);
                        }

                    } while (queryCursor.moveToNext());
                }

            } else {

                // An empty last_sync table falls back to a fixed default year.
                AppConstants.baseUrl = "2017";
            }

            queryCursor.close();
        }

        return AppConstants.baseUrl;
    }


    public BigDecimal getClosingBalance(String master_id, String mAmount, String tAmount) {

        // The closing balance is the opening balance at the start date plus the sum of ledger
        // amounts from the start date to the end date, both dates included.
        BigDecimal defaultVAl = new BigDecimal("0");

        BigDecimal opening_bal = new BigDecimal(String.valueOf(getOpeningBalance(master_id, mAmount)));

        String financial_Year = getFinancialYear();

        String[] x = mAmount.split("-");

        String year = x[0];


        // Dates are compared as text, which orders yyyy-MM-dd values correctly. Only vouchers
        // whose parent type is in the configured list and that are not cancelled are counted. The
        // date strings are inlined into the SQL, while master_id is bound.
        String sql = "SELECT cast(sum(sl.l_amt) as varchar ) as sum FROM vouchers AS s INNER JOIN voucher_ledger AS sl ON s.id = sl.vch_id\n" +
                "         AND sl.master_id  = s.master_id  AND sl.guid  = s.guid  INNER JOIN ledger  AS ag ON sl.l_name  = ag.cus_name  AND sl. guid = ag.guid\n" +
                "         WHERE  (" + buildYearFilter("s") + ") AND s.vch_date BETWEEN '" + mAmount + "' AND '" + tAmount + "'  AND s.is_cancelled ='0'";

        sql += " AND ag.master_id = ? ";

        AppUtils.logDebug("getCBClosingBalance: " + sql + " master_id: " + master_id);

        Cursor query = readableDb.rawQuery(sql, new String[]{master_id});

        // SUM returns one row even when nothing matches, so this branch normally runs, and the
        // zero default is reached only if the cursor is empty.
        if (query.getCount() > 0 && query.moveToFirst()) {

            String stringValue = String.valueOf(defaultVAl.add(opening_bal));

            BigDecimal closingBalanceVal = new BigDecimal(stringValue);

            // A NULL sum, meaning no vouchers, keeps the opening balance. For example, opening 500
            // plus a voucher sum of -200 gives 300.
            BigDecimal closingBalance = query.getString(0) != null ? closingBalanceVal.add(new BigDecimal(query.getString(0))) : closingBalanceVal.add(defaultVAl);

            query.close();

            return closingBalance;
        }

        query.close();

        return defaultVAl;

    }

    public BigDecimal getOpeningBalance(String master_Id, String vch_date) {


        String sql;

        BigDecimal balanceDefault = new BigDecimal("0");

        // The financial year from last_sync marks the date at which the ledger's stored opening
        // balance applies.
        String financial_year = getFinancialYear();

        String[] x = vch_date.split("-");

        String year = x[0];


        try {

            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());


            // The year start is April 1 of that financial year.
            Date compared_year_start_date = simpleDateFormat.parse(financial_year + "-04-01");

            Date present_year_start_date = simpleDateFormat.parse(vch_date);


            // A date on or after the year start rolls the stored balance forward. An earlier date
            // rolls it back.
            int compare_value = present_year_start_date.compareTo(compared_year_start_date);


            if (compare_value >= 0) {

                BigDecimal bal = new BigDecimal(String.valueOf(getLedgerOpeningBalance(master_Id)));

                // getYearStartDate returns this same April 1 for an April input, so the voucher
                // window starts at the financial year start.
                String prev_year_start = getYearStartDate(financial_year + "-04-01");

                sql = "SELECT cast(sum(sl.l_amt) as varchar ) as sumt FROM vouchers AS s INNER JOIN voucher_ledger AS sl ON s.id = sl.vch_id\n" +

                        "         AND sl.master_id  = s.master_id  AND sl.guid  = s.guid INNER JOIN ledger  AS ag ON sl.l_name  = ag.cus_name  AND sl.guid = ag.guid\n" +

                        "         WHERE   (" + buildYearFilter("s") + ") AND  ( s.vch_date between '" + prev_year_start + "' and  '" + vch_date + "' ) and s.vch_date < '" + vch_date + "'  AND s.is_cancelled ='0' ";


                sql += " AND ag.master_id = ?  ";

                AppUtils.logDebug("getCBOpeningBalance:: " + sql + ": master_id" + master_Id);

                Cursor query = readableDb.rawQuery(sql, new String[]{master_Id});

                if (query.getCount() > 0 && query.moveToFirst()) {

                    String stringValue = String.valueOf(balanceDefault.add(bal));

                    AppUtils.logDebug("getCBOpeningBalance before value - opening value: " + stringValue);
                    AppUtils.logDebug("getCBOpeningBalance cursor  value: " + String.valueOf(query.getString(0)));


                    // The sum is done in BigDecimal and turned back into a string. For
                    // example, opening "1000" and voucher sum "250.5" give "1250.5". A NULL sum
                    // (no vouchers) keeps the opening value.
                    String bal_value = (query.getString(0) != null ? String.valueOf(new BigDecimal(stringValue).add(new BigDecimal(query.getString(0)))) : stringValue);

                    BigDecimal OpeningBalVal = new BigDecimal(bal_value);

                    AppUtils.logDebug("Opening bal: " + OpeningBalVal + " for m.id: " + master_Id);

                    query.close();

                    return OpeningBalVal;

                }

                query.close();

            } else {

                BigDecimal bal = new BigDecimal(String.valueOf(getLedgerOpeningBalance(master_Id)));

                String prev_year_start = getYearStartDate(financial_year + "-04-01");


                // The window ends the day before the year start, so a year start of April 1 gives
                // March 31 of the previous year.
                Calendar c = Calendar.getInstance();

                c.setTime(compared_year_start_date);

                c.add(Calendar.DATE, -1);

                String current_B_To = simpleDateFormat.format(c.getTime());

                AppUtils.logDebug("Current B From : " + simpleDateFormat.format(c.getTime()));

                sql = "SELECT cast(sum(sl.l_amt) as varchar) as sumt FROM vouchers AS s INNER JOIN voucher_ledger AS sl ON s.id = sl.vch_id\n" +

                        "         AND sl.master_id  = s.master_id  AND sl.guid  = s.guid INNER JOIN ledger  AS ag ON sl.l_name  = ag.cus_name  AND sl.guid = ag.guid\n" +

                        "         WHERE   (" + buildYearFilter("s") + ") AND  ( s.vch_date between '" + vch_date + "' and  '" + current_B_To + "' ) AND s.is_cancelled ='0' ";


                sql += " AND ag.master_id = ?  ";

                AppUtils.logDebug("getCBOpeningBalance: " + sql + ": master_id:" + master_Id);

                AppUtils.logDebug("year: " + prev_year_start);

                Cursor query = readableDb.rawQuery(sql, new String[]{master_Id});

                if (query.getCount() > 0 && query.moveToFirst()) {

                    String stringValue = String.valueOf(balanceDefault.add(bal));

                    AppUtils.logDebug("getCBOpeningBalance before value//opening value: " + stringValue);
                    AppUtils.logDebug("getCBOpeningBalance cursor  value: " + String.valueOf(query.getString(0)));


                    // Subtracting moves the balance back before those vouchers. For example, a
                    // stored 1000 with 300 in the window gives 700.
                    String bal_value = (query.getString(0) != null ? String.valueOf(new BigDecimal(stringValue).subtract(new BigDecimal(query.getString(0)))) : stringValue);

                    BigDecimal OpeningBalVal = new BigDecimal(bal_value);

                    AppUtils.logDebug("Opening bal: " + OpeningBalVal + " for m.id: " + master_Id);

                    query.close();

                    return OpeningBalVal;

                }

                query.close();

            }

        } catch (ParseException e) {

            AppUtils.logDebug("Could not parse the date causing " + e.getMessage());
        }


        // Zero is returned when a date cannot be parsed or the cursor yields no row.
        return balanceDefault;

    }


    public BigDecimal getLedgerOpeningBalance(String m_id) {

        // Sums opening_balance over every ledger row with this master_id, so duplicate rows add
        // together.
        String sql = "SELECT cast( sum(opening_balance) as varchar ) as sum FROM ledger WHERE   ";

        sql += " master_id = ? ";

        AppUtils.logDebug("sql:: " + sql + ": master_id" + m_id);

        Cursor query = readableDb.rawQuery(sql, new String[]{m_id});

        if (query.getCount() > 0) {

            if (query.moveToFirst()) {

                // A NULL sum, meaning no matching rows, becomes zero.
                BigDecimal bal_value = new BigDecimal((query.getString(0) != null ? String.valueOf(query.getString(0)) : "0"));

                AppUtils.logDebug("OPENING BAL:" + bal_value);

                query.close();

                return bal_value;

            }
        }

        query.close();

        // Null is reached only when the cursor has no first row.
        return null;

    }

    public String buildYearFilter(String st) {

        // Produces an OR chain of vouc_parent tests on the given table alias. For example, alias s
        // with Payment and Receipt gives s.vouc_parent = 'Payment'  OR s.vouc_parent = 'Receipt'.
        // An empty list gives an empty string, so callers wrapping it in parentheses need at least
        // one name.
        List<String> usableVouchers = new ArrayList<>();

        usableVouchers = AppUtils.getVoucherTypeNames();

        String sql = "";

        for (int i = 0; i < usableVouchers.size(); i++) {
            // single quotes are doubled so a voucher name cannot break out of the SQL literal
            sql += (st + ".vouc_parent = '" + String.valueOf(usableVouchers.get(i)).replace("'", "''") + "' ");
            // OR is added only between terms, never after the last one.
            if (i + 1 < usableVouchers.size()) sql += " OR ";
        }

        return sql;

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        // Tapping the total container shows or hides the full date range with a layout transition.
        // Tapping the try-again layout reopens the year picker.
        if (v.equals(totalContainer)) {
            if (containerExpanded) {

                dateRangeView.setVisibility(View.GONE);
                TransitionManager.beginDelayedTransition(totalContainer);
                containerExpanded = false;
            } else {
                if (!containerExpanded) {
                    TransitionManager.beginDelayedTransition(totalContainer);

                    dateRangeView.setVisibility(View.VISIBLE);
                    containerExpanded = true;
                }
            }
        } else if (v.equals(tryAgainLayout)) {

            showDatePicker();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The screen is fixed to portrait before the layout is inflated.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        this.setContentView(R.layout.activity_cash_bank_sub_info);
        // Must run before setSupportActionBar, because the toolbar field is assigned there.
        initViews();
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowTitleEnabled(false);

        }

        noDataLayout.setVisibility(View.GONE);

        totalContainer.setVisibility(View.GONE);

        SharedPreferences currencySharedPrefs = getSharedPreferences(getResources()
                .getString(R.string.ledger_share), Context.MODE_PRIVATE);

        // The preference stored under the ledger_share key decides how the total is shown. Values
        // "0" and "1" both print it. Any other value leaves the total text untouched.
        String ledgerView = currencySharedPrefs.getString(getResources()
                .getString(R.string.ledger_share), "0");

        if (intent != null) {

            activityType = intent.getStringExtra("type");

            totalAmount = intent.getStringExtra("amt");

            dateRange = intent.getStringExtra("range");

            financialYear = intent.getStringExtra("year");

            currencyValue = intent.getStringExtra("currency_value");


            AppUtils.logDebug("_activity_tag" + activityType);
            AppUtils.logDebug("_total_amt" + totalAmount);
            AppUtils.logDebug("_date_range" + dateRange);
            AppUtils.logDebug("_finYear" + financialYear);

            // The range is expected as two dd MMM yyyy dates joined by " - ". If either fails to
            // parse, the rest stays null and the task queries with null bounds.
            dateRangeParts = dateRange.split(" - ");

            try {
                startDate = isoFormat.format(parseFormat.parse(dateRangeParts[0]));

                endDate = isoFormat.format(parseFormat.parse(dateRangeParts[1]));
            } catch (Exception e) {
                e.printStackTrace();
                AppUtils.logDebug("why error?" + e.getMessage());
            }
        }

        // activityType must be present in the Intent, since its dashes are turned into spaces for
        // the title with no null check.
        titleView.setText(activityType.contains("-") ? activityType.replace("-", " ") : activityType);

        if (ledgerView != null && ledgerView.equals("0")) {
            // Every minus sign is removed, so a negative total such as -1500.00 is shown as
            // 1500.00.
            totalAmount = totalAmount.startsWith("-") ? totalAmount.replace("-", "") : totalAmount;

            totalAmountView.setText(new StringBuilder()
                    .append(currencyValue).append(" ").
                            append(AppUtils.formatIntegerAmount(totalAmount)).toString());
        } else {

            if (ledgerView != null && ledgerView.equals("1")) {

                totalAmount = totalAmount.startsWith("-") ? totalAmount.replace("-", "") : totalAmount;

                totalAmountView.setText(new StringBuilder().
                        append(currencyValue).append(" ").append(AppUtils.formatIntegerAmount(totalAmount)).toString());
            }
        }


        descriptionView.setText(activityType.contains("-") ? activityType.replace("-", " ") : activityType);

        dateRangeView.setText(dateRange);

        dateRangeView.setVisibility(View.GONE);

        setupRecyclerView();

        // Runs after the list is set up, because it starts the first BankLoadTask, whose result is
        // shown in the list.
        initDateRange(dateRange, activityType);

        totalContainer.setOnClickListener(this);

        tryAgainLayout.setOnClickListener(this);

        recyclerList.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                outRect.right = 10;
                outRect.left = 10;
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The shared dashboard menu is reused, and the search, sort, info and date entries are
        // removed for this screen.
        getMenuInflater().inflate(R.menu.menu_dash_board_main, menu);
        menu.removeItem(R.id.dash_menu_search);
        menu.removeItem(R.id.dash_menu_sort);
        menu.removeItem(R.id.dash_menu_info);
        menu.removeItem(R.id.dash_menu_date);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            case R.id.dash_menu_date:
                showDatePicker();
                break;
            case android.R.id.home:
                onBackPressed();
                break;
        }
        return true;
    }


    public void animateDateChange(final String range, int index) {

        // Stores the picked year so the OK button can read selectedRange and the next dialog can
        // open at the same index.
        selectedIndex = index;
        selectedRange = range;

        AnimatorSet animatorSet;

        // A visible result container means a year was already picked, so the caption fades out and
        // back in. Otherwise the container is revealed for the first time.
        if (resultContainer.getVisibility() == View.VISIBLE) {

            Animator.AnimatorListener listener = new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                    // The text is swapped when the fade-in starts, so the old year is never seen
                    // fading back in.
                    selectedYearView.setText(range);
                }

                @Override
                public void onAnimationEnd(Animator animation) {

                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            };

            PropertyValuesHolder hidden = PropertyValuesHolder.ofFloat(
                    View.ALPHA, 1f, 0f);

            PropertyValuesHolder show = PropertyValuesHolder.ofFloat(
                    View.ALPHA, 0f, 1f);

            ObjectAnimator hideAnimator = ObjectAnimator.ofPropertyValuesHolder
                    (selectedYearView, hidden);

            hideAnimator.setDuration(500);

            ObjectAnimator showAnimator = ObjectAnimator.ofPropertyValuesHolder(selectedYearView, show);
            showAnimator.addListener(listener);
            showAnimator.setDuration(500);

            animatorSet = new AnimatorSet();

            // Fade out for 500 ms, then fade in for 500 ms, one after the other.
            animatorSet.playSequentially(hideAnimator, showAnimator);
        } else {

            // On the first pick the container and both captions are made visible, and then fade in
            // together from full transparency over 500 ms.
            resultContainer.setVisibility(View.VISIBLE);

            PropertyValuesHolder show = PropertyValuesHolder.ofFloat(View.ALPHA, 0, 1f);

            ObjectAnimator showDate = ObjectAnimator.ofPropertyValuesHolder
                    (selectedDateView, show);

            showDate.setDuration(500);

            ObjectAnimator changeYear = ObjectAnimator.ofPropertyValuesHolder(selectedYearView, show);

            changeYear.setDuration(500);

            changeYear.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                    selectedYearView.setText(range);
                }

                @Override
                public void onAnimationEnd(Animator animation) {

                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });

            selectedYearView.setVisibility(View.VISIBLE);

            selectedDateView.setVisibility(View.VISIBLE);

            animatorSet = new AnimatorSet();

            animatorSet.playTogether(showDate, changeYear);

        }

        animatorSet.start();

    }


    /**
     * Loads the ledger rows off the main thread. onPreExecute starts a pulsing image, and
     * onPostExecute or onCancelled ends it and then shows the list or the no-data layout.
     */
    public class BankLoadTask extends AsyncTask<String, Void, CashBankRangeAdapter> {

        ObjectAnimator anim = null;

        /**
         * Copied from the date range caption in onPreExecute and passed to the adapter built in
         * the background.
         */
        String dateCaption = null;

        /**
         * Kept from onPreExecute so onPostExecute can reuse the same shrink-to-zero values for its
         * closing animation.
         */
        PropertyValuesHolder holderX = null, holderY = null;


        @Override
        protected CashBankRangeAdapter doInBackground(String... strings) {

            try {

                // ledgerItems and ledgerAdapter are activity fields, so the next run's
                // onPreExecute can clear this run's rows.
                SubInfoCashBank.this.ledgerItems = new ArrayList<>();

                // Only strings[2], the group id, comes from the execute arguments. The period
                // always comes from the startDate and endDate fields.
                ledgerItems = loadLedgers(strings[2], startDate, endDate);

                ledgerAdapter = new CashBankRangeAdapter(SubInfoCashBank.this, ledgerItems,
                        dateCaption, recyclerList, currencyValue);

            } catch (Exception e) {

                e.printStackTrace();

                AppUtils.logDebug("Could not execute the task cause " + e.getMessage());

                // Cancelling makes AsyncTask call onCancelled instead of onPostExecute once this
                // method returns.
                cancel(true);
            }

            return ledgerAdapter;
        }

        @Override
        protected void onPostExecute(final CashBankRangeAdapter adapter) {

            // Stops the repeating pulse wherever it is, so the closing animation can take over.
            anim.cancel();

            // A single 600 ms run that shrinks the image from its current scale to zero before it
            // is hidden.
            ObjectAnimator anim2 = ObjectAnimator.ofPropertyValuesHolder(bounceImage, holderX, holderY);

            anim2.setDuration(600);

            anim2.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {

                    bounceImage.setVisibility(View.INVISIBLE);

                    try {
                        // A null adapter, as passed by onCancelled, throws here and lands in the
                        // catch block, which shows the no-data layout.
                        if (adapter.getItemCount() > 0) {
                            recyclerList.setAdapter(adapter);

                            TransitionManager.beginDelayedTransition(totalContainer);

                            totalContainer.setVisibility(View.VISIBLE);
                        } else {

                            totalContainer.setVisibility(View.GONE);

                            TransitionManager.beginDelayedTransition(totalContainer);

                            TransitionManager.beginDelayedTransition(noDataLayout);

                            noDataLayout.setVisibility(View.VISIBLE);
                        }
                    } catch (NullPointerException e) {
                        e.printStackTrace();

                        AppUtils.logDebug("Function has been stopped cause " + e.getMessage());

                        totalContainer.setVisibility(View.GONE);

                        TransitionManager.beginDelayedTransition(totalContainer);

                        TransitionManager.beginDelayedTransition(noDataLayout);

                        noDataLayout.setVisibility(View.VISIBLE);
                    }

                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });

            anim2.start();
        }

        @Override
        protected void onCancelled(CashBankRangeAdapter result) {

            // Reuses the closing animation and the no-data path, so a failed load still stops the
            // pulse.
            onPostExecute(null);
        }

        @Override
        protected void onPreExecute() {

            dateCaption = dateRangeView.getText().toString();

            if (noDataLayout.getVisibility() == View.VISIBLE) {

                noDataLayout.setVisibility(View.GONE);

                TransitionManager.beginDelayedTransition(noDataLayout);
            }

            // Rows from an earlier run are cleared and the list is refreshed before new data
            // arrives. On the first run ledgerItems is still null and this is skipped.
            if (ledgerItems != null) {

                ledgerItems.clear();

                ledgerAdapter.notifyDataSetChanged();
            }

            // Both scale axes animate toward zero, and with the reverse repeat below the image
            // shrinks and grows back in a loop.
            holderX = PropertyValuesHolder.ofFloat(View.SCALE_X, 0f);

            holderY = PropertyValuesHolder.ofFloat(View.SCALE_Y, 0f);

            anim = ObjectAnimator.ofPropertyValuesHolder(bounceImage, holderX, holderY);

            // The pulse repeats until onPostExecute cancels it.
            anim.setRepeatCount(ValueAnimator.INFINITE);

            anim.setRepeatMode(ValueAnimator.REVERSE);

            anim.setDuration(600);

            bounceImage.setVisibility(View.VISIBLE);

            anim.start();
        }
    }
}
