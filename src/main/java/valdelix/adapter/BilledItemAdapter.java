/*
 * Binds ReminderRow entries to billed_item_name_with_details cards in a RecyclerView.
 * onCreateViewHolder inflates a card, and BilledItemViewHolder looks up its text views and card
 * container. onBindViewHolder then copies four ReminderRow fields into those views. The category
 * string passed to the constructor decides whether the cards get a click listener.
 */
package valdelix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.valdelix.R;

import java.util.ArrayList;

import valdelix.ReminderRow;

public class BilledItemAdapter extends RecyclerView.Adapter<valdelix.adapter.BilledItemAdapter.BilledItemViewHolder> {

   Context context;
   ArrayList<ReminderRow> items;
   /**
    * Each onCreateViewHolder call overwrites this field, so it only refers to the most recently
    * inflated card. Every holder keeps its own view.
    */
   View inflatedView;
   String category;

    public  BilledItemAdapter(Context context, ArrayList<ReminderRow> items, String category){
          this.context=context;
          this.items=items;
          this.category = category;
   }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(BilledItemViewHolder holder, int position) {

           // The row's number fills the name view, its description the quantity view, its memo the
           // amount view and its category the sold-date view.
           ReminderRow row =items.get(position);

            holder.nameView.setText(row.getNumber());

            holder.qtyView.setText(row.getDescription());
            holder.amountView.setText(row.getMemo());
            holder.soldDateView.setText(row.getCategory());
            // The comparison is exact and case-sensitive, so only the category string "sales"
            // attaches a listener. Setting a listener also makes the card clickable.
            if(this.category.equals("sales")){
                holder.cardView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                    }
                });
            }


    }

    @Override
    public BilledItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        inflatedView = LayoutInflater.from(this.context).inflate(R.layout.billed_item_name_with_details, parent, false);
        valdelix.adapter.BilledItemAdapter.BilledItemViewHolder itemViewHolder =
                new valdelix.adapter.BilledItemAdapter.BilledItemViewHolder(this.inflatedView);
        return itemViewHolder;
    }

    /**
     * The card and its four text views are found once when the holder is created, and then reused
     * for every row bound to it.
     */
    public class BilledItemViewHolder extends RecyclerView.ViewHolder {
        TextView nameView, soldDateView,  amountView,  qtyView;
        CardView cardView;

        public BilledItemViewHolder(View view) {
            super(view);
            TextView soldDenote;
            nameView = view.findViewById(R.id.txt_bcd_name);
            soldDateView = view.findViewById(R.id.txt_bcd_sold_date);
            amountView = view.findViewById(R.id.txt_bcd_amount);
            soldDenote = view.findViewById(R.id.sold_denote);
            qtyView = view.findViewById(R.id.txt_bcd_qty);
            cardView = view.findViewById(R.id.card_cus_sale_purchase_detail_container);
        }
    }



}
