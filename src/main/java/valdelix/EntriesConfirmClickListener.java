package valdelix;

import android.view.View;

import java.text.ParseException;

/**
 * Validates the picked range, commits it to finalFrom/finalTo, closes the dialog and reloads the
 * entries.
 */
class EntriesConfirmClickListener implements View.OnClickListener {
    private final DateRangeDialogListener outer;

    EntriesConfirmClickListener(DateRangeDialogListener op) {
        outer = op;
    }

    @Override
    public void onClick(View view) {

        AppUtils.logDebug(outer.entries.selectedFrom + " : F - T : " + outer.entries.selectedTo);

        try {
            // An empty selectedFrom means no start date was picked, so the dialog stays open and
            // shows a toast.
            if (!outer.entries.selectedFrom.equals("")) {
                // With no end date picked, the range covers a single day and both ends are the
                // start date.
                if (!outer.entries.selectedTo.equals("")) {

                    // Date.compareTo returns exactly -1, 0 or 1, so the three branches cover every
                    // outcome.
                    if (outer.outputFormat.parse(outer.entries.selectedFrom).compareTo(outer.outputFormat.parse(outer.entries.selectedTo)) == -1) {
                        outer.entries.rangeValid = true;

                        outer.entries.finalFrom = outer.entries.selectedFrom;

                        outer.entries.finalTo = outer.entries.selectedTo;

                    } else if (outer.outputFormat.parse(outer.entries.selectedFrom).compareTo(outer.outputFormat.parse(outer.entries.selectedTo)) == 1) {
                        // The start is after the end, so nothing is committed and the dialog stays
                        // open.
                        outer.entries.rangeValid = false;

                        AppUtils.showToast(outer.entries, "To date cannot be greater than from date");

                    } else {
                        // Equal dates also give a single-day range.
                        outer.entries.rangeValid = true;

                        outer.entries.finalFrom = outer.entries.selectedFrom;

                        outer.entries.finalTo = outer.entries.selectedFrom;
                    }

                } else {
                    outer.entries.rangeValid = true;

                    outer.entries.finalFrom = outer.entries.selectedFrom;

                    outer.entries.finalTo = outer.entries.selectedFrom;
                }

            } else {
                outer.entries.rangeValid = false;

                AppUtils.showToast(outer.entries, "Please pick a date");
            }

        } catch (Exception e) {
            // If parsing throws, rangeValid and the final values keep whatever they held before.
            AppUtils.logDebug("Could not parse the date causing " + e.getMessage());
        }

        try {

            AppUtils.logDebug("FINAL FROM FC:: " + outer.entries.outputFormat.format(outer.entries.inputFormat.parse(outer.entries.finalFrom)) +
                    " FINAL TO FC:: " + outer.entries.outputFormat.format(outer.entries.inputFormat.parse(outer.entries.finalTo)));
        } catch (Exception e) {
            AppUtils.logDebug("Could not parse the FINAL date causing " + e.getMessage());
        }

        // Only a valid range closes the dialog. Otherwise it stays open for another pick.
        if (outer.entries.rangeValid) {
            outer.dialog.cancel();
        }
        if (outer.entries.rangeValid) {
            try {
                // The two dates are joined with "/" and split again below, so outputFormat must
                // never emit "/". Otherwise the split indexes pick the wrong parts.
                outer.entries.finalDateRange = outer.entries.outputFormat.format(outer.entries.inputFormat.parse(outer.entries.finalFrom)) + "/" + outer.entries.outputFormat.format(outer.entries.inputFormat.parse(outer.entries.finalTo));

                outer.entries.dateRangeText.setText(outer.entries.displayFormat.format(outer.entries.isoFormat.parse(outer.entries.finalDateRange.split("/")[0])) + " - " + outer.entries.displayFormat.format(outer.entries.isoFormat.parse(outer.entries.finalDateRange.split("/")[1])));

            } catch (Exception e) {
                AppUtils.logDebug("Could not parse the FINAL date causing " + e.getMessage());
            }

            AppUtils.logDebug("FINAL DATE:: " + outer.entries.finalDateRange);

            try {
                // The filter is built from the shown label text, so that text must be in a form
                // buildDateFilter can parse.
                outer.entries.loadEntries(outer.entries.ledgerName, outer.entries.companyId, outer.entries.buildDateFilter(outer.entries.dateRangeText.getText().toString()), outer.entries.filterKey);

            } catch (ParseException e) {
                e.printStackTrace();
                AppUtils.logDebug("could not continue the task cause " + e.getMessage());
            }
        }
    }
}
