/*
 * Runs the CRM customer screen, which lists either customers (the "crm" tab) or pending sales
 * vouchers (the "item_delivery" tab) from the active company's database. onCreate first calls
 * initViews, which opens the databases, reads the company, user and device ids, and configures the
 * list and search views. onCreate then restores the last tab and group index, reads the punch-in
 * state and the rights, and wires the spinner, bottom sheet and buttons. Loads start from
 * loadCustomers, which runs a CustomerLoadTask; the spinner's selection callback, tab switches and
 * the date dialog all call it. Search filters the loaded customers list in memory. onPause saves
 * the tab and the group index for the next start.
 */
package com.valdelix;

import android.animation.Animator;
import android.app.AlertDialog;
import android.app.SearchManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.transition.Explode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import in.myinnos.alphabetsindexfastscrollrecycler.IndexFastScrollRecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

import valdelix.AppUtils;
import valdelix.DeliveryModule.DeliveryCustomersMapView;
import valdelix.ValdeLixDatabaseHelper;
import valdelix.WorkingActivity;
import valdelix.adapters.CrmUsersAdapter2;
import valdelix.data.CompanyDatabaseHelper;
import valdelix.data.CompanyRepository;
import valdelix.data.CrmRepository;
import valdelix.data.CustomerDataStore;
import valdelix.data.DbHelper;
import valdelix.data.DeliveryDao;
import valdelix.data.OutstandingDataSource;
import valdelix.data.SettingsDao;
import valdelix.model.RecordItem;

/**
 * Customer list screen of the CRM module.
 * Supports group filtering, text search, a date picker,
 * and tabs for CRM entry and item delivery.
 */
public class CrmModule extends AppCompatActivity implements SearchView.OnQueryTextListener, View.OnClickListener {

    Toolbar toolbar;
    /**
     * Set to "Customer List" in onCreate.
     */
    TextView titleView;
    /**
     * Shows "visited / total" after each load, but only on the crm tab.
     */
    TextView visitCountView;
    /**
     * Given the Quicksand typeface from assets in initViews.
     */
    TextView authStatusView;

    /** RecyclerView showing all (or filtered) customer rows. */
    IndexFastScrollRecyclerView customerList;
    /**
     * Visible from onPreExecute until onPostExecute of each load.
     */
    ProgressBar progressBar;
    /**
     * Shown when a load fails or returns no rows.
     */
    LinearLayout emptyLayout;
    /**
     * Hidden in onCreate; onBackPressed hides it again when it closes the bottom sheet.
     */
    public LinearLayout addRemarksView;
    /**
     * Made visible again by onBackPressed when it closes the bottom sheet.
     */
    public LinearLayout entryCardView;

    /**
     * Replaced only when a load produces an adapter; search pushes filtered rows into it through
     * setUsers.
     */
    CrmUsersAdapter2 customerAdapter;
    /**
     * App-wide helper from getInstance; readDb and writeDb come from it and hold settings, rights
     * and punch records.
     */
    ValdeLixDatabaseHelper dbHelper;
    /**
     * Helper for the active company's own database, opened in initViews.
     */
    DbHelper dbManager;
    /**
     * Readable handle on the company database; customer rows, groups and the currency symbol are
     * read from it.
     */
    SQLiteDatabase crmDb;
    SQLiteDatabase readDb;
    SQLiteDatabase writeDb;
    /**
     * Rows from the last successful load; the search filter, the map intent and onPreExecute all
     * use this list. It is non-empty only after a load that also set customerAdapter.
     */
    ArrayList<RecordItem> customers;
    /**
     * Set to this activity in initViews, before any other use.
     */
    Context context;

    /**
     * Spinner for choosing the customer group.
     * Defaults to showing all groups unless a saved index was restored from settings.
     */
    AppCompatSpinner groupSpinner;

    /**
     * Adapter backing {@link #groupSpinner}.
     * Populated by {@link CustomerDataStore#groupAdapterFor} in {@link #onCreate}.
     */
    ArrayAdapter groupAdapter;

    /** Container for the visit count summary. */
    LinearLayout totalContainer;
    /**
     * Overlay shown by animateSearchReveal; while it is VISIBLE, the back key acts on search
     * first.
     */
    LinearLayout searchLayout;
    /**
     * Its elevation is set to 0 when search opens or closes.
     */
    AppBarLayout appBarLayout;
    SearchView searchView;
    /**
     * Opens CrmEntry for a new visit; hidden when the custom report right or the manufacture
     * module is on.
     */
    CardView newEntryCard;
    SearchManager searchManager;
    /**
     * The text field inside searchView, looked up by id in setupSearchView; back and the close
     * button clear it.
     */
    EditText searchText;
    /**
     * Clears the query and hides the search overlay.
     */
    ImageView closeSearchButton;

    /**
     * Source of the company and user ids, menu rights and settings values, all read through
     * readDb.
     */
    CompanyDatabaseHelper appSettings;
    /**
     * Key-value settings scoped by company, user and device; it holds the last tab and the last
     * group index.
     */
    SettingsDao preferenceStore;

    /**
     * Supplies the customer rows for the crm tab and the total customer count.
     */
    OutstandingDataSource customerRepo;
    /**
     * Supplies the pending Sales vouchers for the item_delivery tab.
     */
    DeliveryDao salesRepo;
    /**
     * Used once, in initViews, to read the currency symbol.
     */
    CompanyRepository ledgerRepo;
    /**
     * Builds the adapter for the group spinner.
     */
    CustomerDataStore groupRepo;
    /**
     * Counts the customers visited today for the summary line.
     */
    CrmRepository visitRepo;

