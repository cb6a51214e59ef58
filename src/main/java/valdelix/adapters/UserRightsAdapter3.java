/*
 * Shows ReminderRow items as a flat list of header and child rows, each with a checkbox whose
 * state lives in the host MyUsersRights activity's menuSelections map, keyed by list position. The
 * constructor seeds that map from each row's isDone flag. Binding reads the map back for the row's
 * position, and each click on a row or its checkbox writes the new state under the same key. A
 * row's getPosition() picks the layout: 0 gives a header, 1 a child, and anything else an empty
 * placeholder that nothing binds.
 */
package valdelix.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.valdelix.MyUsersRights;
import com.valdelix.R;

import java.util.ArrayList;
import java.util.HashMap;

import valdelix.ReminderRow;

public class UserRightsAdapter3 extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    Context context;
    ArrayList<ReminderRow> items;
    MyUsersRights rightsHost;

    /**
     * View types come from each row's getPosition(). Any value other than 0 or 1 maps to type 5,
     * which gets the placeholder holder.
     */
    int headerType = 0;
    int childType = 1;

    boolean hideChildren = false;




    public UserRightsAdapter3(Context context, ArrayList<ReminderRow> items, TextView head, TextView child){
        new HashMap<>();
        this.context = context;
        this.items = items;
        items = new ArrayList<>();
        rightsHost = (MyUsersRights) context;
        fillRightsMap();
    }

    /**
     * Stores isDone under each index 0 to size-1. This must cover every row, because
     * onBindViewHolder unboxes menuSelections.get(position) and a missing key would throw
     * NullPointerException. An empty list leaves the map untouched.
     */
    private void fillRightsMap(){
        if (items.size() > 0){
            for (int i = 0; i < items.size(); i++){
                boolean value = items.get(i).isDone();
                rightsHost.menuSelections.put(i, value);
            }
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position).getPosition() == 0 ? headerType : items.get(position).getPosition() == 1 ? childType : 5;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ReminderRow row = items.get(position);
        boolean checked = rightsHost.menuSelections.get(position);

        // For Child view holder
        if (holder instanceof ChildHolder){
            if (row.getPosition() == 1){
                ChildHolder childHolder = (ChildHolder) holder;
                // When hideChildren is true, child rows are set GONE but still take a list slot.
                if (hideChildren) {
                    childHolder.childContainer.setVisibility(View.GONE);
                }else {
                    childHolder.childContainer.setVisibility(View.VISIBLE);
                }

                childHolder.checkBox.setChecked(checked);
                childHolder.nameText.setText(row.getRecordId());

                // A tap on the row writes the negated box state to the map, then flips the box, so
                // the map and the box agree.
                childHolder.childContainer.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        rightsHost.menuSelections.put(position,!childHolder.checkBox.isChecked());
                        childHolder.checkBox.setChecked(!childHolder.checkBox.isChecked());
                    }
                });

                // A CheckBox toggles itself before its click listener runs, so isChecked already
                // holds the new state. The setChecked call passes the same value back.
                childHolder.checkBox.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        rightsHost.menuSelections.put(position,childHolder.checkBox.isChecked());
                        childHolder.checkBox.setChecked(childHolder.checkBox.isChecked());
                    }
                });

            }
        }

        // For Header view holder
        if (holder instanceof HeaderHolder){
            if (row.getPosition() == 0){
                HeaderHolder headerHolder = (HeaderHolder)holder;
                headerHolder.checkBox.setChecked(checked);

                row.getRecordId().equals("");
                headerHolder.nameText.setText(row.getRecordId());

                headerHolder.headerContainer.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A header's state is stored only under its own position; no child entry
                        // changes with it.
                        if (v.equals(headerHolder.headerContainer)){
                            rightsHost.menuSelections.put(position,!headerHolder.checkBox.isChecked());
                            headerHolder.checkBox.setChecked(!headerHolder.checkBox.isChecked());
                        }
                    }
                });

                headerHolder.checkBox.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        rightsHost.menuSelections.put(position,headerHolder.checkBox.isChecked());
                        headerHolder.checkBox.setChecked(headerHolder.checkBox.isChecked());
                    }
                });

            }
        }

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // this is for Child view holder
        if (viewType == childType){
            View view = LayoutInflater.from(context).inflate(R.layout.user_rights_child, parent, false);
            return new ChildHolder(view);
        }

        if (viewType == headerType){
            View view = LayoutInflater.from(context).inflate(R.layout.user_rights_header, parent, false);
            return new HeaderHolder(view);
        }

        // Types other than header and child get a bare View. Neither instanceof branch in
        // onBindViewHolder matches it, so it is never bound.
        return new RecyclerView.ViewHolder(new View(context)) {};
    }


    public class ChildHolder extends RecyclerView.ViewHolder{
        LinearLayout childContainer;
        TextView nameText;
        CheckBox checkBox;

        public ChildHolder(View itemView) {
            super(itemView);
            childContainer = itemView.findViewById(R.id.llo_ur_child_container);
            nameText = itemView.findViewById(R.id.txt_child_name);
            checkBox = itemView.findViewById(R.id.chk_value_child);
        }
    }


    public class HeaderHolder extends RecyclerView.ViewHolder{
        TextView nameText;
        CheckBox checkBox;
        LinearLayout headerContainer;

        public HeaderHolder(View itemView) {
            super(itemView);
            headerContainer = itemView.findViewById(R.id.llo_ur_head_container);
            nameText = itemView.findViewById(R.id.txt_head_name);
            checkBox = itemView.findViewById(R.id.chk_value);
        }
    }


}
