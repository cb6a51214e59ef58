/*
 * Switches the dialog to its from tab: refreshes the from-date label, highlights the from tab, and
 * shows the from panel while hiding the to panel.
 */
package valdelix.ManufactureModule;

import android.view.View;

import com.valdelix.R;

class FromTabClickListener2 implements View.OnClickListener {

    final DateDialogShowListener dialogListener;

    FromTabClickListener2(DateDialogShowListener dateDialogShowListener) {
        dialogListener = dateDialogShowListener;
    }

    @Override
    public void onClick(View view) {
        // Either branch of the reference comparison leaves the text equal to customFrom.
        dialogListener.fromDateText.setText(dialogListener.report.customFrom == "" ? "" : dialogListener.report.customFrom);
        dialogListener.toTab.setBackgroundColor(dialogListener.report.getResources().getColor(R.color.whiteText));
        dialogListener.fromTab.setBackgroundColor(dialogListener.report.getResources().getColor(R.color.bluevio));
        dialogListener.fromPanel.setVisibility(View.VISIBLE);
        dialogListener.toPanel.setVisibility(View.GONE);

    }
}
