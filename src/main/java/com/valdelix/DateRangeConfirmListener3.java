package com.valdelix;

import android.view.View;

import valdelix.AppUtils;

/**
 * Checks the picked range. pickerOpen records whether it was accepted. Only an accepted range
 * closes the dialog and reloads data.
 */
class DateRangeConfirmListener3 implements View.OnClickListener {
    final DatePickerDialogListener parent;

    DateRangeConfirmListener3(DatePickerDialogListener listener) {
        this.parent = listener;
    }

    @Override
    public void onClick(View view) {
        // Passed as the voucher-type filter when the owner's filter is "all" in any letter case.
        String str = "all";
        AppUtils.logDebug(this.parent.owner.fromDateInput + " : F - T : " + this.parent.owner.toDateInput);
        try {
            // An empty string means no date was picked. Any exception in this block skips the rest
            // of it and leaves pickerOpen as it was.
            if (!this.parent.owner.fromDateInput.equals("")) {
                if (!this.parent.owner.toDateInput.equals("")) {
                    // Compares the parsed dates, not the text, so the order does not depend on the
                    // display pattern. Equal dates fall through to the last branch and become a
                    // single-day range.
                    if (this.parent.displayFormat.parse(this.parent.owner.fromDateInput).compareTo(this.parent.displayFormat.parse(this.parent.owner.toDateInput)) == -1) {
                        this.parent.owner.pickerOpen = true;
                        this.parent.owner.extraTextOne = this.parent.owner.fromDateInput;
                        this.parent.owner.finalToDate = this.parent.owner.toDateInput;
                    } else if (this.parent.displayFormat.parse(this.parent.owner.fromDateInput).compareTo(this.parent.displayFormat.parse(this.parent.owner.toDateInput)) == 1) {
                        this.parent.owner.pickerOpen = false;
                        AppUtils.showToast(this.parent.owner, "To date cannot be greater than from date");
                    } else {
                        this.parent.owner.pickerOpen = true;
                        this.parent.owner.extraTextOne = this.parent.owner.fromDateInput;
                        this.parent.owner.finalToDate = this.parent.owner.fromDateInput;
                    }
                } else {
                    // No end date picked: use a single-day range
                    this.parent.owner.pickerOpen = true;
                    this.parent.owner.extraTextOne = this.parent.owner.fromDateInput;
                    this.parent.owner.finalToDate = this.parent.owner.fromDateInput;
                }
            } else {
                this.parent.owner.pickerOpen = false;
                AppUtils.showToast(this.parent.owner, "Please pick a date");
            }
        } catch (Exception exception) {
            AppUtils.logDebug("Could not parse the date causing " + exception.getMessage());
        }
        // Logging only. A failure here does not change the outcome.
        try {
            AppUtils.logDebug("FINAL FROM FC:: " + this.parent.owner.isoFormat.format(this.parent.owner.displayFormat.parse(this.parent.owner.extraTextOne)) + " FINAL TO FC:: " + this.parent.owner.isoFormat.format(this.parent.owner.displayFormat.parse(this.parent.owner.finalToDate)));
        } catch (Exception exception) {
            AppUtils.logDebug("Could not parse the FINAL date causing " + exception.getMessage());
        }
        // The dialog closes only for an accepted range. Otherwise it stays open for another pick.
        if (this.parent.owner.pickerOpen) {
            this.parent.dialog.cancel();
        }
        if (this.parent.owner.pickerOpen) {
            try {
                // Joins both ends in isoFormat with a slash. A single-day range repeats the same
                // date on both sides. On a parse failure extraTextTwo keeps its previous value.
                this.parent.owner.extraTextTwo = this.parent.owner.isoFormat.format(this.parent.owner.displayFormat.parse(this.parent.owner.extraTextOne)) + "/" + this.parent.owner.isoFormat.format(this.parent.owner.displayFormat.parse(this.parent.owner.finalToDate));
            } catch (Exception exception) {
                AppUtils.logDebug("Could not parse the FINAL date causing " + exception.getMessage());
            }
            AppUtils.logDebug("FINAL DATE:: " + this.parent.owner.extraTextTwo);
            try {
                // Filters equal to "all" in any letter case are sent as lowercase "all". Any other
                // filter passes through unchanged.
                this.parent.owner.loadData("usual", this.parent.owner.groupFilter.toLowerCase().equals("all") ? "all" : this.parent.owner.groupFilter, this.parent.owner.extraTextTwo, this.parent.owner.groupBy, this.parent.owner.vchTypeFilter.toLowerCase().equals("all") ? str : this.parent.owner.vchTypeFilter, null);
            } catch (Exception exception) {
                exception.printStackTrace();
                AppUtils.logDebug("could not continue the task cause " + exception.getMessage());
            }
        }
    }
}
