/*
 * Shows an item's report as a mixed list of closing-stock rows, voucher-type header rows and
 * detail rows, chosen per position from each RecordItem's title. Closing rows consult a SQLite
 * database through hasGodown, plus a godown count held by ItemLookup. Together these decide
 * whether to show a godown indicator and whether a tap opens ItemGodownStock. Detail rows carry a
 * Cursor whose columns feed the ViewBill screen, and header rows open ItemSummaryGraph for sales
 * or purchase, passing the item name given at construction.
 */
package valdelix.adapters;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.valdelix.ItemGodownStock;
import com.valdelix.ItemSummaryGraph;
import com.valdelix.R;

import java.util.ArrayList;

import valdelix.AppUtils;
import valdelix.ViewBill;
import valdelix.data.ItemLookup;
import valdelix.model.RecordItem;

public class ItemReportAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


    /**
     * View type ids compared in getItemViewType and onCreateViewHolder; a title matching none of
     * the five falls back to 1, the closing type.
     */
    int typeClosing = 1;
    int typeHeader = 2;
    int typeDetails = 3;
    int typeNoInvoice = 4;
    int typeHsnTax = 5;

    Context context;
    ArrayList<RecordItem> items;
    String itemName = null;
    LayoutInflater inflater;
    /**
     * Source of the temporary godown count used when binding closing rows.
     */
    ItemLookup userPrefs;
    /**
     * Queried by hasGodown on every closing-row bind and tap.
     */
    SQLiteDatabase database;

    public ItemReportAdapter(Context context, ArrayList<RecordItem> items, String itemName, SQLiteDatabase database) {
        this.context = context;
        // This cast requires the context to be an AppCompatActivity.
        inflater = ((AppCompatActivity) context).getLayoutInflater();
        this.items = items;
        this.itemName = itemName;
        userPrefs = new ItemLookup(context);
        try{
            this.database = database;
        }
        catch (SQLiteException e){
            AppUtils.logDebug("SQLiteException ?:: "+ e.getMessage());
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {

        // The title string picks the layout: "closing", "header", "details", "no_invoice" and
        // "hsn_tax" map to 1 through 5. getTitle is called up to five times per position and must
        // not be null.
        return (items.get(position).getTitle().equals("closing")) ? typeClosing
                : (items.get(position).getTitle().equals("header")) ? typeHeader
                : (items.get(position).getTitle().equals("details")) ? typeDetails
                : (items.get(position).getTitle().equals("no_invoice")) ? typeNoInvoice
                : (items.get(position).getTitle().equals("hsn_tax")) ? typeHsnTax : 1;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        RecordItem item = items.get(position);

        if (holder instanceof ClosingViewHolder) {
            // Unknown titles also map to the closing type, so a closing holder can reach this
            // point for another row; such a row keeps whatever the holder showed before.
            if (!item.getTitle().equals("closing")) return;

            AppUtils.logDebug("find values _mModels.get_mvalues5()::  "+ item.getValues());
            // The zip code acts as a flag: only when it is present may the row show the godown
            // indicator and open the godown screen.
            if (item.getZipCode() !=null){
                int count = 0;
                if (hasGodown()){

                    // A null count is read as "0".
                    count = Integer.parseInt(userPrefs.getTempGodownCount() != null ? userPrefs.getTempGodownCount() : "0");

                    // The indicator appears only with two or more godowns, e.g. a count of "3"
                    // shows it and "1" hides it.
                    if (count != 0 && count > 1){
                        ((ClosingViewHolder) holder).showMore.setVisibility(View.VISIBLE);
                    }
                    else {
                        ((ClosingViewHolder) holder).showMore.setVisibility(View.GONE);
                    }
                }
                else {
                    ((ClosingViewHolder) holder).showMore.setVisibility(View.GONE);
                }
                AppUtils.logDebug("name is 1::"+ item.getSubtitle() + "       amt value is ::  "+ item.getAddress());
                ((ClosingViewHolder) holder).caption.setText(item.getSubtitle());
                ((ClosingViewHolder) holder).desc.setText(item.getAddress());

            }
            else {
                AppUtils.logDebug("name is 2::"+ item.getSubtitle() + "       amt value is ::  "+ item.getAddress());
                ((ClosingViewHolder) holder).caption.setText(item.getSubtitle());
                ((ClosingViewHolder) holder).desc.setText(item.getAddress());
                ((ClosingViewHolder) holder).showMore.setVisibility(View.GONE);
            }
            ((ClosingViewHolder) holder).container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With no godown table the tap shows a toast; with one but no zip code it does
                    // nothing.
                    if (hasGodown()){
                        if(item.getZipCode() != null){
                            context.startActivity(new Intent(context, ItemGodownStock.class)
                                .putExtra("item_name", itemName)
                            );
                        }
                    }
                    else {
                        AppUtils.showToast(context, "No value found !!!");
                    }
                }
            });

        }
        else if (holder instanceof DetailsViewHolder) {
            ((DetailsViewHolder) holder).caption.setText(item.getAddress());
            ((DetailsViewHolder) holder).desc.setText(item.getSubtitle());
            ((DetailsViewHolder) holder).desc.setSelected(true);

            // A non-null zip code marks rows that have bill details behind them and shows both
            // indicators.
            if (item.getZipCode() != null) {
                ((DetailsViewHolder) holder).showMore.setVisibility(View.VISIBLE);
                ((DetailsViewHolder) holder).showMoreInfo.setVisibility(View.VISIBLE);
            }
            else{
                ((DetailsViewHolder) holder).showMore.setVisibility(View.GONE);
                ((DetailsViewHolder) holder).showMoreInfo.setVisibility(View.GONE);
            }
            ((DetailsViewHolder) holder).container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (item.getZipCode() != null) {

                        // The cursor's current row is read without moving it, so the cursor must
                        // already sit on this item's row.
                        Cursor row_cursor = item.getCursor();

                        // Columns 1 to 4 supply the voucher date, number, customer name and
                        // voucher type, and all must be non-null to open the bill.
                        if (row_cursor.getCount() > 0
                                && row_cursor.getString(1) != null
                                && row_cursor.getString(2) != null
                                && row_cursor.getString(3) != null
                                && row_cursor.getString(4) != null
                            ) {

                            context.startActivity(new Intent(context, ViewBill.class)
                                    .putExtra("vch_no", row_cursor.getString(2))
                                    .putExtra("cus_name", row_cursor.getString(3))
                                    .putExtra("vch_date", row_cursor.getString(1))
                                    .putExtra("vch_type", row_cursor.getString(4))
                            );
                        } else {
                            AppUtils.showToast(context, "No details found");
                        }
                    }
                }
            });
        }
        else if (holder instanceof HeaderViewHolder) {
            // The header holder is also filled only when the title matches.
            if (item.getTitle().equals("header")) {

                ((HeaderViewHolder) holder).vchType.setText(item.getSubtitle());

                ((HeaderViewHolder) holder).reportView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // The comparison ignores case, but the extra is sent with a fixed
                        // capitalisation; other voucher types do nothing on tap.
                        if (item.getSubtitle().toLowerCase().equals("sales")) {
                            context.startActivity(new Intent(context, ItemSummaryGraph.class)
                                    .putExtra("itemname", itemName)
                                    .putExtra("vch_type", "Sales")
                            );
                        }
                        else if (item.getSubtitle().toLowerCase().equals("purchase")) {
                            context.startActivity(new Intent(context, ItemSummaryGraph.class)
                                    .putExtra("itemname", itemName)
                                    .putExtra("vch_type", "Purchase")
                            );
                        }
                    }
                });
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Layouts are inflated here for the closing, header and details types.
        if (viewType == typeClosing) {
            View view = inflater.inflate(R.layout.child_bill_view_caption, parent, false);
            return new ClosingViewHolder(view);
        }
        else if (viewType == typeHeader) {
            View view = inflater.inflate(R.layout.item_summary_sale_purchase_details, parent, false);
            return new HeaderViewHolder(view);
        }
        else if (viewType == typeDetails) {
            View view = inflater.inflate(R.layout.item_sale_pur_details, parent, false);
            return new DetailsViewHolder(view);
        }
        return null;
    }


    /**
     * sqlite_sequence has a row for each AUTOINCREMENT table once that table has received an
     * insert, so this is true only when such a "godown" table has had rows added. The query runs
     * on the caller's thread every time.
     */
    public boolean hasGodown(){
        Cursor cursor = database.query("sqlite_sequence"
                , new String[]{"name"}
                , "name =? "
                , new String[]{"godown"}
                , null, null, null);

        int count;
        try {
            count = cursor.getCount();
        } finally {
            cursor.close();
        }

        return count > 0 ? true : false;
    }


    public class ClosingViewHolder extends RecyclerView.ViewHolder {
        TextView caption, desc;
        ConstraintLayout container;
        ImageView showMore;

        public ClosingViewHolder(View itemView) {
            super(itemView);
            caption = itemView.findViewById(R.id.txt_caption);
            desc = itemView.findViewById(R.id.txt_desc);
            container = itemView.findViewById(R.id.cnslout_header);
            showMore = itemView.findViewById(R.id.imv_show_more_godowm);
        }
    }

    public class HeaderViewHolder extends RecyclerView.ViewHolder {
        TextView vchType;
        ImageView reportView;

        public HeaderViewHolder(View itemView) {
            super(itemView);
            vchType = itemView.findViewById(R.id.txt_vch_type);
            reportView = itemView.findViewById(R.id.imv_report_view);
        }
    }

    public class DetailsViewHolder extends RecyclerView.ViewHolder {
        TextView caption, desc;
        ConstraintLayout container;
        ImageView showMore, showMoreInfo;

        public DetailsViewHolder(View itemView) {
            super(itemView);

            caption = itemView.findViewById(R.id.txt_rep_caption);
            desc = itemView.findViewById(R.id.txt_rep_desc);
            container = itemView.findViewById(R.id.cnslout_header);
            showMore = itemView.findViewById(R.id.imv_show_more);
            showMoreInfo = itemView.findViewById(R.id.imv_show_more_info);
        }
    }
}
