/*
 * Shows receipt rows in a RecyclerView with one layout: customer name, bill number with the
 * formatted received amount, payment mode and a sync icon. Sync state comes from ReceiptStore on
 * every bind, and tapping a row opens ViewReceiptDetails with that row's bill number, amount,
 * currency symbol and customer name. replaceReceipts swaps in a copy of a new list and redraws.
 */
package valdelix;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.valdelix.R;
import com.valdelix.ViewReceiptDetails;

import java.util.ArrayList;

public class ReceiptListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    ArrayList<ReminderRow> receipts;
    Context context;
    /**
     * One store per adapter, queried on every bind for sync state.
     */
    ReceiptStore receiptStore;
    String currencySymbol = null;


    public ReceiptListAdapter(Context context, ArrayList<ReminderRow> receipts, RecyclerView recyclerView, String currencysymbol) {
        this.context = context;
        this.receipts = receipts;
        receiptStore = new ReceiptStore(context);
        currencySymbol = currencysymbol;
    }

    @Override
    public int getItemCount() {
        return receipts.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context)
                .inflate(R.layout.activity_receipt_list, parent, false);

        return new ReceiptViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ReceiptViewHolder) {
            // Here getValue carries the bill number: it is shown, checked for sync and sent as
            // bill_no.
            final ReminderRow receipt = receipts.get(position);
           final ReceiptViewHolder receiptViewHolder = (ReceiptViewHolder) holder;

            receiptViewHolder.nameView.setText(receipt.getCustomerName());
            receiptViewHolder.nameView.setSelected(true);
            // E.g. value "B12", symbol "Rs" and amount "500" give "B12 | Rs " followed by
            // formatAmount(500.0); a non-numeric amount makes Float.parseFloat throw
            // NumberFormatException.
            receiptViewHolder.dcNoView.setText(receipt.getValue() + " | "+ currencySymbol +" " +  AppUtils.formatAmount(Float.parseFloat(receipt.getReceivedAmount())));
            receiptViewHolder.modeView.setText("By : " + receipt.getDetails());

            // Rows whose bill number the store reports as synced get the checked icon, others the
            // sync icon.
            if (receiptViewHolder.isSynced(receipt.getValue()))
                receiptViewHolder.syncIconView.setImageResource(R.drawable.qual_checked);
            else
                receiptViewHolder.syncIconView.setImageResource(R.drawable.qual_sync);

            // The listener is set on each bind and captures this row's receipt, so a recycled view
            // opens the row it currently shows.
            receiptViewHolder.receiptLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    context.startActivity(new Intent(context, ViewReceiptDetails.class).putExtra("bill_no", receipt.getValue()).putExtra("received_amount", receipt.getReceivedAmount()).putExtra("currency_value", currencySymbol).putExtra("cus_name", receipt.getCustomerName()));
                }
            });
        }
    }

    public class ReceiptViewHolder extends RecyclerView.ViewHolder {
        TextView nameView;
        TextView dcNoView;
        ImageView syncIconView;
        TextView modeView;

        ConstraintLayout receiptLayout;

        public ReceiptViewHolder(View itemView) {
            super(itemView);

            nameView = itemView.findViewById(R.id.txt_rv_cus_name);
            dcNoView = itemView.findViewById(R.id.txt_rv_cus_dcno);
            modeView = itemView.findViewById(R.id.cashorcheck);
            syncIconView = itemView.findViewById(R.id.img_rv_cus_sync_indic);

            receiptLayout = itemView.findViewById(R.id.cnst_receipt_view);
        }

        public boolean isSynced(String billNo) {
            boolean isSynced = receiptStore.hasSyncedReceipt(billNo);
            return isSynced;
        }


    }

    /**
     * Copies the references into a fresh list, so later changes to the caller's list do not alter
     * the rows, then redraws all rows.
     */
    public void replaceReceipts(final ArrayList<ReminderRow> items) {
        receipts = new ArrayList<>();
        receipts.addAll(items);
        notifyDataSetChanged();
    }
}
