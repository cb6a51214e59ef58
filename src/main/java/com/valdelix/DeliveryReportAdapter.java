/*
 * Feeds a RecyclerView with two row kinds, chosen from each RecordItem's view type: delivery
 * report rows, whose title holds a JSON object with a master_id, and user rows. Report rows look
 * up a voucher name in the vouchers table and open a map or bill screens on tap. User rows call
 * back into the hosting ItemDeliveryRreport screen to reload the report for that user. Both
 * voucher queries use a static database, and loadVouchers writes a static list, so every instance
 * shares them and the last adapter constructed decides which database is queried.
 */
package com.valdelix;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import valdelix.AppUtils;
import valdelix.ViewBill;
import valdelix.model.RecordItem;

public class DeliveryReportAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Codes returned by getItemViewType and matched in onCreateViewHolder: 'report' maps to 1,
     * 'users' to 2, and any other string to 0.
     */
    int reportViewType = 1;
    int usersViewType = 2;

    ArrayList<RecordItem> items;
    Context context;

    /**
     * Written by loadVouchers and read right after it in the report click handler; it is replaced
     * by a fresh list on each call.
     */
    static ArrayList<RecordItem> voucherList;

    static SQLiteDatabase database;

    /**
     * reportDb becomes the shared database that both voucher queries use.
     */
    public DeliveryReportAdapter(ArrayList<RecordItem> items, Context context, SQLiteDatabase db, SQLiteDatabase reportDb) {
        this.context = context;
        this.items = items;
        // Assigned through this, but the field is static, so a second adapter swaps the database
        // for the first one as well; the db parameter is not kept.
        this.database = reportDb;
    }

    /**
     * Empties the shown rows (the list is shared with the screen) and refreshes the view.
     */
    public void clearItems() {
        items.clear();
        notifyDataSetChanged();
    }

    /**
     * Holder for user rows: the label shows the item's address and the value shows its city field.
     */
    private class CustomerViewHolder extends RecyclerView.ViewHolder {
        TextView categoryName, balance;
        LinearLayout container;

        public CustomerViewHolder(View v) {
            super(v);
            categoryName = v.findViewById(R.id.txt_cat_name);
            balance = v.findViewById(R.id.txt_user_out_balance);

            container = v.findViewById(R.id.llo_cuslist_details_container);

        }
    }


    /**
     * Holder for report rows; the out time and the in-details, time and data containers are only
     * looked up into locals and are not kept.
     */
    private class DeliveryReportViewHolder extends RecyclerView.ViewHolder {
        TextView userName,
                salesPerson,
                dealerName,
                amount,
                inTime;

        LinearLayout outDetailsContainer;


        ImageView mapView, viewReport;

        public DeliveryReportViewHolder(View itemView) {
            super(itemView);

            userName = itemView.findViewById(R.id.txt_idr_user_name);
            dealerName = itemView.findViewById(R.id.txt_idr_dealer_name);
            salesPerson = itemView.findViewById(R.id.txt_idr_sales_person);
            amount = itemView.findViewById(R.id.txt_idr_amount);
            inTime = itemView.findViewById(R.id.txt_idr_in_time);
            TextView outTime = itemView.findViewById(R.id.txt_idr_out_time);

            LinearLayout inDetailsContainer = itemView.findViewById(R.id.llo_idr_in_details_container);
            outDetailsContainer = itemView.findViewById(R.id.llo_idr_out_details_container);

            LinearLayout timeContainer = itemView.findViewById(R.id.llo_primary_inout_time);

            LinearLayout dataContainer = itemView.findViewById(R.id.llo_idr_data_container);

            mapView = itemView.findViewById(R.id.img_map_view);

            viewReport = itemView.findViewById(R.id.img_view_report);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // getViewType() must be non-null, because equals is called on its result.
        return (items.get(position).getViewType().equals("report") ? reportViewType : items.get(position).getViewType().equals("users") ? usersViewType : 0);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final RecordItem item = items.get(position);
        if (holder instanceof DeliveryReportViewHolder) {
            DeliveryReportViewHolder vholder = (DeliveryReportViewHolder) holder;


            //Creating json object from record item title string
            try {
                // The item's title must be JSON; a parse failure jumps to the catch below and
                // leaves this holder's fields as they were.
                final JSONObject masterId = new JSONObject(item.getTitle());

                String createdOn = item.getPin();
                // Empty values and the literal text 'null' show as ---; anything else goes to
                // AppUtils.reformatDateOrDash with the yyyy-MM-dd HH:mm:ss source pattern and the
                // dd/MM/yy hh:mm aa target pattern.
                if(createdOn != null && !createdOn.equals("") && !createdOn.equals("null")){
                    createdOn = AppUtils.reformatDateOrDash("dd/MM/yy hh:mm aa", "yyyy-MM-dd HH:mm:ss", createdOn);
                }else{
                    createdOn = "---";
                }

                // Runs a database query on every bind; the name is null when no voucher row
                // matches.
                String name = findVoucherName(AppUtils.getJsonStringOrNull(masterId, "master_id"));
                vholder.userName.setText(name);
                vholder.salesPerson.setVisibility(View.GONE);
                // The item's generic fields carry report data: address holds the user, state the
                // amount, and country and mobile the latitude and longitude used by the map
                // button.
                vholder.dealerName.setText("User: " + item.getAddress());
                vholder.amount.setText("Amount: " + AppUtils.formatAmount(item.getState(), true, false));

                vholder.outDetailsContainer.setVisibility(View.GONE);

                vholder.inTime.setText(createdOn);

                vholder.mapView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        String latStr = item.getCountry();
                        String lngStr = item.getMobile();

                        // Both coordinates must be non-empty. The URI has the form
                        // geo:0,0?q=lat,lng(label) with the label URI-encoded, and the intent is
                        // pinned to the Google Maps package, so a toast is shown when no app
                        // resolves it.
                        if( (latStr != null && !latStr.equals("")) && (lngStr != null && !lngStr.equals(""))){
                            //Open location in google map
                            String googleMap = "geo:0,0?q="+item.getCountry()+","+item.getMobile()+"("+Uri.encode(item.getAddress())+")";
                            Uri gmmIntentUri = Uri.parse(googleMap);
                            Intent mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
                            mapIntent.setPackage("com.google.android.apps.maps");
                            if (mapIntent.resolveActivity(context.getPackageManager()) != null) {
                                context.startActivity(mapIntent);
                            } else {
                                AppUtils.showToast(context, "Cannot locate at this moment");
                            }
                        }else{
                            AppUtils.showToast(context, "Cannot locate at this moment");
                        }
                    }
                });

                vholder.viewReport.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // If the key is missing, the exception is only printed and master_id stays
                        // null for the lookup.
                        String master_id = null;
                        try{
                            master_id = masterId.getString("master_id");
                        }catch (JSONException e){
                            e.printStackTrace();
                        }
                        AppUtils.logDebug("master id is ::" + master_id);
                        loadVouchers(master_id);
                        // Starts one ViewBill activity per matching voucher row, passing its
                        // number, name, date, master id and type; nothing opens when the list is
                        // empty.
                        if(voucherList != null && voucherList.size() > 0){
                            for(int i=0; i<voucherList.size(); i++){
                                RecordItem voucherItem = voucherList.get(i);
                                Intent intent = new Intent(context, ViewBill.class)
                                        .putExtra("vch_no", voucherItem.getTitle())
                                        .putExtra("cus_name", voucherItem.getAddress())
                                        .putExtra("vch_date", voucherItem.getSubtitle())
                                        .putExtra("master_id", voucherItem.getState())
                                        .putExtra("vch_type", voucherItem.getCity());

                                context.startActivity(intent);
                            }
                        }
                    }
                });
            } catch (JSONException e) {
                e.printStackTrace();
                AppUtils.logDebug("Error in display data::" + e.getMessage());
            }

        } else if (holder instanceof CustomerViewHolder) {
            CustomerViewHolder customerViewHolder = (CustomerViewHolder) holder;

            customerViewHolder.categoryName.setText(item.getAddress());
            customerViewHolder.balance.setText(item.getCity());

            customerViewHolder.container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The cast assumes the adapter was built with an ItemDeliveryRreport as its
                    // context. The tap switches that screen to a 'self' report for this user and
                    // reloads it with the start and end dates joined by a slash.
                    ItemDeliveryRreport rport = ((ItemDeliveryRreport) (DeliveryReportAdapter.this.context));
                    rport.selectedUserId = item.getState();
                    rport.reportType = "self";
                    rport.selectedUserLabel = item.getAddress();
                    rport.loadReport(rport.startDate + "/" + rport.endDate);
                }
            });

        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        if (viewType == reportViewType) {
            View v = LayoutInflater.from(context).inflate(R.layout.item_delivery_report, parent, false);
            viewHolder = new DeliveryReportViewHolder(v);

        } else if (viewType == usersViewType) {
            View v = LayoutInflater.from(context).inflate(R.layout.list_all_data_child, parent, false);

            viewHolder = new CustomerViewHolder(v);
        }
        return viewHolder;
    }

    /**
     * masterId is bound as a query argument. When several rows match, the loop overwrites name on
     * each row, so the last row's name is returned. Errors are logged, and name keeps whatever was
     * read before the failure.
     */
    private String findVoucherName(String masterId) {
        AppUtils.logDebug("master id is ::" + masterId);
        String name = null;
        try {
            String sql = "select name from vouchers where master_id = ?";
            Cursor c = database.rawQuery(sql, new String[]{masterId});
            if (c.getCount() > 0 && c.moveToFirst()) {
                do {
                    name = c.getString(0);
                } while (c.moveToNext());
            }
            c.close();
        } catch (Exception e) {
            e.printStackTrace();
            AppUtils.logDebug("Error getting data is::" + e.getMessage());
        }

        return name;
    }

    public static void loadVouchers(String masterId) {
        AppUtils.logDebug("master id is ::" + masterId);
        // The list is replaced before the query runs, so a failed or empty lookup leaves an empty
        // list instead of the previous results.
        voucherList = new ArrayList<>();
        try {
            String sql = "select vch_no,vch_date,name,vch_type,master_id from vouchers where master_id = ?";

            Cursor c = database.rawQuery(sql, new String[]{masterId});
            if (c.getCount() > 0 && c.moveToFirst()) {
                do {
                    // One RecordItem per row, built from the columns in query order: vch_no,
                    // vch_date, name, vch_type, master_id, with null as the sixth argument.
                    voucherList.add(new RecordItem(
                            c.getString(0),
                            c.getString(1),
                            c.getString(2),
                            c.getString(3),
                            c.getString(4),
                            null
                    ));
                } while (c.moveToNext());
            }
            c.close();
        } catch (Exception e) {
            e.printStackTrace();
            AppUtils.logDebug("Error getting data is::" + e.getMessage());
        }
    }
}
