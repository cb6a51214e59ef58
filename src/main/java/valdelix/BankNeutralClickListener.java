/*
 * Handles CANCEL in the bank dialog by closing it, so no share task starts from this choice.
 */
package valdelix;

import android.view.View;

class BankNeutralClickListener implements View.OnClickListener  {

    final BankDialogShowListener dialogListener;

    BankNeutralClickListener(BankDialogShowListener listener)   {
        this.dialogListener = listener;
    }

    @Override
    public void onClick(View v) {
        dialogListener.bills.bankDialog.cancel();
    }
}
