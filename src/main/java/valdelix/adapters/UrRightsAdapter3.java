/*
 * Shows user rights as a checklist. Tapping a row toggles its selection but keeps at least one
 * right checked, and the Sales, Sales Order and Purchase Order rights can open their own settings
 * section in the host screen. The context must be a URRights screen, because the constructor casts
 * it and the click handlers use its openSection, categoryHint and contentView. checkedCount starts
 * from the caller's count and is kept in step with the items' selected flags on each toggle. Each
 * toggle changes the RecordItem itself and then rebinds the whole list.
 */
package valdelix.adapters;

import android.content.Context;
import android.graphics.drawable.Drawable;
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

/*
 * Lists user rights, each with a check box,
 * and opens the sub settings of the order and sales rights.
 * */

public class UrRightsAdapter3 extends RecyclerView.Adapter<UrRightsAdapter3.RightsHolder> {

    public Snackbar snackbar;// Shown when the last checked right would be unchecked

    Context context;
    ArrayList<RecordItem> items;
    Drawable checkedIcon;
    Drawable uncheckedIcon;

    // Number of currently checked rights
    int checkedCount = 0;

    // Set whenever a right is checked or unchecked
    boolean needsRefresh;

    URRights host; // The host of this Class

    /**
     * checkedCount should equal the number of selected items passed in, since this count alone
     * decides whether a right may be unchecked.
     */
    public UrRightsAdapter3(Context context, ArrayList<RecordItem> items, int checkedCount) {
        this.context = context;
        this.items = items;
        this.host = (URRights) context;

        this.checkedCount = checkedCount;

        // Both drawables are loaded once and shared by every row.
        checkedIcon = context.getResources().getDrawable(R.drawable.dr_rights_checker);
        uncheckedIcon = context.getResources().getDrawable(R.drawable.dr_rights_uncheck);

    }

    private Drawable selectIcon(boolean checked) {
        if (checked) return checkedIcon;
        else return uncheckedIcon;

    }


    /**
     * An empty name is returned as it is; any other name goes through toTitleCase.
     */
    private String formatName(String origin) {
        String reform = origin;

        if (!reform.isEmpty()) {
            reform = toTitleCase(reform);

        }
        return reform;

    }



