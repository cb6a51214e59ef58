/*
 * Shows an expense report fetched from a server for a chosen date range, and lets the user share
 * it as a PDF or a CSV file. A range comes from a preset in the bottom sheet (applyRangeType) or
 * from the custom picker dialog (DatePickerSetup and ApplyDateListener). Both paths pass a "dd MMM
 * yyyy - dd MMM yyyy" title through parseDateRange to get the "yyyy-MM-dd/yyyy-MM-dd" string for
 * loadReport. FetchReportTask posts the request, turns the reply into reportItems and a new
 * ExpenseReportAdapter, and shows them. The same reportItems, reportType, startDate, endDate and
 * userName fields later drive the CSV export and SharePdfTask.
 */
package com.valdelix;

import android.animation.Animator;
import android.animation.ObjectAnimator;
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
import android.view.animation.LinearInterpolator;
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
import com.google.android.material.snackbar.Snackbar;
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

/**
 * Handles clicks for the three share-panel buttons registered in initViews: PDF, CSV and cancel.
 */
public class ExpensesReports extends AppCompatActivity implements View.OnClickListener{

    /**
     * Set to this activity at the start of initViews; the background tasks and the date dialog
     * listeners read it.
     */
    Context context;
    RecyclerView recyclerView;
    /**
     * Each successful fetch replaces this list rather than adding to it. exportCsv and
     * SharePdfTask read whatever the last fetch left here.
     */
    ArrayList<RecordItem> reportItems;

    String masterId = null;
    String guid = null;
    /**
     * The last chosen range preset. parseDateRange only tells "date" apart from every other value,
     * and showSortDialog uses it to highlight the current row.
     */
    String rangeType = "date";
    /**
     * buildCustomRange expects this as "yyyy-MM-dd/yyyy-MM-dd".
     */
    String customRange = null;
    String reportName = null;
    /**
     * The values used in this class are "all", "self" and "usr". "usr" fetches a user list, while
     * the other two fetch expense rows. The value is sent to the server as "type" and also picks
     * the CSV headers and the PDF table layout.
     */
    public String reportType = "all";

    /**
     * Written by ApplyDateListener; only a true value closes the custom dialog and reloads the
     * report.
     */
    boolean rangeValid = false;
    boolean isPrimary = false;

    /**
     * When non-null, buildRequest sends it as user_id, and it takes priority over the allocated
     * users list. Both report_by menu items reset it to null.
     */
    public String selectedUserId = null;
    /**
     * The ISO "yyyy-MM-dd" bounds of the current report. FetchReportTask.doInBackground overwrites
     * them from its argument before building the request. The connectivity reload and the
     * report_by items reuse them.
     */
    public String startDate = null;
    public String endDate = null;

    public boolean isOnline = false;

    /**
     * When set, it is added to the screen and PDF titles, and the PDF drops its Name column.
     */
    public String userName = null;

    ProgressBar progressBar;
    TextView companyNameView,titleView;
    /**
     * Display-format strings from the custom picker dialog, reset to "" each time
     * showDatePickerDialog runs. The apply and tab listeners treat an empty string as "not
     * picked".
     */
    String pickedFrom,pickedTo;
    LinearLayout noInternetLayout,noDataLayout;
    /**
     * FetchReportTask.onPreExecute resets these to zero; setUpDataToArraylist adds each row's
     * total_amount into totalAmount.
     */
    BigDecimal totalAmount,amountSum, zeroAmount;
    IntentFilter connectivityFilter;
    Menu optionsMenu;
    SQLiteDatabase database;

    FloatingActionButton pdfFab,excelFab,cancelFab;

    ExpenseReportAdapter reportAdapter;
    /**
     * Set by ApplyDateListener: finalFrom and finalTo in "dd MMM yyyy" form, and parsedRange as
     * the ISO "from/to" pair.
     */
    String parsedRange = null,finalFrom = null, finalTo = null;
    int primaryColor;

    CompanyDatabaseHelper companyHelper;
    DbHelper companyDbHelper;
    ApiConfig apiConfig;
    ValdeLixDatabaseHelper dbHelper;

    /**
     * parseDateRange reads titles with displayParseFormat (dd MMM yyyy) and writes each date out
     * with isoParseFormat (yyyy-MM-dd).
     */
    public SimpleDateFormat isoParseFormat,displayParseFormat;
    SimpleDateFormat displayFormat,isoFormat;
    /**
     * ApplyDateListener uses this pair to turn finalFrom and finalTo into the ISO halves of
     * parsedRange.
     */
    SimpleDateFormat isoFinalFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
    SimpleDateFormat displayFinalFormat = new SimpleDateFormat("dd MMM yyyy", Locale.getDefault());

    /**
     * True when menu_rights has rows of type "user". Requests without a selectedUserId then carry
     * the allocated users list.
     */
    boolean hasUserRights = false;
    /**
     * Read once in initViews and sent with every report request as access_token.
     */
    String accessToken = null;

    /**
     * Set in initViews from whether the share-rights cursor has any rows; the share menu item
     * checks it.
     */
    boolean hasSharePermission = false;

