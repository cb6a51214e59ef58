package valdelix;

import android.view.View;
import android.widget.TextView;

import com.valdelix.R;

/**
 * Shows the from panel and marks its tab.
 */
class FromTabClickListener4 implements View.OnClickListener {
    final DateRangeDialogListener4 listener;

    FromTabClickListener4(DateRangeDialogListener4 listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        TextView fromDateText = listener.fromDateText;
        String fromDate = listener.results.customFromDate;
        // A blank from date clears the label instead of showing old text.
        if (fromDate == "") {
            fromDateText.setText("");
        } else {
            fromDateText.setText(fromDate);
        }
        listener.toTab.setBackgroundColor(listener.results.getResources().getColor(R.color.whiteText));
        listener.fromTab.setBackgroundColor(listener.results.getResources().getColor(R.color.bluevio));
        listener.fromPanel.setVisibility(View.VISIBLE);
        listener.toPanel.setVisibility(View.GONE);
    }
}
