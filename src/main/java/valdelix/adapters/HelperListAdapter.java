/*
 * Shows a list of vouchers, one row each, and opens a bill screen when a row's bill area is
 * tapped. On bind, each row shows the voucher number, the amount with its minus sign removed and
 * the label in front, and a line with the reformatted date and the voucher type; the amount is
 * colored by voucher type. The click handler in the view holder reads the row's item from the
 * shared items list and passes its fields to ViewBill. The customer name comes from the hosting
 * HelperSalesVoucherList, so the context must be that activity.
 */
package valdelix.adapters;

import android.content.Context;
import android.content.Intent;
import android.transition.TransitionManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.valdelix.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

import valdelix.AppUtils;
import valdelix.HelperSalesVoucherList;
import valdelix.ViewBill;
import valdelix.model.RecordItem;

public class HelperListAdapter extends RecyclerView.Adapter<HelperListAdapter.HelperViewHolder> {

    Context context;
    ArrayList<RecordItem> items;
    int textColor;
    String dateText;
    /**
     * Scratch values reused by every bind: dateText and formattedDate are overwritten for each
     * row, so they never hold state that belongs to one row.
     */
    private String formattedDate = null, voucherLabel = null;

    public HelperListAdapter(Context context, ArrayList<RecordItem> items, int textColor, String voucherLabel) {
        this.textColor = textColor;
        this.context = context;
        this.voucherLabel = voucherLabel;

        this.items = items;
    }

    /**
     * Builds a fresh list from the given items, so later adds or removes on the caller's list do
     * not change what the adapter shows until it is called again.
     */
    public void replaceItems(ArrayList<RecordItem> items) {
        this.items = new ArrayList<>();
        this.items.addAll(items);

        notifyDataSetChanged();

    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(final HelperViewHolder holder, int pos) {
        RecordItem item = items.get(pos);
        holder.numberView.setText(item.getTitle());

        dateText = item.getAddress();
        // Strips every minus sign, so the amount shows as a magnitude: an address of "-1500"
        // becomes "1500" and is then passed to AppUtils.formatAmount and prefixed with
        // voucherLabel and a space.
        if(dateText.contains("-")) {
            dateText = dateText.replace("-","");
        }
        dateText = voucherLabel + " " + AppUtils.formatAmount(dateText);
        holder.amountView.setText(dateText);
        // Voucher type is compared case-insensitively. A null or empty type sets the color back to
        // textColor, the default from the holder constructor.
        if (!(item.getCity() == null) && !(item.getCity().equals(""))) {
            if (item.getCity().toLowerCase().equals("credit note") || item.getCity().toLowerCase().equals("debit note")) {
                holder.amountView.setTextColor(ContextCompat.getColor(context, R.color.fab_bottom_red));
            }
            else {
                holder.amountView.setTextColor(ContextCompat.getColor(context, R.color.black));
            }
        }
        else {
            holder.amountView.setTextColor(textColor);
        }

        // formatDate returns null when the subtitle does not parse, and the row then shows the
        // fixed fallback text instead of a date.
        formattedDate = formatDate(item.getSubtitle(), item.getCity());
        holder.dateView.setText(formattedDate == null ? "- can't visible -" : formattedDate);
    }

    /**
     * Parses sourceDate as yyyy-MM-dd, rewrites it as day, short month name and year in the
     * default locale, then appends " | " and destFormat. On a ParseException it logs the trace and
     * returns null.
     */
    private String formatDate(String sourceDate, String destFormat) {
        String destDate = null;
        SimpleDateFormat srcDtFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        SimpleDateFormat destDtFormat = new SimpleDateFormat("dd MMM yyyy", Locale.getDefault());
        String date;
        try {
            date = destDtFormat.format(srcDtFormat.parse(sourceDate));
            destDate = date + " | "+destFormat;
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return destDate;
    }

    @NonNull
    @Override
    public HelperViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflates against the parent without attaching, so the parent's layout params apply and
        // RecyclerView adds the row itself.
        View view = LayoutInflater.from(context).inflate(R.layout.helper_list_child, parent, false);
        return new HelperViewHolder(view);
    }

    public class HelperViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView dateView, numberView, amountView;
        LinearLayout billContainer;
        ConstraintSet expandedSet, collapsedSet;
        ConstraintLayout rowLayout;

        public HelperViewHolder(@NonNull View itemView) {
            super(itemView);

            expandedSet = new ConstraintSet();
            collapsedSet = new ConstraintSet();

            dateView = itemView.findViewById(R.id.help_child_txt_vch_date);
            numberView = itemView.findViewById(R.id.help_child_txt_vch_no);
            amountView = itemView.findViewById(R.id.help_child_txt_vch_amt);
            rowLayout = itemView.findViewById(R.id.help_child_main_layout);
            billContainer = itemView.findViewById(R.id.help_child_layout_bill_container);

            // collapsedSet copies the row's constraints as inflated, and expandedSet loads the
            // constraints of the sales_bill_view_child layout.
            collapsedSet.clone(rowLayout);
            expandedSet.clone(context, R.layout.sales_bill_view_child);

            // Default amount color for a new holder; onBindViewHolder sets the color again for
            // every item.
            amountView.setTextColor(textColor);

            billContainer.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // The transition starts before the position check, so layout changes made in this row
            // during the frame are animated.
            TransitionManager.beginDelayedTransition(rowLayout);

            int position = getAdapterPosition();
            // A holder whose item has been removed, or whose data is not yet laid out again,
            // reports NO_POSITION; returning here keeps items.get from receiving an invalid index.
            if (position == RecyclerView.NO_POSITION) {
                return;
            }
            RecordItem item = items.get(position);

            if (view.equals(billContainer)){
                context.startActivity(new Intent(context, ViewBill.class)
                        .putExtra("vch_date", item.getSubtitle())
                        .putExtra("vch_no", item.getTitle())
                        .putExtra("master_id", item.getState())
                        .putExtra("vch_type", item.getCity())
                        .putExtra("cus_name", ((HelperSalesVoucherList) context).titleText.getText().toString()));

            }
        }
    }
}
