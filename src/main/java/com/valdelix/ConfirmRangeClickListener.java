/*
 * Validates the from/to dates picked in the date-range dialog when its confirm button is clicked.
 * The picked dates are kept on the shared screen state in outstandings. If the range is valid, the
 * dialog is closed, the range is stored as two ISO-formatted dates joined by a slash, and the
 * bills are reloaded for it. If it is invalid, a toast is shown and the dialog stays open.
 */
package com.valdelix;

import android.view.View;

import java.util.Date;

import valdelix.AppUtils;

class ConfirmRangeClickListener implements View.OnClickListener {
        /**
         * Owner of the dialog; through it the click reads the display formatter and the dialog,
         * and reads and writes the screen state in outstandings.
         */
        final DateRangeDialogListener2 listener;

        ConfirmRangeClickListener(DateRangeDialogListener2 listener) {
            this.listener = listener;
        }

        @Override
        public void onClick(View v) {
            AppUtils.logDebug(this.listener.outstandings.pickedFromDate + " : F - T : " + this.listener.outstandings.pickedToDate);
            try {
                // An empty from date means nothing was picked, so the range is marked invalid and
                // a toast asks for a date.
                if (!this.listener.outstandings.pickedFromDate.equals("")) {
                    if (!this.listener.outstandings.pickedToDate.equals("")) {
                        // Date.compareTo returns exactly -1, 0 or 1, so the three branches below
                        // cover every outcome; -1 means the from date is earlier and the pair is
                        // kept as picked.
                        int dateComparison = this.listener.displayFormat.parse(this.listener.outstandings.pickedFromDate).compareTo(this.listener.displayFormat.parse(this.listener.outstandings.pickedToDate));

                        if (dateComparison == -1) {
                            this.listener.outstandings.rangeValid = true;

                            this.listener.outstandings.finalFrom = this.listener.outstandings.pickedFromDate;
                            this.listener.outstandings.finalTo = this.listener.outstandings.pickedToDate;
                        } else if (dateComparison == 1) {
                            this.listener.outstandings.rangeValid = false;

                            AppUtils.showToast(this.listener.outstandings, "To date cannot be greater than from date");
                        } else {
                            this.listener.outstandings.rangeValid = true;

                            this.listener.outstandings.finalFrom = this.listener.outstandings.pickedFromDate;
                            this.listener.outstandings.finalTo = this.listener.outstandings.pickedFromDate;
                        }
                    } else {
                        this.listener.outstandings.rangeValid = true;

                        this.listener.outstandings.finalFrom = this.listener.outstandings.pickedFromDate;
                        this.listener.outstandings.finalTo = this.listener.outstandings.pickedFromDate;
                    }
                } else {
                    this.listener.outstandings.rangeValid = false;

                    AppUtils.showToast(this.listener.outstandings, "Please pick a date");
                }
            } catch (Exception exception) {
                AppUtils.logDebug("Could not parse the date causing " + exception.getMessage());
            }

            // This block only logs the final pair in ISO form and changes no state.
            try {
                Date f = this.listener.outstandings.displayFormatter.parse(this.listener.outstandings.finalFrom);
                Date t = this.listener.outstandings.displayFormatter.parse(this.listener.outstandings.finalTo);

                AppUtils.logDebug("FINAL FROM FC:: " + this.listener.outstandings.isoFormatter.format(f) + " FINAL TO FC:: " + this.listener.outstandings.isoFormatter.format(t));
            } catch (Exception exception) {
                AppUtils.logDebug("Could not parse the FINAL date causing " + exception.getMessage());
            }

            // The dialog closes only for a valid range, so an invalid one stays open to be
            // corrected.
            if (this.listener.outstandings.rangeValid) {
                this.listener.dialog.cancel();
            }

            if (this.listener.outstandings.rangeValid) {
                try {
                    Date from = this.listener.outstandings.displayFormatter.parse(this.listener.outstandings.finalFrom);
                    Date to = this.listener.outstandings.displayFormatter.parse(this.listener.outstandings.finalTo);

                    // Builds "from/to" in ISO form; a single-day pick gives the same ISO string on
                    // both sides of the slash. If parsing fails, finalDateRange keeps its previous
                    // value, and that value is still copied to dateRange below.
                    this.listener.outstandings.finalDateRange = this.listener.outstandings.isoFormatter.format(from) + "/"
                            + this.listener.outstandings.isoFormatter.format(to);
                } catch (Exception exception) {
                    AppUtils.logDebug("Could not parse the FINAL date causing " + exception.getMessage());
                }

                AppUtils.logDebug("FINAL DATE:: " + this.listener.outstandings.finalDateRange);

                try {
                    // dateRange is set before loadBills is called, and any failure in either is
                    // only logged.
                    this.listener.outstandings.dateRange = this.listener.outstandings.finalDateRange;
                    this.listener.outstandings.loadBills();
                } catch (Exception exception) {
                    exception.printStackTrace();
                    AppUtils.logDebug("could not continue the task cause " + exception.getMessage());
                }
            }
        }
    }
