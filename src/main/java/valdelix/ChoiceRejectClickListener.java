/*
 * Handles the negative button of the choice dialog: it cancels the dialog, then calls shareAs with
 * the stored choice and false.
 */
package valdelix;

import android.view.View;

class ChoiceRejectClickListener implements View.OnClickListener {
    private final ChoiceDialogButtonsListener outer;

    ChoiceRejectClickListener(ChoiceDialogButtonsListener choiceDialogButtonsListener) {
        outer = choiceDialogButtonsListener;
    }

    @Override
    public void onClick(View view) {

        outer.entries.dialog.cancel();

        outer.entries.shareAs(outer.choice, false);
    }

}
