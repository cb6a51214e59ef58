package com.valdelix;

import android.view.View;

import static valdelix.AppUtils.logDebug;
import static valdelix.AppUtils.showToast;

/**
 * Turns the picked dates into a filter: sets isFiltered, lastStartDate and lastEndDate, then
 * reloads orders with the range.
 */
class ConfirmClickListener3 implements View.OnClickListener {
    final DateRangeListener range;

    ConfirmClickListener3(DateRangeListener range) {
        this.range = range;
    }

    @Override
    public void onClick(View v) {
        logDebug(range.pendingOrders.fromDate + " : F - T : " + range.pendingOrders.endDateText);
        try {
            // An empty from date blocks filtering. An empty to date makes a single-day range.
            if (range.pendingOrders.fromDate.equals("")) { // check if from date is empty
                range.pendingOrders.isFiltered = false;
                showToast(range.pendingOrders, "Please pick a date");
            } else if (range.pendingOrders.endDateText.equals("")) { // if to date is empty then set to date to from date
                range.pendingOrders.isFiltered = true;
                range.pendingOrders.lastStartDate = range.pendingOrders.fromDate;
                range.pendingOrders.lastEndDate = range.pendingOrders.fromDate;
            } else if (range.displayFormat.parse(range.pendingOrders.fromDate).compareTo(range.displayFormat.parse(range.pendingOrders.endDateText)) == -1) {
                range.pendingOrders.isFiltered = true;
                range.pendingOrders.lastStartDate = range.pendingOrders.fromDate;
                range.pendingOrders.lastEndDate = range.pendingOrders.endDateText;
            } else if (range.displayFormat.parse(range.pendingOrders.fromDate).compareTo(range.displayFormat.parse(range.pendingOrders.endDateText)) == 1) {
                range.pendingOrders.isFiltered = false;
                showToast(range.pendingOrders, "To date cannot be greater than from date");
            } else {
                range.pendingOrders.isFiltered = true;
                range.pendingOrders.lastStartDate = range.pendingOrders.fromDate;
                range.pendingOrders.lastEndDate = range.pendingOrders.fromDate;
            }
        } catch (Exception e) {
            // A parse failure skips every branch, so isFiltered and the last dates keep their
            // earlier values.
            logDebug("Could not parse the date causing " + e.getMessage());
        }
        try {
            logDebug("FINAL FROM FC:: " + range.pendingOrders.isoDateFormat.format(range.pendingOrders.displayDateFormat.parse(range.pendingOrders.lastStartDate)) + " FINAL TO FC:: " + range.pendingOrders.isoDateFormat.format(range.pendingOrders.displayDateFormat.parse(range.pendingOrders.lastEndDate)));
        } catch (Exception e) {
            logDebug("Could not parse the FINAL date causing " + e.getMessage());
        }
        // The dialog stays open when the range is rejected, so the user can correct it.
        if (range.pendingOrders.isFiltered)
            range.dialog.cancel(); // close the filter dialog
        if (range.pendingOrders.isFiltered) {
            try {
                // lastSearch has the form "<start>/<end>" in isoDateFormat. For a single day both
                // halves are the same.
                range.pendingOrders.lastSearch = range.pendingOrders.isoDateFormat.format(range.pendingOrders.displayDateFormat.parse(range.pendingOrders.lastStartDate)) + "/" + range.pendingOrders.isoDateFormat.format(range.pendingOrders.displayDateFormat.parse(range.pendingOrders.lastEndDate));
            } catch (Exception e) {
                logDebug("Could not parse the FINAL date causing " + e.getMessage());
            }
            logDebug("FINAL DATE:: " + range.pendingOrders.lastSearch);
            try {
                // The static range is set before the reload, so the new range is in place when it
                // runs.
                PendingOrders.dateRange = range.pendingOrders.lastSearch;
                range.pendingOrders.reloadOrders();
            } catch (Exception e) {
                e.printStackTrace();
                logDebug("could not continue the task cause " + e.getMessage());
            }
        }
    }
}
