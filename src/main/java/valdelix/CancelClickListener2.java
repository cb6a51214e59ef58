package valdelix;

import android.view.View;

class CancelClickListener2 implements View.OnClickListener {
    final DeleteDialogShowListener dialogListener;

    CancelClickListener2(DeleteDialogShowListener dialogListener) {
        this.dialogListener = dialogListener;
    }

    @Override
    public void onClick(View view) {
        // Closes the dialog explicitly, because this listener replaced the button's default
        // dismiss.
        dialogListener.dialog.cancel();
    }
}
