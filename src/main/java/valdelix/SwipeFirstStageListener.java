/*
 * Second step of the swipe demo: when the spinner's first move ends, it fades the indicator, moves
 * the spinner back up and chains SwipeSecondStageListener, passing itself so later stages reach
 * the shared views.
 */
package valdelix;

import android.animation.Animator;
import android.animation.ObjectAnimator;

class SwipeFirstStageListener implements Animator.AnimatorListener {
    final SwipeDemoShowListener showListener;

    SwipeFirstStageListener(SwipeDemoShowListener showListener) {
        this.showListener = showListener;
    }

    @Override
    public void onAnimationStart(Animator animation) {
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        showListener.indicator.animate().alpha(0).start();

        // A single target of 50 takes the spinner from 200 back to 50 px over 500 ms.
        ObjectAnimator sinkingAnimator1 = ObjectAnimator.ofFloat(showListener.spinner, "translationY",
                50);
        sinkingAnimator1.setDuration(500);
        sinkingAnimator1.addListener(new SwipeSecondStageListener(this));
        sinkingAnimator1.start();
    }

    @Override
    public void onAnimationCancel(Animator animation) {

    }

    @Override
    public void onAnimationRepeat(Animator animation) {

    }
}
