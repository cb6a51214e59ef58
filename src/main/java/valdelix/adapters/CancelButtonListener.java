/*
 * Cancels the AlertDialog held by the given DialogShowListener when the view is clicked.
 */
package valdelix.adapters;

import android.view.View;

class CancelButtonListener implements View.OnClickListener {
    final DialogShowListener owner;

    CancelButtonListener(DialogShowListener owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.dialog.cancel();
    }
}
