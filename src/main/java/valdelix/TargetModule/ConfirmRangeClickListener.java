/*
 * Handles the confirm tap of the date-range dialog. It checks the from and to labels that the
 * date-changed listeners stored on TargetView and decides whether the range is usable. On success
 * it writes pickedFromDate, pickedToDate, startDate and endDate back to TargetView and calls
 * loadValues to rerun the query. Labels are compared by parsing them with the dialog's display
 * format. The dialog is cancelled only when rangeValid ends up true, so an unusable pick keeps it
 * open for correction.
 */
package valdelix.TargetModule;

import android.view.View;

import valdelix.AppUtils;

/**
 * Keeps only the dialog listener, through which it reaches both the dialog and the activity's
 * range state.
 */
class ConfirmRangeClickListener implements View.OnClickListener {
    final DateRangeDialogListener dialogListener;

    ConfirmRangeClickListener(DateRangeDialogListener dialogListener) {
        this.dialogListener = dialogListener;
    }

    @Override
    public void onClick(View v) {
        AppUtils.logDebug(dialogListener.targetView.fromDateLabel + " : F - T : " + dialogListener.targetView.toDateLabel);
        try {
            if (!dialogListener.targetView.fromDateLabel.equals("")) {
                if (!dialogListener.targetView.toDateLabel.equals("")) {
                    // Date.compareTo yields -1, 0 or 1, so the three branches below cover
                    // from-before-to, from-after-to and the same day.
                    int comparison = dialogListener.displayFormat.parse(dialogListener.targetView.fromDateLabel).compareTo(dialogListener.displayFormat.parse(dialogListener.targetView.toDateLabel));
                    if (comparison == -1) {
                        dialogListener.targetView.rangeValid = true;
                        dialogListener.targetView.pickedFromDate = dialogListener.targetView.fromDateLabel;
                        dialogListener.targetView.pickedToDate = dialogListener.targetView.toDateLabel;
                    } else if (comparison == 1) {
                        // A from date later than the to date is rejected, and rangeValid stays
                        // false so the dialog remains open.
                        dialogListener.targetView.rangeValid = false;
                        AppUtils.showToast(dialogListener.targetView.context, "To date cannot be greater then from date");
                    } else {
                        // When both labels are the same day, the range is that one day, and the
                        // from label fills both ends.
                        dialogListener.targetView.rangeValid = true;
                        dialogListener.targetView.pickedFromDate = dialogListener.targetView.fromDateLabel;
                        dialogListener.targetView.pickedToDate = dialogListener.targetView.fromDateLabel;
                    }
                } else {
                    // If no to date has been picked yet, the range becomes the single from day.
                    dialogListener.targetView.rangeValid = true;
                    dialogListener.targetView.pickedFromDate = dialogListener.targetView.fromDateLabel;
                    dialogListener.targetView.pickedToDate = dialogListener.targetView.fromDateLabel;
                }
            } else {
                // Nothing has been picked in this dialog, because showDatePicker resets the labels
                // to an empty string.
                dialogListener.targetView.rangeValid = false;
                AppUtils.showToast(dialogListener.targetView.context, "Please pick a date");
            }
        } catch (Exception e) {
            AppUtils.logDebug("Could not parse the date causing " + e.getMessage());
        }

        // This is only for diagnostics, and it fails harmlessly, for example while pickedFromDate
        // is still null.
        try {
            AppUtils.logDebug("FINAL FROM FC:: " + dialogListener.targetView.sqlDateFormat.format(dialogListener.targetView.displayDateFormat.parse(dialogListener.targetView.pickedFromDate))
                    + " FINAL TO FC:: "
                    + dialogListener.targetView.sqlDateFormat.format(dialogListener.targetView.displayDateFormat.parse(dialogListener.targetView.pickedToDate)));
        } catch (Exception e) {
            AppUtils.logDebug("Could not parse the FINAL date causing " + e.getMessage());
        }

        if (dialogListener.targetView.rangeValid) {
            dialogListener.dialog.cancel();
        }

        if (dialogListener.targetView.rangeValid) {
            try {
                // Each "dd MMM yyyy" label becomes yyyy-MM-dd, and the two are joined with "/".
                // Since yyyy-MM-dd has no slash, the split gives exactly two parts, for startDate
                // and endDate.
                dialogListener.targetView.rangeText = dialogListener.targetView.sqlDateFormat.format(dialogListener.targetView.displayDateFormat.parse(dialogListener.targetView.pickedFromDate))
                        + "/"
                        + dialogListener.targetView.sqlDateFormat.format(dialogListener.targetView.displayDateFormat.parse(dialogListener.targetView.pickedToDate));
                dialogListener.targetView.startDate = dialogListener.targetView.rangeText.split("/")[0];
                dialogListener.targetView.endDate = dialogListener.targetView.rangeText.split("/")[1];
            } catch (Exception e) {
                AppUtils.logDebug("Could not parse the FINAL date causing " + e.getMessage());
            }

            // The reload runs even if the conversion above failed; in that case the previous
            // startDate and endDate are queried again.
            dialogListener.targetView.loadValues();
        }
    }
}
