/*
 * Validates the from and to dates chosen in the custom date range dialog when OK is tapped, then
 * starts a reload of the collection list. It reads the picked texts from the
 * RecPayCollectionDetails activity reached through the dialog listener and writes the result back
 * into that activity's fields. A valid range closes the dialog, stores fromDate and toDate as
 * yyyy-MM-dd strings and runs runReceiptTask; an invalid one shows a toast and leaves the dialog
 * open.
 */
package com.valdelix;

import android.view.View;

import valdelix.AppUtils;

/**
 * OK button handler; it holds the dialog listener only to reach the activity, the display format
 * and the dialog.
 */
class ApplyDateRangeClickListener implements View.OnClickListener {
    final DateRangeDialogListener3 listener;

    ApplyDateRangeClickListener(DateRangeDialogListener3 listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View view) {

        AppUtils.logDebug(this.listener.activity.pickedFromText + " : F - T : " + this.listener.activity.pickedToText);
        try {
            // showCustomDatePicker resets both texts to empty before the dialog opens, so an empty
            // from text means no from date was picked.
            if (!this.listener.activity.pickedFromText.equals("")) {
                if (!this.listener.activity.pickedToText.equals("")) {
                    // The branches choose by the order of the two parsed dates: from before to
                    // keeps both; from after to is rejected; equal dates give a one-day range.
                    if (this.listener.displayFormat.parse(this.listener.activity.pickedFromText).compareTo(this.listener.displayFormat.parse(this.listener.activity.pickedToText)) == -1) {
                        this.listener.activity.dateRangeValid = true;
                        this.listener.activity.pickedFromDate = this.listener.activity.pickedFromText;
                        this.listener.activity.pickedToDate = this.listener.activity.pickedToText;
                    } else if (this.listener.displayFormat.parse(this.listener.activity.pickedFromText).compareTo(this.listener.displayFormat.parse(this.listener.activity.pickedToText)) == 1) {
                        this.listener.activity.dateRangeValid = false;
                        AppUtils.showToast(this.listener.activity.context, "To date cannot be greater than from date");
                    } else {
                        this.listener.activity.dateRangeValid = true;
                        this.listener.activity.pickedFromDate = this.listener.activity.pickedFromText;
                        this.listener.activity.pickedToDate = this.listener.activity.pickedFromText;
                    }
                } else {
                    // With only a from date picked, the range covers that single day, e.g. "05 Mar
                    // 2021" to "05 Mar 2021".
                    this.listener.activity.dateRangeValid = true;
                    this.listener.activity.pickedFromDate = this.listener.activity.pickedFromText;
                    this.listener.activity.pickedToDate = this.listener.activity.pickedFromText;
                }
            } else {
                this.listener.activity.dateRangeValid = false;
                AppUtils.showToast(this.listener.activity.context, "Please pick a date");
            }
        } catch (Exception ex) {
            AppUtils.logDebug("Could not parse the date causing " + ex.getMessage());
        }

        // Debug output only; the stored picked dates are converted again below.
        try {
            AppUtils.logDebug("FINAL FROM FC:: " + this.listener.activity.sqlDateFormat.format(this.listener.activity.displayDateFormatter.parse(this.listener.activity.pickedFromDate)) +
                    " FINAL TO FC:: " + this.listener.activity.sqlDateFormat.format(this.listener.activity.displayDateFormatter.parse(this.listener.activity.pickedToDate)));
        } catch (Exception ex) {
            AppUtils.logDebug("Could not parse the FINAL date causing " + ex.getMessage());
        }


        // The dialog closes only on a valid range, so after a toast the user can correct the
        // dates.
        if (this.listener.activity.dateRangeValid) {
            this.listener.dialog.cancel();
        }

        if (this.listener.activity.dateRangeValid) {
            try {
                // Converts "05 Mar 2021" to "2021-03-05"; dateRangeText becomes "from/to" and
                // fromDate and toDate become the bind values for queryReceipts.
                this.listener.activity.dateRangeText = this.listener.activity.sqlDateFormat.format(this.listener.activity.displayDateFormatter.parse(this.listener.activity.pickedFromDate)) + "/" +
                        this.listener.activity.sqlDateFormat.format(this.listener.activity.displayDateFormatter.parse(this.listener.activity.pickedToDate));
                this.listener.activity.fromDate = this.listener.activity.sqlDateFormat.format(this.listener.activity.displayDateFormatter.parse(this.listener.activity.pickedFromDate));
                this.listener.activity.toDate = this.listener.activity.sqlDateFormat.format(this.listener.activity.displayDateFormatter.parse(this.listener.activity.pickedToDate));
            } catch (Exception ex) {
                AppUtils.logDebug("Could not parse the FINAL date causing " + ex.getMessage());
            }

            AppUtils.logDebug("FINAL DATE:: " + this.listener.activity.dateRangeText);

            try {
                // Starts a fresh LoadReceiptsTask that queries with the new fromDate and toDate.
                this.listener.activity.runReceiptTask();
            } catch (Exception e) {
                e.printStackTrace();
                AppUtils.logDebug("could not continue the task cause " + e.getMessage());
            }
        }
    }
}
