/*
 * Shows a list of rights as rows, each with a label and a checked or unchecked icon. A tap on a
 * row flips that record's selected flag and redraws the whole list. Labels are turned into title
 * case: words split on underscores, or else on spaces, get an upper-case first letter and
 * lower-case rest. The checked state lives in each RecordItem, so the caller's list shows the
 * choices after any tap.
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

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.valdelix.R;
import com.valdelix.URRights;

import java.util.ArrayList;

import valdelix.AppUtils;
import valdelix.model.RecordItem;

public class RightsAdapter extends RecyclerView.Adapter<RightsAdapter.RightsViewHolder> {
    Context context;
    ArrayList<RecordItem> rights;
    Drawable checkedIcon;
    Drawable uncheckedIcon;

    public RightsAdapter(Context context, ArrayList<RecordItem> rights) {
        this.context = context;
        this.rights = rights;
        // The cast requires the context to be a URRights instance, or the constructor throws
        // ClassCastException.
        URRights previousContext = (URRights) context;

        // Both drawables are loaded once and shared by every row. pickIcon simply returns one of
        // them.
        checkedIcon = context.getResources().getDrawable(R.drawable.dr_rights_checker);
        uncheckedIcon = context.getResources().getDrawable(R.drawable.dr_rights_uncheck);
    }

    private Drawable pickIcon(boolean isItemChecked) {
        return (isItemChecked) ? checkedIcon : uncheckedIcon;
    }

    /**
     * An empty label is returned unchanged, so toTitleCase never sees an empty string. A null
     * label throws NullPointerException at isEmpty.
     */
    private String formatLabel(String label) {
        String newLabel = "";
        if (!label.isEmpty()) {
            newLabel = toTitleCase(label);
        } else newLabel = label;

        return newLabel;
    }

    /**
     * Underscores take priority over spaces, so "SALES_ENTRY" becomes "Sales Entry" and "view
     * report" becomes "View Report". A string with neither, such as "ADMIN", is returned as is. An
     * empty word between or before separators, as in "A__B", throws
     * StringIndexOutOfBoundsException at charAt(0). Trailing separators are dropped by split.
     */
    private String toTitleCase(String str) {
        String newStr = "";
        if (str.contains("_")) {
            String[] splitString = str.split("_");
            newStr = "";
            for (int i = 0; i < splitString.length; i++) {
                String currentString = splitString[i];
                newStr += String.valueOf(currentString.charAt(0)).toUpperCase() + currentString.substring(1, currentString.length()).toLowerCase();
                if (i + 1 < splitString.length) {
                    newStr += " ";
                }
            }
        } else if (str.contains(" ")) {
            String[] splitString = str.split(" ");
            newStr = "";
            for (int i = 0; i < splitString.length; i++) {
                String currentString = splitString[i];
                newStr += String.valueOf(currentString.charAt(0)).toUpperCase() + currentString.substring(1, currentString.length()).toLowerCase();
                if (i + 1 < splitString.length) {
                    newStr += " ";
                }
            }
        } else newStr = str;

        return newStr;
    }

    @Override
    public int getItemCount() {
        return rights.size();
    }

    @Override
    public void onBindViewHolder(@NonNull final RightsViewHolder holder, int position) {
        final RecordItem item = rights.get(position);
        // The listener flips the value captured at bind time. This stays correct because
        // notifyDataSetChanged rebinds every row after each tap, refreshing that value.
        final boolean isChecked = item.isSelected();
        String rightId = item.getTitle();
        holder.rightNameView.setText(formatLabel(rightId));
        holder.checkerView.setImageDrawable(pickIcon(isChecked));
        holder.dataContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                item.setSelected(!isChecked);
                notifyDataSetChanged();
            }
        });
    }

    @NonNull
    @Override
    public RightsViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.layout_sub_rights, parent, false);
        return new RightsViewHolder(view);
    }

    public class RightsViewHolder extends RecyclerView.ViewHolder {

        LinearLayout dataContainer;
        TextView rightNameView;
        ImageView checkerView;

        public RightsViewHolder(@NonNull View view) {
            super(view);
            dataContainer = view.findViewById(R.id.llt_urr_data_container);
            rightNameView = view.findViewById(R.id.txt_urr_r_name);
            checkerView = view.findViewById(R.id.img_urr_checker);

            // The checker's size is changed on its existing layout params before the view is laid
            // out, so the new width and height apply at its first layout.
            ViewGroup.LayoutParams layoutParams = checkerView.getLayoutParams();

            layoutParams.width = AppUtils.getScaledDensity(context, 3);
            layoutParams.height = AppUtils.getScaledDensity(context, 3);
        }
    }
}
