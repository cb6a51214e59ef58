/*
 * Runs when the choice dialog is shown, which is when its buttons exist to fetch. It gives all
 * three buttons the txt_back color and a click listener of their own, and each listener reaches
 * back through this object for entries and choice.
 */
package valdelix;

import android.content.DialogInterface;
import android.widget.Button;

import androidx.core.content.ContextCompat;

import com.valdelix.R;

class ChoiceDialogButtonsListener implements DialogInterface.OnShowListener {

    /**
     * The value the confirm and reject listeners pass to shareAs.
     */
    final String choice;
    final InfoCBEntries entries;

    ChoiceDialogButtonsListener(InfoCBEntries cls, String response) {
        entries = cls;
        choice = response;
    }

    @Override
    public void onShow(DialogInterface dialogInterface) {
        Button positive = entries.dialog.getButton(DialogInterface.BUTTON_POSITIVE);

        Button negative = entries.dialog.getButton(DialogInterface.BUTTON_NEGATIVE);

        Button neutral = entries.dialog.getButton(DialogInterface.BUTTON_NEUTRAL);

        positive.setTextColor(ContextCompat.getColor(entries.context, R.color.txt_back));

        negative.setTextColor(ContextCompat.getColor(entries.context, R.color.txt_back));

        neutral.setTextColor(ContextCompat.getColor(entries.context, R.color.txt_back));


        // Confirm calls shareAs with true and reject with false, while neutral only cancels. All
        // three cancel the dialog first.
        positive.setOnClickListener(new ChoiceConfirmClickListener(this));

        negative.setOnClickListener(new ChoiceRejectClickListener(this));

        neutral.setOnClickListener(new ChoiceDismissClickListener(this));

    }

}
