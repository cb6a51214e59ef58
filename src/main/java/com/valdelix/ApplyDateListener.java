/*
 * Checks the from/to dates picked in the custom range dialog. When they form a usable range, it
 * closes the dialog and reloads the report. It reads pickedFrom and pickedTo from the shared
 * ExpensesReports instance reached through DatePickerSetup, and writes back rangeValid, finalFrom,
 * finalTo and parsedRange. The title text it sets is fed back through parseDateRange to build the
 * ISO "from/to" string that loadReport expects.
 */
package com.valdelix;

import android.view.View;

import java.text.ParseException;

import valdelix.AppUtils;

class ApplyDateListener implements View.OnClickListener {
    final DatePickerSetup setup;

    ApplyDateListener(DatePickerSetup setup) {
        this.setup = setup;
    }

    @Override
    public void onClick(View view) {

        AppUtils.logDebug(setup.reports.pickedFrom+" : F - T : "+ setup.reports.pickedTo);
        try {
            if (!setup.reports.pickedFrom.equals("")) {
                if (!setup.reports.pickedTo.equals("")) {
                    // The dates are parsed before they are compared, because "dd MMM yyyy" text
                    // does not sort by date. A from date before the to date keeps both picked
                    // values.
                    if (setup.displayFormat.parse(setup.reports.pickedFrom).compareTo(setup.displayFormat.parse(setup.reports.pickedTo)) == -1) {
                        setup.reports.rangeValid = true;

                        setup.reports.finalFrom = setup.reports.pickedFrom;
                        setup.reports.finalTo = setup.reports.pickedTo;

                    } else if (setup.displayFormat.parse(setup.reports.pickedFrom).compareTo(setup.displayFormat.parse(setup.reports.pickedTo)) == 1) {
                        setup.reports.rangeValid = false;
                        AppUtils.showToast(setup.reports.context, "To date cannot be greater than from date");
                    } else {
                        // Equal dates give a single-day range.
                        setup.reports.rangeValid = true;

                        setup.reports.finalFrom = setup.reports.pickedFrom;
                        setup.reports.finalTo = setup.reports.pickedFrom;

                    }
                } else {
                    // With no to date picked, the range shrinks to the from date alone.
                    setup.reports.rangeValid = true;

                    setup.reports.finalFrom = setup.reports.pickedFrom;
                    setup.reports.finalTo = setup.reports.pickedFrom;

                }
            } else {
                // With no from date, rangeValid is false, so the dialog stays open and nothing
                // loads.
                setup.reports.rangeValid = false;
                AppUtils.showToast(setup.reports.context, "Please pick a date");
            }
        } catch (Exception pException) {
            // If parsing throws, rangeValid keeps its earlier value and finalFrom and finalTo are
            // left unchanged.
            AppUtils.logDebug("Could not parse the date causing " + pException.getMessage());

        }

        try {
            AppUtils.logDebug("FINAL FROM FC:: " + setup.reports.isoFinalFormat.format(setup.reports.displayFinalFormat.parse(setup.reports.finalFrom))+" FINAL TO FC:: " + setup.reports.isoFinalFormat.format(setup.reports.displayFinalFormat.parse(setup.reports.finalTo)));
        } catch (Exception pException) {
            AppUtils.logDebug("Could not parse the FINAL date causing " + pException.getMessage());
        }

        if (setup.reports.rangeValid) {
            setup.dialog.cancel();
        }
        if (setup.reports.rangeValid) {
            try {
                // parsedRange holds each final date converted to "yyyy-MM-dd", joined by "/". The
                // title gets the display form "finalFrom - finalTo", which parseDateRange splits
                // on " - " just below.
                setup.reports.parsedRange = setup.reports.isoFinalFormat.format(setup.reports.displayFinalFormat.parse(setup.reports.finalFrom))+ "/"+setup.reports.isoFinalFormat.format(setup.reports.displayFinalFormat.parse(setup.reports.finalTo));
                AppUtils.logDebug("_mparsdata is ::"+setup.reports.parsedRange);
                setup.reports.titleView.setText(setup.reports.finalFrom+" - "+setup.reports.finalTo);
            } catch (Exception pException) {
                AppUtils.logDebug("Could not parse the FINAL date causing " + pException.getMessage());

            }
            AppUtils.logDebug("FINAL DATE:: " + setup.reports.parsedRange);
            try {
                setup.reports.loadReport(setup.reports.parseDateRange(setup.reports.titleView.getText().toString()));
            } catch (ParseException e) {
                e.printStackTrace();
                AppUtils.logDebug("could not continue the task cause " + e.getMessage());
            }

        }
    }

}
