package valdelix;

import android.widget.RadioButton;
import android.widget.RadioGroup;

/**
 * Applies the radio-button selection from the settings dialog to the
 * activity state — "containing" vs "equal to" — then closes the dialog.
 */
class SettingsCheckedListener implements RadioGroup.OnCheckedChangeListener {

    final SettingsDialogListener listener;

    SettingsCheckedListener(SettingsDialogListener listener) {
        this.listener = listener;
    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int i) {
        // i is the checked button's id. The button is found in the dialog view so its label can be
        // read into conditionText.
        listener.activity.conditionText = ((RadioButton) listener.dialogView
                .findViewById(i)).getText().toString();
        // condition is set from whichever option is checked, so it stays one of the two strings
        // searchVouchers receives.
        if (listener.containingOption.isChecked()) {
            listener.activity.condition = "containing";
        } else if (listener.equalOption.isChecked()) {
            listener.activity.condition = "equal to";
        }
        listener.activity.rangeLabel.setText(listener.activity.condition);
        // Any change closes the dialog at once. The new condition applies to the next search.
        listener.dialog.cancel();
    }
}
