/*
 * Shows a receipt or payment report for one date range as a monthly chart, a list of rows and a
 * header total, and can write that report to a PDF for viewing or printing. onCreate reads the
 * launch extras (from, to, category, date_type, amount), fills the header and calls loadData.
 * loadData stores the drill-down value and starts LoadReportTask, which parses the range back out
 * of dateText, calls buildReportCursors for three SQL cursors on the company database and turns
 * them into RecordItem rows for DashboardAdapter3. The bottom-sheet buttons change groupFilter,
 * the period dialog rewrites dateText, and back unwinds one step at a time; each then calls
 * loadData again. State shared across these paths sits in fields: groupFilter, selectedUnder,
 * selectedGroupHistory, reportItems, reportAdapter, hasRows and totalAmount.
 */
package valdelix;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.AlertDialog;
import android.app.SearchManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.print.PrintAttributes;
import android.print.PrintManager;
import android.transition.TransitionManager;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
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
import com.valdelix.PdfViewer;
import com.valdelix.R;

import valdelix.adapters.DashboardAdapter3;
import valdelix.data.CompanyDatabaseHelper;
import valdelix.data.CompanyRepository;
import valdelix.data.DbHelper;
import valdelix.data.SettingsDao;
import valdelix.model.RecordItem;
import valdelix.print.FilePrintAdapter;

import java.io.File;
import java.io.FileOutputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

import org.json.JSONObject;

public class InfoReceiptPayment extends AppCompatActivity implements View.OnClickListener, SearchView.OnQueryTextListener  {

    /**
     * After each load amountText shows currencySymbol plus the formatted total. Before the first
     * load it shows the resource prefix plus the amount extra from the launch intent.
     */
    public TextView amountText;
    /**
     * dateText holds the range that every load queries. LoadReportTask splits it on " - " and
     * parses each half with displayDateFormat, so any text written here must stay in dd MMM yyyy
     * form. If it does not parse, the task logs a ParseException and returns the adapter from the
     * previous load.
     */
    public TextView dateText;
    /**
     * titleText's text is passed to buildReportCursors as reportTitle. Only exactly "Receipt"
     * selects the receipt filters there; any other text selects the payment filters, although the
     * voucher drill-down also tests for exactly "Payment".
     */
    public TextView titleText;
    public TextView subTitleText;
    public TextView categoryDenoteText;

    SwipeRefreshLayout swipeRefresh;

    ValdeLixDatabaseHelper dbHelper;
    CompanyRepository summaryQueryHelper;

    Toolbar toolbar;

    /**
     * These layouts are static, so they hold the views of the activity instance that last ran
     * initViews.
     */
    public static ConstraintLayout groupSelectionLayout, noNetworkContainer, noDataLayout;

    FloatingActionButton pdfShareFab,printFab;
    FloatingActionButton textShareFab;

    FloatingActionMenu fabMenu;
    com.google.android.material.floatingactionbutton.FloatingActionButton monthFab, typeFab, ledgerFab, ledgerGroupFab;

    ImageView bottomOpenIndicator;
    BottomSheetBehavior bottomSheetBehavior;

    LinearLayout bottomMenu, layoutSearchContainer;

    /**
     * The two formats convert between the header's display form (dd MMM yyyy) and the yyyy-MM-dd
     * form that the SQL compares against vch_date.
     */
    SimpleDateFormat displayDateFormat, isoDateFormat;
    /**
     * The row count of this cursor decides whether the share and print menu is shown. A count of
     * zero hides both the menu and its parent view.
     */
    Cursor ledgerCursor;

    /**
     * The last three strings shape the end of the PDF. signatureText replaces the "Regards" block
     * unless it is null or "0", and regardsName fills that block. footerFlag "1" removes the fixed
     * footer, and any other value, null included, keeps it.
     */
    String dateFromText,dateToText,regardsName,signatureText,footerFlag;
    /**
     * dateType is the key of the current period, such as week or month. The period dialog
     * highlights it and applyDateType overwrites it.
     */
    public String dateType;
    /**
     * currencySymbol is read once in initViews and used for the header total and by each new
     * DashboardAdapter3.
     */
    public String currencySymbol = null;

    Intent launchIntent;
    LinearLayout tryAgainLayout, searchParentLayout;

    Snackbar snackbar;

    View rootView;

    ProgressBar progressBar;

    RecyclerView reportList;

    /**
     * isOnline starts false and changes only inside the connectivity receiver built in the
     * constructor. Swipe-to-refresh reloads only while it is true; otherwise the spinner is just
     * stopped.
     */
    boolean isOnline = false;

    /**
     * fromDate and toDate first hold the launch extras in yyyy-MM-dd form. Each LoadReportTask
     * overwrites them with the range it parsed from dateText.
     */
    public String fromDate, toDate, category, amount;

    IntentFilter connectivityFilter;

    CompanyDatabaseHelper ledgerQueryHelper;
    SettingsDao settingsHelper;
    /**
     * readableDb is the app-level database used for company, allocated-group and settings lookups.
     * db is the active company's own database, opened through DbHelper, and every report query
     * runs on it.
     */
    SQLiteDatabase readableDb;
    public SQLiteDatabase db;
    DbHelper dbHelperManager;

    /**
     * A new list is made on each load in buildReportItems, and DashboardAdapter3 is built over
     * that same list. When hasRows is true, the chart item sits at index 0. Sorting, search and
     * PDF export all read from this list.
     */
    ArrayList<RecordItem> reportItems;

    DashboardAdapter3 reportAdapter;

    /**
     * selectedGroupHistory gets a value for each non-null drill-down passed to loadData. While it
     * is non-empty, back returns to the top-level view instead of closing the screen, and every
     * grouping button clears it.
     */
    ArrayList<String> selectedGroupHistory;

    AppBarLayout appBarLayout;
    Menu optionsMenu;
    SearchView searchView;

    SearchManager searchManager;
    EditText searchEditText;
    ImageView closeSearchButton;

    /**
     * groupFilter is one of all, group, voucher or month. It is sent to buildReportCursors as
     * groupType and picks the PDF layout; any other value would leave both without a list query or
     * table.
     */
    public String groupFilter = "all";
    public String totalAmount = null;
    public String selectedUnder = null;
    public String defaultTitle = "All";
    /**
     * sumValue gets summaryFlag when the list cursor is read: "1" for detail rows and "0" for rows
     * that are totals per group, voucher type or month.
     */
    public String sumValue = "0";
    public String companyHeader = null;
    /**
     * ledgerSetting and voucherSetting are read from readableDb in initViews. They are passed to
     * every settings lookup and to the company address query, so initViews must set them before
     * onCreate reads the signature and footer settings.
     */
    public String ledgerSetting = null;
    public String voucherSetting = null;
    /**
     * Nothing in this class assigns the previous* values. When isCustomDateActive is true,
     * onBackPressed reads them to restore the range, grouping, label and drill-down that were
     * shown before a custom range.
     */
    public String previousFromDate = null;
    public String previousToDate = null;
    public String previousTypeLabel = null;
    public String previousUnder = null;
    public String previousGroupFilter = null;

    /**
     * selectedGroups holds the allocated groups read in onCreate before the first load. When it is
     * non-empty, every report query is limited to ledgers in those groups through an OR clause;
     * when it is empty, no limit is added.
     */
    List<String> selectedGroups = new ArrayList<>();

    int primaryColor;
    /**
     * resumeState is set to 1 on the first onResume and stays at 1.
     */
    int resumeState = 0;

    /**
     * These fields hold SQL text rebuilt on each buildReportCursors call. extraFilterOne is the
     * main WHERE body with three "(?)" markers, extraFilterTwo is the voucher-parent test of the
     * first chart query, and extraFilterThree is the voucher-class test of the voucher drill-down.
     */
    String extraFilterOne = null;
    String extraFilterTwo = null;
    String extraFilterThree = null;

    /**
     * summaryFlag is set by buildReportCursors for the list it built and copied into sumValue by
     * LoadReportTask.
     */
    public String summaryFlag = null;

    /**
     * hasRows is true only when the chart cursor returned two or more months. In that case
     * reportItems starts with a chart item that sortReportList lifts out and puts back at the top.
     */
    boolean hasRows = false;

    SimpleDateFormat isoFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
    SimpleDateFormat displayFormat = new SimpleDateFormat("dd MMM yyyy", Locale.getDefault());
    /**
     * isCustomDateActive marks that a custom range is shown. Back then restores the previous*
     * state once and clears the flag, instead of leaving the screen.
     */
    public boolean isCustomDateActive = false;

    boolean pendingRefresh = false;

