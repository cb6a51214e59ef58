/*
 * Switches the date-range dialog to its to tab, but only once a from date has been picked; until
 * then each tap only shows a toast.
 */
package com.valdelix;

import android.view.View;

import static valdelix.AppUtils.showToast;

class ToggleToDateClickListener implements View.OnClickListener {
    final DateRangeListener range;

    ToggleToDateClickListener(DateRangeListener range) {
        this.range = range;
    }

    @Override
    public void onClick(View view) {
        if (range.pendingOrders.fromDate.equals(""))
            showToast(range.pendingOrders, "Please pick from date");
        else {
            // Puts the remembered end date back into the to text view, then swaps the tab colours
            // and shows only the to panel.
            if (range.pendingOrders.endDateText == "")
                range.toDateText.setText("");
            else
                range.toDateText.setText(range.pendingOrders.endDateText);
            range.fromTab.setBackgroundColor(range.pendingOrders.getResources().getColor(R.color.whiteText));
            range.toTab.setBackgroundColor(range.pendingOrders.getResources().getColor(R.color.bluevio));
            range.toPanel.setVisibility(View.VISIBLE);
            range.fromPanel.setVisibility(View.GONE);
        }
    }
}
