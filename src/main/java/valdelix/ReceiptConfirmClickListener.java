/*
 * Checks the picked start and end dates of the receipt and payment screen when confirm is pressed.
 * The dates are parsed with outputFormat and compared, and the outcome goes into pendingRefresh,
 * extraFilterOne and extraFilterTwo on payment. An accepted range is stored in extraFilterThree as
 * ISO text joined by "/" and shown in dateText. Then loadData runs with selectedUnder.
 */
package valdelix;

import android.view.View;

class ReceiptConfirmClickListener implements View.OnClickListener {
    private final ReceiptDateRangeDialogListener outer;

    ReceiptConfirmClickListener(ReceiptDateRangeDialogListener ledgerBalances) {
        outer = ledgerBalances;
    }

    @Override
    public void onClick(View view) {

        AppUtils.logDebug(outer.payment.dateFromText + " : F - T : " + outer.payment.dateToText);

        try {
            if (!outer.payment.dateFromText.equals("")) {
                if (!outer.payment.dateToText.equals("")) {

                    // Start earlier: the filters span start to end. Date.compareTo gives only -1,
                    // 0 or 1, so the branches cover every case.
                    if (outer.outputFormat.parse(outer.payment.dateFromText).compareTo(outer.outputFormat.parse(outer.payment.dateToText)) == -1) {
                        outer.payment.pendingRefresh = true;

                        outer.payment.extraFilterOne = outer.payment.dateFromText;

                        outer.payment.extraFilterTwo = outer.payment.dateToText;

                    } else if (outer.outputFormat.parse(outer.payment.dateFromText).compareTo(outer.outputFormat.parse(outer.payment.dateToText)) == 1) {
                        // Start later: pendingRefresh is cleared and a toast is shown, so the
                        // dialog stays open.
                        outer.payment.pendingRefresh = false;

                        AppUtils.showToast(outer.payment, "To date cannot be greater then from date");

                    } else {
                        outer.payment.pendingRefresh = true;

                        outer.payment.extraFilterOne = outer.payment.dateFromText;

                        outer.payment.extraFilterTwo = outer.payment.dateFromText;
                    }

                } else {
                    // No end date: both filters take the start date, giving a one-day range.
                    outer.payment.pendingRefresh = true;

                    outer.payment.extraFilterOne = outer.payment.dateFromText;

                    outer.payment.extraFilterTwo = outer.payment.dateFromText;
                }

            } else {
                outer.payment.pendingRefresh = false;

                AppUtils.showToast(outer.payment, "Please pick a date");
            }

        } catch (Exception e) {
            // If parsing fails, pendingRefresh and the filters keep their values from before this
            // click.
            AppUtils.logDebug("Could not parse the date causing " + e.getMessage());
        }

        try {

            AppUtils.logDebug("FINAL FROM FC:: " + outer.payment.isoFormat.format(outer.payment.displayFormat.parse(outer.payment.extraFilterOne)) +
                    " FINAL TO FC:: " + outer.payment.isoFormat.format(outer.payment.displayFormat.parse(outer.payment.extraFilterTwo)));
        } catch (Exception e) {
            AppUtils.logDebug("Could not parse the FINAL date causing " + e.getMessage());
        }

        if (outer.payment.pendingRefresh) {
            outer.dialog.cancel();
        }
        if (outer.payment.pendingRefresh) {
            // extraFilterOne and extraFilterTwo hold outputFormat text but are parsed with
            // displayFormat, so those formats must read the same pattern.
            try {
                // The two dates are joined with "/" and split again below, so isoFormat                // must never emit "/". Otherwise the split indexes pick the wrong parts.
                outer.payment.extraFilterThree = outer.payment.isoFormat.format(outer.payment.displayFormat.parse(outer.payment.extraFilterOne)) + "/" + outer.payment.isoFormat.format(outer.payment.displayFormat.parse(outer.payment.extraFilterTwo));

                // Each half is parsed with isoDateFormat and formatted with displayDateFormat, so
                // isoDateFormat must read what isoFormat wrote.
                outer.payment.dateText.setText(outer.payment.displayDateFormat.format(outer.payment.isoDateFormat.parse(outer.payment.extraFilterThree.split("/")[0])) + " - " + outer.payment.displayDateFormat.format(outer.payment.isoDateFormat.parse(outer.payment.extraFilterThree.split("/")[1])));

            } catch (Exception e) {
                AppUtils.logDebug("Could not parse the FINAL date causing " + e.getMessage());
            }

            AppUtils.logDebug("FINAL DATE:: " + outer.payment.extraFilterThree);

            try {
                // Any exception from loadData is caught and logged after the dialog has already
                // closed.
                outer.payment.loadData(outer.payment.selectedUnder);
            } catch (Exception e) {
                e.printStackTrace();
                AppUtils.logDebug("could not continue the task cause " + e.getMessage());
            }
        }
    }
}
