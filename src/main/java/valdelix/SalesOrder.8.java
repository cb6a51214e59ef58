package valdelix;

import android.app.SearchManager;
import android.app.SearchableInfo;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.common.api.f_2;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.snackbar.Snackbar;
import com.valdelix.LedgerSettings;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import valdelix.adapters.ItemNameAdapter;
import valdelix.adapters.SalesAccountAdapter;
import valdelix.data.CompanyDatabaseHelper;
import valdelix.data.CustomerDataStore;
import valdelix.data.ItemLookup;
import valdelix.data.OutstandingDataSource;
import valdelix.data.SettingsDao;
import valdelix.model.RecordItem;

// onCreate wires up the screen: it reads the intent extras, sets up the location and
// preference state, binds the views, and attaches the listeners for search,
// item entry, quantity and rate fields, and the bottom sheets.
public class SalesOrder extends AppCompatActivity implements f_2.b_2, f_2.c_2, NetworkReceiver.NetworkListener {
    /**
     * These views and values are static, so adapters and helpers can reach them as SalesOrder
     * fields. They belong to the class, not an instance: a second SalesOrder overwrites them for
     * both.
     */
    public static SQLiteDatabase priceListDb;
    public static ArrayList<ReminderRow> cartItems;
    public static BottomSheetBehavior groupSheetBehavior;
    public static TextView dcDateView;
    public static BottomSheetBehavior itemNameSheetBehavior;
    public static TextView dcNoView;
    public static BottomSheetBehavior salesAccountSheetBehavior;
    public static TextView calAmountView;
    private static boolean itemNameSheetOpen;
    public static TextView totalAmountView;
    public static TextView totalQtyView;
    public static ArrayList<String> nameList;
    public static TextView itemGroupView;
    public static String entryType;
    public static TextView availableQtyView;
    public static String lastGroupName;
    public static TextView selectedItemGroupView;
    public static String lastGroupSettingKey;
    public static TextView itemCountView;
    public static String creditLimitValue;
    public static TextView numberLabel;
    public static TextView dateLabel;
    public static String defaultGodown;
    public static TextView ledgerLabel;
    public static String buyerConsigneeJson;
    public static Typeface boldTypeface;
    public static ConstraintLayout itemOptionContainer;
    public static TextView selectedNameView;
    public static TextView netAmountView;
    public static TextView nextLabelView;
    public static SalesOrderRepository orderRepository;
    public static TextView moreOptionsView;
    public static EditText groupSearchText;
    public static TextView moreItemsSaveView;
    public static EditText itemSearchText;
    public static EditText ledgerTypeEdit;
    public static TextView detailSaveView;
    public static AppCompatSpinner itemOptionSpinner;
    public static AutoCompleteTextView aliasNameInput;
    public static AutoCompleteTextView itemNameInput;
    public static LinearLayout selectedNameLayout;
    public static EditText qtyEdit;
    public static boolean aliasMode;
    public static EditText rateEdit;
    public static boolean actualQtyMode;
    public static EditText discountEdit;
    public static boolean standardRatesEnabled;
    public static EditText narrationEdit;
    public static boolean rateFrozen;
    public static EditText actualQtyEdit;
    public static boolean itemDescriptionEnabled;
    public static EditText itemDescEdit;
    public static boolean hideZeroStock;
    public static AppCompatSpinner godownSpinner;
    public static boolean hideNegativeStock;
    public static ArrayAdapter<String> godownAdapter;
    public static boolean auxiliaryFlag;
    public static String locationAddress;
    public static String customerName;
    private static boolean editingBuyerInfo;
    public static String selectedGodownName;
    public static String selectedGodownId;
    public static ArrayAdapter spinnerAdapter;
    public static RecyclerView orderItemRecycler;
    public static RecyclerView itemNameRecycler;
    public static RecyclerView itemGroupRecycler;
    public static RecyclerView salesAccountRecycler;
    public static LinearLayout selectedItemLayout;
    public static LinearLayout availableQtyLayout;
    public static LinearLayout netConnectionLayout;
    public static LinearLayout bottomAlertLayout;
    LinearLayout insertButton;
    ImageView clearGroupNamesIcon;
    public TextView customerNameText;
    LinearLayout saveButton;
    ImageView closeWindowIcon;
    public TextView saveView;
    LinearLayout amountReferHeader;
    ImageView closeSalesAccountIcon;
    public TextView creditLimitView;
    ArrayAdapter stateAdapter;
    LinearLayout totalDenoterLayout;
    public TextView availableCreditView;
    LinearLayout singleAmountLayout;
    public TextView titleView;
    private boolean salesAccountSheetOpen;
    public double longitude;
    public double latitude;
    SalesOrderNumberGenerator numberGenerator;
    public RecyclerView recyclerView;
    public ItemLookup itemDao;
    CompanyDatabaseHelper dbHelper;
    Snackbar snackbar;
    ConnectivityManager connectivityManager;
    OutstandingDataSource ledgerRepository;
    NetworkReceiver networkReceiver;
    LinearLayout containerLayout;
    public String searchQuery;
    ImageView backIcon;
    RecyclerView listRecycler;
    public String intentCategory;
    JSONArray locationJsonArray;
    public String orderNumber;
    ConstraintLayout moreItemInfoContainer;
    ImageView clearItemNameIcon;
    public String mainCategory;
    ConstraintLayout rateContainer;
    JSONObject locationJson;
    ImageView clearAliasIcon;
    public String dcDate;
    ConstraintLayout discountContainer;
    ImageView itemSearchIcon;
    ConstraintLayout actualQtyContainer;
    ImageView closeSearchIcon;
    ConstraintLayout descriptionContainer;
    ImageView moreItemsIcon;
    ConstraintLayout godownContainer;
    ImageView closePreviewIcon;
    ConstraintLayout priceListContainer;
    ImageView closeDetailIcon;
    BottomSheetBehavior previewSheetBehavior;
    RelativeLayout itemGroupSelector;
    RelativeLayout itemNameSelector;
    public ArrayList<RecordItem> itemList;
    CoordinatorLayout cartContainer;
    CoordinatorLayout salesAccountSelector;
    CoordinatorLayout saveLayout;
    ItemNameAdapter itemNameAdapter;
    CoordinatorLayout settingsLayout;
    CoordinatorLayout detailBackground;
    LocationHelper locationHelper;
    IntentFilter connectivityFilter;
    LinearLayout itemSearchLayout;
    private SharedPreferences locationPrefs;
    ConstraintLayout infoContainer;
    ImageView openSearchIcon;
    private SharedPreferences salePrefs;
    ImageView closeItemSearchIcon;
    private SharedPreferences purchasePrefs;
    SearchView itemNameSearchView;
    SearchManager searchManager;
    public EditText itemNameSearchText;
    BigDecimal amountTotal;
    CustomerDataStore accountHelper;
    BigDecimal quantityTotal;
    ArrayList<RecordItem> salesAccounts;
    EditText consigneeNameEdit;
    SalesAccountAdapter salesAccountAdapter;
    EditText consigneeAddressEdit;
    ArrayList<RecordItem> allItemNames;
    EditText consigneeGstEdit;
    EditText buyerNameEdit;
    View dialogView;
    ViewGroup contentRoot;
    EditText buyerAddressEdit;
    public SQLiteDatabase database;
    LinearLayout headerLayout;
    ArrayAdapter priceListAdapter;
    EditText buyerGstEdit;
    public SQLiteDatabase writableDatabase;
    LinearLayout footerLayout;
    public AppCompatSpinner priceListSpinner;
    EditText buyerCountryEdit;
    SettingsDao settingsDao;
    LinearLayout summaryLayout;
    ConstraintLayout voucherTypeContainer;
    Spinner consigneeStateSpinner;
    LinearLayout actionLayout;
    ConstraintLayout aliasEntryContainer;
    Spinner buyerStateSpinner;
    ArrayList<ReminderRow> orderItems;
    LinearLayout searchContainer;
    ConstraintLayout itemNameEntryContainer;
    Spinner buyerPlaceSpinner;
    LinearLayout creditLimitLayout;
    ArrayAdapter aliasAdapter;
    Button saveBuyerInfoButton;
    LinearLayout availableCreditLayout;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Orientation is locked to portrait (1).
        setRequestedOrientation(1);
        setContentView(com.valdelix.R.layout.activity_sales_order);
        setSupportActionBar((Toolbar) findViewById(com.valdelix.R.id.toolbar));
        getSupportActionBar().v(true);
        ActionBar actionBar = getSupportActionBar();
        int consigneeIndex = 0;
        actionBar.w(false);
        // The launching intent must carry extras with "type", "SalesMainCategory" and "header".
        // entryType and mainCategory are later compared with equals, and the title is set from the
        // header. Optional extras default to "0", and so_type defaults to "1".
        entryType = getIntent().getExtras().getString("type");
        mainCategory = getIntent().getExtras().getString("SalesMainCategory");
        dcDate = getIntent().getExtras().getString("dc_date");
        salesOrderId = getIntent().getExtras().getString("SalesOrderId");
        intentCategory = getIntent().getExtras().getString("SalesOrderIntentCategory");
        customerName = getIntent().getExtras().getString("header");
        newLedger = getIntent().getExtras().getString("newledger", "0");
        orderType = getIntent().getExtras().getString("so_type", "1");
        routeId = getIntent().getExtras().getString("route_id", "0");
        helperName = getIntent().getExtras().getString("helpher_name", "0");
        manufactureEdit = getIntent().getExtras().getString("manufacture_edit", "0");
        // The entry type overrides so_type: item return is "4", closing stock "3", quotation "5".
        // Type "2" can only come from the intent extra.
        if (entryType.equals("Item Return Entry")) {
            orderType = "4";
        } else if (entryType.equals("Closing Stock Entry")) {
            orderType = "3";
        } else if (entryType.equals("Quotation Entry")) {
            orderType = "5";
        }
        contentRoot = (ViewGroup) findViewById(android.R.id.content);
        orderNumber = getIntent().getExtras().getString("number");
        // The font asset must be present; createFromAsset throws if it cannot be found.
        boldTypeface = Typeface.createFromAsset(getAssets(), "Quicksand Bold-use.otf");
        // Mode 3 keeps the soft keyboard hidden when the screen opens.
        getWindow().setSoftInputMode(3);
        // bindViews must run first, because backIcon and several other views used below are
        // assigned there.
        bindViews();
        backIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SalesOrder.this.handleBackPress(false, null);
            }
        });
        // Coordinates are recorded only when the helper reports a ready location. Each fix is
        // added to locationJsonArray as {"lat", "long"}.
        try {
            if (locationHelper.locationReady) {
                latitude = locationHelper.getLatitude();
                longitude = locationHelper.getLongitude();
                try {
                    locationAddress = locationHelper.getAddress();
                } catch (NullPointerException e) {
                    e.printStackTrace();
                    AppUtils.log("value not fetched cause " + e.getMessage());
                }
                locationJson.put("lat", latitude);
                locationJson.put("long", longitude);
                locationJsonArray.put(locationJson);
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
        // These switches are read separately for each entry type, so a sales order and a purchase
        // order can use different settings.
        mrpEnabled = dbHelper.isSettingEnabled(database, "Enable MRP Rates", entryType);
        priceListEnabled = dbHelper.isSettingEnabled(database, "Price list", entryType);
        AppUtils.log("SALES ORDER TYPE " + orderType + " isMRPEnabled:: " + mrpEnabled);
        titleView.setTextColor(getResources().getColor(com.valdelix.R.color.whiteText));
        locationPrefs = getSharedPreferences(getResources().getString(com.valdelix.R.string.location_tracking), 0);
        // discountValue holds the stored sale voucher type and purchaseVchType the purchase one.
        // "0" means none is stored.
        this.discountValue = (salePrefs = getSharedPreferences(getResources().getString(com.valdelix.R.string.sale_vch_type), 0))
                .getString(getResources().getString(com.valdelix.R.string.sale_vch_type), "0");
        this.purchaseVchType = (purchasePrefs = getSharedPreferences(getResources().getString(com.valdelix.R.string.purchase_vch_type), 0))
                .getString(getResources().getString(com.valdelix.R.string.purchase_vch_type), "0");
        String string = locationPrefs.getString(getResources().getString(com.valdelix.R.string.location_tracking), "0");
        // On API 23 and later, updates start as soon as either location permission is already
        // granted. Only when both are missing are the two requested together, with request code 1.
        if (Build.VERSION.SDK_INT >= 23) {
            if (checkSelfPermission("android.permission.ACCESS_FINE_LOCATION") != 0
                    && checkSelfPermission("android.permission.ACCESS_COARSE_LOCATION") != 0) {
                requestPermissions(new String[]{"android.permission.ACCESS_FINE_LOCATION",
                        "android.permission.ACCESS_COARSE_LOCATION"}, 1);
            } else {
                startLocationUpdates();
            }
        }
        if ((string == null || !string.equals("1")) && string != null) {
            string.equals("0");
        }
        ArrayAdapter adapter = priceListAdapter = dbHelper.getPriceListAdapter(priceListDb, database);
        priceListSpinner.setAdapter(adapter);
        // This rights check runs only when a price_list rights row exists. The visibility it sets
        // is overwritten just below, by priceListEnabled.
        if (AppUtils.checkRecord(database, "menu_rights", new String[]{"menu_rights_menu"}, "menu_rights_type=?", new String[]{"price_list"},
                0)) {
            boolean rightsValue = AppUtils.checkRecord(database, "menu_rights", new String[]{"menu_rights_menu"}, "menu_rights_type=?",
                    new String[]{"price_list"}, 1);
            String priceListRight = AppUtils.getValue(database, "menu_rights", new String[]{"menu_rights_menu"}, "menu_rights_type=?",
                    new String[]{"price_list"});
            if (rightsValue || priceListRight.equals("0")) {
                priceListContainer.setVisibility(0);
            } else {
                priceListContainer.setVisibility(8);
            }
        }
        // When the customer has its own price list, the spinner is set to that list and locked so
        // the user cannot change it. An empty string counts as no customer list.
        String customerPriceList = dbHelper.getCustomerPriceList(priceListDb, customerName);
        if (customerPriceList != null && !customerPriceList.equals("")) {
            int position = priceListAdapter.getPosition(customerPriceList);
            priceListSpinner.setSelection(position);
            priceListSpinner.setClickable(false);
            priceListSpinner.setFocusable(false);
            if (!priceListEnabled) {
                priceListContainer.setVisibility(8);
            } else {
                priceListContainer.setVisibility(0);
            }
        } else {
            priceListSpinner.setClickable(true);
            priceListSpinner.setFocusable(true);
            if (!priceListEnabled) {
                priceListContainer.setVisibility(8);
            } else {
                priceListContainer.setVisibility(0);
            }
        }
        // Closing stock, item return and quotation never show the price list or the voucher type
        // picker. Their ledger text is fixed here.
        if (orderType.equals("3")) {
            priceListContainer.setVisibility(8);
            this.voucherTypeContainer.setVisibility(8);
            ledgerTypeEdit.setText("Closing stock entry");
        } else if (orderType.equals("4")) {
            priceListContainer.setVisibility(8);
            this.voucherTypeContainer.setVisibility(8);
            ledgerTypeEdit.setText("Item Return Entry");
        } else if (orderType.equals("5")) {
            priceListContainer.setVisibility(8);
            this.voucherTypeContainer.setVisibility(8);
            ledgerTypeEdit.setText("Quotation");
        }
        // For type "1" with flagZ2, the list holds only "None". The quantity handlers check for
        // "none", so they never look up price-list rates in this mode.
        if (orderType.equals("1") && this.flagZ2) {
            ArrayList list = new ArrayList<>();
            list.add("None");
            ArrayAdapter noneAdapter = new ArrayAdapter<>(appContext, android.R.layout.simple_list_item_1, list);
            priceListSpinner.setAdapter(noneAdapter);
            priceListSpinner.setSelection(0);
            priceListContainer.setVisibility(8);
        }
        rateContainer = (ConstraintLayout) findViewById(com.valdelix.R.id.cnst_item_rate);
        discountContainer = (ConstraintLayout) findViewById(com.valdelix.R.id.cnst_item_discount);
        actualQtyContainer = (ConstraintLayout) findViewById(com.valdelix.R.id.cnst_item_actual_qty);
        descriptionContainer = (ConstraintLayout) findViewById(com.valdelix.R.id.cnst_llt_item_description);
        godownContainer = (ConstraintLayout) findViewById(com.valdelix.R.id.cnst_llt_ged_names);
        amountReferHeader = (LinearLayout) findViewById(com.valdelix.R.id.llo_amt_refer_header);
        totalDenoterLayout = (LinearLayout) findViewById(com.valdelix.R.id.llo_total_sale_qty_amount_denoter);
        singleAmountLayout = (LinearLayout) findViewById(com.valdelix.R.id.llo_single_cal_amt);
        numberLabel = (TextView) findViewById(com.valdelix.R.id.txt_sono);
        dateLabel = (TextView) findViewById(com.valdelix.R.id.txt_sodate);
        ledgerLabel = (TextView) findViewById(com.valdelix.R.id.txt_so_sat);
        netConnectionLayout = (LinearLayout) findViewById(com.valdelix.R.id.layout_net_connection);
        bottomAlertLayout = (LinearLayout) findViewById(com.valdelix.R.id.l_so_layout_bottom_alert);
        // The no-connection banner starts invisible (4), so it keeps its layout space without
        // showing.
        netConnectionLayout.setVisibility(4);
        dcDateView = (TextView) findViewById(com.valdelix.R.id.txt_so_dcdate);
        dcNoView = (TextView) findViewById(com.valdelix.R.id.txt_so_dcno);
        SalesOrder.rateEdit = (EditText) findViewById(com.valdelix.R.id.txt_so_single_amount);
        discountEdit = (EditText) findViewById(com.valdelix.R.id.edt_so_discount);
        itemDescEdit = (EditText) findViewById(com.valdelix.R.id.edt_i_desc);
        godownSpinner = (AppCompatSpinner) findViewById(com.valdelix.R.id.edt_gwd_name);
        SalesOrder.narrationEdit = (EditText) findViewById(com.valdelix.R.id.textArea_so_information);
        calAmountView = (TextView) findViewById(com.valdelix.R.id.txt_so_cal_amount);
        itemCountView = (TextView) findViewById(com.valdelix.R.id.total_no_qty_in_list);
        TextView captionView = (TextView) findViewById(com.valdelix.R.id.txt_selected_item_caption);
        totalAmountView = (TextView) findViewById(com.valdelix.R.id.txt_so_total_amount);
        totalQtyView = (TextView) findViewById(com.valdelix.R.id.txt_so_total_qty);
        itemGroupView = (TextView) findViewById(com.valdelix.R.id.txt_so_itemgroup);
        TextView itemNameView = (TextView) findViewById(com.valdelix.R.id.txt_so_itemname);
        availableQtyView = (TextView) findViewById(com.valdelix.R.id.txt_so_available_qty);
        selectedItemLayout = (LinearLayout) findViewById(com.valdelix.R.id.show_selected_item);
        availableQtyLayout = (LinearLayout) findViewById(com.valdelix.R.id.llo_so_available);
        aliasEntryContainer = (ConstraintLayout) findViewById(com.valdelix.R.id.actv_item_namme_container);
        itemNameEntryContainer = (ConstraintLayout) findViewById(com.valdelix.R.id.item_name_entry_container);
        aliasNameInput = (AutoCompleteTextView) findViewById(com.valdelix.R.id.act_so_itemname_actv);
        selectedNameLayout = (LinearLayout) findViewById(com.valdelix.R.id.llo_so_selected_name);
        selectedNameView = (TextView) findViewById(com.valdelix.R.id.txt_so_selected_name);
        LinearLayout totalsLayout = (LinearLayout) findViewById(com.valdelix.R.id.llao_wse_totalamount_totalqty);
        cartContainer = (CoordinatorLayout) findViewById(com.valdelix.R.id.cart_container);
        moreItemsIcon = (ImageView) findViewById(com.valdelix.R.id.img_more_items);
        closePreviewIcon = (ImageView) findViewById(com.valdelix.R.id.img_close_sales_entry_preview);
        clearItemNameIcon = (ImageView) findViewById(com.valdelix.R.id.imv_clear_itemname);
        clearAliasIcon = (ImageView) findViewById(com.valdelix.R.id.imv_clear_itemname_actv);
        customerNameText = (TextView) findViewById(com.valdelix.R.id.txt_sales_order_cus_name);
        saveView = (TextView) findViewById(com.valdelix.R.id.txt_so_save);
        orderItemRecycler = (RecyclerView) findViewById(com.valdelix.R.id.recycler_item_salesorder);
        itemNameRecycler = (RecyclerView) findViewById(com.valdelix.R.id.recyle_item_name_list);
        orderItemRecycler.setHasFixedSize(true);
        orderItemRecycler.setLayoutManager(new LinearLayoutManager(this));
        itemNameRecycler.setHasFixedSize(true);
        itemNameRecycler.setLayoutManager(new LinearLayoutManager(this));
        networkReceiver = new NetworkReceiver();
        IntentFilter filter = this.connectivityFilter = new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE");
        // The receiver gets connectivity change broadcasts. This activity receives them through
        // the NetworkListener callbacks.
        registerReceiver(networkReceiver, filter);
        networkReceiver.setListener(this);
        (connectivityManager = (ConnectivityManager) getSystemService("connectivity")).getActiveNetworkInfo();
        connectivityManager.getActiveNetworkInfo();
        (searchContainer = (LinearLayout) findViewById(com.valdelix.R.id.layout_sales_search_container)).setVisibility(4);
        itemSearchIcon = (ImageView) findViewById(com.valdelix.R.id.img_item_search);
        closeSearchIcon = (ImageView) findViewById(com.valdelix.R.id.close_search_btn);
        itemList = new ArrayList<>();
        this.accountHelper = new CustomerDataStore(this);
        itemGroupSelector = (RelativeLayout) findViewById(com.valdelix.R.id.layout_item_group_selector);
        itemNameSelector = (RelativeLayout) findViewById(com.valdelix.R.id.layout_item_name_selector);
        salesAccountSelector = (CoordinatorLayout) findViewById(com.valdelix.R.id.layout_sa_selector);
        (groupSheetBehavior = BottomSheetBehavior.from(itemGroupSelector)).Q(true);
        groupSheetBehavior.S(true);
        // All three bottom sheets start hidden (state 5) and open only on user action.
        groupSheetBehavior.setState(5);
        (itemNameSheetBehavior = BottomSheetBehavior.from(itemNameSelector)).Q(true);
        itemNameSheetBehavior.S(true);
        itemNameSheetBehavior.setState(5);
        (salesAccountSheetBehavior = BottomSheetBehavior.from(salesAccountSelector)).Q(true);
        salesAccountSheetBehavior.S(true);
        salesAccountSheetBehavior.setState(5);
        clearItemNameIcon.setVisibility(8);
        itemSearchLayout.setVisibility(8);
        SearchManager manager = searchManager = (SearchManager) getSystemService("search");
        itemNameSearchView.setSearchableInfo(manager.getSearchableInfo(getComponentName()));
        ImageView magIcon = (ImageView) itemNameSearchView.findViewById(com.valdelix.R.id.search_mag_icon);
        ((ViewGroup) magIcon.getParent()).removeView(magIcon);
        ((ImageView) itemNameSearchView.findViewById(com.valdelix.R.id.search_close_btn))
                .setColorFilter(ContextCompat.getColor(appContext, com.valdelix.R.color.colorPrimaryDark));
        (itemNameSearchText = (EditText) itemNameSearchView.findViewById(com.valdelix.R.id.search_src_text))
                .setHintTextColor(ContextCompat.getColor(appContext, com.valdelix.R.color.gray));
        itemNameSearchText.setTextColor(getResources().getColor(com.valdelix.R.color.black));
        itemNameSearchView.findViewById(com.valdelix.R.id.search_plate)
                .setBackgroundColor(getResources().getColor(android.R.color.transparent));
        itemNameSearchView.setOnQueryTextListener(new SearchView.m() {
            @Override
            public boolean A(String query) {
                return false;
            }

            @Override
            public boolean w(String query) {
                try {
                    // The item-name filter is a case-insensitive substring match over
                    // allItemNames. A null query, or a null or empty source list, leaves the shown
                    // list untouched.
                    if (query != null && SalesOrder.this.allItemNames != null && SalesOrder.this.allItemNames.size() > 0) {
                        String lowerQuery = query.toLowerCase();
                        ArrayList<RecordItem> list = new ArrayList<>();
                        for (RecordItem item : SalesOrder.this.allItemNames) {
                            if (item.getName().toLowerCase().contains(lowerQuery)) {
                                list.add(item);
                            }
                        }
                        // With no matches the adapter gets an empty list, so nothing is shown
                        // until the query changes.
                        SalesOrder.this.itemNameAdapter.updateList(list);
                    }
                } catch (Exception e) {
                    AppUtils.log("searchItemName error:: " + e.getMessage());
                }
                // Returns true whether or not filtering succeeded; errors are only logged.
                return true;
            }
        });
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
                // The text is cleared only when it is not already empty, to avoid another query
                // callback with the same empty text.
                if (!SalesOrder.this.itemNameSearchText.getText().toString().equals("")) {
                    SalesOrder.this.itemNameSearchText.setText("");
                }
                SalesOrder order = SalesOrder.this;
                order.itemSearchActive = false;
                order.toggleItemSearch(false);
            }
        });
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
        itemGroupView.setVisibility(4);
        // The narration field is editable for every type except "2", sales, where a default
        // narration is filled in. That narration is locked unless the helper is "cash sales".
        if (!orderType.equals("2") && !orderType.equals("3")) {
            EditText narration;
            if (orderType.equals("4")) {
                ledgerTypeEdit.setText("Item Return Entry");
                this.voucherTypeContainer.setVisibility(8);
                narration = SalesOrder.narrationEdit;
                narration.setFocusable(true);
            } else if (!orderType.equals("5")) {
                this.voucherTypeContainer.setVisibility(0);
                SalesOrder.narrationEdit.setFocusable(true);
                // For type "1" with flagZ2, the ledger is fixed to "Sales" and the voucher type
                // picker is hidden.
                if (orderType.equals("1") && this.flagZ2) {
                    ledgerTypeEdit.setText("Sales");
                    this.voucherTypeContainer.setVisibility(8);
                }
            } else {
                ledgerTypeEdit.setText("Quotation");
                this.voucherTypeContainer.setVisibility(8);
                narration = SalesOrder.narrationEdit;
                narration.setFocusable(true);
            }
        } else {
            EditText narration;
            if (orderType.equals("2")) {
                ledgerTypeEdit.setText("Sales");
                this.voucherTypeContainer.setVisibility(8);
                SalesOrder.narrationEdit.setText(dbHelper.getDefaultNarration(companyCode, userCode, database, helperName));
                if (!helperName.toLowerCase().equals("cash sales")) {
                    SalesOrder.narrationEdit.setFocusable(false);
                } else {
                    narration = SalesOrder.narrationEdit;
                    narration.setFocusable(true);
                }
            } else {
                ledgerTypeEdit.setText("Closing Stock Entry");
                this.voucherTypeContainer.setVisibility(8);
                narration = SalesOrder.narrationEdit;
                narration.setFocusable(true);
            }
        }
        new ArrayList<>();
        customerNameText.setText(customerName);
        customerNameText.setSelected(true);
        // The credit info string has the form "x/limit"; only the part after "/" is used.
        creditLimitValue = ledgerRepository.getCreditInfo(customerName);
        AppUtils.log("SO CUS OUT STANDING::: " + currentBranch);
        String outstanding = currentBranch;
        boolean isDebit;
        // A leading "-" on the outstanding balance marks it as debit.
        if (outstanding != null && outstanding.startsWith("-")) {
            isDebit = true;
        } else {
            isDebit = false;
        }
        AppUtils.log("SO CUS OUT STANDING IS DR::: " + isDebit);
        String outstandingValue = currentBranch;
        // A pending value needs a non-empty outstanding balance other than "0" that is also a
        // debit.
        hasPendingValue = outstandingValue != null && !outstandingValue.equals("") && !currentBranch.equals("0") && isDebit;
        AppUtils.log("SO CUS OUT STANDING IS amIHavingPendingValue::: " + hasPendingValue);
        String creditInfo = creditLimitValue;
        // Without credit info the default "0/0" gives a limit of "0".
        if (creditInfo == null) {
            creditInfo = "0/0";
        }
        creditLimitValue = creditInfo;
        String[] creditParts = creditInfo.split("/");
        String creditLimit;
        // A limit part of "ti" counts as 0.
        if (creditParts[1] != null && !creditParts[1].equals("ti")) {
            creditLimit = creditParts[1];
        } else {
            creditLimit = "0";
        }
        creditLimitValue = creditLimit;
        // The sign of the limit is dropped, so "-5000" is used as 5000.
        creditLimitValue = creditLimit.startsWith("-") ? creditLimitValue.replace("-", "") : creditLimitValue;
        AppUtils.log("SO mCreditLimitValue::: " + creditLimitValue);
        String limitText = creditLimitValue;
        // Available credit = limit − |outstanding|, and the sign of the result is dropped too.
        // With limit 5000 and outstanding "-1200", 3800 is shown; with outstanding 6000 instead,
        // 1000 is shown.
        if (limitText != null && !limitText.equals("") && !creditLimitValue.equals("null") && currentBranch != null) {
            String remaining = String.valueOf(availableCredit = Double.valueOf(Double.parseDouble(creditLimitValue)
                    - Double.parseDouble(currentBranch.startsWith("-") ? currentBranch.replace("-", "") : currentBranch)));
            Double credit = availableCredit = Double.valueOf(remaining.startsWith("-") ? remaining.replace("-", "") : remaining);
            availableCreditView.setText(formatAmount(String.valueOf(credit)));
            // The value is always computed, but the row is shown only when showAvailableCredit is
            // set.
            if (showAvailableCredit) {
                availableCreditLayout.setVisibility(0);
            } else {
                availableCreditLayout.setVisibility(8);
            }
        }
        customerNameText.setTextColor(getResources().getColor(com.valdelix.R.color.whiteText));
        initBuyerConsigneeViews();
        initLedgerViews();
        numberGenerator = new SalesOrderNumberGenerator(this);
        orderRepository = new SalesOrderRepository(this);
        itemDao = new ItemLookup(this);
        // Menu rights are parsed only for sales orders. The string holds a JSON array of right
        // names.
        if (entryType.equals("Sales Order")) {
            String menuRights = dbHelper.getMenuRights(database);
            menuRightsJson = menuRights;
            try {
                if (menuRights != null && !menuRights.equals("0")) {
                    JSONArray array = new JSONArray(menuRightsJson);
                    if (array.length() > 0) {
                        for (int index = 0; index < array.length(); index++) {
                            AppUtils.log("M VALUES:: " + array.get(index));
                            // "sales_order_limit" turns on the credit limit row.
                            // "entries_from_crm" or "can_collect_outstanding" turns on the
                            // outstanding alert.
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
        String descriptionSetting = dbHelper.getSettingValue(database, writableDatabase, "ITEM_DESCRIPTION_FOR_SALES");
        itemDescriptionSetting = descriptionSetting;
        // Only the setting value "1" turns on item descriptions; null or any other value turns
        // them off.
        if (descriptionSetting != null && descriptionSetting.equals("1")) {
            itemDescriptionEnabled = true;
        } else {
            itemDescriptionEnabled = false;
        }
        String limitValue;
        // The limit row also needs a limit other than "0", so a customer without a limit does not
        // show the row.
        if (limitEnabled && (limitValue = creditLimitValue) != null && !limitValue.equals("0")) {
            limitEnabled = true;
        } else {
            limitEnabled = false;
        }
        if (limitEnabled) {
            creditLimitLayout.setVisibility(0);
            creditLimitView.setText(formatAmount(creditLimitValue));
        } else {
            creditLimitLayout.setVisibility(8);
        }
        // The outstanding alert needs CRM rights and a pending debit, and is skipped in flagZ2
        // mode.
        if (crmEntriesEnabled && hasPendingValue && !this.flagZ2) {
            showOutstandingAlert(appContext, customerName, currentBranch);
        }
        String groupKey;
        // Sales orders and every other entry type keep separate last-used item groups.
        if (entryType.equals("Sales Order")) {
            groupKey = "SETTINGS_SALE_ORDER_LAST_GROUP";
        } else {
            groupKey = "SETTINGS_PURCHASE_ORDER_LAST_GROUP";
        }
        lastGroupSettingKey = groupKey;
        lastGroupName = settingsDao.getSetting(groupKey, database, companyCode, userCode);
        defaultGodown = settingsDao.getSetting("SETTINGS_DEFAULT_GODOWN", database, companyCode, userCode);
        String narrationView = settingsDao.getSetting("SETTINGS_NARRATION_VIEW", database, companyCode, userCode);
        narrationViewSetting = narrationView;
        if (narrationView != null) {
            narrationViewSetting = narrationView;
        } else {
            narrationViewSetting = "0";
        }
        String narrationSetting = narrationViewSetting;
        TextView labelView;
        String labelText;
        // Any narration setting other than "0" labels the button "Preview"; "0" labels it "NEXT".
        if (narrationSetting != null && !narrationSetting.equals("0")) {
            labelView = nextLabelView;
            labelText = "Preview";
        } else {
            labelView = nextLabelView;
            labelText = "NEXT";
        }
        labelView.setText(labelText);
        String storedGroup = lastGroupName;
        // "#" marks that no group is chosen. When nothing is stored, "#" is saved so the setting
        // exists from then on.
        if (storedGroup != null && !storedGroup.equals("#")) {
            AppUtils.log("temp_stored_group_name:: " + lastGroupName);
            itemGroupView.setText(lastGroupName);
        } else {
            settingsDao.saveSetting(lastGroupSettingKey, "#", writableDatabase, companyCode, userCode, createdBy);
        }
        Cursor cursor = getGodownCursor();
        AppUtils.log(" get count of godown names is::" + cursor);
        // The godown picker appears only when there is more than one godown; with one or none it
        // stays gone.
        if (cursor.getCount() > 1) {
            godownContainer.setVisibility(0);
        } else {
            godownContainer.setVisibility(8);
        }
        AppUtils.log("show listgodownnames::" + defaultGodown);
        ArrayAdapter godownNames = godownAdapter = loadGodownAdapter();
        godownSpinner.setAdapter(godownNames);
        String godown = defaultGodown;
        // A default godown of "" or "0" means none is set, and the spinner keeps its first entry.
        if (godown != null && !godown.equals("") && !defaultGodown.equals("0")) {
            int position = godownAdapter.getPosition(defaultGodown);
            godownSpinner.setSelection(position);
        }
        godownSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The godown id is looked up from the selected name, so names in the spinner must
                // match the stored godown names.
                String name = SalesOrder.selectedGodownName = SalesOrder.godownSpinner.getSelectedItem().toString();
                SalesOrder.selectedGodownId = SalesOrder.this.getGodownId(name);
                AppUtils.log("Selected item id : " + SalesOrder.selectedGodownId);
                AppUtils.log("Selected item : " + SalesOrder.selectedGodownName);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {}
        });
        AppUtils.log("spinner text :::" + spinnerAdapter);
        standardRatesEnabled = dbHelper.isSettingEnabled(database, "Enable standard rates for stock items", entryType);
        hideZeroStock = dbHelper.isSettingEnabled(database, "Do not list 0 value stock items", entryType);
        hideNegativeStock = dbHelper.isSettingEnabled(database, "Do not list Neg. value stock items", entryType);
        // A frozen rate column disables editing the rate, but the rate is still filled in from the
        // price list or the item.
        if (rateFrozen = dbHelper.isSettingEnabled(database, "Freeze item rate column", entryType)) {
            SalesOrder.rateEdit.setEnabled(false);
        }
        // Disabling the rate column hides the rate input, the amount header, the single-amount row
        // and the totals denoter.
        if (dbHelper.isSettingEnabled(database, "Disable Rate column", entryType)) {
            rateColumnDisabled = true;
            rateContainer.setVisibility(8);
            amountReferHeader.setVisibility(8);
            totalDenoterLayout.setVisibility(8);
            singleAmountLayout.setVisibility(8);
        } else {
            rateColumnDisabled = false;
            rateContainer.setVisibility(0);
            totalDenoterLayout.setVisibility(8);
            singleAmountLayout.setVisibility(0);
            amountReferHeader.setVisibility(0);
        }
        if (discountColumnDisabled = dbHelper.isSettingEnabled(database, "Disable Discount column", entryType)) {
            discountContainer.setVisibility(8);
        } else {
            discountContainer.setVisibility(0);
        }
        // A stored sale voucher type replaces the ledger text only for sales orders.
        String saleType = this.discountValue;
        if (saleType == null || !saleType.equals("0")) {
            String saleVchType = this.discountValue;
            if (saleVchType != null && !saleVchType.equals("0") && entryType.equals("Sales Order")) {
                ledgerTypeEdit.setText(this.discountValue);
            }
        }
        String purchaseType = this.purchaseVchType;
        // A stored purchase voucher type replaces the ledger text only for purchase orders.
        if (purchaseType != null && !purchaseType.equals("0") && entryType.equals("Purchase Order")) {
            ledgerTypeEdit.setText(this.purchaseVchType);
        }
        selectedItemGroupView = (TextView) findViewById(com.valdelix.R.id.txt_selected_item_group);
        searchView = (SearchView) findViewById(com.valdelix.R.id.search_itemgroup_list);
        itemSearchView = (SearchView) findViewById(com.valdelix.R.id.search_itemname_list);
        SearchableInfo searchableInfo = ((SearchManager) getSystemService("search"))
                .getSearchableInfo(getComponentName());
        searchView.setSearchableInfo(searchableInfo);
        searchView.setIconified(true);
        searchView.setIconifiedByDefault(true);
        ImageView groupMagIcon = (ImageView) searchView.findViewById(com.valdelix.R.id.search_mag_icon);
        ((ViewGroup) groupMagIcon.getParent()).removeView(groupMagIcon);
        (groupSearchText = (EditText) searchView.findViewById(com.valdelix.R.id.search_src_text)).setHint("Search item group");
        groupSearchText.setHintTextColor(ContextCompat.getColor(this, com.valdelix.R.color.whiteText));
        groupSearchText.setTextColor(getResources().getColor(com.valdelix.R.color.whiteText));
        searchView.findViewById(com.valdelix.R.id.search_plate)
                .setBackgroundColor(getResources().getColor(android.R.color.transparent));
        itemSearchView.setSearchableInfo(searchableInfo);
        ImageView itemMagIcon = (ImageView) itemSearchView.findViewById(com.valdelix.R.id.search_mag_icon);
        ((ViewGroup) itemMagIcon.getParent()).removeView(itemMagIcon);
        (itemSearchText = (EditText) itemSearchView.findViewById(com.valdelix.R.id.search_src_text))
                .setHintTextColor(ContextCompat.getColor(this, com.valdelix.R.color.whiteText));
        itemSearchText.setTextColor(getResources().getColor(com.valdelix.R.color.whiteText));
        itemSearchView.findViewById(com.valdelix.R.id.search_plate)
                .setBackgroundColor(getResources().getColor(android.R.color.transparent));
        moreItemInfoContainer = (ConstraintLayout) findViewById(com.valdelix.R.id.layout_more_item_info_container);
        (itemGroupRecycler = (RecyclerView) findViewById(com.valdelix.R.id.recyle_item_group_list)).setHasFixedSize(true);
        itemGroupRecycler.setLayoutManager(new LinearLayoutManager(this));
        salesAccountRecycler.setHasFixedSize(true);
        salesAccountRecycler.setLayoutManager(new LinearLayoutManager(this));
        closeItemGroupIcon = (ImageView) findViewById(com.valdelix.R.id.img_close_item_group_window);
        closeItemNameIcon = (ImageView) findViewById(com.valdelix.R.id.img_close_item_name_window);
        chooseGroupIcon = (ImageView) findViewById(com.valdelix.R.id.img_choose_group_window);
        clearGroupNamesIcon = (ImageView) findViewById(com.valdelix.R.id.img_clear_group_names);
        closeWindowIcon = (ImageView) findViewById(com.valdelix.R.id.img_so_close_window);
        closeSalesAccountIcon = (ImageView) findViewById(com.valdelix.R.id.close_sa_btn);
        CustomerDataStore accounts;
        String accountGroup;
        // Only sales orders list "Sales Accounts". Every other entry type, closing stock, returns
        // and quotations included, lists "Purchase Accounts".
        if (entryType.equals("Sales Order")) {
            accounts = this.accountHelper;
            accountGroup = "Sales Accounts";
        } else {
            accounts = this.accountHelper;
            accountGroup = "Purchase Accounts";
        }
        salesAccounts = accounts.getLedgersUnderGroup(accountGroup);
        SalesOrder.qtyEdit = (EditText) findViewById(com.valdelix.R.id.edt_so_qty);
        selectedItemLayout.setVisibility(4);
        itemNameInput = (AutoCompleteTextView) findViewById(com.valdelix.R.id.act_so_itemname);
        insertButton = (LinearLayout) findViewById(com.valdelix.R.id.btn_so_insert);
        saveButton = (LinearLayout) findViewById(com.valdelix.R.id.fab_so_save);
        TypedValue value = new TypedValue();
        getTheme().resolveAttribute(android.R.attr.actionBarSize, value, true);
        getResources().getDimensionPixelSize(value.resourceId);
        itemNameRecycler.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect rect, View view, RecyclerView parent, RecyclerView.State state) {
                if (parent.h0(view) == 0) {
                    rect.top = 10;
                }
                rect.right = 10;
                rect.left = 10;
                rect.bottom = 10;
            }
        });
        // Chains the keyboard "next" action from quantity to whichever entry fields are visible.
        if (rateContainer.getVisibility() != 8 || discountContainer.getVisibility() != 8) {
            // With only the discount visible, the quantity field goes to the discount.
            if (rateContainer.getVisibility() == 8 && discountContainer.getVisibility() != 8) {
                SalesOrder.qtyEdit.setNextFocusForwardId(com.valdelix.R.id.edt_so_discount);
            } else {
                EditText qty;
                int nextId;
                // With only the rate visible: if the rate is frozen, quantity goes to the
                // description, or ends with "done" (6) when descriptions are off; otherwise it
                // goes to the rate.
                if (discountContainer.getVisibility() == 8 && rateContainer.getVisibility() != 8) {
                    if (rateFrozen) {
                        if (itemDescriptionEnabled) {
                            SalesOrder.qtyEdit.setNextFocusForwardId(com.valdelix.R.id.edt_i_desc);
                        } else {
                            SalesOrder.qtyEdit.setImeOptions(6);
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
            SalesOrder.qtyEdit.setImeOptions(6);
        } else {
            SalesOrder.qtyEdit.setNextFocusForwardId(com.valdelix.R.id.edt_i_desc);
        }
        EditText forwardEdit;
        EditText doneEdit;
        // The last visible of rate and discount either ends entry with "done" or moves on to the
        // description field.
        if (discountContainer.getVisibility() == 8) {
            if (!itemDescriptionEnabled) {
                doneEdit = SalesOrder.rateEdit;
                doneEdit.setImeOptions(6);
            } else {
                forwardEdit = SalesOrder.rateEdit;
                forwardEdit.setNextFocusForwardId(com.valdelix.R.id.edt_i_desc);
            }
        } else if (discountContainer.getVisibility() == 0) {
            if (!itemDescriptionEnabled) {
                doneEdit = discountEdit;
                doneEdit.setImeOptions(6);
            } else {
                forwardEdit = discountEdit;
                forwardEdit.setNextFocusForwardId(com.valdelix.R.id.edt_i_desc);
            }
        }
        // The account list is built from the group chosen above, so it matches the entry type.
        SalesAccountAdapter accountAdapter = salesAccountAdapter = new SalesAccountAdapter(this, salesAccounts, accountSelection, "Salesorder");
        salesAccountRecycler.setAdapter(accountAdapter);
        this.aliasAdapter = itemDao.getAliasAdapter();
        // Alias suggestions appear after one typed character.
        aliasNameInput.setThreshold(1);
        aliasNameInput.setAdapter(this.aliasAdapter);
        cartContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping outside hides the preview if it is expanded (3 to 5), then resets entry
                // focus.
                if (SalesOrder.this.previewSheetBehavior.getState() == 3) {
                    SalesOrder.this.previewSheetBehavior.setState(5);
                }
                SalesOrder.this.resetEntryFocus();
            }
        });
        detailBackground.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (SalesOrder.this.previewSheetBehavior.getState() == 3) {
                    SalesOrder.this.previewSheetBehavior.setState(5);
                }
                SalesOrder.this.showItemDetail(false);
                SalesOrder.this.resetEntryFocus();
            }
        });
        SalesOrder.narrationEdit.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                // Stops the scrolling parent from taking over the touch, so a long narration
                // scrolls inside its own field.
                view.getParent().requestDisallowInterceptTouchEvent(true);
                // On ACTION_UP (the action masked with 0xff) the parent may intercept touches
                // again. Returning false lets the EditText still handle the touch for cursor
                // placement and scrolling.
                if ((event.getAction() & 0xff) == 1) {
                    view.getParent().requestDisallowInterceptTouchEvent(false);
                }
                return false;
            }
        });
        closeWindowIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SalesOrder.this.previewSheetBehavior.setState(5);
            }
        });
        saveLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // While saveInProgress is set, further taps on this control do not start another
                // save.
                if (!SalesOrder.this.saveInProgress) {
                    SalesOrder.this.saveOrder();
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
                // A helper name of "cash sales", compared without regard to case, routes to
                // saveCashSale; every other helper uses saveOrder. The detail panel is slid out
                // first.
                if (SalesOrder.this.helperName.toLowerCase().equals("cash sales")) {
                    SalesOrder.this.saveCashSale();
                } else {
                    SalesOrder.this.saveOrder();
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
                    SalesOrder.this.saveOrder();
                }
            }
        });
        ledgerTypeEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The ledger field is not focusable; a tap expands the account sheet instead of
                // opening the keyboard.
                if (SalesOrder.salesAccountSheetBehavior.getState() != 3) {
                    SalesOrder.salesAccountSheetBehavior.setState(3);
                }
            }
        });
        closeSalesAccountIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SalesOrder.salesAccountSheetBehavior.setState(5);
            }
        });
        SalesOrder.rateEdit.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent event) {
                if (event.getAction() == 20 && keyCode == 66) {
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
                // Only the done (6), go (2) and next (5) actions are handled here. Returning false
                // for anything else keeps the platform's default editor handling.
                if (actionId != 6 && actionId != 2 && actionId != 5) {
                    return false;
                }
                List list = AppUtils.getTableAttributes(SalesOrder.priceListDb, "price_list");
                AppUtils.log("mTableAttrs size in qty:: " + list.size());
                if (list != null && list.size() > 0) {
                    SalesOrder order = SalesOrder.this;
                    if (order.priceListEnabled && !order.priceListSpinner.getSelectedItem().toString().equals("")
                            && !SalesOrder.this.priceListSpinner.getSelectedItem().toString().toLowerCase().equals("none")) {
                        String itemName = SalesOrder.aliasMode ? SalesOrder.this.itemDao.getNameFromAlias(SalesOrder.aliasNameInput.getText().toString())
                                : SalesOrder.itemNameInput.getText().toString();
                        String itemId = SalesOrder.this.itemDao.getItemId(itemName);
                        SalesOrder rateOrder = SalesOrder.this;
                        String rate = rateOrder.dbHelper.getPriceListValue(SalesOrder.priceListDb, itemId, "item_rate", rateOrder.priceListSpinner.getSelectedItem().toString(),
                                SalesOrder.qtyEdit.getText().toString());
                        // A null lookup leaves the rate, and below the discount, unchanged. The
                        // quantity watcher behaves differently and falls back to defaults.
                        if (rate != null) {
                            SalesOrder.rateEdit.setText(rate);
                        }
                        SalesOrder discountOrder = SalesOrder.this;
                        String discount = discountOrder.dbHelper.getPriceListValue(SalesOrder.priceListDb, itemId, "discount", discountOrder.priceListSpinner.getSelectedItem().toString(),
                                SalesOrder.qtyEdit.getText().toString());
                        if (discount != null) {
                            SalesOrder.discountEdit.setText(discount);
                        }
                    }
                }
                EditText nextEdit;
                // With standard rates enabled, focus skips the rate field and goes straight to the
                // discount. In both cases the whole field is selected, so the next keystroke
                // replaces it.
                if (SalesOrder.standardRatesEnabled) {
                    SalesOrder.discountEdit.requestFocus();
                    nextEdit = SalesOrder.discountEdit;
                } else {
                    SalesOrder.rateEdit.requestFocus();
                    nextEdit = SalesOrder.rateEdit;
                }
                nextEdit.selectAll();
                // Returning true consumes the action. For done, go and next on the quantity field,
                // the forward-focus ids set earlier in onCreate are therefore not used; the focus
                // chosen just above applies.
                return true;
            }
        });
        SalesOrder.qtyEdit.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent event) {
                AppUtils.log("QTY KEYEVENT:: " + keyCode);
                AppUtils.log("QTY event.getAction():: " + event.getAction());
                if (event.getAction() == 20 && keyCode == 66) {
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
        orderRepository.reset();
        // cartItems is replaced again further down, just before the edit-mode load. Adapters
        // created between these two points that hold the earlier list would not see later
        // additions.
        cartItems = new ArrayList<>();
        if (itemDescriptionEnabled) {
            descriptionContainer.setVisibility(0);
        } else {
            descriptionContainer.setVisibility(8);
        }
        // The ledger type can be changed only by choosing from the account sheet.
        ledgerTypeEdit.setFocusable(false);
        orderItems = new ArrayList<>();
        nameList = new ArrayList<>();
        itemGroupRecycler.setAdapter(createItemAdapter(selectedItemGroupView));
        TextView numberView;
        String numberText;
        if (entryType.equals("Sales Order")) {
            ledgerLabel.setText("Sales Ledger");
            // The labels follow the entry type; any type not listed here gets the purchase order
            // wording.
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
        searchView.setOnQueryTextListener(new SearchView.m() {
            @Override
            public boolean A(String query) {
                // This callback only stores the query. The other one also filters the groups,
                // whenever the query is not null.
                SalesOrder.this.searchQuery = query;
                return true;
            }

            @Override
            public boolean w(String query) {
                SalesOrder order = SalesOrder.this;
                order.searchQuery = query;
                if (query != null) {
                    order.searchGroups(query);
                }
                return true;
            }
        });
        itemSearchView.setOnQueryTextListener(new SearchView.m() {
            @Override
            public boolean A(String query) {
                return false;
            }

            @Override
            public boolean w(String query) {
                try {
                    // Item filtering errors are logged and swallowed, so typing in the search box
                    // cannot close the screen.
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
                SalesOrder.itemGroupView.setText("");
                SalesOrder.lastGroupName = "#";
                StringBuilder builder;
                if (!SalesOrder.itemGroupView.getText().toString().equals("")) {
                    RecyclerView recycler = SalesOrder.itemNameRecycler;
                    SalesOrder order = SalesOrder.this;
                    recycler.setAdapter(order.itemDao.createItemNameAdapter(order, SalesOrder.itemGroupView.getText().toString(), SalesOrder.aliasMode, SalesOrder.actualQtyMode,
                            SalesOrder.standardRatesEnabled, SalesOrder.hideZeroStock, SalesOrder.hideNegativeStock, SalesOrder.this.listAllItems, SalesOrder.this.flagZ2,
                            SalesOrder.this.database));
                    builder = new StringBuilder();
                    builder.append(" selected_group is not  empty: ");
                    builder.append(SalesOrder.itemGroupView.getText().toString());
                } else {
                    RecyclerView recycler = SalesOrder.itemNameRecycler;
                    SalesOrder order = SalesOrder.this;
                    recycler.setAdapter(order.itemDao.createItemNameAdapter(order, null, SalesOrder.aliasMode, SalesOrder.actualQtyMode, SalesOrder.standardRatesEnabled, SalesOrder.hideZeroStock,
                            SalesOrder.hideNegativeStock, order.listAllItems, SalesOrder.this.flagZ2, SalesOrder.this.database));
                    builder = new StringBuilder();
                    builder.append(" selected_group is empty: ");
                    builder.append(SalesOrder.itemGroupView.getText().toString().length());
                }
                AppUtils.log(builder.toString());
            }
        });
        groupSheetBehavior.O(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onSlide(View view, float offset) {}

            @Override
            public void onStateChanged(View view, int state) {
                // When the group sheet is hidden its open flag is cleared. When it is expanded the
                // keyboard is closed, so it does not cover the list.
                if (state == 5) {
                    SalesOrder.this.cartSheetOpen = false;
                }
                if (state == 3 && view != null) {
                    InputMethodManager systemService = (InputMethodManager) SalesOrder.this.getSystemService("input_method");
                    if (systemService != null) {
                        systemService.hideSoftInputFromWindow(view.getWindowToken(), 0);
                    }
                }
            }
        });
        salesAccountSheetBehavior.O(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onSlide(View view, float offset) {}

            @Override
            public void onStateChanged(View view, int state) {
                // The same rule applies to the account sheet: its flag is cleared when hidden, and
                // the keyboard is closed when expanded.
                if (state == 5) {
                    SalesOrder.this.salesAccountSheetOpen = false;
                }
                if (state == 3 && view != null) {
                    InputMethodManager systemService = (InputMethodManager) SalesOrder.this.getSystemService("input_method");
                    if (systemService != null) {
                        systemService.hideSoftInputFromWindow(view.getWindowToken(), 0);
                    }
                }
            }
        });
        itemNameSheetBehavior.O(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onSlide(View view, float offset) {}

            @Override
            public void onStateChanged(View view, int state) {
                // The same rule applies to the item-name sheet.
                if (state == 5) {
                    SalesOrder.itemNameSheetOpen = false;
                }
                if (state == 3 && view != null) {
                    InputMethodManager systemService = (InputMethodManager) SalesOrder.this.getSystemService("input_method");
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
                SalesOrder.this.searchContainer.setVisibility(0);
            }
        });
        closeSearchIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SalesOrder.this.searchContainer.setVisibility(4);
            }
        });
        // In flagZ2 mode, tapping the item name opens the item detail panel instead of the item
        // selector.
        itemNameInput.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (SalesOrder.this.flagZ2) {
                    SalesOrder.this.showItemDetail(true);
                } else {
                    SalesOrder.this.openItemSelector();
                }
            }
        });
        groupSheetBehavior.O(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onSlide(View view, float offset) {
                // The sheet fades with its slide offset plus 0.5: offset 0 gives alpha 0.5, and
                // offset −0.5 gives 0.
                SalesOrder.this.itemGroupSelector.animate().alpha(offset + 0.5F).setDuration(0L).start();
            }

            @Override
            public void onStateChanged(View view, int state) {
                if (state == 5) {
                    SalesOrder.this.cartSheetOpen = false;
                }
            }
        });
        // These starting values are written before the text watchers below are attached, so they
        // do not trigger any amount or rate calculation.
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
        // A stored date of "0", or no stored date, means none was chosen, and today's date is used
        // for the number.
        if (currentDate == null || currentDate.equals("0")) {
            currentDate = AppUtils.getTodayDate();
        }
        TextView dcNumberView = dcNoView;
        StringBuilder builder;
        String suffix;
        if (entryType.equals("Sales Order")) {
            builder = new StringBuilder();
            builder.append(numberGenerator.generate(currentDate));
            suffix = "-S";
        } else if (entryType.equals("Closing Stock Entry")) {
            builder = new StringBuilder();
            builder.append(numberGenerator.generate(currentDate));
            suffix = "-CSE";
        } else if (entryType.equals("Item Return Entry")) {
            builder = new StringBuilder();
            builder.append(numberGenerator.generate(currentDate));
            suffix = "-IRE";
        } else if (entryType.equals("Quotation Entry")) {
            builder = new StringBuilder();
            builder.append(numberGenerator.generate(currentDate));
            suffix = "-Q";
        } else {
            builder = new StringBuilder();
            builder.append(numberGenerator.generate(currentDate));
            suffix = "-P";
        }
        // The generated number gets a suffix for the entry type: "-S" sales order, "-CSE" closing
        // stock, "-IRE" item return, "-Q" quotation, "-P" for anything else.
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
                // The item-name sheet is hidden after choosing a group, so the two sheets are not
                // both expanded.
                order.chooseGroup(order.cartSheetOpen);
                if (SalesOrder.itemNameSheetBehavior.getState() == 3) {
                    SalesOrder.itemNameSheetBehavior.setState(5);
                }
            }
        });
        // Existing data is loaded only when the main category is "edit"; new entries start empty.
        if (!mainCategory.equals("entry") && mainCategory.equals("edit")) {
            // Runs after orderRepository.reset() and the cartItems reassignments above, so those
            // resets do not clear what this load brings in.
            orderRepository.loadOrder(orderNumber, entryType, database, writableDatabase, itemDao);
            try {
                if (buyerConsigneeJson != null) {
                    JSONObject object = new JSONObject(buyerConsigneeJson);
                    JSONArray buyers = object.getJSONArray("Buyer");
                    JSONArray consignees = object.getJSONArray("Consignee");
                    // Each entry overwrites the same fields, so with several buyers or consignees
                    // the last one in the array is what stays on screen.
                    for (int index = 0; index < buyers.length(); index++) {
                        JSONObject buyer = buyers.getJSONObject(index);
                        buyerNameEdit.setText(buyer.getString("name"));
                        buyerAddressEdit.setText(buyer.getString("address"));
                        buyerGstEdit.setText(buyer.getString("gst_no"));
                        buyerCountryEdit.setText(buyer.getString("country"));
                        int position = stateAdapter.getPosition(buyer.getString("state"));
                        // Both the buyer state and the place of supply are looked up in the same
                        // state adapter.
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
                // The group sheet is hidden only if it is expanded, but the open flag is cleared
                // in every case.
                if (SalesOrder.groupSheetBehavior.getState() == 3) {
                    SalesOrder.groupSheetBehavior.setState(5);
                }
                SalesOrder.this.cartSheetOpen = false;
            }
        });
        closeItemNameIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (SalesOrder.itemNameSheetBehavior.getState() == 3) {
                    SalesOrder.itemNameSheetBehavior.setState(5);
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
                // The clear icon shows while there is text. Empty text makes it invisible and
                // hides the available quantity row.
                if (!SalesOrder.itemNameInput.getText().toString().equals("")) {
                    SalesOrder.this.clearItemNameIcon.setVisibility(0);
                } else if (SalesOrder.itemNameInput.getText().toString().equals("")) {
                    SalesOrder.this.clearItemNameIcon.setVisibility(4);
                    SalesOrder.availableQtyLayout.setVisibility(8);
                }
            }
        });
        clearItemNameIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clearing the item resets quantity, actual quantity, rate and discount to "0",
                // and sends focus back to the name field.
                if (!SalesOrder.itemNameInput.getText().toString().equals("")) {
                    SalesOrder.itemNameInput.setText("");
                    SalesOrder.qtyEdit.setText("0");
                    SalesOrder.actualQtyEdit.setText("0");
                    SalesOrder.rateEdit.setText("0");
                    SalesOrder.discountEdit.setText("0");
                    SalesOrder.itemNameInput.requestFocus();
                    SalesOrder.itemNameInput.setEnabled(true);
                    // CartSelection.position holds a cart index as a string. When it is set, that
                    // cart line's amount and quantity are added to the shown totals before the
                    // selection is cleared.
                    if (CartSelection.position != null) {
                        AppUtils.log("POSITION::: " + CartSelection.position);
                        float amount = Float.parseFloat(SalesOrder.totalAmountView.getText().toString())
                                + Float.parseFloat(SalesOrder.cartItems.get(Integer.parseInt(CartSelection.position)).getAmount());
                        SalesOrder.totalAmountView.setText(AppUtils.formatDecimal(Float.parseFloat(String.valueOf(amount))));
                        float quantity = Float.parseFloat(SalesOrder.totalQtyView.getText().toString())
                                + Float.parseFloat(SalesOrder.cartItems.get(Integer.parseInt(CartSelection.position)).getQuantity());
                        SalesOrder.totalQtyView.setText(AppUtils.formatDecimal(Float.parseFloat(String.valueOf(quantity))));
                    }
                    CartSelection.position = null;
                }
            }
        });
        clearAliasIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clearing the alias also hides the resolved-name row and the available quantity,
                // and drops any cart selection.
                if (!SalesOrder.aliasNameInput.getText().toString().equals("")) {
                    if (SalesOrder.selectedNameLayout.getVisibility() == 0) {
                        SalesOrder.selectedNameLayout.setVisibility(8);
                    }
                    SalesOrder.aliasNameInput.setText("");
                    SalesOrder.qtyEdit.setText("0");
                    SalesOrder.actualQtyEdit.setText("0");
                    SalesOrder.availableQtyLayout.setVisibility(8);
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
                // The alias is checked first. An invalid choice only shows a toast and leaves the
                // fields as they are.
                if (SalesOrder.this.itemDao.isValidItem(SalesOrder.aliasNameInput, SalesOrder.aliasMode)) {
                    AppUtils.log("parent.toString(::: " + parent.getItemAtPosition(position));
                    SalesOrder.qtyEdit.requestFocus();
                    // The alias is turned into the item name; options, stock and rate are all
                    // looked up by that name.
                    String itemName = SalesOrder.this.itemDao.getNameFromAlias(String.valueOf(parent.getItemAtPosition(position)));
                    ArrayAdapter adapter = SalesOrder.this.itemDao.getItemOptionAdapter(itemName);
                    SalesOrder.itemOptionSpinner.setAdapter(adapter);
                    // The option picker appears only when the item has more than one option.
                    if (adapter.getCount() > 1) {
                        SalesOrder.itemOptionContainer.setVisibility(0);
                    } else {
                        SalesOrder.itemOptionContainer.setVisibility(8);
                    }
                    // Available stock is hidden in flagZ2 mode.
                    if (SalesOrder.this.flagZ2) {
                        SalesOrder.availableQtyLayout.setVisibility(8);
                    } else {
                        SalesOrder.availableQtyLayout.setVisibility(0);
                    }
                    TextView qtyView = SalesOrder.availableQtyView;
                    SalesOrder order = SalesOrder.this;
                    qtyView.setText(order.itemDao.getAvailableQty(itemName, order));
                    SalesOrder.selectedNameLayout.setVisibility(0);
                    SalesOrder.selectedNameView.setText(itemName);
                    SalesOrder rateOrder = SalesOrder.this;
                    String rate = rateOrder.itemDao.getItemRate(SalesOrder.customerName, itemName, SalesOrder.entryType, SalesOrder.standardRatesEnabled, rateOrder.mrpEnabled);
                    // A missing rate shows as "0" instead of an empty field.
                    SalesOrder.rateEdit.setText(rate == null ? "0" : rate);
                    EditText focusEdit;
                    // In actual-quantity mode, focus moves to the actual quantity field, set to
                    // "0", instead of the quantity field.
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
                if (hasFocus) {
                    // Selecting all on focus means the first keystroke replaces the default "0"
                    // instead of adding to it.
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
                // The chosen text is put into the field before validation, so isValidItem checks
                // the picked name.
                SalesOrder.itemNameInput.setText(parent.getItemAtPosition(position).toString());
                if (SalesOrder.this.itemDao.isValidItem(SalesOrder.itemNameInput, SalesOrder.aliasMode)) {
                    LinearLayout availableLayout;
                    int visibility;
                    if (SalesOrder.this.flagZ2) {
                        availableLayout = SalesOrder.availableQtyLayout;
                        visibility = 8;
                    } else {
                        availableLayout = SalesOrder.availableQtyLayout;
                        visibility = 0;
                    }
                    availableLayout.setVisibility(visibility);
                    SalesOrder.availableQtyView.setText(SalesOrder.this.itemDao.getAvailableQty(SalesOrder.itemNameInput.getText().toString(), SalesOrder.this));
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
                if (!SalesOrder.rateEdit.getText().toString().equals("")
                        && !SalesOrder.rateEdit.getText().toString().startsWith(".")
                        && !SalesOrder.qtyEdit.getText().toString().equals("")) {
                    // beforeTextChanged keeps the rate as it was before the edit in rateValue. It
                    // skips empty and leading-dot text, which would not parse.
                    SalesOrder.this.rateValue = Float.parseFloat(SalesOrder.rateEdit.getText().toString());
                }
            }

            @Override
            public void onTextChanged(CharSequence sequence, int start, int before, int count) {
                // A value that starts with "." gets a leading "0", so ".5" becomes "0.5". setText
                // calls this watcher again with the new text. That text no longer starts with ".",
                // so the extra call stops after one level. The cursor is then moved to the end so
                // typing continues after the digits.
                if (SalesOrder.rateEdit.getText().toString().startsWith(".")) {
                    SalesOrder.rateEdit.setText("0" + SalesOrder.rateEdit.getText().toString());
                    int cursorPosition = SalesOrder.rateEdit.getText().toString().isEmpty() ? 0
                            : SalesOrder.rateEdit.getText().toString().length();
                    SalesOrder.rateEdit.setSelection(cursorPosition);
                }
                // Amount = rate × quantity, formatted through formatDecimal. For example, 12.5 × 4
                // shows 50 in formatDecimal's format. A non-empty discount other than "0" then
                // replaces it with the applyDiscount result.
                if (!SalesOrder.rateEdit.getText().toString().equals("")
                        && !SalesOrder.rateEdit.getText().toString().startsWith(".")
                        && !SalesOrder.qtyEdit.getText().toString().equals("")) {
                    SalesOrder.this.quantityValue = Float.parseFloat(SalesOrder.qtyEdit.getText().toString());
                    SalesOrder.this.rateValue = Float.parseFloat(SalesOrder.rateEdit.getText().toString());
                    SalesOrder.calAmountView.setText(AppUtils.formatDecimal(Float.parseFloat(String.valueOf(SalesOrder.this.rateValue * SalesOrder.this.quantityValue))));
                    if (!SalesOrder.discountEdit.getText().toString().equals("")
                            && !SalesOrder.discountEdit.getText().toString().equals("0")) {
                        SalesOrder.this.discountRate = AppUtils.applyDiscount(Float.parseFloat(SalesOrder.rateEdit.getText().toString())
                                * Float.parseFloat(SalesOrder.qtyEdit.getText().toString()),
                                Float.parseFloat(SalesOrder.discountEdit.getText().toString()));
                        SalesOrder.calAmountView.setText(AppUtils.formatDecimal(Float.parseFloat(String.valueOf(SalesOrder.this.discountRate))));
                    }
                }
                String rateText = SalesOrder.rateEdit.getText().toString();
                String qtyText = SalesOrder.qtyEdit.getText().toString();
                // The net amount is recomputed only when both rate and quantity are non-zero by
                // the same literal test used in the quantity watcher. Otherwise the net amount
                // view is reset to "0".
                if (rateText != null && !rateText.equals("") && !rateText.equals("0") && !rateText.equals("0.0") && !rateText.equals("0.00")
                        && qtyText != null && !qtyText.equals("") && !qtyText.equals("0") && !qtyText.equals("0.0") && !qtyText.equals("0.00")) {
                    SalesOrder.this.calculateNetAmount();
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

            // Runs only while both rate and quantity hold text. Each quantity change derives the
            // rate again, so an amount typed into the rate field is replaced by the price-list or
            // item rate. Writing rateEdit here also fires the rate watcher, which recomputes the
            // amount from the new rate. The block below then computes it again with the same
            // formula, so the shown amount follows the latest rate.
            @Override
            public void onTextChanged(CharSequence sequence, int start, int before, int count) {
                if (!SalesOrder.rateEdit.getText().toString().equals("") && !SalesOrder.qtyEdit.getText().toString().equals("")) {
                    if (SalesOrder.qtyEdit.getText().toString().startsWith(".")) {
                        SalesOrder.qtyEdit.setText("0" + SalesOrder.qtyEdit.getText().toString());
                        int cursorPosition = SalesOrder.qtyEdit.getText().toString().isEmpty() ? 0
                                : SalesOrder.qtyEdit.getText().toString().length();
                        SalesOrder.qtyEdit.setSelection(cursorPosition);
                    }
                    String itemName = SalesOrder.aliasMode ? SalesOrder.this.itemDao.getNameFromAlias(SalesOrder.aliasNameInput.getText().toString())
                            : SalesOrder.itemNameInput.getText().toString();
                    SalesOrder.rateEdit.getText().toString();
                    List list = AppUtils.getTableAttributes(SalesOrder.priceListDb, "price_list");
                    AppUtils.log("mTableAttrs size in qty:: " + list.size());
                    SalesOrder order;
                    // A price-list rate is used only when all of these hold: the price_list table
                    // has columns, an item name resolves, price lists are enabled, and the
                    // selected list is neither empty nor "none". In every other case the item's
                    // own rate from getItemRate is used.
                    if (list != null && list.size() > 0 && itemName != null && !itemName.equals("") && (order = SalesOrder.this).priceListEnabled
                            && !order.priceListSpinner.getSelectedItem().toString().equals("")
                            && !SalesOrder.this.priceListSpinner.getSelectedItem().toString().toLowerCase().equals("none")) {
                        String itemId = SalesOrder.this.itemDao.getItemId(itemName);
                        SalesOrder rateOrder = SalesOrder.this;
                        // The current quantity text is passed along with the item id and the list
                        // name, so the looked-up rate is tied to the quantity being entered.
                        String rate = rateOrder.dbHelper.getPriceListValue(SalesOrder.priceListDb, itemId, "item_rate", rateOrder.priceListSpinner.getSelectedItem().toString(),
                                SalesOrder.qtyEdit.getText().toString());
                        // Here a missing price-list rate falls back to getItemRate and a missing
                        // discount falls back to "0". The editor-action handler on the quantity
                        // field works differently: on a null result it leaves the fields as they
                        // were.
                        if (rate != null) {
                            SalesOrder.rateEdit.setText(rate);
                        } else {
                            EditText rateField = SalesOrder.rateEdit;
                            SalesOrder fallbackOrder = SalesOrder.this;
                            rateField.setText(fallbackOrder.itemDao.getItemRate(SalesOrder.customerName, itemName, SalesOrder.entryType, SalesOrder.standardRatesEnabled, fallbackOrder.mrpEnabled));
                        }
                        SalesOrder discountOrder = SalesOrder.this;
                        String discount = discountOrder.dbHelper.getPriceListValue(SalesOrder.priceListDb, itemId, "discount", discountOrder.priceListSpinner.getSelectedItem().toString(),
                                SalesOrder.qtyEdit.getText().toString());
                        if (discount != null) {
                            SalesOrder.discountEdit.setText(discount);
                        } else {
                            SalesOrder.discountEdit.setText("0");
                        }
                    } else {
                        EditText rateField = SalesOrder.rateEdit;
                        SalesOrder rateOrder = SalesOrder.this;
                        rateField.setText(rateOrder.itemDao.getItemRate(SalesOrder.customerName, itemName, SalesOrder.entryType, SalesOrder.standardRatesEnabled, rateOrder.mrpEnabled));
                    }
                    if (!SalesOrder.qtyEdit.getText().toString().equals("")) {
                        String singleAmount = SalesOrder.rateEdit.getText().toString();
                        AppUtils.log("SINGLE AMOUNT IS:: " + singleAmount);
                        SalesOrder.this.unitQty = Float.parseFloat(SalesOrder.qtyEdit.getText().toString());
                        // An empty rate counts as 0 here, so the amount shows 0.00 instead of
                        // failing to parse.
                        SalesOrder.this.unitRate = Float.parseFloat(singleAmount == null || singleAmount.equals("") ? "0" : singleAmount);
                        SalesOrder.calAmountView.setText(AppUtils.formatDecimal(Float.parseFloat(String.valueOf(SalesOrder.this.unitRate
                                * SalesOrder.this.unitQty))));
                    }
                    // When a discount is present, the applyDiscount result replaces the plain
                    // product. For example, rate 50 and quantity 4 first show 200.00, then
                    // applyDiscount(200, discount). Only an empty field or the literal text "0"
                    // skips the discount; "0.0" is passed through as a discount value.
                    if (!SalesOrder.discountEdit.getText().toString().equals("")
                            && !SalesOrder.discountEdit.getText().toString().equals("0")) {
                        String rateText = SalesOrder.rateEdit.getText().toString();
                        String rateOrZero = rateText == null || rateText.equals("") ? "0" : rateText;
                        SalesOrder.this.discountRate = AppUtils.applyDiscount(Float.parseFloat(rateOrZero)
                                * Float.parseFloat(SalesOrder.qtyEdit.getText().toString()),
                                Float.parseFloat(SalesOrder.discountEdit.getText().toString()));
                        SalesOrder.calAmountView.setText(AppUtils.formatDecimal(Float.parseFloat(String.valueOf(SalesOrder.this.discountRate))));
                    }
                    String rateText = SalesOrder.rateEdit.getText().toString();
                    String qtyText = SalesOrder.qtyEdit.getText().toString();
                    // Only the exact texts "0", "0.0" and "0.00" count as zero. A rate or quantity
                    // written as "0.000" or "00" still reaches calculateNetAmount.
                    if (rateText != null && !rateText.equals("") && !rateText.equals("0") && !rateText.equals("0.0") && !rateText.equals("0.00")
                            && qtyText != null && !qtyText.equals("") && !qtyText.equals("0") && !qtyText.equals("0.0")
                            && !qtyText.equals("0.00")) {
                        SalesOrder.this.calculateNetAmount();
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
                if (SalesOrder.discountEdit.getText().toString().startsWith(".")) {
                    SalesOrder.discountEdit.setText("0" + SalesOrder.discountEdit.getText().toString());
                    int cursorPosition = SalesOrder.discountEdit.getText().toString().isEmpty() ? 0
                            : SalesOrder.discountEdit.getText().toString().length();
                    SalesOrder.discountEdit.setSelection(cursorPosition);
                }
                // The discount is applied only when rate and quantity are both non-empty, so the
                // product has two operands.
                if (!SalesOrder.discountEdit.getText().toString().equals("") && !SalesOrder.discountEdit.getText().toString().equals("0")
                        && !SalesOrder.rateEdit.getText().toString().equals("")
                        && !SalesOrder.qtyEdit.getText().toString().equals("")) {
                    SalesOrder.this.discountRate = AppUtils.applyDiscount(Float.parseFloat(SalesOrder.rateEdit.getText().toString())
                            * Float.parseFloat(SalesOrder.qtyEdit.getText().toString()),
                            Float.parseFloat(SalesOrder.discountEdit.getText().toString()));
                    SalesOrder.calAmountView.setText(AppUtils.formatDecimal(Float.parseFloat(String.valueOf(SalesOrder.this.discountRate))));
                }
                // Clearing the discount, or setting it to "0", puts the amount back to the
                // undiscounted rate × quantity.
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
                    SalesOrder.this.calculateNetAmount();
                } else {
                    SalesOrder.netAmountView.setText("0");
                }
            }
        });
        insertButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SalesOrder.this.addItem(false);
            }
        });
        saveView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!SalesOrder.this.saveInProgress) {
                    SalesOrder.this.saveOrder();
                }
            }
        });
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With an item name (or alias, in alias mode) and a quantity filled in, the line
                // is added through addItem(true). Otherwise the ledger type must be set. After
                // that, the narration setting decides whether to save at once or open the preview.
                if ((SalesOrder.aliasMode ? !SalesOrder.aliasNameInput.getText().toString().equals("")
                        : !SalesOrder.itemNameInput.getText().toString().equals("")) && (SalesOrder.actualQtyMode
                        ? !SalesOrder.actualQtyEdit.getText().toString().equals("")
                        : !SalesOrder.qtyEdit.getText().toString().equals(""))
                        && !SalesOrder.qtyEdit.getText().toString().equals("")) {
                    SalesOrder.this.addItem(true);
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
                        // Narration setting "1" saves directly and skips the preview sheet.
                        if (narrationSetting.equals("1")) {
                            SalesOrder.this.saveOrder();
                            return;
                        }
                        // If the preview is already expanded (state 3), nothing more happens.
                        // Otherwise it is expanded below.
                        if (SalesOrder.this.previewSheetBehavior.getState() == 3) {
                            return;
                        }
                    } else if (order.previewSheetBehavior.getState() == 3) {
                        return;
                    }
                    SalesOrder.this.previewSheetBehavior.setState(3);
                }
            }
        });
    }
}