    // Splits on "_" or " " and joins the title-cased words with spaces
    private String toTitleCase(String origin) {
        String  formatted = "";

        // Underscores take precedence over spaces, so "SALES_ORDER" gives "Sales Order" and
        // "purchase order" gives "Purchase Order". A name with neither separator is returned
        // unchanged. Each part must be non-empty, because its first character is read.
        if (origin.contains("_")) {

            String[] parts = origin.split("_");

            for (int i = 0; i < parts.length; i++) {
                String temp = parts[i];
                // Upper-cases the first character and lower-cases the rest, so "oRDER" becomes
                // "Order".
                String first = String.valueOf(temp.charAt(0)).toUpperCase();
                String rest = temp.substring(1, temp.length()).toLowerCase();
                formatted += first + rest;
                if (i + 1 < parts.length) {
                    formatted += " ";
                }
            }
        } else if (origin.contains(" ")) {

            formatted = "";
            String[] parts = origin.split(" ");

            for (int i = 0; i < parts.length; i++) {
                String temp = parts[i];
                String first = String.valueOf(temp.charAt(0)).toUpperCase();
                String rest = temp.substring(1, temp.length()).toLowerCase();
                formatted += first + rest;
                if (i + 1 < parts.length) {
                    formatted += " ";
                }
            }
        } else return origin;

        return formatted;
    }


    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(final RightsHolder holder, int position) {
        final RecordItem item = this.items.get(position);
        // checked and title are captured at bind time, and the listeners below use these captured
        // values. notifyDataSetChanged rebinds the rows, so the next tap sees the new state.
        final boolean checked = item.isSelected();
        final String title = item.getTitle(); // The name

        holder.nameView.setText(formatName(title));

        holder.checkerView.setImageDrawable(selectIcon(checked));
        // Matches the raw title, not the formatted name, so moveView shows only for these three
        // exact titles.
        holder.moveView.setVisibility(title.equals("Sales Order") || title.equals("Purchase Order")
                || title.equals("Sales") ? View.VISIBLE : View.INVISIBLE);
        ((View) holder.moveView.getParent()).setVisibility(holder.moveView.getVisibility()); // its word goes with it


        holder.dataContainer.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {


                // Checking a right always succeeds. For the three section rights it then opens
                // that right's section at once, using the keys sorder, porder and sales.
                if (!checked) {
                    checkedCount++;

                    item.setSelected(true);
                    needsRefresh = true;

                    notifyDataSetChanged();

                    switch(title) {
                        case "Sales Order":
                            host.openSection("sorder");
                            break;
                        case "Purchase Order":
                            host.openSection("porder");
                            break;
                        case "Sales":
                            host.openSection("sales");
                            break;
                        default: // do nothing
                    }


                } else {

                    if (checkedCount > 1) { // One box MUST BE CHECKED
                        // With three rights checked, unchecking one leaves checkedCount at 2. With
                        // only one checked, the else branch keeps it selected and shows a hint
                        // instead.
                        checkedCount--;
                        item.setSelected(false);
                        needsRefresh = true;

                        notifyDataSetChanged(); // Refresh this list only

                    } else {
                        // Builds the hint as host.categoryHint in dark grey followed by "Mobile
                        // Entries" in black, splitting the two spans at the hint's length. Flag 33
                        // is Spanned.SPAN_EXCLUSIVE_EXCLUSIVE.
                        SpannableString infoText = new SpannableString(host.categoryHint + "\"Mobile Entries\"");

                        infoText.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.material_gray_dark)), 0, host.categoryHint.length(), 33);
                        infoText.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.black)), host.categoryHint.length(), infoText.length(), 33);

                        snackbar = Snackbar.make(host.contentView, infoText, Snackbar.LENGTH_LONG);

                        // snackbar_action and snackbar_text are the Material Snackbar's own views,
                        // restyled here before the Snackbar is shown.
                        TextView snackActionView = snackbar.getView().findViewById(R.id.snackbar_action);
                        snackActionView.setAllCaps(false);

                        TextView textToDisplay = snackbar.getView().findViewById(R.id.snackbar_text);
                        // Sets a very large line limit, so the whole hint is shown rather than cut
                        // after the Snackbar's default few lines.
                        textToDisplay.setMaxLines(16777215);


                        snackActionView.setTextColor(ContextCompat.getColor(context, R.color.red));
                        snackbar.getView().setBackground(context.getDrawable(R.drawable.snack_view));

                        snackbar.show();

                    }

                }


            }
        });

        // Opens the same sections as the check path, but only for rights that were already checked
        // when the row was bound.
        holder.moveView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                if (checked) { // Only checked rights can be opened
                    switch(title) {
                        case "Sales Order":
                            host.openSection("sorder");
                            break;
                        case "Purchase Order":
                            host.openSection("porder");
                            break;
                        case "Sales":
                            host.openSection("sales");
                            break;
                        default: // do nothing
                    }



                }

            }
        });


    }

    @Override
    public RightsHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context)
                .inflate(R.layout.layout_main_rights, parent, false);

        return new RightsHolder(view);

    }


    public class RightsHolder extends RecyclerView.ViewHolder {

        LinearLayout dataContainer; // The entire layout

        TextView nameView; // Name of the right

        ImageView checkerView; // responsible for selection status icon
        ImageView moveView; // Shown for "Sales", "Sales Order" and "Purchase Order"


        public RightsHolder(View view) {
            super(view);

            dataContainer = view.findViewById(R.id.llt_urr_data_container);

            nameView = view.findViewById(R.id.txt_urr_r_name);

            checkerView = view.findViewById(R.id.img_urr_checker);

            moveView = view.findViewById(R.id.img_urr_move);

            ViewGroup.LayoutParams checkerParams = checkerView.getLayoutParams();
            checkerParams.width = AppUtils.getScaledDensity(context, 3);
            checkerParams.height = AppUtils.getScaledDensity(context, 3);

            ViewGroup.LayoutParams moveParams = moveView.getLayoutParams();// Same as checkerView
            moveParams.width = AppUtils.getScaledDensity(context, 3);
            moveParams.height = AppUtils.getScaledDensity(context, 3);

            // Make icons same as checker

            moveView.setLayoutParams(moveParams);


            // Sets top and bottom margins of 10 pixels, and a right margin of the icon size plus
            // 10 pixels.
            ViewGroup.MarginLayoutParams nameParam = (ViewGroup.MarginLayoutParams) nameView.getLayoutParams();
            nameParam.setMargins(0, 10, AppUtils.getScaledDensity(context, 3) + 10, 10);
            nameView.setLayoutParams(nameParam);

        }

    }


}
