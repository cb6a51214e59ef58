package com.valdelix;

import android.transition.TransitionManager;
import android.view.View;
import android.widget.DatePicker;

import valdelix.AppUtils;

/**
 * Stores each new From date in the owner as display-formatted text and reveals it in the From row.
 */
class FromDateChangedListener5 implements DatePicker.OnDateChangedListener {
    final DatePickerDialogListener parent;

    FromDateChangedListener5(DatePickerDialogListener listener) {
        this.parent = listener;
    }

    @Override
    public void onDateChanged(DatePicker picker, int year, int monthOfYear, int dayOfMonth) {
        // DatePicker months are zero-based
        String str = year + "-" + ((String.valueOf(monthOfYear)).length() > 1 ? Integer.valueOf(monthOfYear + 1) : ("0" + (monthOfYear + 1))) + "-" + ((String.valueOf(dayOfMonth)).length() > 1 ? Integer.valueOf(dayOfMonth) : ("0" + dayOfMonth));
        try {
            // The year-month-day string is parsed with isoFormat and re-emitted with
            // displayFormat. On a parse failure fromDateInput keeps its old value and the failure
            // is only logged.
            this.parent.owner.fromDateInput = this.parent.displayFormat.format(this.parent.isoFormat.parse(str));
            // Must start before the visibility changes so that they animate.
            TransitionManager.beginDelayedTransition(this.parent.transitionContainer);
            this.parent.fromRow.setVisibility(View.VISIBLE);
            this.parent.fromText.setVisibility(View.VISIBLE);
            this.parent.fromText.setText(this.parent.owner.fromDateInput);
        } catch (Exception exception) {
            exception.printStackTrace();
            AppUtils.logDebug("could not connected" + exception.getMessage());
        }
    }
}
