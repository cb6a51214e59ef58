/*
 * Shows the non-cancelled vouchers of the active company database for one period, optionally
 * narrowed to one voucher type. A period comes from selectDateType or from the custom date dialog,
 * and either way it is written into periodText. applyDateRange parses that text into the
 * "yyyy-MM-dd" fields fromDate and toDate. loadVouchers then runs a VoucherLoadTask that queries
 * with them and voucherTypeFilter and stores the rows in allVouchers. The toolbar search filters
 * allVouchers in memory, a bottom sheet picks the voucher type, and sharing writes allVouchers to
 * a PDF in the background.
 */
package com.valdelix;

import android.animation.Animator;
import android.app.AlertDialog;
import android.app.SearchManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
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
import com.itextpdf.text.Element;
import com.itextpdf.text.Font;
import com.itextpdf.text.PageSize;
import com.itextpdf.text.Paragraph;
import com.itextpdf.text.pdf.CMYKColor;
import com.itextpdf.text.pdf.PdfContentByte;
import com.itextpdf.text.pdf.PdfPCell;
import com.itextpdf.text.pdf.PdfPTable;
import com.itextpdf.text.pdf.PdfWriter;

import java.io.File;
import java.io.FileOutputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import valdelix.AppUtils;
import valdelix.ValdeLixDatabaseHelper;
import valdelix.adapters.GroupNameAdapter2;
import valdelix.adapters.LedgerReportAdapter;
import valdelix.data.CompanyDatabaseHelper;
import valdelix.data.CompanyRepository;
import valdelix.data.CustomerDataStore;
import valdelix.data.DbHelper;
import valdelix.model.RecordItem;

public class DayBook extends AppCompatActivity implements SearchView.OnQueryTextListener {

    LinearLayout noDataLayout, voucherTypeContainer, customSearchLayout;
    SearchView daySearchView;
    RecyclerView dayBookList, voucherTypeList;
    ProgressBar progressBar;

    /**
     * Supplies the latest voucher date used on start, and the voucher-type list shown in the
     * bottom sheet for the current fromDate and toDate.
     */
    CustomerDataStore voucherRepository;
    /**
     * Voucher-type entries behind the bottom sheet; the party search builds filtered copies, so
     * this list stays whole until the sheet is opened again.
     */
    ArrayList<RecordItem> vouchers;

    GroupNameAdapter2 listAdapter;
    CompanyDatabaseHelper voucherDao;
    CompanyRepository reportBuilder;
    DbHelper reportDatabase;
    /**
     * Read handle on the active company's database; queryVouchers runs its voucher query on it.
     */
    SQLiteDatabase dayBookDb;

    TextView headerName, periodText, voucherTypeText;


    /**
     * Rows from the most recent load, replaced by each new load from the background thread. The
     * toolbar search filters copies of it and the PDF is built from it, so a search never narrows
     * what is shared.
     */
    ArrayList<RecordItem> allVouchers;
    LedgerReportAdapter voucherAdapter;


    ImageView closeSearchButton;
    /**
     * True while the revealed search bar is open; onBackPressed checks it before anything else.
     */
    boolean searchActive;

    /**
     * Primary colour given to the status bar when the search bar closes, and used to highlight the
     * current choice in the sort sheet.
     */
    int accentColor;
    EditText searchEditText;

    AppBarLayout appBar;
    public SimpleDateFormat isoDateFormat, displayDateFormat;

    /**
     * customFrom and customTo are "dd MMM yyyy" strings set when a custom range is confirmed, and
     * customRange is the same pair as "yyyy-MM-dd/yyyy-MM-dd". customRangeRaw is the "yyyy-MM-dd"
     * date shown by the "custom" type. companyName holds the value of
     * getActiveCompanyCurrencySymbol that is passed to LedgerReportAdapter.
     */
    String customFrom = null, customTo = null, customRange = null, customRangeRaw = null, companyName = null;
    /**
     * fromDate and toDate are the "yyyy-MM-dd" bounds queried by VoucherLoadTask, and dateType
     * tells applyDateRange whether periodText holds one date or a " - " range. voucherTypeFilter
     * "all" adds no type condition. pickedFrom and pickedTo are the dialog picks in "dd MMM yyyy",
     * "" until picked. partyParent adds a vouc_parent condition only when it is non-null.
     */
    String fromDate = null, toDate = null, dateType = "date", voucherTypeFilter = "all", pickedFrom, pickedTo, partyParent = null;

    /**
     * Set by the dialog's OK handler; only when it is true does that handler close the dialog and
     * reload.
     */
    boolean customRangeSet = false;

    SearchView partySearchView;
    RelativeLayout bottomSheetContainer;
    CoordinatorLayout elevationContainer;
    /**
     * Mirrors whether the voucher-type sheet is open, so the back key can close the sheet before
     * leaving the screen.
     */
    boolean bottomSheetExpanded = false;

    SQLiteDatabase readDb, writeDb;
    ValdeLixDatabaseHelper dbHelper;
    /**
     * Position of the chosen voucher type, handed to GroupNameAdapter2 each time the sheet's list
     * is rebuilt.
     */
    int voucherTypeIndex = 0;

    /**
     * Same patterns as isoDateFormat and displayDateFormat; DateRangeConfirmListener uses these
     * two to turn the confirmed picks into customRange.
     */
    SimpleDateFormat isoFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
    SimpleDateFormat displayFormat = new SimpleDateFormat("dd MMM yyyy", Locale.getDefault());

