/*
 * Shows RecordItem rows as a checklist with a checked or unchecked icon and lets the user toggle
 * them, keeping at least one selected. checkedCount holds how many rows are selected and
 * originCount how many rows the list started with. Each accepted click flips one item's flag,
 * moves the count by one and rebinds every row. After every click the host URRights activity's
 * citySwitch is turned on when all rows are selected and off otherwise, with skipCityListener set
 * first.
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

public class CityRightsAdapter extends RecyclerView.Adapter<CityRightsAdapter.CityHolder> {

    Context context;
    ArrayList<RecordItem> items;
    Drawable checkedIcon, uncheckedIcon;
    public int checkedCount = 0;
    public int originCount = 0;
    URRights rights;
    public Snackbar snackbar;

    public CityRightsAdapter (Context context, ArrayList<RecordItem> subItems, int count){
        this.context = context;
        this.items = subItems;
        checkedIcon = context.getResources().getDrawable(R.drawable.dr_rights_checker);
        uncheckedIcon = context.getResources().getDrawable(R.drawable.dr_rights_uncheck);
        // count is the caller's number of already selected items. originCount is fixed at the
        // starting list size, and setItems changes neither value, so the all-selected test keeps
        // comparing against this size.
        checkedCount = count;
        originCount = subItems.size();
        // This cast throws ClassCastException unless the context is the URRights activity whose
        // hint text, content view and switch the click handler uses.
        rights = (URRights)context;
    }

    private Drawable getIconForStatus(boolean status){
        if (status){
            return checkedIcon;
        }else {
            return uncheckedIcon;
        }
    }

    public void setItems (ArrayList<RecordItem> rawItems){
        // The rows are copied into a fresh list, so later adds or removes on rawItems do not reach
        // the adapter.
        this.items = new ArrayList<>();
        this.items.addAll(rawItems);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(CityHolder holder, int position) {
        AppUtils.logDebug("M Count : " + checkedCount + " Origin Count : " + originCount );
        RecordItem item = items.get(position);
        String name;
        // The click handler uses this value as captured at bind time. Every accepted click calls
        // notifyDataSetChanged, so all rows are rebound and the next click sees the new state.
        boolean selected = item.isSelected();

        name = item.getTitle();

        holder.nameText.setText(name);

        // Checker icon updating here
        holder.checkImage.setImageDrawable(getIconForStatus(selected));

        // setup click Listener for each child row
        holder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (!selected){
                    checkedCount++;
                    item.setSelected(true);
                    notifyDataSetChanged();

                }else {

                    // Unchecking is allowed only while more than one row is selected, so this path
                    // never takes checkedCount below 1. Otherwise the item stays selected and a
                    // snackbar explains why.
                    if (checkedCount > 1){
                        checkedCount--;
                        item.setSelected(false);
                        notifyDataSetChanged();
                    }else {
                        // to show minimum 1 city must be selected
                        SpannableString ss = new SpannableString( rights.categoryHint + "\"City\"");
                        ForegroundColorSpan fcstext1 = new ForegroundColorSpan(ContextCompat.getColor(context, R.color.material_gray_dark));
                        ForegroundColorSpan fcsRedStar = new ForegroundColorSpan(ContextCompat.getColor(context,R.color.black));
                        // The hint part is gray and the quoted label black. For example, a
                        // categoryHint of length 20 gives a 26-character string with spans 0 to 20
                        // and 20 to 26.
                        ss.setSpan(fcstext1,0,rights.categoryHint.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); // set color
                        ss.setSpan(fcsRedStar,rights.categoryHint.length(),ss.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); // set color
                        snackbar = Snackbar.make(rights.contentView, ss, Snackbar.LENGTH_LONG);
                        TextView tvAction = snackbar.getView().findViewById(R.id.snackbar_action);
                        tvAction.setAllCaps(false);
                        TextView tvText = snackbar.getView().findViewById(R.id.snackbar_text);
                        tvText.setMaxLines(16777215);
                        tvAction.setTextColor(ContextCompat.getColor(context,R.color.red));
                        View sbView = snackbar.getView();
                        sbView.setBackground(context.getDrawable(R.drawable.snack_view));
                        snackbar.show();
                    }
                }

                AppUtils.logDebug("M Count : " + checkedCount + " Origin Count : " + originCount);

                // For example, with 5 rows and 4 selected, selecting the fifth makes checkedCount
                // 5 and turns the switch on. A refused uncheck also reaches this test with the
                // count unchanged.
                if (checkedCount == originCount) {
                    rights.citySwitch.setChecked(true);
                }else {

                    // skipCityListener ends up true only when the line below turns the switch from
                    // on to off, and false when the switch was already off.
                    if (rights.citySwitch.isChecked()){
                        rights.skipCityListener = true;
                    }else {
                        rights.skipCityListener = false;
                    }

                    rights.citySwitch.setChecked(false);
                }
            }
        });



    }


    @Override
    public CityHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new CityHolder(LayoutInflater.from(context).inflate(R.layout.layout_sub_rights,parent,false));
    }

    public class CityHolder extends RecyclerView.ViewHolder {
        TextView nameText;
        ImageView checkImage;
        LinearLayout container;

        public CityHolder(View itemView) {
            super(itemView);

            container = itemView.findViewById(R.id.llt_urr_data_container);
            nameText = itemView.findViewById(R.id.txt_urr_r_name);
            checkImage = itemView.findViewById(R.id.img_urr_checker);

            ViewGroup.LayoutParams params = checkImage.getLayoutParams();
            // The check icon is made square: width and height both come from
            // AppUtils.getScaledDensity(context, 3), set on the inflated layout params in place.
            params.width = AppUtils.getScaledDensity(context, 3);
            params.height = AppUtils.getScaledDensity(context, 3);
        }
    }
}
