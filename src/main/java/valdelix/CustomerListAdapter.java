/*
 * Lists customers in a RecyclerView, showing a customer row for each non-null item, a loading row
 * for each null item and an end row at the last position of the hosting Receipt activity's
 * allReceipts list. The constructor attaches a scroll listener that asks the load-more callback
 * for the next page and then blocks further requests until resetLoading is called. Binding a row
 * formats its amount, picks an indicator letter and counts today's receipts for that customer to
 * choose a status icon. In "receiptview" mode a row tap opens ReceiptEntry, and the sub-menu icon
 * opens a customer dialog filled from the ledger.
 */
package valdelix;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.net.Uri;
import android.telecom.TelecomManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.l4digital.fastscroll.FastScroller;
import com.valdelix.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import valdelix.callback.ActionCallback;
import valdelix.data.DbReceiptDetails;

public class CustomerListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements FastScroller.SectionIndexer {
    /**
     * Rows to display; a null entry is drawn as a loading row unless it falls on the end-row
     * position.
     */
    ArrayList<ReminderRow> items;
    ActionCallback loadMoreListener;
    /**
     * Set true after each load-more request and cleared only by resetLoading, so one request goes
     * out per page until the caller resets it.
     */
    boolean loading;
    /**
     * Positions of first characters for section lookup, filled once by buildLetterIndex in the
     * constructor; replaceItems does not rebuild it.
     */
    HashMap<String, Integer> letterIndex;
    String guid = null;
    String activeCid = null;
    DbReceiptDetails balanceProvider;
    /**
     * How close to the end the last visible row must be to request more; e.g. with 40 rows and row
     * 35 visible, 40 <= 35 + 5 triggers a request.
     */
    int loadMoreThreshold = 5;
    int totalItemCount;
    /**
     * Holds the last visible position, as set in the scroll listener.
     */
    int firstVisibleItem;
    SQLiteDatabase ledgerDb, receiptDb;
    /**
     * View type codes returned by getItemViewType and matched in onCreateViewHolder.
     */
    int viewTypeItem = 0, viewTypeLoading = 1, viewTypeEnd = 2;
    String entryType = null;
    /**
     * Static, so it holds the most recently created customer dialog across all adapters; the
     * dialog's own click handlers cancel through it.
     */
    public static AlertDialog dialog;
    private String amountText = null;
    /**
     * Flat list refilled by loadCustomerDetails: for each ledger row the name, the closing balance
     * and, if one exists, a contact number; the dialog reads it by index.
     */
    private List names;
    private String screenMode;
    Context context;


