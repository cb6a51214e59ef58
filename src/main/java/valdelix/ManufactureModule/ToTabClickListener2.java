/*
 * Switches the dialog to its to tab, but only once a from date has been picked; otherwise a toast
 * asks for it and the from panel stays visible.
 */
package valdelix.ManufactureModule;

import android.view.View;

import com.valdelix.R;

import valdelix.AppUtils;

class ToTabClickListener2 implements View.OnClickListener {

    final DateDialogShowListener dialogListener;

    ToTabClickListener2(DateDialogShowListener dateDialogShowListener) {
        dialogListener = dateDialogShowListener;
    }

    @Override
    public void onClick(View v) {
        if (dialogListener.report.customFrom.equals("")) {
            AppUtils.showToast(dialogListener.report.context, "Please pick from date");
        } else {
            // Either branch of the reference comparison leaves the to label equal to customTo;
            // colours and panel visibility then swap against the from tab.
            dialogListener.toDateText.setText(dialogListener.report.customTo == "" ? "" : dialogListener.report.customTo);
            dialogListener.fromTab.setBackgroundColor(dialogListener.report.getResources().getColor(R.color.whiteText));
            dialogListener.toTab.setBackgroundColor(dialogListener.report.getResources().getColor(R.color.bluevio));
            dialogListener.toPanel.setVisibility(View.VISIBLE);
            dialogListener.fromPanel.setVisibility(View.GONE);

        }
    }
}
