/*
 * Carries the splash activity, stored PIN and route mode into the verifier fade-in. When that fade
 * ends, it focuses the lock field, forces the keyboard up and attaches an AppCodeWatcher that
 * reads these three fields.
 */
package valdelix;

import android.animation.Animator;
import android.view.inputmethod.InputMethodManager;

class AppLockAnimationListener implements Animator.AnimatorListener {

    final SplashMain splash;
    final String pin;
    final int mode;

    AppLockAnimationListener(final SplashMain splashObject,final String storedPin, final int mode) {
        this.splash = splashObject;
        this.pin = storedPin;
        this.mode = mode;
    }

    @Override
    public void onAnimationStart(Animator animator) {}

    @Override
    public void onAnimationEnd(Animator animator) {
        splash.appLockEdit.requestFocus();
        splash.inputManager.toggleSoftInputFromWindow(splash.findViewById(android.R.id.content).getWindowToken(), InputMethodManager.SHOW_FORCED, 0);
        // Each end of a fade adds a new watcher to the same field.
        splash.appLockEdit.addTextChangedListener(new AppCodeWatcher(this));
    }

    @Override
    public void onAnimationCancel(Animator animator) {}

    @Override
    public void onAnimationRepeat(Animator animator) {}

}
