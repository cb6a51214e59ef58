/*
 * Lists customers who have been inactive for a chosen period, filters them by group and by a name
 * search, sorts them, and exports them as a PDF or an Excel sheet. onCreate calls initViews to
 * open the company database and the per-company cache database and bind the views, then starts
 * LoadGroupsTask, whose adapter fills the group spinner. Each spinner selection or period change
 * starts LoadCustomersTask with the current periodCode and group; its onPostExecute replaces
 * customers, totalCount and customerAdapter on the main thread. Search narrows the loaded list in
 * memory without a reload. The share panel's buttons hand the loaded list to ShareInactivePdfTask
 * or ExportInactiveExcelTask, which write into a "tishare" folder on external storage and then
 * open a viewer or a share chooser.
 */
package valdelix;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.SearchManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.print.PrintAttributes;
import android.print.PrintManager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.AppBarLayout;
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
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Locale;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.json.JSONObject;

import valdelix.adapters.ReportsAdapter;
import valdelix.adapters.SortListAdapter;
import valdelix.data.CompanyDatabaseHelper;
import valdelix.data.CompanyRepository;
import valdelix.data.CustomerDataStore;
import valdelix.data.DbHelper;
import valdelix.print.FilePrintAdapter;

/**
 * Receives connectivity callbacks through NetworkReceiver.NetworkListener and clicks from the
 * three share-panel floating buttons through View.OnClickListener.
 */
public class ReportsInActiveDetails extends AppCompatActivity implements NetworkReceiver.NetworkListener, View.OnClickListener {
    AppBarLayout appBar;

    AppCompatSpinner groupSpinner;
    CustomerDataStore salesRepository;

    /**
     * The full list from the last completed load. Menu sorts reorder it in place, and the export
     * tasks receive it directly. The search filter never changes it: filterCustomers hands the
     * adapter a separate filtered list.
     */
    public ArrayList<ReminderRow> customers;
    /**
     * Stays null until a load returns a non-null adapter, and keeps the previous adapter when a
     * later load fails; the sort and filter code skip their work while it is null.
     */
    ReportsAdapter customerAdapter = null;
    NetworkReceiver networkReceiver;

    CompanyRepository headerCompanyDb;
    CompanyDatabaseHelper reportQueries;

    ValdeLixDatabaseHelper dbHelper;
    SQLiteDatabase readDb;
    DbHelper cacheHelper;
    SQLiteDatabase cacheDb;

    SearchView searchView;
    SearchManager searchManager;
    EditText searchText;

    ImageView closeSearchButton;

    ConstraintLayout mainLayout;
    ConstraintLayout shareOptionsContainer;
    LinearLayout noDataLayout;
    LinearLayout searchLayout;

    /**
     * Read by onBackPressed so that a back press closes an open search bar first, then an open
     * share panel, and only then the activity.
     */
    boolean searchOpen = false;
    boolean sharePanelOpen = false;

    RecyclerView reportList;

    TextView headerText;
    TextView countText;


    LoadCustomersTask currentLoadTask;

    ProgressBar progressBar;

    FloatingActionButton pdfFab, excelFab,cancelFab;
    Context context;
    /**
     * Text form of the period used in the header, one of "30", "90", "180" or "all"; it always
     * changes together with periodCode.
     */
    String periodDays = "30";
    BottomSheetDialog sortSheet;
    String totalCount = null;
    /**
     * Period argument passed to LoadCustomersTask: "1", "3", "6" or "all" for one, three, six
     * months or everything. periodIndex is the matching row 0 to 3 in the sort sheet.
     */
    String periodCode = "1";
    int periodIndex = 0;
    /**
     * Never reassigned in this class; LoadCustomersTask copies it into each query.
     */
    private String defaultPeriod = "1";


    /**
     * Filled once in initViews. companyName goes into every customer query and, with
     * financialYear, into the header lookup; userName heads and closes the Excel sheet;
     * reportHeader heads and signs the PDF.
     */
    String companyName = null;
    String financialYear = null;
    String userName = null;
    String reportHeader = null;

    /**
     * True when the share-right cursor returned at least one row; only then does the share menu
     * item open the export panel.
     */
    boolean canShare = false;

    Typeface typeface;

    /**
     * Fades the export panel over 250 ms with a linear interpolator and turns the status bar black
     * when the fade starts. Visibility changes only in onAnimationEnd. When showing, the panel
     * stays GONE during the fade and then appears at full alpha. When hiding, it stays visible
     * while it fades and is removed at the end.
     */
    private void animateShareOptions(boolean show) {
        ObjectAnimator animator;
        if (show) {
            animator = ObjectAnimator.ofFloat(shareOptionsContainer, "alpha", 0.0f, 1.0f);
        } else {
            animator = ObjectAnimator.ofFloat(shareOptionsContainer, "alpha", 1.0f, 0.0f);
        }

        animator.setInterpolator(new LinearInterpolator());
        animator.setDuration(250L);
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                getWindow().setStatusBarColor(ContextCompat.getColor(context, R.color.black));
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                shareOptionsContainer.setVisibility(show ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });

