/*
 * Handles a pick in the role dialog. It copies the checked radio button's label into
 * NewRegister.selectedRole and the role field, then closes the dialog. Those labels therefore
 * become the role text that RegisterTask lowercases and sends.
 */
package valdelix;

import android.widget.RadioButton;
import android.widget.RadioGroup;

class RoleCheckedListener implements RadioGroup.OnCheckedChangeListener {
    final RoleDialogShowListener showListener;

    RoleCheckedListener(final RoleDialogShowListener showListener) {
        this.showListener = showListener;
    }

    @Override
    public void onCheckedChanged(final RadioGroup radioGroup, final int n) {
        final NewRegister register = this.showListener.register;
        register.selectedRole = ((RadioButton) this.showListener.rolePicker.findViewById(n)).getText().toString();
        this.showListener.register.roleInput.setText(this.showListener.register.selectedRole);
        this.showListener.dialog.cancel();
    }
}
