/*
 * Wires up the date-range dialog each time it is shown. It attaches change listeners to both date
 * pickers and click listeners to the confirm button and the from and to tab buttons. It holds the
 * report, pickers, formats, text views, buttons and panels, and passes itself to every listener so
 * they all work on the same views and report. Because the setup runs in onShow, each showing
 * installs fresh listeners that replace the earlier ones.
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

class DateRangeDialogShowListener implements DialogInterface.OnShowListener {
    /**
     * Report that owns the picked date strings, the context, resources and loadReport used by the
     * child listeners.
     */
    final SecondarySalesItemReport report;
    final DatePicker fromPicker;
    /**
     * Format the confirm listener uses to parse and compare the picked date strings.
     */
    final SimpleDateFormat displayFormat;
    final SimpleDateFormat isoFormat;
    final LinearLayout transitionRoot;
    final LinearLayout fromDateLayout;
    final TextView fromDateText;
    final DatePicker toPicker;
    final TextView toDateText;
    final FloatingActionButton confirmButton;
    final AlertDialog dialog;
    final Button fromTabButton;
    final Button toTabButton;
    final ConstraintLayout fromPanel;
    final ConstraintLayout toPanel;

    /**
     * Stores every view and format by reference with no checks, so each one must be non-null
     * before onShow runs.
     */
    DateRangeDialogShowListener(SecondarySalesItemReport report, DatePicker fromPicker,
                                SimpleDateFormat displayFormat, SimpleDateFormat isoFormat, LinearLayout transitionRoot,
                                LinearLayout fromDateLayout, TextView fromDateText, DatePicker toPicker, TextView toDateText,
                                FloatingActionButton confirmButton, AlertDialog dialog,
                                Button fromTabButton, Button toTabButton, ConstraintLayout fromPanel,
                                ConstraintLayout toPanel
    ) {
        this.report = report;
        this.fromPicker = fromPicker;
        this.displayFormat = displayFormat;
        this.isoFormat = isoFormat;
        this.transitionRoot = transitionRoot;
        this.fromDateLayout = fromDateLayout;
        this.fromDateText = fromDateText;
        this.toPicker = toPicker;
        this.toDateText = toDateText;
        this.confirmButton = confirmButton;
        this.dialog = dialog;
        this.fromTabButton = fromTabButton;
        this.toTabButton = toTabButton;
        this.fromPanel = fromPanel;
        this.toPanel = toPanel;
    }

    @Override
    public void onShow(DialogInterface dialog) {

        // init passes in the picker's current year, month and day, so it only installs the change
        // listener and does not reset the date shown.
        fromPicker.init(fromPicker.getYear(), fromPicker.getMonth(),
                fromPicker.getDayOfMonth(), new FromDateChangedListener8(
                        this));
        toPicker.init(toPicker.getYear(), toPicker.getMonth(),
                toPicker.getDayOfMonth(), new ToDateChangedListener8(
                        this));

        // Every listener receives this object, so they share one set of views and the same report.
        confirmButton.setOnClickListener(new DateRangeConfirmClickListener(this));

        fromTabButton
                .setOnClickListener(new FromDateTabClickListener(this));
        toTabButton.setOnClickListener(new ToDateTabClickListener(this));
    }


}
