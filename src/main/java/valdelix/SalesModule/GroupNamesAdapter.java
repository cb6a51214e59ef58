/*
 * Shows item groups by title; tapping one makes that title the current group on SaleEntry. The tap
 * writes the title into SaleEntry's count label and search query, clears the selected item name,
 * reloads through loadChargeList, expands the rate sheet when it is hidden and hides the alias
 * sheet. setGroups swaps in a copied list and redraws every row.
 */
package valdelix.SalesModule;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import com.google.android.material.bottomsheet.BottomSheetBehavior;

import com.valdelix.R;

import java.util.ArrayList;

import valdelix.AppUtils;
import valdelix.model.RecordItem;

public class GroupNamesAdapter extends RecyclerView.Adapter<GroupNamesAdapter.GroupViewHolder> {
    Context context;
    ArrayList<RecordItem> groups;

    public class GroupViewHolder extends RecyclerView.ViewHolder {
        TextView nameText;
        LinearLayout containerLayout;

        public GroupViewHolder(View itemView) {
            super(itemView);
            nameText = itemView.findViewById(R.id.check_is_group_selected);
            containerLayout = itemView.findViewById(R.id.llo_item_group);
        }
    }

    /**
     * Only context and groups are kept from the arguments.
     */
    public GroupNamesAdapter(Context context, ArrayList<RecordItem> groups, boolean isAlias, boolean isTransliteration, boolean useExtraFields, boolean isItemMasterEnabled, boolean isItemMasterAllowed) {
        this.context = context;
        this.groups = groups;
        new ArrayList<>();
    }

    @Override
    public GroupViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.list_item_group_names, parent, false);
        return new GroupViewHolder(view);
    }

    @Override
    public void onBindViewHolder(GroupViewHolder holder, int position) {
        RecordItem group = groups.get(position);
        holder.nameText.setText(group.getTitle());
        holder.containerLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SaleEntry.countText.setText(group.getTitle());
                // The query is set before loadChargeList is called, so it is already in place when
                // the reload runs.
                SaleEntry.itemSearchQuery = group.getTitle();
                AppUtils.showToast(context, "Chosen Group " + group.getTitle());
                SaleEntry.selectItemNameText.setText("");
                SaleEntry.loadChargeList(context);
                // The sheet is expanded only from the hidden state; any other state is left
                // unchanged.
                if (SaleEntry.rateSheetBehavior.getState() == BottomSheetBehavior.STATE_HIDDEN) {
                    SaleEntry.rateSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                }
                SaleEntry.aliasSheet.setState(BottomSheetBehavior.STATE_HIDDEN);
            }
        });
    }

    @Override
    public int getItemCount() {
        return groups.size();
    }

    public void setGroups(ArrayList<RecordItem> groupsList) {
        // A new list is filled from the argument, so later changes to the caller's list do not
        // reach the adapter; notifyDataSetChanged then rebinds all rows.
        this.groups = new ArrayList<>();
        groups.addAll(groupsList);
        notifyDataSetChanged();
    }
}
