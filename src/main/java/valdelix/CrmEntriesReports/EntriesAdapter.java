/*
 * Renders the flat RecordItem list built by CustomerVoucherDetails. Each item's end-date marker
 * picks one of two row layouts: "caption" rows become group headers and "details" rows become
 * entry rows. Entry rows show the party, a currency-prefixed amount, and the reference with its
 * time of day. A tap opens ViewReportStatus using identifiers read from the hosting
 * CustomerVoucherDetails. The adapter keeps the caller's list reference, so clearing that list
 * from outside changes what it reports.
 */
package valdelix.CrmEntriesReports;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.valdelix.R;
import com.valdelix.ViewReportStatus;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import valdelix.AppUtils;
import valdelix.model.RecordItem;

public class EntriesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    // Data
    ArrayList<RecordItem> items;

    // Fields
    Context context;
    LayoutInflater inflater;

    // View Types
    int captionViewType = 1, detailsViewType = 2;
    /**
     * Resolved once in the constructor from R.string.currency_example and put in front of every
     * formatted amount.
     */
    String currencyLabel = null;


    // Initializer
    public EntriesAdapter(Context context, ArrayList<RecordItem> items) {
        this.context = context;
        this.items = items;
        // The cast requires context to be an AppCompatActivity, and any other Context throws
        // ClassCastException here.
        inflater = ((AppCompatActivity) context).getLayoutInflater();
        currencyLabel = context.getResources().getString(R.string.currency_example);
    }

    /**
     * null, "" and "0" skip AppUtils and become the label plus " 0". Any other value goes to the
     * decimal or integer formatter, chosen by containsDecimal, and a null formatter result becomes
     * "0". Example: "0.00" is not equal to "0", so it goes through formatDecimalAmount.
     */
    private String formatAmount(String val){
        String result = "0";

        if(val == null || val.equals("0") || val.equals("")){
            result = currencyLabel + " 0";
        }else{
            if(AppUtils.containsDecimal(val)){
                result = AppUtils.formatDecimalAmount(val);
            }else{
                result = AppUtils.formatIntegerAmount(val);
            }

            result = currencyLabel + " " + ((result != null) ? result : "0");
        }

        return result;
    }

    /**
     * Turns a reference and a "yyyy-MM-dd HH:mm:ss" timestamp into "ref | 03:15 PM", keeping only
     * the time of day. If the date is null or cannot be parsed, the reference is returned alone.
     */
    private String formatRefDate(String reportRef, String date){
        String appendDateTime = reportRef;

        SimpleDateFormat out = new SimpleDateFormat("hh:mm aa", Locale.getDefault());
        SimpleDateFormat in = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());

        try{
            // Create Ref No | Date
            Date refDate = in.parse(date);
            appendDateTime = reportRef + " | " + out.format(refDate);

        }catch(Exception e){
            // Do Nothing..
        }

        return appendDateTime;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // getEndDate must be non-null for every item. A marker other than "details" or "caption"
        // yields 6, a type for which onCreateViewHolder inflates no layout and returns null.
        int view = 6;
        if(items.get(position).getEndDate().equals("details")){
            view = detailsViewType;
        }else if(items.get(position).getEndDate().equals("caption")){
            view = captionViewType;
        }
        return view;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        RecordItem item =  items.get(position);

        // Caption Row View Holder -
        if(holder instanceof HeaderViewHolder){
            // Set Data to Views
            if(item.getEndDate().equals("caption")){
                ((HeaderViewHolder)holder).captionView.setText(item.getTitle());
            }

        }else if(holder instanceof EntryViewHolder){
            EntryViewHolder myholder = ((EntryViewHolder)holder);
            // Show Entry Details Row View

            myholder.statusIcon.setVisibility(View.GONE);
            myholder.reasonsView.setVisibility(View.GONE);
            myholder.amountView.setVisibility(View.VISIBLE);

            // These getters match the RecordItem argument positions used in
            // CustomerVoucherDetails.parseEntries: party via getCity, amount via getState,
            // reference via getBillDate, time via getCreatedTime.
            myholder.customerNameView.setText(item.getCity());
            myholder.customerNameView.setSelected(true);
            myholder.amountView.setText(formatAmount(item.getState()));
            myholder.billDateView.setText(formatRefDate(item.getBillDate(), item.getCreatedTime()));
            myholder.userNameView.setText(item.getUserName());

            myholder.containerLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The instanceof check guards the casts below, so under any other host the tap
                    // does nothing. For detail rows, getTitle holds the entry's server id, passed
                    // as the first RecordItem argument.
                    if(context instanceof CustomerVoucherDetails){
                        context.startActivity(new Intent(context, ViewReportStatus.class)
                                .putExtra("guid", ((CustomerVoucherDetails)context).guid)
                                .putExtra("master_id", ((CustomerVoucherDetails) context).masterId)
                                .putExtra("id", item.getTitle())
                                .putExtra("report", item.getStartDate())
                        );
                    }
                }
            });
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Must mirror getItemViewType, since the view type returned there is the only input that
        // selects the layout here.
        if(viewType == captionViewType) {
            View itemView = inflater.inflate(R.layout.sticky_headers, parent, false);
            return new HeaderViewHolder(itemView);
        } else if(viewType == detailsViewType) {
            View itemView = inflater.inflate(R.layout.online_entries_child_view, parent, false);
            return new EntryViewHolder(itemView);
        }else{
            return null;
        }
    }

    /**
     * Caption View Holder Class
     */
    public class HeaderViewHolder extends RecyclerView.ViewHolder {

        TextView captionView;

        public HeaderViewHolder(View itemView) {
            super(itemView);
            captionView = itemView.findViewById(R.id.txt_sticky_text);
        }
    }

    /**
     * Entry Details View Holder Class
     */
    class EntryViewHolder extends RecyclerView.ViewHolder{
        TextView customerNameView, billDateView, userNameView;
        TextView reasonsView, amountView;
        ImageView statusIcon;
        ConstraintLayout containerLayout;

        public EntryViewHolder(View itemView) {
            super(itemView);

            customerNameView = itemView.findViewById(R.id.txt_oec_customer_name);
            billDateView = itemView.findViewById(R.id.txt_oer_bill_date_no);
            userNameView = itemView.findViewById(R.id.txt_oer_mobile_user_name);
            reasonsView = itemView.findViewById(R.id.txt_oer_reasons);
            amountView = itemView.findViewById(R.id.txt_ore_bill_amt_value);
            statusIcon = itemView.findViewById(R.id.img_oer_ledger_insert_status);
            containerLayout = itemView.findViewById(R.id.cnsrt_oecv_details_container);
        }
    }
}
