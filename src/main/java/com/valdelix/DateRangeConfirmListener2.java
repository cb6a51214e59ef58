package com.valdelix;

import android.view.View;

import java.text.ParseException;

import valdelix.AppUtils;

/**
 * Validates the picked pair. Only a valid range closes the dialog and loads.
 */
class DateRangeConfirmListener2 implements View.OnClickListener {
    final DateRangeDialogListener listener;

    DateRangeConfirmListener2(DateRangeDialogListener listener) {
        this.listener = listener;
    }

    public void onClick(View v) {
        AppUtils.logDebug(listener.host.customFromDate + " : F - T : " + listener.host.customToDate);
        try {
            int compare;
            // A To date is optional. Without one, or when both dates are equal, the range is the
            // single From day.
            if (listener.host.customFromDate.equals("")) {
                listener.host.customRangeSet = false;
                AppUtils.showToast(listener.host.hostContext, "Please pick a date");
            } else {
                if (!listener.host.customToDate.equals("")) {
                    // Date.compareTo returns exactly -1, 0 or 1. A parse failure leaves
                    // customRangeSet at its previous value.
                    compare = listener.displayFormat.parse(listener.host.customFromDate).compareTo(listener.displayFormat.parse(listener.host.customToDate));
                    if (compare == -1) {
                        listener.host.customRangeSet = true;
                        listener.host.customFromFinal = listener.host.customFromDate;
                        listener.host.customToFinal = listener.host.customToDate;
                    } else if (compare == 1) {
                        listener.host.customRangeSet = false;
                        AppUtils.showToast(listener.host.hostContext, "To date cannot be greater than from date");
                    } else {
                        listener.host.customRangeSet = true;
                        listener.host.customFromFinal = listener.host.customFromDate;
                        listener.host.customToFinal = listener.host.customFromDate;
                    }
                } else {
                    listener.host.customRangeSet = true;
                    listener.host.customFromFinal = listener.host.customFromDate;
                    listener.host.customToFinal = listener.host.customFromDate;
                }
            }
        } catch (Exception e) {
            AppUtils.logDebug("Could not parse the date causing " + e.getMessage());
        }
        try {
            AppUtils.logDebug("FINAL FROM FC:: " + listener.host.finalIsoFormat.format(listener.host.finalDisplayFormat.parse(listener.host.customFromFinal)) + " FINAL TO FC:: " + listener.host.finalIsoFormat.format(listener.host.finalDisplayFormat.parse(listener.host.customToFinal)));
        } catch (Exception e) {
            AppUtils.logDebug("Could not parse the FINAL date causing " + e.getMessage());
        }
        if (listener.host.customRangeSet) {
            listener.dialog.cancel();
        }
        if (listener.host.customRangeSet) {
            try {
                ItemDeliveryRreport itemDeliveryRreport = listener.host;
                StringBuilder sb = new StringBuilder();
                sb.append(listener.host.finalIsoFormat.format(listener.host.finalDisplayFormat.parse(listener.host.customFromFinal)));
                sb.append("/");
                sb.append(listener.host.finalIsoFormat.format(listener.host.finalDisplayFormat.parse(listener.host.customToFinal)));
                // customQueryParam is stored, but the load below parses the header text back
                // through applyDateRange.
                itemDeliveryRreport.customQueryParam = sb.toString();
                AppUtils.logDebug("_mparsdata is ::" + listener.host.customQueryParam);
                listener.host.dateRangeText.setText(listener.host.customFromFinal + " - " + listener.host.customToFinal);
            } catch (Exception e) {
                AppUtils.logDebug("Could not parse the FINAL date causing " + e.getMessage());
            }
            AppUtils.logDebug("FINAL DATE:: " + listener.host.customQueryParam);
            try {
                listener.host.loadReport(listener.host.applyDateRange(listener.host.dateRangeText.getText().toString()));
            } catch (ParseException e) {
                e.printStackTrace();
                AppUtils.logDebug("could not continue the task cause " + e.getMessage());
            }
        }
    }
}
