/*
 * Lists item report rows with paging: a null entry in the list becomes a loading spinner row, and
 * any other entry becomes a card. A card shows the name, group, a trimmed and formatted amount,
 * and a closing or sales quantity chosen by the static ReportItemDetails.categoryKey. A scroll
 * listener added in the constructor calls loadMoreListener when the last visible row nears the end
 * and sets loading to stop repeat calls. Tapping a card opens supplier and customer details only
 * when the database grants a Stock Query right under Sales Details or Purchase Details.
 */
package valdelix.adapters;

import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.valdelix.R;

import java.util.ArrayList;

import valdelix.AppUtils;
import valdelix.ReminderRow;
import valdelix.ReportItemDetails;
import valdelix.ReportsItemCusAndSuppliers;
import valdelix.callback.ActionCallback;
import valdelix.data.CompanyDatabaseHelper;

public class ReportItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{

    Context context;
    /**
     * The two view types returned by getItemViewType and matched in onCreateViewHolder.
     */
    private int viewTypeItem = 0, viewTypeLoading = 1;
    ArrayList<ReminderRow> items;
    SQLiteDatabase database;

    // Things For Pagination!
    boolean loading;
    int lastVisibleItem, totalItemCount;
    /**
     * How many rows before the end trigger the next page request.
     */
    int visibleThreshold = 5;
    ActionCallback loadMoreListener;
    String currencyLabel = null;
    CompanyDatabaseHelper permissionManager;

    /**
     * The list must already have a LinearLayoutManager, because setupScrollListener casts its
     * layout manager to that class.
     */
    public ReportItemAdapter(Context context, ArrayList<ReminderRow> items, RecyclerView list, SQLiteDatabase database, String currencyLabel) {
        this.context = context;
        this.items = items;
        this.database = database;
        this.currencyLabel = currencyLabel;
        permissionManager = new CompanyDatabaseHelper(context);

        setupScrollListener(list);

        Typeface.createFromAsset(context.getAssets(), "Quicksand Bold-use.otf");
    }

    // Configuring Paginated Scroll Listener

