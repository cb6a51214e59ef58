/*
 * Shows the routes or customers under one dealer, narrowed to one selected city or parent route,
 * and lets the user switch that city, switch the dealer, search the list and add or edit entries.
 * onCreate reads the intent extras and saved settings to pick the starting city and route id, then
 * RouteLoadTask queries the local database and swaps in a new list adapter; every later change
 * (city sheet pick, dealer pick followed by a server city lookup, sync, update) ends by calling
 * loadRoutes again. The fused location provider and an address service fill coordinate and address
 * fields that saveSessionRecord writes into a CRM entry, which SyncTask posts to the server when
 * the connectivity flag is set. Selection state lives in shared fields (selectedCity,
 * selectedRouteId, header, dealerId) that onPause writes back to the settings store.
 */
package valdelix.ManufactureModule;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.app.AlertDialog;
import android.app.SearchManager;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.database.sqlite.SQLiteDatabase;
import android.location.Location;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.ResultReceiver;
import android.transition.TransitionManager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.inputmethod.InputMethodManager;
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
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResponse;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.valdelix.R;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import valdelix.ApiClient;
import valdelix.ValdeLixDatabaseHelper;
import valdelix.AppUtils;
import valdelix.GEOLocationPackage.FetchAddressIntentService;
import valdelix.LocationHelper;
import valdelix.NewCustomer;
import valdelix.SalesOrder;
import valdelix.WorkingActivity;
import valdelix.adapters.GroupNameAdapter2;
import valdelix.config.ApiConfig;
import valdelix.data.CompanyDatabaseHelper;
import valdelix.data.CrmRepository;
import valdelix.data.DbHelper;
import valdelix.data.SettingsDao;
import valdelix.model.RecordItem;

/**
 * The activity is its own query listener for the app-bar route search, and its own GoogleApiClient
 * connection listener, whose three callbacks do nothing.
 */
