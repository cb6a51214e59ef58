/*
 * Shows a checklist of ReminderRow entries, each labelled with getRecordId, and keeps each row's
 * checked state in the hosting MyUsersRights activity's groupSelections map, keyed by position.
 * The constructor seeds that map from each entry's isDone, and binding reads it back, so every
 * position must have an entry. Row 0's checkbox works as select-all, while tapping a row's
 * container toggles only that row.
 */
package valdelix.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.recyclerview.widget.RecyclerView;

import com.valdelix.MyUsersRights;
import com.valdelix.R;

import java.util.ArrayList;
import java.util.HashMap;

import valdelix.AppUtils;
import valdelix.ReminderRow;

public class UserRightsAdapter extends RecyclerView.Adapter<UserRightsAdapter.RightViewHolder> {
    Context context;
    ArrayList<ReminderRow> rightItems;
    /**
     * The same object as context, cast to MyUsersRights, so the adapter can read and write the
     * activity's groupSelections.
     */
    MyUsersRights rightsActivity;

    public class RightViewHolder extends RecyclerView.ViewHolder {
        AppCompatCheckBox checkBox;
        LinearLayout groupContainer,dashContainer;
        public RightViewHolder(View view) {
            super(view);
            checkBox = view.findViewById(R.id.check_can_names);
            LinearLayout switchLayout = view.findViewById(R.id.child_layout_can_cont);
            TextView switchName = view.findViewById(R.id.child_txt_can_id);
            dashContainer = view.findViewById(R.id.llo_dash_values);
            groupContainer = view.findViewById(R.id.llo_group_container);
            // The dash values area is hidden on every row as soon as the holder is created.
            dashContainer.setVisibility(View.GONE);
        }
    }

    public UserRightsAdapter(Context context, ArrayList<ReminderRow> rights, EditText searchName, TextView noUsers) {
        new HashMap<>();
        this.context = context;
        this.rightItems = rights;
        new ArrayList<>();
        // context must be a MyUsersRights or this cast throws; syncCheckStates runs after it
        // because it writes through rightsActivity.
        this.rightsActivity = (MyUsersRights) context;
        syncCheckStates();
    }

    /**
     * Copies isDone into groupSelections for indices 0 to size-1. An empty list leaves the map
     * untouched, and keys beyond the list size are not removed.
     */
    private void syncCheckStates(){
        if(rightItems.size()>0){
            for(int i=0; i< rightItems.size(); i++){
                boolean status = rightItems.get(i).isDone();
                this.rightsActivity.groupSelections.put(i,status);
            }
        }
    }

    @Override
    public int getItemCount() {
        return this.rightItems.size();
    }

    @Override
    public void onBindViewHolder(final RightViewHolder holder, final int position) {
        final ReminderRow item = rightItems.get(position);
        // Unboxing the stored Boolean throws if the map has no entry for this position. This value
        // is also captured for the checkbox listener below.
        final boolean value = rightsActivity.groupSelections.get(position);
        holder.checkBox.setChecked(value);
        holder.checkBox.setText(item.getRecordId());
        holder.groupContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The container is not the checkbox, so the new state is computed as the negation
                // of the current check and written to the map before the checkbox is flipped.
                rightsActivity.groupSelections.put(position, !holder.checkBox.isChecked());
                holder.checkBox.setChecked(!holder.checkBox.isChecked());
            }
        });
        holder.checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtils.logDebug("position can status: "+holder.getAdapterPosition());
                AppUtils.logDebug("Value : "+value);
                // When holder.getAdapterPosition() is 0 the row acts as select-all. It sets every entry true if its
                // bound value was false, or false if it was true, then rebinds all rows. value is
                // captured at bind time, not read at click.
                if(holder.getAdapterPosition()==0 && !value){
                    for (int idx = 0; idx < rightItems.size(); idx++) {
                        rightsActivity.groupSelections.put(idx, true);
                        holder.checkBox.setChecked(true);
                    }
                }else if(holder.getAdapterPosition()==0 && value){
                    for (int idx = 0; idx < rightItems.size(); idx++) {
                        rightsActivity.groupSelections.put(idx, false);
                        holder.checkBox.setChecked(false);
                    }
                }else{
                    // A checkbox toggles itself before its click listener runs, so isChecked()
                    // already holds the new state; only this position is stored and nothing is
                    // rebound.
                    rightsActivity.groupSelections.put(position, holder.checkBox.isChecked());
                    holder.checkBox.setChecked(holder.checkBox.isChecked());
                    return;
                }
                notifyDataSetChanged();

            }
        });
    }

    @Override
    public RightViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(this.context);
        // Every row uses list_user_rights_value, whatever the viewType.
        View view = inflater.inflate(R.layout.list_user_rights_value, parent, false);
        return new RightViewHolder(view);
    }
}