    private void setupScrollListener(RecyclerView list) {
        final LinearLayoutManager layoutManager = (LinearLayoutManager) list.getLayoutManager();
        list.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                totalItemCount = layoutManager.getItemCount();
                lastVisibleItem = layoutManager.findLastVisibleItemPosition();
                // With 20 items and the last visible position at 15, 20 <= 15 + 5 holds and a load
                // is requested. At position 14 it is not.
                if (!loading && totalItemCount <= lastVisibleItem + visibleThreshold) {
                    if (loadMoreListener != null) {
                        loadMoreListener.perform();
                    }
                    // Set even when no listener is attached, so later scrolls stop requesting
                    // until loading is false again.
                    loading = true;
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public class ReportItemHolder extends RecyclerView.ViewHolder {

        TextView nameTextView;
        TextView closingTextView;
        TextView groupTextView;
        TextView amountTextView;
        TextView closingDenoterTextView;
        CardView cardView;

        public ReportItemHolder(View v) {
            super(v);
            nameTextView = v.findViewById(R.id.txt_rid_name);
            closingTextView = v.findViewById(R.id.txt_rid_closing);
            groupTextView = v.findViewById(R.id.txt_rid_group);
            amountTextView = v.findViewById(R.id.txt_rid_amount);
            closingDenoterTextView = v.findViewById(R.id.txt_rid_closing_denoter);
            cardView = v.findViewById(R.id.item_rep_child_card_cont);

        }

    }

    public class LoadingHolder extends RecyclerView.ViewHolder{

        public ProgressBar progressBar;

        public LoadingHolder(View itemView) {
            super(itemView);
            progressBar = itemView.findViewById(R.id.progressbar_item_loading);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // A null entry marks the loading footer; every other entry is bound as a report item.
        return items.get(position) == null ? viewTypeLoading : viewTypeItem;
    }

    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, int position) {
        try {
            final ReminderRow data = items.get(position);
            String amount="";
            if (holder instanceof ReportItemHolder) {
                ((ReportItemHolder) holder).nameTextView.setText(data.getNumber());
                ((ReportItemHolder) holder).groupTextView.setText(data.getDescription());
                // An empty details string is treated as "0" before any trimming or formatting.
                if (data.getDetails().length() > 0) {
                    amount = data.getDetails();
                } else {
                    amount = "0";
                }

                //To extract closing value
                if (AppUtils.containsDecimal(amount)) {
                    String destVal = AppUtils.dotsToSlashes(amount);
                    destVal = AppUtils.getFirstSlashPart(destVal);
                    amount = destVal;
                }

                //To format amount
                amount = AppUtils.formatIntegerAmount(amount);
                ((ReportItemHolder) holder).amountTextView.setText(currencyLabel + " "+amount);
                AppUtils.logDebug("qty uom value is ::"+data.getCategory()+" group is ::"+data.getTag());
                // The closing field depends on the screen's category. For "sales_qty" it shows the
                // tag with a "Sales Qty :" label; otherwise it shows the user value. For example
                // user "12" and category "Nos" give "12 / Nos", while an empty value gives "0
                // Nos".
                if (!ReportItemDetails.categoryKey.equals("sales_qty")) {
                    if (!data.getUser().equals("")) {
                        ((ReportItemHolder) holder).closingTextView.setText(data.getUser() + " / " + data.getCategory());
                    } else {
                        ((ReportItemHolder) holder).closingTextView.setText("0" + " " + data.getCategory());
                    }
                }else if (ReportItemDetails.categoryKey.equals("sales_qty")) {
                    ((ReportItemHolder) holder).closingDenoterTextView.setText("Sales Qty :");
                    if (!data.getTag().equals("")) {
                        ((ReportItemHolder) holder).closingTextView.setText(data.getTag() + " / " + data.getCategory());
                    } else {
                        ((ReportItemHolder) holder).closingTextView.setText("0" + " " + data.getCategory());
                    }
                }

                ((ReportItemHolder) holder).cardView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        // Either right is enough; the item name is passed on as "item_name" with
                        // the source tag "fromItemReport".
                        if (permissionManager.isMenuRightAvailable(database,"Sales Details","Stock Query") || permissionManager.isMenuRightAvailable(database,"Purchase Details","Stock Query")) {
                            context.startActivity(new Intent(context, ReportsItemCusAndSuppliers.class).putExtra("item_name", data.getNumber()).putExtra("intent_category", "fromItemReport"));
                        } else {
                            AppUtils.showToast(context,"You don't have Permission to view Details !!!");
                        }
                    }
                });

            } else if (holder instanceof LoadingHolder) {
                ((LoadingHolder) holder).progressBar.setIndeterminate(true);
            }
        } catch (Exception e) {
            // On any binding failure the row's amount and closing text are blanked and its click
            // is removed, so a recycled card does not keep the previous item's values or target.
            AppUtils.logDebug("Could not adapt data because : " + e.getMessage());
            if (holder instanceof ReportItemHolder) {
                ReportItemHolder h = (ReportItemHolder) holder;
                h.amountTextView.setText("");
                h.closingTextView.setText("");
                h.cardView.setOnClickListener(null);
            }
        }

    }



    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == viewTypeItem) {
            View view = LayoutInflater.from(context).inflate(R.layout.report_item_details_adapter, parent, false);
            return new ReportItemHolder(view);
        }

        if (viewType == viewTypeLoading) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_loading, parent, false);
            return new LoadingHolder(view);
        }
        return null;
    }

    public void replaceItems(ArrayList<ReminderRow> items) {
        // The rows are copied into a new list, so later changes to the caller's list don't reach
        // this adapter until replaceItems is called again.
        this.items = new ArrayList<>();
        this.items.addAll(items);
        notifyDataSetChanged();
    }
}
