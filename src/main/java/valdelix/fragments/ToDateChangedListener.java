/*
 * Records a new to date in the fragment's pickedTo in "dd MMM yyyy" form and shows it, together
 * with the current from date. The padding and conversion match FromDateChangedListener. A failure
 * only logs and leaves pickedTo unchanged.
 */
package valdelix.fragments;

import android.transition.TransitionManager;
import android.view.View;
import android.widget.DatePicker;

import valdelix.AppUtils;

class ToDateChangedListener implements DatePicker.OnDateChangedListener {

    final DatePickerSetupListener callback;

    ToDateChangedListener(final DatePickerSetupListener setup) {
        this.callback = setup;
    }

    @Override
    public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        // Zero-pads the month (converted from zero-based) and the day. For example, 2024, 11, 31
        // gives "2024-12-31", which becomes "31 Dec 2024".
        String _date = (String.valueOf(year) + "-" + (String.valueOf(monthOfYear + 1).length() > 1 ? monthOfYear + 1 : "0" + (monthOfYear + 1)) + "-" + (String.valueOf(dayOfMonth).length() > 1 ? dayOfMonth : "0" + dayOfMonth));

        try {
            final DashboardFragment fragment = callback.fragment;
            fragment.pickedTo = callback.displayFormat.format(callback.isoFormat.parse(_date));
            TransitionManager.beginDelayedTransition(callback.allContainer);
            callback.toText.setVisibility(View.VISIBLE);
            callback.toText.setText(callback.fragment.pickedTo);
            // Refreshes the from text too, so both labels show the current picks.
            callback.fromText.setText(callback.fragment.pickedFrom);
        } catch (Exception e) {
            e.printStackTrace();
            AppUtils.logDebug("could not connected" + e.getMessage());
        }

    }
}
