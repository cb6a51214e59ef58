/*
 * Shows a stock tree of groups, godowns, godown items and child items in one row layout, styling
 * each row by its type string and sending taps to the activity that hosts the list. The
 * constructor opens the app database, looks up the active company's database name through
 * CompanyDatabaseHelper, and opens that database through DbHelper as cacheDatabase. hasGodownTable
 * queries cacheDatabase while rows are bound and when they are tapped. Tap handling depends on the
 * context's class: GodownWiseStock and GodownItemsList are checked first, and any other host is
 * cast to ItemGroupListDetails.
 */
package valdelix;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.valdelix.GodownItemsList;
import com.valdelix.GodownWiseStock;
import com.valdelix.ItemGodownStock;
import com.valdelix.R;

import java.util.ArrayList;
import java.util.HashMap;

import valdelix.data.CompanyDatabaseHelper;
import valdelix.data.DbHelper;
import valdelix.data.ItemLookup;

public class StockTreeAdapter extends RecyclerView.Adapter<StockTreeAdapter.ItemViewHolder> {

    Context context;
    /**
     * Each row's getNumber value is the displayed name, and getType is one of "group", "godown",
     * "godownitem" or "child", matching the binding branches.
     */
    ArrayList<ReminderRow> items;

    ValdeLixDatabaseHelper dbHelper;
    CompanyDatabaseHelper queryHelper;

    DbHelper cacheManager;
    ItemLookup stockRepository;

    SQLiteDatabase database;
    SQLiteDatabase cacheDatabase;


    /**
     * Maps each row type to the index of the first row with that type; rows with a null type are
     * skipped. For types [group, group, child] it holds {group=0, child=2}.
     */
    HashMap<String, Integer> namePositions;

    public StockTreeAdapter(Context context, ArrayList<ReminderRow> items) {
        this.context = context;
        this.items = items;

        this.dbHelper = ValdeLixDatabaseHelper.getInstance(context);
        this.database = dbHelper.getReadableDatabase();

        queryHelper = new CompanyDatabaseHelper(context);
        // The database name passed to DbHelper is the active company's, read from the app
        // database.
        cacheManager = DbHelper.create(context, queryHelper.getActiveCompanyDb(database));
        try {
            // If opening fails, the error is only logged and cacheDatabase stays null.
            cacheDatabase = cacheManager.getReadableDatabase();
        } catch (SQLiteException e) {
            AppUtils.logDebug("SQLiteException ?:: " + e.getMessage());
        }
        stockRepository = new ItemLookup(context);

        buildIndex();
    }

