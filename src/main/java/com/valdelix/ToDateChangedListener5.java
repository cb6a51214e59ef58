package com.valdelix;

import android.transition.TransitionManager;
import android.view.View;
import android.widget.DatePicker;

import valdelix.AppUtils;

/**
 * Stores each new To date in the owner as display-formatted text and shows it in the To field.
 */
class ToDateChangedListener5 implements DatePicker.OnDateChangedListener {
    final DatePickerDialogListener parent;

    ToDateChangedListener5(DatePickerDialogListener listener) {
        this.parent = listener;
    }

    @Override
    public void onDateChanged(DatePicker picker, int year, int monthOfYear, int dayOfMonth) {
        // DatePicker months are zero-based
        String str = year + "-" + ((String.valueOf(monthOfYear)).length() > 1 ? Integer.valueOf(monthOfYear + 1) : ("0" + (monthOfYear + 1))) + "-" + ((String.valueOf(dayOfMonth)).length() > 1 ? Integer.valueOf(dayOfMonth) : ("0" + dayOfMonth));
        try {
            // This is the same conversion as for the From date. On a parse failure toDateInput
            // keeps its old value and nothing on screen changes.
            this.parent.owner.toDateInput = this.parent.displayFormat.format(this.parent.isoFormat.parse(str));
            TransitionManager.beginDelayedTransition(this.parent.transitionContainer);
            this.parent.toText.setVisibility(View.VISIBLE);
            this.parent.toText.setText(this.parent.owner.toDateInput);
            // Refreshes the From text as well, so both fields show the owner's current values.
            this.parent.fromText.setText(this.parent.owner.fromDateInput);
        } catch (Exception exception) {
            exception.printStackTrace();
            AppUtils.logDebug("could not connected" + exception.getMessage());
        }
    }
}
