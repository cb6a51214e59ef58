/*
 * Shows exception report rows and opens an options sheet for the row the user taps. Each row binds
 * four RecordItem fields to text views. The title is joined with a reformatted date, and the
 * amount gets the currency string given at construction. A tap reads the static report type on
 * ExceptionReports into the shared cancelState field. It passes that state and the row's fields as
 * string arguments to an ExceptionOptionsSheet, shown through the host's fragment manager, so the
 * adapter's context must be an ExceptionReports activity.
 */
package valdelix.adapters;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.valdelix.ExceptionReports;
import com.valdelix.R;
import valdelix.AppUtils;
import valdelix.invoice.ExceptionOptionsSheet;
import valdelix.model.RecordItem;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

public class ExceptionReportAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    Context context;
    ArrayList<RecordItem> items;

    String currencyPrefix = null;

    /**
     * displayDateFormat writes the shown form and storageDateFormat reads the stored yyyy-MM-dd
     * form. Both use the device's default locale, so month names follow it.
     */
    SimpleDateFormat displayDateFormat, storageDateFormat;

    public ExceptionReportAdapter(Context mainContext, ArrayList<RecordItem> mItems, SQLiteDatabase database, String currency) {
        this.context = mainContext;
        this.items = mItems;
        displayDateFormat = new SimpleDateFormat("dd MMM yyyy", Locale.getDefault());
        storageDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        currencyPrefix = currency;
    }

    /**
     * Shared by the click listeners of all rows and 0 until a tap sees a recognised report type,
     * so the value sent can come from an earlier tap.
     */
    int cancelState;

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, int position) {

        final RecordItem item = items.get(position);

        // onCreateViewHolder makes only this holder type, so the check passes for every holder
        // this adapter creates.
        if (holder instanceof ExceptionReportHolder) {
            ExceptionReportHolder rHolder = (ExceptionReportHolder) holder;

            rHolder.billNoView.setText(item.getState());
            rHolder.billDateView.setText(formatDescription(item.getTitle(), item.getAddress()));
            rHolder.billDescView.setText(item.getSubtitle());
            rHolder.billAmountView.setText(formatAmount(item.getCity()));


            rHolder.container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Unknown report types keep the previous state
                    switch (ExceptionReports.exceptionType) {
                        case "delete":
                            cancelState = 1;
                            break;

                        case "cancel":
                            cancelState = 2;
                            break;

                        case "optional":
                            cancelState = 3;
                            break;
                    }

                    Bundle bundle = new Bundle();
                    ExceptionOptionsSheet sheet = new ExceptionOptionsSheet();
                    bundle.putString("vch_no", item.getTitle());
                    bundle.putString("cus_name", item.getState());
                    bundle.putString("vch_date", item.getAddress());
                    bundle.putString("vch_type", item.getSubtitle());
                    // The sheet receives every value as a string, so the state travels as "1", "2"
                    // or "3", or as "0" if no recognised type has been seen yet.
                    bundle.putString("iscancelled", String.valueOf(cancelState));
                    bundle.putString("master_id", item.getZipCode());
                    sheet.setArguments(bundle);
                    // The cast ties this adapter to an ExceptionReports host; any other context
                    // throws ClassCastException on tap.
                    sheet.show(((ExceptionReports) context).getSupportFragmentManager(), "showexception");

                }
            });
        }
    }


    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ExceptionReportHolder(LayoutInflater.from(context).inflate(R.layout.child_si_rp, parent, false));
    }

    class ExceptionReportHolder extends RecyclerView.ViewHolder {

        TextView billNoView, billDateView, billDescView, billAmountView;
        ConstraintLayout container;

        public ExceptionReportHolder(View itemView) {
            super(itemView);
            container = itemView.findViewById(R.id.conLayout_si_rp_container);
            billNoView = itemView.findViewById(R.id.txt_child_rp_bill_no);
            billDateView = itemView.findViewById(R.id.txt_child_rp_bill_date);
            billDescView = itemView.findViewById(R.id.txt_child_rp_bill_desc);

            TextView due = itemView.findViewById(R.id.txt_item_po_pendng_details);
            TextView duedetails = itemView.findViewById(R.id.txt_po_item_due_details);

            billAmountView = itemView.findViewById(R.id.txt_child_rp_bill_amt);
        }
    }

    /**
     * Copies into a fresh list, so later changes to the caller's list are not seen until setItems
     * is called again, then redraws every row.
     */
    public void setItems(ArrayList<RecordItem> items) {
        this.items = new ArrayList<>();
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    /**
     * Parses the stored yyyy-MM-dd date and returns "title | dd MMM yyyy". If parsing fails, the
     * stack trace is printed and null is returned, which leaves the row's date view empty.
     */
    private String formatDescription(String title, String date) {
        String joinedInfo = null;
        try {
            joinedInfo = title + " | " + displayDateFormat.format(storageDateFormat.parse(date));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return joinedInfo;
    }

    /**
     * A null or blank amount becomes "0", and every minus sign is removed, so negatives show as
     * positive. Only amounts AppUtils reports as decimal are reformatted; for example "-1250", if
     * not treated as decimal, comes back as the prefix, a space and "1250".
     */
    private String formatAmount(String amount) {
        if (amount == null || amount.equals("")) amount = "0";
        if (amount.startsWith("-")) amount = amount.replace("-", "");
        AppUtils.logDebug("mAmt:: " + amount);
        String fAmount = amount;
        if (AppUtils.containsDecimal(amount)) {
            fAmount = AppUtils.formatDecimalAmount(amount);
        }
        return currencyPrefix + " " + fAmount;
    }
}
