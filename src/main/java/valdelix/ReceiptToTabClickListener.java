/*
 * Shows the end-date panel of the receipt date-range dialog, but only once a start date exists.
 * Until then it shows a toast and keeps the start panel.
 */
package valdelix;

import android.view.View;

import com.valdelix.R;

class ReceiptToTabClickListener implements View.OnClickListener {
    private final ReceiptDateRangeDialogListener outer;

    ReceiptToTabClickListener(ReceiptDateRangeDialogListener chosen) {
        outer = chosen;
    }

    @Override
    public void onClick(View view) {
        // dateFromText must not be null here, since equals is called on it.
        if (outer.payment.dateFromText.equals("")) {
            AppUtils.showToast(outer.payment, "Please pick from date");
        } else {
            // An empty dateToText clears the end label; otherwise the label shows the stored end
            // date.
            if (outer.payment.dateToText == "") outer.toText.setText("");
            else outer.toText.setText(outer.payment.dateToText);

            outer.fromTabButton.setBackgroundColor(outer.payment.getResources().getColor(R.color.whiteText));
            outer.toTabButton.setBackgroundColor(outer.payment.getResources().getColor(R.color.bluevio));
            outer.toPanel.setVisibility(View.VISIBLE);
            outer.fromPanel.setVisibility(View.GONE);
        }
    }
}
