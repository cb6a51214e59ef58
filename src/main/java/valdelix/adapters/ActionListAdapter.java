/*
 * Shows a short, fixed list of ledger actions as rows with an icon, a title and an optional
 * balance line, and turns a tap into starting another activity chosen by the row's exact title.
 * The constructor loads allocated group names once through CompanyDatabaseHelper, and these only
 * steer where a Sundry Debtors tap goes. Every bind reads the Dr/Cr display mode from shared
 * preferences and passes it, with the row's subtitle, to formatAmount. The context must be an
 * AppCompatActivity, because inflation and every screen transition cast it to one.
 */
package valdelix.adapters;

import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.valdelix.GodownWiseStock;
import com.valdelix.R;

import java.util.ArrayList;
import java.util.List;

import valdelix.AppUtils;
import valdelix.CustomerGroupView;
import valdelix.ItemGroupListDetails;
import valdelix.SundryCretitorGroupList;
import valdelix.data.CompanyDatabaseHelper;
import valdelix.model.RecordItem;

/*

section data to display
*/

public class ActionListAdapter extends RecyclerView.Adapter<ActionListAdapter.ActionViewHolder> {

    /**
     * Rows to show. Each title decides both the balance formatting and the tap target, and the
     * row's position picks its icon.
     */
    ArrayList<RecordItem> actions;
    Context context;

    List<String> groupNames;
    CompanyDatabaseHelper dao;
    SQLiteDatabase database;

    /**
     * Currency text put in front of every formatted amount and passed to the debtor and creditor
     * screens as "currency_value".
     */
    String currencyValue = null;

    /**
     * Icons are picked by row position, so the list can hold at most four rows; a fifth would
     * index past the end of this array.
     */
    int[] icons = new int[]{
        R.drawable.master_deb, R.drawable.master_cre, R.drawable.report_inactive_item, R.drawable.master_cre
    };

    public ActionListAdapter(Context context, ArrayList<RecordItem> items, SQLiteDatabase database, String currencyValue){
        this.context = context;
        actions = items;
        groupNames = new ArrayList<>();
        dao = new CompanyDatabaseHelper(context);
        this.database = database;

        this.currencyValue = currencyValue;

        // Replaces the empty list made above. The result may be null, and the click handler checks
        // for that before using it.
        groupNames = dao.getAllocatedGroups(database);
    }

    @Override
    public void onBindViewHolder(ActionViewHolder holder, int position) {
        final RecordItem item = actions.get(position);
        holder.iconView.setImageResource(icons[position]);
        holder.titleText.setText(item.getTitle());

        // The same string resource names both the preference file and the key. A missing value
        // reads as "0", which is the sign-flipping mode in formatAmount.
        String drCrMode = context.getSharedPreferences(context.getResources().getString(R.string.ledger_share),
                Context.MODE_PRIVATE).getString(context.getResources().getString(R.string.ledger_share), "0");

        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams)holder.descText.getLayoutParams();

        // Recycled holders may carry margins and title params changed by the no-subtitle branch,
        // so this branch restores the copies saved when the holder was built.
        if(item.getSubtitle() != null){
            holder.descText.setVisibility(View.VISIBLE);
            params.setMargins(holder.descMargins.leftMargin, holder.descMargins.topMargin,
                    holder.descMargins.rightMargin, holder.descMargins.bottomMargin);
            holder.descText.setLayoutParams(params);
            holder.titleText.setLayoutParams(holder.titleParams);
            // Only the title "sundry creditors", ignoring case, selects the creditor mode; every
            // other title formats as a debtor.
            if(item.getTitle().toLowerCase().equals("sundry creditors"))
                holder.descText.setText(formatAmount(item.getSubtitle(), "sundry creditors", drCrMode));
            else
                holder.descText.setText(formatAmount(item.getSubtitle(), "sundry debtor", drCrMode));
        }
        else{
            // With no balance line, the margins are zeroed so the title is not pushed aside by
            // space kept for the description.
            holder.descText.setVisibility(View.GONE);

            params.setMargins(0, 0, 0, 0);
            holder.titleText.setLayoutParams(params);
        }

