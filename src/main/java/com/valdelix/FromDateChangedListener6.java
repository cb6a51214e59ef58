package com.valdelix;

import android.transition.TransitionManager;
import android.view.View;
import android.widget.DatePicker;

import static valdelix.AppUtils.logDebug;

/**
 * Stores a picked start date in pendingOrders.fromDate in display form and reveals its label.
 */
class FromDateChangedListener6 implements DatePicker.OnDateChangedListener {
    final DateRangeListener range;

    FromDateChangedListener6(DateRangeListener range) {
        this.range = range;
    }

    @Override
    public void onDateChanged(DatePicker view, int year,
                              int monthOfYear, int dayOfMonth) {
        String _year = "" + year;
        String _month = "" + monthOfYear;
        String _day = "" + dayOfMonth;
        String _at = "-", _break = "-";
        // the picker's month is zero-based
        if (_month.length() > 1)
            _month = "" + (monthOfYear + 1);
        else
            _month = "0" + (monthOfYear + 1);
        if (_day.length() <= 1)
            _day = "0" + dayOfMonth;
        // Month and day are zero-padded to two digits, e.g. monthOfYear 2 and dayOfMonth 5 give
        // "<year>-03-05", which isoFormat must accept.
        String isoDate = _year + _at + _month + _break + _day;
        try {

            // On a parse failure fromDate keeps its previous value and the error is only logged.
            range.pendingOrders.fromDate = range.displayFormat.format(range.isoFormat.parse(isoDate));
            TransitionManager.beginDelayedTransition(range.rootLayout);
            range.fromDateLayout.setVisibility(View.VISIBLE);
            range.fromDateText.setVisibility(View.VISIBLE);
            range.fromDateText.setText(range.pendingOrders.fromDate);
        } catch (Exception e) {
            e.printStackTrace();
            logDebug("could not connected" + e.getMessage());
        }

    }
}
