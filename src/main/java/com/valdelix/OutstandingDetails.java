/*
 * Shows one outstanding list, lets the user narrow it by group, voucher type and due-date window,
 * sort and search it, and export it as shared text, a PDF viewer page or a print job. The
 * launching intent's "title" extra names the screen and selects which records the repository
 * returns. onCreate runs bindViews, which opens the databases and reads company settings, then
 * wires every control; each filter control writes the shared filter fields (groupFilter,
 * vchTypeFilter, dateRange, groupBy, overdueMode, upcomingMode, allDueOnly) and calls loadData.
 * loadData starts a ReceivableLoadTask that queries OutstandingDataSource in the background and
 * binds adapters, header totals and the grand total on the main thread. PdfShareTask and
 * TextShareTask read the receivables list left by the last load, plus the signature, footer and
 * bank settings captured in onCreate.
 */
package com.valdelix;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.AlertDialog;
import android.app.SearchManager;
import android.app.SearchableInfo;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.Rect;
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
import android.transition.TransitionManager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.snackbar.Snackbar;
import com.itextpdf.text.BaseColor;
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
import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

import org.json.JSONObject;

import valdelix.AppUtils;
import valdelix.ReceiptStore;
import valdelix.ValdeLixDatabaseHelper;
import valdelix.adapters.GroupNameAdapter2;
import valdelix.adapters.GroupNameAdapter3;
import valdelix.adapters.OutstandingAdapter2;
import valdelix.data.CompanyDatabaseHelper;
import valdelix.data.CompanyRepository;
import valdelix.data.CustomerDataStore;
import valdelix.data.DbHelper;
import valdelix.data.OutstandingDataSource;
import valdelix.data.SettingsDao;
import valdelix.data.SubCategoryDb;
import valdelix.model.RecordItem;
import valdelix.print.FilePrintAdapter;

/**
 * The activity is its own listener for the top search bar, so onQueryTextChange below filters the
 * loaded rows by name as the user types.
 */
public class OutstandingDetails extends androidx.appcompat.app.AppCompatActivity implements SearchView.OnQueryTextListener {
    /**
     * Content root set in bindViews and used as the Snackbar anchor; being static, it holds the
     * view of the most recently created instance.
     */
    static View rootView;
    /*----Data Types----*/
    int sortIndex;
    /**
     * Row index of the selected group inside groupItems, found by findGroupPosition; the group
     * sheet scrolls to it each time it opens.
     */
    int groupIndex = 0;
    /**
     * Id of the selected group, handed to every new GroupNameAdapter3 so the chosen row stays
     * marked after reloads; 0 after the clear-all FAB.
     */
    int groupId = 0;
    /**
     * Id of the selected voucher type, handed to each new GroupNameAdapter2 in the same way
     * groupId is handed to the group adapter.
     */
    int vchTypeId = 0;
    /**
     * Filled in bindViews from getCompanyAddress and printed centred as the first line of the PDF.
     */
    String companyName = null;
    /**
     * Active company name; exports end with "Regards," and this name when no custom signature is
     * configured.
     */
    String signatureName = null;
    /*----Strings----*/
    public String groupBy = "name";
    /**
     * Range token passed to the repository: "overall", "comeall", "all", "no", a single ISO date
     * from applyOverdueFilter, or "from/to" ISO dates from applyUpcomingFilter and todayRangeText.
     */
    public String dateRange = "overall";
    /**
     * Display name of the chosen group; "All" in any letter case is sent to the repository as
     * "all".
     */
    public String groupFilter = "All";
    public String vchTypeFilter = "All";
    public String title;
    /**
     * Last range label given to setHeaderText; the group-by menu options pass it back in so
     * switching grouping keeps the range text.
     */
    public String headerLabel = "All";
    /**
     * Formatted upcoming total shown in dueText; ReceivableLoadTask fills it from
     * getUpcomingAmount.
     */
    public String dueAmount = null;
    /**
     * Formatted overdue total shown in overdueText; ReceivableLoadTask fills it from
     * getOverdueAmount.
     */
    public String overdueAmount = null;
    /**
     * Setting value read in onCreate; only "1" drops the contact footer from text and PDF exports,
     * while null or any other value keeps it.
     */
    String removeFooter = null;
    /**
     * Sent as the last argument of getCreditRowsByType; only the "all due" menu option sets it
     * true, and every other menu option sets it back to false.
     */
    public boolean allDueOnly = false;
    /*----Booleans----*/
    public static boolean groupSearchActive;
    /**
     * Same role as groupSearchActive, for the voucher type sheet.
     */
    public static boolean vchSearchActive;
    public static boolean online = false; // is device online
    /**
     * Set by toggleSearchBar; the three export buttons refuse to run while it is true.
     */
    public static boolean searchBoxOpen;
    /*----Context's and Intents----*/
    Context appContext;
    Intent launchIntent;
    /**
     * Letter of the sort option applied last ("a" amount, "d" date, "n" name); choosing the same
     * option again flips its direction in sortFlags.
     */
    String sortKey = "d";
    /*--Permission Configuration--*/
    int permissionRequestCode = 105;
    /**
     * Both storage permissions are requested together whenever either is missing.
     */
    String[] permissions = {
            "android.permission.WRITE_EXTERNAL_STORAGE",
            "android.permission.READ_EXTERNAL_STORAGE"};
    /*----Adapters----*/
    OutstandingAdapter2 receivableAdapter;
    GroupNameAdapter2 vchTypeAdapter;
    GroupNameAdapter3 groupAdapter;
    /*----Toolbar----*/
    Menu optionsMenu;
    /*----RV's,ArrayList's----*/
    ArrayList<RecordItem> receivables;
    ArrayList<RecordItem> groupItems;
    ArrayList<RecordItem> vchTypeItems;
    /**
     * Adapters produced by the last ReceivableLoadTask, in the order group, outstanding, voucher
     * type.
     */
    ArrayList<RecyclerView.Adapter> adapters;
    /**
     * Direction per sort option: true sorts ascending, false reverses the current order.
     */
    HashMap<String, Boolean> sortFlags;
    /**
     * Bank fields in the order of the five row headers used by both export tasks; stays empty
     * unless a bank detail setting other than "0" exists.
     */
    List<String> bankAccounts = new ArrayList<>();
    /**
     * Captured once in bindViews; every relative range (today, next N days, N days overdue) and
     * every overdue day count is measured from this moment.
     */
    Date today;
    /**
     * Data Format instances
     */
    SimpleDateFormat dayFormat, isoDateFormat;
    SimpleDateFormat timeFormat;
    SimpleDateFormat isoFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
    SimpleDateFormat displayFormat = new SimpleDateFormat("dd MMM yyyy", Locale.getDefault());
    /**
     * Views and Widgets
     */
    LinearLayout groupChooser, tryAgainLayout, overdueContainer, dueContainer, totalsContainer,
            sortSheet, searchContainer;
    RelativeLayout groupSheetContainer, vchTypeSheetContainer;
    ConstraintLayout categorySelector, noNetworkContainer, noDataContainer, sortHeader;
    public TextView subtitleText, titleText, nameText, totalText, overdueText,
            groupNameText, dueText;
    TextView captionText;
    ProgressBar progressBar;
    RecyclerView receivableList, groupNameList, vchTypeList;
    Toolbar toolbar;
    CoordinatorLayout dimLayer;
    AppBarLayout appBar;
    ImageView netIndicator, closeSearchButton, arrowIcon;
    EditText searchText;
    SearchView searchView, groupSearchView, vchSearchView;
    SearchableInfo searchableInfo;
    SearchManager searchManager;
    FloatingActionButton shareTextButton, sharePdfButton, printButton;
    FloatingActionMenu floatingMenu;
    com.google.android.material.floatingactionbutton.FloatingActionButton groupFab, vchFab, listAllFab;
    /**
     * Widgets and Wigets!
     */
    AlertDialog dateDialog = null, attachDialog;
    AlertDialog.Builder dialogBuilder;
    Typeface typeface;
    /**
     * Adapter States
     */
    boolean sortSheetOpen = false;
    /**
     * When true, getOverdueAmount receives the current dateRange; when false it receives
     * "overall".
     */
    boolean overdueMode = false;
    /**
     * When true, getUpcomingAmount receives the current dateRange; when false it receives
     * "comeall".
     */
    boolean upcomingMode = false;
    /**
     * Other string values
     */
    String fromDate;
    String toDate;
    /**
     * Reset to empty text each time showDatePicker opens.
     */
    String fromDateInput;
    String toDateInput;
    /**
     * Company GUID from the settings database; with ledgerId it keys the signature and footer
     * lookups.
     */
    String companyId = null;
    String signatureText = null;
    String ledgerId = null;
    /**
     * Bank detail setting; null or "0" means no bank details, which leaves bankAccounts empty and
     * both bank flags false.
     */
    String bankDetailsAliasString = null;
    /**
     * Prefix put before every amount shown on screen and in exports; read from the active
     * company's own database.
     */
    String currencySymbol = null;
    String extraTextOne = null;
    // End of the custom range picked in DateRangeConfirmListener3 (display format); extraTextOne is its start.
    String finalToDate = null;
    String pendingFilter = null;
    String extraTextTwo = null;
    /**
     * Classes
     */
    ValdeLixDatabaseHelper dbHelper;
    /**
     * Turns bankDetailsAliasString into the bankAccounts list in onCreate.
     */
    CustomerDataStore bankDetailInstance;
    OutstandingDataSource receivableRepo;
    SubCategoryDb billRepo;
    DbHelper companyDbProvider;
    /**
     * Kept in a field so the print job can keep using it after onPostExecute returns.
     */
    FilePrintAdapter printAdapter;
    /**
     * The sort sheet stays visible at its peek height; the group and voucher type sheets hide
     * fully.
     */
    BottomSheetBehavior groupSheet, sortBehavior, vchTypeSheet;
    // Database and class instances
    SQLiteDatabase readDb, writeDb, companyReadDb;
    CompanyDatabaseHelper settingsDao;
    CompanyRepository receivableDao;
    SettingsDao settingsRepo;
    boolean pickerOpen = false;
    /**
     * hasBankDetails is true only on a payable screen with bank details configured, and makes each
     * export button ask first; showBankInfo is the include-bank flag used when no question is
     * asked.
     */
    boolean hasBankDetails = false, showBankInfo = false;
    Calendar calendar;
    /**
     * Measured height of the sort header, used as the sort sheet's peek height.
     */
    int headerHeight;
    IntentFilter networkFilter;
    // running total of the loaded rows
    BigDecimal zeroTotal, totalAmount;

