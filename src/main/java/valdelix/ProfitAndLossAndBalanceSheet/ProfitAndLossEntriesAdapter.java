/*
 * Lists the entries under one profit-and-loss or balance-sheet heading in a RecyclerView, using a
 * single row layout. The category ("accounts", "assets" or "inventory") fixed at construction
 * decides both how the value text is built from RecordItem fields and where a tap leads, and
 * stockPeriod refines the inventory case. The constructor keeps the caller's list by reference,
 * while setItems switches to a private copy. Taps open the ledger entry screen, a closing-stock
 * inventory detail, or an item report, passing the stored date range.
 */
package valdelix.ProfitAndLossAndBalanceSheet;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.style.StyleSpan;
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
import valdelix.InfoCBEntries;
import valdelix.ReportsItemCusAndSuppliers;
import valdelix.model.RecordItem;

public class ProfitAndLossEntriesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    Context context;
    /**
     * category and stockPeriod are used in String switches, so they must be non-null whenever
     * those switches run. reportType must be non-null for ledger taps, because equals is called on
     * it.
     */
    String currencySymbol = null, fromDate = null, toDate = null, category = null, stockPeriod = null, reportType = null;
    ArrayList<RecordItem> items;

    public ProfitAndLossEntriesAdapter(Context context, ArrayList<RecordItem> items, String currencySymbol, String fromDate,
                                       String toDate, String category, String stockPeriod, String reportType) {
        this.context = context;
        this.items = items;
        this.currencySymbol = currencySymbol;
        this.fromDate = fromDate;
        this.toDate = toDate;
        this.category = category;
        this.reportType = reportType;
        this.stockPeriod = stockPeriod;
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
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        RecordItem item = items.get(position);
        if (holder instanceof EntryViewHolder) {
            final EntryViewHolder itemViewHolder = (EntryViewHolder) holder;
            // Reset on every bind so a recycled row always shows its value line.
            itemViewHolder.valueView.setVisibility(View.VISIBLE);
            // Unlike the summary adapter, names here are shown with any "Add: "/"Less: " label
            // removed.
            itemViewHolder.nameView.setText(stripAddLessPrefix(item.getTitle()));
            itemViewHolder.nameView.setTypeface(AppUtils.loadQuicksandBoldFont(context));

            String value = null;
            // For accounts and assets the value is the formatted city field. For inventory it
            // reads "<city> | <symbol> <formatted address>", with formatAmount flags (true, false)
            // for opening stock and (false, true) for closing stock.
            switch (category) {
                case "accounts":
                case "assets":
                    value = currencySymbol + " " + AppUtils.formatAmount(item.getCity(), false, false);
                    break;
                case "inventory":
                    switch (stockPeriod) {
                        case "opening":
                            value = item.getCity() + " | " + currencySymbol + " " + AppUtils.formatAmount(item.getAddress(), true, false);
                            break;
                        case "closing":
                            value = item.getCity() + " | " + currencySymbol + " " + AppUtils.formatAmount(item.getAddress(), false, true);
                            break;
                    }
                    break;
            }

            SpannableString spanTxt;
            spanTxt = new SpannableString(value);
            // Both spans cover the whole text, so the value renders bold italic. Flag 0 is passed
            // as the span flags.
            spanTxt.setSpan(new StyleSpan(Typeface.BOLD), 0, spanTxt.length(), 0);
            spanTxt.setSpan(new StyleSpan(Typeface.ITALIC), 0, spanTxt.length(), 0);
            itemViewHolder.valueView.setText(spanTxt);

            itemViewHolder.containerLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    switch (category) {
                        case "accounts":
                        case "assets":
                            // A closing-stock row opens the closing inventory detail only when the
                            // host is a ProfitAndLossSubInfo whose viewCurrentYear is "1"; in any
                            // other host the tap does nothing.
                            if (stripAddLessPrefix(item.getTitle()).toLowerCase().equals("closing stock")) {
                                if (context instanceof ProfitAndLossSubInfo && ((ProfitAndLossSubInfo) context).viewCurrentYear != null
                                        && ((ProfitAndLossSubInfo) context).viewCurrentYear.equals("1")) {
                                    context.startActivity(new Intent(context, ProfitAndLossSubInfo.class)
                                            .putExtra("type", "inventory")
                                            .putExtra("header", stripAddLessPrefix(item.getTitle()))
                                            .putExtra("sub_type", "closing")
                                            .putExtra("from", fromDate)
                                            .putExtra("to", toDate)
                                            .putExtra("amt", item.getCity()));
                                }
                            } else {
                                // State holds the master ID, and rows without one do not open the
                                // ledger entries screen.
                                if (item.getState() == null) {
                                    return;
                                }
                                context.startActivity(new Intent(context, InfoCBEntries.class)
                                        .putExtra("masterID", item.getState())
                                        .putExtra("from", fromDate)
                                        .putExtra("to", toDate)
                                        .putExtra("cat", "cus_entries")
                                        .putExtra("type", item.getAddress())
                                        .putExtra("sub_type", item.getTitle())
                                        .putExtra("profit_loss", reportType.equals("pl") ? "1" : "0")
                                        .putExtra("f_year", ""));
                            }
                            break;
                        case "inventory":
                            // Only closing-stock inventory rows react to taps, opening the item
                            // report; opening-stock rows do nothing.
                            switch (stockPeriod) {
                                case "closing":
                                    context.startActivity(new Intent(context, ReportsItemCusAndSuppliers.class)
                                            .putExtra("item_name", item.getTitle())
                                            .putExtra("intent_category", "fromTopReport"));
                                    break;
                            }
                            break;
                    }
                }
            });
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder view = null;
        // viewType is ignored because every row uses the same entry layout.
        View itemView = LayoutInflater.from(context).inflate(R.layout.child_led_entries_list, parent, false);
        view = new EntryViewHolder(itemView);
        return view;
    }

    class EntryViewHolder extends RecyclerView.ViewHolder {
        TextView nameView, valueView;
        ConstraintLayout containerLayout;

        public EntryViewHolder(View v) {
            super(v);
            this.valueView = v.findViewById(R.id.child_led_txt_value);
            this.nameView = v.findViewById(R.id.child_led_txt_name);
            v.findViewById(R.id.child_led_view_line);
            containerLayout = v.findViewById(R.id.child_led_data_container);
        }
    }

    public void setItems(ArrayList<RecordItem> items) {
        // The incoming list is copied, so later changes by the caller are not shown, and a later
        // clearItems empties this copy rather than the caller's list.
        this.items = new ArrayList<>();
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    // Removes an "Add: " or "Less: " label from a caption.
    private String stripAddLessPrefix(String item) {
        // Same rule as the summary adapter: "Add: " takes priority, and all occurrences of the
        // chosen label are removed.
        if (item.contains("Add: ")) {
            item = item.replace("Add: ", "");
        } else if (item.contains("Less: ")) {
            item = item.replace("Less: ", "");
        }
        return item;
    }
}
