/*
 * Lists rights as rows with a check icon and keeps a count of how many are checked. Tapping an
 * unchecked row checks it. Tapping a checked row unchecks it, but only while more than one is
 * checked; otherwise a snackbar hint is shown and the row stays checked. After each tap, the
 * hosting URRights screen's usersSwitch is set on when every row is checked and off otherwise. The
 * context must be a URRights, and the starting checkedCount passed in must match the items'
 * checked flags.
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

public class RightsAdapter6 extends RecyclerView.Adapter<RightsAdapter6.RightsViewHolder> {

    /**
     * checkedCount is seeded by the caller and changed by taps. originCount is the list size at
     * construction and is the total that counts as all checked.
     */
    public int checkedCount = 0;
    public int originCount = 0;
    public Snackbar snackbar;
    Context context;
    ArrayList<RecordItem> items;
    Drawable checkedDrawable;
    Drawable uncheckedDrawable;

    URRights rightsActivity;

    public RightsAdapter6(Context context, ArrayList<RecordItem> items, int checkedCount) {
        this.context = context;
        this.items = items;

        // Both icons are loaded once and reused for every row.
        checkedDrawable = context.getResources().getDrawable(R.drawable.dr_rights_checker);
        uncheckedDrawable = context.getResources().getDrawable(R.drawable.dr_rights_uncheck);
        this.checkedCount = checkedCount;
        this.originCount = items.size();

        // The cast makes construction fail with a ClassCastException when the context is not a
        // URRights.
        this.rightsActivity = (URRights) context;
    }

    private Drawable pickDrawable(boolean state) {
        Drawable d = null;
        if (state) {
            d = checkedDrawable;
        } else {
            d = uncheckedDrawable;
        }
        return d;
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
    public void onBindViewHolder(final RightsViewHolder holder, int pos) {

        AppUtils.log("M Count : " + checkedCount + " Origin Count : " + originCount);

        final RecordItem item = items.get(pos);
        // The click handler uses this snapshot of the flag. notifyDataSetChanged rebinds every
        // row, so the next tap sees the updated value.
        final boolean checked = item.isChecked();
        String _rName = item.getTitle();
        holder.nameView.setText(_rName);
        holder.checkerView.setImageDrawable(pickDrawable(checked));
        holder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!checked) {
                    checkedCount++;
                    item.setChecked(true);
                    notifyDataSetChanged();
                } else {
                    // at least one right has to stay selected
                    if (checkedCount <= 1) {

                        // The message is categoryHint followed by the quoted text "User List". If
                        // categoryHint is 10 characters long, characters 0 to 10 are dark gray and
                        // the rest are black.
                        Spannable spn = new SpannableString(rightsActivity.categoryHint + "\"User List\"");
                        spn.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.material_gray_dark)), 0, (rightsActivity.categoryHint.length()), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        spn.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.black)), (rightsActivity.categoryHint.length()), spn.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                        snackbar = Snackbar.make(((URRights) context).contentView, spn, Snackbar.LENGTH_LONG);

                        TextView snackActionView = snackbar.getView().findViewById(R.id.snackbar_action);
                        snackActionView.setAllCaps(false);
                        TextView snackText = snackbar.getView().findViewById(R.id.snackbar_text);
                        // Raises the line limit so the long hint wraps in full instead of being
                        // cut to the snackbar's default lines.
                        snackText.setMaxLines(16777215);
                        snackActionView.setTextColor(ContextCompat.getColor(context, R.color.red));
                        snackbar.getView().setBackground(context.getDrawable(R.drawable.snack_view));
                        snackbar.show();

                    }
                    else {
                        // This is reached only when at least two rows are checked: for example, a
                        // count of 3 drops to 2 and at least one right stays selected.
                        checkedCount--;
                        item.setChecked(false);
                        notifyDataSetChanged();
                    }
                }

                AppUtils.log("M Count : " + checkedCount + " Origin Count : " + originCount);
                // keep the select-all switch in step with the selection
                if(checkedCount == originCount){
                    rightsActivity.usersSwitch.setChecked(true);
                } else {
                    if(rightsActivity.usersSwitch.isChecked()) {
                        rightsActivity.skipUsersListener = true;
                    } else {
                        rightsActivity.skipUsersListener = false;
                    }
                    rightsActivity.usersSwitch.setChecked(false);
                }
            }
        });
    }

    @Override
    public RightsViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new RightsViewHolder(LayoutInflater.from(context).inflate(R.layout.layout_sub_rights, parent, false));
    }

    public class RightsViewHolder extends RecyclerView.ViewHolder {

        TextView nameView;
        ImageView checkerView;
        LinearLayout container;

        public RightsViewHolder(View itemView) {
            super(itemView);

            container = itemView.findViewById(R.id.llt_urr_data_container);
            nameView = itemView.findViewById(R.id.txt_urr_r_name);
            checkerView = itemView.findViewById(R.id.img_urr_checker);
            // Edits the existing params object before the row is first laid out, so the checker
            // size from AppUtils.getScaledDensity takes effect without calling setLayoutParams.
            ViewGroup.LayoutParams layoutParams = checkerView.getLayoutParams();
            layoutParams.width = AppUtils.getScaledDensity(context, 3);
            layoutParams.height = AppUtils.getScaledDensity(context, 3);
        }
    }
}
