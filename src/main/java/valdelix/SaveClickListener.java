/*
 * Handles the dialog's preview button. With a qty entered it defers to submitItem(true), which
 * saves the line and then runs the finishing steps. With no qty it saves nothing and runs those
 * steps on the existing cart: collapse the godown sheet, check that a ledger type is chosen, then
 * either finish the entry when ledgerId2 is "1" or expand the bottom sheet.
 */
package valdelix;

import android.view.View;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

class SaveClickListener implements View.OnClickListener {
    final ItemEntryDialog itemDialog;

    SaveClickListener(ItemEntryDialog dialogHelper) {
        this.itemDialog = dialogHelper;
    }

    public void onClick(View v) {
        if (!itemDialog.billedQty.getText().toString().equals("")) {
            itemDialog.submitItem(true);
        } else {
            String errMsg = null;
            // With an empty cart the dialog stays open and the toast reads "Please add items!!!".
            if (SalesOrder.cartItems.size() > 0) {

                itemDialog.collapseBottomSheet();
                itemDialog.adapter.salesOrder.hideKeyboard();
                if (!SalesOrder.ledgerTypeEdit.getText().toString().equals("")) {
                    itemDialog.dialog.cancel();
                    // A null ledgerId2 is treated like any value other than "1": the bottom sheet
                    // is expanded unless it already is.
                    if (itemDialog.adapter.salesOrder.ledgerId2 != null) {
                        if (itemDialog.adapter.salesOrder.ledgerId2.equals("1")) {
                            itemDialog.adapter.salesOrder.finishEntry();
                        } else {
                            if (itemDialog.adapter.salesOrder.bottomSheet.getState()== BottomSheetBehavior.STATE_EXPANDED) {

                            } else {
                                itemDialog.adapter.salesOrder.bottomSheet.setState(BottomSheetBehavior.STATE_EXPANDED);
                            }
                        }
                    } else {
                        if ((itemDialog.adapter.salesOrder.bottomSheet.getState() == BottomSheetBehavior.STATE_EXPANDED)) {

                        } else {
                            itemDialog.adapter.salesOrder.bottomSheet.setState(BottomSheetBehavior.STATE_EXPANDED);
                        }
                    }
                } else {
                    // Without a ledger type the dialog is closed first, and the toast asks for a
                    // Sales or a Purchase ledger type depending on entryType.
                    itemDialog.dialog.cancel();
                    if (SalesOrder.entryType.equals("Sales Order")) {
                        errMsg = "Please choose Sales Ledger Type";
                    } else {
                        errMsg = "Please choose Purchase Ledger Type";
                    }
                }
            } else {
                errMsg = "Please add items!!!";
            }
            if (errMsg != null) {
                AppUtils.showToast(itemDialog.context, errMsg);
            }

        }

    }


}
