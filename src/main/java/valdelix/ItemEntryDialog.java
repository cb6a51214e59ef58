/*
 * Holds the widgets and item context of one open item-entry dialog and turns a confirmed entry
 * into a cart row in the shared static SalesOrder state. onShow attaches the text watchers and
 * click handlers, each keeping a reference back to this object, so they all read and write the
 * same fields. submitItem checks the new running total against the order or credit limit, applies
 * per-item quantity caps when isCycleWorldEnabled is set, then builds a ReminderRow with its tax
 * figures, puts it into SalesOrder.cartItems, rebuilds the cart adapter and refreshes counters and
 * totals. collapseBottomSheet hides the godown sheet on the save-and-close path.
 */
package valdelix;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatSpinner;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

import valdelix.data.ItemLookup;

/**
 * Created once per dialog in showItemDialog and registered as its OnShowListener, so the listeners
 * attach only when the dialog is shown.
 */
class ItemEntryDialog implements DialogInterface.OnShowListener {
    final SalesOrderItemAdapter adapter;
    final Button btnRemove;
    final Context context;
    final AlertDialog dialog;
    final Button btnPreviewOnly;
    final EditText billedQty;
    final Button go;
    final ImageView cancelView;
    final EditText ratePrimary;
    final TextView netAmount;
    final EditText discPrimary;
    /**
     * Item name as shown in the list; used as the key for getItemTax and as the name stored in the
     * cart row.
     */
    final String item;
    final TextView netAmountIncludeTax;
    final boolean applyTaxRules;
    final EditText rateSecondary;
    /**
     * Copied from SalesOrder.actualQtyEnabled; in submitItem, DiscountWatcher and QtyWatcher it
     * picks rateSecondary over ratePrimary as the rate source.
     */
    final boolean isActScheme;
    final EditText actualQty;
    /**
     * Used by QtyWatcher to fetch the last sale rate when no price-list rate applies.
     */
    final ItemLookup rateLookUp;
    /**
     * The clicked row's remark, passed in as masterKey; submitItem uses it as the master id for
     * the daily limit, closing stock and HSN lookups.
     */
    final String itemMasterId;
    final AppCompatSpinner unitPrimary;
    final EditText description;
    final AppCompatSpinner spinnerGodowns;
    /**
     * The list row that opened the dialog; its remark is matched against the category code of cart
     * rows to find this item's existing entries.
     */
    final ReminderRow clickedItem;
    /**
     * Adapter position of the clicked row; stored in the new cart row and passed to
     * notifyItemChanged so that row is rebound.
     */
    final int position;

    ItemEntryDialog(SalesOrderItemAdapter itemAdapter, AppCompatSpinner godownSpinner, Button btnRemove, ReminderRow mcItem, Context ctx, int pos, AlertDialog alertDialog, Button preview, EditText qtyBilled, Button add, ImageView closeView, EditText priRate, TextView amountNet, EditText priDisc, String itemName, TextView netIncludeTax, boolean compRules, EditText secRate, boolean schemeActual, EditText qtyActual, ItemLookup lookup, String masterKey, AppCompatSpinner spinnerUnit, EditText note) {
        this.adapter = itemAdapter;
        this.spinnerGodowns = godownSpinner;
        this.btnRemove = btnRemove;
        this.clickedItem = mcItem;
        this.context = ctx;
        this.position = pos;
        this.dialog = alertDialog;
        this.btnPreviewOnly = preview;
        this.billedQty = qtyBilled;
        this.go = add;
        this.cancelView = closeView;
        this.ratePrimary = priRate;
        this.netAmount = amountNet;
        this.discPrimary = priDisc;
        this.item = itemName;
        this.netAmountIncludeTax = netIncludeTax;
        this.applyTaxRules = compRules;
        this.rateSecondary = secRate;
        this.isActScheme = schemeActual;
        this.actualQty = qtyActual;
        this.rateLookUp = lookup;
        this.itemMasterId = masterKey;
        this.unitPrimary = spinnerUnit;
        this.description = note;
    }

