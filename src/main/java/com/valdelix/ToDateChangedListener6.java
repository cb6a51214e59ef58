package com.valdelix;

import android.transition.TransitionManager;
import android.view.View;
import android.widget.DatePicker;

import static valdelix.AppUtils.logDebug;

/**
 * Stores a picked end date in pendingOrders.endDateText in display form and shows it next to the
 * from date.
 */
class ToDateChangedListener6 implements DatePicker.OnDateChangedListener {
    final DateRangeListener range;

    ToDateChangedListener6(DateRangeListener range) {
        this.range = range;
    }

    @Override
    public void onDateChanged(DatePicker view, int year,
                              int monthOfYear, int dayOfMonth) {
        String yearText = "" + year;
        String monthText = "" + monthOfYear;
        String dayText = "" + dayOfMonth;
        // the picker's month is zero-based
        if (monthText.length() > 1)
            monthText = "" + (monthOfYear + 1);
        else
            monthText = "0" + (monthOfYear + 1);
        if (dayText.length() <= 1)
            dayText = "0" + dayOfMonth;
        // Same padding as the from picker: monthOfYear 11 and dayOfMonth 9 give "<year>-12-09".
        String isoDate = yearText + "-" + monthText + "-" + dayText;
        try {

            // On a parse failure the previous end date is kept and the error is only logged.
            range.pendingOrders.endDateText = range.displayFormat.format(range.isoFormat.parse(isoDate));
            TransitionManager.beginDelayedTransition(range.rootLayout);
            range.toDateText.setVisibility(View.VISIBLE);
            range.toDateText.setText(range.pendingOrders.endDateText);
            // The from label is refreshed too, so both ends are shown after any end-date change.
            range.fromDateText.setText(range.pendingOrders.fromDate);

        } catch (Exception e) {
            e.printStackTrace();
            logDebug("could not connected" + e.getMessage());
        }

    }

}
