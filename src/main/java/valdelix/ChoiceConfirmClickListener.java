/*
 * Handles the positive button of the choice dialog: it cancels the dialog, then calls shareAs with
 * the stored choice and true.
 */
package valdelix;

import android.view.View;

class ChoiceConfirmClickListener implements View.OnClickListener {
    private final ChoiceDialogButtonsListener outer;

    ChoiceConfirmClickListener(ChoiceDialogButtonsListener choiceDialogButtonsListener) {
        outer = choiceDialogButtonsListener;
    }

    @Override
    public void onClick(View view) {

        outer.entries.dialog.cancel();

        outer.entries.shareAs(outer.choice, true);
    }
}
