/*
 * Click handler for the already-paid button of the pending-amount dialog. It closes that dialog
 * and saves the delivery through the owning activity, then pushes it only if the save succeeds.
 */
package valdelix.DeliveryModule;

import android.view.View;

class AlreadyPaidListener implements View.OnClickListener{
        private final PendingDialogListener listener;

        AlreadyPaidListener(PendingDialogListener listener) {
            this.listener = listener;
        }

        @Override
        public void onClick(View v) {
            //SO WE CLOSE THE UPPER ALERT DIALOG
            listener.dialog.cancel();
            // saveDeliveryRecord returns the insert result. On false nothing is submitted and the
            // voucher's card stays tappable for another attempt.
            if(listener.owner.saveDeliveryRecord(listener.partyKey,
                    listener.masterID, listener.voucherNo, listener.amount,
                    listener.customerName,listener.partyId,
                    listener.param1Value,listener.param2Value)){
                //NEXT USER CAN PROCEED
                listener.owner.submitDelivery(listener.masterID);
            }

        }

    }
