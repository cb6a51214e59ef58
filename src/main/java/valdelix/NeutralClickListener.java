/*
 * Handles the neutral button by only cancelling owner.bankDialog, with no report sharing.
 */
package valdelix;

import android.view.View;

class NeutralClickListener implements View.OnClickListener {

    private final ButtonStyleListener parent;

    NeutralClickListener(ButtonStyleListener listener)
    {
        this.parent=listener;
    }

    @Override
    public void onClick(View v) {

        parent.owner.bankDialog.cancel();

    }
}
