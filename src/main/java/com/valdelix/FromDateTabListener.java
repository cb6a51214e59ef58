/*
 * Switches the dialog to its from-date tab. The label shows the stored from date, the from button
 * takes the highlight colour while the to button is reset, and only the from panel stays visible.
 */
package com.valdelix;

import android.view.View;
import android.widget.TextView;

class FromDateTabListener implements View.OnClickListener {

    final DialogShowListener owner;

    FromDateTabListener(DialogShowListener owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        String fromDate = owner.reports.fromDate;
        TextView fromText = owner.fromText;
        if(fromDate=="") {
            fromText.setText("");
        } else {
            fromText.setText(fromDate); // setting the text in from text
        }
        owner.toTabButton.setBackgroundColor(owner.reports.getResources().getColor(R.color.whiteText));
        owner.fromTabButton.setBackgroundColor(owner.reports.getResources().getColor(R.color.bluevio));

        owner.fromPanel.setVisibility(View.VISIBLE);
        // GONE rather than INVISIBLE, so the hidden panel takes no layout space.
        owner.toPanel.setVisibility(View.GONE);
    }
}
