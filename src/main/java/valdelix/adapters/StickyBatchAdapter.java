/*
 * Lists batch records grouped under header rows, with the row kind taken from each record's type:
 * "godown" records become headers and "batch" records become batch rows. A header shows the title.
 * A batch row shows title, subtitle and an amount prefixed by the label given to the constructor.
 * The adapter keeps the caller's list itself, so changes through clear also empty the caller's
 * list.
 */
package valdelix.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.valdelix.R;

import java.util.ArrayList;

import valdelix.AppUtils;
import valdelix.model.RecordItem;

public class StickyBatchAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    ArrayList<RecordItem> items;
    String sectionLabel = null;
    /**
     * These values are the view types returned by getItemViewType. Any other record type yields 0,
     * which matches neither.
     */
    int headerViewType = 1, batchViewType = 2;

    public StickyBatchAdapter(Context context, ArrayList<RecordItem> items, String type) {
        this.items = items;
        sectionLabel = type;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        int value = 0;
        // A null record type throws NullPointerException in the string switch. Unknown types fall
        // through with value 0.
        String sectionTitle = items.get(position).getRecordType();

        switch (sectionTitle) {
            case "godown":
                value = headerViewType;
                break;
            case "batch":
                value = batchViewType;
                break;
        }
        return value;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        RecordItem item = items.get(position);

        if (holder instanceof StickyHeaderHolder) {
            ((StickyHeaderHolder) holder).headerTextView.setText(item.getTitle());
        } else if (holder instanceof BatchChildHolder) {
            BatchChildHolder batchHolder = (BatchChildHolder) holder;
            batchHolder.batchNameView.setText(item.getTitle());
            batchHolder.batchQtyView.setText(item.getSubtitle());
            // The constructor's type string is joined to the formatted amount with one space, for
            // example "Rs" and the amount.
            batchHolder.batchAmountView.setText(sectionLabel + " " + AppUtils.formatAmount(item.getAddress(), true, false));
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        // A view type other than 1 or 2 gets no holder and returns null.
        if (viewType == headerViewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.sticky_headers, parent, false);
            return new StickyHeaderHolder(view);
        } else if (viewType == batchViewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_batch_childs, parent, false);
            return new BatchChildHolder(view);
        }
        return null;
    }

    /**
     * Empties the rows and redraws the list.
     */
    public void clear() {
        // Clears the list passed to the constructor, so the caller sees it emptied as well.
        items.clear();
        notifyDataSetChanged();
    }

    class StickyHeaderHolder extends RecyclerView.ViewHolder {
        TextView headerTextView;

        public StickyHeaderHolder(@NonNull View view) {
            super(view);

            headerTextView = view.findViewById(R.id.txt_sticky_text);
        }
    }

    class BatchChildHolder extends RecyclerView.ViewHolder {
        TextView batchAmountView, batchNameView, batchQtyView;

        public BatchChildHolder(@NonNull View view) {
            super(view);
            batchNameView = view.findViewById(R.id.txt_ibc_batchname);
            batchQtyView = view.findViewById(R.id.txt_ibc_qty);
            batchAmountView = view.findViewById(R.id.txt_ibc_amt);
        }
    }
}
