/*
 * Turns a change on the To picker into the dialog's "dd MMM yyyy" To value and stores it in
 * DeliveredList.toDate. It then shows that value along with the current From value.
 */
package valdelix.DeliveryModule;

import android.transition.TransitionManager;
import android.view.View;
import android.widget.DatePicker;

import valdelix.AppUtils;

class ToDateChangedListener implements DatePicker.OnDateChangedListener {
    final CustomDateDialogListener listener;
    ToDateChangedListener(CustomDateDialogListener listener) {
        this.listener = listener;
    }

    @Override
    public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        // Builds the same zero-padded "yyyy-MM-dd" text as the From listener: month index 10 and
        // day 3 give "-11-03".
        String finalDate = year + "-"
                + (String.valueOf(monthOfYear + 1).length() > 1 ? (monthOfYear +1) : ("0" + (monthOfYear +1))) + "-" + (String.valueOf(dayOfMonth).length() > 1 ? dayOfMonth : ("0" + dayOfMonth));
        try {
            listener.deliveredList.toDate = listener.displayDateFormat.format(listener.isoDateFormat.parse(finalDate));
            TransitionManager.beginDelayedTransition(listener.dateAllCont);
            listener.assignTxtTo.setVisibility(View.VISIBLE);
            listener.assignTxtTo.setText(listener.deliveredList.toDate);
            // The From label is rewritten as well, keeping both labels in step with the shared
            // fields.
            listener.assignTxtFrom.setText(listener.deliveredList.fromDate);
        }catch (Exception e){
            e.printStackTrace();
            AppUtils.logDebug("could not connected"+e.getMessage());
        }


        }

    }
