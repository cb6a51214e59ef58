/*
 * Lists one party's sales vouchers that await delivery on a chosen day, records each delivery in a
 * local table and pushes it to the server. onCreate sets up databases, active-company values,
 * location updates and a connectivity receiver, then LoadCustomersTask fills CustomerAdapter from
 * deliveryRepo. When online, tapping an undelivered card either saves and submits at once (voucher
 * already marked in paidStatusMap) or runs PendingCheckTask. That task's answer opens the pending
 * dialog or leads to saveDeliveryRecord followed by DeliveryLoadTask. Location text, entryAddress
 * and isOnline are filled by asynchronous callbacks and read later, when a record is saved or a
 * card is tapped.
 */
package valdelix.DeliveryModule;

import android.Manifest;
import android.animation.Animator;
import android.app.AlertDialog;
import android.app.SearchManager;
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
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.ResultReceiver;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResponse;
import com.google.android.material.appbar.AppBarLayout;
import com.valdelix.R;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import valdelix.ValdeLixDatabaseHelper;
import valdelix.AppUtils;
import valdelix.ApiClient;
import valdelix.GEOLocationPackage.FetchAddressIntentService;
import valdelix.LocationHelper;
import valdelix.config.ApiConfig;
import valdelix.data.CompanyDatabaseHelper;
import valdelix.data.DbHelper;
import valdelix.data.DeliveryDao;
import valdelix.model.RecordItem;

/**
 * Acts as its own GoogleApiClient callback target, but those callbacks are empty. Real coordinates
 * come from LocationHelper in onCreate and from the fused-provider callback in
 * requestLocationUpdates. As the SearchView query listener it filters the list on every keystroke.
 */
