package com.valdelix;

import android.transition.TransitionManager;
import android.view.View;
import android.widget.DatePicker;

import valdelix.AppUtils;

/**
 * Stores the chosen start date in display form and shows it.
 */
class FromDateChangedListener2 implements DatePicker.OnDateChangedListener {
    final DatePickerSetup setup;

    FromDateChangedListener2(DatePickerSetup setup) {
        this.setup = setup;
    }

    @Override
    public void onDateChanged(DatePicker datePicker, int year, int monthOfYear, int dayOfMonth) {
        // Builds yyyy-MM-dd from the picker's 0-based month. The padding test looks at the 0-based
        // value, so month index 0 gives "01" and index 9 gives "010", which the parse still reads
        // as 10.
        String selectFrom = year + "-" + ((String.valueOf(monthOfYear).length() > 1) ? (monthOfYear + 1) : ("0" + (monthOfYear + 1))) + "-" + ((String.valueOf(dayOfMonth).length() > 1) ? dayOfMonth : ("0" + dayOfMonth));
        AppUtils.logDebug(" FROM DATE :::: " + selectFrom);
        try {
            setup.reports.pickedFrom = setup.displayFormat.format(setup.isoFormat.parse(selectFrom));

            TransitionManager.beginDelayedTransition(setup.allContainer);
            setup.dateContainer.setVisibility(View.VISIBLE);
            setup.fromText.setVisibility(View.VISIBLE);
            setup.fromText.setText(setup.reports.pickedFrom);
        } catch (Exception e) {
            e.printStackTrace();
            AppUtils.logDebug("could not connected" + e.getMessage());
        }
    }
}
