package valdelix;

import android.app.AlertDialog;
import android.app.SearchManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.os.ResultReceiver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.appcompat.widget.SearchView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.snackbar.Snackbar;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import valdelix.adapters.CategoryAdapter;
import valdelix.adapters.GroupNameAdapter3;
import valdelix.adapters.SalesOrderItemAdapter;
import valdelix.data.CompanyDatabaseHelper;
import valdelix.data.CompanyRepository;
import valdelix.data.CrmRepository;
import valdelix.data.CustomerDataStore;
import valdelix.data.DbHelper;
import valdelix.data.ItemLookup;
import valdelix.data.OutstandingDataSource;
import valdelix.data.SettingsDao;
import valdelix.model.RecordItem;

public class SalesOrder extends AppCompatActivity implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, NetworkReceiver.NetworkListener {

    /**
     * Marks sales_item rows inactive by setting isActive to "0" instead of deleting them. Every
     * update is limited to the guid and company id given to the constructor.
     */
    class ItemDeactivator {
        String activeCid = null;
        String guid = null;
        Context context2;
        ValdeLixDatabaseHelper valdeLixDatabaseHelper2;
        SQLiteDatabase dbInspection2;

        /**
         * The writable database is opened once here. The guid and cid are kept for all later
         * updates, so one instance only ever touches that guid and company.
         */
        public ItemDeactivator(Context context, String guid, String cid) {
            context2 = context;
            valdeLixDatabaseHelper2 = ValdeLixDatabaseHelper.getInstance(context);
            dbInspection2 = valdeLixDatabaseHelper2.getWritableDatabase();
            this.guid = guid;
            activeCid = cid;
        }

        /**
         * Returns true only when at least one row matched all three keys. An unknown id updates
         * nothing and gives false. The result is also written to the activity's itemDeactivated
         * field, so each call overwrites the previous value.
         */
        public boolean deactivateItem(String orderItemId) {
            ContentValues contentValues = new ContentValues();
            contentValues.put("isActive", "0");
            // A row is changed only if item id, guid and active_cid all match. A row with the same
            // item id under another guid or company is left as it is.
            itemDeactivated = dbInspection2.update("sales_item", contentValues,
                    "item_Sales_order_auto_id=? and guid =? and active_cid=? ", new String[]{orderItemId, guid, activeCid}) > 0;
            return itemDeactivated;
        }
    }