    /**
     * Kept from onCreateOptionsMenu so that onOptionsItemSelected can change check states and
     * visibility.
     */
    Menu optionsMenu;

    /** Passed to the list adapter; never set to true in this screen. */
    boolean checkInEnabled = false;

    /** True when the punch in / punch out screen is available. */
    boolean hasPunchModule = false;

    /** True when the user is punched in for the current date. */
    boolean isPunchedIn = false;

    /** Currently selected customer group; "all" means no group filter. */
    public String groupFilter = "all";

    /** Second filter passed to the customer query; "all" means no filter. */
    public String customerFilter = "all";

    /** Default ledger currency symbol fetched from the company record. */
    public String defaultLedger = null;
    /** Debit/credit notation preference from company settings. */
    public String drCrSetting = null;
    /**
     * Read from appSettings.getGuidValue; it scopes the settings and the visit count.
     */
    public String companyId = null;
    /**
     * Read from appSettings.getActiveCid; used in the punch query, the settings and the visit
     * count.
     */
    public String userId = null;

    /** Saved index of the group spinner selection, read in {@code onCreate}. */
    public String lastPositionValue = null;

    /** Settings key for the last selected group spinner index. */
    public String positionKey = null;

    /** Settings key for the last active tab ("crm" or "item_delivery"). */
    public String accessMenuKey = null;

    /** Last tab the user had selected, read from settings at startup. */
    public String savedTab = null;
    /**
     * Read from appSettings.getActiveCompanyName and passed as the last argument of every settings
     * insert or update.
     */
    public String deviceId = null;

    /**
     * Currently displayed tab: "crm" for the customer list and
     * "item_delivery" for the sales voucher list.
     */
    public String currentTab = "crm";

    /** Raw JSON string of the user's accessible report/module rights from settings. */
    public String reportCategories = null;

    /** True when the Item Delivery module is in the user's menu rights. */
    boolean hasItemDeliveryModule = false;

    /** True when the custom CRM report module is accessible to the current user. */
    boolean hasCustomReport = false;

    /**
     * Read from the {@code manufacture_module} setting in {@link #onCreate}.
     * Hides the new entry card when true.
     */
    public boolean manufactureEnabled = false;

    /** Zero-based index of the currently selected group in the spinner. */
    int selectedGroupIndex = 0;

    /** Start date string for date-range filtering. */
    String dateFrom = null;
    /** End date string for date-range filtering. */
    String dateTo = null;

    /** Date string chosen in the date picker dialog. */
    String pickedDate = null;

    /**
     * Overlay behind the bottom sheet; visible while the sheet is expanded and faded out when it
     * hides.
     */
    public CoordinatorLayout elevationContainer;
    /**
     * Behaviour for bottomSheetContainer; it starts hidden, and its callback keeps bottomSheetOpen
     * and the overlay in step.
     */
    public BottomSheetBehavior bottomSheet;
    public RelativeLayout bottomSheetContainer;
    /**
     * Search field inside the bottom sheet; its query is cleared when the sheet hides.
     */
    SearchView reasonSearchView;
    /**
     * The eight reason buttons below are looked up in initViews, and onCreate registers this
     * activity as their click listener.
     */
    public FloatingActionButton fabVisit;
    public FloatingActionButton fabSalesOrder;
    public FloatingActionButton fabPurchaseOrder;
    public FloatingActionButton fabReceipt;
    public FloatingActionButton fabPayment;
    public FloatingActionButton fabIdentity;
    public FloatingActionButton fabStockCheck;
    public FloatingActionButton fabAdd;

    /**
     * Remarks field of the add-remarks view, looked up in initViews.
     */
    public EditText remarksEdit;
    public TextView cancelVisitText;
    public TextView okVisitText;
    public ImageView cancelAddButton;

    /**
     * True when the entry-reason bottom sheet is currently visible.
     * Reset to false after the sheet is hidden.
     */
    public boolean bottomSheetOpen = false;
    /**
     * Names of the entry modules the user has rights to, filled at the end of initViews; only
     * checkItemDeliveryModule reads it.
     */
    List<String> moduleNames;

    /**
     * The date dialog currently built by showDatePicker; the button handlers and slideOutView
     * check whether it is showing.
     */
    AlertDialog dateDialog;

