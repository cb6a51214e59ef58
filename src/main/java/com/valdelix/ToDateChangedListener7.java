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
    public void onDateChanged(DatePicker datePicker, int i, int i1, int i2) {
        String dateStr1;
        String year = String.valueOf(i);

        // DatePicker months are zero-based
        String month = String.valueOf(i1).length() > 1 ? String.valueOf(i1 + 1) : ("0" + (i1 + 1));
        String date = String.valueOf(i2).length() > 1 ? String.valueOf(i2) : ("0" + i2);
        // Example: picker values 2020, 2 and 31 give "2020-03-31", which is shown as "31 Mar
        // 2020".
        dateStr1 = year + "-" + month + "-" + date;
        try {
            this.listener.activity.pickedToText = this.listener.displayFormat.format(this.listener.isoFormat.parse(dateStr1));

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