    public static LinearLayout itemListView;
    public static LinearLayout progressLayout;
    public static int detailSheetState;
    public static int pendingCount;
    public static SQLiteDatabase database;
    public static ArrayList<ReminderRow> cartItems;
    public static BottomSheetBehavior itemSheetBehavior;
    public static TextView soNumberView;
    public static BottomSheetBehavior godownSheetBehavior;
    public static TextView soDateView;
    public static BottomSheetBehavior cartSheetBehavior;
    public static TextView soLedgerView;
    private static boolean godownSheetOpen;
    public static TextView soDcDateView;
    private static boolean editMode;
    public static TextView dcNoText;
    public static ArrayList<String> deletedItemIds;
    public static TextView groupNameView;
    public static String groupSettingKey;
    public static TextView totalAmountView;
    public static String customerName2;
    public static TextView itemQtyText;
    public static String lastGroupName;
    public static TextView calAmountView;
    public static String creditLimitText;
    public static TextView availableQtyView;
    public static String paymentOption = "0";
    public static TextView itemCountView;
    public static String companyId;
    public static TextView qtyHeadDenoterText;
    public static String defaultGodown;
    public static TextView selectedItemGroupView;
    public static Typeface dialogTypeface;
    public static TextView itemGroupSelected;
    public static ConstraintLayout itemUomContainer;
    public static TextView itemUnitLabel;
    public static TextView itemNameView;
    public static TextView itemRateView;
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
    public static boolean amountPending;
    public static EditText rateEdit;
    public static boolean intraStateTax;
    public static EditText discountEdit;
    public static boolean priceListChanged;
    public static EditText itemDescEdit;
    public static boolean clearFlagFive;
    public static EditText ledgerTypeEdit;
    public static boolean clearFlagSix;
    public static EditText narrationInput;
    public static boolean clearFlagSeven;
    public static AppCompatSpinner godownSpinner;
    public static boolean actualQtyEnabled;
    public static ArrayAdapter<String> godownAdapter;
    public static boolean aliasMode;
    public static String buyerJson;
    static ItemDeactivator salesItemUpdater;
    public static String selectedGodownKey;
    private static boolean detailPanelOpen;
    public static String selectedGodownName;
    public static String searchFilterText;
    public static ArrayAdapter itemNameAdapter;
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
    ArrayAdapter consigneeAdapter;
    LinearLayout buyerDetailsLayout;
    public TextView grossTotalView;
    LinearLayout totalDenoterLayout;
    public TextView saveView;
    LinearLayout consigneeBuyerInfoContainer;
    private boolean flagDefault;
    public double longitude;
    public double latitude;
    GroupNameAdapter groupNameAdapter;
    public RecyclerView recyclerView;
    AlertDialog progressDialog;
    public OutstandingDataSource outstandingDataSource;
    View dialogView;
    AlertDialog shareDialog;
    CrmRepository itemDataHelper;
    Snackbar snackbar;
    ConnectivityManager connectivityManager;
    ItemLookup itemLookup;
    LinearLayout actionLayout;
    NetworkReceiver networkReceiver;
    SettingsDao salesHelper;
    LinearLayout actionLayout2;
    public String ledgerId;
    SalesItemAdapter salesItemAdapter;
    ImageView arrowIcon;
    ProgressBar loadingBar;
    RecyclerView cartRecycler;
    public String helperName;
    JSONArray itemsJson;
    TextView consigneeLabel;
    public String entryMode;
    ConstraintLayout descriptionLayout;
    JSONArray locationArray;
    ImageView clearIcon;
    public String ledgerState;
    ConstraintLayout actvContainer;
    JSONObject startLocationJson;
    ImageView addIcon;
    public String orderStatus;
    ConstraintLayout itemNameEntryLayout;
    JSONObject endLocationJson;
    ImageView closeItemNameSearchIcon;
    ConstraintLayout rootLayout;
    ImageView searchItemsIcon;
    ConstraintLayout priceListContainer;
    ImageView clearIcon2;
    ConstraintLayout dialogLayout;
    ImageView addIcon2;
    ConstraintLayout itemNameEntryLayout2;
    ImageView closeSalesButton;
    BottomSheetBehavior bottomSheet;
    RelativeLayout headerLayout;
    AlertDialog dialog;
    RelativeLayout footerRelativeLayout;
    public ArrayList<RecordItem> pendingItems;
    CustomerDataStore customerDataStore;
    CoordinatorLayout cartContainer;
    GroupNameAdapter3 itemAdapter2;
    CoordinatorLayout cartBackLayout;
    ArrayList<RecordItem> salesItems;
    CoordinatorLayout coordinatorLayout;
    SalesOrderItemAdapter salesOrderItemAdapter;
    CoordinatorLayout itemCoordinator;
    public Map<String, Integer> itemIndexMap;
    CoordinatorLayout godownCoordinator;
    AppCompatSpinner unitSpinner;
    LocationHelper locationHelper;
    IntentFilter intentFilter;
    ArrayAdapter spinnerAdapter;
    LinearLayout bottomLayout;
    private SharedPreferences preferences;
    ConstraintLayout summaryContainer;
    ImageView upIcon;
    private SharedPreferences settingsPreferences;
    private com.google.android.gms.location.a_2 locationClient;
    ImageView downIcon;
    private SharedPreferences userPreferences;
    ResultReceiver resultReceiver;
    SearchView searchView;
    SearchManager searchManager;
    BigDecimal grossAmount;
    public EditText searchEdit;
    BigDecimal igstAmount;
    CompanyRepository companySession;
    BigDecimal netAmount;
    ArrayList<RecordItem> accountList;
    EditText consigneeNameEdit;
    public InspecSession session;
    BigDecimal amountTotal;
    CategoryAdapter itemListAdapter;
    EditText consigneeAddressEdit;
    ArrayList<RecordItem> recordItems;
    EditText consigneeGstEdit;
    CompanyDatabaseHelper companyDatabaseHelper;
    EditText buyerNameEdit;
    ValdeLixDatabaseHelper databaseHelper;
    View contentView;
    ViewGroup contentRoot;
    EditText buyerAddressEdit;
    public SQLiteDatabase database2;
    LinearLayout footerLayout;
    ArrayAdapter stateAdapter;
    EditText buyerGstEdit;
    public SQLiteDatabase crmDatabase;
    LinearLayout footerLayout2;
    public AppCompatSpinner priceListSpinner;
    EditText discountText;
    DbHelper dbHelper;
    LinearLayout contentLayout;
    ConstraintLayout godownLayout;
    Spinner consigneeStateSpinner;
    SalesOrderSupport orderSupport;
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
    private int requestCode = 101;
    private boolean itemGroupSheetOpen = false;
    private boolean cartOpen = false;
    private boolean itemDeactivated = false;
    private boolean itemEdited = false;
    public String searchQuery = "";
    public String ledgerId2 = null;
    public String currencySymbol = null;
    public String billingMode = null;
    public String ledgerCode = null;
    public String customerType = null;
    public String customerCode = null;
    public String customerName = null;
    public String orderType = null;
    public String salesOrderId = null;
    String billingPlace = null;
    String discountValue = null;
    String customerState = null;
    String ledgerNameEdited2 = null;
    String customerGroupId = null;
    String priceLevel = null;
    String godownName = null;
    String unitName = null;
    String itemName = null;
    Double cgstAmount;
    /**
     * The chained assignment starts both cgstAmount and cgstAmountHolder at 0.0, so neither is
     * null before the first calculation.
     */
    Double cgstAmountHolder = cgstAmount = 0.0;
    SearchView itemGroupSearchView = null;
    SearchView itemNameSearchView = null;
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
    int selectedIndex = 0;
    String selectedItemId = null;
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
    public boolean priceListEnabled = false;
    private boolean aliasMakeEditable = false;
    String sessionStartTime = null;
    String crmNo = null;
    String refNo = null;
    String reminderTitle = null;
    String reminderDate = null;
    String reminderStatus = "0";
    private String latitudeText = null;
    private String longitudeText = null;
    private String entryAddress = null;

