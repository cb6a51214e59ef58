/*
 * Handles YES to attaching non-overdue bills: closes the dialog, then either asks about bank
 * details or shares at once with bills not yet due included.
 */
package valdelix;

import android.view.View;

class OverduePositiveClickListener implements View.OnClickListener  {

    final OverdueDialogShowListener dialogListener;

    OverduePositiveClickListener(OverdueDialogShowListener listener)  {
        this.dialogListener = listener;
    }

    @Override
    public void onClick(View v) {
        dialogListener.bills.overdueDialog.cancel();
        // Mirrors the NO handler with due mode true; without payableWithBank the bank details
        // follow hasBankDetails, and types other than "text" give a PDF.
        if (dialogListener.bills.payableWithBank) {
            dialogListener.bills.showBankDialog(dialogListener.shareType, dialogListener.attachFlag, true);
        } else {
            if (dialogListener.shareType.equals("text")) {
                dialogListener.bills.shareTextMessage(true, dialogListener.bills.hasBankDetails);
            } else {
                dialogListener.bills.sharePdf(true, dialogListener.attachFlag, dialogListener.bills.hasBankDetails);
            }
        }
    }
}
