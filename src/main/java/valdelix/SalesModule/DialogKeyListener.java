/*
 * Key listener for the round-off dialog: a back key press makes the dialog non-cancelable, and
 * because onKey returns true every time, every key event is consumed here.
 */
package valdelix.SalesModule;

import android.content.DialogInterface;
import android.view.KeyEvent;

class DialogKeyListener implements DialogInterface.OnKeyListener {
    final SpinnerDialogShowListener outer;

    DialogKeyListener(SpinnerDialogShowListener outer) {
        this.outer = outer;
    }

    @Override
    public boolean onKey(DialogInterface dialogInterface, int i, KeyEvent keyEvent) {
        if ((keyEvent.getAction()==KeyEvent.ACTION_DOWN) && (i == KeyEvent.KEYCODE_BACK)) {
            outer.saleEntry.roundOffDialog.setCancelable(false);
        }
        return true;
    }
}