        holder.layoutContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (item.getTitle()){
                    case "Sundry Debtors":
                        // More than one allocated group opens the screen under the row title, and
                        // exactly one group opens it under that group's name. A null or empty list
                        // also falls back to the title.
                        if(groupNames != null && groupNames.size() > 0){
                            if(groupNames != null && groupNames.size() > 1)
                                openCustomerGroup(item.getTitle());
                            else
                                openCustomerGroup(groupNames.get(0));
                        }
                        else
                            openCustomerGroup(item.getTitle());
                        break;
                    // These case labels match case exactly, unlike the lowercased check used for
                    // formatting. A title that matches no label does nothing on tap.
                    case "Sundry Creditors":
                        openSundryCreditors(item.getTitle());
                        break;
                    case "Stock Items":
                        openItemGroups();
                        break;
                    case "Godown Stock":
                        openGodownStock();
                        break;
                }
            }
        });
    }

    @Override
    public ActionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = ((AppCompatActivity)context).getLayoutInflater();
        // Inflating against the parent gives the row proper layout params, and passing false
        // leaves attaching to RecyclerView.
        View holder = layoutInflater.inflate(R.layout.child_list_action_fragment,
                parent, false);
        return new ActionViewHolder(holder);
    }

    @Override
    public int getItemCount() {
        return actions.size();
    }

    private void openItemGroups(){
        Intent iItemGroups = new Intent(context, ItemGroupListDetails.class);
        iItemGroups.putExtra("list_cat", "item_group");
        context.startActivity(iItemGroups);

        ((AppCompatActivity)context).overridePendingTransition(android.R.anim.fade_in,
                android.R.anim.fade_out);
    }

    /**
     * Starts the creditor list with the row title as "header" plus the currency text. Each screen
     * opener replaces the default transition with a fade in and out.
     */
    private void openSundryCreditors(String header){
        Intent iSundryCreditor = new Intent(context, SundryCretitorGroupList.class);
        iSundryCreditor.putExtra("header", header);
        iSundryCreditor.putExtra("currency_value", currencyValue);
        context.startActivity(iSundryCreditor);

        ((AppCompatActivity)context).overridePendingTransition(android.R.anim.fade_in,
                android.R.anim.fade_out);
    }

    private void openGodownStock(){
        Intent iGodown = new Intent(context, GodownWiseStock.class);
        context.startActivity(iGodown);

        ((AppCompatActivity)context).overridePendingTransition(android.R.anim.fade_in,
                android.R.anim.fade_out);
    }

    private void openCustomerGroup(String header){
        Intent iCusGroup = new Intent(context, CustomerGroupView.class);
        iCusGroup.putExtra("header", header);
        iCusGroup.putExtra("currency_value", currencyValue);
        context.startActivity(iCusGroup);

        ((AppCompatActivity)context).overridePendingTransition(android.R.anim.fade_in,
                android.R.anim.fade_out);
    }

    /**
     * Both modes treat the balance the same way. A null balance gives zero. A balance that
     * AppUtils reports as decimal first goes through dotsToSlashes and getFirstSlashPart. With
     * drCr "0" the sign is flipped, so "-250" shows as "250" and "250" as "-250". With drCr "1"
     * the sign becomes a suffix, so "-250" gives "250 Dr" and "250" gives "250 Cr", each passed
     * through formatIntegerAmount.
     */
    private String formatAmount(String balance, String mode, String drCr){
        String amt = null;

        if(mode.equals("sundry debtor")){
            if(balance == null)
                return currencyValue + " " + AppUtils.formatIntegerAmount("0");

            amt = (AppUtils.containsDecimal(balance)) ? AppUtils.getFirstSlashPart(AppUtils.dotsToSlashes(balance))
                    : balance;

            if(drCr != null){
                if(drCr.equals("0"))
                    // display the amount value which is an out balance
                    return currencyValue + " " + AppUtils.formatIntegerAmount((amt.startsWith("-") ? amt.replace("-", "") : "-"
                            + amt));
                else if(drCr.equals("1")) {
                    // cr as default and dr if its -ve
                    return currencyValue + " " + (amt.startsWith("-") ? AppUtils.formatIntegerAmount(amt.replace("-", ""))
                            + " Dr" : AppUtils.formatIntegerAmount(amt) + " Cr");
                }
            }
        }
        else{
            if(balance == null)
                return currencyValue + " " + AppUtils.formatIntegerAmount("0");

            amt = (AppUtils.containsDecimal(balance)) ? AppUtils.getFirstSlashPart(AppUtils.dotsToSlashes(balance))
                    : balance;

            if(drCr != null){
                if(drCr.equals("0"))
                    return currencyValue + " " + AppUtils.formatIntegerAmount((amt.startsWith("-") ? amt.replace("-", "") : "-"
                            + amt));
                else if(drCr.equals("1"))
                    return currencyValue + " " + ((amt.startsWith("-")) ? (AppUtils.formatIntegerAmount(amt.replace("-", ""))
                            + " Dr") : (AppUtils.formatIntegerAmount(amt) + " Cr"));
            }
        }

        // Reached only when drCr is null or is neither "0" nor "1".
        return currencyValue + " " + AppUtils.formatIntegerAmount("0");
    }

    /**
     * Holds a row's views plus the title's starting layout params and a separate copy of the
     * description margins. Bind uses these to undo the zeroing done for rows without a subtitle.
     */
    class ActionViewHolder extends RecyclerView.ViewHolder {

        TextView titleText, descText;
        ImageView iconView;
        ConstraintLayout layoutContainer;
        ViewGroup.LayoutParams titleParams;
        ViewGroup.MarginLayoutParams descMargins;

        public ActionViewHolder(View itemView){
            super(itemView);

            titleText = itemView.findViewById(R.id.txt_action_name);
            descText = itemView.findViewById(R.id.txt_action_desc);
            iconView = itemView.findViewById(R.id.img_action_frag);
            layoutContainer = itemView.findViewById(R.id.conLayout_action_data_cont);
            titleParams = titleText.getLayoutParams();
            // The copy constructor keeps the starting margins apart from the live params object
            // that bind later changes with setMargins.
            descMargins = new ViewGroup.MarginLayoutParams((ViewGroup.MarginLayoutParams)descText.getLayoutParams());
        }
    }
}
