/*
 * Holds the form, radio group, inflated picker and dialog for the role chooser. It attaches
 * RoleCheckedListener only once the dialog is shown, so the pre-check made in showRoleDialog
 * before show does not count as a pick.
 */
package valdelix;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.RadioGroup;

class RoleDialogShowListener implements DialogInterface.OnShowListener {
    final NewRegister register;
    final RadioGroup group;
    final View rolePicker;
    final AlertDialog dialog;

    RoleDialogShowListener(NewRegister register, final RadioGroup group, final View rolePicker, final AlertDialog dialog) {
        this.register = register;
        this.group = group;
        this.rolePicker = rolePicker;
        this.dialog = dialog;
    }

    @Override
    public void onShow(final DialogInterface dialogInterface) {
        this.group.setOnCheckedChangeListener(new RoleCheckedListener(this));
    }
}
