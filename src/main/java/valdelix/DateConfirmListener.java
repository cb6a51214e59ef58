/*
 * Checks the From and To strings picked in the date-range dialog, which are parsed with the
 * dialog's display format, and writes the outcome into SearchActivity's dateValid, selectedFrom
 * and selectedTo fields. Only a valid range closes the dialog. It is then converted into the
 * activity's yyyy-MM-dd startDate and endDate through a slash-joined finalDate string, and
 * updateDateLabel refreshes the on-screen range. Because these fields live on the activity,
 * SearchTask later picks up the new bounds.
 */
package valdelix;

import android.view.View;

/**
 * Handles the OK-button press on the date-range picker — validates the
 * From/To dates, propagates the result back to the activity, and shuts
 * the dialog down.
 */
class DateConfirmListener implements View.OnClickListener {

    /**
     * Shared holder for the activity, dialog, formats and views; every field this class reads or
     * writes is reached through it.
     */
    final DateRangeDialogListener3 listener;

    DateConfirmListener(DateRangeDialogListener3 listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View view) {
        AppUtils.logDebug(listener.activity.pickedFrom + " : F - T : " + listener.activity.pickedTo);
        try {
            // An empty From means nothing was picked; showDatePicker resets both picks to "" each
            // time the dialog opens.
            if (!listener.activity.pickedFrom.equals("")) {
                if (!listener.activity.pickedTo.equals("")) {
                    // both are there
                    if (listener.displayFormat.parse(listener.activity.pickedFrom)
                            .compareTo(listener.displayFormat.parse(listener.activity.pickedTo)) == -1) {
                        // from is lower
                        listener.activity.dateValid = true;
                        // The order is valid, so both picks become the selected range unchanged.
                        listener.activity.selectedFrom = listener.activity.pickedFrom;
                        listener.activity.selectedTo = listener.activity.pickedTo;
                    } else if (listener.displayFormat.parse(listener.activity.pickedFrom)
                            .compareTo(listener.displayFormat.parse(listener.activity.pickedTo)) == 1) {
                        // to is lower
                        listener.activity.dateValid = false;
                        // Reached when From parses to a later instant than To; dateValid stays
                        // false, so the dialog stays open for another pick.
                        AppUtils.showToast(listener.activity.context,
                                "To date cannot be greater than from date");
                    } else {
                        // equal
                        listener.activity.dateValid = true;
                        // Equal dates give a single-day range; using pickedFrom for both ends is
                        // the same as using pickedTo here.
                        listener.activity.selectedFrom = listener.activity.pickedFrom;
                        listener.activity.selectedTo = listener.activity.pickedFrom;
                    }
                } else {
                    // from but no to
                    listener.activity.dateValid = true;
                    // With only a From date, the range is that one day: From is copied into both
                    // ends.
                    listener.activity.selectedFrom = listener.activity.pickedFrom;
                    listener.activity.selectedTo = listener.activity.pickedFrom;
                }
            } else {
                listener.activity.dateValid = false;
                AppUtils.showToast(listener.activity.context, "Please pick a date");
            }
        } catch (Exception e) {
            // A parse failure is only logged; dateValid is not assigned in this path, so what
            // follows depends on its earlier value.
            AppUtils.logDebug("Could not parse the date causing " + e.getMessage());
        }

        // Only a valid pick dismisses the dialog; otherwise it stays open after the toast.
        if (listener.activity.dateValid) {
            listener.dialog.cancel();
        }

        if (listener.activity.dateValid) {
            try {
                // Each end is reparsed with the activity's "dd MMM yyyy" format and reformatted as
                // yyyy-MM-dd, then joined as "from/to"; that pattern contains no slash, so the
                // split below yields exactly two parts.
                listener.activity.finalDate = listener.activity.dateFormat.format(
                        listener.activity.displayDateFormat.parse(listener.activity.selectedFrom))
                        + "/" + listener.activity.dateFormat.format(
                        listener.activity.displayDateFormat.parse(listener.activity.selectedTo));
                AppUtils.logDebug("FINAL DATE:: " + listener.activity.finalDate);
                // Index 0 is the start and index 1 the end; these become the bounds SearchTask
                // copies in onPreExecute.
                listener.activity.startDate = listener.activity.finalDate.split("/")[0];
                listener.activity.endDate = listener.activity.finalDate.split("/")[1];
                // Redraws the filter sheet's date caption from the new startDate and endDate.
                listener.activity.updateDateLabel();
            } catch (Exception e) {
                AppUtils.logDebug("Could not parse the FINAL date causing " + e.getMessage());
            }
        }
    }
}
