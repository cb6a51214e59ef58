/*
 * Switches the date-range dialog to its from tab. It refreshes the from text with the stored label
 * and highlights the from button while whitening the to button. It shows the from picker layout
 * and hides the to layout, and unlike the to tab it needs no prior pick.
 */
package valdelix.TargetModule;

import android.view.View;

import com.valdelix.R;

class FromTabClickListener implements View.OnClickListener {
    final DateRangeDialogListener dialogListener;

    FromTabClickListener(DateRangeDialogListener dialogListener) {
        this.dialogListener = dialogListener;
    }

    @Override
    public void onClick(View v) {
        if (dialogListener.targetView.fromDateLabel == "") {
            dialogListener.fromDateText.setText("");
        } else {
            dialogListener.fromDateText.setText(dialogListener.targetView.fromDateLabel);
        }

        dialogListener.toTabButton.setBackgroundColor(dialogListener.targetView.getResources().getColor(R.color.whiteText));
        dialogListener.fromTabButton.setBackgroundColor(dialogListener.targetView.getResources().getColor(R.color.bluevio));
        dialogListener.fromDateLayout.setVisibility(View.VISIBLE);
        dialogListener.toDateLayout.setVisibility(View.GONE);
    }
}
