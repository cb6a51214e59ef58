/*
 * Stores the date chosen on the to picker as pickedTo in the report, in "dd MMM yyyy" form, and
 * refreshes both labels of the custom range dialog.
 */
package valdelix.ManufactureModule;

import android.transition.TransitionManager;
import android.view.View;
import android.widget.DatePicker;

import static valdelix.AppUtils.logDebug;

class ToDateChangedListener3 implements DatePicker.OnDateChangedListener {

    final DateRangeShowListener owner;

    ToDateChangedListener3(DateRangeShowListener owner) {
        this.owner = owner;
    }

    @Override
    public void onDateChanged(DatePicker view, int year, int month, int dayOfMonth) {

        // Built as in the from listener: the 0-based month gets 1 added and month and day are
        // padded to two digits, so month 0 and day 5 give "-01-05" after the year.
        String mDate = year + "-" +
                (String.valueOf(month + 1).length() > 1 ? month + 1 : "0" + String.valueOf(month + 1)) +
                ("-") +
                (String.valueOf(dayOfMonth).length() > 1 ? dayOfMonth : "0" + String.valueOf(dayOfMonth));

        logDebug("TO DATE :::: " + mDate);

        try {

            // Reads the ISO text with isoFormat and stores it in display form, which
            // DateRangeApplyListener parses.
            owner.report.pickedTo = owner.displayFormat.format(owner.isoFormat.parse(mDate));
            TransitionManager.beginDelayedTransition(owner.allContainer);
            owner.toView.setVisibility(View.VISIBLE);
            owner.toView.setText(owner.report.pickedTo);
            // The from label is rewritten too, so it matches pickedFrom while the to page is
            // showing.
            owner.fromView.setText(owner.report.pickedFrom);

        } catch (Exception e) {
            e.printStackTrace();
            logDebug("could not connected" + e.getMessage());
        }

    }
}
