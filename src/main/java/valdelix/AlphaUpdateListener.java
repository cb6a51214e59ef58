/*
 * Ties the swipe demo spinner's alpha to its animator's progress, so the spinner fades in from 0
 * to 1 while it moves.
 */
package valdelix;

import android.animation.ValueAnimator;

class AlphaUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    final SwipeDemoShowListener showListener;

    AlphaUpdateListener(SwipeDemoShowListener showListener) {
        this.showListener = showListener;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        showListener.spinner.animate().alpha(animation.getAnimatedFraction()).setDuration(0).start();
    }
}