    /**
     * Built once from the list given to the constructor; replaceItems does not rebuild it.
     */
    private void buildIndex() {
        namePositions = new HashMap<>();
        for (int i = 0; i < items.size(); i++) {
            String name = items.get(i).getType();
            // The containsKey check keeps the earliest index when a type repeats.
            if (name != null && !namePositions.containsKey(name)) {
                namePositions.put(name, i);
            }
        }
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.child_item_group_view, parent, false);
        return new ItemViewHolder(view);
    }

    public void replaceItems(ArrayList<ReminderRow> replacement) {
        // Copies into a new list so the caller's list can change without affecting the rows, then
        // redraws every row.
        this.items = new ArrayList<>();
        this.items.addAll(replacement);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }


    // sqlite_sequence holds a "godown" row once godown records have been stored
    public boolean hasGodownTable() {

        boolean hasGodownTable;
        // A new query runs on every call, including each bind of a child row and each godown-wise
        // tap; the cursor is closed before the result is returned.
        Cursor godownCursor = cacheDatabase.query("sqlite_sequence", new String[]{"name"}, "name =? ", new String[]{"godown"}, null, null, null);

        if (godownCursor.getCount() > 0) hasGodownTable = true;

        else hasGodownTable = false;

        godownCursor.close();
        return hasGodownTable;
    }

    @Override
    public void onBindViewHolder(final ItemViewHolder holder,  int position) {

        // The styling below sits in a try that catches NullPointerException; a null type or null
        // available quantity stops styling for that row and skips its godown-wise listener, while
        // the details listener after the try is still set.
        final ReminderRow item = items.get(position);
        try {


            holder.nameText.setText(item.getNumber());
            holder.nameText.setSelected(true);

            // A null load quantity shows an empty string, so a recycled holder does not keep an
            // earlier row's value.
            if (item.getLoadQty() != null) {
                holder.loadQtyText.setText(item.getLoadQty());
            } else {
                holder.loadQtyText.setText("");
            }


            // Visibility is reset on each bind because a recycled holder may have been hidden by
            // an earlier godown row.
            holder.availQtyText.setVisibility(View.VISIBLE);
            if (item.getType().equals("godown")) {
                holder.qtyContainer.setVisibility(View.GONE);
                holder.availQtyText.setVisibility(View.GONE);
            } else if (item.getType().equals("godownitem")) {

                // For godown items a "(-)" marker becomes a plain minus sign, so "(-)5 Nos" is
                // shown as "-5 Nos"; other row types show the text unchanged.
                if (item.getAvailQty().contains("(-)")) {
                    holder.availQtyText.setText(item.getAvailQty().replace("(-)", "-"));
                } else {
                    holder.availQtyText.setText(item.getAvailQty());
                }

            } else {
                holder.availQtyText.setText(item.getAvailQty());
            }

            // Icon, indicator letter and container visibility are set per type; a row whose type
            // matches none of these keeps whatever its recycled holder last showed.
            if (item.getType().equals("group")) {
                holder.categoryIcon.setImageResource(R.drawable.ic_baseline_category_24);
                holder.userIndicator.setText("G");
                holder.godownWiseContainer.setVisibility(View.GONE);
                holder.qtyContainer.setVisibility(View.VISIBLE);

            } else if (item.getType().equals("godown")) {
                holder.categoryIcon.setImageResource(R.drawable.ic_baseline_category_24);
                holder.userIndicator.setText("G");
                holder.godownWiseContainer.setVisibility(View.GONE);
                holder.qtyContainer.setVisibility(View.GONE);

            } else if (item.getType().equals("godownitem")) {
                holder.godownWiseContainer.setVisibility(View.GONE);
                holder.categoryIcon.setImageResource(R.drawable.ic_baseline_star_outline_24);
                holder.userIndicator.setText("C");
                holder.qtyContainer.setVisibility(View.VISIBLE);

            } else if (item.getType().equals("child")) {
                // godown-wise stock is only offered when more than one godown exists
                if (hasGodownTable()) {
                    // The godown count comes back as a string; when it is null, "0" is parsed
                    // instead. The non-null case calls getTempGodownCount a second time.
                    String hasMorethanOne = stockRepository.getTempGodownCount();

                    int numOfGodowns = Integer.parseInt(hasMorethanOne != null ? stockRepository.getTempGodownCount() : "0");
                    // Only a count above one shows the godown-wise option: "3" shows it, while "1"
                    // or a null count hides it.
                    if (numOfGodowns != 0 && numOfGodowns > 1) {
                        holder.godownWiseContainer.setVisibility(View.VISIBLE);
                    } else {
                        holder.godownWiseContainer.setVisibility(View.GONE);
                    }

                } else {
                    holder.godownWiseContainer.setVisibility(View.GONE);
                }

                holder.categoryIcon.setImageResource(R.drawable.ic_baseline_star_outline_24);
                holder.userIndicator.setText("C");
                holder.qtyContainer.setVisibility(View.VISIBLE);

            }


            // The listener is attached to every row, but it opens ItemGodownStock only if the
            // godown table exists at tap time, passing the row name under "item_name".
            holder.godownWiseContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    if (hasGodownTable())
                        context.startActivity(new Intent(context, ItemGodownStock.class).putExtra("item_name", item.getNumber()));

                }
            });

        } catch (NullPointerException e) {

            AppUtils.logDebug("why stopped in item? " + e.getMessage());
        }


        holder.detailsContainer.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                // Tap handling depends on the host activity: in GodownWiseStock a godown opens its
                // sub-godowns and a child opens a sheet, and in GodownItemsList only godown items
                // respond.
                if (context instanceof GodownWiseStock) {

                    if ("godown".equals(item.getType())) {
                        ((GodownWiseStock) context).openSubGodown(item.getNumber());
                    } else if ("child".equals(item.getType())) {
                        ((GodownWiseStock) context).fadeInSheet(item.getNumber());
                    }

                } else if (context instanceof GodownItemsList) {

                    if ("godownitem".equals(item.getType())) {
                        ((GodownItemsList) context).showItemInfo(item.getNumber());
                    }

                } else {

                    // Any other host is cast to ItemGroupListDetails when a group or child row is
                    // tapped, so a host of another type would fail the cast; a group tap pushes
                    // onto its history and a child tap opens its info panel.
                    if ("group".equals(item.getType())) {
                        ((ItemGroupListDetails) context).pushHistory(item.getNumber());
                    } else if ("child".equals(item.getType())) {
                        ((ItemGroupListDetails) context).showInfoPanel(item.getNumber());
                    }

                }

            }

        });

    }


    /**
     * Looks up the row's views once when the holder is created, so binding only sets their
     * contents.
     */
    public class ItemViewHolder extends RecyclerView.ViewHolder {

        LinearLayout detailsContainer, godownWiseContainer;
        TextView nameText, availQtyText, loadQtyText, userIndicator;
        ImageView categoryIcon;
        LinearLayout qtyContainer;

        public ItemViewHolder(View itemView) {
            super(itemView);

            detailsContainer = itemView.findViewById(R.id.layout_item_details_container);
            nameText = itemView.findViewById(R.id.txt_cat_item_name);
            userIndicator = itemView.findViewById(R.id.txt_user_indicator);
            categoryIcon = itemView.findViewById(R.id.img_denote_category);
            loadQtyText = itemView.findViewById(R.id.txt_cat_item_load_qty);
            availQtyText = itemView.findViewById(R.id.txt_cat_item_avail_qty);
            qtyContainer = itemView.findViewById(R.id.layout_qty_container);
            godownWiseContainer = itemView.findViewById(R.id.view_item_godown_wise_in_ig);
        }

    }
}
