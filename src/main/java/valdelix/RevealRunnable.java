/*
 * Final step of the swipe demo: walks back through the stage chain to its SwipeDemoShowListener
 * and calls revealCircularAndHide with that dialog's reveal view, dialog and close button.
 */
package valdelix;

class RevealRunnable implements Runnable {
    final SwipeThirdStageListener thirdStage;

    RevealRunnable(SwipeThirdStageListener thirdStage) {
        this.thirdStage = thirdStage;
    }

    @Override
    public void run() {
        thirdStage.secondStage.firstStage.showListener.history.revealCircularAndHide(
                thirdStage.secondStage.firstStage.showListener.revealView,
                thirdStage.secondStage.firstStage.showListener.dialog,
                thirdStage.secondStage.firstStage.showListener.close
        );
    }
}
