/*
 * Shows a closing-stock report for one party over a chosen period and exports it as a PDF.
 * setPeriod turns the period into a "yyyy-MM-dd/yyyy-MM-dd" range, and startLoad passes it to
 * ReportLoadTask or StockLoadTask, picked by the manufacture_module menu right. Each task posts
 * the range to the report URL, enriches every returned row from the local item tables and fills
 * the shared items list before attaching an adapter. ReportLoadTask also leaves masterIds,
 * serverCategories and categoryTotals behind for GroupedPdfTask, so a grouped export reflects the
 * last completed load. The custom-range dialog classes write their picks back here and restart
 * loading.
 */
package valdelix.ManufactureModule;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.DatabaseUtils;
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
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.itextpdf.text.BaseColor;
import com.itextpdf.text.Document;
import com.itextpdf.text.DocumentException;
import com.itextpdf.text.Element;
import com.itextpdf.text.Font;
import com.itextpdf.text.FontFactory;
import com.itextpdf.text.PageSize;
import com.itextpdf.text.Paragraph;
import com.itextpdf.text.Phrase;
import com.itextpdf.text.pdf.BaseFont;
import com.itextpdf.text.pdf.CMYKColor;
import com.itextpdf.text.pdf.PdfContentByte;
import com.itextpdf.text.pdf.PdfPCell;
import com.itextpdf.text.pdf.PdfPTable;
import com.itextpdf.text.pdf.PdfWriter;
import com.valdelix.PdfViewer;
import com.valdelix.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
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
import valdelix.adapters.CsrReportAdapter;
import valdelix.adapters.ReportItemsAdapter;
import valdelix.config.ApiConfig;
import valdelix.data.CompanyDatabaseHelper;
import valdelix.data.DbHelper;
import valdelix.model.RecordItem;
import valdelix.print.FilePrintAdapter;

public class CSReportItemView extends AppCompatActivity {

    Context context;
    RecyclerView itemsView;
    TextView periodText;
    TextView headerText;
    /**
     * Selects how parseCategories shapes rows: "0" builds category rows plus the grouping lists,
     * "2" appends one flat row per item, and "1" appends nothing.
     */
    public String reportType = "0";
    /**
     * Rows shown in the list and read by both PDF tasks. Each load task swaps in a fresh list in
     * onPreExecute and fills it in doInBackground. After a type "0" ReportLoadTask it holds
     * category rows; after StockLoadTask it holds item rows.
     */
    ArrayList<RecordItem> items;
    String reportName = null;
    /**
     * ISO bounds of the range being loaded. The load tasks set them by splitting the "from/to"
     * string, then send them as "from" and "to" in the request and pass them to getFinalQty.
     */
    public String fromDate;
    public String toDate;
    /**
     * Used by parseDateRange to turn "dd MMM yyyy" display text into "yyyy-MM-dd".
     */
    public SimpleDateFormat isoParser;
    public SimpleDateFormat displayParser;
    /**
     * ISO bounds produced by the most recent parseDateRange call.
     */
    public String formattedFrom;
    public String formattedTo;


    /**
     * Party id taken from the "master_id" extra. It is sent as "party_id" and passed to
     * getFinalQty, while the request's own "master_id" field carries the active company id
     * instead.
     */
    String partyId = null;
    CsrReportAdapter reportAdapter;
    ProgressBar progressBar;LinearLayout emptyView;
    ApiConfig apiConfig;
    ValdeLixDatabaseHelper dbHelper;
    DbHelper dbManager;
    /**
     * App-wide database, used only to look up the active company, its credentials and its menu
     * rights.
     */
    SQLiteDatabase readableDb;
    /**
     * Database of the active company; every local item, category and quantity query in this class
     * runs against it.
     */
    SQLiteDatabase reportDb;
    CompanyDatabaseHelper stockQueries;
    /**
     * Credentials read once in initViews and copied into every report request.
     */
    String accessToken=null;
    String masterId=null;
    String guid=null;
    /**
     * Key of the period currently shown: parseDateRange branches on it and showSortSheet
     * highlights it. onCreate switches it to "month" before the first load.
     */
    String periodType = "date";
    /**
     * Formats used by formatCustomRange to turn ISO dates into display dates.
     */
    SimpleDateFormat isoFormat;
    SimpleDateFormat displayFormat;
    /**
     * Kept current by connectivityReceiver.
     */
    boolean isConnected = false;
    int primaryColor;ReportItemsAdapter groupAdapter;
    /**
     * Item ids from the last type "0" response, in response order. They restrict queryMasterScIds,
     * queryGroups and queryItemsByGroup to items the server returned.
     */
    ArrayList<String> masterIds;
    /**
     * One record for each returned item whose local item_group is non-empty, carrying the server
     * quantities, amount and unit. buildCategoryRows matches these by group name and
     * createGroupedPdf by item id.
     */
    ArrayList<RecordItem> serverCategories;
    /**
     * Pairs of master_sc and closing_qty, one per grouped item; loadCategoryName and
     * createGroupedPdf sum them per category id.
     */
    ArrayList<RecordItem> categoryTotals;
    /**
     * Chooses the grouped load and export pair over the flat pair, both in startLoad and in the
     * share menu.
     */
    boolean isManufactureModule = false;


