/*
 * Turns touches on the bubble into dragging, tapping, long-press removal and edge snapping.
 * ACTION_DOWN records the starting point and schedules LongPressRunnable after 600 ms. ACTION_MOVE
 * moves the window by the pointer's offset, and during a long press it parks the bubble on the
 * remove target while the pointer is in its area. ACTION_UP cancels the pending long press, hides
 * the target, and either stops the service or clamps and snaps the bubble. State lives partly here
 * and partly in the service's fields.
 */
package valdelix;

import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

class TouchListener implements View.OnTouchListener {
    final FloatingWidgetService service;
    long downTime = 0, upTime = 0;
    final Handler handler;
    final Runnable longPressRunnable;
    /**
     * Set by LongPressRunnable; a move can reach the remove target only while this is true.
     */
    boolean longPressActive = false;
    /**
     * True while the pointer is inside the remove area during a long press; releasing in that
     * state stops the service.
     */
    boolean dragging = false;
    /**
     * The remove image's size at touch down, kept so the enlarged size can be undone.
     */
    int initialWidth = 0, initialHeight = 0;

    TouchListener(final FloatingWidgetService service) {
        this.service = service;
        handler = new Handler();
        longPressRunnable = new LongPressRunnable(this);
    }

    @Override
    public boolean onTouch(final View v, final MotionEvent event) {
        final WindowManager.LayoutParams params = (WindowManager.LayoutParams) service.floatingView.getLayoutParams();
        int moveX, moveY;
        final int pointerX = (int) event.getRawX(), pointerY = (int) event.getRawY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downTime = System.currentTimeMillis();
                // ACTION_UP removes this callback, so only a press held for 600 ms or more shows
                // the remove target.
                handler.postDelayed(longPressRunnable, 600);
                initialWidth = service.removeImage.getLayoutParams().width;
                initialHeight = service.removeImage.getLayoutParams().height;
                service.touchDownX = pointerX;
                service.touchDownY = pointerY;
                service.startParamX = params.x;
                service.startParamY = params.y;
                return true;

            case MotionEvent.ACTION_UP:
                longPressActive = false;
                service.removeView.setVisibility(View.GONE);
                service.removeImage.getLayoutParams().height = initialHeight;
                service.removeImage.getLayoutParams().width = initialWidth;
                handler.removeCallbacks(longPressRunnable);
                if (dragging) {
                    service.stopSelf();
                    dragging = false;
                    return false;
                }

                moveX = pointerX - service.touchDownX;
                moveY = pointerY - service.touchDownY;
                // A tap means under 5 px of travel on both axes and under 300 ms. For example, 3
                // px of travel in 120 ms expands the bubble, while a slower or longer touch only
                // repositions it.
                if (Math.abs(moveX) < 5 && Math.abs(moveY) < 5) {
                    upTime = System.currentTimeMillis();
                    if (upTime - downTime < 300) {
                        service.showExpandedView();
                    }
                }
                // Clamps y between 0 and the point where the bubble's bottom sits one margin above
                // the screen bottom. params is the view's own layout params object, which the snap
                // animation writes out, so the new y takes effect with its first update.
                int adjustedY = service.startParamY + moveY;
                final int bottomMargin = service.getBottomMarginPx();
                if (adjustedY < 0) {
                    adjustedY = 0;
                } else if ((service.floatingView.getHeight() + bottomMargin + adjustedY) > service.screenSize.y) {
                    adjustedY = service.screenSize.y - (service.floatingView.getHeight() + bottomMargin);
                }
                params.y = adjustedY;
                dragging = false;
                // Snaps by where the finger was lifted, not by the window's x.
                service.snapToEdge(pointerX);
                return true;

            case MotionEvent.ACTION_MOVE:
                moveX = pointerX - service.touchDownX;
                moveY = pointerY - service.touchDownY;
                int x = service.startParamX + moveX;
                int y = service.startParamY + moveY;
                if (longPressActive) {
                    // The target area spans 1.5 × the image width on each side of the screen
                    // centre and the bottom 1.5 × its height. For example, a 1080 × 1920 screen
                    // and a 100 × 100 image give x 390–690 and y ≥ 1770.
                    final int xPos = (service.screenSize.x / 2) - (int) (initialWidth * 1.5);
                    final int xPos2 = (service.screenSize.x / 2) + (int) (initialWidth * 1.5);
                    final int yPos = (service.screenSize.y) - (int) (initialHeight * 1.5);
                    if ((pointerX >= xPos && pointerX <= xPos2) && pointerY >= yPos) {
                        dragging = true;
                        final int xRemove = (int) ((service.screenSize.x - initialWidth * 1.5) / 2);
                        final int yRemove = (int) (service.screenSize.y - (initialHeight * 1.5 + service.getBottomMarginPx()));
                        // The height check makes the enlargement happen once per entry instead of
                        // compounding on every move.
                        if (service.removeImage.getLayoutParams().height == initialHeight) {
                            service.removeImage.getLayoutParams().height = (int) (initialHeight * 1.5);
                            service.removeImage.getLayoutParams().width = (int) (initialWidth * 1.5);
                            final WindowManager.LayoutParams rParams = (WindowManager.LayoutParams) service.removeView.getLayoutParams();
                            rParams.x = xRemove;
                            rParams.y = yRemove;
                            service.windowManager.updateViewLayout(service.removeView, rParams);
                        }
                        // Centres the bubble over the remove window using half the difference of
                        // their widths and heights.
                        params.x = xRemove + (Math.abs(service.removeView.getWidth() - service.floatingView.getWidth())) / 2;
                        params.y = yRemove + (Math.abs(service.removeView.getHeight() - service.floatingView.getHeight())) / 2;
                        service.windowManager.updateViewLayout(service.floatingView, params);
                        // Skips the ordinary move below, so the bubble stays fixed on the target
                        // while the pointer is inside the area.
                        return false;
                    } else {
                        dragging = false;
                        // Leaving the area resets only the image's size values; no layout update
                        // is issued here.
                        service.removeImage.getLayoutParams().height = initialHeight;
                        service.removeImage.getLayoutParams().width = initialWidth;
                    }
                }
                //Update the layout with new X & Y coordinate
                params.x = x;
                params.y = y;
                service.windowManager.updateViewLayout(service.floatingView, params);
                return true;
        }
        // Other actions, such as cancel, are not consumed.
        return false;
    }

}
