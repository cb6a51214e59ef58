/*
 * Switches the custom range dialog to its from panel. The from label shows the stored pickedFrom,
 * or is blank when it is empty. The from tab gets the bluevio color while the to tab goes back to
 * whiteText, and only the from layout stays visible.
 */
package com.valdelix;

import android.view.View;

class FromButtonListener implements View.OnClickListener {
    final DatePickerSetup setup;

    FromButtonListener(DatePickerSetup setup) {
        this.setup = setup;
    }

    @Override
    public void onClick(View view) {
        if (setup.reports.pickedFrom == "") {
            setup.fromText.setText("");
        } else {
            setup.fromText.setText(setup.reports.pickedFrom);
        }
        setup.toButton.setBackgroundColor(setup.reports.getResources().getColor(R.color.whiteText));
        setup.fromButton.setBackgroundColor(setup.reports.getResources().getColor(R.color.bluevio));
        setup.toLayout.setVisibility(View.GONE);
        setup.fromLayout.setVisibility(View.VISIBLE);
    }
}
