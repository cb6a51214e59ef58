package valdelix;

import android.content.ContentValues;
import android.content.Context;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.appcompat.widget.SearchView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationServices;
import com.valdelix.R;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONObject;
import valdelix.adapters.CategoryAdapter;
import valdelix.data.CompanyDatabaseHelper;
import valdelix.data.CompanyRepository;
import valdelix.data.CrmRepository;
import valdelix.data.DbHelper;
import valdelix.data.ItemLookup;
import valdelix.data.OutstandingDataSource;
import valdelix.data.SettingsDao;
import valdelix.model.RecordItem;

public class SalesOrder extends AppCompatActivity implements GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener, NetworkReceiver.NetworkListener {

    static ItemDeactivator salesItemUpdater;
    public static String customerName;
    public static String customerName2;
    public static boolean intraStateTax;
    public static boolean aliasMode;
    public static RecyclerView finalItemPreviewList;
    public static LinearLayout itemNameContainer;
    public static LinearLayout itemNameList;
    public static LinearLayout itemPreviewContainer;
    public static RecyclerView itemListRecycler;
    public static LinearLayout emptyView;
    public static TextView totalQtyInListText;
    public static TextView previewNextView;
    public static TextView cweSaveAndNextText;
    public static LinearLayout lowerPanel;
    public static TextView totalNetAmountText;
    public static AppCompatSpinner unitSpinner;
    public static AutoCompleteTextView aliasInput;
    public static AutoCompleteTextView consigneeNameDropdown;
    public static EditText quantityEdit;
    public static TextView calAmountView;
    public static EditText rateEdit;
    public static EditText actualQtyEdit;
    public static TextView qtyHeadDenoterText;
    public static TextView itemQtyText;
    public static TextView nextLabelView;
    public static TextView closeEditButton;
    public static TextView afterTaxAmountText;
    public static ConstraintLayout itemUomContainer;
    public static EditText ledgerNameEdit;
    public static SQLiteDatabase database;
    RecyclerView cartRecycler;
    CoordinatorLayout cartBackLayout;
    LinearLayout actionBar;
    TextView grossTotalView;
    ImageView clearIcon;
    CategoryAdapter itemListAdapter;
    ArrayList<RecordItem> salesItems;
    ProgressBar loadingBar;
    String guid = null;
    String activeCid = null;
    String accessToken = null;
    String activeCompanyName = null;
    String deviceId = null;
    JSONArray itemsJson;
    JSONObject locationJson;
    JSONObject summaryJson;
    JSONArray pendingItemsJson;
    public String ledgerId = null;
    String customerGroup = null;
    String address = null;
    String customerGstNumber = null;
    String customerStateCode = null;
    String customerState = null;
    Double cgstAmount = itemDiscount = 0.0;
    DbHelper dataStore;
    public String orderType = null;
    public TextView customerNameText;
    public Map<String, Integer> itemIndexMap;
    private FusedLocationProviderClient locationClient;
    private SharedPreferences preferences;
    String priceSummary = null;
    public TextView amountDetailsText;
    ArrayAdapter consigneeAdapter;
    public TextView mrpRateText;
    LocationHelper inputWatcher;
    public TextView balanceView;
    SettingsDao salesHelper;
    private boolean flagZ2 = false;
    private boolean flagY2 = false;
    AppCompatSpinner voucherTypeSpinner;
    ArrayAdapter ledgerAdapter;
    ConstraintLayout bottomContainer;
    ConstraintLayout saleVoucherTypeContainer;
    SearchView itemNameSearchView;
    LinearLayout itemNameContainer2;
    ImageView searchItemsIcon;
    LinearLayout consigneeBuyerInfoContainer;
    LinearLayout buyerConsigneeEditContainer;
    LinearLayout consigneeDetailsLayout;
    IntentFilter connectivityFilter;
    TextView consigneeHeaderText;
    TextView consigneeDenoterText;
    LinearLayout buyerPosContainer;
    public boolean applyTaxRules = false;
    ResultReceiver addressReceiver;
    public boolean isCycleWorldEnabled = false;
    public TextView creditAmountView;
    public TextView creditLimitView;
    LinearLayout creditLimitDenoterLayout;
    LinearLayout orderLimitDenoterLayout;
    Context appContext;
    String ledgerCode = null;
    public AppCompatSpinner priceListSpinner;
    ConstraintLayout priceListContainer;
    public String branchId = null;
    CompanyRepository companySession;
    CrmRepository itemDataHelper;
    ValdeLixDatabaseHelper databaseHelper;
    public SQLiteDatabase database2;
    public SQLiteDatabase ledgerDb;
    CompanyDatabaseHelper ledgerHelper;
    public ItemLookup itemDao;
    ImageView closeItemListIcon;
    ImageView closeItemNameSearchIcon;
    OutstandingDataSource ledgerRepository;
    CoordinatorLayout previewContainer;
    CoordinatorLayout ledgerSettingsButton;
    ArrayList<RecordItem> accountList;
    BigDecimal amountTotal;
    ArrayList<RecordItem> allItems;
    private boolean isVoucherTypeSelectionEnabled = false;
    public boolean hasExistingOrders = false;
    public RecyclerView recyclerView;
    EditText consigneeNameEdit;
    EditText consigneeAddressEdit;
    EditText consigneeGstEdit;
    EditText buyerNameEdit;
    EditText buyerAddressEdit;
    EditText buyerGstEdit;
    EditText buyerCountryEdit;
    Spinner consigneeStateSpinner;
    Spinner buyerStateSpinner;
    Spinner buyerPlaceSpinner;
    Button cancelButton;
    View dialogView;
    ImageView closeCbiWindowIcon;
    LinearLayout bottomLayout;

