package valdelix;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.Button;

class LoginDialogShowListener implements DialogInterface.OnShowListener {
    final AlertDialog dialog;

    LoginDialogShowListener(final NewRegister register, final AlertDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onShow(final DialogInterface dialogInterface) {
        final Button button = this.dialog.getButton(-1);
        final Button button2 = this.dialog.getButton(-2);
        button.setAllCaps(false);
        button2.setAllCaps(false);
        button.setOnClickListener(new PositiveButtonListener(this));
        button2.setOnClickListener(new NegativeButtonListener(this));
    }
}