    /**
     * Only values in scientific notation are rewritten into plain digits. Any other value is
     * returned unchanged.
     */
    private String normalizeNumber(String value) {
        return AppUtils.isScientific(value) ? AppUtils.formatPlain(AppUtils.expandScientific(value)) : value;
    }

    /**
     * Static so callers can reach it without the activity instance. salesItemUpdater has to be
     * assigned first; while it is null this throws NullPointerException.
     */
    public static boolean deactivateSalesItem(String orderItemId) {
        return salesItemUpdater.deactivateItem(orderItemId);
    }

    // Stores the visit of this sales order as a CRM entry, with start and end location.
    private void saveCrmEntry() {
        // The end point is added to locationArray before the row is built, so the "location"
        // column below already includes it. A non-empty text coordinate is stored as a string and
        // wins over the double field. Otherwise the double is stored as a number.
        try {
            endLocationJson.put("lat", latitudeText != null && !latitudeText.equals("") ? latitudeText : Double.valueOf(latitude));
            endLocationJson.put("long", longitudeText != null && !longitudeText.equals("") ? longitudeText : Double.valueOf(longitude));
            locationArray.put(endLocationJson);
        } catch (Exception e) {
            // A failure while adding the end point is only logged, and the CRM row is still
            // written.
            AppUtils.log("" + e.getMessage());
        }
        ContentValues values = new ContentValues();
        values.put("cus_name", customerName);
        // Customer type "2" always stores group "0" rather than the customer group id.
        values.put("cus_group", customerType.equals("2") ? "0" : customerGroupId);
        values.put("start_location", startLocationJson.toString());
        values.put("end_location", endLocationJson.toString());
        values.put("session_start_time", sessionStartTime);
        values.put("session_end_time", AppUtils.currentDateTime());
        values.put("reason_type", "Sales order");
        values.put("entry_address", entryAddress);
        values.put("remarks", "Sales order for " + customerName);
        // Serialized after the end point was appended, so this holds every recorded point
        // including the last one.
        values.put("location", locationArray.toString());
        values.put("guid", guid);
        // The user id is fixed to "0", and both km readings are stored as empty strings.
        values.put("user_id", "0");
        values.put("company_name", companyName);
        values.put("active_cid", activeCid);
        values.put("financial_year", AppUtils.currentFinancialYear());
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
        // Only success is logged; a false return is not reported.
        if (itemDataHelper.insertCrmEntry(values, crmDatabase)) {
            AppUtils.log("CRM INSERTED SUCCESSFULLY");
        }
    }

