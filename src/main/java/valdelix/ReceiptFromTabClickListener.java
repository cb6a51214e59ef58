/*
 * Shows the start-date panel of the receipt date-range dialog. It refreshes the start label from
 * dateFromText, highlights the start tab and hides the end panel.
 */
package valdelix;

import android.view.View;

import com.valdelix.R;

class ReceiptFromTabClickListener implements View.OnClickListener {
    private final ReceiptDateRangeDialogListener outer;

    ReceiptFromTabClickListener(ReceiptDateRangeDialogListener chosen) {
        outer = chosen;
    }

    @Override
    public void onClick(View view) {

        // An empty dateFromText clears the label instead of showing a stored date.
        if (outer.payment.dateFromText == "") outer.fromText.setText("");
        else outer.fromText.setText(outer.payment.dateFromText);

        outer.toTabButton.setBackgroundColor(outer.payment.getResources().getColor(R.color.whiteText));
        outer.fromTabButton.setBackgroundColor(outer.payment.getResources().getColor(R.color.bluevio));
        outer.fromPanel.setVisibility(View.VISIBLE);
        outer.toPanel.setVisibility(View.GONE);
    }
}
