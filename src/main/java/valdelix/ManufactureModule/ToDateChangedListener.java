/*
 * Records the To date when the To picker changes, padded and formatted the same way as the From
 * date, and stores it as pickedTo. Both labels are refreshed, so the dialog shows the current
 * pair.
 */
package valdelix.ManufactureModule;

import android.transition.TransitionManager;
import android.view.View;
import android.widget.DatePicker;

import valdelix.AppUtils;

class ToDateChangedListener implements DatePicker.OnDateChangedListener{
    final DatePickerDialogListener dialog;
    ToDateChangedListener(DatePickerDialogListener dialog){
        this.dialog=dialog;
    }
    @Override
    public void onDateChanged(DatePicker view, int year,  int month, int date) {
        // The same padding as the From listener: the month is made 1-based before padding.
        String picked = new StringBuilder()
                .append(year).append("-")
                .append(String.valueOf(month + 1).length() > 1 ? month + 1 : "0" + (month + 1)).append("-")
                .append(String.valueOf(date).length() > 1 ? date : "0" + date)
                .toString();
        try {
            dialog.reportView.pickedTo = dialog.displayFormat.format(dialog.isoFormat.parse(picked));
            TransitionManager.beginDelayedTransition(dialog.allContainer);
            dialog.toDateText.setVisibility(View.VISIBLE);
            dialog.toDateText.setText(dialog.reportView.pickedTo);
            dialog.fromDateText.setText(dialog.reportView.pickedFrom);

        } catch (Exception e) {
            e.printStackTrace();
            AppUtils.logDebug("could not connected" + e.getMessage());
        }
    }
}
