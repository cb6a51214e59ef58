package com.valdelix;

import android.view.View;

import valdelix.AppUtils;

/**
 * The to panel opens only after a start date is picked, so a range always has its start before an
 * end can be chosen. Otherwise a toast is shown and the from panel stays visible.
 */
class ToTabClickListener4 implements View.OnClickListener {
    final DateRangeDialogListener3 listener;

    ToTabClickListener4(DateRangeDialogListener3 listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View view) {
        if (this.listener.activity.pickedFromText.equals("")) {
            AppUtils.showToast(this.listener.activity.context, "Please pick from date");
        } else {
            if (this.listener.activity.pickedToText == "") {
                this.listener.toDateText.setText("");
            } else {
                this.listener.toDateText.setText(this.listener.activity.pickedToText);
            }
            this.listener.fromTabButton.setBackgroundColor(this.listener.activity.getResources().getColor(R.color.whiteText));
            this.listener.toTabButton.setBackgroundColor(this.listener.activity.getResources().getColor(R.color.bluevio));
            this.listener.toLayout.setVisibility(View.VISIBLE);
            this.listener.fromLayout.setVisibility(View.GONE);
        }
    }
}
