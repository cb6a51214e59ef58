/*
 * Lists customers with pending payable amounts and requests more rows as the user nears the end of
 * the list. A scroll listener on the given RecyclerView fires the load-more callback once, then
 * stays quiet until resetLoading is called, so the owner must call it after appending rows. Null
 * entries in the list render as a progress spinner. Tapping a customer opens
 * ViewPendingCustomerBillDetails for that customer's name.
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

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.l4digital.fastscroll.FastScrollRecyclerView;
import com.valdelix.R;

import java.util.ArrayList;

import valdelix.callback.ActionCallback;

public class PayableCustomerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    ArrayList<ReminderRow> items;
    Context context;
    ActionCallback loadMoreListener;
    boolean loading;

    /**
     * How close the last visible row may get to the end, in rows, before more data is requested.
     */
    int threshold = 5;
    int lastVisible;
    int firstVisible;

    int itemTypeCustomer = 0;
    int itemTypeLoading = 1;
    int itemTypeEnd = 2;

    /**
     * The RecyclerView must use a LinearLayoutManager, otherwise the cast below throws
     * ClassCastException.
     */
    public PayableCustomerAdapter(final Context tx, ArrayList<ReminderRow> data, FastScrollRecyclerView rv){
        this.context = tx;
        this.items = data;
        // Get layout manager as LinearLayoutManager
        final LinearLayoutManager lm = (LinearLayoutManager) rv.getLayoutManager();
        rv.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Despite its name, firstVisible holds the total item count. Loading triggers when
                // that count is no more than lastVisible plus the threshold: with 40 items, a last
                // visible position of 35 triggers it and 34 does not.
                firstVisible = lm.getItemCount();
                lastVisible = lm.findLastVisibleItemPosition();
                if(loading || (firstVisible > lastVisible + threshold)) return;
                if(loadMoreListener != null){
                    loadMoreListener.perform();
                }
                // loading is set even with no listener registered, so later scrolls do nothing
                // until resetLoading.
                loading = true;
            }
        });

    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // A null entry is shown as the loading row; every other entry is a customer row.
        ReminderRow item = items.get(position);
        return item == null ? itemTypeLoading : itemTypeCustomer;
    }

    public class CustomerViewHolder  extends RecyclerView.ViewHolder{
        TextView nameText, indicatorText;
        LinearLayout detailsLayout;
        public CustomerViewHolder(View itemView) {
            super(itemView);
            nameText = itemView.findViewById(R.id.txt_pcl_cus_name);
            indicatorText = itemView.findViewById(R.id.txt_pcl_indicator);
            detailsLayout = itemView.findViewById(R.id.llo_pcl_cus_details);

        }
    }

    public class EndViewHolder extends RecyclerView.ViewHolder {

        public EndViewHolder(View itemView) {
            super(itemView);
        }
    }

    class LoadingViewHolder extends RecyclerView.ViewHolder {
        public ProgressBar progressBar;

        public LoadingViewHolder(View itemView) {
            super(itemView);
            progressBar = itemView.findViewById(R.id.progressbar_item_loading);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if(viewType == itemTypeCustomer){
            final View itemView = LayoutInflater.from(context).inflate(R.layout.payable_customer_list_adapter, parent, false);
            return new CustomerViewHolder(itemView);
        } else if(viewType == itemTypeLoading) {
            final View itemView = LayoutInflater.from(context).inflate(R.layout.item_loading, parent, false);
            return new LoadingViewHolder(itemView);
        } else if(viewType == itemTypeEnd){
            final View itemView = LayoutInflater.from(context).inflate(R.layout.end_scroll_denoter, parent, false);
            return new EndViewHolder(itemView);
        }
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if(holder instanceof  CustomerViewHolder) {
            final ReminderRow item = items.get(position);
            final CustomerViewHolder viewHolder = (CustomerViewHolder) holder;
            // The pending amount comes from the static payableDataLoader on PayableCustomersList,
            // looked up by customer name, so that loader must be set before rows bind.
            viewHolder.nameText.setText(item.getDetails().toUpperCase() +" [ "+PayableCustomersList.payableDataLoader.getPendingAmount(item.getDetails())+" ] ");
            // The badge is the first letter, which requires a non-empty name.
            viewHolder.indicatorText.setText(item.getDetails().substring(0, 1).toUpperCase());
            viewHolder.detailsLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    context.startActivity( new Intent(context, ViewPendingCustomerBillDetails.class)
                            .putExtra("pendingcustomerbilldetails", item.getDetails())
                            .putExtra("ViewPendingIntentCategory","fromPayableCustomerList")
                    );
                }
            });
        } else if(holder instanceof LoadingViewHolder) {
            LoadingViewHolder viewHolder = (LoadingViewHolder) holder;
            viewHolder.progressBar.setIndeterminate(true);
        }
    }

    /**
     * Copies d into a fresh list and redraws everything; this does not clear the loading flag.
     */
    public void setItems(ArrayList<ReminderRow> d) {
        items = new ArrayList<>();
        items.addAll(d);
        notifyDataSetChanged();
    }

    public void setLoadMoreListener(ActionCallback callback){
        loadMoreListener = callback;
    }

    /**
     * Re-arms the scroll trigger; call it once the requested page has been added.
     */
    public void resetLoading(){
        loading = false;
    }
}
