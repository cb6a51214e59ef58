/*
 * Reacts to a change on the from-date picker. It builds a yyyy-MM-dd string from the picker values
 * and parses it with the dialog's sql format. It then formats the date into a display label,
 * stores it as TargetView.fromDateLabel and shows it in the dialog with an animated visibility
 * change. ConfirmRangeClickListener and ToTabClickListener later read this label.
 */
package valdelix.TargetModule;

import android.transition.TransitionManager;
import android.view.View;
import android.widget.DatePicker;

import java.util.Date;

import valdelix.AppUtils;

class FromDateChangedListener implements DatePicker.OnDateChangedListener {
    final DateRangeDialogListener dialogListener;

    FromDateChangedListener(DateRangeDialogListener dialogListener) {
        this.dialogListener = dialogListener;
    }

    @Override
    public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        AppUtils.logDebug("PICKED dayOfMonth 1 :: " + (String.valueOf(dayOfMonth).length() > 1 ? String.valueOf(dayOfMonth) : "0" + String.valueOf(dayOfMonth)));
        String.valueOf(year);
        // monthOfYear is zero-based, hence the +1; for example, 2 becomes "03".
        String monthStr = String.valueOf(monthOfYear).length() > 1 ? String.valueOf(monthOfYear + 1) : "0" + (monthOfYear + 1);
        // A single-digit day gets a leading zero, so 5 becomes "05" and the string matches
        // yyyy-MM-dd.
        String dayStr = String.valueOf(dayOfMonth).length() > 1 ? String.valueOf(dayOfMonth) : "0" + String.valueOf(dayOfMonth);
        String dateStr = String.valueOf(year) + "-" + monthStr + "-" + dayStr;
        AppUtils.logDebug("PICKED final  _date:: " + dateStr);
        Date date = null;

        try {
            date = dialogListener.sqlFormat.parse(dateStr);
            String label = dialogListener.displayFormat.format(date);
            dialogListener.targetView.fromDateLabel = label;
            TransitionManager.beginDelayedTransition(dialogListener.allDatesContainer);
            dialogListener.dateContainer.setVisibility(View.VISIBLE);
            dialogListener.fromDateText.setVisibility(View.VISIBLE);
            dialogListener.fromDateText.setText(dialogListener.targetView.fromDateLabel);
        } catch (Exception e) {
            e.printStackTrace();
            AppUtils.logDebug("could not connected" + e.getMessage());
        }
    }
}
