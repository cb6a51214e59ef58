/*
 * Cancels the attach dialog first, then calls exportAs on the owner with the parent's stored value
 * and false.
 */
package com.valdelix;

import android.view.View;

class DenyClickListener implements View.OnClickListener {
    final ButtonColorListener parent;

    DenyClickListener(ButtonColorListener listener) {
        this.parent = listener;
    }

    @Override
    public void onClick(View view) {
        this.parent.owner.attachDialog.cancel();
        this.parent.owner.exportAs(this.parent.value, false);
    }
}
