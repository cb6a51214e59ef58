/*
 * Handles a change on the to DatePicker by storing the date on the report in display format and
 * showing both ends of the range in the dialog.
 */
package valdelix.KRDeliveryReports;

import android.transition.TransitionManager;
import android.view.View;
import android.widget.DatePicker;

import valdelix.AppUtils;

class ToDateChangedListener implements DatePicker.OnDateChangedListener {

    private final DateRangeDialogListener listener;

     ToDateChangedListener(DateRangeDialogListener listener) {
        this.listener = listener;
    }

    @Override
    public void onDateChanged(DatePicker view, int year, int month, int day) {
        // Builds a year-month-day string with a two-digit month and day. DatePicker months count
        // from 0, so month 0 becomes "01"; day 5 becomes "05", while day 12 stays "12".
        String selectedDate = year + "-" + (String.valueOf(month + 1).length() > 1 ? (month + 1) : ("0" + (month + 1))) + "-" + (String.valueOf(day).length() > 1 ? day : ("0" + day));
        AppUtils.logDebug("TO DATE :::: " + selectedDate);
        try {
            // Parses with isoFormat and formats with displayFormat. On a parse failure
            // pickedToDate keeps its old value and nothing shown changes.
            listener.report.pickedToDate = listener.displayFormat.format(listener.isoFormat.parse(selectedDate));
            TransitionManager.beginDelayedTransition(listener.transitionContainer);
            listener.toDateView.setVisibility(View.VISIBLE);
            listener.toDateView.setText(listener.report.pickedToDate);
            // Also rewrites the from-date text, so both ends are shown after the to date is
            // picked.
            listener.fromDateView.setText(listener.report.pickedFromDate);
        } catch (Exception e) {
            e.printStackTrace();
            AppUtils.logDebug("could not connected" + e.getMessage());
        }
    }
}
