/*
 * Switches the dialog to the to panel, but only once a from date has been picked; otherwise it
 * shows a toast and stays on the from panel.
 */
package com.valdelix;

import android.view.View;

import valdelix.AppUtils;

class ToDateSelectListener implements View.OnClickListener {

    final DatePickerDialogSetup setup;

    ToDateSelectListener(DatePickerDialogSetup setup) {
        this.setup = setup;
    }

    @Override
    public void onClick(View v) {
        // pickedFrom stays "" until the from picker is actually changed, so leaving that picker at
        // its starting date counts as no pick.
        if (setup.dayBook.pickedFrom.equals("")) {
            AppUtils.showToast(setup.dayBook, "Please pick from date");
        } else {
            if (setup.dayBook.pickedTo == "") {
                setup.toText.setText("");
            } else {
                setup.toText.setText(setup.dayBook.pickedTo);
            }
            setup.fromButton.setBackgroundColor(setup.dayBook.getResources().getColor(R.color.whiteText));
            setup.toButton.setBackgroundColor(setup.dayBook.getResources().getColor(R.color.bluevio));
            setup.toLayout.setVisibility(View.VISIBLE);
            setup.fromLayout.setVisibility(View.GONE);
        }
    }
}
