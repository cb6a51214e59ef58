/*
 * Backs a scrolling list of balance rows, where a null entry shows as a loading row and every
 * other entry shows number, user and a formatted balance. A scroll listener installed in the
 * constructor calls the load-more callback once the list end comes within five rows, then blocks
 * further calls until the host calls resetLoading. Each bind reads the ledger mode from shared
 * preferences to choose how formatBalance renders the balance. A row click either opens
 * InfoCBEntries for customers or hands the row number to the hosting SundryCreditorSuppliersList.
 */
package valdelix.adapters;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.valdelix.R;

import java.util.ArrayList;

import valdelix.AppUtils;
import valdelix.InfoCBEntries;
import valdelix.ReminderRow;
import valdelix.SundryCreditorSuppliersList;
import valdelix.callback.ActionCallback;

public class BalanceListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    ArrayList<ReminderRow> items;
    Context context;
    ActionCallback loadMoreListener;
    boolean isLoading;
    /**
     * In the scroll listener lastVisible holds the total item count and firstVisible the last
     * visible position; loadThreshold is how many rows from the end a load starts.
     */
    int lastVisible, firstVisible, loadThreshold = 5;
    /**
     * Codes returned by getItemViewType and matched in onCreateViewHolder to pick a row layout.
     */
    int viewTypeItem = 0, viewTypeLoading = 1, viewTypeFooter = 2;
    String prefix = null;
    boolean isCustomer = false;

    public BalanceListAdapter(Context context, ArrayList<ReminderRow> items, RecyclerView recyclerView, String prefix, boolean isCustomer) {
        this.context = context;
        this.items = items;
        this.prefix = prefix;
        this.isCustomer = isCustomer;

        ArrayList<ImageView> image = new ArrayList<>();

        // The RecyclerView must already have a LinearLayoutManager set before this adapter is
        // built, or the cast fails or onScrolled works on null.
        final LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();

        // asks for more items once the end of the list comes near
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                lastVisible = layoutManager.getItemCount();
                firstVisible = layoutManager.findLastVisibleItemPosition();

                // With 40 items and last visible position 35 the test is 40 <= 40, so a load
                // starts; at position 34 it is 40 <= 39 and nothing happens.
                if (!isLoading && lastVisible <= (firstVisible + loadThreshold)) {

                    if (loadMoreListener != null) {
                        loadMoreListener.perform();
                    }

                    // Set even when no listener is registered, so no later scroll asks again until
                    // resetLoading clears it.
                    isLoading = true;

                }

            }

        });

    }

    /**
     * Mode "0" gives the plain formatted amount, mode "1" adds Dr or Cr by sign, and a null or
     * unknown mode, like a null or empty balance, gives the formatted "0". Example in mode "1":
     * "-1500" loses its minus and becomes formatIntegerAmount("1500") + " Dr".
     */
    private String formatBalance(String out_balance, String isLedgerMode) {

        if (out_balance != null && !out_balance.equals("")) {

            if (AppUtils.containsDecimal(out_balance)) {
                //remove decimal
                String balance = AppUtils.dotsToSlashes(out_balance);
                out_balance = AppUtils.getFirstSlashPart(balance);
            }

            if (isLedgerMode != null && isLedgerMode.equals("0")) {

                return AppUtils.formatIntegerAmount(out_balance);

            } else if (isLedgerMode != null && isLedgerMode.equals("1")) {

                if (out_balance.startsWith("-")) {
                    // replace drops every minus sign in the string, not just the leading one.
                    out_balance = out_balance.replace("-", "");
                    out_balance = AppUtils.formatIntegerAmount(out_balance) + " Dr";
                } else {
                    out_balance = AppUtils.formatIntegerAmount(out_balance) + " Cr";
                }
                return out_balance;

            } else {
                out_balance = AppUtils.formatIntegerAmount("0");
                return out_balance;
            }

        } else {
            return AppUtils.formatIntegerAmount("0");
        }

    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {

        if (items.get(position) == null) {
            return viewTypeLoading;
        } else {
            return viewTypeItem;
        }

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        if (holder instanceof BalanceViewHolder) {

            final ReminderRow book = items.get(position);
            // The same string resource names both the preference file and the key; a missing value
            // falls back to "0", the plain-amount mode.
            String isLedgerMode = context.getSharedPreferences(context.getResources().getString(R.string.ledger_share), 0).getString(context.getResources().getString(R.string.ledger_share), "0");

            ((BalanceViewHolder) holder).nameView.setText(book.getNumber());
            ((BalanceViewHolder) holder).nameView.setSelected(true);
            ((BalanceViewHolder) holder).mobileView.setText(book.getUser() != null ? book.getUser() : "--");
            ((BalanceViewHolder) holder).balanceView.setText(book.getDescription() != null ? (prefix + " " + this.formatBalance(book.getDescription(), isLedgerMode)) : prefix + " 0");

            ((BalanceViewHolder) holder).container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // When isCustomer is false the adapter's context must be a
                    // SundryCreditorSuppliersList, since it is cast to one.
                    if (isCustomer) {
                        // The row's user travels as "type", its number as "sub_type" and its
                        // details as "masterID"; f_year is passed empty.
                        context.startActivity(new Intent(context, InfoCBEntries.class).putExtra("cat", "cus_entries").putExtra("type", book.getUser()).putExtra("sub_type", book.getNumber()).putExtra("f_year", "").putExtra("masterID", book.getDetails()));
                    } else {
                        ((SundryCreditorSuppliersList) context).showCreditorInfo(book.getNumber());
                    }
                }
            });

        } else if (holder instanceof LoadingViewHolder) {
            ((LoadingViewHolder) holder).progressBar.setIndeterminate(true);
        }

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        if (viewType == viewTypeItem) {

            View v = LayoutInflater.from(context).inflate(R.layout.list_all_data_child, parent, false);
            return new BalanceViewHolder(v);

        } else if (viewType == viewTypeLoading) {

            View v = LayoutInflater.from(context).inflate(R.layout.item_loading, parent, false);
            return new LoadingViewHolder(v);

        } else if (viewType == viewTypeFooter) {

            View v = LayoutInflater.from(context).inflate(R.layout.end_scroll_denoter, parent, false);
            return new AppUtils.ListViewHolder(v);

        }

        // getItemViewType only yields the item and loading codes, so this null is reached only for
        // other codes.
        return null;

    }

    public void setItems(ArrayList<ReminderRow> items) {

        // Copies into a new list, so later edits to the caller's list do not reach the adapter;
        // isLoading is left as it was.
        this.items = new ArrayList<>();
        this.items.addAll(items);

        notifyDataSetChanged();

    }

    public void setLoadMoreListener(ActionCallback loadMoreListener) {
        this.loadMoreListener = loadMoreListener;
    }

    public void resetLoading() { isLoading = false; }

    public class BalanceViewHolder extends RecyclerView.ViewHolder {

        TextView nameView, mobileView, balanceView;
        LinearLayout container;

        public BalanceViewHolder(View itemView) {

            super(itemView);

            mobileView = itemView.findViewById(R.id.txt_cat_mobile);
            mobileView.setVisibility(View.VISIBLE); // the row fills it
            nameView = itemView.findViewById(R.id.txt_cat_name);
            balanceView = itemView.findViewById(R.id.txt_user_out_balance);
            container = itemView.findViewById(R.id.llo_cuslist_details_container);

        }

    }

}
