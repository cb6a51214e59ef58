/*
 * Routes clicks on the dialog's add or update button to submitItem with isClose false, which saves
 * the line and, on success, closes only the dialog.
 */
package valdelix;

import android.view.View;

class AddClickListener implements View.OnClickListener {
    final ItemEntryDialog itemDialog;

    AddClickListener(ItemEntryDialog dialogHelper) {
        this.itemDialog = dialogHelper;
    }

    public void onClick(View v) {
        itemDialog.submitItem(false);
    }
}