    /**
     * The back key has three levels: first the search overlay, then the bottom sheet, then leaving
     * for WorkingActivity.
     */
    @Override
    public void onBackPressed() {
        // With search open, the first back clears any text, and a second back, with the field
        // empty, hides the overlay.
        if (searchLayout.getVisibility() == LinearLayout.VISIBLE) {
            if (!searchText.getText().toString().equals("")) {
                searchText.setText("");
            } else {
                animateSearchReveal(false);
            }
        } else if (bottomSheetOpen) {

            // Hiding the sheet also fires the sheet callback, which clears the reason search and
            // fades the overlay.
            bottomSheet.setState(BottomSheetBehavior.STATE_HIDDEN);
            entryCardView.setVisibility(View.VISIBLE);
            addRemarksView.setVisibility(View.GONE);
            bottomSheetOpen = false;
        } else {
            // super.onBackPressed is never called, so this branch leaves the screen by starting
            // WorkingActivity with a fade.
            customerFilter="all";
            Intent mainIntent = new Intent(this.context,WorkingActivity.class).putExtra("fragmentCategory","1")
                    .putExtra("ledgerdisplay",1).putExtra("caniStartTransfer",1);
            startActivity(mainIntent);
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Inflates the layout and locks the screen to portrait before any view lookups.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crm_module);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // Must come first: it sets context, the database handles, companyId, userId, deviceId and
        // moduleNames, which everything below uses.
        initViews();

        setSupportActionBar(toolbar);
        // Explode transition used when this activity's window exits.
        getWindow().setExitTransition(new Explode());



        if (getSupportActionBar() != null) {
            // Shows the up arrow, which onOptionsItemSelected routes to onBackPressed; the
            // layout's titleView stands in for the bar title.
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowTitleEnabled(false);

        }
        // Depends on moduleNames, which initViews fills, so it must stay after initViews.
        checkItemDeliveryModule();

        // Keys under which the group index and the tab are saved in onPause and restored below.
        positionKey = "SETTINGS_CRM_LAST_POSITION";
        accessMenuKey = "SETTINGS_CRM_LAST_ACCESS_MENU";

        this.manufactureEnabled = appSettings.isMenuRightAllowed(readDb, "manufacture_module");
        // Menu availability lookup for the punch screen; the value is handed to each list adapter.
        this.hasPunchModule = appSettings.isMenuAvailable(readDb, "Punch in & Punch out", "Screen") ;
        addRemarksView.setVisibility(View.GONE);

        // The session date comes from shared preferences stored under the current_date string.
        SharedPreferences prefs = getSharedPreferences(getResources().getString(R.string.current_date), this.MODE_PRIVATE);
        String current_date = prefs.getString(getResources().getString(R.string.current_date), "0");

        // A missing value ("0" default) or null falls back to today's ISO date.
        if(current_date==null || current_date.equals("0")){
            current_date= AppUtils.getTodayIsoDate();
        }
        // Looks up an active punch_in_out row for this user on that date; any non-empty result
        // counts as punched in.
        String nav_punch_in= AppUtils.queryJoinedRows(readDb,
                "punch_in_out",
                new String[]{"isActive"},
                "access_date=? AND isActive=? AND param1=? ",
                new String[]{
                        current_date,
                        "1",
                        userId});
        AppUtils.logDebug("nav_punch_in VALUE:: "+nav_punch_in);
        this.isPunchedIn = nav_punch_in!=null && nav_punch_in.length()>0;

        // Both values are null on first run for this company and user.
        this.lastPositionValue = preferenceStore.getSettingValue(positionKey, readDb, companyId, userId);
        this.savedTab = preferenceStore.getSettingValue(accessMenuKey,readDb,companyId,userId);

        // First run: saves the default "crm" tab so that onPause can update an existing setting
        // later.
        if (savedTab == null) {
            preferenceStore.insertSetting(accessMenuKey, currentTab, writeDb, companyId,userId,deviceId);

        } else {
            // Reopens the tab the user left on, for example "item_delivery".
            currentTab = savedTab;
        }

        if (lastPositionValue != null) {
            // Stored as text; "3", for example, restores the fourth spinner entry.
            selectedGroupIndex = Integer.parseInt(lastPositionValue);

        } else {
            // First run saves index 0, which starts the spinner on its first entry.
            preferenceStore.insertSetting(positionKey,String.valueOf(0),writeDb,companyId,userId,deviceId);
            selectedGroupIndex = 0;

        }

        // A JSON array string of right names; "0" or null means no rights.
        reportCategories = appSettings.getCompanyAccessibleRights(readDb);
        // check if user has custom crm report module in is accessible rights

        try {

            // For ["custom_crm_report", "other"], the loop stops at index 0 with hasCustomReport
            // true; only elements equal to that exact string match.
            if (reportCategories != null && !reportCategories.equals("0")) {
                JSONArray jsonArray = new JSONArray(reportCategories);
                if (jsonArray.length() > 0) {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        if (jsonArray.get(i).equals("custom_crm_report")) {
                            hasCustomReport = true;
                            break;

                        }
                    }
                } else {
                    hasCustomReport = false;

                }
            } else {
                hasCustomReport = false;

            }
        } catch (JSONException e) {
            // Malformed JSON is treated as no custom report right.
            hasCustomReport = false;
            e.printStackTrace();
        }

        // Either flag hides the new-visit card; with both off, it is shown.
        if (hasCustomReport||this.manufactureEnabled) {
            newEntryCard.setVisibility(View.GONE);

        } else {
            newEntryCard.setVisibility(View.VISIBLE);

        }
        // The sheet can be hidden and sizes to its content; it starts hidden, so bottomSheetOpen
        // stays false until it expands.
        bottomSheet = BottomSheetBehavior.from(bottomSheetContainer);
        bottomSheet.setHideable(true);
        bottomSheet.setFitToContents(true);
        bottomSheet.setState(BottomSheetBehavior.STATE_HIDDEN);

        // The overlay stays gone until the sheet reaches STATE_EXPANDED.
        elevationContainer.setVisibility(View.GONE);
        // All eight reason buttons share this activity's onClick.
        fabVisit.setOnClickListener(this);
        fabSalesOrder.setOnClickListener(this);
        fabPurchaseOrder.setOnClickListener(this);
        fabReceipt.setOnClickListener(this);
        fabPayment.setOnClickListener(this);
        fabIdentity.setOnClickListener(this);
        fabStockCheck.setOnClickListener(this);
        fabAdd.setOnClickListener(this);
        // INVISIBLE rather than GONE keeps the layout measured, so animateSearchReveal can read
        // its width and height.
        searchLayout.setVisibility(View.INVISIBLE);
        progressBar.setVisibility(View.GONE);
        emptyLayout.setVisibility(View.GONE);
        titleView.setText("Customer List");

