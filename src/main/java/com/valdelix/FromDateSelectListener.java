/*
 * Switches the dialog to the from panel: it restores the from label, marks the from button as
 * active and hides the to panel.
 */
package com.valdelix;

import android.view.View;

class FromDateSelectListener implements View.OnClickListener {

    final DatePickerDialogSetup setup;

    FromDateSelectListener(DatePickerDialogSetup setup) {
        this.setup = setup;
    }

    @Override
    public void onClick(View v) {
        if (setup.dayBook.pickedFrom == "") {
            setup.fromText.setText("");
        } else {
            setup.fromText.setText(setup.dayBook.pickedFrom);
        }
        // The two buttons swap colours to show which panel is open.
        setup.toButton.setBackgroundColor(setup.dayBook.getResources().getColor(R.color.whiteText));
        setup.fromButton.setBackgroundColor(setup.dayBook.getResources().getColor(R.color.bluevio));
        setup.fromLayout.setVisibility(View.VISIBLE);
        setup.toLayout.setVisibility(View.GONE);
    }
}
