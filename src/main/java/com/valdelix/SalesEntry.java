/*
 * Runs one sales, purchase or sales-order entry for a single customer. The user picks an item
 * group and an item, or types an alias, then enters quantity, rate and discount; each checked line
 * goes into cartItems with its CGST, SGST, IGST and cess figures. The save action totals the cart,
 * applies round off and an optional buy-back deduction, and opens a preview built by
 * PreviewBuildTask. Saving from the preview writes the entry and its lines to the local database,
 * SaveSalesTask posts them to the server, and the invoice sheet follows. Many widgets and flags
 * are static, so they keep their values after the activity ends, which is why onDestroy and both
 * exit paths reset them.
 */
package com.valdelix;

import android.Manifest;
import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.SearchManager;
import android.app.SearchableInfo;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.transition.TransitionManager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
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
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import valdelix.AppConstants;
import valdelix.AppUtils;
import valdelix.ApiClient;
import valdelix.LocationHelper;
import valdelix.ValdeLixDatabaseHelper;
import valdelix.SalesEntryPackage.CustomerListForSales;
import valdelix.SalesEntryPackage.GroupListAdapter;
import valdelix.SalesEntryPackage.ItemNameAdapter;
import valdelix.SalesEntryPackage.SalesItemAdapter;
import valdelix.config.ApiConfig;
import valdelix.data.CompanyDatabaseHelper;
import valdelix.data.CompanyRepository;
import valdelix.data.DbHelper;
import valdelix.data.ItemLookup;
import valdelix.data.OutstandingDataSource;
import valdelix.data.SalesRepository;
import valdelix.data.SettingsDao;
import valdelix.invoice.InvoicePdfSheet;
import valdelix.model.RecordItem;

import static com.google.android.material.bottomsheet.BottomSheetBehavior.STATE_EXPANDED;
import static com.google.android.material.bottomsheet.BottomSheetBehavior.STATE_HIDDEN;
import static valdelix.AppUtils.calculateTaxAmount;
import static valdelix.AppUtils.containsDecimal;
import static valdelix.AppUtils.dotsToSlashes;
import static valdelix.AppUtils.findAmountAfterDiscount;
import static valdelix.AppUtils.formatDecimalAmount;
import static valdelix.AppUtils.formatIntegerAmount;
import static valdelix.AppUtils.formatTwoDecimals;
import static valdelix.AppUtils.getActualAmount;
import static valdelix.AppUtils.getCurrentDateTimeStamp;
import static valdelix.AppUtils.getFirstSlashPart;
import static valdelix.AppUtils.getJson;
import static valdelix.AppUtils.getTodayIsoDate;
import static valdelix.AppUtils.hideViewWithAnimation;
import static valdelix.AppUtils.logDebug;
import static valdelix.AppUtils.roundOffValue;
import static valdelix.AppUtils.showNoInternetToast;
import static valdelix.AppUtils.showToast;
import static valdelix.AppUtils.showViewWithAnimation;

public class SalesEntry extends AppCompatActivity {

    /**
     * Name of the last chosen item group. It is read from and written back to the setting stored
     * under lastGroupKey, and the text "#" marks that no group was stored.
     */
    public static String storedGroupName;
    /**
     * These and the two databases below are static so the static loadItemNames can reach them.
     * readDatabase is the app's own database; companyDatabase is the active company's database,
     * opened in initViews.
     */
    static SalesRepository salesDao;
    static CompanyDatabaseHelper settingsDao;
    static SQLiteDatabase readDatabase;
    static SQLiteDatabase companyDatabase;
    /**
     * Items of the current group as loaded by loadItemNames. The item search filters this list and
     * hands the matches to itemNameAdapter, so the full list stays intact for the next query.
     */
    static ArrayList<RecordItem> allItemNames;
    static ItemNameAdapter itemNameAdapter;
    /**
     * itemNameInput is used when alias mode is off and is filled by picking from the item sheet;
     * itemAliasInput takes typed aliases with a dropdown. isAliasMode decides which of the two
     * addItemToCart and the fill checks read.
     */
    public static AutoCompleteTextView itemNameInput;
    public static AutoCompleteTextView itemAliasInput;
    /**
     * Rate per unit. Its watcher, like the quantity and discount watchers, recomputes
     * calcAmountText whenever it changes.
     */
    public static EditText singleAmountEdit;
    public static LinearLayout availableLayout;
    public static LinearLayout noDataLayout;
    public static LinearLayout insertLayout;
    static LinearLayout netConnectionLayout;
    public static RecyclerView finalPreviewList;
    /**
     * Running totals kept as plain numbers. Other code parses them back with Float.parseFloat, so
     * they must never hold a currency symbol or grouping separators.
     */
    public static TextView totalAmountText;
    public static TextView totalQtyText;
    // panel for stock item selection
    static LinearLayout selectedItemLayout;
    public static TextView selectedNameText;
    ValdeLixDatabaseHelper dbHelper;
    Context context;
    LinearLayout editConsigneeButton;
    TextView cancelText, progressingText, progressDoneText;
    /**
     * itemDescription holds the last line's description. buyBackAmount and buyBackDescription are
     * set only by the buy-back dialog and stay null until it is confirmed.
     */
    String salesAutoId = null, itemDescription = null, buyBackAmount = null, buyBackDescription = null;
    DbHelper companyDbHelper;
    CompanyRepository taxDao;
    /**
     * Read from narrationEdit once per totalling run in toggleAddOrAlert. saveSalesLocally then
     * stores it and the preview shows it as its last row.
     */
    String narration = null;
    /**
     * Generated once in onCreate and stored as dc_no of the entry.
     */
    String voucherNo = null;
    EditText consigneeNameEdit, consigneeAddressEdit, consigneeGstEdit, buyerNameEdit, buyerAddressEdit, buyerGstEdit, buyerCountryEdit;
    ApiConfig apiConfig;
    ItemLookup itemLookup;
    OutstandingDataSource customerCredit;
    SettingsDao groupStore;
    LocationHelper locationTracker;
    ArrayAdapter aliasAdapter, stateAdapter;
    /**
     * Totals of the current cart. netTotal sums the line amounts, taxableTotal sums the
     * tax-inclusive amounts, and igstTotal is their difference; toggleAddOrAlert rebuilds all of
     * them before each preview.
     */
    BigDecimal netTotal, taxableTotal, runningTotal, igstTotal;
    /**
     * Filled once in onCreate when a location provider is available; otherwise they stay 0.0 and
     * are saved with the entry as such.
     */
    public double latitude;
    public double longitude;
    String itemDescriptionSetting = null;
    // progress details
    View progressView;
    Dialog rateDialog;
    AlertDialog progressDialog;
    LinearLayout progressContainer, resultContainer, amountDenoter, pendingDenoter;
    // final preview
    String roundOffValue = null, grossAmountText = null, masterId = null;
    /**
     * Customer address, state, state code and GST number from getLedgerInfo, or empty strings when
     * the ledger has no master id.
     */
    String address = null, gstNumber = null, stateCode = null, state = null;
    /**
     * Half of igstTotal. For intra-state sales it is stored and shown as both the CGST and the
     * SGST amount.
     */
    Double halfTaxTotal = 0.0;
    // buy back implementation
    boolean hasBuyBack = false;
    static LinearLayout amountHeaderLayout;
    CoordinatorLayout cartContainer, settingsContainer;
    public Typeface quicksandTypeface;
    SearchView groupSearchView, itemSearchView;
    List<String> itemGroupItemsList;
    public static EditText groupSearchTextEdit;
    public static EditText itemSearchTextEdit;
    RelativeLayout groupSelectorLayout, itemSelectorLayout;
    /**
     * Bottom-sheet behaviours created in onCreate. Each one has a matching open flag, and
     * onBackPressed reads those flags to decide what to close.
     */
    public static BottomSheetBehavior itemGroupSheet, itemNameSheet, bottomAlertSheet;
    static LinearLayout itemPreviewLayout;
    public static LinearLayout selectedNameLayout;
    public static LinearLayout fabSaveLayout;
    public static LinearLayout singleCalcAmountLayout;
    public static RecyclerView itemNameList;
    ConstraintLayout descriptionContainer, discountContainer, aliasContainer, itemNameContainer, actualQtyContainer, rateContainer;
    public static EditText qtyEdit, discountEdit;
    public static EditText descriptionEdit;
    public static EditText actualQtyEdit;
    public static LinearLayout bottomAlertLayout;
    public static RecyclerView itemGroupList;
    GroupListAdapter itemGroupAdapter;
    SalesItemAdapter cartAdapter;
    /**
     * Setting key chosen per intentType in onCreate and again in onResume. onPause saves the shown
     * group name under this key.
     */
    public static String lastGroupKey;
    /**
     * The line most recently built by addItemToCart, before it is placed into cartItems.
     */
    RecordItem currentItem;
    /**
     * cartItems is the cart shown in cartList and saved to the database. previewItems is the list
     * the current previewAdapter displays.
     */
    ArrayList<RecordItem> itemGroupItems, cartItems, previewItems;
    SQLiteDatabase writableDatabase;
    ProgressBar progressBar;
    InvoicePdfSheet salesBillFragment;
    /**
     * Set only by connectivityReceiver. Until the receiver first runs it is false, and saving from
     * the preview then shows the no-internet toast.
     */
    public boolean isOnline = false;
    /**
     * When on, typed rates include tax, so getActualAmount derives the pre-tax rate and amount,
     * and the preview adds an inclusive-rate line.
     */
    public boolean isMrpEnabled = false;
    /**
     * Disables the rate field in onCreate and changes which field quantity moves to next.
     */
    public boolean freezeRateColumn = false;
    /**
     * Ids, tokens and the currency symbol are loaded in initViews. onCreate reduces creditLimit to
     * a number string without a minus sign.
     */
    private String guid = null, companyId = null, accountKey = null, currencySymbol = null, creditLimit = null, settingsJson = null,
            accessToken = null, memberId = null;
    /**
     * cachedRate and cachedQty are used by the quantity watcher, typedRate and typedQty by the
     * rate watcher; discountedAmount is shared by all three amount watchers.
     */
    private float cachedRate = 0, cachedQty = 0, typedQty = 0, typedRate = 0, discountedAmount = 0;
    IntentFilter intentFilterHolder;
    /**
     * Open flags read by onBackPressed to close the top layer first.
     */
    private boolean isGroupSheetOpen = false, isPreviewOpen = false;
    /**
     * canCollectOutstanding and hasCreditLimit are granted only for the Sales Order type, from the
     * company rights. isIntraState picks CGST plus SGST over IGST for every amount stored and
     * shown.
     */
    private boolean canCollectOutstanding = false, hasCreditLimit = false, hasSalesOrderCredit = false, isIntraState = false;
    /**
     * Filled from the server reply in SaveSalesTask and passed to the invoice sheet when the
     * progress dialog's Ok is pressed.
     */
    String remoteSalesId, remoteInvoiceNo;
    PreviewAdapter previewAdapter;
    ViewGroup contentView;
    ImageView closeGroupWindowIcon, closeItemWindowIcon, openGroupWindowIcon, clearGroupIcon, searchItemIcon, closeSearchIcon, closeNarrationIcon,
            clearItemNameIcon, clearAliasIcon, moreItemsIcon, closePreviewIcon, closeConsigneeIcon;
    static LinearLayout saveLayout, overallPreviewLayout;
    public static LinearLayout searchContainerLayout;
    static LinearLayout creditLimitDenoterLayout;
    static LinearLayout totalQtyAmountDenoter;
    public static RecyclerView cartList;

    /**
     * isSelectedPanelShown flips at the end of the panel slide animations. isEditingConsignee
     * follows the buyer/consignee panel's open and close actions.
     */
    private static boolean isSelectedPanelShown, isEditingConsignee;
    Spinner consigneeStateSpinner, buyerStateSpinner, buyerPosSpinner;
    Button saveButton;
    /**
     * Set from intent extras in onCreate. workType "crm" decides the exit path, mainCategory
     * "entry" or "edit" selects the cart adapter mode, intentType the voucher kind and userName
     * the customer; groupFilter is passed to getSalesItemList.
     */
    public static String workType, mainCategory, intentType, userName, groupFilter;
    /**
     * Count of distinct cart lines. It rises only when a new line is added, not on edits, and is
     * reset to 0 on every exit path.
     */
    public static int itemCount;
    /**
     * Read from settings in onCreate (isDescriptionEnabled again in onResume). The other flags are
     * reset to false when the screen exits, since static values outlive the activity.
     */
    public static boolean standardRateEnabled, hideZeroStock, hideNegativeStock, isAliasMode, isActualQtyEnabled, isDescriptionEnabled;
    public static TextView itemGroupText, selectedItemNameText, calcAmountText, totalItemsText, availableQtyText, selectedGroupText;
    public static TextView qtyHeadDenoterText, issuedQtyText, creditLimitValueText;
    public TextView customerNameLabel, customerNameText, previewSaveText;

