/*
 * Lists ledger entries as bill rows showing each RecordItem's title, subtitle with a reformatted
 * date, state and amount. Tapping a row opens ViewBill with the voucher number, name, date and
 * type as extras. formatAmount reads the ledger display mode from SharedPreferences on every call
 * and colours negative amounts red. Depending on that mode, it formats the number as is or
 * unsigned with a Dr or Cr tag, then puts the constructor's prefix in front. formatDate turns
 * yyyy-MM-dd text into dd MMM yyyy.
 */
package valdelix.adapters;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.valdelix.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import valdelix.AppUtils;
import valdelix.ViewBill;
import valdelix.model.RecordItem;

public class LedgerReportAdapter extends RecyclerView.Adapter <RecyclerView.ViewHolder> {

    Context context;
    ArrayList<RecordItem> items;
    SimpleDateFormat inputDateFormat, displayDateFormat;
    String ledgerMode = null;

    String prefix = null;
    SharedPreferences prefs;

    public LedgerReportAdapter(Context context, ArrayList<RecordItem> items, String prefix) {
        this.context = context;
        this.items = items;
        inputDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        displayDateFormat = new SimpleDateFormat("dd MMM yyyy", Locale.getDefault());
        this.prefix = prefix;
    }

    public void setItems(ArrayList<RecordItem> items){
        this.items = new ArrayList<>();
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    /**
     * A null or empty amount is treated as "0". For example, with prefix Rs, an empty amount in a
     * mode other than "0" and "1" is shown as Rs 0.
     */
    private String formatAmount(String rawAmount, TextView amountText){
        if (rawAmount == null || rawAmount.equals("")) {
            rawAmount = "0";
        }

        // The preference file name and the key are the same string resource. A missing key gives
        // mode "0", and the value is read on every bind, so a changed mode shows on the next bind.
        prefs = context.getSharedPreferences(context.getResources().getString(R.string.ledger_share),Context.MODE_PRIVATE);
        ledgerMode = prefs.getString(context.getResources().getString(R.string.ledger_share),"0");

        // Colour is chosen from the sign of the raw text, before any formatting.
        if (rawAmount.startsWith("-")){
            amountText.setTextColor(ContextCompat.getColor(context,R.color.fab_bottom_red));
        }else {
            amountText.setTextColor(ContextCompat.getColor(context,R.color.black));
        }

        // In mode "0" the sign stays in the text passed to the AppUtils formatters, and decimal
        // and whole amounts use separate formatters.
        if (ledgerMode != null && ledgerMode.equals("0")){
            if (AppUtils.containsDecimal(rawAmount)){
                rawAmount = AppUtils.formatDecimalAmount(rawAmount);
            }else {
                rawAmount = AppUtils.formatIntegerAmount(rawAmount);
            }
        }else if (ledgerMode != null && ledgerMode.equals("1")){

            // In mode "1", "-1500" loses its minus and becomes the formatIntegerAmount result plus
            // " Dr". Exactly "0" gets no tag, but "0.00" is not equal to "0" and gets " Cr". Any
            // other mode leaves the text as it came.
            if (rawAmount.startsWith("-") && !rawAmount.equals("0")){

                rawAmount = rawAmount.replace("-", "");

                if (!AppUtils.containsDecimal(rawAmount)){
                    rawAmount = AppUtils.formatIntegerAmount(rawAmount) + " Dr";
                }else {
                    rawAmount = AppUtils.formatDecimalAmount(rawAmount)+ " Dr";
                }

            }else if (!rawAmount.startsWith("-") && !rawAmount.equals("0")){

                if (!AppUtils.containsDecimal(rawAmount)){
                    rawAmount = AppUtils.formatIntegerAmount(rawAmount) + " Cr";
                }else {
                    rawAmount = AppUtils.formatDecimalAmount(rawAmount) + " Cr";
                }

            }

        }

        rawAmount = prefix + " " + rawAmount;
        return rawAmount;
    }


    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        RecordItem item = items.get(position);



        // Every holder comes from onCreateViewHolder as a BillHolder, so this branch runs for each
        // row.
        if (holder instanceof BillHolder){
            BillHolder billHolder = (BillHolder)holder;

            billHolder.billNoText.setTextSize(15);

            billHolder.billNoText.setText(item.getTitle());
            // formatDate returns null for text it cannot parse, and string concatenation then
            // shows "null" after the separator.
            billHolder.dateText.setText(item.getSubtitle() + " | " + formatDate(item.getAddress()));
            billHolder.descText.setText(item.getState());
            billHolder.amountText.setText(formatAmount(item.getCity(), billHolder.amountText));

            billHolder.container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Extras are the subtitle as vch_no, the title as cus_name, the unformatted
                    // address as vch_date and the state as vch_type.
                    context.startActivity(new Intent(context,ViewBill.class).putExtra("vch_no",item.getSubtitle())
                            .putExtra("cus_name",item.getTitle()).putExtra("vch_date",item.getAddress())
                            .putExtra("vch_type",item.getState()));
                }
            });

        }

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        View view = LayoutInflater.from(context).inflate(R.layout.child_si_rp, parent, false);
        holder = new BillHolder(view);

        return holder;
    }

    public class BillHolder extends RecyclerView.ViewHolder {
        TextView billNoText,dateText,descText,pendingDetailststext,dueDetailsText,amountText;
        ConstraintLayout container;

        public BillHolder(View itemView) {
            super(itemView);
            billNoText = itemView.findViewById(R.id.txt_child_rp_bill_no);
            dateText = itemView.findViewById(R.id.txt_child_rp_bill_date);
            descText = itemView.findViewById(R.id.txt_child_rp_bill_desc);
            pendingDetailststext = itemView.findViewById(R.id.txt_item_po_pendng_details);
            dueDetailsText = itemView.findViewById(R.id.txt_po_item_due_details);
            amountText = itemView.findViewById(R.id.txt_child_rp_bill_amt);
            container = itemView.findViewById(R.id.conLayout_si_rp_container);
        }
    }

    /**
     * A ParseException is caught: its stack trace is printed and null is returned.
     */
    public String formatDate(String rawDate){
        String manualFormatedDate = null;

        try {
            Date date = inputDateFormat.parse(rawDate);
            manualFormatedDate = displayDateFormat.format(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return manualFormatedDate;
    }

}
