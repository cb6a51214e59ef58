/*
 * Hooks the condition dialog's radio group to SettingsCheckedListener, but only once the dialog is
 * on screen. showConditionDialog pre-checks the current option before that point, so the initial
 * check does not count as a user change. The fields hold what the checked listener reads back: the
 * activity to update, the dialog view for finding the checked button, both options and the dialog
 * to close.
 */
package valdelix;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

/**
 * Listener for the "containing" vs "equal to" settings dialog — installs
 * the {@link SettingsCheckedListener} on the radio group once the dialog
 * shows up.
 */
class SettingsDialogListener implements DialogInterface.OnShowListener {

    /**
     * The activity whose condition, conditionText and rangeLabel the checked listener updates.
     */
    final SearchActivity activity;
    final RadioGroup conditionGroup;
    /**
     * The inflated dialog layout, searched by the checked listener for the button whose id it
     * receives.
     */
    final View dialogView;
    final RadioButton containingOption, equalOption;
    /**
     * Cancelled by the checked listener right after a selection is applied.
     */
    final AlertDialog dialog;

    SettingsDialogListener(SearchActivity activity,
                            RadioGroup radioGroup,
                            View view,
                            RadioButton option1,
                            RadioButton option2,
                            AlertDialog dialog) {
        this.activity = activity;
        this.conditionGroup = radioGroup;
        this.dialogView = view;
        this.containingOption = option1;
        this.equalOption = option2;
        this.dialog = dialog;
    }

    @Override
    public void onShow(DialogInterface dialogInterface) {
        // Attached here rather than when the dialog is built, so that the pre-check done before
        // show() never fires it.
        conditionGroup.setOnCheckedChangeListener(new SettingsCheckedListener(this));
    }
}
