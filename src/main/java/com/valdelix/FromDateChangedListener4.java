package com.valdelix;

import android.transition.TransitionManager;
import android.view.View;
import android.widget.DatePicker;

import java.util.Date;

import valdelix.AppUtils;

/**
 * Records the picked start date on the activity as pickedFromDate and reveals the from-date
 * label.
 */
class FromDateChangedListener4 implements DatePicker.OnDateChangedListener {
        final DateRangeDialogListener2 listener;

        FromDateChangedListener4(DateRangeDialogListener2 listener) {
            this.listener = listener;
        }

        @Override
        public void onDateChanged(DatePicker datePicker, int year, int monthOfYear, int dayOfMonth) {
            // monthOfYear from DatePicker is zero-based, hence the +1. Month 0 becomes "01" and
            // day 5 becomes "05" before parsing with isoFormat.
            String dob_var = year + "-" + (String.valueOf(monthOfYear + 1).length()>1 ? (monthOfYear + 1) : ("0" + (monthOfYear+1))) + "-" + (String.valueOf(dayOfMonth).length()>1 ? dayOfMonth : ("0"+dayOfMonth));
            try {
                Date d = this.listener.isoFormat.parse(dob_var);
                // The parsed date is stored in display format, and ConfirmRangeClickListener
                // parses it back with the same displayFormat.
                this.listener.outstandings.pickedFromDate = this.listener.displayFormat.format(d);

                // Must come before the visibility changes so those changes are animated.
                TransitionManager.beginDelayedTransition(this.listener.transitionRoot);
                // Display the selected date by making the selected date text view visible.
                this.listener.fromDateContainer.setVisibility(View.VISIBLE);
                this.listener.fromDateView.setVisibility(View.VISIBLE);

                // Display from date.
                this.listener.fromDateView.setText(this.listener.outstandings.pickedFromDate);
            } catch (Exception exception) {
                // On a parse failure pickedFromDate keeps its previous value and the labels
                // stay as they were.
                exception.printStackTrace();
                AppUtils.logDebug("could not connected" + exception.getMessage());
            }
        }
    }
