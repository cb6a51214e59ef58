/*
 * Recolors the bank dialog's three buttons once it is shown and gives each a click listener that
 * reads the share type, due mode and attach flag kept here.
 */
package valdelix;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.Button;

import androidx.core.content.ContextCompat;

import com.valdelix.R;

class BankDialogShowListener implements DialogInterface.OnShowListener{

    final SubInfoRPBills bills;
    final String shareType;
    final boolean dueMode;
    final boolean attachFlag;

    BankDialogShowListener(SubInfoRPBills bills, String shareType, boolean dueMode, boolean attachFlag)   {
        this.bills = bills;
        this.shareType = shareType;
        this.dueMode = dueMode;
        this.attachFlag = attachFlag;
    }

    @Override
    public void onShow(DialogInterface dialogInterface) {
        // Buttons exist only after show(), hence onShow; the dialog is read from the activity's
        // bankDialog field, which must be assigned before show() is called.
        Button yes = bills.bankDialog.getButton(AlertDialog.BUTTON_POSITIVE);
        Button no = bills.bankDialog.getButton(AlertDialog.BUTTON_NEGATIVE);
        Button cancel = bills.bankDialog.getButton(AlertDialog.BUTTON_NEUTRAL);

        yes.setTextColor(ContextCompat.getColor(bills, R.color.txt_back));
        no.setTextColor(ContextCompat.getColor(bills, R.color.txt_back));
        cancel.setTextColor(ContextCompat.getColor(bills, R.color.txt_back));

        // Direct button listeners replace the dialog's own dismissal, so each listener cancels the
        // dialog itself.
        yes.setOnClickListener(new BankPositiveClickListener(this));
        no.setOnClickListener(new BankNegativeClickListener(this));
        cancel.setOnClickListener(new BankNeutralClickListener(this));
    }
}
