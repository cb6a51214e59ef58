/*
 * Binds RecordItem rows of an outstanding-bills list in one of two modes set at construction:
 * "mainoutstanding" for a customer's bills and "subinfo" for the vouchers under one bill, while
 * any other mode leaves the row unbound. Each bind reads the view-by preference, turns yyyy-MM-dd
 * strings into dd MMM yyyy, formats amounts through formatAmount and colours an amount red when
 * its date has come. Tapping a main row opens SubOutstandings for that bill, and tapping a child
 * row opens ViewBill. setItems and clearItems replace the backing list and refresh the whole view.
 */
package valdelix.adapters;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.valdelix.MyOutstandings;
import com.valdelix.R;
import com.valdelix.SubOutstandings;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import valdelix.AppUtils;
import valdelix.ViewBill;
import valdelix.model.RecordItem;

public class OutstandingAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    Context context;
    ArrayList<RecordItem> items;
    String mode = null; //Type of Outstanding / RP
    String currencySymbol = null;

    //Attached for Date Computing
    SimpleDateFormat sdfDis, sdfDb, sdfCompare;
    /**
     * Both hold the moment the adapter was built, so day counts and due checks use that date, not
     * the time of each bind.
     */
    Date now, today;

    String viewBy = null;
    SharedPreferences prefs;

    public OutstandingAdapter(Context c, ArrayList<RecordItem> list, String mode, String currency) {
        context = c;
        items = list;
        this.mode = mode;

        //Attached for Date Calucalation
        today = new Date();
        // sdfDis gives the display form, with month names in the device locale; sdfDb and
        // sdfCompare both parse the stored yyyy-MM-dd strings.
        sdfDis = new SimpleDateFormat("dd MMM yyyy", Locale.getDefault());
        new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault());
        sdfDb = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        new SimpleDateFormat("dd MMM yyyy", Locale.getDefault());
        sdfCompare = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        now = new Date();

        this.currencySymbol = currency;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.child_si_rp, parent, false);
        return new BillViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        final RecordItem item = items.get(position);

        prefs = context.getSharedPreferences(
                context.getResources().getString(R.string.out_view_by),
                Context.MODE_PRIVATE);
        // Read on each bind; "0", the default, shows the due date from the address field with a
        // day count, and "1" shows the item date from the subtitle with its day count.
        viewBy = prefs.getString(context.getResources().getString(R.string.out_view_by), "0");

        if (holder instanceof BillViewHolder) {
            //If  mode = customer bills
            if (mode.equals("mainoutstanding")) {
                final BillViewHolder vh = (BillViewHolder) holder;

                //Set Title (Vch No)
                vh.billNo.setText(item.getTitle());

                //Set Amount (Closing)
                vh.billAmount.setText(formatAmount(item.getCity()));

                //Set Description and Date
                if (viewBy != null && viewBy.equals("0")) {
                    vh.billDesc.setVisibility(View.VISIBLE);
                    vh.billDesc.setText(describeDueDate(item.getAddress()));
                    vh.billDate.setText(formatDate(item.getSubtitle()));
                } else if (viewBy != null && viewBy.equals("1")) {
                    // Only view-by "1" hides the description. View-by "0" makes it visible
                    // again, and any other value sets neither text.
                    vh.billDesc.setVisibility(View.GONE);
                    vh.billDate.setText(describeDate(item.getSubtitle()));
                }

                try {
                    // The date checked follows view-by: the due date when it is "0", otherwise the
                    // item date. Formatting then parsing now drops its time of day, so iDate is
                    // midnight and, with <=, a bill dated today already turns red.
                    Date cDate = sdfCompare.parse((viewBy.equals("0")) ? item.getAddress() : item.getSubtitle());
                    Date iDate = sdfCompare.parse(sdfCompare.format(now));
                    if (cDate.compareTo(iDate) <= 0)
                        vh.billAmount.setTextColor(
                                ContextCompat.getColor(context, R.color.fab_bottom_red));
                    else
                        vh.billAmount.setTextColor(
                                ContextCompat.getColor(context, R.color.black));
                } catch (ParseException e) {
                    // If parsing fails, the amount is shown black.
                    e.printStackTrace();
                    vh.billAmount.setTextColor(ContextCompat.getColor(context, R.color.black));
                }

                vh.container.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The customer name comes from the static MyOutstandings.customerName
                        // field rather than from the item.
                        context.startActivity(
                                new Intent(context, SubOutstandings.class)
                                        .putExtra("billNo", item.getTitle())
                                        .putExtra("billDate", item.getSubtitle())
                                        .putExtra("cusName", MyOutstandings.customerName)
                        );
                    }
                });

            //If mode = Child Bills
            } else if (mode.equals("subinfo")) {
                // In this mode the fields carry other data: address is the voucher number, city
                // its date, state its type, country its amount and subtitle the customer name sent
                // to ViewBill.
                final BillViewHolder vh = (BillViewHolder) holder;

                //Set Title (Vch No)
                vh.billNo.setText(item.getAddress());

                //Set Subtitle (Vch Date)
                vh.billDate.setText(formatDate(item.getCity()));

                //Set Description (Vch Type)
                vh.billDesc.setText(item.getState());

                //Set Amount (Closing)
                vh.billAmount.setText(formatAmount(item.getCountry()));

                try {

                    Date cDate = sdfCompare.parse(item.getCity());
                    Date iDate = sdfCompare.parse(sdfCompare.format(now));

                    // The comparison here is strict, so a voucher dated today stays black and only
                    // earlier dates turn red.
                    if (cDate.compareTo(iDate) < 0)
                        vh.billAmount.setTextColor(
                                ContextCompat.getColor(context, R.color.fab_bottom_red));
                    else
                        vh.billAmount.setTextColor(
                                ContextCompat.getColor(context, R.color.black));
                } catch (ParseException e) {
                    e.printStackTrace();
                    vh.billAmount.setTextColor(ContextCompat.getColor(context, R.color.black));
                }

                vh.container.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        context.startActivity(
                                new Intent(context, ViewBill.class)
                                        .putExtra("vch_no", item.getAddress())
                                        .putExtra("cus_name", item.getSubtitle())
                                        .putExtra("vch_date", item.getCity())
                                        .putExtra("vch_type", item.getState())
                        );
                    }
                });
            }
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    class BillViewHolder extends RecyclerView.ViewHolder {
        TextView billNo, billDate, billDesc, billAmount;
        ConstraintLayout container;

        public BillViewHolder(View itemView) {
            super(itemView);
            container = itemView.findViewById(R.id.conLayout_si_rp_container);

            billNo = itemView.findViewById(R.id.txt_child_rp_bill_no);
            billDate = itemView.findViewById(R.id.txt_child_rp_bill_date);
            billDesc = itemView.findViewById(R.id.txt_child_rp_bill_desc);
            billAmount = itemView.findViewById(R.id.txt_child_rp_bill_amt);
        }
    }

    /*
     *
     *      For Processiing Date for various cases
     *
     */
    private String describeDate(String target) {
        String description = null;
        try {
            // Both dates are cut to midnight so daysBetween counts whole days; a target two days
            // past gives "Date : <dd MMM yyyy> |  2 Days", the extra space coming from the sign
            // prefix. A parse failure returns null.
            Date todayDb = sdfDb.parse(sdfDb.format(today));
            Date targetDb = sdfDb.parse(target);

            String days = daysBetween(todayDb, targetDb);

            description = "Date : " + sdfDis.format(sdfDb.parse(target)) + " | " + days + " Days";
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return description;
    }

    private String describeDueDate(String target) {
        String description = null;

        try {
            Date todayDb = sdfDb.parse(sdfDb.format(today));
            Date targetDb = sdfDb.parse(target);

            String days = daysBetween(todayDb, targetDb);
            // Same computation as describeDate with a "Due Date" prefix, so a due date three days
            // ahead reads "| -3 Days"; a parse failure returns null.
            description = "Due Date : " + sdfDis.format(sdfDb.parse(target)) + " | " + days + " Days";
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return description;
    }

    private String formatDate(String target) {
        String date = null;
        try {
            // A target not in yyyy-MM-dd form returns null, and the TextView then shows empty
            // text.
            date = sdfDis.format(sdfDb.parse(target));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date;
    }

    /**
     * Returns the day gap with a sign prefix. A target in the future gets "-", a past target gets
     * a leading space, and the same day gets none. With today at midnight, a target 3 days ahead
     * gives "-3" and one 3 days back gives " 3". The gap is divided by 86400000 ms per day and
     * rounded to the nearest whole day.
     */
    private String daysBetween(Date todayMidnight, Date target) {
        String operator = "";

        if (target.compareTo(todayMidnight) == -1)
            operator = " ";
        else if (target.compareTo(todayMidnight) == 1)
            operator = "-";

        return operator + Long.toString(Math.round(Math.abs(todayMidnight.getTime() - target.getTime()) / (86400000.0)));
    }

    /**
     * Copies into a fresh list so later changes to the caller's list do not alter the adapter's
     * rows.
     */
    public void setItems(ArrayList<RecordItem> items) {
        this.items = new ArrayList<>();
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    /**
     * Empties the rows before a reload.
     */
    public void clearItems() {
        this.items = new ArrayList<>();
        notifyDataSetChanged();
    }

    /*
    *
    * ########################################################
    * Prepare Amount Processing according to ledger share pref
    * ########################################################
    *
    * */
    private String formatAmount(String amount) {

        // The ledger-share preference is read on every call, with "0" as default.
        SharedPreferences s = context.getSharedPreferences(
                context.getResources().getString(R.string.ledger_share),
                Context.MODE_PRIVATE
        );

        String ledShare = s.getString(context.getResources().getString(R.string.ledger_share), "0");

        //If Amount a 0 or null
        if (amount == null || (amount.startsWith("0") && !AppUtils.containsDecimal(amount)))
            return (currencySymbol + " " + AppUtils.formatIntegerAmount("0"));
        //If negative Amount
        else if (amount.startsWith("-")) {
            // The sign is stripped first. Style "0" puts it back after the symbol, so with symbol
            // $ "-1200" gives "$ -" plus formatIntegerAmount("1200"); style "1" gives a " Dr"
            // suffix instead. Decimal amounts use formatDecimalAmount and whole ones
            // formatIntegerAmount.
            amount = amount.replace("-", "");

            //Amount write on regular style
            if (ledShare != null && ledShare.equals("0"))
                return (currencySymbol + " -" + ((!AppUtils.containsDecimal(amount)) ? AppUtils.formatIntegerAmount(amount) : AppUtils.formatDecimalAmount(amount)));
            //Amount write on Cr/Dr style
            else if (ledShare != null && ledShare.equals("1"))
                return (currencySymbol + " " + ((AppUtils.containsDecimal(amount)) ? AppUtils.formatDecimalAmount(amount) : AppUtils.formatIntegerAmount(amount)) + " Dr");
            else
                return null;
        } else if (!amount.startsWith("-")) {//Positive
            //Amount write on regular style
            if (ledShare != null && ledShare.equals("0")) {
                // A value starting with "0" that has a decimal, such as "0.50", reaches this
                // branch and is formatted, while "0" alone was shown as zero above.
                return (currencySymbol + " " + ((!AppUtils.containsDecimal(amount)) ? AppUtils.formatIntegerAmount(amount) : AppUtils.formatDecimalAmount(amount)));
            } else if (ledShare != null && ledShare.equals("1")) {
                //Amount write on Cr/Dr style
                return (currencySymbol + " " + ((AppUtils.containsDecimal(amount)) ? AppUtils.formatDecimalAmount(amount) : AppUtils.formatIntegerAmount(amount)) + " Cr");
            } else {
                // Here, as in the negative branch, a ledger-share value other than "0" or "1"
                // yields null, which leaves the amount text empty.
                return null;
            }
        } else
            return null;
    }
}
