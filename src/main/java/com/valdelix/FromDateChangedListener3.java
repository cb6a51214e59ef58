package com.valdelix;

import android.transition.TransitionManager;
import android.view.View;
import android.widget.DatePicker;

import valdelix.AppUtils;

/**
 * Records the From pick in display form in the host's customFromDate.
 */
class FromDateChangedListener3 implements DatePicker.OnDateChangedListener {
    final DateRangeDialogListener listener;

    FromDateChangedListener3(DateRangeDialogListener listener) {
        this.listener = listener;
    }

    public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        // monthOfYear is zero-based, hence the +1. The string is parsed with isoFormat and
        // re-formatted with displayFormat.
        String currentPickerDate = String.valueOf(year) + "-"
                + (String.valueOf(monthOfYear + 1).length() > 1 ? monthOfYear + 1 : "0" + (monthOfYear + 1)) + "-"
                + (String.valueOf(dayOfMonth).length() > 1 ? dayOfMonth : "0" + dayOfMonth);
        AppUtils.logDebug(" FROM DATE :::: " + currentPickerDate);
        try {
            listener.host.customFromDate = listener.displayFormat.format(listener.isoFormat.parse(currentPickerDate));

            // Animates the date summary area as it becomes visible.
            TransitionManager.beginDelayedTransition(listener.allContainer);
            listener.dateContainer.setVisibility(View.VISIBLE);
            listener.fromDateText.setVisibility(View.VISIBLE);
            listener.fromDateText.setText(listener.host.customFromDate);
        } catch (Exception e) {
            e.printStackTrace();
            AppUtils.logDebug("could not connected" + e.getMessage());
        }
    }
}
