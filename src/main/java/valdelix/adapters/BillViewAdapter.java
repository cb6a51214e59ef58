/*
 * Renders a bill as a RecyclerView list of mixed rows. Each RecordItem's title string picks a view
 * type in getItemViewType, onCreateViewHolder inflates the matching layout and holder, and
 * onBindViewHolder fills that holder from the item's generic fields (subtitle, address, city,
 * state, country, zipCode, mobile), whose meaning differs for each row kind. Amounts get the
 * currency symbol passed to the constructor, and dates are reformatted through two shared
 * SimpleDateFormat instances. Consecutive "body" rows are grouped by their mobile value, and only
 * the first row of a group shows its name and amount, while "item" rows open ItemBatchDetails when
 * tapped.
 */
package valdelix.adapters;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.valdelix.ItemBatchDetails;
import com.valdelix.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

import valdelix.AppUtils;
import valdelix.model.RecordItem;

public class BillViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


    /**
     * View type codes, compared in onCreateViewHolder against what getItemViewType returns; every
     * code returned there has a matching inflate branch.
     */
    int TYPE_HEADER = 0;
    int TYPE_CAPTION = 2;
    int TYPE_ITEM = 4;
    int TYPE_SUB_HEADER = 5;
    int TYPE_FINAL_VALUES = 6;
    int TYPE_REFERENCE = 7;
    int TYPE_BANK = 8;
    int TYPE_BODY = 9;
    /**
     * Group id of the "body" row above the row being bound. "0" means none.
     */
    String previousGroupId = "0";
    /**
     * Text placed before every formatted amount, followed by one space.
     */
    String currencySymbol = null;

    ArrayList<RecordItem> items;
    LayoutInflater inflater;
    Context context;

    /**
     * Both formats use the device's default locale, so the month abbreviation in displayed dates
     * follows the device language.
     */
    SimpleDateFormat inputDateFormat;
    SimpleDateFormat displayDateFormat;


    public BillViewAdapter(Context context, ArrayList<RecordItem> items, String currency) {
        this.context = context;
        this.items = items;
        // The context must be an AppCompatActivity; any other Context makes this cast throw
        // ClassCastException when the adapter is built.
        inflater = ((AppCompatActivity) context).getLayoutInflater();
        inputDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        displayDateFormat = new SimpleDateFormat("dd MMM yyyy", Locale.getDefault());
        currencySymbol = currency;
    }

    /**
     * Always shows the absolute value: null or empty text gives 0.0, and every "-" is removed
     * before parsing, so "-12.5" becomes currencySymbol + " " + formatTwoDecimals(12.5). Text that
     * is not a number still makes Float.parseFloat throw NumberFormatException.
     */
    private String formatAmount(String text) {
        if(text==null||text.equals("")){
            return currencySymbol+" "+AppUtils.formatTwoDecimals(0.0F);
        }
        if(text.startsWith("-")){
            text=text.replace("-","");
        }
        return currencySymbol+" "+AppUtils.formatTwoDecimals(Float.parseFloat(text));
    }

    /**
     * Unlike formatAmount, this keeps the sign and has no empty check, so the text must parse as a
     * float; null or empty text throws from Float.parseFloat.
     */
    private String formatCurrencyAmount(String text) {
        return currencySymbol + " " + AppUtils.formatTwoDecimals(Float.parseFloat(text));
    }

    /**
     * Converts yyyy-MM-dd text to dd MMM yyyy. On a ParseException it prints the stack trace and
     * returns null, which the TextView shows as empty text.
     */
    private String formatDate(String text) {
        String date_out = null;
        try {
            date_out = displayDateFormat.format(inputDateFormat.parse(text));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date_out;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * "item" and "narration" share TYPE_ITEM because both use the item layout, while "sub_header"
     * gets its own type even though it is tested in the same branch.
     */
    @Override
    public int getItemViewType(int position) {
        if (items.get(position).getTitle().equals("header")) {
            return TYPE_HEADER;
        } else if (items.get(position).getTitle().equals("caption")) {
            return TYPE_CAPTION;
        } else if (items.get(position).getTitle().equals("item") ||
                items.get(position).getTitle().equals("sub_header")||items.get(position).getTitle().equals("narration") ) {
            if(items.get(position).getTitle().equals("item") ||
                    items.get(position).getTitle().equals("narration")){
                return TYPE_ITEM;
            }else{
                return TYPE_SUB_HEADER;
            }
        }else if( items.get(position).getTitle().equals("finalValues")){
            return TYPE_FINAL_VALUES;
        } else if (items.get(position).getTitle().equals("reference")) {
            return TYPE_REFERENCE;
        }  else if ( items.get(position).getTitle().equals("bank_details")) {
            return TYPE_BANK;
        } else if ( items.get(position).getTitle().equals("body")) {
            return  TYPE_BODY;
        }


        // Fallback for unknown titles: 6 equals TYPE_FINAL_VALUES, so such rows get the
        // final-values layout, and its bind branch then returns early because the title is not
        // "finalValues", leaving the row unfilled.
        return 6;
    }

    /**
     * Branches on the holder class, not on the view type. Each branch rechecks the title and
     * returns without binding if it does not match, so a recycled holder would keep the text from
     * its previous bind.
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        RecordItem item = items.get(position);

        if (holder instanceof CaptionHolder) {
            if (!item.getTitle().equals("caption")) return;
            CaptionHolder captionHolder = (CaptionHolder) holder;
            // Caption rows never show the expand image, so it is hidden on every bind.
            captionHolder.moreImage.setVisibility(View.GONE);
            captionHolder.captionText.setText(item.getSubtitle());
            captionHolder.descText.setText(item.getAddress());
        } else if (holder instanceof HeaderHolder) {
            if (!item.getTitle().equals("header")) return;
            HeaderHolder headerHolder = (HeaderHolder) holder;
            // Header rows carry the customer name in subtitle, the reference number in address and
            // a yyyy-MM-dd date in city, which formatDate converts for display.
            headerHolder.customerNameText.setText(item.getSubtitle());
            headerHolder.refText.setText("Ref No : " + item.getAddress());
            headerHolder.dateText.setText(formatDate( item.getCity()));
        } else if (holder instanceof SubHeaderHolder) {
            if (!item.getTitle().equals("sub_header")) return;
            SubHeaderHolder subHeaderHolder = (SubHeaderHolder) holder;
            subHeaderHolder.subHeaderText.setText(item.getSubtitle());
        }  else if (holder instanceof ItemHolder) {
            if(item.getTitle().equals("item")|| item.getTitle().equals("narration")){
                ItemHolder itemHolder = (ItemHolder) holder;

                if (item.getTitle().equals("item")) {
                    // For "item" rows the amount comes from city through formatAmount, so it
                    // always appears without a sign.
                    itemHolder.amountText.setText(formatAmount(item.getCity()));
                    itemHolder.nameText.setText(item.getSubtitle());
                    itemHolder.descText.setText(item.getAddress());

                    // Tapping the card opens ItemBatchDetails with zipCode, state, country and
                    // subtitle as the master_id, stock_id, auto_id and item_name extras. The item
                    // captured here is the one bound at this position.
                    itemHolder.detailsCard.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            context.startActivity(new Intent(context, ItemBatchDetails.class).putExtra("master_id", item.getZipCode())
                                    .putExtra("stock_id", item.getState()).putExtra("auto_id", item.getCountry())
                                    .putExtra("item_name", item.getSubtitle()));
                        }
                    });
                }
                if (item.getTitle().equals("narration")) {
                    // Narration rows reuse the item layout, so the amount text and click listener
                    // left by an earlier "item" bind on this recycled holder are cleared here.
                    itemHolder.amountText.setText("");
                    itemHolder.detailsCard.setOnClickListener(null);
                    // Capitalises the title itself, so the name column reads "Narration" and the
                    // description shows the subtitle.
                    itemHolder.nameText.setText(item.getTitle().substring(0, 1).toUpperCase() + item.getTitle().substring(1).toLowerCase());
                    itemHolder.descText.setText(item.getSubtitle());

                }
            }
        } else if (holder instanceof FinalValuesHolder){
            if(!item.getTitle().equals("finalValues")) return;

            FinalValuesHolder finalValuesHolder = (FinalValuesHolder) holder;
            finalValuesHolder.labelText.setText(item.getSubtitle());
            finalValuesHolder.valueText.setText(item.getAddress());

        } else if (holder instanceof ReferenceHolder) {
            if(!item.getTitle().equals("reference")) return;
            ReferenceHolder referenceHolder = (ReferenceHolder) holder;
            // The reference amount keeps its sign through formatCurrencyAmount, so city must hold
            // a number for these rows.
            referenceHolder.amountText.setText(formatCurrencyAmount(item.getCity()));
            // Shows the subtitle alone when address is null or empty, else "subtitle : address".
            if(item.getAddress()==null || item.getAddress().equals("")){
                referenceHolder.refText.setText(item.getSubtitle());
            }else{
                referenceHolder.refText.setText(item.getSubtitle()+" : "+item.getAddress());
            }
        } else if ( holder instanceof ContraJournalHolder){
            if(!item.getTitle().equals("body")) return;


            // name and amount are shown only on the first row of a group
            previousGroupId = position > 0 && items.get(position - 1).getTitle().equals("body") ? items.get(position - 1).getMobile() : "0";
            // The group id is the mobile value. previousGroupId is taken from the row directly
            // above when that row is also "body", and "0" otherwise, so the result does not depend
            // on the order RecyclerView binds rows in. For mobiles A, A, B: row 0 sees "0" and
            // shows, row 1 sees A and hides, and row 2 sees A, which differs from B, and shows.
            if(previousGroupId.equals("0")|| !previousGroupId.equals(item.getMobile()) ) {

                // Name comes from the ledger name (zipCode) and amount from the country field.
                ContraJournalHolder contraJournalHolder = (ContraJournalHolder) holder;
                contraJournalHolder.nameText.setText(item.getZipCode());
                contraJournalHolder.amountText.setText(item.getCountry());
                // Visibility is set in both branches because a holder can be reused for a first
                // row after serving a follow-up row, or the other way round.
                contraJournalHolder.nameText.setVisibility(View.VISIBLE);
                contraJournalHolder.amountText.setVisibility(View.VISIBLE);
            } else if(previousGroupId.equals(item.getMobile()))
            {

                    ContraJournalHolder contraJournalHolder = (ContraJournalHolder) holder;
                    contraJournalHolder.nameText.setVisibility(View.GONE);
                    contraJournalHolder.amountText.setVisibility(View.GONE);
            }


            // Set after the check. Each bind recomputes it from the row above before comparing.
            previousGroupId = item.getMobile();


            ContraJournalHolder contraJournalHolder = (ContraJournalHolder) holder;

            // A null city hides the reference amount and description. Otherwise refAmountText
            // shows state in parentheses, or "( 0 )" when state is null, and refDescText shows
            // city alone when address is null or empty, else "city : address".
            if(item.getCity()== null){

                contraJournalHolder.refAmountText.setVisibility(View.GONE);
                contraJournalHolder.refDescText.setVisibility(View.GONE);
            } else {

                contraJournalHolder.refAmountText.setVisibility(View.VISIBLE);
                contraJournalHolder.refDescText.setVisibility(View.VISIBLE);
                contraJournalHolder.refAmountText.setText(item.getState() != null ? "( "+item.getState()+" )" : "( 0 )");
                if(item.getAddress()==null || item.getAddress().equals("") || item.getCity()== null){
                    if(item.getCity()== null){

                    }else{
                        contraJournalHolder.refDescText.setText(item.getCity());
                    }
                }else{
                    contraJournalHolder.refDescText.setText(item.getCity()+" : "+item.getAddress());
                }
            }
        } else if ( holder instanceof BankAllocationHolder) {

            // Bank rows are bound without a title check. The amount comes from subtitle through
            // formatAmount, so it shows unsigned, and a null or empty subtitle shows as 0.
            BankAllocationHolder bankAllocationHolder = (BankAllocationHolder) holder;
            bankAllocationHolder.amountText.setText(formatAmount(item.getSubtitle()));
            bankAllocationHolder.detailsText.setText(item.getAddress());
        }

    }


    /**
     * Inflates one layout for each view type with attachToRoot false, because RecyclerView
     * attaches the view itself. The final null is returned only for a type without a branch, and
     * every value getItemViewType returns has one.
     */
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == TYPE_CAPTION) {
            View view = inflater.inflate(R.layout.child_bill_view_caption_bill, parent, false);
            return new CaptionHolder(view);
        } else if (viewType == TYPE_HEADER) {
            View view = inflater.inflate(R.layout.child_bill_view_header, parent, false);
            return new HeaderHolder(view);
        } else if (viewType == TYPE_ITEM) {
            View view = inflater.inflate(R.layout.child_bill_view_items, parent, false);
            return new ItemHolder(view);
        } else if (viewType == TYPE_BANK) {
            View view = inflater.inflate(R.layout.bank_allocation, parent, false);
            return new BankAllocationHolder(view);
        } else if (viewType == TYPE_SUB_HEADER) {
            View view = inflater.inflate(R.layout.child_bill_view_sub_header, parent, false);
            return new SubHeaderHolder(view);
        } else if (viewType == TYPE_REFERENCE) {
            View view = inflater.inflate(R.layout.show_reference_details, parent, false);
            return new ReferenceHolder(view);
        } else if ( viewType == TYPE_BODY ){
            View view = inflater.inflate(R.layout.child_contra_journal_view, parent, false);
            return new ContraJournalHolder(view);
        } else if (viewType == TYPE_FINAL_VALUES) {
            View view = inflater.inflate(R.layout.final_values_bill_view, parent, false);
            return new FinalValuesHolder(view);
        }

        return null;

    }

    /**
     * Holder for "body" rows. It has name and amount views, shown only at the start of a group,
     * plus reference amount and description views handled on every row.
     */
    public class ContraJournalHolder extends RecyclerView.ViewHolder {
        TextView refAmountText, refDescText, nameText, amountText;

        /**
         * Views are looked up once here, so binds reuse the stored references instead of calling
         * findViewById.
         */
        public ContraJournalHolder(@NonNull View itemView) {
            super(itemView);
            refAmountText = itemView.findViewById(R.id.txt_cj_ref_amt);
            refDescText = itemView.findViewById(R.id.txt_cj_ref_desc);
            nameText = itemView.findViewById(R.id.txt_cj__name);
            amountText = itemView.findViewById(R.id.txt_cj_amt);
        }
    }

    /**
     * Label and value pair for "finalValues" rows, and also for rows with unrecognised titles,
     * which get this view type.
     */
    private class FinalValuesHolder extends RecyclerView.ViewHolder {
        TextView labelText, valueText;
        public FinalValuesHolder(@NonNull View itemView) {
            super(itemView);
            labelText = itemView.findViewById(R.id.txt_bill_net_gross);
            valueText = itemView.findViewById(R.id.txt_bill_net_gross_values);
        }
    }

    /**
     * Filled by every bind that reaches TYPE_BANK; detailsText takes the address and amountText
     * takes the formatted subtitle.
     */
    public class BankAllocationHolder extends RecyclerView.ViewHolder {
        TextView detailsText, amountText;

        public BankAllocationHolder(@NonNull View itemView) {
            super(itemView);
            detailsText = itemView.findViewById(R.id.txt_ba_details);
            amountText = itemView.findViewById(R.id.txt_ba_amt);
        }
    }

    /**
     * Shared by "item" and "narration" rows. detailsCard is the tap target that opens item batch
     * details and is cleared for narration.
     */
    public class ItemHolder extends RecyclerView.ViewHolder {
        TextView nameText, amountText, descText;
        CardView detailsCard;
        public ItemHolder(@NonNull View itemView) {
            super(itemView);
            nameText = itemView.findViewById(R.id.txt_bill_item_name);
            amountText = itemView.findViewById(R.id.txt_bill_item_amt);
            descText = itemView.findViewById(R.id.txt_bill_item_desc);
            detailsCard = itemView.findViewById(R.id.cv_cbvi_details_container);
        }
    }

    public class ReferenceHolder extends RecyclerView.ViewHolder {
        TextView amountText, refText;
        public ReferenceHolder(@NonNull View itemView) {
            super(itemView);
            amountText = itemView.findViewById(R.id.txt_agnst_amount);
            refText = itemView.findViewById(R.id.txt_agnst_ref);
            TextView billNoText = itemView.findViewById(R.id.txt_agnst_bill_no);
        }
    }

    public class CaptionHolder extends RecyclerView.ViewHolder {
        TextView captionText, descText;
        ImageView moreImage;
        public CaptionHolder(@NonNull View itemView) {
            super(itemView);
            captionText = itemView.findViewById(R.id.txt_caption);
            descText = itemView.findViewById(R.id.txt_desc);
            ConstraintLayout constraintLayout = itemView.findViewById(R.id.cnslout_header);
            moreImage = itemView.findViewById(R.id.imv_show_more_godowm);
        }
    }


    /**
     * Holds the single text line for "sub_header" rows, filled from the subtitle.
     */
    public class SubHeaderHolder extends RecyclerView.ViewHolder {
        TextView subHeaderText;
        public SubHeaderHolder(@NonNull View itemView) {
            super(itemView);
            subHeaderText = itemView.findViewById(R.id.txt_bill_item_sub_header);
        }
    }


    /**
     * Holds the customer name, date and "Ref No" text for the "header" row.
     */
    public class HeaderHolder extends RecyclerView.ViewHolder {
        TextView customerNameText, dateText, refText;
        public HeaderHolder(@NonNull View itemView) {
            super(itemView);
            customerNameText = itemView.findViewById(R.id.txt_child_bill_cus_name);
            dateText = itemView.findViewById(R.id.txt_child_bill_date);
            refText = itemView.findViewById(R.id.txt_child_bill_ref);
        }
    }


}
