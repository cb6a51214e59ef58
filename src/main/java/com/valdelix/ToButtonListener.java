/*
 * Switches the custom range dialog to its to panel in the same way as the from button, but only
 * after a from date has been picked; otherwise it shows a toast and leaves the panels as they are.
 */
package com.valdelix;

import android.view.View;

import valdelix.AppUtils;

class ToButtonListener implements View.OnClickListener {
    final DatePickerSetup setup;

    ToButtonListener(DatePickerSetup setup) {
        this.setup = setup;
    }

    @Override
    public void onClick(View view) {
        // pickedFrom must be non-null here; showDatePickerDialog resets it to "" before the dialog
        // opens.
        if (!setup.reports.pickedFrom.equals("")) {
            if (setup.reports.pickedTo == "") {
                setup.toText.setText("");
            } else {
                setup.toText.setText(setup.reports.pickedTo);
            }
            setup.fromButton.setBackgroundColor(setup.reports.getResources().getColor(R.color.whiteText));
            setup.toButton.setBackgroundColor(setup.reports.getResources().getColor(R.color.bluevio));

            setup.fromLayout.setVisibility(View.GONE);
            setup.toLayout.setVisibility(View.VISIBLE);
        } else {
            AppUtils.showToast(setup.reports.context, "Please pick from date");
        }
    }
}
