/*
 * Keeps a draggable overlay bubble on screen above other apps, along with a hidden remove target
 * near the bottom. onCreate reads the screen size, adds both overlay windows to the WindowManager,
 * and wires up click and touch handling. From then on TouchListener drives dragging, long press
 * and snapping through the package-visible fields and methods here. Taps switch the bubble between
 * a collapsed and an expanded layout, and snapToEdge animates it to the nearer side. onDestroy
 * cancels any running animation and removes both windows.
 */
package valdelix;

import android.app.Service;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.os.Build;
import android.os.CountDownTimer;
import android.os.IBinder;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.valdelix.R;

public class FloatingWidgetService extends Service implements View.OnClickListener{

    WindowManager windowManager;
    View floatingView;
    private View collapseView;
    private View expandedContainer;
    ImageView removeImage;
    View removeView;
    public WindowManager.LayoutParams removeLayoutParams, floatingLayoutParams;

    /**
     * TouchListener writes these on ACTION_DOWN: the pointer position in raw screen pixels and the
     * bubble's window x/y at that moment. Each later move is then applied as an offset from where
     * the touch began.
     */
    int touchDownX, touchDownY, startParamX, startParamY;
    /**
     * updateScreenSize fills this in place. The snap, clamp and remove-target arithmetic all read
     * it, so it must be current before any of them run.
     */
    Point screenSize = new Point();
    /**
     * Holds the latest snap animation so onDestroy can cancel it.
     */
    private CountDownTimer snapTimer;

    /**
     * Swaps to the expanded layout only while the collapsed view is showing. In the expanded state
     * a call does nothing.
     */
    final void showExpandedView() {
        if (isCollapsed()) {
            collapseView.setVisibility(View.GONE);
            expandedContainer.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Centres the remove target horizontally and rests its bottom edge one bottom margin above the
     * screen bottom. For example, a 1080 px screen and a 200 px wide view give x = 440.
     */
    final void positionRemoveView() {
        final WindowManager.LayoutParams layoutParams = (WindowManager.LayoutParams) removeView.getLayoutParams();
        int xPos = (screenSize.x - removeView.getWidth()) / 2;
        int yPos =  screenSize.y - (removeView.getHeight() + getBottomMarginPx());
        layoutParams.x = xPos;
        layoutParams.y = yPos;
       windowManager.updateViewLayout(removeView, layoutParams);
    }

    /**
     * Picks the nearer edge from an x value: anything at or left of the middle animates to x = 0,
     * and anything past it goes to the right edge. On a 1080 px screen, 540 goes left and 541 goes
     * right.
     */
    final void snapToEdge(final int paramX) {
        if (paramX <= screenSize.x / 2) moveToLeft(paramX);
        else moveToRight(paramX);
    }

    private void initFloatingView(final LayoutInflater inflater) {
        floatingView = inflater.inflate(R.layout.floating_widget_layout, null);
        // API 26 and later need TYPE_APPLICATION_OVERLAY to draw over other apps; older versions
        // use TYPE_PHONE. FLAG_NOT_FOCUSABLE leaves key input with the app underneath, and
        // FLAG_LAYOUT_NO_LIMITS lets the window sit partly off screen.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            floatingLayoutParams = new WindowManager.LayoutParams(
                    WindowManager.LayoutParams.WRAP_CONTENT,
                    WindowManager.LayoutParams.WRAP_CONTENT,
                    WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE |
                            WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS |
                            WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH,
                    PixelFormat.TRANSLUCENT);
        } else {
            floatingLayoutParams = new WindowManager.LayoutParams(
                    WindowManager.LayoutParams.WRAP_CONTENT,
                    WindowManager.LayoutParams.WRAP_CONTENT,
                    WindowManager.LayoutParams.TYPE_PHONE,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                            | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS |
                            WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH,
                    PixelFormat.TRANSLUCENT);
        }
        // With top-left gravity, x and y are plain pixel offsets of the window's top-left corner,
        // which is what the edge and clamp arithmetic elsewhere assumes.
        floatingLayoutParams.gravity = Gravity.TOP | Gravity.LEFT;
        floatingLayoutParams.x = 0;
        floatingLayoutParams.y = 100;
        windowManager.addView(floatingView, floatingLayoutParams);
        collapseView = floatingView.findViewById(R.id.collapse_view);
        expandedContainer = floatingView.findViewById(R.id.expanded_container);
    }

