/*
 * Lists item names in the sales entry screen and, on a tap, fills the order line through
 * SalesEntry's static views: item name, unit hint, focus, and the last rate used. ItemLookup does
 * the lookups. When useAlias is set, row titles are aliases and are mapped to real item names
 * before the unit and rate are looked up. The order type comes from SalesEntry.intentType, and the
 * job flag from the hosting SalesEntry activity.
 */
package valdelix.SalesEntryPackage;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.valdelix.R;
import com.valdelix.SalesEntry;

import java.util.ArrayList;

import valdelix.data.ItemLookup;
import valdelix.model.RecordItem;

public class ItemNameAdapter extends RecyclerView.Adapter<ItemNameAdapter.ItemViewHolder> {

    Context context;
    ArrayList<RecordItem> items = new ArrayList<>();
    ItemLookup nameResolver;
    /**
     * Chooses whether the tap focuses actualQtyEdit (true) or qtyEdit (false).
     */
    boolean focusQtyField = false;
    boolean useAlias = false;
    /**
     * Passed on to the rate lookup.
     */
    boolean withTax = false;

    public ItemNameAdapter(Context context, ArrayList<RecordItem> items, boolean useAlias, boolean focusQtyField, boolean withTax) {
        this.context = context;
        this.items = items;
        nameResolver = new ItemLookup(context);
        this.focusQtyField = focusQtyField;
        this.useAlias = useAlias;
        this.withTax = withTax;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(@NonNull ItemViewHolder holder, int position) {

        final RecordItem item = items.get(position);

        holder.nameView.setText(item.getTitle());
        // Subtitle and address joined by one space, for example "10" and "Box" show as "10 Box".
        holder.qtyView.setText(item.getSubtitle() + " " + item.getAddress());

        holder.cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Both search boxes are cleared, so the next sheet opens unfiltered.
                SalesEntry.groupSearchTextEdit.setText("");
                SalesEntry.itemSearchTextEdit.setText("");

                // Only an expanded item sheet is hidden, the reverse of the group adapter.
                if (SalesEntry.itemNameSheet.getState() == BottomSheetBehavior.STATE_EXPANDED) {
                    SalesEntry.itemNameSheet.setState(BottomSheetBehavior.STATE_HIDDEN);
                    if(context instanceof SalesEntry) SalesEntry.searchContainerLayout.setVisibility((View.INVISIBLE));

                }

                if (v != null) {
                    InputMethodManager imm = (InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);
                    // This toggles rather than shows, so a keyboard already open is closed and a
                    // closed one is opened.
                    imm.toggleSoftInputFromWindow(v.getWindowToken(), InputMethodManager.SHOW_FORCED, 0);
                }

                SalesEntry.itemNameInput.setText(item.getTitle());
                // The hint shows the unit of measure of the real item, found through the alias
                // when useAlias is set.
                SalesEntry.qtyEdit.setHint(useAlias ? nameResolver.getUomForItem(nameResolver.getItemNameByAlias(item.getTitle())) : nameResolver.getUomForItem(item.getTitle()));
                if (focusQtyField) {
                    SalesEntry.actualQtyEdit.requestFocus();
                    SalesEntry.actualQtyEdit.selectAll();
                } else {
                    SalesEntry.qtyEdit.requestFocus();
                    SalesEntry.qtyEdit.selectAll();
                }


                SalesEntry.qtyEdit.setFocusable(true);
                String orderMode = SalesEntry.intentType;
                // The comparison ignores case, so "SALES" or "sales" gives "Sales Order" and any
                // other value gives "Purchase Order". A null intentType throws here.
                orderMode = orderMode.toLowerCase().equals("sales") ? "Sales Order" : "Purchase Order";

                boolean forJob = false;

                if (context instanceof SalesEntry) {
                    // Outside a SalesEntry context, forJob stays false.
                    forJob = ((SalesEntry)context).isMrpEnabled;
                }

                String rate = nameResolver.getLastSaleRate(SalesEntry.userName, useAlias ? nameResolver.getItemNameByAlias(item.getTitle()) : item.getTitle(), orderMode, withTax, forJob);
                // A null or empty rate, such as for an item never sold to this user, fills in "0".
                SalesEntry.singleAmountEdit.setText(rate != null && !rate.equals("") ? rate : "0");


            }
        });
    }

    @NonNull
    @Override
    public ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater =  LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.list_item_name_on_sales_order, parent, false);

        return new ItemViewHolder(view);
    }


    /**
     * Copies the list, like setGroups in the group adapter, and rebinds all rows.
     */
    public void setItems(ArrayList<RecordItem> items) {
        this.items = new ArrayList<>();
        this.items.addAll(items);
        notifyDataSetChanged();
    }





    public class ItemViewHolder extends RecyclerView.ViewHolder {
        TextView nameView;
        TextView qtyView;
        CardView cardView;


        public ItemViewHolder(@NonNull View itemView) {
            super(itemView);


            nameView = itemView.findViewById(R.id.txt_list_item_name_sales_order_item_name);
            qtyView = itemView.findViewById(R.id.txt_list_item_name_sales_order_item_qty);
            cardView = itemView.findViewById(R.id.card_item_name);
        }
    }
}
