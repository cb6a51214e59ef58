/*
 * Shows a checklist of item group rights and keeps the count of checked rows in step with an item
 * group switch on the hosting URRights screen. A tap flips the row's selected flag and adjusts
 * checkedCount. It refuses to uncheck the last checked row and shows a Snackbar built from the
 * host's categoryHint instead. After every tap the switch is turned on if all rows are checked and
 * off otherwise. The context must be a URRights, because the constructor casts it.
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

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.snackbar.Snackbar;
import com.valdelix.R;
import com.valdelix.URRights;

import java.util.ArrayList;

import valdelix.AppUtils;
import valdelix.model.RecordItem;

public class UrRightsAdapter extends RecyclerView.Adapter<UrRightsAdapter.RightsViewHolder> {

    Context context;
    ArrayList<RecordItem> items;
    Drawable checkedDrawable,uncheckedDrawable;
    URRights rightsScreen;
    /**
     * checkedCount starts from the caller's value and is public, so the host can read it.
     * originCount is the size of the constructor's list, and replaceItems does not change it.
     */
    public int checkedCount = 0,originCount = 0;

    public UrRightsAdapter(Context context,ArrayList<RecordItem> items,int checkedCount)
    {
        this.context = context;
        this.items = items;
        checkedDrawable = context.getResources().getDrawable(R.drawable.dr_rights_checker);
        uncheckedDrawable = context.getResources().getDrawable(R.drawable.dr_rights_uncheck);
        this.checkedCount = checkedCount;
        originCount = items.size();
        rightsScreen = (URRights)context;
    }

    public void replaceItems(ArrayList<RecordItem> items) {
        this.items = new ArrayList<>();

        this.items.addAll(items);

        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public UrRightsAdapter.RightsViewHolder onCreateViewHolder(ViewGroup parent, int i) {

        View view = LayoutInflater.from(context).inflate(R.layout.layout_sub_rights,parent,false);

        return new UrRightsAdapter.RightsViewHolder(view);
    }

    @Override
    public void onBindViewHolder(UrRightsAdapter.RightsViewHolder holder, int i) {

        AppUtils.logDebug("M Count : "+checkedCount+" Origin Count : "+originCount);

        final RecordItem item = items.get(i);
        // The listener uses this value captured at bind time. Each change calls
        // notifyDataSetChanged, which rebinds the row, so the next tap sees the new state.
        final boolean selected = item.isSelected();
        final String value = item.getTitle();
        holder.nameText.setText(value);
        holder.checkIcon.setImageDrawable(drawableFor(selected));
        holder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if(!selected) {
                    checkedCount++;
                    item.setSelected(true);
                    notifyDataSetChanged();
                }
                else
                {
                    // At least one row must stay checked. When checkedCount is 1 or less, the
                    // uncheck is refused and only the warning is shown.
                    if(checkedCount <= 1)
                    {
                        // The hint text is coloured dark gray and the quoted "Item Group" after it
                        // black; the two spans are split at the hint's length.
                        SpannableString warning = new SpannableString(rightsScreen.categoryHint+"\"Item Group\"");
                        warning.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context,R.color.material_gray_dark)),0,rightsScreen.categoryHint.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        warning.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context,R.color.black)),rightsScreen.categoryHint.length(),warning.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                        // Stored in the public snackbar field, replacing any earlier Snackbar kept
                        // there.
                        snackbar = Snackbar.make(((URRights) (context)).contentView,
                                warning, Snackbar.LENGTH_LONG);
                        TextView action= snackbar.getView().findViewById(R.id.snackbar_action);
                        action.setAllCaps(false);
                        TextView snack = snackbar.getView().findViewById(R.id.snackbar_text);
                        snack.setMaxLines(16777215);
                        action.setTextColor(ContextCompat.getColor(context,R.color.red));
                        snackbar.getView().setBackground(context.getDrawable(R.drawable.snack_view));

                        snackbar.show();
                    }
                    else {
                        checkedCount--;
                        item.setSelected(false);
                        notifyDataSetChanged();
                    }
                }

                AppUtils.logDebug("M Count : "+checkedCount+" Origin Count : "+originCount);

                // When every item is checked, the switch turns on. Otherwise skipItemGroupListener
                // records whether the switch was on just before it is turned off.
                if(checkedCount == originCount)
                {
                    rightsScreen.itemGroupSwitch.setChecked(true);
                }
                else
                {
                    if(rightsScreen.itemGroupSwitch.isChecked()) rightsScreen.skipItemGroupListener = true;
                    else
                        rightsScreen.skipItemGroupListener = false;
                    rightsScreen.itemGroupSwitch.setChecked(false);
                }
            }
        });
    }

    private Drawable drawableFor(boolean selected)
    {
        if(selected)
            return checkedDrawable;
        else
            return uncheckedDrawable;
    }

    public Snackbar snackbar;

    public class RightsViewHolder extends RecyclerView.ViewHolder
    {
        LinearLayout container;
        TextView nameText;
        ImageView checkIcon;

        public RightsViewHolder(View itemView) {
            super(itemView);

            container = itemView.findViewById(R.id.llt_urr_data_container);
            nameText = itemView.findViewById(R.id.txt_urr_r_name);
            checkIcon = itemView.findViewById(R.id.img_urr_checker);
            // Resizes the check icon's existing layout params in place, giving its width and
            // height the same AppUtils.getScaledDensity value.
            ViewGroup.LayoutParams params = checkIcon.getLayoutParams();
            params.width = AppUtils.getScaledDensity(context,3);
            params.height = AppUtils.getScaledDensity(context,3);
        }
    }
}
