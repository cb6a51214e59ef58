/*
 * Starts the swipe demo once its dialog is shown and holds that dialog's views for the whole
 * animation chain. onShow runs the first moves and attaches SwipeFirstStageListener, which leads
 * to SwipeSecondStageListener, SwipeThirdStageListener and RevealRunnable. Each later stage keeps
 * the one before and reaches these fields through it.
 */
package valdelix;

import android.animation.ObjectAnimator;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.util.DisplayMetrics;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

class SwipeDemoShowListener implements DialogInterface.OnShowListener {
    final FloatingActionButton close;
    final FrameLayout revealView;
    final LinearLayout topBar;
    final LinearLayout bottomBar;
    final FloatingActionButton spinner;
    final ImageView indicator;
    final TextView result;
    final History history;
    final DisplayMetrics metrics;
    final AlertDialog dialog;

    SwipeDemoShowListener(History history, FloatingActionButton spinner,
                          LinearLayout bottomBar,
                          ImageView indicator, DisplayMetrics metrics, LinearLayout topBar,
                          TextView result,
                          FrameLayout revealView, AlertDialog dialog, FloatingActionButton close) {
        this.history = history;
        this.spinner = spinner;
        this.bottomBar = bottomBar;
        this.indicator = indicator;
        this.metrics = metrics;
        this.topBar = topBar;
        this.result = result;
        this.revealView = revealView;
        this.dialog = dialog;
        this.close = close;
    }

    @Override
    public void onShow(DialogInterface dialogInterface) {
        try {
            // The spinner starts toward transparent, then AlphaUpdateListener below sets its alpha
            // to the animator's fraction each frame, so it fades back in while it moves.
            spinner.animate().alpha(0).start();

            ObjectAnimator sinkingAnimator2 = ObjectAnimator.ofFloat(bottomBar, "translationY",
                    bottomBar.getHeight());
            sinkingAnimator2.start();

            // The indicator sinks half the screen height over 1000 ms; with heightPixels 1920 that
            // is 960 px.
            ObjectAnimator sinkingAnimator = ObjectAnimator.ofFloat(indicator, "translationY",
                    metrics.heightPixels / 2);
            sinkingAnimator.setDuration(1000);
            sinkingAnimator.start();

            ObjectAnimator sinkingAnimator1 = ObjectAnimator.ofFloat(spinner, "translationY",
                    200);

            sinkingAnimator1.setDuration(1500);

            sinkingAnimator1.addUpdateListener(new AlphaUpdateListener(this));

            // The end of this 1500 ms move starts the next stage, so the chain depends on it
            // finishing.
            sinkingAnimator1.addListener(new SwipeFirstStageListener(this));
            sinkingAnimator1.start();

            dialog.setOnKeyListener(new DialogKeyListener(this));
        } catch (IllegalStateException ise) {
            ise.printStackTrace();
            AppUtils.logDebug("ERROR Found cause " + ise.getMessage());
        }
    }
}
