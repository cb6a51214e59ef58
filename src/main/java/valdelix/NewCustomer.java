/*
 * Collects a new customer's details in a form, validates them, saves the row locally through
 * CustomerDao and, when online, posts it to the server in NameCheckTask to confirm the name.
 * Coordinates come from a one-shot fused-location fix stored as text, with LocationHelper as a
 * fallback. FetchAddressIntentService turns that fix into an address, and all of these values are
 * read only when the form is saved. A bottom sheet lists groups from the company ledger database
 * with a live filter, and onGroupSelected writes the chosen group back into the form. After a
 * save, manufactureModule, entryType and crmEnabled pick the next step: a done dialog, an
 * order-choice dialog or an entry-options list. savedCustomerId is shared state: once the server
 * reply sets it, the next save becomes an update and back press deletes that row.
 */
package valdelix;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.IntentSender;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.ColorDrawable;
import android.location.Location;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.ResultReceiver;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.SearchView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResponse;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.valdelix.R;
import com.valdelix.SalesEntry;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import valdelix.GEOLocationPackage.FetchAddressIntentService;
import valdelix.SalesModule.SaleEntry;
import valdelix.adapters.GroupNameAdapter2;
import valdelix.config.ApiConfig;
import valdelix.data.CompanyDatabaseHelper;
import valdelix.data.CustomerDataStore;
import valdelix.data.DbHelper;
import valdelix.model.RecordItem;

