/*
 * Switches the custom range dialog back to the from page. It shows the stored pickedFrom in the
 * from label, marks the from button as active by colour and hides the to page, leaving pickedFrom
 * unchanged.
 */
package valdelix.ManufactureModule;

import android.view.View;

import com.valdelix.R;

class FromDateResetListener implements View.OnClickListener {

    final DateRangeShowListener owner;

    FromDateResetListener(DateRangeShowListener owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {

        final String fromText = owner.report.pickedFrom;

        if (fromText == "") {
            owner.fromView.setText("");
        } else {
            owner.fromView.setText(fromText);
        }

        // The active button gets bluevio and the other gets whiteText; ToDateSelectListener does
        // the mirror image.
        owner.toButton.setBackgroundColor(owner.report.getResources().getColor(R.color.whiteText));
        owner.fromButton.setBackgroundColor(owner.report.getResources().getColor(R.color.bluevio));

        owner.fromLayout.setVisibility(View.VISIBLE);
        owner.toLayout.setVisibility(View.GONE);
    }
}
