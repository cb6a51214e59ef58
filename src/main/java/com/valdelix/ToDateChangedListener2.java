package com.valdelix;

import android.transition.TransitionManager;
import android.view.View;
import android.widget.DatePicker;

import valdelix.AppUtils;

/**
 * Same as the start listener, for the end date; it also refreshes the start text.
 */
class ToDateChangedListener2 implements DatePicker.OnDateChangedListener {
    final DatePickerSetup setup;

    ToDateChangedListener2(DatePickerSetup setup) {
        this.setup = setup;
    }

    @Override
    public void onDateChanged(DatePicker datePicker, int year, int month, int day) {
        String selectTo = year + "-" + ((String.valueOf(month).length() > 1) ? (month + 1) : ("0" + (month + 1))) + "-" + ((String.valueOf(day).length() > 1) ? day : ("0" + day));
        AppUtils.logDebug("TO DATE :::: " + selectTo);
        try {
            setup.reports.pickedTo = setup.displayFormat.format(setup.isoFormat.parse(selectTo));
            TransitionManager.beginDelayedTransition(setup.allContainer);
            setup.toText.setVisibility(View.VISIBLE);
            setup.toText.setText(setup.reports.pickedTo);
            setup.fromText.setText(setup.reports.pickedFrom);
        } catch (Exception e) {
            e.printStackTrace();
            AppUtils.logDebug("could not connected" + e.getMessage());
        }
    }
}
