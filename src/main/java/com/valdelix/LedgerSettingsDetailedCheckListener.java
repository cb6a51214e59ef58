package com.valdelix;

import android.widget.RadioButton;
import android.widget.RadioGroup;

/**
 * Saves the choice from the outstanding detailed-by dialog to the repository only, with no
 * SharedPreferences copy.
 */
class LedgerSettingsDetailedCheckListener implements RadioGroup.OnCheckedChangeListener {
    final LedgerSettingsDetailedShowListener showListener;

    LedgerSettingsDetailedCheckListener(LedgerSettingsDetailedShowListener showListener) {
        this.showListener = showListener;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Get selected radio button's value and store in pendingValue
        RadioButton check = showListener.view.findViewById(checkedId);
        String selectedValue = check.getText().toString();
        showListener.settings.pendingValue = selectedValue;

        // Unlike the other listeners, item changes only when updateSetting returns true, so on
        // failure the row keeps its old value. The list still refreshes and the dialog still
        // closes.
        if (showListener.onButton.isChecked()) {
            if (showListener.settings.settingsRepository.updateSetting("SETTINGS_OUTSTANDING_DETAILED_BY", "1", showListener.settings.writableDb, showListener.settings.mGuid, showListener.settings.activeCid, showListener.settings.tertiaryGroupId)) {
                showListener.item.setAddress("1");
            }
        } else if (showListener.offButton.isChecked()) {
            if (showListener.settings.settingsRepository.updateSetting("SETTINGS_OUTSTANDING_DETAILED_BY", "0", showListener.settings.writableDb, showListener.settings.mGuid, showListener.settings.activeCid, showListener.settings.tertiaryGroupId)) {
                showListener.item.setAddress("0");
            }
        }
        showListener.settings.refreshListAdapter();
        showListener.dialog.cancel();
    }
}