    ConstraintLayout sharingContainer;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.valdelix.R.layout.activity_expances_reports);
        Toolbar toolbar = findViewById(com.valdelix.R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        masterId = getIntent().getExtras().getString("master_id");
        guid = getIntent().getExtras().getString("guid");
        reportName = getIntent().getExtras().getString("name");
        reportType = getIntent().getExtras().getString("type");
        // "primary" must be present in the extras, because equals is called on it; only "1" marks
        // the user as primary. It has to be read before initViews, which checks isPrimary.
        isPrimary = getIntent().getExtras().getString("primary").equals("1");

        // Must run before any of the views below are used. It also opens the database that the
        // next checks query.
        initViews();

        AppUtils.logDebug("master id:" + masterId + " guid is :" + guid + " mmcy name is ::" + reportName +
                " type is ::" + reportType + " asmiAdmin is :: "+isPrimary);

        String[] entries = {"user"};
        String[] columns = {"menu_rights_menu"};
        String cond_type =  "menu_rights_type=?";
        // A menu_rights row of type "user", as AppUtils.hasMoreRows reports it, turns on the
        // allocated users filter in buildRequest.
        if (AppUtils.hasMoreRows(database, "menu_rights", columns, cond_type, entries, 0)) {
            hasUserRights = true;
        }

        JSONArray allocatedUsers = new JSONArray();
        allocatedUsers = companyHelper.getAllocatedUsers(database);
        // Any allocated user overrides the type passed in the intent, so the report starts as
        // "all".
        if (allocatedUsers != null && allocatedUsers.length() > 0) {
            reportType = "all";
        }

        companyNameView.setText(reportName);
        companyNameView.setSelected(true);
        // Both bounds start at today, so a reload before any range is chosen covers a single day.
        startDate = AppUtils.getTodayIsoDate();
        endDate = AppUtils.getTodayIsoDate();

        noInternetLayout.setVisibility(View.GONE);
        noDataLayout.setVisibility(View.GONE);
        progressBar.setVisibility(View.GONE);

        // Registered here and unregistered in onDestroy. onCreate starts no fetch itself; loads
        // come from this receiver, the range sheet, the custom picker or the report_by menu items.
        registerReceiver(connectivityReceiver, connectivityFilter);

        FloatingActionButton fab = findViewById(com.valdelix.R.id.fab);
        // This button only shows a Snackbar; it does not change the report.
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Snackbar.make(view, "Replace with your own action", Snackbar.LENGTH_LONG)
                        .setAction("Action", null).show();
            }
        });
    }
    /**
     * context is assigned first because the color lookup, ApiConfig, the database helpers and
     * CompanyDatabaseHelper below all use it.
     */
    private void initViews() {
        context = this;
        recyclerView = findViewById(com.valdelix.R.id.rcv_exprpt_values);
        connectivityFilter = new IntentFilter();
        noDataLayout = findViewById(com.valdelix.R.id.llo_common_no_data);
        primaryColor = ContextCompat.getColor(context, com.valdelix.R.color.colorPrimary);
        connectivityFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        reportItems = new ArrayList<>();
        apiConfig = new ApiConfig(context);
        progressBar = findViewById(com.valdelix.R.id.con_progress);
        companyNameView = findViewById(com.valdelix.R.id.txt_oer_title_company_name);
        titleView = findViewById(com.valdelix.R.id.txt_oer_title);
        dbHelper = ValdeLixDatabaseHelper.getInstance(context);
        noInternetLayout = findViewById(com.valdelix.R.id.llo_common_no_internet);
        // onCreate's rights checks and buildRequest's allocated users lookup both use this
        // readable database.
        database = dbHelper.getReadableDatabase();

        companyHelper  = new CompanyDatabaseHelper(context);

        // Any row in the share-rights cursor grants share permission; an empty cursor leaves it
        // false.
        Cursor cursor = companyHelper.getShareRightCursor(database);
        hasSharePermission = cursor.getCount() > 0;

        // Opens the active company's database through DbHelper, using the name read from the main
        // database.
        companyDbHelper = DbHelper.create(context, companyHelper.getActiveCompanyDb(database));
        companyDbHelper.getReadableDatabase();

        companyHelper.getGuidValue(database);
        companyHelper.getActiveCid(database);
        companyHelper.getActiveCompanyName(database);
        accessToken = companyHelper.getAccessToken(database);

        getResources().getString(com.valdelix.R.string.currency_example);

        // These four formatters pair the display pattern "dd MMM yyyy" with the ISO pattern
        // "yyyy-MM-dd". The parse pair is what parseDateRange uses.
        isoFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        displayFormat = new SimpleDateFormat("dd MMM yyyy", Locale.getDefault());
        displayParseFormat = new SimpleDateFormat("dd MMM yyyy", Locale.getDefault());
        isoParseFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());

        sharingContainer  = findViewById(com.valdelix.R.id.cnst_sharing_data_option_container);
        // The share panel starts hidden. animateSharePanel shows and hides it, and sharePanelOpen
        // tracks its state.
        sharingContainer.setVisibility(View.GONE);
        pdfFab = findViewById(com.valdelix.R.id.fab_sdo_pdf);
        excelFab = findViewById(com.valdelix.R.id.fab_sdo_excel);
        cancelFab = findViewById(com.valdelix.R.id.fab_sdo_cancel);
        pdfFab.setOnClickListener(this);
        excelFab.setOnClickListener(this);
        cancelFab.setOnClickListener(this);

        setupRecyclerView();

        // Only non-primary users get selfUserName, which exportCsv adds to the file title for
        // "self" reports.
        if(!isPrimary){
            selfUserName = companyHelper.getUserName(database);
        }
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Kept so the report_by items can be checked later; their single-choice group unchecks the other.
        optionsMenu = menu;
        // All three menu resources inflate into the same menu; onOptionsItemSelected handles their
        // item ids.
        getMenuInflater().inflate(com.valdelix.R.menu.share_details, menu);
        getMenuInflater().inflate(com.valdelix.R.menu.filter, menu);
        getMenuInflater().inflate(com.valdelix.R.menu.online_report_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }
    /**
     * Turns customRange "yyyy-MM-dd/yyyy-MM-dd" into the title form "dd MMM yyyy - dd MMM yyyy",
     * which parseDateRange reads back. A string without "/" throws ArrayIndexOutOfBoundsException
     * at ranges[1]. A date that fails to parse is logged, and null is returned.
     */
    private String buildCustomRange() {
        String[] ranges = customRange.split("/");
        String fromDate=ranges[0];
        String toDate=ranges[1];
        String finalDate = null;
        try{
            finalDate = displayFormat.format(isoFormat.parse(fromDate))+" - "+displayFormat.format(isoFormat.parse(toDate));
        }catch (Exception e){

            AppUtils.logDebug("setCustomDate error?? "+e.getMessage());
        }
        AppUtils.logDebug("setCustomDate:: "+finalDate);
        return finalDate;
    }
    /**
     * Shows the preset's range in titleView, then parses that same text into the ISO pair and
     * reloads. Each AppUtils range helper therefore has to return text in "dd MMM yyyy - dd MMM
     * yyyy" form. A type with no case leaves the title unchanged and reloads whatever it already
     * shows.
     */
    private void applyRangeType(String type) {
        rangeType = type;
        switch (rangeType) {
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
            case "Lyear":
                titleView.setText(AppUtils.getFinancialYearRange());
                break;
            case "year":
                titleView.setText(AppUtils.getHalfYearRange());
                break;
            case "custom":
                titleView.setText(buildCustomRange());
                break;
        }

        // Any exception from parsing the title is logged, and no fetch starts.
        try {
            loadReport(parseDateRange(titleView.getText().toString()));
        }catch (Exception e){
            e.printStackTrace();
            AppUtils.logDebug("could not continue the task cause "+e.getMessage());
        }

    }

    /**
     * Splits a title such as "dd MMM yyyy - dd MMM yyyy" on " - ", converts each half to
     * "yyyy-MM-dd", stores the halves in parsedFrom and parsedTo, and returns them joined by "/".
     * Both branches parse the same way; only the non-"date" branch writes the input back to
     * titleView. A half that does not match dd MMM yyyy throws ParseException, and text without "
     * - " throws ArrayIndexOutOfBoundsException.
     */
    final String parseDateRange(String passedRange) throws ParseException {
        String startDateRange;
        String endDateRange;
        if (!rangeType.equals("date")) {
            String[] ranges = passedRange.split(" - ");
            titleView.setText(passedRange);
            startDateRange = isoParseFormat.format(displayParseFormat.parse(ranges[0]));
            endDateRange = isoParseFormat.format(displayParseFormat.parse(ranges[1]));
            parsedFrom = startDateRange;
            parsedTo = endDateRange;
        } else {
            String[] ranges = passedRange.split(" - ");
            startDateRange = isoParseFormat.format(displayParseFormat.parse(ranges[0]));
            endDateRange = isoParseFormat.format(displayParseFormat.parse(ranges[1]));
            parsedFrom = startDateRange;
            parsedTo = endDateRange;
        }
        passedRange = parsedFrom + "/" + parsedTo;
        return passedRange;
    }
    private void setupRecyclerView() {
        // setHasFixedSize tells RecyclerView that adapter changes do not change the size of the
        // list view itself.
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
    }
    /**
     * Opens a bottom sheet with seven preset rows and one custom row. The row listeners are
     * attached in onShow. Each preset calls applyRangeType and then cancels the sheet; the custom
     * row opens the picker dialog first and then cancels the sheet.
     */
    private void showSortDialog(final String d_sort_type) {
        final BottomSheetDialog dialog = new BottomSheetDialog(context);
        final View view_bottom_sheet = LayoutInflater
                .from(context)
                .inflate(com.valdelix.R.layout.alert_date_sort, null);
        dialog.setContentView(view_bottom_sheet);

        final TextView dash_alert_txt_today = view_bottom_sheet.findViewById(com.valdelix.R.id.dash_alert_txt_today);
        final LinearLayout dash_alert_lLayout_today = view_bottom_sheet.findViewById(com.valdelix.R.id.dash_alert_lLayout_today);
        final TextView dash_alert_txt_week = view_bottom_sheet.findViewById(com.valdelix.R.id.dash_alert_txt_week);
        final LinearLayout dash_alert_lLayout_week = view_bottom_sheet.findViewById(com.valdelix.R.id.dash_alert_lLayout_week);
        final TextView dash_alert_txt_month = view_bottom_sheet.findViewById(com.valdelix.R.id.dash_alert_txt_month);
        final LinearLayout dash_alert_lLayout_month = view_bottom_sheet.findViewById(com.valdelix.R.id.dash_alert_lLayout_month);
        final TextView dash_alert_txt_quarter = view_bottom_sheet.findViewById(com.valdelix.R.id.dash_alert_txt_quarter);
        final LinearLayout dash_alert_lLayout_quarter = view_bottom_sheet.findViewById(com.valdelix.R.id.dash_alert_lLayout_quarter);
        final TextView dash_alert_txt_half = view_bottom_sheet.findViewById(com.valdelix.R.id.dash_alert_txt_half);
        final LinearLayout dash_alert_lLayout_half = view_bottom_sheet.findViewById(com.valdelix.R.id.dash_alert_lLayout_half);
        final TextView dash_alert_txt_year = view_bottom_sheet.findViewById(com.valdelix.R.id.dash_alert_txt_year);
        final LinearLayout dash_alert_lLayout_year = view_bottom_sheet.findViewById(com.valdelix.R.id.dash_alert_lLayout_year);
        final TextView dash_alert_txt_lst_year = view_bottom_sheet.findViewById(com.valdelix.R.id.dash_alert_txt_lst_year);
        final LinearLayout dash_alert_lLayout_lst_year = view_bottom_sheet.findViewById(com.valdelix.R.id.dash_alert_lLayout_lst_year);
        final TextView dash_alert_txt_custom = view_bottom_sheet.findViewById(com.valdelix.R.id.dash_alert_txt_custom);
        final LinearLayout dash_alert_lLayout_custom = view_bottom_sheet.findViewById(com.valdelix.R.id.dash_alert_lLayout_custom);

        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                // Colors only the row that matches the passed type; a type without a case leaves
                // every row in its default color.
                setSelect(d_sort_type);

                dash_alert_lLayout_today.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        applyRangeType("date");
                        dialog.cancel();
                    }
                });
                dash_alert_lLayout_week.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        applyRangeType("week");
                        dialog.cancel();
                    }
                });
                dash_alert_lLayout_month.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        applyRangeType("month");
                        dialog.cancel();
                    }
                });
                dash_alert_lLayout_quarter.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        applyRangeType("quarter");
                        dialog.cancel();
                    }
                });
                dash_alert_lLayout_half.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        applyRangeType("half");
                        dialog.cancel();
                    }
                });
                dash_alert_lLayout_year.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        applyRangeType("year");
                        dialog.cancel();
                    }
                });
                dash_alert_lLayout_lst_year.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        applyRangeType("Lyear");
                        dialog.cancel();
                    }
                });
                dash_alert_lLayout_custom.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        showDatePickerDialog();
                        dialog.cancel();
                    }
                });
            }

            private void setSelect(String info) {
                switch (info) {
                    case "date":
                        dash_alert_txt_today.setTextColor(primaryColor);
                        break;
                    case "week":
                        dash_alert_txt_week.setTextColor(primaryColor);
                        break;
                    case "month":
                        dash_alert_txt_month.setTextColor(primaryColor);
                        break;
                    case "quarter":
                        dash_alert_txt_quarter.setTextColor(primaryColor);
                        break;
                    case "half":
                        dash_alert_txt_half.setTextColor(primaryColor);
                        break;
                    case "year":
                        dash_alert_txt_year.setTextColor(primaryColor);
                        break;
                    case "Lyear":
                        dash_alert_txt_lst_year.setTextColor(primaryColor);
                        break;
                    case "custom_actionbar":
                        dash_alert_txt_custom.setTextColor(primaryColor);
                        break;
                }
            }
        });

        dialog.show();
        dialog.setCanceledOnTouchOutside(true);
    }
    /**
     * Every branch, unknown ids included, returns true, so the item always counts as handled.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
            case com.valdelix.R.id.menu_share:
                // Without share permission, only a toast appears. For "all" and "self" the panel
                // offers PDF or CSV; any other type goes straight to a PDF.
                if(hasSharePermission){
                    if(reportType.equals("all") || reportType.toLowerCase().equals("self")){
                        sharePanelOpen = true;
                        animateSharePanel(true);
                    } else {
                        new SharePdfTask(false).execute();
                    }
                } else {
                    AppUtils.showToast(context, "You don't have share permission!!!");
                }
                return true;
            case com.valdelix.R.id.menu_sort:
                // Passes the current rangeType so the sheet can highlight it.
                showSortDialog(rangeType);
                return true;
            // Both report_by items clear the user filter and reload the current startDate and
            // endDate. "usr" makes setUpDataToArraylist build user rows instead of expense rows.
            case com.valdelix.R.id.report_by_all:
                optionsMenu.findItem(com.valdelix.R.id.report_by_all).setChecked(true);
                reportType = "all";
                userName = null;
                selectedUserId = null;
                loadReport(startDate + "/" + endDate);
                return true;
            case com.valdelix.R.id.report_by_user_name:
                reportType = "usr";
                selectedUserId = null;
                userName = null;
                optionsMenu.findItem(com.valdelix.R.id.report_by_user_name).setChecked(true);
                loadReport(startDate + "/" + endDate);
                return true;
        }
        return true;
    }
    /**
     * Resets pickedFrom and pickedTo to "" so the tab and apply listeners start with an empty
     * selection. Those listeners call equals on them, so they must not be null. The local
     * isoFormat and displayFormat hide the fields of the same name and are the ones handed to
     * DatePickerSetup.
     */
    public void showDatePickerDialog() {
        pickedFrom = "";
        pickedTo = "";
        View dialogview = getLayoutInflater().inflate(com.valdelix.R.layout.m_parent_datepicker, null);
        AlertDialog.Builder dateSelectionbuilder = new AlertDialog.Builder(context);
        dateSelectionbuilder.setView(dialogview);

        final SimpleDateFormat isoFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        final SimpleDateFormat displayFormat = new SimpleDateFormat("dd MMM yyyy", Locale.getDefault());

        final LinearLayout allContainer = dialogview.findViewById(com.valdelix.R.id.llo_date_all_container);
        final LinearLayout dateContainer = dialogview.findViewById(com.valdelix.R.id.llo_date_container);
        final TextView fromText = dialogview.findViewById(com.valdelix.R.id.txt_assign_date);
        final TextView toText = dialogview.findViewById(com.valdelix.R.id.txt_assign_date1);
        final Button fromButton = dialogview.findViewById(com.valdelix.R.id.btn_alt_from);
        final Button toButton = dialogview.findViewById(com.valdelix.R.id.btn_alt_to);
        final FloatingActionButton okButton = dialogview.findViewById(com.valdelix.R.id.btn_all_okay);
        final DatePicker fromPicker = dialogview.findViewById(com.valdelix.R.id.date_Picker_from);
        final DatePicker toPicker = dialogview.findViewById(com.valdelix.R.id.date_picker_to);
        final ConstraintLayout fromLayout = dialogview.findViewById(com.valdelix.R.id.date_from);
        final ConstraintLayout toLayout = dialogview.findViewById(com.valdelix.R.id.date_to);

        // The dialog opens on the from panel; the tab buttons switch panels later.
        fromLayout.setVisibility(View.VISIBLE);
        toLayout.setVisibility(View.GONE);

        final AlertDialog dialog = dateSelectionbuilder.create();
        // The dialog is passed into its own show listener so that ApplyDateListener can cancel it
        // once the range is valid.
        dialog.setOnShowListener(new DatePickerSetup(
                this,
                fromPicker,
                displayFormat,
                isoFormat,
                allContainer,
                dateContainer,
                fromText,
                toPicker,
                toText,
                okButton,
                dialog,
                fromButton,
                toButton,
                fromLayout,
                toLayout));
        // Touches outside the dialog do not close it.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }
    /**
     * Expects "yyyy-MM-dd/yyyy-MM-dd". Each call starts a new FetchReportTask, which also moves
     * startDate and endDate to these bounds.
     */
    public void loadReport(String date) {
        new FetchReportTask().execute(date);
    }
    /**
     * The last ISO bounds written by parseDateRange.
     */
    String parsedFrom = null;
    String parsedTo = null;
    /**
     * Builds the CSV text in memory and hands it to a share chooser through FileProvider. Headers
     * and rows exist only for "all" (12 columns, including Name) and "self" (11 columns). With no
     * reportItems, nothing is written or shared. A row whose getEndDate text is not a JSON array
     * throws JSONException out of this method, while an error while joining a row's fields only
     * skips that row.
     */
    private void exportCsv() throws JSONException {
        StringBuilder data = new StringBuilder();
        if(reportType != null && reportType.equals("all")){
            data.append("S.no,Name,From,To,DealerName,Rout,Worked for,Date,travel,Daily Allowance,Others,Amount");
        } else {
            if(reportType != null && reportType.equals("self")){
                data.append("S.no,From,To,DealerName,Rout,Worked for,Date,travel,Daily Allowance,Others,Amount");
            }
        }

       // Running totals across all rows. mTotalVal adds every expense entry whatever its key, so
       // it can be larger than travel + DA + others when other keys occur.
       BigDecimal mTotalVal = new BigDecimal("0");
        BigDecimal travelWholeVal = new BigDecimal("0");
        BigDecimal daWholeVal = new BigDecimal("0");
        BigDecimal othersWholeVal = new BigDecimal("0");

        if (reportItems!= null && reportItems.size() > 0) {
            for (int a = 0; a < reportItems.size(); a++) {
                String travelVal = null, daVal = null, othersVal = null;

                RecordItem model = reportItems.get(a);
                String toVal = model.getTitle();
                String dealer_name = model.getCity();
                AppUtils.logDebug("excel value is ::" + toVal);
                AppUtils.logDebug("excel value is mDealerName ::" + dealer_name);
                AppUtils.logDebug("get date value is ::" + model.getColor() + " "+model.getCountry() +" "+model.getMobile() +" "+model.getRemarks() +" "+model.getStartDate() +" "+model.getCity() );

                JSONArray jsonArray = new JSONArray(model.getEndDate());
                if (jsonArray.length() > 0) {
                    AppUtils.logDebug("array fun inside");
                    for (int b = 0; b < jsonArray.length(); b++) {
                        final JSONObject objectValue = jsonArray.getJSONObject(b);
                        mTotalVal = mTotalVal.add(new BigDecimal("0")).add(new BigDecimal(objectValue.getString("amt")));
                        AppUtils.logDebug("mTotalVal value i::" + mTotalVal);
                        // Example: entries Travel 120 and DA 80 add 200 to mTotalVal, 120 to
                        // travelWholeVal and 80 to daWholeVal. This row's travelVal and daVal get
                        // the formatted amounts, and othersVal stays null. Two Travel entries in
                        // one row both count toward the totals, but the cell keeps only the later
                        // one.
                        if (objectValue.getString("key").equals("Travel")) {
                            travelWholeVal = travelWholeVal.add(new BigDecimal("0")).add(new BigDecimal(objectValue.getString("amt")));
                            AppUtils.logDebug(" travel :" + AppUtils.formatAmount(objectValue.getString("amt"), false, false));
                            travelVal = AppUtils.formatAmount(objectValue.getString("amt"), false, false);
                        } else if (objectValue.getString("key").equals("DA")) {
                            daWholeVal = daWholeVal.add(new BigDecimal("0")).add(new BigDecimal(objectValue.getString("amt")));
                            AppUtils.logDebug(" DAl :" + AppUtils.formatAmount(objectValue.getString("amt"), false, false));
                            daVal = AppUtils.formatAmount(objectValue.getString("amt"), false, false);
                        } else if (objectValue.getString("key").equals("Others")) {
                            othersWholeVal = othersWholeVal.add(new BigDecimal("0")).add(new BigDecimal(objectValue.getString("amt")));
                            AppUtils.logDebug(" others :" + AppUtils.formatAmount(objectValue.getString("amt"), false, false));
                            othersVal = AppUtils.formatAmount(objectValue.getString("amt"), false, false);
                        }
                    }
                }
                String inputPattern = "dd MMM yyyy";
                String outputPattern = "yyyy-MM-dd";
                String getdateval = model.getNotes();
                // The arguments follow the same order as the title calls in onPostExecute, where
                // "yyyy-MM-dd" describes the value passed in.
                getdateval = AppUtils.reformatDateOrDash(inputPattern,outputPattern,getdateval);
                AppUtils.logDebug("get date is ::" + getdateval);
                 try {
                    if (reportType != null && reportType.equals("all")) {
                        // Row numbers start at 1. Each field goes through AppUtils.replaceCommas
                        // before the fields are joined with commas.
                        data.append("\n"+AppUtils.replaceCommas(String.valueOf(a + 1)) + "," + AppUtils.replaceCommas(model.getWebsite()) + "," + AppUtils.replaceCommas(model.getCountry()) + "," + AppUtils.replaceCommas(model.getMobile()) + "," + AppUtils.replaceCommas(model.getRemarks()) + ","+AppUtils.replaceCommas(model.getStartDate())+","+AppUtils.replaceCommas(model.getPin()) + "," + AppUtils.replaceCommas(getdateval) + "," + AppUtils.replaceCommas(travelVal)+ "," + AppUtils.replaceCommas(daVal) + "," + AppUtils.replaceCommas(othersVal) + "," + AppUtils.replaceCommas(model.getCity()));
                    } else {
                        if (reportType != null && reportType.equals("self")) {
                            data.append("\n"+AppUtils.replaceCommas(String.valueOf(a + 1)) + "," + AppUtils.replaceCommas(model.getCountry()) + "," + AppUtils.replaceCommas(model.getMobile()) + "," + AppUtils.replaceCommas(model.getRemarks()) + ","+AppUtils.replaceCommas(model.getStartDate())+","+AppUtils.replaceCommas(model.getPin()) + "," + AppUtils.replaceCommas(getdateval) + "," + AppUtils.replaceCommas(travelVal) + "," + AppUtils.replaceCommas(daVal) + "," + AppUtils.replaceCommas(othersVal) + "," + AppUtils.replaceCommas(model.getCity()));
                        }
                    }
                } catch(Exception e){
                    e.printStackTrace();

                     AppUtils.logDebug("print error is ::"+e.getMessage());
                }
            }
            // The totals row starts with seven empty cells for "all" (six for "self"), so "Total"
            // lands under Date and the four sums land under travel, Daily Allowance, Others and
            // Amount. A blank line separates it from the rows.
            if (reportType != null && reportType.equals("all")) {
                data.append("\n\n,,,,,,,Total,"+AppUtils.replaceCommas(String.valueOf(travelWholeVal))+","+AppUtils.replaceCommas(String.valueOf(daWholeVal))+","+AppUtils.replaceCommas(String.valueOf(othersWholeVal))+","+AppUtils.replaceCommas(String.valueOf(mTotalVal)));
            } else {
                if (reportType != null && reportType.equals("self")) {
                    data.append("\n\n,,,,,,Total,"+AppUtils.replaceCommas(String.valueOf(travelWholeVal))+","+AppUtils.replaceCommas(String.valueOf(daWholeVal))+","+AppUtils.replaceCommas(String.valueOf(othersWholeVal))+","+AppUtils.replaceCommas(String.valueOf(mTotalVal)));
                }
            }

            AppUtils.logDebug("type is ::"+reportType+" user name is ::"+userName);

            // The file name is the current title plus " Expense Report". For "self" reports of a
            // non-primary user, selfUserName is inserted before that suffix.
            try{
                String fun = null;
                if(reportType.equals("self") && selfUserName != null){
                    fun = titleView.getText().toString() +" "+selfUserName+ " Expense Report";
                }else{
                    fun = titleView.getText().toString() + " Expense Report";
                }

                AppUtils.logDebug("fun ::"+fun);

                Intent sendIntent = new Intent(Intent.ACTION_SEND);
                // MODE_PRIVATE replaces any earlier export with the same title. The file must stay
                // in getFilesDir(), because FileProvider only hands out URIs for paths configured
                // under the "com.valdelix.fileprovider" authority.
                FileOutputStream out = openFileOutput(fun+".csv", Context.MODE_PRIVATE);
                out.write((data.toString()).getBytes());
                out.close();

                File fileLocation = new File(getFilesDir(), fun+".csv");
                Uri path = FileProvider.getUriForFile(context, "com.valdelix.fileprovider", fileLocation);

                sendIntent.setType("text/csv");
                sendIntent.putExtra(Intent.EXTRA_SUBJECT, "Data");
                // Grants the app chosen in the chooser read access to the content URI, so it can
                // open the file.
                sendIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                sendIntent.putExtra(Intent.EXTRA_STREAM, path);
                startActivity(Intent.createChooser(sendIntent, "Share through"));
            } catch (Exception e){
                AppUtils.logDebug("shareAsCSV issue? "+e.getMessage());
            }
        }
    }
    /**
     * Every button first closes the share panel; the PDF and CSV buttons then start their export.
     */
    @Override
    public void onClick(View v) {
        if(v.equals(pdfFab)){
            sharePanelOpen = false;
            animateSharePanel(false);

            new SharePdfTask(false).execute();
        }else if(v.equals(excelFab)){
            sharePanelOpen = false;
            animateSharePanel(false);
            try {
                exportCsv();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }else if(v.equals(cancelFab)){
            sharePanelOpen = false;
            animateSharePanel(false);
        }
    }
    /**
     * Fades the panel's alpha over 250 ms and changes its visibility only when the fade ends. An
     * opening panel becomes VISIBLE at the end, and a closing one becomes GONE after it has faded
     * out. The status bar turns black at the start in both directions.
     */
    private void animateSharePanel(final boolean show) {
        ObjectAnimator anim = (show)
                ? ObjectAnimator.ofFloat(sharingContainer, "alpha", 0f, 1f)
                : ObjectAnimator.ofFloat(sharingContainer, "alpha", 1f, 0f);
        anim.setInterpolator(new LinearInterpolator());
        anim.setDuration(250);
        anim.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                ExpensesReports.this.getWindow().setStatusBarColor(ContextCompat.getColor(ExpensesReports.this.context, com.valdelix.R.color.black));
            }
            @Override
            public void onAnimationEnd(Animator animation) {
                sharingContainer.setVisibility((show) ? View.VISIBLE : View.GONE);
            }
            @Override
            public void onAnimationCancel(Animator animation) {
            }
            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        anim.start();
    }
    /**
     * Tracks whether the share panel is open, so the back key closes the panel before leaving the
     * screen.
     */
    boolean sharePanelOpen = false;
    @Override
    public void onBackPressed() {
        if (sharePanelOpen) {
            sharePanelOpen = false;
            animateSharePanel(false);
        } else {
            super.onBackPressed();
        }
    }
    /**
     * Created with the activity, registered in onCreate and unregistered in onDestroy. It reloads
     * using the stored startDate and endDate, not the text shown in the title.
     */
    BroadcastReceiver connectivityReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(final Context context, final Intent intent) {
            final String action = intent.getAction();
            if (action != null && action.equals("android.net.conn.CONNECTIVITY_CHANGE")) {
                // connectivity event: reload when online, otherwise show the no-internet view
                isOnline = AppUtils.isNetworkAvailable(ExpensesReports.this.context);
                if(isOnline){
                    loadReport(startDate + "/" + endDate);
                    noInternetLayout.setVisibility(View.GONE);
                }else{
                    noInternetLayout.setVisibility(View.VISIBLE);
                }
            }
        }
    };
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // If unregistering throws, onBackPressed is called instead of letting the exception
        // escape.
        try
        {
            if(connectivityReceiver != null){
                unregisterReceiver(connectivityReceiver);
            }
        }catch(Exception e){
            onBackPressed();
        }
    }
    /**
     * Filled in by initViews only for non-primary users; otherwise it stays null.
     */
    String selfUserName = null;

    /**
     * Loads one report for a "yyyy-MM-dd/yyyy-MM-dd" argument. onPreExecute resets the totals and
     * clears the shown list on the main thread. doInBackground stores the bounds, posts
     * buildRequest's payload and maps the data array. onPostExecute rewrites the title and either
     * attaches the adapter or shows the no-data view.
     */
    private class FetchReportTask extends AsyncTask<String, Void, ExpenseReportAdapter> {
        JSONObject returnJSON = new JSONObject();
        /**
         * Maps each reply entry to a RecordItem according to reportType. "usr" keeps the user's
         * name, email and id. "all" and "self" keep the full expense fields and add total_amount
         * ("0" when absent) to totalAmount; for example 150.50 then 49.50 gives 200.00. Other
         * types add nothing. The first missing field or non-numeric amount ends the loop, and
         * whatever was added so far is returned.
         */
        private ArrayList<RecordItem> setUpDataToArraylist(final JSONArray payload) {
            ArrayList<RecordItem> mapItems = new ArrayList<>();
            try {
                if (payload != null && payload.length() > 0) {
                    for (int i = 0; i < payload.length(); i++) {
                        JSONObject getvalue = payload.getJSONObject(i);
                        if (!reportType.equals("all") && !reportType.equals("self")) {
                            if (reportType.equals("usr")) {
                                mapItems.add(new RecordItem(getvalue.toString(), reportType, getvalue.getString("user_name"), getvalue.getString("user_email"), getvalue.getString("user_id"), "users"));
                            }
                        } else {
                            String amtValue = AppUtils.getJsonStringOrNull(getvalue,"total_amount");
                            if(amtValue == null){
                                amtValue = "0";
                            }

                            mapItems.add(new RecordItem(getvalue.toString(), reportType, getvalue.getString("latitude"), amtValue, getvalue.getString("longitude"), "report", getvalue.getString("start_location"), getvalue.getString("end_location"), getvalue.getString("user_name"), getvalue.getString("created_date"), getvalue.getString("worked_for"), getvalue.getString("ledger_id"), getvalue.getString("s_person"), getvalue.getString("dealer_name"), getvalue.getString("route_name"), getvalue.getString("expenses")));

                            totalAmount = zeroAmount.add(totalAmount);

                            totalAmount = totalAmount.add(new BigDecimal(amtValue));
                            totalAmount = totalAmount;
                        }
                    }
                }
            } catch (Exception e) {
                AppUtils.logDebug("setUpDataToArraylist error? " + e.getMessage());
            }
            return mapItems;
        }
        @Override
        protected ExpenseReportAdapter doInBackground(final String... params) {
            // params[0] must contain "/". startDate and endDate are set before buildRequest, which
            // reads them for "from" and "to".
            final String[] range = params[0].split("/");
            startDate = range[0];
            endDate = range[1];
            try {
                returnJSON = buildRequest(apiConfig.expenseReportUrl);
                // Only status "1" with a data array replaces reportItems and reportAdapter.
                // Otherwise both keep their earlier values, and that earlier adapter is returned.
                if (returnJSON.getString("status").equals("1") && returnJSON.has("data")) {
                    reportItems = setUpDataToArraylist(returnJSON.getJSONArray("data"));
                    reportAdapter = new ExpenseReportAdapter(reportItems, context);
                }
            } catch (final JSONException e) {
                AppUtils.logDebug("OnlineEntriesReports error ? " + e.getMessage());
            }
            return reportAdapter;
        }

        /**
         * Posts the request JSON to uri and returns ApiClient's reply, with a fresh token from
         * generateToken on every call. For user filtering, selectedUserId comes first. Without it,
         * a user with rights sends the allocated users array when it is non-empty. Otherwise
         * neither key is sent.
         */
        private JSONObject buildRequest(final String uri) {
            ApiClient client = new ApiClient();
            JSONObject payload = new JSONObject();
            try {
                payload.put("token", client.generateToken());
                payload.put("api_key", apiConfig.apiKey);
                payload.put("access_token", accessToken);
                payload.put("guid", guid);
                payload.put("master_id", masterId);
                payload.put("from", startDate);
                payload.put("to", endDate);
                payload.put("type", reportType);

                if(selectedUserId != null){
                    payload.put("user_id", selectedUserId);
                }else if(hasUserRights){
                    JSONArray users = new JSONArray();
                    users = companyHelper.getAllocatedUsers(database);
                    if (users != null && users.length() > 0) {
                        payload.put("users", users);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return client.post(payload.toString(), uri);
        }
        /**
         * Runs on the main thread before the request. The totals go back to zero so
         * setUpDataToArraylist starts from 0, and the title shows "Checking ..." until
         * onPostExecute replaces it. The old list is cleared only when both reportItems and the
         * adapter hold items.
         */
        @Override
        protected void onPreExecute() {
            progressBar.setVisibility(View.VISIBLE);
            noDataLayout.setVisibility(View.GONE);
            totalAmount = new BigDecimal("0");
            titleView.setText("Checking ...");
            amountSum = new BigDecimal("0");
            zeroAmount = new BigDecimal("0");
            if (reportItems != null && reportItems.size() > 0 && reportAdapter != null && reportAdapter.getItemCount() > 0) {
                reportItems.clear();
                reportAdapter.clearItems();
            }
        }
        /**
         * The title is rebuilt from startDate and endDate rather than from the chosen range text,
         * with " | userName" added when a user is set. The item count is checked on the returned
         * adapter. The field attached below is the same object, since doInBackground returns that
         * field.
         */
        @Override
        protected void onPostExecute(final ExpenseReportAdapter reportAdapter) {
            titleView.setText(AppUtils.reformatDateOrDash("dd MMM yy", "yyyy-MM-dd", startDate) + " - " + AppUtils.reformatDateOrDash("dd MMM yy", "yyyy-MM-dd", endDate) + "" + (userName != null ? " | " + userName : ""));
            titleView.setSelected(true);
            progressBar.setVisibility(View.GONE);
            if (reportAdapter != null && reportAdapter.getItemCount() > 0) {
                noDataLayout.setVisibility(View.GONE);
                recyclerView.setAdapter(ExpensesReports.this.reportAdapter);
            } else {
                noDataLayout.setVisibility(View.VISIBLE);
            }
        }
    }
    /**
     * Writes the current reportItems to a PDF on a background thread, then either prints it
     * (printMode) or opens it in PdfViewer. If createPdf returns null, doInBackground returns
     * null, and onPostExecute reports it with a toast.
     */
    private class SharePdfTask extends AsyncTask<ArrayList<RecordItem>, Void, Intent> {
        String filePath = null;
        String reportTitle = null;

        /**
         * Adds a left-aligned, vertically centred cell with 5 pt left padding; addRightCell does
         * the same for right-aligned amounts.
         */
        private void addLeftCell(PdfPTable table, String text) {
            PdfPCell cell = new PdfPCell(new Phrase(text));
            cell.setHorizontalAlignment(Element.ALIGN_LEFT);
            cell.setVerticalAlignment(Element.ALIGN_MIDDLE);
            cell.setPaddingLeft(5);
            table.addCell(cell);
        }
        private void addRightCell(PdfPTable table, String text) {
            PdfPCell cell = new PdfPCell(new Phrase(text));
            cell.setHorizontalAlignment(Element.ALIGN_RIGHT);
            cell.setVerticalAlignment(Element.ALIGN_MIDDLE);
            cell.setPaddingRight(5);
            table.addCell(cell);
        }
        /**
         * Returns the path of the PDF. Any failure is logged, and the result is then null.
         */
        private String createPdf(ArrayList<RecordItem> items) {

            File file = null;
            FileOutputStream output = null;
            try {
                // PDFs go into a "tishare" folder at the root of external storage, created on
                // first use. doInBackground rebuilds the same path for FileProvider.
                File pdfFolder = new File(Environment.getExternalStorageDirectory(), "tishare");
                if (!pdfFolder.exists()) {
                    pdfFolder.mkdir();
                    AppUtils.logDebug("Pdf Directory created");
                }
                String finalFrom = null, finalTo = null;
                // A single-day report gets an "On" title and a longer one gets "From ... To ...".
                // " For userName" is added when a user is selected.
                if (startDate.equals(endDate)) {
                    finalFrom = AppUtils.reformatDateOrDash("dd MMM yy", "yyyy-MM-dd", startDate);
                    reportTitle = "Expense Report On " + finalFrom + (userName != null ? " For " + userName : "");

                } else {
                    finalFrom = "From " + AppUtils.reformatDateOrDash("dd MMM yy", "yyyy-MM-dd", startDate);
                    finalTo = "To " + AppUtils.reformatDateOrDash("dd MMM yy", "yyyy-MM-dd", endDate);
                    reportTitle = "Expense Report " + finalFrom + " " + finalTo + (userName != null ? " For " + userName : "");
                }
                // the file name must not contain path separators or extra dots
                String pdfName = reportTitle;
                if (pdfName.contains("/")) {
                    pdfName = pdfName.replace("/", "-");
                }
                if (pdfName.contains(".")) {
                    pdfName = pdfName.replace(".", "-");
                }
                file = new File(pdfFolder, pdfName + ".pdf");

                output = new FileOutputStream(file);

                Document document = new Document(PageSize.A4);
                // The writer is attached before document.open so that the content goes to output.
                PdfWriter writer = PdfWriter.getInstance(document, output);
                document.open();
                final Date now = new Date();
                final SimpleDateFormat dateFormat = new SimpleDateFormat("dd MMM yyyy", Locale.getDefault());
                final SimpleDateFormat timeFormat = new SimpleDateFormat("hh:mm aa", Locale.getDefault());

                // Header: the report name, then the report title, both centred at 10 pt.
                Paragraph messageParagraph = new Paragraph(reportName + "\n");
                messageParagraph.setAlignment(Element.ALIGN_CENTER);
                Font mFont = new Font();
                mFont.setSize(10);
                messageParagraph.setFont(mFont);
                document.add(messageParagraph);

                messageParagraph = new Paragraph(reportTitle + "\n");
                messageParagraph.setAlignment(Element.ALIGN_CENTER);
                mFont = new Font();
                mFont.setSize(10);
                messageParagraph.setFont(mFont);
                document.add(messageParagraph);

                PdfContentByte cb = writer.getDirectContent();
                // Draws a black border 36 pt inside the A4 page (595 × 842 pt): x runs from 36 to
                // 559 (595 − 36) and y from 36 to 806 (842 − 36).
                cb.setColorStroke(new CMYKColor(0.f, 0.f, 0.f, 1.f));
                cb.moveTo(36, 806);
                cb.lineTo(36, 36);
                cb.lineTo(559, 36);
                cb.lineTo(559, 806);
                cb.closePathStroke();

                PdfPTable table1 = null;

                // Expense reports get 6 columns when a user is selected (no Name column) and 7
                // otherwise; the "Amount" header is added after either branch. In the 6-column
                // case the relative widths work out to 60, 190, 150, 130, 120 and 150 (sum 800).
                if (reportType.equals("all") || reportType.equals("self")) {
                    if (userName != null) {
                        table1 = new PdfPTable(6);
                        table1.setWidthPercentage(100);
                        table1.getDefaultCell().setHorizontalAlignment(Element.ALIGN_CENTER);
                        table1.getDefaultCell().setVerticalAlignment(Element.ALIGN_MIDDLE);

                        table1.setWidths(new int[]{100 - 40, 400 - 210, 300 - 150, 220 - 90, 190 - 70, 500 - 350});
                        table1.setPaddingTop(10);
                        table1.addCell("S.No");
                        table1.addCell("Date");

                        table1.addCell("Travel expenses");
                        table1.addCell("DA");
                        table1.addCell("Others");
                    } else {
                        table1 = new PdfPTable(7);
                        table1.setWidthPercentage(100);
                        table1.getDefaultCell().setHorizontalAlignment(Element.ALIGN_CENTER);
                        table1.getDefaultCell().setVerticalAlignment(Element.ALIGN_MIDDLE);

                        // The seven widths work out to 65, 205, 150, 160, 140, 150 and 150,
                        // summing to 1020.
                        table1.setWidths(new int[]{110 - 45, 410 - 205, 300 - 150, 220 - 60, 190 - 50, 500 - 350,500 - 350});
                        table1.setPaddingTop(10);
                        table1.addCell("S.No");
                        table1.addCell("Name");
                        table1.addCell("Date");

                        table1.addCell("Travel expenses");
                        table1.addCell("DA");
                        table1.addCell("Others");
                    }
                    table1.addCell("Amount");
                } else {
                    if (reportType.equals("usr")) {
                        // User lists get 3 columns with widths 80, 395 and 325 (sum 800).
                        table1 = new PdfPTable(3);
                        table1.setWidthPercentage(100);
                        table1.getDefaultCell().setHorizontalAlignment(Element.ALIGN_CENTER);
                        table1.getDefaultCell().setVerticalAlignment(Element.ALIGN_MIDDLE);

                        table1.setWidths(new int[]{100 - 20, 495 - 100, 425 - 100});
                        table1.setPaddingTop(10);
                        table1.addCell("Sno");
                        table1.addCell("Name");
                        table1.addCell("Email");
                    }
                }


                BigDecimal mTotalVal = new BigDecimal("0");
                BigDecimal travelWholeVal = new BigDecimal("0");
                BigDecimal daWholeVal = new BigDecimal("0");
                BigDecimal othersWholeVal = new BigDecimal("0");

                for (int a = 0; a < items.size(); a++) {
                    RecordItem model = items.get(a);
                    AppUtils.logDebug("ccheck data model is ::" + items.size());
                    if (reportType.equals("all") || reportType.equals("self")) {
                        // The Amount column and its total come from each row's getCity value,
                        // added up in amountTotal. mTotalVal, which sums the expense entries, is
                        // not printed.
                        amountTotal = amountTotal.add(new BigDecimal("0")).add(new BigDecimal(model.getCity()));
                        table1.addCell(String.valueOf(a + 1));

                        JSONObject jObjData = new JSONObject(model.getTitle());
                        String mUserName = AppUtils.getJsonStringOrNull(jObjData,"user_name");
                        String mDate = AppUtils.getJsonStringOrNull(jObjData,"created_date");
                        String address = model.getAddress();
                        JSONArray jsonArray = new JSONArray();
                        jsonArray = jObjData.getJSONArray("expenses");
                        AppUtils.logDebug("jsonArray size is ::" + jsonArray);
                        String travelVal = null, daVal = null, othersVal = null;

                        AppUtils.logDebug("ssp::" + mUserName + " mdateval:;" + mDate);

                        // Empty, "0" or missing values print blank, and a missing date prints "
                        // --- ".
                        if (mUserName == null || mUserName.equals("") || mUserName.equals("0")) {
                            mUserName = "";
                        }
                        if (address == null || address.equals("") || address.equals("0")) {
                            address = "";
                        }
                        if (mDate == null || mDate.equals("") || mDate.equals("0")) {
                            mDate = " --- ";
                        }else{
                            mDate = AppUtils.reformatDateOrDash("dd MMM yyyy", "yyyy-MM-dd", mDate);
                        }
                        // The Name cell reads user_name directly from the row JSON, so a row
                        // without it throws and createPdf returns null.
                        if (userName == null) {
                            addLeftCell(table1, jObjData.getString("user_name"));
                        }
                        addLeftCell(table1, mDate);

                        // Sums per key the same way as exportCsv, but formats with
                        // formatAmountOrEmpty; the last entry of each key fills the row's cell.
                        if (jsonArray != null && jsonArray.length() > 0) {
                            AppUtils.logDebug("array fun inside");
                            for (int b = 0; b < jsonArray.length(); b++) {
                                final JSONObject objectValue = jsonArray.getJSONObject(b);
                                mTotalVal = mTotalVal.add(new BigDecimal("0")).add(new BigDecimal(objectValue.getString("amt")));
                                AppUtils.logDebug("mTotalVal value i::" + mTotalVal);
                                if (objectValue.getString("key").equals("Travel")) {
                                    travelWholeVal = travelWholeVal.add(new BigDecimal("0")).add(new BigDecimal(objectValue.getString("amt")));
                                    AppUtils.logDebug(" travel :" + AppUtils.formatAmountOrEmpty(objectValue.getString("amt"), false, false));
                                    travelVal = AppUtils.formatAmountOrEmpty(objectValue.getString("amt"), false, false);
                                } else if (objectValue.getString("key").equals("DA")) {
                                    daWholeVal = daWholeVal.add(new BigDecimal("0")).add(new BigDecimal(objectValue.getString("amt")));
                                    AppUtils.logDebug(" DAl :" + AppUtils.formatAmountOrEmpty(objectValue.getString("amt"), false, false));
                                    daVal = AppUtils.formatAmountOrEmpty(objectValue.getString("amt"), false, false);
                                } else if (objectValue.getString("key").equals("Others")) {
                                    othersWholeVal = othersWholeVal.add(new BigDecimal("0")).add(new BigDecimal(objectValue.getString("amt")));
                                    AppUtils.logDebug(" others :" + AppUtils.formatAmountOrEmpty(objectValue.getString("amt"), false, false));
                                    othersVal = AppUtils.formatAmountOrEmpty(objectValue.getString("amt"), false, false);
                                }
                            }
                        }

                        AppUtils.logDebug("travel amt :" + travelVal + " da ammt is :: " + daVal + " others amt is ::" + othersVal);
                        AppUtils.logDebug("travel amt :" + travelWholeVal + " da ammt is :: " + daWholeVal + " others amt is ::" + othersWholeVal);

                        // Zero or empty amounts leave the cell blank.
                        if(travelVal == null || travelVal.equals("") || travelVal.equals("0")) {
                            addRightCell(table1, "");
                        } else{
                            addRightCell(table1, travelVal);
                        }
                        if(daVal == null || daVal.equals("") || daVal.equals("0")){
                            addRightCell(table1, "");
                        } else{
                            addRightCell(table1, daVal);
                        }
                        if(othersVal == null || othersVal.equals("") || othersVal.equals("0")){
                            addRightCell(table1, "");
                        } else{
                            addRightCell(table1, othersVal);
                        }

                        addRightCell(table1, AppUtils.formatAmountOrEmpty(model.getCity(), false, false));
                    }
                    else{
                        // User rows fill Sno, then Name from the item's getAddress and Email from
                        // its getCity.
                        if (reportType.equals("usr")) {
                            table1.addCell(String.valueOf(a + 1));
                            addLeftCell(table1, model.getAddress());
                            addLeftCell(table1, model.getCity());
                        }
                    }
                }
                // The five totals columns line up with the main table. With a user selected, 250
                // equals S.No + Date (60 + 190), and the rest match 150, 130, 120 and 150. Without
                // one, 420 equals S.No + Name + Date (65 + 205 + 150), followed by 160, 140, 150
                // and 150.
                PdfPTable totalsTable = new PdfPTable(5);
                totalsTable.setWidthPercentage(100);
                totalsTable.getDefaultCell().setHorizontalAlignment(Element.ALIGN_CENTER);
                totalsTable.getDefaultCell().setVerticalAlignment(Element.ALIGN_MIDDLE);
                if (userName != null) {
                    totalsTable.setWidths(new int[]{250, 150, 130, 120, 150});
                } else {
                    totalsTable.setWidths(new int[]{420, 160, 140, 150, 150});
                }
                addRightCell(totalsTable, "Total ");
                addRightCell(totalsTable, AppUtils.formatAmountOrEmpty(travelWholeVal.toString(), false, false));
                addRightCell(totalsTable, AppUtils.formatAmountOrEmpty(daWholeVal.toString(), false, false));
                addRightCell(totalsTable, AppUtils.formatAmountOrEmpty(othersWholeVal.toString(), false, false));
                addRightCell(totalsTable, AppUtils.formatAmountOrEmpty(amountTotal.toString(), false, false));
                messageParagraph = new Paragraph("\n");
                messageParagraph.setAlignment(Element.ALIGN_LEFT);
                document.add(messageParagraph);
                document.add(table1);
                // User lists have no amounts, so the totals table is left out for "usr".
                if (!reportType.equals("usr"))
                    document.add(totalsTable);
                //Add a line break
                document.add(messageParagraph);
                document.add(messageParagraph);

                if (reportType.equals("all") || reportType.equals("self")) {
                    messageParagraph = new Paragraph("Total Amount: Rs " + AppUtils.formatAmountOrEmpty(amountTotal.toString(), false, false));
                    messageParagraph.setAlignment(Element.ALIGN_LEFT);
                    Font messageFont = new Font();
                    messageFont.setSize(10);
                    messageParagraph.setFont(messageFont);
                    document.add(messageParagraph);
                }
                // The footer shows when the PDF was generated, formatted as "dd MMM yyyy - hh:mm
                // aa".
                messageParagraph = new Paragraph("Date: " + dateFormat.format(now) + " - " + timeFormat.format(now) + "\n\n");
                messageParagraph.setAlignment(Element.ALIGN_LEFT);

                document.add(messageParagraph);
                document.close();

                AppUtils.logDebug("file created");
            } catch (Exception e) {
                AppUtils.logDebug("WHY CAN'T CREATE PDF? BCZ: " + e.getMessage());
                // On failure the stream is closed here and null is returned instead of a path.
                try {
                    if (output != null) output.close();
                } catch (Exception ignored) {
                }
                return null;
            }
            return file.getPath();
        }
        /**
         * Reset to zero in onPreExecute before createPdf adds into it.
         */
        BigDecimal amountTotal;

        /**
         * true prints the file through PrintManager; false opens it in PdfViewer.
         */
        boolean printMode = false;
        public SharePdfTask(boolean printMode){
            this.printMode = printMode;
        }
        @Override
        protected void onPreExecute() {
            amountTotal = (new BigDecimal("0"));
            AppUtils.showProgressDialog(context, "Generating ...");
        }
        @Override
        protected Intent doInBackground(ArrayList<RecordItem>... voids) {
            // Reads the reportItems field, not the task arguments.
            filePath = createPdf(reportItems);
            if (filePath == null) return null;
            final Intent sendIntent = new Intent(Intent.ACTION_SEND);

            // From Android N on, the file is shared as a FileProvider content URI with read and
            // write grants; earlier versions use a file URI. With no items, the intent carries no
            // file.
            if (reportItems != null && reportItems.size() > 0) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    // convert real file path to uri
                    sendIntent.setType("application/pdf");
                    File shareDir = new File(Environment.getExternalStorageDirectory(), "tishare");
                    File fileLocation = new File(shareDir, new File(filePath).getName());

                    Uri path = FileProvider.getUriForFile(context, "com.valdelix.fileprovider", fileLocation);
                    sendIntent.putExtra(android.content.Intent.EXTRA_STREAM, path);
                    sendIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                } else {
                    // pass uri but it will not work in case your app is sharing file to another app
                    if (filePath != null) {
                        File fileLocation = new File(filePath);
                        sendIntent.setType("application/pdf");
                        sendIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(fileLocation));
                    }
                }
            }
            return sendIntent;
        }
        @Override
        protected void onPostExecute(Intent intent) {
            AppUtils.dismissProgressDialog();
            // The send intent is never started; resolving it only checks that some app could
            // handle it before printing or opening the viewer. PdfViewer receives the path as
            // my_path and the title without dots as vch_no.
            if (intent != null && intent.resolveActivity(getPackageManager()) != null) {
                if(printMode){
                    PrintManager printManager = (PrintManager) ExpensesReports.this.getSystemService(Context.PRINT_SERVICE);
                    try{
                        printAdapter = new FilePrintAdapter(context,filePath);
                        printManager.print("Document", printAdapter, new PrintAttributes.Builder().build());
                    } catch(Exception e){
                        AppUtils.logDebug("why error?? "+e.getMessage());
                    }
                }else{
                    ExpensesReports.this.startActivity(new Intent(context, PdfViewer.class).putExtra("my_path",filePath).putExtra("vch_no",reportTitle.contains(".")?reportTitle.replace(".",""):reportTitle));
                }
            } else {
                AppUtils.showToast(context, "You may not have proper data to share !!!");
            }
        }
        /**
         * Holds the adapter passed to PrintManager.
         */
        FilePrintAdapter printAdapter;
    }
}
