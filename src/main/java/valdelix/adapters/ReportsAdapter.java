/*
 * Lists report rows by name and last bill date, and opens a sales voucher list when a row is
 * tapped. Dates arrive as yyyy-MM-dd and are reformatted with the shared displayFormat, both for
 * the row and for the financial-year range sent with the tap. The tap handler calls
 * buildFinancialYearRange, which fills startDate and dateRange as a side effect, so those fields
 * hold the range built for the last opened row. updateReports swaps in a new list and redraws
 * every row.
 */
package valdelix.adapters;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.valdelix.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

import valdelix.HelperSalesVoucherList;
import valdelix.ReminderRow;

public class ReportsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    ArrayList<ReminderRow> reports;
    Context context;

    /**
     * Both formats use the device locale, so the month names in rows and in the range follow the
     * phone's language.
     */
    public SimpleDateFormat displayFormat;
    public SimpleDateFormat apiFormat;

    /**
     * Captured once in the constructor.
     */
    Calendar calendar;
    String startDate;
    String dateRange = null;
    public ReportsAdapter(Context context, ArrayList<ReminderRow> reports) {
        this.context = context;
        this.reports = reports;

        calendar = Calendar.getInstance();
        displayFormat = new SimpleDateFormat("dd MMM yyyy", Locale.getDefault());
        apiFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
    }

    /**
     * Builds the April–March year that holds the current month. In February 2024 this gives "01
     * Apr 2023 - 31 Mar 2024". In June 2024 it gives "01 Apr 2024 - 31 Mar 2025". Also overwrites
     * startDate and dateRange.
     */
    private String buildFinancialYearRange() {
        Calendar start = Calendar.getInstance();
        int currentMonth = start.get(Calendar.MONTH);

        // Both branches start from April of this calendar year. Before April the range began the
        // year before, so the first branch steps the year back for the start, then forward again
        // for the March end.
        start.set(Calendar.MONTH, Calendar.APRIL);
        if (currentMonth < Calendar.APRIL) {
            start.set(Calendar.DATE, start.getActualMinimum(Calendar.DATE));
            start.add(Calendar.YEAR, -1);
            startDate = displayFormat.format(start.getTime());
            start.set(Calendar.MONTH, Calendar.MARCH);
            start.set(Calendar.DATE, start.getActualMaximum(Calendar.DATE));
            start.add(Calendar.YEAR, 1);
        } else {
            // From April onward the year is not changed for the start. In October 2024, for
            // example, the start is 01 Apr 2024 and the end is 31 Mar 2025 in the following year.
            start.set(Calendar.DATE, start.getActualMinimum(Calendar.DATE));
            startDate = displayFormat.format(start.getTime());
            start.add(Calendar.YEAR, 1);
            start.set(Calendar.MONTH, Calendar.MARCH);
            start.set(Calendar.DATE, start.getActualMaximum(Calendar.DATE));
        }


        String endDate;
        endDate = displayFormat.format(start.getTime());

        return makeDateRange(startDate, endDate);

    }

    /**
     * Joins the two dates with " - " and keeps the result in dateRange as well as returning it.
     */
    private String makeDateRange(String start, String end) {
        dateRange = start + " - " + end;
        return dateRange;
    }

    @Override
    public int getItemCount() {
        return reports.size();
    }




    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        final ReminderRow row = reports.get(position);

        // This check always passes, because onCreateViewHolder only creates ReportHolder rows.
        if (viewHolder instanceof ReportHolder) {

            final ReportHolder holder = (ReportHolder) viewHolder;

            holder.nameView.setText(row.getName());
            // Hides the values and quantity blocks, so each row shows just the name and one value.
            holder.valuesContainer.setVisibility(View.GONE);
            holder.qtyContainer.setVisibility(View.GONE);

            // A null date, an empty one or 1970-01-01 shows "--". Any other value is parsed as
            // yyyy-MM-dd and shown in display form, so "2024-03-05" becomes "05 Mar 2024".
            if (row.getLastBillDate() == null || row.getLastBillDate().equals("") || row.getLastBillDate().equals("1970-01-01")) {
                holder.valueView.setText("--");
            } else {
                try {
                    String formattedDate = displayFormat.format(apiFormat.parse(row.getLastBillDate()));

                    holder.valueView.setText(formattedDate);
                } catch (ParseException e) {
                    e.printStackTrace();
                    holder.valueView.setText("--");
                }
            }

            holder.detailsContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // Opens the voucher list only for rows whose last bill date is set.
                    if (row.getLastBillDate() != null && !row.getLastBillDate().equals("") && !row.getLastBillDate().equals("--")) {


                        Intent detailsIntent = new Intent(context, HelperSalesVoucherList.class);

                        detailsIntent.putExtra("title", row.getName());
                        detailsIntent.putExtra("sub_title", "Sales");
                        detailsIntent.putExtra("date_type", "year");
                        // Strips the sign from negative amounts (the balance rides in the date
                        // slot). replace removes every "-", e.g. "-1200.50" becomes "1200.50".
                        detailsIntent.putExtra("amount", (row.getDate().startsWith("-") ? row.getDate().replace("-", "") : row.getDate()));
                        detailsIntent.putExtra("category", "all");
                        detailsIntent.putExtra("sub_type", "");
                        // The range is built at tap time from the current month, not at bind time.
                        detailsIntent.putExtra("date", buildFinancialYearRange());

                        // Colours are resolved to plain ints here and passed under the collapse_bg
                        // keys.
                        detailsIntent.putExtra("collapse_bg", ContextCompat.getColor(context, R.color.colorPrimary));
                        detailsIntent.putExtra("collapse_bg_status", ContextCompat.getColor(context, R.color.colorPrimaryDark));

                        context.startActivity(detailsIntent);
                    }
                }
            });
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final View itemView = LayoutInflater.from(context)
                .inflate(R.layout.show_reports_adapter_child, parent, false);

        return new ReportHolder(itemView);
    }

    public void updateReports(ArrayList<ReminderRow> updates) {
        // Copies the updates into a fresh list, so later changes to the caller's list do not reach
        // the adapter until the next call.
        this.reports = new ArrayList<>();
        this.reports.addAll(updates);

        notifyDataSetChanged();
    }


    public class ReportHolder extends RecyclerView.ViewHolder {

        TextView nameView;
        TextView valueView;
        LinearLayout valuesContainer;
        LinearLayout qtyContainer;
        LinearLayout detailsContainer;

        public ReportHolder(View view) {
            super(view);

            nameView = view.findViewById(R.id.txt_report_name);
            TextView qtyView = view.findViewById(R.id.txt_report_value);
            valueView = view.findViewById(R.id.txt_report_value1);
            valuesContainer = view.findViewById(R.id.llo_cr_values);
            qtyContainer = view.findViewById(R.id.layout_qty);
            detailsContainer = view.findViewById(R.id.details_container_reports);

            // Adds raw pixel padding of 30 to the name's left side and to the value's right side.
            nameView.setPadding(30, 0, 0, 0);
            valueView.setPadding(0, 0, 30, 0);


        }
    }


}
