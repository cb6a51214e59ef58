/*
 * Shows ledger groups and their child ledgers in a RecyclerView; group and child rows get an icon,
 * a G or C badge and a balance text built from the row's description. Balances are formatted on
 * each bind according to the ledger_share preference, and the label passed in is put in front of
 * them. Tapping a group asks the hosting CustomerGroupView to open it. Tapping a child either
 * starts InfoCBEntries with the current financial year or asks the host to show that child's info,
 * depending on the showEntries flag. The host context must therefore be a CustomerGroupView.
 */
package valdelix;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.valdelix.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

import valdelix.data.CompanyDatabaseHelper;

public class CustomerGroupAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Shared with the caller until setItems replaces it with a private copy.
     */
    ArrayList<ReminderRow> items;
    Context context;
    HashMap<String , Integer> indexByName;
    ValdeLixDatabaseHelper helper;
    /**
     * Captured once at construction, so the financial-year label reflects when the adapter was
     * created, not when a row is tapped.
     */
    Calendar calendar;
    String ledgerLabel= null;
    boolean showEntries = false;

    public CustomerGroupAdapter(Context ctx, ArrayList<ReminderRow> data, String l_t, boolean show_entries){
        context  = ctx;
        calendar = Calendar.getInstance();
        items = data;
        helper = ValdeLixDatabaseHelper.getInstance(ctx);
        helper.getReadableDatabase();
        ArrayList<ReminderRow> finalItems = new ArrayList<>();
        ledgerLabel = l_t;
        CompanyDatabaseHelper loginDB = new CompanyDatabaseHelper(ctx);
        showEntries = show_entries;
        buildIndex();
    }

    /**
     * Maps each non-null details value to the position of its first occurrence; later duplicates
     * keep the earlier index.
     */
    private void buildIndex() {
        indexByName = new HashMap<>();
        for (int i = 0; i < items.size(); i++) {
            ReminderRow item = items.get(i);
            String name = item.getDetails();
            if (name != null && !indexByName.containsKey(name)) {
                indexByName.put(name, i);
            }
        }
    }

    /**
     * Turns a raw balance into display text, and null or empty input gives a formatted zero. When
     * ledgerShare is "0" the amount is shown plain. When it is "1", a leading minus becomes a "
     * Cr" suffix and anything else gets " Dr"; for example, "-500" gives the formatted 500 plus "
     * Cr". Any other or null ledgerShare yields a formatted zero.
     */
    private String formatBalance(String balance, String ledgerShare) {
        if (balance == null || balance.equals("")){
            return AppUtils.formatIntegerAmount("0");
        } else{
            if(AppUtils.containsDecimal(balance)){
                balance = AppUtils.dotsToSlashes(balance);
                balance = AppUtils.getFirstSlashPart(balance);
            }
        }
        if (ledgerShare != null && ledgerShare.equals("0")) {
            return AppUtils.formatIntegerAmount(balance);
        } else if (ledgerShare != null && ledgerShare.equals("1")) {
            String sign = balance.startsWith("-") ? "-" : "";
            if(sign.equals("-")){
                // replace strips every hyphen in the string, not only the leading one.
                balance = balance.replace("-", "");
                return AppUtils.formatIntegerAmount(balance) + " Cr";
            } else {
                return AppUtils.formatIntegerAmount(balance) + " Dr";

            }
        }
        return AppUtils.formatIntegerAmount("0");
    }

    public class GroupViewHolder  extends RecyclerView.ViewHolder{
        TextView nameText , balanceText, indicatorText;
        LinearLayout layout;
        ImageView icon;
        public GroupViewHolder(View itemView) {
            super(itemView);
            nameText = itemView.findViewById(R.id.child_txt_group_name_main);
            balanceText = itemView.findViewById(R.id.child_txt_group_bal_main);
            layout = itemView.findViewById(R.id.layout_for_customer_info);
            icon = itemView.findViewById(R.id.img_denote_category);
            indicatorText = itemView.findViewById(R.id.txt_user_indicator);
        }
    }

    /**
     * Calendar.MONTH is zero-based, so months 0 to 2 are January to March and belong to the year
     * that started the previous April. In month index 1 of year Y the label is "01 APR Y-1 - 31
     * MAR Y".
     */
    private String financialYearLabel() {
        final int year = calendar.get(Calendar.YEAR);
        final int month = calendar.get(Calendar.MONTH);
        String f_year;
        if (month < 3) {
            f_year = "01 APR " + (year - 1) + " - 31 MAR " + year;
        } else {
            f_year = "01 APR " + year + " - 31 MAR " + (year + 1);
        }
        return f_year;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        final View itemView = LayoutInflater.from(context).inflate(R.layout.child_cus_group, parent, false);
        return new GroupViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        final ReminderRow item = items.get(position);
        // Read on every bind with "0" as the default, so a preference change shows up on the next
        // rebind without rebuilding the adapter.
        String ledgerShare = context.getSharedPreferences(context.getResources().getString(R.string.ledger_share), Context.MODE_PRIVATE).getString(context.getResources().getString(R.string.ledger_share), "0");
        final GroupViewHolder viewHolder = (GroupViewHolder) holder;
        viewHolder.nameText.setText(item.getNumber());

        viewHolder.nameText.setSelected(true);
        // Rows whose details are neither "group" nor "child" get only the name set; icon, badge
        // and balance keep whatever the recycled view last showed.
        if (item.getDetails().equals("group")) {
            viewHolder.icon.setImageResource(R.drawable.group_icon);
            viewHolder.indicatorText.setText("G");
            if (item.getDescription() == null || item.getDescription().equals("")) {
                viewHolder.balanceText.setText(ledgerLabel + " 0");
            } else {
                viewHolder.balanceText.setText(ledgerLabel + " " + formatBalance(item.getDescription(), ledgerShare));
            }
        } else if (item.getDetails().equals("child")) {
            viewHolder.icon.setImageResource(R.drawable.child_icon);
            viewHolder.indicatorText.setText("C");
            if (item.getDescription() == null || item.getDescription().equals("")) {
                viewHolder.balanceText.setText(ledgerLabel + " 0");
            } else {
                viewHolder.balanceText.setText(ledgerLabel + " " + formatBalance(item.getDescription(), ledgerShare));
            }
        }

        // The listener captures the bind-time position and item. The group branch casts the
        // context to CustomerGroupView, which throws ClassCastException for any other host.
        viewHolder.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (items.get(position).getDetails().equals("group")) {
                    AppUtils.logDebug("CustomerGroupView.is_touched  status::: " + CustomerGroupView.is_touched);

                    boolean touched = CustomerGroupView.is_touched;
                    ((CustomerGroupView) context).openGroup(item.getNumber(), true);
                } else if (items.get(position).getDetails().equals("child")) {
                    // With showEntries, the entries screen gets the item's label, number, remark
                    // as masterID and the financial-year label; otherwise the host shows details
                    // for the number.
                    if(showEntries){
                        final Intent intent = new Intent(context, InfoCBEntries.class);
                        intent.putExtra("cat", "cus_entries");
                        intent.putExtra("type", item.getLabel());
                        intent.putExtra("sub_type", item.getNumber());
                        intent.putExtra("f_year", financialYearLabel());
                        intent.putExtra("masterID", item.getRemark());
                        context.startActivity(intent);
                    } else{
                        ((CustomerGroupView) context).showInfoFor(item.getNumber());
                    }

                }
            }
        });

    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Copies d into a new list so the adapter stops sharing the caller's list, then redraws every
     * row.
     */
    public void setItems(ArrayList<ReminderRow> d) {
        items = new ArrayList<>();
        items.addAll(d);
        notifyDataSetChanged();
    }
}
