/*
 * Lists group names in a RecyclerView and, on a tap, applies the chosen group to SalesOrder
 * through its static fields. The tap stores the name, shows a toast, clears the consignee field,
 * and rebuilds SalesOrder's item list with ItemLookup.buildItemAdapter, passing the flags and
 * database given to the constructor. It then expands the godown sheet if it was hidden and hides
 * the cart sheet. SalesOrder's static views and sheet behaviors must already be set before any row
 * is tapped.
 */
package valdelix;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.valdelix.R;

import java.util.ArrayList;

import valdelix.data.ItemLookup;

public class GroupNameAdapter extends RecyclerView.Adapter<GroupNameAdapter.GroupViewHolder> {
    Context context;
    ItemLookup stockRepository;
    /**
     * Each row's getNumber value is the group name that is shown and selected.
     */
    ArrayList<ReminderRow> items;
    /**
     * These flags are not read here; they are passed unchanged to buildItemAdapter on every tap.
     */
    boolean includeGroups= false, includeItems= false, includeGodowns= false, includeLedgers= false, includeZeros= false, includeSubgroups= false, includeBalances= false;
    /**
     * Not queried here; it is only handed to buildItemAdapter when a group is chosen.
     */
    SQLiteDatabase database;
    public GroupNameAdapter(Context context, ArrayList<ReminderRow> items, boolean includeGroups, boolean includeItems,
                            boolean includeGodowns, boolean includeLedgers, boolean includeZeros, ItemLookup stockRepository,
                            boolean includeSubgroups, boolean includeBalances, SQLiteDatabase database) {
        this.context = context;
        this.items = items;
        this.includeGroups = includeGroups;
        this.database = database;
        this.stockRepository = stockRepository;
        this.includeItems = includeItems;
        this.includeGodowns = includeGodowns;
        this.includeLedgers = includeLedgers;
        this.includeZeros = includeZeros;
        this.includeSubgroups = includeSubgroups;
        this.includeBalances = includeBalances;
    }


    @Override
    public int getItemCount() {
        return items.size();
    }

    public void replaceItems(ArrayList<ReminderRow> replacement) {
        // Copies into a new list so later changes to the caller's list do not alter the rows
        // shown, then redraws every row.
        this.items = new ArrayList<>();
        this.items.addAll(replacement);
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(final GroupViewHolder holder, int position) {
        final ReminderRow item = items.get(position);
        holder.nameText.setText(item.getNumber());
        // The listener is set again on each bind because holders are recycled; each new listener
        // captures the item for the current position.
        holder.container.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The name is stored in SalesOrder.lastGroupName as well as shown, so other
                // SalesOrder code can read the current group.
                SalesOrder.lastGroupName = item.getNumber();
                SalesOrder.groupNameView.setText(item.getNumber());
                AppUtils.showToast(context, "Chosen Group " + item.getNumber());
                // The consignee field is cleared whenever a group is chosen, so an earlier entry
                // is not kept for the new group.
                SalesOrder.consigneeNameDropdown.setText("");
                // Replaces the item list's adapter with one built for the tapped group, passing
                // all seven flags and the database unchanged.
                SalesOrder.itemNameRecycler.setAdapter(stockRepository.buildItemAdapter(context,
                        item.getNumber(), includeGroups, includeItems, includeGodowns, includeLedgers,
                        includeZeros, includeSubgroups, includeBalances, database));
                // The godown sheet is expanded only when it is hidden; if it is collapsed or
                // already expanded, its state is left unchanged.
                if( SalesOrder.godownSheetBehavior.getState() == BottomSheetBehavior.STATE_HIDDEN) {
                    SalesOrder.godownSheetBehavior.setState( BottomSheetBehavior.STATE_EXPANDED);
                }

                // The cart sheet is hidden on every group tap, whatever its state was.
                SalesOrder.cartSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);

            }
        });
    }

    @Override
    public GroupViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.list_item_group_names, parent, false);
        return new GroupViewHolder(view);
    }

    public class GroupViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
        TextView nameText;
        LinearLayout container;
        public GroupViewHolder(View itemView) {
            super(itemView);
            nameText = itemView.findViewById(R.id.check_is_group_selected);
            container = itemView.findViewById(R.id.llo_item_group);
        }

        @Override
        public void onClick(View v) {

        }
    }
}
