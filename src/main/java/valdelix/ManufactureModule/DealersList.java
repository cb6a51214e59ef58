/*
 * Shows the dealers or customers that belong to one route or city, chosen through routeId and
 * currentFilter. onCreate reads the intent extras and restores the last route or city saved in the
 * settings store under keys chosen by category, then calls loadDealers, whose LoadDealersTask
 * queries dealerDao off the UI thread and installs a PartyListAdapter. A bottom sheet lists route
 * values for picking a route, and selectRoute reloads the list. A city dialog lists ledger
 * entries, and a tap runs selectDealer, whose CityLookupTask posts to the server and may switch
 * routeId to the returned city before reloading. The background tasks read the shared fields
 * routeId, currentFilter, header and dealerId, and onPause writes the route and filter back to
 * settings.
 */
package valdelix.ManufactureModule;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.SearchManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.IntentSender;
import android.content.res.ColorStateList;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.transition.TransitionManager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.ViewGroup;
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
import com.google.android.gms.location.LocationRequest;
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

import org.json.JSONException;
import org.json.JSONObject;

import valdelix.ApiClient;
import valdelix.AppUtils;
import valdelix.LocationHelper;
import valdelix.NewCustomer;
import valdelix.ValdeLixDatabaseHelper;
import valdelix.WorkingActivity;
import valdelix.adapters.GroupNameAdapter2;
import valdelix.config.ApiConfig;
import valdelix.data.CompanyDatabaseHelper;
import valdelix.data.DbHelper;
import valdelix.data.SettingsDao;
import valdelix.model.RecordItem;

/**
 * Activity that also acts as the query listener for the toolbar SearchView and as the
 * GoogleApiClient callback target, whose connection callbacks do nothing.
 */
