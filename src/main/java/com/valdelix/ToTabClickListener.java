/*
 * Switches the custom range dialog to its to-date page once a from date exists, restoring the
 * stored to text and swapping tab colours and layouts.
 */
package com.valdelix;

import android.view.View;

import valdelix.AppUtils;

class ToTabClickListener implements View.OnClickListener {
    final DateRangeDialogListener listener;

    ToTabClickListener(DateRangeDialogListener listener) {
        this.listener = listener;
    }

    public void onClick(View v) {
        // customFromDate is reset to "" each time showCustomDatePicker opens the dialog, so this
        // tab stays blocked until a non-empty from date is stored.
        if (this.listener.host.customFromDate.equals("")) {
            AppUtils.showToast(this.listener.host.hostContext, "Please pick from date");
            return;
        }
        this.listener.toDateText.setText(this.listener.host.customToDate == "" ? "" : this.listener.host.customToDate);
        this.listener.fromTabButton.setBackgroundColor(this.listener.host.getResources().getColor(R.color.whiteText));
        this.listener.toTabButton.setBackgroundColor(this.listener.host.getResources().getColor(R.color.bluevio));
        this.listener.toDateLayout.setVisibility(View.VISIBLE);
        this.listener.fromDateLayout.setVisibility(View.GONE);
    }
}
