/*
 * Shows a one-day visit report for the customers of one ledger group and exports it as an Excel
 * workbook. Choosing a group, a date or a report type calls reloadReport, whose ReportLoadTask
 * resets the shared counters and totals, posts the request, copies an "all" response into the
 * temp1 table and joins it with the group's ledger rows into the RecordItem list that
 * ReportAdapter shows. The same counters fill the summary sheet and the sheet header that
 * ExcelShareTask writes before a view or share intent. initViews must run first, since it opens
 * both databases and reads the ids and dates used.
 */
package com.valdelix;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.AlertDialog;
import android.app.SearchManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.transition.Explode;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatSpinner;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import org.apache.poi.xssf.usermodel.XSSFWorkbook;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import valdelix.ApiClient;
import valdelix.AppUtils;
import valdelix.SalesOrderNumberGenerator;
import valdelix.ValdeLixDatabaseHelper;
import valdelix.config.ApiConfig;
import valdelix.data.CompanyDatabaseHelper;
import valdelix.data.CustomerDataStore;
import valdelix.data.DbHelper;
import valdelix.data.DeliveryDao;
import valdelix.model.RecordItem;

/**
 * Acts as the SearchView text listener, whose onQueryTextChange filters the visible list, and as
 * the click listener shared by the four Excel buttons; onCreate registers this instance on each
 * button and onClick tells them apart by comparing the view with each field.
 */
public class MobileEntriesAnalysis extends androidx.appcompat.app.AppCompatActivity implements SearchView.OnQueryTextListener, View.OnClickListener {

    /**
     * Set to this activity in initViews; the receiver, dialogs, adapters and database helpers all
     * use it, so nothing that reads it may run before initViews.
     */
    Context context;
    ConstraintLayout bottomSheetLayout;
    RecyclerView recyclerView;
    SearchManager searchManager;
    SearchView searchView;
    /**
     * Application database holding the settings and the local sales and receipt tables; appReadDb
     * is its readable handle.
     */
    ValdeLixDatabaseHelper appDb;
    /**
     * Per-company database opened for companyId; the ledger, voucher and temp1 queries of the
     * report all run against it.
     */
    DbHelper companyDb;
    BottomSheetBehavior bottomSheetBehavior;
    ImageView closeSearchButton;
    JSONObject reportResponse;
    ApiConfig appConfig;
    LinearLayout noDataLayout;
    CompanyDatabaseHelper settingsDao;
    SQLiteDatabase appReadDb;
    CoordinatorLayout overlayLayout;
    SQLiteDatabase companyReadDb;
    SQLiteDatabase companyWriteDb;
    IntentFilter connectivityFilter;
    Menu optionsMenu;
    TextView visitedDenoter;
    TextView groupNameDenoter;
    AlertDialog datePickerDialog;
    TextView dateDenoter;
    TextView itemDeliveredView;
    EditText searchEditText;
    /**
     * Ledger group name taken from the spinner and bound as p_hierarchy in the group queries; it
     * is also written to the Customer Group column. It stays null until the spinner reports its
     * first selection.
     */
    String selectedGroup = null;
    /**
     * The guid, master id, token and company id are read from the settings table in initViews and
     * sent in every report request; guid and masterId also filter the local sales and receipt
     * sums.
     */
    String guid = null;
    String masterId = null;
    String companyName = null;
    String financialYear = null;
    String accessToken = null;
    String companyId = null;
    /**
     * ISO yyyy-MM-dd days bounding the report; both start as today and the date picker sets them
     * to the same picked day, so a load normally covers one day. A task reads them when it runs,
     * not when it is queued.
     */
    String fromDate = null;
    String toDate = null;
    /**
     * Either "all", for one row per customer, or "usr", for the list of users; it is sent as the
     * request type and decides how doInBackground parses the data and whether the Excel button
     * shows.
     */
    String reportType = "all";
    /**
     * Sent as user_id only when not null; a tap on a user row sets it and both report-type menu
     * items clear it.
     */
    String selectedUserId = null;
    /**
     * Signature lines printed under "Regards," at the end of the sheet, read from the user name,
     * email and mobile settings in that order.
     */
    String signatureName = null;
    String signatureDesignation = null;
    String signatureBranch = null;
    /**
     * Refreshed by connectivityReceiver on every connectivity broadcast.
     */
    public boolean online = false;
    ArrayAdapter groupAdapter;
    ProgressBar progressBar;
    AppBarLayout appBarLayout;
    ReportAdapter reportAdapter;
    CustomerDataStore customerDataStore;
    AppCompatSpinner groupSpinner;
    LinearLayout searchLayout;
    ConstraintLayout excelVerifyNoter;
    DeliveryDao visitCounter;
    ArrayList<RecordItem> reportEntries;
    Typeface quicksandTypeface;
    TextView infoNameView;
    TextView totalSalesOrderView;
    TextView totalCollectionView;
    TextView totalOrderValuesView;
    TextView totalCollectionValuesView;
    TextView openingValueView;
    TextView closingValueView;
    ArrayList<RecordItem> customerEntries;
    FloatingActionButton shareExcelFab;
    FloatingActionButton shareExcelSheetFab;
    FloatingActionButton viewExcelFab;
    FloatingActionButton cancelViewFab;
    /**
     * dateFormat parses the ISO day in fromDate, shortDateformat gives the "dd MMM yy" text used
     * in titles and file names, timeFormat parses visit timestamps in the 12-hour "yyyy-MM-dd
     * hh:mm:ss aa" form and mmDdYyyyTimeformat displays them.
     */
    SimpleDateFormat dateFormat;
    SimpleDateFormat shortDateformat;
    SimpleDateFormat timeFormat;
    SimpleDateFormat mmDdYyyyTimeformat;
    /**
     * Duration parts written by ReportAdapter while binding a row with in and out times; they are
     * shared across rows, so they hold the figures of the last row bound.
     */
    String minutesText;
    String secondsText;
    String hoursText;
    long elapsedSeconds = 0;
    long elapsedMinutes = 0;
    long elapsedHours = 0;
    /**
     * Parsed in and out times of the row being bound; reset to null in ReportLoadTask.onPreExecute
     * and before each parse.
     */
    Date inTime = null;
    Date outTime = null;
    /**
     * Parsed start and end of the row being written by writeExcelReport.
     */
    Date parsedStartTime = null;
    Date parsedEndTime = null;
    /**
     * Day chosen in the date dialog as yyyy-MM-dd; it starts as today each time the dialog opens
     * and moves into fromDate and toDate only when OK is tapped.
     */
    String pickedDate = null;
    /**
     * Report counters: ReportLoadTask.onPreExecute zeroes them and loadReportEntries raises them
     * per customer row; the summary sheet, the header labels and the Excel summary rows read them.
     */
    int visitedCount = 0;
    int orderCount = 0;
    int collectionCount = 0;
    /**
     * Number of ledger customers in the selected group, computed in onPreExecute; it is the
     * denominator of the visited and order figures, e.g. 12 visited out of 40 shows "12 / 40".
     */
    String totalVisits = null;
    int deliveryCount = 0;
    /**
     * True while the circular search bar is open; onBackPressed uses it to decide whether Back
     * clears or closes the search.
     */
    boolean isSearchOpen = false;
    /**
     * At most one load runs at a time: reloadReport sets reloadPending instead of starting a
     * second task, and onPostExecute starts one more load when it finds the flag set.
     */
    ReportLoadTask reportLoadTask;
    boolean reloadPending = false;
    int salesOrderCount = 0;
    int receiptCount = 0;
    /**
     * Count of group customers with a nonzero closing balance, as text, shown as the denominator
     * of the collection figure.
     */
    String outstandingCustomers = null;
    BigDecimal salesOrderTotal;
    BigDecimal receiptTotal;
    /**
     * Sum of the group's nonzero closing balances as text from sumClosingBalances, shown through
     * formatCurrency.
     */
    String openingOutstandingTotal;
    /**
     * Running totals of order and collection values over the customer rows, summed in
     * loadReportEntries.
     */
    BigDecimal totalOrderValue;
    BigDecimal collectionTotal;
    /**
     * baseAmount and openingBalanceTotal are set to zero in onPreExecute and only added into the
     * sales and receipt totals, so those additions leave the totals unchanged while they stay
     * zero.
     */
    BigDecimal baseAmount;
    /**
     * Delivery denominator computed by visitCounter in onPreExecute for the group and the date
     * range.
     */
    String deliveryTotal = null;
    BigDecimal openingBalanceTotal;
    BigDecimal salesOrderValueTotal;
    BigDecimal zeroTotal;
    /**
     * Names of customers with a nonzero sales order or receipt on fromDate, appended by
     * sumSalesOrders and sumReceipts and recreated empty in onPreExecute.
     */
    ArrayList<String> salesCustomerNames;
    ArrayList<String> receiptCustomerNames;
    BigDecimal receiptValueTotal;