public class DealersList extends AppCompatActivity implements SearchView.OnQueryTextListener,
        GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {
    /**
     * Most of these strings come from intent extras that default to "0" when absent, so the code
     * tests for "0" rather than null; currentFilter starts as "all", and the lastAccess keys are
     * picked by category in onCreate.
     */
    public String header = null, dealerName = null, entityId = null, category = null,
            dealerId = null, selectedRoute = null, masterId, guid, currentFilter = "all", intentType = null,
            lastAccessKey = null, lastAccessValue = null, lastAccessIdKey = null, lastAccessId = null,
            sessionKey = null, accessToken = null, needToGetCity = null;

    /**
     * Numeric form of dealerId, parsed in onCreate and replaced by selectDealer; the city dialog
     * uses it to mark the current row.
     */
    int dealerIdValue = 0;
    /**
     * netAvailable starts false and changes only when connectivityReceiver handles a broadcast, so
     * the city dialog stays blocked until then; searchOpen tracks the expanded bottom sheet.
     */
    boolean netAvailable = false, searchOpen = false;
    /**
     * Id of the route or city whose dealers are listed; LoadDealersTask and onPause read it.
     */
    int routeId = 0;
    /**
     * True while the toolbar search panel is revealed; onBackPressed checks it after searchOpen.
     */
    boolean searchActive = false;
    /**
     * Request code given to startResolutionForResult when the location settings dialog is shown.
     */
    private int locationRequestCode = 100;
    /**
     * Filled from locationTracker in onCreate when a provider is available, else left at 0.0.
     */
    public double longitude = 0.0, latitude = 0.0;
    Context context;
    ImageView closeSearchIcon;
    ValdeLixDatabaseHelper dbHelper;
    /**
     * readDb and writeDb come from the shared app helper; dealerDb is opened on the active
     * company's own database in initViews.
     */
    SQLiteDatabase readDb, writeDb, dealerDb;
    CompanyDatabaseHelper dealerDao;
    DbHelper dealerDbHelper;
    ApiConfig appConfig;
    SettingsDao settingsStore;
    TextView cityRouteLabel, headerTitleView, dealerNameView, cityNameView;
    RecyclerView dealersRecycler, groupNamesRecycler;
    PartyListAdapter dealerAdapter;
    /**
     * dealers holds the last loaded list that the toolbar search filters, allValues the route
     * values shown in the bottom sheet, and ledgerItems the list shown in the city dialog.
     */
    ArrayList<RecordItem> dealers, allValues, ledgerItems;
    LinearLayout noDataLayout, valuesContainer, routeValuesContainerDn, searchLayout;
    FloatingActionButton addDealerFab;
    ProgressBar progressBar;
    GroupNameAdapter2 routeAdapter;
    LocationHelper locationTracker;
    /**
     * Holds the lat and long pair that CityLookupTask sends as a string.
     */
    JSONObject locationJson;
    CoordinatorLayout coordinatorContainer;
    CityListAdapter cityListAdapter;
    RelativeLayout bottomSheetContainer;
    /**
     * Controls the bottom sheet that holds the route list; its state drives searchOpen through
     * mBottomSheetBehaviorCallback.
     */
    BottomSheetBehavior bottomSheet;
    AppBarLayout appBar;
    SearchView searchView, groupSearchView;
    EditText searchEditText;
    /**
     * Status bar color restored when the toolbar search closes.
     */
    int primaryColor;
    IntentFilter connectivityFilter;
    GoogleApiClient apiClient;
    LocationRequest locationRequest;

    /**
     * Connects the location client, then asks the settings client whether the device meets a
     * high-accuracy request. createLocationRequest must run before settingsBuilder uses locationRequest;
     * otherwise the settings request would be built from a null request.
     */
    private void startLocationUpdates() {
        // The client is built with this activity as both connection and failure listener, so its
        // callbacks arrive in the empty methods below.
        GoogleApiClient.Builder builder = new GoogleApiClient.Builder(context);
        builder.addApi(LocationServices.API);
        builder.addConnectionCallbacks(this);
        builder.addOnConnectionFailedListener(this);
        apiClient = builder.build();
        // connect returns at once; nothing here waits for onConnected before the settings check
        // starts.
        apiClient.connect();
        createLocationRequest();
        LocationSettingsRequest.Builder settingsBuilder = new LocationSettingsRequest.Builder();
        settingsBuilder.addLocationRequest(locationRequest);
        settingsBuilder.setAlwaysShow(true);
        // The check runs asynchronously; one of the two listeners below fires, and both are tied
        // to this activity's lifecycle.
        Task<LocationSettingsResponse> result = LocationServices.getSettingsClient(context).checkLocationSettings(settingsBuilder.build());
        result.addOnSuccessListener(this, new OnSuccessListener<LocationSettingsResponse>() {
            @Override
            public void onSuccess(LocationSettingsResponse locationSettingsResult) {
                AppUtils.log("Result " + locationSettingsResult.getLocationSettingsStates().toString());
            }
        });
        result.addOnFailureListener(this, new OnFailureListener() {
            @Override
            // Asks the user to change the location settings when they do not meet the request.
            public void onFailure(Exception e) {
                try {
                    // Only a resolvable failure can show the system dialog; any other exception
                    // type fails this cast and is logged by the second catch.
                    ResolvableApiException ex = (ResolvableApiException) e;
                    ex.startResolutionForResult(DealersList.this, locationRequestCode);
                } catch (IntentSender.SendIntentException sendEx) {
                    sendEx.printStackTrace();
                } catch (ClassCastException cEx) {
                    cEx.printStackTrace();
                    AppUtils.log("Location error : " + cEx.getMessage());
                }
            }
        });
    }

    /**
     * Connection results are ignored; apiClient is kept so onDestroy can disconnect it.
     */
    @Override
    public void onConnectionFailed(ConnectionResult a) {

    }
    @Override
    public void onConnected(Bundle bundle) {

    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    /**
     * Filtering happens on each keystroke in onQueryTextChange; returning true here marks the
     * submit as handled so no search intent is fired.
     */
    @Override
    public boolean onQueryTextSubmit(String query) {
        searchView.setSubmitButtonEnabled(false);
        return true;
    }

    /**
     * Lists ledger entries in the city dialog, badges the row whose getCount equals selectedId,
     * and on a tap closes the dialog and hands the row to selectDealer.
     */
    public class CityListAdapter extends RecyclerView.Adapter<CityListAdapter.GroupViewHolder> {
        Context context;
        ArrayList<RecordItem> items;
        int selectedId = 0;
        AlertDialog dialog;

        /**
         * id is the current dealerIdValue, so the dealer already shown starts out marked.
         */
        public CityListAdapter(Context context, ArrayList<RecordItem> items, int id, AlertDialog dialog) {
            this.context = context;
            this.items = items;
            this.selectedId = id;
            new HashMap<>();
            this.dialog = dialog;
        }

        /**
         * Copies into a new list, so filtering replaces what the adapter shows without changing
         * the list passed in, such as ledgerItems.
         */
        public void replaceItems(ArrayList<RecordItem> items) {
            this.items = new ArrayList<>();
            this.items.addAll(items);
            this.notifyDataSetChanged();
        }

        @Override
        public GroupViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View cell = LayoutInflater.from(context).inflate(R.layout.child_group_name_view, parent, false);
            return new GroupViewHolder(cell);
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public void onBindViewHolder(GroupViewHolder holder, int position) {
            // final so the click listener below can use the row's item.
            final RecordItem item = items.get(position);

            // The selected flag is recomputed on every bind from selectedId, so a recycled row
            // never keeps a stale mark; with selectedId 5, a row whose count is 5 is marked and
            // one whose count is 3 is not.
            if (item.getCount() == selectedId) {
                item.setSelected(true);
            } else {
                item.setSelected(false);
            }

            // The badge shows the upper-cased first letter of the name; a null or empty name shows
            // "#" in both views so substring never sees an empty string.
            if (item.getName() != null && !item.getName().equals("")) {
                holder.categoryText.setText(item.getName());
                holder.identifierText.setText(item.getName().substring(0, 1).toUpperCase());
            } else {
                holder.categoryText.setText("#");
                holder.identifierText.setText("#");
            }

            // The click records the new selection and cancels the dialog before selectDealer
            // starts the city lookup.
            holder.rowLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectedId = item.getCount();
                    item.setSelected(true);
                    dialog.cancel();
                    selectDealer(selectedId, item.getName());
                }
            });

            // The marked row plays the swap animation into the selected icon; every other row is
            // reset to the sky-blue tint with no icon and the letter visible, undoing any selected
            // look a recycled holder kept.
            if (selectedId == item.getCount() && item.isSelected() == true) {
                animateIcon(holder.indicatorButton, holder.identifierText);
            } else if (item.isSelected() == false) {
                holder.indicatorButton.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(context, R.color.skyblue)));
                holder.indicatorButton.setImageResource(0);
                holder.identifierText.setVisibility(View.VISIBLE);
            }

        }

        /**
         * Caches the row views looked up once per inflated cell.
         */
        public class GroupViewHolder extends RecyclerView.ViewHolder {
            TextView categoryText, identifierText;
            FloatingActionButton indicatorButton;
            ConstraintLayout rowLayout;

            public GroupViewHolder(View itemView) {
                super(itemView);
                rowLayout = itemView.findViewById(R.id.conLayout_group_container);
                categoryText = itemView.findViewById(R.id.child_txt_text_category);
                identifierText = itemView.findViewById(R.id.txt_identifier);
                indicatorButton = itemView.findViewById(R.id.child_grp_name_indicator);
            }
        }

        /**
         * Shrinks the button to zero scale and grows it back; the letter is hidden when the shrink
         * starts and the icon and tomato tint are swapped when it ends, so the change happens
         * while the button is invisible.
         */
        private void animateIcon(View view, final TextView tvName) {
            PropertyValuesHolder shrinkX = PropertyValuesHolder.ofFloat(View.SCALE_X, 1f, 0f);
            PropertyValuesHolder shrinkY = PropertyValuesHolder.ofFloat(View.SCALE_Y, 1f, 0f);

            PropertyValuesHolder growX = PropertyValuesHolder.ofFloat(View.SCALE_X, 0f, 1f);
            PropertyValuesHolder growY = PropertyValuesHolder.ofFloat(View.SCALE_Y, 0f, 1f);

            FloatingActionButton customerButton = (FloatingActionButton) view;
            ObjectAnimator shrinkAnim = ObjectAnimator.ofPropertyValuesHolder(customerButton, shrinkX, shrinkY);
            shrinkAnim.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }

                @Override
                public void onAnimationStart(Animator animation) {
                    tvName.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    ((FloatingActionButton) view).setImageResource(R.drawable.iam_selected);
                    ((FloatingActionButton) view).setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(context, R.color.tomato)));
                }
            });

            ObjectAnimator growAnim = ObjectAnimator.ofPropertyValuesHolder(customerButton, growX, growY);

            AnimatorSet animSet = new AnimatorSet();
            // playSequentially makes the grow start only after the shrink ends, which is when the
            // icon has been swapped.
            animSet.playSequentially(shrinkAnim, growAnim);
            animSet.start();
        }
    }

    /**
     * Keeps searchOpen in step with the bottom sheet: expanding shows the dimming container,
     * hiding clears the route search, hides the keyboard and fades the container out.
     */
    BottomSheetBehavior.BottomSheetCallback mBottomSheetBehaviorCallback = new BottomSheetBehavior.BottomSheetCallback() {
        @Override
        public void onStateChanged(View bottomSheet, int newState) {
            switch (newState) {
                case BottomSheetBehavior.STATE_EXPANDED: {
                    searchOpen = true;
                    coordinatorContainer.setVisibility(View.VISIBLE);
                }
                break;
                case BottomSheetBehavior.STATE_HIDDEN: {
                    AppUtils.log("VALUE OF SEARCH: " + groupSearchView.getQuery().toString());
                    // Clearing with submit set to true also fires onQueryTextChange with an empty
                    // string, which restores the full route list for the next opening.
                    if (!groupSearchView.getQuery().toString().isEmpty()) {
                        groupSearchView.setQuery("", true);
                    }
                    hideKeyboard();
                    searchOpen = false;
                    fadeOutCoordinator(coordinatorContainer);
                }
                break;
            }
        }

        @Override
        public void onSlide(View bottomSheet, float slideOffset) {

        }
    };
    /**
     * Arguments go into the task in this order, and doInBackground reads actionType, fields,
     * jString, dealerId and parentId at indexes 0, 2, 3, 4 and 5.
     */
    public void updateDealer(String actionType, String apiUrl, String fields, String jString, String dealerId, String parentId) {
        new DealerUpdateTask().execute(actionType, apiUrl, fields, jString, dealerId, parentId);
    }

    /**
     * Fades the dimming container over 300 ms, then hides it and restores the dark status bar
     * color; the container is set GONE only at the end so the fade stays visible.
     */
    private void fadeOutCoordinator(final CoordinatorLayout coordinatorContainer) {
        AlphaAnimation anim = new AlphaAnimation(1.0f, 0.0f);
        anim.setDuration(300);
        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                getWindow().setStatusBarColor(ContextCompat.getColor(context, R.color.colorPrimaryDark));
                coordinatorContainer.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        this.coordinatorContainer.startAnimation(anim);
    }

    /**
     * Starts a server lookup of the city for the given ledger id; the task reloads the dealer list
     * when it finishes.
     */
    private void fetchCity(String ledgerId, String ledgerName) {
        new CityLookupTask(ledgerId, ledgerName).execute();
    }

    /**
     * Case-insensitive substring match on ledgerItems, with null names treated as empty; an empty
     * query matches every item, since every string contains "". Nothing changes when ledgerItems
     * is empty or no dialog adapter exists yet.
     */
    public void filterCities(String query) {
        if (ledgerItems != null && ledgerItems.size() > 0) {
            query = query.toLowerCase();
            final ArrayList<RecordItem> filteredCities = new ArrayList<>();
            for (RecordItem item : ledgerItems) {
                final String city = item.getName() != null ? item.getName().toLowerCase() : "";

                if (city.contains(query)) {
                    filteredCities.add(item);
                }
            }

            if (cityListAdapter != null) {
                cityListAdapter.replaceItems(filteredCities);
            }
        }
    }

    /**
     * Back closes one layer at a time: first the route sheet (clearing its query before hiding
     * it), then the toolbar search (clearing its text before closing it), and only then leaves the
     * screen.
     */
    @Override
    public void onBackPressed() {
        if (searchOpen == true) {
            if (!groupSearchView.getQuery().toString().isEmpty()) {
                groupSearchView.setQuery("", true);
            } else {
                bottomSheet.setState(BottomSheetBehavior.STATE_HIDDEN);
                searchOpen = false;
            }
        } else if (searchActive == true) {
            if (searchEditText.getText().toString().isEmpty()) {
                searchActive = false;
                revealSearch(searchActive);
                setAppBarExpanded(searchActive);
            } else {
                searchEditText.setText("");
            }
        } else {
            // For a crm launch or the dealer category, back opens WorkingActivity with
            // fragmentCategory "1" instead of finishing; intentType and category default to "0",
            // so equals never sees null when the extras exist.
            if (intentType.equals("crm")) {
                startActivity(new Intent(context, WorkingActivity.class).putExtra("fragmentCategory", "1"));
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            } else if (category.equals("dealer")) {
                startActivity(new Intent(context, WorkingActivity.class).putExtra("fragmentCategory", "1"));
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            } else {
                super.onBackPressed();
            }
        }
    }

    /**
     * The launching intent must carry extras, because every getString here is called on getExtras
     * directly.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dealers_list);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        header = getIntent().getExtras().getString("header", "0");
        dealerId = getIntent().getExtras().getString("dealer_id", "0");
        dealerName = getIntent().getExtras().getString("name", "0");
        entityId = getIntent().getExtras().getString("id", "0");
        category = getIntent().getExtras().getString("cat", "0");
        intentType = getIntent().getExtras().getString("intent_type", "0");
        needToGetCity = getIntent().getExtras().getString("need_to_get_city", "0");

        // initViews must run before anything below, because it sets context, the DAOs, the
        // databases, masterId, guid and sessionKey that the settings reads use.
        initViews();
        headerTitleView.setText("Dealer List");
        dealerNameView.setText(header);

        headerTitleView.setSelected(true);
        dealerNameView.setSelected(true);
        // The settings check and the connectivity receiver start before the saved route or city is
        // read.
        startLocationUpdates();
        registerReceiver(connectivityReceiver, connectivityFilter);

        // Customers are grouped by route and everything else by city, so the settings keys differ
        // by category.
        if (category.equals("customer")) {
            lastAccessKey = "SETTINGS_LAST_ACCESS_ROUTE";
        } else {
            lastAccessKey = "SETTINGS_LAST_ACCESS_CITY";
        }
        lastAccessValue = settingsStore.getSettingValue(lastAccessKey, readDb, guid, masterId);
        if (category.equals("customer")) {
            lastAccessIdKey = "SETTINGS_LAST_ACCESS_ROUTE_ID";
        } else {
            lastAccessIdKey = "SETTINGS_LAST_ACCESS_CITY_ID";
        }
        lastAccessId = settingsStore.getSettingValue(lastAccessIdKey, readDb, guid, masterId);
        // Route values for the category, scoped to entityId when one was passed; the loop below
        // keeps only the last entry as the fallback route.
        ArrayList<RecordItem> routes = dealerDao.getRouteParentValues(
                readDb,
                category,
                masterId,
                guid,
                (entityId != null && !entityId.equals("0")) ? entityId : "0",
                true);

        String newRoute = null, newRouteId = null;
        // Location is read once here so locationJson is filled before any CityLookupTask runs;
        // failures are only logged and leave 0.0.
        try {
            if (locationTracker.providerAvailable) {
                latitude = locationTracker.getLatitude();
                longitude = locationTracker.getLongitude();

                locationJson.put("lat", latitude);
                locationJson.put("long", longitude);

                AppUtils.log("GET LOCATION latitude? " + latitude);
                AppUtils.log("GET LOCATION longitude? " + longitude);
                AppUtils.log("GET LOCATION address? " + locationTracker.getAddress());
            }
        } catch (Exception e) {
            AppUtils.log("WHY I CANT GET LOCATION ? " + e.getMessage());
        }

        // After this loop newRoute and newRouteId belong to the last listed route, or stay null
        // when routes is empty.
        for (RecordItem rec : routes) {
            newRoute = rec.getName();
            newRouteId = rec.getRouteId();
        }

        // Use the name passed in, else the last saved one, else the last listed route
        if (dealerName != null && !dealerName.equals("0")) {
            currentFilter = dealerName;
            // The name is inserted only when no setting exists yet; later changes are written by
            // updateSetting in onPause.
            if (lastAccessValue == null) {
                settingsStore.insertSetting(lastAccessKey, dealerName, writeDb, guid, masterId, sessionKey);
                currentFilter = dealerName;
            }
        } else {
            // Without a passed name the saved value wins; with none saved, the last listed route
            // name or "all" is used and stored.
            if (lastAccessValue == null) {
                currentFilter = newRoute != null ? newRoute : "all";
                settingsStore.insertSetting(lastAccessKey, currentFilter, writeDb, guid, masterId, sessionKey);
            } else {
                currentFilter = lastAccessValue;
            }
        }

        // routeId precedence: the entityId extra, then the saved id, then the last listed route
        // id, then 0. For example entityId "12" gives 12; entityId "0" with a saved id "7" gives
        // 7.
        if (entityId != null && !entityId.equals("0")) {
            routeId = Integer.parseInt(entityId);
            if (lastAccessId == null) {
                settingsStore.insertSetting(lastAccessIdKey, String.valueOf(entityId), writeDb, guid, masterId, sessionKey);
            }
            routeId = Integer.parseInt(entityId);
        } else {
            if (lastAccessId == null) {
                routeId = newRouteId != null ? Integer.parseInt(newRouteId) : routeId;
                settingsStore.insertSetting(lastAccessIdKey, String.valueOf(routeId), writeDb, guid, masterId, sessionKey);
            } else {
                routeId = Integer.parseInt(lastAccessId);
            }
        }
        // dealerId defaults to "0", giving 0 when the extra is missing; any non-numeric value
        // would throw here.
        dealerIdValue = Integer.parseInt(dealerId);
        // The label and the current filter name are shown before the first load starts.
        cityRouteLabel.setText(category.equals("customer") ? "Route" : "City");
        cityNameView.setText(currentFilter.toUpperCase());

        // This second read refreshes latitude and longitude but does not rewrite locationJson.
        try {
            if (locationTracker.providerAvailable) {
                latitude = locationTracker.getLatitude();
                longitude = locationTracker.getLongitude();

                AppUtils.log("GET LOCATION latitude? " + latitude);
                AppUtils.log("GET LOCATION longitude? " + longitude);
                AppUtils.log("GET LOCATION address? " + locationTracker.getAddress());
            }
        } catch (Exception e) {
            AppUtils.log("WHY I CANT GET LOCATION ? " + e.getMessage());
        }

        // The dimming container and the sheet both start hidden; the sheet must be hideable for
        // STATE_HIDDEN to be allowed.
        coordinatorContainer.setVisibility(View.GONE);

        bottomSheet = BottomSheetBehavior.from(bottomSheetContainer);
        bottomSheet.setHideable(true);
        bottomSheet.setFitToContents(true);
        bottomSheet.setState(BottomSheetBehavior.STATE_HIDDEN);

        // Only a launch with need_to_get_city "1" asks the server for the dealer's city right
        // away, using the dealer id and header.
        if (needToGetCity != null && needToGetCity.equals("1")) {
            fetchCity(String.valueOf(dealerIdValue), header);
        }

        closeSearchIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchActive = false;
                revealSearch(searchActive);
                setAppBarExpanded(searchActive);
            }
        });

        // Tapping the route value reloads the route list scoped to the current routeId, hands
        // routeId to the adapter, then opens the sheet over the black status bar.
        valuesContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The old list is emptied before the field is pointed at the freshly queried list.
                if (allValues != null && allValues.size() > 0) {
                    allValues.clear();
                }

                allValues = dealerDao.getRouteParentValues(
                        readDb,
                        category,
                        masterId,
                        guid,
                        String.valueOf(routeId),
                        false);

                routeAdapter = new GroupNameAdapter2(context, allValues, routeId);
                groupNamesRecycler.setAdapter(routeAdapter);
                coordinatorContainer.setVisibility(View.VISIBLE);
                bottomSheet.setState(BottomSheetBehavior.STATE_EXPANDED);
                getWindow().setStatusBarColor(ContextCompat.getColor(context, R.color.black));
            }
        });

        // The city dialog is only offered while connectivityReceiver reports a network, since a
        // selection triggers a server lookup.
        routeValuesContainerDn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (netAvailable) {
                    showCityDialog();
                } else {
                    AppUtils.showNoNetworkMessage(context);
                }
            }
        });

        bottomSheet.addBottomSheetCallback(mBottomSheetBehaviorCallback);

        // Filters allValues into a new list on each keystroke; an item with a null name throws, is
        // caught and logged, and false is returned.
        groupSearchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextChange(String newText) {
                if (newText != null) {
                    try {
                        ArrayList<RecordItem> filteredValues = new ArrayList<>();
                        if (allValues != null && allValues.size() > 0) {
                            for (RecordItem item : allValues) {
                                if (item.getName().toLowerCase().contains(newText.toLowerCase())) {
                                    filteredValues.add(item);
                                }
                            }
                        }
                        // Setting the filtered list on routeAdapter leaves allValues whole, so a
                        // shorter query widens the results again.
                        routeAdapter.setItems(filteredValues);
                    } catch (Exception e) {
                        AppUtils.log("error lines in query change?" + e.getMessage());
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

        // Opens the new customer screen with the current route, the dealer type and the current
        // dealer's header and id.
        addDealerFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(context, NewCustomer.class)
                        .putExtra("route_id", String.valueOf(routeId))
                        .putExtra("type", "dealer")
                        .putExtra("header", header)
                        .putExtra("id", dealerId));
            }
        });

        // onResume calls loadDealers again right after onCreate, so the first display triggers two
        // loads.
        loadDealers();
    }

    /**
     * Uses the shared search menu with the sort item hidden.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_search_more, menu);
        menu.findItem(R.id.dash_menu_sort).setVisible(false);
        return true;
    }

    /**
     * Unregistering and disconnecting are wrapped so a failure is logged instead of thrown during
     * teardown.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            if (connectivityReceiver != null)
                unregisterReceiver(connectivityReceiver);
            if (apiClient != null)
                apiClient.disconnect();
        } catch (Exception e) {
            AppUtils.log("on destroy error? " + e.getMessage());
        }
    }

    /**
     * Home acts like back; the search item flattens the app bar, opens the SearchView and reveals
     * the search panel.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        } else if (item.getItemId() == R.id.dash_menu_search) {
            appBar.setElevation(0f);
            searchView.setIconifiedByDefault(false);
            searchView.setIconified(false);
            searchEditText.setHint("Search here ...");
            searchActive = true;
            setAppBarExpanded(searchActive);
            revealSearch(searchActive);
        }
        return true;
    }

    /**
     * Persists the current route id and filter, and saves the dealer name and id as config values,
     * so the next launch can restore them.
     */
    @Override
    protected void onPause() {
        super.onPause();
        settingsStore.updateSetting(lastAccessIdKey, String.valueOf(routeId), writeDb, guid, masterId, sessionKey);
        settingsStore.updateSetting(lastAccessKey, currentFilter, writeDb, guid, masterId, sessionKey);
        // saveConfigValue is given both databases and reports whether it wrote; the results are
        // only logged.
        boolean nameSaved = dealerDao.saveConfigValue(readDb, writeDb, "CONFIG_LAST_ACCESS_DEALER", header, guid, masterId);
        boolean idSaved = dealerDao.saveConfigValue(readDb, writeDb, "CONFIG_LAST_ACCESS_DEALER_ID", dealerId, guid, masterId);
        AppUtils.log("Route class - INSERT / UPDATE CONFIG_LAST_ACCESS_DEALER_NAME:: " + nameSaved);
        AppUtils.log("Route class - INSERT / UPDATE CONFIG_LAST_ACCESS_DEALER_ID:: " + idSaved);
    }

    @Override
    protected void onResume() {
        super.onResume();
        loadDealers();
    }

    /**
     * Order matters: context is set first, the company database is opened from the active company
     * name read out of readDb, and the views must be found before setupRecyclers and
     * setupSearchView use them.
     */
    private void initViews() {
        context = this;
        locationTracker = new LocationHelper(this);
        settingsStore = new SettingsDao(context);
        dbHelper = ValdeLixDatabaseHelper.getInstance(context);
        readDb = dbHelper.getReadableDatabase();
        writeDb = dbHelper.getWritableDatabase();
        dealerDao = new CompanyDatabaseHelper(context);
        appConfig = new ApiConfig(context);
        connectivityFilter = new IntentFilter();
        connectivityFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        locationJson = new JSONObject();
        // Dealer rows live in a per-company database chosen by the active company stored in the
        // main database.
        dealerDbHelper = DbHelper.create(context, dealerDao.getActiveCompanyDb(readDb));
        dealerDb = dealerDbHelper.getReadableDatabase();
        masterId = dealerDao.getActiveCid(readDb);
        sessionKey = dealerDao.getActiveCompanyName(readDb);
        accessToken = dealerDao.getAccessToken(readDb);
        guid = dealerDao.getGuidValue(readDb);
        addDealerFab = findViewById(R.id.fab_dl_add_dealer);
        noDataLayout = findViewById(R.id.llo_common_no_data);
        progressBar = findViewById(R.id.con_progress);
        noDataLayout.setVisibility(View.GONE);
        bottomSheetContainer = findViewById(R.id.rLayout_bottom_sheet_container_cl_groups_container_rl);
        coordinatorContainer = findViewById(R.id.corLayout_custom_elevation_container_rl);
        cityNameView = findViewById(R.id.txt_rl_city_name);
        cityRouteLabel = findViewById(R.id.txt_rl_city_route_denoter);
        headerTitleView = findViewById(R.id.txt_rl_header_name);
        routeValuesContainerDn = findViewById(R.id.llo_rl_values_container_dn);
        dealerNameView = findViewById(R.id.txt_rl_head_dealer_name);
        groupNamesRecycler = findViewById(R.id.rList_group_names_rl);
        groupSearchView = findViewById(R.id.search_group_name_cl_rl);
        dealersRecycler = findViewById(R.id.rcv_dl_values);
        allValues = new ArrayList<>();
        dealers = new ArrayList<>();
        ledgerItems = new ArrayList<>();
        valuesContainer = findViewById(R.id.llo_rl_values_container);
        appBar = findViewById(R.id.app_bar_rl);
        searchLayout = findViewById(R.id.layout_rl_search);
        closeSearchIcon = findViewById(R.id.close_search_rl);
        searchView = findViewById(R.id.search_rl);
        primaryColor = ContextCompat.getColor(context, R.color.colorPrimary);
        // INVISIBLE rather than GONE keeps the panel laid out, so revealSearch can read its width.
        searchLayout.setVisibility(View.INVISIBLE);

        setupRecyclers();
        setupSearchView();
        // The city dialog list is loaded once with both filters set to "all" and reused each time
        // the dialog opens.
        ledgerItems = dealerDao.getCustomerList(readDb, dealerDb, "all", "all", false);
    }

    /**
     * The flag is inverted: opening the search collapses the app bar and closing it expands the
     * bar again.
     */
    private void setAppBarExpanded(boolean expand) {
        appBar.setExpanded(!expand, true);
    }

    /**
     * Circular reveal centered at half the panel width and a fixed dimension offset from the top;
     * the radius reaches the corner, so a width of 1080 gives cx 540 and a radius a little above
     * 540.
     */
    private void revealSearch(final boolean reveal) {
        final LinearLayout viewRoot = searchLayout;
        int cx = viewRoot.getWidth() / 2;
        int cy = getResources().getDimensionPixelSize(R.dimen.abc_action_bar_overflow_padding_end_material);
        float finalRadius = (float) Math.hypot(cx, cy);

        Animator anim;

        if (reveal) {
            anim = ViewAnimationUtils.createCircularReveal(viewRoot, cx, cy, 0, finalRadius);
        } else {
            anim = ViewAnimationUtils.createCircularReveal(viewRoot, cx, cy, finalRadius, 0);
        }

        anim.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                if (reveal) {
                    searchEditText.requestFocus();
                    getWindow().setStatusBarColor(ContextCompat.getColor(context, R.color.black));
                } else {
                    getWindow().setStatusBarColor(primaryColor);
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (!reveal) {
                    appBar.setElevation(5.0f);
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

        // The panel must be visible before a reveal starts; when hiding, it becomes INVISIBLE only
        // in onAnimationEnd so the shrinking circle is seen.
        if (reveal)
            viewRoot.setVisibility(View.VISIBLE);

        anim.start();
    }

    /**
     * Both lists use vertical linear layouts and keep a fixed size.
     */
    private void setupRecyclers() {
        dealersRecycler.setHasFixedSize(true);
        dealersRecycler.setLayoutManager(new LinearLayoutManager(context));

        groupNamesRecycler.setHasFixedSize(true);
        groupNamesRecycler.setLayoutManager(new LinearLayoutManager(context));
    }

    /**
     * Filters the loaded dealers by a case-insensitive name substring into a new list for
     * dealerAdapter; an empty query shows every dealer, and nothing changes while dealers is
     * empty.
     */
    @Override
    public boolean onQueryTextChange(String query) {
        TransitionManager.beginDelayedTransition(dealersRecycler);
        if (query != null && dealers != null && dealers.size() > 0) {
            final ArrayList<RecordItem> filteredDealers = new ArrayList<>();
            for (RecordItem dealer : dealers) {
                query = query.toLowerCase();
                final String dealerName = dealer.getName().toLowerCase();

                if (dealerName.contains(query)) {
                    filteredDealers.add(dealer);
                }
            }
            dealerAdapter.setItems(filteredDealers);
        }
        return true;
    }

    /**
     * Prepares the route search in the sheet and styles the toolbar SearchView; the toolbar
     * listener and searchEditText are set only when the SearchManager service exists.
     */
    private void setupSearchView() {
        groupSearchView.setActivated(true);
        groupSearchView.setQueryHint("Search Name here ...");
        groupSearchView.onActionViewExpanded();
        groupSearchView.setIconified(false);
        groupSearchView.clearFocus();

        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        if (null != searchManager) {
            searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
            ImageView magImage = searchView.findViewById(R.id.search_mag_icon);
            ((ViewGroup) magImage.getParent()).removeView(magImage);
            ImageView searchClearButton = searchView.findViewById(R.id.search_close_btn);
            searchClearButton.setColorFilter(ContextCompat.getColor(context, R.color.black));
            searchEditText = searchView.findViewById(R.id.search_src_text);
            searchEditText.setHintTextColor(ContextCompat.getColor(context, R.color.gray));
            searchEditText.setTextColor(getResources().getColor(R.color.black));
            View searchPlate = searchView.findViewById(R.id.search_plate);
            searchPlate.setBackgroundColor(getResources().getColor(android.R.color.transparent));
            searchView.setOnQueryTextListener(this);
        }
    }

    /**
     * Refreshes netAvailable on each connectivity broadcast, using the activity context rather
     * than the receiver's.
     */
    BroadcastReceiver connectivityReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action != null && action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                netAvailable = AppUtils.isNetworkAvailable(DealersList.this.context);
                if (netAvailable) {
                    AppUtils.log("NET AVAILABLE ON " + DealersList.this.context);
                }
            }
        }
    };


    /**
     * Posts a city lookup for one ledger id with the saved location and, on a known city, switches
     * the listed route to it; it always ends by reloading the dealers.
     */
    class CityLookupTask extends AsyncTask<Boolean, Void, Boolean> {
        JSONObject responseJson = new JSONObject();
        String ledgerId = null, cityId = null, cityName = null;

        public CityLookupTask(String mLedgerID, String mCityName) {
            this.ledgerId = mLedgerID;
        }

        /**
         * Builds the request with the session values read in initViews and posts it through
         * ApiClient; doInBackground passes appConfig.cityLookupUrl as the argument.
         */
        private JSONObject buildLookupRequest(String imeiString) {
            ApiClient apiClient = new ApiClient();
            JSONObject json = new JSONObject();
            try {
                json.put("token", apiClient.getToken());
                json.put("api_key", appConfig.apiKey);
                json.put("access_token", accessToken);
                json.put("guid", guid);
                json.put("cid", masterId);
                json.put("type", "1");
                json.put("ledger_id", ledgerId);
                json.put("location", locationJson.toString());
                json.put("s_person", "");
            } catch (JSONException jExp) {
                jExp.printStackTrace();
            }
            return apiClient.post(json.toString(), imeiString);
        }

        @Override
        protected Boolean doInBackground(Boolean... argument) {
            try {
                responseJson = buildLookupRequest(appConfig.cityLookupUrl);
                // A missing key throws here and skips the values read after it
                responseJson.getString("status").equals("1");
                cityId = responseJson.has("city_id") ? responseJson.getString("city_id") : "0";
                cityName = responseJson.has("city_name") ? responseJson.getString("city_name") : "0";
                responseJson.getString("msg");
            } catch (Exception e) {
                // The result is judged from whatever was read before the failure
            }
            // Success needs a city id other than "0" and a non-empty name; a missing key yields
            // "0". For example city_id "14" with city_name "North" gives true, while a reply
            // without city_id gives false.
            return cityId != null && !cityId.equals("0") && cityName != null && !cityName.equals("") ? true : false;
        }

        @Override
        protected void onPostExecute(Boolean status) {
            AppUtils.hideProgress();
            AppUtils.log("mCityID::: " + cityId);
            AppUtils.log("mCityName::: " + cityName);
            if (status) {
                if (cityId != null && !cityId.equals("0") && cityName != null && !cityName.equals("")) {
                    // The returned city is used only if route_info has rows whose parent_id
                    // matches it, so an unknown city leaves the current filter alone.
                    Boolean isThisCityAvailable = AppUtils.hasMoreRows(
                            readDb,
                            "route_info",
                            new String[]{"parent_id"},
                            "parent_id=?",
                            new String[]{cityId}, 0);
                    AppUtils.log("isThisCityAvailable::: " + isThisCityAvailable);

                    if (isThisCityAvailable) {
                        routeId = Integer.parseInt(cityId);
                        currentFilter = cityName;
                        selectedRoute = cityName;
                        cityNameView.setText(currentFilter.toUpperCase());

                        AppUtils.log("checked_index_vchtype::: " + routeId);
                        AppUtils.log("mCityRouteValue::: " + currentFilter);
                        AppUtils.log("mCityRote::: " + selectedRoute);
                        AppUtils.log("_mCityRouteValue::: " + cityNameView.getText().toString());
                    }
                }
            }
            // The list reloads whether or not the city changed, which also clears the progress
            // state for a failed lookup.
            loadDealers();
        }

        @Override
        protected void onPreExecute() {
            AppUtils.showProgress(context, "Please wait...");
        }
    }


    /**
     * Sends an edit of a party's name or details to the update URL and reloads the list when the
     * server answers status "1".
     */
    class DealerUpdateTask extends AsyncTask<String, Void, Boolean> {
        boolean status = false;
        String updateCategory = null;

        /**
         * fields becomes "name", the dealer id becomes "id", and the category picks the type: 3
         * for dcr, 4 for customer, and a category field for dealer.
         */
        private JSONObject buildUpdateJson(String m_category, String apiString,
                                           String m_dealerJson,
                                           String m_vchJson,
                                           String m_name,
                                           String m_parentID) {

            ApiClient CLIENT = new ApiClient();
            JSONObject json = new JSONObject();
            try {
                json.put("token", CLIENT.getToken());
                json.put("api_key", appConfig.apiKey);
                json.put("access_token", accessToken);
                json.put("guid", String.valueOf(guid));
                json.put("master_id", masterId);
                json.put("id", m_name);
                json.put("name", m_dealerJson);
                json.put("parent_id", m_parentID);

                if (m_category.equals("dcr")) {
                    json.put("type", "3");
                } else if (m_category.equals("customer")) {
                    json.put("type", "4");
                } else if (m_category.equals("dealer")) {
                    json.put("category", "dealer");
                }

                if (m_category.equals("customer") || m_category.equals("dealer")) {
                    // For customer and dealer the jString fields overwrite "name"; both product
                    // and nature are taken from the product key, and a missing key stops at that
                    // point, leaving later fields out while the request is still posted.
                    JSONObject responseObj = new JSONObject(m_vchJson);
                    json.put("name", responseObj.getString("name"));
                    json.put("address_1", responseObj.getString("address_1"));
                    json.put("address_2", responseObj.getString("address_2"));
                    json.put("address_3", responseObj.getString("address_3"));
                    json.put("gst_no", responseObj.getString("gst_no"));
                    json.put("mobile", responseObj.getString("mobile"));
                    json.put("product", responseObj.getString("product"));
                    json.put("nature", responseObj.getString("product"));
                }
            } catch (JSONException jExp) {
                jExp.printStackTrace();
            }
            return CLIENT.post(json.toString(), apiString);
        }


        @Override
        protected Boolean doInBackground(String... arguments) {
            try {
                updateCategory = arguments[0];
                String mApiString = appConfig.updatePartyUrl;
                JSONObject json = buildUpdateJson(updateCategory, mApiString, arguments[2], arguments[3], arguments[4], arguments[5]);
                // Any exception, including a reply without status, ends as false through the catch
                // below.
                status = json.getString("status").equals("1") ? true : false;
            } catch (Exception e) {
                status = false;
                AppUtils.log(" something went wrong? " + e.getMessage());
            }
            return status;
        }


        /**
         * Every failure is reported as a duplicate name; only success reloads the list.
         */
        @Override
        protected void onPostExecute(Boolean success) {
            AppUtils.hideProgress();
            if (!success) {
                AppUtils.showMessage(context, "Name already exist!!!");
            } else {
                AppUtils.showMessage(context, "Updated !!!");
                loadDealers();
            }
        }

        @Override
        protected void onPreExecute() {
            AppUtils.showProgress(context, "Updating ...");
        }
    }

    /**
     * Switches the screen to another dealer, updating the shared header and id fields before the
     * lookup, so the reload after it uses the new dealer.
     */
    public void selectDealer(int dealerId, String dealerName) {
        dealerIdValue = dealerId;
        this.header = dealerName;
        this.dealerId = String.valueOf(dealerId);
        // The title follows category; the customer category shows "Customers List".
        headerTitleView.setText(category.equals("customer") ? "Customers List" : "Dealer List");
        dealerNameView.setText(this.header);
        new CityLookupTask(String.valueOf(dealerId), dealerName).execute();
    }

    /**
     * Applies a route picked from the sheet, closes the sheet and reloads; "All" shows as "all",
     * while currentFilter keeps the name as passed.
     */
    public void selectRoute(int routeId, String routeName) {
        this.routeId = routeId;
        this.currentFilter = routeName;
        bottomSheet.setState(BottomSheetBehavior.STATE_HIDDEN);
        selectedRoute = routeName.equals("All") ? "all" : routeName;
        cityNameView.setText(selectedRoute.toUpperCase());
        loadDealers();
    }

    /**
     * Builds the city picker dialog; the adapter is created in the show listener so it marks the
     * dealerIdValue current at that moment.
     */
    public void showCityDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        LayoutInflater inflater = LayoutInflater.from(context);
        View dialogView = inflater.inflate(R.layout.district_city_route_display_layout, null);
        builder.setView(dialogView);
        final RecyclerView listView = dialogView.findViewById(R.id.rcv_sales_vch_type);
        listView.setHasFixedSize(true);
        final SearchView searchView = dialogView.findViewById(R.id.sv_dcr_layout);
        listView.setLayoutManager(new LinearLayoutManager(context));
        final AlertDialog dialog = builder.create();
        styleSearchView(searchView);

        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                // The adapter is stored in the field so filterCities can replace its items.
                cityListAdapter = new CityListAdapter(context, ledgerItems, dealerIdValue, dialog);
                listView.setAdapter(cityListAdapter);
                searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                    @Override
                    public boolean onQueryTextChange(String newText) {
                        if (newText != null) {
                            filterCities(newText);
                        }
                        return true;
                    }

                    @Override
                    public boolean onQueryTextSubmit(String query) {
                        return false;
                    }
                });
            }
        });

        // Outside touches cancel the dialog without a selection, so no lookup starts.
        dialog.show();
        dialog.setCanceledOnTouchOutside(true);
    }

    /**
     * Expands the SearchView permanently and clears its focus, so the keyboard does not open with
     * the dialog.
     */
    private void styleSearchView(SearchView searchView) {
        searchView.setActivated(true);
        searchView.setQueryHint("Search Names ..."); // display the hint
        searchView.onActionViewExpanded();
        searchView.setIconified(false);
        searchView.clearFocus(); // do not focus on search view
        searchView.setFocusable(false);
    }

    private void createLocationRequest() {
        locationRequest = new LocationRequest();
        //Set the desired interval for active location updates, in milliseconds.
        locationRequest.setInterval(8000);
        //Explicitly set the fastest interval for location updates, in milliseconds.
        locationRequest.setFastestInterval(4000);
        // High accuracy is the request the settings check tests, so devices without a suitable
        // location mode get the resolution dialog.
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
    }

    /**
     * Uses the content view's window token, so the keyboard hides whichever view has focus.
     */
    public void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
        View view = findViewById(android.R.id.content);
        if (imm != null)
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * Loads the dealers for the current category, routeId and currentFilter off the UI thread and
     * swaps the results into the shared fields on the UI thread.
     */
    class LoadDealersTask extends AsyncTask<String, Void, PartyListAdapter> {
        ArrayList<RecordItem> loadedDealers;

        @Override
        protected PartyListAdapter doInBackground(String... params) {
            // Built here and handed to dealers and dealerAdapter on the UI thread, where the
            // search reads them.
            loadedDealers = dealerDao.getCityRouteChildValues(
                    readDb,
                    category,
                    masterId,
                    guid,
                    String.valueOf(routeId), currentFilter);

            // The adapter is built in the background, and the fields it receives are read when the
            // task runs, not when it was started.
            return new PartyListAdapter(context, loadedDealers, category, header, dealerId, String.valueOf(routeId));
        }

        @Override
        protected void onPostExecute(PartyListAdapter result) {
            progressBar.setVisibility(View.GONE);
            // dealers and dealerAdapter are replaced only here on the UI thread, so the toolbar
            // search always filters the list the adapter was built from.
            dealers = loadedDealers;
            dealerAdapter = result;
            // An empty result shows the no-data layout and leaves the recycler with its previous
            // adapter.
            if (result != null && result.getItemCount() > 0) {
                noDataLayout.setVisibility(View.GONE);
                dealersRecycler.setAdapter(result);
            } else {
                noDataLayout.setVisibility(View.VISIBLE);
            }
        }

        @Override
        protected void onPreExecute() {
            progressBar.setVisibility(View.VISIBLE);
            // Empties dealers and notifies the current adapter before the query starts, and only
            // when both hold rows.
            if (dealers != null && dealers.size() > 0 && dealerAdapter != null && dealerAdapter.getItemCount() > 0) {
                dealers.clear();
                dealerAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Each call starts a new task; the last one to finish sets the shown list.
     */
    private void loadDealers() {
        new LoadDealersTask().execute();
    }
}
