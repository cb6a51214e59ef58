/*
 * Handles CANCEL in the overdue dialog by closing it; no bank dialog or share follows.
 */
package valdelix;

import android.view.View;

class OverdueNeutralClickListener implements View.OnClickListener  {

    final OverdueDialogShowListener dialogListener;

    OverdueNeutralClickListener(OverdueDialogShowListener listener)  {
        this.dialogListener = listener;
    }

    @Override
    public void onClick(View v) {
        dialogListener.bills.overdueDialog.cancel();
    }
}
