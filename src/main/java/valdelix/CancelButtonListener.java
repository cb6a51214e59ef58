/*
 * Cancels the dialog held by the owning DialogShowListener whenever the button it is attached to
 * is clicked.
 */
package valdelix;

import android.view.View;

class CancelButtonListener implements View.OnClickListener {
    final DialogShowListener owner;

    CancelButtonListener(DialogShowListener owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        this.owner.dialog.cancel();
    }
}
