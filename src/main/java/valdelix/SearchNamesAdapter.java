/*
 * Shows a list of RecordItem rows as voucher summaries in a RecyclerView and opens ViewBill for
 * the tapped row. RecordItem fields carry voucher data here: title is the voucher number, subtitle
 * the customer name, address the voucher date and city the voucher type, with zipCode shown as the
 * amount.
 */
package valdelix;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.valdelix.R;

import java.util.ArrayList;

import valdelix.model.RecordItem;

class SearchNamesAdapter extends RecyclerView.Adapter<SearchNamesAdapter.SearchNamesViewHolder>{

   Context context;
   ArrayList<RecordItem> items;
   /**
    * Printed between the voucher type and the amount on every row.
    */
   String label=null;

    public SearchNamesAdapter(Context context, ArrayList<RecordItem> items, String label) {
        this.context = context;
        this.items = items;
        this.label = label;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(@NonNull SearchNamesViewHolder holder, int position) {
       RecordItem item = items.get(position);
       holder.customerName.setText(item.getSubtitle());
       holder.voucherDate.setText(AppUtils.reformatDateOrDash("dd MMM yyyy", "yyyy-MM-dd", item.getAddress()));
       // For a row with city "Sales" and label "Amt", the text reads "Sales | Amt " followed by
       // the amount as AppUtils.formatAmount renders it.
       holder.voucherTypeAmount.setText(item.getCity()+" | "+label+" "+AppUtils.formatAmount(item.getZipCode(),true,false));

       holder.customerName.setTypeface(AppUtils.loadQuicksandBoldFont(context));
       holder.voucherDate.setTypeface(AppUtils.loadQuicksandBoldFont(context));
       holder.voucherTypeAmount.setTypeface(AppUtils.loadQuicksandBoldFont(context));

    }

    @NonNull
    @Override
    public SearchNamesViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v =  LayoutInflater.from(context).inflate(R.layout.search_names_child,parent,false);
        return new SearchNamesViewHolder(v);
    }

    public class SearchNamesViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
        LinearLayout detailsContainer;
        TextView customerName,voucherDate,voucherTypeAmount;
        public SearchNamesViewHolder(@NonNull View itemView) {
            super(itemView);

            customerName = itemView.findViewById(R.id.txt_snc_cus_name);
            voucherDate = itemView.findViewById(R.id.txt_snc_vch_date);
            voucherTypeAmount = itemView.findViewById(R.id.txt_snc_vch_type_amount);
            detailsContainer = itemView.findViewById(R.id.llo_snc_details_container);

            // Only the details container gets this listener, and onClick checks the clicked view
            // against it before acting.
            detailsContainer.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // A holder whose row was removed or is pending layout reports NO_POSITION, and
            // returning here avoids an out-of-range get on items.
            if (getAdapterPosition() == RecyclerView.NO_POSITION) {
                return;
            }
            RecordItem recordItem = items.get(getAdapterPosition());
            if(view.equals(detailsContainer)){
                // Passes the raw stored date under vch_date, not the reformatted text shown in the
                // row.
                context.startActivity(new Intent(context, ViewBill.class)
                .putExtra("vch_no",recordItem.getTitle())
                .putExtra("cus_name",recordItem.getSubtitle())
                .putExtra("vch_date",recordItem.getAddress())
                .putExtra("vch_type",recordItem.getCity()));
            }

        }
    }
}
