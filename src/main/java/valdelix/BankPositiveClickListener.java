/*
 * Handles YES in the bank dialog: closes it and shares with bank details included, as text for
 * "text" or as a PDF for "pdf" and "print".
 */
package valdelix;

import android.view.View;

class BankPositiveClickListener implements View.OnClickListener {

    final BankDialogShowListener dialogListener;

    BankPositiveClickListener(BankDialogShowListener listener)  {
        this.dialogListener = listener;
    }

    @Override
    public void onClick(View v) {
        dialogListener.bills.bankDialog.cancel();
        switch (dialogListener.shareType)   {
            case "text" :
                dialogListener.bills.shareTextMessage(dialogListener.dueMode, true);
                break;
            case "pdf":
            case "print":
                // attachFlag becomes sharePdf's print flag; dueMode decides whether bills not yet
                // due are listed.
                dialogListener.bills.sharePdf(dialogListener.dueMode, dialogListener.attachFlag, true);
                break;
        }
    }
}