    private void initViews() {
        appContext = this;
        // The Handler is created on the thread running initViews, so address results are delivered
        // to that thread's looper.
        addressReceiver = new ResultDataReceiver(new Handler());
        locationClient = LocationServices.getFusedLocationProviderClient(this);
        new ArrayList<>();
        // ConcurrentHashMap rejects null keys and null values, so every item key and index put
        // into itemIndexMap must be non-null.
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
        unitSpinner = findViewById(R.id.acs_so_item_unit);
        priceListSpinner = findViewById(R.id.acs_so_pl_names);
        customerNameText = findViewById(R.id.txt_sales_entry_customer_name);
        afterTaxAmountText = findViewById(R.id.txt_so_after_tax_amount);
        itemUomContainer = findViewById(R.id.cnst_item_uom);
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
        database2 = databaseHelper.getReadableDatabase();
        ledgerDb = databaseHelper.getWritableDatabase();
        salesHelper = new SettingsDao(SalesOrder.this);
        ledgerHelper = new CompanyDatabaseHelper(SalesOrder.this);
        flagZ2 = ledgerHelper.isMenuRightAllowed(database2, "manufacture_module");
        // deviceId holds the current timestamp from AppUtils, not a hardware identifier.
        deviceId = AppUtils.getCurrentTimestamp();
        // flagY2 is always true after initViews, unlike flagZ2, which follows the
        // manufacture_module right.
        flagY2 = true;
        isVoucherTypeSelectionEnabled = ledgerHelper.isMenuRightAllowed(database2, "voucher_type_selection");
        closeItemListIcon = findViewById(R.id.img_sso_close_item_list);
        saleVoucherTypeContainer = findViewById(R.id.cnst_sale_vch_type);
        isCycleWorldEnabled = ledgerHelper.isMenuRightAllowed(database2, "cycle_world");

        if (isVoucherTypeSelectionEnabled) {
            bottomContainer.setVisibility(View.VISIBLE);
        } else {
            bottomContainer.setVisibility(View.GONE);
        }

        // This runs after the voucher-type rights check, so branch ids "3" and "4" hide the
        // voucher type container even when that right is granted.
        if (branchId.equals("3") || branchId.equals("4")) {
            bottomContainer.setVisibility(View.GONE);
        }

        searchItemsIcon = findViewById(R.id.iv_search_items_names);
        closeItemNameSearchIcon = findViewById(R.id.iv_close_sso_item_name_search);
        itemNameContainer2 = findViewById(R.id.llo_sso_item_name_search);
        itemNameSearchView = findViewById(R.id.search_view_sso_item_name);
        cartBackLayout = findViewById(R.id.coor_sso_cart_container);
        cweSaveAndNextText = findViewById(R.id.txt_cwe_save_and_next);
        totalQtyInListText = findViewById(R.id.txt_sso_total_no_qty_in_list);
        previewNextView = findViewById(R.id.txt_sso_save_and_next);
        totalNetAmountText = findViewById(R.id.txt_ssoi_total_net_amount);
        // The totals start at zero so the panel shows valid text before any item is added.
        totalNetAmountText.setText("Total Amt: Rs.0.00");
        totalQtyInListText.setText("0");
        consigneeDetailsLayout = findViewById(R.id.llo_item_mrp_ssp_rate);
        mrpRateText = findViewById(R.id.txt_so_mrp_rate);
        balanceView = findViewById(R.id.txt_so_ssp_rate);
        guid = ledgerHelper.getGuidValue(database2);
        previewContainer = findViewById(R.id.preview_container);
        ledgerSettingsButton = findViewById(R.id.setting_view);
        activeCid = ledgerHelper.getActiveCidForDb(database2, ledgerDb);
        activeCompanyName = ledgerHelper.getActiveCompanyName(database2);
        accessToken = ledgerHelper.getAccessToken(database2);
        salesItemUpdater = new ItemDeactivator(this, guid, activeCid);
        actualQtyEdit = findViewById(R.id.edt_so_actual_qty);
        itemQtyText = findViewById(R.id.txt_iqty);
        nextLabelView = findViewById(R.id.txt_prodeed_to_next);
        closeEditButton = findViewById(R.id.txt_sales_entry_preview_save);
        qtyHeadDenoterText = findViewById(R.id.txt_so_qty_head_denoter);
        ledgerNameEdit = findViewById(R.id.edt_saname);
        itemListRecycler = findViewById(R.id.rcv_Sa_ledger_name);
        priceListContainer = findViewById(R.id.cnst_so_pl_names);
        accountList = new ArrayList<RecordItem>();
        creditAmountView = findViewById(R.id.txt_so_credit_limit_value);
        creditLimitView = findViewById(R.id.txt_so_order_limit_value);
        creditLimitDenoterLayout = findViewById(R.id.llo_so_credit_limit_denoter);
        orderLimitDenoterLayout = findViewById(R.id.llo_so_order_limit_denoter);

        // The company-specific database is opened from the active company's database name. It is
        // stored in the static database field, which the lookups below and the other static users
        // read.
        dataStore = DbHelper.create(appContext, ledgerHelper.getActiveCompanyDb(database2));
        database = dataStore.getReadableDatabase();
        // ledgerId receives the active company's currency symbol.
        ledgerId = companySession.getActiveCompanyCurrencySymbol(database);
        emptyView.setVisibility(View.GONE);
        finalItemPreviewList = findViewById(R.id.rcv_final_item_preview);
        finalItemPreviewList.setHasFixedSize(true);
        finalItemPreviewList.setLayoutManager(new LinearLayoutManager(appContext));

        recyclerView = findViewById(R.id.rcv_sso_item_list);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(appContext));

