/*
 * Handles the positive button by cancelling owner.bankDialog, then calling owner.shareReport for
 * the stored report type with true.
 */
package valdelix;

import android.view.View;

class PositiveClickListener implements View.OnClickListener {

    private final ButtonStyleListener parent;

    PositiveClickListener(ButtonStyleListener listener)
    {
        this.parent=listener;
    }

    @Override
    public void onClick(View v) {

        parent.owner.bankDialog.cancel();

        parent.owner.shareReport(parent.reportType,true);

    }
}
