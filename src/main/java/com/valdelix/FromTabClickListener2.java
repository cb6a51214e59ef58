package com.valdelix;

import android.view.View;

/**
 * Switches the dialog to the from tab. The from tab is highlighted, its picker is shown and the to
 * picker is hidden.
 */
class FromTabClickListener2 implements View.OnClickListener {
        final DateRangeDialogListener2 listener;

        FromTabClickListener2(DateRangeDialogListener2 listener) {
            this.listener = listener;
        }

        @Override
        public void onClick(View view) {
            (this.listener.outstandings.pickedFromDate
                    == ""?this.listener.fromDateView:this.listener.fromDateView)
                    .setText(
                            (this.listener.outstandings.pickedFromDate
                                    == ""?"":this.listener.outstandings.pickedFromDate));
            // The inactive tab uses whiteText and the active one uses bluevio. ToTabClickListener
            // swaps these.
            this.listener.toTabButton.setBackgroundColor(
                    this.listener.outstandings.getResources().getColor(R.color.whiteText));
            this.listener.fromTabButton.setBackgroundColor(
                    this.listener.outstandings.getResources().getColor(R.color.bluevio));
            this.listener.fromPickerLayout.setVisibility(View.VISIBLE);
            this.listener.toPickerLayout.setVisibility(View.GONE);
        }
    }
