/*
 * Bundles the views and formatters of the custom date range dialog with the owning
 * ExpensesReports, and wires the dialog's listeners once it is shown. Each listener created in
 * onShow receives this same object. Through its fields they share the reports state (pickedFrom,
 * pickedTo, rangeValid), switch between the from and to panels, recolor the tab buttons and cancel
 * the dialog.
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

/**
 * showDatePickerDialog registers this as the dialog's OnShowListener before calling show, so the
 * wiring happens once the dialog's views are live.
 */
class DatePickerSetup implements DialogInterface.OnShowListener {
    final ExpensesReports reports;
    final DatePicker fromPicker;
    final SimpleDateFormat displayFormat;
    final SimpleDateFormat isoFormat;
    final LinearLayout allContainer;
    final LinearLayout dateContainer;
    final TextView fromText;
    final DatePicker toPicker;
    final TextView toText;
    final FloatingActionButton okButton;
    final AlertDialog dialog;
    final Button fromButton;
    final Button toButton;
    final ConstraintLayout fromLayout;
    final ConstraintLayout toLayout;

    DatePickerSetup(ExpensesReports reports, DatePicker fromPicker, SimpleDateFormat displayFormat,
                    SimpleDateFormat isoFormat, LinearLayout allContainer, LinearLayout dateContainer,
                    TextView fromText, DatePicker toPicker, TextView toText, FloatingActionButton okButton,
                    AlertDialog dialog, Button fromButton, Button toButton, ConstraintLayout fromLayout,
                    ConstraintLayout toLayout) {
        this.reports = reports;
        this.fromPicker = fromPicker;
        this.displayFormat = displayFormat;
        this.isoFormat = isoFormat;
        this.allContainer = allContainer;
        this.dateContainer = dateContainer;
        this.fromText = fromText;
        this.toPicker = toPicker;
        this.toText = toText;
        this.okButton = okButton;
        this.dialog = dialog;
        this.fromButton = fromButton;
        this.toButton = toButton;
        this.fromLayout = fromLayout;
        this.toLayout = toLayout;
    }
    @Override
    public void onShow(DialogInterface dialogInterface) {
        // init keeps each picker's current year, month and day and only attaches the change
        // listener.
        fromPicker.init(fromPicker.getYear(), fromPicker.getMonth(), fromPicker.getDayOfMonth(), new FromDateChangedListener2(this));

        toPicker.init(toPicker.getYear(), toPicker.getMonth(), toPicker.getDayOfMonth(), new ToDateChangedListener2(this));

        // The apply button checks pickedFrom and pickedTo and can cancel this dialog through the
        // dialog field.
        okButton.setOnClickListener(new ApplyDateListener(this));

        fromButton.setOnClickListener(new FromButtonListener(this));

        toButton.setOnClickListener(new ToButtonListener(this));
    }
}
