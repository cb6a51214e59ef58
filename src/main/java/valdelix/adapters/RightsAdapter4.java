/*
 * Lists user rights as rows, each with a caption, a checked or unchecked icon and, for some
 * captions, a move arrow. Tapping a row passes the caption, the item and the checked state seen at
 * bind time to a RightsClickListener, which changes the selection and calls notifyDataSetChanged
 * so every row is bound again. requiredCount follows how many of Dashboard, Entries, Reports and
 * Ledger are selected: it starts at 4, drops during the first binds for each of them found
 * unchecked, and is then kept by the click listener. The move arrow and some selections open
 * sections of the host URRights activity.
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

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.valdelix.R;
import com.valdelix.URRights;

import java.util.ArrayList;
import java.util.HashSet;

import valdelix.AppUtils;
import valdelix.model.RecordItem;

public class RightsAdapter4 extends RecyclerView.Adapter<RightsAdapter4.RightsHolder> {
    ArrayList<RecordItem> items;
    Context context;

    Drawable checkedIcon;
    Drawable uncheckedIcon;
    URRights rightsActivity;

    /**
     * Starts by assuming all four mandatory rights are selected. For example, with Ledger and
     * Reports unchecked at the first bind it drops to 2.
     */
    int requiredCount = 4;
    /**
     * True until the first selection change in RightsClickListener; binds lower requiredCount only
     * while it is true.
     */
    boolean initialState = true;
    /**
     * Mandatory captions already counted into requiredCount, so rebinds do not count them again.
     */
    private final HashSet<String> countedRequired = new HashSet<>();


    public RightsAdapter4(ArrayList<RecordItem> items, Context context) {
        this.items = items;
        this.context = context;
        // The context must be a URRights activity; the listeners use its hasModifiedRights flag
        // and openSection.
        rightsActivity = (URRights) context;
        checkedIcon = context.getResources().getDrawable(R.drawable.dr_rights_checker);
        uncheckedIcon = context.getResources().getDrawable(R.drawable.dr_rights_uncheck);
    }

    /**
     * Used by RightsClickListener to put a bullet in front of each line of its warning message.
     */
    final String getCircleLabel() {
        return rightsActivity.getResources().getString(R.string.circle);
    }


    private Drawable pickIcon(boolean selected) {
        return selected ? checkedIcon : uncheckedIcon;
    }


    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RightsHolder holder, int position) {
        final RecordItem item = items.get(position);
        final boolean checked = item.isSelected();
        final String caption = item.getTitle();

        holder.nameText.setText(caption);

        holder.checkImage.setImageDrawable(pickIcon(checked));

        // countedRequired.add returns false for a caption that was already counted, so scrolling a
        // row back into view cannot lower requiredCount twice. Only captions bound while
        // initialState is true are counted.
        if ((caption.equals("Dashboard") || caption.equals("Entries") || caption.equals("Reports") || caption.equals("Ledger")) && !checked && initialState
                && countedRequired.add(caption)) {
            requiredCount--;
        }

        // These captions get the move arrow. Some need an exact match, while Godown, City, Item
        // Group, Price List and User List match anywhere in the caption.
        if (caption.equals("Dashboard") || caption.equals("Entries") || caption.equals("Debtor Group") || caption.equals("Creditor Group") ||
                caption.equals("Other Group") || caption.equals("Stock Query") || caption.contains("Godown")
                || caption.contains("City") || caption.contains("Item Group") || caption.contains("Price List") || caption.contains("User List")) {
            holder.moveImage.setVisibility(View.VISIBLE);
        } else {
            holder.moveImage.setVisibility(View.INVISIBLE);
        }
        ((View) holder.moveImage.getParent()).setVisibility(holder.moveImage.getVisibility()); // its word goes with it

        // The listener captures checked as it was at this bind; after a change,
        // notifyDataSetChanged gives each row a new listener with the updated state.
        holder.container.setOnClickListener(new RightsClickListener(this,caption,item,checked));

        holder.moveImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The arrow marks the rights as modified even on an unchecked row, but it opens a
                // section only when the row is checked. The caption has its spaces removed and is
                // lower-cased, so "Price List" matches "pricelist", and "userlist" opens the
                // "user" section. A caption that only contains a keyword, such as one with words
                // added to Godown, matches no case.
                rightsActivity.hasModifiedRights = true;
                if (checked) {
                    String c_caption = caption.replace(" ", "").toLowerCase();
                    switch (c_caption) {
                        case "debtorgroup":
                            rightsActivity.openSection("debtorgroup");
                            break;
                        case "creditorgroup":
                            rightsActivity.openSection("creditorgroup");
                            break;
                        case "othergroup":
                            rightsActivity.openSection("othergroup");
                            break;
                        case "stockquery":
                            rightsActivity.openSection("stockquery");
                            break;
                        case "entries":
                            rightsActivity.openSection("entries");
                            break;
                        case "dashboard":
                            rightsActivity.openSection("dashboard");
                            break;
                        case "godown":
                            rightsActivity.openSection("godown");
                            break;
                        case "city":
                            rightsActivity.openSection("city");
                            break;
                        case "itemgroup":
                            rightsActivity.openSection("itemgroup");
                            break;
                        case "pricelist":
                            rightsActivity.openSection("pricelist");
                            break;
                        case "userlist":
                            rightsActivity.openSection("user");
                            break;

                    }
                }
            }
        });
    }

    @NonNull
    @Override
    public RightsHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new RightsHolder(LayoutInflater.from(context).inflate(R.layout.layout_main_rights, parent, false));
    }

    class RightsHolder extends RecyclerView.ViewHolder {
        LinearLayout container;
        TextView nameText;
        ImageView checkImage, moveImage;

        public RightsHolder(@NonNull View itemView) {
            super(itemView);
            container = itemView.findViewById(R.id.llt_urr_data_container);
            nameText = itemView.findViewById(R.id.txt_urr_r_name);
            checkImage = itemView.findViewById(R.id.img_urr_checker);
            moveImage = itemView.findViewById(R.id.img_urr_move);

            // Both icons are sized from AppUtils.getScaledDensity(context, 3), and the name's
            // right margin is 10 plus that same size.
            ViewGroup.LayoutParams params =checkImage.getLayoutParams();
            params.width=AppUtils.getScaledDensity(context,3);
            params.height=AppUtils.getScaledDensity(context,3);
            checkImage.setLayoutParams(params);

            ViewGroup.LayoutParams params2 =moveImage.getLayoutParams();
            params2.width=AppUtils.getScaledDensity(context,3);
            params2.height=AppUtils.getScaledDensity(context,3);
            moveImage.setLayoutParams(params2);

            ViewGroup.MarginLayoutParams layoutParams=(ViewGroup.MarginLayoutParams) nameText.getLayoutParams();
            layoutParams.setMargins(0,10,10+AppUtils.getScaledDensity(context,3),10);
            nameText.setLayoutParams(layoutParams);

        }
    }


}
