/*
 * Recomputes the dialog's net amount and tax-inclusive amount each time the discount field
 * changes. The rate comes from the secondary rate field when the actual-qty scheme is on and from
 * the primary one otherwise. With a nonzero discount, rate times qty goes through
 * AppUtils.findAmountAfterDiscount; with an empty or "0" discount the plain product is shown. The
 * tax figure is then refreshed through the adapter's updateTaxValues, which reads the net amount
 * just written.
 */
package valdelix;

import android.text.Editable;
import android.text.TextWatcher;

class DiscountWatcher implements TextWatcher {
    final ItemEntryDialog itemDialog;

    DiscountWatcher(ItemEntryDialog dialogHelper) {
        this.itemDialog = dialogHelper;
    }

    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {


            // setText re-enters this watcher with the fixed text, and that nested call no longer
            // sees a leading dot, so only one zero is added; the outer call then goes on with the
            // corrected value.
            if (itemDialog.discPrimary.getText().toString().startsWith(".")) {
                itemDialog.discPrimary.setText("0" + itemDialog.discPrimary.getText().toString()); //forcibly add 0 before "."
                itemDialog.discPrimary.setSelection(itemDialog.discPrimary.getText().toString().isEmpty() ? 0 : itemDialog.discPrimary.getText().toString().length());//set the cursor postion
            }
            String mSingleAmountStr = itemDialog.isActScheme ? itemDialog.rateSecondary.getText().toString() : itemDialog.ratePrimary.getText().toString();
            // Only the exact text "0" counts as no discount here; both rate and qty must be
            // non-empty to parse. Example: rate 50, qty 2 and discount 10 pass 100 and 10 to
            // findAmountAfterDiscount, and its result is formatted into the net amount.
            if (!itemDialog.discPrimary.getText().toString().equals("") && !itemDialog.discPrimary.getText().toString().equals("0") && !mSingleAmountStr.equals("") && !itemDialog.billedQty.getText().toString().equals("")) {
                float mQtyValue = Float.parseFloat(itemDialog.billedQty.getText().toString());
                float originalRate = Float.parseFloat(mSingleAmountStr);
                float originalamount = originalRate * mQtyValue;
                float discount = Float.parseFloat(itemDialog.discPrimary.getText().toString());
                float disableQty = originalamount;
                float finalamountAfterDiscount = AppUtils.findAmountAfterDiscount(disableQty, discount);
                String finalResult = String.valueOf(finalamountAfterDiscount);
                itemDialog.netAmount.setText(AppUtils.formatTwoDecimals(Float.parseFloat(finalResult)));
        }

        // With no discount the net amount is simply rate times qty, e.g. rate 50 and qty 2 show
        // 100.0 after formatTwoDecimals.
        if ((itemDialog.discPrimary.getText().toString().equals("") || itemDialog.discPrimary.getText().toString().trim().equals("0")) && !mSingleAmountStr.equals("") && !itemDialog.billedQty.getText().toString().equals("")) {

                float qty = Float.parseFloat(itemDialog.billedQty.getText().toString());
                float rate = Float.parseFloat(mSingleAmountStr);
                float amount = rate * qty;
                String saveAmt = String.valueOf(amount);
                itemDialog.netAmount.setText(AppUtils.formatTwoDecimals(Float.parseFloat(saveAmt)));
            }

        //tax value calculation section
        String mQuantity = itemDialog.billedQty.getText().toString();
        // Tax is refreshed only when rate and qty are both non-empty and not written as 0, 0.0 or
        // 0.00; otherwise the tax-inclusive view is reset to "0". The item's tax JSON is fetched
        // by item name on every change.
        if (mSingleAmountStr != null && !mSingleAmountStr.equals("") && !mSingleAmountStr.equals("0") && !mSingleAmountStr.equals("0.0") && !mSingleAmountStr.equals("0.00") && mQuantity != null && !mQuantity.equals("") && !mQuantity.equals("0") && !mQuantity.equals("0.0") && !mQuantity.equals("0.00")) {
            String item_tax_json = itemDialog.adapter.salesOrder.ledgerHelper.getItemTax(SalesOrder.database, itemDialog.item);
            itemDialog.adapter.updateTaxValues(itemDialog.item, item_tax_json, mSingleAmountStr, itemDialog.netAmount.getText().toString(), mQuantity, itemDialog.netAmountIncludeTax, itemDialog.applyTaxRules);
        } else {
            itemDialog.netAmountIncludeTax.setText("0");
        }

    }

    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
    }

    public void afterTextChanged(Editable editable) {
    }
}
