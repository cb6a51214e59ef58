package valdelix;

import android.transition.TransitionManager;
import android.view.View;
import android.widget.DatePicker;

/** Listens for changes on the TO DatePicker and echoes the result into the TO text label. */
class ToDateChangedListener3 implements DatePicker.OnDateChangedListener {

    final DateRangeDialogListener3 listener;

    ToDateChangedListener3(DateRangeDialogListener3 listener) {
        this.listener = listener;
    }

    @Override
    public void onDateChanged(DatePicker datePicker, int year, int monthOfYear, int dayOfMonth) {
        // DatePicker months run from 0 to 11, hence the + 1. Days below 10 get a leading zero, so
        // 5 becomes "05".
        String month = String.valueOf(monthOfYear).length() > 1
                ? (monthOfYear + 1) + "" : "0" + (monthOfYear + 1);
        String day = String.valueOf(dayOfMonth).length() > 1
                ? dayOfMonth + "" : "0" + dayOfMonth;
        String selectedDate = year + "-" + month + "-" + day;
        // A parse failure is only logged, and pickedTo keeps its previous value.
        try {
            listener.activity.pickedTo = listener.displayFormat.format(
                    listener.isoFormat.parse(selectedDate));
            TransitionManager.beginDelayedTransition(listener.allContainer);
            listener.toText.setVisibility(View.VISIBLE);
            listener.toText.setText(listener.activity.pickedTo);
            // The FROM label is written again too, so both labels show the latest picks.
            listener.fromText.setText(listener.activity.pickedFrom);
        } catch (Exception e) {
            e.printStackTrace();
            AppUtils.logDebug("could not connected" + e.getMessage());
        }
    }
}
