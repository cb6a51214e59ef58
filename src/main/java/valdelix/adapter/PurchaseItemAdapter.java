/*
 * Binds purchase records to billed_item_name_with_details cards, using one of two layouts chosen
 * by the mode string given at construction. With mode "item_purchase", a row shows a party name,
 * the last purchase date reformatted from yyyy-MM-dd to dd MMM yyyy, a quantity and a total. A
 * click on that row opens ListCustomerItemBilledDetails for that party and item. With any other
 * mode, a row shows a single voucher, and a click opens ViewBill with that voucher's fields.
 * setItems swaps in a copy of a new list and redraws every row.
 */
package valdelix.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.valdelix.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

import valdelix.ListCustomerItemBilledDetails;
import valdelix.ReminderRow;
import valdelix.ViewBill;
import valdelix.AppUtils;

public class PurchaseItemAdapter  extends RecyclerView.Adapter<RecyclerView.ViewHolder>  {


    Context context;
    ArrayList<ReminderRow> items;
    View inflatedView;
    /**
     * Both formats use the default locale. They are built once in the constructor and shared by
     * every bind.
     */
    SimpleDateFormat isoDateFormat;
    SimpleDateFormat displayDateFormat;
    /**
     * Set from the tag on each voucher-mode bind and read right after, so it carries nothing
     * between rows.
     */
    String[] dateParts = null;

    String mode = null;
    String itemName = null;
    String prefix = null;

    public  PurchaseItemAdapter(Context context, ArrayList<ReminderRow> items, String mode,String item,String prefix){
        this.context=context;
        this.items=items;
        this.mode = mode;
        this.prefix = prefix;
        this.itemName = item;
        isoDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        displayDateFormat = new SimpleDateFormat("dd MMM yyyy", Locale.getDefault());
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        if(holder instanceof PurchaseItemViewHolder){

            ReminderRow row =items.get(position);
            PurchaseItemViewHolder purchaseItemHolder = (PurchaseItemViewHolder) holder;

            // mode is compared exactly, so any value other than "item_purchase" falls through to
            // the voucher layout.
            if(this.mode.equals("item_purchase")){
               try {
                   purchaseItemHolder.nameView.setText(row.getNumber());
                   purchaseItemHolder.dateLabelView.setText("Last Purchase Date: ");
                   purchaseItemHolder.totalLabelView.setText("Total: ");
                   // If the description is not a yyyy-MM-dd date, parse throws ParseException. The
                   // catch below then skips the quantity, amount and click listener for this row.
                   String formattedDate = displayDateFormat.format(isoDateFormat.parse(row.getDescription()));
                   purchaseItemHolder.dateView.setText(formattedDate);
                   String uom =row.getCategory();
                   String firstPart =null;
                   // firstPart is set only when AppUtils.containsDecimal accepts uom. It is then
                   // AppUtils.getFirstSlashPart of uom after AppUtils.dotsToSlashes, and otherwise
                   // it stays null.
                   if(AppUtils.containsDecimal(uom)){
                       firstPart =  AppUtils.getFirstSlashPart(AppUtils.dotsToSlashes(uom));
                   }
                   purchaseItemHolder.qtyView.setText(firstPart+" "+row.getDetails());

                   // purchase amounts may come negative; show them without the sign
                   String amount = row.getUser();
                   // replace removes every "-" in the string, not only the leading one; for
                   // example, "-450" becomes "450".
                   String formatedAmount = amount.startsWith("-") ? amount.replace("-",""):amount;
                   purchaseItemHolder.amountView.setText(prefix+" "+formatedAmount+" / "+row.getTag());

                   purchaseItemHolder.cardView.setOnClickListener(new View.OnClickListener() {
                       @Override
                       public void onClick(View view) {
                           // itemName comes from the constructor and is the same for all rows,
                           // while cusName is this row's number. The details screen is therefore
                           // scoped to one item and one party.
                           context.startActivity(new Intent(context, ListCustomerItemBilledDetails.class).putExtra("ItemName",itemName).putExtra("cusName",row.getNumber()).putExtra("Type","Purchase"));
                       }
                   });

               }catch (ParseException e){
                   AppUtils.logDebug("why stopped? "+e.getMessage());
               }
            }else {
                purchaseItemHolder.nameView.setText(row.getNumber());
                purchaseItemHolder.dateView.setText(row.getUser());

                String uom =row.getTag();
                // The tag is split on single spaces, and index 1 is used as the unit in the
                // amount. For example, tag "5 kg" and time "300" give the prefix followed by "300
                // / kg".
                this.dateParts = uom.split(" ");
                purchaseItemHolder.qtyView.setText(uom);
                purchaseItemHolder.dateLabelView.setText("Purchase Date: ");

                purchaseItemHolder.amountView.setText(prefix+" "+row.getTime()+" / "+this.dateParts[1].toString());


                purchaseItemHolder.cardView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Extras map description to vch_no, number to cus_name, user to vch_date
                        // and details to vch_type.
                        context.startActivity(new Intent(context, ViewBill.class).putExtra("vch_no",row.getDescription()).putExtra("cus_name",row.getNumber()).putExtra("vch_date",row.getUser()).putExtra("vch_type",row.getDetails()));
                    }
                });
            }

        }

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        inflatedView = LayoutInflater.from(this.context).inflate(R.layout.billed_item_name_with_details, parent, false);
        valdelix.adapter.PurchaseItemAdapter.PurchaseItemViewHolder itemViewHolder =
                new valdelix.adapter.PurchaseItemAdapter.PurchaseItemViewHolder(this.inflatedView);
        return itemViewHolder;
    }

    /**
     * Copies the given list into a new ArrayList, so later changes to the caller's list do not
     * reach the adapter until setItems runs again. It then tells RecyclerView that every row may
     * have changed.
     */
    public void setItems(ArrayList<ReminderRow> items) {
        this.items=new ArrayList<ReminderRow>();
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    /**
     * The date label is rewritten on every bind because a holder can be reused across rows.
     * totalLabelView is set only in item_purchase mode.
     */
    class PurchaseItemViewHolder extends RecyclerView.ViewHolder {
        TextView nameView, dateView, amountView, qtyView;
        TextView totalLabelView,dateLabelView;
        CardView cardView;
        public PurchaseItemViewHolder(View view) {
            super(view);
            nameView = view.findViewById(R.id.txt_bcd_name);
            dateView = view.findViewById(R.id.txt_bcd_sold_date);
            amountView = view.findViewById(R.id.txt_bcd_amount);
            qtyView = view.findViewById(R.id.txt_bcd_qty);
            totalLabelView = view.findViewById(R.id.qty_denot);
            dateLabelView = view.findViewById(R.id.sold_denote);
            cardView = view.findViewById(R.id.card_cus_sale_purchase_detail_container);


        }
    }




}
