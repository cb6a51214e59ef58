package valdelix;

import android.content.ContentValues;
import android.content.Context;
import android.content.IntentFilter;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatSpinner;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.common.api.f_2;
import com.google.android.material.snackbar.Snackbar;

import java.math.BigDecimal;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import valdelix.data.CompanyDatabaseHelper;
import valdelix.data.CustomerDataStore;

/**
 * Sales order screen. The cart, the order-wide flags and several input widgets are static fields,
 * so they are shared by every instance and read directly during a save.
 */
public class SalesOrder extends androidx.appcompat.app.e_2 implements f_2.b_2, f_2.c_2, NetworkReceiver.NetworkListener {
    public static int pendingCount;
    public static SQLiteDatabase database;
    public static ArrayList<ReminderRow> cartItems;
    public static TextView dcNoText;
    public static TextView totalQtyView;
    public static ArrayList<String> deletedItemIds;
    public static String customerName;
    public static String paymentOption = "0";
    public static SalesOrderRepository cartManager;
    public static EditText ledgerTypeEdit;
    public static AutoCompleteTextView aliasInput;
    public static AutoCompleteTextView consigneeNameDropdown;
    public static EditText quantityEdit;
    public static boolean aliasMode;
    public static boolean actualQtyEnabled;
    public static boolean amountPending;
    public static EditText narrationInput;
    public static boolean priceListChanged;
    public static EditText actualQtyEdit;
    public static EditText itemDescEdit;
    public static boolean clearFlagSix;
    public static boolean clearFlagSeven;
    public static boolean intraStateTax;
    public static String companyId;
    public static RecyclerView itemListView;
    public static RecyclerView extraListView;
    LinearLayout actionBar;
    public TextView grossTotalView;
    LinearLayout contentLayout;
    public double longitude;
    public double latitude;
    public RecyclerView recyclerView;
    View rootView;
    CompanyDatabaseHelper ledgerHelper;
    Snackbar snackbar;
    LinearLayout bottomLayout;
    LinearLayout consigneeDetailsLayout;
    ImageView clearIcon;
    RecyclerView detailRecyclerView;
    TextView mrpRateText;
    public String dcNo;
    ImageView clearIcon2;
    public String entryMode;
    ImageView clearIcon3;
    public String dcDate;
    ImageView addIcon;
    RelativeLayout footerLayout;
    AppCompatSpinner voucherTypeSpinner;
    IntentFilter connectivityFilter;
    BigDecimal netAmount;
    CustomerDataStore customerDataStore;
    EditText consigneeNameEdit;
    BigDecimal igstAmount;
    EditText consigneeAddressEdit;
    EditText consigneeGstEdit;
    EditText buyerNameEdit;
    EditText buyerAddressEdit;
    public SQLiteDatabase database2;
    ArrayAdapter spinnerAdapter2;
    EditText buyerGstEdit;
    public AppCompatSpinner priceListSpinner;
    EditText buyerCountryEdit;
    ConstraintLayout rootLayout;
    Spinner consigneeStateSpinner;
    Spinner buyerStateSpinner;
    Spinner buyerPlaceSpinner;
    LinearLayout buyerDetailsLayout;
    Context appContext;
    public TextView titleText;
    public TextView balanceView;
    public TextView subtitleText;
    private int REQUEST_CHECK_SETTINGS = 101;
    private boolean networkConnected = false;
    private boolean itemDeactivated = false;
    public String salesOrderId = "";
    public String orderStatus = null;
    public String orderType = null;
    public String ledgerState = null;
    public String helperName = null;
    public String discountValue = null;
    String billingMode = null;
    String customerCode = null;
    String customerGroup = null;
    String address = null;
    String customerGstNumber = null;
    String customerStateCode = null;
    String customerState = null;
    Double cgstAmount;
    String guid = null;
    String activeCid = null;
    String clSales = null;
    private boolean extraFlag = false;
    public boolean hasTaxType = false;
    private boolean isSyncing = false;
    String priceSummary = null;
    private String latitudeText = null;
    private String longitudeText = null;
    private String entryAddress = null;

