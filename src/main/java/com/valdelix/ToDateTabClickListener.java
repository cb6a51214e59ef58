/*
 * Switches the dialog to the to-date tab, but only after a from date has been picked; otherwise it
 * shows a toast and leaves the tabs as they are. When allowed, it fills the to-date text,
 * highlights the to tab and shows the to panel in place of the from panel.
 */
package com.valdelix;

import android.view.View;

import valdelix.AppUtils;

class ToDateTabClickListener implements View.OnClickListener {
    final DateRangeDialogShowListener showListener;

    ToDateTabClickListener(DateRangeDialogShowListener showListener) {
        this.showListener = showListener;
    }

    @Override
    public void onClick(View v) {
        // An empty pickedFrom blocks the switch.
        if(showListener.report.pickedFrom.equals(""))
            AppUtils.showToast(showListener.report.context, "Please pick from date");
        else {
            String toDate = showListener.report.pickedTo;
            // An empty stored to date clears the text; otherwise the text shows it.
            if (toDate == "")
                showListener.toDateText.setText("");
            else
                showListener.toDateText.setText(toDate);
            showListener.fromTabButton.setBackgroundColor(
                    showListener.report
                            .getResources().getColor(R.color.whiteText));
            showListener.toTabButton.setBackgroundColor(showListener.report.
                    getResources().getColor(R.color.bluevio));
            showListener.toPanel.setVisibility(View.VISIBLE);
            showListener.fromPanel.setVisibility(View.GONE);
        }
    }
}
