/*
 * Binds sales records to billed_item_name_with_details cards, with the layout chosen by the mode
 * string given to the constructor. In mode "item_sales", each row is one party's sales of an item:
 * the last sale date reformatted from yyyy-MM-dd to dd MMM yyyy, a quantity and a total. A click
 * on that row opens ListCustomerItemBilledDetails for that party and item. In any other mode, each
 * row is a sale voucher, and a click opens ViewBill; there, an empty tag or time shows as "0", and
 * any exception is logged. setItems replaces the data with a copy and redraws every row.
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

public class SalesItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>  {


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
     * Every voucher-mode bind sets this to the split tag or to null before reading it, so a value
     * from an earlier row is never used.
     */
    String[] dateParts = null;

    String mode = null;
    String itemName = null;
    String prefix = null;

    public  SalesItemAdapter(Context context, ArrayList<ReminderRow> items, String mode,String item,String prefix){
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
       if(holder instanceof SalesItemViewHolder){

           ReminderRow row =items.get(position);
           SalesItemViewHolder salesHolder = (SalesItemViewHolder) holder;

           // mode is compared exactly, so any value other than "item_sales" falls through to the
           // voucher layout.
           if(this.mode.equals("item_sales")){
               try {
                   salesHolder.nameView.setText(row.getNumber());
                   salesHolder.totalLabelView.setText("Total: ");
                   salesHolder.dateLabelView.setText("Last Sale Date: ");
                   // If the description is not a yyyy-MM-dd date, parse throws ParseException. The
                   // catch below then skips the quantity, amount and click listener for this row.
                   String formattedDate = displayDateFormat.format(isoDateFormat.parse(row.getDescription()));
                   salesHolder.dateView.setText(formattedDate);
                   String uom =row.getCategory();
                   String firstPart =null;
                   // firstPart is set only when AppUtils.containsDecimal accepts uom. It is then
                   // AppUtils.getFirstSlashPart of uom after AppUtils.dotsToSlashes, and otherwise
                   // it stays null.
                   if(AppUtils.containsDecimal(uom)){
                       firstPart =  AppUtils.getFirstSlashPart(AppUtils.dotsToSlashes(uom));
                   }
                   salesHolder.qtyView.setText(firstPart+" "+row.getDetails());

                   // Example: prefix "P", user "1200", tag "kg" gives "P 1200 / kg".
                   salesHolder.amountView.setText(prefix+" "+row.getUser()+" / "+row.getTag());

                   salesHolder.cardView.setOnClickListener(new View.OnClickListener() {
                       @Override
                       public void onClick(View view) {
                           // The "Type" extra is "Sales" here and "Purchase" in the purchase
                           // adapter, which lets ListCustomerItemBilledDetails tell the two apart.
                           // itemName is the same for every row.
                           context.startActivity(new Intent(context, ListCustomerItemBilledDetails.class).putExtra("ItemName",itemName).putExtra("cusName",row.getNumber()).putExtra("Type","Sales"));
                       }
                   });

               }catch (ParseException e){
                   AppUtils.logDebug("why stopped? "+e.getMessage());
               }
           }else{
               // This branch catches any Exception, so a failure here is logged, and the views
               // after the failing step are not set for this row.
               try {
                   salesHolder.nameView.setText(row.getNumber());
                   salesHolder.dateView.setText(row.getUser());

                   String uom = row.getTag();
                   // A null or empty tag skips the split. The quantity then shows "0" and the
                   // amount falls back to the time field alone.
                   if(uom!=null && !uom.equals("")){
                       // Tag is read as quantity and unit separated by a space: "12 kg" gives
                       // ["12", "kg"], and index 1 is appended to the amount. A tag without a unit
                       // shows the amount alone.
                       this.dateParts = uom.split(" ");
                   }else{
                       this.dateParts = null;
                   }

                   AppUtils.logDebug("UOM "+row.getTag());
                   // The quantity shows the whole tag, for example "12 kg", or "0" when the tag is
                   // null or empty.
                   salesHolder.qtyView.setText((uom!=null && !uom.equals("") )? uom:"0");
                   salesHolder.dateLabelView.setText("Sale Date: ");

                   // dateParts is null when the tag was empty, and it has a single part when the
                   // tag contains no space. Both of those cases take the else branch, so index 1
                   // is read only when it exists.
                   if(dateParts != null && dateParts.length > 1){
                       salesHolder.amountView.setText(prefix+" "+row.getTime()+" / "+this.dateParts[1].toString());
                   }else{
                       // A null or empty time field shows as "0" after the prefix.
                       salesHolder.amountView.setText(prefix+" "+((row.getTime()!=null && !row.getTime().equals("") )? row.getTime():"0"));
                   }


                   salesHolder.cardView.setOnClickListener(new View.OnClickListener() {
                       @Override
                       public void onClick(View view) {
                           // Extras map description to vch_no, number to cus_name, user to
                           // vch_date and details to vch_type.
                           context.startActivity(new Intent(context, ViewBill.class).putExtra("vch_no",row.getDescription()).putExtra("cus_name",row.getNumber()).putExtra("vch_date",row.getUser()).putExtra("vch_type",row.getDetails()));
                       }
                   });
               }catch (Exception e){
                   AppUtils.logDebug("why stopped? "+e.getMessage());
               }

           }

       }
    }
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Each call overwrites this field, so it only refers to the most recently inflated card.
        // Every holder keeps its own view.
        inflatedView = LayoutInflater.from(this.context).inflate(R.layout.billed_item_name_with_details, parent, false);
        valdelix.adapter.SalesItemAdapter.SalesItemViewHolder itemViewHolder =
                new valdelix.adapter.SalesItemAdapter.SalesItemViewHolder(this.inflatedView);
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
     * Label views are rewritten on every bind because a holder can be reused across rows.
     * totalLabelView is set only in item_sales mode.
     */
    class SalesItemViewHolder extends RecyclerView.ViewHolder {
        TextView nameView, dateView, amountView, totalLabelView,qtyView, dateLabelView;
        CardView cardView;

        public SalesItemViewHolder(View view) {
            super(view);

            nameView = view.findViewById(R.id.txt_bcd_name);
            dateView = view.findViewById(R.id.txt_bcd_sold_date);
            amountView = view.findViewById(R.id.txt_bcd_amount);
            totalLabelView = view.findViewById(R.id.qty_denot);
            qtyView = view.findViewById(R.id.txt_bcd_qty);
            dateLabelView = view.findViewById(R.id.sold_denote);
            cardView = view.findViewById(R.id.card_cus_sale_purchase_detail_container);


        }
    }




}
