/*
 * Shows one row per godown stock entry: the title, the quantity from the subtitle, and a value
 * built from the address field. The quantity swaps "(-)" for a minus sign. formatAmount trims a
 * decimal value, inverts its sign, formats it with AppUtils and prefixes the currency symbol
 * passed in at construction.
 */
package valdelix.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.valdelix.R;

import java.util.ArrayList;

import valdelix.AppUtils;
import valdelix.model.RecordItem;

public class GodownStockAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    Context context;
    ArrayList<RecordItem> items;
    String currencySymbol = null;

    public GodownStockAdapter(Context context, ArrayList<RecordItem> items, String currencySymbol) {
        this.context = context;
        this.items = items;
        this.currencySymbol = currencySymbol;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_godown_stock, parent, false);
        return new GodownStockHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        final RecordItem item = items.get(position);
        if (holder instanceof GodownStockHolder) {
            GodownStockHolder gHolder = (GodownStockHolder) holder;
            gHolder.nameTextView.setText(item.getTitle());
            gHolder.quantityTextView.setText(normalizeNegative(item.getSubtitle()));
            gHolder.amountTextView.setText(formatAmount(item.getAddress()));
        }
    }

    private String formatAmount( String valueText) {
        // Null or empty input skips all processing, so the row shows the currency symbol followed
        // by " 0".
        String formattedText = "0";
        if (valueText != null && !valueText.equals("")) {
            // To extract closing value
            if (AppUtils.containsDecimal(valueText)) {
                // When AppUtils reports a decimal, the value becomes whatever getFirstSlashPart
                // returns after dotsToSlashes.
                String destVal = AppUtils.dotsToSlashes(valueText);
                destVal = AppUtils.getFirstSlashPart(destVal);
                valueText = destVal;
            }

            //Ignore (-) symbol and append
            if (valueText.startsWith("-")) {
                // The sign is inverted: "-500" becomes "500" and "500" becomes "-500". replace
                // removes every "-", not only the leading one.
                valueText = valueText.replace("-", "");
            } else {
                valueText = "-" + valueText;
            }

            // To format amount
            formattedText = AppUtils.formatIntegerAmount(valueText);

        }

        // The symbol is always joined with one space, e.g. "Rs 1,200" when the symbol is "Rs" and
        // formatIntegerAmount returns "1,200".
        return currencySymbol + " " + formattedText ;
    }

    private String normalizeNegative(String text) {
        // Turns a marker such as "(-)12 Nos" into "-12 Nos"; text without the marker is returned
        // unchanged.
        if (text.contains("(-)")) {
            return text.replace("(-)", "-");
        }
        return text;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public class GodownStockHolder extends RecyclerView.ViewHolder {

        TextView nameTextView;
        TextView quantityTextView;
        TextView amountTextView;

        public GodownStockHolder(View itemView) {
            super(itemView);

            nameTextView = itemView.findViewById(R.id.txt_gn_name);
            quantityTextView = itemView.findViewById(R.id.txt_gn_qty);
            amountTextView = itemView.findViewById(R.id.txt_gn_value);
        }
    }
}
