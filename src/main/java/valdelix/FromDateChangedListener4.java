package valdelix;

import android.transition.TransitionManager;
import android.view.View;
import android.widget.DatePicker;

class FromDateChangedListener4 implements DatePicker.OnDateChangedListener {
    final DateRangeDialogListener4 listener;

    FromDateChangedListener4(DateRangeDialogListener4 listener) {
        this.listener = listener;
    }

    @Override
    public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        // DatePicker months are 0-based, hence the + 1. Days below 10 get a leading zero, so day 5
        // becomes "05". The text is parsed with isoFormat and stored as dd MMM yyyy, which the
        // apply listener parses back with displayFormat.
        String pickedDate = year + "-" + (String.valueOf(monthOfYear + 1)
                .length() > 1 ? monthOfYear + 1 : "0" + (monthOfYear + 1)) + "-" + (String.valueOf(dayOfMonth)
                .length() > 1 ? dayOfMonth : "0" + (dayOfMonth));
        try {
            listener.results.customFromDate = listener.displayFormat.format(listener.isoFormat.parse(pickedDate));
            TransitionManager.beginDelayedTransition(listener.allContainer);
            listener.dateContainer.setVisibility(View.VISIBLE);
            listener.fromDateText.setVisibility(View.VISIBLE);
            listener.fromDateText.setText(listener.results.customFromDate);
        } catch (Exception e) {
            e.printStackTrace();
            AppUtils.logDebug("could not connected" + e.getMessage());
        }
    }
}
