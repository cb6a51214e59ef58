/*
 * Hosts the app's main screen: it opens the local SQLite databases, builds the navigation drawer
 * and the first section fragment from the company's rights, and keeps the session in step with the
 * server. onCreate must run initViews first, because that opens the static db handle and reads the
 * company guid, id and name that nearly every later query and request uses. setupDrawer then turns
 * the rights into the fragments, titles and visible menu ids that showFragment,
 * restoreCurrentFragment and onBackPressed depend on. Each onResume registers a connectivity
 * receiver whose online path pushes unsynced entries and starts FetchConfigTask and the shared
 * static AccountStatusTask; onPause unregisters it and cancels that task. Signing out clears
 * preferences, then SyncDataTask pushes pending sales orders and receipts, confirms the login and,
 * on success, empties the local tables and opens the login page.
 */
package valdelix;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.ActivityOptions;
import android.app.AlertDialog;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.IntentSender;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ShortcutManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.transition.Fade;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityOptionsCompat;
import androidx.core.content.ContextCompat;
import androidx.core.view.GravityCompat;
import androidx.core.view.MenuItemCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResponse;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.google.firebase.messaging.FirebaseMessaging;
import com.mikhaellopez.circularimageview.CircularImageView;
import com.valdelix.AddReminderActivity;
import com.valdelix.GodownWiseStock;
import com.valdelix.MobileEntriesAnalysis;
import com.valdelix.R;
import com.valdelix.UserProfile;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import valdelix.CycleWorld.StockList;
import valdelix.DeliveryModule.DeliveredList;
import valdelix.EntriesReportPackage.OnlineEntriesReports;
import valdelix.EntriesReportPackage.SharePdfReportTask;
import valdelix.ExpiryNotification.ExpiryAlarmScheduler;
import valdelix.NotificationClasses.AlarmScheduler;
import valdelix.config.ApiConfig;
import valdelix.data.CompanyDatabaseHelper;
import valdelix.data.CompanyRepository;
import valdelix.data.CustomerDataStore;
import valdelix.data.DbHelper;
import valdelix.data.OutstandingDataSource;
import valdelix.data.UnsyncedRecordChecker;
import valdelix.fragments.ActionFragment;
import valdelix.fragments.DashboardFragment;
import valdelix.fragments.DashboardFragment2;
import valdelix.fragments.EntriesFragment;
import valdelix.fragments.MasterFragment;
import valdelix.fragments.ReportsFragment;
import valdelix.invoice.AppRatingSheet;
import valdelix.invoice.SetupRequestSheet;
import valdelix.model.RecordItem;
import valdelix.sync.DataSyncTask;
import valdelix.sync2.AccountStatusTask;

/**
 * Besides the drawer and fragment listener interfaces, the activity registers itself as the Google
 * API client's connection callbacks and as a location listener, but those callbacks have empty
 * bodies; the coordinates sent to the server come from LocationHelper in onCreate.
 */
