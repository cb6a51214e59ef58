/*
 * Turns a change on the From picker into the dialog's "dd MMM yyyy" From value. It stores that
 * value in the shared fromDate field of DeliveredList and shows it in the From label.
 */
package valdelix.DeliveryModule;

import android.transition.TransitionManager;
import android.view.View;
import android.widget.DatePicker;

import valdelix.AppUtils;

class FromDateChangedListener implements DatePicker.OnDateChangedListener {
    final CustomDateDialogListener listener;
    FromDateChangedListener(CustomDateDialogListener listener) {
        this.listener = listener;
    }

    @Override
    public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        // monthOfYear is zero-based, so 1 is added, and single digits get a leading zero. Month
        // index 2 and day 7 give "-03-07" after the year.
        String finalDate = year + "-"
                + (String.valueOf(monthOfYear + 1).length() > 1 ? (monthOfYear +1) : ("0" + (monthOfYear +1))) + "-" + (String.valueOf(dayOfMonth).length() > 1 ? dayOfMonth : ("0" + dayOfMonth));
        try {
            // Parsed with the "yyyy-MM-dd" isoDateFormat and written out with the "dd MMM yyyy"
            // displayDateFormat that ApplyDateClickListener parses later.
            listener.deliveredList.fromDate = listener.displayDateFormat.format(listener.isoDateFormat.parse(finalDate));
            // The delayed transition animates the container and label becoming visible.
            TransitionManager.beginDelayedTransition(listener.dateAllCont);
            listener.dateContainer.setVisibility(View.VISIBLE);
            listener.assignTxtFrom.setVisibility(View.VISIBLE);
            listener.assignTxtFrom.setText(listener.deliveredList.fromDate);
        }catch (Exception e){
            e.printStackTrace();
            AppUtils.logDebug("could not connected"+e.getMessage());
        }
    }
}
