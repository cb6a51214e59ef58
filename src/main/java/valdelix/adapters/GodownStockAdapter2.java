/*
 * Shows a mixed list of godowns and stock groups inside the SubGodownWiseStock screen, with three
 * row kinds chosen from each RecordItem's label and enabled flag. getItemViewType maps an item to
 * a kind, and onCreateViewHolder inflates the matching layout. onBindViewHolder fills name and
 * quantity text and wires taps back to the activity: godown rows call showGroupAnimated and stock
 * rows call loadGroup with the item title. replaceItems swaps the whole data set and redraws.
 */
package valdelix.adapters;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.valdelix.R;
import com.valdelix.SubGodownWiseStock;

import java.util.ArrayList;

import valdelix.model.RecordItem;

public class GodownStockAdapter2 extends RecyclerView.Adapter<RecyclerView.ViewHolder> { //godown list adapter
    ArrayList<RecordItem> items;
    Context context;
    /**
     * View type codes. getItemViewType returns one of these, and onCreateViewHolder branches on
     * the same values.
     */
    int typeStock = 0, typeStockQty = 1, typeGodown = 2;
    SubGodownWiseStock activity;

    public GodownStockAdapter2(ArrayList<RecordItem> items, Context context) {
        this.items = items;
        this.context = context;
        // The context must be a SubGodownWiseStock activity, or this cast throws
        // ClassCastException at construction.
        activity = (SubGodownWiseStock) this.context;
    }

    /**
     * Turns a quantity string such as "(-)12 Nos" into "Avail.Qty : -12 Nos". Only the
     * 12-character "Avail.Qty : " prefix is colored black, and the rest keeps the view's own
     * color. str must not be null.
     */
    private SpannableString formatAvailQty(String str) {
        if (str.contains("(-)")) {
            str = str.replace("(-)", "-");
        }
        String wholeString = "Avail.Qty : " + str;
        SpannableString spannable = new SpannableString(wholeString);
        spannable.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.black)),
                0, "Avail.Qty : ".length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannable;
    }

    /**
     * Builds the same prefix from a float and a unit, so 12.5 and "Nos" give "Avail.Qty : 12.5
     * Nos". Java prints a whole float with its fraction, as 12.0 rather than 12.
     */
    private SpannableString formatQtyWithUnit(float num, String unit) {
        String wholeString = "Avail.Qty : " + num + " " + unit;
        SpannableString spannable = new SpannableString(wholeString);
        spannable.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.black)),
                0, "Avail.Qty : ".length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannable;
    }

    @Override
    public int getItemViewType(int position) {
        final RecordItem i = items.get(position);
        // Label "i" gives typeGodown. Label "g" gives typeStock when the item is not enabled and
        // typeStockQty when it is. Any other label falls back to 2, the godown layout. A null
        // label throws here.
        return i.getLabel().equals("i") ? typeGodown : i.getLabel().equals("g") ? (!i.isEnabled() ? typeStock : typeStockQty) : 2;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final RecordItem item = items.get(position);
        // The holder class follows from the view type, so exactly one branch runs. The listener is
        // set again on every bind so it captures the current item rather than one from a recycled
        // row.
        if (holder instanceof StockViewHolder) {
            final StockViewHolder stockHolder = (StockViewHolder) holder;
            stockHolder.nameText.setText(item.getTitle());
            stockHolder.container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    activity.loadGroup(item.getTitle());
                }
            });
        } else if (holder instanceof StockQtyViewHolder) {
            final StockQtyViewHolder stockQtyHolder = (StockQtyViewHolder) holder;
            stockQtyHolder.nameText.setText(item.getTitle());
            // Stock-qty rows use rating as the number and subtitle as the unit. Godown rows below
            // pass the subtitle as the whole quantity text.
            stockQtyHolder.qtyText.setText(formatQtyWithUnit(item.getRating(), item.getSubtitle()));
            stockQtyHolder.container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    activity.loadGroup(item.getTitle());
                }
            });
        } else if (holder instanceof GodownViewHolder) {
            final GodownViewHolder godownHolder = (GodownViewHolder) holder;
            godownHolder.nameText.setText(item.getTitle());
            godownHolder.qtyText.setText(formatAvailQty(item.getSubtitle()));
            godownHolder.container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ((SubGodownWiseStock) context).showGroupAnimated(item.getTitle());
                }
            });
        }

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v;
        RecyclerView.ViewHolder vh = null;

        // getItemViewType only yields 0, 1 or 2, so one branch always assigns vh.
        if (viewType == typeStock) {
            v = LayoutInflater.from(context).inflate(R.layout.child_layout_sub_godown_list, parent, false);
            vh = new StockViewHolder(v);
        } else if (viewType == typeStockQty) {
            v = LayoutInflater.from(context).inflate(R.layout.child_layout_sub_godown_qty_list, parent, false);
            vh = new StockQtyViewHolder(v);
        } else if (viewType == typeGodown) {
            v = LayoutInflater.from(context).inflate(R.layout.child_layout_godown_list_item, parent, false);
            vh = new GodownViewHolder(v);
        }

        return vh;
    }

    /**
     * Copies into a fresh list, so later adds or removes on the caller's list do not reach the
     * adapter, then redraws every row.
     */
    public void replaceItems(ArrayList<RecordItem> newItems) {
        items = new ArrayList<>();
        items.addAll(newItems);
        notifyDataSetChanged();
    }

    /**
     * Group row without a quantity. The three holders look up the same view ids in their different
     * layouts.
     */
    public class StockViewHolder extends RecyclerView.ViewHolder {
        TextView nameText;
        LinearLayout container;

        public StockViewHolder(View itemView) {
            super(itemView);
            nameText = itemView.findViewById(R.id.txt_godown_txt_name);
            container = itemView.findViewById(R.id.llt_godown_container);
        }
    }

    public class StockQtyViewHolder extends RecyclerView.ViewHolder {
        TextView nameText, qtyText;
        LinearLayout container;

        public StockQtyViewHolder(View itemView) {
            super(itemView);
            nameText = itemView.findViewById(R.id.txt_godown_txt_name);
            qtyText = itemView.findViewById(R.id.txt_godown_txt_qty);
            container = itemView.findViewById(R.id.llt_godown_container);
        }
    }

    public class GodownViewHolder extends RecyclerView.ViewHolder {
        TextView nameText, qtyText;
        LinearLayout container;

        public GodownViewHolder(View itemView) {
            super(itemView);
            nameText = itemView.findViewById(R.id.txt_godown_txt_name);
            qtyText = itemView.findViewById(R.id.txt_godown_txt_qty);
            container = itemView.findViewById(R.id.llt_godown_container);
        }
    }
}
