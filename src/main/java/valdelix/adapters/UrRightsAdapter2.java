/*
 * Shows a checklist of rights and keeps the number of selected rows in selectedCount, measured
 * against originCount, the list size when the adapter was built. A tap toggles a row, but the last
 * selected row can't be cleared; trying shows a snackbar hint on the host instead. After each tap
 * the host's price-list switch is set on when every row is selected and off otherwise. The context
 * has to be a URRights activity, since it is cast to reach the switch, the hint text and the
 * content view.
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

public class UrRightsAdapter2 extends RecyclerView.Adapter<UrRightsAdapter2.RightsViewHolder> {

    Context context;
    ArrayList<RecordItem> rights;
    Drawable check_icon, uncheck_icon;
    URRights urRights;

    //Flag variables
    public int selectedCount = 0, originCount = 0;

    //Snackbar
    public Snackbar snackbar;

    /**
     * selectedCount comes from the caller and should match the selected rows in the list;
     * originCount is fixed here from the list size.
     */
    public UrRightsAdapter2(Context context, ArrayList<RecordItem> rights, int selectedCount){

        this.context = context;
        this.rights = rights;
        check_icon = context.getResources().getDrawable(R.drawable.dr_rights_checker);
        uncheck_icon = context.getResources().getDrawable(R.drawable.dr_rights_uncheck);

        this.selectedCount = selectedCount;
        originCount = rights.size();

        urRights = (URRights)context;
    }

    private Drawable checkIcon(boolean isSelected){
        return isSelected ? check_icon : uncheck_icon;
    }

    @NonNull
    @Override
    public RightsViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View itemView = LayoutInflater.from(context).inflate(R.layout.layout_sub_rights,parent,false);
        return new RightsViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull final RightsViewHolder rightsViewHolder, int position) {

        AppUtils.logDebug("M Count : "+selectedCount +" Origin Count : "+originCount);

        final RecordItem right = rights.get(position);

        final boolean isSelected = right.isSelected();
        final String rightName = right.getTitle();

        rightsViewHolder.rightName.setText(rightName);
        rightsViewHolder.rightChecker.setImageDrawable(checkIcon(isSelected));

        rightsViewHolder.rightContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // isSelected holds the state at bind time; notifyDataSetChanged rebinds, so each
                // new listener sees the updated state.
                if(!isSelected){

                    selectedCount++;
                    right.setSelected(true);
                    notifyDataSetChanged();

                }else{

                    // At least one right always stays selected.
                    if(selectedCount > 1){

                        selectedCount--;
                        right.setSelected(false);
                        notifyDataSetChanged();

                    }else{

                        // The message is gray and the quoted "Price List" is black. The split
                        // point is categoryHint.length().
                        SpannableString spannableString = new SpannableString(urRights.categoryHint + "\"Price List\"");
                        spannableString.setSpan(new ForegroundColorSpan(
                                ContextCompat.getColor(context, R.color.material_gray_dark)),
                                0, urRights.categoryHint.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        spannableString.setSpan(new ForegroundColorSpan(
                                ContextCompat.getColor(context, R.color.black)),
                                urRights.categoryHint.length(), spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                        snackbar = Snackbar
                                .make(urRights.contentView, spannableString, Snackbar.LENGTH_LONG);

                        TextView text = snackbar.getView().findViewById(R.id.snackbar_action);
                        text.setAllCaps(false);

                        TextView txtView = snackbar.getView().findViewById(R.id.snackbar_text);
                        // Lifts the default line limit so a long hint isn't cut off.
                        txtView.setMaxLines(16777215);

                        text.setTextColor(ContextCompat.getColor(context,R.color.red));
                        snackbar.getView().setBackground(context.getDrawable(R.drawable.snack_view));

                        snackbar.show();
                    }
                }

                // The switch update below runs after every tap, including a blocked deselect that
                // leaves selectedCount unchanged.
                AppUtils.logDebug("M Count : "+selectedCount +" Origin Count : "+originCount);

                // When every row is selected, the switch turns on. Otherwise the switch's previous
                // state is saved in skipPriceListListener before it is forced off.
                if(selectedCount == originCount)
                    urRights.priceListSwitch.setChecked(true);
                else {

                    if (urRights.priceListSwitch.isChecked())
                        urRights.skipPriceListListener = true;
                    else
                        urRights.skipPriceListListener = false;

                    urRights.priceListSwitch.setChecked(false);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return rights.size();
    }

    public class RightsViewHolder extends RecyclerView.ViewHolder {

        TextView rightName;
        ImageView rightChecker;

        LinearLayout rightContainer;

        public RightsViewHolder(@NonNull View itemView) {
            super(itemView);

            rightContainer = itemView.findViewById(R.id.llt_urr_data_container);
            rightName = itemView.findViewById(R.id.txt_urr_r_name);
            rightChecker = itemView.findViewById(R.id.img_urr_checker);

            // Width and height get the same value from AppUtils.getScaledDensity, so the checker
            // is square; the params object is changed in place before the view is laid out.
            ViewGroup.LayoutParams layoutParams = rightChecker.getLayoutParams();
            layoutParams.width = AppUtils.getScaledDensity(context, 3);
            layoutParams.height = AppUtils.getScaledDensity(context, 3);
        }
    }

    /**
     * Copies into a fresh list; selectedCount and originCount are not recomputed for the new rows.
     */
    public void replaceItems(ArrayList<RecordItem> recordItems){
        this.rights = new ArrayList<>();
        this.rights.addAll(recordItems);
        notifyDataSetChanged();
    }
}
