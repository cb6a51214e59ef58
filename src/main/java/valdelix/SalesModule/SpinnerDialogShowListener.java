/*
 * When the round-off dialog appears, attaches SpinnerConfirmClickListener to its confirm button
 * and DialogKeyListener to the dialog itself; both reach saleEntry and spinner through this
 * object's final fields.
 */
package valdelix.SalesModule;

import android.content.DialogInterface;
import android.widget.Button;

import androidx.appcompat.widget.AppCompatSpinner;

class SpinnerDialogShowListener implements DialogInterface.OnShowListener {
    final SaleEntry saleEntry;
    final Button confirmButton;
    final AppCompatSpinner spinner;
    SpinnerDialogShowListener(SaleEntry saleEntry, Button confirmButton, AppCompatSpinner spinner) {
        this.saleEntry = saleEntry;
        this.confirmButton = confirmButton;
        this.spinner = spinner;
    }

    @Override
    public void onShow(DialogInterface dialogInterface) {
        // The handlers are attached on show, so each time the dialog shows they are set again.
        confirmButton.setOnClickListener(new SpinnerConfirmClickListener(this));

        saleEntry.roundOffDialog.setOnKeyListener(new DialogKeyListener(this));
    }
}
