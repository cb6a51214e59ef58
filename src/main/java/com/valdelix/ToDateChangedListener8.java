package com.valdelix;

import android.transition.TransitionManager;
import android.view.View;
import android.widget.DatePicker;

import valdelix.AppUtils;

/**
 * Fills report.pickedTo from the to-date picker. If parsing fails, pickedTo keeps its earlier
 * value.
 */
class ToDateChangedListener8 implements DatePicker.OnDateChangedListener {
    final DateRangeDialogShowListener showListener;

    ToDateChangedListener8(DateRangeDialogShowListener showListener) {
        this.showListener = showListener;
    }

    @Override
    public void onDateChanged(DatePicker view, int year, int month, int day) {
        // This builds year-month-day the same way as the from listener. DatePicker months are
        // zero-based, hence the plus one.
        String dateStr = "" + year + "-" + (String.valueOf(month + 1).length() > 1 ? (month + 1) : "0" + (month + 1)) + "-"
                + (String.valueOf(day).length() > 1 ? day : "0" + day);
        AppUtils
                .logDebug("TO DATE :::: " + dateStr);

        try {
            showListener.report.pickedTo = showListener.displayFormat.format(showListener.isoFormat.parse(dateStr));
            TransitionManager.beginDelayedTransition(showListener.transitionRoot);
            showListener.toDateText.setVisibility(View.VISIBLE);
            showListener.toDateText.setText(showListener.report.pickedTo);
            // The from label is redrawn too, so both labels show the current pair.
            showListener.fromDateText.setText(showListener.report.pickedFrom);
        } catch (Exception e) {
            e.printStackTrace();
            AppUtils
                    .logDebug("could not connected" + e.getMessage());
        }
    }
}
