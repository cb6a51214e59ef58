/*
 * Wires the custom date-range dialog built by DayBook.showDatePickerDialog. The constructor only
 * keeps the dialog's views, its two date formats and the owning DayBook. When the dialog appears,
 * onShow hands this same instance to a listener on each picker and on the OK, from and to buttons.
 * Through it they all read and write DayBook.pickedFrom and pickedTo.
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

class DatePickerDialogSetup implements DialogInterface.OnShowListener {

    /**
     * isoFormat ("yyyy-MM-dd") parses the strings the picker listeners build, and displayFormat
     * ("dd MMM yyyy") turns them into the picked values that the confirm step later parses back.
     */
    final SimpleDateFormat isoFormat, displayFormat;
    final LinearLayout allDatesContainer, dateContainer;
    final TextView fromText, toText;
    final FloatingActionButton okButton;
    final AlertDialog dialog;
    final Button fromButton, toButton;
    final ConstraintLayout fromLayout, toLayout;
    final DatePicker fromPicker, toPicker;
    final DayBook dayBook;

    DatePickerDialogSetup(DayBook dayBook, DatePicker fromPicker, SimpleDateFormat displayFormat, SimpleDateFormat isoFormat, LinearLayout allDatesContainer, LinearLayout dateContainer, TextView fromText,
            DatePicker toPicker, TextView toText, FloatingActionButton okButton, AlertDialog dialog, Button fromButton, Button toButton, ConstraintLayout fromLayout, ConstraintLayout toLayout) {
        this.dayBook = dayBook;
        this.fromPicker = fromPicker;
        this.displayFormat = displayFormat;
        this.isoFormat = isoFormat;
        this.allDatesContainer = allDatesContainer;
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
    public void onShow(DialogInterface dialog) {
        // Re-initialising each picker with its own current year, month and day leaves the shown
        // date unchanged and only attaches the change listener, so no pick is recorded until the
        // user changes a picker.
        fromPicker.init(fromPicker.getYear(), fromPicker.getMonth(), fromPicker.getDayOfMonth(), new FromDateChangedListener(this));
        toPicker.init(toPicker.getYear(), toPicker.getMonth(), toPicker.getDayOfMonth(), new ToDateChangedListener(this));
        okButton.setOnClickListener(new DateRangeConfirmListener(this));
        fromButton.setOnClickListener(new FromDateSelectListener(this));
        toButton.setOnClickListener(new ToDateSelectListener(this));
    }
}
