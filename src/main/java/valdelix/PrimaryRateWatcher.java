/*
 * Recomputes the net amount and the tax-inclusive amount from the primary rate field whenever it
 * changes. It always reads ratePrimary, whatever isActScheme is, multiplies it by the billed qty,
 * replaces that with findAmountAfterDiscount's result when a nonzero discount is present, and
 * finally refreshes the tax view through the adapter's updateTaxValues.
 */
package valdelix;

import android.text.Editable;
import android.text.TextWatcher;

class PrimaryRateWatcher implements TextWatcher {
    final ItemEntryDialog itemDialog;

    PrimaryRateWatcher(ItemEntryDialog dialogHelper) {
        this.itemDialog = dialogHelper;
    }

    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        // Turns ".5" into "0.5"; setText re-triggers this watcher with the fixed text, and the
        // nested call no longer sees a dot, so only one zero is added.
        if (itemDialog.ratePrimary.getText().toString().startsWith(".")) {
            itemDialog.ratePrimary.setText("0" + itemDialog.ratePrimary.getText().toString()); //forcibly add 0 before "."
            itemDialog.ratePrimary.setSelection(itemDialog.ratePrimary.getText().toString().isEmpty() ? 0 : itemDialog.ratePrimary.getText().toString().length());//set the cursor postion
        }
        // Needs both rate and qty to be non-empty. Example: rate 12.5 and qty 4 give 50.0, which
        // is written through formatTwoDecimals.
        if (!itemDialog.ratePrimary.getText().toString().equals("") && !itemDialog.ratePrimary.getText().toString().startsWith(".") && !itemDialog.billedQty.getText().toString().equals("")) {

            float qty = Float.parseFloat(itemDialog.billedQty.getText().toString());
            float rate = Float.parseFloat(itemDialog.ratePrimary.getText().toString());
            float amount = rate * qty;
            String saveAmt = String.valueOf(amount);
            itemDialog.netAmount.setText(AppUtils.formatTwoDecimals(Float.parseFloat(saveAmt)));

            // An empty or "0" discount leaves the plain product. Otherwise the product goes to
            // findAmountAfterDiscount, and its result overwrites the net amount written just
            // above.
            if (!itemDialog.discPrimary.getText().toString().equals("") && !itemDialog.discPrimary.getText().toString().equals("0")) {
                String mSingleAmountStr = itemDialog.ratePrimary.getText().toString();
                float mQtyValue = Float.parseFloat(itemDialog.billedQty.getText().toString());
                float originalRate = Float.parseFloat(mSingleAmountStr);
                float originalamount = originalRate * mQtyValue;
                float discount = Float.parseFloat(itemDialog.discPrimary.getText().toString());
                float disableQty = originalamount;
                float finalamountAfterDiscount = AppUtils.findAmountAfterDiscount(disableQty, discount);
                String finalResult = String.valueOf(finalamountAfterDiscount);
                itemDialog.netAmount.setText(AppUtils.formatTwoDecimals(Float.parseFloat(finalResult)));
            }

        }

        //tax value calculation section
        String mSingleAmountStr = itemDialog.ratePrimary.getText().toString();
        String mQuantity = itemDialog.billedQty.getText().toString();
        // Tax uses the net amount just written. A rate or qty that is empty or written as 0, 0.0
        // or 0.00 resets the tax-inclusive view to "0".
        if (mSingleAmountStr != null && !mSingleAmountStr.equals("") && !mSingleAmountStr.equals("0") && !mSingleAmountStr.equals("0.0") && !mSingleAmountStr.equals("0.00") && mQuantity != null && !mQuantity.equals("") && !mQuantity.equals("0") && !mQuantity.equals("0.0") && !mQuantity.equals("0.00")) {
            String item_tax_json = itemDialog.adapter.salesOrder.ledgerHelper.getItemTax(SalesOrder.database, itemDialog.item);
            itemDialog.adapter.updateTaxValues(itemDialog.item, item_tax_json, mSingleAmountStr, itemDialog.netAmount.getText().toString(), mQuantity, itemDialog.netAmountIncludeTax, itemDialog.applyTaxRules);
        } else {
            itemDialog.netAmountIncludeTax.setText("0");
        }

    }

    public void afterTextChanged(Editable editable) {

    }
}
