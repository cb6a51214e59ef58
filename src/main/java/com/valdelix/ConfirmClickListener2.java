package com.valdelix;

import android.view.View;

/**
 * Positive button: closes the dialog, then exports the stored value with true.
 */
class ConfirmClickListener2 implements View.OnClickListener {
    final ButtonColorListener parent;

    ConfirmClickListener2(ButtonColorListener listener) {
        this.parent = listener;
    }

    @Override
    public void onClick(View view) {
        this.parent.owner.attachDialog.cancel();
        this.parent.owner.exportAs(this.parent.value, true);
    }
}
