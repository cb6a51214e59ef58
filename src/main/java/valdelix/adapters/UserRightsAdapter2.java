/*
 * Shows each ReminderRow as a checkbox row whose checked state lives in the host's selectedMap,
 * keyed by adapter position. The constructor casts the context to MyUserCompanyRights, so only
 * that host can create it. Only rows with getPosition() 0 show a name and react to taps; other
 * rows are blanked and their listeners removed, so recycled views keep no handlers from an earlier
 * row.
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

import com.valdelix.MyUserCompanyRights;
import com.valdelix.R;

import java.util.ArrayList;

import valdelix.ReminderRow;

public class UserRightsAdapter2 extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    MyUserCompanyRights rights;
    Context context;
    ArrayList<ReminderRow> items;

    public UserRightsAdapter2(Context context, ArrayList<ReminderRow> items) {
        this.context = context;
        this.items = items;
        this.rights = (MyUserCompanyRights) context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.user_rights_header, parent, false);
        return new HeaderHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        ReminderRow row = items.get(position);
        // The checked state comes from the host map rather than the view, so a recycled holder
        // shows the state of the row it now holds.
        boolean isChecked = rights.selectedMap.get(position);
        // Rows whose getPosition() is not 0 have their text, checkbox and listeners cleared here.
        if (holder instanceof HeaderHolder && row.getPosition() == 0) {
            final HeaderHolder header = (HeaderHolder) holder;
            header.checkBox.setChecked(isChecked);
            row.getRecordId().equals("");
            header.nameView.setText(row.getRecordId());

            // Tapping the row flips the stored value and the box together: when the box is
            // checked, false is stored and the box is unchecked.
            header.headerContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (v.equals(header.headerContainer)) {
                        rights.selectedMap.put(position, header.checkBox.isChecked() ? false : true);
                        header.checkBox.setChecked(header.checkBox.isChecked() ? false : true);
                    }
                }
            });

            header.checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A CheckBox toggles itself before its click listener runs, so isChecked()
                    // already holds the new state; storing it keeps the map in step, and the
                    // setChecked call does not change it.
                    rights.selectedMap.put(position, header.checkBox.isChecked() ? true : false);
                    header.checkBox.setChecked(header.checkBox.isChecked() ? true : false);
                }
            });
        } else if (holder instanceof HeaderHolder) {
            // Listeners are set to null so a recycled view gives up handlers that captured another
            // row's position.
            HeaderHolder header = (HeaderHolder) holder;
            header.nameView.setText("");
            header.checkBox.setChecked(false);
            header.headerContainer.setOnClickListener(null);
            header.checkBox.setOnClickListener(null);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    class HeaderHolder extends RecyclerView.ViewHolder {
        LinearLayout headerContainer;
        TextView nameView;
        CheckBox checkBox;

        public HeaderHolder(View view) {
            super(view);
            headerContainer = view.findViewById(R.id.llo_ur_head_container);
            nameView = view.findViewById(R.id.txt_head_name);
            checkBox = view.findViewById(R.id.chk_value);
        }
    }
}
