/*
 * Opens the To panel of the custom date dialog only after a From date has been picked. Otherwise
 * it shows a toast and stays on From, which relies on fromDate having been reset to a non-null
 * empty string.
 */
package valdelix.DeliveryModule;

import android.view.View;

import com.valdelix.R;

import valdelix.AppUtils;

class ToTabClickListener implements View.OnClickListener {
    final CustomDateDialogListener listener;
    ToTabClickListener(CustomDateDialogListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        if (listener.deliveredList.fromDate.equals("")) {
            AppUtils.showToast(listener.deliveredList.context, "Please pick from date");
        } else {
            String toDate = listener.deliveredList.toDate;
            // Shows the current To value, empty when none has been picked, then highlights the To
            // button and swaps the panels.
            listener.assignTxtTo.setText((toDate == "") ? "" : toDate);

            listener.btnFrom.setBackgroundColor(listener.deliveredList.getResources().getColor(R.color.whiteText));
            listener.btnTo.setBackgroundColor(listener.deliveredList.getResources().getColor(R.color.bluevio));
            listener.dateToCont.setVisibility(View.VISIBLE);
            listener.dateFromCont.setVisibility(View.GONE);
        }
    }
}
