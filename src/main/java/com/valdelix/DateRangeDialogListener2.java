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
 * Shared state for the date range dialog. It holds the host activity, both pickers, both formats
 * and the views that the change, confirm and tab listeners read and update.
 */
class DateRangeDialogListener2 implements DialogInterface.OnShowListener{
        final MyOutstandings outstandings;
        final DatePicker fromDatePicker;
        final SimpleDateFormat displayFormat;
        final SimpleDateFormat isoFormat;
        final LinearLayout transitionRoot;
        final LinearLayout fromDateContainer;
        final TextView fromDateView;
        final DatePicker toDatePicker;
        final TextView toDateView;
        final FloatingActionButton confirmButton;
        final AlertDialog dialog;
        final Button fromTabButton;
        final Button toTabButton;
        final ConstraintLayout fromPickerLayout;
        final ConstraintLayout toPickerLayout;

        /**
         * Only stores references. The listeners are attached later, in onShow.
         */
        DateRangeDialogListener2(MyOutstandings outstandings, DatePicker fromDatePicker,
                                SimpleDateFormat displayFormat,
                                SimpleDateFormat isoFormat, LinearLayout transitionRoot,
                                LinearLayout fromDateContainer, TextView fromDateView,
                                DatePicker toDatePicker, TextView toDateView,
                                FloatingActionButton confirmButton, AlertDialog dialog,
                                Button fromTabButton, Button toTabButton,
                                ConstraintLayout fromPickerLayout,
                                ConstraintLayout toPickerLayout) {
            this.outstandings = outstandings;
            this.fromDatePicker = fromDatePicker;
            this.displayFormat = displayFormat;
            this.isoFormat = isoFormat;
            this.transitionRoot = transitionRoot;
            this.fromDateContainer = fromDateContainer;
            this.fromDateView = fromDateView;
            this.toDatePicker = toDatePicker;
            this.toDateView = toDateView;
            this.confirmButton = confirmButton;
            this.dialog = dialog;
            this.fromTabButton = fromTabButton;
            this.toTabButton = toTabButton;
            this.fromPickerLayout = fromPickerLayout;
            this.toPickerLayout = toPickerLayout;
        }

        @Override
        public void onShow(DialogInterface dialogInterface) {
            // Re-initialising with the picker's own year, month and day leaves the shown date
            // unchanged. It only attaches the change listener, because DatePicker offers no
            // separate setter for it.
            this.fromDatePicker.init(this.fromDatePicker.getYear(), this.fromDatePicker.getMonth(),
                    this.fromDatePicker.getDayOfMonth(), new FromDateChangedListener4(this));
            this.toDatePicker.init(this.toDatePicker.getYear(), this.toDatePicker.getMonth(),
                    this.toDatePicker.getDayOfMonth(), new ToDateChangedListener4(this));
            // Every listener gets this object, so they all share the same views and write to the
            // same activity fields.
            this.confirmButton.setOnClickListener(new ConfirmRangeClickListener(this));
            this.fromTabButton.setOnClickListener(new FromTabClickListener2(this));
            this.toTabButton.setOnClickListener(new ToTabClickListener2(this));
        }
    }
