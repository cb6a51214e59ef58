package com.valdelix;

import android.transition.TransitionManager;
import android.view.View;
import android.widget.DatePicker;

import valdelix.AppUtils;

/**
 * Fills report.pickedFrom from the from-date picker and shows the from-date label. A date that
 * fails to parse leaves pickedFrom unchanged.
 */
class FromDateChangedListener8 implements DatePicker.OnDateChangedListener {
    final DateRangeDialogShowListener showListener;
    FromDateChangedListener8(DateRangeDialogShowListener showListener) {
        this.showListener = showListener;
    }
    @Override
    public void onDateChanged(DatePicker view, int year, int month, int day) {
        // DatePicker months are zero-based, so one is added before isoFormat parses the string.
        String _mydate = "" + year + "-" + (String.valueOf(month + 1).length() > 1 ? (month + 1) : "0" + (month + 1)) + "-"
                + (String.valueOf(day).length() > 1 ? day : "0" + day);
        AppUtils
                .logDebug(" FROM DATE :::: " + _mydate);

        try {
            showListener.report.pickedFrom = showListener.displayFormat.format(showListener.isoFormat.parse(_mydate));
            // The transition starts before the visibility changes so that they animate.
            TransitionManager.beginDelayedTransition(showListener.transitionRoot);
            showListener.fromDateLayout
                    .setVisibility(View.VISIBLE);
            showListener.fromDateText.setVisibility(View.VISIBLE);
            showListener.fromDateText.setText(showListener.report.pickedFrom);
        } catch (Exception e) {
            e.printStackTrace();
            AppUtils
                    .logDebug("could not connected" + e.getMessage());
        }
    }
}
