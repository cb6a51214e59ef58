/*
 * Binds outstanding-bill RecordItems into child_si_rp rows, showing a formatted amount, the bill
 * number and date texts, and opening SubOutstandings when a bill is tapped. The constructor fixes
 * today's date and two formats: sqlFormat (yyyy-MM-dd) parses stored dates and displayFormat (dd
 * MMM yyyy) shows them. On each bind, onBindViewHolder reads a view-by preference and picks one of
 * two layouts: the due-date layout built by formatDueDateText, or the credit-date layout built by
 * formatCreditDaysText and formatDaysFromToday. Both layouts get their day counts from
 * daysBetween. The same preference decides which stored date is used to color the amount red once
 * it falls before today.
 */
package valdelix.adapters;

import static valdelix.AppUtils.containsDecimal;
import static valdelix.AppUtils.dotsToSlashes;
import static valdelix.AppUtils.formatIntegerAmount;
import static valdelix.AppUtils.getFirstSlashPart;
import static valdelix.AppUtils.logDebug;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.valdelix.R;
import com.valdelix.SubOutstandings;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import valdelix.SubInfoRPBills;
import valdelix.data.CompanyDatabaseHelper;
import valdelix.data.DbHelper;
import valdelix.model.RecordItem;

public class BillOutstandingAdapter extends RecyclerView.Adapter<BillOutstandingAdapter.BillViewHolder> {
    Context context;
    ArrayList<RecordItem> bills;
    /**
     * Text placed before every amount, followed by one space.
     */
    String amountPrefix = null;
    /**
     * Cleared and refilled by each formatAmount call; it only mirrors the value that call returns.
     */
    String lastAmountText;
    public BillOutstandingAdapter(Context context, ArrayList<RecordItem> bills, CompanyDatabaseHelper databaseHelper, SQLiteDatabase database, String amountPrefix) {
        //passed data
        this.context = context;
        this.bills = bills;
        this.amountPrefix = amountPrefix;
        try{
            // The helper is opened on the company database chosen by databaseHelper. A
            // SQLiteException here is only logged, which leaves dbHelper null while db is already
            // set.
            db = database;
            //get the database helper
            dbHelper = DbHelper.create(context, databaseHelper.getActiveCompanyDb(database));
            //get the readable database
            dbHelper.getReadableDatabase();
        }catch (SQLiteException ex){
            logDebug("SQLiteException ?:: "+ex.getMessage());
        }
        //Get today date
        today = new Date();
        //Set date format
        displayFormat = new SimpleDateFormat("dd MMM yyyy", Locale.getDefault());
        new SimpleDateFormat("dd-MM-yyyy",Locale.getDefault());
        //new date format
        sqlFormat = new SimpleDateFormat("yyyy-MM-dd",Locale.getDefault());
    }
    /**
     * Captured once when the adapter is built, so every day count and overdue color is measured
     * from that moment, not from when a row is bound.
     */
    Date today;
    SimpleDateFormat displayFormat,sqlFormat;

    //db
    SQLiteDatabase db;
    DbHelper dbHelper;

