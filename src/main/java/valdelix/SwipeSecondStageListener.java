/*
 * Third step of the swipe demo: when the spinner's return ends, it swaps the two bars and spins
 * the spinner, then chains SwipeThirdStageListener. Views come from the SwipeDemoShowListener
 * reached through firstStage.
 */
package valdelix;

import android.animation.Animator;
import android.animation.ObjectAnimator;

class SwipeSecondStageListener implements Animator.AnimatorListener {
    final SwipeFirstStageListener firstStage;

    SwipeSecondStageListener(SwipeFirstStageListener firstStage) {
        this.firstStage = firstStage;
    }

    @Override
    public void onAnimationStart(Animator animation) {
    }

    @Override
    public void onAnimationEnd(Animator animation) {

        // The top bar rises by the bottom bar's height, not its own, over 750 ms.
        ObjectAnimator sinkingAnimator6 = ObjectAnimator.ofFloat(firstStage.showListener.topBar,
                "translationY", -firstStage.showListener.bottomBar.getHeight());

        sinkingAnimator6.setDuration(750);
        sinkingAnimator6.start();

        // At the same time, the bottom bar returns from its lowered position to 0.
        ObjectAnimator sinkingAnimator7 = ObjectAnimator.ofFloat(firstStage.showListener.bottomBar,
                "translationY", firstStage.showListener.bottomBar.getHeight(),
                0);

        sinkingAnimator7.setDuration(750);
        sinkingAnimator7.start();

        // Going from 0 to -1080 degrees is three full counter-clockwise turns over 4000 ms; its
        // end starts the last stage.
        ObjectAnimator sinkingAnimator8 = ObjectAnimator.ofFloat(firstStage.showListener.spinner, "rotation",
                0, -1080);

        sinkingAnimator8.setDuration(4000);
        sinkingAnimator8.addListener(new SwipeThirdStageListener(this));
        sinkingAnimator8.start();
    }

    @Override
    public void onAnimationCancel(Animator animation) {

    }

    @Override
    public void onAnimationRepeat(Animator animation) {

    }
}
