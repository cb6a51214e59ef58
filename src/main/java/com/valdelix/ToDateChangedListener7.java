package com.valdelix;

import android.transition.TransitionManager;
import android.view.View;
import android.widget.DatePicker;

import valdelix.AppUtils;

/**
 * Stores the chosen end as "dd MMM yyyy" text. The from label is rewritten too, so both labels
 * show together.
 */
class ToDateChangedListener7 implements DatePicker.OnDateChangedListener {
    final DateRangeDialogListener3 listener;

    ToDateChangedListener7(DateRangeDialogListener3 listener) {
        this.listener = listener;
    }

    @Override
    public void onDateChanged(DatePicker datePicker, int pickedYear, int monthOfYear, int dayOfMonth) {
        String dateStr;
        String year = String.valueOf(pickedYear);

        // DatePicker months are zero-based
        String month = String.valueOf(monthOfYear).length() > 1 ? String.valueOf(monthOfYear + 1) : ("0" + (monthOfYear + 1));
        String date = String.valueOf(dayOfMonth).length() > 1 ? String.valueOf(dayOfMonth) : ("0" + dayOfMonth);
        // Example: picker values 2020, 2 and 31 give "2020-03-31", which is shown as "31 Mar
        // 2020".
        dateStr = year + "-" + month + "-" + date;
        try {
            this.listener.activity.pickedToText = this.listener.displayFormat.format(this.listener.isoFormat.parse(dateStr));

            TransitionManager.beginDelayedTransition(this.listener.allContainer);

            this.listener.toDateText.setVisibility(View.VISIBLE);
            this.listener.toDateText.setText(this.listener.activity.pickedToText);
            this.listener.fromDateText.setText(this.listener.activity.pickedFromText);
        } catch (Exception ex) {
            ex.printStackTrace();
            AppUtils.logDebug("could not connected" + ex.getMessage());
        }
    }
}
