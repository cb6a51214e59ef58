/*
 * Shows one RecyclerView row per ReminderRow, binding its number, user, tag and time to the name,
 * date, quantity and amount texts. The amount is a currency string resource plus the time,
 * followed by a unit taken from the tag. Tapping the details container starts ViewBill with the
 * row's description, number, user and details as the extras vch_no, cus_name, vch_date and
 * vch_type.
 */
package valdelix.adapters;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.valdelix.R;

import java.util.ArrayList;

import valdelix.ReminderRow;
import valdelix.ViewBill;

public class BilledItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    Context context;
    ArrayList<ReminderRow> items;
    /**
     * Holds the split of the last bound tag. It is shared by all rows and overwritten on every
     * bind, so it only means something inside a single onBindViewHolder call.
     */
    String[] currencyParts = null;

    public BilledItemAdapter(Context context, ArrayList<ReminderRow> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {

        // onCreateViewHolder only ever returns BilledItemViewHolder, so this check passes for
        // every holder this adapter creates.
        if(holder instanceof BilledItemViewHolder)
        {
            final ReminderRow reminder = items.get(i);
            final BilledItemViewHolder holders = (BilledItemViewHolder) holder;
            holders.nameText.setText(reminder.getNumber());
            holders.dateText.setText(reminder.getUser());
            // A tag with no space shows no unit. For example, tag "5 Nos"
            // with time "120" shows "<currency> 120 / Nos".
            currencyParts = reminder.getTag().split(" ");
            holders.qtyText.setText(reminder.getTag());
            // Only the second space-separated word of the tag is used as the unit and any later
            // words are dropped, so tag "5 Nos box" still ends in "/ Nos".
            holders.amountText.setText(context.getResources().getString(R.string.currency_example)+" "+reminder.getTime()+(currencyParts.length > 1 ? " / "+currencyParts[1].toString() : ""));

            holders.detailsContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v)
                {
                    // The extras come from the row captured at bind time. A recycled holder gets a
                    // new listener on its next bind, so a tap opens the row the holder currently
                    // shows.
                    context.startActivity(new Intent(context, ViewBill.class).putExtra("vch_no",reminder.getDescription()).
                    putExtra("cus_name",reminder.getNumber()).putExtra("vch_date",reminder.getUser()).putExtra("vch_type",reminder.getDetails()));
                }
            });
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int i) {

        View view = LayoutInflater.from(context).inflate(R.layout.billed_item_name_with_details,parent,false);
        return new BilledItemViewHolder(view);
    }

    class BilledItemViewHolder extends RecyclerView.ViewHolder
    {
        TextView nameText,dateText;
        TextView amountText;
        TextView qtyText;
        LinearLayout detailsContainer;

        public BilledItemViewHolder(View itemView) {
            super(itemView);
            nameText = itemView.findViewById(R.id.txt_bcd_name);
            dateText = itemView.findViewById(R.id.txt_bcd_sold_date);
            amountText = itemView.findViewById(R.id.txt_bcd_amount);
            qtyText = itemView.findViewById(R.id.txt_bcd_qty);
            detailsContainer = itemView.findViewById(R.id.llo_bcd_item_details_container);
        }
    }
}
