/*
 * Holds the settings screen, the dialog widgets, the row item and a key. On show, it registers a
 * LedgerSettingsDialogCheckListener on the group, and that listener reads all of these fields.
 */
package com.valdelix;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import valdelix.model.RecordItem;

class LedgerSettingsDialogShowListener implements AlertDialog.OnShowListener {
    final LedgerSettings settings;
    final RadioGroup group;
    final View view;
    /**
     * Chooses which setting the check listener writes. Only twelve strings are matched; any other
     * value leaves the dialog open and changes only pendingValue.
     */
    final String key;
    final RadioButton enableButton;
    final RecordItem item;
    final RadioButton disableButton;
    final AlertDialog dialog;

    LedgerSettingsDialogShowListener(LedgerSettings settings, RadioGroup group, View view, String key, RadioButton enableButton, RecordItem item, RadioButton disableButton, AlertDialog dialog) {
        this.settings = settings;
        this.group = group;
        this.view = view;
        this.key = key;
        this.enableButton = enableButton;
        this.item = item;
        this.disableButton = disableButton;
        this.dialog = dialog;
    }

    @Override
    public void onShow(DialogInterface dialog) {
        group.setOnCheckedChangeListener(new LedgerSettingsDialogCheckListener(this));
    }
}
