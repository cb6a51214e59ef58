/*
 * Binds ReminderRow summaries of a cash or bank account to rows showing an amount, a date label
 * and a fixed note naming the financial year range. The ledger display mode is read from shared
 * preferences on every bind and passed to formatAmount. That method flips the stored sign and
 * formats the value as an integer amount, with an optional Dr or Cr suffix. Tapping a row opens
 * InfoCBEntries for that row with a scale-up animation, taking the type and date range from the
 * hosting SubInfoCashBank.
 */
package valdelix.adapters;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityOptionsCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.valdelix.R;

import java.util.ArrayList;

import valdelix.AppUtils;
import valdelix.InfoCBEntries;
import valdelix.ReminderRow;
import valdelix.SubInfoCashBank;

public class CashBankRangeAdapter extends RecyclerView.Adapter<CashBankRangeAdapter.CashBankViewHolder> {

    Context context;
    ArrayList<ReminderRow> entries;
    /**
     * Only used to build the note text in dateRangeNote.
     */
    String financialYear;
    String currencySymbol = null;

    public CashBankRangeAdapter(Context context, ArrayList<ReminderRow> entries, String financialYear, RecyclerView recyclerView, String currencySymbol) {

        this.context = context;
        this.entries = entries;
        this.financialYear = financialYear;
        this.currencySymbol = currencySymbol;
    }

    @Override
    public int getItemCount() {
        return entries.size();
    }

    @Override
    public void onBindViewHolder(final CashBankViewHolder holder, int position) {

        final ReminderRow data = entries.get(position);
        // The same resource string serves as the preferences file name and as the key; an absent
        // key means mode "0".
        SharedPreferences pref = context.getSharedPreferences(context.getResources().getString(R.string.ledger_share), Context.MODE_PRIVATE);
        String mode = pref.getString(context.getResources().getString(R.string.ledger_share), "0");

        holder.amountText.setText(formatAmount(String.valueOf(data.getAmountValue()), mode));

        if (data.getDate() != null)
            holder.descText.setText(data.getDate());
        else
            holder.descText.setText("-");


        // Every row gets the same note, built from financialYear.
        holder.dateRangeText.setText(dateRangeNote(financialYear));

        holder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Clicks do nothing unless the context is a SubInfoCashBank, whose activityType
                // and dateRange supply the type and year extras.
                if (context instanceof SubInfoCashBank) {

                    SubInfoCashBank data1 = ((SubInfoCashBank) context);
                    Intent intent = new Intent(context, InfoCBEntries.class);

                    // The category extra is fixed to "cash_entries" for every row from this
                    // adapter.
                    intent.putExtra("cat", "cash_entries");

                    intent.putExtra("type", data1.activityType);
                    intent.putExtra("sub_type", data.getDate());
                    intent.putExtra("f_year", data1.dateRange);

                    // The row's time (its master id) is sent as the master id, and its date as the sub type.
                    intent.putExtra("masterID", data.getTime());

                    // The new screen scales up from the tapped row's bounds, measured at click
                    // time.
                    Bundle extras = ActivityOptionsCompat.makeScaleUpAnimation(holder.container, 0, 0,
                            holder.container.getWidth(), holder.container.getHeight()).toBundle();

                    ContextCompat.startActivity(context, intent, extras);
                }
            }
        });
    }

    @Override
    public CashBankViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(context).inflate(R.layout.child_si_cash_bank, parent, false);

        return new CashBankViewHolder(view);
    }

    public class CashBankViewHolder extends RecyclerView.ViewHolder {

        TextView amountText, descText, dateRangeText;
        LinearLayout rangeContainer;
        ConstraintLayout container;

        public CashBankViewHolder(View itemView) {

            super(itemView);

            amountText = itemView.findViewById(R.id.txt_si_amt);
            descText = itemView.findViewById(R.id.txt_si_desc);
            container = itemView.findViewById(R.id.conLayout_si_container);

            ConstraintLayout layout = itemView.findViewById(R.id.conLayout_si_child);
            rangeContainer = itemView.findViewById(R.id.lLayout_range_container);
            dateRangeText = itemView.findViewById(R.id.txt_si_date_range);
            // The range container is hidden on every row at creation and is not shown again by
            // this adapter.
            rangeContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Amounts that are null or whose text starts with "0" (such as "0.0") show zero. Otherwise the
     * sign is flipped, so "250" becomes "-250" and "-250" becomes "250", and decimal text is
     * passed through dotsToSlashes and getFirstSlashPart before integer formatting. Mode "0" keeps
     * the flipped sign. Mode "1" drops the sign and appends " Cr" to flipped-negative values and "
     * Dr" otherwise, so a stored 250 reads as 250 Cr.
     */
    private String formatAmount(String _amount, String mode) {

        String amount = null;
        if (_amount != null && !_amount.startsWith("0")) {

            // contains checks anywhere in the text, and replace removes every hyphen.
            if (_amount.contains("-")) _amount = _amount.replace("-", "");
            else _amount = "-" + _amount;

            if (AppUtils.containsDecimal(_amount))
                _amount = AppUtils.getFirstSlashPart(AppUtils.dotsToSlashes(_amount));

            if (mode != null && mode.equals("0")) {

                amount = AppUtils.formatIntegerAmount(_amount);

            } else if (mode != null && mode.equals("1")) {

                if (_amount.startsWith("-")) {
                    amount = AppUtils.formatIntegerAmount(_amount.replace("-", "")) + " Cr";

                } else amount = AppUtils.formatIntegerAmount(_amount) + " Dr";
            }
        }
        else{

            amount = AppUtils.formatIntegerAmount("0");
        }
        return currencySymbol +" "+amount;
    }

    private String dateRangeNote(String dateRange){

        return "The content you see is between "+dateRange+". " +
                "If you want to see the data of another Financial Year, " +
                "tap date menu in above and get more details.";
    }
}
