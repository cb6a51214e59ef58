/*
 * Shows a sales delivery report on an Android screen in two modes and exports it as PDF, print or
 * CSV. Mode 0 reads sales vouchers from the local company database through DeliveryDao. Mode 1
 * posts a request to a delivery endpoint and merges each party's delivery records from the server
 * with local vouchers. Date, group and mode changes all end in updateHeaders, which rewrites the
 * header texts and starts the load task for the current mode. Both load tasks leave their rows in
 * the shared items list, which the on-screen adapter, the PDF task and the CSV export all read, so
 * an export always reflects the most recent load. initViews must run before the first
 * setDateFilter, because that call reaches the views and the open databases.
 */
package valdelix.KRDeliveryReports;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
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
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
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
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import valdelix.ApiClient;
import valdelix.AppUtils;
import valdelix.ValdeLixDatabaseHelper;
import valdelix.adapters.GroupNameAdapter2;
import valdelix.config.ApiConfig;
import valdelix.data.CompanyDatabaseHelper;
import valdelix.data.CustomerDataStore;
import valdelix.data.DbHelper;
import valdelix.data.DeliveryDao;
import valdelix.model.RecordItem;
import valdelix.print.FilePrintAdapter;

/**
 * All screen state lives in fields that the UI thread and the inner AsyncTask classes share
 * without locking. The load tasks write items and reportAdapter from background threads, while the
 * export paths read them from the UI thread.
 */
public class KRDeliveryReport extends AppCompatActivity {

    ValdeLixDatabaseHelper dbHelper;
    SQLiteDatabase readDb;
    DeliveryDao billQueries;
    CompanyDatabaseHelper reportQueries;
    DbHelper companyDbHelper;
    SQLiteDatabase companyDb;
    Context context;
    CoordinatorLayout elevationContainer;
    ApiConfig settings;
    ProgressBar progressBar;
    LinearLayout noDataView,groupNamesContainer;
    RecyclerView reportList,vchTypeList;
    DeliveryReportAdapter reportAdapter;
    TextView headerView, subHeaderView,groupView;
    Menu optionsMenu;
    RelativeLayout bottomSheetContainer;
    BottomSheetBehavior bottomSheet;
    ArrayList<RecordItem> items;
    /**
     * Report mode. 0 means un-delivered bills from the local database, and 1 means delivered data
     * from the server. Every branch in the export code tests only these two values.
     */
    int deliveryMode = 0;
    SearchView searchView;

    ArrayList<RecordItem> deliveryItems;
    GroupNameAdapter2 deliveryAdapter;
    CustomerDataStore partyLoader;

    /**
     * dateFilter holds the key of the chosen period ("date", "week", "month", "quarter", "half",
     * "year", "Lyear", "custom" or "all"). dateRange holds its display text "dd MMM yyyy - dd MMM
     * yyyy", or the literal "all".
     */
    String dateFilter = "month", dateRange = null;
    /**
     * groupFilter starts as "All". The PDF code compares it case-insensitively with "all" to
     * decide whether the Route column is shown. fromDate and toDate stay null when no date limit
     * applies.
     */
    String pickedFromDate, pickedToDate, groupFilter = "All", fromDate = null, toDate = null;
    String companyId = null, companyKey = null, companyTitle = null, signatureName = null, signatureLine2 = null, signatureLine3 = null, asOfDate = null;
    /**
     * fromDateText and toDateText hold the yyyy-MM-dd forms produced by applyDateRange, which
     * copies them into fromDate and toDate.
     */
    String fromDateText, toDateText, accessToken = null, masterId = null, selectedRoute = null, selectedParty = null, selectedGroup = null;
    SimpleDateFormat defaultIsoFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
    SimpleDateFormat defaultDisplayFormat = new SimpleDateFormat("dd MMM yyyy", Locale.getDefault());
    SimpleDateFormat isoDateFormat, displayDateFormat;
    boolean pdfShown = false;
    int primaryColor;

    public SimpleDateFormat publicIsoDateFormat, publicDisplayDateFormat;
    String customRangeText = null;
    FloatingActionButton shareFab,shareTextFab,printFab;

    /**
     * Mirrors whether the group bottom sheet is expanded. The sheet callback sets it, and
     * onBackPressed reads it to decide whether Back closes the sheet or the screen.
     */
    boolean sheetExpanded = false;
    /**
     * Position of the last chosen group. It is passed to every new GroupNameAdapter2 built when
     * the sheet opens.
     */
    int groupIndex = 0;

