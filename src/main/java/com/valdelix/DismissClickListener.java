/*
 * Only cancels the owner's attach dialog; the neutral button does nothing else.
 */
package com.valdelix;

import android.view.View;

class DismissClickListener implements View.OnClickListener {
    final ButtonColorListener parent;

    DismissClickListener(ButtonColorListener listener) {
        this.parent = listener;
    }

    @Override
    public void onClick(View view) {
        this.parent.owner.attachDialog.cancel();
    }
}
