package valdelix.SalesModule;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.valdelix.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import valdelix.ApiClient;
import valdelix.AppConstants;
import valdelix.SalesEntryPackage.CustomerListForSales;
import valdelix.ValdeLixDatabaseHelper;
import valdelix.config.ApiConfig;
import valdelix.data.CompanyDatabaseHelper;
import valdelix.data.CompanyRepository;
import valdelix.data.DbHelper;
import valdelix.data.ItemLookup;
import valdelix.data.SalesRepository;
import valdelix.invoice.InvoicePdfSheet;
import valdelix.model.RecordItem;

import static valdelix.AppUtils.calculateTaxAmount;
import static valdelix.AppUtils.formatTwoDecimals;
import static valdelix.AppUtils.getCurrentDateTimeStamp;
import static valdelix.AppUtils.getJson;
import static valdelix.AppUtils.getTodayIsoDate;
import static valdelix.AppUtils.logDebug;
import static valdelix.AppUtils.roundOffValue;
import static valdelix.AppUtils.showToast;

/**
 * Sales (or purchase) invoice entry, the alternative to com.valdelix.SalesEntry. Items are picked
 * from a group sheet (GroupNamesAdapter) and an item sheet (ItemNamesAdapter), collected in the
 * bill list (SalesItemAdapter), saved to sales_entry / sales_entry_item, pushed to the sales
 * endpoint and shown in the invoice sheet. The views are static because those adapters fill them
 * directly.
 */
public class SaleEntry extends AppCompatActivity implements View.OnClickListener {

    // views and state read and written by the SalesModule adapters
    public static AutoCompleteTextView itemNameInput;
    public static EditText aliasInput;
    public static EditText ledgerInput;      // billed quantity
    public static EditText discountInput;    // actual quantity
    public static EditText quantityEdit;     // rate
    public static EditText discountEdit;     // discount
    public static EditText amountInput;      // description
    public static EditText extraInput1, extraInput2;
    public static TextView totalAmountText;      // bill total
    public static TextView totalQtyText;
    public static TextView addedItemCountText;
    public static TextView countText;        // chosen group
    public static TextView selectItemNameText;
    public static TextView balanceText;      // item picked by alias
    public static TextView availableQtyText;
    public static LinearLayout aliasPanel;
    public static LinearLayout availableContainer;
    public static LinearLayout itemSearchLayout;
    public static RecyclerView billItemsList;
    public static BottomSheetBehavior rateSheetBehavior;  // item name sheet
    public static BottomSheetBehavior aliasSheet;         // item group sheet
    public static int itemCount;
    public static String itemSearchQuery;
    public static String billNumber;         // the entry type, "Sales" or "Purchase"
    public static String customerName;

    static ArrayList<RecordItem> itemNames = new ArrayList<>();
    static ItemNamesAdapter itemNamesAdapter;
    static SalesRepository salesDao;
    static CompanyDatabaseHelper settingsDao;
    static SQLiteDatabase readDatabase, writableDatabase, companyDatabase;
    static LinearLayout entryPanel;

    public boolean isIgstApplicable = false;
    public boolean hasPriceList = false;
    public AlertDialog roundOffDialog;
    public String priceLevelName;

