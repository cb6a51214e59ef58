/*
 * Wires both buttons of an AlertDialog once it has been shown: each button loses all-caps styling
 * and gets a click listener that cancels the dialog through the shared dialog field. The
 * NewRegister argument is accepted but not stored.
 */
package valdelix;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.Button;

class LoginDialogShowListener implements DialogInterface.OnShowListener {
    final AlertDialog dialog;

    LoginDialogShowListener(final NewRegister register, final AlertDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onShow(final DialogInterface dialogInterface) {
        // The buttons can only be fetched after the dialog is shown, which is why this work
        // happens in onShow.
        final Button positiveButton = this.dialog.getButton(AlertDialog.BUTTON_POSITIVE);
        final Button negativeButton = this.dialog.getButton(AlertDialog.BUTTON_NEGATIVE);
        positiveButton.setAllCaps(false);
        negativeButton.setAllCaps(false);
        positiveButton.setOnClickListener(new PositiveButtonListener(this));
        negativeButton.setOnClickListener(new NegativeButtonListener(this));
    }
}
