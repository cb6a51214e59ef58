/*
 * Shows a punch-in report fetched from a remote API for a date range and a report type, and
 * exports it as a PDF to view or print. A load can start from the connectivity receiver, a menu
 * item, a preset filter or the custom range dialog, and each path ends in loadReport with an ISO
 * "from/to" string. LoadReportTask stores the two halves in startDate and endDate, posts the
 * request, parses the rows into records and a new adapter, and sets the title. ShareReportTask
 * later writes records to a PDF. records, adapter, startDate, endDate, reportType, selectedUser
 * and the totals are shared between these steps.
 */
package valdelix.ManufactureModule;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.print.PrintAttributes;
import android.print.PrintManager;
import android.view.LayoutInflater;
import android.view.Menu;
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
import com.valdelix.PdfViewer;
import com.valdelix.R;

import java.io.File;
import java.io.FileOutputStream;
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
import valdelix.adapters.PunchInOutAdapter;
import valdelix.config.ApiConfig;
import valdelix.data.CompanyDatabaseHelper;
import valdelix.data.DbHelper;
import valdelix.model.RecordItem;
import valdelix.print.FilePrintAdapter;

import static valdelix.AppUtils.formatAmountOrEmpty;
import static valdelix.AppUtils.getFinancialYearRange;
import static valdelix.AppUtils.getHalfYearRange;
import static valdelix.AppUtils.getJsonStringOrNull;
import static valdelix.AppUtils.getMonthToDateRange;
import static valdelix.AppUtils.getOprPeriod;
import static valdelix.AppUtils.getQuarterRange;
import static valdelix.AppUtils.getTodayFormatted;
import static valdelix.AppUtils.getTodayIsoDate;
import static valdelix.AppUtils.getWeekRange;
import static valdelix.AppUtils.logDebug;
import static valdelix.AppUtils.reformatDateOrDash;

public class PunchInOutReport extends AppCompatActivity {

    /**
     * Set to this activity first thing in initViews, because the helpers, dialogs and tasks below
     * all take it.
     */
    Context context;

    ApiConfig apiConfig;
    /**
     * When set, it is appended to the list title and the PDF title, and it cuts the PDF table from
     * six columns to five.
     */
    public String selectedUser = null;

    /**
     * Rows of the last successful load; LoadReportTask replaces the list and ShareReportTask
     * writes it to the PDF.
     */
    ArrayList<RecordItem> records;

    ValdeLixDatabaseHelper appDbHelper;
    CompanyDatabaseHelper companyHelper;
    DbHelper dbHelper;

    SQLiteDatabase appDb, companyDb;

    IntentFilter connectivityFilter;

