/*
 * Switches the custom date dialog back to its From panel. It highlights the From button, restores
 * the picked From text and hides the To panel.
 */
package valdelix.DeliveryModule;

import android.view.View;

import com.valdelix.R;

class FromTabClickListener implements View.OnClickListener {
    final CustomDateDialogListener listener;
    FromTabClickListener(CustomDateDialogListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
            String fromDate = listener.deliveredList.fromDate;
        // The label shows the current From value, which is empty when nothing has been picked.
        listener.assignTxtFrom.setText((fromDate == "") ? "" : fromDate);
            listener.btnTo.setBackgroundColor(listener.deliveredList.getResources().getColor(R.color.whiteText));
            listener.btnFrom.setBackgroundColor(listener.deliveredList.getResources().getColor(R.color.bluevio));
            listener.dateFromCont.setVisibility(View.VISIBLE);
            listener.dateToCont.setVisibility(View.GONE);
        }

    }
