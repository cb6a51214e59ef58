/*
 * Carries the state of one pending-amount dialog: the owning activity, the dialog and its inflated
 * view, and the voucher values to save. The constructor looks up the three buttons in that view.
 * When the dialog shows, onShow gives each button a listener that receives this object and reads
 * its fields. The cancel, collect and already-paid handlers therefore all act on the same dialog
 * and voucher.
 */
package valdelix.DeliveryModule;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;

import com.valdelix.R;

class PendingDialogListener implements DialogInterface.OnShowListener{

        View view;
        AlertDialog dialog;
        /**
         * The button handlers call back into owner for saveDeliveryRecord, submitDelivery,
         * paidStatusMap and startActivity.
         */
        final ListOfCustomersToDelivery owner;
        Button alreadyPaidButton,collectButton,cancelButton;
        String customerName,amount,masterID,partyId,
                partyKey,voucherNo,param1Value,param2Value;

        PendingDialogListener(ListOfCustomersToDelivery owner, View view,
                              AlertDialog dialog,String masterID,
                              String customerName,
                              String partyKey,
                              String voucherNo,
                              String amount,
                              String partyId,
                              String param1Value,
                              String param2Value){
            this.owner = owner;
            this.view = view;
            this.dialog = dialog;
            this.masterID = masterID;
            this.customerName = customerName;
            this.partyKey = partyKey;
            this.voucherNo = voucherNo;
            this.amount = amount;
            this.partyId = partyId;
            this.param1Value = param1Value;
            this.param2Value = param2Value;

            // view must be the dialog's own layout. A missing id leaves that button null until
            // onShow uses it.
            alreadyPaidButton=view.findViewById(R.id.btn_already_paid);
            collectButton=view.findViewById(R.id.btn_collect_now);
            cancelButton=view.findViewById(R.id.btn_cancel_delivery);

        }

        /**
         * Listeners are attached only once the dialog is shown, after showPendingDialog has
         * registered this object and called show.
         */
        @Override
        public void onShow(DialogInterface dialog) {

            /*CANCEL DELIVERY*/
            cancelButton.setOnClickListener(new CancelListener(this));

            /*COLLECT PENDING AMOUNT*/
            collectButton.setOnClickListener(new CollectListener(this));

            /*QUICK PAYMENT*/
           alreadyPaidButton.setOnClickListener(new AlreadyPaidListener(this));

        }

    }