    public CustomerListAdapter(ArrayList<ReminderRow> items, Context mContext, String screenMode, RecyclerView recyclerView, SQLiteDatabase receiptDatabase, SQLiteDatabase database, String guid, String activeCid, DbReceiptDetails balanceProvider, String entryType) {
        this.items = items;
        this.context = mContext;
        this.guid = guid;
        this.balanceProvider = balanceProvider;
        this.activeCid = activeCid;
        this.entryType = entryType;

        try {
            ledgerDb = database;
            receiptDb = receiptDatabase;
        } catch (SQLiteException e) {
            AppUtils.log("SQLiteException ?:: " + e.getMessage());
        }

        names = new ArrayList();

        this.screenMode = screenMode;

        buildLetterIndex();

        // The cast requires a LinearLayoutManager; the listener keeps this reference for later
        // scroll events.
        final LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                firstVisibleItem = linearLayoutManager.findLastVisibleItemPosition();
                totalItemCount = linearLayoutManager.getItemCount();

                // request the next page once the end of the list comes near
                if (!loading && totalItemCount <= (firstVisibleItem + loadMoreThreshold)) {
                    if (loadMoreListener != null) {
                        loadMoreListener.perform();
                    }
                    // Set even when no listener is registered, so scrolling stops requesting until
                    // resetLoading runs.
                    loading = true;
                }
            }
        });
    }

    /**
     * Counts today's receipt rows for the customer with this adapter's guid and active_cid; in
     * SQLite, SUBSTR(receipt_date,0,11) yields the first ten characters, which are compared with
     * AppUtils.getTodayDate(). Returns 0 when the database is locked by this thread, is closed, or
     * the query throws.
     */
    private int countReceipts(String cusName, String receiptType) {
        // "Receipt" maps to entry_type 0 and any other value to 1; a null receiptType, such as a
        // null entryType field, throws here before the try block.
        String entryCategory = receiptType.equals("Receipt") ? "0" : "1";
        Cursor cursor = null;
        try {
            if (!receiptDb.isDbLockedByCurrentThread() && receiptDb.isOpen()) {
                cursor = receiptDb.rawQuery("SELECT cus_name from receipt where cus_name= ? and  SUBSTR(receipt_date,0,11)= ? and guid=? and  active_cid=? and entry_type=? ", new String[]{cusName, AppUtils.getTodayDate(), guid, activeCid, entryCategory});
            }
        } catch (Exception e) {
            AppUtils.log("customerFinish error?? " + e.getMessage());
        }

        // The count is read before the cursor is closed, and a skipped query counts as zero.
        int count = cursor == null ? 0 : cursor.getCount();
        if (cursor != null) cursor.close();
        return count;
    }

    /**
     * Queries the ledger for an exact cus_name match and rebuilds the shared names list; the
     * returned string is only the list's toString form, while the dialog reads names directly.
     */
    private String loadCustomerDetails(final String toMatch) {
        Cursor cursor = ledgerDb.rawQuery("select cus_name,closing_balance,mobile_no,phone_no from ledger where cus_name=? ", new String[]{toMatch});
        names.clear();
        if (cursor.getCount() > 0 && cursor.moveToFirst()) {
            do {
                String name = null;
                String mob = cursor.getString(2);
                String tel = cursor.getString(3);
                // Reduces to choosing mobile_no whenever it is non-empty, else phone_no if that is
                // non-empty; e.g. an empty mobile and a filled phone gives the phone.
                if (((mob != null && !mob.equals("")) && (tel != null && !tel.equals(""))) || (mob != null && !mob.equals(""))) {
                    name = mob;
                } else if (tel != null && !tel.equals("")) {
                    name = tel;
                }

                // A row without any number contributes two entries and a row with one contributes
                // three, so the dialog treats a size above two as having a number.
                if ((name == null || name.equals(""))) {
                    names.add(cursor.getString(0));
                    names.add(cursor.getString(1));
                } else {
                    names.add(cursor.getString(0));
                    names.add(cursor.getString(1));
                    names.add(name);
                }
            } while (cursor.moveToNext());
        }
        cursor.close();
        return names.toString();
    }

    /**
     * Maps each first character to the first position where it occurs. Matching is case-sensitive,
     * and null or empty names are skipped. It is built only from the list given to the
     * constructor.
     */
    private void buildLetterIndex() {
        letterIndex = new HashMap<>();
        for (int i = 0; i < items.size(); i++) {
            // Uses getNumber, as getSectionText does, while the row indicator uses
            // getCustomerName.
            String cusName = items.get(i).getNumber();
            if(cusName!=null) {
                if ((cusName != null) && (cusName.length() > 0) && (!letterIndex.containsKey(cusName.substring(0, 1)))) {
                     letterIndex.put(cusName.substring(0, 1), i);
                }
            }
        }
    }

    /**
     * Copies the references into a fresh list, so later changes to the caller's list do not alter
     * the rows shown, then redraws all rows.
     */
    public void replaceItems(ArrayList<ReminderRow> items) {
        this.items = new ArrayList<>();
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    public void setLoadMoreListener(ActionCallback loadMoreListener) {
        this.loadMoreListener = loadMoreListener;
    }

    /**
     * Must be called after a requested page arrives, or no further load-more request is sent.
     */
    public void resetLoading() {
        loading = false;
    }

    /**
     * Holds all 26 ASCII letters in both cases; a name starting with anything else gets "#" as its
     * indicator.
     */
    private String alphabet = "QAZWSXEDCRFVTGBYHNUJMIKOLPqazwsxedcrfvtgbyhnujmikolp";

    @Override
    public int getItemViewType(int i) {
        // The end check runs first and uses the hosting Receipt activity's allReceipts size rather
        // than items; e.g. with 20 receipts, position 19 is the end row. The context must be a
        // Receipt.
        return ((i + 1) == ((Receipt)  this.context).allReceipts.size())?viewTypeEnd: ((items.get(i) == null) ? viewTypeLoading : viewTypeItem);
    }


    @Override
    public String getSectionText(int i) {
        // Default bubble text when the position is out of range, the row is null, or its getNumber
        // value is null or empty.
        String index = "a";
        if (i < items.size()) {
            ReminderRow item = items.get(i);
            if (item != null) {
                String customerName = item.getNumber();
                if (customerName != null && !customerName.equals(""))
                    index = customerName.substring(0, 1);
            }

        }
        return index;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        RecyclerView.ViewHolder holder = null;
        if (viewType == viewTypeItem) {
            View v = LayoutInflater.from(context).inflate(R.layout.card_cus_name, viewGroup, false);
            holder = new CustomerViewHolder(v);
        } else if (viewType == viewTypeLoading) {
            View v = LayoutInflater.from(context).inflate(R.layout.item_loading, viewGroup, false);
            holder = new LoadingViewHolder(v);
        } else if (viewType == viewTypeEnd) {
            View v = LayoutInflater.from(context).inflate(R.layout.end_scroll_denoter, viewGroup, false);
            holder = new AppUtils.ListViewHolder(v);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        // Loading and end rows have nothing to bind.
        if (viewHolder instanceof CustomerViewHolder) {
            ReminderRow item = items.get(i);
            CustomerViewHolder holder = (CustomerViewHolder) viewHolder;

            // Writes the static session customer name on every bind, so it ends up holding the
            // last bound row's name; countReceipts below reads it.
            SessionData.customerName = item.getCustomerName();
            // Minus signs are stripped before parsing, so "-1250.5" shows as
            // formatAmount("1250.5"); a non-numeric value makes Float.parseFloat throw
            // NumberFormatException.
            amountText = (item.getValue()!=null && !item.getValue().equals(""))? AppUtils.formatAmount(String.valueOf(Float.parseFloat(item.getValue().replace("-", "")))) : "";
            holder.customerNameView.setText(item.getCustomerName()+" "+amountText);
            holder.customerNameView.setSelected(true);

            //for index char of the name
            if(item.getCustomerName()!=null && !item.getCustomerName().isEmpty()) {
                char firstLetter = item.getCustomerName().charAt(0);

                if (alphabet.contains(String.valueOf(firstLetter))) {
                    // Letters are upper-cased for display, e.g. "m" becomes "M".
                    holder.indicatorView.setText(String.valueOf(firstLetter).toUpperCase());
                } else {
                    holder.indicatorView.setText("#");
                }
            }
            //to indicate whether Pending Receipt Added or not
            int noOfReceipts = countReceipts(SessionData.customerName, entryType);
            if (noOfReceipts > 0)
                holder.statusView.setImageResource(R.drawable.added);
            else
                holder.statusView.setImageResource(R.drawable.not_added);
        }
    }

    /**
     * One listener serves both the name layout and, in receiptview mode, the sub-menu icon;
     * onClick tells them apart by view.
     */
    public class CustomerViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView indicatorView;
        ImageView subMenuView;
        ImageView statusView;
        TextView customerNameView;
        public LinearLayout customerNameLayout;

        public CustomerViewHolder(View itemView) {
            super(itemView);

            indicatorView = itemView.findViewById(R.id.txt_indicator);
            customerNameView = itemView.findViewById(R.id.txt_cus_name);
            subMenuView = itemView.findViewById(R.id.img_sub_menu);
            customerNameLayout = itemView.findViewById(R.id.customer_name);
            statusView = itemView.findViewById(R.id.civ_lsi_status);

            customerNameLayout.setOnClickListener(this);


            // screenMode must not be null here; any other mode hides the icon's parent strip and
            // leaves row taps without an action.
            if (screenMode.equals("receiptview")) {
                subMenuView.setVisibility(View.VISIBLE);
                subMenuView.setOnClickListener(this);
            } else {
                // The icon goes with its word, which stands beside it in one strip.
                ((View) subMenuView.getParent()).setVisibility(View.GONE);
            }

        }

        @Override
        public void onClick(View v) {
            int position = getAdapterPosition();
            // Skips taps that arrive while the holder no longer maps to an adapter position.
            if (position == RecyclerView.NO_POSITION) {
                return;
            }

            ReminderRow item = items.get(position);

            if (screenMode.equals("receiptview")) {
                if (v.equals(subMenuView)) {
                    // The context must be a Receipt here, for its intentType.
                    showCustomerDialog(context, item.getCustomerName(), ((Receipt) context).intentType);
                } else if (v.equals(customerNameLayout)) {
                    context.startActivity(new Intent(context, ReceiptEntry.class).putExtra("title", item.getCustomerName()).putExtra("intentType", ((Receipt) context).intentType).putExtra("worktype","collection"));
                }
            }

        }
    }


    public class LoadingViewHolder extends RecyclerView.ViewHolder {
        private ProgressBar progressBar;

        public LoadingViewHolder(View itemView) {
            super(itemView);
            progressBar = itemView.findViewById(R.id.progressbar_item_loading);
        }
    }

    /**
     * Builds a details dialog for one customer; ledger data loads only when the dialog is shown,
     * and the static dialog field is assigned before show so the inner click handlers can cancel
     * it.
     */
    public void showCustomerDialog(final Context context, final String customerName, final String intentType) {
        TextView customerNameView, customerMobileNo, customerOutstdgBal;
        ImageView call_me, view_pcus_details;
        LinearLayout ll_view_details, ll_make_call;

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        View view = LayoutInflater.from(context).inflate(R.layout.pending_cus_name_address_details, null);
        builder.setView(view);

        call_me = view.findViewById(R.id.img_pcuslist_dialer);
        customerNameView = view.findViewById(R.id.txt_pcus_name);
        customerMobileNo = view.findViewById(R.id.txt_pcus_mobile);
        customerOutstdgBal = view.findViewById(R.id.txt_pcus_out_bal);

        view_pcus_details = view.findViewById(R.id.img_view_pcus_details);
        ll_view_details = view.findViewById(R.id.layout_view_dets);
        ll_make_call = view.findViewById(R.id.layout_make_call);
        dialog = builder.create();
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {

            @Override
            public void onShow(DialogInterface dialogInterface) {
                // Refills the shared names list; its first entry is the name and its third the
                // contact number.
                loadCustomerDetails(customerName);

                if (names.size() > 0) {
                    customerNameView.setText(names.get(0).toString());
                    customerMobileNo.setText(names.size() > 2 ? names.get(2).toString() : "-- Number Not Available --");
                    // The balance comes from balanceProvider, not the ledger row, with minus signs
                    // removed.
                    customerOutstdgBal.setText(balanceProvider.getClosingBalance(customerName).replace("-", ""));
                } else {
                    customerNameView.setText(" -- No Name Available -- ");
                    customerMobileNo.setText(" -- Number Not Available -- ");
                    customerOutstdgBal.setText("0.00");
                }

                ll_make_call.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {


                        // A size above two means a number was found; ACTION_DIAL opens the dialer
                        // with the shown number rather than placing the call.
                        if (names.size() > 2) {

                            TelecomManager telecomManager = (TelecomManager) context.getSystemService(Context.TELECOM_SERVICE);

                            Intent intent = new Intent(Intent.ACTION_DIAL);
                            intent.setData(Uri.parse("tel:" + customerMobileNo.getText().toString()));
                            context.startActivity(intent);
                        } else {
                            AppUtils.showToast(context, "Could not make call");
                            // Cancels through the static field, which holds the latest dialog.
                            dialog.cancel();
                        }
                    }
                });

                ll_view_details.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Passes the customer name, a fixed source tag and the intent type, then
                        // closes the dialog.
                        context.startActivity(new Intent(context, ViewPendingCustomerBillDetails.class).putExtra("pendingcustomerbilldetails", customerName).putExtra("ViewPendingIntentCategory", "fromReceiptList").putExtra("intentType", intentType));
                        dialog.cancel();
                    }
                });
            }
        });

        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }
}
