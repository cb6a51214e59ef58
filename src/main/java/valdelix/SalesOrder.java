package valdelix;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.AlertDialog;
import android.app.SearchManager;
import android.app.SearchableInfo;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.ResultReceiver;
import android.text.Editable;
import android.text.TextWatcher;
import android.transition.TransitionManager;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.snackbar.Snackbar;
import com.valdelix.LedgerSettings;
import com.valdelix.R;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import valdelix.GEOLocationPackage.FetchAddressIntentService;
import valdelix.ManufactureModule.RouteList;
import valdelix.adapters.CategoryAdapter;
import valdelix.adapters.GroupNameAdapter3;
import valdelix.adapters.SalesOrderItemAdapter;
import valdelix.config.ApiConfig;
import valdelix.data.CompanyDatabaseHelper;
import valdelix.data.CompanyRepository;
import valdelix.data.CrmRepository;
import valdelix.data.CustomerDataStore;
import valdelix.data.DbHelper;
import valdelix.data.ItemLookup;
import valdelix.data.OutstandingDataSource;
import valdelix.data.SettingsDao;
import valdelix.model.RecordItem;

/**
 * Besides drawing the screen, the class listens for connectivity through
 * NetworkReceiver.ConnectionListener: onConnected and onDisconnected refresh networkConnected, and
 * saveSalesOrder reads it to choose between SalesOrderSyncTask and the offline path. The Google
 * API client callbacks here (onConnected with a Bundle, onConnectionSuspended, onConnectionFailed)
 * have empty bodies; location comes from the fused provider client and LocationHelper instead.
 */
public 
class SalesOrder extends AppCompatActivity implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, NetworkReceiver.ConnectionListener {

    /**
     * Marks one saved order line inactive rather than deleting its row. Each instance is bound to
     * the guid and active company id it was built with, so it only touches rows of that company
     * and user; initViews builds the single instance once both values are known, and the static
     * deactivateSalesItem calls through it.
     */
    class ItemDeactivator {
        String activeCid = null;
        String guid = null;
        Context context;
        ValdeLixDatabaseHelper databaseHelper;
        SQLiteDatabase writableDatabase;

        /**
         * The writable handle is opened once here and kept for the object's life; it comes from
         * ValdeLixDatabaseHelper.getInstance, the same call initViews uses for the activity's own
         * database handles.
         */
        public ItemDeactivator(Context context, String guid, String cid) {
            this.context = context;
            databaseHelper = ValdeLixDatabaseHelper.getInstance(context);
            writableDatabase = databaseHelper.getWritableDatabase();
            this.guid = guid;
            activeCid = cid;
        }

        /**
         * Returns true when the update changed at least one sales_item row whose auto id, guid and
         * active_cid all match; an unknown id, or one from another company, changes 0 rows and
         * gives false. The result is also written into the activity's itemDeactivated field, which
         * saveSalesOrder reuses as its item-insert flag, so that field holds whichever of the two
         * wrote last.
         */
        public boolean deactivateItem(String orderItemId) {
            ContentValues contentValues = new ContentValues();
            contentValues.put("isActive", "0");
            itemDeactivated = writableDatabase.update("sales_item", contentValues,
                    "item_Sales_order_auto_id=? and guid =? and active_cid=? ", new String[]{orderItemId, guid, activeCid}) > 0;
            return itemDeactivated;
        }
    }

    /**
     * Recycler that shows the cart lines. validateAndAddItem sets a new SalesItemAdapter on it
     * after every add or replace, and saveSalesOrder counts its laid-out children to decide
     * whether there is anything to save.
     */
    public static RecyclerView itemListView;
    public static LinearLayout progressLayout;
    public static int detailSheetState;
    /**
     * Number of lines added as new (replacing an edited line does not count), shown in
     * itemCountView. Every save, cancel and onDestroy sets it back to 0, since as a static it
     * would otherwise carry into the next screen.
     */
    public static int pendingCount;
    /**
     * Handle to the active company's own database, opened in initViews through DbHelper;
     * sqLiteDatabase and priceListDb point at the same handle, and ledgers, items, taxes, godowns
     * and voucher types are read from it.
     */
    public static SQLiteDatabase database;
    /**
     * The cart: one ReminderRow per order line, read by the preview, the totals and
     * saveSalesOrder. It is static so adapters elsewhere can read it; onCreate replaces it with a
     * new list, and saves, cancels and onDestroy clear it.
     */
    public static ArrayList<ReminderRow> cartItems;
    /**
     * Same behavior object as groupSheetBehavior (onCreate assigns both from the item group
     * selector), so toggleItemGroupSheet and selectQuantity act on the group sheet.
     */
    public static BottomSheetBehavior itemSheetBehavior;
    public static TextView soNumberView;
    public static BottomSheetBehavior godownSheetBehavior;
    public static TextView soDateView;
    public static BottomSheetBehavior cartSheetBehavior;
    public static TextView soLedgerView;
    /**
     * Tracks whether the godown sheet is meant to be open; toggleGodownSheet and onBackPressed
     * keep it in step with the sheet's state.
     */
    private static boolean godownSheetOpen;
    public static TextView soDcDateView;
    private static boolean editMode;
    public static TextView dcNoText;
    /**
     * Ids of saved item rows still free to reuse while an edited order is saved: saveSalesOrder
     * overwrites the first id with a cart line and removes it from the list, and deactivates every
     * id that is left over at the end.
     */
    public static ArrayList<String> deletedItemIds;
    public static TextView groupNameView;
    /**
     * Settings key for the last chosen item group, picked in onResume from entryType; onPause
     * writes the group name under this key.
     */
    public static String groupSettingKey;
    public static TextView totalAmountView;
    public static String customerName2;
    public static TextView itemQtyText;
    /**
     * Name of the last chosen item group as stored in settings; "#" stands for none, and onCreate
     * and onResume write "#" when nothing usable is stored.
     */
    public static String lastGroupName;
    public static TextView calAmountView;
    /**
     * Credit limit as text with any minus sign removed, set in onCreate from the customer's credit
     * terms; validateAndAddItem parses it and compares it with the running order total when limits
     * are on.
     */
    public static String creditLimitText;
    public static TextView availableQtyView;
    /**
     * Settlement choice from the payment dialog, stored as the order's reminder_status: "1" after
     * Will Pay Later, "0" for every other button. The dialog opens in onCreate, before items are
     * entered, so the value is already set when saveSalesOrder reads it.
     */
    public static String paymentOption = "0";
    public static TextView itemCountView;
    /**
     * Holds the customer name from the "header" extra, not a company id; it is saved as cus_name,
     * used to look up the customer's master id and receipts, and sent as the header when going to
     * RouteList.
     */
    public static String companyId;
    public static TextView qtyHeadDenoterText;
    /**
     * Stored default godown name; when set and not "0", onCreate and onResume preselect it in the
     * godown spinner.
     */
    public static String defaultGodown;
    public static TextView selectedItemGroupView;
    public static Typeface dialogTypeface;
    public static TextView itemGroupSelected;
    public static ConstraintLayout itemUomContainer;
    public static TextView itemUnitLabel;
    public static TextView itemNameView;
    public static TextView itemRateView;
    /**
     * The same SalesOrderRepository instance as orderRepository (onCreate assigns both), used for
     * cart-related inserts, updates and lookups.
     */
    public static SalesOrderRepository cartManager;
    public static TextView itemAmountView;
    public static EditText itemGroupSearchText;
    public static TextView itemDiscountView;
    public static EditText itemNameSearchText;
    public static TextView itemTaxView;
    public static EditText ledgerNameEdit;
    public static TextView itemNetAmountView;
    public static AppCompatSpinner uomSpinner;
    public static TextView godownSelected;
    public static AutoCompleteTextView aliasInput;
    public static AutoCompleteTextView customerSearchInput;
    public static LinearLayout aliasLayout;
    public static EditText actualQtyEdit;
    /**
     * Set in onCreate from the "Enable standard rates for stock items" right, the same value as
     * standardRatesEnabled; it is handed to the item and group adapters and is reset to false
     * after a save or cancel.
     */
    public static boolean amountPending;
    public static EditText rateEdit;
    /**
     * Decides how tax is split: true stores and shows CGST and SGST and sets IGST to "0", false
     * stores IGST and zero CGST and SGST. initViews sets it from the customer's state code, or to
     * true for customers without a ledger row.
     */
    public static boolean intraStateTax;
    public static EditText discountEdit;
    /**
     * When true, onResume chains the keyboard's next action from quantity past the rate field, as
     * if the rate were frozen. It is only ever reset to false by the save, cancel and destroy
     * paths.
     */
    public static boolean priceListChanged;
    public static EditText itemDescEdit;
    /**
     * Whether the item description field is shown, reread in onResume from
     * ITEM_DESCRIPTION_FOR_SALES ("1" shows it); it also decides whether the keyboard chain ends
     * at the description field.
     */
    public static boolean showItemDescription;
    public static EditText ledgerTypeEdit;
    /**
     * Set in onCreate from the "Do not list 0 value stock items" right, the same value as
     * hideZeroStock, and passed to the item and group adapters; the negative-stock flag below
     * works the same way.
     */
    public static boolean hideZeroStockItems;
    public static EditText narrationInput;
    public static boolean hideNegativeStockItems;
    public static AppCompatSpinner godownSpinner;
    /**
     * Whether the actual quantity is entered alongside the billed one, reread in onResume from
     * SETTINGS_ENABLE_ACTUAL_QTY; when set, each line saves its actual quantity as item_actual_qty
     * instead of copying the billed one.
     */
    public static boolean actualQtyEnabled;
    public static ArrayAdapter<String> godownAdapter;
    /**
     * Whether items are entered by alias, reread in onResume from SETTINGS_ENABLE_ALIAS ("1" turns
     * it on). It selects aliasInput over the item name field in every check and lookup, and alias
     * text is turned into the item name through itemDao.getItemNameByAlias.
     */
    public static boolean aliasMode;
    public static String buyerJson;
    /**
     * Built in initViews with guid and activeCid; deactivateSalesItem delegates to it, so that
     * static method can only be used after initViews has run.
     */
    static ItemDeactivator salesItemUpdater;
    public static String selectedGodownKey;
    private static boolean detailPanelOpen;
    /**
     * Name of the godown picked in the godown spinner; its listener also looks up the matching id
     * into selectedGodownId.
     */
    public static String selectedGodownName;
    public static String searchFilterText;
    /**
     * Receives the filtered item names from the item-name search listener in onCreate.
     */
    public static valdelix.SalesEntryPackage.ItemNameAdapter itemNameAdapter;
    public static RecyclerView itemNameRecycler;
    public static RecyclerView itemGroupRecycler;
    public static RecyclerView itemListRecycler;
    public static RecyclerView finalItemPreviewList;
    public static RecyclerView itemListsView;
    public static LinearLayout bottomAlertLayout;
    public static LinearLayout itemNameList;
    public static LinearLayout itemNameContainer;
    public static LinearLayout itemPreviewContainer;
    public static LinearLayout itemDetailsPanel;
    public static LinearLayout emptyView;
    public static LinearLayout lowerPanel;
    LinearLayout singleAmountLayout;
    ImageView collapseIcon;
    public TextView creditLimitView;
    TextView consigneeHeaderText;
    LinearLayout amountReferLayout;
    ImageView expandIcon;
    public TextView creditAmountView;
    TextView consigneeDenoterText;
    LinearLayout consigneeDetailsLayout;
    ImageView closeWindowButton;
    public TextView customerNameText;
    /**
     * Adapter over the R.array.State names; fillCustomerDetails uses it only to turn the
     * customer's state name into a spinner position.
     */
    ArrayAdapter consigneeAdapter;
    LinearLayout buyerDetailsLayout;
    public TextView grossTotalView;
    LinearLayout totalDenoterLayout;
    public TextView saveView;
    LinearLayout consigneeBuyerInfoContainer;
    private boolean flagDefault;
    /**
     * Coordinates taken from LocationHelper in onCreate; the CRM entry and the saved order fall
     * back to them when no fresh fix has set latitudeText and longitudeText. onSaveInstanceState
     * stores them as text.
     */
    public double longitude;
    public double latitude;
    GroupNameAdapter groupNameAdapter;
    public RecyclerView recyclerView;
    /**
     * Progress dialog built by showProgressDialog in onCreate; SalesOrderSyncTask shows it before
     * syncing and swaps its progress panel for the result when done.
     */
    AlertDialog progressDialog;
    public OutstandingDataSource outstandingDataSource;
    View dialogView;
    AlertDialog shareDialog;
    /**
     * CrmRepository used for the CRM reference number in initViews and for the CRM JSON and server
     * ids during sync.
     */
    CrmRepository itemDataHelper;
    Snackbar snackbar;
    ConnectivityManager connectivityManager;
    ItemLookup itemLookup;
    LinearLayout actionLayout;
    /**
     * Receiver for connectivity changes, registered in onCreate and unregistered in onDestroy; it
     * reports to this activity through addListener.
     */
    NetworkReceiver networkReceiver;
    /**
     * Stored-settings access for the last group, default godown and narration view keys.
     */
    SettingsDao salesHelper;
    LinearLayout actionLayout2;
    public String ledgerId;
    SalesItemAdapter salesItemAdapter;
    ImageView arrowIcon;
    /**
     * Spinner shown while DataLoadTask builds the preview rows.
     */
    ProgressBar loadingBar;
    RecyclerView cartRecycler;
    public String helperName;
    /**
     * Gets the restored start location appended in onRestoreInstanceState.
     */
    JSONArray itemsJson;
    TextView consigneeLabel;
    /**
     * "entry" for a new order or "edit" for an existing one, from the SalesMainCategory extra;
     * validateAndAddItem and saveSalesOrder branch on it (insert versus update), and any other
     * value makes saveSalesOrder return without saving.
     */
    public String entryMode;
    ConstraintLayout descriptionLayout;
    /**
     * Location points of the visit: onCreate adds the start fix and saveCrmEntry the end fix, and
     * the array is saved as the CRM entry's location.
     */
    JSONArray locationArray = new JSONArray();
    ImageView clearIcon;
    public String ledgerState;
    ConstraintLayout actvContainer;
    ImageView addIcon;
    /**
     * The "newledger" extra, "0" by default. With "0" the exit paths route by callerName; any
     * other value sends the user to the Sales Order list instead.
     */
    public String orderStatus;
    ConstraintLayout itemNameEntryLayout;
    /**
     * End point of the visit, filled and appended in saveCrmEntry and saved as its end_location.
     */
    JSONObject endLocationJson = new JSONObject();
    ImageView closeItemNameSearchIcon;
    ConstraintLayout rootLayout;
    ImageView searchItemsIcon;
    ConstraintLayout priceListContainer;
    ImageView clearIcon2;
    ConstraintLayout dialogLayout;
    ImageView addIcon2;
    ConstraintLayout itemNameEntryLayout2;
    ImageView closeSalesButton;
    /**
     * Same behavior as previewSheetBehavior once bindViews runs, so hideBottomSheet and
     * expandBottomSheet act on the preview sheet.
     */
    BottomSheetBehavior bottomSheet;
    RelativeLayout headerLayout;
    AlertDialog dialog;
    RelativeLayout footerRelativeLayout;
    // Saved lines removed during an edit (SalesItemAdapter adds them); restored if the edit is left unsaved.
    public ArrayList<RecordItem> removedItems = new ArrayList<>();
    CoordinatorLayout cartContainer;
    GroupNameAdapter3 itemAdapter2;
    CoordinatorLayout cartBackLayout;
    /**
     * Item categories loaded in initViews for the category list.
     */
    ArrayList<RecordItem> salesItems;
    CoordinatorLayout coordinatorLayout;
    SalesOrderItemAdapter salesOrderItemAdapter;
    CoordinatorLayout itemCoordinator;
    public Map<String, Integer> itemIndexMap;
    CoordinatorLayout godownCoordinator;
    /**
     * Same spinner as the static itemOptionSpinner (initViews assigns both); its selected position
     * is saved with each line as uom_position.
     */
    AppCompatSpinner unitSpinner;
    IntentFilter intentFilter;
    ArrayAdapter spinnerAdapter;
    LinearLayout bottomLayout;
    private SharedPreferences preferences;
    ConstraintLayout summaryContainer;
    ImageView upIcon;
    private SharedPreferences settingsPreferences;
    /**
     * Fused location client used in onResume to read the last known location.
     */
    private FusedLocationProviderClient locationClient;
    ImageView downIcon;
    private SharedPreferences userPreferences;
    ResultReceiver resultReceiver;
    SearchView searchView;
    SearchManager searchManager;
    /**
     * Totals set by calculateTotals: netAmount sums line amounts, grossAmount sums the
     * tax-inclusive amounts, and igstAmount is their difference. saveSalesOrder and the preview
     * read them, so a save needs calculateTotals to have run first.
     */
    BigDecimal grossAmount;
    public EditText searchEdit;
    BigDecimal igstAmount;
    /**
     * Company session helper: currency symbol, the same-state check, and the company ids sent with
     * each sync request.
     */
    CompanyRepository companySession;
    BigDecimal netAmount;
    ArrayList<RecordItem> accountList;
    EditText consigneeNameEdit;
    BigDecimal amountTotal;
    CategoryAdapter itemListAdapter;
    EditText consigneeAddressEdit;
    ArrayList<RecordItem> recordItems;
    EditText consigneeGstEdit;
    CompanyDatabaseHelper companyDatabaseHelper;
    EditText buyerNameEdit;
    /**
     * Shared database helper; initViews opens the readable and writable handles from it.
     */
    ValdeLixDatabaseHelper databaseHelper;
    View contentView;
    ViewGroup contentRoot;
    EditText buyerAddressEdit;
    /**
     * Readable handle on the app's own database (orderDb is the same handle), used for rights,
     * settings, customers and receipts.
     */
    public SQLiteDatabase readableDatabase;
    LinearLayout footerLayout;
    ArrayAdapter stateAdapter;
    EditText buyerGstEdit;
    /**
     * The app database's writable handle; companyDb, writableDatabase and ledgerDb are the same
     * object.
     */
    public SQLiteDatabase crmDatabase;
    LinearLayout resultContainer;
    /**
     * Price list picker. The quantity handlers look up rates and discounts only while it shows
     * something other than blank or "none", and saveSalesOrder stores its name under the same
     * condition.
     */
    public AppCompatSpinner priceListSpinner;
    EditText discountText;
    LinearLayout contentLayout;
    ConstraintLayout godownLayout;
    Spinner consigneeStateSpinner;
    LinearLayout contentLayout2;
    ConstraintLayout actualQtyLayout;
    Spinner buyerStateSpinner;
    ArrayList<ReminderRow> reminderRows;
    LinearLayout buyerBillingLayout;
    ConstraintLayout amountLayout;
    Spinner buyerPlaceSpinner;
    public ReminderRow currentItem;
    LinearLayout controlLayout;
    ArrayAdapter placeAdapter;
    Button cancelButton;
    LinearLayout buttonPanel;
    LinearLayout addPanel;
    Context context;
    ImageView closePreviewButton;
    public TextView itemDetailView;
    LinearLayout actionsPanel;
    public TextView itemNameSelected;
    ImageView searchIcon;
    public TextView totalQtyView;
    LinearLayout mainPanel;
    public TextView ledgerNameView;
    ImageView closeIcon;
    public TextView grossAmountView;
    ImageView calendarIcon;
    boolean keyboardShown = false;
    /**
     * Request code onActivityResult compares against to log that GPS was switched on.
     */
    private int requestCode = 101;
    private boolean itemGroupSheetOpen = false;
    private boolean cartOpen = false;
    /**
     * Item-insert result used by saveSalesOrder's loop; ItemDeactivator also writes its result
     * here.
     */
    private boolean itemDeactivated = false;
    private boolean itemEdited = false;
    /**
     * Last text typed into the item group search, kept in lowercase by filterItems.
     */
    public String searchQuery = "";
    /**
     * Narration view setting reread in onResume, defaulting to "0". With "1", validateAndAddItem's
     * preview step goes straight to calculateTotals, and the next label reads "Preview" instead of
     * "NEXT".
     */
    public String ledgerId2 = null;
    /**
     * Currency symbol of the active company, prefixed by the format helpers. initViews sets it
     * through a chained assignment that gives ledgerId the same value.
     */
    public String currencySymbol = null;
    /**
     * Holds the round-off amount from calculateTotals, saved as round_off and shown as the ROUND
     * OFF row of the preview.
     */
    public String billingMode = null;
    /**
     * The so_type extra as received; unlike orderType it is not changed by entryType, and
     * saveCrmEntry stores the customer group as "0" when it is "2".
     */
    public String customerType = null;
    /**
     * Holds the rounded gross total from calculateTotals, saved as the order's gross_amount and
     * shown as GROSS AMOUNT. saveCrmEntry also stores it as param2.
     */
    public String customerCode = null;
    /**
     * Customer name from the "header" extra, shown in the title and used for credit terms, the
     * price level and last sale rates.
     */
    public String customerName = null;
    /**
     * Order kind: from the so_type extra ("1" by default), then forced to "4" for item returns,
     * "3" for closing stock and "5" for quotations. Type "2" fixes the ledger to Sales, takes the
     * narration from the customer address, and records a CRM visit when a new order is saved.
     */
    public String orderType = null;
    /**
     * Id of the order being edited, from the SalesOrderId extra; saveSalesOrder updates that
     * header and ties new item rows to it.
     */
    public String salesOrderId = null;
    String billingPlace = null;
    /**
     * Despite its name, holds the stored default sale voucher type; for Sales Order entries it is
     * put into the ledger type field when it is not "0".
     */
    String discountValue = null;
    String customerState = null;
    String ledgerNameEdited2 = null;
    String priceLevel = null;
    String godownName = null;
    String unitName = null;
    String itemName = null;
    /**
     * Half of the total tax, set by calculateTotals and saved as both cgst and sgst for
     * intra-state orders.
     */
    Double cgstAmount;
    /**
     * Starts at 0.0 for both fields through the chained assignment; calculateTotals later
     * reassigns cgstAmount.
     */
    Double cgstAmountHolder = cgstAmount = 0.0;
    SearchView itemGroupSearchView = null;
    SearchView itemNameSearchView = null;
    /**
     * Company guid of the active company; every saved row and query is filtered by it together
     * with activeCid.
     */
    String guid = null;
    String activeCid = null;
    String userName = null;
    String companyName = null;
    String companyCode = null;
    private float downX = 0.0F;
    private float downY = 0.0F;
    private float upX = 0.0F;
    private float upY = 0.0F;
    private float swipeDistance = 0.0F;
    String selectedUnit = null;
    String selectedRate = null;
    /**
     * Selected row passed to GroupNameAdapter3 and updated by selectQuantity.
     */
    int selectedIndex = 0;
    String selectedItemId = null;
    /**
     * 0 until the first onResume, which only sets it to 1; every later onResume reopens the
     * account database that onPause closed.
     */
    int resumeCount = 0;
    private boolean itemGroupLoaded = false;
    private boolean itemNameLoaded = false;
    private boolean godownLoaded = false;
    private boolean priceListLoaded = false;
    public boolean rateEditable = false;
    public boolean discountEnabled = false;
    public boolean godownEnabled = false;
    public boolean actualQtyVisible = false;
    public boolean descriptionEnabled = false;
    public boolean aliasEnabled = false;
    public boolean batchEnabled = false;
    /**
     * Set in onCreate from the "Price list" right; with it off the price list picker is hidden and
     * no price list rates are looked up.
     */
    public boolean priceListEnabled = false;
    private boolean aliasMakeEditable = false;
    String crmNo = null;
    /**
     * CRM reference number generated in initViews; the same value is kept in priceSummary, which
     * is given to the sync task for type "2" entries.
     */
    String refNo = null;
    String reminderTitle = null;
    String reminderDate = null;
    /**
     * Reminder status saved with the CRM entry; nothing in this screen changes it from "0".
     */
    String reminderStatus = "0";
    /**
     * Coordinates of the latest one-shot location fix as text; the saved order and CRM entry
     * prefer them to the doubles from LocationHelper whenever they are non-empty.
     */
    private String latitudeText = null;
    private String longitudeText = null;
    /**
     * Address resolved from the latest fix by the address service, or null when the lookup failed;
     * it is saved with the order and the CRM entry.
     */
    private String entryAddress = null;

    /**
     * Turns text in scientific notation into plain digits before it is used as a number; any other
     * text passes through unchanged.
     */
    private String normalizeNumber(String value) {
        return AppUtils.isScientific(value) ? AppUtils.formatPlain(AppUtils.expandScientific(value)) : value;
    }

    /**
     * Static entry point for adapters to deactivate a saved line; it needs initViews to have built
     * salesItemUpdater, otherwise there is nothing to call.
     */
    public static boolean deactivateSalesItem(String orderItemId) {
        return salesItemUpdater.deactivateItem(orderItemId);
    }

    // Stores the visit of this sales order as a CRM entry, with start and end location.
    private void saveCrmEntry() {
        // Prefers the text from the latest one-shot fix; without one the double from
        // LocationHelper is stored, so the JSON value may be a string or a number.
        try {
            endLocationJson.put("lat", latitudeText != null && !latitudeText.equals("") ? latitudeText : Double.valueOf(latitude));
            endLocationJson.put("long", longitudeText != null && !longitudeText.equals("") ? longitudeText : Double.valueOf(longitude));
            // locationArray already holds the start point added in onCreate, so after this it
            // holds start then end.
            locationArray.put(endLocationJson);
        } catch (Exception e) {
            AppUtils.log("" + e.getMessage());
        }
        ContentValues values = new ContentValues();
        values.put("cus_name", customerName);
        // Group "0" is used when the so_type extra was "2"; customerType keeps that extra even
        // after entryType changes orderType.
        values.put("cus_group", customerType.equals("2") ? "0" : customerGroup);
        // locationJson is the start fix from onCreate, or the strings restored in
        // onRestoreInstanceState after a recreation.
        values.put("start_location", locationJson.toString());
        values.put("end_location", endLocationJson.toString());
        // deviceId holds the timestamp initViews took when the screen opened (restored across
        // recreation), so the session spans from opening the screen to this save.
        values.put("session_start_time", deviceId);
        values.put("session_end_time", AppUtils.currentDateTime());
        values.put("reason_type", "Sales order");
        values.put("entry_address", entryAddress);
        values.put("remarks", "Sales order for " + customerName);
        values.put("location", locationArray.toString());
        values.put("guid", guid);
        values.put("user_id", "0");
        values.put("company_name", companyName);
        values.put("active_cid", activeCid);
        values.put("financial_year", AppUtils.getFinancialYearLabel());
        values.put("create_time", AppUtils.currentDate());
        values.put("dc_date", AppUtils.currentDate());
        values.put("ref_no", refNo);
        values.put("start_km", "");
        values.put("end_km", "");
        values.put("crm_no", crmNo);
        values.put("status", "1");
        values.put("reminder_title", reminderTitle);
        values.put("reminder_date", reminderDate);
        values.put("reminder_status", reminderStatus);
        values.put("param1", "0");
        values.put("param2", customerCode);
        values.put("is_this_cus_loc", "1");
        // Only success is logged; a failed insert leaves the order saved without its CRM visit.
        if (ledgerHelper.insertCrmEntry(values, crmDatabase)) {
            AppUtils.log("CRM INSERTED SUCCESSFULLY");
        }
    }

    // Formats an amount without its sign, prefixed with the currency symbol.
    private String formatPendingAmount(String amount) {
        // Example: "-1250.5" loses its sign and is formatted, giving the symbol, a space and the
        // formatted digits; null, "" and "0" all give "<symbol> 0". The replace removes every
        // minus sign in the text, not only the first.
        String fallback = "0";
        String result;
        if (amount != null && !amount.equals("0") && !amount.equals("")) {
            if (amount.startsWith("-")) {
                amount = amount.replace("-", "");
            }
            String formatted;
            if (AppUtils.isScientific(amount)) {
                formatted = AppUtils.formatScientificAmount(amount);
            } else {
                formatted = AppUtils.formatAmount(amount);
            }
            // When the formatter returns null, the "0" fallback is shown after the symbol.
            result = new StringBuilder().append(currencySymbol).append(" ").append(formatted != null ? formatted : fallback).toString();
        } else {
            result = currencySymbol + " 0";
        }
        return result;
    }

    /**
     * Keeps the sign and formats "0" and "" through formatAmount as well; only null is replaced,
     * by "0", and scientific text is expanded to plain digits before formatting.
     */
    private String formatAmountWithCurrency(String amount) {
        if (amount != null) {
            if (AppUtils.isScientific(amount)) {
                amount = AppUtils.formatPlain(AppUtils.expandScientific(amount));
            }
        } else {
            amount = "0";
        }
        String formatted = AppUtils.formatAmount(amount);
        return currencySymbol + " " + formatted;
    }

    /**
     * Keeps the sign; null, "" and "0" short-circuit to "<symbol> 0" without reaching the
     * formatter.
     */
    private String formatCurrencyAmount(String amount) {
        if (amount != null) {
            String fallback = "0";
            if (!amount.equals("0") && !amount.equals("")) {
                String formatted;
                if (AppUtils.isScientific(amount)) {
                    formatted = AppUtils.formatScientificAmount(amount);
                } else {
                    formatted = AppUtils.formatAmount(amount);
                }
                return new StringBuilder().append(currencySymbol).append(" ").append(formatted != null ? formatted : fallback).toString();
            }
        }
        return currencySymbol + " 0";
    }

    // 3 is the expanded state of a bottom sheet, 5 the hidden one.
    private void toggleItemGroupSheet(boolean hide) {
        // The argument means "hide": callers pass itemGroupSheetOpen, so an open sheet closes and
        // a closed one opens. Hiding only acts on an expanded sheet, but the flag is cleared
        // either way.
        if (hide) {
            if (itemSheetBehavior.getState() == BottomSheetBehavior.STATE_EXPANDED) {
                itemSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
            }
            itemGroupSheetOpen = false;
        } else {
            // Opening the sheet also expands its search view so the search field is ready to type
            // into.
            itemGroupSearchView.setIconified(false);
            itemGroupSearchView.setIconifiedByDefault(false);
            itemGroupSearchText.setHint("Search Item Group");
            itemSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
            itemGroupSheetOpen = true;
        }
    }

    /**
     * Works like toggleItemGroupSheet, with the godown sheet and godownSheetOpen; refreshItemList
     * calls it with the current flag, so an open godown sheet closes after each list refresh.
     */
    private void toggleGodownSheet(boolean hide) {
        boolean open;
        if (hide) {
            if (godownSheetBehavior.getState() == BottomSheetBehavior.STATE_EXPANDED) {
                godownSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
            }
            open = false;
        } else {
            godownSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
            open = true;
        }
        godownSheetOpen = open;
    }

    /**
     * Starts RestoreItemsTask over removedItems, the lines deleted while editing; the task
     * reactivates them and then leads back to the sales list.
     */
    private void restoreItems(ArrayList<RecordItem> list) {
        new RestoreItemsTask().execute(new ArrayList[]{removedItems});
    }

    /**
     * Builds the text of the payment dialog; the amount goes through formatPendingAmount, so a
     * debit such as "-500" shows as the symbol and 500. A null name gives null and the dialog text
     * stays blank.
     */
    private String buildPendingMessage(String name, String amount) {
        return name != null ? name + " having pending amount ( " + formatPendingAmount(amount) + " ). would you like to collect it now ?" : null;
    }
    /**
     * Same company database handle as database and priceListDb; tax JSON, closing stock and price
     * list lookups use it.
     */
    public static SQLiteDatabase sqLiteDatabase;
    public static TextView afterTaxAmountText;
    public static AutoCompleteTextView consigneeNameDropdown;
    public static EditText quantityEdit;
    public static boolean userLocked;
    public static LinearLayout detailPanel;
    private boolean keyboardHelperVisible;
    public double orderTotal;
    public ItemLookup itemDao;
    Snackbar cartSnackbar;
    TextView creditBalanceView;
    ImageView cartIcon;
    /**
     * Preview sheet; bindViews sets it and bottomSheet to the same behavior. Its expanded state
     * stops a second open from the save and preview paths.
     */
    BottomSheetBehavior previewSheetBehavior;
    CoordinatorLayout mCoordinateLayout;
    CoordinatorLayout previewContainer;
    SalesOrderItemAdapter itemAdapter;
    CoordinatorLayout rootCoordinator;
    AppCompatSpinner voucherTypeSpinner;
    LocationHelper locationTracker;
    /**
     * Adapter over cartItems, rebuilt after each add with mode "insert" for new orders or "update"
     * for edits.
     */
    public SalesItemAdapter cartAdapter;
    /**
     * RecordItem rows behind the list of previously saved lines; a cart line's alias holds its
     * index here, so replacing a line can update the matching row.
     */
    ArrayList<RecordItem> allItems;
    public SQLiteDatabase orderDb;
    ArrayAdapter spinnerAdapter2;
    public SQLiteDatabase companyDb;
    ConstraintLayout mRootLayout;
    public ReminderRow inflatedItem;
    Context appContext;
    /**
     * Updated only by onConnected and onDisconnected from the network receiver; until the first
     * report it stays false, and saves take the offline path.
     */
    private boolean networkConnected = false;
    public String voucherType = null;
    public String amtrules = null;
    public String consigneeState = null;
    public String remarks = null;
    String entryMode2 = null;
    Double orderAmount;
    /**
     * Both values start at 0.0 through the chained assignment. With limitEnabled on in order mode
     * and no limit set, any positive total counts as exceeding it.
     */
    Double orderLimitValue = orderAmount = 0.0;
    private float swipeOffset = 0.0F;
    String lastSearchText = null;
    /**
     * When true, a line added without going to the preview fades the item-name panel in instead of
     * rebuilding the item list.
     */
    private boolean fadePanelOnAdd = false;
    public boolean mLimitFlag = false;
    public boolean mTaxRulesFlag = false;
    public boolean mTaxLabelFlag = false;
    public boolean mOrderMode = false;

