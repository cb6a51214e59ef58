/*
 * Shows either a customer ledger or an item list for the active company, chosen by the "category"
 * intent extra. Customer mode adds debit and credit totals and a period bar that can be stepped
 * back and forth; item mode shows one stock value total. A group filter sits in a bottom sheet, a
 * search bar filters names, and the rows can be exported to PDF. onCreate wires views and database
 * handles through initViews, checks the ledger right, and restores the last balance filter from
 * settings, which onPause writes back. Each accepted change of period, group or balance filter
 * ends in loadLedgerData, which runs LoadLedgerTask to fetch rows off the main thread, rebuild the
 * adapter and sum the totals. The period exists only as the "start - end" text of periodView in
 * "dd MMM yyyy" form, which the step methods parse back and the loader splits, and ShareLedgerTask
 * writes the loaded rows to a PDF that is then printed or opened in PdfViewer.
 */
package valdelix;

import android.animation.Animator;
import android.app.AlertDialog;
import android.app.SearchManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.print.PrintAttributes;
import android.print.PrintManager;
import android.transition.Explode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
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
import com.valdelix.LedgerSettings;
import com.valdelix.PdfViewer;
import com.valdelix.R;

import in.myinnos.alphabetsindexfastscrollrecycler.IndexFastScrollRecyclerView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

import valdelix.adapters.GroupNameAdapter2;
import valdelix.adapters.LedgerEntriesAdapter;
import valdelix.config.ApiConfig;
import valdelix.data.CompanyDatabaseHelper;
import valdelix.data.CompanyRepository;
import valdelix.data.CustomerDataStore;
import valdelix.data.DbHelper;
import valdelix.data.ItemLookup;
import valdelix.data.OutstandingDataSource;
import valdelix.data.SettingsDao;
import valdelix.model.RecordItem;
import valdelix.print.FilePrintAdapter;

/**
 * Implements SearchView.OnQueryTextListener so that typing in the top search bar
 * (onQueryTextChange) filters the loaded rows; the group search inside the bottom sheet uses its
 * own anonymous listener set up in onCreate.
 */
