/*
 * Shows an item delivery report fetched from a server for a date range, lets the user pick a
 * period, switch between record rows and a user list, and share or print the rows as a PDF.
 * onCreate reads the company and report type from the intent, opens the local databases and
 * registers a connectivity receiver; when AppUtils.isNetworkAvailable reports true, the receiver
 * starts a ReportFetchTask, which posts a JSON request, parses the reply into RecordItem rows and
 * installs a new adapter. Menu items, the back button and the period sheet change reportType,
 * selectedUserId and the startDate/endDate pair, then call loadReport again. ReportPdfShareTask
 * turns the current reportItems into a PDF table and opens it in a viewer or the print service.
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
import valdelix.config.ApiConfig;
import valdelix.data.CompanyDatabaseHelper;
import valdelix.data.DbHelper;
import valdelix.model.RecordItem;
import valdelix.print.FilePrintAdapter;

public class ItemDeliveryRreport extends AppCompatActivity {

    /**
     * Database from ValdeLixDatabaseHelper; used for menu rights, share rights and the active
     * company lookups, and handed to the adapter.
     */
    SQLiteDatabase readDb;
    /**
     * Database of the active company, opened through DbHelper with the name appDao returns;
     * fetchVouchers reads its vouchers table.
     */
    SQLiteDatabase reportDb;
    ValdeLixDatabaseHelper dbHelper;
    DbHelper reportDbHelper;
    Context hostContext;

    IntentFilter connectivityFilter;
    RecyclerView reportRecycler;
    /**
     * Rows behind the recycler and the PDF; after each successful parse ReportFetchTask swaps in a
     * fresh list, so code holding the old reference will not see the new rows.
     */
    ArrayList<RecordItem> reportItems;
    DeliveryReportAdapter reportAdapter;
    ProgressBar progressBar;
    LinearLayout noInternetLayout;
    LinearLayout noDataLayout;
    /**
     * Also read by the report_by menu cases to tick their radio items.
     */
    Menu optionsMenu;
    /**
     * Last range converted by applyDateRange, both in yyyy-MM-dd form.
     */
    String fromDate, toDate;
    /**
     * Range sent to the server as yyyy-MM-dd strings; onCreate sets both from
     * AppUtils.getTodayIsoDate and every fetch overwrites them from its "start/end" argument.
     */
    public String startDate, endDate;
    /**
     * Current period key from the sort sheet; showDateSortSheet tints the matching label, and
     * applyDateRange rewrites the header only when this is not "date".
     */
    String dateFilter = "date";

    ApiConfig apiSettings;
    CompanyDatabaseHelper appDao;
    int primaryColor;

    BigDecimal amountTotal, amountSum;
    /**
     * The ui/api pair is used by applyDateRange and the parse pair by buildCustomDateRange; each
     * pair converts between dd MMM yyyy and yyyy-MM-dd.
     */
    public SimpleDateFormat uiDateFormat, apiDateFormat;
    SimpleDateFormat parseDisplayFormat, parseIsoFormat;

    TextView dateRangeText, companyNameText;

    // Custom range dialog vars
    String customFromDate, customToDate, customFromFinal, customToFinal, customQueryParam, customSelection;
    SimpleDateFormat finalIsoFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
    SimpleDateFormat finalDisplayFormat = new SimpleDateFormat("dd MMM yyyy", Locale.getDefault());
    boolean customRangeSet = false;

    /**
     * reportType picks the request type and the parser branch: "all" and "self" give record rows,
     * "usr" gives user rows, and any other value parses to an empty list; onCreate replaces the
     * default with the intent's "type".
     */
    String reportType = "all",
            masterId = null,
            guid = null,
            companyName = null,
            accessToken = null;
    boolean
            isAsmiAdmin = false,
            canShare = false,
            showPriceList = false;

    /**
     * selectedUserId narrows a fetch to one user through the user_id field, and selectedUserLabel
     * is appended to the header and the PDF title; both are set back to null whenever the view
     * returns to the user list or to all records.
     */
    public String selectedUserId, selectedUserLabel;
    /**
     * Holds the return value of AppUtils.isNetworkAvailable from the last connectivity broadcast;
     * a true value is the case that loads data.
     */
    public boolean hasNoInternet;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_item_delivery_rreport);

        Toolbar appToolbar = findViewById(R.id.toolbar);
        setSupportActionBar(appToolbar);

        // getExtras() is dereferenced directly, so the launching intent has to carry extras;
        // master_id, guid, name and type are all read here.
        masterId = getIntent().getExtras().getString("master_id");
        guid = getIntent().getExtras().getString("guid");
        companyName = getIntent().getExtras().getString("name");
        reportType = getIntent().getExtras().getString("type");

        // getSupportActionBar returns this toolbar only because setSupportActionBar ran above.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Item Delivery Report");
        // initViews has to run before setupRecycler, which needs reportRecycler, and before the
        // lines below that use readDb, companyNameText and the status layouts.
        initViews();
        setupRecycler();

        AppUtils.logDebug("master id:" + masterId + " guid is :" + guid + " mmcy name is ::" +
                companyName + " type is ::" + reportType + " asmiAdmin is :: " + isAsmiAdmin);

        // Asks AppUtils.hasMoreRows about menu_rights rows whose type is user; a true result turns
        // showPriceList on for onPrepareOptionsMenu.
        boolean showData = AppUtils.hasMoreRows(readDb,
                "menu_rights",
                new String[]{"menu_rights_menu"},
                "menu_rights_type=?",
                new String[]{"user"}, 0);
        AppUtils.logDebug("show data price list status is ::" + showData);
        if (showData) showPriceList = true;

        companyNameText.setText(companyName);
        // Selecting the TextView is what lets a marquee-ellipsized label scroll, so a long company
        // name stays readable.
        companyNameText.setSelected(true);
        startDate = AppUtils.getTodayIsoDate();
        endDate = AppUtils.getTodayIsoDate();

        // All three status views start hidden; the first fetch comes from the connectivity
        // receiver, not from onCreate.
        noInternetLayout.setVisibility(View.GONE);
        noDataLayout.setVisibility(View.GONE);
        progressBar.setVisibility(View.GONE);

        // CONNECTIVITY_ACTION is a sticky broadcast, so registering here normally delivers the
        // current state at once and that delivery starts the first fetch; onDestroy unregisters
        // it.
        registerReceiver(connectivityReceiver, connectivityFilter);
    }

    /**
     * Reloads the report on each connectivity broadcast while the network check passes and shows
     * the no-internet layout otherwise.
     */
    BroadcastReceiver connectivityReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Broadcasts without an action are ignored.
            if (intent.getAction() == null) {
                return;
            }

            hasNoInternet = AppUtils.isNetworkAvailable(hostContext);
            if (hasNoInternet) {
                // run background task to get data from server based on selected date
                reportType = "all";
                // The argument is the start and end joined with "/", the form doInBackground
                // splits.
                loadReport(startDate + "/" + endDate);

                noInternetLayout.setVisibility(View.GONE);
            } else noInternetLayout.setVisibility(View.VISIBLE);
        }
    };

    /**
     * Opens the databases, looks up views and company values and builds the formatters; every
     * later method relies on these fields being set here.
     */
    private void initViews() {

        hostContext = this;
        dbHelper = ValdeLixDatabaseHelper.getInstance(this);
        readDb = dbHelper.getReadableDatabase();
        dbHelper.getWritableDatabase();
        appDao = new CompanyDatabaseHelper(hostContext);

        connectivityFilter = new IntentFilter();
        connectivityFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);

        reportRecycler = findViewById(R.id.rcv_itm_delivery_report_values);
        // The report database is chosen from the active company entry in readDb, so readDb has to
        // be open first.
        reportDbHelper = DbHelper.create(hostContext, appDao.getActiveCompanyDb(readDb));

        companyNameText = findViewById(R.id.txt_oer_title_company_name);
        dateRangeText = findViewById(R.id.txt_oer_title);
        reportDb = reportDbHelper.getReadableDatabase();
        apiSettings = new ApiConfig(hostContext);
        noInternetLayout = findViewById(R.id.llo_common_no_internet);

        Cursor shareCur = appDao.getShareRightCursor(readDb);
        // Sharing is allowed only when the share-rights query returns at least one row; the cursor
        // is closed right after counting.
        canShare = shareCur.getCount() > 0;
        shareCur.close();

        reportItems = new ArrayList<>();
        primaryColor = ContextCompat.getColor(this, R.color.colorPrimary);
        // The adapter starts over the empty list; each fetch that parses rows builds a new adapter
        // rather than updating this one.
        reportAdapter = new DeliveryReportAdapter(reportItems, hostContext, readDb, reportDb);

        progressBar = findViewById(R.id.con_progress);
        noInternetLayout = findViewById(R.id.llo_common_no_internet);
        noDataLayout = findViewById(R.id.llo_common_no_data);

        String guidValue = appDao.getGuidValue(readDb);
        String cValue = appDao.getActiveCid(readDb);
        String companyNameValue = appDao.getActiveCompanyName(readDb);
        accessToken =appDao.getAccessToken(readDb);

        String currencySymbol = getResources().getString(R.string.currency_example);

        // for the date format
        parseIsoFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        parseDisplayFormat = new SimpleDateFormat("dd MMM yyyy", Locale.getDefault());

        uiDateFormat = new SimpleDateFormat("dd MMM yyyy", Locale.getDefault());
        apiDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());

    }

    private void setupRecycler() {
        reportRecycler.setLayoutManager(new LinearLayoutManager(hostContext));
        // setHasFixedSize tells RecyclerView that adapter changes won't change its own size, which
        // lets it skip some layout passes.
        reportRecycler.setHasFixedSize(true);
    }

    /**
     * Fetches one report off the main thread: onPreExecute shows the spinner and clears the rows,
     * doInBackground posts the request and parses into fetchedItems, and onPostExecute updates the
     * header and installs a new adapter. doInBackground returns null, so the parsed rows reach
     * onPostExecute only through fetchedItems.
     */
    private class ReportFetchTask extends AsyncTask<String, Void, DeliveryReportAdapter> {
        JSONObject response = new JSONObject();
        ArrayList<RecordItem> fetchedItems;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            progressBar.setVisibility(View.VISIBLE);
            noDataLayout.setVisibility(View.GONE);

            // Both totals restart at zero before each fetch.
            amountTotal = new BigDecimal("0");
            amountSum = new BigDecimal("0");

            // Both the shared list and the adapter are cleared while the new request runs, and
            // only when each of them holds rows.
            if (reportItems != null && reportItems.size() > 0 && reportAdapter != null
                    && reportAdapter.getItemCount() > 0) {
                // clears the recycler value
                reportItems.clear();
                reportAdapter.clearItems();
            }
        }

        @Override
        protected DeliveryReportAdapter doInBackground(String... strings) {
            // The single argument must be "start/end"; splitting on "/" gives exactly two parts,
            // and a string without "/" throws ArrayIndexOutOfBoundsException here.
            String[] report_date = strings[0].split("/");

            // These writes happen on the worker thread, so the header, the back button and the PDF
            // afterwards use the range fetched last.
            startDate = report_date[0];
            endDate = report_date[1];

            try {
                // send data to online

                response = buildRequestJson(apiSettings.apiUrl);

                // Only status "1" with a data array is parsed; a missing status key throws
                // JSONException, which is caught and leaves fetchedItems null.
                if (response.getString("status").equals("1")) {
                    // parse and arrange values in recycler view
                    if (response.has("data")) {
                        JSONArray reportItemArray = response.getJSONArray("data");

                        fetchedItems = parseReportItems(reportItemArray);
                        // setup recycler based on result
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
                AppUtils.logDebug("Error in getting data in server::" + e.getMessage());
            }
            return null;
        }

        /**
         * Builds the POST body from the token, keys, ids, range and type and returns
         * ApiClient.post's reply; a JSONException while filling the body is only logged, so the
         * request still goes out with the keys added so far.
         */
        private JSONObject buildRequestJson(String apiUrl) {

            ApiClient sendData = new ApiClient();
            JSONObject reportData = new JSONObject();

            AppUtils.logDebug("user id :" + selectedUserId + " iid is :: typ ei s::" + reportType);
            try {
                reportData.put("token", sendData.generateToken());
                reportData.put("api_key", apiSettings.apiKey);
                reportData.put("access_token", accessToken);
                reportData.put("guid", guid);
                reportData.put("master_id", masterId);
                reportData.put("from", startDate);
                reportData.put("to", endDate);
                reportData.put("type", reportType);
                // user_id is sent only while a user is selected, which narrows the records to that
                // user.
                if (selectedUserId != null)
                    reportData.put("user_id", selectedUserId);

            } catch (JSONException e) {
                e.printStackTrace();
            }

            return sendData.post(reportData.toString(), apiUrl);
        }

        /**
         * Maps each JSON row to a RecordItem by reportType: record rows carry user, voucher
         * number, amount, location, voucher type and dates, and user rows carry name, email and
         * id. A row missing a field read with getString throws, ends the loop and returns the rows
         * parsed before it.
         */
        private ArrayList<RecordItem> parseReportItems(JSONArray reportItemArray) {

            ArrayList<RecordItem> resultArray = new ArrayList<>();
            AppUtils.logDebug("show item delivery data::" + reportItemArray);

            try {
                for (int i = 0; i < reportItemArray.length(); i++) {
                    JSONObject reportVal = reportItemArray.getJSONObject(i);
                    RecordItem recordValue = null;
                    String amount = null;

                    if (reportType.equals("all") || reportType.equals("self")) {

                        amount = AppUtils.getJsonStringOrNull(reportVal, "amount");
                        // A missing amount or the literal string "null" becomes "0", so the later
                        // amount formatting always gets a number.
                        if (amount == null || amount.equals("null"))
                            amount = "0";

                        // The whole row is stored as JSON in the first field; generatePdf parses
                        // data.getTitle() as JSON to read master_id, user_name and
                        // itm_delivery_date, so that accessor has to return this string.
                        recordValue = new RecordItem(reportVal.toString(),
                                reportType,
                                reportVal.getString("user_name"),
                                reportVal.getString("vch_no"),
                                amount,
                                "report",
                                AppUtils.getJsonStringOrNull(reportVal, "latitude"),
                                AppUtils.getJsonStringOrNull(reportVal, "longitude"),
                                AppUtils.getJsonStringOrNull(reportVal, "vch_type"),
                                AppUtils.getJsonStringOrNull(reportVal, "vch_date"),
                                AppUtils.getJsonStringOrNull(reportVal, "itm_delivery_date"));
                    } else if (reportType.equals("usr")) {
                        recordValue = new RecordItem(reportVal.toString(),
                                reportType,
                                reportVal.getString("user_name"),
                                reportVal.getString("user_email"),
                                reportVal.getString("user_id"),
                                "users");
                    } else continue;
                    resultArray.add(recordValue);
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
            return resultArray;
        }

        @Override
        protected void onPostExecute(DeliveryReportAdapter result) {
            // Header shows the fetched range as dd MMM yy plus " | label" when a user is selected;
            // reformatDateOrDash takes the target pattern first and the source pattern second.
            dateRangeText.setText(AppUtils.reformatDateOrDash("dd MMM yy", "yyyy-MM-dd",
                    startDate) + " - " + AppUtils.reformatDateOrDash("dd MMM yy", "yyyy-MM-dd",
                    endDate) + "" + (selectedUserLabel != null ? " | " + selectedUserLabel : ""));
            dateRangeText.setSelected(true);

            progressBar.setVisibility(View.GONE);

            // A null fetchedItems, after a failed request or a status other than "1", keeps the
            // current list and adapter.
            if (fetchedItems != null) {
                reportItems = fetchedItems;
                reportAdapter = new DeliveryReportAdapter(reportItems, hostContext, readDb, reportDb);
            }

            // The adapter is installed only when it has rows; otherwise the no-data view appears
            // and the recycler keeps whatever adapter it had.
            if (reportAdapter != null && reportAdapter.getItemCount() > 0) {
                noDataLayout.setVisibility(View.GONE);
                reportRecycler.setAdapter(reportAdapter);

            } else noDataLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * execute runs AsyncTasks one at a time on the default serial executor, so repeated calls
     * queue and each one refreshes the screen in turn.
     */
    public void loadReport(String reportDate) {
        new ReportFetchTask().execute(reportDate);
    }

    /**
     * Steps back through the drill-down before leaving: from one user's records to the user list,
     * from the user list to all records, and otherwise finishes the activity.
     */
    @Override
    public void onBackPressed() {
        if (reportType != null && reportType.equals("all") || reportType.equals("self")) {
            // A selected user means the records came from a user picked in the list, so back
            // returns to the user list and drops the user filter.
            if (selectedUserId != null) {
                reportType = "usr";
                selectedUserId = null;
                selectedUserLabel = null;
                loadReport(startDate + "/" + endDate);
                return;
            }
        }else if (reportType != null && reportType.equals("usr")) {
            // From the user list, back returns to all records with the same range.
            reportType = "all";
            loadReport(startDate + "/" + endDate);
            // optionsMenu is set in onCreateOptionsMenu; this call relies on the menu already
            // existing.
            optionsMenu.findItem(R.id.report_by_all).setChecked(true);
            return;
        }
        super.onBackPressed();
    }

    /**
     * Converts header text such as "dd MMM yyyy - dd MMM yyyy" into the "yyyy-MM-dd/yyyy-MM-dd"
     * string loadReport needs and keeps both halves in fromDate and toDate. Both branches parse
     * the same way; the non-date branch also writes the input into the header. Text without " - "
     * throws ArrayIndexOutOfBoundsException and an unparsable half throws ParseException.
     */
    final String applyDateRange(String selectedItem) throws ParseException {
        if (dateFilter.equals("date")) {
            String[] dateSplitter = selectedItem.split(" - ");
            fromDate = apiDateFormat.format(uiDateFormat.parse(dateSplitter[0]));
            toDate = apiDateFormat.format(uiDateFormat.parse(dateSplitter[1]));
        } else {
            String[] dateSplitter = selectedItem.split(" - ");
            dateRangeText.setText(selectedItem);
            fromDate = apiDateFormat.format(uiDateFormat.parse(dateSplitter[0]));
            toDate = apiDateFormat.format(uiDateFormat.parse(dateSplitter[1]));
        }

        return fromDate + "/" + toDate;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // unregisterReceiver throws IllegalArgumentException for a receiver that isn't registered;
        // that case is routed to onBackPressed.
        try {
            if (connectivityReceiver != null)
                unregisterReceiver(connectivityReceiver);
        } catch (Exception e) {
            onBackPressed();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Kept so that menu handlers can tick the report_by radio items later.
        optionsMenu = menu;
        getMenuInflater().inflate(R.menu.share_details, menu);
        getMenuInflater().inflate(R.menu.filter, menu);
        // shows the online report settings
        getMenuInflater().inflate(R.menu.online_report_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        if (isAsmiAdmin || showPriceList)
            menu.findItem(R.id.online_report_categories).setVisible(true);
        else
            menu.findItem(R.id.online_report_categories).setVisible(true);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id) {
            // The toolbar up arrow behaves like the back button, drill-down steps included.
            case android.R.id.home:
                onBackPressed();
                break;
            case R.id.menu_share:
                // Sharing needs canShare, and in the user list it does nothing, so only record
                // lists reach the PDF task.
                if (canShare) {
                    if (reportType.equals("usr"))
                        return true;
                    // false selects the PdfViewer path in onPostExecute rather than the print
                    // service.
                    new ReportPdfShareTask(false).execute();
                } else
                    AppUtils.showToast(hostContext, "You don't have share permission!!!");

                return true;
            case R.id.menu_sort:
                // Opens the period sheet with the current filter highlighted.
                showDateSortSheet(dateFilter);
                break;
            case R.id.report_by_all:
                // Showing all records clears the user filter and reloads the same range.
                optionsMenu.findItem(R.id.report_by_all).setChecked(true); //used to show selected radio button
                reportType = "all";
                selectedUserId = null;
                selectedUserLabel = null;
                loadReport(startDate + "/" + endDate);
                break;
            case R.id.report_by_user_name:
                // The user list is fetched for the same range with no user filter.
                reportType = "usr";
                selectedUserId = null;
                selectedUserLabel = null;
                optionsMenu.findItem(R.id.report_by_user_name).setChecked(true); //used to show selected radio button
                loadReport(startDate + "/" + endDate);
                break;
        }

        return true;
    }

    /**
     * Builds a bottom sheet of period choices; each row passes its key to setDateFilter and closes
     * the sheet, while the custom row opens the two-tab date picker instead. The label matching
     * the given type is tinted with the primary colour, and every row listener is attached when
     * the sheet shows.
     */
    private void showDateSortSheet(String type) {

        final BottomSheetDialog dialog;
        dialog = new BottomSheetDialog(hostContext);
        View alertLayout = LayoutInflater.from(hostContext).inflate(R.layout.alert_date_sort, null);
        dialog.setContentView(alertLayout);
        TextView todaySort = alertLayout.findViewById(R.id.dash_alert_txt_today);
        LinearLayout todaySelect = alertLayout.findViewById(R.id.dash_alert_lLayout_today);
        TextView weekSort = alertLayout.findViewById(R.id.dash_alert_txt_week);
        LinearLayout weekSelect = alertLayout.findViewById(R.id.dash_alert_lLayout_week);
        TextView monthSort = alertLayout.findViewById(R.id.dash_alert_txt_month);
        LinearLayout monthSelect = alertLayout.findViewById(R.id.dash_alert_lLayout_month);
        TextView quarterSort = alertLayout.findViewById(R.id.dash_alert_txt_quarter);
        LinearLayout quarterSelect = alertLayout.findViewById(R.id.dash_alert_lLayout_quarter);
        TextView halfSort = alertLayout.findViewById(R.id.dash_alert_txt_half);
        LinearLayout halfSelect = alertLayout.findViewById(R.id.dash_alert_lLayout_half);
        TextView yearSort = alertLayout.findViewById(R.id.dash_alert_txt_year);
        LinearLayout yearSelect = alertLayout.findViewById(R.id.dash_alert_lLayout_year);
        TextView lyearSort = alertLayout.findViewById(R.id.dash_alert_txt_lst_year);
        LinearLayout lyearSelect = alertLayout.findViewById(R.id.dash_alert_lLayout_lst_year);
        TextView customSort = alertLayout.findViewById(R.id.dash_alert_txt_custom);
        LinearLayout customSelect = alertLayout.findViewById(R.id.dash_alert_lLayout_custom);

        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                // Only the label of the matching period is tinted; a type matching no case tints
                // none.
                switch (type) {
                    case "week":
                        weekSort.setTextColor(primaryColor);
                        break;
                    case "month":
                        monthSort.setTextColor(primaryColor);
                        break;
                    case "quarter":
                        quarterSort.setTextColor(primaryColor);
                        break;
                    case "half":
                        halfSort.setTextColor(primaryColor);
                        break;
                    case "year":
                        yearSort.setTextColor(primaryColor);
                        break;
                    case "Lyear":
                        lyearSort.setTextColor(primaryColor);
                        break;
                    case "custom_actionbar":
                        customSort.setTextColor(primaryColor);
                        break;
                    case "date":
                        todaySort.setTextColor(primaryColor);
                        break;
                }

                todaySelect.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        setDateFilter("date");
                        dialog.cancel();
                    }
                });
                weekSelect.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        setDateFilter("week");
                        dialog.cancel();
                    }
                });
                monthSelect.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        setDateFilter("month");
                        dialog.cancel();
                    }
                });
                quarterSelect.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        setDateFilter("quarter");
                        dialog.cancel();
                    }
                });
                halfSelect.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        setDateFilter("half");
                        dialog.cancel();
                    }
                });
                yearSelect.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        setDateFilter("year");
                        dialog.cancel();
                    }
                });
                lyearSelect.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        setDateFilter("Lyear");
                        dialog.cancel();
                    }
                });
                customSelect.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The custom row skips setDateFilter; its range is picked in the date
                        // dialog instead.
                        showCustomDatePicker();
                        dialog.cancel();
                    }
                });


            }
        });
        dialog.show();
        dialog.setCanceledOnTouchOutside(true);
    }

    /**
     * Records the period, writes its range into the header through the matching AppUtils helper,
     * then parses that header text back into dates and reloads. If parsing throws, the error is
     * logged and no fetch starts.
     */
    private void setDateFilter(String type) {
        dateFilter = type;
        switch (type) {
            case "week":
                dateRangeText.setText(AppUtils.getWeekRange());
                break;
            case "month":
                dateRangeText.setText(AppUtils.getMonthToDateRange());
                break;
            case "quarter":
                dateRangeText.setText(AppUtils.getQuarterRange());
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
            case "custom":
                // The custom case builds its text from customSelection, which must already hold
                // two ISO dates joined by "/".
                dateRangeText.setText(buildCustomDateRange());
                break;
            case "date":
                // set today date
                dateRangeText.setText(AppUtils.getTodayFormatted());
                break;
        }
        // The header text is the only source of the dates, so whatever each case wrote must
        // contain " - " between two dd MMM yyyy dates for applyDateRange to succeed.
        try {
            loadReport(applyDateRange(dateRangeText.getText().toString()));
        } catch (Exception e) {
            e.printStackTrace();
            AppUtils.logDebug("could not continue the task cause " + e.getMessage());
        }

    }

    /**
     * Turns customSelection, two ISO dates joined by "/", into "dd MMM yyyy - dd MMM yyyy" for the
     * header. On a parse failure it logs and returns null, and setText(null) leaves the header
     * empty, which then fails to parse in setDateFilter.
     */
    private String buildCustomDateRange() {
        // datePickerDateRange = yyyy-MM-dd/yyyy-MM-dd
        String[] dateSplitter = customSelection.split("/");
        String fromDate, toDate, resultDate = null;
        fromDate = dateSplitter[0];
        toDate = dateSplitter[1];

        try {
            resultDate = parseDisplayFormat.format(parseIsoFormat.parse(fromDate)) + " - " +
                    parseDisplayFormat.format(parseIsoFormat.parse(toDate));
        } catch (Exception e) {
            AppUtils.logDebug("setCustomDate error?? " + e.getMessage());
        }
        AppUtils.logDebug("setCustomDate:: " + resultDate);
        return resultDate;
    }

    /**
     * Opens the two-tab from/to date dialog; every view reference goes to a
     * DateRangeDialogListener, which attaches the real handlers when the dialog shows.
     */
    public void showCustomDatePicker() {

        // Clearing both strings makes the to tab refuse until a new from date is stored.
        customFromDate = "";
        customToDate = "";

        View dialogView = getLayoutInflater().inflate(R.layout.m_parent_datepicker, null);
        AlertDialog.Builder dateSelector = new AlertDialog.Builder(hostContext);
        dateSelector.setView(dialogView);

        final SimpleDateFormat isoFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        final SimpleDateFormat displayFormat = new SimpleDateFormat("dd MMM yyyy", Locale.getDefault());
        final LinearLayout allContainer = dialogView.findViewById(R.id.llo_date_all_container);
        final LinearLayout dateContainer = dialogView.findViewById(R.id.llo_date_container);
        final TextView fromDateText = dialogView.findViewById(R.id.txt_assign_date);
        final TextView toDateText = dialogView.findViewById(R.id.txt_assign_date1);
        final Button fromTabButton = dialogView.findViewById(R.id.btn_alt_from);
        final Button toTabButton = dialogView.findViewById(R.id.btn_alt_to);
        final FloatingActionButton confirmButton = dialogView.findViewById(R.id.btn_all_okay);
        final DatePicker fromPicker = dialogView.findViewById(R.id.date_Picker_from);
        final DatePicker toPicker = dialogView.findViewById(R.id.date_picker_to);
        final ConstraintLayout fromDateLayout = dialogView.findViewById(R.id.date_from);
        final ConstraintLayout toDateLayout = dialogView.findViewById(R.id.date_to);
        // The dialog opens on the from page; the tab listeners swap these two layouts.
        fromDateLayout.setVisibility(View.VISIBLE);
        toDateLayout.setVisibility(View.GONE);
        final AlertDialog dialog = dateSelector.create();

        dialog.setOnShowListener(new DateRangeDialogListener(ItemDeliveryRreport.this, fromPicker, displayFormat, isoFormat,
                allContainer, dateContainer, fromDateText, toPicker, toDateText,
                confirmButton, dialog, fromTabButton, toTabButton, fromDateLayout, toDateLayout));
        // Taps outside the dialog leave it open.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    /**
     * Builds a PDF of the activity's reportItems off the main thread and returns an ACTION_SEND
     * intent carrying it; onPostExecute either sends the file to the print service or opens
     * PdfViewer with its path. doInBackground reads reportItems directly, not its varargs
     * argument.
     */
    private class ReportPdfShareTask extends AsyncTask<ArrayList<RecordItem>, Void, Intent> {

        String pdfPath = null, titlePath = null;
        boolean isPrinter = false;
        FilePrintAdapter mPrintAdapter;

        public ReportPdfShareTask(boolean isPrint) {
            this.isPrinter = isPrint;
        }

        @Override
        protected Intent doInBackground(ArrayList<RecordItem>... items) {

            // A null path means generatePdf threw, and the null intent makes onPostExecute show
            // the no-data toast.
            pdfPath = generatePdf(reportItems);
            if (pdfPath == null)
                return null;

            Intent intent = new Intent(Intent.ACTION_SEND);
            if (reportItems != null && reportItems.size() > 0) {
                File pdfFile;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {// will support only 24 or greater
                    intent.setType("application/pdf");

                    File rootDir = new File(Environment.getExternalStorageDirectory(),
                            "tishare");
                    String noAbsPath = new File(pdfPath).getName();

                    pdfFile = new File(rootDir, noAbsPath);
                    // The authority string has to equal the one declared for the app's
                    // FileProvider, or getUriForFile throws.
                    Uri pdfUri = FileProvider.getUriForFile(hostContext, "com.valdelix.fileprovider", pdfFile);

                    intent.putExtra(Intent.EXTRA_STREAM, pdfUri);
                    intent.setFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                } else if (pdfPath != null) {
                    pdfFile = new File(pdfPath);
                    Uri contentUri = Uri.fromFile(pdfFile);
                    intent.setType("application/pdf");
                    intent.putExtra(Intent.EXTRA_STREAM, contentUri);
                }
            }
            return intent;
        }

        @Override
        protected void onPreExecute() {
            BigDecimal amountAllItems = new BigDecimal("0");
            // The progress dialog stays up until onPostExecute dismisses it.
            AppUtils.showProgressDialog(hostContext, "Generating ...");
        }

        @Override
        protected void onPostExecute(Intent intent) {
            super.onPostExecute(intent);

            AppUtils.dismissProgressDialog();

            // resolveActivity only checks that some app can handle the send intent; the intent
            // itself is not started here, it only gates the viewer and print paths.
            if (intent != null && intent.resolveActivity(getPackageManager()) != null) {
                if (isPrinter) {
                    PrintManager printManager = (PrintManager) getSystemService(Context.PRINT_SERVICE);
                    try {
                        mPrintAdapter = new FilePrintAdapter(hostContext, pdfPath);
                        printManager.print("Document", mPrintAdapter, (new PrintAttributes.Builder()).build());
                    } catch (Exception e) {
                        AppUtils.logDebug("why error?? " + e.getMessage());
                    }

                } else startActivity(new Intent(hostContext, PdfViewer.class)
                        .putExtra("my_path", pdfPath).putExtra("vch_no", (titlePath.contains(".") ?
                                titlePath.replace(".", "") : titlePath)));

            } else AppUtils.showToast(hostContext,
                    "You may not have proper data to share !!!");
        }

        /**
         * Text cells sit left and top with 5pt padding; addRightCell below right-aligns and
         * vertically centres, and is used for amounts.
         */
        private void addLeftCell(PdfPTable table, String data) {
            PdfPCell cell = new PdfPCell(new Phrase(data));
            cell.setHorizontalAlignment(Element.ALIGN_LEFT);
            cell.setVerticalAlignment(Element.ALIGN_TOP);
            cell.setPaddingLeft(5);
            table.addCell(cell);
        }

        private void addRightCell(PdfPTable table, String data) {
            PdfPCell cell = new PdfPCell(new Phrase(data));
            cell.setHorizontalAlignment(Element.ALIGN_RIGHT);
            cell.setVerticalAlignment(Element.ALIGN_MIDDLE);
            cell.setPaddingRight(5);
            table.addCell(cell);
        }

        /**
         * Writes an A4 PDF into the tishare folder of external storage and returns its path, or
         * null if anything throws. The title, which also becomes the file name, reads On for a
         * single date or From/To for a range, plus For and the user label when one is selected.
         * Columns follow reportType: seven for all records, six when one user's records are shown,
         * three for the user list.
         */
        private String generatePdf(ArrayList<RecordItem> items) {
            File myFile = null;
            AppUtils.logDebug("cchk data is  ::" + items.size());
            try {
                File rootDir = new File(Environment.getExternalStorageDirectory(),
                        "tishare");
                // If the folder still doesn't exist after mkdir, the FileOutputStream below throws
                // and the method returns null.
                if (!rootDir.exists()) {
                    rootDir.mkdir();
                    AppUtils.logDebug("Pdf Directory created");
                }

                if (startDate.equals(endDate))
                    titlePath = "Item Delivery Report On " + AppUtils.reformatDateOrDash("dd MMM yy",
                            "yyyy-MM-dd", startDate) +
                            (selectedUserLabel != null ? " For " + selectedUserLabel : "");
                else
                    titlePath = "Item Delivery Report " + "From " + AppUtils.reformatDateOrDash("dd MMM yy",
                            "yyyy-MM-dd", startDate) + " To " +
                            AppUtils.reformatDateOrDash("dd MMM yy", "yyyy-MM-dd", endDate) +
                            (selectedUserLabel != null ? " For " + selectedUserLabel : "");

                // the file name must not contain path separators or extra dots
                String fileName = titlePath;
                // A label such as "A/B" becomes "A-B", and dots become hyphens too, so the only
                // dot left in the name is the one before "pdf".
                if (fileName.contains("/"))
                    fileName = fileName.replace("/", "-");

                if (fileName.contains("."))
                    fileName = fileName.replace(".", "-");

                myFile = new File(rootDir, fileName + ".pdf");

                FileOutputStream fOut = new FileOutputStream(myFile);

                Document pdfDoc = new Document(PageSize.A4);

                PdfWriter writer = PdfWriter.getInstance(pdfDoc, fOut);

                // The document has to be open before any paragraph or table is added.
                pdfDoc.open();

                Date date = new Date();
                SimpleDateFormat sdf = new SimpleDateFormat("dd MMM yyyy", Locale.getDefault());
                SimpleDateFormat stf = new SimpleDateFormat("hh:mm aa", Locale.getDefault());

                Paragraph p = new Paragraph(companyName + "\n");
                p.setAlignment(Element.ALIGN_CENTER);

                Font paraFont = new Font();
                paraFont.setSize(10);
                p.setFont(paraFont);
                pdfDoc.add(p);

                Paragraph pa = new Paragraph(titlePath + "\n");
                pa.setAlignment(Element.ALIGN_CENTER);

                Font vchFont = new Font();
                vchFont.setSize(10);
                pa.setFont(vchFont);
                pdfDoc.add(pa);

                PdfContentByte canvas = writer.getDirectContent();
                // Key value 1 gives black; the stroked rectangle runs from (36,36) to (559,806),
                // 36 points inside each edge of the 595 x 842 point A4 page.
                CMYKColor cmykColor = new CMYKColor(0, 0, 0, 1f);
                canvas.setColorStroke(cmykColor);
                canvas.moveTo(36, 36);
                canvas.lineTo(36, 806);
                canvas.lineTo(559, 806);
                canvas.lineTo(559, 36);
                canvas.closePathStroke();


                PdfPTable reportTable = null;
                if (reportType.equals("all") || reportType.equals("self")) {
                    if (selectedUserLabel != null) {
                        reportTable = new PdfPTable(6);
                        reportTable.setWidthPercentage(100);
                        PdfPCell cell = reportTable.getDefaultCell();
                        cell.setHorizontalAlignment(Element.ALIGN_CENTER);
                        cell.setVerticalAlignment(Element.ALIGN_MIDDLE);

                        // Relative widths: 10+25+15+20+20+20 = 110 units, so S.No takes 10/110,
                        // about 9%, of the full width.
                        reportTable.setWidths(new int[]{10, 25, 15, 20, 20, 20});
                        reportTable.setPaddingTop(10);
                        reportTable.addCell("S.No");
                        reportTable.addCell("Particulars");
                        reportTable.addCell("Vch No");
                        reportTable.addCell("Vch Date");
                        reportTable.addCell("Delivered Date");
                        reportTable.addCell("Amount");
                    } else {

                        reportTable = new PdfPTable(7);
                        reportTable.setWidthPercentage(100);
                        PdfPCell cell = reportTable.getDefaultCell();
                        cell.setHorizontalAlignment(Element.ALIGN_CENTER);
                        cell.setVerticalAlignment(Element.ALIGN_MIDDLE);

                        // 10+20+25+20+25+20+20 = 140 units; the User column exists only here,
                        // matching the selectedUserLabel == null check in the row loop.
                        reportTable.setWidths(new int[]{10, 20, 25, 20, 25, 20, 20});
                        reportTable.setPaddingTop(10);
                        reportTable.addCell("S.No");
                        reportTable.addCell("Customer Name");
                        reportTable.addCell("Vch No");
                        reportTable.addCell("Vch Date.");
                        reportTable.addCell("Delivered Date");
                        reportTable.addCell("Amount");
                        reportTable.addCell("User");
                    }
                } else if (reportType.equals("usr")) {
                    reportTable = new PdfPTable(3);
                    reportTable.setWidthPercentage(100);
                    PdfPCell cell = reportTable.getDefaultCell();
                    cell.setHorizontalAlignment(Element.ALIGN_CENTER);
                    cell.setVerticalAlignment(Element.ALIGN_MIDDLE);

                    // 80+395+325 = 800 units, so Name takes about 49% and Email about 41% of the
                    // width.
                    reportTable.setWidths(new int[]{80, 395, 325});
                    reportTable.setPaddingTop(10);
                    reportTable.addCell("Sno");
                    reportTable.addCell("Name");
                    reportTable.addCell("Email");
                }

                for (int i = 0; i < items.size(); i++) {
                    RecordItem data = items.get(i);

                    if (reportType.equals("all") || reportType.equals("self") ||
                            reportType.equals("usr")) {
                        if (reportType.equals("all") || reportType.equals("self")) {

                            // Each record row adds as many cells as its header: S.No, four text
                            // cells and the amount, plus User only when no user is selected,
                            // keeping rows aligned.
                            reportTable.addCell(String.valueOf(i + 1));
                            String amount = data.getState();
                            JSONObject object = new JSONObject(data.getTitle());
                            String userName = null,
                                    customerName = null,
                                    voucherName = null,
                                    deliveredDate = null,
                                    voucherDate = null;

                            try {
                                // When several vouchers share the master_id each pass overwrites
                                // the values, so the last one wins; with no voucher, or a missing
                                // master_id, every value stays null.
                                ArrayList<RecordItem> voucherList = fetchVouchers(object.getString("master_id"));
                                for (int j = 0; j < voucherList.size(); j++) {
                                    RecordItem subData = voucherList.get(j);
                                    userName = AppUtils.getJsonStringOrNull(object, "user_name");
                                    customerName = subData.getAddress();
                                    voucherName = subData.getTitle();
                                    deliveredDate = AppUtils.getJsonStringOrNull(object, "itm_delivery_date");
                                    voucherDate = subData.getSubtitle();

                                    if (voucherName == null || voucherName.equals("") || voucherName.equals("0"))
                                        voucherName = " --- ";
                                    // Empty, missing or JSON-null delivery dates print " --- ";
                                    // others are converted from yyyy-MM-dd HH:mm:ss to dd/MM/yy
                                    // hh:mm aa.
                                    if (deliveredDate == null || deliveredDate.equals("") || deliveredDate.equals("null"))
                                        deliveredDate = " --- ";
                                    else
                                        deliveredDate = AppUtils.reformatDateOrDash("dd/MM/yy hh:mm aa",
                                                "yyyy-MM-dd HH:mm:ss", deliveredDate);
                                    if (voucherDate == null || voucherDate.equals("") || voucherDate.equals("null"))
                                        voucherDate = " --- ";
                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                                AppUtils.logDebug("Error in pdf section get data::" + e.getMessage());
                            }
                            AppUtils.logDebug("Voucher type i s::" + voucherName);
                            addLeftCell(reportTable, customerName);
                            addLeftCell(reportTable, voucherName);
                            addLeftCell(reportTable, voucherDate);
                            addLeftCell(reportTable, deliveredDate);

                            addRightCell(reportTable, AppUtils.formatAmount(amount, true, false));
                            if (selectedUserLabel == null)
                                addLeftCell(reportTable, userName);
                        } else if (reportType.equals("usr")) {
                            // Three cells per user row, matching the three-column header.
                            reportTable.addCell(String.valueOf(i + 1));
                            addLeftCell(reportTable, data.getAddress());
                            addLeftCell(reportTable, data.getCity());
                        }
                    }
                }

                // One blank paragraph is added three times as spacing before and after the table.
                Paragraph pb = new Paragraph("\n");
                pb.setAlignment(Element.ALIGN_LEFT);
                pdfDoc.add(pb);

                pdfDoc.add(reportTable);
                pdfDoc.add(pb);
                pdfDoc.add(pb);


                // The footer stamps the time taken before the table was built, as dd MMM yyyy -
                // hh:mm aa.
                Paragraph pc = new Paragraph("Date: " + sdf.format(date) + " - " +
                        stf.format(date) + "\n\n");
                pc.setAlignment(Element.ALIGN_LEFT);
                pdfDoc.add(pc);

                // Closing the document finishes the PDF and flushes it to the file.
                pdfDoc.close();
                AppUtils.logDebug("file created");
            } catch (Exception e) {
                // Any exception, from creating the file to building the table, makes the method
                // return null, though a partly written file may stay on disk.
                AppUtils.logDebug("WHY CAN'T CREATE PDF? BCZ: " + e.getMessage());
                myFile = null;
            }
            return myFile != null ? myFile.getPath() : null;
        }

        /**
         * Reads every vouchers row with the given master_id from the company database, in cursor
         * order, each wrapped as a RecordItem of vch_no, vch_date, name, vch_type and master_id.
         * An unknown id gives an empty list, and an error is logged and returns the rows read
         * before it.
         */
        public ArrayList<RecordItem> fetchVouchers(String masterId) {
            String tableName = "vouchers";
            AppUtils.logDebug("get data values in mater id:" + masterId);
            ArrayList<RecordItem> matersArray = new ArrayList<>();
            String query;
            try {
                query = "select vch_no,vch_date,name,vch_type,master_id " +
                        "from " + tableName + " where master_id = ?";

                // The id is bound as a selection argument, so its text is never parsed as SQL.
                Cursor masterCursor = reportDb.rawQuery(query, new String[]{masterId});
                // A cursor with no rows skips the loop and the empty list is returned.
                if (masterCursor.getCount() > 0 && masterCursor.moveToFirst()) {
                    do {
                        AppUtils.logDebug("voucher no ::" + masterCursor.getString(0));
                        matersArray.add(new RecordItem(masterCursor.getString(0), // vch_no
                                masterCursor.getString(1), // _date
                                masterCursor.getString(2), // name
                                masterCursor.getString(3), // _type
                                masterCursor.getString(4), // master_id
                                null));


                    } while (masterCursor.moveToNext());
                }
                masterCursor.close();

            } catch (Exception e) {
                e.printStackTrace();
                AppUtils.logDebug("Error getting data is::" + e.getMessage());
            }
            return matersArray;
        }
    }
}
