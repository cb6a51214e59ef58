/*
 * Shows pending customer bills in a list, one row per ReminderRow, using its fields for balances,
 * dates, bill number and duration. Amounts are shown as two-decimal strings with minus signs
 * removed. Dates are reformatted from yyyy-MM-dd to dd MMM yyyy. The due date and duration are
 * colored by the result of comparing today's date with the due date.
 */
package valdelix;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.valdelix.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class PendingBillAdapter extends RecyclerView.Adapter<PendingBillAdapter.PendingBillViewHider> {

    Context context;
    ArrayList<ReminderRow> pendingBillItems;

    public PendingBillAdapter(Context context, ArrayList<ReminderRow> historyItems) {
        this.context = context;
        this.pendingBillItems = historyItems;
    }

    @Override
    public int getItemCount() {
        return pendingBillItems.size();
    }

    @Override
    public void onBindViewHolder(PendingBillViewHider holder, int position) {
        ReminderRow history = pendingBillItems.get(position);
        // getNumber and getDetails must parse as floats, or NumberFormatException is thrown. Every
        // "-" is removed from the formatted text, so a negative amount is shown as its absolute
        // value.
        String openingBalance = String.valueOf(AppUtils.formatTwoDecimals(Float.parseFloat(history.getNumber())).replace("-", ""));
        String pendingAmount = String.valueOf(AppUtils.formatTwoDecimals(Float.parseFloat(history.getDetails())).replace("-", ""));
        holder.openingBalanceView.setText(openingBalance);
        holder.pendingAmountView.setText(pendingAmount);
        holder.billDateView.setText(formatDate(history.getDescription()));
        holder.billNumberView.setText(history.getUser());

        // getCount is shown as a plain number, while getCategory supplies the due date used for
        // both the text and the color check.
        holder.durationView.setText(String.valueOf(history.getCount()));
        holder.dueDateView.setText(formatDate(history.getCategory()));

        // compareDates results 2 and 3 paint the due date and duration black, and 1 paints them
        // red. Any other result leaves the colors the row already had.
        if (AppUtils.compareDates(AppUtils.getTodayIsoDate(), history.getCategory()) == 2|| AppUtils.compareDates(AppUtils.getTodayIsoDate(), history.getCategory()) == 3) {
            holder.dueDateView.setTextColor(Color.BLACK);
            holder.durationView.setTextColor(Color.BLACK);
        }else if (AppUtils.compareDates(AppUtils.getTodayIsoDate(), history.getCategory()) == 1) {
            holder.dueDateView.setTextColor(Color.RED);
            holder.durationView.setTextColor(Color.RED);
        }

    }

    @Override
    public PendingBillViewHider onCreateViewHolder(ViewGroup parent, int viewType) {
        //creating ViewHolder which inflates and returns our View
        View v = LayoutInflater.from(context).inflate(R.layout.viewpendingcustomerbilldetails, parent, false);
        PendingBillViewHider viewHolder = new PendingBillViewHider(v);
        return viewHolder;
    }

    /**
     * Holds the six text views of one bill row, found once when the holder is created.
     */
    public class PendingBillViewHider extends RecyclerView.ViewHolder {
        TextView openingBalanceView;
        TextView billDateView;
        TextView billNumberView;
        TextView pendingAmountView;
        TextView dueDateView;
        TextView durationView;

        public PendingBillViewHider(View itemView) {
            super(itemView);
            openingBalanceView = itemView.findViewById(R.id.txt_openingbal);
            billDateView = itemView.findViewById(R.id.txt_billdate);
            billNumberView = itemView.findViewById(R.id.txt_billnumber);
            pendingAmountView = itemView.findViewById(R.id.txt_pendingamount);
            dueDateView = itemView.findViewById(R.id.txt_duedate);
            durationView = itemView.findViewById(R.id.txt_duration);
            LinearLayout llopendingbilldetailscontainer = itemView.findViewById(R.id.llo_pending_bill_details_container);
        }
    }
    /**
     * Parses an ISO yyyy-MM-dd string and reformats it as day, abbreviated month in the default
     * locale, and year. Parse errors are logged and null is returned.
     */
    public String formatDate(String inDate) {
        SimpleDateFormat formatInputIso  = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        SimpleDateFormat formatOutput = new SimpleDateFormat("dd MMM yyyy", Locale.getDefault());
        String finalDate = null;

        try {
            Date oldDate  = formatInputIso.parse(inDate);

            finalDate = formatOutput.format(oldDate);
        }
        catch(Exception e){
            AppUtils.logDebug(""+e.getMessage());
        }
        return finalDate;
    }
}
