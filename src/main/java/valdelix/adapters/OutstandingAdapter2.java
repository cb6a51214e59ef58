/*
 * Binds RecordItem rows to one of two row layouts chosen by viewMode: "all" shows bill rows with
 * customer, bill number, amount and dates, and "name" shows per-party totals with credit terms.
 * getItemViewType gives every position the same type, so one list never mixes layouts. Day counts
 * and the amount colour are measured against the day stored in today, and amounts go through
 * formatAmount with currencySymbol. A tap starts SubOutstandings, SubInfoRPBills or
 * MyOutstandings. For the name layout the hosting context is cast to OutstandingDetails or
 * InfoReceivable to read the filter state it passes on.
 */
package valdelix.adapters;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.valdelix.MyOutstandings;
import com.valdelix.OutstandingDetails;
import com.valdelix.R;
import com.valdelix.SubOutstandings;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import valdelix.AppUtils;
import valdelix.InfoReceivable;
import valdelix.SubInfoRPBills;
import valdelix.data.CompanyDatabaseHelper;
import valdelix.model.RecordItem;

public class OutstandingAdapter2 extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    ArrayList<RecordItem> items;
    Context context;
    /**
     * View type codes returned by getItemViewType and matched in onCreateViewHolder; any viewMode
     * other than "all" or "name" yields 2, which matches neither.
     */
    int nameViewType = 1, allViewType = 0;
    String currencySymbol = null,viewMode;
    /**
     * displayDateFormat renders "dd MMM yyyy" text for rows; isoDateFormat parses the "yyyy-MM-dd"
     * strings held in RecordItem and also truncates today to its midnight.
     */
    SimpleDateFormat displayDateFormat, isoDateFormat;
    /**
     * Set once in the constructor, so every day count and the red or black amount colour are
     * measured against the day the adapter was built, not the day a row is bound.
     */
    Date today;
    /**
     * When true, a tap in the name layout opens SubInfoRPBills with OutstandingDetails state
     * instead of MyOutstandings with InfoReceivable state.
     */
    boolean isSubView = false;

    /**
     * recyclerView and companyDb are not stored; countrySymbol becomes the prefix of every
     * formatted amount.
     */
    public OutstandingAdapter2(Context context, ArrayList<RecordItem> items, String viewMode, RecyclerView recyclerView, CompanyDatabaseHelper companyDb, String countrySymbol, boolean isSubView) {

        this.context = context;
        this.items = items;
        currencySymbol = countrySymbol;
        this.isSubView = isSubView;
        this.viewMode = viewMode;
        displayDateFormat = new SimpleDateFormat("dd MMM yyyy", Locale.getDefault());
        isoDateFormat = new SimpleDateFormat("yyyy-MM-dd",Locale.getDefault());
        today = new Date();
    }

    private String buildCreditText(String contraText) {
        //show details in credit details like Credit: 15 days | 15,000.00

        StringBuilder builder = new StringBuilder();

        // Expects contraText as days and amount joined by "/", read from index 0 and index 1; for
        // "15 Days/15000" the result is "Credit: 15 Days | " followed by formatAmount("15000").
        String[] creditParts = contraText.split("/");

        String creditDays = creditParts[0];
        String creditAmount = creditParts[1];

        builder.append("Credit").append(": ");
        // A days part equal to "ti" prints "0 Days", and an amount part equal to "ti" prints the
        // currency symbol followed by 0.
        builder.append(creditDays == null || creditDays.equals("ti")? "0 Days":creditDays);
        builder.append(" | ");
        builder.append((creditAmount == null || creditAmount.equals("ti")?currencySymbol+" 0":formatAmount(creditAmount)));

        return builder.toString();
    }

    private String formatAmount(String amt) {

        String finalAmt = null;

        // Null and anything starting with "0", including "0.50", are shown as a formatted zero.
        if (amt == null || amt.startsWith("0"))
            finalAmt = currencySymbol + " " + AppUtils.formatIntegerAmount("0");
        else {

            // An amount with a decimal part is passed through AppUtils.dotsToSlashes and
            // getFirstSlashPart before integer formatting.
            if(AppUtils.containsDecimal(amt))
                amt = AppUtils.getFirstSlashPart(AppUtils.dotsToSlashes(amt));

            // The minus sign is dropped, so "-1500" and "1500" both display as the symbol followed
            // by formatIntegerAmount("1500").
            if(amt.startsWith("-"))
                finalAmt = currencySymbol + " " + AppUtils.formatIntegerAmount(amt.replace("-", ""));
            else if(!amt.startsWith("-")){
                finalAmt = currencySymbol + " " + AppUtils.formatIntegerAmount(amt);
            }
        }
        return finalAmt;
    }

    /**
     * Copies into a fresh list, so later changes to the caller's list don't alter the rows until
     * the next replaceItems call.
     */
    public void replaceItems(ArrayList<RecordItem> recordItems){
        this.items = new ArrayList<>();
        this.items.addAll(recordItems);
        notifyDataSetChanged();
    }

    /**
     * Empties the rows before a reload.
     */
    public void clearItems() {
        this.items = new ArrayList<>();
        notifyDataSetChanged();
    }

    /**
     * Today is formatted and re-parsed to midnight so that the time of day doesn't change the
     * count. If the due date fails to parse, dueDay stays the current moment and the count shows
     * "0".
     */
    public String formatDueDate(String dueDate) {

        Date dueDay = new Date(), todayMidnight;
        String dayCount = null;

        try {

            dueDay = isoDateFormat.parse(dueDate);
            todayMidnight = isoDateFormat.parse(isoDateFormat.format(today));
            dayCount = daysBetween(todayMidnight, dueDay);

        } catch (ParseException e) {
            e.printStackTrace();
            AppUtils.logDebug("could not convert date cause " + e.getMessage());
        }

        //Due Date : 16 Nov 2018 | 10 Days
        StringBuilder builder = new StringBuilder();
        builder.append("Due Date").append(" : ");
        builder.append(displayDateFormat.format(dueDay)).append(" | ");
        builder.append(dayCount == null ? "0" : dayCount).append(" Days");

        return builder.toString();
    }

    /**
     * Gives the same count as formatDueDate without the date part; a due date ten days in the past
     * gives " 10 Days" with its leading space, and a parse failure gives "0 Days".
     */
    public String formatDaysOverdue(String dueDate) {

        Date dueDay = new Date(), todayMidnight;
        String dayCount = null;

        try {

            dueDay = isoDateFormat.parse(dueDate);
            todayMidnight = isoDateFormat.parse(isoDateFormat.format(today));
            dayCount = daysBetween(todayMidnight, dueDay);

        } catch (ParseException e) {
            e.printStackTrace();
            AppUtils.logDebug("could not convert date cause " + e.getMessage());
        }

        //10 Days
        StringBuilder builder = new StringBuilder();
        builder.append(dayCount == null ? "0" : dayCount).append(" Days");

        return builder.toString();
    }

    /**
     * todayMidnight is today, dueDay the due date. A past due date gets a leading space, a future one gets
     * "-", and equal dates get no prefix. Examples: due 3 days ago gives " 3", due in 10 days
     * gives "-10". Whole days come from the millisecond gap divided by 86,400,000 and rounded.
     */
    private String daysBetween(Date todayMidnight, Date dueDay) {

        String plusOrMinus = "";
        if (dueDay.compareTo(todayMidnight) == -1) {
            plusOrMinus = " ";
        } else if (dueDay.compareTo(todayMidnight) == 1) {
            plusOrMinus = "-";
        }
        // Rounding instead of truncating keeps a 23-hour gap across a daylight-saving change at
        // one day: 82,800,000 / 86,400,000 is about 0.96, which rounds to 1.
        return plusOrMinus + Long.toString(Math.round(Math.abs(todayMidnight.getTime() - dueDay.getTime())
                / (24 * 60 * 60 * 1000.0)));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {

        // The type depends only on viewMode, never on the row at position.
        if(viewMode != null && viewMode.equals("all"))
            return allViewType;
        else if(viewMode != null && viewMode.equals("name"))
            return nameViewType;

        return 2;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        final RecordItem r = items.get(position);

        if (viewMode != null && viewMode.equals("all") && holder instanceof AllViewHolder) {

            // The preferences file and its key are both named by the out_view_by string; "0", also
            // the default, groups by due date, and "1" uses the date held in the address field and
            // appends the overdue count.
            String isViewByDate = context.getSharedPreferences(context.getResources().getString(R.string.out_view_by), 0).getString(context.getResources().getString(R.string.out_view_by), "0");

            //amount -> subtitle
            //header -> title
            //date -> country
            //no -> city
            //creditDays -> state

            AllViewHolder allViewHolder = (AllViewHolder) holder;

            allViewHolder.customerName.setText(r.getTitle());
            allViewHolder.billNo.setText(r.getCity());
            allViewHolder.billAmount.setText(formatAmount(r.getSubtitle()));

            // In mode "0" billDate shows the address date with the state as credit days and
            // billDesc shows the due-date line; in mode "1" billDesc is hidden and billDate also
            // carries the overdue count.
            if (isViewByDate != null && isViewByDate.equals("0")) {
                allViewHolder.billDate.setText(formatDueAndCredit(r.getAddress(), r.getState()));
                allViewHolder.billDesc.setVisibility(View.VISIBLE);
                allViewHolder.billDesc.setText(formatDueDate(r.getDueDate()));
            } else if (isViewByDate != null && isViewByDate.equals("1")) {
                allViewHolder.billDesc.setVisibility(View.GONE);
                allViewHolder.billDate.setText(formatDueAndCredit(r.getAddress(), r.getState())+" | "+formatDaysOverdue(r.getAddress()));
            }

            try {

                // The amount turns red when the compared date (due date in mode "0", address date
                // otherwise) is before today's midnight; a date equal to today stays black, and a
                // date that fails to parse also leaves it black.
                if (isoDateFormat.parse(isViewByDate!= null && isViewByDate.equals("0") ?r.getDueDate():r.getAddress()).compareTo(isoDateFormat.parse(isoDateFormat.format(today))) < 0)
                    ((AllViewHolder) holder).billAmount.setTextColor(ContextCompat.getColor(context, R.color.fab_bottom_red));
                else
                    ((AllViewHolder) holder).billAmount.setTextColor(ContextCompat.getColor(context, R.color.black));

            } catch (ParseException e) {
                e.printStackTrace();
                AppUtils.logDebug("Could not parse the date cause " + e.getMessage());
                ((AllViewHolder) holder).billAmount.setTextColor(ContextCompat.getColor(context, R.color.black));
            }

            ((AllViewHolder) holder).container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // The extras come from the same fields the row shows: bill number from city,
                    // bill date from country and customer from title.
                    context.startActivity(new Intent(context, SubOutstandings.class)
                            .putExtra("billNo", r.getCity())
                            .putExtra("billDate", r.getCountry())
                            .putExtra("cusName", r.getTitle()));

                }
            });

        } else if (viewMode != null && viewMode.equals("name")) {

            if (holder instanceof ReceivableViewHolder) {

                ReceivableViewHolder receivableViewHolder = (ReceivableViewHolder) holder;

                //header -> title
                //amount -> subtitle
                //address -> contra string

                receivableViewHolder.desc.setText(r.getTitle());

                receivableViewHolder.amount.setText(formatAmount(r.getSubtitle()));

                // Clearing the text when there is no contra string stops a recycled row from
                // keeping the previous row's credit line.
                if (r.getAddress() != null)
                    receivableViewHolder.creditDetails.setText(buildCreditText(r.getAddress()));
                else
                    receivableViewHolder.creditDetails.setText("");

                receivableViewHolder.container.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        // The context is cast to OutstandingDetails when isSubView is set and to
                        // InfoReceivable otherwise. Under InfoReceivable, a set vchTypeFiltered
                        // passes filterLabel with displayValueType 1; otherwise intentType is
                        // "All" and displayValueType is 0.
                        context.startActivity(isSubView ?
                                new Intent(context, SubInfoRPBills.class)
                                        .putExtra("header", r.getTitle())
                                        .putExtra("amt", formatAmount(r.getSubtitle()))
                                        .putExtra("mVchType", ((OutstandingDetails) context).vchTypeFilter)
                                        .putExtra("mAmountValue", r.getSubtitle())
                                        .putExtra("range", ((OutstandingDetails) context).dateRange)
                                        .putExtra("voucher_type", ((OutstandingDetails) context).titleText.getText().toString()) :
                                ((InfoReceivable) context).vchTypeFiltered ?
                                        new Intent(context, MyOutstandings.class)
                                                .putExtra("cusname", r.getTitle())
                                                .putExtra("intentType", ((InfoReceivable) context).filterLabel)
                                                .putExtra("_range", ((InfoReceivable) context).dateFilter)
                                                .putExtra("mVchType", ((InfoReceivable) context).vchTypeFilter)
                                                .putExtra("amICustomDate", ((InfoReceivable)context).filterMode)
                                                .putExtra("displayValueType", 1) :
                                        new Intent(context, MyOutstandings.class)
                                                .putExtra("cusname", r.getTitle())
                                                .putExtra("intentType", "All")
                                                .putExtra("_range", ((InfoReceivable) context).dateFilter)
                                                .putExtra("mVchType", ((InfoReceivable) context).vchTypeFilter)
                                                .putExtra("amICustomDate", ((InfoReceivable)context).filterMode)
                                                .putExtra("displayValueType", 0));

                    }
                });
            }
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        // Type 1 inflates the name-layout row and type 0 the all-layout row.
        if (viewType == nameViewType) {
            View itemView = LayoutInflater.from(context).inflate(R.layout.child_info_receivable_list, parent, false);
            return new ReceivableViewHolder(itemView);
        } else if (viewType == allViewType) {
            View itemView = LayoutInflater.from(context).inflate(R.layout.child_info_rp_view_all, parent, false);
            return new AllViewHolder(itemView);
        }
        return null;
    }

    /**
     * Holds the views of one name-layout row; container receives the tap.
     */
    public class ReceivableViewHolder extends RecyclerView.ViewHolder {

        TextView desc, amount, creditDetails;
        ConstraintLayout container;

        public ReceivableViewHolder(@NonNull View itemView) {
            super(itemView);

            amount = itemView.findViewById(R.id.txt_child_i_receivable_amount);
            desc = itemView.findViewById(R.id.txt_child_i_receivable_desc);
            creditDetails = itemView.findViewById(R.id.txt_child_i_receivable_credit_details);

            container = itemView.findViewById(R.id.con_layout_i_r_child_container);
        }
    }

    /**
     * Joins a "yyyy-MM-dd" date converted to "dd MMM yyyy" with the credit days, as "<date> |
     * Credit days : 15". If either argument is null or the date fails to parse, the date part
     * stays null and concatenation prints the word null.
     */
    public String formatDueAndCredit(String dueDate, String creditDays) {

        String formateDueDate = null;
        if (dueDate != null && creditDays != null) {
            try {
                formateDueDate = displayDateFormat.format(isoDateFormat.parse(dueDate));
            } catch (ParseException e) {
                e.printStackTrace();
                AppUtils.logDebug("could not format the date cause " + e.getMessage());
            }
        }

        return formateDueDate+" | Credit days : "+creditDays;
    }

    /**
     * Holds the views of one all-layout row; billDesc is the line hidden in view mode "1".
     */
    class AllViewHolder extends RecyclerView.ViewHolder {

        TextView customerName, billAmount, billDate, billNo, billDesc;
        ConstraintLayout container;

        public AllViewHolder(@NonNull View itemView) {
            super(itemView);

            container = itemView.findViewById(R.id.conLayout_si_rp_container);
            customerName = itemView.findViewById(R.id.txt_child_rp_cus_name);
            billAmount = itemView.findViewById(R.id.txt_child_rp_bill_amt);
            billDate = itemView.findViewById(R.id.txt_child_rp_bill_date);
            billNo = itemView.findViewById(R.id.txt_child_rp_bill_no);
            billDesc = itemView.findViewById(R.id.txt_child_rp_bill_desc);
        }
    }
}
