/*
 * Checks the from and to dates picked in the custom range dialog and, when they form a valid
 * range, turns them into an ISO "from/to" range that the dashboard shows and loads. It reads the
 * fragment's pickedFrom and pickedTo, which the date-changed listeners fill in, and writes
 * fromDateSelected, toDateSelected and rangeValid, which later steps of the same click read back.
 * Only a valid range closes the dialog. A valid range that starts before the company's earliest
 * allowed date shows a toast and loads nothing.
 */
package valdelix.fragments;

import android.view.View;

import valdelix.AppUtils;

class ApplyRangeClickListener implements View.OnClickListener {

    /**
     * Shared holder of the dialog, its views, the two date formats and the owning fragment, set up
     * by DatePickerSetupListener.onShow.
     */
    final DatePickerSetupListener callback;

    ApplyRangeClickListener(final DatePickerSetupListener setup) {
        this.callback = setup;
    }

    @Override
    public void onClick(View v) {
        final DashboardFragment fragment1 = callback.fragment;
        AppUtils.logDebug(fragment1.pickedFrom + " : F - T : " + callback.fragment.pickedTo);
        try {
            // showDatePickerDialog resets pickedFrom to "" each time the dialog opens, so "" means
            // no from date was picked yet. rangeValid is then false, which keeps the dialog open
            // below.
            if (!callback.fragment.pickedFrom.equals("")) {

                if (!callback.fragment.pickedTo.equals("")) {


                    // Both texts are parsed with the "dd MMM yyyy" display format, and
                    // Date.compareTo returns -1, 0 or 1. For example, from "01 Apr 2023" and to
                    // "30 Apr 2023" give -1, so both ends are copied into the selected fields.
                    if (callback.displayFormat.parse(callback.fragment.pickedFrom).compareTo(callback.displayFormat.parse(callback.fragment.pickedTo)) == -1) {
                        fragment1.rangeValid = true;
                        final DashboardFragment fragment = callback.fragment;
                        fragment.fromDateSelected = fragment.pickedFrom;
                        final DashboardFragment fragment2 = callback.fragment;
                        fragment2.toDateSelected = fragment2.pickedTo;

                    } else if (callback.displayFormat.parse(callback.fragment.pickedFrom).compareTo(callback.displayFormat.parse(callback.fragment.pickedTo)) == 1) {

                        // The from date is later than the to date, so the range is rejected and
                        // the selected fields keep their earlier values.
                        fragment1.rangeValid = false;
                        AppUtils.showToast(callback.fragment.requireActivity(), "To date cannot be greater then from date");
                    } else {
                        // Equal dates give a one-day range. Both ends come from pickedFrom, which
                        // here equals pickedTo.
                        fragment1.rangeValid = true;
                        final DashboardFragment fragment = callback.fragment;
                        fragment.fromDateSelected = fragment.pickedFrom;
                        final DashboardFragment fragment2 = callback.fragment;
                        fragment2.toDateSelected = fragment2.pickedFrom;
                    }

                } else {

                    // No to date was picked, so the range is a single day on the from date.
                    fragment1.rangeValid = true;
                    final DashboardFragment fragment = callback.fragment;
                    fragment.fromDateSelected = fragment.pickedFrom;
                    final DashboardFragment fragment2 = callback.fragment;
                    fragment2.toDateSelected = fragment2.pickedFrom;
                }

            } else {

                fragment1.rangeValid = false;
                AppUtils.showToast(callback.fragment.requireActivity(), "Please pick a date");
            }
        } catch (Exception e) {
            // A parse failure is only logged. rangeValid and the selected fields keep whatever
            // values they had before this click.
            AppUtils.logDebug("Could not parse the date causing " + e.getMessage());
        }

        // Converts both selected dates to yyyy-MM-dd for the debug log only. A null selected field
        // fails inside the try and just logs.
        try {
            final DashboardFragment fragment = callback.fragment;
            String selectedFrom = fragment.isoFormat.format(fragment.displayFormat.parse(callback.fragment.fromDateSelected));
            final DashboardFragment fragment2 = callback.fragment;
            String selectedTo = fragment2.isoFormat.format(fragment2.displayFormat.parse(callback.fragment.toDateSelected));
            AppUtils.logDebug("FINAL FROM FC:: " + selectedFrom + " FINAL TO FC:: " + selectedTo);

        } catch (Exception e) {
            AppUtils.logDebug("Could not parse the FINAL date causing " + e.getMessage());

        }

        // Only a valid range closes the dialog. Otherwise it stays open and the user can correct
        // the dates.
        if (callback.fragment.rangeValid) {
            callback.dialog.cancel();
        }

        if (callback.fragment.rangeValid) {

            try {

                final DashboardFragment fragment = callback.fragment;
                // customRange takes the "yyyy-MM-dd/yyyy-MM-dd" shape that setCustomRange and
                // ReportLoadTask both split on "/". For example, "01 Apr 2023" and "30 Apr 2023"
                // become "2023-04-01/2023-04-30".
                DashboardFragment.customRange = fragment.isoFormat.format(fragment.displayFormat.parse(callback.fragment.fromDateSelected)) + "/" + callback.fragment.isoFormat.format(callback.fragment.displayFormat.parse(callback.fragment.toDateSelected));
            } catch (Exception e) {
                AppUtils.logDebug("Could not parse the FINAL date causing " + e.getMessage());

            }

            // The earliest-date check is run on pickedFrom. In every branch that sets rangeValid
            // to true, pickedFrom also equals fromDateSelected.
            if (callback.fragment.isFromDateValid(callback.fragment.pickedFrom)) {
                DashboardFragment.dateType = "custom";
                // applyDateType("custom") rewrites the date label from customRange and starts a
                // load that reads the label back. The next call then starts a second load with the
                // explicit range, and that load replaces the static loadTask.
                callback.fragment.applyDateType("custom");
                AppUtils.logDebug("FINAL DATE:: " + DashboardFragment.customRange);
                DashboardFragment.startReportLoad(DashboardFragment.customRange);
            } else {
                // Formats minDate for the toast. The two pattern arguments are in the reverse
                // order of the same helper's call in isFromDateValid.
                String mnDt = AppUtils.reformatDateOrDash("dd MMM yyyy", "yyyy-MM-dd", callback.fragment.minDate);
                AppUtils.showToast(DashboardFragment.appContext, "You can view entries \nfrom " + mnDt);
            }
        }
    }
}
