/*
 * Fills a list of labelled detail rows for one party, each row a ReminderRow whose zone is the
 * heading, whose position is the icon resource and whose title is the text shown. onBindViewHolder
 * picks a rendering per zone: plain text with a dash fallback, currency amounts for balances and
 * limits, or a reformatted date. How amounts render depends on the partyType given at
 * construction, "creditor" or "debtor", and on a premium string read from shared preferences each
 * time a row is bound. Premium "0" gives a plain figure and "1" gives a Dr/Cr suffix.
 */
package valdelix.adapters;

import android.content.Context;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.valdelix.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

import valdelix.AppUtils;
import valdelix.ReminderRow;

public class DebtorsInfoAdapter extends RecyclerView.Adapter<DebtorsInfoAdapter.InfoViewHolder> {
    Context context;
    ArrayList<ReminderRow> items;
    /**
     * Dates arrive as yyyy-MM-dd and are shown as dd MMM yyyy. Both formats use the device default
     * locale, so month abbreviations follow it.
     */
    SimpleDateFormat parseFormat, displayFormat;
    /**
     * Expected to be "creditor" or "debtor". Any other value leaves Closing Balance and Credit
     * Limit rows without new text. Because equals is called on it, it must not be null.
     */
    String partyType;
    /**
     * Prefixed to creditor amounts in onBindViewHolder and added inside every debtor formatter.
     */
    String currencyLabel = null;

    public DebtorsInfoAdapter(Context context, ArrayList<ReminderRow> items, String partyType, String currencyLabel) {
        this.context = context;
        this.items = items;
        parseFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        displayFormat = new SimpleDateFormat("dd MMM yyyy", Locale.getDefault());
        this.partyType = partyType;
        this.currencyLabel = currencyLabel;
    }

