/*
 * Handles the confirm tap on the date-range dialog. It checks the from and to date strings stored
 * on the report, then sets the final range fields, closes the dialog and reloads the report. All
 * state lives on the report, reached through the show listener. The check writes hasLoaded,
 * previousItemId and lastFilterValue, and the later steps read only those three. An empty
 * pickedFrom or pickedTo means that date was not picked.
 */
package com.valdelix;

import android.view.View;

import java.text.ParseException;

import valdelix.AppUtils;

class DateRangeConfirmClickListener implements View.OnClickListener {
    /**
     * Shared holder giving access to the report, the dialog and the display format.
     */
    final DateRangeDialogShowListener showListener;

    DateRangeConfirmClickListener(DateRangeDialogShowListener showListener) {
        this.showListener = showListener;
    }

    @Override
    public void onClick(View v) {
        AppUtils
                .logDebug(showListener.report.pickedFrom + " : F - T : " + showListener.report.pickedTo);

        try {

            // An empty from date rejects the whole range. hasLoaded goes false and a toast asks
            // for a date.
            if (!showListener.report.pickedFrom
                    .equals("")) {

                // An empty to date is accepted as a one-day range that starts and ends at the from
                // date.
                if (!showListener.report.pickedTo
                        .equals("")) {

                    // Both strings are parsed with displayFormat and compared as Date values.
                    // Date.compareTo returns -1, 0 or 1, so the three branches cover every parsed
                    // pair.
                    if (showListener.displayFormat
                            .parse(showListener.report.pickedFrom)
                            .compareTo(
                                    showListener.displayFormat
                                            .parse(showListener.report.pickedTo)) == -1) {
                        // A from date earlier than the to date keeps both ends. previousItemId
                        // holds the start text and lastFilterValue the end text.
                        showListener.report.hasLoaded = true;
                        showListener.report.previousItemId = showListener.report.pickedFrom;
                        showListener.report.lastFilterValue = showListener.report.pickedTo;
                    } else if (showListener.displayFormat
                            .parse(showListener.report.pickedFrom)
                            .compareTo(
                                    showListener.displayFormat
                                            .parse(showListener.report.pickedTo)) == 1) {
                        // A from date later than the to date is rejected. With hasLoaded false the
                        // dialog stays open and nothing reloads.
                        showListener.report.hasLoaded = false;

                        AppUtils
                                .showToast(
                                        showListener.report.context,
                                        "To date cannot be greater than from date");
                    } else {
                        // Equal dates give a single-day range, with both ends set to the from
                        // date.
                        showListener.report.hasLoaded = true;
                        showListener.report.previousItemId = showListener.report.pickedFrom;
                        showListener.report.lastFilterValue = showListener.report.pickedFrom;
                    }

                } else {
                    showListener.report.hasLoaded = true;
                    showListener.report.previousItemId = showListener.report.pickedFrom;
                    showListener.report.lastFilterValue = showListener.report.pickedFrom;
                }

            } else {
                showListener.report.hasLoaded = false;

                AppUtils
                        .showToast(
                                showListener.report.context,
                                "Please pick a date");
            }
        } catch (Exception e) {
            // On a parse failure this only logs. hasLoaded and the range fields keep whatever
            // values they held before this tap.
            AppUtils
                    .logDebug("Could not parse the date causing "
                            + e.getMessage());
        }
        // Debug output only. Its own catch means a failure here does not stop the steps below.
        try {
            AppUtils
                    .logDebug("FINAL FROM FC:: "
                            + showListener.report.sqlFormat
                            .format(showListener.report.longDateFormat
                                    .parse(showListener.report.previousItemId))
                            + " FINAL TO FC:: "
                            + showListener.report.sqlFormat
                            .format(showListener.report.longDateFormat
                                    .parse(showListener.report.lastFilterValue)));
        } catch (Exception e) {
            AppUtils
                    .logDebug("Could not parse the FINAL date causing "
                            + e.getMessage());
        }
        // hasLoaded gates both closing the dialog and reloading, so a rejected range leaves the
        // dialog showing.
        if (showListener.report.hasLoaded)
            showListener.dialog.cancel();

        if (showListener.report.hasLoaded) {
            try {
                // The stored ends are parsed again, this time with the report's longDateFormat
                // rather than displayFormat, and joined as "start/end" in sqlFormat. If either
                // parse fails, lastDate and the title both keep their old values.
                showListener.report.lastDate = showListener.report.sqlFormat
                        .format(showListener.report.longDateFormat
                                .parse(showListener.report.previousItemId))
                        + "/"
                        + showListener.report.sqlFormat
                        .format(showListener.report.longDateFormat
                                .parse(showListener.report.lastFilterValue));

                AppUtils
                        .logDebug("_mparsdata is ::"
                                + showListener.report.lastDate);
                // The title shows the range as "start - end" in the stored text, and the reload
                // below reads this text back.
                showListener.report.titleView
                        .setText((showListener.report.previousItemId + " - " + showListener.report.lastFilterValue));

            } catch (Exception e) {
                AppUtils
                        .logDebug("Could not parse the FINAL date causing "
                                + e.getMessage());
            }

            AppUtils
                    .logDebug("FINAL DATE:: "
                            + showListener.report.lastDate);
            try {

                // applyDateRange is given the title text, so the reload depends on the setText
                // above. A ParseException from either call is logged and no report is loaded.
                showListener.report.loadReport(
                        showListener.report
                                .applyDateRange(showListener.report.titleView
                                        .getText().toString()));

            } catch (ParseException e) {
                e.printStackTrace();
                AppUtils
                        .logDebug("could not continue the task cause "
                                + e.getMessage());
            }
        }
    }
}
