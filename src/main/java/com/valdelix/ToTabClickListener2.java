package com.valdelix;

import android.view.View;

import valdelix.AppUtils;

/**
 * Switches to the to tab, but only after a from date has been picked.
 */
class ToTabClickListener2 implements View.OnClickListener {
        final DateRangeDialogListener2 listener;

        ToTabClickListener2(DateRangeDialogListener2 listener) {
            this.listener = listener;
        }

        @Override
        public void onClick(View view) {
            // The to tab stays locked until pickedFromDate is non-empty, so the end date is
            // always chosen after the start.
            if (this.listener.outstandings.pickedFromDate.equals("")) {
                AppUtils.showToast(
                        this.listener.outstandings, "Please pick from date");
            } else {
                (this.listener.outstandings.pickedToDate
                        == ""?this.listener.toDateView:this.listener.toDateView)
                        .setText(
                                (this.listener.outstandings.pickedToDate
                                        == ""?"":this.listener.outstandings.pickedToDate));
                // Mirror of FromTabClickListener: the from tab is dimmed, the to tab is
                // highlighted and the to picker is shown.
                this.listener.fromTabButton.setBackgroundColor(
                        this.listener.outstandings.getResources().getColor(R.color.whiteText));
                this.listener.toTabButton.setBackgroundColor(
                        this.listener.outstandings.getResources().getColor(R.color.bluevio));
                this.listener.toPickerLayout.setVisibility(View.VISIBLE);
                this.listener.fromPickerLayout.setVisibility(View.GONE);
            }
        }
    }