    @Override
    public InfoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every zone shares the one child layout. attachToRoot is false because RecyclerView adds
        // the view itself.
        View v = LayoutInflater.from(context).inflate(R.layout.debtors_customer_info_child, parent, false);
        return new InfoViewHolder(v);
    }

    @Override
    public void onBindViewHolder(InfoViewHolder holder, int position) {
        ReminderRow r = items.get(position);
        // Read on every bind. The preferences file and the key are both the ledger_share string,
        // and a missing entry counts as "0". The value selects the balance style in formatBalance
        // and formatDebtorBalance.
        final String premium = context.getSharedPreferences(context.getResources().getString(R.string.ledger_share),
                Context.MODE_PRIVATE).getString(context.getResources().getString(R.string.ledger_share), "0");

        // Zone names must match these literals exactly, including case and spaces. A zone with no
        // case leaves contentText as it was.
        switch (r.getZone()) {
            case "Name":
                // Name and Address may run long, so only these two rows turn off single-line mode
                // and wrap.
                holder.contentText.setInputType(InputType.TYPE_TEXT_FLAG_MULTI_LINE);
                holder.contentText.setText((r.getTitle() == null || r.getTitle().equals("")) ? "-" : r.getTitle());
                holder.contentText.setSingleLine(false);
                break;
            case "Group":
                holder.contentText.setText((r.getTitle() == null || r.getTitle().equals("")) ? "-" : r.getTitle());
                break;
            case "Mobile":
                holder.contentText.setText((r.getTitle() == null || r.getTitle().equals("")) ? "-" : r.getTitle());
                break;
            case "Email":
                holder.contentText.setText((r.getTitle() == null || r.getTitle().equals("")) ? "-" : r.getTitle());
                break;
            case "Address":
                holder.contentText.setInputType(InputType.TYPE_TEXT_FLAG_MULTI_LINE);
                holder.contentText.setText((r.getTitle() == null || r.getTitle().equals("")) ? "-" : r.getTitle());
                holder.contentText.setSingleLine(false);
                break;
            case "GST No":
                holder.contentText.setText((r.getTitle() == null || r.getTitle().equals("")) ? "-" : r.getTitle());
                break;
            case "Closing Balance":
                // Creditor balances get the currency label here, while formatDebtorBalance adds it
                // itself.
                if (partyType.equals("creditor")) {
                    holder.contentText.setText(currencyLabel + " " + formatBalance(r.getTitle(), premium));
                } else if (partyType.equals("debtor")) {
                    holder.contentText.setText(formatDebtorBalance(r.getTitle(), premium));
                }
                break;
            case "Credit Limit":
                if (partyType.equals("creditor")) {
                    holder.contentText.setText(currencyLabel + " " + formatAmount(r.getTitle()));
                } else if (partyType.equals("debtor")) {
                    holder.contentText.setText(formatDebtorLimit(r.getTitle()));
                }
                break;
            case "Credit Days":
                // Credit Days falls back to "---" rather than the single dash used by the text
                // zones.
                holder.contentText.setText(orDashes(r.getTitle()));
                break;
            case "Last Transaction Date":
                holder.contentText.setText(formatDate(r.getTitle()));
                break;
            // Coordinates are shown raw, with no dash fallback. The case then falls through to
            // default, which only breaks.
            case "lat":
            case "long":
                holder.contentText.setText(r.getTitle());
            default:
                break;
        }
        // getPosition holds a drawable resource id here, not a list index.
        holder.iconImage.setImageResource(r.getPosition());
        holder.headerText.setText(r.getZone());
    }

    /**
     * Returns "---" for null or empty input and otherwise returns the value unchanged.
     */
    private String orDashes(String value) {
        return (value == null || value.equals("")) ? "---" : value;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Builds creditor balance text without currency. A value with a decimal is first passed
     * through AppUtils.dotsToSlashes and getFirstSlashPart. Premium "0" formats the figure as is.
     * Premium "1" strips every minus sign and appends " Dr" for negatives or " Cr" otherwise, so
     * "-500" becomes the formatted "500" plus " Dr". Null or empty input, or any other premium,
     * gives the formatted "0".
     */
    private String formatBalance(String value, String premium) {
        if (value != null && !value.equals("")) {
            if (AppUtils.containsDecimal(value))
                value = AppUtils.getFirstSlashPart(AppUtils.dotsToSlashes(value));
            if (premium != null && premium.equals("0")) {
                return AppUtils.formatIntegerAmount(value);
            } else if (premium != null && premium.equals("1")) {
                if (value.startsWith("-")) {
                    value = value.replace("-", "");
                    return AppUtils.formatIntegerAmount(value) + " Dr";
                } else {
                    return AppUtils.formatIntegerAmount(value) + " Cr";
                }
            } else {
                return AppUtils.formatIntegerAmount("0");
            }
        } else {
            return AppUtils.formatIntegerAmount("0");
        }
    }

    /**
     * Any value starting with "0", such as "0" or "0.00", shows as zero before any decimal
     * handling. With premium "0" the sign is inverted for display: "-250" shows the formatted 250,
     * and "250" shows -250. With premium "1" a leading minus becomes " Dr" and anything else
     * becomes " Cr". Null or empty input shows zero. A premium other than "0" or "1" returns null.
     */
    private String formatDebtorBalance(String dueAmount, String premium) {
        // debtor amounts are shown with their sign flipped
        if (dueAmount != null && !dueAmount.equals("")) {
            if (dueAmount.startsWith("0")) {
                return (currencyLabel + " " + AppUtils.formatIntegerAmount("0"));
            } else {
                if (AppUtils.containsDecimal(dueAmount))
                    dueAmount = AppUtils.getFirstSlashPart(AppUtils.dotsToSlashes(dueAmount));
                if (premium != null && premium.equals("0")) {
                    if (dueAmount.startsWith("-")) {
                        // replace removes every minus in the string, not only the leading one.
                        dueAmount = dueAmount.replace("-", "");
                        return (currencyLabel + " " + AppUtils.formatIntegerAmount(dueAmount));
                    } else if (dueAmount.startsWith("")) {
                        return (currencyLabel + " -" + AppUtils.formatIntegerAmount(dueAmount));
                    }
                } else if (premium != null && premium.equals("1")) {
                    if (dueAmount.startsWith("-")) {
                        dueAmount = dueAmount.replace("-", "");
                        return (currencyLabel + AppUtils.formatIntegerAmount(dueAmount) + " Dr");
                    } else {
                        return (currencyLabel + AppUtils.formatIntegerAmount(dueAmount) + " Cr");
                    }
                }
            }
        } else {
            return (currencyLabel + " " + AppUtils.formatIntegerAmount("0"));
        }
        return null;
    }

    /**
     * Applies the same sign inversion as the premium "0" path of formatDebtorBalance, with no
     * Dr/Cr style. "-1000" shows as the formatted 1000, and "1000" as -1000. Null, empty or
     * leading-zero input shows zero.
     */
    private String formatDebtorLimit(String dueAmount) {
        // debtor amounts are shown with their sign flipped
        if (dueAmount != null && !dueAmount.equals("")) {
            if (!dueAmount.startsWith("0")) {
                if (AppUtils.containsDecimal(dueAmount))
                    dueAmount = AppUtils.getFirstSlashPart(AppUtils.dotsToSlashes(dueAmount));
                if (dueAmount.startsWith("-")) {
                    dueAmount = dueAmount.replace("-", "");
                    return (currencyLabel + " " + AppUtils.formatIntegerAmount(dueAmount));
                } else if (dueAmount.startsWith("")) {
                    return (currencyLabel + " -" + AppUtils.formatIntegerAmount(dueAmount));
                }
            } else
                return (currencyLabel + " " + AppUtils.formatIntegerAmount("0"));
        } else
            return (currencyLabel + " " + AppUtils.formatIntegerAmount("0"));
        return null;
    }

    /**
     * Builds creditor limit text. Null gives the formatted "0", and a decimal value is reduced as
     * in formatBalance. Anything else, including an empty string, is formatted directly.
     */
    private String formatAmount(String value) {
        if (value != null) {
            if (AppUtils.containsDecimal(value)) {
                return AppUtils.formatIntegerAmount(AppUtils.getFirstSlashPart(AppUtils.dotsToSlashes(value)));
            } else {
                return AppUtils.formatIntegerAmount(value);
            }
        } else
            return AppUtils.formatIntegerAmount("0");
    }

    /**
     * Parses with parseFormat and re-renders with displayFormat. Null, empty or unparseable input
     * all yield "-", the last after a debug log.
     */
    private String formatDate(String date) {
        if (date != null && !date.equals("")) {
            try {
                return displayFormat.format(parseFormat.parse(date));
            } catch (ParseException pe) {
                AppUtils.logDebug("Could not parse the given date because " + pe.getMessage());
            }
        } else
            return "-";
        return "-";
    }

    /**
     * Looks up the header, content and icon views of debtors_customer_info_child by id, once per
     * inflated row.
     */
    public class InfoViewHolder extends RecyclerView.ViewHolder {
        TextView headerText, contentText;
        ImageView iconImage;

        public InfoViewHolder(View itemView) {
            super(itemView);
            headerText = itemView.findViewById(R.id.debtors_info_child_header);
            contentText = itemView.findViewById(R.id.debtors_info_child_content);
            LinearLayout content = itemView.findViewById(R.id.default_sort_container);
            iconImage = itemView.findViewById(R.id.debtors_info_child_description);
        }
    }
}
