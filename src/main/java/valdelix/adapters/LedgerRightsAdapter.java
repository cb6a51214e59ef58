/*
 * Lets the user pick ledger groups on a rights screen, with a checked or unchecked icon per row
 * and a running count of selected rows. Row titles are shown in title case, built from underscore-
 * or space-separated words. A tap flips the row's RecordItem selection, marks the adapter as
 * changed and redraws the list. Deselecting the only selected row is refused with a styled
 * Snackbar. After each tap, the URRights host's debtorGroupSwitch is set on when every row is
 * selected, and off otherwise, with skipDebtorGroupListener holding its previous state.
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

public class LedgerRightsAdapter extends RecyclerView.Adapter<LedgerRightsAdapter.LedgerRightsHolder> {

    Context context;
    ArrayList<RecordItem> items;

    /**
     * Set true by any accepted select or deselect and never cleared here, so it marks that the
     * selection was edited since the adapter was built.
     */
    boolean changed;

    Drawable checkedDrawable, uncheckedDrawable;
    URRights urRights;

    public int checkedCount = 0, originCount = 0;

    public Snackbar snackbar;

    /**
     * mc is the number of items already selected and must match their isSelected flags. The
     * context must be a URRights activity, or the cast throws ClassCastException.
     */
    public LedgerRightsAdapter(Context context, ArrayList<RecordItem> items, int mc) {
        this.context = context;
        this.items = items;

        urRights = ((URRights) context);
        checkedCount = mc;
        originCount = items.size();

        checkedDrawable = context.getResources().getDrawable(R.drawable.dr_rights_checker);
        uncheckedDrawable = context.getResources().getDrawable(R.drawable.dr_rights_uncheck);
    }

    private Drawable drawableFor(boolean selected) {
        return selected ? checkedDrawable : uncheckedDrawable;
    }

    /**
     * Copies into a fresh list and redraws all rows. checkedCount, originCount and changed are
     * left as they were.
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
    public void onBindViewHolder(LedgerRightsHolder holder, int position) {

        RecordItem item = items.get(position);

        boolean selected = item.isSelected();
        String title = item.getTitle();

        // Titles must be non-null, since formatLabel calls isEmpty on them.
        holder.nameView.setText(formatLabel(title));
        holder.checkerView.setImageDrawable(drawableFor(selected));

        AppUtils.logDebug("Increased c : " + checkedCount);

        holder.dataContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtils.logDebug("On Click : " + checkedCount);
                // selected is captured at bind time. The redraw after each accepted tap rebinds
                // every row, so the next tap reads the updated state.
                if (!selected) {
                    checkedCount++;
                    item.setSelected(true);
                    changed = true;
                    AppUtils.logDebug("After Click : " + checkedCount + " T : " + changed);
                    notifyDataSetChanged();
                } else {
                    // The last selected ledger group cannot be deselected
                    if (checkedCount <= 1) {

                        // The hint text is gray and the quoted "Ledger Groups" black, split at the
                        // length of categoryHint. The message is shown on the host's contentView
                        // and kept in the public snackbar field.
                        SpannableString info = new SpannableString(urRights.categoryHint + "\"Ledger Groups\"");

                        info.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.material_gray_dark)), 0, urRights.categoryHint.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        info.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.black)), urRights.categoryHint.length(), info.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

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
                        changed = true;
                        AppUtils.logDebug("After Click : " + checkedCount + " T : " + false);
                        notifyDataSetChanged();
                    }
                }
                AppUtils.logDebug("M Count : " + (checkedCount) + " Origin Count : " + originCount);

                // Runs after every click, even a refused one. The previous switch state is stored
                // in skipDebtorGroupListener before the switch is turned off.
                if (checkedCount == originCount) {
                    urRights.debtorGroupSwitch.setChecked(true);
                } else {
                    if (urRights.debtorGroupSwitch.isChecked()) {
                        urRights.skipDebtorGroupListener = true;
                    } else {
                        urRights.skipDebtorGroupListener = false;
                    }
                    urRights.debtorGroupSwitch.setChecked(false);
                }
            }
        });
    }

    @Override
    public LedgerRightsHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new LedgerRightsHolder(LayoutInflater.from(context).inflate(R.layout.layout_sub_rights, parent, false));
    }

    public class LedgerRightsHolder extends RecyclerView.ViewHolder {

        TextView nameView;
        LinearLayout dataContainer;
        ImageView checkerView;

        public LedgerRightsHolder(View itemView) {
            super(itemView);

            dataContainer = itemView.findViewById(R.id.llt_urr_data_container);
            nameView = itemView.findViewById(R.id.txt_urr_r_name);
            checkerView = itemView.findViewById(R.id.img_urr_checker);

            ViewGroup.LayoutParams layoutParams = checkerView.getLayoutParams();
            layoutParams.width = AppUtils.getScaledDensity(context, 3);
            layoutParams.height = AppUtils.getScaledDensity(context, 3);

        }
    }

    /**
     * An empty label is returned unchanged; a null label throws NullPointerException from isEmpty.
     */
    private String formatLabel(String label) {
        if (!label.isEmpty()) label = toTitleCase(label);
        return label;
    }

    /**
     * Underscores take precedence over spaces as separators. "SUNDRY_DEBTORS" becomes "Sundry
     * Debtors", while "a_b c" splits only on "_" and gives "A B c". Text with neither separator is
     * returned as it is, so "CASH" stays "CASH".
     */
    private String toTitleCase(String str) {
        StringBuilder result = new StringBuilder();
        if (str.contains("_")) {
            // split drops trailing empty parts, and empty middle parts are skipped, so "a__b"
            // gives "A B". A leading separator, as in "_x", gives "X".
            String[] parts = str.split("_");
            for (int i = 0; i < parts.length; ++i) {
                String s = parts[i];
                if (!s.isEmpty()) {
                    // Each part keeps only its first character upper-cased and the rest
                    // lower-cased; a space is added unless the part is the last one in the array.
                    result.append(String.valueOf(s.charAt(0)).toUpperCase());
                    if (s.length() > 1) {
                        result.append(s.substring(1).toLowerCase());
                    }
                    if (i + 1 < parts.length) {
                        result.append(" ");
                    }
                }
            }
            str = result.toString();
        } else if (str.contains(" ")) {
            // The space branch applies the same per-word rules, turning "CASH IN HAND" into "Cash
            // In Hand" and collapsing double spaces the same way as double underscores.
            String[] parts = str.split(" ");
            for (int i = 0; i < parts.length; ++i) {
                String s = parts[i];
                if (!s.isEmpty()) {
                    result.append(String.valueOf(s.charAt(0)).toUpperCase());
                    if (s.length() > 1) {
                        result.append(s.substring(1).toLowerCase());
                    }
                    if (i + 1 < parts.length) {
                        result.append(" ");
                    }
                }
            }
            str = result.toString();
        }
        return str;
    }
}