public class RouteList extends AppCompatActivity
        implements SearchView.OnQueryTextListener,
        GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {

    /**
     * All of these except routeTitle start as extras from the launching intent, each defaulting to
     * the string "0". category equal to "customer" switches labels, setting keys, the add button
     * target and the cash sales row.
     */
    public String header = null, itemName = null, entityId = null, category = null, dealerId = null, routeTitle = null;
    /**
     * selectedCity starts as "all" and is replaced in onCreate from the intent name, the saved
     * setting or the last parent row. activeCompanyId and guid come from the main database in
     * initViews and scope every query, setting and request.
     */
    public String activeCompanyId = null, guid = null, selectedCity = "all", intentType = null;
    /**
     * The key names depend on category (route keys for customers, city keys otherwise). onCreate
     * reads their values, and onPause writes the current selection back under the same keys.
     */
    public String settingActionName = null, settingActionValue = null, settingActionId = null, settingActionIdValue = null;
    public String companyName = null, address = null, refNo = null, accessToken = null, needToGetCity = null;
    /**
     * This request code is handed to startResolutionForResult when the location settings check
     * fails with a resolvable error.
     */
    private int resolutionRequestCode = 100;
    /**
     * Dealer id as an int. It is parsed from dealerId in onCreate, reset by selectDealer, and
     * passed to CityListAdapter as the row to mark as checked.
     */
    int mCityIDNumber = 0;
    /**
     * Coordinates read from gpsTracker in onCreate. They stay 0.0 when no provider is available,
     * and saveSessionRecord falls back to them when the fused-location text fields are unset.
     */
    public double longitude = 0.0, latitude = 0.0;
    /**
     * True while the city bottom sheet is expanded. onBackPressed uses it to close the sheet
     * before anything else.
     */
    boolean mCheckedSearchBarClickable = false;
    /**
     * True while the app-bar search bar is revealed. Set by the search menu item, cleared by the
     * close button and by onBackPressed.
     */
    boolean isSearchVisible = false;
    /**
     * Changed only by connectivityReceiver, so it holds whatever the most recent connectivity
     * broadcast reported. The dealer picker, sync after a session save and the update result
     * handling all read it.
     */
    boolean isNetworkAvailable = false;
    /**
     * Latitude and longitude text come from the one-shot fused location callback. mAddressOutput
     * comes from LocationResultReceiver and is null when the address service reports anything but
     * result code 1.
     */
    private String mLatitudeText = null, mLongitudeText = null, mAddressOutput = null;
    ConstraintLayout cashSalesLayout;
    Context appContext;
    TextView headerText, dealerNameText, cityNameText, denoterText;
    RecyclerView valuesList, groupNamesView;
    ImageView closeSearchButton;
    CompanyDatabaseHelper routeQueries;
    ValdeLixDatabaseHelper dbHelper;
    /**
     * allRoutes is the list from the latest RouteLoadTask and is what the app-bar search filters.
     * cityRouteList feeds the dealer picker dialog, and sheetRoutes feeds the city bottom sheet.
     */
    ArrayList<RecordItem> allRoutes, cityRouteList, sheetRoutes;
    GroupNameAdapter2 sheetAdapter;
    PartyListAdapter routeListAdapter;
    FloatingActionButton addRouteButton;
    CityListAdapter cityListAdapter;
    RelativeLayout bottomSheetContainer;
    BottomSheetBehavior bottomSheet;
    CoordinatorLayout elevationContainer;
    LinearLayout valuesContainer;
    /**
     * currentLocation is filled in onCreate only when a provider is available and is sent with the
     * city lookup request. sessionLocation holds the latest coordinates for saveSessionRecord.
     */
    JSONArray currentLocations, sessionLocations;
    JSONObject currentLocation, sessionLocation;
    AppBarLayout appBar;
    LinearLayout searchLayout;
    EditText searchEditText;
    SearchView routeSearchView, groupSearchView;
    ProgressBar progressBar;
    LinearLayout noDataLayout, dealerNameLayout;
    /**
     * readDb and writeDb come from the shared app database helper. cityReadDb belongs to the
     * active company's own database and is only used to build cityRouteList.
     */
    SQLiteDatabase readDb, writeDb, cityReadDb;
    IntentFilter connectivityFilter;
    SettingsDao settingsStore;
    ApiConfig apiConfig;
    CrmRepository syncParams;
    DbHelper localDbManager;
    LocationHelper gpsTracker;
    GoogleApiClient googleApiClient;
    LocationRequest locationRequest;
    /**
     * selectedRouteId is the id of the chosen city or parent route. It is passed as a string to
     * the route queries and adapters and is saved in onPause.
     */
    int primaryColor, selectedRouteId = 0;
    /**
     * Created in requestLocationPermission and passed to the address service, which delivers its
     * result back through it.
     */
    ResultReceiver addressReceiver;

    // Initialize the BroadcastReceiver subclass.
    BroadcastReceiver connectivityReceiver = new BroadcastReceiver() {

        // Registered in onCreate with connectivityFilter and unregistered in onDestroy.
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action != null && action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                // The flag is recomputed from the current network state rather than read from the
                // broadcast's extras.
                isNetworkAvailable = AppUtils.isNetworkAvailable(appContext);
                if (isNetworkAvailable) {
                    AppUtils.logDebug("NET AVAILABLE ON " + appContext);
                }
            }
        }
    };

    //initialize recycler view list
    private void setupRecyclerViews() {

        // Both lists use a vertical LinearLayoutManager: valuesList shows the routes or customers,
        // and groupNamesView shows the parent routes in the bottom sheet.
        valuesList.setHasFixedSize(true);
        valuesList.setLayoutManager(new LinearLayoutManager(appContext));

        groupNamesView.setHasFixedSize(true);
        groupNamesView.setLayoutManager(new LinearLayoutManager(appContext));
    }

    //initialize search view
    private void setupSearchView() {

        // Expanding and then clearing focus leaves the sheet's search field open without raising
        // the keyboard.
        groupSearchView.setActivated(true);
        groupSearchView.setQueryHint("Search Name here ...");
        groupSearchView.onActionViewExpanded();
        groupSearchView.setIconified(false);
        groupSearchView.clearFocus();

        // If no SearchManager is returned, routeSearchView is left unstyled, no query listener is
        // attached and searchEditText stays null, so the later search menu and back handling
        // depend on this branch having run.
        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        if (searchManager != null) {
            // Links the search view to this activity's searchable configuration before its
            // internal child views are restyled.
            routeSearchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));

            // Remove the Search Mag Icon
            ImageView magIcon = routeSearchView.findViewById(R.id.search_mag_icon);
            ((ViewGroup) magIcon.getParent()).removeView(magIcon);

            // Close Button DCR
            ImageView closeBtn = routeSearchView.findViewById(R.id.search_close_btn);
            // The close button is tinted black to match the text colour set below.
            closeBtn.setColorFilter(ContextCompat.getColor(appContext, R.color.black));

            //Text DCR
            searchEditText = routeSearchView.findViewById(R.id.search_src_text);
            // searchEditText is the inner text field of routeSearchView. revealSearchBar focuses
            // it, the search menu sets its hint, and onBackPressed reads and clears it.
            searchEditText.setHintTextColor(ContextCompat.getColor(appContext, R.color.gray));
            searchEditText.setTextColor(getResources().getColor(R.color.black));

            //Line under search view DCR
            View searchPlate = routeSearchView.findViewById(R.id.search_plate);
            // Making the search plate transparent removes the underline drawn beneath the query
            // text.
            searchPlate.setBackgroundColor(getResources().getColor(android.R.color.transparent));

            // From here on, typing in the app-bar search calls this activity's onQueryTextChange.
            routeSearchView.setOnQueryTextListener(this);
        }
    }

    /**
     * Gives the dealer dialog's search view the same expanded, unfocused look as the sheet search.
     * It also turns off focusability so the dialog does not open with the keyboard up.
     */
    private void styleSearchView(SearchView searchView) {

        searchView.setActivated(true);
        searchView.setQueryHint("Search Names ...");
        searchView.onActionViewExpanded();
        searchView.setIconified(false);
        searchView.clearFocus();
        searchView.setFocusable(false);
    }

    /**
     * Connects a GoogleApiClient for location services, then asks the settings client whether
     * high-accuracy location is switched on. If the check fails with a resolvable error, the
     * system dialog is shown to the user.
     */
    private void setupLocationClient() {

        // instantiating google api client
        GoogleApiClient.Builder builder = new GoogleApiClient.Builder(appContext);

        builder.addApi(LocationServices.API);
        builder.addConnectionCallbacks(this);
        builder.addOnConnectionFailedListener(this);

        // The client is disconnected in onDestroy.
        googleApiClient = builder.build();
        googleApiClient.connect();

        // initializing location request
        buildLocationRequest();

        // buildLocationRequest must have run first, because the settings builder reads the
        // locationRequest field it fills.
        LocationSettingsRequest.Builder settingsBuilder = new LocationSettingsRequest.Builder();
        settingsBuilder.addLocationRequest(locationRequest);
        // setAlwaysShow(true) asks for the resolution dialog to be offered even when the user has
        // declined it before.
        settingsBuilder.setAlwaysShow(true);

        // checking the location settings with success and failure listeners
        Task<LocationSettingsResponse> result = LocationServices.getSettingsClient(appContext).checkLocationSettings(settingsBuilder.build());
        // Both listeners are bound to this activity, so they are dropped when it stops.
        result.addOnSuccessListener(this, new OnSuccessListener<LocationSettingsResponse>() {
            @Override
            public void onSuccess(LocationSettingsResponse response) {
                AppUtils.logDebug("Result " + response.getLocationSettingsStates().toString());
            }
        });

        // Only a ResolvableApiException can open the settings dialog. Any other failure makes the
        // cast throw ClassCastException, which is only logged.
        result.addOnFailureListener(this, new OnFailureListener() {
            @Override
            public void onFailure(Exception exception) {
                try {
                    ResolvableApiException resolvable = (ResolvableApiException) exception;
                    resolvable.startResolutionForResult(RouteList.this, resolutionRequestCode);
                } catch (IntentSender.SendIntentException e) {
                    // ... Ignore the error.
                    e.printStackTrace();
                } catch (ClassCastException e) {
                    e.printStackTrace();
                    AppUtils.logDebug("Location error : " + e.getMessage());
                }
            }
        });

    }

    /**
     * Builds the request used only for the settings check above: 8000 ms interval, 4000 ms
     * fastest, high accuracy. requestLocationUpdates builds its own request with different
     * timings.
     */
    private void buildLocationRequest() {

        locationRequest = new LocationRequest();
        locationRequest.setInterval(1000 * 8);
        locationRequest.setFastestInterval(1000 * 4);
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
    }

    /**
     * onConnected, onConnectionSuspended and onConnectionFailed do no work. Location data comes
     * from the fused provider callback instead.
     */
    @Override
    public void onConnected(Bundle bundle) {
    }

    @Override
    public void onConnectionSuspended(int cause) {
    }

    // load list of routes available
    private void loadRoutes() {

        // A new task runs on every call. onCreate, onResume, selectCity, CityLookupTask, SyncTask
        // and RouteUpdateTask all call it, so on first start onCreate and onResume each start one
        // load.
        RouteLoadTask routeLoadTask = new RouteLoadTask();
        routeLoadTask.execute();
    }

    /**
     * Runs the route query on a background thread and returns a ready adapter. onPostExecute
     * installs that adapter and publishes the new list to allRoutes on the UI thread.
     */
    class RouteLoadTask extends AsyncTask<String, Void, PartyListAdapter> {

        ArrayList<RecordItem> loadedRoutes;

        @Override
        protected void onPreExecute() {

            // show progress bar
            progressBar.setVisibility(View.VISIBLE);

            // Clears the rows already on screen while a reload is running. This only happens when
            // there is both a non-empty list and a non-empty adapter to clear.
            if (allRoutes != null && allRoutes.size() > 0 && routeListAdapter != null && routeListAdapter.getItemCount() > 0) {
                allRoutes.clear();
                routeListAdapter.notifyDataSetChanged();
            }
        }

        @Override
        protected PartyListAdapter doInBackground(String... args) {

            // The new list and adapter are built on the background thread and handed to allRoutes
            // and routeListAdapter on the UI thread. onQueryTextChange filters whatever allRoutes
            // holds when it runs.
            loadedRoutes = routeQueries.getCityRouteChildValues(readDb, category, activeCompanyId, guid,
                    String.valueOf(selectedRouteId), selectedCity);

            // Takes header, dealerId, category and selectedRouteId as they are when the background
            // work runs, so a selection changed after execute but before this point is picked up.
            return new PartyListAdapter(appContext, loadedRoutes, category, header, dealerId, String.valueOf(selectedRouteId));
        }

        @Override
        protected void onPostExecute(PartyListAdapter listAdapter) {

            //hide progressbar
            progressBar.setVisibility(View.GONE);
            // allRoutes and routeListAdapter always change together here, which is what lets
            // onQueryTextChange call setItems on the adapter whenever allRoutes has rows.
            allRoutes = loadedRoutes;
            routeListAdapter = listAdapter;
            // The new adapter is attached only when it has rows.
            if (listAdapter != null && listAdapter.getItemCount() > 0) {
                noDataLayout.setVisibility(View.GONE);
                valuesList.setAdapter(listAdapter);
            } else {
                // With no rows, valuesList keeps its previous adapter, but allRoutes and
                // routeListAdapter already refer to the new empty result and the no-data view is
                // shown on top.
                noDataLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    // animate the top city sheet
    private void fadeOutSheet(final CoordinatorLayout sheetContainer) {


        // Fades elevationContainer from opaque to transparent over 300 ms. When the fade ends, the
        // status bar goes back to the dark primary colour and the passed container is hidden. The
        // only caller passes elevationContainer itself.
        AlphaAnimation animation = new AlphaAnimation(1.0f, 0.0f);
        animation.setDuration(300);
        animation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {

                // The colour is reset here, at the end of the fade, because the sheet turned the
                // status bar black when it opened.
                Window window = getWindow();
                window.setStatusBarColor(ContextCompat.getColor(appContext, R.color.colorPrimaryDark));
                sheetContainer.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        elevationContainer.startAnimation(animation);
    }

    /**
     * Creates the address receiver, then on API 23 and above either starts location updates (fine
     * or coarse permission already granted) or asks for both permissions with request code 1.
     * Below API 23 neither branch runs, so no updates are requested from here.
     */
    public void requestLocationPermission() {
        // creating receiver for location information
        addressReceiver = new LocationResultReceiver(new Handler());

        // The request code 1 used below is the one onRequestPermissionsResult matches before
        // retrying the updates.
        if (Build.VERSION.SDK_INT >= 23) {
            // Check if the location permission has been granted
            if (checkSelfPermission("android.permission.ACCESS_FINE_LOCATION") == PackageManager.PERMISSION_GRANTED
                    || checkSelfPermission("android.permission.ACCESS_COARSE_LOCATION") == PackageManager.PERMISSION_GRANTED) {

                // we already have the permission, okay to use location services
                requestLocationUpdates();

            } else {

                // raise the system permission-request dialog
                requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
                        Manifest.permission.ACCESS_COARSE_LOCATION}, 1);
            }
        }
    }

    // request location update using google api client
    private void requestLocationUpdates() {

        // Builds a separate high-accuracy request with a 10000 ms interval and a 3000 ms fastest
        // interval.
        LocationRequest request = new LocationRequest();
        request.setInterval(10000);
        request.setFastestInterval(3000);
        request.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);


        // no location permission granted
        if (ContextCompat.checkSelfPermission(this, "android.permission.ACCESS_FINE_LOCATION") != PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(this, "android.permission.ACCESS_COARSE_LOCATION") != PackageManager.PERMISSION_GRANTED) {

            // Returns without requesting anything when neither location permission is held. The
            // fused client call below requires one of them.
            return;
        }

        // Results are delivered on the main looper, so the callback may update fields and start
        // the service directly.
        LocationServices.getFusedLocationProviderClient(appContext).requestLocationUpdates(request, new LocationCallback() {
            @Override
            public void onLocationResult(LocationResult locationResult) {
                // The callback unregisters itself on its first result, so each call gives a single
                // location fix.
                super.onLocationResult(locationResult);

                // Removing location updates
                LocationServices.getFusedLocationProviderClient(appContext).removeLocationUpdates(this);
                // Of the batched locations, the last one is the newest. For example, with three
                // locations index 2 is used.
                if (locationResult != null && locationResult.getLocations().size() > 0) {

                    // getting most recent part of the history
                    double latitude = locationResult.getLocations().get(locationResult.getLocations().size() - 1).getLatitude();
                    double longitude = locationResult.getLocations().get(locationResult.getLocations().size() - 1).getLongitude();

                    AppUtils.logDebug("LOC latitude" + String.valueOf(latitude));
                    AppUtils.logDebug("LOC longitude" + String.valueOf(longitude));

                    // These text fields take priority over the onCreate coordinates when a session
                    // record is saved.
                    mLatitudeText = String.valueOf(latitude);
                    mLongitudeText = String.valueOf(longitude);

                    // creating location object
                    Location loc = new Location("providerNA");
                    // A plain Location carrying only the latitude and longitude is enough for the
                    // address lookup.
                    loc.setLatitude(latitude);
                    loc.setLongitude(longitude);

                    // The address comes back asynchronously through addressReceiver into
                    // mAddressOutput.
                    startAddressService(loc);
                }
            }
        }, Looper.getMainLooper());
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
    }

    // start getting address from the specified location using location service
    private void startAddressService(Location location) {

        // The service finds the receiver and the location under these two extra keys and posts its
        // result code and text back to addressReceiver.
        Intent intent = new Intent(this, FetchAddressIntentService.class);
        intent.putExtra("com.valdelix.RECEIVER", addressReceiver);
        intent.putExtra("com.valdelix.LOCATION_DATA_EXTRA", location);
        startService(intent);
    }

    // setup address receiver
    private class LocationResultReceiver extends ResultReceiver {

        /**
         * The Handler passed in ties the result delivery to the thread that created it, here the
         * UI thread.
         */
        public LocationResultReceiver(Handler handler) {
            super(handler);
        }

        /**
         * In this code, result code 1 means an address string arrived under the result key.
         */
        @Override
        protected void onReceiveResult(int resultCode, Bundle resultData) {
            super.onReceiveResult(resultCode, resultData);

            AppUtils.logDebug("resultCode: " + String.valueOf(resultCode));
            AppUtils.logDebug("RESULT_DATA_KEY: " + resultData.getString("com.valdelix.RESULT_DATA_KEY"));

            // Display the address string
            // or an error message sent from the intent service.
            if (resultCode == 1) {
                // The address stays in mAddressOutput until a later result replaces it.
                // saveSessionRecord stores it as entry_address.
                mAddressOutput = resultData.getString("com.valdelix.RESULT_DATA_KEY");
            } else {
                // Any other code clears the address, so a session saved afterwards stores a null
                // address.
                mAddressOutput = null;
                AppUtils.logDebug("Something went wrong !!!com.valdelix.RESULT_DATA_KEY");
            }
        }
    }

    // look up city
    private void lookupCity(String locationId, String dealerName) {

        // The task posts the dealer's ledger id to the city endpoint and, on success, may move the
        // selection to the dealer's city before reloading the list.
        CityLookupTask cityLookupTask = new CityLookupTask(locationId, dealerName);
        cityLookupTask.execute();
    }

    /**
     * The Boolean result is true only when the response gave a non-"0" city id and a non-empty
     * city name. onPostExecute then checks the id against local route_info rows before switching
     * the selected city.
     */
    class CityLookupTask extends AsyncTask<Boolean, Void, Boolean> {

        /**
         * Starts as an empty object so the field is never null, even if the request throws.
         */
        JSONObject response = new JSONObject();
        String mLocationId = null, mCityID = null, mCityName = null;

        /**
         * Only the location id is kept; it is sent as ledger_id.
         */
        public CityLookupTask(String locationId, String dealerName) {
            mLocationId = locationId;
        }

        /**
         * The progress dialog shown here is dismissed in onPostExecute.
         */
        @Override
        protected void onPreExecute() {

            //displaying progress dialog
            AppUtils.showProgressDialog(appContext, "Please wait...");
        }

        /**
         * Any exception while reading the response (missing keys, a null response) is swallowed,
         * and the final check decides the result from whatever was read before it.
         */
        @Override
        protected Boolean doInBackground(Boolean... params) {

            try {
                // building the city request
                response = buildCityRequest(apiConfig.cityUrl);

                // status is read but does not decide the result
                response.getString("status").equals("1");

                // A missing key yields "0" rather than an exception, and "0" as an id makes the
                // check below fail.
                mCityID = response.has("city_id") ? response.getString("city_id") : "0";
                mCityName = response.has("city_name") ? response.getString("city_name") : "0";

                // city response message
                response.getString("msg");

            } catch (Exception ex) {

                // the check below decides on the values read so far
            }

            // Example: city_id "12" with city_name "Pune" returns true. city_id "0" returns false.
            // An exception before the id was read leaves mCityID null and also returns false.
            if (mCityID != null && !mCityID.equals("0") && mCityName != null && !mCityName.equals("")) {

                // proper city available
                return true;
            } else {

                // city data not found
                return false;
            }

        }

        /**
         * Builds the city request: credentials, company id, the dealer ledger id and the device
         * location. It posts the body through ApiClient and returns the parsed reply.
         */
        private JSONObject buildCityRequest(String url) {

            // initialize Api Client
            ApiClient client = new ApiClient();
            JSONObject outgoing = new JSONObject();
            try {

                outgoing.put("token", client.generateToken());
                outgoing.put("api_key", apiConfig.apiKey);
                outgoing.put("access_token", accessToken);
                outgoing.put("guid", guid);
                outgoing.put("cid", activeCompanyId);
                // Type "1" is the request type this endpoint is sent for city lookups.
                outgoing.put("type", "1");
                outgoing.put("ledger_id", mLocationId);
                // When no provider was available in onCreate, currentLocation is still the empty
                // object built in initViews, and that empty object is what gets sent.
                outgoing.put("location", currentLocation.toString());
                outgoing.put("s_person", "");

            } catch (JSONException ex) {
                ex.printStackTrace();
            }

            // got response from server
            return client.post(outgoing.toString(), url);
        }

        /**
         * Dismisses the dialog, then switches the selection only if the lookup succeeded and
         * route_info has a row whose parent_id equals the returned city id. loadRoutes runs in
         * every case, so the list is refreshed even when the selection stays as it was.
         */
        @Override
        protected void onPostExecute(Boolean status) {

            // dismissing progress dialog
            AppUtils.dismissProgressDialog();

            // display city information for testing
            AppUtils.logDebug("mCityID::: " + mCityID);
            // Both city values are logged whether or not the lookup succeeded.
            AppUtils.logDebug("mCityName::: " + mCityName);

            // check if we got city with success response
            if (status) {

                // check if city id is not empty
                if (mCityID != null && !mCityID.equals("0")) {

                    // check if city name is not empty
                    if (mCityName != null && !mCityName.equals("")) {

                        // city ID and city name available on the response data

                        // check if current city is available using parent_id from route_info table
                        boolean isThisCityAvailable = AppUtils.hasMoreRows(readDb,
                                "route_info", new String[]{"parent_id"},
                                "parent_id=?", new String[]{mCityID}, 0);

                        // indication value if current city exist in database
                        AppUtils.logDebug("isThisCityAvailable::: " + isThisCityAvailable);

                        // check if current city exist in the database
                        if (isThisCityAvailable) {

                            // update current city id
                            selectedRouteId = Integer.parseInt(mCityID);

                            // set data on all required variables
                            selectedCity = mCityName;
                            // selectedRouteId was set above from the parsed server id.
                            // selectedCity and routeTitle both take the server name, and the label
                            // shows it upper-cased.
                            routeTitle = mCityName;
                            cityNameText.setText(routeTitle.toUpperCase());

                            // show result to the user to see all updated values
                            AppUtils.logDebug("checked_index_vchtype::: " + selectedRouteId);
                            AppUtils.logDebug("mCityRouteValue::: " + selectedCity);
                            AppUtils.logDebug("mCityRote::: " + routeTitle);
                            AppUtils.logDebug("_mCityRouteValue::: " + cityNameText.getText().toString());
                        }
                    }
                }
            }

            // load updated list
            loadRoutes();
        }
    }

    // initialize views and controllers
    private void initViews() {

        // The activity itself is the context for every helper, dialog and adapter. Later code
        // casts it back to AppCompatActivity.
        appContext = this;

        // launching location services
        gpsTracker = new LocationHelper(this);
        // The settings store is used in onCreate to read the last city or route and in onPause to
        // save it.
        settingsStore = new SettingsDao(appContext);

        // creating connection to database helper
        dbHelper = ValdeLixDatabaseHelper.getInstance(appContext);
        // Both handles come from the one shared helper instance, so reads and writes use the same
        // database file.
        readDb = dbHelper.getReadableDatabase();
        // writeDb is used for settings, CRM entries, server id updates and local row updates after
        // a successful server update.
        writeDb = dbHelper.getWritableDatabase();

        // routeQueries serves the route, customer and config queries. syncParams builds and
        // applies CRM sync data. apiConfig supplies the key and endpoint URLs.
        routeQueries = new CompanyDatabaseHelper(appContext);
        syncParams = new CrmRepository(appContext);
        apiConfig = new ApiConfig(appContext);

        //location details on group entries
        sessionLocation = new JSONObject();
        currentLocation = new JSONObject();
        currentLocations = new JSONArray();
        sessionLocations = new JSONArray();

        // connectivity change broadcast action
        connectivityFilter = new IntentFilter();
        connectivityFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);

        //creating a connection with comapny db
        localDbManager = DbHelper.create(appContext, routeQueries.getActiveCompanyDb(readDb));
        // The company database's name is read from the main database, so readDb must be open
        // before this line.
        cityReadDb = localDbManager.getReadableDatabase();
        // These four values must be loaded before any query, setting read or request in the rest
        // of onCreate.
        activeCompanyId = routeQueries.getActiveCid(readDb);
        companyName = routeQueries.getActiveCompanyName(readDb);
        accessToken = routeQueries.getAccessToken(readDb);
        guid = routeQueries.getGuidValue(readDb);

        //initialize fab
        addRouteButton = findViewById(R.id.fab_rl_add_route);
        ((TextView) findViewById(R.id.txt_rl_add_route)).setText(category.equals("customer") ? "Add customer" : "Add route");

        //initialize linear layout
        noDataLayout = findViewById(R.id.llo_common_no_data);

        //initialize progress bar
        progressBar = findViewById(R.id.con_progress);
        //hide no data view
        noDataLayout.setVisibility(View.GONE);

        //initialize bottom sheet layout
        bottomSheetContainer = findViewById(R.id.rLayout_bottom_sheet_container_cl_groups_container_rl);
        // elevationContainer is the dimmed backdrop behind the bottom sheet. It is shown when the
        // sheet opens and faded out when it hides.
        elevationContainer = findViewById(R.id.corLayout_custom_elevation_container_rl);

        //initialize text view
        cityNameText = findViewById(R.id.txt_rl_city_name);
        denoterText = findViewById(R.id.txt_rl_city_route_denoter);
        headerText = findViewById(R.id.txt_rl_header_name);

        //initialize linear layout
        dealerNameLayout = findViewById(R.id.llo_rl_values_container_dn);

        //initialize text view
        dealerNameText = findViewById(R.id.txt_rl_head_dealer_name);

        //initialize constraint layout
        cashSalesLayout = findViewById(R.id.cnst_rl_cash_Sales);

        //initialize recycler view
        groupNamesView = findViewById(R.id.rList_group_names_rl);

        //initialize search view
        groupSearchView = findViewById(R.id.search_group_name_cl_rl);

        // valuesList must be assigned before setupRecyclerViews runs below.
        valuesList = findViewById(R.id.rcv_rl_values);
        // All three lists start empty rather than null, so size checks made before the first load
        // do not fail.
        sheetRoutes = new ArrayList<>();
        allRoutes = new ArrayList<>();
        cityRouteList = new ArrayList<>();

        //initialize linear layout
        valuesContainer = findViewById(R.id.llo_rl_values_container);

        //initialize appbar
        appBar = findViewById(R.id.app_bar_rl);

        //initialize linear layout
        searchLayout = findViewById(R.id.layout_rl_search);

        //initialize image view
        closeSearchButton = findViewById(R.id.close_search_rl);

        //initialize search view
        routeSearchView = findViewById(R.id.search_rl);
        // primaryColor is cached for restoring the status bar when the search bar hides. The
        // search layout is made INVISIBLE, not GONE, so it keeps its laid-out width, which
        // revealSearchBar reads for the reveal centre.
        primaryColor = ContextCompat.getColor(appContext, R.color.colorPrimary);

        //hide the view
        searchLayout.setVisibility(View.INVISIBLE);

        // initializing recycler list views
        setupRecyclerViews();

        // setting searchview
        setupSearchView();

        // building route description from customer
        cityRouteList = routeQueries.getCustomerList(readDb, cityReadDb, "all", "all", false);
    }

    // setting animation for app bar
    private void setAppBarExpanded(boolean expanded) {

        // maintaining appbar position
        appBar.setExpanded(!expanded, true);
    }

    /**
     * Runs a circular reveal on the search layout. It grows from radius 0 when showed is true and
     * shrinks back to 0 when false, centred at half the width and at the overflow padding height
     * from the top.
     */
    private void revealSearchBar(boolean showed) {

        // reveal centre: horizontal middle of the search bar, overflow padding from the top
        int x = searchLayout.getWidth() / 2;
        // The vertical centre is a dimension resource in pixels, so it follows screen density.
        int y = getResources().getDimensionPixelSize(R.dimen.abc_action_bar_overflow_padding_end_material);

        int startRadius = 0;
        // The end radius is the distance from the centre to the top-left corner. For example, x
        // 540 and y 12 give about 540.1 px.
        float endRadius = (float) Math.hypot(x, y);

        Animator revealAnimator;
        // Swapping the two radii reverses the animation for the hide case.
        if (showed) {
            revealAnimator = ViewAnimationUtils.createCircularReveal(searchLayout, x, y, startRadius, endRadius);
        } else {
            revealAnimator = ViewAnimationUtils.createCircularReveal(searchLayout, x, y, endRadius, startRadius);
        }

        // The listener adjusts the status bar as the animation starts and hides the layout only
        // after a hide has finished.
        revealAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

                // Showing focuses the query text and turns the status bar black. Hiding restores
                // the primary colour.
                Window window;
                if (showed) {
                    searchEditText.requestFocus();
                    window = getWindow();
                    window.setStatusBarColor(ContextCompat.getColor(appContext, R.color.black));
                } else {
                    window = getWindow();
                    window.setStatusBarColor(primaryColor);
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // After a hide, the app bar gets back the elevation of 5 that the search menu
                // removed, and the layout goes invisible once the shrinking circle is done.
                if (!showed) {
                    appBar.setElevation(5);
                    searchLayout.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });

        // The layout must be visible before a show starts, or the reveal would have nothing to
        // draw.
        if (showed) {
            searchLayout.setVisibility(View.VISIBLE);
        }
        revealAnimator.start();
    }

    // searching customer
    @Override
    public boolean onQueryTextChange(String s) {

        // The delayed transition animates the row changes that setItems causes.
        TransitionManager.beginDelayedTransition(valuesList);
        // Nothing is filtered while allRoutes is empty, so typing before the first load or on an
        // empty result leaves the list alone.
        if (s != null && allRoutes != null && allRoutes.size() > 0) {

            // creating array list to save matching item
            ArrayList<RecordItem> customerMatches = new ArrayList<>();

            // iterate and check for match
            for (RecordItem item : allRoutes) {

                // lower the input text
                s = s.toLowerCase();

                // check if new text is a subset of the string in town name
                if (item.getTitle().toLowerCase().contains(s)) {

                    // save matching item
                    customerMatches.add(item);
                }
            }
            // Matching is a case-insensitive substring test on each title, and an empty query
            // matches every row. For example, "ra" keeps "Rampur" and "Tiruvallur". allRoutes
            // itself is not changed, so clearing the query brings back the full list.
            routeListAdapter.setItems(customerMatches);
        }
        // Returning true marks each text change as handled by this listener.
        return true;
    }

    @Override
    public boolean onQueryTextSubmit(String s) {
        // Submitting only hides the submit button; filtering already happened as the text changed.
        routeSearchView.setSubmitButtonEnabled(false);
        return true;
    }

    //hiding keyboard
    public void hideKeyboard() {
        // The window token of the content root is enough to close the soft keyboard wherever focus
        // is.
        InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputManager != null) {
            inputManager.hideSoftInputFromWindow(this.findViewById(android.R.id.content).getWindowToken(), 0);
        }
    }

    //filtering cities
    public void filterCities(String searchItem) {

        // check available routes
        if (cityRouteList != null && cityRouteList.size() > 0) {

            //lower the input text
            searchItem = searchItem.toLowerCase();

            // creating array list to save matching item
            ArrayList<RecordItem> matches = new ArrayList<>();

            //loop through the lsit
            for (RecordItem currentItem : cityRouteList) {

                // check if new text is a subset of the string in town name
                if (currentItem.getTitle().toLowerCase().contains(searchItem)) {

                    // save matching item in route
                    matches.add(currentItem);
                }
            }
            // Filters cityRouteList by a case-insensitive substring of the title and hands the
            // matches to the dialog's adapter. The caller never passes null. With an empty
            // cityRouteList, or before the dialog has created its adapter, nothing changes.
            if (cityListAdapter != null) {

                // The adapter copies the matches into its own list, so cityRouteList stays whole
                // for the next query.
                cityListAdapter.updateCities(matches);
            }
        }
    }

    /**
     * Saves one CRM session row for the given customer name with reason "Sales order" and a "No
     * Sales order for …" remark, stamped with the current location, address, route id and times.
     * If the insert succeeds and the network flag is set, the row is synced at once by its
     * reference number.
     */
    public void saveSessionRecord(String GroupCusName, String sessionStartTime) {

        // The new reference number is kept in refNo because SyncTask later finds the stored row by
        // it.
        refNo = syncParams.generateCrmRefNo(readDb, guid, activeCompanyId);
        try {
            // Fused-location text wins when present. Otherwise the numeric fields from onCreate
            // are used. For example, with mLatitudeText null and latitude 0.0 the object gets
            // "lat": 0.0.
            sessionLocation.put("lat", (mLatitudeText != null && !mLatitudeText.equals("")) ?
                    mLatitudeText : latitude);
            sessionLocation.put("long", (mLongitudeText != null && !mLongitudeText.equals("")) ?
                    mLongitudeText : longitude);
            // A fresh array each call, so the location history holds only this session's single
            // point.
            sessionLocations = new JSONArray();
            sessionLocations.put(sessionLocation);
        } catch (Exception ex) {
            AppUtils.logDebug(ex.getMessage() + "");
        }

        // inserting into database
        ContentValues groupEntryValues = new ContentValues();
        groupEntryValues.put("cus_name", GroupCusName);
        groupEntryValues.put("cus_group", "0");
        groupEntryValues.put("start_location", sessionLocation.toString());
        // Start and end locations are the same snapshot, taken when the record is saved.
        groupEntryValues.put("end_location", sessionLocation.toString());
        groupEntryValues.put("session_start_time", sessionStartTime);
        // The session ends now. The start time comes from the caller.
        groupEntryValues.put("session_end_time", AppUtils.getCurrentTimestamp());
        groupEntryValues.put("reason_type", "Sales order");
        groupEntryValues.put("remarks", "No Sales order for " + GroupCusName);
        // location stores the one-element array form of the same coordinates.
        groupEntryValues.put("location", sessionLocations.toString());
        groupEntryValues.put("guid", guid);
        groupEntryValues.put("user_id", "0");
        // Whatever address the receiver last delivered, which may be null.
        groupEntryValues.put("entry_address", mAddressOutput);
        groupEntryValues.put("company_name", companyName);
        groupEntryValues.put("active_cid", activeCompanyId);
        groupEntryValues.put("financial_year", AppUtils.getFinancialYearLabel());
        groupEntryValues.put("create_time", AppUtils.getCurrentDateTimeStamp());
        groupEntryValues.put("dc_date", AppUtils.getCurrentDateTimeStamp());
        groupEntryValues.put("ref_no", refNo);
        groupEntryValues.put("start_km", "");
        groupEntryValues.put("end_km", "");
        groupEntryValues.put("crm_no", "");
        groupEntryValues.put("status", "1");
        groupEntryValues.put("reminder_title", "");
        groupEntryValues.put("reminder_date", "");
        groupEntryValues.put("reminder_status", "0");
        groupEntryValues.put("param1", "0");
        // param2 ties the entry to the currently selected city or route id.
        groupEntryValues.put("param2", String.valueOf(selectedRouteId));
        groupEntryValues.put("is_this_cus_loc", "1");

        // The insert result gates the sync, so a failed insert never reaches the server.
        if (routeQueries.insertCrmEntry(groupEntryValues, writeDb)) {

            // checking for internet connectivity
            if (isNetworkAvailable) {

                // syncing data to the server
                SyncTask syncTask = new SyncTask();
                // Without a connectivity flag the row stays local only.
                syncTask.execute(refNo);
            }
        }
    }

    //appbar overflow menu
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // The shared search menu is inflated, and its sort entry is hidden because this screen
        // does not sort.
        getMenuInflater().inflate(R.menu.menu_search_more, menu);
        menu.findItem(R.id.dash_menu_sort).setVisible(false);
        return true;
    }

    /**
     * The six arguments map to RouteUpdateTask's args by index: 0 group, 1 route, 2 name, 3
     * address JSON, 4 remote id, 5 parent id.
     */
    public void updateRouteOrCustomer(String group, String route, String name, String address, String remoteId, String districtOrCityId) {

        RouteUpdateTask routeUpdateTask = new RouteUpdateTask();
        routeUpdateTask.execute(group, route, name, address, remoteId, districtOrCityId);
    }

    /**
     * Home is routed through onBackPressed, so it follows the same sheet, search and intent-type
     * rules. The search item opens the app-bar search. Every item returns true.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // home button
        if (item.getItemId() == android.R.id.home) {

            // close activity and move back to previous screen
            onBackPressed();
        } else if (item.getItemId() == R.id.dash_menu_search) {     // view menu id

            // enable search view option
            appBar.setElevation(0f);

            // Forcing the view out of its iconified state shows the text field straight away
            // instead of a search icon.
            routeSearchView.setIconifiedByDefault(false);
            routeSearchView.setIconified(false);

            // hiding the search icon before clicking search
            searchEditText.setHint("Search here ...");

            // maintaining the search field states
            isSearchVisible = true;

            // Passing true collapses the app bar, because setAppBarExpanded passes the negated
            // flag to setExpanded.
            setAppBarExpanded(true);

            // show / hide search view
            revealSearchBar(isSearchVisible);
        }
        // Returning true also for items this method does not recognise stops them reaching default
        // handling.
        return true;
    }

    /**
     * Posts one stored CRM entry to the sync endpoint. On status "1" it writes the server-side ids
     * from the reply back into the local table. onPostExecute reloads the route list whatever the
     * outcome.
     */
    class SyncTask extends AsyncTask<String, Void, Boolean> {

        /**
         * Starts as an empty object, so a reply read that throws is caught below.
         */
        JSONObject response = new JSONObject();
        /**
         * Holds the reference number from args[0]; execute must be given it.
         */
        String mRefNo = null;
        boolean mStatusCheck = false;

        @Override
        protected void onPreExecute() {

            //displaying progress dialog
            AppUtils.showProgressDialog(appContext, "Please wait...");
        }

        @Override
        protected Boolean doInBackground(String... args) {

            // Only the first argument is read.
            mRefNo = args[0];
            response = buildSyncRequest(mRefNo);
            try {
                // A reply without status, or a null reply, throws and leaves mStatusCheck false.
                String status = response.getString("status");
                if (status.equals("1")) {
                    JSONArray serverUpdatedData = response.getJSONArray("data");
                    // applyServerIds receives the "data" array and decides the task's result.
                    mStatusCheck = syncParams.applyServerIds(serverUpdatedData, writeDb, guid, activeCompanyId);
                } else {

                    //bad request
                    return false;
                }

            } catch (JSONException | NullPointerException e) {

                //exception
                e.printStackTrace();
            }
            // false on a bad status, on an exception, or when applying the ids failed.
            return mStatusCheck;
        }

        /**
         * Builds the sync body from credentials plus the stored CRM row as JSON, found by
         * reference number, guid and company id.
         */
        private JSONObject buildSyncRequest(String referenceNumber) {

            //initializing client
            ApiClient client = new ApiClient();
            JSONObject outgoing = new JSONObject();
            try {

                outgoing.put("token", client.generateToken());
                outgoing.put("access_token", accessToken);
                outgoing.put("api_key", apiConfig.apiKey);
                // The stored record is nested under "params" as produced by the CRM repository.
                outgoing.put("params", syncParams.getCrmJsonByRefNo(referenceNumber, readDb, guid, activeCompanyId));
            } catch (JSONException ex) {
                ex.printStackTrace();
                AppUtils.logDebug(ex.getMessage());
            }
            // Unlike the other requests, this body carries no guid or company fields at the top
            // level.
            return client.post(outgoing.toString(), apiConfig.syncUrl);
        }

        /**
         * The returned status is not used here. The dialog is dismissed and the list reloaded in
         * every case.
         */
        @Override
        protected void onPostExecute(Boolean status) {

            // dismissing progress dialog
            AppUtils.dismissProgressDialog();

            //updating recycler view
            loadRoutes();
        }
    }

    /**
     * Opens a dialog listing cityRouteList with a search box. Picking a row in CityListAdapter
     * cancels the dialog and calls selectDealer.
     */
    public void showDealerPicker() {

        // initializing alert dialog
        AlertDialog.Builder builder = new AlertDialog.Builder(appContext);

        // attaching view on alert dialog
        View dialog_layout = LayoutInflater.from(appContext).inflate(
                R.layout.district_city_route_display_layout, null);
        // The layout is inflated without a parent because the dialog supplies its own container.
        builder.setView(dialog_layout);

        // initializing recycler view
        RecyclerView cityList = dialog_layout.findViewById(R.id.rcv_sales_vch_type);
        // The list's size does not depend on its content, so fixed size is set.
        cityList.setHasFixedSize(true);

        // initialize search view
        SearchView searchView = dialog_layout.findViewById(R.id.sv_dcr_layout);

        // setting recycler view layout manager
        cityList.setLayoutManager(new LinearLayoutManager(appContext));

        // The dialog is created first so it can be passed to the adapter, which cancels it after a
        // pick.
        final AlertDialog dialog = builder.create();

        // styling search view
        styleSearchView(searchView);

        // The adapter and query listener are set up only once the dialog is showing, so each show
        // builds a fresh adapter bound to this dialog.
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {

                // update adapter
                cityListAdapter = new CityListAdapter(appContext, cityRouteList, mCityIDNumber, dialog);
                cityList.setAdapter(cityListAdapter);

                //setting on query change listener on search view
                searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                    @Override
                    public boolean onQueryTextSubmit(String query) {
                        return false;
                    }

                    @Override
                    public boolean onQueryTextChange(String searchItem) {

                        // Every non-null change, including clearing back to empty, filters the
                        // full cityRouteList again.
                        if (searchItem != null) {
                            filterCities(searchItem);
                        }
                        return true;
                    }
                });
            }
        });
        // show() must run for the OnShowListener above to build the list.
        dialog.show();
        // Tapping outside the dialog dismisses it without changing the dealer.
        dialog.setCanceledOnTouchOutside(true);
    }

    /**
     * Lists the dealer entries for the picker. Each row's getCount() value serves as its id: it is
     * compared with selectedIndex to mark the checked row and passed to selectDealer on click.
     */
    public class CityListAdapter extends
            RecyclerView.Adapter<CityListAdapter.CityViewHolder> {

        /**
         * The id of the checked row. It starts from the constructor's checkedIndex and changes on
         * click.
         */
        int selectedIndex = 0;
        Context context;
        ArrayList<RecordItem> cities;
        AlertDialog dialog;

        /**
         * allCities is held by reference until updateCities replaces it with a copy.
         */
        public CityListAdapter(Context context, ArrayList<RecordItem> allCities, int checkedIndex, AlertDialog _dialog) {

            this.context = context;
            cities = allCities;
            selectedIndex = checkedIndex;
            HashMap<String, Integer> alphabetIndexer = new HashMap<>();
            dialog = _dialog;
        }

        @Override
        public CityViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            // initializing RecyclerView
            View groupView = LayoutInflater.from(context).
                    inflate(R.layout.child_group_name_view, parent, false);
            return new CityViewHolder(groupView);
        }

        /**
         * Swaps in a new list copied from the matches, so filtering never changes the list the
         * adapter was created with.
         */
        public void updateCities(ArrayList<RecordItem> cityToUpdate) {

            // initializing array list
            cities = new ArrayList<>();

            //setting data to list
            cities.addAll(cityToUpdate);
            // A full refresh, because any number of rows may have been added or removed.
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {

            // The count follows the current filtered list.
            return cities.size();
        }

        /**
         * Recalculates each row's enabled flag, fills the title and letter badge, wires the click,
         * and either animates the checked row or resets the badge on the others.
         */
        @Override
        public void onBindViewHolder(CityViewHolder holder, final int position) {

            // Positions index the current, possibly filtered, list.
            final RecordItem item = cities.get(position);
            // The enabled flag is reset on every bind, so only the row whose id equals
            // selectedIndex is enabled.
            if (item.getCount() == selectedIndex) {    // selected column index value
                item.setEnabled(true);
            } else {
                item.setEnabled(false);
            }

            // setting list name
            if (item.getTitle() != null && !item.getTitle().equals("")) {
                // The badge shows the upper-cased first letter, for example "Mohan Traders" gives
                // "M".
                holder.categoryText.setText(item.getTitle());
                holder.identifierText.setText(item.getTitle().substring(0, 1).toUpperCase());
            } else {
                // A null or empty title shows "#" in both the title and the badge.
                holder.categoryText.setText("#");
                holder.identifierText.setText("#");
            }

            // handling click event on route list
            holder.container.setOnClickListener(new View.OnClickListener() {

                // The click handler captures this row's item, so it keeps acting on the right
                // entry after a filter.
                @Override
                public void onClick(View v) {

                    // getting the current item index
                    selectedIndex = item.getCount();

                    // updating checked index
                    item.setEnabled(true);
                    // The dialog closes before the dealer is applied, so no rebind shows the new
                    // check state.
                    dialog.cancel();
                    // selectDealer changes the header labels and starts the city lookup for the
                    // chosen id.
                    selectDealer(selectedIndex, item.getTitle());
                }
            });

            //check if current value count is equal to checked index count
            if (selectedIndex == item.getCount() && item.isEnabled()) {

                //animating fab
                animateSelection(holder.indicator, holder.identifierText);
            } else {

                //checking state
                if (!item.isEnabled()) {

                    // Recycled holders may still show the check image from an earlier bind.
                    // Resetting the tint, clearing the image and showing the letter puts them back
                    // to the unchecked look.
                    holder.indicator.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(context, R.color.skyblue)));
                    holder.indicator.setImageResource(0);
                    holder.identifierText.setVisibility(View.VISIBLE);
                }
            }
        }

        /**
         * Shrinks the indicator to nothing, swaps in the check image with a tomato tint at the
         * smallest point, and then grows it back. The letter is hidden as the shrink starts. The
         * view must be a FloatingActionButton, because both animators and the end listener cast
         * it.
         */
        private void animateSelection(final View v, final TextView title) {

            // setting animation for adding group
            PropertyValuesHolder shrinkX = PropertyValuesHolder.ofFloat(View.SCALE_X, 1f, 0f);
            PropertyValuesHolder shrinkY = PropertyValuesHolder.ofFloat(View.SCALE_Y, 1f, 0f);
            PropertyValuesHolder growX = PropertyValuesHolder.ofFloat(View.SCALE_X, 0f, 1f);
            PropertyValuesHolder growY = PropertyValuesHolder.ofFloat(View.SCALE_Y, 0f, 1f);
            // The first half scales both axes from 1 to 0.
            ObjectAnimator plusBackAnimator = ObjectAnimator.ofPropertyValuesHolder((FloatingActionButton) v, shrinkX, shrinkY);

            // The image and tint change at the end of the shrink, while the button is invisible,
            // so the swap cannot be seen.
            plusBackAnimator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                    title.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationEnd(Animator animation) {

                    //displaying green check mark
                    ((FloatingActionButton) v).setImageResource(R.drawable.iam_selected);

                    //setting background tint
                    ((FloatingActionButton) v).setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(
                            context, R.color.tomato)));
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }
            });

            // The second half scales both axes from 0 back to 1.
            ObjectAnimator plusFrontAnimator = ObjectAnimator.ofPropertyValuesHolder((FloatingActionButton) v, growX, growY);
            AnimatorSet animatorSet = new AnimatorSet();
            // playSequentially runs the grow only after the shrink ends.
            animatorSet.playSequentially(plusBackAnimator, plusFrontAnimator);
            animatorSet.start();
        }

        /**
         * Holds the row container that takes clicks, the title, the letter badge and the button
         * used as a check indicator.
         */
        public class CityViewHolder extends RecyclerView.ViewHolder {

            TextView categoryText, identifierText;
            ConstraintLayout container;
            FloatingActionButton indicator;

            /**
             * The views are looked up once per holder and reused on every bind.
             */
            public CityViewHolder(View itemView) {
                super(itemView);

                container = itemView.findViewById(R.id.conLayout_group_container);
                categoryText = itemView.findViewById(R.id.child_txt_text_category);
                identifierText = itemView.findViewById(R.id.txt_identifier);
                indicator = itemView.findViewById(R.id.child_grp_name_indicator);
            }
        }
    }

    /**
     * Applies a city or route choice: stores its id and name, hides the bottom sheet, updates the
     * label and reloads the list.
     */
    public void selectCity(int index, String city) {

        //selecting city
        selectedRouteId = index;
        // selectedCity keeps the name exactly as passed, so "All" stays capitalised here while
        // routeTitle becomes "all".
        selectedCity = city;

        //hide bottom sheet
        bottomSheet.setState(BottomSheetBehavior.STATE_HIDDEN);

        //setting all
        if (city.equals("All")) {
            // Example: selectCity(0, "All") leaves selectedCity "All", sets routeTitle "all" and
            // shows "ALL".
            routeTitle = "all";
        } else {
            routeTitle = city;
        }

        //set the text on text view
        cityNameText.setText(routeTitle.toUpperCase());

        //now update the recycler view list
        loadRoutes();
    }

    /**
     * Makes the picked dealer current: header and dealerId change at once, then lookupCity may
     * move the city selection and always reloads the list.
     */
    public void selectDealer(int index, String header) {

        mCityIDNumber = index;
        this.header = header;
        dealerId = String.valueOf(index);

        // The title depends only on category, as in onCreate.
        headerText.setText(category.equals("customer") ? "Customers List" : "Route List");
        dealerNameText.setText(this.header);

        // start city lookup
        lookupCity(String.valueOf(index), header);
    }

    /**
     * Only request code 1, from requestLocationPermission, is handled.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 1) {

            // Only the first result, fine location, is checked. A grant of coarse location alone
            // does not start the updates from here.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                requestLocationUpdates();
            }
        }
    }

    /**
     * The order matters: the extras are read first because initViews uses category; initViews
     * opens the databases and finds the views everything later needs; the settings and parent rows
     * then choose the starting city and id; the bottom sheet and listeners are wired; and the
     * first load runs last.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Views exist only after setContentView, so every findViewById below depends on it.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_route_list);

        // customizing toolbar
        Toolbar toolbar = findViewById(R.id.toolbar);
        // The toolbar becomes the support action bar, which makes the getSupportActionBar call
        // below non-null.
        setSupportActionBar(toolbar);

        // enable back button action bar
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // updating small values from the previous screen
        header = getIntent().getExtras().getString("header", "0");
        // dealerId must be an integer string, because it is parsed into mCityIDNumber further
        // down.
        dealerId = getIntent().getExtras().getString("dealer_id", "0");
        itemName = getIntent().getExtras().getString("name", "0");
        entityId = getIntent().getExtras().getString("id", "0");
        category = getIntent().getExtras().getString("cat", "0");
        intentType = getIntent().getExtras().getString("intent_type", "0");
        needToGetCity = getIntent().getExtras().getString("need_to_get_city", "0");

        // initializing views
        initViews();

        // initialize google api client
        setupLocationClient();

        // register connectivity receiver
        registerReceiver(connectivityReceiver, connectivityFilter);

        // location services based on available gps
        try {
            // Coordinates and the address are read only when gpsTracker reports a provider.
            // Otherwise currentLocation and currentLocations stay empty.
            if (gpsTracker.providerAvailable) {

                // getting location coordinates
                latitude = gpsTracker.getLatitude();
                longitude = gpsTracker.getLongitude();

                try {
                    // getting address
                    address = gpsTracker.getAddress();
                } catch (NullPointerException ex) {
                    ex.printStackTrace();
                    AppUtils.logDebug("value not fetched cause " + ex.getMessage());
                }

                // updating values on json object
                currentLocation.put("lat", latitude);
                // currentLocation is the object later sent with the city lookup.
                currentLocation.put("long", longitude);

                // update location history
                currentLocations.put(currentLocation);

                // showing values on system log
                AppUtils.logDebug("GET LOCATION latitude? " + latitude);
                AppUtils.logDebug("GET LOCATION longitude? " + longitude);
                AppUtils.logDebug("GET LOCATION address? " + address);
            }

        } catch (Exception ex) {
            AppUtils.logDebug("WHY I CANT GET LOCATION ? " + ex.getMessage());
        }

        // Same title rule as selectDealer: "Customers List" for customers, "Route List" otherwise.
        headerText.setText(category.equals("customer") ? "Customers List" : "Route List");
        dealerNameText.setText(header);

        // selecting marquee effect on text
        headerText.setSelected(true);
        dealerNameText.setSelected(true);

        // styling cash sales layout
        if (category.equals("customer")) {
            // The cash sales shortcut appears only for customer lists.
            cashSalesLayout.setVisibility(View.VISIBLE);
        } else {
            cashSalesLayout.setVisibility(View.GONE);
        }

        // Opens a cash sales order for the current route (entityId) and dealer header, with a fade
        // transition.
        cashSalesLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                //open bill page for entry
                appContext.startActivity(new Intent(appContext, SalesOrder.class)
                        .putExtra("header", header)
                        .putExtra("SalesMainCategory", "entry")
                        .putExtra("type", "Sales Order")
                        .putExtra("so_type", "2")
                        .putExtra("helpher_name", "cash sales")
                        .putExtra("route_id", entityId)
                        .putExtra("SalesOrderIntentCategory", "manufacture_entry"));
                ((AppCompatActivity) appContext).overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            }
        });

        // check last access city name from local storage
        settingActionName = category.equals("customer") ? "SETTINGS_LAST_ACCESS_ROUTE" : "SETTINGS_LAST_ACCESS_CITY";
        // A null value means nothing has been saved yet under this key for this user and company.
        settingActionValue = settingsStore.getSettingValue(settingActionName, readDb, guid, activeCompanyId);

        // check last access id value from local storage
        settingActionId = category.equals("customer") ? "SETTINGS_LAST_ACCESS_ROUTE_ID" : "SETTINGS_LAST_ACCESS_CITY_ID";
        // The saved id is stored as a string and parsed below when used.
        settingActionIdValue = settingsStore.getSettingValue(settingActionId, readDb, guid, activeCompanyId);

        // getting last or default value
        String denoterValue = null;
        // These two values serve only as fallbacks when neither the intent nor the settings supply
        // a city.
        String lastRouteIdText = null;
        // The loop keeps only the last row returned, so denoterValue and lastRouteIdText come
        // from the final parent row. With no rows both stay null, and the fallbacks below take
        // over.
        for (RecordItem item : routeQueries.getRouteParentValues(readDb, category, activeCompanyId,
                guid, (entityId == null || entityId.equals("0")) ? "0" : entityId, true)) {

            // Only the last row's values survive the loop.
            denoterValue = item.getTitle();
            lastRouteIdText = item.getSubtitle();
        }

        // setting the selected city
        if (itemName == null || itemName.equals("0")) {

            // no city name received from intent activity so far, aligning the last activity access name
            if (settingActionValue != null) {
                // Name priority: the intent's name first, then the saved setting, then the last
                // parent row's title, then "all". For example, name "0", no saved value and a last
                // row titled "North" give "North", which is then saved.
                selectedCity = settingActionValue;
            } else {
                // When there is no saved value, the chosen name is stored at once so the key
                // exists for onPause to update.
                selectedCity = denoterValue == null ? "all" : denoterValue;

                // updating selected city to local storage
                settingsStore.insertSetting(settingActionName, selectedCity, writeDb, guid, activeCompanyId, companyName);
            }
        } else {

            // received values from intent activity so far, aligning to last access name on internal storage
            selectedCity = itemName;
            // An intent name does not overwrite a saved value here. The saved value is replaced
            // only later, when onPause saves selectedCity.
            if (settingActionValue == null) {

                // updating selected city to local storage
                settingsStore.insertSetting(settingActionName, selectedCity, writeDb, guid, activeCompanyId, companyName);
            }

        }

        // setting the selected image on the list of items
        if (entityId == null || entityId.equals("0")) {

            // receiving without entity id from the intent
            if (settingActionIdValue == null) {

                // Id priority: the intent's id, then the saved id, then the last parent row's
                // subtitle, else the current value 0. For example, id "0", nothing saved and
                // subtitle "7" give 7, which is saved.
                selectedRouteId = lastRouteIdText != null ? Integer.parseInt(lastRouteIdText) : selectedRouteId;

                // updating selected city id to local storage
                settingsStore.insertSetting(settingActionId, String.valueOf(selectedRouteId), writeDb, guid, activeCompanyId, companyName);

                // updating selected city id for next use
                selectedRouteId = Integer.parseInt(String.valueOf(selectedRouteId));
            } else {

                // extracting and updating selected city id for next use
                selectedRouteId = Integer.parseInt(settingActionIdValue);
            }

        } else {

            // updating city id from the intent activity
            selectedRouteId = Integer.parseInt(entityId);
            // As with the name, an existing saved id is left for onPause to overwrite.
            if (settingActionIdValue == null) {

                // updating placeholder to identify entity id has been updated
                settingsStore.insertSetting(settingActionId, String.valueOf(entityId), writeDb, guid, activeCompanyId, companyName);
            }

            // updating selected city id for next use
            selectedRouteId = Integer.parseInt(String.valueOf(entityId));
        }

        // id for dealer
        mCityIDNumber = Integer.parseInt(dealerId);

        // route denoter
        denoterText.setText(category.equals("customer") ? "Route" : "City");

        //set the last access name value
        cityNameText.setText((selectedCity).toUpperCase());

        // initialize bottom sheet
        elevationContainer.setVisibility(View.GONE);
        // The sheet starts hidden along with its backdrop. Tapping the values container opens it.
        bottomSheet = BottomSheetBehavior.from(bottomSheetContainer);
        // Hideable is needed for the STATE_HIDDEN state used to close the sheet.
        bottomSheet.setHideable(true);
        bottomSheet.setFitToContents(true);
        // Hidden from the start, so the state callback's hide branch is reached only after the
        // sheet has been opened once.
        bottomSheet.setState(BottomSheetBehavior.STATE_HIDDEN);

        // getting city data on bill entry bill, on product entry and pick order
        if (needToGetCity != null && needToGetCity.equals("1")) {
            // When the caller asks for it (extra "1"), the dealer's city is looked up on the
            // server straight away, using the dealer id parsed above.
            lookupCity(String.valueOf(mCityIDNumber), header);
        }

        // Closing hides the search bar and expands the app bar again. Any typed filter stays on
        // the list.
        closeSearchButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                // maintaining the search field states
                isSearchVisible = false;

                // show / hide search view
                revealSearchBar(isSearchVisible);
                // Passing false makes setAppBarExpanded expand the bar.
                setAppBarExpanded(isSearchVisible);
            }
        });

        // show cities on the bottom sheet
        valuesContainer.setOnClickListener(new View.OnClickListener() {

            // Each tap reloads the parent rows for the current selection, builds a new sheet
            // adapter, shows the backdrop, expands the sheet and darkens the status bar.
            @Override
            public void onClick(View view) {

                // checking the list before updating
                if (sheetRoutes != null && sheetRoutes.size() > 0) {
                    // Clears the old list's contents, which the previous sheet adapter was built
                    // on, before the reference is replaced.
                    sheetRoutes.clear();
                }

                // updating route list
                sheetRoutes = routeQueries.getRouteParentValues(readDb, category, activeCompanyId, guid,
                        String.valueOf(selectedRouteId), false);

                // group name sheet adapter
                sheetAdapter = new GroupNameAdapter2(appContext, sheetRoutes, selectedRouteId);
                // The adapter receives selectedRouteId so it can mark the current route.
                groupNamesView.setAdapter(sheetAdapter);

                elevationContainer.setVisibility(View.VISIBLE);
                // Expanding fires the callback below, which sets mCheckedSearchBarClickable.
                bottomSheet.setState(BottomSheetBehavior.STATE_EXPANDED);

                Window window = getWindow();
                window.setStatusBarColor(ContextCompat.getColor(appContext, R.color.black));
            }
        });

        // update dealer name
        dealerNameLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Changing the dealer needs the network, because the lookup that follows calls the
                // server.
                if (isNetworkAvailable) {

                    // Customer lists do not allow a dealer change and only show a toast.
                    if (category.equals("customer")) {
                        AppUtils.showToast(appContext, "Could not change dealer name here !!!");
                    } else {
                        showDealerPicker();
                    }
                } else {

                    // showing no internet toast
                    AppUtils.showNoInternetToast(appContext);
                }
            }
        });

        // Keeps the back-button flag and backdrop in step with the sheet. Hiding also clears the
        // sheet search, closes the keyboard and fades the backdrop out.
        bottomSheet.addBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {

            @Override
            public void onStateChanged(View bottomSheet, int newState) {

                // STATE_EXPANDED is the state the values container click sets.
                if (newState == BottomSheetBehavior.STATE_EXPANDED) {
                    mCheckedSearchBarClickable = true;
                    elevationContainer.setVisibility(View.VISIBLE);
                } else if (newState == BottomSheetBehavior.STATE_HIDDEN) {
                    AppUtils.logDebug("VALUE OF SEARCH: " + groupSearchView.getQuery().toString());
                    // The query is cleared only when it has text. Submitting the empty query runs
                    // the filter listener, which puts the full list back.
                    if (!groupSearchView.getQuery().toString().isEmpty()) {
                        groupSearchView.setQuery("", true);
                    }
                    // The keyboard may still be open from the sheet's search field.
                    hideKeyboard();
                    mCheckedSearchBarClickable = false;
                    // The backdrop fades out, and fadeOutSheet hides it at the end.
                    fadeOutSheet(elevationContainer);
                }
            }

            @Override
            public void onSlide(View bottomSheet, float slideOffset) {
            }
        });

        // Filters sheetRoutes by a case-insensitive substring of the title and replaces the sheet
        // adapter's rows. The full sheetRoutes list is kept for the next query.
        groupSearchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {

            @Override
            public boolean onQueryTextChange(String s) {

                // Any exception, such as no sheet adapter having been built yet, is logged, and
                // the change is reported as not handled.
                try {
                    if (s != null) {

                        ArrayList<RecordItem> filteredData = new ArrayList<>();
                        if (sheetRoutes != null && sheetRoutes.size() > 0) {
                            for (RecordItem item : sheetRoutes) {
                                if (item.getTitle().toLowerCase().contains(s.toLowerCase())) {
                                    filteredData.add(item);
                                }
                            }
                        }
                        // An empty query matches every title, so clearing the field shows all rows
                        // again.
                        sheetAdapter.setItems(filteredData);
                    }
                } catch (Exception ex) {
                    AppUtils.logDebug("error lines in query change?" + ex.getMessage());
                    // Returning false lets the search view fall back to its default handling for
                    // this change.
                    return false;
                }
                return true;
            }

            @Override
            public boolean onQueryTextSubmit(String s) {
                return false;
            }
        });

        // For customers it opens the new-customer screen under the current route and dealer.
        // Otherwise it opens the route creation sheet for the current city, which needs a specific
        // city to be selected.
        addRouteButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // The customer form receives the route id, the dealer header and the dealer id as
                // the parent of the new customer.
                if (category.equals("customer")) {
                    startActivity(new Intent(appContext, NewCustomer.class)
                            .putExtra("route_id", String.valueOf(selectedRouteId))
                            .putExtra("type", "customer")
                            .putExtra("header", header)
                            .putExtra("id", dealerId));
                } else {

                    // The check ignores case, so both "all" and "All" block creation.
                    if (!selectedCity.toLowerCase().equals("all")) {
                        Bundle cityBundle = new Bundle();
                        cityBundle.putString("type", "3");
                        cityBundle.putString("city", selectedCity);
                        cityBundle.putString("id", String.valueOf(selectedRouteId));
                        cityBundle.putString("header", header);
                        cityBundle.putString("dealer_id", dealerId);

                        // showing dialog sheet for new entry
                        RouteCreationSheet dcrFragment = new RouteCreationSheet();
                        dcrFragment.setArguments(cityBundle);
                        // The bundle passes type "3" along with the city name, its id and the
                        // dealer, under the tag "MasterEntry".
                        dcrFragment.show(getSupportFragmentManager(), "MasterEntry");
                    } else {
                        // Creating a route is refused while the list is showing all cities.
                        AppUtils.showToast(appContext, "City name is ALL !!!");
                    }

                }
            }
        });

        // loading list of routes
        loadRoutes();
    }

    /**
     * Back is handled in layers: an open sheet first (clear its query, then hide it), then an open
     * search bar (clear its text, then hide it), and only then navigation, which depends on
     * intentType and category.
     */
    @Override
    public void onBackPressed() {

        // A non-empty sheet query is cleared on the first press, and the sheet closes on the next.
        if (mCheckedSearchBarClickable) {
            if (!groupSearchView.getQuery().toString().isEmpty()) {
                groupSearchView.setQuery("", true);
            } else {
                bottomSheet.setState(BottomSheetBehavior.STATE_HIDDEN);
                mCheckedSearchBarClickable = false;
            }
        } else if (isSearchVisible) {

            // checking if edittext has a text
            if (searchEditText.getText().toString().isEmpty()) {
                // maintaining the search field states
                isSearchVisible = false;

                // show / hide search view
                revealSearchBar(isSearchVisible);
                setAppBarExpanded(isSearchVisible);
            } else {

                // empty string
                searchEditText.setText("");
            }
        } else {

            // intentType defaults to "0", so it is never null here. "crm" reopens this screen as a
            // route list for the same dealer; the other extras fall back to "0" in the new
            // instance.
            if (intentType.equals("crm")) {
                startActivity(new Intent(appContext, RouteList.class)
                        .putExtra("header", header)
                        .putExtra("dealer_id", dealerId)
                        .putExtra("cat", "route"));
            } else {
                // A route list returns to WorkingActivity on its first fragment instead of
                // finishing.
                if (category.equals("route")) {
                    startActivity(new Intent(appContext, WorkingActivity.class)
                            .putExtra("fragmentCategory", "1"));
                    overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                } else {
                    // Every other case falls through to normal back handling, which finishes the
                    // activity.
                    super.onBackPressed();
                }
            }
        }
    }

    /**
     * Reloading on every resume shows rows added or edited on screens opened from here.
     */
    @Override
    protected void onResume() {
        super.onResume();
        // This also runs right after onCreate, which has just started a load of its own.
        loadRoutes();
    }

    /**
     * Saves the current selection every time the screen leaves the foreground, so the next launch
     * without intent values reopens the same city or route and dealer.
     */
    @Override
    protected void onPause() {
        super.onPause();

        // saving default setting value
        settingsStore.updateSetting(settingActionId, String.valueOf(selectedRouteId), writeDb, guid, activeCompanyId, companyName);
        // updateSetting overwrites the keys that onCreate created when they were missing.
        settingsStore.updateSetting(settingActionName, selectedCity, writeDb, guid, activeCompanyId, companyName);

        // saving last access for dealer name and id
        boolean nameSaved = routeQueries.saveConfigValue(readDb, writeDb, "CONFIG_LAST_ACCESS_DEALER",
                header, guid, activeCompanyId);
        // The dealer name and id are saved as config values for the user and company. Both
        // outcomes are only logged.
        boolean idSaved = routeQueries.saveConfigValue(readDb, writeDb, "CONFIG_LAST_ACCESS_DEALER_ID",
                dealerId, guid, activeCompanyId);

        AppUtils.logDebug("Route class - INSERT / UPDATE CONFIG_LAST_ACCESS_DEALER_NAME:: " + nameSaved);
        AppUtils.logDebug("Route class - INSERT / UPDATE CONFIG_LAST_ACCESS_DEALER_ID:: " + idSaved);
    }

    /**
     * Releases the location client and the connectivity receiver that onCreate set up.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        // The null check covers an onCreate that failed before setupLocationClient ran.
        if (googleApiClient != null) {
            googleApiClient.disconnect();
        }

        //releasing object
        try {
            // unregisterReceiver throws for a receiver that is not registered. The try block keeps
            // that from failing the destroy.
            if (connectivityReceiver != null) {
                unregisterReceiver(connectivityReceiver);
            }
        } catch (Exception ex) {
            AppUtils.logDebug("on destroy error? " + ex.getMessage());
        }
    }

    // creating update task for route or city
    class RouteUpdateTask extends AsyncTask<String, Void, Boolean> {

        /**
         * success holds the server outcome, and group, sName, sAddress and sId are kept for the
         * local update in onPostExecute.
         */
        boolean success = false;
        String group = null, sName = null,
                sAddress = null, sId = null;

        /**
         * The dialog shown here is dismissed in onPostExecute.
         */
        @Override
        protected void onPreExecute() {

            //displaying progress dialog
            AppUtils.showProgressDialog(appContext, "Updating ...");

        }

        /**
         * Sends the edit to the server. A reply with status "1" counts as success; any other
         * status or any exception counts as failure.
         */
        @Override
        protected Boolean doInBackground(String... args) {
            try {
                // The args come in the order given by updateRouteOrCustomer.
                group = args[0];
                sName = args[2];
                sAddress = args[3];
                sId = args[4];
                // Arguments 2 to 5 go to the request as name, address JSON, remote id and parent
                // id.
                JSONObject response = buildRequest(group, apiConfig.updateUrl, args[2], args[3], args[4], args[5]);

                //getting status from the server
                String status = response.getString("status");
                // Only the exact string "1" is success.
                if (status.equals("1")) {
                    success = true;
                } else {

                    // failed to update values on server
                    success = false;
                }
            } catch (Exception ex) {
                // A null reply or a missing status also ends here as failure.
                success = false;
                AppUtils.logDebug(" something went wrong? " + ex.getMessage());
            }
            return success;
        }

        /**
         * Builds the update body. "dcr" sends type 3 and "customer" sends type 4, while "dealer"
         * sends category "dealer" instead of a type. For customers and dealers, the address
         * argument is a JSON string whose fields are copied in.
         */
        private JSONObject buildRequest(String categoryG, String url, String name, String address,
                                        String remoteId, String districtParentId) {

            //initializing object
            ApiClient client = new ApiClient();
            JSONObject outgoing = new JSONObject();
            try {

                outgoing.put("token", client.generateToken());
                outgoing.put("api_key", apiConfig.apiKey);
                outgoing.put("access_token", accessToken);
                // guid is sent as its string form.
                outgoing.put("guid", String.valueOf(guid));
                outgoing.put("master_id", activeCompanyId);
                outgoing.put("id", remoteId);
                outgoing.put("name", name);
                outgoing.put("parent_id", districtParentId);


                // check group category
                if (categoryG.equals("dcr")) {
                    // Any other category adds neither a type nor a category.
                    outgoing.put("type", "3");
                } else if (categoryG.equals("customer")) {
                    outgoing.put("type", "4");
                } else if (categoryG.equals("dealer")) {
                    outgoing.put("category", "dealer");
                }

                // Only customers and dealers carry the detail fields. A dcr update sends just the
                // name, id and parent.
                if (categoryG.equals("customer") || categoryG.equals("dealer")) {

                    // A malformed address string throws JSONException. It is caught below, and the
                    // request is posted with only the fields added so far.
                    JSONObject updateValues = new JSONObject(address);

                    // customer or dealer details
                    outgoing.put("name", updateValues.getString("name"));
                    // The name read from the JSON replaces the plain name argument put earlier.
                    outgoing.put("address_1", updateValues.getString("address_1"));
                    outgoing.put("address_2", updateValues.getString("address_2"));
                    outgoing.put("address_3", updateValues.getString("address_3"));
                    outgoing.put("gst_no", updateValues.getString("gst_no"));
                    outgoing.put("mobile", updateValues.getString("mobile"));
                    outgoing.put("product", updateValues.getString("product"));
                    outgoing.put("nature", updateValues.getString("product"));
                }

            } catch (JSONException ex) {
                ex.printStackTrace();
            }
            // The body is posted to the update URL passed in.
            return client.post(outgoing.toString(), url);
        }

        /**
         * Local rows change only after the server has accepted the edit, and the list reloads only
         * when that local update also succeeds.
         */
        @Override
        protected void onPostExecute(Boolean mStatus) {

            //dismiss the progress dialog
            AppUtils.dismissProgressDialog();
            // The connectivity flag is checked after the request. Offline shows the no-internet
            // toast whatever the request returned.
            if (!isNetworkAvailable) {
                AppUtils.showNoInternetToast(appContext);
            } else {
                if (!mStatus) {
                    // Every server-side failure, including exceptions, is shown with the same
                    // name-exists message.
                    AppUtils.showToast(appContext, "Name already exist!!!");
                } else {

                    // This local success flag hides the task field of the same name.
                    ContentValues values = new ContentValues();
                    boolean success = false;

                    // A dcr edit renames the route_info row by route_id. Any other group updates
                    // the customer row by remote_customer_id.
                    if (group.equals("dcr")) {

                        values.put("route_name", sName);
                        // sId is the remote id sent to the server, and here it is used as the
                        // local route key.
                        success = AppUtils.updateRows(writeDb, "route_info", values, "route_id=?", new String[]{sId});

                    } else {

                        // updating values on json map object
                        try {
                            // The same address JSON sent to the server is mapped onto the local
                            // customer columns, with product stored in message.
                            JSONObject updateValues = new JSONObject(sAddress);
                            values.put("cus_name", updateValues.getString("name"));
                            values.put("add_1", updateValues.getString("address_1"));
                            values.put("add_2", updateValues.getString("address_2"));
                            values.put("add_3", updateValues.getString("address_3"));
                            values.put("gst_no", updateValues.getString("gst_no"));
                            values.put("mobile_no", updateValues.getString("mobile"));
                            values.put("message", updateValues.getString("product"));
                        } catch (JSONException ex) {
                            ex.printStackTrace();
                        }

                        // If the JSON could not be parsed, the update runs with whatever columns
                        // were filled before the failure.
                        success = AppUtils.updateRows(writeDb, "customer", values, "remote_customer_id=?", new String[]{sId});
                    }

                    // On a failed local update nothing is shown and the list is not reloaded.
                    if (success) {

                        // inform user about the update done
                        AppUtils.showToast(appContext, "Updated !!!");

                        // loading the list of routes
                        loadRoutes();
                    }
                }
            }
        }
    }
}