        // If loading categories fails, the error is only logged and the item list recycler is left
        // without an adapter.
        try {
            salesItems = ledgerHelper.getItemCategoryValues(SalesOrder.database, database2);
            itemListAdapter = new CategoryAdapter(salesItems, appContext, ledgerHelper, database2, SalesOrder.database);
            recyclerView.setAdapter(itemListAdapter);
        } catch (Exception e) {
            AppUtils.logDebug("CATEGORY ISSUE:: " + e.getMessage());
        }

        itemDataHelper = new CrmRepository(appContext);
        // A CRM reference number is generated for the current guid and active cid each time the
        // views are initialised.
        priceSummary = itemDataHelper.generateCrmRefNo(database2, guid, activeCid);

        // customerName2 is the lookup key for every customer query below, so it must be assigned
        // before initViews runs.
        ledgerCode = ledgerHelper.getClosingBalance(SalesOrder.database, customerName2);

        customerStateCode = AppUtils.queryColumn(SalesOrder.database, "ledger", new String[]{"state_code"}, "cus_name=? ", new String[]{customerName2});

        String mTableValues = AppUtils.queryColumn(SalesOrder.database, "ledger", new String[]{"cus_group", "address", "add_state", "gst_no"}, "cus_name=? ", new String[]{customerName2});

