package com.valdelix;

import android.transition.TransitionManager;
import android.view.View;
import android.widget.DatePicker;

import java.util.Date;

import valdelix.AppUtils;

/**
 * Records the picked end date on the activity as pickedToDate and shows it next to the from
 * date.
 */
class ToDateChangedListener4 implements DatePicker.OnDateChangedListener {
        final DateRangeDialogListener2 listener;

        ToDateChangedListener4(DateRangeDialogListener2 listener) {
            this.listener = listener;
        }

        @Override
        public void onDateChanged(DatePicker datePicker, int year, int monthOfYear, int dayOfMonth) {
            // Same zero-based month handling as the from picker: month 0 becomes "01" and day 5
            // becomes "05".
            String dateStr = year + "-" + (String.valueOf(monthOfYear + 1).length()>1 ? (monthOfYear + 1) : ("0" + (monthOfYear+1))) + "-" + (String.valueOf(dayOfMonth).length()>1 ? dayOfMonth : ("0"+dayOfMonth));
            try {
                Date d = this.listener.isoFormat.parse(dateStr);
                // Kept in display format so the confirm listener can compare it with the from date
                // using displayFormat.
                this.listener.outstandings.pickedToDate = this.listener.displayFormat.format(d);

                TransitionManager.beginDelayedTransition(this.listener.transitionRoot);

                // Display the selected date by making the selected date text view visible.
                this.listener.toDateView.setVisibility(View.VISIBLE);

                // Display the selected date.
                this.listener.toDateView.setText(this.listener.outstandings.pickedToDate);
                // Rewrites the from label too, so both labels show the stored values after a
                // to-date pick.
                this.listener.fromDateView.setText(this.listener.outstandings.pickedFromDate);
            } catch (Exception exception) {
                // On failure pickedToDate is left unchanged.
                exception.printStackTrace();
                AppUtils.logDebug("could not connected" + exception.getMessage());
            }
        }
    }
