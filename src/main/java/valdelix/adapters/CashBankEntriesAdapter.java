/*
 * Binds a list of RecordItem cash or bank entries to rows that show a name, a voucher type with
 * its date, a type label, and a signed, colored amount with the currency symbol. On each bind the
 * adapter reads the entry and formats its date with the host InfoCBEntries's date formats. It
 * formats the amount using the ledger display mode stored in shared preferences, then wires a
 * click that hands the entry back to that host. replaceEntries swaps in a fresh copy of the list
 * and redraws every row.
 */
package valdelix.adapters;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.valdelix.R;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;

import valdelix.AppUtils;
import valdelix.InfoCBEntries;
import valdelix.model.RecordItem;

public class CashBankEntriesAdapter extends RecyclerView.Adapter<CashBankEntriesAdapter.EntryViewHolder> {

    Context context;
    ArrayList<RecordItem> entries;
    /**
     * Positions whose divider line is hidden; the only key ever put is position 0, from each view
     * holder's constructor, so only the first row shows no divider.
     */
    SparseBooleanArray selectedPositions;
    String currencySymbol = null;

    public CashBankEntriesAdapter(Context context, ArrayList<RecordItem> entries, String currencySymbol) {

        this.context = context;
        this.entries = entries;
        this.selectedPositions = new SparseBooleanArray();
        this.currencySymbol = currencySymbol;
    }

    @Override
    public int getItemCount() {
        return entries.size();
    }

    @Override
    public void onBindViewHolder(EntryViewHolder holder, int position) {

        final RecordItem entry = entries.get(position);
        holder.nameText.setText(entry.getCity());

        // The title is passed as the voucher type and the subtitle as the ISO date string; see
        // formatEntryDate.
        holder.noDateText.setText(formatEntryDate(entry.getTitle(), entry.getSubtitle()));
        // Selecting the text view is what lets a marquee ellipsize scroll, if the layout sets one.
        holder.noDateText.setSelected(true);
        holder.typeText.setText(entry.getZipCode());

        // applyAmount also sets the text color, so the color and the text come from the same sign
        // check.
        holder.amountText.setText(applyAmount(holder.amountText, entry.getState()));

        if (selectedPositions.get(position)) {
            holder.dividerLine.setVisibility(View.INVISIBLE);
        } else {
            holder.dividerLine.setVisibility(View.VISIBLE);
        }

        holder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Clicks are ignored unless the adapter was built with an InfoCBEntries context.
                if (context instanceof InfoCBEntries) {

                    ((InfoCBEntries) context).onEntrySelected(entry);
                }
            }
        });

    }

    @Override
    public EntryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // The context must be an AppCompatActivity, or this cast throws ClassCastException.
        LayoutInflater inflater = ((AppCompatActivity) context).getLayoutInflater();
        View view = inflater.inflate(R.layout.child_cb_list_entries, parent, false);

        return new EntryViewHolder(view);
    }

    public void replaceEntries(ArrayList<RecordItem> items) {

        // A new list is built rather than clearing the old one, so the list passed to the
        // constructor or here is never modified by the adapter.
        entries = new ArrayList<>();
        entries.addAll(items);
        notifyDataSetChanged();
    }

    public class EntryViewHolder extends RecyclerView.ViewHolder {

        TextView nameText, noDateText, typeText, amountText;
        ConstraintLayout container;
        View dividerLine;

        public EntryViewHolder(View itemView) {

            super(itemView);

            nameText = itemView.findViewById(R.id.cb_child_txt_cname);
            noDateText = itemView.findViewById(R.id.cb_child_txt_no_date);
            typeText = itemView.findViewById(R.id.cb_child_txt_type);
            amountText = itemView.findViewById(R.id.cb_child_txt_amt);

            // Runs once per created holder; repeated puts of the same key leave a single entry for
            // position 0.
            selectedPositions.put(0, true);

            dividerLine = itemView.findViewById(R.id.cb_child_view_line);
            container = itemView.findViewById(R.id.cb_child_data_container);
        }
    }


    /**
     * Parses vch_no_date with the host's isoDateFormat and joins it to the type, e.g. type Receipt
     * and a parsable date give "Receipt | " plus the display-formatted date. An unparsable date
     * gives "-- | --", and a context that is not an InfoCBEntries gives null.
     */
    private String formatEntryDate(String vch_type, String vch_no_date) {

        String msg = null;

        if (context instanceof InfoCBEntries) {

            InfoCBEntries data = ((InfoCBEntries) context);

            try {
                Date date = data.isoDateFormat.parse(vch_no_date);

                msg = vch_type + " | " + data.displayDateFormat.format(date);

            } catch (ParseException e) {
                AppUtils.logDebug("could not parse the date cause " + e.getMessage());
                msg = "-- | --";
            }
        }

        return msg;
    }

    /**
     * Mode "0" shows negative stored amounts in green without a sign, and others in red prefixed
     * with "- "; mode "1" keeps the same colors but uses a Dr or Cr suffix instead. For example,
     * "-120.5" in mode 1 turns green and formats 120.5 followed by " Dr", while "80" turns red and
     * formats 80 followed by " Cr". A null amount is shown in black as zero.
     */
    private String applyAmount(TextView amountText, String _amount) {

        String amount = null;

        if (_amount != null) {

            float amt1;

            // The same string resource is used both as the preferences file name and as the key; a
            // missing key defaults to mode "0".
            SharedPreferences pref = context.getSharedPreferences(context.getResources().getString(R.string.ledger_share), Context.MODE_PRIVATE);
            String mode = pref.getString(context.getResources().getString(R.string.ledger_share), "0");

            if (mode != null && mode.equals("0")) {

                if (_amount.startsWith("-")) {

                    amountText.setTextColor(ContextCompat.getColor(context, R.color.pro_mat_green));
                    // replace strips every hyphen in the text, not only the leading one, before
                    // parsing.
                    amt1 = Float.parseFloat(_amount.replace("-", ""));

                    amount = AppUtils.formatTwoDecimals(amt1);

                } else {
                    amountText.setTextColor(ContextCompat.getColor(context, R.color.red));

                    amt1 = Float.parseFloat(_amount);
                    amount = "- " + AppUtils.formatTwoDecimals(amt1);
                }

            } else if (mode != null && mode.equals("1")) {

                if (_amount.startsWith("-")) {

                    amountText.setTextColor(ContextCompat.getColor(context, R.color.pro_mat_green));
                    amt1 = Float.parseFloat(_amount.replace("-", ""));

                    amount = AppUtils.formatTwoDecimals(amt1) + " Dr";

                } else {

                    amountText.setTextColor(ContextCompat.getColor(context, R.color.red));
                    amt1 = Float.parseFloat(_amount);
                    amount = AppUtils.formatTwoDecimals(amt1) + " Cr";
                }
            }
        } else {
            amountText.setTextColor(ContextCompat.getColor(context, R.color.black));
            amount = AppUtils.formatTwoDecimals(0.0F);
        }

        // currencySymbol and a space are prefixed whichever branch ran.
        return currencySymbol +" "+amount;
    }
}
