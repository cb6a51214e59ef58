/*
 * Shows profit-and-loss rows in three layouts chosen by each item's address: "4" gives a gross or
 * net total row, "caption" gives a section header, and any other value gives an ordinary line.
 * Line and total rows show the title and a currency-prefixed amount, with any "Add: " or "Less: "
 * prefix removed and the text colour picked from the item's zip code. Tapping an ordinary line
 * opens ProfitAndLossSubInfo with the name, date range and amount. Opening and closing stock lines
 * open the inventory view only when the last-year flag is set.
 */
package valdelix.adapters;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.valdelix.R;

import java.util.ArrayList;

import valdelix.AppUtils;
import valdelix.ProfitAndLossAndBalanceSheet.ProfitAndLossSubInfo;
import valdelix.model.RecordItem;

public class ProfitAndLossAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{

    Context context;
    ArrayList<RecordItem> items;
    /**
     * View type ids returned by getItemViewType and matched by onCreateViewHolder to choose a
     * layout.
     */
    int typeItem = 1, typeFinal = 2, typeHeader = 3;
    /**
     * currencyLabel is placed before every amount. fromDate and toDate are passed to the detail
     * screen as the "from" and "to" extras.
     */
    String currencyLabel = null,fromDate = null,toDate = null;
    /**
     * When false, taps on opening or closing stock lines do nothing.
     */
    boolean isUserViewLastYearData = false;

    public ProfitAndLossAdapter(Context context,ArrayList<RecordItem> items,String currencyLabel,String fromDate,String toDate,boolean userViewLastYearData)
    {
        this.context = context;
        this.items = items;
        this.currencyLabel = currencyLabel;
        this.fromDate = fromDate;
        this.toDate = toDate;
        this.isUserViewLastYearData = userViewLastYearData;
    }

