/*
 * Cancels the item entry dialog when its close image is tapped, so nothing typed into it is saved.
 */
package valdelix;

import android.view.View;

class CancelClickListener implements View.OnClickListener {
    final ItemEntryDialog itemDialog;

    CancelClickListener(ItemEntryDialog dialogHelper) {
        this.itemDialog = dialogHelper;
    }

    public void onClick(View v) {
        itemDialog.dialog.cancel();
    }
}
