/*
 * Prepares the done dialog shown after a customer save. It keeps the activity, dialog, context and
 * customer name for both button listeners, finds the two buttons in the inflated view and wires
 * them once the dialog is shown.
 */
package valdelix;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;

import com.valdelix.R;

class SuccessDialogListener implements DialogInterface.OnShowListener {
    Button laterButton, newEntryButton;
    final Context context;
    final String name;
    final AlertDialog dialog;
    final View view;
    final NewCustomer customer;

    SuccessDialogListener(NewCustomer customer, View view, AlertDialog success_dialog, Context context, String customerName) {
        this.customer = customer;
        this.view = view;
        this.dialog = success_dialog;
        this.context = context;
        this.name = customerName;

        laterButton = view.findViewById(R.id.btn_lr_later);
        newEntryButton = view.findViewById(R.id.btn_lr_new_order);
    }

    /**
     * The new-entry caption follows crmEnabled at show time. Both listeners get this object so
     * they can reach the dialog, the name and NewCustomer's state.
     */
    @Override
    public void onShow(DialogInterface dialogInterface) {
        if (customer.crmEnabled)
            newEntryButton.setText("Make Crm entry");
        else
            newEntryButton.setText("Make new entry");

        laterButton.setOnClickListener(new LaterClickListener(this));

        newEntryButton.setOnClickListener(new NewEntryClickListener(this));
    }
}