    /**
     * Empties the rows and redraws the list.
     */
    public void clearItems() {
        // Clears the same list object that was passed to the constructor, because the adapter
        // keeps that reference rather than a copy.
        items.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {

        RecordItem item = items.get(position);

        // Every item must have a non-null address, because equals is called on it directly.
        if(item.getAddress().equals("4"))
            return typeFinal;
        else
            if(item.getAddress().equals("caption"))
                return typeHeader;

        return typeItem;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        RecordItem item = items.get(position);

        if(holder instanceof PlChildViewHolder)
        {
            final PlChildViewHolder holders = (PlChildViewHolder)holder;
            bindAmount(item.getTitle(),item.getZipCode(),holders.descText);
            holders.descText.setSelected(true);
            holders.descText.setTypeface(AppUtils.loadQuicksandBoldFont(context));

            // Rows with address "3" pass false as formatAmount's second argument; all other rows
            // pass true.
            if(item.getAddress().equals("3"))
                bindAmount(currencyLabel+" "+AppUtils.formatAmount(item.getSubtitle(),false,false),item.getZipCode(),holders.amountText);
            else
                bindAmount(currencyLabel+" "+AppUtils.formatAmount(item.getSubtitle(),true,false),item.getZipCode(),holders.amountText);

            holders.amountText.setSelected(true);

              holders.container.setOnClickListener(new View.OnClickListener() {
                  @Override
                  public void onClick(View v) {
                      String nm = stripPrefix(item.getTitle());

                      AppUtils.logDebug("Format names:: "+nm+": isUserViewLastYearData:: "+isUserViewLastYearData);

                      // Names are matched without regard to case after the prefix is stripped, so
                      // "Less: Closing Stock" opens the closing inventory view. Closing is tested
                      // before opening, so a name containing both goes to closing. Any other line
                      // opens the accounts view with sub_type "all".
                      if(nm.toLowerCase().contains("closing stock"))
                      {
                          if (isUserViewLastYearData)
                              context.startActivity(new Intent(ProfitAndLossAdapter.this.context, ProfitAndLossSubInfo.class).putExtra("type", "inventory").
                                      putExtra("header", stripPrefix(item.getTitle())).
                                      putExtra("sub_type", "closing").putExtra("from", fromDate).putExtra("to", toDate).
                                      putExtra("category", "pl").putExtra("amt", item.getSubtitle()));

                      }
                      else
                      if(nm.toLowerCase().contains("opening stock"))
                      {
                          if(isUserViewLastYearData)
                              context.startActivity(new Intent(ProfitAndLossAdapter.this.context, ProfitAndLossSubInfo.class).putExtra("type", "inventory").
                                      putExtra("header", stripPrefix(item.getTitle())).
                                      putExtra("sub_type", "opening").putExtra("from", fromDate).putExtra("to", toDate).
                                      putExtra("category", "pl").putExtra("amt", item.getSubtitle()));

                      }
                      else
                          context.startActivity(new Intent(ProfitAndLossAdapter.this.context, ProfitAndLossSubInfo.class).putExtra("type", "accounts").
                                  putExtra("header", stripPrefix(item.getTitle())).
                                  putExtra("sub_type", "all").putExtra("from", fromDate).putExtra("to", toDate).
                                  putExtra("category", "pl").putExtra("amt", item.getSubtitle()));
                  }
              });

        }
        else
        if(holder instanceof BillNetGrossViewHolder)
        {

            BillNetGrossViewHolder holders = (BillNetGrossViewHolder)holder;
            bindAmount(item.getTitle(),item.getZipCode(),holders.grossNetText);
            holders.grossNetText.setTypeface(AppUtils.loadQuicksandBoldFont(context));

            if(item.getAddress().equals("3"))
                bindAmount(currencyLabel+" "+AppUtils.formatAmount(item.getSubtitle(),false,false),item.getZipCode(),holders.valuesText);
            else
                bindAmount(currencyLabel+" "+AppUtils.formatAmount(item.getSubtitle(),true,false),item.getZipCode(),holders.valuesText);

        }
        else
        if(holder instanceof StickyHeaderViewHolder)
        {
            StickyHeaderViewHolder holders = (StickyHeaderViewHolder)holder;
            holders.stickyText.setText(item.getTitle());
            holders.stickyText.setTypeface(AppUtils.loadQuicksandBoldFont(context));

        }
    }

    /**
     * Removes only one kind of prefix: "Add: " is checked first, so a text that contains both
     * keeps its "Less: ". Type "B", "R" or "G" sets black, red or dark green text. Any other code
     * leaves the view's current colour unchanged, and type must not be null because switch
     * dereferences it.
     */
    private void bindAmount(String text,String type,TextView view)
    {
        if(text.contains("Add: "))
            text = text.replace("Add: ","");
        else
            if(text.contains("Less: "))
                text = text.replace("Less: ","");

        switch (type)
        {
            case "B":
                view.setTextColor(context.getResources().getColor(R.color.black));
                break;
            case "R":
                view.setTextColor(context.getResources().getColor(R.color.red));
                break;
            case "G":
                view.setTextColor(context.getResources().getColor(R.color.dark_green));
                break;

        }

        view.setText(text);

    }

    /**
     * Applies the same prefix removal as bindAmount. Its result is used as the detail screen
     * header and for the stock name match.
     */
    private String stripPrefix(String item)
    {
        if(item.contains("Add: "))
            item = item.replace("Add: ","");
        else
        if(item.contains("Less: "))
            item = item.replace("Less: ","");

        return item;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Each view type inflates its own layout, and the class of the returned holder is what
        // onBindViewHolder uses to decide how to bind the row.
        if(viewType == typeItem)
        {
            View child = LayoutInflater.from(context).inflate(R.layout.profi_and_loss_adapter_child,parent,false);
            return new PlChildViewHolder(child);
        }
        else
            if(viewType == typeFinal)
            {
                View final_bind = LayoutInflater.from(context).inflate(R.layout.final_values_bill_view,parent,false);
                return new BillNetGrossViewHolder(final_bind);
            }
            else
                if(viewType == typeHeader)
                {
                    View heads = LayoutInflater.from(context).inflate(R.layout.sticky_headers,parent,false);
                    return new StickyHeaderViewHolder(heads);
                }
        return null;
    }

    class PlChildViewHolder extends RecyclerView.ViewHolder{

        TextView descText,amountText;
        ConstraintLayout container;
        public PlChildViewHolder(View itemView) {
            super(itemView);
            descText = itemView.findViewById(R.id.txt_pl_child_desc);
            amountText = itemView.findViewById(R.id.txt_pl_child_amount);
            container = itemView.findViewById(R.id.con_layout_pl_child_container);
        }
    }

    private class BillNetGrossViewHolder extends RecyclerView.ViewHolder {

        TextView grossNetText,valuesText;

        public BillNetGrossViewHolder(View itemView) {
            super(itemView);
            grossNetText = itemView.findViewById(R.id.txt_bill_net_gross);
            valuesText = itemView.findViewById(R.id.txt_bill_net_gross_values);
        }
    }

    private class StickyHeaderViewHolder extends RecyclerView.ViewHolder
    {
        TextView stickyText;
        public StickyHeaderViewHolder(View itemView) {
            super(itemView);
            stickyText = itemView.findViewById(R.id.txt_sticky_text);
        }
    }
}
