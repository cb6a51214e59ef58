/*
 * Backs the customer name list, showing each row's details as the name with a first-letter
 * indicator and, in the customer modes, an added or not-added icon from a count of today's
 * matching rows in the sales or sales_entry table. The constructor stores the database and
 * filters, installs a load-more scroll listener and maps first letters to positions. The scroll
 * listener, setLoadMoreListener and resetLoading share the isLoading flag so each approach to the
 * list end asks for more once. getSectionText supplies fast-scroll labels. Name clicks open a
 * sales screen chosen by customerMode and isSalesEntry; menu clicks are handed to the host
 * activity.
 */
package valdelix.adapters;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.l4digital.fastscroll.FastScroller;
import com.valdelix.R;
import com.valdelix.SalesEntry;

import java.util.ArrayList;
import java.util.HashMap;

import valdelix.AppUtils;
import valdelix.CustomerList;
import valdelix.ReceiptStore;
import valdelix.ReminderRow;
import valdelix.SalesEntryPackage.CustomerListForSales;
import valdelix.SalesModule.SaleEntry;
import valdelix.SalesOrder;
import valdelix.callback.ActionCallback;

public class CustomerNameAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements FastScroller.SectionIndexer {

    ArrayList<ReminderRow> items;
    Context context;
    ActionCallback loadMoreListener;
    RecyclerView recyclerView;
    boolean isLoading;
    /**
     * Here firstVisible holds the total item count and lastVisible the last visible position, the
     * reverse of what the names suggest.
     */
    int lastVisible, firstVisible, loadThreshold = 5;
    private int viewTypeItem = 0, viewTypeLoading = 1, viewTypeFooter = 2;
    private String screenType, customerMode;
    /**
     * Queried on every bind of a customer row; guid and activeCid narrow each count to one
     * identity and company.
     */
    SQLiteDatabase database;
    boolean isSalesEntry = false;
    String guid = null, activeCid = null;
    /**
     * Holds all 26 letters in both cases; only contains() is used on it, so its order has no
     * effect.
     */
    private String alphabet = "QAZWSXEDCRFVTGBYHNUJMIKOLPqazwsxedcrfvtgbyhnujmikolp";
    /**
     * Maps each first character of a row's details to the first position with it; built once in
     * the constructor from the initial items.
     */
    HashMap<String, Integer> letterIndex;

    public CustomerNameAdapter(ArrayList<ReminderRow> items, Context context, String screenType, String customerMode, RecyclerView recyclerView, String guid, String activeCid, SQLiteDatabase database, boolean isSalesEntry) {

        try {
            this.items = items;
            this.context = context;
            this.screenType = screenType;
            this.customerMode = customerMode;
            this.guid = guid;
            this.activeCid = activeCid;
            this.isSalesEntry = isSalesEntry;

            try {
                this.database = database;
            } catch (SQLiteException e) {
                AppUtils.logDebug("SQLiteException CustomerNameAdapter:: " + e.getMessage());
            }

            ArrayList<ImageView> image = new ArrayList<>();
            ArrayList<Bitmap> bit = new ArrayList<>();
            ReceiptStore store = new ReceiptStore(context);
            // recyclerView must be assigned before attachScrollListener, which reads its layout
            // manager.
            this.recyclerView = recyclerView;

            attachScrollListener();
            buildLetterIndex();

        } catch (Exception e ){
            AppUtils.logDebug("CustomerNameAdapter error:: " + e.getMessage());
        }
    }

    /**
     * Counts sales_entry rows for this name whose dc_date starts with today's ISO date, with the
     * voucher type lower-cased. SQLite's SUBSTR with start 0 and length 11 yields the first 10
     * characters, the yyyy-MM-dd part. Any failure, such as a null database or null type, returns
     * 0.
     */
    private int countSalesEntries(String cus_name, String vch_type) {
        int i = 0;
        try {

            Cursor c = database.rawQuery("select cus_name from  sales_entry  where cus_name=?  and  SUBSTR(dc_date,0,11)= ?  and voucher_type=?  and guid=? and active_cid=?  ", new String[] { cus_name, AppUtils.getTodayIsoDate() , vch_type.toLowerCase(), this.guid, this.activeCid });

            try {
                if (c.getCount()>0){
                    i = c.getCount();
                }
            } finally {
                c.close();
            }

        } catch (Exception e) {
            AppUtils.logDebug("customerFinish error:: " + e.getMessage());
        }
        return i;
    }

