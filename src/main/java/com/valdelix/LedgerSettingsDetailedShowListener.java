/*
 * Carries the LedgerSettings screen, the dialog, its view, radio group, on and off buttons and the
 * row item. When the dialog is shown, it hands itself to a LedgerSettingsDetailedCheckListener on
 * the group, which reads all of these fields.
 */
package com.valdelix;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import valdelix.model.RecordItem;

class LedgerSettingsDetailedShowListener implements AlertDialog.OnShowListener {
    final LedgerSettings settings;
    final RadioGroup group;
    final View view;
    final RadioButton onButton;
    final RecordItem item;
    final RadioButton offButton;
    final AlertDialog dialog;

    LedgerSettingsDetailedShowListener(LedgerSettings settings, RadioGroup group, View view, RadioButton onButton, RecordItem item, RadioButton offButton, AlertDialog dialog) {
        this.settings = settings;
        this.group = group;
        this.view = view;
        this.onButton = onButton;
        this.item = item;
        this.offButton = offButton;
        this.dialog = dialog;
    }

    @Override
    public void onShow(DialogInterface dialog) {
        // A new check listener is built on every show, and it replaces any earlier one set on the
        // group.
        group.setOnCheckedChangeListener(new LedgerSettingsDetailedCheckListener(this));
    }
}
