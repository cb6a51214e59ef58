/*
 * Checks the from and to dates picked in the custom range dialog when its apply button is pressed.
 * On success it stores them as the activity's custom range, closes the dialog and reloads the
 * sales list for that range. It reads and writes fields on the activity held by the
 * DateRangeDialogListener, which FromDateChangedListener and ToDateChangedListener fill in as text
 * in the dialog's displayFormat. The dialog stays open when no from date is picked or the from
 * date is later than the to date.
 */
package valdelix.SalesEntryPackage;

import android.view.View;

import java.text.ParseException;

import valdelix.AppUtils;

class ApplyDateRangeClickListener implements View.OnClickListener {
    /**
     * Gives access to the dialog's activity, its displayFormat and the dialog itself, which is
     * closed on a valid range.
     */
    final DateRangeDialogListener dialogListener;

    ApplyDateRangeClickListener(DateRangeDialogListener dialogListener) {
        this.dialogListener = dialogListener;
    }

    @Override
    public void onClick(View view) {
        // CHECK IF THE DATES ARE OK
        // SO IF THE TO DATE IS AHEAD, ITS AN ISSUE OR IF THE FROM DATE IS BEHIND ITS WRONG
        AppUtils.logDebug(dialogListener.activity.fromDate + " : F - T : " + dialogListener.activity.toDate);
        try {
            // An empty fromDate means the from picker has not been moved since
            // showCustomDatePicker reset it to "". That case shows a toast and sets
            // customRangeSelected to false.
            if (!dialogListener.activity.fromDate.equals("")) {
                if (!dialogListener.activity.toDate.equals("")) {
                    // Date.compareTo yields -1, 0 or 1, so the three branches cover before, after
                    // and the same day. A from date before the to date is kept as it is.
                    if (dialogListener.displayFormat.parse(dialogListener.activity.fromDate)
                            .compareTo(dialogListener.displayFormat.parse(dialogListener.activity.toDate)) == -1) {
                        dialogListener.activity.customRangeSelected = true;
                        // yes its okay
                        dialogListener.activity.customFromDate = dialogListener.activity.fromDate;
                        dialogListener.activity.customToDate = dialogListener.activity.toDate;
                    } else if (dialogListener.displayFormat.parse(dialogListener.activity.fromDate)
                            .compareTo(dialogListener.displayFormat.parse(dialogListener.activity.toDate)) == 1) {
                        // A from date later than the to date is rejected, and clearing
                        // customRangeSelected keeps the dialog open below.
                        dialogListener.activity.customRangeSelected = false;
                        AppUtils.showToast(dialogListener.activity.context, "To date cannot be greater than from date");
                    } else {
                        // Equal dates become a one-day range, with both ends set to the from date.
                        dialogListener.activity.customRangeSelected = true;
                        // yes its okay
                        dialogListener.activity.customFromDate = dialogListener.activity.fromDate;
                        dialogListener.activity.customToDate = dialogListener.activity.fromDate;
                    }
                } else {
                    // With no to date picked, the range is the from date alone, so customFromDate
                    // and customToDate end up equal.
                    dialogListener.activity.customRangeSelected = true;
                    dialogListener.activity.customFromDate = dialogListener.activity.fromDate;
                    dialogListener.activity.customToDate = dialogListener.activity.fromDate;
                }
            } else {
                dialogListener.activity.customRangeSelected = false;
                AppUtils.showToast(dialogListener.activity.context, "Please pick a date");
            }

        } catch(Exception e) {
            // A parse failure is only logged. customRangeSelected lives on the activity, so it
            // then keeps whatever value an earlier apply left.
            AppUtils.logDebug("Could not parse the date causing " + e.getMessage());
        }

        try {
            // Converts the stored dd MMM yyyy ends to yyyy-MM-dd for the log only. A failure here
            // changes no state.
            AppUtils.logDebug("FINAL FROM FC:: " + dialogListener.activity.isoDateFormat.format(dialogListener.activity.longDateFormat.parse(dialogListener.activity.customFromDate)) + " FINAL TO FC:: " + dialogListener.activity.isoDateFormat.format(dialogListener.activity.longDateFormat.parse(dialogListener.activity.customToDate)));
        } catch(Exception e) {
            AppUtils.logDebug("Could not parse the FINAL date causing " + e.getMessage());
        }

        // A VALID RANGE CLOSES THE DIALOG
        if (dialogListener.activity.customRangeSelected) {
            dialogListener.dialog.cancel();
        }

        if (dialogListener.activity.customRangeSelected) {
            try {
                // customRangeText holds the range as "yyyy-MM-dd/yyyy-MM-dd". daysDenoter then
                // shows it back as "dd MMM yyyy - dd MMM yyyy" by splitting that text on "/".
                dialogListener.activity.customRangeText = dialogListener.activity.isoDateFormat.format(dialogListener.activity.longDateFormat.parse(dialogListener.activity.customFromDate))
                        + "/"
                        + dialogListener.activity.isoDateFormat.format(dialogListener.activity.longDateFormat.parse(dialogListener.activity.customToDate));
                dialogListener.activity.daysDenoter.setText(dialogListener.activity.displayDateFormat.format(dialogListener.activity.dbDateFormat.parse(dialogListener.activity.customRangeText.split("/")[0])) + " - " + dialogListener.activity.displayDateFormat.format(dialogListener.activity.dbDateFormat.parse(dialogListener.activity.customRangeText.split("/")[1])));
            } catch(Exception e) {
                AppUtils.logDebug("Could not parse the FINAL date causing " + e.getMessage());
            }

            AppUtils.logDebug("FINAL DATE:: " + dialogListener.activity.customRangeText);

            try {
                // buildDateRange turns daysDenoter's text back into a "start/end" pair for
                // SalesLoadTask. Whether it splits on " - " depends on the static dateRangeType,
                // which this click leaves unchanged.
                dialogListener.activity.loadSales(SalesFinishedCustomersList.saleType, dialogListener.activity.buildDateRange(dialogListener.activity.daysDenoter.getText().toString()));
            } catch (ParseException e) {
                e.printStackTrace();
                AppUtils.logDebug("could not continue the task cause " + e.getMessage());
            }
        }
    }
}
