/*
 * Plays an expanding circular reveal on a view when an activity opens and a shrinking one before
 * it closes, centred on coordinates passed as intent extras. The constructor checks the API level
 * and both extras to decide whether to show the view at once or hide it and wait for the first
 * layout pass, which then calls reveal. hide reuses the stored centre. Below Lollipop, reveal and
 * hide just finish the activity.
 */
package com.valdelix;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateInterpolator;

public class CircularRevealHelper {
    private final View view;
    /**
     * Reveal centre in view pixels; stays 0 unless both extras were present and the device is
     * Lollipop or newer.
     */
    private int revealX;
    private int revealY;

    private Activity activity;


    public CircularRevealHelper(final View view, Intent intent, Activity activity) {
        this.view = view;

        this.activity = activity;

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP ||
                !intent.hasExtra("EXTRA_CIRCULAR_REVEAL_X") ||
                !intent.hasExtra("EXTRA_CIRCULAR_REVEAL_Y")) {
            view.setVisibility(View.VISIBLE);
        } else {
            // Kept hidden until the animation starts, so the content does not appear at full size
            // before the circle grows.
            view.setVisibility(View.INVISIBLE);

            revealX = intent.getIntExtra("EXTRA_CIRCULAR_REVEAL_X", 0);
            revealY = intent.getIntExtra("EXTRA_CIRCULAR_REVEAL_Y", 0);

            ViewTreeObserver viewTreeObserver = view.getViewTreeObserver();
            if (viewTreeObserver.isAlive()) {
                // Width and height are 0 before layout, so the reveal waits for the first global
                // layout pass; removing the listener makes it run only once.
                viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        reveal(revealX, revealY);
                        view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    }
                });
            }
        }
    }

    public void reveal(int revealX, int revealY) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Radius is 1.1 times the larger side, so a 1080x1920 view gives 2112 px.
            float finalRadius = (float) (Math.max(view.getWidth(), view.getHeight()) * 1.1);

            Animator anim = ViewAnimationUtils.createCircularReveal(view, revealX, revealY, 0, finalRadius);
            anim.setDuration(300);
            anim.setInterpolator(new AccelerateInterpolator());

            view.setVisibility(View.VISIBLE);
            anim.start();
        } else {
            activity.finish();
        }
    }

    public void hide() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            float finalRadius = (float) (Math.max(view.getWidth(), view.getHeight()) * 1.1);

            Animator anim = ViewAnimationUtils.createCircularReveal(view, revealX, revealY, finalRadius, 0);
            anim.setDuration(300);

            anim.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    view.setVisibility(View.INVISIBLE);
                    activity.finish();
                    // Zero animations keep the system window transition from playing on top of the
                    // circular hide.
                    activity.overridePendingTransition(0, 0);
                }
            });
            anim.start();
        } else {
            activity.finish();
        }

    }
}