public class CustomerLedger extends AppCompatActivity implements SearchView.OnQueryTextListener {
    /**
     * Selects customer ledger or item list; every check in this class compares it with "customer",
     * so any other value takes the item path. It is static, so it keeps the value of the last
     * opened screen.
     */
    public static String category;
    /**
     * Group name passed to every row query, where "all" means no group filter. It is reset to
     * "all" in onDestroy and in openWorkingActivity, so a group choice does not carry into the
     * next opening.
     */
    public static String accountFilter = "all";
    /**
     * Balance filter passed to the row queries: "all", "non_zero" or "zero". The options menu
     * handlers and onPrepareOptionsMenu keep it in step with entryType.
     */
    public static String balanceFilter = "all";
    /**
     * Currency symbol of the active company, read in initViews from the company database and put
     * before each total in LoadLedgerTask.onPostExecute.
     */
    public static String currencySymbol;
    /**
     * Step size for the period arrows and the highlighted entry of the period sheet: "date",
     * "week", "month", "quarter", "half", "year", "Lyear" or "custom". It is set from the "type"
     * extra in onCreate and by applyDateRange.
     */
    String dateRangeType = "year";
    /**
     * Reference date for the quarter and half-year presets and the upper limit for moveForward. It
     * is taken once in initViews, so it stays at the moment the screen was created.
     */
    Date actionableDate;
    Toolbar toolbar;
    /**
     * ledgerDb is the active company's own database; readDb and writeDb come from the app-wide
     * ValdeLixDatabaseHelper and serve settings, rights and the last-access store.
     */
    SQLiteDatabase ledgerDb;
    SQLiteDatabase writeDb;
    SQLiteDatabase readDb;
    CompanyRepository currencyFormatter;
    SearchManager searchManager;
    EditText searchText;
    List<String> accessCategories;
    LinearLayout moveForwardButton, moveBackwardButton, drCrContainer, itemValueContainer, searchContainer, errorLayout, periodContainer;
    DateFormat dateTimeFormat;
    Calendar currentCalendar;
    /**
     * isConnected tracks the last connectivity broadcast. hasLedgerEntries and hasItemEntries are
     * true when their share-right cursor has rows, and they decide in onPrepareOptionsMenu whether
     * the share item is shown.
     */
    boolean isConnected = false, hasLedgerPermission = false, hasLedgerEntries = false, hasItemEntries = false;
    public TextView drTotalView, crTotalView, itemValueView, periodView;
    TextView dateDescView;
    public TextView titleView;
    /**
     * Balance filter kept as the "last access menu": restored from settings in onCreate, written
     * back in onPause, and mapped to the menu check marks in onPrepareOptionsMenu.
     */
    private String entryType = "all";
    private String lastAccessMenu = null;
    private String companyId = null;
    private String companyMasterId = null;
    private String companyName = null;
    /**
     * Raw "from" and "to" extras. Only when both are present and not "0" does LoadLedgerTask query
     * balances for the period shown in periodView.
     */
    private String fromDate = null;
    private String toDate = null;
    /**
     * Start date of the company's books, read from the company database; moveBackward refuses a
     * period whose start falls before it and names it in its toast.
     */
    private String booksFromDate = null;
    /**
     * Read from settings in initViews and only passed on to getLedgerBalanceRows.
     */
    private String bookFromTi = null;
    /**
     * periodStart is scratch space for the step and preset methods: the start text of the range
     * being built, before it is written into periodView.
     */
    public String fromDateText = null, toDateText = null, customDateRange = null, periodStart = null;
    ProgressBar progressBar;
    /**
     * displayDateFormat ("dd MMM yyyy", set in initViews and again in setDayPeriod) defines the
     * text form that every period method writes into periodView and parses back, e.g. "01 Apr
     * 2024".
     */
    SimpleDateFormat displayDateFormat, dbDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()), detailDateFormat = new SimpleDateFormat("dd MMM yyyy", Locale.getDefault());
    boolean isLoaded = false;
    LinearLayout dateContainer;
    Menu optionsMenu;
    SearchView searchView;
    AppBarLayout appBarLayout;
    /**
     * The totals are rebuilt from zero in each LoadLedgerTask.onPostExecute. BigDecimal keeps the
     * decimal balance strings exact, so 0.10 plus 0.20 gives 0.30.
     */
    BigDecimal runningTotal, debitTotal, creditTotal, itemValueTotal;
    ImageView closeSearchButton;
    IndexFastScrollRecyclerView entriesList;
    CardView groupNamesContainer;
    RecyclerView groupList;
    // BottomSheetBehavior stuff
    BottomSheetBehavior bottomSheet;
    LinearLayout groupNamesLayout;
    /**
     * Adapter of the group list; a new one is built on each tap of the group label, with
     * selectedGroupIndex passed in.
     */
    GroupNameAdapter2 groupAdapter;
    // search views within container
    SearchView groupSearchView;
    /**
     * Assigned in setupSearchView from searchView, not groupSearchView, so it refers to the same
     * text field as searchText.
     */
    EditText groupSearchEditText;
    TextView groupFilterView;
    RelativeLayout bottomSheetContainer;
    CoordinatorLayout customElevationContainer;
    /**
     * isSearchingGroups is true while the group sheet is expanded and steers onBackPressed.
     * isSearchingEntries is read and cleared only in onBackPressed.
     */
    boolean isSearchingGroups = false, isSearchingEntries = false;
    /**
     * Position last picked in the group list; onGroupSelected stores it and each new
     * GroupNameAdapter2 receives it.
     */
    int selectedGroupIndex = 0;
    Context context;
    View sortDialogView;
    SettingsDao accessMenuStore;
    ValdeLixDatabaseHelper dbHelper;
    DbHelper companyDatabase;
    CompanyDatabaseHelper settingsRepository;
    ItemLookup itemRepository;
    CustomerDataStore ledgerRepository;
    /**
     * entries holds the group names for the bottom sheet. allEntries holds the rows of the last
     * load and is the source for search, totals and the PDF.
     */
    ArrayList<RecordItem> entries, allEntries;
    LedgerEntriesAdapter ledgerAdapter;
    OutstandingDataSource reportLoader;
    public String pickedFromDate = null, pickedToDate = null;

    /**
     * Registered in onResume and unregistered in onPause, so its callback only touches views while
     * the screen is in the foreground.
     */
    BroadcastReceiver connectivityReceiver;

    /**
     * Only builds the receiver; views it uses, such as errorLayout, exist by the time onResume
     * registers it.
     */
    public CustomerLedger() {
        connectivityReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Reacts only to the legacy connectivity-change action, the same string that
                // onResume registers the filter for.
                if (intent != null && Objects.equals(intent.getAction(), "android.net.conn.CONNECTIVITY_CHANGE")) {
                    isConnected = AppUtils.isNetworkAvailable(context);
                    if (isConnected) {
                        if (errorLayout.getVisibility() == View.VISIBLE) {
                            errorLayout.setVisibility(View.GONE);
                        }
                    } else if (allEntries == null || allEntries.size() <= 0) {
                        // The offline banner appears only when no rows have been loaded; with rows
                        // on screen, going offline leaves them visible. Going online always hides
                        // it.
                        errorLayout.setVisibility(View.VISIBLE);
                    }
                }
            }
        };
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customer_ledger);
        // initViews must run first: it sets context, opens every database handle and finds the
        // views that the rest of onCreate uses.
        initViews();
        // Rights list read here so that checkLedgerPermission below can walk it.
        accessCategories = settingsRepository.getRightsMenuValues(readDb);
        // The group sheet starts hidden and can be swiped away. fitToContents sizes it to its
        // list, with no half-expanded stop.
        bottomSheet = BottomSheetBehavior.from(bottomSheetContainer);
        bottomSheet.setHideable(true);
        bottomSheet.setFitToContents(true);
        bottomSheet.setState(BottomSheetBehavior.STATE_HIDDEN);
        setSupportActionBar(toolbar);
        getWindow().setExitTransition(new Explode());
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowTitleEnabled(false);
        }
        // The search bar stays INVISIBLE rather than GONE, so it keeps its laid-out size, which
        // revealSearchBar reads for the circular reveal.
        searchContainer.setVisibility(View.INVISIBLE);
        errorLayout.setVisibility(View.GONE);
        progressBar.setVisibility(View.GONE);
        // With no extras, getExtras returns null and the call throws; only category is defaulted,
        // and fromDate and toDate stay null. A missing "type" extra sets dateRangeType to the
        // literal "type", which no period branch matches.
        try {
            category = getIntent().getExtras().getString("category", "0");
            fromDate = getIntent().getExtras().getString("from", "0");
            toDate = getIntent().getExtras().getString("to", "0");
            dateRangeType = getIntent().getExtras().getString("type", "type");
        } catch (Exception e) {
            category = "0";
        }
        AppUtils.log("INTENT FROM DATE:: " + fromDate);
        AppUtils.log("INTENT TO DATE:: " + toDate);
        fromDateText = fromDate; // start date of custom range
        toDateText = toDate; // end date of custom range
        // With both dates present, the raw extras are shown as a custom period. Otherwise today is
        // shown as a one-day range, e.g. "05 Apr 2024 - 05 Apr 2024".
        if (fromDateText != null && !fromDateText.equals("0") && toDateText != null && !toDateText.equals("0")) {
            periodView.setText(fromDateText + " - " + toDateText);
            dateDescView.setText(" ( Custom) ");
        } else {
            periodView.setText(displayDateFormat.format(new Date()) + " - " + displayDateFormat.format(new Date()));
        }
        // "0", the value used when category is missing, falls back to the customer ledger.
        category = category.equals("0") ? "customer" : category;
        // Only the customer ledger is guarded; the item list opens whatever rights are stored.
        checkLedgerPermission();
        // Only the customer ledger is guarded. Without the right, WorkingActivity is started and
        // this screen finishes.
        if (!hasLedgerPermission && category.equals("customer")) {
            AppUtils.showToast(context, "You don't have permission!!!");
            openWorkingActivity();
            finish();
            return;
        }
        // Customer and item screens remember their balance filter under separate settings keys.
        menuCategoryKey = category.equals("customer") ? "SETTINGS_LEDGER_LAST_ACCESS_MENU" : "SETTINGS_INVENTORY_LAST_ACCESS_MENU";
        // A failed read sends the user home but does not return, so onCreate carries on with
        // lastAccessMenu still null.
        try {
            // Attempt to enter in last access menu if exists
            lastAccessMenu = accessMenuStore.getSettingValue(menuCategoryKey, readDb, companyId, companyMasterId);
        } catch (Exception e) {
            AppUtils.goToHome(CustomerLedger.this);
        }
        // On a first visit the default entryType "all" is stored. Later visits take the stored
        // value, which onPause overwrites on every pause.
        if (lastAccessMenu == null) {
            // This means for the first time, we need to insert data
            accessMenuStore.insertSetting(menuCategoryKey, entryType, writeDb, companyId, companyMasterId, companyName);
        } else {
            // The stored filter becomes entryType; onPrepareOptionsMenu then turns it into check
            // marks and balanceFilter before the first load.
            entryType = lastAccessMenu;
        }
        AppUtils.log("mLastAccessMenu oncreate:: " + lastAccessMenu);
        AppUtils.log("mLastAccessMenuCategoryKey oncreate:: " + menuCategoryKey);
        // Shows the current group filter in capitals on the group picker label.
        groupFilterView.setText(accountFilter.toUpperCase());
        // Order matters below: setupSearchBar removes the magnifier icon before setupSearchView
        // styles the same searchView again, and both set this activity as its query listener.
        setupLayoutManager();
        setupFastScrollList();
        setupSearchBar();
        setupSearchView();
        // Customer mode shows the debit/credit totals and the period bar; item mode shows a single
        // stock value total and no period. loadEntriesForCategory repeats the same toggles.
        if (category.equals("customer")) {
            titleView.setText("Ledger Report");
            drCrContainer.setVisibility(View.VISIBLE);
            periodContainer.setVisibility(View.VISIBLE);
            itemValueContainer.setVisibility(View.GONE);
        } else {
            titleView.setText("Item List");
            drCrContainer.setVisibility(View.GONE);
            periodContainer.setVisibility(View.GONE);
            itemValueContainer.setVisibility(View.VISIBLE);
        }
        // Custom ranges cannot be stepped, so either arrow shows a toast and reopens the period
        // sheet instead.
        moveBackwardButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The comparison ignores case, so "Custom" and "custom" both count as custom here,
                // although applyDateRange matches only "custom".
                if (dateRangeType.toLowerCase().equals("custom")) {
                    AppUtils.showToast(context, "Can't backward for custom date !!!");
                    showDateSortDialog(dateRangeType);
                } else {
                    moveBackward(dateRangeType);
                }
            }
        });
        moveForwardButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dateRangeType.toLowerCase().equals("custom")) {
                    AppUtils.showToast(context, "Can't forward for custom date !!!");
                    showDateSortDialog(dateRangeType);
                } else {
                    moveForward(dateRangeType);
                }
            }
        });
        dateContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDateSortDialog(dateRangeType);
            }
        });
        // Clears the query first, so onQueryTextChange gets "" and puts every loaded row back,
        // then hides the bar.
        closeSearchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchText.setText("");
                revealSearchBar(false);
            }
        });
        // Each tap reloads the group names from the database, builds a new adapter, then expands
        // the sheet over a dark overlay with a black status bar.
        groupNamesLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (entries != null && entries.size() > 0) {
                    entries.clear();
                }
                // Replaces entries with the customer groups or item groups for the current
                // category.
                loadEntriesForCategory();
                groupAdapter = new GroupNameAdapter2(context, entries, selectedGroupIndex);
                groupList.setAdapter(groupAdapter);
                customElevationContainer.setVisibility(View.VISIBLE);
                bottomSheet.setState(BottomSheetBehavior.STATE_EXPANDED);
                getWindow().setStatusBarColor(ContextCompat.getColor(context, R.color.black));
            }
        });
        // The sheet's state drives group search mode: EXPANDED turns it on, and HIDDEN, reached by
        // swipe, back or a pick in onGroupSelected, resets the query, the keyboard and the
        // overlay.
        bottomSheet.addBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onSlide(View view, float v) {
            }

            @Override
            public void onStateChanged(View view, int i) {
                if (i == BottomSheetBehavior.STATE_EXPANDED) {
                    isSearchingGroups = true;
                    customElevationContainer.setVisibility(View.VISIBLE);
                } else if (i == BottomSheetBehavior.STATE_HIDDEN) {
                    AppUtils.log("VALUE OF SEARCH: " + groupSearchView.getQuery().toString());
                    // setQuery with submit true fires onQueryTextChange with "", which refills the
                    // adapter with every group name.
                    if (!groupSearchView.getQuery().toString().isEmpty()) {
                        groupSearchView.setQuery("", true);
                    }
                    hideKeyboard();
                    isSearchingGroups = false;
                    hideElevatedContainer(customElevationContainer);
                }
            }
        });
        // Filters the bottom sheet's group names, not the ledger rows.
        groupSearchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextChange(String query) {
                // Case-insensitive substring match on getName, so an empty query keeps every
                // group; "sun" matches "Sundry Debtors".
                if (query != null) {
                    try {
                        ArrayList<RecordItem> providedNames = new ArrayList<>();
                        if (entries != null && entries.size() > 0) {
                            for (RecordItem dm : entries) {
                                String value = dm.getName().toLowerCase();
                                if (value.contains(query.toLowerCase())) {
                                    providedNames.add(dm);
                                }
                            }
                        }
                        groupAdapter.setItems(providedNames);
                    } catch (Exception e) {
                        AppUtils.log("error lines in query change?" + e.getMessage());
                        return false;
                    }
                }
                return true;
            }

            @Override
            public boolean onQueryTextSubmit(String s) {
                return false;
            }
        });
    }

    /**
     * Fades the overlay out over 300 ms and only then hides it and restores the status bar colour,
     * so the colour change coincides with the end of the fade.
     */
    private void hideElevatedContainer(CoordinatorLayout container) {
        AlphaAnimation fadeOut = new AlphaAnimation(1.0f, 0.0f);
        fadeOut.setDuration(300);
        fadeOut.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                getWindow().setStatusBarColor(ContextCompat.getColor(context, R.color.colorPrimaryDark));
                container.setVisibility(View.GONE);
            }
        });
        // The animation runs on the customElevationContainer field while the end callback hides
        // the passed container; the only caller passes that same view.
        customElevationContainer.startAnimation(fadeOut);
    }

    /**
     * An empty rights list grants access. Otherwise access needs an entry equal to "ledger"
     * ignoring case: ["Sales", "Ledger"] grants it, ["Sales"] does not.
     */
    private void checkLedgerPermission() {
        if (accessCategories.size() > 0) {
            for (int i = 0; i < accessCategories.size(); i++) {
                if (accessCategories.get(i).toLowerCase().equals("ledger")) {
                    hasLedgerPermission = true;
                    break;
                } else hasLedgerPermission = false;
            }
        } else hasLedgerPermission = true;
    }

    /**
     * Styles the alphabetic index bar beside the rows: text size 12, width 40, a preview bubble
     * for the touched letter, and the current letter highlighted.
     */
    private void setupFastScrollList() {
        entriesList.setIndexTextSize(12);
        entriesList.setIndexBarTextColor(R.color.material_gray_dark);
        entriesList.setIndexBarColor(R.color.whiteText);
        entriesList.setIndexBarCornerRadius(3);
        entriesList.setIndexBarTransparentValue((float) 1.0);
        entriesList.setIndexbarWidth(40);
        entriesList.setPreviewPadding(2);
        entriesList.setPreviewVisibility(true);
        Typeface fontFace = Typeface.createFromAsset(getAssets(), "fontastique.ttf");
        entriesList.setIndexBarVisibility(true);
        entriesList.setIndexbarHighLateTextColor(R.color.colorPrimaryDark);
        entriesList.setIndexBarHighLateTextVisibility(true);
    }

    /**
     * Sets up the group search field in the bottom sheet, then styles the top searchView the same
     * way setupSearchBar does.
     */
    private void setupSearchView() {
        groupSearchView.setActivated(true);
        groupSearchView.setQueryHint("Search Name here ...");
        // onActionViewExpanded and setIconified(false) keep the group search field open at all
        // times; clearFocus keeps it from taking focus and raising the keyboard when the screen
        // opens.
        groupSearchView.onActionViewExpanded();
        groupSearchView.setIconified(false);
        groupSearchView.clearFocus();
        // From here on only searchView is touched; its magnifier icon was already removed in
        // setupSearchBar.
        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        if (searchManager != null) {
            searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
            ImageView searchMagIcon = searchView.findViewById(R.id.search_mag_icon);
            ImageView searchCloseIcon = searchView.findViewById(R.id.search_close_btn);
            searchCloseIcon.setColorFilter(ContextCompat.getColor(context, R.color.black));
            groupSearchEditText = searchView.findViewById(R.id.search_src_text);
            groupSearchEditText.setHintTextColor(ContextCompat.getColor(context, R.color.gray));
            groupSearchEditText.setTextColor(getResources().getColor(R.color.black));
            View searchPlate = searchView.findViewById(R.id.search_plate);
            searchPlate.setBackgroundColor(getResources().getColor(android.R.color.transparent));
            searchView.setOnQueryTextListener(this);
        }
    }

    /**
     * A fixed size lets the RecyclerView skip re-measuring itself when its rows change.
     */
    private void setupLayoutManager() {
        entriesList.setHasFixedSize(true);
        entriesList.setLayoutManager(new LinearLayoutManager(this));
    }

    // method to tie up search view with menu item
    private void setupSearchBar() {
        // Links the top search bar to this activity's searchable configuration and styles its
        // parts found by their AppCompat ids.
        searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
        // The magnifier icon is removed from its parent, so the bar shows only the text field and
        // the close button.
        ImageView v = searchView.findViewById(R.id.search_mag_icon);
        ViewGroup vg = (ViewGroup) v.getParent();
        vg.removeView(v);
        ImageView searchCloseIcon = searchView.findViewById(R.id.search_close_btn);
        searchCloseIcon.setColorFilter(ContextCompat.getColor(this, R.color.black));
        searchText = searchView.findViewById(R.id.search_src_text);
        searchText.setHintTextColor(ContextCompat.getColor(this, R.color.gray));
        searchText.setTextColor(getResources().getColor(R.color.black));
        View searchPlate = searchView.findViewById(R.id.search_plate);
        searchPlate.setBackgroundColor(getResources().getColor(android.R.color.transparent));
        searchView.setOnQueryTextListener(this);
    }

    /**
     * Gathers every handle the screen uses: context, the settings and company databases,
     * repositories, company identity and currency, and all views. The database fields are set
     * before any view lookup that depends on them.
     */
    private void initViews() {
        context = this;
        accessMenuStore = new SettingsDao(this);
        accessCategories = new ArrayList<>();
        // Settings and rights live in the shared app database, opened once through the singleton
        // helper.
        dbHelper = ValdeLixDatabaseHelper.getInstance(this);
        // This will create object for database reference.
        readDb = dbHelper.getReadableDatabase();
        writeDb = dbHelper.getWritableDatabase();
        displayDateFormat = new SimpleDateFormat("dd MMM yyyy", Locale.getDefault());
        actionableDate = new Date();
        currentCalendar = Calendar.getInstance();
        dateTimeFormat = java.text.DateFormat.getInstance();
        dateContainer = findViewById(R.id.llo_cl_date_container);
        settingsRepository = new CompanyDatabaseHelper(this);
        // Each flag is true when its share-right cursor holds at least one row.
        hasLedgerEntries = settingsRepository.getShareCustomerRightCursor(readDb).getCount() > 0;
        hasItemEntries = settingsRepository.getShareRightCursor(readDb).getCount() > 0;
        // Opens the database file named by the active company in settings; ledgerDb then reads
        // ledger, item and company tables from it.
        companyDatabase = DbHelper.create(this, settingsRepository.getActiveCompanyDb(readDb));
        ledgerDb = companyDatabase.getReadableDatabase();
        bookFromTi = settingsRepository.getBookFrom(readDb);
        // Read from the company database rather than the settings one; it becomes the lower bound
        // in isDateBelowMinVoucherDate.
        booksFromDate = settingsRepository.getCompaniesBookFrom(ledgerDb, "books_from");
        AppUtils.log("BOOK FROM:: " + booksFromDate);
        AppUtils.log("mBookFromTIRead:: " + this.bookFromTi);
        currencyFormatter = new CompanyRepository(this);
        itemRepository = new ItemLookup(this);
        ledgerRepository = new CustomerDataStore(this);
        // The ApiConfig instance is not kept.
        new ApiConfig(this);
        toolbar = findViewById(R.id.toolbar);
        titleView = findViewById(R.id.led_txt_title);
        drTotalView = findViewById(R.id.txt_cl_dr_amt);
        crTotalView = findViewById(R.id.txt_cl_cr_amt);
        itemValueView = findViewById(R.id.txt_cl_item_value);
        periodView = findViewById(R.id.txt_cl_period);
        periodView.setTypeface(AppUtils.loadQuicksandBoldFont(context));
        entriesList = findViewById(R.id.leg_list_entries);
        searchContainer = findViewById(R.id.layout_cus_grp_search);
        errorLayout = findViewById(R.id.cus_error_layout);
        moveForwardButton = findViewById(R.id.img_cl_move_forward);
        moveBackwardButton = findViewById(R.id.img_cl_move_backward);
        groupNamesContainer = findViewById(R.id.crd_cl_group_names_container);
        dateDescView = findViewById(R.id.txt_cl_date_desc);
        periodContainer = findViewById(R.id.llo_cl_period_container);
        // Hidden until onCreate knows the category; customer mode shows it again.
        periodContainer.setVisibility(View.GONE);
        closeSearchButton = findViewById(R.id.close_search_btn);
        appBarLayout = findViewById(R.id.app_bar_layout);
        searchView = findViewById(R.id.search_view_common);
        progressBar = findViewById(R.id.con_progress);
        // Read before any load, because LoadLedgerTask puts it before every total.
        currencySymbol = currencyFormatter.getActiveCompanyCurrencySymbol(ledgerDb);
        // companyId and companyMasterId both take the same getActiveCid value, and both are passed
        // to the settings store.
        companyId = settingsRepository.getActiveCid(readDb);
        companyMasterId = settingsRepository.getActiveCid(readDb);
        companyName = settingsRepository.getActiveCompanyName(readDb);
        reportLoader = new OutstandingDataSource(this);
        drCrContainer = findViewById(R.id.llo_cl_dr_cr_container);
        itemValueContainer = findViewById(R.id.llo_cl_item_value_container);
        bottomSheetContainer = findViewById(R.id.rLayout_bottom_sheet_container_cl_groups_container);
        groupSearchView = findViewById(R.id.search_group_name_cl);
        groupFilterView = findViewById(R.id.txt_group_names_cl);
        customElevationContainer = findViewById(R.id.corLayout_custom_elevation_container_cl);
        customElevationContainer.setVisibility(View.GONE);
        groupNamesLayout = findViewById(R.id.llo_db_group_names_container_cl);
        groupList = findViewById(R.id.rList_group_names_cl);
        groupList.setHasFixedSize(true);
        groupList.setLayoutManager(new LinearLayoutManager(context));
    }

    /**
     * Returns true when a period may start on the given "dd MMM yyyy" date. The date is
     * reformatted and compared with booksFromDate through AppUtils.compareDates.
     */
    private boolean isDateBelowMinVoucherDate(String dateValue) {
        AppUtils.log("isDateBelowMinVchDate mFromDateValue:: " + dateValue);
        String dt = AppUtils.reformatDateOrDash("yyyy-MM-dd", "dd MMM yyyy", dateValue);
        int comparisonResult = AppUtils.compareDates(dt, booksFromDate);
        // The only result that blocks a move is 2; every other result counts as allowed.
        return comparisonResult != 2;
    }

    /**
     * The flag is inverted: true collapses the app bar and false expands it, both animated.
     */
    private void setAppBarExpanded(boolean expanded) {
        appBarLayout.setExpanded(!expanded, true);
    }

    // Moves the displayed period one step backward, not below the first books date
    private void moveBackward(String mDateRangeType) {
        // valid stays false when the type matches no branch or the parse fails, which leads to the
        // books-start toast at the end.
        boolean valid = false;
        Calendar cal = Calendar.getInstance();
        SimpleDateFormat formatter = new SimpleDateFormat("dd MMM yyyy");
        String sDate = "";
        // Day step: one day earlier, e.g. "05 Apr 2024 - 05 Apr 2024" becomes "04 Apr 2024 - 04
        // Apr 2024".
        if (mDateRangeType.equals("date")) {
            try {
                AppUtils.log("_mParsing date:: " + periodView.getText().toString().substring(0, 11));
                // formatter.parse reads only the leading date and ignores " - ..." after it.
                // String.valueOf then turns the Date into its toString form, which the Locale.US
                // pattern below parses back.
                String s = String.valueOf(formatter.parse(periodView.getText().toString()));
                AppUtils.log("_sTxt_date.getText().toString() value:: " + periodView.getText().toString());
                Date mDate = new SimpleDateFormat("E MMM dd HH:mm:ss Z yyyy", Locale.US).parse(s);
                cal.setTime(mDate);
                cal.add(Calendar.DAY_OF_MONTH, -1);
                sDate = displayDateFormat.format(cal.getTime());
                // Each branch checks only the new start against the books start; the new end is
                // never checked.
                valid = isDateBelowMinVoucherDate(sDate);
                if (valid) {
                    // A day step back writes "date - date", as setDayPeriod does.
                    periodView.setText(sDate + " - " + sDate);
                    dateDescView.setText("( Day wise )");
                }
                AppUtils.log("_mParsing date check:: " + mDate);
            } catch (java.text.ParseException e) {
                AppUtils.log("_mParsing date check error:: " + e.getMessage());
                e.printStackTrace();
            }
        } else if (mDateRangeType.equals("week")) {
            try {
                AppUtils.log("week _mParsing sub11:: " + periodView.getText().toString().substring(0, 11));
                // substring(0, 11) takes the start date, which is 11 characters in "dd MMM yyyy"
                // when the month name has three letters, e.g. "08 Apr 2024".
                cal.setTime(formatter.parse(periodView.getText().toString().substring(0, 11)));
                // add on DAY_OF_WEEK moves whole days, so -7 goes back one week, and the later +6
                // gives the last day of that week.
                cal.add(Calendar.DAY_OF_WEEK, -7);
                periodStart = displayDateFormat.format(cal.getTime());
                cal.add(Calendar.DAY_OF_MONTH, 6);
                valid = isDateBelowMinVoucherDate(periodStart);
                if (valid) {
                    periodView.setText(periodStart + " - " + displayDateFormat.format(cal.getTime()));
                    dateDescView.setText("( Week wise )");
                }
            } catch (java.text.ParseException e) {
                e.printStackTrace();
            }
        } else if (mDateRangeType.equals("month")) {
            try {
                AppUtils.log("whats the date in move backward :: " + periodView.getText().toString().substring(0, 11));
                cal.setTime(formatter.parse(periodView.getText().toString().substring(0, 11)));
                cal.add(Calendar.MONTH, -1);
                SimpleDateFormat formatter2 = new SimpleDateFormat("dd MMM yyyy", Locale.getDefault());
                // Snapping to the month's first day also turns a partial month such as "01 Apr
                // 2024 - 10 Apr 2024" into the whole of March.
                cal.set(Calendar.DAY_OF_MONTH, cal.getActualMinimum(Calendar.DAY_OF_MONTH));
                periodStart = formatter2.format(cal.getTime());
                cal.set(Calendar.DAY_OF_MONTH, cal.getActualMaximum(Calendar.DAY_OF_MONTH));
                valid = isDateBelowMinVoucherDate(periodStart);
                if (valid) {
                    periodView.setText(periodStart + " - " + formatter2.format(cal.getTime()));
                    dateDescView.setText("( Month wise )");
                }
            } catch (java.text.ParseException e) {
                e.printStackTrace();
            }
        } else if (mDateRangeType.equals("quarter")) {
            try {
                AppUtils.log("quarter _mParsing sub11:: " + periodView.getText().toString().substring(0, 11));
                SimpleDateFormat formatter2 = new SimpleDateFormat("dd MMM yyyy", Locale.getDefault());
                cal.setTime(formatter.parse(periodView.getText().toString().substring(0, 11)));
                // Three months back gives the new start; two months forward from there gives the
                // quarter's last month.
                cal.add(Calendar.MONTH, -3);
                periodStart = formatter2.format(cal.getTime());
                cal.add(Calendar.MONTH, 2);
                cal.set(Calendar.DAY_OF_MONTH, cal.getActualMaximum(Calendar.DAY_OF_MONTH));
                valid = isDateBelowMinVoucherDate(periodStart);
                if (valid) {
                    setQuarterPeriod(periodStart, formatter2.format(cal.getTime()));
                }
            } catch (java.text.ParseException e) {
                e.printStackTrace();
            }
        } else if (mDateRangeType.equals("half")) {
            try {
                AppUtils.log("half _mParsing sub11:: " + periodView.getText().toString().substring(0, 11));
                SimpleDateFormat formatter2 = new SimpleDateFormat("dd MMM yyyy", Locale.getDefault());
                cal.setTime(formatter.parse(periodView.getText().toString().substring(0, 11)));
                cal.add(Calendar.MONTH, -6);
                periodStart = formatter2.format(cal.getTime());
                cal.add(Calendar.MONTH, 5);
                cal.set(Calendar.DAY_OF_MONTH, cal.getActualMaximum(Calendar.DAY_OF_MONTH));
                valid = isDateBelowMinVoucherDate(periodStart);
                if (valid) {
                    setHalfYearPeriod(periodStart, formatter2.format(cal.getTime()));
                }
            } catch (java.text.ParseException e) {
                e.printStackTrace();
            }
        } else if (mDateRangeType.equals("year")) {
            try {
                AppUtils.log("year _mParsing sub11:: " + periodView.getText().toString().substring(0, 11));
                SimpleDateFormat formatter2 = new SimpleDateFormat("dd MMM yyyy", Locale.getDefault());
                cal.setTime(formatter.parse(periodView.getText().toString().substring(0, 11)));
                cal.add(Calendar.YEAR, -1);
                periodStart = formatter2.format(cal.getTime());
                cal.add(Calendar.MONTH, 11);
                cal.set(Calendar.DAY_OF_MONTH, cal.getActualMaximum(Calendar.DAY_OF_MONTH));
                valid = isDateBelowMinVoucherDate(periodStart);
                if (valid) {
                    setAllPeriod(periodStart, formatter2.format(cal.getTime()));
                }
            } catch (java.text.ParseException e) {
                e.printStackTrace();
            }
        } else if (mDateRangeType.equals("Lyear")) {
            try {
                SimpleDateFormat formatter2 = new SimpleDateFormat("dd MMM yyyy", Locale.getDefault());
                cal.setTime(formatter.parse(periodView.getText().toString().substring(0, 11)));
                cal.add(Calendar.YEAR, -1);
                periodStart = formatter2.format(cal.getTime());
                cal.add(Calendar.MONTH, 11);
                cal.set(Calendar.DAY_OF_MONTH, cal.getActualMaximum(Calendar.DAY_OF_MONTH));
                valid = isDateBelowMinVoucherDate(periodStart);
                if (valid) {
                    setAllPeriod(periodStart, formatter2.format(cal.getTime()));
                }
            } catch (java.text.ParseException e) {
                e.printStackTrace();
            }
        }
        // The arrows stay disabled until LoadLedgerTask.onPostExecute re-enables them, so a second
        // tap cannot start another step while the period is loading.
        if (valid) {
            moveBackwardButton.setEnabled(false);
            moveForwardButton.setEnabled(false);
            loadLedgerData();
        } else {
            // Shows the books start date to explain why the step was refused.
            String toastMsg = AppUtils.reformatDateOrDash("dd MMM yyyy", "yyyy-MM-dd", booksFromDate);
            AppUtils.showToast(context, "You can view entries \nfrom " + toastMsg);
        }
    }

    // Moves the displayed period one step forward, not beyond today
    private void moveForward(String _dateRangeType) {
        // Each branch steps the shown period forward only while the new start is not later than
        // today; the end of the current week is the limit for week steps.
        Calendar cal = Calendar.getInstance();
        SimpleDateFormat formatter = new SimpleDateFormat("dd MMM yyyy");
        // The outer catch also covers the NullPointerException or StringIndexOutOfBoundsException
        // that a short or unexpected periodView text can raise.
        try {
            // Day step: one day forward, only while the shown day is before today.
            if (_dateRangeType.equals("date")) {
                if (!dateDescView.getText().toString().equals(displayDateFormat.format(actionableDate)) &&
                        formatter.parse(periodView.getText().toString()).before(formatter.parse(displayDateFormat.format(actionableDate)))) {
                    cal.setTime(formatter.parse(periodView.getText().toString()));
                    cal.add(Calendar.DAY_OF_MONTH, 1);
                    periodView.setText(displayDateFormat.format(cal.getTime()) + " - " + displayDateFormat.format(cal.getTime()));
                    dateDescView.setText("( Day wise )");
                }
            } else if (_dateRangeType.equals("week")) {
                // Week step: "01 Apr 2024 - 07 Apr 2024" becomes "08 Apr 2024 - 14 Apr 2024", if
                // the new Monday is before the end of the current week.
                cal.setTime(formatter.parse(periodView.getText().toString().substring(0, 11)));
                cal.add(Calendar.DAY_OF_WEEK, 7);
                // The new start is formatted and parsed back to midnight before it is compared
                // with computeWeekStartDate, which also returns a midnight.
                if (formatter.parse(displayDateFormat.format(cal.getTime())).before(computeWeekStartDate())) {
                    periodStart = displayDateFormat.format(cal.getTime());
                    cal.add(Calendar.DAY_OF_MONTH, 6);
                    periodView.setText(periodStart + " - " + displayDateFormat.format(cal.getTime()));
                    dateDescView.setText("( Week wise )");
                }
            } else if (_dateRangeType.equals("month")) {
                // A local DateFormat shadows the field of the same name; both come from
                // DateFormat.getInstance.
                DateFormat dateTimeFormat = java.text.DateFormat.getInstance();
                SimpleDateFormat formatter2 = new SimpleDateFormat("dd MMM yyyy", Locale.getDefault());
                cal.setTime(formatter.parse(periodView.getText().toString().substring(0, 11)));
                cal.add(Calendar.MONTH, 1);
                try {
                    // Formatting and parsing through the short date-time format drops the seconds.
                    // The result is compared with today at midnight, so a step happens only when
                    // the new month's start is not after today.
                    Date calDate = dateTimeFormat.parse(dateTimeFormat.format(cal.getTime()));
                    Date actionableDate = formatter.parse(formatter2.format(this.actionableDate));
                    int diff = calDate.compareTo(actionableDate);
                    // diff <= 0 means the new start is on or before today; otherwise nothing
                    // changes, but the reload below still runs.
                    if (diff <= 0) {
                        // A month in an earlier calendar year is shown whole. In the current year
                        // the current month ends at today: with today 10 Apr 2024, "01 Mar 2024 -
                        // 31 Mar 2024" becomes "01 Apr 2024 - 10 Apr 2024".
                        if (cal.get(Calendar.YEAR) < currentCalendar.get(Calendar.YEAR)) {
                            cal.set(Calendar.DAY_OF_MONTH, cal.getActualMinimum(Calendar.DAY_OF_MONTH));
                            periodStart = formatter2.format(cal.getTime());
                            cal.set(Calendar.DAY_OF_MONTH, cal.getActualMaximum(Calendar.DAY_OF_MONTH));
                            periodView.setText(periodStart + " - " + formatter2.format(cal.getTime()));
                            dateDescView.setText("( Month wise )");
                        } else {
                            // Only the month number is compared here, because this branch is
                            // reached only when the year is not earlier than the current one.
                            if (cal.get(Calendar.MONTH) == currentCalendar.get(Calendar.MONTH)) {
                                cal.setTime(this.actionableDate);
                                cal.set(Calendar.DAY_OF_MONTH, 1);
                                SimpleDateFormat formatter3 = new SimpleDateFormat("dd MMM yyyy", Locale.getDefault());
                                String eDate = formatter3.format(this.actionableDate);
                                periodView.setText(formatter2.format(cal.getTime()) + " - " + eDate);
                                dateDescView.setText("( Month wise )");
                            } else {
                                cal.set(Calendar.DAY_OF_MONTH, cal.getActualMinimum(Calendar.DAY_OF_MONTH));
                                periodStart = formatter2.format(cal.getTime());
                                cal.set(Calendar.DAY_OF_MONTH, cal.getActualMaximum(Calendar.DAY_OF_MONTH));
                                periodView.setText(periodStart + " - " + formatter2.format(cal.getTime()));
                                dateDescView.setText("( Month wise )");
                            }
                        }
                    }
                } catch (java.text.ParseException e) {
                    e.printStackTrace();
                    AppUtils.log(e.getMessage());
                }
            } else if (_dateRangeType.equals("quarter")) {
                // Quarter step: "01 Jan 2024 - 31 Mar 2024" becomes "01 Apr 2024 - 30 Jun 2024",
                // if 01 Apr 2024 is not after today.
                cal.setTime(formatter.parse(periodView.getText().toString().substring(0, 11)));
                cal.add(Calendar.MONTH, 3);
                try {
                    SimpleDateFormat formatter2 = new SimpleDateFormat("dd MMM yyyy", Locale.getDefault());
                    DateFormat dateTimeFormat = java.text.DateFormat.getInstance();
                    Date calDate = dateTimeFormat.parse(dateTimeFormat.format(cal.getTime()));
                    Date actionableDate = formatter.parse(formatter2.format(this.actionableDate));
                    int diff = calDate.compareTo(actionableDate);
                    if (diff <= 0) {
                        // The new start is snapped to the first of its month, and two months on,
                        // snapped to the month end, gives the quarter's end.
                        cal.set(Calendar.DAY_OF_MONTH, cal.getActualMinimum(Calendar.DAY_OF_MONTH));
                        periodStart = formatter2.format(cal.getTime());
                        cal.add(Calendar.MONTH, 2);
                        cal.set(Calendar.DAY_OF_MONTH, cal.getActualMaximum(Calendar.DAY_OF_MONTH));
                        setQuarterPeriod(periodStart, formatter2.format(cal.getTime()));
                    }
                } catch (java.text.ParseException e) {
                    e.printStackTrace();
                    AppUtils.log(e.getMessage());
                }
            } else if (_dateRangeType.equals("half")) {
                // Half-year step: "01 Apr 2024 - 30 Sep 2024" becomes "01 Oct 2024 - 31 Mar 2025",
                // if 01 Oct 2024 is not after today.
                SimpleDateFormat formatter2 = new SimpleDateFormat("dd MMM yyyy", Locale.getDefault());
                cal.setTime(formatter.parse(periodView.getText().toString().substring(0, 11)));
                cal.add(Calendar.MONTH, 6);
                DateFormat dateTimeFormat = java.text.DateFormat.getInstance();
                try {
                    Date calDate = dateTimeFormat.parse(dateTimeFormat.format(cal.getTime()));
                    Date actionableDate = formatter.parse(formatter2.format(this.actionableDate));
                    int diff = calDate.compareTo(actionableDate);
                    if (diff <= 0) {
                        cal.set(Calendar.DAY_OF_MONTH, cal.getActualMinimum(Calendar.DAY_OF_MONTH));
                        periodStart = formatter2.format(cal.getTime());
                        cal.add(Calendar.MONTH, 5);
                        cal.set(Calendar.DAY_OF_MONTH, cal.getActualMaximum(Calendar.DAY_OF_MONTH));
                        setHalfYearPeriod(periodStart, formatter2.format(cal.getTime()));
                    }
                } catch (java.text.ParseException e) {
                    e.printStackTrace();
                    AppUtils.log(e.getMessage());
                }
            } else if (_dateRangeType.equals("year")) {
                // Year step: "01 Apr 2023 - 31 Mar 2024" becomes "01 Apr 2024 - 31 Mar 2025", if
                // 01 Apr 2024 is not after today.
                SimpleDateFormat formatter2 = new SimpleDateFormat("dd MMM yyyy", Locale.getDefault());
                cal.setTime(formatter.parse(periodView.getText().toString().substring(0, 11)));
                cal.add(Calendar.YEAR, 1);
                DateFormat dateTimeFormat = java.text.DateFormat.getInstance();
                try {
                    Date calDate = dateTimeFormat.parse(dateTimeFormat.format(cal.getTime()));
                    Date actionableDate = formatter.parse(formatter2.format(this.actionableDate));
                    int diff = calDate.compareTo(actionableDate);
                    if (diff <= 0) {
                        cal.set(Calendar.DAY_OF_MONTH, cal.getActualMinimum(Calendar.DAY_OF_MONTH));
                        periodStart = formatter2.format(cal.getTime());
                        // Another year on with MONTH set to 2 (March) and the last day of that
                        // month gives the financial year end.
                        cal.add(Calendar.YEAR, 1);
                        cal.set(Calendar.MONTH, 2);
                        cal.set(Calendar.DAY_OF_MONTH, cal.getActualMaximum(Calendar.DAY_OF_MONTH));
                        setAllPeriod(periodStart, formatter2.format(cal.getTime()));
                    }
                } catch (java.text.ParseException e) {
                    e.printStackTrace();
                    AppUtils.log(e.getMessage());
                }
            } else if (_dateRangeType.equals("Lyear")) {
                // Last-year mode steps exactly like "year".
                SimpleDateFormat formatter2 = new SimpleDateFormat("dd MMM yyyy", Locale.getDefault());
                cal.setTime(formatter.parse(periodView.getText().toString().substring(0, 11)));
                cal.add(Calendar.YEAR, 1);
                DateFormat dateTimeFormat = java.text.DateFormat.getInstance();
                try {
                    Date calDate = dateTimeFormat.parse(dateTimeFormat.format(cal.getTime()));
                    Date actionableDate = formatter.parse(formatter2.format(this.actionableDate));
                    int diff = calDate.compareTo(actionableDate);
                    if (diff <= 0) {
                        cal.set(Calendar.DAY_OF_MONTH, cal.getActualMinimum(Calendar.DAY_OF_MONTH));
                        periodStart = formatter2.format(cal.getTime());
                        cal.add(Calendar.YEAR, 1);
                        cal.set(Calendar.MONTH, 2);
                        cal.set(Calendar.DAY_OF_MONTH, cal.getActualMaximum(Calendar.DAY_OF_MONTH));
                        setAllPeriod(periodStart, formatter2.format(cal.getTime()));
                    }
                } catch (java.text.ParseException e) {
                    e.printStackTrace();
                    AppUtils.log(e.getMessage());
                }
            }
        } catch (Exception e) {
            // Any failure only logs; the reload below still runs.
            AppUtils.log("why error in dashboard move forward:: " + e.getMessage());
        }
        // Unlike moveBackward, the arrows are disabled and a reload starts even when no branch
        // changed the period.
        moveBackwardButton.setEnabled(false);
        moveForwardButton.setEnabled(false);
        loadLedgerData();
    }

    /**
     * An AsyncTask can run only once, so each call builds a new task. execute queues tasks on the
     * shared serial executor, so reloads run one after another in call order.
     */
    final void loadLedgerData() {
        LoadLedgerTask ledgerTask = new LoadLedgerTask();
        ledgerTask.execute();
    }

    // End date of the current week
    private Date computeWeekStartDate() {
        // Gives the Sunday that closes the current Monday-to-Sunday week; moveForward uses it as
        // the limit for week steps.
        Date currentDate = new Date();
        Calendar cal = Calendar.getInstance();
        // Calendar.SUNDAY is 1 and MONDAY is 2, so DAY_OF_WEEK - 2 is the distance back to Monday
        // and +6 reaches Sunday. On Wednesday 10 Apr 2024: 4 - 2 = 2, so Monday 8 Apr and Sunday
        // 14 Apr.
        if (cal.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY) {
            cal.setTime(currentDate);
            // new Date(String) parses the formatted day, so the result is that day's midnight
            // without the current time of day.
            return new Date(displayDateFormat.format(cal.getTime()));
        } else {
            int daysToSubtract = cal.get(Calendar.DAY_OF_WEEK) - 2;
            AppUtils.log("Day Limit 7 " + daysToSubtract);
            cal.add(Calendar.DAY_OF_MONTH, -daysToSubtract);
            AppUtils.log(displayDateFormat.format(cal.getTime()));
            cal.add(Calendar.DAY_OF_MONTH, 6);
            return new Date(displayDateFormat.format(cal.getTime()));
        }
    }

    /**
     * Shows today as a one-day range, e.g. "05 Apr 2024 - 05 Apr 2024"; moveBackward writes the
     * same "date - date" form.
     */
    private void setDayPeriod() {
        Date currentDate = new Date();
        // Replaces the shared display formatter with a new one using the same pattern.
        displayDateFormat = new SimpleDateFormat("dd MMM yyyy", Locale.getDefault());
        String stringDate = displayDateFormat.format(currentDate);
        periodView.setText(stringDate + " - " + stringDate);
        dateDescView.setText("( Day wise )");
    }

    /**
     * Shows the current Monday-to-Sunday week; the end can lie after today.
     */
    private void setWeekPeriod() {
        AppUtils.log("set Week date is entry");
        Date currentDate = new Date();
        Calendar cal = Calendar.getInstance();
        // On a Sunday the week is Monday, six days earlier, to today, e.g. Sunday 14 Apr 2024
        // gives "08 Apr 2024 - 14 Apr 2024".
        if (cal.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY) {
            cal.setTime(currentDate);
            cal.add(Calendar.DATE, -6);
            periodView.setText(displayDateFormat.format(cal.getTime()) + " - " + displayDateFormat.format(currentDate));
            dateDescView.setText("( Week wise )");
            AppUtils.log("Date formate is ::" + periodView);
        } else {
            // On other days the range runs from Monday to the coming Sunday, e.g. Wednesday 10 Apr
            // 2024 gives "08 Apr 2024 - 14 Apr 2024".
            int daysToSubtract = cal.get(Calendar.DAY_OF_WEEK) - 2;
            AppUtils.log("Day Limit 7 " + daysToSubtract);
            cal.add(Calendar.DAY_OF_MONTH, -daysToSubtract);
            String tempDate = displayDateFormat.format(cal.getTime());
            AppUtils.log("tempDate::" + tempDate);
            cal.add(Calendar.DAY_OF_MONTH, 6);
            periodView.setText(tempDate + " - " + displayDateFormat.format(cal.getTime()));
            dateDescView.setText("( Week wise )");
        }
    }

    /**
     * Shows the first of the current month to today, e.g. on 10 Apr 2024 "01 Apr 2024 - 10 Apr
     * 2024".
     */
    private void setMonthPeriod() {
        Calendar cal = Calendar.getInstance();
        Date currentDate = new Date();
        cal.setTime(currentDate);
        cal.set(Calendar.DAY_OF_MONTH, 1);
        SimpleDateFormat formatter = new SimpleDateFormat("dd MMM yyyy", Locale.getDefault());
        String eDate = formatter.format(currentDate);
        periodView.setText(displayDateFormat.format(cal.getTime()) + " - " + eDate);
        dateDescView.setText("( Month wise )");
    }

    /**
     * Shows the calendar quarter (Jan–Mar, Apr–Jun, Jul–Sep or Oct–Dec) holding actionableDate. It
     * builds all four ranges for that year and then picks one by month.
     */
    private void applyQuarterPeriod() {
        SimpleDateFormat formatter = new SimpleDateFormat("dd MMM yyyy", Locale.getDefault());
        Calendar cal = Calendar.getInstance();
        cal.setTime(actionableDate);
        int m = cal.get(Calendar.MONTH);
        AppUtils.log(m + " Actionable Date -> " + formatter.format(actionableDate));
        //First Quarter
        cal.set(Calendar.MONTH, Calendar.JANUARY);
        // Each quarter sets MONTH and then DAY_OF_MONTH before any read, so a leftover day such as
        // 31 does not roll the date into the next month.
        cal.set(Calendar.DAY_OF_MONTH, 1);
        String q1Start = formatter.format(cal.getTime());
        AppUtils.log(q1Start);
        cal.set(Calendar.MONTH, Calendar.MARCH);
        cal.set(Calendar.DAY_OF_MONTH, cal.getActualMaximum(Calendar.DAY_OF_MONTH));
        String q1End = formatter.format(cal.getTime());
        AppUtils.log("Actionable Date with march -> " + formatter.format(actionableDate) + " " + q1End + " " + q1Start);

        //Second Quarter
        cal.set(Calendar.MONTH, Calendar.APRIL);
        cal.set(Calendar.DAY_OF_MONTH, 1);
        String q2Start = formatter.format(cal.getTime());
        cal.set(Calendar.MONTH, Calendar.JUNE);
        cal.set(Calendar.DAY_OF_MONTH, cal.getActualMaximum(Calendar.DAY_OF_MONTH));
        String q2End = formatter.format(cal.getTime());

        //Third Quarter
        cal.set(Calendar.MONTH, Calendar.JULY);
        cal.set(Calendar.DAY_OF_MONTH, 1);
        String q3Start = formatter.format(cal.getTime());
        cal.set(Calendar.MONTH, Calendar.SEPTEMBER);
        cal.set(Calendar.DAY_OF_MONTH, cal.getActualMaximum(Calendar.DAY_OF_MONTH));
        String q3End = formatter.format(cal.getTime());

        //Fourth Quarter
        cal.set(Calendar.MONTH, Calendar.OCTOBER);
        cal.set(Calendar.DAY_OF_MONTH, 1);
        String q4Start = formatter.format(cal.getTime());
        cal.set(Calendar.MONTH, Calendar.DECEMBER);
        cal.set(Calendar.DAY_OF_MONTH, cal.getActualMaximum(Calendar.DAY_OF_MONTH));
        String q4End = formatter.format(cal.getTime());

        AppUtils.log("month " + m + "  " + q1End);
        AppUtils.log("result " + q1Start + "  " + q1End);
        AppUtils.log("result OD:" + q4Start + "  " + q4End);
        AppUtils.log("result " + new Date(q2Start).compareTo(new Date(formatter.format(actionableDate))));

        // Calendar months count from 0, so 15 Aug 2024 has m = 7, falls in July–September, and
        // shows "01 Jul 2024 - 30 Sep 2024".
        if (m >= Calendar.APRIL && m <= Calendar.JUNE) {
            setQuarterPeriod(q2Start, q2End);
        } else if (m >= Calendar.JULY && m <= Calendar.SEPTEMBER) {
            setQuarterPeriod(q3Start, q3End);
        } else if (m >= Calendar.OCTOBER && m <= Calendar.DECEMBER) {
            setQuarterPeriod(q4Start, q4End);
        } else if (m >= Calendar.JANUARY && m <= Calendar.MARCH) {
            setQuarterPeriod(q1Start, q1End);
        }
    }

    // Half of the financial year (April-September or October-March) holding the actionable date
    private void applyHalfYearPeriod() {
        // The three branches below differ only in which year the April half starts in; the half
        // that holds actionableDate is picked afterwards.
        SimpleDateFormat formatter = new SimpleDateFormat("dd MMM yyyy", Locale.getDefault());
        Calendar cal = Calendar.getInstance();
        cal.setTime(actionableDate);
        AppUtils.log("Actionable Date -> " + formatter.format(actionableDate));
        int month = cal.get(Calendar.MONTH);
        AppUtils.log("C Date : " + formatter.format(cal.getTime()));
        AppUtils.log("Month : " + month);
        String firstHalfStart = null, firstHalfEnd = null;
        String secondHalfStart = null, secondHalfEnd = null;
        // For April to September the halves are this year's Apr–Sep and Oct to next March, e.g. 15
        // Aug 2024 gives "01 Apr 2024 - 30 Sep 2024".
        if (month >= Calendar.APRIL && month <= Calendar.SEPTEMBER) {
            cal.set(Calendar.MONTH, Calendar.APRIL);
            cal.set(Calendar.DAY_OF_MONTH, 1);
            firstHalfStart = dateTimeFormat.format(cal.getTime());
            cal.set(Calendar.MONTH, Calendar.SEPTEMBER);
            cal.set(Calendar.DAY_OF_MONTH, cal.getActualMaximum(Calendar.DAY_OF_MONTH));
            firstHalfEnd = dateTimeFormat.format(cal.getTime());

            cal.set(Calendar.MONTH, Calendar.OCTOBER);
            cal.set(Calendar.DAY_OF_MONTH, 1);
            secondHalfStart = dateTimeFormat.format(cal.getTime());
            cal.set(Calendar.MONTH, Calendar.MARCH);
            cal.add(Calendar.YEAR, 1);
            cal.set(Calendar.DAY_OF_MONTH, cal.getActualMaximum(Calendar.DAY_OF_MONTH));
            secondHalfEnd = dateTimeFormat.format(cal.getTime());
        } else if (month > Calendar.SEPTEMBER) {
            // From October on the same halves apply, e.g. 10 Nov 2024 gives "01 Oct 2024 - 31 Mar
            // 2025".
            cal.set(Calendar.MONTH, Calendar.APRIL);
            cal.set(Calendar.DAY_OF_MONTH, 1);
            firstHalfStart = dateTimeFormat.format(cal.getTime());
            cal.set(Calendar.MONTH, Calendar.SEPTEMBER);
            cal.set(Calendar.DAY_OF_MONTH, cal.getActualMaximum(Calendar.DAY_OF_MONTH));
            firstHalfEnd = dateTimeFormat.format(cal.getTime());

            cal.set(Calendar.MONTH, Calendar.OCTOBER);
            cal.set(Calendar.DAY_OF_MONTH, 1);
            secondHalfStart = dateTimeFormat.format(cal.getTime());
            cal.set(Calendar.MONTH, Calendar.MARCH);
            cal.set(Calendar.DAY_OF_MONTH, cal.getActualMaximum(Calendar.DAY_OF_MONTH));
            cal.add(Calendar.YEAR, 1);
            secondHalfEnd = dateTimeFormat.format(cal.getTime());
            AppUtils.log("OPR IN Dates (month < 3 || month > 8): " + firstHalfStart + "," + firstHalfEnd + "," + secondHalfStart + "," + secondHalfEnd);
        } else if (month < Calendar.APRIL) {
            // From January to March the financial year began the April before, so the calendar
            // moves back one year: 15 Jan 2025 gives "01 Oct 2024 - 31 Mar 2025".
            cal.add(Calendar.YEAR, -1);
            cal.set(Calendar.MONTH, Calendar.APRIL);
            cal.set(Calendar.DAY_OF_MONTH, 1);
            firstHalfStart = dateTimeFormat.format(cal.getTime());
            cal.set(Calendar.MONTH, Calendar.SEPTEMBER);
            cal.set(Calendar.DAY_OF_MONTH, cal.getActualMaximum(Calendar.DAY_OF_MONTH));
            firstHalfEnd = dateTimeFormat.format(cal.getTime());

            cal.set(Calendar.MONTH, Calendar.OCTOBER);
            cal.set(Calendar.DAY_OF_MONTH, 1);
            secondHalfStart = dateTimeFormat.format(cal.getTime());
            cal.set(Calendar.MONTH, Calendar.MARCH);
            cal.set(Calendar.DAY_OF_MONTH, cal.getActualMaximum(Calendar.DAY_OF_MONTH));
            cal.add(Calendar.YEAR, 1);
            secondHalfEnd = dateTimeFormat.format(cal.getTime());
            AppUtils.log("OPR IN Dates (month < 3 || month > 8): " + firstHalfStart + "," + firstHalfEnd + "," + secondHalfStart + "," + secondHalfEnd);
        }
        AppUtils.log("OPR Dates : APR::" + firstHalfStart + ", SEP:: " + firstHalfEnd + ", OCT:: " + secondHalfStart + ", MAR:: " + secondHalfEnd);
        try {
            // Picks the half that contains actionableDate, inclusive at both ends. The bounds keep
            // actionableDate's time of day, and both sides pass through the same short date-time
            // format, so they compare at equal times.
            if ((dateTimeFormat.parse(firstHalfStart).compareTo(dateTimeFormat.parse(dateTimeFormat.format(actionableDate))) <= 0 && dateTimeFormat.parse(firstHalfEnd).compareTo(dateTimeFormat.parse(dateTimeFormat.format(actionableDate))) >= 0)) {
                AppUtils.log("First Fin Year");
                // The short date-time text is parsed back and re-formatted into the "dd MMM yyyy"
                // display form before it is shown.
                setHalfYearPeriod(displayDateFormat.format(dateTimeFormat.parse(firstHalfStart)), displayDateFormat.format(dateTimeFormat.parse(firstHalfEnd)));
            } else if ((dateTimeFormat.parse(secondHalfStart).compareTo(dateTimeFormat.parse(dateTimeFormat.format(actionableDate))) <= 0 && dateTimeFormat.parse(secondHalfEnd).compareTo(dateTimeFormat.parse(dateTimeFormat.format(actionableDate))) >= 0)) {
                AppUtils.log("First half Year october march");
                setHalfYearPeriod(displayDateFormat.format(dateTimeFormat.parse(secondHalfStart)), displayDateFormat.format(dateTimeFormat.parse(secondHalfEnd)));
            }
        } catch (java.text.ParseException e) {
            e.printStackTrace();
            AppUtils.log(e.getMessage());
        }
    }

    /**
     * Writes a quarter range and its label; the step methods read back only the range text, never
     * the label.
     */
    private void setQuarterPeriod(String start, String end) {
        periodView.setText(start + " - " + end);
        dateDescView.setText("( Period of Quarterly )");
    }

    /**
     * Writes a half-year range and its label.
     */
    private void setHalfYearPeriod(String left, String right) {
        periodView.setText(left + " - " + right);
        dateDescView.setText("( Period of Half-Yearly )");
    }

    /**
     * Writes a year-long range and its label; "year" and "Lyear" both use it.
     */
    private void setAllPeriod(String startDate, String endDate) {
        periodView.setText(startDate + " - " + endDate);
        dateDescView.setText("( Collection Of All )");
    }

    // Current financial year, April to March
    private void setYearPeriod() {
        // Today's month decides which April the financial year starts in; MONTH is set to April
        // first, then the day and year are adjusted.
        Calendar cal = Calendar.getInstance();
        int month = Calendar.getInstance().get(Calendar.MONTH);
        cal.set(Calendar.MONTH, Calendar.APRIL);
        // January to March (months 0–2) belong to the year that began the April before: on 10 Feb
        // 2025 the range is "01 Apr 2024 - 31 Mar 2025"; on 10 Jun 2024 it is the same.
        if (month < 3) {
            cal.set(Calendar.DAY_OF_MONTH, cal.getActualMinimum(Calendar.DAY_OF_MONTH));
            cal.add(Calendar.YEAR, -1);
            periodStart = displayDateFormat.format(cal.getTime());
            cal.set(Calendar.MONTH, Calendar.MARCH);
            cal.set(Calendar.DAY_OF_MONTH, cal.getActualMaximum(Calendar.DAY_OF_MONTH));
            cal.add(Calendar.YEAR, 1);
        } else {
            cal.set(Calendar.DAY_OF_MONTH, cal.getActualMinimum(Calendar.DAY_OF_MONTH));
            periodStart = displayDateFormat.format(cal.getTime());
            cal.add(Calendar.YEAR, 1);
            cal.set(Calendar.MONTH, Calendar.MARCH);
            cal.set(Calendar.DAY_OF_MONTH, cal.getActualMaximum(Calendar.DAY_OF_MONTH));
        }
        setAllPeriod(periodStart, displayDateFormat.format(cal.getTime()));
    }

    // previous financial year
    private void setLastYearPeriod() {
        // Works like setYearPeriod, one financial year earlier.
        Calendar cal = Calendar.getInstance();
        int month = Calendar.getInstance().get(Calendar.MONTH);
        cal.set(Calendar.MONTH, Calendar.APRIL);
        // January to March: on 10 Feb 2025 the range is "01 Apr 2023 - 31 Mar 2024".
        if (month < 3) {
            cal.set(Calendar.DAY_OF_MONTH, cal.getActualMinimum(Calendar.DAY_OF_MONTH));
            cal.add(Calendar.YEAR, -2);
            periodStart = displayDateFormat.format(cal.getTime());
            cal.set(Calendar.MONTH, Calendar.MARCH);
            cal.set(Calendar.DAY_OF_MONTH, cal.getActualMaximum(Calendar.DAY_OF_MONTH));
            cal.add(Calendar.YEAR, 1);
        } else {
            // April onwards: on 10 Jun 2024 the start is 01 Apr 2023.
            cal.set(Calendar.DAY_OF_MONTH, cal.getActualMinimum(Calendar.DAY_OF_MONTH));
            cal.add(Calendar.YEAR, -1);
            periodStart = displayDateFormat.format(cal.getTime());
            // getActualMinimum(Calendar.YEAR) is 1 for a Gregorian calendar, so this moves one
            // year forward and the end becomes 31 Mar 2024.
            cal.add(Calendar.YEAR, cal.getActualMinimum(Calendar.YEAR));
            cal.set(Calendar.MONTH, Calendar.MARCH);
            cal.set(Calendar.DAY_OF_MONTH, cal.getActualMaximum(Calendar.DAY_OF_MONTH));
        }
        setAllPeriod(periodStart, displayDateFormat.format(cal.getTime()));
    }

    /**
     * Expects "yyyy-MM-dd/yyyy-MM-dd": "2024-04-01/2024-06-30" shows "01 Apr 2024 - 30 Jun 2024".
     * Only a ParseException is caught here, and an unparseable date leaves the old text in place.
     */
    private void setCustomPeriod(String custom) {
        try {
            // The value comes from customDateRange, which applyDateRange passes in.
            String[] customDates = custom.split("/");
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
            String customStart = customDates[0];
            String customEnd = customDates[1];
            AppUtils.log("val1::: " + customStart);
            AppUtils.log("val2::: " + customEnd);
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd MMM yyyy", Locale.getDefault());
            String startDate = simpleDateFormat.format(formatter.parse(customStart));
            String endDate = simpleDateFormat.format(formatter.parse(customEnd));
            periodView.setText(startDate + " - " + endDate);
            dateDescView.setText("( Custom )");
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    /**
     * Stores the chosen type first, because the arrows and the sheet highlight read dateRangeType.
     * It then writes the matching period and reloads.
     */
    private void applyDateRange(String type) {
        dateRangeType = type;
        switch (type) {
            case "date":
                setDayPeriod();
                break;
            case "week":
                setWeekPeriod();
                break;
            case "month":
                setMonthPeriod();
                break;
            case "year":
                setYearPeriod();
                break;
            case "quarter":
                applyQuarterPeriod();
                break;
            case "half":
                applyHalfYearPeriod();
                break;
            case "custom":
                setCustomPeriod(customDateRange);
                break;
            case "Lyear":
                setLastYearPeriod();
                break;
            // An unknown type leaves the period text unchanged, but the reload below still runs.
            default:
                break;
        }
        // Reloads after every choice, even when the period text did not change.
        loadLedgerData();
    }

    /**
     * Lists the period presets in a bottom sheet and highlights the one named by sortBy.
     */
    private void showDateSortDialog(final String sortBy) {
        final BottomSheetDialog sheet;
        sheet = new BottomSheetDialog(context);
        // A fresh view is inflated on every call, so click handlers and highlights never carry
        // over from an earlier sheet.
        sortDialogView = LayoutInflater.from(context).inflate(R.layout.alert_date_sort, null);
        sheet.setContentView(sortDialogView);
        final TextView todayText = sortDialogView.findViewById(R.id.dash_alert_txt_today);
        final LinearLayout todayLayout = sortDialogView.findViewById(R.id.dash_alert_lLayout_today);
        final TextView weekText = sortDialogView.findViewById(R.id.dash_alert_txt_week);
        final LinearLayout weekLayout = sortDialogView.findViewById(R.id.dash_alert_lLayout_week);
        final TextView monthText = sortDialogView.findViewById(R.id.dash_alert_txt_month);
        final LinearLayout monthLayout = sortDialogView.findViewById(R.id.dash_alert_lLayout_month);

        final TextView quarterText = sortDialogView.findViewById(R.id.dash_alert_txt_quarter);
        final LinearLayout quarterLayout = sortDialogView.findViewById(R.id.dash_alert_lLayout_quarter);

        final TextView halfText = sortDialogView.findViewById(R.id.dash_alert_txt_half);
        final LinearLayout halfLayout = sortDialogView.findViewById(R.id.dash_alert_lLayout_half);
        final TextView yearText = sortDialogView.findViewById(R.id.dash_alert_txt_year);
        final LinearLayout yearLayout = sortDialogView.findViewById(R.id.dash_alert_lLayout_year);
        final TextView customText = sortDialogView.findViewById(R.id.dash_alert_txt_custom);
        final LinearLayout customLayout = sortDialogView.findViewById(R.id.dash_alert_lLayout_custom);
        final TextView lastYearText = sortDialogView.findViewById(R.id.dash_alert_txt_lst_year);
        final LinearLayout lastYearLayout = sortDialogView.findViewById(R.id.dash_alert_lLayout_lst_year);
        // Handlers are attached once the sheet is shown. Each preset applies its range and closes
        // the sheet.
        sheet.setOnShowListener(new DialogInterface.OnShowListener() {
            // highlights the currently selected range
            private void highlightSelected(String text) {
                // "custom" has no case, so nothing is highlighted while a custom range is active.
                TextView view = null;
                switch (text) {
                    case "date":
                        view = todayText;
                        break;
                    case "week":
                        view = weekText;
                        break;
                    case "month":
                        view = monthText;
                        break;
                    case "quarter":
                        view = quarterText;
                        break;
                    case "half":
                        view = halfText;
                        break;
                    case "year":
                        view = yearText;
                        break;
                    case "Lyear":
                        view = lastYearText;
                        break;
                }
                // Only the text colour changes; the other entries keep their layout colour.
                if (view != null) view.setTextColor(ContextCompat.getColor(context, R.color.colorPrimaryDark));
            }

            @Override
            public void onShow(DialogInterface dialog) {
                // Highlights the range that was active when the sheet was opened.
                highlightSelected(sortBy);
                todayLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        applyDateRange("date");
                        sheet.cancel();
                    }
                });
                weekLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        applyDateRange("week");
                        sheet.cancel();
                    }
                });
                monthLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        applyDateRange("month");
                        sheet.cancel();
                    }
                });
                quarterLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        applyDateRange("quarter");
                        sheet.cancel();
                    }
                });
                halfLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        applyDateRange("half");
                        sheet.cancel();
                    }
                });
                yearLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        applyDateRange("year");
                        sheet.cancel();
                    }
                });
                lastYearLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        applyDateRange("Lyear");
                        sheet.cancel();
                    }
                });
                customLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The custom entry opens the two-step date picker dialog instead of
                        // applying a range directly.
                        showCustomDatePicker();
                        sheet.cancel();
                    }
                });
            }
        });
        sheet.show();
        // Touching outside the sheet closes it without changing the period.
        sheet.setCanceledOnTouchOutside(true);
    }

    // reveal animation
    private void revealSearchBar(boolean animateUp) {
        // The flag is copied into a final local because the anonymous listener below reads it.
        final boolean reveal = animateUp;
        Animator anim = null;
        View myView = searchContainer;
        // computing pivot (center) of circle animator
        int cx = myView.getWidth();
        // The circle is centred on the search action button at the right end of the bar, halfway
        // down.
        int cy = myView.getHeight() / 2;
        // good idea to assign width of search menu button
        int searchImgWidth = getResources().getDimensionPixelSize(R.dimen.abc_action_button_min_width_material);
        // The centre sits half a button width left of the right edge: with a 1080 px bar and a 48
        // px button, cx = 1080 - (48 - 24) = 1056.
        cx = cx - (searchImgWidth - searchImgWidth / 2);
        // The radius is the distance from the centre to the far left corners, so the circle covers
        // the whole bar: with cx 1056 and cy 56 it is about 1057.5 px.
        float finalRadius = (float) Math.hypot(cx, cy);
        // Revealing grows the circle from 0 to that radius; hiding shrinks it back to 0.
        if (reveal) {
            anim = ViewAnimationUtils.createCircularReveal(myView, cx, cy, 0, finalRadius);
        } else {
            anim = ViewAnimationUtils.createCircularReveal(myView, cx, cy, finalRadius, 0);
        }
        anim.addListener(new Animator.AnimatorListener() {

            @Override
            public void onAnimationStart(Animator animation) {
                // The status bar turns black while searching and back to the primary dark colour
                // when the bar closes.
                if (reveal) {
                    getWindow().setStatusBarColor(ContextCompat.getColor(CustomerLedger.this, R.color.black));
                } else {
                    getWindow().setStatusBarColor(ContextCompat.getColor(CustomerLedger.this, R.color.colorPrimaryDark));
                }
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
                // not implemented
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Hiding ends with the group label shown again; revealing ends with it removed, so
                // the bar takes its place.
                if (!reveal) {
                    appBarLayout.setElevation(0F);
                    searchContainer.setVisibility(View.INVISIBLE);
                    groupNamesContainer.setVisibility(View.VISIBLE);
                } else {
                    groupNamesContainer.setVisibility(View.GONE);
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                // not implemented
            }
        });
        // The bar must be visible before a reveal starts; when hiding, it stays visible until
        // onAnimationEnd.
        if (reveal) {
            searchContainer.setVisibility(View.VISIBLE);
        }
        anim.start();
    }

    /**
     * Answers the top search bar only; the group search in the bottom sheet has its own listener.
     */
    @Override
    public boolean onQueryTextChange(String query) {
        try {
            // Case-insensitive substring match over the full list, so an empty query matches every
            // row. Customers match on name, subtitle, address or zipCode, and items only on name or
            // zipCode. A null field throws, is caught, and leaves the shown list unchanged.
            if (query != null && allEntries != null && allEntries.size() > 0) {
                // A new list is built for each keystroke.
                final ArrayList<RecordItem> filteredModelList = new ArrayList<>();
                for (RecordItem dm : allEntries) {
                    // The category is checked per row, so each row is matched by the rule of the
                    // current screen.
                    if (category.equals("customer")) {
                        String accountName = dm.getName().toLowerCase();
                        String subtitle = dm.getSubtitle().toLowerCase();
                        String address = dm.getAddress().toLowerCase();
                        String zipCode = dm.getZipCode().toLowerCase();
                        if (accountName.contains(query.toLowerCase()) || subtitle.contains(query.toLowerCase()) ||
                                address.contains(query.toLowerCase()) || zipCode.contains(query.toLowerCase())) {
                            filteredModelList.add(dm);
                        }
                    } else {
                        String accountName = dm.getName().toLowerCase();
                        String zipCode = dm.getZipCode().toLowerCase();
                        if (accountName.contains(query.toLowerCase()) || zipCode.contains(query.toLowerCase())) {
                            filteredModelList.add(dm);
                        }
                    }
                }
                // Only the adapter's rows are replaced. allEntries stays whole, so each new query
                // filters from the full list again, and a missing ledgerAdapter ends in the catch
                // below.
                ledgerAdapter.setItems(filteredModelList);
            }
        } catch (Exception e) {
            AppUtils.log("onQueryTextChange error at customerleger: " + e.getMessage());
        }
        return true;
    }

    // Applies the group picked in the bottom sheet as account filter
    public void onGroupSelected(int position, String groupName) {
        // Stores the position so that the next group sheet opens with this pick passed to its
        // adapter.
        selectedGroupIndex = position;
        // Hiding the sheet triggers the HIDDEN cleanup in the callback from onCreate.
        bottomSheet.setState(BottomSheetBehavior.STATE_HIDDEN);
        if (groupName.equals("All")) {
            accountFilter = "all";
        } else {
            accountFilter = groupName;
        }
        groupFilterView.setText(accountFilter.toUpperCase());
        loadLedgerData();
    }

    // Method to hide keyboard on demand
    public void hideKeyboard() {
        // Uses the window token of the content view, so the keyboard hides whichever field had it
        // open.
        InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputManager != null) inputManager.hideSoftInputFromWindow(findViewById(android.R.id.content).getWindowToken(), 0);
    }

    // new custom date focused dialog
    public void showCustomDatePicker() {
        // Clears the values of the last pick before the dialog is built.
        pickedFromDate = "";
        pickedToDate = "";
        View dialogView = getLayoutInflater().inflate(R.layout.m_parent_datepicker, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setView(dialogView);
        SimpleDateFormat formatter1 = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        SimpleDateFormat formatter2 = new SimpleDateFormat("dd MMM yyyy", Locale.getDefault());
        final LinearLayout dateAllContainer = dialogView.findViewById(R.id.llo_date_all_container);
        final LinearLayout dateContainer = dialogView.findViewById(R.id.llo_date_container);
        final TextView fromDate = dialogView.findViewById(R.id.txt_assign_date);
        final TextView toDate = dialogView.findViewById(R.id.txt_assign_date1);
        final Button fromDateAlt = dialogView.findViewById(R.id.btn_alt_from);
        final Button toDateAlt = dialogView.findViewById(R.id.btn_alt_to);
        final FloatingActionButton okay = dialogView.findViewById(R.id.btn_all_okay);
        final DatePicker fromDatePicker = dialogView.findViewById(R.id.date_Picker_from);
        final DatePicker toDatePicker = dialogView.findViewById(R.id.date_picker_to);
        final ConstraintLayout dateFromContainer = dialogView.findViewById(R.id.date_from);
        final ConstraintLayout dateToContainer = dialogView.findViewById(R.id.date_to);
        dateFromContainer.setVisibility(View.VISIBLE);
        dateToContainer.setVisibility(View.GONE);
        final AlertDialog alert = builder.create();
        // Hands the dialog's views, both formatters and the dialog itself to
        // DateRangeShowListener, which runs when the dialog is shown.
        DateRangeShowListener showListener = new DateRangeShowListener(CustomerLedger.this, fromDatePicker, formatter2, formatter1, dateAllContainer, dateContainer, fromDate, toDatePicker, toDate, okay, alert, fromDateAlt, toDateAlt, dateFromContainer, dateToContainer);
        alert.setOnShowListener(showListener);
        // The dialog does not close on a touch outside, only through its own controls.
        alert.setCanceledOnTouchOutside(false);
        alert.show();
    }

    /**
     * Merges four menu resources into one action bar menu.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.search, menu);
        getMenuInflater().inflate(R.menu.settings_menu, menu);
        getMenuInflater().inflate(R.menu.ledger_item_menu, menu);
        getMenuInflater().inflate(R.menu.share_details, menu);
        // Kept so that the balance-filter handlers in onOptionsItemSelected can change check
        // marks.
        optionsMenu = menu;
        return true;
    }

    /**
     * Unhandled ids and the three filter items fall through to the final return true, so every
     * item counts as consumed.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            // Opens the search field expanded, with its hint set, and removes the app bar shadow
            // before the reveal runs.
            case R.id.action_search:
                searchView.setIconified(false);
                searchView.setIconifiedByDefault(false);
                searchText.setHint("Search Names");
                appBarLayout.setElevation(0);
                revealSearchBar(true);
                return true;
            // The false flag asks for the PDF to be opened in PdfViewer rather than printed.
            case R.id.menu_share:
                new ShareLedgerTask(false).execute();
                return true;
            case R.id.go_settings:
                // Ledger settings exist only for the customer ledger; in item mode the tap does
                // nothing.
                if (category.equals("customer")) {
                    Intent i = new Intent(this, LedgerSettings.class);
                    i.putExtra("pdf_section", "ledger_wise");
                    i.putExtra("header_name", "Ledger Settings");
                    startActivity(i);
                    overridePendingTransition(R.anim.fade_in_anim, R.anim.fade_in_anim);
                }
                return true;
            case android.R.id.home:
                onBackPressed();
                return true;
            // The three balance-filter items act like a radio group: each checks itself, unchecks
            // the other two, sets balanceFilter and entryType to the same value, and reloads.
            case R.id.li_all:
                optionsMenu.findItem(R.id.li_all).setChecked(true);
                optionsMenu.findItem(R.id.li_non_zero).setChecked(false);
                optionsMenu.findItem(R.id.li_zero).setChecked(false);
                // entryType gets the same value, so onPause stores this filter and the next visit
                // starts with it.
                balanceFilter = "all";
                entryType = balanceFilter;
                loadLedgerData();
                break;
            case R.id.li_non_zero:
                optionsMenu.findItem(R.id.li_all).setChecked(false);
                optionsMenu.findItem(R.id.li_non_zero).setChecked(true);
                optionsMenu.findItem(R.id.li_zero).setChecked(false);
                balanceFilter = "non_zero";
                entryType = balanceFilter;
                loadLedgerData();
                break;
            case R.id.li_zero:
                optionsMenu.findItem(R.id.li_all).setChecked(false);
                optionsMenu.findItem(R.id.li_non_zero).setChecked(false);
                optionsMenu.findItem(R.id.li_zero).setChecked(true);
                balanceFilter = "zero";
                entryType = balanceFilter;
                loadLedgerData();
                break;
        }
        return true;
    }

    /**
     * Back closes the innermost open layer first: the search text, then the search bar, then the
     * group search text, then the group sheet, and only then the screen.
     */
    @Override
    public void onBackPressed() {
        // With text in the bar, back only clears it; a second back closes the bar.
        if (searchContainer.getVisibility() == View.VISIBLE) {
            if (searchText.getText().toString().equals("")) {
                revealSearchBar(false);
            } else searchText.setText("");
        } else if (isSearchingEntries) {
            // With text in the field, back only clears it.
            if (groupSearchEditText.getText().toString().isEmpty()) {
                isSearchingEntries = false;
                revealSearchBar(false);
                setAppBarExpanded(isSearchingEntries);
            } else groupSearchEditText.setText("");
        } else if (isSearchingGroups) {
            // With a group query, back only clears it; a second back hides the sheet.
            if (!groupSearchView.getQuery().toString().isEmpty()) groupSearchView.setQuery("", true);
            else {
                bottomSheet.setState(BottomSheetBehavior.STATE_HIDDEN);
                isSearchingGroups = false;
            }
        } else openWorkingActivity();
    }

    /**
     * Resets the group filter and opens WorkingActivity with its fragment extras. It does not
     * finish this activity; onCreate calls finish itself after using it.
     */
    private void openWorkingActivity() {
        accountFilter = "all";
        Intent _categoryIntent = new Intent(this, WorkingActivity.class);
        _categoryIntent.putExtra("fragmentCategory", "2");
        _categoryIntent.putExtra("ledgerdisplay", 1);
        _categoryIntent.putExtra("caniStartTransfer", 1);
        startActivity(_categoryIntent);
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    /**
     * Resets the group filter so that the next opening starts unfiltered; balanceFilter is not
     * reset.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        accountFilter = "all";
    }

    /**
     * Settings key under which the balance filter is stored, chosen in onCreate by category.
     */
    private String menuCategoryKey = null;

    // stores the selected balance filter as last access menu
    @Override
    protected void onPause() {
        // The receiver registered in onResume is unregistered here, so every onResume/onPause pair
        // registers and unregisters it once.
        super.onPause();
        unregisterReceiver(connectivityReceiver);
        // Persists the current balance filter on every pause, so an app kill after pausing still
        // keeps it.
        accessMenuStore.updateSetting(menuCategoryKey, entryType,
                writeDb, companyId, companyMasterId, companyName);
    }

    /**
     * Syncs the filter check marks and the share item's visibility with the current state, then
     * reloads.
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        AppUtils.log("mLastAccessMenu onPrepareOptionsMenu:: " + lastAccessMenu);
        AppUtils.log("mLastAccessMenuCategoryKey onPrepareOptionsMenu:: " + menuCategoryKey);
        AppUtils.log("mLastAccessMenuCategoryKey mEntryType:: " + entryType);
        // Maps entryType, ignoring case, to the three check marks and balanceFilter; an unknown
        // value leaves both as they were.
        if (entryType != null) {
            switch (entryType.toLowerCase()) {
                case "all":
                    menu.findItem(R.id.li_all).setChecked(true);
                    menu.findItem(R.id.li_non_zero).setChecked(false);
                    menu.findItem(R.id.li_zero).setChecked(false);
                    balanceFilter = "all";
                    break;
                case "non_zero":
                    menu.findItem(R.id.li_all).setChecked(false);
                    menu.findItem(R.id.li_non_zero).setChecked(true);
                    menu.findItem(R.id.li_zero).setChecked(false);
                    balanceFilter = "non_zero";
                    break;
                case "zero":
                    menu.findItem(R.id.li_all).setChecked(false);
                    menu.findItem(R.id.li_non_zero).setChecked(false);
                    menu.findItem(R.id.li_zero).setChecked(true);
                    balanceFilter = "zero";
                    break;
            }
        }
        // The settings item shows only for the customer ledger. Share is shown when the matching
        // share-right cursor held rows at startup.
        if (category.equals("customer")) {
            menu.findItem(R.id.go_settings).setVisible(true);
            if (!hasLedgerEntries) menu.findItem(R.id.menu_share).setVisible(false);
            else menu.findItem(R.id.menu_share).setVisible(true);
        } else {
            if (!hasItemEntries) menu.findItem(R.id.menu_share).setVisible(false);
            else menu.findItem(R.id.menu_share).setVisible(true);
        }
        // Each preparation of the menu starts a reload, in addition to the one started from
        // onResume.
        loadLedgerData();
        return true;
    }

    //call method to populate group list in bottom sheet when requested
    // by user
    private void loadEntriesForCategory() {
        // Sets entries to the customer groups or the item groups and repeats the same header and
        // total toggles as onCreate.
        if (category.equals("customer")) {
            titleView.setText("Ledger Report");
            entries = ledgerRepository.groupListFor(ledgerDb, true);
            drCrContainer.setVisibility(View.VISIBLE);
            periodContainer.setVisibility(View.VISIBLE);
            itemValueContainer.setVisibility(View.GONE);
        } else {
            titleView.setText("Item List");
            entries = itemRepository.getItemGroupOptions();
            drCrContainer.setVisibility(View.GONE);
            periodContainer.setVisibility(View.GONE);
            itemValueContainer.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Registers the connectivity receiver and reloads the rows each time the screen returns to the
     * foreground.
     */
    @Override
    protected void onResume() {
        super.onResume();
        // Registration uses the same action string that the receiver checks.
        registerReceiver(connectivityReceiver, new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE"));
        try {
            loadLedgerData();
        } catch (Exception e) {
            // just for safety logic to avoid Fc
            AppUtils.log("Exception error on onResume in CustomerLedger.java :" + e.getMessage());
            // A failed reload start goes back through onBackPressed instead of leaving an empty
            // screen.
            onBackPressed();
        }
    }

    /**
     * Returning false leaves submit to SearchView's default handling; filtering already happens as
     * the user types.
     */
    @Override
    public boolean onQueryTextSubmit(String query) {
        return false;
    }

    /**
     * Loads the rows for the current filters on a background thread and, back on the main thread,
     * installs the adapter and recomputes the totals. Results go into the outer fields allEntries
     * and ledgerAdapter rather than travelling through the return value alone.
     */
    public class LoadLedgerTask extends AsyncTask<Void, Void, LedgerEntriesAdapter> {

        /**
         * A failure only logs, so the task still returns whatever ledgerAdapter held before.
         */
        @Override
        protected LedgerEntriesAdapter doInBackground(Void... voids) {
            try {
                // A fresh list is used for each load; the earlier one may still be held by the
                // adapter on screen.
                allEntries = new ArrayList<>();
                if (category.equals("customer")) {
                    AppUtils.log("finalFrom FROM DATE:: " + fromDateText);
                    AppUtils.log("finalTo TO  DATE:: " + toDateText);
                    // Only a launch with both dates queries balances for the shown period.
                    // Otherwise customer rows come from getCustomerRows, which takes no dates, so
                    // stepping the period does not change that query.
                    if (fromDate != null && !fromDate.equals("0") && toDate != null && !toDate.equals("0")) {
                        String dateRange = periodView.getText().toString();
                        // Splits "01 Apr 2024 - 30 Jun 2024" at " - " and converts each half
                        // between the "dd MMM yyyy" display pattern and "yyyy-MM-dd".
                        String s_f_date = AppUtils.reformatDateOrDash("yyyy-MM-dd", "dd MMM yyyy", dateRange.split(" - ")[0]);
                        String s_last_date = AppUtils.reformatDateOrDash("yyyy-MM-dd", "dd MMM yyyy", dateRange.split(" - ")[1]);
                        // Passes the group filter, the balance filter, the converted period and
                        // bookFromTi to the balance query.
                        allEntries = reportLoader.getLedgerBalanceRows(ledgerDb, accountFilter, balanceFilter, true, s_f_date, s_last_date,
                                bookFromTi);
                    } else allEntries = reportLoader.getCustomerRows(ledgerDb, accountFilter, balanceFilter, true);
                } else allEntries = reportLoader.getStockItems(accountFilter, balanceFilter, itemRepository);
                // pass adapter and connect fast scroll
                ledgerAdapter = new LedgerEntriesAdapter(CustomerLedger.this, allEntries, entriesList, readDb, writeDb, currencySymbol, category);
            } catch (Exception e) {
                // On failure the old adapter stays in ledgerAdapter and is returned below.
                AppUtils.log("could not make adapter cause " + e.getMessage());
            }
            // Returns the field; onPostExecute also reads the field rather than its parameter.
            return ledgerAdapter;
        }

        /**
         * Runs on the main thread: it hides the spinner, re-enables the arrows, installs the
         * adapter and rebuilds the three totals from allEntries.
         */
        @Override
        protected void onPostExecute(LedgerEntriesAdapter ledgerEntriesAdapter) {
            // The arrows were disabled by moveBackward or moveForward before the load began; they
            // are re-enabled here whatever the result.
            progressBar.setVisibility(View.GONE);
            moveBackwardButton.setEnabled(true);
            moveForwardButton.setEnabled(true);
            try {
                // The adapter is installed only when it has rows; an empty result leaves the
                // list's current adapter in place.
                if (ledgerAdapter != null && ledgerAdapter.getItemCount() > 0) {
                    entriesList.setAdapter(ledgerAdapter);
                }
            } catch (Exception e) {
                AppUtils.log("POST EXECUTE ERROR? " + e.getMessage());
            }
            // All sums restart from zero. runningTotal stays zero, so the additions of it below do
            // not change any sum.
            itemValueTotal = new BigDecimal("0");
            runningTotal = new BigDecimal("0");
            creditTotal = new BigDecimal("0");
            debitTotal = new BigDecimal("0");
            // Customer rows carry their closing balance in getCity and item rows their stock value
            // in getAddress.
            if (allEntries != null && allEntries.size() > 0) {
                if (category.equals("customer")) {
                    AppUtils.log("_mModelArrayList.size():: " + allEntries.size());
                    for (int i = 0; i < allEntries.size(); i++) {
                        RecordItem dm = allEntries.get(i);
                        AppUtils.log("dm.get_mValue3():: " + dm.getCity());
                        // Empty values and zero written as "0" or "0.00" are skipped; any other
                        // text must be a plain decimal number, or new BigDecimal throws.
                        if (dm.getCity() != null && !dm.getCity().equals("0") && !dm.getCity().equals("0.00") && !dm.getCity().equals("")) {
                            // A leading minus puts the balance into the debit total, anything else
                            // into credit: "-150.50", "200" and "0.00" give debit -150.50 and
                            // credit 200.
                            if (dm.getCity().startsWith("-")) {
                                debitTotal = debitTotal.add(runningTotal);
                                debitTotal = debitTotal.add(new BigDecimal(dm.getCity()));
                                debitTotal = debitTotal;
                            } else {
                                creditTotal = creditTotal.add(runningTotal);
                                creditTotal = creditTotal.add(new BigDecimal(dm.getCity()));
                                creditTotal = creditTotal;
                            }
                        }
                    }
                } else {
                    // Items have no debit or credit split, so every non-empty, non-"0" value adds
                    // to a single stock value.
                    for (int i = 0; i < allEntries.size(); i++) {
                        RecordItem dm = allEntries.get(i);
                        // Here "0.00" is not skipped; it adds nothing to the sum.
                        if (dm.getAddress() != null && !dm.getAddress().equals("0") && !dm.getAddress().equals("")) {
                            itemValueTotal = itemValueTotal.add(runningTotal);
                            itemValueTotal = itemValueTotal.add(new BigDecimal(dm.getAddress()));
                            itemValueTotal = itemValueTotal;
                        }
                    }
                }
            }
            // String.valueOf on BigDecimal gives its plain digits, e.g. "-150.50" or "0".
            String crBalance = String.valueOf(creditTotal);
            String drBalance = String.valueOf(debitTotal);
            String itmValue = String.valueOf(itemValueTotal);
            String crValuePart = "";
            String drValuePart = "";
            String itmValuePart = "";
            // A value with a decimal part goes to formatDecimalAmount and a whole number to
            // formatIntegerAmount.
            if (AppUtils.containsDecimal(crBalance)) {
                crValuePart = AppUtils.formatDecimalAmount(crBalance);
            } else crValuePart = AppUtils.formatIntegerAmount(crBalance);
            if (AppUtils.containsDecimal(drBalance)) {
                drValuePart = AppUtils.formatDecimalAmount(drBalance);
            } else drValuePart = AppUtils.formatIntegerAmount(drBalance);
            if (AppUtils.containsDecimal(itmValue)) {
                itmValuePart = AppUtils.formatDecimalAmount(itmValue);
            } else itmValuePart = AppUtils.formatIntegerAmount(itmValue);
            // The minus sign is removed from the shown text, because which view holds the value
            // already tells debit from credit: debit -150.50 shows as the currency symbol, a space
            // and the formatted 150.50.
            String cr_final_bal = CustomerLedger.currencySymbol + " " + (crValuePart.startsWith("-") ?
                    crValuePart.replace("-", "") : (crValuePart));
            String dr_final_bal = CustomerLedger.currencySymbol + " " + (drValuePart.startsWith("-") ?
                    drValuePart.replace("-", "") : (drValuePart));
            String itm_final_value = CustomerLedger.currencySymbol + " " + (itmValuePart.startsWith("-") ?
                    itmValuePart.replace("-", "") : (itmValuePart));
            // Item mode still fills the debit and credit views and customer mode the item view;
            // each mode hides the other views in onCreate.
            drTotalView.setText(dr_final_bal);
            crTotalView.setText(cr_final_bal);
            itemValueView.setText(itm_final_value);
        }

        /**
         * Runs on the main thread before the load: it shows the spinner and empties the rows
         * currently on screen.
         */
        @Override
        protected void onPreExecute() {
            progressBar.setVisibility(View.VISIBLE);
            // Clearing allEntries and notifying the adapter empties the list while the new rows
            // load.
            if (allEntries != null && allEntries.size() > 0 && ledgerAdapter != null && ledgerAdapter.getItemCount() > 0) {
                allEntries.clear();
                ledgerAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Builds a PDF of allEntries in the background, then prints it or opens it in PdfViewer, with
     * a progress dialog shown in the meantime.
     */
    public class ShareLedgerTask extends AsyncTask<ArrayList<RecordItem>, Void, Intent> {
        /**
         * sharePath and sharedFileName are set in the background step and read in onPostExecute;
         * headerDate is captured in onPreExecute.
         */
        String sharePath = null, sharedFileName = null, headerDate = null;
        FilePrintAdapter printAdapter;
        /**
         * True sends the PDF to the system print service; false opens it in PdfViewer.
         */
        boolean isPrint = false;

        public ShareLedgerTask(boolean isPrint) {
            this.isPrint = isPrint;
        }

        /**
         * The varargs rows parameter is ignored; the PDF is always built from allEntries.
         */
        @Override
        protected Intent doInBackground(ArrayList<RecordItem>... arrayLists) {
            // call own pdfing method based on category
            String pdfPath = generatePdf(allEntries);
            // A failed PDF gives a null result, which onPostExecute answers with a toast.
            if (pdfPath == null) return null;
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            // When allEntries is empty the intent gets neither a type nor a stream.
            if (allEntries != null && allEntries.size() > 0) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    shareIntent.setType("application/pdf");
                    File folder = new File(Environment.getExternalStorageDirectory(), "tishare");
                    // The file name alone is joined back onto "tishare".
                    File pdf = new File(folder, new File(pdfPath).getName());
                    Uri uri = FileProvider.getUriForFile(context, "com.valdelix.fileprovider", pdf);
                    shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
                    // setFlags replaces any flags the intent already had.
                    shareIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                } else {
                    // Older versions share the plain file URI.
                    if (pdfPath != null) {
                        File file = new File(pdfPath);
                        shareIntent.setType("application/pdf");
                        shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
                    }
                }
            }
            // onPostExecute prints or shows the file at this path; the intent is only used to
            // check that some app can handle it.
            sharePath = pdfPath;
            return shareIntent;
        }

        /**
         * Adds one left-aligned, vertically centred cell with 5 points of left padding; the text
         * uses the Phrase's default font.
         */
        private void addLeftCell(PdfPTable sTable, String sLabel) {
            BaseFont base_font = null;
            Font simplifiedArabicFont = FontFactory.getFont("Simplified Arabic", BaseFont.IDENTITY_H, BaseFont.EMBEDDED, 9, Font.BOLD);
            try {
                base_font = BaseFont.createFont("assets/tamil_font.ttf", "Identity-H", true);
            } catch (DocumentException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            // tamilFont, like simplifiedArabicFont above, is not attached to the cell.
            Font tamilFont = new Font(base_font, 9);
            // Create the cell with the given text
            PdfPCell cell = new PdfPCell(new Phrase(sLabel));
            // Set other cell properties
            cell.setHorizontalAlignment(Element.ALIGN_LEFT);
            // Vertical centring lines up this text with multi-line cells in the same row.
            cell.setVerticalAlignment(Element.ALIGN_MIDDLE);
            cell.setPaddingLeft(5);
            // Add the cell to the table
            sTable.addCell(cell);
        }

        /**
         * Right-aligns the cell, so that amounts line up on their right edge.
         */
        private void addRightCell(PdfPTable sTable, String sLabel) {
            PdfPCell cell = new PdfPCell(new Phrase(sLabel));
            cell.setHorizontalAlignment(Element.ALIGN_RIGHT);
            cell.setVerticalAlignment(Element.ALIGN_MIDDLE);
            // adds some space before the cell's right edge
            cell.setPaddingRight(5);
            sTable.addCell(cell);
        }

        /**
         * Writes an A4 PDF with a title block, a framed page and one table row per item, then
         * returns the file path, or null on any failure. Customer and item lists use different
         * columns and lookups.
         */
        private String generatePdf(ArrayList<RecordItem> mAccountItems) {
            File file = null;
            FileOutputStream mFileOutputStream = null;
            try {
                File mFolder = new File(Environment.getExternalStorageDirectory(), "tishare");
                // The folder under external storage is created on first use; the mkdir result is
                // not checked, so a failure shows up later when the file is opened.
                if (!mFolder.exists()) {
                    mFolder.mkdir();
                    AppUtils.log("Pdf Directory created");
                }
                // The file name comes from the company name, with "/" and "." replaced by "-":
                // "A.B/C" gives "A-B-C Party List.pdf". The unaltered name is kept in
                // sharedFileName.
                String sFileName = category.equals("customer") ? companyName + " Party List" : companyName + " Inventory List";
                String pdfName = sFileName;
                // A "/" would act as a directory separator inside the file name.
                if (pdfName.contains("/")) {
                    pdfName = pdfName.replace("/", "-");
                }
                if (pdfName.contains(".")) {
                    pdfName = pdfName.replace(".", "-");
                }
                // The same company always maps to the same file, so each export overwrites the
                // previous one.
                file = new File(mFolder, pdfName + ".pdf");
                sharedFileName = sFileName;
                // FileOutputStream truncates an existing file before the new PDF is written.
                mFileOutputStream = new FileOutputStream(file);
                Document document = new Document(PageSize.A4);
                // The writer must be bound to the document before open(); content added later
                // streams into the file.
                PdfWriter docWriter = PdfWriter.getInstance(document, mFileOutputStream);
                document.open();
                Date currentDate = new Date();
                SimpleDateFormat formatter = new SimpleDateFormat("dd MMM yyyy", Locale.getDefault());
                SimpleDateFormat detailTimeFormat = new SimpleDateFormat("hh:mm aa", Locale.getDefault());
                Paragraph titleParagraph = new Paragraph(companyName + "\n");
                titleParagraph.setAlignment(Paragraph.ALIGN_CENTER);
                Font titleFont = new Font();
                titleFont.setSize(10);
                titleParagraph.setFont(titleFont);
                document.add(titleParagraph);
                String tempString2 = category.equals("customer") ? "Party List" : "Inventory List";
                Paragraph subTitleParagraph1 = new Paragraph(tempString2 + "\n");
                subTitleParagraph1.setAlignment(Paragraph.ALIGN_CENTER);
                Font subTitleFont1 = new Font();
                subTitleFont1.setSize(10);
                subTitleParagraph1.setFont(subTitleFont1);
                document.add(subTitleParagraph1);
                // Only the customer list prints the period; headerDate was read from periodView in
                // onPreExecute on the main thread.
                if (category.equals("customer")) {
                    Paragraph subTitleParagraph2 = new Paragraph(headerDate + "\n\n");
                    subTitleParagraph2.setAlignment(Paragraph.ALIGN_CENTER);
                    Font subTitleFont2 = new Font();
                    subTitleFont2.setSize(10);
                    subTitleParagraph2.setFont(subTitleFont2);
                    document.add(subTitleParagraph2);
                }
                // Draws a frame 36 points inside the A4 page, which is 595 by 842 points: x runs
                // from 36 to 559 (595 - 36) and y from 36 to 806 (842 - 36).
                PdfContentByte canvas = docWriter.getDirectContent();
                canvas.setColorStroke(new CMYKColor(0.0f, 0.0f, 0.0f, 1.0f));
                // The direct content only reaches the current page, so only that page gets the
                // frame.
                canvas.moveTo(36, 806);
                canvas.lineTo(36, 36);
                canvas.lineTo(559, 36);
                canvas.lineTo(559, 806);
                canvas.closePathStroke();
                PdfPTable mTable;
                // Item list: six columns for serial number, name, group, closing quantity, closing
                // value and HSN.
                if (!category.equals("customer")) {
                    mTable = new PdfPTable(6);
                    mTable.setWidthPercentage(100);
                    PdfPCell cell1 = mTable.getDefaultCell();
                    cell1.setHorizontalAlignment(Element.ALIGN_CENTER);
                    cell1.setVerticalAlignment(Element.ALIGN_MIDDLE);
                    // Widths are relative: 50 of a total of 900 gives the serial number column
                    // about 5.6 percent of the table.
                    mTable.setWidths(new int[]{50, 225, 200, 165, 160, 100});
                    mTable.setPaddingTop(10);
                    mTable.addCell("S.No");
                    mTable.addCell("Name");
                    mTable.addCell("Group");
                    mTable.addCell("Closing Qty");
                    mTable.addCell("Closing Value");
                    mTable.addCell("Item HSN");
                } else {
                    // Customer list: five columns for serial number, name, closing balance, phone
                    // and address, with relative widths adding up to 965.
                    mTable = new PdfPTable(5);
                    mTable.setWidthPercentage(100);
                    // the two are setting the text to be aligned in Centre
                    PdfPCell cell1 = mTable.getDefaultCell();
                    cell1.setHorizontalAlignment(Element.ALIGN_CENTER);
                    cell1.setVerticalAlignment(Element.ALIGN_MIDDLE);
                    // associated to columns
                    mTable.setWidths(new int[]{60, 225, 190, 180, 310});
                    // Table header content
                    mTable.setPaddingTop(10);
                    // Header cells use the default cell, which was centred above; row cells are
                    // aligned by addLeftCell and addRightCell.
                    mTable.addCell("S.No");
                    mTable.addCell("Name");
                    mTable.addCell("Closing Bal");
                    mTable.addCell("Ph.No");
                    mTable.addCell("Address");
                }
                // The number of cells added per row must match the column count, or the rows shift
                // across columns.
                for (int i = 0; i < mAccountItems.size(); i++) {
                    RecordItem dm = mAccountItems.get(i);
                    if (category.equals("customer")) {
                        // The address is fetched from the ledger table by the master id held in
                        // getState.
                        String sAddress = AppUtils.queryJoinedRows(ledgerDb, "ledger", new String[]{"address"}, "master_id=?", new String[]{dm.getState()});
                        StringBuilder stringBuilder = new StringBuilder();
                        String groupName = dm.getAddress();
                        String stateName = dm.getSubtitle();
                        // The phone column joins getAddress and getSubtitle with a comma and skips
                        // empty or "null" parts: "98400" and "44" give "98400,44".
                        if (groupName != null && (!groupName.equals("") && !groupName.equals("null"))) stringBuilder.append(groupName);
                        if (stateName != null && (!stateName.equals("") && !stateName.equals("null"))) {
                            if (stringBuilder.length() > 0) stringBuilder.append(",");
                            stringBuilder.append(stateName);
                        }
                        // The closing balance is formatted by AppUtils.formatAmount with the flags
                        // true and false.
                        String final_closing_bal = AppUtils.formatAmount(dm.getCity(), true, false);
                        // A leading minus marks a debit balance; the suffix "Dr" or "Cr" tells the
                        // side.
                        String closing_bal = dm.getCity().startsWith("-") ? final_closing_bal + " Dr" : final_closing_bal + " Cr";
                        //table cells added here use addLeftCell() method
                        mTable.addCell(String.valueOf(i + 1));
                        // The serial number counts from 1.
                        addLeftCell(mTable, dm.getName());
                        addRightCell(mTable, closing_bal);
                        addLeftCell(mTable, stringBuilder.toString()); //telephone
                        addLeftCell(mTable, sAddress); //address
                    } else {
                        // Group and HSN are both fetched from the item table by the master id held
                        // in getZipCode; a null result prints as an empty cell.
                        String grpName = AppUtils.queryJoinedRows(ledgerDb, "item", new String[]{"item_group"}, "master_id=?", new String[]{dm.getZipCode()});
                        String itemHsn = AppUtils.queryJoinedRows(ledgerDb, "item", new String[]{"item_hsn"}, "master_id=?", new String[]{dm.getZipCode()});
                        //table cells added here use addLeftCell() method
                        mTable.addCell(String.valueOf(i + 1));
                        addLeftCell(mTable, dm.getName());
                        addLeftCell(mTable, grpName == null ? "" : grpName);
                        // The quantity check ignores case, but only the exact text "Not
                        // Applicable" is removed.
                        addLeftCell(mTable, dm.getCity().toLowerCase().contains("not applicable") ? dm.getCity().replace("Not Applicable", "") : dm.getCity());
                        // The closing value is right-aligned like the customer balances.
                        addRightCell(mTable, dm.getAddress());
                        addLeftCell(mTable, itemHsn == null ? "" : itemHsn);
                    }
                }
                // The same blank paragraph is added three times as spacing around the table.
                Paragraph addDummy = new Paragraph("\n");
                addDummy.setAlignment(Paragraph.ALIGN_LEFT);
                document.add(addDummy);
                // The table is added whole; iText breaks it across pages when it runs long.
                document.add(mTable);
                document.add(addDummy);
                document.add(addDummy);
                // A footer stamps the export time, e.g. "Date: 05 Apr 2024 - 03:45 PM".
                Paragraph addDate = new Paragraph("Date: " + formatter.format(currentDate) + " - " + detailTimeFormat.format(currentDate) + "\n\n");
                addDate.setAlignment(Paragraph.ALIGN_LEFT);
                document.add(addDate);
                // Closing the document finishes the PDF so that it can be read; a file left
                // unclosed would be incomplete.
                document.close();
                AppUtils.log("file created");
            } catch (Exception e) {
                // On any failure the stream is closed and null is returned; the partly written
                // file stays on disk.
                AppUtils.log("WHY CAN'T CREATE PDF? BCZ: " + e.getMessage());
                try {
                    if (mFileOutputStream != null) mFileOutputStream.close();
                } catch (Exception closeError) {
                    AppUtils.log("close error " + closeError.getMessage());
                }
                return null;
            }
            // A path is returned only after document.close succeeded.
            return file.getPath();
        }

        /**
         * Runs on the main thread after the PDF is built.
         */
        @Override
        protected void onPostExecute(Intent intent) {
            // Closes the progress dialog shown in onPreExecute before anything else, whatever the
            // result.
            AppUtils.dismissProgressDialog();
            // The intent is not started. It only checks that some app can take a PDF send, and a
            // null intent means the PDF failed.
            if (intent != null && intent.resolveActivity(getPackageManager()) != null) {
                // Print mode hands the file to the system print service as a job named "Document".
                // Otherwise PdfViewer opens with the path and with the file name, dots removed, as
                // "vch_no".
                if (isPrint) {
                    PrintManager printManager = (PrintManager) getSystemService(Context.PRINT_SERVICE);
                    try {
                        printAdapter = new FilePrintAdapter(context, sharePath);
                        String jobName = "Document";
                        // Default print attributes let the print dialog choose paper and
                        // orientation.
                        PrintAttributes attr = new PrintAttributes.Builder().build();
                        printManager.print(jobName, printAdapter, attr);
                    } catch (Exception e) {
                        AppUtils.log("why error?? " + e.getMessage());
                    }
                } else
                    startActivity(new Intent(context, PdfViewer.class)
                            .putExtra("my_path", sharePath)
                            .putExtra("vch_no", (sharedFileName.contains(".") ? sharedFileName.replace(".", "") : sharedFileName)));
            } else
                AppUtils.showToast(context, "You may not have proper data to share !!!");
        }

        /**
         * Runs on the main thread before the background step, so view text can be read here.
         */
        @Override
        protected void onPreExecute() {
            AppUtils.showProgressDialog(context, "Generating ...");
            // The period is read now, on the main thread, because generatePdf runs in the
            // background and uses it as the customer list header.
            headerDate = periodView.getText().toString();
        }
    }

}
