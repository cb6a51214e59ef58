/*
 * Records the from date whenever the from picker changes. It builds a "yyyy-MM-dd" string from the
 * callback values, converts it to "dd MMM yyyy" in DayBook.pickedFrom and shows it with a
 * transition. The OK and to-date handlers check that value.
 */
package com.valdelix;

import android.transition.TransitionManager;
import android.view.View;
import android.widget.DatePicker;

import valdelix.AppUtils;

class FromDateChangedListener implements DatePicker.OnDateChangedListener {

    final DatePickerDialogSetup setup;

    FromDateChangedListener(DatePickerDialogSetup setup) {
        this.setup = setup;
    }

    @Override
    public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {

        // Single-digit days get a leading zero: 7 becomes "07" and 12 stays "12".
        String mDay = (String.valueOf(dayOfMonth).length() > 1) ? dayOfMonth + "" : "0" + dayOfMonth;
        // monthOfYear counts from 0, hence the +1; for example, 2 becomes "03".
        String monthName = (String.valueOf(monthOfYear).length() > 1) ? (monthOfYear + 1) + "" : "0" + (monthOfYear + 1);
        String yearName = year + "";
        String dateStr = yearName + "-" + monthName + "-" + mDay;
        try {
            setup.dayBook.pickedFrom = setup.displayFormat.format(setup.isoFormat.parse(dateStr));
            TransitionManager.beginDelayedTransition(setup.allDatesContainer);
            setup.dateContainer.setVisibility(View.VISIBLE);
            setup.fromText.setVisibility(View.VISIBLE);
            setup.fromText.setText(setup.dayBook.pickedFrom);
        } catch (Exception e) {
            e.printStackTrace();
            AppUtils.logDebug("could not connected" + e.getMessage());
        }
    }
}
