package com.valdelix;

import android.view.View;

/**
 * The from panel can always be opened. This restores the from label, highlights the from tab and
 * hides the to panel.
 */
class FromTabClickListener implements View.OnClickListener {
    final DateRangeDialogListener listener;

    FromTabClickListener(DateRangeDialogListener listener) {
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