    /**
     * Broadcast Listener for checking network state
     */
    public OutstandingDetails() {
        // On a connectivity change, refreshes the static online flag; once online it hides the
        // no-network banner, showing the "Back to Online" Snackbar only if that banner was
        // visible.
        new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent != null && Objects.equals(intent.getAction(),
                        ConnectivityManager.CONNECTIVITY_ACTION)) {
                    online = AppUtils.isNetworkAvailable(OutstandingDetails.this);
                    if (online) {
                        // The Snackbar and icon change happen only when coming back from the
                        // banner state, so a change while already online hides the banner
                        // silently.
                        if (noNetworkContainer.getVisibility() == View.VISIBLE) {
                            Snackbar.make(rootView,
                                    "Back to Online", Snackbar.LENGTH_LONG).show();
                            netIndicator.setImageResource(R.drawable.receive_net);
                        }
                        noNetworkContainer.setVisibility(View.GONE);
                        TransitionManager.beginDelayedTransition(noNetworkContainer);
                    }
                }
            }
        };
    }

    /**
     * Shows rows due from today up to today plus days. With groupBy "name" and days 10, the header
     * reads "Name | Upcoming Due | 10 Days" and dateRange becomes "<today ISO>/<ISO 10 days
     * later>".
     */
    private void applyUpcomingFilter(int days) {
        upcomingMode = true;
        overdueMode = false;
        setHeaderText(
                groupBy.substring(0, 1).toUpperCase(),
                groupBy.substring(1, groupBy.length()).toLowerCase() + " | ",
                "Upcoming Due | " + days + " Days");
        // The calendar is shared, so it is put back on today before moving forward; otherwise an
        // earlier shift would be added to this one.
        calendar.setTime(today);
        fromDate = isoDateFormat.format(calendar.getTime());
        calendar.add(Calendar.DATE, days);
        toDate = isoDateFormat.format(calendar.getTime());
        dateRange = fromDate + "/" + toDate;
        // Group and voucher type filters keep whatever the user picked, so the range change
        // combines with them.
        String group = groupFilter.toLowerCase().equals("all") ? "all" : groupFilter;
        String vch = vchTypeFilter.toLowerCase().equals("all") ? "all" : vchTypeFilter;
        loadData("usual", group, dateRange, groupBy, vch, null);
        // Reset
        fromDate = null;
        toDate = null;
        calendar.setTime(today);
    }

    /**
     * Wraps ContextCompat.checkSelfPermission; true only when the permission is granted.
     */
    private boolean hasPermission(String permission) {
        return androidx.core.content.ContextCompat.checkSelfPermission(this, permission) ==
                PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Must run first in onCreate: it looks up every view and opens the databases before any
     * handler can read them. readDb and writeDb are opened before the settings queries that take
     * them, and the company database is opened by the name stored in settings before its currency
     * symbol is read.
     */
    private void bindViews() {
        appContext = this;
        bankDetailInstance = new CustomerDataStore(this);
        toolbar = findViewById(R.id.toolbar_osd);
        titleText = findViewById(R.id.tool_title_txt_osd);
        TextView noNetworkText = findViewById(R.id.no_network_found);
        overdueText = findViewById(R.id.txt_inforp_overdue_osd);
        groupNameText = findViewById(R.id.txt_rp_group_name_osd);
        totalText = findViewById(R.id.txt_amount_value_osd);
        dueText = findViewById(R.id.txt_inforp_due_osd);
        receivableList = findViewById(R.id.rList_info_receivable_osd);
        groupNameList = findViewById(R.id.rList_group_names_osd);
        vchTypeList = findViewById(R.id.rList_vch_type_names_osd);
        appBar = findViewById(R.id.app_bar_osd);
        groupSheetContainer = findViewById(R.id.rLayout_bottom_sheet_container_osd);
        vchTypeSheetContainer = findViewById(R.id.rLayout_bottom_sheet_container_vch_type_osd);
        nameText = findViewById(R.id.txt_rp_name_osd);
        subtitleText = findViewById(R.id.help_sales_action_sub_title_osd);
        dimLayer = findViewById(R.id.corLayout_custom_elevation_container_osd);
        categorySelector = findViewById(R.id.conLayout_category_selector_osd);
        noNetworkContainer = findViewById(R.id.no_network_container);
        noDataContainer = findViewById(R.id.layout_no_data_denote);
        rootView = findViewById(android.R.id.content);
        tryAgainLayout = findViewById(R.id.lLayout_try_again);
        overdueContainer = findViewById(R.id.llo_rp_over_due_container_osd);
        dueContainer = findViewById(R.id.llo_rp_due_container_osd);
        totalsContainer = findViewById(R.id.top_values_osd);
        groupChooser = findViewById(R.id.llo_rp_group_chooser_osd);
        searchContainer = findViewById(R.id.layout_search_container);
        netIndicator = findViewById(R.id.net_indicator);
        closeSearchButton = findViewById(R.id.close_search_btn);
        searchView = findViewById(R.id.search_view_common);
        progressBar = findViewById(R.id.con_progress);
        sortFlags = new HashMap<>();
        calendar = Calendar.getInstance();
        // The single "now" used for all date filters and overdue day counts for as long as this
        // activity lives.
        today = new Date();
        new SimpleDateFormat("dd MMM yyyy", Locale.getDefault());
        isoDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        launchIntent = getIntent();
        groupItems = new ArrayList<>();
        vchTypeItems = new ArrayList<>();
        networkFilter = new IntentFilter();
        searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        searchableInfo = searchManager.getSearchableInfo(getComponentName());
        dayFormat = new SimpleDateFormat("dd MMM yyyy", Locale.getDefault());
        timeFormat = new SimpleDateFormat("hh:mm a", Locale.getDefault());
        settingsDao = new CompanyDatabaseHelper(this);
        // Singleton helper for the shared app database; both readable and writable handles are
        // kept open in fields.
        dbHelper = ValdeLixDatabaseHelper.getInstance(this);
        readDb = dbHelper.getReadableDatabase();
        writeDb = dbHelper.getWritableDatabase();
        // Company GUID, active name and ledger id are all read from settings and later key the
        // setting lookups in onCreate.
        companyId = settingsDao.getGuidValue(readDb);
        signatureName = settingsDao.getActiveCompanyName(readDb);
        ledgerId = settingsDao.getActiveCidForDb(readDb, writeDb);
        receivableDao = new CompanyRepository(this);
        // The per-company database is opened by the name the settings hold for the active company.
        companyDbProvider = DbHelper.create(this, settingsDao.getActiveCompanyDb(readDb));
        companyReadDb = companyDbProvider.getReadableDatabase();
        // The currency symbol comes from the company database, while the company address comes
        // from the shared database.
        currencySymbol = receivableDao.getActiveCompanyCurrencySymbol(companyReadDb);
        companyName = receivableDao.getCompanyAddress(companyId, ledgerId, readDb);
        settingsRepo = new SettingsDao(this);
        new ReceiptStore(this);
        receivableRepo = new OutstandingDataSource(this);
        billRepo = new SubCategoryDb(this);
        groupSearchView = findViewById(R.id.search_group_name_osd);
        vchSearchView = findViewById(R.id.search_name_vchtype_osd);
        groupFab = findViewById(R.id.fab_option_ledger_group);
        vchFab = findViewById(R.id.fab_option_vch_type);
        listAllFab = findViewById(R.id.fab_list_all);
        captionText = findViewById(R.id.txt_info_caption);
        arrowIcon = findViewById(R.id.img_bottom_indicator);
        sortSheet = findViewById(R.id.layout_bottom_sheet_sort_container_osd);
        sortHeader = findViewById(R.id.layout_more_info_container);
        floatingMenu = findViewById(R.id.floating_head);
        sharePdfButton = findViewById(R.id.floating_share_as_pdf);
        shareTextButton = findViewById(R.id.floating_share_as_text);
        printButton = findViewById(R.id.floating_print_doc);
    }

    /**
     * Slides the app bar so only the toolbar strip stays on screen. With an app bar of 200 px and
     * a toolbar of 56 px, expanded true animates translationY from 0 to -144, and false animates
     * from -144 back to 0.
     */
    private void animateToolbar(boolean expanded) {
        ObjectAnimator animator;
        if (expanded) {
            animator = ObjectAnimator.ofFloat(appBar, "translationY",
                    0f, -1 * (appBar.getHeight() - toolbar.getHeight()));
        } else {
            animator = ObjectAnimator.ofFloat(appBar, "translationY",
                    -1 * (appBar.getHeight() - toolbar.getHeight()), 0f);
        }
        animator.start();
    }

    /**
     * Plays a circular reveal centred on the search container. The radius hypot(w/2, h/2) is the
     * distance from the centre to a corner, so the circle covers the whole container; for 400×100
     * px it is about 206. searchBoxOpen changes at once, before the animation runs.
     */
    private void toggleSearchBar(final boolean show) {
        searchBoxOpen = show;
        int centerX, centerY;
        float finalRadius, startRadius;
        centerX = searchContainer.getWidth() / 2;
        centerY = searchContainer.getHeight() / 2;
        startRadius = 0f;
        finalRadius = (float) Math.hypot(centerX, centerY);
        Animator revealAndHide = null;
        if (show) {
            revealAndHide = ViewAnimationUtils.createCircularReveal(
                    searchContainer, centerX, centerY, startRadius, finalRadius);
        } else {
            revealAndHide = ViewAnimationUtils.createCircularReveal(
                    searchContainer, centerX, centerY, finalRadius, startRadius);
        }
        revealAndHide.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                // The toolbar slide starts together with the reveal, so both motions run side by
                // side.
                animateToolbar(show);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // When hiding, the view is made invisible only after the shrinking circle
                // finishes, so the shrink stays visible.
                if (!show) {
                    searchContainer.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        // When showing, the view has to be visible before the reveal starts, or nothing would be
        // drawn.
        if (show) {
            searchContainer.setVisibility(View.VISIBLE);
        }
        revealAndHide.start();
    }

    /**
     * Turns the sort sheet arrow 180 degrees: flip true points it the other way, false brings it
     * back.
     */
    private void rotateArrow(boolean flip) {
        ObjectAnimator animator;
        if (flip) {
            animator = ObjectAnimator.ofFloat(arrowIcon, "rotation", 0f, 180f);
        } else {
            animator = ObjectAnimator.ofFloat(arrowIcon, "rotation", 180f, 0f);
        }
        animator.start();
    }

    /**
     * Writes the subtitle as extraText + text + headerRange, such as "N" + "ame | " + "All", and
     * stores headerRange in headerLabel for later re-use.
     */
    private void setHeaderText(String extraText, String text, String headerRange) {
        headerLabel = headerRange;
        subtitleText.setText(extraText + text + headerRange);
    }

    /**
     * Linear search for the row whose subtitle, read as an integer id, equals id. It returns 0
     * when the list is empty or nothing matches, so the group sheet then scrolls to the top; a
     * subtitle that is not an integer throws NumberFormatException.
     */
    private int findGroupPosition(int id) {
        if (groupItems.size() > 0) {
            for (int i = 0; i < groupItems.size(); i++) {
                if (Integer.parseInt(groupItems.get(i).getSubtitle()) == id) {
                    return i;
                }
            }
        }
        return 0;
    }

    /**
     * Same search over vchTypeItems; returns 0 when nothing matches.
     */
    private int findVchTypePosition(int id) {
        if (vchTypeItems.size() > 0) {
            for (int i = 0; i < vchTypeItems.size(); i++) {
                if (Integer.parseInt(vchTypeItems.get(i).getSubtitle()) == id) {
                    return i;
                }
            }
        }
        return 0;
    }

    /**
     * A null amount gives the currency symbol and a formatted zero; a non-negative amount is
     * parsed as a float and passed to formatTwoDecimals. Used for the credit column and the "Cr"
     * lines in exports.
     */
    private String formatAmount(String amount) {
        String final_value;
        if (amount != null) {
            final_value = amount.startsWith("-") ? null : AppUtils.formatTwoDecimals(Float.parseFloat(amount));
        } else {
            final_value = AppUtils.formatTwoDecimals(0);
        }
        return currencySymbol + " " + final_value;
    }

    /**
     * The first flag becomes PdfShareTask.printMode: true sends the finished file to the print
     * service, false opens it in PdfViewer. The current receivables list is the task's only input.
     */
    private void sharePdf(boolean share, boolean showBankDetails) {
        PdfShareTask pdfShareTask = new PdfShareTask(share, showBankDetails);
        pdfShareTask.execute(receivables);  // Calling To Share
    }

    /**
     * Builds the text message in the background from the current receivables list; showbank
     * controls whether bank details are appended.
     */
    private void shareText(boolean showbank) {
        new TextShareTask(showbank).execute(receivables);  // Calling the method to share
    }

    /**
     * Asks for a number of days. Type "upcoming" or "over_due" picks the filter, and any other
     * type only closes the dialog. Text that is not an integer, such as an empty field, also only
     * closes it.
     */
    private void showDaysDialog(final String type) {
        // The dialog is created from scratch on each call and stored in dateDialog, so hideView
        // can cancel this exact dialog once its slide-out ends.
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
        LayoutInflater inflater = LayoutInflater.from(this);
        View customAlertView = inflater.inflate(R.layout.custom_days, null);
        TextView cancelButton = customAlertView.findViewById(R.id.txt_cancel);
        TextView okayButton = customAlertView.findViewById(R.id.txt_okay);
        final EditText customBankName = (EditText) customAlertView
                .findViewById(R.id.edt_my_custom_bank_name);
        final LinearLayout bankDetailsContainer = (LinearLayout) customAlertView
                .findViewById(R.id.l_layout_other_bank_Details);
        dialogBuilder.setView(customAlertView);
        dateDialog = dialogBuilder.create();
        okayButton.setTypeface(typeface);
        cancelButton.setTypeface(typeface);
        okayButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The slide-out only runs while the dialog is showing; its end handler is what
                // cancels the dialog.
                if (dateDialog.isShowing()) {
                    hideView(bankDetailsContainer);
                }
                // Parsing and loading start right away while the slide-out is still playing. "12"
                // loads a 12-day window; "abc" or an empty field is only logged, and the dialog
                // still closes.
                try {
                    if (type.equals("upcoming")) {
                        applyUpcomingFilter(Integer.parseInt(customBankName.getText().toString()));
                    } else if (type.equals("over_due")) {
                        applyOverdueFilter(Integer.parseInt(customBankName.getText().toString()));
                    }
                } catch (NumberFormatException e) {
                    AppUtils.logDebug("invalid days value: " + e.getMessage());
                }
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dateDialog.isShowing()) hideView(bankDetailsContainer);
            }
        });
        // The content container slides in once the dialog window is on screen, so the animation is
        // visible.
        dateDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                fadeInView(bankDetailsContainer);
            }
        });
        // A transparent window background means only the inflated layout is drawn, with no default
        // dialog frame.
        dateDialog.getWindow().setBackgroundDrawable(
                new ColorDrawable(Color.TRANSPARENT));
        dateDialog.show();
    }

    /**
     * Cross-fades the sort sheet caption: fade out, swap the text when the fade-out ends, then
     * fade in. playSequentially keeps that order, so the new text never shows at full opacity
     * before the swap.
     */
    private void animateSheetTitle(final String newTitle) {
        ObjectAnimator hide = ObjectAnimator.ofFloat(captionText, "alpha", 1f, 0f);
        hide.setInterpolator(new DecelerateInterpolator());
        hide.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                captionText.setText(newTitle);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        ObjectAnimator show = ObjectAnimator.ofFloat(captionText, "alpha", 0f, 1f);
        show.setInterpolator(new DecelerateInterpolator());
        AnimatorSet set = new AnimatorSet();
        set.playSequentially(hide, show);
        set.start();
    }


    /**
     * Slides the passed view in and shows it
     */
    private void fadeInView(View container) {
        Animation right = AnimationUtils.loadAnimation(this, R.anim.slide_left_in);
        right.setDuration(200);
        right.setAnimationListener(new Animation.AnimationListener() {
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
        // Visibility is set before the animation starts so the slide-in can be seen.
        container.setVisibility(View.VISIBLE);
        container.startAnimation(right);
    }

    /**
     * mode true sorts the rows ascending by the chosen key; mode false only reverses the current
     * order, which gives descending when the list was ascending before. Each branch rebinds a new
     * adapter over the same reordered list, and a null or empty list is left untouched.
     */
    private void sortBy(String option, boolean mode) {
        switch (option) {
            case "amt":
                if (mode) {
                    if (receivables != null && receivables.size() > 0) {
                        Collections.sort(receivables, new Comparator<RecordItem>() {
                            @Override
                            public int compare(RecordItem one, RecordItem two) {
                                // Amounts are compared by size, ignoring sign: "-300" counts as
                                // 300, so ascending order puts "200" before "-300".
                                float oneVal = one.getSubtitle().startsWith("-") ?
                                        Float.parseFloat(one.getSubtitle()) * -1 :
                                        Float.valueOf(one.getSubtitle());
                                float twoVal = two.getSubtitle().startsWith("-") ?
                                        Float.parseFloat(two.getSubtitle()) * -1 :
                                        Float.valueOf(two.getSubtitle());
                                return Float.compare(oneVal, twoVal);
                            }
                        });
                        // Refresh the view
                        receivableAdapter = new OutstandingAdapter2(OutstandingDetails.this, receivables,
                                groupBy, receivableList, settingsDao,
                                currencySymbol, true);
                        receivableList.setAdapter(receivableAdapter);
                    }
                } else {
                    if (receivables != null && receivables.size() > 0) {
                        Collections.reverse(receivables);
                        receivableAdapter = new OutstandingAdapter2(OutstandingDetails.this, receivables,
                                groupBy, receivableList, settingsDao, currencySymbol, true);
                        receivableList.setAdapter(receivableAdapter);
                    }
                }
                break;
            case "date":
                if (mode) {
                    if (receivables != null && receivables.size() > 0) {
                        Collections.sort(receivables, new Comparator<RecordItem>() {
                            @Override
                            public int compare(RecordItem one, RecordItem two) {
                                // Due dates are compared as text; for yyyy-MM-dd strings that
                                // order is the same as calendar order.
                                return one.getDueDate().compareTo(two.getDueDate());
                            }
                        });
                        receivableAdapter = new OutstandingAdapter2(OutstandingDetails.this, receivables,
                                groupBy, receivableList, settingsDao, currencySymbol, true);
                        receivableList.setAdapter(receivableAdapter);
                    }
                } else {
                    if (receivables != null && receivables.size() > 0) {
                        Collections.reverse(receivables);
                        receivableAdapter = new OutstandingAdapter2(OutstandingDetails.this, receivables,
                                groupBy, receivableList, settingsDao, currencySymbol, true);
                        receivableList.setAdapter(receivableAdapter);
                    }
                }
                break;
            case "name":
                if (mode) {
                    if (receivables != null && receivables.size() > 0) {
                        Collections.sort(receivables, new Comparator<RecordItem>() {
                            @Override
                            public int compare(RecordItem one, RecordItem two) {
                                // String.compareTo is case-sensitive, so names starting with
                                // capitals sort before lower-case ones.
                                return one.getTitle().compareTo(two.getTitle());
                            }
                        });
                        receivableAdapter = new OutstandingAdapter2(OutstandingDetails.this, receivables,
                                groupBy, receivableList, settingsDao, currencySymbol, true);
                        receivableList.setAdapter(receivableAdapter);
                    }
                } else {
                    if (receivables != null && receivables.size() > 0) {
                        Collections.reverse(receivables);
                        receivableAdapter = new OutstandingAdapter2(OutstandingDetails.this, receivables,
                                groupBy, receivableList, settingsDao, currencySymbol, true);
                        receivableList.setAdapter(receivableAdapter);
                    }
                }
                break;
        }
    }

    /**
     * Both sheet search views are expanded and non-iconified so their fields show at once, then
     * lose focus so the keyboard does not pop up when a sheet opens.
     */
    private void setupSearchHints() {
        groupSearchView.setActivated(true);
        groupSearchView.setQueryHint("Search Name here ...");
        groupSearchView.onActionViewExpanded();
        groupSearchView.setIconified(false);
        groupSearchView.clearFocus();
        vchSearchView.setActivated(true);
        vchSearchView.setQueryHint("Search Name here ...");
        vchSearchView.onActionViewExpanded();
        vchSearchView.setIconified(false);
        vchSearchView.clearFocus();
    }

    /**
     * All three lists use a vertical LinearLayoutManager; the group sheet relies on this when it
     * casts the manager to scroll to groupIndex.
     */
    private void setupRecyclerViews() {
        receivableList.setHasFixedSize(true);
        receivableList.setLayoutManager(new LinearLayoutManager(this));
        groupNameList.setHasFixedSize(true);
        groupNameList.setLayoutManager(new LinearLayoutManager(this));
        vchTypeList.setHasFixedSize(true);
        vchTypeList.setLayoutManager(new LinearLayoutManager(this));
    }

    /**
     * Adapts the top SearchView: removes its magnifier icon, recolours the close icon and text,
     * makes the underline plate transparent and routes text changes to this activity.
     */
    private void setupSearchView() {
        searchView.setSearchableInfo(searchableInfo);
        ImageView magImage = (ImageView) searchView
                .findViewById(R.id.search_mag_icon);
        ((ViewGroup) magImage.getParent()).removeView(magImage);
        ImageView closeSymbol = (ImageView) searchView
                .findViewById(R.id.search_close_btn);
        closeSymbol.setColorFilter(androidx.core.content.ContextCompat.getColor(this,
                R.color.colorPrimaryDark));
        searchText = searchView.findViewById(R.id.search_src_text);
        searchText.setHintTextColor(androidx.core.content.ContextCompat.getColor(this, R.color.gray));
        searchText.setTextColor(getResources().getColor(R.color.black));
        // Change the underline color
        View searchPlate = searchView.findViewById(R.id.search_plate);
        searchPlate.setBackgroundColor(getResources().getColor(
                android.R.color.transparent));
        searchView.setOnQueryTextListener(this);
    }

    /**
     * Gives the size of a signed amount with the currency symbol. "-1500" has every minus removed
     * and formats 1500, "1500" formats 1500, and null or any text starting with "0" (such as
     * "0.00") formats zero.
     */
    private String formatSignedAmount(String amount) {
        String value = null;
        if (amount != null && !amount.startsWith("0")) {
            // Check For negative sign
            if (amount.startsWith("-")) {
                amount = amount.replace("-", "");
                float newVal = Float.parseFloat(amount);
                value = AppUtils.formatTwoDecimals(newVal);
                value = currencySymbol + " " + value;
            } else if (!amount.startsWith("-")) {
                float newVal = Float.parseFloat(amount);
                value = AppUtils.formatTwoDecimals(newVal);
                value = currencySymbol + " " + value;
            }
        } else {
            value = currencySymbol + " " + AppUtils.formatTwoDecimals(0);
        }
        return value;
    }

    /**
     * Hides the specified view by sliding it out and closes the days dialog
     */
    private void hideView(final View container) {
        Animation right = AnimationUtils.loadAnimation(this, R.anim.slide_right_out);
        right.setDuration(200);
        right.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            // At the end of the slide-out the container is hidden and the stored dialog cancelled;
            // errors here are logged rather than thrown.
            @Override
            public void onAnimationEnd(Animation animation) {
                try {
                    container.setVisibility(View.INVISIBLE);
                    dateDialog.cancel();
                } catch (Exception ex) {
                    AppUtils.logDebug("error on history closing alert window: " + ex.getMessage());
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        container.startAnimation(right);
    }

    /**
     * Asks the user whether to attach the bank information to pdf file or not
     */
    private void askBankDetails(final String type) {
        dialogBuilder = new AlertDialog.Builder(appContext);
        // All three buttons get null listeners here; what each does is left to
        // ButtonColorListener, which receives the export type ("pdf", "text" or "print") when the
        // dialog shows.
        dialogBuilder.setMessage("Do you want to attach Bank details?")
                .setPositiveButton("YES", null)
                .setNegativeButton("NO", null)
                .setNeutralButton("CANCEL", null);
        attachDialog = dialogBuilder.create();
        attachDialog.setOnShowListener(new ButtonColorListener(this, type));
        // Touching outside the dialog dismisses it with no export.
        attachDialog.setCanceledOnTouchOutside(true);
        attachDialog.show();
    }

    /**
     * Sets the peek height of the sort sheet from the header height
     */
    private void updateSheetHeight(ConstraintLayout sortHeader) {
        // Runs after layout, so getHeight returns the measured header height; the sheet is shown
        // only once its peek height matches the header.
        headerHeight = sortHeader.getHeight();
        sortBehavior.setPeekHeight(headerHeight);
        TransitionManager.beginDelayedTransition(sortSheet);
        sortSheet.setVisibility(View.VISIBLE);
    }

    /**
     * Sets icon based on mode
     *
     * @param mode - type
     */
    private void setMenuIcon(int mode) {
        switch (mode) {
            case 0:
                // Both branches load the same drawable; API 23 and above pass the activity theme
                // to getDrawable.
                if (Build.VERSION.SDK_INT < 23) {
                    optionsMenu.findItem(R.id.rp_group_by).setIcon(getResources().getDrawable(R.drawable.menu_receipt));
                } else {
                    optionsMenu.findItem(R.id.rp_group_by).setIcon(getResources().getDrawable(R.drawable.menu_receipt, this.getTheme()));
                }
                break;
            case 1:
                if (Build.VERSION.SDK_INT < 23) {
                    optionsMenu.findItem(R.id.rp_group_by).setIcon(getResources().getDrawable(R.drawable.user));
                } else {
                    optionsMenu.findItem(R.id.rp_group_by).setIcon(getResources().getDrawable(R.drawable.user, this.getTheme()));
                }
                break;
        }
    }

    /**
     * Requests the permissions if needed
     */
    private void requestStoragePermissions() {
        for (String permission : permissions) {
            // As soon as one permission is missing, the full array is requested.
            if (!hasPermission(permission)) {
                androidx.core.app.ActivityCompat.requestPermissions(OutstandingDetails.this,
                        permissions, permissionRequestCode);
            }
        }
    }

    /**
     * Packs the arguments as task parameters: [0] the screen title, [1] from, [2] group filter,
     * [3] date range, [4] grouping, [5] voucher type, [6] tag. The current title text, such as
     * "Receivable", is what selects the data type. Each call starts a new task, and every task
     * writes the same activity fields.
     */
    final void loadData(String from, String filterval, String daterange, String grpby,
                        String vchtype, String tag) {
        new ReceivableLoadTask().execute(titleText.getText().toString(),
                from, filterval, daterange, grpby, vchtype, tag);
    }

    // Export As: Text, PDf etc..
    final void exportAs(String type, boolean favor) {
        // favor is the include-bank-details flag; "pdf" opens the viewer, "print" prints, and any
        // other type does nothing.
        switch (type) {
            case "text":
                shareText(favor);
                break;
            case "pdf":
                sharePdf(false, favor);
                break;
            case "print":
                sharePdf(true, favor);
                break;
        }
    }

    /**
     * Fades out the dim layer over 300 ms and, when done, restores the dark status bar colour that
     * the sheet openers had turned black, then hides the passed layer.
     */
    private void hideDimLayer(CoordinatorLayout dimLayer) {
        AlphaAnimation animation = new AlphaAnimation(1f, 0f);
        animation.setDuration(300);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                getWindow().setStatusBarColor(androidx.core.content.ContextCompat.getColor(OutstandingDetails.this,
                        R.color.colorPrimaryDark));
                dimLayer.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        this.dimLayer.startAnimation(animation);
    }

    /**
     * Builds a range that starts and ends today, written "<ISO>/<ISO>".
     */
    private String todayRangeText() {
        String today_string = isoDateFormat.format(today);
        return today_string + "/" + today_string; // from | to
    }

    /**
     * Shows rows more than days overdue. Unlike the upcoming filter, dateRange here is one ISO
     * date, days before today: with days 30 it is the date 30 days back, and the header reads "...
     * | Over Due | 30 Days".
     */
    private void applyOverdueFilter(int days) {
        upcomingMode = false;
        overdueMode = true;
        setHeaderText(
                groupBy.substring(0, 1).toUpperCase(),
                groupBy.substring(1, groupBy.length()).toLowerCase() + " | ",
                "Over Due | " + days + " Days");
        calendar.setTime(today);
        fromDate = isoDateFormat.format(calendar.getTime());
        // The negative offset moves the calendar back; it is reset to today at the end.
        calendar.add(Calendar.DATE, -(days));
        toDate = isoDateFormat.format(calendar.getTime());
        dateRange = toDate;
        String group = groupFilter.toLowerCase().equals("all") ? "all" : groupFilter;
        String vch = vchTypeFilter.toLowerCase().equals("all") ? "all" : vchTypeFilter;
        loadData("usual", group, dateRange, groupBy, vch, null);
        // Reset
        fromDate = null;
        toDate = null;
        calendar.setTime(today);
    }

    /**
     * Returning false leaves submit to the SearchView's default handling; filtering happens in
     * onQueryTextChange.
     */
    @Override
    public boolean onQueryTextSubmit(String newText) {
        return false;
    }

    // Group Callback
    public void onGroupSelected(int groupId, String name) {
        // Stores the chosen group, records its id and row index for the next time the sheet opens,
        // and reloads with the current voucher type and range. Hiding the sheet also fires its
        // HIDDEN callback, which clears the sheet search and the dim layer.
        groupFilter = name;
        this.groupId = groupId;
        groupIndex = findGroupPosition(groupId);
        // hidden the bottom sheet
        groupSheet.setState(BottomSheetBehavior.STATE_HIDDEN);
        groupSearchActive = false;
        nameText.setText(name);
        groupNameText.setText(name);
        // "All" in any case is sent as "all"; any other name is sent exactly as shown.
        String filter = name.toLowerCase().equals("all") ? "all" : name;
        String vch = vchTypeFilter.toLowerCase().equals("all") ? "all" : vchTypeFilter;
        loadData("usual", filter, dateRange, groupBy, vch, null);
    }

    // Vch Type Callback
    public void onVchTypeSelected(int vchTypeId, String name) {
        // Stores the chosen voucher type and reloads with the current group and range; hiding the
        // sheet runs the same cleanup as the group sheet.
        vchTypeFilter = name;
        this.vchTypeId = vchTypeId;
        findVchTypePosition(vchTypeId);
        // hidden the bottom sheet
        vchTypeSheet.setState(BottomSheetBehavior.STATE_HIDDEN);
        // Load data
        String filter = groupFilter.toLowerCase().equals("all") ? "all" : groupFilter;
        String vch = !vchTypeFilter.toLowerCase().equals("all") ? vchTypeFilter : "all";
        loadData("usual", filter, dateRange, groupBy, vch, null);
    }

    // Hide keyboard when user closes them
    public void hideKeyboard() {
        // Hides the soft keyboard from the content root's window, which covers a keyboard opened
        // by either sheet's search field.
        InputMethodManager inputManager = (InputMethodManager)
                getSystemService(INPUT_METHOD_SERVICE);
        if (inputManager != null) {
            inputManager.hideSoftInputFromWindow(findViewById(android.R.id.content).getWindowToken(), 0);
        }
    }

    @Override
    public void onBackPressed() {
        // check all bottom sheet is opened
        if (groupSearchActive) {
            // The first back press clears a non-empty sheet query, which through the query
            // listener restores the full sheet list; a back press with an empty query hides the
            // sheet.
            String search = groupSearchView.getQuery().toString();
            if (search.isEmpty()) {
                groupSheet.setState(BottomSheetBehavior.STATE_HIDDEN);
                groupSearchActive = false;
            } else {
                groupSearchView.setQuery("", true);
            }
            return;
        } else if (vchSearchActive) {
            String search = vchSearchView.getQuery().toString();
            if (search.isEmpty()) {
                vchTypeSheet.setState(BottomSheetBehavior.STATE_HIDDEN);
                vchSearchActive = false;
            } else {
                vchSearchView.setQuery("", true);
            }
            return;
        } else if (sortSheetOpen) {
            sortBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
            return;
        } else if (searchContainer.getVisibility() == View.VISIBLE) {
            searchText.setText("");
            toggleSearchBar(false);
            return;
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Expects a non-null "title" extra of at least one character; the title drives the data
        // type, the header title, the PDF file name and whether bank details are asked for.
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_outstanding_details);
        // bindViews must come right after setContentView, since every later line here uses its
        // views and databases.
        bindViews();
        setSupportActionBar(toolbar);     // set Action bar
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);        // set back button.
            getSupportActionBar().setDisplayShowHomeEnabled(false);       // remove default title text
        }
        if (launchIntent != null) {        // Gets Intent data
            title = launchIntent.getStringExtra("title");
            // Keeps the first letter upper case and lowers the rest, so "PAYABLE" becomes
            // "Payable"; this displayed text is what loadData later sends to the repository.
            titleText.setText(title.substring(0, 1).toUpperCase() + title.substring(1).toLowerCase());          // Set Title
        }
        // more info fields
        signatureText = settingsRepo.getSettingValue("SETTINGS_DEFAULT_SIGNATURE",
                readDb, companyId, ledgerId);
        removeFooter = settingsRepo.getSettingValue("SETTINGS_REMOVE_DEFAULT_FOOTER",
                readDb, companyId, ledgerId);
        bankDetailsAliasString = settingsDao.getSettingsValue(readDb, writeDb,
                "SETTINGS_BANK_ACCOUNT_DETAILS");
        // get bank details if it is not null
        if (bankDetailsAliasString != null && !bankDetailsAliasString.equals("0")) {
            bankAccounts = bankDetailInstance.bankDetails(bankDetailsAliasString);
        }
        // Only payable screens with bank details ask before exporting; every other screen exports
        // straight away using showBankInfo.
        if (title.toLowerCase().equals("payable") && (bankDetailsAliasString != null &&
                !bankDetailsAliasString.equals("0"))) {
            hasBankDetails = true;
        } else {
            hasBankDetails = false;   // set default to false
        }

        showBankInfo = bankDetailsAliasString != null && !bankDetailsAliasString.equals("0");
        // Custom font from the assets folder, applied to the days dialog buttons.
        typeface = Typeface.createFromAsset(getAssets(), "fontastique.ttf");
        progressBar.setVisibility(View.GONE);
        // The sort sheet can collapse but not hide; it stays invisible until onWindowFocusChanged
        // sets its peek height from the measured header.
        sortBehavior = BottomSheetBehavior.from(sortSheet);
        sortBehavior.setSkipCollapsed(false);
        sortBehavior.setHideable(false);
        sortSheet.setVisibility(View.INVISIBLE);
        TransitionManager.beginDelayedTransition(sortSheet);
        // Check for storage permissions
        if (android.os.Build.VERSION.SDK_INT >= 23) {
            requestStoragePermissions();
        }
        floatingMenu.setVisibility(View.VISIBLE);
        // Final state of configuration
        if (settingsDao.getShareRightCursor(readDb).getCount() > 0) {
            floatingMenu.setVisibility(View.VISIBLE);
        } else {
            floatingMenu.setVisibility(View.GONE);
        }
        ((View) floatingMenu.getParent()).setVisibility(floatingMenu.getVisibility()); // its word goes with it
        noNetworkContainer.setVisibility(View.GONE);
        networkFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        // Set all flags and values!
        nameText.setText("All");        // name of the group selected
        groupNameText.setText("All");
        // Starts the header as "Name | All" with the default groupBy and headerLabel.
        setHeaderText(groupBy.substring(0, 1).toUpperCase(),
                groupBy.substring(1, groupBy.length()).toLowerCase() + " | ", headerLabel);
        dimLayer.setVisibility(View.GONE);
        tryAgainLayout.setVisibility(View.GONE);
        noDataContainer.setVisibility(View.GONE);
        searchContainer.setVisibility(View.INVISIBLE);

        // Both selection sheets skip the collapsed state, so they move only between fully expanded
        // and hidden.
        groupSheet = BottomSheetBehavior.from(groupSheetContainer);
        groupSheet.setHideable(true);
        groupSheet.setSkipCollapsed(true);
        groupSheet.setState(BottomSheetBehavior.STATE_HIDDEN);

        vchTypeSheet = BottomSheetBehavior.from(vchTypeSheetContainer);
        vchTypeSheet.setHideable(true);
        vchTypeSheet.setSkipCollapsed(true);
        vchTypeSheet.setState(BottomSheetBehavior.STATE_HIDDEN);

        // Setup SearchView
        setupSearchView();
        // Setup Recycler Views
        setupRecyclerViews();
        // More SearchView Tweaks
        setupSearchHints();
        // Load the initial data
        loadData("first", "all", dateRange, groupBy, "all", null);    // Load the data
        // Set Sort Date as default
        if (!sortFlags.containsKey("date")) {
            sortKey = "d";
            sortFlags.put("date", true);
        }
        // Clear All Filters - FAB
        listAllFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Resets grouping, range, group, voucher type, modes, label and ids to their
                // defaults and closes all sheets before reloading. It needs optionsMenu, so it
                // relies on onCreateOptionsMenu having run; the range becomes "all", not the
                // "overall" used by the first load.
                groupBy = "name";
                optionsMenu.findItem(R.id.rp_date).setChecked(true);
                optionsMenu.findItem(R.id.grp_by_name).setChecked(false);
                optionsMenu.findItem(R.id.grp_by_all).setChecked(true);
                dateRange = "all";
                allDueOnly = false;
                groupFilter = "All";
                vchTypeFilter = "All";
                upcomingMode = false;
                overdueMode = false;
                headerLabel = "All";
                groupIndex = 0;
                sortIndex = 0;
                groupId = 0;
                vchTypeId = 0;
                sortBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                groupSheet.setState(BottomSheetBehavior.STATE_HIDDEN);
                vchTypeSheet.setState(BottomSheetBehavior.STATE_HIDDEN);
                /*Refresh it again while click this*/
                String group = groupFilter.toLowerCase().equals("all") ? "all" : groupFilter;
                String vch = !vchTypeFilter.toLowerCase().equals("all") ? vchTypeFilter : "all";
                loadData("usual", group, dateRange, groupBy, vch, null);
            }
        });

        groupFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sortBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                vchTypeSheet.setState(BottomSheetBehavior.STATE_HIDDEN);
                // A new adapter is built on each open so the selected row follows the current
                // groupId; the list then scrolls to groupIndex.
                groupAdapter = new GroupNameAdapter3(OutstandingDetails.this, groupItems,
                        groupId, "Receivable");
                groupNameList.setAdapter(groupAdapter);
                dimLayer.setVisibility(View.VISIBLE);
                groupSheet.setState(BottomSheetBehavior.STATE_EXPANDED);
                // The status bar turns black while a sheet is open; hideDimLayer restores it when
                // the sheet hides.
                getWindow().setStatusBarColor(androidx.core.content.ContextCompat.getColor(OutstandingDetails.this,
                        R.color.black));
                // scroll to the selected group
                ((LinearLayoutManager) groupNameList.getLayoutManager()).scrollToPosition(groupIndex);
            }
        });

        groupChooser.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sortBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                vchTypeSheet.setState(BottomSheetBehavior.STATE_HIDDEN);
                groupAdapter = new GroupNameAdapter3(OutstandingDetails.this, groupItems,
                        groupId, "Receivable");
                groupNameList.setAdapter(groupAdapter);
                dimLayer.setVisibility(View.VISIBLE);
                groupSheet.setState(BottomSheetBehavior.STATE_EXPANDED);
                getWindow().setStatusBarColor(androidx.core.content.ContextCompat.getColor(OutstandingDetails.this,
                        R.color.black));
                // scroll to the selected group
                ((LinearLayoutManager) groupNameList.getLayoutManager()).scrollToPosition(groupIndex);
            }
        });

        vchFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sortBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                groupSheet.setState(BottomSheetBehavior.STATE_HIDDEN);
                // Same as the group opener, without the scroll, since the voucher type position is
                // not kept.
                vchTypeAdapter = new GroupNameAdapter2(OutstandingDetails.this, vchTypeItems,
                        vchTypeId);
                vchTypeList.setAdapter(vchTypeAdapter);   // Add the list to the adapter
                dimLayer.setVisibility(View.VISIBLE);
                vchTypeSheet.setState(BottomSheetBehavior.STATE_EXPANDED);
                getWindow().setStatusBarColor(androidx.core.content.ContextCompat.getColor(OutstandingDetails.this,
                        R.color.black));
            }
        });

        overdueContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the overdue total lists all overdue rows; overdueMode passes the range
                // "overall" to the overdue total as well.
                overdueMode = true;
                upcomingMode = false;
                // sets the header text
                setHeaderText(
                        groupBy.substring(0, 1).toUpperCase(),
                        groupBy.substring(1, groupBy.length()).toLowerCase() + " | ",
                        "Over Due | All");
                dateRange = "overall";     // set the flags
                String filterval = groupFilter.toLowerCase().equals("all") ? "all" : groupFilter;
                String vchtype = vchTypeFilter.toLowerCase().equals("all") ? "all" : vchTypeFilter;
                loadData("usual", filterval, dateRange, groupBy, vchtype, "overdue");   //mode
            }
        });

        dueContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the upcoming total lists all upcoming rows with range "comeall".
                overdueMode = false;
                upcomingMode = true;
                // Set the header
                setHeaderText(
                        groupBy.substring(0, 1).toUpperCase(),
                        groupBy.substring(1, groupBy.length()).toLowerCase() + " | ",
                        "Upcoming | All");
                dateRange = "comeall";     // set the flags
                String filterval = groupFilter.toLowerCase().equals("all") ? "all" : groupFilter;
                String vchtype = vchTypeFilter.toLowerCase().equals("all") ? "all" : vchTypeFilter;
                loadData("usual", filterval, dateRange, groupBy, vchtype, "due");   //mode
            }
        });

        sortHeader.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles the sort sheet; the sheet callback also sets sortSheetOpen from the new
                // state, so both paths agree.
                if (sortSheetOpen) {
                    sortBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                    sortSheetOpen = !sortSheetOpen;
                } else if (!sortSheetOpen) {
                    sortBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                    sortSheetOpen = !sortSheetOpen;
                }
            }
        });


        // track the group sheet state
        groupSheet.addBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onSlide(View bottomSheet, float slideOffset) {

            }

            @Override
            public void onStateChanged(View bottomSheet, int newState) {
                // Expanding turns on back-press search handling and dims the screen; hiding clears
                // any query (restoring the full list), hides the keyboard and fades the dim layer
                // out.
                switch (newState) {
                    case BottomSheetBehavior.STATE_EXPANDED:
                        groupSearchActive = true;
                        dimLayer.setVisibility(View.VISIBLE);
                        break;
                    case BottomSheetBehavior.STATE_HIDDEN:
                        AppUtils.logDebug("VALUE OF SEARCH: " + groupSearchView.getQuery().toString());
                        if (!groupSearchView.getQuery().toString().isEmpty()) {
                            groupSearchView.setQuery("", true);
                        }
                        hideKeyboard();
                        groupSearchActive = false;
                        hideDimLayer(dimLayer);
                        break;
                }
            }
        });
        /*Add the event listener for vch type sheet*/
        vchTypeSheet.addBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onSlide(View bottomSheet, float slideOffset) {

            }

            @Override
            public void onStateChanged(View bottomSheet, int newState) {
                // Mirrors the group sheet callback for the voucher type sheet and its search
                // field.
                switch (newState) {
                    case BottomSheetBehavior.STATE_EXPANDED:
                        vchSearchActive = true; // Enable search
                        dimLayer.setVisibility(View.VISIBLE);
                        break;
                    case BottomSheetBehavior.STATE_HIDDEN:
                        AppUtils.logDebug("VALUE OF SEARCH: " + vchSearchView.getQuery().toString());
                        if (!vchSearchView.getQuery().toString().isEmpty()) {
                            vchSearchView.setQuery("", true);
                        }
                        hideKeyboard();
                        vchSearchActive = false;    // Disable search
                        hideDimLayer(dimLayer);
                        break;
                }
            }
        });
        /*Add the event listener*/
        sortBehavior.addBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onSlide(View bottomSheet, float slideOffset) {

            }

            @Override
            public void onStateChanged(View bottomSheet, int newState) {
                // Expanded shows "SELECT CATEGORY" with the arrow flipped; collapsed shows "SORT
                // BY" with the arrow back. HIDDEN needs no handling because this sheet cannot
                // hide.
                switch (newState) {
                    case BottomSheetBehavior.STATE_EXPANDED:
                        sortSheetOpen = true;
                        rotateArrow(true);
                        animateSheetTitle("SELECT CATEGORY");
                        break;
                    case BottomSheetBehavior.STATE_COLLAPSED:
                        sortSheetOpen = false;
                        rotateArrow(false);
                        animateSheetTitle("SORT BY");
                        break;
                    case BottomSheetBehavior.STATE_HIDDEN:
                        break;
                }
            }
        });
        receivableList.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // Every item gets 10 px left, right and bottom; only the first also gets 10 px on
                // top, so the list has equal space at its top edge and between rows.
                if (parent.getChildAdapterPosition(view) == 0) {
                    outRect.top = 10;
                }
                outRect.right = 10;
                outRect.left = 10;
                outRect.bottom = 10;
            }
        });
        // Category selector onclick
        categorySelector.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the group sheet like the group FAB, but leaves the sort and voucher type
                // sheets as they are.
                groupAdapter = new GroupNameAdapter3(OutstandingDetails.this, groupItems,
                        groupId, "Receivable");
                groupNameList.setAdapter(groupAdapter);
                dimLayer.setVisibility(View.VISIBLE);
                groupSheet.setState(BottomSheetBehavior.STATE_EXPANDED);
                getWindow().setStatusBarColor(androidx.core.content.ContextCompat.getColor(OutstandingDetails.this,
                        R.color.black));
                // scroll to the selected group
                ((LinearLayoutManager) groupNameList.getLayoutManager()).scrollToPosition(groupIndex);
            }
        });
        closeSearchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchText.setText("");
                toggleSearchBar(false);
            }
        });
        // Export as  original Pdf
        sharePdfButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each export button refuses while the search bar is open, then closes the
                // floating menu and either asks about bank details or exports with showBankInfo.
                if (searchBoxOpen) {
                    AppUtils.showToast(OutstandingDetails.this,
                            "Search Box is open.Please close it first !!!");
                    return;
                }
                floatingMenu.close(true);
                if (hasBankDetails) {
                    askBankDetails("pdf");
                } else {
                    exportAs("pdf", showBankInfo);
                }
            }
        });
        shareTextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (searchBoxOpen) {
                    AppUtils.showToast(OutstandingDetails.this,
                            "Search Box is open.Please close it first !!!");
                    return;
                }
                floatingMenu.close(true);
                if (hasBankDetails) {
                    askBankDetails("text");
                } else {
                    exportAs("text", showBankInfo);
                }
            }
        });
        printButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (searchBoxOpen) {
                    AppUtils.showToast(OutstandingDetails.this,
                            "Search Box is open.Please close it first !!!");
                    return;
                }
                floatingMenu.close(true);
                if (hasBankDetails) {
                    askBankDetails("print");
                } else {
                    exportAs("print", showBankInfo);
                }
            }
        });

        vchSearchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String newText) {
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Keeps voucher types whose title contains the query, ignoring case; an empty
                // query matches every row and so restores the full list. Errors are logged and the
                // change is reported as unhandled.
                if (newText != null) {
                    try {
                        ArrayList<RecordItem> filteredBlocks = new ArrayList<>();
                        if (vchTypeItems != null && vchTypeItems.size() > 0) {
                            for (RecordItem block : vchTypeItems) {
                                if (block.getTitle().toLowerCase().contains(
                                        newText.toLowerCase())) {
                                    filteredBlocks.add(block);
                                }
                            }
                        }
                        vchTypeAdapter.setItems(filteredBlocks);
                    } catch (Exception ex) {
                        AppUtils.logDebug("error lines in query change?" + ex.getMessage());
                        return false;
                    }
                }
                return true;
            }
        });

        groupSearchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String newText) {
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Same case-insensitive title filter for the group sheet, replacing the group
                // adapter's rows.
                if (newText != null) {
                    ArrayList<RecordItem> filteredBlocks = new ArrayList<>();
                    if (groupItems != null && groupItems.size() > 0) {
                        for (RecordItem block : groupItems) {
                            if (block.getTitle().toLowerCase().contains(newText.toLowerCase())) {
                                filteredBlocks.add(block);
                            }
                        }
                    }
                    groupAdapter.replaceItems(filteredBlocks);
                }
                return true;
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_rp_category, menu);
        // Stored so menu handlers and the clear-all FAB can check items and change the group-by
        // icon; those calls need this to have run.
        optionsMenu = menu;
        // hide unused options
        optionsMenu.findItem(R.id.more_more).getSubMenu().getItem(2).setVisible(false);
        optionsMenu.findItem(R.id.rp_no).setVisible(false);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        //   Central listener for menu items
        item.setChecked(true);
        int id = item.getItemId();
        String group, filter, vchtype;
        String modeVal = "name";  // Set the default value
        switch (id) {
            case android.R.id.home:     // Back arrow
                onBackPressed();
                break;
            // Range "all" with allDueOnly true; the repository gets that flag as the last argument
            // of getCreditRowsByType.
            case R.id.rp_all_due:
                upcomingMode = false;
                allDueOnly = true;
                overdueMode = false;
                setHeaderText(
                        groupBy.substring(0, 1).toUpperCase(),
                        groupBy.substring(1, groupBy.length()).toLowerCase() + " | ",
                        "All");
                dateRange = "all";
                group = groupFilter.toLowerCase().equals("all") ? "all" : groupFilter;
                loadData("usual", group, dateRange, groupBy,
                        !vchTypeFilter.toLowerCase().equals("all") ? vchTypeFilter : "all", null);
                break;
            case R.id.rp_all:
                allDueOnly = false;
                upcomingMode = false;
                overdueMode = false;
                setHeaderText(
                        groupBy.substring(0, 1).toUpperCase(),
                        groupBy.substring(1, groupBy.length()).toLowerCase() + " | ",
                        "All");
                dateRange = "all";
                group = groupFilter.toLowerCase().equals("all") ? "all" : groupFilter;
                loadData("usual", group, dateRange, groupBy,
                        !vchTypeFilter.toLowerCase().equals("all") ? vchTypeFilter : "all", null);
                break;
            // Both modes are set, so both header totals use today's "<ISO>/<ISO>" range instead of
            // their defaults.
            case R.id.rp_today:     // Date related menu options.
                allDueOnly = false;
                upcomingMode = true;
                overdueMode = true;
                setHeaderText(
                        groupBy.substring(0, 1).toUpperCase(),
                        groupBy.substring(1, groupBy.length()).toLowerCase() + " | ",
                        "Due Today");
                dateRange = todayRangeText();     // set the flags
                /*Load it now*/
                group = groupFilter.toLowerCase().equals("all") ? "all" : groupFilter;
                loadData("usual", group, dateRange, groupBy,
                        !vchTypeFilter.toLowerCase().equals("all") ? vchTypeFilter : "all", null);
                break;
            case R.id.rp_come_10:
                allDueOnly = false;
                applyUpcomingFilter(10);
                break;
            case R.id.rp_come_20:
                allDueOnly = false;
                applyUpcomingFilter(20);
                break;
            case R.id.rp_come_50:
                allDueOnly = false;
                applyUpcomingFilter(50);
                break;
            case R.id.rp_come_100:
                allDueOnly = false;
                applyUpcomingFilter(100);
                break;
            // Lists every upcoming row with range "comeall".
            case R.id.rp_come_all:
                allDueOnly = false;
                overdueMode = false;
                setHeaderText(
                        groupBy.substring(0, 1).toUpperCase(),
                        groupBy.substring(1, groupBy.length()).toLowerCase() + " | ",
                        "Upcoming | All");
                dateRange = "comeall";     // set the flags
                filter = groupFilter.toLowerCase().equals("all") ? "all" : groupFilter;
                vchtype = vchTypeFilter.toLowerCase().equals("all") ? "all" : vchTypeFilter;
                loadData("usual", filter, dateRange, groupBy, vchtype, null);
                break;
            case R.id.rp_cross_10:
                allDueOnly = false;
                applyOverdueFilter(10);
                break;
            case R.id.rp_cross_20:
                allDueOnly = false;
                applyOverdueFilter(20);
                break;
            case R.id.rp_cross_50:
                allDueOnly = false;
                applyOverdueFilter(50);
                break;
            case R.id.rp_cross_100:
                allDueOnly = false;
                applyOverdueFilter(100);
                break;
            // Lists every overdue row with range "overall".
            case R.id.rp_cross_all:
                allDueOnly = false;
                upcomingMode = false;
                setHeaderText(
                        groupBy.substring(0, 1).toUpperCase(),
                        groupBy.substring(1, groupBy.length()).toLowerCase() + " | ",
                        "Over Due | All");
                dateRange = "overall";     // set the flags
                group = groupFilter.toLowerCase().equals("all") ? "all" : groupFilter;
                loadData("usual", group, dateRange, groupBy,
                        !vchTypeFilter.toLowerCase().equals("all") ? vchTypeFilter : "all", null);
                break;
            // Only the header changes here; data loads once a valid number is confirmed in the
            // days dialog.
            case R.id.rp_cross_custom:
                allDueOnly = false;
                setHeaderText(
                        groupBy.substring(0, 1).toUpperCase(),
                        groupBy.substring(1, groupBy.length()).toLowerCase() + " | ",
                        "Over Due | Custom");
                showDaysDialog("over_due");
                break;
            // Both totals will use the picked range; the date picker's listener applies the range
            // after the user confirms.
            case R.id.rp_custom:
                allDueOnly = false;
                upcomingMode = true;
                overdueMode = true;
                setHeaderText(
                        groupBy.substring(0, 1).toUpperCase(),
                        groupBy.substring(1, groupBy.length()).toLowerCase() + " | ",
                        "Custom");
                /*Show date picker*/
                showDatePicker();
                break;
            case R.id.rp_come_custom:
                allDueOnly = false;
                setHeaderText(
                        groupBy.substring(0, 1).toUpperCase(),
                        groupBy.substring(1, groupBy.length()).toLowerCase() + " | ",
                        "Upcoming Due | Custom");
                showDaysDialog("upcoming");
                break;
            case R.id.rp_no:
                allDueOnly = false;
                setHeaderText(
                        groupBy.substring(0, 1).toUpperCase(),
                        groupBy.substring(1, groupBy.length()).toLowerCase() + " | ",
                        "No Due");
                dateRange = "no";     // set the flags
                group = groupFilter.toLowerCase().equals("all") ? "all" : groupFilter;
                vchtype = !vchTypeFilter.toLowerCase().equals("all") ? vchTypeFilter : "all";
                loadData("usual", group, "no", groupBy, vchtype, null);
                break;
            // Choosing amount when another sort was last applied sorts ascending and makes amount
            // current; choosing it again alternates. Amount, amount, amount gives ascending,
            // reversed, then ascending again.
            case R.id.rp_amt:
                allDueOnly = false;
                modeVal = "amt";
                if (sortKey.equals("a")) {
                    if (sortFlags.containsKey(modeVal)) {
                        sortFlags.put(modeVal, !sortFlags.get(modeVal));
                    } else {
                        sortFlags.put(modeVal, true);
                    }
                } else {
                    sortFlags.put(modeVal, true);
                    sortKey = "a";
                }
                sortBy(modeVal, sortFlags.get(modeVal));
                break;
            case R.id.rp_date:
                allDueOnly = false;
                // check current state
                if (groupBy.equals("name")) {
                    Snackbar.make(rootView, "You cannot sort the names by date",
                            Snackbar.LENGTH_LONG).show();
                    return true;
                }
                modeVal = "date";
                // Same toggle as amount, keyed by "d"; since date starts as the current sort with
                // true, the first press here reverses.
                if (sortKey.equals("d")) {
                    if (sortFlags.containsKey(modeVal)) {
                        sortFlags.put(modeVal, !sortFlags.get(modeVal));
                    } else {
                        sortFlags.put(modeVal, true);
                    }
                } else {
                    sortFlags.put(modeVal, true);
                    sortKey = "d";
                }
                sortBy(modeVal, sortFlags.get(modeVal));
                break;

            case R.id.rp_name:
                allDueOnly = false;
                modeVal = "name";
                // Same toggle, keyed by "n".
                if (sortKey.equals("n")) {
                    if (sortFlags.containsKey(modeVal)) {
                        sortFlags.put(modeVal, !sortFlags.get(modeVal));
                    } else {
                        sortFlags.put(modeVal, true);
                    }
                } else {
                    sortFlags.put(modeVal, true);
                    sortKey = "n";
                }
                sortBy(modeVal, sortFlags.get(modeVal));
                break;


            case R.id.rp_search:
                allDueOnly = false;
                // Removes the app bar shadow, opens the SearchView field and plays the reveal;
                // filtering then runs through onQueryTextChange.
                appBar.setElevation(0);
                searchView.setIconifiedByDefault(false);
                searchView.setIconified(false);
                searchText.setHint("Find names");
                toggleSearchBar(true);
                break;
            /*Group by's*/
            case R.id.grp_by_name: {
                allDueOnly = false;
                // Switches to per-party rows, checks the name sort item and the person icon, keeps
                // the current range label and reloads.
                optionsMenu.findItem(R.id.rp_name).setChecked(true);
                optionsMenu.findItem(R.id.grp_by_all).setChecked(false);
                setMenuIcon(1); // set icon
                groupBy = "name";
                setHeaderText(
                        groupBy.substring(0, 1).toUpperCase(),
                        groupBy.substring(1, groupBy.length()).toLowerCase() + " | ",
                        headerLabel);
                group = groupFilter.toLowerCase().equals("all") ? "all" : groupFilter;
                loadData("usual", group, dateRange, groupBy,
                        !vchTypeFilter.toLowerCase().equals("all") ? vchTypeFilter : "all", null);
                break;
            }
            case R.id.grp_by_all: {
                allDueOnly = false;
                // Switches to per-voucher rows, checks the date sort item and the receipt icon,
                // keeps the range label and reloads.
                optionsMenu.findItem(R.id.rp_date).setChecked(true);
                optionsMenu.findItem(R.id.grp_by_name).setChecked(false);
                setMenuIcon(0); // Set icon
                groupBy = "all";
                setHeaderText(
                        groupBy.substring(0, 1).toUpperCase(),
                        groupBy.substring(1, groupBy.length()).toLowerCase() + " | ",
                        headerLabel);
                group = groupFilter.toLowerCase().equals("all") ? "all" : groupFilter;
                loadData("usual", group, dateRange, groupBy,
                        !vchTypeFilter.toLowerCase().equals("all") ? vchTypeFilter : "all", null);
                break;
            }
        }
        return true;
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // Runs on every focus change, including after dialogs close, so the sort sheet's peek
        // height follows the header's latest measured height.
        super.onWindowFocusChanged(hasFocus);
        // measure the sort header and set the peek height
        updateSheetHeight(sortHeader);
    }

    public void showDatePicker() {
        // Inputs are cleared so values from an earlier pick do not carry over.
        fromDateInput = "";
        toDateInput = "";
        View dialogView = getLayoutInflater().inflate(R.layout.m_parent_datepicker, null);
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
        // Attach it with dialog
        dialogBuilder.setView(dialogView);
        // Add another stuff
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        SimpleDateFormat sdf2 = new SimpleDateFormat("dd MMM yyyy", Locale.getDefault());
        // Layout's
        LinearLayout date_container = dialogView.findViewById(R.id.llo_date_all_container);
        LinearLayout dialog_container = dialogView.findViewById(R.id.llo_date_container);
        // Text views
        TextView start = dialogView.findViewById(R.id.txt_assign_date);
        TextView end = dialogView.findViewById(R.id.txt_assign_date1);
        Button startAlt = dialogView.findViewById(R.id.btn_alt_from);
        Button endAlt = dialogView.findViewById(R.id.btn_alt_to);
        // FAB btn
        com.google.android.material.floatingactionbutton.FloatingActionButton okay =
                (com.google.android.material.floatingactionbutton.FloatingActionButton) dialogView.findViewById(R.id.btn_all_okay);
        // Calendar layout's
        DatePicker startPicker = dialogView.findViewById(R.id.date_Picker_from);
        DatePicker endPicker = dialogView.findViewById(R.id.date_picker_to);
        // Constraint layout
        ConstraintLayout start_date_container = dialogView.findViewById(R.id.date_from);
        ConstraintLayout end_date_container = dialogView.findViewById(R.id.date_to);
        // make from as visible
        start_date_container.setVisibility(View.VISIBLE);
        end_date_container.setVisibility(View.GONE);
        final AlertDialog alertDialog = dialogBuilder.create();
        DatePickerDialogListener listener = new DatePickerDialogListener(
                OutstandingDetails.this, startPicker, sdf2, sdf, date_container,
                dialog_container, start, endPicker, end, okay, alertDialog,
                startAlt, endAlt, start_date_container, end_date_container);
        alertDialog.setOnShowListener(listener);
        // Outside touches do not dismiss the picker, so it closes only through its own controls.
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.show();
    }

    @Override
    public boolean onQueryTextChange(String arg0) {
        // Keeps rows whose title contains the query, ignoring case, and shows them through
        // replaceItems; receivables itself is not changed, so clearing the query shows every row
        // again. Errors, such as no adapter existing yet, are logged.
        if (arg0 != null) {
            try {
                ArrayList<RecordItem> filteredBlocks = new ArrayList<>();
                if (receivables != null && receivables.size() > 0) {
                    for (RecordItem list : receivables) {
                        if (list.getTitle().toLowerCase().contains(arg0.toLowerCase())) {
                            filteredBlocks.add(list);
                        }
                    }
                }
                receivableAdapter.replaceItems(filteredBlocks);
            } catch (Exception ex) {
                AppUtils.logDebug("onQueryTextChange error" + ex.getMessage());
            }
        }
        return true;
    }

    //  Main class for task receivable
    public class ReceivableLoadTask extends AsyncTask<String, Void, ArrayList<RecyclerView.Adapter>> {
        /**
         * Scratch values for the two header totals: the raw repository strings, then copies with
         * the minus sign removed and any decimal part passed through the AppUtils helpers.
         */
        private String dueValue = null, overdueValue = null, dueValueAbs = null, overdueValueAbs = null;

        public ReceivableLoadTask() {
            new JSONObject();
        }

        @Override
        protected ArrayList<RecyclerView.Adapter> doInBackground(String... param) {
            // Runs off the main thread and writes activity fields directly: groupItems,
            // vchTypeItems, receivables, the three adapters, adapters, dueAmount and
            // overdueAmount.
            try {
                adapters = new ArrayList<>();
                groupItems = receivableRepo.getGroupOptions();
                // Voucher type options depend on the lowercased screen title, so each screen gets
                // its own list.
                vchTypeItems = receivableRepo.getVoucherTypeOptions(param[0].toLowerCase());
                String type;
                type = param[6] != null ? param[6] : param[3];
                /*Set the initial values*/
                receivables = receivableRepo.getCreditRowsByType(param[0].toLowerCase(), param[0], param[4], param[2],
                        param[1], param[3], param[5], allDueOnly);
                // Adapters get the activity's current selection ids so the chosen rows stay marked
                // after the reload.
                vchTypeAdapter = new GroupNameAdapter2(OutstandingDetails.this, vchTypeItems, vchTypeId);
                groupAdapter = new GroupNameAdapter3(OutstandingDetails.this, groupItems,
                        groupId, "Receivable");
                receivableAdapter = new OutstandingAdapter2(OutstandingDetails.this, receivables,
                        groupBy, receivableList, settingsDao, currencySymbol, true);
                // Add fields to array
                adapters.add(groupAdapter);
                adapters.add(receivableAdapter);
                adapters.add(vchTypeAdapter);
                /*Get the due totals*/
                String overdue = receivableRepo.getOverdueAmount(param[0], param[2],
                        overdueMode ? param[3] : "overall", param[5]);
                // The getOverdueAmount result flows through dueValue into overdueAmount, and
                // getUpcomingAmount flows through overdueValue into dueAmount. A null result counts
                // as "0".
                dueValue = overdue;
                dueValue = dueValue == null ? "0" : dueValue;
                // Due
                String due = receivableRepo.getUpcomingAmount(param[0], param[2],
                        upcomingMode ? param[3] : "comeall", param[5]);
                overdueValue = due;
                overdueValue = overdueValue != null ? overdueValue : "0";
                // Only a leading minus triggers removal, and then every minus in the string is
                // removed.
                dueValueAbs = (dueValue != null &&
                        dueValue.startsWith("-")) ? dueValue.replace("-", "") : dueValue;
                overdueValueAbs = (overdueValue != null &&
                        overdueValue.startsWith("-")) ? overdueValue.replace("-", "") : overdueValue;
                // Values that AppUtils.containsDecimal flags pass through dotsToSlashes and
                // getFirstSlashPart before formatIntegerAmount.
                if (dueValueAbs != null && AppUtils.containsDecimal(dueValueAbs)) {
                    dueValueAbs = AppUtils.dotsToSlashes(dueValueAbs);
                    dueValueAbs = AppUtils.getFirstSlashPart(dueValueAbs);
                }
                if (overdueValueAbs != null && AppUtils.containsDecimal(overdueValueAbs)) {
                    overdueValueAbs = AppUtils.dotsToSlashes(overdueValueAbs);
                    overdueValueAbs = AppUtils.getFirstSlashPart(overdueValueAbs);
                }
                String final_value = null;
                if (dueValueAbs != null) {
                    final_value = AppUtils.formatIntegerAmount(dueValueAbs);
                    overdueAmount = final_value;
                }
                if (overdueValueAbs != null) {
                    final_value = AppUtils.formatIntegerAmount(overdueValueAbs);
                    dueAmount = final_value;
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                AppUtils.logDebug("Could not retrieve the data cause " + ex.getMessage());
            }
            // returns the final entries
            return adapters;
        }

        @Override
        protected void onPostExecute(ArrayList<RecyclerView.Adapter> adapterLists) {
            // Runs on the main thread once the queries finish; hides the spinner and shows the
            // totals strip.
            progressBar.setVisibility(View.GONE);
            totalsContainer.setVisibility(View.VISIBLE);
            // The totals are written only when set, so a failed load leaves the previous figures
            // on screen.
            if (dueAmount != null) {
                dueText.setText(currencySymbol + " " + dueAmount);
            }
            if (overdueAmount != null) {
                overdueText.setText(currencySymbol + " " + overdueAmount);
            }
            // sum the outstanding amounts
            if (receivables != null && receivables.size() > 0) {
                for (int i = 0; i < receivables.size(); i++) {
                    RecordItem owe = receivables.get(i);
                    totalAmount = zeroTotal.add(totalAmount);
                    totalAmount = totalAmount.add(new BigDecimal(owe.getSubtitle()));
                }
            }
            String total_res = String.valueOf(totalAmount);
            // Totals with a decimal part go to formatDecimalAmount, whole numbers to
            // formatIntegerAmount.
            if (AppUtils.containsDecimal(total_res)) {
                total_res = AppUtils.formatDecimalAmount(total_res);
            } else {
                total_res = AppUtils.formatIntegerAmount(total_res);
            }
            // The minus is removed from the shown total, so a net of -1299.50 displays as its
            // size.
            if (total_res.contains("-")) {
                total_res = total_res.replace("-", "");
            }
            totalText.setText(currencySymbol + " " + total_res);
            if (adapterLists != null) {
                for (int i = 0; i < adapterLists.size(); i++) {
                    if (adapterLists.get(i) instanceof GroupNameAdapter3 && adapterLists.get(i) != null) {
                        groupNameList.setAdapter(((GroupNameAdapter3) adapterLists.get(i)));
                    } else if (adapterLists.get(i) instanceof OutstandingAdapter2 && adapterLists.get(i) != null) {
                        AppUtils.logDebug("RP" + ((OutstandingAdapter2) adapterLists.get(i)).getItemCount());
                        // With no rows the no-data view is shown and the existing adapter, emptied
                        // in onPreExecute, stays bound. The voucher type adapter is not attached
                        // here; the voucher type FAB attaches a fresh one when its sheet opens.
                        if (((OutstandingAdapter2) adapterLists.get(i)).getItemCount() <= 0) {
                            TransitionManager.beginDelayedTransition(noDataContainer);
                            noDataContainer.setVisibility(View.VISIBLE);
                        } else {
                            receivableList.setAdapter(((OutstandingAdapter2)
                                    adapterLists.get(i)));
                        }
                    }
                }
            }
        }

        @Override
        protected void onPreExecute() {
            // Resets the running totals and empties the current list in place, notifying its
            // adapter, so old rows disappear while loading. On the first load receivables is still
            // null and this clean-up is skipped.
            progressBar.setVisibility(View.VISIBLE);
            zeroTotal = new BigDecimal("0");
            totalAmount = new BigDecimal("0");
            if (receivables != null) {
                receivables.clear();
                receivableAdapter.notifyDataSetChanged();
                noDataContainer.setVisibility(View.GONE);
                TransitionManager.beginDelayedTransition(noDataContainer);
                appBar.setExpanded(true, true);
            }
        }
    }

    /**
     * Builds the PDF off the main thread, then on the main thread either sends it to the print
     * service or opens it in PdfViewer, depending on printMode.
     */
    public class PdfShareTask extends AsyncTask<ArrayList<RecordItem>, Void, Intent> {
        /**
         * Screen title with "/" and "." turned into "-"; used as the file name and passed to the
         * viewer.
         */
        String vchNo = null;    // Voucher no
        String filePath = null;
        SimpleDateFormat dayFormat = new SimpleDateFormat("dd MMM yyyy", Locale.getDefault());
        SimpleDateFormat isoFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        /**
         * printMode picks printing over viewing; includeBank adds the bank table when bank details
         * exist.
         */
        boolean printMode = false, includeBank = false;
        /**
         * Signed sum of the exported rows; reset in onPreExecute and filled in buildPdf.
         */
        BigDecimal total;
        Paragraph bankHeading;

        public PdfShareTask(boolean printMode, boolean bank) {
            new ArrayList<>();
            this.printMode = printMode;
            this.includeBank = bank;
        }

        /**
         * Whole days between the dates, prefixed with "-" when two is after one. With (today,
         * due), a due date 3 days ago gives "3" and one 5 days ahead gives "-5". The gap is divided
         * by 86,400,000 ms and rounded to the nearest whole day.
         */
        private String daysBetween(Date one, Date two) {
            int sign; // hold the sign of datediff
            long diff;
            // sign is 1 when two is after one, so a later date gets the minus.
            sign = two.compareTo(one) == -1 ? -1 : (two.compareTo(one) == 0 ? 0 : 1);
            diff = Math.abs(one.getTime() - two.getTime());
            // Rounding to whole days absorbs an hour gained or lost over a daylight saving change:
            // 23 hours counts as 1 day.
            diff = Math.round(diff / (24 * 60 * 60 * 1000.0));
            return (sign == 1 ? "-" : "") + Long.toString(diff);
        }

        /**
         * Writes in this order: company name, heading, the per-party blocks in name mode, the rows
         * table in all mode, bank details, signature, date, total, footer. Returns the file path, or null on error.
         */
        private String buildPdf(ArrayList<RecordItem>... lists) {
            File file = null;
            ArrayList<RecordItem> receivables = lists[0];
            PdfPTable table = null; // particular's table
            PdfPTable bankTable = null; // bank details Table
            FileOutputStream fOut = null;
            try {
                // Files go to a "tishare" folder on external storage, created when missing; a new
                // export with the same title overwrites the earlier file.
                final File dir = new File(Environment.getExternalStorageDirectory(), "tishare");
                if (!dir.exists()) {
                    dir.mkdir();
                    AppUtils.logDebug("Pdf Directory created");
                }
                Date date = new Date();
                new SimpleDateFormat("ddMMHHmmssyyyy",
                        Locale.getDefault()).format(date);
                vchNo = titleText.getText().toString();
                /*Replace  cases*/
                if (vchNo.contains("/")) {
                    vchNo = vchNo.replace("/", "-");
                }
                if (vchNo.contains(".")) {
                    vchNo = vchNo.replace(".", "-");
                }
                String pdfName = vchNo + ".pdf";
                file = new File(dir, pdfName);
                fOut = new FileOutputStream(file);
                // A4 pages measure 595 × 842 points.
                Document document = new Document(PageSize.A4);
                PdfWriter pdfWriter = PdfWriter.getInstance(document,
                        fOut);
                document.open();
                // Date and Time
                final Date loadDate = new Date();
                SimpleDateFormat dateFormat3 = new SimpleDateFormat("dd MMM yyyy",
                        Locale.getDefault());
                SimpleDateFormat timeFormat2 = new SimpleDateFormat("hh:mm aa",
                        Locale.getDefault());
                // Add the company title
                Paragraph paragraph3 = new Paragraph(companyName + "\n\n");
                paragraph3.setAlignment(Element.ALIGN_CENTER);
                Font f3 = new Font();
                f3.setSize(10.0f);
                paragraph3.setFont(f3);
                document.add(paragraph3);
                // Document Header
                Chunk c = new Chunk("List of outstanding due [ " + titleText.getText().toString() + " ] :\n");
                c.setUnderline(0.1f, -2f); //1st co-ord is for line width, 2nd is space between
                document.add(c);
                //border
                //preparing page canvas to draw border
                PdfContentByte canvas = pdfWriter.getDirectContent();
                //set type of line

                canvas.setColorStroke(new CMYKColor(0f, 0f, 0f, 1f));
                // The border is a rectangle 36 points in from every A4 edge: x from 36 to 559 (595
                // − 36) and y from 36 to 806 (842 − 36).
                canvas.moveTo(36, 806); //(left-x,top-y)
                canvas.lineTo(36, 36); //(left-x,bottom-y)
                canvas.lineTo(559, 36); //(right-x,bottom-y)
                canvas.lineTo(559, 806); //(right-x,top-y)
                canvas.closePathStroke();
                // NEW LINE (EMPTY LINE)
                final Paragraph emptyLine = new Paragraph("\n");
                emptyLine.setAlignment(Element.ALIGN_LEFT);
                // Preference "0" gives one signed amount column; "1" splits amounts into Dr and Cr
                // columns.
                final String shared = getSharedPreferences(getResources().getString(
                        R.string.ledger_share), Context.MODE_PRIVATE).getString(
                        getResources().getString(R.string.ledger_share), "0");
                if (groupBy != null && groupBy.equals("all")) {
                    if (shared != null && shared.equals("0")) {
                        // Column widths are relative, so 200 against 800 makes the serial column a
                        // quarter of the name column's width.
                        table = new PdfPTable(7); // 7 columns.
                        table.setWidthPercentage(100); //Width 100%
                        PdfPCell table_cell = table.getDefaultCell();
                        table_cell.setHorizontalAlignment(Element.ALIGN_CENTER);
                        table_cell.setVerticalAlignment(Element.ALIGN_MIDDLE);
                        table.setWidths(new int[]{200, 800, 500, 500, 500, 500, 500});
                        table.setPaddingTop(10f);
                        // Add header row Values
                        table.addCell("sno");
                        table.addCell("Ledger Name");
                        table.addCell("Bill Date");
                        table.addCell("Ref.No");
                        table.addCell("Amount");
                        table.addCell("Due Date");
                        table.addCell("Over Due Days");
                    } else if (shared != null && shared.equals("1")) { // debit or credit
                        table = new PdfPTable(8); // 8 columns.
                        table.setWidthPercentage(100); //Width 100%
                        PdfPCell table_cell = table.getDefaultCell();
                        table_cell.setHorizontalAlignment(Element.ALIGN_CENTER);
                        table_cell.setVerticalAlignment(Element.ALIGN_MIDDLE);
                        table.setWidths(new int[]{200, 800, 500, 500, 500, 500, 500, 500});
                        table.setPaddingTop(10f);
                        // Add header row Values
                        table.addCell("sno");
                        table.addCell("Ledger Name");
                        table.addCell("Bill Date");
                        table.addCell("Ref.No");
                        table.addCell("Dr");
                        table.addCell("Cr");
                        table.addCell("Due Date");
                        table.addCell("Over Due Days");
                    }
                    // The total adds signed values, so credits and debits offset each other.
                    for (int i = 0; i < receivables.size(); i++) {
                        RecordItem receivable = receivables.get(i);
                        total = total.add(new BigDecimal("0"));
                        total = total.add(new BigDecimal(receivable.getSubtitle()));
                        if (groupBy != null && groupBy.equals("all")) {
                            if (shared != null && shared.equals("0")) {
                                table.addCell(String.valueOf(i + 1));
                                // name
                                table.addCell(receivable.getTitle());
                                table.addCell(formatBillDate(receivable.getAddress()));
                                table.addCell(receivable.getCity());
                                PdfPCell dat = new PdfPCell(new Phrase(formatSignedAmount(receivable.getSubtitle())));
                                dat.setHorizontalAlignment(Element.ALIGN_RIGHT);
                                dat.setVerticalAlignment(Element.ALIGN_MIDDLE);
                                dat.setPaddingRight(5);
                                table.addCell(dat);
                                table.addCell(formatDisplayDate(receivable.getDueDate()));
                                table.addCell(overdueDaysText(receivable.getDueDate()));
                            } else if (shared != null && shared.equals("1")) {
                                table.addCell(String.valueOf(i + 1));
                                // name
                                table.addCell(receivable.getTitle());
                                table.addCell(formatBillDate(receivable.getAddress()));
                                table.addCell(receivable.getCity());
                                //debit
                                if (receivable.getSubtitle() != null && receivable.getSubtitle().startsWith("-")) {
                                    PdfPCell dat = new PdfPCell(new Phrase(formatSignedAmount(receivable.getSubtitle())));
                                    dat.setHorizontalAlignment(Element.ALIGN_RIGHT);
                                    dat.setVerticalAlignment(Element.ALIGN_MIDDLE);
                                    dat.setPaddingRight(5);
                                    table.addCell(dat);
                                } else {
                                    table.addCell("");
                                }
                                //credit
                                if (receivable.getSubtitle() != null && !receivable.getSubtitle().startsWith("-")) {
                                    PdfPCell dat = new PdfPCell(new Phrase(formatAmount(receivable.getSubtitle())));
                                    dat.setHorizontalAlignment(Element.ALIGN_RIGHT);
                                    dat.setVerticalAlignment(Element.ALIGN_MIDDLE);
                                    dat.setPaddingRight(5);
                                    table.addCell(dat);
                                } else {
                                    table.addCell("");
                                }
                                table.addCell(formatDisplayDate(receivable.getDueDate()));
                                table.addCell(overdueDaysText(receivable.getDueDate()));
                            }
                        }
                    }
                } else if (groupBy != null && groupBy.equals("name")) {
                    // Per-party layout: a line with the name and, pushed to the right by the
                    // VerticalPositionMark glue, the party's outstanding balance and Dr or Cr,
                    // then a table of that party's bills.
                    for (int i = 0; i < receivables.size(); i++) {
                        RecordItem receivable = receivables.get(i);
                        total = total.add(new BigDecimal("0"));
                        total = total.add(new BigDecimal(receivable.getSubtitle()));
                        Chunk glue = new Chunk(new VerticalPositionMark());
                        Phrase p1 = new Phrase();
                        Font f = new Font(Font.FontFamily.HELVETICA, 13.0f, Font.NORMAL, BaseColor.BLACK);
                        Paragraph prgPh1 = new Paragraph("Name: " + receivable.getTitle(), f);
                        p1.add(prgPh1);
                        p1.add(glue);
                        Font f1 = new Font(Font.FontFamily.HELVETICA, 13.0f, Font.NORMAL, BaseColor.BLACK);
                        // Dr when the balance is negative and non-zero, otherwise Cr.
                        String tag = AppUtils.isNegativeNonZero(receivable.getSubtitle()) ?
                                "Dr" : "Cr";
                        Paragraph prg = new Paragraph("Outstanding: " +
                                AppUtils.formatAmount(receivable.getSubtitle(), true, false) + " " + tag +
                                "\n", f1);
                        p1.add(prg);
                        document.add(p1);
                        ArrayList<RecordItem> mBills = new ArrayList<>();
                        // Bills are fetched per party using the current range and voucher type
                        // filter, so the PDF matches the on-screen filters.
                        mBills = billRepo.getSubCategoriesValues(titleText.getText().toString(), null,
                                receivable.getTitle(), dateRange, null, null, null, null, vchTypeFilter);
                        AppUtils.logDebug("mBills count ::+ " + mBills.size());
                        final PdfPTable table1 = new PdfPTable(6);
                        table1.setWidthPercentage(100); //Width 100%
                        PdfPCell table_cell = table1.getDefaultCell();
                        table_cell.setHorizontalAlignment(Element.ALIGN_CENTER);
                        table_cell.setVerticalAlignment(Element.ALIGN_MIDDLE);
                        table1.setWidths(new int[]{50, 145, 125, 125, 135, 135});
                        table1.setPaddingTop(10f);
                        // Add header row Values
                        table1.addCell("sno");
                        table1.addCell("Bill No");
                        table1.addCell("Bill Date");
                        table1.addCell("Due Date");
                        table1.addCell("Amount");
                        table1.addCell("Over Due Days");
                        // A party's bill table and spacer are added only when it has bills;
                        // otherwise only its heading line appears.
                        if (mBills != null && mBills.size() > 0) {
                            for (int mBil = 0; mBil < mBills.size(); mBil++) {
                                RecordItem mBill = mBills.get(mBil);
                                AppUtils.logDebug("String.valueOf(mBil+1): " + String.valueOf(mBil + 1));
                                AppUtils.logDebug("bill no: " + mBill.getSubtitle());
                                AppUtils.logDebug("bill date: " + mBill.getCity());
                                AppUtils.logDebug("due date: " + mBill.getAddress());
                                AppUtils.logDebug("due amt: " + mBill.getTitle());
                                AppUtils.logDebug("due days: " + overdueDaysText(mBill.getAddress()));
                                AppUtils.addRightAlignedCell(table1, String.valueOf(mBil + 1));
                                AppUtils.addLeftAlignedCell(table1, mBill.getSubtitle());
                                // Bill and due dates are turned from yyyy-MM-dd into dd/MM/yy; the
                                // helper name points to a dash as its fallback.
                                AppUtils.addLeftAlignedCell(table1, AppUtils.reformatDateOrDash("dd/MM/yy",
                                        "yyyy-MM-dd", mBill.getCity()));
                                AppUtils.addLeftAlignedCell(table1, AppUtils.reformatDateOrDash("dd/MM/yy",
                                        "yyyy-MM-dd", mBill.getAddress()));
                                String tag1 = AppUtils.isNegativeNonZero(mBill.getTitle()) ?
                                        "Dr" : "Cr";
                                AppUtils.addRightAlignedCell(table1, AppUtils.formatAmount(mBill.getTitle(), true, false) +
                                        " " + tag1);
                                AppUtils.addRightAlignedCell(table1, overdueDaysText(mBill.getAddress()));
                            }
                            document.add(table1);
                            document.add(emptyLine);
                        }
                    }
                }
                // Each bank value is paired with the row header at the same index; the five
                // headers cover at most five values.
                if (bankAccounts != null && bankAccounts.size() > 0 && includeBank) {
                    bankHeading = new Paragraph("\n Company's Bank details:\n\n");
                    bankHeading.setAlignment(Element.ALIGN_LEFT);
                    bankTable = new PdfPTable(2); // 2 columns
                    bankTable.setWidthPercentage(80); //Width 80%
                    PdfPCell table_cell = bankTable.getDefaultCell();
                    table_cell.setHorizontalAlignment(Element.ALIGN_CENTER);
                    table_cell.setVerticalAlignment(Element.ALIGN_MIDDLE);
                    bankTable.setWidths(new int[]{800, 800});
                    bankTable.setPaddingTop(10f);
                    String[] rowHeaders = {"Bank Name", "A/c holder name", "A/c no.", "IFS Code", "Branch"};
                    for (int i = 0; i < bankAccounts.size(); i++) {
                        bankTable.addCell(rowHeaders[i]);
                        PdfPCell date_cell = new PdfPCell(new Phrase(bankAccounts.get(i)));
                        date_cell.setHorizontalAlignment(Element.ALIGN_CENTER);
                        date_cell.setVerticalAlignment(Element.ALIGN_MIDDLE);
                        date_cell.setPaddingRight(5);
                        bankTable.addCell(date_cell);
                    }
                }
                // In "all" grouping the rows table is added after the loop, before bank details,
                // signature, date, total and footer.
                if (groupBy != null && !groupBy.equals("name")) {
                    document.add(table);   // add the table on top
                    document.add(emptyLine);
                }
                if (bankTable != null) {
                    document.add(bankHeading);
                    document.add(bankTable);
                }
                // signature
                Paragraph pr;
                // A custom signature is used unless it is null or "0"; otherwise "Regards," with
                // the company name.
                if (signatureText != null && !signatureText.equals("0")) {
                    pr = new Paragraph("\n\n" + signatureText + "\n");
                    pr.setAlignment(Element.ALIGN_LEFT);
                    document.add(pr);
                } else if (signatureName != null) {
                    pr = new Paragraph("\n\nRegards,\n" + signatureName + "\n");
                    pr.setAlignment(Element.ALIGN_LEFT);
                    document.add(pr);
                }
                //  create paragraph
                Paragraph pr2 = new Paragraph("Date: " + dateFormat3.format(loadDate) + " - " +
                        timeFormat2.format(loadDate) + "\n");
                pr2.setAlignment(Element.ALIGN_LEFT);
                document.add(pr2);      // Date
                // total amount
                Paragraph paragraph = new Paragraph("Total Amount: " + AppUtils.formatAmount(total.toString(),
                        true, false) + "\n\n");
                paragraph.setAlignment(Element.ALIGN_LEFT);
                document.add(paragraph);    // Total
                try {
                    Paragraph p2 = null;
                    // The footer is left out only when removeFooter is "1".
                    if (removeFooter != null) {
                        if (!removeFooter.equals("1")) {
                            p2 = new Paragraph("\nFor any queries please contact office." +
                                    "\n\n" + "Sent through Tally inspec App" + "\n" + " +00 0000 000 000");
                            p2.setAlignment(Element.ALIGN_LEFT);
                            document.add(p2);
                        }
                    } else {
                        p2 = new Paragraph("\nFor any queries please contact office." +
                                "\n\n" + "Sent through Tally inspec App" + "\n" + " +00 0000 000 000");
                        p2.setAlignment(Element.ALIGN_LEFT);
                        document.add(p2);
                    }
                } catch (Exception ex) {
                    AppUtils.logDebug("why cant set footer value.bcz" + " " + "?" + ex.getMessage());
                }
                // Closing the document finishes the PDF and writes it to the file.
                document.close();
                AppUtils.logDebug("file created");
            } catch (Exception ex) {
                AppUtils.logDebug("WHY CAN'T CREATE PDF? BCZ: " + ex.getMessage());
                try {
                    if (fOut != null) fOut.close();
                } catch (Exception closeError) {
                    AppUtils.logDebug("close error " + closeError.getMessage());
                }
                return null;
            }
            return file.getPath();
        }

        @Override
        protected Intent doInBackground(ArrayList<RecordItem>... arrayLists) {
            // generate the pdf
            String path = buildPdf(arrayLists);
            // Stops here when building failed, so no share intent points at a missing file.
            if (path == null) return null;
            Intent intent = new Intent(Intent.ACTION_SEND);
            if (arrayLists[0] != null && arrayLists[0].size() > 0) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    intent.setType("application/pdf");
                    File imagePath = new File(Environment.getExternalStorageDirectory(), "tishare");
                    // Only the file name is joined to imagePath.
                    File newFile = new File(imagePath, new File(path).getName());
                    Uri contentUri = FileProvider.getUriForFile(OutstandingDetails.this,
                            "com.valdelix.fileprovider", newFile);
                    intent.putExtra(Intent.EXTRA_STREAM, contentUri);
                    intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                } else {
                    if (path != null) {
                        File file = new File(path);
                        intent.setType("application/pdf");
                        intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
                    }
                }
            }
            // Saved for onPostExecute, which prints or opens this path.
            this.filePath = path;
            return intent;
        }

        public String formatBillDate(String date) {
            // Turns yyyy-MM-dd into dd MMM yyyy; returns null for null or unparsable input.
            String value = null;
            if (date != null) {
                try {
                    Date initial = isoFormat.parse(date);
                    value = dayFormat.format(initial);  // Format the date
                } catch (ParseException ex) {
                    ex.printStackTrace();
                    AppUtils.logDebug("could not format the date cause " + ex.getMessage());
                }
            }
            return value;
        }

        @Override
        protected void onPostExecute(Intent result) {
            // Both print and view go ahead only when the intent resolves to an installed activity;
            // otherwise a toast is shown.
            if (result != null && result.resolveActivity(getPackageManager()) != null) {
                if (printMode) {
                    // FilePrintAdapter streams the file at filePath to the system print service.
                    PrintManager mgr = (PrintManager) getSystemService(Context.PRINT_SERVICE);
                    try {
                        printAdapter = new FilePrintAdapter(OutstandingDetails.this, filePath);
                        // FilePrintAdapter takes filepath as the parameter
                        mgr.print("Document", printAdapter, new PrintAttributes.Builder().build());
                    } catch (Exception ex) {
                        AppUtils.logDebug("why error?? " + ex.getMessage());
                    }
                } else {
                    // Launch the view activity
                    startActivity(new Intent(OutstandingDetails.this, PdfViewer.class)
                            .putExtra("my_path", filePath).putExtra("vch_no", vchNo));
                }
            } else {
                AppUtils.showToast(OutstandingDetails.this, "You may not have proper content !!!");
            }
        }

        public String overdueDaysText(String date) {
            // Parsing today's formatted date drops the time of day, so the gap is whole days.
            // daysBetween(today, due) gives positive days for past due dates: due 3 days ago gives
            // "3 days ", due 5 days ahead gives "-5 days ". Unparsable text gives "0 days".
            String value = null;
            new Date();
            try {
                Date dateBefore = isoFormat.parse(date);
                Date dateAfter = isoFormat.parse(isoFormat.format(today));
                value = daysBetween(dateAfter, dateBefore);
            } catch (ParseException ex) {
                ex.printStackTrace();
                AppUtils.logDebug("could not convert date cause " + ex.getMessage());
            }
            return value != null ? value + " days " : "0 days";
        }

        public String formatDisplayDate(String due) {
            // Turns a yyyy-MM-dd due date into dd MMM yyyy; unparsable text falls back to the
            // current date.
            Date dueDate = new Date();
            try {
                dueDate = isoFormat.parse(due);
            } catch (ParseException ex) {
                ex.printStackTrace();
                AppUtils.logDebug("could not convert date cause " + ex.getMessage());
            }
            return dayFormat.format(dueDate);
        }

        @Override
        protected void onPreExecute() {
            // The total starts from zero for each export.
            total = new BigDecimal("0");
            settingsDao.getActiveCompanyName(readDb);
        }
    }

    /**
     * Builds a plain-text message from the current rows in the background and opens a share
     * chooser with it on the main thread.
     */
    public class TextShareTask extends AsyncTask<ArrayList<RecordItem>, Void, Intent> {
        /**
         * Share intent; it gets its type and text only when there are rows.
         */
        Intent parm;
        StringBuilder textContent = new StringBuilder();
        String reportDate = null;
        boolean includeBank = false;

        public TextShareTask(boolean bank) {
            new ArrayList<>();
            this.includeBank = bank;
        }

        @Override
        protected Intent doInBackground(ArrayList<RecordItem>[] arrayLists) {
            // The hour comes from the shared calendar, which holds the moment captured in
            // bindViews.
            int hr = calendar.get(Calendar.HOUR_OF_DAY);
            ArrayList<RecordItem> receivables = arrayLists[0];
            parm = new Intent(android.content.Intent.ACTION_SEND);
            if (receivables != null && receivables.size() > 0) {
                // add the header to file
                if ((hr >= 0) && (5 > hr) || (19 <= hr)) {
                    textContent.append("Hello Sir/Madam,").append("\n\n");
                    textContent.append("\n");
                } else if ((5 <= hr) && (12 > hr)) {
                    textContent.append("Good Morning,").append("\n\n");
                    textContent.append("\n");
                } else if ((12 <= hr) && (16 > hr)) {
                    textContent.append("Good Afternoon,").append("\n\n");
                    textContent.append("\n");
                } else if ((16 <= hr) && (19 > hr)) {
                    textContent.append("Good Evening,").append("\n\n");
                    textContent.append("\n");
                }
                // reportDate holds the screen title, copied in onPreExecute.
                textContent.append("List of outstanding due" + " " + "(" + reportDate + ")" + " :").append("\n\n");
                RecordItem blob;
                // add the properties
                for (int i = 0; i < receivables.size(); i++) {
                    blob = receivables.get(i);
                    // The preference is read again for each row; "0" gives one signed amount, "1"
                    // prefixes Dr or Cr.
                    final String shared = getSharedPreferences(getResources().getString(R.string.ledger_share), Context.MODE_PRIVATE).getString(
                            getResources().getString(R.string.ledger_share), "0");
                    // "all" grouping writes party, bill number and amount; "name" writes party and
                    // total. Rows skipped by continue also skip their blank-line separator.
                    if (groupBy != null && groupBy.equals("all")) {
                        textContent.append("Party Name : ").append(blob.getTitle()).append("\n");
                        textContent.append("Bill No : ").append(blob.getCity()).append("\n");
                        if (shared != null && shared.equals("0")) {
                            textContent.append("Amount : ").append(formatSignedAmount(blob.getSubtitle()));
                        } else if (shared != null && shared.equals("1")) {
                            if (blob.getSubtitle() != null && blob.getSubtitle().startsWith("-")) {
                                textContent.append("Amount : ").append("Dr " + formatSignedAmount(blob.getSubtitle()));
                            } else if (blob.getSubtitle() != null && !blob.getSubtitle().startsWith("-")) {
                                textContent.append("Amount : ").append("Cr " + formatAmount(blob.getSubtitle()));
                            } else {
                                continue;
                            }
                        } else {
                            continue;
                        }
                    } else if (groupBy != null && groupBy.equals("name")) {
                        textContent.append("Party Name : ").append(blob.getTitle()).append("\n");
                        if (shared != null && shared.equals("0")) {
                            textContent.append("Total : ").append(formatSignedAmount(blob.getSubtitle()));
                        } else if (shared != null && shared.equals("1")) {
                            if (blob.getSubtitle() != null && blob.getSubtitle().startsWith("-")) {
                                textContent.append("Total : ").append("Dr " + formatSignedAmount(blob.getSubtitle()));
                            } else if (blob.getSubtitle() != null && !blob.getSubtitle().startsWith("-")) {
                                textContent.append("Total : ").append("Cr " + formatAmount(blob.getSubtitle()));
                            } else {
                                continue;
                            }
                        } else {
                            continue;
                        }
                    } else {
                        continue;
                    }
                    textContent.append("\n\n"); // Double \n for particular's spacing
                }
                // Bank lines use the same five headers, matched to values by index.
                if (bankAccounts != null && bankAccounts.size() > 0 && includeBank) {
                    textContent.append("Company's Bank details:: ").append("\n\n");
                    String[] headers = {"Bank Name", "A/c holder name", "A/c no.", "IFS Code", "Branch"};
                    for (int i = 0; i < bankAccounts.size(); i++) {
                        textContent.append(headers[i] + " : ").append(bankAccounts.get(i) + "\n");
                    }
                }
                textContent.append("\n\n\n");
                // The note tells the reader which grouping the list uses.
                if (groupBy != null && groupBy.equals("all")) {
                    textContent.append("NOTE : The above records are all direct receivable vouchers").append("\n\n\n");
                } else if (groupBy != null && groupBy.equals("name")) {
                    textContent.append("NOTE : The above records are all grouped by the customers name").append("\n\n\n");
                }
                // Same signature rule as the PDF: custom text unless null or "0", else "Regards,"
                // and the company name.
                if (signatureText != null && !signatureText.equals("0")) {
                    textContent.append(signatureText).append("\n\n\n");
                } else if (signatureName != null) {
                    textContent.append("\n");
                    textContent.append("Regards,").append("\n");
                    textContent.append(signatureName).append("\n\n");
                }
                // The date line is formatted from the shared calendar's time.
                textContent.append("Date : ").append(dayFormat.format(calendar.getTime())).append(" - ").
                        append(timeFormat.format(calendar.getTime())).append("\n\n");
                try {
                    // Same footer rule as the PDF: left out only when removeFooter is "1".
                    if (removeFooter != null) {
                        if (!removeFooter.equals("1")) {
                            textContent.append(" For any queries please contact office.");
                            textContent.append("\n\n");
                            textContent.append("Sent through Tally inspec App" + "\n" + "+00 0000 000 000");
                        }
                    } else {
                        textContent.append(" For any queries please contact office.");
                        textContent.append("\n\n");
                        textContent.append("Sent through Tally inspec App" + "\n" + "+00 0000 000 000");
                    }
                } catch (Exception ex) {
                    AppUtils.logDebug("why cant set footer value.bcz" + " " + "?" + ex.getMessage());
                }
                parm.setType("text/plain");
                parm.putExtra(android.content.Intent.EXTRA_TEXT, textContent.toString());
            }
            return parm;
        }

        @Override
        protected void onPostExecute(Intent result) {
            // Opens a chooser only when the intent resolves to some app; otherwise a toast is
            // shown.
            if (result != null && result.resolveActivity(getPackageManager()) != null) {
                startActivity(Intent.createChooser(parm, "Share receivable list by"));
            } else {
                AppUtils.showToast(OutstandingDetails.this, "You may not have correct provider");
            }
        }

        @Override
        protected void onPreExecute() {
            // Read on the main thread before the background step, which uses it in the message
            // heading.
            reportDate = titleText.getText().toString();
        }
    }
}
