/*
 * Stores the start date in payment whenever the start picker changes, then reveals the start-date
 * row showing it.
 */
package valdelix;

import android.transition.TransitionManager;
import android.view.View;
import android.widget.DatePicker;

class ReceiptFromDateListener implements DatePicker.OnDateChangedListener {
    private final ReceiptDateRangeDialogListener outer;

    ReceiptFromDateListener(ReceiptDateRangeDialogListener alertDialog) {
        outer = alertDialog;
    }

    @Override
    public void onDateChanged(DatePicker datePicker, int year, int month, int dayOfMonth) {

        // One is added to the 0-based month, and month and day are padded to two digits. So month
        // 11 and day 7 give "12" and "07". inputFormat has to read this text.
        String pickedDate = year +
                "-" +
                (String.valueOf(month + 1).length() > 1 ? month + 1 : ("0" + (month + 1))) +
                "-" +
                (String.valueOf(dayOfMonth).length() > 1 ? dayOfMonth : "0" + dayOfMonth);

        try {
            // A parse failure leaves dateFromText and the labels unchanged.
            outer.payment.dateFromText = (outer.outputFormat.format(outer.inputFormat.parse(pickedDate)));

            TransitionManager.beginDelayedTransition(outer.transitionRoot);

            outer.fromRowLayout.setVisibility(View.VISIBLE);

            outer.fromText.setVisibility(View.VISIBLE);

            outer.fromText.setText(outer.payment.dateFromText);
        } catch (Exception e) {
            e.printStackTrace();
            AppUtils.logDebug("could not connected" + e.getMessage());
        }
    }
}
