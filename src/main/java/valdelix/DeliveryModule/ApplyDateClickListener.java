/*
 * Checks the From and To choice in the custom date dialog when its done button is pressed, turns
 * it into a range and reloads the delivered list for it. It works through the DeliveredList held
 * by the CustomDateDialogListener. It reads fromDate and toDate and writes customRangeValid,
 * customFromDate, customToDate, customRangeKey and the range label. The dialog closes only when
 * the range is accepted, so the user can correct a rejected choice.
 */
package valdelix.DeliveryModule;

import android.view.View;

import java.text.ParseException;

import valdelix.AppUtils;

class ApplyDateClickListener implements View.OnClickListener {
    final CustomDateDialogListener listener;
    ApplyDateClickListener(CustomDateDialogListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {

        AppUtils.logDebug(listener.deliveredList.fromDate + " : F - T : " + listener.deliveredList.toDate);
        try {

            // An empty fromDate means the From picker was never moved. The dialog resets it to an
            // empty string when it opens, and only FromDateChangedListener fills it.
            if (!listener.deliveredList.fromDate.equals("")) {
                if (!listener.deliveredList.toDate.equals("")) {

                    // Both strings are "dd MMM yyyy" text parsed with the listener's
                    // displayDateFormat. From before To keeps both ends, From after To is rejected
                    // with a toast, and the same day gives a one-day range.
                    if (listener.displayDateFormat.parse(listener.deliveredList.fromDate).compareTo(listener.displayDateFormat.parse(listener.deliveredList.toDate)) == -1) {
                        listener.deliveredList.customRangeValid = true;
                        listener.deliveredList.customFromDate = listener.deliveredList.fromDate;
                        listener.deliveredList.customToDate = listener.deliveredList.toDate;

                    } else if (listener.displayDateFormat.parse(listener.deliveredList.fromDate).compareTo(listener.displayDateFormat.parse(listener.deliveredList.toDate)) == 1) {
                        listener.deliveredList.customRangeValid = false;
                        AppUtils.showToast(listener.deliveredList.context, "To date cannot be greater than from date");
                    } else {
                        listener.deliveredList.customRangeValid = true;
                        listener.deliveredList.customFromDate = listener.deliveredList.fromDate;
                        listener.deliveredList.customToDate = listener.deliveredList.fromDate;
                    }

                } else {
                    // With no To date picked, the range is the From day alone.
                    listener.deliveredList.customRangeValid = true;
                    listener.deliveredList.customFromDate = listener.deliveredList.fromDate;
                    listener.deliveredList.customToDate = listener.deliveredList.fromDate;
                }
            } else {
                listener.deliveredList.customRangeValid = false;
                AppUtils.showToast(listener.deliveredList.context, "Please pick a date");
            }
        } catch (Exception e) {
            // A parse failure is only logged and leaves customRangeValid at whatever it held
            // before.
            AppUtils.logDebug("Could not parse the date causing " + e.getMessage());
        }
        try {
            AppUtils.logDebug("FINAL FROM FC:: " + listener.deliveredList.isoDateFormat.format(listener.deliveredList.dayMonthYearFormat.parse(listener.deliveredList.customFromDate)) + " FINAL TO FC:: " + listener.deliveredList.isoDateFormat.format(listener.deliveredList.dayMonthYearFormat.parse(listener.deliveredList.customToDate)));
        } catch (Exception e) {
            AppUtils.logDebug("Could not parse the FINAL date causing " + e.getMessage());
        }

        if (listener.deliveredList.customRangeValid) {
            listener.dialog.cancel();
        }

        if (listener.deliveredList.customRangeValid) {
            try {
                // customRangeKey becomes "yyyy-MM-dd/yyyy-MM-dd", from re-parsing the "dd MMM
                // yyyy" ends with dayMonthYearFormat. The label is then rebuilt from the key in
                // "dd MMM yyyy - dd MMM yyyy" form, even for a single day.
                listener.deliveredList.customRangeKey =  listener.deliveredList.isoDateFormat.format(listener.deliveredList.dayMonthYearFormat.parse(listener.deliveredList.customFromDate)) + "/" + listener.deliveredList.isoDateFormat.format(listener.deliveredList.dayMonthYearFormat.parse(listener.deliveredList.customToDate));
                listener.deliveredList.dateRangeText.setText(listener.deliveredList.displayDateFormat.format(listener.deliveredList.dbDateFormat.parse(listener.deliveredList.customRangeKey.split("/")[0])) + " - " + listener.deliveredList.displayDateFormat.format(listener.deliveredList.dbDateFormat.parse(listener.deliveredList.customRangeKey.split("/")[1])));
            } catch (Exception e) {
                AppUtils.logDebug("Could not parse the FINAL date causing " + e.getMessage());
            }

            AppUtils.logDebug("FINAL DATE:: "+listener.deliveredList.customRangeKey);
            try {
                // formatDateRange turns the label back into "start/end" text for the task.
                // dateFilterKey is left as it was.
                listener.deliveredList.loadDeliveriesAsync(DeliveredList.reportType,listener.deliveredList.formatDateRange(listener.deliveredList.dateRangeText.getText().toString()));
            } catch (ParseException e) {
                e.printStackTrace();
                AppUtils.logDebug("could not continue the task cause " +e.getMessage());
            }

        }

    }
}
