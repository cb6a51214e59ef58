/*
 * Switches the date-range dialog to its to tab, but only after a from date has been picked;
 * otherwise it shows a toast and stays on the from tab. On switching, it refreshes the to text,
 * highlights the to button and swaps the visible picker layout.
 */
package valdelix.TargetModule;

import android.view.View;

import com.valdelix.R;

import valdelix.AppUtils;

class ToTabClickListener implements View.OnClickListener {
    final DateRangeDialogListener dialogListener;

    ToTabClickListener(DateRangeDialogListener dialogListener) {
        this.dialogListener = dialogListener;
    }

    @Override
    public void onClick(View v) {
        // showDatePicker sets fromDateLabel to an empty string before the dialog exists, so equals
        // here never sees null.
        if (dialogListener.targetView.fromDateLabel.equals("")) {
            AppUtils.showToast(dialogListener.targetView.context, "Please pick from date");
        } else {
            if (dialogListener.targetView.toDateLabel == "") {
                dialogListener.toDateText.setText("");
            } else {
                dialogListener.toDateText.setText(dialogListener.targetView.toDateLabel);
            }

            dialogListener.fromTabButton.setBackgroundColor(dialogListener.targetView.getResources().getColor(R.color.whiteText));
            dialogListener.toTabButton.setBackgroundColor(dialogListener.targetView.getResources().getColor(R.color.bluevio));
            dialogListener.toDateLayout.setVisibility(View.VISIBLE);
            dialogListener.fromDateLayout.setVisibility(View.GONE);
        }
    }
}
