/*
 * On a back-key press, makes the demo dialog non-cancelable and returns false, so the key still
 * goes to default handling, which then no longer cancels the dialog.
 */
package valdelix;

import android.content.DialogInterface;
import android.view.KeyEvent;

class DialogKeyListener implements DialogInterface.OnKeyListener {
    final SwipeDemoShowListener showListener;

    DialogKeyListener(SwipeDemoShowListener showListener) {
        this.showListener = showListener;
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
            showListener.dialog.setCancelable(false);
        }
        return false;
    }
}
