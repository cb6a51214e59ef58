/*
 * Switches the dialog to its to-date tab only after a from date has been picked; before that it
 * shows a toast and leaves the from tab open.
 */
package valdelix.KRDeliveryReports;

import android.view.View;

import com.valdelix.R;

import valdelix.AppUtils;

class ToTabClickListener implements View.OnClickListener {
    private final DateRangeDialogListener listener;

     ToTabClickListener(DateRangeDialogListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View view) {
        // pickedFromDate must be non-null; an empty string means no from date has been picked yet.
        if(listener.report.pickedFromDate.equals("")) {
            AppUtils.showToast(listener.report.context, "Please pick from date");
        } else {
            (listener.report.pickedToDate == "" ? listener.toDateView : listener.toDateView).setText(listener.report.pickedToDate);
            // Highlights the to tab and resets the from tab, mirroring FromTabClickListener.
            listener.fromTabButton.setBackgroundColor(listener.report.getResources().getColor(R.color.whiteText));
            listener.toTabButton.setBackgroundColor(listener.report.getResources().getColor(R.color.bluevio));
            listener.toPanel.setVisibility(View.VISIBLE);
            listener.fromPanel.setVisibility(View.GONE);
        }
    }
}
