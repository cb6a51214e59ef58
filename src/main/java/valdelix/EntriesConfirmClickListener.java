/*
 * Checks the picked start and end dates when confirm is pressed. If they form a range, it closes
 * the dialog and reloads the ledger for that range. The dates are parsed with outputFormat and
 * compared, and the outcome goes into rangeValid, finalFrom and finalTo on entries. An accepted
 * range becomes ISO text joined by "/", is shown in subTitle and reaches fetchLedger through
 * updateDateRange.
 */
package valdelix;

import android.view.View;

import java.text.ParseException;

class EntriesConfirmClickListener implements View.OnClickListener {
    private final DateRangeDialogListener outer;

    EntriesConfirmClickListener(DateRangeDialogListener op) {
        outer = op;
    }

    @Override
    public void onClick(View view) {

        AppUtils.logDebug(outer.entries.pickedFromDate + " : F - T : " + outer.entries.pickedToDate);

        try {
            // An empty pickedFromDate means no start date was picked, so the dialog stays open and
            // shows a toast.
            if (!outer.entries.pickedFromDate.equals("")) {
                if (!outer.entries.pickedToDate.equals("")) {

                    // Start before end: the range spans both dates. Date.compareTo returns only
                    // -1, 0 or 1, so the three branches cover every result.
                    if (outer.outputFormat.parse(outer.entries.pickedFromDate).compareTo(outer.outputFormat.parse(outer.entries.pickedToDate)) == -1) {
                        outer.entries.rangeValid = true;

                        outer.entries.finalFrom = outer.entries.pickedFromDate;

                        outer.entries.finalTo = outer.entries.pickedToDate;

                    } else if (outer.outputFormat.parse(outer.entries.pickedFromDate).compareTo(outer.outputFormat.parse(outer.entries.pickedToDate)) == 1) {
                        // Start after end: rangeValid is cleared, so the dialog stays open.
                        outer.entries.rangeValid = false;

                        AppUtils.showToast(outer.entries, "To date cannot be greater than from date");

                    } else {
                        // Same day picked on both sides: the range is that one day.
                        outer.entries.rangeValid = true;

                        outer.entries.finalFrom = outer.entries.pickedFromDate;

                        outer.entries.finalTo = outer.entries.pickedFromDate;
                    }

                } else {
                    // No end date picked: the range collapses to the start date alone.
                    outer.entries.rangeValid = true;

                    outer.entries.finalFrom = outer.entries.pickedFromDate;

                    outer.entries.finalTo = outer.entries.pickedFromDate;
                }

            } else {
                outer.entries.rangeValid = false;

                AppUtils.showToast(outer.entries, "Please pick a date");
            }

        } catch (Exception e) {
            // If a parse fails, rangeValid, finalFrom and finalTo keep the values they had before
            // this click.
            AppUtils.logDebug("Could not parse the date causing " + e.getMessage());
        }

        try {

            AppUtils.logDebug("FINAL FROM FC:: " + outer.entries.isoDateFormat.format(outer.entries.displayDateFormat.parse(outer.entries.finalFrom)) +
                    " FINAL TO FC:: " + outer.entries.isoDateFormat.format(outer.entries.displayDateFormat.parse(outer.entries.finalTo)));
        } catch (Exception e) {
            AppUtils.logDebug("Could not parse the FINAL date causing " + e.getMessage());
        }

        // The dialog closes only for an accepted range, and it closes before the fetch starts.
        if (outer.entries.rangeValid) {
            outer.dialog.cancel();
        }
        if (outer.entries.rangeValid) {
            // finalFrom and finalTo hold outputFormat text but are parsed with displayDateFormat,
            // so the two formats must read the same pattern.
            try {
                // The two dates are joined with "/" and split again below, so isoDateFormat must
                // never emit "/". Otherwise the split indexes pick the wrong parts.
                outer.entries.customDateRange = outer.entries.isoDateFormat.format(outer.entries.displayDateFormat.parse(outer.entries.finalFrom)) + "/" + outer.entries.isoDateFormat.format(outer.entries.displayDateFormat.parse(outer.entries.finalTo));

                // The label is rebuilt from the two halves of customDateRange, each shown in
                // display form and joined by " - ".
                outer.entries.subTitle.setText(outer.entries.displayDateFormat.format(outer.entries.isoDateFormat.parse(outer.entries.customDateRange.split("/")[0])) + " - " + outer.entries.displayDateFormat.format(outer.entries.isoDateFormat.parse(outer.entries.customDateRange.split("/")[1])));

            } catch (Exception e) {
                AppUtils.logDebug("Could not parse the FINAL date causing " + e.getMessage());
            }

            AppUtils.logDebug("FINAL DATE:: " + outer.entries.customDateRange);

            try {
                // The filter is built from the shown label text, so that text must be in a form
                // updateDateRange can parse.
                outer.entries.period = "custom";
                outer.entries.fetchLedger(outer.entries.ledgerType, outer.entries.subType, outer.entries.updateDateRange(outer.entries.subTitle.getText().toString()), outer.entries.ledgerMode);

            } catch (ParseException e) {
                // A ParseException here skips fetchLedger, but period has already been set to
                // custom.
                e.printStackTrace();
                AppUtils.logDebug("could not continue the task cause " + e.getMessage());
            }
        }
    }
}