    BottomSheetBehavior bottomSheet;
    List<String> parentNames;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_day_book);

        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // initViews has to run first: it finds the views used below and opens dayBookDb, which the
        // next check relies on.
        initViews();
        // Without the company database there are no vouchers to read, so the screen closes.
        if (dayBookDb == null) {
            finish();
            return;
        }

        headerName.setText("Day Book");
        headerName.setSelected(true);
        customSearchLayout.setVisibility(View.INVISIBLE);
        noDataLayout.setVisibility(View.GONE);
        progressBar.setVisibility(View.GONE);
        // The returned string is parsed as "yyyy-MM-dd" in selectDateType's "custom" case; when it
        // is null, the screen opens on today through the "date" type instead.
        String dateTypeGot = voucherRepository.maxVoucherDate();
        if(dateTypeGot != null) dateType = "custom";
        customRangeRaw = dateTypeGot;

        // Besides setting periodText, this parses the period and starts the first voucher load.
        selectDateType(dateType);
        voucherTypeText.setText(voucherTypeFilter.toUpperCase());

        elevationContainer.setVisibility(View.GONE);
        //bottomSheet with onclick
        bottomSheet = BottomSheetBehavior.from(bottomSheetContainer);
        bottomSheet.setHideable(true);
        bottomSheet.setFitToContents(true);
        bottomSheet.setState(BottomSheetBehavior.STATE_HIDDEN);

        closeSearchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchActive = false;
                revealSearchBar(searchActive);
                setAppBarLocked(searchActive);
            }
        });

        // The type list is fetched again on each opening for the current fromDate and toDate, so
        // it follows the chosen period, and a fresh adapter is built around it.
        voucherTypeContainer.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (vouchers != null && vouchers.size() > 0) {
                    vouchers.clear();
                }
                vouchers = voucherRepository.voucherTypes(fromDate, toDate);
                listAdapter = new GroupNameAdapter2(DayBook.this, vouchers, voucherTypeIndex);
                voucherTypeList.setAdapter(listAdapter);

                // The dim overlay and the black status bar stay until the sheet is hidden, when
                // the callback below fades them out.
                elevationContainer.setVisibility(View.VISIBLE);
                bottomSheet.setState(BottomSheetBehavior.STATE_EXPANDED);
                getWindow().setStatusBarColor(ContextCompat.getColor(DayBook.this, R.color.black));
            }
        });

        bottomSheet.addBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {

            @Override
            public void onStateChanged(View bottomSheet, int newState) {

                // Only the expanded and hidden states are handled; other states leave the overlay
                // as it is.
                if (newState == BottomSheetBehavior.STATE_EXPANDED) {
                    bottomSheetExpanded = true;
                    elevationContainer.setVisibility(View.VISIBLE);
                } else if (newState == BottomSheetBehavior.STATE_HIDDEN) {

                    AppUtils.logDebug("VALUE OF SEARCH: " + partySearchView.getQuery().toString());
                    // Clearing the query with submit makes the query listener run with "", which
                    // every title contains, so the full type list is back for the next opening.
                    if (!partySearchView.getQuery().toString().isEmpty()) {
                        partySearchView.setQuery("", true);
                    }
                    hideKeyboard();
                    bottomSheetExpanded = false;
                    // The overlay fades out rather than vanishing, and hideWithFade also restores
                    // the status bar colour.
                    hideWithFade(elevationContainer);
                }
            }

            @Override
            public void onSlide(View bottomSheet, float slideOffset) {

            }
        });

        // Filters vouchers by case-insensitive title substring into a new list on each change, so
        // deleting characters brings earlier matches back. A null text changes nothing, and any
        // exception is logged and answered with false.
        partySearchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {

            @Override
            public boolean onQueryTextSubmit(String query) {
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {

                if (newText != null) {
                    try {
                        ArrayList<RecordItem> updated = new ArrayList<>();
                        if (vouchers != null && vouchers.size() > 0) {
                            for (RecordItem item : vouchers) {
                                if (item.getTitle().toLowerCase().contains(newText.toLowerCase())) {
                                    updated.add(item);
                                }
                            }
                        }
                        listAdapter.setItems(updated);
                    } catch (Exception e) {
                        AppUtils.logDebug("error lines in query change?" + e.getMessage());
                        return false;
                    }
                }
                return true;
            }
        });

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        //this will inflate the menu option
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.menu_search_more, menu);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {

            case R.id.dash_menu_search:
                // Opening search removes the app bar's elevation, expands the search view,
                // collapses the app bar and reveals the search layout; the close button and
                // onBackPressed undo it.
                appBar.setElevation(0);
                daySearchView.setIconifiedByDefault(false);
                daySearchView.setIconified(false);
                searchEditText.setHint("Search here ...");
                searchActive = true;
                setAppBarLocked(searchActive);
                revealSearchBar(searchActive);
                break;
            case R.id.dash_menu_sort:
                showSortDialog(dateType);
                break;
            case R.id.menu_share:
                // Sharing needs at least one row from getShareRightCursor. The cursor is closed
                // before the check, so it is released on both paths.
                Cursor canShare = voucherDao.getShareRightCursor(readDb);
                int shareRights = canShare.getCount();
                canShare.close();
                if (shareRights > 0) {
                    shareReport();
                } else {
                    AppUtils.showToast(this, "You don't have permission to share details !!! ");
                }
                break;
            case android.R.id.home:
                onBackPressed();
                break;
        }

        // Returning true for every item, including ids not listed above, marks them all as
        // handled.
        return true;
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

    @Override
    public void onBackPressed() {
        // Back steps down one layer per press. With search open, it first clears non-empty text
        // and only closes the bar on the next press. With the type sheet open, it first clears the
        // sheet's query and then hides it. Otherwise the activity handles back as usual.
        if (searchActive) {

            if (searchEditText.getText().toString().isEmpty()) {
                searchActive = false;
                revealSearchBar(searchActive);
                setAppBarLocked(searchActive);
            } else {
                searchEditText.setText("");
            }

        } else if (bottomSheetExpanded) {
            if (partySearchView.getQuery().toString().isEmpty()) {
                bottomSheet.setState(BottomSheetBehavior.STATE_HIDDEN);
                bottomSheetExpanded = false;
            } else {
                partySearchView.setQuery("", true);
            }
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Filters allVouchers by a case-insensitive match on title or state, the fields the PDF prints
     * as Particulars and Vch Type. The adapter gets a new list, so allVouchers stays whole and an
     * empty query matches every row again. With no rows loaded, nothing is changed.
     */
    @Override
    public boolean onQueryTextChange(String newText) {
        if (newText != null) {

            if (allVouchers != null && allVouchers.size() > 0) {

                ArrayList<RecordItem> updatedList = new ArrayList<>();

                for (RecordItem item : allVouchers) {
                    newText = newText.toLowerCase();
                    if (item.getTitle().toLowerCase().contains(newText)
                            || item.getState().toLowerCase().contains(newText)) {
                        updatedList.add(item);
                    }
                }

                voucherAdapter.setItems(updatedList);
            }
        }
        return true;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // The submit button is switched off and true consumes the submit, so filtering happens
        // only as the text changes.
        daySearchView.setSubmitButtonEnabled(false);
        return true;
    }

    private void setAppBarLocked(boolean locked) {
        // Collapses the app bar with animation while search is open, and expands it again when
        // search closes.
        appBar.setExpanded(!locked, true);
    }

    /**
     * Runs a circular reveal or hide on the custom search layout. The centre is the middle of its
     * width, a small dimension down from the top. The radius is the distance from that centre to
     * the top-left corner; for example, width 1080 with a 16 pixel offset gives cx 540 and a
     * radius of about 540.2.
     */
    private void revealSearchBar(final boolean reveal) {
        final LinearLayout searchView = customSearchLayout;

        int cx = searchView.getWidth() / 2;
        int cy = 0 + getResources().getDimensionPixelSize(R.dimen.abc_action_bar_overflow_padding_end_material);

        float radius = (float) Math.hypot(cx, cy);

        Animator reveal_anim;

        if (reveal) {
            reveal_anim = ViewAnimationUtils.createCircularReveal(searchView, cx, cy, 0, radius);
        } else {
            reveal_anim = ViewAnimationUtils.createCircularReveal(searchView, cx, cy, radius, 0);
        }

        reveal_anim.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
                // Focus and the black status bar are applied as the reveal starts; on hide, the
                // status bar goes back to accentColor at the start.
                if (reveal) {
                    searchEditText.requestFocus();
                    getWindow().setStatusBarColor(ContextCompat.getColor(DayBook.this, R.color.black));
                } else {
                    getWindow().setStatusBarColor(accentColor);
                }
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                // The layout is made invisible only once the shrinking circle finishes, so the
                // hide animation can be seen.
                if (!reveal) {
                    appBar.setElevation(5);
                    customSearchLayout.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });

        // The layout must be visible before a reveal starts for it to be seen; on hide it stays
        // visible until onAnimationEnd.
        if (reveal) searchView.setVisibility(View.VISIBLE);
        reveal_anim.start();
    }

    private void initViews() {
        // vouchers and allVouchers start as empty lists, so the size checks elsewhere work before
        // the first load.
        vouchers = new ArrayList<>();
        parentNames = new ArrayList<>();
        progressBar = findViewById(R.id.con_progress);
        noDataLayout = findViewById(R.id.llo_common_no_data);
        voucherRepository = new CustomerDataStore(this);
        voucherTypeContainer = findViewById(R.id.llo_db_vch_type_container);
        voucherTypeText = findViewById(R.id.txt_db_vch_type);
        Calendar today = Calendar.getInstance();
        allVouchers = new ArrayList<>();
        dayBookList = findViewById(R.id.rcv_day_book);
        headerName = findViewById(R.id.txt_header_name);
        periodText = findViewById(R.id.txt_subheader_period);
        // The app database gives the read and write handles used for share rights, allocated
        // groups and company details. The day-book rows come from a separate company database
        // opened below.
        dbHelper = ValdeLixDatabaseHelper.getInstance(this);
        readDb = dbHelper.getReadableDatabase();
        writeDb = dbHelper.getWritableDatabase();
        voucherDao = new CompanyDatabaseHelper(DayBook.this);
        reportBuilder = new CompanyRepository(DayBook.this);
        // The company database is created by DbHelper from what getActiveCompanyDb reads out of
        // the app database.
        reportDatabase = DbHelper.create(DayBook.this, voucherDao.getActiveCompanyDb(readDb));
        // If the company database cannot be opened, the exception is only logged and dayBookDb
        // stays null, and onCreate closes the screen.
        try {
            dayBookDb = reportDatabase.getReadableDatabase();
            AppUtils.logDebug(reportDatabase.getDatabaseName() + " " + dayBookDb.isOpen());
        } catch (SQLiteException sq) {
            AppUtils.logDebug("SQLiteException ?:: " + sq.getMessage());
        }
        companyName = reportBuilder.getActiveCompanyCurrencySymbol(dayBookDb);
        // These are the two shapes used throughout: labels in periodText use "dd MMM yyyy", while
        // database dates and query bounds use "yyyy-MM-dd".
        displayDateFormat = new SimpleDateFormat("dd MMM yyyy", Locale.getDefault());
        SimpleDateFormat dbDateFormat = new SimpleDateFormat("dd-MMM-yyyy", Locale.getDefault());
        isoDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        new SimpleDateFormat("dd MMM yyyy", Locale.getDefault());
        new SimpleDateFormat("hh:mm a", Locale.getDefault());
        new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());

        accentColor = ContextCompat.getColor(this, R.color.colorPrimary);
        ConstraintLayout cs = findViewById(R.id.cnst_day_book);
        appBar = findViewById(R.id.app_day_book);
        customSearchLayout = findViewById(R.id.layout_daybook_cus_search);
        closeSearchButton = findViewById(R.id.close_search_day_book);
        daySearchView = findViewById(R.id.search_view_day_book);
        voucherTypeList = findViewById(R.id.rList_vch_type_names_db);
        partySearchView = findViewById(R.id.search_name_vchtype_db);
        // Both setup calls use views found above (the two lists and both search views), so they
        // must follow those lookups.
        setupRecyclerViews();
        setupSearchView();
        bottomSheetContainer = findViewById(R.id.rLayout_bottom_sheet_container_vch_type_db);
        elevationContainer = findViewById(R.id.corLayout_custom_elevation_container_db);
    }

    private void setupRecyclerViews() {
        dayBookList.setHasFixedSize(true);
        dayBookList.setLayoutManager(new LinearLayoutManager(DayBook.this));
        voucherTypeList.setHasFixedSize(true);
        voucherTypeList.setLayoutManager(new LinearLayoutManager(DayBook.this));
    }

    private void setupSearchView() {

        // The type-sheet search view is kept expanded with its text field shown, but its focus is
        // cleared so it does not hold focus when the screen starts.
        partySearchView.setActivated(true);
        partySearchView.setQueryHint("Search Name here ...");
        partySearchView.onActionViewExpanded();
        partySearchView.setIconified(false);
        partySearchView.clearFocus();
        // associate the searchable configuration
        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        // The toolbar search view is styled and given this activity as listener only inside this
        // branch, which is also where searchEditText is assigned.
        if (searchManager != null) {
            daySearchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
            // Removing the magnifier icon from its parent leaves only the text field and the black
            // close button.
            ImageView mag = daySearchView.findViewById(R.id.search_mag_icon);
            ((ViewGroup)mag.getParent()).removeView(mag);
            ImageView ts = daySearchView.findViewById(R.id.search_close_btn);
            ts.setColorFilter(ContextCompat.getColor(DayBook.this, R.color.black));
            searchEditText = daySearchView.findViewById(R.id.search_src_text);
            searchEditText.setHintTextColor(ContextCompat.getColor(DayBook.this, R.color.gray));
            searchEditText.setTextColor(getResources().getColor(R.color.black));
            daySearchView.findViewById(R.id.search_plate).setBackgroundColor(getResources().getColor(android.R.color.transparent));
            // listening to search query text change
            daySearchView.setOnQueryTextListener(DayBook.this);
        }
    }

    /**
     * Writes the label for a period type into periodText and then loads that period.
     * applyDateRange reads the same text, parsing "date" and "custom" as one "dd MMM yyyy" date
     * and the range types as "dd MMM yyyy - dd MMM yyyy". An unknown type leaves periodText as it
     * was. Any parse failure skips the load with only a log entry.
     */
    private void selectDateType(String type) {

        dateType = type;
        AppUtils.logDebug("type:: " + type);
        switch (type) {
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
                try {
                    // customRangeRaw is the "yyyy-MM-dd" date from onCreate, which selects this
                    // type only when that date is non-null; it is shown as a single "dd MMM yyyy"
                    // date.
                    AppUtils.logDebug("after parser:: " + displayDateFormat.format(isoDateFormat.parse(customRangeRaw)));
                    periodText.setText(displayDateFormat.format(isoDateFormat.parse(customRangeRaw)));
                } catch (ParseException pe) {
                    AppUtils.logDebug("custom errror? " + pe.getMessage());
                }

                break;
        }

        try {
            // The period is re-parsed from the label rather than kept from the switch, so the
            // query bounds come from the text the user sees.
            applyDateRange(periodText.getText().toString());
            loadVouchers();
        } catch (Exception ex) {
            ex.printStackTrace();
            AppUtils.logDebug("could not continue the task cause " + ex.getMessage());
        }

    }

    /**
     * Sets fromDate and toDate as "yyyy-MM-dd" from a period label and returns them joined by "/".
     * For "date" and "custom", the label is one date used for both ends. For "date_picker" and the
     * other types, it is split on " - ", so "dd MMM yyyy - dd MMM yyyy" gives two parts. A parse
     * error goes to the caller, and a label without " - " makes arr[1] throw.
     */
    String applyDateRange(String period) throws ParseException {

        String dateForQuery;

        if (dateType.equals("date") || dateType.equals("custom")) {

            fromDate = isoDateFormat.format(displayDateFormat.parse(period));
            toDate = isoDateFormat.format(displayDateFormat.parse(period));

        } else if (dateType.equals("date_picker")) {

            String arr[] = period.split(" - ");

            fromDate = isoDateFormat.format(displayDateFormat.parse(arr[0]));
            toDate = isoDateFormat.format(displayDateFormat.parse(arr[1]));

        } else {

            String arr[] = period.split(" - ");


            // The callers in this class pass periodText's own text, so this leaves the label as it
            // was.
            periodText.setText(period);
            fromDate = isoDateFormat.format(displayDateFormat.parse(arr[0]));
            toDate = isoDateFormat.format(displayDateFormat.parse(arr[1]));

        }

        AppUtils.logDebug("");

        // The callers in this class ignore this returned pair and use the two fields instead.
        dateForQuery = fromDate + "/" + toDate;
        return dateForQuery;
    }

    /**
     * Opens the custom range dialog. Clearing both picks first means a pick from an earlier
     * opening cannot be confirmed again unless the pickers are changed. The from panel starts
     * visible and the to panel hidden. Listeners are attached only when the dialog shows, through
     * DatePickerDialogSetup, and touching outside does not close it.
     */
    public void showDatePickerDialog() {

        pickedFrom = pickedTo = "";

        View dialogReportsPicker = getLayoutInflater().inflate(R.layout.m_parent_datepicker, null);
        AlertDialog.Builder alertBuilder = new AlertDialog.Builder(DayBook.this);
        alertBuilder.setView(dialogReportsPicker);
        // These local formats have the same patterns as the activity's fields and are handed to
        // the dialog's listeners.
        SimpleDateFormat isoFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        SimpleDateFormat displayFormat = new SimpleDateFormat("dd MMM yyyy", Locale.getDefault());
        LinearLayout convertThis = dialogReportsPicker.findViewById(R.id.llo_date_all_container);
        LinearLayout dateSet = dialogReportsPicker.findViewById(R.id.llo_date_container);

        TextView mfrom, mto;
        mfrom = dialogReportsPicker.findViewById(R.id.txt_assign_date);
        mto = dialogReportsPicker.findViewById(R.id.txt_assign_date1);
        final Button optFrom, optTo;
        optFrom = dialogReportsPicker.findViewById(R.id.btn_alt_from);
        optTo = dialogReportsPicker.findViewById(R.id.btn_alt_to);
        FloatingActionButton oklay = dialogReportsPicker.findViewById(R.id.btn_all_okay);
        DatePicker onlyFrom, onlyTo;
        onlyFrom = dialogReportsPicker.findViewById(R.id.date_Picker_from);
        onlyTo = dialogReportsPicker.findViewById(R.id.date_picker_to);
        final ConstraintLayout df, dt;
        df = dialogReportsPicker.findViewById(R.id.date_from);
        dt = dialogReportsPicker.findViewById(R.id.date_to);

        df.setVisibility(View.VISIBLE);
        dt.setVisibility(View.GONE);

        AlertDialog dialogBox = alertBuilder.create();
        DatePickerDialogSetup onShowSetup = new DatePickerDialogSetup(
                this,
                onlyFrom,
                displayFormat,
                isoFormat,
                convertThis,
                dateSet,
                mfrom,
                onlyTo,
                mto,
                oklay,
                dialogBox,
                optFrom,
                optTo,
                df,
                dt
        );
        dialogBox.setOnShowListener(onShowSetup);
        dialogBox.setCanceledOnTouchOutside(false);
        dialogBox.show();

    }

    /**
     * Each call creates a fresh task, because an AsyncTask instance can run only once. The task
     * reads fromDate, toDate, voucherTypeFilter and partyParent when its background step runs, so
     * they must be set before this call.
     */
    public void loadVouchers() {
        new VoucherLoadTask().execute();
    }

    /**
     * Shows the period choices in a bottom sheet, with the current type in accentColor. Every
     * choice except Custom calls selectDateType, which reloads, and then closes the sheet; Custom
     * opens the date range dialog instead.
     */
    private void showSortDialog(String type) {
        final BottomSheetDialog dialog = new BottomSheetDialog(DayBook.this);
        View view = LayoutInflater.from(this).inflate(R.layout.alert_date_sort, null);
        dialog.setContentView(view);

        final TextView today, week, month, weekLastYear, quarter, custom, half, year;

        today = view.findViewById(R.id.dash_alert_txt_today);
        LinearLayout todayLay = view.findViewById(R.id.dash_alert_lLayout_today);

        week = view.findViewById(R.id.dash_alert_txt_week);
        LinearLayout weekLay = view.findViewById(R.id.dash_alert_lLayout_week);

        month = view.findViewById(R.id.dash_alert_txt_month);
        LinearLayout monthLay = view.findViewById(R.id.dash_alert_lLayout_month);

        quarter = view.findViewById(R.id.dash_alert_txt_quarter);
        LinearLayout quarterLay = view.findViewById(R.id.dash_alert_lLayout_quarter);

        half = view.findViewById(R.id.dash_alert_txt_half);
        LinearLayout halfLay = view.findViewById(R.id.dash_alert_lLayout_half);

        year = view.findViewById(R.id.dash_alert_txt_year);
        LinearLayout yearLay = view.findViewById(R.id.dash_alert_lLayout_year);

        custom = view.findViewById(R.id.dash_alert_txt_custom);
        LinearLayout customLay = view.findViewById(R.id.dash_alert_lLayout_custom);

        weekLastYear = view.findViewById(R.id.dash_alert_txt_lst_year);
        LinearLayout weekLastYearLay = view.findViewById(R.id.dash_alert_lLayout_lst_year);

        dialog.setOnShowListener(new DialogInterface.OnShowListener() {

            // "custom_actionbar", "custom" and "date_picker" all highlight Custom, and any type
            // not listed highlights nothing.
            private void highlight(String s) {
                TextView toColor;
                switch (s) {
                    case "date":
                        toColor = today;
                        break;
                    case "week":
                        toColor = week;
                        break;
                    case "month":
                        toColor = month;
                        break;
                    case "quarter":
                        toColor = quarter;
                        break;
                    case  "half":
                        toColor = half;
                        break;
                    case  "year":
                        toColor = year;
                        break;
                    case "Lyear":
                        toColor = weekLastYear;
                        break;
                    case "custom_actionbar":
                    case "custom":
                    case "date_picker":
                        toColor = custom;
                        break;
                    default:
                        return;
                }

                toColor.setTextColor(accentColor);
            }

            @Override
            public void onShow(DialogInterface dialogInterface) {

                highlight(type);
                todayLay.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        selectDateType("date");
                        dialog.cancel();
                    }
                });

                weekLay.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        selectDateType("week");
                        dialog.cancel();

                    }
                });

                monthLay.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        selectDateType("month");
                        dialog.cancel();
                    }
                });

                quarterLay.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        selectDateType("quarter");
                        dialog.cancel();
                    }
                });
                halfLay.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        selectDateType("half");
                        dialog.cancel();
                    }
                });
                yearLay.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        selectDateType("year");
                        dialog.cancel();
                    }
                });

                weekLastYearLay.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        selectDateType("Lyear");
                        dialog.cancel();
                    }
                });

                customLay.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The date dialog opens before this sheet is cancelled; the period only
                        // changes once the dialog's OK handler accepts a range.
                        showDatePickerDialog();
                        dialog.cancel();
                    }
                });
            }
        });

        dialog.show();
        dialog.setCanceledOnTouchOutside(true);
    }

    /**
     * Fades the overlay out over 300 ms. An AlphaAnimation does not change visibility, so the view
     * is set GONE when the fade ends; otherwise it would show again at full opacity. The status
     * bar colour is restored at the same moment. The animation runs on elevationContainer, which
     * is also the view the only caller passes as cor.
     */
    private void hideWithFade(final CoordinatorLayout cor) {
        Animation eclipseVanish = new AlphaAnimation(1.0f, 0.0f);
        eclipseVanish.setDuration(300);
        eclipseVanish.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                getWindow().setStatusBarColor(ContextCompat.getColor(DayBook.this, R.color.colorPrimaryDark));
                cor.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        elevationContainer.startAnimation(eclipseVanish);
    }

    /**
     * Applies a voucher type picked in the sheet. The label "All" becomes "all", which
     * queryVouchers treats as no filter; any other label is used as the vch_type value. Hiding the
     * sheet runs the callback that clears its search and fades the overlay, and the list then
     * reloads for the current period.
     */
    public void onVoucherTypeSelected(int selectedPosition, String value) {

        voucherTypeIndex = selectedPosition;
        bottomSheet.setState(BottomSheetBehavior.STATE_HIDDEN);
        if (value.equals("All")) {
            voucherTypeFilter = "all";
        } else {
            voucherTypeFilter = value;
        }

        voucherTypeText.setText(voucherTypeFilter.toUpperCase());

        loadVouchers();

    }

    /**
     * Builds a PDF of the given voucher list in the background and offers it through a share
     * chooser. onPreExecute captures the period label and shows a modal wait dialog.
     * doInBackground writes the file with buildPdf and wraps it in an ACTION_SEND intent.
     * onPostExecute closes the dialog and starts the chooser, or shows a toast when there is no
     * intent or no app to take it.
     */
    public class PdfShareTask extends AsyncTask<ArrayList<RecordItem>, Void, Intent>{

        /**
         * Company header text, the period label copied on the UI thread, and the last formatted
         * debit and credit amounts.
         */
        String reportHeader = null, dateLabel = null, debitText = null, creditText = null;
        protected com.itextpdf.text.Font tableFont;
        AlertDialog progressDialog;
        PdfPCell defaultCell;

        @Override
        protected Intent doInBackground(ArrayList<RecordItem>... arrayLists) {

            // A failed build gives a null intent, which onPostExecute answers with a toast.
            String newPdfFilePath = buildPdf(arrayLists);
            if (newPdfFilePath == null) {
                return null;
            }

            Intent shareIntent = new Intent(Intent.ACTION_SEND);

            // With an empty list, the intent is returned without a type or stream.
            if (arrayLists[0] != null && arrayLists[0].size() > 0) {

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {

                    shareIntent.setType("application/pdf");
                    File mF = new File(Environment.getExternalStorageDirectory(), "tishare");
                    // Stripping the directory path leaves "/" plus the file name, which new
                    // File(mF, ...) joins back into the same file;
                    // ".../tishare/Day_book_for_X.pdf" gives "/Day_book_for_X.pdf".
                    File updatedFile = new File(mF, newPdfFilePath.replace(mF.getPath(), ""));
                    Uri contentUri = FileProvider.getUriForFile(DayBook.this, "com.valdelix.fileprovider", updatedFile);
                    shareIntent.putExtra(Intent.EXTRA_STREAM, contentUri);
                    // temp permission for receiving app to read and write this file
                    shareIntent.setFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);

                } else {

                    if (newPdfFilePath != null) {

                        File pdf = new File(newPdfFilePath);
                        shareIntent.setType("application/pdf");
                        shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(pdf));

                    }
                }

            }
            return shareIntent;
        }

        @Override
        protected void onPostExecute(Intent intent) {

            progressDialog.cancel();
            // resolveActivity checks that at least one app can handle the intent before the
            // chooser is started.
            if (intent != null && intent.resolveActivity(getPackageManager()) != null) {

                startActivity(Intent.createChooser(intent, "Share details through"));
            } else {

                AppUtils.showToast(DayBook.this, "You may not have proper details !!!");
            }
        }

        public PdfShareTask() {
            SimpleDateFormat displayDateFormat = new SimpleDateFormat("dd MMM yyyy", Locale.getDefault());
            SimpleDateFormat isoDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        }


        @Override
        protected void onPreExecute() {
            // periodText is read here on the UI thread, and the background step uses only the
            // copied string.
            dateLabel = periodText.getText().toString();
            View view = LayoutInflater.from(DayBook.this).inflate(R.layout.updating_progress, null);
            TextView txtView = view.findViewById(R.id.txt_progress_head);
            AlertDialog.Builder builder = new AlertDialog.Builder(DayBook.this);
            txtView.setText("Please Wait...");
            builder.setView(view);
            progressDialog = builder.create();
            // The key listener returns true for every key, so back presses are consumed and the
            // wait dialog stays until onPostExecute cancels it.
            progressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {

                    if (event.getAction() == KeyEvent.ACTION_DOWN) {

                        switch (keyCode) {

                            case KeyEvent.KEYCODE_BACK:
                                progressDialog.setCancelable(false);
                                break;
                            default:
                                break;
                        }
                    }
                    return true;
                }
            });
            progressDialog.show();
            progressDialog.setCanceledOnTouchOutside(false);
        }

        /**
         * Writes tishare/Day_book_for_<period text>.pdf. Sharing the same period again overwrites
         * the earlier file. Errors are logged and null is returned.
         */
        private String buildPdf(ArrayList<RecordItem>[] arrayLists) {

            // The header is the company address fetched with the app database handles, and it is
            // repeated under "Regards" when non-null.
            reportHeader = reportBuilder.getCompanyAddress(voucherDao.getGuidValue(readDb),
                    voucherDao.getActiveCidForDb(readDb, writeDb), readDb);
            ArrayList<RecordItem> data = arrayLists[0];
            File outputDoc = null;
            try {

                // Output goes to the tishare folder in external storage, which is created on first
                // use; mkdir creates only that last level.
                File outPath = new File(Environment.getExternalStorageDirectory(), "tishare");
                if (!outPath.exists()) {
                    outPath.mkdir();
                    AppUtils.logDebug("Pdf Directory created");
                }

                Date currTime = new Date();
                String timeString = new SimpleDateFormat("ddMMHHmmssyyyy", Locale.getDefault()).format(currTime);
                outputDoc = new File(outPath, "Day_book_for_" + dateLabel + ".pdf");//  filepath

                FileOutputStream outputStream = new FileOutputStream(outputDoc);

                Document docToWritePdf = new Document(PageSize.A4);
                PdfWriter writer = PdfWriter.getInstance(docToWritePdf, outputStream);
                docToWritePdf.open();

                Date nowTime = new Date();
                SimpleDateFormat sdf = new SimpleDateFormat("dd MMM yyyy", Locale.getDefault());
                SimpleDateFormat stf = new SimpleDateFormat("hh:mm aa", Locale.getDefault());
                Paragraph headerParagraph = new Paragraph(reportHeader + "\n\n");
                headerParagraph.setAlignment(Paragraph.ALIGN_CENTER);
                com.itextpdf.text.Font headerFont = new com.itextpdf.text.Font();
                headerFont.setSize(10);
                headerParagraph.setFont(headerFont);
                docToWritePdf.add(headerParagraph);

                tableFont = new com.itextpdf.text.Font();
                tableFont.setSize(10);

                Paragraph titleParagraph = new Paragraph(" Day Book Report \n");
                titleParagraph.setAlignment(Paragraph.ALIGN_CENTER);
                docToWritePdf.add(titleParagraph);

                Paragraph dateParagraph = new Paragraph(" For " + dateLabel + " \n\n");
                dateParagraph.setAlignment(Paragraph.ALIGN_CENTER);
                docToWritePdf.add(dateParagraph);


                final PdfContentByte directContent = writer.getDirectContent();
                // Draws a black page border 36 points in from each edge of the A4 page, which is
                // 595 by 842 points: 595 - 36 = 559 and 842 - 36 = 806.
                directContent.setColorStroke(new CMYKColor(0.f, 0.f, 0.f, 1f));
                directContent.moveTo(36f, 806f);
                directContent.lineTo(36f, 36f);
                directContent.lineTo(559f, 36f);
                directContent.lineTo(559f, 806f);
                directContent.closePathStroke();

                // Six columns whose relative widths total 3600, giving Date 1/9, Particulars 2/9
                // and each of the other four 1/6 of the table. The header cells below use the
                // centred default cell.
                PdfPTable pdfPTable = new PdfPTable(6);
                pdfPTable.setWidthPercentage(100);
                defaultCell = pdfPTable.getDefaultCell();
                defaultCell.setHorizontalAlignment(Element.ALIGN_CENTER);
                defaultCell.setVerticalAlignment(Element.ALIGN_MIDDLE);
                int[] widths = {400, 800, 600, 600, 600, 600};
                pdfPTable.setWidths(widths);
                pdfPTable.setPaddingTop(10f);

                pdfPTable.addCell("Date");
                pdfPTable.addCell("Particulars");
                pdfPTable.addCell("Vch Type");
                pdfPTable.addCell("Vch No.");
                pdfPTable.addCell("Debit");
                pdfPTable.addCell("Credit");

                // Each row adds exactly six cells, one per column, so the rows stay aligned with
                // the header.
                for (int count = 0; count < data.size(); count++) {

                    RecordItem recordItem = data.get(count);
                    // Date, Particulars, Vch Type and Vch No. come from getAddress, getTitle,
                    // getState and getSubtitle, while getCity carries the signed amount.
                    pdfPTable.addCell(createCell(recordItem.getAddress(), Element.ALIGN_LEFT,tableFont));
                    pdfPTable.addCell(createCell(recordItem.getTitle(), Element.ALIGN_LEFT,tableFont));
                    pdfPTable.addCell(createCell(recordItem.getState(), Element.ALIGN_LEFT,tableFont));
                    pdfPTable.addCell(createCell(recordItem.getSubtitle(), Element.ALIGN_LEFT,tableFont));

                    PdfPCell cell;
                    // The amount's sign picks its column. A leading "-" puts it in Debit with
                    // every "-" removed after formatting, any other non-empty value goes to
                    // Credit, and a null or empty amount leaves both empty. For example, "-250"
                    // lands in Debit and "250" in Credit.
                    if (recordItem.getCity() != null && !recordItem.getCity().equals("") && recordItem.getCity().startsWith("-")) {

                        debitText = AppUtils.containsDecimal(recordItem.getCity()) ?
                                AppUtils.formatDecimalAmount(recordItem.getCity()) :
                                AppUtils.formatIntegerAmount(recordItem.getCity());
                        cell = createCell(debitText.replace("-", ""), Element.ALIGN_RIGHT,tableFont);
                    } else {
                        cell = createCell("", Element.ALIGN_RIGHT,tableFont);
                    }
                    pdfPTable.addCell(cell);


                    if (recordItem.getCity() != null && !recordItem.getCity().equals("") && !recordItem.getCity().startsWith("-")) {

                        creditText = AppUtils.containsDecimal(recordItem.getCity()) ?
                                AppUtils.formatDecimalAmount(recordItem.getCity()) :
                                AppUtils.formatIntegerAmount(recordItem.getCity());
                        cell = createCell(creditText, Element.ALIGN_RIGHT,tableFont);
                    } else {
                        cell = createCell("", Element.ALIGN_RIGHT,tableFont);
                    }
                    pdfPTable.addCell(cell);

                }

                Paragraph getNewLine = new Paragraph("\n");
                getNewLine.setAlignment(Paragraph.ALIGN_LEFT);

                docToWritePdf.add(pdfPTable);
                docToWritePdf.add(getNewLine);
                if (reportHeader != null) {
                    Paragraph getRegrads = new Paragraph("\n\nRegards,\n" + reportHeader + "\n");
                    getRegrads.setAlignment(Paragraph.ALIGN_LEFT);
                    docToWritePdf.add(getRegrads);
                }
                // Stamps the report with the current date and time in "dd MMM yyyy" and "hh:mm
                // aa".
                Paragraph getDate = new Paragraph("Date: " + sdf.format(nowTime) + " - " + stf.format(nowTime) + "\n\n");
                getDate.setAlignment(Paragraph.ALIGN_LEFT);
                docToWritePdf.add(getDate);
                Paragraph getFoot = new Paragraph("Sent through Tally inspec App\n\n For any queries please contact office.");
                getFoot.setAlignment(Paragraph.ALIGN_LEFT);
                docToWritePdf.add(getFoot);

                docToWritePdf.close();
                AppUtils.logDebug("file created");

            } catch (Exception pdfEx) {
                AppUtils.logDebug("WHY CAN'T CREATE PDF? BCZ: " + pdfEx.getMessage());
                return null;
            }

            return outputDoc.getPath();
        }

        /**
         * Builds a cell holding one paragraph in the given font and alignment. Content added with
         * addElement is laid out in composite mode, where the paragraph's alignment applies
         * instead of the cell's. The ascender and descender settings fit the text vertically to
         * the font's real height.
         */
        public PdfPCell createCell(String label, int alignment,Font font) {
            PdfPCell cell = new PdfPCell();
            cell.setUseAscender(true);
            cell.setUseDescender(true);
            Paragraph paragraph = new Paragraph(label,font);
            paragraph.setAlignment(alignment);
            cell.addElement(paragraph);
            return cell;
        }

    }

    /**
     * Loads the vouchers for fromDate, toDate, voucherTypeFilter and partyParent. onPreExecute
     * shows the progress bar and empties the list on screen. doInBackground queries, builds a new
     * LedgerReportAdapter and stores both in allVouchers and voucherAdapter. onPostExecute
     * attaches that adapter, or shows the no-data layout when it has no items.
     */
    public class VoucherLoadTask extends AsyncTask<String, Void, LedgerReportAdapter>{

        @Override
        protected LedgerReportAdapter doInBackground(String... strings) {

            // The activity fields are read here, on the background thread, at the moment the task
            // runs.
            allVouchers = queryVouchers(fromDate, toDate, voucherTypeFilter, partyParent);
            voucherAdapter = new LedgerReportAdapter(DayBook.this, allVouchers, companyName);
            return voucherAdapter;
        }

        @Override
        protected void onPostExecute(LedgerReportAdapter ledgerReportAdapter) {

            progressBar.setVisibility(View.GONE);
            if (ledgerReportAdapter != null && ledgerReportAdapter.getItemCount() > 0) {
                noDataLayout.setVisibility(View.GONE);
                dayBookList.setAdapter(ledgerReportAdapter);
            } else {
                // With no rows the old adapter stays on the list, and onPreExecute has already
                // emptied it if it had rows.
                noDataLayout.setVisibility(View.VISIBLE);
            }

        }

        @Override
        protected void onPreExecute() {
            progressBar.setVisibility(View.VISIBLE);
            // Clearing allVouchers and passing it to the adapter empties the visible list while
            // the new load runs.
            if (allVouchers != null && allVouchers.size() > 0) {
                if (voucherAdapter.getItemCount() > 0) {
                    allVouchers.clear();
                    voucherAdapter.setItems(allVouchers);
                }
            }
        }


        /**
         * Builds and runs the voucher query. Dates are compared as text, which works because
         * "yyyy-MM-dd" sorts in date order. BETWEEN includes both ends, so a single day has equal
         * bounds. Cancelled vouchers are left out.
         */
        public ArrayList<RecordItem> queryVouchers(String fromDate, String toDate, String filter, String parent) {

            AppUtils.logDebug("fromdate:: " + fromDate + " todate:: " + toDate);
            ArrayList<RecordItem> list = new ArrayList<>();
            String query;
            // Rows are limited to the groups getAllocatedGroups returns, as one OR list with
            // quotes escaped; groups A and B add " AND ( parent = 'A'  OR parent = 'B'  )". With
            // no groups, no parent condition is added.
            parentNames = voucherDao.getAllocatedGroups(readDb);

            query = " SELECT name,vch_no,vch_date,amt,vch_type FROM vouchers WHERE vch_date  BETWEEN '" + fromDate + "' and '" + toDate + "' " +
                    " AND is_cancelled='0' ";

            query = parentNames.size() > 0 ? query + " AND ( " : query;
            if (parentNames.size() > 0) {
                for (int i = 0; i < parentNames.size(); i++) {

                    query = query + "parent = '" + AppUtils.escapeQuotes(parentNames.get(i)) + "' ";
                    if (parentNames.size() > 1 && i < parentNames.size() - 1) {
                        query = query + " OR ";
                    }
                }
                query = query + " )";
            }

            // The type and parent values go in as ? placeholders rather than into the query text.
            if (filter != null && !filter.equals("all")) {
                query = query + " AND vch_type= ?  ";
            }

            if (parent != null) {
                query = query + " AND vouc_parent= ?  ";
            }

            // Rows come newest id first, with the voucher date as the tie-break.
            query = query + " ORDER BY id DESC,vch_date DESC ";
            AppUtils.logDebug("DQAYBOOK:: " + query);
            Cursor c;
            if (filter != null && !filter.equals("all")) {
                c = dayBookDb.rawQuery(query, new String[]{filter});
            } else if (parent != null) {
                c = dayBookDb.rawQuery(query, new String[]{parent});
            } else if (filter != null && parent != null) {
                c = dayBookDb.rawQuery(query, new String[]{filter, parent});
            } else {
                c = dayBookDb.rawQuery(query, null);
            }

            // Each row becomes a RecordItem from name, vch_no, vch_date, amt and vch_type in that
            // order, plus an empty last value. No rows gives an empty list, not null.
            if (c.getCount() > 0 && c.moveToFirst()) {
                do {
                    list.add(new RecordItem(c.getString(0),
                            c.getString(1), c.getString(2), c.getString(3), c.getString(4), ""));
                } while (c.moveToNext());
            }

            c.close();

            return list;
        }

    }

    /**
     * Hides the soft keyboard using the content view's window token, so no particular focused view
     * is needed.
     */
    public void hideKeyboard() {

        InputMethodManager inputMM = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        if (inputMM != null) inputMM.hideSoftInputFromWindow(findViewById(android.R.id.content).getWindowToken(), 0);

    }

    /**
     * Shares allVouchers, the whole last load, not only the rows left visible by the toolbar
     * search.
     */
    private void shareReport() {
        new PdfShareTask().execute(allVouchers);
    }

}
