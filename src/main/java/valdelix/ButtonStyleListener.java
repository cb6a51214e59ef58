/*
 * When the report dialog is shown, gives its three buttons the same text color and replaces their
 * click handling with listeners that share this object's owner and reportType.
 */
package valdelix;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.Button;

import androidx.core.content.ContextCompat;

import com.valdelix.R;

class ButtonStyleListener implements DialogInterface.OnShowListener {

    final String reportType;
    final InfoReceivable owner;

    ButtonStyleListener(InfoReceivable infoReceivable, String reportname)
    {
        this.owner = infoReceivable;
        this.reportType = reportname;
    }

    @Override
    public void onShow(DialogInterface dialog) {

        // getButton returns the buttons only once the dialog is shown, which is why this work
        // happens in onShow.
        Button positive = owner.bankDialog.getButton(AlertDialog.BUTTON_POSITIVE);

        Button negative = owner.bankDialog.getButton(AlertDialog.BUTTON_NEGATIVE);

        Button neutral = owner.bankDialog.getButton(AlertDialog.BUTTON_NEUTRAL);

        positive.setTextColor(ContextCompat.getColor(owner.context, R.color.txt_back));

        negative.setTextColor(ContextCompat.getColor(owner.context, R.color.txt_back));

        neutral.setTextColor(ContextCompat.getColor(owner.context, R.color.txt_back));

        // Listeners set directly on the buttons override the dialog's automatic dismiss, so each
        // listener cancels the dialog itself.
        positive.setOnClickListener(new PositiveClickListener(this));

        negative.setOnClickListener(new NegativeClickListener(this));

        neutral.setOnClickListener(new NeutralClickListener(this));

    }

}
