/*
 * Mirrors the from listener for the to picker: the picked day becomes the report's customTo in
 * display format, and both date labels are refreshed with an animated transition.
 */
package valdelix.ManufactureModule;

import android.transition.TransitionManager;
import android.view.View;
import android.widget.DatePicker;

import valdelix.AppUtils;

class ToDateChangedListener2 implements DatePicker.OnDateChangedListener {

    final DateDialogShowListener dialogListener;

    ToDateChangedListener2(DateDialogShowListener dateDialogShowListener) {
        dialogListener = dateDialogShowListener;
    }

    @Override
    public void onDateChanged(DatePicker view, int year, int month, int day) {
        // Builds the same zero-padded year-month-day string as the from listener, with the
        // zero-based month shifted by one.
        String resultDate = year + "-"
                + (String.valueOf(month + 1).length() > 1 ? month + 1 : "0" + (month + 1))
                + "-"
                + (String.valueOf(day).length() > 1 ? day : "0" + day);
        try {
            dialogListener.report.customTo = dialogListener.displayFormat.format(dialogListener.isoFormat.parse(resultDate));

            TransitionManager.beginDelayedTransition(dialogListener.transitionRoot);
            dialogListener.toDateText.setVisibility(View.VISIBLE);
            dialogListener.toDateText.setText(dialogListener.report.customTo);
            // The from label is rewritten from customFrom as well; a failure above skips both
            // updates.
            dialogListener.fromDateText.setText(dialogListener.report.customFrom);


        } catch (Exception e) {
            e.printStackTrace();
            AppUtils.logDebug("could not connected" + e.getMessage());
        }

    }

}
