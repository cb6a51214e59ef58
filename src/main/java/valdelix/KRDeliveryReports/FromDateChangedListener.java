/*
 * Handles a change on the from DatePicker by storing the date on the report in display format and
 * showing it in the dialog.
 */
package valdelix.KRDeliveryReports;

import android.transition.TransitionManager;
import android.view.View;
import android.widget.DatePicker;

import valdelix.AppUtils;

class FromDateChangedListener implements DatePicker.OnDateChangedListener {
    private final DateRangeDialogListener listener;

     FromDateChangedListener(DateRangeDialogListener listener) {
        this.listener = listener;
    }

    @Override
    public void onDateChanged(DatePicker view, int year, int month, int day) {
        // Builds a year-month-day string with a two-digit month and day. DatePicker months count
        // from 0, so month 0 becomes "01"; day 5 becomes "05", while day 12 stays "12".
        String selectedDate = year + "-" + (String.valueOf(month + 1).length() > 1 ? (month + 1) : ("0" + (month + 1))) + "-" + (String.valueOf(day).length() > 1 ? day : ("0" + day));
        AppUtils.logDebug(" FROM DATE :::: " + selectedDate);
        try {
            // Parses with isoFormat and formats with displayFormat. On a parse failure
            // pickedFromDate keeps its old value and nothing shown changes.
            listener.report.pickedFromDate = listener.displayFormat.format(listener.isoFormat.parse(selectedDate));
            // Animates the visibility changes that follow inside transitionContainer.
            TransitionManager.beginDelayedTransition(listener.transitionContainer);
            listener.fromDateContainer.setVisibility(View.VISIBLE);
            listener.fromDateView.setVisibility(View.VISIBLE);
            listener.fromDateView.setText(listener.report.pickedFromDate);
        } catch (Exception e) {
            e.printStackTrace();
            AppUtils.logDebug("could not connected" + e.getMessage());
        }
    }
}
