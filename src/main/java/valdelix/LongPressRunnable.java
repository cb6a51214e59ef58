/*
 * Runs once the long-press delay posted by TouchListener elapses: it marks the long press active,
 * then shows the remove target and places it at the bottom centre.
 */
package valdelix;

import android.view.View;

class LongPressRunnable implements Runnable {
    final TouchListener touchListener;

    LongPressRunnable(TouchListener tl) {
        touchListener = tl;
    }
    @Override
    public void run() {
        touchListener.longPressActive = true;
        touchListener.service.removeView.setVisibility(View.VISIBLE);
        touchListener.service.positionRemoveView();
    }
}
