/*
 * Handles a selection in the dialog for the SETTINGS_OUTSTANDING_VIEW_BY setting. It stores the
 * chosen button's text as pendingValue and writes "1" or "0" through settingsRepository. A
 * successful write is copied into the out_view_by preferences file, then the row item is updated,
 * the list refreshed and the dialog closed. Everything it reads comes from the
 * LedgerSettingsOutViewShowListener that registered it.
 */
package com.valdelix;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.RadioButton;
import android.widget.RadioGroup;

class LedgerSettingsOutViewCheckListener implements RadioGroup.OnCheckedChangeListener {
    final LedgerSettingsOutViewShowListener showListener;

    LedgerSettingsOutViewCheckListener(LedgerSettingsOutViewShowListener showListener) {
        this.showListener = showListener;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Get selected radio button's value and store in pendingValue
        RadioButton check = showListener.view.findViewById(checkedId);
        String selectedValue = check.getText().toString();
        showListener.settings.pendingValue = selectedValue;

        // The out_view_by resource names both the preferences file and the entry written inside
        // it.
        SharedPreferences pre = showListener.settings.context.getSharedPreferences(
                showListener.settings.context.getResources().getString(R.string.out_view_by), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pre.edit();

        // onButton stores "1" and offButton stores "0". The out_view_by preference copy is written
        // only when updateSetting returns true. item is updated either way.
        if (showListener.onButton.isChecked()) {
            if (showListener.settings.settingsRepository.updateSetting("SETTINGS_OUTSTANDING_VIEW_BY", "1", showListener.settings.writableDb, showListener.settings.mGuid, showListener.settings.activeCid, showListener.settings.tertiaryGroupId)) {
                editor.putString(showListener.settings.context.getResources().getString(R.string.out_view_by), "1");
            }
            showListener.item.setAddress("1");
        } else if (showListener.offButton.isChecked()) {
            if (showListener.settings.settingsRepository.updateSetting("SETTINGS_OUTSTANDING_VIEW_BY", "0", showListener.settings.writableDb, showListener.settings.mGuid, showListener.settings.activeCid, showListener.settings.tertiaryGroupId)) {
                editor.putString(showListener.settings.context.getResources().getString(R.string.out_view_by), "0");
            }
            showListener.item.setAddress("0");
        }
        // When nothing was put, apply leaves the file as it was.
        editor.apply();
        showListener.settings.refreshListAdapter();
        showListener.dialog.cancel();
    }
}