    /**
     * The receiver compares the intent action with CONNECTIVITY_ACTION and rechecks the network
     * through AppUtils before it acts.
     */
    public InfoReceiptPayment() {
        // connectivity receiver; it is created but never registered
        new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent != null && Objects.equals(intent.getAction(), ConnectivityManager.CONNECTIVITY_ACTION)) {
                    isOnline = AppUtils.isNetworkAvailable(InfoReceiptPayment.this);

                    if (!isOnline) {
                        // Offline with no list on screen shows the full-screen no-network view and
                        // skips the snackbar. With rows already shown, a persistent snackbar is
                        // used instead, so the existing report stays visible.
                        if (reportList == null || reportList.getAdapter() == null || reportList.getAdapter().getItemCount() <= 0) {
                            TransitionManager.beginDelayedTransition(noNetworkContainer);
                            noNetworkContainer.setVisibility(View.VISIBLE);
                            return;
                        }
                        snackbar = Snackbar.make(rootView, "You seems to be offline", Snackbar.LENGTH_INDEFINITE);
                    } else {
                        if (noNetworkContainer.getVisibility() == View.VISIBLE) {
                            noNetworkContainer.setVisibility(View.GONE);
                            TransitionManager.beginDelayedTransition(noNetworkContainer);
                        }
                        // Back online with a list that was never filled starts the first load here
                        // instead of showing the back-online snackbar.
                        if (reportList != null && reportList.getAdapter() == null) {
                            loadData(null);
                            return;
                        }
                        snackbar = Snackbar.make(rootView, "You are back to online", Snackbar.LENGTH_LONG);
                    }
                    snackbar.show();
                }
            }
        };
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The screen is locked to portrait. The next steps need initViews to run first, since it
        // opens both databases and finds every view used below.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_info_receipt_payment);
        initViews();

        setSupportActionBar(toolbar);

        // The allocated groups must be read before the first loadData, because buildReportCursors
        // reads selectedGroups on every query it builds.
        selectedGroups = ledgerQueryHelper.getAllocatedGroups(readableDb);
        regardsName = ledgerQueryHelper.getActiveCompanyName(readableDb);

        signatureText = settingsHelper.getSettingValue("SETTINGS_DEFAULT_SIGNATURE", readableDb, ledgerSetting, voucherSetting);
        footerFlag = settingsHelper.getSettingValue("SETTINGS_REMOVE_DEFAULT_FOOTER", readableDb, ledgerSetting, voucherSetting);

        // Only the row count of this cursor is used. Any row shows the share and print menu
        // together with its parent view, and zero rows hide both.
        ledgerCursor = ledgerQueryHelper.getShareRightCursor(readableDb);


        if (ledgerCursor.getCount() > 0) {
            fabMenu.setVisibility(View.VISIBLE);
        } else {
            fabMenu.setVisibility(View.GONE);
        }
        ((View) fabMenu.getParent()).setVisibility(fabMenu.getVisibility()); // its word goes with it

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);

            getSupportActionBar().setDisplayShowTitleEnabled(false);
        }

        // A missing extra throws NullPointerException and an unparsable date throws
        // ParseException. Both are only logged, so the header keeps whatever was set before the
        // throw, and the load below still runs with dateText as it stands.
        try {

            if (launchIntent != null) {

                fromDate = launchIntent.getStringExtra("from");
                toDate = launchIntent.getStringExtra("to");
                category = launchIntent.getStringExtra("category");

                dateType = launchIntent.getStringExtra("date_type");

                amount = launchIntent.getStringExtra("amount");

            }

            AppUtils.logDebug(fromDate + "," + toDate + "," + category + "," +dateType+","+amount);

            // The title is the category with only its first letter upper-case, so "RECEIPT" or
            // "receipt" becomes "Receipt". loadData passes this title as reportTitle, which
            // buildReportCursors compares with exactly "Receipt" and "Payment". A null category
            // throws here and is caught below.
            titleText.setText(category.substring(0, 1).toUpperCase() + category.substring(1, category.length()).toLowerCase());
            // Both extras are converted from yyyy-MM-dd to dd MMM yyyy and joined with " - ". This
            // is the exact text that LoadReportTask later splits and parses back.
            dateText.setText(displayDateFormat.format(isoDateFormat.parse(fromDate)) + " - " + displayDateFormat.format(isoDateFormat.parse(toDate)));
            // This prefix comes from a string resource. The first finished load replaces it with
            // currencySymbol and the total computed from the database.
            amountText.setText(getResources().getString(R.string.currency_example) +" " + amount);

        } catch (NullPointerException npe) {
            AppUtils.logDebug("cannot bind from intent cause " + npe.getMessage());
        } catch (ParseException parseExp) {
            AppUtils.logDebug("cannot parse the date into format cause " + parseExp.getMessage());
        }


        connectivityFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);

        subTitleText.setText(defaultTitle);

        setupRecyclerView();
        setupSearchView();

        // The close button's parent is kept because animateCloseButton starts its slide a quarter
        // of that parent's width away.
        searchParentLayout = (LinearLayout) closeSearchButton.getParent();

        noDataLayout.setVisibility(View.GONE);

        noNetworkContainer.setVisibility(View.GONE);
        tryAgainLayout.setVisibility(View.GONE);
        layoutSearchContainer.setVisibility(View.GONE);
        closeSearchButton.setVisibility(View.INVISIBLE);

        // The sheet cannot be hidden and, when collapsed, peeks by exactly one action-bar height.
        // That leaves its top row visible, with the grouping label and the open indicator.
        bottomSheetBehavior = BottomSheetBehavior.from(bottomMenu);

        bottomSheetBehavior.setHideable(false);
        bottomSheetBehavior.setSkipCollapsed(false);

        bottomSheetBehavior.setPeekHeight(getActionBarHeight());
        bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);

        // Only the two settled states turn the indicator, to 180 degrees when expanded and back to
        // 0 when collapsed. Dragging and settling states leave it as it is.
        bottomSheetBehavior.addBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onSlide(View bottomSheet, float slideOffset) {
            }

            @Override
            public void onStateChanged(View bottomSheet, int newState) {
                switch (newState) {
                    case BottomSheetBehavior.STATE_EXPANDED: {

                        bottomOpenIndicator.animate().rotation(180f).setDuration(300).start();
                    }
                    break;

                    case BottomSheetBehavior.STATE_COLLAPSED: {

                        bottomOpenIndicator.animate().rotation(0f).setDuration(300).start();
                    }
                    break;
                }
            }
        });

        // All of these clicks go to onClick in this activity, which tells them apart by comparing
        // the view.
        groupSelectionLayout.setOnClickListener(this);
        monthFab.setOnClickListener(this);
        typeFab.setOnClickListener(this);
        ledgerFab.setOnClickListener(this);
        pdfShareFab.setOnClickListener(this);
        printFab.setOnClickListener(this);
        ledgerGroupFab.setOnClickListener(this);
        closeSearchButton.setOnClickListener(this);

        swipeRefresh.setColorSchemeColors(ContextCompat.getColor(InfoReceiptPayment.this, R.color.colorPrimary));

        // The first load runs only while the list has no adapter, so it starts with groupFilter
        // "all" and no drill-down.
        if (reportList != null && reportList.getAdapter() == null) {
            loadData(null);
        }
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Refresh repeats the current drill-down through selectedUnder. loadData adds that
                // value to selectedGroupHistory again when it is non-null.
                if (isOnline) {
                    loadData(selectedUnder);
                } else {
                    swipeRefresh.setRefreshing(false);
                }
            }
        });
    }

    /**
     * Resolves the theme's actionBarSize attribute to its dimension resource and returns it in
     * whole pixels. The bottom sheet uses it as its peek height.
     */
    private int getActionBarHeight() {
        TypedValue typedValue = new TypedValue();

        getTheme().resolveAttribute(android.R.attr.actionBarSize, typedValue, true);

        return getResources().getDimensionPixelSize(typedValue.resourceId);
    }


    private void initViews() {

        // The order of setup matters. readableDb must be open before the CompanyDatabaseHelper
        // lookups, the company database db is opened from the name those lookups give, and the
        // currency and address queries run on db last.
        selectedGroupHistory = new ArrayList<>();

        dbHelper = ValdeLixDatabaseHelper.getInstance(this);
        summaryQueryHelper = new CompanyRepository(this);
        readableDb = dbHelper.getReadableDatabase();

        toolbar = findViewById(R.id.toolbar);

        groupSelectionLayout = findViewById(R.id.conLayout_group_selection);

        noNetworkContainer = findViewById(R.id.no_network_container);

        noDataLayout = findViewById(R.id.layout_no_data_denote);

        bottomMenu = findViewById(R.id.lLayout_rp_bottom_menu);

        tryAgainLayout = findViewById(R.id.lLayout_try_again);
        layoutSearchContainer = findViewById(R.id.layout_search_container);

        bottomOpenIndicator = findViewById(R.id.img_bottom_open_indicator);
        closeSearchButton = findViewById(R.id.close_search_btn);

        rootView = findViewById(android.R.id.content);

        reportList = findViewById(R.id.rList_rp_info);

        swipeRefresh = findViewById(R.id.swipe_rpi_layout);

        progressBar = findViewById(R.id.con_progress);

        amountText = findViewById(R.id.txt_rp_amount);
        dateText = findViewById(R.id.txt_rp_date);
        titleText = findViewById(R.id.txt_rp_title);
        subTitleText = findViewById(R.id.txt_rp_sub_title);

        categoryDenoteText = findViewById(R.id.txt_rp_category_denote);

        ledgerFab = (com.google.android.material.floatingactionbutton.FloatingActionButton) findViewById(R.id.fab_rpi_ledger);
        ledgerGroupFab = (com.google.android.material.floatingactionbutton.FloatingActionButton) findViewById(R.id.fab_rpi_ledger_group);
        monthFab = (com.google.android.material.floatingactionbutton.FloatingActionButton) findViewById(R.id.fab_rpi_month);
        typeFab = (com.google.android.material.floatingactionbutton.FloatingActionButton) findViewById(R.id.fab_rpi_type);
        appBarLayout = findViewById(R.id.app_bar_layout);

        searchView = findViewById(R.id.search_view_common);

        displayDateFormat = new SimpleDateFormat("dd MMM yyyy", Locale.getDefault());

        isoDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());

        launchIntent = getIntent();
        connectivityFilter = new IntentFilter();
        primaryColor = ContextCompat.getColor(this, R.color.colorPrimary);
        searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        ledgerQueryHelper = new CompanyDatabaseHelper(this);
        settingsHelper = new SettingsDao(this);

        // The active company's database comes from a lookup in the app database. If opening it
        // throws SQLiteException, the error is only logged and db keeps its previous value.
        dbHelperManager = DbHelper.create(this, ledgerQueryHelper.getActiveCompanyDb(readableDb));

        try {
            db = dbHelperManager.getReadableDatabase();
        } catch (SQLiteException e) {
            AppUtils.logDebug("SQLiteException ?:: " + e.getMessage());
        }


        ledgerSetting = ledgerQueryHelper.getGuidValue(readableDb);
        voucherSetting = ledgerQueryHelper.getActiveCid(readableDb);


        currencySymbol = summaryQueryHelper.getActiveCompanyCurrencySymbol(db);

        fabMenu = findViewById(R.id.floating_head);
        pdfShareFab = findViewById(R.id.floating_share_as_pdf);
        textShareFab = findViewById(R.id.floating_share_as_text);
        printFab = findViewById(R.id.floating_print_doc);

        // text sharing is hidden
        textShareFab.setVisibility(View.GONE);

        // companyHeader is printed under the title of each PDF. It is read once here, so later
        // company changes are not seen until the activity is created again.
        companyHeader = summaryQueryHelper.getCompanyAddress(ledgerSetting, voucherSetting, db);
    }

    /**
     * optionsMenu is assigned in onCreateOptionsMenu. A load that finishes before the menu exists
     * makes findItem throw, and the catch only logs it, so the date-sort items stay as the menu
     * first defined them.
     */
    private void setSortDateEnabled(boolean enabled) {
        try {
            if (enabled) {
                optionsMenu.findItem(R.id.menu_sort_date_asc).setVisible(true);
                optionsMenu.findItem(R.id.menu_sort_date_desc).setVisible(true);
            } else {
                optionsMenu.findItem(R.id.menu_sort_date_asc).setVisible(false);
                optionsMenu.findItem(R.id.menu_sort_date_desc).setVisible(false);
            }
        } catch (Exception e) {
            AppUtils.logDebug("ERROR mDisableEnableAscDesc? " + e.getMessage());
        }
    }

    /**
     * A circular reveal from the centre of the search bar, with the half-diagonal as its radius.
     * For a 400×100 pixel bar, cx is 200, cy is 50, and the radius is hypot(200, 50), about 206
     * pixels.
     */
    private void animateSearchBar(final boolean show) {
        int cx = layoutSearchContainer.getWidth() / 2;
        int cy = layoutSearchContainer.getHeight() / 2;
        float finalRadius = (float) Math.hypot(cx, cy);
        Animator animator = null;
        // The else branch re-tests the negation, so exactly one branch always creates the
        // animator.
        if (show) {
            animator = ViewAnimationUtils.createCircularReveal(layoutSearchContainer, cx, cy, 0, finalRadius);
        } else if (!show) {
            animator = ViewAnimationUtils.createCircularReveal(layoutSearchContainer, cx, cy, finalRadius, 0);
        }
        animator.setInterpolator(new DecelerateInterpolator());
        animator.addListener(new Animator.AnimatorListener() {

            @Override
            public void onAnimationCancel(Animator unused) {
            }

            @Override
            public void onAnimationEnd(Animator unused) {
                // Hiding collapses the SearchView and removes the bar only after the shrink ends,
                // so the animation stays visible. Showing sets the hint and slides the close
                // button in once the reveal is done.
                if (!show) {
                    searchView.setIconified(true);
                    searchView.setIconifiedByDefault(true);
                    layoutSearchContainer.setVisibility(View.GONE);
                    closeSearchButton.setVisibility(View.INVISIBLE);
                } else {
                    TransitionManager.beginDelayedTransition(layoutSearchContainer);

                    searchEditText.setHint("Search Names");
                    animateCloseButton();
                }
            }

            @Override
            public void onAnimationRepeat(Animator unused) {
            }

            @Override
            public void onAnimationStart(Animator unused) {
                if (show) {
                    searchView.setIconified(false);
                    searchView.setIconifiedByDefault(false);
                }
            }
        });
        // The bar must be visible before a reveal starts, or nothing would be drawn. Hiding keeps
        // it visible until onAnimationEnd sets it to GONE.
        if (show) {
            layoutSearchContainer.setVisibility(View.VISIBLE);
        }
        animator.start();
    }

    /**
     * applyDateType stores the key, rewrites dateText through the AppUtils range helper chosen by
     * the switch, and reloads with the current drill-down. An unknown key maps to -1, leaves
     * dateText unchanged and still reloads.
     */
    private void applyDateType(String rangeType) {
        dateType = rangeType;
        final int c;
        switch (rangeType) {
            case "date":
                c = 0;
                break;
            case "half":
                c = 4;
                break;
            case "week":
                c = 1;
                break;
            case "year":
                c = 5;
                break;
            case "Lyear":
                c = 6;
                break;
            case "month":
                c = 2;
                break;
            case "quarter":
                c = 3;
                break;
            default:
                c = -1;
                break;
        }
        switch (c) {
            case 0:

                dateText.setText(AppUtils.getTodayFormatted());

                break;
            case 1:

                dateText.setText(AppUtils.getWeekRange());

                break;
            case 2:

                dateText.setText(AppUtils.getMonthToDateRange());

                break;
            case 3:

                dateText.setText(AppUtils.getQuarterRange());

                break;
            case 4:

                dateText.setText(AppUtils.getOprPeriod());

                break;
            case 5:

                dateText.setText(AppUtils.getHalfYearRange());

                break;
            case 6:

                dateText.setText(AppUtils.getFinancialYearRange());

                break;
        }

        // The reload keeps selectedUnder, so a drill-down stays in force across a period change.
        // The new range reaches the query only through dateText.
        loadData(selectedUnder);
    }


    /**
     * Bottom sheet of period choices, where rangeType is the current dateType and is highlighted in
     * primaryColor. Click listeners are attached once the dialog is shown.
     */
    private void showDateSortDialog(String rangeType) {
        final BottomSheetDialog dialog = new BottomSheetDialog(this);
        final View dialogView = LayoutInflater.from(this).inflate(R.layout.alert_date_sort, null);
        dialog.setContentView(dialogView);
        final TextView todayText = dialogView.findViewById(R.id.dash_alert_txt_today);
        final LinearLayout todayLayout = dialogView.findViewById(R.id.dash_alert_lLayout_today);
        final TextView weekText = dialogView.findViewById(R.id.dash_alert_txt_week);
        final LinearLayout weekLayout = dialogView.findViewById(R.id.dash_alert_lLayout_week);
        final TextView monthText = dialogView.findViewById(R.id.dash_alert_txt_month);
        final LinearLayout monthLayout = dialogView.findViewById(R.id.dash_alert_lLayout_month);
        final TextView quarterText = dialogView.findViewById(R.id.dash_alert_txt_quarter);
        final LinearLayout quarterLayout = dialogView.findViewById(R.id.dash_alert_lLayout_quarter);
        final TextView halfText = dialogView.findViewById(R.id.dash_alert_txt_half);
        final LinearLayout halfLayout = dialogView.findViewById(R.id.dash_alert_lLayout_half);
        final TextView yearText = dialogView.findViewById(R.id.dash_alert_txt_year);
        final LinearLayout yearLayout = dialogView.findViewById(R.id.dash_alert_lLayout_year);
        final TextView customText = dialogView.findViewById(R.id.dash_alert_txt_custom);
        final LinearLayout customLayout = dialogView.findViewById(R.id.dash_alert_lLayout_custom);
        final TextView lastYearText = dialogView.findViewById(R.id.dash_alert_txt_lst_year);
        final LinearLayout lastYearLayout = dialogView.findViewById(R.id.dash_alert_lLayout_lst_year);
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {

            // highlights the currently selected period
            private void highlightSelected(String type) {
                TextView selectedText;
                switch (type) {
                    case "date":
                        selectedText = todayText;
                        break;
                    case "week":
                        selectedText = weekText;
                        break;
                    case "month":
                        selectedText = monthText;
                        break;
                    case "quarter":
                        selectedText = quarterText;
                        break;
                    case "half":
                        selectedText = halfText;
                        break;
                    case "year":
                        selectedText = yearText;
                        break;
                    case "Lyear":
                        selectedText = lastYearText;
                        break;
                    case "custom_actionbar":
                        selectedText = customText;
                        break;
                    default:
                        return;
                }
                selectedText.setTextColor(primaryColor);
            }

            @Override
            public void onShow(DialogInterface dialogInterface) {
                // Highlighting and click listeners are set once the dialog shows. Each period row
                // applies its key and then cancels the dialog, so applyDateType runs before the
                // sheet closes.
                highlightSelected(rangeType);
                todayLayout.setOnClickListener(new View.OnClickListener() {
                    public void onClick(final View view) {
                        applyDateType("date");
                        dialog.cancel();
                    }
                });
                weekLayout.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        applyDateType("week");
                        dialog.cancel();
                    }
                });
                monthLayout.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        applyDateType("month");
                        dialog.cancel();
                    }
                });
                quarterLayout.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        applyDateType("quarter");
                        dialog.cancel();
                    }
                });
                halfLayout.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        applyDateType("half");
                        dialog.cancel();
                    }
                });
                yearLayout.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        applyDateType("year");
                        dialog.cancel();
                    }
                });
                lastYearLayout.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        applyDateType("Lyear");
                        dialog.cancel();
                    }
                });
                // The custom row applies no key. It opens the two-step date picker, and the
                // listener given to that picker sets the range.
                customLayout.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        showDatePicker();
                        dialog.cancel();
                    }
                });
            }
        });
        dialog.show();
        dialog.setCanceledOnTouchOutside(true);
    }

    /**
     * The close button slides left from a quarter of the search parent's width to its own place
     * over 500 ms. Its alpha follows the animated fraction, so an 800 pixel parent starts it 200
     * pixels out and fully transparent.
     */
    private void animateCloseButton() {
        final ObjectAnimator animator = ObjectAnimator.ofFloat(closeSearchButton, "translationX", new float[]{searchParentLayout.getWidth() / 4, 0f});
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                closeSearchButton.animate().alpha(valueAnimator.getAnimatedFraction()).setDuration(0).start();
            }
        });
        closeSearchButton.setVisibility(View.VISIBLE);
        animator.setDuration(500);
        animator.start();
    }

    /**
     * Modes are 1 for amount, 2 for title, 3 for batch ascending and 4 for batch descending; any
     * other value leaves the order as it is but still notifies the adapter. A null or empty list
     * returns at once.
     */
    private void sortReportList(final int i) {
        ArrayList<RecordItem> arrayList = reportItems;
        if (arrayList == null || arrayList.size() <= 0) {
            return;
        }
        // When hasRows is true, index 0 is the chart item, so it is removed before sorting and put
        // back at the front afterwards. That keeps the chart at the top in every order.
        RecordItem report = reportItems.get(0);
        if (hasRows) {
            reportItems.remove(0);
        }
        if (i == 1) {
            Collections.sort(reportItems, new Comparator<RecordItem>() {
                public int compare(RecordItem objOne, RecordItem objTwo) {

                    boolean isNegOne, isNegTwo;
                    // Amount order uses magnitude only: every minus sign is removed before
                    // parsing. For example "-250" and "100" compare as 250 and 100, so "100" sorts
                    // first.
                    isNegOne = objOne.getSubtitle().startsWith("-");
                    isNegTwo = objTwo.getSubtitle().startsWith("-");

                    String strAmtOne, strAmtTwo;
                    strAmtOne = objOne.getSubtitle();
                    strAmtTwo = objTwo.getSubtitle();

                    if (isNegOne) strAmtOne = strAmtOne.replace("-", "");
                    if (isNegTwo) strAmtTwo = strAmtTwo.replace("-", "");

                    Float valOne = Float.parseFloat(strAmtOne), valTwo = Float.parseFloat(strAmtTwo);

                    return Float.compare(valOne, valTwo);
                }
            });
        } else if (i == 2) {
            Collections.sort(reportItems, new Comparator<RecordItem>() {
                public int compare(RecordItem objOne, RecordItem objTwo) {
                    // Title comparison uses String.compareTo, so it is case-sensitive and
                    // upper-case titles come before lower-case ones.
                    return objOne.getTitle().compareTo(objTwo.getTitle());
                }
            });
        } else if (i == 3) {
            Collections.sort(reportItems, new Comparator<RecordItem>() {
                public int compare(RecordItem objOne, RecordItem objTwo) {
                    // Batch is compared as text. For voucher rows it holds vch_date, and
                    // yyyy-MM-dd text sorts in the same order as the dates.
                    return objOne.getBatch().compareTo(objTwo.getBatch());
                }
            });
        } else if (i == 4) {
            Collections.sort(reportItems, new Comparator<RecordItem>() {
                public int compare(RecordItem objOne, RecordItem objTwo) {
                    return objTwo.getBatch().compareTo(objOne.getBatch());
                }
            });
        }
        if (hasRows) {
            reportItems.add(0, report);
        }
        reportAdapter.notifyDataSetChanged();
    }

    private void setupRecyclerView() {
        reportList.setHasFixedSize(true);
        reportList.setLayoutManager(new LinearLayoutManager(this));
        reportList.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect rect, View view, RecyclerView recyclerView, RecyclerView.State state) {
                // Every row gets 15 pixels on both sides, and only the first row also gets 15
                // pixels above and below.
                if (recyclerView.getChildAdapterPosition(view) == 0) {

                    rect.top = 15;
                    rect.bottom = 15;
                }

                rect.left = 15;
                rect.right = 15;
            }
        });
    }

    private void setupSearchView() {
        // The magnifier icon is removed from its parent and the close icon is tinted white. The
        // hint and text colours suit the bar shown over the app bar.
        searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));

        ImageView imageView = searchView.findViewById(R.id.search_mag_icon);
        ((ViewGroup) imageView.getParent()).removeView(imageView);

        ((ImageView) searchView.findViewById(R.id.search_close_btn)).setColorFilter(ContextCompat.getColor(this, R.color.whiteText));

        searchEditText = searchView.findViewById(R.id.search_src_text);

        searchEditText.setHint("Search Names");
        searchEditText.setHintTextColor(ContextCompat.getColor(this, R.color.trans_white));
        searchEditText.setTextColor(getResources().getColor(R.color.whiteText));

        searchView.findViewById(R.id.search_plate).setBackgroundColor(getResources().getColor(android.R.color.transparent));

        searchView.setOnQueryTextListener(this);
    }

    /**
     * Returning false lets the SearchView handle a submit in its default way. Filtering happens in
     * onQueryTextChange as the user types.
     */
    @Override
    public boolean onQueryTextSubmit(String str) {
        return false;
    }


    /**
     * loadData is the single entry point for reloads. It stores the drill-down, updates the
     * subtitle and starts a new LoadReportTask. For example, groupFilter "voucher" with under
     * "Sales" gives the subtitle "Voucher | Sales".
     */
    public void loadData(String under) {
        this.selectedUnder = under;

        if (under != null) {
            selectedGroupHistory.add(under);
        }

        subTitleText.setText(groupFilter.substring(0, 1).toUpperCase() + groupFilter.substring(1).toLowerCase() + (under != null ? " | " + under : ""));

        // Argument order: 0 is the range text, 1 the category, 2 the header title, 3 the grouping
        // and 4 the drill-down value. doInBackground reads indexes 0, 2, 3 and 4.
        new LoadReportTask().execute(dateText.getText().toString(), category, titleText.getText().toString(), groupFilter, under);
    }

    /**
     * Clears the two range strings and builds a dialog that shows only the from picker at first.
     * ReceiptDateRangeDialogListener gets every view it needs to switch to the to picker and
     * confirm the range.
     */
    public void showDatePicker() {

        dateFromText = "";
        dateToText = "";

        View dialogView = getLayoutInflater().inflate(R.layout.m_parent_datepicker, null);
        AlertDialog.Builder alertView = new AlertDialog.Builder(this);
        alertView.setView(dialogView);

        SimpleDateFormat isoFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        SimpleDateFormat displayFormat = new SimpleDateFormat("dd MMM yyyy", Locale.getDefault());

        LinearLayout allContainer = dialogView.findViewById(R.id.llo_date_all_container);
        LinearLayout dateContainer = dialogView.findViewById(R.id.llo_date_container);
        TextView fromDateText = dialogView.findViewById(R.id.txt_assign_date);
        TextView toDateText = dialogView.findViewById(R.id.txt_assign_date1);

        Button fromButton = dialogView.findViewById(R.id.btn_alt_from);
        Button toButton = dialogView.findViewById(R.id.btn_alt_to);

        com.google.android.material.floatingactionbutton.FloatingActionButton okBtn = dialogView.findViewById(R.id.btn_all_okay);

        DatePicker fromDatePicker = dialogView.findViewById(R.id.date_Picker_from);
        DatePicker toDatePicker = dialogView.findViewById(R.id.date_picker_to);

        ConstraintLayout fromLayout = dialogView.findViewById(R.id.date_from);
        ConstraintLayout toLayout = dialogView.findViewById(R.id.date_to);

        fromLayout.setVisibility(View.VISIBLE);
        toLayout.setVisibility(View.GONE);

        AlertDialog dialog = alertView.create();
        ReceiptDateRangeDialogListener listener = new ReceiptDateRangeDialogListener(
                this,
                fromDatePicker,
                displayFormat,
                isoFormat,
                allContainer,
                dateContainer,
                fromDateText,
                toDatePicker,
                toDateText,
                okBtn,
                dialog,
                fromButton,
                toButton,
                fromLayout,
                toLayout
        );

        dialog.setOnShowListener(listener);
        // Touching outside does not close the picker, so it can only be left through its own
        // controls or back.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    /**
     * Builds three cursors: monthly chart, list rows and total. groupType is the grouping and subType the
     * drill-down value or null. fromDate and toDate are the yyyy-MM-dd range ends, and reportTitle is the
     * header title that picks the receipt or payment side.
     */
    public ArrayList<RecordItem> buildReportCursors(String groupType, String subType, String fromDate, String toDate, String reportTitle) {
        StringBuilder summaryBuilder = new StringBuilder();
        ArrayList<RecordItem> dataList = new ArrayList<>();

        AppUtils.logDebug("setMyValues  group_type:: " + groupType);
        AppUtils.logDebug("setMyValues sub type:: " + subType);
        AppUtils.logDebug("setMyValues vouch_type:: " + reportTitle);


        // This query lists single voucher lines, not sums. Its seven columns, in order, are
        // l_name, amt, vch_type, vouc_parent, vch_no, vch_date and master_id, and LoadReportTask
        // reads them by those indexes for voucher drill-down rows.
        String subSqlQuery = null;
        if (groupType.equals("voucher") && subType != null) {
            subSqlQuery = "SELECT  voucher_ledger.l_name, voucher_ledger.l_amt AS amt, \n " +
                    "vouchers.vch_type, vouchers.vouc_parent, vouchers.vch_no, vouchers.vch_date, vouchers.master_id FROM voucher_ledger\n " +
                    "INNER JOIN vouchers ON voucher_ledger.master_id = vouchers.master_id \n " +
                    "INNER JOIN ledger ON ledger.master_id = voucher_ledger.party_id \n " +
                    "WHERE vouchers.vch_date BETWEEN '" + fromDate + "' AND '" + toDate + "' AND vouchers.is_cancelled ='0' and\n  vouchers.vch_type = '" + AppUtils.escapeQuotes(subType) + "' ";
        }


        // reportTitle is the capitalised header title, so only an exact "Receipt" selects the receipt
        // side. On that side a line counts when it is one of three kinds. The first is a Receipt
        // line without a minus sign. The second is a Sales line posted to a cash or bank ledger.
        // The third is a Payment line with a minus sign posted to a cash or bank ledger. The sign
        // is read from the text of l_amt.
        if (reportTitle.equals("Receipt")) {
            // Each of the three "(?)" markers, one per OR branch, is later replaced by the
            // drill-down test and the allocated-group clause. Because AND binds tighter than OR,
            // the leading date, cancelled and name tests join only the first branch, and each
            // branch also carries its own date and cancelled tests.
            extraFilterOne = "vouchers.vch_date BETWEEN '" + fromDate + "' AND '" + toDate + "' AND vouchers.is_cancelled ='0' AND " +
                    "  vouchers.name NOT IN " +
                    "(SELECT cus_name FROM ledger WHERE (LOWER(primary_group) = 'cash-in-hand' OR " +
                    " LOWER(primary_group) = 'bank accounts' OR  LOWER(primary_group) = 'bank od a/c')) AND " +
                    " (vouchers.vouc_parent = 'Receipt' (?) AND vouchers.is_cancelled ='0' AND " +
                    " voucher_ledger.l_amt != '' AND " +
                    " vouchers.vch_date BETWEEN '" + fromDate + "' AND '" + toDate + "'  AND voucher_ledger.l_amt NOT LIKE '%-%') OR " +
                    " (vouchers.vouc_parent = 'Sales' (?) AND vouchers.is_cancelled ='0' AND voucher_ledger.l_amt != '' AND vouchers.vch_date BETWEEN '" + fromDate + "' AND '" + toDate +
                    "' AND voucher_ledger.l_name IN (SELECT cus_name FROM ledger WHERE (LOWER(primary_group) = 'cash-in-hand' OR " +
                    " LOWER(primary_group) = 'bank accounts' OR  LOWER(primary_group) = 'bank od a/c'))) OR " +
                    " (vouchers.vouc_parent = 'Payment' (?) " +
                    " AND vouchers.is_cancelled ='0' " +
                    " AND  vouchers.vch_date BETWEEN '" + fromDate + "' AND '" + toDate + "' AND voucher_ledger.l_amt != '' " +
                    "AND voucher_ledger.l_amt LIKE '%-%' AND voucher_ledger.l_name IN (SELECT cus_name FROM ledger " +
                    " WHERE (LOWER(primary_group) = 'cash-in-hand'" +
                    " OR  LOWER(primary_group) = 'bank accounts' OR  LOWER(primary_group) = 'bank od a/c')))";
            // extraFilterTwo feeds only the first chart query below. That query survives only when
            // subType is set and groupType is not group, voucher or month. Every other path replaces it.
            extraFilterTwo = "(vouchers.vouc_parent = 'Sales' or vouchers.vouc_parent = 'Receipt' )";
        } else {
            // On the payment side a line counts when it is one of three kinds. The first is a
            // Payment line with a minus sign; the second is a Purchase line posted to a cash or
            // bank ledger; the third is a Receipt line with a minus sign not posted to cash or
            // bank. The same three "(?)" markers follow.
            extraFilterOne = "vouchers.vch_date BETWEEN '" + fromDate + "' AND '" + toDate + "' AND " +
                    " vouchers.is_cancelled ='0' AND " +
                    " vouchers.name NOT IN " +
                    "(SELECT cus_name FROM ledger WHERE (LOWER(primary_group) = 'cash-in-hand' OR " +
                    " LOWER(primary_group) = 'bank accounts' OR  LOWER(primary_group) = 'bank od a/c')) AND " +
                    " (vouchers.vouc_parent = 'Payment' (?) " +
                    " AND  vouchers.is_cancelled ='0' AND " +
                    " voucher_ledger.l_amt != '' AND " +
                    " vouchers.vch_date BETWEEN '" + fromDate + "' AND '" + toDate + "'  AND voucher_ledger.l_amt LIKE '%-%') OR " +
                    " (vouchers.vouc_parent = 'Purchase' (?) " +
                    " AND  vouchers.is_cancelled ='0' " +
                    " AND  voucher_ledger.l_amt != ''" +
                    " AND vouchers.vch_date BETWEEN '" + fromDate + "' AND '" + toDate + "' AND voucher_ledger.l_name IN " +
                    "(SELECT cus_name FROM ledger WHERE (LOWER(primary_group) = 'cash-in-hand' OR " +
                    " LOWER(primary_group) = 'bank accounts' OR  LOWER(primary_group) = 'bank od a/c'))) OR " +
                    " (vouchers.vouc_parent = 'Receipt' (?) " +
                    " AND  vouchers.is_cancelled ='0' " +
                    " AND vouchers.vch_date BETWEEN '" + fromDate + "' AND '" + toDate + "'" +
                    " AND voucher_ledger.l_amt != '' AND voucher_ledger.l_amt LIKE '%-%' AND voucher_ledger.l_name NOT IN " +
                    "(SELECT cus_name FROM ledger " +
                    " WHERE " +
                    "(LOWER(primary_group) = 'cash-in-hand' OR " +
                    " LOWER(primary_group) = 'bank accounts' OR  LOWER(primary_group) = 'bank od a/c' )))";

            extraFilterTwo = "(vouchers.vouc_parent = 'Purchase' or vouchers.vouc_parent = 'Payment' )";
        }

        //for chart report
        String monthChartReportQuery = "select cast(sum(voucher_ledger.l_amt) as varchar), strftime('%m', vouchers.vch_date)  as month from voucher_ledger\n" +
                "inner join vouchers on vouchers.id = voucher_ledger.vch_id \n" +
                "inner join ledger on ledger.master_id = voucher_ledger.party_id\n" +
                "where " + extraFilterTwo + " and \n( lower(ledger.primary_group) = 'cash-in-hand'  or lower(ledger.primary_group) = 'bank accounts'  \n" +
                "or lower(ledger.primary_group) = 'bank od a/c' )\n" +
                "and vouchers.vch_date between '" + fromDate + "' and '" + toDate + "' AND  vouchers.is_cancelled ='0'  ";

        // The group limit of this first chart query tests the column parent. For groups A and B it
        // appends " AND (parent = 'A'  OR parent = 'B'  )".
        if (selectedGroups.size() > 0) {

            monthChartReportQuery += " AND (";
            for (int i = 0; i < selectedGroups.size(); i++) {
                monthChartReportQuery += "parent = '" + AppUtils.escapeQuotes(selectedGroups.get(i)) + "' ";

                if (i + 1 < selectedGroups.size())
                    monthChartReportQuery += " OR ";
            }
            monthChartReportQuery += " )";
        }

        // Grouping by the two-digit month merges the same month of different years into one chart
        // row.
        monthChartReportQuery += " GROUP BY month ORDER BY vouchers.vch_date ";


        // The allocated-group clause that later replaces each "(?)" is built here. For groups A
        // and B it becomes " AND (ledger.cus_group = 'A' OR ledger.cus_group = 'B')". With no
        // groups it is set to null, and every replace then uses an empty string.
        if (selectedGroups.size() > 0) {
            summaryBuilder.append(" AND (");

            for (int i = 0; i < selectedGroups.size(); i++) {
                summaryBuilder.append("ledger").append(".").append("cus_group").append(" = ").append("'").append(AppUtils.escapeQuotes(selectedGroups.get(i))).append("'");

                if (i + 1 < selectedGroups.size()) {
                    summaryBuilder.append(" OR ");
                }
            }
            summaryBuilder.append(")");
        } else summaryBuilder = null;

        if (subType == null) {
            // With no drill-down, the chart sums the whole filter by month. The CASE on the first
            // character flips negative text amounts, so "-500" and "300" add to 800, not -200.
            monthChartReportQuery = "SELECT  CAST(SUM(CASE SUBSTR(voucher_ledger.l_amt, 1, 1)" +
                    "  WHEN '-' THEN voucher_ledger.l_amt * -1" +
                    " ELSE voucher_ledger.l_amt END) AS VARCHAR), STRFTIME('%m', vouchers.vch_date) as month FROM voucher_ledger " +
                    "INNER JOIN vouchers ON voucher_ledger.master_id = vouchers.master_id " +
                    "INNER JOIN ledger ON ledger.master_id = voucher_ledger.party_id " +
                    "WHERE " + extraFilterOne + " GROUP BY STRFTIME('%m', vouchers.vch_date) ORDER BY " +
                    "vouchers.vch_date ASC ";

            // String.replace swaps every "(?)", so all three branches get the same clause.
            if (summaryBuilder != null && summaryBuilder.length() > 0)
                monthChartReportQuery = monthChartReportQuery.replace("(?)", summaryBuilder);
            else monthChartReportQuery = monthChartReportQuery.replace("(?)", "");

        } else if (groupType != null) {

            if (groupType.equals("group")) {
                // The first replace puts the cus_group test, followed by a fresh "(?)", into all
                // three branches. The second replace fills that new marker with the
                // allocated-group clause or removes it.
                monthChartReportQuery = ("SELECT  CAST(SUM(CASE SUBSTR(voucher_ledger.l_amt, 1, 1)" +
                        "  WHEN '-' THEN voucher_ledger.l_amt * -1" +
                        " ELSE voucher_ledger.l_amt END) AS VARCHAR), STRFTIME('%m', vouchers.vch_date) as month FROM voucher_ledger " +
                        "INNER JOIN vouchers ON voucher_ledger.master_id = vouchers.master_id " +
                        "INNER JOIN ledger ON ledger.master_id = voucher_ledger.party_id " +
                        "WHERE " + extraFilterOne + " GROUP BY STRFTIME('%m', vouchers.vch_date) ORDER BY " +
                        "vouchers.vch_date ASC").replace("(?)", " AND (ledger.cus_group = '" + AppUtils.escapeQuotes(subType) + "') (?)");
                if (summaryBuilder != null && summaryBuilder.length() > 0)
                    monthChartReportQuery = monthChartReportQuery.replace("(?)", summaryBuilder);
                else monthChartReportQuery = monthChartReportQuery.replace("(?)", "");
            } else if (groupType.equals("voucher")) {
                // Same two-step replace as the group chart, with vch_type as the drill-down test.
                monthChartReportQuery = ("SELECT  CAST(SUM(CASE SUBSTR(voucher_ledger.l_amt, 1, 1)" +
                        "  WHEN '-' THEN voucher_ledger.l_amt * -1" +
                        " ELSE voucher_ledger.l_amt END) AS VARCHAR), STRFTIME('%m', vouchers.vch_date) as month FROM voucher_ledger " +
                        "INNER JOIN vouchers ON voucher_ledger.master_id = vouchers.master_id " +
                        "INNER JOIN ledger ON ledger.master_id = voucher_ledger.party_id " +
                        "WHERE " + extraFilterOne + " GROUP BY STRFTIME('%m', vouchers.vch_date) ORDER BY " +
                        "vouchers.vch_date ASC").replace("(?)", " AND (vouchers.vch_type = '" + AppUtils.escapeQuotes(subType) + "') (?)");

                if (summaryBuilder != null && summaryBuilder.length() > 0)
                    monthChartReportQuery = monthChartReportQuery.replace("(?)", summaryBuilder);
                else monthChartReportQuery = monthChartReportQuery.replace("(?)", "");
            } else if (groupType.equals("month")) {
                // subType is a month name from a summary row. The CASE turns each line's month
                // number into the same English name for the comparison.
                monthChartReportQuery = ("SELECT  CAST(SUM(CASE SUBSTR(voucher_ledger.l_amt, 1, 1)" +
                        "  WHEN '-' THEN voucher_ledger.l_amt * -1" +
                        " ELSE voucher_ledger.l_amt END) AS VARCHAR), STRFTIME('%m', vouchers.vch_date) as month FROM voucher_ledger " +
                        "INNER JOIN vouchers ON voucher_ledger.master_id = vouchers.master_id " +
                        "INNER JOIN ledger ON ledger.master_id = voucher_ledger.party_id " +
                        "WHERE " + extraFilterOne + " GROUP BY STRFTIME('%m', vouchers.vch_date) ORDER BY " +
                        "vouchers.vch_date ASC").replace("(?)", " AND CASE STRFTIME('%m', vouchers.vch_date) " +
                        "WHEN '01' THEN 'January' WHEN '02'  THEN 'February'  WHEN '03' THEN 'March'" +
                        " WHEN '04' THEN 'April' WHEN '05' THEN 'May' WHEN '06' THEN 'June' WHEN '07' " +
                        "THEN 'July' WHEN '08' THEN 'August' WHEN '09' THEN 'September' WHEN '10' THEN 'October' " +
                        "WHEN '11' THEN 'November' WHEN '12' THEN 'December' ELSE '' END = '" + subType + "' (?)");

                if (summaryBuilder != null && summaryBuilder.length() > 0)
                    monthChartReportQuery = monthChartReportQuery.replace("(?)", summaryBuilder);
                else monthChartReportQuery = monthChartReportQuery.replace("(?)", "");
            }

        }

        // groupType must be all, group, voucher or month. Any other value leaves flag at -1, and no list
        // query is built.
        int flag = -1;
        // These flag numbers are local to this method. PdfShareTask numbers voucher as 3 and month
        // as 2, the other way round.
        switch (groupType) {
            case "all":
                flag = 0;
                break;
            case "group":
                flag = 1;
                break;
            case "voucher":
                flag = 2;
                break;
            case "month":
                flag = 3;
                break;
        }

        String listSql = null, sumSql = null;

        switch (flag) {
            case 0:

                // Party-wise list: one row per ledger name with its magnitude sum, in alphabetical
                // order. Columns 0 to 3 are name, amt, vch_type and vouc_parent.
                listSql = "SELECT voucher_ledger.l_name," +
                        "  CAST(SUM(CASE SUBSTR(voucher_ledger.l_amt, 1, 1)" +
                        "  WHEN '-' THEN voucher_ledger.l_amt * -1" +
                        " ELSE l_amt END) AS VARCHAR) AS amt, " +
                        "vouchers.vch_type, " +
                        "vouchers.vouc_parent FROM " +
                        "voucher_ledger INNER JOIN vouchers ON " +
                        "voucher_ledger.master_id = vouchers.master_id INNER JOIN " +
                        "ledger ON ledger.master_id = voucher_ledger.party_id " +
                        "WHERE " + extraFilterOne + " GROUP BY voucher_ledger.l_name ORDER BY " +
                        "voucher_ledger.l_name ASC";

                if (summaryBuilder != null && summaryBuilder.length() > 0)
                    listSql = listSql.replace("(?)", summaryBuilder);
                else listSql = listSql.replace("(?)", "");
                summaryFlag = "1";
                break;
            case 1:
                if (subType != null) {

                    // Ledger-group drill-down: party rows limited to the chosen cus_group through
                    // the same two-step replace used for the chart.
                    listSql = ("SELECT voucher_ledger.l_name," +
                            "  CAST(SUM(CASE SUBSTR(voucher_ledger.l_amt, 1, 1)" +
                            "  WHEN '-' THEN voucher_ledger.l_amt * -1" +
                            " ELSE l_amt END) AS VARCHAR) AS amt, " +
                            "vouchers.vch_type, " +
                            "vouchers.vouc_parent FROM " +
                            "voucher_ledger INNER JOIN " +
                            "vouchers ON " +
                            "voucher_ledger.master_id = " +
                            "vouchers.master_id INNER JOIN " +
                            "ledger ON ledger.master_id = " +
                            "voucher_ledger.party_id WHERE " +
                            extraFilterOne + " GROUP BY " +
                            "voucher_ledger.l_name ORDER BY voucher_ledger.l_name ASC").replace("(?)", " AND (ledger.cus_group = '" + AppUtils.escapeQuotes(subType) + "') (?)");


                    if (summaryBuilder != null && summaryBuilder.length() > 0)
                        listSql = listSql.replace("(?)", summaryBuilder);
                    else listSql = listSql.replace("(?)", "");

                    summaryFlag = "1";
                } else {

                    // Group summary: one row per cus_group with its magnitude sum. summaryFlag "0"
                    // marks these rows as group totals rather than party lines.
                    listSql = "SELECT ledger.cus_group," +
                            "  CAST(SUM(CASE SUBSTR(voucher_ledger.l_amt, 1, 1)" +
                            "  WHEN '-' THEN voucher_ledger.l_amt * -1" +
                            " ELSE l_amt END) AS VARCHAR) AS amt, " +
                            "vouchers.vch_type, " +
                            "vouchers.vouc_parent FROM " +
                            "voucher_ledger INNER JOIN " +
                            "vouchers ON " +
                            "voucher_ledger.master_id = " +
                            "vouchers.master_id INNER JOIN " +
                            "ledger ON " +
                            "ledger.master_id = " +
                            "voucher_ledger.party_id WHERE " +
                            extraFilterOne + " GROUP BY " +
                            "ledger.cus_group ORDER BY " +
                            "ledger.cus_group ASC";

                    if (summaryBuilder != null && summaryBuilder.length() > 0)
                        listSql = listSql.replace("(?)", summaryBuilder);
                    else listSql = listSql.replace("(?)", "");

                    summaryFlag = "0";
                }

                break;
            case 2:
                //means its a sub item
                if (subType != null) {

                    // The reserved name of the chosen voucher type decides which of the three
                    // voucher classes of the current side is added to the line query.
                    String vchParentName = AppUtils.getSingleValue(db, "voucher_type", new String[]{"reserved_name"},
                            "name=?", new String[]{subType});

                    // Each extraFilterThree repeats one OR branch of extraFilterOne without the
                    // date test, which subSqlQuery already holds. It carries no "(?)" marker.
                    if (reportTitle.equals("Receipt")) {
                        if (vchParentName.equals("Receipt")) {
                            extraFilterThree = "   AND  (vouchers.vouc_parent = 'Receipt'  AND vouchers.is_cancelled ='0' AND  voucher_ledger.l_amt != ''" +
                                    " AND vouchers.name NOT IN (SELECT cus_name FROM ledger WHERE (LOWER(primary_group) = 'cash-in-hand' OR" +
                                    " LOWER(primary_group) = 'bank accounts' OR  LOWER(primary_group) = 'bank od a/c'))" +
                                    " \n  AND voucher_ledger.l_amt NOT LIKE '%-%') ";

                        } else if (vchParentName.equals("Sales")) {
                            extraFilterThree = "  AND (vouchers.vouc_parent = 'Sales'  AND vouchers.is_cancelled ='0' AND voucher_ledger.l_amt != ''\n" +
                                    " AND voucher_ledger.l_name IN (SELECT cus_name FROM ledger WHERE (LOWER(primary_group) = 'cash-in-hand' OR \n" +
                                    " LOWER(primary_group) = 'bank accounts' \n" +
                                    " OR  LOWER(primary_group) = 'bank od a/c')))  ";

                        } else if (vchParentName.equals("Payment")) {
                            extraFilterThree = " AND (vouchers.vouc_parent = 'Payment'   AND vouchers.is_cancelled ='0' \n" +
                                    " AND voucher_ledger.l_amt != ''\n" +
                                    " AND voucher_ledger.l_amt LIKE '%-%' AND voucher_ledger.l_name IN (SELECT cus_name FROM ledger  \n" +
                                    " WHERE (LOWER(primary_group) = 'cash-in-hand'\n" +
                                    " OR  LOWER(primary_group) = 'bank accounts' OR  LOWER(primary_group) = 'bank od a/c'))\n" +
                                    " )";

                        } else extraFilterThree = null;
                    } else if (reportTitle.equals("Payment")) {
                        if (vchParentName.equals("Payment")) {
                            extraFilterThree = "   AND  (vouchers.vouc_parent = 'Payment'  AND vouchers.is_cancelled ='0' AND  voucher_ledger.l_amt != ''" +
                                    " AND vouchers.name NOT IN (SELECT cus_name FROM ledger WHERE (LOWER(primary_group) = 'cash-in-hand' OR" +
                                    " LOWER(primary_group) = 'bank accounts' OR  LOWER(primary_group) = 'bank od a/c'))" +
                                    " \n  AND voucher_ledger.l_amt LIKE '%-%') ";

                        } else if (vchParentName.equals("Purchase")) {
                            extraFilterThree = "  AND (vouchers.vouc_parent = 'Purchase'  AND vouchers.is_cancelled ='0' AND voucher_ledger.l_amt != ''\n" +
                                    " AND voucher_ledger.l_name IN (SELECT cus_name FROM ledger WHERE (LOWER(primary_group) = 'cash-in-hand' OR \n" +
                                    " LOWER(primary_group) = 'bank accounts' \n" +
                                    " OR  LOWER(primary_group) = 'bank od a/c')))  ";
                        } else if (vchParentName.equals("Receipt")) {
                            extraFilterThree = " AND (vouchers.vouc_parent = 'Receipt'   AND vouchers.is_cancelled ='0' \n" +
                                    " AND voucher_ledger.l_amt != ''\n" +
                                    " AND voucher_ledger.l_amt LIKE '%-%' AND voucher_ledger.l_name NOT IN (SELECT cus_name FROM ledger  \n" +
                                    " WHERE (LOWER(primary_group) = 'cash-in-hand'\n" +
                                    " OR  LOWER(primary_group) = 'bank accounts' OR  LOWER(primary_group) = 'bank od a/c'))\n" +
                                    " )";
                        } else extraFilterThree = null;
                    } else extraFilterThree = null;

                    // subSqlQuery is built at the top only when groupType is "voucher" and subType is set,
                    // which is exactly this branch. It lists single voucher lines rather than
                    // sums. It has no "(?)" token, so the allocated-group clause is added after
                    // extraFilterThree, which supplies the voucher-class condition.
                    listSql = subSqlQuery + extraFilterThree + (summaryBuilder != null ? summaryBuilder : "");

                    summaryFlag = "1";
                } else {

                    // Voucher-type summary: one row per vch_type. The type is selected twice, so
                    // columns 0 and 2 both hold it and column 3 is vouc_parent.
                    listSql = "SELECT vouchers.vch_type," +
                            "  CAST(SUM(CASE SUBSTR(voucher_ledger.l_amt, 1, 1)" +
                            "  WHEN '-' THEN voucher_ledger.l_amt * -1" +
                            " ELSE l_amt END) AS VARCHAR)" +
                            " AS amt, " +
                            "vouchers.vch_type, " +
                            "vouchers.vouc_parent FROM " +
                            "voucher_ledger INNER JOIN " +
                            "vouchers ON " +
                            "voucher_ledger.master_id = " +
                            "vouchers.master_id INNER JOIN " +
                            "ledger ON " +
                            "ledger.master_id = " +
                            "voucher_ledger.party_id WHERE " +
                            extraFilterOne + " GROUP BY " +
                            "vouchers.vch_type ORDER BY " +
                            "vouchers.vch_type ASC";
                    if (summaryBuilder != null && summaryBuilder.length() > 0)
                        listSql = listSql.replace("(?)", summaryBuilder);
                    else listSql = listSql.replace("(?)", "");

                    summaryFlag = "0";
                }
                break;
            case 3:
                //means its a sub item
                if (subType != null) {

                    // subType here is a month name taken from a summary row, such as "April". The
                    // CASE maps vch_date's month number to the same English name so the two can be
                    // compared.
                    listSql = ("SELECT voucher_ledger.l_name," +
                            "  CAST(SUM(CASE SUBSTR(voucher_ledger.l_amt, 1, 1)" +
                            "  WHEN '-' THEN voucher_ledger.l_amt * -1" +
                            " ELSE l_amt END) AS VARCHAR) AS amt, " +
                            "vouchers.vch_type, " +
                            "vouchers.vouc_parent FROM " +
                            "voucher_ledger INNER JOIN " +
                            "vouchers ON " +
                            "voucher_ledger.master_id = " +
                            "vouchers.master_id INNER JOIN " +
                            "ledger ON ledger.master_id = " +
                            "voucher_ledger.party_id WHERE " +
                            extraFilterOne + " GROUP BY " +
                            "voucher_ledger.l_name ORDER BY " +
                            "voucher_ledger.l_name ASC").replace("(?)", " AND CASE STRFTIME('%m', vouchers.vch_date) " +
                            "WHEN '01' THEN 'January' WHEN '02'  THEN 'February'  WHEN '03' THEN 'March'" +
                            " WHEN '04' THEN 'April' WHEN '05' THEN 'May' WHEN '06' THEN 'June' WHEN '07' " +
                            "THEN 'July' WHEN '08' THEN 'August' WHEN '09' THEN 'September' WHEN '10' THEN 'October' " +
                            "WHEN '11' THEN 'November' WHEN '12' THEN 'December' ELSE '' END = '" + subType + "' (?)");


                    if (summaryBuilder != null && summaryBuilder.length() > 0)
                        listSql = listSql.replace("(?)", summaryBuilder);
                    else listSql = listSql.replace("(?)", "");

                    summaryFlag = "1";
                } else {

                    // Month summary: one row per calendar month, named in English and ordered by
                    // date. The columns are aliased name and value, but LoadReportTask reads them
                    // by position like the other lists.
                    listSql = "SELECT CASE STRFTIME('%m', vouchers.vch_date) " +
                            " WHEN '01' THEN 'January' WHEN '02'  THEN 'February'  WHEN '03' THEN 'March'" +
                            " WHEN '04' THEN 'April' WHEN '05' THEN 'May' WHEN '06' THEN 'June' WHEN '07' " +
                            "THEN 'July' WHEN '08' THEN 'August' WHEN '09' THEN 'September' WHEN '10' THEN 'October' " +
                            "WHEN '11' THEN 'November' WHEN '12' THEN 'December' ELSE '' END AS name, " +
                            " CAST(SUM(CASE SUBSTR(voucher_ledger.l_amt, 1, 1)" +
                            "  WHEN '-' THEN voucher_ledger.l_amt * -1" +
                            " ELSE l_amt END) AS VARCHAR) AS value," +
                            " vouchers.vch_type, " +
                            "vouchers.vouc_parent FROM " +
                            "voucher_ledger INNER JOIN " +
                            "vouchers ON " +
                            "voucher_ledger.master_id = " +
                            "vouchers.master_id INNER JOIN " +
                            "ledger ON " +
                            "ledger.master_id = " +
                            "voucher_ledger.party_id WHERE " +
                            extraFilterOne + " GROUP BY " +
                            "STRFTIME('%m', vouchers.vch_date) " +
                            " " +
                            "ORDER BY " +
                            "vouchers.vch_date ASC";

                    if (summaryBuilder != null && summaryBuilder.length() > 0)
                        listSql = listSql.replace("(?)", summaryBuilder);
                    else
                        listSql = listSql.replace("(?)", "");

                    summaryFlag = "0";
                }
                break;
        }

        // The total uses the same filter as the list, plus the drill-down condition when subType is
        // set. That keeps the header amount in line with the rows shown.
        if (subType != null) {

            // Only group, month and voucher have a drill-down total here. Each repeats the
            // drill-down test its list uses and then fills the remaining "(?)".
            switch (groupType) {
                case "group":

                    sumSql = "SELECT CAST( SUM(CASE SUBSTR(voucher_ledger.l_amt, 1, 1)  " +
                            "WHEN '-' THEN voucher_ledger.l_amt * -1  " +
                            "ELSE voucher_ledger.l_amt END) AS VARCHAR) FROM voucher_ledger " +
                            "INNER JOIN vouchers ON voucher_ledger.master_id = vouchers.master_id " +
                            "INNER JOIN ledger ON ledger.master_id = voucher_ledger.party_id " +
                            "WHERE " + extraFilterOne;
                    // For subType "Sundry", every branch becomes " AND ledger.cus_group = 'Sundry'
                    // (?)". The next replace fills the new marker with the allocated-group clause
                    // or removes it.
                    sumSql = sumSql.replace("(?)", " AND ledger.cus_group = '" + AppUtils.escapeQuotes(subType) + "' (?)");

                    if (summaryBuilder != null && summaryBuilder.length() > 0)
                        sumSql = sumSql.replace("(?)", summaryBuilder);
                    else sumSql = sumSql.replace("(?)", "");

                    break;
                case "month":

                    sumSql = "SELECT CAST( SUM(CASE SUBSTR(voucher_ledger.l_amt, 1, 1)  " +
                            "WHEN '-' THEN voucher_ledger.l_amt * -1  " +
                            "ELSE voucher_ledger.l_amt END) AS VARCHAR) FROM voucher_ledger " +
                            "INNER JOIN vouchers ON voucher_ledger.master_id = vouchers.master_id " +
                            "INNER JOIN ledger ON ledger.master_id = voucher_ledger.party_id " +
                            "WHERE " + extraFilterOne;
                    sumSql = sumSql.replace("(?)", " AND CASE STRFTIME('%m', vouchers.vch_date) " +
                            "WHEN '01' THEN 'January' WHEN '02'  THEN 'February'  WHEN '03' THEN 'March'" +
                            " WHEN '04' THEN 'April' WHEN '05' THEN 'May' WHEN '06' THEN 'June' WHEN '07' " +
                            "THEN 'July' WHEN '08' THEN 'August' WHEN '09' THEN 'September' WHEN '10' THEN 'October' " +
                            "WHEN '11' THEN 'November' WHEN '12' THEN 'December' ELSE '' END = '" + subType + "' (?)");

                    if (summaryBuilder != null && summaryBuilder.length() > 0)
                        sumSql = sumSql.replace("(?)", summaryBuilder);
                    else sumSql = sumSql.replace("(?)", "");

                    break;
                case "voucher":

                    sumSql = "SELECT CAST( SUM(CASE SUBSTR(voucher_ledger.l_amt, 1, 1)  " +
                            "WHEN '-' THEN voucher_ledger.l_amt * -1  " +
                            "ELSE voucher_ledger.l_amt END) AS VARCHAR) FROM voucher_ledger " +
                            "INNER JOIN vouchers ON voucher_ledger.master_id = vouchers.master_id " +
                            "INNER JOIN ledger ON ledger.master_id = voucher_ledger.party_id " +
                            "WHERE " + extraFilterOne;
                    sumSql = sumSql.replace("(?)", " AND vouchers.vch_type = '" + AppUtils.escapeQuotes(subType) + "' (?)");
                    if (summaryBuilder != null && summaryBuilder.length() > 0)
                        sumSql = sumSql.replace("(?)", summaryBuilder);
                    else sumSql = sumSql.replace("(?)", "");
                    break;
            }

        } else {

            // The top-level total applies no drill-down test. SQLite's SUM over no rows is NULL,
            // so an empty range reaches LoadReportTask as a null string.
            sumSql = "SELECT CAST( SUM(CASE SUBSTR(voucher_ledger.l_amt, 1, 1)  " +
                    "WHEN '-' THEN voucher_ledger.l_amt * -1  " +
                    "ELSE voucher_ledger.l_amt END) AS VARCHAR) FROM voucher_ledger " +
                    "INNER JOIN vouchers ON voucher_ledger.master_id = vouchers.master_id " +
                    "INNER JOIN ledger ON ledger.master_id = voucher_ledger.party_id " +
                    "WHERE " + extraFilterOne;
            if (summaryBuilder != null && summaryBuilder.length() > 0)
                sumSql = sumSql.replace("(?)", summaryBuilder);
            else sumSql = sumSql.replace("(?)", "");
        }

        AppUtils.logDebug("SQL LIST "+listSql);
        AppUtils.logDebug("SQL SUM "+sumSql);

        // === Chart Report ================
        Cursor graphCursor = db.rawQuery(monthChartReportQuery, null);
        RecordItem graphReport = new RecordItem("chart", graphCursor);
        dataList.add(graphReport);

        // === Subitems ======
        Cursor sqLiteCursor = db.rawQuery(listSql, null);
        RecordItem report = new RecordItem("list", sqLiteCursor);
        dataList.add(report);


        // === Total Amount ======
        Cursor summaryCursor = db.rawQuery(sumSql, null);
        RecordItem reportCursor = new RecordItem("sum", summaryCursor);
        dataList.add(reportCursor);

        return dataList;
    }

    /**
     * Fades in the new grouping label shown in the bottom sheet's header.
     */
    public void updateCategoryText(String text) {
        TransitionManager.beginDelayedTransition(groupSelectionLayout);
        categoryDenoteText.setText(text);
    }

    @Override
    public void onBackPressed() {

        // Back first scrolls a scrolled list to the top and expands the app bar. Only a list
        // already at its first row moves on to the checks below.
        if (reportList != null && reportList.getAdapter() != null && reportList.getAdapter().getItemCount() > 0 && ((LinearLayoutManager) reportList.getLayoutManager()).findFirstVisibleItemPosition() > 0) {
            appBarLayout.setExpanded(true, true);
            reportList.scrollToPosition(0);
        } else {

            // With a drill-down active, back clears the history and reloads the top level of the
            // same grouping. If history has entries but selectedUnder is null, back does nothing.
            if (selectedGroupHistory.size() > 0) {

                if (selectedUnder == null) {
                    return;
                }

                String under = null;
                selectedGroupHistory.clear();
                selectedUnder = null;
                loadData(under);
            } else {

                // After that, back closes an open search bar, then undoes a custom range by
                // restoring the previous* values, and only then finishes the activity.
                if (layoutSearchContainer.getVisibility() == View.VISIBLE) {
                    searchEditText.setText("");
                    animateSearchBar(false);
                } else {

                    if (isCustomDateActive) {
                        isCustomDateActive = false;
                        // Each stored yyyy-MM-dd value is turned into dd MMM yyyy through AppUtils
                        // and joined with " - ". This rebuilds the text that the restoring
                        // loadData will parse.
                        dateText.setText(AppUtils.reformatDateOrDash("dd MMM yyyy", "yyyy-MM-dd", previousFromDate) + " - " + AppUtils.reformatDateOrDash("dd MMM yyyy", "yyyy-MM-dd", previousToDate));
                        groupFilter = previousGroupFilter;
                        updateCategoryText(previousTypeLabel);
                        loadData(previousUnder);
                    } else {
                        super.onBackPressed();
                    }
                }
            }
        }
    }

    @Override
    public void onClick(View view) {

        //Bottom menu clicks
        if (view.equals(groupSelectionLayout)) {
            // The header toggles only between the two settled states. A tap while the sheet is
            // dragging or settling is ignored.
            if (bottomSheetBehavior.getState() == BottomSheetBehavior.STATE_EXPANDED) {
                bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
            } else if (bottomSheetBehavior.getState() == BottomSheetBehavior.STATE_COLLAPSED) {
                bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
            }
        } else if (view.equals(ledgerFab)) {
            // Every grouping button follows the same steps: clear the drill-down history, set
            // groupFilter and its label, collapse the sheet and reload the top level. Only the
            // groupFilter value and the label differ.
            if (selectedGroupHistory != null) selectedGroupHistory.clear();

            groupFilter = "all";
            updateCategoryText("Ledger");
            bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
            loadData(null);
        } else if (view.equals(monthFab)) {
            if (selectedGroupHistory != null) selectedGroupHistory.clear();

            groupFilter = "month";
            updateCategoryText("Month");
            bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
            loadData(null);
        } else if (view.equals(typeFab)) {
            if (selectedGroupHistory != null) selectedGroupHistory.clear();

            groupFilter = "voucher";
            updateCategoryText("Voucher Type");
            bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
            loadData(null);
        } else if (view.equals(ledgerGroupFab)) {
            if (selectedGroupHistory != null) selectedGroupHistory.clear();

            groupFilter = "group";
            updateCategoryText("Ledger Group");
            bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
            loadData(null);
        } else if (view.equals(closeSearchButton)) {
            searchView.setIconified(true);
            searchView.setIconifiedByDefault(true);
            animateSearchBar(false);
        } else if (view.equals(pdfShareFab)) {

            // Both PDF buttons export reportItems as it stands, so the current sort order is kept.
            // A search filter is not applied, since onQueryTextChange gives the adapter a separate
            // list.
            new PdfShareTask(false).execute(reportItems);

        } else if (view.equals(printFab)) {

            new PdfShareTask(true).execute(reportItems);
        }

    }

    // === Tasks Classes ===


    class LoadReportTask extends AsyncTask<String, Void, DashboardAdapter3> {

        /**
         * These fields are copied from the execute arguments in doInBackground. A new task is made
         * for each load, so underFilter is null unless a drill-down value was passed.
         */
        String reportType = null;
        String underFilter = null;
        String fromDateParam = null;
        String toDateParam = null;
        String headerParam = null;

        /**
         * The reportItems field is replaced with a new list, and the adapter is later built over
         * that same list. Sorting and clearing the field therefore act on what the adapter shows.
         */
        private ArrayList<RecordItem> buildReportItems() {

            reportItems = new ArrayList<>();

            ArrayList<Cursor> filteredCursor = new ArrayList<>();

            ArrayList<RecordItem> cursorList = buildReportCursors(reportType, underFilter, fromDateParam, toDateParam, headerParam);

            if (cursorList.size() > 0) {

                for (int i = 0; i < cursorList.size(); i++) {

                    Cursor cursor = cursorList.get(i).getCursor();

                    switch (i) {

                        case 0:
                            AppUtils.logDebug("CURSOR VALUE:: " + cursor.getCount());

                            // A chart needs at least two points. One month or none sets hasRows to
                            // false, and no chart item is added, so the list then starts at index
                            // 0.
                            if (cursor.getCount() > 0 && cursor.getCount() != 1) {
                                hasRows = true;
                                reportItems.add(new RecordItem("chart", cursor.toString(), null, "chart", null, null, cursor));
                            } else {
                                hasRows = false;
                            }

                            break;

                        case 1:
                            sumValue = summaryFlag;

                            if (cursor.getCount() > 0) {
                                if (cursor.moveToFirst()) {

                                    do {

                                        int flag = -1;
                                        switch (reportType) {
                                            case "all":
                                                flag = 0;
                                                break;
                                            case "group":
                                                flag = 1;
                                                break;
                                            case "voucher":
                                                flag = 2;
                                                break;
                                            case "month":
                                                flag = 3;
                                                break;
                                        }


                                        // The row shape depends on the grouping. The same four
                                        // columns go into the same argument positions in every
                                        // case except a voucher drill-down.
                                        switch (flag) {
                                            case 0:

                                                reportItems.add(new RecordItem(cursor.getString(0), cursor.getString(1), cursor.getString(2), "item", cursor.getString(3), null, cursor));
                                                break;
                                            case 1:
                                                if (underFilter != null) {

                                                    reportItems.add(new RecordItem(cursor.getString(0), cursor.getString(1), cursor.getString(2), "item", cursor.getString(3), null, cursor));

                                                } else {

                                                    reportItems.add(new RecordItem(cursor.getString(0), cursor.getString(1), cursor.getString(2), "item", cursor.getString(3), null, cursor));

                                                }

                                                break;
                                            case 2:
                                                //means its a sub item
                                                if (underFilter != null) {

                                                    // Voucher line rows also carry a JSON string with
                                                    // number, party, date, master id, type, parent and
                                                    // amount. A put failure is only logged and the row
                                                    // is still added with whatever fields were set.
                                                    JSONObject details = new JSONObject();

                                                    try {

                                                        details.put("vch_no", cursor.getString(4));
                                                        details.put("cus_name", cursor.getString(0));
                                                        details.put("vch_date", cursor.getString(5));
                                                        details.put("master_id", cursor.getString(6));
                                                        details.put("vch_type", cursor.getString(2));
                                                        details.put("vouc_parent", cursor.getString(3));
                                                        details.put("amount", cursor.getString(1));

                                                    } catch (Exception e) {
                                                        AppUtils.logDebug("JSON ERROR? " + e.getMessage());
                                                    }

                                                    // Date sorting and the PDF Date column read
                                                    // getBatch, and the PDF B.No column reads
                                                    // getAddress. So vch_date and vch_no must stay in
                                                    // these argument positions.
                                                    reportItems.add(new RecordItem(cursor.getString(0), cursor.getString(1), cursor.getString(4), "voucher", cursor.getString(5), details.toString(), cursor));

                                                } else {

                                                    reportItems.add(new RecordItem(cursor.getString(0), cursor.getString(1), null, "item", cursor.getString(3), null, cursor));
                                                }
                                                break;
                                            case 3:
                                                //means its a sub item
                                                if (underFilter != null) {

                                                    reportItems.add(new RecordItem(cursor.getString(0), cursor.getString(1), cursor.getString(2), "item", cursor.getString(3), null, cursor));

                                                } else {
                                                    reportItems.add(new RecordItem(cursor.getString(0), cursor.getString(1), cursor.getString(2), "item", cursor.getString(3), null, cursor));


                                                }
                                                break;
                                        }

                                    } while (cursor.moveToNext());
                                }
                            }

                            break;
                        case 2:
                            //for total
                            if (cursor.getCount() > 0) {
                                if (cursor.moveToFirst()) {
                                    do {

                                        totalAmount = cursor.getString(0);

                                        // Any minus sign is removed from the total, so it is shown
                                        // as a magnitude. When AppUtils reports a decimal, two
                                        // AppUtils helpers reshape the value. A null result is
                                        // kept as null, and onPostExecute then shows 0.
                                        if (totalAmount != null && !totalAmount.equals("null")) {
                                            totalAmount = totalAmount.contains("-") ? totalAmount.replace("-", "") : totalAmount;

                                            if (AppUtils.containsDecimal(totalAmount)) {
                                                totalAmount = AppUtils.dotsToSlashes(totalAmount);
                                                totalAmount = AppUtils.getFirstSlashPart(totalAmount);
                                            }

                                            totalAmount = totalAmount != null ? totalAmount : "0";
                                        }

                                    } while (cursor.moveToNext());
                                }
                            }
                            break;
                    }

                    // the chart cursor stays open, it is handed to the chart item
                    if (i != 0) {
                        cursor.close();
                    }

                }

            }

            return reportItems;
        }

        @Override
        protected DashboardAdapter3 doInBackground(String... strings) {

            // totalAmount is reset before the range is parsed, so a failed parse still shows 0 and
            // never a stale total.
            totalAmount = "0";

            String[] dateSplit;

            // Range text without "-" counts as a single day and is used for both ends. Otherwise "
            // - " splits it into from and to.
            if (strings[0].contains("-")) {
                dateSplit = strings[0].split(" - ");
            } else {
                dateSplit = new String[]{strings[0], strings[0]};
            }

            try {

                reportType = strings[3];
                headerParam = strings[2];

                // The parsed range also overwrites the public fromDate and toDate fields, so they
                // follow the range of the latest load.
                fromDate = isoDateFormat.format(displayDateFormat.parse(dateSplit[0]));
                toDate = isoDateFormat.format(displayDateFormat.parse(dateSplit[1]));

                fromDateParam = fromDate;
                toDateParam = toDate;

                if (strings[4] != null) {
                    underFilter = strings[4];
                }


                // The adapter is built in the background and then handed to onPostExecute.
                // buildReportItems runs all three queries on this worker thread.
                reportAdapter = new DashboardAdapter3(InfoReceiptPayment.this, buildReportItems(), currencySymbol);

            } catch (ParseException parseExp) {
                AppUtils.logDebug("cannot parse the date into object cause " + parseExp.getMessage());
            }

            return reportAdapter;
        }

        @Override
        protected void onPostExecute(DashboardAdapter3 adapter) {
            progressBar.setVisibility(View.INVISIBLE);

            // The header shows currencySymbol and the total formatted through AppUtils, or
            // currencySymbol with 0 when the query returned no sum.
            if (totalAmount != null && !totalAmount.equals("null"))
                amountText.setText(currencySymbol + " " + AppUtils.formatIntegerAmount(totalAmount));
            else amountText.setText(currencySymbol + " 0");

            if (swipeRefresh != null && swipeRefresh.isRefreshing()) {
                swipeRefresh.setRefreshing(false);
            }

            // A new adapter is attached only when it has items. Otherwise the no-data view is
            // shown over the list, which onPreExecute has already cleared.
            if (adapter.getItemCount() > 0) {
                reportList.setAdapter(adapter);
            } else {
                noDataLayout.setVisibility(View.VISIBLE);
            }

            // The date-sort menu items appear only for a voucher drill-down, because only those
            // rows carry a vch_date to sort by.
            if (reportType.equals("voucher") && selectedUnder != null)
                setSortDateEnabled(true);
            else setSortDateEnabled(false);

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // onPreExecute shows the spinner, hides the no-data view and clears the old rows at
            // once, before the background query starts.
            progressBar.setVisibility(View.VISIBLE);
            noDataLayout.setVisibility(View.GONE);
            TransitionManager.beginDelayedTransition(noDataLayout);

            if (reportItems != null && reportItems.size() > 0 && reportAdapter != null) {
                reportItems.clear();

                reportAdapter.notifyDataSetChanged();
            }


            // An open bottom sheet is collapsed so the new results are not hidden behind it.
            if (bottomSheetBehavior.getState() == BottomSheetBehavior.STATE_EXPANDED) {
                bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
            }

        }
    }

    /**
     * Writes the report to a PDF in the background and then either prints it or opens it in
     * PdfViewer. onPreExecute reads the header texts on the UI thread, doInBackground builds the
     * file and the share intent, and onPostExecute uses the file path kept in filePath.
     */
    class PdfShareTask extends AsyncTask<ArrayList<RecordItem>, Void, Intent> {

        String filePath = null;
        String fileName = null;
        String amountLabel = null;
        String periodLabel = null;

        boolean isPdfForPrint = false;

        AlertDialog progressDialog;

        FilePrintAdapter printAdapter;

        /**
         * isPrint chooses the result. True sends the file to the system print service, and false
         * opens it in PdfViewer.
         */
        public PdfShareTask(boolean isPrint) {
            isPdfForPrint = isPrint;
        }

        /**
         * createPdfFile returns the path of the written file, or null when any step throws. The
         * file name depends only on the category, so each export for the same category overwrites
         * the one before.
         */
        private String createPdfFile(final ArrayList<RecordItem>[] sentList) {

            ArrayList<RecordItem> paramList = sentList[0];

            File file = null;
            FileOutputStream fileOut = null;

            try {

                File docsFolder = new File(Environment.getExternalStorageDirectory(), "tishare");

                if (!docsFolder.exists()) {
                    docsFolder.mkdir();
                    AppUtils.logDebug("Pdf Directory created");
                }

                Date date = new Date();
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("ddMMHHmmssyyyy", Locale.getDefault());
                String timeStamp = simpleDateFormat.format(date);

                // The category is upper-cased and "/" or "." are replaced by "-". For example
                // "receipt" gives "RECEIPT Report.pdf" in the tishare folder.
                String fileNameOne = category.toUpperCase() + " Report";

                if (fileNameOne.contains("/")) {
                    fileNameOne = fileNameOne.replace("/", "-");
                }

                if (fileNameOne.contains(".")) {
                    fileNameOne = fileNameOne.replace(".", "-");
                }

                fileName = fileNameOne;

                file = new File(docsFolder, fileNameOne + ".pdf");

                fileOut = new FileOutputStream(file);

                Document document = new Document(PageSize.A4);
                PdfWriter writer = PdfWriter.getInstance(document, fileOut);

                //open the document
                document.open();

                Date docDate = new Date();
                SimpleDateFormat dateFormat = new SimpleDateFormat("dd MMM yyyy", Locale.getDefault());
                SimpleDateFormat timeFormat = new SimpleDateFormat("hh:mm aa", Locale.getDefault());

                Paragraph head = new Paragraph(fileNameOne + "\n\n");
                head.setAlignment(Element.ALIGN_CENTER);
                document.add(head);

                Paragraph firm = new Paragraph(companyHeader + "\n\n");
                firm.setAlignment(Element.ALIGN_CENTER);

                Font firmFont = new Font();
                firmFont.setSize(10f);

                firm.setFont(firmFont);

                document.add(firm);

                category.toLowerCase();

                Paragraph amountHeader = new Paragraph("Amount: " + amountLabel + "\n");
                amountHeader.setAlignment(Element.ALIGN_LEFT);
                document.add(amountHeader);

                Paragraph typeParam = null;

                int flag = -1;
                // PDF flags differ from buildReportCursors: voucher is 3 and month is 2 here. A
                // groupFilter outside the four values adds no Type line.
                switch (groupFilter) {
                    case "all":
                        flag = 0;
                        break;
                    case "group":
                        flag = 1;
                        break;
                    case "voucher":
                        flag = 3;
                        break;
                    case "month":
                        flag = 2;
                        break;
                }

                switch (flag) {
                    case 0:
                        if (selectedUnder != null) {
                            typeParam = new Paragraph("Type: Party wise | Under: " + selectedUnder + "\n");
                        } else typeParam = new Paragraph("Type: Party wise \n");

                        typeParam.setAlignment(Element.ALIGN_LEFT);
                        document.add(typeParam);
                        break;
                    case 1:
                        if (selectedUnder != null) {
                            typeParam = new Paragraph("Type: Ledger Group | Under: " + selectedUnder + "\n");
                        } else typeParam = new Paragraph("Type: Ledger Group \n");

                        typeParam.setAlignment(Element.ALIGN_LEFT);
                        document.add(typeParam);
                        break;
                    case 2:
                        if (selectedUnder != null) {
                            typeParam = new Paragraph("Type: Month  | Under: " + selectedUnder + "\n");
                        } else typeParam = new Paragraph("Type: Month  \n");

                        typeParam.setAlignment(Element.ALIGN_LEFT);
                        document.add(typeParam);
                        break;
                    case 3:
                        if (selectedUnder != null) {
                            typeParam = new Paragraph("Type: Voucher(s)  | Under: " + selectedUnder + "\n");
                        } else typeParam = new Paragraph("Type: Voucher(s)  \n");

                        typeParam.setAlignment(Element.ALIGN_LEFT);
                        document.add(typeParam);
                        break;
                }

                Paragraph period = new Paragraph("Period: " + periodLabel + "\n\n");

                period.setAlignment(Element.ALIGN_LEFT);
                document.add(period);

                PdfContentByte cb = writer.getDirectContent();

                // A black border on the A4 page, which is 595 by 842 points, with 36-point
                // margins. Its x runs from 36 to 559 (595 minus 36), and its y from 36 to 806 (842
                // minus 36).
                cb.setColorStroke(new CMYKColor(0f, 0f, 0f, 1f));

                cb.moveTo(36 /* x pos */, 806 /* y pos */);
                cb.lineTo(36 /* x pos */, 36 /* y pos */);

                cb.lineTo(559 /* x pos */, 36 /* y pos */);
                cb.lineTo(559 /* x pos */, 806 /* y pos */);

                cb.closePathStroke();

                PdfPTable table = null;
                PdfPCell cell;

                flag = -1;
                switch (groupFilter) {
                    case "all":
                        flag = 0;
                        break;
                    case "group":
                        flag = 1;
                        break;
                    case "voucher":
                        flag = 3;
                        break;
                    case "month":
                        flag = 2;
                        break;
                }

                // Most layouts use three columns weighted 200:800:600, which is 12.5%, 50% and
                // 37.5% of the page width. A voucher drill-down uses five columns weighted
                // 200:600:400:400:500, out of 2100 in all.
                switch (flag) {
                    case 0:

                        if (selectedUnder != null) {

                            table = new PdfPTable(3);
                            table.setWidthPercentage(100);
                            cell = table.getDefaultCell();
                            cell.setHorizontalAlignment(Element.ALIGN_CENTER);
                            cell.setVerticalAlignment(Element.ALIGN_MIDDLE);
                            table.setWidths(new int[]{200, 800, 600});

                            table.setPaddingTop(10f);

                            table.addCell("S.No");
                            table.addCell("Particulars");

                            table.addCell("Amount");
                        } else {

                            table = new PdfPTable(3);
                            table.setWidthPercentage(100);
                            cell = table.getDefaultCell();
                            cell.setHorizontalAlignment(Element.ALIGN_CENTER);
                            cell.setVerticalAlignment(Element.ALIGN_MIDDLE);
                            table.setWidths(new int[]{200, 800, 600});

                            table.setPaddingTop(10f);

                            table.addCell("S.No");
                            table.addCell("Particulars");

                            table.addCell("Amount");

                        }


                        break;

                    case 1:

                        if (selectedUnder != null) {

                            table = new PdfPTable(3);
                            table.setWidthPercentage(100);
                            cell = table.getDefaultCell();
                            cell.setHorizontalAlignment(Element.ALIGN_CENTER);
                            cell.setVerticalAlignment(Element.ALIGN_MIDDLE);
                            table.setWidths(new int[]{200, 800, 600});

                            table.setPaddingTop(10f);

                            table.addCell("S.No");
                            table.addCell("Particulars");

                            table.addCell("Amount");
                        } else {

                            table = new PdfPTable(3);
                            table.setWidthPercentage(100);
                            cell = table.getDefaultCell();
                            cell.setHorizontalAlignment(Element.ALIGN_CENTER);
                            cell.setVerticalAlignment(Element.ALIGN_MIDDLE);
                            table.setWidths(new int[]{200, 800, 600});

                            table.setPaddingTop(10f);

                            table.addCell("S.No");
                            table.addCell("Particulars");

                            table.addCell("Amount");

                        }


                        break;
                    case 2:
                        if (selectedUnder != null) {

                            table = new PdfPTable(3);
                            table.setWidthPercentage(100);
                            cell = table.getDefaultCell();
                            cell.setHorizontalAlignment(Element.ALIGN_CENTER);
                            cell.setVerticalAlignment(Element.ALIGN_MIDDLE);
                            table.setWidths(new int[]{200, 800, 600});

                            table.setPaddingTop(10f);

                            table.addCell("S.No");
                            table.addCell("Particulars");

                            table.addCell("Amount");
                        } else {

                            table = new PdfPTable(3);
                            table.setWidthPercentage(100);
                            cell = table.getDefaultCell();
                            cell.setHorizontalAlignment(Element.ALIGN_CENTER);
                            cell.setVerticalAlignment(Element.ALIGN_MIDDLE);
                            table.setWidths(new int[]{200, 800, 600});

                            table.setPaddingTop(10f);

                            table.addCell("S.No");
                            table.addCell("Particulars");

                            table.addCell("Amount");

                        }
                        break;
                    case 3:
                        if (selectedUnder != null) {

                            table = new PdfPTable(5);
                            table.setWidthPercentage(100);
                            cell = table.getDefaultCell();
                            cell.setHorizontalAlignment(Element.ALIGN_CENTER);
                            cell.setVerticalAlignment(Element.ALIGN_MIDDLE);
                            table.setWidths(new int[]{200, 600, 400, 400, 500});

                            table.setPaddingTop(10f);

                            table.addCell("S.No");
                            table.addCell("Particulars");
                            table.addCell("Date");
                            table.addCell("B.No");

                            table.addCell("Amount");
                        } else {

                            table = new PdfPTable(3);
                            table.setWidthPercentage(100);
                            cell = table.getDefaultCell();
                            cell.setHorizontalAlignment(Element.ALIGN_CENTER);
                            cell.setVerticalAlignment(Element.ALIGN_MIDDLE);
                            table.setWidths(new int[]{200, 800, 600});

                            table.setPaddingTop(10f);

                            table.addCell("S.No");
                            table.addCell("Particulars");

                            table.addCell("Amount");

                        }
                        break;

                }

                cell = null;

                int count = 0;

                for (int i = 0; i < paramList.size(); i++) {
                    RecordItem item = paramList.get(i);

                    // The chart item is skipped by its title. count numbers only real rows, while
                    // the voucher layout numbers rows by their list position plus one.
                    if (!item.getTitle().equals("chart")) {

                        flag = -1;
                        count += 1;

                        switch (groupFilter) {
                            case "all":
                                flag = 0;
                                break;
                            case "group":
                                flag = 1;
                                break;
                            case "voucher":
                                flag = 3;
                                break;
                            case "month":
                                flag = 2;
                                break;
                        }

                        switch (flag) {
                            case 0:

                                table.addCell(String.valueOf(count));

                                addLeftCell(table, item.getTitle());
                                addRightCell(table, AppUtils.formatAmount(item.getSubtitle(), true, false));


                                break;
                            case 1:

                                if (selectedUnder != null) {

                                    table.addCell(String.valueOf(count));

                                    addLeftCell(table, item.getTitle());
                                    addRightCell(table, AppUtils.formatAmount(item.getSubtitle(), true, false));
                                } else {

                                    table.addCell(String.valueOf(count));

                                    addLeftCell(table, item.getTitle());
                                    addRightCell(table, AppUtils.formatAmount(item.getSubtitle(), true, false));

                                }


                                break;

                            case 2:
                                if (selectedUnder != null) {

                                    table.addCell(String.valueOf(count));

                                    addLeftCell(table, item.getTitle());
                                    addRightCell(table, AppUtils.formatAmount(item.getSubtitle(), true, false));
                                } else {

                                    table.addCell(String.valueOf(count));

                                    addLeftCell(table, item.getTitle());


                                    addRightCell(table, AppUtils.formatAmount(item.getSubtitle(), true, false));

                                }
                                break;

                            case 3:
                                if (selectedUnder != null) {

                                    // The row's batch holds vch_date, which is reformatted from
                                    // yyyy-MM-dd to dd MMM yyyy through AppUtils before it is
                                    // printed.
                                    String batchDate = AppUtils.reformatDateOrDash("dd MMM yyyy", "yyyy-MM-dd", item.getBatch());

                                    table.addCell(String.valueOf(i + 1));

                                    addLeftCell(table, item.getTitle());
                                    addLeftCell(table, batchDate);
                                    addLeftCell(table, item.getAddress());
                                    addRightCell(table, AppUtils.formatAmount(item.getSubtitle(), true, false));
                                } else {

                                    table.addCell(String.valueOf(i + 1));

                                    addLeftCell(table, item.getTitle());
                                    addRightCell(table, AppUtils.formatAmount(item.getSubtitle(), true, false));
                                }
                                break;

                        }
                    }

                }

                Paragraph lastSpace = new Paragraph("\n");
                lastSpace.setAlignment(Element.ALIGN_LEFT);
                document.add(table);
                document.add(lastSpace);

                // A stored signature other than "0" takes precedence. Otherwise "Regards," and the
                // company name are printed when a name is known. With neither, no closing line is
                // added.
                if (signatureText != null && !signatureText.equals("0")) {
                    Paragraph signature = new Paragraph("\n\n" + signatureText + "\n");
                    signature.setAlignment(Element.ALIGN_LEFT);

                    document.add(signature);
                } else if (regardsName != null) {
                    Paragraph signature = new Paragraph("\n\nRegards,\n" + regardsName + "\n");
                    signature.setAlignment(Element.ALIGN_LEFT);

                    document.add(signature);
                }

                Paragraph spaceD = new Paragraph("Date: " + dateFormat.format(docDate) + " - " + timeFormat.format(docDate) + "\n\n");

                spaceD.setAlignment(Element.ALIGN_LEFT);
                document.add(spaceD);

                try {

                    // The fixed footer is printed unless the setting equals "1"; a missing setting
                    // counts as "keep". A failure here is only logged, so the document is still
                    // closed and returned.
                    if (footerFlag != null) {

                        if (!footerFlag.equals("1")) {
                            Paragraph samplePara = new Paragraph("\nFor any queries please contact office.\n\nSent through Tally inspec App\n +1 555 010 0199");

                            samplePara.setAlignment(Element.ALIGN_LEFT);
                            document.add(samplePara);
                        }

                    } else {

                        Paragraph samplePara = new Paragraph("\nFor any queries please contact office.\n\nSent through Tally inspec App\n +1 555 010 0199");

                        samplePara.setAlignment(Element.ALIGN_LEFT);
                        document.add(samplePara);
                    }

                } catch (Exception ex) {
                    AppUtils.logDebug("why cant set footer value.bcz ?" + ex.getMessage());
                }

                //close the document
                document.close();

                AppUtils.logDebug("file created");


            } catch (Exception excep) {
                AppUtils.logDebug("WHY CAN'T CREATE PDF? BCZ: " + excep.getMessage());
                if (fileOut != null) {
                    try { fileOut.close(); } catch (Exception ignored) { }
                }
                return null;
            }


            return file.getPath();

        }

        /**
         * Text cells are left-aligned with 5 points of padding on the left. addRightCell mirrors
         * this for amounts, with right alignment and right padding.
         */
        private void addLeftCell(final PdfPTable table, String value) {

            PdfPCell cellRow = null;

            cellRow = new PdfPCell(new Phrase(value));
            cellRow.setHorizontalAlignment(Element.ALIGN_LEFT);
            cellRow.setVerticalAlignment(Element.ALIGN_MIDDLE);

            cellRow.setPaddingLeft(5f);

            table.addCell(cellRow);

        }

        private void addRightCell(final PdfPTable table, String value) {

            PdfPCell cellRow = null;

            cellRow = new PdfPCell(new Phrase(value));
            cellRow.setHorizontalAlignment(Element.ALIGN_RIGHT);
            cellRow.setVerticalAlignment(Element.ALIGN_MIDDLE);

            cellRow.setPaddingRight(5f);

            table.addCell(cellRow);


        }

        @Override
        protected Intent doInBackground(ArrayList<RecordItem>... voids) {
            String pdfPath = createPdfFile(voids);
            if (pdfPath == null) return null;

            // From Android N onward the file is shared through the FileProvider authority as a
            // content URI with read and write grants. Older versions use a plain file URI. An
            // empty list yields an intent with no type and no stream.
            Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
            if (voids[0] != null && voids[0].size() > 0) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {

                    shareIntent.setType("application/pdf");
                    File pdfFile = new File(Environment.getExternalStorageDirectory(), "tishare");
                    // The path is rebuilt under tishare from the written file's name.
                    File filePath = new File(pdfFile, new File(pdfPath).getName());
                    shareIntent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(InfoReceiptPayment.this,
                            "com.valdelix.fileprovider", filePath));
                    shareIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                } else if (pdfPath != null) {
                    File filePath = new File(pdfPath);
                    shareIntent.setType("application/pdf");
                    shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(filePath));
                }
            }

            // The path is stored on the task for onPostExecute, which passes it to the print
            // adapter or to PdfViewer.
            filePath = pdfPath;

            return shareIntent;
        }

        @Override
        protected void onPostExecute(Intent intent) {

            progressDialog.cancel();

            // Printing also needs the share intent to resolve to some activity. Otherwise, or when
            // the file failed, only a toast is shown.
            if (intent != null && intent.resolveActivity(getPackageManager()) != null) {

                if (isPdfForPrint) {
                    PrintManager printManager = (PrintManager) getSystemService(Context.PRINT_SERVICE);


                    try {
                        printAdapter = new FilePrintAdapter(InfoReceiptPayment.this, filePath);
                        printManager.print("Document", printAdapter, new PrintAttributes.Builder().build());
                    } catch (Exception e) {
                        AppUtils.logDebug("why error?? " + e.getMessage());
                    }

                } else {
                    // PdfViewer gets the file path and the base file name under the extra keys it
                    // reads.
                    startActivity(new Intent(InfoReceiptPayment.this, PdfViewer.class)
                            .putExtra("my_path", filePath)
                            .putExtra("vch_no", fileName));

                }


            } else {

                AppUtils.showToast(InfoReceiptPayment.this, "You may not have proper details !!!");

            }

        }

        @Override
        protected void onPreExecute() {
            // The amount and period are read from the header here on the UI thread, because
            // doInBackground must not touch views.
            amountLabel = amountText.getText().toString();
            periodLabel = dateText.getText().toString();

            View dialog = LayoutInflater.from(InfoReceiptPayment.this).inflate(R.layout.updating_progress, null);
            TextView messageText = dialog.findViewById(R.id.txt_progress_head);

            AlertDialog.Builder alertView = new AlertDialog.Builder(InfoReceiptPayment.this);
            messageText.setText("Please Wait...");
            alertView.setView(dialog);
            progressDialog = alertView.create();

            // The key listener consumes every key and returns true, so back cannot dismiss the
            // progress dialog. Only onPostExecute cancels it.
            progressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(final DialogInterface dialogInterface, final int keyCode, final KeyEvent event) {
                    if (event.getAction() == KeyEvent.ACTION_DOWN) {
                        switch (keyCode) {
                            case KeyEvent.KEYCODE_BACK:
                                progressDialog.setCancelable(false);
                                break;
                        }
                    }
                    return true;
                }
            });

            progressDialog.show();
            progressDialog.setCanceledOnTouchOutside(false);
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_info_recpay, menu);

        // The menu is kept so setSortDateEnabled can show or hide the date-sort items after each
        // load.
        optionsMenu = menu;

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id) {
            case android.R.id.home:

                // The toolbar's up arrow takes the same steps as the back button: scroll up, leave
                // the drill-down, close search, restore the range, then finish.
                onBackPressed();
                break;
            case R.id.menu_rpi_search:

                animateSearchBar(true);
                break;

            case R.id.menu_rpi_date:

                showDateSortDialog(dateType);
                break;

            // Name and amount sorting work in any grouping. Date sorting runs only when
            // groupFilter is voucher, and otherwise shows a toast.
            case R.id.menu_sort_name:

                item.setChecked(true);
                sortReportList(2);
                break;
            case R.id.menu_sort_amt:

                item.setChecked(true);
                sortReportList(1);
                break;

            case R.id.menu_sort_date_desc:
                if (groupFilter.equals("voucher")) {
                    item.setChecked(true);
                    sortReportList(4);
                } else AppUtils.showToast(this, "Couldn't DESC data");

                break;
            case R.id.menu_sort_date_asc:
                if (groupFilter.equals("voucher")) {
                    item.setChecked(true);
                    sortReportList(3);
                } else AppUtils.showToast(this, "Couldn't ASC data");

                break;
        }

        return true;
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (resumeState != 1) resumeState = 1;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        // Filtering is a case-insensitive substring match on titles. The result goes to the
        // adapter as a new list, so reportItems stays whole and clearing the text shows every row
        // again.
        if (reportItems != null && reportItems.size() > 0) {
            ArrayList<RecordItem> reports = new ArrayList<>();
            if (newText != null) {

                for (RecordItem record : reportItems) {

                    if (record.getTitle().toLowerCase().contains(newText.toLowerCase())) {
                        reports.add(record);
                    }
                }

                reportAdapter.setItems(reports);
            }
        }

        return true;
    }
}
