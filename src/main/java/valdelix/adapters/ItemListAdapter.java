/*
 * Shows a pageable list of stock items and asks for more as the user scrolls near the end. The
 * constructor opens the active company's database and attaches a scroll listener. That listener
 * calls loadMoreListener once, then blocks further calls until resetLoading is called; new items
 * arrive through setItems. Null entries in the list render as a loading row. Each item row shows
 * the name and available stock and opens item details on tap or long press. It also offers a
 * godown-wise stock screen, but only when a godown table has rows and the stored godown count
 * exceeds one.
 */
package valdelix.adapters;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.valdelix.ItemGodownStock;
import com.valdelix.R;

import java.util.ArrayList;

import valdelix.AppUtils;
import valdelix.ItemListDetails;
import valdelix.ReminderRow;
import valdelix.callback.ActionCallback;
import valdelix.data.CompanyDatabaseHelper;
import valdelix.data.DbHelper;
import valdelix.data.ItemLookup;

public class ItemListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    ActionCallback loadMoreListener;
    Context context;
    ArrayList<ReminderRow> items;
    /**
     * True from a load request until resetLoading; stops the scroll listener from firing on every
     * scroll event.
     */
    boolean loading;
    /**
     * threshold is how many rows before the end a load is requested; the two positions are
     * refreshed on every scroll event.
     */
    int threshold = 5, firstVisiblePosition, lastVisiblePosition;
    /**
     * getItemViewType yields viewTypeItem or viewTypeLoading, while onCreateViewHolder also
     * handles viewTypeEnd.
     */
    int viewTypeItem = 0, viewTypeLoading = 1, viewTypeEnd = 2;
    CompanyDatabaseHelper settingsStore;
    DbHelper dbHelper;
    SQLiteDatabase readableDb;
    ItemLookup preferences;

    public ItemListAdapter(Context context, ArrayList<ReminderRow> items, RecyclerView view, SQLiteDatabase database) {
        this.context = context;
        this.items = items;
        settingsStore = new CompanyDatabaseHelper(context);
        // Opens a helper for the database named by the active company setting, which is read
        // through the database passed in; readableDb from it is later used by hasGodowns.
        dbHelper = DbHelper.create(context, settingsStore.getActiveCompanyDb(database));
        try {
            // get database
            readableDb = dbHelper.getReadableDatabase();
        } catch (SQLiteException e) {
            AppUtils.logDebug("SQLiteException ?:: " + e.getMessage());
        }
        ArrayList<ReminderRow> itemList = new ArrayList<>();
        preferences = new ItemLookup(context);
        // track scrolling to request more items
        LinearLayoutManager layoutManager = (LinearLayoutManager) view.getLayoutManager();
        view.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Holds the total item count, not a position.
                firstVisiblePosition = layoutManager.getItemCount();
                // keep track of last visible position
                lastVisiblePosition = layoutManager.findLastVisibleItemPosition();
                // notify the listener once until loading is reset
                if (!loading && firstVisiblePosition <= (lastVisiblePosition + threshold)) {
                    if (loadMoreListener != null) {
                        loadMoreListener.perform();
                    }
                    loading = true;
                }
            }
        });
    }

    /**
     * Call after new items have been delivered, so the next scroll near the end can request
     * another page.
     */
    public void resetLoading() {
        loading = false;
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // A null entry stands for the loading row.
        return items.get(position) == null ? viewTypeLoading : viewTypeItem;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ItemViewHolder) {
            final ReminderRow item = items.get(position);
            final ItemViewHolder viewHolder = (ItemViewHolder) holder;
            // bind data
            int numberOfGodowns = 0;
            // The godown link is shown only when godowns exist and the stored count parses to more
            // than one. A count of 0 or 1, a missing count, or no godown entry hides it. A
            // non-numeric stored count makes parseInt throw.
            if (hasGodowns()) {
                // number of godowns
                if (preferences.getTempGodownCount() != null) {
                    numberOfGodowns = Integer.parseInt(preferences.getTempGodownCount());
                }
                if (numberOfGodowns != 0) {
                    if (numberOfGodowns > 1) {
                        viewHolder.godownLayout.setVisibility(View.VISIBLE);
                    } else {
                        viewHolder.godownLayout.setVisibility(View.GONE);
                    }
                } else {
                    viewHolder.godownLayout.setVisibility(View.GONE);
                }
            } else {
                viewHolder.godownLayout.setVisibility(View.GONE);
            }
            // proceed with binding the data
            viewHolder.itemName.setText(item.getNumber());
            viewHolder.itemName.setSelected(true);
            // Shows "Available : " followed by getUser and getDetails separated by a space.
            viewHolder.availableText.setText("Available : " + item.getUser() + " " + item.getDetails());

            // on item click listener
            viewHolder.godownLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // launch godown wise stock details
                    if (hasGodowns()) {
                        context.startActivity(new Intent(context, ItemGodownStock.class)
                                .putExtra("item_name", item.getNumber()));
                    }
                }
            });
            // Tap and long press both open item details through the host; the context must be an
            // ItemListDetails or the cast throws.
            viewHolder.itemContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ((ItemListDetails) context).showItemDetails(item.getNumber());
                }
            });
            viewHolder.itemContainer.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    ((ItemListDetails) context).showItemDetails(item.getNumber());
                    // Returning true consumes the long press, so no tap event follows it.
                    return true;
                }
            });
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == viewTypeItem) {
            View rowView = LayoutInflater.from(context)
                    .inflate(R.layout.child_item_view_holder, parent, false);
            return new ItemViewHolder(rowView);
        } else if (viewType == viewTypeLoading) {
            View rowView = LayoutInflater.from(context)
                    .inflate(R.layout.item_loading, parent, false);
            return new LoadingViewHolder(rowView);
        } else if (viewType == viewTypeEnd) {
            View rowView = LayoutInflater.from(context)
                    .inflate(R.layout.end_scroll_denoter, parent, false);
            return new EndViewHolder(rowView);
        }
        return null;
    }

    /**
     * Looks for a "godown" entry in sqlite_sequence, the SQLite table that holds one row per
     * AUTOINCREMENT table once that table has had a row inserted. It runs a query on every call,
     * including on every bind.
     */
    public boolean hasGodowns() {
        Cursor cursor = readableDb.query("sqlite_sequence", new String[]{"name"}, "name =? ", new String[]{"godown"}, null, null, null);
        int count = cursor.getCount();
        cursor.close();
        return (count > 0);
    }

    /**
     * Copies the entries into a new list so the adapter no longer shares the caller's list, then
     * rebinds everything.
     */
    public void setItems(ArrayList<ReminderRow> items) {
        this.items = new ArrayList<>();
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    public void setLoadMoreListener(ActionCallback actionCallback) {
        this.loadMoreListener = actionCallback;
    }


    class LoadingViewHolder extends RecyclerView.ViewHolder {
        public LoadingViewHolder(View view) {
            super(view);
            // bind loading widgets here
            ProgressBar pbr = view.findViewById(R.id.progressbar_item_loading);
        }
    }


    /**
     * Holds the item row's name and availability texts and the two tappable layouts.
     */
    public class ItemViewHolder extends RecyclerView.ViewHolder {
        LinearLayout itemContainer, godownLayout;
        TextView itemName, availableText, loadItemQty;

        public ItemViewHolder(View view) {
            super(view);
            // bind data sets for this holder
            itemName = view.findViewById(R.id.txt_cat_item_name);
            loadItemQty = view.findViewById(R.id.txt_cat_item_load_qty);
            availableText = view.findViewById(R.id.txt_cat_item_available);
            itemContainer = view.findViewById(R.id.llo_item_list_container);
            godownLayout = view.findViewById(R.id.view_item_godown_wise);
        }
    }


    public class EndViewHolder extends RecyclerView.ViewHolder {
        public EndViewHolder(View view) {
            super(view);
        }
    }
}
