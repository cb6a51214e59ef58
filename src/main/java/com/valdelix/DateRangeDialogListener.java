/*
 * Wires up the custom date-range dialog once it is on screen. It holds the views and the two
 * formatters that showCustomDatePicker in the activity built. In onShow it attaches the
 * date-change, confirm and tab listeners, and each of them gets this object back. Those listeners
 * reach the activity through host, so the customFromDate and customToDate strings stored there are
 * shared by all of them. Nothing reacts to input until the dialog has actually been shown.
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
 * Holds view references only; it does no work until the dialog it is registered on calls onShow.
 */
class DateRangeDialogListener implements DialogInterface.OnShowListener {
    /**
     * Activity that owns the dialog; the tab listeners read its customFromDate and customToDate
     * strings and its resources through this reference.
     */
    final ItemDeliveryRreport host;
    final DatePicker fromPicker;
    /**
     * Passed in by showCustomDatePicker: displayFormat uses the dd MMM yyyy pattern and isoFormat
     * uses yyyy-MM-dd.
     */
    final SimpleDateFormat displayFormat;
    final SimpleDateFormat isoFormat;
    final LinearLayout allContainer;
    final LinearLayout dateContainer;
    final TextView fromDateText;
    final DatePicker toPicker;
    final TextView toDateText;
    final FloatingActionButton confirmButton;
    final AlertDialog dialog;
    final Button fromTabButton;
    final Button toTabButton;
    final ConstraintLayout fromDateLayout;
    final ConstraintLayout toDateLayout;

    DateRangeDialogListener(ItemDeliveryRreport host,
                            DatePicker fromPicker,
                            SimpleDateFormat displayFormat,
                            SimpleDateFormat isoFormat,
                            LinearLayout allContainer,
                            LinearLayout dateContainer,
                            TextView fromDateText,
                            DatePicker toPicker,
                            TextView toDateText,
                            FloatingActionButton confirmButton,
                            AlertDialog dialog,
                            Button fromTabButton,
                            Button toTabButton,
                            ConstraintLayout fromDateLayout,
                            ConstraintLayout toDateLayout) {
        this.host = host;
        this.fromPicker = fromPicker;
        this.displayFormat = displayFormat;
        this.isoFormat = isoFormat;
        this.allContainer = allContainer;
        this.dateContainer = dateContainer;
        this.fromDateText = fromDateText;
        this.toPicker = toPicker;
        this.toDateText = toDateText;
        this.confirmButton = confirmButton;
        this.dialog = dialog;
        this.fromTabButton = fromTabButton;
        this.toTabButton = toTabButton;
        this.fromDateLayout = fromDateLayout;
        this.toDateLayout = toDateLayout;
    }

    public void onShow(DialogInterface dialog) {
        // init is given the picker's own current year, month and day, so the shown date stays as
        // it was and only the change listener is added.
        this.fromPicker.init(this.fromPicker.getYear(), this.fromPicker.getMonth(), this.fromPicker.getDayOfMonth(), new FromDateChangedListener3(this));
        this.toPicker.init(this.toPicker.getYear(), this.toPicker.getMonth(), this.toPicker.getDayOfMonth(), new ToDateChangedListener3(this));
        // The confirm handler and both tab handlers take this object, so they all share the same
        // views and host.
        this.confirmButton.setOnClickListener(new DateRangeConfirmListener2(this));
        this.fromTabButton.setOnClickListener(new FromTabClickListener(this));
        this.toTabButton.setOnClickListener(new ToTabClickListener(this));
    }
}
