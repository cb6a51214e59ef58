/*
 * Shows a list of user rights with a check icon per row. Tapping a row flips the selected flag on
 * its RecordItem and redraws the whole list, so the icon follows the model. Names are title-cased
 * for display by splitting on underscores, or on spaces when there are none.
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

public class RightsAdapter2 extends RecyclerView.Adapter<RightsAdapter2.RightsHolder> {

    Context context;
    ArrayList<RecordItem> items;

    Drawable uncheckedIcon;
    Drawable checkedIcon;

    public RightsAdapter2(Context context, ArrayList<RecordItem> items) {
        this.context = context;
        this.items = items;

        // The cast requires the context to be a URRights activity, even though the variable is not
        // used afterwards.
        URRights activity = (URRights) context;

        checkedIcon = context.getResources().getDrawable(R.drawable.dr_rights_checker);
        uncheckedIcon = context.getResources().getDrawable(R.drawable.dr_rights_uncheck);
    }

    @Override
    public RightsHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(context).inflate(R.layout.layout_sub_rights, parent, false);
        return new RightsHolder(view);
    }

    @Override
    public void onBindViewHolder(RightsAdapter2.RightsHolder holder, final int position) {
        final RecordItem item = items.get(position);
        final boolean selected = item.isSelected();
        final String rightName = item.getTitle();

        holder.nameTextView.setText(formatName(rightName));
        holder.rightCheckerImageView.setImageDrawable(iconFor(selected));

        holder.containerLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the selection captured at bind time. notifyDataSetChanged then rebinds
                // every row, which refreshes both the icon and this captured value.
                item.setSelected(!selected);
                RightsAdapter2.this.notifyDataSetChanged();
            }
        });
    }

    private String formatName(String name) {
        String fName = name;

        // An empty name is shown as it is; toTitleCase is called only for non-empty names.
        if (!name.isEmpty()) {
            fName = toTitleCase(name);
        }

        return fName;
    }

    private Drawable iconFor(boolean state) {
        Drawable returnDrawable;

        if (state) {
            returnDrawable = checkedIcon;
        } else {
            returnDrawable = uncheckedIcon;
        }

        return returnDrawable;
    }

    private String toTitleCase(String name) {
        String newString = "";
        String[] words;
        String firstChar;
        String remainderChars;
        int index = 0;

        // Underscores take priority over spaces: "sales_order" becomes "Sales Order", and each
        // word is lowercased after its first letter.
        if (name.contains("_")) {
            words = name.split("_");// returning String Array

            for (String word : words) {
                // to make firstChar uppercase
                firstChar = String.valueOf(word.charAt(0)).toUpperCase();

                // now to make remaining characters in lower case
                remainderChars = word.substring(1, word.length()).toLowerCase();

                newString = newString + firstChar + remainderChars;

                index++;
                if (index < words.length) { // to check whether java is processing the remaining words
                    newString = newString + " ";// to add space between each word
                }
            }
        } else if (name.contains(" ")) {
            // Used only when there is no underscore: "STOCK query" becomes "Stock Query".
            words = name.split(" ");// returning String Array, here splitting with space

            for (String word : words) {
                // to make firstChar uppercase
                firstChar = String.valueOf(word.charAt(0)).toUpperCase();

                // now to make remaining characters in lower case
                remainderChars = word.substring(1, word.length()).toLowerCase();

                newString = newString + firstChar + remainderChars;

                index++;
                if (index < words.length) {// to check whether words remain
                    newString = newString + " ";
                }
            }
        } else {
            // A single word is returned unchanged, without any case change, so "ledger" stays
            // "ledger".
            return name;
        }

        return newString;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public class RightsHolder extends RecyclerView.ViewHolder {

        LinearLayout containerLayout;
        TextView nameTextView;
        ImageView rightCheckerImageView;

        public RightsHolder(View itemView) {
            super(itemView);

            containerLayout = itemView.findViewById(R.id.llt_urr_data_container);
            nameTextView = itemView.findViewById(R.id.txt_urr_r_name);
            rightCheckerImageView = itemView.findViewById(R.id.img_urr_checker);
            // The checker's params object is given AppUtils.getScaledDensity(context, 3) as both
            // width and height.
            ViewGroup.LayoutParams layoutParams = rightCheckerImageView.getLayoutParams();

            // setting height and width
            layoutParams.width = AppUtils.getScaledDensity(context, 3);
            layoutParams.height = AppUtils.getScaledDensity(context, 3);
        }
    }
}
