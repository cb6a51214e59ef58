/*
 * Shows item group names in the sales entry screen and reacts to a tap by writing into
 * SalesEntry's static views and filter. Data comes in through the constructor or setGroups. Each
 * tap updates the chosen group text and the group filter, reloads the item names, and moves the
 * two bottom sheets. SalesEntry must therefore have set those static sheets and views before any
 * row is tapped.
 */
package valdelix.SalesEntryPackage;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.valdelix.R;
import com.valdelix.SalesEntry;

import java.util.ArrayList;

import valdelix.AppUtils;
import valdelix.model.RecordItem;

public class GroupListAdapter extends RecyclerView.Adapter<GroupListAdapter.GroupViewHolder> {
    Context context;
    ArrayList<RecordItem> groups = new ArrayList<>();

    /**
     * Copies the list, so later edits to the caller's list show only after another setGroups call,
     * and then rebinds every row.
     */
    public void setGroups(ArrayList<RecordItem> groups) {
        this.groups = new ArrayList<>();
        this.groups.addAll(groups);
        notifyDataSetChanged();
     }

    /**
     * Of the arguments, only context and groups are stored, and this list is kept by reference
     * rather than copied.
     */
    public GroupListAdapter(Context context, ArrayList<RecordItem> groups, boolean isGroup, boolean showAddress, boolean showSubtitle, boolean useUserTitle, boolean showMultiLine){
        this.context = context;
        this.groups = groups;
    }

    @NonNull
    @Override
    public GroupViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater =  LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.list_item_group_names, parent, false);
        return new GroupViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull GroupViewHolder holder, int position) {
        // Captured as final so the click listener keeps the group of this binding, even after the
        // holder is reused for another position.
        final RecordItem group = groups.get(position);
        holder.nameView.setText(group.getTitle());
        // Choosing a group stores it as the filter, clears the chosen item name and reloads item
        // names. If the item sheet was already hidden, it opens again so an item from the
        // new group has to be picked.
        holder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SalesEntry.selectedGroupText.setText(group.getTitle());
                SalesEntry.groupFilter = group.getTitle();
                AppUtils.showToast(context,"Chosen Group "+group.getTitle());
                SalesEntry.selectedItemNameText.setText("");
                // Runs after the filter is set, so the reload sees the new group.
                SalesEntry.loadItemNames(context);
                if(SalesEntry.itemNameSheet.getState() == BottomSheetBehavior.STATE_HIDDEN) SalesEntry.itemNameSheet.setState(BottomSheetBehavior.STATE_EXPANDED);
                // The group sheet is hidden on every choice, which leaves the item sheet in view.
                SalesEntry.itemGroupSheet.setState(BottomSheetBehavior.STATE_HIDDEN);
            }
        });

    }



    @Override
    public int getItemCount() {
        return groups.size();
    }

    public class GroupViewHolder extends RecyclerView.ViewHolder {
        TextView nameView;
        LinearLayout container;

        public GroupViewHolder(@NonNull View itemView) {
            super(itemView);

            nameView = itemView.findViewById(R.id.check_is_group_selected);
            container = itemView.findViewById(R.id.llo_item_group);
        }
    }
}