public class NewCustomer extends AppCompatActivity implements SearchView.OnQueryTextListener,
        GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener {
    /**
     * readDb and writeDb come from ValdeLixDatabaseHelper (settings and local customers).
     * ledgerReadDb opens the active company's own database, which holds the ledger, alias and
     * group data.
     */
    SQLiteDatabase readDb, ledgerReadDb, writeDb;
    Context context;
    CompanyDatabaseHelper settingsDao;
    ApiConfig appSettings;
    LocationHelper locationHelper;
    /**
     * customerRepository does the local insert, update and delete. customerSync builds the server
     * request from the saved row and applies the server reply.
     */
    CustomerDao customerRepository, customerSync;
    CoordinatorLayout coordinatorLayout;

    RecyclerView recyclerView;
    CustomerDataStore entryDataAccess;
    GroupNameAdapter2 ledgerAdapter;
    ArrayList<RecordItem> ledgerList;

    GoogleApiClient googleApiClient;
    LocationRequest locationRequest;
    private int resolutionRequestCode = 100;

    DbHelper ledgerDatabase;
    IntentFilter connectivityFilter;
    EditText notesField;
    EditText nameField, groupField, address1Field, address2Field, address3Field, gstNoField,
            mobileField, sellingProductField;
    String customerName;
    FloatingActionButton proceedButton;
    AppCompatSpinner typeSpinner;
    ConstraintLayout typeContainer;
    ValdeLixDatabaseHelper databaseHelper;
    Spinner stateSpinner, countrySpinner;

    boolean nameCheckPassed, gstValid;
    boolean saveSucceeded = false, defaultSales = false;
    /**
     * Starts as "Choose Group", the same text the proceed check rejects as "no group chosen".
     */
    String selectedGroup = "Choose Group";
    /**
     * These four are filled from intent extras in onCreate, each defaulting to "0" when its key is
     * absent.
     */
    String routeId = null;
    String entryType = null;
    String headerText = null;
    String customerId = null;
    String stateName;
    EditText groupEditText;

    LinearLayout ledgerTypeContainer;
    LinearLayout dealerProductsContainer;

    SearchView searchView;
    /**
     * searchOpen mirrors the group sheet being expanded and drives onBackPressed. crmEnabled is
     * set by loadCrmFlag, and manufactureModule comes from a company menu right.
     */
    boolean searchOpen = false, crmEnabled = false, manufactureModule = false;
    /**
     * Starts false and changes only when connectivityReceiver gets a broadcast. It decides whether
     * a save is followed by the server name check.
     */
    public boolean connected = false;
    /**
     * Passed to each new GroupNameAdapter2 so the previously picked row can be shown as selected.
     */
    int selectedGroupPosition = 0;
    AlertDialog entryDialog = null;
    /**
     * createdMasterId holds the id from getLastCustomerId after a local insert and is sent to
     * CrmEntry as master_id.
     */
    String guid = null, masterId = null, accessToken = null, companyName = null, createdMasterId = null;
    /**
     * Filled from LocationHelper at save time; stays 0.0 when no provider is available or reading
     * fails.
     */
    public double longitude = 0.0;
    public double latitude = 0.0;
    String cachedRightsJson = null;

    ResultReceiver addressReceiver;
    BroadcastReceiver connectivityReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            // Only connectivity changes refresh the connected flag; other actions are ignored.
            if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {

                connected = AppUtils.isNetworkAvailable(NewCustomer.this.context);
            }
        }
    };
    BottomSheetBehavior bottomSheetBehavior;
    RelativeLayout bottomSheetLayout;
    CheckBox gstCheckBox;
    TextView groupLabel;

    // reads the server reply of the name check; also keeps the last returned id
    public boolean parseResponse(JSONArray jsonArray) {
        // Walks every object in the reply, overwriting message and savedCustomerId, so the last
        // element wins. It returns true only when that last msg is empty. A null or empty array
        // returns false and leaves savedCustomerId untouched. A JSONException midway keeps
        // whatever the earlier elements set. This runs on NameCheckTask's background thread.
        String message = null;
        boolean allSucceeds = false;
        if (jsonArray != null) {
            if (jsonArray.length() > 0) {
                try {
                    for (int index = 0; index < jsonArray.length(); index++) {
                        JSONObject response = jsonArray.getJSONObject(index);
                        message = response.getString("msg");
                        // This id is what onBackPressed deletes and what the next proceed click
                        // updates, so it must survive a failed check.
                        savedCustomerId = response.getString("id");
                    }
                } catch (JSONException je) {
                    je.printStackTrace();
                    AppUtils.logDebug(je.getMessage());
                }
                if (message != null) {
                    if (message.equals("")) {
                        allSucceeds = true;
                    } else if (message.equals("c")) {
                    }
                }
            }
        }
        return allSucceeds;
    }

    /**
     * Null means no server id is linked yet. onPostExecute resets it to null after a successful
     * check.
     */
    String savedCustomerId = null;
    String groupFromLedger = null;

    @Override
    public void onConnectionSuspended(int i) {

    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {

    }

    @Override
    public void onConnected(Bundle bundle) {

    }

    /**
     * Order matters: context must be set before setupLocation and the DAOs use it. readDb and
     * settingsDao must exist before the company ledger database can be opened. loadCrmFlag must
     * run before any success dialog reads crmEnabled.
     */
    @Override
    protected void onCreate(Bundle savedInstances) {
        super.onCreate(savedInstances);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_new_customer);
        getSupportActionBar().setTitle("New Customer");

        // getExtras() is read without a null check, so the launching intent must carry extras.
        // "type" selects the dealer or customer flow, and "header" names a ledger whose group is
        // reused, or "self".
        routeId = getIntent().getExtras().getString("route_id", "0");
        entryType = getIntent().getExtras().getString("type", "0");
        headerText = getIntent().getExtras().getString("header", "0");
        customerId = getIntent().getExtras().getString("id", "0");

        context = this;

        addressReceiver = new AddressResultReceiver(new Handler());

        // On Android M and later, permission is requested only when both fine and coarse location
        // are denied. Otherwise a single fix is requested at once. Request code 1 matches
        // onRequestPermissionsResult. Below M no fused update is requested here, so latitudeText
        // stays null.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                    && checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) !=
                    PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, 1);

            } else {

                requestLocationUpdates();
            }
        }

        locationHelper = new LocationHelper(context);
        typeSpinner = findViewById(R.id.acs_nc_type);
        typeContainer = findViewById(R.id.cnst_nc_type_denoter_container);

        // init dao objects

        databaseHelper = ValdeLixDatabaseHelper.getInstance(context);
        readDb = databaseHelper.getReadableDatabase();
        writeDb = databaseHelper.getWritableDatabase();
        settingsDao = new CompanyDatabaseHelper(context);

        // Connects the Play services client and checks location settings; a resolvable failure
        // shows the system dialog.
        setupLocation();

        // The ledger database file is picked by the active company read from readDb, so group and
        // duplicate-name lookups see only that company.
        ledgerDatabase = DbHelper.create(context, settingsDao.getActiveCompanyDb(readDb));
        ledgerReadDb = ledgerDatabase.getReadableDatabase();

        guid = settingsDao.getGuidValue(readDb);
        masterId = settingsDao.getActiveCid(readDb);
        companyName = settingsDao.getActiveCompanyName(readDb);
        accessToken = settingsDao.getAccessToken(readDb);
        appSettings = new ApiConfig(context);

        manufactureModule = settingsDao.isMenuRightAllowed(readDb, "manufacture_module");
        defaultSales = settingsDao.isMenuRightAllowed(readDb, "default_sales");

        // init UI
        notesField = findViewById(R.id.edt_cus_notes);
        nameField = findViewById(R.id.edt_cus_name);
        groupField = findViewById(R.id.edt_cus_group);
        address1Field = findViewById(R.id.edt_cus_add_1);
        address2Field = findViewById(R.id.edt_cus_add_2);
        address3Field = findViewById(R.id.edt_cus_add_3);
        gstNoField = findViewById(R.id.edt_gst_no);
        mobileField = findViewById(R.id.edt_cus_mobile);
        EditText emailField = findViewById(R.id.edt_email);
        EditText contactField = findViewById(R.id.edt_cus_contact_person);
        EditText outStandingField = findViewById(R.id.edt_cus_out_balance);
        sellingProductField = findViewById(R.id.edt_nc_selling_product);

        bottomSheetLayout = findViewById(R.id.rLayout_bottom_sheet_ledger_container_ledge_type_db);
        coordinatorLayout = findViewById(R.id.corLayout_ledger_elevation_container_db);
        groupEditText = findViewById(R.id.edt_cus_group);
        searchView = findViewById(R.id.search_name_ledgertype_db);
        gstCheckBox = findViewById(R.id.check_gst);

        boolean checkGstBox = gstCheckBox.isChecked();
        groupLabel = findViewById(R.id.txt_nc_grp_denoter);
        ledgerTypeContainer = findViewById(R.id.llo_db_ledge_type_container);
        dealerProductsContainer = findViewById(R.id.llo_nc_dealer_selling_products);

        customerSync = new CustomerDao(context);

        connectivityFilter = new IntentFilter();
        connectivityFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        // Registered here and unregistered in onDestroy; the first broadcast sets connected.
        this.registerReceiver(connectivityReceiver, connectivityFilter);
        entryDataAccess = new CustomerDataStore(this);
        recyclerView = findViewById(R.id.rList_leg_type_names_db);
        stateSpinner = findViewById(R.id.spn_cus_state);
        countrySpinner = findViewById(R.id.spn_cus_country);
        // The layout manager must be set before showGroupSheet attaches an adapter.
        setupRecycler();
        setupSearch();
        loadCrmFlag();

        proceedButton = findViewById(R.id.btn_cus_proceed);

        // The dimmed overlay stays hidden until the group sheet expands.
        coordinatorLayout.setVisibility(View.GONE);
        customerRepository = new CustomerDao(this);
        groupField.setText(selectedGroup);
        nameField.getText().toString().replace(" ", "");

        // In the manufacture module the group is not picked: it is copied from the header ledger.
        // The picker and its label are hidden, and the dealer-products field shows only for
        // entryType "dealer". Otherwise the group picker is shown and dealer products are hidden.
        if (manufactureModule) {

            if (entryType.equals("dealer"))
                dealerProductsContainer.setVisibility(View.VISIBLE);
            else
                dealerProductsContainer.setVisibility(View.GONE);

            typeContainer.setVisibility(View.GONE);
            // The header is compared case-insensitively. Any name other than "self" looks up
            // cus_group in the ledger table where cus_name equals the header; "self" stores "0" as
            // the group.
            if (!headerText.toLowerCase().equals("self"))
                groupFromLedger = AppUtils.queryJoinedRows(ledgerReadDb, "ledger",
                        new String[]{"cus_group"}, "cus_name=? ",
                        new String[]{headerText});
            else
                groupFromLedger = "0";
            groupField.setText(groupFromLedger);
            groupLabel.setVisibility(View.GONE);
            ledgerTypeContainer.setVisibility(View.GONE);
        } else {
            typeContainer.setVisibility(View.GONE);
            groupLabel.setVisibility(View.VISIBLE);
            ledgerTypeContainer.setVisibility(View.VISIBLE);
            dealerProductsContainer.setVisibility(View.GONE);
        }

        // The sheet must be hideable for STATE_HIDDEN to apply. It starts hidden and is opened
        // only through showGroupSheet.
        bottomSheetBehavior = BottomSheetBehavior.from(bottomSheetLayout);
        bottomSheetBehavior.setHideable(true);
        bottomSheetBehavior.setFitToContents(true);
        bottomSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);


        // Checks run in order and stop at the first failure: an empty name, then an empty or
        // "Choose Group" group, then an empty first address line. The name and address failures
        // move focus to that field. A missing group returns early and opens the group sheet
        // instead. Only when all three pass is the row built and saved.
        proceedButton.setOnClickListener(saveEntryForm -> {

            AppUtils.logDebug("click on click listner");
            String userName = nameField.getText().toString();
            stateName = stateSpinner.getSelectedItem().toString();
            int gstLength = gstNoField.getText().toString().length();
            // A GST number is treated as valid only at exactly 15 characters; for example 14
            // characters gives false.
            gstValid = gstLength == 15;
            AppUtils.logDebug("Enter name correctely");

            EditText focusField;
            if (userName.isEmpty()) {
                AppUtils.showToast(context, "Enter valid name ");
                focusField = nameField;
            } else if (groupField.getText().toString().isEmpty() || groupField.getText().toString().equals("Choose Group")) {
                AppUtils.showToast(context, "Enter valid Group name  ");
                showGroupSheet();
                return;
            } else if (address1Field.getText().toString().isEmpty()) {
                AppUtils.logDebug("Enter a address");
                AppUtils.showToast(context, "Enter valid address ");
                focusField = address1Field;
            } else if (!nameField.getText().toString().isEmpty()) {

                try {
                    // Any exception while reading the helper is logged, and the previous
                    // latitude/longitude (0.0 at first) are kept.
                    if (locationHelper.providerAvailable) {
                        latitude = locationHelper.getLatitude();
                        longitude = locationHelper.getLongitude();

                        AppUtils.logDebug("GET LOCATION latitude? " + latitude);
                        AppUtils.logDebug("GET LOCATION longitude? " + longitude);
                        AppUtils.logDebug("GET LOCATION address? " + locationHelper.getAddress());
                    }
                } catch (Exception exception) {
                    AppUtils.logDebug("WHY I CANT GET LOCATION ? " + exception.getMessage());
                }


                customerName = nameField.getText().toString();

                ContentValues entryData = new ContentValues();
                entryData.put("cus_name", customerName);
                entryData.put("guid", guid);
                entryData.put("company_name", companyName);
                entryData.put("active_cid", masterId);
                entryData.put("customer_group", groupField.getText().toString());
                entryData.put("add_1", address1Field.getText().toString());
                entryData.put("add_2", address2Field.getText().toString());
                entryData.put("add_3", address3Field.getText().toString());
                entryData.put("gst_no", gstNoField.getText().toString());
                entryData.put("state", stateSpinner.getSelectedItem().toString());
                entryData.put("country", countrySpinner.getSelectedItem().toString());
                entryData.put("mobile_no", mobileField.getText().toString());

                // The fused-location text wins when it is set and non-empty. Otherwise the
                // helper's double is used, so with no fix and no provider the stored value is
                // "0.0".
                entryData.put("latitude", latitudeText != null && !latitudeText.equals("") ? latitudeText : String.valueOf(latitude));
                entryData.put("longitude", longitudeText != null && !longitudeText.equals("") ? longitudeText : String.valueOf(longitude));
                // Stays null until AddressResultReceiver gets a successful result, and is reset to
                // null on a failed one.
                entryData.put("entry_address", entryAddress);
                entryData.put("route_id", routeId);
                entryData.put("message", sellingProductField.getText().toString());
                // In the manufacture module a dealer is stored as "dealer", and any other type as
                // the lower-cased spinner choice. Outside it, both type and category are "0".
                entryData.put("type", manufactureModule ? entryType.equals("dealer") ? "dealer" : typeSpinner.getSelectedItem().toString().toLowerCase() : "0");
                entryData.put("category", manufactureModule ? entryType.equals("dealer") ? "dealer" : typeSpinner.getSelectedItem().toString().toLowerCase() : "0");
                entryData.put("notes", notesField.getText().toString());

                // First-save path: taken only when no server id is linked yet and the lower-cased
                // name matches neither a ledger name nor an alias in the company database. The
                // local customer table is then checked too, and a match there stops the save with
                // a toast.
                if (savedCustomerId == null
                        && countAndClose(settingsDao.findCustomerNameCursor(ledgerReadDb, customerName.toLowerCase())) == 0
                        && countAndClose(settingsDao.findAliasCursor(ledgerReadDb, customerName.toLowerCase())) == 0) {
                    if (countAndClose(settingsDao.findCustomerCursor(readDb, customerName.toLowerCase())) > 0) {
                        AppUtils.showToast(context, "The name is already exist");
                        return;
                    }
                    if (savedCustomerId != null && !savedCustomerId.equals("0")) {
                        entryData.put("update_time", AppUtils.getCurrentDateTimeStamp());
                        saveSucceeded = customerRepository.updateCustomer(writeDb, entryData, savedCustomerId);
                    } else {
                        // After a fresh insert, the newest local id for this guid is kept as
                        // createdMasterId for a later CRM entry.
                        entryData.put("create_time", AppUtils.getCurrentDateTimeStamp());
                        saveSucceeded = customerRepository.insertCustomer(entryData);
                        createdMasterId = customerRepository.getLastCustomerId(readDb, guid);
                    }

                    // A failed local write stops here; no server call or dialog follows.
                    if (!saveSucceeded) {
                        nameField.setError("Please Fill Customer Name");
                        return;
                    }
                    // Online saves wait for the server name check before any dialog. Offline
                    // outside the manufacture module, the user goes straight home. Offline in the
                    // manufacture module, entryType "customer" gets the order-choice dialog and
                    // any other type gets the done dialog.
                    if (connected) {
                        new NameCheckTask().execute(customerName);
                    } else if (!manufactureModule) {
                        AppUtils.goToHome(context);
                    } else {
                        if (manufactureModule && entryType.equals("customer"))
                            showEntryChoiceDialog(customerName, headerText);
                        else
                            showDoneDialog(context, customerName);
                    }
                    return;
                }

                // Reached when the name already exists in the ledger or alias table, or when a
                // server id is already linked. With no linked id, the name is a true duplicate and
                // the save is refused.
                if (savedCustomerId == null) {
                    AppUtils.showToast(context, "The name is exist");
                    return;
                }
                // A linked id of "0" means the server gave no real row, so a new row is inserted.
                // Any other id updates that existing local row in place.
                if (!savedCustomerId.equals("0")) {
                    entryData.put("update_time", AppUtils.getCurrentDateTimeStamp());
                    saveSucceeded = customerRepository.updateCustomer(writeDb, entryData, savedCustomerId);
                } else {
                    entryData.put("create_time", AppUtils.getCurrentDateTimeStamp());
                    saveSucceeded = customerRepository.insertCustomer(entryData);
                    createdMasterId = customerRepository.getLastCustomerId(readDb, guid);
                }

                if (!saveSucceeded) {
                    return;
                }
                // Same routing as the first-save path, except that offline outside the manufacture
                // module it leaves through onBackPressed. onBackPressed deletes the row behind a
                // linked savedCustomerId before navigating.
                if (connected) {
                    new NameCheckTask().execute(customerName);
                } else if (!manufactureModule) {
                    onBackPressed();
                } else {
                    if (manufactureModule && entryType.equals("customer"))
                        showEntryChoiceDialog(customerName, headerText);
                    else
                        showDoneDialog(context, customerName);
                }
                return;
            } else {
                AppUtils.showToast(NewCustomer.this, "Please Fill Customer Name");
                nameField.setError("Please Fill Customer Name");
                focusField = nameField;
            }
            // Only the name and address branches reach this line; every other branch has already
            // returned.
            focusField.requestFocus();
        });

        groupEditText.setOnClickListener(showGroups -> {


            showGroupSheet();

        });

        // Expanding the sheet shows the overlay and marks search as open. Hiding it clears any
        // query, closes the keyboard and fades the overlay out. Because both hide paths run
        // through here, onGroupSelected and onBackPressed only need to set STATE_HIDDEN.
        bottomSheetBehavior.addBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onSlide(View view, float v) {

            }

            @Override
            public void onStateChanged(View view, int i) {
                if (i == BottomSheetBehavior.STATE_EXPANDED) {
                    searchOpen = true;
                    coordinatorLayout.setVisibility(View.VISIBLE);
                } else if (i == BottomSheetBehavior.STATE_HIDDEN) {

                    // Setting the query with submit=true also runs onQueryTextChange, so the
                    // adapter shows the full group list again.
                    if (!searchView.getQuery().toString().isEmpty()) {
                        searchView.setQuery("", true);

                    }
                    hideKeyboard();
                    searchOpen = false;

                    hideWithFade(coordinatorLayout);
                }
            }
        });


        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String s) {
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Each change filters from ledgerList, which is never modified here, so removing
                // characters widens the result again. The match is a case-insensitive substring
                // test on each title; for example "ret" matches "Retail". Any exception is logged
                // and the change is reported as not handled.
                if (newText != null) {
                    try {
                        ArrayList<RecordItem> searchList = new ArrayList<>();
                        if (ledgerList != null) {
                            if (ledgerList.size() > 0) {
                                for (RecordItem item : ledgerList) {

                                    if (item.getTitle().toLowerCase().contains(newText.toLowerCase()))
                                        searchList.add(item);
                                }
                            }
                        }

                        ledgerAdapter.setItems(searchList);
                    } catch (Exception exception) {
                        AppUtils.logDebug("error lines in query change?" + exception.getMessage());
                        return false;
                    }
                }
                return true;
            }
        });
    }

    private void hideKeyboard() {

        // The content root's window token is used so the keyboard closes whichever view holds
        // focus.
        InputMethodManager imm = (InputMethodManager) this.getSystemService(Activity.INPUT_METHOD_SERVICE);

        if (imm != null) {
            imm.hideSoftInputFromWindow(this.findViewById(android.R.id.content).getWindowToken(), 0);
        }
    }

    /**
     * Every lookup cursor is closed right after counting. The caller must pass a non-null cursor.
     */
    private static int countAndClose(Cursor cursor) {
        int count = cursor.getCount();
        cursor.close();
        return count;
    }

    private void setupRecycler() {
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
    }

    /**
     * Expands the search field so the input box shows without tapping the icon, then clears focus
     * so the field is not focused when the sheet opens.
     */
    private void setupSearch() {
        searchView.setActivated(true);

        searchView.setQueryHint("Search Parent here ...");
        searchView.onActionViewExpanded();
        searchView.setIconified(false);
        searchView.clearFocus();
    }

    /**
     * The view is made visible before the 200 ms slide starts so the animation can be seen; the
     * listener callbacks do nothing.
     */
    private void slideInView(View view) {
        Animation slideIn = AnimationUtils.loadAnimation(context, R.anim.slide_left_in);
        slideIn.setDuration(200L);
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

        view.setVisibility(View.VISIBLE);
        view.startAnimation(slideIn);
    }

    /**
     * The GoogleApiClient callbacks implemented here are all empty, so connecting only starts the
     * client. The settings check uses locationRequest, which buildLocationRequest must fill first.
     * setAlwaysShow asks for the resolution dialog to be shown every time.
     */
    private void setupLocation() {
        GoogleApiClient.Builder mGoogleApiClientBuilder = new GoogleApiClient.Builder(context);
        mGoogleApiClientBuilder.addApi(LocationServices.API);
        mGoogleApiClientBuilder.addConnectionCallbacks(NewCustomer.this);
        mGoogleApiClientBuilder.addOnConnectionFailedListener(NewCustomer.this);
        googleApiClient =mGoogleApiClientBuilder.build();
        googleApiClient.connect();
        buildLocationRequest();
        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder();
        builder.addLocationRequest(locationRequest);
        builder.setAlwaysShow(true);

        Task<LocationSettingsResponse> result = LocationServices.getSettingsClient(context).checkLocationSettings(builder.build());

        result.addOnSuccessListener(this, new OnSuccessListener<LocationSettingsResponse>() {
            @Override
            public void onSuccess(LocationSettingsResponse locationSettingsResult) {
                AppUtils.logDebug("Result " + locationSettingsResult.getLocationSettingsStates().toString());

            }
        });
        result.addOnFailureListener(this, new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {

                try {
                    // Only a ResolvableApiException can be resolved, through the system dialog
                    // with request code 100. Any other failure type ends up in the
                    // ClassCastException branch and is only logged.
                    ResolvableApiException resolvable = (ResolvableApiException) e;
                    resolvable.startResolutionForResult(NewCustomer.this, resolutionRequestCode);

                } catch (IntentSender.SendIntentException sendEx) {
                    sendEx.printStackTrace();
                } catch (ClassCastException castingEx) {
                    castingEx.printStackTrace();
                    AppUtils.logDebug("Location error : " + castingEx.getMessage());
                }
            }
        });

    }


    /**
     * This request (8 s interval, 4 s fastest, high accuracy) is used only for the settings check.
     * The actual fix comes from the separate 10 s / 3 s request in requestLocationUpdates.
     */
    private void buildLocationRequest() {
        locationRequest = new LocationRequest();
        locationRequest.setInterval(8 * 1000);
        locationRequest.setFastestInterval(4 * 1000);
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
    }

    /**
     * Fades coordinatorLayout from alpha 1 to 0 over 300 ms. When it ends, the status bar colour
     * set by showGroupSheet is restored and the given view is hidden. The one call site passes
     * coordinatorLayout itself, so the faded view and the hidden view are the same.
     */
    private void hideWithFade(CoordinatorLayout fadedView) {
        AlphaAnimation fadeOut = new AlphaAnimation(1, 0);
        fadeOut.setDuration(300L);
        fadeOut.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                getWindow().setStatusBarColor(ContextCompat.getColor(NewCustomer.this, R.color.colorPrimaryDark));
                fadedView.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        coordinatorLayout.startAnimation(fadeOut);
    }

    private void showDoneDialog(Context context, String customerName) {
        View dialogView = LayoutInflater.from(context).inflate(R.layout.ledger_create_done_denoter, null);
        AlertDialog.Builder promptBuilder = new AlertDialog.Builder(context);
        promptBuilder.setView(dialogView);
        AlertDialog success_dialog = promptBuilder.create();


        // SuccessDialogListener wires the Later and new-entry buttons only when the dialog is
        // shown, because it needs crmEnabled at that moment.
        success_dialog.setOnShowListener(new SuccessDialogListener(this, dialogView, success_dialog, context, customerName));
        success_dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {

                // Back only shows a toast and makes the dialog non-cancelable. Returning true
                // consumes every key, so the user must pick one of the two buttons.
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    switch (keyCode) {
                        case KeyEvent.KEYCODE_BACK:
                            AppUtils.showToast(NewCustomer.this.context, "Please choose the option");
                            success_dialog.setCancelable(false);
                            break;
                    }
                }
                return true;
            }
        });
        success_dialog.show();
        // Applied after show(), so outside touches cannot dismiss the dialog once it is visible.
        success_dialog.setCanceledOnTouchOutside(false);
    }

    /**
     * The group list is reloaded from the ledger database on every open, and a fresh adapter is
     * built with the last selected position. The status bar turns black while the sheet is up;
     * hideWithFade restores it.
     */
    private void showGroupSheet() {
        // The old list is emptied and the old adapter notified before both are replaced, so the
        // previous rows are cleared first.
        ArrayList<RecordItem> currentList = ledgerList;
        if (currentList != null && currentList.size() > 0 && ledgerAdapter.getItemCount() > 0) {
            ledgerList.clear();
            ledgerAdapter.notifyDataSetChanged();
        }
        ledgerList = entryDataAccess.allocatedGroupList(ledgerReadDb);
        ledgerAdapter = new GroupNameAdapter2(this, ledgerList, selectedGroupPosition);
        recyclerView.setAdapter(ledgerAdapter);
        coordinatorLayout.setVisibility(View.VISIBLE);
        bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
        getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.black));
    }

    /**
     * onPreExecute shows a blocking progress sheet. doInBackground posts the saved customer and
     * applies the reply. onPostExecute closes the sheet and opens the next dialog, or reports a
     * name clash. The task reads customerName and writes nameCheckPassed and savedCustomerId on
     * the outer activity.
     */
    class NameCheckTask extends AsyncTask<String, Void, Boolean> {
        BottomSheetDialog progressSheet;

        boolean all_succeeds = false;

        /**
         * The payload carries a generated token, the API key, the locally saved customer as JSON
         * looked up by customerName, the access token, guid and master id. A JSONException is
         * logged and the request is still posted with whatever fields were set.
         */
        private JSONObject buildRequest() {
            ApiClient serverClient = new ApiClient();
            JSONObject requestData = new JSONObject();

            try {
                requestData.put("token", serverClient.generateToken());
                requestData.put("api_key", appSettings.apiKey);
                requestData.put("params", customerSync.getCustomersJsonByName(customerName));
                requestData.put("access_token", accessToken);
                requestData.put("guid", guid);
                requestData.put("master_id", masterId);

            } catch (JSONException je) {
                je.printStackTrace();
                AppUtils.logDebug(je.getMessage());
            }
            return serverClient.post(requestData.toString(), appSettings.serverUrl);
        }

        @Override
        protected Boolean doInBackground(String... names) {

            // Both flags are reset so a previous run cannot leak a success into this one.
            all_succeeds = false;
            nameCheckPassed = false;
            JSONObject jsonResponse = new JSONObject();
            JSONObject post_result = buildRequest();
            try {
                // Only status "1" is examined. Any other status, or a missing key that throws,
                // leaves the result false.
                if (post_result.getString("status").equals("1")) {
                    JSONArray jsonArray = post_result.getJSONArray("data");
                    nameCheckPassed = parseResponse(jsonArray);
                    if (nameCheckPassed) {
                        // The reply is written back to local rows only after parseResponse accepts
                        // it, so a rejected name leaves local data as saved.
                        all_succeeds = customerSync.updateCustomersFromJson(jsonArray, manufactureModule);
                    }
                }
            } catch (JSONException jsonException) {
                jsonException.printStackTrace();
            }

            return all_succeeds;
        }

        @Override
        protected void onPostExecute(Boolean all_succeeds) {
            progressSheet.cancel();
            if (all_succeeds) {
                // Unlinking the id after success stops onBackPressed from deleting the confirmed
                // row and sends the next save down the first-save path.
                savedCustomerId = null;
                if (manufactureModule && entryType.equals("customer"))
                    showEntryChoiceDialog(customerName, headerText);
                else
                    showDoneDialog(context, customerName);

            } else {
                // On failure savedCustomerId keeps whatever parseResponse last set (null if it
                // never ran). If it is set, a retry updates that row and back press deletes it.
                AppUtils.showToast(context, "Name already exist!!!");
                nameField.requestFocus();
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            sellingProductField.getText().toString();
            progressSheet = new BottomSheetDialog(context);
            View progressView = getLayoutInflater().inflate(R.layout.authen_progress_layout, null);
            ((TextView) progressView.findViewById(R.id.txt_loader_denoter)).setText("Please wait ...");
            progressSheet.setContentView(progressView);
            // The progress sheet ignores outside touches, so the user waits until onPostExecute
            // cancels it.
            progressSheet.setCanceledOnTouchOutside(false);
            progressSheet.show();
        }
    }

    /**
     * These activity-level search callbacks do nothing; searchView uses the anonymous listener set
     * in onCreate.
     */
    @Override
    public boolean onQueryTextChange(String s) {
        return false;
    }

    @Override
    public boolean onQueryTextSubmit(String s) {
        return false;
    }

    @Override
    protected void onDestroy() {
        try {
            super.onDestroy();
            // super.onDestroy runs first. An IllegalArgumentException, which unregisterReceiver
            // throws for a receiver that is not registered, is caught and printed.
            googleApiClient.disconnect();
            unregisterReceiver(connectivityReceiver);
        } catch (
                IllegalArgumentException e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        // Returns true for every item, so only Home has an effect and no other menu handling runs.
        return true;
    }


    // check for permissions

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Only the first grant result is checked; it belongs to ACCESS_FINE_LOCATION, the first
        // permission requested in onCreate.
        if (requestCode == 1) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                requestLocationUpdates();
            }
        }
    }

    /**
     * Requests a single high-accuracy fix on the main looper. The permission check is repeated
     * because this also runs from the permission callback. The result becomes
     * latitudeText/longitudeText and starts the address lookup.
     */
    private void requestLocationUpdates() {

        LocationRequest locationRequest = new LocationRequest();
        locationRequest.setInterval(10000);
        locationRequest.setFastestInterval(3000);
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);

        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        LocationCallback locationCallback = new LocationCallback() {
            @Override
            public void onLocationResult(LocationResult locationResult) {
                super.onLocationResult(locationResult);

                // Updates are removed on the first callback, so at most one result is handled per
                // request.
                LocationServices.getFusedLocationProviderClient(context).removeLocationUpdates(this);

                if (locationResult != null) {
                    if (locationResult.getLocations().size() > 0) {
                        // The last entry of the batch is used; with three locations the index is
                        // 2.
                        int index = locationResult.getLocations().size() - 1;
                        double latitude = ((Location) locationResult.getLocations().get(index)).getLatitude();
                        double longitude = ((Location) locationResult.getLocations().get(index)).getLongitude();
                        AppUtils.logDebug("LOC latitude" + String.valueOf(latitude));
                        AppUtils.logDebug("LOC longitude" + String.valueOf(longitude));

                        latitudeText = (String.valueOf(latitude));
                        longitudeText = (String.valueOf(longitude));

                        // A fresh Location object only carries the two coordinates to the address
                        // service.
                        Location location = new Location("providerNA");
                        location.setLatitude(latitude);
                        location.setLongitude(longitude);
                        startAddressService(location);
                    }
                }
            }
        };

        LocationServices.getFusedLocationProviderClient(context).requestLocationUpdates(locationRequest, locationCallback, Looper.getMainLooper());
    }

    private void startAddressService(Location location) {
        Intent intent = new Intent(this, FetchAddressIntentService.class);
        // The service gets addressReceiver and the Location under these keys, and answers through
        // AddressResultReceiver.onReceiveResult.
        intent.putExtra("com.valdelix.RECEIVER", addressReceiver);
        intent.putExtra("com.valdelix.LOCATION_DATA_EXTRA", location);
        startService(intent);
    }

    // load rights list

    private void loadCrmFlag() {

        // The stored rights are a JSON array. crmEnabled becomes true only if some element equals
        // "entries_from_crm". A null value, "0", an empty array or a parse error all give false.
        cachedRightsJson = settingsDao.getCompanyAccessibleRights(readDb);
        try {
            if (cachedRightsJson != null) {
                if (!cachedRightsJson.equals("0")) {
                    JSONArray jsonArray = new JSONArray(cachedRightsJson);
                    if (jsonArray.length() > 0) {
                        for (int index = 0; index < jsonArray.length(); index++)
                            if (jsonArray.get(index).equals("entries_from_crm"))
                                crmEnabled = true;
                    } else
                        crmEnabled = false;
                } else
                    crmEnabled = false;
            } else
                crmEnabled = false;
        } catch (JSONException e) {
            crmEnabled = false;
            e.printStackTrace();
        }
    }


    @Override
    public void onBackPressed() {

        // While the group sheet is open, the first back clears the query and the next one hides
        // the sheet; the activity is left alone.
        if (searchOpen) {

            if (!searchView.getQuery().toString().isEmpty()) {
                searchView.setQuery("", true);
            } else {
                bottomSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
                searchOpen = false;
            }
        } else {

            // With no linked server id, the manufacture module simply goes back. Outside it,
            // WorkingActivity opens on the ledger view.
            if (savedCustomerId == null) {
                if (manufactureModule)
                    super.onBackPressed();
                else {
                    startActivity(new Intent(context, WorkingActivity.class)
                            .putExtra("fragmentCategory", "1")
                            .putExtra("ledgerdisplay", 1)
                            .putExtra("caniStartTransfer", 1)
                    );
                    overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                }
            } else {
                // A linked id means the locally saved row was not confirmed, so it is deleted
                // first. If the delete fails, back press does nothing.
                if (customerRepository.deleteCustomer(writeDb, savedCustomerId)) {
                    if (manufactureModule)
                        super.onBackPressed();
                    else {
                        startActivity(new Intent(context, WorkingActivity.class)
                                .putExtra("fragmentCategory", "1")
                                .putExtra("ledgerdisplay", 1)
                                .putExtra("caniStartTransfer", 1)
                        );
                        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                    }
                }
            }

        }
    }

    /**
     * Stores the tapped position for the next adapter and maps "All" to "all" before writing it to
     * the group field. Hiding the sheet runs the STATE_HIDDEN branch of the sheet callback.
     */
    public void onGroupSelected(int position, String name) {
        selectedGroupPosition = position;
        bottomSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
        if (name.equals("All"))
            selectedGroup = "all";
        else
            selectedGroup = name;
        groupEditText.setText(selectedGroup);
    }


    /**
     * Shown after a save in the manufacture module for entryType "customer". "Sales Order" cancels
     * the dialog and opens SalesOrder with this route. "No Order" cancels it and leaves through
     * onBackPressed. The "Later" row is hidden.
     */
    private void showEntryChoiceDialog(String userName, String header) {

        View dialogView = LayoutInflater.from(context).inflate(R.layout.responce_message_alertdialog_layout_screen, null);
        ImageView imgView = dialogView.findViewById(R.id.img_view_action);

        TextView txtFormHead = dialogView.findViewById(R.id.txt_header_top);
        TextView subHead = dialogView.findViewById(R.id.txt_sub_header);
        LinearLayout saveButton = dialogView.findViewById(R.id.llo_save_process);
        LinearLayout cancelButton = dialogView.findViewById(R.id.llo_cancel_process);
        LinearLayout notNowProcess = dialogView.findViewById(R.id.llo_not_now_process);
        LinearLayout checkContainer = dialogView.findViewById(R.id.so_cb_container);
        CheckBox removeAppLockBox = dialogView.findViewById(R.id.so_remove_app_lock);
        AppCompatTextView saveOnServer = dialogView.findViewById(R.id.btn1);
        AppCompatTextView cancelProcess = dialogView.findViewById(R.id.btn2);
        AppCompatTextView proceedForFurther = dialogView.findViewById(R.id.btn3);

        AlertDialog.Builder promptBuilder = new AlertDialog.Builder(context, R.style.MyDialogTheme);

        txtFormHead.setText(userName);
        txtFormHead.setTypeface(AppUtils.loadQuicksandBoldFont(context));
        subHead.setText("Choose option to do action");


        imgView.setImageResource(R.drawable.ic_party_placeholder);

        promptBuilder.setView(dialogView);
        saveOnServer.setText("Sales Order");
        cancelProcess.setText("No Order");
        proceedForFurther.setText("Later");

        cancelProcess.setTextColor(context.getResources().getColor(R.color.fab_bottom_red));
        AlertDialog savingProgress_dialog = promptBuilder.create();
        saveButton.setVisibility(View.VISIBLE);
        notNowProcess.setVisibility(View.GONE);
        cancelButton.setVisibility(View.VISIBLE);
        checkContainer.setVisibility(View.GONE);
        // Consumes every key, including back, so the dialog closes only through its buttons.
        savingProgress_dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {

                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    switch (keyCode) {
                        case KeyEvent.KEYCODE_BACK:
                            savingProgress_dialog.setCancelable(false);
                            break;
                    }
                }
                return true;
            }

        });
        saveButton.setOnClickListener(order -> {
            savingProgress_dialog.cancel();

            context.startActivity(new Intent(context, SalesOrder.class)
                    .putExtra("header", header)
                    .putExtra("SalesMainCategory", "entry")
                    .putExtra("type", "Sales Order")
                    .putExtra("so_type", "2")
                    .putExtra("helpher_name", userName)
                    .putExtra("route_id", routeId)
                    .putExtra("SalesOrderIntentCategory", "manufacture_entry_new_ledger")
            );
            ((AppCompatActivity) context).overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        });

        notNowProcess.setOnClickListener(order -> {
            savingProgress_dialog.cancel();
        });


        // onBackPressed runs even if the dialog was already dismissed, and it deletes the row of
        // any linked savedCustomerId.
        cancelButton.setOnClickListener(order -> {
            if (savingProgress_dialog.isShowing())
                savingProgress_dialog.cancel();
            onBackPressed();
        });

        savingProgress_dialog.show();
        // The transparent window background lets the layout's own shape show; it is set after
        // show() so the window exists.
        savingProgress_dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        savingProgress_dialog.setCanceledOnTouchOutside(false);

    }

    /**
     * Builds the entry options from the company's entry menu rights, each with a fixed code 1–5.
     * Rights with other names are skipped. With no rights at all, all five are offered in code
     * order. The code is stored as the RecordItem count and read back by EntryOptionsAdapter.
     */
    public void showEntryOptions(String userName) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        View dialogView = LayoutInflater.from(context).inflate(R.layout.show_options_layout, null);
        RecyclerView entry_options_recycler = dialogView.findViewById(R.id.rcv_list_options);
        entry_options_recycler.setHasFixedSize(true);
        entry_options_recycler.setLayoutManager(new LinearLayoutManager(context));
        ArrayList<RecordItem> entries = new ArrayList<>();
        List<String> rightsList = new ArrayList<>();

        rightsList = settingsDao.getEntriesMenuRights(readDb);


        if (rightsList.size() > 0) {
            for (int i = 0; i < rightsList.size(); i++) {
                AppUtils.logDebug("ENTRIES RIGHTS:: " + rightsList.get(i));
                String rightName = rightsList.get(i);
                if (rightName.equals("Sales Order"))
                    entries.add(new RecordItem(rightName, 1));
                else if (rightName.equals("Receipt"))
                    entries.add(new RecordItem(rightName, 3));
                else if (rightName.equals("Payment"))
                    entries.add(new RecordItem(rightName, 4));
                else if (rightName.equals("Quotation"))
                    entries.add(new RecordItem(rightName, 2));
                else if (rightName.equals("Sales"))
                    entries.add(new RecordItem(rightName, 5));
            }
        } else {
            entries.add(new RecordItem("Sales Order", 1));
            entries.add(new RecordItem("Quotation", 2));
            entries.add(new RecordItem("Receipt", 3));
            entries.add(new RecordItem("Payment", 4));
            entries.add(new RecordItem("Sales", 5));
        }
        ConstraintLayout headerContainer = dialogView.findViewById(R.id.cnst_options_container_head);
        // INVISIBLE keeps the header's space in the layout; slideInView makes it visible and
        // slides it in once the dialog shows.
        headerContainer.setVisibility(View.INVISIBLE);
        TextView headerCaption = dialogView.findViewById(R.id.txt_head_title);


        builder.setView(dialogView);
        entryDialog = builder.create();
        headerCaption.setTextSize(15.0f);
        headerCaption.setText("Choose Entry to make");
        entry_options_recycler.setAdapter(new EntryOptionsAdapter(context, entries, entryDialog, headerContainer, userName));
        entryDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                slideInView(headerContainer);


            }
        });
        entryDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        entryDialog.setCanceledOnTouchOutside(false);
        entryDialog.show();

    }

    /**
     * Created with a Handler from onCreate, so results arrive on the main thread. A result code of
     * 1 stores the address, and any other code clears entryAddress so no stale address is saved.
     */
    private class AddressResultReceiver extends ResultReceiver {
        public AddressResultReceiver(Handler handler) {
            super(handler);
        }

        @Override
        protected void onReceiveResult(int resultCode, Bundle resultData) {
            super.onReceiveResult(resultCode, resultData);


            AppUtils.logDebug("resultCode: " + String.valueOf(resultCode));
            AppUtils.logDebug("RESULT_DATA_KEY: " + resultData.getString("com.valdelix.RESULT_DATA_KEY"));

            // keep the address if one was found
            if (resultCode == 1) {
                entryAddress = resultData.getString("com.valdelix.RESULT_DATA_KEY");

            } else {
                entryAddress = null;
                AppUtils.logDebug("Something went wrong !!!com.valdelix.RESULT_DATA_KEY");
            }
        }
    }

    /**
     * Written by the one-shot location callback as text and preferred over LocationHelper's
     * doubles when the row is built.
     */
    private String latitudeText = null;
    private String longitudeText = null;


    private String entryAddress = null;

    /**
     * Maps each option's code to a target screen: 1 Sales Order, 2 Quotation (so_type "5"), 3
     * Receipt, 4 Payment, 5 Sales. Each tap hides the slide-in header before launching.
     */
    public class EntryOptionsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        String userName = null;
        Context context;
        ArrayList<RecordItem> entries;
        AlertDialog dialog;
        ConstraintLayout headerContainerView;

        public EntryOptionsAdapter(Context context, ArrayList<RecordItem> entries, AlertDialog dialog,
                                   ConstraintLayout headerContainerView, String userName) {
            this.context = context;
            this.entries = entries;
            this.dialog = dialog;
            this.userName = userName;
            this.headerContainerView = headerContainerView;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view;
            view = LayoutInflater.from(context).inflate(R.layout.show_options_layout_adapter, parent, false);
            return new OptionViewHolder(view);
        }

        /**
         * The view is set GONE, then the 200 ms slide-out starts. The dialog is cancelled when the
         * animation ends, and only if it is still showing.
         */
        private void dismissWithAnimation(View hideView, Context context, AlertDialog dialog) {
            Animation animation = AnimationUtils.loadAnimation(context, R.anim.slide_right_out);
            animation.setDuration(200L);
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    if (dialog.isShowing())
                        dialog.cancel();
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });

            hideView.setVisibility(View.GONE);
            hideView.startAnimation(animation);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            RecordItem item = entries.get(position);
            if (holder instanceof OptionViewHolder) {
                OptionViewHolder optionViewHolder = (OptionViewHolder) holder;
                optionViewHolder.captionView.setText(item.getTitle());
                optionViewHolder.optionsLayout.setOnClickListener(contact -> {
                    // The code set in showEntryOptions picks the target; a code outside 1–5 does
                    // nothing on tap.
                    if (item.getCount() == 1) {
                        dismissWithAnimation(headerContainerView, context, dialog);
                        context.startActivity(new Intent(context, SalesOrder.class)
                                .putExtra("header", userName)
                                .putExtra("SalesMainCategory", "entry")
                                .putExtra("type", "Sales Order")
                                .putExtra("newledger", "1")
                                .putExtra("SalesOrderIntentCategory", "NewSalesOrder")
                        );
                        ((AppCompatActivity) context).overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);

                    } else if (item.getCount() == 2) {
                        dismissWithAnimation(headerContainerView, context, dialog);
                        context.startActivity(new Intent(context, SalesOrder.class)
                                .putExtra("header", userName)
                                .putExtra("SalesMainCategory", "entry")
                                .putExtra("type", "Quotation Entry")
                                .putExtra("so_type", "5")
                                .putExtra("newledger", "1")
                                .putExtra("SalesOrderIntentCategory", "NewSalesOrder")

                        );
                        ((AppCompatActivity) context).overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);

                    } else if (item.getCount() == 3) {
                        dismissWithAnimation(headerContainerView, context, dialog);
                        // Receipt and Payment both open ReceiptEntry and differ only in
                        // intentType; "new_customer" marks the entry as made for a new customer.
                        NewCustomer.this.startActivity(new Intent(context, ReceiptEntry.class)
                                .putExtra("title", userName)
                                .putExtra("intentType", "Receipt")
                                .putExtra("worktype", "new_customer"));
                        NewCustomer.this.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);

                    } else if (item.getCount() == 4) {
                        dismissWithAnimation(headerContainerView, context, dialog);
                        NewCustomer.this.startActivity(new Intent(context, ReceiptEntry.class)
                                .putExtra("title", userName)
                                .putExtra("intentType", "Payment")
                                .putExtra("worktype", "new_customer"));
                        NewCustomer.this.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);

                    } else if (item.getCount() == 5) {
                        dismissWithAnimation(headerContainerView, context, dialog);
                        // The default_sales right chooses SalesEntry; otherwise SaleEntry opens,
                        // with the same extras.
                        context.startActivity((defaultSales ? new Intent(context, SalesEntry.class) : new Intent(context, SaleEntry.class))
                                .putExtra("userName", userName)
                                .putExtra("intenttype", "Sales")
                                .putExtra("mainCategory", "entry")
                                .putExtra("workType", "new entry")
                        );
                        ((AppCompatActivity) context).overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);

                    }

                });
            }
        }

        /**
         * Caches the caption and the clickable row container of one option row.
         */
        private class OptionViewHolder extends RecyclerView.ViewHolder {
            TextView captionView;
            LinearLayout optionsLayout;

            public OptionViewHolder(View itemView) {
                super(itemView);
                captionView = itemView.findViewById(R.id.txt_options_caption);
                optionsLayout = itemView.findViewById(R.id.llo_crm_options_container);
            }
        }

        /**
         * One row per option built in showEntryOptions.
         */
        @Override
        public int getItemCount() {
            return entries.size();
        }
    }


}
