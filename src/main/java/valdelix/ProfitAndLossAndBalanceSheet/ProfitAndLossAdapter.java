/*
 * Renders a profit-and-loss or balance-sheet summary as a RecyclerView list, where each
 * RecordItem's row-type string selects a caption, amount-item or divider-line layout. Item rows
 * show the title with a currency-prefixed formatted amount. Tapping an item opens a detail screen
 * chosen by matching its title text, and the screen receives the date range and the
 * fromBalanceSheet flag as intent extras. The list passed in is kept by reference, so clearItems
 * empties the caller's list as well.
 */
package valdelix.ProfitAndLossAndBalanceSheet;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.valdelix.R;

import java.util.ArrayList;

import valdelix.AppUtils;
import valdelix.model.RecordItem;

public class ProfitAndLossAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{
    /**
     * Distinct view-type codes that getItemViewType returns and onCreateViewHolder compares
     * against to pick a layout.
     */
    int itemType = 1, captionType = 2, lineType = 3;
    Context context;
    /**
     * Stored by reference, not copied, so changes made by the caller and by clearItems affect the
     * same list.
     */
    ArrayList<RecordItem> items;
    String currencySymbol = null, fromDate = null, toDate = null;
    /**
     * Decides which extras the "profit & loss a/c" link carries, and whether current assets are
     * sent with viewCurrentYearData "1" or "0".
     */
    boolean fromBalanceSheet = false;

    public ProfitAndLossAdapter(Context context, ArrayList<RecordItem> items, String currencySymbol, String fromDate, String toDate, boolean fromBalanceSheet) {
        this.context = context;
        this.items = items;
        this.currencySymbol = currencySymbol;
        this.fromDate = fromDate;
        this.toDate = toDate;
        this.fromBalanceSheet = fromBalanceSheet;
        if (context instanceof BalanceSheet) {
            BalanceSheet balanceSheet = (BalanceSheet) context;
        }
    }

