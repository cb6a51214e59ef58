/*
 * Checks the from and to dates picked in the custom range dialog and, when they form a usable
 * range, applies it to the ReceiptList activity that the dialog listener holds. It reads the
 * picked dates from that activity and writes the accepted dates back to it. It closes the dialog,
 * rewrites the range label and starts a new receipt load. An invalid pick shows a toast and leaves
 * the dialog open so the user can pick again.
 */
package valdelix;

import android.view.View;

import java.text.ParseException;

class ApplyDateRangeClickListener implements View.OnClickListener
{
    /**
     * Gives access to the activity, its shared date fields, the display format and the dialog that
     * this click closes.
     */
    final DateRangeDialogListener2 dialogListener;

    ApplyDateRangeClickListener(DateRangeDialogListener2 listener)
    {
        dialogListener = listener;
    }

    @Override
    public void onClick(View view) {
        AppUtils.logDebug(this.dialogListener.receiptList.pickedFromDate + " : F - T : " + this.dialogListener.receiptList.pickedToDate);

        try
        {
            // Five outcomes. An empty from date is rejected. An empty to date gives a one-day
            // range. A from date before the to date is accepted. A from date after the to date is
            // rejected. Equal dates give a one-day range.
            if(!dialogListener.receiptList.pickedFromDate.equals("") ) {
                if(!dialogListener.receiptList.pickedToDate.equals("")) {
                    // Date.compareTo returns -1, 0 or 1, so -1 here means the from date is
                    // strictly earlier.
                    if(dialogListener.displayFormat.parse(dialogListener.receiptList.pickedFromDate).compareTo(dialogListener.displayFormat.parse(dialogListener.receiptList.pickedToDate)) == -1) {
                        dialogListener.receiptList.dateRangeValid = true;
                        dialogListener.receiptList.validFromDate = dialogListener.receiptList.pickedFromDate;
                        dialogListener.receiptList.validToDate = dialogListener.receiptList.pickedToDate;
                    } else if(dialogListener.displayFormat.parse(dialogListener.receiptList.pickedFromDate).compareTo(dialogListener.displayFormat.parse(dialogListener.receiptList.pickedToDate)) == 1) {
                        dialogListener.receiptList.dateRangeValid = false;
                        AppUtils.showToast(dialogListener.receiptList.context, "To date cannot be greater than from date");
                    } else {
                        // Equal dates land here, so copying the from date into validToDate gives
                        // the same one-day range.
                        dialogListener.receiptList.dateRangeValid = true;
                        dialogListener.receiptList.validFromDate = dialogListener.receiptList.pickedFromDate;
                        dialogListener.receiptList.validToDate = dialogListener.receiptList.pickedFromDate;
                    }
                } else {
                    dialogListener.receiptList.dateRangeValid = true;
                    dialogListener.receiptList.validFromDate = dialogListener.receiptList.pickedFromDate;
                    dialogListener.receiptList.validToDate = dialogListener.receiptList.pickedFromDate;
                }
            } else {
                // "" is the value showDatePicker resets both picked dates to, so this branch means
                // no from date was picked.
                dialogListener.receiptList.dateRangeValid = false;
                AppUtils.showToast(dialogListener.receiptList.context, "Please pick a date");
            }
        }
        catch (Exception e) {
            AppUtils.logDebug("Could not parse the date causing " + e.getMessage());
        }

        try {
            // Logs the accepted range converted from "dd MMM yyyy" to "yyyy-MM-dd". A null valid
            // date makes parse throw, and the catch below absorbs it.
            AppUtils.logDebug("FINAL FROM FC:: " + dialogListener.receiptList.isoDateFormat.format(dialogListener.receiptList.shortDateFormat.parse(dialogListener.receiptList.validFromDate)) + " FINAL TO FC:: " + dialogListener.receiptList.isoDateFormat.format(dialogListener.receiptList.shortDateFormat.parse(dialogListener.receiptList.validToDate)));
        } catch (Exception e) {
            AppUtils.logDebug("Could not parse the FINAL date causing " + e.getMessage());
        }

        // The dialog is cancelled only on success, so after an error toast it stays up for another
        // pick.
        if(this.dialogListener.receiptList.dateRangeValid) {
            dialogListener.dialog.cancel();
        }

        if(this.dialogListener.receiptList.dateRangeValid) {
            try {
                // Builds "yyyy-MM-dd/yyyy-MM-dd", the form customDateRange is kept in. The next
                // line splits it on "/" back into two dates to set the label as "dd MMM yyyy - dd
                // MMM yyyy".
                this.dialogListener.receiptList.customDateRange = dialogListener.receiptList.isoDateFormat.format(dialogListener.receiptList.shortDateFormat.parse(dialogListener.receiptList.validFromDate)) + "/" + dialogListener.receiptList.isoDateFormat.format(dialogListener.receiptList.shortDateFormat.parse(dialogListener.receiptList.validToDate));
                dialogListener.receiptList.daysDenoterText.setText(dialogListener.receiptList.displayDateFormat.format(dialogListener.receiptList.storageDateFormat.parse(dialogListener.receiptList.customDateRange.split("/")[0])) + " - " + dialogListener.receiptList.displayDateFormat.format(dialogListener.receiptList.storageDateFormat.parse(dialogListener.receiptList.customDateRange.split("/")[1])));
            } catch (Exception e) {
                AppUtils.logDebug("Could not parse the FINAL date causing " + e.getMessage());
            }

            AppUtils.logDebug("FINAL DATE:: " + dialogListener.receiptList.customDateRange);

            try {
                // formatDateRange turns the label text just set back into the "from/to" storage
                // string and may throw ParseException. The reload only happens when that
                // conversion succeeds.
                dialogListener.receiptList.loadReceipts(dialogListener.receiptList.intentType, dialogListener.receiptList.formatDateRange(dialogListener.receiptList.daysDenoterText.getText().toString()));
            } catch (ParseException pe) {
                pe.printStackTrace();
                AppUtils.logDebug("could not continue the task cause " + pe.getMessage());
            }
        }
    }
}
