/*
 * Validates the from/to dates picked in the date-range dialog when confirm is tapped and stores
 * them in the report's temporary period fields. On success it closes the dialog, writes the range
 * label into the report's period view and reloads the report from that label. All state is read
 * and written on the report, reached through the shared DateDialogShowListener; the picker
 * listeners fill it in beforehand.
 */
package valdelix.ManufactureModule;

import android.view.View;

import java.text.ParseException;

import valdelix.AppUtils;

class ConfirmDatesClickListener implements View.OnClickListener {

    final DateDialogShowListener dialogListener;

    ConfirmDatesClickListener(DateDialogShowListener dateDialogShowListener) {
        dialogListener = dateDialogShowListener;
    }

    @Override
    public void onClick(View view) {
        AppUtils.logDebug(dialogListener.report.customFrom + " : F - T : " + dialogListener.report.customTo);
        try {
            // No from date picked: tempFlag is cleared and a toast is shown, so the dialog stays
            // open.
            if (!dialogListener.report.customFrom.equals("")) {
                if (!dialogListener.report.customTo.equals("")) {
                    // Dates are parsed with the display format, and Date.compareTo yields -1, 0 or
                    // 1; when from is before to, both ends are kept as picked.
                    if ((dialogListener.displayFormat.parse(dialogListener.report.customFrom)).compareTo(dialogListener.displayFormat.parse(dialogListener.report.customTo)) == -1) {
                        dialogListener.report.tempFlag = true;
                        dialogListener.report.tempPeriodText = dialogListener.report.customFrom;
                        dialogListener.report.tempStatusText = dialogListener.report.customTo;
                    } else if ((dialogListener.displayFormat.parse(dialogListener.report.customFrom)).compareTo(dialogListener.displayFormat.parse(dialogListener.report.customTo)) == 1) {
                        // When from is after to, tempFlag is cleared and the temp period fields
                        // are left untouched.
                        dialogListener.report.tempFlag = false;
                        AppUtils.showToast(dialogListener.report.context, "To date cannot be greater than from date");
                    } else {
                        // Equal dates give a one-day range.
                        dialogListener.report.tempFlag = true;
                        dialogListener.report.tempPeriodText = dialogListener.report.customFrom;
                        dialogListener.report.tempStatusText = dialogListener.report.customFrom;
                    }
                } else {
                    // With no to date, the range is the single from day.
                    dialogListener.report.tempFlag = true;
                    dialogListener.report.tempPeriodText = dialogListener.report.customFrom;
                    dialogListener.report.tempStatusText = dialogListener.report.customFrom;
                }

            } else {
                dialogListener.report.tempFlag = false;
                AppUtils.showToast(dialogListener.report.context, "Please pick a date");
            }

        } catch (Exception e) {
            // A parse failure is only logged, and tempFlag keeps the value it had before this
            // click.
            AppUtils.logDebug("Could not parse the date causing " + e.getMessage());
        }
        try {
            AppUtils.logDebug("FINAL FROM FC:: " + dialogListener.report.isoFormat.format(dialogListener.report.displayFormat.parse(dialogListener.report.tempPeriodText)) + " FINAL TO FC:: " + dialogListener.report.isoFormat.format(dialogListener.report.displayFormat.parse(dialogListener.report.tempStatusText)));
        } catch (Exception e) {
            AppUtils.logDebug("Could not parse the FINAL date causing " + e.getMessage());
        }

        if (dialogListener.report.tempFlag) {
            // The dialog is cancelled only on a valid range, so a rejected range can be corrected
            // in place.
            dialogListener.dialog.cancel();
        }

        if (dialogListener.report.tempFlag) {
            try {
                // tempReportLabel holds ISO form FROM/TO, while the display form FROM - TO below
                // is what the user sees.
                dialogListener.report.tempReportLabel = dialogListener.report.isoFormat.format(dialogListener.report.displayFormat.parse(dialogListener.report.tempPeriodText)) +
                        "/" + dialogListener.report.isoFormat.format(dialogListener.report.displayFormat.parse(dialogListener.report.tempStatusText));
                dialogListener.report.tempFilterLabel = dialogListener.report.tempPeriodText +
                        " - " + dialogListener.report.tempStatusText;
                dialogListener.report.periodView.setText(dialogListener.report.tempFilterLabel);
                AppUtils.logDebug("result  DATE:: " + dialogListener.report.tempFilterLabel);

            } catch (Exception e) {
                AppUtils.logDebug("Could not parse the FINAL date causing " + e.getMessage());
            }
            AppUtils.logDebug("FINAL DATE:: " + dialogListener.report.tempReportLabel);

            try {
                // The report is reloaded from the period view's text, which is the label set above
                // or, if that step failed, the earlier label.
                dialogListener.report.fetchReport(dialogListener.report.parseRangeAndSet(dialogListener.report.periodView.getText().toString()));
            } catch (ParseException e) {
                e.printStackTrace();
                AppUtils.logDebug("could not continue the task cause " + e.getMessage());
            }
        }

    }
}
