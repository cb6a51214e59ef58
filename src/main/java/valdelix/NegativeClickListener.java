/*
 * Handles the negative button by cancelling owner.bankDialog, then calling owner.shareReport for
 * the stored report type with false.
 */
package valdelix;

import android.view.View;

class NegativeClickListener implements View.OnClickListener {

    private final ButtonStyleListener parent;

    NegativeClickListener(ButtonStyleListener listener)
    {
        this.parent=listener;
    }

    @Override
    public void onClick(View v) {

        parent.owner.bankDialog.cancel();

        parent.owner.shareReport(parent.reportType,false);

    }
}
