/*
 * Lists rights as rows with a checked or unchecked icon and a formatted name, and toggles each
 * right's selected flag on click. selectedCount tracks how many rows are selected, starting from
 * the value passed in, and blocks deselecting the last one. In that case it shows a snackbar built
 * from the hosting URRights activity's categoryHint and contentView. After each accepted toggle,
 * the whole list is rebound so icons and the captured checked states refresh.
 */
package valdelix.adapters;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.snackbar.Snackbar;
import com.valdelix.R;
import com.valdelix.URRights;

import java.util.ArrayList;

import valdelix.AppUtils;
import valdelix.model.RecordItem;

public class RightsAdapter8 extends RecyclerView.Adapter<RightsAdapter8.RightsViewHolder> {

    Context context;
    ArrayList<RecordItem> items;
    Drawable checkedIcon,uncheckedIcon;
    public Snackbar snackbar;
    /**
     * Cast from the constructor's context, so this adapter can only be created from a URRights
     * activity.
     */
    URRights rightsActivity;
    /**
     * Must match the number of items that start out selected, since it is only changed by the
     * clicks below.
     */
    int selectedCount = 0;
    /**
     * Set after the first accepted toggle and only read in the bind log.
     */
    boolean clicked = false;
    public RightsAdapter8(Context context, ArrayList<RecordItem> items,int selectedCount)
    {
        this.context = context;
        this.items = items;
        rightsActivity = ((URRights)this.context);
        this.selectedCount  = selectedCount;
        checkedIcon = context.getResources().getDrawable(R.drawable.dr_rights_checker);
        uncheckedIcon = context.getResources().getDrawable(R.drawable.dr_rights_uncheck);
        AppUtils.logDebug("Current size "+this.selectedCount);
    }

    private Drawable getCheckIcon(boolean isEnabled)
    {
        return (isEnabled) ? checkedIcon : uncheckedIcon;
    }

    /**
     * Empty names are returned as they are, and any other name goes through toTitleCase.
     */
    private String formatName(String name)
    {
        if (!name.isEmpty())
        {
            name = toTitleCase(name);
        }
        return name;
    }
    /**
     * Splits on "_" if present, otherwise on spaces, then upper-cases each word's first letter and
     * lower-cases the rest. For example, "SALES_ORDER" becomes "Sales Order". A name with neither
     * separator is returned unchanged, so "DASHBOARD" stays "DASHBOARD".
     */
    private String toTitleCase(String input)
    {
        if(input.contains("_"))
        {
            String[] splits = input.split("_");
            StringBuilder sb = new StringBuilder();

            for (int a = 0; a < splits.length; a++) {
                String eachWord = splits[a];
                sb.append(String.valueOf(eachWord.charAt(0)).toUpperCase())
                        .append(eachWord.substring(1, eachWord.length()).toLowerCase());
                if (a < (splits.length - 1)) {
                    sb.append(" ");
                }
            }

            return sb.toString();
        }else if(input.contains(" "))
        {
            String[] splits = input.split(" ");
            StringBuilder sb = new StringBuilder();

            for (int a = 0; a < splits.length; a++) {
                String eachWord = splits[a];
                sb.append(String.valueOf(eachWord.charAt(0)).toUpperCase())
                        .append(eachWord.substring(1, eachWord.length()).toLowerCase());
                if (a < (splits.length - 1)) {
                    sb.append(" ");
                }
            }
            return sb.toString();
        }

        return input;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RightsViewHolder holder, int position) {
        final RecordItem item = items.get(position);
        // Captured at bind time. The click handler relies on notifyDataSetChanged rebinding the
        // row so this snapshot matches the item again after a toggle.
        final boolean checked = item.isSelected();
        AppUtils.logDebug("Click Status : "+clicked+" R C "+selectedCount);
        String title = item.getTitle();

        holder.nameView.setText(formatName(title));
        Drawable drawable = getCheckIcon(checked);
        holder.checkerView.setImageDrawable(drawable);

        holder.dataContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!checked) {
                    selectedCount++;
                    item.setSelected(true);
                }
                else{
                    // at least one right has to stay selected
                    if(selectedCount<=1)
                    {
                        // The hint part is coloured dark gray and the quoted "Dashboard" part
                        // black, with the split at the hint's length.
                        SpannableString spannableString = new SpannableString(rightsActivity.categoryHint + "\"" +"Dashboard"+ "\"");
                        spannableString.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.material_gray_dark)), 0, rightsActivity.categoryHint.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        spannableString.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.black)), rightsActivity.categoryHint.length(), spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        snackbar = Snackbar.make(((URRights) context).contentView, spannableString, Snackbar.LENGTH_LONG);
                        TextView snackActionView = snackbar.getView().findViewById(R.id.snackbar_action);
                        snackActionView.setAllCaps(false);
                        TextView snackTextView = snackbar.getView().findViewById(R.id.snackbar_text);
                        // Effectively removes the line limit, so a long hint is shown in full.
                        snackTextView.setMaxLines(16777215);
                        snackActionView.setTextColor(ContextCompat.getColor(context, R.color.red));
                        snackbar.getView().setBackground(context.getDrawable(R.drawable.snack_view));
                        snackbar.show();
                        return;
                    }else {
                        selectedCount--;
                        item.setSelected(false);
                    }
                }
                clicked = true;
                // Rebinds every row, refreshing icons and replacing each row's captured checked
                // value.
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public RightsViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.layout_sub_rights,parent,false);
        return new RightsViewHolder(view);
    }

    public class RightsViewHolder extends RecyclerView.ViewHolder{
        LinearLayout dataContainer;
        TextView nameView;
        ImageView checkerView;
        public RightsViewHolder(@NonNull View itemView) {
            super(itemView);
            dataContainer = itemView.findViewById(R.id.llt_urr_data_container);
            nameView = itemView.findViewById(R.id.txt_urr_r_name);
            checkerView = itemView.findViewById(R.id.img_urr_checker);
            // Both sizes come from the same scaled value, so the checker icon is square. The
            // existing params object is edited in place.
            ViewGroup.LayoutParams layoutParams = checkerView.getLayoutParams();
            layoutParams.width = AppUtils.getScaledDensity(context,3);
            layoutParams.height = AppUtils.getScaledDensity(context,3);
        }
    }
}
