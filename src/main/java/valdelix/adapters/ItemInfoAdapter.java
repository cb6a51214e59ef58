/*
 * Shows item detail rows, each made of a header, an icon and a value; the header and the switch
 * key both come from the row's record id. Plain rows show their title, or "---" when it is empty.
 * The four sale and purchase total rows instead query the database. These queries join vouchers
 * with voucher_items and sum quantity or invoice price for the current item over the financial
 * year computed in the constructor. The item name those queries use is captured when the "Name"
 * row is bound, so that row has to be bound before any total row.
 */
package valdelix.adapters;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.valdelix.R;

import java.util.ArrayList;

import valdelix.AppConstants;
import valdelix.AppUtils;
import valdelix.ReminderRow;
import valdelix.data.CompanyRepository;

public class ItemInfoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Label from AppUtils.getFinancialYearLabel with spaces removed; its two halves around '-'
     * give periodStart and periodEnd.
     */
    public String financialYear = null;
    public String periodStart = null, periodEnd = null;
    /**
     * Currency symbol of the active company, read once at construction and put in front of every
     * formatted amount.
     */
    public String currencyPrefix = null;
    /**
     * Set while binding the "Name" row and read by the later total rows; null until then.
     */
    String itemName = null;
    Context context;
    ArrayList<ReminderRow> items;
    CompanyRepository currencyHelper;
    SQLiteDatabase database;

    public ItemInfoAdapter(Context context, ArrayList<ReminderRow> items, SQLiteDatabase database) {
        this.context = context;
        this.items = items;
        currencyHelper = new CompanyRepository(context);
        try {
            this.database = database;
        } catch (SQLiteException e) {
            AppUtils.logDebug("SQLiteException ?:: " + e.getMessage());
        }
        currencyPrefix = currencyHelper.getActiveCompanyCurrencySymbol(this.database);
        financialYear = AppUtils.getFinancialYearLabel().replace(" ", "");
        // A label of the form "A - B" becomes "A-B" and splits into A and B, giving the range
        // A-04-01 to B-03-31. A label without '-' would make tmpYear[1] throw.
        String tmpYear[] = financialYear.split("-");
        periodStart = tmpYear[0] + "-04-01";
        periodEnd = tmpYear[1] + "-03-31";
    }

    /**
     * Returns the currency prefix, a space and the integer-formatted amount. Null, empty and "0"
     * go straight to a formatted "0". Otherwise minus signs are removed, so negative totals
     * display as positive. A value with a decimal part is passed through dotsToSlashes and then
     * getFirstSlashPart before formatting.
     */
    private String formatAmount(String amount) {
        if ((amount == null) || amount.equals("") || amount.equals("0")) {
            amount = "0";
            return currencyPrefix + " " + AppUtils.formatIntegerAmount(amount);
        }
        if (amount.startsWith("-")) {
            amount = amount.replace("-", "");
        }
        if (AppUtils.containsDecimal(amount)) {
            amount = AppUtils.dotsToSlashes(amount);
            amount = AppUtils.getFirstSlashPart(amount);
        }
        return currencyPrefix + " " + AppUtils.formatIntegerAmount(amount);
    }

    /**
     * Sums the quantity column of voucher_items for one item across vouchers of the given parent
     * type, such as "Sales" or "Purchase", whose vch_date lies between the two bounds, both
     * inclusive. Item name, type and dates are bound as query arguments, not joined into the SQL.
     */
    private String sumItemQuantity(String itemName, String vchParent, String dateFrom, String dateTo) {
        String str = "select sum(voucher_items." + AppConstants.itemQtyColumn + ") from vouchers inner join voucher_items on vouchers.master_id=voucher_items.master_id \n\t where voucher_items.item_name=? and vouchers.vouc_parent=? and \n\t vouchers.vch_date BETWEEN ? AND ? ";
        Cursor c = database.rawQuery(str, new String[]{itemName, vchParent, dateFrom, dateTo});
        AppUtils.logDebug("" + str);
        // SUM over no matching rows yields one row holding NULL, which is reported as "0"; null is
        // returned only if the cursor has no row at all.
        if (c.getCount() > 0) {
            String rs = "0";
            // get only first row
            if (c.moveToFirst()) {
                if (c.getString(0) != null && !c.getString(0).equals("")) {
                    rs = c.getString(0);
                }
                c.close();
                return rs;
            }
        }
        // close the cursor
        c.close();
        return null;
    }


    /**
     * Same query shape as sumItemQuantity but sums item_invoice_price, cast to text so it can be
     * read with getString and handed to formatAmount.
     */
    private String sumItemValue(String itemName, String vchParent, String dateFrom, String dateTo) {
        Cursor c = database.rawQuery("select cast(sum(voucher_items.item_invoice_price) as varchar)as mvalue from vouchers inner join voucher_items on vouchers.master_id=voucher_items.master_id \n\t where voucher_items.item_name=? and vouchers.vouc_parent=? and \n\t vouchers.vch_date BETWEEN ? AND ? ", new String[]{itemName, vchParent, dateFrom, dateTo});
        if (c.getCount() > 0) {
            String rs = "0";
            // get only first row
            if (c.moveToFirst()) {
                if (c.getString(0) != null && !c.getString(0).equals("")) {
                    rs = c.getString(0);
                }
                c.close();
                return rs;
            }
        }
        // close the cursor
        c.close();
        return null;
    }


    @Override
    public int getItemCount() {
        return this.items.size();
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof InfoViewHolder) {
            InfoViewHolder infoHolder = (InfoViewHolder) holder;
            ReminderRow row = this.items.get(position);
            // bind data
            switch (row.getRecordId()) {
                case "Name":
                    // Remembered for the total rows below, which query by this name.
                    itemName = row.getTitle();
                    infoHolder.contentText.setText(row.getTitle() != null && !row.getTitle().equals("") ? row.getTitle() : "---");
                    infoHolder.contentText.setSelected(true);
                    break;
                case "Uom":
                    infoHolder.contentText.setText(row.getTitle() != null && !row.getTitle().equals("") ? row.getTitle() : "---");
                    break;
                case "Available":
                    infoHolder.contentText.setText(row.getTitle() != null && !row.getTitle().equals("") ? row.getTitle() : "---");
                    break;
                case "Group":
                    infoHolder.contentText.setText(row.getTitle() != null && !row.getTitle().equals("") ? row.getTitle() : "---");
                    break;
                case "Total Qty":
                    infoHolder.contentText.setText(row.getTitle() != null && !row.getTitle().equals("") ? row.getTitle() : "---");
                    break;
                case "Total Sale qty":
                    // For total rows the title only acts as a switch: any non-empty title triggers
                    // the query, and the title's own text is not shown.
                    infoHolder.contentText.setText(row.getTitle() != null && !row.getTitle().equals("") ? sumItemQuantity(itemName, "Sales", periodStart, periodEnd) : "---");
                    break;
                case "Total Sale value":
                    // Value totals carry the currency prefix; an empty title shows the prefix with
                    // a formatted zero instead of "---".
                    infoHolder.contentText.setText(row.getTitle() != null && !row.getTitle().equals("") ? formatAmount(sumItemValue(itemName, "Sales", periodStart, periodEnd)) : formatAmount("0"));
                    break;
                case "Total Purchase qty":
                    infoHolder.contentText.setText(row.getTitle() != null && !row.getTitle().equals("") ? sumItemQuantity(itemName, "Purchase", periodStart, periodEnd) : "---");
                    break;
                case "Total Purchase value":
                    infoHolder.contentText.setText(row.getTitle() != null && !row.getTitle().equals("") ? formatAmount(sumItemValue(itemName, "Purchase", periodStart, periodEnd)) : formatAmount("0"));
                    break;
            }
            // getPosition supplies a drawable resource id for the icon here, not a list index.
            infoHolder.iconView.setImageResource(row.getPosition());
            infoHolder.headerText.setText(row.getRecordId());
        }
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View rowView = LayoutInflater.from(context)
                .inflate(R.layout.debtors_customer_info_child, parent, false);
        return new InfoViewHolder(rowView);
    }


    /**
     * Binds the header, content and icon views of the debtors_customer_info_child layout.
     */
    class InfoViewHolder extends RecyclerView.ViewHolder {
        TextView headerText, contentText;
        ImageView iconView;

        public InfoViewHolder(View view) {
            super(view);
            // initialize widgets
            headerText = view.findViewById(R.id.debtors_info_child_header);
            contentText = view.findViewById(R.id.debtors_info_child_content);
            LinearLayout contentLayout = view.findViewById(R.id.default_sort_container);
            iconView = view.findViewById(R.id.debtors_info_child_description);
        }
    }

}
