package com.valdelix;

import android.content.DialogInterface;
import android.widget.Button;

import androidx.core.content.ContextCompat;

/**
 * Wires the attach dialog's buttons on show, because getButton returns them only after the dialog
 * is shown.
 */
class ButtonColorListener implements DialogInterface.OnShowListener {
    final OutstandingDetails owner;
    final String value;
    ButtonColorListener(OutstandingDetails details, String value) {
        this.owner = details;
        this.value = value;
    }

    @Override
    public void onShow(DialogInterface dialogInterface) {
        // -1, -2 and -3 are the positive, negative and neutral buttons. Replacing their click
        // listeners stops the automatic dismissal, so each listener cancels the dialog itself.
        Button button1 = this.owner.attachDialog.getButton(-1);
        Button button2 = this.owner.attachDialog.getButton(-2);
        Button button3 = this.owner.attachDialog.getButton(-3);
        button1.setTextColor(ContextCompat.getColor(this.owner.appContext, R.color.txt_back));
        button2.setTextColor(ContextCompat.getColor(this.owner.appContext, R.color.txt_back));
        button3.setTextColor(ContextCompat.getColor(this.owner.appContext, R.color.txt_back));
        button1.setOnClickListener(new ConfirmClickListener2(this));
        button2.setOnClickListener(new DenyClickListener(this));
        button3.setOnClickListener(new DismissClickListener(this));
    }
}