    Context context;
    ItemLookup itemLookup;
    ApiConfig apiConfig;
    RecyclerView groupList, itemNameList;
    GroupNamesAdapter groupAdapter;
    ArrayList<RecordItem> cartItems = new ArrayList<>();
    SalesItemAdapter cartAdapter;
    TextView customerNameText, voucherNoText, salesAccountText, summaryText;
    Button addButton, saveButton, groupButton, confirmButton;
    BottomSheetBehavior summarySheet;
    String workType, mainCategory, guid, companyId, accessToken, voucherNo, masterId, salesAccount;
    String remoteSalesId, remoteInvoiceNo;
    int selectedGroupId = -1, selectedAccountId = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sale_entry);
        context = this;
        Toolbar toolbar = findViewById(R.id.toolbar_sale_entry);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        Intent intent = getIntent();
        customerName = intent.getStringExtra("userName");
        billNumber = intent.getStringExtra("intenttype") != null ? intent.getStringExtra("intenttype") : "Sales";
        mainCategory = intent.getStringExtra("mainCategory") != null ? intent.getStringExtra("mainCategory") : "entry";
        workType = intent.getStringExtra("workType") != null ? intent.getStringExtra("workType") : "new entry";
        if (getSupportActionBar() != null) getSupportActionBar().setTitle(billNumber + " Entry");

        apiConfig = new ApiConfig(context);
        itemLookup = new ItemLookup(context);
        salesDao = new SalesRepository(context);
        settingsDao = new CompanyDatabaseHelper(context);
        ValdeLixDatabaseHelper dbHelper = ValdeLixDatabaseHelper.getInstance(context);
        readDatabase = dbHelper.getReadableDatabase();
        writableDatabase = dbHelper.getWritableDatabase();
        companyDatabase = DbHelper.create(context, settingsDao.getActiveCompanyDb(readDatabase)).getReadableDatabase();
        guid = settingsDao.getGuidValue(readDatabase);
        accessToken = settingsDao.getAccessToken(readDatabase);
        companyId = settingsDao.getActiveCid(readDatabase);
        masterId = salesDao.getLedgerMasterId(companyDatabase, customerName);
        if (masterId == null) masterId = "0";
        // A customer of another state than the company's is billed with IGST.
        isIgstApplicable = !new CompanyRepository(context).isActiveCompanyState(companyDatabase, salesDao.getCustomerStateCode(companyDatabase, customerName));
        hasPriceList = settingsDao.isMenuAvailable(readDatabase, "Price List", billNumber);

        SharedPreferences datePrefs = getSharedPreferences(getResources().getString(R.string.current_date), Context.MODE_PRIVATE);
        String storedDate = datePrefs.getString(getResources().getString(R.string.current_date), "0");
        storedDate = (storedDate == null || storedDate.equals("0")) ? getTodayIsoDate() : storedDate;
        voucherNo = salesDao.generateInvoiceNumber(readDatabase, context, guid, companyId, storedDate, settingsDao);
        if (billNumber.equals("Sales")) voucherNo = voucherNo + "-MES";
        else if (billNumber.equals("Purchase")) voucherNo = voucherNo + "-MEP";

        initViews();
        resetTotals();
        loadGroups();
        itemSearchQuery = null;
        loadChargeList(context);
    }

    private void initViews() {
        itemNameInput = findViewById(R.id.act_sale_entry_item_name);
        aliasInput = findViewById(R.id.edt_sale_entry_alias);
        ledgerInput = findViewById(R.id.edt_sale_entry_qty);
        discountInput = findViewById(R.id.edt_sale_entry_actual_qty);
        quantityEdit = findViewById(R.id.edt_sale_entry_rate);
        discountEdit = findViewById(R.id.edt_sale_entry_discount);
        amountInput = findViewById(R.id.edt_sale_entry_description);
        extraInput1 = findViewById(R.id.edt_sale_entry_extra1);
        extraInput2 = findViewById(R.id.edt_sale_entry_extra2);
        totalAmountText = findViewById(R.id.txt_sale_entry_total_amount);
        totalQtyText = findViewById(R.id.txt_sale_entry_total_qty);
        addedItemCountText = findViewById(R.id.txt_sale_entry_item_count);
        countText = findViewById(R.id.txt_sale_entry_group);
        selectItemNameText = findViewById(R.id.edt_sale_entry_item_search);
        balanceText = findViewById(R.id.txt_sale_entry_alias_item);
        availableQtyText = findViewById(R.id.txt_sale_entry_available_qty);
        aliasPanel = findViewById(R.id.llo_sale_entry_alias);
        availableContainer = findViewById(R.id.llo_sale_entry_available);
        itemSearchLayout = findViewById(R.id.llo_sale_entry_item_search);
        entryPanel = findViewById(R.id.llo_sale_entry_panel);
        customerNameText = findViewById(R.id.txt_sale_entry_customer);
        voucherNoText = findViewById(R.id.txt_sale_entry_voucher_no);
        salesAccountText = findViewById(R.id.txt_sale_entry_sales_account);
        summaryText = findViewById(R.id.txt_sale_entry_summary);
        addButton = findViewById(R.id.btn_sale_entry_add);
        saveButton = findViewById(R.id.btn_sale_entry_save);
        groupButton = findViewById(R.id.btn_sale_entry_groups);
        confirmButton = findViewById(R.id.btn_sale_entry_confirm);
        billItemsList = findViewById(R.id.rcv_sale_entry_bill_items);
        groupList = findViewById(R.id.rcv_sale_entry_groups);
        itemNameList = findViewById(R.id.rcv_sale_entry_item_names);
        aliasSheet = BottomSheetBehavior.from(findViewById(R.id.sheet_sale_entry_groups));
        rateSheetBehavior = BottomSheetBehavior.from(findViewById(R.id.sheet_sale_entry_item_names));
        summarySheet = BottomSheetBehavior.from(findViewById(R.id.sheet_sale_entry_summary));
        aliasSheet.setHideable(true);
        rateSheetBehavior.setHideable(true);
        summarySheet.setHideable(true);
        aliasSheet.setState(BottomSheetBehavior.STATE_HIDDEN);
        rateSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
        summarySheet.setState(BottomSheetBehavior.STATE_HIDDEN);

        billItemsList.setLayoutManager(new LinearLayoutManager(context));
        groupList.setLayoutManager(new LinearLayoutManager(context));
        itemNameList.setLayoutManager(new LinearLayoutManager(context));
        customerNameText.setText(customerName);
        voucherNoText.setText(voucherNo);
        aliasPanel.setVisibility(View.GONE);
        availableContainer.setVisibility(View.GONE);

        addButton.setOnClickListener(this);
        saveButton.setOnClickListener(this);
        groupButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        itemNameInput.setOnClickListener(this);
    }

    private void resetTotals() {
        itemCount = 0;
        totalAmountText.setText("0.00");
        totalQtyText.setText("0");
        addedItemCountText.setText("0");
        clearEntryFields();
    }

    private void clearEntryFields() {
        itemNameInput.setText("");
        aliasInput.setText("");
        ledgerInput.setText("");
        discountInput.setText("");
        quantityEdit.setText("");
        discountEdit.setText("0");
        amountInput.setText("");
        itemNameInput.setEnabled(true);
    }

    private void loadGroups() {
        groupAdapter = new GroupNamesAdapter(context, salesDao.getItemGroupList(companyDatabase, readDatabase, settingsDao), false, false, false, false, false);
        groupList.setAdapter(groupAdapter);
    }

    /**
     * Reloads the item names of the chosen group (itemSearchQuery; null means every group) into the
     * item name sheet.
     */
    public static void loadChargeList(Context context) {
        if (!(context instanceof SaleEntry)) return;
        SaleEntry entry = (SaleEntry) context;
        itemNames = salesDao.getSalesItemList(companyDatabase, itemSearchQuery, false, false, false, false, false, settingsDao, readDatabase);
        if (itemNamesAdapter == null || entry.itemNameList.getAdapter() != itemNamesAdapter) {
            itemNamesAdapter = new ItemNamesAdapter(context, itemNames, false, false, false);
            entry.itemNameList.setAdapter(itemNamesAdapter);
        } else {
            itemNamesAdapter.setItems(itemNames);
        }
    }

    /**
     * Brings the entry panel back into view after a bill row was chosen for editing or removed.
     */
    public static void slideOutBottomPanel(Context context) {
        if (entryPanel != null && entryPanel.getVisibility() != View.VISIBLE) {
            entryPanel.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Hides the item name sheet.
     */
    public static void hideSecondSheet() {
        if (rateSheetBehavior != null) rateSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
        if (itemSearchLayout != null) itemSearchLayout.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onClick(View v) {
        if (v.equals(addButton)) {
            addItemToBill();
        } else if (v.equals(groupButton)) {
            aliasSheet.setState(aliasSheet.getState() == BottomSheetBehavior.STATE_EXPANDED ? BottomSheetBehavior.STATE_HIDDEN : BottomSheetBehavior.STATE_EXPANDED);
        } else if (v.equals(itemNameInput)) {
            itemSearchLayout.setVisibility(View.VISIBLE);
            rateSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
        } else if (v.equals(saveButton)) {
            if (cartItems.isEmpty()) {
                showToast(context, "Add items to the bill");
                return;
            }
            showRoundOffDialog();
        } else if (v.equals(confirmButton)) {
            summarySheet.setState(BottomSheetBehavior.STATE_HIDDEN);
            saveSale();
        }
    }

    /**
     * Validates the typed item and adds it to the bill, or replaces the row being edited.
     */
    void addItemToBill() {
        String itemName = itemNameInput.getText().toString().trim();
        String qty = ledgerInput.getText().toString().trim();
        String rate = quantityEdit.getText().toString().trim();
        if (itemName.isEmpty() || itemLookup.getMasterId(itemName) == null) {
            itemNameInput.setError("Fill the Item Name");
            return;
        }
        if (qty.isEmpty() || Float.parseFloat(qty) == 0) {
            ledgerInput.setError("Fill Item Quantity");
            ledgerInput.requestFocus();
            return;
        }
        if (rate.isEmpty() || Float.parseFloat(rate) == 0) {
            quantityEdit.setError("Fill Item Rate");
            quantityEdit.requestFocus();
            return;
        }
        String discount = discountEdit.getText().toString().trim().isEmpty() ? "0" : discountEdit.getText().toString().trim();
        String actualQty = discountInput.getText().toString().trim().isEmpty() ? qty : discountInput.getText().toString().trim();
        // amount = qty x rate less the discount percentage
        float gross = Float.parseFloat(qty) * Float.parseFloat(rate);
        String amount = formatTwoDecimals(gross - gross * Float.parseFloat(discount) / 100f);
        String itemTax = salesDao.getItemTax(companyDatabase, itemName);
        String igst = taxRate("igst", itemTax), cgst = taxRate("cgst", itemTax), sgst = taxRate("sgst", itemTax), cess = taxRate("cess", itemTax);
        String igstAmount = calculateTaxAmount(amount, igst);
        String rateWithTax = formatTwoDecimals(Float.parseFloat(rate) + Float.parseFloat(calculateTaxAmount(rate, igst)));
        String itemCode = itemLookup.getMasterId(itemName);
        // Fields as SalesItemAdapter reads them: key name, groupName qty, groupCode rate, date row no.,
        // category discount, partyname actual qty, balance amount, model rate with IGST, grade
        // description; then brand/kind/unit cgst/sgst/igst rates, version unit, serial cess rate,
        // size/color/weight/batch sgst/cgst/igst/cess amounts, material tax amount, origin item
        // code, tag HSN.
        String sgstAmount = calculateTaxAmount(amount, sgst), cgstAmount = calculateTaxAmount(amount, cgst), cessAmount = calculateTaxAmount(amount, cess);
        String taxAmount = isIgstApplicable ? igstAmount
                : formatTwoDecimals(Float.parseFloat(sgstAmount) + Float.parseFloat(cgstAmount));
        RecordItem row = new RecordItem(itemName, qty, rate, SalesItemAdapter.selectedPosition != null // an edited row keeps its number
                ? cartItems.get(Integer.parseInt(SalesItemAdapter.selectedPosition)).getReason() : String.valueOf(cartItems.size() + 1), discount, actualQty, amount,
                itemTax, cgst, sgst, igst, rateWithTax, itemLookup.getUomForItem(itemName), cess, cessAmount, sgstAmount, cgstAmount,
                igstAmount, taxAmount, itemCode, amountInput.getText().toString(), itemLookup.getHsnCode(itemCode), null, null);

        float total = Float.parseFloat(totalAmountText.getText().toString()) + Float.parseFloat(amount);
        float totalQty = Float.parseFloat(totalQtyText.getText().toString()) + Float.parseFloat(qty);
        if (SalesItemAdapter.selectedPosition != null) {
            // the edited row's amount was already taken off the total by the adapter
            int pos = Integer.parseInt(SalesItemAdapter.selectedPosition);
            totalQty -= Float.parseFloat(cartItems.get(pos).getGroupName());
            cartItems.set(pos, row);
        } else {
            cartItems.add(row);
            itemCount = itemCount + 1;
        }
        SalesItemAdapter.selectedPosition = null;
        totalAmountText.setText(formatTwoDecimals(total));
        totalQtyText.setText(String.valueOf(totalQty));
        addedItemCountText.setText(String.valueOf(itemCount));
        cartAdapter = new SalesItemAdapter(cartItems, context, "insert", billNumber, readDatabase, writableDatabase);
        billItemsList.setAdapter(cartAdapter);
        clearEntryFields();
    }

    private String taxRate(String key, String itemTax) {
        String value = itemTax != null ? getJson(key, itemTax) : null;
        return (value == null || value.isEmpty()) ? "0" : value;
    }

    /**
     * Asks for the price level before the summary; SpinnerConfirmClickListener opens the summary.
     */
    void showRoundOffDialog() {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_sale_entry_price_level, null);
        AppCompatSpinner spinner = view.findViewById(R.id.spn_sale_entry_price_level);
        Button okButton = view.findViewById(R.id.btn_sale_entry_price_level_ok);
        ArrayList<String> levels = new ArrayList<>();
        levels.add("Standard");
        if (hasPriceList) levels.add("Price List");
        spinner.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_spinner_dropdown_item, levels));
        roundOffDialog = new AlertDialog.Builder(context).setView(view).create();
        roundOffDialog.setOnShowListener(new SpinnerDialogShowListener(this, okButton, spinner));
        roundOffDialog.show();
    }

    /**
     * Shows the bill summary with the confirm button.
     */
    public void openSummarySheet() {
        summaryText.setText(customerName + "\n" + voucherNo + "\nItems: " + itemCount + "\nQty: " + totalQtyText.getText()
                + "\nAmount: " + totalAmountText.getText() + (priceLevelName != null ? "\nPrice level: " + priceLevelName : "")
                + (salesAccount != null ? "\nAccount: " + salesAccount : ""));
        summarySheet.setState(BottomSheetBehavior.STATE_EXPANDED);
    }

    /**
     * The item group chosen from a GroupNameAdapter2 list.
     */
    public void onGroupSelected(int selectedId, String title) {
        selectedGroupId = selectedId;
        countText.setText(title);
        itemSearchQuery = title;
        loadChargeList(context);
    }

    /**
     * The sales account chosen from a GroupNameAdapter3 list.
     */
    public void applyChosenUnit(int selectedId, String title) {
        selectedAccountId = selectedId;
        salesAccount = title;
        salesAccountText.setText(title);
    }

    /**
     * Saves the bill header and its rows, then pushes it (SaveSaleTask).
     */
    void saveSale() {
        ContentValues content = new ContentValues();
        String cusGroup = salesDao.getLedgerCustomerGroup(companyDatabase, customerName);
        float taxTotal = 0;
        for (RecordItem row : cartItems) taxTotal += Float.parseFloat(row.getMaterial());
        float amount = Float.parseFloat(totalAmountText.getText().toString());
        content.put("dc_date", getCurrentDateTimeStamp());
        content.put("dc_no", voucherNo);
        content.put("cus_name", customerName);
        content.put("master_id", masterId);
        if (billNumber.toLowerCase().equals("sales")) content.put("sales_account_type", salesAccount != null ? salesAccount : "GST SALES");
        else if (billNumber.toLowerCase().equals("purchase")) content.put("sales_account_type", salesAccount != null ? salesAccount : "GST PURCHASE");
        content.put("voucher_type", billNumber.toLowerCase());
        content.put("active_cid", companyId);
        content.put("total_qty", totalQtyText.getText().toString());
        content.put("total_amount", formatTwoDecimals(amount));
        content.put("create_time", getCurrentDateTimeStamp());
        content.put("status", "1");
        content.put("cus_group", cusGroup != null ? cusGroup : "");
        content.put("guid", guid);
        content.put("sales_type", "2");
        // As SalesEntry saves them: net before tax, gross after tax rounded off, the customer's ledger details.
        String[] roundOff = roundOffValue(formatTwoDecimals(amount + taxTotal)).split("/");
        content.put("round_off", formatTwoDecimals(Float.parseFloat(roundOff[0])));
        content.put("gross_amount", formatTwoDecimals(Float.parseFloat(roundOff[1])));
        content.put("net_amount", formatTwoDecimals(amount));
        List<String> ledger = salesDao.getLedgerInfo(companyDatabase, masterId);
        content.put("address", ledger.size() > 5 ? ledger.get(2) : "");
        content.put("state", ledger.size() > 5 ? ledger.get(3) : "");
        content.put("state_code", ledger.size() > 5 ? ledger.get(4) : "");
        content.put("gst_no", ledger.size() > 5 ? ledger.get(5) : "");
        // The bill goes to the customer itself: buyer and consignee are both the customer.
        try {
            JSONObject party = new JSONObject().put("name", customerName).put("address", content.getAsString("address"))
                    .put("country", "India").put("state", content.getAsString("state"))
                    .put("place_of_supply", content.getAsString("state")).put("gst_no", content.getAsString("gst_no"));
            content.put("buyer_consignee", new JSONObject().put("Buyer", new JSONArray().put(party))
                    .put("Consignee", new JSONArray().put(party)).toString());
        } catch (JSONException e) {
            logDebug("buyer_consignee: " + e.getMessage());
        }
        if (isIgstApplicable) {
            content.put("cgst", "0");
            content.put("sgst", "0");
            content.put("igst", formatTwoDecimals(taxTotal));
        } else {
            content.put("cgst", formatTwoDecimals(taxTotal / 2));
            content.put("sgst", formatTwoDecimals(taxTotal / 2));
            content.put("igst", "0");
        }
        if (!salesDao.insertSalesEntry(content, writableDatabase)) {
            showToast(context, "Error while insert main values");
            return;
        }
        String salesAutoId = salesDao.getLastSalesAutoId(readDatabase, guid, companyId);
        boolean itemsSaved = true;
        for (RecordItem row : cartItems) {
            ContentValues item = new ContentValues();
            item.put("sales_auto_id", salesAutoId);
            item.put("item_name", row.getKey());
            item.put("master_id", row.getOrigin());
            item.put(AppConstants.itemQtyColumn, row.getGroupName());
            item.put("item_discount", row.getStatus());
            item.put("item_actual_qty", row.getLedger());
            item.put("item_billed_qty", row.getGroupName());
            item.put("active_cid", companyId);
            item.put("single_amount", formatTwoDecimals(Float.parseFloat(row.getGroupCode())));
            item.put("isActive", "1");
            item.put("uom", row.getVersion());
            // As SalesEntry saves them and the invoice sheet reads them: the tax rates in cgst/sgst/igst/cess,
            // the tax amounts in the *_rate columns.
            item.put("cgst", isIgstApplicable ? "0" : row.getBrand());
            item.put("sgst", isIgstApplicable ? "0" : row.getKind());
            item.put("igst", isIgstApplicable ? row.getUnit() : "0");
            item.put("item_tax", row.getUnit());
            item.put("cess", row.getSerial());
            item.put("cgst_rate", isIgstApplicable ? "0" : formatTwoDecimals(Float.parseFloat(row.getColor())));
            item.put("sgst_rate", isIgstApplicable ? "0" : formatTwoDecimals(Float.parseFloat(row.getSize())));
            item.put("igst_rate", isIgstApplicable ? formatTwoDecimals(Float.parseFloat(row.getWeight())) : "0");
            item.put("cess_rate", formatTwoDecimals(Float.parseFloat(row.getBatch())));
            item.put("tax_per_item", row.getMaterial());
            item.put("gross_per_item", formatTwoDecimals(Float.parseFloat(row.getModel())));
            item.put("gross_amount", formatTwoDecimals(Float.parseFloat(row.getOwner()) + Float.parseFloat(row.getMaterial())));
            item.put("guid", guid);
            item.put("amount", formatTwoDecimals(Float.parseFloat(row.getOwner())));
            item.put("item_description", row.getGrade());
            item.put("item_hsn", row.getTagValue());
            itemsSaved = salesDao.insertSalesEntryItem(item, writableDatabase) && itemsSaved;
        }
        if (itemsSaved) new SaveSaleTask(salesAutoId).execute();
        else showToast(context, "Error while insert items");
    }

    /**
     * Pushes the saved bill to the sales endpoint, then opens the invoice sheet.
     */
    class SaveSaleTask extends AsyncTask<Void, Void, Boolean> {
        final String salesAutoId;

        SaveSaleTask(String salesAutoId) {
            this.salesAutoId = salesAutoId;
        }

        @Override
        protected Boolean doInBackground(Void... voids) {
            try {
                JSONArray params = salesDao.getSalesJsonArray(readDatabase, salesAutoId, guid, companyId, "", false, "");
                ApiClient apiClient = new ApiClient();
                JSONObject body = new JSONObject();
                body.put("token", apiClient.generateToken());
                body.put("api_key", apiConfig.apiKey);
                body.put("guid", guid);
                body.put("access_token", accessToken);
                body.put("params", params);
                body.put("cid", companyId);
                body.put("mid", masterId);
                JSONObject reply = apiClient.post(body.toString(), apiConfig.salesEndpoint);
                if (reply != null && "1".equals(reply.optString("status"))) {
                    salesDao.applySyncResponse(reply, writableDatabase, guid, companyId);
                    JSONArray data = reply.optJSONArray("data");
                    if (data != null && data.length() > 0) {
                        remoteSalesId = data.getJSONObject(0).optString("remote_sales_id", null);
                        remoteInvoiceNo = data.getJSONObject(0).optString("remote_invoice_no", null);
                    }
                    return true;
                }
            } catch (Exception e) {
                logDebug("sale push failed: " + e.getMessage());
            }
            return false;
        }

        @Override
        protected void onPostExecute(Boolean sent) {
            showToast(context, sent ? "Sales entry saved" : "Sales entry saved; it will be sent with the next sync");
            Bundle bundle = new Bundle();
            bundle.putString("remote_invoice_no", remoteInvoiceNo);
            bundle.putString("remote_sales_id", remoteSalesId);
            bundle.putString("type", "Sales");
            bundle.putString("dc_no_id", salesAutoId);
            bundle.putString("cus_name", customerName);
            InvoicePdfSheet sheet = new InvoicePdfSheet();
            sheet.setArguments(bundle);
            sheet.show(getSupportFragmentManager(), sheet.getTag());
        }
    }

    /**
     * Clears the bill and goes back to the customer list (or to the CRM visit it came from).
     */
    public void exitToCustomerList() {
        cartItems.clear();
        itemCount = 0;
        SalesItemAdapter.selectedPosition = null;
        if (!"crm".equals(workType)) {
            startActivity(new Intent(context, CustomerListForSales.class).putExtra("type", billNumber));
        }
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        if (rateSheetBehavior.getState() == BottomSheetBehavior.STATE_EXPANDED) {
            hideSecondSheet();
        } else if (aliasSheet.getState() == BottomSheetBehavior.STATE_EXPANDED) {
            aliasSheet.setState(BottomSheetBehavior.STATE_HIDDEN);
        } else if (summarySheet.getState() == BottomSheetBehavior.STATE_EXPANDED) {
            summarySheet.setState(BottomSheetBehavior.STATE_HIDDEN);
        } else {
            super.onBackPressed();
        }
    }
}
