/*
 * Shows ledger or stock rows with a formatted balance, provides an A–Z index for a fast-scroll
 * list, and requests more rows as the user nears the end. The constructor reads the Dr/Cr display
 * setting once and attaches a scroll listener to the given list, which calls the load-more
 * callback when one is set. A null item is drawn as a loading row. What a row shows and where a
 * tap leads depend on the static category held by CustomerLedger. Customer rows show the ledger
 * name with a balance and open InfoCBEntries with the period and financial year. Other rows show
 * closing stock and open the item report only when a stock-query menu right exists.
 */
package valdelix.adapters;

import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SectionIndexer;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.valdelix.R;

import in.myinnos.alphabetsindexfastscrollrecycler.IndexFastScrollRecyclerView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import valdelix.AppUtils;
import valdelix.CustomerLedger;
import valdelix.InfoCBEntries;
import valdelix.ReportsItemCusAndSuppliers;
import valdelix.callback.ActionCallback;
import valdelix.data.CompanyDatabaseHelper;
import valdelix.model.RecordItem;

public class LedgerEntriesAdapter extends RecyclerView.Adapter <RecyclerView.ViewHolder> implements SectionIndexer {

    Context context;
    CompanyDatabaseHelper dbHelper;
    ArrayList<RecordItem> items;
    /**
     * While true, further scrolling requests no more pages; it is set right after a request is
     * made.
     */
    boolean loading;
    /**
     * Example: with 40 items and the last visible position at 35, 40 <= 35 + 5, so a page is
     * requested; at position 34 it is not.
     */
    int visibleThreshold = 5;
    int lastVisiblePosition, totalItemCount;
    /**
     * Data rows use type 0 and the null placeholder uses type 1, matching getItemViewType and
     * onCreateViewHolder.
     */
    int itemViewType = 0, loadingViewType = 1;
    ActionCallback loadMoreListener;
    /**
     * Filled by getSections and read by getPositionForSection, so getSections must run before any
     * position is looked up.
     */
    private ArrayList<Integer> sectionPositions;
    /**
     * Read once at construction, so a changed setting only takes effect in a newly built adapter.
     */
    String drCrSetting = null;
    SQLiteDatabase database, database2;
    Calendar calendar;
    String ledgerName = null;
    /**
     * A value of "item" or "customer" picks the row icon; null or any other value sets no icon
     * here.
     */
    String viewType = null;

