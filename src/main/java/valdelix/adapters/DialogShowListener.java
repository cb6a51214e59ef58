/*
 * Once its AlertDialog is shown, takes the positive button, turns off all-caps text on it and
 * makes a tap cancel the dialog through CancelButtonListener.
 */
package valdelix.adapters;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.Button;

class DialogShowListener implements DialogInterface.OnShowListener {

    final AlertDialog dialog;

    DialogShowListener(final RightsClickListener listener,final AlertDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onShow(DialogInterface dialogInterface) {
        Button b = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
        b.setAllCaps(false);
        b.setOnClickListener(new CancelButtonListener(this));
    }
}
