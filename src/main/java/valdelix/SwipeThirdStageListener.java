/*
 * Last animated step of the swipe demo: once the spin ends, it hides the spinner, shows a hint
 * text and moves both bars back the other way. A second later it runs RevealRunnable to close the
 * dialog.
 */
package valdelix;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.os.Handler;

class SwipeThirdStageListener implements Animator.AnimatorListener {
    final SwipeSecondStageListener secondStage;

    SwipeThirdStageListener(SwipeSecondStageListener secondStage) {
        this.secondStage = secondStage;
    }

    @Override
    public void onAnimationStart(Animator animation) {
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        secondStage.firstStage.showListener.spinner.hide();
        secondStage.firstStage.showListener.result.setText("Tap info  to see more");

        // The top bar slides back from its raised offset to 0 while the bottom bar drops again by
        // its height.
        ObjectAnimator sinkingAnimator10 = ObjectAnimator.ofFloat(secondStage.firstStage.showListener.topBar,
                "translationY", -secondStage.firstStage.showListener.bottomBar.getHeight(),
                0);

        sinkingAnimator10.setDuration(750);
        sinkingAnimator10.start();

        ObjectAnimator sinkingAnimator11 = ObjectAnimator.ofFloat(secondStage.firstStage.showListener.bottomBar,
                "translationY", 0,
                secondStage.firstStage.showListener.bottomBar.getHeight());
        sinkingAnimator11.setDuration(750);
        sinkingAnimator11.start();
        // new Handler() binds to the looper of the thread running this callback; after 1000 ms,
        // RevealRunnable collapses the view and dismisses the dialog.
        new Handler().postDelayed(new RevealRunnable(this), 1000);
    }

    @Override
    public void onAnimationCancel(Animator animation) {
    }


    @Override
    public void onAnimationRepeat(Animator animation) {

    }
}
