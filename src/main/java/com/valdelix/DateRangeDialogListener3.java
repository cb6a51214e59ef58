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
 * Wires the custom range dialog once it is shown: both pickers get change listeners, OK applies
 * the range, and the two tabs switch between the from and to panels. It keeps the views so the
 * separate listener classes can reach them and the activity fields they write.
 */
class DateRangeDialogListener3 implements DialogInterface.OnShowListener {
    final RecPayCollectionDetails activity;
    final DatePicker fromPicker;
    final SimpleDateFormat displayFormat;
    final SimpleDateFormat isoFormat;
    final LinearLayout allContainer;
    final LinearLayout dateContainer;
    final TextView fromDateText;
    final DatePicker toPicker;
    final TextView toDateText;
    final FloatingActionButton okayButton;
    final AlertDialog dialog;
    final Button fromTabButton;
    final Button toTabButton;
    final ConstraintLayout fromLayout;
    final ConstraintLayout toLayout;

    DateRangeDialogListener3(
            final RecPayCollectionDetails activity,
            final DatePicker fromPicker,
            final SimpleDateFormat displayFormat,
            final SimpleDateFormat isoFormat,
            final LinearLayout allContainer,
            final LinearLayout dateContainer,
            final TextView fromDateText,
            final DatePicker toPicker,
            final TextView toDateText,
            final FloatingActionButton okayButton,
            final AlertDialog dialog,
            final Button fromTabButton,
            final Button toTabButton,
            final ConstraintLayout fromLayout,
            final ConstraintLayout toLayout) {
        this.activity = activity;
        this.fromPicker = fromPicker;
        this.displayFormat = displayFormat;
        this.isoFormat = isoFormat;
        this.allContainer = allContainer;
        this.dateContainer = dateContainer;
        this.fromDateText = fromDateText;
        this.toPicker = toPicker;
        this.toDateText = toDateText;
        this.okayButton = okayButton;
        this.dialog = dialog;
        this.fromTabButton = fromTabButton;
        this.toTabButton = toTabButton;
        this.fromLayout = fromLayout;
        this.toLayout = toLayout;
    }

    @Override
    public void onShow(DialogInterface dialogInterface) {
        // init is called with the picker's current values only to attach the listener without
        // moving the date. The listener fires only on later changes, so nothing counts as picked
        // until the user changes a date.
        this.fromPicker.init(
                this.fromPicker.getYear(),
                this.fromPicker.getMonth(),
                this.fromPicker.getDayOfMonth(),
                new FromDateChangedListener7(this));
        this.toPicker.init(
                this.toPicker.getYear(),
                this.toPicker.getMonth(),
                this.toPicker.getDayOfMonth(),
                new ToDateChangedListener7(this));
        this.okayButton.setOnClickListener(new ApplyDateRangeClickListener(this));
        this.fromTabButton.setOnClickListener(new FromTabClickListener4(this));
        this.toTabButton.setOnClickListener(new ToTabClickListener4(this));
    }
}
