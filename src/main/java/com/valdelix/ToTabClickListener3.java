package com.valdelix;

import android.view.View;
import android.widget.TextView;

import valdelix.AppUtils;

/**
 * Switches to the To panel, but only once a From date exists, because a range without a From date
 * is never accepted.
 */
class ToTabClickListener3 implements View.OnClickListener {
    final DatePickerDialogListener parent;

    ToTabClickListener3(DatePickerDialogListener listener) {
        this.parent = listener;
    }

    @Override
    public void onClick(View view) {
        // With no From date, the tabs and panels stay as they are and a toast asks for the From
        // date first.
        if (this.parent.owner.fromDateInput.equals("")) {
            AppUtils.showToast(this.parent.owner, "Please pick from date");
            return;
        }
        String toDate = this.parent.owner.toDateInput;
        TextView toText = this.parent.toText;
        if (toDate == "") {
            toText.setText("");
        } else {
            toText.setText(toDate);
        }
        // Mirrors the From tab: the To tab is highlighted and its panel shown, and the From panel
        // is hidden.
        this.parent.fromTab.setBackgroundColor(this.parent.owner.getResources().getColor(R.color.whiteText));
        this.parent.toTab.setBackgroundColor(this.parent.owner.getResources().getColor(R.color.bluevio));
        this.parent.toPanel.setVisibility(View.VISIBLE);
        this.parent.fromPanel.setVisibility(View.GONE);
    }
}
