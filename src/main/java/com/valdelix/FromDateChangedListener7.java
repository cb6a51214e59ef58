package com.valdelix;

import android.transition.TransitionManager;
import android.view.View;
import android.widget.DatePicker;

import valdelix.AppUtils;

/**
 * Stores the chosen start in the activity as "dd MMM yyyy" text and reveals the summary panel.
 */
class FromDateChangedListener7 implements DatePicker.OnDateChangedListener {
    final DateRangeDialogListener3 listener;

    FromDateChangedListener7(DateRangeDialogListener3 listener) {
        this.listener = listener;
    }

    @Override
    public void onDateChanged(DatePicker datePicker, int selectedYear, int monthOfYear, int dayOfMonth) {
        String isoDate;
        String year = String.valueOf(selectedYear);

        // DatePicker months are zero-based
        String month = String.valueOf(monthOfYear).length() > 1 ? String.valueOf(monthOfYear + 1) : ("0" + (monthOfYear + 1));
        String date = String.valueOf(dayOfMonth).length() > 1 ? String.valueOf(dayOfMonth) : ("0" + dayOfMonth);
        // Example: picker values 2020, 0 and 5 give "2020-01-05", which is shown as "05 Jan 2020".
        isoDate = year + "-" + month + "-" + date;
        try {
            this.listener.activity.pickedFromText = this.listener.displayFormat.format(this.listener.isoFormat.parse(isoDate));

            TransitionManager.beginDelayedTransition(this.listener.allContainer);

            this.listener.dateContainer.setVisibility(View.VISIBLE);

            this.listener.fromDateText.setVisibility(View.VISIBLE);
            this.listener.fromDateText.setText(this.listener.activity.pickedFromText);
        } catch (Exception ex) {
            ex.printStackTrace();
            AppUtils.logDebug("could not connected" + ex.getMessage());
        }
    }
}
