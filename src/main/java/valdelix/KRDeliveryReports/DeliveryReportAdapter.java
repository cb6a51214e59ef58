/*
 * Binds a list of RecordItem objects to delivery rows in a RecyclerView, reading the generic
 * fields in its own way: title is the customer name, subtitle the order info, address the invoice
 * info, country a visit-status flag, and state and zipCode JSON strings. onCreateViewHolder
 * inflates one row layout and wraps it in DeliveryViewHolder. onBindViewHolder fills the texts,
 * decides whether the visit line and the order row are shown, and attaches three click listeners.
 * The order and invoice icons each parse their JSON and open ViewBill with five voucher extras,
 * while the customer icon hands the item's city value to AppUtils.showCustomerInfo.
 */
package valdelix.KRDeliveryReports;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.valdelix.R;

import java.util.ArrayList;

import org.json.JSONObject;

import valdelix.AppUtils;
import valdelix.ViewBill;
import valdelix.model.RecordItem;

public class DeliveryReportAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Used to inflate rows, read colors, start ViewBill and show toasts, so it must be an
     * Activity-capable context for startActivity to work as called here.
     */
    Context context;
    /**
     * Kept by reference, not copied; rows are read from it by position and its size is the item
     * count.
     */
    ArrayList<RecordItem> items;

    public DeliveryReportAdapter(Context context, ArrayList<RecordItem> items) {
        this.context = context;
        this.items = items;
    }

    /**
     * Looks up every child view once per inflated row, so binding a recycled row does no
     * findViewById calls.
     */
    class DeliveryViewHolder extends RecyclerView.ViewHolder {

        TextView customerName, orderInfo, invoiceInfo, visitInfo;
        ImageView customerInfoIcon, orderInfoIcon, invoiceInfoIcon;
        LinearLayout orderInfoLayout;

        public DeliveryViewHolder(View itemView) {
            super(itemView);

            customerName = itemView.findViewById(R.id.txt_krda_customer_name);
            orderInfo = itemView.findViewById(R.id.txt_krda_order_info);
            invoiceInfo = itemView.findViewById(R.id.txt_krda_invoice_info);
            customerInfoIcon = itemView.findViewById(R.id.img_krda_customer_info);
            orderInfoLayout = itemView.findViewById(R.id.llo_krda_order_info);
            LinearLayout invoiceInfoLayout = itemView.findViewById(R.id.llo_krda_invoice_info);

            orderInfoIcon = itemView.findViewById(R.id.img_krda_order_info);
            invoiceInfoIcon = itemView.findViewById(R.id.img_krda_invoice_info);

            visitInfo = itemView.findViewById(R.id.txt_krda_visit_info);

        }

    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // Read before the type check; every holder comes from onCreateViewHolder, so the check
        // below always passes.
        final RecordItem item = items.get(position);
        if (holder instanceof DeliveryViewHolder) {

            final DeliveryViewHolder deliveryHolder = (DeliveryViewHolder) holder;
            deliveryHolder.customerName.setText(item.getTitle());
            // Selecting the TextView is what lets a marquee-ellipsized label scroll, if the row
            // layout sets marquee.
            deliveryHolder.customerName.setSelected(true);

            deliveryHolder.orderInfo.setText(item.getSubtitle());
            deliveryHolder.invoiceInfo.setText(item.getAddress());

            //*** Set visit info if visited page ***//
            if (item.getCountry().equals("do_not_add") || item.getCountry().equals("delivered")) {

                // The country field carries the visit status: "do_not_add" shows a red
                // not-delivered line, "delivered" a green delivery line.
                if (item.getCountry().equals("do_not_add")) {
                    deliveryHolder.visitInfo.setVisibility(View.VISIBLE);
                    deliveryHolder.visitInfo.setTextColor(
                            context.getResources().getColor(R.color.red));
                    deliveryHolder.visitInfo.setText("Visited But Goods Not Delivered");

                } else if (item.getCountry().equals("delivered")) {
                    // For "delivered", state is parsed as JSON; if it lacks delivered_date the
                    // text reads "Delivered on:  --- ".
                    try {
                        JSONObject jsonObject = new JSONObject(item.getState());
                        deliveryHolder.visitInfo.setVisibility(View.VISIBLE);
                        deliveryHolder.visitInfo.setTextColor(
                                context.getResources().getColor(R.color.dark_green_status));
                        deliveryHolder.visitInfo.setText(
                                "Delivered on: " + (jsonObject.has("delivered_date") ? jsonObject.getString("delivered_date") : " --- ")
                        );
                    } catch (Exception e) {
                        // Unparsable state hides the visit line rather than showing a partial
                        // message.
                        deliveryHolder.visitInfo.setVisibility(View.GONE);
                    }
                }

            } else {
                // Hiding for every other status is needed because holders are recycled, and a
                // reused row would otherwise keep the previous row's visit text.
                deliveryHolder.visitInfo.setVisibility(View.GONE);
            }

            //**** Check for order info layout must visible or hide ***//
            if (item.getSubtitle() != null
                    && !item.getSubtitle().equals("")) {
                // The order row shows only for a non-null, non-empty subtitle; both branches set
                // visibility so a recycled row never keeps the old state.
                deliveryHolder.orderInfoLayout.setVisibility(View.VISIBLE);
            } else {
                deliveryHolder.orderInfoLayout.setVisibility(View.GONE);
            }

            // Listeners are replaced on each bind, and each captures this row's final item, so a
            // click always acts on the item currently shown.
            deliveryHolder.customerInfoIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AppUtils.showCustomerInfo(context, item.getCity());
                }
            });

            deliveryHolder.orderInfoIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // The order icon reads its voucher from the order JSON (zipCode), while the invoice icon
                        // reads from state, the same JSON that carries delivered_date. If any of
                        // the five keys is missing, getString throws and only the toast appears;
                        // no activity is started.
                        JSONObject jsonObject = new JSONObject(item.getZipCode());
                        // Each extra copies the JSON value stored under the same key name, one to
                        // one.
                        Intent viewBillIntent = new Intent(context, ViewBill.class)
                                .putExtra("vch_no", jsonObject.getString("vch_no"))
                                .putExtra("cus_name", jsonObject.getString("cus_name"))
                                .putExtra("vch_date", jsonObject.getString("vch_date"))
                                .putExtra("master_id", jsonObject.getString("master_id"))
                                .putExtra("vch_type", jsonObject.getString("vch_type"));
                        context.startActivity(viewBillIntent);
                    } catch (Exception e) {
                        AppUtils.showToast(context, "Sorry can't view bill info!!!");
                    }
                }
            });

            // Same flow as the order icon but reading state; a parse failure or missing key shows
            // the toast instead of opening the bill.
            deliveryHolder.invoiceInfoIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        JSONObject jsonObject = new JSONObject(item.getState());
                        Intent viewBillIntent = new Intent(context, ViewBill.class)
                                .putExtra("vch_no", jsonObject.getString("vch_no"))
                                .putExtra("cus_name", jsonObject.getString("cus_name"))
                                .putExtra("vch_date", jsonObject.getString("vch_date"))
                                .putExtra("master_id", jsonObject.getString("master_id"))
                                .putExtra("vch_type", jsonObject.getString("vch_type"));
                        context.startActivity(viewBillIntent);
                    } catch (Exception e) {
                        AppUtils.showToast(context, "Sorry can't view bill info!!!");
                    }
                }
            });

        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView adds the row itself; the parent is passed
        // only so layout params are resolved.
        View childView = LayoutInflater.from(context).inflate(R.layout.kr_delivery_adapter_childs, parent, false);
        // viewType is ignored: every row uses the same layout and holder type.
        return new DeliveryViewHolder(childView);
    }
}
