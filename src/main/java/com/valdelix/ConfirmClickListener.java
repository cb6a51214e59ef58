package com.valdelix;

import android.view.View;

import valdelix.AppUtils;

class ConfirmClickListener implements View.OnClickListener {

    final DialogShowListener owner;

    ConfirmClickListener(DialogShowListener owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {

        AppUtils.logDebug(owner.reports.fromDate + " : F - T : " + owner.reports.toDate);

        try {
            // If parsing throws, the catch below leaves rangeValid at whatever the previous
            // confirm set.
            if(!owner.reports.fromDate.equals("")) {
                if(!owner.reports.toDate.equals("")) {
                    // Date.compareTo returns exactly -1, 0 or 1, so these three branches cover
                    // every case.
                    if(owner.dateFormat.parse(owner.reports.fromDate).compareTo(owner.dateFormat.parse(owner.reports.toDate)) == -1) { // fromDate Less than toDate
                        owner.reports.rangeValid = true;
                        owner.reports.validFrom = owner.reports.fromDate;
                        owner.reports.validTo = owner.reports.toDate;
                    } else if(owner.dateFormat.parse(owner.reports.fromDate).compareTo(owner.dateFormat.parse(owner.reports.toDate)) == 1) { // from Date is above to date and its invalid
                        owner.reports.rangeValid = false;
                        AppUtils.showToast(owner.reports, "To date cannot be greater then from date");
                    } else {
                        // equal dates that means only one date has been selected or user has selected the same date
                        owner.reports.rangeValid = true;
                        owner.reports.validFrom = owner.reports.fromDate;
                        owner.reports.validTo = owner.reports.fromDate;
                    }
                } else {
                    // to date not selected
                    owner.reports.rangeValid = true;
                    owner.reports.validFrom = owner.reports.fromDate;
                    owner.reports.validTo = owner.reports.fromDate; // from date is valid just one date has been selected
                }
            } else {
                // from date not selected
                owner.reports.rangeValid = false;
                AppUtils.showToast(owner.reports, "Please pick a date");
            }
        } catch (Exception e) {
            AppUtils.logDebug("Could not parse the date causing " +e.getMessage());
        }

        // log the selected range converted to the output format
        try {
            // Only logs; a failure here does not stop the range handling below.
            AppUtils.logDebug("FINAL FROM FC:: " +  owner.reports.isoOutputFormat.format(owner.reports.displayInputFormat.parse(owner.reports.validFrom)) +
                    " FINAL TO FC:: " + owner.reports.isoOutputFormat.format(owner.reports.displayInputFormat.parse(owner.reports.validTo)));
        } catch (Exception e) {
            AppUtils.logDebug("Could not parse the FINAL date causing " +e.getMessage());
        }

        if(owner.reports.rangeValid) {
            // The dialog closes only for a valid range; otherwise it stays open so the user can
            // correct the dates.
            owner.dialog.cancel(); // cancel the dialog first
        }

        // if we have a valid range
        if(owner.reports.rangeValid) {
            try {
                owner.reports.dateRange = owner.reports.isoOutputFormat.format(owner.reports.displayInputFormat.parse(owner.reports.validFrom)) + "/" + owner.reports.isoOutputFormat.format(owner.reports.displayInputFormat.parse(owner.reports.validTo)); // two formats from and to
                // dateRange is "from/to". Splitting on "/" relies on isoOutputFormat producing no
                // "/" itself. If the output format were yyyy-MM-dd this would be
                // "2023-03-05/2023-03-09".
                owner.reports.dateRangeText.setText(owner.reports.displayOutputFormat.format(owner.reports.isoInputFormat.parse(owner.reports.dateRange.split("/")[0])) + " - " + owner.reports.displayOutputFormat.format(owner.reports.isoInputFormat.parse(owner.reports.dateRange.split("/")[1]))); // show the date range but in different format
            } catch (Exception e) {
                AppUtils.logDebug("Could not parse the FINAL date causing " +e.getMessage());
            }
            AppUtils.logDebug("FINAL DATE:: " + owner.reports.dateRange);

            try {
                owner.reports.selectedRange = owner.reports.dateRange;
                // rangeChanged is cleared before loading so the load starts from the newly
                // confirmed range.
                owner.reports.rangeChanged = false;
                owner.reports.loadReports(ExceptionReports.REQUEST_RANGE);
            } catch (Exception e) {
                e.printStackTrace();
                AppUtils.logDebug("could not continue the task cause " + e.getMessage());
            }
        }

    }
}
