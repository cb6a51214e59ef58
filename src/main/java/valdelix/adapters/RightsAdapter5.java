/*
 * Shows a checklist of user rights, each a RecordItem whose title is shown title-cased and whose
 * selected flag picks a checked or unchecked icon. A tap toggles that flag and the shared
 * selectedCount, then redraws all rows. Deselecting is refused when it would leave no right
 * selected; instead, a styled Snackbar warning appears on the URRights host. selectedCount starts
 * from the caller's value, so it must match the number of selected items passed in for the
 * last-one check to hold.
 */
package valdelix.adapters;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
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

import java.util.ArrayList;

import valdelix.AppUtils;
import valdelix.model.RecordItem;

public class RightsAdapter5 extends RecyclerView.Adapter<RightsAdapter5.RightsViewHolder> {

    Context context;
    URRights rightsActivity;
    ArrayList<RecordItem> items;
    /**
     * Holds the last warning shown; null until a deselect is refused.
     */
    public Snackbar snackbar;
    /**
     * Number of selected rights as counted by this adapter; a right cannot be cleared while this
     * is 1 or less.
     */
    public int selectedCount = 0;
    Drawable checkedIcon = null, uncheckedIcon = null;
    /**
     * Set to true by any accepted toggle and never reset here.
     */
    boolean selectionChanged;

    public RightsAdapter5(Context context, ArrayList<RecordItem> items, int selectedCount) {

        this.context = context;
        this.items = items;
        // The context must be a URRights. Its categoryHint and contentView are used for the
        // warning.
        this.rightsActivity = ((URRights) context);
        this.selectedCount = selectedCount;
        // Both icons are loaded once and shared by every row.
        checkedIcon = context.getResources().getDrawable(R.drawable.dr_rights_checker);
        uncheckedIcon = context.getResources().getDrawable(R.drawable.dr_rights_uncheck);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(RightsViewHolder holder, int position) {

        final RecordItem item = items.get(position);
        // checked is captured at bind time; notifyDataSetChanged after each toggle rebinds every
        // row, so the next tap sees the new state.
        final boolean checked = item.isSelected();
        String clear_textVal = item.getTitle();

        holder.nameText.setText(formatLabel(clear_textVal));
        holder.checkerIcon.setImageDrawable(getIcon(checked));

        holder.container.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                if (!checked) {
                    selectedCount += 1;
                    item.setSelected(true);
                    selectionChanged = true;
                    AppUtils.logDebug("Current pos : " + selectedCount);
                    notifyDataSetChanged();

                } else {

                    // With selectedCount at 1, e.g. one ticked right, the tap leaves it selected
                    // and shows the warning instead.
                    if (selectedCount > 1) {

                        selectedCount -= 1;
                        item.setSelected(false);
                        selectionChanged = true;
                        notifyDataSetChanged();

                    } else {

                        // at least one right has to stay selected
                        String warning_message = "\"Stock Query\"";
                        String message = rightsActivity.categoryHint + warning_message;

                        Spannable snackbarMessage = new SpannableString(message);
                        // The host's categoryHint is drawn dark gray and the quoted right name
                        // after it black, so the hint's length is the split point.
                        snackbarMessage.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.material_gray_dark)), 0, rightsActivity.categoryHint.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        snackbarMessage.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.black)), rightsActivity.categoryHint.length(), snackbarMessage.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        snackbar = Snackbar.make(((URRights) context).contentView,
                                snackbarMessage, Snackbar.LENGTH_LONG);

                        // The Snackbar's own action and message views are looked up by id to
                        // restyle them.
                        TextView action_text = snackbar.getView().findViewById(R.id.snackbar_action);
                        action_text.setAllCaps(false);
                        TextView text = snackbar.getView().findViewById(R.id.snackbar_text);
                        text.setMaxLines(16777215);

                        action_text.setTextColor(ContextCompat.getColor(context, R.color.red));
                        snackbar.getView().setBackground(context.getDrawable(R.drawable.snack_view));
                        snackbar.show();
                    }
                }
            }
        });
    }

    @Override
    public RightsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(context).inflate(R.layout.layout_sub_rights, parent, false);
        return new RightsViewHolder(view);
    }

    private Drawable getIcon(boolean checked) {

        if (checked) {
            return checkedIcon;

        } else {
            return uncheckedIcon;
        }
    }

    public class RightsViewHolder extends RecyclerView.ViewHolder {

        LinearLayout container;
        ImageView checkerIcon;
        TextView nameText;

        public RightsViewHolder(View itemView) {

            super(itemView);

            container = itemView.findViewById(R.id.llt_urr_data_container);
            nameText = itemView.findViewById(R.id.txt_urr_r_name);
            checkerIcon = itemView.findViewById(R.id.img_urr_checker);

            ViewGroup.LayoutParams layoutParams = checkerIcon.getLayoutParams();
            // Width and height get the same scaled value, keeping the icon square.
            layoutParams.width = AppUtils.getScaledDensity(context, 3);
            layoutParams.height = AppUtils.getScaledDensity(context, 3);
        }
    }

    /**
     * Empty titles are returned unchanged; others go through toTitleCase.
     */
    private String formatLabel(String _name) {

        String name = "";

        if (!_name.isEmpty()) name = toTitleCase(_name);
        else name = _name;

        return name;
    }

    /**
     * Underscores take precedence over spaces as the separator, so "stock_query" gives "Stock
     * Query", "SALES REPORT" gives "Sales Report", and "a_b c" gives "A B c". Each part is
     * capitalised on its first letter and lower-cased after it, then rejoined with single spaces.
     * Text with neither separator is returned as is, case unchanged.
     */
    private String toTitleCase(String _name) {

        String name = "";

        if (_name.contains("_")) {

            String[] parts = _name.split("_");

            for (int i = 0; i < parts.length; i++) {

                String part = parts[i];
                name += String.valueOf(part.charAt(0)).toUpperCase() + part.substring(1, part.length()).toLowerCase();

                if ((i + 1) < parts.length) name += " ";
            }
        } else if (_name.contains(" ")) {

            String[] parts = _name.split(" ");

            for (int i = 0; i < parts.length; i++) {

                String part = parts[i];
                name += String.valueOf(part.charAt(0)).toUpperCase() + part.substring(1, part.length()).toLowerCase();

                if ((i + 1) < parts.length) name += " ";
            }

        } else name = _name;

        return name;
    }
}
