/*
 * Listens on the dialog's godown spinner. On each selection it looks up the chosen godown's id by
 * name through getGodownId and stores it in the static SalesOrder.selectedGodownKey, which
 * submitItem copies into the cart row.
 */
package valdelix;

import android.view.View;
import android.widget.AdapterView;

class UnitSelectedListener implements AdapterView.OnItemSelectedListener {
    final ItemEntryDialog itemDialog;

    UnitSelectedListener(ItemEntryDialog dialogHelper) {
        this.itemDialog = dialogHelper;
    }

    public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
        String mGodownName = itemDialog.spinnerGodowns.getSelectedItem().toString();
        String mGodownId = itemDialog.adapter.salesOrder.getGodownId(mGodownName);
        SalesOrder.selectedGodownKey = mGodownId;
    }

    public void onNothingSelected(AdapterView<?> adapterView) {

    }
}