    /**
     * Registered in onCreate and unregistered in onDestroy; it reacts only to CONNECTIVITY_ACTION
     * and ignores any other action.
     */
    BroadcastReceiver connectivityReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action != null && action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                online = AppUtils.isNetworkAvailable(MobileEntriesAnalysis.this.context);
                boolean _status = online;
            }
        }
    };

    /**
     * Sets up the summary sheet as hideable, sized to its content and hidden at start. Whenever
     * the sheet reaches STATE_HIDDEN, by drag, by Back or by an overlay tap, the callback fades
     * the dark overlay out too, so the overlay does not stay behind the closed sheet.
     */
    private void initBottomSheet() {
        bottomSheetBehavior = BottomSheetBehavior.from(bottomSheetLayout);
        bottomSheetBehavior.setHideable(true);
        bottomSheetBehavior.setFitToContents(true);
        bottomSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);

        bottomSheetBehavior.addBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onSlide(View view, float v) {
            }

            @Override
            public void onStateChanged(View view, int i) {
                if (i == BottomSheetBehavior.STATE_HIDDEN) {
                    hideBottomSheet();
                }
            }
        });

    }

    /**
     * Resolves views and opens data sources in a fixed order: settings come from the application
     * database first, because the companyId read there names the company database that
     * DbHelper.create opens, and fromDate must be set before setDateToDenoter parses it. onCreate
     * calls this right after setContentView, since every findViewById here needs the inflated
     * layout.
     */
    private void initViews() {
        context = MobileEntriesAnalysis.this;
        appConfig = new ApiConfig(context);
        visitCounter = new DeliveryDao(context);
        appDb = ValdeLixDatabaseHelper.getInstance(context);
        appReadDb = appDb.getReadableDatabase();
        connectivityFilter = new IntentFilter();
        connectivityFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        settingsDao = new CompanyDatabaseHelper(context);
        guid = settingsDao.getGuidValue(appReadDb);
        accessToken = settingsDao.getAccessToken(appReadDb);
        companyId = settingsDao.getActiveCompanyDb(appReadDb);
        masterId = settingsDao.getActiveCid(appReadDb);
        companyName = settingsDao.getActiveCompanyName(appReadDb);
        // Both a read and a write handle are kept; the write handle is used only by the report
        // load, to rewrite temp1.
        companyDb = DbHelper.create(context, companyId);
        companyReadDb = companyDb.getReadableDatabase();
        companyWriteDb = companyDb.getWritableDatabase();
        groupSpinner = findViewById(R.id.spnr_mea_group_name);
        recyclerView = findViewById(R.id.rcv_mea_list_values);
        reportEntries = new ArrayList<>();
        customerEntries = new ArrayList<>();
        new ArrayList<>();
        new ArrayList<>();
        shareExcelFab = findViewById(R.id.fab_share_excel);
        LinearLayout excelShareLayout = findViewById(R.id.llo_crm_excel_more_container);
        appBarLayout = findViewById(R.id.appbar_name);
        searchView = findViewById(R.id.search_view_filter);
        closeSearchButton = findViewById(R.id.close_search_button);
        searchLayout = findViewById(R.id.layou_grp_search);
        progressBar = findViewById(R.id.con_progress);
        noDataLayout = findViewById(R.id.llo_common_no_data);
        customerDataStore = new CustomerDataStore(context);
        new SalesOrderNumberGenerator(context);
        // Year taken from the books_from setting; computeOpeningAmount builds the financial year
        // start from it as year-04-01.
        financialYear = readFinancialYear(appReadDb);
        visitedDenoter = findViewById(R.id.txt_mea_no_of_users_denoter);
        groupNameDenoter = findViewById(R.id.txt_mea_group_name_denoter);
        dateDenoter = findViewById(R.id.txt_mea_date_denoter);
        itemDeliveredView = findViewById(R.id.txt_item_delivered);
        bottomSheetLayout = findViewById(R.id.llo_bottom_orders_sheet_report);
        overlayLayout = findViewById(R.id.corLayout_back_shadow_oredrs_reports);
        signatureName = settingsDao.getUserName(appReadDb);
        signatureDesignation = settingsDao.getUserEmailValue(appReadDb);
        signatureBranch = settingsDao.getUserMobile(appReadDb);
        dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        shortDateformat = new SimpleDateFormat("dd MMM yy", Locale.getDefault());
        totalSalesOrderView = findViewById(R.id.txt_tot_Sa_order);
        totalCollectionView = findViewById(R.id.txt_tot_collection);
        totalOrderValuesView = findViewById(R.id.txt_total_order_values);
        totalCollectionValuesView = findViewById(R.id.txt_tot_collection_values);
        openingValueView = findViewById(R.id.txt_opening_value);
        closingValueView = findViewById(R.id.txt_closing_value);
        shareExcelSheetFab = findViewById(R.id.fab_share_excel_sheet);

        viewExcelFab = findViewById(R.id.fab_view_excel);
        cancelViewFab = findViewById(R.id.fab_cancle_view);
        excelVerifyNoter = findViewById(R.id.cnst_excel_verify_noter);
        // Loaded from the app assets by file name; createFromAsset throws if the asset is missing,
        // which would stop onCreate.
        quicksandTypeface = Typeface.createFromAsset(getAssets(), "Quicksand Bold-use.otf");
        infoNameView = findViewById(R.id.txt_info_name);
        infoNameView.setTypeface(quicksandTypeface);
        timeFormat = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss aa", Locale.getDefault());
        mmDdYyyyTimeformat = new SimpleDateFormat("dd MMM yy hh:mm aa", Locale.getDefault());
        new SimpleDateFormat("dd-MM-yyyy hh:mm aa", Locale.getDefault());
        new SimpleDateFormat("dd MMM yy hh:mm aa", Locale.getDefault());
        // Both bounds start as today's ISO date, so the first load, started by the spinner's first
        // selection, covers today.
        fromDate = AppUtils.getTodayIsoDate();
        toDate = AppUtils.getTodayIsoDate();
        setupRecyclerView();
        setupSearchView();
        setDateToDenoter();


    }

    /**
     * Runs a circular reveal or hide on the search bar, centred at half its height and half a
     * button width in from the right edge. The radius is the distance from that centre to a left
     * corner, the farthest points, so the circle covers the whole bar; e.g. a 1080 by 168 bar with
     * a 96-pixel button gives centre (1032, 84) and radius about 1035.4.
     */
    private void revealSearchBar(final boolean reveal) {

        View myView = searchLayout;
        int width = myView.getWidth();

        int height = myView.getHeight() / 2;
        int myFabSize = getResources().getDimensionPixelSize(R.dimen.abc_action_button_min_width_material);


        int cx = width - (myFabSize - myFabSize / 2);
        int cy = height;

        float finalRadius = (float) Math.hypot(cx, cy);
        float radius = (float) Math.hypot(cx, cy);
        Animator anim;
        if (reveal) {
            anim = ViewAnimationUtils.createCircularReveal(myView, cx, cy, 0, finalRadius);
        } else {
            anim = ViewAnimationUtils.createCircularReveal(myView, cx, cy, radius, 0);
        }

        anim.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

                // The status bar turns black while the search bar is shown and returns to
                // colorPrimaryDark as it closes.
                if (reveal) {
                    getWindow().setStatusBarColor(androidx.core.content.ContextCompat.getColor(MobileEntriesAnalysis.this, R.color.black));
                } else {
                    getWindow().setStatusBarColor(androidx.core.content.ContextCompat.getColor(MobileEntriesAnalysis.this, R.color.colorPrimaryDark));

                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {


                // The bar becomes invisible only after the shrinking circle finishes; hiding it
                // earlier would cut the animation off.
                if (!reveal) {
                    appBarLayout.setElevation(0);
                    searchLayout.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });

        // The view must be visible before the reveal starts, or the growing circle would draw
        // nothing.
        if (reveal) {
            searchLayout.setVisibility(View.VISIBLE);
        }

        anim.start();
    }

    /**
     * Formats an amount as the currency string, a space and the amount with every '-' removed;
     * text with a decimal point goes through formatDecimalAmount and whole numbers through
     * formatIntegerAmount. Null, "" and "0" give "<currency> 0", as does a formatter returning
     * null. Example: "-1500" becomes "1500" before formatting; formatCurrencyWithSign is the
     * variant that keeps the side as a suffix.
     */
    private String formatCurrency(String amount) {
        String currencyType = context.getResources().getString(R.string.currency_example);
        String mAmount;
        if (amount == null || amount.equals("0") || amount.equals("")) {
            mAmount = currencyType + " " + "0";
        } else {
            if (amount.startsWith("-")) {
                amount = amount.replace("-", "");
            }

            if (AppUtils.containsDecimal(amount)) {
                amount = AppUtils.formatDecimalAmount(amount);

            } else {
                amount = AppUtils.formatIntegerAmount(amount);
            }
            if (amount == null) {
                amount = "0";
            }

            mAmount = currencyType + " " + amount;
        }


        return mAmount;
    }

    /**
     * Shows fromDate in the "dd MMM yy" form in the header; if fromDate does not parse, the old
     * text stays and the error is only logged.
     */
    private void setDateToDenoter() {
        try {
            dateDenoter.setText(shortDateformat.format(dateFormat.parse(fromDate)));
        } catch (Exception e) {
            AppUtils.logDebug("setDateToDenoter error? " + e.getMessage());
        }
    }

    /**
     * Same formatting as formatCurrency, but the sign becomes a suffix: input starting with '-'
     * ends in " Dr", anything else in " Cr". "0.0" and "0.00" also count as zero here and get no
     * suffix. Example: "-250.5" is formatted from "250.5" and ends with " Dr".
     */
    private String formatCurrencyWithSign(String amount) {
        String currencyType = context.getResources().getString(R.string.currency_example);
        String mAmount;
        if (amount == null || amount.equals("0") || amount.equals("") || amount.equals("0.0") || amount.equals("0.00")) {
            mAmount = currencyType + " " + "0";
        } else {
            boolean isDebit = amount.startsWith("-");
            if (amount.startsWith("-")) {
                amount = amount.replace("-", "");
            }

            if (AppUtils.containsDecimal(amount)) {
                amount = AppUtils.formatDecimalAmount(amount);

            } else {
                amount = AppUtils.formatIntegerAmount(amount);
            }
            if (amount == null) {
                amount = "0";
            }
            amount = currencyType + " " + amount;
            if (isDebit) {
                mAmount = amount + " Dr";
            } else {
                mAmount = amount + " Cr";
            }
        }


        return mAmount;
    }

    /**
     * Opens the custom date dialog. The picker container stays invisible until onShow slides it
     * in; OK copies pickedDate into both fromDate and toDate and reloads, while Cancel slides the
     * container out and slideOutView cancels the dialog once that animation ends.
     */
    private void showDatePicker() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        LayoutInflater inflater = LayoutInflater.from(context);
        View v = inflater.inflate(R.layout.custom_date_picker, null);
        final ConstraintLayout container = v.findViewById(R.id.date_container);
        final LinearLayout undoLayout = v.findViewById(R.id.date_dialog_undo);
        final DatePicker datePicker = v.findViewById(R.id.date_picker);
        LinearLayout okLayout = v.findViewById(R.id.date_dialog_okay);
        LinearLayout cancleLayout = v.findViewById(R.id.date_dialog_cancel);

        container.setVisibility(View.INVISIBLE);
        undoLayout.setVisibility(View.GONE);
        builder.setView(v);
        // Reset to today on each opening, so OK without touching the picker reloads today rather
        // than an earlier pick.
        pickedDate = AppUtils.getTodayIsoDate();
        datePickerDialog = builder.create();

        okLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (datePickerDialog.isShowing()) {
                    datePickerDialog.cancel();
                    // Both bounds take the same day, so the report covers that single day.
                    toDate = fromDate = pickedDate;
                    reloadReport();
                }


            }
        });
        cancleLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (datePickerDialog.isShowing()) {
                    slideOutView(container);
                }


            }
        });


        datePickerDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {


                slideInView(container);


                // init keeps the picker's current year, month and day and only attaches the change
                // listener; it runs on every show because the dialog is rebuilt each time.
                datePicker.init(datePicker.getYear(), datePicker.getMonth(),
                        datePicker.getDayOfMonth(), new DatePicker.OnDateChangedListener() {

                            public void onDateChanged(DatePicker view, int year,
                                                       int monthOfYear, int dayOfMonth)
                            {

                                AppUtils.logDebug("monthOfYear:: "+String.valueOf(monthOfYear));
                                AppUtils.logDebug("MONTH LENGTH:: "+String.valueOf(monthOfYear).length());
                                // monthOfYear is zero-based, so 1 is added before padding, and
                                // one-digit values get a leading "0". Example: monthOfYear 2 and
                                // dayOfMonth 7 give "-03-07" after the year.
                                pickedDate = year + "-"
                                        + (String.valueOf(monthOfYear + 1).length() > 1 ? monthOfYear + 1 : "0" + (monthOfYear + 1)) + "-"
                                        + (String.valueOf(dayOfMonth).length() > 1 ? dayOfMonth : "0" + dayOfMonth);

                            }
                        });

            }
        });
        // The window background is made transparent so only the custom layout's own shape is
        // visible; outside touches do not close the dialog.
        datePickerDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        datePickerDialog.setCanceledOnTouchOutside(false);
        datePickerDialog.show();
    }

    /**
     * Rows get a vertical linear layout; no adapter is attached here, the first one arrives in
     * ReportLoadTask.onPostExecute.
     */
    private void setupRecyclerView() {

        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
    }

    /**
     * Connects the SearchView to this activity's searchable info, removes its magnifier icon,
     * recolours the close button, hint and text, makes the search plate background transparent,
     * and registers this activity so typing calls onQueryTextChange. searchEditText is kept
     * because onBackPressed and the search menu item read and change its text.
     */
    private void setupSearchView() {
        searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
        ImageView searchicon = searchView.findViewById(R.id.search_mag_icon);
        ((ViewGroup) searchicon.getParent()).removeView(searchicon);
        ImageView mCloseButton = searchView.findViewById(R.id.search_close_btn);
        mCloseButton.setColorFilter(androidx.core.content.ContextCompat.getColor(MobileEntriesAnalysis.this, R.color.black));
        searchEditText = searchView.findViewById(R.id.search_src_text);
        searchEditText.setHint("Search customers");
        searchEditText.setHintTextColor(androidx.core.content.ContextCompat.getColor(MobileEntriesAnalysis.this, R.color.gray));
        searchEditText.setTextColor(getResources().getColor(R.color.black));
        View v = searchView.findViewById(R.id.search_plate);
        v.setBackgroundColor(getResources().getColor(android.R.color.transparent));
        searchView.setOnQueryTextListener(this);

    }

    /**
     * Makes the view visible before starting the left slide-in so the animation is drawn; the 200
     * ms set here overrides the duration of the animation resource.
     */
    private void slideInView(View view) {
        Animation slideInLeft = AnimationUtils.loadAnimation(context, R.anim.slide_left_in);
        slideInLeft.setDuration(200);
        slideInLeft.setAnimationListener(new Animation.AnimationListener() {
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
        view.startAnimation(slideInLeft);

    }

    /**
     * Fills the six summary views. The order, collection and visit figures come from the last
     * report load; for each group customer it also runs the local sales order and receipt sums for
     * fromDate and refreshes the group's outstanding count and closing-balance sum. It runs after
     * each load and each time the summary sheet finishes opening, and it relies on the
     * accumulators created in ReportLoadTask.onPreExecute.
     */
    private void updateSummaryValues() {
        salesOrderCount = 0;
        receiptCount = 0;
        openingOutstandingTotal = null;
        outstandingCustomers = null;
        salesOrderTotal = new BigDecimal("0");
        receiptTotal = new BigDecimal("0");
        // Fresh list of the group's customers ordered by name; for an empty group the loop is
        // skipped and only the writes after it run.
        customerEntries = loadCustomers(companyReadDb, selectedGroup);
        if (customerEntries != null && customerEntries.size() > 0) {
            for (int k = 0; k < customerEntries.size(); k++) {
                RecordItem recordItem = customerEntries.get(k);
                String customerName = recordItem.getTitle();
                String hieararchy = recordItem.getState();

                // Adds this customer's sales orders of fromDate to the shared sales totals; the
                // returned text is not used here.
                sumSalesOrders(appReadDb, customerName, fromDate, guid, masterId);

                sumReceipts(appReadDb, customerName, fromDate, guid, masterId, hieararchy);
                countCustomersInGroup(companyReadDb, selectedGroup);
                outstandingCustomers = countOutstandingCustomers(companyReadDb, selectedGroup);
                openingOutstandingTotal = sumClosingBalances(companyReadDb, selectedGroup);
                AppUtils.logDebug("tot sales totaloutstanding ::" + openingOutstandingTotal);

                totalSalesOrderView.setText(orderCount + " / " + totalVisits);
                totalCollectionView.setText(collectionCount + " / " + outstandingCustomers);
                totalOrderValuesView.setText(formatCurrency(String.valueOf(totalOrderValue)));
                totalCollectionValuesView.setText(formatCurrency(String.valueOf(collectionTotal)));
                openingValueView.setText(String.valueOf(visitedCount) + " / " + totalVisits);
                closingValueView.setText(formatCurrency(openingOutstandingTotal));

            }
        }
        // These writes also cover an empty customer list, so the counters from the last load reach
        // the views either way.
        totalSalesOrderView.setText(orderCount + " / " + totalVisits);
        totalCollectionView.setText(collectionCount + " / " + outstandingCustomers);
        totalOrderValuesView.setText(formatCurrency(String.valueOf(totalOrderValue)));
        totalCollectionValuesView.setText(formatCurrency(String.valueOf(collectionTotal)));
        openingValueView.setText(String.valueOf(visitedCount) + " / " + totalVisits);
        closingValueView.setText(formatCurrency(openingOutstandingTotal));


    }

    /**
     * Slides the view out to the right in 200 ms; at the end it hides the view and cancels the
     * date dialog if it is still showing, so Cancel closes the dialog only after the slide. Errors
     * here are only logged.
     */
    private void slideOutView(final View myView) {
        Animation slideRightOut = AnimationUtils.loadAnimation(context, R.anim.slide_right_out);
        slideRightOut.setDuration(200);
        slideRightOut.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                try {
                    myView.setVisibility(View.INVISIBLE);
                    if (datePickerDialog.isShowing()) {
                        datePickerDialog.cancel();
                    }
                } catch (Exception e) {
                    AppUtils.logDebug("error on history closing alert window: " + e.getMessage());
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        myView.startAnimation(slideRightOut);

    }

    /**
     * Fades the overlay from opaque to clear in 250 ms; when the fade ends the status bar returns
     * to colorPrimaryDark and the overlay goes GONE so it stops catching taps.
     */
    private void hideBottomSheet() {
        ObjectAnimator colorFade = ObjectAnimator.ofFloat(overlayLayout, "alpha", 1f, 0f);
        colorFade.setDuration(250);
        colorFade.setInterpolator(new AccelerateInterpolator());
        colorFade.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                getWindow().setStatusBarColor(androidx.core.content.ContextCompat.getColor(context, R.color.colorPrimaryDark));
                overlayLayout.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        colorFade.start();
    }

    /**
     * A new task is built on every call because an AsyncTask instance can run only once; true
     * opens the workbook in a viewer, false sends it through a share chooser.
     */
    private void shareExcelFile(boolean viewer) {
        new ExcelShareTask(viewer).execute();
    }


    /**
     * Turns a "yyyy-MM-dd hh:mm:ss aa" timestamp into the "dd MMM yy hh:mm aa" form, dropping the
     * seconds. Null and empty text come back unchanged, and text that does not parse is returned
     * as given with only a log line.
     */
    private String formatExcelDate(String date) {
        if (date != null) {
            if (!date.isEmpty()) {
                AppUtils.logDebug("Before Date : " + date);
                try {
                    date = mmDdYyyyTimeformat.format(timeFormat.parse(date));
                } catch (ParseException e) {
                    AppUtils.logDebug("Error while converting date format for excel causing " + e.getMessage());
                }
                AppUtils.logDebug("After : " + date);
            }
        }

        return date;
    }

    /**
     * Returns the April 1 that opens the financial year of an ISO date: months 01 and 02 of year Y
     * give (Y-1)-04-01, months 03 to 12 give Y-04-01. A date that fails to parse gives "".
     */
    private String financialYearStart(String date) {

        String[] dater = date.split("-");
        int year = 0;
        try {
            year = Integer.parseInt(dater[0]);
            Date myDate = dateFormat.parse(date);
            String startDate = null;
            int month = Integer.parseInt(new SimpleDateFormat("MM", Locale.getDefault()).format(myDate));

            startDate = month < 3 ? (year - 1) + "-04-01" : year + "-04-01";

            return startDate;
        } catch (ParseException e) {
            AppUtils.logDebug("unable to parse date causing : " + e.getMessage());

        }
        return "";
    }


    /**
     * Returns the number of elements of a JSON array string as text; null, an empty array and text
     * that is not a JSON array all give "0". Example: "[{},{}]" gives "2".
     */
    private String countJsonItems(String jsonArrayString) {
        String mCount = "0";
        if (jsonArrayString != null) {
            JSONArray jsonArray = null;
            try {
                jsonArray = new JSONArray(jsonArrayString);
                if (jsonArray.length() > 0) {
                    mCount = String.valueOf(jsonArray.length());
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return mCount;
    }


    /**
     * Counts the group's ledger rows whose closing_balance is neither '' nor '0'. The comparison
     * is on text, so '0.00' still counts, and a NULL balance is left out because comparing NULL
     * yields NULL. count(*) returns one row; "0" is returned only when no value was read.
     */
    private String countOutstandingCustomers(SQLiteDatabase db, String group) {

        String mCount = null;

        Cursor mCursor = db.rawQuery("SELECT count(*) as mcount from ledger where " +
                "p_hierarchy=? and " +
                "closing_balance!='' and " +
                "closing_balance!='0' ", new String[]{group});
        if (mCursor != null && mCursor.getCount() > 0) {
            if (mCursor.moveToFirst()) {
                do {
                    mCount = mCursor.getString(0);
                } while (mCursor.moveToNext());
            }
        }
        mCursor.close();
        return mCount == null ? "0" : mCount;
    }

    /**
     * Sums closing_balance over the same rows as countOutstandingCustomers; ifnull turns an empty
     * set into 0 and the cast returns the sum as text, which updateSummaryValues passes to
     * formatCurrency. The sum keeps its sign, which formatCurrency then drops.
     */
    private String sumClosingBalances(SQLiteDatabase db, String group) {
        String mCount = null;

        Cursor mCursor = db.rawQuery("SELECT cast(ifnull(sum(closing_balance),0)as varchar) as mcount from ledger where " +
                "p_hierarchy=? and " +
                "closing_balance!='' and " +
                "closing_balance!='0' ", new String[]{group});
        if (mCursor != null && mCursor.getCount() > 0) {
            if (mCursor.moveToFirst()) {
                do {
                    mCount = mCursor.getString(0);
                } while (mCursor.moveToNext());
            }
        }
        mCursor.close();
        return mCount == null ? "0" : mCount;
    }

    /**
     * Returns false, leaving a submit to the SearchView's default handling; the list is filtered
     * as the text changes instead.
     */
    @Override
    public boolean onQueryTextSubmit(String query) {
        return false;
    }

    /**
     * Sums total_amount of one customer's "Sales Order" rows in the sales table whose dc_date
     * starts with the given day, for the given guid and active cid; in SQLite substr(dc_date,0,11)
     * yields the first ten characters, the yyyy-MM-dd part. The sum is added to salesOrderTotal
     * and salesOrderValueTotal, and a nonzero sum adds the name to salesCustomerNames and raises
     * salesOrderCount. On a closed database, or one locked by this thread, nothing runs and null
     * is returned.
     */
    public String sumSalesOrders(SQLiteDatabase mDb, String cusName, String date, String guid, String cid) {
        Cursor mCursor = null;
        String totalOrderValue = null;
        if (!mDb.isDbLockedByCurrentThread()) {
            if (mDb.isOpen()) {
                mCursor = mDb.rawQuery("SELECT cast(ifnull(sum(total_amount),0) as varchar) as amt from sales where " +
                                "cus_name=? and " +
                                "substr(dc_date,0,11) =? and " +
                                "voucher_type=? " +
                                "and guid=? " +
                                "and active_cid=? ",
                        new String[]{cusName, date, "Sales Order", guid, cid});

                if (mCursor != null && mCursor.getCount() > 0) {
                    if (mCursor.moveToFirst()) {
                        do {
                            totalOrderValue = mCursor.getString(0);
                            salesOrderTotal = salesOrderTotal.add(baseAmount);
                            salesOrderTotal = salesOrderTotal.add(new BigDecimal(totalOrderValue));
                            salesOrderValueTotal = salesOrderValueTotal.add(openingBalanceTotal);
                            salesOrderValueTotal = salesOrderValueTotal.add(new BigDecimal(totalOrderValue));
                            AppUtils.logDebug("sales order total in valueFinal:: " + salesOrderValueTotal);
                            if (totalOrderValue != null) {
                                if (!totalOrderValue.equals("0") && !totalOrderValue.equals("0.0")) {
                                    salesCustomerNames.add(cusName);
                                    salesOrderCount++;
                                    AppUtils.logDebug("sales order total in no.of value:: " + salesOrderCount);
                                }

                            }
                        } while (mCursor.moveToNext());
                    }
                }
                mCursor.close();
            }
        }

        return totalOrderValue;
    }

    /**
     * Counts the group's ledger rows with a non-null cus_name and returns the count as text;
     * onPreExecute stores it as totalVisits.
     */
    public String countCustomersInGroup(SQLiteDatabase db, String group) {
        String customerCount = null;
        settingsDao.getAllocatedGroups(appReadDb);
        String mResult;

        mResult = "SELECT count(cus_name) from ledger ";

        mResult += " where p_hierarchy=?  ";

        Cursor mCursor = db.rawQuery(mResult, new String[]{group});
        if (mCursor.moveToFirst()) {
            do {
                customerCount = mCursor.getString(0);
            } while (mCursor.moveToNext());
        }
        mCursor.close();
        return customerCount;

    }

    /**
     * Builds the OR chain that limits vouchers to the parent types named by
     * AppUtils.getVoucherTypeNames, placed inside parentheses in the voucher queries. Example:
     * names A and B give "s.vouc_parent = 'A'  OR s.vouc_parent = 'B' ".
     */
    public String buildGroupFilter() {
        String mString;
        List guaranteedTitles = new ArrayList<>();
        mString = "";
        guaranteedTitles = AppUtils.getVoucherTypeNames();

        //Loop through the list and construct the group filter string;
        int i = 0;
        while (i < guaranteedTitles.size()) {
            // quotes are doubled so a name with an apostrophe stays inside the SQL literal
            mString += "s.vouc_parent = '" + String.valueOf(guaranteedTitles.get(i)).replace("'", "''") + "' ";

            //If last of the list, don't append OR
            if (++i < guaranteedTitles.size()) {
                mString += " OR ";
            }

        }

        return mString;
    }

    /**
     * Cleans a cell value for the sheet: every comma and every newline is removed, and null or
     * empty input gives "". Example: "12,500\n" gives "12500".
     */
    public String stripCommas(String src) {
        AppUtils.logDebug("Before : " + src);

        String mValue = "";
        if (src != null) {
            if (!src.isEmpty()) {
                AppUtils.logDebug("Enter nullvalue:: " + src);
                AppUtils.logDebug("Enter nullvalue is comma avaliable:: " + src.contains(","));


                if (src.contains(",")) {
                    src = src.replace(",", "");
                    src.replaceAll(",", "");
                }

                if (src.contains("\n")) {
                    mValue = src.replace("\n", "");
                    AppUtils.logDebug("Slash n denote : " + mValue);
                } else {
                    mValue = src;
                }


            }
        }

        AppUtils.logDebug("After : " + mValue);
        return mValue;
    }

    /**
     * Writes the report as one sheet: rows 0 to 4 hold the company name and summary counters, row
     * 5 stays empty, row 6 holds the sixteen column titles, data starts at row 7, and the
     * signature block starts two rows after the last data row. Example: three entries fill rows 7
     * to 9, so "Regards," lands on row 11 and the three signature lines on rows 12 to 14; with no
     * entries "Regards," lands on row 8.
     */
    public void writeExcelReport(String filePathString, ArrayList<RecordItem> reportEntries) throws IOException {
        org.apache.poi.ss.usermodel.Workbook workbook = null;
        workbook = new XSSFWorkbook();
        org.apache.poi.ss.usermodel.Sheet sheet = workbook.createSheet("CRM Report");
        int rowNum = 0;

        org.apache.poi.ss.usermodel.Row summRow1 = sheet.createRow(rowNum);
        // Column 5 of the first row holds the company name as a title.
        summRow1.createCell(5).setCellValue(companyName);
        org.apache.poi.ss.usermodel.Row summRow2 = sheet.createRow(rowNum + 1);
        summRow2.createCell(0).setCellValue("Total no.of Shops Visited: ");
        summRow2.createCell(1).setCellValue(visitedCount + " shops out of " + totalVisits);
        org.apache.poi.ss.usermodel.Row summRow3 = sheet.createRow(rowNum + 2);
        summRow3.createCell(0).setCellValue("Total no.of shops order taken: ");
        summRow3.createCell(1).setCellValue(orderCount + " shops out of " + totalVisits);
        summRow3.createCell(5).setCellValue("Total Order value(s) :");
        summRow3.createCell(6).setCellValue(formatCurrency(String.valueOf(totalOrderValue)));
        org.apache.poi.ss.usermodel.Row summRow4 = sheet.createRow(rowNum + 3);
        summRow4.createCell(0).setCellValue("Total no.of shops cash collected: ");
        summRow4.createCell(1).setCellValue(collectionCount + " shops out of " + outstandingCustomers);
        summRow4.createCell(5).setCellValue("Total Cash Collected: ");
        summRow4.createCell(6).setCellValue(formatCurrency(String.valueOf(collectionTotal)));
        org.apache.poi.ss.usermodel.Row summRow5 = sheet.createRow(rowNum + 4);
        summRow5.createCell(0).setCellValue("Total Opening Outstanding: ");
        summRow5.createCell(1).setCellValue(formatCurrency(openingOutstandingTotal));
        summRow5.createCell(5).setCellValue("No.Of delivery: ");
        // deliveryCount and deliveryTotal come from the last load.
        summRow5.createCell(6).setCellValue(deliveryCount + " shops out of " + deliveryTotal);

        org.apache.poi.ss.usermodel.Row headRow = sheet.createRow(rowNum + 6);
        headRow.createCell(0).setCellValue("S.NO");
        headRow.createCell(1).setCellValue("Creation Date");
        headRow.createCell(2).setCellValue("Ref No");
        headRow.createCell(3).setCellValue("Customer Name");
        headRow.createCell(4).setCellValue("Customer Group");
        headRow.createCell(5).setCellValue("Type of Visit");
        headRow.createCell(6).setCellValue("Opening Outstanding Amount");
        headRow.createCell(7).setCellValue("Receipt Value");
        headRow.createCell(8).setCellValue("Order Value");
        headRow.createCell(9).setCellValue("Remarks");
        headRow.createCell(10).setCellValue("Start Time");
        headRow.createCell(11).setCellValue("Start Location");
        headRow.createCell(12).setCellValue("End Time");
        headRow.createCell(13).setCellValue("End Location");
        headRow.createCell(14).setCellValue("Duration");
        headRow.createCell(15).setCellValue("User name");

        // i starts at the header row and is advanced before each data row is created, so after the
        // loop it points at the last data row.
        int i = rowNum + 6;
        int count = 0;
        for (RecordItem item : reportEntries) {
            i++;
            String min = null;
            String secs = null;
            String h = null;
            // A duration is computed only when both the start text from getMemo and the end text
            // from getStartDate are present.
            if (item.getMemo() != null && !item.getMemo().isEmpty()) {
                if (item.getStartDate() != null && !item.getStartDate().isEmpty()) {
                    String dateStart = item.getMemo();
                    String dateStop = item.getStartDate();

                    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss aa");


                    try {
                        parsedStartTime = null;
                        parsedEndTime = null;
                        parsedStartTime = format.parse(dateStart);
                        parsedEndTime = format.parse(dateStop);

                        // Seconds and hours are totals, while minutes are a remainder. Example:
                        // 1 h 25 min 30 s gives "5130s", "25m" and "1h". If either date fails to
                        // parse, h and min stay null and the Duration cell is empty.
                        long difference = parsedEndTime.getTime() - parsedStartTime.getTime();
                        long differenceSeconds = difference / 1000;
                        long differenceMinutes = difference / (60 * 1000) % 60;
                        long differenceHours = difference / (60 * 60 * 1000);
                        long differenceDates = difference / (24 * 60 * 60 * 1000);
                        min = String.valueOf(differenceMinutes+"m");
                        secs = String.valueOf(differenceSeconds+"s");
                        h = String.valueOf(differenceHours+"h");
                        AppUtils.logDebug("difference time between mminutes:: " + min);
                        AppUtils.logDebug("difference time between sseconds:: " + secs);
                        AppUtils.logDebug("difference time between hhour:: " + h);
                    } catch (Exception e) {
                    }
                }

            }


            org.apache.poi.ss.usermodel.Row row = sheet.createRow(i);

            // Serial numbers in column 0 start at 1.
            row.createCell(0).setCellValue(++count);
            // Creation Date and Start Time both show the getMemo timestamp and End Time shows
            // getStartDate; commas are stripped before the reformatting.
            row.createCell(1).setCellValue(formatExcelDate(stripCommas(item.getMemo())));
            row.createCell(2).setCellValue(stripCommas(item.getReference()));
            row.createCell(3).setCellValue(stripCommas(item.getTitle()));
            row.createCell(4).setCellValue(stripCommas(selectedGroup));
            row.createCell(5).setCellValue(formatOrDash(item.getState()));
            row.createCell(6).setCellValue(formatCurrencyWithSign(item.getSubtitle()));
            row.createCell(7).setCellValue(formatCurrency(item.getCity()));
            row.createCell(8).setCellValue(formatCurrency(item.getAddress()));
            row.createCell(9).setCellValue(formatOrDash(stripCommas(item.getMobile())));
            row.createCell(10).setCellValue(formatExcelDate(stripCommas(item.getMemo())));
            row.createCell(11).setCellValue(item.getRemarks());
            row.createCell(12).setCellValue(formatExcelDate(stripCommas(item.getStartDate())));
            row.createCell(13).setCellValue(item.getEndDate());
            // The Duration cell stays empty when getMemo is null, "null", "" or "0"; otherwise
            // formatDuration turns the hour and minute parts into text, which is "" when either
            // part is null.
            row.createCell(14).setCellValue(item.getMemo() != null && !item.getMemo().equals("null") && !item.getMemo().equals("") && !item.getMemo().equals("0") ? formatDuration(h, min) : "");
            row.createCell(15).setCellValue(stripCommas(item.getUserName()));

        }

        org.apache.poi.ss.usermodel.Row txtReg = sheet.createRow(i + 2);
        txtReg.createCell(0).setCellValue("Regards,");

        org.apache.poi.ss.usermodel.Row txtRegName = sheet.createRow(i + 3);
        txtRegName.createCell(0).setCellValue(signatureName);

        org.apache.poi.ss.usermodel.Row txtRegDesig = sheet.createRow(i + 4);
        txtRegDesig.createCell(0).setCellValue(signatureDesignation);

        org.apache.poi.ss.usermodel.Row txtRegOffice = sheet.createRow(i + 5);
        txtRegOffice.createCell(0).setCellValue(signatureBranch);

        // finally closes the stream even if writing fails, and the IOException still reaches the
        // caller.
        FileOutputStream fileOut = new FileOutputStream(filePathString);

        try {
            workbook.write(fileOut);
        } finally {
            //close the file
            fileOut.close();
        }

        System.out.println(filePathString + " written successfully");

    }

    /**
     * Joins an hour text and a minute text such as "1h" and "25m" into "1h25m"; "0h" is dropped
     * and "0m" becomes "0m/Sec", so 0 h 7 min gives "7m" and a visit under a minute gives
     * "0m/Sec". If either part is null or empty the result is "".
     */
    public String formatDuration(String h, String mm) {
        String formattedTime;
        String before = "";
        String after = "";
        if (h != null && !h.equals("") && mm != null && !mm.equals("")) {
            if (h.equals("0h")) {
                h = h.replace("0h", "");
            }
            if (mm.equals("0m")) {
                mm = mm.replace("0m", "0m/Sec");
            }
            before = h;
            after = mm;
        }

        formattedTime = before + after;
        AppUtils.logDebug("After : " + formattedTime);


        return formattedTime;
    }

    /**
     * Returns the text unchanged unless it is null or "0", in which case it returns "".
     */
    public String formatOrDash(String source) {
        AppUtils.logDebug("Before : " + source);
        if (source != null && !source.equals("0")) {
            return source;
        }

        AppUtils.logDebug("After : " + "");


        return "";
    }



    /**
     * Writes the workbook and opens a share chooser on the calling thread, without the progress
     * dialog that ExcelShareTask shows. The file is named from fromDate, so a second export of the
     * same day overwrites it, and the FileProvider authority must match the provider declared in
     * the manifest. An unparsable fromDate throws ParseException before any file work; later
     * failures are only logged.
     */
    public void export(View v) throws ParseException {
        if (reportEntries.size() > 0) {
            String fileName = "CRM report " + shortDateformat.format(dateFormat.parse(fromDate)) + ".xlsx";

            try {

                // The folder under the external storage root is created on first use.
                File folder = new File(Environment.getExternalStorageDirectory(), "tishare");
                AppUtils.logDebug("File already : " + folder.exists());
                if (!folder.exists()) {
                    folder.mkdir();
                }

                File excelFile = new File(folder, fileName);
                writeExcelReport(excelFile.getAbsolutePath(), reportEntries);
                Uri uri = FileProvider.getUriForFile(context, "com.valdelix.fileprovider", excelFile);

                Intent share = new Intent(Intent.ACTION_SEND);
                share.setType("application/vnd.ms-excel");
                share.putExtra(Intent.EXTRA_SUBJECT, "CRM report " + shortDateformat.format(dateFormat.parse(fromDate)));
                // The read grant lets the receiving app read the file through the content URI.
                share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                share.putExtra(Intent.EXTRA_STREAM, uri);
                startActivity(Intent.createChooser(share, "Send through"));


            } catch (Exception e) {
                AppUtils.logDebug("file create error? " + e.getMessage());
            }
        } else {
            AppUtils.showToast(context, "No data found to do operation !!!");
        }
    }

    /**
     * Makes the overlay visible, fades it in over 250 ms with a black status bar, and only when
     * the fade ends expands the sheet and recomputes the summary, so the figures are refreshed
     * each time the sheet opens.
     */
    public void showBottomSheet() {
        ObjectAnimator colorFade = ObjectAnimator.ofFloat(overlayLayout, "alpha", 0f, 1f);
        colorFade.setInterpolator(new AccelerateInterpolator());
        colorFade.setDuration(250);
        colorFade.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                getWindow().setStatusBarColor(androidx.core.content.ContextCompat.getColor(context, R.color.black));
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                updateSummaryValues();
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        overlayLayout.setVisibility(View.VISIBLE);
        colorFade.start();
    }

    /**
     * Looks the name up in sqlite_master, bound as a parameter; any row means the table exists.
     * The load writes to temp1 only after this returns true.
     */
    public boolean tableExists(SQLiteDatabase db, String tableName) {
        String mValue = "select DISTINCT tbl_name from sqlite_master where tbl_name = ? ";
        Cursor mCursor = db.rawQuery(mValue, new String[]{tableName});
        if (mCursor != null) {
            int mNum = mCursor.getCount();
            mCursor.close();
            if (mNum > 0) {

                return true;
            }
        }

        return false;
    }

    /**
     * Builds the Excel file off the UI thread: onPreExecute names the file from fromDate and shows
     * a progress dialog that Back cannot close, doInBackground writes the workbook into the shared
     * folder, and onPostExecute closes the dialog and opens or shares the file. An empty report or
     * a write failure gives false and a toast.
     */
    public class ExcelShareTask extends AsyncTask<ArrayList<RecordItem>, Void, Boolean> {
        AlertDialog progressDialog;
        Uri excelUri;
        /**
         * Set by the constructor: true sends ACTION_VIEW, false an ACTION_SEND chooser.
         */
        boolean viewMode = false;
        /**
         * Set in onPreExecute on the UI thread before doInBackground reads it.
         */
        String fileName = null;
        Intent viewIntent;
        File excelFile;
        Intent shareIntent;

        public ExcelShareTask(boolean viewer) {
            viewMode = viewer;
        }

        @Override
        protected Boolean doInBackground(ArrayList<RecordItem>... params) {
            boolean result = false;
            // Reads the activity's full reportEntries, so a search filter does not narrow the
            // export.
            if (reportEntries.size() > 0) {
                try {

                    File folder = new File(Environment.getExternalStorageDirectory(), "tishare");
                    AppUtils.logDebug("File already : " + folder.exists());
                    if (!folder.exists()) {
                        folder.mkdir();
                    }

                    excelFile = new File(folder, fileName);
                    // The URI is taken from FileProvider for the final file path, and the workbook
                    // is written to that same path next.
                    excelUri = FileProvider.getUriForFile(context, "com.valdelix.fileprovider", excelFile);
                    writeExcelReport(excelFile.getAbsolutePath(), reportEntries);
                    result = true;
                } catch (Exception e) {
                    AppUtils.logDebug("file create error? " + e.getMessage());
                }
            }

            return result;
        }

        @Override
        protected void onPreExecute() {
            try {

                fileName = "CRM report " + shortDateformat.format(dateFormat.parse(fromDate)) + ".xlsx";
                LayoutInflater inflater = LayoutInflater.from(context);
                View v = inflater.inflate(R.layout.updating_progress, null);
                TextView headView = v.findViewById(R.id.txt_progress_head);
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                headView.setText("Please wait...");
                builder.setView(v);
                progressDialog = builder.create();
                // The listener returns true for every key, so Back and other keys are consumed and
                // the dialog stays until onPostExecute cancels it.
                progressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                        if ((keyCode == KeyEvent.KEYCODE_BACK)) {
                            if (event.getAction() == KeyEvent.ACTION_DOWN) {

                                progressDialog.setCancelable(false);

                            }
                        }
                        return true;
                    }
                });
                progressDialog.show();
                progressDialog.setCanceledOnTouchOutside(false);
            } catch (Exception e) {

            }

        }

        @Override
        protected void onPostExecute(Boolean value) {

            // The dialog closes before either outcome so the viewer or chooser is not covered by
            // it.
            progressDialog.cancel();
            if (value) {
                try {
                    if (viewMode) {
                        viewIntent = new Intent(android.content.Intent.ACTION_VIEW);
                        viewIntent.setDataAndType(excelUri, "application/vnd.ms-excel");
                        viewIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        // setFlags replaces the flags, so this intent carries only the read grant
                        // and not the new-task flag added just above.
                        viewIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        try {
                            startActivity(viewIntent);
                        } catch (ActivityNotFoundException e) {
                            AppUtils.showToast(context, "No Application Available to View Report");
                        }
                    } else {
                        shareIntent = new Intent(Intent.ACTION_SEND);
                        shareIntent.setType("application/vnd.ms-excel");
                        // A fromDate that does not parse here is caught by the outer handler and
                        // logged.
                        shareIntent.putExtra(Intent.EXTRA_SUBJECT, "CRM report " + shortDateformat.format(dateFormat.parse(fromDate)));
                        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        shareIntent.putExtra(Intent.EXTRA_STREAM, excelUri);
                        try {
                            startActivity(Intent.createChooser(shareIntent, "Share through"));
                        } catch (ActivityNotFoundException e) {
                            AppUtils.showToast(context, "No Application Available to View Report");
                        }
                    }
                } catch (Exception e) {
                    AppUtils.logDebug("on post error? " + e.getMessage());
                }

            } else {
                AppUtils.showToast(context, "You may not have proper data to share !!!");
            }

        }

    }

    /**
     * Starts a ReportLoadTask unless one is still pending or running; then it only sets
     * reloadPending, and onPostExecute of the running task clears the flag and calls this again.
     * Several requests during one run collapse into a single re-run, which uses the latest group,
     * dates and report type because the task reads those fields when it runs. Example: picking a
     * date and then a group during one load yields exactly one further load with both choices.
     */
    public void reloadReport() {
        if (reportLoadTask != null && reportLoadTask.getStatus() != AsyncTask.Status.FINISHED) {
            reloadPending = true;
            return;
        }
        reportLoadTask = new ReportLoadTask();
        reportLoadTask.execute();
    }

    /**
     * Back closes the first open layer in this order: the expanded summary sheet, the search bar
     * (a press with text clears it, the next press closes the bar), the Excel choice panel; only
     * when none is open does it fall to the default handling.
     */
    @Override
    public void onBackPressed() {
        if (bottomSheetBehavior.getState() == BottomSheetBehavior.STATE_EXPANDED) {
            bottomSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);

            hideBottomSheet();

        } else if (isSearchOpen) {
            if (searchEditText.getText().toString().equals("")) {
                isSearchOpen = false;
                revealSearchBar(false);
            } else {
                searchEditText.setText("");
            }


        } else if (excelVerifyNoter.getVisibility() == View.VISIBLE) {
            excelVerifyNoter.setVisibility(View.GONE);
            shareExcelFab.show();
        } else {
            super.onBackPressed();
        }

    }

    /**
     * The main Excel button opens the choice panel only when the report has rows and the panel is
     * hidden; the share, view and cancel buttons act only while the panel is visible, close it and
     * bring the main button back, with share and view then starting ExcelShareTask.
     */
    @Override
    public void onClick(View v) {
        if (v.equals(shareExcelFab)) {
            if (reportEntries.size() > 0) {
                if (excelVerifyNoter.getVisibility() == View.GONE) {
                    excelVerifyNoter.setVisibility(View.VISIBLE);
                    shareExcelFab.hide();
                }

            }

        } else if (v.equals(shareExcelSheetFab)) {
            if (excelVerifyNoter.getVisibility() == View.VISIBLE) {
                excelVerifyNoter.setVisibility(View.GONE);
                shareExcelFab.show();
                shareExcelFile(false);

            }
        } else if (v.equals(viewExcelFab)) {
            if (excelVerifyNoter.getVisibility() == View.VISIBLE) {
                excelVerifyNoter.setVisibility(View.GONE);
                shareExcelFab.show();
                shareExcelFile(true);
            }
        } else if (v.equals(cancelViewFab)) {
            if (excelVerifyNoter.getVisibility() == View.VISIBLE) {
                excelVerifyNoter.setVisibility((View.GONE));
                shareExcelFab.show();
            }
        }

    }

    /**
     * The layout is set before initViews looks up views, the toolbar is installed before
     * getSupportActionBar is read, and initViews runs before the spinner adapter and the receiver
     * use its database handles and filter. After the adapter is set the spinner reports its
     * initial selection, which fills selectedGroup and starts the first load.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mobile_entries_analysis);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        initViews();
        getWindow().setExitTransition(new Explode());
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowTitleEnabled(false);
        }

        searchLayout.setVisibility(View.INVISIBLE);
        progressBar.setVisibility(View.GONE);
        overlayLayout.setVisibility(View.GONE);
        noDataLayout.setVisibility(View.GONE);

        // The spinner's groups come from customerDataStore reading the company database.
        groupAdapter = customerDataStore.ledgerGroupAdapter(companyReadDb, context);
        //set popup background color for spinner
        groupSpinner.setPopupBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.colorPrimaryDark)));
        //set drop down adpater for spinner
        groupSpinner.setAdapter(groupAdapter);
        //register connectivity receiver
        registerReceiver(connectivityReceiver, connectivityFilter);
        // Hidden at start, so the choice panel appears only through the main Excel button.
        excelVerifyNoter.setVisibility(View.GONE);

        groupSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
                try {
                    // The selected item's text becomes the group filter of the following loads and
                    // the group label.
                    selectedGroup = adapterView.getSelectedItem().toString();
                    groupNameDenoter.setText(selectedGroup);
                    if (adapterView != null) {
                        try {
                            ((TextView) adapterView.getChildAt(0)).setTextColor(Color.WHITE);
                            reloadReport();
                        } catch (Exception e) {
                            AppUtils.logDebug("Entries analysis error?" + e.getMessage());
                        }

                    }
                } catch (Exception e) {
                    // If reading the selection fails, the activity falls back to its Back handling
                    // and logs the error.
                    onBackPressed();
                    AppUtils.logDebug("" + e.getMessage());
                }


            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        initBottomSheet();
        shareExcelFab.setOnClickListener(this);
        shareExcelSheetFab.setOnClickListener(this);
        viewExcelFab.setOnClickListener(this);
        cancelViewFab.setOnClickListener(this);
        // Clearing the text first runs onQueryTextChange with "", which restores the full list
        // before the bar hides.
        closeSearchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchEditText.setText("");
                isSearchOpen = false;
                revealSearchBar(false);
            }
        });
        // A tap on the overlay hides an expanded sheet; the sheet callback then fades the overlay
        // out.
        overlayLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (bottomSheetBehavior.getState() == BottomSheetBehavior.STATE_EXPANDED && overlayLayout.getVisibility() == View.VISIBLE) {
                    bottomSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
                }
            }
        });


    }

    /**
     * Four menu resources are inflated into one menu, which is kept so the report-type items can
     * be checked from onOptionsItemSelected.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        optionsMenu = menu;

        getMenuInflater().inflate(R.menu.search, menu);
        getMenuInflater().inflate(R.menu.date_sort_reminder, menu);
        getMenuInflater().inflate(R.menu.more_info_deatils, menu);
        getMenuInflater().inflate(R.menu.online_report_menu, menu);

        return super.onCreateOptionsMenu(menu);
    }

    /**
     * The receiver registered in onCreate is released here; if that fails the activity falls back
     * to its Back handling.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            if (connectivityReceiver != null) {
                unregisterReceiver(connectivityReceiver);
            }
        } catch (Exception e) {
            this.onBackPressed();
        }

    }

    /**
     * Returns true for every item, including unknown ids. The search item opens the bar with an
     * expanded SearchView, the date item opens the picker, the info item opens the summary sheet,
     * and the two report-type items check themselves, set reportType, clear the user filter and
     * reload.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        int clickedId;
        clickedId = menuItem.getItemId();
        switch (clickedId) {

            case android.R.id.home:
                this.onBackPressed();
                break;
            case R.id.action_search:
                searchView.setIconified(false);
                searchView.setIconifiedByDefault(false);
                searchEditText.setHint("Search Names");
                appBarLayout.setElevation(0);
                revealSearchBar(true);
                isSearchOpen = true;

                break;
            case R.id.date_reminders_sort:
                showDatePicker();
                break;
            case R.id.more_infor_details:
                showBottomSheet();
                break;
            case R.id.report_by_all:
                optionsMenu.findItem(R.id.report_by_all).setChecked(true);
                reportType = "all";
                selectedUserId = null;
                reloadReport();
                break;
            case R.id.report_by_user_name:
                reportType = "usr";
                selectedUserId = null;
                optionsMenu.findItem(R.id.report_by_user_name).setChecked(true);
                reloadReport();
                break;

        }
        return true;
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Reads books_from from last_sync and keeps the text before the first '-', so a yyyy-MM-dd
     * value yields its year and a value without '-' is kept whole; the last row wins when there
     * are several. An empty table gives the fixed fallback year in the code, and a closed database
     * or one locked by this thread gives null.
     */
    public String readFinancialYear(SQLiteDatabase db) {
        String year = null;
        if (!db.isDbLockedByCurrentThread() && db.isOpen()) {
            Cursor mCursor = db.query("last_sync", new String[]{"books_from"}, null, null, null, null, null);
            if (mCursor.getCount() > 0) {
                if (mCursor.moveToFirst()) {
                    do {
                        // keep only the year part of the books-from date
                        year = mCursor.getString(0).contains("-") ? mCursor.getString(0).split("-")[0] : mCursor.getString(0);
                    } while (mCursor.moveToNext());
                }
            } else {
                year = "2017";
            }
            mCursor.close();
        }
        return year;
    }


    /**
     * One report load: onPreExecute on the UI thread zeroes the counters and totals, computes
     * totalVisits and deliveryTotal and empties the visible list; doInBackground requests the
     * report and builds the new entries and adapter; onPostExecute shows them, refreshes the
     * summary and runs a pending reload. doInBackground writes activity fields from the worker
     * thread, so those fields are in flux until onPostExecute runs.
     */
    class ReportLoadTask extends AsyncTask<String, Void, ReportAdapter> {
        /**
         * Turns false only when temp1 is missing.
         */
        boolean success = true;
        /**
         * Holds the result of the last insert; together with success it decides whether the "all"
         * entries are rebuilt, so an empty data array builds no new adapter.
         */
        boolean isSuccess = false;

        @Override
        protected ReportAdapter doInBackground(String... params) {
            try {
                // Posts the body built from the current ids, dates, type and user filter to
                // appConfig.reportUrl and keeps the parsed response.
                reportResponse = buildRequestBody(appConfig.reportUrl);
                // Only a response whose status is "1" is used.
                if (reportResponse.getString("status").equals("1")) {
                    if (reportType.equals("all")) {
                        // One ContentValues is reused for every row; all fifteen keys are put on
                        // each pass, with null for absent optional fields, so no value carries
                        // over from the row before.
                        ContentValues mValues = new ContentValues();
                        try {
                            JSONArray _mJsonArray = reportResponse.getJSONArray("data");
                            if (_mJsonArray != null) {
                                if (_mJsonArray.length() > 0) {
                                    if (tableExists(companyReadDb, "temp1")) {
                                        // Old rows are deleted first so temp1 holds only this
                                        // response when it is joined with the ledger.
                                        companyWriteDb.delete("temp1", null, null);
                                        for (int i = 0; i < _mJsonArray.length(); i++) {
                                            JSONObject _mJsonObject = _mJsonArray.getJSONObject(i);
                                            // pid, edate, colletion, ordervalue, r_type,
                                            // user_name, user_email and remarks are read with
                                            // getString and must be present; a missing one throws,
                                            // the catch below ends the copy there, and rows
                                            // already inserted stay.
                                            AppUtils.logDebug("pid" + _mJsonObject.getString("pid"));
                                            AppUtils.logDebug("edate" + _mJsonObject.getString("edate"));
                                            AppUtils.logDebug("colletion" + _mJsonObject.getString("colletion"));
                                            AppUtils.logDebug("ordervalue" + _mJsonObject.getString("ordervalue"));
                                            AppUtils.logDebug("r_type" + _mJsonObject.getString("r_type"));
                                            AppUtils.logDebug("user_name" + _mJsonObject.getString("user_name"));
                                            AppUtils.logDebug("user_email" + _mJsonObject.getString("user_email"));
                                            // col_1 holds the pid that loadReportEntries joins to
                                            // ledger.master_id; the other columns follow the order
                                            // of the keys.
                                            mValues.put("col_1", _mJsonObject.getString("pid"));
                                            mValues.put("col_2", _mJsonObject.getString("edate"));
                                            mValues.put("col_3", _mJsonObject.getString("colletion"));
                                            mValues.put("col_4", _mJsonObject.getString("ordervalue"));
                                            mValues.put("col_5", _mJsonObject.getString("r_type"));
                                            mValues.put("col_6", _mJsonObject.getString("user_name"));
                                            mValues.put("col_7", _mJsonObject.getString("user_email"));
                                            mValues.put("col_8", _mJsonObject.getString("remarks"));
                                            // Fields after remarks are optional: has() checks each
                                            // one and null is stored when it is absent.
                                            mValues.put("col_9", _mJsonObject.has("created_time") ? _mJsonObject.getString("created_time") : null);
                                            mValues.put("col_10", _mJsonObject.has("ref_crm_no") ? _mJsonObject.getString("ref_crm_no") : null);
                                            mValues.put("col_11", _mJsonObject.has("session_start_time") ? _mJsonObject.getString("session_start_time") : null);
                                            mValues.put("col_12", _mJsonObject.has("start_location") ? _mJsonObject.getString("start_location") : null);
                                            mValues.put("col_13", _mJsonObject.has("session_end_time") ? _mJsonObject.getString("session_end_time") : null);
                                            mValues.put("col_14", _mJsonObject.has("end_location") ? _mJsonObject.getString("end_location") : null);
                                            mValues.put("col_15", _mJsonObject.has("item_delivery") ? _mJsonObject.getString("item_delivery") : null);
                                            isSuccess = companyWriteDb.insert("temp1", null, mValues) > 0;
                                            if (isSuccess) {
                                                AppUtils.logDebug("TABLE INSERT SUCCESSFULLY");
                                            }
                                        }
                                    } else {
                                        success = false;
                                    }
                                }
                            }


                        } catch (Exception e) {
                            AppUtils.logDebug("_mJsonObject.getJSONArray(data) ERROR? " + e.getMessage());
                        }

                        if (success && isSuccess) {
                            // Rebuilt from the join only when temp1 exists and the last insert
                            // succeeded.
                            reportEntries = loadReportEntries(companyReadDb, selectedGroup);
                            reportAdapter = new ReportAdapter(context, reportEntries);
                        }
                    } else if (reportType.equals("usr")) {
                        if (reportResponse.getString("status").equals("1")) {
                            // The user report parses the data array directly, without temp1.
                            reportEntries = parseUserList(reportResponse.getJSONArray("data"));
                            reportAdapter = new ReportAdapter(context, reportEntries);
                        }
                    }

                }
            } catch (Exception e) {
                // Any failure in the request or parsing is only logged, and the method returns
                // whatever reportAdapter holds.
                AppUtils.logDebug("COMBINE REPORT GETTING ERROR? " + e.getMessage());
            }


            // Returns the shared field, which keeps the adapter of an earlier load when this one
            // built none; onPostExecute reads the field, not this value.
            return reportAdapter;
        }

        /**
         * The body carries a generated token, the api key, access token, guid, master id, both
         * dates and the type; user_id is added only when a user was chosen.
         */
        private JSONObject buildRequestBody(String url) {
            ApiClient client = new ApiClient();
            JSONObject postData = new JSONObject();

            try {
                postData.put("token", client.generateToken());
                postData.put("api_key", appConfig.apiKey);
                postData.put("access_token", accessToken);
                postData.put("guid", guid);
                postData.put("master_id", masterId);
                postData.put("from", fromDate);
                postData.put("to", toDate);
                postData.put("type", reportType);
                if (selectedUserId != null) {
                    postData.put("user_id", selectedUserId);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }


            return client.post(postData.toString(), url);
        }

        /**
         * Turns each element into a "user" RecordItem from user_name, user_email and uid; the
         * adapter later reads getAddress of such a row as the user id. A bad element ends parsing
         * and the items read so far are returned.
         */
        private ArrayList<RecordItem> parseUserList(JSONArray dataArray) {

            ArrayList<RecordItem> reportItems = new ArrayList<>();
            RecordItem reportItem;
            try {

                if (dataArray != null) {

                    if (dataArray.length() > 0) {
                        for (int i = 0; i < dataArray.length(); i++) {


                            JSONObject mObject = dataArray.getJSONObject(i);


                            String user_name = mObject.getString("user_name");
                            String user_email = mObject.getString("user_email");
                            String user_id = mObject.getString("uid");
                            reportItem = new RecordItem(user_name, user_email, user_id, null, null, null, null, null, null, "user", null, null, null, null, null, null, 0);

                            reportItems.add(reportItem);


                        }

                    }

                }

            } catch (Exception e) {

            }

            return reportItems;
        }

        /**
         * Returns one entry per ledger customer of the group. The LEFT JOIN keeps customers
         * without a temp1 row, whose report columns come back null, and the GROUP BY folds several
         * temp1 rows of one customer into one result row. While reading it updates visitedCount,
         * orderCount, collectionCount, deliveryCount and the order and collection totals.
         */
        public ArrayList<RecordItem> loadReportEntries(SQLiteDatabase db, String group) {
            ArrayList<RecordItem> mValues = new ArrayList<>();
            RecordItem recordValue;

            String mquery;
            mquery = "Select led.cus_name,led.master_id,t.col_2,t.col_3 as collection,t.col_4 as ordervalue,t.col_5 as r_type,t.col_6 as username,t.col_8 as remarks,col_9 as ctime,col_10 as refno, col_11 as starttime,col_12 as startloc,col_13 as endtime,col_14 as endloc,col_15 as itemdelivery from ledger as led " +
                    "Left Join temp1 as t ON " +
                    "t.col_1=led.master_id where led.p_hierarchy= ? group by led.p_hierarchy,led.cus_name,led.master_id ";

            Cursor mCursor = db.rawQuery(mquery, new String[]{group});
            if (mCursor.getCount() > 0) {
                if (mCursor.moveToFirst()) {
                    do {
                        // Column positions follow the select list: 0 name, 1 master_id, 3
                        // collection, 4 order value, 5 r_type, 6 user name, 7 remarks, 8 to 13
                        // created time, ref no, start time, start location, end time and end
                        // location, and 14 item delivery.
                        String mOrderValue = mCursor.getString(4);
                        String mName = mCursor.getString(0);
                        String mCollectionValue = mCursor.getString(3);
                        String mUserName = mCursor.getString(6);
                        String remark = mCursor.getString(7);
                        String visitTitle = mCursor.getString(5);
                        String itemDeliveryCount = mCursor.getString(14);
                        String customerId = mCursor.getString(1);
                        boolean visitStatus;

                        // A customer counts as visited when the collection, the order value or the
                        // visit type is set and not "0".
                        visitStatus = hasAnyValue(mCollectionValue, mOrderValue, visitTitle);
                        if (visitStatus) {
                            visitedCount += 1;
                            AppUtils.logDebug("tot orders count values:; " + visitedCount);
                        }

                        // Non-empty order values are added to the running total; e.g. rows of
                        // "1200" and "300.50" give 1500.50. Text that is not a number throws,
                        // which ends the load through the catch in doInBackground.
                        if (mOrderValue != null && !mOrderValue.equals("")) {
                            totalOrderValue = zeroTotal.add(totalOrderValue);
                            totalOrderValue = totalOrderValue.add(new BigDecimal(mOrderValue));
                            AppUtils.logDebug("tot orders sium values:; " + totalOrderValue);
                            AppUtils.logDebug("tot orders  values:;mOrderValue  " + mOrderValue);
                        }
                        if (mCollectionValue != null && !mCollectionValue.equals("")) {
                            collectionTotal = zeroTotal.add(collectionTotal);
                            collectionTotal = collectionTotal.add(new BigDecimal(mCollectionValue));
                            AppUtils.logDebug("tot orders mCollectionValue values:; " + mCollectionValue);
                        }
                        // Orders and collections are counted by text: null, "0" and "0.0" do not
                        // count.
                        if (mOrderValue != null) {
                            if (!mOrderValue.equals("0") && !mOrderValue.equals("0.0")) {
                                orderCount++;
                            }
                        }
                        if (mCollectionValue != null) {

                            if (!mCollectionValue.equals("0") && !mCollectionValue.equals("0.0")) {
                                collectionCount++;
                            }
                        }
                        // The second argument is the customer's opening amount plus the vouchers
                        // from fromDate to toDate, as text; the visit flag is passed as "1" or
                        // "0", and the adapter picks the sync icon by whether getCountry is "1".
                        recordValue = new RecordItem(mName, String.valueOf(sumReceiptsInRange(companyReadDb, mName, fromDate, toDate)), mOrderValue, mCollectionValue, visitTitle, mUserName,
                                visitStatus ? "1" : "0", remark, itemDeliveryCount, "all", mCursor.getString(8), mCursor.getString(9), mCursor.getString(10),
                                mCursor.getString(11), mCursor.getString(12), mCursor.getString(13), Integer.parseInt(customerId));

                        mValues.add(recordValue);
                        // A delivery is counted when the item_delivery text is a non-empty JSON
                        // array.
                        String valueCount = countJsonItems(itemDeliveryCount);
                        if (valueCount != null) {
                            if (!valueCount.equals("") && !valueCount.equals("0")) {
                                ++deliveryCount;
                            }
                        }


                    } while (mCursor.moveToNext());
                }
            }
            mCursor.close();
            return mValues;
        }

        /**
         * Checks the collection, then the order value, then the visit type; the first that is
         * non-null, non-empty and not "0" marks the customer visited. Example: collection "0",
         * order "" and some visit type text give true.
         */
        private boolean hasAnyValue(String collectionValue, String orderValue, String visitName) {
            boolean visitStatus = false;


            if (collectionValue != null && !collectionValue.equals("") && !collectionValue.equals("0")) {
                visitStatus = true;
            } else if (orderValue != null && !orderValue.equals("") && !orderValue.equals("0")) {
                visitStatus = true;
            } else if (visitName != null && !visitName.equals("") && !visitName.equals("0")) {
                visitStatus = true;
            } else {
                visitStatus = false;
            }


            return visitStatus;
        }

        /**
         * Runs on the UI thread after the load: the Excel button returns only for the "all"
         * report, the summary and header counters are redrawn, and the adapter is attached when it
         * has rows, otherwise the no-data layout shows. A reload requested meanwhile starts last.
         */
        @Override
        protected void onPostExecute(ReportAdapter value) {
            setDateToDenoter();
            progressBar.setVisibility(View.GONE);
            if (reportType.equals("all")) {
                shareExcelFab.show();
            } else if (reportType.equals("usr")) {
                shareExcelFab.hide();
            }

            updateSummaryValues();
            itemDeliveredView.setText(deliveryCount + " / " + deliveryTotal);
            itemDeliveredView.setText(deliveryCount + " / " + deliveryTotal);
            visitedDenoter.setText(String.valueOf(visitedCount) + " / " + totalVisits);


            //check if data available
            if (reportAdapter != null && reportAdapter.getItemCount() > 0) {
                noDataLayout.setVisibility(View.GONE);

                recyclerView.setAdapter(reportAdapter);
            } else {
                noDataLayout.setVisibility(View.VISIBLE);
            }
            if (reloadPending) {
                reloadPending = false;
                // The task status becomes FINISHED only after onPostExecute returns, so without
                // clearing the field reloadReport would see this task as still running and only
                // set the flag again.
                reportLoadTask = null;
                reloadReport();
            }
        }

        /**
         * Runs on the UI thread before the request: totalVisits and deliveryTotal are computed for
         * the group and dates, the counters and totals are reset, and the visible list is emptied
         * while the progress bar shows.
         */
        @Override
        protected void onPreExecute() {
            shareExcelFab.hide();
            totalVisits = countCustomersInGroup(companyReadDb, selectedGroup);
            progressBar.setVisibility(View.VISIBLE);
            noDataLayout.setVisibility(View.GONE);
            elapsedSeconds = 0;
            elapsedMinutes = 0;
            elapsedHours = 0;
            inTime = null;
            outTime = null;
            visitedCount = 0;
            // DeliveryDao computes this from the settings, both databases, the group and the date
            // range.
            deliveryTotal = visitCounter.countSalesVouchers(settingsDao, companyReadDb, appReadDb, selectedGroup, fromDate, toDate);

            orderCount = 0;
            deliveryCount = 0;
            collectionCount = 0;
            reportResponse = new JSONObject();
            // The adapter from the last load shares reportEntries unless a search replaced its
            // list with a copy, so clearing and notifying empties the visible list during the
            // load.
            if (reportEntries != null && reportEntries.size() > 0) {
                if (reportAdapter != null && reportAdapter.getItemCount() > 0) {
                    reportEntries.clear();
                    reportAdapter.notifyDataSetChanged();
                }
            }
            // Fresh zero totals and empty name lists; sumSalesOrders, sumReceipts and
            // loadReportEntries add into these and throw a NullPointerException if they were never
            // created.
            salesOrderTotal = new BigDecimal("0");
            receiptTotal = new BigDecimal("0");
            baseAmount = new BigDecimal("0");
            totalOrderValue = new BigDecimal("0");
            collectionTotal = new BigDecimal("0");
            zeroTotal = new BigDecimal("0");
            salesOrderValueTotal = new BigDecimal("0");
            receiptValueTotal = new BigDecimal("0");
            openingBalanceTotal = new BigDecimal("0");
            receiptCount = 0;
            salesOrderCount = 0;
            salesCustomerNames = new ArrayList<>();
            receiptCustomerNames = new ArrayList<>();


        }
    }

    /**
     * Binds report rows by their getNotes tag: "all" rows show a customer with amounts, in and out
     * times, duration, delivered bills, visit type, remarks and a sync icon; "user" rows show a
     * name and subtitle only and, when tapped, rerun the report for that user.
     */
    class ReportAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        ArrayList<RecordItem> mOrders;
        Context context;
        /**
         * Currency text from resources, put before each amount by formatAmount.
         */
        String mCurrency = null;

        public ReportAdapter(Context context, ArrayList<RecordItem> values) {
            this.context = context;
            this.mOrders = values;
            mCurrency = context.getResources().getString(R.string.currency_example);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(context).inflate(R.layout.combined_report_adapter_layout, parent, false);
            return new ReportViewHolder(v);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            final RecordItem recordItem = mOrders.get(position);
            if (holder instanceof ReportViewHolder) {
                final ReportViewHolder viewHolder = (ReportViewHolder) holder;

                // Numbers restart at 1 for whichever list is shown, so a filtered list is numbered
                // 1, 2, 3.
                viewHolder.serialNoView.setText(String.valueOf(position + 1));
                if (recordItem.getNotes().equals("all")) {
                    viewHolder.customerNameView.setText(recordItem.getTitle());
                    viewHolder.customerNameView.setSelected(true);

                    // A null reference hides the reference line.
                    if (recordItem.getReference() == null) {
                        viewHolder.refNoView.setVisibility(View.GONE);
                        viewHolder.refNoView.setPadding(0, 0, 0, 3);
                    } else {
                        if (recordItem.getReference() != null && !recordItem.getReference().equals("") && recordItem.getTitle() != null && !recordItem.getUserName().equals("")) {
                            if (recordItem.getReference() != null && !recordItem.getReference().equals("")) {
                                viewHolder.refNoView.setText(recordItem.getReference());
                            }
                            // The line shows the reference and the user name joined by " | ".
                            viewHolder.refNoView.setText(recordItem.getReference() + " | " + recordItem.getUserName());
                            viewHolder.refNoView.setVisibility(View.VISIBLE);

                        }
                    }

                    if (recordItem.getMemo() != null && recordItem.getStartDate() != null) {
                        String dateStart = recordItem.getMemo();
                        String dateStop = recordItem.getStartDate();

                        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss aa");


                        try {
                            // The parsed times go into activity fields that each bound row
                            // overwrites.
                            inTime = null;
                            outTime = null;
                            inTime = format.parse(dateStart);
                            outTime = format.parse(dateStop);

                            // getMemo is parsed as the start and getStartDate as the end, both in
                            // "yyyy-MM-dd hh:mm:ss aa". Hours are whole hours and minutes are
                            // modulo 60. Example: 10:00:00 AM to 11:25:30 AM is 5,130,000 ms and
                            // shows "1H 25m"; a 25-minute visit shows "25m".
                            long difference = outTime.getTime() - inTime.getTime();
                            elapsedSeconds = difference / 1000;
                            elapsedMinutes = difference / (60 * 1000) % 60;
                            elapsedHours = difference / (60 * 60 * 1000);
                            long differenceDates = difference / (24 * 60 * 60 * 1000);


                            minutesText = String.valueOf(elapsedMinutes);
                            secondsText = String.valueOf(elapsedSeconds);
                            hoursText = String.valueOf(elapsedHours);
                            AppUtils.logDebug("difference time between mm:: " + minutesText);
                            AppUtils.logDebug("difference time between ss:: " + secondsText);
                            AppUtils.logDebug("difference time between hh:: " + hoursText);
                            if (hoursText != null && !hoursText.equals("0")) {
                                viewHolder.durationView.setText("Duration Time: " + elapsedHours + "H " + elapsedMinutes + "m");
                                viewHolder.durationView.setVisibility(View.VISIBLE);
                                viewHolder.inOutContainer.setVisibility(View.VISIBLE);
                            } else if (hoursText != null && hoursText.equals("0")) {
                                viewHolder.durationView.setText("Duration Time: " + elapsedMinutes + "m");
                                viewHolder.inOutContainer.setVisibility(View.VISIBLE);
                                viewHolder.durationView.setVisibility(View.VISIBLE);
                            }

                        } catch (Exception e) {
                        }
                    } else {
                        viewHolder.inOutContainer.setVisibility(View.GONE);
                    }

                    if (recordItem.getMemo() != null && recordItem.getStartDate() != null) {
                        try {
                            // Both timestamps are shown in the "dd MMM yy hh:mm aa" form; if
                            // either does not parse, the views keep their earlier text.
                            viewHolder.inTimeView.setText("InTime: " + mmDdYyyyTimeformat.format(timeFormat.parse(recordItem.getMemo())));
                            viewHolder.outTimeView.setText("OutTime: " + mmDdYyyyTimeformat.format(timeFormat.parse(recordItem.getStartDate())));
                            viewHolder.inTimeView.setVisibility(View.VISIBLE);
                            viewHolder.outTimeView.setVisibility(View.VISIBLE);
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                    } else {
                        viewHolder.inOutContainer.setVisibility(View.GONE);
                    }

                    // The closing balance goes through formatAmount, which adds Cr or Dr to
                    // decimal amounts.
                    viewHolder.closingBalanceView.setText("Closing Balance: " + formatAmount(recordItem.getSubtitle()));
                    // The order line appears whenever an order value exists, "0" included, which
                    // then reads as currency 0.
                    if (recordItem.getAddress() != null) {
                        viewHolder.salesOrderView.setText("Order  value: " + formatAmount(recordItem.getAddress()));
                        viewHolder.salesOrderView.setVisibility(View.VISIBLE);
                    } else {
                        viewHolder.salesOrderView.setVisibility(View.GONE);
                    }
                    if (recordItem.getCity() != null) {
                        viewHolder.collectionView.setText("Collection Value: " + formatAmount(recordItem.getCity()));
                        viewHolder.collectionView.setVisibility(View.VISIBLE);
                    } else {
                        viewHolder.collectionView.setVisibility(View.GONE);
                    }
                    // The getWebsite text is counted as a JSON array; a count other than "0" shows
                    // as delivered bills, otherwise the line is hidden.
                    final String countValue = countJsonItems(recordItem.getWebsite());
                    if (countValue != null) {


                        if (!countValue.isEmpty() && !countValue.equals("") && !countValue.equals("0")) {
                            viewHolder.deliveryCountView.setText("Delivered Bills: " + countValue);
                            viewHolder.deliveryCountContainer.setVisibility(View.VISIBLE);

                        } else {
                            viewHolder.deliveryCountContainer.setVisibility(View.GONE);
                        }

                    } else {
                        viewHolder.deliveryCountContainer.setVisibility(View.GONE);
                    }

                    if (recordItem.getState() != null && !recordItem.getState().isEmpty() && !recordItem.getState().equals("") && !recordItem.getState().equals("0")) {
                        viewHolder.typeView.setText("ReasonType: " + recordItem.getState());
                        viewHolder.typeView.setVisibility(View.VISIBLE);
                    } else {
                        viewHolder.typeView.setVisibility(View.GONE);
                    }
                    if (recordItem.getMobile() != null && !recordItem.getMobile().isEmpty() && !recordItem.getMobile().equals("") && !recordItem.getMobile().equals("0")) {
                        viewHolder.remarkView.setText("Remarks: " + recordItem.getMobile());
                        viewHolder.remarkView.setVisibility(View.VISIBLE);
                    } else {
                        viewHolder.remarkView.setVisibility(View.GONE);
                    }

                    // The icon depends on whether getCountry is "1".
                    if (recordItem.getCountry().equals("1")) {
                        viewHolder.syncStatusIcon.setImageResource(R.drawable.added);
                    } else {
                        viewHolder.syncStatusIcon.setImageResource(R.drawable.not_added);
                    }

                } else if (recordItem.getNotes().equals("user")) {
                    // User rows reuse the title and subtitle lines and hide the customer-only
                    // views.
                    viewHolder.customerNameView.setText(recordItem.getTitle());
                    viewHolder.customerNameView.setSelected(true);

                    viewHolder.closingBalanceView.setText(recordItem.getSubtitle());
                    viewHolder.syncStatusIcon.setVisibility(View.GONE);
                    viewHolder.refNoView.setVisibility(View.GONE);
                    viewHolder.inTimeIcon.setVisibility(View.GONE);
                    viewHolder.outTimeIcon.setVisibility(View.GONE);
                    viewHolder.inTimeView.setVisibility(View.GONE);
                    viewHolder.outTimeView.setVisibility(View.GONE);

                    viewHolder.salesOrderView.setVisibility((View.GONE));
                    viewHolder.collectionView.setVisibility((View.GONE));
                    viewHolder.typeView.setVisibility((View.GONE));
                    viewHolder.remarkView.setVisibility((View.GONE));
                    viewHolder.inOutContainer.setVisibility((View.GONE));
                    viewHolder.deliveryCountView.setVisibility((View.GONE));


                }
                // The location icons show whenever getEndDate is not null. A tap builds a
                // geo:0,0?q= URI from the encoded location text and starts it only if a navigation
                // intent aimed at the maps package in setPackage resolves; uriIntent serves only
                // as that check, and the mapIntent that is started names no package.
                if (recordItem.getEndDate() != null) {
                    viewHolder.inTimeIcon.setVisibility((View.VISIBLE));
                    viewHolder.inTimeIcon.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (recordItem.getEndDate() == null || recordItem.getEndDate().equals("") || recordItem.getEndDate().isEmpty()) {
                                AppUtils.showToast(context, "No address found !!! ");
                            } else {
                                Intent uriIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("google.navigation:q=an+address+city"));
                                Uri gmmIntentUri = Uri.parse("geo:0,0?q=" + Uri.encode(recordItem.getRemarks()));
                                Intent mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
                                uriIntent.setPackage("com.google.android.apps.maps");
                                viewHolder.inTimeIcon.setVisibility((View.VISIBLE));
                                if (uriIntent.resolveActivity(context.getPackageManager()) != null) {
                                    viewHolder.inTimeIcon.setVisibility((View.VISIBLE));
                                    startActivity(mapIntent);
                                    viewHolder.inTimeIcon.setVisibility((View.VISIBLE));
                                } else {
                                    AppUtils.showToast(context, "Cannot locate at this moment");
                                }
                            }

                        }
                    });
                } else {
                    viewHolder.inTimeIcon.setVisibility(View.GONE);
                }
                // The second icon works the same way with getEndDate as the query text.
                if (recordItem.getEndDate() != null) {


                    viewHolder.outTimeIcon.setVisibility((View.VISIBLE));
                    viewHolder.outTimeIcon.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (recordItem.getEndDate() == null || recordItem.getEndDate().equals("") || recordItem.getEndDate().isEmpty()) {
                                AppUtils.showToast(context, "No address found !!! ");
                            } else {
                                viewHolder.outTimeIcon.setVisibility((View.VISIBLE));
                                Intent uriIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("google.navigation:q=an+address+city"));
                                Uri gmmIntentUri = Uri.parse("geo:0,0?q=" + Uri.encode(recordItem.getEndDate()));
                                Intent mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
                                uriIntent.setPackage("com.google.android.apps.maps");
                                if (uriIntent.resolveActivity(context.getPackageManager()) != null) {
                                    startActivity(mapIntent);
                                } else {
                                    AppUtils.showToast(context, "Cannot locate at this moment");
                                }
                            }

                        }
                    });
                } else {
                    viewHolder.outTimeIcon.setVisibility(View.GONE);
                }


                // Only user rows react: the tapped row's getAddress becomes selectedUserId, the
                // type switches to "all" and the report reloads for that user.
                viewHolder.detailsContainer.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        if (recordItem.getNotes().equals("user")) {
                            selectedUserId = recordItem.getAddress();
                            reportType = "all";
                            reloadReport();
                        }


                    }
                });
                // Only customer rows react, passing getCount as text to AppUtils.showCustomerInfo.
                viewHolder.moreInfoIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (recordItem.getNotes().equals("all")) {
                            AppUtils.showCustomerInfo(context, String.valueOf(recordItem.getCount()));
                        }
                    }
                });
            }
        }

        @Override
        public int getItemCount() {
            return mOrders.size();
        }

        /**
         * Looks up the row views once per holder, so binding calls no findViewById.
         */
        class ReportViewHolder extends RecyclerView.ViewHolder {
            TextView customerNameView, refNoView, closingBalanceView, salesOrderView, collectionView, typeView, remarkView, serialNoView, durationView, deliveryCountView;
            TextView inTimeView, outTimeView;
            ImageView syncStatusIcon, moreInfoIcon, inTimeIcon, outTimeIcon;
            ConstraintLayout detailsContainer;
            LinearLayout inOutContainer;
            LinearLayout deliveryCountContainer;

            public ReportViewHolder(View itemView) {
                super(itemView);
                customerNameView = itemView.findViewById(R.id.txt_cus_name_com_report);
                closingBalanceView = itemView.findViewById(R.id.txt_cus_closing_com_report);
                syncStatusIcon = itemView.findViewById(R.id.img_sync_status_com_report);
                detailsContainer = itemView.findViewById(R.id.cnst_cra_details_container);
                moreInfoIcon = itemView.findViewById(R.id.img_more_info);
                inTimeIcon = itemView.findViewById(R.id.img_intime);
                outTimeIcon = itemView.findViewById(R.id.img_outtime);
                refNoView = itemView.findViewById(R.id.ref_no);
                inTimeView = itemView.findViewById(R.id.txt_in_time);
                outTimeView = itemView.findViewById(R.id.txt_out_time);
                salesOrderView = itemView.findViewById(R.id.txt_sales_order_value);
                collectionView = itemView.findViewById(R.id.txt_collection_value);
                typeView = itemView.findViewById(R.id.txt_TypeR_typer);
                remarkView = itemView.findViewById(R.id.txt_remark_type);
                serialNoView = itemView.findViewById(R.id.serial_no_rcv);
                inOutContainer = itemView.findViewById(R.id.llo_in_out_container);
                durationView = itemView.findViewById(R.id.txt_time_duration);
                deliveryCountView = itemView.findViewById(R.id.txt_item_delivery_count);
                deliveryCountContainer = itemView.findViewById(R.id.llo_item_delivery_count);
            }
        }

        /**
         * Formats an amount with the currency prefix. Text with a decimal point goes through
         * dotsToSlashes, getFirstSlashPart and formatIntegerAmount, then gets " Dr" with the minus
         * removed when the result starts with '-', else " Cr"; text without a decimal point is
         * formatted with no suffix. Null, "" and "0" give "<currency> 0".
         */
        private String formatAmount(String source) {
            String amount;
            if (source == null || source.equals("0") || source.equals("")) {
                amount = mCurrency + " " + "0";
            } else {

                AppUtils.logDebug("AMOUNT VALUE:: IN ANALYSIS:: " + source);
                boolean negativeValue = source.startsWith("-");


                if (AppUtils.containsDecimal(source)) {
                    source = AppUtils.dotsToSlashes(source);
                    source = AppUtils.getFirstSlashPart(source);
                    amount = AppUtils.formatIntegerAmount(source);
                    if (negativeValue) {
                        if (!amount.startsWith("-")) {
                            amount += " Cr";
                        } else {
                            amount = amount.replace("-", "");
                            amount += " Dr";
                        }

                    } else {
                        if (!amount.startsWith("-")) {
                            amount += " Cr";

                        } else {
                            amount = amount.replace("-", "");
                            amount += " Dr";
                        }
                    }

                } else {
                    amount = AppUtils.formatIntegerAmount(source);
                }
                if (amount == null) {
                    amount = "0";
                }
                amount = mCurrency + " " + amount;
            }
            return amount;
        }

        /**
         * Copies the given rows into a new list so the adapter no longer shares reportEntries,
         * then redraws; onQueryTextChange uses it to show filter results.
         */
        public void setEntries(ArrayList<RecordItem> values) {
            mOrders = new ArrayList<>();
            mOrders.addAll(values);

            notifyDataSetChanged();
        }
    }

    /**
     * Returns the customer's opening amount at date_from plus the sum of l_amt over non-cancelled
     * vouchers of the chosen parent types dated from date_from to date_to inclusive. Example: an
     * opening amount of 1000 and vouchers of -250 and 400 in range give 1150, and no vouchers
     * leave 1000. The dates are placed in the SQL text while the customer name is bound.
     */
    public BigDecimal sumReceiptsInRange(SQLiteDatabase db, String customerName, String date_from, String date_to) {
        BigDecimal mSum = new BigDecimal("0");
        BigDecimal openValue = new BigDecimal(String.valueOf(computeOpeningAmount(db, customerName, date_from)));

        String fromYear = date_from.split("-")[0];

        String mString;
        mString = "SELECT cast(sum(sl.l_amt) as varchar ) as sum FROM vouchers AS s INNER JOIN voucher_ledger AS sl ON s.id = sl.vch_id\n         " +
                "AND sl.master_id  = s.master_id  AND sl.guid  = s.guid  INNER JOIN ledger  AS ag ON sl.l_name  = ag.cus_name  AND sl. guid = ag.guid\n         " +
                "WHERE  (" + buildGroupFilter() + ") and  " +
                "s.vch_date BETWEEN '" + date_from + "' AND '" + date_to + "'  " +
                "AND s.is_cancelled ='0'";
        mString += " AND ag.cus_name = ? ";

        Cursor mCursor = db.rawQuery(mString, new String[]{customerName});
        if (mCursor.getCount() > 0 && mCursor.moveToFirst()) {
            // opening amount plus the vouchers of the range
            BigDecimal baseValue = new BigDecimal(String.valueOf(mSum.add(openValue)));
            BigDecimal sum = mCursor.getString(0) != null ? baseValue.add(new BigDecimal(mCursor.getString(0))) : baseValue.add(mSum);
            mCursor.close();
            return sum;
        }
        mCursor.close();
        return mSum;
    }

    /**
     * Works out the customer's balance at date_from, starting from the ledger opening balance at
     * financialYear-04-01. For a date on or after that start it adds the vouchers dated from the
     * start to before date_from; for an earlier date it subtracts the vouchers dated from
     * date_from to the day before the start. Example: an opening balance of 5000 and 1200 of
     * earlier vouchers give 6200.0, since the sum runs through doubles. A null voucher sum leaves
     * the opening balance, and a date that does not parse gives 0.
     */
    public BigDecimal computeOpeningAmount(SQLiteDatabase db, String customerName, String date_from) {
        String financialStart = financialYear;

        Cursor mCursor = null;
        BigDecimal mSum = new BigDecimal("0");
        try {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
            Date financialYearStart = simpleDateFormat.parse(financialStart + "-04-01");

            if (simpleDateFormat.parse(date_from).compareTo(financialYearStart) >= 0) {
                BigDecimal openValue = new BigDecimal(String.valueOf(sumOpeningBalance(db, customerName)));
                // The input is already April 1, and month 04 is not below 3, so startDate comes
                // back as the same string.
                String startDate = financialYearStart(financialStart + "-04-01");


                String mstatement = "SELECT cast(sum(sl.l_amt) as varchar ) as sumt FROM vouchers AS s INNER JOIN voucher_ledger AS sl ON s.id = sl.vch_id\n         " +
                        "AND sl.master_id  = s.master_id  AND sl.guid  = s.guid INNER JOIN ledger  AS ag ON sl.l_name  = ag.cus_name  AND sl.guid = ag.guid\n         " +
                        "WHERE   (" + buildGroupFilter() + ")  AND  ( s.vch_date between '" + startDate + "' and  '" + date_from + "' ) and s.vch_date < '" + date_from + "'  AND s.is_cancelled ='0' ";

                mstatement += " AND ag.cus_name = ?  ";

                mCursor = db.rawQuery(mstatement, new String[]{customerName});

                if (mCursor.getCount() > 0 && mCursor.moveToFirst()) {
                    String sum = String.valueOf(mSum.add(openValue));//opening amount
                    BigDecimal result = new BigDecimal(mCursor.getString(0) != null
                            ? String.valueOf(Double.parseDouble(sum) + Double.parseDouble(mCursor.getString(0))) : sum);
                    mCursor.close();
                    return result;
                }
            } else {
                BigDecimal openValue = new BigDecimal(String.valueOf(sumOpeningBalance(db, customerName)));
                financialYearStart(financialStart + "-04-01");
                // The calendar steps back one day from the financial year start to give the upper
                // bound of the range.
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(financialYearStart);
                calendar.add(Calendar.DATE, -1);
                String mstatement = "SELECT cast(sum(sl.l_amt) as varchar) as sumt FROM vouchers AS s INNER JOIN voucher_ledger AS sl ON s.id = sl.vch_id\n         " +
                        "AND sl.master_id  = s.master_id  AND sl.guid  = s.guid INNER JOIN ledger  AS ag ON sl.l_name  = ag.cus_name  AND sl.guid = ag.guid\n         " +
                        "WHERE   (" + buildGroupFilter() + ") AND  ( s.vch_date between '" + date_from + "' and  '" + simpleDateFormat.format(calendar.getTime()) + "' ) AND s.is_cancelled ='0' ";

                mstatement += " AND ag.cus_name = ?  ";
                mCursor = db.rawQuery(mstatement, new String[]{customerName});

                if (mCursor.getCount() > 0 && mCursor.moveToFirst()) {
                    String sum = String.valueOf(mSum.add(openValue));//opening amount
                    BigDecimal result = new BigDecimal(mCursor.getString(0) != null
                            ? String.valueOf(Double.parseDouble(sum) - Double.parseDouble(mCursor.getString(0))) : sum);
                    mCursor.close();
                    return result;
                }
            }
            mCursor.close();
        } catch (ParseException e) {
            AppUtils.logDebug("Could not parse the date causing " + e.getMessage());
        }
        return mSum;
    }

    /**
     * Loads the group's customers from ledger ordered by name, passing name, gst_no, cus_group,
     * closing_balance and master_id to RecordItem with a null last argument.
     */
    public ArrayList<RecordItem> loadCustomers(SQLiteDatabase db, String group) {
        ArrayList<RecordItem> mValues = new ArrayList<>();
        RecordItem recordValue;

        settingsDao.getAllocatedGroups(appReadDb);
        String mResult;

        mResult = "select cus_name,gst_no,cus_group,closing_balance,master_id from ledger " +
                "  ";


        mResult += " where p_hierarchy= ? ";
        mResult += "  order by cus_name asc";

        Cursor mCursor = db.rawQuery(mResult, new String[]{group});

        if (mCursor.moveToFirst()) {
            do {


                recordValue = new RecordItem(mCursor.getString(0),
                        mCursor.getString(1),
                        mCursor.getString(2),
                        mCursor.getString(3),
                        mCursor.getString(4),
                        null);


                mValues.add(recordValue);

            } while (mCursor.moveToNext());
        }
        mCursor.close();
        return mValues;

    }

    /**
     * Filters against the full reportEntries list rather than the shown one, so removing
     * characters widens the result again and an empty query shows every row. Matching is a
     * case-insensitive substring test on getTitle; e.g. "st" matches a title containing "St".
     * Failures are logged and the list stays as it was.
     */
    @Override
    public boolean onQueryTextChange(String query) {
        try {
            if (query != null) {
                if (reportEntries != null && reportEntries.size() > 0) {
                    ArrayList<RecordItem> mTempArray = new ArrayList<>();
                    for (RecordItem evt : reportEntries) {

                        if (evt.getTitle().toLowerCase().contains(query.toLowerCase())) {
                            mTempArray.add(evt);
                        }

                    }


                    reportAdapter.setEntries(mTempArray);
                }

            }
        } catch (Exception e) {
            AppUtils.logDebug("onQueryTextChange error at customerleger: " + e.getMessage());

        }
        return true;
    }

    /**
     * Sums opening_balance over every ledger row with that customer name, whatever its group; a
     * NULL sum is treated as "0.00".
     */
    public BigDecimal sumOpeningBalance(SQLiteDatabase db, String customerName) {
        String mString = "";
        mString = "SELECT cast( sum(opening_balance) as varchar ) as sum FROM ledger WHERE  " +
                "  cus_name = ? ";

        Cursor mCursor = db.rawQuery(mString, new String[]{customerName});
        if (mCursor.getCount() > 0 && mCursor.moveToFirst()) {
            String sum = mCursor.getString(0) != null ? mCursor.getString(0) : "0.00";
            mCursor.close();
            return new BigDecimal(Double.parseDouble(sum));
        }
        mCursor.close();
        return null;

    }

    /**
     * Sums received_amt of the customer's receipts whose receipt_date starts with the given day,
     * for entry_type "0", the guid and the active cid, and adds it to receiptTotal and
     * receiptValueTotal; a nonzero sum also records the name and raises receiptCount. On a closed
     * database, or one locked by this thread, nothing runs and null is returned.
     */
    public String sumReceipts(SQLiteDatabase db, String cusName, String date, String guid, String cid, String entryType) {
        Cursor mCursor = null;
        String totalOrderValue = null;
        if (!db.isDbLockedByCurrentThread()) {
            if (db.isOpen()) {
                mCursor = db.rawQuery("SELECT cast(ifnull(sum(received_amt),0) as varchar) as amt from receipt where " +
                                "cus_name=? and " +
                                "substr(receipt_date,0,11) =? " +

                                " and entry_type= ? " +
                                "and guid=? " +
                                "and active_cid=? ",
                        new String[]{cusName, date, "0", guid, cid});

                if (mCursor != null && mCursor.getCount() > 0) {
                    if (mCursor.moveToFirst()) {
                        do {
                            totalOrderValue = mCursor.getString(0);
                            receiptTotal = receiptTotal.add(baseAmount);
                            receiptTotal = receiptTotal.add(new BigDecimal(totalOrderValue));
                            receiptValueTotal = receiptValueTotal.add(openingBalanceTotal);
                            receiptValueTotal = receiptValueTotal.add(new BigDecimal(totalOrderValue));
                            if (totalOrderValue != null) {
                                if (!totalOrderValue.equals("0") && !totalOrderValue.equals("0.0")) {
                                    receiptCustomerNames.add(cusName);
                                    receiptCount++;
                                }

                            }
                        } while (mCursor.moveToNext());
                    }
                }
                mCursor.close();
            }
        }

        return totalOrderValue;
    }


}
