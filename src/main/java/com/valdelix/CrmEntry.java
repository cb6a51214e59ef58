/*
 * Runs one customer visit from check-in to check-out. onCreate reads the customer and routing
 * extras. initViews then loads menu rights, ids and the allowed entry types from the app and
 * company databases and binds the views, and onCreate wires the location, reminder, bottom-sheet
 * and button listeners. Opening any entry screen from the menu sets checkOutPending, which blocks
 * going back until a save or a location answer clears it. onClick sends check-out through a
 * confirm dialog, the dealer-details sheet or the location-verify panel, chosen by intentWork and
 * the location-confirmation right, and these paths lead to saveEntry. saveEntry writes one CRM row
 * and then either runs SyncCrmEntryTask, when the connectivity receiver has reported a network, or
 * shows the done dialog directly; a separate reminder panel stores a reminder row and schedules
 * its alarm.
 */
package com.valdelix;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.LoaderManager;
import android.app.TimePickerDialog;
import android.content.BroadcastReceiver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.CursorLoader;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.IntentSender;
import android.content.pm.ActivityInfo;
import android.content.Loader;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.location.Location;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.ResultReceiver;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewPropertyAnimator;
import android.view.Window;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.OvershootInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.SearchView;
import androidx.cardview.widget.CardView;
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
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import valdelix.ApiClient;
import valdelix.AppUtils;
import valdelix.EntryHelper;
import valdelix.LocationHelper;
import valdelix.ReceiptEntry;
import valdelix.ReminderNotification.AlarmScheduler;
import valdelix.ReminderNotification.ReminderContract;
import valdelix.DeliveryModule.ListOfCustomersToDelivery;
import valdelix.GEOLocationPackage.FetchAddressIntentService;
import valdelix.ManufactureModule.DealersList;
import valdelix.ManufactureModule.RouteList;
import valdelix.SalesModule.SaleEntry;
import valdelix.SalesOrder;
import valdelix.ValdeLixDatabaseHelper;
import valdelix.WorkingActivity;
import valdelix.adapters.GroupNameAdapter2;
import valdelix.config.ApiConfig;
import valdelix.data.CompanyDatabaseHelper;
import valdelix.data.CrmRepository;
import valdelix.data.DbHelper;
import valdelix.model.RecordItem;

/**
 * The activity is its own listener for clicks, search queries, loader results and Google API
 * client events. onConnected, onConnectionSuspended and onConnectionFailed have empty bodies, so
 * location data arrives only through the fused-provider callback in requestCurrentLocation and the
 * settings task in setupLocationClient.
 */
