/*
 * Records the to date whenever the to picker changes, in the same way as the from listener. It
 * stores the date as "dd MMM yyyy" in DayBook.pickedTo, shows it, and refreshes the from label
 * too. The OK handler compares the two values.
 */
package com.valdelix;

import android.transition.TransitionManager;
import android.view.View;
import android.widget.DatePicker;

import valdelix.AppUtils;

class ToDateChangedListener implements DatePicker.OnDateChangedListener {

    final DatePickerDialogSetup setup;

    ToDateChangedListener(DatePickerDialogSetup setup) {
        this.setup = setup;
    }

    @Override
    public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {

        String mDay = (String.valueOf(dayOfMonth).length() > 1) ? dayOfMonth + "" : "0" + dayOfMonth;
        // The picker's month index is zero-based, so 0 becomes "01".
        String monthName = (String.valueOf(monthOfYear).length() > 1) ? (monthOfYear + 1) + "" : "0" + (monthOfYear + 1);
        String yearName = year + "";
        String dateStr = yearName + "-" + monthName + "-" + mDay;
        try {
            // Parsing with isoFormat and formatting with displayFormat gives the label shape that
            // the OK handler parses back.
            setup.dayBook.pickedTo = setup.displayFormat.format(setup.isoFormat.parse(dateStr));
            TransitionManager.beginDelayedTransition(setup.allDatesContainer);
            setup.toText.setVisibility(View.VISIBLE);
            setup.toText.setText(setup.dayBook.pickedTo);
            setup.fromText.setText(setup.dayBook.pickedFrom);
        }catch (Exception e){
            e.printStackTrace();
            AppUtils.logDebug("could not connected"+e.getMessage());
        }

    }
}
