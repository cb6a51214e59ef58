/*
 * Wires up a two-date dialog once it is shown. The from and to pickers get date-change listeners,
 * and the confirm button and the two tab buttons get click listeners. Each listener is handed this
 * object and reaches the owner, pickers, text views, rows, panels, formatters and dialog through
 * the final fields held here. No date logic runs in this class: onShow only attaches listeners and
 * leaves both pickers on the dates they already show.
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

class DatePickerDialogListener implements DialogInterface.OnShowListener {
    final OutstandingDetails owner;

    final DatePicker fromPicker;

    final SimpleDateFormat displayFormat;

    final SimpleDateFormat isoFormat;

    final LinearLayout transitionContainer;

    final LinearLayout fromRow;

    final TextView fromText;

    final DatePicker toPicker;

    final TextView toText;

    final FloatingActionButton confirmButton;

    final AlertDialog dialog;

    final Button fromTab;

    final Button toTab;

    final ConstraintLayout fromPanel;

    final ConstraintLayout toPanel;
    /**
     * Only stores references; the views are used once onShow fires, so they must belong to the
     * dialog passed alongside them.
     */
    DatePickerDialogListener(OutstandingDetails details, DatePicker fromPicker, SimpleDateFormat displayFormat, SimpleDateFormat isoFormat, LinearLayout transitionContainer, LinearLayout fromRow, TextView fromText, DatePicker toPicker, TextView toText, FloatingActionButton confirmButton, AlertDialog dialog, Button fromTab, Button toTab, ConstraintLayout fromPanel, ConstraintLayout toPanel) {
        this.owner = details;
        this.fromPicker = fromPicker;
        this.displayFormat = displayFormat;
        this.isoFormat = isoFormat;
        this.transitionContainer = transitionContainer;
        this.fromRow = fromRow;
        this.fromText = fromText;
        this.toPicker = toPicker;
        this.toText = toText;
        this.confirmButton = confirmButton;
        this.dialog = dialog;
        this.fromTab = fromTab;
        this.toTab = toTab;
        this.fromPanel = fromPanel;
        this.toPanel = toPanel;
    }

    @Override
    public void onShow(DialogInterface dialogInterface) {
        // init is fed the picker's own year, zero-based month and day, so the shown date does not
        // move and the call only attaches the listener.
        this.fromPicker.init(this.fromPicker.getYear(), this.fromPicker.getMonth(), this.fromPicker.getDayOfMonth(), new FromDateChangedListener5(this));
        this.toPicker.init(this.toPicker.getYear(), this.toPicker.getMonth(), this.toPicker.getDayOfMonth(), new ToDateChangedListener5(this));
        this.confirmButton.setOnClickListener(new DateRangeConfirmListener3(this));
        // The two tab buttons get separate listeners, which can reach both panels through this
        // object.
        this.fromTab.setOnClickListener(new FromTabClickListener3(this));
        this.toTab.setOnClickListener(new ToTabClickListener3(this));
    }
}