public class CrmEntry extends AppCompatActivity implements GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener, View.OnClickListener, SearchView.OnQueryTextListener,
        LoaderManager.LoaderCallbacks<Cursor> {
    TextView textProgressing;
    private LinearLayout receiptLayout;
    Button updateButton;
    TextView progressDoneText;
    /**
     * Holds the connectivity-change action. It is built in initViews, registered together with
     * connectivityReceiver in onCreate, and onDestroy unregisters the receiver.
     */
    IntentFilter connectivityFilter;
    private LinearLayout paymentLayout;
    LinearLayout dealerDetailsContainer;
    TextView pendingAmountText;
    /**
     * Source of the API key and URL that SyncCrmEntryTask uses for its POST.
     */
    ApiConfig apiConfig;
    private LinearLayout itemDeliveryLayout;
    LinearLayout bottomSheetLayout;
    TextView finalAmountText;
    FloatingActionButton reminderSetButton;
    private LinearLayout closingStockLayout;
    /**
     * Sheet holding the dealer name and mobile fields. onClick expands it for intentWork "2", and
     * detailsSheetOpen tracks whether it is currently expanded.
     */
    BottomSheetBehavior detailsSheet;
    TextView cancelDialogText;
    /**
     * Gives the start coordinates and address in onCreate, and only when its providerAvailable
     * flag is set.
     */
    LocationHelper locationTracker;
    private LinearLayout itemReturnLayout;
    TextView denoterText;
    private LinearLayout quotationLayout;
    LinearLayout progressContainer;
    /**
     * Entry buttons offered in the menu. They are filled by buildFabLists or by the manufacture
     * branch of initViews, always in pairs with visibleCards, because hideFabs and showFabs use
     * the same index on both lists.
     */
    ArrayList<FloatingActionButton> visibleFabs;
    LinearLayout resultContainer;
    /**
     * Receives startLocation each time a start point is recorded, in onCreate and again in
     * onRestoreInstanceState.
     */
    JSONArray startLocations;
    CardView salesOrderCard;
    LinearLayout pendingDenote;
    /**
     * Saved as the row's location column. saveEntry appends endLocation to it just before the
     * insert.
     */
    JSONArray locationHistory;
    CardView purchaseOrderCard;
    ResultReceiver addressReceiver;
    LinearLayout amountDenote;
    /**
     * Start point with "lat" and "long" keys, saved as start_location. It stays empty when
     * locationTracker has no provider and nothing is restored.
     */
    JSONObject startLocation;
    CardView receiptCard;
    /**
     * Latitude from the one-shot fused fix, kept as text. Only requestCurrentLocation writes it.
     */
    private String currentLatitude;
    JSONObject endLocation;
    CardView paymentCard;
    private String currentLongitude;
    /**
     * Parses the 12-hour start timestamp, for example "<year>-03-05 09:05:00 AM", so that
     * displayDateTimeFormat can reformat it for the header.
     */
    SimpleDateFormat timestampFormat;
    CardView salesCard;
    SimpleDateFormat displayDateTimeFormat;
    CardView itemDeliveryCard;
    SimpleDateFormat isoDateFormat;
    CardView closingStockCard;
    SimpleDateFormat displayDateFormat;
    CardView itemReturnCard;
    RelativeLayout reasonSheetContainer;
    CardView quotationCard;
    /**
     * Behavior of the reason bottom sheet. reasonSheetExpanded mirrors its expanded state through
     * the callback set in onCreate.
     */
    BottomSheetBehavior reasonSheet;
    /**
     * Cards that match visibleFabs one to one. Index i in both lists always names the same entry
     * type.
     */
    ArrayList<CardView> visibleCards;
    SearchView reasonSearchView;
    /**
     * Entry types the user may open, from getEntriesMenuRights, matched case-insensitively against
     * fixed names. An empty list means every type is offered.
     */
    List<String> workTypes;
    ConstraintLayout locationVerifyLayout;
    CoordinatorLayout bottomSheetCoordinator;
    FloatingActionButton yesButton;
    /**
     * Full list of visit-reason options. The search filter builds its subsets from this list and
     * never changes it.
     */
    ArrayList<RecordItem> reasonItems;
    FloatingActionButton noButton;
    /**
     * Adapter of the reason list, kept so the query listener can swap in filtered items.
     */
    GroupNameAdapter2 searchAdapter;
    FloatingActionButton cancelButton;
    RecyclerView reasonRecycler;
    /**
     * Helper for menu rights, ids, groups and CRM inserts. Most of its calls take readableDb or
     * writableDb explicitly.
     */
    CompanyDatabaseHelper dataHelper;
    TextView reminderDateText;
    TextView reminderTimeText;
    ValdeLixDatabaseHelper databaseHelper;
    EditText reminderContentEdit;
    /**
     * Generates the CRM reference number, and for sync it builds the request JSON and writes
     * server ids back.
     */
    CrmRepository crmRepository;
    Button notifyReminderButton;
    /**
     * Read handle on the shared app database, opened once in initViews and used for rights, ids
     * and the CRM lookups.
     */
    SQLiteDatabase readableDb;
    SimpleDateFormat slashDateFormat;
    SQLiteDatabase writableDb;
    SimpleDateFormat shortDateFormat;
    FloatingActionButton reasonButton;
    /**
     * Read handle on the active company's own database, used for the ledger-location check and the
     * user-group lookup.
     */
    SQLiteDatabase companyDb;
    DateFormat timeFormat24;
    ConstraintLayout reminderNotifyLayout;
    DbHelper companyDbHelper;
    DateFormat timeFormat12;
    /**
     * Connected in setupLocationClient and disconnected in onDestroy when it is not null.
     */
    GoogleApiClient googleApiClient;
    Typeface quicksandTypeface;
    LinearLayout checkOutLayout;
    /**
     * Done/progress dialog built once in setupProgressDialog. The offline save path and
     * SyncCrmEntryTask both show it.
     */
    AlertDialog progressDialog;
    LocationRequest locationRequest;
    View progressView;
    Context context;
    AlertDialog historyDialog;
    AlertDialog datePickerDialog;
    /**
     * Shared builder. setReminderDate sets a new view on it and creates a new dialog each time, so
     * earlier dialogs keep their own views.
     */
    AlertDialog.Builder dialogBuilder;
    private FloatingActionButton settingButton;
    /**
     * Calendar taken at onCreate. The reminder button overwrites its fields with the picked values
     * before reading the alarm time.
     */
    public Calendar calendar;
    private FloatingActionButton salesOrderButton;
    /**
     * Row id from the last reminder insert. A value of zero or less is treated as a failed insert.
     */
    long reminderRowId;
    private FloatingActionButton purchaseOrderButton;
    /**
     * String flag, "true" or "false". It turns "false" after a failed reminder insert, which stops
     * alarm scheduling.
     */
    private String reminderActive;
    EditText remarksEdit;
    private FloatingActionButton receiptButton;
    /**
     * Set to "false" in onCreate; alarms are scheduled only while it holds "false".
     */
    private String reminderRepeat;
    LinearLayout cancelLayout;
    private FloatingActionButton paymentButton;
    LinearLayout remLocLayout;
    private FloatingActionButton salesButton;
    int year;
    LinearLayout updateLocationLayout;
    private FloatingActionButton itemDeliveryButton;
    /**
     * One-based month, 1 to 12. The alarm code subtracts one before handing it to Calendar.
     */
    int month;
    LinearLayout reminderLayout;
    private FloatingActionButton closingStockButton;
    /**
     * Hour in 24-hour form, 0 to 23. It is the starting value of the time picker and is used for
     * the alarm.
     */
    int hour;
    LinearLayout reminderLayoutNew;
    private FloatingActionButton itemReturnButton;
    int minute;
    private FloatingActionButton quotationButton;
    int dayOfMonth;
    TextView headerText;
    private LinearLayout salesLayout;
    TextView infoCaptionText;
    TextView sessionStartText;
    private LinearLayout salesOrderLayout;
    EditText dealerNameEdit;
    TextView reasonText;
    private LinearLayout purchaseOrderLayout;
    EditText dealerMobileEdit;
    /**
     * Customer name from the "name" extra, with no default. It is used as the header, in remarks
     * text and as cus_name in most modes.
     */
    String customerName = null;
    /**
     * Ledger id from the "master_id" extra. It feeds the group lookups, the ledger-location check
     * and the reminder row.
     */
    String masterId = null;
    /**
     * Group of the visited party, set in onCreate according to intentWork. Mode "2" forces "0",
     * and modes other than "0", "1" and "2" leave it null. It is saved as cus_group.
     */
    String customerGroup = null;
    String address = null;
    /**
     * Start time shown in the header. onCreate overwrites the chk_in extra with the current time
     * and then reformats it for display.
     */
    String startTime = null;
    /**
     * Raw start timestamp saved as session_start_time. It survives recreation through the
     * mOriginalStartTime bundle key.
     */
    String sessionStartTime = null;
    String guid = null;
    String companyName = null;
    String activeCompanyId = null;
    /**
     * Reference number generated once in initViews. It is both the saved row's ref_no and the key
     * SyncCrmEntryTask syncs by.
     */
    String refNo = null;
    String startKm = null;
    String endKm = null;
    String crmNo = null;
    String accessToken = null;
    /**
     * Visit mode from the intentWork extra, "0" when absent. "0" and "1" check out directly, "2"
     * asks for dealer details and blocks entry types, and the mode also decides cus_name, user_id
     * and customerGroup.
     */
    String intentWork = null;
    String dealerId = null;
    /**
     * Header extra, "0" when absent. Together with dealerId not being "0", it marks a manufacture
     * dealer visit.
     */
    String intentHeader = null;
    String routeId = null;
    /**
     * "manufacture_back" extra, "0" when absent. In the manufacture module it picks
     * WorkingActivity over CrmModule on exit, and it picks the sales-order type.
     */
    String manufactureBack = null;
    /**
     * "visit_type" extra. With a dealer visit, "0" leads back to RouteList and any other value
     * leads back to DealersList.
     */
    String visitType = null;
    String reasonName = null;
    /**
     * Reminder date saved with the CRM row. It holds the slash form from onCreate, for example
     * "5/3/<year>", until a date is picked, and then holds the padded year-month-day form.
     */
    String reminderDate = null;
    /**
     * True while the reminder panel is open. onBackPressed closes the panel before asking to
     * cancel the visit.
     */
    boolean reminderSheetOpen = false;
    /**
     * Set only by connectivityReceiver and false at start, so until a broadcast reports a network,
     * saveEntry takes the offline path.
     */
    boolean networkAvailable = false;
    /**
     * Set when any entry screen is launched and cleared by saveEntry or by the yes/no location
     * buttons. While it is set, back, home and the cancel layout refuse to leave.
     */
    boolean checkOutPending = false;
    /**
     * Manufacture-module right. With a header and dealer id, it narrows the menu to sales order.
     */
    boolean manufactureEnabled = false;
    /**
     * Default-sales right. When granted, the sales button opens SalesEntry instead of SaleEntry.
     */
    boolean defaultSales = false;
    /**
     * Request code for resolving location settings, checked again in onActivityResult.
     */
    private int locationSettingsRequestCode = 100;
    /**
     * Start longitude, 0.0 unless locationTracker had a provider. saveEntry also writes it as the
     * end longitude.
     */
    public double longitude = 0.0;
    public double latitude = 0.0;
    /**
     * Mirrors whether the reason sheet is expanded, so onBackPressed can close it first.
     */
    boolean reasonSheetExpanded = false;
    AlertDialog otherReasonDialog = null;
    String reminderTitle = null;
    /**
     * "1" when a reminder title came with the intent or an alarm was scheduled, otherwise "0". It
     * is saved as reminder_status.
     */
    String reminderStatus = "0";
    /**
     * True while the entry menu is open. The settings button reads it to toggle between showFabs
     * and hideFabs.
     */
    private boolean fabsVisible = false;
    /**
     * Result of the ledger-location lookup in mode "0". Together with locationUpdateRequested it
     * decides param1.
     */
    private boolean locationVerified = false;
    /**
     * Set when the user agrees to update the customer's location. It then forces param1 to "0".
     */
    private boolean locationUpdateRequested = false;
    /**
     * "1" after the yes button and "0" after the no button or by default. It is saved as
     * is_this_cus_loc.
     */
    String isCustomerLocation = "0";
    /**
     * Content URI of the last inserted reminder. It is null until the notify button inserts one,
     * and the loader queries it.
     */
    Uri reminderUri = null;
    /**
     * Becomes "1" once a time is picked, or once the date dialog is confirmed while reminder text
     * exists. It is saved as Status_key.
     */
    String reminderTimeSet = "0";
    String timeString = null;
    /**
     * Reminder date text. onCreate reads it from remind_date, then replaces it with the unpadded
     * "day/month/year" form that the initial label parsing expects.
     */
    String dateString = null;
    String reminderTitleText = null;
    /**
     * Padded year-month-day date, for example "<year>-03-05". The reminder row stores it as
     * date_key.
     */
    String tDate = null;
    /**
     * Same padded date as tDate, written only when a date is picked. reminderDate is then copied
     * from it.
     */
    String sDate = null;
    /**
     * 12-hour time text, for example "02:07 PM". It is shown on the label and stored as time_key.
     */
    String timeAmPm = null;
    String formattedDate = null;
    /**
     * Copied into the dealer name field each time the details sheet expands, but only when it is
     * not empty.
     */
    String dealerNameDraft = "";
    String dealerMobileDraft = "";
    private boolean detailsSheetOpen = false;
    /**
     * On when either the customer_location_confirmation right or the custom_crm_report right is
     * granted. It routes check-out through the location-verify panel.
     */
    private boolean customerLocationConfirmation = false;
    /**
     * Address returned by the address service. It is null when the service reported failure or has
     * not answered yet, and is saved as entry_address.
     */
    private String entryAddress = null;
    /**
     * Keeps networkAvailable current. It is registered in onCreate and unregistered in onDestroy.
     */
    BroadcastReceiver connectivityReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Any other action, or a null action, leaves the flag unchanged.
            if (action != null && action.equals("android.net.conn.CONNECTIVITY_CHANGE")) {
                CrmEntry entry = CrmEntry.this;
                // The flag is refreshed on every connectivity broadcast, including ones that
                // report a lost network, so it can turn false again.
                entry.networkAvailable = AppUtils.isNetworkAvailable(entry.context);
                if (CrmEntry.this.networkAvailable) {
                    AppUtils.logDebug("NET AVAILABLE ON " + CrmEntry.this.context);
                }
            }
        }
    };

    /**
     * Buttons and cards shrink to nothing, and each later index waits a little longer.
     */
    private void hideFabs() {
        // The section layouts are hidden at once, so only the buttons and cards below take part in
        // the shrink animation.
        salesOrderLayout.setVisibility(View.GONE);
        purchaseOrderLayout.setVisibility(View.GONE);
        receiptLayout.setVisibility(View.GONE);
        paymentLayout.setVisibility(View.GONE);
        salesLayout.setVisibility(View.GONE);
        itemDeliveryLayout.setVisibility(View.GONE);
        closingStockLayout.setVisibility(View.GONE);
        itemReturnLayout.setVisibility(View.GONE);
        quotationLayout.setVisibility(View.GONE);
        // Keeps the remarks field editable while the menu is closed.
        remarksEdit.setFocusable(true);
        remarksEdit.setClickable(true);
        int i = 0;
        // Cleared before the animations run, so a second tap on the settings button reopens the
        // menu even while cards are still shrinking.
        fabsVisible = false;
        // Indexes visibleCards with the same i, which holds because both lists are always filled
        // in pairs.
        for (; i < visibleFabs.size(); i++) {
            ViewPropertyAnimator animator = visibleFabs.get(i).animate().alpha(0.0F).scaleX(0.0F).scaleY(0.0F)
                    .translationY(0.0F).setInterpolator(new OvershootInterpolator());
            // Duration grows by 40 ms per index: index 0 runs for 200 ms and index 4 for 360 ms,
            // so items later in the list finish later.
            long duration = 200 + 40 * i;
            animator.setDuration(duration).start();
            // Each card uses the same duration as its button, with a decelerating curve instead of
            // the overshoot.
            visibleCards.get(i).animate().alpha(0.0F).scaleX(0.0F).scaleY(0.0F).translationY(0.0F)
                    .setInterpolator(new DecelerateInterpolator()).setDuration(duration).start();
        }
    }

    /**
     * Connects the Google API client and checks whether the device's location settings meet a
     * high-accuracy request. When they do not and the problem can be resolved, it opens the system
     * dialog; onActivityResult then sees locationSettingsRequestCode.
     */
    private void setupLocationClient() {
        GoogleApiClient.Builder builder = new GoogleApiClient.Builder(context);
        builder.addApi(LocationServices.API);
        builder.addConnectionCallbacks(this);
        builder.addOnConnectionFailedListener(this);
        (googleApiClient = builder.build()).connect();
        // Must run before the settings builder below, which reads locationRequest.
        createLocationRequest();
        // The settings check uses the request built just above.
        LocationSettingsRequest.Builder settingsBuilder = new LocationSettingsRequest.Builder();
        settingsBuilder.addLocationRequest(locationRequest);
        settingsBuilder.setAlwaysShow(true);
        Task<LocationSettingsResponse> task = LocationServices.getSettingsClient(context).checkLocationSettings(settingsBuilder.build());
        // On success only the reported settings states are logged.
        task.addOnSuccessListener(this, new OnSuccessListener<LocationSettingsResponse>() {
            @Override
            public void onSuccess(LocationSettingsResponse response) {
                AppUtils.logDebug("Result " + response.getLocationSettingsStates().toString());
            }
        });
        // Listeners registered with the activity are removed by the Tasks API when the activity
        // stops.
        task.addOnFailureListener(this, new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                // Ask the user to turn on location when the settings can be resolved
                try {
                    ((ResolvableApiException) e).startResolutionForResult(CrmEntry.this,
                            CrmEntry.this.locationSettingsRequestCode);
                } catch (IntentSender.SendIntentException ex) {
                    ex.printStackTrace();
                } catch (ClassCastException ex) {
                    // Reached when the failure is not a ResolvableApiException. It is only logged,
                    // and no dialog appears.
                    ex.printStackTrace();
                    AppUtils.logDebug("Location error : " + ex.getMessage());
                }
            }
        });
    }

    /**
     * Builds the request used by the settings check: updates every 8 s, never faster than every 4
     * s, at high accuracy. requestCurrentLocation builds its own request with different intervals.
     */
    private void createLocationRequest() {
        (locationRequest = new LocationRequest()).setInterval(8000L);
        locationRequest.setFastestInterval(4000L);
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
    }

    /**
     * Fades the reason overlay out over 300 ms, then restores the primary-dark status bar and
     * removes the overlay from layout. The reason sheet's hidden callback calls it with
     * bottomSheetCoordinator, which is both the view animated and the view hidden.
     */
    private void fadeOut(CoordinatorLayout coordinator) {
        AlphaAnimation animation = new AlphaAnimation(1.0F, 0.0F);
        animation.setDuration(300L);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationEnd(Animation endedAnimation) {
                CrmEntry.this.getWindow()
                        .setStatusBarColor(ContextCompat.getColor(CrmEntry.this.context, R.color.colorPrimaryDark));
                // Removing the overlay only after the fade ends keeps it visible for the whole
                // animation.
                coordinator.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {}

            @Override
            public void onAnimationStart(Animation animation) {}
        });
        bottomSheetCoordinator.startAnimation(animation);
    }

    /**
     * Sends the location and addressReceiver to FetchAddressIntentService. The answer comes back
     * later through AddressResultReceiver, which sets entryAddress.
     */
    private void startAddressService(Location location) {
        Intent intent = new Intent(this, FetchAddressIntentService.class);
        intent.putExtra("com.valdelix.RECEIVER", addressReceiver);
        intent.putExtra("com.valdelix.LOCATION_DATA_EXTRA", location);
        startService(intent);
    }

    /**
     * Fills visibleFabs and visibleCards in matching order from workTypes. Unknown names add
     * nothing, and a repeated name adds its pair again. For example, ["Receipt", "Sales"] gives
     * receipt then sales in both lists.
     */
    private void buildFabLists() {
        if (workTypes.size() > 0) {
            for (int i = 0; i < workTypes.size(); i++) {
                String workType = workTypes.get(i);
                ArrayList<CardView> list;
                CardView card;
                // Comparisons use the lower-cased name, so "Sales Order" and "sales order" both
                // match.
                if (workType.toLowerCase().equals("sales")) {
                    visibleFabs.add(salesButton);
                    list = visibleCards;
                    card = salesCard;
                } else if (workType.toLowerCase().equals("receipt")) {
                    visibleFabs.add(receiptButton);
                    list = visibleCards;
                    card = receiptCard;
                } else if (workType.toLowerCase().equals("payment")) {
                    visibleFabs.add(paymentButton);
                    list = visibleCards;
                    card = paymentCard;
                } else if (workType.toLowerCase().equals("sales order")) {
                    visibleFabs.add(salesOrderButton);
                    list = visibleCards;
                    card = salesOrderCard;
                } else if (workType.toLowerCase().equals("purchase order")) {
                    visibleFabs.add(purchaseOrderButton);
                    list = visibleCards;
                    card = purchaseOrderCard;
                } else if (workType.toLowerCase().equals("item delivery")) {
                    visibleFabs.add(itemDeliveryButton);
                    list = visibleCards;
                    card = itemDeliveryCard;
                } else if (workType.toLowerCase().equals("closing stock entry")) {
                    visibleFabs.add(closingStockButton);
                    list = visibleCards;
                    card = closingStockCard;
                } else if (workType.toLowerCase().equals("item return entry")) {
                    visibleFabs.add(itemReturnButton);
                    list = visibleCards;
                    card = itemReturnCard;
                } else {
                    if (!workType.toLowerCase().equals("quotation")) {
                        continue;
                    }
                    visibleFabs.add(quotationButton);
                    list = visibleCards;
                    card = quotationCard;
                }
                // Every matched branch points list at visibleCards, so this appends the card that
                // belongs with the button just added.
                list.add(card);
            }
        } else {
            // With no rights rows, all nine pairs are offered.
            visibleFabs.add(salesOrderButton);
            visibleFabs.add(purchaseOrderButton);
            visibleFabs.add(receiptButton);
            visibleFabs.add(paymentButton);
            visibleFabs.add(salesButton);
            visibleFabs.add(closingStockButton);
            visibleFabs.add(itemReturnButton);
            visibleFabs.add(quotationButton);
            visibleCards.add(salesOrderCard);
            visibleCards.add(purchaseOrderCard);
            visibleCards.add(receiptCard);
            visibleCards.add(paymentCard);
            visibleCards.add(salesCard);
            visibleCards.add(closingStockCard);
            visibleCards.add(itemReturnCard);
            visibleCards.add(quotationCard);
            // Item delivery is appended last, after the other eight pairs.
            visibleFabs.add(itemDeliveryButton);
            visibleCards.add(itemDeliveryCard);
        }
    }

    /**
     * Hides all nine section layouts and then shows those named in workTypes, using the same
     * lower-case matching as buildFabLists. An empty list shows all nine.
     */
    private void showAllowedLayouts() {
        salesOrderLayout.setVisibility(View.GONE);
        purchaseOrderLayout.setVisibility(View.GONE);
        receiptLayout.setVisibility(View.GONE);
        paymentLayout.setVisibility(View.GONE);
        salesLayout.setVisibility(View.GONE);
        itemDeliveryLayout.setVisibility(View.GONE);
        closingStockLayout.setVisibility(View.GONE);
        itemReturnLayout.setVisibility(View.GONE);
        quotationLayout.setVisibility(View.GONE);
        // A name that matches no layout is skipped by the continue below and shows nothing.
        if (workTypes.size() > 0) {
            for (int i = 0; i < workTypes.size(); i++) {
                String workType = workTypes.get(i);
                LinearLayout layout;
                if (workType.toLowerCase().equals("sales")) {
                    layout = salesLayout;
                } else if (workType.toLowerCase().equals("receipt")) {
                    layout = receiptLayout;
                } else if (workType.toLowerCase().equals("payment")) {
                    layout = paymentLayout;
                } else if (workType.toLowerCase().equals("sales order")) {
                    layout = salesOrderLayout;
                } else if (workType.toLowerCase().equals("purchase order")) {
                    layout = purchaseOrderLayout;
                } else if (workType.toLowerCase().equals("item delivery")) {
                    layout = itemDeliveryLayout;
                } else if (workType.toLowerCase().equals("closing stock entry")) {
                    layout = closingStockLayout;
                } else if (workType.toLowerCase().equals("item return entry")) {
                    layout = itemReturnLayout;
                } else {
                    if (!workType.toLowerCase().equals("quotation")) {
                        continue;
                    }
                    layout = quotationLayout;
                }
                layout.setVisibility(View.VISIBLE);
            }
        } else {
            salesOrderLayout.setVisibility(View.VISIBLE);
            purchaseOrderLayout.setVisibility(View.VISIBLE);
            receiptLayout.setVisibility(View.VISIBLE);
            paymentLayout.setVisibility(View.VISIBLE);
            salesLayout.setVisibility(View.VISIBLE);
            itemDeliveryLayout.setVisibility(View.VISIBLE);
            closingStockLayout.setVisibility(View.VISIBLE);
            itemReturnLayout.setVisibility(View.VISIBLE);
            quotationLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Requests fused location updates and removes them in the first callback, so it works as a
     * single fix. The coordinates are stored as strings and passed to startAddressService to fill
     * entryAddress. Callbacks are delivered on the main looper, so the fields change on the UI
     * thread.
     */
    private void requestCurrentLocation() {
        LocationRequest request = new LocationRequest();
        request.setInterval(10000L);
        request.setFastestInterval(3000L);
        request.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        // Returns without requesting when neither fine nor coarse location is granted (0 is the
        // granted value). onRequestPermissionsResult calls this method again after a grant.
        if (ContextCompat.checkSelfPermission(this, "android.permission.ACCESS_FINE_LOCATION") != 0
                && ContextCompat.checkSelfPermission(this, "android.permission.ACCESS_COARSE_LOCATION") != 0) {
            return;
        }
        // A new callback object is made for each call, and the callback removes itself with this.
        LocationServices.getFusedLocationProviderClient(context).requestLocationUpdates(request, new LocationCallback() {
            @Override
            public void onLocationResult(LocationResult result) {
                super.onLocationResult(result);
                // Only a single fix is needed
                LocationServices.getFusedLocationProviderClient(CrmEntry.this.context).removeLocationUpdates(this);
                // Uses the last location in the batch. An empty or null result leaves the strings
                // and entryAddress unchanged.
                if (result != null && result.getLocations().size() > 0) {
                    int last = result.getLocations().size() - 1;
                    double latitude = result.getLocations().get(last).getLatitude();
                    double longitude = result.getLocations().get(last).getLongitude();
                    AppUtils.logDebug("LOC latitude" + String.valueOf(latitude));
                    AppUtils.logDebug("LOC longitude" + String.valueOf(longitude));
                    CrmEntry.this.currentLatitude = String.valueOf(latitude);
                    CrmEntry.this.currentLongitude = String.valueOf(longitude);
                    // The Location sent to the address service carries only these two coordinates,
                    // with no accuracy or time.
                    Location location = new Location("providerNA");
                    location.setLatitude(latitude);
                    location.setLongitude(longitude);
                    CrmEntry.this.startAddressService(location);
                }
            }
        }, Looper.getMainLooper());
    }

    /**
     * Loads rights, ids and database handles, binds views and builds the entry menu lists. It must
     * run after onCreate reads the extras, because the manufacture branch reads intentHeader,
     * dealerId and manufactureBack. Inside it, readableDb must exist before the rights and id
     * lookups, and reasonItems must be loaded before setupReasonRecycler.
     */
    private void initViews() {
        context = this;
        apiConfig = new ApiConfig(context);
        addressReceiver = new AddressResultReceiver(new Handler());
        workTypes = new ArrayList<>();
        // The app database helper is obtained through getInstance, and both read and write handles
        // come from it.
        readableDb = (databaseHelper = ValdeLixDatabaseHelper.getInstance(context)).getReadableDatabase();
        writableDb = databaseHelper.getWritableDatabase();
        dataHelper = new CompanyDatabaseHelper(context);
        crmRepository = new CrmRepository(context);
        // Replaces the empty list created above with the user's entry rights.
        workTypes = dataHelper.getEntriesMenuRights(readableDb);
        // Opens the active company's own database, whose name is read from the app database.
        companyDb = (companyDbHelper = DbHelper.create(context,
                dataHelper.getActiveCompanyDb(readableDb))).getReadableDatabase();
        // The guid, access token, company id and name loaded here go into every saved row and sync
        // request.
        guid = dataHelper.getGuidValue(readableDb);
        accessToken = dataHelper.getAccessToken(readableDb);
        activeCompanyId = dataHelper.getActiveCid(readableDb);
        companyName = dataHelper.getActiveCompanyName(readableDb);
        (connectivityFilter = new IntentFilter()).addAction("android.net.conn.CONNECTIVITY_CHANGE");
        startLocations = new JSONArray();
        locationHistory = new JSONArray();
        infoCaptionText = findViewById(R.id.txt_info_caption);
        dealerNameEdit = findViewById(R.id.edt_uudf_name);
        dealerMobileEdit = findViewById(R.id.edt_uudf_mobile);
        updateButton = findViewById(R.id.btn_uudf_update);
        dealerDetailsContainer = findViewById(R.id.llo_uudf_dealer_details_container);
        bottomSheetLayout = findViewById(R.id.llo_bottom_sheet);
        // Rights are read once per screen. Changes made elsewhere take effect only when the screen
        // is created again.
        manufactureEnabled = dataHelper.isMenuRightAllowed(readableDb, "manufacture_module");
        boolean customCrmReport = dataHelper.isMenuRightAllowed(readableDb, "custom_crm_report");
        customerLocationConfirmation = dataHelper.isMenuRightAllowed(readableDb, "customer_location_confirmation")
                || customCrmReport;
        // Decides which sales screen the sales button opens.
        defaultSales = dataHelper.isMenuRightAllowed(readableDb, "default_sales");
        dealerDetailsContainer.setVisibility(View.GONE);
        updateButton.setText("Done");
        infoCaptionText.setText("Customer Detail");
        yesButton = findViewById(R.id.fab_celv_yes);
        noButton = findViewById(R.id.fab_celv_no);
        cancelButton = findViewById(R.id.fab_celv_cancel);
        denoterText = findViewById(R.id.txt_ceclv_denoter);
        reminderNotifyLayout = findViewById(R.id.set_reminder_notify);
        remarksEdit = findViewById(R.id.textArea_remarks_information_ce);
        startLocation = new JSONObject();
        endLocation = new JSONObject();
        timestampFormat = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss aa", Locale.getDefault());
        displayDateTimeFormat = new SimpleDateFormat("dd MMM yy hh:mm aa", Locale.getDefault());
        isoDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        displayDateFormat = new SimpleDateFormat("dd MMM yyyy", Locale.getDefault());
        headerText = findViewById(R.id.txt_ce_header);
        sessionStartText = findViewById(R.id.txt_ce_session_start_time);
        locationVerifyLayout = findViewById(R.id.cnst_location_verify_denoter);
        reasonText = findViewById(R.id.txt_ce_reason_category);
        reasonButton = findViewById(R.id.llo_ce_reason_container);
        locationTracker = new LocationHelper(context);
        new ArrayList<>();
        AppUtils.prepareSession();
        reasonSheetContainer = findViewById(R.id.rLayout_bottom_sheet_container_reason_ce);
        reasonSearchView = findViewById(R.id.search_name_reason_ce);
        bottomSheetCoordinator = findViewById(R.id.corLayout_elevation_container_ce);
        reasonRecycler = findViewById(R.id.rList_reason_types_ce);
        reminderSetButton = findViewById(R.id.fab_remainder_set);
        ImageView reportImage = findViewById(R.id.img_ebtries_report);
        checkOutLayout = findViewById(R.id.llo_check_out_process);
        LinearLayout reportSelectionLayout = findViewById(R.id.llo_entries_report_selection_chooser);
        CoordinatorLayout saveProcessLayout = findViewById(R.id.collo_save_process);
        // Must precede setupReasonRecycler, which hands this list to the adapter.
        reasonItems = AppUtils.getVisitTypeOptions();
        setupReasonRecycler();
        setupSearchView();
        // The typeface is kept because the progress and other-reason dialogs apply it later.
        Typeface typeface = quicksandTypeface = Typeface.createFromAsset(getAssets(), "Quicksand Bold-use.otf");
        denoterText.setTypeface(typeface);
        // Generated once per screen, so one visit yields one reference number even if save is
        // retried.
        refNo = crmRepository.generateCrmRefNo(readableDb, guid, activeCompanyId);
        new EntryHelper();
        new ArrayList<>();
        new AlertDialog.Builder(context);
        dialogBuilder = new AlertDialog.Builder(context);
        settingButton = findViewById(R.id.fabSetting);
        salesOrderButton = findViewById(R.id.fab_lef_sales_order);
        purchaseOrderButton = findViewById(R.id.fab_lef_purchase_order);
        receiptButton = findViewById(R.id.fab_lef_receipt);
        paymentButton = findViewById(R.id.fab_lef_payment);
        salesButton = findViewById(R.id.fab_lef_sales);
        itemDeliveryButton = findViewById(R.id.fab_lef_item_delivery);
        closingStockButton = findViewById(R.id.fab_lef_closing_stock_entry);
        itemReturnButton = findViewById(R.id.fab_lef_itm_return_entry);
        quotationButton = findViewById(R.id.fab_lef_quotation_entry);
        salesLayout = findViewById(R.id.llo_sales);
        paymentLayout = findViewById(R.id.llo_payment);
        receiptLayout = findViewById(R.id.llo_receipt);
        salesOrderLayout = findViewById(R.id.llo_sales_order);
        purchaseOrderLayout = findViewById(R.id.llo_puchase_order);
        itemDeliveryLayout = findViewById(R.id.llo_item_delivery);
        closingStockLayout = findViewById(R.id.llo_closing_stock_entry);
        itemReturnLayout = findViewById(R.id.llo_itm_return_entry);
        quotationLayout = findViewById(R.id.llo_quotation_entry);
        salesOrderCard = findViewById(R.id.crd_lef_sales_order);
        purchaseOrderCard = findViewById(R.id.crd_lef_purchase_order);
        receiptCard = findViewById(R.id.crd_lef_receipt);
        paymentCard = findViewById(R.id.crd_lef_payment);
        salesCard = findViewById(R.id.crd_lef_sales);
        itemDeliveryCard = findViewById(R.id.crd_lef_item_delivery);
        closingStockCard = findViewById(R.id.crd_lef_closing_stock_entry);
        itemReturnCard = findViewById(R.id.crd_lef_itm_return_entry);
        quotationCard = findViewById(R.id.crd_lef_quotation_entry);
        cancelLayout = findViewById(R.id.llo_cancel_screen);
        remLocLayout = findViewById(R.id.llo_rem_loc);
        updateLocationLayout = findViewById(R.id.llo_update_location);
        reminderLayout = findViewById(R.id.llo_reminder_screen);
        reminderLayoutNew = findViewById(R.id.llo_reminder_screen_new);
        dialogBuilder = new AlertDialog.Builder(context);
        reminderContentEdit = findViewById(R.id.txt_reminder_content);
        reminderDateText = findViewById(R.id.set_date);
        reminderTimeText = findViewById(R.id.set_time);
        notifyReminderButton = findViewById(R.id.notify_reminder);
        TextView reminderHeader = findViewById(R.id.reminder_header);
        isoDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        displayDateFormat = new SimpleDateFormat("dd MMM yyyy", Locale.getDefault());
        slashDateFormat = new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault());
        shortDateFormat = new SimpleDateFormat("dd MMM yyyy", Locale.getDefault());
        timeFormat24 = new SimpleDateFormat("HH:mm");
        timeFormat12 = new SimpleDateFormat("hh:mm aa");
        // Both lists are created just before they are filled, and hideFabs at the end of this
        // method already needs them.
        visibleFabs = new ArrayList<>();
        visibleCards = new ArrayList<>();
        AppUtils.logDebug("isThisCompanyHavingManufactureModule " + manufactureEnabled);
        // With the manufacture module, a visit that carries both a header and a dealer id offers
        // only sales order. All other visits get the full rights-based lists.
        if (manufactureEnabled) {
            AppUtils.logDebug(" ManufactureModule available ");
            // Pre-fills the reason label and remarks, for example "Sales Order for A". onCreate
            // later sets the reason label from the reson_name extra, but these remarks stay
            // because they are no longer empty.
            if (!intentHeader.equals("0") && !dealerId.equals("0")) {
                AppUtils.logDebug(" !mIntentHeader.equals(0) && !mIntentDealerID.equals(0)");
                visibleFabs.add(salesOrderButton);
                visibleCards.add(salesOrderCard);
                reasonText.setText("Sales Order");
                remarksEdit.setText("Sales Order for " + customerName);
            } else {
                if (!manufactureBack.equals("0")) {
                    AppUtils.logDebug(" !mIntentManufactureBack.equals(0) ");
                }
                buildFabLists();
            }
        } else {
            AppUtils.logDebug(" ManufactureModule not available ");
            buildFabLists();
        }
        // The section layouts start hidden; showFabs or showAllowedLayouts decides later which
        // ones appear.
        salesOrderLayout.setVisibility(View.GONE);
        purchaseOrderLayout.setVisibility(View.GONE);
        receiptLayout.setVisibility(View.GONE);
        paymentLayout.setVisibility(View.GONE);
        salesLayout.setVisibility(View.GONE);
        itemDeliveryLayout.setVisibility(View.GONE);
        closingStockLayout.setVisibility(View.GONE);
        itemReturnLayout.setVisibility(View.GONE);
        quotationLayout.setVisibility(View.GONE);
        // Starts with the menu closed and every button and card shrunk to zero, so the later
        // showFabs call animates them open.
        hideFabs();
    }

    /**
     * Asks the user to confirm check-out, using the message layout shared with the other confirm
     * dialogs. Only the not-now layout goes further: it cancels the dialog and calls saveEntry.
     * The cancel layout just closes the dialog, and the save layout is hidden.
     */
    private void showCheckOutDialog() {
        View view = LayoutInflater.from(context).inflate(R.layout.responce_message_alertdialog_layout_screen, null);
        ImageView actionImage = view.findViewById(R.id.img_view_action);
        TextView headerTop = view.findViewById(R.id.txt_header_top);
        TextView subHeader = view.findViewById(R.id.txt_sub_header);
        LinearLayout saveLayout = view.findViewById(R.id.llo_save_process);
        LinearLayout cancelProcessLayout = view.findViewById(R.id.llo_cancel_process);
        LinearLayout notNowLayout = view.findViewById(R.id.llo_not_now_process);
        LinearLayout checkBoxContainer = view.findViewById(R.id.so_cb_container);
        TextView firstButton = (AppCompatTextView) view.findViewById(R.id.btn1);
        TextView secondButton = (AppCompatTextView) view.findViewById(R.id.btn2);
        TextView thirdButton = (AppCompatTextView) view.findViewById(R.id.btn3);
        // MyDialogTheme plus the transparent window set after show let the inflated layout supply
        // the whole look.
        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.MyDialogTheme);
        headerTop.setText("Visit Confirmation");
        subHeader.setText("Sure to Check-Out?");
        actionImage.setImageResource(R.drawable.ic_visit);
        builder.setView(view);
        firstButton.setText("");
        secondButton.setText("Yes");
        thirdButton.setText("No");
        AlertDialog dialog = builder.create();
        saveLayout.setVisibility(View.GONE);
        notNowLayout.setVisibility(View.VISIBLE);
        cancelProcessLayout.setVisibility(View.VISIBLE);
        checkBoxContainer.setVisibility(View.GONE);
        // Returns true for every key, so back (key code 4 on action 0, key down) never closes the
        // dialog; it only marks it non-cancelable.
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface di, int keyCode, KeyEvent event) {
                if (event.getAction() == 0 && keyCode == 4) {
                    dialog.setCancelable(false);
                }
                return true;
            }
        });
        saveLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });
        // Cancels first so the dialog is gone before saveEntry may show the progress dialog.
        notNowLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
                CrmEntry.this.saveEntry();
            }
        });
        // Checks isShowing so that a second tap does not cancel an already closed dialog.
        cancelProcessLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog.isShowing()) {
                    dialog.cancel();
                }
            }
        });
        dialog.show();
        // A transparent window background, so only the inflated layout's own background shows.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Touching outside does not close it, so the layouts are the only way out.
        dialog.setCanceledOnTouchOutside(false);
    }

    /**
     * Shows the location-verify panel, whose yes, no and cancel buttons onClick handles. It acts
     * only when the panel is GONE (8), so an INVISIBLE panel stays hidden.
     */
    private void showLocationVerify() {
        if (locationVerifyLayout.getVisibility() == 8) {
            locationVerifyLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Opens the entry menu: it shows the allowed section layouts and then grows each button and
     * card to full size and opacity.
     */
    private void showFabs() {
        hideKeyboard();
        // A manufacture dealer visit shows only the sales order layout, matching the single pair
        // initViews put in the lists.
        if (manufactureEnabled) {
            if (!intentHeader.equals("0") && !dealerId.equals("0")) {
                salesOrderLayout.setVisibility(View.VISIBLE);
            } else {
                manufactureBack.equals("0");
                showAllowedLayouts();
            }
        } else {
            showAllowedLayouts();
        }
        // Runs from the last index down. The duration is 300 ms plus 60 ms per step from the end:
        // with five items, index 4 runs for 300 ms and index 0 for 540 ms.
        for (int i = visibleFabs.size() - 1; i >= 0; i--) {
            visibleFabs.get(i).animate().alpha(1.0F).scaleX(1.0F).scaleY(1.0F).translationY(1.0F)
                    .setInterpolator(new OvershootInterpolator())
                    .setDuration((visibleFabs.size() - 1 - i) * 60 + 300).start();
            visibleCards.get(i).animate().alpha(1.0F).scaleX(1.0F).scaleY(1.0F).translationY(1.0F)
                    .setInterpolator(new OvershootInterpolator())
                    .setDuration(300 + 60 * (visibleFabs.size() - 1 - i)).start();
        }
        // Set after the animations have started, so the settings button toggles back to hideFabs
        // next.
        fabsVisible = true;
    }

    /**
     * Checks the reason and remarks, writes the visit row, and then either syncs it or shows the
     * done dialog. A failed check shows a toast and writes nothing.
     */
    private void saveEntry() {
        prepareSave();
        String reason = reasonText.getText().toString();
        String remarks = remarksEdit.getText().toString();
        Context toastContext;
        String message;
        // Only the exact placeholder "Tab to choose" is rejected; any other reason text passes,
        // including an empty one.
        if (reason != null && !reason.equals("") && reason.equals("Tab to choose")) {
            toastContext = context;
            message = "Please choose Reason !!!";
        } else {
            // Only an empty string fails; remarks made of spaces pass. Focus moves to the field so
            // the user can type at once.
            if (remarks.equals("")) {
                AppUtils.showToast(context, "Please give valid remarks !!!");
                remarksEdit.requestFocus();
                return;
            }
            // Cleared before the insert, so it stays cleared even when the insert then fails.
            checkOutPending = false;
            try {
                // The end point uses the same latitude and longitude fields that onCreate set as
                // the start.
                endLocation.put("lat", latitude);
                endLocation.put("long", longitude);
                locationHistory.put(endLocation);
            } catch (Exception e) {
                AppUtils.logDebug("" + e.getMessage());
            }
            ContentValues values = new ContentValues();
            String work = intentWork;
            String noValue = "0";
            // Modes other than "0" and "1", such as "2", store the typed dealer name; modes "0"
            // and "1" store the customer name from the intent.
            values.put("cus_name", !work.equals("0") && !intentWork.equals("1")
                    ? dealerNameEdit.getText().toString() : customerName);
            values.put("cus_group", customerGroup);
            values.put("start_location", startLocation.toString());
            values.put("end_location", endLocation.toString());
            values.put("session_start_time", sessionStartTime);
            values.put("session_end_time", AppUtils.getCurrentDateTime());
            values.put("reason_type", reason);
            // The mobile is appended after one space. For example, remarks "Demo" with an empty
            // mobile field are stored as "Demo ".
            values.put("remarks", remarksEdit.getText().toString() + " " + dealerMobileEdit.getText().toString());
            values.put("location", locationHistory.toString());
            values.put("guid", guid);
            // user_id is masterId except in modes "1" and "2", which store "0".
            values.put("user_id", !intentWork.equals("1") && !intentWork.equals("2") ? masterId : "0");
            values.put("company_name", companyName);
            values.put("active_cid", activeCompanyId);
            values.put("financial_year", AppUtils.getFinancialYearLabel());
            values.put("create_time", AppUtils.getCurrentDate());
            values.put("dc_date", AppUtils.getCurrentDate());
            values.put("ref_no", refNo);
            values.put("start_km", startKm);
            values.put("end_km", endKm);
            values.put("crm_no", crmNo);
            values.put("status", "1");
            values.put("entry_address", entryAddress);
            values.put("reminder_title", reminderTitle);
            values.put("reminder_date", reminderDate);
            values.put("reminder_status", reminderStatus);
            AppUtils.logDebug("insert table values is _date::" + reminderDate);
            AppUtils.logDebug("insert table values is remainder_content::" + reminderTitle);
            // "1" only when the ledger already had a location and the user did not ask to update
            // it. Otherwise "0", including every mode other than "0", where locationVerified is
            // never set.
            values.put("param1", !locationUpdateRequested && locationVerified ? "1" : noValue);
            values.put("param2", routeId);
            // Set by the yes/no location buttons, "0" by default.
            values.put("is_this_cus_loc", isCustomerLocation);
            // A true result means the row was stored. Only then does a sync run or the done dialog
            // open.
            if (dataHelper.insertCrmEntry(values, writableDb)) {
                if (networkAvailable) {
                    // Online: the task shows the progress dialog itself and reveals the result
                    // panel when it finishes.
                    new SyncCrmEntryTask().execute(refNo);
                    return;
                }
                // Offline: the row stays local, and the dialog opens straight into its finished
                // state.
                progressDialog.show();
                progressContainer.setVisibility(View.GONE);
                progressContainer.setVisibility(View.GONE);
                progressDoneText.setVisibility(View.VISIBLE);
                cancelDialogText.setVisibility(View.VISIBLE);
                amountDenote.setVisibility(View.GONE);
                pendingDenote.setVisibility(View.GONE);
                showResultContainer(Boolean.TRUE);
                return;
            }
            // Reached when the insert reports failure. The toast shares the final call with the
            // reason error above.
            toastContext = context;
            message = "Error while save";
        }
        AppUtils.showToast(toastContext, message);
    }

    private void prepareSave() {}

    /**
     * Confirms leaving the visit. Its not-now layout refuses to leave while checkOutPending is
     * set; otherwise it opens the screen the visit came from. The current activity is not finished
     * here.
     */
    private void showCancelVisitDialog() {
        View view = LayoutInflater.from(context).inflate(R.layout.responce_message_alertdialog_layout_screen, null);
        ImageView actionImage = view.findViewById(R.id.img_view_action);
        TextView headerTop = view.findViewById(R.id.txt_header_top);
        TextView subHeader = view.findViewById(R.id.txt_sub_header);
        LinearLayout saveLayout = view.findViewById(R.id.llo_save_process);
        LinearLayout cancelProcessLayout = view.findViewById(R.id.llo_cancel_process);
        LinearLayout notNowLayout = view.findViewById(R.id.llo_not_now_process);
        LinearLayout checkBoxContainer = view.findViewById(R.id.so_cb_container);
        TextView firstButton = (AppCompatTextView) view.findViewById(R.id.btn1);
        TextView secondButton = (AppCompatTextView) view.findViewById(R.id.btn2);
        TextView thirdButton = (AppCompatTextView) view.findViewById(R.id.btn3);
        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.MyDialogTheme);
        headerTop.setText("Cancel Visit Entry");
        subHeader.setText("Do you want cancel this Visit ?");
        actionImage.setImageResource(R.drawable.ic_visit);
        builder.setView(view);
        firstButton.setText("");
        secondButton.setText("Yes");
        thirdButton.setText("No");
        AlertDialog dialog = builder.create();
        saveLayout.setVisibility(View.GONE);
        notNowLayout.setVisibility(View.VISIBLE);
        cancelProcessLayout.setVisibility(View.VISIBLE);
        checkBoxContainer.setVisibility(View.GONE);
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface di, int keyCode, KeyEvent event) {
                if (event.getAction() == 0 && keyCode == 4) {
                    dialog.setCancelable(false);
                }
                return true;
            }
        });
        saveLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });
        notNowLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
                CrmEntry entry = CrmEntry.this;
                // Entry screens were launched but no save has happened yet, so leaving is refused.
                if (entry.checkOutPending) {
                    AppUtils.showToast(entry.context, "You can't go back without Check-Out!!!");
                } else if (entry.manufactureEnabled) {
                    Intent intent;
                    if (!entry.intentHeader.equals("0") && !entry.dealerId.equals("0")) {
                        // visitType "0" goes back to RouteList with cat "customer"; any other
                        // value goes back to DealersList with cat "dealer".
                        if (!entry.visitType.equals("0")) {
                            intent = new Intent(entry.context, DealersList.class)
                                    .putExtra("header", entry.intentHeader).putExtra("dealer_id", entry.dealerId)
                                    .putExtra("cat", "dealer");
                        } else {
                            intent = new Intent(entry.context, RouteList.class)
                                    .putExtra("header", entry.intentHeader).putExtra("dealer_id", entry.dealerId)
                                    .putExtra("cat", "customer");
                        }
                        intent.putExtra("intent_type", "crm");
                    } else {
                        // The WorkingActivity path uses a fade transition and returns early. The
                        // list and CrmModule paths below slide instead.
                        if (entry.manufactureBack.equals("0")) {
                            entry.startActivity(new Intent(entry.context, WorkingActivity.class)
                                    .putExtra("fragmentCategory", "1").putExtra("ledgerdisplay", 1)
                                    .putExtra("caniStartTransfer", 1));
                            entry.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                            return;
                        }
                        intent = new Intent(entry.context, CrmModule.class);
                    }
                    entry.startActivity(intent);
                    entry.overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
                } else {
                    // Without the manufacture module the user always returns to CrmModule, with
                    // the default transition.
                    entry.startActivity(new Intent(entry.context, CrmModule.class));
                }
            }
        });
        cancelProcessLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog.isShowing()) {
                    dialog.cancel();
                }
            }
        });
        dialog.show();
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setCanceledOnTouchOutside(false);
    }

    /**
     * Lets the user type a free reason after picking "Others". Okay with text sets the reason
     * label and fills the remarks only when they are empty. Okay and cancel both slide the panel
     * out through slideOutAndDismiss, which cancels otherReasonDialog.
     */
    private void showOtherReasonDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        View view = LayoutInflater.from(context).inflate(R.layout.user_bank_name, null);
        TextView cancelText = view.findViewById(R.id.txt_cancel);
        TextView okayText = view.findViewById(R.id.txt_okay);
        EditText reasonEdit = view.findViewById(R.id.edt_my_custom_bank_name);
        LinearLayout detailsLayout = view.findViewById(R.id.l_layout_other_bank_Details);
        builder.setView(view);
        // Stored in a field because the click handlers and slideOutAndDismiss need to reach the
        // dialog after this method returns.
        otherReasonDialog = builder.create();
        reasonEdit.setHint("Type Reason Here ...");
        okayText.setTypeface(quicksandTypeface);
        cancelText.setTypeface(quicksandTypeface);
        okayText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String reason = reasonEdit.getText().toString();
                // An empty reason keeps the dialog open with a toast; whitespace is not trimmed.
                if (reason.equals("")) {
                    AppUtils.showToast(CrmEntry.this.context, "Please give valid reason !!!");
                } else {
                    CrmEntry.this.reasonText.setText(reason);
                    // Existing remarks are kept. Only an empty field becomes, for example, "Repair
                    // for A".
                    if (CrmEntry.this.remarksEdit.getText().toString().equals("")) {
                        CrmEntry.this.remarksEdit.setText(reason + " for " + CrmEntry.this.customerName);
                    }
                    if (CrmEntry.this.otherReasonDialog.isShowing()) {
                        CrmEntry.this.slideOutAndDismiss(detailsLayout);
                    }
                }
            }
        });
        cancelText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (CrmEntry.this.otherReasonDialog.isShowing()) {
                    CrmEntry.this.slideOutAndDismiss(detailsLayout);
                }
            }
        });
        // The panel slides in when the dialog shows, so the animation runs on a window that is
        // already attached.
        otherReasonDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface di) {
                CrmEntry.this.slideIn(detailsLayout);
            }
        });
        otherReasonDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Outside touches are ignored, so okay and cancel are the only exits.
        otherReasonDialog.setCanceledOnTouchOutside(false);
        otherReasonDialog.show();
    }

    /**
     * Makes the result panel visible and slides it up over 1000 ms. It is called on both the
     * offline save path and after sync.
     */
    private void showResultContainer(Boolean result) {
        // The animation resource's own duration is replaced by the 1000 ms set on the next line.
        Animation animation = AnimationUtils.loadAnimation(context, R.anim.slide_up_anim);
        animation.setDuration(1000L);
        resultContainer.setVisibility(View.VISIBLE);
        resultContainer.startAnimation(animation);
    }

    /**
     * Wires the reason list to a vertical layout manager and a new adapter over reasonItems.
     */
    private void setupReasonRecycler() {
        reasonRecycler.setHasFixedSize(true);
        reasonRecycler.setLayoutManager(new LinearLayoutManager(context));
        // searchAdapter is kept so the query listener can replace the items it shows.
        reasonRecycler.setAdapter(searchAdapter = new GroupNameAdapter2(context, reasonItems, -1));
    }

    /**
     * Makes the reason search view appear expanded with a hint, without keeping input focus.
     */
    private void setupSearchView() {
        reasonSearchView.setActivated(true);
        reasonSearchView.setQueryHint("Search here ...");
        // Expands the view as if opened from an action bar, and setIconified(false) keeps it open.
        reasonSearchView.onActionViewExpanded();
        reasonSearchView.setIconified(false);
        // Focus is dropped last, because the expand calls above can request it.
        reasonSearchView.clearFocus();
    }

    /**
     * View.INVISIBLE keeps the layout's space until the dialog is cancelled. This always cancels
     * otherReasonDialog, whatever view is passed.
     */
    private void slideOutAndDismiss(View view) {
        Animation animation = AnimationUtils.loadAnimation(context, R.anim.slide_right_out);
        animation.setDuration(200L);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationEnd(Animation endedAnimation) {
                try {
                    // Runs after the slide ends, so the panel disappears only once it has moved
                    // off-screen.
                    view.setVisibility(View.INVISIBLE);
                    CrmEntry.this.otherReasonDialog.cancel();
                } catch (Exception e) {
                    AppUtils.logDebug("error on history closing alert window: " + e.getMessage());
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {}

            @Override
            public void onAnimationStart(Animation animation) {}
        });
        view.startAnimation(animation);
    }

    /**
     * Configures a 200 ms slide-out for a view. When it ends, it hides the view and cancels
     * historyDialog if that dialog is showing. setReminderDate passes the date container right
     * after showing the date dialog.
     */
    private void prepareSlideOut(View view) {
        Animation slideOut = AnimationUtils.loadAnimation(context, R.anim.slide_right_out);
        slideOut.setDuration(200L);
        slideOut.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                try {
                    view.setVisibility(View.INVISIBLE);
                    // Reading historyDialog sits inside the try, so any exception there is logged
                    // rather than thrown.
                    if (CrmEntry.this.historyDialog.isShowing()) {
                        CrmEntry.this.historyDialog.cancel();
                    }
                } catch (Exception e) {
                    AppUtils.logDebug("error on history closing alert window: " + e.getMessage());
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
                // On a repeat the same animation is started again on the view.
                view.startAnimation(slideOut);
            }

            @Override
            public void onAnimationStart(Animation animation) {}
        });
    }

    /**
     * Inflates the progress layout once and keeps its views in fields that saveEntry and
     * SyncCrmEntryTask toggle. Listeners are attached in onShow, so the Okay handler and key
     * blocker are set again each time the dialog appears. onCreate calls this before any save can
     * run.
     */
    private void setupProgressDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        progressContainer = (LinearLayout) (progressView = LayoutInflater.from(context)
                .inflate(R.layout.progress_task_back, null)).findViewById(R.id.layout_progress_container);
        resultContainer = progressView.findViewById(R.id.layout_result_container);
        amountDenote = progressView.findViewById(R.id.amount_denote);
        pendingDenote = progressView.findViewById(R.id.pending_denote);
        textProgressing = progressView.findViewById(R.id.txt_progressing);
        progressDoneText = progressView.findViewById(R.id.txt_progress_done);
        pendingAmountText = progressView.findViewById(R.id.txt_pending_amount_is);
        finalAmountText = progressView.findViewById(R.id.txt_final_amount);
        (cancelDialogText = progressView.findViewById(R.id.txt_cancel_dialog)).setText("Okay");
        pendingAmountText.setText("Process Done");
        // The dialog is created once and reused, so its views keep the visibility changes from the
        // last show.
        builder.setView(progressView);
        (progressDialog = builder.create()).setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface di) {
                CrmEntry entry = CrmEntry.this;
                entry.finalAmountText.setTypeface(entry.quicksandTypeface);
                entry.cancelDialogText.setTypeface(entry.quicksandTypeface);
                entry.pendingAmountText.setTypeface(entry.quicksandTypeface);
                entry.textProgressing.setTypeface(entry.quicksandTypeface);
                entry.progressDoneText.setTypeface(entry.quicksandTypeface);
                // Okay closes the dialog and leaves the visit, with the same routing as the
                // cancel-visit dialog.
                CrmEntry.this.cancelDialogText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (CrmEntry.this.progressDialog.isShowing()) {
                            CrmEntry.this.progressDialog.cancel();
                        }
                        CrmEntry entry = CrmEntry.this;
                        Intent intent;
                        // Manufacture routing: a dealer visit goes back to a list with intent_type
                        // "crm" and a fade; otherwise WorkingActivity is chosen when
                        // manufactureBack is "0", and CrmModule in all other cases.
                        if (entry.manufactureEnabled) {
                            if (!entry.intentHeader.equals("0") && !entry.dealerId.equals("0")) {
                                Intent listIntent;
                                // visitType "0" selects RouteList with cat "customer"; other
                                // values select DealersList with cat "dealer".
                                if (!entry.visitType.equals("0")) {
                                    listIntent = new Intent(entry.context, DealersList.class)
                                            .putExtra("header", entry.intentHeader).putExtra("dealer_id", entry.dealerId)
                                            .putExtra("cat", "dealer");
                                } else {
                                    listIntent = new Intent(entry.context, RouteList.class)
                                            .putExtra("header", entry.intentHeader).putExtra("dealer_id", entry.dealerId)
                                            .putExtra("cat", "customer");
                                }
                                entry.startActivity(listIntent.putExtra("intent_type", "crm"));
                                entry.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                                return;
                            }
                            // Without a header and dealer id, manufactureBack "0" opens
                            // WorkingActivity with a fade and returns early.
                            if (entry.manufactureBack.equals("0")) {
                                entry.startActivity(new Intent(entry.context, WorkingActivity.class)
                                        .putExtra("fragmentCategory", "1").putExtra("ledgerdisplay", 1)
                                        .putExtra("caniStartTransfer", 1));
                                entry.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                                return;
                            }
                            // The remaining cases, with or without the module, open CrmModule with
                            // a slide transition.
                            intent = new Intent(entry.context, CrmModule.class);
                        } else {
                            intent = new Intent(entry.context, CrmModule.class);
                        }
                        entry.startActivity(intent);
                        entry.overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
                    }
                });
                // Consumes every key, so back cannot close the progress dialog; only the Okay text
                // leaves.
                CrmEntry.this.progressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface di, int keyCode, KeyEvent event) {
                        if (event.getAction() == 0 && keyCode == 4) {
                            CrmEntry.this.progressDialog.setCancelable(false);
                        }
                        return true;
                    }
                });
            }
        });
        // Outside touches never close it, so the user cannot skip the Okay routing.
        progressDialog.setCanceledOnTouchOutside(false);
    }

    /**
     * Makes the view visible before starting a 200 ms slide-in, so it is drawn while it enters.
     * The animation listener has empty bodies.
     */
    private void slideIn(View view) {
        Animation animation = AnimationUtils.loadAnimation(context, R.anim.slide_left_in);
        animation.setDuration(200L);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {}

            @Override
            public void onAnimationRepeat(Animation animation) {}

            @Override
            public void onAnimationStart(Animation animation) {}
        });
        // Visibility is set first, because an animation started on a GONE view is not drawn.
        view.setVisibility(View.VISIBLE);
        view.startAnimation(animation);
    }

    /**
     * Same 200 ms slide-in as slideIn. The date dialog's onShow uses it for its container.
     */
    private void slideInDateContainer(View view) {
        Animation animation = AnimationUtils.loadAnimation(context, R.anim.slide_left_in);
        animation.setDuration(200L);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {}

            @Override
            public void onAnimationRepeat(Animation animation) {}

            @Override
            public void onAnimationStart(Animation animation) {}
        });
        view.setVisibility(View.VISIBLE);
        view.startAnimation(animation);
    }

    /**
     * Hides the location-verify panel only when it is VISIBLE (0); INVISIBLE or GONE panels are
     * left unchanged.
     */
    private void hideLocationVerify() {
        if (locationVerifyLayout.getVisibility() == 0) {
            locationVerifyLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Turns off the submit button and reports the query as handled. The reason search view uses
     * the separate listener set in onCreate.
     */
    @Override
    public boolean onQueryTextSubmit(String query) {
        reasonSearchView.setSubmitButtonEnabled(false);
        return true;
    }

    /**
     * Asks whether to update the customer's location. The not-now layout sets
     * locationUpdateRequested, which makes saveEntry store param1 as "0", and opens the
     * location-verify panel. The cancel layout only closes the dialog.
     */
    public void showUpdateLocationDialog(String message, String title) {
        View view = LayoutInflater.from(context).inflate(R.layout.responce_message_alertdialog_layout_screen, null);
        ImageView actionImage = view.findViewById(R.id.img_view_action);
        TextView headerTop = view.findViewById(R.id.txt_header_top);
        TextView subHeader = view.findViewById(R.id.txt_sub_header);
        LinearLayout checkBoxContainer = view.findViewById(R.id.so_cb_container);
        CheckBox removeAppLockBox = view.findViewById(R.id.so_remove_app_lock);
        LinearLayout saveLayout = view.findViewById(R.id.llo_save_process);
        LinearLayout cancelProcessLayout = view.findViewById(R.id.llo_cancel_process);
        LinearLayout notNowLayout = view.findViewById(R.id.llo_not_now_process);
        TextView firstButton = (AppCompatTextView) view.findViewById(R.id.btn1);
        TextView secondButton = (AppCompatTextView) view.findViewById(R.id.btn2);
        TextView thirdButton = (AppCompatTextView) view.findViewById(R.id.btn3);
        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.MyDialogTheme);
        headerTop.setText(title);
        subHeader.setText(message);
        actionImage.setImageResource(R.drawable.pin_location);
        builder.setView(view);
        firstButton.setText("");
        secondButton.setText("Yes");
        thirdButton.setText(" No");
        AlertDialog dialog = builder.create();
        saveLayout.setVisibility(View.GONE);
        notNowLayout.setVisibility(View.VISIBLE);
        cancelProcessLayout.setVisibility(View.VISIBLE);
        checkBoxContainer.setVisibility(View.GONE);
        saveLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });
        // The flag is never cleared in this class, so once set it holds for the rest of the visit.
        notNowLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
                CrmEntry.this.locationUpdateRequested = true;
                CrmEntry.this.showLocationVerify();
            }
        });
        cancelProcessLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog.isShowing()) {
                    dialog.cancel();
                }
            }
        });
        dialog.show();
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setCanceledOnTouchOutside(false);
    }

    /**
     * Fills the reminder fields from the first row. The column names match the projection in
     * onCreateLoader, so each index resolves; an empty or null cursor leaves the fields unchanged.
     */
    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        if (cursor != null && cursor.getCount() >= 1 && cursor.moveToFirst()) {
            int titleIndex = cursor.getColumnIndex("title_key");
            int dateIndex = cursor.getColumnIndex("date_key");
            int timeIndex = cursor.getColumnIndex("time_key");
            int customerIndex = cursor.getColumnIndex("customer_key");
            String title = cursor.getString(titleIndex);
            String date = cursor.getString(dateIndex);
            String time = cursor.getString(timeIndex);
            AppUtils.logDebug("C name is ::" + cursor.getString(customerIndex));
            reminderContentEdit.setText(title);
            reminderDateText.setText(date);
            reminderTimeText.setText(time);
        }
    }

    /**
     * Hides the reason sheet and applies the picked reason. "Others" opens the free-text dialog
     * instead of setting the label. Otherwise an empty remarks field is filled, for example "Demo
     * for A"; existing remarks are left alone.
     */
    public void onReasonSelected(int position, String reason) {
        reasonSheet.setState(BottomSheetBehavior.STATE_HIDDEN);
        reasonSheetExpanded = false;
        // The comparison is exact and case-sensitive; "others" would be taken as a normal reason.
        if (reason.equals("Others")) {
            showOtherReasonDialog();
        } else {
            reasonText.setText(reason);
            if (remarksEdit.getText().toString().equals("")) {
                remarksEdit.setText(reason + " for " + customerName);
            }
        }
    }

    /**
     * Hides the soft keyboard using the content root's window token, so it works whichever view
     * holds focus.
     */
    public void hideKeyboard() {
        InputMethodManager inputManager = (InputMethodManager) getSystemService("input_method");
        if (inputManager != null) {
            inputManager.hideSoftInputFromWindow(findViewById(android.R.id.content).getWindowToken(), 0);
        }
    }

    @Override
    public void onConnectionSuspended(int cause) {}

    @Override
    public void onConnected(Bundle bundle) {}

    /**
     * Only logs when the location-settings dialog returns RESULT_OK (-1). Any other result is
     * ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (resultCode == -1 && requestCode == locationSettingsRequestCode) {
            AppUtils.logDebug("GPS TURNED ON");
        }
    }

    /**
     * Closes the top layer first, in a fixed order: the details sheet; then the reason sheet,
     * clearing a search query on the first press and closing on the next; then a refusal while
     * check-out is pending; then the reminder panel. Only when none of these apply does it ask to
     * cancel the visit.
     */
    @Override
    public void onBackPressed() {
        hideKeyboard();
        if (detailsSheetOpen) {
            detailsSheet.setState(BottomSheetBehavior.STATE_HIDDEN);
            detailsSheetOpen = false;
        } else if (reasonSheetExpanded) {
            if (!reasonSearchView.getQuery().toString().isEmpty()) {
                reasonSearchView.setQuery("", true);
            } else {
                reasonSheet.setState(BottomSheetBehavior.STATE_HIDDEN);
                reasonSheetExpanded = false;
            }
        } else if (checkOutPending) {
            AppUtils.showToast(context, "You can't go back without Check-Out!!!");
        } else if (reminderSheetOpen) {
            reminderNotifyLayout.setVisibility(View.GONE);
            reminderSheetOpen = false;
        } else {
            showCancelVisitDialog();
        }
    }

    /**
     * One handler for check-out, the details-sheet button, the reason button, every entry button
     * and card, and the location-verify buttons. Each view test either returns or falls through to
     * a launch. Entry types set checkOutPending and hide the reason sheet before opening their
     * screen.
     */
    @Override
    public void onClick(View view) {
        if (view.equals(checkOutLayout)) {
            // Mode "0": without the confirmation right, ask to check out. With it, a ledger that
            // already has a location saves at once; otherwise the user is asked at the verify
            // panel.
            if (intentWork.equals("0")) {
                if (!customerLocationConfirmation) {
                    showCheckOutDialog();
                } else if (locationVerified = dataHelper.hasLocationForLedger(companyDb, masterId)) {
                    saveEntry();
                } else {
                    showLocationVerify();
                }
            } else if (intentWork.equals("2")) {
                detailsSheetOpen = true;
                detailsSheet.setState(BottomSheetBehavior.STATE_EXPANDED);
            } else if (intentWork.equals("1")) {
                if (!customerLocationConfirmation) {
                    showCheckOutDialog();
                } else {
                    showLocationVerify();
                }
            }
        }
        // Both fields must be non-empty, spaces included. The sheet then closes and check-out
        // continues as in mode "1".
        if (view.equals(updateButton)) {
            if (!dealerNameEdit.getText().toString().isEmpty() && !dealerMobileEdit.getText().toString().isEmpty()) {
                detailsSheet.setState(BottomSheetBehavior.STATE_HIDDEN);
                detailsSheetOpen = false;
                if (customerLocationConfirmation) {
                    showLocationVerify();
                    return;
                }
                showCheckOutDialog();
                return;
            }
            AppUtils.showToast(context, "Please fill all Columns !!!");
            return;
        }
        // When the sheet is hideable, as onCreate sets it, every mode except "2" opens the reason
        // sheet and the menu together. Mode "2" gets a toast and no entry types.
        if (view.equals(reasonButton)) {
            if (!reasonSheet.isHideable()) {
                bottomSheetCoordinator.setVisibility(View.GONE);
                reasonSheet.setState(BottomSheetBehavior.STATE_HIDDEN);
                getWindow().setStatusBarColor(ContextCompat.getColor(context, R.color.black));
                hideFabs();
                return;
            }
            // A null mode is treated like any mode other than "2".
            if (intentWork == null || !intentWork.equals("2")) {
                bottomSheetCoordinator.setVisibility(View.VISIBLE);
                reasonSheet.setState(BottomSheetBehavior.STATE_EXPANDED);
                getWindow().setStatusBarColor(ContextCompat.getColor(context, R.color.black));
                showFabs();
                return;
            }
            customerGroup = "0";
            AppUtils.showToast(context, "you can't make any entries");
            return;
        }
        Intent intent;
        // Sales order passes the route id, and its header and type depend on the module. Other
        // entry types pass a fixed type and the customer name.
        if (view.equals(salesOrderButton) || view.equals(salesOrderCard)) {
            checkOutPending = true;
            reasonSheet.setState(BottomSheetBehavior.STATE_HIDDEN);
            intent = new Intent(context, SalesOrder.class);
            intent.putExtra("SalesMainCategory", "entry");
            intent.putExtra("type", "Sales Order");
            intent.putExtra("SalesOrderIntentCategory", "crm");
            intent.putExtra("route_id", routeId);
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            // With the module: manufactureBack other than "0" gives so_type "1" with the customer
            // name. Otherwise so_type "2", and the header is the customer name only when
            // intentWork is "1" and routeId is "0"; otherwise the header extra is used.
            if (manufactureEnabled) {
                if (!manufactureBack.equals("0")) {
                    intent.putExtra("so_type", "1");
                    intent.putExtra("header", customerName);
                } else {
                    intent.putExtra("header", intentWork.equals("1") && routeId.equals("0") ? customerName : intentHeader);
                    intent.putExtra("so_type", "2");
                }
            } else {
                intent.putExtra("header", customerName);
                intent.putExtra("so_type", "1");
            }
            // Every sales-order launch also carries the customer name under this key.
            intent.putExtra("helpher_name", customerName);
        } else if (view.equals(purchaseOrderButton) || view.equals(purchaseOrderCard)) {
            checkOutPending = true;
            reasonSheet.setState(BottomSheetBehavior.STATE_HIDDEN);
            // Purchase order sends no so_type and uses the application context.
            intent = new Intent(context.getApplicationContext(), SalesOrder.class).putExtra("header", customerName)
                    .putExtra("SalesMainCategory", "entry").putExtra("type", "Purchase Order")
                    .putExtra("SalesOrderIntentCategory", "crm");
        } else if (view.equals(closingStockButton) || view.equals(closingStockCard)) {
            checkOutPending = true;
            reasonSheet.setState(BottomSheetBehavior.STATE_HIDDEN);
            intent = new Intent(context.getApplicationContext(), SalesOrder.class).putExtra("header", customerName)
                    .putExtra("SalesMainCategory", "entry").putExtra("so_type", "3")
                    .putExtra("type", "Closing Stock Entry").putExtra("SalesOrderIntentCategory", "crm");
        } else if (view.equals(itemReturnButton) || view.equals(itemReturnCard)) {
            checkOutPending = true;
            reasonSheet.setState(BottomSheetBehavior.STATE_HIDDEN);
            intent = new Intent(context.getApplicationContext(), SalesOrder.class).putExtra("header", customerName)
                    .putExtra("SalesMainCategory", "entry").putExtra("so_type", "4")
                    .putExtra("type", "Item Return Entry").putExtra("SalesOrderIntentCategory", "crm");
        } else if (view.equals(quotationButton) || view.equals(quotationCard)) {
            checkOutPending = true;
            reasonSheet.setState(BottomSheetBehavior.STATE_HIDDEN);
            intent = new Intent(context.getApplicationContext(), SalesOrder.class).putExtra("header", customerName)
                    .putExtra("SalesMainCategory", "entry").putExtra("so_type", "5")
                    .putExtra("type", "Quotation Entry").putExtra("SalesOrderIntentCategory", "crm");
        } else if (view.equals(receiptButton) || view.equals(receiptCard)) {
            checkOutPending = true;
            reasonSheet.setState(BottomSheetBehavior.STATE_HIDDEN);
            // Receipt and payment share ReceiptEntry and differ only in intentType.
            intent = new Intent(context, ReceiptEntry.class).putExtra("title", customerName)
                    .putExtra("intentType", "Receipt").putExtra("worktype", "crm");
        } else if (view.equals(paymentButton) || view.equals(paymentCard)) {
            checkOutPending = true;
            reasonSheet.setState(BottomSheetBehavior.STATE_HIDDEN);
            intent = new Intent(context, ReceiptEntry.class).putExtra("title", customerName)
                    .putExtra("intentType", "Payment").putExtra("worktype", "crm");
        } else if (view.equals(salesButton) || view.equals(salesCard)) {
            checkOutPending = true;
            reasonSheet.setState(BottomSheetBehavior.STATE_HIDDEN);
            // The default-sales right selects SalesEntry; without it, SaleEntry opens. This branch
            // starts its own activity and returns, so the shared fade below is not applied.
            startActivity((!defaultSales ? new Intent(context, SaleEntry.class) : new Intent(context, SalesEntry.class))
                    .putExtra("userName", customerName).putExtra("intenttype", "Sales")
                    .putExtra("mainCategory", "entry").putExtra("workType", "crm"));
            return;
        } else if (view.equals(itemDeliveryButton) || view.equals(itemDeliveryCard)) {
            checkOutPending = true;
            // Item delivery also closes the menu and opens the delivery list for this party.
            hideFabs();
            reasonSheet.setState(BottomSheetBehavior.STATE_HIDDEN);
            startActivity(new Intent(context, ListOfCustomersToDelivery.class)
                    .putExtra("mPartyID", masterId).putExtra("name", customerName));
            return;
        } else {
            // Yes and no both clear the pending flag, hide the panel, record the answer and then
            // save.
            if (view.equals(yesButton)) {
                checkOutPending = false;
                hideLocationVerify();
                isCustomerLocation = "1";
            } else if (view.equals(noButton)) {
                checkOutPending = false;
                hideLocationVerify();
                isCustomerLocation = "0";
            } else {
                // Cancel only hides the panel without saving. Any view not matched above also ends
                // here.
                if (view.equals(cancelButton)) {
                    hideLocationVerify();
                }
                return;
            }
            saveEntry();
            return;
        }
        // Shared launch for the order, stock, return, quotation, receipt and payment intents built
        // above.
        startActivity(intent);
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    /**
     * Reads the extras, sets default reminder values, calls initViews and then wires every
     * listener, sheet and dialog. The order matters: initViews needs the extras,
     * setupProgressDialog must precede any save, and the bundle restore at the end overrides the
     * default reminder labels.
     */
    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // requestFeature must run before setContentView or the window throws.
        getWindow().requestFeature(Window.FEATURE_CONTENT_TRANSITIONS);
        setContentView(R.layout.activity_crm_entry);
        // getExtras is dereferenced directly, so the screen needs extras. name and master_id have
        // no default and may be null.
        customerName = getIntent().getExtras().getString("name");
        masterId = getIntent().getExtras().getString("master_id");
        // Absent extras default to "0", both here and for header, id, route_id, visit_type,
        // manufacture_back, reson_name and chk_in below.
        intentWork = getIntent().getExtras().getString("intentWork", "0");
        intentHeader = getIntent().getExtras().getString("header", "0");
        dealerId = getIntent().getExtras().getString("id", "0");
        routeId = getIntent().getExtras().getString("route_id", "0");
        visitType = getIntent().getExtras().getString("visit_type", "0");
        manufactureBack = getIntent().getExtras().getString("manufacture_back", "0");
        reasonName = getIntent().getExtras().getString("reson_name", "0");
        startTime = getIntent().getExtras().getString("chk_in", "0");
        getWindow().getDecorView();
        AppUtils.logDebug("_mCustomerName:: " + customerName);
        AppUtils.logDebug("_mMasterId:: " + masterId);
        AppUtils.logDebug("_mIntentWork:: " + intentWork);
        AppUtils.logDebug("mIntentHeader:: " + intentHeader);
        AppUtils.logDebug("mIntentDealerID:: " + dealerId);
        AppUtils.logDebug("mIntentRouteID:: " + routeId);
        AppUtils.logDebug("mIntentManufactureBack:: " + manufactureBack);
        reminderTitleText = getIntent().getExtras().getString("remind_title", "0");
        dateString = getIntent().getExtras().getString("remind_date", "0");
        AppUtils.logDebug("title from reminder:: " + reminderTitleText);
        AppUtils.logDebug("Date from reminder:: " + dateString);
        AppUtils.logDebug("_mCustomerName from reminder:: " + customerName);
        AppUtils.logDebug("_mMasterId from reminder:: " + masterId);
        // The visit start is always taken as the current time, replacing the chk_in extra read
        // above.
        startTime = AppUtils.getCurrentDateTime();
        sessionStartTime = AppUtils.getCurrentDateTime();
        reminderActive = "true";
        reminderRepeat = "false";
        Integer.toString(1);
        hour = (calendar = Calendar.getInstance()).get(Calendar.HOUR_OF_DAY);
        minute = calendar.get(Calendar.MINUTE);
        year = calendar.get(Calendar.YEAR);
        // Calendar months start at 0, so one is added to store months as 1 to 12.
        month = calendar.get(Calendar.MONTH) + 1;
        dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);
        // Month and day are padded. For example, month 3 and day 5 give "<year>-03-05", and month
        // 11 gives "-11-". This string is what the reminder stores when no date is picked.
        tDate = year + (month <= 9 ? "-0" : "-") + month + (dayOfMonth <= 9 ? "-0" : "-") + dayOfMonth;
        AppUtils.logDebug("t date formate is ::" + tDate);
        // Unpadded slash form, for example "5/3/<year>". It is parsed later with the "dd/MM/yyyy"
        // format.
        dateString = dayOfMonth + "/" + month + "/" + year;
        // Unpadded time, for example 9:05 becomes "9:5". It is parsed later with "HH:mm" to build
        // the 12-hour label.
        timeString = hour + ":" + minute;
        // Runs after all extras are read, because initViews uses intentHeader, dealerId and
        // manufactureBack.
        initViews();
        // From API 23 on, permission is requested with code 1 when neither location permission is
        // granted; otherwise a fix is taken at once. Below API 23 requestCurrentLocation is not
        // called here.
        if (Build.VERSION.SDK_INT >= 23) {
            if (checkSelfPermission("android.permission.ACCESS_FINE_LOCATION") != 0
                    && checkSelfPermission("android.permission.ACCESS_COARSE_LOCATION") != 0) {
                requestPermissions(new String[]{"android.permission.ACCESS_FINE_LOCATION",
                        "android.permission.ACCESS_COARSE_LOCATION"}, 1);
            } else {
                requestCurrentLocation();
            }
        }
        String title = this.reminderTitleText;
        reminderTitle = title;
        reminderDate = dateString;
        // A real title from the intent marks the reminder active and shows the active bell. An
        // absent title, read as "0", clears reminderTitleText.
        if (title != null && !title.equals("") && !title.equals("0")) {
            reminderStatus = "1";
            reminderSetButton.setImageDrawable(getResources().getDrawable(R.drawable.notification_active_white));
        } else {
            reminderStatus = "0";
            reminderTitleText = null;
        }
        // Group source by mode: "0" reads the user group from the company database, "1" reads the
        // customer group, "2" stores "0", and other modes leave it null.
        if (intentWork != null && intentWork.equals("0")) {
            customerGroup = dataHelper.getUserGroup(masterId, this.companyDb);
        } else if (intentWork == null || !intentWork.equals("1")) {
            if (intentWork != null && intentWork.equals("2")) {
                customerGroup = "0";
            }
        } else {
            customerGroup = dataHelper.getCustomerGroup(masterId, readableDb, activeCompanyId);
        }
        // Replaces the label with the reson_name extra, which is "0" when absent. Empty remarks
        // then become, for example, "Demo for A".
        reasonText.setText(reasonName);
        if (remarksEdit.getText().toString().equals("")) {
            remarksEdit.setText(reasonName + " for " + customerName);
        }
        // Mode "2" hides remLocLayout. In the other modes the confirmation right chooses between
        // remLocLayout and reminderLayoutNew; onResume repeats this choice.
        if (intentWork != null && intentWork.equals("2")) {
            remLocLayout.setVisibility(View.GONE);
        } else if (!customerLocationConfirmation) {
            remLocLayout.setVisibility(View.GONE);
            reminderLayoutNew.setVisibility(View.VISIBLE);
        } else {
            remLocLayout.setVisibility(View.VISIBLE);
            reminderLayoutNew.setVisibility(View.GONE);
        }
        headerText.setText(customerName);
        (detailsSheet = BottomSheetBehavior.from(bottomSheetLayout)).setHideable(true);
        // Hideable and hidden at start, so the details sheet appears only when onClick expands it.
        detailsSheet.setFitToContents(true);
        detailsSheet.setState(BottomSheetBehavior.STATE_HIDDEN);
        // Registered here and unregistered in onDestroy, so networkAvailable updates only while
        // the screen exists.
        registerReceiver(connectivityReceiver, connectivityFilter);
        // Must come before any save, because both save paths show progressDialog and use its
        // views.
        setupProgressDialog();
        locationVerifyLayout.setVisibility(View.GONE);
        try {
            // Parses the raw time and formats it for display. If parsing fails, the unformatted
            // string is shown.
            startTime = displayDateTimeFormat.format(timestampFormat.parse(startTime));
        } catch (Exception e) {
            AppUtils.logDebug("why can't set start time? " + e.getMessage());
        }
        sessionStartText.setText(startTime);
        (reasonSheet = BottomSheetBehavior.from(reasonSheetContainer)).setHideable(true);
        reasonSheet.setFitToContents(true);
        reasonSheet.setState(BottomSheetBehavior.STATE_HIDDEN);
        bottomSheetCoordinator.setVisibility(View.GONE);
        // Runs after initViews, because it uses context and registers the activity as the client's
        // callbacks.
        setupLocationClient();
        try {
            // Without a provider, latitude and longitude stay 0.0 and startLocation stays empty. A
            // missing address is logged and does not stop the start point from being recorded.
            if (locationTracker.providerAvailable) {
                latitude = locationTracker.getLatitude();
                longitude = locationTracker.getLongitude();
                try {
                    address = locationTracker.getAddress();
                } catch (NullPointerException e) {
                    e.printStackTrace();
                    AppUtils.logDebug("value not fetched cause " + e.getMessage());
                }
                startLocation.put("lat", latitude);
                startLocation.put("long", longitude);
                startLocations.put(startLocation);
                AppUtils.logDebug("GET LOCATION latitude? " + latitude);
                AppUtils.logDebug("GET LOCATION longitude? " + longitude);
                AppUtils.logDebug("GET LOCATION address? " + address);
            }
        } catch (Exception e) {
            AppUtils.logDebug("WHY I CANT GET LOCATION ? " + e.getMessage());
        }
        // Every entry button and card goes to the one onClick handler; the other views below get
        // their own listeners.
        reasonButton.setOnClickListener(this);
        salesOrderButton.setOnClickListener(this);
        purchaseOrderButton.setOnClickListener(this);
        receiptButton.setOnClickListener(this);
        paymentButton.setOnClickListener(this);
        salesButton.setOnClickListener(this);
        itemDeliveryButton.setOnClickListener(this);
        closingStockButton.setOnClickListener(this);
        itemReturnButton.setOnClickListener(this);
        quotationButton.setOnClickListener(this);
        yesButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        noButton.setOnClickListener(this);
        checkOutLayout.setOnClickListener(this);
        salesOrderCard.setOnClickListener(this);
        purchaseOrderCard.setOnClickListener(this);
        receiptCard.setOnClickListener(this);
        paymentCard.setOnClickListener(this);
        salesCard.setOnClickListener(this);
        itemDeliveryCard.setOnClickListener(this);
        closingStockCard.setOnClickListener(this);
        itemReturnCard.setOnClickListener(this);
        quotationCard.setOnClickListener(this);
        updateButton.setOnClickListener(this);
        // Tracks the details sheet's state and refills the fields from the drafts each time it
        // expands.
        detailsSheet.addBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onSlide(View view, float slideOffset) {}

            // Non-empty drafts are copied into the fields on every expand.
            @Override
            public void onStateChanged(View view, int newState) {
                if (newState == BottomSheetBehavior.STATE_EXPANDED) {
                    CrmEntry.this.detailsSheetOpen = true;
                    if (!CrmEntry.this.dealerNameDraft.equals("")) {
                        CrmEntry entry = CrmEntry.this;
                        entry.dealerNameEdit.setText(entry.dealerNameDraft);
                    }
                    if (!CrmEntry.this.dealerMobileDraft.equals("")) {
                        CrmEntry entry = CrmEntry.this;
                        entry.dealerMobileEdit.setText(entry.dealerMobileDraft);
                    }
                } else if (newState == BottomSheetBehavior.STATE_HIDDEN) {
                    CrmEntry.this.detailsSheetOpen = false;
                }
            }
        });
        // Like the toolbar home action, it refuses while check-out is pending and otherwise
        // behaves like the back key.
        cancelLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CrmEntry entry = CrmEntry.this;
                if (entry.checkOutPending) {
                    AppUtils.showToast(entry.context, "You can't go back without Check-Out!!!");
                } else {
                    entry.onBackPressed();
                }
            }
        });
        // Opens the same update-location question as the pin menu item.
        updateLocationLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CrmEntry.this.showUpdateLocationDialog("Do you want to update " + CrmEntry.this.customerName
                        + " 's  location ?", "Update Location");
            }
        });
        // Both reminder rows open the same panel; reminderSheetOpen lets back close it.
        reminderLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CrmEntry.this.reminderNotifyLayout.setVisibility(View.VISIBLE);
                CrmEntry.this.reminderSheetOpen = true;
            }
        });
        reminderLayoutNew.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CrmEntry.this.reminderNotifyLayout.setVisibility(View.VISIBLE);
                CrmEntry.this.reminderSheetOpen = true;
            }
        });
        // Toggles the menu according to fabsVisible, which hideFabs and showFabs set.
        settingButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (CrmEntry.this.fabsVisible) {
                    CrmEntry.this.hideFabs();
                } else {
                    CrmEntry.this.showFabs();
                }
            }
        });
        reminderSetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {}
        });
        reasonSearchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                return false;
            }

            // Filters reasonItems by a case-insensitive substring match and shows the matches. For
            // example, "dem" keeps "Demo", and an empty query keeps every item.
            @Override
            public boolean onQueryTextChange(String query) {
                if (query != null) {
                    try {
                        ArrayList<RecordItem> list = new ArrayList<>();
                        if (CrmEntry.this.reasonItems != null && CrmEntry.this.reasonItems.size() > 0) {
                            for (RecordItem item : CrmEntry.this.reasonItems) {
                                // A null item name throws here; the catch logs it and returns
                                // false without changing the list.
                                if (item.getName().toLowerCase().contains(query.toLowerCase())) {
                                    list.add(item);
                                }
                            }
                        }
                        // The adapter always receives a new list, so reasonItems itself is never
                        // filtered.
                        CrmEntry.this.searchAdapter.setItems(list);
                    } catch (Exception e) {
                        AppUtils.logDebug("error lines in query change?" + e.getMessage());
                        return false;
                    }
                }
                return true;
            }
        });
        // When expanded, it marks the sheet open and shows the overlay. When hidden, it clears any
        // query, hides the keyboard and fades the overlay out.
        reasonSheet.addBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onSlide(View view, float slideOffset) {}

            @Override
            public void onStateChanged(View view, int newState) {
                if (newState == BottomSheetBehavior.STATE_EXPANDED) {
                    CrmEntry entry = CrmEntry.this;
                    entry.reasonSheetExpanded = true;
                    entry.bottomSheetCoordinator.setVisibility(View.VISIBLE);
                } else if (newState == BottomSheetBehavior.STATE_HIDDEN) {
                    // Submitting the empty query reruns the filter, so the full list is back next
                    // time.
                    if (!CrmEntry.this.reasonSearchView.getQuery().toString().isEmpty()) {
                        CrmEntry.this.reasonSearchView.setQuery("", true);
                    }
                    CrmEntry.this.hideKeyboard();
                    CrmEntry entry = CrmEntry.this;
                    entry.reasonSheetExpanded = false;
                    // The fade ends with the overlay set to GONE and the status bar colour
                    // restored.
                    entry.fadeOut(entry.bottomSheetCoordinator);
                }
            }
        });
        hideKeyboard();
        // Mode "2" gets no menu and a toast. Other modes open the menu right away, and onResume
        // does the same again.
        if (intentWork != null && intentWork.equals("2")) {
            customerGroup = "0";
            AppUtils.showToast(context, "you can't make any entries");
        } else {
            showFabs();
        }
        // Keeps reminderTitleText and reminderTitle equal to the trimmed reminder text as the user
        // types.
        reminderContentEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {}

            @Override
            public void beforeTextChanged(CharSequence sequence, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence sequence, int start, int before, int count) {
                // Trimming means a title made only of spaces becomes empty, and the notify button
                // then rejects it.
                CrmEntry.this.reminderTitleText = sequence.toString().trim();
                CrmEntry.this.reminderContentEdit.setError(null);
                CrmEntry entry = CrmEntry.this;
                entry.reminderTitle = entry.reminderTitleText;
                AppUtils.logDebug("onTextchanged listner values is ::" + CrmEntry.this.reminderTitleText);
            }
        });
        try {
            // Turns the default slash date into the label form, for example "5/3/<year>" becomes
            // "05 Mar <year>".
            reminderDateText.setText(shortDateFormat.format(slashDateFormat.parse(dateString)));
            // The default time becomes 12-hour text, for example "14:7" becomes "02:07 PM". If
            // either parse fails, the labels keep their layout text.
            timeAmPm = timeFormat12.format(timeFormat24.parse(timeString));
            reminderTimeText.setText(timeAmPm);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        AppUtils.logDebug("saveInstanceSate is ::" + bundle);
        // On recreation the saved title, time and date replace the defaults set above. dateString
        // then holds the label form rather than the slash form.
        if (bundle != null) {
            String savedTitle = bundle.getString("title_key");
            reminderContentEdit.setText(savedTitle);
            reminderTitleText = savedTitle;
            AppUtils.logDebug("content title is ::" + reminderTitleText);
            String savedTime = bundle.getString("time_key");
            reminderTimeText.setText(savedTime);
            timeString = savedTime;
            AppUtils.logDebug("content time is ::" + timeString);
            String savedDate = bundle.getString("date_key");
            reminderDateText.setText(savedDate);
            dateString = savedDate;
            AppUtils.logDebug("content date is ::" + dateString);
        }
        // With a title, it stores a reminder row, schedules its alarm and closes the panel;
        // without one, it asks for content.
        notifyReminderButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppUtils.logDebug("reminder_Title is::" + CrmEntry.this.reminderContentEdit);
                AppUtils.logDebug("mTitle is::" + CrmEntry.this.reminderTitleText);
                String title = CrmEntry.this.reminderTitleText;
                // Tests the trimmed text kept by the watcher, or the text restored from the
                // bundle.
                if (title != null && !title.equals("")) {
                    ContentValues values = new ContentValues();
                    values.put("title_key", CrmEntry.this.reminderTitleText);
                    // The padded date is stored, not the display label. The time stored below is
                    // the 12-hour label text.
                    values.put("date_key", CrmEntry.this.tDate);
                    // timeAmPm holds the default time set in onCreate until the user picks a time
                    // in setReminderTime.
                    values.put("time_key", CrmEntry.this.timeAmPm);
                    // The customer, master id, guid and company id tie the reminder to this
                    // visit's party and company.
                    values.put("customer_key", CrmEntry.this.customerName);
                    values.put("Status_key", CrmEntry.this.reminderTimeSet);
                    values.put("Master_id_key", CrmEntry.this.masterId);
                    values.put("param1", CrmEntry.this.guid);
                    values.put("param2", CrmEntry.this.activeCompanyId);
                    AppUtils.logDebug("reminder titile::" + CrmEntry.this.reminderTitleText);
                    AppUtils.logDebug("reminder Date is ::" + CrmEntry.this.dateString);
                    AppUtils.logDebug("reminder t_Date is ::" + CrmEntry.this.tDate);
                    AppUtils.logDebug("reminder time is ::" + CrmEntry.this.timeString);
                    AppUtils.logDebug("reminder_status is ::" + CrmEntry.this.reminderTimeSet);
                    AppUtils.logDebug("reminder _mGuid is ::" + CrmEntry.this.guid);
                    AppUtils.logDebug("reminder mcompant_id is ::" + CrmEntry.this.activeCompanyId);
                    CrmEntry entry = CrmEntry.this;
                    // Calendar months are zero-based while the stored month is one-based
                    entry.calendar.set(Calendar.MONTH, entry.month - 1);
                    entry.calendar.set(Calendar.YEAR, entry.year);
                    entry.calendar.set(Calendar.DAY_OF_MONTH, entry.dayOfMonth);
                    entry.calendar.set(Calendar.HOUR_OF_DAY, entry.hour);
                    entry.calendar.set(Calendar.MINUTE, entry.minute);
                    // Seconds are zeroed so the alarm fires at the start of the chosen minute.
                    entry.calendar.set(Calendar.SECOND, 0);
                    AppUtils.logDebug("mMonth is ::   " + entry.month + "  mYear is ::   mDay is : "
                            + entry.dayOfMonth + " mHour is : " + entry.hour + " mMinute " + entry.minute);
                    // Read after every field is set, so it reflects the picked date and time.
                    long timeInMillis = entry.calendar.getTimeInMillis();
                    // Inserts straight into the reminder table and builds the content URI from the
                    // new row id; that URI is handed to the scheduler.
                    entry.reminderRowId = entry.writableDb.insert("reminder", null, values);
                    entry.reminderUri = ContentUris.withAppendedId(ReminderContract.ReminderEntry.CONTENT_URI,
                            entry.reminderRowId);
                    AppUtils.logDebug("the new Uri is  created table:: " + entry.reminderRowId);
                    // A row id of zero or less counts as failure, and marking the reminder
                    // inactive keeps the alarm from being scheduled.
                    if (entry.reminderRowId <= 0L) {
                        AppUtils.showToast(entry.context, entry.getString(R.string.editor_insert_reminder_failed));
                        entry.reminderActive = "false";
                    } else {
                        AppUtils.showToast(entry.context, entry.getString(R.string.editor_insert_reminder_successful));
                    }
                    AppUtils.logDebug("mActive status is::" + entry.reminderActive);
                    AppUtils.logDebug("mRepeat status is::" + entry.reminderRepeat);
                    // The alarm is scheduled only when the insert succeeded and reminders do not
                    // repeat.
                    if (entry.reminderActive.equals("true")) {
                        if (entry.reminderRepeat.equals("false")) {
                            new AlarmScheduler().scheduleAlarm(entry.getApplicationContext(), timeInMillis, entry.reminderUri);
                        }
                        AppUtils.logDebug("Alarm time is " + timeInMillis);
                        // The CRM row saved later will then carry reminder_status "1".
                        entry.reminderStatus = "1";
                    }
                    String savedTitle = entry.reminderTitleText;
                    if (savedTitle != null && !savedTitle.equals("")) {
                        AppUtils.logDebug("t:: " + entry.reminderTitleText);
                        AppUtils.logDebug("t:: " + entry.sDate);
                        AppUtils.logDebug("t:: " + entry.customerName);
                        AppUtils.logDebug("t:: " + entry.masterId);
                        // The title was tested non-empty above, so the panel always closes on this
                        // path.
                        entry.reminderNotifyLayout.setVisibility(View.GONE);
                        entry.reminderSheetOpen = false;
                        entry.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                    }
                } else {
                    // An empty or null title stores nothing and leaves the panel open with a
                    // toast.
                    String savedTitle = CrmEntry.this.reminderTitleText;
                    if (savedTitle != null && !savedTitle.equals("")) {
                        AppUtils.logDebug("t:: " + CrmEntry.this.reminderTitleText);
                        AppUtils.logDebug("t:: " + CrmEntry.this.sDate);
                        AppUtils.logDebug("t:: " + CrmEntry.this.customerName);
                        AppUtils.logDebug("t:: " + CrmEntry.this.masterId);
                        CrmEntry.this.reminderNotifyLayout.setVisibility(View.GONE);
                        CrmEntry.this.reminderSheetOpen = false;
                    } else {
                        AppUtils.showToast(CrmEntry.this.context, "Please fill reminder content");
                    }
                }
            }
        });
    }

    /**
     * Loads the reminder identified by reminderUri with the five columns that onLoadFinished
     * reads. reminderUri is null until the notify button has inserted a reminder.
     */
    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle bundle) {
        String[] projection = {"_id", "title_key", "date_key", "time_key", "customer_key"};
        return new CursorLoader(this, reminderUri, projection, null, null, null);
    }

    /**
     * Three menu resources are inflated into the same menu. onPrepareOptionsMenu hides the pin
     * item afterwards.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.pin_location, menu);
        getMenuInflater().inflate(R.menu.reminder_notify, menu);
        getMenuInflater().inflate(R.menu.bottom_nav_bar, menu);
        return true;
    }

    /**
     * Disconnects the location client and unregisters the connectivity receiver.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (googleApiClient != null) {
            googleApiClient.disconnect();
        }
        // unregisterReceiver throws for a receiver that is not registered, so the call is guarded
        // and any failure only logged.
        try {
            if (connectivityReceiver != null) {
                unregisterReceiver(connectivityReceiver);
            }
        } catch (Exception e) {
            AppUtils.logDebug("on destroy error? " + e.getMessage());
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {}

    /**
     * Home obeys the pending check-out rule and otherwise acts like back. The pin item asks about
     * updating the location. Every item is reported as handled.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        if (itemId != android.R.id.home) {
            if (itemId == R.id.menu_pin_location) {
                showUpdateLocationDialog("Do you want to update " + customerName + " 's  location ?", "Update Location");
            }
        } else if (checkOutPending) {
            AppUtils.showToast(context, "You can't go back without Check-Out!!!");
        } else {
            onBackPressed();
        }
        return true;
    }

    /**
     * Asks ActivityManager to bring this task back to the front each time the activity pauses. Any
     * exception is swallowed.
     */
    @Override
    protected void onPause() {
        super.onPause();
        try {
            ((ActivityManager) getApplicationContext().getSystemService("activity")).moveTaskToFront(getTaskId(), 0);
        } catch (Exception e) {}
    }

    /**
     * Runs each time the menu is prepared and hides the pin-location item every time.
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        String work = intentWork;
        if (work != null) {
            work.equals("2");
        }
        menu.findItem(R.id.menu_pin_location).setVisible(false);
        return true;
    }

    /**
     * Takes a fix only when request 1 returns with the first permission, fine location, granted
     * (0). A grant of coarse location alone does not trigger it.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 1 && grantResults.length > 0 && grantResults[0] == 0) {
            requestCurrentLocation();
        }
    }

    /**
     * Restores the start time, reason, remarks and start point saved in onSaveInstanceState. It
     * runs after onCreate, so these values replace the ones onCreate just set.
     */
    @Override
    protected void onRestoreInstanceState(Bundle bundle) {
        super.onRestoreInstanceState(bundle);
        sessionStartTime = bundle.getString("mOriginalStartTime");
        startTime = bundle.getString("mOriginalStartTime");
        try {
            reasonText.setText(bundle.getString("reason"));
            remarksEdit.setText(bundle.getString("remarks"));
            // If the saved time fails to parse, the steps after it in the try block, including the
            // location keys, are skipped.
            startTime = displayDateTimeFormat.format(timestampFormat.parse(startTime));
            String savedLatitude = bundle.getString("lat");
            String savedLongitude = bundle.getString("long");
            // The saved coordinates are strings, so these keys replace any numeric values onCreate
            // put, and startLocation is appended to startLocations again.
            startLocation.put("lat", savedLatitude);
            startLocation.put("long", savedLongitude);
            startLocations.put(startLocation);
        } catch (Exception e) {
            AppUtils.logDebug("why can't set start time? " + e.getMessage());
        }
        sessionStartText.setText(startTime);
    }

    /**
     * Reapplies the layout choice and reopens the menu on every resume, including the one right
     * after onCreate. Any exception is swallowed.
     */
    @Override
    protected void onResume() {
        super.onResume();
        try {
            if (intentWork != null && intentWork.equals("2")) {
                remLocLayout.setVisibility(View.GONE);
            } else if (!customerLocationConfirmation) {
                remLocLayout.setVisibility(View.GONE);
                reminderLayoutNew.setVisibility(View.VISIBLE);
            } else {
                remLocLayout.setVisibility(View.VISIBLE);
                reminderLayoutNew.setVisibility(View.GONE);
            }
            // Mode "2" shows the no-entries toast on every resume.
            if (intentWork != null && intentWork.equals("2")) {
                customerGroup = "0";
                AppUtils.showToast(context, "you can't make any entries");
            } else {
                showFabs();
            }
        } catch (Exception e) {}
    }

    /**
     * Saves the start time, reason, remarks, start coordinates and reminder fields under the keys
     * read back in onCreate and onRestoreInstanceState.
     */
    @Override
    protected void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
        bundle.putString("mOriginalStartTime", sessionStartTime);
        bundle.putString("remarks", remarksEdit.getText().toString());
        bundle.putString("reason", reasonText.getText().toString());
        bundle.putString("lat", String.valueOf(latitude));
        bundle.putString("long", String.valueOf(longitude));
        // The title, time and date keys match the ones onCreate reads from the bundle to refill
        // the reminder panel.
        bundle.putString("title_key", reminderTitleText);
        bundle.putString("time_key", reminderTimeText.getText().toString());
        bundle.putString("date_key", reminderDateText.getText().toString());
    }

    @Override
    public void onConnectionFailed(ConnectionResult result) {}

    /**
     * Shows a custom date dialog. Changing the date updates the reminder date strings, the year,
     * month and day fields and the label right away; Okay only closes the dialog and may set
     * reminderTimeSet.
     */
    public void setReminderDate(View view) {
        View dialogView = LayoutInflater.from(context).inflate(R.layout.custom_date_picker, null);
        ConstraintLayout dateContainer = dialogView.findViewById(R.id.date_container);
        LinearLayout undoLayout = dialogView.findViewById(R.id.date_dialog_undo);
        DatePicker datePicker = dialogView.findViewById(R.id.date_picker);
        LinearLayout okayLayout = dialogView.findViewById(R.id.date_dialog_okay);
        LinearLayout cancelDateLayout = dialogView.findViewById(R.id.date_dialog_cancel);
        undoLayout.setVisibility(View.GONE);
        // The view is set on the shared builder, so each call creates a dialog with its own new
        // picker.
        dialogBuilder.setView(dialogView);
        datePickerDialog = dialogBuilder.create();
        // Okay marks the reminder as set only when reminder text already exists; otherwise it just
        // logs.
        okayLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (CrmEntry.this.datePickerDialog.isShowing()) {
                    CrmEntry.this.datePickerDialog.cancel();
                    EditText contentEdit = CrmEntry.this.reminderContentEdit;
                    // The picked date was already applied in onDateChanged, so cancel does not
                    // undo it.
                    if (contentEdit != null && !contentEdit.getText().toString().equals("")) {
                        AppUtils.logDebug("remainder date:: " + CrmEntry.this.reminderDate);
                        AppUtils.logDebug("remainder date:: " + CrmEntry.this.reminderDate);
                        AppUtils.logDebug("remainder _mCustomerName:: " + CrmEntry.this.customerName);
                        CrmEntry.this.reminderTimeSet = "1";
                    } else {
                        AppUtils.logDebug("you did not set remainders");
                    }
                }
            }
        });
        cancelDateLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (CrmEntry.this.datePickerDialog.isShowing()) {
                    CrmEntry.this.datePickerDialog.cancel();
                }
            }
        });
        datePickerDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface di) {
                // The container slides in each time the dialog shows.
                CrmEntry.this.slideInDateContainer(dateContainer);
                DatePicker picker = datePicker;
                // Reinitialises the picker with its current values only to attach the change
                // listener; the shown date stays the same.
                picker.init(picker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth(),
                        new DatePicker.OnDateChangedListener() {
                    @Override
                    public void onDateChanged(DatePicker changedPicker, int selectedYear, int monthOfYear, int day) {
                        // Month and day are zero-padded to two digits
                        CrmEntry.this.reminderDate = new StringBuilder().append(selectedYear).append("-")
                                .append(String.valueOf(monthOfYear + 1).length() > 1 ? Integer.valueOf(monthOfYear + 1)
                                : "0" + (monthOfYear + 1)).append("-")
                                .append(String.valueOf(day).length() > 1 ? Integer.valueOf(day)
                                : "0" + day).toString();
                        // Prefixing "0" and parsing leaves the number unchanged, for example day 5
                        // gives "05" and then 5, so the day is stored as picked.
                        CrmEntry.this.dayOfMonth = String.valueOf(day).length() > 1 ? day : Integer.parseInt("0" + day);
                        // Gives monthOfYear + 1 in both branches: monthOfYear 2 gives 3, and
                        // monthOfYear 11 gives 12.
                        CrmEntry.this.month = String.valueOf(monthOfYear).length() > 1 ? monthOfYear + 1
                                : Integer.parseInt("0" + (monthOfYear + 1));
                        CrmEntry entry = CrmEntry.this;
                        entry.year = selectedYear;
                        // Same padded form as reminderDate. For example, monthOfYear 2 and day 5
                        // give "<year>-03-05", which the notify button stores as date_key.
                        entry.tDate = new StringBuilder().append(selectedYear).append("-")
                                .append(String.valueOf(monthOfYear + 1).length() > 1 ? Integer.valueOf(monthOfYear + 1)
                                : "0" + (monthOfYear + 1)).append("-")
                                .append(String.valueOf(day).length() > 1 ? Integer.valueOf(day)
                                : "0" + day).toString();
                        try {
                            // Reformats the padded date for the label, for example "05 Mar
                            // <year>". If parsing fails, the label gets the previous
                            // formattedDate.
                            CrmEntry.this.formattedDate = CrmEntry.this.displayDateFormat
                                    .format(CrmEntry.this.isoDateFormat.parse(CrmEntry.this.reminderDate));
                        } catch (ParseException e) {
                            e.printStackTrace();
                            AppUtils.logDebug("reminder error is ::" + e.getMessage());
                        }
                        AppUtils.logDebug("date formated is ::" + CrmEntry.this.formattedDate);
                        entry.reminderDateText.setText(entry.formattedDate);
                        AppUtils.logDebug("onDateChanged date value:: " + CrmEntry.this.reminderDate);
                        AppUtils.logDebug("onDateChanged mDate value:: " + CrmEntry.this.dateString);
                        // sDate repeats the padded string, and reminderDate is set from it below,
                        // so both end up equal.
                        CrmEntry.this.sDate = new StringBuilder().append(selectedYear).append("-")
                                .append(String.valueOf(monthOfYear + 1).length() > 1 ? Integer.valueOf(monthOfYear + 1)
                                : "0" + (monthOfYear + 1)).append("-")
                                .append(String.valueOf(day).length() > 1 ? Integer.valueOf(day)
                                : "0" + day).toString();
                        AppUtils.logDebug("s_date format is ::" + CrmEntry.this.sDate);
                        entry.reminderDate = entry.sDate;
                    }
                });
            }
        });
        datePickerDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        datePickerDialog.setCanceledOnTouchOutside(false);
        datePickerDialog.show();
        // Sets up the slide-out on the date container only once the dialog is actually showing.
        if (datePickerDialog.isShowing()) {
            prepareSlideOut(dateContainer);
        }
    }

    /**
     * Opens a 12-hour time picker that starts at the current hour and minute. The chosen time
     * updates the hour and minute fields, timeString, the 12-hour label and reminderTimeSet.
     */
    public void setReminderTime(View view) {
        TimePickerDialog dialog = new TimePickerDialog(context, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker picker, int hourOfDay, int minuteOfHour) {
                CrmEntry entry = CrmEntry.this;
                entry.hour = hourOfDay;
                entry.minute = minuteOfHour;
                // Pads the minute only, for example 9 and 5 give "9:05", and 14 and 30 give
                // "14:30".
                entry.timeString = hourOfDay + (minuteOfHour < 10 ? ":0" : ":") + minuteOfHour;
                entry.reminderTimeSet = "1";
                try {
                    // Parses the 24-hour text and formats it as 12-hour text, for example "14:30"
                    // becomes "02:30 PM". If parsing fails, the label and timeAmPm stay unchanged.
                    Date date = entry.timeFormat24.parse(entry.timeString);
                    CrmEntry.this.timeAmPm = CrmEntry.this.timeFormat12.format(date);
                    AppUtils.logDebug("format time set am or pm ::" + CrmEntry.this.timeAmPm);
                    CrmEntry.this.reminderTimeText.setText(CrmEntry.this.timeAmPm);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                AppUtils.logDebug("format time  in ::" + CrmEntry.this.reminderTimeText);
                AppUtils.logDebug("Actually set time is ::" + CrmEntry.this.timeString);
            }
        }, hour, minute, false);
        AppUtils.logDebug("Actually set time is hour ::" + hour + "min::" + minute);
        dialog.setTitle("Select Time");
        dialog.show();
    }

    /**
     * Returns false so the search view applies its default handling; the reason filter runs in the
     * listener set in onCreate.
     */
    @Override
    public boolean onQueryTextChange(String query) {
        return false;
    }

    /**
     * Receives the address service's answer. It is created in initViews with a Handler on the main
     * thread, so entryAddress is set on the UI thread.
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
            // Result code 1 takes the address from the bundle; any other code clears entryAddress,
            // so a failed lookup saves a null address.
            if (resultCode == 1) {
                CrmEntry.this.entryAddress = resultData.getString("com.valdelix.RESULT_DATA_KEY");
            } else {
                CrmEntry.this.entryAddress = null;
                AppUtils.logDebug("Something went wrong !!!com.valdelix.RESULT_DATA_KEY");
            }
        }
    }

    /**
     * Posts one saved CRM row to the API, and when the server returns status "1" it writes the
     * returned ids back locally. The network call runs off the UI thread, between showing
     * progressDialog and revealing the result panel.
     */
    class SyncCrmEntryTask extends AsyncTask<String, Void, Boolean> {
        /**
         * The last response from requestSync, kept after doInBackground for reading.
         */
        JSONObject response = new JSONObject();
        String entryRefNo = null;
        boolean synced = false;

        /**
         * Builds the payload: client token, access token, API key, and the row's JSON found by
         * reference number. A JSONException is logged, and the request is still posted with the
         * fields set so far.
         */
        private JSONObject requestSync(String refNo) {
            ApiClient apiClient = new ApiClient();
            JSONObject request = new JSONObject();
            try {
                request.put("token", apiClient.getToken());
                request.put("access_token", CrmEntry.this.accessToken);
                request.put("api_key", CrmEntry.this.apiConfig.apiKey);
                request.put("params", CrmEntry.this.crmRepository.getCrmJsonByRefNo(refNo, CrmEntry.this.readableDb,
                        CrmEntry.this.guid, CrmEntry.this.activeCompanyId));
            } catch (JSONException e) {
                e.printStackTrace();
                AppUtils.logDebug(e.getMessage());
            }
            // Posts synchronously; this is safe here only because the method runs from
            // doInBackground.
            return apiClient.postRequest(request.toString(), CrmEntry.this.apiConfig.apiUrl);
        }

        @Override
        protected Boolean doInBackground(String... params) {
            // Keeps the reference number and response in fields, then reads the status from the
            // same object.
            JSONObject result = response = requestSync(entryRefNo = params[0]);
            try {
                // Only status "1" with a data array leads to applying server ids. A missing key
                // throws a JSONException, which is caught and leaves synced false.
                if (result.getString("status").equals("1")) {
                    JSONArray data = response.getJSONArray("data");
                    synced = CrmEntry.this.crmRepository.applyServerIds(data, CrmEntry.this.writableDb,
                            CrmEntry.this.guid, CrmEntry.this.activeCompanyId);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // false unless applyServerIds reported success.
            return synced;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            // Switches the dialog to its finished state exactly as the offline save path does.
            CrmEntry.this.progressContainer.setVisibility(View.GONE);
            CrmEntry.this.progressContainer.setVisibility(View.GONE);
            CrmEntry.this.progressDoneText.setVisibility(View.VISIBLE);
            CrmEntry.this.cancelDialogText.setVisibility(View.VISIBLE);
            CrmEntry.this.amountDenote.setVisibility(View.GONE);
            CrmEntry.this.pendingDenote.setVisibility(View.GONE);
            CrmEntry.this.showResultContainer(result);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Shows the dialog with its result panel hidden until onPostExecute slides it up.
            CrmEntry.this.progressDialog.show();
            CrmEntry.this.resultContainer.setVisibility(View.GONE);
        }
    }
}
