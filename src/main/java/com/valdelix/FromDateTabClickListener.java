/*
 * Switches the dialog to the from-date tab. It shows the stored from date, highlights the from tab
 * over the to tab, and shows the from panel while hiding the to panel.
 */
package com.valdelix;

import android.view.View;

class FromDateTabClickListener implements View.OnClickListener {
    final DateRangeDialogShowListener showListener;

    FromDateTabClickListener(DateRangeDialogShowListener showListener) {
        this.showListener = showListener;
    }

    @Override
    public void onClick(View v) {
        // An empty stored date clears the text; otherwise the text shows the stored from date.
        String _fl =  showListener.report.pickedFrom;
        if(_fl == "")
            showListener.fromDateText.setText("");
        else
            showListener.fromDateText.setText(_fl);
        showListener.toTabButton.setBackgroundColor(
                showListener.report
                        .getResources().getColor(R.color.whiteText));
        showListener.fromTabButton.setBackgroundColor(showListener.report.
                getResources().getColor(R.color.bluevio));
        showListener.fromPanel.setVisibility(View.VISIBLE);
        showListener.toPanel.setVisibility(View.GONE);
    }
}
