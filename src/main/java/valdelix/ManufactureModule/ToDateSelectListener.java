/*
 * Opens the to page of the custom range dialog, but only after a from date has been picked.
 * Otherwise a toast asks for one and the from page stays. On the switch it shows pickedTo in the
 * to label and swaps the button colours.
 */
package valdelix.ManufactureModule;

import android.view.View;

import com.valdelix.R;

import static valdelix.AppUtils.showToast;

class ToDateSelectListener implements View.OnClickListener {

    final DateRangeShowListener owner;

    ToDateSelectListener(DateRangeShowListener owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {

        // pickedFrom stays "" until FromDateChangedListener3 runs, and showCustomDatePicker must
        // have reset it first, because a null value fails here.
        if (owner.report.pickedFrom.equals("")) {

            showToast(owner.report.context, "Please pick from date");
        } else {

            String toText = owner.report.pickedTo;

            if (toText == "") {
                owner.toView.setText("");
            } else {
                owner.toView.setText(toText);
            }

            // The to button becomes the active colour, mirroring FromDateResetListener.
            owner.fromButton.setBackgroundColor(owner.report.getResources().getColor(R.color.whiteText));
            owner.toButton.setBackgroundColor(owner.report.getResources().getColor(R.color.bluevio));

            owner.toLayout.setVisibility(View.VISIBLE);
            owner.fromLayout.setVisibility(View.GONE);

        }
    }
}
