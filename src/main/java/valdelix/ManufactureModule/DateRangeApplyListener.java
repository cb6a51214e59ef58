/*
 * Checks the from and to dates picked in the custom range dialog when its apply button is pressed.
 * For a valid range it closes the dialog and loads the report. It reads pickedFrom and pickedTo
 * from the PunchInOutReport reached through the DateRangeShowListener owner and copies an accepted
 * pair into customFrom and customTo. It then hands the title text to parseDateRange and
 * loadReport. An empty to date gives a one-day range.
 */
package valdelix.ManufactureModule;

import android.view.View;

import java.text.ParseException;

import static valdelix.AppUtils.logDebug;
import static valdelix.AppUtils.showToast;

class DateRangeApplyListener implements View.OnClickListener {

    final DateRangeShowListener owner;

    DateRangeApplyListener(DateRangeShowListener owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {

        logDebug(owner.report.pickedFrom + " : F - T : " + owner.report.pickedTo);
        try {

            // showCustomDatePicker resets both picked values to "" before the dialog opens, and
            // only a picker listener fills them, so "" here means no from date was chosen and
            // there is nothing to apply.
            if (!owner.report.pickedFrom.equals("")) {

                if (!owner.report.pickedTo.equals("")) {

                    // Both values are "dd MMM yyyy" text read back with displayFormat, and
                    // Date.compareTo returns exactly -1, 0 or 1, so this branch is taken only when
                    // from falls before to.
                    if (owner.displayFormat.parse(owner.report.pickedFrom).compareTo(owner.displayFormat.parse(owner.report.pickedTo)) == -1) {

                        owner.report.rangeValid = true;
                        owner.report.customFrom = owner.report.pickedFrom;
                        owner.report.customTo = owner.report.pickedTo;

                    } else if (owner.displayFormat.parse(owner.report.pickedFrom).compareTo(owner.displayFormat.parse(owner.report.pickedTo)) == 1) {

                        // The from date falls after the to date, so the range is rejected and the
                        // dialog stays open for another choice.
                        owner.report.rangeValid = false;
                        showToast(owner.report.context, "To date cannot be greater than from date");

                    } else {

                        // Equal dates make a single day, so both ends take the from value.
                        owner.report.rangeValid = true;
                        owner.report.customFrom = owner.report.pickedFrom;
                        owner.report.customTo = owner.report.pickedFrom;
                    }

                } else {

                    // With no to date picked, the range covers only the from day.
                    owner.report.rangeValid = true;
                    owner.report.customFrom = owner.report.pickedFrom;
                    owner.report.customTo = owner.report.pickedFrom;

                }


            } else {

                owner.report.rangeValid = false;
                showToast(owner.report.context, "Please pick a date");

            }


        } catch (Exception e) {

            // A parse failure leaves rangeValid, customFrom and customTo holding whatever they
            // held before this click.
            logDebug("Could not parse the date causing " + e.getMessage());

        }

        try {

            // Logs the ISO forms of the chosen ends, and any parse error here is only logged.
            logDebug("FINAL FROM FC:: " + owner.report.pickerIsoFormat.format(owner.report.pickerDisplayFormat.parse(owner.report.customFrom)) + " FINAL TO FC:: " + owner.report.pickerIsoFormat.format(owner.report.pickerDisplayFormat.parse(owner.report.customTo)));
        } catch (Exception e) {
            logDebug("Could not parse the FINAL date causing " + e.getMessage());
        }

        if (owner.report.rangeValid) {

            // The dialog is closed only for an accepted range, before the report starts loading.
            owner.dialog.cancel();
        }

        if (owner.report.rangeValid) {

            try {

                // reportParams gets "yyyy-MM-dd/yyyy-MM-dd", and the title gets the display text
                // "dd MMM yyyy - dd MMM yyyy" that the next step reads back.
                owner.report.reportParams = owner.report.pickerIsoFormat.format(owner.report.pickerDisplayFormat.parse(owner.report.customFrom)) + "/" + owner.report.pickerIsoFormat.format(owner.report.pickerDisplayFormat.parse(owner.report.customTo));

                logDebug("_mparsdata is ::" + owner.report.reportParams);

                owner.report.titleView.setText(owner.report.customFrom + " - " + owner.report.customTo);

            } catch (Exception e) {

                logDebug("Could not parse the FINAL date causing " + e.getMessage());
            }
            logDebug("FINAL DATE:: " + owner.report.reportParams);

            try {

                // parseDateRange turns the title text back into an ISO pair, splitting it by the
                // activity's current filterType, and loadReport starts a LoadReportTask with that
                // pair.
                owner.report.loadReport(owner.report.parseDateRange(owner.report.titleView.getText().toString()));

            } catch (ParseException e) {
                e.printStackTrace();
                logDebug("could not continue the task cause " + e.getMessage());
            }
        }

    }
}
