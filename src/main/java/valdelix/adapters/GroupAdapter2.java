/*
 * Shows ReminderRow entries as group or child rows, each with a name, a G or C marker and a
 * balance prefixed by the constructor's label. Balances follow the ledger-share preference, either
 * as plain amounts or with a Dr or Cr suffix. Tapping a group row asks the hosting
 * SundryCretitorGroupList to navigate into it. Tapping a child row either opens InfoCBEntries for
 * the current financial year in customer mode or asks the host to open the creditor list, so the
 * context must be a SundryCretitorGroupList.
 */
package valdelix.adapters;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.valdelix.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

import valdelix.AppUtils;
import valdelix.InfoCBEntries;
import valdelix.ReminderRow;
import valdelix.SundryCretitorGroupList;

public class GroupAdapter2 extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    Context context;
    ArrayList<ReminderRow> items;
    /**
     * Captured once at construction, so financialYear reflects the date the adapter was created,
     * not the time of a tap.
     */
    Calendar calendar;
    String label = null;
    boolean customerMode = false;
    /**
     * Maps each distinct non-null details value to the first position where it appears; it is
     * filled only by buildIndex in the constructor.
     */
    HashMap<String, Integer> indexByName;

    public GroupAdapter2(Context context, ArrayList<ReminderRow> arrayList, String label, boolean isCus) {
        this.context = context;
        this.items = arrayList;
        this.label = label;
        calendar = Calendar.getInstance();

        new ArrayList<>();
        this.customerMode = isCus;

        buildIndex();
    }

    private void buildIndex() {
        indexByName = new HashMap<>();

        for (int i = 0; i < items.size(); i++) {
            String name = items.get(i).getDetails();

            // The containsKey check keeps the earliest index for a repeated name, so later rows
            // with the same details never overwrite it.
            if (name != null && !indexByName.containsKey(name))
                indexByName.put(name, i);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.child_cus_group, parent, false);
        return new GroupViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final ReminderRow row = items.get(position);

        // The preference file and its key use the same string resource; it is read on each bind,
        // and a missing value defaults to "0", plain amounts.
        SharedPreferences ledPrefs = context.getSharedPreferences(
                context.getResources().getString(R.string.ledger_share),
                Context.MODE_PRIVATE
        );

        //For Amount management
        String ledShare = ledPrefs.getString(context.getResources().getString(R.string.ledger_share), "0");

        GroupViewHolder gvh = (GroupViewHolder) holder;
        // The row's number is both the shown name and the key passed to navigateTo,
        // openCreditorList and the sub_type extra.
        gvh.nameText.setText(row.getNumber());
        gvh.nameText.setSelected(true);

        // The details value decides the row kind; a null or empty description shows the label with
        // 0 instead of going through formatBalance.
        if (row.getDetails().equals("group")) {
            gvh.categoryIcon.setImageResource(R.drawable.icon_groupicon);
            gvh.indicatorText.setText("G");

            if (row.getDescription() == null || row.getDescription().equals(""))
                gvh.balanceText.setText(label + " " + "0");
            else
                gvh.balanceText.setText(label + " " + formatBalance(row.getDescription(), ledShare));
        } else if (row.getDetails().equals("child")) {
            gvh.categoryIcon.setImageResource(R.drawable.rounded_icon);
            gvh.indicatorText.setText("C");
            gvh.balanceText.setText(row.getDescription());

            if (row.getDescription() == null || row.getDescription().equals(""))
                gvh.balanceText.setText(label + " " + "0");
            else
                gvh.balanceText.setText(label + " " + formatBalance(row.getDescription(), ledShare));
        }

        gvh.infoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (items.get(position).getDetails().equals("group")) {
                    (((SundryCretitorGroupList) context)).navigateTo(row.getNumber());
                } else {
                    if (customerMode) {
                        // Label, number and remark of the row travel as type, sub_type and
                        // masterID, and f_year carries the string built by financialYear.
                        Intent infoIntent = new Intent(context, InfoCBEntries.class);
                        infoIntent.putExtra("cat", "cus_entries");
                        infoIntent.putExtra("type", row.getLabel());
                        infoIntent.putExtra("sub_type", row.getNumber());
                        infoIntent.putExtra("f_year", financialYear());
                        infoIntent.putExtra("masterID", row.getRemark());
                        context.startActivity(infoIntent);
                    } else {
                        (((SundryCretitorGroupList) context)).openCreditorList(row.getNumber());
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
     * Copies into a fresh list so later changes to the caller's list do not alter the adapter's
     * rows; notifyDataSetChanged then rebinds every row.
     */
    public void setItems(ArrayList<ReminderRow> items) {
        this.items = new ArrayList<>();
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    public class GroupViewHolder extends RecyclerView.ViewHolder {
        ImageView categoryIcon;
        LinearLayout infoLayout;
        TextView nameText, balanceText, indicatorText;

        public GroupViewHolder(View itemView) {
            super(itemView);
            nameText = itemView.findViewById(R.id.child_txt_group_name_main);
            balanceText = itemView.findViewById(R.id.child_txt_group_bal_main);
            infoLayout = itemView.findViewById(R.id.layout_for_customer_info);
            categoryIcon = itemView.findViewById(R.id.img_denote_category);
            indicatorText = itemView.findViewById(R.id.txt_user_indicator);
        }
    }

    /*
    *
    * ###########################
    * Processing FY from current date
    * ###########################
    *
    * */
    private String financialYear() {
        // Calendar.MONTH is zero-based, so 3 is April, the first month of the year range. For
        // month index 1 of year Y the else branch gives "01 APR Y-1 - 31 MAR Y"; from index 3 on
        // it gives "01 APR Y - 31 MAR Y+1".
        int b_month = 3;
        String from, to;

        int d_year = calendar.get(Calendar.YEAR);
        int currentMonth = calendar.get(Calendar.MONTH);

        if (currentMonth >= b_month) {
            from = "01 APR " + d_year;
            to = "31 MAR " + (d_year + 1);
        } else {
            from = "01 APR " + (d_year - 1);
            to = "31 MAR " + d_year;
        }

        return from + " - " + to;
    }

    /*
    *
    * ########################################################
    * Prepare Balance Processing according to ledger share pref
    * ########################################################
    *
    * */
    private String formatBalance(String balance, String ledShare) {

        //If Amount a 0 or null
        if (balance == null || balance.equals("")) {
            return AppUtils.formatIntegerAmount("0");
        } else {

            //Balance contains decimals
            if (AppUtils.containsDecimal(balance))
                balance = AppUtils.getFirstSlashPart(AppUtils.dotsToSlashes(balance));

            // A balance with a decimal is first passed through dotsToSlashes and
            // getFirstSlashPart. Style "0" formats the result as is; style "1" turns a sign into a
            // suffix, so "-150" gives formatIntegerAmount("150") + " Dr" and "150" gives
            // formatIntegerAmount("150") + " Cr".
            if (ledShare != null && ledShare.equals("0"))
                return AppUtils.formatIntegerAmount(balance);
            else if (ledShare != null && ledShare.equals("1")) {
                //Amount write on Cr/Dr style
                return (balance.startsWith("-")) ?
                        AppUtils.formatIntegerAmount(balance.replace("-","")) + " Dr" :
                        AppUtils.formatIntegerAmount(balance) + " Cr";
            } else {
                // Any other ledger-share value, including null, shows a zero amount.
                return AppUtils.formatIntegerAmount("0");
            }
        }
    }

}
