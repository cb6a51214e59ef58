/*
 * Shows a mixed list of RecordItem reports, choosing each row's layout from the item's country
 * string. getItemViewType maps inventory, account and sales to the sales/inventory layout, and
 * ledger and crm to the account layout. onCreateViewHolder inflates the layout that matches that
 * number. onBindViewHolder checks the holder's class to decide which branch runs, and then reads
 * the country string again to pick which item fields go into the views.
 */
package valdelix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.valdelix.R;

import java.util.ArrayList;

import valdelix.AppUtils;
import valdelix.model.RecordItem;

public class ReportsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * getItemViewType and onCreateViewHolder share these numbers as view types. Changing one side
     * without the other would pair a row with the wrong layout.
     */
    int typeSalesInventory = 1;
    int typeAccount = 2;
    int typeCrmBill = 3;
    ArrayList<RecordItem> reports;
    Context context;
    public ReportsAdapter(ArrayList<RecordItem> reports, Context context) {
        this.reports = reports;
        this.context = context;
    }
    @Override
    public int getItemViewType(int position) {
        RecordItem reportsItem = this.reports.get(position);
        // 6 is a type no holder is created for
        int pageType = 6;
        // The two sets of country strings do not overlap, so at most one of these checks changes
        // pageType, and their order does not matter. Matching is exact and case-sensitive, so
        // "Sales" would not match "sales".
        if (reportsItem.getCountry().equals("inventory") || reportsItem.getCountry().equals("account") || reportsItem.getCountry().equals("sales"))
            pageType = typeSalesInventory;
        if (reportsItem.getCountry().equals("ledger") || reportsItem.getCountry().equals("crm"))
            pageType = typeAccount;
        return pageType;
    }
    @Override
    public int getItemCount() {
        return reports.size();
    }
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        RecordItem reportsItem = this.reports.get(position);
        if (holder instanceof SalesInventoryViewHolder) {

            SalesInventoryViewHolder viewHolder = (SalesInventoryViewHolder) holder;
            // Inventory and sales rows take the amount from getState, while account rows take it
            // from getAddress. All three share the same three views.
            switch (reportsItem.getCountry()) {
                case "inventory":
                case "sales":
                    viewHolder.nameView.setText(reportsItem.getTitle());
                    viewHolder.typeView.setText(reportsItem.getSubtitle());
                    viewHolder.amountView.setText(reportsItem.getState());
                    break;
                case "account":
                    viewHolder.nameView.setText(reportsItem.getTitle());
                    viewHolder.typeView.setText(reportsItem.getSubtitle());
                    viewHolder.amountView.setText(reportsItem.getAddress());
                    break;
                default:
                    break;
            }
        }

        if (holder instanceof AccountViewHolder) {

           // Any exception while binding an account row, such as a null country or subtitle, is
           // logged and ends the binding of that row.
           try{
               RecordItem reportsItem1 = this.reports.get(position);
               AccountViewHolder viewHolder = (AccountViewHolder) holder;
               if(reportsItem1.getCountry().equals("crm")) {
                   viewHolder.titleView.setText(reportsItem1.getTitle());
                   viewHolder.descView.setText(reportsItem1.getSubtitle());
                   // Selecting descView lets a TextView with marquee ellipsizing scroll long text,
                   // which has an effect only if the layout sets that up.
                   viewHolder.descView.setSelected(true);
               }

               if(reportsItem1.getCountry().equals("ledger")) {
                   viewHolder.titleView.setText(reportsItem1.getTitle());

                   // A ledger row titled "Status" shows an icon instead of the description.
                   // Subtitle "c" selects the added drawable, and any other subtitle selects
                   // not_added.
                   if (reportsItem1.getTitle().equals("Status")) {
                       viewHolder.descView.setVisibility(View.GONE);
                       viewHolder.syncStatusView.setVisibility(View.VISIBLE);
                       if (reportsItem1.getSubtitle().equals("c")) {
                           viewHolder.syncStatusView.setImageResource(R.drawable.added);
                       } else {
                           viewHolder.syncStatusView.setImageResource(R.drawable.not_added);
                       }
                   } else {
                       viewHolder.descView.setText(reportsItem1.getSubtitle());
                       viewHolder.descView.setSelected(true);
                       viewHolder.descView.setVisibility(View.VISIBLE);
                       // Holders are recycled between Status and other ledger rows, so the
                       // description is shown and the icon is hidden again here.
                       viewHolder.syncStatusView.setVisibility(View.GONE);
                   }
               }

           }catch (Exception e){
               AppUtils.logDebug("Method2 error??? "+e.getMessage());
           }
        }

        if (holder instanceof CrmBillViewHolder) {
        }

    }
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Stays null for any view type other than the three handled below.
        RecyclerView.ViewHolder holder = null;
        AppUtils.logDebug("onCreateViewHolder :: " + viewType);

        if(viewType == typeSalesInventory) {
            View view =  LayoutInflater.from(this.context).inflate(R.layout.sales_purchase_inventory,parent,false);
            holder = new SalesInventoryViewHolder(view);
        } else if (viewType == typeAccount) {
            View view =  LayoutInflater.from(this.context).inflate(R.layout.receipt_payment_account,parent,false);
            holder = new AccountViewHolder(view);
        } else if (viewType == typeCrmBill) {
            View view =  LayoutInflater.from(this.context).inflate(R.layout.view_crm_bill_entry,parent,false);
            holder = new CrmBillViewHolder(view);
        }

        return holder;
    }
    private class SalesInventoryViewHolder extends RecyclerView.ViewHolder {
        LinearLayout lloDetails;
        TextView nameView;
        TextView typeView;
        TextView amountView;

        public SalesInventoryViewHolder(View view) {
            super(view);

            lloDetails = view.findViewById(R.id.llo_details_container_reports);
            nameView  = view.findViewById(R.id.txt_report_bill_no);
            typeView  = view.findViewById(R.id.txt_report_type);
            amountView  = view.findViewById(R.id.txt_report_received_amount);

            AppUtils.logDebug("text name  of the inventory:: "+nameView);
        }
    }
    /**
     * Holds the views for both crm and ledger rows. syncStatusView is used only by the ledger
     * "Status" row.
     */
    private class AccountViewHolder extends RecyclerView.ViewHolder {
        TextView titleView;
        TextView descView;
        ImageView syncStatusView;
        /**
         * The three views are found once when the holder is created, and then reused for every row
         * bound to it.
         */
        public AccountViewHolder(View view) {
            super(view);
            titleView = view.findViewById(R.id.txt_rpa_caption);
            descView = view.findViewById(R.id.txt_rpa_desc);
            syncStatusView = view.findViewById(R.id.imv_rpa_sync_status);
        }
    }

    /**
     * Looks up the same view ids as SalesInventoryViewHolder, but within the view_crm_bill_entry
     * layout.
     */
    private class CrmBillViewHolder extends RecyclerView.ViewHolder {
        LinearLayout lloDetails;
        TextView billNoView;
        TextView typeView;
        TextView receivedAmountView;

        public CrmBillViewHolder(View view) {
            super(view);

            lloDetails = view.findViewById(R.id.llo_details_container_reports);
            billNoView  = view.findViewById(R.id.txt_report_bill_no);
            typeView  = view.findViewById(R.id.txt_report_type);
            receivedAmountView  = view.findViewById(R.id.txt_report_received_amount);
        }

    }

}