    /**
     * Receives the result of FetchAddressIntentService; initViews creates the instance used as
     * addressReceiver. Result code 1 stores the address in entryAddress, any other code clears it.
     */
    private class ResultDataReceiver extends ResultReceiver {

        public ResultDataReceiver(Handler handler) {
            // initViews passes a Handler created on the main thread, so onReceiveResult runs on
            // the UI thread and can write entryAddress without locking.
            super(handler);
        }

        @Override
        protected void onReceiveResult(int resultCode, Bundle resultData) {
            super.onReceiveResult(resultCode, resultData);

            AppUtils.logDebug("resultCode: " + String.valueOf(resultCode));
            AppUtils.logDebug("RESULT_DATA_KEY: " + resultData.getString("com.valdelix.RESULT_DATA_KEY"));
            if (resultCode == 1) {
                SalesOrder.this.entryAddress = resultData.getString("com.valdelix.RESULT_DATA_KEY");
            } else {
                SalesOrder.this.entryAddress = null;
                AppUtils.logDebug("Something went wrong !!!com.valdelix.RESULT_DATA_KEY");
            }
        }
    }

    /**
     * Checks the typed line, enforces the order or credit limit and the daily piece limits, works
     * out the line's tax figures, and writes the line into cartItems, either replacing the line
     * picked for editing (SalesItemAdapter.selectedPosition) or appending it. The entry fields are
     * then reset; with goToPreview the preview or totals follow, otherwise the totals and item
     * list refresh. Callers: the insert button and saveSalesOrder/calculateTotals pass false, the
     * save button passes true.
     */
    private void validateAndAddItem(boolean goToPreview) {
        AutoCompleteTextView focusView;
        // An item name or alias that itemExists rejects skips all checks and goes to the final
        // branch, which clears the field and asks for a valid name.
        if (itemDao.itemExists(aliasMode ? aliasInput : consigneeNameDropdown, aliasMode)) {
            // Enters the error path when the name is empty or the quantity is empty or one of the
            // literal texts "0" or "0.00"; "0.0" counts as a quantity here.
            if ((aliasMode ? aliasInput.getText().toString().isEmpty()
                    : consigneeNameDropdown.getText().toString().isEmpty())
                    || quantityEdit.getText().toString().isEmpty()
                    || quantityEdit.getText().toString().trim().equals("0")
                    || quantityEdit.getText().toString().equals("0.00")) {
                if ((aliasMode ? aliasInput.getText().toString().isEmpty()
                        : !consigneeNameDropdown.getText().toString().isEmpty())
                        && !quantityEdit.getText().toString().isEmpty()
                        && !rateEdit.getText().toString().isEmpty()
                        && !quantityEdit.getText().toString().trim().equals("0")
                        && !rateEdit.getText().toString().trim().equals("0")
                        && !quantityEdit.getText().toString().equals("0.00")
                        && !rateEdit.getText().toString().equals("0.00")) {
                    return;
                }
                // A missing name sets the error on whichever input is active, alias or item name.
                if (aliasMode ? aliasInput.getText().toString().isEmpty()
                        : consigneeNameDropdown.getText().toString().isEmpty()) {
                    if (aliasMode) {
                        aliasInput.setError("Fill the Alias Name");
                    } else {
                        consigneeNameDropdown.setError("Fill the Item Name");
                    }
                    return;
                }
                // Focus goes to the first bad field, quantity before rate: quantity "5" with rate
                // "0" marks the rate, while quantity "0" selects the quantity text so typing
                // replaces it.
                EditText focusOn;
                if (!quantityEdit.getText().toString().isEmpty()) {
                    if (!quantityEdit.getText().toString().trim().equals("0")
                            && !quantityEdit.getText().toString().equals("0.00")) {
                        if (!rateEdit.getText().toString().trim().equals("0")
                                && !rateEdit.getText().toString().equals("0.00")
                                && !rateEdit.getText().toString().isEmpty()) {
                            return;
                        }
                        rateEdit.setError("Fill Item Rate");
                        focusOn = rateEdit;
                    } else {
                        quantityEdit.selectAll();
                        quantityEdit.setError("Fill Item Quantity");
                        focusOn = quantityEdit;
                    }
                } else {
                    quantityEdit.setError("Fill Item Quantity");
                    focusOn = quantityEdit;
                }
                focusOn.requestFocus();
                return;
            }

            // The running total shown plus this line's amount, added as floats; for example
            // 1200.00 and 350.00 give "1550.0", which is checked against the limit and then
            // written back.
            String mTotalSalesAmt = String.valueOf(Float.parseFloat(totalAmountView.getText().toString())
                    + Float.parseFloat(calAmountView.getText().toString()));

            Double mTotalsalesamt = Double.parseDouble(mTotalSalesAmt);
            AppUtils.logDebug("mCreditLimitValue:: " + creditLimitText);
            AppUtils.logDebug("mOrderLimitValue:: " + orderLimitValue);
            AppUtils.logDebug("mTotalsalesamt:: " + mTotalsalesamt);

            // Order mode checks against the order limit, otherwise against the credit limit
            if (limitEnabled && (isCycleWorldEnabled ? orderLimitValue.doubleValue() < mTotalsalesamt.doubleValue()
                    : Double.parseDouble(creditLimitText) < mTotalsalesamt.doubleValue())) {
                // The toast names the order limit in cycle_world mode and the credit limit
                // otherwise; the line is not added.
                if (isCycleWorldEnabled) {
                    AppUtils.showToast(appContext, "Amount exceed than Order limit !!!");
                } else {
                    AppUtils.showToast(appContext, "Amount exceed than credit limit !!!");
                }
                return;
            }

            // In alias mode the alias is first turned into the item name, since the master id, tax
            // and stock are looked up by name.
            String iItem;
            if (aliasMode) {
                iItem = itemDao.getItemNameByAlias(aliasInput.getText().toString());
            } else {
                iItem = consigneeNameDropdown.getText().toString();
            }

            // parentId is the master id of the customer, because companyId holds the customer
            // name; getTodayItemQty gives how much of this item was already ordered for that
            // customer today.
            String masterId = itemDao.getMasterId(iItem);
            String parentId = accountHelper.masterIdForName(companyId);
            Double mTodayOrderedItemQty = Double.parseDouble(cartManager.getTodayItemQty(orderDb, masterId, parentId));

            // The item's closing stock from the company database; the bands below turn it into the
            // daily piece limit.
            String mItemOnlineQty = AppUtils.queryJoinedRows(sqLiteDatabase, "item", new String[]{"closing"}, "master_id=?", new String[]{masterId});
            Double mOnlineItemQty = Double.parseDouble(mItemOnlineQty);
            Double mChoosedItemQty = 0.0;

            // Quantity of this item already in the cart
            if (cartItems != null && cartItems.size() > 0 && isCycleWorldEnabled) {
                // Runs only in cycle_world mode, the only mode whose checks use the summed
                // quantity.
                for (int i = 0; i < cartItems.size(); i++) {
                    ReminderRow selectedArrayList = cartItems.get(i);
                    // Cart lines are matched on master id, and each match adds its
                    // getDescription() value, read as a number. The line being edited is left
                    // out, because this add replaces it.
                    if (selectedArrayList.getCategoryCode().equals(masterId) && !String.valueOf(i).equals(SalesItemAdapter.selectedPosition)) {
                        mChoosedItemQty = mChoosedItemQty + Double.parseDouble(selectedArrayList.getDescription());
                    }
                }
            }

            // Daily limit in pieces, based on the closing stock
            if (mOnlineItemQty > 0.0 && mOnlineItemQty <= 10.0)
                mItemOnlineQty = "1";
            else if (mOnlineItemQty >= 11.0 && mOnlineItemQty <= 20.0)
                mItemOnlineQty = "2";
            else if (mOnlineItemQty >= 21.0 && mOnlineItemQty <= 30.0)
                mItemOnlineQty = "3";
            else if (mOnlineItemQty >= 31.0 && mOnlineItemQty <= 40.0)
                mItemOnlineQty = "4";

            // Closing stock of 15 gives a limit of 2, and 35 gives 4; stock that fits no band (for
            // example 55, 10.5 or 0) keeps the closing figure itself as the limit. Once today's
            // ordered quantity reaches the limit, the dialog stops the add.
            if (mTodayOrderedItemQty >= Double.parseDouble(mItemOnlineQty) && isCycleWorldEnabled) {
                showDailyLimitDialog("You already Ordered your daily limit of " + mItemOnlineQty + " Pcs.");
                return;
            }

            // Rejects a single entry above the limit before the cart is counted, in cycle_world
            // mode.
            double orderedQty = Double.parseDouble(quantityEdit.getText().toString());
            double allowedQty = Double.parseDouble(mItemOnlineQty);
            if (orderedQty > allowedQty && isCycleWorldEnabled) {
                // The wording depends on whether the cart already holds this item up to the limit.
                if (mChoosedItemQty.doubleValue() == 0.0 || !(mChoosedItemQty >= Double.parseDouble(mItemOnlineQty)))
                    AppUtils.showToast(appContext, "Only " + mItemOnlineQty + " Pcs Allowed !!!");
                else
                    AppUtils.showToast(appContext, "Only " + mItemOnlineQty + " Pcs allowed, already " + String.valueOf(mChoosedItemQty) + " Pcs added !!!");
                return;
            }

            // Entry plus cart quantity over the limit is refused; with a limit of 2, one piece in
            // the cart and 2 typed, 3 > 2 gives "already 1.0 Pcs added".
            if (Double.parseDouble(quantityEdit.getText().toString()) + mChoosedItemQty > Double.parseDouble(mItemOnlineQty) && isCycleWorldEnabled) {
                if (mChoosedItemQty.doubleValue() == 0.0)
                    AppUtils.showToast(appContext, "Only " + mItemOnlineQty + " Pcs Allowed !!!");
                else
                    AppUtils.showToast(appContext, "Only " + mItemOnlineQty + " Pcs allowed, already " + String.valueOf(mChoosedItemQty) + " Pcs added !!!");
                return;
            }

            // A cart that already holds the full limit refuses any further quantity of this item.
            if (mChoosedItemQty.doubleValue() != 0.0 && mChoosedItemQty >= Double.parseDouble(mItemOnlineQty) && isCycleWorldEnabled) {
                AppUtils.showToast(appContext, "Only " + mItemOnlineQty + " Pcs allowed, already " + String.valueOf(mChoosedItemQty) + " added !!!");
                return;
            }

            // The shown total is updated now, before the line itself is built, using the sum
            // checked against the limit.
            totalAmountView.setText(AppUtils.formatTwoDecimals(Float.parseFloat(mTotalSalesAmt)));

            // The item's tax JSON; the igst, cgst, sgst and cess rates are read from it by key and
            // kept on the line.
            String fullTaxJson = ledgerHelper.getItemTax(sqLiteDatabase, iItem);

            String pricePerPiece = rateEdit.getText().toString();
            // A blank or single-space rate is treated as "0" so the tax arithmetic can parse it.
            if (pricePerPiece.equals("") || pricePerPiece.equals(" "))
                pricePerPiece = "0";
            String str_Mul_Rate_Quantity = calAmountView.getText().toString();
            String quantityString = quantityEdit.getText().toString();

            String igstRate = AppUtils.getJsonString("igst", fullTaxJson);
            String cgstRate = AppUtils.getJsonString("cgst", fullTaxJson);
            String sgstRate = AppUtils.getJsonString("sgst", fullTaxJson);
            String cessRate = AppUtils.getJsonString("cess", fullTaxJson);

            AppUtils.logDebug("mIGST tax: " + igstRate);

            // Without a price list, tax-inclusive rates are reduced to their actual amounts
            if (!mTaxLabelFlag || priceListSpinner.getSelectedItem().toString().equals("")
                    || priceListSpinner.getSelectedItem().toString().toLowerCase().equals("none")) {
                // Rates are reduced only when MRP rates are on and the item has an MRP rate. The
                // unit rate and the line amount are both reduced with the same IGST rate, so the
                // two stay in step.
                boolean mAmtRules = mTaxRulesFlag && itemDao.hasMrpRate(masterId);
                if (mAmtRules)
                    pricePerPiece = AppUtils.getActualAmount(pricePerPiece, igstRate);
                if (mAmtRules)
                    str_Mul_Rate_Quantity = AppUtils.getActualAmount(str_Mul_Rate_Quantity, igstRate);
            }

            // Each tax amount is computed on the line amount (after any MRP reduction above) and
            // formatted to two decimals.
            String sgstAmount = formatAmount(AppUtils.calculateTaxAmount(str_Mul_Rate_Quantity, sgstRate));
            String cgstAmount = formatAmount(AppUtils.calculateTaxAmount(str_Mul_Rate_Quantity, cgstRate));
            String cessAmount = formatAmount(AppUtils.calculateTaxAmount(str_Mul_Rate_Quantity, cessRate));
            String igstAmount = formatAmount(AppUtils.calculateTaxAmount(str_Mul_Rate_Quantity, igstRate));

            AppUtils.logDebug("mSGSTTaxValue" + sgstAmount);
            AppUtils.logDebug("mCGSTTaxValue" + cgstAmount);
            AppUtils.logDebug("mCESSSTaxValue" + cessAmount);
            AppUtils.logDebug("mIGSTTaxValueForanItem" + igstAmount);

            AppUtils.logDebug("mSingleAmount" + pricePerPiece);
            // Per-piece IGST added to the unit rate gives the tax-inclusive unit price: at rate
            // 100 and a per-piece tax of 18, singleString is "118.0". dummyValue adds SGST and
            // CGST to the line amount, so a line of 300 with 27 each gives 354.
            String str_MulRate = formatAmount(AppUtils.calculateTaxAmount(pricePerPiece, igstRate));
            AppUtils.logDebug("mIGSTTaxValue:: " + str_MulRate);
            String singleString = String.valueOf(Double.parseDouble(str_MulRate) + Double.parseDouble(pricePerPiece));
            String finalValue = formatAmount(String.valueOf(Double.parseDouble(singleString) * Double.parseDouble(quantityString)));
            String dummyValue = String.valueOf(Double.parseDouble(str_Mul_Rate_Quantity) + Double.parseDouble(sgstAmount)
                    + Double.parseDouble(cgstAmount));

            AppUtils.logDebug("mTaxAndSinglePieceValue" + singleString);
            AppUtils.logDebug("mFinalValue" + finalValue);
            AppUtils.logDebug("mIGSTTaxValue" + str_MulRate);
            AppUtils.logDebug("mDummyValue " + dummyValue);

            // HSN code kept on the line and saved as item_hsn.
            String hsnCode = itemDao.getHsnCode(masterId);

            AppUtils.logDebug("mItemHSN " + hsnCode);
            AppUtils.logDebug("mItemMasterId " + masterId);
            AppUtils.logDebug("calAmount.getText().toString():: " + calAmountView.getText().toString());

            // The local unitName shadows the field. When the spinner has a selection, its text is
            // the unit; otherwise the second word of the available quantity text is used, so "12
            // PCS" gives "PCS".
            Object unitName = unitSpinner.getSelectedItem();
            String[] qty_and_uom = availableQtyView.getText().toString().split(" ");
            String getItemPosition;

            // When a cart line is being edited, its alias holds the index of its row in allItems;
            // the new line keeps that index, and new lines get "0".
            if (SalesItemAdapter.selectedPosition != null && allItems != null && allItems.size() > 0) {
                getItemPosition = cartItems.get(Integer.parseInt(SalesItemAdapter.selectedPosition)).getAlias();
                AppUtils.logDebug("ITEM POSITION:: " + getItemPosition);
            } else {
                getItemPosition = null;
            }
            String itemName = aliasMode ? itemDao.getItemNameByAlias(aliasInput.getText().toString())
                    : consigneeNameDropdown.getText().toString();
            String getQuantity = quantityEdit.getText().toString();
            String unit = unitName != null ? unitSpinner.getSelectedItem().toString() : qty_and_uom[1];
            String disc_per = discountEdit.getText().toString();
            String actualQuantity = actualQtyEdit.getText().toString();
            String itemDescription = itemDescEdit.getText().toString();
            String godownHead = SalesOrder.selectedGodownKey;
            String itemUomPosition = String.valueOf(unitSpinner.getSelectedItemPosition());
            if (getItemPosition == null) getItemPosition = "0";

            // The rest of the screen reads this row back as: getNumber the item name,
            // getDescription the quantity, getDetails the unit, getCategory the rate, getTag the
            // discount, getDate the line amount, getPriority the actual quantity, getUpdated the
            // description, getCategoryCode the master id, getOwnerId the HSN, getRegion the
            // godown, getZone the unit position and getAlias the allItems index.
            inflatedItem = new ReminderRow(itemName, getQuantity, null, unit, pricePerPiece, disc_per,
                    str_Mul_Rate_Quantity, actualQuantity, itemDescription, fullTaxJson, cgstRate, sgstRate, igstRate,
                    cessRate, str_MulRate, singleString, dummyValue, sgstAmount, cgstAmount, cessAmount, igstAmount,
                    masterId, hsnCode, godownHead, itemUomPosition, getItemPosition);

            // On a new order, replacing an edited line also marks its saved row visible and copies
            // the unit position, discount, rate and quantity onto it; the old cart line is removed
            // and the new one inserted at the same index, so cart order is kept.
            if (entryMode.equals("entry")) {
                if (SalesItemAdapter.selectedPosition != null) {
                    AppUtils.logDebug("POSITION::: " + SalesItemAdapter.selectedPosition);
                    if (allItems != null && allItems.size() > 0) {
                        ReminderRow selectedLine = cartItems.get(Integer.parseInt(SalesItemAdapter.selectedPosition));
                        AppUtils.logDebug("getItemPosition:: " + selectedLine.getAlias());
                        RecordItem mSaleOrderList = allItems.get(Integer.parseInt(selectedLine.getAlias()));
                        AppUtils.logDebug("getQuantity:: " + selectedLine.getDescription());
                        AppUtils.logDebug("getItemname:: " + selectedLine.getNumber());
                        AppUtils.logDebug("get_mValue:: " + mSaleOrderList.getTitle());
                        AppUtils.logDebug("String.valueOf(mItemUnit.getSelectedItemPosition()):: "
                                + String.valueOf(unitSpinner.getSelectedItemPosition()));
                        mSaleOrderList.setVisible(true);
                        mSaleOrderList.setComment(String.valueOf(unitSpinner.getSelectedItemPosition()));
                        mSaleOrderList.setStatus(discountEdit.getText().toString());
                        mSaleOrderList.setGroupCode(rateEdit.getText().toString());
                        mSaleOrderList.setGroupName(quantityEdit.getText().toString());
                        itemAdapter.notifyItemChanged(Integer.parseInt(selectedLine.getAlias()));
                    }
                    cartItems.remove(Integer.parseInt(SalesItemAdapter.selectedPosition));
                    cartItems.add(Integer.parseInt(SalesItemAdapter.selectedPosition), inflatedItem);
                } else
                    cartItems.add(inflatedItem);
                // The total quantity adds the typed quantity whether the line is new or replaces
                // one.
                totalQtyView.setText(String.valueOf(Float.parseFloat(totalQtyView.getText().toString())
                        + Float.parseFloat(quantityEdit.getText().toString())));
                // The adapter is rebuilt over the whole cart in "insert" mode rather than notified
                // of a single change.
                cartAdapter = new SalesItemAdapter(cartItems, this, "insert", entryType, orderDb, companyDb, itemDao);
                itemListView.setAdapter(cartAdapter);
            } else if (entryMode.equals("edit")) {
                if (SalesItemAdapter.selectedPosition != null) {
                    if (allItems != null && allItems.size() > 0) {
                        ReminderRow selectedLine = cartItems.get(Integer.parseInt(SalesItemAdapter.selectedPosition));
                        AppUtils.logDebug("getItemPosition:: " + selectedLine.getAlias());
                        RecordItem mSaleOrderList = allItems.get(Integer.parseInt(selectedLine.getAlias()));
                        AppUtils.logDebug("getQuantity:: " + selectedLine.getDescription());
                        AppUtils.logDebug("getItemname:: " + selectedLine.getNumber());
                        AppUtils.logDebug("get_mValue:: " + mSaleOrderList.getTitle());
                        AppUtils.logDebug("String.valueOf(mItemUnit.getSelectedItemPosition()):: "
                                + String.valueOf(unitSpinner.getSelectedItemPosition()));
                        mSaleOrderList.setVisible(true);
                        mSaleOrderList.setComment(String.valueOf(unitSpinner.getSelectedItemPosition()));
                        mSaleOrderList.setStatus(discountEdit.getText().toString());
                        mSaleOrderList.setGroupCode(rateEdit.getText().toString());
                        mSaleOrderList.setGroupName(quantityEdit.getText().toString());
                        itemAdapter.setItems(allItems);
                    }
                    cartItems.remove(Integer.parseInt(SalesItemAdapter.selectedPosition));
                    cartItems.add(Integer.parseInt(SalesItemAdapter.selectedPosition), inflatedItem);
                } else
                    cartItems.add(inflatedItem);
                totalQtyView.setText(String.valueOf(Float.parseFloat(totalQtyView.getText().toString())
                        + Float.parseFloat(quantityEdit.getText().toString())));
                cartAdapter = new SalesItemAdapter(cartItems, this, "update", entryType, orderDb, companyDb, itemDao);
                itemListView.setAdapter(cartAdapter);
            }

            // Fields go back to their defaults so the next line starts blank; the consignee panel
            // is hidden again.
            consigneeNameDropdown.setText("");
            aliasInput.setText("");
            actualQtyEdit.setText("0");
            quantityEdit.setText("0");
            rateEdit.setText("0");
            calAmountView.setText("0.00");
            afterTaxAmountText.setText("0");
            discountEdit.setText("0");
            itemDescEdit.setText("");
            consigneeDetailsLayout.setVisibility(View.GONE);

            // Only appended lines raise the count; a replaced line was already counted.
            if (SalesItemAdapter.selectedPosition == null) {
                pendingCount++;
                itemCountView.setText(String.valueOf(pendingCount));
            }

            // Clearing the shared selection makes the next add append rather than replace.
            SalesItemAdapter.selectedPosition = null;
            consigneeNameDropdown.setEnabled(true);

            if (goToPreview) {
                // The item is already in the cart at this point. A missing ledger type only stops
                // the preview, and the message depends on whether entryType equals "Sales
                // Order".
                if (ledgerTypeEdit.getText().toString().equals("")) {
                    // The line stays in the cart; the toast asks for a sales ledger when entryType
                    // is "Sales Order" and a purchase ledger otherwise.
                    AppUtils.showToast(this,
                            entryType.equals("Sales Order") ? "Please choose Sales Ledger Type"
                                    : "Please choose Purchase Ledger Type");
                    return;
                }

                // Narration view setting "1" goes straight to calculateTotals; any other setting
                // opens the preview sheet unless it is already expanded.
                if (ledgerId2 != null) {
                    if (ledgerId2.equals("1")) {
                        calculateTotals();
                        return;
                    }
                    if (previewSheetBehavior.getState() == BottomSheetBehavior.STATE_EXPANDED) {
                        return;
                    }
                } else if (previewSheetBehavior.getState() == BottomSheetBehavior.STATE_EXPANDED) {
                    return;
                }
                previewSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                return;
            }

            // Without the preview step the totals refresh; alias mode then hides the details panel
            // and focuses the alias field, otherwise the item panel fades in or the item list is
            // rebuilt.
            updateTotals();
            if (aliasMode) {
                itemDetailsPanel.setVisibility(View.GONE);
                focusView = aliasInput;
                focusView.requestFocus();
                return;
            }
            if (fadePanelOnAdd) {
                fadeTopPanel(true);
                return;
            }
            refreshItemList();
            return;
        }
        // Unknown name or alias: the field is cleared and refocused, and nothing is added.
        if (!aliasMode) {
            AppUtils.showToast(this, "Please Give Valid ItemName");
            consigneeNameDropdown.setText("");
            focusView = consigneeNameDropdown;
        } else {
            AppUtils.showToast(this, "Please Give Valid AliasName");
            aliasInput.setText("");
            focusView = aliasInput;
        }
        focusView.requestFocus();
    }

    /**
     * Parses the value as a float, formats it to two decimals and adds the currency prefix; empty
     * text throws NumberFormatException, so callers must pass a number.
     */
    private String formatRate(String value) {
        return formatAmountWithCurrency(AppUtils.formatTwoDecimals(Float.parseFloat(value)));
    }

    /**
     * Static so adapters can close the detail panel; the panel becomes invisible and
     * detailPanelOpen false only when the 200 ms slide ends, so onBackPressed still sees it open
     * during the slide.
     */
    public static void slideOutDetailPanel(Context ctx) {
        Animation slide = AnimationUtils.loadAnimation(ctx, com.valdelix.R.anim.slide_right_out);
        slide.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationEnd(Animation a) {
                SalesOrder.detailPanel.setVisibility(View.INVISIBLE);
                SalesOrder.detailPanelOpen = false;
            }

            @Override
            public void onAnimationRepeat(Animation a) {}

            @Override
            public void onAnimationStart(Animation a) {}
        });
        slide.setDuration(200L);
        detailPanel.startAnimation(slide);
    }

    /**
     * Despite its name, hides the godown sheet when it is expanded; the flag godownSheetOpen is
     * left as it is.
     */
    public static void collapseItemSheet() {
        if (godownSheetBehavior.getState() == BottomSheetBehavior.STATE_EXPANDED) {
            godownSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
        }
    }

    /**
     * Instance version of slideOutDetailPanel, used by the back handler, the detail and save
     * buttons and showItemDetail.
     */
    private void slideOutDetailPanelNow() {
        Animation slide = AnimationUtils.loadAnimation(this, com.valdelix.R.anim.slide_right_out);
        slide.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationEnd(Animation a) {
                SalesOrder.detailPanel.setVisibility(View.INVISIBLE);
                SalesOrder.detailPanelOpen = false;
            }

            @Override
            public void onAnimationRepeat(Animation a) {}

            @Override
            public void onAnimationStart(Animation a) {}
        });
        slide.setDuration(200L);
        detailPanel.startAnimation(slide);
    }
    /**
     * The adapter filterItems narrows; createItemAdapter replaces it whenever the group list is
     * rebuilt.
     */
    GroupNameAdapter itemGroupAdapter;
    public TextView amountText;
    public TextView amountDetailsText;
    public TextView statusText;
    public TextView footerText;
    LinearLayout bottomSheetLayout;
    String narration = null;
    String customerGroup = null;
    String currentBranch = null;
    /**
     * Full list of item groups, rebuilt by createItemAdapter; filtering reads it but never changes
     * it.
     */
    ArrayList<ReminderRow> itemGroups = new ArrayList<>();

    ResultReceiver addressReceiver;
    ImageView icon;

    /**
     * Company database helper behind menu rights, settings, taxes, price lists and customer
     * details.
     */
    CompanyDatabaseHelper ledgerHelper;




    public static LinearLayout bottomAlertLayout2;

    /**
     * Only builds the dialog; onCreate calls it so that SalesOrderSyncTask can later show it and
     * flip its panels. The Okay text on the result panel resets the static entry flags, empties
     * the cart and moves on to the share dialog.
     */
    private void showProgressDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        dialogView = LayoutInflater.from(this).inflate(R.layout.progress_task_back, null);
        addPanel = dialogView.findViewById(R.id.layout_progress_container);
        resultContainer = dialogView.findViewById(R.id.layout_result_container);
        actionLayout = dialogView.findViewById(R.id.amount_denote);
        bottomSheetLayout = dialogView.findViewById(R.id.pending_denote);
        amountDetailsText = dialogView.findViewById(R.id.txt_progressing);
        statusText = dialogView.findViewById(R.id.txt_progress_done);
        TextView pendingAmountText = dialogView.findViewById(R.id.txt_pending_amount_is);
        ImageView resultIcon = dialogView.findViewById(R.id.img_result_reference_task);
        TextView finalAmountText = dialogView.findViewById(R.id.txt_final_amount);
        footerText = dialogView.findViewById(R.id.txt_cancel_dialog);
        builder.setView(dialogView);
        progressDialog = builder.create();
        progressDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                footerText.setTypeface(SalesOrder.dialogTypeface);
                amountDetailsText.setTypeface(SalesOrder.dialogTypeface);
                statusText.setTypeface(SalesOrder.dialogTypeface);
                footerText.setText("Okay");
                footerText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        progressDialog.cancel();
                        // The statics are reset here because they outlive this activity and would
                        // leak into the next entry screen.
                        pendingCount = 0;
                        aliasMode = false;
                        actualQtyEnabled = false;
                        amountPending = false;
                        priceListChanged = false;
                        hideZeroStockItems = false;
                        hideNegativeStockItems = false;
                        if (cartItems != null && cartItems.size() > 0) {
                            cartItems.clear();
                        }
                        showShareDialog();
                    }
                });
                // Returns true for every key, so back never closes the dialog while the sync is
                // running or its result is shown.
                progressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                        if (event.getAction() == KeyEvent.ACTION_DOWN) {
                            switch (keyCode) {
                                case KeyEvent.KEYCODE_BACK:
                                    progressDialog.setCancelable(false);
                            }
                        }
                        return true;
                    }
                });
            }
        });
        progressDialog.setCanceledOnTouchOutside(false);
    }

/**
 * The service gets the ResultReceiver and the location as extras and reports back through
 * ResultDataReceiver, which fills entryAddress.
 */
