/*
 * Shows a checklist of rights, each row a title-cased name with a checked or unchecked icon.
 * Tapping a row flips the RecordItem's selected flag in place and rebinds the list. The selection
 * therefore lives in the items themselves, and the caller reads it back from the same list. The
 * adapter must be created with a URRights context.
 */
package valdelix.adapters;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.valdelix.R;
import com.valdelix.URRights;

import java.util.ArrayList;

import valdelix.AppUtils;
import valdelix.model.RecordItem;

public class RightsAdapter3 extends RecyclerView.Adapter<RightsAdapter3.RightsViewHolder> {

    Context context;
    Drawable checkedIcon, uncheckedIcon;
    ArrayList<RecordItem> items;

    public RightsAdapter3(Context context, ArrayList<RecordItem> items) {
        this.context = context;
        this.items = items;
        // The cast throws ClassCastException for any other context.
        URRights activity = (URRights) context;
        // initialize checked / unchecked icons
        checkedIcon = context.getResources().getDrawable(R.drawable.dr_rights_checker);
        uncheckedIcon = context.getResources().getDrawable(R.drawable.dr_rights_uncheck);
    }


    private Drawable iconFor(boolean selected) {
        return selected ? checkedIcon : uncheckedIcon;
    }

    /**
     * Empty names are shown as they are; a null name throws on isEmpty.
     */
    private String labelFor(String source) {
        return !source.isEmpty() ? toTitleCase(source) : source;
    }

    // Capitalize each word split on '_' or ' ' and join the words with spaces
    private String toTitleCase(String name) {
        // Underscores take precedence: "SALES_ENTRY" gives "Sales Entry", "view all" gives "View
        // All", and "sales" is returned unchanged because it has no separator. Two adjacent
        // separators or a leading one produce an empty word, and charAt(0) on it throws.
        String titleCased = "";
        if (name.contains("_")) {
            String[] words = name.split("_");
            for (int i = 0; i < words.length; i++) {
                String chunk = words[i];
                titleCased += String.valueOf(chunk.charAt(0)).toUpperCase() + chunk.substring(1, chunk.length()).toLowerCase();
                if (i + 1 < words.length) {
                    titleCased += " ";
                }
            }
            return titleCased;
        } else if (name.contains(" ")) {
            String[] words = name.split(" ");
            for (int i = 0; i < words.length; i++) {
                String chunk = words[i];
                titleCased += String.valueOf(chunk.charAt(0)).toUpperCase() + chunk.substring(1, chunk.length()).toLowerCase();
                if (i + 1 < words.length) {
                    titleCased += " ";
                }
            }
            return titleCased;
        } else {
            return name;
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(RightsAdapter3.RightsViewHolder holder, int index) {
        // bind data
        RecordItem record = items.get(index);
        boolean isSelected = record.isSelected();
        String rightName = record.getTitle();
        holder.nameView.setText(labelFor(rightName));
        holder.checkerView.setImageDrawable(iconFor(isSelected));

        holder.dataContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flips the flag captured at bind time; notifyDataSetChanged then rebinds the row,
                // so the icon and the captured flag catch up.
                record.setSelected(!isSelected);
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public RightsAdapter3.RightsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View rowView = LayoutInflater.from(context)
                .inflate(R.layout.layout_sub_rights, parent, false);
        return new RightsViewHolder(rowView);
    }


    public class RightsViewHolder extends RecyclerView.ViewHolder {
        LinearLayout dataContainer;
        TextView nameView;
        ImageView checkerView;

        public RightsViewHolder(View view) {
            super(view);
            dataContainer = view.findViewById(R.id.llt_urr_data_container);
            nameView = view.findViewById(R.id.txt_urr_r_name);
            checkerView = view.findViewById(R.id.img_urr_checker);

            // set scaled size
            ViewGroup.LayoutParams lParam = checkerView.getLayoutParams();
            // Changes the checker's existing layout params in place, setting both sides to
            // AppUtils.getScaledDensity(context, 3).
            lParam.width = AppUtils.getScaledDensity(context, 3);
            lParam.height = AppUtils.getScaledDensity(context, 3);
        }
    }
}
