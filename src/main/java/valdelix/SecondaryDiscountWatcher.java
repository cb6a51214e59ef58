/*
 * Only normalises the actual qty field: a leading dot gets a zero in front and the cursor moves to
 * the end. No amounts are recomputed when the actual qty changes.
 */
package valdelix;

import android.text.Editable;
import android.text.TextWatcher;

class SecondaryDiscountWatcher implements TextWatcher {
    final ItemEntryDialog itemDialog;

    SecondaryDiscountWatcher(ItemEntryDialog dialogHelper) {
        this.itemDialog = dialogHelper;
    }

    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {


            // setText re-enters this watcher, and the second pass sees "0." and leaves it as it
            // is.
            if (itemDialog.actualQty.getText().toString().startsWith(".")) {
                itemDialog.actualQty.setText("0" + itemDialog.actualQty.getText().toString()); //forcibly add 0 before "."
                itemDialog.actualQty.setSelection(itemDialog.actualQty.getText().toString().isEmpty() ? 0 : itemDialog.actualQty.getText().toString().length());//set the cursor postion
            }

    }
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }
    public void afterTextChanged(Editable editable) {

    }
}
