/*
 * Wires up a two-tab date-range dialog when it is shown. Both pickers, the confirm button and the
 * two tab buttons each get a listener that is handed this object. It has no logic of its own: the
 * listener classes reach the activity, pickers, text views, tabs and panels through its fields, so
 * every view they touch must be passed in here. Nothing is bound until the dialog fires onShow, so
 * those views have no listeners before then.
 */
package com.valdelix;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.text.SimpleDateFormat;

class DateRangeListener implements DialogInterface.OnShowListener {
    final PendingOrders pendingOrders;
    final DatePicker fromPicker;
    final SimpleDateFormat displayFormat;
    final SimpleDateFormat isoFormat;
    final LinearLayout rootLayout;
    final LinearLayout fromDateLayout;
    final TextView fromDateText;
    final DatePicker toPicker;
    final TextView toDateText;
    final FloatingActionButton confirmButton;
    final AlertDialog dialog;
    final Button fromTab;
    final Button toTab;
    final ConstraintLayout fromPanel;
    final ConstraintLayout toPanel;

    DateRangeListener(PendingOrders pendingOrders, DatePicker fromPicker, SimpleDateFormat displayFormat, SimpleDateFormat isoFormat, LinearLayout rootLayout, LinearLayout fromDateLayout, TextView fromDateText, DatePicker toPicker, TextView toDateText, FloatingActionButton confirmButton, AlertDialog dialog, Button fromTab, Button toTab, ConstraintLayout fromPanel, ConstraintLayout toPanel) {
        this.pendingOrders = pendingOrders;
        this.fromPicker = fromPicker;
        this.displayFormat = displayFormat;
        this.isoFormat = isoFormat;
        this.rootLayout = rootLayout;
        this.fromDateLayout = fromDateLayout;
        this.fromDateText = fromDateText;
        this.toPicker = toPicker;
        this.toDateText = toDateText;
        this.confirmButton = confirmButton;
        this.dialog = dialog;
        this.fromTab = fromTab;
        this.toTab = toTab;
        this.fromPanel = fromPanel;
        this.toPanel = toPanel;
    }

    @Override
    public void onShow(DialogInterface dialog) {
        // Calling init with the picker's own current year, month and day keeps the date already
        // shown and only attaches the change listener.
        fromPicker.init(fromPicker.getYear(), fromPicker.getMonth(), fromPicker.getDayOfMonth(), new FromDateChangedListener6(this));
        toPicker.init(toPicker.getYear(), toPicker.getMonth(), toPicker.getDayOfMonth(), new ToDateChangedListener6(this));
        confirmButton.setOnClickListener(new ConfirmClickListener3(this));
        fromTab.setOnClickListener(new ResetClickListener(this));
        toTab.setOnClickListener(new ToggleToDateClickListener(this));
    }
}
