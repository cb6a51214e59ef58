package valdelix;

import android.transition.TransitionManager;
import android.view.View;
import android.widget.DatePicker;

class ToDateChangedListener4 implements DatePicker.OnDateChangedListener {
    final DateRangeDialogListener4 listener;

    ToDateChangedListener4(DateRangeDialogListener4 listener) {
        this.listener = listener;
    }

    @Override
    public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        // Same conversion as the from picker. The from label is rewritten too, so both dates show
        // after a panel switch.
        String todaysDate = year + "-" + (String.valueOf(monthOfYear + 1)
                .length() > 1 ? monthOfYear + 1 : "0" + (monthOfYear + 1)) + "-" + (String.valueOf(dayOfMonth)
                .length() > 1 ? dayOfMonth : "0" + (dayOfMonth));
        try {
            listener.results.customToDate = listener.displayFormat.format(listener.isoFormat.parse(todaysDate));
            TransitionManager.beginDelayedTransition(listener.allContainer);
            listener.toDateText.setVisibility(View.VISIBLE);
            listener.toDateText.setText(listener.results.customToDate);
            listener.fromDateText.setText(listener.results.customFromDate);
        } catch (Exception e) {
            e.printStackTrace();
            AppUtils.logDebug("could not connected" + e.getMessage());
        }
    }
}
