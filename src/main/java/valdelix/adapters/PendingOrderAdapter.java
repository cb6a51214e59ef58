/*
 * Shows the pending lines of sales or purchase orders and opens the matching bill when a row is
 * tapped. Each RecordItem carries order fields under borrowed names. Title is the order number,
 * subtitle its date and address the due date, both as yyyy-MM-dd. Country holds item text with its
 * unit second, city and state hold the ordered and pending quantities, and zipCode the pending
 * value. A tap runs findVoucher on the active company's database, opened in the constructor, using
 * static customer and document fields of SubInfoPendingOrders, then starts ViewBill with what it
 * found.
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

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.valdelix.R;
import com.valdelix.SubInfoPendingOrders;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import valdelix.AppUtils;
import valdelix.ViewBill;
import valdelix.data.CompanyDatabaseHelper;
import valdelix.data.DbHelper;
import valdelix.model.RecordItem;

/*
  adapter class to display sales / purchase pending orders
*/

public class PendingOrderAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    ArrayList<RecordItem> items;
    Context context;

    // db fields
    CompanyDatabaseHelper dao;
    DbHelper dbHelper;
    SQLiteDatabase database;

    //vars

    String voucherType = null, voucherNo = null, currencyValue = null;

    /**
     * Dates are stored as yyyy-MM-dd and shown as dd MMM yyyy in the device locale.
     */
    SimpleDateFormat displayDateFormat, dbDateFormat;
    /**
     * Fixed when the adapter is built, so due-day counts are measured from that day.
     */
    Date today;

    public PendingOrderAdapter(ArrayList<RecordItem> items, Context context,
                               SQLiteDatabase database, String currencyValue){

        this.items = items;
        this.context = context;

        displayDateFormat = new SimpleDateFormat("dd MMM yyyy", Locale.getDefault());
        dbDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        today = new Date();

        this.currencyValue = currencyValue;

        dao = new CompanyDatabaseHelper(this.context);
        // The company database name comes from the SQLiteDatabase passed in, but every voucher
        // query runs on the database opened here.
        dbHelper = DbHelper.create(this.context, dao.getActiveCompanyDb(database));

        try{
            this.database = dbHelper.getReadableDatabase();
        }
        catch(SQLiteException e){
            AppUtils.logDebug("SQLiteException ?:: " + e.getMessage());
        }
    }

    /**
     * Empties the rows before a reload; a new adapter takes the reloaded list.
     */
    public void clear() {
        this.items = new ArrayList<>();
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        RecordItem item = items.get(position);

        if(holder instanceof OrderViewHolder){
            OrderViewHolder orderHolder = (OrderViewHolder)holder;
            // show due and pending details
            orderHolder.dueDetailsText.setVisibility(View.VISIBLE);
            orderHolder.pendingDetailsText.setVisibility(View.VISIBLE);

            // The order number and date share the title line, which is why the separate date view
            // is hidden below.
            orderHolder.titleText.setText(item.getTitle() + " | "
                    + formatDisplayDate(item.getSubtitle()));
            // hide date widget
            orderHolder.dateText.setVisibility(View.GONE);
            // set remarks data (due date and days from today)
            orderHolder.dueDetailsText.setText(formatDueDate(item.getAddress()));
            // set item details
            orderHolder.descText.setText(formatOrderLine(item.getCountry(), item.getCity(), "order"));
            // set pending details
            orderHolder.pendingDetailsText.setText(formatPendingValue(item.getZipCode()));
            // display pending qty
            orderHolder.amountText.setText(formatOrderLine(item.getCountry(), item.getState(), "pending"));
        }
    }


    /**
     * Returns null when either date fails to parse. Today is formatted and parsed back to drop the
     * time of day, so both dates fall at midnight and daysBetween counts whole days. For example,
     * a due date three days ahead gives "Due Date : <date> | -3 Days".
     */
    private String formatDueDate(String rawDueDate){
        String strDueDate = null;

        try {
            // convert todays date,due date to iso date format
            String stringTodayDate = dbDateFormat.format(today);
            Date todayDate = dbDateFormat.parse(stringTodayDate);
            Date dueDate = dbDateFormat.parse(rawDueDate);

            // get diffrence between due date and todays date in formatted string
            String daysDifference = daysBetween(todayDate,dueDate);

            // format the display date string
            strDueDate = "Due Date : " + displayDateFormat.format(dbDateFormat.parse(rawDueDate))
                    + " | " + daysDifference + " Days";
        }
        catch (ParseException e) {
            e.printStackTrace();
        }

        return strDueDate;
    }
    /**
     * Due dates still ahead get a "-" prefix and overdue ones a leading space. A due date 3 days
     * ahead gives "-3", one 2 days past gives " 2", and the same day gives "0". Days are whole
     * 86,400,000 ms periods, rounded to the nearest.
     */
    private String daysBetween(Date fromDate, Date toDate){

        long days;

        int w = toDate.compareTo(fromDate);
        String prefix = "";
        if(w == -1)
            prefix = " ";
        else if(w == 1)
            prefix = "-";

        // Rounding instead of truncating absorbs an hour gained or lost to a daylight saving
        // change: 23 hours is about 0.96 days and still counts as 1.
        long diff = Math.abs(fromDate.getTime() - toDate.getTime());

        days = Math.round(diff / (24 * 60 * 60 * 1000.0));

        return (prefix + Long.toString(days));

    }

    /**
     * Null or empty input shows an unformatted "0". Decimal values go to formatDecimalAmount and
     * whole ones to formatIntegerAmount, giving "Pending Value <currency> <amount>".
     */
    public String formatPendingValue(String val){
        String formatted = null;

        if(val != null && !val.equals(""))
            formatted = AppUtils.containsDecimal(val) ? AppUtils.formatDecimalAmount(val) : AppUtils.formatIntegerAmount(val);
        else{
            val = "0";
            formatted = val;
        }

        formatted = "Pending Value " + currencyValue + " " + formatted;

        return formatted;
    }

    /**
     * The unit is the second space-separated word of item, so "Rice Kg" with val "12" gives
     * "Pending\n12 Kg" or "Ordered Qty :12 Kg". An item with no space gets no unit, any other type
     * returns null, and item must not be null.
     */
    public String formatOrderLine(String item, String val, String type){
        String sub = null;
        String lastPart = null;

        lastPart = item.contains(" ") ? item.split(" ")[1] : null;

        if(type.equals("pending"))
            sub = "Pending\n" + val + " " + (lastPart != null ? lastPart : "");
        else if(type.equals("order"))
            sub = "Ordered Qty :" + val + " " + (lastPart != null ? lastPart : "");

        return sub;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;

        View view = LayoutInflater.from(context).inflate(R.layout.child_si_rp,
                parent, false);
        viewHolder = new OrderViewHolder(view);

        return viewHolder;
    }

    /**
     * Matches the order number against either ref_no or vch_no, together with customer name,
     * voucher date and parent document type, all passed as bound arguments. Needs the database
     * opened in the constructor.
     */
    public boolean findVoucher(String voucherNoFromPending,String cusname, String vchDate, String docType) {
        Cursor cursor;
        boolean data = false;

        cursor = this.database.rawQuery("select vch_no,vch_type from vouchers where (ref_no=? or vch_no=? ) and name=? and  vch_date=?  and vouc_parent=? ", new String[]{voucherNoFromPending, voucherNoFromPending, cusname, vchDate, docType});

        if(cursor.getCount() > 0){
            data = true;

            if(cursor.moveToFirst()){
                do{
                    voucherNo = cursor.getString(0);
                    voucherType = cursor.getString(1);
                }while(cursor.moveToNext());
            }
        }

        // Closed on both the match and no-match paths before the result is returned.
        cursor.close();

        return data;
    }

    /**
     * Returns null when the date does not parse; the error is printed and logged.
     */
    public String formatDisplayDate(String date){
        String displayDate = null;

        try {
            displayDate = displayDateFormat.format(dbDateFormat.parse(date));
        }
        catch (ParseException e) {
            e.printStackTrace();
            AppUtils.logDebug("could not format the date cause " + e.getMessage());
        }

        return displayDate;
    }

    /**
     * Registers itself as the row container's click listener, so each tap finds its row by adapter
     * position.
     */
    public class OrderViewHolder extends RecyclerView.ViewHolder
            implements View.OnClickListener {

        TextView titleText, dateText, descText, amountText, dueDetailsText, pendingDetailsText;

        ConstraintLayout container;

        public OrderViewHolder(View itemView){
            super(itemView);

            titleText = itemView.findViewById(R.id.txt_child_rp_bill_no);
            dateText = itemView.findViewById(R.id.txt_child_rp_bill_date);
            descText = itemView.findViewById(R.id.txt_child_rp_bill_desc);
            pendingDetailsText = itemView.findViewById(R.id.txt_item_po_pendng_details);
            dueDetailsText = itemView.findViewById(R.id.txt_po_item_due_details);

            amountText = itemView.findViewById(R.id.txt_child_rp_bill_amt);

            container = itemView.findViewById(R.id.conLayout_si_rp_container);
            container.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            int position = getAdapterPosition();
            // A row that was removed or is not yet laid out reports NO_POSITION, and indexing
            // items with it would throw.
            if (position == RecyclerView.NO_POSITION) {
                return;
            }
            RecordItem item = items.get(position);

            if(v.equals(container)){
                // findVoucher must run first, because it fills voucherNo and voucherType, which
                // are read just below.
                if(findVoucher(item.getTitle(), SubInfoPendingOrders.customerName, item.getSubtitle(),
                        SubInfoPendingOrders.docType)){
                    context.startActivity(new Intent(context, ViewBill.class)
                            .putExtra("vch_no", voucherNo)
                            .putExtra("cus_name", SubInfoPendingOrders.customerName)
                            .putExtra("vch_date", item.getSubtitle())
                            .putExtra("vch_type", voucherType));
                }
                else
                    AppUtils.showToast(context, "No details found");
            }
        }
    }
}