public class WorkingActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener,
        MasterFragment.MasterListener, EntriesFragment.EntriesInteractionListener, DashboardFragment.DashboardListener,
        ActionFragment.ActionInteractionListener, GoogleApiClient.ConnectionCallbacks, DashboardFragment2.DashboardListener,
        GoogleApiClient.OnConnectionFailedListener, LocationListener {

    /**
     * These public static views point at whichever instance ran onCreate last, because initViews
     * and onCreate reassign them each time; other classes can reach them without holding an
     * activity reference.
     */
    public static DrawerLayout drawerLayout;
    public static TextView appContextText;
    public static TextView usernameText;
    public static TextView mainTitleText;
    public static TextView companyNameText;
    public static TextView actionNameText;
    /**
     * Readable handle from ValdeLixDatabaseHelper, opened in initViews. It is static so the static
     * stopAllTasks and the inner tasks can reach it, and it is null until initViews has run at
     * least once.
     */
    static SQLiteDatabase db;
    /**
     * triggerSync treats a true value as a sync already in progress and shows the "already
     * executing" snackbar instead of starting another one.
     */
    public static boolean syncInProgress;
    public static ImageView syncImage;
    /**
     * Shared AccountStatusTask. An AsyncTask instance can execute only once, so startDataTransfer
     * builds a new one unless the current instance is still PENDING, and stopAllTasks and
     * stopSyncTask cancel it while it is RUNNING.
     */
    static AccountStatusTask syncTask;
    NavigationView navigationView;
    ActionBarDrawerToggle drawerToggle;
    List<String> godownRights;
    /**
     * Section index that onNavigationItemSelected passes to showFragment; it indexes tabTitles (0
     * dashboard, 2 entries, 3 reports, 4 settings, 5 ledger). Items that open another screen leave
     * it at its previous value.
     */
    int currentSection;
    ApiConfig mApiConfig;
    GoogleApiClient googleApiClient;
    LocationRequest locationRequest;
    TextView reminderCountText;
    AlarmScheduler notificationHelper;
    TelephonyManager telephonyManager;
    ExpiryAlarmScheduler expiryNotifier;
    CustomerDataStore secondaryDbHelper;
    LinearLayout companyDetailsLayout;
    CompanyDatabaseHelper companyDataAccess;
    UserDetailsStore userSession;
    Typeface typeface;
    LinearLayout setupCompanyLayout;
    UnsyncedRecordChecker pendingSyncChecker;
    Fade fadeTransition;
    LocationHelper locationTracker;
    View dividerLine;
    AppBarLayout appBarLayout;
    /**
     * Menu names read from the company's rights. A non-empty list makes setupNavigationMenu hide
     * the default items and restoreCurrentFragment take the first rights-built fragment.
     */
    List<String> menuValues;
    ValdeLixDatabaseHelper valdeLixDatabaseHelper;
    Context appContext;
    DbHelper companyDbHelper;
    SharedPreferences ratingPrefs;
    /**
     * Writable handle from the same helper as db; onCreate's settings rewrite, FetchConfigTask and
     * DataSyncTask write through it.
     */
    SQLiteDatabase writableDb;
    ReviewInfo reviewInfo;
    /**
     * Readable handle of the per-company database that DbHelper creates in initViews from the
     * active company's db name. It stays null if that creation throws; hasCompanyTable then hits
     * the exception in its own catch and keeps its default of true, so no warning is shown.
     */
    SQLiteDatabase companyDb;
    ReviewManager reviewManager;
    ConstraintLayout progressContainer;
    AlertDialog dateDialog;
    IntentFilter connectivityFilter;
    SyncManager dataTask;
    ImageView editProfileButton, companyButton, searchButton;
    ObjectAnimator progressAnimator;
    RelativeLayout menuContainer;
    CircularImageView profileImage;
    Toolbar toolbar;
    /**
     * Request code for the location-settings resolution dialog; onActivityResult matches the same
     * value to recognise the answer.
     */
    private int gpsRequestCode = 100;
    /**
     * Taken from the launching intent's extras in onCreate. The value "2" also removes the app bar
     * elevation in onResume, and the string is forwarded to UserProfile as "back_frag".
     */
    private String fragmentCategory = "";
    String deviceId = null, deviceModel = null, deviceProduct = null;
    /**
     * canStartTransfer comes from the "caniStartTransfer" extra; a value of 1 stops
     * startDataTransfer from launching AccountStatusTask, though FetchConfigTask still runs.
     * appVersionCode is read from the package info in onCreate and sent as "version".
     */
    int dashboardNotificationType = 0, ledgerDisplayFlag = 0, canStartTransfer = 0, appVersionCode = 0;
    public AlertDialog syncDialog = null;
    String selectedDate = null, moduleRights = null;
    /**
     * Indexed by section number. showFragment uses fragmentTitles[0] instead of entry 0 when the
     * rights built any titles, and fragmentCategory "0" opens the Master section at index 1.
     */
    String[] tabTitles = new String[]{"Dash Board", "Master", "Entries", "Reports", "Settings", "Ledger"};
    /**
     * hasReminders, hasCustomReports and hasManufacturing are set by loadModuleRights; isSyncing
     * is true while SyncDataTask exists and not yet failed, and makes the back key go straight to
     * the launcher.
     */
    boolean isConnected, isSyncing, hasReminders, hasCustomReports, hasManufacturing, isCycleWorld;
    /**
     * showFragment sets this whenever it shows a MasterFragment; onBackPressed then returns to the
     * Reports section once and clears it.
     */
    private boolean returnToReports;
    /**
     * fragments and fragmentTitles are parallel lists filled in rights order by
     * setupNavigationMenu, so index 0 of each is the section treated as home.
     */
    ArrayList<Fragment> fragments = new ArrayList<>();
    ArrayList<Integer> menuItemIds = new ArrayList<>();
    ArrayList<String> fragmentTitles = new ArrayList<>();
    /**
     * Ids of drawer items made visible from the rights, each at most once; element 0 is the item
     * onBackPressed checks to decide whether the user is already at home.
     */
    ArrayList<Integer> visibleMenuIds = new ArrayList<>();
    private Bitmap profileBitmap = null;
    boolean hasGodownAccess = false;
    int resumeCount = 0;
    public String reminderCount, userEmail, accessToken, companyGuid, companyName, companyId, trackUsersFlag, userRole, fcmToken;
    int platformType = 0;
    /**
     * 0.0 means no fix; FetchConfigTask leaves "lat" or "long" out of the request when the value
     * is exactly 0.0.
     */
    public double longitude = 0.0, latitude = 0.0;
    String locationAddress = null;
    BroadcastReceiver connectivityReceiver;
    private BroadcastReceiver locationReceiver;

    /**
     * The receivers are built here, before onCreate, but their handlers only run once onResume
     * registers them, by which time onCreate has set secondaryDbHelper, pendingSyncChecker, the
     * company identifiers and userRole.
     */
    public WorkingActivity() {
        new DashboardFragment();
        new MasterFragment();
        new EntriesFragment();
        new ReportsFragment();
        new ActionFragment();

        isConnected = false;
        isSyncing = false;
        hasReminders = false;
        hasCustomReports = false;
        hasManufacturing = false;
        isCycleWorld = false;
        returnToReports = false;
        // Drives the online and offline paths. Online: if the customer database is ready it may
        // push unsynced entries and then starts the config and account status transfer; otherwise
        // it rebuilds the SyncManager. Offline: it cancels the account task, checks account
        // validity, may ask for location settings, stamps today's date and sets the reminder
        // item's visibility.
        connectivityReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                String meslist;
                // The connectivity broadcast is sticky, so registering in onResume delivers it at
                // once; this handler therefore runs on every resume as well as on each real
                // network change.
                if (action != null && action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                    isConnected = AppUtils.isNetworkAvailable(WorkingActivity.this);
                    if (isConnected) {
                        try {
                            if (secondaryDbHelper.isDatabaseReady()) {
                                // The checks short-circuit, so the first pending kind found stops
                                // the remaining queries. Unsynced customers count here, unlike the
                                // logout and manual sync checks, which skip customers.
                                if (pendingSyncChecker.hasUnsyncedSales(db)
                                        || pendingSyncChecker.hasUnsyncedReceipts(db)
                                        || pendingSyncChecker.hasUnsyncedCrm(db)
                                        || pendingSyncChecker.hasUnsyncedCustomers(db)
                                        || pendingSyncChecker.hasUnsyncedPunches(db)) {
                                    // The push runs on the default serial AsyncTask executor, so
                                    // the FetchConfigTask and AccountStatusTask that
                                    // startDataTransfer queues next run after it, not alongside
                                    // it.
                                    DataSyncTask dataSyncTask = new DataSyncTask(appContext, false, db, writableDb, null, companyGuid);
                                    dataSyncTask.execute(new String[0]);
                                }

                                // Runs whether or not a push was started above; startDataTransfer
                                // itself re-checks isConnected, which was just refreshed.
                                startDataTransfer();
                                AppUtils.logDebug("NO ISSUE IN secondary DB ");
                            } else {
                                // Both branches build the same SyncManager with "0" and true; the
                                // only difference is that an account task still running is
                                // cancelled first.
                                if (syncTask != null && syncTask.getStatus() == AsyncTask.Status.RUNNING) {
                                    syncTask.cancel(true);
                                    dataTask = new SyncManager(WorkingActivity.this, companyName, "0",
                                            companyGuid, companyId, true);
                                } else {
                                    dataTask = new SyncManager(WorkingActivity.this, companyName, "0",
                                            companyGuid, companyId, true);
                                }
                            }
                        } catch (Exception e) {
                            // Any failure in the readiness checks or the pushes is logged and the
                            // status message below is still written.
                            AppUtils.logDebug("why cannot check this operation? " + e.getMessage());
                        }
                        meslist = "NET AVAILABLE ON WORKING ACTIVITY";

                    } else {
                        // Offline order: cancel the account task, show the expiry or setup state
                        // from local data, then, for companies with the manufacture module, ask
                        // for location settings.
                        stopSyncTask();
                        checkAccountStatus();
                        if (hasManufacturing) requestLocationSettings();
                        getSharedPreferences(getResources().getString(R.string.current_date), Context.MODE_PRIVATE)
                                .getString(getResources().getString(R.string.current_date), "0");

                        // Stores the device's current ISO date under the current_date key, the
                        // same key FetchConfigTask writes and logs.
                        SharedPreferences.Editor localVisitLog = getSharedPreferences(getResources().getString(R.string.current_date), MODE_PRIVATE).edit();
                        localVisitLog.putString(getResources().getString(R.string.current_date), AppUtils.getTodayIsoDate());
                        localVisitLog.apply();

                        // The reminder item is shown when a reminder right is present and the role
                        // is not "user"; a null role is not "user", so the item is shown for it.
                        if (hasReminders) {
                            if (!"user".equals(userRole)) {
                                navigationView.getMenu().findItem(R.id.nav_list_reminder).setVisible(true);
                            } else {
                                navigationView.getMenu().findItem(R.id.nav_list_reminder).setVisible(false);
                            }
                        } else {
                            navigationView.getMenu().findItem(R.id.nav_list_reminder).setVisible(false);
                        }

                        try {
                            // Offline with the customer database not ready there is nothing to
                            // repair locally, so the user is told to reconnect.
                            if (secondaryDbHelper.isDatabaseReady()) {
                                AppUtils.logDebug("NO ISSUE IN secondary DB ");
                            } else {
                                AppUtils.showToast(context, "Please connect to internet to resolve this issue !!!");
                            }
                        } catch (Exception e) {
                            AppUtils.logDebug("why cannot check this operation? " + e.getMessage());
                        }

                        meslist = "NET UN-AVAILABLE ON WORKING ACTIVITY";
                    }
                    AppUtils.logDebug(meslist);
                }
            }
        };

        // Registered in onResume for provider-change broadcasts; it reads whether the GPS and
        // network providers are enabled.
        locationReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {

                if (LocationManager.PROVIDERS_CHANGED_ACTION.equals(intent.getAction())) {

                    LocationManager locationManager
                            = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);

                    locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
                    locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
                }
            }
        };
    }

    /**
     * Reads has_db from app_config. With several rows the loop keeps the last row's value; it
     * returns null when the table is empty, the handle is closed or this thread holds the database
     * lock. checkAccountStatus maps "0" to showing the setup layout and "1" to hiding it.
     */
    private String getHasDbValue() {
        String has_db_value = null;
        if (!db.isDbLockedByCurrentThread() && db.isOpen()) {
            Cursor cursor = db.query("app_config", new String[]{"has_db"}, null, null, null, null, null);
            if (cursor.getCount() > 0 && cursor.moveToFirst()) {
                do {
                    has_db_value = cursor.getString(0);
                } while (cursor.moveToNext());
            }
            cursor.close();
        }
        return has_db_value;
    }

    // Deletes every database except the primary one, then the downloaded user logos
    private void clearLocalData() {
        try {
            String packageName = getFilesDir().getPath();
            File[] files = new File(packageName.replace("files", "databases")).listFiles();
            if (files.length > 0) {
                for (File file : files) {
                    if (!file.getName().equals("ValdeLix.db")
                            && !file.getName().equals("ValdeLix.db-journal")) {
                        // The delete call sits inside the log expression, so removing this log
                        // line would also stop the deletion; the journal of the kept database is
                        // spared too.
                        AppUtils.logDebug(file.exists()
                                ? "is " + file.getName() + " file deleted " + file.delete()
                                : "File is not in");
                    }
                }
            }
            // Downloaded logos live in a folder on shared external storage; every file inside its
            // "logo" subfolder is removed, the folders themselves are kept.
            File dir1 = new File(Environment.getExternalStorageDirectory(), "Tally inspec");
            if (dir1.exists()) {
                File dir01 = new File(dir1, "logo");
                if (dir01.exists() && dir01.isDirectory()) {
                    File[] logoFiles = dir01.listFiles();
                    if (logoFiles.length > 0) {
                        for (File file : logoFiles) {
                            if (file.exists()) {
                                String filename = file.getName();
                                file.delete();
                                AppUtils.logDebug("User logo " + filename + " is deleted");
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            AppUtils.logDebug("why can't log out? " + e.getMessage());
        }
    }

    /**
     * Called on every resume; prepareAlarm runs before scheduleDailyAlarm so the daily alarm is
     * armed on prepared state.
     */
    private void enableExpiryNotification() {
        AppUtils.logDebug("expiry notification in enable::");
        expiryNotifier.prepareAlarm(this);
        expiryNotifier.scheduleDailyAlarm(this);
    }

    /**
     * Replaces any earlier Google API client, then asks the settings client whether the
     * high-accuracy request can be met. When it cannot and the error is resolvable, the system
     * dialog opens and its answer comes back to onActivityResult under gpsRequestCode.
     */
    private void requestLocationSettings() {
        if (googleApiClient != null) {
            googleApiClient.disconnect();
        }
        GoogleApiClient.Builder gc = new GoogleApiClient.Builder(this);
        gc.addApi(LocationServices.API);
        gc.addConnectionCallbacks(this);
        gc.addOnConnectionFailedListener(this);
        googleApiClient = gc.build();
        googleApiClient.connect();
        // Must run before the builder below, which reads locationRequest; on the first call the
        // field would otherwise still be null.
        createLocationRequest();
        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder();
        builder.addLocationRequest(locationRequest);
        builder.setAlwaysShow(true);

        Task<LocationSettingsResponse> result = LocationServices.getSettingsClient(this).checkLocationSettings(builder.build());
        // location is turned on
        result.addOnSuccessListener(this, new OnSuccessListener<LocationSettingsResponse>() {
            @Override
            public void onSuccess(LocationSettingsResponse locationSettingsResult) {
                AppUtils.logDebug("Result " + locationSettingsResult.getLocationSettingsStates().toString());
            }
        });
        // location is turned off
        result.addOnFailureListener(this, new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {
                try {
                    // Errors that are not ResolvableApiException fail this cast and are only
                    // logged, so no dialog appears for them.
                    ResolvableApiException rae = (ResolvableApiException) e;
                    rae.startResolutionForResult(WorkingActivity.this, gpsRequestCode);
                } catch (IntentSender.SendIntentException sendEx) {
                    sendEx.printStackTrace();
                } catch (ClassCastException e1) {
                    e1.printStackTrace();
                    AppUtils.logDebug("Location error : " + e1.getMessage());
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK is acted on, save code 1222 (the overlay settings screen sends no result):
        // with the overlay permission granted it starts the floating widget, and that finishes
        // this activity.
        if (resultCode == RESULT_OK || requestCode == 1222) {
            // A successful GPS resolution is only logged; nothing here re-reads the location
            // afterwards.
            if (requestCode == gpsRequestCode) {
                Log.e("TI", "GPS TURNED ON");
            } else if (requestCode == 1222) {
                if (Settings.canDrawOverlays(this)) {
                    startFloatingWidget();
                } else {
                    Toast.makeText(WorkingActivity.this, "Draw over other app permission not available. App won't work without permission. Please try again.", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    /**
     * Intervals are in milliseconds: updates are wanted about every 8 seconds and accepted no
     * faster than every 4 seconds, at high-accuracy priority.
     */
    @SuppressLint("RestrictedApi")
    private void createLocationRequest() {
        locationRequest = new LocationRequest();
        locationRequest.setInterval(8000L);
        locationRequest.setFastestInterval(4000L);
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
    }

    @Override
    public void onConnected(Bundle bundle) {}

    @Override
    public void onConnectionSuspended(int i) {}

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {}

    @Override
    public void onLocationChanged(Location location) {}

    /**
     * Builds the rights-driven drawer. With a non-empty rights list it hides the first five items
     * by menu position, then for each known name adds a fragment and title and shows the matching
     * item. Example: ["Ledger","Reports"] gives fragments [DashboardFragment2, ReportsFragment],
     * titles ["Ledger","Reports"] and visibleMenuIds [nav_master, nav_reports], so Ledger becomes
     * home. An empty list hides nothing and leaves fragments empty.
     */
    private void setupNavigationMenu() {

        menuValues = companyDataAccess.getRightsMenuValues(db);
        AppUtils.logDebug("listAllMenuValues::  " + menuValues);
        menuItemIds.add(R.id.nav_dash_board);
        menuItemIds.add(R.id.nav_reports);
        menuItemIds.add(R.id.nav_entries);
        menuItemIds.add(R.id.nav_master);
        menuItemIds.add(R.id.nav_item_query);
        // getItem(k) hides by position, not by the ids listed above, so this depends on the drawer
        // menu keeping those five items first.
        if (menuValues.size() > 0) {
            for (int k = 0; k < menuItemIds.size(); k++) {
                navigationView.getMenu().getItem(k).setVisible(false);
            }
            for (int i = 0; i < menuValues.size(); i++) {
                String menuItem = menuValues.get(i);
                if (menuItem.equals("Dashboard")) {
                    fragments.add(new DashboardFragment());
                    fragmentTitles.add("Dashboard");
                    navigationView.getMenu().findItem(R.id.nav_dash_board).setVisible(true);
                    if (!visibleMenuIds.contains(R.id.nav_dash_board)) {
                        visibleMenuIds.add(R.id.nav_dash_board);
                    }
                } else if (menuItem.equals("Ledger")) {
                    fragments.add(new DashboardFragment2());
                    fragmentTitles.add("Ledger");
                    navigationView.getMenu().findItem(R.id.nav_master).setVisible(true);
                    if (!visibleMenuIds.contains(R.id.nav_master)) {
                        visibleMenuIds.add(R.id.nav_master);
                    }
                } else if (menuItem.equals("Reports")) {
                    fragments.add(new ReportsFragment());
                    fragmentTitles.add("Reports");
                    navigationView.getMenu().findItem(R.id.nav_reports).setVisible(true);
                    if (!visibleMenuIds.contains(R.id.nav_reports)) {
                        visibleMenuIds.add(R.id.nav_reports);
                    }
                } else if (menuItem.equals("Entries")) {
                    fragments.add(new EntriesFragment());
                    fragmentTitles.add("Entries");
                    navigationView.getMenu().findItem(R.id.nav_entries).setVisible(true);
                    if (!visibleMenuIds.contains(R.id.nav_entries)) {
                        visibleMenuIds.add(R.id.nav_entries);
                    }
                } else if (menuItem.equals("Stock Query")) {
                    navigationView.getMenu().findItem(R.id.nav_item_query).setVisible(true);
                }
            }
        }
    }

    /**
     * Returns "0" as the no-logo marker when the stored URL is null, is "0", or names a file that
     * does not exist; loadProfileBitmap tests for that marker.
     */
    private String getLogoPath() {
        String imageUrl = userSession.getUserImageUrl();
        File result = null;
        String newFilePath = "0";
        if (imageUrl != null && !imageUrl.equals("0")) {
            result = new File(imageUrl);
        }
        if (result != null && result.exists()) {
            newFilePath = result.getPath();
        }
        return newFilePath;
    }

    /**
     * Does nothing offline. Online it queues FetchConfigTask every time, and the account status
     * task unless canStartTransfer is 1 or the task is already running. A PENDING task, such as
     * the one created in initViews, is reused; any other is replaced because a finished or
     * cancelled AsyncTask cannot execute again. Exceptions such as an illegal-state error from
     * execute are logged.
     */
    private void startDataTransfer() {
        if (isConnected) {
            try {
                AppUtils.logDebug("CAN I START TRANSFER VALUE:: " + canStartTransfer);
                new FetchConfigTask().execute(new String[0]);
                if (canStartTransfer != 1 && (syncTask == null || syncTask.getStatus() != AsyncTask.Status.RUNNING)) {
                    if (syncTask == null || syncTask.getStatus() != AsyncTask.Status.PENDING) {
                        syncTask = new AccountStatusTask(this);
                    }
                    syncTask.execute(new String[0]);
                }
            } catch (Exception e) {
                AppUtils.logDebug("why stopped at getApiValues?? " + e.getMessage());
            }
        }
    }

    /**
     * The review flow is requested up front; reviewInfo is filled only when the request succeeds
     * and stays null otherwise.
     */
    private void initReviewManager() {
        reviewManager = ReviewManagerFactory.create(this);
        com.google.android.play.core.tasks.Task<ReviewInfo> requestReview = reviewManager.requestReviewFlow();
        requestReview.addOnCompleteListener(new com.google.android.play.core.tasks.OnCompleteListener<ReviewInfo>() {
            @Override
            public void onComplete(@NonNull com.google.android.play.core.tasks.Task<ReviewInfo> task) {
                if (task.isSuccessful()) {
                    reviewInfo = task.getResult();
                }
            }
        });
    }

    /**
     * Must run before anything that queries db: it creates the helpers, opens both handles of the
     * main database, opens the active company's database and reads the company identity. If
     * getReadableDatabase throws, db keeps its earlier static value, which is null on a first
     * launch, and the later reads here receive that handle.
     */
    private void initViews() {
        notificationHelper = new AlarmScheduler(this);
        expiryNotifier = new ExpiryAlarmScheduler(this);
        godownRights = new ArrayList<String>();
        locationTracker = new LocationHelper(WorkingActivity.this);
        platformType = Build.VERSION.SDK_INT;
        AppUtils.getTodayIsoDate();
        AppUtils.getTodayIsoDate();
        secondaryDbHelper = new CustomerDataStore(this);
        syncTask = new AccountStatusTask(this);
        toolbar = findViewById(R.id.toolbar);
        drawerLayout = findViewById(R.id.drawer_layout);
        navigationView = findViewById(R.id.nav_view);
        RelativeLayout fragmentContainer = findViewById(R.id.fragment_container);
        menuContainer = findViewById(R.id.menu_container);
        RecyclerView drawerMenuRecycle = findViewById(R.id.drawer_menu_layout);
        dividerLine = findViewById(R.id.view_line);
        appBarLayout = findViewById(R.id.main_working_app_bar);
        progressContainer = findViewById(R.id.conLayout_progress_container);
        ConnectivityManager cm = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        ComponentName componentName = new ComponentName(getApplication(), Verify.class);
        JobScheduler jobScheduler = (JobScheduler) getSystemService(JOB_SCHEDULER_SERVICE);
        // Schedules job 101 to run Verify every 15 minutes, the platform's minimum period,
        // whenever any network is available. Scheduling the same id again replaces the earlier
        // job, and a successful sign-out cancels this id.
        jobScheduler.schedule(new JobInfo.Builder(101, componentName).setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY).setPeriodic(15 * 60 * 1000).build());
        new Date();
        new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        fadeTransition = new Fade();
        companyDataAccess = new CompanyDatabaseHelper(WorkingActivity.this);
        new ArrayList<String>();
        menuValues = new ArrayList<>();
        new ReceiptStore(WorkingActivity.this);
        new SalesOrderRepository(WorkingActivity.this);
        userSession = new UserDetailsStore(WorkingActivity.this);
        valdeLixDatabaseHelper = ValdeLixDatabaseHelper.getInstance(WorkingActivity.this);
        // Depends on onCreate assigning appContext before calling initViews; in the other order
        // the checker would receive null.
        pendingSyncChecker = new UnsyncedRecordChecker(appContext);
        try {
            db = valdeLixDatabaseHelper.getReadableDatabase();
            writableDb = valdeLixDatabaseHelper.getWritableDatabase();
        } catch (SQLiteException e1) {
            AppUtils.logDebug("SQLiteException ?:: " + e1.getMessage());
        }

        new OutstandingDataSource(this);

        setupCompanyLayout = findViewById(R.id.llo_setup_company);
        try {
            // The active company's db name is read through the main handle, so this must follow
            // the opening of db above.
            companyDbHelper = DbHelper.create(this, companyDataAccess.getActiveCompanyDb(db));
            companyDb = companyDbHelper.getReadableDatabase();
        } catch (Exception e1) {
            AppUtils.logDebug("SQLiteException ?:: " + e1.getMessage());
        }
        companyNameText = findViewById(R.id.txt_wrking_cpy_name);
        actionNameText = findViewById(R.id.txt_wrking_action_name);
        companyDetailsLayout = findViewById(R.id.llo_wrk_detials_container);
        syncImage = findViewById(R.id.img_wrking_sync);
        searchButton = findViewById(R.id.img_wrking_search);
        LinearLayout imgLayout = findViewById(R.id.llo_img_view);
        // Shortcuts are created from the rights here; SyncDataTask.disableShortcuts disables the
        // same names on sign-out.
        AppUtils.setupShortcuts(companyDataAccess, db, WorkingActivity.this);
        // The company guid, name and id are read once here and then used as query arguments and
        // request fields throughout the activity and its tasks.
        companyGuid = companyDataAccess.getGuidValue(db);
        companyName = companyDataAccess.getActiveCompanyName(db);
        companyId = companyDataAccess.getActiveCidForDb(db, writableDb);
    }

    /**
     * Parses the rights JSON array into three flags. In a non-empty array a matching string sets
     * its flag true but nothing resets flags, so a flag already true stays true when
     * FetchConfigTask calls this again. Example: ["crm_reminder","manufacture_module"] sets
     * hasReminders and hasManufacturing and leaves hasCustomReports as it was. An empty array,
     * null, "0" or malformed JSON clears all three.
     */
    private void loadModuleRights() {
        companyDataAccess.isMenuAvailable(db, "Punch in & Punch out", "Screen");
        String rights = companyDataAccess.getCompanyAccessibleRights(db);
        moduleRights = rights;
        try {
            if (rights != null && !rights.equals("0")) {
                JSONArray rights_ar = new JSONArray(moduleRights);
                if (rights_ar.length() > 0) {
                    for (int u = 0; u < rights_ar.length(); u++) {
                        // JSONArray.get returns an Object, so only string elements can equal these
                        // names; numbers or nested values never match.
                        if (rights_ar.get(u).equals("entries_from_crm")) {
                            hasReminders = true;
                        }
                        if (rights_ar.get(u).equals("custom_crm_report")) {
                            hasCustomReports = true;
                        }
                        if (rights_ar.get(u).equals("manufacture_module")) {
                            hasManufacturing = true;
                        }
                        if (rights_ar.get(u).equals("crm_reminder")) {
                            hasReminders = true;
                        }
                    }
                    // Returning here skips the resets below, which are reached only for an empty
                    // array or an absent rights value.
                    return;
                }
                hasReminders = false;
                hasCustomReports = false;
            } else {
                hasReminders = false;
                hasCustomReports = false;
            }
            hasManufacturing = false;
        } catch (JSONException e) {
            hasReminders = false;
            hasCustomReports = false;
            hasManufacturing = false;
            e.printStackTrace();
        }
    }

    /**
     * From Android 8 the id is the secure ANDROID_ID; earlier versions use the telephony device
     * id. Any exception, such as a missing phone-state permission, skips the remaining
     * assignments, so deviceModel and deviceProduct stay null and the request name becomes "null
     * null".
     */
    private void loadDeviceInfo() {
        try {
            telephonyManager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
            ContextCompat.checkSelfPermission(this, "android.permission.READ_PHONE_STATE");
            deviceId = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                    ? Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID)
                    : telephonyManager.getDeviceId());
            deviceModel = Build.MANUFACTURER + " " + Build.MODEL;
            deviceProduct = Build.PRODUCT;
        } catch (Exception ignored) {}
    }

    // Unsynced/total counts of the locally made entries, per table
    private JSONArray buildEntryCountsJson() {
        JSONArray entriesTotal = new JSONArray();
        JSONObject _mCustomer = new JSONObject();
        try {
            String sales_order_count_total;
            String sales_order_count;
            String receipt_count_total;
            String receipt_count;
            String crm_count_total;
            String crm_count;
            String sales_count_total;
            String sales_count;
            String delivery_count_total;
            String delivery_count;
            String master_count;
            String master_count_total;

            _mCustomer.put("cur_cpy", companyName);
            _mCustomer.put("cpy_id", companyId);
            _mCustomer.put("guid", companyGuid);

            // Sales orders are counted only with voucher_type "Sales Order", and receipts only
            // with entry_type "0"; the other tables count every row of the company.
            sales_order_count_total = AppUtils.queryJoinedRows(db, "sales", new String[]{"count(*)"}, "guid=? and active_cid=? and voucher_type=? ", new String[]{companyGuid, companyId, "Sales Order"});
            sales_order_count = AppUtils.queryJoinedRows(db, "sales", new String[]{"count(*)"}, "guid=? and active_cid=?  and voucher_type=? and remote_sales_order_id=? ", new String[]{companyGuid, companyId, "Sales Order", "0"});
            receipt_count_total = AppUtils.queryJoinedRows(db, "receipt", new String[]{"count(*)"}, "guid=? and active_cid=? and entry_type=? ", new String[]{companyGuid, companyId, "0"});
            receipt_count = AppUtils.queryJoinedRows(db, "receipt", new String[]{"count(*)"}, "guid=? and active_cid=? and entry_type=? and remote_receipt_id=? ", new String[]{companyGuid, companyId, "0", "0"});
            crm_count_total = AppUtils.queryJoinedRows(db, "tbl_crm", new String[]{"count(*)"}, "guid=? and active_cid=? ", new String[]{companyGuid, companyId});
            crm_count = AppUtils.queryJoinedRows(db, "tbl_crm", new String[]{"count(*)"}, "guid=? and active_cid=? and remote_auto_id=? ", new String[]{companyGuid, companyId, "0"});
            sales_count_total = AppUtils.queryJoinedRows(db, "sales_entry", new String[]{"count(*)"}, "guid=? and active_cid=? ", new String[]{companyGuid, companyId});
            sales_count = AppUtils.queryJoinedRows(db, "sales_entry", new String[]{"count(*)"}, "guid=? and active_cid=? and remote_auto_id=? ", new String[]{companyGuid, companyId, "0"});
            delivery_count_total = AppUtils.queryJoinedRows(db, "delivery", new String[]{"count(*)"}, "guid=? and active_cid=? ", new String[]{companyGuid, companyId});
            delivery_count = AppUtils.queryJoinedRows(db, "delivery", new String[]{"count(*)"}, "guid=? and active_cid=? and remote_auto_id=? ", new String[]{companyGuid, companyId, "0"});
            master_count_total = AppUtils.queryJoinedRows(db, "customer", new String[]{"count(*)"}, "guid=? and active_cid=? ", new String[]{companyGuid, companyId});
            master_count = AppUtils.queryJoinedRows(db, "customer", new String[]{"count(*)"}, "guid=? and active_cid=? and remote_customer_id=? ", new String[]{companyGuid, companyId, "0"});

            _mCustomer.put("sales_order", sales_order_count + "/" + sales_order_count_total);
            _mCustomer.put("receipt", receipt_count + "/" + receipt_count_total);
            _mCustomer.put("crm", crm_count + "/" + crm_count_total);
            _mCustomer.put("sales", sales_count + "/" + sales_count_total);
            _mCustomer.put("delivery", delivery_count + "/" + delivery_count_total);
            _mCustomer.put("customer", master_count + "/" + master_count_total);

            entriesTotal.put(_mCustomer);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return entriesTotal;
    }

    /**
     * Parses a fixed JSON literal; org.json accepts the single-quoted strings. A missing key
     * becomes "abc": the third object has no bill_no, so it yields title "abc", subtitle "On
     * Account" and address "34.00". onCreate only logs the result.
     */
    private ArrayList<RecordItem> loadBillList() {
        ArrayList<RecordItem> billList = new ArrayList<>();

        String json_value = " [{'bill_no':'2','bill_type':'Agst Ref','amt':'977'},{'bill_no':'3','bill_type':'Agst Ref','amt':'4100'},{'bill_type':'On Account','amt':'34.00'}] ";

        try {
            JSONArray response = new JSONArray(json_value);
            for (int i = 0; i < response.length(); i++) {
                JSONObject json = response.getJSONObject(i);

                String title = json.has("bill_no") ? json.getString("bill_no") : "abc";
                String subtitle = json.has("bill_type") ? json.getString("bill_type") : "abc";
                String address = json.has("amt") ? json.getString("amt") : "abc";

                RecordItem items = new RecordItem(title, subtitle, address, null, null, null);
                billList.add(items);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return billList;
    }

    /**
     * Returns true when either the primary or the client database file is found in the databases
     * directory. A missing directory makes listFiles return null, the handler catches the failure
     * and false is returned, which makes onCreate open MyCompanies.
     */
    private boolean isDatabaseFilePresent() {
        boolean files_status = false;
        try {
            String packageName = getFilesDir().getPath();
            File[] files = new File(packageName.replace("files", "databases")).listFiles();
            if (files.length > 0) {
                for (File file : files) {
                    if (file.getName().equals(AppConstants.primaryDbName)
                            || file.getName().equals(AppConstants.clientDbName)) {
                        files_status = file.exists();
                    }
                }
            }
        } catch (Exception e) {
            AppUtils.logDebug("why can't log out? " + e.getMessage());
        }
        return files_status;
    }

    /**
     * Only the stored value "1" counts as rated; an absent key defaults to "0". Sign-out removes
     * this key, so the rating sheet can appear again on the next session.
     */
    private boolean isAppRated() {
        SharedPreferences ratingsCount =
                getSharedPreferences(getResources().getString(R.string.app_review_ratings), Context.MODE_PRIVATE);
        String count = ratingsCount.getString(getResources().getString(R.string.app_review_ratings), "0");
        AppUtils.logDebug("RATING VALUE IS::: " + count);
        return count != null && count.equals("1");
    }

    /**
     * SyncDataTask's constructor sets isSyncing, so from this call onwards the back key goes
     * straight to the launcher.
     */
    private void runSyncTask() {
        WorkingActivity.SyncDataTask syncDataTask = new WorkingActivity.SyncDataTask();
        syncDataTask.execute(new Void[0]);
    }

    /**
     * Reopens the static handle if it was closed, which replaces db for every user of it. Like
     * getHasDbValue, the last row wins, and null is returned for an empty table or a locked or
     * closed database.
     */
    private String getExpiryDate() {
        if (!db.isOpen()) {
            db = valdeLixDatabaseHelper.getReadableDatabase();
        }
        String expiry_date = null;
        if (!db.isDbLockedByCurrentThread() && db.isOpen()) {
            Cursor cursor = db.query("user_details", new String[]{"expiry_date"}, null, null, null, null, null);
            if (cursor.getCount() > 0 && cursor.moveToFirst()) {
                do {
                    expiry_date = cursor.getString(0);
                } while (cursor.moveToNext());
            }
            cursor.close();
        }
        return expiry_date;
    }

    /**
     * Needs toolbar and navigationView from initViews and must follow setSupportActionBar.
     * nav_master is checked as a default before the rights decide which items are shown.
     */
    private void setupDrawer() {
        drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar, R.string.navigation_drawer_open,
                R.string.navigation_drawer_close);
        AppUtils.logDebug("Is drawer is null " + (drawerLayout == null));
        drawerLayout.addDrawerListener(drawerToggle);
        navigationView.setNavigationItemSelectedListener(this);
        navigationView.setCheckedItem(R.id.nav_master);
        navigationView.setItemIconTintList(null);
        drawerToggle.syncState();
        setupNavigationMenu();
    }

    /**
     * reminderCountText is the action view of the reminder menu item, fetched in onCreate before
     * the first call. A null or empty count shows an empty badge.
     */
    private void updateReminderCount() {
        reminderCountText.setGravity(Gravity.CENTER_VERTICAL);
        reminderCountText.setTypeface(null, Typeface.BOLD);
        reminderCountText.setTextColor(getResources().getColor(R.color.colorAccent));

        AppUtils.logDebug("no.of the db remindercount::" + reminderCount);
        if (reminderCount != null && !reminderCount.equals("")) {
            AppUtils.logDebug("no.of the db count::" + reminderCountText);
            reminderCountText.setText(reminderCount);
        } else {
            reminderCountText.setText("");
        }
    }

    /**
     * Sections that set a fragment are shown through showFragment; items that open another screen
     * leave fragment null, so false is returned and the drawer does not mark them as selected.
     */
    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        Fragment fragment = null;
        if (item.getItemId() == R.id.nav_master) {
            // The nav_master item opens the ledger view with showledger "0"; section 5 gives the
            // title "Ledger".
            currentSection = 5;
            fragment = new DashboardFragment2();
            Bundle bundle = new Bundle();
            bundle.putString("showledger", "0");
            fragment.setArguments(bundle);
        } else if (item.getItemId() == R.id.nav_entries) {
            currentSection = 2;
            fragment = new EntriesFragment();
        } else if (item.getItemId() == R.id.nav_action) {
            currentSection = 4;
            fragment = new ActionFragment();
        } else if (item.getItemId() == R.id.nav_reports) {
            currentSection = 3;
            fragment = new ReportsFragment();
        } else if (item.getItemId() == R.id.nav_dash_board) {
            currentSection = 0;
            fragment = new DashboardFragment();
        } else if (item.getItemId() == R.id.nav_company) {
            // Each screen change that leaves this activity first cancels the running account task
            // via stopAllTasks.
            stopAllTasks();
            Intent myCompanies = new Intent(WorkingActivity.this, MyCompanies.class);
            startActivity(myCompanies);
        } else if (item.getItemId() == R.id.nav_new_user) {
            stopAllTasks();
            Intent listUsers = new Intent(WorkingActivity.this, ListCompanyUsers.class).putExtra("intent_type", 0);
            startActivity(listUsers);
        } else if (item.getItemId() == R.id.nav_need_help) {
            stopAllTasks();
            // Opens a chat with a fixed support number and a preset query text.
            AppUtils.shareViaWhatsAppChat(WorkingActivity.this, "+91 5550100100", "I have a query regarding *Tally Inspec* \n\n");
        } else if (item.getItemId() == R.id.nav_track_users) {
            stopAllTasks();
            Intent listUsers = new Intent(WorkingActivity.this, ListCompanyUsers.class).putExtra("intent_type", 1);
            startActivity(listUsers);
        } else if (item.getItemId() == R.id.nav_self_report) {
            stopAllTasks();
            showDatePickerDialog();
        } else if (item.getItemId() == R.id.nav_godowm) {
            Intent goddownIntent = new Intent(WorkingActivity.this, GodownWiseStock.class);
            startActivity(goddownIntent);
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        } else if (item.getItemId() == R.id.nav_item_delivery) {
            stopAllTasks();
            Intent goddownIntent = new Intent(WorkingActivity.this, DeliveredList.class);
            startActivity(goddownIntent);
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        } else if (item.getItemId() == R.id.nav_item_query) {
            stopAllTasks();
            // The cycle_world right is re-read on each tap; it chooses the stock list over the
            // customer ledger, both opened with category "item".
            isCycleWorld = companyDataAccess.isMenuRightAllowed(db, "cycle_world");
            if (isCycleWorld) {
                startActivity(new Intent(WorkingActivity.this, StockList.class).putExtra("category", "item"));
            } else {
                startActivity(new Intent(WorkingActivity.this, CustomerLedger.class).putExtra("category", "item"));
            }
        } else if (item.getItemId() == R.id.nav_share) {
            new ShareAppTask().execute(new Boolean[0]);
        } else if (item.getItemId() == R.id.nav_sync) {
            stopAllTasks();
            triggerSync();
        } else if (item.getItemId() == R.id.nav_logout) {
            // Pending sales, receipts, CRM entries or punches block sign-out and open the pending
            // dialog without its "sync later" option; customers are not checked here. Otherwise
            // sign-out needs a connection, because it ends in server requests.
            if (pendingSyncChecker.hasUnsyncedSales(db)
                    || pendingSyncChecker.hasUnsyncedReceipts(db)
                    || pendingSyncChecker.hasUnsyncedCrm(db)
                    || pendingSyncChecker.hasUnsyncedPunches(db)) {
                stopAllTasks();
                showSyncPendingDialog(WorkingActivity.this, true);
            } else {
                if (isConnected) {
                    stopAllTasks();
                    showSignOutDialog();
                } else {
                    AppUtils.showNoInternetToast(WorkingActivity.this);
                }
            }
        } else if (item.getItemId() == R.id.nav_generate_report) {
            // The "admin" role gets type "all" and primary "1"; every other role, including null,
            // gets "self" and "0".
            startActivity(new Intent(WorkingActivity.this, OnlineEntriesReports.class)
                    .putExtra("guid", companyGuid)
                    .putExtra("name", companyName)
                    .putExtra("master_id", companyId)
                    .putExtra("type", "admin".equals(userRole) ? "all" : "self")
                    .putExtra("primary", "admin".equals(userRole) ? "1" : "0"));
        } else if (item.getItemId() == R.id.nav_user_entries_analysis) {
            startActivity(new Intent(WorkingActivity.this, MobileEntriesAnalysis.class));
        } else if (item.getItemId() == R.id.nav_list_reminder) {
            startActivity(new Intent(WorkingActivity.this, AddReminderActivity.class));
        }

        // The drawer closes for every item, including those that start another screen.
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);

        return showFragment(fragment, currentSection);
    }

    /**
     * Static so it can be called without an instance. It cancels the account task with
     * interruption while it is RUNNING; a cancelled AsyncTask delivers onCancelled instead of
     * onPostExecute. A null task or handle raises an exception that is only logged.
     */
    public static void stopAllTasks() {
        try {
            if (!db.isOpen()) {
                db.close();
            }
            if (syncTask.getStatus() == AsyncTask.Status.RUNNING) {
                syncTask.cancel(true);
            }
        } catch (Exception e) {
            AppUtils.logDebug("why can't stop async task?? " + e.getMessage());
        }
    }

    /**
     * Same cancellation as stopAllTasks, with a null check on the task and without touching the
     * database handle.
     */
    private void stopSyncTask() {
        try {
            if (syncTask != null && syncTask.getStatus() == AsyncTask.Status.RUNNING) {
                syncTask.cancel(true);
            }
        } catch (Exception e) {
            AppUtils.logDebug("why stop at stopASYNC? " + e.getMessage());
        }
    }

    /**
     * Re-arms the daily notification alarm with the flag set to true on every resume.
     */
    private void refreshNotifications() {
        new Bundle();
        notificationHelper.scheduleDailyAlarm(this, true);
    }

    /**
     * The floating widget service replaces this screen, so the activity finishes once it has
     * started.
     */
    private void startFloatingWidget() {
        startService(new Intent(this, FloatingWidgetService.class));
        finish();
    }

    /**
     * Sets the title from tabTitles first; showFragment may overwrite it, since for position 0 it
     * prefers the first rights title. The drawer item is checked afterwards.
     */
    private void navigateToFragment(int pos, int id, Fragment fragment) {
        if (getSupportActionBar() != null) {
            actionNameText.setText(tabTitles[pos]);
        }
        showFragment(fragment, pos);
        navigationView.setCheckedItem(id);
    }

    /**
     * While SyncDataTask is running the whole block is skipped and the launcher opens. Otherwise,
     * in order: an open drawer closes; away from home the user returns to Reports once after a
     * Master screen, else to the first rights section, else to a new dashboard; at home an unrated
     * app shows the rating sheet; only then does the launcher open. The activity is not finished.
     */
    @Override
    public void onBackPressed() {
        if (!isSyncing) {
            if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
                drawerLayout.closeDrawer(GravityCompat.START);
                return;
            }
            if (!(visibleMenuIds.size() > 0 ? navigationView.getMenu().findItem(visibleMenuIds.get(0)).isChecked()
                    : navigationView.getMenu().findItem(R.id.nav_dash_board).isChecked())) {
                if (!(visibleMenuIds.size() > 0 ? navigationView.getMenu().findItem(visibleMenuIds.get(0)).isChecked()
                        : navigationView.getMenu().findItem(R.id.nav_dash_board).isChecked())) {
                    if (returnToReports) {
                        navigateToFragment(3, R.id.nav_reports, new ReportsFragment());
                        returnToReports = false;
                    } else if (!returnToReports && visibleMenuIds.size() > 0) {
                        navigateToFragment(0, visibleMenuIds.get(0), fragments.get(0));
                    } else {
                        navigateToFragment(0, R.id.nav_dash_board, new DashboardFragment());
                    }
                }
                return;
            }
            if (!isAppRated()) {
                new AppRatingSheet().show(getSupportFragmentManager(), "bottom ratings");
                return;
            }
        }
        goToHomeScreen();
    }

    /**
     * Returns false for a null fragment, which onNavigationItemSelected passes back to the drawer.
     * For position 0 the title is the first rights title when one exists, and a title equal to
     * "dashboard" in any case hides the action name. Example: titles ["Ledger"] show "Ledger";
     * ["Dashboard"] hides it. Each replace is added to the back stack, but onBackPressed never
     * calls super, so the back key does not pop those entries.
     */
    public boolean showFragment(Fragment fragment, int pos) {
        boolean status = false;
        if (fragment != null) {
            if (getSupportActionBar() != null) {
                actionNameText.setText(pos == 0 && fragmentTitles.size() > 0 ? fragmentTitles.get(0) : tabTitles[pos]);
            }
            companyNameText.setVisibility(View.VISIBLE);
            actionNameText.setVisibility(actionNameText.getText().toString().toLowerCase().equals("dashboard") ? View.GONE : View.VISIBLE);
            if (fragment instanceof MasterFragment) {
                returnToReports = true;
            }
            getSupportFragmentManager().beginTransaction().addToBackStack(null).replace(R.id.fragment_container, fragment).commit();
            status = true;
        }
        return status;
    }

    /**
     * Fades the overlay in over 250 ms and starts SyncDataTask when the fade ends, so the sign-out
     * push begins only after the overlay is fully shown.
     */
    public void showProgressOverlay() {
        progressAnimator = ObjectAnimator.ofFloat(progressContainer, "alpha", 0f, 1f);
        progressAnimator.setDuration(250);
        progressContainer.setVisibility(View.VISIBLE);
        progressAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {}

            @Override
            public void onAnimationEnd(Animator animation) {
                runSyncTask();
            }

            @Override
            public void onAnimationCancel(Animator animation) {}

            @Override
            public void onAnimationRepeat(Animator animation) {}
        });
        progressAnimator.start();
    }

    /**
     * Runs whenever the screen has a launching intent. The token arrives later in the callback,
     * which writes fcmToken directly; the value returned here is whatever the field already held.
     * Each successful fetch also subscribes to the "ti_wishes" topic.
     */
    public String fetchFcmToken() {
        try {
            if (getIntent() != null) {
                FirebaseInstanceId.getInstance().getInstanceId().addOnCompleteListener(new OnCompleteListener<InstanceIdResult>() {
                    @Override
                    public void onComplete(@NonNull Task<InstanceIdResult> task) {
                        if (task.isSuccessful()) {
                            AppUtils.logDebug("Token Generated");
                            FirebaseMessaging.getInstance().subscribeToTopic("ti_wishes");
                            fcmToken = task.getResult().getToken();
                        } else {
                            AppUtils.logDebug("Token Update null ");
                        }
                    }
                });
            }
        } catch (Exception e) {
            AppUtils.logDebug("Why cannot get token? " + e.getMessage());
        }
        return fcmToken;
    }

    // Sends the device and entry details to the server and applies the returned account config
    class FetchConfigTask extends AsyncTask<String, Void, String> {
        /**
         * Results are parsed on the background thread into these fields and read in onPostExecute;
         * each key missing from the response leaves its field null.
         */
        JSONObject response = new JSONObject();
        String status = null;
        public String my_email_status = null;
        public String my_expiry_date = null;
        public String my_latest_version = null;
        public String my_cv_report = null;
        public String my_has_db = null;
        public String location_track = null;
        public String role = null;
        public String cpy_addons = null;
        public String cur_date = null;
        public String designation = null;
        public String path = null;

        /**
         * Builds the config request: app version, device id, SDK level, a generated token, the API
         * key, the account's access token, the FCM token, the entry counts and the device name.
         * The counts query the database on the worker thread. Coordinates are sent as strings,
         * e.g. latitude 12.5 becomes "12.5", and are left out while still 0.0.
         */
        private JSONObject buildRequest(String apiUrl) {

            ApiClient apiClient = new ApiClient();
            JSONObject params = new JSONObject();
            new JSONArray();
            try {
                params.put("version", String.valueOf(appVersionCode));
                params.put("id", deviceId);
                params.put("platform", String.valueOf(platformType));
                params.put("token", apiClient.generateToken());
                params.put("api_key", mApiConfig.apiKey);
                params.put("access_token", accessToken);
                params.put("fcm_token", fcmToken);
                params.put("mobile_entries", buildEntryCountsJson());
                if (latitude != 0.0) {
                    params.put("lat", String.valueOf(latitude));
                }
                if (longitude != 0.0) {
                    params.put("long", String.valueOf(longitude));
                }
                params.put("name", deviceModel + " " + deviceProduct);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            return apiClient.post(params.toString(), apiUrl);
        }

        @Override
        protected String doInBackground(String... args) {
            // Any exception while reading the response, including a missing "status", ends with
            // status null, which makes onPostExecute skip everything except the final log.
            try {
                response = buildRequest(mApiConfig.configUrl);
                status = response.getString("status");

                // Only status "1" carries the account fields; for "2" or "3" the status is
                // returned with all fields still null.
                if (status.equals("1")) {
                    my_expiry_date = response.has("exp_date") ? response.getString("exp_date") : null;
                    my_latest_version = response.has("exe_update") ? response.getString("exe_update") : null;
                    my_has_db = response.has("has_db") ? response.getString("has_db") : null;
                    my_cv_report = response.has("cv_report") ? response.getString("cv_report") : null;
                    my_email_status = response.has("email_status") ? response.getString("email_status") : null;
                    location_track = response.has("location_track") ? response.getString("location_track") : null;
                    role = response.has("role") ? response.getString("role") : null;
                    cpy_addons = response.has("cpy_addons") ? response.getString("cpy_addons") : null;
                    cur_date = response.has("cur_date") ? response.getString("cur_date") : null;
                    designation = response.has("designation") ? response.getString("designation") : null;
                    path = response.has("path") ? response.getString("path") : null;
                }
            } catch (Exception e) {
                status = null;
                AppUtils.logDebug("" + e.getMessage());
            }

            return status;
        }

        @Override
        protected void onPostExecute(final String message) {
            if (message != null) {
                // A returned server path is stored in ApiConfig and in app_config, so later
                // requests built from mApiConfig use the new address.
                if (path != null) {
                    mApiConfig.saveServerUrl(path);
                    boolean completePath = companyDataAccess.saveAppConfig(db, writableDb, path);
                    if (completePath) {
                        AppUtils.logDebug("TSTI URL UPDATED STATUS:: " + completePath);
                    }
                }
                // The presence of cur_date triggers the write, but the value stored is the
                // device's own date, not the server's cur_date.
                if (cur_date != null) {
                    String ck = AppUtils.getTodayIsoDate();
                    SharedPreferences prefCurrentDate = getSharedPreferences(getResources().getString(R.string.current_date), Context.MODE_PRIVATE);
                    prefCurrentDate.getString(getResources().getString(R.string.current_date), "0");
                    SharedPreferences.Editor date =
                            getSharedPreferences(getResources().getString(R.string.current_date), MODE_PRIVATE).edit();
                    date.putString(getResources().getString(R.string.current_date), ck);
                    date.apply();
                }
                if (message.equals("1")) {
                    // Track-users is shown for "1" unless the role is "user", hidden for "0", and
                    // left unchanged for any other value or when absent.
                    if (location_track != null) {
                        if (location_track.equals("1")) {
                            if (!"user".equals(userRole)) {
                                navigationView.getMenu().findItem(R.id.nav_track_users).setVisible(true);
                            } else {
                                navigationView.getMenu().findItem(R.id.nav_track_users).setVisible(false);
                            }
                        } else if (location_track.equals("0")) {
                            navigationView.getMenu().findItem(R.id.nav_track_users).setVisible(false);
                        }
                    }

                    // A response without a role keeps the current session role, so
                    // updateVerificationStatus does not store null.
                    if (role == null) {
                        role = userRole;
                    }
                    if (userSession.updateVerificationStatus(my_email_status, my_expiry_date, my_cv_report, my_has_db, my_cv_report, writableDb,
                            my_latest_version, location_track, role, cpy_addons, designation)) {

                        AppUtils.logDebug("user config values updated.");
                        // Rights are reloaded after the update so the reminder item follows the
                        // new flags. With reminders but no custom reports the item is shown for
                        // every role; with both it is hidden for role "user". Example: role
                        // "user", hasReminders true, hasCustomReports false shows the item.
                        loadModuleRights();
                        if (hasReminders) {
                            if (hasCustomReports) {
                                if ("user".equals(userRole)) {
                                    navigationView.getMenu().findItem(R.id.nav_list_reminder).setVisible(false);
                                } else {
                                    navigationView.getMenu().findItem(R.id.nav_list_reminder).setVisible(true);
                                }
                            } else {
                                navigationView.getMenu().findItem(R.id.nav_list_reminder).setVisible(true);
                            }
                        } else {
                            navigationView.getMenu().findItem(R.id.nav_list_reminder).setVisible(false);
                        }
                    }
                } else if (message.equals("2")) {
                    if (AppUtils.showSecurityAlert(WorkingActivity.this, companyDataAccess, db)) {
                        AppUtils.showToast(WorkingActivity.this, "Shows");
                    }
                } else if (message.equals("3")) {
                    // Demo account expired
                    showValidityExpiredDialog("Your ( " + userEmail + " ) validity period has been end. So please purchase this app to continue your actions");
                }
            }
            SharedPreferences prefCurrentDate = getSharedPreferences(getResources().getString(R.string.current_date), Context.MODE_PRIVATE);
            String today = prefCurrentDate.getString(getResources().getString(R.string.current_date), "0");
            AppUtils.logDebug("CURRENT DATE IS:: " + today);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (resumeCount != 1) {
            resumeCount = 1;
        }
        // Registered on every resume, the counterpart of onPause, after onCreate has set
        // companyGuid, companyId, userRole and accessToken, which the connectivity handler uses.
        registerReceiver(connectivityReceiver, connectivityFilter);
        registerReceiver(locationReceiver, new IntentFilter(LocationManager.PROVIDERS_CHANGED_ACTION));
        // Section "2" removes the app bar shadow on each resume.
        if (fragmentCategory != null && fragmentCategory.equals("2")) {
            appBarLayout.setElevation(0.0f);
        }
        // Both alarms are re-armed on every resume; a failure in either is logged and the resume
        // continues.
        try {
            refreshNotifications();
            enableExpiryNotification();
        } catch (Exception e) {
            AppUtils.logDebug("error on  _mDbConfig.delete5DaysBeforeValues(): " + e.getMessage());
        }
    }

    // Pushes pending sales orders and receipts, then clears local tables once the login is confirmed
    class SyncDataTask extends AsyncTask<Void, Void, Boolean> {
        /**
         * Shadows the activity's writableDb; the sync helpers reassign it from the helper before
         * each update, and clearSqliteSequence uses it for its final delete.
         */
        SQLiteDatabase writableDb;
        /**
         * success is shared by the sync helpers and overwritten by each row update, so it reflects
         * the last update made. m_c_status is the task's result and only clearSqliteSequence sets
         * it. isSyncFailed, once true, blocks the clearing step.
         */
        boolean success = false;
        boolean m_c_status = false;
        boolean isSyncFailed = false;
        String imei = null;
        String smsMessage = null, url = null, username = null, senderName = null, apiKey = null;
        String composedMessage = null;
        String smsType = null, messageType = null;
        SalesOrderRepository salesOrderRepository = new SalesOrderRepository(WorkingActivity.this);
        ReceiptStore receiptStore = new ReceiptStore(WorkingActivity.this);
        /**
         * Opened when the task object is constructed, on the calling thread, before doInBackground
         * starts.
         */
        SQLiteDatabase readableDb = valdeLixDatabaseHelper.getReadableDatabase();

        /**
         * Set on the UI thread so onBackPressed changes behaviour at once; it is reset only in
         * onPostExecute's failure branch.
         */
        public SyncDataTask() {
            isSyncing = true;
        }

        /**
         * Disables the same shortcut ids setupShortcuts created from the rights; with no rights
         * all four ids are disabled. The ShortcutManager exists from Android 7.1, so older
         * versions skip the step.
         */
        private void disableShortcuts() {
            try {
                List<String> menuList = companyDataAccess.getRightsMenuValues(WorkingActivity.db);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
                    List<String> shortcutIds = new ArrayList<>();
                    ShortcutManager shortcutManager = getSystemService(ShortcutManager.class);
                    if (menuList.size() > 0) {
                        for (String menuItem : menuList) {
                            if (menuItem.equals("Dashboard")) {
                                shortcutIds.add("Dashboard");
                            } else if (menuItem.equals("Ledger")) {
                                shortcutIds.add("Ledger");
                            } else if (menuItem.equals("Reports")) {
                                shortcutIds.add("Reports");
                            } else if (menuItem.equals("Entries")) {
                                shortcutIds.add("Entries");
                            }
                        }
                    } else {
                        shortcutIds.add("Dashboard");
                        shortcutIds.add("Ledger");
                        shortcutIds.add("Reports");
                        shortcutIds.add("Entries");
                    }
                    shortcutManager.disableShortcuts(shortcutIds);
                }
            } catch (Exception e) {
                AppUtils.logDebug("setShortLabel ERROR" + e.getMessage());
            }
        }

        @Override
        protected Boolean doInBackground(Void... args) {
            String loginId = companyDataAccess.getLoginId(WorkingActivity.db);
            try {
                // The cursors are opened only to count rows and are closed before the network
                // call; the JSON to send is built separately.
                Cursor unsyncedSales = salesOrderRepository.getUnsyncedSalesCursor();
                boolean hasUnsyncedSales = unsyncedSales.getCount() > 0;
                unsyncedSales.close();
                if (hasUnsyncedSales) {
                    JSONObject jsonObject = postToServer(salesOrderRepository.getUnsyncedSalesJson(), mApiConfig.salesUrl);
                    // A sales push answered with any status other than "1" sets isSyncFailed,
                    // which later blocks clearing; a "1" with an empty data array changes nothing.
                    if (jsonObject.getString("status").equals("1")) {
                        JSONArray salesData = jsonObject.getJSONArray("data");
                        if (salesData.length() > 0) {
                            success = syncSalesOrders(salesData);
                        }
                    } else {
                        isSyncFailed = true;
                    }
                }
                Cursor unsyncedReceipts = receiptStore.queryUnsynced(WorkingActivity.db);
                boolean hasUnsyncedReceipts = unsyncedReceipts.getCount() > 0;
                unsyncedReceipts.close();
                if (hasUnsyncedReceipts) {
                    // A receipt push answered with a status other than "1" leaves isSyncFailed
                    // unchanged, so the clearing step can still run.
                    JSONObject rJson = postToServer(receiptStore.buildSyncJson(readableDb), mApiConfig.receiptUrl);
                    if (rJson.getString("status").equals("1")) {
                        JSONArray pushData = rJson.getJSONArray("data");
                        if (pushData.length() > 0) {
                            // The SMS settings come from the first element of data and apply to
                            // every receipt in it; "message_type" is optional, but a missing sms
                            // key throws and skips the rest of this method, including the
                            // authentication step.
                            smsMessage = pushData.getJSONObject(0).getString("sms");
                            url = pushData.getJSONObject(0).getString("sms_url");
                            username = pushData.getJSONObject(0).getString("sms_username");
                            senderName = pushData.getJSONObject(0).getString("sms_sendername");
                            apiKey = pushData.getJSONObject(0).getString("sms_apikey");
                            smsType = pushData.getJSONObject(0).getString("sms_type");
                            messageType = pushData.getJSONObject(0).has("message_type")
                                    ? pushData.getJSONObject(0).getString("message_type") : null;
                            success = syncReceipts(pushData, smsMessage, url, username, senderName, apiKey, smsType, messageType);
                        }
                    }
                }
                // This step runs even when the pushes above matched no rows. A JSONException
                // thrown above jumps to the catch and skips it. The server must answer status "1"
                // and echo the same authen_id, and no push or id mapping may have failed; otherwise
                // every local table is left untouched.
                JSONObject jsonObject = postToServer(buildAuthJson(loginId), mApiConfig.authenUrl);
                if (jsonObject.getString("status").equals("1")
                        && jsonObject.getJSONArray("data").getJSONObject(0).getString("authen_id").equals(loginId)
                        && !isSyncFailed) {
                    clearSqliteSequence();
                }
            } catch (JSONException e) {
                AppUtils.logDebug("could not continue the task because " + e.getMessage());
            }
            // True only when clearSqliteSequence found and emptied tables; on any other path
            // onPostExecute takes the failure branch and the user stays on this screen.
            return m_c_status;
        }

        /**
         * Builds a one-element array with the login id and the device id. If imei is null,
         * org.json's put removes the key, so the object then carries authen_id alone.
         */
        private JSONArray buildAuthJson(String loginId) throws JSONException {
            return new JSONArray().put(new JSONObject()
                    .put("authen_id", loginId).put("imei", imei));
        }

        @Override
        protected void onPostExecute(Boolean success) {
            // On success: cancel the periodic Verify job, delete the other databases and logos,
            // disable the shortcuts and open the login page; this activity is not finished here.
            if (success) {
                JobScheduler jobScheduler = (JobScheduler) getSystemService(JOB_SCHEDULER_SERVICE);
                List<JobInfo> jobInfo = jobScheduler.getAllPendingJobs();

                // Each pending job is checked and id 101, the one initViews scheduled, is
                // cancelled.
                for (int i = 0; i < jobInfo.size(); i++) {
                    if (jobInfo.get(i).getId() == 101) {
                        jobScheduler.cancel(101);
                        AppUtils.logDebug("Job canceled");
                    }
                }
                // The order is jobs, then files, then shortcuts, then the login screen.
                // clearLocalData keeps ValdeLix.db, whose AUTOINCREMENT tables were already
                // emptied above.
                clearLocalData();
                disableShortcuts();
                startActivity(new Intent(WorkingActivity.this, LoginPage.class));
                overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
            } else {
                // On failure isSyncing is cleared first so the back key works again, then the
                // overlay fades out over 250 ms and is hidden when the fade ends.
                isSyncing = false;
                progressAnimator = ObjectAnimator.ofFloat(progressContainer, "alpha", 1f, 0f);
                progressAnimator.setDuration(250);
                progressAnimator.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {}

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        progressContainer.setVisibility(View.GONE);
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {}

                    @Override
                    public void onAnimationRepeat(Animator animation) {}
                });
                progressAnimator.start();
            }
        }

        @Override
        protected void onPreExecute() {
            // Runs on the UI thread before doInBackground, so imei is ready when buildAuthJson
            // needs it.
            imei = AppUtils.getDeviceId(WorkingActivity.this);
        }

        // Empties every table listed in sqlite_sequence
        public void clearSqliteSequence() {
            // Each listed table is emptied in its own transaction, so a failure midway leaves
            // earlier tables empty and later ones untouched. Deleting the sqlite_sequence rows
            // last resets AUTOINCREMENT counters, so new rows start again at 1. An empty
            // sqlite_sequence leaves m_c_status false.
            Cursor cursor = readableDb.query("sqlite_sequence", new String[]{"name"}, null, null, null, null, null);
            if (cursor.getCount() > 0) {
                if (cursor.moveToFirst()) {
                    do {
                        writableDb = valdeLixDatabaseHelper.getWritableDatabase();
                        writableDb.beginTransaction();
                        writableDb.delete(cursor.getString(0), null, null);
                        writableDb.setTransactionSuccessful();
                        writableDb.endTransaction();
                    } while (cursor.moveToNext());
                }
                writableDb.delete("sqlite_sequence", null, null);
                m_c_status = true;
            }
            cursor.close();
        }

        /**
         * Marks sales_item rows as deleted by remote item id and company guid. success holds the
         * last row's outcome: ids where the first matches a row and the second matches none yield
         * false. A bad element is logged and the loop continues without setting isSyncFailed.
         */
        private boolean deleteSyncedItems(JSONArray deletedItemsArray) {
            AppUtils.logDebug("deletedArray length : " + deletedItemsArray.length());
            for (int i = 0; i < deletedItemsArray.length(); i++) {
                try {
                    JSONObject deletedItem = deletedItemsArray.getJSONObject(i);
                    ContentValues item = new ContentValues();
                    item.put("isDeleted", "1");
                    writableDb = valdeLixDatabaseHelper.getWritableDatabase();
                    writableDb.beginTransaction();

                    int rowsUpdated = writableDb.update("sales_item", item, "remote_sales_order_item_id=? and guid=?",
                            new String[]{deletedItem.getString("deleted_id"), companyGuid});
                    success = rowsUpdated > 0;
                    writableDb.setTransactionSuccessful();
                    writableDb.endTransaction();

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            return success;
        }

        /**
         * For each returned receipt, the local receipt_auto_id given as bill_id receives the
         * server's remote_bill_id. When sms is "1", each pending SMS row for that receipt is
         * composed and sent to the party's phone. A JSON error sets isSyncFailed, which blocks the
         * later clearing step.
         */
        private boolean syncReceipts(JSONArray receiptData, String smsMessage, String url, String username, String senderName, String apiKey, String type, String messageType) {
            try {
                for (int i = 0; i < receiptData.length(); i++) {
                    JSONObject syncedReceipt = receiptData.getJSONObject(i);
                    ContentValues item = new ContentValues();
                    item.put("remote_receipt_id", syncedReceipt.getString("remote_bill_id"));
                    writableDb = valdeLixDatabaseHelper.getWritableDatabase();
                    writableDb.beginTransaction();
                    int rowsUpdated = writableDb.update("receipt", item,
                            "receipt_auto_id=? and guid=?",
                            new String[]{syncedReceipt.getString("bill_id"), companyGuid});
                    success = rowsUpdated > 0;
                    writableDb.setTransactionSuccessful();
                    writableDb.endTransaction();
                    if (smsMessage != null && smsMessage.equals("1")) {
                        JSONArray smsArray = receiptStore.buildPendingSmsJson(syncedReceipt.getString("bill_id"));
                        if (smsArray.length() > 0) {
                            for (int sh = 0; sh < smsArray.length(); sh++) {
                                JSONObject smsJson = smsArray.getJSONObject(sh);
                                String party_name = secondaryDbHelper.ledgerNameForMaster(smsJson.getString("party_id"));
                                AppUtils.logDebug("message_type:: " + messageType);
                                // Message type "1" or no type builds the detailed receipt text;
                                // "2" builds a collection text from the party's balance, whose
                                // "/"-separated string supplies its first three parts; any other
                                // type leaves composedMessage as the previous message, or null on
                                // the first.
                                if (messageType != null) {
                                    switch (messageType) {
                                        case "1":
                                            composedMessage = AppUtils.buildSmsMessage(companyDataAccess, WorkingActivity.this, party_name, smsJson.getString("received_amt"),
                                                    smsJson.getString("payment_type"), smsJson.getString("cheque_no"), smsJson.getString("cheque_date"),
                                                    smsJson.getString("rec_date"), WorkingActivity.db, smsJson.getString("party_id"));
                                            break;
                                        case "2":
                                            String[] balanceResponse = secondaryDbHelper.balanceUpToDate("Receipt", party_name).split("/");
                                            composedMessage = AppUtils.buildCollectionMessage(WorkingActivity.this,
                                                    party_name, smsJson.getString("received_amt"), balanceResponse[0],
                                                    balanceResponse[1], balanceResponse[2]);
                                            break;
                                    }
                                } else {
                                    composedMessage = AppUtils.buildSmsMessage(companyDataAccess, WorkingActivity.this, party_name, smsJson.getString("received_amt"),
                                            smsJson.getString("payment_type"), smsJson.getString("cheque_no"), smsJson.getString("cheque_date"),
                                            smsJson.getString("rec_date"), WorkingActivity.db, smsJson.getString("party_id"));
                                }
                                AppUtils.sendSmsMessage(url, apiKey, username, composedMessage, secondaryDbHelper.phoneNumberForMaster(smsJson.getString("party_id")), senderName, type);
                            }
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
                AppUtils.logDebug(e.getMessage());
                isSyncFailed = true;
            }
            return success;
        }

        /**
         * For each order returned, its local id gets the remote id and is_updated "0". Its items
         * are mapped only if that update touched a row, and deletions are marked only if the items
         * mapped and deleted_id is non-empty. Example: one row updated, all items mapped and
         * deleted_id ["7"] leads to deleteSyncedItems. The ContentValues is reused because every
         * iteration overwrites the same two keys.
         */
        private boolean syncSalesOrders(JSONArray salesData) {
            try {
                ContentValues item = new ContentValues();
                for (int i = 0; i < salesData.length(); i++) {
                    JSONObject syncedSalesOrder = salesData.getJSONObject(i);
                    item.put("remote_sales_order_id", syncedSalesOrder.getString("remote_sales_id"));
                    item.put("is_updated", "0");
                    writableDb = valdeLixDatabaseHelper.getWritableDatabase();
                    writableDb.beginTransaction();
                    int rowsUpdated = writableDb.update("sales", item,
                            "sales_order_auto_id=? and guid=?",
                            new String[]{syncedSalesOrder.getString("local_sales_id"), companyGuid});
                    success = rowsUpdated > 0;
                    writableDb.setTransactionSuccessful();
                    writableDb.endTransaction();
                    // success is reassigned inside the condition, so a failed item mapping both
                    // skips the deletions and becomes the method's result.
                    if (success && (success = syncSalesItems(syncedSalesOrder.getJSONArray("items_id")))
                            && syncedSalesOrder.has("deleted_id")
                            && syncedSalesOrder.getJSONArray("deleted_id").length() > 0) {
                        success = deleteSyncedItems(syncedSalesOrder.getJSONArray("deleted_id"));
                    }
                }
                AppUtils.logDebug("Update Status " + success);
            } catch (JSONException e) {
                e.printStackTrace();
                isSyncFailed = true;
            }
            return success;
        }

        /**
         * Each returned item's local id gets its server item id. An empty array leaves success as
         * the order update set it, and a missing key sets isSyncFailed.
         */
        private boolean syncSalesItems(JSONArray syncedItems) {
            try {
                ContentValues item = new ContentValues();
                for (int i = 0; i < syncedItems.length(); i++) {
                    JSONObject syncedItem = syncedItems.getJSONObject(i);
                    item.put("remote_sales_order_item_id", syncedItem.getString("sales_item_id"));
                    writableDb = valdeLixDatabaseHelper.getWritableDatabase();
                    writableDb.beginTransaction();
                    int rowsUpdated = writableDb.update("sales_item", item,
                            "item_Sales_order_auto_id=? and guid=?",
                            new String[]{syncedItem.getString("local_sales_item_id"), companyGuid});
                    success = rowsUpdated > 0;
                    writableDb.setTransactionSuccessful();
                    writableDb.endTransaction();
                }
                Log.e("Update WS Item", String.valueOf(success));
            } catch (JSONException e) {
                e.printStackTrace();
                isSyncFailed = true;
            }
            return success;
        }

        /**
         * Wraps data in the shared request envelope: generated token, API key, access token,
         * company guid and the params array. The master id goes under "cid" and the company id
         * under "mid", each only when present.
         */
        public JSONObject postToServer(JSONArray data, String dataUrl) {
            JSONObject jsonObject = new JSONObject();
            ApiClient apiClient = new ApiClient();
            try {
                jsonObject.put("token", apiClient.generateToken());
                jsonObject.put("api_key", mApiConfig.apiKey);
                jsonObject.put("access_token", accessToken);
                jsonObject.put("guid", companyGuid);
                jsonObject.put("params", data);
                CompanyRepository companyRepository = new CompanyRepository(WorkingActivity.this);
                String company_Id = companyRepository.getCompanyIdIfPresent();
                String master_Id = companyRepository.getMasterIdIfPresent();

                if (master_Id != null) {
                    jsonObject.put("cid", master_Id);
                }
                if (company_Id != null) {
                    jsonObject.put("mid", company_Id);
                }
            } catch (JSONException e) {
                AppUtils.logDebug("could not parse the data cause " + e.getMessage());
            }

            return apiClient.post(jsonObject.toString(), dataUrl);
        }
    }

    /**
     * Looks for "company" in sqlite_sequence, which lists AUTOINCREMENT tables that have held a
     * row. The default true covers a locked, closed or null database and any query error, so the
     * warning snackbar appears only when the check ran and found no such row; an empty
     * sqlite_sequence counts as missing.
     */
    private boolean hasCompanyTable(SQLiteDatabase companyDb) {
        boolean hasTable = true;
        try {
            if (!companyDb.isDbLockedByCurrentThread() && companyDb.isOpen()) {
                Cursor cursor = companyDb.query("sqlite_sequence", new String[]{"name"}, null, null, null, null, null);
                boolean found = false;
                if (cursor.getCount() > 0) {
                    if (cursor.moveToFirst()) {
                        do {
                            if (cursor.getString(0) != null && cursor.getString(0).equals("company")) {
                                found = true;
                            }
                        } while (cursor.moveToNext());
                    }
                }
                cursor.close();
                hasTable = found;
            }
        } catch (Exception e) {
            AppUtils.logDebug("checkIsThereCpyTableExist error on query. why? " + e.getMessage());
        }
        return hasTable;
    }

    /**
     * Scales the longer side to maxDimension and keeps the aspect ratio. With 1000: 4000x3000
     * gives ratio 1.333 and 1000x750; 3000x4000 gives 750x1000; a square takes the else branch and
     * gives 1000x1000. A file that cannot be decoded yields null; a failure in the scaling step
     * returns the unscaled bitmap.
     */
    public Bitmap resizeBitmap(String path, int maxDimension) {
        Bitmap resized = null;
        try {
            resized = BitmapFactory.decodeFile(path);
            float aspectRatio = (float) resized.getWidth() / resized.getHeight();
            int width;
            int height;
            if (aspectRatio > 1.0f) {
                width = maxDimension;
                height = (int) (width / aspectRatio);
            } else {
                height = maxDimension;
                width = (int) (height * aspectRatio);
            }
            resized = Bitmap.createScaledBitmap(resized, width, height, true);
        } catch (Exception exc) {
            AppUtils.logDebug("Why can't Resize bitmap:: " + exc.getMessage());
        }
        return resized;
    }

    /**
     * Reuses the generic message layout: the first button is hidden, the second slot becomes
     * "Signout", the third "Abort", and the checkbox offers to remove the app lock.
     */
    private void showSignOutDialog() {

        View dlgView = LayoutInflater.from(this).inflate(R.layout.responce_message_alertdialog_layout_screen, null);
        ImageView imgView = dlgView.findViewById(R.id.img_view_action);
        TextView actHeaderTxt = dlgView.findViewById(R.id.txt_header_top);
        TextView infoTxt = dlgView.findViewById(R.id.txt_sub_header);
        LinearLayout okLLO = dlgView.findViewById(R.id.llo_save_process);
        LinearLayout cancelLLO = dlgView.findViewById(R.id.llo_cancel_process);
        LinearLayout notNowLLO = dlgView.findViewById(R.id.llo_not_now_process);
        LinearLayout cbContainer = dlgView.findViewById(R.id.so_cb_container);
        CheckBox rmLockCb = dlgView.findViewById(R.id.so_remove_app_lock);
        TextView okBtn = dlgView.findViewById(R.id.btn1);
        TextView notNowBtn = dlgView.findViewById(R.id.btn2);
        TextView cancelBtn = dlgView.findViewById(R.id.btn3);

        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.MyDialogTheme);

        actHeaderTxt.setText("Signout");
        infoTxt.setText("Signout from Valdelix?");
        imgView.setImageResource(R.drawable.logout_logo);

        builder.setView(dlgView);

        okBtn.setText("");
        notNowBtn.setText("Signout");
        cancelBtn.setText(" Abort");

        final AlertDialog dialogBuilder = builder.create();
        okLLO.setVisibility(View.GONE);
        notNowLLO.setVisibility(View.VISIBLE);
        cancelLLO.setVisibility(View.VISIBLE);
        cbContainer.setVisibility(View.VISIBLE);

        okLLO.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialogBuilder.cancel();
            }
        });

        notNowLLO.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Preferences are removed with commit, which writes synchronously, before the
                // server push starts; if the push then fails, the user stays on this screen with
                // those preferences already removed.
                if (rmLockCb.isChecked()) {
                    SharedPreferences.Editor applock =
                            getSharedPreferences(getResources().getString(R.string.app_lock), MODE_PRIVATE).edit();
                    applock.remove("applock");
                    applock.commit();
                }

                SharedPreferences.Editor sharedPref =
                        getSharedPreferences(getResources().getString(R.string.my_companies_list), MODE_PRIVATE).edit();
                sharedPref.remove(getResources().getString(R.string.my_companies_list));
                sharedPref.commit();

                SharedPreferences.Editor ledgerShare =
                        getSharedPreferences(getResources().getString(R.string.ledger_share), MODE_PRIVATE).edit();
                ledgerShare.remove(getResources().getString(R.string.ledger_share));
                ledgerShare.commit();

                SharedPreferences.Editor currentDate =
                        getSharedPreferences(getResources().getString(R.string.current_date), MODE_PRIVATE).edit();
                currentDate.remove(getResources().getString(R.string.current_date));
                currentDate.commit();

                SharedPreferences.Editor locationTrack =
                        getSharedPreferences(getResources().getString(R.string.location_tracking), MODE_PRIVATE).edit();
                locationTrack.remove(getResources().getString(R.string.location_tracking));
                locationTrack.commit();

                SharedPreferences.Editor outViewBy =
                        getSharedPreferences(getResources().getString(R.string.out_view_by), MODE_PRIVATE).edit();
                outViewBy.remove(getResources().getString(R.string.out_view_by));
                outViewBy.commit();

                SharedPreferences.Editor saleType =
                        getSharedPreferences(getResources().getString(R.string.sale_vch_type), MODE_PRIVATE).edit();
                saleType.remove(getResources().getString(R.string.sale_vch_type));
                saleType.commit();

                SharedPreferences.Editor bankName =
                        getSharedPreferences(getResources().getString(R.string.bank_name), MODE_PRIVATE).edit();
                bankName.remove(getResources().getString(R.string.bank_name));
                bankName.commit();

                SharedPreferences.Editor purchaseType =
                        getSharedPreferences(getResources().getString(R.string.purchase_vch_type), MODE_PRIVATE).edit();
                purchaseType.remove(getResources().getString(R.string.purchase_vch_type));
                purchaseType.commit();

                SharedPreferences.Editor printerValue =
                        getSharedPreferences(getResources().getString(R.string.p_printer_name), MODE_PRIVATE).edit();
                printerValue.remove(getResources().getString(R.string.p_printer_name));
                printerValue.commit();

                SharedPreferences.Editor p_companyDetails =
                        getSharedPreferences(getResources().getString(R.string.p_company_details), MODE_PRIVATE).edit();
                p_companyDetails.remove(getResources().getString(R.string.p_company_details));
                p_companyDetails.commit();

                SharedPreferences.Editor printReceipt =
                        getSharedPreferences(getResources().getString(R.string.print_receipt), MODE_PRIVATE).edit();
                printReceipt.remove(getResources().getString(R.string.print_receipt));
                printReceipt.commit();

                // The daily and expiry notification files are keyed by fixed names, not string
                // resources; each file's key equals its file name.
                SharedPreferences.Editor dailyNotify =
                        getSharedPreferences("Daily_Notify", MODE_PRIVATE).edit();
                dailyNotify.remove("Daily_Notify");
                dailyNotify.commit();

                SharedPreferences.Editor expiryNotify =
                        getSharedPreferences("expiry_notify", MODE_PRIVATE).edit();
                expiryNotify.remove("expiry_notify");
                expiryNotify.commit();

                SharedPreferences.Editor ratings =
                        getSharedPreferences(getResources().getString(R.string.app_review_ratings), MODE_PRIVATE).edit();
                ratings.remove(getResources().getString(R.string.app_review_ratings));
                ratings.commit();

                dialogBuilder.cancel();
                // The overlay fade-in starts SyncDataTask when it ends, which performs the rest of
                // the sign-out.
                showProgressOverlay();
            }
        });

        cancelLLO.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (dialogBuilder.isShowing()) {
                    dialogBuilder.cancel();
                }
            }
        });
        dialogBuilder.show();
        // The window exists only once the dialog is shown, so the transparent background is set
        // after show.
        dialogBuilder.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialogBuilder.setCanceledOnTouchOutside(false);
    }

    /**
     * An email-verification block: "Resend link" sends a new link when online, "OKAY" goes to the
     * launcher. The key listener returns true for every key, so no key closes the dialog, and
     * touches outside are ignored.
     */
    private void showVerifyEmailDialog(String message) {

        View dlgView = LayoutInflater.from(this).inflate(R.layout.responce_message_alertdialog_layout_screen, null);
        ImageView imgView = dlgView.findViewById(R.id.img_view_action);
        TextView actHeaderTxt = dlgView.findViewById(R.id.txt_header_top);
        TextView infoTxt = dlgView.findViewById(R.id.txt_sub_header);
        LinearLayout okLLO = dlgView.findViewById(R.id.llo_save_process);
        LinearLayout cancelLLO = dlgView.findViewById(R.id.llo_cancel_process);
        LinearLayout notNowLLO = dlgView.findViewById(R.id.llo_not_now_process);
        LinearLayout cbContainer = dlgView.findViewById(R.id.so_cb_container);
        CheckBox rmLockCb = dlgView.findViewById(R.id.so_remove_app_lock);
        TextView okBtn = dlgView.findViewById(R.id.btn1);
        TextView notNowBtn = dlgView.findViewById(R.id.btn2);
        TextView cancelBtn = dlgView.findViewById(R.id.btn3);

        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.MyDialogTheme);

        actHeaderTxt.setText("validity");
        infoTxt.setText(message);
        imgView.setImageResource(R.drawable.email_verify);

        builder.setView(dlgView);

        okBtn.setText("");
        notNowBtn.setText("Resend link");
        cancelBtn.setText("OKAY");

        final AlertDialog dialogBuilder = builder.create();
        okLLO.setVisibility(View.GONE);
        notNowLLO.setVisibility(View.VISIBLE);
        cancelLLO.setVisibility(View.VISIBLE);
        cbContainer.setVisibility(View.GONE);

        // The back key leaves the app instead of closing the dialog
        dialogBuilder.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
                    Intent i = new Intent(Intent.ACTION_MAIN);
                    i.addCategory(Intent.CATEGORY_HOME);
                    i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(i);
                }
                return true;
            }
        });

        okLLO.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialogBuilder.cancel();
            }
        });

        notNowLLO.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog stays open when offline so the user can retry after reconnecting.
                if (isConnected) {
                    dialogBuilder.cancel();
                    new VerifyLinkTask().execute(new String[]{"verify"});
                } else {
                    AppUtils.showNoInternetToast(WorkingActivity.this);
                }
            }
        });

        cancelLLO.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialogBuilder.cancel();

                Intent i = new Intent(Intent.ACTION_MAIN);
                i.addCategory(Intent.CATEGORY_HOME);
                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);
            }
        });

        dialogBuilder.show();
        dialogBuilder.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialogBuilder.setCanceledOnTouchOutside(false);
    }

    /**
     * Only "OKAY" is visible and it opens the launcher; the activity stays underneath, so the next
     * offline checkAccountStatus can show the dialog again.
     */
    private void showValidityExpiredDialog(String message) {

        View dlgView = LayoutInflater.from(this).inflate(R.layout.responce_message_alertdialog_layout_screen, null);
        ImageView imgView = dlgView.findViewById(R.id.img_view_action);
        TextView actHeaderTxt = dlgView.findViewById(R.id.txt_header_top);
        TextView infoTxt = dlgView.findViewById(R.id.txt_sub_header);
        LinearLayout okLLO = dlgView.findViewById(R.id.llo_save_process);
        LinearLayout cancelLLO = dlgView.findViewById(R.id.llo_cancel_process);
        LinearLayout notNowLLO = dlgView.findViewById(R.id.llo_not_now_process);
        LinearLayout cbContainer = dlgView.findViewById(R.id.so_cb_container);
        CheckBox rmLockCb = dlgView.findViewById(R.id.so_remove_app_lock);
        TextView okBtn = dlgView.findViewById(R.id.btn1);
        TextView notNowBtn = dlgView.findViewById(R.id.btn2);
        TextView cancelBtn = dlgView.findViewById(R.id.btn3);

        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.MyDialogTheme);

        actHeaderTxt.setText("Validity Expired");
        infoTxt.setText(message);
        imgView.setImageResource(R.drawable.hurryups);

        builder.setView(dlgView);

        okBtn.setText("");
        notNowBtn.setText("");
        cancelBtn.setText("OKAY");

        final AlertDialog dialogBuilder = builder.create();
        okLLO.setVisibility(View.GONE);
        notNowLLO.setVisibility(View.GONE);
        cancelLLO.setVisibility(View.VISIBLE);
        cbContainer.setVisibility(View.GONE);

        // The back key leaves the app instead of closing the dialog
        dialogBuilder.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
                    Intent i = new Intent(Intent.ACTION_MAIN);
                    i.addCategory(Intent.CATEGORY_HOME);
                    i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(i);
                }
                return true;
            }
        });

        okLLO.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialogBuilder.cancel();
            }
        });

        notNowLLO.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                dialogBuilder.cancel();

                Intent i = new Intent(Intent.ACTION_MAIN);
                i.addCategory(Intent.CATEGORY_HOME);
                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);
            }
        });

        cancelLLO.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (dialogBuilder.isShowing()) {
                    dialogBuilder.cancel();
                }
                Intent i = new Intent(Intent.ACTION_MAIN);
                i.addCategory(Intent.CATEGORY_HOME);
                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);
            }
        });

        dialogBuilder.show();
        dialogBuilder.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialogBuilder.setCanceledOnTouchOutside(false);
    }

    /**
     * Order of checks: a running account task or syncInProgress shows a persistent snackbar; with
     * nothing unsynced (customers are not checked) a SyncManager refresh starts when online;
     * otherwise the pending dialog opens with its "sync later" option visible.
     */
    private void triggerSync() {
        if ((syncTask != null && syncTask.getStatus() == AsyncTask.Status.RUNNING) || syncInProgress) {
            final Snackbar snackbar = Snackbar.make(findViewById(android.R.id.content),
                    "Task is already executing !!!", Snackbar.LENGTH_INDEFINITE);
            snackbar.setAction("Okay", new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    snackbar.dismiss();
                }
            });
            View sbView = snackbar.getView();
            sbView.setBackgroundColor(ContextCompat.getColor(this, R.color.whiteText));
            TextView textView = sbView.findViewById(R.id.snackbar_text);
            textView.setTextColor(ContextCompat.getColor(this, R.color.material_gray_dark));
            textView.setMaxLines(16777215);
            textView.setLineSpacing(1.0f, 1.0f);
            TextView actionText = sbView.findViewById(R.id.snackbar_action);
            actionText.setAllCaps(false);
            actionText.setTextColor(ContextCompat.getColor(this, R.color.skyblue));
            snackbar.show();
        } else if (!pendingSyncChecker.hasUnsyncedSales(db)
                && !pendingSyncChecker.hasUnsyncedReceipts(db)
                && !pendingSyncChecker.hasUnsyncedCrm(db)
                && !pendingSyncChecker.hasUnsyncedPunches(db)) {
            if (isConnected) {
                new SyncManager(WorkingActivity.this, companyName, "1", companyGuid, companyId, false);
            } else {
                AppUtils.showNoInternetToast(WorkingActivity.this);
            }
        } else {
            showSyncPendingDialog(WorkingActivity.this, false);
        }
    }

    /**
     * Builds a plain-text share intent with a subject and a store link; onPostExecute opens a
     * chooser only if some activity can handle it, else shows a toast.
     */
    public class ShareAppTask extends AsyncTask<Boolean, Void, Intent> {
        Intent intent;

        public ShareAppTask() {
            Calendar.getInstance();
            new SimpleDateFormat("hh:mm a", Locale.getDefault());
        }

        @Override
        protected Intent doInBackground(Boolean... args) {
            try {
                intent = new Intent(Intent.ACTION_SEND);
                try {
                    intent.setType("text/plain");
                    intent.putExtra(Intent.EXTRA_SUBJECT, "Tally inspec");
                    String message = "Hi,\n\n"
                            + "Access your Tally.ERP 9 data anytime on the go.\n"
                            + "Download Valdelix Mobile app from Playstore and stay connected with your Business.\n\n"
                            + "Click below link to download:\n";
                    message += "https://play.google.com/store/apps/details?id=com.valdelix" + "\n\n";
                    intent.putExtra(Intent.EXTRA_TEXT, message);
                } catch (Exception ex) {
                    ex.getMessage();
                }
            } catch (Exception e) {
                e.printStackTrace();
                AppUtils.logDebug("Could not parse the date cause " + e.getMessage());
            }
            return intent;
        }

        @Override
        protected void onPreExecute() {}

        @Override
        protected void onPostExecute(Intent result) {
            if (result != null && result.resolveActivity(getPackageManager()) != null) {
                startActivity(Intent.createChooser(intent, "Share through"));
            } else {
                AppUtils.showToast(WorkingActivity.this, "Sorry, You couldn't share app.");
            }
        }
    }

    /**
     * Opens the launcher's home screen; this activity is only moved to the background, not
     * finished.
     */
    private void goToHomeScreen() {
        Intent i = new Intent(Intent.ACTION_MAIN);
        i.addCategory(Intent.CATEGORY_HOME);
        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(i);
    }

    /**
     * "verify" posts the email and user name to verify_url; any other action posts only the
     * credentials to data_url. A null action makes buildRequest throw inside the try, so the
     * result is false and onPostExecute shows the error toast.
     */
    class VerifyLinkTask extends AsyncTask<String, Void, Boolean> {
        String action = null;
        JSONObject response = new JSONObject();

        @Override
        protected void onPreExecute() {
            AppUtils.showProgressDialog(WorkingActivity.this, "Request in process...");
        }

        private JSONObject buildRequest(String referenceUrl) {

            ApiClient apiClient = new ApiClient();

            JSONObject verifyLinkParams = new JSONObject();
            try {
                verifyLinkParams.put("token", apiClient.generateToken());
                verifyLinkParams.put("api_key", mApiConfig.apiKey);
                verifyLinkParams.put("access_token", accessToken);
                if (referenceUrl.equals("verify")) {
                    verifyLinkParams.put("email", userEmail);
                    verifyLinkParams.put("user_name", companyDataAccess.getUserName(db));
                }
            } catch (JSONException e) {
                AppUtils.logDebug("pushValues error " + e.getMessage());
            }

            return apiClient.post(verifyLinkParams.toString(),
                    referenceUrl != null && referenceUrl.equals("verify") ? mApiConfig.verify_url : mApiConfig.data_url);
        }

        @Override
        protected Boolean doInBackground(String... args) {
            try {
                action = args[0];
                response = buildRequest(args[0]);
                if (response.getString("status").equals("1")) {
                    return Boolean.TRUE;
                }
            } catch (Exception e) {
                e.getMessage();
            }
            return Boolean.FALSE;
        }

        @Override
        protected void onPostExecute(final Boolean action_status) {
            AppUtils.dismissProgressDialog();
            // After a successful verify request the launcher opens so the user can confirm the
            // link outside the app.
            if (action_status) {
                if (action.equals("verify")) {
                    AppUtils.showToast(WorkingActivity.this, "We have emailed you a verify link again");
                }
                Intent i = new Intent(Intent.ACTION_MAIN);
                i.addCategory(Intent.CATEGORY_HOME);
                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);
            } else {
                AppUtils.showToast(WorkingActivity.this, "Something went wrong !!! Please contact admin");
            }
        }
    }

    /**
     * Starts from the bundled default image and replaces it with the stored logo scaled to 1000 on
     * its longer side, when a path exists and decodes.
     */
    private Bitmap loadProfileBitmap() {
        try {
            profileBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.boy);
            String myLogoPath = getLogoPath();
            if (!myLogoPath.equals("0")) {
                Bitmap aBitmap = resizeBitmap(myLogoPath, 1000);
                profileBitmap = (aBitmap != null) ? aBitmap : profileBitmap;
            }
        } catch (Exception d) {
            AppUtils.logDebug("" + d.getMessage());
        }
        return profileBitmap;
    }

    /**
     * Changes the image's existing layout params and returns the same object, so the width and
     * height apply even before setLayoutParams.
     */
    private ViewGroup.LayoutParams getProfileImageLayoutParams() {
        ViewGroup.LayoutParams params = profileImage.getLayoutParams();
        params.width = AppUtils.getScaledDensity(this, 3);
        params.height = AppUtils.getScaledDensity(this, 3);
        return params;
    }

    /**
     * Last row wins as in getHasDbValue; checkAccountStatus treats "0" as an outdated desktop kit
     * and shows a persistent snackbar.
     */
    private String getExeVersion() {
        String exe_version = null;
        if (!db.isDbLockedByCurrentThread() && db.isOpen()) {
            Cursor cursor = db.query("app_config", new String[]{"exe_version"}, null, null, null, null, null);
            if (cursor.getCount() > 0 && cursor.moveToFirst()) {
                do {
                    exe_version = cursor.getString(0);
                    AppUtils.logDebug("checkExeIsuptodate:: " + exe_version);
                } while (cursor.moveToNext());
            }
            cursor.close();
        }
        return exe_version;
    }

    // Shows the email/validity dialogs after expiry, else the company setup state
    private void checkAccountStatus() {
        // A compareDates result of 1 is treated as expired. The expiry date is queried up to twice
        // and has_db up to three times, once per check.
        if (getExpiryDate() != null) {
            if (AppUtils.compareDates(AppUtils.getTodayIsoDate(), getExpiryDate()) == 1) {
                // After expiry, verification "0" shows the email dialog and any other non-null
                // value the validity dialog; a null value shows nothing.
                if (userSession.getUserIsVerified() != null) {
                    if (userSession.getUserIsVerified().equals("0")) {
                        showVerifyEmailDialog("Your Email ( " + userEmail + " ) is not verified. So, please verify your email");
                    } else {
                        showValidityExpiredDialog("Your ( " + userEmail
                                + " ) validity period has been end. So please purchase this app to continue your actions");
                    }
                }
            } else if (getHasDbValue() != null) {
                if (getHasDbValue().equals("0")) {
                    setupCompanyLayout.setVisibility(View.VISIBLE);
                } else if (getHasDbValue().equals("1")) {
                    setupCompanyLayout.setVisibility(View.GONE);
                    if (getExeVersion() != null && getExeVersion().equals("0")) {
                        final Snackbar snackbar = Snackbar.make(findViewById(android.R.id.content),
                                "You are running out dated version of Valdelix Exe Kit in PC. So, kindly please update your PC exe app.",
                                Snackbar.LENGTH_INDEFINITE);
                        snackbar.setAction("Okay", new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                snackbar.dismiss();
                            }
                        });
                        View sbView = snackbar.getView();
                        sbView.setBackgroundColor(ContextCompat.getColor(this, R.color.whiteText));
                        TextView textView = sbView.findViewById(R.id.snackbar_text);
                        textView.setTextColor(ContextCompat.getColor(this, R.color.material_gray_dark));
                        textView.setMaxLines(16777215);
                        textView.setLineSpacing(1.0f, 1.0f);
                        TextView actionText = sbView.findViewById(R.id.snackbar_action);
                        actionText.setAllCaps(false);
                        actionText.setTextColor(ContextCompat.getColor(this, R.color.skyblue));
                        snackbar.show();
                    }
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Portrait is locked before the layout is set, so it is inflated for that orientation.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_working);
        mApiConfig = new ApiConfig(this);
        // Must precede initViews, which passes appContext to UnsyncedRecordChecker.
        appContext = WorkingActivity.this;
        initViews();
        initReviewManager();
        ratingPrefs = appContext.getSharedPreferences(appContext.getResources().getString(R.string.app_review_ratings), MODE_PRIVATE);
        ratingPrefs.getString(appContext.getResources().getString(R.string.app_review_ratings), "0");
        selectedDate = AppUtils.getTodayIsoDate();
        // The toolbar becomes the action bar before setupDrawer builds the drawer toggle and
        // rights menu on it.
        setSupportActionBar(toolbar);
        setupDrawer();

        try {
            AppUtils.logDebug("MANUFACTURER+PRODUCT:: " + Build.MANUFACTURER + Build.PRODUCT);
        } catch (Exception e) {
            AppUtils.logDebug("MANUFACTURER+PRODUCT ERROR:: " + e.getMessage());
        }
        Window window = getWindow();
        window.setStatusBarColor(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                ? getResources().getColor(R.color.colorpDark, getTheme())
                : getResources().getColor(R.color.colorpDark));

        // Fetched before updateReminderCount runs below; the badge lives in the reminder item's
        // action view.
        reminderCountText = (TextView) MenuItemCompat.getActionView(navigationView.getMenu().findItem(R.id.nav_list_reminder));
        setupCompanyLayout.setVisibility(View.GONE);
        hasGodownAccess = companyDataAccess.isTypeAvailable(db, "godown");

        // Created here and filled with the connectivity action further down; onResume registers
        // the receiver with it, which happens only after onCreate returns.
        connectivityFilter = new IntentFilter();
        godownRights = companyDataAccess.getGodownRights(db, companyDb);
        // A second toggle with a themed arrow colour is added next to the one from setupDrawer;
        // both listen to the drawer.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                WorkingActivity.this, drawerLayout, toolbar, R.string.app_name, R.string.app_name);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            toggle.getDrawerArrowDrawable().setColor(getResources().getColor(R.color.icon_color_primary, getTheme()));
        } else {
            toggle.getDrawerArrowDrawable().setColor(getResources().getColor(R.color.icon_color_primary));
        }
        drawerLayout.addDrawerListener(toggle);
        toggle.syncState();
        // Moves known settings keys into their groups by rewriting settings_type: ordering and
        // godown keys go to "Sales", cash, bank, bill-wise, printing and date keys to "receipt",
        // the outstanding keys to "outstanding_view", and SETTINGS_DR_CR to "ledger_wise".
        // Example: SETTINGS_DEFAULT_BANK becomes "receipt". Keys not listed are left as they are.
        ArrayList<RecordItem> companySettings = companyDataAccess.getAccountSettings(db, companyGuid, companyId);
        if (companySettings != null && companySettings.size() > 0) {
            for (RecordItem recordItems : companySettings) {
                AppUtils.logDebug("CONFIG KEY VALUE::: " + recordItems.getTitle());
                switch (recordItems.getTitle()) {
                    case "SETTINGS_ENABLE_GODOWN_IN_ORDER_ENTRIES": {
                        ContentValues newItem = new ContentValues();
                        newItem.put("settings_type", "Sales");
                        AppUtils.updateRows(writableDb, "settings_config", newItem, "guid=? AND active_cid=? and config_key=? ",
                                new String[]{companyGuid, companyId, "SETTINGS_ENABLE_GODOWN_IN_ORDER_ENTRIES"});
                        break;
                    }
                    case "SETTINGS_DEFAULT_GODOWN": {
                        ContentValues newItem = new ContentValues();
                        newItem.put("settings_type", "Sales");
                        AppUtils.updateRows(writableDb, "settings_config", newItem, "guid=? AND active_cid=? and config_key=? ",
                                new String[]{companyGuid, companyId, "SETTINGS_DEFAULT_GODOWN"});
                        break;
                    }
                    case "SETTING_CONSIGNEE_INFO": {
                        ContentValues newItem = new ContentValues();
                        newItem.put("settings_type", "Sales");
                        AppUtils.updateRows(writableDb, "settings_config", newItem, "guid=? AND active_cid=? and config_key=? ",
                                new String[]{companyGuid, companyId, "SETTING_CONSIGNEE_INFO"});
                        break;
                    }
                    case "SETTINGS_BATCH_DETAILS": {
                        ContentValues newItem = new ContentValues();
                        newItem.put("settings_type", "Sales");
                        AppUtils.updateRows(writableDb, "settings_config", newItem, "guid=? AND active_cid=? and config_key=? ",
                                new String[]{companyGuid, companyId, "SETTINGS_BATCH_DETAILS"});
                        break;
                    }
                    case "SETTINGS_NARRATION_VIEW": {
                        ContentValues newItem = new ContentValues();
                        newItem.put("settings_type", "Sales");
                        AppUtils.updateRows(writableDb, "settings_config", newItem, "guid=? AND active_cid=? and config_key=? ",
                                new String[]{companyGuid, companyId, "SETTINGS_NARRATION_VIEW"});
                        break;
                    }
                    case "SETTINGS_SALES_LEDGER": {
                        ContentValues newItem = new ContentValues();
                        newItem.put("settings_type", "Sales");
                        AppUtils.updateRows(writableDb, "settings_config", newItem, "guid=? AND active_cid=? and config_key=? ",
                                new String[]{companyGuid, companyId, "SETTINGS_SALES_LEDGER"});
                        break;
                    }
                    case "SETTINGS_PURCHASE_LEDGER": {
                        ContentValues newItem = new ContentValues();
                        newItem.put("settings_type", "Sales");
                        AppUtils.updateRows(writableDb, "settings_config", newItem, "guid=? AND active_cid=? and config_key=? ",
                                new String[]{companyGuid, companyId, "SETTINGS_PURCHASE_LEDGER"});
                        break;
                    }
                    case "ITEM_DESCRIPTION_FOR_SALES": {
                        ContentValues newItem = new ContentValues();
                        newItem.put("settings_type", "Sales");
                        AppUtils.updateRows(writableDb, "settings_config", newItem, "guid=? AND active_cid=? and config_key=? ",
                                new String[]{companyGuid, companyId, "ITEM_DESCRIPTION_FOR_SALES"});
                        break;
                    }
                    case "SETTINGS_ENABLE_ALIAS": {
                        ContentValues newItem = new ContentValues();
                        newItem.put("settings_type", "Sales");
                        AppUtils.updateRows(writableDb, "settings_config", newItem, "guid=? AND active_cid=? and config_key=? ",
                                new String[]{companyGuid, companyId, "SETTINGS_ENABLE_ALIAS"});
                        break;
                    }
                    case "SETTINGS_ENABLE_ACTUAL_QTY": {
                        ContentValues newItem = new ContentValues();
                        newItem.put("settings_type", "Sales");
                        AppUtils.updateRows(writableDb, "settings_config", newItem, "guid=? AND active_cid=? and config_key=? ",
                                new String[]{companyGuid, companyId, "SETTINGS_ENABLE_ACTUAL_QTY"});
                        break;
                    }
                    case "SETTINGS_DEFAULT_CASH_LEDGER": {
                        ContentValues newItem = new ContentValues();
                        newItem.put("settings_type", "receipt");
                        AppUtils.updateRows(writableDb, "settings_config", newItem, "guid=? AND active_cid=? and config_key=? ",
                                new String[]{companyGuid, companyId, "SETTINGS_DEFAULT_CASH_LEDGER"});
                        break;
                    }
                    case "SETTINGS_MAINTAIN_BILL_WISE_IN_RECEIPT": {
                        ContentValues newItem = new ContentValues();
                        newItem.put("settings_type", "receipt");
                        AppUtils.updateRows(writableDb, "settings_config", newItem, "guid=? AND active_cid=? and config_key=? ",
                                new String[]{companyGuid, companyId, "SETTINGS_MAINTAIN_BILL_WISE_IN_RECEIPT"});
                        break;
                    }
                    case "SETTINGS_BLUETOOTH_PRINTING": {
                        ContentValues newItem = new ContentValues();
                        newItem.put("settings_type", "receipt");
                        AppUtils.updateRows(writableDb, "settings_config", newItem, "guid=? AND active_cid=? and config_key=? ",
                                new String[]{companyGuid, companyId, "SETTINGS_BLUETOOTH_PRINTING"});
                        break;
                    }
                    case "SETTINGS_DEFAULT_BANK": {
                        ContentValues newItem = new ContentValues();
                        newItem.put("settings_type", "receipt");
                        AppUtils.updateRows(writableDb, "settings_config", newItem, "guid=? AND active_cid=? and config_key=? ",
                                new String[]{companyGuid, companyId, "SETTINGS_DEFAULT_BANK"});
                        break;
                    }
                    case "SETTINGS_CHANGE_DATE_IN_RECEIPT_PAYMENT": {
                        ContentValues newItem = new ContentValues();
                        newItem.put("settings_type", "receipt");
                        AppUtils.updateRows(writableDb, "settings_config", newItem, "guid=? AND active_cid=? and config_key=? ",
                                new String[]{companyGuid, companyId, "SETTINGS_CHANGE_DATE_IN_RECEIPT_PAYMENT"});
                        break;
                    }
                    // Because this case has no break, a SETTINGS_OUTSTANDING_VIEW_BY row also
                    // makes the SETTINGS_OUTSTANDING_DETAILED_BY row be rewritten to the same
                    // group.
                    case "SETTINGS_OUTSTANDING_VIEW_BY": {
                        ContentValues newItem = new ContentValues();
                        newItem.put("settings_type", "outstanding_view");
                        AppUtils.updateRows(writableDb, "settings_config", newItem, "guid=? AND active_cid=? and config_key=? ",
                                new String[]{companyGuid, companyId, "SETTINGS_OUTSTANDING_VIEW_BY"});
                    }
                    // falls through
                    case "SETTINGS_OUTSTANDING_DETAILED_BY": {
                        ContentValues newItem = new ContentValues();
                        newItem.put("settings_type", "outstanding_view");
                        AppUtils.updateRows(writableDb, "settings_config", newItem, "guid=? AND active_cid=? and config_key=? ",
                                new String[]{companyGuid, companyId, "SETTINGS_OUTSTANDING_DETAILED_BY"});
                        break;
                    }
                    case "SETTINGS_DR_CR": {
                        ContentValues newItem = new ContentValues();
                        newItem.put("settings_type", "ledger_wise");
                        AppUtils.updateRows(writableDb, "settings_config", newItem, "guid=? AND active_cid=? and config_key=? ",
                                new String[]{companyGuid, companyId, "SETTINGS_DR_CR"});
                        break;
                    }
                    default:
                        break;
                }
            }
        }
        connectivityFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);

        // The email, location-track flag and access token come from the main database; the role
        // comes from the user session store.
        userEmail = companyDataAccess.getUserEmailValue(db);
        trackUsersFlag = companyDataAccess.getLocationTrackValue(db);
        accessToken = companyDataAccess.getAccessToken(db);
        userRole = userSession.getUserRole();
        reminderCount = "";
        updateReminderCount();
        fcmToken = fetchFcmToken();

        // Role "user" hides adding users; any other value, including null, leaves the item as the
        // menu defines it.
        if (userRole != null && userRole.equals("user")) {
            navigationView.getMenu().findItem(R.id.nav_new_user).setVisible(false);
        }
        if (trackUsersFlag != null) {
            if (trackUsersFlag.equals("1")) {
                if (!"user".equals(userRole)) {
                    navigationView.getMenu().findItem(R.id.nav_track_users).setVisible(true);
                } else {
                    navigationView.getMenu().findItem(R.id.nav_track_users).setVisible(false);
                }
            } else if (trackUsersFlag.equals("0")) {
                navigationView.getMenu().findItem(R.id.nav_track_users).setVisible(false);
            }
        }

        // With godown access: more than one right shows the godown item; exactly one shows it
        // unless that entry is the empty string; a null entry or no rights leaves it unchanged.
        // Example: ["Main"] shows it, [""] hides it. Without access it is hidden.
        if (hasGodownAccess) {
            AppUtils.logDebug("value of myGodownRights.size()) in main activity::: " + (godownRights != null ? godownRights.size() : "0"));
            if (godownRights != null && godownRights.size() > 1) {
                navigationView.getMenu().findItem(R.id.nav_godowm).setVisible(true);
            } else if (godownRights != null && godownRights.size() == 1) {
                for (int k = 0; k < godownRights.size(); k++) {
                    AppUtils.logDebug("value of myGodownRights.get(k) in main activity::: " + godownRights.get(k));
                    if (godownRights.get(k) != null) {
                        switch (godownRights.get(k)) {
                            case "": {
                                navigationView.getMenu().findItem(R.id.nav_godowm).setVisible(false);
                                break;
                            }
                            default: {
                                navigationView.getMenu().findItem(R.id.nav_godowm).setVisible(true);
                                break;
                            }
                        }
                    }
                }
            }
        } else {
            navigationView.getMenu().findItem(R.id.nav_godowm).setVisible(false);
        }

        // Sets the module flags that the connectivity receiver reads for reminders and location
        // settings on the first resume.
        loadModuleRights();

        // MyCompanies opens on top when no database file is found, but this activity carries on
        // with the rest of onCreate.
        if (isDatabaseFilePresent()) {
            AppUtils.logDebug("DB ALREADY AVAILABLE");
        } else {
            startActivity(new Intent(this, MyCompanies.class));
        }

        syncImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                triggerSync();
            }
        });

        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(WorkingActivity.this, SearchActivity.class));
            }
        });

        try {
            // A company database without the company table gets a persistent warning asking to
            // sync that company on the desktop side.
            if (!hasCompanyTable(companyDb)) {
                final Snackbar snackbar = Snackbar.make(findViewById(android.R.id.content),
                        "It seems " + companyName + " not in up to date.Please Sync the company in System else you might face issues.", Snackbar.LENGTH_INDEFINITE);
                snackbar.setAction("Okay", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        snackbar.dismiss();
                    }
                });
                View sbView = snackbar.getView();
                sbView.setBackgroundColor(ContextCompat.getColor(this, R.color.whiteText));
                TextView textView = sbView.findViewById(R.id.snackbar_text);
                textView.setTextColor(ContextCompat.getColor(this, R.color.material_gray_dark));
                textView.setMaxLines(16777215);
                textView.setLineSpacing(1.0f, 1.0f);
                TextView actionText = sbView.findViewById(R.id.snackbar_action);
                actionText.setAllCaps(false);
                actionText.setTextColor(ContextCompat.getColor(this, R.color.skyblue));
                snackbar.show();
            }
        } catch (Exception e) {
            AppUtils.logDebug("checkIsThereCpyTableExist error? " + e.getMessage());
        }

        try {
            // Coordinates are read only when a provider is available; a missing address is caught
            // separately so the coordinates already read are kept.
            if (locationTracker.providerAvailable) {
                latitude = locationTracker.getLatitude();
                longitude = locationTracker.getLongitude();
                try {
                    locationAddress = locationTracker.getAddress();
                } catch (NullPointerException n) {
                    n.printStackTrace();
                    AppUtils.logDebug("value not fetched cause " + n.getMessage());
                }
                AppUtils.logDebug("GET LOCATION latitude? " + latitude);
                AppUtils.logDebug("GET LOCATION longitude? " + longitude);
                AppUtils.logDebug("GET LOCATION address? " + locationAddress);
            }
        } catch (Exception l) {
            AppUtils.logDebug("WHY I CANT GET LOCATION ? " + l.getMessage());
        }

        try {
            appVersionCode = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        progressContainer.setVisibility(View.GONE);
        fadeTransition.setDuration(1000);
        Typeface.createFromAsset(getAssets(), "Quicksand Bold-use.otf");
        typeface = Typeface.createFromAsset(getAssets(), "fontastique.ttf");
        loadDeviceInfo();
        // The sample bill list is parsed and logged only; it is not shown anywhere.
        ArrayList<RecordItem> records = loadBillList();
        for (int i = 0; i < records.size(); i++) {
            RecordItem recordItem = records.get(i);
            AppUtils.logDebug("bill_no " + recordItem.getTitle());
            AppUtils.logDebug("bill_type " + recordItem.getSubtitle());
            AppUtils.logDebug("amt " + recordItem.getAddress());
        }
        // The drawer header views are looked up here, after setupDrawer, so the static header
        // fields are filled only from this point on.
        View headerView = navigationView.getHeaderView(0);
        profileImage = headerView.findViewById(R.id.nav_img_profile);
        profileImage.setLayoutParams(getProfileImageLayoutParams());
        profileImage.setImageBitmap(loadProfileBitmap());
        appContextText = headerView.findViewById(R.id.txt_app_context);
        usernameText = headerView.findViewById(R.id.txt_app_username);
        editProfileButton = headerView.findViewById(R.id.nav_user_edit_profile);
        companyButton = headerView.findViewById(R.id.nav_user_company);
        mainTitleText = headerView.findViewById(R.id.txt_main_title);

        appContextText.setTypeface(typeface);
        companyNameText.setText(companyName);
        usernameText.setTypeface(typeface);
        mainTitleText.setTypeface(typeface);
        menuContainer.setVisibility(View.GONE);
        dividerLine.setVisibility(View.GONE);
        appContextText.setText(companyName);
        usernameText.setText(userEmail);

        // The company name in the header, the company button and the company details area all
        // cancel the account task and open MyCompanies.
        appContextText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                stopAllTasks();
                startActivity(new Intent(WorkingActivity.this, MyCompanies.class));
            }
        });
        companyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                stopAllTasks();
                startActivity(new Intent(WorkingActivity.this, MyCompanies.class));
            }
        });

        companyDetailsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                stopAllTasks();
                startActivity(new Intent(WorkingActivity.this, MyCompanies.class));
            }
        });
        editProfileButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                stopAllTasks();
                // The profile image is shared as "view_profile" in the scene transition, and the
                // current section code goes along as "back_frag".
                ActivityOptions options =
                        ActivityOptions.makeSceneTransitionAnimation(WorkingActivity.this, profileImage, "view_profile");
                startActivity(new Intent(WorkingActivity.this, UserProfile.class).putExtra("back_frag", fragmentCategory), options.toBundle());
            }
        });
        profileImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                stopAllTasks();
                ActivityOptions options =
                        ActivityOptions.makeSceneTransitionAnimation(WorkingActivity.this, profileImage, "view_profile");
                startActivity(new Intent(WorkingActivity.this, UserProfile.class).putExtra("back_frag", fragmentCategory), options.toBundle());
            }
        });

        setupCompanyLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new SetupRequestSheet().show(getSupportFragmentManager(), "setup");
            }
        });

        // The launching screen decides which section opens first
        fragmentCategory = getIntent().getExtras().getString("fragmentCategory");
        dashboardNotificationType = getIntent().getExtras().getInt("dashboard", 0);
        // ledgerDisplayFlag and dashboardNotificationType decide the arguments
        // restoreCurrentFragment gives the first section; canStartTransfer controls
        // startDataTransfer.
        ledgerDisplayFlag = getIntent().getExtras().getInt("ledgerdisplay", 0);
        canStartTransfer = getIntent().getExtras().getInt("caniStartTransfer", 0);
        AppUtils.logDebug("ShowNotiDash name is :: " + dashboardNotificationType);
        // The launching intent must carry extras with a "fragmentCategory" string; missing extras
        // or a missing key throw here. "0" Master, "1" Entries, "2" the first rights section, "3"
        // Settings, "4" Reports, "5" Ledger; any other value shows no fragment.
        if (fragmentCategory.equals("0")) {
            // Showing a MasterFragment also sets returnToReports, so the first back press goes to
            // Reports.
            showFragment(new MasterFragment(), 1);
            actionNameText.setText("Master");
            navigationView.setCheckedItem(R.id.nav_master);
        } else if (fragmentCategory.equals("1")) {
            showFragment(new EntriesFragment(), 2);
            actionNameText.setText("Entries");
            navigationView.setCheckedItem(R.id.nav_entries);
        } else if (fragmentCategory.equals("2")) {
            restoreCurrentFragment();
        } else if (fragmentCategory.equals("3")) {
            showFragment(new ActionFragment(), 4);
            actionNameText.setText("Settings");
            navigationView.setCheckedItem(R.id.nav_action);
        } else if (fragmentCategory.equals("4")) {
            showFragment(new ReportsFragment(), 3);
            actionNameText.setText("Reports");
            navigationView.setCheckedItem(R.id.nav_reports);
        } else if (fragmentCategory.equals("5")) {
            showFragment(new DashboardFragment2(), 5);
            actionNameText.setText("Ledger");
            navigationView.setCheckedItem(R.id.nav_master);
        }
    }

    /**
     * With rights, the first rights fragment is shown. A dashboard gets "showdetails": 1 maps to
     * "fromnotification", 3 to "notificationpopupsweek", anything else to "frommain". A ledger
     * gets showledger "1" only when the first title is "Ledger" and ledgerDisplayFlag is non-zero.
     * Any other first section checks visibleMenuIds[0]. Without rights a new dashboard is shown.
     */
    private void restoreCurrentFragment() {
        Fragment f;
        if (menuValues.size() > 0 && fragments.size() > 0) {
            f = fragments.get(0);
            if (f instanceof DashboardFragment) {
                Bundle bundle = new Bundle();
                if (dashboardNotificationType == 1) {
                    bundle.putString("showdetails", "fromnotification");
                } else if (dashboardNotificationType == 3) {
                    bundle.putString("showdetails", "notificationpopupsweek");
                } else {
                    bundle.putString("showdetails", "frommain");
                }
                f.setArguments(bundle);
                navigationView.setCheckedItem(R.id.nav_dash_board);
            } else if (f instanceof DashboardFragment2) {
                Bundle bundle = new Bundle();
                if (fragmentTitles.size() > 0 && fragmentTitles.get(0).equals("Ledger") && ledgerDisplayFlag != 0) {
                    bundle.putString("showledger", "1");
                } else {
                    bundle.putString("showledger", "0");
                }
                f.setArguments(bundle);
                navigationView.setCheckedItem(R.id.nav_master);
            } else {
                navigationView.setCheckedItem(visibleMenuIds.get(0));
            }
        } else {
            f = new DashboardFragment();
            Bundle bundle = new Bundle();
            // The fallback dashboard gets a bundle with a single empty key, so it has arguments
            // but no "showdetails" value.
            bundle.putString("", "");
            f.setArguments(bundle);
            navigationView.setCheckedItem(R.id.nav_dash_board);
        }
        showFragment(f, 0);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Cancels the account task before unregistering; unregistering a receiver that is not
        // registered throws, which is only logged here.
        stopAllTasks();
        try {
            if (connectivityReceiver != null) unregisterReceiver(connectivityReceiver);
            if (locationReceiver != null) unregisterReceiver(locationReceiver);
        } catch (Exception e) {
            AppUtils.logDebug("onPause error in Workingactivity: " + e.getMessage());
        }
    }

    @Override
    protected void onDestroy() {
        try {
            // If the superclass throws IllegalArgumentException the method returns at once and the
            // API client is left connected.
            super.onDestroy();
        } catch (IllegalArgumentException x) {
            x.printStackTrace();
            return;
        }
        // The client is released first: onPause already unregistered the receivers, so the
        // unregister calls below throw.
        if (googleApiClient != null) googleApiClient.disconnect();
        try {
            if (connectivityReceiver != null) unregisterReceiver(connectivityReceiver);
            if (locationReceiver != null) unregisterReceiver(locationReceiver);
            stopAllTasks();
        } catch (Exception e) {
            try {
                e.printStackTrace();
            } catch (IllegalArgumentException y) {
                y.printStackTrace();
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.refresh_anywhere) {
            triggerSync();
        }
        // Every menu item counts as handled, including ones other than refresh.
        return true;
    }

    /**
     * Used for sign-out (isLayoutDependent true, "sync later" hidden) and manual sync (shown).
     * "Sync now" opens BackupData with the "refresh" category; "sync later" starts a SyncManager
     * refresh when online; "Cancel" slides the panel out, and slideOutView cancels the dialog when
     * that animation ends.
     */
    private void showSyncPendingDialog(Context context, boolean isLayoutDependent) {
        Typeface font = Typeface.createFromAsset(context.getAssets(), "Quicksand Bold-use.otf");
        AlertDialog.Builder dialogView = new AlertDialog.Builder(context);
        View dialogLayout = LayoutInflater.from(context).inflate(R.layout.sync_pending_alert_layout, null);
        AppCompatTextView syncNow = dialogLayout.findViewById(R.id.txt_spa_sync_now);
        AppCompatTextView cancel = dialogLayout.findViewById(R.id.txt_spa_sync_cancel);
        AppCompatTextView refresh = dialogLayout.findViewById(R.id.txt_spa_sync_later);
        TextView textView = dialogLayout.findViewById(R.id.tv_spa_text);
        LinearLayout syncNowLLO = dialogLayout.findViewById(R.id.llo_spa_sync_now);
        LinearLayout syncLaterLLO = dialogLayout.findViewById(R.id.llo_spa_sync_later);
        LinearLayout cancelLLO = dialogLayout.findViewById(R.id.llo_spa_sync_cancel);
        ConstraintLayout container = dialogLayout.findViewById(R.id.cnst_spa_container);
        // The panel starts invisible and only becomes visible when onShow slides it in, so it is
        // not seen before the animation.
        container.setVisibility(View.INVISIBLE);
        dialogView.setView(dialogLayout);
        // Stored in the public field because slideOutView cancels the dialog through that field
        // rather than through a parameter.
        syncDialog = dialogView.create();
        refresh.setText("Refresh Company");
        textView.setTypeface(font);
        if (isLayoutDependent) {
            syncLaterLLO.setVisibility(View.GONE);
        } else {
            syncLaterLLO.setVisibility(View.VISIBLE);
        }

        syncDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                slideInView(container);
            }
        });
        syncLaterLLO.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (syncDialog.isShowing()) {
                    syncDialog.cancel();
                    if (isConnected) {
                        dataTask = new SyncManager(WorkingActivity.this, companyName, "1",
                                companyGuid, companyId, false);
                    } else {
                        AppUtils.showNoInternetToast(WorkingActivity.this);
                    }
                }
            }
        });
        cancelLLO.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (syncDialog.isShowing()) {
                    slideOutView(container);
                }
            }
        });
        syncNowLLO.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (syncDialog.isShowing()) {
                    syncDialog.cancel();
                    startActivity(new Intent(WorkingActivity.this, BackupData.class).putExtra("BackupIntentCategory", "refresh"));
                }
            }
        });

        syncDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        syncDialog.show();
    }

    /**
     * Makes the view visible before starting the 200 ms slide, so the animation runs on a shown
     * view.
     */
    private void slideInView(View view) {
        Animation slideIn = AnimationUtils.loadAnimation(this, R.anim.slide_left_in);
        slideIn.setDuration(200);
        slideIn.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {}

            @Override
            public void onAnimationEnd(Animation animation) {}

            @Override
            public void onAnimationRepeat(Animation animation) {}
        });
        view.setVisibility(View.VISIBLE);
        view.startAnimation(slideIn);
    }

    /**
     * After the 200 ms slide the panel is hidden and syncDialog is cancelled; this helper is tied
     * to that dialog.
     */
    private void slideOutView(View view) {
        Animation slideOut = AnimationUtils.loadAnimation(this, R.anim.slide_right_out);
        slideOut.setDuration(200);
        slideOut.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {}

            @Override
            public void onAnimationEnd(Animation animation) {
                view.setVisibility(View.INVISIBLE);
                syncDialog.cancel();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {}
        });
        view.startAnimation(slideOut);
    }

    /**
     * Same 200 ms slide-in as slideInView, used for the date picker panel.
     */
    private void slideInPanel(View view) {
        Animation slideIn = AnimationUtils.loadAnimation(this, R.anim.slide_left_in);
        slideIn.setDuration(200);
        slideIn.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {}

            @Override
            public void onAnimationEnd(Animation animation) {}

            @Override
            public void onAnimationRepeat(Animation animation) {}
        });
        view.setVisibility(View.VISIBLE);
        view.startAnimation(slideIn);
    }

    /**
     * Hides the panel after the 200 ms slide and then cancels dateDialog; errors at that point are
     * only logged.
     */
    private void hideDateDialog(View view) {
        Animation hide = AnimationUtils.loadAnimation(this, R.anim.slide_right_out);
        hide.setDuration(200);
        hide.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {}

            @Override
            public void onAnimationEnd(Animation animation) {
                try {
                    view.setVisibility(View.INVISIBLE);
                    if (dateDialog.isShowing()) {
                        dateDialog.cancel();
                    }
                } catch (Exception e) {
                    AppUtils.logDebug("error on history closing alert window: " + e.getMessage());
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {}
        });
        view.startAnimation(hide);
    }

    /**
     * selectedDate starts as today, set in onCreate, and changes only when the picker changes; it
     * also carries over between openings of this dialog even though the picker shows its own
     * initial date. "OK" shares a PDF report for that date; "Cancel" slides the panel out before
     * closing.
     */
    private void showDatePickerDialog() {
        AlertDialog.Builder dialogView = new AlertDialog.Builder(WorkingActivity.this);
        LayoutInflater inflater = LayoutInflater.from(WorkingActivity.this);
        View dialogLayout = inflater.inflate(R.layout.custom_date_picker, null);
        ConstraintLayout container = dialogLayout.findViewById(R.id.date_container);
        LinearLayout undo = dialogLayout.findViewById(R.id.date_dialog_undo);
        DatePicker datePicker = dialogLayout.findViewById(R.id.date_picker);
        LinearLayout okay = dialogLayout.findViewById(R.id.date_dialog_okay);
        LinearLayout cancel = dialogLayout.findViewById(R.id.date_dialog_cancel);
        container.setVisibility(View.INVISIBLE);
        undo.setVisibility(View.GONE);
        dialogView.setView(dialogLayout);
        dateDialog = dialogView.create();

        okay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (dateDialog.isShowing()) {
                    dateDialog.cancel();
                    new SharePdfReportTask(WorkingActivity.this, selectedDate).execute(new String[0]);
                }
            }
        });

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (dateDialog.isShowing()) {
                    hideDateDialog(container);
                }
            }
        });
        dateDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                slideInPanel(container);

                DatePicker.OnDateChangedListener dateListener = new DatePicker.OnDateChangedListener() {
                    @Override
                    public void onDateChanged(DatePicker datePicker, int year, int month, int day) {
                        // yyyy-MM-dd with zero-padded month and day
                        selectedDate = year + "-" +
                                (((month + 1) + "").length() > 1 ? (month + 1) : "0" + (month + 1)) +
                                "-" + ((day + "").length() > 1 ? day : "0" + day);

                        AppUtils.logDebug("onDateChanged date value:: " + selectedDate);
                    }
                };
                // init keeps the picker's current date and only attaches the listener, so
                // selectedDate changes only after the user moves the picker.
                datePicker.init(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth(), dateListener);
            }
        });

        dateDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dateDialog.setCanceledOnTouchOutside(false);
        dateDialog.show();
    }

    /**
     * Passes the centre of the view, in its parent's coordinates, for the search screen's reveal.
     * Half the width uses integer division: x 100 and width 51 give 100 + 25 = 125.
     * overridePendingTransition(0, 0) turns off the default window animation.
     */
    public void startreveal(View v) {
        ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation(this, v, "transition");
        int revealX = (int) (v.getX() + v.getWidth() / 2);
        int revealY = (int) (v.getY() + v.getHeight() / 2);
        Intent intent = new Intent(this, SearchActivity.class);
        intent.putExtra("EXTRA_CIRCULAR_REVEAL_X", revealX);
        intent.putExtra("EXTRA_CIRCULAR_REVEAL_Y", revealY);
        ContextCompat.startActivity(this, intent, options.toBundle());
        overridePendingTransition(0, 0);
    }
}
