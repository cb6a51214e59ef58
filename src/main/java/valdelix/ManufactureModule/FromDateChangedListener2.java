/*
 * Reacts to a from-picker change by turning the picked day into the report's customFrom, in
 * display format, and revealing the from-date label with an animated transition; confirm and the
 * to tab later read customFrom.
 */
package valdelix.ManufactureModule;

import android.transition.TransitionManager;
import android.view.View;
import android.widget.DatePicker;

import valdelix.AppUtils;

class FromDateChangedListener2 implements DatePicker.OnDateChangedListener {

    final DateDialogShowListener dialogListener;

    FromDateChangedListener2(DateDialogShowListener dateDialogShowListener) {

        dialogListener = dateDialogShowListener;
    }

    @Override
    public void onDateChanged(DatePicker view, int year, int month, int day) {
        // The picker's month is zero-based, hence the +1, and single digits get a leading zero, so
        // month index 8 becomes 09 and day 12 stays 12.
        String resultDate = year + "-"
                + (String.valueOf(month + 1).length() > 1 ? month + 1 : "0" + (month + 1))
                + "-"
                + (String.valueOf(day).length() > 1 ? day : "0" + day);
        AppUtils.logDebug("DATE :::: " + resultDate);
        try {

            dialogListener.report.customFrom = dialogListener.displayFormat.format(dialogListener.isoFormat.parse(resultDate));

            TransitionManager.beginDelayedTransition(dialogListener.transitionRoot);

            dialogListener.fromDateLayout.setVisibility(View.VISIBLE);
            dialogListener.fromDateText.setVisibility(View.VISIBLE);


            dialogListener.fromDateText.setText(dialogListener.report.customFrom);

        } catch (Exception e) {
            // On failure, customFrom keeps its previous value.
            e.printStackTrace();
            AppUtils.logDebug("could not connected" + e.getMessage());
        }
    }

}