        AppUtils.logDebug("mTableValues:: " + mTableValues);

        // A non-empty ledger row for customerName2 means the customer fields come from the company
        // database. Otherwise they fall back to the customer table in database2.
        if (mTableValues != null && mTableValues.length() > 0) {
            mTableValues.split(" - ");

            customerGroup = AppUtils.queryColumn(SalesOrder.database, "ledger", new String[]{"cus_group"}, "cus_name=? ", new String[]{customerName2});
            address = AppUtils.queryColumn(SalesOrder.database, "ledger", new String[]{"address"}, "cus_name=? ", new String[]{customerName2});
            customerState = AppUtils.queryColumn(SalesOrder.database, "ledger", new String[]{"add_state"}, "cus_name=? ", new String[]{customerName2});
            customerGstNumber = AppUtils.queryColumn(SalesOrder.database, "ledger", new String[]{"gst_no"}, "cus_name=? ", new String[]{customerName2});
            // The intra-state flag depends on the customer's state code compared against the
            // active company through isActiveCompanyState.
            intraStateTax = companySession.isActiveCompanyState(SalesOrder.database, customerStateCode);

        } else {

            customerGroup = AppUtils.queryColumn(database2, "customer", new String[]{"customer_group"}, "cus_name=? ", new String[]{customerName2});
            address = AppUtils.queryColumn(database2, "customer", new String[]{"add_1"}, "cus_name=? ", new String[]{customerName2});
            customerState = AppUtils.queryColumn(database2, "customer", new String[]{"state"}, "cus_name=? ", new String[]{customerName2});
            customerGstNumber = AppUtils.queryColumn(database2, "customer", new String[]{"gst_no"}, "cus_name=? ", new String[]{customerName2});
            // A customer found only in the customer table is treated as intra-state, because there
            // is no state code to compare.
            intraStateTax = true;

        }

        Cursor orderShareCursor = ledgerHelper.getShareRightCursor(database2);

        // hasExistingOrders is true whenever the share-right cursor returns at least one row.
        if (orderShareCursor.getCount() > 0) {
            hasExistingOrders = true;
        } else {
            hasExistingOrders = false;
        }

        ledgerAdapter = ledgerHelper.getVoucherTypeAdapter(SalesOrder.database, customerName, appContext);
        voucherTypeSpinner.setAdapter(ledgerAdapter);

        // consigneeAdapter is not attached to a view here. It is used only to look up state
        // positions in fillCustomerDetails.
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
        // INVISIBLE keeps the container's layout space reserved, while GONE would collapse it.
        consigneeBuyerInfoContainer.setVisibility(View.INVISIBLE);
        buyerConsigneeEditContainer = findViewById(R.id.llo_sale_entry_edt_buyer_consignee);
        closeCbiWindowIcon = findViewById(R.id.img_cbi_close_window);
        consigneeHeaderText = findViewById(R.id.txt_cbi_consignee_header);
        consigneeDenoterText = findViewById(R.id.txt_cbi_consignee_denoter);
        buyerPosContainer = findViewById(R.id.llo_cbi_buyer_pos_container);
        buyerPosContainer.setVisibility(View.GONE);
        consigneeHeaderText.setText("Despatch Details");
        consigneeDenoterText.setText("Despatch To");

