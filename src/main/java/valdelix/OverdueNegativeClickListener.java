/*
 * Handles NO to attaching non-overdue bills: closes the dialog, then either asks about bank
 * details or shares at once, leaving out bills not yet due.
 */
package valdelix;

import android.view.View;

class OverdueNegativeClickListener implements View.OnClickListener  {

    final OverdueDialogShowListener dialogListener;

    OverdueNegativeClickListener(OverdueDialogShowListener listener)  {
        this.dialogListener = listener;
    }

    @Override
    public void onClick(View v) {
        dialogListener.bills.overdueDialog.cancel();
        // payableWithBank opens the bank dialog with due mode false; otherwise bank details are
        // added whenever they exist, and any type other than "text" gives a PDF.
        if (dialogListener.bills.payableWithBank) {
            dialogListener.bills.showBankDialog(dialogListener.shareType, dialogListener.attachFlag, false);
        } else {
            if (dialogListener.shareType.equals("text")) {
                dialogListener.bills.shareTextMessage(false, dialogListener.bills.hasBankDetails);
            } else {
                dialogListener.bills.sharePdf(false, dialogListener.attachFlag, dialogListener.bills.hasBankDetails);
            }
        }
    }
}
