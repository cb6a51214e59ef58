/*
 * Refreshes the rate, the discount and then the amounts whenever the billed qty changes. When the
 * price_list table has columns and the item has a name, the rate field is refilled from a
 * price-list lookup or from the last sale rate, and with a tax-type price list the discount field
 * is refilled too. Those setText calls fire the rate and discount watchers attached in onShow,
 * each of which recomputes the amounts. This method then recomputes the net amount, applies the
 * discount and refreshes the tax-inclusive view itself with the refreshed rate.
 */
package valdelix;

import android.text.Editable;
import android.text.TextWatcher;

import java.util.List;

/**
 * Attached to billedQty in ItemEntryDialog.onShow; it shares the dialog's fields with the other
 * watchers.
 */
class QtyWatcher implements TextWatcher {
    final ItemEntryDialog itemDialog;

    QtyWatcher(ItemEntryDialog dialogHelper) {
        this.itemDialog = dialogHelper;
    }

    public void beforeTextChanged(CharSequence charSequence, int cursorFrom, int oldLen, int newLen) {
    }

    public void onTextChanged(CharSequence charSequence, int start, int oldLen, int newLen) {
        // The rate is read before it is refreshed below. It is read again after the refresh, and
        // the amount calculations later in this method use the refreshed value.
        String mSingleAmount = (itemDialog.isActScheme ? itemDialog.rateSecondary : itemDialog.ratePrimary).getText().toString();

        // If the rate or the qty is empty, nothing runs, so clearing the qty leaves the net and
        // tax views at their last values.
        if (!mSingleAmount.isEmpty() && !itemDialog.billedQty.getText().toString().isEmpty()) {
            // Turns ".5" into "0.5"; setText re-enters this watcher, and the outer call then
            // continues with the corrected text.
            if (itemDialog.billedQty.getText().toString().startsWith(".")) {
                itemDialog.billedQty.setText("0" + itemDialog.billedQty.getText().toString()); //forcibly add 0 before "."
                itemDialog.billedQty.setSelection(itemDialog.billedQty.getText().toString().isEmpty() ? 0 : itemDialog.billedQty.getText().toString().length());//set the cursor postion
            }
            String mName = itemDialog.item;
            AppUtils.logDebug("ITEM NAME VALUE::::: " + mName);
            // The price_list columns are read on every change; an empty column list skips the rate
            // refresh, and the amounts are still recomputed from the current rate.
            List mTableAttrsOfPriceList = AppUtils.getTableColumnNames(SalesOrder.database, "price_list");
            AppUtils.logDebug("mTableAttrs size in qty:: " + mTableAttrsOfPriceList.size());
            if (mTableAttrsOfPriceList != null && mTableAttrsOfPriceList.size() > 0 && mName != null && !mName.equals("")) {

                    // With a tax-type price list selected, the rate and the discount are both
                    // looked up by master id, price list name and the entered qty. A missing rate
                    // falls back to getLastSaleRate by name, and a missing discount becomes "0". Without
                    // such a price list, getLastSaleRate always overwrites the rate field, so a typed rate
                    // is replaced whenever the qty changes.
                    if (itemDialog.adapter.salesOrder.hasTaxType && !itemDialog.adapter.salesOrder.priceListSpinner.getSelectedItem().toString().equals("") && !itemDialog.adapter.salesOrder.priceListSpinner.getSelectedItem().toString().toLowerCase().equals("none")) {
                        // The master id comes from the item name through itemDao. Both lookups
                        // below pass the current qty, so the rate and the discount they return can
                        // depend on the quantity entered.
                        String mItemMasterId = itemDialog.adapter.salesOrder.itemDao.getMasterId(mName);
                        String mSingleRateValueBasedOnPriceList = itemDialog.adapter.salesOrder.ledgerHelper.getItemRateAndDiscount(SalesOrder.database, mItemMasterId, "item_rate", itemDialog.adapter.salesOrder.priceListSpinner.getSelectedItem().toString(), itemDialog.billedQty.getText().toString());
                        if (mSingleRateValueBasedOnPriceList != null) {
                            (itemDialog.isActScheme ? itemDialog.rateSecondary : itemDialog.ratePrimary).setText(mSingleRateValueBasedOnPriceList);
                        } else {
                            (itemDialog.isActScheme ? itemDialog.rateSecondary : itemDialog.ratePrimary).setText(itemDialog.rateLookUp.getLastSaleRate(SalesOrder.companyId, mName, SalesOrder.entryType, itemDialog.adapter.useAltLookup, itemDialog.applyTaxRules));
                        }
                        String mSingleDiscountValueBasedOnPriceList = itemDialog.adapter.salesOrder.ledgerHelper.getItemRateAndDiscount(SalesOrder.database, mItemMasterId, "discount", itemDialog.adapter.salesOrder.priceListSpinner.getSelectedItem().toString(), itemDialog.billedQty.getText().toString());

                        // A missing price-list discount is written as "0", which the amount code
                        // treats as no discount.
                        if (mSingleDiscountValueBasedOnPriceList == null) {
                            itemDialog.discPrimary.setText("0");
                        } else {
                            itemDialog.discPrimary.setText(mSingleDiscountValueBasedOnPriceList);
                        }

                    } else {
                        (itemDialog.isActScheme ? itemDialog.rateSecondary : itemDialog.ratePrimary).setText(itemDialog.rateLookUp.getLastSaleRate(SalesOrder.companyId, mName, SalesOrder.entryType, itemDialog.adapter.useAltLookup, itemDialog.applyTaxRules));
                    }
            }
            // If the refreshed rate field is empty, the value read at the top is kept.
            String mRefreshedAmount = (itemDialog.isActScheme ? itemDialog.rateSecondary : itemDialog.ratePrimary).getText().toString();
            if (!mRefreshedAmount.isEmpty()) {
                mSingleAmount = mRefreshedAmount;
            }
            // Example: rate 40 and qty 3 give 120.0, which is written through formatTwoDecimals.
            if (!itemDialog.billedQty.getText().toString().equals("")) {
                float rate = Float.parseFloat(mSingleAmount);
                float qty = Float.parseFloat(itemDialog.billedQty.getText().toString());
                float amount = rate * qty;
                String saveAmt = String.valueOf(amount);
                itemDialog.netAmount.setText(AppUtils.formatTwoDecimals(Float.parseFloat(saveAmt)));//fn for 2 decimals point
            }
            // An empty or "0" discount leaves the plain product. Otherwise the product of the
            // refreshed rate and qty goes to findAmountAfterDiscount, and its result replaces the
            // net amount.
            if (!itemDialog.discPrimary.getText().toString().equals("") && !itemDialog.discPrimary.getText().toString().equals("0")) {
                float mQtyValue = Float.parseFloat(itemDialog.billedQty.getText().toString());
                float originalRate = Float.parseFloat(mSingleAmount);
                float originalamount = originalRate * mQtyValue;
                float discount = Float.parseFloat(itemDialog.discPrimary.getText().toString());
                float finalamountAfterDiscount = AppUtils.findAmountAfterDiscount(originalamount, discount);
                String finalResult = String.valueOf(finalamountAfterDiscount);
                itemDialog.netAmount.setText(AppUtils.formatTwoDecimals(Float.parseFloat(finalResult)));
            }
            //tax value calculation section
            String mSingleAmountStr = mSingleAmount;
            String mQuantity = itemDialog.billedQty.getText().toString();
            // Tax uses the net amount just written. A rate or qty that is empty or written as 0,
            // 0.0 or 0.00 resets the tax-inclusive view to "0".
            if (mSingleAmountStr != null && !mSingleAmountStr.equals("") && !mSingleAmountStr.equals("0") && !mSingleAmountStr.equals("0.0") && !mSingleAmountStr.equals("0.00") && mQuantity != null && !mQuantity.equals("") && !mQuantity.equals("0") && !mQuantity.equals("0.0") && !mQuantity.equals("0.00")) {
                String item_tax_json = itemDialog.adapter.salesOrder.ledgerHelper.getItemTax(SalesOrder.database, itemDialog.item);
                itemDialog.adapter.updateTaxValues(itemDialog.item, item_tax_json, mSingleAmountStr, itemDialog.netAmount.getText().toString(), mQuantity, itemDialog.netAmountIncludeTax, itemDialog.applyTaxRules);
            } else {
                itemDialog.netAmountIncludeTax.setText("0");
            }
        }
    }

    public void afterTextChanged(Editable editable) {
    }
}
