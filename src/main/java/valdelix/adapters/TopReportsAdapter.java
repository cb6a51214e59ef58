/*
 * Lists the top entries of a report chosen in ReportsTopResults, one row per ReminderRow with a
 * name, an amount and, for item reports, a quantity. Which fields fill the row depends on the
 * category string given at construction. What the row shows and opens on tap depends on the static
 * spinner selection, period type and date-range text of ReportsTopResults, read at bind or click
 * time. Taps open item detail, a voucher list, or bill details for receivables and payables; item
 * reports first need a menu-right check.
 */
package valdelix.adapters;

import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.valdelix.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

import valdelix.AppUtils;
import valdelix.HelperSalesVoucherList;
import valdelix.ReminderRow;
import valdelix.ReportsItemCusAndSuppliers;
import valdelix.ReportsTopResults;
import valdelix.SubInfoRPBills;
import valdelix.data.CompanyDatabaseHelper;

public class TopReportsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    Context context;
    ArrayList<ReminderRow> items;
    String category;
    SQLiteDatabase database;
    SimpleDateFormat displayFormat, inputFormat;
    String currencySymbol=null;
    /**
     * Checks menu rights against the passed database before item details open.
     */
    CompanyDatabaseHelper permissionChecker;

    public TopReportsAdapter(ArrayList<ReminderRow> items, Context context, String category, SQLiteDatabase database, String currencySymbol)
    {
        this.context = context;
        this.items = items;
        this.category = category;
        this.database = database;
        this.permissionChecker = new CompanyDatabaseHelper(context);
        this.currencySymbol = currencySymbol;

        // The context must be a ReportsTopResults activity. Range text is later parsed with the
        // activity's displayDateFormat, held as inputFormat, and rewritten with its
        // storageDateFormat, held as displayFormat.
        displayFormat = ((ReportsTopResults) context).storageDateFormat;
        inputFormat = ((ReportsTopResults) context).displayDateFormat;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final ReminderRow item = items.get(position);

        if (holder instanceof ReportViewHolder) {
            ReportViewHolder reportholder = (ReportViewHolder) holder;

            // The two categories read different fields of ReminderRow. Local rows use owner as the
            // name and date as the amount, while server rows use number and user. A null amount
            // shows "0.00". Any other category leaves the name and value untouched.
            if (category.equals("fromLocalDevice")) {

                reportholder.nameText.setText(item.getOwner());
                // amountContainer is hidden in both branches, so only valueText carries the
                // amount.
                reportholder.amountContainer.setVisibility(View.GONE);
                reportholder.qtyContainer.setVisibility(View.GONE);
                if(item.getDate()==null)
                {
                    reportholder.valueText.setText(currencySymbol+" "+"0.00");
                }
                else
                {
                    reportholder.valueText.setText(currencySymbol + " " + AppUtils.formatIntegerAmount(item.getDate()));
                }

            } else if (category.equals("fromServer")) {

                reportholder.nameText.setText(item.getNumber());
                reportholder.amountContainer.setVisibility(View.GONE);
                reportholder.qtyContainer.setVisibility(View.GONE);
                if(item.getUser()==null)
                {
                    reportholder.valueText.setText(currencySymbol+" "+"0.00");
                }
                else {
                    reportholder.valueText.setText(currencySymbol + " " + AppUtils.formatIntegerAmount(item.getUser()));
                }
            }

            // The spinner state is static on ReportsTopResults, so rows follow whatever is
            // selected when they bind. Item reports show the quantity as description and details
            // joined by a space.
            if (ReportsTopResults.categorySpinner.getSelectedItem().toString().equals("ItemSold")
                    || ReportsTopResults.categorySpinner.getSelectedItem().toString().equals("ItemPurchase")) {
                reportholder.qtyContainer.setVisibility(View.VISIBLE);
                if (ReportsTopResults.categorySpinner.getSelectedItem().toString().equals("ItemSold")) {
                    reportholder.qtyValue.setText(item.getDescription() + " " + item.getDetails());
                    reportholder.qtyDenoter.setText("Sold Qty:");

                } else if (ReportsTopResults.categorySpinner.getSelectedItem().toString().equals("ItemPurchase")) {
                    reportholder.qtyValue.setText(item.getDescription() + " " + item.getDetails());
                    reportholder.qtyDenoter.setText("Purchase Qty:");
                }
            } else {
                reportholder.qtyContainer.setVisibility(View.GONE);
            }

            // The spinner is read again on click, so a tap acts on the selection at that moment
            // rather than at bind time.
            reportholder.detailsContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    if (ReportsTopResults.categorySpinner.getSelectedItem().toString().equals("ItemSold")
                            || ReportsTopResults.categorySpinner.getSelectedItem().toString().equals("ItemPurchase")) {

                        // Either right is enough for both ItemSold and ItemPurchase. Without
                        // either one, the user gets a toast and nothing opens.
                        if (permissionChecker.isMenuRightAvailable(database, "Sales Details", "Stock Query")
                                || permissionChecker.isMenuRightAvailable(database, "Purchase Details", "Stock Query")) {

                            context.startActivity(new Intent(context, ReportsItemCusAndSuppliers.class)
                                    .putExtra("item_name", item.getNumber()).putExtra("intent_category", "fromTopReport"));

                        } else {
                            AppUtils.showToast(context, "You don't have Permission to view Details !!!");
                        }
                    }

                    if (ReportsTopResults.categorySpinner.getSelectedItem().toString().equals("Customers")) {

                        // Customers and Suppliers open the same voucher list and differ only in
                        // sub_title, Sales or Purchase. The amount passed is the user field, which
                        // matches the fromServer value text.
                        Intent mIntent = new Intent(context, HelperSalesVoucherList.class);

                        mIntent.putExtra("title", item.getNumber());
                        mIntent.putExtra("sub_title", "Sales");
                        mIntent.putExtra("date_type", ReportsTopResults.periodType);
                        mIntent.putExtra("amount", item.getUser());
                        mIntent.putExtra("category", "all");
                        mIntent.putExtra("sub_type", "");
                        mIntent.putExtra("date", ReportsTopResults.dateRangeText.getText().toString());
                        mIntent.putExtra("collapse_bg", ContextCompat.getColor(context, R.color.colorPrimary));
                        mIntent.putExtra("collapse_bg_status", ContextCompat.getColor(context, R.color.colorPrimaryDark));
                        context.startActivity(mIntent);
                    }

                    if (ReportsTopResults.categorySpinner.getSelectedItem().toString().equals("Suppliers")) {

                        Intent mIntent = new Intent(context, HelperSalesVoucherList.class);
                        mIntent.putExtra("title", item.getNumber());
                        mIntent.putExtra("sub_title", "Purchase");
                        mIntent.putExtra("date_type", ReportsTopResults.periodType);
                        mIntent.putExtra("amount", item.getUser());
                        mIntent.putExtra("category", "all");
                        mIntent.putExtra("sub_type", "");
                        mIntent.putExtra("date", ReportsTopResults.dateRangeText.getText().toString());
                        mIntent.putExtra("collapse_bg", ContextCompat.getColor(context, R.color.colorPrimary));
                        mIntent.putExtra("collapse_bg_status", ContextCompat.getColor(context, R.color.colorPrimaryDark));
                        context.startActivity(mIntent);
                    }

                    if (ReportsTopResults.categorySpinner.getSelectedItem().toString().equals("Receivables")) {
                        String mRANGE = "";
                        try {
                            String periodType = ReportsTopResults.periodType;
                            String dateRangeText = ReportsTopResults.dateRangeText.getText().toString();

                            // A single-date period yields the same date twice, as "d/d". Any other
                            // period splits the text on " - " into start and end, so "A - B"
                            // becomes format(parse(A)) + "/" + format(parse(B)). A null periodType
                            // leaves the range empty.
                            if (periodType != null && periodType.equals("date")) {
                                mRANGE = displayFormat.format(inputFormat.parse(dateRangeText)) + "/" + displayFormat.format(inputFormat.parse(dateRangeText));
                            } else if(periodType != null && !periodType.equals("date")) {
                                String[] parts = dateRangeText.split(" - ");
                                mRANGE = displayFormat.format(inputFormat.parse(parts[0])) + "/" + displayFormat.format(inputFormat.parse(parts[1]));
                            }

                            AppUtils.logDebug("Receivables mRANGE:: "+mRANGE);
                            context.startActivity(new Intent(context, SubInfoRPBills.class).putExtra("header", item.getNumber())
                                    .putExtra("amt", AppUtils.formatAmount(item.getUser(), false, false)).putExtra("range", mRANGE)
                                    .putExtra("mVchType", "All").putExtra("mAmountValue", item.getDetails())
                                    .putExtra("voucher_type","Receivable"));

                        } catch (ParseException pe) {
                            // On a parse failure only a debug log is written and no screen opens.
                            AppUtils.logDebug("could not parse the date because " + pe.getMessage());
                        }
                    }

                    // Follows the same flow as Receivables, with voucher_type "Payable".
                    if (ReportsTopResults.categorySpinner.getSelectedItem().toString().equals("Payables")) {
                        String mRANGE = "";
                        try {
                            String periodType = ReportsTopResults.periodType;
                            String dateRangeText = ReportsTopResults.dateRangeText.getText().toString();

                            if (periodType != null && periodType.equals("date")) {
                                mRANGE = displayFormat.format(inputFormat.parse(dateRangeText)) + "/" + displayFormat.format(inputFormat.parse(dateRangeText));
                            } else if (periodType != null && !periodType.equals("date")) {
                                String[] parts = dateRangeText.split(" - ");
                                mRANGE = displayFormat.format(inputFormat.parse(parts[0])) + "/" + displayFormat.format(inputFormat.parse(parts[1]));
                            }
                            AppUtils.logDebug("Payables mRANGE:: " + mRANGE);
                            context.startActivity(new Intent(context, SubInfoRPBills.class).putExtra("header", item.getNumber())
                                    .putExtra("amt", AppUtils.formatAmount(item.getUser(), false, false)).putExtra("range", mRANGE)
                                    .putExtra("mVchType", "All").putExtra("mAmountValue", item.getDetails()).putExtra("voucher_type", "Payable"));

                        } catch (ParseException pe) {
                            AppUtils.logDebug("could not parse the date because " + pe.getMessage());
                        }
                    }
                }

            });

        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.show_reports_adapter_child, parent, false);
        return new ReportViewHolder(v);
    }

    /**
     * Copies into a fresh list so later adds or removes on the caller's list do not reach the
     * adapter, then redraws every row.
     */
    public void replaceItems(ArrayList<ReminderRow> newItems) {
        items = new ArrayList<>();
        items.addAll(newItems);
        notifyDataSetChanged();
    }

    /**
     * One layout serves every row. Gravity and the 30-pixel paddings are fixed once per holder
     * here, and setPadding takes pixels.
     */
    class ReportViewHolder extends RecyclerView.ViewHolder {
        TextView nameText, valueText, qtyValue, qtyDenoter;
        LinearLayout amountContainer, qtyContainer, detailsContainer;

        public ReportViewHolder(View itemView) {
            super(itemView);
            nameText = itemView.findViewById(R.id.txt_report_name);
            valueText = itemView.findViewById(R.id.txt_report_value);
            valueText = itemView.findViewById(R.id.txt_report_value1);
            amountContainer = itemView.findViewById(R.id.llo_cr_values);
            qtyContainer = itemView.findViewById(R.id.layout_qty);
            detailsContainer = itemView.findViewById(R.id.details_container_reports);
            qtyValue = itemView.findViewById(R.id.txt_report_qty_value);
            qtyDenoter = itemView.findViewById(R.id.txt_report_qty_denoter);
            valueText.setGravity(Gravity.END);
            valueText.setPadding(0, 0, 30, 0);
            nameText.setPadding(30, 0, 0, 0);
        }
    }
}