    /**
     * Listeners are attached here, after showItemDialog has already prefilled the fields with
     * setText, so that prefilling does not fire any recalculation.
     */
    public void onShow(DialogInterface dialogInterface) {
        // The godown spinner gets UnitSelectedListener, which stores the chosen godown id in
        // SalesOrder.selectedGodownKey; submitItem copies that key into the row.
        spinnerGodowns.setOnItemSelectedListener(new UnitSelectedListener(this));
        btnRemove.setOnClickListener(new RemoveItemClickListener(this));
        btnPreviewOnly.setOnClickListener(new SaveClickListener(this));
        go.setOnClickListener(new AddClickListener(this));
        cancelView.setOnClickListener(new CancelClickListener(this));
        ratePrimary.addTextChangedListener(new PrimaryRateWatcher(this));
        rateSecondary.addTextChangedListener(new SecondaryRateWatcher(this));
        discPrimary.addTextChangedListener(new DiscountWatcher(this));
        actualQty.addTextChangedListener(new SecondaryDiscountWatcher(this));
        billedQty.addTextChangedListener(new QtyWatcher(this));
    }


    /**
     * isClose true comes from SaveClickListener and continues to the ledger checks and possibly
     * finishEntry; false, from AddClickListener, only cancels the dialog after saving. Messages
     * are collected in errMsg and shown as one toast at the end, except for the daily-limit case,
     * which shows its own dialog and returns.
     */
    void submitItem(boolean isClose) {
        String errMsg = null;
        if (!billedQty.getText().toString().equals("")) {
            // New total = shown order total + this line's net amount, e.g. 250.00 on screen and a
            // 100.00 line give 350.0. These parses sit outside the try below, so that catch does
            // not cover them.
            String mTotalValue = String.valueOf((Float.parseFloat(SalesOrder.totalAmountView.getText().toString())) + (Float.parseFloat(netAmount.getText().toString())));
            Double mTotalSalesAmount = Double.parseDouble(mTotalValue);
            if (AppUtils.containsDecimal(mTotalValue)) {
                mTotalValue = AppUtils.getFirstSlashPart(AppUtils.dotsToSlashes(mTotalValue));
            }
            AppUtils.logDebug("mCreditLimitValue:: " + SalesOrder.creditLimitText);
            AppUtils.logDebug("mOrderLimitValue:: " + adapter.salesOrder.orderLimitValue);
            AppUtils.logDebug("mTotalsalesamt:: " + mTotalSalesAmount);
            // With limits enabled, the new total is compared with orderLimitValue when
            // isCycleWorldEnabled is set, and with creditLimitText parsed as a double otherwise.
            // Exceeding it blocks the save with the matching message; e.g. a credit limit of 300
            // and a new total of 350.0 give the credit-limit message.
            if (adapter.salesOrder.limitEnabled && ((adapter.salesOrder.isCycleWorldEnabled ? adapter.salesOrder.orderLimitValue < mTotalSalesAmount : Double.parseDouble(SalesOrder.creditLimitText) < mTotalSalesAmount))) {
                if (adapter.salesOrder.isCycleWorldEnabled) {
                    errMsg = "Amount exceed than Order limit !!!";
                } else {
                    errMsg = "Amount exceed than credit limit !!!";
                }
            } else {
                final String itemName = item;
                String masterId = itemMasterId;
                // Today's already-ordered qty for this item is looked up by master id and by the
                // account group resolved for the company.
                String ledgerGroup = adapter.salesOrder.accountHelper.resolveAccountGroup(SalesOrder.companyId);
                Double qtyLimit = Double.parseDouble(SalesOrder.cartManager.getTodayItemQty(adapter.salesOrder.readableDatabase, masterId, ledgerGroup));
                // Closing stock of the item from the item table, as a string; the cap tiers below
                // overwrite it.
                String itemQty = AppUtils.queryJoinedRows(SalesOrder.database, "item", new String[]{"closing"}, "master_id=?", new String[]{masterId});
                Double mAvailableQtyOfItem = Double.parseDouble(itemQty);
                AppUtils.logDebug("qtyLimit:: " + qtyLimit);
                AppUtils.logDebug("mAvailableQtyOfItem:: " + mAvailableQtyOfItem);
                // This sums the billed qty of cart rows with the same master id, and only when
                // isCycleWorldEnabled is set; otherwise it stays 0. Rows that this save replaces
                // are left out, so an update counts only the new quantity. For example, with a
                // cap of 2, 1 in the cart and an update to 2 is accepted.
                Double mAlreadySelectedQty = 0d;
                if (SalesOrder.cartItems != null && SalesOrder.cartItems.size() > 0 && adapter.salesOrder.isCycleWorldEnabled) {
                    for (int i = 0; i < SalesOrder.cartItems.size(); i++) {
                        ReminderRow row = SalesOrder.cartItems.get(i);
                        if (row.getCategoryCode().equals(masterId) && !row.getCategoryCode().equals(clickedItem.getRemark()) && !String.valueOf(i).equals(SalesItemAdapter.selectedPosition)) {

                            mAlreadySelectedQty = mAlreadySelectedQty+(Double.parseDouble(row.getDescription()));
                        }
                    }
                }
                // Closing stock is mapped to a per-item cap: above 0 up to 10 gives 1, 11 to 20
                // gives 2, 21 to 30 gives 3, 31 to 40 gives 4. Outside these bands (0 or less,
                // above 40, or between bands such as 10.5) itemQty keeps the closing stock value
                // itself, so a closing of 55 caps the entry at 55.
                if (mAvailableQtyOfItem > 0 && mAvailableQtyOfItem <= 10) {
                    itemQty = "1";
                } else if (mAvailableQtyOfItem >= 11 && mAvailableQtyOfItem <= 20) {
                    itemQty = "2";
                } else if (mAvailableQtyOfItem >= 21 && mAvailableQtyOfItem <= 30) {
                    itemQty = "3";
                } else if(mAvailableQtyOfItem >= 31 && mAvailableQtyOfItem <= 40) {
                    itemQty = "4";
                }
                // These checks run in order and only with isCycleWorldEnabled: the daily limit
                // first, then the entered qty alone against the cap, then entered plus cart qty,
                // then cart qty alone. Example: cap 1 and today's ordered qty 1 give the
                // daily-limit dialog; cap 2, today 0 and an entry of 3 give "Only 2 Pcs Allowed
                // !!!".
                if (qtyLimit >= Double.parseDouble(itemQty) && adapter.salesOrder.isCycleWorldEnabled) {
                    // Returns straight away, so no toast is shown and the dialog stays open for a
                    // smaller qty.
                    adapter.salesOrder.showDailyLimitDialog("You already Ordered your daily limit of " + itemQty + " Pcs.");
                    return;
                } else if(Double.parseDouble(billedQty.getText().toString()) > Double.parseDouble(itemQty) && adapter.salesOrder.isCycleWorldEnabled) {
                    if (mAlreadySelectedQty == 0 || !(mAlreadySelectedQty >= Double.parseDouble(itemQty))) {
                        errMsg = "Only " + itemQty + " Pcs Allowed !!!";
                    } else {
                        errMsg = "Only " + itemQty + " Pcs allowed, already " + (String.valueOf(mAlreadySelectedQty)) + " Pcs added !!!";
                    }
                } else if(Double.parseDouble(billedQty.getText().toString())+mAlreadySelectedQty > Double.parseDouble(itemQty) && adapter.salesOrder.isCycleWorldEnabled) {
                    if (mAlreadySelectedQty == 0) {
                        errMsg = "Only " + itemQty + " Pcs Allowed !!!";
                    } else {
                        errMsg = "Only " + itemQty + " Pcs allowed, already " + (String.valueOf(mAlreadySelectedQty)) + " Pcs added !!!";
                    }
                } else if (mAlreadySelectedQty != 0 && mAlreadySelectedQty >= Double.parseDouble(itemQty) && adapter.salesOrder.isCycleWorldEnabled) {
                    errMsg = "Only " + itemQty+ " Pcs allowed, already " + (String.valueOf(mAlreadySelectedQty)) + " added !!!";
                } else {
                    // The total view is written here, once the quantity cap checks have passed.
                    SalesOrder.totalAmountView.setText(AppUtils.formatTwoDecimals(mTotalSalesAmount.floatValue()));

                    try {
                        // Every cart row for this item is dropped before the new row is added, and
                        // each drop takes its quantity off the total and decrements pendingCount.
                        if (SalesOrder.cartItems.size() > 0) {
                            for (int i = 0; i < SalesOrder.cartItems.size(); i++) {
                                ReminderRow row = SalesOrder.cartItems.get(i);
                                if (row.getCategoryCode().equals(clickedItem.getRemark())) {
                                    // A selected row stays for the in-place replace below.
                                    if (!String.valueOf(i).equals(SalesItemAdapter.selectedPosition)) SalesOrder.cartItems.remove(i--);
                                    // This runs for every matching row, including the selected one
                                    // that stays, so the old qty leaves the total before the new
                                    // qty is added back below; e.g. total 5, old row 2, new qty 3
                                    // gives 3 and then 6. pendingCount also drops here and rises
                                    // by one after the add, so a replace leaves it unchanged.
                                    adapter.salesOrder.totalQtyView.setText(String.valueOf(Float.parseFloat(adapter.salesOrder.totalQtyView.getText().toString()) - Float.parseFloat(row.getDescription())));
                                    SalesOrder.pendingCount--;
                                }
                            }
                        }
                        String item_tax_json = adapter.salesOrder.ledgerHelper.getItemTax(SalesOrder.database, itemName);
                        // The rate comes from the field chosen by isActScheme. An empty or
                        // single-space value becomes "0", so the parse checks below accept it.
                        String mSingleAmountStr = (isActScheme ? rateSecondary.getText() : ratePrimary.getText()).toString();

                        if (mSingleAmountStr.equals("") || mSingleAmountStr.equals(" ") ) {
                            mSingleAmountStr = "0";
                        }
                        String mBilledQty = billedQty.getText().toString();
                        if (mBilledQty.equals("") || mBilledQty.equals(" ")) {
                            mBilledQty = "0";
                        }
                        // both values must be numeric
                        Float.parseFloat(mBilledQty);
                        Float.parseFloat(mSingleAmountStr);
                        // A non-numeric qty or rate above throws into the catch, which cancels the
                        // dialog with "Unable to save item !!!". mSingleAmount is the line's net
                        // amount after any discount, not the unit rate.
                        String mSingleAmount = AppUtils.formatTwoDecimals(Float.parseFloat(netAmount.getText().toString()));
                        // Each tax rate is read by key from the item's tax JSON and then passed to
                        // calculateTaxAmount below.
                        final String mIGST = AppUtils.getJsonString("igst", item_tax_json);
                        final String mCGST = AppUtils.getJsonString("cgst", item_tax_json);
                        final String mSGST = AppUtils.getJsonString("sgst", item_tax_json);
                        final String mCESS = AppUtils.getJsonString("cess", item_tax_json);
                        // With a tax-type price list chosen (not empty and not "none"), the
                        // amounts are kept as shown. Otherwise, when tax rules apply and the item
                        // has an MRP rate, both the unit rate and the line amount go through
                        // getActualAmount with the IGST rate.
                        if (adapter.salesOrder.hasTaxType && !adapter.salesOrder.priceListSpinner.getSelectedItem().toString().equals("") && !adapter.salesOrder.priceListSpinner.getSelectedItem().toString().toLowerCase().equals("none")) {
                            // do nothing case...tax will be calculated on displayed amount

                        } else {
                            boolean taxAplicable = adapter.salesOrder.applyTaxRules && adapter.salesOrder.ledgerHelper.hasMrpRate(SalesOrder.database, masterId);
                            if (taxAplicable) {
                                mSingleAmountStr = AppUtils.getActualAmount(mSingleAmountStr, mIGST);
                            }
                            if (taxAplicable) {
                                mSingleAmount = AppUtils.getActualAmount(mSingleAmount, mIGST);
                            }
                        }
                        // SGST, CGST, cess and the per-line IGST are computed on the line amount.
                        // mIGSTTaxValue is IGST on the unit rate, and mTaxiedValue is the unit
                        // rate plus that IGST.
                        String mSGSTTaxValue = adapter.salesOrder.formatAmount(AppUtils.calculateTaxAmount(mSingleAmount, mSGST));
                        String mCGSTTaxValue = adapter.salesOrder.formatAmount(AppUtils.calculateTaxAmount(mSingleAmount, mCGST));
                        String mCESSTaxValue = adapter.salesOrder.formatAmount(AppUtils.calculateTaxAmount(mSingleAmount, mCESS));
                        String mIGSTTaxValueForAnItem = adapter.salesOrder.formatAmount(AppUtils.calculateTaxAmount(mSingleAmount, mIGST));
                        String mIGSTTaxValue = adapter.salesOrder.formatAmount(AppUtils.calculateTaxAmount(mSingleAmountStr, mIGST));
                        String mTaxiedValue = String.valueOf(Double.parseDouble(mIGSTTaxValue) + Double.parseDouble(mSingleAmountStr));
                        adapter.salesOrder.formatAmount(String.valueOf(Double.parseDouble(mTaxiedValue) * Double.parseDouble(mBilledQty)));
                        // Line amount + SGST + CGST, the same sum that updateTaxValues shows as
                        // the tax-inclusive amount when tax rules are off.
                        String mDummyItemValue = String.valueOf(Double.parseDouble(mSingleAmount) + Double.parseDouble(mSGSTTaxValue) + Double.parseDouble(mCGSTTaxValue));
                        String itemHSN = AppUtils.queryJoinedRows(SalesOrder.database, "item", new String[]{"item_hsn"}, "master_id=?", new String[]{masterId});
                        final String discount = discPrimary.getText().toString();
                        String mActQty = actualQty.getText().toString();
                        String mRemark = description.getText().toString();
                        AppUtils.logDebug("mItemMasterId:: " + masterId);
                        AppUtils.logDebug("mItemHSN:: "+itemHSN);
                        AppUtils.logDebug("mItemNameValue:: "+itemName);
                        // The argument order must match the ReminderRow getters, because
                        // showItemDialog reads the qty, rate, discount, unit index, godown,
                        // description, net and tax amounts back from the stored row. The godown is
                        // whatever UnitSelectedListener last put in SalesOrder.selectedGodownKey.
                        ReminderRow items = new ReminderRow(itemName, mBilledQty, null, unitPrimary.getSelectedItem().toString(), mSingleAmountStr, discount, mSingleAmount,
                                mActQty, mRemark, item_tax_json, mCGST, mSGST, mIGST, mCESS, mIGSTTaxValue, mTaxiedValue, mDummyItemValue,mSGSTTaxValue, mCGSTTaxValue, mCESSTaxValue,mIGSTTaxValueForAnItem,masterId, itemHSN, SalesOrder.selectedGodownKey, String.valueOf(unitPrimary.getSelectedItemPosition()), String.valueOf(position));
                       // The entry and edit branches differ only in the mode string given to the
                       // new SalesItemAdapter, "insert" or "update"; any other entryMode adds no
                       // row.
                       if (adapter.salesOrder.entryMode.equals("entry")) {
                            if( SalesItemAdapter.selectedPosition != null) {
                                // A selected cart position is replaced in place, which keeps the
                                // line's place in the list; without a selection the row is
                                // appended.
                                SalesOrder.cartItems.remove(Integer.parseInt(SalesItemAdapter.selectedPosition));
                                SalesOrder.cartItems.add(Integer.parseInt(SalesItemAdapter.selectedPosition), items);
                            } else {
                                SalesOrder.cartItems.add(items);
                            }
                            // Adds the new qty to the total qty view, balancing the subtraction
                            // made for the old row above.
                            adapter.salesOrder.totalQtyView.setText(String.valueOf(Float.parseFloat(adapter.salesOrder.totalQtyView.getText().toString()) + Float.parseFloat(mBilledQty)));
                            // A new SalesItemAdapter is built over the shared cartItems list and
                            // set on the list view, and this becomes the order's cartAdapter.
                            adapter.salesOrder.cartAdapter = new SalesItemAdapter(SalesOrder.cartItems, context, "insert", SalesOrder.entryType, adapter.salesOrder.readableDatabase,adapter.salesOrder.ledgerDb, adapter.salesOrder.itemDao);
                            SalesOrder.itemListView.setAdapter(adapter.salesOrder.cartAdapter);
                        } else if (adapter.salesOrder.entryMode.equals("edit")) {
                            if( SalesItemAdapter.selectedPosition != null) {
                                SalesOrder.cartItems.remove(Integer.parseInt(SalesItemAdapter.selectedPosition));
                                SalesOrder.cartItems.add(Integer.parseInt(SalesItemAdapter.selectedPosition), items);
                            } else {
                                SalesOrder.cartItems.add(items);
                            }
                            adapter.salesOrder.totalQtyView.setText(String.valueOf(Float.parseFloat(adapter.salesOrder.totalQtyView.getText().toString()) + Float.parseFloat(mBilledQty)));
                            adapter.salesOrder.cartAdapter = new SalesItemAdapter(SalesOrder.cartItems, context, "update", SalesOrder.entryType, adapter.salesOrder.readableDatabase, adapter.salesOrder.ledgerDb,adapter.salesOrder.itemDao);
                            SalesOrder.itemListView.setAdapter(adapter.salesOrder.cartAdapter);
                        }
                        // The selection is used by this save only, so the next item is added as a
                        // line of its own instead of replacing this one.
                        SalesItemAdapter.selectedPosition = null;
                        // pendingCount is written into both count views, so they always show the
                        // same number.
                        SalesOrder.pendingCount++;
                        SalesOrder.totalQtyInListText.setText(String.valueOf(SalesOrder.pendingCount));
                        SalesOrder.itemCountView.setText(String.valueOf(SalesOrder.pendingCount));
                        adapter.salesOrder.hideKeyboard();
                        adapter.salesOrder.updateTotals();
                        // Rebinds the clicked list row so its added icon matches the cart.
                        adapter.notifyItemChanged(position);
                        // Save-and-close path: with a non-empty cart the godown sheet is
                        // collapsed. A chosen ledger type then either finishes the entry when
                        // ledgerId2 is "1" or expands the bottom sheet; a missing ledger type
                        // closes the dialog and asks for one by entryType.
                        if (isClose) {
                            if (SalesOrder.cartItems.size() > 0) {
                                collapseBottomSheet();
                                adapter.salesOrder.hideKeyboard();
                                if (!SalesOrder.ledgerTypeEdit.getText().toString().equals("")) {
                                    dialog.cancel();
                                    adapter.salesOrder.hideKeyboard();
                                    if (adapter.salesOrder.ledgerId2 != null) {
                                        if (adapter.salesOrder.ledgerId2.equals("1")) {
                                            adapter.salesOrder.finishEntry();
                                        } else {
                                            if (adapter.salesOrder.bottomSheet.getState()== BottomSheetBehavior.STATE_EXPANDED) {

                                            } else {
                                                adapter.salesOrder.bottomSheet.setState(BottomSheetBehavior.STATE_EXPANDED);
                                            }
                                        }
                                    } else {
                                        if (adapter.salesOrder.bottomSheet.getState() == BottomSheetBehavior.STATE_EXPANDED) {

                                        } else {
                                            adapter.salesOrder.bottomSheet.setState(BottomSheetBehavior.STATE_EXPANDED);
                                        }
                                    }
                                } else {
                                    dialog.cancel();
                                    if (SalesOrder.entryType.equals("Sales Order")) {
                                        errMsg = "Please choose Sales Ledger Type";
                                    } else {
                                        errMsg = "Please choose Purchase Ledger Type";
                                    }
                                }
                            } else {
                                errMsg = "Please add items!!!";
                            }
                        } else {
                            // Add path: the dialog closes and the order screen stays as it is,
                            // ready for the next item.
                            dialog.cancel();
                        }
                    } catch (Exception e) {
                        // Any failure while saving logs, closes the dialog and shows a toast.
                        AppUtils.logDebug("Add click issue is: " + e.getMessage());
                        dialog.cancel();
                        errMsg = "Unable to save item !!!";
                    }
                }
            }
        } else {
            errMsg = "Please give Qty !!!";
        }
        // Every branch that set a message ends here, including those that already cancelled the
        // dialog.
        if (errMsg != null) {
            AppUtils.showToast(context, errMsg);
        }

    }

    /**
     * Acts only when the godown sheet is fully expanded, moving it to hidden; in any other state
     * it does nothing. The actions panel is made INVISIBLE, so it keeps its space in the layout,
     * and only when the adapter's context is a SalesOrder.
     */
    final void collapseBottomSheet() {
        if (SalesOrder.godownSheetBehavior.getState() == BottomSheetBehavior.STATE_EXPANDED) {
            SalesOrder.godownSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
            if (adapter.context instanceof SalesOrder) {
                ((SalesOrder) adapter.context).actionsPanel.setVisibility(View.INVISIBLE);
            }
        }

    }
}
