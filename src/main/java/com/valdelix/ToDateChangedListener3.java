package com.valdelix;

import android.transition.TransitionManager;
import android.view.View;
import android.widget.DatePicker;

import valdelix.AppUtils;

/**
 * Records the To pick in display form in the host's customToDate.
 */
class ToDateChangedListener3 implements DatePicker.OnDateChangedListener {
    final DateRangeDialogListener listener;

    ToDateChangedListener3(DateRangeDialogListener listener) {
        this.listener = listener;
    }

    public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        String currentPickerDate = String.valueOf(year) + "-"
                + (String.valueOf(monthOfYear + 1).length() > 1 ? monthOfYear + 1 : "0" + (monthOfYear + 1)) + "-"
                + (String.valueOf(dayOfMonth).length() > 1 ? dayOfMonth : "0" + dayOfMonth);
        AppUtils.logDebug("TO DATE :::: " + currentPickerDate);
        try {
            listener.host.customToDate = listener.displayFormat.format(listener.isoFormat.parse(currentPickerDate));
            TransitionManager.beginDelayedTransition(listener.allContainer);
            listener.toDateText.setVisibility(View.VISIBLE);
            listener.toDateText.setText(listener.host.customToDate);
            // The From text is refreshed as well, since both are shown together.
            listener.fromDateText.setText(listener.host.customFromDate);
        } catch (Exception e) {
            e.printStackTrace();
            AppUtils.logDebug("could not connected" + e.getMessage());
        }
    }
}
