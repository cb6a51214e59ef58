package valdelix;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.appcompat.widget.SearchView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.common.api.f_2;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.snackbar.Snackbar;
import java.util.ArrayList;
import valdelix.adapters.SalesOrderItemAdapter;
import valdelix.data.CompanyDatabaseHelper;
import valdelix.data.CustomerDataStore;
import valdelix.data.ItemLookup;
import valdelix.model.RecordItem;

/**
 * This activity builds an order cart from item entries and checks each line against the customer's
 * limits. The static fields let static methods and adapters reach the shared views and cart state
 * without an activity reference.
 */
public class SalesOrder extends AppCompatActivity implements f_2.b_2, f_2.c_2, NetworkReceiver.ConnectionListener {
    /**
     * This counts cart lines added as new entries; it is shown in itemCountView. Being static, it
     * is shared by every instance of this activity.
     */
    public static int pendingCount;
    public static SQLiteDatabase sqLiteDatabase;
    public static ArrayList<ReminderRow> cartItems;
    public static BottomSheetBehavior godownSheetBehavior;
    public static TextView calAmountView;
    public static TextView totalAmountView;
    private static boolean detailPanelOpen;
    public static TextView totalQtyView;
    public static String customerName;
    public static TextView availableQtyView;
    public static TextView itemCountView;
    public static String creditLimitText;
    public static TextView afterTaxAmountText;
    public static SqliteVoucherHelper cartManager;
    public static EditText ledgerTypeEdit;
    public static AppCompatSpinner unitSpinner;
    public static AutoCompleteTextView aliasInput;
    public static AutoCompleteTextView consigneeNameDropdown;
    public static LinearLayout itemDetailsPanel;
    public static EditText quantityEdit;
    public static boolean aliasMode;
    public static EditText rateEdit;
    public static EditText discountEdit;
    public static boolean userLocked;
    public static EditText actualQtyEdit;
    public static EditText itemDescEdit;
    public static String companyId;
    public static String selectedGodownKey;
    public static RecyclerView itemListView;
    public static RecyclerView finalItemPreviewList;
    public static LinearLayout detailPanel;
    LinearLayout addPanel;
    LinearLayout amountReferLayout;
    LinearLayout consigneeDetailsLayout;
    private boolean keyboardHelperVisible;
    public double orderTotal;
    public ItemLookup itemDao;
    CompanyDatabaseHelper taxHelper;
    Snackbar cartSnackbar;
    TextView creditBalanceView;
    public String entryMode;
    ImageView cartIcon;
    ImageView searchIcon;
    ImageView clearIcon;
    BottomSheetBehavior previewSheetBehavior;
    RelativeLayout headerLayout;
    CoordinatorLayout cartBackLayout;
    CoordinatorLayout mCoordinateLayout;
    CoordinatorLayout previewContainer;
    SalesOrderItemAdapter itemAdapter;
    CoordinatorLayout rootCoordinator;
    AppCompatSpinner voucherTypeSpinner;
    LocationHelper locationTracker;
    ImageView closeItemNameSearchIcon;
    CustomerDataStore accountDb;
    public SalesItemAdapter cartAdapter;
    ArrayList<RecordItem> allItems;
    public SQLiteDatabase orderDb;
    LinearLayout buttonPanel;
    ArrayAdapter spinnerAdapter2;
    public SQLiteDatabase companyDb;
    public AppCompatSpinner priceListSpinner;
    ConstraintLayout mRootLayout;
    Spinner consigneeStateSpinner;
    public ReminderRow inflatedItem;
    LinearLayout actionLayout2;
    Context appContext;
    public TextView grossTotalView;
    private boolean networkConnected = false;
    public String voucherType = null;
    public String ledgerId2 = null;
    public String amtrules = null;
    public String orderType = null;
    public String consigneeState = null;
    public String remarks = null;
    String entryMode2 = null;
    Double orderAmount;
    /**
     * Both values start at 0.0 through the chained assignment. With mLimitFlag on in order mode
     * and no limit set, any positive total counts as exceeding it.
     */
    Double orderLimitValue = orderAmount = 0.0;
    SearchView searchView = null;
    String searchQuery = null;
    private float swipeOffset = 0.0F;
    String lastSearchText = null;
    private boolean fadePanelOnAdd = false;
    public boolean mLimitFlag = false;
    public boolean mTaxRulesFlag = false;
    public boolean mTaxLabelFlag = false;
    public boolean mOrderMode = false;

