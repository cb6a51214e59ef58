/*
 * Lists pending orders for the PendingOrders activity, formatting quantities and amounts according
 * to the activity's category ("Ledger", "Ledger Group" or anything else) and whether a customer
 * name is set. A click on a row's card does one of two things, depending on the activity's
 * groupByLevel: it asks the activity to filter by the row title, or it opens SubInfoPendingOrders
 * with the item, the customer, the currency, the filter type and the date range. Binding casts the
 * context to PendingOrders without a check, so that activity must create the adapter. formatQty
 * and buildLabel are the text helpers that binding shares.
 */
package valdelix.adapters;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.valdelix.PendingOrders;
import com.valdelix.R;
import com.valdelix.SubInfoPendingOrders;
import valdelix.AppUtils;
import valdelix.model.RecordItem;

import java.util.ArrayList;

public class PendingOrdersAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    ArrayList<RecordItem> items;
    Context context;
    /**
     * Prefixed to every string formatQty returns, and passed on as currency_value when the detail
     * screen opens.
     */
    String currencySymbol = null;

    public PendingOrdersAdapter(Context context, ArrayList<RecordItem> items, String currencySymbol) {
        this.context = context;
        // Held by reference here, unlike updateList, which copies.
        this.items = items;
        this.currencySymbol = currencySymbol;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        RecordItem item = items.get(position);

        // onCreateViewHolder only ever creates OrderViewHolder, so this check passes for every
        // holder the adapter binds.
        if (holder instanceof OrderViewHolder) {
            OrderViewHolder viewHolder = (OrderViewHolder) holder;

            // Ledger rows hide the ordered quantity and show the pending amount without a unit,
            // because buildLabel drops the unit whenever type is non-null.
            if (((PendingOrders) context).category.equals("Ledger")) {
                viewHolder.nameText.setText(item.getTitle());
                viewHolder.orderQtyText.setVisibility(View.GONE);
                viewHolder.pendingQtyText.setText("Pending Qty Value: " + formatQty(item.getCity()));
                viewHolder.pendingAmountText.setText(buildLabel(item.getState(), item.getAddress(),
                        "pending", "ledger"));
            } else if (((PendingOrders) context).category.equals("Ledger Group")) {
                viewHolder.nameText.setText(item.getTitle());

                // With a customer name set, type is null and both labels carry the unit; without
                // one, type "lgroup" makes buildLabel leave the unit out.
                if (((PendingOrders) context).customerName != null) {
                    viewHolder.orderQtyText.setText(buildLabel(item.getState(), item.getSubtitle(),
                            "order", null));
                } else {
                    viewHolder.orderQtyText.setText(buildLabel(item.getState(), item.getSubtitle(),
                            "order", "lgroup"));
                }

                if (((PendingOrders) context).customerName != null) {
                    viewHolder.pendingAmountText.setText(buildLabel(item.getState(), item.getAddress(),
                            "pending", null));
                } else {
                    viewHolder.pendingAmountText.setText(buildLabel(item.getState(), item.getAddress(),
                            "pending", "lgroup"));
                }

                viewHolder.pendingQtyText.setText("Pending Qty Value: " + formatQty(item.getCity()));
            } else {
                // Any other category shows every field, with the unit appended to both labels.
                viewHolder.nameText.setText(item.getTitle());
                viewHolder.orderQtyText.setText(buildLabel(item.getState(), item.getSubtitle(),
                        "order", null));
                viewHolder.pendingQtyText.setText("Pending Qty Value: " + formatQty(item.getCity()));
                viewHolder.pendingAmountText.setText(buildLabel(item.getState(), item.getAddress(),
                        "pending", null));
            }
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.pending_order_main_deails,
                parent, false);
        return new OrderViewHolder(v);
    }

    public class OrderViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView nameText, orderQtyText, pendingQtyText, pendingAmountText;
        CardView cardView;

        public OrderViewHolder(@NonNull View itemView) {
            super(itemView);

            nameText = itemView.findViewById(R.id.txt_po_item_name);
            orderQtyText = itemView.findViewById(R.id.txt_po_o_qty);
            pendingQtyText = itemView.findViewById(R.id.txt_po_p_qty);
            pendingAmountText = itemView.findViewById(R.id.txt_po_pending_amount);

            cardView = itemView.findViewById(R.id.cv_po_main_details);
            // The holder itself is the listener and is attached once per holder, so the clicked
            // row is found from getAdapterPosition at click time.
            cardView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // A click can arrive while the row is being removed or rebound, when the position is
            // NO_POSITION (-1); items.get(-1) would throw.
            if (getAdapterPosition() == RecyclerView.NO_POSITION) {
                return;
            }
            RecordItem item = items.get(getAdapterPosition());

            if (view.equals(cardView)) {
                if (context instanceof PendingOrders) {
                    // groupByLevel "0" keeps the user on this screen and passes the title to
                    // applyFilter; "1" opens the detail screen; null or any other value makes the
                    // click do nothing.
                    if (((PendingOrders) context).groupByLevel != null &&
                            ((PendingOrders) context).groupByLevel.equals("0")) {
                        ((PendingOrders) context).applyFilter(item.getTitle());
                    } else if (((PendingOrders) context).groupByLevel != null &&
                            ((PendingOrders) context).groupByLevel.equals("1")) {

                        Intent i = null;

                        // Ledger sends the title as item_name, Ledger Group sends the activity's
                        // customerName as cus_name, and other categories swap the fields, sending
                        // the title as cus_name.
                        if (((PendingOrders) context).category.equals("Ledger")) {
                            i = new Intent(context, SubInfoPendingOrders.class)
                                    .putExtra("item_name", item.getTitle())
                                    .putExtra("cus_name", item.getCustomerName());
                        } else if (((PendingOrders) context).category.equals("Ledger Group")) {
                            i = new Intent(context, SubInfoPendingOrders.class)
                                    .putExtra("item_name", item.getCustomerName())
                                    .putExtra("cus_name",
                                            ((PendingOrders) context).customerName);
                        } else {
                            i = new Intent(context, SubInfoPendingOrders.class)
                                    .putExtra("item_name", item.getCustomerName())
                                    .putExtra("cus_name", item.getTitle());
                        }

                        // The extras shared by all three cases; the date range is read from a
                        // static field on PendingOrders, not from the activity instance.
                        i.putExtra("currency_value", currencySymbol)
                                .putExtra("type", ((PendingOrders) context).customerFilter)
                                .putExtra("range", PendingOrders.dateRange);
                        context.startActivity(i);
                    }
                }
            }
        }
    }

    /**
     * Copies into a fresh list, so later edits to the caller's list do not show until updateList
     * is called again; notifyDataSetChanged rebinds every row because no per-item diff is
     * computed.
     */
    public void updateList(ArrayList<RecordItem> items) {
        this.items = new ArrayList<RecordItem>();
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    /**
     * Null, "" and "0" all become "0". Otherwise AppUtils.containsDecimal chooses between decimal
     * and integer formatting. The result is always prefixed with currencySymbol and a space.
     */
    public String formatQty(String qty) {
        String value = null;

        if (qty != null && !qty.equals("") && !qty.equals("0")) {
            if (AppUtils.containsDecimal(qty)) {
                value = AppUtils.formatDecimalAmount(qty);
            } else {
                value = AppUtils.formatIntegerAmount(qty);
            }
        } else {
            value = "0";
        }

        return currencySymbol + " " + value;
    }

    /**
     * Builds a label from addr plus an optional unit taken from state. from selects the "pending"
     * or "order" wording, and a non-null type suppresses the unit. For any other from the result
     * is null.
     */
    public String buildLabel(String state, String addr, String from, String type) {
        String value = null, unit = null;

        // The unit is the second space-separated word of the state text
        if (state.contains(" ")) {
            // Only index 1 is used: "5 kg" and "5 kg net" both give "kg", and a state with no
            // space leaves unit null. state must not be null.
            unit = state.split(" ")[1];
        }

        if (from.equals("pending")) {
            if (type == null) {
                // With no unit the result keeps a trailing space, e.g. addr "250" gives "250 ".
                value = addr + " " + ((unit == null) ? "" : unit);
            } else {
                value = addr;
            }
        } else if (from.equals("order")) {
            if (type != null) {
                // No space follows the colon, so addr "12" gives "Ordered Qty :12".
                value = "Ordered Qty :" + addr;
            } else {
                value = "Ordered Qty :" + addr + " " + ((unit == null) ? "" : unit);
            }
        }

        return value;
    }
}
