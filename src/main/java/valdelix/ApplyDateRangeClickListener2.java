package valdelix;

import android.view.View;

/**
 * Checks the picked dates, stores the range and starts the load.
 */
class ApplyDateRangeClickListener2 implements View.OnClickListener {
    final DateRangeDialogListener4 listener;

    ApplyDateRangeClickListener2(DateRangeDialogListener4 listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        AppUtils.logDebug(listener.results.customFromDate + " : F - T : " + listener.results.customToDate);
        try {
            if (!listener.results.customFromDate.equals("") && !listener.results.customToDate.equals("")) {
                // Date.compareTo returns exactly -1, 0 or 1, so these checks cover every case.
                // From before to keeps both dates. From after to shows a toast and leaves the
                // dialog open. Equal dates become a one-day range.
                if (listener.displayFormat.parse(listener.results.customFromDate).compareTo(listener.displayFormat.parse(listener.results.customToDate)) == -1) {
                    listener.results.rangeValid = true;
                    listener.results.fromDateStr = listener.results.customFromDate;
                    listener.results.toDateStr = listener.results.customToDate;
                } else if (listener.displayFormat.parse(listener.results.customFromDate).compareTo(listener.displayFormat.parse(listener.results.customToDate)) == 1) {
                    listener.results.rangeValid = false;
                    AppUtils.showToast(listener.results, "To date cannot be greater than from date");
                } else {
                    listener.results.rangeValid = true;
                    listener.results.fromDateStr = listener.results.customFromDate;
                    listener.results.toDateStr = listener.results.customFromDate;
                }
            } else if (!listener.results.customFromDate.equals("") && listener.results.customToDate.equals("")) {
                listener.results.rangeValid = true;
                listener.results.fromDateStr = listener.results.customFromDate;
                listener.results.toDateStr = listener.results.customFromDate;
            } else {
                listener.results.rangeValid = false;
                AppUtils.showToast(listener.results, "Please pick a date");
            }
        } catch (Exception e) {
            AppUtils.logDebug("Could not parse the date causing " + e.getMessage());
        }
        try {
            AppUtils.logDebug("FINAL FROM FC:: " + listener.results.isoDateFormat.format(listener.results.shortDateFormat.parse(listener.results.fromDateStr)) + " FINAL TO FC:: " + listener.results.isoDateFormat.format(listener.results.shortDateFormat.parse(listener.results.toDateStr)));
        } catch (Exception e) {
            AppUtils.logDebug("Could not parse the FINAL date causing " + e.getMessage());
        }
        // The dialog closes only on a valid range, so a rejected range can be corrected in place.
        if (listener.results.rangeValid) {
            listener.dialog.cancel();
        }
        ReportsTopResults results = listener.results;
        if (results.rangeValid) {
            try {
                // Both picker texts are converted from "dd MMM yyyy" to "yyyy-MM-dd" and joined
                // with "/". LoadReportTask splits on "/" to get the from and to dates.
                listener.results.customRange = listener.results.isoDateFormat.format(listener.results.shortDateFormat.parse(listener.results.fromDateStr)) + "/" + listener.results.isoDateFormat.format(listener.results.shortDateFormat.parse(listener.results.toDateStr));
                String[] split = listener.results.customRange.split("/");

                ReportsTopResults.dateRangeText.setText(listener.results.displayDateFormat.format(listener.results.storageDateFormat.parse(split[0])) + " - " + listener.results.displayDateFormat.format(listener.results.storageDateFormat.parse(split[1])));

            } catch (Exception e) {
                AppUtils.logDebug("Could not parse the FINAL date causing " + e.getMessage());
            }
            AppUtils.logDebug("FINAL DATE:: " + listener.results.customRange);
            try {
                listener.results.executeLoad(ReportsTopResults.categorySpinner.getSelectedItem().toString().toLowerCase(), ReportsTopResults.topCount, listener.results.customRange);
            } catch (Exception e) {
                e.printStackTrace();
                AppUtils.logDebug("could not continue the task cause " + e.getMessage());
            }
        }

    }
}