        animator.start();
    }


    /**
     * Builds a new bottom sheet on every call and stores it in sortSheet so that selectPeriod can
     * dismiss it. The four labels are added in onShow, and SortListAdapter receives periodIndex so
     * it can mark the current choice, in the same order that selectPeriod maps.
     */
    private void showSortSheet() {
        final ArrayList<String> items = new ArrayList<>();
        final String[] periods = {"Month", "3 Month", "6 Month", "All"};
        View sheetView = LayoutInflater.from(this).inflate(R.layout.default_sort_limit_layout, null);
        sortSheet = new BottomSheetDialog(this);
        sortSheet.setContentView(sheetView);
        final RecyclerView sortList = sheetView.findViewById(R.id.sort_list_desc);
        sortSheet.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                sortList.setHasFixedSize(true);
                sortList.setLayoutManager(new LinearLayoutManager(ReportsInActiveDetails.this));
                for (String period : periods) {
                    items.add(period);
                }
                SortListAdapter sortAdapter = new SortListAdapter(ReportsInActiveDetails.this, items, periodIndex);
                sortList.setAdapter(sortAdapter);
            }
        });
        sortSheet.show();
    }


    /**
     * The order of these steps matters. readDb must be open before any reportQueries lookup. The
     * active company database name chooses the cache database that LoadGroupsTask later reads.
     * companyName and financialYear must be read before reportHeader is looked up from them.
     */
    private void initViews() {
        this.context = this;
        headerCompanyDb = new CompanyRepository(this);
        dbHelper = ValdeLixDatabaseHelper.getInstance(this);
        readDb = dbHelper.getReadableDatabase();
        reportQueries = new CompanyDatabaseHelper(this);
        String dbname = reportQueries.getActiveCompanyDb(readDb);
        cacheHelper = DbHelper.create(context, dbname);
        cacheDb = cacheHelper.getReadableDatabase();
        companyName = reportQueries.getGuidValue(readDb);

        // Only the row count is used, so the cursor is closed at once.
        Cursor shareRight = reportQueries.getShareRightCursor(readDb);
        canShare = shareRight.getCount() > 0;
        shareRight.close();

        financialYear = reportQueries.getActiveCid(readDb);
        userName = reportQueries.getActiveCompanyName(readDb);

        progressBar = findViewById(R.id.con_progress);
        shareOptionsContainer = findViewById(R.id.cnst_sharing_data_option_container);
        // The export panel and the spinner start hidden; the panel appears through
        // animateShareOptions, and the spinner appears during each background load.
        shareOptionsContainer.setVisibility(View.GONE);
        progressBar.setVisibility(View.GONE);
        reportList = findViewById(R.id.recycle_show_inactive_details);
        groupSpinner = findViewById(R.id.spinner_inactive);
        headerText = findViewById(R.id.txt_header_inactive);
        new ReceiptStore(this);
        customers = new ArrayList<>();
        searchLayout = findViewById(R.id.layout_inactive_search);
        closeSearchButton = findViewById(R.id.close_search_btn_inactive);
        searchView = findViewById(R.id.search_view_common_inactive);
        appBar = findViewById(R.id.abbbar_inactive);
        mainLayout = findViewById(R.id.cons_layout_inactive);
        noDataLayout = findViewById(R.id.layout_no_data_in_active_reports);
        countText = findViewById(R.id.txt_no_on_customers);
        // Loads a font from the app assets; only the period header text uses it.
        typeface = Typeface.createFromAsset(getAssets(), "Quicksand Bold-use.otf");
        headerText.setTypeface(typeface);
        salesRepository = new CustomerDataStore(this);
        reportHeader = headerCompanyDb.getCompanyAddress(companyName, financialYear, readDb);

        pdfFab = findViewById(R.id.fab_sdo_pdf);
        excelFab = findViewById(R.id.fab_sdo_excel);
        cancelFab = findViewById(R.id.fab_sdo_cancel);

        pdfFab.setOnClickListener(this);
        excelFab.setOnClickListener(this);
        cancelFab.setOnClickListener(this);

    }

    /**
     * Reveals or hides the search bar with a circular reveal centred horizontally. The centre y is
     * a dimension in pixels, and the radius is the distance from the centre to the top-left
     * corner. Example: width 1080 and cy 12 give cx 540 and a radius of about 540.13. searchText
     * is bound in onCreate and must exist before the first call.
     */
    private void toggleSearchReveal(final boolean show) {
        final LinearLayout view = searchLayout;
        int cx = view.getWidth() / 2;
        int cy = 0 + getResources().getDimensionPixelSize(R.dimen.abc_action_bar_overflow_padding_end_material);
        float finalRadius = (float) Math.hypot(cx, cy);
        Animator animator;
        if (show) {
            animator = ViewAnimationUtils.createCircularReveal(view, cx, cy, 0, finalRadius);
        } else {
            animator = ViewAnimationUtils.createCircularReveal(view, cx, cy, finalRadius, 0);
        }
        animator.addListener(new Animator.AnimatorListener() {
            // On show, focus moves to the query field so typing starts at once. The status bar
            // turns black for the open search and returns to the primary dark colour on close.
            @Override
            public void onAnimationStart(Animator animation) {
                if (show) {
                    searchText.requestFocus();
                    getWindow().setStatusBarColor(ContextCompat.getColor(ReportsInActiveDetails.this, R.color.black));
                } else {
                    getWindow().setStatusBarColor(ContextCompat.getColor(ReportsInActiveDetails.this, R.color.colorPrimaryDark));
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The bar is hidden only after the shrink finishes, so the animation stays
                // visible. The app bar elevation that opening set to 0 is restored to 5 here.
                if (!show) {

                    appBar.setElevation(5.0f);
                    view.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        // The view must be visible before the reveal starts, or nothing would be drawn while it
        // grows.
        if (show) {
            view.setVisibility(View.VISIBLE);
        }
        animator.start();
    }

    /**
     * Sorts the loaded list in place, ascending by the raw getLastBillDate strings, and redraws.
     * String order matches date order only for zero-padded, year-first text such as the yyyy-MM-dd
     * form this class parses when printing. The sort does nothing until an adapter exists.
     */
    private void sortByDate() {
        if (customers != null) {
            if (customerAdapter != null) {
                Collections.sort(customers, new Comparator<ReminderRow>() {
                    @Override
                    public int compare(ReminderRow lhs, ReminderRow rhs) {
                        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
                        String date = lhs.getLastBillDate();
                        String date1 = rhs.getLastBillDate();
                        return date.compareTo(date1);
                    }
                });
                customerAdapter.notifyDataSetChanged();
            }

        }
    }

    /**
     * Maps a sort-sheet row to the period: 0 gives 30 days and code "1", 1 gives 90 and "3", 2
     * gives 180 and "6", and 3 gives "all" for both. Any other index leaves the period unchanged
     * but still dismisses the sheet and reloads. sortSheet must already be set by showSortSheet.
     * The reload waits until LoadGroupsTask has given the spinner an adapter, and the search text
     * is dropped, with "" passed.
     */
    public void selectPeriod(int index, String value) {
        periodIndex = index;
        if (index == 3) {
            periodDays = "all";
            periodCode = "all";
            headerText.setText("inactive since 0 days");
        } else if (index == 0) {
            periodDays = "30";
            periodCode = "1";
            headerText.setText("inactive since 30 days");
        } else if (index == 1) {
            periodDays = "90";
            periodCode = "3";
            headerText.setText("inactive since 90 days");
        } else if (index == 2) {
            periodDays = "180";
            periodCode = "6";
            headerText.setText("inactive since 180 days");
        }
        sortSheet.dismiss();
        if (groupSpinner.getAdapter() != null) {
            String currentGroup = "all";
            if (!groupSpinner.getSelectedItem().toString().equals("All Group")) {
                currentGroup = groupSpinner.getSelectedItem().toString();
            }
            loadCustomers("", periodCode, currentGroup);
        }
    }

    /**
     * Each call starts a new task and overwrites currentLoadTask without cancelling the earlier
     * one. AsyncTask.execute runs tasks one after another on a shared background thread, so
     * overlapping loads finish in start order and the last one started sets the list.
     */
    public void loadCustomers(String search, String period, String group) {
        currentLoadTask = new LoadCustomersTask(this);
        currentLoadTask.execute(search, period, group);
    }

    /**
     * Matches the lowercased query as a substring of each lowercased name in the full loaded list,
     * so deleting characters widens the results again. An empty query matches every row. Example:
     * "ab" matches "Cabin Store". With 3 matches and a total of "40", the count text reads "3 /
     * 40".
     */
    public void filterCustomers(String series) {
        String w = series.toLowerCase();
        ArrayList<ReminderRow> temp = new ArrayList<>();
        if (customers != null) {
            for (ReminderRow n : customers) {
                if (n.getName().toLowerCase().contains(w)) {
                    temp.add(n);
                }
            }
        }
        countText.setText(String.valueOf(temp.size()) + " / " + totalCount);
        if (customerAdapter != null) {
            customerAdapter.updateReports(temp);
        }
    }

    /**
     * Identical to loadCustomers; the spinner listener and the period menu items use this entry
     * point.
     */
    public void reloadCustomers(String search, String period, String group) {
        currentLoadTask = new LoadCustomersTask(this);
        currentLoadTask.execute(search, period, group);
    }

    // As in selectPeriod: no reload before the groups have loaded, and "All Group" goes as "all".
    private void reloadForSelectedGroup() {
        if (groupSpinner.getAdapter() != null) {
            String currentGroup = "all";
            if (!groupSpinner.getSelectedItem().toString().equals("All Group")) {
                currentGroup = groupSpinner.getSelectedItem().toString();
            }
            reloadCustomers("", periodCode, currentGroup);
        }
    }

    @Override
    public void onDisconnected() {
        mainLayout.setVisibility(View.GONE);
    }

    /**
     * The toolbar home button is routed here too, so it also closes the search bar or the share
     * panel before leaving the activity.
     */
    @Override
    public void onBackPressed() {
        if (searchOpen) {
            searchOpen = false;
            toggleSearchReveal(false);
        } else if (sharePanelOpen) {
            sharePanelOpen = false;
            animateShareOptions(false);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Every button closes the panel first. Both tasks receive false: the PDF opens in the in-app
     * viewer rather than printing, and the Excel file goes to a share chooser rather than a
     * viewer. Both get the full loaded list in its current sort order, not the search-filtered
     * rows.
     */
    @Override
    public void onClick(View v) {
        if (v.equals(pdfFab)) {
            sharePanelOpen = false;
            animateShareOptions(false);
            new ShareInactivePdfTask(false).execute(customers);

        } else if (v.equals(excelFab)) {
            sharePanelOpen = false;
            animateShareOptions(false);
            new ExportInactiveExcelTask(false).execute(customers);

        } else if (v.equals(cancelFab)) {
            sharePanelOpen = false;
            animateShareOptions(false);
        }
    }

    @SuppressLint("SourceLockedOrientationActivity")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Locks the screen to portrait; the lint annotation above silences the warning about this
        // lock.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_reports_in_active_details);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // initViews must run first because every later step uses the views and databases it binds.
        initViews();
        // The launching intent must carry extras; getExtras returns null otherwise and this call
        // would throw.
        String intentCategory = getIntent().getExtras().getString("mainIntentCategory");
        // Groups load in the background. Until their adapter is set, period changes skip the
        // reload because the spinner has no adapter yet.
        LoadGroupsTask loadGroupsTask = new LoadGroupsTask(this);
        loadGroupsTask.execute();
        mainLayout.setVisibility(View.GONE);

        networkReceiver = new NetworkReceiver();
        // Registered here and removed in onDestroy; the listener receives the onConnected and
        // onDisconnected callbacks.
        this.registerReceiver(networkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        networkReceiver.addListener(this);

        getSupportActionBar().setTitle(" Customers");
        headerText.setText("inactive since 30 days");
        reportList.setHasFixedSize(true);
        reportList.setLayoutManager(new LinearLayoutManager(this));

        searchLayout.setVisibility(View.INVISIBLE);
        searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        // Takes the searchable configuration from this activity's own component.
        searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
        // Removes the magnifier icon from the SearchView's layout so only the query text and close
        // button remain.
        ImageView magImage = searchView.findViewById(R.id.search_mag_icon);
        ViewGroup searchMagParent = (ViewGroup) magImage.getParent();
        searchMagParent.removeView(magImage);
        ImageView closeButton = searchView.findViewById(R.id.search_close_btn);
        closeButton.setColorFilter(ContextCompat.getColor(this, R.color.colorPrimaryDark));
        searchText = searchView.findViewById(R.id.search_src_text);
        searchText.setHintTextColor(ContextCompat.getColor(this, R.color.gray));
        searchText.setTextColor(getResources().getColor(R.color.black));
        searchView.findViewById(R.id.search_plate).setBackgroundColor(getResources().getColor(
                android.R.color.transparent));

        groupSpinner.setPopupBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.colorPrimaryDark)));

        // Every selection reloads with the current periodCode, and "All Group" is sent as "all".
        // The header is rewritten only for a named group and a period other than "all". The
        // selected label's text is forced to white.
        groupSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (parent.getSelectedItem().toString().equals("All Group")) {
                    reloadCustomers("", periodCode, "all");
                } else {
                    reloadCustomers("", periodCode, parent.getSelectedItem().toString());
                    if (!periodDays.equals("all")) {
                        headerText.setText(" inactive since " + periodDays + " days");
                    }
                }
                ((TextView) parent.getChildAt(0)).setTextColor(Color.WHITE);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        // Filters on every keystroke. Submit returns false so the SearchView handles the submit
        // itself.
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                return false;
            }

            @Override
            public boolean onQueryTextChange(String query) {
                if (query != null) {
                    filterCustomers(query);
                }
                return true;
            }
        });
        closeSearchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchOpen = false;
                toggleSearchReveal(false);
            }
        });
    }

    /**
     * Inflates the search, filter, sort and share menus in this order into one options menu.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.search, menu);
        getMenuInflater().inflate(R.menu.filter, menu);
        getMenuInflater().inflate(R.menu.menu_sort_by_name, menu);
        getMenuInflater().inflate(R.menu.share_details, menu);
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        networkReceiver.removeListener(this);
        this.unregisterReceiver(networkReceiver);
    }

    /**
     * The period items set the same days and code as selectPeriod but leave periodIndex unchanged,
     * so the sort sheet keeps marking its own last choice. Every item, handled or not, returns
     * true.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        } else if (item.getItemId() == R.id.action_search) {
            // The flat app bar blends with the revealed search bar; toggleSearchReveal restores
            // the elevation when the bar closes.
            appBar.setElevation(0.0F);
            searchView.setIconifiedByDefault(false);
            searchView.setIconified(false);
            searchText.setHint("Search Here ...");
            searchOpen = true;
            toggleSearchReveal(true);
        } else if (item.getItemId() == R.id.menu_sort) {
            showSortSheet();
        } else if (item.getItemId() == R.id.cus_rep_date) {
            if (!item.isChecked()) {
                item.setChecked(true);
            }
            sortByDate();
        } else if (item.getItemId() == R.id.cus_rep_name) {
            if (!item.isChecked()) {
                item.setChecked(true);
            }

            // Sorts by name with case-sensitive String.compareTo, so uppercase letters come first.
            // Example: "Zeta" sorts before "alpha".
            if (customers != null) {
                if (customerAdapter != null) {
                    Collections.sort(customers, new Comparator<ReminderRow>() {
                        @Override
                        public int compare(ReminderRow lhs, ReminderRow rhs) {
                            return lhs.getName().compareTo(rhs.getName());
                        }
                    });
                    customerAdapter.notifyDataSetChanged();
                }

            }
        } else if (item.getItemId() == R.id.month) {
            if (!item.isChecked()) {
                item.setChecked(true);
            }
            periodDays = "30";
            periodCode = "1";
            headerText.setText("inactive since " + periodDays + " days");

            reloadForSelectedGroup();
        } else if (item.getItemId() == R.id.three_month) {
            if (!item.isChecked()) {
                item.setChecked(true);
            }
            periodDays = "90";
            periodCode = "3";
            headerText.setText("inactive since " + periodDays + " days");

            reloadForSelectedGroup();
        } else if (item.getItemId() == R.id.six_month) {
            if (!item.isChecked()) {
                item.setChecked(true);
            }
            periodDays = "180";
            periodCode = "6";
            headerText.setText("inactive since " + periodDays + " days");

            reloadForSelectedGroup();
        } else if (item.getItemId() == R.id.details_all) {
            if (!item.isChecked()) {
                item.setChecked(true);
            }
            periodDays = "all";
            periodCode = "all";
            headerText.setText("inactive since 0 days");

            reloadForSelectedGroup();
        } else if (item.getItemId() == R.id.menu_share) {
            // Without the share right the panel never opens, so neither export task can start from
            // the menu.
            if (canShare) {
                sharePanelOpen = true;
                animateShareOptions(true);
            } else {
                AppUtils.showToast(context, "You don't have share permission!!!");
            }
        }


        return true;
    }

    @Override
    public void onConnected() {
        mainLayout.setVisibility(View.GONE);
    }


    /**
     * Builds the group adapter off the main thread from the cache database, passing the "Sales
     * Order" label. On any exception it returns null. The spinner then gets a null adapter and
     * period changes keep skipping their reload.
     */
    class LoadGroupsTask extends AsyncTask<ArrayAdapter, Void, ArrayAdapter> {
        ArrayAdapter groupAdapter;

        public LoadGroupsTask(Context aContext) {
            ReceiptStore receiptDb = new ReceiptStore(aContext);
        }

        @Override
        protected void onPreExecute() {
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected ArrayAdapter doInBackground(ArrayAdapter... params) {
            try {
                groupAdapter = salesRepository.groupNameAdapter("Sales Order", cacheDb);

            } catch (Exception ex) {
                ex.printStackTrace();
                AppUtils.logDebug("why stoppped?? " + ex.getMessage());
            }

            return groupAdapter;
        }

        @Override
        protected void onPostExecute(ArrayAdapter result) {
            // Runs on the main thread, so touching the spinner and the progress bar is allowed
            // here.
            progressBar.setVisibility(View.GONE);
            try {
                groupSpinner.setAdapter(result);
            } catch (Exception ex) {
                ex.printStackTrace();
                AppUtils.logDebug("why stopped ? " + ex.getMessage());
            }

        }
    }


    /**
     * Builds the list, count and adapter in doInBackground. onPostExecute stores them in
     * customers, totalCount and customerAdapter on the activity and then attaches that adapter.
     */
    class LoadCustomersTask extends AsyncTask<String, Void, ReportsAdapter> {
        /**
         * periodCode and defaultPeriod shadow the activity fields; they hold this run's copies,
         * read in doInBackground.
         */
        Context context;
        String periodCode, groupName, defaultPeriod;
        ArrayList<ReminderRow> loadedCustomers;
        String loadedCount;

        public LoadCustomersTask(Context aContext) {
            this.context = aContext;
            ReceiptStore receiptDb = new ReceiptStore(aContext);
        }

        /**
         * Clears the shown list in place so old rows disappear while loading. The previous total
         * is kept as the fallback in case the background query fails.
         */
        @Override
        protected void onPreExecute() {
            progressBar.setVisibility(View.VISIBLE);
            loadedCount = totalCount;
            if (customers != null && customerAdapter != null && customers.size() > 0) {
                customers.clear();
                customerAdapter.notifyDataSetChanged();
            }
        }

        /**
         * params are, in order, the search text, the period code and the group. The search text is
         * read but not passed to the queries. The count comes from debtorCount and the rows from
         * outstandingCustomers. The adapter is built here, so a failure at any step returns null
         * while loadedCustomers still holds the empty list created first.
         */
        @Override
        protected ReportsAdapter doInBackground(String... params) {
            JSONObject json = new JSONObject();
            String filter = params[0];
            periodCode = params[1];
            groupName = params[2];
            defaultPeriod = ReportsInActiveDetails.this.defaultPeriod;

            ReportsAdapter adapter = null;
            try {
                loadedCustomers = new ArrayList<>();
                loadedCount = salesRepository.debtorCount();
                loadedCustomers = salesRepository.outstandingCustomers(groupName, periodCode, companyName, defaultPeriod);
                adapter = new ReportsAdapter(this.context, loadedCustomers);
                int rowsCount = loadedCustomers.size();
            } catch (Exception ex) {
                ex.printStackTrace();
                AppUtils.logDebug("why stop? " + ex.getMessage());
            }

            return adapter;
        }

        /**
         * Always replaces customers and totalCount, even when the load failed. The adapter is
         * swapped only when a new one exists. Example: 12 rows with a count of "40" show "12 /
         * 40". A null or empty result shows the no-data layout and "0" and leaves the list's
         * adapter as it was.
         */
        @Override
        protected void onPostExecute(ReportsAdapter result) {
            progressBar.setVisibility(View.GONE);
            customers = loadedCustomers;
            totalCount = loadedCount;
            if (result != null) {
                customerAdapter = result;
            }
            try {
                if (result != null && result.getItemCount() > 0) {
                    countText.setText(customers.size() + " / " + totalCount);
                    reportList.setAdapter(customerAdapter);
                    noDataLayout.setVisibility(View.GONE);
                } else {
                    noDataLayout.setVisibility(View.VISIBLE);
                    countText.setText("0");
                }

            } catch (Exception ex) {
                ex.printStackTrace();
                AppUtils.logDebug("error:: " + ex.getMessage());
            }

        }
    }

    /**
     * Writes the loaded rows to a PDF in the background, then either prints it or opens it in
     * PdfViewer, depending on the constructor flag. The file path is carried from doInBackground
     * to onPostExecute in a field.
     */
    public class ShareInactivePdfTask extends AsyncTask<ArrayList<ReminderRow>, Void, Intent> {
        AlertDialog progressDialog;
        String filePath = null;
        String reportTitle = null;
        boolean printRequested = false;
        FilePrintAdapter printAdapter;
        String period = null;
        String group = null;

        // Builds the PDF report and returns its path, or null when it could not be built
        private String createPdf(ArrayList<ReminderRow> customers) {
            File myFile = null;
            FileOutputStream fileOutputStream = null;
            try {
                //get the file directory path
                File folder = new File(Environment.getExternalStorageDirectory(), "tishare");
                // mkdir creates only the last folder level, directly under the external storage
                // root.
                if (!folder.exists()) {
                    boolean bool = folder.mkdir();
                    AppUtils.logDebug("Pdf Directory created");
                }
                reportTitle = "INACTIVE CUSTOMER REPORT";
                // Dots would be replaced with dashes in the file name; this title has none. The
                // name is fixed, so each export overwrites the previous file.
                String cleanReportTitle = reportTitle.contains(".") ? reportTitle.replace(".", "-") : reportTitle;
                String fileName = cleanReportTitle + ".pdf";
                myFile = new File(folder, fileName);
                reportTitle = "INACTIVE CUSTOMER REPORT";
                fileOutputStream = new FileOutputStream(myFile);
                Document document = new Document(PageSize.A4);
                // The writer must be bound to the stream before document.open, and every add must
                // come between open and close.
                PdfWriter writer = PdfWriter.getInstance(document, fileOutputStream);
                document.open();
                //Date Format
                Date rightNow = new Date();
                SimpleDateFormat dateFormat = new SimpleDateFormat("dd MMM yyyy", Locale.getDefault());
                SimpleDateFormat timeFormat = new SimpleDateFormat("hh:mm aa", Locale.getDefault());

                Paragraph cpmName = new Paragraph(reportHeader + "\n");
                cpmName.setAlignment(Element.ALIGN_CENTER);
                Font compFont = new Font();
                compFont.setSize(10);
                cpmName.setFont(compFont);
                document.add(cpmName);

                Paragraph reportName = new Paragraph("INACTIVE CUSTOMER REPORT");
                reportName.setAlignment(Element.ALIGN_CENTER);
                Font cfont = new Font();
                cfont.setSize(10);
                reportName.setFont(cfont);
                document.add(reportName);

                // period is the header text as shown, so the line reads like "Period: inactive
                // since 30 days,  Group: All Group".
                Paragraph period_head = new Paragraph("Period: " + period + ",  Group: " + group);
                period_head.setAlignment(Element.ALIGN_CENTER);
                Font period_font = new Font();
                period_font.setSize(10);
                period_head.setFont(period_font);
                document.add(period_head);

                /* Create Border */
                PdfContentByte cb = writer.getDirectContent();
                // Draws a rectangle in points on the page being written, which is the first one.
                // A4 is 595 by 842 points, so 36 to 559 and 36 to 806 leave a 36-point margin on
                // every side.
                cb.setColorStroke(new CMYKColor(0.0f, 0.0f, 0.0f, 1.0f));
                cb.moveTo(36f, 806f);
                cb.lineTo(36f, 36f);
                cb.lineTo(559f, 36f);
                cb.lineTo(559f, 806f);
                cb.closePathStroke();

                // Five columns with relative widths 80:320:165:165:230, a total of 960, so
                // Particulars takes one third of the page width. Header cells use the default
                // cell, centred both ways.
                PdfPTable table = new PdfPTable(5);
                table.setWidthPercentage(100f);
                PdfPCell cell = table.getDefaultCell();
                cell.setHorizontalAlignment(Element.ALIGN_CENTER);
                cell.setVerticalAlignment(Element.ALIGN_MIDDLE);
                table.setWidths(new int[]{80, 320, 165, 165, 230});
                table.setPaddingTop(10f);
                table.addCell("S.No");
                table.addCell("Particulars");
                table.addCell("Last Bill Date");
                table.addCell("Mobile");
                table.addCell("Group");

                // The serial number uses the centred default cell. The date is converted from
                // yyyy-MM-dd to dd MMM yy through reformatDateOrDash. Mobile is right-aligned, and
                // name and group are left-aligned.
                for (int i = 0; i < customers.size(); i++) {
                    ReminderRow row = customers.get(i);
                    table.addCell(String.valueOf(i + 1));
                    addLeftCell(table, row.getName());
                    addLeftCell(table, AppUtils.reformatDateOrDash("dd MMM yy", "yyyy-MM-dd", row.getLastBillDate()));
                    addRightCell(table, row.getMobile());
                    addLeftCell(table, row.getGroup());

                }
                Paragraph line = new Paragraph("\n");
                line.setAlignment(Element.ALIGN_LEFT);
                document.add(line);
                document.add(table);
                document.add(line);
                document.add(line);
                // The sign-off appears only when a header was found for the company.
                if (reportHeader != null) {
                    Paragraph regards = new Paragraph("\n\nRegards,\n" + reportHeader + "\n");
                    regards.setAlignment(Element.ALIGN_LEFT);
                    document.add(regards);
                }

                Paragraph date = new Paragraph("Date: " + dateFormat.format(rightNow) + " - " + timeFormat.format(rightNow) + "\n\n");
                date.setAlignment(Element.ALIGN_LEFT);
                document.add(date);

                // Closing the document writes the remaining content and finishes the file; only
                // after this does the path get returned.
                document.close();
                AppUtils.logDebug("file created");

            } catch (Exception ex) {
                AppUtils.logDebug("WHY CAN'T CREATE PDF? BCZ: " + ex.getMessage());
                if (fileOutputStream != null) {
                    try {
                        fileOutputStream.close();
                    } catch (IOException ignored) {
                    }
                }
                return null;
            }

            return myFile.getPath();
        }

        /**
         * Adds a left-aligned, vertically centred cell with 5 points of padding on the left;
         * addRightCell below mirrors it on the right.
         */
        private void addLeftCell(PdfPTable table, String value) {
            PdfPCell cell = new PdfPCell(new Phrase(value));
            cell.setHorizontalAlignment(Element.ALIGN_LEFT);
            cell.setVerticalAlignment(Element.ALIGN_MIDDLE);
            cell.setPaddingLeft(5f);
            table.addCell(cell);
        }

        private void addRightCell(PdfPTable table, String value) {
            PdfPCell cell = new PdfPCell(new Phrase(value));
            cell.setHorizontalAlignment(Element.ALIGN_RIGHT);
            cell.setVerticalAlignment(Element.ALIGN_MIDDLE);
            cell.setPaddingRight(5f);
            table.addCell(cell);
        }

        public ShareInactivePdfTask(boolean shouldPrint) {
            printRequested = shouldPrint;
        }

        /**
         * Captures the header text and the selected group on the main thread, because
         * doInBackground cannot read views. Any exception here is swallowed, and the dialog may
         * then not be shown.
         */
        @Override
        protected void onPreExecute() {
            try {
                period = headerText.getText().toString();
                group = groupSpinner.getSelectedItem().toString();
                View dialogView = LayoutInflater.from(context).inflate(R.layout.updating_progress, null);
                TextView progressText = dialogView.findViewById(R.id.txt_progress_head);
                AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context);
                progressText.setText("Please wait...");
                dialogBuilder.setView(dialogView);
                progressDialog = dialogBuilder.create();
                // The listener returns true for every key, so no key dismisses the dialog; a back
                // press also marks it non-cancelable.
                progressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                        if ((event.getAction() == KeyEvent.ACTION_DOWN) && (keyCode == KeyEvent.KEYCODE_BACK)) {
                            progressDialog.setCancelable(false); // keep the dialog open on back press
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
        protected Intent doInBackground(ArrayList<ReminderRow>... params) {
            // A null path ends here, so onPostExecute shows the no-data toast.
            String filePath = createPdf(params[0]);
            if (filePath == null) {
                return null;
            }
            Intent intent = new Intent(android.content.Intent.ACTION_SEND);
            if (params[0] != null && params[0].size() > 0) {
                if (Build.VERSION.SDK_INT >= 24) {
                    intent.setType("application/pdf");
                    File folder = new File(Environment.getExternalStorageDirectory(), "tishare");
                    // The file name is joined under folder again, so ".../tishare/INACTIVE
                    // CUSTOMER REPORT.pdf" resolves to the same file.
                    String ff = new File(filePath).getName();
                    File original_path = new File(folder, ff);
                    Uri uri = FileProvider.getUriForFile(context, "com.valdelix.fileprovider", original_path);
                    intent.putExtra(Intent.EXTRA_STREAM, uri);
                    intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                } else {
                    if (filePath != null) {
                        File myFile = new File(filePath);
                        intent.setType("application/pdf");
                        Uri uri = Uri.fromFile(myFile);
                        intent.putExtra(Intent.EXTRA_STREAM, uri);
                    }
                }
            }
            // The local filePath shadows the field, so it is copied over for onPostExecute.
            this.filePath = filePath;
            return intent;
        }

        @Override
        protected void onPostExecute(Intent result) {
            if (progressDialog != null) {
                progressDialog.cancel();
            }
            // The send intent is only checked for an app that can handle it, then used as a gate.
            // The file itself goes to the print adapter or to PdfViewer, with the title, dots
            // removed, as the "vch_no" extra.
            if (result != null && result.resolveActivity(getPackageManager()) != null) {
                if (printRequested) {
                    PrintManager pm = (PrintManager) getSystemService(Context.PRINT_SERVICE);
                    try {
                        printAdapter = new FilePrintAdapter(context, filePath);
                        pm.print("Document", printAdapter,
                                new PrintAttributes.Builder().build());
                    } catch (Exception ex) {
                        AppUtils.logDebug("why error?? " + ex.getMessage());
                    }
                } else {
                    Intent pdfViewer = new Intent(context, PdfViewer.class).putExtra("my_path", filePath).putExtra("vch_no", reportTitle.contains(".") ? reportTitle.replace(".", "") : reportTitle);
                    startActivity(pdfViewer);
                }
            } else {
                AppUtils.showToast(context, "You may not have proper data to share !!!");
            }
        }

    }

    /**
     * Writes the loaded rows to an xlsx file in the background, then either opens it in a viewer
     * app or offers it through a share chooser, depending on the constructor flag.
     */
    public class ExportInactiveExcelTask extends AsyncTask<ArrayList<ReminderRow>, Void, Boolean> {
        boolean openInApp = false;
        AlertDialog progressDialog;
        String fileName = null;
        File excelFile;
        Intent viewIntent;
        Intent shareIntent;
        Uri excelUri;
        String period = null;
        String group = null;

        public ExportInactiveExcelTask(boolean inApp) {
            openInApp = inApp;
        }

        /**
         * The file name is fixed, so each export overwrites the previous sheet. As in the PDF
         * task, period and group are read from the views here, on the main thread.
         */
        @Override
        protected void onPreExecute() {
            try {
                fileName = "INACTIVE CUSTOMERS REPORT.xlsx";
                period = headerText.getText().toString();
                group = groupSpinner.getSelectedItem().toString();
                View dialogView = LayoutInflater.from(context).inflate(R.layout.updating_progress, null);
                TextView progressText = dialogView.findViewById(R.id.txt_progress_head);
                AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context);
                progressText.setText("Please wait...");
                dialogBuilder.setView(dialogView);
                progressDialog = dialogBuilder.create();
                progressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                        if ((event.getAction() == KeyEvent.ACTION_DOWN) && (keyCode == KeyEvent.KEYCODE_BACK)) {
                            progressDialog.setCancelable(false); // keep the dialog open on back press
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
        protected Boolean doInBackground(ArrayList<ReminderRow>... params) {
            // This local shadows the activity's share-permission field. It only records whether
            // the rows were written to the sheet.
            boolean canShare = false;
            // An empty list writes nothing and returns false, which shows the no-data toast.
            if (params[0].size() > 0) {

                try {
                    File folder = new File(Environment.getExternalStorageDirectory(), "tishare");
                    AppUtils.logDebug("File already : " + folder.exists());
                    if (!folder.exists()) {
                        boolean bool = folder.mkdir();
                    }
                    excelFile = new File(folder, fileName);
                    // The content URI depends only on the path, so it is made before the file
                    // exists. The viewer and share intents use it later.
                    excelUri = FileProvider.getUriForFile(context, "com.valdelix.fileprovider", excelFile);
                    //write Excel
                    writeExcel(excelFile.getAbsolutePath(), params[0], period, group);
                    canShare = true;

                } catch (Exception ex) {
                    AppUtils.logDebug("file create error? " + ex.getMessage());
                }
            }


            return canShare;

        }

        @Override
        protected void onPostExecute(Boolean result) {
            if (progressDialog != null) {
                progressDialog.cancel();
            }
            // true only when the sheet was written without an exception in doInBackground.
            if (result) {
                try {
                    if (openInApp) {
                        // open the sheet in a viewer app
                        viewIntent = new Intent(Intent.ACTION_VIEW);
                        viewIntent.setDataAndType(excelUri, "application/vnd.ms-excel");
                        viewIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        viewIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        try {
                            startActivity(viewIntent);
                        } catch (ActivityNotFoundException e) {
                            AppUtils.showToast(context, "No Application Available to View Report");
                        }

                    } else {
                        // share the sheet with other apps
                        shareIntent = new Intent(Intent.ACTION_SEND);
                        shareIntent.setType("application/vnd.ms-excel");
                        shareIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "INACTIVE REPORT");
                        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        shareIntent.putExtra(Intent.EXTRA_STREAM, excelUri);
                        try {
                            startActivity(Intent.createChooser(shareIntent, "Share through"));
                        } catch (ActivityNotFoundException e) {
                            AppUtils.showToast(context, "No Application Available to View Report");
                        }
                    }
                } catch (Exception ex) {
                    AppUtils.logDebug("on post error? " + ex.getMessage());
                }
            } else {
                AppUtils.showToast(context, "You may not have proper data to share !!!");
            }
        }

        /**
         * Builds the workbook in memory and writes it in one step. Layout: row 0 holds userName in
         * column 5; row 1 holds the period label and value in columns 2 and 3 and the group in
         * columns 6 and 7; row 2 is empty; row 3 holds the headers; data starts at row 4. The date
         * parameter receives the period header text.
         */
        public void writeExcel(String outputFileName, ArrayList<ReminderRow> customers, String date, String group) throws IOException {
            Workbook workbook = new XSSFWorkbook();
            Sheet sheet = workbook.createSheet("INACTIVE CUSTOMER REPORT");
            Row rowhead = sheet.createRow(0);
            Cell cell = rowhead.createCell((short) (5));
            cell.setCellValue(userName);
            rowhead = sheet.createRow(1);
            cell = rowhead.createCell((short) (2));
            cell.setCellValue("Period: ");
            cell = rowhead.createCell((short) (3));
            cell.setCellValue(date);
            cell = rowhead.createCell((short) (6));
            cell.setCellValue("Group: ");
            cell = rowhead.createCell((short) (7));
            cell.setCellValue(group);
            rowhead = sheet.createRow(3);
            cell = rowhead.createCell((short) 0);
            cell.setCellValue("S.NO");
            cell = rowhead.createCell((short) 1);
            cell.setCellValue("Particulars");
            cell = rowhead.createCell((short) 2);
            cell.setCellValue("Last sale date");
            cell = rowhead.createCell((short) 3);
            cell.setCellValue("Group");
            cell = rowhead.createCell((short) 4);
            cell.setCellValue("Mobile");
            cell = rowhead.createCell((short) 5);
            cell.setCellValue("Address");
            int i;
            Row row;
            ReminderRow outstanding;
            // Row i goes to sheet row i + 4, with a serial number from 1. Unlike the PDF, group
            // comes before mobile, and getDescription fills an Address column. After the loop i
            // equals the row count. Example: 3 rows fill sheet rows 4 to 6, "Regards," lands on
            // row 8 and userName on row 9.
            for (i = 0; i < customers.size(); i++) {
                outstanding = customers.get(i);
                row = sheet.createRow(i + 4);
                cell = row.createCell((short) (0));
                cell.setCellValue(i + 1);
                cell = row.createCell((short) (1));
                cell.setCellValue(outstanding.getName());
                cell = row.createCell((short) (2));
                cell.setCellValue(AppUtils.reformatDateOrDash("dd MMM yy", "yyyy-MM-dd", outstanding.getLastBillDate()));
                cell = row.createCell((short) (3));
                cell.setCellValue(outstanding.getGroup());
                cell = row.createCell((short) (4));
                cell.setCellValue(outstanding.getMobile());
                cell = row.createCell((short) (5));
                cell.setCellValue(outstanding.getDescription());
            }

            // one empty row is left between the data and the closing lines
            row = sheet.createRow(5 + i);
            cell = row.createCell((short) (0));
            cell.setCellValue("Regards,");
            row = sheet.createRow(5 + i + 1);
            cell = row.createCell((short) (0));
            cell.setCellValue(userName);
            // The stream is closed even if the write fails, and the workbook is closed even if the
            // stream cannot be opened. Any IOException still reaches doInBackground, which then
            // returns false.
            try {
                FileOutputStream out = new FileOutputStream(outputFileName);
                try {
                    workbook.write(out);
                } finally {
                    out.close();
                }
            } finally {
                workbook.close();
            }
            System.out.println(outputFileName + " written successfully");
        }
    }
}