    public LedgerEntriesAdapter(Context context , ArrayList<RecordItem> items, IndexFastScrollRecyclerView recyclerView , SQLiteDatabase database,
                                SQLiteDatabase database2 , String ledgerName , String whichView) {

        this.context = context;
        // This helper is built here rather than passed in, and it is used with the two database
        // handles the caller supplies.
        dbHelper = new CompanyDatabaseHelper(context);
        this.items = items;
        new  SparseBooleanArray();
        this.ledgerName = ledgerName;
        this.database = database;
        this.database2 = database2;
        viewType = whichView;
        AppUtils.logDebug("view type  is ::"+viewType);

        drCrSetting = dbHelper.getSettingsValue(database, database2, "SETTINGS_DR_CR");

        // The calendar is captured at construction, so the financial year sent on tap comes from
        // the date the adapter was made, not the time of the tap.
        calendar = Calendar.getInstance();

        // The list must use a LinearLayoutManager; the cast fails otherwise, and
        // findLastVisibleItemPosition is needed below.
        LinearLayoutManager llm = (LinearLayoutManager) recyclerView.getLayoutManager();

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // Both counts are read fresh on every scroll event, so rows added by a load are
                // included on the next check.
                totalItemCount = llm.getItemCount();
                lastVisiblePosition = llm.findLastVisibleItemPosition();

                // request the next page once the end of the list is within the threshold
                if (!loading && totalItemCount<=lastVisiblePosition + visibleThreshold) {

                    if (loadMoreListener != null) {
                        loadMoreListener.perform();
                    }

                    // The flag is set even when no listener is registered, so no request is
                    // attempted after this point.
                    loading = true;
                }
            }
        });
    }

    class LoadingViewHolder extends RecyclerView.ViewHolder {

        public LoadingViewHolder(View itemView) {
            super(itemView);

            ProgressBar progressBar = itemView.findViewById(R.id.progressbar_item_loading);
        }
    }

    class EntryViewHolder extends RecyclerView.ViewHolder {

        TextView valueView, nameView;
        ConstraintLayout container;
        ImageView actionIcon ;

        public EntryViewHolder(View itemView) {
            super(itemView);

            valueView = itemView.findViewById(R.id.child_led_txt_value);
            nameView = itemView.findViewById(R.id.child_led_txt_name);
            View lineView = itemView.findViewById(R.id.child_led_view_line);
            container = itemView.findViewById(R.id.child_led_data_container);
            LinearLayout linearLayout = itemView.findViewById(R.id.llo_image);
            actionIcon = itemView.findViewById(R.id.img_action);
        }
    }

    /**
     * For the customer category a non-zero amount is formatted as decimal or integer. With the
     * Dr/Cr setting on, a value formatted as "-1500" becomes "1500 Dr" and "250" becomes "250 Cr".
     * With the setting null or "0", the sign stays and no suffix is added. Any other category
     * shows "Closing Stock: " with the raw amount, or "0" when the amount is null or empty.
     */
    private String formatBalance(String category, String amount, TextView valueView) {
        String formatted = "0";

        if (category.equals("customer")) {
            if (amount != null && !amount.equals("0") && !amount.equals("")) {
                if (AppUtils.containsDecimal(amount))
                    formatted = AppUtils.formatDecimalAmount(amount);
                else
                    formatted = AppUtils.formatIntegerAmount(amount);

                // a negative balance is shown as debit, a positive one as credit
                if (drCrSetting != null && !drCrSetting.equals("0")) {
                    if (formatted.startsWith("-")) {
                        formatted = formatted.replace("-", "") + " Dr";
                    } else {
                        formatted += " Cr";
                    }
                }

                // Customer rows read as the ledger name followed by the balance; null, "0" or
                // empty amounts skip formatting and give the ledger name followed by " 0".
                return "" + ledgerName + " " + (formatted != null ? formatted : "0");
            }

            return ledgerName + " 0";
        }

        return "Closing Stock: " + (amount == null || amount.equals("0") || amount.equals("") ? "0" : amount);
    }

    /**
     * Calendar months count from 0, so month 3 is April. A date from April of year Y onward gives
     * "01 APR Y - 31 MAR Y+1", and January to March give the range ending in year Y.
     */
    private String getFinancialYear() {
        String financialYear;

        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);

        // the financial year starts in April
        if (month >= 3) {
            financialYear = "01 APR " + year + " - 31 MAR " + (year + 1);
        } else {
            financialYear = "01 APR " + (year - 1) + " - 31 MAR " + year;
        }

        return financialYear;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // A null entry is drawn as the loading row; every other entry is a data row.
        return (items.get(position)==null ? loadingViewType : itemViewType);
    }

    @Override
    public Object[] getSections() {
        // Each distinct first letter of a title, upper-cased, becomes a section at the position
        // where it first appears. For example, titles "Apple", "apricot", "Banana" give sections A
        // and B at positions 0 and 2. A letter that turns up again later keeps its first position.
        List<String> sections = new ArrayList<>(26);
        sectionPositions = new ArrayList<>(26);

        for (int i = 0, size = items.size(); i < size; i++) {
            String section = String.valueOf(items.get(i).getTitle().charAt(0)).toUpperCase();
            if (!sections.contains(section)) {
                sections.add(section);
                sectionPositions.add(i);
            }
        }

        return sections.toArray(new String[0]);
    }

    @Override
    public int getPositionForSection(int sectionIndex) {
        // sectionIndex indexes the positions recorded by the last getSections call.
        return sectionPositions.get(sectionIndex);
    }

    @Override
    public int getSectionForPosition(int position) {
        return 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        final RecordItem item = items.get(position);

        if (holder instanceof EntryViewHolder) {

            EntryViewHolder entryHolder = (EntryViewHolder) holder ;

            entryHolder.valueView.setVisibility(View.VISIBLE);
            // The amount comes from the item's city field, and CustomerLedger's static category
            // decides between the balance and closing-stock formats.
            entryHolder.valueView.setText(formatBalance(CustomerLedger.category, item.getCity(), entryHolder.valueView));
            entryHolder.nameView.setText(item.getTitle());
            entryHolder.nameView.setSelected(true);

            if(viewType != null){
                if(viewType.equals("item")){
                    entryHolder.actionIcon.setBackground(ContextCompat.getDrawable(context ,R.drawable.item_img) );
                }else if(viewType!=null && viewType.equals("customer")){
                    entryHolder.actionIcon.setBackground(ContextCompat.getDrawable(context ,R.drawable.user_person) );
                }
            }

            entryHolder.container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    String startDate = null;
                    String endDate = null;

                    // Only a CustomerLedger host supplies a period. Its text must contain " - ",
                    // since both halves are read and a text without it fails at index 1. Each half
                    // is reformatted using the two patterns given.
                    if (context instanceof CustomerLedger) {
                        String dates = ((CustomerLedger) context).periodView.getText().toString();
                        startDate = AppUtils.reformatDateOrDash("yyyy-MM-dd",
                                "dd MMM yyyy", dates.split(" - ")[0]);

                        endDate = AppUtils.reformatDateOrDash("yyyy-MM-dd",
                                "dd MMM yyyy", dates.split(" - ")[1]);
                    }

                    AppUtils.logDebug("ADAPTER FROM:: " + startDate);
                    AppUtils.logDebug("ADAPTER TO::" + endDate);

                    Intent intent = null;
                    // Customer rows pass the item's address as type, title as sub_type and state
                    // as masterID, plus the financial year computed from the adapter's calendar.
                    if (CustomerLedger.category.equals("customer")) {
                        intent = new Intent(context, InfoCBEntries.class);

                        intent.putExtra("cat", "cus_entries");
                        intent.putExtra("type", item.getAddress());
                        intent.putExtra("sub_type", item.getTitle());
                        intent.putExtra("f_year", getFinancialYear());
                        intent.putExtra("masterID", item.getState());

                        // The period is attached only when both dates were read, which happens
                        // only when the host is CustomerLedger.
                        if (startDate != null && endDate != null) {
                            intent.putExtra("from", startDate);
                            intent.putExtra("to", endDate);
                        }
                        context.startActivity(intent);
                    } else {
                        // Either the Sales Details or the Purchase Details right under Stock Query
                        // is enough to open the item report; without both, a toast is shown
                        // instead.
                        if (dbHelper.isMenuRightAvailable(database, "Sales Details", "Stock Query")
                                || dbHelper.isMenuRightAvailable(database, "Purchase Details", "Stock Query")) {
                            intent = new Intent(context, ReportsItemCusAndSuppliers.class)
                                    .putExtra("item_name", item.getTitle()).putExtra("intent_category", "fromTopReport");
                            context.startActivity(intent);
                        } else AppUtils.showToast(context, "You don't have permission to view details");
                    }
                }
            });
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // getItemViewType only returns these two types, and any other value gives null.
        if (viewType == itemViewType) {
            View view = LayoutInflater.from(context).inflate(R.layout.child_led_entries_list, parent, false);
            return new EntryViewHolder(view);

        } else if (viewType == loadingViewType) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_loading, parent, false);
            return new LoadingViewHolder(view);
        }

        return null;
    }

    /**
     * The incoming items are copied into a new list before every row is redrawn, so the caller's
     * list is no longer tied to the adapter.
     */
    public void setItems(ArrayList<RecordItem> items) {

        this.items = new ArrayList<>();
        this.items.addAll(items);

        notifyDataSetChanged();
    }
}
