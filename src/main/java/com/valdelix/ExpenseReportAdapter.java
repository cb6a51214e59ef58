/*
 * Binds expense report rows and user rows in a RecyclerView, choosing the row kind from each
 * RecordItem's view type. Report rows parse JSON from the item title for the user name, total
 * amount, created date and an expenses array. Tapping the info icon opens a read-only dialog that
 * splits that array into travel, DA and other amounts and adds them up. When the context is an
 * ExpensesReports screen, user rows set that screen's selected user and report type and reload it.
 * The adapter holds the caller's list object, so clearItems empties the caller's list too.
 */
package com.valdelix;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import java.math.BigDecimal;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import valdelix.AppUtils;
import valdelix.model.RecordItem;

public class ExpenseReportAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Codes returned by getItemViewType: 'report' maps to 1, 'users' maps to 2, and anything else
     * maps to 0.
     */
    int reportViewType = 1;
    int usersViewType = 2;

    ArrayList<RecordItem> items;
    Context context;

    public ExpenseReportAdapter(ArrayList<RecordItem> items, Context context){
        this.items = items;
        this.context = context;
    }

    /**
     * Holder for the punch_io_report layout; the data container is only looked up into a local and
     * is not kept.
     */
    private class PunchReportViewHolder extends RecyclerView.ViewHolder{
        TextView userName, amount,
                inTime;

        LinearLayout outDetailsContainer;

        TextView salesPerson,
                dealerName;

        ImageView moreInfo,
                dateTimeIcon;

        public PunchReportViewHolder(View itemView){
            super(itemView);

            userName = itemView.findViewById(R.id.txt_pio_user_name);
            amount = itemView.findViewById(R.id.txt_pio_amount);
            inTime = itemView.findViewById(R.id.txt_pio_in_time);

            LinearLayout dataContainer = itemView.findViewById(R.id.llo_pio_data_container);

            outDetailsContainer = itemView.findViewById(R.id.llo_pio_out_details_container);

            salesPerson = itemView.findViewById(R.id.txt_pio_sales_person);

            moreInfo = itemView.findViewById(R.id.img_more_info);

            dealerName = itemView.findViewById(R.id.txt_pio_dealer_name);

            dateTimeIcon = itemView.findViewById(R.id.img_date_time);
        }
    }

    @Override
    public int getItemCount(){
        return items.size();
    }

    public void clearItems() {
        items.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // getViewType() must be non-null, because equals is called on its result.
        return (items.get(position).getViewType().equals("report") ? reportViewType : items.get(position).getViewType().equals("users") ? usersViewType : 0);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        RecordItem item = items.get(position);
        if(holder instanceof PunchReportViewHolder){
            PunchReportViewHolder vholder = (PunchReportViewHolder) holder;

            //Creating json object from record item title string
            try {
                // details is final so the info-icon click below can read its expenses array later,
                // at tap time.
                final JSONObject details = new JSONObject(item.getTitle());

                // created_date is expected as yyyy-MM-dd and shown as dd/MM/yyyy; missing, empty
                // or literal 'null' values keep the ' --- ' placeholder.
                String createOn = AppUtils.getJsonStringOrNull(details, "created_date");
                vholder.userName.setText(AppUtils.getJsonStringOrNull(details, "user_name"));
                // total_amount goes through AppUtils.formatAmount with both flags false and gets a
                // 'Rs. ' prefix.
                vholder.amount.setText("Rs. " + AppUtils.formatAmount(AppUtils.getJsonStringOrNull(details, "total_amount"), false, false));
                String daterTime = " --- ";
                if(createOn != null && !createOn.equals("") && !createOn.equals("null")){
                    daterTime = AppUtils.reformatDateOrDash("dd/MM/yyyy", "yyyy-MM-dd", createOn);
                }

                vholder.inTime.setText(daterTime);

                vholder.dealerName.setVisibility(View.GONE);

                vholder.moreInfo.setVisibility(View.VISIBLE);
                // Its word stands beside it in a strip that only this report shows.
                ((View) vholder.moreInfo.getParent()).setVisibility(View.VISIBLE);

                vholder.outDetailsContainer.setVisibility(View.GONE);

                vholder.salesPerson.setVisibility(View.GONE);

                // Set on every bind, so a recycled holder always shows the clock icon in this
                // report.
                vholder.dateTimeIcon.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.duration_clock));

                vholder.moreInfo.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try{
                            // A missing or non-array 'expenses' key is logged, and no dialog
                            // opens.
                            showExpenseDialog(details.getJSONArray("expenses"));
                        }catch (JSONException e){
                            e.printStackTrace();
                            AppUtils.logDebug("Error in json array format is :;" + e.getMessage());
                        }
                    }
                });
            }catch (JSONException e){
                e.printStackTrace();
                AppUtils.logDebug("Getting json value Error:;"+e.getMessage());
            }
        }else if(holder instanceof CustomerViewHolder){
            CustomerViewHolder customerViewHolder = (CustomerViewHolder) holder;

            customerViewHolder.categoryName.setText(item.getAddress());
            customerViewHolder.balance.setText(item.getCity());

            customerViewHolder.container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Because of the instanceof check, a user row does nothing when the adapter's
                    // context is any other screen.
                    if(context instanceof ExpensesReports){
                        ExpensesReports rport = (ExpensesReports) context;

                        // Switches the screen to a 'self' report for this user and reloads it with
                        // the start and end dates joined by '/'.
                        rport.selectedUserId = item.getState();
                        rport.reportType = "self";
                        rport.userName = item.getAddress();
                        rport.loadReport(rport.startDate + "/" + rport.endDate);
                    }
                }
            });
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        if(viewType == reportViewType){
            View v=LayoutInflater.from(context).inflate(R.layout.punch_io_report,parent,false);
            viewHolder = new PunchReportViewHolder(v);
        }else if(viewType == usersViewType){
            View v=LayoutInflater.from(context).inflate(R.layout.list_all_data_child,parent,false);

            viewHolder = new CustomerViewHolder(v);
        }
        return viewHolder;
    }

    /**
     * Holder for user rows: the label shows the item's address and the value shows its city field.
     */
    private class CustomerViewHolder extends RecyclerView.ViewHolder{
        TextView categoryName, balance;
        LinearLayout container;

        public CustomerViewHolder(View v){
            super(v);
            categoryName = v.findViewById(R.id.txt_cat_name);
            balance = v.findViewById(R.id.txt_user_out_balance);

            container = v.findViewById(R.id.llo_cuslist_details_container);

        }
    }

    /**
     * Builds a read-only breakdown dialog: the proceed and edit buttons are hidden, and only the
     * cancel icon closes it.
     */
    private void showExpenseDialog(JSONArray expenseJson) {
        View promptsView = LayoutInflater.from(context).inflate(R.layout.expense_entry_final_view,null);

        AppUtils.logDebug("view json string ::" + expenseJson);

        // The 'amt' strings are summed as BigDecimal, so decimals add exactly: Travel 120.50, DA
        // 80 and Others 9.25 give 209.75.
        BigDecimal totalAmount = new BigDecimal("0");

        TextView taAmount = promptsView.findViewById(R.id.txt_eefv_ta_amount );
        TextView daAmount = promptsView.findViewById(R.id.txt_eefv_da_amount );
        TextView othersAmount = promptsView.findViewById(R.id.txt_eefv_others_amount);
        TextView allAmount = promptsView.findViewById(R.id.txt_eefv_total_amount);

        Button proceed = promptsView.findViewById(R.id.btn_eefv_proceed);
        Button edit = promptsView.findViewById(R.id.btn_eefv_edit);
        ImageView cancel = promptsView.findViewById(R.id.img_cancel_action);

        proceed.setVisibility(View.GONE);
        edit.setVisibility(View.GONE);
        cancel.setVisibility(View.VISIBLE);
        ((View) cancel.getParent()).setVisibility(View.VISIBLE);


        final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context, R.style.MyDialogTheme);
        alertDialogBuilder.setView(promptsView);

        // A null or empty array shows 0.00 in all four fields.
        if(expenseJson != null && expenseJson.length() > 0){
            try{
                // Defaults are set first, so a category missing from the array still shows 0.00.
                taAmount.setText("0.00");
                daAmount.setText("0.00");
                othersAmount.setText("0.00");
                for(int i=0; i<expenseJson.length(); i++){
                    JSONObject eJson = expenseJson.getJSONObject(i);
                    totalAmount = totalAmount.add(new BigDecimal("0"));
                    BigDecimal eva = new BigDecimal(eJson.getString("amt"));
                    totalAmount = totalAmount.add(eva);
                    // Each entry fills the field for its key. A repeated key overwrites the shown
                    // value, but both amounts go into the total. Unknown keys count only toward
                    // the total.
                    if(eJson.getString("key").equals("Travel")){
                        taAmount.setText(AppUtils.formatAmount(eJson.getString("amt"), false, false));
                    }else if(eJson.getString("key").equals("DA")){
                        daAmount.setText(AppUtils.formatAmount(eJson.getString("amt"), false, false));
                    }else if(eJson.getString("key").equals("Others")){
                        othersAmount.setText(AppUtils.formatAmount(eJson.getString("amt"), false, false));
                    }
                }
                allAmount.setText(AppUtils.formatAmount(totalAmount.toString(), false, false));

            }catch (Exception e){
                AppUtils.logDebug("" + e.getMessage());
            }
        }else{
            taAmount.setText("0.00");
            daAmount.setText("0.00");
            othersAmount.setText("0.00");
            allAmount.setText("0.00");
        }

        final AlertDialog dialog = alertDialogBuilder.create();

        // Consumes every key event, so Back does not dismiss the dialog; pressing it only shows a
        // toast.
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface arg0, int keyCode,
                                 KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        AppUtils.showToast(context, "Please choose option !!!");
                    }
                }
                return true;
            }

        });

        // These buttons are hidden above, but like the cancel icon they would cancel the dialog if
        // made visible.
        proceed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.cancel();
            }
        });

        edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.cancel();
            }
        });

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.cancel();
            }
        });

        dialog.show();

        // A transparent window background leaves only the inflated layout's own background
        // visible.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        // Together with the key listener, this leaves the cancel icon as the only way to close the
        // dialog.
        dialog.setCanceledOnTouchOutside(false);
    }

}
