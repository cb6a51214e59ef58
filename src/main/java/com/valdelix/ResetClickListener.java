/*
 * Switches the date-range dialog to its from tab: puts the remembered from date back into its text
 * view, highlights the from tab, resets the to tab's colour and shows only the from panel.
 */
package com.valdelix;

import android.view.View;

class ResetClickListener implements View.OnClickListener {
    final DateRangeListener range;

    ResetClickListener(DateRangeListener range) {
        this.range = range;
    }

    @Override
    public void onClick(View view) {
        if (range.pendingOrders.fromDate == "")
            range.fromDateText.setText("");
        else
            range.fromDateText.setText(range.pendingOrders.fromDate);
        range.toTab.setBackgroundColor(range.pendingOrders.getResources().getColor(R.color.whiteText));
        range.fromTab.setBackgroundColor(range.pendingOrders.getResources().getColor(R.color.bluevio));
        range.fromPanel.setVisibility(View.VISIBLE);
        range.toPanel.setVisibility(View.GONE);
    }
}
