/*
 * Lists item names with a subtitle and address; tapping an item prepares SaleEntry's entry fields
 * for it. The tap clears both extra inputs, hides the rate sheet if it is expanded, toggles the
 * soft keyboard and puts the title in the name input. It then sets the ledger input hint to the
 * item's unit, focuses one of two inputs and prefills quantityEdit with the customer's last sale
 * rate, or "0". When transliterate is on, the title is first mapped to an item name through the
 * alias lookup before the unit and rate lookups.
 */
package valdelix.SalesModule;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;
import com.google.android.material.bottomsheet.BottomSheetBehavior;

import com.valdelix.R;

import java.util.ArrayList;

import valdelix.data.ItemLookup;
import valdelix.model.RecordItem;

public class ItemNamesAdapter extends RecyclerView.Adapter<ItemNamesAdapter.ItemNameViewHolder> {
    Context context;
    ArrayList<RecordItem> items;
    /**
     * useSecondField picks discountInput over ledgerInput for focus; transliterate means titles
     * are aliases; priceInclusive is passed on to the rate lookup.
     */
    boolean useSecondField = false;
    boolean transliterate = false;
    boolean priceInclusive = false;
    ItemLookup itemHelper;
    SaleEntry saleEntry;

    public class ItemNameViewHolder extends RecyclerView.ViewHolder {
        TextView nameText;
        TextView qtyText;
        CardView cardView;

        public ItemNameViewHolder(View itemView) {
            super(itemView);
            nameText = itemView.findViewById(R.id.txt_list_item_name_sales_order_item_name);
            qtyText = itemView.findViewById(R.id.txt_list_item_name_sales_order_item_qty);
            cardView = itemView.findViewById(R.id.card_item_name);
        }
    }

    /**
     * The argument order is the transliteration flag, then the second-field flag, then the
     * price-inclusive flag.
     */
    public ItemNamesAdapter(Context context, ArrayList<RecordItem> items, boolean isTransliterate, boolean useSecondField, boolean priceInclusive) {
        this.context = context;
        this.items = items;
        itemHelper = new ItemLookup(context);
        this.useSecondField = useSecondField;
        this.transliterate = isTransliterate;
        this.priceInclusive = priceInclusive;
        // saleEntry stays null when the context is any other class.
        if (context instanceof SaleEntry) {
            saleEntry = (SaleEntry) context;
        }
    }

    @Override
    public ItemNameViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.list_item_name_on_sales_order, parent, false);
        return new ItemNameViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ItemNameViewHolder holder, int position) {
        RecordItem item = items.get(position);
        holder.nameText.setText(item.getTitle());
        // Subtitle and address are joined with a single space.
        holder.qtyText.setText(item.getSubtitle() + " " + item.getAddress());
        holder.cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SaleEntry.extraInput1.setText("");
                SaleEntry.extraInput2.setText("");
                // Only an expanded rate sheet is hidden, and the search layout goes with it when
                // the context is SaleEntry.
                if (SaleEntry.rateSheetBehavior.getState() == BottomSheetBehavior.STATE_EXPANDED) {
                    SaleEntry.rateSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
                    if (context instanceof SaleEntry) {
                        SaleEntry.itemSearchLayout.setVisibility(View.INVISIBLE);
                    }
                }
                if (v != null) {
                    InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                    // Toggling with SHOW_FORCED shows the keyboard if it is hidden and hides it if
                    // it is shown.
                    imm.toggleSoftInputFromWindow(v.getWindowToken(), InputMethodManager.SHOW_FORCED, 0);
                }
                SaleEntry.itemNameInput.setText(item.getTitle());
                SaleEntry.ledgerInput.setHint(itemHelper.getUomForItem(transliterate ? itemHelper.getItemNameByAlias(item.getTitle()) : item.getTitle()));
                if (useSecondField == true) {
                    // selectAll lets the next typing replace the field's current text.
                    SaleEntry.discountInput.requestFocus();
                    SaleEntry.discountInput.selectAll();
                } else {
                    SaleEntry.ledgerInput.requestFocus();
                    SaleEntry.ledgerInput.selectAll();
                }
                SaleEntry.ledgerInput.setFocusable(true);
                boolean isIgst = false;
                if (context instanceof SaleEntry) {
                    isIgst = ((SaleEntry) context).isIgstApplicable;
                }
                // Example: a bill number of "Sales" or "SALES" gives "Sales Order"; any other
                // value, such as "purchase", gives "Purchase Order".
                String type = "Sales Order";
                if (!SaleEntry.billNumber.toLowerCase().equals("sales")) {
                    type = "Purchase Order";
                }
                String rate = transliterate ?
                        itemHelper.getLastSaleRate(SaleEntry.customerName, itemHelper.getItemNameByAlias(item.getTitle()), type, priceInclusive, isIgst)
                        :
                        itemHelper.getLastSaleRate(SaleEntry.customerName, item.getTitle(), type, priceInclusive, isIgst);
                // A null or empty rate becomes "0", so the field is never left blank.
                if (rate == null || rate.equals("")) {
                    rate = "0";
                }
                SaleEntry.quantityEdit.setText(rate);
                // When a price list exists, the looked-up rate is overwritten with "0".
                if(saleEntry.hasPriceList){
                    SaleEntry.quantityEdit.setText("0");
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void setItems(ArrayList<RecordItem> itemsList) {
        // A new list is filled from the argument, so later changes to the caller's list do not
        // reach the adapter; every row is then rebound.
        this.items = new ArrayList<>();
        items.addAll(itemsList);
        notifyDataSetChanged();
    }
}
