/*
 * Shows a dealer visit report for one master record: it fetches visit rows or a user list from the
 * report API for a date range, lists them in a RecyclerView, and can render them into an A4 PDF to
 * open or print. onCreate reads the launch extras, opens the local and company databases, and
 * registers a connectivity receiver; that receiver's callback triggers loads, since onCreate never
 * calls loadReport. Every load goes through loadReport with an ISO "from/to" string, and
 * ReportLoadTask writes startDate and endDate back from it. The sort sheet, the custom date
 * picker, the menu and the back key all change reportType, the user filter or the range and then
 * reload. PdfShareTask reads the same visits list, reportType and dates to name and lay out the
 * PDF.
 */
package com.valdelix;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.print.PrintAttributes;
import android.print.PrintManager;
import android.transition.TransitionManager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.itextpdf.text.Chunk;
import com.itextpdf.text.Document;
import com.itextpdf.text.Element;
import com.itextpdf.text.Font;
import com.itextpdf.text.PageSize;
import com.itextpdf.text.Paragraph;
import com.itextpdf.text.Phrase;
import com.itextpdf.text.pdf.CMYKColor;
import com.itextpdf.text.pdf.PdfContentByte;
import com.itextpdf.text.pdf.PdfPCell;
import com.itextpdf.text.pdf.PdfPTable;
import com.itextpdf.text.pdf.PdfWriter;
import com.itextpdf.text.pdf.draw.VerticalPositionMark;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import valdelix.ApiClient;
import valdelix.AppUtils;
import valdelix.ValdeLixDatabaseHelper;
import valdelix.config.ApiConfig;
import valdelix.data.CompanyDatabaseHelper;
import valdelix.data.DbHelper;
import valdelix.model.RecordItem;
import valdelix.print.FilePrintAdapter;

/**
 * Activity that owns the report state: the current ISO range, the report mode ("all", "self" or
 * "usr") and the user filter. Both async tasks read and write this state.
 */
public class DealerVisitReport extends AppCompatActivity
{

    /*===========================================================================
             VARIABLES : DECLARATION
     ============================================================================
     */

    // VARS
    Context context;
    /**
     * startDate and endDate hold the range in yyyy-MM-dd form, and each ReportLoadTask overwrites
     * them from its argument. When userId is non-null, buildRequest sends it as user_id.
     */
    public String instanceId = null, userId = null,startDate = null,endDate = null;
    /**
     * Shown after " | " in the range header and after " For " in the PDF title when non-null.
     * Every mode switch clears it.
     */
    public String userNameFilter = null;
    /**
     * Set in initState from whether the share-right cursor has any row. menu_share checks it
     * before generating a PDF.
     */
    boolean hasSharePermission = false;
    String masterName = null, guid = null;
    String accessToken = null;
    int primaryColor;
    public boolean hasNetwork = false;

    /**
     * Converters between the on-screen "dd MMM yyyy" form and the API's "yyyy-MM-dd" form, used by
     * formatRangeParam.
     */
    public SimpleDateFormat isoFormatter, displayFormatter;

    // Local database
    ValdeLixDatabaseHelper dbHelper;
    /**
     * database is the main local store (rights, token, active company); reportDatabase is opened
     * from the active company's own database file.
     */
    SQLiteDatabase database, reportDatabase;

    // Company report database
    DbHelper reportDbHelper;
    CompanyDatabaseHelper dataAccess;
    /**
     * Report mode sent as "type"; it is taken from the launch extras and replaced by the menu, the
     * back key and the network receiver. "all" and "self" list visits, "usr" lists users.
     */
    String reportType = "all";
    /**
     * Key of the last chosen period ("date", "week", …). The sort sheet highlights it, and
     * formatRangeParam branches on it.
     */
    String periodType = "date";

    // WIDGETS
    RecyclerView recyclerView;
    /**
     * Rows currently listed; ReportLoadTask replaces this list and PdfShareTask builds its PDF
     * from it.
     */
    ArrayList<RecordItem> visits;
    VisitListAdapter adapter;

    /**
     * Kept from onCreateOptionsMenu so the back key and menu handlers can tick the mode items.
     */
    Menu optionsMenu;

    boolean isAdmin = false, showPriceList = false;

    ProgressBar progressBar;
    LinearLayout noInternetLayout, noDataLayout;
    TextView companyNameText, dateRangeText;

    ApiConfig settings;
    String masterId = null;

    /**
     * Reset to zero at the start of each load.
     */
    BigDecimal totalAmount, grandTotal;

    /**
     * Same two patterns as the other formatter pairs; the confirm handler of the custom picker
     * uses this pair to convert the chosen dates.
     */
    SimpleDateFormat dbDateParser = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
    SimpleDateFormat displayDateParser = new SimpleDateFormat("dd MMM yyyy", Locale.getDefault());

    /**
     * fromDate and toDate are the picker's "dd MMM yyyy" values, where "" means not picked yet.
     * customFromDate and customToDate hold the last accepted range, and customDateRange is read as
     * an ISO "from/to" string by buildCustomDateRange.
     */
    String fromDate, toDate, dateRangeParam, customFromDate, customToDate, customDateRange;
    /**
     * Result of the last confirm in the custom picker; the dialog closes and reloads only when it
     * is true.
     */
    boolean rangeValid = false;

    SimpleDateFormat isoDateFormat;
    SimpleDateFormat displayDateFormat;
    /**
     * Last ISO dates produced by formatRangeParam.
     */
    String fromIso, toIso;


    /*===========================================================================
              SETUP : INIT DATA
    ============================================================================*/

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // The layout must be set before any findViewById below, including the calls inside
        // initState.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dealer_visit_report);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // The activity must be started with extras holding master_id, guid, name and type; with no
        // extras Bundle, getExtras() returns null and these calls throw.
        masterId = getIntent().getExtras().getString("master_id");
        guid = getIntent().getExtras().getString("guid");
        masterName = getIntent().getExtras().getString("name");
        reportType = getIntent().getExtras().getString("type");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        String title = "Dealer Visit Report";
        getSupportActionBar().setTitle(title);

        // initState runs before setupRecyclerView and the widget calls below because it assigns
        // recyclerView, the text views and the layouts they use.
        initState();
        setupRecyclerView();

        AppUtils.logDebug("master id:" + masterId + " guid is :" + guid + " mmcy name is ::" + masterName + " type is ::" + reportType + " asmiAdmin is :: " + isAdmin);
        // showPriceList becomes true when AppUtils.hasMoreRows reports rows in menu_rights of type
        // "user".
        boolean _mOnline_price_response = AppUtils.hasMoreRows(database, "menu_rights", new String[]{"menu_rights_menu"}, "menu_rights_type=?", new String[]{"user"}, 0);
        AppUtils.logDebug("show data price list status is ::" + _mOnline_price_response);
        if (_mOnline_price_response) {
            showPriceList = true;
        }

        companyNameText.setText(masterName);
        companyNameText.setSelected(true);

        // The range starts as today to today, and the first load uses it.
        startDate= AppUtils.getTodayIsoDate();
        endDate = AppUtils.getTodayIsoDate();

        noInternetLayout.setVisibility(View.GONE);
        noDataLayout.setVisibility(View.GONE);
        progressBar.setVisibility(View.GONE);

