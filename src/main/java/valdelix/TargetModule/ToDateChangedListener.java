/*
 * Reacts to a change on the to-date picker. It assembles a yyyy-MM-dd string from the picker
 * values, converts it through the dialog's formats into TargetView.toDateLabel and shows it in the
 * dialog. It also rewrites the from text with the current fromDateLabel, so both labels stay
 * visible after a to pick.
 */
package valdelix.TargetModule;

import android.transition.TransitionManager;
import android.view.View;
import android.widget.DatePicker;

import java.util.Date;

import valdelix.AppUtils;

class ToDateChangedListener implements DatePicker.OnDateChangedListener {
    final DateRangeDialogListener dialogListener;

    ToDateChangedListener(DateRangeDialogListener dialogListener) {
        this.dialogListener = dialogListener;
    }

    @Override
    public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        // monthOfYear is zero-based, so 2 becomes "03", and days under ten get a leading zero in
        // the same way.
        String monthStr = String.valueOf(monthOfYear).length() > 1 ? String.valueOf(monthOfYear + 1) : "0" + (monthOfYear + 1);
        String dayStr = String.valueOf(dayOfMonth).length() > 1 ? String.valueOf(dayOfMonth) : "0" + dayOfMonth;
        String dateStr = year + "-" + monthStr + "-" + dayStr;

        try {
            Date date = dialogListener.sqlFormat.parse(dateStr);
            String label = dialogListener.displayFormat.format(date);
            dialogListener.targetView.toDateLabel = label;
            TransitionManager.beginDelayedTransition(dialogListener.allDatesContainer);
            dialogListener.toDateText.setVisibility(View.VISIBLE);
            dialogListener.toDateText.setText(dialogListener.targetView.toDateLabel);
            dialogListener.fromDateText.setText(dialogListener.targetView.fromDateLabel);
        } catch (Exception e) {
            // On failure, toDateLabel keeps its previous value, which is empty if nothing was
            // picked in this dialog.
            e.printStackTrace();
            AppUtils.logDebug("could not connected" + e.getMessage());
        }
    }
}
