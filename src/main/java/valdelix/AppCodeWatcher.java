/*
 * Checks the app-lock code typed into the splash screen's lock field. Once four characters match
 * the stored PIN, it hides the keyboard and leaves the splash for the screen chosen by the mode.
 * The splash activity, PIN and mode all come from the AppLockAnimationListener that attaches this
 * watcher when the verifier fade-in ends.
 */
package valdelix;

import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.inputmethod.InputMethodManager;

class AppCodeWatcher implements TextWatcher {

    final AppLockAnimationListener listener;

    AppCodeWatcher(final AppLockAnimationListener animListener) {
        this.listener = animListener;
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable editable) {
        // Only a complete four-character entry is compared, so shorter input lets the user keep
        // typing and longer text is never checked; a wrong code clears the field.
        if (!listener.splash.appLockEdit.getText().toString().equals("") && listener.splash.appLockEdit.getText().toString().length() == 4) {
            if (listener.pin.equals(listener.splash.appLockEdit.getText().toString())) {
                // Toggles the keyboard that the listener forced open, so it closes before the next
                // screen starts.
                listener.splash.inputManager.toggleSoftInputFromWindow(listener.splash.findViewById(android.R.id.content).getWindowToken(), InputMethodManager.SHOW_FORCED, 0);
                // Mode 1 opens the working screen on category "2" and mode 2 opens
                // NewPullActivity; any other mode only finishes the splash.
                if (listener.mode == 1) {
                    listener.splash.startActivity(new Intent(listener.splash, WorkingActivity.class).putExtra("fragmentCategory", "2"));
                    listener.splash.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                } else if (listener.mode == 2) {
                    listener.splash.startActivity(new Intent(listener.splash, NewPullActivity.class));
                    listener.splash.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                }
                listener.splash.finish();
            } else {
                AppUtils.showToast(listener.splash, "Invalid app-code");
                listener.splash.appLockEdit.setText("");
                listener.splash.appLockEdit.requestFocus();
            }
        }
    }
}
