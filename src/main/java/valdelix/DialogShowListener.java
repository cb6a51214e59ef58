/*
 * Once the alert is shown, gives its positive button (constant -1) a click handler that cancels
 * the alert, instead of the handler set through the builder.
 */
package valdelix;

import android.app.AlertDialog;
import android.content.DialogInterface;

class DialogShowListener implements DialogInterface.OnShowListener {
    final AlertDialog dialog;

    DialogShowListener(ListCompanyUsers activity, AlertDialog alert) {
        this.dialog = alert;
    }

    @Override
    public void onShow(DialogInterface dialogInterface) {
        this.dialog.getButton(-1).setOnClickListener(new CancelButtonListener(this));
    }
}
