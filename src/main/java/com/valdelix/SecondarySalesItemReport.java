/*
 * Shows a secondary-sales report for one master record, fetched from a server for a chosen date
 * range, and can export the current view as a PDF to view or print. Date filters, the item/user
 * menu toggles, back navigation and connectivity broadcasts all end in loadReport. Its task posts
 * the range with any selected user or item, parses the returned rows into RecordItem lists held in
 * activity fields, and sets them on a SecondarySalesAdapter. reportType ("item", "usr" or "self")
 * and groupMode ("0" for flat rows, "1" for rows rolled up by stock category from the local
 * company database) decide both the parsing and the PDF layout. PdfShareTask should run after a
 * load, because it reads salesItems, serverItems, categoryAmounts and masterIds as that load left
 * them.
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
import com.itextpdf.text.BaseColor;
import com.itextpdf.text.Document;
import com.itextpdf.text.DocumentException;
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

import valdelix.AppUtils;
import valdelix.ApiClient;
import valdelix.ValdeLixDatabaseHelper;
import valdelix.config.ApiConfig;
import valdelix.data.CompanyDatabaseHelper;
import valdelix.data.DbHelper;
import valdelix.model.RecordItem;
import valdelix.print.FilePrintAdapter;

public class SecondarySalesItemReport extends AppCompatActivity {

    /**
     * Supplies the endpoint URL and API key that go into every report request built by
     * LoadReportTask.
     */
    ApiConfig userSession;

    Context context;
    ValdeLixDatabaseHelper dbHelper;
    CompanyDatabaseHelper dataStore;
    DbHelper reportDbHelper;
    SQLiteDatabase readableDb;
    SQLiteDatabase reportDb;
    /**
     * Holds the response row currently being parsed. Because it is a field, it keeps the last row
     * read once parsing ends.
     */
    JSONObject currentEntry = null;
    SecondarySalesAdapter reportAdapter;
    IntentFilter connectivityFilter;
    /**
     * masterId and guid come from the launching intent and are sent unchanged with every request,
     * so each reload targets the same record.
     */
    String masterId = null;
    ProgressBar progressBar;
    TextView titleView;
    TextView companyNameView;
    String guid = null;
    RecyclerView recyclerView;
    /**
     * Selects how response rows are parsed and how the PDF is laid out: "item" and "self" share
     * the item branches, "usr" takes the user branches. onCreate replaces this default with the
     * "type" extra, and the menu, back handling and connectivity receiver reassign it later.
     */
    String reportType = "item";
    /**
     * "0" gives one row per response entry. "1" rolls rows up into stock categories and item
     * groups taken from the local item table. It is never sent to the server; only parsing and the
     * PDF read it.
     */
    String groupMode = "1";
    SimpleDateFormat sqlDateFormat;
    SimpleDateFormat displayDateFormat;
    int primaryColor;
    /**
     * The date filter key last chosen in the sort sheet. applyDateRange treats "date" separately,
     * and the sheet highlights the row whose key matches.
     */
    String filterType = "date";
    String previousItemId = null;
    String lastFilterValue = null;
    LinearLayout noInternetLayout;
    BigDecimal totalAmount;
    BigDecimal totalQuantity;
    String lastDate = null;
    /**
     * Parse and output formats for applyDateRange: display text in "dd MMM yyyy" comes in, and ISO
     * "yyyy-MM-dd" goes out.
     */
    public SimpleDateFormat isoDateFormat;
    public SimpleDateFormat displayFormat;
    /**
     * Written by applyDateRange each time a filter is applied; together they form the "start/end"
     * string passed to loadReport.
     */
    String startDate;
    String endDate;
    String pickedFrom;
    String pickedTo;
    /**
     * Set in onCreate from the menu rights table. When true, the categories menu item is visible
     * and each request carries the allocated users array.
     */
    boolean canViewOtherUsers = false;
    LinearLayout noDataLayout;
    /**
     * One entry per response row in grouped mode, given a fresh list before each load. The PDF
     * matches these to local items by iid and to item groups by group name.
     */
    public ArrayList<RecordItem> serverItems;
    /**
     * Pairs of stock category id (master_sc) and row amount, one per response row in grouped mode.
     * They are summed per category for the adapter rows and for the PDF category totals.
     */
    public ArrayList<RecordItem> categoryAmounts;
    String customDateRange = null;
    boolean hasLoaded = false;
    /**
     * True when the "primary" extra equals "1". That alone is enough to show the categories menu
     * item.
     */
    boolean isAsmiAdmin = false;
    String accessToken = null;
    /**
     * The ISO range of the report on screen. LoadReportTask overwrites both from its argument
     * before requesting, and reloads from the menu, back press and connectivity changes reuse them
     * unchanged.
     */
    public String fromDate = null;
    public String toDate = null;
    public boolean isOnline = false;

    /**
     * The iid of every response row in grouped mode, duplicates included. Every local SQL query in
     * the grouping path limits item rows to these ids.
     */
    ArrayList<String> masterIds;
    ArrayList<RecordItem> pendingItems;
    /**
     * The list parseResponseEntries returns to the adapter. In grouped mode addCategoryEntry fills
     * it with one row per stock category.
     */
    ArrayList<RecordItem> resultItems;
    /**
     * The rows given to the adapter by the last successful load. PdfShareTask renders this same
     * list.
     */
    public ArrayList<RecordItem> salesItems;
    /**
     * Set once in initViews from the share-right cursor. The share menu action checks it before
     * building a PDF.
     */
    boolean hasSharePermission = false;

    /**
     * Drill-down selections. Each non-null id is sent with the request, and onBackPressed clears
     * them one level at a time. selectedUserName is appended to the title and printed in the PDF
     * header.
     */
    public String selectedUserId = null, selectedItemId = null, selectedUserName = null;
    SimpleDateFormat longDateFormat = new SimpleDateFormat("dd MMM yyyy", Locale.getDefault());

    String masterName = null;
    Menu optionsMenu;

    SimpleDateFormat sqlFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());


    /**
     * Static, so every instance of this activity shares one value. Some paths that clear a
     * selection, in the menu and in back handling, reset it to false.
     */
    public static boolean skipNextLoad = false;


    // Doubles single quotes so the value can sit inside a quoted SQL literal
    static String escapeSql(String value) {
        // String.valueOf turns a null argument into the text "null" instead of throwing. For
        // example Men's becomes Men''s, which SQLite reads back as Men's inside a quoted literal.
        return String.valueOf(value).replace("'", "''");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_secondary_sales_item_report);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // These extras must be present: getExtras() and the "primary" value are dereferenced
        // directly, so a missing bundle or key throws here.
        this.masterId = getIntent().getExtras().getString("master_id");
        this.guid = getIntent().getExtras().getString("guid");
        this.masterName = getIntent().getExtras().getString("name");
        this.reportType = getIntent().getExtras().getString("type");
        this.isAsmiAdmin = getIntent().getExtras().getString("primary").equals("1");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Item Report");
        // initViews must run before the rights check below, because it opens readableDb and the
        // company database.
        initViews();
        setupRecyclerView();
        AppUtils.logDebug("master id:" + masterId + " guid is :" + guid + " mmcy name is ::" + masterName + " type is ::" + reportType + " asmiAdmin is :: " + isAsmiAdmin);
        // Any menu_rights row of type "user" turns on canViewOtherUsers. That both shows the
        // categories menu item and adds the allocated users to each request.
        boolean showDataStatus = AppUtils.hasMoreRows(readableDb, "menu_rights", new String[]{"menu_rights_menu"}, "menu_rights_type=?", new String[]{"user"}, 0);
        AppUtils.logDebug("show data price list status is ::" + showDataStatus);
        if (showDataStatus) {
            canViewOtherUsers = true;
        }
        companyNameView.setText(masterName);
        companyNameView.setSelected(true);
        // Both ends of the range start at today in ISO form, so a load that uses fromDate and
        // toDate before any filter is chosen covers a single day.
        fromDate = AppUtils.getTodayIsoDate();
        toDate = AppUtils.getTodayIsoDate();
        // All status layouts start hidden. The load task later toggles the progress bar and the
        // no-data layout, and the receiver toggles the offline banner.
        noInternetLayout.setVisibility(View.GONE);
        noDataLayout.setVisibility(View.GONE);
        progressBar.setVisibility(View.GONE);

        // No load starts in onCreate. The first request comes from connectivityReceiver when a
        // connectivity broadcast finds the network up, or from a menu or filter action. onDestroy
        // unregisters this same receiver.
        registerReceiver(connectivityReceiver, connectivityFilter);
    }

    /**
     * Order matters here. readableDb must be open before the share-right cursor and the active
     * company lookup, and reportDb is opened on the company database that lookup names.
     */
    private void initViews() {
        context = this;
        titleView = findViewById(R.id.txt_oer_title);
        companyNameView = findViewById(R.id.txt_oer_title_company_name);
        dbHelper = ValdeLixDatabaseHelper.getInstance(context);
        connectivityFilter = new IntentFilter();
        noDataLayout = findViewById(R.id.llo_common_no_data);
        primaryColor = ContextCompat.getColor(context, R.color.colorPrimary);
        // The filter carries only the connectivity-change action, the same action
        // connectivityReceiver checks before acting.
        connectivityFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        salesItems = new ArrayList<>();
        userSession = new ApiConfig(context);
        progressBar = findViewById(R.id.con_progress);
        noInternetLayout = findViewById(R.id.llo_common_no_internet);
        readableDb = dbHelper.getReadableDatabase();
        dataStore = new CompanyDatabaseHelper(context);
        Cursor shareQuery = dataStore.getShareRightCursor(readableDb);
        // Any share-right row grants sharing. The cursor is closed at once because only its count
        // is needed.
        hasSharePermission = shareQuery.getCount() > 0;
        shareQuery.close();
        recyclerView = findViewById(R.id.rcv_itm_report_values);
        // The item and stock_category tables used for grouping are read from this company
        // database, not from readableDb.
        reportDbHelper = DbHelper.create(context, dataStore.getActiveCompanyDb(readableDb));
        reportDb = reportDbHelper.getReadableDatabase();
        dataStore.getGuidValue(readableDb);
        dataStore.getActiveCid(readableDb);
        dataStore.getActiveCompanyName(readableDb);
        accessToken = dataStore.getAccessToken(readableDb);
        getResources().getString(R.string.currency_example);

        sqlDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        displayDateFormat = new SimpleDateFormat("dd MMM yyyy", Locale.getDefault());

        displayFormat = new SimpleDateFormat("dd MMM yyyy", Locale.getDefault());
        isoDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
    }

    /**
     * Turns customDateRange, an ISO "start/end" pair, into "dd MMM yyyy - dd MMM yyyy", the text
     * applyDateRange parses back. A parse failure is logged and null returned, so the title goes
     * blank and the later split in applyDateRange fails inside its caller's catch.
     */
    private String buildCustomDateLabel() {
        String[] parts = customDateRange.split("/");
        String startRaw = parts[0], endRaw = parts[1];
        String result = null;
        try {
            String startDisplay = displayDateFormat.format(sqlDateFormat.parse(startRaw));
            String endDisplay = displayDateFormat.format(sqlDateFormat.parse(endRaw));
            result = startDisplay + " - " + endDisplay;
        } catch (Exception e) {
            AppUtils.logDebug("setCustomDate error?? " + e.getMessage());
        }
        AppUtils.logDebug("setCustomDate:: " + result);
        return result;
    }

    /**
     * Records the filter and writes its range text into titleView, then reads that text back to
     * get the ISO range and reload. The title is the hand-off between the two steps, so each
     * helper must produce "dd MMM yyyy - dd MMM yyyy". Any parse error is caught below and the
     * load is skipped.
     */
    private void setDateFilter(String filterType) {

        this.filterType = filterType;

        switch (filterType) {

            case "date":

                titleView.setText(AppUtils.getTodayFormatted());
                break;

            case "week":

                titleView.setText(AppUtils.getWeekRange());
                break;

            case "month":

                titleView.setText(AppUtils.getMonthToDateRange());
                break;

            case "quarter":

                titleView.setText(AppUtils.getQuarterRange());
                break;

            case "half":

                titleView.setText(AppUtils.getOprPeriod());
                break;

            case "year":

                titleView.setText(AppUtils.getHalfYearRange());
                break;

            case "Lyear":

                titleView.setText(AppUtils.getFinancialYearRange());
                break;

            // For "custom" the range comes from the stored customDateRange instead of being worked
            // out from the current date.
            case "custom":

                titleView.setText(buildCustomDateLabel());
                break;
        }

        // When the load finishes, its onPostExecute replaces this title with the shorter "dd MMM
        // yy" form plus any selected user name.
        try {
            String dateRange = applyDateRange(titleView.getText().toString());

            loadReport(dateRange);

        } catch (Exception e) {
            e.printStackTrace();
            AppUtils.logDebug("could not continue the task cause " + e.getMessage());
        }
    }

    /**
     * Splits the title on " - ", parses both halves with displayFormat and reformats them with
     * isoDateFormat. The result is "yyyy-MM-dd/yyyy-MM-dd" for loadReport. Both branches compute
     * the same range; only the non-"date" branch also rewrites titleView. Text without " - " gives
     * a one-element array, so parts[1] throws and the caller's catch logs it.
     */
    final String applyDateRange(String rangeText) throws ParseException {

        String[] parts = null;

        if (!filterType.equals("date")) {

            parts = rangeText.split(" - ");

            titleView.setText(rangeText);

            startDate = isoDateFormat.format(displayFormat.parse(parts[0]));

            endDate = isoDateFormat.format(displayFormat.parse(parts[1]));

        } else {

            parts = rangeText.split(" - ");
            startDate = isoDateFormat.format(displayFormat.parse(parts[0]));
            endDate = isoDateFormat.format(displayFormat.parse(parts[1]));
        }

        // The slash is the separator LoadReportTask splits on, so neither half may contain one.
        // The ISO pattern guarantees that.
        return startDate + "/" + endDate;
    }

    /**
     * Opens a bottom sheet of date filters, colours the row matching type, and wires each row to
     * apply its filter and then cancel the sheet. The listeners are attached in onShow, so the
     * rows respond only once the sheet is displayed.
     */
    private void showSortDialog(final String type) {

        final BottomSheetDialog sheet = new BottomSheetDialog(context);

        Context context = this.context;

        LayoutInflater li = LayoutInflater.from(context);


        //Creating a view to get the dialog box
        View sheetView = li.inflate(R.layout.alert_date_sort, null);


        //Adding the created view to it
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


        // Only the row whose key equals the type passed in gets the primary colour; the other rows
        // keep their layout colour.
        sheet.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {

                switch (type) {

                    case "date":

                        todayText.setTextColor(primaryColor);
                        break;

                    case "week":

                        weekText.setTextColor(primaryColor);
                        break;

                    case "month":

                        monthText.setTextColor(primaryColor);
                        break;

                    case "quarter":

                        quarterText.setTextColor(primaryColor);
                        break;

                    case "half":

                        halfText.setTextColor(primaryColor);
                        break;

                    case "year":

                        yearText.setTextColor(primaryColor);
                        break;

                    case "Lyear":

                        lastYearText.setTextColor(primaryColor);
                        break;

                    case "custom_actionbar":

                        customText.setTextColor(primaryColor);
                        break;
                }

                todayLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // setDateFilter starts the load before the sheet is cancelled. The request
                        // itself runs on the task's background thread, so the sheet closes without
                        // waiting for it.
                        setDateFilter("date");

                        sheet.cancel();
                    }
                });
                weekLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        setDateFilter("week");
                        sheet.cancel();
                    }
                });
                monthLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        setDateFilter("month");
                        sheet.cancel();
                    }
                });
                quarterLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        setDateFilter("quarter");
                        sheet.cancel();
                    }
                });
                halfLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        setDateFilter("half");
                        sheet.cancel();
                    }
                });
                yearLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        setDateFilter("year");
                        sheet.cancel();
                    }
                });
                lastYearLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        setDateFilter("Lyear");

                        sheet.cancel();
                    }
                });
                customLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The custom row opens the range dialog instead of loading directly; any
                        // load then depends on what that dialog does with the picked dates.
                        showCustomDatePicker();
                        sheet.cancel();
                    }
                });
            }
        });
        sheet.show();
        sheet.setCanceledOnTouchOutside(true);
    }

    /**
     * setHasFixedSize tells the RecyclerView that adapter changes do not alter its own size, so it
     * can skip re-measuring itself. The linear manager stacks rows vertically.
     */
    private void setupRecyclerView() {
        this.recyclerView.setHasFixedSize(true);
        this.recyclerView.setLayoutManager(new LinearLayoutManager(this.context));
    }

    /**
     * Builds the two-step range dialog. The from panel shows first and the to panel starts hidden.
     * DateRangeDialogShowListener receives every view it needs along with both formats. pickedFrom
     * and pickedTo are cleared first so an earlier pick does not carry over.
     */
    public void showCustomDatePicker() {
        pickedFrom = "";
        pickedTo = "";
        LayoutInflater inflater = this.getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.m_parent_datepicker, null);
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this.context);
        dialogBuilder.setView(dialogView);
        // These local formats shadow the fields with the same names and use the same patterns.
        SimpleDateFormat sqlDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        SimpleDateFormat displayDateFormat = new SimpleDateFormat("dd MMM yyyy", Locale.getDefault());
        LinearLayout dateLayouts_parent = dialogView.findViewById(R.id.llo_date_all_container);
        LinearLayout dateLayouts = dialogView.findViewById(R.id.llo_date_container);
        TextView txtTitleFrom = dialogView.findViewById(R.id.txt_assign_date);
        TextView txtTitleTo = dialogView.findViewById(R.id.txt_assign_date1);
        Button btnFrom = dialogView.findViewById(R.id.btn_alt_from);
        Button btnTo = dialogView.findViewById(R.id.btn_alt_to);
        FloatingActionButton btnAccept = dialogView.findViewById(R.id.btn_all_okay);
        DatePicker datePickerFrom = dialogView.findViewById(R.id.date_Picker_from);
        DatePicker datePickerTo = dialogView.findViewById(R.id.date_picker_to);


        ConstraintLayout dateFrom = dialogView.findViewById(R.id.date_from);
        ConstraintLayout dateTo = dialogView.findViewById(R.id.date_to);


        // Only the from panel is visible at first; the to panel is hidden until the listener
        // changes it.
        dateFrom.setVisibility(View.VISIBLE);
        dateTo.setVisibility(View.GONE);


        final AlertDialog alertDateRange = dialogBuilder.create();

        alertDateRange.setOnShowListener(new DateRangeDialogShowListener(this,

                datePickerFrom,
                displayDateFormat,
                sqlDateFormat,

                dateLayouts_parent,
                dateLayouts,
                txtTitleFrom,

                datePickerTo,
                txtTitleTo,

                btnAccept,

                alertDateRange,

                btnFrom,
                btnTo,
                dateFrom,
                dateTo
        ));
        // Touching outside the dialog does not dismiss it, so the range is chosen or abandoned
        // through the dialog's own controls.
        alertDateRange.setCanceledOnTouchOutside(false);
        alertDateRange.show();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        this.optionsMenu = menu;
        getMenuInflater().inflate(R.menu.share_details, menu);
        getMenuInflater().inflate(R.menu.filter, menu);

        getMenuInflater().inflate(R.menu.online_report_itm_menu, this.optionsMenu);

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        JSONArray allocatedUsers = new JSONArray();

        allocatedUsers = dataStore.getAllocatedUsers(this.readableDb);

        AppUtils.logDebug("show data array data value is ::" + allocatedUsers.length() + " SIZE IS ::" + allocatedUsers.toString());

        if (isAsmiAdmin || canViewOtherUsers) {

            menu.findItem(R.id.online_report_categories).setVisible(true);
        } else {
            menu.findItem(R.id.online_report_categories).setVisible(false);
        }

        return true;
    }

    /**
     * Handles up navigation, the sort sheet, sharing, and the two toggles between item view and
     * user view. Both toggles reload the current fromDate and toDate.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {

            case android.R.id.home:

                onBackPressed();
                break;

            case R.id.menu_sort:

                showSortDialog(this.filterType);
                break;

            case R.id.menu_share:

                // Sharing needs the share right. For report types "all" and "self" the tap is
                // consumed and no PDF is built. Otherwise PdfShareTask runs with false, which
                // opens the viewer instead of printing.
                if (hasSharePermission) {
                    if (reportType.equals("all") || reportType.toLowerCase().equals("self")) return true;

                    new PdfShareTask(false).execute();
                    break;
                } else {
                    AppUtils.showToast(context, "You don't have share permission!!!");
                    return true;
                }

            case R.id.report_by_itm:

                // Switching to item view sets grouped mode and drops the user selection. The item
                // selection is cleared only when it is non-empty, and only then is the static skip
                // flag reset. The reload reuses the current range.
                optionsMenu.findItem(R.id.report_by_itm).setChecked(true);

                reportType = "item";
                groupMode = "1";
                selectedUserId = null;
                selectedUserName = null;

                if (selectedItemId != null && !selectedItemId.equals("")) {

                    selectedItemId = null;
                    skipNextLoad = false;
                }
                loadReport(fromDate + "/" + toDate);
                break;

            case R.id.report_by_user_itm:

                // User view starts flat (groupMode "0"), one row per user, with the item selection
                // and the user name cleared before the reload.
                reportType = "usr";
                groupMode = "0";
                selectedItemId = null;
                selectedUserName = null;

                if (selectedUserId != null && !selectedUserId.equals("")) {

                    selectedUserId = null;
                    skipNextLoad = false;
                }
                optionsMenu.findItem(R.id.report_by_user_itm).setChecked(true);
                loadReport(fromDate + "/" + toDate);
                break;
        }
        // Returning true for every id marks each menu item as handled, including ids not matched
        // above.
        return true;
    }

    @Override
    public void onBackPressed() {

        AppUtils.logDebug("on back pressed type is ::" + reportType + " iid :" + selectedItemId + " usr id::" + selectedUserId);

        if (reportType != null && reportType.equals("item")) {

            // For example, in item view with both an item and a user selected, the first press
            // clears the user and reloads flat rows for the item. The second press clears the item
            // and reloads grouped rows.
            if (selectedUserId != null) {

                reportType = "item";

                selectedUserId = null;
                groupMode = "0";
                loadReport(fromDate + "/" + toDate);
                skipNextLoad = false;

                return;

            } else if (selectedItemId != null) {

                reportType = "item";

                selectedItemId = null;
                groupMode = "1";
                loadReport(fromDate + "/" + toDate);

                return;
            }

        } else if (reportType != null && reportType.equals("usr")) {

            if (selectedItemId != null) {

                reportType = "usr";

                selectedItemId = null;
                groupMode = "1";
                loadReport(fromDate + "/" + toDate);
                skipNextLoad = false;
                return;

            } else if (selectedUserId != null) {

                reportType = "usr";
                groupMode = "0";
                selectedUserId = null;

                loadReport(fromDate + "/" + toDate);
                return;
            }
        }
        super.onBackPressed();
    }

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

    /**
     * Expects "yyyy-MM-dd/yyyy-MM-dd", the form every caller builds. A new task starts on each
     * call, and nothing here cancels a task that is still running.
     */
    public void loadReport(String dateRange) {
        new LoadReportTask().execute(dateRange);
    }

    /**
     * Runs one report request. onPreExecute resets totals and lists on the main thread.
     * doInBackground posts the request and parses rows into the shared fields. onPostExecute shows
     * either the adapter or the no-data layout.
     */
    private class LoadReportTask extends AsyncTask<String, Void, SecondarySalesAdapter> {

        JSONObject response = new JSONObject();

        @Override
        protected SecondarySalesAdapter doInBackground(String... params) {

            // fromDate and toDate are written here on the background thread, before
            // buildRequestBody reads them. Later reloads and the PDF file name rely on these
            // values.
            String[] parts = params[0].split("/");
            fromDate = parts[0];
            toDate = parts[1];

            try {

                response = buildRequestBody(userSession.endpointUrl);

                String status = response.getString("status");

                // Any status other than "1", or a missing data array, leaves reportAdapter as it
                // was. onPreExecute has already emptied it when both it and salesItems held rows,
                // so in that case the no-data layout appears.
                if (status.equals("1") && response.has("data")) {

                    salesItems = parseResponseEntries(response.getJSONArray("data"));

                    // The adapter also receives both databases, serverItems and masterIds, which
                    // this parse has just rebuilt for the new range.
                    reportAdapter = new SecondarySalesAdapter(salesItems,
                            context,
                            readableDb, reportDb, serverItems, masterIds);
                }

            } catch (JSONException e) {
                AppUtils.logDebug("OnlineEntriesReports error ? " + e.getMessage());
            }
            // Returns the field, not a local. When this request fails it can be the adapter left
            // by an earlier load.
            return reportAdapter;
        }

        /**
         * Rebuilds the title from the ISO range in "dd MMM yy" form, with " | name" appended when
         * a user is selected, replacing the text setDateFilter wrote. An empty adapter keeps
         * whatever adapter is already attached and only makes the no-data layout visible.
         */
        @Override
        protected void onPostExecute(SecondarySalesAdapter adapter) {

            String titleDateRange = AppUtils.reformatDateOrDash("dd MMM yy", "yyyy-MM-dd", fromDate) + " - " + AppUtils.reformatDateOrDash("dd MMM yy", "yyyy-MM-dd", toDate) + ""
                    + (selectedUserName != null ? (" | " + selectedUserName) : "");

            titleView.setText(titleDateRange);
            titleView.setSelected(true);
            progressBar.setVisibility(View.GONE);

            if (reportAdapter != null && reportAdapter.getItemCount() > 0) {

                noDataLayout.setVisibility(View.GONE);
                recyclerView.setAdapter(reportAdapter);

            } else {
                noDataLayout.setVisibility(View.VISIBLE);
            }
        }

        /**
         * Runs on the main thread before the request. It shows progress, zeroes the running totals
         * and gives serverItems a fresh list, so grouped rows never mix across loads. Old rows are
         * cleared only when both salesItems and the adapter hold some.
         */
        @Override
        protected void onPreExecute() {

            progressBar.setVisibility(View.VISIBLE);
            noDataLayout.setVisibility(View.GONE);
            totalAmount = new BigDecimal("0");
            totalQuantity = new BigDecimal("0");

            serverItems = new ArrayList<>();

            if (salesItems != null && salesItems.size() > 0) {

                if (reportAdapter != null && reportAdapter.getItemCount() > 0) {

                    salesItems.clear();
                    reportAdapter.clearData();
                }
            }
        }

        /**
         * Builds the JSON body and posts it in the same call, so it must stay on the background
         * thread. A JSONException while filling fields is printed, and the body is posted with
         * whatever was added so far.
         */
        private JSONObject buildRequestBody(String url) {

            ApiClient client = new ApiClient();
            JSONObject params = new JSONObject();

            AppUtils.logDebug("user id :" + selectedUserId + " iid is ::" + selectedItemId + " typ ei s::" + reportType);

            try {

                params.put("token", client.generateToken());
                params.put("api_key", userSession.apiKey);
                params.put("access_token", accessToken);
                params.put("guid", guid);
                params.put("master_id", masterId);
                params.put("from", fromDate);
                params.put("to", toDate);

                // user_id and item_id are each sent only when selected. When either is missing,
                // "type" carries reportType instead, and putting it twice just overwrites the same
                // key. For example, with user U1 and no item the body holds user_id U1 and a
                // single type.
                if (selectedUserId != null) {
                    params.put("user_id", selectedUserId);
                } else {
                    params.put("type", reportType);
                }
                if (selectedItemId != null) {
                    params.put("item_id", selectedItemId);
                } else {
                    params.put("type", reportType);
                }

                AppUtils.logDebug("show data  can i view other user report status ::" + canViewOtherUsers);
                // The allocated users array goes with the request only when the user may see
                // others and the array is non-empty.
                if (canViewOtherUsers) {

                    JSONArray dataarray = new JSONArray();
                    dataarray = dataStore.getAllocatedUsers(readableDb);

                    AppUtils.logDebug("show data array data value is ::" + dataarray.length() + " SIZE IS ::" + dataarray.toString());
                    if (dataarray != null && dataarray.length() > 0) {
                        params.put("users", dataarray);
                    }

                }


            } catch (JSONException e) {
                e.printStackTrace();
            }

            return client.post(params.toString(), url);
        }

        /**
         * Converts the data array into adapter rows according to reportType and groupMode. Flat
         * mode ("0") makes one RecordItem per entry and keeps the whole entry JSON as its title
         * for the PDF. Grouped mode ("1") fills masterIds, serverItems and categoryAmounts,
         * looking up each iid's item_group and master_sc locally, then has buildCategoryEntries
         * turn them into one row per stock category. Any exception stops parsing, and the rows
         * built so far are returned.
         */
        private ArrayList<RecordItem> parseResponseEntries(JSONArray entries) {

            AppUtils.logDebug("view array value is ::" + entries);

            categoryAmounts = new ArrayList<>();
            resultItems = new ArrayList<>();

            masterIds = new ArrayList<>();
            pendingItems = new ArrayList<>();

            if (categoryAmounts != null && categoryAmounts.size() > 0) {
                categoryAmounts.clear();
            }

            if (masterIds != null && masterIds.size() > 0) {
                masterIds.clear();
            }

            try {

                if (entries != null && entries.length() > 0) {

                    for (int i = 0; i < entries.length(); i++) {

                        currentEntry = entries.getJSONObject(i);

                        AppUtils.logDebug("type is::" + reportType);

                        // "self" is parsed like "item". A reportType that is none of "item",
                        // "self" or "usr" adds no rows.
                        if (reportType.equals("item") || reportType.equals("self")) {

                            // A missing amount becomes "0" for the flat row. The grouped rows
                            // below read the raw value, which may be null.
                            String entryAmount = AppUtils.getJsonStringOrNull(currentEntry, "amount");

                            if (entryAmount == null) {
                                entryAmount = "0";
                            }

                            AppUtils.logDebug("Get value in type1 is::" + groupMode);

                            if (groupMode != null && groupMode.equals("0")) {

                                // Flat item row: the PDF reads the entry JSON back from the title
                                // and reads the amount through getCity(), adding it to the
                                // document total.
                                resultItems.add(new RecordItem(
                                        currentEntry.toString(),
                                        groupMode,
                                        currentEntry.getString("iid"),
                                        entryAmount,
                                        currentEntry.getString("item_name"),
                                        "report",
                                        currentEntry.getString("quantity"),
                                        currentEntry.getString("uom"),
                                        AppUtils.getJsonStringOrNull(currentEntry, "user_id")));

                            } else if (groupMode != null && groupMode.equals("1")) {

                                // The iid is recorded before the lookups so that every later local
                                // query includes this item.
                                masterIds.add(currentEntry.getString("iid"));

                                // Reads this iid's item_group from the company database. The
                                // grouped PDF matches serverItems to item groups by this value.
                                String itemGroup = AppUtils.queryJoinedRows(
                                        reportDb,
                                        "item",
                                        new String[]{"item_group"},
                                        "master_id=?",
                                        new String[]{currentEntry.getString("iid")});

                                AppUtils.logDebug("chk array list data model::" + masterIds.toString());

                                AppUtils.logDebug("getgroup value is ::" + itemGroup);

                                // Argument order matters. The PDF reads these rows as getTitle() =
                                // item group, getSubtitle() = amount, getCity() and getState() =
                                // quantity and uom, and getCountry() = iid, which it matches against
                                // item.master_id.
                                serverItems.add(new RecordItem(itemGroup,
                                        AppUtils.getJsonStringOrNull(currentEntry, "amount"),
                                        AppUtils.getJsonStringOrNull(currentEntry, "item_name"),
                                        AppUtils.getJsonStringOrNull(currentEntry, "quantity"),
                                        AppUtils.getJsonStringOrNull(currentEntry, "uom"),
                                        "",
                                        AppUtils.getJsonStringOrNull(currentEntry, "iid")));

                                AppUtils.logDebug("chk primary values in categories::" + serverItems.size());

                                String itemCat = AppUtils.queryJoinedRows(
                                        reportDb,
                                        "item",
                                        new String[]{"master_sc"},
                                        "master_id=?",
                                        new String[]{currentEntry.getString("iid")});

                                AppUtils.logDebug("getcategories_master_sc value is ::" + itemCat);
                                // Pairs this row's stock category (master_sc) with its amount.
                                // addCategoryEntry and the PDF both sum these pairs per category.
                                categoryAmounts.add(new RecordItem(itemCat, AppUtils.getJsonStringOrNull(currentEntry, "amount")));
                            }

                        } else if (reportType.equals("usr")) {

                            AppUtils.logDebug("type 1 is :;" + groupMode);

                            if (groupMode != null && groupMode.equals("0")) {

                                // Flat user row: the PDF reads user_name through getAddress(),
                                // user_email through getCity() and the amount through getEmail().
                                // Unlike the item branch, amount is read with getString, so a
                                // missing key throws and ends parsing.
                                resultItems.add(new RecordItem(
                                        currentEntry.toString(),
                                        groupMode,
                                        currentEntry.getString("user_name"),
                                        currentEntry.getString("user_email"),
                                        currentEntry.getString("user_id"),
                                        "users",
                                        currentEntry.getString("amount"),
                                        AppUtils.getJsonStringOrNull(currentEntry, "iid")));

                            } else if (groupMode != null && groupMode.equals("1")) {

                                masterIds.add(currentEntry.getString("iid"));

                                String itemGroup = AppUtils.queryJoinedRows(
                                        reportDb,
                                        "item",
                                        new String[]{"item_group"},
                                        "master_id=?",
                                        new String[]{currentEntry.getString("iid")});

                                AppUtils.logDebug("getcategorier value is ::" + itemGroup);

                                // The PDF reads these rows with the same getters as the item
                                // branch above, plus getMobile() as the user name.
                                serverItems.add(new RecordItem(itemGroup,
                                        AppUtils.getJsonStringOrNull(currentEntry, "amount"),
                                        AppUtils.getJsonStringOrNull(currentEntry, "item_name"),
                                        AppUtils.getJsonStringOrNull(currentEntry, "quantity"),
                                        AppUtils.getJsonStringOrNull(currentEntry, "uom"),
                                        AppUtils.getJsonStringOrNull(currentEntry, "user_id"),
                                        AppUtils.getJsonStringOrNull(currentEntry, "iid"),
                                        AppUtils.getJsonStringOrNull(currentEntry, "user_name"),
                                        "",
                                        ""));

                                AppUtils.logDebug("chk primary values in categories::" + serverItems.size());

                                String itemCat = AppUtils.queryJoinedRows(
                                        reportDb,
                                        "item",
                                        new String[]{"master_sc"},
                                        "master_id=?",
                                        new String[]{currentEntry.getString("iid")});

                                categoryAmounts.add(new RecordItem(itemCat, AppUtils.getJsonStringOrNull(currentEntry, "amount")));
                            }
                        }
                    }

                    if (categoryAmounts != null && categoryAmounts.size() > 0) {
                        for (int i = 0; i < categoryAmounts.size(); i++) {
                            RecordItem item = categoryAmounts.get(i);
                            AppUtils.logDebug("item cat master sc  primary Key = " + item.getTitle() + ", Value = " + item.getSubtitle());
                        }
                    }

                    // Category rows are built only for "item" and "usr". In grouped "self" the
                    // lists above are filled, but resultItems stays empty.
                    if (reportType != null && reportType.equals("item")) {

                        if (groupMode != null && groupMode.equals("1")) {
                            buildCategoryEntries(masterIds, entries);
                        }

                    } else if (reportType != null && reportType.equals("usr")) {

                        if (groupMode != null && groupMode.equals("1")) {
                            buildCategoryEntries(masterIds, entries);
                        }
                    }
                }
            } catch (Exception e) {
                AppUtils.logDebug("setUpDataToArraylist error? " + e.getMessage());
            }
            return resultItems;
        }

        /**
         * For each distinct stock category among the response items, addCategoryEntry appends a
         * summed row to the task's resultItems field. The local list declared here shadows that
         * field and only collects the names; the adapter sees the field.
         */
        private void buildCategoryEntries(ArrayList<String> viewIIds, JSONArray jsonobjArray) {

            AppUtils.logDebug("view iid is ::" + viewIIds.toString() + " json object is ::" + jsonobjArray);

            ArrayList<RecordItem> masterGroupIds = queryMasterCategories(reportDb);
            ArrayList<RecordItem> resultItems = new ArrayList<>();

            if (masterGroupIds != null && masterGroupIds.size() > 0) {

                for (int i = 0; i < masterGroupIds.size(); i++) {

                    RecordItem groupModel = masterGroupIds.get(i);

                    String catName = addCategoryEntry(groupModel.getTitle(), viewIIds, jsonobjArray);

                    resultItems.add(new RecordItem(catName, ""));
                    AppUtils.logDebug("CAT NAME DATA is " + groupModel.getTitle());
                }
                for (int i = 0; i < masterGroupIds.size(); i++) {
                    RecordItem item = masterGroupIds.get(i);
                    AppUtils.logDebug("CATEGORY NAMES::: " + item.getTitle());
                }
            }
        }

        /**
         * Looks up the category name, sums its amounts from categoryAmounts and appends one row to
         * resultItems titled "name / id", the format the PDF splits apart. If several
         * stock_category rows match, the last one read names the category; if none match, the
         * title is null. Returns that title.
         */
        private String addCategoryEntry(String masterGroupId, ArrayList<String> viewIIds, JSONArray jsonArray) {
            String catname = null;
            AppUtils.logDebug("get master_sc idd is ::" + masterGroupId);
            ArrayList<String> iIds = new ArrayList<>();
            JSONObject jsonobj = new JSONObject();
            BigDecimal currentQtyAmt = new BigDecimal("0");
            BigDecimal orderPlacedAmt = new BigDecimal("0");

            try {

                // escapeSql doubles any quote in the id, so it cannot end the quoted literal
                // early.
                String q = "SELECT name,master_id FROM stock_category where master_id = '" + escapeSql(masterGroupId) + "' order by name asc ";
                Cursor cursor = reportDb.rawQuery(q, null);

                AppUtils.logDebug("sql in categories query::" + q);
                if (cursor.getCount() > 0) {
                    if (cursor.moveToFirst()) {
                        do {
                            catname = cursor.getString(0) + " / " + cursor.getString(1);
                        } while (cursor.moveToNext());
                    }
                }
                cursor.close();

                // Sums every categoryAmounts entry whose category equals this id. For example,
                // entries (C1, 100), (C2, 50) and (C1, 25.5) give C1 a total of 125.5.
                // orderPlacedAmt stays zero, so adding it changes nothing.
                if (categoryAmounts != null && categoryAmounts.size() > 0) {

                    for (int i = 0; i < categoryAmounts.size(); i++) {

                        RecordItem item = categoryAmounts.get(i);
                        AppUtils.logDebug("Key = " + item.getTitle() + ", Value = " + item.getSubtitle());

                        if (item.getTitle().equals(masterGroupId)) {

                            AppUtils.logDebug(" inside loop do while");

                            currentQtyAmt = currentQtyAmt.add(orderPlacedAmt);
                            // A null or non-numeric amount makes BigDecimal throw. The catch below
                            // stops the summing, and the row is still added with the partial
                            // total.
                            currentQtyAmt = currentQtyAmt.add(new BigDecimal(String.valueOf(item.getSubtitle())));

                            AppUtils.logDebug("hash map amt value is ::" + currentQtyAmt.toString());
                        }
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
                AppUtils.logDebug("Error in get categories data values:: " + e.getMessage());
            }
            AppUtils.logDebug("show datay mvalue: ::" + catname);

            AppUtils.logDebug("whats type ::" + reportType);
            if (reportType != null && reportType.equals("item")) {

                // Both branches append to the task's resultItems field with every iid joined into
                // one string. They differ only in the "report" or "users" marker.
                resultItems.add(new RecordItem(
                        catname,
                        groupMode,
                        viewIIds.toString(),
                        currentQtyAmt.toString(),
                        "",
                        "report",
                        ""));

            } else if (reportType != null && reportType.equals("usr")) {

                resultItems.add(new RecordItem(
                        catname,
                        groupMode,
                        viewIIds.toString(),
                        currentQtyAmt.toString(),
                        "",
                        "users",
                        ""));
            }
            return catname;
        }

        /**
         * Returns one row per distinct master_sc among local items whose master_id is in
         * masterIds. When masterIds is empty it covers every item with a non-empty master_id. The
         * database queried is the executor argument.
         */
        private ArrayList<RecordItem> queryMasterCategories(SQLiteDatabase executor) {
            ArrayList<RecordItem> masterScIds = new ArrayList<>();

            try {

                String q = "SELECT DISTINCT master_sc FROM item where master_id != '' ";

                if (masterIds != null && masterIds.size() > 0) {

                    // Builds an OR list in parentheses. With ids a and b the query ends AND (
                    // master_id ='a' OR master_id ='b' ). Each id goes through escapeSql because
                    // it sits inside quotes.
                    q = "SELECT DISTINCT master_sc FROM item where master_id != '' " + " AND ( ";

                    for (int i = 0; i < masterIds.size(); i++) {

                        q = q + " master_id ='" + escapeSql(masterIds.get(i)) + "' ";

                        // " OR " follows every id except the last, which closes the parenthesis
                        // instead.
                        q = (i + 1) < masterIds.size() ? q + " OR " : q + " ) ";
                    }
                }
                Cursor cursor = executor.rawQuery(q, null);

                AppUtils.logDebug("Sql is ::" + q);

                if (cursor.getCount() > 0) {
                    if (cursor.moveToFirst()) {
                        do {
                            masterScIds.add(new RecordItem(cursor.getString(0), ""));
                        } while (cursor.moveToNext());
                    }
                }
                cursor.close();

            } catch (Exception e) {
                // A failed query is logged and yields an empty list, so no category rows are built
                // for the adapter.
                e.printStackTrace();
                AppUtils.logDebug("Error in get master sc id::" + e.getMessage());
            }
            return masterScIds;
        }
    }

    /**
     * Builds the PDF in the background from salesItems and the grouping lists left by the last
     * load. It then either opens the file in PdfViewer or sends it to the print service. The lists
     * it renders come from activity fields, not from the execute arguments.
     */
    private class PdfShareTask extends AsyncTask<ArrayList<RecordItem>, Void, Intent> {

        /**
         * Set by doInBackground for onPostExecute, which hands it to the viewer or the print
         * adapter.
         */
        String pdfPath = null;
        /**
         * Running total of flat-mode amounts. onPreExecute zeroes it, and generatePdf only ever
         * adds to it.
         */
        BigDecimal pdfTotal;
        String pdfTitle = null;
        FilePrintAdapter printAdapter;
        boolean printMode = false;

        /**
         * true sends the finished file to the print service; false opens it in PdfViewer.
         */
        public PdfShareTask(boolean printMode) {
            this.printMode = printMode;
        }

        /**
         * Writes the report to tishare/<title>.pdf under external storage and returns that path, or
         * null if writing fails.
         * The layout depends on reportType, groupMode and the selected user and item. Exceptions
         * are logged rather than thrown.
         */
        private String generatePdf(ArrayList<RecordItem> entries) throws DocumentException {

            AppUtils.logDebug("chk data size is::" + entries.size());

            File myFile = null;
            FileOutputStream fos = null;
            String body = "";
            try {

                // If the folder cannot be created, opening the stream below throws and the catch
                // returns null.
                File f = new File(Environment.getExternalStorageDirectory(), "tishare");
                if (!f.exists()) {
                    f.mkdir();
                    AppUtils.logDebug("Pdf Directory created");
                }

                String namePart = null;
                // A single-day range gives "... On <date>" and a wider one gives "From <date>  To
                // <date>", with both dates in "dd MMM yy". This text is also the heading paragraph
                // and the viewer's label.
                if (fromDate.equals(toDate)) {
                    namePart = "Secondary Sales Order Report On " + AppUtils.reformatDateOrDash("dd MMM yy", "yyyy-MM-dd", fromDate);
                } else {
                    String dateText = "From " + AppUtils.reformatDateOrDash("dd MMM yy", "yyyy-MM-dd", fromDate) + "  To  " + AppUtils.reformatDateOrDash("dd MMM yy", "yyyy-MM-dd", toDate);
                    namePart = "Secondary Sales Order Report " + dateText;
                }
                String pdfName;
                // A slash would act as a path separator and split the name into directories, so
                // slashes and dots become hyphens in the file name only. pdfTitle keeps the
                // original text.
                if (namePart.contains("/")) {
                    pdfName = namePart.replace("/", "-");
                } else {
                    pdfName = namePart;
                }

                if (pdfName.contains(".")) {
                    pdfName = pdfName.replace(".", "-");
                }

                // FileOutputStream replaces an existing file of the same name, so two exports of
                // the same range overwrite each other.
                myFile = new File(f, pdfName + ".pdf");

                final String fileName = namePart;
                pdfTitle = fileName;

                fos = new FileOutputStream(myFile);

                Document doc = new Document(PageSize.A4);

                // The writer binds the document to the stream. Content can be added only between
                // open() and close().
                PdfWriter write = PdfWriter.getInstance(doc, fos);
                doc.open();

                Date date1 = new Date();

                SimpleDateFormat df = new SimpleDateFormat("dd MMM yyyy", Locale.getDefault());
                SimpleDateFormat tf = new SimpleDateFormat("hh:mm aa", Locale.getDefault());

                PdfPTable dataTable = null;
                PdfPCell table_cell;
                Font f_col = new Font(Font.FontFamily.HELVETICA, 12, Font.BOLD, BaseColor.BLACK);
                Font f_col_title = new Font(Font.FontFamily.HELVETICA, 13, Font.BOLD, BaseColor.BLACK);

                Paragraph space_para1 = new Paragraph("\n");
                space_para1.setAlignment(Paragraph.ALIGN_CENTER);
                doc.add(space_para1);

                Paragraph headingParagraph = new Paragraph(masterName + "\n", f_col_title);
                headingParagraph.setAlignment(Paragraph.ALIGN_CENTER);
                Font font2 = new Font();
                font2.setSize(10);
                headingParagraph.setFont(font2);
                doc.add(headingParagraph);

                Paragraph date_para = new Paragraph(fileName + "\n");
                date_para.setAlignment(Paragraph.ALIGN_CENTER);
                Font font3 = new Font();
                font3.setSize(10);
                date_para.setFont(font3);
                doc.add(date_para);
                doc.add(space_para1);

                // The user line is added only when a user name is set; otherwise the paragraph is
                // built and not added.
                String buser = "User Name :" + selectedUserName + "\n";

                Paragraph userNamep = new Paragraph(buser);
                userNamep.setAlignment(Paragraph.ALIGN_LEFT);
                Font font1 = new Font();
                font1.setSize(10);
                userNamep.setFont(font3);

                if (selectedUserName != null && !selectedUserName.equals("")) {
                    doc.add(userNamep);
                }

                // Draws a rectangle 36 points in from every edge of the A4 page (595 by 842
                // points): x runs from 36 to 595 - 36 = 559, and y from 36 to 842 - 36 = 806.
                PdfContentByte cb = write.getDirectContent();
                CMYKColor grayColor = null;
                grayColor = new CMYKColor(0, 0, 0, 1);
                cb.setColorStroke(grayColor);
                cb.moveTo(36, 806);
                cb.lineTo(36, 36);
                cb.lineTo(559, 36);
                cb.lineTo(559, 806);
                cb.closePathStroke();

                String itm_name = null;
                String usr_name = null;

                AppUtils.logDebug("user name is  start ::" + selectedItemId + " type is ::" + reportType);

                // Chooses the flat-mode header row. PdfPTable fills cells left to right and wraps
                // after its column count, so the labels here plus the shared Amount label must
                // equal the column count, and each data row below must add exactly that many
                // cells. Item grouped mode builds no table here; it builds one per group inside
                // the loop.
                if ((reportType.equals("item") || reportType.equals("self"))) {

                    if (groupMode != null && groupMode.equals("0")) {

                        if (selectedUserId != null && !selectedUserId.equals("") && selectedItemId != null && !selectedItemId.equals("")) {

                            // Six columns for one selected user and item: serial, dealer, shop,
                            // date, quantity with unit, and amount. The widths are relative
                            // weights, not points.
                            int[] coulmwidths = new int[]{50, 120, 120, 150, 60, 60};

                            dataTable = new PdfPTable(6);
                            dataTable.setWidthPercentage(100.0f);
                            PdfPCell contentTable = dataTable.getDefaultCell();
                            contentTable.setHorizontalAlignment(Element.ALIGN_CENTER);
                            contentTable.setVerticalAlignment(Element.ALIGN_MIDDLE);
                            dataTable.setWidths(coulmwidths);
                            dataTable.setPaddingTop(10);

                            dataTable.addCell("S.No");
                            dataTable.addCell("Dealer Name");
                            dataTable.addCell("Shop");
                            dataTable.addCell("Date");
                            dataTable.addCell("Qty");

                        } else if (selectedItemId != null) {

                            // Item selected without a user: serial, user name, quantity and
                            // amount, four cells per row.
                            int[] coulmwidths = new int[]{50, 130, 60, 130};

                            dataTable = new PdfPTable(4);
                            dataTable.setWidthPercentage(100.0f);
                            PdfPCell contentTable = dataTable.getDefaultCell();
                            contentTable.setHorizontalAlignment(Element.ALIGN_CENTER);
                            contentTable.setVerticalAlignment(Element.ALIGN_MIDDLE);
                            dataTable.setWidths(coulmwidths);
                            dataTable.setPaddingTop(10);

                            dataTable.addCell("S.No");
                            dataTable.addCell("User Name");
                            dataTable.addCell("Qty");

                        } else {

                            // No selection: serial, item name, quantity and amount, with the name
                            // column weighted widest.
                            int[] reports_coulmwidths = new int[]{65, 250, 150, 140};

                            dataTable = new PdfPTable(4);
                            dataTable.setWidthPercentage(100.0f);
                            PdfPCell contentTable = dataTable.getDefaultCell();
                            contentTable.setHorizontalAlignment(Element.ALIGN_CENTER);
                            contentTable.setVerticalAlignment(Element.ALIGN_MIDDLE);
                            dataTable.setWidths(reports_coulmwidths);
                            dataTable.setPaddingTop(10);

                            dataTable.addCell("S.No");
                            dataTable.addCell("Item Name");
                            dataTable.addCell("Quantity");
                        }
                        // The shared last header label for all three item layouts, completing each
                        // header row.
                        dataTable.addCell("Amount");
                    }

                } else if (reportType.equals("usr")) {

                    // User view uses the same three layouts keyed the other way round: both
                    // selections, a user alone, or none. Unlike item view it builds a header table
                    // even in grouped mode, and the grouped loop replaces it with per-group
                    // tables.
                    if (selectedItemId != null && !selectedItemId.equals("") && selectedUserId != null && !selectedUserId.equals("")) {

                        int[] coulmwidths = new int[]{50, 120, 120, 150, 60, 60};

                        dataTable = new PdfPTable(6);
                        dataTable.setWidthPercentage(100.0f);
                        PdfPCell contentTable = dataTable.getDefaultCell();
                        contentTable.setHorizontalAlignment(Element.ALIGN_CENTER);
                        contentTable.setVerticalAlignment(Element.ALIGN_MIDDLE);

                        dataTable.setWidths(coulmwidths);
                        dataTable.setPaddingTop(10);

                        dataTable.addCell("S.No");
                        dataTable.addCell("Dealer Name");
                        dataTable.addCell("Shop");
                        dataTable.addCell("Date");
                        dataTable.addCell("Qty");

                    } else if (selectedUserId != null) {

                        int[] coulmwidths = new int[]{50, 130, 60, 130};

                        dataTable = new PdfPTable(4);
                        dataTable.setWidthPercentage(100.0f);
                        PdfPCell contentTable = dataTable.getDefaultCell();
                        contentTable.setHorizontalAlignment(Element.ALIGN_CENTER);
                        contentTable.setVerticalAlignment(Element.ALIGN_MIDDLE);
                        dataTable.setWidths(coulmwidths);
                        dataTable.setPaddingTop(10);

                        dataTable.addCell("S.No");
                        dataTable.addCell("Item Name");
                        dataTable.addCell("Qty");

                    } else {

                        // Unselected user list: serial, user name, user email and amount.
                        int[] reports_coulmwidths = new int[]{10, 50, 60, 20};
                        dataTable = new PdfPTable(4);
                        dataTable.setWidthPercentage(100.0f);
                        PdfPCell contentTable = dataTable.getDefaultCell();
                        contentTable.setHorizontalAlignment(Element.ALIGN_CENTER);
                        contentTable.setVerticalAlignment(Element.ALIGN_MIDDLE);

                        dataTable.setWidths(reports_coulmwidths);
                        dataTable.setPaddingTop(10);

                        dataTable.addCell("Sno");
                        dataTable.addCell("User Name");
                        dataTable.addCell("User Email");
                    }
                    dataTable.addCell("Amount");
                }

                BigDecimal totalWithoutGst = new BigDecimal("0");
                BigDecimal totalGst = new BigDecimal("0");

                // Each salesItems entry becomes either one table row (flat mode) or one category
                // section with its own group tables (grouped mode).
                for (int i = 0; i < entries.size(); i++) {

                    RecordItem dataModel = entries.get(i);

                    // Per-entry totals. currentQtyAmount stays zero, so the category total is just
                    // the sum of the matching categoryAmounts entries.
                    BigDecimal orderPlacedAmount = new BigDecimal("0");
                    BigDecimal currentQtyAmount = new BigDecimal("0");


                    AppUtils.logDebug("ccheck data model is ::" + entries.size());

                    if (reportType.equals("item") || reportType.equals("self")) {

                        if (groupMode != null && groupMode.equals("0")) {

                            // Adds this row's amount to the document total. getCity() must hold a
                            // numeric string; otherwise BigDecimal throws and the whole PDF is
                            // abandoned with null.
                            pdfTotal = pdfTotal.add(new BigDecimal("0"));
                            pdfTotal = pdfTotal.add(new BigDecimal(dataModel.getCity()));
                            int sno = i + 1;
                            dataTable.addCell(String.valueOf(sno));

                            // The title is the full response entry JSON stored by
                            // parseResponseEntries, so fields the RecordItem lacks are read from
                            // it here.
                            JSONObject objmodel = new JSONObject(dataModel.getTitle());

                            String cret = AppUtils.getJsonStringOrNull(objmodel, "mcreated_time");

                            String total_rate = "";

                            total_rate = dataModel.getAddress();
                            if (total_rate == null || total_rate.equals("0")) ;

                            // A usable creation time in "yyyy-MM-dd HH:mm:ss" is shown as "dd MMM
                            // yyyy hh:mm aa". An empty or "0" value shows " --- ".
                            if (cret != null && !cret.equals("") && !cret.equals("0")) {

                                cret = AppUtils.reformatDateOrDash("dd MMM yyyy hh:mm aa", "yyyy-MM-dd HH:mm:ss", cret);
                            } else {
                                cret = " --- ";
                            }

                            // With both selections the row names the dealer and the shop. The item
                            // and user lines printed after the table take their text from each row
                            // in turn, so the last row written decides them.
                            if (selectedUserId != null && !selectedUserId.equals("") && selectedItemId != null && !selectedItemId.equals("")) {

                                usr_name = "User Name :" + AppUtils.getJsonStringOrNull(objmodel, "user_name");
                                itm_name = "Item Name :" + AppUtils.getJsonStringOrNull(objmodel, "item_name");

                                table_cell = new PdfPCell(new Phrase(AppUtils.getJsonStringOrNull(objmodel, "cus_name")));
                                table_cell.setHorizontalAlignment(Element.ALIGN_LEFT);
                                table_cell.setVerticalAlignment(Element.ALIGN_MIDDLE);
                                table_cell.setPaddingLeft(5);
                                dataTable.addCell(table_cell);

                                table_cell = new PdfPCell(new Phrase(AppUtils.getJsonStringOrNull(objmodel, "helper_name")));
                                table_cell.setHorizontalAlignment(Element.ALIGN_LEFT);
                                table_cell.setVerticalAlignment(Element.ALIGN_MIDDLE);
                                table_cell.setPaddingLeft(5);
                                dataTable.addCell(table_cell);

                                table_cell = new PdfPCell(new Phrase(cret));
                                table_cell.setHorizontalAlignment(Element.ALIGN_LEFT);
                                table_cell.setVerticalAlignment(Element.ALIGN_MIDDLE);
                                table_cell.setPaddingLeft(5);
                                dataTable.addCell(table_cell);

                                table_cell = new PdfPCell(new Phrase(AppUtils.getJsonStringOrNull(objmodel, "quantity") + " " + AppUtils.getJsonStringOrNull(objmodel, "uom")));
                                table_cell.setHorizontalAlignment(Element.ALIGN_LEFT);
                                table_cell.setVerticalAlignment(Element.ALIGN_MIDDLE);
                                table_cell.setPaddingLeft(5);
                                dataTable.addCell(table_cell);

                                table_cell = new PdfPCell(new Phrase(AppUtils.formatAmount(dataModel.getCity(), false, false)));
                                table_cell.setHorizontalAlignment(Element.ALIGN_RIGHT);
                                table_cell.setVerticalAlignment(Element.ALIGN_MIDDLE);
                                table_cell.setPaddingRight(5);
                                dataTable.addCell(table_cell);

                            } else if (selectedItemId != null) {

                                // Item selected alone: the item name line printed after the table
                                // comes from the last row written here.
                                itm_name = "Item Name :" + AppUtils.getJsonStringOrNull(objmodel, "item_name");

                                table_cell = new PdfPCell(new Phrase(AppUtils.getJsonStringOrNull(objmodel, "user_name")));
                                table_cell.setHorizontalAlignment(Element.ALIGN_LEFT);
                                table_cell.setVerticalAlignment(Element.ALIGN_MIDDLE);
                                table_cell.setPaddingLeft(5);
                                dataTable.addCell(table_cell);

                                table_cell = new PdfPCell(new Phrase(AppUtils.getJsonStringOrNull(objmodel, "quantity") + " " + AppUtils.getJsonStringOrNull(objmodel, "uom")));
                                table_cell.setHorizontalAlignment(Element.ALIGN_LEFT);
                                table_cell.setVerticalAlignment(Element.ALIGN_MIDDLE);
                                table_cell.setPaddingLeft(5);
                                dataTable.addCell(table_cell);

                                table_cell = new PdfPCell(new Phrase(AppUtils.formatAmount(dataModel.getCity(), false, false)));
                                table_cell.setHorizontalAlignment(Element.ALIGN_RIGHT);
                                table_cell.setVerticalAlignment(Element.ALIGN_MIDDLE);
                                table_cell.setPaddingRight(5);
                                dataTable.addCell(table_cell);

                            } else {

                                // No selection: getString throws when item_name, quantity or uom
                                // is missing, which abandons the whole document.
                                table_cell = new PdfPCell(new Phrase(objmodel.getString("item_name")));
                                table_cell.setHorizontalAlignment(Element.ALIGN_LEFT);
                                table_cell.setVerticalAlignment(Element.ALIGN_MIDDLE);
                                table_cell.setPaddingLeft(5);
                                dataTable.addCell(table_cell);

                                table_cell = new PdfPCell(new Phrase(objmodel.getString("quantity") + " " + objmodel.getString("uom")));
                                table_cell.setHorizontalAlignment(Element.ALIGN_LEFT);
                                table_cell.setVerticalAlignment(Element.ALIGN_MIDDLE);
                                table_cell.setPaddingLeft(5);
                                dataTable.addCell(table_cell);

                                table_cell = new PdfPCell(new Phrase(AppUtils.formatAmount(dataModel.getCity(), false, false)));
                                table_cell.setHorizontalAlignment(Element.ALIGN_RIGHT);
                                table_cell.setVerticalAlignment(Element.ALIGN_MIDDLE);
                                table_cell.setPaddingRight(5);
                                dataTable.addCell(table_cell);
                            }

                        } else if (groupMode != null && groupMode.equals("1")) {

                            AppUtils.logDebug(" chk data is::" + dataModel.getTitle());

                            // Grouped rows carry "name / id" titles from addCategoryEntry. The id
                            // half keys categoryAmounts and the group lookup. A title without " /
                            // " makes parts[1] throw, and the PDF is abandoned.
                            String[] parts = dataModel.getTitle().split(" / ");
                            String catNameText = parts[0];
                            String catIdText = parts[1];

                            AppUtils.logDebug(" cat name::" + catNameText + " cat id ::" + catIdText);

                            body = "Category: " + catNameText + "\n";

                            Paragraph group_para = new Paragraph(body);
                            group_para.setAlignment(Paragraph.ALIGN_LEFT);
                            Font font = new Font();
                            font.setSize(10);
                            body = "";
                            doc.add(group_para);
                            {

                                // Sums the amounts of this category's response rows for the
                                // closing "Total Category Amount" line.
                                if (categoryAmounts != null && categoryAmounts.size() > 0) {

                                    for (int j = 0; j < categoryAmounts.size(); j++) {
                                        RecordItem item = categoryAmounts.get(j);
                                        AppUtils.logDebug("Key = " + item.getTitle() + ", Value = " + item.getSubtitle());

                                        if (item.getTitle().equals(catIdText)) {

                                            AppUtils.logDebug(" inside loop do while");

                                            orderPlacedAmount = orderPlacedAmount.add(currentQtyAmount);
                                            orderPlacedAmount = orderPlacedAmount.add(new BigDecimal(String.valueOf(item.getSubtitle())));

                                            AppUtils.logDebug("hash map amt value is ::" + orderPlacedAmount.toString());
                                        }
                                    }
                                }
                            }

                            // One entry per item group of this category among the response items,
                            // each paired with its summed amount.
                            ArrayList<RecordItem> grpModels = buildCategoryTotals(catIdText);

                            if (grpModels != null && grpModels.size() > 0) {

                                for (int j = 0; j < grpModels.size(); j++) {

                                    RecordItem grpModel = grpModels.get(j);
                                    AppUtils.logDebug("check group name is ::" + grpModel.getTitle() + "  amount is " + grpModel.getSubtitle());

                                    // Each group gets a fresh four-column table, replacing any
                                    // earlier table held in dataTable.
                                    dataTable = new PdfPTable(4);
                                    dataTable.setWidthPercentage(100.0f);
                                    PdfPCell contentTable = dataTable.getDefaultCell();
                                    contentTable.setHorizontalAlignment(Element.ALIGN_CENTER);
                                    contentTable.setVerticalAlignment(Element.ALIGN_MIDDLE);

                                    int[] reports_coulmwidths = new int[]{10, 50, 20, 20};
                                    dataTable.setWidths(reports_coulmwidths);
                                    dataTable.setPaddingTop(10);

                                    dataTable.addCell("S.No");
                                    dataTable.addCell("Item Name");
                                    dataTable.addCell("Qty");
                                    dataTable.addCell("Amount");

                                    body = "Group : " + grpModel.getTitle() + "\n";
                                    Paragraph group_grp = new Paragraph(body);
                                    group_grp.setAlignment(Paragraph.ALIGN_LEFT);
                                    Font font_grp = new Font();
                                    font_grp.setSize(10);
                                    doc.add(group_grp);
                                    body = "";

                                    // Local items of this group, limited to masterIds, as
                                    // (item_name, master_id) pairs sorted by name.
                                    ArrayList<RecordItem> grpItmModels = queryItemsByGroup(grpModel.getTitle(), null);

                                    if (serverItems != null && serverItems.size() > 0) {

                                        for (int k = 0; k < grpItmModels.size(); k++) {

                                            RecordItem grpItmModel = grpItmModels.get(k);

                                            for (int l = 0; l < serverItems.size(); l++) {

                                                RecordItem dataModelp = serverItems.get(l);

                                                // Matches a response row to the local item by iid.
                                                // Every match adds a row, so an item found in
                                                // several response rows, such as one per user,
                                                // repeats its serial number k + 1.
                                                if (dataModelp.getCountry().equals(grpItmModel.getSubtitle())) {

                                                    dataTable.addCell(String.valueOf(k + 1));

                                                    table_cell = new PdfPCell(new Phrase(grpItmModel.getTitle()));
                                                    table_cell.setHorizontalAlignment(Element.ALIGN_LEFT);
                                                    table_cell.setVerticalAlignment(Element.ALIGN_MIDDLE);
                                                    table_cell.setPaddingLeft(5);
                                                    dataTable.addCell(table_cell);

                                                    table_cell = new PdfPCell(new Phrase(dataModelp.getCity() + " " + dataModelp.getState()));
                                                    table_cell.setHorizontalAlignment(Element.ALIGN_LEFT);
                                                    table_cell.setVerticalAlignment(Element.ALIGN_MIDDLE);
                                                    table_cell.setPaddingLeft(5);
                                                    dataTable.addCell(table_cell);

                                                    // Each row shows the response amount of its match.
                                                    // The group total below comes from
                                                    // buildCategoryTotals instead, which sums by group
                                                    // name.
                                                    table_cell = new PdfPCell(new Phrase(AppUtils.formatAmount(dataModelp.getSubtitle(), false, false)));
                                                    table_cell.setHorizontalAlignment(Element.ALIGN_RIGHT);
                                                    table_cell.setVerticalAlignment(Element.ALIGN_MIDDLE);
                                                    table_cell.setPaddingRight(5);
                                                    dataTable.addCell(table_cell);
                                                }
                                            }
                                        }
                                    }

                                    body = "";

                                    Paragraph spr = new Paragraph("\n");
                                    spr.setAlignment(Paragraph.ALIGN_LEFT);
                                    doc.add(spr);
                                    doc.add(dataTable);

                                    // A two-column table weighted 80 to 20 right-aligns the group
                                    // total beneath the item table.
                                    dataTable = new PdfPTable(2);
                                    dataTable.setWidthPercentage(100.0f);
                                    contentTable = dataTable.getDefaultCell();
                                    contentTable.setHorizontalAlignment(Element.ALIGN_CENTER);
                                    contentTable.setVerticalAlignment(Element.ALIGN_MIDDLE);

                                    reports_coulmwidths = new int[]{80, 20};
                                    dataTable.setWidths(reports_coulmwidths);
                                    dataTable.setPaddingTop(10);

                                    table_cell = new PdfPCell(new Phrase("Total "));
                                    table_cell.setHorizontalAlignment(Element.ALIGN_RIGHT);
                                    table_cell.setVerticalAlignment(Element.ALIGN_MIDDLE);
                                    table_cell.setPaddingRight(5);
                                    dataTable.addCell(table_cell);

                                    table_cell = new PdfPCell(new Phrase(AppUtils.formatAmount(grpModel.getSubtitle(), false, false)));
                                    table_cell.setHorizontalAlignment(Element.ALIGN_RIGHT);
                                    table_cell.setVerticalAlignment(Element.ALIGN_MIDDLE);
                                    table_cell.setPaddingRight(5);
                                    dataTable.addCell(table_cell);

                                    doc.add(dataTable);

                                    doc.add(spr);
                                }
                            }

                            Paragraph empty_para = new Paragraph("\n");
                            empty_para.setAlignment(Paragraph.ALIGN_LEFT);

                            Paragraph totalAmtPara = new Paragraph();
                            // f_col renders the category total in bold, setting it apart from the
                            // per-group totals above it.
                            Phrase phrase_header_txt_amt = new Phrase("Total Category Amount: " + AppUtils.formatAmount(orderPlacedAmount.toString(), false, false), f_col);
                            totalAmtPara.add(phrase_header_txt_amt);
                            totalAmtPara.setAlignment(Paragraph.ALIGN_LEFT);
                            doc.add(totalAmtPara);

                            doc.add(empty_para);
                        }

                    } else if (reportType.equals("usr")) {

                        // Flat user row: the amount is read through getEmail(), where
                        // parseResponseEntries stored it for user rows.
                        if (groupMode != null && groupMode.equals("0")) {

                            pdfTotal = pdfTotal.add(new BigDecimal("0"));
                            pdfTotal = pdfTotal.add(new BigDecimal(dataModel.getEmail()));

                            int sno = i + 1;
                            dataTable.addCell(String.valueOf(sno));

                            JSONObject objmodel = new JSONObject(dataModel.getTitle());

                            String cret = AppUtils.getJsonStringOrNull(objmodel, "mcreated_time");

                            String total_rate = "";
                            total_rate = dataModel.getAddress();

                            if (total_rate == null || total_rate.equals("0")) ;

                            if (cret != null && !cret.equals("") && !cret.equals("0")) {
                                cret = AppUtils.reformatDateOrDash("dd MMM yyyy hh:mm aa", "yyyy-MM-dd HH:mm:ss", cret);
                            } else {
                                cret = " --- ";
                            }
                            // Both selections: the same six cells as the item layout, with the
                            // amount taken from getEmail().
                            if (selectedItemId != null && !selectedItemId.equals("") && selectedUserId != null && !selectedUserId.equals("")) {

                                usr_name = "User Name " + AppUtils.getJsonStringOrNull(objmodel, "user_name");
                                itm_name = "Item Name :" + AppUtils.getJsonStringOrNull(objmodel, "item_name");

                                table_cell = new PdfPCell(new Phrase(AppUtils.getJsonStringOrNull(objmodel, "cus_name")));
                                table_cell.setHorizontalAlignment(Element.ALIGN_LEFT);
                                table_cell.setVerticalAlignment(Element.ALIGN_MIDDLE);
                                table_cell.setPaddingLeft(5);
                                dataTable.addCell(table_cell);

                                table_cell = new PdfPCell(new Phrase(AppUtils.getJsonStringOrNull(objmodel, "helper_name")));
                                table_cell.setHorizontalAlignment(Element.ALIGN_LEFT);
                                table_cell.setVerticalAlignment(Element.ALIGN_MIDDLE);
                                table_cell.setPaddingLeft(5);
                                dataTable.addCell(table_cell);

                                table_cell = new PdfPCell(new Phrase(cret));
                                table_cell.setHorizontalAlignment(Element.ALIGN_LEFT);
                                table_cell.setVerticalAlignment(Element.ALIGN_MIDDLE);
                                table_cell.setPaddingLeft(5);
                                dataTable.addCell(table_cell);

                                table_cell = new PdfPCell(new Phrase(AppUtils.getJsonStringOrNull(objmodel, "quantity") + " " + AppUtils.getJsonStringOrNull(objmodel, "uom")));
                                table_cell.setHorizontalAlignment(Element.ALIGN_LEFT);
                                table_cell.setVerticalAlignment(Element.ALIGN_MIDDLE);
                                table_cell.setPaddingLeft(5);
                                dataTable.addCell(table_cell);

                                table_cell = new PdfPCell(new Phrase(AppUtils.formatAmount(dataModel.getEmail(), false, false)));
                                table_cell.setHorizontalAlignment(Element.ALIGN_RIGHT);
                                table_cell.setVerticalAlignment(Element.ALIGN_MIDDLE);
                                table_cell.setPaddingRight(5);
                                dataTable.addCell(table_cell);

                            } else if (selectedUserId != null) {

                                // User selected alone: itm_name receives the user name, so the
                                // line printed after the table names that user.
                                itm_name = "User Name :" + AppUtils.getJsonStringOrNull(objmodel, "user_name");

                                table_cell = new PdfPCell(new Phrase(AppUtils.getJsonStringOrNull(objmodel, "item_name")));
                                table_cell.setHorizontalAlignment(Element.ALIGN_LEFT);
                                table_cell.setVerticalAlignment(Element.ALIGN_MIDDLE);
                                table_cell.setPaddingLeft(5);
                                dataTable.addCell(table_cell);

                                table_cell = new PdfPCell(new Phrase(AppUtils.getJsonStringOrNull(objmodel, "quantity") + " " + AppUtils.getJsonStringOrNull(objmodel, "uom")));
                                table_cell.setHorizontalAlignment(Element.ALIGN_LEFT);
                                table_cell.setVerticalAlignment(Element.ALIGN_MIDDLE);
                                table_cell.setPaddingLeft(5);
                                dataTable.addCell(table_cell);

                                table_cell = new PdfPCell(new Phrase(AppUtils.formatAmount(dataModel.getEmail(), false, false)));
                                table_cell.setHorizontalAlignment(Element.ALIGN_RIGHT);
                                table_cell.setVerticalAlignment(Element.ALIGN_MIDDLE);
                                table_cell.setPaddingRight(5);
                                dataTable.addCell(table_cell);

                            } else {

                                // No selection: getAddress() and getCity() hold the user name and
                                // email, as placed by the flat user row built during parsing.
                                table_cell = new PdfPCell(new Phrase(dataModel.getAddress()));
                                table_cell.setHorizontalAlignment(Element.ALIGN_LEFT);
                                table_cell.setVerticalAlignment(Element.ALIGN_MIDDLE);
                                table_cell.setPaddingLeft(5);
                                dataTable.addCell(table_cell);

                                table_cell = new PdfPCell(new Phrase(dataModel.getCity()));
                                table_cell.setHorizontalAlignment(Element.ALIGN_LEFT);
                                table_cell.setVerticalAlignment(Element.ALIGN_MIDDLE);
                                table_cell.setPaddingLeft(5);
                                dataTable.addCell(table_cell);

                                table_cell = new PdfPCell(new Phrase(AppUtils.formatAmount(dataModel.getEmail(), false, false)));
                                table_cell.setHorizontalAlignment(Element.ALIGN_RIGHT);
                                table_cell.setVerticalAlignment(Element.ALIGN_MIDDLE);
                                table_cell.setPaddingRight(5);
                                dataTable.addCell(table_cell);
                            }
                        } else if (groupMode != null && groupMode.equals("1")) {

                            AppUtils.logDebug(" chk data is::" + dataModel.getTitle());

                            String[] parts = dataModel.getTitle().split(" / ");
                            String catNameText = parts[0];
                            String catIdText = parts[1];

                            AppUtils.logDebug(" cat name::" + catNameText + " cat id ::" + catIdText);

                            // Grouped user rows go through the same steps as grouped item rows.
                            // Only the label spelling and the per-group total caption differ, and
                            // usr_name keeps the user name of the last matching row.
                            body = "Category : " + catNameText + "\n";

                            Paragraph group_para = new Paragraph(body);
                            group_para.setAlignment(Paragraph.ALIGN_LEFT);
                            Font font = new Font();
                            font.setSize(10);
                            body = "";
                            doc.add(group_para);
                            {

                                if (categoryAmounts != null && categoryAmounts.size() > 0) {

                                    for (int j = 0; j < categoryAmounts.size(); j++) {
                                        RecordItem item = categoryAmounts.get(j);
                                        AppUtils.logDebug("Key = " + item.getTitle() + ", Value = " + item.getSubtitle());

                                        if (item.getTitle().equals(catIdText)) {

                                            AppUtils.logDebug(" inside loop do while");

                                            orderPlacedAmount = orderPlacedAmount.add(currentQtyAmount);
                                            orderPlacedAmount = orderPlacedAmount.add(new BigDecimal(String.valueOf(item.getSubtitle())));

                                            AppUtils.logDebug("hash map amt value is ::" + orderPlacedAmount.toString());
                                        }
                                    }
                                }
                            }

                            ArrayList<RecordItem> grpModels = buildCategoryTotals(catIdText);

                            if (grpModels != null && grpModels.size() > 0) {

                                for (int j = 0; j < grpModels.size(); j++) {

                                    RecordItem grpModel = grpModels.get(j);
                                    AppUtils.logDebug("check group name is ::" + grpModel.getTitle() + "  amount is " + grpModel.getSubtitle());

                                    dataTable = new PdfPTable(4);
                                    dataTable.setWidthPercentage(100.0f);
                                    PdfPCell contentTable = dataTable.getDefaultCell();
                                    contentTable.setHorizontalAlignment(Element.ALIGN_CENTER);
                                    contentTable.setVerticalAlignment(Element.ALIGN_MIDDLE);

                                    int[] reports_coulmwidths = new int[]{10, 50, 20, 20};
                                    dataTable.setWidths(reports_coulmwidths);
                                    dataTable.setPaddingTop(10);

                                    dataTable.addCell("S.No");
                                    dataTable.addCell("Item Name");
                                    dataTable.addCell("Qty");
                                    dataTable.addCell("Amount");

                                    body = "Group : " + grpModel.getTitle() + "\n";
                                    Paragraph group_grp = new Paragraph(body);
                                    group_grp.setAlignment(Paragraph.ALIGN_LEFT);
                                    Font font_grp = new Font();
                                    font_grp.setSize(10);
                                    doc.add(group_grp);
                                    body = "";

                                    ArrayList<RecordItem> grpItmModels = queryItemsByGroup(grpModel.getTitle(), null);

                                    if (serverItems != null && serverItems.size() > 0) {

                                        for (int k = 0; k < grpItmModels.size(); k++) {

                                            RecordItem grpItmModel = grpItmModels.get(k);

                                            for (int l = 0; l < serverItems.size(); l++) {

                                                RecordItem dataModelp = serverItems.get(l);

                                                if (dataModelp.getCountry().equals(grpItmModel.getSubtitle())) {

                                                    dataTable.addCell(String.valueOf(k + 1));

                                                    table_cell = new PdfPCell(new Phrase(grpItmModel.getTitle()));
                                                    table_cell.setHorizontalAlignment(Element.ALIGN_LEFT);
                                                    table_cell.setVerticalAlignment(Element.ALIGN_MIDDLE);
                                                    table_cell.setPaddingLeft(5);
                                                    dataTable.addCell(table_cell);

                                                    table_cell = new PdfPCell(new Phrase(dataModelp.getCity() + " " + dataModelp.getState()));
                                                    table_cell.setHorizontalAlignment(Element.ALIGN_LEFT);
                                                    table_cell.setVerticalAlignment(Element.ALIGN_MIDDLE);
                                                    table_cell.setPaddingLeft(5);
                                                    dataTable.addCell(table_cell);

                                                    table_cell = new PdfPCell(new Phrase(AppUtils.formatAmount(dataModelp.getSubtitle(), false, false)));
                                                    table_cell.setHorizontalAlignment(Element.ALIGN_RIGHT);
                                                    table_cell.setVerticalAlignment(Element.ALIGN_MIDDLE);
                                                    table_cell.setPaddingRight(5);
                                                    dataTable.addCell(table_cell);
                                                    // Name of this row's user, held locally for this
                                                    // document.
                                                    usr_name = dataModelp.getMobile();
                                                }
                                            }
                                        }
                                    }

                                    body = "";

                                    AppUtils.logDebug("chk user name is ::" + selectedUserName);

                                    Paragraph spr = new Paragraph("\n");
                                    spr.setAlignment(Paragraph.ALIGN_LEFT);
                                    doc.add(spr);
                                    doc.add(dataTable);

                                    dataTable = new PdfPTable(2);
                                    dataTable.setWidthPercentage(100.0f);
                                    contentTable = dataTable.getDefaultCell();
                                    contentTable.setHorizontalAlignment(Element.ALIGN_CENTER);
                                    contentTable.setVerticalAlignment(Element.ALIGN_MIDDLE);

                                    reports_coulmwidths = new int[]{80, 20};
                                    dataTable.setWidths(reports_coulmwidths);
                                    dataTable.setPaddingTop(10);

                                    table_cell = new PdfPCell(new Phrase("Total Group Value "));
                                    table_cell.setHorizontalAlignment(Element.ALIGN_RIGHT);
                                    table_cell.setVerticalAlignment(Element.ALIGN_MIDDLE);
                                    table_cell.setPaddingRight(5);
                                    dataTable.addCell(table_cell);

                                    table_cell = new PdfPCell(new Phrase(AppUtils.formatAmount(grpModel.getSubtitle(), false, false)));
                                    table_cell.setHorizontalAlignment(Element.ALIGN_RIGHT);
                                    table_cell.setVerticalAlignment(Element.ALIGN_MIDDLE);
                                    table_cell.setPaddingRight(5);
                                    dataTable.addCell(table_cell);

                                    doc.add(dataTable);

                                    doc.add(spr);
                                }
                            }

                            Paragraph empty_para = new Paragraph("\n");
                            empty_para.setAlignment(Paragraph.ALIGN_LEFT);

                            Paragraph totalAmtPara = new Paragraph();
                            Phrase phrase_header_txt_amt = new Phrase("Total Category Amount: " + AppUtils.formatAmount(orderPlacedAmount.toString(), false, false), f_col);
                            totalAmtPara.add(phrase_header_txt_amt);
                            totalAmtPara.setAlignment(Paragraph.ALIGN_LEFT);
                            doc.add(totalAmtPara);

                            doc.add(empty_para);
                        }
                    }
                }

                // Grouped output is already in the document at this point. Only flat mode adds the
                // item and user lines before its single table.
                if (groupMode != null && groupMode.equals("1")) {

                    body = null + "\n";
                    Paragraph group_empt = new Paragraph(body);
                    group_empt.setAlignment(Paragraph.ALIGN_LEFT);
                    Font font_grp = new Font();
                    font_grp.setSize(10);
                    body = "";

                } else if (groupMode != null && groupMode.equals("0")) {

                    // Each of these lines is added only when its text was set, which happens only
                    // in the selection layouts above.
                    body = itm_name + "\n";

                    Paragraph itm_namep = new Paragraph(body);
                    itm_namep.setAlignment(Paragraph.ALIGN_LEFT);
                    Font font_itm = new Font();
                    font_itm.setSize(10);

                    Paragraph usr_namesp = new Paragraph(usr_name + "\n");
                    itm_namep.setAlignment(Paragraph.ALIGN_LEFT);
                    Font font_user = new Font();
                    font_user.setSize(10);


                    if (itm_name != null && !itm_name.equals("")) {

                        doc.add(itm_namep);
                    }
                    if (usr_name != null && !usr_name.equals("")) {

                        doc.add(usr_namesp);
                    }
                }

                Paragraph empty_para = new Paragraph("\n");
                empty_para.setAlignment(Paragraph.ALIGN_LEFT);
                doc.add(empty_para);

                // Flat mode adds its one table here, after the header lines. Grouped mode added
                // its tables inside the loop.
                if (groupMode != null && groupMode.equals("0")) {
                    doc.add(dataTable);
                }

                doc.add(empty_para);

                Paragraph totalAmtPara1;

                // The document total appears only in flat mode. Grouped mode reports its totals
                // per group and per category instead.
                if ((reportType.equals("item") || reportType.equals("self"))) {

                    totalAmtPara1 = new Paragraph("Total Amount: Rs " + AppUtils.formatAmount(pdfTotal.toString(), false, false));
                    totalAmtPara1.setAlignment(Paragraph.ALIGN_LEFT);
                    Font font4 = new Font();
                    font4.setSize(10);
                    totalAmtPara1.setFont(font4);

                    if (groupMode != null && groupMode.equals("0")) {

                        doc.add(totalAmtPara1);
                    }

                } else if (reportType.equals("usr")) {

                    totalAmtPara1 = new Paragraph("Total Amount: Rs " + AppUtils.formatAmount(pdfTotal.toString(), false, false));
                    totalAmtPara1.setAlignment(Paragraph.ALIGN_LEFT);
                    Font font4 = new Font();
                    font4.setSize(10);
                    totalAmtPara1.setFont(font4);

                    if (groupMode != null && groupMode.equals("0")) {

                        doc.add(totalAmtPara1);
                    }
                }

                // Stamps the generation date and time, formatted in the device's locale.
                Paragraph date_para1 = new Paragraph("Date: " + df.format(date1) + " - " + tf.format(date1) + "\n\n");
                date_para1.setAlignment(Paragraph.ALIGN_LEFT);
                doc.add(date_para1);

                // Closing the document finishes the file, and only then is the path returned below
                // usable.
                doc.close();

                AppUtils.logDebug("file created");

            } catch (Exception e) {
                // Any failure, including one malformed row, abandons the whole PDF. The stream is
                // closed here, and null tells doInBackground to skip sharing.
                AppUtils.logDebug("WHY CAN'T CREATE PDF? BCZ: " + e.getMessage());
                if (fos != null) {
                    try {
                        fos.close();
                    } catch (Exception closeError) {
                        AppUtils.logDebug("pdf stream close error:: " + closeError.getMessage());
                    }
                }
                return null;
            }
            // Reached only when the whole document was written and closed.
            return myFile.getPath();
        }

        /**
         * For one stock category id, lists its item groups among the response items and sums
         * serverItems amounts by matching group name. For example, groups G1 and G2 with
         * serverItems (G1, 40), (G2, 10) and (G1, 5) give G1 45 and G2 10. The sum is reset after
         * each group, and an exception returns the groups summed so far.
         */
        private ArrayList<RecordItem> buildCategoryTotals(String grpId) {

            AppUtils.logDebug("chk get categori name::" + grpId);

            BigDecimal currentQtyAmt = new BigDecimal("0");
            BigDecimal orderPlacedAmt = new BigDecimal("0");

            ArrayList<RecordItem> amtModels = new ArrayList<>();

            try {

                ArrayList<RecordItem> grpNames = findGroups(masterIds, grpId);
                if (grpNames != null && grpNames.size() > 0) {

                    for (int l = 0; l < grpNames.size(); l++) {

                        RecordItem grpModel = grpNames.get(l);
                        AppUtils.logDebug("GROUP NAME::" + grpModel.getTitle() + " CATEGORY ID:: " + grpId);

                        if (serverItems != null && serverItems.size() > 0) {

                            for (int When = 0; When < serverItems.size(); When++) {

                                RecordItem secMsies = serverItems.get(When);

                                AppUtils.logDebug("categories name local ::" + grpModel.getTitle() + "   Equals to server categories name::" + secMsies.getTitle());

                                // Matching is by group title, not by item, so every response row
                                // in that group adds its amount once.
                                if (grpModel.getTitle().equals(secMsies.getTitle())) {

                                    AppUtils.logDebug(" inside loop do while");

                                    currentQtyAmt = currentQtyAmt.add(orderPlacedAmt);
                                    currentQtyAmt = currentQtyAmt.add(new BigDecimal(String.valueOf(secMsies.getSubtitle())));

                                    AppUtils.logDebug("categories name local ::" + grpModel.getTitle() + "   Equals to server categories name::" + secMsies.getTitle() + " amount is ::" + currentQtyAmt.toString());
                                }
                            }
                        }

                        amtModels.add(new RecordItem(grpModel.getTitle(), currentQtyAmt.toString()));
                        currentQtyAmt = new BigDecimal("0");
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                AppUtils.logDebug("Error in primary loop :" + e.getMessage());
            }
            return amtModels;
        }

        /**
         * Returns the groups for one category. The ids that filter the query are the masterIds
         * field.
         */
        private ArrayList<RecordItem> findGroups(ArrayList<String> viewIds, String grpId) {

            ArrayList<RecordItem> grpNames = queryItemGroups(grpId, viewIds);

            AppUtils.logDebug("chk grp name is ::" + grpNames.size());

            return grpNames;
        }

        /**
         * Distinct item_group values for items in category mstId whose master_id is one of
         * masterIds, sorted by group. Without ids every item of the category counts and no order
         * clause is added.
         */
        private ArrayList<RecordItem> queryItemGroups(String mstId, ArrayList<String> viewIds) {
            ArrayList<RecordItem> grpModels = new ArrayList<>();

            try {
                String q = "SELECT DISTINCT item_group FROM item where master_id != '' AND master_sc = '" + escapeSql(mstId) + "' ";

                if (masterIds != null && masterIds.size() > 0) {

                    q = q + " AND ( ";

                    for (int i = 0; i < masterIds.size(); i++) {

                        q = q + " master_id ='" + escapeSql(masterIds.get(i)) + "' ";

                        q = (i + 1) < masterIds.size() ? q + " OR " : q + " ) order by item_group asc ";
                    }
                }

                Cursor cursor = reportDb.rawQuery(q, null);

                AppUtils.logDebug("Sql is master sc::" + q);

                if (cursor.getCount() > 0) {
                    if (cursor.moveToFirst()) {
                        do {
                            grpModels.add(new RecordItem(cursor.getString(0), ""));
                        } while (cursor.moveToNext());
                    }
                }
                cursor.close();
            } catch (Exception e) {
                e.printStackTrace();
                AppUtils.logDebug("Error in get master sc id::" + e.getMessage());
            }
            return grpModels;
        }

        /**
         * Returns (item_name, master_id) pairs for items in group gName, limited to masterIds and
         * sorted by name when ids exist. The second parameter only feeds a log line.
         */
        private ArrayList<RecordItem> queryItemsByGroup(String gName, ArrayList<RecordItem> mPrimaryGrpModel) {

            AppUtils.logDebug("frst chk two array::" + gName);
            ArrayList<RecordItem> popularItmModels = new ArrayList<>();

            try {
                String q = "SELECT DISTINCT item_name,master_id FROM item where master_id != '' AND item_group = '" + escapeSql(gName) + "'";

                if (masterIds != null && masterIds.size() > 0) {

                    q = q + " AND ( ";

                    for (int i = 0; i < masterIds.size(); i++) {

                        q = q + " master_id ='" + escapeSql(masterIds.get(i)) + "' ";

                        q = (i + 1) < masterIds.size() ? q + " OR " : q + " )  order by item_name asc ";
                    }
                }

                Cursor cursor = reportDb.rawQuery(q, null);
                AppUtils.logDebug("Sql is master id items ::" + q);

                if (cursor.getCount() > 0) {
                    if (cursor.moveToFirst()) {
                        do {
                            popularItmModels.add(new RecordItem(cursor.getString(0), cursor.getString(1)));
                            AppUtils.logDebug("frst chk itm name :" + cursor.getString(0));
                        } while (cursor.moveToNext());
                    }
                }
                cursor.close();

            } catch (Exception e) {
                e.printStackTrace();
                AppUtils.logDebug("Error in get item name is :;" + e.getMessage());
            }

            AppUtils.logDebug("frst chk size item ::" + popularItmModels.size());

            AppUtils.logDebug("mPrimaryGrpModel size ::" + (mPrimaryGrpModel != null ? mPrimaryGrpModel.size() : "mPrimaryGrpModel null"));
            return popularItmModels;
        }

        /**
         * Builds the same left-aligned, left-padded text cell that the table code in generatePdf
         * writes inline.
         */
        private void addLeftCell(PdfPTable table, String text) {

            PdfPCell cell = new PdfPCell(new Phrase(text));
            cell.setHorizontalAlignment(Element.ALIGN_LEFT);
            cell.setVerticalAlignment(Element.ALIGN_MIDDLE);
            cell.setPaddingLeft(5);
            table.addCell(cell);
        }

        /**
         * The right-aligned, right-padded counterpart, the layout the table code uses for amount
         * cells.
         */
        private void addRightCell(PdfPTable table, String amt) {
            PdfPCell amt_cell = new PdfPCell(new Phrase(amt));
            amt_cell.setHorizontalAlignment(Element.ALIGN_RIGHT);
            amt_cell.setVerticalAlignment(Element.ALIGN_MIDDLE);
            amt_cell.setPaddingRight(5);
            table.addCell(amt_cell);
        }

        /**
         * Renders salesItems to a file, then wraps it in an ACTION_SEND intent. The intent is
         * never started; onPostExecute only checks that some activity can receive it before
         * viewing or printing.
         */
        @Override
        protected Intent doInBackground(ArrayList<RecordItem>... arrayLists) {

            String pdfPath = null;
            try {
                pdfPath = generatePdf(salesItems);
            } catch (DocumentException e) {
                e.printStackTrace();
                AppUtils.logDebug("Getting Error in Get PDf::" + e.getMessage());
            }
            // A failed render returns null, which onPostExecute reports as having no proper data
            // to share.
            if (pdfPath == null) {
                return null;
            }

            Intent intent = new Intent(Intent.ACTION_SEND);

            // With no rows the intent gets no type or stream, although the file has still been
            // written.
            if (salesItems != null && salesItems.size() > 0) {

                // From Android N on, file URIs may not leave the app, so the file is exposed
                // through the FileProvider content URI with read and write grants. Older versions
                // use the plain file URI.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {

                    intent.setType("application/pdf");
                    File f = new File(Environment.getExternalStorageDirectory(), "tishare");
                    // The file's name resolves under tishare.
                    File fileWithinMyDir = new File(f, new File(pdfPath).getName());

                    intent.putExtra(Intent.EXTRA_STREAM,
                            FileProvider.getUriForFile(context, "com.valdelix.fileprovider", fileWithinMyDir));

                    intent.setFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                } else {

                    if (pdfPath != null) {

                        File file = new File(pdfPath);

                        intent.setType("application/pdf");
                        intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
                    }
                }
            }
            // Stored for onPostExecute, which passes it to the viewer or the print adapter.
            this.pdfPath = pdfPath;
            return intent;
        }

        @Override
        protected void onPostExecute(Intent intent) {

            // Dismisses the progress dialog opened in onPreExecute, whatever the outcome.
            AppUtils.dismissProgressDialog();

            // If no activity accepts the send intent, or there is no file, nothing opens and a
            // toast is shown instead.
            if (intent != null && intent.resolveActivity(SecondarySalesItemReport.this.getPackageManager()) != null) {

                if (printMode) {

                    // The print job reads the file through FilePrintAdapter. A failure to start it
                    // is only logged.
                    PrintManager printManager = (PrintManager) getSystemService(Context.PRINT_SERVICE);

                    try {
                        printAdapter = new FilePrintAdapter(context, pdfPath);
                        printManager.print("Document", printAdapter, new PrintAttributes.Builder().build());
                    } catch (Exception e) {
                        AppUtils.logDebug("why error?? " + e.getMessage());
                    }

                } else {
                    // The viewer receives the file path, plus the report title with dots removed
                    // as its label.
                    startActivity(new Intent(context, PdfViewer.class)
                            .putExtra("my_path", pdfPath)
                            .putExtra("vch_no", (pdfTitle.contains(".") ? pdfTitle.replace(".", "") : pdfTitle)));
                }
            } else {
                AppUtils.showToast(context, "You may not have proper data to share !!!");
            }
        }

        @Override
        protected void onPreExecute() {

            // pdfTotal must be zeroed here because generatePdf only ever adds to it.
            pdfTotal = new BigDecimal("0");
            AppUtils.showProgressDialog(context, "Generating ...");
        }
    }

    /**
     * Reacts to connectivity broadcasts. While online it forces item view, reloads the current
     * range and hides the offline banner; while offline it shows the banner. Each broadcast that
     * finds the network up starts a new load, and the reset to "item" leaves groupMode and the
     * selections as they were.
     */
    BroadcastReceiver connectivityReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            String action = intent.getAction();

            if (action != null && action.equals("android.net.conn.CONNECTIVITY_CHANGE")) {
                isOnline = AppUtils.isNetworkAvailable(SecondarySalesItemReport.this.context);

                if (isOnline) {

                    reportType = "item";

                    loadReport(fromDate + "/" + toDate);

                    noInternetLayout.setVisibility(View.GONE);
                } else {
                    noInternetLayout.setVisibility(View.VISIBLE);
                }
            }
        }
    };
}
