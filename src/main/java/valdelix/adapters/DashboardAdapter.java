/*
 * Fills the dashboard tiles from rows whose recordId is an amount and whose status names the
 * category. onBindViewHolder strips the sign and fractional part from the amount, prefixes the
 * currency symbol, turns the status into a display title and picks an icon by position. A tile
 * click switches on the raw status and calls one of the holder's open methods, which start the
 * matching detail screen with the amount and the date range read from DashboardFragment's static
 * fields. outstandingType chooses which outstanding screen the receivable and payable tiles open.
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

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.snackbar.Snackbar;
import com.valdelix.OutstandingDetails;
import com.valdelix.R;

import java.util.ArrayList;

import valdelix.AppUtils;
import valdelix.ChartCashDetails;
import valdelix.CommonChartViewer;
import valdelix.InfoReceiptPayment;
import valdelix.InfoReceivable;
import valdelix.ReminderRow;
import valdelix.fragments.DashboardFragment;

public class DashboardAdapter extends RecyclerView.Adapter<DashboardAdapter.DashboardViewHolder>
{
    public ArrayList<ReminderRow> items;
    public Context context;
    /**
     * Scratch values rewritten on each bind; they hold nothing between rows.
     */
    String title, amount;
    String currencySymbol = null;
    String outstandingType = null;
    /**
     * Indexed by adapter position, so the rows must come in this order and number at most 11, or
     * the lookup runs past the array.
     */
    int[] icons = {R.drawable.sales_performance_list, R.drawable.purchase_list, R.drawable.receipt_list, R.drawable.payment_list, R.drawable.receivable_list, R.drawable.payable_list, R.drawable.cash_list,R.drawable.sales_order_note,R.drawable.purchase_order,R.drawable.pending_delivery,R.drawable.pending_delivery_note};

    /**
     * "cash" becomes "Cash" and "SALES" becomes "Sales"; an empty input throws on substring(0,1).
     */
    private String capitalize(String input){
        return input.substring(0,1).toUpperCase()+input.substring(1).toLowerCase();
    }
    /**
     * Uses only the first two parts, so "cash_bank" gives "Cash / Bank"; input must split into at
     * least two parts.
     */
    private String joinParts(String [] temp){
        return (capitalize(temp[0])+" / "+capitalize(temp[1]));
    }

    public DashboardAdapter(ArrayList<ReminderRow> items,  Context context,String currencySymbol,String outstandingType) {
        this.items = items;
        this.context = context;
        this.currencySymbol = currencySymbol;
        this.outstandingType = outstandingType;
    }

    @Override
    public DashboardAdapter.DashboardViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        View viewItem = LayoutInflater.from(context).inflate(R.layout.view_holder_dash_board, parent, false);
        return new DashboardViewHolder(viewItem);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(DashboardViewHolder holder, final int position)
    {

        ReminderRow item = items.get(position);
        String temp_number_holder = null;

        // recordId must be non-null, since startsWith is called on it directly.
        amount = item.getRecordId();

        if (amount.startsWith("-")) {
            // Every minus sign is removed, so the tile always shows the magnitude.
            amount = amount.replace("-","");
        }

        if (AppUtils.containsDecimal(amount)) {
            //remove decimal
            String balance = AppUtils.dotsToSlashes(amount);
            amount = AppUtils.getFirstSlashPart(balance);
        }

        temp_number_holder = AppUtils.formatIntegerAmount(amount);

        // With symbol "$" and recordId "-2500" the tile reads "$ " followed by
        // formatIntegerAmount("2500").
        amount = currencySymbol+" "+temp_number_holder;

        holder.amountView.setText(amount);

        title = item.getStatus();

        if(title.contains("_")){
            String [] temp_holder = title.split("_");
            title = joinParts(temp_holder);
        } else {
            title = capitalize(title);
        };

        // Matches only the single word: "Sales Order" was lowered to "Sales order" by capitalize
        // and gets no suffix.
        if (title.equals("Sales")) {
            title = title + " - Credit Note";
        }
        if (title.equals("Purchase")) {
            title = title + " - Debit Note";
        }
        holder.titleView.setText(title);
        holder.iconView.setImageResource(icons[position]);

        //open activities of dashboard
        holder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Switches on the raw status, not the display title, so case must match exactly;
                // any status not listed shows the offline Snackbar.
                switch (item.getStatus()){
                    case "Sales":
                    case "Purchase":
                        holder.openChartViewer(position);
                        break;
                    case "Receivable":
                        holder.openOutstanding("receivable");
                        break;
                    case "Payable":
                        holder.openOutstanding("payable");
                        break;
                    case "Receipt":
                    case "Payment":
                        holder.openReceiptPayment(position);
                        break;
                    case "cash_bank":
                        holder.openCashDetails();
                        break;
                    case "Sales Order":
                    case "Purchase Order":
                    case "Delivery Note":
                    case "Receipt Note":
                        holder.openChartDetails(position);
                        break;
                    default:
                        Snackbar.make(view,"You cannot get data while offline",Snackbar.LENGTH_LONG).show();
                        break;
                }
            }
        });
    }


    public class DashboardViewHolder extends RecyclerView.ViewHolder {
        TextView amountView, titleView;
        ImageView iconView;
        LinearLayout container;

        public DashboardViewHolder(View itemView) {
            super(itemView);

            iconView = itemView.findViewById(R.id.dash_view_img_desc);
            amountView = itemView.findViewById(R.id.dash_view_txt_content);
            titleView = itemView.findViewById(R.id.dash_view_txt_desc);
            container = itemView.findViewById(R.id.dash_layout_data_container);


        }

        private void openCashDetails(){
            // DashboardFragment.dateLabel is static and must be set before a tile is clicked.
            context.startActivity(new Intent(context, ChartCashDetails.class).putExtra("date",DashboardFragment.dateLabel.getText().toString()));
        }
        private void openChartViewer(int position){
            context.startActivity(new Intent(context, CommonChartViewer.class)
            .putExtra("category",items.get(position).getStatus()).putExtra("amount",items.get(position).getRecordId().contains("-") ? items.get(position).getRecordId().replace("-",""):items.get(position).getRecordId())
                    .putExtra("date_type",DashboardFragment.dateType).putExtra("date",DashboardFragment.dateLabel.getText().toString()).putExtra("from",DashboardFragment.reportFromDate).putExtra("to",DashboardFragment.reportToDate));
        }
        private void openOutstanding(String title){
            Intent intent = null;

            // "0" opens OutstandingDetails, "1" or a null type opens InfoReceivable, and any other
            // value opens nothing.
            if (outstandingType != null){
                if (outstandingType.equals("0")){
                    intent = new Intent(context, OutstandingDetails.class );
                } else if (outstandingType.equals("1")){
                    intent = new Intent(context, InfoReceivable.class );
                } else {
                    return;
                }
            } else {
                intent = new Intent(context, InfoReceivable.class );
            }
            intent.putExtra("title", title );
            context.startActivity(intent);
        }

        public void openChartDetails(int position){
            context.startActivity(new Intent(context, CommonChartViewer.class)
                    .putExtra("category",items.get(position).getStatus()).putExtra("amount",items.get(position).getRecordId().contains("-") ? items.get(position).getRecordId().replace("-",""):items.get(position).getRecordId())
                    .putExtra("date_type",DashboardFragment.dateType).putExtra("date",DashboardFragment.dateLabel.getText().toString()).putExtra("from",DashboardFragment.reportFromDate).putExtra("to",DashboardFragment.reportToDate));
        }

        public void openReceiptPayment(int position) {
            ReminderRow item = items.get(position);

            // The category is lower-cased here, and the range comes from the fragment's
            // selected-date getters rather than the reportFromDate and reportToDate fields the
            // chart screens use.
            context.startActivity(new Intent(context, InfoReceiptPayment.class)
                    .putExtra("category", item.getStatus().toLowerCase()).putExtra("amount",item.getRecordId().contains("-") ? item.getRecordId().replace("-",""):item.getRecordId())
                    .putExtra("date_type",DashboardFragment.dateType).putExtra("date",DashboardFragment.dateLabel.getText().toString()).putExtra("from",DashboardFragment.getSelectedFromDate()).putExtra("to",DashboardFragment.getSelectedToDate()));

        }

    }

}