    /**
     * This receives an address result. A resultCode of 1 stores the returned string; any other
     * code sets entryAddress to null so an earlier address is not kept.
     */
    private class ResultDataReceiver extends ResultReceiver {

        public ResultDataReceiver(Handler handler) {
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
     * This validates the entered item, applies the credit or order limit and the per-item daily
     * limit, works out the taxes and puts the line into the cart. When goToPreview is true, the
     * preview follows the add; otherwise the totals are refreshed and the form is made ready for
     * the next item.
     */
    private void validateAndAddItem(boolean goToPreview) {
        AutoCompleteTextView focusView;
        if (itemDao.isValidItem(aliasMode ? aliasInput : consigneeNameDropdown, aliasMode)) {
            if (aliasMode ? aliasInput.getText().toString().isEmpty()
                    : consigneeNameDropdown.getText().toString().isEmpty()
                    && !quantityEdit.getText().toString().isEmpty()
                    && !rateEdit.getText().toString().isEmpty()
                    && !quantityEdit.getText().toString().trim().equals("0")
                    && !rateEdit.getText().toString().trim().equals("0")
                    && !quantityEdit.getText().toString().equals("0.00")
                    && !rateEdit.getText().toString().equals("0.00")) {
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
                if (aliasMode ? aliasInput.getText().toString().isEmpty()
                        : consigneeNameDropdown.getText().toString().isEmpty()) {
                    if (aliasMode) {
                        aliasInput.setError("Fill the Alias Name");
                    } else {
                        consigneeNameDropdown.setError("Fill the Item Name");
                    }
                    return;
                }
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

            // The running total plus this line's amount is checked against the limit before
            // anything is added. totalAmountView is only rewritten after the check passes, so a
            // rejected line leaves the shown total unchanged.
            String mTotalSalesAmt = String.valueOf(Float.parseFloat(totalAmountView.getText().toString())
                    + Float.parseFloat(calAmountView.getText().toString()));
            if (AppUtils.containsDecimal(mTotalSalesAmt))
                mTotalSalesAmt = AppUtils.getFirstSlashPart(AppUtils.dotsToSlashes(mTotalSalesAmt));

            Double mTotalsalesamt = Double.parseDouble(mTotalSalesAmt);
            AppUtils.logDebug("mCreditLimitValue:: " + creditLimitText);
            AppUtils.logDebug("mOrderLimitValue:: " + orderLimitValue);
            AppUtils.logDebug("mTotalsalesamt:: " + mTotalsalesamt);

            // Order mode checks against the order limit, otherwise against the credit limit
            if (mLimitFlag && (mOrderMode ? orderLimitValue.doubleValue() < mTotalsalesamt.doubleValue()
                    : Double.parseDouble(creditLimitText) < mTotalsalesamt.doubleValue())) {
                if (mOrderMode) {
                    AppUtils.showToast(appContext, "Amount exceed than Order limit !!!");
                } else {
                    AppUtils.showToast(appContext, "Amount exceed than credit limit !!!");
                }
                return;
            }

            totalAmountView.setText(AppUtils.formatTwoDecimals(Float.parseFloat(mTotalSalesAmt)));

            String iItem;
            if (aliasMode) {
                iItem = itemDao.resolveAlias(aliasInput.getText().toString());
            } else {
                iItem = consigneeNameDropdown.getText().toString();
            }

            String masterId = itemDao.getMasterId(iItem);
            String parentId = accountDb.masterIdForName(companyId);
            // This is the quantity of this item already ordered today, looked up by item master id
            // and the customer's master id.
            Double mTodayOrderedItemQty = Double.parseDouble(cartManager.getTodayItemQty(orderDb, masterId, parentId));

            String mItemOnlineQty = AppUtils.queryColumn(sqLiteDatabase, "item", new String[]{"closing"}, "master_id=?", new String[]{masterId});
            Double mOnlineItemQty = Double.parseDouble(mItemOnlineQty);
            Double mChoosedItemQty = 0.0;

            // Quantity of this item already in the cart
            if (cartItems != null && cartItems.size() > 0 && mOrderMode) {
                for (int i = 0; i < cartItems.size(); i++) {
                    ReminderRow selectedArrayList = cartItems.get(i);
                    // Cart lines are matched on master id, and each match adds its
                    // getDescription() value, read as a number.
                    if (selectedArrayList.getCategoryCode().equals(masterId)) {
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

            // The closing stock bands above turn, for example, a closing of 25 into a limit of
            // "3". A closing outside every band, such as 0, 10.5 or 55, keeps its own value as the
            // limit, so 55 allows 55 Pcs. Reaching the limit with today's orders alone blocks the
            // item, for example limit 2 with 2 already ordered today.
            if (mTodayOrderedItemQty >= Double.parseDouble(mItemOnlineQty) && mOrderMode) {
                showDailyLimitDialog("You already Ordered your daily limit of " + mItemOnlineQty + " Pcs.");
                return;
            }

            double orderedQty = Double.parseDouble(quantityEdit.getText().toString());
            double allowedQty = Double.parseDouble(mItemOnlineQty);
            if (orderedQty > allowedQty && mOrderMode) {
                if (mChoosedItemQty.doubleValue() == 0.0 || !(mChoosedItemQty >= Double.parseDouble(mItemOnlineQty)))
                    AppUtils.showToast(appContext, "Only " + mItemOnlineQty + " Pcs Allowed !!!");
                else
                    AppUtils.showToast(appContext, "Only " + mItemOnlineQty + " Pcs allowed, already " + String.valueOf(mChoosedItemQty) + " Pcs added !!!");
                return;
            }

            // This line plus the same item already in the cart must stay within the limit. For
            // example, limit 3 with 2 in the cart rejects a quantity of 2, because 4 > 3.
            if (Double.parseDouble(quantityEdit.getText().toString()) + mChoosedItemQty > Double.parseDouble(mItemOnlineQty) && mOrderMode) {
                if (mChoosedItemQty.doubleValue() == 0.0)
                    AppUtils.showToast(appContext, "Only " + mItemOnlineQty + " Pcs Allowed !!!");
                else
                    AppUtils.showToast(appContext, "Only " + mItemOnlineQty + " Pcs allowed, already " + String.valueOf(mChoosedItemQty) + " Pcs added !!!");
                return;
            }

            // This rejects the add when the cart alone already holds the limit, whatever quantity
            // is entered now.
            if (mChoosedItemQty.doubleValue() != 0.0 && mChoosedItemQty >= Double.parseDouble(mItemOnlineQty) && mOrderMode) {
                AppUtils.showToast(appContext, "Only " + mItemOnlineQty + " Pcs allowed, already " + String.valueOf(mChoosedItemQty) + " added !!!");
                return;
            }

            // The tax data is looked up by item name, not by master id. The igst, cgst, sgst and
            // cess rates are read from it below.
            String fullTaxJson = taxHelper.getItemTax(sqLiteDatabase, iItem);

            String pricePerPiece = rateEdit.getText().toString();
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
                // Rates are reduced only when tax rules are on and the item is taxable. The unit
                // rate and the line amount are both reduced with the same IGST rate, so the two
                // stay in step.
                boolean mAmtRules = mTaxRulesFlag && itemDao.isTaxable(masterId);
                if (mAmtRules)
                    pricePerPiece = AppUtils.getActualAmount(pricePerPiece, igstRate);
                if (mAmtRules)
                    str_Mul_Rate_Quantity = AppUtils.getActualAmount(str_Mul_Rate_Quantity, igstRate);
            }

            // Each tax component is worked out on the line amount after any reduction above.
            String sgstAmount = formatAmount(AppUtils.calculateTaxAmount(str_Mul_Rate_Quantity, sgstRate));
            String cgstAmount = formatAmount(AppUtils.calculateTaxAmount(str_Mul_Rate_Quantity, cgstRate));
            String cessAmount = formatAmount(AppUtils.calculateTaxAmount(str_Mul_Rate_Quantity, cessRate));
            String igstAmount = formatAmount(AppUtils.calculateTaxAmount(str_Mul_Rate_Quantity, igstRate));

            AppUtils.logDebug("mSGSTTaxValue" + sgstAmount);
            AppUtils.logDebug("mCGSTTaxValue" + cgstAmount);
            AppUtils.logDebug("mCESSSTaxValue" + cessAmount);
            AppUtils.logDebug("mIGSTTaxValueForanItem" + igstAmount);

            AppUtils.logDebug("mSingleAmount" + pricePerPiece);
            // This is the IGST on one piece. singleString is the rate plus that tax, and
            // finalValue is singleString times the quantity. For a rate of 100 whose IGST comes to
            // 18.00, singleString is "118.0" and quantity 2 gives 236. dummyValue adds only SGST
            // and CGST to the line amount.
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

            String hsnCode = itemDao.getHsnCode(masterId);

            AppUtils.logDebug("mItemHSN " + hsnCode);
            AppUtils.logDebug("mItemMasterId " + masterId);
            AppUtils.logDebug("calAmount.getText().toString():: " + calAmountView.getText().toString());

            String unitName = unitSpinner.getSelectedItem().toString();
            String[] qty_and_uom = availableQtyView.getText().toString().split(" ");
            String getItemPosition;

            // selectedPosition is a string index into cartItems and is set only while an existing
            // line is being changed. That line's alias holds the index of its row in allItems, and
            // that index is carried into the new line so the link survives the replace.
            if (SalesItemAdapter.selectedPosition != null && allItems != null && allItems.size() > 0) {
                getItemPosition = cartItems.get(Integer.parseInt(SalesItemAdapter.selectedPosition)).getAlias();
                AppUtils.logDebug("ITEM POSITION:: " + getItemPosition);
            } else {
                getItemPosition = null;
            }
            String itemName = aliasMode ? itemDao.resolveAlias(aliasInput.getText().toString())
                    : consigneeNameDropdown.getText().toString();
            String getQuantity = quantityEdit.getText().toString();
            // If the unit spinner gives nothing, the unit is the second word of the available
            // quantity text. For example, "12 Pcs" gives "Pcs".
            String unit = unitName != null ? unitSpinner.getSelectedItem().toString() : qty_and_uom[1];
            String disc_per = discountEdit.getText().toString();
            String actualQuantity = actualQtyEdit.getText().toString();
            String itemDescription = itemDescEdit.getText().toString();
            String godownHead = SalesOrder.selectedGodownKey;
            String itemUomPosition = String.valueOf(unitSpinner.getSelectedItemPosition());
            // A new line, one not replacing a selected one, stores "0" as its allItems index.
            if (getItemPosition == null) getItemPosition = "0";

            inflatedItem = new ReminderRow(itemName, getQuantity, null, unit, pricePerPiece, disc_per,
                    str_Mul_Rate_Quantity, actualQuantity, itemDescription, fullTaxJson, cgstRate, sgstRate, igstRate,
                    cessRate, str_MulRate, singleString, dummyValue, sgstAmount, cgstAmount, cessAmount, igstAmount,
                    masterId, hsnCode, godownHead, itemUomPosition, getItemPosition);

            // In both modes a selected line is replaced in place: removing and re-adding at the
            // same index keeps the cart order. Without a selection the line is appended. Any other
            // entryMode leaves the cart untouched, though the fields below are still cleared.
            if (entryMode.equals("entry")) {
                if (SalesItemAdapter.selectedPosition != null) {
                    AppUtils.logDebug("POSITION::: " + SalesItemAdapter.selectedPosition);
                    if (allItems != null && allItems.size() > 0) {
                        ReminderRow selectedLine = cartItems.get(Integer.parseInt(SalesItemAdapter.selectedPosition));
                        AppUtils.logDebug("getItemPosition:: " + selectedLine.getAlias());
                        // The edited values are copied back onto the catalogue row: unit position
                        // into comment, discount into status, rate into groupCode and quantity
                        // into groupName. This has to run before the inputs are cleared below.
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
                totalQtyView.setText(String.valueOf(Float.parseFloat(totalQtyView.getText().toString())
                        + Float.parseFloat(quantityEdit.getText().toString())));
                // A new adapter is built on every add, so the list always shows the current cart.
                // The mode string differs between entry ("insert") and edit ("update").
                cartAdapter = new SalesItemAdapter(cartItems, this, "insert", customerName, orderDb, companyDb, itemDao);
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
                        itemAdapter.updateItems(allItems);
                    }
                    cartItems.remove(Integer.parseInt(SalesItemAdapter.selectedPosition));
                    cartItems.add(Integer.parseInt(SalesItemAdapter.selectedPosition), inflatedItem);
                } else
                    cartItems.add(inflatedItem);
                totalQtyView.setText(String.valueOf(Float.parseFloat(totalQtyView.getText().toString())
                        + Float.parseFloat(quantityEdit.getText().toString())));
                cartAdapter = new SalesItemAdapter(cartItems, this, "update", customerName, orderDb, companyDb, itemDao);
                itemListView.setAdapter(cartAdapter);
            }

            // The form is reset only after every value has been read into the new line.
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

            // Only new lines raise the pending count; replacing a selected line does not change
            // it.
            if (SalesItemAdapter.selectedPosition == null) {
                pendingCount++;
                itemCountView.setText(String.valueOf(pendingCount));
            }

            // The selection is cleared after the count check. If it stayed set, the next add would
            // replace that line again instead of appending.
            SalesItemAdapter.selectedPosition = null;
            consigneeNameDropdown.setEnabled(true);

            if (goToPreview) {
                // The item is already in the cart at this point. A missing ledger type only stops
                // the preview, and the message depends on whether customerName equals "Sales
                // Order".
                if (ledgerTypeEdit.getText().toString().equals("")) {
                    AppUtils.showToast(this,
                            customerName.equals("Sales Order") ? "Please choose Sales Ledger Type"
                                    : "Please choose Purchase Ledger Type");
                    return;
                }

                // When ledgerId2 is "1", calculateTotals runs instead of opening the preview
                // sheet.
                if (ledgerId2 != null) {
                    if (ledgerId2.equals("1")) {
                        calculateTotals();
                        return;
                    }
                    if (previewSheetBehavior.K() == 3) {
                        return;
                    }
                } else if (previewSheetBehavior.K() == 3) {
                    return;
                }
                previewSheetBehavior.T(3);
                return;
            }

            updateTotals();
            // In alias mode the detail panel is hidden and focus goes back to the alias input,
            // ready for the next entry.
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
        // The invalid text is cleared so it cannot be submitted again unchanged.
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

    private String formatRate(String value) {
        return formatAmountLabel(AppUtils.formatTwoDecimals(Float.parseFloat(value)));
    }

    /**
     * This is static so it can be called without an activity reference; it needs detailPanel to be
     * set already. detailPanelOpen turns false only when the 200 ms slide ends, so it still reads
     * true during the animation.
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
     * This is static so it can be called without an activity reference. It acts only when K()
     * reports 3.
     */
    public static void collapseItemSheet() {
        if (godownSheetBehavior.K() == 3) {
            godownSheetBehavior.T(5);
        }
    }

    /**
     * This does the same as slideOutDetailPanel, but uses this activity as the context for loading
     * the animation.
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
}
