/*
 * Shows receivable customers in a fast-scroll list and asks its owner for more rows as the user
 * nears the end. The constructor maps each name's first letter to its first position, then adds a
 * scroll listener to the given list view. That listener runs the load-more callback once and sets
 * isLoading, which stays set until resetLoading is called, so the owner must call it after adding
 * the next page. Null rows render as a loading spinner, and tapping a customer opens that
 * customer's pending bill details as a receipt.
 */
package valdelix;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.l4digital.fastscroll.FastScrollRecyclerView;
import com.valdelix.R;

import java.util.ArrayList;
import java.util.HashMap;

import valdelix.callback.ActionCallback;

public class ReceivableCustomerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{

    Context context;
    ArrayList<ReminderRow> customers;
    /**
     * Maps a name's first letter to the index of the first row whose name starts with it; letters
     * keep their case, so upper- and lower-case initials get separate entries.
     */
    HashMap<String, Integer> sectionIndex;
    String currentKey;
    ActionCallback loadMoreListener;
    /**
     * As the scroll listener assigns it, firstVisiblePosition holds the layout manager's total
     * item count, not a position.
     */
    int firstVisiblePosition, lastVisiblePosition;
    /**
     * How many rows the last visible row may be from the end before more are requested.
     */
    int loadThreshold = 5;
    /**
     * Set after a load request; only resetLoading clears it.
     */
    boolean isLoading;
    /**
     * View type codes; getItemViewType returns only typeItem or typeLoading.
     */
    int typeItem = 0, typeLoading = 1, typeEnd = 2;


    public ReceivableCustomerAdapter(Context context, ArrayList<ReminderRow> customers, FastScrollRecyclerView rclrcenquiryPending) {
        this.context = context;
        this.customers = customers;
        ValdeLixDatabaseHelper.getInstance(context);
        buildSectionIndex();

        // The list view must already have a LinearLayoutManager set when this adapter is built,
        // because the listener reads counts and positions from it.
        final LinearLayoutManager layoutManager = (LinearLayoutManager)rclrcenquiryPending.getLayoutManager();
        rclrcenquiryPending.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                firstVisiblePosition = layoutManager.getItemCount();
                lastVisiblePosition = layoutManager.findLastVisibleItemPosition();

                // With loadThreshold 5, 20 items and last visible position 15 give 20 <= 20, so
                // more are requested; at position 14 the test is 20 <= 19 and nothing happens.
                if (!isLoading && firstVisiblePosition <= (lastVisiblePosition + loadThreshold)) {
                    //Ask for more items when the list is close to the bottom
                    if(loadMoreListener != null){
                        loadMoreListener.perform();
                    }
                    // Set even when no listener is registered, so no further request is made until
                    // resetLoading runs.
                    isLoading = true;
                }
            }
        });
    }

    /**
     * containsKey skips later matches, so each initial keeps its first index. Every row must be
     * non-null with a non-empty name, or getName or substring throws. Only the constructor calls
     * this, so setCustomers and filterList leave the index as it was built from the first list.
     */
    private void buildSectionIndex() {
        this.sectionIndex = new HashMap<String, Integer>();
        for (int i = 0; i < customers.size(); i++) {
            this.currentKey = customers.get(i).getName();
            if (!this.sectionIndex.containsKey(this.currentKey.substring(0, 1))) {
                this.sectionIndex.put(this.currentKey.substring(0, 1), i);
            }
        }
    }

    public void resetLoading(){
        this.isLoading = false;
    }

    @Override
    public int getItemCount() {
        return customers.size();
    }

    @Override
    public int getItemViewType(int position) {
        // A null entry is the placeholder row shown while a page loads.
        if (customers.get(position) == null) {
            return typeLoading;
        } else {
            return typeItem;
        }
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ItemViewHolder) {

            final ReminderRow item = customers.get(position);
            final ItemViewHolder itemHolder = ((ItemViewHolder) holder);
            // Writes the name into the shared static Variables.value as well as showing it.
            Variables.value = item.getName();
            itemHolder.nameView.setText(Variables.value.toUpperCase());
            itemHolder.indicatorView.setText(item.getName().substring(0, 1).toUpperCase());

            itemHolder.detailsLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    context.startActivity(new Intent(context, ViewPendingCustomerBillDetails.class)
                            .putExtra("pendingcustomerbilldetails", item.getName())
                            .putExtra("ViewPendingIntentCategory", "fromReceivableCustomerList")
                            // Receivable customers owe money: their bills are the receipt side.
                            .putExtra("intentType", "Receipt"));
                }
            });
        } else if (holder instanceof LoadingViewHolder) {
            LoadingViewHolder loadingViewHolder = (LoadingViewHolder) holder;
            loadingViewHolder.progressBar.setIndeterminate(true);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Any viewType other than the three codes leaves viewHolder null.
        RecyclerView.ViewHolder viewHolder = null;
        if(viewType == typeItem){
            View view = LayoutInflater.from(context).inflate(R.layout.receivable_customer_list_adapter, parent, false);
            viewHolder = new ItemViewHolder(view);
        }
        else if (viewType == typeLoading) {
            View layoutView = LayoutInflater.from(context).inflate(R.layout.item_loading, parent, false);
            viewHolder = new LoadingViewHolder(layoutView);
        }
        else if(viewType == typeEnd){
            View layoutView = LayoutInflater.from(context).inflate(R.layout.end_scroll_denoter, parent, false);
            viewHolder = new AppUtils.ListViewHolder(layoutView);
        }
        return viewHolder;
    }

    /**
     * Copies the given rows into a new list, so later changes to the caller's list do not reach
     * the adapter.
     */
    public void setCustomers(ArrayList<ReminderRow> customers) {
        this.customers = new ArrayList<>();
        this.customers.addAll(customers);
        notifyDataSetChanged();
    }

    /**
     * Shows the search result list in place of the loaded page.
     */
    public void filterList(ArrayList<ReminderRow> filtered) {
        // Stores a reference to the given list rather than a copy, unlike setCustomers.
        this.customers = filtered;
        notifyDataSetChanged();
    }

    /**
     * The callback run by the scroll listener; after one request, it runs again only once
     * resetLoading has cleared isLoading.
     */
    public void setOnLoadMoreListener(ActionCallback loadMoreListener) {
        this.loadMoreListener = loadMoreListener;
    }

    class LoadingViewHolder extends RecyclerView.ViewHolder {
        public ProgressBar progressBar;

        public LoadingViewHolder(View view) {
            super(view);
            progressBar = view.findViewById(R.id.progressbar_item_loading);
        }
    }

    public class ItemViewHolder extends RecyclerView.ViewHolder {

        TextView indicatorView;
        TextView nameView;
        LinearLayout detailsLayout;

        public ItemViewHolder(View itemView) {
            super(itemView);
            indicatorView = itemView.findViewById(R.id.txt_rcla_indicator);
            nameView = itemView.findViewById(R.id.txt_rcla_cus_name);
            detailsLayout = itemView.findViewById(R.id.llo_cus_details);
        }
    }
}