        // Customer details are filled last, because they need the edit fields, the spinners and
        // consigneeAdapter created above.
        fillCustomerDetails();
    }

    private void fillCustomerDetails() {

        List mCustomerDetails = new ArrayList();
        mCustomerDetails = ledgerHelper.getCustomerDetails(SalesOrder.database, database2, customerName2);

        AppUtils.logDebug("mCustomerDetails size:: " + mCustomerDetails.size());
        AppUtils.logDebug("mCustomerDetails:: " + mCustomerDetails.toString());


        // The customer details list is positional: 0 is the name, 2 the address, 3 the state and 5
        // the GST number. A non-empty list must hold at least six entries, or get(5) throws
        // IndexOutOfBoundsException.
        if (mCustomerDetails.size() > 0) {
            consigneeNameEdit.setText((CharSequence) mCustomerDetails.get(0));
            consigneeAddressEdit.setText((CharSequence) mCustomerDetails.get(2));
            consigneeGstEdit.setText((CharSequence) mCustomerDetails.get(5));

            // The state name is mapped to a spinner index through consigneeAdapter, so
            // R.array.State must list states in the same order as the three spinners.
            // ArrayAdapter.getPosition returns -1 when the state is not found.
            int select = consigneeAdapter.getPosition(mCustomerDetails.get(3));

            consigneeStateSpinner.setSelection(select);
            buyerPlaceSpinner.setSelection(select);
            buyerStateSpinner.setSelection(select);

            buyerNameEdit.setText((CharSequence) mCustomerDetails.get(0));
            buyerAddressEdit.setText((CharSequence) mCustomerDetails.get(2));
            buyerGstEdit.setText((CharSequence) mCustomerDetails.get(5));
            // The buyer country is always set to "India" and is not taken from the customer
            // record.
            buyerCountryEdit.setText("India");
        }
    }


    private void updateTaxAndTotals() {
        String mItemNumValues = null;

        // In alias mode the typed alias is turned into an item name through itemDao. Otherwise the
        // dropdown text is used as the item name directly.
        if (SalesOrder.aliasMode) {
            mItemNumValues = itemDao.lookupItemName(aliasInput.getText().toString());
        } else {
            mItemNumValues = consigneeNameDropdown.getText().toString();
        }

        AppUtils.logDebug("mItemNumValues is ::" + mItemNumValues);
        // The tax value is read as a JSON string carrying "igst", "cgst", "sgst" and "cess" keys,
        // and the four lookups below depend on them.
        String mTaxValue = ledgerHelper.getItemTax(SalesOrder.database, mItemNumValues);
        // The rate, amount and quantity fields must hold numeric text before this runs.
        // Double.parseDouble throws NumberFormatException on empty or non-numeric input.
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
        // The per-piece IGST is added to the single rate before multiplying by quantity. For a
        // rate of 100.00, a per-piece IGST of 18.00 and a quantity of 3, this gives 118.0 and then
        // 354.00.
        String mTaxAndSinglePieceValue = String.valueOf((Double.parseDouble(mIGSTTaxValue)) + (Double.parseDouble(mSingleAmount)));
        String mFinalValue = formatAmount(String.valueOf(Double.parseDouble(mTaxAndSinglePieceValue) * Double.parseDouble(mQuantity))); //(tax + one piece rate) * quantity
        // Only SGST and CGST are added here; cess and IGST are left out. For an item amount of
        // 1000.00 with SGST 90.00 and CGST 90.00, this gives 1180.0.
        String mDummyValue = String.valueOf((Double.parseDouble(mItemAmount)) + (Double.parseDouble(mSGSTTaxValue)) + Double.parseDouble(mCGSTTaxValue)); //item amount + SGST + CGST

        AppUtils.logDebug("mTaxAndSinglePieceValue" + mTaxAndSinglePieceValue);
        AppUtils.logDebug("mFinalValue" + mFinalValue);
        AppUtils.logDebug("mIGSTTaxValue" + mIGSTTaxValue);
        AppUtils.logDebug("mDummyValue " + mDummyValue);


        // When applyTaxRules is set, the pre-tax item amount is shown. Otherwise the amount plus
        // SGST and CGST is shown. The sum goes through Float, so it keeps float precision before
        // being formatted to two decimals.
        if (applyTaxRules) {
            afterTaxAmountText.setText(AppUtils.formatTwoDecimals(Float.parseFloat(mItemAmount)));
        } else {
            afterTaxAmountText.setText(AppUtils.formatTwoDecimals(Float.parseFloat(mDummyValue)));
        }
    }


    private void refreshItemList() {
        // An empty group name passes null rather than an empty string as the group filter to the
        // adapter factory.
        if (!SalesOrder.groupNameView.getText().toString().equals("")) {
            SalesOrder.itemNameRecycler.setAdapter(this.itemDao.createItemAdapter(
                    this, SalesOrder.groupNameView.getText().toString(),
                    aliasMode, actualQtyEnabled, amountPending,
                    clearFlagSix, clearFlagSeven, flagY2, flagZ2, database2));

        } else {
            SalesOrder.itemNameRecycler.setAdapter(this.itemDao.createItemAdapter(
                    this, null,
                    aliasMode, actualQtyEnabled, amountPending,
                    clearFlagSix, clearFlagSeven, flagY2, flagZ2, database2));
        }

        // The filter panel state is applied after the new adapter is set.
        toggleFilterPanel(godownSheetOpen);
    }


    /**
     * Marks sales order items inactive, scoped to the guid and active cid given at construction.
     */
    class ItemDeactivator {
        ValdeLixDatabaseHelper dbHelper;
        String guid = null;
        String activeCid = null;
        SQLiteDatabase database;
        Context context;

        public ItemDeactivator(Context mActivity, String mGuid, String mActiveCid) {
            this.context = mActivity;
            // A separate writable handle is taken from the shared ValdeLixDatabaseHelper instance,
            // independent of the activity's own handles.
            dbHelper = ValdeLixDatabaseHelper.getInstance(context);
            database = dbHelper.getWritableDatabase();
            guid = mGuid;
            activeCid = mActiveCid;
        }

        /**
         * This is a soft delete: the row stays in place with isActive set to "0". It returns true
         * only when at least one row matched the id, guid and active cid, and the same result is
         * also stored in itemDeactivated.
         */
        public boolean deactivateItem(String id) {
            ContentValues values = new ContentValues();
            values.put("isActive", "0");

            return itemDeactivated = database.update("sales_item",
                    values,
                    "item_Sales_order_auto_id=? and guid =? and active_cid=? ",
                    new String[]{id, guid, activeCid}) > 0;

        }
    }

    private class ResultDataReceiver extends ResultReceiver {

        public ResultDataReceiver(Handler handler) {
            super(handler);
        }

        @Override
        protected void onReceiveResult(int resultCode, Bundle resultData) {
            super.onReceiveResult(resultCode, resultData);
            AppUtils.logDebug("resultCode: " + String.valueOf(resultCode));
            AppUtils.logDebug("RESULT_DATA_KEY: " + resultData.getString("com.valdelix.RESULT_DATA_KEY"));
            // Result code 1 carries the resolved address under the RESULT_DATA_KEY extra. Any
            // other code clears entryAddress, so an address from an earlier result is not kept.
            if (resultCode == 1) {
                entryAddress = resultData.getString("com.valdelix.RESULT_DATA_KEY");
            } else {
                entryAddress = null;
                AppUtils.logDebug("Something went wrong !!!com.valdelix.RESULT_DATA_KEY");
            }

        }
    }

}
