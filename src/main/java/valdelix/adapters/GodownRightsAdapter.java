/*
 * Lets the user pick godowns on a rights screen, with a checked or unchecked icon per row and a
 * running count of selected rows. A tap flips the row's RecordItem selection and redraws the whole
 * list. Deselecting is refused with a styled Snackbar when only one row is selected. After each
 * tap, the URRights host's godownSwitch is turned on when the count equals the list size captured
 * at construction, and off otherwise, with skipGodownListener recording whether it was on just
 * before.
 */
package valdelix.adapters;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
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
import valdelix.AppUtils;
import valdelix.model.RecordItem;

import java.util.ArrayList;

public class GodownRightsAdapter extends RecyclerView.Adapter<GodownRightsAdapter.GodownRightsHolder> {

    Context context;
    ArrayList<RecordItem> items;

    Drawable checkedDrawable, uncheckedDrawable;

    /**
     * checkedCount must equal the number of items whose isSelected is true for the last-row rule
     * to hold. originCount is fixed in the constructor and not updated by setItems.
     */
    public int checkedCount = 0, originCount = 0;
    public Snackbar snackbar;
    URRights urRights;

    /**
     * selectedCount is the number of rows already selected when the list opens. The context must be a
     * URRights activity, or the cast below throws ClassCastException.
     */
    public GodownRightsAdapter(Context context, ArrayList<RecordItem> items, int selectedCount) {
        this.context = context;
        this.items = items;
        checkedDrawable = context.getResources().getDrawable(R.drawable.dr_rights_checker);
        uncheckedDrawable = context.getResources().getDrawable(R.drawable.dr_rights_uncheck);
        checkedCount =
                selectedCount;
        originCount = items.size();
        urRights = ((URRights) context);
    }

    private Drawable drawableFor(boolean selected) {
        return selected ? checkedDrawable : uncheckedDrawable;
    }

    /**
     * Copies into a fresh list and redraws all rows, but checkedCount and originCount keep their
     * old values, so a caller swapping lists must keep them consistent.
     */
    public void setItems(ArrayList<RecordItem> items) {
        this.items = new ArrayList<>();
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(GodownRightsHolder holder, int position) {

        RecordItem item = items.get(position);

        AppUtils.logDebug("M Count : " + (checkedCount) + " Origin Count : " + originCount);

        // The selection is captured at bind time. Each accepted tap calls notifyDataSetChanged,
        // which rebinds every row, so each listener sees the state of the latest bind.
        boolean selected = item.isSelected();
        String title = item.getTitle();

        holder.nameView.setText(title);
        holder.checkerView.setImageDrawable(drawableFor(selected));

        holder.dataContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!selected) {
                    checkedCount++;
                    item.setSelected(true);
                    notifyDataSetChanged();
                } else {
                    // The last selected godown cannot be deselected
                    if (checkedCount <= 1) {

                        // The hint part is drawn gray and the quoted category black. If
                        // categoryHint has 10 characters, characters 0 to 9 are gray and the rest
                        // black.
                        SpannableString info = new SpannableString(urRights.categoryHint + "\"Godown\"");

                        info.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.material_gray_dark)), 0, urRights.categoryHint.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        info.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.black)), urRights.categoryHint.length(), info.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                        // The Snackbar is anchored on the host's contentView and kept in the
                        // public snackbar field, so the last one shown can be reached from
                        // outside.
                        snackbar = Snackbar.make(urRights.contentView, info, Snackbar.LENGTH_LONG);

                        TextView snackbarAction = snackbar.getView().findViewById(R.id.snackbar_action);
                        snackbarAction.setAllCaps(false);
                        ((TextView) snackbar.getView().findViewById(R.id.snackbar_text)).setMaxLines(16777215);
                        snackbarAction.setTextColor(ContextCompat.getColor(context, R.color.red));
                        snackbar.getView().setBackground(context.getDrawable(R.drawable.snack_view));
                        snackbar.show();

                    } else {
                        checkedCount--;
                        item.setSelected(false);
                        notifyDataSetChanged();
                    }
                }
                AppUtils.logDebug("M Count : " + (checkedCount) + " Origin Count : " + originCount);

                // Runs after every click, including a refused deselect. The switch's state is
                // saved in skipGodownListener before the switch is turned off.
                if (checkedCount == originCount) {
                    urRights.godownSwitch.setChecked(true);
                } else {
                    if (urRights.godownSwitch.isChecked()) {
                        urRights.skipGodownListener = true;
                    } else {
                        urRights.skipGodownListener = false;
                    }
                    urRights.godownSwitch.setChecked(false);
                }
            }
        });
    }

    @Override
    public GodownRightsHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new GodownRightsHolder(LayoutInflater.from(context).inflate(R.layout.layout_sub_rights, parent, false));
    }

    public class GodownRightsHolder extends RecyclerView.ViewHolder {

        TextView nameView;
        LinearLayout dataContainer;
        ImageView checkerView;

        public GodownRightsHolder(View itemView) {
            super(itemView);

            dataContainer = itemView.findViewById(R.id.llt_urr_data_container);
            nameView = itemView.findViewById(R.id.txt_urr_r_name);
            checkerView = itemView.findViewById(R.id.img_urr_checker);

            // Width and height get the same scaled value, keeping the check icon square. The
            // params are changed in place before the row is first laid out.
            ViewGroup.LayoutParams layoutParams = checkerView.getLayoutParams();
            layoutParams.width = AppUtils.getScaledDensity(context, 3);
            layoutParams.height = AppUtils.getScaledDensity(context, 3);

        }
    }
}