    public static EditText narrationEdit;
    public static EditText rateInputEdit;
    public static EditText descriptionInputEdit;
    private static boolean isItemSheetOpen, isAlertSheetOpen;
    LinearLayout consigneeBuyerInfo;
    /**
     * Reacts to connectivity broadcasts by storing the state in isOnline. It shows the
     * no-connection banner while offline and animates the banner's removal when the network
     * returns.
     */
    BroadcastReceiver connectivityReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            if (action != null && action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                isOnline = AppUtils.isNetworkAvailable(context);

                if (isOnline) {
                    // Delayed transition so the banner collapses with an animation instead of
                    // vanishing.
                    TransitionManager.beginDelayedTransition(contentView);
                    netConnectionLayout.setVisibility(LinearLayout.GONE);
                } else {
                    netConnectionLayout.setVisibility(LinearLayout.VISIBLE);
                }
            }
        }
    };

    /**
     * Clears the loaded item names and reloads them for the current group filter.
     */
    private void resetItemPreview()
    {
        // Empties the list the current adapter still holds. loadItemNames then replaces both the
        // list and the adapter.
        if (allItemNames != null && allItemNames.size() > 0)
        {
            allItemNames.clear();
        }
        loadItemNames(context);
    }

    // Validates the entered item and adds it to (or updates it in) the cart list
    private void addItemToCart()
    {
        // item name validation
        if (!itemLookup.itemExists(isAliasMode ? itemAliasInput : itemNameInput, isAliasMode))
        {
            // An item that itemLookup does not know clears the active field and returns focus to
            // it. The method stops here, so neither the totals nor the cart change.
            if (!isAliasMode)
            {
                showToast(context, "Please Give Valid ItemName");
                itemNameInput.setText("");
                itemNameInput.requestFocus();
            } else
            {
                showToast(context, "Please Give Valid AliasName");
                itemAliasInput.setText("");
                itemAliasInput.requestFocus();
            }
            return;
        }
        // main validation for items and quantities
        else if ((isAliasMode ? itemAliasInput.getText().toString().isEmpty() : itemNameInput.getText().toString().isEmpty())
                || qtyEdit.getText().toString().isEmpty() || qtyEdit.getText().toString().equals("")
                || singleAmountEdit.getText().toString().equals("") || singleAmountEdit.getText().toString().isEmpty()
                || qtyEdit.getText().toString().equals("0") || singleAmountEdit.getText().toString().equals("0")
                || qtyEdit.getText().toString().equals("0.00") || singleAmountEdit.getText().toString().equals("0.00"))
        {
            // The field checks run in a fixed order: name, empty quantity, zero quantity, then
            // rate. Only the first problem gets an error mark. Only the exact texts "0" and "0.00"
            // count as zero, so a quantity of "0.0" passes.
            if ((isAliasMode ? !itemAliasInput.getText().toString().isEmpty() : !itemNameInput.getText().toString().isEmpty())
                    && !qtyEdit.getText().toString().isEmpty() && !singleAmountEdit.getText().toString().isEmpty()
                    && !qtyEdit.getText().toString().trim().equals("0") && !singleAmountEdit.getText().toString().trim().equals("0")
                    && !qtyEdit.getText().toString().equals("0.00") && !singleAmountEdit.getText().toString().equals("0.00"))
            {
                return;
            } else if ((isAliasMode ? itemAliasInput.getText().toString().isEmpty() : itemNameInput.getText().toString().isEmpty()))
            {
                (isAliasMode ? itemAliasInput : itemNameInput).setError(isAliasMode ? "Fill the Alias Name" : "Fill the Item Name");
            } else if (qtyEdit.getText().toString().isEmpty())
            {
                qtyEdit.setError("Fill Item Quantity");
                qtyEdit.requestFocus();
            } else if (qtyEdit.getText().toString().trim().equals("0") || qtyEdit.getText().toString().equals("0.00"))
            {
                qtyEdit.selectAll();
                qtyEdit.setError("Fill Item Quantity");
                qtyEdit.requestFocus();
            } else if (singleAmountEdit.getText().toString().trim().equals("0") || singleAmountEdit.getText().toString().equals("0.00") || singleAmountEdit.getText().toString().isEmpty())
            {
                singleAmountEdit.setError("Fill Item Rate");
                singleAmountEdit.requestFocus();
            }
            return;
        }
        // checks credit limit.
        String temp_totalSalesAmt = String.valueOf(((Float.parseFloat(totalAmountText.getText().toString())) + (Float.parseFloat(calcAmountText.getText().toString()))));
        // The running total plus the new line is compared with the limit with its fraction, so
        // 1334.75 counts as 1334.75.
        double mTotalsalesamt = Double.parseDouble(temp_totalSalesAmt);
        logDebug("mCreditLimitValue:: " + creditLimit);
        logDebug("mTotalsalesamt:: " + mTotalsalesamt);
        // The current line amount is added to the running total before the comparison. Example:
        // total 1200.00 plus a line of 150.00 against a limit of "1300" gives 1350 > 1300, so the
        // line is refused and nothing changes.
        if (hasCreditLimit && (Double.parseDouble(creditLimit) < mTotalsalesamt))
        {
            showToast(context, "Amount exceed than credit limit !!!");
            return;
        }
        // Add item to total amount
        totalAmountText.setText(formatTwoDecimals(Float.parseFloat(totalAmountText.getText().toString()) + Float.parseFloat(calcAmountText.getText().toString())));
        itemDescription = "";
        // Item Description
        itemDescription = descriptionEdit.getText().toString();
        // In alias mode the alias is mapped back to the item name, since the tax, code, HSN and
        // unit lookups below all go by name.
        String itemName = isAliasMode ? itemLookup.getItemNameByAlias(itemAliasInput.getText().toString()) : itemNameInput.getText().toString(); // extract name from alias
        // The item's tax set comes back as JSON. The igst, cgst, sgst and cess values are read
        // from it by key and passed with the amount to calculateTaxAmount.
        String itemTaxValue = salesDao.getItemTax(companyDatabase, itemName); // get the item tax from db
        // Rates, qty etc
        String itemRate = singleAmountEdit.getText().toString();
        String itemAmount = calcAmountText.getText().toString();
        String itemQty = qtyEdit.getText().toString();
        // Tax value
        String tempIgstTaxValue = getJson("igst", itemTaxValue);
        String tempCgstTaxValue = getJson("cgst", itemTaxValue);
        String tempSgstTaxValue = getJson("sgst", itemTaxValue);
        String tempCessTaxValue = getJson("cess", itemTaxValue);
        logDebug("mIGST tax: " + tempIgstTaxValue);
        // With MRP rates the typed rate and amount include tax, so getActualAmount takes the IGST
        // share out before any tax is worked out. Without MRP they are used as typed.
        itemRate = isMrpEnabled ? getActualAmount(itemRate, tempIgstTaxValue) : itemRate;
        itemAmount = isMrpEnabled ? getActualAmount(itemAmount, tempIgstTaxValue) : itemAmount;
        // Each tax amount is worked on the whole line amount and formatted to two decimals, so
        // later Double.parseDouble calls get plain numbers.
        String mSGSTTaxValue = formatDecimal(calculateTaxAmount(itemAmount, tempSgstTaxValue));
        String mCGSTTaxValue = formatDecimal(calculateTaxAmount(itemAmount, tempCgstTaxValue));
        String mCESSTaxValue = formatDecimal(calculateTaxAmount(itemAmount, tempCessTaxValue));
        String mIGSTTaxValue = formatDecimal(calculateTaxAmount(itemAmount, tempIgstTaxValue));

        logDebug("mSGSTTaxValue" + mSGSTTaxValue);
        logDebug("mCGSTTaxValue" + mCGSTTaxValue);
        logDebug("mCESSSTaxValue" + mCESSTaxValue);
        logDebug("mIGSTTaxValueForanItem" + mIGSTTaxValue);

        // igst of a single piece
        String mIGSTTaxPerPiece = formatDecimal(calculateTaxAmount(itemRate, tempIgstTaxValue));
        String mTaxAndPiece = String.valueOf(Double.parseDouble(mIGSTTaxPerPiece) + Double.parseDouble(itemRate)); // tax included value of a single piece
        String mFinalValue = formatDecimal(String.valueOf(Double.parseDouble(mTaxAndPiece) * Double.parseDouble(itemQty))); // tax included value of all pieces
        String mAmountWithSgstCgst = String.valueOf(Double.parseDouble(itemAmount) + Double.parseDouble(mSGSTTaxValue) + Double.parseDouble(mCGSTTaxValue)); // amount with sgst and cgst added
        // log
        logDebug("mTaxAndSinglePieceValue" + mTaxAndPiece);
        logDebug("mFinalValue" + mFinalValue);
        logDebug("mIGSTTaxValue" + mIGSTTaxPerPiece);
        logDebug("mDummyValue " + mAmountWithSgstCgst);
        // The item code comes from the name, and the HSN code is then looked up by that code.
        String itemCode = itemLookup.getMasterId(itemName); // item code
        String itemHSNCode = itemLookup.getHsnCode(itemCode); // hsn code of the item
        // temporary RecordItem which will be used when updating in UI
        currentItem = new RecordItem(itemName, itemQty, itemRate, itemLookup.getUomForItem(itemName), discountEdit.getText().toString(), itemAmount, actualQtyEdit.getText().toString(),
                itemTaxValue, tempCgstTaxValue, tempSgstTaxValue, tempIgstTaxValue, tempCessTaxValue, mIGSTTaxPerPiece, mTaxAndPiece, mAmountWithSgstCgst, mSGSTTaxValue, mCGSTTaxValue, mCESSTaxValue, mIGSTTaxValue, itemCode, itemDescription, itemHSNCode, null, null);
        // add or update the item to the table in UI
        switch (mainCategory)
        {
            // insert the item to the table
            case "entry":
                // A non-null SalesItemAdapter.selectedPosition means a cart row was picked for
                // editing. The old row's quantity (getGroupName) is taken off the total, and the
                // new line replaces it at the same index. Example: total qty 10, old row 4, new
                // qty 6 gives 10 - 4 + 6 = 12.
                if (SalesItemAdapter.selectedPosition != null)
                {
                    totalQtyText.setText(String.valueOf(Float.parseFloat(totalQtyText.getText().toString()) - Float.parseFloat(cartItems.get(Integer.parseInt(SalesItemAdapter.selectedPosition)).getGroupName())));
                    cartItems.remove(Integer.parseInt(SalesItemAdapter.selectedPosition)); // first remove the object
                    cartItems.add(Integer.parseInt(SalesItemAdapter.selectedPosition), currentItem); // then place the new value in proper position
                } else
                {
                    cartItems.add(currentItem); // add the item to the arraylist
                }
                totalQtyText.setText(String.valueOf(Float.parseFloat(totalQtyText.getText().toString()) + Float.parseFloat(qtyEdit.getText().toString()))); // add the item qty to total item qty
                // The adapter is rebuilt on every change instead of being notified. Entry mode
                // passes "insert" to it.
                cartAdapter = new SalesItemAdapter(cartItems, context, "insert", intentType, readDatabase, writableDatabase); // add items to table
                cartList.setAdapter(cartAdapter); // set adapter for the list
                break;
            // update an item in the edit mode
            case "edit":
                if (SalesItemAdapter.selectedPosition != null)
                {
                    totalQtyText.setText(String.valueOf(Float.parseFloat(totalQtyText.getText().toString()) - Float.parseFloat(cartItems.get(Integer.parseInt(SalesItemAdapter.selectedPosition)).getGroupName())));
                    cartItems.remove(Integer.parseInt(SalesItemAdapter.selectedPosition)); // first remove the object
                    cartItems.add(Integer.parseInt(SalesItemAdapter.selectedPosition), currentItem); // then place the new value in proper position
                } else
                {
                    cartItems.add(currentItem); // add the item to the arraylist
                }
                totalQtyText.setText(String.valueOf(Float.parseFloat(totalQtyText.getText().toString()) + Float.parseFloat(qtyEdit.getText().toString())));
                // Same replacement and quantity logic as the entry case, but the adapter is built
                // in "update" mode.
                cartAdapter = new SalesItemAdapter(cartItems, context, "update", intentType, readDatabase, writableDatabase); // add items to table
                cartList.setAdapter(cartAdapter); // set adapter for the list
                break;
        }

        // clear the fields
        itemNameInput.setText("");
        // The line fields go back to their zero defaults, so the watchers see numeric text and the
        // next line starts from empty values.
        descriptionEdit.setText("");
        itemAliasInput.setText("");
        actualQtyEdit.setText("0");
        qtyEdit.setText("0");
        calcAmountText.setText("0.00");
        singleAmountEdit.setText("0");
        discountEdit.setText("0");

        // increase count property
        if (SalesItemAdapter.selectedPosition == null)
        {
            // Only a new line raises the count; replacing an edited row keeps it.
            itemCount = itemCount + 1;
            totalItemsText.setText(String.valueOf(itemCount));
        }
        // Cleared after the count check, because that check reads it to tell a new line from an
        // edit.
        SalesItemAdapter.selectedPosition = null; // reset the selected position
        // the item name can change again
        itemNameInput.setEnabled(true);
        // Without alias mode the item sheet reopens for the next pick. In alias mode the
        // picked-name label is hidden and focus returns to the alias field.
        if (!isAliasMode)
        {
            openItemNameSheet();
        } else
        {
            selectedNameLayout.setVisibility(View.GONE);
            itemAliasInput.requestFocus();
        }
    }

    /**
     * Puts totals and line fields back to their starting values and hides the banner, progress
     * bar, preview and no-data views. initViews calls it once the views are bound.
     */
    private void clearEntryFields()
    {
        totalAmountText.setText("0.00");
        totalQtyText.setText("0");
        totalItemsText.setText("0"); // initial assigned value for item count
        actualQtyEdit.setText("0");
        singleAmountEdit.setText("0.00");
        qtyEdit.setText("0");
        calcAmountText.setText("0.00");
        discountEdit.setText("0");
        descriptionEdit.setText("");
        // set initial visiblity
        netConnectionLayout.setVisibility(LinearLayout.GONE);
        progressBar.setVisibility(LinearLayout.GONE);
        overallPreviewLayout.setVisibility(LinearLayout.GONE);
        itemPreviewLayout.setVisibility(LinearLayout.GONE);
        noDataLayout.setVisibility(LinearLayout.GONE);
    }

    // amount with currency symbol for the preview
    private String formatCurrency(String string) {
        // Parses the amount as a float, formats it to two decimals, then adds the currency symbol.
        // Text that is not a number throws NumberFormatException.
        return formatAmountWithSymbol(formatTwoDecimals(Float.parseFloat(string)));
    }

    /**
     * Slides the selected-item panel out over 200 ms. The panel turns invisible, and the flag
     * clears, only when the animation ends, so onBackPressed still treats the panel as shown
     * during the slide.
     */
    public static void hideSelectedItemPanel(Context context) {
        Animation animation = AnimationUtils.loadAnimation(context, R.anim.slide_right_out);

        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                selectedItemLayout.setVisibility(View.INVISIBLE);
                isSelectedPanelShown = false;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        animation.setDuration(200);
        selectedItemLayout.startAnimation(animation);
    }

    /**
     * Same two-decimal formatting as formatCurrency but without the symbol. It is used on tax and
     * amount strings that must stay parseable.
     */
    private String formatDecimal(String string) {
        return formatTwoDecimals(Float.parseFloat(string));
    }

    /**
     * Expands the group search field and closes the item sheet, so only one selector sheet is up.
     * It then expands the group sheet if it was hidden.
     */
    private void openGroupSheet() {
        groupSearchView.setIconified(false);
        groupSearchView.setIconifiedByDefault(false);
        groupSearchTextEdit.setHint("Search Item Group");
        closeItemNameSheet();
        if (itemGroupSheet.getState() == STATE_HIDDEN) {
            itemGroupSheet.setState(STATE_EXPANDED);
        }
        isGroupSheetOpen = true;
    }

    /**
     * Asks salesDao for the items matching groupFilter and the stock and rate flags, then replaces
     * both allItemNames and the adapter. It uses only static fields, so it can be called without
     * an instance, but initViews must have run first.
     */
    public static void loadItemNames(Context context)
    {
        allItemNames = salesDao.getSalesItemList(companyDatabase, groupFilter, isAliasMode, isActualQtyEnabled, standardRateEnabled, hideZeroStock, hideNegativeStock, settingsDao, readDatabase);
        itemNameAdapter = new ItemNameAdapter(context, allItemNames, isAliasMode, isActualQtyEnabled, standardRateEnabled);
        itemNameList.setAdapter(itemNameAdapter);
    }

    /**
     * The sheet helpers change state only between hidden and expanded. A sheet in any other state
     * is left as it is, but the open flag is still set.
     */
    private void openItemNameSheet() {
        if (itemNameSheet.getState() == STATE_HIDDEN) {
            itemNameSheet.setState(STATE_EXPANDED);
        }
        isItemSheetOpen = true;
    }

    /**
     * Expands the bottom alert sheet, which closeNarrationIcon hides again. fabSaveLayout opens it
     * when no line is filled in.
     */
    private void openAlertSheet() {
        if (bottomAlertSheet.getState() == STATE_HIDDEN) {
            bottomAlertSheet.setState(STATE_EXPANDED);
        }
        isAlertSheetOpen = true;
    }

    /**
     * Load the stored buyer/consignee data into the buyer/consignee panel
     */
    private void fillCustomerDetails() {
        // getCustomerDetails returns a positional list: index 0 is the name, 2 the address, 3 the
        // state name and 5 the GST number. The same values prefill both buyer and consignee, and
        // country is set to India. An empty list leaves the panel blank.
        List<String> customerDetails = new ArrayList<>();
        customerDetails = settingsDao.getCustomerDetails(companyDatabase, readDatabase, userName);
        logDebug("mCustomerDetails size:: " + customerDetails.size());
        logDebug("mCustomerDetails:: " + customerDetails.toString());
        if (customerDetails.size() > 0) {
            consigneeNameEdit.setText(customerDetails.get(0));
            consigneeAddressEdit.setText(customerDetails.get(2));
            consigneeGstEdit.setText(customerDetails.get(5));
            // The state name's index in stateAdapter selects all three spinners. A name not found
            // in the State array gives -1.
            int position = stateAdapter.getPosition(customerDetails.get(3));
            consigneeStateSpinner.setSelection(position);
            buyerPosSpinner.setSelection(position);
            buyerStateSpinner.setSelection(position);

            buyerNameEdit.setText(customerDetails.get(0));
            buyerAddressEdit.setText(customerDetails.get(2));
            buyerGstEdit.setText(customerDetails.get(5));
            buyerCountryEdit.setText("India");
        }
    }

    /**
     * Hides the keyboard first, then slides the panel in over 200 ms. The panel becomes visible
     * and flagged only when the animation ends.
     */
    private void showSelectedItemPanel() {
        hideKeyboard(); // remove keyboard
        Animation animation = AnimationUtils.loadAnimation(context, R.anim.slide_left_in);

        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                selectedItemLayout.setVisibility(View.VISIBLE);
                isSelectedPanelShown = true;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        animation.setDuration(200);
        selectedItemLayout.startAnimation(animation);
    }

    /**
     * Fades the preview in or out over 200 ms. Opening makes the layouts visible before the fade
     * starts and launches PreviewBuildTask; closing hides them only when the fade ends.
     */
    private void togglePreview(boolean open) {
        ObjectAnimator animator = open ? ObjectAnimator.ofFloat(overallPreviewLayout, "alpha", 0f, 1f) : ObjectAnimator.ofFloat(overallPreviewLayout, "alpha", 1f, 0f);

        animator.setInterpolator(new DecelerateInterpolator());
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                if (open) {
                    new PreviewBuildTask().execute();
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (!open) {
                    overallPreviewLayout.setVisibility(View.GONE);
                    itemPreviewLayout.setVisibility(View.GONE);
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });

        if (open) {
            // Made visible before start, because a view that is gone would not show the fade-in.
            overallPreviewLayout.setVisibility(View.VISIBLE);
            itemPreviewLayout.setVisibility(View.VISIBLE);
        }

        animator.setDuration(200);
        animator.start();
    }

    /**
     * Ask user to confirm cancellation of the whole sales entry process
     */
    private void confirmCancelEntry() {
        // Reuses a shared message layout and shows only the not-now and cancel-close button areas.
        // The not-now area clears the cart, resets the static flags and leaves the screen; the
        // cancel-close area only dismisses the dialog.
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.responce_message_alertdialog_layout_screen, null);
        ImageView resultImageView = view.findViewById(R.id.img_view_action);
        TextView headerText = view.findViewById(R.id.txt_header_top);
        TextView subHeaderText = view.findViewById(R.id.txt_sub_header);
        LinearLayout cbLinearLayout = view.findViewById(R.id.so_cb_container);
        CheckBox appLockCheck = view.findViewById(R.id.so_remove_app_lock);
        LinearLayout saveApproveLayout = view.findViewById(R.id.llo_save_process);
        LinearLayout cancelCloseProcessLayout = view.findViewById(R.id.llo_cancel_process);
        LinearLayout notnowProcessLayout = view.findViewById(R.id.llo_not_now_process);
        TextView cameSofar = view.findViewById(R.id.btn1);
        TextView cancelCloseProcess = view.findViewById(R.id.btn2);
        TextView notnowProcess = view.findViewById(R.id.btn3);
        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.MyDialogTheme);

        headerText.setText("Cancel Entry");
        subHeaderText.setText("Do you wanna cancel this Entry ?");
        resultImageView.setImageResource(R.drawable.cancel_order);

        builder.setView(view);
        cameSofar.setText("");
        cancelCloseProcess.setText("Yes");
        notnowProcess.setText(" No");
        final AlertDialog dialog = builder.create();
        saveApproveLayout.setVisibility(View.GONE);
        notnowProcessLayout.setVisibility(View.VISIBLE);
        cancelCloseProcessLayout.setVisibility(View.VISIBLE);
        cbLinearLayout.setVisibility(View.GONE);

        saveApproveLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });

        notnowProcessLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.cancel();
                // The static flags are reset here because they would otherwise carry into the next
                // entry screen.
                if (cartItems != null && cartItems.size() > 0) cartItems.clear();
                itemCount = 0; // reset the count of item
                isAliasMode = false; // reset the alias state
                isActualQtyEnabled = false;
                standardRateEnabled = false; // reset standard rate enabled from settings
                freezeRateColumn = false; // reset the freeze feature
                hideZeroStock = false;
                hideNegativeStock = false;
                // workType "crm" returns to the previous screen. Any other value opens the
                // customer list for the same intentType.
                if (workType.equals("crm")) {
                    SalesEntry.super.onBackPressed();
                }
                else {

                    Intent order = new Intent(context, CustomerListForSales.class).putExtra("type", intentType);
                    startActivity(order);
                    overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                }
            }
        });

        cancelCloseProcessLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog.isShowing()) dialog.cancel();
            }
        });
        dialog.show();
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setCanceledOnTouchOutside(false);
    }

    /**
     * Persist the built sales entry to local database before transferring to server
     */
    private void saveSalesLocally()
    {
        // content holds the entry header. contentItems is reused for every cart line, and every
        // key is put on each pass, so no value carries over from the previous line.
        ContentValues content = new ContentValues();
        ContentValues contentItems = new ContentValues();

        // The customer group comes from the ledger, with an empty string when the ledger has none.
        String mCusGroup = salesDao.getLedgerCustomerGroup(companyDatabase, userName);
        if (mCusGroup == null) mCusGroup = "";
        // Buyer and consignee are stored as one JSON text holding a one-element Buyer array and a
        // one-element Consignee array. If building it throws, whatever was added so far is still
        // stored.
        JSONObject buyerConsigneeFinal = new JSONObject();

        try {
            JSONArray mBuyerDetails = new JSONArray();
            JSONArray mConsigneeDetails = new JSONArray();
            JSONObject subBuyerValues = new JSONObject();

            subBuyerValues.put("name", buyerNameEdit.getText().toString());
            subBuyerValues.put("address", buyerAddressEdit.getText().toString());
            subBuyerValues.put("country", buyerCountryEdit.getText().toString());
            subBuyerValues.put("state", buyerStateSpinner.getSelectedItem().toString());
            subBuyerValues.put("place_of_supply", buyerPosSpinner.getSelectedItem().toString());
            subBuyerValues.put("gst_no", buyerGstEdit.getText().toString());
            mBuyerDetails.put(subBuyerValues);

            JSONObject subConsigneeValues = new JSONObject();

            subConsigneeValues.put("name", consigneeNameEdit.getText().toString());
            subConsigneeValues.put("address", consigneeAddressEdit.getText().toString());
            subConsigneeValues.put("state", consigneeStateSpinner.getSelectedItem().toString());
            subConsigneeValues.put("gst_no", consigneeGstEdit.getText().toString());
            mConsigneeDetails.put(subConsigneeValues);

            buyerConsigneeFinal.put("Buyer", mBuyerDetails);
            buyerConsigneeFinal.put("Consignee", mConsigneeDetails);

            logDebug("ARRAY:: " + buyerConsigneeFinal);

        } catch (Exception en) {
            logDebug("ARRAY conversion issue:: " + en.getMessage());
        }
        // columns of the main sales entry
        content.put("dc_date", getCurrentDateTimeStamp());
        content.put("dc_no", voucherNo);
        content.put("cus_name", userName);
        content.put("master_id", masterId != null ? masterId : "0");
        // Only "sales" and "purchase", compared in lower case, set sales_account_type. Other types
        // such as Sales Order leave that column unset.
        if (intentType.toLowerCase().equals("sales"))
            content.put("sales_account_type", "GST SALES");
        else if (intentType.toLowerCase().equals("purchase"))
            content.put("sales_account_type", "GST PURCHASE");
        content.put("voucher_type", intentType.toLowerCase());
        content.put("active_cid", companyId);
        content.put("total_qty", totalQtyText.getText().toString());
        // Totals are copied from the displayed texts and reformatted to two decimals.
        content.put("total_amount", formatTwoDecimals(Float.parseFloat(totalAmountText.getText().toString())));
        content.put("latitude", latitude);
        content.put("longitude", longitude);
        content.put("create_time", getCurrentDateTimeStamp());
        content.put("status", "1");
        content.put("narration", narration);
        // Round off, gross and net come from toggleAddOrAlert, which runs before the preview that
        // holds this save action.
        content.put("round_off", roundOffValue);
        content.put("cus_group", mCusGroup);
        content.put("guid", guid);
        content.put("address", address);
        content.put("state", state);
        content.put("state_code", stateCode);
        content.put("gst_no", gstNumber);
        content.put("sales_type", "2");
        content.put("net_amount", formatTwoDecimals(Float.parseFloat(netTotal.toString())));
        content.put("gross_amount", formatTwoDecimals(Float.parseFloat(grossAmountText)));
        content.put("buyer_consignee", buyerConsigneeFinal.toString());
        // With buy back enabled the dialog amount is stored; otherwise buyback_amount is 0.
        if (hasBuyBack)
            content.put("buyback_amount", formatTwoDecimals(Float.parseFloat(buyBackAmount)));
        else content.put("buyback_amount", 0);
        content.put("buyback_description", buyBackDescription);

        // Intra-state entries store half the tax as CGST and half as SGST, for example 54 as 27
        // and 27; other entries store it all as IGST.
        if (isIntraState) {
            content.put("cgst", formatTwoDecimals(Float.parseFloat((halfTaxTotal.toString()))));
            content.put("sgst", formatTwoDecimals(Float.parseFloat((halfTaxTotal.toString()))));
            content.put("igst", "0");
        } else {
            content.put("cgst", "0");
            content.put("sgst", "0");
            content.put("igst", formatTwoDecimals(Float.parseFloat((igstTotal.toString()))));
        }

        // insert the main sales entry
        if (salesDao.insertSalesEntry(content, writableDatabase))
        {
            // The new header row's id is looked up by guid and company. It becomes sales_auto_id
            // of every line and is handed to SaveSalesTask.
            salesAutoId = salesDao.getLastSalesAutoId(readDatabase, guid, companyId);
            boolean itemEntryFlag = false;
            // loop the array and insert to the database
            for (int i = 0; i < cartItems.size(); i++)
            {
                RecordItem cartItem = cartItems.get(i);
                // assign main item
                contentItems.put("sales_auto_id", salesAutoId);
                contentItems.put("item_name", cartItem.getKey());
                contentItems.put("master_id", cartItem.getOrigin());
                // The cart quantity (getGroupName) goes into the column named by
                // AppConstants.itemQtyColumn and also into item_billed_qty.
                contentItems.put(AppConstants.itemQtyColumn, cartItem.getGroupName());
                contentItems.put("item_discount", cartItem.getStatus());
                // actual qty only when the actual qty setting is enabled
                contentItems.put("item_actual_qty", isActualQtyEnabled ? cartItem.getOwner() : cartItem.getGroupName());
                contentItems.put("item_billed_qty", cartItem.getGroupName());
                contentItems.put("active_cid", companyId);
                contentItems.put("single_amount", formatTwoDecimals(Float.parseFloat(cartItem.getGroupCode())));
                contentItems.put("isActive", "1");
                contentItems.put("uom", cartItem.getReason());


                // Line tax columns follow the same split as the header: intra-state writes
                // getBrand and getKind to cgst and sgst, and other entries write getUnit to igst.
                if (isIntraState) {
                    contentItems.put("cgst", cartItem.getBrand());
                    contentItems.put("sgst", cartItem.getKind());
                    contentItems.put("igst", "0");
                } else {
                    contentItems.put("cgst", "0");
                    contentItems.put("sgst", "0");
                    contentItems.put("igst", cartItem.getUnit()); //igst
                }

                // item_tax and cess are written the same way whatever the state split.
                contentItems.put("item_tax", cartItem.getUnit());  //igst
                contentItems.put("cess", cartItem.getModel());
                // put tax values
                String tempSgstTaxValue = cartItem.getSize() != null && !cartItem.getSize().equals("0") ? cartItem.getSize() : "0";
                // Each of these four values is replaced by "0" when it is null or "0", so
                // Float.parseFloat below always receives text.
                String tempCgstTaxValue = cartItem.getColor() != null && !cartItem.getColor().equals("0") ? cartItem.getColor() : "0";
                String tempIgstTaxValue = cartItem.getMaterial() != null && !cartItem.getMaterial().equals("0") ? cartItem.getMaterial() : "0";
                String tempCessTaxValue = cartItem.getWeight() != null && !cartItem.getWeight().equals("0") ? cartItem.getWeight() : "0";

                if (isIntraState) {
                    contentItems.put("cgst_rate", formatTwoDecimals(Float.parseFloat(tempCgstTaxValue)));
                    contentItems.put("sgst_rate", formatTwoDecimals(Float.parseFloat(tempSgstTaxValue)));
                    contentItems.put("igst_rate", "0");
                } else {
                    contentItems.put("cgst_rate", "0");
                    contentItems.put("sgst_rate", "0");
                    contentItems.put("igst_rate", formatTwoDecimals(Float.parseFloat(tempIgstTaxValue)));
                }

                contentItems.put("cess_rate", formatTwoDecimals(Float.parseFloat(tempCessTaxValue)));
                contentItems.put("tax_per_item", formatTwoDecimals(Float.parseFloat(cartItem.getVersion())));
                contentItems.put("gross_per_item", formatTwoDecimals(Float.parseFloat(cartItem.getSerial())));
                contentItems.put("gross_amount", formatTwoDecimals(Float.parseFloat(cartItem.getBatch())));
                contentItems.put("guid", guid);
                contentItems.put("amount", formatTwoDecimals(Float.parseFloat(cartItem.getLedger()))); // actual amt for net total
                contentItems.put("item_description", cartItem.getGrade());
                contentItems.put("item_hsn", cartItem.getTagValue());

                // insert data into table related items of sales
                itemEntryFlag = salesDao.insertSalesEntryItem(contentItems, writableDatabase) && (i == 0 || itemEntryFlag);
            }
            // itemEntryFlag starts from the first insert's result and turns false for good at the
            // first failure, though later lines are still inserted. Example: results true, false,
            // true give false. An empty cart also gives false; either way no upload starts and the
            // items error toast shows.
            if (itemEntryFlag) new SaveSalesTask(salesAutoId).execute();
            else showToast(context, "Error while insert items");
        } else showToast(context, "Error while insert main values");
    }

    /**
     * Null becomes "0". A value containing a decimal point goes through dotsToSlashes and keeps
     * only its first slash part; the result is formatted as an integer amount after the currency
     * symbol.
     */
    private String formatBalance(String creditLimitValue) {
        if (creditLimitValue != null) {
            if (containsDecimal(creditLimitValue))
                creditLimitValue = getFirstSlashPart(dotsToSlashes(creditLimitValue));
        } else {
            creditLimitValue = "0";
        }
        String mValueOfCloseBalance = formatIntegerAmount(creditLimitValue);
        return currencySymbol + " " + mValueOfCloseBalance;
    }

    /**
     * Company rights come as a JSON array. hasBuyBack turns true when any element equals
     * "less_buy_back"; null, "0", an empty array or unparseable text leave it false.
     */
    private void loadBuyBackSetting()
    {
        settingsJson = settingsDao.getCompanyAccessibleRights(readDatabase); // json array of the company rights
        try
        {
            if (settingsJson != null && !settingsJson.equals("0"))
            {
                JSONArray valuesArray = new JSONArray(settingsJson);
                if (valuesArray.length() > 0)
                {
                    for (int i = 0; i < valuesArray.length(); i++)
                    {
                        // equals on the array element only matches when that element is the string
                        // itself.
                        if (valuesArray.get(i).equals("less_buy_back")) hasBuyBack = true;
                    }
                } else hasBuyBack = false;
            } else hasBuyBack = false;
        } catch (JSONException e)
        {
            hasBuyBack = false;
            e.printStackTrace();
        }
    }

    /**
     * Hides the group sheet if it is expanded and clears its open flag in every case.
     */
    private void closeGroupSheet() {
        if (itemGroupSheet.getState() == STATE_EXPANDED) {
            itemGroupSheet.setState(STATE_HIDDEN);
        }
        isGroupSheetOpen = false;
    }

    /**
     * Static so it can be called without an instance. It hides the item sheet only from the
     * expanded state.
     */
    public static void closeItemNameSheet() {
        if (itemNameSheet.getState() == STATE_EXPANDED) {
            itemNameSheet.setState(STATE_HIDDEN);
        }
        isItemSheetOpen = false;
    }

    private void closeAlertSheet() {
        if (bottomAlertSheet.getState() == STATE_EXPANDED) {
            bottomAlertSheet.setState(STATE_HIDDEN);
        }
        isAlertSheetOpen = false;
    }


    /**
     * Creates the helpers and opens the databases, binds the views, sets the list managers and
     * search views, loads items and groups, works out isIntraState and prefills buyer and
     * consignee. It reads userName, so onCreate must set that first, and the layout managers must
     * be set before the first adapter.
     */
    private void initViews()
    {
        // variables initialization
        context = this;
        apiConfig = new ApiConfig(context);
        // The typeface loaded here is applied to the progress dialog texts when that dialog is
        // shown.
        quicksandTypeface = Typeface.createFromAsset(getAssets(), "Quicksand Bold-use.otf");
        itemLookup = new ItemLookup(context);
        customerCredit = new OutstandingDataSource(context);
        progressBar = findViewById(R.id.con_progress);
        groupStore = new SettingsDao(context);
        dbHelper = ValdeLixDatabaseHelper.getInstance(context);
        readDatabase = dbHelper.getReadableDatabase();
        writableDatabase = dbHelper.getWritableDatabase();
        taxDao = new CompanyRepository(context);

        netTotal = new BigDecimal("0");
        taxableTotal = new BigDecimal("0");
        runningTotal = new BigDecimal("0");
        igstTotal = new BigDecimal("0");

        salesDao = new SalesRepository(context);
        settingsDao = new CompanyDatabaseHelper(context);
        locationTracker = new LocationHelper(context); // initialize the tracker

        // The active company's database name is read from the main database and opened separately.
        // Item, tax and ledger lookups all use companyDatabase.
        companyDbHelper = DbHelper.create(context, settingsDao.getActiveCompanyDb(readDatabase));
        companyDatabase = companyDbHelper.getReadableDatabase();
        guid = settingsDao.getGuidValue(readDatabase);
        accessToken = settingsDao.getAccessToken(readDatabase);
        companyId = settingsDao.getActiveCid(readDatabase);
        accountKey = settingsDao.getActiveCompanyName(readDatabase);
        currencySymbol = taxDao.getActiveCompanyCurrencySymbol(companyDatabase);
        memberId = taxDao.getCompanyIdIfPresent();

        // links the necessary views
        customerNameLabel = findViewById(R.id.txt_sales_cus_name);
        customerNameText = findViewById(R.id.txt_sales_entry_customer_name);
        previewSaveText = findViewById(R.id.txt_sales_entry_preview_save);
        selectedGroupText = findViewById(R.id.txt_selected_item_group_sales);
        selectedItemNameText = findViewById(R.id.txt_sales_select_item_name);
        saveLayout = findViewById(R.id.txt_sales_save);
        creditLimitValueText = findViewById(R.id.txt_sales_credit_limit_value);
        TextView amountPutDown = findViewById(R.id.txt_sales_dcno);
        EditText buildMonth = findViewById(R.id.edt_sales_s_ledger_name);
        TextView changeTextOfString = findViewById(R.id.txt_sales_dc_date);
        netConnectionLayout = findViewById(R.id.layout_sales_net_connection);
        overallPreviewLayout = findViewById(R.id.llo_sales_entry_overall_preview);
        itemPreviewLayout = findViewById(R.id.llo_item_preview_se);
        itemNameInput = findViewById(R.id.act_sales_item_name);
        amountHeaderLayout = findViewById(R.id.llo_amt_refer_header);
        cartContainer = findViewById(R.id.cart_sales_container);
        settingsContainer = findViewById(R.id.setting_con_view);
        closeGroupWindowIcon = findViewById(R.id.img_close_item_group_window_sales);
        closeItemWindowIcon = findViewById(R.id.img_close_item_name_window_sales);
        selectedNameLayout = findViewById(R.id.llo_sales_selected_name);
        availableLayout = findViewById(R.id.llo_sales_available);
        noDataLayout = findViewById(R.id.llo_common_no_data);
        openGroupWindowIcon = findViewById(R.id.img_sales_open_item_group_window);
        clearGroupIcon = findViewById(R.id.img_clear_group_names_sales);
        searchItemIcon = findViewById(R.id.img_item_search_sales);
        bottomAlertLayout = findViewById(R.id.l_sales_layout_bottom_alert);
        closeSearchIcon = findViewById(R.id.close_search_btn_sales);
        closeNarrationIcon = findViewById(R.id.img_sales_close_narration_window);
        groupSearchView = findViewById(R.id.search_sales_item_group);
        clearItemNameIcon = findViewById(R.id.imv_sales_clear_item_name);
        itemAliasInput = findViewById(R.id.act_sales_item_name_actv);
        totalItemsText = findViewById(R.id.total_sales_item_in_list);
        creditLimitDenoterLayout = findViewById(R.id.llo_sales_credit_limit_denoter);
        qtyHeadDenoterText = findViewById(R.id.txt_so_qty_head_denoter);
        clearAliasIcon = findViewById(R.id.imv_sales_clear_item_name_actv);
        actualQtyEdit = findViewById(R.id.edt_sales_actual_qty);
        issuedQtyText = findViewById(R.id.txt_sales_iqty);
        totalQtyAmountDenoter = findViewById(R.id.llo_total_sale_qty_amount_denoter);
        cartList = findViewById(R.id.recycler_item_salesorder);
        qtyEdit = findViewById(R.id.edt_sales_qty);
        insertLayout = findViewById(R.id.btn_sales_insert);
        totalAmountText = findViewById(R.id.txt_so_total_amount);
        totalQtyText = findViewById(R.id.txt_so_total_qty);
        itemGroupText = findViewById(R.id.txt_sales_itemgroup);
        TextView changeQtyGundown = findViewById(R.id.txt_sales_itemname);
        availableQtyText = findViewById(R.id.txt_sales_available_qty);
        calcAmountText = findViewById(R.id.txt_sales_cal_amount);
        singleAmountEdit = findViewById(R.id.txt_sales_single_amount);
        selectedNameText = findViewById(R.id.txt_sales_selected_name);
        discountContainer = findViewById(R.id.cnst_sales_item_discount);
        descriptionContainer = findViewById(R.id.cnst_sales_item_discription);
        itemSearchView = findViewById(R.id.search_itemname_list_sales);
        groupSelectorLayout = findViewById(R.id.layout_item_group_selector_sales);
        itemSelectorLayout = findViewById(R.id.layout_item_name_selector_sales);
        selectedItemLayout = findViewById(R.id.show_selected_item_sales);
        moreItemsIcon = findViewById(R.id.img_more_items);
        closePreviewIcon = findViewById(R.id.img_close_sales_entry_preview);
        searchContainerLayout = findViewById(R.id.layout_sales_search_container_sales);
        itemNameContainer = findViewById(R.id.cnst_sales_item_name_entry_container);
        actualQtyContainer = findViewById(R.id.cnst_sales_item_actual_qty);
        rateContainer = findViewById(R.id.cnst_sales_item_rate);
        fabSaveLayout = findViewById(R.id.fab_sales_save);
        singleCalcAmountLayout = findViewById(R.id.llo_sales_single_cal_amt);
        discountEdit = findViewById(R.id.edt_sales_discount);
        narrationEdit = findViewById(R.id.textArea_sales_entry_narration);
        descriptionEdit = findViewById(R.id.edt_sales_discription);
        aliasContainer = findViewById(R.id.cnst_sales_actv_item_name_container);
        itemGroupList = findViewById(R.id.rcv_sales_item_group_list);
        itemNameList = findViewById(R.id.rcv_sales_item_name_list);
        finalPreviewList = findViewById(R.id.rcv_final_item_preview);

        allItemNames = new ArrayList<>();
        itemGroupItems = new ArrayList<>();
        itemGroupItemsList = new ArrayList<>();
        cartItems = new ArrayList<>();
        previewItems = new ArrayList<>();
        contentView = findViewById(android.R.id.content);


        setupRecyclerViews();
        setupSearchViews();
        resetItemPreview();
        refreshItemGroups();

        // check is company state and customer state same. for cgst/sgst or igst split
        String ledgerStateCode = salesDao.getCustomerStateCode(companyDatabase, userName);
        // True when the customer's state code matches the active company's state. It then selects
        // CGST and SGST over IGST both in saving and in the preview.
        isIntraState = taxDao.isActiveCompanyState(companyDatabase, ledgerStateCode);

        clearEntryFields();
        // location permission check
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // On Android 6.0 and later, location permission is requested only when neither fine
            // nor coarse is granted, using request code 100.
            if (checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, 100);
            }
        }

        // State names from the State array resource. fillCustomerDetails looks up spinner
        // positions in this adapter.
        String[] stateNames = getResources().getStringArray(R.array.State);
        stateAdapter = new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, stateNames);
        // consignee or buyer view linking
        consigneeNameEdit = findViewById(R.id.edt_cbi_consignee_name);
        consigneeAddressEdit = findViewById(R.id.edt_cbi_consignee_address);
        consigneeGstEdit = findViewById(R.id.edt_cbi_consignee_gst_no);
        buyerNameEdit = findViewById(R.id.edt_cbi_buyer_name);
        buyerAddressEdit = findViewById(R.id.edt_cbi_buyer_address);
        buyerGstEdit = findViewById(R.id.edt_cbi_buyer_gst_no);
        buyerCountryEdit = findViewById(R.id.edt_cbi_buyer_country);
        consigneeStateSpinner = findViewById(R.id.spn_cbi_consignee_state);
        buyerStateSpinner = findViewById(R.id.spn_cbi_buyer_state);
        buyerPosSpinner = findViewById(R.id.spn_cbi_buyer_pos);
        saveButton = findViewById(R.id.btn_save);
        LinearLayout parentPanel = findViewById(R.id.llo_cbi_container);
        consigneeBuyerInfo = findViewById(R.id.llo_consignee_buyer_info_container);
        consigneeBuyerInfo.setVisibility(View.INVISIBLE);
        editConsigneeButton = findViewById(R.id.llo_sale_entry_edt_buyer_consignee);
        closeConsigneeIcon = findViewById(R.id.img_cbi_close_window);
        fillCustomerDetails(); // must be called after the spinners are bound
    }

    /**
     * Shared by the save button and the buy-back dialog. If a line is still filled in, it is added
     * to the cart instead. Otherwise a non-empty cart is totalled and the preview opens, and an
     * empty cart gives a toast.
     */
    private void toggleAddOrAlert() {
        // filter the action based on values
        if ((isAliasMode ? !itemAliasInput.getText().toString().equals("") : !itemNameInput.getText().toString().equals("")) && (isActualQtyEnabled ? !actualQtyEdit.getText().toString().equals("") : !qtyEdit.getText().toString().equals("")) && !qtyEdit.getText().toString().equals("")) {
            addItemToCart();
        } else {
            if (cartItems != null && cartItems.size() > 0) {
                // Totals start from zero on every run, so reopening the preview does not add the
                // cart twice.
                netTotal = new BigDecimal("0");
                taxableTotal = new BigDecimal("0");
                taxableTotal = new BigDecimal("0");
                igstTotal = new BigDecimal("0");
                // gst amount in separate
                halfTaxTotal = 0.0;
                // one time only narration initialization
                narration = narrationEdit.getText().toString();
                // Example: lines with amounts 100 and 200 and tax-inclusive amounts 118 and 236
                // give netTotal 300 and taxableTotal 354, then igstTotal 54 and halfTaxTotal 27.
                for (int i = 0; i < cartItems.size(); i++) {
                    RecordItem item = cartItems.get(i);

                    // getLedger is the line amount before tax and getBatch the amount with tax. A
                    // null or empty value counts as "0", so BigDecimal never gets an empty string.
                    String assemblableAmount = item.getLedger();
                    if (assemblableAmount == null || assemblableAmount.equals(""))
                        assemblableAmount = "0";

                    String taxValue = item.getBatch();
                    if (taxValue == null || taxValue.equals(""))
                        taxValue = "0";

                    netTotal = runningTotal.add(netTotal);
                    netTotal = netTotal.add(new BigDecimal(formatDecimal(assemblableAmount)));
                    logDebug("mTaxable in loop:: " + formatTwoDecimals(Float.parseFloat(taxValue)));
                    // accumulate taxable values
                    taxableTotal = runningTotal.add(taxableTotal);
                    taxableTotal = taxableTotal.add(new BigDecimal(taxValue)); // the amt with tax;
                }
                // tax amt calculation
                igstTotal = taxableTotal.subtract(netTotal);
                halfTaxTotal = Double.parseDouble(String.valueOf(igstTotal)) / 2;
                logDebug("mTaxableValue:: " + taxableTotal);

                String taxableValue = formatTwoDecimals(Float.parseFloat(taxableTotal.toString()));
                logDebug("taxable value in separated:: " + taxableValue);


                // roundOffValue returns two parts joined by "/": the first is the round-off and
                // the second the rounded gross amount. Both are reformatted to two decimals.
                String mValuesOfRoundOff = roundOffValue(formatTwoDecimals(Float.parseFloat(taxableTotal.toString())));
                roundOffValue = formatTwoDecimals(Float.parseFloat(mValuesOfRoundOff.split("/")[0]));
                grossAmountText = formatTwoDecimals(Float.parseFloat(mValuesOfRoundOff.split("/")[1]));

                // subtract the buy back amount from the gross amount
                if (hasBuyBack) {
                    // The buy-back amount is taken off the rounded gross as a double, and
                    // String.valueOf keeps one decimal. Example: 354.00 minus 50 gives the text
                    // "304.0".
                    String finalAmount = String.valueOf(Double.valueOf(Double.parseDouble(grossAmountText) - Double.parseDouble(buyBackAmount)));
                    logDebug("Final amount::" + finalAmount);

                    grossAmountText = finalAmount;
                }

                logDebug("mValuesOfRoundOff:: " + mValuesOfRoundOff);
                logDebug("tot value of the buy back amount :: " + taxableValue);
                logDebug("tot value of the buy back mbuybackamount :: " + buyBackAmount);
                logDebug("mRoundOffValue" + roundOffValue);
                logDebug("mFinalValueAfterRoundOff" + grossAmountText);
                logDebug("mdiscriptionContent" + itemDescription);
                logDebug(" add list mbuybackamount:: " + buyBackAmount);
                logDebug(" add list mbuybackdescription:: " + buyBackDescription);

                // The alert sheet closes and the preview flag is set before the fade, so a back
                // press closes the preview.
                closeAlertSheet();
                isPreviewOpen = true;
                togglePreview(true);
            } else {
                showToast(context, "please give valid name");
            }
        }
    }

    private void showBuyBackDialog() {
        buildBuyBackDialog(); // show buy back dialog
    }

    /**
     * Builds the upload progress dialog once, from onCreate. SaveSalesTask shows it and swaps its
     * progress part for the result part; its listeners are attached when it is shown.
     */
    private void buildProgressDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);

        progressView = LayoutInflater.from(context).inflate(R.layout.progress_task_back, null);

        progressContainer = progressView.findViewById(R.id.layout_progress_container);
        resultContainer = progressView.findViewById(R.id.layout_result_container);

        amountDenoter = progressView.findViewById(R.id.amount_denote);
        pendingDenoter = progressView.findViewById(R.id.pending_denote);
        progressingText = progressView.findViewById(R.id.txt_progressing);
        progressDoneText = progressView.findViewById(R.id.txt_progress_done);
        TextView pendingAmountText = progressView.findViewById(R.id.txt_pending_amount_is);
        ImageView resultStatusIcon = progressView.findViewById(R.id.img_result_reference_task);
        TextView resultInfoText = progressView.findViewById(R.id.txt_final_amount);
        cancelText = progressView.findViewById(R.id.txt_cancel_dialog);

        builder.setView(progressView);

        progressDialog = builder.create();
        progressDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                cancelText.setTypeface(quicksandTypeface);
                progressingText.setTypeface(quicksandTypeface);
                progressDoneText.setTypeface(quicksandTypeface);
                // Ok resets the static flags, then opens InvoicePdfSheet with the remote invoice
                // number and sales id returned by the server. The other arguments are passed as
                // null.
                cancelText.setText("Ok");
                cancelText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        progressDialog.cancel();
                        itemCount = 0; // reset the count of item
                        isAliasMode = false; // reset the alias state
                        isActualQtyEnabled = false;
                        standardRateEnabled = false; // reset standard rate enabled from settings
                        freezeRateColumn = false; // reset the freeze feature
                        hideZeroStock = false;
                        hideNegativeStock = false;

                        Bundle bundle = new Bundle();
                        InvoicePdfSheet fragment = salesBillFragment = new InvoicePdfSheet();

                        bundle.putString("remote_invoice_no", remoteInvoiceNo);
                        bundle.putString("remote_sales_id", remoteSalesId);
                        bundle.putString("type", "Sales");
                        bundle.putString("dc_no_id", null);
                        bundle.putString("vch_type", null);
                        bundle.putString("vch_no", null);
                        bundle.putString("cus_name", null);
                        bundle.putString("vch_date", null);
                        bundle.putString("vch_type_bill", null);
                        bundle.putString("iscancelled", null);

                        fragment.setArguments(bundle);
                        fragment.setCancelable(false);
                        fragment.show(((AppCompatActivity) context).getSupportFragmentManager(), "salesbill");
                        if (fragment.isVisible()) {
                            exitSalesEntry();
                        }
                    }
                });
                // Returns true for every key event, so back and all other keys are consumed.
                // Together with the outside-touch setting below, only Ok can close the dialog.
                progressDialog.setOnKeyListener(new Dialog.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                        if (event.getAction() == KeyEvent.ACTION_DOWN) {
                            switch (keyCode) {
                                case KeyEvent.KEYCODE_BACK:
                                    progressDialog.setCancelable(false); // do nothing
                                    break;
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
     * Loads the groups from the company database and replaces the adapter, passing the current
     * alias, quantity, rate and stock flags.
     */
    private void loadItemGroups() {
        itemGroupItems = salesDao.getItemGroupList(companyDatabase, readDatabase, settingsDao);
        itemGroupAdapter = new GroupListAdapter(context, itemGroupItems, isAliasMode, isActualQtyEnabled, standardRateEnabled, hideZeroStock, hideNegativeStock);
        itemGroupList.setAdapter(itemGroupAdapter);
    }

    /**
     * Return a formatted string for display with currency symbol
     */
    private String formatAmountWithSymbol(String amount) {
        // Null, "0" and empty text all give the symbol followed by 0. Other text is formatted as a
        // decimal or integer amount depending on containsDecimal, and a null from the formatter
        // falls back to "0". Example: "1250" becomes the symbol, a space, then
        // formatIntegerAmount("1250").
        if (amount != null) {
            String fallback = "0";
            if (!amount.equals("0") && !amount.equals("")) {
                String formatted;
                if (containsDecimal(amount)) {
                    formatted = formatDecimalAmount(amount);
                } else {
                    formatted = formatIntegerAmount(amount);
                }
                return currencySymbol + " " + (formatted != null ? formatted : fallback);
            }
        }
        return currencySymbol + " 0";
    }

    /**
     * Takes the current open state: true hides the group sheet, false opens it with its search
     * field expanded.
     */
    private void toggleGroupSearch(boolean isOpen) {
        if (isOpen) {
            if (itemGroupSheet.getState() == STATE_EXPANDED) {
                itemGroupSheet.setState(STATE_HIDDEN);
            }
            isGroupSheetOpen = false;
        } else {
            groupSearchView.setIconified(false);
            groupSearchView.setIconifiedByDefault(false);
            groupSearchTextEdit.setHint("Search Item Group");
            openGroupSheet();
        }
    }

    /**
     * All four lists get vertical linear layout managers and fixed size, so adapters set later can
     * lay out at once.
     */
    private void setupRecyclerViews() {
        itemGroupList.setHasFixedSize(true);
        itemGroupList.setLayoutManager(new LinearLayoutManager(context));
        itemNameList.setHasFixedSize(true);
        itemNameList.setLayoutManager(new LinearLayoutManager(context));
        finalPreviewList.setHasFixedSize(true);
        finalPreviewList.setLayoutManager(new LinearLayoutManager(context));
        cartList.setHasFixedSize(true);
        cartList.setLayoutManager(new LinearLayoutManager(context));
    }

    /**
     * Both search views use this activity's searchable info. The magnifier icon is removed from
     * each and the text and plate are restyled; the two text fields are kept for the hint changes
     * in openGroupSheet and the item search button.
     */
    private void setupSearchViews() {
        SearchableInfo searchableInfo = ((SearchManager) getSystemService(Context.SEARCH_SERVICE))
                .getSearchableInfo(getComponentName());
        groupSearchView.setSearchableInfo(searchableInfo);
        groupSearchView.setIconified(true);
        groupSearchView.setIconifiedByDefault(true);
        // remove the search icon of the group search view
        ImageView groupSearchIcon = groupSearchView.findViewById(R.id.search_mag_icon);
        ((ViewGroup) groupSearchIcon.getParent()).removeView(groupSearchIcon);
        groupSearchTextEdit = groupSearchView.findViewById(R.id.search_src_text);
        groupSearchTextEdit.setHint("Search item group");
        groupSearchTextEdit.setHintTextColor(ContextCompat.getColor(context, R.color.whiteText));
        groupSearchTextEdit.setTextColor(getResources().getColor(R.color.whiteText));
        groupSearchView.findViewById(R.id.search_plate)
                .setBackgroundColor(getResources().getColor(android.R.color.transparent));
        itemSearchView.setSearchableInfo(searchableInfo);
        // remove the search icon of the item search view
        ImageView itemSearchIcon = itemSearchView.findViewById(R.id.search_mag_icon);
        ((ViewGroup) itemSearchIcon.getParent()).removeView(itemSearchIcon);
        itemSearchTextEdit = itemSearchView.findViewById(R.id.search_src_text);
        itemSearchTextEdit.setHintTextColor(ContextCompat.getColor(context, R.color.whiteText));
        itemSearchTextEdit.setTextColor(getResources().getColor(R.color.whiteText));
        itemSearchView.findViewById(R.id.search_plate)
                .setBackgroundColor(getResources().getColor(android.R.color.transparent));
    }

    /**
     * Clears the current group list before loadItemGroups replaces it with a fresh list and
     * adapter.
     */
    public void refreshItemGroups() {
        if (itemGroupItems != null && itemGroupItems.size() > 0) {
            itemGroupItems.clear();
        }
        loadItemGroups();
    }

    /**
     * Clears the cart, dismisses the invoice sheet if it is attached, then leaves by workType the
     * same way as the cancel dialog.
     */
    public void exitSalesEntry() {
        if (cartItems != null && cartItems.size() > 0)
            cartItems.clear();
        if (salesBillFragment != null && salesBillFragment.isAdded())
            salesBillFragment.dismiss();

        if (workType.equals("crm"))
        {
            SalesEntry.super.onBackPressed();
        }
        else {

            Intent order = new Intent(context, CustomerListForSales.class).putExtra("type", intentType);
            startActivity(order);
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        }
    }

    /**
     * Asks for the buy-back amount and description before totalling. The dialog cannot be
     * cancelled by back or outside touch. OK stores both values and runs toggleAddOrAlert, which
     * subtracts the amount from the gross.
     */
    public void buildBuyBackDialog() {

        rateDialog = new Dialog(SalesEntry.this);
        rateDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        rateDialog.setCancelable(false);
        rateDialog.setContentView(R.layout.new_alert_dialog);

        rateInputEdit = rateDialog.findViewById(R.id.edt_rate);
        descriptionInputEdit = rateDialog.findViewById(R.id.edt_desc);
        rateDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        FrameLayout mOk = rateDialog.findViewById(R.id.frmOk);

        mOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                buyBackAmount = rateInputEdit.getText().toString();
                buyBackDescription = descriptionInputEdit.getText().toString();
                // An empty amount is stored as "0", so Double.parseDouble in toggleAddOrAlert
                // always gets a number.
                if (buyBackAmount.equals("")) {
                    rateInputEdit.setText("0");
                    buyBackAmount = "0";
                    if (rateDialog.isShowing()) {
                        hideKeyboard();
                        toggleAddOrAlert();
                        rateDialog.cancel();

                    }
                } else {
                    if (rateDialog.isShowing()) {
                        hideKeyboard();
                        toggleAddOrAlert();
                        rateDialog.cancel();
                    }
                }
                logDebug("mbuybackamount:: " + buyBackAmount);
                logDebug("mbuybackdescription:: " + buyBackDescription);
            }
        });
        FrameLayout mNo = rateDialog.findViewById(R.id.frmNo);
        mNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This button dismisses without totalling, so the preview does not open.
                rateDialog.dismiss();
            }
        });
        rateDialog.show();
    }

    /**
     * Uses the content view's window token, so it works whichever field has focus.
     */
    public void hideKeyboard() {
        InputMethodManager inputManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);

        if (inputManager != null)
            inputManager.hideSoftInputFromWindow(findViewById(android.R.id.content).getWindowToken(), 0);
    }

    @Override
    public void onBackPressed() {
        // Back closes the topmost open layer in a fixed order: selected-item panel,
        // buyer/consignee panel, group sheet, preview, item sheet, alert sheet. Only when none is
        // open does it ask to cancel the entry.
        if (isSelectedPanelShown)
            hideSelectedItemPanel(context);
        else if (isEditingConsignee) {
            isEditingConsignee = false;
            hideViewWithAnimation(context, consigneeBuyerInfo);
        } else if (isGroupSheetOpen) closeGroupSheet();
        else if (isPreviewOpen) {
            isPreviewOpen = false;
            togglePreview(false);
        } else if (isItemSheetOpen) closeItemNameSheet();
        else if (isAlertSheetOpen) closeAlertSheet();
        else confirmCancelEntry();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Locked to portrait, so the activity is not rebuilt on rotation while the static state is
        // in use.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_sales_entry);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The extras are read before initViews, because initViews uses userName for the ledger
        // state code and the customer details.
        userName = getIntent().getStringExtra("userName"); // get the name of the account
        intentType = getIntent().getStringExtra("intenttype"); // get the type depends on this activity changes functionality
        mainCategory = getIntent().getStringExtra("mainCategory"); // entry or edit mode
        workType = getIntent().getStringExtra("workType"); // "crm" returns to the previous screen on exit
        initViews();
        // Runs after initViews, which creates settingsDao and opens readDatabase.
        loadBuyBackSetting(); // to check the settings for bb amount
        masterId = salesDao.getLedgerMasterId(companyDatabase, userName);
        if (masterId != null) {
            // Ledger info is positional: index 2 is the address, 3 the state, 4 the state code and
            // 5 the GST number.
            itemGroupItemsList = salesDao.getLedgerInfo(companyDatabase, masterId);
            address = itemGroupItemsList.get(2);
            state = itemGroupItemsList.get(3);
            stateCode = itemGroupItemsList.get(4);
            gstNumber = itemGroupItemsList.get(5);
        } else {
            masterId = "0";
            address = "";
            state = "";
            stateCode = "";
            gstNumber = "";
        }

        intentFilterHolder = new IntentFilter();
        intentFilterHolder.addAction(ConnectivityManager.CONNECTIVITY_ACTION);

        // The stored working date under the current_date key feeds the invoice number; when it is
        // missing ("0"), today's date is used instead.
        SharedPreferences checkingCurrentDate = getSharedPreferences(getResources().getString(R.string.current_date), Context.MODE_PRIVATE); // get the date
        String storedDate = checkingCurrentDate.getString(getResources().getString(R.string.current_date), "0");
        logDebug("CURRENT DATE IS:: " + storedDate);
        storedDate = (storedDate == null || storedDate.equals("0")) ? getTodayIsoDate() : storedDate;
        voucherNo = salesDao.generateInvoiceNumber(readDatabase, context, guid, companyId, storedDate, settingsDao);
        // Sales vouchers get the suffix -MES and purchases -MEP; other types get no suffix.
        if (intentType.equals("Sales")) voucherNo = voucherNo + "-MES";
        else if (intentType.equals("Purchase")) voucherNo = voucherNo + "-MEP";


        // The alias dropdown starts suggesting from the first typed character.
        aliasAdapter = itemLookup.buildAliasAdapter();
        itemAliasInput.setThreshold(1); // will start working from first character
        itemAliasInput.setAdapter(aliasAdapter);

        String itemAliasStatus = settingsDao.getSettingsValue(readDatabase, writableDatabase, "SETTINGS_ENABLE_ALIAS");
        String actualQtyStatus = settingsDao.getSettingsValue(readDatabase, writableDatabase, "SETTINGS_ENABLE_ACTUAL_QTY");
        itemDescriptionSetting = settingsDao.getSettingsValue(readDatabase, writableDatabase, "ITEM_DESCRIPTION_FOR_SALES");

        // Only Sales uses the sales key. Every other type, including Sales Order, shares the
        // purchase key.
        if (intentType.equals("Sales"))
            lastGroupKey = "SETTINGS_SALES_LAST_GROUP"; // last searched item group of Sales
        else lastGroupKey = "SETTINGS_PURCHASE_LAST_GROUP"; // last searched item group of Purchase

        storedGroupName = groupStore.getSettingValue(lastGroupKey, readDatabase, guid, companyId);

        // Each flag is looked up for the current intentType, so sales and purchase can differ.
        standardRateEnabled = settingsDao.isMenuAvailable(readDatabase, "Enable standard rates for stock items", intentType);
        hideZeroStock = settingsDao.isMenuAvailable(readDatabase, "Do not list 0 value stock items", intentType);
        hideNegativeStock = settingsDao.isMenuAvailable(readDatabase, "Do not list Neg. value stock items", intentType);
        freezeRateColumn = settingsDao.isMenuAvailable(readDatabase, "Freeze item rate column", intentType);
        // mrp rates enabled
        isMrpEnabled = settingsDao.isMenuAvailable(readDatabase, "Enable MRP Rates", intentType);
        logDebug("isMRPEnabled in sales:: " + isMrpEnabled);
        logDebug("intenttype in sales:: " + intentType);

        // A setting counts as on only when its value is exactly "1"; null or any other value means
        // off.
        isAliasMode = itemAliasStatus != null && itemAliasStatus.equals("1");
        isActualQtyEnabled = actualQtyStatus != null && actualQtyStatus.equals("1");
        isDescriptionEnabled = itemDescriptionSetting != null && itemDescriptionSetting.equals("1");
        // register the receiver for getting the connectivity changes
        registerReceiver(connectivityReceiver, intentFilterHolder);
        // get default latitude and longitude
        if (locationTracker.providerAvailable) {
            // Location is taken once here. Without a provider, latitude and longitude stay 0.0 and
            // are saved as they are.
            latitude = locationTracker.getLatitude();
            longitude = locationTracker.getLongitude();
        }
        // With actual quantity on, the main quantity field becomes the billed quantity and the
        // actual quantity field is shown.
        if (isActualQtyEnabled) {
            issuedQtyText.setText("Billed Qty");
            qtyEdit.setHint("Billed qty");
            qtyHeadDenoterText.setText("Act. / Bill. qty");
            actualQtyContainer.setVisibility(View.VISIBLE);
        } else {
            qtyHeadDenoterText.setText("Qty");
            actualQtyContainer.setVisibility(View.GONE);
        }
        if (isAliasMode) {
            itemNameContainer.setVisibility(View.GONE);
            availableLayout.setVisibility(View.GONE);
            aliasContainer.setVisibility(View.VISIBLE);
        } else {
            // Without alias mode the name field cannot take focus, so no keyboard opens; tapping
            // it opens the item sheet instead.
            itemNameInput.setFocusable(false);
            itemNameInput.setHint("Touch To Choose Item");
            itemNameContainer.setVisibility(View.VISIBLE);
            aliasContainer.setVisibility(View.GONE);
            availableLayout.setVisibility(View.GONE);
        }
        if (isDescriptionEnabled) descriptionContainer.setVisibility(View.VISIBLE);
        else descriptionContainer.setVisibility(View.GONE);

        customerNameLabel.setText(userName);
        customerNameText.setText(userName);
        customerNameLabel.setSelected(true);
        customerNameText.setSelected(true);
        customerNameLabel.setTextColor(getResources().getColor(R.color.whiteText));
        customerNameText.setTextColor(getResources().getColor(R.color.whiteText));

        // getCreditTerms returns text with a slash, and null becomes "0/0". The part after the
        // slash is kept unless it is "ti", and minus signs are stripped. Example: "30/-5000" gives
        // creditLimit "5000".
        creditLimit = customerCredit.getCreditTerms(userName);
        hasSalesOrderCredit = customerCredit.hasDebitBalance(userName);

        creditLimit = creditLimit == null ? "0/0" : creditLimit;
        String mCreditLimitValue = null;
        String[] tempCreditValueArray = creditLimit.split("/");
        if (tempCreditValueArray[1] != null && !tempCreditValueArray[1].equals("ti")) {
            mCreditLimitValue = tempCreditValueArray[1];
        } else mCreditLimitValue = "0";

        mCreditLimitValue = creditLimit = mCreditLimitValue;
        mCreditLimitValue = mCreditLimitValue.startsWith("-") ? mCreditLimitValue.replace("-", "") : mCreditLimitValue; // remove the minus sign
        creditLimit = mCreditLimitValue;

        buildProgressDialog();

        // check the company rights for sales order limit and outstanding collection
        if (intentType.equals("Sales Order")) {
            // Only the Sales Order type reads the rights for sales_order_limit and
            // can_collect_outstanding; all other types keep both false.
            settingsJson = settingsDao.getCompanyAccessibleRights(readDatabase);
            try {
                if (settingsJson != null && !settingsJson.equals("0")) {
                    JSONArray valuesArray = new JSONArray(settingsJson);
                    if (valuesArray.length() > 0) {
                        for (int i = 0; i < valuesArray.length(); i++) {
                            logDebug("M VALUES:: " + valuesArray.get(i));
                            if (valuesArray.get(i).equals("sales_order_limit"))
                                hasCreditLimit = true;
                            if (valuesArray.get(i).equals("can_collect_outstanding"))
                                canCollectOutstanding = true;
                        }
                    }
                } else {
                    hasCreditLimit = false;
                    canCollectOutstanding = false;
                }
            } catch (JSONException e) {
                hasCreditLimit = false;
                canCollectOutstanding = false;
                e.printStackTrace();
            }
        }

        // A credit limit is enforced only when the right is granted and the parsed limit is not
        // "0"; the limit is then shown through formatBalance.
        if (hasCreditLimit && creditLimit != null && !creditLimit.equals("0"))
            hasCreditLimit = true;
        else hasCreditLimit = false;

        if (hasCreditLimit) {
            creditLimitDenoterLayout.setVisibility(View.VISIBLE);
            creditLimitValueText.setText(formatBalance(creditLimit));
        } else creditLimitDenoterLayout.setVisibility(View.GONE);

        boolean temp_show_bill_wise = canCollectOutstanding;

        // A stored group name other than "#" is shown in the group label. Otherwise a "#" value is
        // inserted under lastGroupKey.
        if (storedGroupName != null && (!storedGroupName.equals("#"))) {
            logDebug("temp_stored_group_name:: " + storedGroupName);
            itemGroupText.setText(storedGroupName);
        } else {
            groupStore.insertSetting(lastGroupKey, "#", writableDatabase, guid, companyId, accountKey);
        }
        // With the rate column frozen, the rate field cannot be edited by hand.
        if (freezeRateColumn) singleAmountEdit.setEnabled(false);


        // hide and show rate column
        if (settingsDao.isMenuAvailable(readDatabase, "Disable Rate column", intentType)) {
            // disable the rate column
            rateContainer.setVisibility(View.GONE);
            // Disabling the rate column also hides the amount header, the total denoter and the
            // calculated amount.
            amountHeaderLayout.setVisibility(View.GONE);
            totalQtyAmountDenoter.setVisibility(View.GONE);
            singleCalcAmountLayout.setVisibility(View.GONE);
        } else {
            rateContainer.setVisibility(View.VISIBLE);
            totalQtyAmountDenoter.setVisibility(View.VISIBLE);
            singleCalcAmountLayout.setVisibility(View.VISIBLE);
            amountHeaderLayout.setVisibility(View.VISIBLE);
        }

        if (settingsDao.isMenuAvailable(readDatabase, "Disable Discount column", intentType)) {
            // disable the discount column
            discountContainer.setVisibility(View.GONE);
        } else discountContainer.setVisibility(View.VISIBLE);


        // arrange the sequence of the discounts columns
        if (rateContainer.getVisibility() == View.GONE && discountContainer.getVisibility() == View.GONE) {
            // The field after quantity depends on which of rate and discount are visible, whether
            // the rate is frozen, and whether description is on; with nothing after quantity it
            // becomes the Done key. Example: rate shown and not frozen with discount hidden moves
            // quantity to rate.
            if (!isDescriptionEnabled)
                qtyEdit.setImeOptions(EditorInfo.IME_ACTION_DONE); // final edit text
            else qtyEdit.setNextFocusForwardId(R.id.edt_sales_discription); // will go into description
        } else if (rateContainer.getVisibility() == View.GONE && discountContainer.getVisibility() != View.GONE) {
            qtyEdit.setNextFocusForwardId(R.id.edt_sales_discount); // will go into discount
        } else if (discountContainer.getVisibility() == View.GONE && rateContainer.getVisibility() != View.GONE) {
            if (!freezeRateColumn) qtyEdit.setNextFocusForwardId(R.id.txt_sales_single_amount);
            else {
                if (!isDescriptionEnabled)
                    qtyEdit.setImeOptions(EditorInfo.IME_ACTION_DONE); // final edit text
                else qtyEdit.setNextFocusForwardId(R.id.edt_sales_discription); // will go into description
            }
        }
        // final part
        if (rateContainer.getVisibility() == View.VISIBLE && discountContainer.getVisibility() == View.VISIBLE) {
            // The case with both columns visible is not covered by the chain above and is set
            // here.
            if (freezeRateColumn)
                qtyEdit.setNextFocusForwardId(R.id.edt_sales_discount);
            else qtyEdit.setNextFocusForwardId(R.id.txt_sales_single_amount);
        }
        // description edit
        if (discountContainer.getVisibility() == View.GONE) {
            // Without discount, the rate field either ends input or moves on to description.
            if (!isDescriptionEnabled)
                singleAmountEdit.setImeOptions(EditorInfo.IME_ACTION_DONE); // final edit text
            else singleAmountEdit.setNextFocusForwardId(R.id.edt_sales_discription); // will go into description
        }
        // Without description, the discount field is the last one and shows Done.
        if (descriptionContainer.getVisibility() == View.GONE) {
            discountEdit.setImeOptions(EditorInfo.IME_ACTION_DONE); // final edit text
        }

        // default visibility
        selectedItemLayout.setVisibility(View.INVISIBLE);
        // All three sheets start hidden and may be hidden again, which the open and close helpers
        // rely on.
        itemGroupSheet = BottomSheetBehavior.from(groupSelectorLayout);
        itemGroupSheet.setHideable(true);
        itemGroupSheet.setFitToContents(true);
        itemGroupSheet.setState(STATE_HIDDEN);
        itemNameSheet = BottomSheetBehavior.from(itemSelectorLayout);
        itemNameSheet.setHideable(true);
        itemNameSheet.setFitToContents(true);
        itemNameSheet.setState(STATE_HIDDEN);
        bottomAlertSheet = BottomSheetBehavior.from(bottomAlertLayout);
        bottomAlertSheet.setHideable(true);
        bottomAlertSheet.setFitToContents(true);
        bottomAlertSheet.setState(STATE_HIDDEN);

        closeGroupWindowIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                closeGroupSheet();
            }
        });

        // The name field is not focusable in non-alias mode, so a tap lands here and opens the
        // item sheet.
        itemNameInput.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openItemNameSheet();
            }
        });

        // The keyboard is hidden before the buyer/consignee panel slides in, and the flag lets
        // back close the panel.
        editConsigneeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                logDebug("mLLOEditCBInfo clicked");
                hideKeyboard(); // hides the keyboard before showing
                isEditingConsignee = true;
                showViewWithAnimation(context, consigneeBuyerInfo);
            }
        });

        // The panel's save only hides the panel. Its fields are read later by saveSalesLocally.
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboard();
                isEditingConsignee = false;
                hideViewWithAnimation(context, consigneeBuyerInfo);
            }
        });


        closeConsigneeIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideKeyboard(); // hide the keyboard before closing
                isEditingConsignee = false;
                hideViewWithAnimation(context, consigneeBuyerInfo);
            }
        });

        openGroupWindowIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openGroupSheet();
            }
        });

        // The upload needs a connection, so the local save is started only while isOnline is true.
        previewSaveText.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                if (isOnline) saveSalesLocally();
                else showNoInternetToast(context);
            }
        });

        // Enter on the rate jumps to the discount field and returns false, so the key still
        // reaches the default handling.
        singleAmountEdit.setOnKeyListener(new View.OnKeyListener()
        {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent keyEvent)
            {
                if (keyEvent.getAction() == KeyEvent.ACTION_DOWN)
                    if (keyCode == KeyEvent.KEYCODE_ENTER)
                    {
                        discountEdit.requestFocus();
                        discountEdit.selectAll();
                        return false;
                    }
                return false;
            }
        });

        closePreviewIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPreviewOpen = false;
                togglePreview(false);
            }
        });

        // save button of the entry
        saveLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With buy back on, the dialog runs toggleAddOrAlert after OK; without it, the
                // totals and preview follow at once.
                if (hasBuyBack) showBuyBackDialog();
                else {
                    hideKeyboard();
                    toggleAddOrAlert();
                }
            }
        });

        fabSaveLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                // Same filled-line test as toggleAddOrAlert: a filled line is added, otherwise the
                // alert sheet opens.
                if ((isAliasMode ? !itemAliasInput.getText().toString().equals("") : !itemNameInput.getText().toString().equals("")) && (isActualQtyEnabled ? !actualQtyEdit.getText().toString().equals("") : !qtyEdit.getText().toString().equals("")) && !qtyEdit.getText().toString().equals("")) addItemToCart();
                else openAlertSheet();
            }
        });

        qtyEdit.setOnKeyListener(new View.OnKeyListener()
        {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent keyEvent)
            {
                if (keyEvent.getAction() == KeyEvent.ACTION_DOWN)
                    if (keyCode == KeyEvent.KEYCODE_ENTER)
                    {
                        // With standard rates, Enter on quantity skips the rate and goes to
                        // discount.
                        if (standardRateEnabled)
                        {
                            discountEdit.requestFocus();
                            discountEdit.selectAll();
                        }
                        else
                        {
                            singleAmountEdit.requestFocus();
                            singleAmountEdit.selectAll();
                            return false;
                        }
                    }
                return false;
            }
        });

        itemNameInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // The clear icon shows only while there is text, and its parent view follows the
                // icon's visibility.
                if (!itemNameInput.getText().toString().equals("")) {
                    clearItemNameIcon.setVisibility(View.VISIBLE);
                } else if (itemNameInput.getText().toString().equals("")) {
                    clearItemNameIcon.setVisibility(View.INVISIBLE);
                    availableLayout.setVisibility(View.GONE);
                }
                ((View) clearItemNameIcon.getParent()).setVisibility(clearItemNameIcon.getVisibility()); // its word goes with it
            }

            @Override
            public void afterTextChanged(final Editable editable) {

            }
        });

        cartContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The alert sheet is closed first so it does not cover the selected-item panel.
                if (bottomAlertSheet.getState() == STATE_EXPANDED) {
                    bottomAlertSheet.setState(STATE_HIDDEN);
                }
                showSelectedItemPanel();
            }
        });

        settingsContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the sales settings screen. onResume reapplies the column and description
                // settings when the user returns.
                startActivity(new Intent(context, LedgerSettings.class)
                        .putExtra("pdf_section", "Sales")
                        .putExtra("header_name", "Sales Settings"));
            }
        });

        closeItemWindowIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                closeItemNameSheet();
            }
        });

        insertLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // validate and add the item
                addItemToCart();
            }
        });

        clearItemNameIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Acts only when a name is present. The line fields return to their zero defaults
                // and the name field is enabled for a new pick.
                if (!itemNameInput.getText().toString().equals("")) {
                    itemNameInput.setText("");
                    descriptionEdit.setText("");
                    qtyEdit.setText("0");
                    actualQtyEdit.setText("0");
                    singleAmountEdit.setText("0");
                    discountEdit.setText("0");
                    itemNameInput.requestFocus();
                    itemNameInput.setEnabled(true); // allow selecting other items
                    if (SalesItemAdapter.selectedPosition != null) {
                        // Clearing a row picked for editing adds that row's amount (getLedger) back
                        // to the displayed total before the selection is dropped.
                        totalAmountText.setText(formatTwoDecimals(Float.parseFloat(totalAmountText.getText().toString()) + Float.parseFloat(cartItems.get(Integer.parseInt(SalesItemAdapter.selectedPosition)).getLedger())));
                    }
                    SalesItemAdapter.selectedPosition = null; // reset the selected position
                }
            }
        });

        clearAliasIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clears only a non-empty alias, resetting the line fields and hiding the
                // picked-name and availability views.
                if (!itemAliasInput.getText().toString().equals("")) {
                    if (selectedNameLayout.getVisibility() == View.VISIBLE)
                        selectedNameLayout.setVisibility(View.GONE);
                    itemAliasInput.setText("");
                    descriptionEdit.setText("");
                    qtyEdit.setText("0");
                    actualQtyEdit.setText("0");
                    availableLayout.setVisibility(View.GONE);
                    singleAmountEdit.setText("0");
                    discountEdit.setText("0");
                    itemAliasInput.requestFocus();
                    SalesItemAdapter.selectedPosition = null; // reset the selected position
                }
            }
        });
        // select the whole text when the edits get focus
        qtyEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {

                // Selecting all on focus means typing replaces the default "0" instead of adding
                // to it.
                if (hasFocus) {
                    qtyEdit.selectAll();
                }
            }
        });

        singleAmountEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    singleAmountEdit.selectAll();
                }
            }
        });

        discountEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    discountEdit.selectAll();
                }
            }
        });

        descriptionEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    descriptionEdit.selectAll();
                }
            }
        });


        itemAliasInput.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                // A valid alias shows the item's availability and name, then fills the rate from
                // getLastSaleRate, or "0" when none is found. Focus goes to actual quantity when
                // that is enabled, otherwise to quantity.
                if (itemLookup.itemExists(itemAliasInput,isAliasMode))
                {
                    logDebug("parent.toString(::: " + parent.getItemAtPosition(position));
                    qtyEdit.requestFocus();
                    final String itemName = itemLookup.getItemNameByAlias(String.valueOf(parent.getItemAtPosition(position)));
                    availableLayout.setVisibility(View.VISIBLE);
                    availableQtyText.setText(itemLookup.updateAvailableText(itemName, context));
                    selectedNameLayout.setVisibility(View.VISIBLE);
                    selectedNameText.setText(itemName);
                    // The last rate is looked up in the matching order type: Sales Order for
                    // sales, Purchase Order for all other types.
                    final String customerType = intentType.toLowerCase().equals("sales") ? "Sales Order" : "Purchase Order";
                    String itemRate = itemLookup.getLastSaleRate(userName, itemName, customerType, standardRateEnabled, isMrpEnabled);
                    singleAmountEdit.setText(itemRate == null ? "0" : itemRate);
                    if (isActualQtyEnabled) {
                        actualQtyEdit.requestFocus();
                        actualQtyEdit.setText("0");
                        actualQtyEdit.selectAll();
                    } else {
                        qtyEdit.selectAll();
                    }
                } else showToast(context, "Oops!!! Please choose Valid Alias Name");
            }
        });

        singleAmountEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // get the values before making changes to the edit text
                // also handle only when edit is valid

                if (!singleAmountEdit.getText().toString().equals("") && !singleAmountEdit.getText().toString().startsWith(".") && !qtyEdit.getText().toString().equals("")) {
                    // Keeps the rate from before the change while the field holds a number and the
                    // quantity is not empty.
                    typedRate = Float.parseFloat(singleAmountEdit.getText().toString());
                }

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                // A leading dot becomes "0.", so ".5" becomes "0.5" with the cursor at the end.
                // setText fires this watcher again, and that nested call works out the amount from
                // the fixed text.
                if (singleAmountEdit.getText().toString().startsWith(".")) {
                    singleAmountEdit.setText("0" + singleAmountEdit.getText().toString());
                    int pos = singleAmountEdit.getText().toString().isEmpty() ? 0 : singleAmountEdit.getText().toString().length();
                    singleAmountEdit.setSelection(pos);
                }

                // Amount is rate times quantity, so rate 12.5 and quantity 3 give 37.5 before
                // two-decimal formatting. A discount that is neither empty nor "0" replaces it
                // with findAmountAfterDiscount of that product.
                if (!singleAmountEdit.getText().toString().equals("") && !singleAmountEdit.getText().toString().startsWith(".") && !qtyEdit.getText().toString().equals("")) {
                    typedQty = Float.parseFloat(qtyEdit.getText().toString());
                    typedRate = Float.parseFloat(singleAmountEdit.getText().toString());

                    calcAmountText.setText(formatTwoDecimals(Float.parseFloat(String.valueOf((typedRate * typedQty)))));
                    // check the discount and set this according to the discount
                    if (!discountEdit.getText().toString().equals("") && !discountEdit.getText().toString().equals("0")) {
                        discountedAmount = findAmountAfterDiscount(Float.parseFloat(singleAmountEdit.getText().toString()) * Float.parseFloat(qtyEdit.getText().toString()), Float.parseFloat(discountEdit.getText().toString()));
                        calcAmountText.setText(formatTwoDecimals(Float.parseFloat(String.valueOf(discountedAmount))));
                    }

                }
            }

            @Override
            public void afterTextChanged(final Editable editable) {

            }
        });

        actualQtyEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                // Only the leading-dot fix applies here; actual quantity does not enter the
                // amount.
                if (actualQtyEdit.getText().toString().startsWith(".")) {
                    actualQtyEdit.setText("0" + actualQtyEdit.getText().toString());
                    int pos = actualQtyEdit.getText().toString().isEmpty() ? 0 : actualQtyEdit.getText().toString().length();
                    actualQtyEdit.setSelection(pos);
                }
            }

            @Override
            public void afterTextChanged(final Editable editable) {

            }
        });

        qtyEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                // Nothing runs unless both rate and quantity hold text, so the leading-dot fix for
                // quantity also waits for a rate.
                if (!singleAmountEdit.getText().toString().equals("") && !qtyEdit.getText().toString().equals("")) {
                    if (qtyEdit.getText().toString().startsWith(".")) {
                        qtyEdit.setText("0" + qtyEdit.getText().toString());
                        int pos = qtyEdit.getText().toString().isEmpty() ? 0 : qtyEdit.getText().toString().length();
                        qtyEdit.setSelection(pos);
                    }
                    String avialableQty = qtyEdit.getText().toString();
                    String itemRate = singleAmountEdit.getText().toString();
                    if (!avialableQty.equals("")) {
                        cachedQty = Float.parseFloat(qtyEdit.getText().toString());
                        cachedRate = Float.parseFloat(singleAmountEdit.getText().toString());
                        calcAmountText.setText(formatTwoDecimals(Float.parseFloat(String.valueOf((cachedRate * cachedQty)))));
                    }
                    // check the discount and set this according to the discount
                    if (!discountEdit.getText().toString().equals("") && !discountEdit.getText().toString().equals("0")) {
                        discountedAmount = findAmountAfterDiscount(Float.parseFloat(singleAmountEdit.getText().toString()) * Float.parseFloat(qtyEdit.getText().toString()), Float.parseFloat(discountEdit.getText().toString()));
                        calcAmountText.setText(formatTwoDecimals(Float.parseFloat(String.valueOf(discountedAmount))));
                    }
                }
            }

            @Override
            public void afterTextChanged(final Editable editable) {

            }
        });

        discountEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                // The same leading-dot fix as the rate field, for example ".5" becomes "0.5".
                if (discountEdit.getText().toString().startsWith(".")) {
                    discountEdit.setText("0" + discountEdit.getText().toString());
                    int pos = discountEdit.getText().toString().isEmpty() ? 0 : discountEdit.getText().toString().length();
                    discountEdit.setSelection(pos);
                }

                // A discount other than empty or "0" is applied to rate times quantity through
                // findAmountAfterDiscount.
                if (!discountEdit.getText().toString().equals("") && !discountEdit.getText().toString().equals("0") && !singleAmountEdit.getText().toString().equals("") && !qtyEdit.getText().toString().equals("")) {
                    discountedAmount = findAmountAfterDiscount(Float.parseFloat(singleAmountEdit.getText().toString()) * Float.parseFloat(qtyEdit.getText().toString()), Float.parseFloat(discountEdit.getText().toString()));
                    calcAmountText.setText(formatTwoDecimals(Float.parseFloat(String.valueOf(discountedAmount))));
                }
                // An empty or "0" discount brings back the plain rate times quantity, so clearing
                // the discount undoes it.
                if ((discountEdit.getText().toString().equals("") || discountEdit.getText().toString().trim().equals("0")) && !singleAmountEdit.getText().toString().equals("") && !qtyEdit.getText().toString().equals("")) {
                    calcAmountText.setText(formatTwoDecimals(Float.parseFloat(String.valueOf(Float.parseFloat(singleAmountEdit.getText().toString()) * Float.parseFloat(qtyEdit.getText().toString())))));

                }

            }


            @Override
            public void afterTextChanged(final Editable editable) {

            }
        });

        itemGroupSheet.addBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onSlide(View view, float v) {

            }

            @Override
            public void onStateChanged(View view, int newState) {
                // Hiding by swipe also passes through here, which keeps isGroupSheetOpen in step
                // for onBackPressed. Expanding the sheet hides the keyboard.
                if (newState == STATE_HIDDEN) {
                    isGroupSheetOpen = false;
                }
                if (newState == STATE_EXPANDED) {
                    if (view != null) {
                        InputMethodManager mgr = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        if (mgr != null)
                            mgr.hideSoftInputFromWindow(view.getWindowToken(), 0);
                    }
                }

            }
        });

        itemNameSheet.addBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onSlide(View view, float v) {

            }

            @Override
            public void onStateChanged(View view, int newState) {
                // Keeps isItemSheetOpen in step when the sheet is swiped away, and hides the
                // keyboard when the sheet expands.
                if (newState == STATE_HIDDEN) {
                    isItemSheetOpen = false;
                }
                if (newState == STATE_EXPANDED) {
                    if (view != null) {
                        InputMethodManager mgr = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        if (mgr != null)
                            mgr.hideSoftInputFromWindow(view.getWindowToken(), 0);
                    }
                }
            }
        });

        groupSearchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {

            @Override
            public boolean onQueryTextSubmit(String newText)
            {
                return true;
            }

            @Override
            public boolean onQueryTextChange(String query)
            {
                try
                {
                    // Filters itemGroupItems by a case-insensitive match of the query within the
                    // title; submit does nothing further. Any exception, such as a null title, is
                    // logged, and the adapter keeps its previous list.
                    query = query.toLowerCase();
                    final ArrayList<RecordItem> filteredModelList = new ArrayList<>();
                    for (RecordItem model : itemGroupItems)
                    {
                        final String text = model.getTitle().toLowerCase();
                        if (text.contains(query))
                        {
                            filteredModelList.add(model);
                        }
                    }
                    itemGroupAdapter.setGroups(filteredModelList);
                } catch (Exception ee)
                {
                    try
                    {
                        logDebug("mSearchViewItemGroup error:: " + ee.getMessage());
                    }catch (Exception e) {
                        logDebug("WHY ERROR:: " + e.getMessage());

                    }
                }
                return true;

            }
        });

        itemSearchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {

            @Override
            public boolean onQueryTextChange(String query) {
                try {
                    // An item matches when the query is found in its title, city or row type,
                    // ignoring case. An exception is logged and leaves the adapter's list
                    // unchanged.
                    query = query.toLowerCase();
                    final ArrayList<RecordItem> filteredModelList = new ArrayList<>();
                    for (RecordItem model : allItemNames) {
                        final String text = model.getTitle().toLowerCase();
                        final String city = model.getCity().toLowerCase();
                        final String state = model.getRowType().toLowerCase();
                        if (text.contains(query) || city.contains(query) || state.contains(query)) {
                            filteredModelList.add(model);
                        }
                    }
                    itemNameAdapter.setItems(filteredModelList);
                } catch (Exception ee) {
                    try {
                        logDebug("mSearchViewItemName error:: " + ee.getMessage());
                    } catch (Exception e) {
                        logDebug("WHY ERROR:: " + e.getMessage());
                    }
                }
                return true;
            }

            @Override
            public boolean onQueryTextSubmit(String newText) {
                // Returning false leaves submit to SearchView's default handling.
                return false;
            }
        });

        clearGroupIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears the label, stores "#" as the group, drops the filter and reloads all
                // items.
                itemGroupText.setText("");
                storedGroupName = "#";
                groupFilter = null;
                resetItemPreview();
            }
        });

        searchItemIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the item search field expanded and shows its container.
                itemSearchView.setIconified(false);
                itemSearchView.setIconifiedByDefault(false);
                itemSearchTextEdit.setHint("Search Items");
                searchContainerLayout.setVisibility(View.VISIBLE);
            }
        });

        closeSearchIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // INVISIBLE keeps the container's space in the layout while hiding it.
                searchContainerLayout.setVisibility(View.INVISIBLE);
            }
        });

        closeNarrationIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Hides the alert sheet directly; the sheet's open flag is not changed here.
                bottomAlertSheet.setState(STATE_HIDDEN);
            }
        });

        moreItemsIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideSelectedItemPanel(context);

            }
        });

        itemNameInput.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The picked text is written into the field first because itemExists checks the
                // field itself.
                itemNameInput.setText(parent.getItemAtPosition(position).toString());
                // A valid name shows the available quantity and moves focus to quantity; otherwise
                // a toast asks for a valid name.
                if (itemLookup.itemExists(itemNameInput,isAliasMode)) {
                    availableLayout.setVisibility(View.VISIBLE);
                    availableQtyText.setText(itemLookup.updateAvailableText(itemNameInput.getText().toString(), context));
                    qtyEdit.requestFocus();
                } else showToast(context, "Oops!!! Please choose Valid Item Name");
            }
        });
        itemNameInput.setDropDownBackgroundResource(R.color.whiteText);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered, so it sits in the try. The static cart state and flags are reset because
        // they would otherwise carry into the next entry screen.
        try {
            if (connectivityReceiver != null) unregisterReceiver(connectivityReceiver);
            if (cartItems != null && cartItems.size() > 0) cartItems.clear();
            itemCount = 0; // reset the count of cartItem
            isAliasMode = false; // reset the alias state
            totalAmountText.setText("0");
            isActualQtyEnabled = false;
            standardRateEnabled = false; // reset standard rate enabled from settings
            freezeRateColumn = false; // reset the freeze feature
            hideZeroStock = false;
            hideNegativeStock = false;
            hideKeyboard();

        } catch (Exception e) {
            logDebug("UN REGISTER ERROR? " + e.getMessage());
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            // The toolbar's up arrow follows the same layered back handling.
            case android.R.id.home:
                onBackPressed();
                break;
            // Toggles the group sheet based on whether it is open now.
            case R.id.img_sales_open_item_group_window:
                toggleGroupSearch(isGroupSheetOpen);
                break;
        }
        return true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The current group label is saved under lastGroupKey so the group can be restored next
        // time.
        storedGroupName = itemGroupText.getText().toString();
        groupStore.updateSetting(lastGroupKey, storedGroupName, readDatabase, guid, companyId, accountKey);
        logDebug("ON PAUSE VALUE :: " + storedGroupName);
        hideKeyboard();
    }

    @Override
    protected void onResume() {
        super.onResume();

        try {
            if (intentType.equals("Sales"))
                lastGroupKey = "SETTINGS_SALES_LAST_GROUP"; // last searched item group of Sales
            else lastGroupKey = "SETTINGS_PURCHASE_LAST_GROUP"; // last searched item group of Purchase


            // The settings are re-read on every resume and the onCreate visibility and focus rules
            // are repeated, so changes made on the settings screen take effect on return. Any
            // error is only logged.
            storedGroupName = groupStore.getSettingValue(lastGroupKey, readDatabase, guid, companyId); // get the last state from database

            // Same rate-column handling as in onCreate.
            if (settingsDao.isMenuAvailable(readDatabase, "Disable Rate column", intentType)) {
                // disable the rate column
                rateContainer.setVisibility(View.GONE);
                amountHeaderLayout.setVisibility(View.GONE);
                totalQtyAmountDenoter.setVisibility(View.GONE);
                singleCalcAmountLayout.setVisibility(View.GONE);

            } else {
                rateContainer.setVisibility(View.VISIBLE);
                totalQtyAmountDenoter.setVisibility(View.VISIBLE);
                singleCalcAmountLayout.setVisibility(View.VISIBLE);
                amountHeaderLayout.setVisibility(View.VISIBLE);
            }

            if (settingsDao.isMenuAvailable(readDatabase, "Disable Discount column", intentType)) {
                // disable the discount column
                discountContainer.setVisibility(View.GONE);
            } else discountContainer.setVisibility(View.VISIBLE);

            itemDescriptionSetting = settingsDao.getSettingsValue(readDatabase, writableDatabase, "ITEM_DESCRIPTION_FOR_SALES");
            isDescriptionEnabled = itemDescriptionSetting != null && itemDescriptionSetting.equals("1");
            if (isDescriptionEnabled) descriptionContainer.setVisibility(View.VISIBLE);
            else descriptionContainer.setVisibility(View.GONE);

            // arrange the sequence of the discounts columns
            if (rateContainer.getVisibility() == View.GONE && discountContainer.getVisibility() == View.GONE) {
                if (!isDescriptionEnabled)
                    qtyEdit.setImeOptions(EditorInfo.IME_ACTION_DONE); // final edit text
                else qtyEdit.setNextFocusForwardId(R.id.edt_sales_discription); // will go into description
            } else if (rateContainer.getVisibility() == View.GONE && discountContainer.getVisibility() != View.GONE) {
                qtyEdit.setNextFocusForwardId(R.id.edt_sales_discount); // will go into discount
            } else if (discountContainer.getVisibility() == View.GONE && rateContainer.getVisibility() != View.GONE) {
                if (!freezeRateColumn) qtyEdit.setNextFocusForwardId(R.id.txt_sales_single_amount);
                else {
                    if (!isDescriptionEnabled)
                        qtyEdit.setImeOptions(EditorInfo.IME_ACTION_DONE); // final edit text
                    else qtyEdit.setNextFocusForwardId(R.id.edt_sales_discription); // will go into description
                }
            }
            // final part
            if (rateContainer.getVisibility() == View.VISIBLE && discountContainer.getVisibility() == View.VISIBLE) {
                if (freezeRateColumn)
                    qtyEdit.setNextFocusForwardId(R.id.edt_sales_discount);
                else qtyEdit.setNextFocusForwardId(R.id.txt_sales_single_amount);
            }
            // description edit
            if (discountContainer.getVisibility() == View.GONE) {
                if (!isDescriptionEnabled)
                    singleAmountEdit.setImeOptions(EditorInfo.IME_ACTION_DONE); // final edit text
                else singleAmountEdit.setNextFocusForwardId(R.id.edt_sales_discription); // will go into description
            }
            if (descriptionContainer.getVisibility() == View.GONE) {
                discountEdit.setImeOptions(EditorInfo.IME_ACTION_DONE); // final edit text
            }


        } catch (Exception e) {
            e.printStackTrace();
            logDebug("onresume Error is::" + e.getMessage());
        }

    }

    /**
     * Renders preview rows by rowType: items and narration share the item layout, net and
     * taxablevalue the value layout, and tax the caption layout. buildPreviewRows puts the first
     * constructor argument where getTitle reads it, the second where getSubtitle reads it and the
     * fourth where getCity reads it.
     */
    class PreviewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        Context inflaterContext; // to inflate the layouts for recyclerview
        ArrayList<RecordItem> previewRows;
        /**
         * View type ids returned by getItemViewType and checked in onCreateViewHolder.
         */
        int itemRowType = 0, valueRowType = 1, captionRowType = 2;

        public PreviewAdapter(Context context, ArrayList<RecordItem> array) {
            inflaterContext = context;
            previewRows = array;
        }

        @Override
        public int getItemCount() {
            return previewRows.size(); // rows available
        }

        @Override
        public int getItemViewType(int position) {
            RecordItem item = previewRows.get(position);
            // Every rowType built by buildPreviewRows maps to one of the three ids above.
            return item.getRowType().equals("items") || item.getRowType().equals("narration") ? itemRowType : item.getRowType().equals("net") || item.getRowType().equals("taxablevalue") ? valueRowType : item.getRowType().equals("tax") ? captionRowType : 4;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            RecordItem object = previewRows.get(position);

            if (holder instanceof ItemViewHolder) {
                if (object.getRowType().equals("items")) {
                    ItemViewHolder adapter = (ItemViewHolder) holder;
                    // The amount is the line's pre-tax amount, which buildPreviewRows passes from
                    // getLedger.
                    adapter.itemAmountText.setText(formatCurrency(object.getCity())); // final amount without tax
                    adapter.itemNameText.setText(object.getTitle());
                    adapter.itemDescriptionText.setText(object.getSubtitle());
                } else if (object.getRowType().equals("narration")) {
                    ItemViewHolder adapter = (ItemViewHolder) holder;
                    adapter.itemAmountText.setText("");
                    adapter.itemNameText.setText("Narration");
                    adapter.itemDescriptionText.setText(object.getTitle());
                }
            } else if (holder instanceof NetGrossViewHolder) {
                if (object.getRowType().equals("net") || object.getRowType().equals("taxablevalue")) {
                    NetGrossViewHolder adapter = (NetGrossViewHolder) holder;
                    adapter.netGrossLabel.setText(object.getSubtitle());
                    adapter.netGrossValue.setText(formatCurrency(object.getTitle()));
                }
            } else if (holder instanceof CaptionViewHolder) {
                if (object.getRowType().equals("tax")) {
                    CaptionViewHolder adapter = (CaptionViewHolder) holder;
                    adapter.showMoreIcon.setVisibility(View.GONE);
                    adapter.captionText.setText(object.getSubtitle()); // caption
                    adapter.captionDescText.setText(formatCurrency(object.getTitle())); // tax amount
                }
                logDebug("data in tax:: " + object.getTitle());
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (viewType == itemRowType) {
                // item row for ui
                View itemRow = LayoutInflater.from(inflaterContext).inflate(R.layout.child_bill_view_items, contentView, false);
                return new ItemViewHolder(itemRow);
            } else if (viewType == valueRowType) {
                // Gross or net value rows
                View valueRow = LayoutInflater.from(inflaterContext).inflate(R.layout.final_values_bill_view, contentView, false);
                return new NetGrossViewHolder(valueRow);
            } else if (viewType == captionRowType) {
                // tax caption title
                View captionRow = LayoutInflater.from(inflaterContext).inflate(R.layout.child_bill_view_caption_bill, contentView, false);
                return new CaptionViewHolder(captionRow);
            }
            return null;

        }

        /**
         * preview items list
         */
        public class ItemViewHolder extends RecyclerView.ViewHolder
        {
            TextView itemNameText, itemAmountText; // item name
            TextView itemDescriptionText;

            public ItemViewHolder(View view)
            {
                super(view);
                itemNameText = view.findViewById(R.id.txt_bill_item_name);
                itemAmountText = view.findViewById(R.id.txt_bill_item_amt);
                itemDescriptionText = view.findViewById(R.id.txt_bill_item_desc);
            }
        }

        private class NetGrossViewHolder extends RecyclerView.ViewHolder {
            TextView netGrossLabel;
            TextView netGrossValue;

            public NetGrossViewHolder(View view) {
                super(view);
                netGrossLabel = view.findViewById(R.id.txt_bill_net_gross);
                netGrossValue = view.findViewById(R.id.txt_bill_net_gross_values);
            }
        }

        /**
         * tax caption viewholder
         */
        public class CaptionViewHolder extends RecyclerView.ViewHolder
        {
            TextView captionText; // caption
            TextView captionDescText;  // amount
            ImageView showMoreIcon;

            public CaptionViewHolder(View view)
            {
                super(view);
                ConstraintLayout captionLayout = view.findViewById(R.id.cnslout_header);
                captionText = view.findViewById(R.id.txt_caption);
                captionDescText = view.findViewById(R.id.txt_desc);
                showMoreIcon = view.findViewById(R.id.imv_show_more_godowm);
            }
        }
    }

    /**
     * Uploads one locally saved entry in the background. onPreExecute shows the progress dialog,
     * doInBackground posts and applies the reply, and onPostExecute switches the dialog to its
     * result view with the Ok button. The remote ids it sets are what Ok passes to the invoice
     * sheet.
     */
    class SaveSalesTask extends AsyncTask<String, Void, Boolean>
    {
        String localSalesId;
        boolean saveSucceeded;

        public SaveSalesTask(String localSalesId)
        {
            this.localSalesId = localSalesId;
        }

        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();
            // The dialog was built in onCreate; only its progress part is visible at this point.
            progressDialog.show();
            resultContainer.setVisibility(View.GONE);
        }

        @Override
        protected void onPostExecute(Boolean aBoolean)
        {
            super.onPostExecute(aBoolean);
            // Swaps the progress part for the done text and Ok button, and hides the amount and
            // pending views.
            progressContainer.setVisibility(View.GONE);
            progressDoneText.setVisibility(View.VISIBLE);
            cancelText.setVisibility(View.VISIBLE); // show it
            amountDenoter.setVisibility(View.GONE); // not need here
            pendingDenoter.setVisibility(View.GONE);
            showResultAnimation(aBoolean);
        }

        private void showResultAnimation(Boolean success)
        {
            // Slides the result part up over one second.
            Animation anim = AnimationUtils.loadAnimation(context, R.anim.slide_up_anim);
            anim.setDuration(1000);
            resultContainer.setVisibility(View.VISIBLE);
            resultContainer.startAnimation(anim);
        }

        @Override
        protected Boolean doInBackground(String... strings)
        {
            if (!sendSalesRecord(localSalesId)) return false;
            return true;
        }

        /**
         * Sends the locally saved sales entry to the server.
         */
        private boolean sendSalesRecord(String salesAutoId)
        {
            // A null local id skips the upload.
            logDebug("sales local id number: " + salesAutoId);

            if (salesAutoId != null)
            {
                if (!sendAndParse(salesAutoId)) logDebug("could not send sale");
            }
            return true;
        }

        private boolean sendAndParse(String salesAutoId)
        {
            // Reads the stored entry as a JSON array by its local id and posts it. On status "1"
            // the reply is applied to the local database and the remote sales id and invoice
            // number are picked out. The result is saveSucceeded, which stays false for any other
            // status or a parse error.
            JSONObject serverResponse = new JSONObject();

            JSONArray params = salesDao.getSalesJsonArray(readDatabase, salesAutoId, guid, companyId, "", false, "");

            JSONObject requestBody = buildRequestBody(params, apiConfig.salesEndpoint);

            try
            {
                // The remote ids keep their earlier values, null on a first save, unless the
                // status is "1".
                if (requestBody.getString("status").equals("1"))
                {
                    saveSucceeded = salesDao.applySyncResponse(requestBody, writableDatabase, guid, companyId);
                    remoteSalesId = extractRemoteId(requestBody, "remote_sales_id");
                    remoteInvoiceNo = extractRemoteId(requestBody, "remote_invoice_no");

                    logDebug("GET Serrver remote_sales_id::  " + remoteSalesId);
                    logDebug("GET Serrver remote_invoice_no::  " + remoteInvoiceNo);

                }
            } catch (JSONException e)
            {
                e.printStackTrace();
            }
            return saveSucceeded;
        }

        /**
         * Runs on the background thread of doInBackground, so the network post stays off the UI
         * thread. Every request carries a fresh token from ApiClient along with the api key, guid,
         * access token, company id and member id.
         */
        public JSONObject buildRequestBody(JSONArray params, String endpoint)
        {
            ApiClient apiClient = new ApiClient();
            JSONObject body = new JSONObject();

            try
            {
                body.put("token", apiClient.generateToken());
                body.put("api_key", apiConfig.apiKey);
                body.put("guid", guid);
                body.put("access_token", accessToken);
                body.put("params", params);
                body.put("cid", companyId);
                body.put("mid", memberId);
            } catch (JSONException e)
            {
                e.printStackTrace();
            }

            // Returns whatever JSON object ApiClient.post gives back for the body and endpoint.
            return apiClient.post(body.toString(), endpoint);
        }


        /**
         * Walks the data array and keeps the value from its last element. An empty array gives
         * null, and a missing key stops the walk with the value read so far. Example: two elements
         * holding A and then B return B.
         */
        public String extractRemoteId(JSONObject object, String type) {

            String mValue = null;
            try {
                JSONArray dataObject = object.getJSONArray("data");
                for (int i = 0; i < dataObject.length(); i++) {

                    JSONObject currentObject = dataObject.getJSONObject(i);
                    mValue = currentObject.getString(type);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return mValue;

        }
    }

    /**
     * Builds the preview rows and their adapter off the UI thread. It reads cartItems and the
     * totals that toggleAddOrAlert set just before the preview opened.
     */
    class PreviewBuildTask extends AsyncTask<String, Void, PreviewAdapter> {

        private ArrayList<RecordItem> buildPreviewRows() {
            ArrayList<RecordItem> previewArray = new ArrayList<>();
            if (cartItems != null && cartItems.size() > 0) {
                for (int i = 0; i < cartItems.size(); i++) {
                    final RecordItem object = cartItems.get(i);
                    // Each line's text lists quantity and unit, the tax-inclusive rate when MRP is
                    // on, the rate, any tax lines and the inclusive amount. The discount is added
                    // only when it is not empty or "0".
                    String discountValue = object.getStatus();

                    StringBuilder descriptionString = new StringBuilder();

                    descriptionString.append("Qty : ").append(object.getGroupName() + " " + object.getReason()).append("\n");

                    if (isMrpEnabled) {
                        descriptionString.append("Rate (Incl. of Tax): ").append(formatCurrency(object.getSerial()) + " / " + object.getReason()).append("\n");
                    }

                    descriptionString.append("Rate : ").append(formatCurrency(object.getGroupCode()) + " / " + object.getReason()).append("\n");
                    // Intra-state lines show CGST and SGST only when both getBrand and getKind are
                    // set and not "0". Other lines show one IGST line when getUnit is set.
                    if (isIntraState) {
                        if (object.getBrand() != null && !object.getBrand().equals("") && !object.getBrand().equals("0") && object.getKind() != null && !object.getKind().equals("") && !object.getKind().equals("0")) {
                            descriptionString.append("Cgst: ").append(object.getBrand() + "% " + formatCurrency(object.getColor())).append("\n");
                            descriptionString.append("Sgst: ").append(object.getKind() + "% " + formatCurrency(object.getSize())).append("\n");
                        }
                    } else {
                        if (object.getUnit() != null && !object.getUnit().equals("") && !object.getUnit().equals("0")) {
                            descriptionString.append("Integrated Tax: ").append(object.getUnit() + "% " + formatCurrency(object.getMaterial())).append("\n");
                        }
                    }
                    // Every line ends with its tax-inclusive amount (getBatch).
                    descriptionString.append("Inc. of Tax Rate : ").append(formatCurrency(object.getBatch())).append("\n");

                    if (discountValue != null && !discountValue.equals("") && !discountValue.equals("0")) {
                        descriptionString.append("Disc : ").append(discountValue + " %").append("\n"); // discount displayed
                    }

                    previewArray.add(new RecordItem(object.getKey(), descriptionString.toString(), null, object.getLedger(), null, "items")); // final single item amt
                }
                // net total amount after the items

                previewArray.add(new RecordItem(netTotal.toString(), "NET AMOUNT", null, null, null, "net"));
                // taxes calculated
                if (isIntraState) {
                    previewArray.add(new RecordItem(halfTaxTotal.toString(), "CGST", null, null, null, "tax"));
                    previewArray.add(new RecordItem(halfTaxTotal.toString(), "SGST", null, null, null, "tax"));
                } else
                    previewArray.add(new RecordItem(igstTotal.toString(), "IGST", null, null, null, "tax"));

                // toggleAddOrAlert sets both values just before opening the preview. The gross
                // already has the buy-back deducted, and the buy-back row only displays it: gross
                // 354.00 with buy back 50 shows BUY BACK AMOUNT 50, then GROSS AMOUNT built from
                // "304.0".
                if (roundOffValue != null && grossAmountText != null) {
                    previewArray.add(new RecordItem(roundOffValue, "ROUND OFF", null, null, null, "tax")); // round off
                    // add after round off
                    if (buyBackAmount != null && !buyBackAmount.equals("0") && !buyBackAmount.equals("")) {
                        previewArray.add(new RecordItem(buyBackAmount, "BUY BACK AMOUNT", null, null, null, "tax"));
                    }
                    previewArray.add(new RecordItem(grossAmountText, "GROSS AMOUNT", null, null, null, "taxablevalue"));
                } else {
                    if (buyBackAmount != null && !buyBackAmount.equals("0") && !buyBackAmount.equals("")) {
                        previewArray.add(new RecordItem(buyBackAmount, "BUY BACK AMOUNT", null, null, null, "tax"));
                    }
                    previewArray.add(new RecordItem(taxableTotal.toString(), "GROSS AMOUNT", null, null, null, "taxablevalue"));
                }

                // The narration row comes last, and only when a narration was typed.
                if (narration != null && !narration.equals(""))
                    previewArray.add(new RecordItem(narration, null, null, null, null, "narration"));
                logDebug(" array list  buybackamount::  " + buyBackAmount);
            }
            return previewArray;
        }

        @Override
        protected PreviewAdapter doInBackground(String... strings) {
            // The adapter is created here but attached to the list in onPostExecute, on the UI
            // thread.
            previewItems = buildPreviewRows();
            previewAdapter = new PreviewAdapter(context, previewItems);
            return previewAdapter;
        }

        @Override
        protected void onPreExecute() {
            // previewItems is the list the previous adapter shows, so clearing it and notifying
            // empties the old preview before the new rows arrive. The progress bar shows
            // meanwhile.
            if (previewItems != null && previewItems.size() > 0) {
                if (previewAdapter != null && previewAdapter.getItemCount() > 0) {
                    previewItems.clear();
                    previewAdapter.notifyDataSetChanged();
                }
            }
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected void onPostExecute(PreviewAdapter result) {
            progressBar.setVisibility(View.GONE);
            // An empty row list shows the no-data layout instead of the preview.
            if (result != null && result.getItemCount() > 0) {
                finalPreviewList.setAdapter(result);
                noDataLayout.setVisibility(LinearLayout.GONE);
            } else // no rows for the preview
                noDataLayout.setVisibility(LinearLayout.VISIBLE);
        }
    }
}
