/*
 * Click handler that cancels the dialog held by its LoginDialogShowListener, so pressing the
 * button simply closes the dialog.
 */
package valdelix;

import android.view.View;

class NegativeButtonListener implements View.OnClickListener {
    final LoginDialogShowListener showListener;

    NegativeButtonListener(final LoginDialogShowListener showListener) {
        this.showListener = showListener;
    }

    @Override
    public void onClick(final View view) {
        this.showListener.dialog.cancel();
    }
}
