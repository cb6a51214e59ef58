/*
 * Does for the to picker what FromDateChangedListener does for the from picker. It builds a
 * yyyy-MM-dd text from the picked day, stores it in display form in the activity's toDate and
 * shows it in the to-date label. It also rewrites the from-date label from fromDate, so both
 * labels match the stored picks after the animated change.
 */
package valdelix.SalesEntryPackage;

import android.transition.TransitionManager;
import android.view.View;
import android.widget.DatePicker;

import valdelix.AppUtils;

class ToDateChangedListener implements DatePicker.OnDateChangedListener {
    final DateRangeDialogListener dialogListener;

    ToDateChangedListener(DateRangeDialogListener dialogListener) {
        this.dialogListener = dialogListener;
    }

    @Override
    public void onDateChanged(DatePicker view, int year, int monthOfYear,
                              int dayOfMonth) {
        String month, day;
        // Months from DatePicker start at zero, hence the plus one; monthOfYear 2 and dayOfMonth 5
        // give "03" and "05".
        month = String.valueOf(monthOfYear).length() > 1 ? String.valueOf(monthOfYear + 1) : "0" + (monthOfYear + 1);
        day = String.valueOf(dayOfMonth).length() > 1 ? String.valueOf(dayOfMonth) : "0" + dayOfMonth;

        String finalCurrentSelectedDate = year + "-" + month + "-" + day;

        try {
            // A parse failure is only logged and leaves toDate as it was. For a fresh dialog that
            // is "", which ApplyDateRangeClickListener treats as a one-day range.
            dialogListener.activity.toDate = dialogListener.displayFormat.format(dialogListener.dbFormat.parse(finalCurrentSelectedDate));
            TransitionManager.beginDelayedTransition(dialogListener.allDatesContainer);
            dialogListener.toDateText.setVisibility(View.VISIBLE);
            dialogListener.toDateText.setText(dialogListener.activity.toDate);
            dialogListener.fromDateText.setText(dialogListener.activity.fromDate);
        } catch(Exception e) {
            e.printStackTrace();
            AppUtils.logDebug("could not connected" + e.getMessage());
        }
    }
}
