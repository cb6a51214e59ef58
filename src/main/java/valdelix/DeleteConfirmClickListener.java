/*
 * Handles the YES button of the delete-order dialog, reading the adapter, order, row position and
 * dialog from the DeleteDialogShowListener that created it. A row whose remark is "0" is
 * deactivated in the local repository by its description and dropped from the list. Any other row
 * starts a DeleteOrderTask when SalesList.isOnline is set, or shows a no-internet toast, and the
 * dialog is then closed in every case.
 */
package valdelix;

import android.view.View;

class DeleteConfirmClickListener implements View.OnClickListener {

    final DeleteDialogShowListener dialogListener;

    DeleteConfirmClickListener(DeleteDialogShowListener dialogListener) {
        this.dialogListener = dialogListener;
    }

    @Override
    public void onClick(View view) {

        // Orders not yet uploaded are removed locally only
        if (dialogListener.order.getRemark().equals("0")) {
            dialogListener.adapter.salesOrderRepository.deactivateSale(dialogListener.order.getDescription());
            dialogListener.adapter.salesOrders.remove(dialogListener.position);
            dialogListener.adapter.notifyItemRemoved(dialogListener.position);
            // Rows from position onward rebind, so the click listeners they capture get their new
            // indices.
            dialogListener.adapter.notifyItemRangeChanged(dialogListener.position,
                    dialogListener.adapter.salesOrders.size());
        } else {
            boolean online = SalesList.isOnline;
            if (online) {
                dialogListener.adapter.deleteTask = dialogListener.adapter.new DeleteOrderTask(dialogListener.position, dialogListener.order.getRank());
                dialogListener.adapter.deleteTask.execute(dialogListener.order.getDescription());
            } else if (!online) {
                AppUtils.showNoInternetToast(dialogListener.adapter.context);
            }
        }

        if (dialogListener.dialog.isShowing())
            dialogListener.dialog.cancel();
    }
}
