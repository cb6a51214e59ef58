/*
 * Validates the from and to dates picked in the date-range dialog when the apply button is
 * clicked. On success it stores the range on the KRDeliveryReport, closes the dialog and asks the
 * report to apply the range. The dates arrive in display format through fields written by
 * FromDateChangedListener and ToDateChangedListener. They are compared, copied to selectedRoute
 * and selectedParty, converted to ISO form joined by "/" into selectedGroup, and joined by " - "
 * into dateRange. pdfShown decides whether the dialog closes and applyDateRange runs.
 */
package valdelix.KRDeliveryReports;

import android.view.View;

import java.text.ParseException;

import valdelix.AppUtils;

class ApplyDateFilterListener implements View.OnClickListener {
    private final DateRangeDialogListener listener;

     ApplyDateFilterListener(DateRangeDialogListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View view) {
        AppUtils.logDebug(listener.report.pickedFromDate + " : F - T : " + listener.report.pickedToDate);
        try {
            // pickedFromDate must be non-null; an empty string means no from date was picked.
            if (!listener.report.pickedFromDate.equals("")) {
                if (!listener.report.pickedToDate.equals("")) {
                    // Both strings are parsed with displayFormat and compared; when from is
                    // earlier than to, both ends are kept as picked.
                    if (listener.displayFormat.parse(listener.report.pickedFromDate).
                            compareTo(listener.displayFormat.parse(listener.report.pickedToDate)) == -1) {
                        listener.report.pdfShown = true;
                        listener.report.selectedRoute = listener.report.pickedFromDate;
                        listener.report.selectedParty = listener.report.pickedToDate;

                    } else if (listener.displayFormat.parse(listener.report.pickedFromDate).
                            compareTo(listener.displayFormat.parse(listener.report.pickedToDate)) == 1) {
                        listener.report.pdfShown = false;
                        AppUtils.showToast(listener.report.context, "To date cannot be greater than from date");
                    } else {
                        listener.report.pdfShown = true;
                        listener.report.selectedRoute = listener.report.pickedFromDate;
                        listener.report.selectedParty = listener.report.pickedFromDate;
                    }

                } else {
                    listener.report.pdfShown = true;
                    listener.report.selectedRoute = listener.report.pickedFromDate;
                    listener.report.selectedParty = listener.report.pickedFromDate;
                }
            } else {
                listener.report.pdfShown = false;
                AppUtils.showToast(listener.report.context, "Please pick a date");
            }
        } catch (Exception e) {
            AppUtils.logDebug("Could not parse the date causing " + e.getMessage());
        }
        // This block only logs the ISO forms and changes no state.
        try {
            String selectedRouteISO = listener.report.publicIsoDateFormat.format(listener.report.publicDisplayDateFormat.parse(listener.report.selectedRoute));
            String selectedPartyISO = listener.report.publicIsoDateFormat.format(listener.report.publicDisplayDateFormat.parse(listener.report.selectedParty));
            AppUtils.logDebug("FINAL FROM FC:: " + selectedRouteISO + " FINAL TO FC:: " + selectedPartyISO);
        } catch (Exception e) {
            AppUtils.logDebug("Could not parse the FINAL date causing " + e.getMessage());
        }
        // cancel dismisses the dialog, so the dialog closes only on a range that passed the
        // checks.
        if (listener.report.pdfShown) {
            listener.dialog.cancel();
        }
        if (listener.report.pdfShown) {
            try {
                String selectedRouteISO = listener.report.publicIsoDateFormat.format(listener.report.publicDisplayDateFormat.parse(listener.report.selectedRoute));
                String selectedPartyISO = listener.report.publicIsoDateFormat.format(listener.report.publicDisplayDateFormat.parse(listener.report.selectedParty));
                // When both ends are the same day, selectedGroup holds that ISO date twice around
                // "/", and dateRange holds the display date twice around " - ".
                String FinalDate = selectedRouteISO + "/" + selectedPartyISO;
                listener.report.selectedGroup = FinalDate;
                AppUtils.logDebug("_mparsdata is ::" + listener.report.selectedGroup);
                String DateRange=listener.report.selectedRoute + " - " + listener.report.selectedParty;
                listener.report.dateRange=DateRange;
            } catch (Exception e) {
                AppUtils.logDebug("Could not parse the FINAL date causing " + e.getMessage());
            }
            AppUtils.logDebug("FINAL DATE:: " + listener.report.selectedGroup);
            try {

                // If the conversion above threw, dateRange keeps its earlier value here. A
                // ParseException from applyDateRange is only logged.
                listener.report.applyDateRange(listener.report.dateRange);
            } catch (ParseException e) {
                e.printStackTrace();
                AppUtils.logDebug("could not continue the task cause " + e.getMessage());
            }

        }
    }

}
