/*
 * Binds a list of ReminderRow records to bill rows in a RecyclerView, each showing a number, a
 * reformatted date, the tag, a currency-labelled amount and a date label picked by type. The
 * constructor stores the rows, context and type. onCreateViewHolder inflates one layout per row,
 * and BillViewHolder caches its views. onBindViewHolder fills those views from the row at the
 * given position. Tapping a row's details container starts ViewBill with four extras taken from
 * that row.
 */
package valdelix.adapters;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.valdelix.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

import valdelix.AppUtils;
import valdelix.ReminderRow;
import valdelix.ViewBill;

public class BillAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
{
     /**
      * Stored by reference, not copied, so the caller's later edits show once the adapter is
      * notified.
      */
     ArrayList<ReminderRow>bills;
     Context context;
     /**
      * Matched against "Sales" and "Purchase" only; any other value leaves the date label text
      * untouched.
      */
     String type;
     /**
      * Overwritten on every bind with the current row's tag split on spaces, and read only within
      * that same bind.
      */
     String[]parts=null;
     /**
      * isoFormat parses the stored yyyy-MM-dd date and displayFormat rewrites it as dd MMM yyyy,
      * with the month abbreviated in the default locale.
      */
     SimpleDateFormat isoFormat, displayFormat;

    public BillAdapter(Context context, ArrayList<ReminderRow> bills, String type) {
        this.context = context;
        this.bills = bills;
        this.type = type;
        isoFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        displayFormat = new SimpleDateFormat("dd MMM yyyy", Locale.getDefault());
    }

    @Override
    public int getItemCount() { return bills.size();
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        // Always true here, since onCreateViewHolder creates only BillViewHolder instances.
        if(holder instanceof BillViewHolder) {
            // Any exception, such as a ParseException from a date not in yyyy-MM-dd form or a null
            // tag, stops the remaining steps for this row and is only logged.
            try {
                final ReminderRow bill = bills.get(position);
                BillViewHolder viewHolder = (BillViewHolder) holder;
                viewHolder.nameView.setText(bill.getNumber());
                String formatted = displayFormat.format(isoFormat.parse(bill.getUser()));
                viewHolder.soldDateView.setText(formatted);
                // the second word of the tag is shown after the amount
                parts = bill.getTag().split(" ");
                viewHolder.qtyView.setText(bill.getTag());
                if (type.equals("Sales")) {
                    viewHolder.denoteView.setText("Sale Date: ");
                }else if (type.equals("Purchase")) {
                    viewHolder.denoteView.setText("Purchase Date: ");
                }
                // A tag with no space shows no unit after the amount.
                viewHolder.amountView.setText(context.getResources().getString(R.string.currency_example) + " " + bill.getTime() + (parts.length > 1 ? " / " + (parts[1]).toString() : ""));
                viewHolder.detailsContainer.setOnClickListener(
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // vch_date carries the raw ISO string from getUser, not the
                                // formatted text shown in the row.
                                context.startActivity(new Intent(context, ViewBill.class).putExtra("vch_no", bill.getDescription()).putExtra("cus_name", bill.getNumber()).putExtra("vch_date", bill.getUser()).putExtra("vch_type", bill.getDetails()));
                            }
                        });
            } catch (Exception e) {AppUtils.logDebug("why stopped? " + e.getMessage());}
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
     View view = LayoutInflater.from(context).inflate(R.layout.billed_item_name_with_details, parent, false);
        return new BillViewHolder(view);
    }


    public class BillViewHolder extends RecyclerView.ViewHolder{
        TextView nameView, soldDateView, amountView, qtyView, denoteView;
        LinearLayout detailsContainer;

        public BillViewHolder(View v) {
            super(v);
            nameView= v.findViewById(R.id.txt_bcd_name);
            soldDateView = v.findViewById(R.id.txt_bcd_sold_date);
            amountView = v.findViewById(R.id.txt_bcd_amount);
            qtyView = v.findViewById(R.id.txt_bcd_qty);
            denoteView = v.findViewById(R.id.sold_denote);
            detailsContainer = v.findViewById(R.id.llo_bcd_item_details_container);
        }
    }
}