    /**
     * Empties the rows and redraws the list.
     */
    public void clearItems() {
        items.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        RecordItem item = items.get(position);
        // Matching is exact and case-sensitive: "caption" gives 2, "items" gives 1, "line" gives
        // 3, and anything else, such as "Caption", gives 0.
        return item.getRowType()
                .equals("caption") ? captionType : item.getRowType().equals("items") ? itemType : item.getRowType().equals("line") ? lineType : 0;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        RecordItem item = items.get(position);
        // Line rows fall through both branches because a divider has nothing to bind.
        if (holder instanceof ItemViewHolder) {
            final ItemViewHolder itemViewHolder = (ItemViewHolder) holder;
            itemViewHolder.descriptionView.setText(item.getTitle());
            itemViewHolder.descriptionView.setSelected(true);
            itemViewHolder.descriptionView.setTypeface(AppUtils.loadQuicksandBoldFont(context));
            // Only the exact state "yes" sets formatAmount's second flag to true; every other
            // state value passes false.
            if (item.getState().equals("yes")) {
                itemViewHolder.amountView.setText(currencySymbol + " " + AppUtils.formatAmount(item.getSubtitle(), true, false));
            } else {
                itemViewHolder.amountView.setText(currencySymbol + " " + AppUtils.formatAmount(item.getSubtitle(), false, false));
            }
            itemViewHolder.amountView.setSelected(true);

            // A new listener is attached on every bind so that a recycled row captures the item
            // now at this position rather than an earlier one.
            itemViewHolder.containerLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The label is stripped and the name lowercased before substring matching, so
                    // "Less: Current Liabilities" still matches "current liabilities". Checks run
                    // in order and the first match wins. A title that matches none of the groups
                    // does nothing on tap.
                    String itemName = stripAddLessPrefix(item.getTitle());
                    if (itemName.toLowerCase().contains("capital account") || itemName.toLowerCase().contains("loans (liability)")
                            || itemName.toLowerCase().contains("current liabilities")) {
                        context.startActivity(new Intent(context, ProfitAndLossSubInfo.class)
                                .putExtra("type", "accounts")
                                .putExtra("header", stripAddLessPrefix(item.getTitle()))
                                .putExtra("sub_type", "all")
                                .putExtra("from", fromDate)
                                .putExtra("to", toDate)
                                .putExtra("category", "bs")
                                .putExtra("amt", item.getSubtitle()));
                    } else if (itemName.toLowerCase().contains("profit & loss a/c") || itemName.toLowerCase().contains("excess of expenditure over income")) {
                        // When reached from the balance sheet, only "cat" is sent; otherwise the
                        // date range and UserViewCurrentYearData "0" are added.
                        if (fromBalanceSheet) {
                            context.startActivity(new Intent(context, ProfitandLoss.class).putExtra("cat", "from_BS"));
                        } else {
                            context.startActivity(new Intent(context, ProfitandLoss.class).putExtra("cat", "from_BS")
                                    .putExtra("from", fromDate).putExtra("to", toDate).putExtra("UserViewCurrentYearData", "0"));

                        }
                    } else if (itemName.toLowerCase().contains("current assets")) {
                        // Same extras as the liabilities branch but with type "assets", plus a
                        // current-year flag derived from fromBalanceSheet.
                        context.startActivity(new Intent(context, ProfitAndLossSubInfo.class)
                                .putExtra("type", "assets")
                                .putExtra("header", stripAddLessPrefix(item.getTitle()))
                                .putExtra("sub_type", "all")
                                .putExtra("from", fromDate)
                                .putExtra("to", toDate)
                                .putExtra("category", "bs")
                                .putExtra("viewCurrentYearData", fromBalanceSheet ? "1" : "0")
                                .putExtra("amt", item.getSubtitle()));
                    }
                }
            });
        } else if (holder instanceof CaptionViewHolder) {
            CaptionViewHolder headerViewHolder = (CaptionViewHolder) holder;
            // Caption rows show the title unchanged, so any "Add: "/"Less: " label stays visible
            // here.
            headerViewHolder.titleView.setText(item.getTitle());
            headerViewHolder.titleView.setTypeface(AppUtils.loadQuicksandBoldFont(context));
        }

    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        if (viewType == itemType) {
            // Each view type inflates its own layout, and the matching holder caches that layout's
            // views for binding.
            View view = LayoutInflater.from(context).inflate(R.layout.profi_and_loss_adapter_child, parent, false);
            holder = new ItemViewHolder(view);
        } else if (viewType == captionType) {
            View view = LayoutInflater.from(context).inflate(R.layout.sticky_headers, parent, false);
            holder = new CaptionViewHolder(view);
        } else if (viewType == lineType) {
            View view = LayoutInflater.from(context).inflate(R.layout.common_view_line, parent, false);
            holder = new LineViewHolder(view);
        }
        return holder;
    }

    private class CaptionViewHolder extends RecyclerView.ViewHolder {

        TextView titleView;

        public CaptionViewHolder(@NonNull View itemView) {
            super(itemView);
            this.titleView = itemView.findViewById(R.id.txt_sticky_text);
        }
    }

    private class LineViewHolder extends RecyclerView.ViewHolder {

        public LineViewHolder(@NonNull View itemView) {
            super(itemView);
            itemView.findViewById(R.id.view_cmn_line);
        }
    }

    /**
     * Holds the description, amount and tappable container views of an amount row.
     */
    class ItemViewHolder extends RecyclerView.ViewHolder {
        TextView descriptionView, amountView;
        ConstraintLayout containerLayout;

        public ItemViewHolder(View v) {
            super(v);
            this.descriptionView = v.findViewById(R.id.txt_pl_child_desc);
            this.amountView = v.findViewById(R.id.txt_pl_child_amount);
            this.containerLayout = v.findViewById(R.id.con_layout_pl_child_container);
        }
    }

    // Removes an "Add: " or "Less: " label from a caption.
    private String stripAddLessPrefix(String item) {
        // Only one label kind is removed. "Add: " is checked first, so a title containing both
        // keeps its "Less: ". Every occurrence of that label is replaced, not only a leading one;
        // for example, "Add: Current Assets" becomes "Current Assets".
        if (item.contains("Add: ")) {
            item = item.replace("Add: ", "");
        } else if (item.contains("Less: ")) {
            item = item.replace("Less: ", "");
        }
        return item;
    }
}
