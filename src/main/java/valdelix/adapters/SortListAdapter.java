/*
 * A single-choice list of labels in which the selected row shows a checked box. A tap on either
 * the row or its checkbox records that position, redraws every row so that only it stays checked,
 * and, when the host is a ReportsInActiveDetails, passes it the position and the lower-cased label
 * through selectPeriod. The starting selection comes from the constructor.
 */
package valdelix.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.valdelix.R;

import java.util.ArrayList;
import java.util.HashMap;

import valdelix.ReportsInActiveDetails;

public class SortListAdapter extends RecyclerView.Adapter<SortListAdapter.SortViewHolder> {
    ArrayList<String> items;
    Context context;
    /**
     * An index outside the list, such as -1, leaves every row unchecked until the user taps one.
     */
    int selectedPosition;
    SortViewHolder selectedHolder;
    /**
     * The only write puts true for a position bound while it is selected. No entry is removed in
     * this class.
     */
    HashMap<Integer, Boolean> selectionMap;

    public SortListAdapter(Context context, ArrayList<String> items, int selectedItem) {
        this.context = context;
        this.items = items;
        selectedPosition = selectedItem;

        selectionMap = new HashMap<>();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(@NonNull SortViewHolder holder, @SuppressLint("RecyclerView") final int position) {
        holder.descView.setText(items.get(position));

        holder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectedPosition = position;
                // The box is checked at once for immediate feedback. The rebind then unchecks the
                // previously selected row.
                holder.selectionCheckBox.setChecked(true);
                notifyDataSetChanged();
                if (context instanceof ReportsInActiveDetails) {
                    ((ReportsInActiveDetails) context).selectPeriod(position, items.get(position).toLowerCase());
                }
            }
        });

        holder.selectionCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectedPosition = position;
                holder.selectionCheckBox.setChecked(true);
                notifyDataSetChanged();
                if (context instanceof ReportsInActiveDetails) {
                    ((ReportsInActiveDetails) context).selectPeriod(position, items.get(position).toLowerCase());
                }
            }
        });
        // Holders are recycled, so the unchecked branch is needed to clear a box that was checked
        // for an earlier row.
        if (position == selectedPosition) {
            holder.selectionCheckBox.setChecked(true);
            selectionMap.put(position, true);
        } else {
            holder.selectionCheckBox.setChecked(false);
        }
    }

    @NonNull
    @Override
    public SortViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.default_sort_list_child, parent, false);
        // Each new holder overwrites this field, so it refers only to the most recently created
        // one.
        selectedHolder = new SortViewHolder(view);
        return selectedHolder;
    }

    public class SortViewHolder extends RecyclerView.ViewHolder {

        CheckBox selectionCheckBox;
        TextView descView;
        LinearLayout container;

        public SortViewHolder(@NonNull View view) {
            super(view);
            container = view.findViewById(R.id.sort_desc_container);
            selectionCheckBox = view.findViewById(R.id.sort_check_for_selection);
            descView = view.findViewById(R.id.sort_txt_perform_desc);
        }
    }
}