    // Formats an amount without its sign, prefixed with the currency symbol.
    private String formatPendingAmount(String amount) {
        // A null, "0" or empty amount gives "<symbol> 0" without formatting. If the formatter
        // returns null, "0" is used as well.
        String fallback = "0";
        String result;
        if (amount != null && !amount.equals("0") && !amount.equals("")) {
            // replace removes every "-" in the string, not only the leading one. For example,
            // "-1500" is formatted as "1500", so the result never shows a sign.
            if (amount.startsWith("-")) {
                amount = amount.replace("-", "");
            }
            String formatted;
            // Scientific values need their own formatter; formatAmount is used for plain digits.
            if (AppUtils.isScientific(amount)) {
                formatted = AppUtils.formatScientificAmount(amount);
            } else {
                formatted = AppUtils.formatAmount(amount);
            }
            result = new StringBuilder().append(currencySymbol).append(" ").append(formatted != null ? formatted : fallback).toString();
        } else {
            result = currencySymbol + " 0";
        }
        return result;
    }

    /**
     * A null amount is treated as "0". A scientific value is first expanded to plain digits and
     * then goes through formatAmount like any other value. The sign is kept, unlike
     * formatPendingAmount.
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
     * Same null, "0" and empty handling as formatPendingAmount, but the sign of the amount is
     * kept.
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
        if (hide) {
            // Collapses only from the expanded state; a sheet in any other state is left alone.
            // The open flag is cleared either way.
            if (itemSheetBehavior.getState() == 3) {
                itemSheetBehavior.setState(5);
            }
            itemGroupSheetOpen = false;
        } else {
            // The search view is expanded and kept from iconifying, so the query field is visible
            // as soon as the sheet opens.
            itemGroupSearchView.setIconified(false);
            itemGroupSearchView.setIconifiedByDefault(false);
            itemGroupSearchText.setHint("Search Item Group");
            itemSheetBehavior.setState(3);
            itemGroupSheetOpen = true;
        }
    }

    /**
     * Follows the same expanded/hidden rule as the item group sheet. godownSheetOpen tracks the
     * requested state, not the sheet's actual state.
     */
    private void toggleGodownSheet(boolean hide) {
        boolean open;
        if (hide) {
            if (godownSheetBehavior.getState() == 3) {
                godownSheetBehavior.setState(5);
            }
            open = false;
        } else {
            godownSheetBehavior.setState(3);
            open = true;
        }
        godownSheetOpen = open;
    }

    private void restoreItems(ArrayList<RecordItem> list) {
        new RestoreItemsTask().execute(new ArrayList[]{pendingItems});
    }

    /**
     * Returns null when name is null, so callers have to handle a missing message. The amount is
     * shown without its sign, via formatPendingAmount.
     */
    private String buildPendingMessage(String name, String amount) {
        return name != null ? name + " having pending amount ( " + formatPendingAmount(amount) + " ). would you like to collect it now ?" : null;
    }
}
