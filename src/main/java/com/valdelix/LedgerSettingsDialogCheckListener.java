/*
 * Handles a change in a settings dialog's radio group. It records the chosen button's text as
 * pendingValue, then uses showListener.key to pick one setting, writes "1" or "0" for it through
 * settingsRepository.updateSetting, sets the row item to the same digit, refreshes the list and
 * closes the dialog. For the keys "ls", "lt" and "pr" it also copies a successful write into a
 * SharedPreferences file named by a string resource. All state comes from the show listener, which
 * must already hold the dialog, its view and both buttons.
 */
package com.valdelix;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.RadioButton;
import android.widget.RadioGroup;

class LedgerSettingsDialogCheckListener implements RadioGroup.OnCheckedChangeListener {
    /**
     * Every field this class reads comes from this holder: view, settings, key, the buttons, item
     * and dialog.
     */
    final LedgerSettingsDialogShowListener showListener;

    LedgerSettingsDialogCheckListener(LedgerSettingsDialogShowListener showListener) {
        this.showListener = showListener;
    }

    /**
     * pendingValue is set before any key test, so it changes even when the key matches no block
     * below.
     */
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Get selected radio button's value and store in pendingValue
        RadioButton check = showListener.view.findViewById(checkedId);
        // checkedId must identify a button inside view; findViewById returns null for any other
        // id, and getText would then throw.
        String selectedValue = check.getText().toString();
        // pendingValue keeps the button's visible text, not the "1" or "0" that the blocks below
        // write.
        showListener.settings.pendingValue = selectedValue;

        // Ledger sharing settings
        if (showListener.key.equals("ls")) {
            // The R.string.ledger_share resource names both the preferences file and the entry
            // written inside it.
            SharedPreferences pre = showListener.settings.context.getSharedPreferences(
                    showListener.settings.context.getResources().getString(R.string.ledger_share), Context.MODE_PRIVATE);
            // At most one putString is queued on this editor, and only after the repository write
            // succeeds.
            SharedPreferences.Editor editor = pre.edit();

            // Enable stores "1" and disable stores "0". The preference copy is written only when
            // updateSetting returns true. item is set to the new value whatever updateSetting returns.
            if (showListener.enableButton.isChecked()) {
                // The last four arguments come from settings and are the same in every call in
                // this class; here the returned boolean decides whether the preference copy is
                // queued.
                if (showListener.settings.settingsRepository.updateSetting("SETTINGS_DR_CR", "1", showListener.settings.writableDb, showListener.settings.mGuid, showListener.settings.activeCid, showListener.settings.tertiaryGroupId)) {
                    editor.putString(showListener.settings.context.getResources().getString(R.string.ledger_share), "1");
                }
                // Trace: enable is checked and updateSetting returns false, so nothing is put,
                // item reads "1" and the file keeps its previous value.
                showListener.item.setAddress("1");
            } else if (showListener.disableButton.isChecked()) {
                // Reached only when enableButton is not checked. If neither button is checked,
                // nothing is written and item is unchanged, yet the block still applies, closes
                // the dialog and refreshes.
                if (showListener.settings.settingsRepository.updateSetting("SETTINGS_DR_CR", "0", showListener.settings.writableDb, showListener.settings.mGuid, showListener.settings.activeCid, showListener.settings.tertiaryGroupId)) {
                    editor.putString(showListener.settings.context.getResources().getString(R.string.ledger_share), "0");
                }
                showListener.item.setAddress("0");
            }
            // Always called, even when updateSetting failed and nothing was put. In that case the
            // file is left as it was.
            editor.apply();
            // In this block and the "lt" block the dialog is cancelled before the list refresh;
            // from "pr" onward the refresh comes first.
            showListener.dialog.cancel();
            showListener.settings.refreshListAdapter();
        }

