/*
 * Switches the dialog to its to-date tab, but only once a from date is stored. Until then it shows
 * a toast and leaves the tabs and panels as they are. When allowed, it shows the stored to date,
 * moves the highlight to the to button and hides the from panel.
 */
package com.valdelix;

import android.view.View;
import android.widget.TextView;

import valdelix.AppUtils;

class ToDateTabListener implements View.OnClickListener {

    final DialogShowListener owner;

    ToDateTabListener(DialogShowListener owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        if(owner.reports.fromDate.equals("")) {
            AppUtils.showToast(owner.reports, "Please pick from date");
        } else {
            String toDate = owner.reports.toDate;
            TextView toText = owner.toText;
            if (toDate == "") {
                toText.setText("");
            } else {
                toText.setText(toDate);
            }
            owner.fromTabButton.setBackgroundColor(owner.reports.getResources().getColor(R.color.whiteText));
            owner.toTabButton.setBackgroundColor(owner.reports.getResources().getColor(R.color.bluevio));

            owner.toPanel.setVisibility(View.VISIBLE);
            owner.fromPanel.setVisibility(View.GONE);
        }
    }
}