    /**
     * Builds the amount label as amountPrefix, a space and the formatIntegerAmount result. Text
     * with a decimal part is first reduced through dotsToSlashes and then getFirstSlashPart.
     */
    private String formatAmount(String amount) {
        lastAmountText = null;
        if(amount != null && !amount.startsWith("0")){
            //containing dots
            if(containsDecimal(amount)){amount = getFirstSlashPart(dotsToSlashes(amount));}
            //starting with minus
            if(amount.startsWith("-")){
                // Every minus sign is removed, so a negative balance is labelled the same as a
                // positive one. Overdue state is shown only by the color set in onBindViewHolder.
                amount = amount.replace("-","");
               lastAmountText = amountPrefix+" "+formatIntegerAmount(amount);
            }else if(!amount.startsWith("-")){
                lastAmountText = amountPrefix+" "+formatIntegerAmount(amount);
            }
        }else{
            // Null, and any text starting with 0 (including something like 0.75), is shown as the
            // prefix followed by the formatted zero.
            amount = "0";
            lastAmountText = amountPrefix+" "+formatIntegerAmount(amount);
        }
        return lastAmountText;
    }
    private String formatDueDateText(String date) {
        String text = null;
        try{
            // Formatting today and parsing it back drops the time of day, so start is midnight
            // like the parsed end date. Without this, the rounding in daysBetween could move the
            // count by one.
            Date start = sqlFormat.parse(sqlFormat.format(today));
            Date end = sqlFormat.parse(date);
            String daysBetween = daysBetween(start, end);
            Date parse = sqlFormat.parse(date);
            String format = displayFormat.format(parse);
            // For a due date three days after today this ends in " | -3 Days". A date two days
            // past ends in " |  2 Days", where the extra space comes from daysBetween.
            text = "Due Date : "+format+" | "+daysBetween+" Days";
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // Null when either date fails to parse; the exception is only printed.
        return text;
    }
    /**
     * Gives whole days between the two dates, with a sign taken from their order. With day1 on the
     * 10th, day2 on the 13th gives "-3", the 7th gives " 3" and the 10th gives "0". The gap is
     * divided by 86,400,000 ms and rounded to the nearest whole day.
     */
    private String daysBetween(Date day1, Date day2){
        // Rounding rather than truncating keeps the count whole when a daylight-saving change
        // makes a midnight-to-midnight gap 23 or 25 hours long.
        return (day2.compareTo(day1) == -1
                ? " "
                : (day2.compareTo(day1) == 1
                ? "-"
                : ""))
                .concat(Long.toString(Math.round(Math.abs(day1.getTime() - day2.getTime()) / (1000.0 * 60 * 60 * 24))));
    }
    /**
     * Looks up the row's views once, so each bind only sets texts, color and the click listener.
     */
    class BillViewHolder extends RecyclerView.ViewHolder{
        TextView amountText, billNoText, descText;
        TextView billDateText;
        ConstraintLayout container;
        public BillViewHolder(View itemView) {
            super(itemView);
            container = itemView.findViewById(R.id.conLayout_si_rp_container);
            billNoText = itemView.findViewById(R.id.txt_child_rp_bill_no);
            billDateText = itemView.findViewById(R.id.txt_child_rp_bill_date);
            descText = itemView.findViewById(R.id.txt_child_rp_bill_desc);
            amountText = itemView.findViewById(R.id.txt_child_rp_bill_amt);
        }
    }

    @Override
    public BillViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.child_si_rp,parent,false);
        return new BillViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return bills.size();
    }

    @Override
    public void onBindViewHolder(final BillViewHolder holder, int pos) {
        //getRP's details as per position
        final RecordItem item = bills.get(pos);
        // The preference file and its key use the same string resource. A missing value counts as
        // 0, the due-date view.
        SharedPreferences prefHelper = context.getSharedPreferences(context.getResources().getString(R.string.out_view_by),Context.MODE_PRIVATE);
        String viewByPref = prefHelper.getString(context.getResources().getString(R.string.out_view_by),"0");
        holder.amountText.setText(formatAmount(item.getTitle()));
        holder.billNoText.setText(item.getSubtitle());
        // Mode 0 treats getAddress as the due date. Mode 1 hides the description and appends the
        // day count for getCity. Any other stored value sets neither date text.
        if(viewByPref!=null && viewByPref.equals("0")){
            holder.descText.setText(formatDueDateText(item.getAddress()));
            holder.billDateText.setText(formatCreditDaysText(item.getCity(),item.getCreditDays()));
        }else if(viewByPref!=null && viewByPref.equals("1")){
            holder.descText.setVisibility(View.GONE);
            holder.billDateText.setText(formatCreditDaysText(item.getCity(),item.getCreditDays())+""+formatDaysFromToday(item.getCity()));
        }
        try {
            //check if the bill date is before today's date
            Date billDueDate = viewByPref.equals("0")?
                sqlFormat.parse(item.getAddress()):
                sqlFormat.parse(item.getCity());

            // The comparison is against midnight, so a bill due today stays black. Only dates
            // strictly before today turn the amount red.
            Date todayDate = sqlFormat.parse(sqlFormat.format(today));
            if (billDueDate.compareTo(todayDate) < 0) {
                holder.amountText.setTextColor(ContextCompat.getColor(context,R.color.fab_bottom_red));
            } else {
                holder.amountText.setTextColor(ContextCompat.getColor(context,R.color.black));
            }
        } catch (ParseException e) {
            e.printStackTrace();
            logDebug("Could not parse the date cause "+e.getMessage());
        }
        holder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The context must be a SubInfoRPBills, since the customer name passed on is read
                // from its action bar title. billDate carries getCity in both view modes.
                context.startActivity(new Intent(context, SubOutstandings.class).putExtra("billNo",item.getSubtitle())
                    .putExtra("billDate",item.getCity())
                    .putExtra("cusName", ((SubInfoRPBills)context).getSupportActionBar().getTitle().toString()));
            }
        });
    }

    /**
     * Gives the same day count as formatDueDateText, but only as the " | N Days" suffix, or null
     * when the date cannot be parsed.
     */
    private String formatDaysFromToday(String date) {
        String format = null;
        Date start = null;
        try {
            start = sqlFormat.parse(sqlFormat.format(today));
            Date end = sqlFormat.parse(date);
            String daysBetween = daysBetween(start, end);
            format = " | "+daysBetween+" Days";
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return format;
    }
    /**
     * Turns a stored yyyy-MM-dd date into the dd MMM yyyy form, then adds " | Credit days : " and
     * creditDays exactly as given.
     */
    public String formatCreditDaysText(String creditDate, String creditDays){
        String crediDue = null;
        try {
            Date parse = sqlFormat.parse(creditDate);
            crediDue = displayFormat.format(parse);
        } catch (ParseException e) {
            e.printStackTrace();
            logDebug("could not format the date cause "+e.getMessage());
        }
        return crediDue + " | Credit days : " + creditDays;
    }
}
