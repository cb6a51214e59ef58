/*
 * Click handler that cancels the dialog held by its LoginDialogShowListener; it does nothing else.
 */
package valdelix;

import android.view.View;

class PositiveButtonListener implements View.OnClickListener {
    final LoginDialogShowListener showListener;

    PositiveButtonListener(final LoginDialogShowListener showListener) {
        this.showListener = showListener;
    }

    @Override
    public void onClick(final View view) {
        this.showListener.dialog.cancel();
    }
}
