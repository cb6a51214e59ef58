/*
 * Recolors the overdue dialog's three buttons once it is shown and gives each a click listener
 * that reads the share type and attach flag held here.
 */
package valdelix;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.Button;

import androidx.core.content.ContextCompat;

import com.valdelix.R;

class OverdueDialogShowListener implements DialogInterface.OnShowListener  {

    final SubInfoRPBills bills;
    final String shareType;
    final boolean attachFlag;

    OverdueDialogShowListener(SubInfoRPBills bills, String shareType, boolean attachFlag)   {
        this.bills = bills;
        this.shareType = shareType;
        this.attachFlag = attachFlag;
    }

    @Override
    public void onShow(DialogInterface dialogInterface) {
        // Runs in onShow because the buttons exist only after show(); the dialog comes from the
        // activity's overdueDialog field, which is set just before show().
        Button yes = bills.overdueDialog.getButton(AlertDialog.BUTTON_POSITIVE);
        Button no = bills.overdueDialog.getButton(AlertDialog.BUTTON_NEGATIVE);
        Button cancel = bills.overdueDialog.getButton(AlertDialog.BUTTON_NEUTRAL);

        yes.setTextColor(ContextCompat.getColor(bills, R.color.txt_back));
        no.setTextColor(ContextCompat.getColor(bills, R.color.txt_back));
        cancel.setTextColor(ContextCompat.getColor(bills, R.color.txt_back));

        // Each listener cancels the dialog itself, since direct button listeners replace its
        // default dismissal.
        yes.setOnClickListener(new OverduePositiveClickListener(this));
        no.setOnClickListener(new OverdueNegativeClickListener(this));
        cancel.setOnClickListener(new OverdueNeutralClickListener(this));
    }
}
