package com.valdelix;

import android.view.View;

/**
 * The from panel can always be opened. This restores the from label, highlights the from tab and
 * hides the to panel.
 */
class FromTabClickListener4 implements View.OnClickListener {
    final DateRangeDialogListener3 listener;

    FromTabClickListener4(DateRangeDialogListener3 listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View view) {
        if (this.listener.activity.pickedFromText == "") {
            this.listener.fromDateText.setText("");
        } else {
            this.listener.fromDateText.setText(this.listener.activity.pickedFromText);
        }
        this.listener.toTabButton.setBackgroundColor(this.listener.activity.getResources().getColor(R.color.whiteText));
        this.listener.fromTabButton.setBackgroundColor(this.listener.activity.getResources().getColor(R.color.bluevio));
        this.listener.fromLayout.setVisibility(View.VISIBLE);
        this.listener.toLayout.setVisibility(View.GONE);
    }
}
