/*
 * Colours the three buttons of the owner's attach dialog once it is on screen, then swaps in click
 * listeners that each get this object, so they can reach the owner and the stored value.
 */
package com.valdelix;

import android.content.DialogInterface;
import android.widget.Button;

import androidx.core.content.ContextCompat;

class ButtonColorListener implements DialogInterface.OnShowListener {
    final OutstandingDetails owner;
    /**
     * Passed to exportAs by the deny button's listener.
     */
    final String value;
    ButtonColorListener(OutstandingDetails details, String value) {
        this.owner = details;
        this.value = value;
    }

    @Override
    public void onShow(DialogInterface dialogInterface) {
        // Replacing the buttons' click listeners stops the automatic dismissal, so each listener
        // cancels the dialog itself.
        Button positiveButton = this.owner.attachDialog.getButton(DialogInterface.BUTTON_POSITIVE);
        Button negativeButton = this.owner.attachDialog.getButton(DialogInterface.BUTTON_NEGATIVE);
        Button neutralButton = this.owner.attachDialog.getButton(DialogInterface.BUTTON_NEUTRAL);
        // getButton gives null for a button the dialog was built without, so all three buttons
        // must exist or setTextColor throws here.
        positiveButton.setTextColor(ContextCompat.getColor(this.owner.appContext, R.color.txt_back));
        negativeButton.setTextColor(ContextCompat.getColor(this.owner.appContext, R.color.txt_back));
        neutralButton.setTextColor(ContextCompat.getColor(this.owner.appContext, R.color.txt_back));
        positiveButton.setOnClickListener(new ConfirmClickListener2(this));
        negativeButton.setOnClickListener(new DenyClickListener(this));
        neutralButton.setOnClickListener(new DismissClickListener(this));
    }
}