    IntentFilter connectivityFilter;
    /**
     * Recomputes isConnected on each CONNECTIVITY_ACTION broadcast. It is registered in onCreate
     * with connectivityFilter and unregistered in onDestroy.
     */
    BroadcastReceiver connectivityReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action != null && action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                isConnected = AppUtils.isNetworkAvailable(context);
            }
        }
    };

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_c_s_report_item_view);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The starting intent must carry the "master_id" and "name" extras; getExtras() returns
        // null for an intent without extras, and this line would then throw.
        partyId=getIntent().getExtras().getString("master_id");
        reportName = getIntent().getExtras().getString("name");
        // initViews must run before the next two lines, because it binds headerText and builds
        // connectivityFilter, which registerReceiver needs.
        initViews();
        headerText.setText(reportName);
        registerReceiver(connectivityReceiver, connectivityFilter);
        // Sets the default period and starts the first load, so the screen opens on the range from
        // AppUtils.getMonthToDateRange.
        setPeriod("month");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered, so the call is guarded and the error is only logged.
        try {
            if (connectivityReceiver != null) unregisterReceiver(connectivityReceiver);
        } catch (Exception e) {
            AppUtils.logDebug("unregisterReceiver error: " + e.getMessage());
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Both menu files are inflated into one menu, which supplies the menu_sort and menu_share
        // items handled in onOptionsItemSelected.
        getMenuInflater().inflate(R.menu.filter, menu);
        getMenuInflater().inflate(R.menu.share_details, menu);
        return true;
    }

    private void initViews(){
        context = this;
        // The helper's database is opened first because the active company's database name is read
        // from it before reportDb can be opened.
        dbHelper = ValdeLixDatabaseHelper.getInstance(this);
        readableDb = dbHelper.getReadableDatabase();
        stockQueries = new CompanyDatabaseHelper(context);
        dbManager = DbHelper.create(context, stockQueries.getActiveCompanyDb(readableDb));
        reportDb = dbManager.getReadableDatabase();
        // The progress bar and empty view start hidden. Each load task shows the bar in
        // onPreExecute and decides on the empty view in onPostExecute.
        progressBar = findViewById(R.id.con_progress);
        emptyView = findViewById(R.id.llo_common_no_data);
        progressBar.setVisibility(View.GONE);
        emptyView.setVisibility(View.GONE);
        connectivityFilter = new IntentFilter();
        connectivityFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        apiConfig = new ApiConfig(context);
        items = new ArrayList<>();
        // Colour used to mark the selected period in the sort sheet.
        primaryColor = ContextCompat.getColor(context, R.color.colorPrimary);
        itemsView = findViewById(R.id.rcv_csr_item_values);
        periodText = findViewById(R.id.txt_csri_period);
        headerText = findViewById(R.id.txt_csr_header_name);
        AppUtils.setupRecyclerView(context, itemsView);
        // The GUID, company id and token are read once here and reused by every request this
        // screen sends.
        guid=stockQueries.getGuidValue(readableDb);
        masterId=stockQueries.getActiveCid(readableDb);
        accessToken=stockQueries.getAccessToken(readableDb);
        isoFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        displayFormat = new SimpleDateFormat("dd MMM yyyy", Locale.getDefault());
        displayParser = new SimpleDateFormat("dd MMM yyyy", Locale.getDefault());
        isoParser = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        // Decides which load task and which PDF task the screen uses.
        isManufactureModule=stockQueries.isMenuRightAllowed(readableDb,"manufacture_module");

    }
    /**
     * Used by ConfirmRangeClickListener to convert the picked "dd MMM yyyy" dates into the
     * "yyyy-MM-dd" halves of apiRange.
     */
    SimpleDateFormat apiFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
    SimpleDateFormat displayFormatFc=new SimpleDateFormat("dd MMM yyyy", Locale.getDefault());
    /**
     * Results of the custom-range dialog: the accepted display dates, the "from/to" API string and
     * the "from - to" display string. formatCustomRange reads rangeText.
     */
    public String fromDateValue=null,toDateValue=null,apiRange=null,displayRange=null,rangeText=null;
    /**
     * Set by ConfirmRangeClickListener; the dialog closes and the list reloads only while it is
     * true.
     */
    boolean dateValid=false;
    /**
     * Expects rangeText as "yyyy-MM-dd/yyyy-MM-dd" and returns "dd MMM yyyy - dd MMM yyyy", the
     * display form parseDateRange reads back. If either half fails to parse, the error is logged
     * and null is returned. A rangeText without "/" throws ArrayIndexOutOfBoundsException to the
     * caller.
     */
    private String formatCustomRange() {
        String[] series = rangeText.split("/");
        String fromVal = null;
        String toVal = null;
        fromVal = series[0];
        toVal = series[1];
        String dates = null;
        try {
            dates = displayFormat.format(isoFormat.parse(fromVal)) + " - " + displayFormat.format(isoFormat.parse(toVal));
        } catch (Exception e) {
            AppUtils.logDebug("setCustomDate error?? " + e.getMessage());
        }
        AppUtils.logDebug("setCustomDate:: " + dates);
        return dates;
    }
    /**
     * Converts the display text "dd MMM yyyy - dd MMM yyyy" into the "yyyy-MM-dd/yyyy-MM-dd"
     * string the load tasks split on "/", and keeps both ISO bounds in formattedFrom and
     * formattedTo. Text without " - " throws ArrayIndexOutOfBoundsException, and an unparseable
     * date throws ParseException. setPeriod catches both; ConfirmRangeClickListener catches only
     * ParseException.
     */
    final String parseDateRange(String result) throws ParseException {
        AppUtils.logDebug("whats range ::"+result);

        // Both branches convert the same way; only the non-"date" branch also writes the text back
        // into periodText.
        if (!periodType.equals("date")) {
            String range[] = result.split(" - ");
            periodText.setText(result);
            formattedFrom = isoParser.format(displayParser.parse(range[0]));
            formattedTo = isoParser.format(displayParser.parse(range[1]));
            AppUtils.logDebug("chk format is 1::" + formattedFrom + " and :" + formattedTo);

        } else {
            String single[] = result.split(" - ");
            formattedFrom = isoParser.format(displayParser.parse(single[0]));
            formattedTo = isoParser.format(displayParser.parse(single[1]));
            AppUtils.logDebug("chk format is 2::" + formattedFrom + " and :" + formattedTo);

        }

        return formattedFrom + "/" + formattedTo;
    }
    /**
     * periodType is stored first because parseDateRange branches on it. Each case writes that
     * period's display range into periodText, and an unknown key leaves the text unchanged. The
     * label is then parsed and loaded, so the label and the loaded range come from the same
     * string.
     */
    private void setPeriod(String period) {
        periodType = period;
        // Each key maps to one AppUtils range producer. Its text has to be in the "dd MMM yyyy -
        // dd MMM yyyy" form that parseDateRange splits, or the load below is skipped.
        switch (period) {
            case "date":
                periodText.setText(AppUtils.getTodayFormatted());
                break;
            case "week":
                periodText.setText(AppUtils.getWeekRange());
                break;
            case "month":
                periodText.setText(AppUtils.getMonthToDateRange());
                break;
            case "quarter":
                periodText.setText(AppUtils.getQuarterRange());
                break;
            case "half":
                periodText.setText(AppUtils.getOprPeriod());
                break;
            case "year":
                periodText.setText(AppUtils.getHalfYearRange());
                break;
            case "Lyear":
                periodText.setText(AppUtils.getFinancialYearRange());
                break;
            case "custom":
                periodText.setText(formatCustomRange());
                break;

        }
        // Any failure in parsing or starting the load is only logged, and the list keeps its
        // current rows.
        try {
            startLoad(parseDateRange(periodText.getText().toString()));
        } catch (Exception e) {
            e.printStackTrace();
            AppUtils.logDebug("could not continue the task cause " + e.getMessage());
        }
    }
    /**
     * Display-format dates chosen in the custom-range dialog. They are reset to empty each time it
     * opens, and an empty value means that end has not been picked yet.
     */
    public String pickedFrom;
    public String pickedTo;
    public void showDatePicker() {
        pickedFrom = "";
        pickedTo = "";
        // The dialog opens on the From pane with the To pane hidden. Its listeners are attached in
        // DatePickerDialogListener.onShow, which receives every view they need.
        final View dialogView = getLayoutInflater().inflate(R.layout.m_parent_datepicker, null);
        final AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context);
        dialogBuilder.setView(dialogView);
        // These local formats shadow the fields of the same names and are shared with every
        // listener of this dialog. isoFormat parses the padded string a picker builds;
        // displayFormat renders the picked dates and parses them again for comparison.
        final SimpleDateFormat isoFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        final SimpleDateFormat displayFormat = new SimpleDateFormat("dd MMM yyyy", Locale.getDefault());

        final LinearLayout allContainer = dialogView.findViewById(R.id.llo_date_all_container);
        final LinearLayout dateContainer = dialogView.findViewById(R.id.llo_date_container);
        final TextView fromDateText = dialogView.findViewById(R.id.txt_assign_date);
        final TextView toDateText = dialogView.findViewById(R.id.txt_assign_date1);
        final Button fromTabButton = dialogView.findViewById(R.id.btn_alt_from);
        final Button toTabButton = dialogView.findViewById(R.id.btn_alt_to);
        final FloatingActionButton okButton = dialogView.findViewById(R.id.btn_all_okay);
        final DatePicker fromPicker = dialogView.findViewById(R.id.date_Picker_from);
        final DatePicker toPicker = dialogView.findViewById(R.id.date_picker_to);
        final ConstraintLayout fromLayout = dialogView.findViewById(R.id.date_from);
        final ConstraintLayout toLayout = dialogView.findViewById(R.id.date_to);
        fromLayout.setVisibility(View.VISIBLE);
        toLayout.setVisibility(View.GONE);

        final AlertDialog dialog = dialogBuilder.create();
        dialog.setOnShowListener(new DatePickerDialogListener(this,fromPicker,displayFormat,isoFormat,allContainer,dateContainer,
                fromDateText,toPicker,toDateText,okButton,dialog,fromTabButton,toTabButton,fromLayout,toLayout));
        // Outside touches don't close the dialog, so the range only changes through the OK button,
        // or the dialog is left with a back press.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }
    /**
     * Opens a bottom sheet of period choices with the current one highlighted. Tapping a preset
     * reloads through setPeriod and closes the sheet; the custom row opens the date-range dialog
     * instead.
     */
    private void showSortSheet(final String period) {

        final BottomSheetDialog sortDialog = new BottomSheetDialog(context);
        View sortView = LayoutInflater.from(context).inflate(R.layout.alert_date_sort, null);
        sortDialog.setContentView(sortView);
        final TextView todayText = sortView.findViewById(R.id.dash_alert_txt_today);
        final LinearLayout todayLayout = sortView.findViewById(R.id.dash_alert_lLayout_today);
        final TextView weekText = sortView.findViewById(R.id.dash_alert_txt_week);
        final LinearLayout weekLayout = sortView.findViewById(R.id.dash_alert_lLayout_week);
        final TextView monthText = sortView.findViewById(R.id.dash_alert_txt_month);
        final LinearLayout monthLayout = sortView.findViewById(R.id.dash_alert_lLayout_month);
        final TextView quaterText = sortView.findViewById(R.id.dash_alert_txt_quarter);
        final LinearLayout quaterLayout = sortView.findViewById(R.id.dash_alert_lLayout_quarter);
        final TextView halfText = sortView.findViewById(R.id.dash_alert_txt_half);
        final LinearLayout halfLayout = sortView.findViewById(R.id.dash_alert_lLayout_half);
        final TextView yearText = sortView.findViewById(R.id.dash_alert_txt_year);
        final LinearLayout yearLayout = sortView.findViewById(R.id.dash_alert_lLayout_year);
        final TextView lstYearText = sortView.findViewById(R.id.dash_alert_txt_lst_year);
        final LinearLayout lstyearLayout = sortView.findViewById(R.id.dash_alert_lLayout_lst_year);
        final TextView customText = sortView.findViewById(R.id.dash_alert_txt_custom);
        final LinearLayout customLayout = sortView.findViewById(R.id.dash_alert_lLayout_custom);

        sortDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            // Colours only the row whose key matches; a key with no matching row leaves every row
            // in its default colour.
            private void alterTextColor(String theme) {
                switch (theme) {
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
                        quaterText.setTextColor(primaryColor);
                        break;
                    case "half":
                        halfText.setTextColor(primaryColor);
                        break;
                    case "year":
                        yearText.setTextColor(primaryColor);
                        break;
                    case "Lyear":
                        lstYearText.setTextColor(primaryColor);
                        break;
                    case "custom_actionbar":
                        customText.setTextColor(primaryColor);
                        break;
                }
            }

            @Override
            public void onShow(DialogInterface dialog) {

                // Listeners are bound once the sheet shows. Each one starts its own load before
                // cancelling the sheet, so the choice takes effect even though cancel runs second.
                alterTextColor(period);
                todayLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        setPeriod("date");
                        sortDialog.cancel();
                    }
                });

                weekLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        setPeriod("week");
                        sortDialog.cancel();
                    }
                });

                monthLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        setPeriod("month");
                        sortDialog.cancel();
                    }
                });

                quaterLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        setPeriod("quarter");
                        sortDialog.cancel();
                    }
                });

                halfLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        setPeriod("half");
                        sortDialog.cancel();
                    }
                });

                yearLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        setPeriod("year");
                        sortDialog.cancel();
                    }
                });

                lstyearLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        setPeriod("Lyear");
                        sortDialog.cancel();
                    }
                });
                customLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The picker opens before the sheet is cancelled; the range is applied
                        // later by ConfirmRangeClickListener.
                        showDatePicker();
                        sortDialog.cancel();
                    }
                });
            }
        });
        sortDialog.show();
        // Unlike the date dialog, this sheet closes on an outside touch and leaves the period
        // unchanged.
        sortDialog.setCanceledOnTouchOutside(true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every branch returns true, so the framework treats each item as handled here.
        switch (item.getItemId()) {
            // Respond to the action bar's Up/Home button
            case android.R.id.home:
                // Up is routed through onBackPressed, so it behaves like the system back button.
                onBackPressed();
                break;
            case R.id.menu_sort:
                showSortSheet(periodType);
                break;
            // The share action builds the PDF that fits the current data: grouped for the
            // manufacture module, flat otherwise. Passing false opens the result in PdfViewer
            // rather than the print service.
            case R.id.menu_share:
                if(isManufactureModule) {
                    new GroupedPdfTask(false).execute();
                }else {
                    new SimplePdfTask(false).execute();
                }
                break;
            default:
                break;
        }
        return true;
    }

    /**
     * range must be "yyyy-MM-dd/yyyy-MM-dd". Each call starts a new task without cancelling one
     * that is still running.
     */
    public void startLoad(String range){

        if(isManufactureModule) {
            // An AsyncTask instance can execute only once, so a new one is created for every load.
            new ReportLoadTask().execute(range);
        }else {
            new StockLoadTask().execute(range);
        }
    }

    /**
     * Runs the request and the local lookups off the UI thread, builds a CsrReportAdapter from the
     * rows and the grouping lists, and then shows either the adapter or the empty view.
     */
    class ReportLoadTask extends AsyncTask<String, Void, CsrReportAdapter> {
        JSONObject response;

        @Override
        protected void onPreExecute() {
            // Clears the old rows through the adapter, so the visible list empties as soon as a
            // reload starts.
            if (items != null && items.size() > 0 && reportAdapter != null && reportAdapter.getItemCount() > 0) {
                items.clear();
               reportAdapter.clearItems();
            }
            // The worker fills a fresh list, so the list held by the attached adapter is not
            // changed off the UI thread.
            items = new ArrayList<>();
            // making progress bar visible
            progressBar.setVisibility(View.VISIBLE);
        }
        @Override
        protected CsrReportAdapter doInBackground(String... params) {
            // params[0] is the "from/to" string from startLoad; a value without "/" throws here,
            // before any request is sent.
            String res[] = params[0].split("/");
            fromDate = res[0];
            toDate = res[1];
            try {
                // Any failure from here on, including a missing status or data key, lands in the
                // empty catch. The method then returns the reportAdapter field unchanged, which is
                // null before the first successful load.
                response = buildRequest(apiConfig.reportUrl);
                String status = response.getString("status");
                if (status.equals("1")) {
                    // parseCategories fills masterIds, serverCategories and categoryTotals as a
                    // side effect. Java evaluates arguments left to right, so those fields are
                    // read only after it returns.
                    reportAdapter = new CsrReportAdapter(parseCategories(response.getJSONArray("data")), context,reportType,serverCategories,masterIds,reportDb);
                }
            } catch (Exception e) {
            }
            return reportAdapter;
        }

        /**
         * Builds the JSON body from a fresh token, the API key, the stored credentials, the ISO
         * bounds and the party id, and returns whatever ApiClient.post gives for the action URL. A
         * JSONException while filling fields is only printed, so a partial body can still be sent.
         */
        private JSONObject buildRequest(String action) {
            ApiClient apiRequest = new ApiClient();
            JSONObject parent = new JSONObject();
            try {
                parent.put("token", apiRequest.generateToken());
                parent.put("api_key", apiConfig.apiKey);
                parent.put("access_token", accessToken);
                parent.put("guid", guid);
                parent.put("master_id", masterId);
                parent.put("from", fromDate);
                parent.put("to", toDate);
                parent.put("party_id",partyId);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // The response is returned as is. If post returns null, the status lookup in
            // doInBackground throws into its empty catch.
            return apiRequest.post(parent.toString(), action);
        }

        /**
         * The items parameter shadows the activity's items field, so rows are added through
         * CSReportItemView.this.items and that list is returned. The three grouping lists are
         * recreated on each call, so every load starts them empty. For type "0", loadCategoryRows
         * runs after the loop, once masterIds is complete.
         */
        private ArrayList<RecordItem> parseCategories(JSONArray items) {

             masterIds=new ArrayList<>();
             categoryTotals=new ArrayList<>();
             serverCategories=new ArrayList<>();
            if(categoryTotals != null && categoryTotals.size() > 0) {
                categoryTotals.clear();
            }
            if(masterIds != null && masterIds.size() > 0) {
                masterIds.clear();
            }

            try {
                ArrayList<RecordItem> categories=new ArrayList<>();
                // A null or empty data array adds no rows and leaves the grouping lists empty.
                if (items != null && items.length() > 0) {

                    for (int i = 0; i < items.length(); i++) {
                        JSONObject eachItem = items.getJSONObject(i);
                        // For type "0", every returned id goes into masterIds. Only items whose
                        // local item_group lookup is non-empty also get a server record and a
                        // category total.
                        if(reportType.equals("0")) {
                            masterIds.add(eachItem.getString("item_id"));
                            // Reads item_group of the local item with this id. When the lookup
                            // returns null or an empty string, the item is left out of the
                            // grouping.
                            String catNames= AppUtils.queryJoinedRows(reportDb, "item", new String[]{"item_group"}, "master_id=?", new String[]{eachItem.getString("item_id")});
                            AppUtils.logDebug("show list categories name is ::"+catNames);
                            if(catNames != null && !catNames.equals("")) {
                                // The local unit is read separately because it is appended to the
                                // locally computed final quantity; the other quantity texts use
                                // the server's uom.
                                String str_amt=AppUtils.queryJoinedRows(reportDb, "item", new String[]{"uom"}, "master_id=?", new String[]{AppUtils.getJsonStringOrNull(eachItem, "item_id")});
                                   // The server closing_qty is stored twice, once with its unit
                                   // for display and once bare. getFinalQty computes a local
                                   // quantity for the same item, range and party.
                                   serverCategories.add            (new RecordItem(catNames,
                                        AppUtils.getJsonStringOrNull(eachItem, "item_name"),
                                        AppUtils.getJsonStringOrNull(eachItem, "closing_qty")+" "+AppUtils.getJsonStringOrNull(eachItem, "uom"),
                                        AppUtils.getJsonStringOrNull(eachItem, "ss_qty")+" "+AppUtils.getJsonStringOrNull(eachItem, "uom"),
                                        AppUtils.getJsonStringOrNull(eachItem, "closing_qty"),
                                        AppUtils.getJsonStringOrNull(eachItem, "item_id"),
                                        stockQueries.getFinalQty(reportDb, AppUtils.getJsonStringOrNull(eachItem, "item_id"), fromDate, toDate, partyId)+" "+str_amt,
                                        AppUtils.reformatDateOrDash("dd MMM yyyy", "yyyy-MM-dd"
                                                , AppUtils.getJsonStringOrNull(eachItem, "last_enquired_date")),
                                        AppUtils.getJsonStringOrNull(eachItem, "user_name")
                                        ,AppUtils.getJsonStringOrNull(eachItem, "amount")
                                        ,AppUtils.getJsonStringOrNull(eachItem, "uom")));

                                // master_sc is the item's category id. Pairing it with closing_qty
                                // lets quantities be summed per category later.
                                String str_amt_value=AppUtils.queryJoinedRows(reportDb, "item", new String[]{"master_sc"}, "master_id=?", new String[]{eachItem.getString("item_id")});
                                AppUtils.logDebug("getcategories_master_sc value is ::"+str_amt_value);
                                categoryTotals.add(new RecordItem(str_amt_value,AppUtils.getJsonStringOrNull(eachItem, "closing_qty")));
                            }

                        }else if(reportType.equals("1")){

                        }else if(reportType.equals("2")){
                            // Type "2" skips grouping and appends one display row per item
                            // directly to the activity list, with the raw JSON object kept in the
                            // last field.
                            String str_uom_value=AppUtils.queryJoinedRows(reportDb, "item", new String[]{"uom"}, "master_id=?", new String[]{AppUtils.getJsonStringOrNull(eachItem, "item_id")});
                            CSReportItemView.this.items.add(new RecordItem(AppUtils.getJsonStringOrNull(eachItem, "item_name"),
                                    AppUtils.getJsonStringOrNull(eachItem, "closing_qty")+" "+AppUtils.getJsonStringOrNull(eachItem, "uom"),
                                    AppUtils.getJsonStringOrNull(eachItem, "ss_qty")+" "+AppUtils.getJsonStringOrNull(eachItem, "uom"),
                                    stockQueries.getFinalQty(reportDb, AppUtils.getJsonStringOrNull(eachItem, "item_id"), fromDate, toDate, partyId)+" "+str_uom_value,
                                    AppUtils.reformatDateOrDash("dd MMM yyyy", "yyyy-MM-dd"
                                            , AppUtils.getJsonStringOrNull(eachItem, "last_enquired_date")),
                                    AppUtils.getJsonStringOrNull(eachItem, "user_name")
                                    ,eachItem.toString()));
                        }

                    }
                    // Runs once after the loop, so the category queries see every collected id; it
                    // appends one row per category to the activity list.
                    if(reportType != null && reportType.equals("0")) {
                        loadCategoryRows(masterIds, items);
                    }
                }
            } catch (Exception e) {
                AppUtils.logDebug("JSON ERROR? " + e.getMessage());
            }
            // Returns the activity list even after an error, so rows added before the failure are
            // still shown.
            return CSReportItemView.this.items;
        }

        /**
         * Builds the "name / id" title for one category id, sums its categoryTotals entries and,
         * for type "0", appends a category row carrying that total. For example, with entries (C1,
         * 2.5), (C2, 1) and (C1, 4), id C1 gives 6.5. Ids that are null, empty or "0" add nothing
         * and return null.
         */
        private String loadCategoryName(String masterId,ArrayList<String> masterIds,JSONArray items){
            AppUtils.logDebug("get master_sc idd is ::"+masterId);
            String item_name=null;
            if(masterId != null && !masterId.equals("") && !masterId.equals("0")){
                ArrayList<RecordItem> catItems= new ArrayList<>();
                JSONObject eachItem = new JSONObject();
                BigDecimal final_amt = new BigDecimal("0");
                BigDecimal amt = new BigDecimal("0");
                try{
                    // The id is escaped with sqlEscapeString before it is joined into the SQL. If
                    // several rows match, the loop keeps the last one's name; if none match, the
                    // title stays null.
                    String sql = "SELECT name,master_id FROM stock_category where master_id = "+DatabaseUtils.sqlEscapeString(masterId)+" order by name asc ";
                    Cursor catsCursor = reportDb.rawQuery(sql, null);
                    AppUtils.logDebug("sql in categories query::" + sql);
                    if (catsCursor.getCount() > 0) {
                        if (catsCursor.moveToFirst()) {
                            do {
                                item_name =catsCursor.getString(0)+" / "+catsCursor.getString(1);
                            } while (catsCursor.moveToNext());
                        }
                    }
                    catsCursor.close();


                    if(categoryTotals != null && categoryTotals.size() > 0) {
                        for (int i = 0; i < categoryTotals.size(); i++) {
                            RecordItem categoryObject = categoryTotals.get(i);

                            AppUtils.logDebug("Key = " + categoryObject.getTitle() + ", Value = " + categoryObject.getSubtitle());
                            // A subtitle that is not a valid number throws NumberFormatException.
                            // The catch logs it, and the row below is still added with the total
                            // summed so far.
                            if (categoryObject.getTitle().equals(masterId)) {
                                AppUtils.logDebug(" inside loop do while");
                                final_amt=final_amt.add(amt);
                                final_amt = final_amt.add(new BigDecimal(String.valueOf(categoryObject.getSubtitle())));
                                AppUtils.logDebug("hash map amt value is ::"+final_amt.toString());
                            }
                        }
                    }
                }catch (Exception e){
                    e.printStackTrace();
                    AppUtils.logDebug("Error in get categories data values:: "+e.getMessage());
                }

                AppUtils.logDebug("show datay mvalue: ::"+item_name);
                AppUtils.logDebug("whats type ::"+reportType);
                if(reportType != null && reportType.equals("0")) {
                    // The row title "name / id" is what GroupedPdfTask later splits on " / ".
                    CSReportItemView.this.items.add(new RecordItem(item_name, reportType, masterIds.toString(), final_amt.toString(), "", "report",""));
                }

            }
            return item_name;
        }

        /**
         * Looks up the distinct category ids (master_sc) of the returned items and calls
         * loadCategoryName for each one, which appends the category rows to the activity list.
         */
        private void loadCategoryRows(ArrayList<String> masterIds,JSONArray items) {
            AppUtils.logDebug("view get catnames iid is ::"+masterIds.toString()+" json object is ::"+items);
            ArrayList<RecordItem> category_items = queryMasterScIds(reportDb);
            ArrayList<RecordItem> arrayList=new ArrayList<>();
            if(category_items!=null && category_items.size()>0){
                for (int i=0;i<category_items.size();i++){

                    RecordItem catData=category_items.get(i);
                     arrayList.add(new RecordItem(loadCategoryName(catData.getTitle(),masterIds,items), ""));
                    AppUtils.logDebug("CAT NAME DATA is "+catData.getTitle());
                }
                for (int i=0;i<category_items.size();i++){
                    AppUtils.logDebug("CATEGORY NAMES::: "+category_items.get(i).getTitle());
                }

            }
        }

        /**
         * Back on the UI thread: hides the progress bar, then shows the empty view when there is
         * no adapter or it has no rows, and otherwise attaches the adapter.
         */
        @Override
        protected void onPostExecute(CsrReportAdapter adapter) {
            progressBar.setVisibility(View.GONE);
            if (adapter == null || adapter.getItemCount() == 0) {
                emptyView.setVisibility(View.VISIBLE);
            } else {
                emptyView.setVisibility(View.GONE);
                itemsView.setAdapter(adapter);
            }
        }
    }


    /**
     * Flat counterpart of ReportLoadTask, used without the manufacture module: the same request,
     * one row per returned item, shown through ReportItemsAdapter.
     */
    class StockLoadTask extends AsyncTask<String, Void, ReportItemsAdapter> {
        JSONObject response;

        @Override
        protected void onPreExecute() {
            // Mirrors ReportLoadTask: empties the visible adapter, then swaps in a fresh list for
            // the worker to fill.
            if (items != null && items.size() > 0 && groupAdapter != null && groupAdapter.getItemCount() > 0) {
                items.clear();
                groupAdapter.clearItems();
            }
            items = new ArrayList<>();
            progressBar.setVisibility(View.VISIBLE);
        }
        @Override
        protected ReportItemsAdapter doInBackground(String... params) {
            String res[] = params[0].split("/");
            fromDate = res[0];
            toDate = res[1];
            try {
                response = buildRequest(apiConfig.reportUrl);
                String status;
                status = response.getString("status");
                if (status.equals("1")) {
                    // parseItems returns the activity list it just filled. After a failed request
                    // or a status other than "1", the previous groupAdapter is returned.
                    groupAdapter = new ReportItemsAdapter(parseItems(response.getJSONArray("data")), context);
                }
            } catch (Exception e) {
            }
            return groupAdapter;
        }

        private JSONObject buildRequest(String action) {
            ApiClient apiRequest = new ApiClient();
            JSONObject parent = new JSONObject();
            try {
                parent.put("token", apiRequest.generateToken());
                parent.put("api_key", apiConfig.apiKey);
                parent.put("access_token", accessToken);
                parent.put("guid", guid);
                parent.put("master_id", masterId);
                parent.put("from", fromDate);
                parent.put("to", toDate);
                parent.put("party_id",partyId);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return apiRequest.post(parent.toString(), action);
        }

        /**
         * Appends one row per returned item with the server quantities, a final quantity computed
         * locally by getFinalQty for the same item, range and party, the reformatted last-enquired
         * date, the user and the amount. Rows added before an error stay in the list.
         */
        private ArrayList<RecordItem> parseItems(JSONArray items) {
            try {
                if (items != null && items.length() > 0) {

                    for (int i = 0; i < items.length(); i++) {
                        JSONObject eachItem = items.getJSONObject(i);
                        // The unit for the local final quantity comes from the local item row, not
                        // from the server's uom.
                        String str_uom_value=AppUtils.queryJoinedRows(reportDb, "item", new String[]{"uom"}, "master_id=?", new String[]{AppUtils.getJsonStringOrNull(eachItem, "item_id")});
                        RecordItem recorditems;
                         CSReportItemView.this.items.add(recorditems=new RecordItem(AppUtils.getJsonStringOrNull(eachItem, "item_name"),
                            AppUtils.getJsonStringOrNull(eachItem, "closing_qty")+" "+AppUtils.getJsonStringOrNull(eachItem, "uom"),
                                 AppUtils.getJsonStringOrNull(eachItem, "ss_qty")+" "+AppUtils.getJsonStringOrNull(eachItem, "uom"),
                            stockQueries.getFinalQty(reportDb, AppUtils.getJsonStringOrNull(eachItem, "item_id"), fromDate, toDate, partyId)+" "+str_uom_value,
                            AppUtils.reformatDateOrDash("dd MMM yyyy", "yyyy-MM-dd"
                                , AppUtils.getJsonStringOrNull(eachItem, "last_enquired_date")),
                            AppUtils.getJsonStringOrNull(eachItem, "user_name")
                            ,eachItem.toString()
                            ,AppUtils.getJsonStringOrNull(eachItem, "amount"),"",""));

                    }
                }
            } catch (Exception e) {
                AppUtils.logDebug("JSON ERROR? " + e.getMessage());
            }
            return CSReportItemView.this.items;
        }

        @Override
        protected void onPostExecute(ReportItemsAdapter adapter) {
            progressBar.setVisibility(View.GONE);
            if (adapter == null || adapter.getItemCount() == 0) {
                emptyView.setVisibility(View.VISIBLE);
            } else {
                emptyView.setVisibility(View.GONE);
                itemsView.setAdapter(adapter);
            }
        }
    }


    /**
     * Writes the flat list to a PDF off the UI thread, then either prints it or opens it in
     * PdfViewer. The activity's items list is read in place of the AsyncTask parameter.
     */
    public class SimplePdfTask extends AsyncTask<ArrayList<RecordItem>,Void,Intent >{
        String filePath=null;
        FilePrintAdapter printAdapter;
        String fileName=null;
        boolean printMode=false;
        public SimplePdfTask(boolean printMode) {
            this.printMode = printMode;
        }

        protected void onPreExecute() {
            AppUtils.showProgressDialog(context,"Generating ...");
        }

        /**
         * Writes the report to a tishare folder on external storage and returns its path, or null
         * after any failure. The file name is the report name plus " Closing Stock List", with "/"
         * and "." turned into "-": "North/East 2.0" gives "North-East 2-0 Closing Stock List.pdf".
         * A later export with the same name overwrites it.
         */
        private String createPdf(ArrayList<RecordItem> items) {
            Document myPdf=null;
           File pdfFile=null;
            FileOutputStream outputStream=null;
            try {
                // mkdir creates only the last folder and its result is not checked; if it fails,
                // opening the FileOutputStream throws and the export returns null.
                File export = new File(Environment.getExternalStorageDirectory(), "tishare");
                if (!export.exists()) { export.mkdir(); AppUtils.logDebug("Pdf Directory created");}
                 fileName= reportName+" Closing Stock List" ;
                String edited_voucherno=fileName.contains("/")?fileName.replace("/","-"):fileName;
                String vchnum=edited_voucherno.contains(".")?edited_voucherno.replace(".","-"):edited_voucherno;
                pdfFile=new File(export,vchnum+".pdf");
                outputStream = new FileOutputStream(pdfFile);
                myPdf = new Document(PageSize.A4);
                // The writer is bound to the stream before open, so everything added afterwards is
                // written to the file.
                PdfWriter pdfWriter=  PdfWriter.getInstance(myPdf, outputStream);
                myPdf.open();
                Date myDate = new Date();
                SimpleDateFormat df = new SimpleDateFormat("dd MMM yyyy", Locale.getDefault());
                SimpleDateFormat tf = new SimpleDateFormat("hh:mm aa", Locale.getDefault());
                Paragraph mHead=new Paragraph(reportName+"\n");
                mHead.setAlignment(Paragraph.ALIGN_CENTER);
                Font mheadFont=new Font();
                mheadFont.setSize(10);
                mHead.setFont(mheadFont);
                myPdf.add(mHead);

                String edited_vhead= "Closing Stock List" + "\n" +
                        periodText.getText().toString();
                Paragraph mVoucher=new Paragraph(edited_vhead+"\n");
                mVoucher.setAlignment(Paragraph.ALIGN_CENTER);
                Font mvFont=new Font();
                mvFont.setSize(10);
                mVoucher.setFont(mvFont);
                myPdf.add(mVoucher);
                //Draw the line on the page.
                PdfContentByte pcb  =pdfWriter.getDirectContent();
                //Set the color of the line.
                pcb.setColorStroke(new CMYKColor(0, 0, 0, 1));
                // Strokes a frame 36 pt inside each edge of the A4 page, which is 595 by 842 pt:
                // 595 - 36 = 559 and 842 - 36 = 806.
                pcb.moveTo(36, 806);
                pcb.lineTo(36, 36);
                pcb.lineTo(559, 36);
                pcb.lineTo(559, 806);
                pcb.closePathStroke();
                // Seven columns with relative widths 8, 30, 15, 15, 15, 14 and 15 out of 112, so
                // S.No takes about 7% and Particulars about 27% of the page width.
                PdfPTable ptable=new PdfPTable(7);
                ptable.setWidthPercentage(100);
                PdfPCell defaultCell=ptable.getDefaultCell();
                // Header cells go through this default cell and are centred; data rows use the
                // explicit cells built by addLeftCell and addRightCell.
                defaultCell.setHorizontalAlignment(Element.ALIGN_CENTER);
                defaultCell.setVerticalAlignment(Element.ALIGN_MIDDLE);
                int[] columnWidths=new int[]{8,30,15,15,15,14,15};
                ptable.setWidths(columnWidths);
                ptable.setPaddingTop(10);
                String[] titles={"S.No","Particulars","C.Stock","SSO","P.Sales","Lst Visit","Rate"};
                for (String head:titles){
                    ptable.addCell(head);
                }
                // Each row holds the 1-based serial number followed by six RecordItem fields, in
                // the same order as the headers.
                for (int i = 0; i < items.size(); i++) {
                    RecordItem item = items.get(i);
                    addRightCell(ptable,String.valueOf(i+1));
                    addLeftCell(ptable,item.getTitle());
                    addLeftCell(ptable,item.getSubtitle());
                    addLeftCell(ptable,item.getAddress());
                    addLeftCell(ptable,item.getCity());
                    addLeftCell(ptable,item.getState());
                    addRightCell(ptable,item.getMobile());
                }
                //create paragraph and add it

                Paragraph emptyLine=new Paragraph("\n");
                emptyLine.setAlignment(Paragraph.ALIGN_LEFT);

                myPdf.add(emptyLine);
                myPdf.add(ptable);

                myPdf.add(emptyLine);
                myPdf.add(emptyLine);
                // Stamps the generation time below the table as "Date: dd MMM yyyy - hh:mm aa".
                String edited_date= "Date: "+df.format(myDate)+" - "+tf.format(myDate)+"\n"+ "\n";
                Paragraph mDate=new Paragraph(edited_date);
                mDate.setAlignment(Paragraph.ALIGN_LEFT);
                myPdf.add(mDate);

                // Closing the Document finishes the PDF and closes the writer's output stream, so
                // the file is complete before its path is returned.
                myPdf.close();

                AppUtils.logDebug("file created");
            } catch (Exception e) {
                // On failure the stream is closed and null is returned, which makes doInBackground
                // return null.
                AppUtils.logDebug("WHY CAN'T CREATE PDF? BCZ: " + e.getMessage());
                try {
                    if (outputStream != null) outputStream.close();
                } catch (IOException ignored) {
                }
                return null;
            }
            return pdfFile.getPath();
        }

        /**
         * Adds a left-aligned, vertically centred cell with 5 pt left padding; used for the text
         * columns.
         */
        private void addLeftCell(PdfPTable table, String contents){
            BaseFont baseFont = null;
            Font font = FontFactory.getFont("Simplified Arabic", "Identity-H", true, 9, Font.BOLD);
            try {
                baseFont = BaseFont.createFont("assets/tamil_font.ttf", "Identity-H", true);
            } catch (DocumentException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            Font tamilFont = new Font(baseFont, 9);
            Phrase ph=new Phrase(contents);
            PdfPCell cell = new PdfPCell(ph);
            cell.setHorizontalAlignment(Element.ALIGN_LEFT);
            cell.setVerticalAlignment(Element.ALIGN_MIDDLE);
            cell.setPaddingLeft(5);
            table.addCell(cell);
        }

        /**
         * Right-aligned counterpart with 5 pt right padding, used for serial numbers and rates.
         */
        private void addRightCell(PdfPTable table, String contents){
            Phrase ph=new Phrase(contents);
            PdfPCell cell = new PdfPCell(ph);
            cell.setHorizontalAlignment(Element.ALIGN_RIGHT);
            cell.setVerticalAlignment(Element.ALIGN_MIDDLE);
            cell.setPaddingRight(5);
            table.addCell(cell);
        }
        @Override
        protected Intent doInBackground(ArrayList<RecordItem>... voidslist) {
            String path=createPdf(items);
            // A null path means createPdf failed; returning null makes onPostExecute show the
            // toast.
            if (path == null) return null;
            Intent pdfIntent=new Intent(Intent.ACTION_SEND);
            if(items !=null && items.size()>0) {

                if (Build.VERSION.SDK_INT >= 24) {
                    pdfIntent.setType("application/pdf");
                    File sdCardRoot = new File(Environment.getExternalStorageDirectory(),"tishare");
                    // Takes the file name relative to tishare, which is the form FileProvider expects.
                    File file = new File(sdCardRoot,new File(path).getName());
                    pdfIntent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(context, "com.valdelix.fileprovider", file));
                    pdfIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                } else if(path!=null) {
                    File file = new File(path);
                    pdfIntent.setType("application/pdf");
                    pdfIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
                }

            }
            // filePath is read back in onPostExecute on the UI thread.
            filePath=path;
            return pdfIntent;

        }
        @Override
        protected void onPostExecute(Intent intent) {
            AppUtils.dismissProgressDialog();
            if (intent != null && intent.resolveActivity(getPackageManager()) != null) {
                if(printMode){
                    PrintManager printManager = (PrintManager) CSReportItemView.this.getSystemService(Context.PRINT_SERVICE);
                    try {
                        printAdapter = new FilePrintAdapter(context,filePath);
                        printManager.print("Document",
                                printAdapter, new PrintAttributes.Builder().build());
                    }catch (Exception e){
                        AppUtils.logDebug("why error?? "+e.getMessage());
                    }
                }else{
                        // PdfViewer gets the path as "my_path" and the file name with dots removed
                        // as "vch_no", so "North/East 2.0 Closing Stock List" becomes "North/East
                        // 20 Closing Stock List".
                        startActivity(new Intent(context,PdfViewer.class)
                                .putExtra("my_path",filePath)
                                .putExtra("vch_no",fileName.contains(".")?fileName.replace(".",""):fileName));
                    }
            }else{
                AppUtils.showToast(context,"You may not have proper data to share !!!");
            }
        }
    }

    /**
     * Writes a PDF grouped by category and item group. It reads the activity's category rows,
     * masterIds, serverCategories and categoryTotals from the last ReportLoadTask, so it needs a
     * completed type "0" load.
     */
    public class GroupedPdfTask extends AsyncTask<ArrayList<RecordItem>,Void,Intent >{
        String filePath=null;
        FilePrintAdapter printAdapter;
        String fileName=null;
        boolean printMode=false;
        public GroupedPdfTask(boolean printMode) {
            this.printMode = printMode;
        }

        protected void onPreExecute() {
            AppUtils.showProgressDialog(context,"Generating ...");
        }

        /**
         * For each category row it prints a "Categories" line. For each item group in that
         * category it then prints a table of the group's items with their server values, a totals
         * table and a blank line, and the category ends with its total quantity. Items are found
         * locally by group and matched to server records by item id.
         */
        private String createGroupedPdf(ArrayList<RecordItem> items) {
            Document myPdf=null;
            File pdfFile = null;
            FileOutputStream outputStream=null;
            try {
                File export = new File(Environment.getExternalStorageDirectory(), "tishare");
                if (!export.exists()) { export.mkdir(); AppUtils.logDebug("Pdf Directory created");}
                fileName= reportName+" Closing Stock List" ;
                String edited_voucherno=fileName.contains("/")?fileName.replace("/","-"):fileName;
                String vchnum=edited_voucherno.contains(".")?edited_voucherno.replace(".","-"):edited_voucherno;
                pdfFile=new File(export,vchnum+".pdf");
                outputStream = new FileOutputStream(pdfFile);
                myPdf = new Document(PageSize.A4);
                PdfWriter pdfWriter=  PdfWriter.getInstance(myPdf, outputStream);
                myPdf.open();
                Date myDate = new Date();
                SimpleDateFormat df = new SimpleDateFormat("dd MMM yyyy", Locale.getDefault());
                SimpleDateFormat tf = new SimpleDateFormat("hh:mm aa", Locale.getDefault());
                Paragraph mHead=new Paragraph(reportName+"\n");
                mHead.setAlignment(Paragraph.ALIGN_CENTER);
                Font mheadFont=new Font();
                mheadFont.setSize(10);
                mHead.setFont(mheadFont);
                myPdf.add(mHead);

                String edited_vhead= "Closing Stock List" + "\n" +
                        periodText.getText().toString();
                Paragraph mVoucher=new Paragraph(edited_vhead+"\n");
                mVoucher.setAlignment(Paragraph.ALIGN_CENTER);
                Font mvFont=new Font();
                mvFont.setSize(10);
                mVoucher.setFont(mvFont);
                myPdf.add(mVoucher);
                //Draw the line on the page.
                PdfContentByte pcb  =pdfWriter.getDirectContent();
                //Set the color of the line.
                pcb.setColorStroke(new CMYKColor(0, 0, 0, 1));
                pcb.moveTo(36, 806);
                pcb.lineTo(36, 36);
                pcb.lineTo(559, 36);
                pcb.lineTo(559, 806);
                pcb.closePathStroke();
                // Bold font for the "Total Category Qty" line.
                Font boldFont=new Font(Font.FontFamily.HELVETICA, 12, Font.BOLD, BaseColor.BLACK);
                Font tableFont=new Font(Font.FontFamily.HELVETICA, 13, Font.BOLD, BaseColor.BLACK);
                PdfPTable ptable=new PdfPTable(6);
                ptable.setWidthPercentage(100);
                PdfPCell defaultCell=ptable.getDefaultCell();
                defaultCell.setHorizontalAlignment(Element.ALIGN_CENTER);
                defaultCell.setVerticalAlignment(Element.ALIGN_MIDDLE);
                int[] columnWidths=new int[]{8,30,15,15,18,14};
                ptable.setWidths(columnWidths);
                ptable.setPaddingTop(10);
                String[] titles={"S.No","Particulars","C.Stock","SSO","P.Sales","Lst Visit"};
                for (String head:titles){
                    ptable.addCell(head);
                }
                for(int k=0;k<items.size();k++) {
                    RecordItem catsItem=items.get(k);
                    // Reset per category, so each total covers only its own category.
                    BigDecimal final_amt=new BigDecimal("0");
                    BigDecimal amt=new BigDecimal("0");
                    // Titles come from loadCategoryName as "name / id". A null title, or one
                    // without " / ", throws here, and the outer catch turns the whole export into
                    // a null path.
                    String[] strValue=catsItem.getTitle().split(" / ");
                    String catName=strValue[0];
                    String catId=strValue[1];
                    String edited_categories= "Categories : " + catName + "\n";
                    Paragraph mEmpty=new Paragraph(edited_categories);
                    mEmpty.setAlignment(Paragraph.ALIGN_LEFT);
                    Font mempFont=new Font();
                    mempFont.setSize(10);
                    myPdf.add(mEmpty);
                    // The same per-category sum as in loadCategoryName: the closing_qty of every
                    // categoryTotals entry whose id equals catId.
                    if(categoryTotals != null && categoryTotals.size() > 0) {
                        for (int i = 0; i < categoryTotals.size(); i++) {
                            RecordItem categoryObject = categoryTotals.get(i);
                            if (categoryObject.getTitle().equals(catId)) {
                                AppUtils.logDebug(" inside loop do while");
                                final_amt=final_amt.add(amt);
                                final_amt = final_amt.add(new BigDecimal(String.valueOf(categoryObject.getSubtitle())));
                                AppUtils.logDebug("hash map amt value is ::"+final_amt.toString());
                            }
                        }
                    }
                    // One record per item group in this category, with the quantity, amount and
                    // shared unit summed by buildCategoryRows.
                    ArrayList<RecordItem> group_list=buildCategoryRows(catId);
                    for(int i=0;i<group_list.size();i++) {

                        RecordItem catRecord = group_list.get(i);
                        AppUtils.logDebug("check group name is ::"+catRecord.getTitle()+"  amount is "+catRecord.getSubtitle());

                        // Each group gets its own seven-column table with a fresh header row and
                        // widths 8, 30, 15, 15, 15, 18 and 15.
                        ptable = new PdfPTable(7);

                        ptable.setWidthPercentage(100);
                        defaultCell = ptable.getDefaultCell();
                        defaultCell.setHorizontalAlignment(Element.ALIGN_CENTER);
                        defaultCell.setVerticalAlignment(Element.ALIGN_MIDDLE);
                        int[] columnWidth = new int[]{8, 30, 15, 15,15, 18,15};
                        ptable.setWidths(columnWidth);
                        ptable.setPaddingTop(10);
                        String[] title = {"S.No", "Particulars", "C.Stock", "SSO", "P.Sales", "Lst Visit","Rate"};
                        for (String head : title) {
                            ptable.addCell(head);
                        }

                        String edited_groups = "Group : " + catRecord.getTitle() + "\n";
                        Paragraph mGroups = new Paragraph(edited_groups);
                        mGroups.setAlignment(Paragraph.ALIGN_LEFT);
                        Font mgroupsFont = new Font();
                        mgroupsFont.setSize(10);

                        myPdf.add(mGroups);
                        // Local items of this group, restricted to the loaded ids. Each is paired
                        // with every server record whose getZipCode equals its master_id, and one
                        // row is written per pair. The serial is the item's position in the local
                        // list plus one, so an item with no server match leaves a gap in the
                        // numbering.
                        ArrayList<RecordItem> item_list =queryItemsByGroup(catRecord.getTitle(),null);
                        if(serverCategories != null && serverCategories.size() > 0){
                            for(int j=0;j<item_list.size();j++){
                                RecordItem recItems=item_list.get(j);
                                for(int m=0;m<serverCategories.size();m++){
                                    RecordItem serverCat=serverCategories.get(m);
                                    if(serverCat.getZipCode().equals(recItems.getSubtitle())){
                                        // The serial goes through the default cell and is centred,
                                        // unlike SimplePdfTask's right-aligned serial.
                                        ptable.addCell(String.valueOf(j+1));
                                        addLeftCell(ptable,recItems.getTitle());
                                        addLeftCell(ptable,serverCat.getAddress());
                                        addLeftCell(ptable,serverCat.getCity());
                                        addLeftCell(ptable,serverCat.getCountry());
                                        addLeftCell(ptable,serverCat.getMobile());
                                        addRightCell(ptable,AppUtils.formatAmount(serverCat.getNotes(), false, false));

                                    }
                                }

                            }
                        }

                        Paragraph emptyLine = new Paragraph("\n");
                        emptyLine.setAlignment(Paragraph.ALIGN_LEFT);
                        myPdf.add(emptyLine);
                        myPdf.add(ptable);

                        PdfPTable ptableEmpty ;
                        ptableEmpty = new PdfPTable(4);

                        ptableEmpty.setWidthPercentage(100);
                        defaultCell = ptableEmpty.getDefaultCell();
                        defaultCell.setHorizontalAlignment(Element.ALIGN_CENTER);
                        defaultCell.setVerticalAlignment(Element.ALIGN_MIDDLE);
                        // Four columns with widths 38, 15, 48 and 15 hold "Total Qty", the group
                        // quantity with its unit, "Total amt" and the formatted amount.
                        int[] columnWidthEmpty = new int[]{38, 15, 48, 15};
                        ptableEmpty.setWidths(columnWidthEmpty);
                        ptableEmpty.setPaddingTop(10);

                        addRightCell(ptableEmpty, "Total Qty");
                        AppUtils.logDebug("UOM result uom is ::"+catRecord.getCity());
                        // Reads the record buildCategoryRows built for this group; an empty unit
                        // leaves only the number and a trailing space.
                        addRightCell(ptableEmpty, catRecord.getSubtitle()+" "+catRecord.getCity());
                        addRightCell(ptableEmpty, "Total amt");
                        addRightCell(ptableEmpty, AppUtils.formatAmount(catRecord.getAddress(), false, false));
                        myPdf.add(ptableEmpty);
                        myPdf.add(emptyLine);
                    }

                    Paragraph emptyLineGList=new Paragraph("\n");
                    emptyLineGList.setAlignment(Paragraph.ALIGN_LEFT);
                    Paragraph emptyCatTotal=new Paragraph();
                    // final_amt is the category total summed before the group loop.
                    String edited_cattotal = "Total Category Qty: "+AppUtils.formatAmount(final_amt.toString(), false, false);
                    emptyCatTotal.add(new Phrase(edited_cattotal, boldFont));
                    emptyCatTotal.setAlignment(Paragraph.ALIGN_LEFT);
                    myPdf.add(emptyCatTotal);
                    myPdf.add(emptyLineGList);

                }
                //create paragraph and add it
                Paragraph emptyLine=new Paragraph("\n");
                emptyLine.setAlignment(Paragraph.ALIGN_LEFT);
                myPdf.add(emptyLine);
                myPdf.add(emptyLine);
                String edited_date= "Date: "+df.format(myDate)+" - "+tf.format(myDate)+"\n"+ "\n";
                Paragraph mDate=new Paragraph(edited_date);
                mDate.setAlignment(Paragraph.ALIGN_LEFT);
                myPdf.add(mDate);
                myPdf.close();
                AppUtils.logDebug("file created");
            } catch (Exception e) {
                AppUtils.logDebug("WHY CAN'T CREATE PDF? BCZ: " + e.getMessage());
                try {
                    if (outputStream != null) outputStream.close();
                } catch (IOException ignored) {
                }
                return null;
            }
            return pdfFile.getPath();
        }

        /**
         * For each group in the category, sums quantity and amount over the serverCategories
         * records whose title equals the group name. A unit is kept only when every matching
         * record has the same one: 3 kg and 2 kg give 5 and "kg", while 3 kg and 2 box give 5 and
         * an empty unit. A non-numeric value ends the loop through the catch, returning the groups
         * built so far.
         */
        private ArrayList<RecordItem> buildCategoryRows(String catId){
            AppUtils.logDebug("cat id is ::"+catId);
            AppUtils.logDebug("chk get categori name::"+catId);
            BigDecimal final_amt = new BigDecimal("0");
            BigDecimal amt = new BigDecimal("0");

            ArrayList<RecordItem> group_cat_array=new ArrayList<>();
                    try{
                    ArrayList<RecordItem> group_items = groupItems(masterIds,catId);
                    for(int i=0;i<group_items.size();i++){


                        RecordItem groupList=group_items.get(i);

                        AppUtils.logDebug("GROUP NAME::"+groupList.getTitle()+" CATEGORY ID:: "+catId);
                        // Totals and unit tracking restart for every group.
                        final_amt=new BigDecimal("0");
                        amt=new BigDecimal("0");
                        String str_uom=null;
                        String str_uom_value="";
                        Boolean compare_uom = true;
                        if(serverCategories != null && serverCategories.size() > 0) {
                            for (int m = 0; m < serverCategories.size(); m++) {
                                RecordItem serverItem = serverCategories.get(m);

                                AppUtils.logDebug("categories name local ::"+groupList.getTitle()+"   Equals to server categories name::"+serverItem.getTitle());
                                if (groupList.getTitle().equals(serverItem.getTitle())){
                                    AppUtils.logDebug(" inside loop do while");
                                    final_amt = final_amt.add(new BigDecimal(String.valueOf(serverItem.getState()))
                                    );
                                    AppUtils.logDebug("categories name local ::"+groupList.getTitle()+"   Equals to server categories name::"+serverItem.getTitle()+" amount is ::"+final_amt.toString());
                                    amt=amt.add(new BigDecimal(serverItem.getNotes()));
                                    AppUtils.logDebug("tot amt value is ::"+amt.toString());
                                    AppUtils.logDebug("start uom value is ::"+str_uom+" bool Status :"+compare_uom);
                                    // a group keeps its unit only while all matching items share the same one
                                    if(str_uom != null && !str_uom.equals("")){
                                        AppUtils.logDebug("server value is ::"+serverItem.getPin()+" str assign value is : "+str_uom);
                                        if (serverItem.getPin().equals(str_uom) && compare_uom == true){
                                            AppUtils.logDebug("BOth Are Equal server value is ::"+serverItem.getPin()+" str assign value is : "+str_uom);
                                            compare_uom=true;
                                        }else{
                                            AppUtils.logDebug("UOM is Not Equal");
                                            compare_uom=false;
                                        }
                                    }else{
                                        str_uom=serverItem.getPin();
                                    }
                                    AppUtils.logDebug("end UOM value is :"+str_uom+" bool status is ::"+compare_uom);
                                }
                            }
                        }
                        AppUtils.logDebug("result uom is ::"+(compare_uom ? str_uom : ""));
                        // With no matching record, str_uom is still null and compare_uom still
                        // true, so the unit passed on is null.
                        str_uom_value=(compare_uom ? str_uom : "");
                        group_cat_array.add(new RecordItem(groupList.getTitle(),final_amt.toString(),amt.toString(),str_uom_value));
                        final_amt = new BigDecimal("0");

                    }
                    }catch (Exception e){
                         e.printStackTrace();
                        AppUtils.logDebug("Error in primary loop :"+e.getMessage());
                    }

            return group_cat_array;

        }

        /**
         * Returns the groups of catId, limited to the loaded ids.
         */
        private ArrayList<RecordItem> groupItems(ArrayList<String> master_ids,String catId) {

            ArrayList<RecordItem> group_items =queryGroups(catId,master_ids);

            AppUtils.logDebug("chk grp name is ::" + group_items.size());

            return group_items;
        }

        /**
         * Returns the distinct item_group values of local items in the given category. With
         * masterIds [a, b], the filter becomes "AND ( master_id = 'a' OR master_id = 'b' ) order
         * by item_group asc". With an empty list, neither the id filter nor the ordering is added.
         */
        private ArrayList<RecordItem> queryGroups(String item_group,ArrayList<String> master_values) {
            ArrayList<RecordItem> itemList = new ArrayList<>();
            String sql=null;
            try {

                sql = "SELECT DISTINCT item_group FROM item where master_id != '' AND master_sc = "+DatabaseUtils.sqlEscapeString(item_group)+" ";

                if (master_values != null && master_values.size() > 0) {
                    sql = sql + " AND ( ";
                    for (int i = 0; i < master_values.size(); i++) {
                        sql = sql + " master_id =" + DatabaseUtils.sqlEscapeString(master_values.get(i)) + " ";
                        // The ternary puts " OR " between ids and closes the bracket after the
                        // last one.
                        sql = (i < master_values.size() - 1) ? sql + " OR " : sql + " ) order by item_group asc ";
                    }
                }
                Cursor cursor = reportDb.rawQuery(sql, null);
                AppUtils.logDebug("Sql is master sc::" + sql);
                if (cursor.getCount() > 0) {
                    if (cursor.moveToFirst()) {
                        do {
                            itemList.add(new RecordItem(cursor.getString(0), ""));
                        } while (cursor.moveToNext());
                    }
                }
                cursor.close();
            } catch (Exception e) {
                e.printStackTrace();
                AppUtils.logDebug("Error in get master sc id::" + e.getMessage());
            }
            return itemList;
        }

        /**
         * Returns distinct local item name and id pairs in one group, limited to the ids in
         * masterIds as in queryGroups. Results are ordered by name only when that filter is
         * present.
         */
        private ArrayList<RecordItem> queryItemsByGroup(String group,ArrayList<RecordItem> catIds){
            AppUtils.logDebug("frst chk two array::"+group);
            ArrayList<RecordItem> itemList = new ArrayList<>();
            String sql=null;
            try{
                sql = "SELECT DISTINCT item_name,master_id FROM item where master_id != '' AND item_group = "+DatabaseUtils.sqlEscapeString(String.valueOf(group));

                if (masterIds != null && masterIds.size() > 0) {
                    sql = sql + " AND ( ";
                    for (int i = 0; i < masterIds.size(); i++) {
                        sql = sql + " master_id =" + DatabaseUtils.sqlEscapeString(masterIds.get(i)) + " ";
                        sql = (i < masterIds.size() - 1) ? sql + " OR " : sql + " )  order by item_name asc ";
                    }
                }
                Cursor cursor = reportDb.rawQuery(sql, null);
                AppUtils.logDebug("Sql is master id items ::" + sql);
                if (cursor.getCount() > 0) {
                    if (cursor.moveToFirst()) {
                        do {

                            itemList.add(new RecordItem(cursor.getString(0),cursor.getString(1)));
                            AppUtils.logDebug("frst chk itm name :"+cursor.getString(0));
                        } while (cursor.moveToNext());
                    }
                }
                cursor.close();

            }catch (Exception e){
                e.printStackTrace();
                AppUtils.logDebug("Error in get item name is :;"+e.getMessage());
            }
           AppUtils.logDebug("frst chk size item ::"+itemList.size());
            return itemList;


        }
        private void addLeftCell(PdfPTable table, String contents){
            BaseFont baseFont = null;
            Font font = FontFactory.getFont("Simplified Arabic", "Identity-H", true, 9, Font.BOLD);
            try {
                baseFont = BaseFont.createFont("assets/tamil_font.ttf", "Identity-H", true);
            } catch (DocumentException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            Font tamilFont = new Font(baseFont, 9);
            Phrase ph=new Phrase(contents);
            PdfPCell cell = new PdfPCell(ph);
            cell.setHorizontalAlignment(Element.ALIGN_LEFT);
            cell.setVerticalAlignment(Element.ALIGN_MIDDLE);
            cell.setPaddingLeft(5);
            table.addCell(cell);
        }

        private void addRightCell(PdfPTable table, String contents){
            Phrase ph=new Phrase(contents);
            PdfPCell cell = new PdfPCell(ph);
            cell.setHorizontalAlignment(Element.ALIGN_RIGHT);
            cell.setVerticalAlignment(Element.ALIGN_MIDDLE);
            cell.setPaddingRight(5);
            table.addCell(cell);
        }
        @Override
        protected Intent doInBackground(ArrayList<RecordItem>... voidslist) {
            String path=createGroupedPdf(items);
            if (path == null) return null;
            Intent pdfIntent=new Intent(Intent.ACTION_SEND);
            if(items !=null && items.size()>0) {

                if (Build.VERSION.SDK_INT >= 24) {
                    pdfIntent.setType("application/pdf");
                    File sdCardRoot = new File(Environment.getExternalStorageDirectory(),"tishare");
                    File file = new File(sdCardRoot,new File(path).getName());
                    pdfIntent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(context, "com.valdelix.fileprovider", file));
                    pdfIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                } else if(path!=null) {
                    File file = new File(path);
                    pdfIntent.setType("application/pdf");
                    pdfIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
                }

            }
            filePath=path;
            return pdfIntent;

        }

        /**
         * Same check as in SimplePdfTask: a null or unresolvable intent leads to a toast;
         * otherwise the file is printed or opened in PdfViewer.
         */
        protected void onPostExecute(Intent intent) {
            AppUtils.dismissProgressDialog();
            if (intent != null && intent.resolveActivity(getPackageManager()) != null) {
                if(printMode){
                    PrintManager printManager = (PrintManager) CSReportItemView.this.getSystemService(Context.PRINT_SERVICE);
                    try {
                        printAdapter = new FilePrintAdapter(context,filePath);
                        printManager.print("Document",
                                printAdapter, new PrintAttributes.Builder().build());
                    }catch (Exception e){
                        AppUtils.logDebug("why error?? "+e.getMessage());
                    }
                }else{
                    startActivity(new Intent(context,PdfViewer.class)
                            .putExtra("my_path",filePath)
                            .putExtra("vch_no",fileName.contains(".")?fileName.replace(".",""):fileName));
                }
            }else{
                AppUtils.showToast(context,"You may not have proper data to share !!!");
            }
        }
    }


    /**
     * Returns the distinct category ids of local items whose master_id is in masterIds. With no
     * ids, every item with a non-empty master_id counts. Errors are logged, and the list gathered
     * so far is returned.
     */
    private ArrayList<RecordItem> queryMasterScIds(SQLiteDatabase db) {
        ArrayList<RecordItem> itemList = new ArrayList<>();
        String sql=null;
        try {
            sql = "SELECT DISTINCT master_sc FROM item where master_id != '' ";

            if (masterIds != null && masterIds.size() > 0) {
                sql = sql + " AND ( ";
                for (int i = 0; i < masterIds.size(); i++) {
                    sql = sql + " master_id =" + DatabaseUtils.sqlEscapeString(masterIds.get(i)) + " ";
                    // Closes the bracket after the last id. Unlike the two group queries, no
                    // ordering is added here.
                    sql = (i < masterIds.size() - 1) ? sql + " OR " : sql + " ) ";
                }
            }

            Cursor cursor = reportDb.rawQuery(sql, null);
            AppUtils.logDebug("Sql is ::" + sql);
            if (cursor.getCount() > 0) {
                if (cursor.moveToFirst()) {
                    do {
                        itemList.add(new RecordItem(cursor.getString(0), ""));
                    } while (cursor.moveToNext());
                }
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
            AppUtils.logDebug("Error in get master sc id::" + e.getMessage());
        }
        return itemList;
    }



}
