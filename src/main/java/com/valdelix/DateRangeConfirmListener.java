/*
 * Handles the OK button of the custom date-range dialog. It checks DayBook.pickedFrom and
 * pickedTo, stores an accepted range in customFrom and customTo, and sets customRangeSet. Only
 * then does it close the dialog, rewrite the period label as "dd MMM yyyy - dd MMM yyyy", switch
 * dateType to "date_picker" and reload through applyDateRange and loadVouchers. A rejected pick
 * shows a toast and leaves the dialog open for another try.
 */
package com.valdelix;

import android.view.View;

import valdelix.AppUtils;

class DateRangeConfirmListener implements View.OnClickListener {

    final DatePickerDialogSetup setup;

    DateRangeConfirmListener(DatePickerDialogSetup setup) {
        this.setup = setup;
    }

    @Override
    public void onClick(View v) {
        AppUtils.logDebug(setup.dayBook.pickedFrom + " : F - T : " + setup.dayBook.pickedTo);

        try {
            // An empty from date means the from picker was never changed, so there is nothing to
            // confirm.
            if (!setup.dayBook.pickedFrom.equals("")) {
                if (!setup.dayBook.pickedTo.equals("")) {
                    // Date.compareTo returns -1, 0 or 1, so the three branches cover every order:
                    // from before to is a range, from after to is rejected, and equal dates give a
                    // one-day range.
                    if (setup.displayFormat.parse(setup.dayBook.pickedFrom).compareTo(setup.displayFormat.parse(setup.dayBook.pickedTo)) == -1) {
                        setup.dayBook.customRangeSet = true;
                        setup.dayBook.customFrom = setup.dayBook.pickedFrom;
                        setup.dayBook.customTo = setup.dayBook.pickedTo;
                    } else if (setup.displayFormat.parse(setup.dayBook.pickedFrom).compareTo(setup.displayFormat.parse(setup.dayBook.pickedTo)) == 1) {
                        setup.dayBook.customRangeSet = false;
                        AppUtils.showToast(setup.dayBook, "To date cannot be greater then from date");
                    } else {
                        setup.dayBook.customRangeSet = true;
                        setup.dayBook.customFrom = setup.dayBook.pickedFrom;
                        setup.dayBook.customTo = setup.dayBook.pickedFrom;
                    }
                } else {
                    // With only a from date picked, the range is that single day at both ends.
                    setup.dayBook.customRangeSet = true;
                    setup.dayBook.customFrom = setup.dayBook.pickedFrom;
                    setup.dayBook.customTo = setup.dayBook.pickedFrom;
                }
            } else {
                setup.dayBook.customRangeSet = false;
                AppUtils.showToast(setup.dayBook, "Please pick a date");
            }
        } catch (Exception e) {
            // A parse failure is only logged, and customRangeSet keeps the value it had before
            // this click.
            AppUtils.logDebug("Could not parse the date causing " + e.getMessage());
        }
        try {
            AppUtils.logDebug("FINAL FROM FC:: " + setup.dayBook.isoFormat.format(setup.dayBook.displayFormat.parse(setup.dayBook.customFrom)) + " FINAL TO FC:: " + setup.dayBook.isoFormat.format(setup.dayBook.displayFormat.parse(setup.dayBook.customTo)));
        } catch (Exception e) {
            AppUtils.logDebug("Could not parse the FINAL date causing " + e.getMessage());
        }
        //dismiss alertDialog
        if (setup.dayBook.customRangeSet) setup.dialog.cancel();
        // Order matters here: dateType must be "date_picker" and periodText must hold both dates
        // before applyDateRange runs. That method splits periodText on " - " to set fromDate and
        // toDate, which loadVouchers then queries.
        if (setup.dayBook.customRangeSet) {
            try {
                setup.dayBook.dateType = "date_picker";
                // customRange holds both ends in "yyyy-MM-dd" form joined by "/", and the next
                // line splits it back to build the label.
                setup.dayBook.customRange = (setup.dayBook.isoFormat.format(setup.dayBook.displayFormat.parse(setup.dayBook.customFrom)) + "/" + setup.dayBook.isoFormat.format(setup.dayBook.displayFormat.parse(setup.dayBook.customTo)));
                setup.dayBook.periodText.setText(setup.dayBook.displayDateFormat.format(setup.dayBook.isoDateFormat.parse(setup.dayBook.customRange.split("/")[0])) + " - " + setup.dayBook.displayDateFormat.format(setup.dayBook.isoDateFormat.parse(setup.dayBook.customRange.split("/")[1])));
            } catch (Exception e) {
                AppUtils.logDebug("Could not parse the FINAL date causing " + e.getMessage());
            }
            AppUtils.logDebug("FINAL DATE:: " + setup.dayBook.customRange);
            try {
                setup.dayBook.applyDateRange(setup.dayBook.periodText.getText().toString());
                setup.dayBook.loadVouchers();
            } catch (Exception ex) {
                ex.printStackTrace();
                AppUtils.logDebug("could not continue the task cause " + ex.getMessage());
            }
        }
    }
}
