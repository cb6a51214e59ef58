/*
 * Switches the custom range dialog to its from-date page: it restores the from text from the
 * activity's stored value, highlights the from tab, whitens the to tab and hides the to-date
 * layout.
 */
package com.valdelix;

import android.view.View;

class FromTabClickListener implements View.OnClickListener {
    final DateRangeDialogListener listener;

    FromTabClickListener(DateRangeDialogListener listener) {
        this.listener = listener;
    }

    public void onClick(View v) {
        this.listener.fromDateText.setText(this.listener.host.customFromDate == "" ? "" : this.listener.host.customFromDate);
        this.listener.toTabButton.setBackgroundColor(this.listener.host.getResources().getColor(R.color.whiteText));
        this.listener.fromTabButton.setBackgroundColor(this.listener.host.getResources().getColor(R.color.bluevio));
        this.listener.fromDateLayout.setVisibility(View.VISIBLE);
        this.listener.toDateLayout.setVisibility(View.GONE);
    }
}
