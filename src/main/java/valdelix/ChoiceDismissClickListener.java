/*
 * Handles the neutral button of the choice dialog by cancelling it, without calling shareAs as the
 * other two buttons do.
 */
package valdelix;

import android.view.View;

class ChoiceDismissClickListener implements View.OnClickListener {
    private final ChoiceDialogButtonsListener outer;

    ChoiceDismissClickListener(ChoiceDialogButtonsListener choiceDialogButtonsListener) {
        outer = choiceDialogButtonsListener;
    }

    @Override
    public void onClick(View view) {

        outer.entries.dialog.cancel();

    }

}
