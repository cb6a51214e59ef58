/*
 * Handles the success dialog's new-entry button. It closes the dialog, then with CRM entries
 * enabled opens CrmEntry with the customer's name, header, visit type, route and new master id.
 * Otherwise it shows NewCustomer's entry options list.
 */
package valdelix;

import android.content.Intent;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.valdelix.CrmEntry;

class NewEntryClickListener implements View.OnClickListener {

    final SuccessDialogListener listener;

    NewEntryClickListener(SuccessDialogListener successDialogListener) {
        this.listener = successDialogListener;
    }

    @Override
    public void onClick(View view) {
        listener.dialog.cancel();
        // crmEnabled was set by loadCrmFlag. visit_type is "dealer" only for the dealer entry type
        // and "0" for every other type.
        if (listener.customer.crmEnabled) {
            listener.context.startActivity(new Intent(listener.customer.context, CrmEntry.class)
                    .putExtra("name", listener.name)
                    .putExtra("intentWork", "1")
                    .putExtra("header", listener.customer.headerText)
                    .putExtra("visit_type", listener.customer.entryType.equals("dealer") ? "dealer" : "0")
                    .putExtra("id", listener.customer.customerId)
                    .putExtra("route_id", listener.customer.routeId)
                    .putExtra("master_id", listener.customer.createdMasterId));
            ((AppCompatActivity) listener.context).overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        } else
            listener.customer
                    .showEntryOptions(listener.name);
    }
}
