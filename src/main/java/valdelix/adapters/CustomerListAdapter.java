/*
 * Lists customers with a name, a second line and a formatted balance, and loads further pages as
 * the user nears the end. A null entry in the list is a placeholder drawn as a spinner row. A
 * scroll listener set up in the constructor calls loadMoreListener once the last visible row comes
 * within five rows of the end, then blocks further calls until finishLoading is called. The host
 * must therefore call finishLoading after each page arrives. A tap opens the entries screen, or
 * outside entries mode asks the host activity, which must be a CustomerViewShowing, to reveal its
 * panel.
 */
package valdelix.adapters;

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

import com.valdelix.R;

import java.util.ArrayList;
import java.util.Calendar;

import valdelix.AppUtils;
import valdelix.CustomerViewShowing;
import valdelix.InfoCBEntries;
import valdelix.ReminderRow;
import valdelix.ValdeLixDatabaseHelper;
import valdelix.callback.ActionCallback;

/*
  adapter class to display the customer list
*/

public class CustomerListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    ArrayList<ReminderRow> customers;
    Context context;
    String currencySymbol = null;
    Calendar calendar;

    /**
     * Chooses what a tap does: true opens InfoCBEntries, while false hands the customer's number
     * to the host activity.
     */
    boolean isEntriesMode = false;

    //pagination code

    ActionCallback loadMoreListener;

    boolean isLoading;
    /**
     * Number of rows from the end at which the next page is requested. With 20 rows and row 15 the
     * last visible, 20 <= 15 + 5, so a load is triggered.
     */
    int visibleThreshold = 5;
    int lastVisibleItem, totalItemCount;

    /**
     * View type codes. getItemViewType returns TYPE_LOADING for null entries and TYPE_CUSTOMER for
     * everything else.
     */
    int TYPE_CUSTOMER = 0, TYPE_LOADING = 1, TYPE_END = 2;

    ValdeLixDatabaseHelper dbHelper;

    public CustomerListAdapter(Context context, ArrayList<ReminderRow> customers,
                               RecyclerView recyclerView, String symbol, boolean isEntriesMode){
        this.context = context;
        // Read once here, so the financial year sent on tap is the one current when the adapter
        // was created.
        calendar = Calendar.getInstance();
        this.customers = customers;
        dbHelper = ValdeLixDatabaseHelper.getInstance(context);
        dbHelper.getReadableDatabase();
        dbHelper.getWritableDatabase();

        final ArrayList<String> childStuff = new ArrayList<>();

        currencySymbol = symbol;
        // The RecyclerView must already have a LinearLayoutManager, since this cast and every
        // scroll check depend on it.
        LinearLayoutManager linearLayoutManager = (LinearLayoutManager)recyclerView.getLayoutManager();
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                totalItemCount = linearLayoutManager.getItemCount();
                lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();

                // ask for more items once the end of the list is within the threshold
                if(!isLoading && (totalItemCount <= (lastVisibleItem+visibleThreshold))){
                    if(loadMoreListener != null){
                        loadMoreListener.perform();
                    }
                    // Set even when no listener is registered, so no further load is requested
                    // until finishLoading resets it.
                    isLoading = true;
                }
            }
        });

        this.isEntriesMode = isEntriesMode;
    }

    @Override
    public int getItemCount() {
        return customers.size();
    }

    @Override
    public int getItemViewType(int position) {
        // A null entry is how the host marks a page that is still loading.
        return (customers.get(position) == null) ? TYPE_LOADING : TYPE_CUSTOMER;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        String drCrMode = context.getSharedPreferences(context.getResources().getString(R.string.ledger_share),
                Context.MODE_PRIVATE).getString(context.getResources().getString(R.string.ledger_share), "0");

        if(holder instanceof CustomerViewHolder){
            final ReminderRow customer = customers.get(position);

            CustomerViewHolder customerViewHolder = (CustomerViewHolder)holder;
            // The name comes from getNumber and the second line from getUser, which shows "--"
            // when null. A null balance shows as zero without calling formatBalance.
            customerViewHolder.nameText.setText(customer.getNumber());
            customerViewHolder.nameText.setSelected(true);
            customerViewHolder.mobileText.setText((customer.getUser() != null) ? customer.getUser() : "--");
            customerViewHolder.balanceText.setText((customer.getDescription() != null) ?
                            currencySymbol + " " + formatBalance(customer.getDescription(), drCrMode)
                            : currencySymbol + " 0"
                    );

            customerViewHolder.detailsContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(isEntriesMode){
                        Intent iCentries = new Intent(context, InfoCBEntries.class);
                        iCentries.putExtra("cat", "cus_entries");
                        iCentries.putExtra("type", customer.getUser());
                        iCentries.putExtra("sub_type", customer.getNumber());
                        // Along with the financial year, the extras carry the customer's user
                        // value as "type", its number as "sub_type" and its details as "masterID".
                        iCentries.putExtra("f_year", getFinancialYear());
                        iCentries.putExtra("masterID", customer.getDetails());
                        context.startActivity(iCentries);
                    }
                    else{
                        ((CustomerViewShowing)context).revealDebtorPanel(customer.getNumber());
                    }
                }
            });
        }
        else if(holder instanceof LoadingViewHolder){
            LoadingViewHolder loadingViewHolder = (LoadingViewHolder)holder;
            loadingViewHolder.progressBar.setIndeterminate(true);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;

        if(viewType == TYPE_CUSTOMER){
            View view = LayoutInflater.from(context).inflate(R.layout.list_all_data_child,
                    parent, false);
            viewHolder = new CustomerViewHolder(view);
        }
        else if(viewType == TYPE_LOADING){
            View view = LayoutInflater.from(context).inflate(R.layout.item_loading,
                    parent, false);
            viewHolder = new LoadingViewHolder(view);
        }
        else if(viewType == TYPE_END){
            // Uses the end-of-list layout with AppUtils' holder. onBindViewHolder leaves this
            // holder untouched, since it is neither of the two types checked there.
            View view = LayoutInflater.from(context).inflate(R.layout.end_scroll_denoter,
                    parent, false);
            viewHolder = new AppUtils.ListViewHolder(view);
        }

        return viewHolder;
    }

    /**
     * Null or empty input gives zero, and so does any mode other than "0" or "1". A decimal
     * balance first goes through dotsToSlashes and getFirstSlashPart. Mode "0" passes the amount
     * to formatIntegerAmount with its sign kept. Mode "1" turns the sign into a suffix, so "-250"
     * gives "250 Cr" and "250" gives "250 Dr".
     */
    private String formatBalance(String balance, String drCrMode){
        if(balance != null && !balance.equals("")){
            String amt = (AppUtils.containsDecimal(balance) ? AppUtils.getFirstSlashPart(AppUtils.dotsToSlashes
                    (balance)) : balance);

            if(drCrMode != null && drCrMode.equals("0"))
                return AppUtils.formatIntegerAmount(amt);
            if(drCrMode != null && drCrMode.equals("1"))
                return amt.startsWith("-") ? (AppUtils.formatIntegerAmount(amt.replace("-", "")) + " Cr")
                        : (AppUtils.formatIntegerAmount(amt) + " Dr");
        }

        return AppUtils.formatIntegerAmount("0");
    }

    /**
     * Calendar months count from 0, so month 3 is April. From April onward in year Y the range is
     * "01 APR Y - 31 MAR Y+1", while January to March give the range ending in Y.
     */
    private String getFinancialYear(){
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);

        return (month >= 3) ? ("01 APR " + year + " - 31 MAR " + (year+1)) :
                "01 APR " + (year-1) + " - 31 MAR " + (year);
    }

    public void setLoadMoreListener(ActionCallback actionCallback){
        loadMoreListener = actionCallback;
    }

    /**
     * Must be called after each page is added, or the scroll listener never asks for another page.
     */
    public void finishLoading(){
        isLoading = false;
    }

    /**
     * Copies the rows into a fresh list, so the adapter holds neither the list passed here nor the
     * constructor's list, and then redraws every row.
     */
    public void updateItems(ArrayList<ReminderRow> updatedList){
        customers = new ArrayList<>();
        customers.addAll(updatedList);

        notifyDataSetChanged();
    }

    public class CustomerViewHolder extends RecyclerView.ViewHolder {

        TextView mobileText, nameText, balanceText;
        LinearLayout detailsContainer;

        public CustomerViewHolder(View itemView){
            super(itemView);

            mobileText = itemView.findViewById(R.id.txt_cat_mobile);
            mobileText.setVisibility(View.VISIBLE); // the row fills it
            nameText = itemView.findViewById(R.id.txt_cat_name);
            balanceText = itemView.findViewById(R.id.txt_user_out_balance);
            detailsContainer = itemView.findViewById(R.id.llo_cuslist_details_container);
        }
    }

    class LoadingViewHolder extends RecyclerView.ViewHolder {

        public ProgressBar progressBar;

        /**
         * Row shown for a null placeholder entry; bind only switches its progress bar to
         * indeterminate.
         */
        public LoadingViewHolder(View itemView){
            super(itemView);

            progressBar = itemView.findViewById(R.id.progressbar_item_loading);
        }
    }
}
