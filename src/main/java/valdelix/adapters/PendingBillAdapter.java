/*
 * Lists pending bills under section headers in a RecyclerView, choosing a header or bill layout
 * from each RecordItem's pin field ("header" or "items"). Bill rows reuse RecordItem's fields for
 * the bill number, reference, bill date, due date, quantities and pending value. Dates are
 * converted from the stored yyyy-MM-dd to the shown dd MMM yyyy, and the days to the due date are
 * counted from when the adapter was built. A tap on a bill calls findVoucher, which leaves the
 * voucher number and type in shared fields; the click handler then passes these to ViewBill. The
 * context must be an AppCompatActivity.
 */
package valdelix.adapters;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.valdelix.ListAllPendings;
import com.valdelix.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import valdelix.AppUtils;
import valdelix.ViewBill;
import valdelix.data.CompanyDatabaseHelper;
import valdelix.model.RecordItem;

public class PendingBillAdapter

        extends RecyclerView.Adapter<RecyclerView.ViewHolder>

{
    //Show Bill,Sub head
    int headerViewType = 0;
    /**
     * Codes returned by getItemViewType; a pin that is neither "header" nor "items" yields 6,
     * which onCreateViewHolder does not match.
     */
    int itemViewType = 1;
    ArrayList<RecordItem> bills;
    LayoutInflater inflater;
    Context context;
    SQLiteDatabase database;
    String voucherType;
    /**
     * Set by findVoucher from the last matching row and read right after by the click handler, so
     * they hold only the most recent lookup.
     */
    String voucherNo;
    /**
     * storageFormat parses dates as stored and displayFormat renders them; both use the default
     * locale, so month names follow the device language.
     */
    SimpleDateFormat displayFormat, storageFormat;
    /**
     * Captured once at construction, so a list left open past midnight keeps counting from the
     * earlier day.
     */
    Date today;
    String currency = null;


    public PendingBillAdapter(Context context, ArrayList<RecordItem> sales,
                              SQLiteDatabase database, String currency) {

        this.context = context;
        this.bills = sales;
        // Requires the context to be an AppCompatActivity, or this cast fails.
        this.inflater = ((AppCompatActivity) context).getLayoutInflater();

        CompanyDatabaseHelper databaseHelper = new CompanyDatabaseHelper(context);
        this.currency = currency;

        try {

            this.database = database;


        } catch (SQLiteException e)

        {
            AppUtils.logDebug("SQLiteException ?:: " + e.getMessage());

        }

        displayFormat = new SimpleDateFormat("dd MMM yyyy", Locale.getDefault());
        storageFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());

        //Get the current date
        today = new Date();

    }


    /**
     * Builds "Due Date : <dd MMM yyyy> | <n> Days" from a stored yyyy-MM-dd date; returns null if
     * the date cannot be parsed.
     */
    private String dueDateText(String date) {

        String text = null;


        String dayCount = null;

        try {
            // Formatting today and parsing it back drops the time of day, so both dates sit at
            // midnight and their difference is whole days.
            dayCount = daysBetween(storageFormat.parse(storageFormat.format(today)),
                    storageFormat.parse(date));

            text = "Due Date : "+ displayFormat.format(storageFormat.parse(date)) + " | " +
                    dayCount + " Days";

        } catch (ParseException e) {
            e.printStackTrace();
        }

        return text;
    }

    /**
     * Date.compareTo returns exactly -1, 0 or 1, so the sign prefix covers every case. Rounding
     * the millisecond gap lets a 23- or 25-hour day across a clock change still count as one day.
     */
    private String daysBetween(Date date1, Date date2) {

        String daysText = "";
        //Prefix " " when date2 is before date1, "-" when it is after


        daysText = (date2.compareTo(date1) == -1) ? " " : ((date2.compareTo(date1) == 1) ? "-" : "");

        // Whole days, rounded to the nearest. Dates three days apart give 259,200,000 ms / 86,400,000 = 3,
        // so a due date three days ahead reads "-3", three days past reads " 3", and today reads
        // "0".
        daysText += Long.toString(Math.round(Math.abs(date1.getTime() - date2.getTime()) / (1000.0 * 60 * 60 * 24)));
        return daysText;

    }

    /**
     * Copies the given items into a fresh list, so later changes to the caller's list do not reach
     * the adapter without a refresh, then redraws all rows.
     */
    public void setBills(ArrayList<RecordItem> sales) {
        this.bills = new ArrayList<>();
        this.bills.addAll(sales);
        notifyDataSetChanged();


    }

    @Override
    public int getItemCount() {
        return bills.size();
    }

    @Override
    public int getItemViewType(int position) {

        // The pin field doubles as the row-kind marker.
        if (bills.get(position).getPin().equals("header")) {
            return headerViewType;
        } else {

            if (bills.get(position).getPin().equals("items")) {
                return itemViewType;

            }
        }
        return 6;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        RecordItem bill = bills.get(position);

        if (holder instanceof BillHolder) {

            if (bill.getPin().equals("items")) {


                AppUtils.logDebug("_mModel.get_mValue() :: " + bill.getTitle());

                AppUtils.logDebug("_mModel.get_mValue()3:: " + bill.getCity());

                ((BillHolder) holder).dueDetailsText.setVisibility(View.VISIBLE);
                ((BillHolder) holder).pendingDetailsText.setVisibility(View.VISIBLE);

                ((BillHolder) holder).billNoText.setText(bill.getCity());

                ((BillHolder) holder).billDateText.setText(bill.getTitle() + " | " + formatDate(bill.getSubtitle()));


                ((BillHolder) holder).dueDetailsText.setText(dueDateText(bill.getAddress()));

                ((BillHolder) holder).descriptionText.setText(itemDetailText(bill.getMobile(), bill.getMobile(), "order"));



                ((BillHolder) holder).pendingDetailsText.setText(pendingValueText(bill.getNotes()));


                ((BillHolder) holder).amountText.setText(itemDetailText(bill.getWebsite(), bill.getWebsite(), "pending"));

            }

        } else {
            if (holder instanceof SubHeaderHolder) {
                if (bill.getPin().equals("header")) {
                    ((SubHeaderHolder) holder).headerText.setText(bill.getTitle());

                }

            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == itemViewType) {
            View view = inflater.inflate(R.layout.child_si_rp, parent, false);
            return new BillHolder(view);

        } else {
            if (viewType == headerViewType) {
                View view = inflater.inflate(
                        R.layout.child_bill_view_sub_header, parent, false);
                return new SubHeaderHolder(view);

            } else {
                return null;
            }
        }

    }

    /**
     * Holds one bill row; the whole container takes the tap, which onClick below handles.
     */
    class BillHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
        ConstraintLayout container;
        TextView billNoText,billDateText,descriptionText,amountText,
        pendingDetailsText,dueDetailsText;
        public BillHolder(View itemView) {
            super(itemView);
            billNoText = itemView.findViewById(R.id.txt_child_rp_bill_no);
            billDateText = itemView.findViewById(R.id.txt_child_rp_bill_date);
            descriptionText = itemView.findViewById(R.id.txt_child_rp_bill_desc);
            pendingDetailsText = itemView.findViewById(R.id.txt_item_po_pendng_details);
            dueDetailsText = itemView.findViewById(R.id.txt_po_item_due_details);
            amountText = itemView.findViewById(R.id.txt_child_rp_bill_amt);
            container = itemView.findViewById(R.id.conLayout_si_rp_container);
            container.setOnClickListener(this);

        }

        @Override
        public void onClick(View view) {
            int position = getAdapterPosition();
            // getAdapterPosition is NO_POSITION while the row is being removed or a layout is
            // pending, so the tap is ignored then.
            if (position == RecyclerView.NO_POSITION) {
                return;
            }
            RecordItem bill = bills.get(position);
            if (view.equals(container)) {

                    //Category Ledger and Ledger Group

                    if (ListAllPendings.category.equals("Ledger") || ListAllPendings.category.equals("Ledger Group")) {
                        // For the Ledger and Ledger Group categories the party name comes from the
                        // zip-code field; otherwise it comes from the city field, which is also
                        // shown as the bill number. Both paths use the static
                        // ListAllPendings.headerValue as the voucher parent.
                        if (findVoucher(bill.getTitle(), bill.getZipCode(),
                                bill.getSubtitle(), ListAllPendings.headerValue)) {
                            // voucherNo and voucherType were just set by the successful
                            // findVoucher call.
                            context.startActivity(new Intent(context,
                                    ViewBill.class)
                                    .putExtra("vch_no", voucherNo).putExtra("cus_name", bill.getZipCode())
                                    .putExtra("vch_date", bill.getSubtitle()).putExtra("vch_type", voucherType));
                        } else {
                            // Shown when no voucher row matched.
                            AppUtils.showToast(context,"No details found");
                        }
                    } else {

                        if (findVoucher(bill.getTitle(), bill.getCity(),bill.getSubtitle(), ListAllPendings.headerValue)) {

                            context.startActivity(new Intent(context,
                                    ViewBill.class)
                                    .putExtra("vch_no", voucherNo).putExtra("cus_name", bill.getCity())
                                    .putExtra("vch_date", bill.getSubtitle()).putExtra("vch_type", voucherType));



                        }else{
                            AppUtils.showToast(context,"No details found");
                        }
                    }

                }

        }
    }
    class SubHeaderHolder extends RecyclerView.ViewHolder {
        TextView headerText;
        public SubHeaderHolder(View itemView) {
            super(itemView);
            headerText = itemView.findViewById(R.id.txt_bill_item_sub_header);
            }

    }


    /**
     * Builds "Pending Value <currency> <amount>"; a null or empty value shows as 0, and decimal
     * amounts go through the decimal formatter.
     */
    public String pendingValueText(String pending) {

        String text = "Pending Value " + currency + " ";

        text += (pending == null || pending.equals("") ? "0" : ((AppUtils.containsDecimal(pending) ?
                AppUtils.formatDecimalAmount(pending) : AppUtils.formatIntegerAmount(pending))));

        return text;
    }

    //type is "order" or "pending"

    public String itemDetailText(String orderData, String qtyCheckData, String type) {

        String text = null;

        // orderParts[1] is the word after the first space, used as the unit, so orderData needs at
        // least one space or the index throws.
        String[] orderParts = orderData.split(" ");


        // Spaces become slashes so the quantity is the text before the first space or slash. For
        // example, "5/10 Nos" gives qtyParts[0] "5" and orderParts[1] "Nos", so "pending" returns
        // "Pending\n5 Nos" and "order" returns "Ordered Qty :5 Nos". Any other type returns null.
        qtyCheckData = qtyCheckData.replace(" ", "/");

        String[] qtyParts = qtyCheckData.split("/");
        if (type.equals("pending"))
            text = "Pending\n" + qtyParts[0] + " " + orderParts[1];
        else if (type.equals("order"))
            text = "Ordered Qty :" + qtyParts[0] + " " + orderParts[1];


        return text;
    }



    /**
     * Looks up a voucher by reference or voucher number, party name, date and parent. Returns true
     * when at least one row matches, leaving voucherNo and voucherType from the last row read.
     */
    public boolean findVoucher(String refNo, String partyName, String date,
                               String parent) {
        boolean result = false;


        AppUtils.logDebug("refno" + refNo);
        AppUtils.logDebug("name" + partyName);
        AppUtils.logDebug("date" + date);
        AppUtils.logDebug("parent" + parent);
        AppUtils.logDebug("sql"
                + "select vch_no,vch_type from vouchers where (ref_no=? or vch_no=? ) and name=? and  vch_date=?  and vouc_parent=?   ");
        // refNo is bound twice to match either ref_no or vch_no. A null in any of the five arguments
        // makes the bind throw.
        Cursor cursor = database
                .rawQuery(
                        "select vch_no,vch_type from vouchers where (ref_no=? or vch_no=? ) and name=? and  vch_date=?  and vouc_parent=?   ",
                        new String[]{refNo, refNo, partyName, date, parent});

        if (cursor.getCount() > 0) {

            if (cursor.moveToFirst()) {
                // Every row overwrites both fields, so with several matches the last one wins.
                do {
                    voucherNo = cursor.getString(0);

                    voucherType = cursor.getString(1);

                } while (cursor.moveToNext());
            }


            result = true;
        }
        // The cursor is closed on both the found and not-found paths before returning.
        cursor.close();
        return result;
    }

    /**
     * Turns a stored yyyy-MM-dd date into dd MMM yyyy; an unparsable date is logged and null is
     * returned.
     */
    public String formatDate(String date)
    {
        String formatted = null;
        try {
            formatted = displayFormat.format(storageFormat.parse(date));
        } catch (ParseException e) {
            e.printStackTrace();
            AppUtils.logDebug("could not format the date cause "+e.getMessage());
        }
        return formatted;
    }


}
