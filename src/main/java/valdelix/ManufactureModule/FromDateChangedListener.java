/*
 * Records the From date whenever the From picker changes. Year, month and day are joined into a
 * zero-padded "yyyy-MM-dd" string, converted to "dd MMM yyyy" and stored as pickedFrom on the
 * activity, and the date row and From label appear with a transition.
 */
package valdelix.ManufactureModule;

import android.transition.TransitionManager;
import android.view.View;
import android.widget.DatePicker;

import valdelix.AppUtils;

class FromDateChangedListener implements DatePicker.OnDateChangedListener{
    final DatePickerDialogListener dialog;
    FromDateChangedListener(DatePickerDialogListener dialog){
        this.dialog=dialog;
    }
    @Override
    public void onDateChanged(DatePicker view, int year,  int month, int date) {
        // DatePicker months start at 0, so 1 is added first; one-digit values get a leading zero,
        // so month 0 becomes "01" and day 9 becomes "09".
        String picked = new StringBuilder()
                .append(year).append("-")
                .append(String.valueOf(month + 1).length() > 1 ? month + 1 : "0" + (month + 1)).append("-")
                .append(String.valueOf(date).length() > 1 ? date : "0" + date)
                .toString();
        AppUtils.logDebug("DATE :::: " + picked);
        try {
            dialog.reportView.pickedFrom = dialog.displayFormat.format(dialog.isoFormat.parse(picked));
            TransitionManager.beginDelayedTransition(dialog.allContainer);
            dialog.dateContainer.setVisibility(View.VISIBLE);dialog.fromDateText.setVisibility(View.VISIBLE);
            dialog.fromDateText.setText(dialog.reportView.pickedFrom);
        } catch (Exception e) {
            e.printStackTrace();
            AppUtils.logDebug("could not connected" + e.getMessage());
        }
    }
}
