/*
 * Removes the clicked item from the shared cart when the dialog's remove button is pressed. Every
 * cart row whose category code equals the clicked row's remark is dropped, its qty is taken off
 * the total qty view, and pendingCount is decremented. The cart list then gets a new
 * SalesItemAdapter, the totals are recomputed, the clicked list row is rebound and the dialog is
 * closed.
 */
package valdelix;

import android.view.View;

class RemoveItemClickListener implements View.OnClickListener {
    final ItemEntryDialog itemDialog;

    RemoveItemClickListener(ItemEntryDialog dialogHelper) {
        this.itemDialog = dialogHelper;
    }

    public void onClick(View v) {
        // With an empty cart nothing happens and the dialog stays open; showItemDialog shows this
        // button only when a cart row for the item exists.
        if (SalesOrder.cartItems.size() > 0) {
            for (int i = 0; i < SalesOrder.cartItems.size(); i++) {
                ReminderRow row = SalesOrder.cartItems.get(i);
                if (row.getCategoryCode().equals(itemDialog.clickedItem.getRemark())) {
                    // i-- keeps the index on the element that moved into the removed slot, so
                    // neighbouring duplicates are also removed.
                    SalesOrder.cartItems.remove(i--);
                    itemDialog.adapter.salesOrder.totalQtyView.setText(String.valueOf(Float.parseFloat(itemDialog.adapter.salesOrder.totalQtyView.getText().toString()) - Float.parseFloat(row.getDescription())));
                    SalesOrder.pendingCount--;
                    SalesOrder.itemCountView.setText(String.valueOf(SalesOrder.pendingCount));
                }
            }
            // Any entryMode other than "entry" builds the adapter in "update" mode.
            if (itemDialog.adapter.salesOrder.entryMode.equals("entry")) {
                itemDialog.adapter.salesOrder.cartAdapter = new SalesItemAdapter(SalesOrder.cartItems, itemDialog.context, "insert", SalesOrder.entryType, itemDialog.adapter.salesOrder.readableDatabase, itemDialog.adapter.salesOrder.ledgerDb, itemDialog.adapter.salesOrder.itemDao);
            } else {
                itemDialog.adapter.salesOrder.cartAdapter = new SalesItemAdapter(SalesOrder.cartItems, itemDialog.context, "update", SalesOrder.entryType, itemDialog.adapter.salesOrder.readableDatabase, itemDialog.adapter.salesOrder.ledgerDb, itemDialog.adapter.salesOrder.itemDao);
            }
            SalesOrder.itemListView.setAdapter(itemDialog.adapter.salesOrder.cartAdapter);
            itemDialog.adapter.salesOrder.updateTotals();
            // Rebinding the list row lets its added icon go away now that no cart row matches.
            itemDialog.adapter.notifyItemChanged(itemDialog.position);
            itemDialog.dialog.cancel();
        }
    }
}
