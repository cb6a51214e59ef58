/*
 * Stores the spinner's selected text as priceLevelName, closes the round-off dialog if it is
 * showing, then opens the summary sheet, so the name is already set when the sheet opens.
 */
package valdelix.SalesModule;

import android.view.View;

class SpinnerConfirmClickListener implements View.OnClickListener {
    final SpinnerDialogShowListener outer;
    SpinnerConfirmClickListener(SpinnerDialogShowListener outer) {
        this.outer = outer;
    }

    @Override
    public void onClick(View v) {
        outer.saleEntry.priceLevelName = outer.spinner.getSelectedItem().toString();
        if (outer.saleEntry.roundOffDialog.isShowing()) {
            outer.saleEntry.roundOffDialog.dismiss();
        }
        outer.saleEntry.openSummarySheet();
    }
}