        // group dropdown region
        groupAdapter = groupRepo.groupAdapterFor(this.crmDb, false);
        // The dropdown popup gets the primary dark colour behind its white selected text.
        groupSpinner.setPopupBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.colorPrimaryDark)));
        groupSpinner.setAdapter(groupAdapter);
        // The saved index is applied before the listener is attached. The first selection
        // callback, which Android sends when the spinner lays out, triggers the first load.
        groupSpinner.setSelection(selectedGroupIndex);
        groupSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                try {
                    // The index is saved in onPause; the "All Group" label maps to "all", and any
                    // other label is used as the group filter.
                    selectedGroupIndex = position;
                    groupFilter = parent.getSelectedItem().toString().equals("All Group") ? "all" : parent.getSelectedItem().toString();

                    if (parent != null) {
                        try {
                            ((TextView) parent.getChildAt(0)).setTextColor(Color.WHITE);
                            // Each group change reloads the list for the current tab.
                            loadCustomers();
                        } catch (Exception er) {
                            AppUtils.logDebug("crm module  error?" + er.getMessage());
                        }
                    }
                } catch (Exception er) {
                    // If reading the selection fails, the screen is left through onBackPressed.
                    onBackPressed();
                    AppUtils.logDebug("" + er.getMessage());
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Clears the query, which resets the filtered list, before hiding the overlay.
        closeSearchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                searchText.setText("");
                animateSearchReveal(false);
            }
        });

        // open the entry screen for a new visit
        newEntryCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A master_id of "0" with intentWork "2" opens CrmEntry as a new visit with no
                // existing record.
                Intent intent = new Intent(context, CrmEntry.class);
                intent.putExtra("name", "New Visit").putExtra("master_id", String.valueOf(0)).putExtra("intentWork", "2");
                startActivity(intent);
            }
        });

        // Keeps bottomSheetOpen and the overlay in step with the sheet; onBackPressed checks that
        // flag.
        bottomSheet.addBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onSlide(View bottomSheet, float slideOffset) {

            }

            @Override
            public void onStateChanged(View bottomSheet, int newState) {
                // Only the fully expanded state counts as open.
                if (newState == BottomSheetBehavior.STATE_EXPANDED) {
                    // bottom sheet opened
                    bottomSheetOpen = true;
                    elevationContainer.setVisibility(View.VISIBLE);
                } else if (newState == BottomSheetBehavior.STATE_HIDDEN) {
                    // Clears any reason query with submit true before the keyboard is hidden and
                    // the overlay fades.
                    if (!reasonSearchView.getQuery().toString().isEmpty()) {
                        reasonSearchView.setQuery("", true);
                    }
                    // bottom sheet closed
                    hideKeyboard();
                    bottomSheetOpen = false;
                    hideOverlay(elevationContainer);

                }
            }
        });


    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.crm_module_menu, menu);
        // Four menu resources are inflated into the same Menu, in order.
        getMenuInflater().inflate(R.menu.search, menu);
        getMenuInflater().inflate(R.menu.date_sort_reminder, menu);
        getMenuInflater().inflate(R.menu.view_map,menu);
        optionsMenu = menu;
        // Date sorting starts hidden, and onPrepareOptionsMenu keeps it hidden. The map starts
        // visible, and onPrepareOptionsMenu then sets it per tab when the Item Delivery module is
        // present.
        optionsMenu.findItem(R.id.date_reminders_sort).setVisible(false);
        optionsMenu.findItem(R.id.google_maps).setVisible(true);
        return true;
    }

    private void showDatePicker() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        LayoutInflater inflater = LayoutInflater.from(context);
        final View view = inflater.inflate(R.layout.custom_date_picker, null);
        final ConstraintLayout dateContainer = view.findViewById(R.id.date_container);
        final LinearLayout headerContainer = view.findViewById(R.id.date_dialog_undo);
        final DatePicker datePicker = view.findViewById(R.id.date_picker);
        final LinearLayout okayButton = view.findViewById(R.id.date_dialog_okay);
        final LinearLayout cancelButton = view.findViewById(R.id.date_dialog_cancel);

        // The date panel stays invisible until onShow slides it in, and the undo header stays
        // hidden.
        dateContainer.setVisibility(View.INVISIBLE);
        headerContainer.setVisibility(View.GONE);
        builder.setView(view);
        // Created once per call and stored in dateDialog so that the button handlers and
        // slideOutView can close it.
        dateDialog = builder.create();

        // register click actions
        okayButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // OK sets both range ends to the picked day, so the voucher query covers one day.
                // If the picker was never moved, pickedDate keeps its earlier value, which is null
                // on first use.
                if (dateDialog.isShowing()) {
                    dateDialog.cancel();
                    dateFrom = dateTo = pickedDate;

                    loadCustomers();
                }
            }
        });
        // Cancel only slides the panel out; slideOutView cancels the dialog when that animation
        // ends.
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (dateDialog.isShowing()) {
                    if (dateDialog.isShowing()) {
                        slideOutView(dateContainer);
                    }
                }
            }
        });

        dateDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                // The panel slides in once the dialog is on screen.
                slideInView(dateContainer);
                // listen for date changes
                datePicker.init(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth(), new DatePicker.OnDateChangedListener() {
                    @Override
                    public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        // Pads month and day to two digits: month index 0 gives "01" and day 5
                        // gives "05", so the result is year-MM-dd.
                        pickedDate = year + "-" + (String.valueOf((monthOfYear + 1)).length() > 1 ? (monthOfYear + 1) : ("0" + (monthOfYear + 1))) + "-" + (String.valueOf(dayOfMonth).length() > 1 ? dayOfMonth : "0" + dayOfMonth);
                    }
                });

            }
        });

        // A transparent window lets the custom layout's own shape show.
        dateDialog.getWindow().setBackgroundDrawable(
                new ColorDrawable(Color.TRANSPARENT));
        // Touches outside don't dismiss it, so it closes only through the OK and Cancel handlers.
        dateDialog.setCanceledOnTouchOutside(false);

        dateDialog.show();

    }

    private void slideInView(final View view) {
        Animation slideIn = AnimationUtils.loadAnimation(
                context,
                R.anim.slide_left_in
        );
        // The 200 ms set here overrides the duration in the animation resource.
        slideIn.setDuration(200);
        slideIn.setAnimationListener(new Animation.AnimationListener() {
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

        // The view must be visible before the animation starts, or the slide would not be seen.
        view.setVisibility(View.VISIBLE);
        view.startAnimation(slideIn);
    }

    private void slideOutView(final View view) {
        Animation slideOut = AnimationUtils.loadAnimation(
                context,
                R.anim.slide_right_out
        );
        slideOut.setDuration(200);
        slideOut.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                try {
                    // The view is hidden only after the slide ends, and the dialog is then
                    // cancelled if still showing; this is how Cancel closes it.
                    view.setVisibility(View.INVISIBLE);
                    if (dateDialog.isShowing()) {
                        dateDialog.cancel();
                    }
                } catch (Exception ex) {
                    AppUtils.logDebug("error on history closing alert window: " + ex.getMessage());
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        view.startAnimation(slideOut);
    }

    /// carry out ui actions for the menu items and decide what to show when it shows
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id) {
            // The two tab cases fall through to loadCustomers at the end; the other cases return
            // before it.
            case R.id.crm_crm_entry:
                currentTab = "crm";
                optionsMenu.findItem(R.id.crm_crm_entry).setChecked(true);
                optionsMenu.findItem(R.id.crm_item_delivery).setChecked(false);
                optionsMenu.findItem(R.id.google_maps).setVisible(false);
                optionsMenu.findItem(R.id.date_reminders_sort).setVisible(false);

                break;
            // Switching to delivery shows the map button, and loadCustomers below then fetches
            // vouchers.
            case R.id.crm_item_delivery:
                currentTab = "item_delivery";
                optionsMenu.findItem(R.id.crm_crm_entry).setChecked(false);
                optionsMenu.findItem(R.id.crm_item_delivery).setChecked(true);
                optionsMenu.findItem(R.id.date_reminders_sort).setVisible(false);
                //show map button
                optionsMenu.findItem(R.id.google_maps).setVisible(true);

                break;
            case R.id.date_reminders_sort:
                // Only opens the dialog; its OK button reloads the list.
                showDatePicker();
                return true;
            case R.id.google_maps:
                // Sends the currently loaded rows to the map screen, with mtype "1".
                startActivity(new Intent(context, DeliveryCustomersMapView.class).putExtra("listvalues", customers).putExtra("mtype","1"));
                return true;
            case R.id.action_search:
                // Expands the search field and sets a hint to match the tab: the crm tab also
                // searches numbers.
                searchView.setIconified(false);
                searchView.setIconifiedByDefault(false);
                searchText.setHint(currentTab.equals("crm") ? "Search Names / number ...." : "Search Names....");

                appBarLayout.setElevation(0);
                animateSearchReveal(true);
                return true;
            // The up arrow behaves exactly like the back key.
            case android.R.id.home:
                onBackPressed();
                return true;
            // Any other item, including online_report_categories, is consumed without a reload.
            default:
                return true;

        }

        // Reached only after a tab switch, so the list is reloaded for the new tab.
        loadCustomers();
        return true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Saves the group index and the tab on every pause, so onCreate can restore them on the
        // next start.
        preferenceStore.updateSetting(positionKey, String.valueOf(selectedGroupIndex), writeDb, companyId,userId,deviceId);
        preferenceStore.updateSetting(accessMenuKey,currentTab,writeDb,companyId,userId,deviceId);

    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {

        // Without the Item Delivery module, the tab check states are left as inflated, and the
        // report categories item is hidden.
        if (this.hasItemDeliveryModule) {
            // The check state is set from the tab currently shown.
            if (currentTab != null) {
                // Check states follow currentTab, which may have been restored from settings in
                // onCreate.
                if (currentTab.equals("item_delivery")) {

                    menu.findItem(R.id.crm_crm_entry).setChecked(false);
                    menu.findItem(R.id.crm_item_delivery).setChecked(true);
                    menu.findItem(R.id.date_reminders_sort).setVisible(false);
                    menu.findItem(R.id.google_maps).setVisible(true);

                } else if (currentTab.equals("crm")) {
                    menu.findItem(R.id.crm_crm_entry).setChecked(true);
                    menu.findItem(R.id.crm_item_delivery).setChecked(false);
                    menu.findItem(R.id.date_reminders_sort).setVisible(false);
                    menu.findItem(R.id.google_maps).setVisible(false);

                }

            }

            // The report categories item is shown only when the Item Delivery module is available.
            menu.findItem(R.id.online_report_categories).setVisible(true);

        } else {
            menu.findItem(R.id.online_report_categories).setVisible(false);
        }

        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void hideOverlay(final CoordinatorLayout view) {
        // Fades the overlay from full to zero opacity over 300 ms.
        AlphaAnimation anim = new AlphaAnimation(1.0f, 0);
        anim.setDuration(300);
        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Once the fade ends, the status bar colour is restored and the overlay is removed
                // from layout.
                getWindow().setStatusBarColor(
                        ContextCompat.getColor(context, R.color.colorPrimaryDark)
                );
                view.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        // The only caller passes elevationContainer, so the parameter and the animated field are
        // the same view.
        elevationContainer.startAnimation(anim);
    }

    /** Called when the search query is submitted; submitting does nothing here. */
    @Override
    public boolean onQueryTextSubmit(String query) {

        // Returning false leaves submit to SearchView's default handling; filtering happens in
        // onQueryTextChange.
        return false;
    }

    /**
     * Loads customers from DB asynchronously.
     */
    private void loadCustomers() {
        // Each call starts a new task, because an AsyncTask instance can run only once.
        new CustomerLoadTask().execute();
    }

    /**
     * Loads the rows for the current tab in the background and builds the list adapter.
     */
    public class CustomerLoadTask extends AsyncTask<Void, Void, CrmUsersAdapter2> {

        /**
         * Both summary values are computed in onPreExecute, on the UI thread, and shown in
         * onPostExecute.
         */
        String visitCountText = null, summaryText = null;

        /** Rows loaded in the background, published to the screen in onPostExecute. */
        ArrayList<RecordItem> loadedRows = null;

        @Override
        protected void onPreExecute() {
            // Shows the spinner and hides the totals and the empty state while loading.
            progressBar.setVisibility(View.VISIBLE);
            totalContainer.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.GONE);
            // collect totals
            summaryText = customerRepo.countCustomers();
            // The visited-today count for this company and user; onPostExecute shows it as the
            // first half of "visited / total".
            visitCountText = String.valueOf(visitRepo.countCustomersToday(readDb, companyId, userId));

            // Clears the rows held here and tells the current adapter, so stale rows don't remain
            // while loading.
            if (customers != null && customers.size() > 0) {
                customers.clear();
                customerAdapter.notifyDataSetChanged();
            }
        }

        @Override
        protected CrmUsersAdapter2 doInBackground(Void... voids) {
            try {
                // The crm tab reads customers filtered by group and customerFilter. The
                // item_delivery tab reads pending "Sales" vouchers between dateFrom and dateTo for
                // the group.
                loadedRows = currentTab.equals("crm") ?
                        customerRepo.getCustomerRows(crmDb, groupFilter, customerFilter, false) :
                        salesRepo.getPendingVouchers(appSettings, readDb, crmDb, "Sales", dateFrom, dateTo, companyId, groupFilter);

                // The adapter is built off the UI thread with the ledger notation, currency and
                // punch flags.
                return new CrmUsersAdapter2(loadedRows, context,
                        drCrSetting, defaultLedger, currentTab, checkInEnabled, hasPunchModule, isPunchedIn);
            } catch (Exception ex) {
                // On any failure, null is returned, and onPostExecute then shows the empty layout.
                AppUtils.logDebug("could not make adapter cause " + ex.getMessage());
            }

            return null;
        }

        @Override
        protected void onPostExecute(CrmUsersAdapter2 result) {
            // customers and customerAdapter change only on success, so search keeps working on the
            // last good data.
            progressBar.setVisibility(View.GONE);
            if (result != null) {
                customers = loadedRows;
                customerAdapter = result;
            }
            if (currentTab.equals("crm")) {
                // Shows, for example, "4 / 120": visited today over the count from countCustomers.
                visitCountView.setText(visitCountText + " / " + summaryText);
                totalContainer.setVisibility(View.VISIBLE);
            } else {
                totalContainer.setVisibility(View.GONE);
            }
            // A null or empty result does not replace the list's adapter; only the empty layout is
            // shown.
            if (result != null && result.getItemCount() > 0) {
                emptyLayout.setVisibility(View.GONE);
                customerList.setAdapter(result);
            } else {
                emptyLayout.setVisibility(View.VISIBLE);

            }
        }
    }

    @Override
    public void onClick(View view) {

    }

    /** Called when the search text changes; filters the list. */
    @Override
    public boolean onQueryTextChange(String newText) {
        // get matching users and set it as adapter data
        try {
            // Nothing happens before rows are loaded. An empty query matches every row, since
            // contains("") is true, so clearing the text restores the full list.
            if (newText != null && customers != null && customers.size() > 0) {
                ArrayList<RecordItem> results = new ArrayList<>();
                // Scans the full loaded list each time, so narrowing or widening the query always
                // starts from all rows.
                for (RecordItem c : customers) {
                    // if this is for displaying crm items then search by name, email, address and phone
                    if (currentTab.equals("crm")) {
                        // crm rows match case-insensitively on title, email, address or phone;
                        // "side" matches the title "Northside Store".
                        if (c.getTitle().toLowerCase().contains(newText.toLowerCase()) ||
                                c.getEmail().toLowerCase().contains(newText.toLowerCase()) ||
                                c.getAddress().toLowerCase().contains(newText.toLowerCase()) ||
                                c.getPhone().toLowerCase().contains(newText.toLowerCase())) {
                            results.add(c);
                        }
                    } else {
                        // Voucher rows match on title or subtitle only.
                        if (c.getTitle().toLowerCase().contains(newText.toLowerCase()) ||
                                c.getSubtitle().toLowerCase().contains(newText.toLowerCase())) {
                            results.add(c);

                        }
                    }
                }
                // Only the adapter's rows change; customers stays complete for the next query.
                customerAdapter.setUsers(results);
            }
        } catch (Exception ex) {
            // A row with a missing field throws here; the error is logged, and the list keeps its
            // previous contents.
            AppUtils.logDebug("onQueryTextChange error at crmmodule: " + ex.getMessage());
        }
        return true;
    }

    public void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // Uses the window token of the content root, so this works whichever view has focus.
            imm.hideSoftInputFromWindow(findViewById(android.R.id.content).getWindowToken(), 0);
        }
    }

    private void checkItemDeliveryModule() {

        try {
            // Sets the flag when any entry equals "Item Delivery" exactly; the flag is never reset
            // to false here.
            if (moduleNames.size() > 0) {

                for (int i = 0; i < moduleNames.size(); i++) {
                    if (moduleNames.get(i).equals("Item Delivery")) {
                        hasItemDeliveryModule = true;

                    }

                }

            }
        } catch (Exception ex) {
            // Any exception while reading the list leaves the module marked as unavailable.
            hasItemDeliveryModule = false;
        }

    }

    private void initViews() {
        context = this;
        preferenceStore = new SettingsDao(this);
        emptyLayout = findViewById(R.id.llo_common_no_data);
        customerList = findViewById(R.id.lndx_crm_list_users);
        // Shared helper; readDb and writeDb come from it and hold app-wide data.
        dbHelper = ValdeLixDatabaseHelper.getInstance(context);
        readDb = dbHelper.getReadableDatabase();
        writeDb = dbHelper.getWritableDatabase();
        appSettings = new CompanyDatabaseHelper(context);
        // Opens the database of the company marked active in the app-wide data.
        dbManager = DbHelper.create(this, appSettings.getActiveCompanyDb(readDb));
        crmDb = dbManager.getReadableDatabase();
        groupSpinner = findViewById(R.id.spinner_show_group_category_ledger_crm);
        groupRepo = new CustomerDataStore(context);
        visitRepo = new CrmRepository(context);

        toolbar = findViewById(R.id.toolbar_crm);
        titleView = findViewById(R.id.led_txt_title_crm);
        visitCountView = findViewById(R.id.txt_no_of_visit_crm);

        authStatusView = findViewById(R.id.login_txt_authenticate_status);
        // Loads the bold Quicksand font from assets for the auth status text.
        authStatusView.setTypeface(Typeface.createFromAsset(getAssets(), "Quicksand Bold-use.otf"));
        totalContainer = findViewById(R.id.llo_crm_module_total_container);
        bottomSheetContainer = findViewById(R.id.rLayout_bottom_sheet_container_reason_ce);
        reasonSearchView = findViewById(R.id.search_name_reason_ce);
        elevationContainer = findViewById(R.id.corLayout_elevation_container_ce);
        fabVisit = findViewById(R.id.fab_reason_g_visit);
        fabSalesOrder = findViewById(R.id.fab_reason_so);
        fabPurchaseOrder = findViewById(R.id.fab_reason_po);
        fabReceipt = findViewById(R.id.fab_reason_rc);
        fabPayment = findViewById(R.id.fab_reason_pc);
        fabIdentity = findViewById(R.id.fab_reason_id);
        fabStockCheck = findViewById(R.id.fab_reason_sc);
        fabAdd = findViewById(R.id.fab_reason_add);
        searchLayout = findViewById(R.id.layout_cus_grp_search_crm);
        closeSearchButton = findViewById(R.id.close_search_btn_crm);
        appBarLayout = findViewById(R.id.app_bar_layout_crm);
        searchView = findViewById(R.id.search_view_common_crm);
        newEntryCard = findViewById(R.id.crd_make_new_entry);
        remarksEdit = findViewById(R.id.edt_add_remarks_content);
        cancelVisitText = findViewById(R.id.txt_cancel_visit);
        okVisitText = findViewById(R.id.txt_ok_visit);
        cancelAddButton = findViewById(R.id.img_cancel_add_view);
        entryCardView = findViewById(R.id.crd_view_llo);
        addRemarksView = findViewById(R.id.llo_add_new_remarks_view);
        progressBar = findViewById(R.id.con_progress);
        customerRepo = new OutstandingDataSource(context);
        salesRepo = new DeliveryDao(context);
        // Starts empty, so the search and onPreExecute guards see size 0 before the first load.
        customers = new ArrayList<>();
        ledgerRepo = new CompanyRepository(context);

        // These ids scope the settings, the punch query and the visit count used in onCreate and
        // onPause.
        companyId = appSettings.getGuidValue(readDb);
        deviceId = appSettings.getActiveCompanyName(readDb);
        userId = appSettings.getActiveCid(readDb);
        defaultLedger = ledgerRepo.getActiveCompanyCurrencySymbol(crmDb);
        // The debit/credit setting is read here and handed to every list adapter.
        drCrSetting = appSettings.getSettingsValue(readDb, writeDb, "SETTINGS_DR_CR");
        // The voucher date range starts at today until the date dialog changes it.
        dateFrom = AppUtils.getTodayIsoDate();
        dateTo = AppUtils.getTodayIsoDate();

        // Sets up the list's layout, index bar and search view; onBackPressed and the search
        // actions rely on searchText, set in setupSearchView.
        setupRecyclerLayout();
        setupIndexBar();
        setupSearchView();

        moduleNames = new ArrayList<>();
        // The fresh list from the line above is replaced by the stored menu rights;
        // checkItemDeliveryModule reads them next.
        moduleNames = appSettings.getEntriesMenuRights(readDb);
    }

    /**
     * animate the search layout  in and out using {@link ViewAnimationUtils#createCircularReveal}
     *
     * @param visible pass {@code true} to reveal the search layout or {@code false} to hide it
     */
    private void animateSearchReveal(final boolean visible) {

        // The reveal is centred vertically, at half the overlay's height.
        final View v = searchLayout;
        int cx = v.getWidth();
        int cy = v.getHeight() / 2;

        // The centre sits half an action button width in from the right edge: w minus w/2 is half
        // of w. If w were 48 px on a 1080 px wide overlay, the centre x would be 1056.
        int finalRadius = cx - (getResources().getDimensionPixelSize(R.dimen.abc_action_button_min_width_material) - getResources().getDimensionPixelSize(R.dimen.abc_action_button_min_width_material) / 2);
        // The hypotenuse from the centre reaches the far left corner; with x 1056 and cy 28, the
        // radius is about 1056.4, so the whole overlay is covered.
        float fr = (float) Math.hypot(finalRadius, cy);
        Animator ca;
        if (visible) {
            // Showing grows the circle from 0 to fr; hiding shrinks it from fr to 0.
            ca = ViewAnimationUtils.createCircularReveal(v, finalRadius, cy, 0, fr);
        } else {
            ca = ViewAnimationUtils.createCircularReveal(v, finalRadius, cy, fr, 0);
        }
        ca.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                // The status bar turns black while search is shown and goes back to the primary
                // dark colour as it hides.
                if (visible) {
                    getWindow().setStatusBarColor(
                            ContextCompat.getColor(context, R.color.black)
                    );
                } else {
                    getWindow().setStatusBarColor(
                            ContextCompat.getColor(context, R.color.colorPrimaryDark)
                    );
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Only hiding acts at the end: the overlay becomes INVISIBLE once the circle has
                // shrunk.
                if (!visible) {
                    appBarLayout.setElevation(0);
                    v.setVisibility(LinearLayout.INVISIBLE);
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        // Showing needs the view visible before start, or the reveal would animate an invisible
        // view.
        if (visible) {
            v.setVisibility(LinearLayout.VISIBLE);
        }
        ca.start();

    }

    /**
     * set up index fast scroll bar recycler list view
     */
    private void setupIndexBar() {
        // Text size, colours, corner radius, full opacity and a 40 px wide bar for the alphabet
        // index.
        customerList.setIndexTextSize(12);
        customerList.setIndexBarTextColor(R.color.material_gray_dark);
        customerList.setIndexBarColor(R.color.whiteText);
        customerList.setIndexBarCornerRadius(3);
        customerList.setIndexBarTransparentValue((float) 1.0);

        customerList.setIndexbarWidth(40);
        customerList.setPreviewPadding(2);

        // Shows the large letter preview and the highlight while the user drags the index bar.
        customerList.setPreviewVisibility(true);
        Typeface.createFromAsset(getAssets(), "fontastique.ttf");
        customerList.setIndexBarVisibility(true);
        customerList.setIndexbarHighLateTextColor(R.color.colorPrimaryDark);

        customerList.setIndexBarHighLateTextVisibility(true);

    }

    /**
     * set up our recyclerview configurations
     */
    private void setupRecyclerLayout() {

        // Fixed size lets the list skip re-measuring itself when its adapter contents change.
        customerList.setHasFixedSize(true);
        customerList.setLayoutManager(new LinearLayoutManager(this));

    }

    /**
     * configure searchview and it's searchable config
     */
    private void setupSearchView() {
        // Gives the search field this activity's searchable configuration.
        searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));

        // Removes the magnifier icon from its parent layout, so the field starts at the left edge.
        final ImageView searchViewIcon = searchView.findViewById(R.id.search_mag_icon);
        ViewGroup linearLayoutSearchView = (ViewGroup) searchViewIcon.getParent();
        linearLayoutSearchView.removeView(searchViewIcon);

        // get search close button as anImageView, set the close icon color accordingly
        ImageView searchClose = searchView.findViewById(R.id.search_close_btn);
        // Tints the built-in clear button black to match the black query text.
        searchClose.setColorFilter(
                ContextCompat.getColor(context, R.color.black));

        // get text view for the search view and set it's configs
        searchText = searchView.findViewById(R.id.search_src_text);
        // Gray hint on black text, set on the inner field found by its id.
        searchText.setHintTextColor(
                ContextCompat.getColor(context, R.color.gray));
        searchText.setTextColor(getResources().getColor(R.color.black));

        // A transparent plate removes the field's default underline background.
        searchView.findViewById(R.id.search_plate)
                .setBackgroundColor(getResources().getColor(android.R.color.transparent));

        // Text changes reach onQueryTextChange, which filters the loaded rows.
        searchView.setOnQueryTextListener(this);
    }

}