private void startAddressService(Location location) {
    Intent addressIntent = new Intent(this, FetchAddressIntentService.class);
    addressIntent.putExtra("com.valdelix.RECEIVER", addressReceiver);
    addressIntent.putExtra("com.valdelix.LOCATION_DATA_EXTRA", location);
    startService(addressIntent);
}

    /**
     * Case-insensitive substring match on the group name: typing "gro" keeps a group named
     * "Grocery". An empty query matches every group.
     */
    private void filterItems(String query) {
        searchQuery = query.toLowerCase();
        ArrayList<ReminderRow> filteredList = new ArrayList<>();
        for (ReminderRow item : itemGroups) {
            if (item.getNumber().toLowerCase().contains(searchQuery)) {
                filteredList.add(item);
            }
        }
        // The adapter gets a new list each time, so itemGroups itself is never filtered.
        itemGroupAdapter.replaceItems(filteredList);
    }

    /**
     * Asks for one high-accuracy fix (10 s interval, 3 s fastest) and stops after the first
     * result. Without fine or coarse location permission it returns and the fallback coordinates
     * are used.
     */
    private void requestLocation() {
        LocationRequest request = new LocationRequest();
        request.setInterval(10000L);
        request.setFastestInterval(3000L);
        request.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);

        if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_COARSE_LOCATION)
                        != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        LocationServices.getFusedLocationProviderClient(appContext)
                .requestLocationUpdates(request, new LocationCallback() {
                    @Override
                    public void onLocationResult(LocationResult locationResult) {
                        super.onLocationResult(locationResult);
                        // Updates are removed before the result is used, so the callback acts once
                        // per call.
                        LocationServices.getFusedLocationProviderClient(appContext).removeLocationUpdates(this);
                        if (locationResult != null && locationResult.getLocations().size() > 0) {
                            // The newest of the batched locations is the last one in the list.
                            int index = locationResult.getLocations().size() - 1;
                            double latitude = locationResult.getLocations().get(index).getLatitude();
                            double longitude = locationResult.getLocations().get(index).getLongitude();
                            AppUtils.logDebug("LOC latitude" + String.valueOf(latitude));
                            AppUtils.logDebug("LOC longitude" + String.valueOf(longitude));
                            latitudeText = String.valueOf(latitude);
                            longitudeText = String.valueOf(longitude);
                            // A plain Location with only the coordinates is enough for the address
                            // lookup.
                            Location provider = new Location("providerNA");
                            provider.setLatitude(latitude);
                            provider.setLongitude(longitude);
                            startAddressService(provider);
                        }
                    }
                }, Looper.getMainLooper());
    }

    /**
     * Outstanding balance with any sign removed, minus today's receipts from this customer:
     * outstanding "-5000" and receipts "1200" give "3800". The result is saved as closing_balance.
     */
    private String computeAmountDifference() {
        String date = AppUtils.getTodayIsoDate();
        String totalValue = currentBranch;
        if (totalValue == null) {
            totalValue = "0";
        }
        if (totalValue.startsWith("-")) {
            totalValue = totalValue.replace("-", "");
        }
        // new BigDecimal throws NumberFormatException unless the resolved text is a plain
        // number, so empty text aborts this call.
        BigDecimal total = new BigDecimal(normalizeNumber(totalValue));
        // getReceiptSum matches receipts by customer name, so companyId, which holds that name, is
        // passed.
        String sumValue = getReceiptSum(readableDatabase, companyId, date, guid, activeCid);
        BigDecimal sum = new BigDecimal(normalizeNumber(sumValue));
        return total.subtract(sum).toPlainString();
    }

    /**
     * bottomSheet is the preview sheet; calculateTotals hides it before fading in the totals
     * panel.
     */
    private void hideBottomSheet() {
        if (bottomSheet.getState() == BottomSheetBehavior.STATE_EXPANDED) {
            bottomSheet.setState(BottomSheetBehavior.STATE_HIDDEN);
        }
    }

    /**
     * Binds bottomSheet to bottomAlertLayout2 instead of the preview sheet, hideable and starting
     * hidden, with the sheet sized to its content.
     */
    private void initBottomSheet() {
        bottomSheet = BottomSheetBehavior.from(bottomAlertLayout2);
        bottomSheet.setFitToContents(true);
        bottomSheet.setHideable(true);
        bottomSheet.setState(BottomSheetBehavior.STATE_HIDDEN);
    }
    public static TextView totalQtyInListText;
    public static TextView previewNextView;
    public static TextView cweSaveAndNextText;
    public static TextView totalNetAmountText;
    public static TextView nextLabelView;
    public static TextView closeEditButton;
    LinearLayout actionBar;
    /**
     * Access token of the active company, sent with each sync request.
     */
    String accessToken = null;
    String activeCompanyName = null;
    /**
     * Despite its name, holds the timestamp taken when the screen opened; onSaveInstanceState
     * keeps it, and saveCrmEntry stores it as the session start.
     */
    String deviceId = null;
    /**
     * Start fix of the visit as {"lat","long"}, filled in onCreate and saved as the CRM
     * start_location.
     */
    JSONObject locationJson;
    JSONObject summaryJson;
    JSONArray pendingItemsJson;
    String address = null;
    String customerGstNumber = null;
    String customerStateCode = null;
    /**
     * Helper for the active company's database, opened in initViews from the company's database
     * name.
     */
    DbHelper dataStore;
    /**
     * Same value as refNo; SalesOrderSyncTask gets it as the CRM reference only for new type "2"
     * orders.
     */
    String priceSummary = null;
    public TextView mrpRateText;
    LocationHelper inputWatcher;
    public TextView balanceView;
    /**
     * Set from the "manufacture_module" right. In this mode the price list is fixed to "None",
     * available stock is hidden, the outstanding alert is skipped and tapping the item name opens
     * the detail panel.
     */
    private boolean manufactureModuleEnabled = false;
    private boolean flagY2 = false;
    ArrayAdapter ledgerAdapter;
    ConstraintLayout bottomContainer;
    ConstraintLayout saleVoucherTypeContainer;
    LinearLayout itemNameSearchContainer;
    LinearLayout buyerConsigneeEditContainer;
    IntentFilter connectivityFilter;
    LinearLayout buyerPosContainer;
    /**
     * Set from the "Enable MRP Rates" right: the preview shows the tax-inclusive rate, and the
     * after-tax amount shows the line amount unchanged.
     */
    public boolean applyTaxRules = false;
    /**
     * Set from the "cycle_world" right: adding a line checks the order limit instead of the credit
     * limit and applies the daily piece limits.
     */
    public boolean isCycleWorldEnabled = false;
    LinearLayout creditLimitDenoterLayout;
    LinearLayout orderLimitDenoterLayout;
    public String branchId = null;
    public SQLiteDatabase ledgerDb;
    ImageView closeItemListIcon;
    OutstandingDataSource ledgerRepository;
    CoordinatorLayout ledgerSettingsButton;
    private boolean isVoucherTypeSelectionEnabled = false;
    /**
     * Despite its name, true when getShareRightCursor returns rows; showShareDialog opens the
     * invoice sheet only then.
     */
    public boolean hasExistingOrders = false;
    EditText buyerCountryEdit;
    ImageView closeCbiWindowIcon;

    /**
     * Sets up context, receivers, location client, database handles, rights, the views it owns,
     * the category list and the customer's ledger details, and ends with fillCustomerDetails. It
     * reads orderType, entryType and customerName2, so onCreate must set them from the extras
     * before calling bindViews.
     */
    private void initViews() {
        appContext = this;
        addressReceiver = new ResultDataReceiver(new Handler());
        locationClient = LocationServices.getFusedLocationProviderClient(this);
        new ArrayList<>();
        itemIndexMap = new ConcurrentHashMap<String, Integer>();
        loadingBar = findViewById(R.id.con_progress);
        loadingBar.setVisibility(View.GONE);
        emptyView = findViewById(R.id.llo_common_no_data);
        lowerPanel = findViewById(R.id.llo_sales_entry_overall_preview);
        itemNameContainer = findViewById(R.id.llo_sso_item_name_container);
        actionBar = findViewById(R.id.llo_sso_item_under_grp_container);
        grossTotalView = findViewById(R.id.txt_sso_item_under_grpname);
        bottomLayout = findViewById(R.id.llo_sso_item_name_ug_list);
        bottomLayout.setVisibility(View.GONE);
        clearIcon = findViewById(R.id.img_close_sso_item_under_grp);
        cartRecycler = findViewById(R.id.rcv_sso_item_under_group);
        cartRecycler.setHasFixedSize(true);
        cartRecycler.setLayoutManager(new LinearLayoutManager(appContext));
        itemPreviewContainer = findViewById(R.id.llo_item_preview_se);
        itemNameList = findViewById(R.id.llo_sso_item_name_list);
        lowerPanel.setVisibility(View.GONE);
        itemNameContainer.setVisibility(View.GONE);
        // itemOptionSpinner and unitSpinner are the same view, as are itemOptionContainer and
        // itemUomContainer below.
        itemOptionSpinner = unitSpinner = findViewById(R.id.acs_so_item_unit);
        priceListSpinner = findViewById(R.id.acs_so_pl_names);
        customerNameText = findViewById(R.id.txt_sales_entry_customer_name);
        afterTaxAmountText = findViewById(R.id.txt_so_after_tax_amount);
        itemOptionContainer = itemUomContainer = findViewById(R.id.cnst_item_uom);
        inputWatcher = new LocationHelper(appContext);
        itemPreviewContainer.setVisibility(View.GONE);
        itemNameList.setVisibility(View.GONE);
        voucherTypeSpinner = findViewById(R.id.spinner_so_voucher_type);
        bottomContainer = findViewById(R.id.cnst_so_voucher_type_container);
        itemUomContainer.setVisibility(View.GONE);
        locationJson = new JSONObject();
        summaryJson = new JSONObject();
        allItems = new ArrayList<RecordItem>();
        itemsJson = new JSONArray();
        pendingItemsJson = new JSONArray();
        companySession = new CompanyRepository(appContext);
        salesItems = new ArrayList<RecordItem>();
        ledgerRepository = new OutstandingDataSource(SalesOrder.this);
        databaseHelper = ValdeLixDatabaseHelper.getInstance(SalesOrder.this);
        // orderDb and readableDatabase share the readable handle.
        orderDb = readableDatabase = databaseHelper.getReadableDatabase();
        // crmDatabase, companyDb, writableDatabase and ledgerDb are all the same writable handle.
        crmDatabase = companyDb = writableDatabase = ledgerDb = databaseHelper.getWritableDatabase();
        salesHelper = new SettingsDao(SalesOrder.this);
        ledgerHelper = new CompanyDatabaseHelper(SalesOrder.this);
        manufactureModuleEnabled = ledgerHelper.isMenuRightAllowed(readableDatabase, "manufacture_module");
        // Session start stamp, used as the CRM session start time.
        deviceId = AppUtils.getCurrentTimestamp();
        // flagY2 is always true after initViews, unlike manufactureModuleEnabled, which follows the
        // manufacture_module right.
        listAllItems = flagY2 = true;
        isVoucherTypeSelectionEnabled = ledgerHelper.isMenuRightAllowed(readableDatabase, "voucher_type_selection");
        closeItemListIcon = findViewById(R.id.img_sso_close_item_list);
        saleVoucherTypeContainer = findViewById(R.id.cnst_sale_vch_type);
        isCycleWorldEnabled = ledgerHelper.isMenuRightAllowed(readableDatabase, "cycle_world");

        // The voucher type picker shows only with the "voucher_type_selection" right, and types
        // "3" and "4" hide it in any case.
        if (isVoucherTypeSelectionEnabled) {
            bottomContainer.setVisibility(View.VISIBLE);
        } else {
            bottomContainer.setVisibility(View.GONE);
        }

        if (orderType.equals("3") || orderType.equals("4")) {
            bottomContainer.setVisibility(View.GONE);
        }

        searchItemsIcon = findViewById(R.id.iv_search_items_names);
        closeItemNameSearchIcon = findViewById(R.id.iv_close_sso_item_name_search);
        itemNameSearchContainer = findViewById(R.id.llo_sso_item_name_search);
        itemNameSearchView = findViewById(R.id.search_view_sso_item_name);
        cartBackLayout = findViewById(R.id.coor_sso_cart_container);
        cweSaveAndNextText = findViewById(R.id.txt_cwe_save_and_next);
        totalQtyInListText = findViewById(R.id.txt_sso_total_no_qty_in_list);
        previewNextView = findViewById(R.id.txt_sso_save_and_next);
        totalNetAmountText = findViewById(R.id.txt_ssoi_total_net_amount);
        totalNetAmountText.setText("Total Amt: Rs.0.00");
        totalQtyInListText.setText("0");
        consigneeDetailsLayout = findViewById(R.id.llo_item_mrp_ssp_rate);
        mrpRateText = findViewById(R.id.txt_so_mrp_rate);
        balanceView = findViewById(R.id.txt_so_ssp_rate);
        // companyCode and guid receive the same guid value.
        companyCode = guid = ledgerHelper.getGuidValue(readableDatabase);
        previewContainer = findViewById(R.id.preview_container);
        ledgerSettingsButton = findViewById(R.id.setting_view);
        // userCode and activeCid share the active company id; companyName, createdBy and
        // activeCompanyName below share the company name.
        userCode = activeCid = ledgerHelper.getActiveCidForDb(readableDatabase, ledgerDb);
        companyName = createdBy = activeCompanyName = ledgerHelper.getActiveCompanyName(readableDatabase);
        accessToken = ledgerHelper.getAccessToken(readableDatabase);
        // Must follow the guid and activeCid assignments, since the deactivator keeps the values
        // it is given.
        salesItemUpdater = new ItemDeactivator(this, guid, activeCid);
        actualQtyEdit = findViewById(R.id.edt_so_actual_qty);
        itemQtyText = findViewById(R.id.txt_iqty);
        nextLabelView = findViewById(R.id.txt_prodeed_to_next);
        closeEditButton = findViewById(R.id.txt_sales_entry_preview_save);
        qtyHeadDenoterText = findViewById(R.id.txt_so_qty_head_denoter);
        // ledgerTypeEdit and ledgerNameEdit are the same field.
        ledgerTypeEdit = ledgerNameEdit = findViewById(R.id.edt_saname);
        salesAccountRecycler = itemListRecycler = findViewById(R.id.rcv_Sa_ledger_name);
        priceListContainer = findViewById(R.id.cnst_so_pl_names);
        accountList = new ArrayList<RecordItem>();
        creditAmountView = findViewById(R.id.txt_so_credit_limit_value);
        creditLimitView = findViewById(R.id.txt_so_order_limit_value);
        creditLimitDenoterLayout = findViewById(R.id.llo_so_credit_limit_denoter);
        orderLimitDenoterLayout = findViewById(R.id.llo_so_order_limit_denoter);

        // The company database is named by the active company; sqLiteDatabase, priceListDb and
        // database all point at its readable handle.
        dataStore = DbHelper.create(appContext, ledgerHelper.getActiveCompanyDb(readableDatabase));
        sqLiteDatabase = priceListDb = database = dataStore.getReadableDatabase();
        // currencySymbol (and ledgerId) receive the active company's currency symbol.
        currencySymbol = ledgerId = companySession.getActiveCompanyCurrencySymbol(database);
        emptyView.setVisibility(View.GONE);
        finalItemPreviewList = findViewById(R.id.rcv_final_item_preview);
        finalItemPreviewList.setHasFixedSize(true);
        finalItemPreviewList.setLayoutManager(new LinearLayoutManager(appContext));

        recyclerView = findViewById(R.id.rcv_sso_item_list);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(appContext));

        // A failing category load only logs; the recycler is then left without an adapter.
        try {
            salesItems = ledgerHelper.getItemCategoryValues(SalesOrder.database, readableDatabase);
            itemListAdapter = new CategoryAdapter(salesItems, appContext, ledgerHelper, readableDatabase, SalesOrder.database);
            recyclerView.setAdapter(itemListAdapter);
        } catch (Exception e) {
            AppUtils.logDebug("CATEGORY ISSUE:: " + e.getMessage());
        }

        itemDataHelper = new CrmRepository(appContext);
        // refNo and priceSummary get the same CRM reference number.
        refNo = priceSummary = itemDataHelper.generateCrmRefNo(readableDatabase, guid, activeCid);

        // Customer's closing balance as text; onCreate treats a leading minus as a debit, that is
        // money the customer owes.
        currentBranch = ledgerHelper.getClosingBalance(SalesOrder.database, customerName2);

        customerStateCode = AppUtils.queryJoinedRows(SalesOrder.database, "ledger", new String[]{"state_code"}, "cus_name=? ", new String[]{customerName2});

        String mTableValues = AppUtils.queryJoinedRows(SalesOrder.database, "ledger", new String[]{"cus_group", "address", "add_state", "gst_no"}, "cus_name=? ", new String[]{customerName2});

        AppUtils.logDebug("mTableValues:: " + mTableValues);

        // A non-empty ledger row for customerName2 means the customer fields come from the company
        // database. Otherwise they fall back to the customer table in readableDatabase.
        if (mTableValues != null && mTableValues.length() > 0) {
            // A ledger row exists for this customer, so group, address, state and GST number come
            // from the ledger table.
            mTableValues.split(" - ");

            customerGroup = AppUtils.queryJoinedRows(SalesOrder.database, "ledger", new String[]{"cus_group"}, "cus_name=? ", new String[]{customerName2});
            address = AppUtils.queryJoinedRows(SalesOrder.database, "ledger", new String[]{"address"}, "cus_name=? ", new String[]{customerName2});
            customerState = AppUtils.queryJoinedRows(SalesOrder.database, "ledger", new String[]{"add_state"}, "cus_name=? ", new String[]{customerName2});
            customerGstNumber = AppUtils.queryJoinedRows(SalesOrder.database, "ledger", new String[]{"gst_no"}, "cus_name=? ", new String[]{customerName2});
            // Intra-state when isActiveCompanyState matches the customer's state code against the
            // active company's.
            intraStateTax = companySession.isActiveCompanyState(SalesOrder.database, customerStateCode);

        } else {

            customerGroup = AppUtils.queryJoinedRows(readableDatabase, "customer", new String[]{"customer_group"}, "cus_name=? ", new String[]{customerName2});
            address = AppUtils.queryJoinedRows(readableDatabase, "customer", new String[]{"add_1"}, "cus_name=? ", new String[]{customerName2});
            customerState = AppUtils.queryJoinedRows(readableDatabase, "customer", new String[]{"state"}, "cus_name=? ", new String[]{customerName2});
            customerGstNumber = AppUtils.queryJoinedRows(readableDatabase, "customer", new String[]{"gst_no"}, "cus_name=? ", new String[]{customerName2});
            // Customers found only in the customer table are always treated as intra-state.
            intraStateTax = true;

        }

        Cursor orderShareCursor = ledgerHelper.getShareRightCursor(readableDatabase);

        // The share right decides hasExistingOrders; the cursor is closed right after counting.
        if (orderShareCursor.getCount() > 0) {
            hasExistingOrders = true;
        } else {
            hasExistingOrders = false;
        }
        orderShareCursor.close();

        // Voucher types offered for this entryType.
        ledgerAdapter = ledgerHelper.getVoucherTypeAdapter(SalesOrder.database, entryType, appContext);
        voucherTypeSpinner.setAdapter(ledgerAdapter);

        String[] consigneeStates = getResources().getStringArray(R.array.State);
        consigneeAdapter = new ArrayAdapter<>(appContext, android.R.layout.simple_list_item_1, consigneeStates);

        consigneeNameEdit = findViewById(R.id.edt_cbi_consignee_name);
        consigneeAddressEdit = findViewById(R.id.edt_cbi_consignee_address);
        consigneeGstEdit = findViewById(R.id.edt_cbi_consignee_gst_no);
        buyerNameEdit = findViewById(R.id.edt_cbi_buyer_name);
        buyerAddressEdit = findViewById(R.id.edt_cbi_buyer_address);
        buyerGstEdit = findViewById(R.id.edt_cbi_buyer_gst_no);
        buyerCountryEdit = findViewById(R.id.edt_cbi_buyer_country);
        consigneeStateSpinner = findViewById(R.id.spn_cbi_consignee_state);
        buyerStateSpinner = findViewById(R.id.spn_cbi_buyer_state);
        buyerPlaceSpinner = findViewById(R.id.spn_cbi_buyer_pos);
        cancelButton = findViewById(R.id.btn_save);
        LinearLayout contentLayout = findViewById(R.id.llo_cbi_container);

        consigneeBuyerInfoContainer = findViewById(R.id.llo_consignee_buyer_info_container);
        // The buyer and consignee panel starts invisible; the edit and close icons expand and
        // collapse buyerInfoLayout.
        consigneeBuyerInfoContainer.setVisibility(View.INVISIBLE);
        buyerConsigneeEditContainer = findViewById(R.id.llo_sale_entry_edt_buyer_consignee);
        closeCbiWindowIcon = findViewById(R.id.img_cbi_close_window);
        consigneeHeaderText = findViewById(R.id.txt_cbi_consignee_header);
        consigneeDenoterText = findViewById(R.id.txt_cbi_consignee_denoter);
        buyerPosContainer = findViewById(R.id.llo_cbi_buyer_pos_container);
        buyerPosContainer.setVisibility(View.GONE);
        consigneeHeaderText.setText("Despatch Details");
        consigneeDenoterText.setText("Despatch To");

        // Must run after the edit fields and consigneeAdapter exist, since it writes into them.
        fillCustomerDetails();
    }

    /**
     * Prefills the consignee and buyer sections from the customer record: index 0 is the name, 2
     * the address, 3 the state and 5 the GST number. The buyer country is set to "India". An empty
     * list leaves every field blank.
     */
    private void fillCustomerDetails() {

        List mCustomerDetails = new ArrayList();
        mCustomerDetails = ledgerHelper.getCustomerDetails(SalesOrder.database, readableDatabase, customerName2);

        AppUtils.logDebug("mCustomerDetails size:: " + mCustomerDetails.size());
        AppUtils.logDebug("mCustomerDetails:: " + mCustomerDetails.toString());


        if (mCustomerDetails.size() > 0) {
            consigneeNameEdit.setText((CharSequence) mCustomerDetails.get(0));
            consigneeAddressEdit.setText((CharSequence) mCustomerDetails.get(2));
            consigneeGstEdit.setText((CharSequence) mCustomerDetails.get(5));

            // One state position is used for the consignee state, the buyer state and the place of
            // supply.
            int select = consigneeAdapter.getPosition(mCustomerDetails.get(3));

            consigneeStateSpinner.setSelection(select);
            buyerPlaceSpinner.setSelection(select);
            buyerStateSpinner.setSelection(select);

            buyerNameEdit.setText((CharSequence) mCustomerDetails.get(0));
            buyerAddressEdit.setText((CharSequence) mCustomerDetails.get(2));
            buyerGstEdit.setText((CharSequence) mCustomerDetails.get(5));
            buyerCountryEdit.setText("India");
        }
    }


    /**
     * Recomputes the after-tax amount of the line being typed. With MRP rates on, the line amount
     * is shown unchanged, as it already includes tax; otherwise SGST and CGST are added, so 500
     * with 45 each shows 590.00. The text watchers call it only when rate and quantity are both
     * non-zero.
     */
    private void updateTaxAndTotals() {
        String mItemNumValues = null;

        if (SalesOrder.aliasMode) {
            mItemNumValues = itemDao.getItemNameByAlias(aliasInput.getText().toString());
        } else {
            mItemNumValues = consigneeNameDropdown.getText().toString();
        }

        AppUtils.logDebug("mItemNumValues is ::" + mItemNumValues);
        String mTaxValue = ledgerHelper.getItemTax(SalesOrder.database, mItemNumValues);
        String mSingleAmount = rateEdit.getText().toString();
        String mItemAmount = calAmountView.getText().toString();
        String mQuantity = quantityEdit.getText().toString();
        AppUtils.logDebug("mTax Vakue is ::" + mTaxValue);

        String mIGSTValue = AppUtils.getJsonString("igst", mTaxValue);
        String mCGSTValue = AppUtils.getJsonString("cgst", mTaxValue);
        String mSGSTValue = AppUtils.getJsonString("sgst", mTaxValue);
        String mCESSValue = AppUtils.getJsonString("cess", mTaxValue);

        AppUtils.logDebug("mIGST tax: " + mIGSTValue);

        String mSGSTTaxValue = formatAmount(AppUtils.calculateTaxAmount(mItemAmount, mSGSTValue));     //Item Amount * SGST Tax
        String mCGSTTaxValue = formatAmount(AppUtils.calculateTaxAmount(mItemAmount, mCGSTValue));     //Item Amount * CGST Tax
        String mCESSSTaxValue = formatAmount(AppUtils.calculateTaxAmount(mItemAmount, mCESSValue));     //Item Amount * CESS Tax
        String mIGSTTaxValueForanItem = formatAmount(AppUtils.calculateTaxAmount(mItemAmount, mIGSTValue));     //Item Amount * IGST Tax

        AppUtils.logDebug("mSGSTTaxValue" + mSGSTTaxValue);
        AppUtils.logDebug("mCGSTTaxValue" + mCGSTTaxValue);
        AppUtils.logDebug("mCESSSTaxValue" + mCESSSTaxValue);
        AppUtils.logDebug("mIGSTTaxValueForanItem" + mIGSTTaxValueForanItem);
        AppUtils.logDebug("mSingleAmount" + mSingleAmount);

        String mIGSTTaxValue = formatAmount(AppUtils.calculateTaxAmount(mSingleAmount, mIGSTValue));     //One Piece Amount * IGST Tax

        AppUtils.logDebug("mIGSTTaxValue:: " + mIGSTTaxValue);
        String mTaxAndSinglePieceValue = String.valueOf((Double.parseDouble(mIGSTTaxValue)) + (Double.parseDouble(mSingleAmount)));
        String mFinalValue = formatAmount(String.valueOf(Double.parseDouble(mTaxAndSinglePieceValue) * Double.parseDouble(mQuantity))); //(tax + one piece rate) * quantity
        String mDummyValue = String.valueOf((Double.parseDouble(mItemAmount)) + (Double.parseDouble(mSGSTTaxValue)) + Double.parseDouble(mCGSTTaxValue)); //item amount + SGST + CGST

        AppUtils.logDebug("mTaxAndSinglePieceValue" + mTaxAndSinglePieceValue);
        AppUtils.logDebug("mFinalValue" + mFinalValue);
        AppUtils.logDebug("mIGSTTaxValue" + mIGSTTaxValue);
        AppUtils.logDebug("mDummyValue " + mDummyValue);


        if (applyTaxRules) {
            afterTaxAmountText.setText(AppUtils.formatTwoDecimals(Float.parseFloat(mItemAmount)));
        } else {
            afterTaxAmountText.setText(AppUtils.formatTwoDecimals(Float.parseFloat(mDummyValue)));
        }
    }


    /**
     * Rebuilds the item list for the group shown in groupNameView, or for all groups when it is
     * blank, with the current stock and mode flags.
     */
    private void refreshItemList() {
        if (!SalesOrder.groupNameView.getText().toString().equals("")) {
            SalesOrder.itemNameRecycler.setAdapter(this.itemDao.buildItemAdapter(
                    this, SalesOrder.groupNameView.getText().toString(),
                    aliasMode, actualQtyEnabled, amountPending,
                    hideZeroStockItems, hideNegativeStockItems, flagY2, manufactureModuleEnabled, readableDatabase));

        } else {
            SalesOrder.itemNameRecycler.setAdapter(this.itemDao.buildItemAdapter(
                    this, null,
                    aliasMode, actualQtyEnabled, amountPending,
                    hideZeroStockItems, hideNegativeStockItems, flagY2, manufactureModuleEnabled, readableDatabase));
        }

        toggleGodownSheet(godownSheetOpen);
    }
    Spinner sheetSpinner;
    /**
     * Customer name from the "header" extra; the new-ledger exit path looks up the dealer id by
     * it.
     */
    public static String headerName;

    /**
     * Selects report mode when the cancel dialog returns to the sales list.
     */
    private boolean openedFromReport = false;

    /**
     * SalesOrderIntentCategory extra; the cancel, payment and share dialogs choose their
     * destination by it (NewSalesOrder, UpdateSalesOrder, crm, manufacture_entry,
     * manufacture_entry_new_ledger).
     */
    public String callerName = null;
    ImageView actionIcon;
    LinearLayout innerContentPanel, emptyLayout;
    LinearLayout aboveAppBar;

    /**
     * Customer data store: closed in onPause and reopened by every onResume after the first.
     */
    CustomerDataStore accountHelper;

    // Receives the resolved address; result code 1 means success
    private class AddressResultReceiver extends ResultReceiver {
        /**
         * Built like ResultDataReceiver around a handler whose thread runs the callback.
         */
        public AddressResultReceiver(Handler handler) {
            super(handler);
        }

        @Override
        protected void onReceiveResult(int resultCode, Bundle resultData) {
            super.onReceiveResult(resultCode, resultData);
            AppUtils.log("resultCode: " + String.valueOf(resultCode));
            AppUtils.log("RESULT_DATA_KEY: " + resultData.getString("com.valdelix.RESULT_DATA_KEY"));
            if (resultCode == 1) {
                entryAddress = resultData.getString("com.valdelix.RESULT_DATA_KEY");
            } else {
                entryAddress = null;
                AppUtils.log("Something went wrong !!!com.valdelix.RESULT_DATA_KEY");
            }
        }
    }

    private void animateCircularReveal(final boolean isOpen) {
        // Circular reveal animation parameters
        final int centerY = aboveAppBar.getWidth() / 2;
        // centerY holds half the bar's width and is passed as the x coordinate; the y coordinate
        // is the overflow padding. With a 1080 px bar and 16 px padding, the circle grows from
        // (540, 16) to a radius of about 540.2.
        final int centerX = 0 + getResources().getDimensionPixelSize(R.dimen.abc_action_bar_overflow_padding_end_material);
        float finalRadius = (float) Math.hypot(centerY, centerX);
        Animator animator;
        if (isOpen) {
            animator = ViewAnimationUtils.createCircularReveal(aboveAppBar, centerY, centerX, 0, finalRadius);
        } else {
            animator = ViewAnimationUtils.createCircularReveal(aboveAppBar, centerY, centerX, finalRadius, 0);
        }

        // Animation listener for visibility and status bar color
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (!isOpen) {
                    aboveAppBar.setVisibility(View.GONE);
                }
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }

            @Override
            public void onAnimationStart(Animator animation) {
                if (isOpen) {
                    itemGroupSearchText.requestFocus();
                    getWindow().setStatusBarColor(ContextCompat.getColor(appContext, R.color.black));
                } else {
                    getWindow().setStatusBarColor(ContextCompat.getColor(appContext, R.color.colorPrimaryDark));
                }
            }
        });

        // Visibility setting and animation start
        if (isOpen) aboveAppBar.setVisibility(View.VISIBLE);
        // When opening, the bar is made visible before the animation starts, so the reveal has
        // something to show; when closing, it is hidden only once the circle has shrunk.
        animator.start();
    }

    /**
     * The keyboard is hidden first; the panel counts as open only after the 200 ms slide ends.
     */
    private void slideInPanel() {
        hideKeyboard();

        Animation animSlideLeftIn = AnimationUtils.loadAnimation(this, R.anim.slide_left_in);
        animSlideLeftIn.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                detailPanel.setVisibility(View.VISIBLE);
                detailPanelOpen = true;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

        // Set animation duration (in milliseconds) and start animation
        animSlideLeftIn.setDuration(200);
        detailPanel.startAnimation(animSlideLeftIn);
    }

    /**
     * Opening makes both containers visible and starts DataLoadTask when the fade begins, so the
     * preview rows are built during the fade; closing hides both when the fade ends.
     */
    private void fadeLowerPanel(final boolean isOpen) {
        ObjectAnimator animator;
        if (isOpen) {
            animator = ObjectAnimator.ofFloat(lowerPanel, "alpha", 0f, 1f);
        } else {
            animator = ObjectAnimator.ofFloat(lowerPanel, "alpha", 1f, 0f);
        }

        animator.setInterpolator(new DecelerateInterpolator());

        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (!isOpen) {
                    lowerPanel.setVisibility(View.GONE);
                    itemPreviewContainer.setVisibility(View.GONE);
                }
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }

            @Override
            public void onAnimationStart(Animator animation) {
                if (isOpen) {
                    new DataLoadTask().execute();
                }
            }
        });

        if (isOpen) {
            lowerPanel.setVisibility(View.VISIBLE);
            itemPreviewContainer.setVisibility(View.VISIBLE);
        }

        animator.setDuration(200);
        animator.start();
    }

    /**
     * Fades the item-name container and its list; they become visible before a fade in and are
     * hidden after a fade out.
     */
    private void fadeTopPanel(final boolean isOpen) {
        ObjectAnimator animator;
        if (isOpen) {
            animator = ObjectAnimator.ofFloat(itemNameContainer, "alpha", 0f, 1f);
        } else {
            animator = ObjectAnimator.ofFloat(itemNameContainer, "alpha", 1f, 0f);
        }
        animator.setInterpolator(new DecelerateInterpolator());

        final boolean finalIsOpen = isOpen;

        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (!finalIsOpen) {
                    itemNameContainer.setVisibility(View.GONE);
                    itemNameList.setVisibility(View.GONE);
                }
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }

            @Override
            public void onAnimationStart(Animator animation) {
            }
        });

        if (isOpen) {
            itemNameContainer.setVisibility(View.VISIBLE);
            itemNameList.setVisibility(View.VISIBLE);
        }
        animator.setDuration(200);
        animator.start();
    }


    /**
     * Opening clears the old adapter and binds a new SalesOrderItemAdapter over the given list
     * when the fade starts; closing ignores the list, so onBackPressed can pass null.
     */
    private void fadeListPanel(final boolean isOpen, final ArrayList<RecordItem> cartItems) {
        ObjectAnimator animator;
        if (isOpen) {
            animator = ObjectAnimator.ofFloat(actionBar, "alpha", 0f, 1f);
        } else {
            animator = ObjectAnimator.ofFloat(actionBar, "alpha", 1f, 0f);
        }

        animator.setInterpolator(new DecelerateInterpolator());

        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (!isOpen) {
                    actionBar.setVisibility(View.GONE);
                    bottomLayout.setVisibility(View.GONE);
                }
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }

            @Override
            public void onAnimationStart(Animator animation) {
                if (isOpen) {
                    if (itemAdapter != null && itemAdapter.getItemCount() > 0)
                        itemAdapter.clearItems();
                    itemAdapter = new SalesOrderItemAdapter(cartItems, appContext, ledgerHelper, readableDatabase, database);
                    cartRecycler.setAdapter(itemAdapter);
                }
            }
        });

        if (isOpen) {
            actionBar.setVisibility(View.VISIBLE);
            bottomLayout.setVisibility(View.VISIBLE);
        }

        animator.setDuration(200);
        animator.start();
    }

    /**
     * Confirms leaving the entry. One action clears the cart and static flags and leaves by
     * callerName, another only closes the dialog; the save row is hidden.
     */
    private void showCancelDialog() {
        // Inflater for dialog view
        LayoutInflater inflater = LayoutInflater.from(this);
        View dialogView = inflater.inflate(R.layout.responce_message_alertdialog_layout_screen, null);

        // Find and configure views
        ImageView imgViewAction = dialogView.findViewById(R.id.img_view_action);
        TextView txtHeaderTop = dialogView.findViewById(R.id.txt_header_top);
        TextView txtSubHeader = dialogView.findViewById(R.id.txt_sub_header);
        LinearLayout liLayoutRemoveAppLockContainer = dialogView.findViewById(R.id.so_cb_container);
        CheckBox cbRemoveAppLock = dialogView.findViewById(R.id.so_remove_app_lock);
        LinearLayout llSaveProcess = dialogView.findViewById(R.id.llo_save_process);
        LinearLayout llCancelProcess = dialogView.findViewById(R.id.llo_cancel_process);
        LinearLayout llNotNowProcess = dialogView.findViewById(R.id.llo_not_now_process);
        AppCompatTextView btn1 = dialogView.findViewById(R.id.btn1);
        AppCompatTextView btn2 = dialogView.findViewById(R.id.btn2);
        AppCompatTextView btn3 = dialogView.findViewById(R.id.btn3);

        // Build and configure alert dialog
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.MyDialogTheme);
        txtHeaderTop.setText("Cancel Entry !!!");
        txtSubHeader.setText("Do you wanna cancel this Entry?");
        imgViewAction.setImageResource(R.drawable.cancel_order);

        builder.setView(dialogView);

        btn1.setText("");
        btn2.setText("Yes");
        btn3.setText(" No");

        // Create the dialog
        AlertDialog dialog = builder.create();

        llSaveProcess.setVisibility(View.GONE);
        llNotNowProcess.setVisibility(View.VISIBLE);
        llCancelProcess.setVisibility(View.VISIBLE);
        liLayoutRemoveAppLockContainer.setVisibility(View.GONE);

        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    switch (keyCode) {
                        case KeyEvent.KEYCODE_BACK:
                            // Back while this dialog is open sends the user to the home screen
                            // instead of closing the dialog.
                            Intent mainActivityIntent = new Intent(Intent.ACTION_MAIN);
                            mainActivityIntent.addCategory(Intent.CATEGORY_HOME);
                            mainActivityIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(mainActivityIntent);
                            break;
                    }
                }
                return true; // Consume event to prevent further processing
            }
        });

        // Save button click listener
        llSaveProcess.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.cancel();
            }
        });

        llNotNowProcess.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
                if (cartItems != null && cartItems.size() > 0) cartItems.clear();
                pendingCount = 0;
                aliasMode = false;
                actualQtyEnabled = false;
                amountPending = false;
                priceListChanged = false;
                showItemDescription = false;
                hideZeroStockItems = false;
                hideNegativeStockItems = false;

                // orderStatus "0" routes by callerName; any other value opens the Sales Order
                // list.
                if (orderStatus.equals("0")) {
                    if (callerName.equals("NewSalesOrder")) {
                        Intent intent = new Intent(SalesOrder.this, CustomerList.class).putExtra("type", entryType).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                    } else if (callerName.equals("UpdateSalesOrder")) {
                        // Lines removed during the edit are reactivated first; RestoreItemsTask's
                        // dialog then leads to the sales list.
                        if ((removedItems != null) && (removedItems.size() > 0)) {
                            restoreItems(removedItems);
                        } else {
                            // The list opens in "entry" mode only when the screen was not opened
                            // from a report and manufactureEdit is "0". Otherwise it opens in
                            // "report" mode.
                            Intent intentA = new Intent(SalesOrder.this, SalesList.class).putExtra("type", entryType).putExtra("intentWork", (!openedFromReport && manufactureEdit.equals("0") ? "entry" : "report"));
                            // Fade transition for the return to the list.
                            startActivity(intentA);
                            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                        }
                        return;
                    } else if (callerName.equals("crm") || callerName.equals("manufacture_entry")) {
                        SalesOrder.super.onBackPressed();
                        return;
                    } else if (callerName.equals("manufacture_entry_new_ledger")) {
                        // The customer's master id is passed to RouteList as the dealer id.
                        String dealerId = accountHelper.masterIdForName(headerName);
                        Intent intent = new Intent(appContext, RouteList.class).putExtra("header", headerName).putExtra("dealer_id", dealerId).putExtra("cat", "customer").putExtra("intent_type", "crm");
                        startActivity(intent);
                    } else {
                        // An unrecognised caller only closes the dialog and leaves the screen
                        // open.
                        return;
                    }
                    // Reached only after the NewSalesOrder and new-ledger branches, which start an
                    // activity.
                    overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
                } else {
                    // Report mode is used only when the screen was opened from a report.
                    Intent intent = new Intent(SalesOrder.this, SalesList.class).putExtra("type", "Sales Order").putExtra("intentWork", (openedFromReport ? "report" : "entry"));
                    startActivity(intent);
                }
            }
        });

        // Cancel button click listener
        llCancelProcess.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (dialog.isShowing()) {
                    dialog.cancel();
                }
            }
        });
        dialog.show();
        // The transparent window background lets the custom layout's shape show.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setCanceledOnTouchOutside(false);
    }
    public static RecyclerView extraListView;
    View rootView;
    RecyclerView detailRecyclerView;
    public String dcNo;
    ImageView clearIcon3;
    public String dcDate;
    public TextView titleText;
    public TextView subtitleText;
    private int REQUEST_CHECK_SETTINGS = 101;
    String clSales = null;
    private boolean extraFlag = false;
    public boolean hasTaxType = false;
    /**
     * Set by SalesOrderSyncTask's onPreExecute, by the offline save path and by RestoreItemsTask;
     * cleared by those tasks' onPostExecute and by navigateBack. saveSalesOrder does nothing while
     * it is set.
     */
    private boolean isSyncing = false;

    /**
     * Saves the order shown in the preview. A line still typed in the fields is added first and
     * nothing is saved on that call; otherwise a new order is inserted or an edited one updated
     * together with its lines. Online it hands over to SalesOrderSyncTask; offline it resets the
     * entry state and opens the share dialog. It reads netAmount, customerCode, cgstAmount,
     * igstAmount and billingMode, so calculateTotals must have run first.
     */
    private void saveSalesOrder() {

        // Once an offline save has gone through, further saves are ignored
        if (!isSyncing) {

            ContentValues values = new ContentValues();
            ContentValues itemValues = new ContentValues();

            boolean isValid = aliasMode ? !aliasInput.getText().toString().equals("") : !consigneeNameDropdown.getText().toString().equals("");

            // In actual quantity mode both the actual and the billed quantity must be filled for
            // the typed line to be added.
            if (isValid && (actualQtyEnabled ? !actualQtyEdit.getText().toString().equals("")
                    : !quantityEdit.getText().toString().equals(""))
                    && !quantityEdit.getText().toString().equals(""))
            {
                /* Auto add items if user gives valid information*/
                validateAndAddItem(false);
            } else if (itemListView.getChildCount() > 0)
            {
                String closingBalance = computeAmountDifference();
                // Master id of the customer, saved as master_id and as "0" when the lookup finds
                // none.
                String id = accountHelper.masterIdForName(companyId);

                //Creating Conolidated Array//

                JSONObject newObject = new JSONObject();
                // Builds {"Buyer":[{name, address, country, state, place_of_supply, gst_no}],
                // "Consignee":[{name, address, state, gst_no}]}; onCreate reads these same keys
                // back when editing. A failure here only logs and saves whatever was built.
                try {

                    JSONArray mBuyerArray = new JSONArray();
                    JSONArray mConsigneeArray = new JSONArray();

                    JSONObject newBuyerObject = new JSONObject();
                    newBuyerObject.put("name", buyerNameEdit.getText().toString());
                    newBuyerObject.put("address", buyerAddressEdit.getText().toString());
                    newBuyerObject.put("country", buyerCountryEdit.getText().toString());
                    newBuyerObject.put("state", buyerStateSpinner.getSelectedItem().toString());
                    newBuyerObject.put("place_of_supply", buyerPlaceSpinner.getSelectedItem().toString());
                    newBuyerObject.put("gst_no", buyerGstEdit.getText().toString());
                    mBuyerArray.put(newBuyerObject);

                    JSONObject newObjectConsignee = new JSONObject();
                    newObjectConsignee.put("name", consigneeNameEdit.getText().toString());
                    newObjectConsignee.put("address", consigneeAddressEdit.getText().toString());
                    newObjectConsignee.put("state", consigneeStateSpinner.getSelectedItem().toString());
                    newObjectConsignee.put("gst_no", consigneeGstEdit.getText().toString());
                    mConsigneeArray.put(newObjectConsignee);

                    newObject.put("Buyer", mBuyerArray);
                    newObject.put("Consignee", mConsigneeArray);
                    AppUtils.logDebug("ARRAY:: "+newObject.toString());
                    AppUtils.logDebug("mBuyerArray ARRAY:: "+mBuyerArray.toString());
                    AppUtils.logDebug("mConsigneeArray ARRAY:: "+mConsigneeArray.toString());
                } catch (Exception e) {
                    AppUtils.logDebug("ARRAY conversion issue:: "+e.getMessage());
                }


                // A new order takes the current time as its date and the number shown in the
                // number view.
                if (entryMode.equals("entry")) {
                    values.put("dc_date", AppUtils.getCurrentDateTimeStamp());
                    values.put("dc_no", dcNoText.getText().toString());
                    values.put("cus_name", companyId);
                    values.put("master_id", (id == null) ? "0" : id);
                    values.put("sales_account_type",
                            ledgerTypeEdit.getText().toString());
                    values.put("voucher_type", entryType);
                    values.put("active_cid", activeCid);
                    values.put("total_qty", totalQtyView.getText().toString());
                    values.put("total_amount",
                            AppUtils.formatTwoDecimals(Float.parseFloat(netAmount.toString())));
                    // Coordinates prefer the latest one-shot fix, then the LocationHelper values.
                    values.put("latitude",
                            (latitudeText != null && !latitudeText.equals("")) ? latitudeText
                                    : String.valueOf(latitude));
                    values.put("longitude",
                            (longitudeText != null && !longitudeText.equals("")) ? longitudeText
                                    : String.valueOf(longitude));
                    values.put("create_time", AppUtils.getCurrentDateTimeStamp());
                    values.put("status", "1");
                    values.put("narration", narrationInput.getText().toString());
                    values.put("guid", guid);
                    values.put("reminder_status", paymentOption);
                    values.put("closing_balance", closingBalance);
                    values.put("entry_address", entryAddress);
                    values.put("buyer_consignee", newObject.toString());


                    String mVchTypeID = null;
                    try {

                        // Closing stock and item returns have no voucher type, so their
                        // vch_type_id is "0"; a failure while reading the picker also gives "0".
                        if (!orderType.equals("3") && !orderType.equals("4")) {
                            String mVchType = voucherTypeSpinner.getSelectedItem().toString();
                            AppUtils.logDebug("selected vch type is ::" + mVchType);

                            if (mVchType != null && !mVchType.equals("")) {
                                mVchTypeID = AppUtils.queryJoinedRows(database,
                                        "voucher_type", new String[]{
                                                "master_id"},
                                        "name=?", new String[]{mVchType});
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        AppUtils.logDebug("Set adapter error is ::"+e.getMessage());
                        mVchTypeID = null;
                    }

                    AppUtils.logDebug("mVchTypeID::: "+mVchTypeID);
                    values.put("vch_type_id", (mVchTypeID == null) ? "0" : mVchTypeID);
                    // The price list name is kept only with the Price list right and a selection
                    // other than "none"; otherwise it is saved as blank.
                    values.put("price_list_name", (hasTaxType && !priceListSpinner.getSelectedItem().
                            toString().toLowerCase().equals("none")) ? priceListSpinner.getSelectedItem().
                            toString() : "");
                    values.put("so_type", orderType);
                    values.put("route_id", routeId);
                    // Closing stock and item returns store the customer name as helper, other
                    // types the helper_name extra.
                    values.put("helper", (orderType.equals("3") || orderType.equals("4")) ? companyId : helperName);
                    values.put("cus_group", customerGroup);
                    values.put("address", address);
                    values.put("state", customerState);
                    values.put("state_code", customerStateCode);
                    values.put("gst_no", customerGstNumber);
                    values.put("net_amount",
                            AppUtils.formatTwoDecimals(Float.parseFloat(netAmount.toString())));
                    // customerCode holds the rounded gross total from calculateTotals.
                    values.put("gross_amount", AppUtils.formatTwoDecimals(Float.parseFloat(customerCode)));
                    // Intra-state orders split the tax total equally: a tax of 90 is saved as cgst
                    // 45.00 and sgst 45.00 with igst "0"; inter-state orders save igst 90.00.
                    if (intraStateTax) {
                        values.put("cgst", AppUtils.formatTwoDecimals(Float.parseFloat(cgstAmount.toString())));
                        values.put("sgst", AppUtils.formatTwoDecimals(Float.parseFloat(cgstAmount.toString())));
                        values.put("igst", "0");
                    } else {
                        values.put("cgst", "0");
                        values.put("sgst", "0");
                        values.put("igst", AppUtils.formatTwoDecimals(Float.parseFloat(igstAmount.toString())));

                    }
                    values.put("round_off", billingMode);

                    // When the header insert fails the method returns quietly and no item rows are
                    // written.
                    if (!cartManager.insertSale(values)) {
                        return;
                    }

                    ReminderRow currentItem;
                    /* Save item name and qty*/
                    for (int l = 0; l < cartItems.size(); l++) {
                        currentItem = cartItems.get(l);
                        itemValues.put("item_name", currentItem.getNumber());
                        itemValues.put(AppConstants.itemQtyColumn,
                                currentItem.getDescription());
                        itemValues.put("single_amount",
                                currentItem.getCategory());
                        itemValues.put("item_discount",
                                currentItem.getTag());
                        itemValues.put("amount",
                                currentItem.getDate());
                        itemValues.put("uom",
                                currentItem.getDetails());
                        itemValues.put("master_id",
                                currentItem.getCategoryCode());
                        itemValues.put("item_actual_qty",
                                actualQtyEnabled ? currentItem
                                        .getPriority() : currentItem
                                        .getDescription());
                        // Each line points at the header through getLastSalesOrderId.
                        itemValues.put("sales_order_auto_id",
                                cartManager.getLastSalesOrderId());

                        itemValues.put("item_description", currentItem.getUpdated());
                        itemValues.put("active_cid", activeCid);
                        itemValues.put("guid", guid);
                        itemValues.put("isActive", "1");
                        itemValues.put("godown", currentItem.getRegion());
                        itemValues.put("uom_position", currentItem.getZone());

                        String mUniqueIdValue = currentItem.getAlias();
                        // The line's allItems index is stored as item_unique_id, "0" when missing.
                        itemValues.put("item_unique_id", (mUniqueIdValue == null) ? "0" : mUniqueIdValue);
                        itemValues.put("item_hsn", currentItem.getOwnerId());

                        if (intraStateTax) {
                            itemValues.put("cgst", currentItem.getPeriod());
                            itemValues.put("sgst", currentItem.getQuantity());
                            itemValues.put("igst", "0");
                        } else {
                            itemValues.put("cgst", "0");
                            itemValues.put("sgst", "0");
                            itemValues.put("igst", currentItem.getUnit());
                        }
                        itemValues.put("cess", currentItem.getPrice());
                        itemValues.put("item_tax", currentItem.getUnit());


                        // Null and "0" rates become "0" so the float parsing below has a number.
                        String item_cgst_rate = currentItem.getCharge();
                        if (item_cgst_rate == null || item_cgst_rate.equals("0")) {
                            item_cgst_rate = "0";
                        }

                        String item_sgst_rate = currentItem.getSgstRate();
                        if (item_sgst_rate == null || item_sgst_rate.equals("0")) {
                            item_sgst_rate = "0";
                        }

                        String item_igst_rate = currentItem.getCode();
                        if (item_igst_rate == null || item_igst_rate.equals("0")) {
                            item_igst_rate = "0";
                        }

                        String item_cess_rate = currentItem.getReference();
                        if (item_cess_rate == null || item_cess_rate.equals("0")) {
                            item_cess_rate = "0";
                        }

                        if (intraStateTax) {
                            itemValues.put("cgst_rate", AppUtils.formatTwoDecimals(Float.parseFloat(item_cgst_rate)));
                            itemValues.put("sgst_rate", AppUtils.formatTwoDecimals(Float.parseFloat(item_sgst_rate)));
                            itemValues.put("igst_rate", "0");
                        } else {
                            itemValues.put("cgst_rate", "0");
                            itemValues.put("sgst_rate", "0");
                            itemValues.put("igst_rate", AppUtils.formatTwoDecimals(Float.parseFloat(item_igst_rate)));
                        }

                        itemValues.put("cess_rate", AppUtils.formatTwoDecimals(Float.parseFloat(item_cess_rate)));
                        itemValues.put("tax_per_item", AppUtils.formatTwoDecimals(Float.parseFloat(currentItem.getTotal())));
                        itemValues.put("gross_per_item", AppUtils.formatTwoDecimals(Float.parseFloat(currentItem.getDiscount())));
                        itemValues.put("gross_amount", AppUtils.formatTwoDecimals(Float.parseFloat(currentItem.getTax())));

                        // Once any item's insert fails the flag stays false, so a single failed
                        // item keeps the order from going on to sync.
                        itemDeactivated = cartManager.insertSalesItem(itemValues) && (l == 0 || itemDeactivated);
                        // Logs the running result after each line.
                        AppUtils.logDebug("Item Description in adding sales items:: "+itemDeactivated);
                        AppUtils.logDebug("Item Description in adding sales items in item description :: "+itemDescEdit.getText().toString());

                    }


                    AppUtils.logDebug("Salesorder type  is ::"+orderType);
                    // A CRM visit is written only for new type "2" orders, and before the item
                    // result is checked below.
                    if (orderType.equals("2") && entryMode.equals("entry")) {

                        saveCrmEntry();
                    }

                    // When any line failed, nothing further happens: no sync, no reset, no share
                    // dialog.
                    if (!itemDeactivated) {
                        AppUtils.logDebug("Error while save items on sale order");
                        return;
                    }

                    // Online the sync task carries on from here and its result dialog's Okay does
                    // the reset; the CRM reference is sent only for new type "2" orders.
                    if(networkConnected){
                        new SalesOrderSyncTask(appContext, (orderType.equals("2") && entryMode.equals("entry")) ? priceSummary : null).execute(dcNoText.getText().toString());
                        return;
                    }else if (!networkConnected) {

                        // Offline the flag stays set, so later taps cannot save the order again;
                        // the cart is emptied and the code falls through to the reset and the
                        // share dialog.
                        isSyncing = true;

                        if (cartItems != null && cartItems.size() > 0) {
                            cartItems.clear();
                        }

                    }


                } else if (entryMode.equals("edit")) {

                    // An edit keeps the order's original date and number from the extras and marks
                    // the header updated.
                    ContentValues updateCV = new ContentValues();
                    ContentValues updateItemCV = new ContentValues();

                    updateCV.put("dc_date", dcDate);
                    updateCV.put("dc_no", dcNo);
                    updateCV.put("cus_name", companyId);
                    updateCV.put("master_id", (id == null) ? "0" : id);
                    updateCV.put("sales_account_type",
                            ledgerTypeEdit.getText().toString());
                    updateCV.put("voucher_type", entryType);
                    updateCV.put("active_cid", activeCid);
                    updateCV.put("total_qty", totalQtyView.getText().toString());
                    updateCV.put("total_amount",
                            AppUtils.formatTwoDecimals(Float.parseFloat(netAmount.toString())));
                    updateCV.put("status", "1");
                    updateCV.put("is_updated", "1");
                    updateCV.put("guid", guid);
                    updateCV.put("update_time", AppUtils.getCurrentDateTimeStamp());
                    updateCV.put("narration", narrationInput.getText().toString());
                    updateCV.put("reminder_status", paymentOption);
                    updateCV.put("closing_balance", closingBalance);
                    updateCV.put("entry_address", entryAddress);
                    updateCV.put("buyer_consignee", newObject.toString());


                    String mVchTypeID = null;
                    // Closing stock and item returns leave the voucher id null, saved as "0".
                    if (orderType.equals("3")) {

                    } else {
                        if (orderType.equals("4")) {

                        } else {
                            String mVchtype = voucherTypeSpinner.getSelectedItem().toString();

                            if (mVchtype != null && !mVchtype.equals("")) {
                                mVchTypeID = AppUtils.queryJoinedRows(database,
                                        "voucher_type", new String[]{
                                                "master_id"},
                                        "name=?", new String[]{mVchtype});
                            }
                        }
                    }

                    AppUtils.logDebug("mVchTypeID::: "+mVchTypeID);
                    updateCV.put("vch_type_id", (mVchTypeID == null) ? "0" : mVchTypeID);
                    updateCV.put("price_list_name", (hasTaxType && !priceListSpinner.getSelectedItem().
                            toString().toLowerCase().equals("none")) ? priceListSpinner.getSelectedItem().
                            toString() : "");
                    updateCV.put("so_type", orderType);
                    updateCV.put("route_id", routeId);
                    // Here only type "3" stores the customer name as helper.
                    updateCV.put("helper", (orderType.equals("3")) ? companyId : helperName);
                    updateCV.put("cus_group", customerGroup);
                    updateCV.put("address", address);
                    updateCV.put("state", customerState);
                    updateCV.put("state_code", customerStateCode);
                    updateCV.put("gst_no", customerGstNumber);
                    updateCV.put("net_amount",
                            AppUtils.formatTwoDecimals(Float.parseFloat(netAmount.toString())));
                    updateCV.put("gross_amount", AppUtils.formatTwoDecimals(Float.parseFloat(customerCode)));
                    if (intraStateTax) {
                        updateCV.put("cgst", AppUtils.formatTwoDecimals(Float.parseFloat(cgstAmount.toString())));
                        updateCV.put("sgst", AppUtils.formatTwoDecimals(Float.parseFloat(cgstAmount.toString())));
                        updateCV.put("igst", "0");
                    } else {
                        updateCV.put("cgst", "0");
                        updateCV.put("sgst", "0");
                        updateCV.put("igst", AppUtils.formatTwoDecimals(Float.parseFloat(igstAmount.toString())));

                    }
                    updateCV.put("round_off", billingMode);

                    // Lines are written only when the header update succeeds; the network step
                    // below runs either way.
                    if (cartManager.updateSale(updateCV, salesOrderId)) {
                        for (int m = 0; m < cartItems.size(); m++) {
                            ReminderRow currentitem = cartItems
                                    .get(m);
                            updateItemCV.put("item_name",
                                    currentitem.getNumber());
                            updateItemCV.put(AppConstants.itemQtyColumn,
                                    currentitem.getDescription());
                            updateItemCV.put("single_amount",
                                    currentitem.getCategory());
                            updateItemCV.put("item_discount",
                                    currentitem.getTag());
                            updateItemCV.put("amount",
                                    currentitem.getDate());
                            updateItemCV.put("uom",
                                    currentitem.getDetails());
                            updateItemCV.put("master_id", currentitem.getCategoryCode());
                            updateItemCV.put("item_description", currentitem.getUpdated());

                            updateItemCV.put("godown", currentitem.getRegion());
                            updateItemCV.put("uom_position", currentitem.getZone());

                            String itemUniqueId = currentitem.getAlias();
                            updateItemCV.put("item_unique_id", (itemUniqueId == null) ? "0" : itemUniqueId);
                            updateItemCV.put("item_hsn", currentitem.getOwnerId());

                            if (intraStateTax) {
                                updateItemCV.put("cgst", currentitem.getPeriod());
                                updateItemCV.put("sgst", currentitem.getQuantity());
                                updateItemCV.put("igst", "0");
                            } else {
                                updateItemCV.put("cgst", "0");
                                updateItemCV.put("sgst", "0");
                                updateItemCV.put("igst", currentitem.getUnit());
                            }
                            updateItemCV.put("cess", currentitem.getPrice());
                            updateItemCV.put("item_tax", currentitem.getUnit());

                            String item_cgst_rate = currentitem.getCharge();
                            if (item_cgst_rate == null || item_cgst_rate.equals("0")) {
                                item_cgst_rate = "0";
                            }

                            String item_sgst_rate = currentitem.getSgstRate();
                            if (item_sgst_rate == null || item_sgst_rate.equals("0")) {
                                item_sgst_rate = "0";
                            }

                            String item_igst_rate = currentitem.getCode();
                            if (item_igst_rate == null || item_igst_rate.equals("0")) {
                                item_igst_rate = "0";
                            }

                            String item_cess_rate = currentitem.getReference();
                            if (item_cess_rate == null || item_cess_rate.equals("0")) {
                                item_cess_rate = "0";
                            }

                            if (intraStateTax) {
                                updateItemCV.put("cgst_rate", AppUtils.formatTwoDecimals(Float.parseFloat(item_cgst_rate)));
                                updateItemCV.put("sgst_rate", AppUtils.formatTwoDecimals(Float.parseFloat(item_sgst_rate)));
                                updateItemCV.put("igst_rate", "0");
                            } else {
                                updateItemCV.put("cgst_rate", "0");
                                updateItemCV.put("sgst_rate", "0");
                                updateItemCV.put("igst_rate", AppUtils.formatTwoDecimals(Float.parseFloat(item_igst_rate)));
                            }

                            updateItemCV.put("cess_rate", AppUtils.formatTwoDecimals(Float.parseFloat(item_cess_rate)));
                            updateItemCV.put("tax_per_item", AppUtils.formatTwoDecimals(Float.parseFloat(currentitem.getTotal())));
                            updateItemCV.put("gross_per_item", AppUtils.formatTwoDecimals(Float.parseFloat(currentitem.getDiscount())));
                            updateItemCV.put("gross_amount", AppUtils.formatTwoDecimals(Float.parseFloat(currentitem.getTax())));
                            updateItemCV.put("item_actual_qty",
                                    actualQtyEnabled ? currentitem
                                            .getPriority() : currentitem
                                            .getDescription());
                            updateItemCV.put("isActive", "1");
                            updateItemCV.put("active_cid", activeCid);
                            updateItemCV.put("guid", guid);
                            String itemName=currentitem.getNumber();
                            ledgerHelper.getPreviousItemQty(readableDatabase, itemName,
                                    salesOrderId);

                            StringBuilder mselecteditems = new StringBuilder();
                            for (int k = 0; k< deletedItemIds.size(); k++) {
                                mselecteditems.append(deletedItemIds.get(k)+",");
                            }

                            // For a name isValidItemName accepts for this order, the first free id
                            // in deletedItemIds is overwritten with this line and dropped from the
                            // list; with the list empty, the line is inserted as a new row of this
                            // order. Both quantity branches act the same way. Example: ids 7 and 9
                            // free and two such lines give updates of rows 7 then 9.
                            boolean isValidDeletedItem = ledgerHelper.isValidItemName(readableDatabase, itemName, salesOrderId);
                            if(isValidDeletedItem) {
                                String existingQty = ledgerHelper.getPreviousItemQty(readableDatabase, itemName,
                                        salesOrderId);
                                if (existingQty.equals(currentitem.getDescription())){
                                    if(deletedItemIds.size() > 0) {
                                        if (cartManager.updateSalesItem(updateItemCV, deletedItemIds.get(0))) {

                                            int size = deletedItemIds.size();
                                            deletedItemIds.remove(0);
                                        }

                                    }else {
                                        updateItemCV.put("sales_order_auto_id", salesOrderId);
                                        cartManager.insertSalesItem(updateItemCV);
                                    }

                                } else {
                                    if(deletedItemIds.size() > 0) {
                                        if (cartManager.updateSalesItem(updateItemCV, deletedItemIds.get(0))) {
                                            int size = deletedItemIds.size();
                                            deletedItemIds.remove(0);
                                        }
                                    }else {

                                        updateItemCV.put("sales_order_auto_id", salesOrderId);
                                        cartManager.insertSalesItem(updateItemCV);
                                    }

                                }

                            } else {
                                // Names not accepted by isValidItemName are inserted as new rows
                                // tied to salesOrderId.
                                updateItemCV.put("sales_order_auto_id", salesOrderId);
                                cartManager.insertSalesItem(updateItemCV);
                            }

                        }

                        // Ids left over after all lines are placed are deactivated rather than
                        // deleted.
                        if(deletedItemIds.size() > 0) {

                            for(int i=0; i< deletedItemIds.size(); i++){
                                if(cartManager.deactivateSalesItem(deletedItemIds.get(i))){
                                    AppUtils.logDebug("updateIsActive success");

                                }
                            }
                        }
                    }

                    // In edit mode no CRM reference is sent, since entryMode is "edit".
                    if(networkConnected){
                        new SalesOrderSyncTask(appContext, (orderType.equals("2") && entryMode.equals("entry")) ? priceSummary : null).execute(dcNo);
                        return;
                    }else if (!networkConnected) {

                        isSyncing = true;

                        if (cartItems != null && cartItems.size() > 0) {
                            cartItems.clear();
                        }

                    }
                } else {
                    // Any entryMode other than "entry" or "edit" saves nothing.
                    return;
                }
                /*Reset the modes to avoid incorrect entry*/
                pendingCount = 0;
                aliasMode = false;
                actualQtyEnabled = false;
                amountPending = false;
                priceListChanged = false;

                hideZeroStockItems = false;
                hideNegativeStockItems = false;
                showShareDialog();

            } else {
                // Shown when there is no typed line and no cart row.
                snackbar = Snackbar.make(rootView = findViewById(android.R.id.content),
                        "Please add items to make order", Snackbar.LENGTH_LONG);
                snackbar.show();
            }
        }
    }
    boolean searchActive = false;
    SalesOrderNumberGenerator dateFormatter;
    ImageView shareIcon;
    SearchView itemSearchView = null;
    /**
     * With it set, the payment dialog's non-"0" exit opens the list in report mode.
     */
    private boolean flagX2 = false;
    private boolean cartSheetOpen = false;
    private boolean taxDialogOpen = false;

    /** Asks how the pending amount of the saved entry is to be settled. */
    private void showPaymentDialog(final Context context, final String title, String recordType) {
        final View customView = LayoutInflater.from(context).inflate(com.valdelix.R.layout.payment_dialog, null);
        final TextView txtPendingDesc = customView.findViewById(com.valdelix.R.id.txt_pending_desc);

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setView(customView);
        final AlertDialog b = builder.create();
        // title is the customer name and recordType the outstanding balance text passed by
        // onCreate.
        txtPendingDesc.setText(buildPendingMessage(title, recordType));

        b.setOnShowListener(new DialogInterface.OnShowListener() {

            // The buttons are looked up when this listener object is created, after the view was
            // inflated above; the button fields and view ids pair crosswise, so the inline notes
            // in each listener give its action.
            Button btnConfirmOrder = customView.findViewById(com.valdelix.R.id.btn_confirm_later);
            Button btnAlreadyPaid = customView.findViewById(com.valdelix.R.id.btn_confirm_order);
            Button btnWillPayLater = customView.findViewById(com.valdelix.R.id.btn_will_pay_later);
            Button btnFullPaid = customView.findViewById(com.valdelix.R.id.btn_already_paid);

            @Override
            public void onShow(DialogInterface dialogInterface) {
                btnConfirmOrder.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Confirm later — close and go back to the calling screen.
                        paymentOption = "0";
                        b.cancel();
                        // Routing by caller happens only when orderStatus is "0". An unrecognised
                        // callerName just closes the dialog and leaves this screen open. A null
                        // orderStatus, callerName or manufactureEdit throws here.
                        if (orderStatus.equals("0")) {

                            // Each caller returns to where it came from, with the same transitions
                            // navigateBack uses.
                            if (callerName.equals("NewSalesOrder")) {
                                Intent _meIntent = new Intent(SalesOrder.this, CustomerList.class).putExtra("type", entryType)
                                        .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(_meIntent);
                                overridePendingTransition(com.valdelix.R.anim.slide_left_in, com.valdelix.R.anim.slide_right_out);
                            } else if (callerName.equals("UpdateSalesOrder")) {

                                Intent _meIntent = new Intent(SalesOrder.this, SalesList.class).putExtra("type", entryType)
                                        .putExtra("intentWork", manufactureEdit.equals("0") ? "entry" : "report");
                                startActivity(_meIntent);
                                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                            } else if (callerName.equals("crm")) {

                                SalesOrder.super.onBackPressed();

                            } else if (callerName.equals("manufacture_entry")) {
                                SalesOrder.super.onBackPressed();

                            } else if (callerName.equals("manufacture_entry_new_ledger")) {

                                String id = accountHelper.masterIdForName(companyId);

                                Intent iOutlet = new Intent(appContext, RouteList.class)
                                        .putExtra("header", companyId)
                                        .putExtra("dealer_id", id)
                                        .putExtra("cat", "customer")
                                        .putExtra("intent_type", "crm");
                                startActivity(iOutlet);
                                overridePendingTransition(com.valdelix.R.anim.slide_left_in, com.valdelix.R.anim.slide_right_out);
                            }

                        } else {
                            // Any other orderStatus goes to the Sales Order list.
                            Intent i = new Intent(SalesOrder.this, SalesList.class).putExtra("type", "Sales Order")
                                    .putExtra("intentWork", flagX2 || !manufactureEdit.equals("0") ? "report" : "entry");
                            startActivity(i);

                        }
                    }
                });

                btnFullPaid.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Already Paid — close, no balance pending.
                        b.cancel();
                        // paymentOption stays "0", so the order is saved with nothing pending.
                        paymentOption = "0";
                    }
                });

                btnAlreadyPaid.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Collect the payment now through a receipt entry.
                        b.cancel();
                        paymentOption = "0";
                        // Opens a receipt entry for this customer to collect the outstanding
                        // amount.
                        Intent i = new Intent(appContext, ReceiptEntry.class).putExtra("title", title).putExtra("intentType", "Receipt").putExtra("worktype", "orders");
                        startActivity(i);
                    }
                });

                btnWillPayLater.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Will Pay Later — balance stays pending.
                        b.cancel();
                        // "1" is stored as the order's reminder_status when it is saved.
                        paymentOption = "1";
                    }
                });
            }
        });
        // Back shows a hint and is consumed, so one of the four buttons must be chosen.
        b.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface arg0, int keyCode,
                                 KeyEvent event) {

                if (event.getAction()==KeyEvent.ACTION_DOWN)
                {

                    switch (keyCode)
                    {

                        case KeyEvent.KEYCODE_BACK:
                            AppUtils.showToast(SalesOrder.this, "Please choose the option");
                            b.setCancelable(false);

                            break;
                    }
                }

                return true;
            }
        });

        b.show();
        b.setCanceledOnTouchOutside(false);
    }

    /**
     * Rebuilds itemGroups from the first column of the group cursor and wraps it in a
     * GroupNameAdapter with the current stock and mode flags; the adapter is kept in
     * itemGroupAdapter for filterItems. The TextView argument is not read.
     */
    public GroupNameAdapter createItemAdapter(TextView tbillno) {
        itemGroups.clear();
        Cursor ICursor = itemDao.getGroupCursor(database, readableDatabase);
        if (ICursor.getCount() > 0) {
            if (ICursor.moveToFirst()) {
                do {
                    ReminderRow theItems = new ReminderRow(
                            ICursor.getString(0),
                            null, null, null);
                    itemGroups.add(theItems);


                } while (ICursor.moveToNext());
            }
        }
        ICursor.close();
        itemGroupAdapter = new GroupNameAdapter(this, itemGroups, aliasMode, actualQtyEnabled, amountPending,
                hideZeroStockItems, hideNegativeStockItems, itemDao, flagY2, manufactureModuleEnabled, readableDatabase);
        return itemGroupAdapter;
    }

    /**
     * Sums the line amounts (getDate) of the cart with BigDecimal: "100.50" and "200" give 300.50.
     * An empty or null cart shows 0; a line amount that is not a number throws.
     */
    public void updateTotals() {

        String valueOfGrandtotal;

        if (cartItems != null && cartItems.size() > 0) {
            BigDecimal finalGrandTotal = new BigDecimal("0");
            BigDecimal netAmount = new BigDecimal("0");
            for (int u = 0; u < cartItems.size(); u++) {
                ReminderRow contacts = cartItems.get(u);

                finalGrandTotal = finalGrandTotal.add(netAmount).add(new BigDecimal(contacts.getDate()));

            }

            valueOfGrandtotal = finalGrandTotal.toString();

        } else {
            valueOfGrandtotal = "0";
        }
        totalAmountView.setText(AppUtils.formatTwoDecimals(Float.parseFloat(valueOfGrandtotal)));

        String formatDiscAmt = AppUtils.formatAmount(valueOfGrandtotal, false, false);

        totalNetAmountText.setText("Total Amt: Rs." + formatDiscAmt);

    }

    /**
     * Sets the ledger type text from a picked row, remembers its index and hides the group sheet.
     */
    public void selectQuantity(int i, String s) {
        ledgerTypeEdit.setText(s);
        selectedIndex = i;
        itemSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
    }

    /**
     * Asks whether to share the saved entry. Yes opens the invoice sheet when the share right is
     * present and then leaves the screen; No leaves at once. Both exits go through navigateBack.
     */
    public void showShareDialog() {
        AlertDialog.Builder alertBox = new AlertDialog.Builder(appContext);
        alertBox.setTitle("Share");
        alertBox.setMessage("Do you want to share this Entry?");
        alertBox.setIcon(com.valdelix.R.drawable.share_every);
        alertBox.setPositiveButton("Yes", null);
        alertBox.setNegativeButton("No", null);

        shareDialog = alertBox.create();
        shareDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                Button positive = shareDialog.getButton(AlertDialog.BUTTON_POSITIVE);
                Button second = shareDialog.getButton(AlertDialog.BUTTON_NEGATIVE);

                int colorOne = ContextCompat.getColor(appContext, com.valdelix.R.color.colorPrimary);
                int colorTwo = ContextCompat.getColor(appContext, com.valdelix.R.color.red);
                positive.setTextColor(colorOne);
                second.setTextColor(colorTwo);
                positive.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        shareDialog.cancel();
                        String vVch_Typ;
                        // Item Return Entry is shared as Sales Return and Quotation Entry as
                        // Quotation. Any other entryType passes through unchanged, including
                        // null.
                        if (entryType != null && entryType.equals("Item Return Entry")) {
                            vVch_Typ = "Sales Return";
                        } else {
                            if (entryType != null && entryType.equals("Quotation Entry")) {
                                vVch_Typ = "Quotation";
                            } else {
                                vVch_Typ = entryType;
                            }
                        }

                        AppUtils.logDebug("show it dc no id is ::" + dcNoText.getText().toString());
                        AppUtils.logDebug("show it vch type is :" + entryType);
                        if (hasExistingOrders) {
                            // Only the entry number, voucher type and "SalesOrder" source are
                            // given; the remote invoice fields are left null.
                            Bundle args = new Bundle();
                            valdelix.invoice.InvoicePdfSheet dialog = new valdelix.invoice.InvoicePdfSheet();
                            args.putString("dc_no_id",dcNoText.getText().toString());
                            args.putString("vch_type",vVch_Typ);
                            args.putString("remote_invoice_no",null);
                            args.putString("remote_sales_id",null);
                            args.putString("type","SalesOrder");
                            args.putString("vch_no",null);
                            args.putString("cus_name",null);
                            args.putString("vch_date",null);
                            args.putString("vch_type_bill",null);
                            args.putString("iscancelled",null);

                            dialog.setArguments(args);
                            dialog.setCancelable(false);
                            dialog.show(getSupportFragmentManager(), "salesbill");
                            // If dialog.isAdded() returns false, the method returns early and the screen
                            // stays. Otherwise, and also when sharing is not allowed, the screen
                            // navigates back.
                            if (!dialog.isAdded()) {
                                // Returns without navigateBack, leaving the invoice sheet over
                                // this screen.
                                return;
                            }
                        } else {
                            AppUtils.showToast(appContext, "you don't have share permission !!!");
                        }
                        navigateBack();
                    }
                });
                second.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        shareDialog.cancel();
                        navigateBack();
                    }
                });
            }
        });
        shareDialog.setCanceledOnTouchOutside(false);
        shareDialog.show();
    }

    /**
     * Shown when today's ordered quantity has reached the daily piece limit; only Okay closes it,
     * back shows a hint.
     */
    public void showDailyLimitDialog(String message) {
        // setup the alert builder
        AlertDialog.Builder alertBox = new AlertDialog.Builder(appContext);
        alertBox.setTitle("Daily limit crossed!!!");
        alertBox.setMessage(message);
        alertBox.setPositiveButton("Okay", null);
        final AlertDialog alertDialog = alertBox.create();
        alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                Button positive = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
                positive.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        alertDialog.dismiss();
                    }
                });
                alertDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface arg0, int keyCode,
                                         KeyEvent event) {
                        if (event.getAction() == KeyEvent.ACTION_DOWN) {
                            switch (keyCode) {
                                case KeyEvent.KEYCODE_BACK:
                                    AppUtils.showToast(appContext, "Please choose option !!!");
                                    break;
                            }
                        }
                        return true;
                    }
                });
            }
        });
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.show();
    }

    public void hideKeyboard() {
        //Hide the soft key pad
        InputMethodManager _inputManager = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (_inputManager != null) {
            // Uses the content view's window token, so it works whichever field has focus.
            _inputManager.hideSoftInputFromWindow(findViewById(android.R.id.content).getWindowToken(), 0);
        }
    }

    /**
     * Parses as a float and formats to two decimals, so a computed "354.0" becomes a two-decimal
     * text; empty or null input throws.
     */
    public String formatAmount(String str) {
        return AppUtils.formatTwoDecimals(Float.parseFloat(str));
    }

    @Override
    public void onConnectionSuspended(int flag) {

    }

    /**
     * Returns today's total received from this customer as text: receipts with entry_type "0"
     * whose date's first ten characters (SQLite substr from 0) match receiptDate, for this guid
     * and company. With no rows, ifnull gives "0". Returns null when the database is closed or
     * locked by this thread.
     */
    public String getReceiptSum(SQLiteDatabase mDatabase, String customerName, String receiptDate,String GUID,String activeCID) {

        String receiptSum = null;

        if (!mDatabase.isDbLockedByCurrentThread() && mDatabase.isOpen()) {

            String rcptSum = "SELECT cast(ifnull(sum(received_amt),0) as varchar) as amt from receipt where cus_name=? and substr(receipt_date,0,11) =?  and entry_type= ? and guid=? and active_cid=? ";

            Cursor recptmCursor = mDatabase.rawQuery(rcptSum, new String[]{customerName, receiptDate,"0",GUID,activeCID});
            if (recptmCursor != null && recptmCursor.getCount() > 0) {
                if (recptmCursor.moveToFirst()) {
                    // The aggregate gives one row, so the loop keeps that single value.
                    do {
                        receiptSum = recptmCursor
                                .getString(0);

                    } while (recptmCursor.moveToNext());
                }

            }
            recptmCursor.close();
        }

        return receiptSum;
    }

    /**
     * Master id of a godown by name from temp_godown; with duplicate names the last row wins, and
     * an unknown name gives null.
     */
    public String getGodownId(String godownName) {
        String _godownId = null;
        String str = "Select master_id from temp_godown where gn_name = ?";
        AppUtils.logDebug("sql gwn id::" + str);
        Cursor cursor = database.rawQuery(str, new String[]{String.valueOf(godownName)});
        if (cursor.getCount() > 0) {
            if (cursor.moveToFirst()) {
                do {
                    _godownId = cursor.getString(0);

                } while (cursor.moveToNext());
            }
        }
        cursor.close();
        return _godownId;
    }

    @Override
    public void onConnected(Bundle arg0) {

    }

    /**
     * Spinner adapter over every godown name in temp_godown, empty when the table has none.
     */
    public ArrayAdapter loadGodownAdapter() {
        String _godownName = null;
        ArrayList<String> gwnList = new ArrayList<String>();

        Cursor gCursor = database.rawQuery("select gn_name from temp_godown", null);
        if (gCursor.getCount() > 0) {
            if (gCursor.moveToFirst()) {
                do {
                    gwnList.add(gCursor.getString(0));
                    AppUtils.logDebug("godown names ::" + _godownName);
                } while (gCursor.moveToNext());
            }

        }
        gCursor.close();

        return new ArrayAdapter<String>(appContext, android.R.layout.simple_list_item_1, gwnList);
    }

    /**
     * The caller owns the cursor and must close it, as onCreate does after counting.
     */
    public Cursor getGodownCursor() {
        return database.rawQuery("select gn_name from temp_godown", null);
    }

    /**
     * Leaves the screen after a save or share. orderStatus "0" routes by callerName, any other
     * value opens the Sales Order list in report mode; an unrecognised caller stays on the screen.
     */
    public void navigateBack() {

        if (orderStatus.equals("0")) {
            if (callerName.equals("NewSalesOrder")) {
                isSyncing = false;
                Intent _meIntent = new Intent(SalesOrder.this, CustomerList.class).putExtra("type", entryType)
                        .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(_meIntent);
                overridePendingTransition(com.valdelix.R.anim.slide_left_in, com.valdelix.R.anim.slide_right_out);
            } else if (callerName.equals("UpdateSalesOrder")) {
                isSyncing = false;
                Intent _meIntent = new Intent(SalesOrder.this, SalesList.class).putExtra("type", entryType)
                        .putExtra("intentWork", manufactureEdit.equals("0") ? "entry" : "report");
                startActivity(_meIntent);
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            } else if (callerName.equals("crm")) {
                isSyncing = false;
                SalesOrder.super.onBackPressed();

            } else if (callerName.equals("manufacture_entry")) {
                isSyncing = false;
                SalesOrder.super.onBackPressed();

            } else if (callerName.equals("manufacture_entry_new_ledger")) {

                // The new-ledger caller returns to RouteList with the customer's master id as
                // dealer id.
                String id = accountHelper.masterIdForName(companyId);

                Intent iOutlet = new Intent(appContext, RouteList.class)
                        .putExtra("header", companyId)
                        .putExtra("dealer_id", id)
                        .putExtra("cat", "customer")
                        .putExtra("intent_type", "crm");
                startActivity(iOutlet);
                overridePendingTransition(com.valdelix.R.anim.slide_left_in, com.valdelix.R.anim.slide_right_out);
            }

        } else {
            isSyncing = false;
            Intent _iShraList = new Intent(SalesOrder.this, SalesList.class).putExtra("type", "Sales Order")
                    .putExtra("intentWork", "report");
            startActivity(_iShraList);

        }

    }

    /**
     * Shows the item list panel for one group, with a marquee header naming the group.
     */
    public void showItemsUnder(ArrayList<RecordItem> items, String group) {
        grossTotalView.setText("Items Under " + group);
        grossTotalView.setSelected(true);
        fadeListPanel(true, items);
    }

    @Override
    public void onDisconnected() {
        // Shows the offline indicator: the dialog when one is set, otherwise progressLayout.
        networkConnected = AppUtils.isNetworkAvailable(this);
        if (dialog != null)
            dialog.show();
        else
            progressLayout.setVisibility(View.VISIBLE);
    }


    /**
     * When a line is still typed it is added instead, and the user taps again to see the totals.
     * Otherwise it sums the line amounts into netAmount and the tax-inclusive amounts (getTax)
     * into grossAmount; their difference is the tax, half of which is cgstAmount. Example: amounts
     * 100 and 200 with tax-inclusive 118 and 236 give net 300, gross 354, tax 54 and cgstAmount
     * 27. It then opens the totals panel, whose fade starts DataLoadTask.
     */
    public void calculateTotals() {

        if (aliasMode ? !(aliasInput.getText().toString().equals(""))
                : !(consigneeNameDropdown.getText().toString().equals(""))) {
            validateAndAddItem(false);
        } else if (cartItems != null && cartItems.size() > 0) {
            netAmount = new BigDecimal("0");
            grossAmount = new BigDecimal("0");
            grossAmount = new BigDecimal("0");
            igstAmount = new BigDecimal("0");
            amountTotal = new BigDecimal("0");
            cgstAmount = 0.0;

            for (int u = 0; u < cartItems.size(); u++) {
                ReminderRow contacts = cartItems.get(u);
                String amount = contacts.getDate();
                // Empty amounts count as 0 so BigDecimal can parse them.
                if (amount == null || (amount.equals(""))) {
                    amount = "0";
                }
                String tax = contacts.getTax();
                if (tax == null || (tax.equals(""))) {
                    tax = "0";
                }
                netAmount = amountTotal.add(netAmount);
                netAmount = netAmount.add(new BigDecimal(formatAmount(amount)));

                AppUtils.logDebug("mTaxable in loop:: " + AppUtils.formatTwoDecimals(Float.parseFloat(tax)));

                grossAmount = amountTotal.add(grossAmount);
                grossAmount = grossAmount.add(new BigDecimal(tax));

            }

            igstAmount = grossAmount.subtract(netAmount);
            cgstAmount = Double.parseDouble(String.valueOf(igstAmount)) / 2;
            // roundOffValue returns two parts joined by "/": the first becomes billingMode (the
            // round-off) and the second customerCode (the rounded gross total).
            String[] valueofgrandtotal = AppUtils.roundOffValue(AppUtils.formatTwoDecimals(Float.parseFloat(grossAmount.toString()))).split("/");
            billingMode = AppUtils.formatTwoDecimals(Float.parseFloat(valueofgrandtotal[0]));
            customerCode = AppUtils.formatTwoDecimals(Float.parseFloat(valueofgrandtotal[1]));

            // The preview sheet is closed and taxDialogOpen set, so back closes the totals panel
            // first.
            hideBottomSheet();
            taxDialogOpen = true;
            fadeLowerPanel(true);

        } else {
            AppUtils.showToast(appContext, "please add item(s) to cart !!!");
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        switch (resultCode) {

            case RESULT_OK:
                // Only RESULT_OK is logged; every other result goes to the superclass.
                AppUtils.logDebug(requestCode == this.requestCode ? "GPS TURNED ON" : "UNKNOWN ERROR OCCURRED");
                break;

            default:
                super.onActivityResult(requestCode, resultCode, data);
                break;
        }
    }


    /**
     * Closes the innermost open layer and stops: the cart sheet, the buyer editor, the totals
     * panel, the search (clearing text before closing), the item list panel, the detail panel, the
     * godown sheet (also hiding the actions panel), the preview sheet, the group sheet, then the
     * item-name panel. Only when nothing is open does the cancel dialog ask to leave.
     */
    @Override
    public void onBackPressed() {

        if (cartSheetBehavior.getState() == BottomSheetBehavior.STATE_EXPANDED) {
            cartSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
            cartSheetOpen = false;
        } else {

            if (editMode) {
                editMode = false;
                AppUtils.hideViewWithAnimation(appContext, consigneeBuyerInfoContainer);
            } else if (taxDialogOpen) {
                taxDialogOpen = false;
                fadeLowerPanel(false);
            } else {
                // A search with text is cleared first; a second back closes the search bar.
                if (searchActive) {
                    if (!(searchEdit.getText().toString().equals(""))) {
                        searchEdit.setText("");
                    } else {
                        searchActive = false;
                        animateCircularReveal(false);
                    }
                } else {

                    if (bottomLayout.getVisibility() == View.VISIBLE) {
                        fadeListPanel(false, null);
                    } else {
                        if (detailPanelOpen) {
                            slideOutDetailPanelNow();
                        } else {
                            if (godownSheetBehavior.getState() == BottomSheetBehavior.STATE_EXPANDED) {
                                godownSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
                                godownSheetOpen = false;
                                if (actionsPanel.getVisibility() == View.VISIBLE) {
                                    actionsPanel.setVisibility(View.INVISIBLE);
                                }
                            } else {
                                if (bottomSheet.getState() == BottomSheetBehavior.STATE_EXPANDED) {
                                    bottomSheet.setState(BottomSheetBehavior.STATE_HIDDEN);
                                } else {
                                    if (itemSheetBehavior.getState() == BottomSheetBehavior.STATE_EXPANDED) {
                                        itemSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
                                    } else {
                                        if (itemNameContainer.getVisibility() == View.VISIBLE) {
                                            fadeTopPanel(false);
                                        } else {
                                            showCancelDialog();

                                        }
                                    }
                                }
                            }
                        }


                    }
                }
            }
        }

    }
    public static SQLiteDatabase priceListDb;
    public static BottomSheetBehavior groupSheetBehavior;
    public static TextView dcDateView;
    public static BottomSheetBehavior itemNameSheetBehavior;
    public static TextView dcNoView;
    public static BottomSheetBehavior salesAccountSheetBehavior;
    private static boolean itemNameSheetOpen;
    public static ArrayList<String> nameList;
    public static TextView itemGroupView;
    /**
     * The "type" extra; it picks the labels, the number suffix, the voucher types, the settings
     * keys and the ledger group.
     */
    public static String entryType;
    public static String lastGroupSettingKey;
    /**
     * Credit terms from the ledger, narrowed in onCreate to the limit part without sign.
     */
    public static String creditLimitValue;
    public static TextView numberLabel;
    public static TextView dateLabel;
    public static TextView ledgerLabel;
    /**
     * Stored buyer and consignee JSON of the order being edited; onCreate fills the buyer and
     * consignee fields from it.
     */
    public static String buyerConsigneeJson;
    // Rows loaded by SalesOrderRepository.loadPreviousItemsView, counted over the app run.
    public static int itemCounter;
    public static Typeface boldTypeface;
    public static ConstraintLayout itemOptionContainer;
    public static TextView selectedNameView;
    public static TextView netAmountView;
    public static SalesOrderRepository orderRepository;
    public static TextView moreOptionsView;
    public static EditText groupSearchText;
    public static TextView moreItemsSaveView;
    public static EditText itemSearchText;
    public static TextView detailSaveView;
    public static AppCompatSpinner itemOptionSpinner;
    public static AutoCompleteTextView aliasNameInput;
    public static AutoCompleteTextView itemNameInput;
    public static LinearLayout selectedNameLayout;
    public static EditText qtyEdit;
    public static boolean actualQtyMode;
    public static boolean standardRatesEnabled;
    public static EditText narrationEdit;
    public static boolean rateFrozen;
    public static boolean itemDescriptionEnabled;
    public static boolean hideZeroStock;
    public static boolean hideNegativeStock;
    public static boolean auxiliaryFlag;
    /**
     * Address from LocationHelper at onCreate, logged only.
     */
    public static String locationAddress;
    /**
     * Set while the buyer and consignee editor is expanded.
     */
    private static boolean editingBuyerInfo;
    public static String selectedGodownId;
    public static RecyclerView orderItemRecycler;
    public static RecyclerView salesAccountRecycler;
    public static LinearLayout selectedItemLayout;
    public static LinearLayout availableQtyLayout;
    public static LinearLayout netConnectionLayout;
    LinearLayout insertButton;
    ImageView clearGroupNamesIcon;
    LinearLayout saveButton;
    ImageView closeWindowIcon;
    LinearLayout amountReferHeader;
    ImageView closeSalesAccountIcon;
    public TextView availableCreditView;
    public TextView titleView;
    private boolean salesAccountSheetOpen;
    SalesOrderNumberGenerator numberGenerator;
    LinearLayout containerLayout;
    ImageView backIcon;
    RecyclerView listRecycler;
    public String intentCategory;
    public String orderNumber;
    ConstraintLayout moreItemInfoContainer;
    ImageView clearItemNameIcon;
    public String mainCategory;
    ConstraintLayout rateContainer;
    ImageView clearAliasIcon;
    ConstraintLayout discountContainer;
    ImageView itemSearchIcon;
    ConstraintLayout actualQtyContainer;
    ImageView closeSearchIcon;
    ConstraintLayout descriptionContainer;
    ImageView moreItemsIcon;
    ConstraintLayout godownContainer;
    ImageView closePreviewIcon;
    ImageView closeDetailIcon;
    RelativeLayout itemGroupSelector;
    RelativeLayout itemNameSelector;
    public ArrayList<RecordItem> itemList;
    CoordinatorLayout salesAccountSelector;
    CoordinatorLayout saveLayout;
    CoordinatorLayout settingsLayout;
    CoordinatorLayout detailBackground;
    LinearLayout itemSearchLayout;
    private SharedPreferences locationPrefs;
    ConstraintLayout infoContainer;
    ImageView openSearchIcon;
    private SharedPreferences salePrefs;
    ImageView closeItemSearchIcon;
    private SharedPreferences purchasePrefs;
    BigDecimal quantityTotal;
    ArrayList<RecordItem> salesAccounts;
    GroupNameAdapter3 salesAccountAdapter;
    ArrayList<RecordItem> allItemNames;
    ArrayAdapter priceListAdapter;
    public SQLiteDatabase writableDatabase;
    LinearLayout summaryLayout;
    ConstraintLayout voucherTypeContainer;
    ConstraintLayout aliasEntryContainer;
    ArrayList<ReminderRow> orderItems;
    LinearLayout searchContainer;
    ConstraintLayout itemNameEntryContainer;
    LinearLayout creditLimitLayout;
    ArrayAdapter aliasAdapter;
    Button saveBuyerInfoButton;
    LinearLayout availableCreditLayout;

    /**
     * Reads the launch extras, binds the views, applies rights and settings, wires every listener,
     * sets the order number and, when editing, loads the saved lines and buyer details. The extras
     * are read before bindViews because initViews depends on them.
     */
    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // 1 is ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, which locks the screen upright.
        setRequestedOrientation(1);
        setContentView(com.valdelix.R.layout.activity_sales_order);
        setSupportActionBar((Toolbar) findViewById(com.valdelix.R.id.toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        ActionBar actionBar = getSupportActionBar();
        int consigneeIndex = 0;
        actionBar.setDisplayShowHomeEnabled(false);
        // getExtras must not be null; every entry path has to pass at least the type.
        entryType = getIntent().getExtras().getString("type");
        entryMode = mainCategory = getIntent().getExtras().getString("SalesMainCategory");
        dcDate = getIntent().getExtras().getString("dc_date");
        salesOrderId = getIntent().getExtras().getString("SalesOrderId");
        callerName = intentCategory = getIntent().getExtras().getString("SalesOrderIntentCategory");
        // headerName, customerName2, companyId and customerName all receive the customer name from
        // "header".
        headerName = customerName2 = companyId = customerName = getIntent().getExtras().getString("header");
        orderStatus = newLedger = getIntent().getExtras().getString("newledger", "0");
        // The so_type default is "1"; the entryType checks below can replace orderType but leave
        // customerType as passed.
        orderType = customerType = getIntent().getExtras().getString("so_type", "1");
        routeId = getIntent().getExtras().getString("route_id", "0");
        helperName = getIntent().getExtras().getString("helpher_name", "0");
        manufactureEdit = getIntent().getExtras().getString("manufacture_edit", "0");
        // Item return is type "4", closing stock "3", quotation "5"; other entry types keep the
        // so_type extra.
        if (entryType.equals("Item Return Entry")) {
            orderType = "4";
        } else if (entryType.equals("Closing Stock Entry")) {
            orderType = "3";
        } else if (entryType.equals("Quotation Entry")) {
            orderType = "5";
        }
        contentRoot = findViewById(android.R.id.content);
        // The saved order's number when editing; a new entry gets a generated number further down.
        dcNo = orderNumber = getIntent().getExtras().getString("number");
        dialogTypeface = boldTypeface = Typeface.createFromAsset(getAssets(), "Quicksand Bold-use.otf");
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        // bindViews runs initViews first, which needs orderType, entryType and customerName2 from
        // above.
        bindViews();
        backIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SalesOrder.this.onBackPressed();
            }
        });
        // Coordinates are recorded only when the helper reports a ready location. Each fix is
        // added to locationArray as {"lat", "long"}.
        try {
            // Coordinates are taken only when the helper reports a provider; a failed address
            // lookup still keeps the coordinates.
            if (inputWatcher.providerAvailable) {
                latitude = inputWatcher.getLatitude();
                longitude = inputWatcher.getLongitude();
                try {
                    locationAddress = inputWatcher.getAddress();
                } catch (NullPointerException e) {
                    e.printStackTrace();
                    AppUtils.log("value not fetched cause " + e.getMessage());
                }
                locationJson.put("lat", latitude);
                locationJson.put("long", longitude);
                locationArray.put(locationJson);
                AppUtils.log("GET LOCATION latitude? " + latitude);
                AppUtils.log("GET LOCATION longitude? " + longitude);
                AppUtils.log("GET LOCATION address? " + locationAddress);
            }
        } catch (Exception e) {
            AppUtils.log("WHY I CANT GET LOCATION ? " + e.getMessage());
        }
        netAmountView.setText("0");
        titleView.setText(customerName);
        titleView.setSelected(true);
        // One right, "Enable MRP Rates", sets applyTaxRules, mTaxRulesFlag and mrpEnabled
        // together.
        applyTaxRules = mTaxRulesFlag = mrpEnabled = ledgerHelper.isMenuRightAvailable(readableDatabase, "Enable MRP Rates", entryType);
        // The "Price list" right sets hasTaxType, mTaxLabelFlag and priceListEnabled together.
        hasTaxType = mTaxLabelFlag = priceListEnabled = ledgerHelper.isMenuRightAvailable(readableDatabase, "Price list", entryType);
        AppUtils.log("SALES ORDER TYPE " + orderType + " isMRPEnabled:: " + mrpEnabled);
        titleView.setTextColor(getResources().getColor(com.valdelix.R.color.whiteText));
        locationPrefs = getSharedPreferences(getResources().getString(com.valdelix.R.string.location_tracking), 0);
        this.discountValue = (salePrefs = getSharedPreferences(getResources().getString(com.valdelix.R.string.sale_vch_type), 0))
                .getString(getResources().getString(com.valdelix.R.string.sale_vch_type), "0");
        // Default purchase voucher type, "0" when none is stored.
        this.purchaseVchType = (purchasePrefs = getSharedPreferences(getResources().getString(com.valdelix.R.string.purchase_vch_type), 0))
                .getString(getResources().getString(com.valdelix.R.string.purchase_vch_type), "0");
        String string = locationPrefs.getString(getResources().getString(com.valdelix.R.string.location_tracking), "0");
        // Request code 1 ties the permission request to onRequestPermissionsResult, which then
        // calls requestLocation; with permission already held the fix is requested now. Below API
        // 23 no fix is requested here.
        if (Build.VERSION.SDK_INT >= 23) {
            if (checkSelfPermission("android.permission.ACCESS_FINE_LOCATION") != 0
                    && checkSelfPermission("android.permission.ACCESS_COARSE_LOCATION") != 0) {
                requestPermissions(new String[]{"android.permission.ACCESS_FINE_LOCATION",
                        "android.permission.ACCESS_COARSE_LOCATION"}, 1);
            } else {
                requestLocation();
            }
        }
        if ((string == null || !string.equals("1")) && string != null) {
            string.equals("0");
        }
        // Price levels offered for the customer, set before the customer's own level is selected.
        ArrayAdapter adapter = priceListAdapter = ledgerHelper.getPriceLevelAdapter(priceListDb, readableDatabase);
        priceListSpinner.setAdapter(adapter);
        // The visibility set here is set again below from priceListEnabled, which decides it in
        // the end.
        if (AppUtils.hasMoreRows(readableDatabase, "menu_rights", new String[]{"menu_rights_menu"}, "menu_rights_type=?", new String[]{"price_list"},
                0)) {
            boolean rightsValue = AppUtils.hasMoreRows(readableDatabase, "menu_rights", new String[]{"menu_rights_menu"}, "menu_rights_type=?",
                    new String[]{"price_list"}, 1);
            String priceListRight = AppUtils.queryJoinedRows(readableDatabase, "menu_rights", new String[]{"menu_rights_menu"}, "menu_rights_type=?",
                    new String[]{"price_list"});
            if (rightsValue || priceListRight.equals("0")) {
                priceListContainer.setVisibility(View.VISIBLE);
            } else {
                priceListContainer.setVisibility(View.GONE);
            }
        }
        // A customer with its own price level gets it preselected, and the picker is made not
        // clickable.
        String customerPriceList = ledgerHelper.getPriceLevelNameForLedger(priceListDb, customerName);
        if (customerPriceList != null && !customerPriceList.equals("")) {
            int position = priceListAdapter.getPosition(customerPriceList);
            priceListSpinner.setSelection(position);
            priceListSpinner.setClickable(false);
            priceListSpinner.setFocusable(false);
            if (!priceListEnabled) {
                priceListContainer.setVisibility(View.GONE);
            } else {
                priceListContainer.setVisibility(View.VISIBLE);
            }
        } else {
            priceListSpinner.setClickable(true);
            priceListSpinner.setFocusable(true);
            if (!priceListEnabled) {
                priceListContainer.setVisibility(View.GONE);
            } else {
                priceListContainer.setVisibility(View.VISIBLE);
            }
        }
        // Closing stock, item return and quotation entries have no price list or voucher type, and
        // show their own ledger text.
        if (orderType.equals("3")) {
            priceListContainer.setVisibility(View.GONE);
            this.voucherTypeContainer.setVisibility(View.GONE);
            ledgerTypeEdit.setText("Closing stock entry");
        } else if (orderType.equals("4")) {
            priceListContainer.setVisibility(View.GONE);
            this.voucherTypeContainer.setVisibility(View.GONE);
            ledgerTypeEdit.setText("Item Return Entry");
        } else if (orderType.equals("5")) {
            priceListContainer.setVisibility(View.GONE);
            this.voucherTypeContainer.setVisibility(View.GONE);
            ledgerTypeEdit.setText("Quotation");
        }
        // For type "1" with manufactureModuleEnabled, the list holds only "None". The quantity handlers check for
        // "none", so they never look up price-list rates in this mode.
        if (orderType.equals("1") && this.manufactureModuleEnabled) {
            // Replaces the price level list with a single "None" entry and hides the picker.
            ArrayList list = new ArrayList<>();
            list.add("None");
            ArrayAdapter noneAdapter = new ArrayAdapter<>(appContext, android.R.layout.simple_list_item_1, list);
            priceListSpinner.setAdapter(noneAdapter);
            priceListSpinner.setSelection(0);
            priceListContainer.setVisibility(View.GONE);
        }
        rateContainer = findViewById(com.valdelix.R.id.cnst_item_rate);
        discountContainer = findViewById(com.valdelix.R.id.cnst_item_discount);
        actualQtyContainer = findViewById(com.valdelix.R.id.cnst_item_actual_qty);
        descriptionContainer = findViewById(com.valdelix.R.id.cnst_llt_item_description);
        godownContainer = findViewById(com.valdelix.R.id.cnst_llt_ged_names);
        amountReferHeader = findViewById(com.valdelix.R.id.llo_amt_refer_header);
        totalDenoterLayout = findViewById(com.valdelix.R.id.llo_total_sale_qty_amount_denoter);
        singleAmountLayout = findViewById(com.valdelix.R.id.llo_single_cal_amt);
        numberLabel = findViewById(com.valdelix.R.id.txt_sono);
        dateLabel = findViewById(com.valdelix.R.id.txt_sodate);
        ledgerLabel = findViewById(com.valdelix.R.id.txt_so_sat);
        netConnectionLayout = findViewById(com.valdelix.R.id.layout_net_connection);
        bottomAlertLayout = findViewById(com.valdelix.R.id.l_so_layout_bottom_alert);
        netConnectionLayout.setVisibility(View.INVISIBLE);
        // soDcDateView and dcDateView are the same view; dcNoText and dcNoView below also share
        // one view.
        soDcDateView = dcDateView = findViewById(com.valdelix.R.id.txt_so_dcdate);
        dcNoText = dcNoView = findViewById(com.valdelix.R.id.txt_so_dcno);
        SalesOrder.rateEdit = findViewById(com.valdelix.R.id.txt_so_single_amount);
        discountEdit = findViewById(com.valdelix.R.id.edt_so_discount);
        itemDescEdit = findViewById(com.valdelix.R.id.edt_i_desc);
        godownSpinner = findViewById(com.valdelix.R.id.edt_gwd_name);
        narrationInput = SalesOrder.narrationEdit = findViewById(com.valdelix.R.id.textArea_so_information);
        calAmountView = findViewById(com.valdelix.R.id.txt_so_cal_amount);
        itemCountView = findViewById(com.valdelix.R.id.total_no_qty_in_list);
        TextView captionView = findViewById(com.valdelix.R.id.txt_selected_item_caption);
        totalAmountView = findViewById(com.valdelix.R.id.txt_so_total_amount);
        totalQtyView = findViewById(com.valdelix.R.id.txt_so_total_qty);
        itemGroupView = findViewById(com.valdelix.R.id.txt_so_itemgroup);
        TextView itemNameView = findViewById(com.valdelix.R.id.txt_so_itemname);
        availableQtyView = findViewById(com.valdelix.R.id.txt_so_available_qty);
        selectedItemLayout = findViewById(com.valdelix.R.id.show_selected_item);
        availableQtyLayout = findViewById(com.valdelix.R.id.llo_so_available);
        aliasEntryContainer = findViewById(com.valdelix.R.id.actv_item_namme_container);
        itemNameEntryContainer = findViewById(com.valdelix.R.id.item_name_entry_container);
        aliasInput = aliasNameInput = findViewById(com.valdelix.R.id.act_so_itemname_actv);
        selectedNameLayout = findViewById(com.valdelix.R.id.llo_so_selected_name);
        selectedNameView = findViewById(com.valdelix.R.id.txt_so_selected_name);
        LinearLayout totalsLayout = findViewById(com.valdelix.R.id.llao_wse_totalamount_totalqty);
        cartContainer = findViewById(com.valdelix.R.id.cart_container);
        moreItemsIcon = findViewById(com.valdelix.R.id.img_more_items);
        closePreviewIcon = findViewById(com.valdelix.R.id.img_close_sales_entry_preview);
        clearItemNameIcon = findViewById(com.valdelix.R.id.imv_clear_itemname);
        clearAliasIcon = findViewById(com.valdelix.R.id.imv_clear_itemname_actv);
        customerNameText = findViewById(com.valdelix.R.id.txt_sales_order_cus_name);
        saveView = findViewById(com.valdelix.R.id.txt_so_save);
        itemListView = orderItemRecycler = findViewById(com.valdelix.R.id.recycler_item_salesorder);
        itemNameRecycler = findViewById(com.valdelix.R.id.recyle_item_name_list);
        orderItemRecycler.setHasFixedSize(true);
        orderItemRecycler.setLayoutManager(new LinearLayoutManager(this));
        itemNameRecycler.setHasFixedSize(true);
        itemNameRecycler.setLayoutManager(new LinearLayoutManager(this));
        networkReceiver = new NetworkReceiver();
        // Connectivity changes report to onConnected and onDisconnected; the receiver is
        // unregistered in onDestroy.
        IntentFilter filter = this.connectivityFilter = new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE");
        registerReceiver(networkReceiver, filter);
        networkReceiver.addListener(this);
        (connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        connectivityManager.getActiveNetworkInfo();
        (searchContainer = findViewById(com.valdelix.R.id.layout_sales_search_container)).setVisibility(View.INVISIBLE);
        itemSearchIcon = findViewById(com.valdelix.R.id.img_item_search);
        closeSearchIcon = findViewById(com.valdelix.R.id.close_search_btn);
        itemList = new ArrayList<>();
        this.accountHelper = new CustomerDataStore(this);
        itemGroupSelector = findViewById(com.valdelix.R.id.layout_item_group_selector);
        itemNameSelector = findViewById(com.valdelix.R.id.layout_item_name_selector);
        salesAccountSelector = findViewById(com.valdelix.R.id.layout_sa_selector);
        (groupSheetBehavior = BottomSheetBehavior.from(itemGroupSelector)).setFitToContents(true);
        groupSheetBehavior.setHideable(true);
        // itemSheetBehavior is the group sheet's behavior under another name.
        itemSheetBehavior = groupSheetBehavior;
        groupSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
        (itemNameSheetBehavior = BottomSheetBehavior.from(itemNameSelector)).setFitToContents(true);
        itemNameSheetBehavior.setHideable(true);
        itemNameSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
        (salesAccountSheetBehavior = BottomSheetBehavior.from(salesAccountSelector)).setFitToContents(true);
        salesAccountSheetBehavior.setHideable(true);
        salesAccountSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
        clearItemNameIcon.setVisibility(View.GONE);
        ((View) clearItemNameIcon.getParent()).setVisibility(View.GONE); // its word goes with it
        itemSearchLayout.setVisibility(View.GONE);
        SearchManager manager = searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        // The search views use the activity's searchable config, and the magnifier icon is removed
        // from the field.
        itemNameSearchView.setSearchableInfo(manager.getSearchableInfo(getComponentName()));
        ImageView magIcon = itemNameSearchView.findViewById(com.valdelix.R.id.search_mag_icon);
        ((ViewGroup) magIcon.getParent()).removeView(magIcon);
        ((ImageView) itemNameSearchView.findViewById(com.valdelix.R.id.search_close_btn))
                .setColorFilter(ContextCompat.getColor(appContext, com.valdelix.R.color.colorPrimaryDark));
        (itemNameSearchText = itemNameSearchView.findViewById(com.valdelix.R.id.search_src_text))
                .setHintTextColor(ContextCompat.getColor(appContext, com.valdelix.R.color.gray));
        itemNameSearchText.setTextColor(getResources().getColor(com.valdelix.R.color.black));
        itemNameSearchView.findViewById(com.valdelix.R.id.search_plate)
                .setBackgroundColor(getResources().getColor(android.R.color.transparent));
        itemNameSearchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                return false;
            }

            @Override
            public boolean onQueryTextChange(String query) {
                try {
                    // Filters allItemNames by a lowercase substring of the name; with no names
                    // loaded, the adapter keeps its rows.
                    if (query != null && SalesOrder.this.allItemNames != null && SalesOrder.this.allItemNames.size() > 0) {
                        String lowerQuery = query.toLowerCase();
                        ArrayList<RecordItem> list = new ArrayList<>();
                        for (RecordItem item : SalesOrder.this.allItemNames) {
                            if (item.getName().toLowerCase().contains(lowerQuery)) {
                                list.add(item);
                            }
                        }
                        SalesOrder.this.itemNameAdapter.setItems(list);
                    }
                } catch (Exception e) {
                    AppUtils.log("searchItemName error:: " + e.getMessage());
                }
                return true;
            }
        });
        // Opening the item search sets itemSearchActive and shows the search row.
        openSearchIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SalesOrder.this.itemNameSearchView.setIconified(false);
                SalesOrder.this.itemNameSearchView.setIconifiedByDefault(false);
                SalesOrder.this.itemNameSearchText.setHint("Search Item Names ...");
                SalesOrder.this.itemNameSearchText.requestFocus();
                SalesOrder order = SalesOrder.this;
                order.itemSearchActive = true;
                order.toggleItemSearch(true);
            }
        });
        closeItemSearchIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!SalesOrder.this.itemNameSearchText.getText().toString().equals("")) {
                    SalesOrder.this.itemNameSearchText.setText("");
                }
                SalesOrder order = SalesOrder.this;
                order.itemSearchActive = false;
                order.toggleItemSearch(false);
            }
        });
        // Expands the buyer and consignee editor and hides the keyboard; save and close collapse
        // it again.
        editBuyerInfoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppUtils.log("mLLOEditCBInfo clicked");
                SalesOrder.this.hideKeyboard();
                SalesOrder.editingBuyerInfo = true;
                SalesOrder order = SalesOrder.this;
                AppUtils.expandView(order.appContext, order.buyerInfoLayout);
            }
        });
        saveBuyerInfoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SalesOrder.this.hideKeyboard();
                SalesOrder.editingBuyerInfo = false;
                SalesOrder order = SalesOrder.this;
                AppUtils.collapseView(order.appContext, order.buyerInfoLayout);
            }
        });
        closeBuyerInfoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SalesOrder.this.hideKeyboard();
                SalesOrder.editingBuyerInfo = false;
                SalesOrder order = SalesOrder.this;
                AppUtils.collapseView(order.appContext, order.buyerInfoLayout);
            }
        });
        itemGroupView.setVisibility(View.INVISIBLE);
        // Picks the ledger text, voucher picker and narration focus by order type.
        if (!orderType.equals("2") && !orderType.equals("3")) {
            EditText narration;
            if (orderType.equals("4")) {
                ledgerTypeEdit.setText("Item Return Entry");
                this.voucherTypeContainer.setVisibility(View.GONE);
                narration = SalesOrder.narrationEdit;
                narration.setFocusable(true);
            } else if (!orderType.equals("5")) {
                this.voucherTypeContainer.setVisibility(View.VISIBLE);
                SalesOrder.narrationEdit.setFocusable(true);
                // For type "1" with manufactureModuleEnabled, the ledger is fixed to "Sales" and the voucher type
                // picker is hidden.
                if (orderType.equals("1") && this.manufactureModuleEnabled) {
                    // The manufacture module fixes the ledger to "Sales" for type "1" and hides
                    // the voucher picker.
                    ledgerTypeEdit.setText("Sales");
                    this.voucherTypeContainer.setVisibility(View.GONE);
                }
            } else {
                ledgerTypeEdit.setText("Quotation");
                this.voucherTypeContainer.setVisibility(View.GONE);
                narration = SalesOrder.narrationEdit;
                narration.setFocusable(true);
            }
        } else {
            EditText narration;
            if (orderType.equals("2")) {
                ledgerTypeEdit.setText("Sales");
                this.voucherTypeContainer.setVisibility(View.GONE);
                // Type "2" takes the narration from the customer address and locks it unless the
                // helper is "cash sales".
                SalesOrder.narrationEdit.setText(ledgerHelper.getCustomerAddress(companyCode, userCode, readableDatabase, helperName));
                if (!helperName.toLowerCase().equals("cash sales")) {
                    SalesOrder.narrationEdit.setFocusable(false);
                } else {
                    narration = SalesOrder.narrationEdit;
                    narration.setFocusable(true);
                }
            } else {
                ledgerTypeEdit.setText("Closing Stock Entry");
                this.voucherTypeContainer.setVisibility(View.GONE);
                narration = SalesOrder.narrationEdit;
                narration.setFocusable(true);
            }
        }
        new ArrayList<>();
        customerNameText.setText(customerName);
        customerNameText.setSelected(true);
        // Credit terms come as "a/b"; the second part is the limit, and "ti" or a null part counts
        // as "0". Example: "30/50000" gives a limit of "50000".
        creditLimitValue = ledgerRepository.getCreditTerms(customerName);
        AppUtils.log("SO CUS OUT STANDING::: " + currentBranch);
        String outstanding = currentBranch;
        boolean isDebit;
        // A leading minus marks a debit, money the customer owes.
        if (outstanding != null && outstanding.startsWith("-")) {
            isDebit = true;
        } else {
            isDebit = false;
        }
        AppUtils.log("SO CUS OUT STANDING IS DR::: " + isDebit);
        String outstandingValue = currentBranch;
        // A pending amount needs a non-empty, non-zero debit balance.
        hasPendingValue = outstandingValue != null && !outstandingValue.equals("") && !currentBranch.equals("0") && isDebit;
        AppUtils.log("SO CUS OUT STANDING IS amIHavingPendingValue::: " + hasPendingValue);
        String creditInfo = creditLimitValue;
        if (creditInfo == null) {
            creditInfo = "0/0";
        }
        creditLimitValue = creditInfo;
        String[] creditParts = creditInfo.split("/");
        String creditLimit;
        if (creditParts[1] != null && !creditParts[1].equals("ti")) {
            creditLimit = creditParts[1];
        } else {
            creditLimit = "0";
        }
        creditLimitValue = creditLimit;
        creditLimitText = creditLimitValue = creditLimit.startsWith("-") ? creditLimitValue.replace("-", "") : creditLimitValue;
        AppUtils.log("SO mCreditLimitValue::: " + creditLimitValue);
        String limitText = creditLimitValue;
        // Available credit is the limit minus the outstanding amount without sign, shown without
        // sign: limit 50000 and outstanding "-12000" give 38000.
        if (limitText != null && !limitText.equals("") && !creditLimitValue.equals("null") && currentBranch != null) {
            String remaining = String.valueOf(availableCredit = Double.valueOf(Double.parseDouble(creditLimitValue)
                    - Double.parseDouble(currentBranch.startsWith("-") ? currentBranch.replace("-", "") : currentBranch)));
            Double credit = availableCredit = Double.valueOf(remaining.startsWith("-") ? remaining.replace("-", "") : remaining);
            availableCreditView.setText(formatAmount(String.valueOf(credit)));
            // showAvailableCredit starts false and nothing here sets it, so the row stays hidden.
            if (showAvailableCredit) {
                availableCreditLayout.setVisibility(View.VISIBLE);
            } else {
                availableCreditLayout.setVisibility(View.GONE);
            }
        }
        customerNameText.setTextColor(getResources().getColor(com.valdelix.R.color.whiteText));
        initBuyerConsigneeViews();
        initLedgerViews();
        // Builds the progress dialog's views now, since SalesOrderSyncTask uses them.
        showProgressDialog();
        numberGenerator = new SalesOrderNumberGenerator(this);
        orderRepository = new SalesOrderRepository(this);
        // cartManager and orderRepository are the same repository.
        cartManager = orderRepository;
        itemDao = new ItemLookup(this);
        // Only Sales Order entries read the company rights JSON: "sales_order_limit" turns on the
        // limit check, "entries_from_crm" or "can_collect_outstanding" the outstanding alert. A
        // missing or unreadable array turns both off.
        if (entryType.equals("Sales Order")) {
            String menuRights = ledgerHelper.getCompanyAccessibleRights(readableDatabase);
            menuRightsJson = menuRights;
            try {
                if (menuRights != null && !menuRights.equals("0")) {
                    JSONArray array = new JSONArray(menuRightsJson);
                    if (array.length() > 0) {
                        for (int index = 0; index < array.length(); index++) {
                            AppUtils.log("M VALUES:: " + array.get(index));
                            if (array.get(index).equals("sales_order_limit")) {
                                limitEnabled = true;
                            }
                            if (array.get(index).equals("entries_from_crm")
                                    || array.get(index).equals("can_collect_outstanding")) {
                                crmEntriesEnabled = true;
                            }
                        }
                    }
                } else {
                    limitEnabled = false;
                    crmEntriesEnabled = false;
                }
            } catch (JSONException e) {
                limitEnabled = false;
                crmEntriesEnabled = false;
                e.printStackTrace();
            }
        }
        String descriptionSetting = ledgerHelper.getSettingsValue(readableDatabase, writableDatabase, "ITEM_DESCRIPTION_FOR_SALES");
        itemDescriptionSetting = descriptionSetting;
        if (descriptionSetting != null && descriptionSetting.equals("1")) {
            itemDescriptionEnabled = true;
        } else {
            itemDescriptionEnabled = false;
        }
        String limitValue;
        // The limit stays on only with a known, non-zero credit limit.
        if (limitEnabled && (limitValue = creditLimitValue) != null && !limitValue.equals("0")) {
            limitEnabled = true;
        } else {
            limitEnabled = false;
        }
        if (limitEnabled) {
            creditLimitLayout.setVisibility(View.VISIBLE);
            creditLimitView.setText(formatAmount(creditLimitValue));
        } else {
            creditLimitLayout.setVisibility(View.GONE);
        }
        // The outstanding alert needs CRM rights and a pending debit, and is skipped in manufactureModuleEnabled
        // mode.
        if (crmEntriesEnabled && hasPendingValue && !this.manufactureModuleEnabled) {
            // The payment dialog appears before any line is entered; its choice is kept for the
            // save.
            showPaymentDialog(appContext, customerName, currentBranch);
        }
        // Sales Order uses the sale-order key and every other entry type the purchase-order key.
        String groupKey;
        if (entryType.equals("Sales Order")) {
            groupKey = "SETTINGS_SALE_ORDER_LAST_GROUP";
        } else {
            groupKey = "SETTINGS_PURCHASE_ORDER_LAST_GROUP";
        }
        lastGroupSettingKey = groupKey;
        lastGroupName = salesHelper.getSettingValue(groupKey, readableDatabase, companyCode, userCode);
        defaultGodown = salesHelper.getSettingValue("SETTINGS_DEFAULT_GODOWN", readableDatabase, companyCode, userCode);
        // A missing narration view setting counts as "0", which labels the next step "NEXT"; any
        // other value reads "Preview".
        String narrationView = salesHelper.getSettingValue("SETTINGS_NARRATION_VIEW", readableDatabase, companyCode, userCode);
        narrationViewSetting = narrationView;
        if (narrationView != null) {
            narrationViewSetting = narrationView;
        } else {
            narrationViewSetting = "0";
        }
        String narrationSetting = narrationViewSetting;
        TextView labelView;
        String labelText;
        if (narrationSetting != null && !narrationSetting.equals("0")) {
            labelView = nextLabelView;
            labelText = "Preview";
        } else {
            labelView = nextLabelView;
            labelText = "NEXT";
        }
        labelView.setText(labelText);
        String storedGroup = lastGroupName;
        // With no usable stored group, "#" is stored so later reads find a value.
        if (storedGroup != null && !storedGroup.equals("#")) {
            AppUtils.log("temp_stored_group_name:: " + lastGroupName);
            itemGroupView.setText(lastGroupName);
        } else {
            salesHelper.insertSetting(lastGroupSettingKey, "#", writableDatabase, companyCode, userCode, createdBy);
        }
        Cursor cursor = getGodownCursor();
        AppUtils.log(" get count of godown names is::" + cursor);
        // A single godown needs no choice, so the picker shows only with more than one.
        if (cursor.getCount() > 1) {
            godownContainer.setVisibility(View.VISIBLE);
        } else {
            godownContainer.setVisibility(View.GONE);
        }
        cursor.close();
        AppUtils.log("show listgodownnames::" + defaultGodown);
        ArrayAdapter godownNames = godownAdapter = loadGodownAdapter();
        godownSpinner.setAdapter(godownNames);
        String godown = defaultGodown;
        // The stored default godown is selected when it is set and not "0".
        if (godown != null && !godown.equals("") && !defaultGodown.equals("0")) {
            int position = godownAdapter.getPosition(defaultGodown);
            godownSpinner.setSelection(position);
        }
        // Each pick stores the godown name and its id in statics for the lines that follow.
        godownSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                String name = SalesOrder.selectedGodownName = SalesOrder.godownSpinner.getSelectedItem().toString();
                SalesOrder.selectedGodownId = SalesOrder.this.getGodownId(name);
                AppUtils.log("Selected item id : " + SalesOrder.selectedGodownId);
                AppUtils.log("Selected item : " + SalesOrder.selectedGodownName);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {}
        });
        AppUtils.log("spinner text :::" + spinnerAdapter);
        // These rights feed both the old and new static flags: standard rates, hidden zero and
        // negative stock.
        amountPending = standardRatesEnabled = ledgerHelper.isMenuRightAvailable(readableDatabase, "Enable standard rates for stock items", entryType);
        hideZeroStockItems = hideZeroStock = ledgerHelper.isMenuRightAvailable(readableDatabase, "Do not list 0 value stock items", entryType);
        hideNegativeStockItems = hideNegativeStock = ledgerHelper.isMenuRightAvailable(readableDatabase, "Do not list Neg. value stock items", entryType);
        // Freezing the rate disables the rate field, and the keyboard chain below skips it.
        if (rateFrozen = ledgerHelper.isMenuRightAvailable(readableDatabase, "Freeze item rate column", entryType)) {
            SalesOrder.rateEdit.setEnabled(false);
        }
        // Disabling the rate column hides the rate and amount views and sets taxHidden, which
        // removes rates and totals from the preview.
        if (ledgerHelper.isMenuRightAvailable(readableDatabase, "Disable Rate column", entryType)) {
            taxHidden = rateColumnDisabled = true;
            rateContainer.setVisibility(View.GONE);
            amountReferHeader.setVisibility(View.GONE);
            totalDenoterLayout.setVisibility(View.GONE);
            singleAmountLayout.setVisibility(View.GONE);
        } else {
            taxHidden = rateColumnDisabled = false;
            rateContainer.setVisibility(View.VISIBLE);
            totalDenoterLayout.setVisibility(View.GONE);
            singleAmountLayout.setVisibility(View.VISIBLE);
            amountReferHeader.setVisibility(View.VISIBLE);
        }
        if (discountColumnDisabled = ledgerHelper.isMenuRightAvailable(readableDatabase, "Disable Discount column", entryType)) {
            discountContainer.setVisibility(View.GONE);
        } else {
            discountContainer.setVisibility(View.VISIBLE);
        }
        // The stored default voucher type fills the ledger field for Sales Order entries.
        String saleType = this.discountValue;
        if (saleType == null || !saleType.equals("0")) {
            String saleVchType = this.discountValue;
            if (saleVchType != null && !saleVchType.equals("0") && entryType.equals("Sales Order")) {
                ledgerTypeEdit.setText(this.discountValue);
            }
        }
        String purchaseType = this.purchaseVchType;
        if (purchaseType != null && !purchaseType.equals("0") && entryType.equals("Purchase Order")) {
            ledgerTypeEdit.setText(this.purchaseVchType);
        }
        selectedItemGroupView = findViewById(com.valdelix.R.id.txt_selected_item_group);
        searchView = findViewById(com.valdelix.R.id.search_itemgroup_list);
        itemSearchView = findViewById(com.valdelix.R.id.search_itemname_list);
        // Both search views share the activity's searchable config.
        SearchableInfo searchableInfo = ((SearchManager) getSystemService(Context.SEARCH_SERVICE))
                .getSearchableInfo(getComponentName());
        searchView.setSearchableInfo(searchableInfo);
        searchView.setIconified(true);
        searchView.setIconifiedByDefault(true);
        ImageView groupMagIcon = searchView.findViewById(com.valdelix.R.id.search_mag_icon);
        ((ViewGroup) groupMagIcon.getParent()).removeView(groupMagIcon);
        (groupSearchText = searchView.findViewById(com.valdelix.R.id.search_src_text)).setHint("Search item group");
        groupSearchText.setHintTextColor(ContextCompat.getColor(this, com.valdelix.R.color.whiteText));
        groupSearchText.setTextColor(getResources().getColor(com.valdelix.R.color.whiteText));
        searchView.findViewById(com.valdelix.R.id.search_plate)
                .setBackgroundColor(getResources().getColor(android.R.color.transparent));
        itemSearchView.setSearchableInfo(searchableInfo);
        ImageView itemMagIcon = itemSearchView.findViewById(com.valdelix.R.id.search_mag_icon);
        ((ViewGroup) itemMagIcon.getParent()).removeView(itemMagIcon);
        (itemSearchText = itemSearchView.findViewById(com.valdelix.R.id.search_src_text))
                .setHintTextColor(ContextCompat.getColor(this, com.valdelix.R.color.whiteText));
        itemSearchText.setTextColor(getResources().getColor(com.valdelix.R.color.whiteText));
        itemSearchView.findViewById(com.valdelix.R.id.search_plate)
                .setBackgroundColor(getResources().getColor(android.R.color.transparent));
        moreItemInfoContainer = findViewById(com.valdelix.R.id.layout_more_item_info_container);
        (itemGroupRecycler = findViewById(com.valdelix.R.id.recyle_item_group_list)).setHasFixedSize(true);
        itemGroupRecycler.setLayoutManager(new LinearLayoutManager(this));
        salesAccountRecycler.setHasFixedSize(true);
        salesAccountRecycler.setLayoutManager(new LinearLayoutManager(this));
        closeItemGroupIcon = findViewById(com.valdelix.R.id.img_close_item_group_window);
        closeItemNameIcon = findViewById(com.valdelix.R.id.img_close_item_name_window);
        chooseGroupIcon = findViewById(com.valdelix.R.id.img_choose_group_window);
        clearGroupNamesIcon = findViewById(com.valdelix.R.id.img_clear_group_names);
        closeWindowIcon = findViewById(com.valdelix.R.id.img_so_close_window);
        closeSalesAccountIcon = findViewById(com.valdelix.R.id.close_sa_btn);
        CustomerDataStore accounts;
        String accountGroup;
        // The ledger picker lists accounts under "Sales Accounts" for Sales Order and "Purchase
        // Accounts" otherwise.
        if (entryType.equals("Sales Order")) {
            accounts = this.accountHelper;
            accountGroup = "Sales Accounts";
        } else {
            accounts = this.accountHelper;
            accountGroup = "Purchase Accounts";
        }
        salesAccounts = accounts.ledgersForPrimaryGroup(accountGroup);
        quantityEdit = SalesOrder.qtyEdit = findViewById(com.valdelix.R.id.edt_so_qty);
        selectedItemLayout.setVisibility(View.INVISIBLE);
        consigneeNameDropdown = itemNameInput = findViewById(com.valdelix.R.id.act_so_itemname);
        insertButton = findViewById(com.valdelix.R.id.btn_so_insert);
        saveButton = findViewById(com.valdelix.R.id.fab_so_save);
        TypedValue value = new TypedValue();
        getTheme().resolveAttribute(android.R.attr.actionBarSize, value, true);
        getResources().getDimensionPixelSize(value.resourceId);
        // Each item gets a 10 px margin on the sides and bottom, and the first row also on top.
        itemNameRecycler.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect rect, View view, RecyclerView parent, RecyclerView.State state) {
                if (parent.getChildAdapterPosition(view) == 0) {
                    rect.top = 10;
                }
                rect.right = 10;
                rect.left = 10;
                rect.bottom = 10;
            }
        });
        // Chains the keyboard "next" action from quantity to whichever entry fields are visible.
        if (rateContainer.getVisibility() != 8 || discountContainer.getVisibility() != 8) {
            // 8 is View.GONE and 0 View.VISIBLE. Example: rate shown, discount hidden, rate frozen
            // and no description make quantity the last field, with a Done key.
            if (rateContainer.getVisibility() == 8 && discountContainer.getVisibility() != 8) {
                SalesOrder.qtyEdit.setNextFocusForwardId(com.valdelix.R.id.edt_so_discount);
            } else {
                EditText qty;
                int nextId;
                if (discountContainer.getVisibility() == 8 && rateContainer.getVisibility() != 8) {
                    if (rateFrozen) {
                        if (itemDescriptionEnabled) {
                            SalesOrder.qtyEdit.setNextFocusForwardId(com.valdelix.R.id.edt_i_desc);
                        } else {
                            SalesOrder.qtyEdit.setImeOptions(EditorInfo.IME_ACTION_DONE);
                        }
                    } else {
                        qty = SalesOrder.qtyEdit;
                        nextId = com.valdelix.R.id.txt_so_single_amount;
                        qty.setNextFocusForwardId(nextId);
                    }
                } else if (rateContainer.getVisibility() == 0 && discountContainer.getVisibility() == 0) {
                    if (rateFrozen) {
                        qty = SalesOrder.qtyEdit;
                        nextId = com.valdelix.R.id.edt_so_discount;
                    } else {
                        qty = SalesOrder.qtyEdit;
                        nextId = com.valdelix.R.id.txt_so_single_amount;
                    }
                    qty.setNextFocusForwardId(nextId);
                }
            }
        } else if (!itemDescriptionEnabled) {
            SalesOrder.qtyEdit.setImeOptions(EditorInfo.IME_ACTION_DONE);
        } else {
            SalesOrder.qtyEdit.setNextFocusForwardId(com.valdelix.R.id.edt_i_desc);
        }
        EditText forwardEdit;
        EditText doneEdit;
        // The last of rate and discount either moves on to the description or ends with Done.
        if (discountContainer.getVisibility() == 8) {
            if (!itemDescriptionEnabled) {
                doneEdit = SalesOrder.rateEdit;
                doneEdit.setImeOptions(EditorInfo.IME_ACTION_DONE);
            } else {
                forwardEdit = SalesOrder.rateEdit;
                forwardEdit.setNextFocusForwardId(com.valdelix.R.id.edt_i_desc);
            }
        } else if (discountContainer.getVisibility() == 0) {
            if (!itemDescriptionEnabled) {
                doneEdit = discountEdit;
                doneEdit.setImeOptions(EditorInfo.IME_ACTION_DONE);
            } else {
                forwardEdit = discountEdit;
                forwardEdit.setNextFocusForwardId(com.valdelix.R.id.edt_i_desc);
            }
        }
        // Ledger picker adapter, highlighting selectedIndex.
        GroupNameAdapter3 accountAdapter = salesAccountAdapter = new GroupNameAdapter3(this, salesAccounts, selectedIndex, "Salesorder");
        salesAccountRecycler.setAdapter(accountAdapter);
        this.aliasAdapter = itemDao.buildAliasAdapter();
        // Alias suggestions start after one typed character.
        aliasNameInput.setThreshold(1);
        aliasNameInput.setAdapter(this.aliasAdapter);
        // Tapping the cart background closes the preview and drops focus and keyboard.
        cartContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (SalesOrder.this.previewSheetBehavior.getState() == BottomSheetBehavior.STATE_EXPANDED) {
                    SalesOrder.this.previewSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
                }
                SalesOrder.this.resetEntryFocus();
            }
        });
        detailBackground.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (SalesOrder.this.previewSheetBehavior.getState() == BottomSheetBehavior.STATE_EXPANDED) {
                    SalesOrder.this.previewSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
                }
                SalesOrder.this.showItemDetail(false);
                SalesOrder.this.resetEntryFocus();
            }
        });
        SalesOrder.narrationEdit.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                view.getParent().requestDisallowInterceptTouchEvent(true);
                // (action & 0xff) == 1 is MotionEvent.ACTION_UP; while a finger is down the parent
                // may not steal the scroll from the narration box.
                if ((event.getAction() & 0xff) == 1) {
                    view.getParent().requestDisallowInterceptTouchEvent(false);
                }
                return false;
            }
        });
        closeWindowIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SalesOrder.this.previewSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
            }
        });
        saveLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // saveInProgress guards against starting the totals twice.
                if (!SalesOrder.this.saveInProgress) {
                    SalesOrder.this.calculateTotals();
                }
            }
        });
        settingsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SalesOrder.this.startActivity(new Intent(SalesOrder.this.appContext, LedgerSettings.class)
                        .putExtra("pdf_section", "Sales").putExtra("header_name", "Sales Settings"));
            }
        });
        moreOptionsView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SalesOrder.this.showMoreOptions();
            }
        });
        moreItemsSaveView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SalesOrder.this.slideOutDetailPanelNow();
                // A "cash sales" helper saves at once through saveCashSale instead of opening the
                // totals panel.
                if (SalesOrder.this.helperName.toLowerCase().equals("cash sales")) {
                    SalesOrder.this.saveCashSale();
                } else {
                    SalesOrder.this.calculateTotals();
                }
            }
        });
        detailSaveView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SalesOrder.this.showItemDetail(false);
                if (SalesOrder.this.helperName.toLowerCase().equals("cash sales")) {
                    SalesOrder.this.saveCashSale();
                } else {
                    SalesOrder.this.calculateTotals();
                }
            }
        });
        ledgerTypeEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (SalesOrder.salesAccountSheetBehavior.getState() != BottomSheetBehavior.STATE_EXPANDED) {
                    SalesOrder.salesAccountSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                }
            }
        });
        closeSalesAccountIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SalesOrder.salesAccountSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
            }
        });
        SalesOrder.rateEdit.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent event) {
                // 66 is KeyEvent.KEYCODE_ENTER; Enter in the rate field moves to the discount
                // field.
                if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == 66) {
                    SalesOrder.discountEdit.requestFocus();
                    SalesOrder.discountEdit.selectAll();
                }
                return false;
            }
        });
        SalesOrder.qtyEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
                AppUtils.log("qty editorActionListener actionId:: " + actionId);
                // 6, 2 and 5 are EditorInfo's Done, Go and Next actions; any other action is left
                // to the system.
                if (actionId != 6 && actionId != 2 && actionId != 5) {
                    return false;
                }
                List list = AppUtils.getTableColumnNames(SalesOrder.priceListDb, "price_list");
                AppUtils.log("mTableAttrs size in qty:: " + list.size());
                // With a price list table, the Price list right and a real selection, the rate and
                // discount for this item and quantity come from the price list.
                if (list != null && list.size() > 0) {
                    SalesOrder order = SalesOrder.this;
                    if (order.priceListEnabled && !order.priceListSpinner.getSelectedItem().toString().equals("")
                            && !SalesOrder.this.priceListSpinner.getSelectedItem().toString().toLowerCase().equals("none")) {
                        String itemName = SalesOrder.aliasMode ? SalesOrder.this.itemDao.getItemNameByAlias(SalesOrder.aliasNameInput.getText().toString())
                                : SalesOrder.itemNameInput.getText().toString();
                        String itemId = SalesOrder.this.itemDao.getMasterId(itemName);
                        SalesOrder rateOrder = SalesOrder.this;
                        String rate = rateOrder.ledgerHelper.getItemRateAndDiscount(SalesOrder.priceListDb, itemId, "item_rate", rateOrder.priceListSpinner.getSelectedItem().toString(),
                                SalesOrder.qtyEdit.getText().toString());
                        if (rate != null) {
                            SalesOrder.rateEdit.setText(rate);
                        }
                        SalesOrder discountOrder = SalesOrder.this;
                        String discount = discountOrder.ledgerHelper.getItemRateAndDiscount(SalesOrder.priceListDb, itemId, "discount", discountOrder.priceListSpinner.getSelectedItem().toString(),
                                SalesOrder.qtyEdit.getText().toString());
                        if (discount != null) {
                            SalesOrder.discountEdit.setText(discount);
                        }
                    }
                }
                EditText nextEdit;
                // With standard rates the rate is skipped and focus goes to discount.
                if (SalesOrder.standardRatesEnabled) {
                    SalesOrder.discountEdit.requestFocus();
                    nextEdit = SalesOrder.discountEdit;
                } else {
                    SalesOrder.rateEdit.requestFocus();
                    nextEdit = SalesOrder.rateEdit;
                }
                nextEdit.selectAll();
                return true;
            }
        });
        SalesOrder.qtyEdit.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent event) {
                AppUtils.log("QTY KEYEVENT:: " + keyCode);
                AppUtils.log("QTY event.getAction():: " + event.getAction());
                // Enter in the quantity field moves focus the same way as the editor action.
                if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == 66) {
                    EditText nextEdit;
                    if (SalesOrder.standardRatesEnabled) {
                        SalesOrder.discountEdit.requestFocus();
                        nextEdit = SalesOrder.discountEdit;
                    } else {
                        SalesOrder.rateEdit.requestFocus();
                        nextEdit = SalesOrder.rateEdit;
                    }
                    nextEdit.selectAll();
                }
                return false;
            }
        });
        moreItemsIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SalesOrder.this.slideOutDetailPanelNow();
            }
        });
        closePreviewIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SalesOrder.this.previewOpen = false;
                SalesOrder.this.showPreview(false);
            }
        });
        closeDetailIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SalesOrder.this.showItemDetail(false);
            }
        });
        moreItemInfoContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {}
        });
        // The repository and the cart start empty for this screen.
        orderRepository.reset();
        cartItems = new ArrayList<>();
        if (itemDescriptionEnabled) {
            descriptionContainer.setVisibility(View.VISIBLE);
        } else {
            descriptionContainer.setVisibility(View.GONE);
        }
        ledgerTypeEdit.setFocusable(false);
        orderItems = new ArrayList<>();
        nameList = new ArrayList<>();
        // The group list is built now from the current flags.
        itemGroupRecycler.setAdapter(createItemAdapter(selectedItemGroupView));
        TextView numberView;
        String numberText;
        // Field labels follow the entry type; unknown types get purchase labels.
        if (entryType.equals("Sales Order")) {
            ledgerLabel.setText("Sales Ledger");
            dateLabel.setText("SO Date");
            numberView = numberLabel;
            numberText = "SO Number";
        } else if (entryType.equals("Closing Stock Entry")) {
            ledgerLabel.setText("CSE Ledger");
            dateLabel.setText("CSE Date");
            numberView = numberLabel;
            numberText = "CSE Number";
        } else if (entryType.equals("Item Return Entry")) {
            ledgerLabel.setText("IRE Ledger");
            dateLabel.setText("IRE Date");
            numberView = numberLabel;
            numberText = "IRE Number";
        } else if (entryType.equals("Quotation Entry")) {
            ledgerLabel.setText("Q Ledger");
            dateLabel.setText("Q Date");
            numberView = numberLabel;
            numberText = "Q Number";
        } else {
            ledgerLabel.setText("Purchase Ledger");
            dateLabel.setText("PO Date");
            numberView = numberLabel;
            numberText = "PO Number";
        }
        numberView.setText(numberText);
        // The group search filters by name on every keystroke.
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                SalesOrder.this.searchQuery = query;
                return true;
            }

            @Override
            public boolean onQueryTextChange(String query) {
                SalesOrder order = SalesOrder.this;
                order.searchQuery = query;
                if (query != null) {
                    order.filterItems(query);
                }
                return true;
            }
        });
        itemSearchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                return false;
            }

            @Override
            public boolean onQueryTextChange(String query) {
                try {
                    // Item search failures are only logged.
                    SalesOrder.this.itemDao.filterItems(query);
                } catch (Exception e) {
                    AppUtils.log("WHY ERROR:: " + e.getMessage());
                }
                return true;
            }
        });
        clearGroupNamesIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The group text is cleared just before the check below, so the empty branch
                // always runs and lists items of every group, with the stored group set to "#".
                SalesOrder.itemGroupView.setText("");
                SalesOrder.lastGroupName = "#";
                StringBuilder builder;
                if (!SalesOrder.itemGroupView.getText().toString().equals("")) {
                    RecyclerView recycler = SalesOrder.itemNameRecycler;
                    SalesOrder order = SalesOrder.this;
                    recycler.setAdapter(order.itemDao.buildItemAdapter(order, SalesOrder.itemGroupView.getText().toString(), SalesOrder.aliasMode, SalesOrder.actualQtyMode,
                            SalesOrder.standardRatesEnabled, SalesOrder.hideZeroStock, SalesOrder.hideNegativeStock, SalesOrder.this.listAllItems, SalesOrder.this.manufactureModuleEnabled,
                            SalesOrder.this.readableDatabase));
                    builder = new StringBuilder();
                    builder.append(" selected_group is not  empty: ");
                    builder.append(SalesOrder.itemGroupView.getText().toString());
                } else {
                    RecyclerView recycler = SalesOrder.itemNameRecycler;
                    SalesOrder order = SalesOrder.this;
                    recycler.setAdapter(order.itemDao.buildItemAdapter(order, null, SalesOrder.aliasMode, SalesOrder.actualQtyMode, SalesOrder.standardRatesEnabled, SalesOrder.hideZeroStock,
                            SalesOrder.hideNegativeStock, order.listAllItems, SalesOrder.this.manufactureModuleEnabled, SalesOrder.this.readableDatabase));
                    builder = new StringBuilder();
                    builder.append(" selected_group is empty: ");
                    builder.append(SalesOrder.itemGroupView.getText().toString().length());
                }
                AppUtils.log(builder.toString());
            }
        });
        groupSheetBehavior.addBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onSlide(View view, float offset) {}

            @Override
            public void onStateChanged(View view, int state) {
                // 5 is the hidden state and 3 the expanded one; expanding hides the keyboard.
                if (state == 5) {
                    SalesOrder.this.cartSheetOpen = false;
                }
                if (state == 3 && view != null) {
                    InputMethodManager systemService = (InputMethodManager) SalesOrder.this.getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (systemService != null) {
                        systemService.hideSoftInputFromWindow(view.getWindowToken(), 0);
                    }
                }
            }
        });
        salesAccountSheetBehavior.addBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onSlide(View view, float offset) {}

            @Override
            public void onStateChanged(View view, int state) {
                if (state == 5) {
                    SalesOrder.this.salesAccountSheetOpen = false;
                }
                if (state == 3 && view != null) {
                    InputMethodManager systemService = (InputMethodManager) SalesOrder.this.getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (systemService != null) {
                        systemService.hideSoftInputFromWindow(view.getWindowToken(), 0);
                    }
                }
            }
        });
        itemNameSheetBehavior.addBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onSlide(View view, float offset) {}

            @Override
            public void onStateChanged(View view, int state) {
                if (state == 5) {
                    SalesOrder.itemNameSheetOpen = false;
                }
                if (state == 3 && view != null) {
                    InputMethodManager systemService = (InputMethodManager) SalesOrder.this.getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (systemService != null) {
                        systemService.hideSoftInputFromWindow(view.getWindowToken(), 0);
                    }
                }
            }
        });
        itemSearchIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SalesOrder.this.itemSearchView.setIconified(false);
                SalesOrder.this.itemSearchView.setIconifiedByDefault(false);
                SalesOrder.itemSearchText.setHint("Search Items");
                SalesOrder.this.searchContainer.setVisibility(View.VISIBLE);
            }
        });
        closeSearchIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SalesOrder.this.searchContainer.setVisibility(View.INVISIBLE);
            }
        });
        // In manufactureModuleEnabled mode, tapping the item name opens the item detail panel instead of the item
        // selector.
        itemNameInput.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (SalesOrder.this.manufactureModuleEnabled) {
                    SalesOrder.this.showItemDetail(true);
                } else {
                    SalesOrder.this.openItemSelector();
                }
            }
        });
        groupSheetBehavior.addBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onSlide(View view, float offset) {
                // The group sheet's alpha follows the slide offset plus 0.5.
                SalesOrder.this.itemGroupSelector.animate().alpha(offset + 0.5F).setDuration(0L).start();
            }

            @Override
            public void onStateChanged(View view, int state) {
                if (state == 5) {
                    SalesOrder.this.cartSheetOpen = false;
                }
            }
        });
        // Entry fields and totals start at zero.
        dcDateView.setText(AppUtils.getDisplayDate(this));
        totalAmountView.setText("0.00");
        totalQtyView.setText("0");
        itemCountView.setText("0");
        actualQtyEdit.setText("0");
        SalesOrder.rateEdit.setText("0.00");
        SalesOrder.qtyEdit.setText("0");
        calAmountView.setText("0.00");
        discountEdit.setText("0");
        String currentDate = getSharedPreferences(getResources().getString(com.valdelix.R.string.current_date), 0)
                .getString(getResources().getString(com.valdelix.R.string.current_date), "0");
        AppUtils.log("CURRENT DATE IS:: " + currentDate);
        // A stored date of "0" or none falls back to today.
        if (currentDate == null || currentDate.equals("0")) {
            currentDate = AppUtils.getTodayDate();
        }
        // The number is the generator's output plus a suffix by type: -S, -CSE, -IRE, -Q or -P.
        TextView dcNumberView = dcNoView;
        StringBuilder builder;
        String suffix;
        if (entryType.equals("Sales Order")) {
            builder = new StringBuilder();
            builder.append(numberGenerator.generateSalesOrderNumber(currentDate));
            suffix = "-S";
        } else if (entryType.equals("Closing Stock Entry")) {
            builder = new StringBuilder();
            builder.append(numberGenerator.generateSalesOrderNumber(currentDate));
            suffix = "-CSE";
        } else if (entryType.equals("Item Return Entry")) {
            builder = new StringBuilder();
            builder.append(numberGenerator.generateSalesOrderNumber(currentDate));
            suffix = "-IRE";
        } else if (entryType.equals("Quotation Entry")) {
            builder = new StringBuilder();
            builder.append(numberGenerator.generateSalesOrderNumber(currentDate));
            suffix = "-Q";
        } else {
            builder = new StringBuilder();
            builder.append(numberGenerator.generateSalesOrderNumber(currentDate));
            suffix = "-P";
        }
        dcNumberView.setText(builder.append(suffix).toString());
        new ArrayList<>();
        new ArrayList<>();
        new ArrayList<>();
        new ArrayList<>();
        new ArrayList<>();
        cartItems = new ArrayList<>();
        chooseGroupIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SalesOrder order = SalesOrder.this;
                // Toggles the group sheet and closes the item-name sheet if it is open.
                order.toggleItemGroupSheet(order.itemGroupSheetOpen);
                if (SalesOrder.itemNameSheetBehavior.getState() == BottomSheetBehavior.STATE_EXPANDED) {
                    SalesOrder.itemNameSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
                }
            }
        });
        // Only edit mode loads the saved lines and the stored buyer and consignee details; with
        // several buyers or consignees the last one wins, and a parsing failure only logs.
        if (!mainCategory.equals("entry") && mainCategory.equals("edit")) {
            orderRepository.loadPreviousItems(orderNumber, entryType, readableDatabase, writableDatabase, itemDao);
            try {
                if (buyerConsigneeJson != null) {
                    JSONObject object = new JSONObject(buyerConsigneeJson);
                    JSONArray buyers = object.getJSONArray("Buyer");
                    JSONArray consignees = object.getJSONArray("Consignee");
                    for (int index = 0; index < buyers.length(); index++) {
                        JSONObject buyer = buyers.getJSONObject(index);
                        buyerNameEdit.setText(buyer.getString("name"));
                        buyerAddressEdit.setText(buyer.getString("address"));
                        buyerGstEdit.setText(buyer.getString("gst_no"));
                        buyerCountryEdit.setText(buyer.getString("country"));
                        // stateAdapter turns the stored state names into spinner positions.
                        int position = stateAdapter.getPosition(buyer.getString("state"));
                        int placePosition = stateAdapter.getPosition(buyer.getString("place_of_supply"));
                        buyerStateSpinner.setSelection(position);
                        buyerPlaceSpinner.setSelection(placePosition);
                    }
                    for (; consigneeIndex < consignees.length(); consigneeIndex++) {
                        JSONObject consignee = consignees.getJSONObject(consigneeIndex);
                        consigneeNameEdit.setText(consignee.getString("name"));
                        consigneeAddressEdit.setText(consignee.getString("address"));
                        consigneeGstEdit.setText(consignee.getString("gst_no"));
                        int position = stateAdapter.getPosition(consignee.getString("state"));
                        this.consigneeStateSpinner.setSelection(position);
                    }
                }
            } catch (Exception e) {
                AppUtils.log("ARRAY conversion issue:: " + e.getMessage());
            }
        }
        closeItemGroupIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (SalesOrder.groupSheetBehavior.getState() == BottomSheetBehavior.STATE_EXPANDED) {
                    SalesOrder.groupSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
                }
                SalesOrder.this.cartSheetOpen = false;
            }
        });
        closeItemNameIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (SalesOrder.itemNameSheetBehavior.getState() == BottomSheetBehavior.STATE_EXPANDED) {
                    SalesOrder.itemNameSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
                }
                SalesOrder.itemNameSheetOpen = false;
            }
        });
        itemNameInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {}

            @Override
            public void beforeTextChanged(CharSequence sequence, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence sequence, int start, int before, int count) {
                // The clear icon follows the field; an empty name also hides the available stock.
                if (!SalesOrder.itemNameInput.getText().toString().equals("")) {
                    SalesOrder.this.clearItemNameIcon.setVisibility(View.VISIBLE);
                } else if (SalesOrder.itemNameInput.getText().toString().equals("")) {
                    SalesOrder.this.clearItemNameIcon.setVisibility(View.INVISIBLE);
                    SalesOrder.availableQtyLayout.setVisibility(View.GONE);
                }
                ((View) SalesOrder.this.clearItemNameIcon.getParent()).setVisibility(SalesOrder.this.clearItemNameIcon.getVisibility()); // its word goes with it
            }
        });
        clearItemNameIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clearing resets the line fields; when a cart line is selected, its amount and
                // quantity are added back to the totals and the selection is cleared.
                if (!SalesOrder.itemNameInput.getText().toString().equals("")) {
                    SalesOrder.itemNameInput.setText("");
                    SalesOrder.qtyEdit.setText("0");
                    SalesOrder.actualQtyEdit.setText("0");
                    SalesOrder.rateEdit.setText("0");
                    SalesOrder.discountEdit.setText("0");
                    SalesOrder.itemNameInput.requestFocus();
                    SalesOrder.itemNameInput.setEnabled(true);
                    if (CartSelection.position != null) {
                        AppUtils.log("POSITION::: " + CartSelection.position);
                        float amount = Float.parseFloat(SalesOrder.totalAmountView.getText().toString())
                                + Float.parseFloat(SalesOrder.cartItems.get(Integer.parseInt(CartSelection.position)).getAmount());
                        SalesOrder.totalAmountView.setText(AppUtils.formatDecimal(Float.parseFloat(String.valueOf(amount))));
                        float quantity = Float.parseFloat(SalesOrder.this.totalQtyView.getText().toString())
                                + Float.parseFloat(SalesOrder.cartItems.get(Integer.parseInt(CartSelection.position)).getQuantity());
                        SalesOrder.this.totalQtyView.setText(AppUtils.formatDecimal(Float.parseFloat(String.valueOf(quantity))));
                    }
                    CartSelection.position = null;
                }
            }
        });
        clearAliasIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!SalesOrder.aliasNameInput.getText().toString().equals("")) {
                    if (SalesOrder.selectedNameLayout.getVisibility() == 0) {
                        SalesOrder.selectedNameLayout.setVisibility(View.GONE);
                    }
                    SalesOrder.aliasNameInput.setText("");
                    SalesOrder.qtyEdit.setText("0");
                    SalesOrder.actualQtyEdit.setText("0");
                    SalesOrder.availableQtyLayout.setVisibility(View.GONE);
                    SalesOrder.rateEdit.setText("0");
                    SalesOrder.discountEdit.setText("0");
                    SalesOrder.aliasNameInput.requestFocus();
                    CartSelection.position = null;
                }
            }
        });
        aliasNameInput.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A valid alias sets up the unit picker (shown with more than one unit), the
                // available stock, the item name and the last sale rate ("0" when none), then
                // focuses the first quantity field.
                if (SalesOrder.this.itemDao.itemExists(SalesOrder.aliasNameInput, SalesOrder.aliasMode)) {
                    AppUtils.log("parent.toString(::: " + parent.getItemAtPosition(position));
                    SalesOrder.qtyEdit.requestFocus();
                    String itemName = SalesOrder.this.itemDao.getItemNameByAlias(String.valueOf(parent.getItemAtPosition(position)));
                    ArrayAdapter adapter = SalesOrder.this.itemDao.buildUomAdapter(itemName);
                    SalesOrder.itemOptionSpinner.setAdapter(adapter);
                    if (adapter.getCount() > 1) {
                        SalesOrder.itemOptionContainer.setVisibility(View.VISIBLE);
                    } else {
                        SalesOrder.itemOptionContainer.setVisibility(View.GONE);
                    }
                    // Available stock is hidden in manufactureModuleEnabled mode.
                    if (SalesOrder.this.manufactureModuleEnabled) {
                        SalesOrder.availableQtyLayout.setVisibility(View.GONE);
                    } else {
                        SalesOrder.availableQtyLayout.setVisibility(View.VISIBLE);
                    }
                    TextView qtyView = SalesOrder.availableQtyView;
                    SalesOrder order = SalesOrder.this;
                    qtyView.setText(order.itemDao.updateAvailableText(itemName, order));
                    SalesOrder.selectedNameLayout.setVisibility(View.VISIBLE);
                    SalesOrder.selectedNameView.setText(itemName);
                    SalesOrder rateOrder = SalesOrder.this;
                    String rate = rateOrder.itemDao.getLastSaleRate(SalesOrder.this.customerName, itemName, SalesOrder.entryType, SalesOrder.standardRatesEnabled, rateOrder.mrpEnabled);
                    SalesOrder.rateEdit.setText(rate == null ? "0" : rate);
                    EditText focusEdit;
                    if (SalesOrder.actualQtyMode) {
                        SalesOrder.actualQtyEdit.requestFocus();
                        SalesOrder.actualQtyEdit.setText("0");
                        focusEdit = SalesOrder.actualQtyEdit;
                    } else {
                        focusEdit = SalesOrder.qtyEdit;
                    }
                    focusEdit.selectAll();
                } else {
                    AppUtils.showToast(SalesOrder.this, "Oops!!! Please choose Valid Alias Name");
                }
            }
        });
        SalesOrder.qtyEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                // Focus selects the whole text, so typing replaces the default "0".
                if (hasFocus) {
                    SalesOrder.qtyEdit.selectAll();
                }
            }
        });
        SalesOrder.rateEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus) {
                    SalesOrder.rateEdit.selectAll();
                }
            }
        });
        discountEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus) {
                    SalesOrder.discountEdit.selectAll();
                }
            }
        });
        itemNameInput.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The chosen text is put into the field before validation, so itemExists checks
                // the picked name.
                SalesOrder.itemNameInput.setText(parent.getItemAtPosition(position).toString());
                // A valid name shows the available stock and moves focus to quantity.
                if (SalesOrder.this.itemDao.itemExists(SalesOrder.itemNameInput, SalesOrder.aliasMode)) {
                    LinearLayout availableLayout;
                    int visibility;
                    if (SalesOrder.this.manufactureModuleEnabled) {
                        availableLayout = SalesOrder.availableQtyLayout;
                        visibility = 8;
                    } else {
                        availableLayout = SalesOrder.availableQtyLayout;
                        visibility = 0;
                    }
                    availableLayout.setVisibility(visibility);
                    SalesOrder.availableQtyView.setText(SalesOrder.this.itemDao.updateAvailableText(SalesOrder.itemNameInput.getText().toString(), SalesOrder.this));
                    SalesOrder.qtyEdit.requestFocus();
                } else {
                    AppUtils.showToast(SalesOrder.this, "Oops!!! Please choose Valid Item Name");
                }
            }
        });
        itemNameInput.setDropDownBackgroundResource(com.valdelix.R.color.whiteText);
        SalesOrder.rateEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {}

            @Override
            public void beforeTextChanged(CharSequence sequence, int start, int count, int after) {
                // Rate and quantity are read before the change only when both are parseable.
                if (!SalesOrder.rateEdit.getText().toString().equals("")
                        && !SalesOrder.rateEdit.getText().toString().startsWith(".")
                        && !SalesOrder.qtyEdit.getText().toString().equals("")) {
                    SalesOrder.this.rateValue = Float.parseFloat(SalesOrder.rateEdit.getText().toString());
                }
            }

            @Override
            public void onTextChanged(CharSequence sequence, int start, int before, int count) {
                // A rate starting with "." gets a leading zero: ".5" becomes "0.5". The setText
                // fires this watcher again, which then finds no leading dot.
                if (SalesOrder.rateEdit.getText().toString().startsWith(".")) {
                    SalesOrder.rateEdit.setText("0" + SalesOrder.rateEdit.getText().toString());
                    int cursorPosition = SalesOrder.rateEdit.getText().toString().isEmpty() ? 0
                            : SalesOrder.rateEdit.getText().toString().length();
                    SalesOrder.rateEdit.setSelection(cursorPosition);
                }
                // Line amount is rate times quantity, reduced by the discount when one is set:
                // rate 25 and quantity 4 give 100.
                if (!SalesOrder.rateEdit.getText().toString().equals("")
                        && !SalesOrder.rateEdit.getText().toString().startsWith(".")
                        && !SalesOrder.qtyEdit.getText().toString().equals("")) {
                    SalesOrder.this.quantityValue = Float.parseFloat(SalesOrder.qtyEdit.getText().toString());
                    SalesOrder.this.rateValue = Float.parseFloat(SalesOrder.rateEdit.getText().toString());
                    SalesOrder.calAmountView.setText(AppUtils.formatDecimal(Float.parseFloat(String.valueOf(SalesOrder.this.rateValue * SalesOrder.this.quantityValue))));
                    if (!SalesOrder.discountEdit.getText().toString().equals("")
                            && !SalesOrder.discountEdit.getText().toString().equals("0")) {
                        SalesOrder.this.discountedAmount = AppUtils.findAmountAfterDiscount(Float.parseFloat(SalesOrder.rateEdit.getText().toString())
                                * Float.parseFloat(SalesOrder.qtyEdit.getText().toString()),
                                Float.parseFloat(SalesOrder.discountEdit.getText().toString()));
                        SalesOrder.calAmountView.setText(AppUtils.formatDecimal(Float.parseFloat(String.valueOf(SalesOrder.this.discountedAmount))));
                    }
                }
                String rateText = SalesOrder.rateEdit.getText().toString();
                String qtyText = SalesOrder.qtyEdit.getText().toString();
                // Tax is recomputed only when rate and quantity are both non-zero; otherwise the
                // net amount shows 0.
                if (rateText != null && !rateText.equals("") && !rateText.equals("0") && !rateText.equals("0.0") && !rateText.equals("0.00")
                        && qtyText != null && !qtyText.equals("") && !qtyText.equals("0") && !qtyText.equals("0.0") && !qtyText.equals("0.00")) {
                    SalesOrder.this.updateTaxAndTotals();
                } else {
                    SalesOrder.netAmountView.setText("0");
                }
            }
        });
        actualQtyEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {}

            @Override
            public void beforeTextChanged(CharSequence sequence, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence sequence, int start, int before, int count) {
                if (SalesOrder.actualQtyEdit.getText().toString().startsWith(".")) {
                    SalesOrder.actualQtyEdit.setText("0" + SalesOrder.actualQtyEdit.getText().toString());
                    int cursorPosition = SalesOrder.actualQtyEdit.getText().toString().isEmpty() ? 0
                            : SalesOrder.actualQtyEdit.getText().toString().length();
                    SalesOrder.actualQtyEdit.setSelection(cursorPosition);
                }
            }
        });
        SalesOrder.qtyEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {}

            @Override
            public void beforeTextChanged(CharSequence sequence, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence sequence, int start, int before, int count) {
                // Runs only while rate and quantity are both non-empty; a leading "." in quantity
                // gets a zero first.
                if (!SalesOrder.rateEdit.getText().toString().equals("") && !SalesOrder.qtyEdit.getText().toString().equals("")) {
                    if (SalesOrder.qtyEdit.getText().toString().startsWith(".")) {
                        SalesOrder.qtyEdit.setText("0" + SalesOrder.qtyEdit.getText().toString());
                        int cursorPosition = SalesOrder.qtyEdit.getText().toString().isEmpty() ? 0
                                : SalesOrder.qtyEdit.getText().toString().length();
                        SalesOrder.qtyEdit.setSelection(cursorPosition);
                    }
                    String itemName = SalesOrder.aliasMode ? SalesOrder.this.itemDao.getItemNameByAlias(SalesOrder.aliasNameInput.getText().toString())
                            : SalesOrder.itemNameInput.getText().toString();
                    SalesOrder.rateEdit.getText().toString();
                    List list = AppUtils.getTableColumnNames(SalesOrder.priceListDb, "price_list");
                    AppUtils.log("mTableAttrs size in qty:: " + list.size());
                    SalesOrder order;
                    // With a usable price list the rate and discount come from it for this
                    // quantity, falling back to the last sale rate and zero discount; without one
                    // the last sale rate is used. Setting the rate fires the rate watcher as well.
                    if (list != null && list.size() > 0 && itemName != null && !itemName.equals("") && (order = SalesOrder.this).priceListEnabled
                            && !order.priceListSpinner.getSelectedItem().toString().equals("")
                            && !SalesOrder.this.priceListSpinner.getSelectedItem().toString().toLowerCase().equals("none")) {
                        String itemId = SalesOrder.this.itemDao.getMasterId(itemName);
                        SalesOrder rateOrder = SalesOrder.this;
                        String rate = rateOrder.ledgerHelper.getItemRateAndDiscount(SalesOrder.priceListDb, itemId, "item_rate", rateOrder.priceListSpinner.getSelectedItem().toString(),
                                SalesOrder.qtyEdit.getText().toString());
                        if (rate != null) {
                            SalesOrder.rateEdit.setText(rate);
                        } else {
                            EditText rateField = SalesOrder.rateEdit;
                            SalesOrder fallbackOrder = SalesOrder.this;
                            rateField.setText(fallbackOrder.itemDao.getLastSaleRate(SalesOrder.this.customerName, itemName, SalesOrder.entryType, SalesOrder.standardRatesEnabled, fallbackOrder.mrpEnabled));
                        }
                        SalesOrder discountOrder = SalesOrder.this;
                        String discount = discountOrder.ledgerHelper.getItemRateAndDiscount(SalesOrder.priceListDb, itemId, "discount", discountOrder.priceListSpinner.getSelectedItem().toString(),
                                SalesOrder.qtyEdit.getText().toString());
                        if (discount != null) {
                            SalesOrder.discountEdit.setText(discount);
                        } else {
                            SalesOrder.discountEdit.setText("0");
                        }
                    } else {
                        EditText rateField = SalesOrder.rateEdit;
                        SalesOrder rateOrder = SalesOrder.this;
                        rateField.setText(rateOrder.itemDao.getLastSaleRate(SalesOrder.this.customerName, itemName, SalesOrder.entryType, SalesOrder.standardRatesEnabled, rateOrder.mrpEnabled));
                    }
                    // The line amount is recomputed from the new rate, with a blank rate counted
                    // as 0.
                    if (!SalesOrder.qtyEdit.getText().toString().equals("")) {
                        String singleAmount = SalesOrder.rateEdit.getText().toString();
                        AppUtils.log("SINGLE AMOUNT IS:: " + singleAmount);
                        SalesOrder.this.unitQty = Float.parseFloat(SalesOrder.qtyEdit.getText().toString());
                        SalesOrder.this.unitRate = Float.parseFloat(singleAmount == null || singleAmount.equals("") ? "0" : singleAmount);
                        SalesOrder.calAmountView.setText(AppUtils.formatDecimal(Float.parseFloat(String.valueOf(SalesOrder.this.unitRate
                                * SalesOrder.this.unitQty))));
                    }
                    if (!SalesOrder.discountEdit.getText().toString().equals("")
                            && !SalesOrder.discountEdit.getText().toString().equals("0")) {
                        String rateText = SalesOrder.rateEdit.getText().toString();
                        String rateOrZero = rateText == null || rateText.equals("") ? "0" : rateText;
                        SalesOrder.this.discountedAmount = AppUtils.findAmountAfterDiscount(Float.parseFloat(rateOrZero)
                                * Float.parseFloat(SalesOrder.qtyEdit.getText().toString()),
                                Float.parseFloat(SalesOrder.discountEdit.getText().toString()));
                        SalesOrder.calAmountView.setText(AppUtils.formatDecimal(Float.parseFloat(String.valueOf(SalesOrder.this.discountedAmount))));
                    }
                    String rateText = SalesOrder.rateEdit.getText().toString();
                    String qtyText = SalesOrder.qtyEdit.getText().toString();
                    if (rateText != null && !rateText.equals("") && !rateText.equals("0") && !rateText.equals("0.0") && !rateText.equals("0.00")
                            && qtyText != null && !qtyText.equals("") && !qtyText.equals("0") && !qtyText.equals("0.0")
                            && !qtyText.equals("0.00")) {
                        SalesOrder.this.updateTaxAndTotals();
                    } else {
                        SalesOrder.netAmountView.setText("0");
                    }
                }
            }
        });
        discountEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {}

            @Override
            public void beforeTextChanged(CharSequence sequence, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence sequence, int start, int before, int count) {
                // The same leading-zero fix as the rate field.
                if (SalesOrder.discountEdit.getText().toString().startsWith(".")) {
                    SalesOrder.discountEdit.setText("0" + SalesOrder.discountEdit.getText().toString());
                    int cursorPosition = SalesOrder.discountEdit.getText().toString().isEmpty() ? 0
                            : SalesOrder.discountEdit.getText().toString().length();
                    SalesOrder.discountEdit.setSelection(cursorPosition);
                }
                // A discount applies to rate times quantity; an empty or "0" discount restores the
                // plain product.
                if (!SalesOrder.discountEdit.getText().toString().equals("") && !SalesOrder.discountEdit.getText().toString().equals("0")
                        && !SalesOrder.rateEdit.getText().toString().equals("")
                        && !SalesOrder.qtyEdit.getText().toString().equals("")) {
                    SalesOrder.this.discountedAmount = AppUtils.findAmountAfterDiscount(Float.parseFloat(SalesOrder.rateEdit.getText().toString())
                            * Float.parseFloat(SalesOrder.qtyEdit.getText().toString()),
                            Float.parseFloat(SalesOrder.discountEdit.getText().toString()));
                    SalesOrder.calAmountView.setText(AppUtils.formatDecimal(Float.parseFloat(String.valueOf(SalesOrder.this.discountedAmount))));
                }
                if ((SalesOrder.discountEdit.getText().toString().equals("")
                        || SalesOrder.discountEdit.getText().toString().trim().equals("0"))
                        && !SalesOrder.rateEdit.getText().toString().equals("")
                        && !SalesOrder.qtyEdit.getText().toString().equals("")) {
                    SalesOrder.calAmountView.setText(AppUtils.formatDecimal(Float.parseFloat(String.valueOf(Float.parseFloat(SalesOrder.rateEdit.getText()
                            .toString()) * Float.parseFloat(SalesOrder.qtyEdit.getText().toString())))));
                }
                String rateText = SalesOrder.rateEdit.getText().toString();
                String qtyText = SalesOrder.qtyEdit.getText().toString();
                if (rateText != null && !rateText.equals("") && !rateText.equals("0") && !rateText.equals("0.0") && !rateText.equals("0.00")
                        && qtyText != null && !qtyText.equals("") && !qtyText.equals("0") && !qtyText.equals("0.0") && !qtyText.equals("0.00")) {
                    SalesOrder.this.updateTaxAndTotals();
                } else {
                    SalesOrder.netAmountView.setText("0");
                }
            }
        });
        insertButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Adds the typed line without opening the preview.
                SalesOrder.this.validateAndAddItem(false);
            }
        });
        saveView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!SalesOrder.this.saveInProgress) {
                    SalesOrder.this.calculateTotals();
                }
            }
        });
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With a typed line the save button adds it and opens the preview; without a
                // ledger type it asks for one by entry type.
                if ((SalesOrder.aliasMode ? !SalesOrder.aliasNameInput.getText().toString().equals("")
                        : !SalesOrder.itemNameInput.getText().toString().equals("")) && (SalesOrder.actualQtyMode
                        ? !SalesOrder.actualQtyEdit.getText().toString().equals("")
                        : !SalesOrder.qtyEdit.getText().toString().equals(""))
                        && !SalesOrder.qtyEdit.getText().toString().equals("")) {
                    SalesOrder.this.validateAndAddItem(true);
                } else if (SalesOrder.ledgerTypeEdit.getText().toString().equals("")) {
                    SalesOrder order;
                    String message;
                    if (SalesOrder.entryType.equals("Sales Order")) {
                        order = SalesOrder.this;
                        message = "Please choose Sales Ledger Type";
                    } else {
                        order = SalesOrder.this;
                        message = "Please choose Purchase Ledger Type";
                    }
                    AppUtils.showToast(order, message);
                } else {
                    SalesOrder order = SalesOrder.this;
                    String narrationSetting = order.narrationViewSetting;
                    if (narrationSetting != null) {
                        // Narration setting "1" goes straight to the totals and skips the preview sheet.
                        if (narrationSetting.equals("1")) {
                            SalesOrder.this.calculateTotals();
                            return;
                        }
                        if (SalesOrder.this.previewSheetBehavior.getState() == BottomSheetBehavior.STATE_EXPANDED) {
                            return;
                        }
                    } else if (order.previewSheetBehavior.getState() == BottomSheetBehavior.STATE_EXPANDED) {
                        return;
                    }
                    // Otherwise the preview sheet opens unless it is already expanded.
                    SalesOrder.this.previewSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                }
            }
        });
    }
    RelativeLayout relativeContainer;
    ConstraintLayout itemPanel;
    ImageView headerIcon;
    /**
     * Godown display setting from onResume: "1" shows the godown row, "0" or null hides it.
     */
    public String displayGodownNames = null;
    private float discountedAmount = 0.0F;
    String purchaseVchType = null;
    String itemDescValue = null;
    private boolean optionEnabled = false;
    private SharedPreferences purchaseVchPrefs;
    ConstraintLayout discountLayout;
    private String resultData = null;

    /**
     * Unregisters the network receiver and resets the statics, since they outlive this activity.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        networkReceiver.removeListener(this);
        unregisterReceiver(networkReceiver);

        if (cartItems != null) {
            if (cartItems.size() > 0) cartItems.clear();
        }
        pendingCount = 0;
        aliasMode = false;
        totalAmountView.setText("0");
        actualQtyEnabled = false;
        amountPending = false;
        priceListChanged = false;
        showItemDescription = false;
        hideZeroStockItems = false;
        hideNegativeStockItems = false;
        hideKeyboard();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home acts like back; the group item toggles the group sheet.
        if (item.getItemId() == android.R.id.home) {
            // app icon in action bar clicked; goto parent activity.
            onBackPressed();
        } else if (item.getItemId() == R.id.img_choose_group_window) {
            toggleItemGroupSheet(itemGroupSheetOpen);
        }
        return true;
    }

    /**
     * The last group shown is stored so the next screen opens on it; the account database is
     * closed and onResume reopens it.
     */
    @Override
    protected void onPause() {
        super.onPause();
        lastGroupName = groupNameView.getText().toString();
        salesHelper.updateSetting(groupSettingKey, lastGroupName, ledgerDb, guid, activeCid, activeCompanyName);
        AppUtils.logDebug("ON PAUSE VALUE :: " + lastGroupName);
        accountHelper.closeDatabase();
        hideKeyboard();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Request code 1 matches the request in onCreate; once granted, a fix is requested.
        if (requestCode == 1 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            requestLocation();
        }
    }

    /**
     * bottomSheet is the preview sheet; only a hidden sheet is expanded.
     */
    public void expandBottomSheet() {
        if (bottomSheet.getState() == BottomSheetBehavior.STATE_HIDDEN) {
            bottomSheet.setState(BottomSheetBehavior.STATE_EXPANDED);
        }
    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {

    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Restores the session start and the start coordinates as text, so the CRM entry keeps its
        // original start after a recreation.
        deviceId = savedInstanceState.getString("mOriginalStartTime");
        try{
            String lat = savedInstanceState.getString("lat");
            String lng = savedInstanceState.getString("long");
            locationJson.put("lat", lat);
            locationJson.put("long", lng);
            itemsJson.put(locationJson);
        }
        catch(Exception ex){
            AppUtils.logDebug("why can't set start time? "+ex.getMessage());
        }
    }

    /**
     * Rereads settings every time the screen returns: last group, default godown, narration view,
     * godown display, description, alias and actual quantity modes, the default voucher type and
     * the keyboard chain. Any failure is logged and the rest of the refresh is skipped.
     */
    @Override
    protected void onResume() {
        super.onResume();
        // The first onResume follows onCreate, where the database is already open, so only later
        // ones reopen it.
        if (resumeCount == 1) accountHelper.openDatabase();
        else resumeCount = 1;
        try {
            // Any value other than "Sales Order" selects the purchase key; a null entryType
            // throws and is handled by the catch below.
            groupSettingKey = entryType.equals("Sales Order") ? "SETTINGS_SALE_ORDER_LAST_GROUP" : "SETTINGS_PURCHASE_ORDER_LAST_GROUP";
            lastGroupName = salesHelper.getSettingValue(groupSettingKey, readableDatabase, guid, activeCid);
            defaultGodown = salesHelper.getSettingValue("SETTINGS_DEFAULT_GODOWN", readableDatabase, guid, activeCid);
            ledgerId2 = salesHelper.getSettingValue("SETTINGS_NARRATION_VIEW", readableDatabase, guid, activeCid);
            displayGodownNames = salesHelper.getSettingValue("SETTINGS_ENABLE_GODOWN_IN_ORDER_ENTRIES", readableDatabase, guid, activeCid);
            AppUtils.logDebug("mDisplayGodownNames value is ::" + displayGodownNames);
            if (displayGodownNames != null) {
                if (displayGodownNames.equals("1")) {
                    godownLayout.setVisibility(View.VISIBLE);
                } else if (displayGodownNames.equals("0")) {
                    godownLayout.setVisibility(View.GONE);
                }
            } else {
                godownLayout.setVisibility(View.GONE);
            }
            // the last known location is read only when a location permission is granted
            if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED ||
                    ContextCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            // The last known location is only logged.
            locationClient.getLastLocation().addOnSuccessListener(this, new OnSuccessListener<Location>() {
                @Override
                public void onSuccess(Location location) {
                    if (location != null) {
                        AppUtils.logDebug("location ::: " + location);
                    } else {
                        AppUtils.logDebug("::: location is null::: ");
                    }
                }
            });
            LocationManager lm = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
            Criteria criteria = new Criteria();
            // the permission state is checked again here; the result is not used
            if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                ContextCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_COARSE_LOCATION);
            }
            lm.getLastKnownLocation(lm.getBestProvider(criteria, false));
            }
            AppUtils.logDebug("Back omn resume last selected group is ::" + lastGroupName + " godown entries is ::" + defaultGodown + " narration values is ::" + ledgerId2);
            // A missing narration setting counts as "0", shown as "NEXT".
            ledgerId2 = ledgerId2 != null ? ledgerId2 : "0";
            nextLabelView.setText(ledgerId2 != null ? ledgerId2.equals("0") ? "NEXT" : "Preview" : "NEXT");
            if (lastGroupName != null && !lastGroupName.equals("#")) {
                AppUtils.logDebug("temp_stored_group_name:: " + lastGroupName);
                groupNameView.setText(lastGroupName);
            } else {
                salesHelper.insertSetting(groupSettingKey, "#", ledgerDb, guid, activeCid, activeCompanyName);
            }
            AppUtils.logDebug("check list gudown name is ::" + defaultGodown);
            if (defaultGodown != null && !defaultGodown.equals("") && !defaultGodown.equals("0")) {
                int spinnerAdapterPosition = godownAdapter.getPosition(defaultGodown);
                godownSpinner.setSelection(spinnerAdapterPosition);
            }
            itemDescValue = ledgerHelper.getSettingsValue(readableDatabase, ledgerDb, "ITEM_DESCRIPTION_FOR_SALES");
            showItemDescription = itemDescValue != null && itemDescValue.equals("1");
            if (showItemDescription) {
                descriptionLayout.setVisibility(View.VISIBLE);
            } else descriptionLayout.setVisibility(View.GONE);
            // Alias mode needs SETTINGS_ENABLE_ALIAS equal to "1".
            aliasMode = ledgerHelper.getSettingsValue(readableDatabase, ledgerDb, "SETTINGS_ENABLE_ALIAS") != null && ledgerHelper.getSettingsValue(readableDatabase, ledgerDb, "SETTINGS_ENABLE_ALIAS").equals("1");
            actualQtyMode = actualQtyEnabled = ledgerHelper.getSettingsValue(readableDatabase, ledgerDb, "SETTINGS_ENABLE_ACTUAL_QTY") != null && ledgerHelper.getSettingsValue(readableDatabase, ledgerDb, "SETTINGS_ENABLE_ACTUAL_QTY").equals("1");
            // Actual quantity mode relabels the quantity as billed and shows the actual quantity
            // row.
            if (actualQtyEnabled) {
                itemQtyText.setText("Billed Qty");
                quantityEdit.setHint("Billed qty");
                qtyHeadDenoterText.setText("Act. / Bill. qty");
                actualQtyLayout.setVisibility(View.VISIBLE);
            } else {
                qtyHeadDenoterText.setText("Qty");
                actualQtyLayout.setVisibility(View.GONE);
            }
            if (aliasMode) {
                itemNameEntryLayout.setVisibility(View.GONE);
                aliasLayout.setVisibility(View.GONE);
                actvContainer.setVisibility(View.VISIBLE);
            } else {
                // In item-name mode the field is not focusable, so touching it opens the picker
                // instead of a keyboard.
                consigneeNameDropdown.setFocusable(false);
                consigneeNameDropdown.setHint("Touch To Choose Item");
                itemNameEntryLayout.setVisibility(View.VISIBLE);
                actvContainer.setVisibility(View.GONE);
                aliasLayout.setVisibility(View.GONE);
            }
            // The default voucher type is reread here as well, overriding a manual choice for
            // Sales Order entries.
            preferences = getSharedPreferences(getResources().getString(R.string.sale_vch_type), MODE_PRIVATE);
            discountValue = preferences.getString(getResources().getString(R.string.sale_vch_type), "0");
            if (discountValue != null && !discountValue.equals("0") && entryType.equals("Sales Order")) {
                ledgerTypeEdit.setText(discountValue);
            }
            if (purchaseVchType != null && !purchaseVchType.equals("0") && entryType.equals("Purchase Order")) {
                ledgerTypeEdit.setText(purchaseVchType);
            }
            // chain the keyboard focus from the quantity field depending on which panels are shown
            if (itemPanel.getVisibility() == View.GONE && discountLayout.getVisibility() == View.GONE) {

                if (showItemDescription) quantityEdit.setNextFocusForwardId(R.id.edt_i_desc);
                else
                    quantityEdit.setImeOptions(EditorInfo.IME_ACTION_DONE);
            } else if (itemPanel.getVisibility() == View.GONE && discountLayout.getVisibility() != View.GONE) {
                quantityEdit.setNextFocusForwardId(R.id.edt_so_discount);
            } else if (itemPanel.getVisibility() != View.GONE && discountLayout.getVisibility() == View.GONE) {
                if (priceListChanged) {
                    if (showItemDescription) quantityEdit.setNextFocusForwardId(R.id.edt_i_desc);
                    else
                        quantityEdit.setImeOptions(EditorInfo.IME_ACTION_DONE);
                } else quantityEdit.setNextFocusForwardId(R.id.txt_so_single_amount);

            } else if (itemPanel.getVisibility() == View.VISIBLE && discountLayout.getVisibility() == View.VISIBLE) {
                if (priceListChanged) quantityEdit.setNextFocusForwardId(R.id.edt_so_discount);
                else quantityEdit.setNextFocusForwardId(R.id.txt_so_single_amount);
            }
            // The last visible field of rate or discount moves to the description or ends with
            // Done.
            if (discountLayout.getVisibility() == View.GONE) {
                if (showItemDescription) rateEdit.setNextFocusForwardId(R.id.edt_i_desc);
                else
                    rateEdit.setImeOptions(EditorInfo.IME_ACTION_DONE);
            }

            else if (discountLayout.getVisibility() == View.VISIBLE) {
                if (showItemDescription) {
                    discountEdit.setNextFocusForwardId(R.id.edt_i_desc);
                } else {
                    discountEdit.setImeOptions(EditorInfo.IME_ACTION_DONE);
                }
            }



        } catch (Exception ex) {
            ex.printStackTrace();
            AppUtils.logDebug("onresume error is::" + ex.getMessage());
        }
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        savedInstanceState.putString("mOriginalStartTime", deviceId);
        savedInstanceState.putString("lat", String.valueOf(latitude));
        savedInstanceState.putString("long", String.valueOf(longitude));
    }

    /**
     * Refreshes the flag, closes the offline dialog and hides the progress layout with a
     * transition.
     */
    @Override
    public void onConnected() {
        networkConnected = AppUtils.isNetworkAvailable(this);
        if (dialog != null && dialog.isShowing()) dialog.dismiss();
        TransitionManager.beginDelayedTransition(contentRoot);
        progressLayout.setVisibility(View.GONE);
    }

    /**
     * Adapter for the preview rows. Each row's getPhone picks the layout: "items" and "narration"
     * use the item row, "net" and "taxablevalue" the total row, "tax" the caption row, and "SAVE"
     * or anything else the save button.
     */
    class BillItemsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        int VIEW_TYPE_ITEMS = 0;
        int VIEW_TYPE_FINAL = 1;
        int VIEW_TYPE_TAX = 2;
        int VIEW_TYPE_SAVE = 4;
        Context context;
        ArrayList<ReminderRow> items;

        public BillItemsAdapter(Context context, ArrayList<ReminderRow> orderLines) {
            this.context = context;
            items = orderLines;
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public int getItemViewType(int position) {
            ReminderRow model = items.get(position);
            // Unknown kinds fall through to 4, the save layout.
            return (model.getPhone().equals("items") || model.getPhone().equals("narration")) ? VIEW_TYPE_ITEMS :
                    (model.getPhone().equals("net") || model.getPhone().equals("taxablevalue")) ? VIEW_TYPE_FINAL :
                            model.getPhone().equals("tax") ? VIEW_TYPE_TAX :
                                    model.getPhone().equals("SAVE") ? VIEW_TYPE_SAVE : 4;
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            ReminderRow model = items.get(position);
            if (holder instanceof ItemViewHolder) {
                // For item rows, kind holds the amount, subject holds the name and body holds the
                // description.
                if (model.getPhone().equals("items")) {
                    ((ItemViewHolder) holder).amountView.setText(formatRate(model.getKind()));
                    ((ItemViewHolder) holder).nameView.setText(model.getSubject());
                    ((ItemViewHolder) holder).descView.setText(model.getBody());
                } else if (model.getPhone().equals("narration")) {
                    ((ItemViewHolder) holder).amountView.setText("");
                    ((ItemViewHolder) holder).nameView.setText("Narration");
                    ((ItemViewHolder) holder).descView.setText(model.getSubject());
                }
            } else if (holder instanceof TotalViewHolder) {
                // Total rows take their label from body and the amount from subject.
                if (model.getPhone().equals("net") || model.getPhone().equals("taxablevalue")) {
                    ((TotalViewHolder) holder).labelView.setText(model.getBody());
                    ((TotalViewHolder) holder).valueView.setText(formatRate(model.getSubject()));
                }
            } else if (holder instanceof TaxViewHolder) {
                // Tax rows hide the more icon, take the caption from body and the amount from
                // subject.
                if (model.getPhone().equals("tax")) {
                    ((TaxViewHolder) holder).showMoreIcon.setVisibility(View.GONE);
                    ((TaxViewHolder) holder).captionView.setText(model.getBody());
                    ((TaxViewHolder) holder).headerDescView.setText(formatRate(model.getSubject()));
                }
                // Logs the tax row's amount.
                AppUtils.logDebug("data in tax:: "+model.getSubject());
            } else if (holder instanceof SaveViewHolder) {
                // The save row's button runs saveSalesOrder.
                if (model.getPhone().equals("SAVE")) {
                    ((SaveViewHolder) holder).saveButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            saveSalesOrder();
                        }
                    });
                }
            }
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // getItemViewType only returns 0, 1, 2 or 4, so the null return is not reached.
            if (viewType == VIEW_TYPE_ITEMS) {
                View view = LayoutInflater.from(context).inflate(R.layout.child_bill_view_items, parent, false);
                return new ItemViewHolder(view);
            } else if (viewType == VIEW_TYPE_FINAL) {
                View view = LayoutInflater.from(context).inflate(R.layout.final_values_bill_view, parent, false);
                return new TotalViewHolder(view);
            } else if (viewType == VIEW_TYPE_TAX) {
                View view = LayoutInflater.from(context).inflate(R.layout.child_bill_view_caption_bill, parent, false);
                return new TaxViewHolder(view);
            } else if (viewType == VIEW_TYPE_SAVE) {
                View view = LayoutInflater.from(context).inflate(R.layout.save_button_common_layout, parent, false);
                return new SaveViewHolder(view);
            }
            return null;
        }

        private class TotalViewHolder extends RecyclerView.ViewHolder {
            TextView labelView;
            TextView valueView;

            public TotalViewHolder(View view) {
                super(view);
                labelView = view.findViewById(R.id.txt_bill_net_gross);
                valueView = view.findViewById(R.id.txt_bill_net_gross_values);
            }
        }

        public class ItemViewHolder extends RecyclerView.ViewHolder {
            TextView nameView;
            TextView amountView;
            TextView descView;

            public ItemViewHolder(View view) {
                super(view);
                nameView = view.findViewById(R.id.txt_bill_item_name);
                amountView = view.findViewById(R.id.txt_bill_item_amt);
                descView = view.findViewById(R.id.txt_bill_item_desc);
            }
        }

        public class TaxViewHolder extends RecyclerView.ViewHolder {
            TextView captionView;
            TextView headerDescView;
            ImageView showMoreIcon;

            public TaxViewHolder(View view) {
                super(view);
                captionView = view.findViewById(R.id.txt_caption);
                headerDescView = view.findViewById(R.id.txt_desc);
                ConstraintLayout headerLayout = view.findViewById(R.id.cnslout_header);
                showMoreIcon = view.findViewById(R.id.imv_show_more_godowm);
            }
        }
        public class SaveViewHolder extends RecyclerView.ViewHolder {
            Button saveButton;
            public SaveViewHolder(View view) {
                super(view);
                saveButton = view.findViewById(R.id.btn_save);
            }
        }
    }

    ImageView doneIcon;
    RecyclerView itemRv;
    BillItemsAdapter itemsAdapter;
    EditText inputField;
    ConstraintLayout constraintLayout, constraintLayout2;

    private boolean isMoving = false;
    public boolean taxHidden = false;



    /**
     * Builds the preview rows off the main thread; onPreExecute reads the narration text on the UI
     * thread first.
     */
    class DataLoadTask extends AsyncTask<String, Void, BillItemsAdapter> {
        // Builds the preview rows: one per cart item, then totals, narration and the save row
        private ArrayList<ReminderRow> buildItemList() {
            // Each row's first argument is read as getSubject, the second as getBody, the fourth
            // as getKind and the sixth as getPhone, the row kind.
            String name, notes, discountPercent;
            ArrayList<ReminderRow> itemList = new ArrayList<>();
            if (cartItems != null && cartItems.size() > 0) {
                for (int i = 0; i < cartItems.size(); i++) {
                    StringBuilder itemInfo = new StringBuilder();

                    ReminderRow cartItem = cartItems.get(i);
                    discountPercent = cartItem.getTag();

                    itemInfo.append("Qty : ");
                    itemInfo.append(cartItem.getDescription() + " " + cartItem.getDetails());
                    itemInfo.append("\n");
                    // With the rate column hidden, no rates or taxes are listed.
                    if (!taxHidden) {
                        if(applyTaxRules){
                            itemInfo.append("Rate (Incl. of Tax): ");
                            itemInfo.append(formatRate(cartItem.getDiscount()) + " / " + cartItem.getDetails());
                            itemInfo.append("\n");
                        }
                        itemInfo.append("Rate : ");
                        itemInfo.append(formatRate(cartItem.getCategory()) + " / " + cartItem.getDetails());
                        itemInfo.append("\n");
                    }

                    // CGST and SGST lines appear only when both values are non-zero; otherwise a
                    // non-zero IGST value is shown.
                    if (intraStateTax) {
                        if (cartItem.getPeriod() != null && !cartItem.getPeriod().equals("") && !cartItem.getPeriod().equals("0") && cartItem.getQuantity() != null && !cartItem.getQuantity().equals("") && !cartItem.getQuantity().equals("0")) {
                            if (!taxHidden) {
                                itemInfo.append("Cgst: ");
                                itemInfo.append(cartItem.getPeriod() + "% " + formatRate(cartItem.getCharge()));
                                itemInfo.append("\n");
                                itemInfo.append("Sgst: ");
                                itemInfo.append(cartItem.getQuantity() + "% " + formatRate(cartItem.getSgstRate()));
                                itemInfo.append("\n");
                            }
                        }
                    } else {
                        if (cartItem.getUnit() != null && !cartItem.getUnit().equals("") && !cartItem.getUnit().equals("0")) {
                            if (!taxHidden) {
                                itemInfo.append("Integrated Tax: ");
                                itemInfo.append(cartItem.getUnit() + "% " + formatRate(cartItem.getCode()));
                                itemInfo.append("\n");
                            }
                        }
                    }
                    if (!taxHidden) {
                        itemInfo.append("Inc. of Tax Rate : ");
                        itemInfo.append(formatRate(cartItem.getTax()));
                        itemInfo.append("\n");
                    }

                    // A discount of "" or "0" adds no line.
                    if(discountPercent!=null && !discountPercent.equals("") && !discountPercent.equals("0")){
                        itemInfo.append("Disc : ");
                        itemInfo.append(discountPercent+" %");
                        itemInfo.append("\n");
                    }

                    notes = cartItem.getNumber();
                    // With the rate column hidden the amount is "0".
                    name = !taxHidden ? cartItem.getDate() : "0";
                    itemList.add(new ReminderRow(notes, itemInfo.toString(), null, name, null, "items", 0, 0));
                }
                // Type "2" shows only the net amount; the other types add tax, round-off and gross
                // rows.
                if (!taxHidden) {
                    itemList.add(new ReminderRow(netAmount.toString(), "NET AMOUNT", null, null, null, "net", 0, 0));
                    if (!orderType.equals("2")) {
                        if (intraStateTax) {
                            itemList.add(new ReminderRow(cgstAmount.toString(), "CGST", null, null, null, "tax", 0, 0));
                            itemList.add(new ReminderRow(cgstAmount.toString(), "SGST", null, null, null, "tax", 0, 0));
                        } else {
                            itemList.add(new ReminderRow(igstAmount.toString(), "IGST", null, null, null, "tax", 0, 0));
                        }
                        // With a round-off computed, the rounded gross is shown; otherwise the raw
                        // sum.
                        if (billingMode != null && customerCode != null) {
                            itemList.add(new ReminderRow(billingMode, "ROUND OFF", null, null, null, "tax", 0, 0));
                            itemList.add(new ReminderRow(customerCode, "GROSS AMOUNT", null, null, null, "taxablevalue", 0, 0));
                        } else {
                            itemList.add(new ReminderRow(grossAmount.toString(), "GROSS AMOUNT", null, null, null, "taxablevalue", 0, 0));
                        }
                    }
                }
                if (narration != null && !narration.equals("")) {
                    itemList.add(new ReminderRow(narration, null, null, null, null, "narration", 0, 0));
                }
                // The SAVE row is last; an empty cart yields no rows, and the empty view is shown.
                itemList.add(new ReminderRow("SAVE", "SAVE", null, null, null, "SAVE", 0, 0));
            }
            return itemList;
        }

        @Override
        protected BillItemsAdapter doInBackground(String... rowCnt) {
            // The adapter is also kept in itemsAdapter.
            itemsAdapter = new BillItemsAdapter(appContext, buildItemList());
            return itemsAdapter;
        }

        @Override
        protected void onPostExecute(BillItemsAdapter result) {
            loadingBar.setVisibility(View.GONE);
            if (result != null && result.getItemCount() > 0) {
                finalItemPreviewList.setAdapter(result);
                emptyView.setVisibility(View.GONE);
            } else {
                emptyView.setVisibility(View.VISIBLE);
            }
        }

        @Override
        protected void onPreExecute() {
            narration = narrationInput.getText().toString();
            loadingBar.setVisibility(View.VISIBLE);
        }
    }
    /**
     * Reactivates each removed line by its id (getAddress). The dialog's button reads "please
     * wait" until onPostExecute relabels it "Okay"; then it opens the sales list.
     */
    public class RestoreItemsTask extends AsyncTask<ArrayList<RecordItem>, Void, Boolean> {

        boolean restored=false;
        AlertDialog restoreDialog;
        @Override
        protected Boolean doInBackground(ArrayList<RecordItem>[] lists) {

            ArrayList<RecordItem> itemList=lists[0];
            for(int i=0;i<itemList.size();i++){
                RecordItem rec=itemList.get(i);

                // The task's result is the value of the last reactivation.
                restored=cartManager.activateSalesItem(rec.getAddress());
            }

            return restored;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            isSyncing = false;
            AppUtils.logDebug("result status "+result);
            // The new button text is what lets the click handler navigate.
            restoreDialog.setMessage("Deleted items are restored");
            restoreDialog.getButton(DialogInterface.BUTTON_POSITIVE).setText("Okay");
        }

        @Override
        protected void onPreExecute() {
            isSyncing=true;

            AlertDialog.Builder builder = new AlertDialog.Builder(SalesOrder.this);

            Drawable drawable = getResources().getDrawable( com.valdelix.R.drawable.alert_undo);
            drawable.setColorFilter(ContextCompat.getColor(SalesOrder.this,  com.valdelix.R.color.fab_bottom_blue), PorterDuff.Mode.SRC_IN);
            builder.setIcon(drawable).setTitle("Restore items!").setMessage("Deleted items are restoring").setPositiveButton("please wait",null);
            restoreDialog=builder.create();

            restoreDialog.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface dialog) {
                    Button button = (restoreDialog).getButton(DialogInterface.BUTTON_POSITIVE);
                    button.setTextColor(ContextCompat.getColor(SalesOrder.this, com.valdelix.R.color.fab_bottom_blue));
                    button.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The button's text tells whether the restore has finished.
                            if(!button.getText().toString().equals("please wait")){
                                restoreDialog.cancel();

                                startActivity(new Intent(SalesOrder.this, SalesList.class)
                                        .putExtra("type", entryType)
                                        .putExtra("intentWork", !manufactureEdit.equals("0") ? "report" : "entry"));
                                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                            }else{
                                AppUtils.showToast(SalesOrder.this,"Items restoring");
                            }
                        }
                    });
                    restoreDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                        @Override
                        public boolean onKey(DialogInterface arg0, int keyCode, KeyEvent event) {
                            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                                switch (keyCode) {
                                    case KeyEvent.KEYCODE_BACK:
                                    restoreDialog.setCancelable(false);
                                    break;
                                }
                                return true;
                            } else {
                                return true;
                            }
                        }
                    });

                }
            });

            restoreDialog.show();
            restoreDialog.setCanceledOnTouchOutside(false);
        }
    }

    /**
     * Posts the saved order to the server. doInBackground finds the order id by its number and
     * sends its sales JSON; a "status" of "1" applies the response locally, and for new type "2"
     * orders the CRM visit is sent next and its server ids stored.
     */
    class SalesOrderSyncTask extends AsyncTask<String, Void, Boolean> {

        SalesOrderRepository orderStore;
        ApiConfig apiConfig;
        String remoteId=null;
        boolean success;
        public SalesOrderSyncTask(Context context, String remote) {
            orderStore = new SalesOrderRepository(context);
            apiConfig=new ApiConfig(context);
            remoteId=remote;
        }

        /**
         * Sends the CRM entry by reference number, with token, access token and API key, to the
         * API URL.
         */
        private JSONObject buildTokenRequest(String remoteId) {
            ApiClient apiClient =new ApiClient();
            JSONObject jsObject = new JSONObject();
            try {
                jsObject.put("token", apiClient.generateToken());
                jsObject.put("access_token",accessToken);
                jsObject.put("api_key", apiConfig.apiKey);
                jsObject.put("params",itemDataHelper.getCrmJsonByRefNo(remoteId,readableDatabase,guid,activeCid));
            } catch (JSONException e) {
                e.printStackTrace();
                AppUtils.logDebug(e.getMessage());
            }

            JSONObject result =apiClient.post(jsObject.toString(), apiConfig.apiUrl);

            return result;
        }

        private boolean submitOrder(String orderId) {

            // submitOrder returns true whatever syncOrder reports, so the result panel opens in
            // every case.
            AppUtils.logDebug("sales order remote id number: " + orderId);
            if (orderId != null) {
                if(!syncOrder(orderId)){
                    AppUtils.logDebug("could not send salesorder");
                }

            }

            return true;
        }

        private boolean syncOrder(String num) {
            JSONObject json = new JSONObject();
            JSONArray params= orderStore.getSalesJson(num);
            json = postParams(params,apiConfig.salesUrl);
            try {
                // A response without "status" throws, is caught, and leaves success as it was.
                if(json.getString("status").equals("1")){
                    success=orderStore.applySyncResponse(json);
                }

                if(orderType.equals("2") && remoteId!=null && entryMode.equals("entry")){
                    JSONObject jobj=buildTokenRequest(remoteId);
                    if(jobj.getString("status").equals("1")){
                        JSONArray array=jobj.getJSONArray("data");
                        success=itemDataHelper.applyServerIds(array,ledgerDb,guid,activeCid);
                    }
                }



            } catch (JSONException e) {
                e.printStackTrace();
            }
            return success;
        }

        /**
         * Slides the result panel up over one second; the result value is not used to pick the
         * panel.
         */
        private void showResult(Boolean result) {
            Animation slideUpAnim = AnimationUtils.loadAnimation(SalesOrder.this, com.valdelix.R.anim.slide_up_anim);
            slideUpAnim.setDuration(1000);
            resultContainer.setVisibility(View.VISIBLE);
            resultContainer.startAnimation(slideUpAnim);
        }

        @Override
        protected Boolean doInBackground(String... code) {

            String orderId = orderStore.getSalesOrderIdByDcNo(code[0]);
            if (!submitOrder(orderId)) return false;


            return true;
        }

        /**
         * Swaps the progress panel for the done text and the Okay button, whose click resets the
         * entry and opens the share dialog.
         */
        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);

            isSyncing = false;
            addPanel.setVisibility(View.GONE);
            statusText.setVisibility(View.VISIBLE);
            footerText.setVisibility(View.VISIBLE);
            actionLayout.setVisibility(View.GONE);
            bottomSheetLayout.setVisibility(View.GONE);
            showResult(result);
        }

        /**
         * Adds the company's cid and mid only when they are present.
         */
        public JSONObject postParams(JSONArray params,String usedUrl){
            JSONObject jObject = new JSONObject();
            ApiClient apiClient =new ApiClient();

            try {
                jObject.put("token",apiClient.generateToken());
                jObject.put("api_key", apiConfig.apiKey);
                jObject.put("guid", guid);
                jObject.put("access_token",accessToken);
                jObject.put("params",params);

                String publicCompanyID=companySession.getCompanyIdIfPresent();
                String remoteID=companySession.getMasterIdIfPresent();

                if(remoteID != null){
                    jObject.put("cid", remoteID);
                }

                if(publicCompanyID!=null){
                    jObject.put("mid",publicCompanyID);
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }

            return apiClient.post(jObject.toString(),usedUrl);
        }

        /**
         * Shows the dialog built by showProgressDialog and hides the result panel until the sync
         * ends.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            isSyncing = true;
            progressDialog.show();
            resultContainer.setVisibility(View.GONE);
        }

    }

    // Settings, rights and entry state read and written by onCreate and the entry listeners.
    boolean limitEnabled = false;
    /**
     * crmEntriesEnabled and hasPendingValue together decide whether onCreate shows the payment
     * dialog.
     */
    boolean crmEntriesEnabled = false;
    boolean hasPendingValue = false;
    boolean rateColumnDisabled = false;
    boolean discountColumnDisabled = false;
    boolean mrpEnabled = false;
    boolean itemSearchActive = false;
    boolean showAvailableCredit = false;
    boolean previewOpen = false;
    boolean saveInProgress = false;
    boolean listAllItems = false;
    // When set, editing a cart line fills the rate field from the line's region instead of its category.
    boolean useRegion = false;
    // The entry fields hidden while a line is edited in manufacture mode.
    public static LinearLayout nonManufactureLayout;
    String userCode = null;
    String createdBy = null;
    String narrationViewSetting = null;
    String itemDescriptionSetting = null;
    String menuRightsJson = null;
    String routeId = null;
    String newLedger = null;
    /**
     * The manufacture_edit extra: "0" returns to the list in entry mode, any other value in report
     * mode.
     */
    String manufactureEdit = null;
    /**
     * Remaining credit shown without sign.
     */
    Double availableCredit;
    /**
     * Rate, quantity and their unit copies are kept by the text watchers for the amount
     * computation.
     */
    float rateValue;
    float quantityValue;
    float unitRate;
    float unitQty;
    LinearLayout buyerInfoLayout;
    ImageView editBuyerInfoView;
    ImageView closeBuyerInfoView;
    ImageView closeItemNameIcon;
    ImageView closeItemGroupIcon;
    ImageView chooseGroupIcon;

    /**
     * Runs initViews (helpers, databases and the views it binds), then looks up the other views of
     * activity_sales_order that onCreate and its listeners use, and the cart, godown and preview
     * sheets, which start hidden.
     */
    private void bindViews() {
        // initViews must run first: it creates the helpers and database handles that the rest of
        // onCreate uses.
        initViews();
        progressLayout = findViewById(R.id.so_progress_layout);
        groupNameView = findViewById(R.id.so_group_name_view);
        itemGroupSearchText = findViewById(R.id.so_item_group_search_text);
        aliasLayout = findViewById(R.id.so_alias_layout);
        itemDetailsPanel = findViewById(R.id.so_item_details_panel);
        descriptionLayout = findViewById(R.id.so_description_layout);
        actvContainer = findViewById(R.id.so_actv_container);
        itemNameEntryLayout = findViewById(R.id.so_item_name_entry_layout);
        searchEdit = findViewById(R.id.so_search_edit);
        godownLayout = findViewById(R.id.so_godown_layout);
        actualQtyLayout = findViewById(R.id.so_actual_qty_layout);
        actionsPanel = findViewById(R.id.so_actions_panel);
        itemGroupSearchView = findViewById(R.id.so_item_group_search_view);
        detailPanel = findViewById(R.id.so_detail_panel);
        aboveAppBar = findViewById(R.id.so_above_app_bar);
        netAmountView = findViewById(R.id.so_net_amount_view);
        moreOptionsView = findViewById(R.id.so_more_options_view);
        moreItemsSaveView = findViewById(R.id.so_more_items_save_view);
        detailSaveView = findViewById(R.id.so_detail_save_view);
        availableCreditView = findViewById(R.id.so_available_credit_view);
        titleView = findViewById(R.id.so_title_view);
        backIcon = findViewById(R.id.so_back_icon);
        closeDetailIcon = findViewById(R.id.so_close_detail_icon);
        saveLayout = findViewById(R.id.so_save_layout);
        settingsLayout = findViewById(R.id.so_settings_layout);
        detailBackground = findViewById(R.id.so_detail_background);
        itemSearchLayout = findViewById(R.id.so_item_search_layout);
        openSearchIcon = findViewById(R.id.so_open_search_icon);
        closeItemSearchIcon = findViewById(R.id.so_close_item_search_icon);
        voucherTypeContainer = findViewById(R.id.so_voucher_type_container);
        creditLimitLayout = findViewById(R.id.so_credit_limit_layout);
        saveBuyerInfoButton = findViewById(R.id.so_save_buyer_info_button);
        availableCreditLayout = findViewById(R.id.so_available_credit_layout);
        itemPanel = findViewById(R.id.so_item_panel);
        discountLayout = findViewById(R.id.so_discount_layout);
        buyerInfoLayout = findViewById(R.id.so_buyer_info_layout);
        editBuyerInfoView = findViewById(R.id.so_edit_buyer_info_view);
        closeBuyerInfoView = findViewById(R.id.so_close_buyer_info_view);
        nonManufactureLayout = findViewById(R.id.so_non_manufacture_layout);
        cartSheetBehavior = BottomSheetBehavior.from(findViewById(R.id.so_cart_sheet));
        godownSheetBehavior = BottomSheetBehavior.from(findViewById(R.id.so_godown_sheet));
        // bottomSheet and previewSheetBehavior share one behavior; all three sheets start hidden
        // and can be swiped away.
        bottomSheet = previewSheetBehavior = BottomSheetBehavior.from(findViewById(R.id.so_preview_sheet));
        for (BottomSheetBehavior sheet : new BottomSheetBehavior[]{cartSheetBehavior, godownSheetBehavior, previewSheetBehavior}) {
            sheet.setHideable(true);
            sheet.setState(BottomSheetBehavior.STATE_HIDDEN);
        }
    }

    /**
     * The buyer and consignee state pickers list R.array.State from their layout; this adapter
     * over the same array looks a stored state name up by position.
     */
    private void initBuyerConsigneeViews() {
        stateAdapter = new ArrayAdapter<>(appContext, android.R.layout.simple_list_item_1, getResources().getStringArray(R.array.State));
    }

    // Shows the customer's name on the header.
    private void initLedgerViews() {
        customerNameText.setText(customerName);
    }

    // true slides the item detail panel in, false slides it out.
    private void showItemDetail(boolean show) {
        if (show) {
            slideInPanel();
        } else {
            slideOutDetailPanelNow();
        }
    }

    // Expanded (3) shows the cart preview, hidden (5) closes it.
    private void showPreview(boolean show) {
        previewSheetBehavior.setState(show ? BottomSheetBehavior.STATE_EXPANDED : BottomSheetBehavior.STATE_HIDDEN);
    }

    /**
     * Hides the keyboard and drops focus so no field stays active under a closed sheet.
     */
    private void resetEntryFocus() {
        hideKeyboard();
        if (getCurrentFocus() != null) {
            getCurrentFocus().clearFocus();
        }
    }

    // Opens the item-name sheet to pick an item.
    private void openItemSelector() {
        itemNameSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
    }

    // The search row of the item-name sheet is shown only while a search is active.
    private void toggleItemSearch(boolean active) {
        itemSearchLayout.setVisibility(active ? View.VISIBLE : View.GONE);
    }

    // Shows or hides the extra item options.
    private void showMoreOptions() {
        // itemOptionContainer is the unit picker row, the same view as itemUomContainer.
        itemOptionContainer.setVisibility(itemOptionContainer.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
    }

    // Once the entry dialog is closed with items and a ledger type: the totals and the preview with its SAVE row.
    public void finishEntry() {
        calculateTotals();
    }

    // A cash sale is saved like an order; the payment question follows from the saved entry.
    private void saveCashSale() {
        saveSalesOrder();
    }
}