    // Reloads the report when the connection comes back
    BroadcastReceiver connectivityReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action != null && action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                isOnline = AppUtils.isNetworkAvailable(PunchInOutReport.this.context);
                if (isOnline) {
                    // Reloads with the current startDate and endDate, so onCreate sets both before
                    // registering this receiver.
                    loadReport(startDate + "/" + endDate);
                    noInternetView.setVisibility(View.GONE);
                } else {
                    noInternetView.setVisibility(View.VISIBLE);
                }
            }
        }
    };

    /**
     * accessToken comes from the company helper and goes into every request; fromParam and toParam
     * keep the last ISO pair made by parseDateRange.
     */
    String accessToken = null, fromParam, toParam;

    /**
     * reportType chooses how rows are parsed and which PDF table is drawn, and the branches below
     * handle "all", "self" and "usr"; startDate and endDate are "yyyy-MM-dd" and each
     * LoadReportTask rewrites them.
     */
    public String reportType = "all", userId = null, startDate = null, endDate = null;
    /**
     * filterType keeps the last preset key from setFilter and decides how parseDateRange splits
     * the title; customRange is an ISO "from/to" pair read by buildCustomRange.
     */
    String masterId = null, guid = null, name = null, filterType = "date", customRange = null;

    ProgressBar progressBar;
    RecyclerView recyclerView;

    TextView titleView , companyNameView;

    public boolean isOnline = false;

    /**
     * All three are set to zero in LoadReportTask.onPreExecute before parseRecords adds to them.
     */
    BigDecimal totalAmount, subtotal, runningTotal;
    PunchInOutAdapter adapter;


    int primaryColor;
    /**
     * Display-form ends of the last accepted custom range, copied from pickedFrom and pickedTo by
     * DateRangeApplyListener.
     */
    String customFrom = null, customTo = null;

    LinearLayout noInternetView, noDataView;

    Menu menu;

    // Date Conversions for filter
    SimpleDateFormat isoDateFormat, displayDateFormat;

    /**
     * "yyyy-MM-dd" and "dd MMM yyyy" parsers used only by parseDateRange.
     */
    public SimpleDateFormat isoParser, displayParser;

    /**
     * reportParams is the ISO pair of the last accepted custom range; pickedFrom and pickedTo hold
     * the "dd MMM yyyy" picker values and start as "" each time the dialog opens.
     */
    String reportParams = null, pickedFrom, pickedTo;

    // datePicker variables
    SimpleDateFormat pickerIsoFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
    SimpleDateFormat pickerDisplayFormat = new SimpleDateFormat("dd MMM yyyy", Locale.getDefault());

    boolean rangeValid = false; // check the from date is ok !
    /**
     * isPrimary is true when the "primary" extra is "1", and hasMenuRights comes from the
     * menu_rights table; either one makes the categories menu item visible.
     */
    boolean isPrimary = false, hasMenuRights = false;

    /**
     * Turns range text of the form "dd MMM yyyy - dd MMM yyyy" into "yyyy-MM-dd/yyyy-MM-dd" and
     * keeps both halves in fromParam and toParam. For the "date" filter the text is one date, used
     * as both halves. Every date must parse in the default locale. Otherwise a ParseException or,
     * for range text without " - ", an ArrayIndexOutOfBoundsException is thrown.
     */
    final String parseDateRange(String period) throws ParseException {
        final String[] range;
        final String from;
        final String to;


        // A non-"date" filter splits the range and writes the text back to the title. The "date"
        // filter's text holds one date, the start and end of the day loaded.
        if (!filterType.equals("date")) {

            range = period.split(" - ");
            titleView.setText(period);
            from = isoParser.format(displayParser.parse(range[0]));
            to = isoParser.format(displayParser.parse(range[1]));

        } else {

            range = period.split(" - ");
            // Text without " - " splits into a single element, so range[0] is the whole text and
            // both ends take that one date.
            from = isoParser.format(displayParser.parse(range[0]));
            to = isoParser.format(displayParser.parse(range[0]));
        }

        fromParam = from;
        toParam = to;

        return fromParam + "/" + toParam;

    }


    /**
     * Finds the views, opens the app database and the active company's database, reads the access
     * token and builds the date formatters. It must run after setContentView, since every
     * findViewById reads that layout. It must also run before any load, because LoadReportTask
     * reads apiConfig, accessToken, companyHelper and appDb.
     */
    private void initViews() {

        context = this;
        recyclerView = findViewById(R.id.rcv_pior_values);
        connectivityFilter = new IntentFilter();
        noDataView = findViewById(R.id.llo_common_no_data);


        // Set the colors
        primaryColor = ContextCompat.getColor(context, R.color.colorPrimary);

        // onCreate registers the connectivity receiver with this filter.
        connectivityFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);

        records = new ArrayList<>();

        noInternetView = findViewById(R.id.llo_common_no_internet);

        final ArrayList<RecordItem> records = new ArrayList<>();
        apiConfig = new ApiConfig(context);
        progressBar = findViewById(R.id.con_progress);
        companyNameView = findViewById(R.id.txt_oer_title_company_name);
        titleView = findViewById(R.id.txt_oer_title);
        TextView categoryView = findViewById(R.id.txt_oer_category);


        // Setting database connections
        appDbHelper = ValdeLixDatabaseHelper.getInstance(context);
        // The app database is opened first because the active company's database name and the
        // access token are both read from it.
        appDb = appDbHelper.getReadableDatabase();
        companyHelper = new CompanyDatabaseHelper(context);
        // The company database is the one named by the active company entry in the app database;
        // parseRecords looks up ledger names in it.
        dbHelper = DbHelper.create(context, companyHelper.getActiveCompanyDb(appDb));
        companyDb = dbHelper.getReadableDatabase();

        companyHelper.getGuidValue(appDb);
        companyHelper.getActiveCid(appDb);
        companyHelper.getActiveCompanyName(appDb);
        accessToken = companyHelper.getAccessToken(appDb);

        String currencyExample = getResources().getString(R.string.currency_example);

        // Date Conversions
        isoDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        displayDateFormat = new SimpleDateFormat("dd MMM yyyy", Locale.getDefault());

        // displayParser and isoParser serve parseDateRange, while isoDateFormat and
        // displayDateFormat above serve buildCustomRange.
        displayParser = new SimpleDateFormat("dd MMM yyyy", Locale.getDefault());
        isoParser = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        // Needs recyclerView and context, both set above.
        setupRecycler();

        if (!isPrimary) {
            final String mSessionUserName = companyHelper.getUserName(appDb);
        }



    }

    /**
     * Turns customRange, an ISO "yyyy-MM-dd/yyyy-MM-dd" pair, into "dd MMM yyyy - dd MMM yyyy"
     * title text. A parse error is logged and null is returned. customRange must be set and
     * contain "/", or the split and the indexing throw before the try is reached.
     */
    private String buildCustomRange() {

        String range = null;

        final String[] dates = customRange.split("/");
        final String from = dates[0];
        final String to = dates[1];

        try {
            range = displayDateFormat.format(isoDateFormat.parse(from)) + " - " + displayDateFormat.format(isoDateFormat.parse(to));

        } catch (Exception e) {

            logDebug( "setCustomDate error?? " + e.getMessage());
        }

        logDebug("setCustomDate:: " + range);

        return range;
    }

    /**
     * Stores the preset key in filterType and writes that preset's range text into the title. It
     * then reads the title back through parseDateRange and loads that range. Each helper's text
     * has to fit parseDateRange: a single date for "date" and "dd MMM yyyy - dd MMM yyyy" for the
     * rest. An unknown key keeps the current title and still reloads from it.
     */
    private void setFilter(String period) {

        filterType = period;

        switch (period) {

            case "date":
                // today
                titleView.setText(getTodayFormatted());
                break;

            case "week":

                titleView.setText(getWeekRange());
                break;

            case "month":

                titleView.setText(getMonthToDateRange());

                break;

            case "quarter":

                titleView.setText(getQuarterRange());
                break;

            case "half":

                titleView.setText(getOprPeriod());
                break;

            case "year":

                titleView.setText(getHalfYearRange());
                break;

            case "Lyear":

                titleView.setText(getFinancialYearRange());
                break;

            case "custom":

                titleView.setText(buildCustomRange());
                break;
            default:
                break;
        }


        // Parse the given date range
        try {

            // Any failure to read the title, such as text that displayParser rejects, is logged
            // and no load starts.
            loadReport(parseDateRange(titleView.getText().toString()));

        } catch (Exception e) {
            e.printStackTrace();
            logDebug( "could not continue the task cause " + e.getMessage());
        }

    }

    /**
     * Opens a bottom sheet of preset ranges, with the row for selection, the current filterType,
     * coloured in primaryColor. Picking a preset runs setFilter and closes the sheet. The custom
     * row opens the date range dialog instead.
     */
    private void showSortDialog(String selection) {

        final BottomSheetDialog sheet = new BottomSheetDialog(context);

        View sheetView = LayoutInflater.from(context).inflate(R.layout.alert_date_sort, null);

        sheet.setContentView(sheetView);

        final TextView todayText = sheetView.findViewById(R.id.dash_alert_txt_today);
        final LinearLayout todayLayout = sheetView.findViewById(R.id.dash_alert_lLayout_today);

        final TextView weekText = sheetView.findViewById(R.id.dash_alert_txt_week);
        final LinearLayout weekLayout = sheetView.findViewById(R.id.dash_alert_lLayout_week);

        final TextView monthText = sheetView.findViewById(R.id.dash_alert_txt_month);
        final LinearLayout monthLayout = sheetView.findViewById(R.id.dash_alert_lLayout_month);

        final TextView quarterText = sheetView.findViewById(R.id.dash_alert_txt_quarter);
        final LinearLayout quarterLayout = sheetView.findViewById(R.id.dash_alert_lLayout_quarter);

        final TextView halfText = sheetView.findViewById(R.id.dash_alert_txt_half);
        final LinearLayout halfLayout = sheetView.findViewById(R.id.dash_alert_lLayout_half);

        final TextView yearText = sheetView.findViewById(R.id.dash_alert_txt_year);
        final LinearLayout yearLayout = sheetView.findViewById(R.id.dash_alert_lLayout_year);

        final TextView lastYearText = sheetView.findViewById(R.id.dash_alert_txt_lst_year);
        final LinearLayout lastYearLayout = sheetView.findViewById(R.id.dash_alert_lLayout_lst_year);

        final TextView customText = sheetView.findViewById(R.id.dash_alert_txt_custom);
        final LinearLayout customLayout = sheetView.findViewById(R.id.dash_alert_lLayout_custom);

        sheet.setOnShowListener(new DialogInterface.OnShowListener() {
            private void highlightSelected(String selection) {

                // Only the listed keys colour a row; any other key leaves every row in its normal
                // colour.
                switch (selection) {

                    case "date": {

                        todayText.setTextColor(primaryColor);
                        break;
                    }

                    case "week": {

                        weekText.setTextColor(primaryColor);
                        break;
                    }

                    case "month": {

                        monthText.setTextColor(primaryColor);
                        break;
                    }

                    case "quarter": {

                        quarterText.setTextColor(primaryColor);
                        break;
                    }

                    case "half": {

                        halfText.setTextColor(primaryColor);
                        break;
                    }

                    case "year": {

                        yearText.setTextColor(primaryColor);
                        break;
                    }

                    case "Lyear": {

                        lastYearText.setTextColor(primaryColor);
                        break;
                    }

                    case "custom_actionbar": {

                        customText.setTextColor(primaryColor);
                        break;
                    }

                }
            }

            @Override
            public void onShow(DialogInterface dialogInterface) {

                highlightSelected(selection);

                todayLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        setFilter("date");
                        sheet.cancel();
                    }
                });

                weekLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        setFilter("week");
                        sheet.cancel();
                    }
                });

                monthLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        setFilter("month");
                        sheet.cancel();
                    }
                });

                quarterLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        setFilter("quarter");
                        sheet.cancel();
                    }
                });

                halfLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        setFilter("half");
                        sheet.cancel();
                    }
                });

                yearLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        setFilter("year");
                        sheet.cancel();
                    }
                });

                lastYearLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        setFilter("Lyear");
                        sheet.cancel();
                    }
                });

                // The custom row opens the range dialog, and the load then comes from
                // DateRangeApplyListener rather than setFilter.
                customLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        showCustomDatePicker();
                        sheet.cancel();
                    }
                });

            }
        });

        sheet.show();
        // Lets a touch outside the sheet dismiss it without changing the filter.
        sheet.setCanceledOnTouchOutside(true);

    }

    private void setupRecycler() {

        // Fixed size tells RecyclerView that adapter changes don't resize it, so it can skip a
        // full layout pass.
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));

    }

    /**
     * Builds and shows the custom range dialog. The picked values are reset to "" first, because
     * DateRangeApplyListener and ToDateSelectListener call equals("") on them and would fail on
     * the null they start as. mPrintFormat and mParseFormat go to DateRangeShowListener as its
     * display and ISO formats. That listener wires the pickers and buttons once the dialog is
     * shown.
     */
    public void showCustomDatePicker() {


        pickedFrom = "";
        pickedTo = "";

        Context mContext = this;

        SimpleDateFormat mParseFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        SimpleDateFormat mPrintFormat = new SimpleDateFormat("dd MMM yyyy", Locale.getDefault());

        View mDateView = this.getLayoutInflater().inflate(R.layout.m_parent_datepicker, null);
        AlertDialog.Builder mBuilder = new AlertDialog.Builder(mContext);
        mBuilder.setView(mDateView);

        LinearLayout mMainContainer = mDateView.findViewById(R.id.llo_date_all_container);
        LinearLayout mDatePickerContainer = mDateView.findViewById(R.id.llo_date_container);

        TextView mFromText = mDateView.findViewById(R.id.txt_assign_date);
        TextView mToText = mDateView.findViewById(R.id.txt_assign_date1);

        Button mFromButton = mDateView.findViewById(R.id.btn_alt_from);
        Button mToButton = mDateView.findViewById(R.id.btn_alt_to);

        FloatingActionButton mOkay = mDateView.findViewById(R.id.btn_all_okay);

        DatePicker mFromPicker = mDateView.findViewById(R.id.date_Picker_from);
        DatePicker mToPicker = mDateView.findViewById(R.id.date_picker_to);

        ConstraintLayout mFromLayout = mDateView.findViewById(R.id.date_from);
        ConstraintLayout mToLayout = mDateView.findViewById(R.id.date_to);

        // The dialog opens on the from page, and the to page is reached only through
        // ToDateSelectListener.
        mFromLayout.setVisibility(View.VISIBLE);
        mToLayout.setVisibility(View.GONE);


        final AlertDialog mDlg = mBuilder.create();

        DateRangeShowListener dateRangeShowListener = new DateRangeShowListener(this, mFromPicker, mPrintFormat
                , mParseFormat, mMainContainer, mDatePickerContainer, mFromText, mToPicker, mToText, mOkay, mDlg, mFromButton, mToButton, mFromLayout, mToLayout);
        mDlg.setOnShowListener(dateRangeShowListener);
        // Outside touches are ignored, so the dialog is meant to close through a valid apply.
        mDlg.setCanceledOnTouchOutside(false);
        mDlg.show();
    }


    /**
     * period must have the form "yyyy-MM-dd/yyyy-MM-dd". A new task is made on each call because
     * an AsyncTask instance can be executed only once.
     */
    public void loadReport(String period) {

        LoadReportTask loadReportTask = new LoadReportTask();
        loadReportTask.execute(period);

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

    }

    /**
     * Reads the launch extras, sets up views and databases, sets the range to today and registers
     * the connectivity receiver. onCreate starts no load itself; the receiver does that.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_punch_in_out_report);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // All five extras are read without checks, so missing extras, and above all a missing
        // "primary", make these calls fail.
        masterId = getIntent().getExtras().getString("master_id");
        guid = getIntent().getExtras().getString("guid");
        name = getIntent().getExtras().getString("name");
        reportType = getIntent().getExtras().getString("type");
        isPrimary = getIntent().getExtras().getString("primary").equals("1");


        // Runs after setContentView, and after the extras so that isPrimary is already set.
        initViews();

        // Needs appDb from initViews; rights count as present when hasMoreRows finds menu_rights
        // rows of type "user".
        if (AppUtils.hasMoreRows(appDb , "menu_rights" , new String[]{"menu_rights_menu"} , "menu_rights_type=?" , new String[]{"user"} , 0)){
            hasMenuRights = true;
        }
        companyNameView.setText(name);
        companyNameView.setSelected(true);


        // Both ends start at today, so the receiver's first load covers today only.
        startDate = getTodayIsoDate();
        endDate = getTodayIsoDate();

        noInternetView.setVisibility(View.GONE);
        noDataView.setVisibility(View.GONE);
        progressBar.setVisibility(View.GONE);

        // Registered last because onReceive uses the views and the dates set above.
        registerReceiver(connectivityReceiver, connectivityFilter);


    }

    /**
     * Three menu resources are merged into one menu, and the menu is kept so item handling can set
     * check marks on it.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        this.menu = menu;

        getMenuInflater().inflate(R.menu.share_details, menu);
        getMenuInflater().inflate(R.menu.filter, menu);

        getMenuInflater().inflate(R.menu.online_report_menu, menu);

        return super.onCreateOptionsMenu(menu);
    }

    /**
     * unregisterReceiver throws for a receiver that isn't registered; here such an exception is
     * handled by calling onBackPressed.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        try {

            if (connectivityReceiver != null) {

                unregisterReceiver(connectivityReceiver);
            }
        } catch (Exception e) {

            onBackPressed();
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // handle item selection

        switch (item.getItemId()) {

            case R.id.menu_share:

                // print is false, so the finished PDF opens in PdfViewer.
                new ShareReportTask(false).execute();
                return true;


            case R.id.menu_sort:

                showSortDialog(filterType);
                return true;


            // Switches to the user list, clears any chosen user and reloads the current range.
            case R.id.report_by_user_name:

                reportType = "usr";
                userId = null;
                selectedUser = null;

                menu.findItem(R.id.report_by_user_name).setChecked(true);

                loadReport(startDate + "/" + endDate);

                return true;


            // Switches back to all rows, clears any chosen user and reloads the current range.
            case R.id.report_by_all:
                menu.findItem(R.id.report_by_all).setChecked(true);

                reportType = "all";
                selectedUser = null;
                userId = null;
                loadReport(startDate + "/" + endDate);

                return true;




            // The default case breaks out to the final return true, so every item counts as
            // handled.
            default:
                break;
            case android.R.id.home:
                onBackPressed();
                return true;
        }

        return true;
    }


    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {

        // The categories item is shown only to primary users or users with menu rights.
        if (!isPrimary && !hasMenuRights) {

            menu.findItem(R.id.online_report_categories).setVisible(false);
        } else {
            menu.findItem(R.id.online_report_categories).setVisible(true);
        }
        return true;
    }

    /**
     * Clears the adapter's static selectedItems so a selection doesn't carry over when the screen
     * is shown again; any error is ignored.
     */
    @Override
    protected void onResume() {
        super.onResume();

        try {
            if (PunchInOutAdapter.selectedItems != null && PunchInOutAdapter.selectedItems.size() > 0) {
                PunchInOutAdapter.selectedItems.clear();
            }
        } catch (Exception e) {

        }


    }

    /**
     * Loads one report. onPreExecute resets the totals and the on-screen rows on the UI thread.
     * doInBackground sets the range, posts the request and parses the rows. onPostExecute writes
     * the title and shows either the adapter or the no-data view. onPostExecute reads the adapter
     * field rather than its result parameter, and both refer to the same object.
     */
    class LoadReportTask extends AsyncTask<String, Void, PunchInOutAdapter> {

        JSONObject response = new JSONObject();

        /**
         * Builds the JSON body from the activity's keys, token, company ids, startDate, endDate
         * and reportType, and posts it to request_url through ApiClient. A chosen userId narrows
         * the report to that user. Without one, users with menu rights send their allocated user
         * list, but only when it has entries. A JSONException while filling the body is printed,
         * and the partly filled body is still posted.
         */
        private JSONObject buildRequest(String request_url) {

            ApiClient api = new ApiClient();
            JSONObject input = new JSONObject();

            try {
                input.put("token", api.generateToken());
                input.put("api_key", apiConfig.apiKey);
                input.put("access_token", accessToken);

                input.put("guid", guid);
                input.put("master_id", masterId);

                // startDate and endDate were set by doInBackground just before this call.
                input.put("from", startDate);
                input.put("to", endDate);
                input.put("type", reportType);

                if (userId != null) {

                    input.put("user_id", userId);


                } else if (hasMenuRights){

                    JSONArray users = new JSONArray();
                    users = companyHelper.getAllocatedUsers(appDb);
                    if (users != null && users.length() > 0) {

                        input.put("users", users);
                    }

                }


            } catch (JSONException e) {
                e.printStackTrace();
            }

            return api.post(input.toString(), request_url);

        }


        /**
         * Converts the data array into RecordItems according to reportType. "usr" rows become user
         * entries with name, email and id, and "all" and "self" rows become report entries with a
         * client and an amount. Any other type adds nothing, and a null array gives an empty list.
         * Any exception ends the loop and is logged, and the items collected so far are returned.
         */
        private ArrayList<RecordItem> parseRecords(JSONArray records_json) {

            ArrayList<RecordItem> mReportRecords = new ArrayList<>();

            if (records_json == null)
                return mReportRecords;

            try {

                if (records_json != null) {

                    if (records_json.length() > 0) {

                        for (int i = 0; i < records_json.length(); i++) {

                            JSONObject mObject = records_json.getJSONObject(i);


                            if (reportType.equals("usr")) {
                                // create username items
                                mReportRecords.add(
                                        new RecordItem(
                                                mObject.toString(),
                                                reportType,
                                                mObject.getString("user_name"),
                                                mObject.getString("user_email"),
                                                mObject.getString("user_id"),
                                                "users"
                                        )
                                );


                            } else if (reportType.equals("all") || reportType.equals("self")) {

                               // A missing or null sec_amount counts as "0".
                               String amount = getJsonStringOrNull(mObject , "sec_amount");

                                if (amount == null) {
                                    amount = "0";
                                }

                                String mClientId = mObject.getString("ledger_id");
                                String client = "Self";
                                // Ledger ids "0" and "" mean no client and are shown as "Self";
                                // other ids are looked up by master_id in the company database's
                                // ledger table.
                                if (!mClientId.equals("0") && !mClientId.equals("")) {

                                    client = AppUtils.queryJoinedRows(companyDb, "ledger", new String[]{"cus_name"}, "master_id=?", new String[]{mClientId});
                                }


                                // The item is added before its amount is parsed, so a non-numeric
                                // amount keeps this item but ends the loop.
                                mReportRecords.add(
                                        new RecordItem(
                                                mObject.toString(),
                                                reportType,
                                                client,
                                                amount,
                                                "",
                                                "report"
                                        )
                                );

                                // runningTotal is zero after onPreExecute, so this leaves
                                // totalAmount unchanged; the row amount is then added, so amounts
                                // "250" and "100.5" give 350.5.
                                totalAmount = runningTotal.add(totalAmount);

                                BigDecimal value = new BigDecimal(amount);
                                totalAmount = totalAmount.add(value);

                            }


                        }


                    }
                }


            } catch (Exception e) {
                logDebug("setUpDataToArraylist error? " + e.getMessage());
            }

            return mReportRecords;
        }


        @Override
        protected PunchInOutAdapter doInBackground(String... input_data) {
            JSONArray records_json = null;

            // The input must be "yyyy-MM-dd/yyyy-MM-dd"; text without "/" fails at range[1] before
            // any request is made.
            String[] range = input_data[0].split("/");

            startDate = range[0];
            endDate = range[1];

            try {

                response = buildRequest(apiConfig.punchReportUrl);

                String status = response.getString("status");

                // Only status "1" with a data array replaces records and the adapter; otherwise
                // the adapter field keeps its earlier value.
                if (status.equals("1")) {
                    if (response.has("data")) {

                        records_json = response.getJSONArray("data");
                        records = parseRecords(records_json);

                        adapter = new PunchInOutAdapter(
                                records,
                                context
                        );
                    }

                }


            } catch (JSONException e) {
                logDebug("OnlineEntriesReports error ? " + e.getMessage());
            }

            return adapter;
        }

        @Override
        protected void onPostExecute(PunchInOutAdapter result) {


            // Gives "dd MMM yy - dd MMM yy", plus " | " and the user when one is chosen, and
            // replaces the "Checking ..." that onPreExecute set.
            String formatedTitle = reformatDateOrDash("dd MMM yy", "yyyy-MM-dd", startDate) +
                    " - " + reformatDateOrDash("dd MMM yy", "yyyy-MM-dd", endDate) + "" + (selectedUser != null ? " | " + selectedUser : "");

            titleView.setText(formatedTitle);
            titleView.setSelected(true);


            progressBar.setVisibility(View.GONE);
            // The list is shown only when the adapter has at least one item; otherwise the no-data
            // view appears.
            if (adapter != null && adapter.getItemCount() > 0) {

                noDataView.setVisibility(View.GONE);

                recyclerView.setAdapter(adapter);
            } else {

                noDataView.setVisibility(View.VISIBLE);
            }
        }


        @Override
        protected void onPreExecute() {
            progressBar.setVisibility(View.VISIBLE);
            noDataView.setVisibility(View.GONE);

            // The totals must be non-null before parseRecords adds to them.
            totalAmount = new BigDecimal("0");
            titleView.setText("Checking ...");

            subtotal = new BigDecimal("0");
            runningTotal = new BigDecimal("0");


            // clear
            if (records != null && records.size() > 0 && adapter != null && adapter.getItemCount() > 0) {
                // Clears the rows on screen while loading, and only when both the list and the
                // adapter have items.
                records.clear();
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Writes records to a PDF in the background, wraps the file in an ACTION_SEND intent and, on
     * the UI thread, either prints it or opens PdfViewer. The print flag given at construction
     * decides which. The arguments passed to execute are not read; the records field is used
     * instead.
     */
    public class ShareReportTask extends AsyncTask<ArrayList<RecordItem>, Void, Intent> {

        /**
         * outputPath and reportTitle are set during doInBackground and read in onPostExecute.
         */
        String outputPath = null, reportTitle = null;
        boolean print = false;
        FilePrintAdapter printAdapter;

        public ShareReportTask(boolean mprint) {

            print = mprint;
        }

        /**
         * The title is built from the range and the chosen user and also serves as the file name.
         * Table columns depend on reportType and selectedUser. Exceptions are logged, and the
         * result is then null.
         */
        private String createPdf(ArrayList<RecordItem> sharereports) {

            String title = "";

            File f = null;
            FileOutputStream fos = null;

            try {

                // A missing tishare folder is created here, and if the file can't be opened below,
                // the catch returns null.
                File folder = new File(Environment.getExternalStorageDirectory(), "tishare");
                if (!folder.exists()) {

                    folder.mkdir();

                    logDebug("Pdf Directory created");
                }


                // A single day gives "Punch-In Report On <date>", and a range gives "From <start>
                // To <end>".
                if (startDate.equals(endDate)) {


                    String dateName = reformatDateOrDash("dd MMM yy", "yyyy-MM-dd", startDate);

                    title = "Punch-In Report On " + dateName + (selectedUser != null ? " For " + selectedUser : "");

                } else {

                    String dateName = "From " + reformatDateOrDash("dd MMM yy", "yyyy-MM-dd", startDate) + " To " + reformatDateOrDash("dd MMM yy", "yyyy-MM-dd", endDate);
                    title = "Punch-In Report " + dateName + (selectedUser != null ? " For " + selectedUser : "");
                }

                String fileName = title;
                // "/" and "." in the title become "-" in the file name only, so a title "a/b.c" is
                // saved as "a-b-c.pdf".
                if (fileName.contains("/")) {
                    fileName = fileName.replace("/", "-");
                }

                if (fileName.contains(".")) {
                    fileName = fileName.replace(".", "-");
                }

                f = new File(folder, fileName + ".pdf");

                reportTitle = title;
                fos = new FileOutputStream(f);

                Document doc = new Document(PageSize.A4);
                PdfWriter pdfWriter = PdfWriter.getInstance(doc, fos);

                doc.open();
                final Date date = new Date();

                final SimpleDateFormat dateFormat = new SimpleDateFormat("dd MMM yyyy", Locale.getDefault());
                final SimpleDateFormat timeFormat = new SimpleDateFormat("hh:mm aa", Locale.getDefault());

                Paragraph nameLine = new Paragraph(name + "\n");
                nameLine.setAlignment(Paragraph.ALIGN_CENTER);
                Font nameFont = new Font();
                nameFont.setSize(10);
                nameLine.setFont(nameFont);
                doc.add(nameLine);

                Paragraph titleLine = new Paragraph(title + "\n");
                titleLine.setAlignment(Paragraph.ALIGN_CENTER);
                Font titleFont = new Font();
                titleFont.setSize(10);
                titleLine.setFont(titleFont);
                doc.add(titleLine);


                final PdfContentByte cb = pdfWriter.getDirectContent();

                // Draws a black border inset 36 points on an A4 page of 595 by 842 points: x runs
                // from 36 to 595-36=559 and y from 36 to 842-36=806.
                cb.setColorStroke(new CMYKColor(0.0f, 0.0f, 0.0f, 1.0f));
                cb.moveTo(36, 806);
                cb.lineTo(36, 36);
                cb.lineTo(559, 36);
                cb.lineTo(559, 806);
                cb.closePathStroke();

                BigDecimal mytotal = new BigDecimal("0");

                PdfPTable rsObject = null;
                // "all" and "self" get six columns with Name when no user is chosen and five
                // without it; "usr" gets three.
                if (reportType.equals("all") || reportType.equals("self")) {


                    if (selectedUser == null) {

                        rsObject = new PdfPTable(6);

                        rsObject.setWidthPercentage(100);

                        PdfPCell c = rsObject.getDefaultCell();
                        c.setHorizontalAlignment(Element.ALIGN_CENTER);
                        c.setVerticalAlignment(Element.ALIGN_MIDDLE);

                        // Widths are relative: these six sum to 900, so S.No takes 60/900 of the
                        // table width.
                        int[] mWidth = new int[]{60, 205, 190, 165, 150, 130};
                        rsObject.setWidths(mWidth);
                        rsObject.setPaddingTop(10);

                        final String sno = "S.No";
                        final String name = "Name";
                        final String dateHeader = "Date";
                        final String dealer = "Dealer";
                        final String salesPerson = "S.Person";
                        final String amount = "Amount";

                        rsObject.addCell(sno);
                        rsObject.addCell(name);
                        rsObject.addCell(dateHeader);
                        rsObject.addCell(dealer);
                        rsObject.addCell(salesPerson);
                        rsObject.addCell(amount);

                    } else {

                        rsObject = new PdfPTable(5);

                        rsObject.setWidthPercentage(100);

                        PdfPCell c = rsObject.getDefaultCell();
                        c.setHorizontalAlignment(Element.ALIGN_CENTER);
                        c.setVerticalAlignment(Element.ALIGN_MIDDLE);

                        // These five sum to 795, and the Name column is left out.
                        int[] mWidth = new int[]{60, 190, 265, 150, 130};
                        rsObject.setWidths(mWidth);
                        rsObject.setPaddingTop(10);

                        final String sno = "S.No";
                        final String dateHeader = "Date";
                        final String dealer = "Dealer";
                        final String salesPerson = "S.Person";
                        final String amount = "Amount";

                        rsObject.addCell(sno);
                        rsObject.addCell(dateHeader);
                        rsObject.addCell(dealer);
                        rsObject.addCell(salesPerson);
                        rsObject.addCell(amount);

                    }

                } else if (reportType.equals("usr")) {
                    rsObject = new PdfPTable(3);

                    rsObject.setWidthPercentage(100);

                    PdfPCell c = rsObject.getDefaultCell();
                    c.setHorizontalAlignment(Element.ALIGN_CENTER);
                    c.setVerticalAlignment(Element.ALIGN_MIDDLE);

                    // These three sum to 800, for number, name and email.
                    int[] mWidth = new int[]{80, 395, 325};
                    rsObject.setWidths(mWidth);
                    rsObject.setPaddingTop(10);

                    final String sno = "Sno";
                    final String name = "Name";
                    final String mobile = "Email";

                    rsObject.addCell(sno);
                    rsObject.addCell(name);
                    rsObject.addCell(mobile);
                }

                // Cells are added in header order, and the table starts a new row after every full
                // set of columns.
                for (int i = 0; i < sharereports.size(); i++) {

                    RecordItem recordItem = sharereports.get(i);

                    if (!reportType.equals("all") && !reportType.equals("self")) {

                        if (reportType.equals("usr")) {
                            rsObject.addCell(String.valueOf(i + 1));
                            addLeftCell(rsObject, recordItem.getAddress());
                            addLeftCell(rsObject, recordItem.getCity());
                        }
                    } else {

                        final BigDecimal value = new BigDecimal("0");

                        mytotal = mytotal.add(value);
                        // getCity is read as the amount here and again for the Amount cell, and a
                        // non-numeric value makes createPdf return null.
                        BigDecimal recordValue = new BigDecimal(recordItem.getCity());
                        mytotal = mytotal.add(recordValue);

                        rsObject.addCell(String.valueOf(i + 1));

                        // getTitle must hold JSON text with user_name, s_person and session_date.
                        JSONObject mJsonObject = new JSONObject(recordItem.getTitle());

                        String mAddress = getJsonStringOrNull(mJsonObject, "s_person");
                        String mDescription = getJsonStringOrNull(mJsonObject, "session_date");
                        String mSalesperson = recordItem.getAddress();

                        // null, "" and "0" are all shown as " --- ".
                        if (mAddress == null || mAddress.equals("") || mAddress.equals("0")) {
                            mAddress = " --- ";
                        }

                        if (mSalesperson == null || mSalesperson.equals("") || mSalesperson.equals("0")) {
                            mSalesperson = " --- ";
                        }


                        if (mDescription == null || mDescription.equals("") || mDescription.equals("0")) {
                            mDescription = " --- ";
                        } else {

                            // A "yyyy-MM-dd" session_date is shown as "dd MMM yyyy".
                            mDescription = reformatDateOrDash("dd MMM yyyy" , "yyyy-MM-dd" , mDescription);
                        }

                        // The Name cell is added only when no user is chosen, matching the
                        // six-column header.
                        if (selectedUser == null) {
                            addLeftCell(rsObject, mJsonObject.getString("user_name"));
                        }
                        addLeftCell(rsObject, mDescription);
                        addLeftCell(rsObject, mSalesperson);
                        addLeftCell(rsObject, mAddress);
                        addRightCell(rsObject, formatAmountOrEmpty(recordItem.getCity() , false, false));

                    }

                }


                Paragraph pBlank = new Paragraph("\n");

                pBlank.setAlignment(Element.ALIGN_LEFT);
                doc.add(pBlank);


                doc.add(rsObject);

                doc.add(pBlank);


                doc.add(pBlank);


                // The total comes from mytotal, summed in the row loop, and is printed only for
                // "all" and "self".
                if (reportType.equals("all") || reportType.equals("self")) {
                    Paragraph totalPara = new Paragraph("Total Amount: Rs " + formatAmountOrEmpty(mytotal.toString(), false, false));
                    totalPara.setAlignment(Element.ALIGN_LEFT);

                    Font totalFont = new Font();
                    totalFont.setSize(10);
                    totalPara.setFont(totalFont);
                    doc.add(totalPara);

                }

                Paragraph dateLine = new Paragraph("Date: " + dateFormat.format(date) + " - " + timeFormat.format(date) + "\n\n");
                dateLine.setAlignment(Paragraph.ALIGN_LEFT);

                doc.add(dateLine);

                doc.close();


                logDebug("file created");

            } catch (Exception e) {

                // On any failure the stream is closed and null is returned, so doInBackground
                // returns null and the toast is shown.
                logDebug("WHY CAN'T CREATE PDF? BCZ: " + e.getMessage());
                try {
                    if (fos != null) fos.close();
                } catch (Exception closeError) {
                    logDebug("close error " + closeError.getMessage());
                }
                return null;
            }


            return f.getPath();
        }

        /**
         * Adds a left-aligned, vertically centred cell with 5 points of left padding; addRightCell
         * mirrors it for the amount.
         */
        private void addLeftCell(PdfPTable rsObject, String value) {

            PdfPCell cell = new PdfPCell(new Phrase(value));
            cell.setHorizontalAlignment(Element.ALIGN_LEFT);
            cell.setVerticalAlignment(Element.ALIGN_MIDDLE);
            cell.setPaddingLeft(5);
            rsObject.addCell(cell);


        }

        private void addRightCell(PdfPTable rsObject, String value) {

            PdfPCell cell = new PdfPCell(new Phrase(value));
            cell.setHorizontalAlignment(Element.ALIGN_RIGHT);
            cell.setVerticalAlignment(Element.ALIGN_MIDDLE);
            cell.setPaddingRight(5);
            rsObject.addCell(cell);


        }

        /**
         * Creates the PDF from records and builds a share intent for it. From API 24 it attaches a
         * FileProvider content URI with read and write grants, and earlier versions get a file
         * URI. The type and the stream are attached only when records has rows.
         */
        @Override
        protected Intent doInBackground(ArrayList<RecordItem>... urls) {

            String pdfPath = null;
            pdfPath = createPdf(records);
            if (pdfPath == null) {
                return null;
            }
            Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);

            ArrayList<RecordItem> _rows;
            _rows = records;

            if (_rows != null && _rows.size() > 0) {

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {

                    sharingIntent.setType("application/pdf");
                    File dir = new File(Environment.getExternalStorageDirectory(), "tishare");

                    // The file name relative to the "tishare" folder.
                    String replacePath = new File(pdfPath).getName();

                    // Rebuilds the same file createPdf wrote, inside tishare, so FileProvider can
                    // map it to a content URI.
                    File fileWithinMyDir = new File(dir, replacePath);

                    Uri pdfUri = FileProvider.getUriForFile(context, "com.valdelix.fileprovider", fileWithinMyDir);

                    sharingIntent.putExtra(Intent.EXTRA_STREAM, pdfUri);

                    sharingIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                } else {

                    if (pdfPath != null) {

                        File pdf = new File(pdfPath);

                        sharingIntent.setType("application/pdf");
                        sharingIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(pdf));

                    }

                }

            }

            outputPath = pdfPath;

            return sharingIntent;
        }


        @Override
        protected void onPreExecute() {
            sum = new BigDecimal("0");
            AppUtils.showProgressDialog(context, "Generating ...");
        }

        BigDecimal sum;

        @Override
        protected void onPostExecute(Intent intent) {
            AppUtils.dismissProgressDialog();


            // The intent is never started; resolving it only checks that some app could take it
            // before printing or viewing.
            if (intent != null && intent.resolveActivity(getPackageManager()) != null) {

                if (print) {
                    PrintManager printManager = (PrintManager) getSystemService(Context.PRINT_SERVICE);

                    try {
                        // FilePrintAdapter reads the PDF at outputPath, and a failure here is only
                        // logged.
                        printAdapter = new FilePrintAdapter(context, outputPath);
                        printManager.print("Document", printAdapter,
                                new PrintAttributes.Builder().build());

                    } catch (Exception e) {

                        logDebug("why error?? " + e.getMessage());
                    }


                } else {
                    Intent intentPdfViewer = new Intent(context, PdfViewer.class);
                    intentPdfViewer.putExtra("my_path", outputPath);
                    // The title goes to PdfViewer with "." removed, so "a.b" becomes "ab", unlike
                    // the file name, where dots become "-".
                    String vch_no = reportTitle;
                    if (vch_no.contains(".")) {
                        vch_no = vch_no.replace(".", "");

                    }
                    intentPdfViewer.putExtra("vch_no", vch_no);

                    startActivity(intentPdfViewer);
                }

            } else {
                // Reached when the PDF failed, which leaves the intent null, or when no app
                // resolves the intent.
                AppUtils.showToast(context, "You may not have proper data to share !!!");

            }


        }
    }
}
