/*
 * Switches the date dialog to its from-date tab: it shows the from panel, hides the to panel,
 * highlights the from tab and refreshes the from-date text from the report.
 */
package valdelix.KRDeliveryReports;

import android.view.View;

import com.valdelix.R;

class FromTabClickListener implements View.OnClickListener {
    private final DateRangeDialogListener listener;

     FromTabClickListener(DateRangeDialogListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View view) {
        (listener.report.pickedFromDate == "" ? listener.fromDateView : listener.fromDateView).setText(listener.report.pickedFromDate);
        listener.toTabButton.setBackgroundColor(listener.report.getResources().getColor(R.color.whiteText));
        listener.fromTabButton.setBackgroundColor(listener.report.getResources().getColor(R.color.bluevio));
        listener.fromPanel.setVisibility(View.VISIBLE);
        listener.toPanel.setVisibility(View.GONE);
    }
}