        // CONNECTIVITY_ACTION is a sticky broadcast, so registering delivers the current network
        // state right away. That delivery starts the first load. connectivityFilter must already
        // be built by initState.
        this.registerReceiver(networkReceiver, connectivityFilter);
    }

    /**
     * INIT STATE
     */
    public void initState()
    {
        // Order matters here: the main database must be open before the company database name can
        // be read from it, and connectivityFilter must exist before onCreate registers the
        // receiver.
        this.context = this;
        dbHelper = ValdeLixDatabaseHelper.getInstance(context);
        database = dbHelper.getReadableDatabase();
        dbHelper.getWritableDatabase();
        dataAccess = new CompanyDatabaseHelper(context);

        // Built here rather than at its field declaration, so initState has to run before
        // registerReceiver in onCreate.
        connectivityFilter = new IntentFilter();
        connectivityFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);

        recyclerView = findViewById(R.id.rcv_itm_dealer_report_values);
        // The company report database is chosen by the active company stored in the main database.
        reportDbHelper = DbHelper.create(context, dataAccess.getActiveCompanyDb(database));


        companyNameText = findViewById(R.id.txt_oer_title_company_name);
        dateRangeText = findViewById(R.id.txt_oer_title);

        reportDatabase = reportDbHelper.getReadableDatabase();
        settings = new ApiConfig(context);
        noInternetLayout = findViewById(R.id.llo_common_no_internet);
        // Share permission exists if the rights cursor returns at least one row; the cursor is
        // closed right after counting.
        Cursor shareRightCursor = dataAccess.getShareRightCursor(database);
        hasSharePermission = shareRightCursor.getCount() > 0;
        shareRightCursor.close();

        visits = new ArrayList<>();
        primaryColor = ContextCompat.getColor(context, R.color.colorPrimary);
        // Starting adapter over the empty list; ReportLoadTask replaces it once a successful
        // response arrives.
        adapter = new VisitListAdapter(visits, context, database, reportDatabase);

        progressBar = findViewById(R.id.con_progress);
        noInternetLayout = findViewById(R.id.llo_common_no_internet);
        noDataLayout = findViewById(R.id.llo_common_no_data);

        dataAccess.getGuidValue(database);
        dataAccess.getActiveCid(database);

        dataAccess.getActiveCompanyName(database);
        accessToken = dataAccess.getAccessToken(database);
        getResources().getString(R.string.currency_example);
        // The same two patterns are also set up as isoFormatter and displayFormatter below;
        // buildCustomDateRange uses this pair.
        isoDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        displayDateFormat = new SimpleDateFormat("dd MMM yyyy", Locale.getDefault());

        displayFormatter = new SimpleDateFormat("dd MMM yyyy", Locale.getDefault());
        isoFormatter = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());

    }

    /**
     * Listens only for connectivity changes; initState fills it and onCreate registers
     * networkReceiver with it.
     */
    IntentFilter connectivityFilter;
    /**
     * On each connectivity change it re-checks the network. When the network is up, it forces the
     * report back to "all", reloads the current startDate/endDate range and hides the no-internet
     * banner; when it is down, it shows the banner.
     */
    BroadcastReceiver networkReceiver = new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {

            String action = intent.getAction();
            AppUtils.logDebug("action status is ::" + action);
            if (action != null && action.equals(ConnectivityManager.CONNECTIVITY_ACTION))
            {
                hasNetwork = AppUtils.isNetworkAvailable(DealerVisitReport.this.context);
                AppUtils.logDebug("has net status :" + hasNetwork);

                // Any reconnect resets the mode to "all", so a "usr" list on screen is replaced by
                // the visit list for the same range.
                if (hasNetwork)
                {
                    reportType = "all";
                    loadReport(startDate + "/" + endDate);
                    noInternetLayout.setVisibility(View.GONE);
                } else
                {
                    noInternetLayout.setVisibility(View.VISIBLE);
                }
            }
        }
    };

    /**
     * Inflates the share, filter and report menus
     * @param menu
     * @return
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        // All three menu resources are inflated into the same Menu, so share, filter and
        // report-mode items appear together.
        optionsMenu = menu;
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.share_details, menu);
        inflater.inflate(R.menu.filter, menu);
        inflater.inflate(R.menu.online_report_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }
    /*===========================================================================
                SETUP : Application Life cycles
     ============================================================================*/
    @Override
    public void onBackPressed()
    {
        // The back key steps back through modes before leaving. In "all" or "self" with a user
        // chosen, it clears the user and reloads in "usr" (the user list). In "usr" it returns to
        // "all". In any other case, including a null mode, it closes the activity.
        if (reportType != null && (reportType.equals("all") || reportType.equals("self"))) {
            // A non-null userId means a visit list filtered to one user is showing, so back
            // returns to the user list instead of closing.
            if (userId != null) {
                reportType = "usr";
                userId = null;
                userNameFilter = null;
                loadReport(startDate + "/" + endDate);
            } else {

                super.onBackPressed();

            }
        }else if (reportType != null && reportType.equals("usr")) {
            reportType = "all";
            loadReport(startDate + "/" + endDate);
            optionsMenu.findItem(R.id.report_by_all).setChecked(true);
        }
        else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy()
    {
        // The receiver was registered in onCreate and is unregistered here; an exception during
        // unregistering is caught.
        super.onDestroy();

        try {
            if (networkReceiver != null) {
                unregisterReceiver(networkReceiver);
            }
        } catch (Exception e) {
            onBackPressed();
        }
    }


    /**
     * on prepare menu
     * @param menu
     * @return
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu)
    {
        // Forces the categories item visible every time the menu is prepared; returning true lets
        // the menu show.
        menu.findItem(R.id.online_report_categories).setVisible(true);

        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();

        try {
            // Empties the adapter's static cache each time the screen comes to the foreground, so
            // cached entries don't outlive one visit to it.
            if (VisitListAdapter.cache != null && VisitListAdapter.cache.size() > 0) {
                VisitListAdapter.cache.clear();
            }
        } catch (Exception e) {
        }
    }
    /**
     * ACTION BAR MENU
     * @param item
     * @return
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch (item.getItemId())
        {
             case R.id.menu_share:
                 // Sharing needs the share right, and in "usr" mode the tap is consumed without
                 // building a PDF.
                 if (hasSharePermission) {
                     if(reportType.equals("usr")){
                         return  true;
                     }
                     AppUtils.logDebug("sahre pdf cchk arraylist data is ::"+visits.size());
                     // printMode false, so on success onPostExecute opens the PdfViewer activity
                     // and does not send the file to the print service. The array argument is
                     // ignored; the task reads the visits field.
                     new PdfShareTask(false).execute(new ArrayList[0]);
                 } else {
                     AppUtils.showToast(context, "You don't have share permission!!!");
                 }
                 break;
            case R.id.menu_sort:
                // Passes the current period so the sheet can highlight it.
                showDateSortDialog(periodType);
                break;
            case R.id.report_by_all:
                // Switching to "all" drops any user filter and reloads the current range.
                optionsMenu.findItem(R.id.report_by_all).setChecked(true);
                reportType = "all";
                userId = null;
                userNameFilter = null;
                loadReport(startDate + "/" + endDate);
                break;
            case R.id.report_by_user_name:
                // "usr" mode asks the API for the user list of the same range; the user filter is
                // cleared first so no user_id is sent.
                reportType = "usr";
                userId = null;
                userNameFilter = null;
                optionsMenu.findItem(R.id.report_by_user_name).setChecked(true);
                loadReport(startDate + "/" + endDate);

                break;
            case android.R.id.home:
                onBackPressed();
                break;

        }

        return true;
    }

    /**
     * Loads the dealer visit report for the given "from/to" range
     *
     * @param range
     */
    public void loadReport(String range)
    {
        // Expects "yyyy-MM-dd/yyyy-MM-dd"; ReportLoadTask splits on "/" and needs both halves.
        new ReportLoadTask().execute(range);
    }

    /**
     * Bottom sheet of preset periods plus a custom option. Click listeners are attached in onShow,
     * and each preset applies its period and closes the sheet.
     */
    private void showDateSortDialog(final String selectedPeriod) {
        final BottomSheetDialog sortDialog = new BottomSheetDialog(context);
        View sortView = LayoutInflater.from(context).inflate(R.layout.alert_date_sort, null);
        sortDialog.setContentView(sortView);
        final TextView todayTxt = sortView.findViewById(R.id.dash_alert_txt_today);
        LinearLayout todayLayout = sortView.findViewById(R.id.dash_alert_lLayout_today);
        final TextView weekTxt = sortView.findViewById(R.id.dash_alert_txt_week);
        LinearLayout weekLayout = sortView.findViewById(R.id.dash_alert_lLayout_week);
        final TextView monthTxt = sortView.findViewById(R.id.dash_alert_txt_month);
        LinearLayout monthLayout = sortView.findViewById(R.id.dash_alert_lLayout_month);
        final TextView qtrTxt = sortView.findViewById(R.id.dash_alert_txt_quarter);
        LinearLayout qtrLayout = sortView.findViewById(R.id.dash_alert_lLayout_quarter);
        final TextView halfTxt = sortView.findViewById(R.id.dash_alert_txt_half);
        LinearLayout halfLayout = sortView.findViewById(R.id.dash_alert_lLayout_half);
        final TextView yearTxt = sortView.findViewById(R.id.dash_alert_txt_year);
        LinearLayout yearLayout = sortView.findViewById(R.id.dash_alert_lLayout_year);
        final TextView lyearTxt = sortView.findViewById(R.id.dash_alert_txt_lst_year);
        LinearLayout lyearLayout = sortView.findViewById(R.id.dash_alert_lLayout_lst_year);
        final TextView customTxt = sortView.findViewById(R.id.dash_alert_txt_custom);
        LinearLayout customLayout = sortView.findViewById(R.id.dash_alert_lLayout_custom);

        sortDialog.setOnShowListener(new DialogInterface.OnShowListener() {

            // Colours only the entry matching the current periodType. An unknown key returns early
            // and leaves every entry uncoloured.
            private void highlightPeriod(String period) {

                TextView selected;
                switch (period) {
                    case "date":
                        selected = todayTxt;
                        break;
                    case "week":
                        selected = weekTxt;

                        break;
                    case "month":
                        selected = monthTxt;
                        break;
                    case "quarter":
                        selected = qtrTxt;
                        break;
                    case "half":
                        selected = halfTxt;
                        break;
                    case "year":
                        selected = yearTxt;
                        break;
                    case "Lyear":
                        selected = lyearTxt;
                        break;
                    case "custom_actionbar":
                        selected = customTxt;
                        break;
                    default:
                        return;
                }
                selected.setTextColor(primaryColor);
            }

            @Override
            public void onShow(DialogInterface dialogInterface) {

                // The highlight is applied each time the sheet is shown, from the period passed in
                // when it was built.
                highlightPeriod(selectedPeriod);

                todayLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        applyDateFilter("date");
                        sortDialog.cancel();
                    }
                });

                weekLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        applyDateFilter("week");
                        sortDialog.cancel();
                    }
                });

                monthLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        applyDateFilter("month");
                        sortDialog.cancel();
                    }
                });

                qtrLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        applyDateFilter("quarter");
                        sortDialog.cancel();
                    }
                });

                halfLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        applyDateFilter("half");
                        sortDialog.cancel();
                    }
                });

                yearLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        applyDateFilter("year");
                        sortDialog.cancel();
                    }
                });

                lyearLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        applyDateFilter("Lyear");
                        sortDialog.cancel();
                    }
                });

                // Custom opens the two-date picker dialog; that dialog triggers the reload itself
                // after a valid confirm.
                customLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        showDatePickerDialog();

                        sortDialog.cancel();
                    }
                });

            }
        });

        sortDialog.show();

        // Set after show(); tapping outside dismisses the sheet without changing the period.
        sortDialog.setCanceledOnTouchOutside(true);
    }

    /**
     * Records the period, writes its display range into the header via an AppUtils helper, then
     * parses that same text back into an ISO "from/to" string for loadReport.
     */
    private void applyDateFilter(String dateRange) {

        // Must be set before formatRangeParam runs, because formatRangeParam branches on
        // periodType.
        periodType = dateRange;

        switch (dateRange) {

            case "date":
                dateRangeText.setText(AppUtils.getTodayFormatted());
                break;
            case "week":
                dateRangeText.setText(AppUtils.getWeekRange());
                break;

            case "month":
                dateRangeText.setText(AppUtils.getMonthToDateRange());
                break;
            case "quarter":
                dateRangeText.setText(AppUtils.getQuarterRange()
                );
                break;
            case "half":
                dateRangeText.setText(AppUtils.getOprPeriod());
                break;
            case "year":
                dateRangeText.setText(AppUtils.getHalfYearRange());
                break;
            case "Lyear":
                dateRangeText.setText(AppUtils.getFinancialYearRange());
                break;
            // Uses customDateRange, which must hold an ISO "from/to" string for
            // buildCustomDateRange to split.
            case "custom":

                dateRangeText.setText(buildCustomDateRange());
                break;
        }

        try {

            // The header text must be in "dd MMM yyyy - dd MMM yyyy" form. A parse failure, or
            // text without " - ", throws, and the exception is logged here with no load started.
            loadReport(formatRangeParam(dateRangeText.getText().toString()));

        } catch (Exception e) {
            e.printStackTrace();
            AppUtils.logDebug("could not continue the task cause " + e.getMessage());
        }

    }
    /**
     * Converts a displayed "dd MMM yyyy - dd MMM yyyy" range into "yyyy-MM-dd/yyyy-MM-dd".
     *
     * @param dateRange
     * @return
     * @throws ParseException
     */
    String formatRangeParam(String dateRange) throws ParseException{
        // Splits the display range on " - " and re-formats each half through displayFormatter then
        // isoFormatter, so "dd MMM yyyy - dd MMM yyyy" becomes "yyyy-MM-dd/yyyy-MM-dd". It also
        // stores the halves in fromIso and toIso. The non-"date" branch also writes the text back
        // into the header.
        String params;

        if (periodType.equals("date")) {
            // Needs at least two parts; with a single date and no " - ", dates[1] throws
            // ArrayIndexOutOfBoundsException.
            String[] dates = dateRange.split(" - ");
            fromIso = isoFormatter.format(displayFormatter.parse(dates[0]));
            toIso = isoFormatter.format(displayFormatter.parse(dates[1]));
        } else {
            String[] dates = dateRange.split(" - ");
            dateRangeText.setText(dateRange);
            fromIso = isoFormatter.format(displayFormatter.parse(dates[0]));
            toIso = isoFormatter.format(displayFormatter.parse(dates[1]));
        }

        // The "/" separator is the one ReportLoadTask.doInBackground splits on.
        params = fromIso + "/" + toIso;

        return params;

    }
    /**
     * Converts customDateRange from "yyyy-MM-dd/yyyy-MM-dd" into the "dd MMM yyyy - dd MMM yyyy"
     * header form. It returns null if either half fails to parse.
     */
    private String buildCustomDateRange() {

        // customDateRange must contain "/", otherwise dates[1] throws.
        String[] dates = customDateRange.split("/");
        String from = dates[0];
        String to = dates[1];
        String rangeString = null;

        try {

            rangeString = displayDateFormat.format(isoDateFormat.parse(from)) + " - " + displayDateFormat.format(isoDateFormat.parse(to));

        } catch (Exception e) {
            AppUtils.logDebug("setCustomDate error?? " + e.getMessage());
        }

        AppUtils.logDebug("setCustomDate:: " + rangeString);

        return rangeString;
    }
    /**
     * Fixed size lets the RecyclerView skip re-measuring itself when adapter contents change; the
     * vertical linear layout lists one visit per row.
     */
    private void setupRecyclerView() {
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
    }


    /**********************************************************************************************
     *                       -: HELPER ASYNC TASKS :-
     *********************************************************************************************/

    public void showDatePickerDialog() {
        // Dialog with two tabs, each holding a DatePicker. Picks update fromDate and toDate in
        // display form, and the confirm button validates the pair, writes the header and starts
        // loadReport. Both values are reset to "" each time it opens, and "" marks an unpicked
        // side.
        fromDate = "";
        toDate = "";
        View pickerView = getLayoutInflater().inflate(R.layout.m_parent_datepicker, null);
        AlertDialog.Builder pickerBuilder = new AlertDialog.Builder(context);
        pickerBuilder.setView(pickerView);
        final SimpleDateFormat isoDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        final SimpleDateFormat displayDateFormat = new SimpleDateFormat("dd MMM yyyy", Locale.getDefault());
        // datePickerLayout is the transition root, so the chosen dates appear with an animated
        // layout change.
        final LinearLayout datePickerLayout = pickerView.findViewById(R.id.llo_date_all_container);
        final LinearLayout fromToDates = pickerView.findViewById(R.id.llo_date_container);
        final TextView fromDateText = pickerView.findViewById(R.id.txt_assign_date);
        final TextView toDateText = pickerView.findViewById(R.id.txt_assign_date1);
        final Button fromDateTabBtn = pickerView.findViewById(R.id.btn_alt_from);
        final Button toDateTabBtn = pickerView.findViewById(R.id.btn_alt_to);
        final FloatingActionButton confirmRange = pickerView.findViewById(R.id.btn_all_okay);
        final DatePicker fromDatePicker = pickerView.findViewById(R.id.date_Picker_from);
        final DatePicker toDatePicker = pickerView.findViewById(R.id.date_picker_to);
        final ConstraintLayout fromDateLayout = pickerView.findViewById(R.id.date_from);
        final ConstraintLayout toDateLayout = pickerView.findViewById(R.id.date_to);
        // The dialog opens on the "from" tab; the "to" tab stays hidden until the user switches.
        fromDateLayout.setVisibility(View.VISIBLE);
        toDateLayout.setVisibility(View.GONE);

        // Listeners are attached in onShow, after the views are laid out.
        final AlertDialog rangePicker = pickerBuilder.create();
        rangePicker.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                // init keeps the picker's current date and only attaches the change listener, so
                // fromDate is set only after the user moves the picker.
                fromDatePicker.init(fromDatePicker.getYear(), fromDatePicker.getMonth(), fromDatePicker.getDayOfMonth(), new DatePicker.OnDateChangedListener() {
                    @Override
                    public void onDateChanged(DatePicker datePicker, int year, int monthOfYear, int dayOfMonth) {

                        String monthAsString, dayAsString;

                        // DatePicker months are zero-based, hence the +1; for example monthOfYear
                        // 2 becomes month 3 and is written as "03".
                        int month = monthOfYear + 1;
                        if (String.valueOf(monthOfYear).length() > 1) {
                            monthAsString = month + "";
                        } else {
                            monthAsString = "0" + month;
                        }

                        // Single-digit days are zero-padded to two digits, so a day of 7 becomes
                        // "07", giving an ISO string isoDateFormat can parse.
                        int day = dayOfMonth;
                        if (String.valueOf(day).length() > 1) {
                            dayAsString = day + "";
                        } else {
                            dayAsString = "0" + day;
                        }

                        String date = year + "-" + monthAsString + "-" + dayAsString;

                        AppUtils.logDebug(" FROM DATE :::: " + date);

                        try {
                            // The ISO string is converted into the display form shown under the
                            // tabs and later compared in confirm.
                            fromDate = displayDateFormat.format(isoDateFormat.parse(date));
                            TransitionManager.beginDelayedTransition(datePickerLayout);
                            fromToDates.setVisibility(View.VISIBLE);
                            fromDateText.setVisibility(View.VISIBLE);
                            fromDateText.setText(fromDate);

                        } catch (Exception e) {
                            e.printStackTrace();
                            AppUtils.logDebug("could not connected" + e.getMessage());

                        }
                    }
                });

                // Same handling as the from picker, but it fills toDate and rewrites both labels.
                toDatePicker.init(toDatePicker.getYear(), toDatePicker.getMonth(), toDatePicker.getDayOfMonth(), new DatePicker.OnDateChangedListener() {
                    @Override
                    public void onDateChanged(DatePicker datePicker, int year, int monthOfYear, int dayOfMonth) {

                        String monthAsString, dayAsString;

                        int month = monthOfYear + 1;
                        if (String.valueOf(monthOfYear).length() > 1) {
                            monthAsString = month + "";
                        } else {
                            monthAsString = "0" + month;
                        }

                        int day = dayOfMonth;
                        if (String.valueOf(day).length() > 1) {
                            dayAsString = day + "";
                        } else {
                            dayAsString = "0" + day;
                        }

                        String date = year + "-" + monthAsString + "-" + dayAsString;

                        AppUtils.logDebug("TO DATE :::: " + date);

                        try {
                            toDate = displayDateFormat.format(isoDateFormat.parse(date));
                            TransitionManager.beginDelayedTransition(datePickerLayout);
                            toDateText.setVisibility(View.VISIBLE);
                            toDateText.setText(toDate);
                            fromDateText.setText(fromDate);

                        } catch (Exception e) {
                            e.printStackTrace();
                            AppUtils.logDebug("could not connected" + e.getMessage());

                        }
                    }
                });

                // Decides the final range from the two picks. No from date shows a toast and keeps
                // the dialog open. A from date with no to date, or two equal dates, is taken as a
                // single day. From before to is a range. From after to is rejected with a toast.
                confirmRange.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        AppUtils.logDebug(fromDate + " : F - T : " + toDate);
                        try {

                            if (!fromDate.equals("")) {

                                if (!toDate.equals("")) {

                                    // Date.compareTo returns -1, 0 or 1, so each case is matched
                                    // exactly.
                                    if (displayDateFormat.parse(fromDate).compareTo(displayDateFormat.parse(toDate)) == -1) {
                                        rangeValid = true;
                                        customFromDate = fromDate;
                                        customToDate = toDate;

                                    } else if (displayDateFormat.parse(fromDate).compareTo(displayDateFormat.parse(toDate)) == 1) {

                                        rangeValid = false;
                                        AppUtils.showToast(context,"To date cannot be greater than from date");

                                    } else {
                                        rangeValid = true;
                                        customFromDate = fromDate;
                                        customToDate = fromDate;
                                    }
                                } else {
                                    // Only a from date was picked, so the range covers that single
                                    // day.
                                    rangeValid = true;
                                    customFromDate = fromDate;
                                    customToDate = fromDate;
                                }

                            } else {
                                rangeValid = false;
                                AppUtils.showToast(context,"Please pick a date");
                            }

                        } catch (Exception e) {
                            AppUtils.logDebug("Could not parse the date causing " + e.getMessage());
                        }

                        try {
                            AppUtils.logDebug("FINAL FROM FC:: " + dbDateParser.format(displayDateParser.parse(customFromDate)) + " FINAL TO FC:: " + dbDateParser.format(displayDateParser.parse(customToDate)));
                        } catch (Exception e) {
                            AppUtils.logDebug("Could not parse the FINAL date causing " + e.getMessage());
                        }

                        // The dialog closes only on a valid range, so an invalid pick leaves it
                        // open for correction.
                        if (rangeValid) {
                            rangePicker.cancel();
                        }

                        if (rangeValid) {

                            try {
                                // dateRangeParam is only logged. The load below uses the header
                                // text instead, which is set on the next line.
                                dateRangeParam = dbDateParser.format(displayDateParser.parse(customFromDate)) + "/" + dbDateParser.format(displayDateParser.parse(customToDate));
                                AppUtils.logDebug("_mparsdata is ::"+dateRangeParam);
                                // The header is written in the "dd MMM yyyy - dd MMM yyyy" form
                                // that formatRangeParam parses back into ISO for the load.
                                dateRangeText.setText(customFromDate + " - " + customToDate);

                            } catch (Exception e) {
                                AppUtils.logDebug("Could not parse the FINAL date causing " + e.getMessage());
                            }

                            AppUtils.logDebug("FINAL DATE:: " + dateRangeParam);

                            try {
                                loadReport(formatRangeParam(dateRangeText.getText().toString()));
                            } catch (ParseException e) {
                                e.printStackTrace();
                                AppUtils.logDebug("could not continue the task cause " + e.getMessage());
                            }
                        }

                    }
                });

                // Switches to the "from" tab: it shows the from picker, highlights its tab button
                // and re-shows the current fromDate text.
                fromDateTabBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        String regular = fromDate;
                        (regular == "" ? fromDateText : fromDateText).setText(regular);
                        toDateTabBtn.setBackgroundColor(getResources().getColor(R.color.whiteText));
                        fromDateTabBtn.setBackgroundColor(getResources().getColor(R.color.bluevio));
                        fromDateLayout.setVisibility(View.VISIBLE);
                        toDateLayout.setVisibility(View.GONE);

                    }
                });

                // The "to" tab opens only after a from date exists, so a to date is always paired
                // with a from date.
                toDateTabBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        if (fromDate.equals("")) {

                            AppUtils.showToast(context,"Please pick from date");

                        } else {

                            String regular = toDate;
                            (regular == "" ? toDateText : toDateText).setText(regular);
                            fromDateTabBtn.setBackgroundColor(getResources().getColor(R.color.whiteText));
                            toDateTabBtn.setBackgroundColor(getResources().getColor(R.color.bluevio));
                            toDateLayout.setVisibility(View.VISIBLE);
                            fromDateLayout.setVisibility(View.GONE);
                        }
                    }
                });

            }
        });
        // Outside taps don't close the picker; it closes only through a valid confirm.
        rangePicker.setCanceledOnTouchOutside(false);
        rangePicker.show();

    }

    /**
     * async task for creating pdf and returns intent to the share list/PDF viewer
     */
    private class PdfShareTask extends AsyncTask<ArrayList<RecordItem>, Void, Intent> {

        /**
         * Background task that writes the visits list into a PDF and builds an ACTION_SEND intent
         * for it. In print mode the file goes to the print service; otherwise it opens in the
         * PdfViewer activity.
         */
        boolean printMode = false;

        public PdfShareTask(boolean printMode)
        {
            this.printMode = printMode;
        }

        /**
         * Set only in print mode, from the path produced by buildPdf.
         */
        FilePrintAdapter printAdapter;
        /**
         * pdfPath is the written file; reportTitle is the unsanitised title, passed to the viewer
         * with dots removed.
         */
        String pdfPath = null, reportTitle = null;

        @Override
        protected void onPreExecute() {
            new BigDecimal("0");
            AppUtils.showProgressDialog(context, "Generating ...");
        }

        @Override
        protected Intent doInBackground(ArrayList<RecordItem>... arrayLists)
        {
            // Uses the activity's visits field; buildPdf returns null on any failure, and a null
            // intent then makes onPostExecute show a toast.
            String _mTxtPath = buildPdf(visits);
            if (_mTxtPath == null) {
                return null;
            }
            Intent shareIntent = new Intent(Intent.ACTION_SEND);

            if (visits != null && visits.size() > 0) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    shareIntent.setType("application/pdf");
                    // Rebuilt from the same external "tishare" folder buildPdf writes into, so the
                    // URI points at the file just created.
                    File canvasStorage = new File(Environment.getExternalStorageDirectory(),"tishare");
                    // Only the file's name is appended to canvasStorage.
                    File file = new File(canvasStorage, new File(_mTxtPath).getName());
                    Uri pdfuri = FileProvider.getUriForFile(context, "com.valdelix.fileprovider", file);

                    shareIntent.putExtra(Intent.EXTRA_STREAM, pdfuri);
                    shareIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                } else {
                    if (_mTxtPath != null) {
                        File file = new File(_mTxtPath);
                        shareIntent.setType("application/pdf");
                        shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
                    }
                }
            }
            // Stored for onPostExecute, which opens or prints this path.
            pdfPath = _mTxtPath;
            return shareIntent;
        }

        @Override
        protected void onPostExecute(Intent intent)
        {
            super.onPostExecute(intent);

            AppUtils.dismissProgressDialog();

            // Continues only when some activity can handle the intent. An intent built from an
            // empty visits list carries no type or stream.
            if (intent != null && intent.resolveActivity(getPackageManager()) != null) {
                if (printMode) {
                    PrintManager printManager = (PrintManager) getSystemService(Context.PRINT_SERVICE);
                    try {
                        printAdapter = new FilePrintAdapter(context, pdfPath);
                        printManager.print("Document", printAdapter,
                                new PrintAttributes.Builder().build());

                    } catch (Exception e) {
                        AppUtils.logDebug("why error?? " + e.getMessage());
                    }
                } else {
                    // The title passed as "vch_no" has every "." removed.
                    context.startActivity(new Intent(context, PdfViewer.class).putExtra("my_path", pdfPath).putExtra("vch_no", reportTitle.contains(".") ? reportTitle.replace(".", "") : reportTitle));
                }
            } else {
                AppUtils.showToast(context, "You may not have proper data to share !!!");
            }


        }

        /**
         * Writes the PDF into the "tishare" folder on external storage and returns its path, or
         * null if anything throws. The header holds masterName and the report title. In
         * "all"/"self" mode each visit record adds a customer block and a four-column history
         * table. The generation timestamp goes last.
         */
        private String buildPdf(ArrayList<RecordItem> _mModels){

            AppUtils.logDebug("chk _mModels size is ::"+_mModels.size());
                File _mFile = null;
                OutputStream output = null;
                try
                {
                    // The folder is created on first use; later runs reuse it.
                    File canvasStorage = new File(Environment.getExternalStorageDirectory(),"tishare");
                    boolean canvasStorageExists = canvasStorage.exists();
                    if (!canvasStorageExists){
                        canvasStorage.mkdir();
                        AppUtils.logDebug("Pdf Directory created");
                    }
                    String _mPdfName = "";
                    // A one-day range gives "On <date>" and a longer range gives "From <date> To
                    // <date>", with " For <user>" appended when a user filter is set. Dates are in
                    // "dd MMM yy" form.
                    if (startDate.equals(endDate)) {

                        _mPdfName = "Dealer Visit Report On " + AppUtils.reformatDateOrDash("dd MMM yy", "yyyy-MM-dd", startDate) + (userNameFilter != null ? " For " + userNameFilter : "") ;
                    } else {

                        _mPdfName = "Dealer Visit Report " + "From " + AppUtils.reformatDateOrDash("dd MMM yy", "yyyy-MM-dd", startDate) +
                                " To " + AppUtils.reformatDateOrDash("dd MMM yy", "yyyy-MM-dd", endDate) + (userNameFilter != null ? " For " + userNameFilter : "");
                    }

                    // "/" and "." are replaced with "-", so the title can't add a sub-path or an
                    // extra extension to the file name.
                    String fileName = _mPdfName.contains("/") ? _mPdfName.replace("/", "-") : _mPdfName;
                    fileName = fileName.contains(".") ? fileName.replace(".", "-") : fileName;
                    _mFile = new File(canvasStorage,fileName+".pdf");
                    reportTitle = _mPdfName;
                    // An existing file with the same title is overwritten; the finally block
                    // closes this stream.
                    output = new FileOutputStream(_mFile);
                    // Create a new iText document with A4 page size and output stream
                    Document document = new Document(PageSize.A4);
                    // The writer must be attached before open() so that added content is written
                    // to the stream.
                    PdfWriter writer = PdfWriter.getInstance(document, output);
                    document.open();

                    Date date = new Date();
                    SimpleDateFormat simpleDate = new SimpleDateFormat("dd MMM yyyy", Locale.getDefault());
                    SimpleDateFormat simpleTimeDate = new SimpleDateFormat("hh:mm aa", Locale.getDefault());

                    Paragraph name = new Paragraph(masterName+"\n");
                    name.setAlignment(Element.ALIGN_CENTER);
                    Font companyTitleFont = new Font();
                    companyTitleFont.setSize(10);
                    name.setFont(companyTitleFont);
                    document.add(name);
                   Paragraph title = new Paragraph(_mPdfName+"\n");
                    title.setAlignment(Element.ALIGN_CENTER);
                    Font titleFont = new Font();
                    titleFont.setSize(10);
                    title.setFont(titleFont);
                    document.add(title);

                    // Draws a black frame 36 points inside each edge of the A4 page (595 × 842
                    // points): x from 36 to 595−36 = 559, y from 36 to 842−36 = 806. Direct
                    // content goes only on the page open at that moment.
                    PdfContentByte cb = writer.getDirectContent();

                    // iText's int CMYK components run 0–255, so (0,0,0,255) is full black.
                    cb.setColorStroke(new CMYKColor(0,0,0,255));
                    cb.moveTo(36, 806);
                    cb.lineTo(36, 36);
                    cb.lineTo(559, 36);
                    cb.lineTo(559, 806);
                    cb.closePathStroke();

                    PdfPTable table = null;

                    // The six-column header table is built only when a user filter is set. In
                    // "usr" mode a three-column Sno/Name/Email table is built.
                    if (reportType.equals("all") || reportType.equals("self")) {
                        if (userNameFilter != null) {
                            table = new PdfPTable(6);
                            table.setWidthPercentage(100);
                            PdfPCell cell = table.getDefaultCell();
                            cell.setHorizontalAlignment(Element.ALIGN_CENTER);
                            cell.setVerticalAlignment(Element.ALIGN_MIDDLE);
                            table.setWidths(new int[]{10, 20, 25, 25, 15, 15});

                            table.setPaddingTop(10);
                            table.addCell("S.No");
                            table.addCell("Particulars");
                            table.addCell("City");
                            table.addCell("Route");
                            table.addCell("Check-In");
                            table.addCell("Check-out");
                        }
                    } else if (reportType.equals("usr")) {
                        table = new PdfPTable(3);
                        table.setWidthPercentage(100);
                        PdfPCell cell = table.getDefaultCell();
                        cell.setHorizontalAlignment(Element.ALIGN_CENTER);
                        cell.setVerticalAlignment(Element.ALIGN_MIDDLE);
                        table.setWidths(new int[]{80,395,325});
                        table.setPaddingTop(10);
                        table.addCell("Sno");
                        table.addCell("Name");
                        table.addCell("Email");
                    }

                    // In "all"/"self" mode each record gets a fresh four-column table assigned to
                    // table, and that per-record table is the one added to the document.
                    for(int valC = 0; valC < _mModels.size(); valC++){
                        RecordItem visitRecord = _mModels.get(valC);

                        if (reportType.equals("all") || reportType.equals("self")) {
                            table = new PdfPTable(4);
                            table.setWidthPercentage(100);
                            PdfPCell aha = table.getDefaultCell();
                            aha.setHorizontalAlignment(Element.ALIGN_CENTER);
                            aha.setVerticalAlignment(Element.ALIGN_MIDDLE);
                            // Relative widths 10:30:100:20 give Remarks the largest share of the
                            // 160 units.
                            table.setWidths(new int[]{10, 30, 100, 20});
                            table.setPaddingTop(10);
                            table.addCell("S.No");
                            table.addCell("Ref.Date");
                            table.addCell("Remarks");
                            table.addCell("User");

                            // The record title is parsed as a JSON object holding "info",
                            // "route_name" and "history"; a parse failure aborts the whole PDF
                            // through the outer catch.
                            JSONObject _mContentObjs = new JSONObject(visitRecord.getTitle());
                            if (!_mContentObjs.equals("null ")  && _mContentObjs.length() > 0) {

                                AppUtils.logDebug(" Get all json value is ::"+_mContentObjs.toString());
                                // "info" may be an array or an object. An array yields empty
                                // "Name:/Phno:" and "Address:" labels; an object yields the
                                // customer's details.
                                Object customerInfo_obj = _mContentObjs.get("info");
                                Chunk dottedLine = new Chunk(new VerticalPositionMark());
                                Phrase name_ph = null ;
                                Paragraph gst_ph = null;
                                Paragraph address_ph = null;
                                Paragraph prodrouts_ph = null;
                                // With an array, only the labels are printed and the array's
                                // contents are not read.
                                if(customerInfo_obj instanceof JSONArray){
                                    JSONArray _mInfoJsonArray = (JSONArray) customerInfo_obj;
                                    AppUtils.logDebug("check josn array ::"+_mInfoJsonArray.length());
                                     Phrase namePhrase = new Paragraph("Name: ");
                                     namePhrase.add(dottedLine);
                                     namePhrase.add("Phno: \n");

                                    address_ph = new Paragraph("Address: ");
                                    address_ph.add(dottedLine);
                                    address_ph.add("");

                                    gst_ph = new Paragraph("");
                                    gst_ph.setAlignment(Paragraph.ALIGN_LEFT);

                                    prodrouts_ph = new Paragraph("");
                                    prodrouts_ph.setAlignment(Paragraph.ALIGN_LEFT);

                                    name_ph = namePhrase;
                                }else {
                                    // "info" is re-read as a string and parsed again to get the
                                    // customer object.
                                    JSONObject _mInfoJSON = new JSONObject(AppUtils.getJsonStringOrNull(_mContentObjs,"info"));
                                    AppUtils.logDebug("check josn object :"+((JSONObject) customerInfo_obj).length());
                                     AppUtils.logDebug("size of info object is ::"+_mInfoJSON.length());
                                    if (!_mInfoJSON.equals("null") && _mInfoJSON.length() > 0) {
                                        String customerName = AppUtils.getJsonStringOrNull(_mInfoJSON, "name");
                                        String address1 = AppUtils.getJsonStringOrNull(_mInfoJSON, "address_1");
                                        String address2 = AppUtils.getJsonStringOrNull(_mInfoJSON, "address_2");
                                        String address3 = AppUtils.getJsonStringOrNull(_mInfoJSON, "address_3");
                                        // The three address lines are joined with separators even
                                        // when a part is null; string concatenation then prints
                                        // "null".
                                        String fullAddress = address1 + ", " + address2 + " ," + address3;
                                        String gstText = AppUtils.getJsonStringOrNull(_mInfoJSON, "gst_no");
                                        String prodtText = AppUtils.getJsonStringOrNull(_mInfoJSON, "product");
                                        String routsName = AppUtils.getJsonStringOrNull(_mContentObjs, "route_name");

                                        Phrase namePhrase = new Paragraph("Name: "+customerName);
                                        namePhrase.add(dottedLine);
                                        namePhrase.add("Phno: "+AppUtils.getJsonStringOrNull(_mInfoJSON, "mobile")+"\n");

                                        Paragraph addressParagraph = new Paragraph("Address: "+fullAddress);
                                        addressParagraph.add(dottedLine);

                                        // Route, GST and product lines are added only when their
                                        // value is non-empty, so absent fields leave blank
                                        // paragraphs instead of empty labels.
                                        if (routsName != null && !routsName.equals("")) {
                                             addressParagraph.add("Route Name: "+ routsName + "\n");
                                        } else {
                                            addressParagraph.add("");
                                        }

                                        if (gstText != null && !gstText.equals("")) {
                                            gst_ph = new Paragraph("GST: " + gstText + "\n" );
                                        } else {
                                            gst_ph = new Paragraph("");
                                        }

                                        gst_ph.setAlignment(Paragraph.ALIGN_LEFT);

                                        if (prodtText != null && !prodtText.equals("")) {
                                            prodrouts_ph = new Paragraph("Product: " + prodtText + "\n");
                                        } else {
                                            prodrouts_ph = new Paragraph("");
                                        }

                                        prodrouts_ph.setAlignment(Paragraph.ALIGN_LEFT);
                                         address_ph = addressParagraph;

                                         name_ph = namePhrase;
                                    }
                                }

                                // When "info" was an empty object, no paragraphs were built, so
                                // blanks are used to keep the document.add calls below valid.
                                if (name_ph == null) {
                                    name_ph = new Paragraph("");
                                    address_ph = new Paragraph("");
                                    gst_ph = new Paragraph("");
                                    prodrouts_ph = new Paragraph("");
                                }
                                Font infoFont = new Font();
                                infoFont.setSize(10);
                                name_ph.setFont(infoFont);
                                Paragraph blankLine = new Paragraph("\n");
                                blankLine.setAlignment(blankLine.ALIGN_LEFT);
                                document.add(blankLine);
                                // getJSONArray throws if "history" is missing, which aborts the
                                // PDF in the outer catch.
                                JSONArray _mHistoryArray = _mContentObjs.getJSONArray("history");
                                String remarksText = "";
                                String visitedDate = "";
                                String userNameStr = "";

                                AppUtils.logDebug("history data is ::"+_mHistoryArray.length());
                                if(_mHistoryArray.length()>0 && !_mHistoryArray.equals("null")){
                                    for (int i = 0; i< _mHistoryArray.length(); i++){
                                        JSONObject _mdata = _mHistoryArray.getJSONObject(i);
                                        // Serial numbers restart at 1 for each record's history
                                        // table.
                                        table.addCell(String.valueOf(i+1));
                                        visitedDate =    AppUtils.getJsonStringOrNull(_mdata, "visited_date");
                                        // Valid dates are shown as "dd/MM/yy"; null, empty or
                                        // "null" dates show " --- ".
                                        if(visitedDate != null && !visitedDate.equals("") && !visitedDate.equals("null")){
                                            visitedDate = AppUtils.reformatDateOrDash("dd/MM/yy","yyyy-MM-dd",visitedDate);
                                        }else {
                                            visitedDate = " --- ";
                                        }
                                        AppUtils.logDebug("Remarks is ::"+_mdata.optString("remarks"));
                                        remarksText =  AppUtils.getJsonStringOrNull(_mdata, "remarks");
                                        userNameStr =  AppUtils.getJsonStringOrNull(_mdata, "user_name");

                                        // Cells are added in column order after the serial cell,
                                        // filling exactly one four-cell row per history entry.
                                        addTableCell(table,visitedDate);
                                        addTableCell(table, remarksText);
                                        addTableCell(table, userNameStr);
                                    }
                                }
                                // The customer block comes before its history table, with blank
                                // lines around it.
                                document.add(blankLine);
                                document.add(name_ph);
                                document.add(address_ph);
                                document.add(gst_ph);
                                document.add(prodrouts_ph);
                                document.add(blankLine);
                                document.add(table);
                                AppUtils.logDebug("history data end is ::"+_mHistoryArray.length());
                            }
                        } else if (reportType.equals("usr")) {
                            // In "usr" mode each row adds a serial number and the record's address
                            // and city fields as text cells.
                            table.addCell(String.valueOf(valC + 1));
                            addTableCell(table, visitRecord.getAddress());
                            addTableCell(table, visitRecord.getCity());
                        }
                    }

                    // Three blank lines separate the body from the generation date and time, which
                    // comes from a Date taken when the document began.
                    Paragraph blankLine = new Paragraph("\n");

                    blankLine.setAlignment(Element.ALIGN_LEFT);
                    document.add(blankLine);
                    document.add(blankLine);
                    document.add(blankLine);
                    Paragraph statmntP_timeDate = new Paragraph("Date: "+simpleDate.format(date) + " - "+simpleTimeDate.format(date)+ "\n\n");
                    statmntP_timeDate.setAlignment(Element.ALIGN_LEFT);
                    document.add(statmntP_timeDate);
                    // Closing the document flushes the last page; the stream itself is closed in
                    // the finally block.
                    document.close();

                    AppUtils.logDebug("file created");

                }
                catch (Exception e)
                {
                    // Any failure is logged and null is returned in place of the file path.
                    AppUtils.logDebug("WHY CAN'T CREATE PDF? BCZ: " + e.getMessage());
                    // Nulling the file makes the method return null, which is how doInBackground
                    // detects the failure.
                    _mFile = null;
                }
                finally
                {
                    // Runs on success and failure alike, so the file handle is always released; a
                    // failed close is only logged.
                    if (output != null) {
                        try {
                            output.close();
                        } catch (Exception e) {
                            AppUtils.logDebug("could not close pdf stream " + e.getMessage());
                        }
                    }
                }

            return _mFile != null ? _mFile.getPath() : null;

        }
        /**
         * Adds one left-aligned, vertically centred cell with 5 points of left padding. A null
         * value is passed to Phrase as is.
         */
        private void addTableCell(PdfPTable table, String value) {

            PdfPCell cell = new PdfPCell(new Phrase(value));
            cell.setHorizontalAlignment(Element.ALIGN_LEFT);
            cell.setVerticalAlignment(Element.ALIGN_MIDDLE);
            cell.setPaddingLeft(5);
            table.addCell(cell);
        }

    }



    /*===========================================================================
                CLASS : PARSE ASYNC TASK [FILTER-DATA]
    ============================================================================*/
    public class ReportLoadTask extends AsyncTask<String, Void, VisitListAdapter>
    {
        /**
         * Holds the last API response parsed in doInBackground.
         */
        JSONObject response = new JSONObject();
        /**
         * Posts one JSON request to the given URL. The body carries a fresh token, the API key,
         * the stored access token, guid, master_id, the current range and the report type, plus
         * user_id when a user is selected. If a put throws, the partly built body is still sent.
         */
        private JSONObject buildRequest(String url)
        {
            ApiClient client = new ApiClient();
            JSONObject data = new JSONObject();
            AppUtils.logDebug("user id :" + userId + " iid is ::" + instanceId + " typ ei s::" + reportType);
            try
            {
                // A new token is generated for every request.
                data.put("token", client.generateToken());
                data.put("api_key", settings.apiKey);
                data.put("access_token", accessToken);
                data.put("guid", guid);
                data.put("master_id", masterId);
                data.put("from", startDate);
                data.put("to", endDate);
                data.put("type", reportType);

                if (userId != null) {
                    data.put("user_id", userId);
                }

            } catch (JSONException e)
            {
                e.printStackTrace();
            }

            return client.post(data.toString(), url);
        }

        /**
         * Builds the list items for the current report type.
         *
         * @param jsonArray
         * @return
         */
        private ArrayList<RecordItem> parseVisits(JSONArray jsonArray) {
            // Turns each array element into a RecordItem according to the current reportType,
            // storing the element's full JSON as the first argument. Any other mode adds nothing.
            // A JSONException stops the loop and returns the items parsed so far.
            ArrayList<RecordItem> records = new ArrayList<>();
            try {
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject value = jsonArray.getJSONObject(i);

                    // Visit rows read optional fields through getJsonStringOrNull, so missing keys
                    // become null instead of errors.
                    if (reportType.equals("all") || reportType.equals("self")) {
                         records.add(new RecordItem(value.toString(), reportType, AppUtils.getJsonStringOrNull(value, "cus_name"),AppUtils.getJsonStringOrNull(value, "route_name"), AppUtils.getJsonStringOrNull(value, "city_name"), "report", AppUtils.getJsonStringOrNull(value, "chk_in_time"),AppUtils.getJsonStringOrNull(value, "chk_out_time")));
                    } else if (reportType.equals("usr")) {
                        // User rows use getString, so a row without user_name, user_email or
                        // user_id throws and ends parsing at that row.
                        records.add(new RecordItem(value.toString(), reportType, value.getString("user_name"), value.getString("user_email"), value.getString("user_id"), "users"));
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
                AppUtils.logDebug("Error in adding arraylist values ::" + e.getMessage());
            }

            return records;
        }


        /**
         * Parses the "from/to" argument into startDate and endDate, posts the request, and builds
         * a new adapter only when status is "1" and "data" is present. It always returns the
         * adapter field.
         */
        @Override
        protected VisitListAdapter doInBackground(String ... params)
        {
            // The argument must contain "/", otherwise dates[1] throws.
            String[] dates = params[0].split("/");
            startDate = dates[0];
            endDate = dates[1];
            try
            {
                response = buildRequest(settings.apiUrl);
                // A missing "status" throws JSONException, which is logged, and the current
                // adapter is returned.
                String status = response.getString("status");
                if (status.equals("1")) {
                    if (response.has("data")) {
                        JSONArray values = response.getJSONArray("data");
                        visits = parseVisits(values);
                        // visits and adapter are replaced here, so PdfShareTask and onPostExecute
                        // see the new rows.
                        adapter = new VisitListAdapter(visits, context, database, reportDatabase);
                    }
                }
            } catch (JSONException e)
            {
                e.printStackTrace();
                AppUtils.logDebug("Error in do in background::" + e.getMessage());
            }
            // On a failed or non-"1" response this is the previous adapter, already emptied by
            // onPreExecute when it had items, so the no-data view shows.
            return adapter;
        }
        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();
            // Shows the spinner, hides the no-data view and resets the totals. Rows already listed
            // are cleared so an old list doesn't stay visible during the load.
            progressBar.setVisibility(View.VISIBLE);
            noDataLayout.setVisibility(View.GONE);
            totalAmount = new BigDecimal("0");
            grandTotal = new BigDecimal("0");
            if (visits != null && visits.size() > 0) {
                if (adapter != null && adapter.getItemCount() > 0) {
                    visits.clear();
                    adapter.clearItems();
                }
            }
        }
        @Override
        protected void onPostExecute(VisitListAdapter result)
        {
            AppUtils.logDebug("Chk arraylist size is ::" + adapter.getItemCount());
            // The header is rewritten in "dd MMM yy" form from the range the task actually loaded,
            // with " | <user>" when a user filter is set.
            dateRangeText.setText(AppUtils.reformatDateOrDash("dd MMM yy", "yyyy-MM-dd", startDate) + " - " + AppUtils.reformatDateOrDash("dd MMM yy", "yyyy-MM-dd", endDate) +"" + (userNameFilter != null ? " | " + userNameFilter : ""));
            dateRangeText.setSelected(true);
            progressBar.setVisibility(View.GONE);
            // Attaches the adapter only when it has rows; otherwise it shows the no-data layout.
            if (adapter != null && adapter.getItemCount() > 0) {
                noDataLayout.setVisibility(View.GONE);
                recyclerView.setAdapter(adapter);
            } else {
                noDataLayout.setVisibility(View.VISIBLE);
            }

        }

    }
}