    private void attachScrollListener(){

        final LinearLayoutManager layoutManager = (LinearLayoutManager)recyclerView.getLayoutManager();

        // asks for more items once the end of the list comes near
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

                firstVisible = layoutManager.getItemCount();
                lastVisible = layoutManager.findLastVisibleItemPosition();

                // With 30 items and last visible position 25 the test is 30 <= 30, so more are
                // requested.
                if (!isLoading && firstVisible <= (lastVisible + loadThreshold)) {

                    if (loadMoreListener != null) {
                        loadMoreListener.perform();
                    }

                    isLoading = true;

                }

            }

        });

    }

    /**
     * Rows with null or empty details are skipped, and later duplicates of a letter keep the
     * earlier position; an index of "A" at 0 stays even if another "A" follows.
     */
    private void buildLetterIndex() {

        letterIndex = new HashMap<String, Integer>();

        for (int i = 0; i < items.size(); i++) {

            String date = items.get(i).getDetails();

            if ( date != null && date.length() > 0 ) {

                String letter = date.substring(0, 1);

                if (!letterIndex.containsKey(letter))
                    letterIndex.put(letter, i);

            }

        }

    }

    /**
     * Same query as countSalesEntries but on the sales table, with the voucher type passed
     * unchanged in case.
     */
    private int countSales(String cus_name, String vch_type){

        int i = 0;

        try {

            Cursor c = database.rawQuery("select cus_name from  sales  where cus_name=?  and  SUBSTR(dc_date,0,11)= ?  and voucher_type=?  and guid=? and active_cid=?  ", new String[]{cus_name, AppUtils.getTodayIsoDate(), vch_type, guid, activeCid});

            try {
                if (c.getCount() > 0) {
                    i = c.getCount();
                }
            } finally {
                c.close();
            }

        } catch (Exception e) {
            AppUtils.logDebug("customerFinish error:: " + e.getMessage());
        }

        return i;

    }

    public void setItems(ArrayList<ReminderRow> items) {

        this.items = new ArrayList<>();
        this.items.addAll(items);

        notifyDataSetChanged();

        // Each call adds one more listener; they share isLoading, so the first to fire in a scroll
        // sets it and the rest skip.
        attachScrollListener();// reattach the scroll listener after setItems
    }

    public void setLoadMoreListener(ActionCallback loadMoreListener) {
        this.loadMoreListener = loadMoreListener;
    }

    public void resetLoading() {
        isLoading = false;
    }

    /**
     * Gives the fast scroller the first character of the name, or "" for a null row or empty name.
     */
    @Override
    public String getSectionText(int position) {
        ReminderRow row = items.get(position);
        String details = row == null ? null : row.getDetails();
        return (details == null || details.isEmpty()) ? "" : details.substring(0, 1);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {

        // Null rows are loading rows, rows with a null user are names and a user of "end_type"
        // marks the footer; any other user yields 3, which onCreateViewHolder maps to null.
        if (items.get(position) == null) {
            return viewTypeLoading;
        } else if (items.get(position) != null) {

            if (items.get(position).getUser() == null) {
                return viewTypeItem;
            } else if (items.get(position).getUser() != null && items.get(position).getUser().equals("end_type")) {
                return viewTypeFooter;
            }

        }

        return 3;

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // Null for loading rows, but it is only read in the customer branch.
        ReminderRow book = items.get(position);

        if (holder instanceof CustomerViewHolder) {

            AppUtils.logDebug("Name : " + book.getDetails());

            // Only the "cuslist" screen binds anything; for other screen types the holder keeps
            // what it showed before.
            if (screenType.equals("cuslist")) {

                ((CustomerViewHolder) holder).nameView.setText(book.getDetails());
                ((CustomerViewHolder) holder).nameView.setSelected(true);

                if (book.getDetails() != null && !book.getDetails().isEmpty()){
                    char firstLetter = book.getDetails().charAt(0);
                    // A name "alpha" shows "A"; "9 Stores" shows "#", and an empty name leaves the
                    // indicator untouched.
                    if (alphabet.contains(String.valueOf(firstLetter))){
                        ((CustomerViewHolder) holder).indicatorView.setText(String.valueOf(String.valueOf(firstLetter).toUpperCase()));
                    } else {
                        ((CustomerViewHolder) holder).indicatorView.setText("#");
                    }
                }

                // The voucher type comes from static fields on CustomerList or
                // CustomerListForSales, so they must be set before rows bind.
                if (this.customerMode.equals("customer") && book.getDetails() != null) {

                    if (countSales(book.getDetails(), CustomerList.entryType) > 0) {
                        ((CustomerViewHolder) holder).statusImage.setImageResource(R.drawable.added);
                    } else {
                        ((CustomerViewHolder) holder).statusImage.setImageResource(R.drawable.not_added);
                    }

                } else if (this.customerMode.equals("sales_customer")) {

                    if (countSalesEntries(book.getDetails(), CustomerListForSales.listType) > 0) {
                        ((CustomerViewHolder) holder).statusImage.setImageResource(R.drawable.added);
                    } else {
                        ((CustomerViewHolder) holder).statusImage.setImageResource(R.drawable.not_added);
                    }

                }

            }

        } else if (holder instanceof ProgressViewHolder) {
            ((ProgressViewHolder) holder).progressBar.setIndeterminate(true);
        }

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        if (viewType == viewTypeItem) {

            View v = LayoutInflater.from(context).inflate(R.layout.card_cus_name, parent, false);
            return new CustomerViewHolder(v);

        } else if (viewType == viewTypeLoading) {

            View v = LayoutInflater.from(context).inflate(R.layout.item_loading, parent, false);
            return new ProgressViewHolder(v);

        } else if (viewType == viewTypeFooter) {

            View v = LayoutInflater.from(context).inflate(R.layout.end_scroll_denoter, parent, false);
            return new FooterViewHolder(v);

        }

        return null;

    }

    public class CustomerViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView nameView, indicatorView;
        ImageView menuButton;
        public LinearLayout nameContainer;
        ImageView statusImage;

        public CustomerViewHolder(View itemView) {

            super(itemView);

            indicatorView = itemView.findViewById(R.id.txt_indicator);
            nameView = itemView.findViewById(R.id.txt_cus_name);
            menuButton = itemView.findViewById(R.id.img_sub_menu);
            nameContainer = itemView.findViewById(R.id.customer_name);
            statusImage = itemView.findViewById(R.id.civ_lsi_status);

            // Name clicks are wired only on the cuslist screen in the two customer modes; the menu
            // button is always wired.
            if (screenType.equals("cuslist") && (customerMode.equals("customer") || customerMode.equals("sales_customer"))) {
                nameContainer.setOnClickListener(this);
            }
            menuButton.setOnClickListener(this);

        }

        @Override
        public void onClick(View v) {

            // NO_POSITION comes up when the row is being removed or the data was just replaced, so
            // the click is ignored.
            final int index = getAdapterPosition();
            if (index == RecyclerView.NO_POSITION) {
                return;
            }
            ReminderRow cusItem = items.get(index);

            if (v.equals(nameContainer)) {

                if (customerMode.equals("customer")) {

                    // The cast to AppCompatActivity requires the adapter's context to be that activity type.
                    context.startActivity(new Intent(context.getApplicationContext(), SalesOrder.class).putExtra("header", cusItem.getDetails()).putExtra("SalesMainCategory", "entry").putExtra("type", CustomerList.entryType).putExtra("SalesOrderIntentCategory","NewSalesOrder"));
                    ((AppCompatActivity) context).overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);

                } else if ( customerMode.equals("sales_customer") ) {

                    // Both branches send the same extras and differ only in the target activity
                    // class.
                    if (isSalesEntry) {
                        context.startActivity(new Intent(context, SalesEntry.class).putExtra("userName", cusItem.getDetails()).putExtra("mainCategory", "entry").putExtra("intenttype", "Sales").putExtra("workType", "new entry"));
                        ((AppCompatActivity) context).overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                    } else {
                        context.startActivity(new Intent(context, SaleEntry.class).putExtra("userName", cusItem.getDetails()).putExtra("intenttype", "Sales").putExtra("mainCategory", "entry").putExtra("workType", "new entry"));
                        ((AppCompatActivity) context).overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                    }

                }

            } else if (v.equals(menuButton)) {

                // Other host types make the menu button do nothing.
                if (context instanceof CustomerList) {
                    ((CustomerList) context).showDataInfo(cusItem.getDetails());
                } else if (context instanceof CustomerListForSales) {
                    ((CustomerListForSales)context).openGroup(cusItem.getDetails());
                }
            }

        }

    }

    public class ProgressViewHolder extends RecyclerView.ViewHolder {

        public ProgressBar progressBar;

        public ProgressViewHolder(View v) {
            super(v);
            progressBar = v.findViewById(R.id.progressbar_item_loading);
        }

    }

    /**
     * The end-of-list footer holds no views that need binding.
     */
    public class FooterViewHolder extends RecyclerView.ViewHolder {
        public FooterViewHolder(View itemView) {
            super(itemView);
        }
    }


}