    @Override
    public void onBackPressed() {
        // Back works in two steps while the sheet is open. A non-empty search query is cleared
        // first, and only a second press with an empty query hides the sheet. The activity
        // finishes only when the sheet is already closed.
        if(sheetExpanded){
            if(searchView.getQuery().toString().isEmpty()){
                bottomSheet.setState(BottomSheetBehavior.STATE_HIDDEN);
                sheetExpanded = false;
            } else{
                searchView.setQuery("",true);
            }
        } else{
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_kr_delivery_report);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // initViews has to come first, because setDateFilter goes through applyDateRange and
        // updateHeaders into a load task, and those touch the views, the databases and the date
        // formats that initViews creates. Calling setDateFilter with the default "month" starts
        // the first load.
        initViews();
        setDateFilter(dateFilter);
        elevationContainer.setVisibility(View.GONE);

        // The sheet can be hidden and starts hidden. It is opened only from the group container's
        // click handler.
        bottomSheet = BottomSheetBehavior.from(bottomSheetContainer);
        bottomSheet.setHideable(true);
        bottomSheet.setFitToContents(true);
        bottomSheet.setState(BottomSheetBehavior.STATE_HIDDEN);

        shareTextFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Builds the CSV file name from the sub-header. For example, with no date
                    // limit in mode 0 the sub-header "All | Un-Delivered" becomes "All |
                    // Un-Delivered Report", and the replace turns it into "All-Un-Delivered
                    // Report".
                    String file_title = subHeaderView.getText().toString()+" Report";
                    if (file_title.contains(" | ")) file_title = file_title.replace(" | ", "-");
                    exportCsv(file_title);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // The share and print buttons run the same PdfExportTask. The flag only decides whether
        // onPostExecute opens the viewer (false) or sends the file to the print service (true).
        shareFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtils.logDebug("PDF CLICKED");
                exportPdf(false);
            }
        });

        printFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtils.logDebug("PRINT DOC CLICKED");
                exportPdf(true);
            }
        });

        groupNamesContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The group list is re-read from the company database each time the sheet opens,
                // so the list and the search filter work on current data. A new adapter is built
                // around it with the current groupIndex.
                if(deliveryItems != null && deliveryItems.size() > 0){
                    deliveryItems.clear();
                }
                deliveryItems = partyLoader.debtorGroupList(companyDb);
                deliveryAdapter = new GroupNameAdapter2(context,deliveryItems,groupIndex);
                vchTypeList.setAdapter(deliveryAdapter);
                elevationContainer.setVisibility(View.VISIBLE);
                bottomSheet.setState(BottomSheetBehavior.STATE_EXPANDED);
                // The status bar goes black while the sheet is shown. fadeOutSheet restores
                // colorPrimaryDark once the sheet is hidden.
                getWindow().setStatusBarColor(ContextCompat.getColor(context, R.color.black));
            }
        });

        bottomSheet.addBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {

            @Override
            public void onSlide(View bottomSheet, float slideOffset) {

            }

            @Override
            public void onStateChanged(View bottomSheet, int newState) {
                // Keeps sheetExpanded and the dimming container in step with the sheet. This holds
                // whether the sheet was moved by code or dragged by the user.
                if(newState == BottomSheetBehavior.STATE_EXPANDED){
                    sheetExpanded = true;
                    elevationContainer.setVisibility(View.VISIBLE);
                }
                else if(newState == BottomSheetBehavior.STATE_HIDDEN){
                    AppUtils.logDebug("VALUE OF SEARCH: "+searchView.getQuery().toString());
                    // Clears the search on hide so the next opening starts from the full list.
                    // Calling setQuery with submit=true also fires onQueryTextChange with an empty
                    // string, which restores every item in the adapter.
                    if(!searchView.getQuery().toString().isEmpty()){
                        searchView.setQuery("", true);
                    }
                    hideKeyboard();
                    sheetExpanded = false;
                    fadeOutSheet(elevationContainer);
                }
            }
        });

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextChange(String newText) {

                // Filters the loaded groups by a case-insensitive substring of the title. For
                // example, the query "abc" keeps a title "XABCY". An empty query keeps every item,
                // because every string contains "".
                if (newText != null) {
                    try {
                        ArrayList<RecordItem> mList = new ArrayList<>();
                        if (deliveryItems != null && deliveryItems.size() > 0) {
                            for (RecordItem col : deliveryItems) {

                                if (col.getTitle().toLowerCase().contains(newText.toLowerCase())) {
                                    mList.add(col);
                                }
                            }
                        }
                        // The adapter receives a new filtered list, while deliveryItems keeps the
                        // full list for the next keystroke.
                        deliveryAdapter.setItems(mList);
                    } catch (Exception e) {
                        AppUtils.logDebug("error lines in query change?" + e.getMessage());
                        // Returning false on an error means the listener did not handle the
                        // change, so the SearchView falls back to its default behaviour.
                        return false;
                    }
                }
                return true;
            }
            @Override
            public boolean onQueryTextSubmit(String query) {
                return false;
            }
        });



    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_delivery_report, menu);
        // Both menu resources are inflated into the same Menu. optionsMenu is kept so the two
        // delivery-mode items can be checked and unchecked from onOptionsItemSelected.
        getMenuInflater().inflate(R.menu.filter, menu);
        optionsMenu = menu;
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        } else if (item.getItemId() == R.id.menu_un_delivery) {

            // The two mode items are checked in code, so only one shows as selected. Switching the
            // mode and calling updateHeaders reloads the list and changes what both exports
            // produce.
            optionsMenu.findItem(R.id.menu_un_delivery).setChecked(true);
            optionsMenu.findItem(R.id.menu_delivery).setChecked(false);
            deliveryMode = 0;
            updateHeaders();
        } else if (item.getItemId() == R.id.menu_delivery) {

            optionsMenu.findItem(R.id.menu_un_delivery).setChecked(false);
            optionsMenu.findItem(R.id.menu_delivery).setChecked(true);
            deliveryMode = 1;
            updateHeaders();
        }  else if (item.getItemId() == R.id.menu_sort) {

            // Opens the period chooser with the current key highlighted.
            showDateSortSheet(dateFilter);
        }
        return true;
    }

    private void initViews() {

        context = this;
        // The shared helper's database holds the settings read below: company ids, user and
        // signature details, the token and the name of the active company database.
        dbHelper = ValdeLixDatabaseHelper.getInstance(this);
        readDb = dbHelper.getReadableDatabase();
        reportQueries = new CompanyDatabaseHelper(context);
        settings = new ApiConfig(context);

        companyId = reportQueries.getGuidValue(readDb);
        companyKey = reportQueries.getBookFrom(readDb);
        asOfDate = reportQueries.getLastSyncTime(readDb);
        // asOfDate is reformatted between the two patterns given here. The result appears as the
        // "As of" line in both exports.
        asOfDate = AppUtils.reformatDateOrDash("dd MMM yyyy hh:mm aa", "yyyy-MM-dd HH:mm:ss", asOfDate);
        signatureName = reportQueries.getUserName(readDb);
        companyTitle = reportQueries.getActiveCompanyName(readDb);
        accessToken = reportQueries.getAccessToken(readDb);
        signatureLine2 = reportQueries.getUserEmailValue(readDb);
        masterId = reportQueries.getActiveCid(readDb);
        signatureLine3 = reportQueries.getUserMobile(readDb);

        billQueries = new DeliveryDao(context);
        // Opens a second database, named by the active-company setting. All voucher, group and
        // party queries in this screen run against companyDb.
        companyDbHelper = DbHelper.create(context, reportQueries.getActiveCompanyDb(readDb));
        companyDb = companyDbHelper.getReadableDatabase();

        items = new ArrayList<>();
        deliveryItems = new ArrayList<>();
        partyLoader = new CustomerDataStore(context);

        primaryColor = ContextCompat.getColor(context, R.color.colorPrimary);

        progressBar = findViewById(R.id.con_progress);
        noDataView = findViewById(R.id.llo_common_no_data);
        progressBar.setVisibility(View.GONE);
        noDataView.setVisibility(View.GONE);

        reportList = findViewById(R.id.dr_rcv_values);
        headerView = findViewById(R.id.txt_dr_header);
        subHeaderView = findViewById(R.id.txt_dr_sub_header);
        groupView = findViewById(R.id.txt_dr_group);
        groupNamesContainer = findViewById(R.id.llo_dr_group_names_container);

        AppUtils.setupRecyclerView(context, reportList);

        FloatingActionMenu fabMenu = findViewById(R.id.floating_head_eo);

        shareFab = findViewById(R.id.floating_share_as_pdf_eo);
        shareTextFab =  findViewById(R.id.floating_share_as_text_eo);
        printFab = findViewById(R.id.floating_print_doc_eo);

        // The same floating button class serves all three exports. This one is given the
        // spreadsheet icon and label because it runs exportCsv.
        shareTextFab.setImageResource(R.drawable.share_as_excel);
        shareTextFab.setLabelText("Share as Excel");

        /* bottom sheet views */
        bottomSheetContainer = findViewById(R.id.rLayout_bottom_sheet_container_vch_type_db);
        elevationContainer = findViewById(R.id.corLayout_custom_elevation_container_db);
        searchView = findViewById(R.id.search_name_vchtype_db);
        vchTypeList = findViewById(R.id.rList_vch_type_names_db);

        AppUtils.setupRecyclerView(context, vchTypeList);

        // setupSearchView leaves the search field expanded but unfocused, so the keyboard does not
        // open with the screen.
        setupSearchView();
        // Initialize date formats
        isoDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        displayDateFormat = new SimpleDateFormat("dd MMM yyyy", Locale.getDefault());
        publicDisplayDateFormat = new SimpleDateFormat("dd MMM yyyy", Locale.getDefault());
        publicIsoDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());

    }

    private void loadReportData() {
        // Picks the source from the mode. Any value other than 0 takes the server path.
        if(deliveryMode == 0){
            new LoadBillsTask().execute();
        } else {
            new LoadDeliveriesTask().execute();
        }
    }

    /**
     * Mode 0 loader. It replaces the shared items list with vouchers of type "Sales" read from the
     * company database, limited by the current dates and group.
     */
    class LoadBillsTask extends AsyncTask<String, Void, DeliveryReportAdapter> {


        @Override
        protected DeliveryReportAdapter doInBackground(String... uri) {

        // With the "all" period, fromDate and toDate are null here. The query then gets no date
        // bounds from this screen.
        items = billQueries.buildVoucherList(companyDb, "Sales", fromDate, toDate, companyId,
                null, groupFilter, companyKey, null, null, null,
                null,false,0);

            reportAdapter = new DeliveryReportAdapter(context, items);
            return reportAdapter;
        }

        @Override
        protected void onPostExecute(DeliveryReportAdapter reportAdapter) {

            progressBar.setVisibility(View.GONE);
            // An adapter with no rows shows the empty view instead of replacing the list, so the
            // empty view, not the old rows, signals that nothing matched.
            if (reportAdapter != null && reportAdapter.getItemCount() > 0) {

                reportList.setAdapter(reportAdapter);
                noDataView.setVisibility(View.GONE);
            } else {

                noDataView.setVisibility(View.VISIBLE);
            }
        }

        @Override
        protected void onPreExecute() {

            progressBar.setVisibility(View.VISIBLE);
            noDataView.setVisibility(View.GONE);

            // Before a reload, the old rows are passed to AppUtils.clearList and the adapter is
            // notified, so the previous results stop showing while the task runs.
            if (items != null && items.size() > 0 && reportAdapter != null && reportAdapter.getItemCount() > 0) {
                AppUtils.clearList(items);
                reportAdapter.notifyDataSetChanged();
            }
        }
    }

    private void exportPdf(boolean from_print) {
        // The argument array is empty. doInBackground reads the activity's items field, not its
        // parameter.
        new KRDeliveryReport.PdfExportTask(from_print).execute(new ArrayList[0]);
    }

    /**
     * Creates the report PDF off the UI thread. onPreExecute takes a snapshot of the header and
     * date texts, doInBackground writes the file and builds a share Intent, and onPostExecute
     * either prints it or opens it in PdfViewer.
     */
    public class PdfExportTask extends AsyncTask<ArrayList<RecordItem>, Void, Intent> {

        String filePath = null;
        String reportTitle = null;
        String dateRangeLabel = null;
        String headerText = null;
        boolean printMode = false;

        public PdfExportTask(boolean from_print) {
            printMode = from_print;
        }

        /**
         * Writes the PDF for the current mode and group layout and returns its path. It returns
         * null if any step throws, for example a missing JSON key or an amount that BigDecimal
         * cannot parse.
         */
        private String createPdfFile(ArrayList<RecordItem> items) {

            File pdfFile = null;
            FileOutputStream fOut = null;
            try {

                File folder = null;
                // The file goes into a "tishare" folder under external storage. mkdir creates only
                // that last folder level.
                folder = new File(Environment.getExternalStorageDirectory(), "tishare");
                if (!folder.exists()) {

                    folder.mkdir();
                    AppUtils.logDebug("Pdf Directory created");
                }

                String replacingString;
                replacingString = headerText;
                // Slashes and dots in the header become hyphens, so the header cannot add path
                // levels or extra extensions. For example, "A/B.C" gives the file "A-B-C.pdf".
                if (headerText.contains("/")) {
                    replacingString = headerText.replace("/", "-");
                }

                if(replacingString.contains(".")){
                    replacingString = replacingString.replace(".","-");
                }

                pdfFile = new File(folder, replacingString + ".pdf");
                reportTitle = headerText;
                fOut = new FileOutputStream(pdfFile);
                Document document = new Document(PageSize.A4);
                // The writer is tied to the document before open(). Everything added after open()
                // is written to fOut, and document.close() finishes the file.
                PdfWriter writer = PdfWriter.getInstance(document, fOut);
                document.open();

                // Title of the PDF
                Date now = new Date();
                SimpleDateFormat sdfDate = new SimpleDateFormat("dd MMM yyyy", Locale.getDefault());
                SimpleDateFormat sdfTime = new SimpleDateFormat("hh:mm aa", Locale.getDefault());

                Paragraph company = new Paragraph(companyTitle + "\n");
                company.setAlignment(Element.ALIGN_CENTER);
                Font paraFont = new Font();
                paraFont.setSize(10f);
                company.setFont(paraFont);
                document.add(company);

                // The second heading line always shows the group name, including "All".
                Paragraph paragraph = new Paragraph(headerText + "\n" + "Group" + ":" + " " + groupFilter + "\n");
                paragraph.setAlignment(Element.ALIGN_CENTER);
                paraFont = new Font();
                paraFont.setSize(10f);
                paragraph.setFont(paraFont);
                document.add(paragraph);

                // The date line is printed only when both bounds exist. With the "all" period both
                // are null and the line is left out.
                if (fromDate != null && toDate != null) {

                    Paragraph dateRangePhrase = new Paragraph(dateRangeLabel + "\n" + "\n");
                    dateRangePhrase.setAlignment(Element.ALIGN_CENTER);
                    paraFont = new Font();
                    paraFont.setSize(10f);
                    dateRangePhrase.setFont(paraFont);
                    document.add(dateRangePhrase);
                }

                // Draws a border 36 points inside the page edges. A4 is 595 by 842 points, so the
                // corners sit at x 36 and 559 (595-36) and y 36 and 806 (842-36).
                PdfContentByte cb = writer.getDirectContent();
                CMYKColor overlay = new CMYKColor(0.0f, 0.0f, 0.0f, 1.0f);

                cb.setColorStroke(overlay);
                cb.moveTo(36, 806);
                cb.lineTo(36, 36);
                cb.lineTo(559, 36);
                cb.lineTo(559, 806);
                cb.closePathStroke();

                PdfPTable table, extraTable;
                // With "all" groups the layout has 9 columns including Route. With a single group
                // it has 8 columns and Route is dropped, since every row then belongs to the
                // chosen group.
                if (groupFilter.toLowerCase().equals("all")) {

                    // extraTable uses the same column count and widths as table, so the totals row
                    // lines up under the data columns.
                    table = new PdfPTable(9);
                    extraTable = new PdfPTable(9);
                    table.setWidthPercentage(100f);
                    extraTable.setWidthPercentage(100f);
                    PdfPCell totalCell = table.getDefaultCell();
                    totalCell.setHorizontalAlignment(Element.ALIGN_CENTER);
                    totalCell.setVerticalAlignment(Element.ALIGN_MIDDLE);
                    totalCell = extraTable.getDefaultCell();
                    totalCell.setHorizontalAlignment(Element.ALIGN_CENTER);
                    totalCell.setVerticalAlignment(Element.ALIGN_MIDDLE);
                    if(deliveryMode == 0){

                        // Relative widths that sum to 140. For example, Customer gets 24/140,
                        // about 17% of the table width, and each 15 column about 10.7%.
                        table.setWidths(new int[]{8, 12,24, 15,15,15,15, 18, 18});
                        table.setPaddingTop(10F);
                        extraTable.setWidths(new int[]{8, 12, 24, 15,15,15,15, 18, 18});

                        extraTable.setPaddingTop(10F);

                        table.addCell("No");
                        table.addCell("Route");
                        table.addCell("Customer");
                        table.addCell("Ord.No");
                        table.addCell("Ord.Date");
                        table.addCell("Inv.No");
                        table.addCell("Inv.Date");
                        table.addCell("Inv.Amt");
                        table.addCell("Out.Stng");
                    } else  if(deliveryMode == 1){

                        // The mode 1 layout swaps the order and invoice numbers for Status and
                        // adds Coll.Amt. These widths sum to 143.
                        table.setWidths(new int[]{8,15,24, 12,15,15, 18, 18,18});
                        table.setPaddingTop(10F);
                        extraTable.setWidths(new int[]{8,15, 24,12, 15,15, 18, 18,18});

                        extraTable.setPaddingTop(10F);

                        table.addCell("No");
                        table.addCell("Route");
                        table.addCell("Customer");
                        table.addCell("Status");
                        table.addCell("Ord.Date");
                        table.addCell("Inv.Date");
                        table.addCell("Inv.Amt");
                        table.addCell("Out.Stng");
                        table.addCell("Coll.Amt");
                    }
                } else {

                    table = new PdfPTable(8);
                    extraTable = new PdfPTable(8);
                    table.setWidthPercentage(100f);
                    extraTable.setWidthPercentage(100f);
                    PdfPCell totalCell = table.getDefaultCell();
                    totalCell.setHorizontalAlignment(Element.ALIGN_CENTER);
                    totalCell.setVerticalAlignment(Element.ALIGN_MIDDLE);
                    totalCell= table.getDefaultCell();
                    totalCell.setHorizontalAlignment(Element.ALIGN_CENTER);
                    totalCell.setVerticalAlignment(Element.ALIGN_MIDDLE);
                    if(deliveryMode == 1) {

                        // Single-group layout for mode 1: Route is dropped and the widths sum to
                        // 128.
                        table.setWidths(new int[]{8,24, 12,15,15, 18, 18,18});
                        table.setPaddingTop(10F);
                        extraTable.setWidths(new int[]{8,24, 12, 15,15, 18, 18,18});

                        extraTable.setPaddingTop(10F);

                        table.addCell("No");
                        table.addCell("Customer");
                        table.addCell("Status");
                        table.addCell("Ord.Date");
                        table.addCell("Inv.Date");
                        table.addCell("Inv.Amt");
                        table.addCell("Out.Stng");
                        table.addCell("Coll.Amt");
                    }else if(deliveryMode == 0){

                        // Single-group layout for mode 0: the Customer column takes the freed
                        // width (36) and the widths sum to 140.
                        table.setWidths(new int[]{8,36,15,15,15,15, 18, 18});
                        table.setPaddingTop(10F);
                        extraTable.setWidths(new int[]{8,36,15, 15,15,15, 18, 18});

                        extraTable.setPaddingTop(10F);

                        table.addCell("No");
                        table.addCell("Customer");
                        table.addCell("Ord.No");
                        table.addCell("Ord.Date");
                        table.addCell("Inv.No");
                        table.addCell("Inv.Date");
                        table.addCell("Inv.Amt");
                        table.addCell("Out.Stng");
                    }
                }

                // Totals use BigDecimal so the sum of many amounts gains no floating-point
                // rounding error.
                BigDecimal grandTotal,collectionTotal,tempTotal;
                grandTotal = new BigDecimal("0");
                collectionTotal = new BigDecimal("0");
                tempTotal = new BigDecimal("0");

                // Each row needs two JSON texts. The voucher info gives the order number and date,
                // and the state gives the party, invoice and amount fields.
                for (int index = 0; index < items.size(); index++) {

                    RecordItem item =  items.get(index);
                    JSONObject values = new JSONObject(item.getVoucherInfo());
                    JSONObject jsonObject = new JSONObject(item.getState());

                    // A missing or empty order number or date shows as " --- ", so the cell never
                    // comes out blank.
                    String vchNo = AppUtils.getJsonStringOrNull(values,"vch_no");
                    if (vchNo == null || vchNo.length() <= 0) vchNo = " --- ";

                    String vchDate =  AppUtils.getJsonStringOrNull(values,"vch_date");
                    vchDate = AppUtils.reformatDateOrDash("dd/MM/yy","yyyy-MM-dd",vchDate);
                    if (vchDate == null || vchDate.length() <= 0) vchDate = " --- ";

                    if (groupFilter.toLowerCase().equals("all")) {

                        if(deliveryMode == 0){
                            table.addCell(String.valueOf(index + 1));
                            // The cell count per row must equal the column count set above.
                            // PdfPTable fills cells left to right and wraps to a new row after the
                            // last column.
                            addLeftCell(table, jsonObject.getString("parent"));
                            addLeftCell(table, jsonObject.getString("cus_name"));
                            addLeftCell(table, vchNo);
                            addLeftCell(table, vchDate);
                            addLeftCell(table, jsonObject.getString("vch_no"));
                            addLeftCell(table, AppUtils.reformatDateOrDash("dd/MM/yy","yyyy-MM-dd",jsonObject.getString("vch_date")));
                            addRightCell(table, jsonObject.getString("amount"));
                            // The cell shows the "amount" text, while the total adds
                            // "normal_amount" through BigDecimal. For example, normal_amount
                            // values "100.50" and "200" give a grandTotal of 300.50.
                            grandTotal = grandTotal.add(tempTotal);
                            grandTotal = grandTotal.add(new BigDecimal(jsonObject.getString("normal_amount")));
                            addRightCell(table, jsonObject.getString("closing_bal"));
                        }
                        else if(deliveryMode == 1){
                            table.addCell(String.valueOf(index + 1));
                            addLeftCell(table, jsonObject.getString("parent"));
                            addLeftCell(table, jsonObject.getString("cus_name"));

                            boolean isDelivered = false;
                            // The status column comes from getCountry(): "do_not_add" prints "Pen"
                            // and "delivered" prints "Del". These are the same strings
                            // addRemainingBills passes to buildVoucherList.
                            if (item.getCountry().equals("do_not_add") || item.getCountry().equals("delivered")) {
                                if (item.getCountry().equals("do_not_add")) {
                                    addLeftCell(table, "Pen");
                                } else if (item.getCountry().equals("delivered")) {
                                    addLeftCell(table, "Del");
                                    isDelivered = true;
                                }
                            }

                            addLeftCell(table, vchDate);
                            addLeftCell(table, AppUtils.reformatDateOrDash("dd/MM/yy","yyyy-MM-dd",jsonObject.getString("vch_date")));
                            addRightCell(table, jsonObject.getString("amount"));
                            addRightCell(table, jsonObject.getString("closing_bal"));
                            // A collected amount is printed only for a delivered row that has a
                            // "collection" key. Every other row shows "0.00".
                            addRightCell(table, isDelivered && jsonObject.has("collection") ? jsonObject.getString("collection") : "0.00");
                            // collectionTotal grows only by "normal_collection" on delivered rows
                            // that have a collection. For example, a delivered row with
                            // normal_collection "50" and a pending one together add 50.
                            if(isDelivered){

                                if(jsonObject.has("collection")){
                                    collectionTotal = collectionTotal.add(tempTotal);
                                    collectionTotal = collectionTotal.add(new BigDecimal(jsonObject.getString("normal_collection")));
                                } else{
                                    collectionTotal = collectionTotal.add(tempTotal);
                                    collectionTotal = collectionTotal.add(new BigDecimal("0"));
                                }
                            } else{
                                collectionTotal = collectionTotal.add(tempTotal);
                                collectionTotal = collectionTotal.add(new BigDecimal("0"));
                            }

                            grandTotal = grandTotal.add(tempTotal);
                            grandTotal = grandTotal.add(new BigDecimal(jsonObject.getString("normal_amount")));
                        }
                    }  else{
                        if(deliveryMode == 1){
                            table.addCell(String.valueOf(index + 1));
                            addLeftCell(table, jsonObject.getString("cus_name"));

                            boolean isDelivered = false;
                            if (item.getCountry().equals("do_not_add") || item.getCountry().equals("delivered")) {
                                if (item.getCountry().equals("do_not_add")) {
                                    addLeftCell(table, "Pen");
                                } else if (item.getCountry().equals("delivered")) {
                                    addLeftCell(table, "Del");
                                    isDelivered = true;
                                }
                            }

                            addLeftCell(table, vchDate);
                            addLeftCell(table, AppUtils.reformatDateOrDash("dd/MM/yy","yyyy-MM-dd",jsonObject.getString("vch_date")));
                            addRightCell(table, jsonObject.getString("amount"));
                            addRightCell(table, jsonObject.getString("closing_bal"));
                            addRightCell(table, isDelivered && jsonObject.has("collection") ? jsonObject.getString("collection") : "0.00");

                            grandTotal = grandTotal.add(tempTotal);
                            grandTotal = grandTotal.add(new BigDecimal(jsonObject.getString("normal_amount")));
                            if(isDelivered){

                                if(jsonObject.has("collection")){
                                    collectionTotal = collectionTotal.add(tempTotal);
                                    collectionTotal = collectionTotal.add(new BigDecimal(jsonObject.getString("normal_collection")));
                                } else{
                                    collectionTotal = collectionTotal.add(tempTotal);
                                    collectionTotal = collectionTotal.add(new BigDecimal("0"));
                                }
                            } else{
                                collectionTotal = collectionTotal.add(tempTotal);
                                collectionTotal = collectionTotal.add(new BigDecimal("0"));
                            }
                        }  else if(deliveryMode == 0){
                            table.addCell(String.valueOf(index + 1));
                            addLeftCell(table, jsonObject.getString("cus_name"));
                            addLeftCell(table, vchNo);
                            addLeftCell(table, vchDate);
                            addLeftCell(table, jsonObject.getString("vch_no"));
                            addLeftCell(table, AppUtils.reformatDateOrDash("dd/MM/yy","yyyy-MM-dd",jsonObject.getString("vch_date")));
                            addRightCell(table, jsonObject.getString("amount"));
                            addRightCell(table, jsonObject.getString("closing_bal"));
                            grandTotal = grandTotal.add(tempTotal);
                            grandTotal = grandTotal.add(new BigDecimal(jsonObject.getString("normal_amount")));
                        }
                    }
                }


                // The totals row fills every column with an empty cell except Inv.Amt, and in mode
                // 1 also Coll.Amt. Its cell count matches its table's column count.
                if (groupFilter.toLowerCase().equals("all")) {

                    if(deliveryMode == 0){

                        extraTable.addCell(""); //NO
                        extraTable.addCell(""); //ROUTE
                        extraTable.addCell(""); //PARTY NAME
                        extraTable.addCell(""); //ORDER NO
                        extraTable.addCell(""); //ORDER DATE
                        extraTable.addCell(""); //INVOICE NO
                        extraTable.addCell(""); //INVOICE DATE
                        // The grand total is passed to AppUtils.formatAmount before it is placed
                        // right-aligned under the Inv.Amt column.
                        addRightCell(extraTable, AppUtils.formatAmount(grandTotal.toString(),true, false)); //AMT
                        extraTable.addCell(""); //OUT STD AMT
                    } else if(deliveryMode == 1){

                        extraTable.addCell(""); //NO
                        extraTable.addCell(""); //ROUTE
                        extraTable.addCell(""); //PARTY NAME
                        extraTable.addCell(""); //STATUS
                        extraTable.addCell(""); //ORDER DATE
                        extraTable.addCell(""); //INVOICE DATE
                        addRightCell(extraTable, AppUtils.formatAmount(grandTotal.toString(),true, false));//AMT
                        extraTable.addCell(""); //OUT STD AMT
                        addRightCell(extraTable, AppUtils.formatAmount(collectionTotal.toString(),true, false));//COLLECTED AMT
                    }
                } else {

                    if (deliveryMode == 1) {

                        extraTable.addCell(""); //NO
                        extraTable.addCell(""); //PARTY NAME
                        extraTable.addCell(""); //STATUS
                        extraTable.addCell(""); //ORDER DATE
                        extraTable.addCell(""); //INVOICE DATE
                        addRightCell(extraTable, AppUtils.formatAmount(grandTotal.toString(), true, false)); //AMT
                        extraTable.addCell(""); //OUT STD AMT
                        addRightCell(extraTable, AppUtils.formatAmount(collectionTotal.toString(), true, false));//COLLECTED AMT
                    } else if(deliveryMode == 0){

                        extraTable.addCell(""); //NO
                        extraTable.addCell(""); //PARTY NAME
                        extraTable.addCell(""); //ORDER NO
                        extraTable.addCell(""); //ORDER DATE
                        extraTable.addCell(""); //INVOICE NO
                        extraTable.addCell(""); //INVOICE DATE
                        addRightCell(extraTable, AppUtils.formatAmount(grandTotal.toString(),true, false));//AMT
                        extraTable.addCell(""); //OUT STD AMT
                    }
                }

                // The same blank-line Paragraph object is added several times to space out the
                // table and the footer.
                Paragraph spacing = new Paragraph("\n");
                spacing.setAlignment(Paragraph.ALIGN_LEFT);
                document.add(spacing);
                document.add(table);
                document.add(extraTable);
                document.add(spacing);
                document.add(spacing);
                // The footer stamps the time of PDF creation in "dd MMM yyyy - hh:mm aa" form,
                // separate from the "As of" line, which shows asOfDate.
                Paragraph paragraph1 = new Paragraph("Date: " + sdfDate.format(now) + " - " + sdfTime.format(now) + "\n");
                paragraph1.setAlignment(Paragraph.ALIGN_LEFT);
                document.add(paragraph1);

                // The legend for the Pen/Del abbreviations is printed only in mode 1, the only
                // mode whose table has a Status column.
                if(deliveryMode == 1){
                    Paragraph paragraph2 = new Paragraph( "Note: Pen - Pending, Del - Delivered" + "\n");
                    paragraph2.setAlignment(Paragraph.ALIGN_LEFT);
                    document.add(paragraph2);
                }

                paragraph1 = new Paragraph("As of " + asOfDate + "\n");
                paragraph1.setAlignment(Paragraph.ALIGN_LEFT);
                document.add(paragraph1);
                // Closing the document completes the PDF and is needed before any viewer or print
                // job reads the file.
                document.close();
                AppUtils.logDebug("file created");

            } catch (Exception e) {

                // Any failure is logged and the stream closed where it was opened. The null return
                // makes doInBackground skip the share Intent.
                AppUtils.logDebug("WHY CAN'T CREATE PDF? BCZ: " +e.getMessage());
                if (fOut != null) {
                    try {
                        fOut.close();
                    } catch (IOException ignored) {
                    }
                }
                return null;
            }
            return pdfFile.getPath();
        }

        /**
         * Text cells are left-aligned and vertically centred with 5 points of left padding. The
         * Phrase is built from the text alone.
         */
        private void addLeftCell(PdfPTable table, String text) {

            Font header = FontFactory.getFont("Simplified Arabic", "Identity-H", true, 9f, Font.BOLD);
            BaseFont bf = null;
            try {
                bf = BaseFont.createFont("assets/tamil_font.ttf", BaseFont.IDENTITY_H, true);
            } catch (DocumentException e1) {
                e1.printStackTrace();
            } catch (IOException e1) {
                e1.printStackTrace();
            }
            Font f = new Font(bf, 9f);
            Phrase phrase = new Phrase(text);
            PdfPCell cell = new PdfPCell(phrase);
            cell.setHorizontalAlignment(Element.ALIGN_LEFT);
            cell.setVerticalAlignment(Element.ALIGN_MIDDLE);
            cell.setPaddingLeft(5f);
            table.addCell(cell);
        }

        /**
         * Amount cells are right-aligned with 5 points of right padding, so the digits of
         * different rows line up at the right edge.
         */
        private void addRightCell(PdfPTable table, String text) {

            Phrase phrase = new Phrase(text);
            PdfPCell cell = new PdfPCell(phrase);
            cell.setHorizontalAlignment(Element.ALIGN_RIGHT);
            cell.setVerticalAlignment(Element.ALIGN_MIDDLE);
            cell.setPaddingRight(5f);
            table.addCell(cell);
        }

        /**
         * Kept as a field so the print adapter stays referenced for as long as the task object is.
         */
        FilePrintAdapter printAdapter;

        @Override
        protected Intent doInBackground(ArrayList<RecordItem>... item) {

            // Writes the PDF from the activity's items. A null path ends the task with a null
            // Intent, which onPostExecute reports with a toast.
            String filePath = createPdfFile(items);
            if (filePath == null) {
                return null;
            }
            Intent intent = new Intent(Intent.ACTION_SEND);

            // The share stream is attached only when rows exist. Otherwise the Intent carries no
            // file type or stream.
            if (items != null && items.size() > 0) {

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {

                    File completePath = null;
                    intent.setType("application/pdf");
                    File folder = new File(Environment.getExternalStorageDirectory(), "tishare");
                    // Takes the bare name and re-joins it with the folder. For example
                    // ".../tishare/Delivered Report.pdf" gives "Delivered Report.pdf", which
                    // resolves back to the same file.
                    completePath = new File(folder, new File(filePath).getName());
                    Uri photoURI = FileProvider.getUriForFile(context, "com.valdelix.fileprovider", completePath);
                    intent.putExtra(Intent.EXTRA_STREAM, photoURI);
                    intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                } else if (filePath != null) {

                    // Older Android versions accept a plain file URI built from the same path.
                    File file = new File(filePath);
                    intent.setType("application/pdf");
                    intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
                }
            }
            // The path is copied to the field so onPostExecute, which receives only the Intent,
            // can pass it to the print adapter or the viewer.
            this.filePath = filePath;
            return intent;
        }

        @Override
        protected void onPostExecute(Intent intent) {

            AppUtils.dismissProgressDialog();
            // The Intent must resolve to an activity. A null Intent from a failed PDF, or one that
            // nothing can handle, produces the "no proper data" toast.
            if (intent != null && intent.resolveActivity(getPackageManager()) != null) {

                // Print mode hands the file to the system print service through FilePrintAdapter
                // with default print attributes. Errors there are only logged.
                if (printMode) {

                    PrintManager printManager = (PrintManager) getSystemService(PRINT_SERVICE);

                    try {
                        printAdapter = new FilePrintAdapter(context, filePath);
                        PrintAttributes.Builder builder = new PrintAttributes.Builder();
                        printManager.print("Document", printAdapter, builder.build());
                    } catch (Exception e) {
                        AppUtils.logDebug("why error?? " + e.getMessage());
                    }
                } else {
                    // The viewer gets the file path and the report title with dots removed. For
                    // example, "Delivered Report" passes through unchanged.
                    startActivity(new Intent(context, PdfViewer.class).
                            putExtra("my_path", filePath)
                            .putExtra("vch_no", reportTitle.contains(".") ? reportTitle.replace(".", "") : reportTitle));
                }
            } else {

                AppUtils.showToast(context, "You may not have proper data to share !!!");
            }
        }

        @Override
        protected void onPreExecute() {

            // The progress dialog shown here is dismissed at the start of onPostExecute. The
            // header and date texts are read here on the UI thread, so the background step works
            // from a copy instead of touching views.
            AppUtils.showProgressDialog(context, "Generating ...");
            dateRangeLabel = dateRange;
            headerText = headerView.getText().toString();
        }
    }


    /**
     * Maps a period key to its display range text and applies it. An unknown key leaves dateRange
     * at its previous value, and applyDateRange then runs on that old value.
     */
    private void setDateFilter(String dateType) {
        this.dateFilter = dateType;
        switch (dateType) {
            case "date":
                dateRange = AppUtils.getTodayFormatted() + " - " + AppUtils.getTodayFormatted();
                break;
            case "week":
                dateRange = AppUtils.getWeekRange();
                break;
            case "month":
                dateRange = AppUtils.getMonthToDateRange();
                break;

            case "quarter":
                dateRange = AppUtils.getQuarterRange();
                break;
            case "half":
                dateRange = AppUtils.getOprPeriod();
                break;
            case "year":
                dateRange = AppUtils.getHalfYearRange();
                break;
            case "Lyear":
                dateRange = AppUtils.getFinancialYearRange();
                break;
            case "custom":
                // The custom range is rebuilt from customRangeText, which must already hold
                // "yyyy-MM-dd/yyyy-MM-dd" when the "custom" key arrives.
                dateRange = buildCustomRange();
                break;
            case "all":
                dateRange = "all";
                break;
        }
        // Errors from applyDateRange are caught and logged. For example, a null range from a
        // failed custom parse makes range.equals throw here, and the previous dates, headers and
        // rows stay as they were.
        try {
            applyDateRange(dateRange);
        } catch (Exception e) {
            e.printStackTrace();
            AppUtils.logDebug("could not continue the task cause " + e.getMessage());
        }
    }

    /**
     * Turns "yyyy-MM-dd/yyyy-MM-dd" into "dd MMM yyyy - dd MMM yyyy", the shape applyDateRange
     * splits and parses. It returns null if either half fails to parse.
     */
    private String buildCustomRange() {

        String result = null;
        // The text needs at least one "/". Without it, parts has one element and reading parts[1]
        // throws ArrayIndexOutOfBoundsException, which is not caught here.
        String[] parts = customRangeText.split("/");
        String start = parts[0]; // yyyy-MM-dd
        String end = parts[1]; // yyyy-MM-dd
        try {
            String startFormatted = displayDateFormat.format(isoDateFormat.parse(start));
            String endFormatted = displayDateFormat.format(isoDateFormat.parse(end));
            result = startFormatted +  " - " + endFormatted;

        } catch (Exception e) {
            AppUtils.logDebug("setCustomDate error?? " + e.getMessage());
        }
        AppUtils.logDebug("setCustomDate:: " + result);
        return result;
    }

    /**
     * Converts the display range into yyyy-MM-dd bounds. For example, the text "dd MMM yyyy - dd
     * MMM yyyy" splits on " - " into two dates, each parsed with the display pattern and formatted
     * with the ISO one.
     */
    final void applyDateRange(String range) throws ParseException {

        // "all" clears both bounds. The load tasks and the PDF header then skip their date
        // handling.
        if (range.equals("all")) {
            fromDate = null;
            toDate = null;

        } else {
            if (dateFilter.equals("date")) {
                // Both branches split and parse the same way. The second one also stores the range
                // it was given back into dateRange.
                String[] dates = range.split(" - ");
                fromDateText = publicIsoDateFormat.format(publicDisplayDateFormat.parse(dates[0]));
                toDateText = publicIsoDateFormat.format(publicDisplayDateFormat.parse(dates[1]));
            } else {
                String[] dates = range.split(" - ");
                dateRange = range;
                fromDateText = publicIsoDateFormat.format(publicDisplayDateFormat.parse(dates[0]));
                toDateText = publicIsoDateFormat.format(publicDisplayDateFormat.parse(dates[1]));
            }

            // The bounds are set only after both halves parse. If either parse throws, fromDate
            // and toDate keep their previous values.
            fromDate = fromDateText;
            toDate = toDateText;
        }
        // Every applied range goes on to updateHeaders, which also starts a reload.
        updateHeaders();
    }

    /**
     * Rewrites the header, sub-header and group label for the current mode, dates and group, then
     * reloads the report. Every filter or mode change reaches the data through this method.
     */
    private void updateHeaders() {

        groupView.setText(groupFilter);
        if (deliveryMode == 0) {
            headerView.setText("Un-Delivered Report");

            if (fromDate != null && toDate != null) {

                String start = AppUtils.reformatDateOrDash("dd MMM yy" ,"yyyy-MM-dd", fromDate);
                String end = AppUtils.reformatDateOrDash("dd MMM yy", "yyyy-MM-dd" ,toDate);
                // With dates the mode 0 sub-header reads "start - end | group | Un-Delivered". The
                // CSV file name is later derived from this same text.
                subHeaderView.setText(start + " - " +  end + " | " + groupFilter + " | " + "Un-Delivered");
            } else{

                subHeaderView.setText(groupFilter + " | " +  "Un-Delivered");
            }
            headerView.setSelected(true);
            subHeaderView.setSelected(true);
        } else if (deliveryMode == 1) {
            headerView.setText("Delivered Report");

            if (fromDate != null && toDate != null) {

                String start = AppUtils.reformatDateOrDash("dd MMM yy" ,"yyyy-MM-dd", fromDate);
                String end = AppUtils.reformatDateOrDash("dd MMM yy", "yyyy-MM-dd" ,toDate);
                // With dates the mode 1 sub-header holds the range and the status only. The group
                // name is still shown in groupView.
                subHeaderView.setText(start + " - " +  end + " | " + "Delivered");
            } else{

                subHeaderView.setText(groupFilter + " | " +  "Delivered");
            }
            headerView.setSelected(true);
            subHeaderView.setSelected(true);
        }

        // The load runs after the headers are set, so the header texts always describe the data
        // being loaded.
        loadReportData();
    }

    /**
     * Builds the period chooser as a bottom dialog. Each row applies its period key through
     * setDateFilter and closes the dialog, and the custom row opens the date picker instead.
     */
    private void showDateSortSheet(String dateType) {

        final BottomSheetDialog dialog = new BottomSheetDialog(context);
        View dialogView = LayoutInflater.from(context).inflate(R.layout.alert_date_sort, null);
        dialog.setContentView(dialogView);

        TextView swhDate = dialogView.findViewById(R.id.dash_alert_txt_today);
        LinearLayout lyoDate = dialogView.findViewById(R.id.dash_alert_lLayout_today);
        TextView swhWeek = dialogView.findViewById(R.id.dash_alert_txt_week);
        LinearLayout lyoWeek = dialogView.findViewById(R.id.dash_alert_lLayout_week);
        TextView swhMonth = dialogView.findViewById(R.id.dash_alert_txt_month);
        LinearLayout lyoMonth = dialogView.findViewById(R.id.dash_alert_lLayout_month);
        TextView swhQuarter = dialogView.findViewById(R.id.dash_alert_txt_quarter);
        LinearLayout lyoQuarter = dialogView.findViewById(R.id.dash_alert_lLayout_quarter);
        TextView swhHalfYear = dialogView.findViewById(R.id.dash_alert_txt_half);
        LinearLayout lyoHalfYear = dialogView.findViewById(R.id.dash_alert_lLayout_half);
        TextView swhYear = dialogView.findViewById(R.id.dash_alert_txt_year);
        LinearLayout lyoYear = dialogView.findViewById(R.id.dash_alert_lLayout_year);
        TextView swhLastYear = dialogView.findViewById(R.id.dash_alert_txt_lst_year);
        LinearLayout lyoLastYear = dialogView.findViewById(R.id.dash_alert_lLayout_lst_year);
        TextView swhCustom = dialogView.findViewById(R.id.dash_alert_txt_custom);
        LinearLayout lyoCustom = dialogView.findViewById(R.id.dash_alert_lLayout_custom);
        TextView swhAll = dialogView.findViewById(R.id.dash_alert_txt_show_all);
        LinearLayout lyoAll = dialogView.findViewById(R.id.dash_alert_lLayout_show_all);
        // The "show all" row is made visible here, so this screen offers the unbounded period.
        lyoAll.setVisibility(View.VISIBLE);
        // The highlight and the click handlers are set in onShow, after the dialog has been laid
        // out. The key passed in picks which label gets the primary colour.
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                // highlight the current filter

                switch (dateType) {
                    case "date":
                        swhDate.setTextColor(primaryColor);
                        break;
                    case "week":
                        swhWeek.setTextColor(primaryColor);
                        break;
                    case "month":
                        swhMonth.setTextColor(primaryColor);
                        break;
                    case "quarter":
                        swhQuarter.setTextColor(primaryColor);
                        break;
                    case "half":
                        swhHalfYear.setTextColor(primaryColor);
                        break;
                    case "year":
                        swhYear.setTextColor(primaryColor);
                        break;
                    case "Lyear":
                        swhLastYear.setTextColor(primaryColor);
                        break;
                    case "custom_actionbar":
                        swhCustom.setTextColor(primaryColor);
                        break;
                    case "all":
                        swhAll.setTextColor(primaryColor);
                        break;
                }

                //set on click listeners
                lyoDate.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        // Selecting a period applies it at once, which reloads the report, and
                        // then cancels the dialog.
                        setDateFilter("date");
                        dialog.cancel();
                    }
                });

                lyoWeek.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        setDateFilter("week");
                        dialog.cancel();
                    }
                });

                lyoMonth.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        setDateFilter("month");
                        dialog.cancel();
                    }
                });

                lyoQuarter.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        setDateFilter("quarter");
                        dialog.cancel();
                    }
                });

                lyoHalfYear.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        setDateFilter("half");
                        dialog.cancel();
                    }
                });

                lyoYear.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        setDateFilter("year");
                        dialog.cancel();
                    }
                });

                lyoLastYear.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        setDateFilter("Lyear");
                        dialog.cancel();
                    }
                });

                lyoCustom.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        // The custom row opens the range picker, whose listener receives this
                        // activity along with the picker views.
                        showCustomDatePicker();
                        dialog.cancel();
                    }
                });

                lyoAll.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        setDateFilter("all");
                        dialog.cancel();
                    }
                });
            }
        });
        // The dialog can be dismissed by touching outside it, which leaves the current filter
        // unchanged.
        dialog.show();
        dialog.setCanceledOnTouchOutside(true);
    }

    // builds the report as a CSV file and shares it
    private void exportCsv(String reportTitle) {

        // Builds the CSV text in memory first, then writes it to a file in the app's private
        // storage and shares it.
        StringBuilder stringBuilder = new StringBuilder();
        try {
            // Reads the same items list shown on screen, so the CSV holds exactly the rows of the
            // last load.
            ArrayList<RecordItem> arrayList = items;
            if (arrayList != null && arrayList.size() > 0) {

                // The leading commas place the company name in the fourth column of the first
                // line.
                stringBuilder.append("," + "," + "," + companyTitle);
                stringBuilder.append("\n");
                stringBuilder.append("\n");
                if (deliveryMode == 0) {

                    // Mode 0 has 9 columns and mode 1 has 13. Each data row below appends the same
                    // number of fields as its header.
                    stringBuilder.append("S.No" + "," + "Route Name" + "," + "Customer Name" + "," +
                            "Order No" + "," + "Order Date" + "," + "Invoice Number" + "," + "Invoice Date" + "," + "Invoice Amount" + "," + "Pending Amount");
                } else if (deliveryMode == 1) {

                    stringBuilder.append("S.No" + "," + "Route" + "," + "Customer" + "," + "Order No" + "," + "Order Date" + "," + "Invoice Number" + "," + "Invoice Date" + "," + "Invoice Amt" + "," + "Delivery Status" + "," + "Delivered Date" + "," + "Comments" + "," + "Pending Amount" + "," + "Amount Collected");
                }

                // Totals are kept in BigDecimal and formatted only once, when the totals line is
                // written.
                BigDecimal amountTotal = new BigDecimal("0");
                BigDecimal tempTotal = new BigDecimal("0");
                BigDecimal amountCollectedTotal = new BigDecimal("0");

                for (int index = 0; index < items.size(); index++) {

                        // Each row has its own try. A row whose JSON or amount fails is logged and
                        // the loop moves on to the next row.
                        try {
                            RecordItem item =  items.get(index);

                            if(deliveryMode == 0){

                                AppUtils.logDebug("String.valueOf(mItems + 1): "+String.valueOf(index + 1));
                                JSONObject values = new JSONObject(item.getVoucherInfo());
                                JSONObject jsonObject = new JSONObject(item.getState());

                                AppUtils.logDebug("VCH NO VALUE IS: "+AppUtils.getJsonStringOrNull(values,"vch_no"));
                                AppUtils.logDebug("VCH DATE VALUE IS: "+AppUtils.getJsonStringOrNull(values,"vch_date"));

                                String getOrderNo = AppUtils.getJsonStringOrNull(values,"vch_no");
                                // As in the PDF, a missing order number or date becomes " --- ".
                                if (getOrderNo == null || getOrderNo.length() <= 0) getOrderNo = " --- ";

                                String getOrderDate =  AppUtils.getJsonStringOrNull(values,"vch_date");
                                getOrderDate = AppUtils.reformatDateOrDash("dd MMM yyyy","yyyy-MM-dd",getOrderDate);
                                if (getOrderDate == null || getOrderDate.length() <= 0) getOrderDate = " --- ";
                                // Text fields go through escapeCsvField and amounts through
                                // stripCommas, so the comma separator cannot split a value across
                                // columns. For example, "1,200.00" is written as "1200.00".
                                stringBuilder.append("\n" + AppUtils.replaceCommas(String.valueOf(index)) + "," + escapeCsvField(jsonObject.getString("parent")) + "," +
                                        escapeCsvField(jsonObject.getString("cus_name")) + "," + escapeCsvField(getOrderNo) + "," + escapeCsvField(getOrderDate) + "," + escapeCsvField(jsonObject.getString("vch_no")) + "," +
                                        escapeCsvField(AppUtils.reformatDateOrDash("dd MMM yyyy","yyyy-MM-dd",jsonObject.getString("vch_date")))+ "," + stripCommas(jsonObject.getString("amount")) + "," +
                                        stripCommas(jsonObject.getString("closing_bal")));
                                amountTotal = amountTotal.add(tempTotal);
                                amountTotal = amountTotal.add(new BigDecimal(jsonObject.getString("normal_amount")));
                            } else if (deliveryMode == 1) {

                                AppUtils.logDebug("String.valueOf(mItems + 1): "+String.valueOf(index + 1));
                                JSONObject values = new JSONObject(item.getVoucherInfo());
                                JSONObject jsonObject = new JSONObject(item.getState());

                                AppUtils.logDebug("VCH NO VALUE IS: "+AppUtils.getJsonStringOrNull(values,"vch_no"));
                                AppUtils.logDebug("VCH DATE VALUE IS: "+AppUtils.getJsonStringOrNull(values,"vch_date"));

                                    String getOrderNo = AppUtils.getJsonStringOrNull(values,"vch_no");
                                    if (getOrderNo == null || getOrderNo.length() <= 0) getOrderNo = " --- ";

                                    String getOrderDate =  AppUtils.getJsonStringOrNull(values,"vch_date");
                                    getOrderDate = AppUtils.reformatDateOrDash("dd MMM yyyy","yyyy-MM-dd",getOrderDate);
                                    if (getOrderDate == null || getOrderDate.length() <= 0) getOrderDate = " --- ";

                                    String isDelivered = null;
                                    String deliveredDate = " --- ";
                                    boolean delivered = false;

                                    // The status and delivered date come from getCountry().
                                    // "delivered" rows also read "delivered_date" from the state,
                                    // and any lookup error falls back to " --- ".
                                    if (item.getCountry().equals("do_not_add") || item.getCountry().equals("delivered")) {
                                        if (item.getCountry().equals("do_not_add")) {
                                            isDelivered = "PENDING";
                                        } else if (item.getCountry().equals("delivered")) {
                                            isDelivered = "DELIVERED";
                                            delivered = true;
                                            try {
                                                // has() is checked first, so a row without the key
                                                // gets " --- " instead of an exception.
                                                deliveredDate = jsonObject.has("delivered_date")  ? jsonObject.getString("delivered_date") : " --- ";
                                            } catch (Exception ex2) {
                                                deliveredDate = " --- ";
                                            }
                                        }
                                    }

                                    // Both totals grow before the row text is appended. The
                                    // collected total adds "normal_collection" only for delivered
                                    // rows that carry a collection.
                                    amountTotal = amountTotal.add(tempTotal);
                                    amountTotal = amountTotal.add(new BigDecimal(jsonObject.getString("normal_amount")));

                                    amountCollectedTotal = amountCollectedTotal.add(tempTotal);
                                    amountCollectedTotal = amountCollectedTotal.add(delivered && jsonObject.has("collection") ? new BigDecimal(jsonObject.getString("normal_collection")) : new BigDecimal("0"));

                                    // The field order here must match the 13-column mode 1 header.
                                    // Status, delivered date and comments sit between the invoice
                                    // amount and the pending amount.
                                    stringBuilder.append("\n" + AppUtils.replaceCommas(String.valueOf(index)) + "," + escapeCsvField(jsonObject.getString("parent")) + "," +
                                            escapeCsvField(jsonObject.getString("cus_name")) + "," + escapeCsvField(getOrderNo) + "," + escapeCsvField(getOrderDate) + "," + escapeCsvField(jsonObject.getString("vch_no")) + "," +
                                            escapeCsvField(AppUtils.reformatDateOrDash("dd MMM yyyy","yyyy-MM-dd",jsonObject.getString("vch_date")))+ "," + stripCommas(jsonObject.getString("amount")) + "," +
                                            escapeCsvField(isDelivered) + "," + escapeCsvField(deliveredDate) + "," + escapeCsvField(jsonObject.has("comments") ? jsonObject.getString("comments") : " --- ") + "," + stripCommas(jsonObject.getString("closing_bal")) + "," + (delivered ? stripCommas(jsonObject.has("collection") ? jsonObject.getString("collection") : "0") : "0.00"));

                                }
                        } catch (Exception ex1) {

                            AppUtils.logDebug("EXCEL CREATION ISSUE? "+ex1.getMessage());
                        }
                    }

                // The totals line starts with six empty fields and the label "Total", which places
                // the amount under the Invoice Amount column, the eighth field.
                if (this.deliveryMode == 0) {
                    stringBuilder.append("\n" + "," + "," + "," + "," + "," + "," + "Total" + "," + stripCommas(AppUtils.formatAmount(amountTotal.toString(), true, false)) + ",");
                } else if (this.deliveryMode == 1) {
                    stringBuilder.append("\n" + "," + "," + "," + "," + "," + "," + "Total" + "," + stripCommas(AppUtils.formatAmount(amountTotal.toString(), true, false)) + "," + "," + "," + "," +
                            "Coll.Total" + "," + stripCommas(AppUtils.formatAmount(amountCollectedTotal.toString(), true, false)));
                }

                // The footer adds the signature lines read in initViews and the "As of" time.
                stringBuilder.append("\n");
                stringBuilder.append("Regards,");
                stringBuilder.append("\n" + signatureName);
                stringBuilder.append("\n" + signatureLine2);
                stringBuilder.append("\n" + signatureLine3);
                stringBuilder.append("\n");

                stringBuilder.append("\n");
                stringBuilder.append("As of " + asOfDate);
            } else {

                AppUtils.showToast(context, "No data to share !!!");
            }
        } catch (Exception e) {

            AppUtils.logDebug(" why can't create csv file? "+ e.getMessage());
        }

        try {

            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            // The first write creates the file in the private files directory through
            // openFileOutput.
            FileOutputStream openFileOutput = openFileOutput(reportTitle + ".csv", MODE_PRIVATE);
            openFileOutput.write(stringBuilder.toString().getBytes());
            openFileOutput.close();

            // getFilesDir() plus the same name points at the file just written, so the
            // FileProvider URI and the second stream refer to it.
            File file = new File(getFilesDir(), reportTitle + ".csv");
            Uri uri = FileProvider.getUriForFile(context, "com.valdelix.fileprovider", file);
            // The second stream reopens that file from the start, so its final contents are the
            // byte order mark followed by the UTF-8 text.
            OutputStream fOut = new FileOutputStream(file.getAbsolutePath());
            // UTF-8 byte order mark
            fOut.write(0xef);
            fOut.write(0xbb);
            fOut.write(0xbf);
            PrintWriter writer = new PrintWriter(new OutputStreamWriter(fOut, "UTF-8"));
            writer.print(stringBuilder.toString());
            writer.flush();
            writer.close();
            shareIntent.setType("text/csv");

            shareIntent.putExtra(Intent.EXTRA_SUBJECT, "Data");
            // The read grant lets the receiving app open the content URI without access to the
            // app's private files.
            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
            // The chooser lets the user pick the receiving app each time.
            startActivity(Intent.createChooser(shareIntent, "Share through"));
        } catch (Exception ex1) {
            AppUtils.logDebug("shareAsCSV issue? " + ex1.getMessage());
        }
    }

    /**
     * Passes each text field through AppUtils.replaceCommas before it is joined with commas.
     */
    public String escapeCsvField(String field) {

        return AppUtils.replaceCommas(field);
    }

    /**
     * Removes every comma and maps null to "". For example, "12,34,567.50" becomes "1234567.50".
     */
    public String stripCommas(String value) {

        String rValue = "";
        if (value != null) {
            if (value.contains(",")) {
                value = value.replace(",", "");
            }
            rValue = value;
        }
        return rValue;
    }

      /**
       * Expands the search field without focusing it, so the sheet opens with the field visible
       * and the keyboard closed.
       */
      private void setupSearchView() {
          searchView.setActivated(true);
          searchView.setQueryHint("Search Name here ...");
          searchView.onActionViewExpanded();
          searchView.setIconified(false);
          searchView.clearFocus();
      }

      /**
       * Resets the picked dates, then builds the range dialog. DateRangeDialogListener receives
       * the pickers, labels and buttons once the dialog is shown.
       */
      public void showCustomDatePicker() {

          pickedFromDate = "";
          pickedToDate = "";

          View dialogView = getLayoutInflater().inflate(R.layout.m_parent_datepicker, null);
          AlertDialog.Builder builder = new AlertDialog.Builder(context);
          builder.setView(dialogView);

          // Initialize UI elements
          SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
          SimpleDateFormat displayFormat = new SimpleDateFormat("dd MMM yyyy", Locale.getDefault());
          LinearLayout allLayout = dialogView.findViewById(R.id.llo_date_all_container);
          LinearLayout specificDateLayout = dialogView.findViewById(R.id.llo_date_container);
          TextView txtFromDate = dialogView.findViewById(R.id.txt_assign_date);
          TextView txtToDate = dialogView.findViewById(R.id.txt_assign_date1);
          Button btnAlternativeFrom = dialogView.findViewById(R.id.btn_alt_from);
          Button btnAlternativeTo = dialogView.findViewById(R.id.btn_alt_to);
          com.google.android.material.floatingactionbutton.FloatingActionButton fabConfirm = (com.google.android.material.floatingactionbutton.FloatingActionButton) dialogView.findViewById(R.id.btn_all_okay);
          DatePicker dateFromPicker = dialogView.findViewById(R.id.date_Picker_from);
          DatePicker dateToPicker = dialogView.findViewById(R.id.date_picker_to);
          ConstraintLayout layoutDateFrom = dialogView.findViewById(R.id.date_from);
          ConstraintLayout layoutDateTo = dialogView.findViewById(R.id.date_to);
          layoutDateFrom.setVisibility(View.VISIBLE);
          layoutDateTo.setVisibility(View.GONE);

          AlertDialog dialog = builder.create();
          // Outside touches do not close this dialog, so a range being picked is not lost by a
          // stray tap.
          dialog.setOnShowListener(new DateRangeDialogListener(this,dateFromPicker,displayFormat,sdf,allLayout,specificDateLayout,txtFromDate,dateToPicker,txtToDate,fabConfirm,dialog,btnAlternativeFrom,btnAlternativeTo,layoutDateFrom,layoutDateTo));
          dialog.setCanceledOnTouchOutside(false);
          dialog.show();
      }

    /**
     * Hides the soft keyboard using the window token of the content view, which belongs to this
     * activity's window.
     */
    public void hideKeyboard(){

        InputMethodManager inputManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        if (inputManager != null) {
            inputManager.hideSoftInputFromWindow(findViewById(android.R.id.content).getWindowToken(), 0);
        }
    }

    /**
     * Called with the chosen group's position and name. It stores both, hides the sheet, whose
     * callback clears the search and fades out the dimming, and reloads through updateHeaders.
     */
    public void onGroupSelected(int position, String name) {
        groupIndex = position;
        bottomSheet.setState(BottomSheetBehavior.STATE_HIDDEN);
        groupFilter = name;
        updateHeaders();
    }

    /**
     * Fades the dimming container from fully opaque to transparent over 300 ms. At the end it
     * hides the container and restores the status bar colour set black when the sheet opened.
     */
    private void fadeOutSheet(final CoordinatorLayout elevationContainer) {
        AlphaAnimation fadeOut = new AlphaAnimation(1f, 0f);
        fadeOut.setDuration(300);
        fadeOut.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                KRDeliveryReport.this.getWindow().setStatusBarColor(ContextCompat.getColor(KRDeliveryReport.this.context, R.color.colorPrimaryDark));
                elevationContainer.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        this.elevationContainer.startAnimation(fadeOut);
    }

    /**
     * Mode 1 loader. It posts the session and company ids to the delivery URL, and for a status
     * "1" reply builds the rows from the "data" array through setValues.
     */
    class LoadDeliveriesTask extends AsyncTask<String, Void, DeliveryReportAdapter> {
        JSONObject object = null;
        @Override
        protected DeliveryReportAdapter doInBackground(String... uri) {

            try {
                ApiClient api = new ApiClient();
                JSONObject jsonObject = new JSONObject();
                try {
                    // The request carries a generated token, the API key, the user's access token,
                    // the company guid and the master id read in initViews.
                    jsonObject.put("token", api.generateToken());
                    jsonObject.put("api_key", settings.apiKey);
                    jsonObject.put("access_token", accessToken);
                    jsonObject.put("guid", companyId);
                    jsonObject.put("master_id", masterId);

                    // The date bounds are sent only when both exist. With the "all" period the
                    // request has no "from" or "to".
                    if(fromDate != null &&  toDate != null){
                        jsonObject.put("from", fromDate);
                        jsonObject.put("to", toDate);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();

                }

                // A null reply skips the parse, and any exception is swallowed. In both cases the
                // method returns whatever reportAdapter currently holds.
                object = api.post(jsonObject.toString(), settings.deliveryUrl);
                if (object != null) {

                    // Only status "1" is treated as success. Rows are then built from the "data"
                    // array.
                    if (object.getString("status").equals("1")) {
                        JSONArray jsonArray = object.getJSONArray("data");
                        reportAdapter = new DeliveryReportAdapter(context, setValues(jsonArray));
                    }
                }
            } catch (Exception e) {
            }

            return reportAdapter;
        }

        @Override
        protected void onPostExecute(DeliveryReportAdapter reportAdapter) {

            progressBar.setVisibility(View.GONE);
            if (reportAdapter != null && reportAdapter.getItemCount() > 0) {

                reportList.setAdapter(reportAdapter);
                noDataView.setVisibility(View.GONE);
            } else {

                noDataView.setVisibility(View.VISIBLE);
            }
        }

        @Override
        protected void onPreExecute() {

            progressBar.setVisibility(View.VISIBLE);
            noDataView.setVisibility(View.GONE);

            // Same reset as in LoadBillsTask. Here it matters because addRemainingBills appends to
            // items instead of replacing it.
            if (items != null && items.size() > 0 && reportAdapter != null && reportAdapter.getItemCount() > 0) {
                AppUtils.clearList(items);
                reportAdapter.notifyDataSetChanged();
            }
        }

        /**
         * Appends one party's bills to items. Delivered vouchers come from the server's
         * item_delivery entries, and the party's remaining vouchers are added as pending.
         */
        private void addRemainingBills(JSONArray jsonArray, String userID) {
            try {
                ArrayList<RecordItem> mDeliveredVchNo = new ArrayList<>();
                ArrayList<RecordItem> mVisitedInfo = new ArrayList<>();
                ArrayList<RecordItem> mPartyBills = new ArrayList<>();

                String lastPartyJson = null;

                // Collects every response entry for this party id, since one party can appear more
                // than once. lastPartyJson keeps the last matching entry for the pending query.
                if(jsonArray != null && jsonArray.length() > 0){
                    for(int i = 0; i < jsonArray.length(); i++){
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        if(jsonObject.getString("pid").equals(userID)){

                            AppUtils.logDebug("item_delivery Arr: "+jsonObject.getJSONArray("item_delivery").toString());
                            // The RecordItem pairs the whole entry JSON with that entry's
                            // item_delivery array, so the next loop can list the delivered voucher
                            // numbers along with their source entry.
                            mVisitedInfo.add(new RecordItem(jsonObject.toString(),jsonObject.getJSONArray("item_delivery").toString(),"",""));
                            lastPartyJson = jsonObject.toString();
                        }
                    }
                }

                AppUtils.logDebug("mVisitedInfos.size(): "+mVisitedInfo.size());

                // Flattens all item_delivery arrays of the party into one list of voucher numbers,
                // each kept with the entry it came from. For example, two entries with 2 and 1
                // deliveries give 3 rows.
                if(mVisitedInfo.size() > 0){
                    for(int i = 0; i < mVisitedInfo.size() ; i++){

                        RecordItem item = mVisitedInfo.get(i);
                        JSONArray itemDelivery = new JSONArray(item.getSubtitle());

                        if(itemDelivery.length() > 0){

                            for (int j = 0; j < itemDelivery.length(); j++){

                                JSONObject jsonObject = itemDelivery.getJSONObject(j);
                                mDeliveredVchNo.add(new RecordItem(jsonObject.getString("vch_no"),item.getTitle()));
                            }
                        }
                    }
                }

                AppUtils.logDebug("mDeliveredVchNo.size(): "+mDeliveredVchNo.size());

                if(mDeliveredVchNo.size() > 0) {

                    for (int i = 0; i < mDeliveredVchNo.size(); i++) {
                        RecordItem item = mDeliveredVchNo.get(i);
                        // Looks up each delivered voucher in the local database with the
                        // "delivered" tag and its source entry. Each match is copied into
                        // mPartyBills.
                        ArrayList<RecordItem> mDeliveredBillsInfo = billQueries.buildVoucherList(companyDb, "Sales",
                                null, null, companyId, userID, null, companyKey,
                                null, item.getTitle(), "delivered", item.getSubtitle(),true,0);

                        AppUtils.logDebug("mDeliveredBillsInfo.size() : "+mDeliveredBillsInfo.size());

                        if(mDeliveredBillsInfo != null && mDeliveredBillsInfo.size() > 0) {
                            for (int j = 0; j < mDeliveredBillsInfo.size(); j++) {
                                RecordItem deliveredBill = mDeliveredBillsInfo.get(j);
                                AppUtils.logDebug("get_mValue: " + deliveredBill.getTitle());
                                AppUtils.logDebug("get_mValue1: " + deliveredBill.getSubtitle());
                                AppUtils.logDebug("get_mValue2: " + deliveredBill.getAddress());
                                AppUtils.logDebug("get_mValue3: " + deliveredBill.getCity());
                                AppUtils.logDebug("get_mValue4: " + deliveredBill.getState());
                                AppUtils.logDebug("get_mValue5: " + deliveredBill.getVoucherInfo());
                                AppUtils.logDebug("get_mValue6: " + deliveredBill.getCountry());
                                mPartyBills.add(new RecordItem(deliveredBill.getTitle(), deliveredBill.getSubtitle(), deliveredBill.getAddress(),
                                        deliveredBill.getCity(), deliveredBill.getState(), deliveredBill.getVoucherInfo(),
                                        deliveredBill.getCountry()));
                            }
                        }
                    }

                    // The pending query receives the full delivered list and the "do_not_add" tag,
                    // along with the last entry for the party.
                    ArrayList<RecordItem> mPendingBillsInfo = billQueries.buildVoucherList(companyDb, "Sales",
                            null, null, companyId, userID, null, companyKey,
                            mDeliveredVchNo, null, "do_not_add", lastPartyJson,false,0);

                    if(mPendingBillsInfo != null && mPendingBillsInfo.size() > 0){

                        for (int i = 0; i < mPendingBillsInfo.size(); i++) {
                            RecordItem item = mPendingBillsInfo.get(i);
                            mPartyBills.add(new RecordItem(item.getTitle(), item.getSubtitle(), item.getAddress(),
                                    item.getCity(), item.getState(), item.getVoucherInfo(),
                                    item.getCountry()));
                        }
                    }
                }  else{

                    // With no deliveries, the pending query runs with an empty delivered list, and
                    // its result becomes the whole bill list for the party.
                    mPartyBills = billQueries.buildVoucherList(companyDb, "Sales",
                            null, null, companyId, userID, null, companyKey,
                            mDeliveredVchNo, null, "do_not_add", lastPartyJson,false,0);
                }

                // Copies each bill into the shared items list. Rows keep the party order in which
                // setValues calls this method.
                if(mPartyBills != null && mPartyBills.size() > 0){

                    for (int i = 0; i < mPartyBills.size(); i++) {
                        RecordItem item = mPartyBills.get(i);
                        items.add(new RecordItem(item.getTitle(), item.getSubtitle(), item.getAddress(),
                                item.getCity(), item.getState(), item.getVoucherInfo(),
                                item.getCountry()));
                    }
                }
            } catch (Exception e) {

                AppUtils.logDebug("getalldelivered undeliverd issue: " + e.getMessage());
            }
        }

        /**
         * Chooses which parties from the response to show and calls addRemainingBills once for
         * each. Errors are logged and the rows added so far are kept.
         */
        private ArrayList<RecordItem> setValues(JSONArray jsonArray) {

            try {

                // handledParties keeps one entry per party id seen in the response. This way
                // addRemainingBills runs at most once per party, even when several array entries
                // share a pid.
                ArrayList<RecordItem> handledParties = new ArrayList<>();

                // responsePartyIds has one id per array element, distinctPartyIds one per party,
                // and selectedPartyIds only the parties that pass the group filter.
                ArrayList<RecordItem> responsePartyIds = new ArrayList<>();
                ArrayList<RecordItem> distinctPartyIds = new ArrayList<>();
                ArrayList<RecordItem>  selectedPartyIds = new ArrayList<>();

                // An empty or null array leaves all three lists empty, so no rows are added.
                if (jsonArray != null && jsonArray.length() > 0) {

                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject partyObject = jsonArray.getJSONObject(i);
                        responsePartyIds.add(new RecordItem(partyObject.getString("pid"), i));
                    }
                }

                if (responsePartyIds.size() > 0) {

                    // responsePartyIds holds one id per array element, repeats included. The HashSet below
                    // collapses repeats, and its iteration order is unspecified, which is why
                    // later steps go back to the JSON array for ordering.
                    ArrayList<String> partyIds = new ArrayList<>();

                    for (RecordItem item : responsePartyIds) {
                        partyIds.add(item.getTitle());
                    }

                    // distinct party ids
                    for (String partyId : new HashSet<>(partyIds)) {
                        AppUtils.logDebug("DISTINCT PARTY ID: " + partyId);
                        distinctPartyIds.add(new RecordItem(partyId, 1));
                    }
                }

                // keep only the parties under the selected group
                ArrayList<RecordItem>  groupPartyIds = billQueries.getPartyIdsUnderGroup(companyDb,groupFilter);
                // When the group query returns ids, only parties in both lists are kept. For
                // example, response ids {A, B} and group ids {A, C} keep A.
                if(groupPartyIds != null &&  groupPartyIds.size() > 0) {

                    for (RecordItem item : groupPartyIds) {

                        if (distinctPartyIds.size() > 0) {
                            // A party id present both under the group and in the response is
                            // copied into selectedPartyIds. Ids missing from either side are dropped.
                            for (RecordItem distinctParty : distinctPartyIds) {
                                if (item.getTitle().equals(distinctParty.getTitle())) {
                                    selectedPartyIds.add(new RecordItem(distinctParty.getTitle(), 1));

                                }
                            }
                        }
                    }
                } else {
                    // When the group query returns null or nothing, every distinct party from the
                    // response is kept.
                    selectedPartyIds.addAll(distinctPartyIds);
                }

                if(jsonArray != null && jsonArray.length() > 0) {
                    // Walks the response in its own order, so the final rows keep the server's
                    // party order rather than the HashSet order used for distinctPartyIds.
                    for(int i = 0; i < jsonArray.length(); i++){

                        JSONObject partyObject = jsonArray.getJSONObject(i);

                        boolean isSelectedParty = false;

                        // A linear search over the selected ids decides whether this array
                        // element's party passes the group filter.
                        if(selectedPartyIds.size() > 0) {
                            for (RecordItem item : selectedPartyIds) {

                                AppUtils.logDebug("mFinalUserID:" + item.getTitle());

                                AppUtils.logDebug("mFinalUserID jsonObject.getString(pid):" + partyObject.getString("pid"));
                                if (item.getTitle().equals(partyObject.getString("pid"))) {
                                    isSelectedParty = true;
                                    break;
                                }
                            }
                        }
                        // For example, with pids [A, B, A] and only A selected: element 0 marks A
                        // as handled and loads its bills, element 1 is skipped, and element 2
                        // finds A already handled. addRemainingBills still reads both A entries.
                        if(isSelectedParty){

                            JSONArray itemDelivery = partyObject.getJSONArray("item_delivery");
                            boolean mIsVisitedDataAvail = itemDelivery != null && itemDelivery.length() > 0 ? true : false;
                            boolean partyAlreadyHandled = false;

                            // handledParties records the first array index at which each party was
                            // seen. Later entries of the same party only set partyAlreadyHandled.
                            if(handledParties.size() > 0){
                                for(RecordItem item : handledParties){
                                    AppUtils.logDebug("mIsThisPartysBillAlredyAdded PARTY ID:"+item.getTitle());
                                    AppUtils.logDebug("mIsThisPartysBillAlredyAdded json PARTY ID:"+partyObject.getString("pid"));
                                    if(item.getTitle().equals(partyObject.getString("pid"))){
                                        AppUtils.logDebug("mIsThisPartysBillAlredyAdded MANUALLY TRUE ");
                                        partyAlreadyHandled = true;
                                        break;
                                    }
                                }
                                if(!partyAlreadyHandled){
                                    handledParties.add(new RecordItem(partyObject.getString("pid"), i));
                                }
                            } else{

                                AppUtils.logDebug("mIsThisPartysBillAlredyAdded json MANUALLY ADDED 1ST FALSE "+partyObject.getString("pid"));
                                handledParties.add(new RecordItem(partyObject.getString("pid"), i));
                            }
                            AppUtils.logDebug("isBillDelivered: " + mIsVisitedDataAvail);
                            AppUtils.logDebug("mIsThisPartysBillAlredyAdded: " + partyAlreadyHandled);

                            AppUtils.queryJoinedRows(companyDb, "ledger",
                                    new String[]{"cus_name"}, "master_id=?",
                                    new String[]{partyObject.getString("pid")});
                            // Runs addRemainingBills only the first time a party is seen. Running
                            // it again would append the same bills twice.
                            if(!partyAlreadyHandled){
                                addRemainingBills(jsonArray,partyObject.getString("pid"));
                            }
                        }
                    }
                }
            } catch (Exception e) {
                AppUtils.logDebug("setValues JSON ERROR: " + e.getMessage());
            }

            // Returns the activity's items list, which addRemainingBills fills in place.
            // handledParties only records which party ids have already been handled.
            return items;
        }
    }

}