    /**
     * Saves the order on screen to the local database, either as a new entry or as an update of
     * salesOrderId. When online it then starts a sync; otherwise it locks further saves, empties
     * the cart and resets the entry modes.
     */
    private void saveSalesOrder() {

        // Once an offline save has gone through, further saves are ignored
        if (!isSyncing) {

            ContentValues values = new ContentValues();
            ContentValues values2 = new ContentValues();

            // In alias mode the alias field is checked; otherwise the consignee dropdown text is
            // checked.
            boolean isValid = aliasMode ? !aliasInput.getText().toString().equals("") : !consigneeNameDropdown.getText().toString().equals("");

            // If the item entry fields still hold input, that entry is added to the cart and
            // nothing is saved on this call. The user has to save again to write the order.
            if (isValid && (actualQtyEnabled ? !actualQtyEdit.getText().toString().equals("")
                    : !quantityEdit.getText().toString().equals(""))
                    && !quantityEdit.getText().toString().equals(""))
            {
                /* Auto add items if user gives valid information*/
                validateAndAddItem(false);
            } else if (itemListView.getChildCount() > 0)
            {
                String closingBalance = computeAmountDifference();
                String id = customerDataStore.masterIdForName(companyId);

                //Creating Conolidated Array//

                JSONObject newObject = new JSONObject();
                // A failure here is only logged. buyer_consignee then holds whatever keys were put
                // before the failure, down to an empty object, and the save carries on. A null
                // spinner selection would end up here.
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


                // entryMode must be "entry" or "edit". Any other value returns without saving or
                // resetting, and a null value throws.
                if (entryMode.equals("entry")) {
                    values.put("dc_date", AppUtils.getCurrentDateTimeStamp());
                    values.put("dc_no", dcNoText.getText().toString());
                    values.put("cus_name", companyId);
                    // The master id looked up for companyId falls back to "0" when none is found.
                    values.put("master_id", (id == null) ? "0" : id);
                    values.put("sales_account_type",
                            ledgerTypeEdit.getText().toString());
                    values.put("voucher_type", customerName);
                    values.put("active_cid", activeCid);
                    values.put("total_qty", totalQtyView.getText().toString());
                    // The amount goes through a float before formatting, so about seven
                    // significant digits survive. For example, 12345678.91 becomes 12345679 before
                    // two decimals are applied.
                    values.put("total_amount",
                            AppUtils.formatTwoDecimals(Float.parseFloat(netAmount.toString())));
                    // Text coordinates win when they are non-empty. Otherwise the numeric fields
                    // are used, and those are 0.0 if they were never assigned.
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
                    // Types "3" and "4" skip the voucher lookup. Those types, a blank selection,
                    // or any exception all store vch_type_id as "0".
                    try {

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
                    // A price list name is stored only when hasTaxType is set and the selection is
                    // not "none" in any letter case. Otherwise an empty string is stored.
                    values.put("price_list_name", (hasTaxType && !priceListSpinner.getSelectedItem().
                            toString().toLowerCase().equals("none")) ? priceListSpinner.getSelectedItem().
                            toString() : "");
                    values.put("so_type", orderType);
                    values.put("route_id", ledgerState);
                    // For types "3" and "4" the helper column holds companyId instead of
                    // helperName.
                    values.put("helper", (orderType.equals("3") || orderType.equals("4")) ? companyId : helperName);
                    values.put("cus_group", customerGroup);
                    values.put("address", address);
                    values.put("state", customerState);
                    values.put("state_code", customerStateCode);
                    values.put("gst_no", customerGstNumber);
                    values.put("net_amount",
                            AppUtils.formatTwoDecimals(Float.parseFloat(netAmount.toString())));
                    // customerCode is parsed as a number here. A null or non-numeric value throws
                    // and stops the save before insertSale.
                    values.put("gross_amount", AppUtils.formatTwoDecimals(Float.parseFloat(customerCode)));
                    // Intra-state orders write cgstAmount to both cgst and sgst, so those two
                    // columns always match. Inter-state orders carry only igst.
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

                    // If the header insert fails, the method returns before any item is written.
                    // The cart, flags and isSyncing are all left unchanged.
                    if (!cartManager.insertSale(values)) {
                        return;
                    }

                    ReminderRow currentItem;
                    /* Save item name and qty*/
                    for (int l = 0; l < cartItems.size(); l++) {
                        currentItem = cartItems.get(l);
                        values2.put("item_name", currentItem.getNumber());
                        values2.put(AppConstants.itemQtyColumn,
                                currentItem.getDescription());
                        values2.put("single_amount",
                                currentItem.getCategory());
                        values2.put("item_discount",
                                currentItem.getTag());
                        values2.put("amount",
                                currentItem.getDate());
                        values2.put("uom",
                                currentItem.getDetails());
                        values2.put("master_id",
                                currentItem.getCategoryCode());
                        values2.put("item_actual_qty",
                                actualQtyEnabled ? currentItem
                                        .getPriority() : currentItem
                                        .getDescription());
                        // This links each item to the header inserted just above, so it must run
                        // after insertSale.
                        values2.put("sales_order_auto_id",
                                cartManager.getLastSalesOrderId());

                        values2.put("item_description", currentItem.getUpdated());
                        values2.put("active_cid", activeCid);
                        values2.put("guid", guid);
                        values2.put("isActive", "1");
                        values2.put("godown", currentItem.getRegion());
                        values2.put("uom_position", currentItem.getZone());

                        String mUniqueIdValue = currentItem.getAlias();
                        values2.put("item_unique_id", (mUniqueIdValue == null) ? "0" : mUniqueIdValue);
                        values2.put("item_hsn", currentItem.getOwnerId());

                        if (intraStateTax) {
                            values2.put("cgst", currentItem.getPeriod());
                            values2.put("sgst", currentItem.getQuantity());
                            values2.put("igst", "0");
                        } else {
                            values2.put("cgst", "0");
                            values2.put("sgst", "0");
                            values2.put("igst", currentItem.getUnit());
                        }
                        values2.put("cess", currentItem.getPrice());
                        // item_tax is taken from the same getter as the inter-state igst value.
                        values2.put("item_tax", currentItem.getUnit());


                        String item_cgst_rate = currentItem.getCharge();
                        // A null rate becomes "0" here so that Float.parseFloat below does not
                        // throw on null.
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
                            values2.put("cgst_rate", AppUtils.formatTwoDecimals(Float.parseFloat(item_cgst_rate)));
                            values2.put("sgst_rate", AppUtils.formatTwoDecimals(Float.parseFloat(item_sgst_rate)));
                            values2.put("igst_rate", "0");
                        } else {
                            values2.put("cgst_rate", "0");
                            values2.put("sgst_rate", "0");
                            values2.put("igst_rate", AppUtils.formatTwoDecimals(Float.parseFloat(item_igst_rate)));
                        }

                        values2.put("cess_rate", AppUtils.formatTwoDecimals(Float.parseFloat(item_cess_rate)));
                        values2.put("tax_per_item", AppUtils.formatTwoDecimals(Float.parseFloat(currentItem.getTotal())));
                        values2.put("gross_per_item", AppUtils.formatTwoDecimals(Float.parseFloat(currentItem.getDiscount())));
                        values2.put("gross_amount", AppUtils.formatTwoDecimals(Float.parseFloat(currentItem.getTax())));

                        // This flag is overwritten on every pass, so only the last item's insert
                        // result reaches the check below. That result alone decides whether the
                        // order goes on to sync.
                        itemDeactivated = cartManager.insertSalesItem(values2);
                        AppUtils.logDebug("Item Description in adding sales items:: "+itemDeactivated);
                        AppUtils.logDebug("Item Description in adding sales items in item description :: "+itemDescEdit.getText().toString());

                    }


                    AppUtils.logDebug("Salesorder type  is ::"+orderType);
                    // The CRM entry is made only for new orders of type "2". It runs before the
                    // item result is checked, so it is still created when the last item insert
                    // failed.
                    if (orderType.equals("2") && entryMode.equals("entry")) {

                        insertCrmEntry();
                    }

                    // A failed last item leaves the header and earlier items in the database. The
                    // method returns without syncing or resetting.
                    if (!itemDeactivated) {
                        AppUtils.logDebug("Error while save items on sale order");
                        return;
                    }

                    if(networkConnected){
                        // The online path starts the sync with the DC number and returns at once.
                        // It skips the mode reset and share dialog at the end, and it does not
                        // clear the cart. priceSummary is passed only for new entries of type "2".
                        new SalesOrderSyncTask(appContext, (orderType.equals("2") && entryMode.equals("entry")) ? priceSummary : null).execute(dcNoText.getText().toString());
                        return;
                    }else if (!networkConnected) {

                        // The offline path sets isSyncing and empties the cart. It then falls
                        // through to the reset and share dialog, so those run only when there is
                        // no connection.
                        isSyncing = true;

                        if (cartItems != null && cartItems.size() > 0) {
                            cartItems.clear();
                        }

                    }


                } else if (entryMode.equals("edit")) {

                    ContentValues updateCV = new ContentValues();
                    ContentValues updateItemCV = new ContentValues();

                    // An edited order keeps its original DC date and number, while update_time
                    // records the time of the edit.
                    updateCV.put("dc_date", dcDate);
                    updateCV.put("dc_no", dcNo);
                    updateCV.put("cus_name", companyId);
                    updateCV.put("master_id", (id == null) ? "0" : id);
                    updateCV.put("sales_account_type",
                            ledgerTypeEdit.getText().toString());
                    updateCV.put("voucher_type", customerName);
                    updateCV.put("active_cid", activeCid);
                    updateCV.put("total_qty", totalQtyView.getText().toString());
                    updateCV.put("total_amount",
                            AppUtils.formatTwoDecimals(Float.parseFloat(netAmount.toString())));
                    updateCV.put("status", "1");
                    // is_updated marks a header row that has been changed since it was created.
                    updateCV.put("is_updated", "1");
                    updateCV.put("guid", guid);
                    updateCV.put("update_time", AppUtils.getCurrentDateTimeStamp());
                    updateCV.put("narration", narrationInput.getText().toString());
                    updateCV.put("reminder_status", paymentOption);
                    updateCV.put("closing_balance", closingBalance);
                    updateCV.put("entry_address", entryAddress);
                    updateCV.put("buyer_consignee", newObject.toString());


                    String mVchTypeID = null;
                    // As in entry mode, types "3" and "4" store vch_type_id "0". Here the lookup
                    // is not inside a try, so an exception leaves the method.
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
                    updateCV.put("route_id", ledgerState);
                    // In edit mode only type "3" stores companyId as helper; type "4" stores
                    // helperName.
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

                    // If the header update fails, no item rows are touched, but the sync or
                    // offline step below still runs.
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

                            String mUniqueIdValue2 = currentitem.getAlias();
                            updateItemCV.put("item_unique_id", (mUniqueIdValue2 == null) ? "0" : mUniqueIdValue2);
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
                            ledgerHelper.getPreviousItemQty(database2, itemName,
                                    salesOrderId);

                            StringBuilder mselecteditems = new StringBuilder();
                            for (int k = 0; k< deletedItemIds.size(); k++) {
                                mselecteditems.append(deletedItemIds.get(k)+",");
                            }

                            boolean isValidDeletedItem = ledgerHelper.isValidItemName(database2, itemName, salesOrderId);
                            // A cart line whose name already exists on this order does not get a
                            // new row. It overwrites the row whose id is first in deletedItemIds
                            // and then drops that id from the list. When the list is empty, a new
                            // row linked to salesOrderId is inserted instead.
                            if(isValidDeletedItem) {
                                String qtyExisiting2 = ledgerHelper.getPreviousItemQty(database2, itemName,
                                        salesOrderId);
                                if (qtyExisiting2.equals(currentitem.getDescription())){
                                    if(deletedItemIds.size() > 0) {
                                        // The id is removed only when the update succeeds. If the
                                        // update fails, the same id is offered to the next cart
                                        // line, and it stays in the list for the deactivation
                                        // pass.
                                        if (cartManager.updateSalesItem(updateItemCV, deletedItemIds.get(0))) {

                                            int size = deletedItemIds.size();
                                            deletedItemIds.remove(0);
                                        }

                                    }else {
                                        // Rows inserted during an edit are linked to the existing
                                        // order id rather than to the last inserted id.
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
                                updateItemCV.put("sales_order_auto_id", salesOrderId);
                                cartManager.insertSalesItem(updateItemCV);
                            }

                        }

                        // Any ids still in deletedItemIds were not reused by a cart line. They are
                        // marked inactive through deactivateSalesItem rather than deleted.
                        if(deletedItemIds.size() > 0) {

                            for(int i=0; i< deletedItemIds.size(); i++){
                                if(cartManager.deactivateSalesItem(deletedItemIds.get(i))){
                                    AppUtils.logDebug("updateIsActive success");

                                }
                            }
                        }
                    }

                    if(networkConnected){
                        // In this branch entryMode is "edit", so the condition is always false and
                        // the sync task always gets null here.
                        new SalesOrderSyncTask(appContext, (orderType.equals("2") && entryMode.equals("entry")) ? priceSummary : null).execute(dcNo);
                        return;
                    }else if (!networkConnected) {

                        isSyncing = true;

                        if (cartItems != null && cartItems.size() > 0) {
                            cartItems.clear();
                        }

                    }
                } else {
                    return;
                }
                /*Reset the modes to avoid incorrect entry*/
                pendingCount = 0;
                aliasMode = false;
                actualQtyEnabled = false;
                amountPending = false;
                priceListChanged = false;

                clearFlagSix = false;
                clearFlagSeven = false;
                // This point is reached only after an offline save, in both entry and edit mode,
                // because the online paths have already returned.
                showShareDialog();

            } else {
                // Shown when there is neither a pending item entry nor any listed item row.
                snackbar = Snackbar.make(rootView = findViewById(android.R.id.content),
                        "Please add items to make order", Snackbar.LENGTH_LONG);
                snackbar.show();
            }
        }
    }

}
