/*
 * Records a new from date: it builds a zero-padded yyyy-MM-dd string from the picker's values,
 * turns it into "dd MMM yyyy" in the fragment's pickedFrom, and shows it in the dialog. The date
 * panel is revealed on the first pick. A failure only logs and leaves pickedFrom as it was, so
 * ApplyRangeClickListener may still see "".
 */
package valdelix.fragments;

import android.transition.TransitionManager;
import android.view.View;
import android.widget.DatePicker;

import valdelix.AppUtils;

class FromDateChangedListener implements DatePicker.OnDateChangedListener {

    final DatePickerSetupListener callback;

    FromDateChangedListener(final DatePickerSetupListener setup) {
        this.callback = setup;
    }

    @Override
    public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {

        AppUtils.logDebug("PICKED YEAR:: " + year);
        AppUtils.logDebug("PICKED monthOfYear:: " + monthOfYear);
        AppUtils.logDebug("PICKED dayOfMonth:: " + dayOfMonth);
        String d_After = String.valueOf(dayOfMonth).length() > 1 ? String.valueOf(dayOfMonth) : "0" + String.valueOf(dayOfMonth);
        AppUtils.logDebug("PICKED dayOfMonth 1 :: " + d_After);
        String y = String.valueOf(year);

        // monthOfYear is zero-based, so 1 is added, and one-digit parts get a leading 0. For
        // example, 2024, 2, 5 gives "2024-03-05", which becomes "05 Mar 2024".
        String _date = (String.valueOf(year) + "-" + (String.valueOf(monthOfYear + 1).length() > 1 ? monthOfYear + 1 : "0" + (monthOfYear + 1)) + "-" + (String.valueOf(dayOfMonth).length() > 1 ? String.valueOf(dayOfMonth) : "0" + String.valueOf(dayOfMonth)));

        AppUtils.logDebug("PICKED final  _date:: " + _date);

        try {
            // formate it in correct format
            final DashboardFragment fragment = callback.fragment;
            fragment.pickedFrom = callback.displayFormat.format(callback.isoFormat.parse(_date));
            // Animates the layout change as the date panel becomes visible.
            TransitionManager.beginDelayedTransition(callback.allContainer);
            callback.dateContainer.setVisibility(View.VISIBLE);
            callback.fromText.setVisibility(View.VISIBLE);
            callback.fromText.setText(callback.fragment.pickedFrom);


        } catch (Exception e) {
            e.printStackTrace();
            AppUtils.logDebug("could not connected" + e.getMessage());
        }
    }
}