public class ListOfCustomersToDelivery extends AppCompatActivity
        implements GoogleApiClient.ConnectionCallbacks,GoogleApiClient.OnConnectionFailedListener, View.OnClickListener,SearchView.OnQueryTextListener {

    /**
     * fromDate and toDate always hold the same yyyy-MM-dd day: today at start, then both are set
     * to selectedDate, the date the picker shows when OK is pressed.
     */
    String fromDate=null,toDate=null,accessToken=null,partyId=null,customerName=null,guid=null,
            companyName=null,activeCid=null,companyDbKey=null,selectedDate=null;
    /**
     * Set to this at the start of initComponents. Tasks, adapters, dialogs and the connectivity
     * receiver all use it, so nothing that reads it may run before initComponents.
     */
    Context context;
    /**
     * Supplies apiKey plus the pendingCheckUrl and deliveryListUrl endpoints that the two network
     * tasks post to.
     */
    ApiConfig apiSettings;
    /**
     * Handed to FetchAddressIntentService with each fix. Its onReceiveResult writes the looked-up
     * address into entryAddress.
     */
    ResultReceiver addressReceiver;
    /**
     * Reads the voucher list and group ids from the company database, inserts delivery rows,
     * supplies the params payload for a push and writes back remote ids.
     */
    DeliveryDao deliveryRepo;
    /**
     * readDb and writeDb come from the app-wide helper and hold the delivery table that is
     * inserted into and counted. deliveryDb is the per-company database that vouchers and group
     * ids are read from.
     */
    SQLiteDatabase readDb,writeDb,deliveryDb;
    /**
     * Opened in initComponents for companyDbKey; only its readable database is taken.
     */
    DbHelper companyDbHelper;

    /**
     * Singleton helper whose database holds the active company's guid, token, name, cid and
     * database key, all read in initComponents.
     */
    ValdeLixDatabaseHelper dbHelper;
    /**
     * Reads the active-company values from readDb and is also handed to createGroupAdapter.
     */
    CompanyDatabaseHelper dataAccess;
    /**
     * Matches only CONNECTIVITY_ACTION. It is registered in onCreate and paired with
     * unregisterReceiver in onDestroy.
     */
    IntentFilter connectivityFilter;
    /**
     * Read once in onCreate. Its coordinates become the fallback that saveDeliveryRecord stores
     * when no fused-provider fix has arrived.
     */
    LocationHelper locationTracker;
    /**
     * Loaded at the end of initComponents. It is only applied later, in the progress dialog's
     * onShow and in showPendingDialog, so it is set by then.
     */
    Typeface typeface;

    //components
    TextView dateDenoterText,cancelDialogText,progressingText,
             progressDoneText,pendingAmountText,finalAmountText;
    /**
     * Closes search: it clears the query and hides the bar through the listener set in onCreate.
     */
    ImageView closeSearchButton;
    EditText searchEditText;
    /**
     * Inflated once in setupProgressDialog and reused for every push. DeliveryLoadTask toggles its
     * containers on each run instead of rebuilding it.
     */
    View progressView;

    /**
     * progressContainer and resultContainer are the waiting and finished states of the progress
     * dialog. emptyView shows when a load returns no vouchers.
     */
    LinearLayout emptyView,searchContainer,progressContainer,
                 resultContainer,amountDenote,pendingDenote;

    /**
     * Elevation drops to 0 while search is open and returns to 5 when the reveal closes.
     */
    AppBarLayout appBarLayout;
    /**
     * Gets an adapter only when a load returns at least one voucher.
     */
    RecyclerView recyclerView;
    /**
     * Filled from createGroupAdapter in initComponents.
     */
    AppCompatSpinner groupSpinner;

    /**
     * Its inner search_src_text field is kept in searchEditText, which the close button and Back
     * clear.
     */
    SearchView searchView;
    SearchManager searchManager;

    //alert dialogs and their view components
    AlertDialog progressDialog,dateDialog,checkingDialog;

    //adapter to set customers
    CustomerAdapter customerAdapter;
    /**
     * Raw ArrayAdapter returned by deliveryRepo for the group spinner.
     */
    ArrayAdapter groupAdapter;

    //date format
    SimpleDateFormat parseDateFormat,displayDateFormat;

    //list of customers of delivery
    ArrayList<RecordItem> customers;

    //PAYMENT STATUS
    HashMap<String,Boolean> paidStatusMap;

    /**
     * Built and connected in connectLocationApi. Its connection callbacks in this class have empty
     * bodies.
     */
    GoogleApiClient googleClient;
    /**
     * Built by configureLocationRequest (8 s interval, 4 s fastest). It is used only for the
     * location-settings check, not for the actual updates.
     */
    LocationRequest locationRequest;

    /**
     * Request code for the location-settings resolution dialog. onActivityResult matches it only
     * to log that GPS was turned on.
     */
    private int gpsRequestCode = 100;

    /**
     * Starts false and changes only in connectivityReceiver. Card taps are refused while it is
     * false, including before the first connectivity broadcast arrives.
     */
    boolean isOnline=false;

    /**
     * Filled once from LocationHelper in onCreate when its provider is available, else left at
     * 0.0. The fused-provider callback uses locals of the same names, so it never changes these
     * fields.
     */
    public double longitude=0.00,latitude=0.00;
    /**
     * Null until the first fused-provider fix and the address lookup complete. A delivery saved
     * earlier stores the numeric fallbacks and a null address.
     */
    private String latitudeText=null,longitudeText=null,entryAddress = null;

    /**
     * The order matters. initComponents must come first because every later step uses context, the
     * databases and the views it sets. loadDeliveries runs last, after the receiver is registered.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Portrait only, so rotation does not recreate the activity while its AsyncTasks and
        // dialogs still refer to this instance's views.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_list_of_customers_to_delivery);

        //grab from toolbar
        Toolbar toolbar=findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // The up arrow arrives in onOptionsItemSelected as android.R.id.home and goes through
        // onBackPressed, so it closes an open search before leaving.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        //grab the intent values
        partyId=getIntent().getStringExtra("mPartyID");
        customerName=getIntent().getStringExtra("name");

        // Must run before anything below: it sets context, the database handles, the
        // active-company values and the view fields.
        initComponents();

        //MARSH MALLOW
        if(Build.VERSION.SDK_INT >= 23){

            // Permission is requested only when both fine and coarse location are missing. If
            // either is already granted, updates start directly, and a grant arrives later in
            // onRequestPermissionsResult under request code 1. Below API 23 this block is skipped,
            // so no fused-provider fix is requested there.
            if (checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION)
                    != PackageManager.PERMISSION_GRANTED
                    && checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION)
                    != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{
                                Manifest.permission.ACCESS_FINE_LOCATION,
                                Manifest.permission.ACCESS_COARSE_LOCATION},
                        1);
            }else {
                requestLocationUpdates();
            }

        }
        // Runs whether or not permission was granted. It starts the settings check that may show
        // the system dialog to enable location.
        connectLocationApi();
        //SETUP PROGRESS DIALOG
        setupProgressDialog();
        //get the location status before going further
        try {

            // A single read at start-up. If the provider is unavailable or the call throws,
            // latitude and longitude stay 0.0, and only the fused-provider text values can carry a
            // real position into a saved record.
            if (locationTracker.providerAvailable) {
                latitude = locationTracker.getLatitude();
                longitude = locationTracker.getLongitude();
            }

        }catch(Exception ex){

            AppUtils.logDebug("WHY I CANT GET LOCATION ? "+ ex.getMessage());
        }
        //let us register a broadcast receiver that reveals the state
        registerReceiver(connectivityReceiver, connectivityFilter);

        // The first load uses today for both dates, as set in initComponents. The date picker
        // reloads with another day later.
        loadDeliveries();

        //IT clicked it will guide us to close the search view
        closeSearchButton.setOnClickListener(new View.OnClickListener() {
            // Clearing the text makes SearchView call onQueryTextChange with an empty query, which
            // matches every title and restores the full list before the bar is hidden.
            @Override
            public void onClick(View v) {

                //fill it with blank
                searchEditText.setText("");
                revealSearch(false);
                setAppBarExpanded(false);
            }
        });

    }


    /**
     * Runs on the Handler created in initComponents, which is bound to the main thread's looper,
     * so entryAddress is written on the UI thread. resultCode 1 carries the address string. Any
     * other code sets entryAddress to null, so a later failed lookup erases an earlier address.
     */
    private class AddressResultReceiver extends ResultReceiver {
        public AddressResultReceiver(Handler handler) {
            super(handler);
        }
        @Override
        protected void onReceiveResult(int resultCode, Bundle resultData) {
            super.onReceiveResult(resultCode, resultData);
            AppUtils.logDebug("resultCode: "+String.valueOf(resultCode));
            AppUtils.logDebug("RESULT_DATA_KEY: "+resultData.getString("com.valdelix.RESULT_DATA_KEY"));
            if (resultCode == 1) {
                entryAddress = resultData.getString("com.valdelix.RESULT_DATA_KEY");

            } else {
                entryAddress = null;
                AppUtils.logDebug("Something went wrong !!!com.valdelix.RESULT_DATA_KEY");
            }
        }
    }

    /**
     * Only grantResults[0] is checked, and it answers ACCESS_FINE_LOCATION, the first permission
     * requested. A grant of coarse location alone therefore does not start updates.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 1: {

                if ((grantResults.length > 0)
                        && (grantResults[0] == PackageManager.PERMISSION_GRANTED)){
                    requestLocationUpdates();
                }

            }
        }
    }

    /**
     * Only logs. Turning GPS on through the resolution dialog does not itself call
     * requestLocationUpdates again.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(resultCode==RESULT_OK){
            if(requestCode==gpsRequestCode){
                AppUtils.logDebug("GPS TURNED ON");
            }
        }
    }

    /**
     * Requests fused-provider updates every 10 s, or 3 s at fastest, with priority 100, which is
     * LocationRequest's high-accuracy constant. The callback removes itself on its first result,
     * so each call yields at most one fix and one address lookup.
     */
    private void requestLocationUpdates() {

        //create a location object to fetch location
        LocationRequest lr = new LocationRequest();
        lr.setInterval(10*1000L);        // 10 seconds
        lr.setFastestInterval(3*1000L);    // 3 seconds
        lr.setPriority(100);

        // Without either permission the method returns without registering, and latitudeText,
        // longitudeText and entryAddress stay null.
        if(ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) !=
                PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(this,
                Manifest.permission.ACCESS_COARSE_LOCATION)!= PackageManager.PERMISSION_GRANTED) {
            return;
        }

        // Callbacks are delivered on the main looper, so the text fields below are written on the
        // same thread that later reads them in saveDeliveryRecord.
        LocationServices.getFusedLocationProviderClient(context).requestLocationUpdates(lr,new LocationCallback(){
            @Override
            public void onLocationResult(LocationResult locationResult) {
                super.onLocationResult(locationResult);
                //one update is enough, stop listening
                LocationServices.getFusedLocationProviderClient(context).removeLocationUpdates(this);
                if(locationResult!=null && locationResult.getLocations().size()>0){

                    // A result can batch several locations and the last one is the newest; with
                    // three locations the index is 2.
                    int index = locationResult.getLocations().size()-1;
                    // These locals shadow the latitude and longitude fields. Only latitudeText and
                    // longitudeText receive this fix.
                    double latitude = locationResult.getLocations().get(index).getLatitude();
                    double longitude = locationResult.getLocations().get(index).getLongitude();
                    AppUtils.logDebug("LOC latitude"+String.valueOf(latitude));
                    AppUtils.logDebug("LOC longitude"+String.valueOf(longitude));
                    //valid latitude and longitude
                    latitudeText = String.valueOf(latitude);
                    longitudeText = String.valueOf(longitude);
                    //lets fetch the corresponding address by passing this location
                    Location location = new Location("providerNA");
                    location.setLatitude(latitude);
                    location.setLongitude(longitude);
                    startAddressService(location);
                }
            }
        },Looper.getMainLooper());
    }

    /**
     * Sends the receiver and the location to FetchAddressIntentService as extras. The address
     * arrives later and asynchronously through addressReceiver.
     */
    private void startAddressService(Location location) {
        Intent intent = new Intent(this,FetchAddressIntentService.class);
        intent.putExtra("com.valdelix.RECEIVER",addressReceiver);
        intent.putExtra("com.valdelix.LOCATION_DATA_EXTRA",location);
        startService(intent);
    }

    /**
     * LOAD DELIVERIES FOR THE PARTY
     */
    private void loadDeliveries(){

        // A new task is created on every call because an AsyncTask instance can be executed only
        // once. Both the first load and date-picker reloads come through here.
        new LoadCustomersTask().execute();

    }

    /**
     * Order matters: readDb must exist before the active-company reads, and companyDbKey must be
     * read before DbHelper.create. The recycler is configured before any adapter is set, and the
     * typeface is loaded last because only dialog callbacks that run later use it.
     */
    private void initComponents(){

        context = this;

        //RESULT RECEIVER FOR PERFORMING ADDRESS LOOKUP
        addressReceiver = new AddressResultReceiver(new Handler());

        //CONNECTIVITY FILTER
        connectivityFilter = new IntentFilter();
        // CONNECTIVITY_ACTION is deprecated on newer platform versions but is still delivered to
        // receivers registered at runtime, as connectivityReceiver is.
        connectivityFilter.addAction(android.net.ConnectivityManager.CONNECTIVITY_ACTION);

        //COMPONENT INITIALIZATION
        dbHelper = ValdeLixDatabaseHelper.getInstance(context);
        dataAccess = new CompanyDatabaseHelper(context);
        apiSettings = new ApiConfig(context);
        deliveryRepo = new DeliveryDao(context);
        locationTracker = new LocationHelper(context);


        //DATABASES
        readDb = dbHelper.getReadableDatabase();
        writeDb = dbHelper.getWritableDatabase();

        //ACTIVE COMPANY VALUES
        guid = dataAccess.getGuidValue(readDb);
        accessToken = dataAccess.getAccessToken(readDb);
        companyName = dataAccess.getActiveCompanyName(readDb);
        activeCid = dataAccess.getActiveCid(readDb);
        dataAccess.getUserName(readDb);
        // Read before DbHelper.create below, which opens the per-company database under this key.
        // A null key would be passed straight to it.
        companyDbKey = dataAccess.getActiveCompanyDb(readDb);

        //DELIVERY DATABASE INSTANCE
        companyDbHelper = DbHelper.create(context, companyDbKey);
        // Only a readable handle is opened. Vouchers and group ids are read from it, and nothing
        // in this class writes to it.
        deliveryDb = companyDbHelper.getReadableDatabase();

        //COMPONENT INITIALIZATION
        emptyView = findViewById(R.id.llo_common_no_data);
        groupSpinner=findViewById(R.id.spnr_dm_group_name);
        dateDenoterText=findViewById(R.id.txt_dm_date_denoter);

        // parseDateFormat reads the yyyy-MM-dd strings kept in fromDate and in each voucher's date
        // field. displayDateFormat renders them as two-digit day, short month name and four-digit
        // year, with the default locale's month names.
        parseDateFormat = new SimpleDateFormat("yyyy-MM-dd",
                Locale.getDefault());
        displayDateFormat = new SimpleDateFormat("dd MMM yyyy",
                Locale.getDefault());
        //DATES
        fromDate = AppUtils.getTodayIsoDate();
        toDate = AppUtils.getTodayIsoDate();

        //INITIALIZE LIST OF CUSTOMERS
        customers = new ArrayList<RecordItem>();
        // PAYMENT STATUS HASH MAP
        paidStatusMap = new HashMap<String, Boolean>();

        //GRAB THE RECYCLER VIEW
        recyclerView=findViewById(R.id.rcv_dm_list_values);

        //SEARCH - RELATED
        //initialize the layout for using in search purposes
        searchContainer=findViewById(R.id.layout_cus_grp_search_delivery);
        closeSearchButton = findViewById(R.id.close_search_btn_delivery);
        appBarLayout=findViewById(R.id.app_bar_layout_delivery);
        searchView = findViewById(R.id.search_view_common_delivery);

        //GROUP PRE SETTINGS
        setupRecyclerView();
        // Built from both the per-company database and the app database. The spinner shows
        // whatever entries it returns.
        groupAdapter = deliveryRepo.createGroupAdapter(deliveryDb,readDb,dataAccess);
        groupSpinner.setPopupBackgroundDrawable(new ColorDrawable(getResources().
                getColor(R.color.colorPrimaryDark)));
        groupSpinner.setAdapter(groupAdapter);

        //REVEAL SEARCH
        searchContainer.setVisibility(View.INVISIBLE);
        //main container empty view
        emptyView.setVisibility(View.GONE);
        //SETUP SEARCH VIEW
        setupSearchView();
        //TYPE FACE
        typeface = Typeface.createFromAsset(this.getAssets(),
                "Quicksand Bold-use.otf");

    }

    @Override
    public void onClick(View v) {

    }

    //SETSUP CUSTOMER LIST
    private void setupRecyclerView(){

        // Tells RecyclerView that item changes do not alter its own size, so adapter updates can
        // skip a full relayout of the list.
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));

    }

    /*** SET UP SEARCH VIEW ***/
    private void setupSearchView() {

        // SearchManager supplies the searchable metadata declared for this component.
        searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);

        searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));

        //SEARCH BUTTON
        ImageView searchIcon = searchView.findViewById(R.id.search_mag_icon);
        // Removes the magnifier icon from its parent inside the SearchView layout, so the field
        // starts flush with no leading icon.
        ViewGroup linearLayoutSearchButton = (ViewGroup) searchIcon.getParent();
        linearLayoutSearchButton.removeView(searchIcon);

        //change the cross icon
        ImageView closeButton = searchView.findViewById(R.id.search_close_btn);
        // The built-in clear button is tinted black to match the black query text set below.
        closeButton.setColorFilter(ContextCompat.getColor(context,
                R.color.black));
        //initialize the search view from the layout
        searchEditText = searchView.findViewById(R.id.search_src_text);

        searchEditText.setHintTextColor(ContextCompat.getColor(context,
                R.color.gray));
        searchEditText.setTextColor(getResources().getColor(R.color.black));

        //remove the underline
        View underline = searchView.findViewById(R.id.search_plate);
        // search_plate is the background behind the query field; making it transparent removes the
        // underline.
        underline.setBackgroundColor(getResources().getColor(android.R.color.transparent));

        // Every keystroke reaches onQueryTextChange. Submitting returns false, so SearchView keeps
        // its default submit handling.
        searchView.setOnQueryTextListener(this);

    }

    /**
     * The dialog has no buttons of its own. Only cancelDialogText or a failed push closes it,
     * because the key listener consumes back presses and touches outside are ignored.
     */
    private void setupProgressDialog(){

        //package progress view
        AlertDialog.Builder progressBuilder = new AlertDialog.Builder(context);

        // Inflated with no parent, so the builder's window supplies the layout. The same view is
        // shown on every push.
        progressView = LayoutInflater.from(context).inflate(R.layout.progress_task_back, null);
        //container denote
        progressContainer=progressView.
                findViewById(R.id.layout_progress_container);
        //result container denote
        resultContainer=progressView.
                findViewById(R.id.layout_result_container);
        //amount denote
        amountDenote=progressView.findViewById(R.id.amount_denote);
        //pending denote
        pendingDenote=progressView.findViewById(R.id.pending_denote);
        //progress wait text
        progressingText=progressView.findViewById(R.id.txt_progressing);
        //progress done text
        progressDoneText=progressView.findViewById(R.id.txt_progress_done);
        //final text pending amount
        pendingAmountText=progressView.findViewById(R.id.txt_pending_amount_is);
        //final text amount
        finalAmountText=progressView.findViewById(R.id.txt_final_amount);
        //cancel dialog
        cancelDialogText=progressView.findViewById(R.id.txt_cancel_dialog);
        // These labels are set once here. Each push only changes the visibility of the views
        // inside the dialog.
        cancelDialogText.setText("Okay");
        //pending amount is text
        pendingAmountText.setText("Process Done");

        //view to progress builder
        progressBuilder.setView(progressView);

        //create the progress dialog from the alert dialog builder
        progressDialog=progressBuilder.create();

        // The listeners are re-attached on every show, but setOnClickListener and setOnKeyListener
        // replace the previous handler, so repeated pushes do not stack handlers.
        progressDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {

                //type face
                finalAmountText.setTypeface(typeface);
                cancelDialogText.setTypeface(typeface);
                pendingAmountText.setTypeface(typeface);
                progressingText.setTypeface(typeface);
                progressDoneText.setTypeface(typeface);

                //click listener
                cancelDialogText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Closing and then rebinding lets onBindViewHolder recount delivery rows,
                        // so the voucher just recorded hides its card and shows the added icon.
                        if(progressDialog.isShowing()){
                            progressDialog.cancel();
                        }
                        //refresh the list of customers
                        customerAdapter.notifyDataSetChanged();
                    }
                });

                //click the back button
                progressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {

                        // Returning true consumes every key event while the dialog shows, Back
                        // included, so the dialog never handles keys itself. Back also makes it
                        // non-cancelable from then on.
                        if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode ==
                                KeyEvent.KEYCODE_BACK) {
                            //it make sures the user not to leave the dialog at that time
                            progressDialog.setCancelable(false);
                        }
                        return true;
                    }
                });
            }
        });

        //IT disables the progress dialog to get closed when touching outside
        progressDialog.setCanceledOnTouchOutside(false);

    }

    /**
     * Animates searchContainer with a circular reveal or hide centred near its right edge. The
     * centre must be computed from the laid-out size, so the view is kept INVISIBLE rather than
     * GONE between uses.
     */
    private void revealSearch(boolean reveal){

        /** CIRCULAR REVEAL **/

        //view to animate
        final View view = searchContainer;

        int width =  view.getWidth();
        int height = view.getHeight();
        // Vertical centre of the bar; a height of 168 px gives 84.
        int cy = height / 2;
        // The subtraction leaves half an action-button width minus rounding: with width 1080 px
        // and a 144 px minimum button width, 144 - 72 = 72, so cx is 1008.
        int cx = width - (getResources().
                getDimensionPixelSize(R.dimen.abc_action_button_min_width_material) -
                getResources().getDimensionPixelSize(R.dimen.abc_action_button_min_width_material)
                        / 2);

        //get the final radius to clip the circle
        float finalRadius = (float) Math.hypot(cx,cy);
        Animator anim;

        // The radius is the distance from the centre to the left corners, which covers the whole
        // bar because cx lies past the middle. With cx 1008 and cy 84 it is about 1011.5 px. A
        // reveal grows from 0 to that radius, and a hide shrinks it back to 0.
        if(reveal){
            anim = ViewAnimationUtils.createCircularReveal(view, cx, cy,0f,finalRadius);
        }else{
            anim = ViewAnimationUtils.createCircularReveal(view, cx, cy,finalRadius,0f);
        }

        // reveal is a parameter that is never reassigned, so the anonymous listener can read it as
        // effectively final.
        anim.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                //Set the status bar color according to the search state
                Window window = getWindow();
                int colorRes;
                // The status bar turns black while search is open and back to the primary dark
                // colour when it closes, as soon as the animation starts.
                if (reveal){
                    colorRes = R.color.black;
                }else{
                    colorRes = R.color.colorPrimaryDark;
                }
                window.setStatusBarColor(ContextCompat.getColor(context, colorRes));
            }

            @Override
            public void onAnimationEnd(Animator animation) {

                // Only hiding has end-of-animation work. The bar becomes INVISIBLE, keeping its
                // size for the next reveal, and the app bar's elevation returns to 5.
                if(!reveal){
                    appBarLayout.setElevation(5);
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

        // make the view visible and start the animation
        if(reveal){
            // The view must be visible before the animation starts, or the reveal would animate a
            // hidden view.
            view.setVisibility(View.VISIBLE);
        }

        anim.start();

    }

    /**
     * Returns true for every item, including ids not handled here, so no selection reaches the
     * default handling.
     */
    @Override//THIS IS THE SEARCH INITIATOR
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()){

            case R.id.action_search:

                // setIconified(false) opens the field immediately. setIconifiedByDefault(false)
                // keeps it from collapsing back to an icon.
                searchView.setIconified(false);
                searchView.setIconifiedByDefault(false);
                searchEditText.setHint("Search Bill No ....");
                //SET THE ZERO VALUE
                appBarLayout.setElevation(0);
                //call the reveal
                revealSearch(true);
                // true here collapses the app bar, because setAppBarExpanded inverts its argument.
                setAppBarExpanded(true);

                break;
            case R.id.more_infor_details:
                //show more info of the party
                AppUtils.showCustomerInfo(context,partyId);

                break;

            case R.id.date_reminders_sort:
                // The picker reloads the list for the day chosen there.
                showDatePicker();
                break;

            case android.R.id.home:
                // Home goes through onBackPressed, so an open search is closed before the activity
                // finishes.
                onBackPressed();
                break;
        }
        return true;
    }

    /**
     * The argument is inverted: true, used when search opens, collapses the app bar, and false
     * expands it again. Both changes are animated.
     */
    private void setAppBarExpanded(boolean expanded){
        appBarLayout.setExpanded(!expanded,true);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        MenuInflater inflater=getMenuInflater();
        // Both menu resources are inflated into the same Menu, so their item ids share one id
        // space and are all handled in onOptionsItemSelected.
        inflater.inflate(R.menu.more_info_deatils,menu);
        MenuInflater searchInflater=getMenuInflater();
        searchInflater.inflate(R.menu.default_menu_search,menu);

        return super.onCreateOptionsMenu(menu);
    }

    /**
     * SHOW DATE PICKER DIALOG
     * --WIDGETS PROGRAMMATIC CALLS HERE...
     * --SORT DIALOG
     */
    private void showDatePicker(){

        // A new dialog and view are built on each call, and dateDialog is overwritten, so it
        // always refers to the most recent picker.
        AlertDialog.Builder alertBuilder=new AlertDialog.Builder(context);
        View view= LayoutInflater.from(context).
                inflate(R.layout.custom_date_picker,null);

        ConstraintLayout dateContainer=view.
                findViewById(R.id.date_container);

        //initialize the dialog undo
        LinearLayout undoDialog=view.findViewById(R.id.date_dialog_undo);

        //date picker
        DatePicker datePicker=view.findViewById(R.id.date_picker);

        //initialize the button
        LinearLayout okButton=view.findViewById(R.id.date_dialog_okay);
        LinearLayout cancelButton=view.findViewById(R.id.date_dialog_cancel);

        //hide the view of the date picker .
        dateContainer.setVisibility(View.INVISIBLE);
        undoDialog.setVisibility(View.GONE);

        alertBuilder.setView(view);
        dateDialog=alertBuilder.create();

        //BUTTON CLICK LISTENERS
        okButton.setOnClickListener(new View.OnClickListener() {
            // Acts only while the dialog is showing, so a tap after it has closed does nothing.
            // Both bounds take the picked day and the list reloads for that single day.
            @Override
            public void onClick(View v) {
                //Good we are going to close this .. and load deliveries according to date .
                if (dateDialog.isShowing()) {
                    dateDialog.cancel();
                    fromDate = selectedDate;
                    toDate = fromDate;
                    loadDeliveries();
                }
            }
        });

        // Cancel does not close the dialog directly. fadeOutView slides the picker out and cancels
        // the dialog when the animation ends.
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dateDialog.isShowing()){
                    if (dateDialog.isShowing()) {
                        fadeOutView(dateContainer);
                    }
                }
            }
        });

        // Runs each time the dialog appears. It starts the slide-in and seeds selectedDate, so OK
        // works without any date change.
        dateDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {

                fadeInView(dateContainer);

                // Until the date is changed, OK takes the date the picker opens on.
                selectedDate = String.format(Locale.US, "%d-%02d-%02d", datePicker.getYear(),
                        datePicker.getMonth() + 1, datePicker.getDayOfMonth());

                // init keeps the picker on its current day and only attaches the change listener.
                // DatePicker months are 0-based, hence the +1 in both formatters.
                datePicker.init(datePicker.getYear(), datePicker.getMonth(),
                        datePicker.getDayOfMonth(),new DatePicker.OnDateChangedListener() {

                            // Manual padding gives the same result as the String.format seed:
                            // monthOfYear 2 becomes "3", length 1, so "03", while dayOfMonth 15
                            // stays "15".
                            @Override
                            public void onDateChanged(DatePicker view, int year, int monthOfYear,int dayOfMonth) {

                                //yyyy-MM-dd with zero padded month and day
                                selectedDate = String.valueOf(year) + "-"+
                                        (String.valueOf(monthOfYear+1).length()>1?
                                                (monthOfYear+1):("0"+(monthOfYear+1)))+ "-"+
                                        (String.valueOf(dayOfMonth).length()>1?
                                                (dayOfMonth):("0"+dayOfMonth));

                            }
                });

            }
        });

        // A transparent window background lets the layout's own shape show instead of the default
        // dialog frame.
        dateDialog.getWindow().setBackgroundDrawable(
                new ColorDrawable(android.graphics.Color.TRANSPARENT));
        //IT disables the dialog to close when tapping outside
        dateDialog.setCanceledOnTouchOutside(false);
        // The picker opens on the dialog's current day; fromDate and toDate change only when OK is
        // pressed.
        dateDialog.show();
    }

    /**
     * SHOW PENDING DIALOG
     */
    private void showPendingDialog(final Context context, final String customerName,
                                   final String today, final String masterId,
                                   final String partyKey, final String voucherNo,
                                   final String amount,
                                   final String partyId, final String param1Value,
                                   final String param2Value){

        // Declared final so the key listener below can refer to the dialog it belongs to.
        final AlertDialog pendingDialog;
        //ALERT DIALOG
        AlertDialog.Builder builder=new AlertDialog.Builder(context);
        //using view for fetching .
        final View view= LayoutInflater.from(context).inflate(
                R.layout.collect_pending_on_delivery_denoter,null);

        //initialize the text amount
        final TextView txt_pending_desc_denoter=view.findViewById(R.id.txt_pending_desc_denoter);

        //VIEW TO ALERT DIALOG BUILDER
        builder.setView(view);
        pendingDialog = builder.create();


        // Stays null when customerName is null, which leaves the description text empty.
        String pendingOnDate=null;
        if(customerName!=null){
            pendingOnDate = buildPendingMessage(customerName, today);
        }

        //NOW TRIGGER THE VALUES
        txt_pending_desc_denoter.setText(pendingOnDate);
        txt_pending_desc_denoter.setTypeface(typeface);

        // PendingDialogListener attaches the three button handlers once the dialog is shown. It
        // carries every voucher value those handlers need to save and submit later.
        pendingDialog.setOnShowListener(new PendingDialogListener(
                this, view, pendingDialog, masterId,  customerName,
                partyKey, voucherNo, amount, partyId, param1Value, param2Value));

        // Consumes every key event. Back shows a toast and makes the dialog non-cancelable, so
        // only its own buttons can close it.
        pendingDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode ==
                        KeyEvent.KEYCODE_BACK) {
                    AppUtils.showToast(ListOfCustomersToDelivery.this.context,"Please choose the option");
                    //it make sures the user not to leave the dialog at that time
                    pendingDialog.setCancelable(false);
                }

                return true;
            }
        });

        //SHOW THE ALERT DIALOG
        pendingDialog.show();

        //I M DISABLING THE ALERT DIALOG TO GET CLOSED WHEN TOUCHING OUTSIDE
        pendingDialog.setCanceledOnTouchOutside(false);

    }

    /**
     * A customer named N yields "N having pending amount. Collect it now !!!". A null name returns
     * null.
     */
    private String buildPendingMessage(String customerName, String today) {
        if(customerName!=null){
            StringBuilder htmlBuilder = new StringBuilder();
            htmlBuilder.append(customerName);
            htmlBuilder.append(" ");
            htmlBuilder.append("having pending amount"+
                                ". Collect it now !!!");

            return htmlBuilder.toString();
        }else{
            return null;
        }
    }

    /*** ENTER IN THE SEARCHING MATRIX ***/
    @Override
    public boolean onQueryTextChange(String newText) {

        // Filters the activity's full customers list, not the adapter's current list, so deleting
        // characters widens the results again. Matching is a case-insensitive substring test on
        // the title, and an empty query matches every item. With no loaded customers nothing
        // changes.
        try {

            if (newText != null && customers!=null && customers.size()>0) {

                //INITIALIZE THE SEARCH CUSTOMER LIST
                ArrayList<RecordItem> searchCustomers = new ArrayList<RecordItem>();
                //SAVE THE CUSTOMER INTO THE NEW INSTANCE
                for (RecordItem tempItem : customers) {
                    //we check whether the title contains the search text
                    if (tempItem.getTitle().toLowerCase().contains(newText.toLowerCase())) {

                        searchCustomers.add(tempItem);

                    }
                }
                //CONFIGURE THE ADAPTER
                customerAdapter.replaceCustomers(searchCustomers);
            }
        }catch (Exception ex){
            // A null title, or any other exception in the loop, is only logged, and the adapter
            // keeps its previous list.
            AppUtils.logDebug("onQueryTextChange error at list customers for delivery: "+
                    ex.getMessage());
        }

        // true tells SearchView the change was handled, so it shows no suggestions of its own.
        return true;

    }

    @Override//WE USE THIS FOR SUBMITTING A QUERY
    public boolean onQueryTextSubmit(String query) {
        // false lets SearchView perform its default submit action; filtering already happened on
        // each change.
        return false;
    }

    /**
     * BACKGROUND TASK FOR PENDING CHECK
     */
    class PendingCheckTask extends AsyncTask<String,Void,String> {
        //refno/bill number
        String refNo=null,customerName = null,status=null,masterId=null,partyId=null,
                voucherNo=null,amount=null,param2Value=null,partyKey=null,param1Value=null;
        /**
         * Starts as an empty object and is replaced by the server response in doInBackground.
         */
        JSONObject requestBody=null;

        /**
         * The last two parameters arrive in param2, param1 order, matching the call in
         * runPendingCheck.
         */
        public PendingCheckTask(String vchMasterId,String refno,String cusName,String partyID,
                                String key, String vchNo, String bankAmount,
                                String param2, String param1){

            partyId=partyID;
            refNo = refno;
            masterId = vchMasterId;
            customerName = cusName;
            requestBody = new JSONObject();
            partyKey = key;
            voucherNo = vchNo;
            amount = bankAmount;
            param2Value = param2;
            param1Value = param1;

        }

        /**
         * Builds a fresh checking dialog on each run and stores it in checkingDialog. It is
         * visible before the request starts, and onPostExecute cancels it.
         */
        @Override
        protected void onPreExecute() {


            //initialize and assign id to the updating progress
            View dialogView = LayoutInflater.from(context).inflate(R.layout.updating_progress, null);

            TextView progressHead=dialogView.findViewById(R.id.txt_progress_head);

            AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context);

            //set the head title
             progressHead.setText("Checking Pending ...");
            //set the view to the alert dialog builder
            dialogBuilder.setView(dialogView);

            //create the dialog from the dialog builder
            checkingDialog = dialogBuilder.create();

            // Same pattern as the other dialogs: all keys are consumed, and Back also makes the
            // dialog non-cancelable, so it closes only when the check finishes.
            checkingDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode ==
                            KeyEvent.KEYCODE_BACK) {
                        //it make sures the user not to leave the dialog at that time
                        checkingDialog.setCancelable(false);
                    }

                    return true;
                }
            });

            //a little tip for IT avoids the alert dialog to get closed when clicked outside
            checkingDialog.show();
            checkingDialog.setCanceledOnTouchOutside(false);

        }

        /**
         * status is set only when the response's status is "1", so the task yields either "1" or
         * null. A response without a pending amount, a failed post and any exception all reach
         * onPostExecute as null.
         */
        @Override
        protected String doInBackground(String... voids) {
            try{
                // Runs on the worker thread. postPendingCheck returns the parsed response
                // synchronously, and a null response or missing key throws into the catch below.
                requestBody = postPendingCheck(refNo, customerName, partyId);
                //status 1 means the customer has a pending amount
                String statusCheck = requestBody.getString("status");
                
                if(statusCheck.equals("1")){
                    status = "1";
                }

            }catch (Exception ex){

            }

            //RETURN THE VALUE
            return status;

        }

        /**
         * With "1", a voucher already marked true in paidStatusMap is only submitted, with no new
         * local record. Otherwise the pending dialog lets the user choose. With null, the delivery
         * is saved locally and pushed when the insert succeeds.
         */
        @Override
        protected void onPostExecute(String s) {

            checkingDialog.cancel();

            /**
             * RECORD THE DELIVERY IF THERE IS NO PENDING AMOUNT, ELSE ASK TO COLLECT IT
             */
            if(s!=null){

                if(s.equals("1")){
                    //USER IS HAVING PENDING AMOUNT ....
                    //SO WE HAVE TO SHOWING THE DIALOG ...
                    AppUtils.logDebug("IS COLLECT CLICKED VALUE:: "+(paidStatusMap!=null &&
                            paidStatusMap.size()>0?(Serializable) paidStatusMap.
                            get(masterId):"null value"));
                    //WE NEED TO CHECK FOR PAYMENT STATUS HASH MAP FOR REISSUING INSTRUCTION
                    if(paidStatusMap!=null && paidStatusMap.size()>0 &&
                            Boolean.TRUE.equals(paidStatusMap.get(masterId))){//CHECKED
                        //SUBMIT THE DELIVERY
                        submitDelivery(masterId);
                    }else{//NOT CHECKED YET
                        //SHOW THE DIALOG
                        showPendingDialog(context,customerName,null,
                                masterId,partyKey,voucherNo, amount,
                                partyId, param1Value, param2Value);
                    }
                }else{
                    //NOT HAVING ANY PENDING ......
                    //RECORD IN THE ONLY IN THE LOCAL DELIVERY TABLE
                    if(saveDeliveryRecord(partyKey,masterId,
                            voucherNo, amount, customerName,partyId,
                            param1Value,param2Value)){
                        //OPEN THE PROGRESS DIALOG
                        submitDelivery(masterId);

                    }
                }
            }else{
               //NO RESPONSE FROM THE SERVER
                if(saveDeliveryRecord(partyKey,masterId,voucherNo,amount,
                        customerName,partyId,param1Value,param2Value)){//RECORDED
                    //OPEN THE DIALOG
                    submitDelivery(masterId);
                }
            }

        }

        /**
         * A JSONException while filling params is logged, and the partly filled object is still
         * posted. Each call generates a new token and sends the stored access token, API key,
         * active guid and cid with the voucher's ref, name and party.
         */
        private JSONObject postPendingCheck(String refno, String customerName, String partyID) {

            ApiClient apiClient = new ApiClient();
            JSONObject params = new JSONObject();
            try {
                params.put("token",apiClient.generateToken());
                params.put("access_token",accessToken);
                params.put("api_key",apiSettings.apiKey);
                params.put("refno",refno);
                params.put("cus_name",customerName);
                params.put("pid",partyID);
                params.put("guid",guid);
                params.put("cid",activeCid);
            } catch (JSONException e) {
                e.printStackTrace();
                AppUtils.logDebug(e.getMessage());
            }

           // Blocking post to pendingCheckUrl; its result becomes requestBody in doInBackground.
           return apiClient.post(params.toString(),
                    apiSettings.pendingCheckUrl);
        }

    }

    /**
     * RECORD DELIVERY INTO THE LOCAL TABLE
     * */
    final boolean saveDeliveryRecord(String partyKey, String masterId,
                                final String name, final String bankAmount,
                                final String cusNumber, final String partyId,
                                final String param2Value, final String param1Value){

        // Columns are filled by argument position: the third argument goes to vch_no, the fifth to
        // cus_name, the seventh to param2, the eighth to param1 and the first to param3. Callers
        // must pass values in that order.
        ContentValues values = new ContentValues();
        //GROUP ID
        String groupId = deliveryRepo.getGroupMasterId(deliveryDb, partyKey);

       //DELIVERY RECORD
        values.put("vch_master_id", masterId);
        values.put("vch_no", name);
        values.put("amt", bankAmount);
        // Prefers the text from the fused-provider fix. If none arrived, it stores the
        // LocationHelper reading, or "0.0" when that was unavailable too.
        values.put("latitude",(latitudeText==null ||
                latitudeText.equals("") ? String.valueOf(latitude):latitudeText));
        values.put("longitude",(longitudeText==null ||
                longitudeText.equals("") ? String.valueOf(longitude):longitudeText));
        // Holds the fifth argument, whatever the caller passed in that position.
        values.put("cus_name", cusNumber);
        values.put("active_cid", activeCid);
        values.put("company_name", companyName);
        values.put("guid", guid);
        values.put("party_id", partyId);
        // Group id is looked up in the per-company database by partyKey at save time.
        values.put("party_group_id", groupId);
        values.put("param1", param1Value);
        values.put("param2", param2Value);
        // partyKey is written a second time here, in param3, besides being used for the group
        // lookup.
        values.put("param3", partyKey);
        // Timestamp of the local save, not of the push to the server.
        values.put("create_time",
                AppUtils.getCurrentDateTimeStamp());
        // Null when no address lookup has succeeded yet. A failed lookup after a success also
        // clears it.
        values.put("entry_address",entryAddress);//ADD THE CURRENT ADDRESS VALUE
        //INSERT INTO DB
        return deliveryRepo.insertDelivery(writeDb,values);
    }

    /**
     * SUBMIT DELIVERY RECORD TO THE API SERVER
     * AT A TIME ... SUBMIT ONE RECORD
     * TO GET THE RECORD WE USE THE DATABASE INSTANCE
     * */
    final void submitDelivery(String refNo){

        //CALL ASYNC TASK TO RUN AGAINST THE REQUEST
        new DeliveryLoadTask().execute(refNo);

    }

    /**
     * FETCH A LIST OF CUSTOMERS
     * CUSTOMERS ARE FROM BILLS OR VOUCHERS SAVED FOR DELIVERY
     */
    class LoadCustomersTask extends AsyncTask<String,Void,CustomerAdapter>{

        /**
         * Empties the shared customers list on the UI thread before the reload and refreshes, so
         * the old rows disappear while the query runs. The checks skip this on the first load,
         * when the adapter is still null.
         */
        @Override//FETCHES THE CUSTOMERS
        protected void onPreExecute() {

            if(customers!=null && customers.size()>0 && customerAdapter!=null &&
                    customerAdapter.getItemCount()>0){
                //IT we have already value . clear it .
                customers.clear();
                customerAdapter.notifyDataSetChanged();
            }


        }

        /**
         * Runs on a worker thread and replaces both the customers field and customerAdapter. The
         * new adapter is attached to the view only in onPostExecute. The query uses the fixed type
         * "Sales", the one-day date range, the active guid and the party id.
         */
        @Override
        protected CustomerAdapter doInBackground(String... voids) {

            //fetch the list of customers
            customers = deliveryRepo.getDeliveryVouchers(deliveryDb,
                    "Sales",fromDate,toDate,guid,partyId);
            customerAdapter = new CustomerAdapter(context,customers,readDb);
            return customerAdapter;
        }

        /**
         * The header label is updated first so it is set even when nothing loads. An empty result
         * only shows emptyView, and the recycler keeps whatever adapter it had.
         */
        @Override
        protected void onPostExecute(CustomerAdapter adapter) {

            updateDateDenoter();

            // Uses the field set in doInBackground rather than the adapter parameter; both refer
            // to the same object.
            if(customerAdapter!=null && customerAdapter.getItemCount()>0){
                recyclerView.setAdapter(customerAdapter);
                emptyView.setVisibility(View.GONE);
            }else{
                //SHOW THE EMPTY VIEW
                emptyView.setVisibility(View.VISIBLE);

            }

        }
    }

    /**
     * BIND VALUES TO LIST ADAPTER
     * */
    class CustomerAdapter extends RecyclerView.Adapter<CustomerAdapter.CustomerViewHolder>{

        Context context;
        /**
         * Starts as the list passed in. replaceCustomers swaps in a filtered copy during search.
         */
        ArrayList<RecordItem> customers;
        String currencySymbol = null;

        /**
         * Only the context and the list are kept. Bind-time delivery counts use the activity's
         * readDb field.
         */
        public CustomerAdapter(Context context,
                               ArrayList<RecordItem> customers,
                               SQLiteDatabase readDb){

            this.context = context;
            this.customers = customers;
            // The currency prefix for every amount label comes from the string resource.
            currencySymbol = context.getResources().getString(R.string.currency_example);

        }

        /**
         * FORMAT DATE IN DISPLAY FORMAT
         */
        private String formatDate(String date) {

            //DATE TEXT
            String displayDate=null;
            // A parse failure, including a null date, is logged and returns null, and
            // buildAmountLabel then leaves out the date part.
            try {
                Date customDate = parseDateFormat.parse(date);
                //HINT date format is yyyy-mm-dd
                displayDate = displayDateFormat.format(customDate);
            }catch (Exception ex){
                AppUtils.logDebug("setDateDenoter error? "+ex.getMessage());
            }
            return displayDate;

        }

        /**
         * BUILD A LABEL FOR  AMOUNT VALUE
         */
        private String buildAmountLabel(String date, String pendingAmount) {

            //AMOUNT TEXT
            String currencyText;
            // Null, empty and "0" amounts all print as the symbol followed by 0. Any other amount
            // is formatted, and a null result from the formatter also falls back to 0.
            if (pendingAmount!=null && !pendingAmount.equals("0")
                    && !pendingAmount.equals("")) {
                //drop the sign of negative amounts
                if (pendingAmount.startsWith("-")) {
                    // Removes every minus sign, so a pending amount of -250 prints the same as
                    // 250.
                    pendingAmount = pendingAmount.replace("-","");
                }
                //format the amount text
                String formattedAmount = AppUtils.containsDecimal(pendingAmount)?
                        AppUtils.formatDecimalAmount(pendingAmount):
                        AppUtils.formatIntegerAmount(pendingAmount);
                // containsDecimal picks the decimal or the integer formatter for the unsigned
                // amount.
                currencyText = currencySymbol +" "+(formattedAmount!=null?formattedAmount:"0");
            } else {
                currencyText = currencySymbol +" 0";
            }
            //DUE DATE
            String dateText = formatDate(date);

            //PENDING AMOUNT TEXT
            StringBuilder amountBuilder = new StringBuilder();
            // With a parsable date the label reads "<date> | <symbol> <amount>". Without one it is
            // just "<symbol> <amount>".
            amountBuilder.append((dateText!=null && !dateText.equals(""))?dateText+" | ":"");
            amountBuilder.append(currencyText);

            return amountBuilder.toString();
        }

        /**
         * COUNT THE DELIVERIES RECORDED FOR THE VOUCHER
         */
        private int countDeliveries(SQLiteDatabase readDb, String vchMasterId, String guid,
                                    String cid) {

            // Counts delivery rows saved for this voucher under the active guid and company. Any
            // count above zero means the voucher was already recorded on this device.
            String query = "SELECT vch_master_id from delivery where vch_master_id=? "+
                    "and guid=? "+
                    "and active_cid=? ";

            int totalCustomers = 0;
            try{

                // Only the row count is used. A query error is logged and yields 0, which shows
                // the card as not yet delivered.
                Cursor curs = readDb.rawQuery(query,new String[]{vchMasterId,guid,cid});
                totalCustomers = (curs.getCount()>0)?
                        curs.getCount():0;

            }catch (Exception ex){
                AppUtils.logDebug("customerFinish error:: "+ex.getMessage());
            }
            return totalCustomers;
        }

        /**
         * SEARCHING METHOD
         */
        public void replaceCustomers(ArrayList<RecordItem> customers) {
            // Copies into a new list, so the adapter stops sharing the activity's customers list,
            // and each filter starts again from the full list.
            this.customers = new ArrayList<RecordItem>();
            this.customers.addAll(customers);
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            // Counts the adapter's own list, which is the filtered copy while a search is active.
            return customers.size();
        }

        /**
         * RecordItem fields are reused here: getCountry holds the voucher date, getAddress the
         * amount and getCity the voucher master id. Each bind runs one delivery-count query for
         * its row.
         */
        @Override
        public void onBindViewHolder(CustomerViewHolder holder, int position) {

            final RecordItem record = customers.get(position);

            holder.nameText.setText(record.getTitle());
            holder.amountText.setText(buildAmountLabel(record.getCountry(),record.getAddress()));

            int hasCustomers = countDeliveries(readDb,record.getCity(),guid,activeCid);
            // Recorded vouchers hide the tappable card and show the added icon. The else branch
            // restores both views, because holders are reused for other rows.
            if(hasCustomers>0){
                //HIDE AND SHOW NOTHING
                holder.card.setVisibility(View.GONE);
                holder.statusIcon.setVisibility(View.VISIBLE);//VISIBLE
                holder.statusIcon.setImageResource(R.drawable.added);//SET THE IMAGE
            }else{
                holder.card.setVisibility(View.VISIBLE);
                holder.statusIcon.setVisibility(View.GONE);
            }

            // A new listener is set on every bind and captures this row's record, so a reused
            // holder always acts on its current item.
            holder.card.setOnClickListener(
                    new View.OnClickListener() {
                        @Override//OPEN A DIALOG FOR COLLECTING PENDING
                        public void onClick(View v) {

                            // Taps are refused while isOnline is false, which includes the time
                            // before the first connectivity broadcast.
                            if(isOnline){
                                ContentValues values  = new ContentValues();
                                //PARSE THE REFERENCE NUMBER AND PARTY KEY
                                //STRING FORMAT: reference number%party key
                                String[] keySplitter = record.getRefPair().split("%");
                                String refNumber = keySplitter[0];
                                String partyKey = keySplitter[1];
                                String masterId = record.getCity();
                                String customerName = record.getTitle();
                                String bankAmount = record.getAddress();
                                String partyId = record.getSubtitle();
                                String param1Value = record.getMobile();
                                String param2Value = record.getCountry();
                                // A voucher whose collect button was already pressed skips the
                                // server check and is saved and submitted directly.
                                if(paidStatusMap!=null && paidStatusMap.size()>0 &&
                                    Boolean.TRUE.equals(paidStatusMap.get(masterId))){//CHECKED STATUS
                                    //ENTRY IN THE TABLE
                                   if(saveDeliveryRecord(partyKey, masterId, customerName, bankAmount,
                                           partyId,refNumber,param1Value,param2Value)){
                                        //THEN WE GO TO EXECUTE THE DELIVERY TASK
                                        submitDelivery(masterId);
                                    }
                                }else{
                                    //VALIDATE THE PENDING AMOUNT FOR THE USER
                                    runPendingCheck(masterId, record.getState(), partyId,refNumber,
                                            partyKey, customerName, bankAmount, param1Value, param2Value);
                                }
                            }else{
                                // Nothing is saved or checked while offline.
                                AppUtils.showNoInternetToast(context);
                            }
                        }
                    }
            );

        }

        @Override
        public CustomerAdapter.CustomerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflated against the parent without attaching it, so the row receives the
            // RecyclerView's layout params.
            View view= LayoutInflater.from(ListOfCustomersToDelivery.this.context).inflate(R.layout.
                    delivery_details_adapter_child,parent,false);
            return new CustomerViewHolder(view);
        }


        public class CustomerViewHolder extends RecyclerView.ViewHolder{

            TextView nameText,amountText;
            CardView card;
            ImageView statusIcon;

            public CustomerViewHolder(View itemView) {
                super(itemView);

                //GET THE ID'S
                nameText=itemView.findViewById(R.id.txt_delivery_cus_name);
                amountText=itemView.findViewById(R.id.txt_delivery_no_and_amount);
                card=itemView.findViewById(R.id.crd_delivery_denoter);
                statusIcon=itemView.findViewById(R.id.img_delivery_status_denoter);

            }
        }

    }

    /**
     * PACKAGE DATA AND PUSH DELIVERY RECORD TO THE API SERVER
     * */
    class DeliveryLoadTask extends AsyncTask<String,Void,Boolean> {
        /**
         * Replaced by the post result in doInBackground before its status is read.
         */
        JSONObject response = new JSONObject();
        String query=null;
        /**
         * Stays false unless the status is "1" and the remote-id update reports success.
         */
        boolean loaded = false;

        @Override
        protected void onPreExecute() {
            // The shared progress dialog opens in its waiting state for every push.
            super.onPreExecute();
            //RUN THE PROGRESS DIALOG
            progressDialog.show();
            //HIDE THE RESULT CONTAINER FIRST
            resultContainer.setVisibility(View.GONE);
            // A previous success hid the progress container; show it again for this push.
            progressContainer.setVisibility(View.VISIBLE);

        }

        @Override
        protected Boolean doInBackground(String... voids) {

            // The only argument is the master id passed through submitDelivery, which every call
            // site supplies.
            query = voids[0];

            response = requestDeliveryList(query);

            try{

                 // Only status "1" counts as success. The data array goes to
                 // updateDeliveryRemoteIds, whose boolean becomes the task result, and a
                 // JSONException leaves the result false.
                 if(response.getString("status").equals("1")){
                     //PUSH THE DATA INTO DATABASE
                     JSONArray result = response.getJSONArray("data");
                     //UPDATE REMOTE IDS
                     loaded = deliveryRepo.updateDeliveryRemoteIds(result,writeDb,guid,activeCid);
                 }

            }catch (JSONException ex){
                ex.printStackTrace();
            }
            //RETURN
            return loaded;
        }

        /**
         * On success the dialog switches to its result state and stays open until the Okay text is
         * tapped, which closes it and refreshes the list.
         */
        @Override
        protected void onPostExecute(Boolean pushed) {

            if(pushed){
                progressContainer.setVisibility(View.GONE);
                //SHOW THE RESULT CONTAINER
                progressContainer.setVisibility(View.GONE);
                progressDoneText.setVisibility(View.VISIBLE);
                cancelDialogText.setVisibility(View.VISIBLE);
                // Both amount rows stay hidden after a push, so only the done text and the Okay
                // action appear.
                amountDenote.setVisibility(View.GONE);
                pendingDenote.setVisibility(View.GONE);
                //call the show result container
                showResultContainer(pushed);

            }else{
                // Not sent: the delivery stays recorded here, so the dialog closes as Okay does.
                progressDialog.cancel();
                customerAdapter.notifyDataSetChanged();
            }

        }

        /**
         * The result container becomes visible and slides up over 1000 ms, a duration that
         * overrides whatever slide_up_anim declares.
         */
        private void showResultContainer(final Boolean pushed) {

            final Animation translateAnim = AnimationUtils.loadAnimation(context,
                    R.anim.slide_up_anim);
            translateAnim.setDuration(1000);
            //set the resultContainer visible
            resultContainer.setVisibility(View.VISIBLE);
            //run the translate animation
            resultContainer.startAnimation(translateAnim);

        }

        /**
         * The parameter receives the master id from doInBackground and is forwarded to
         * getDeliveryJson, whose return value becomes the params field beside the token, access
         * token, API key, cid and guid.
         */
        private JSONObject requestDeliveryList(String vchType) {
            JSONObject params = new JSONObject();
            ApiClient apiClient = new ApiClient();
            try {
                params.put("token",apiClient.generateToken());
                params.put("access_token",accessToken);
                params.put("api_key",apiSettings.apiKey);
                params.put("cid",activeCid);
                params.put("guid",guid);
                params.put("params",deliveryRepo.getDeliveryJson(vchType, readDb,guid,activeCid));
            } catch (JSONException e) {
                e.printStackTrace();
                AppUtils.logDebug(e.getMessage());
            }

            // Blocking post to deliveryListUrl; doInBackground reads its status and data.
            return apiClient.post(params.toString(),apiSettings.deliveryListUrl);

        }
    }

    /*CONNECTION RECEIVER*/
    BroadcastReceiver connectivityReceiver =new BroadcastReceiver() {
        // Runs on the main thread for each connectivity broadcast and recomputes isOnline from
        // scratch, so it tracks losing the network as well as regaining it.
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // A broadcast without an action is ignored, leaving isOnline unchanged.
            if(action!=null){
                if(action.equals(android.net.ConnectivityManager.CONNECTIVITY_ACTION)){
                    //WE HAVE A CHANGE IN THE STATE
                    //RETURN THE ISONLINE -> BASED ON THE NETWORK
                    isOnline = AppUtils.isNetworkAvailable(ListOfCustomersToDelivery.this.context);
                    if(isOnline){
                        AppUtils.logDebug("NET AVAILABLE ON "+ListOfCustomersToDelivery.this.context);
                    }
                }
            }
        }
    };


    /**
     * CONNECT LOCATION API
     *
     **/

    private void connectLocationApi() {
        //build and connect the api client for location services
        GoogleApiClient.Builder builder =
                new GoogleApiClient.Builder(context);
        // Only the location API is added, and this activity is registered for both the connection
        // and the failure callbacks.
        builder.addApi(LocationServices.API);
        builder.addConnectionCallbacks(this);
        builder.addOnConnectionFailedListener(this);
        googleClient=builder.build();
        googleClient.connect();

        //call the method configure location request
        configureLocationRequest();

        // locationRequest must already be configured, because this settings check is built from
        // it. The check itself completes asynchronously on the listeners below.
        LocationSettingsRequest.Builder LocationSettingsBuilder =
                new LocationSettingsRequest.Builder();
        LocationSettingsBuilder.addLocationRequest(locationRequest);
        // Marks location as required, which changes how the system's resolution dialog is worded.
        LocationSettingsBuilder.setAlwaysShow(true);

        Task<LocationSettingsResponse>
            result = LocationServices.getSettingsClient(context).checkLocationSettings(LocationSettingsBuilder.build()
        );

        // When settings already satisfy the request, the current location states are only logged.
        result.addOnSuccessListener(this, new OnSuccessListener<LocationSettingsResponse>() {
            @Override
            public void onSuccess(LocationSettingsResponse locationSettingsResponse) {
                AppUtils.logDebug("Result "+locationSettingsResponse.getLocationSettingsStates().toString());
            }
        });

        // Only a ResolvableApiException can open the system dialog; any other failure fails the
        // cast and is logged. The user's answer returns to onActivityResult under gpsRequestCode.
        result.addOnFailureListener(this, new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                //location settings are not satisfied, ask the user to resolve it
                try{
                    ResolvableApiException apiException = (ResolvableApiException) e;
                    apiException.startResolutionForResult(ListOfCustomersToDelivery.this,gpsRequestCode);
                } catch (IntentSender.SendIntentException e1) {
                    e1.printStackTrace();
                } catch (ClassCastException ex){
                    ex.printStackTrace();
                    AppUtils.logDebug("Location error : "+ex.getMessage());
                }
            }
        });


    }




    /**
     * CONFIGURE LOCATION REQUEST**
     */

    private void configureLocationRequest() {

        //initialize the location

        locationRequest=new LocationRequest();
        //set the thresholds or time values
        //for interval
        locationRequest.setInterval(8*1000L);//every 8 seconds
        //fastest interval
        locationRequest.setFastestInterval(4*1000L);
        //priority
        locationRequest.setPriority(100);

    }

    @Override
    public void onConnectionSuspended(int cause) {

    }

    @Override
    public void onConnected(Bundle connectionHint) {


    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {

    }

    /**
     * RUN PENDING CHECK TASK
     * */

    private void runPendingCheck(String masterId,String refNo, String customerName,
                               String partyId, String partyKey, String voucherNo,
                               String amount, String param1Value, String param2Value){
        // The constructor receives the arguments in its own order, with param2Value passed before
        // param1Value.
        new PendingCheckTask(masterId, refNo, customerName, partyId, partyKey,
                voucherNo, amount, param2Value, param1Value).execute();

    }

    /** SLIDE IN ANIMATION **/
    private void fadeInView(final View view) {

        // Slides the date container in over 200 ms. It is made visible before the animation starts
        // so the slide can be seen.
        Animation translateAnim = AnimationUtils
                .loadAnimation(context,R.anim.slide_left_in);
        translateAnim.setDuration(200);

        translateAnim.setAnimationListener(new Animation.AnimationListener() {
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

        // Visible before starting, or the animation would run on a hidden view.
        view.setVisibility(View.VISIBLE);
        view.startAnimation(translateAnim);

    }

    /** SLIDE OUT ANIMATION **/
    private void fadeOutView(final View view){

        // Slides the date container out over 200 ms; the dialog itself closes only when this
        // animation ends.
        final Animation translateAnim = AnimationUtils
                .loadAnimation(context,R.anim.slide_right_out);

        translateAnim.setDuration(200);
        translateAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            // Closing the dialog here lets the slide-out play first. The view is left INVISIBLE,
            // ready for the next fadeInView.
            @Override
            public void onAnimationEnd(Animation animation) {

                //hide the animated view
                try {
                    view.setVisibility(View.INVISIBLE);
                    //close the alert dialog window as well
                    if(dateDialog.isShowing()){
                        dateDialog.cancel();
                    }

                }catch (Exception ex){
                    AppUtils.logDebug("error on history closing alert window: "+
                            ex.getMessage());
                }

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        view.startAnimation(translateAnim);

    }

    /**
     * A parse failure is logged and leaves the label unchanged.
     */
    private void updateDateDenoter() {

        try {

            // The header shows customerName, the party name from the intent, not the date. Parsing
            // fromDate only decides whether that label is set.
            Date customDate=parseDateFormat.parse(fromDate);
            displayDateFormat.format(customDate);

            //SET LABEL
            dateDenoterText.setText(customerName);

        }catch (Exception ex){
            AppUtils.logDebug("setDateDenoter error? "+ex.getMessage());
        }

    }

    /**
     * Back leaves search in two steps: a non-empty query is cleared first, then an empty one hides
     * the bar. Only when search is hidden does the activity handle Back normally.
     */
    @Override
    public void onBackPressed() {

        if(searchContainer.getVisibility() == View.VISIBLE){
            if(!searchEditText.getText().toString().equals("")) {
                //FILL EMPTY CHARACTER IN SEARCH TEXT
                searchEditText.setText("");
            }else{
                revealSearch(false);
                setAppBarExpanded(false);
            }
        }else{

            super.onBackPressed();

        }

    }

    /**
     * Unregisters the receiver registered in onCreate. Unregistering a receiver that is not
     * registered throws IllegalArgumentException, which the catch only logs.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            if (connectivityReceiver != null) {
                unregisterReceiver(connectivityReceiver);
            }
        }catch (Exception ex){
            AppUtils.logDebug("on destroy error? "+ex.getMessage());
        }
    }
}
