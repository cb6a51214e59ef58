package com.valdelix;

import android.view.View;
import android.widget.TextView;

/**
 * Switches to the From panel: highlights the From tab, un-highlights the To tab and hides the To
 * panel.
 */
class FromTabClickListener3 implements View.OnClickListener {
    final DatePickerDialogListener parent;

    FromTabClickListener3(DatePickerDialogListener listener) {
        this.parent = listener;
    }

    @Override
    public void onClick(View view) {
        String fromDate = this.parent.owner.fromDateInput;
        TextView fromText = this.parent.fromText;
        if (fromDate == "") {
            fromText.setText("");
        } else {
            fromText.setText(fromDate);
        }
        // Only one tab is highlighted and only one panel is visible at a time.
        this.parent.toTab.setBackgroundColor(this.parent.owner.getResources().getColor(R.color.whiteText));
        this.parent.fromTab.setBackgroundColor(this.parent.owner.getResources().getColor(R.color.bluevio));
        this.parent.fromPanel.setVisibility(View.VISIBLE);
        this.parent.toPanel.setVisibility(View.GONE);
    }
}
