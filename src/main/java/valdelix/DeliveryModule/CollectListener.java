package valdelix.DeliveryModule;

import android.content.Intent;
import android.view.View;

import valdelix.ReceiptEntry;

/**
 * Marks the voucher as collect chosen before leaving. A later tap on its card then skips the
 * pending check and records the delivery directly. ReceiptEntry receives only the name and fixed
 * type extras.
 */
class CollectListener implements View.OnClickListener{
        private final PendingDialogListener listener;

        CollectListener(PendingDialogListener listener) {
            this.listener = listener;
        }

        @Override
        public void onClick(View v) {
            //TO LET PROGRESS DIALOG APPEARS AT LAST...UPDATE PAYMENT STATUS
            listener.owner.paidStatusMap.put(listener.masterID, true);
            //SO WE CLOSE THE DIALOG
            listener.dialog.cancel();
            //NAVIGATE TO RECEIPT ENTRY
            listener.owner.startActivity(new Intent(listener.owner.context,
                    ReceiptEntry.class).putExtra("title",
                    listener.customerName).putExtra("intentType",
                    "Receipt").putExtra("worktype",
                    "orders"));
        }
    }
