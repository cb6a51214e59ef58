/*
 * Handles the Later button of the customer success dialog. It closes the dialog, then either goes
 * back through NewCustomer's onBackPressed in the manufacture module or opens WorkingActivity on
 * its ledger view.
 */
package valdelix;

import android.content.Intent;
import android.view.View;

class LaterClickListener implements View.OnClickListener {
    final SuccessDialogListener listener;

    LaterClickListener(SuccessDialogListener successDialogListener) {
        this.listener = successDialogListener;
    }

    @Override
    public void onClick(View view) {
        // The dialog is cancelled before navigating in both branches, so it never stays over the
        // next screen.
        listener.dialog.cancel();
        if (listener.customer.manufactureModule)
            listener.customer.onBackPressed();
        else {
            // These are the same extras and fade transition that NewCustomer.onBackPressed uses
            // when it leaves outside the manufacture module.
            listener.customer.startActivity(new Intent(listener.customer.context, WorkingActivity.class)
                    .putExtra("fragmentCategory", "1")
                    .putExtra("ledgerdisplay", 1)
                    .putExtra("caniStartTransfer", 1)
            );
            listener.customer.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        }
    }
}
