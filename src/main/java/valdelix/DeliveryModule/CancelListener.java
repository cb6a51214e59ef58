/*
 * Click handler for the pending dialog's cancel button. It only cancels the dialog, so no delivery
 * is saved or submitted.
 */
package valdelix.DeliveryModule;

import android.view.View;

class CancelListener implements View.OnClickListener {
    private final PendingDialogListener listener;

    CancelListener(PendingDialogListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        //SO WE CLOSE THE DIALOG
        listener.dialog.cancel();
    }
}
