/*
 * Stores the end date in entries whenever the end picker changes. It shows that date in the end
 * label and refreshes the start label too.
 */
package valdelix;

import android.transition.TransitionManager;
import android.view.View;
import android.widget.DatePicker;

class EntriesToDateListener implements DatePicker.OnDateChangedListener {
    private final DateRangeDialogListener outer;

    EntriesToDateListener(DateRangeDialogListener alertDialog) {
        outer = alertDialog;
    }

    @Override
    public void onDateChanged(DatePicker datePicker, int year, int month, int dayOfMonth) {

        // The text is built as for the start date: one is added to the 0-based month, and month
        // and day are padded to two digits. So month 8 and day 3 give "09" and "03".
        String pickedDate = year +
                "-" +
                (String.valueOf(month + 1).length() > 1 ? month + 1 : ("0" + (month + 1))) +
                "-" +
                (String.valueOf(dayOfMonth).length() > 1 ? dayOfMonth : "0" + dayOfMonth);

        try {

            // Formatting works as for the start date. On a parse failure, pickedToDate and both
            // labels stay as they were.
            outer.entries.pickedToDate = (outer.outputFormat.format(outer.inputFormat.parse(pickedDate)));

            TransitionManager.beginDelayedTransition(outer.transitionRoot);

            outer.toText.setVisibility(View.VISIBLE);

            outer.toText.setText(outer.entries.pickedToDate);

            // The start label is rewritten from pickedFromDate so it matches the stored start
            // date.
            outer.fromText.setText(outer.entries.pickedFromDate);

        } catch (Exception e) {
            e.printStackTrace();
            AppUtils.logDebug("could not connected" + e.getMessage());
        }
    }
}