        // Location tracking
        if (showListener.key.equals("lt")) {
            // Same pattern as "ls": the location_tracking resource names both the file and its
            // entry, and SETTINGS_LOCATION_TRACKING is the repository key.
            SharedPreferences pre = showListener.settings.context.getSharedPreferences(
                    showListener.settings.context.getResources().getString(R.string.location_tracking), Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = pre.edit();

            // Enable maps to "1" and disable to "0" in every block of this method.
            if (showListener.enableButton.isChecked()) {
                if (showListener.settings.settingsRepository.updateSetting("SETTINGS_LOCATION_TRACKING", "1", showListener.settings.writableDb, showListener.settings.mGuid, showListener.settings.activeCid, showListener.settings.tertiaryGroupId)) {
                    editor.putString(showListener.settings.context.getResources().getString(R.string.location_tracking), "1");
                }
                showListener.item.setAddress("1");
            } else if (showListener.disableButton.isChecked()) {
                if (showListener.settings.settingsRepository.updateSetting("SETTINGS_LOCATION_TRACKING", "0", showListener.settings.writableDb, showListener.settings.mGuid, showListener.settings.activeCid, showListener.settings.tertiaryGroupId)) {
                    editor.putString(showListener.settings.context.getResources().getString(R.string.location_tracking), "0");
                }
                showListener.item.setAddress("0");
            }
            // apply updates the in-memory preferences at once and writes the file in the
            // background, so closing the dialog next does not wait on disk.
            editor.apply();
            showListener.dialog.cancel();
            showListener.settings.refreshListAdapter();
        }

        // Print receipt
        if (showListener.key.equals("pr")) {
            // The print_receipt resource names both this file and its entry; the preference copy
            // again depends on the repository write succeeding.
            SharedPreferences preReceipt = showListener.settings.context.getSharedPreferences(
                    showListener.settings.context.getResources().getString(R.string.print_receipt), Context.MODE_PRIVATE);
            SharedPreferences.Editor editorReciept = preReceipt.edit();

            // As in "ls", item takes the selected digit even if the repository write fails, so the
            // row and the stored setting can then differ.
            if (showListener.enableButton.isChecked()) {
                if (showListener.settings.settingsRepository.updateSetting("SETTINGS_BLUETOOTH_PRINTING", "1", showListener.settings.writableDb, showListener.settings.mGuid, showListener.settings.activeCid, showListener.settings.tertiaryGroupId)) {
                    editorReciept.putString(showListener.settings.context.getResources().getString(R.string.print_receipt), "1");
                }
                showListener.item.setAddress("1");
            } else if (showListener.disableButton.isChecked()) {
                if (showListener.settings.settingsRepository.updateSetting("SETTINGS_BLUETOOTH_PRINTING", "0", showListener.settings.writableDb, showListener.settings.mGuid, showListener.settings.activeCid, showListener.settings.tertiaryGroupId)) {
                    editorReciept.putString(showListener.settings.context.getResources().getString(R.string.print_receipt), "0");
                }
                showListener.item.setAddress("0");
            }
            editorReciept.apply();
            // The order here is refresh, then cancel, as in every block below.
            showListener.settings.refreshListAdapter();
            showListener.dialog.cancel();
        }

        // Alias settings
        if (showListener.key.equals("alias")) {
            // From here on the value lives only in the repository, with no SharedPreferences copy.
            // item is still set to the new value whatever updateSetting returns.
            if (showListener.enableButton.isChecked()) {
                // The returned boolean is dropped here and in every block below, so no later step
                // depends on the write succeeding.
                showListener.settings.settingsRepository.updateSetting("SETTINGS_ENABLE_ALIAS", "1", showListener.settings.writableDb, showListener.settings.mGuid, showListener.settings.activeCid, showListener.settings.tertiaryGroupId);
                showListener.item.setAddress("1");
            } else if (showListener.disableButton.isChecked()) {
                showListener.settings.settingsRepository.updateSetting("SETTINGS_ENABLE_ALIAS", "0", showListener.settings.writableDb, showListener.settings.mGuid, showListener.settings.activeCid, showListener.settings.tertiaryGroupId);
                showListener.item.setAddress("0");
            }
            showListener.settings.refreshListAdapter();
            showListener.dialog.cancel();
        }

        // Description settings
        if (showListener.key.equals("description")) {
            // Same shape as "alias": one repository write, item set to the chosen digit, then
            // refresh and cancel.
            if (showListener.enableButton.isChecked()) {
                showListener.settings.settingsRepository.updateSetting("ITEM_DESCRIPTION_FOR_SALES", "1", showListener.settings.writableDb, showListener.settings.mGuid, showListener.settings.activeCid, showListener.settings.tertiaryGroupId);
                showListener.item.setAddress("1");
            } else if (showListener.disableButton.isChecked()) {
                showListener.settings.settingsRepository.updateSetting("ITEM_DESCRIPTION_FOR_SALES", "0", showListener.settings.writableDb, showListener.settings.mGuid, showListener.settings.activeCid, showListener.settings.tertiaryGroupId);
                showListener.item.setAddress("0");
            }
            showListener.settings.refreshListAdapter();
            showListener.dialog.cancel();
        }

        // Actual quantity
        if (showListener.key.equals("actualqty")) {
            // Tapping the button that is already checked fires no change, so the same value is not
            // written again.
            if (showListener.enableButton.isChecked()) {
                showListener.settings.settingsRepository.updateSetting("SETTINGS_ENABLE_ACTUAL_QTY", "1", showListener.settings.writableDb, showListener.settings.mGuid, showListener.settings.activeCid, showListener.settings.tertiaryGroupId);
                showListener.item.setAddress("1");
            } else if (showListener.disableButton.isChecked()) {
                showListener.settings.settingsRepository.updateSetting("SETTINGS_ENABLE_ACTUAL_QTY", "0", showListener.settings.writableDb, showListener.settings.mGuid, showListener.settings.activeCid, showListener.settings.tertiaryGroupId);
                showListener.item.setAddress("0");
            }
            showListener.settings.refreshListAdapter();
            showListener.dialog.cancel();
        }

        // Narration
        if (showListener.key.equals("dn")) {
            if (showListener.enableButton.isChecked()) {
                showListener.settings.settingsRepository.updateSetting("SETTINGS_NARRATION_VIEW", "1", showListener.settings.writableDb, showListener.settings.mGuid, showListener.settings.activeCid, showListener.settings.tertiaryGroupId);
                showListener.item.setAddress("1");
            } else if (showListener.disableButton.isChecked()) {
                showListener.settings.settingsRepository.updateSetting("SETTINGS_NARRATION_VIEW", "0", showListener.settings.writableDb, showListener.settings.mGuid, showListener.settings.activeCid, showListener.settings.tertiaryGroupId);
                showListener.item.setAddress("0");
            }
            showListener.settings.refreshListAdapter();
            showListener.dialog.cancel();
        }

        // Batch details
        if (showListener.key.equals("bn")) {
            if (showListener.enableButton.isChecked()) {
                showListener.settings.settingsRepository.updateSetting("SETTINGS_BATCH_DETAILS", "1", showListener.settings.writableDb, showListener.settings.mGuid, showListener.settings.activeCid, showListener.settings.tertiaryGroupId);
                showListener.item.setAddress("1");
            } else if (showListener.disableButton.isChecked()) {
                showListener.settings.settingsRepository.updateSetting("SETTINGS_BATCH_DETAILS", "0", showListener.settings.writableDb, showListener.settings.mGuid, showListener.settings.activeCid, showListener.settings.tertiaryGroupId);
                showListener.item.setAddress("0");
            }
            showListener.settings.refreshListAdapter();
            showListener.dialog.cancel();
        }

        // Consignee info
        if (showListener.key.equals("cn")) {
            // Each repository-only block differs from its neighbours only in the key strings, so a
            // new setting of this kind needs one more block of this shape with its own keys.
            if (showListener.enableButton.isChecked()) {
                showListener.settings.settingsRepository.updateSetting("SETTING_CONSIGNEE_INFO", "1", showListener.settings.writableDb, showListener.settings.mGuid, showListener.settings.activeCid, showListener.settings.tertiaryGroupId);
                showListener.item.setAddress("1");
            } else if (showListener.disableButton.isChecked()) {
                showListener.settings.settingsRepository.updateSetting("SETTING_CONSIGNEE_INFO", "0", showListener.settings.writableDb, showListener.settings.mGuid, showListener.settings.activeCid, showListener.settings.tertiaryGroupId);
                showListener.item.setAddress("0");
            }
            showListener.settings.refreshListAdapter();
            showListener.dialog.cancel();
        }

        // Bill wise in receipt
        if (showListener.key.equals("bill_wise")) {
            // setAddress runs before refreshListAdapter in every block, so anything the refresh
            // reads from item already holds the new digit.
            if (showListener.enableButton.isChecked()) {
                showListener.settings.settingsRepository.updateSetting("SETTINGS_MAINTAIN_BILL_WISE_IN_RECEIPT", "1", showListener.settings.writableDb, showListener.settings.mGuid, showListener.settings.activeCid, showListener.settings.tertiaryGroupId);
                showListener.item.setAddress("1");
            } else if (showListener.disableButton.isChecked()) {
                showListener.settings.settingsRepository.updateSetting("SETTINGS_MAINTAIN_BILL_WISE_IN_RECEIPT", "0", showListener.settings.writableDb, showListener.settings.mGuid, showListener.settings.activeCid, showListener.settings.tertiaryGroupId);
                showListener.item.setAddress("0");
            }
            showListener.settings.refreshListAdapter();
            showListener.dialog.cancel();
        }

        // Enable godown in order entries
        if (showListener.key.equals("enable_godown")) {
            // A failed updateSetting here gives no toast and no log, and the dialog closes as it
            // does on success.
            if (showListener.enableButton.isChecked()) {
                showListener.settings.settingsRepository.updateSetting("SETTINGS_ENABLE_GODOWN_IN_ORDER_ENTRIES", "1", showListener.settings.writableDb, showListener.settings.mGuid, showListener.settings.activeCid, showListener.settings.tertiaryGroupId);
                showListener.item.setAddress("1");
            } else if (showListener.disableButton.isChecked()) {
                showListener.settings.settingsRepository.updateSetting("SETTINGS_ENABLE_GODOWN_IN_ORDER_ENTRIES", "0", showListener.settings.writableDb, showListener.settings.mGuid, showListener.settings.activeCid, showListener.settings.tertiaryGroupId);
                showListener.item.setAddress("0");
            }
            showListener.settings.refreshListAdapter();
            showListener.dialog.cancel();
        }

        // Change date in receipt/payment
        if (showListener.key.equals("rec_pay")) {
            if (showListener.enableButton.isChecked()) {
                showListener.settings.settingsRepository.updateSetting("SETTINGS_CHANGE_DATE_IN_RECEIPT_PAYMENT", "1", showListener.settings.writableDb, showListener.settings.mGuid, showListener.settings.activeCid, showListener.settings.tertiaryGroupId);
                showListener.item.setAddress("1");
            } else if (showListener.disableButton.isChecked()) {
                showListener.settings.settingsRepository.updateSetting("SETTINGS_CHANGE_DATE_IN_RECEIPT_PAYMENT", "0", showListener.settings.writableDb, showListener.settings.mGuid, showListener.settings.activeCid, showListener.settings.tertiaryGroupId);
                showListener.item.setAddress("0");
            }
            showListener.settings.refreshListAdapter();
            showListener.dialog.cancel();
        }
    }
}
