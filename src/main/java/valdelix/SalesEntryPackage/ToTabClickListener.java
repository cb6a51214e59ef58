/*
 * Switches the custom range dialog to its to picker only once a from date has been picked;
 * otherwise it shows a toast and leaves the from picker in view.
 */
package valdelix.SalesEntryPackage;

import android.view.View;

import com.valdelix.R;

import valdelix.AppUtils;

class ToTabClickListener implements View.OnClickListener {
    final DateRangeDialogListener dialogListener;

    ToTabClickListener(DateRangeDialogListener dialogListener) {
        this.dialogListener = dialogListener;
    }

    @Override
    public void onClick(View view) {
        // fromDate stays "" until the from picker changes, since showCustomDatePicker resets it
        // each time the dialog opens.
        if (dialogListener.activity.fromDate.equals("")) {
            AppUtils.showToast(dialogListener.activity.context, "Please pick from date");
        } else {
            dialogListener.toDateText.setText( (dialogListener.activity.toDate == "" ? "" : dialogListener.activity.toDate) );
            dialogListener.fromTabButton.setBackgroundColor( dialogListener.activity.getResources().getColor(R.color.whiteText) );
            dialogListener.toTabButton.setBackgroundColor( dialogListener.activity.getResources().getColor(R.color.bluevio) );

            // Shows the to picker and hides the from one, the reverse of FromTabClickListener.
            dialogListener.toLayout.setVisibility(View.VISIBLE);
            dialogListener.fromLayout.setVisibility(View.GONE);
        }
    }
}