    private View initRemoveView(final LayoutInflater inflater) {
        removeView = inflater.inflate(R.layout.remove_floating_widget_layout, null);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            removeLayoutParams = new WindowManager.LayoutParams(
                    WindowManager.LayoutParams.WRAP_CONTENT,
                    WindowManager.LayoutParams.WRAP_CONTENT,
                    WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE |
                            WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS |
                            WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH,
                    PixelFormat.TRANSLUCENT);
        } else {
            removeLayoutParams = new WindowManager.LayoutParams(
                    WindowManager.LayoutParams.WRAP_CONTENT,
                    WindowManager.LayoutParams.WRAP_CONTENT,
                    WindowManager.LayoutParams.TYPE_PHONE,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                            | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS |
                            WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH,
                    PixelFormat.TRANSLUCENT);
        }
        removeLayoutParams.gravity = Gravity.TOP | Gravity.LEFT;
        // Stays hidden until a long press. LongPressRunnable shows and positions it, and ACTION_UP
        // in TouchListener hides it again.
        removeView.setVisibility(View.GONE);
        removeImage = removeView.findViewById(R.id.remove_img);
        windowManager.addView(removeView, removeLayoutParams);
        // Returns the image that TouchListener enlarges when the bubble is dragged over it; the
        // same view is also kept in removeImage.
        return removeImage;
    }

    /**
     * Converts 25 dp to pixels, rounding up: at density 2.625 this is 65.625, which gives 66 px.
     */
    final int getBottomMarginPx() {
        return (int) Math.ceil(25 * getApplicationContext().getResources().getDisplayMetrics().density);
    }

    /**
     * Fills screenSize in place from the default display, using getSize where available and the
     * deprecated width and height getters on older releases.
     */
    private void updateScreenSize() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2)
            windowManager.getDefaultDisplay().getSize(screenSize);
        else {
            //noinspection deprecation
            int w = windowManager.getDefaultDisplay().getWidth();
            //noinspection deprecation
            int h = windowManager.getDefaultDisplay().getHeight();
            screenSize.set(w, h);
        }
    }

    private void setClickListeners() {
        floatingView.findViewById(R.id.close_floating_view).setOnClickListener(this);
        ((View) floatingView.findViewById(R.id.collapsed_iv)).setOnClickListener(this);
        ((View) floatingView.findViewById(R.id.close_expanded_view)).setOnClickListener(this);
        ((View) floatingView.findViewById(R.id.open_activity_button)).setOnClickListener(this);
    }

    private void setTouchListener() {
        floatingView.findViewById(R.id.root_container).setOnTouchListener(new TouchListener(this));
    }

    /**
     * A missing bubble counts as collapsed, as does a visible collapse_view.
     */
    private boolean isCollapsed() {
        return ((floatingView == null) || (floatingView.findViewById(R.id.collapse_view).getVisibility() == View.VISIBLE));
    }

    private void moveToLeft(final int paramX) {
        final int xDest = 0;
        // Runs for 500 ms with a tick every 5 ms. Since t is the time left, step = (500 − t) / 5
        // climbs from 0 to 100 and x moves linearly from paramX to 0; for example, paramX 400 at t
        // = 250 gives step 50 and x = 200. onFinish sets the exact end point, since the last tick
        // need not reach step 100.
        snapTimer = new CountDownTimer(500, 5) {
            final WindowManager.LayoutParams mParams = (WindowManager.LayoutParams) floatingView.getLayoutParams();

            public void onTick(long t) {
                long step = (500 - t) / 5;
                mParams.x = (int) (paramX - paramX * step / 100);
                windowManager.updateViewLayout(floatingView, mParams);
            }

            public void onFinish() {
                mParams.x = xDest;
                windowManager.updateViewLayout(floatingView, mParams);
            }
        }.start();
    }

    private void moveToRight(final int paramX) {
        snapTimer = new CountDownTimer(500, 5) {
            final WindowManager.LayoutParams mParams = (WindowManager.LayoutParams) floatingView.getLayoutParams();

            public void onTick(long t) {
                long step = (500 - t) / 5;
                // The right edge is recomputed on every tick from the current screen and bubble
                // widths, so the bubble ends flush with the right side. For example, screen 1080,
                // bubble 150 and start 600 give x = 600 + 330 × step / 100.
                int xDest = screenSize.x - floatingView.getWidth();
                mParams.x = (int) (paramX + (xDest - paramX) * step / 100);
                windowManager.updateViewLayout(floatingView, mParams);
            }

            public void onFinish() {
                mParams.x = screenSize.x - floatingView.getWidth();
                windowManager.updateViewLayout(floatingView, mParams);
            }
        }.start();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // The service is started, not bound, so binding returns no interface.
        return null;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.open_activity_button:
                Intent intent = new Intent(FloatingWidgetService.this, SplashMain.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                // falls through: the widget closes once the app is opened

            case R.id.close_floating_view:
                stopSelf();
                break;

            // Hands off to AppUtils.goToSplash and keeps the service running.
            case R.id.collapsed_iv:
                AppUtils.goToSplash(this);
                break;

            case R.id.close_expanded_view:
                collapseView.setVisibility(View.VISIBLE);
                expandedContainer.setVisibility(View.GONE);
                break;
        }

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The size is refreshed first because width and height trade places on rotation, and every
        // check below compares against the new values.
        updateScreenSize();
        WindowManager.LayoutParams lp = (WindowManager.LayoutParams) floatingView.getLayoutParams();

        switch (newConfig.orientation) {
            case Configuration.ORIENTATION_LANDSCAPE:
                // The shorter landscape height can leave the bubble below the bottom margin, so y
                // is pulled up until the bubble plus the margin fits.
                if ((lp.y + (floatingView.getHeight() + getBottomMarginPx())) > screenSize.y) {
                    lp.y = screenSize.y - (floatingView.getHeight() + getBottomMarginPx());
                    windowManager.updateViewLayout(floatingView, lp);
                }
                // A bubble already at x = 0 or at or past the new width is left in place. Any
                // other x is sent to the right edge, because passing screenSize.x always takes the
                // right branch of snapToEdge.
                if (lp.x == 0 || lp.x >= screenSize.x) return;
                snapToEdge(screenSize.x);
                break;

            case Configuration.ORIENTATION_PORTRAIT:
                // In portrait, only a bubble beyond the new width is moved.
                if (lp.x <= screenSize.x) return;
                snapToEdge(screenSize.x);
                break;
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
        //getting the size of the screen
        updateScreenSize();
        //getting windows services and adding the floating view to it
        final LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        // Order matters here. Both views must exist before listeners are attached, since
        // setClickListeners and setTouchListener look up children of floatingView, and
        // TouchListener reads removeView and removeImage.
        initRemoveView(inflater);
        initFloatingView(inflater);
        setClickListeners();
        setTouchListener();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stopping the animation first keeps its ticks from updating a window that has just been
        // removed.
        if (snapTimer != null) snapTimer.cancel();
        if (floatingView != null) windowManager.removeView(floatingView);
        if (removeView != null) windowManager.removeView(removeView);
    }
}
