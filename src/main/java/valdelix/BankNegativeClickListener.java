/*
 * Handles NO in the bank dialog: closes it and shares without bank details, as text for "text" or
 * as a PDF for "pdf" and "print"; dueMode passes through unchanged.
 */
package valdelix;

import android.view.View;

class BankNegativeClickListener implements View.OnClickListener {

    final BankDialogShowListener dialogListener;

    BankNegativeClickListener(BankDialogShowListener listener)  {
        this.dialogListener = listener;
    }

    @Override
    public void onClick(View v) {
        dialogListener.bills.bankDialog.cancel();
        // Any other share type only closes the dialog.
        switch (dialogListener.shareType)   {
            case "text" :
                dialogListener.bills.shareTextMessage(dialogListener.dueMode, false);
                break;
            case "pdf":
            case "print":
                dialogListener.bills.sharePdf(dialogListener.dueMode, dialogListener.attachFlag, false);
                break;
        }
    }
}
