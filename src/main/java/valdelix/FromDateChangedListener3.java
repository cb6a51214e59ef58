package valdelix;

import android.transition.TransitionManager;
import android.view.View;
import android.widget.DatePicker;

/** Listens for changes on the FROM DatePicker and echoes the result into the FROM text label. */
class FromDateChangedListener3 implements DatePicker.OnDateChangedListener {

    final DateRangeDialogListener3 listener;

    FromDateChangedListener3(DateRangeDialogListener3 listener) {
        this.listener = listener;
    }

    @Override
    public void onDateChanged(DatePicker datePicker, int year, int monthOfYear, int dayOfMonth) {
        // DatePicker months run from 0 to 11, hence the + 1. Days below 10 get a leading zero, so
        // 5 becomes "05", to build the "yyyy-MM-dd" text isoFormat parses.
        String month = String.valueOf(monthOfYear).length() > 1
                ? (monthOfYear + 1) + "" : "0" + (monthOfYear + 1);
        String day = String.valueOf(dayOfMonth).length() > 1
                ? dayOfMonth + "" : "0" + dayOfMonth;
        String selectedDate = year + "-" + month + "-" + day;
        // A parse failure is only logged, and pickedFrom keeps its previous value.
        try {
            listener.activity.pickedFrom = listener.displayFormat.format(
                    listener.isoFormat.parse(selectedDate));
            TransitionManager.beginDelayedTransition(listener.allContainer);
            // The date row is revealed on the first pick.
            listener.dateContainer.setVisibility(View.VISIBLE);
            listener.fromText.setVisibility(View.VISIBLE);
            listener.fromText.setText(listener.activity.pickedFrom);
        } catch (Exception e) {
            e.printStackTrace();
            AppUtils.logDebug("could not connected" + e.getMessage());
        }
    }
}
