/*
 * Holds the views and date formats of the date-range dialog and, once the dialog is shown, hands
 * itself to five listeners that all read and write through it. The two picker change listeners
 * write the chosen day into reports.fromDate and reports.toDate, formatted with dateFormat. The
 * two tab buttons switch which panel is visible. The confirm button compares the two stored dates,
 * keeps a valid range on reports and asks it to load reports. The listeners keep no state of their
 * own beyond this owner reference, so everything they share lives here or on reports.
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

class DialogShowListener implements DialogInterface.OnShowListener {

    final ExceptionReports reports;
    final DatePicker fromPicker;
    final SimpleDateFormat dateFormat;
    /**
     * Parses the zero-padded year-month-day string that the change listeners build from the picker
     * fields, before dateFormat turns it into the stored text.
     */
    final SimpleDateFormat isoFormat;
    final LinearLayout sceneRoot;
    final LinearLayout fromContainer;
    final TextView fromText;
    final DatePicker toPicker;
    final TextView toText;
    final FloatingActionButton confirmButton;
    final AlertDialog dialog;
    final Button fromTabButton;
    final Button toTabButton;
    final ConstraintLayout fromPanel;
    final ConstraintLayout toPanel;

    DialogShowListener(ExceptionReports reports, DatePicker fromPicker, SimpleDateFormat dateFormat, SimpleDateFormat isoFormat, LinearLayout sceneRoot, LinearLayout fromContainer, TextView fromText, DatePicker toPicker, TextView toText, FloatingActionButton confirmButton, AlertDialog dialog, Button fromTabButton, Button toTabButton, ConstraintLayout fromPanel, ConstraintLayout toPanel) {
        this.reports = reports;
        this.fromPicker = fromPicker;
        this.dateFormat = dateFormat;
        this.isoFormat = isoFormat;
        this.sceneRoot = sceneRoot;
        this.fromContainer = fromContainer;
        this.fromText = fromText;
        this.toPicker = toPicker;
        this.toText = toText;
        this.confirmButton = confirmButton;
        this.dialog = dialog;
        this.fromTabButton = fromTabButton;
        this.toTabButton = toTabButton;
        this.fromPanel = fromPanel;
        this.toPanel = toPanel;
    }

    @Override
    public void onShow(DialogInterface dialogInterface) {
        // init is given the picker's own current date, so the shown day does not move. Its effect
        // here is to attach the listener, which means a date is recorded only once the user
        // changes a picker after the dialog appears.
        fromPicker.init(fromPicker.getYear(), fromPicker.getMonth(), fromPicker.getDayOfMonth(), new FromDateChangeListener(this));
        toPicker.init(toPicker.getYear(), toPicker.getMonth(), toPicker.getDayOfMonth(), new ToDateChangeListener(this));
        confirmButton.setOnClickListener(new ConfirmClickListener(this));
        fromTabButton.setOnClickListener(new FromDateTabListener(this));
        toTabButton.setOnClickListener(new ToDateTabListener(this));
    }
}
