/*
 * Renders report rows in a RecyclerView, choosing which widgets and fields to show from each
 * RecordItem's getMobile and getNotes values. Rows marked all or self are entries whose layout
 * depends on the category in getNotes, filled through small helpers that format amounts, dates and
 * sync codes; rows marked usr are users. Tapping a user row writes that user into the hosting
 * report activity's fields and reloads it. Tapping an entry row opens ViewReportStatus with
 * identifiers read from that host, so the Context passed in also serves as the shared state
 * between the adapter and its activity.
 */
package valdelix.EntriesReportPackage;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.valdelix.R;
import com.valdelix.ViewReportStatus;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

import valdelix.AppUtils;
import valdelix.ManufactureModule.SecondarySalesOrderReport;
import valdelix.model.RecordItem;

public class OnlineEntriesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * This is the caller's list itself, so clearItems also empties it for the caller.
     */
    ArrayList<RecordItem> entries;
    Context context;
    /**
     * Read from the currency_example string resource in the constructor and prefixed to every
     * formatted amount.
     */
    String currencySymbol = null;

    /**
     * dateTimeFormat parses stored timestamps in yyyy-MM-dd HH:mm:ss form, and dateFormat renders
     * them as day, short month name and two-digit year.
     */
    SimpleDateFormat dateFormat, dateTimeFormat;

    /**
     * Both formats use the device default locale, so the month names shown by dateFormat follow
     * the device language.
     */
    public OnlineEntriesAdapter(ArrayList<RecordItem> items, Context act, String approved) {
        entries = items;
        context = act;
        currencySymbol = act.getResources().getString(R.string.currency_example);
        dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        dateFormat = new SimpleDateFormat("dd MMM yy", Locale.getDefault());
    }

    private class OnlineEntryViewHolder extends RecyclerView.ViewHolder{
        TextView customerNameText;
        TextView billDateText;
        TextView userNameText;
        TextView reasonsText;
        TextView amountText;
        ImageView statusIcon;
        ConstraintLayout detailsContainer;

        public OnlineEntryViewHolder(View view){
            super(view);

            customerNameText = view.findViewById(R.id.txt_oec_customer_name);
            billDateText = view.findViewById(R.id.txt_oer_bill_date_no);
            userNameText = view.findViewById(R.id.txt_oer_mobile_user_name);
            reasonsText = view.findViewById(R.id.txt_oer_reasons);
            amountText = view.findViewById(R.id.txt_ore_bill_amt_value);
            statusIcon = view.findViewById(R.id.img_oer_ledger_insert_status);
            detailsContainer = view.findViewById(R.id.cnsrt_oecv_details_container);
        }
    }

    /**
     * Returns "date | name" when both values are non-empty, either value alone when only that one
     * is present, and null when neither is. A date that fails to parse is logged and gives null
     * even when a name is present, because val is assigned only after the parse succeeds.
     */
    private String formatNameAndDate(String name, String dateTime){
        String val = null;

        try{
            if(name != null && !name.equals("") && dateTime != null && !dateTime.equals("")) {
                val = dateFormat.format(dateTimeFormat.parse(dateTime)) + " | ";
                val += name;
            }
            else{
                if(name != null && !name.equals("")){
                    val = name;
                }
                else{
                    if(dateTime != null && !dateTime.equals("")){
                        val = dateFormat.format(dateTimeFormat.parse(dateTime));
                    }
                }
            }
        }
        catch(Exception ex){
            AppUtils.logDebug("setNameAndDate error? " + ex.getMessage());
        }

        return val;
    }

    /**
     * Follows the same rules as formatNameAndDate with the number placed first, as "number |
     * date". A parse failure is logged and returns null, and every call logs the raw date.
     */
    private String formatNumberAndDate(String str_num, String str_date){
        AppUtils.logDebug("setNumberAndDate:: " + str_date);
        String val = null;

        try{
            if(str_num != null && !str_num.equals("") && str_date != null && !str_date.equals("")) {

                val = str_num + " | " + dateFormat.format(dateTimeFormat.parse(str_date));
            }
            else{
                if(str_num != null && !str_num.equals("")){
                    val = str_num;
                }
                else{
                    if(str_date != null && !str_date.equals("")){
                        val = dateFormat.format(dateTimeFormat.parse(str_date));
                    }
                }
            }
        }
        catch(Exception ex){
            AppUtils.logDebug("setNumberAndDate error? " + ex.getMessage());
        }

        return val;
    }

    /**
     * Only the exact code c counts as synced; null and every other code return false.
     */
    private boolean isSynced(String value){
        boolean exists = false;

        if(value != null && value.equals("c")){
            exists = true;
        }

        return exists;
    }

    /**
     * Null, empty or exactly "0" becomes the symbol followed by " 0". Any other value goes through
     * AppUtils' decimal or integer formatter. For example, "0.00" is not caught by the first test,
     * because only the exact string "0" is, so it takes the decimal path.
     */
    private String formatAmount(String amount){
        String val = null;

        if(amount == null || amount.equals("0") || amount.equals("")) {
            val = currencySymbol + " 0";
        }
        else{
                if(AppUtils.containsDecimal(amount)){
                    amount = AppUtils.formatDecimalAmount(amount);
                }
                else{
                    amount = AppUtils.formatIntegerAmount(amount);
                }

                // Without this fallback, a null result from the formatter would be concatenated as
                // the text "null".
                if(amount == null){
                    amount = "0";
                }

                val = currencySymbol + " " + amount;
            }

        return val;
    }

    /**
     * Each label is the string that statusText returns for its code; ErrorAlreadyExists reads as
     * Name Exist.
     */
    private enum StatusType{
        Error("Error"), Pending("Pending"), Synced("Synced"), ErrorAlreadyExists("Name Exist");

        final String label;

        StatusType(String label){
            this.label = label;
        }
    }

    // Maps the sync status code of an entry to a readable label
    private String statusText(String value){
        // Returning early matters because a switch on a null String throws NullPointerException.
        if(value == null){
            return null;
        }

        StatusType st =null;
        switch(value){
            case "c":
                st = StatusType.Synced;
                break;

            case "i":
                st = StatusType.ErrorAlreadyExists;
                break;

            case "0":
                st = StatusType.Pending;
                break;

            case "e":
                st = StatusType.Error;
                break;

        }

        String val = null;

        // Codes other than c, i, 0 and e leave st null, so unknown codes also map to null.
        if(st == null){
            val = null;
        }
        else{
            val = st.label;
        }

        return val;
    }

    @Override
    public int getItemCount() {
        return entries.size();
    }

    public void clearItems() {
        entries.clear();
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Every holder comes from onCreateViewHolder as an OnlineEntryViewHolder, so this test
        // only guards the cast.
        if(holder instanceof OnlineEntryViewHolder){

            final RecordItem item = entries.get(position);

            OnlineEntryViewHolder localHolder = (OnlineEntryViewHolder) holder;

            // getMobile selects the row kind: all or self mark entry rows and usr marks user rows.
            // Any other value changes no widget on the recycled holder, but the click listener is
            // still attached.
            if(item.getMobile().equals("all") || item.getMobile().equals("self")){

                // Shown again here because a recycled holder may have hidden it while displaying a
                // usr row.
                localHolder.billDateText.setVisibility(View.VISIBLE);
                // Each case sets the visibility of every widget it depends on, because holders are
                // recycled across categories. A notes value outside these five cases leaves
                // everything on the holder except billDateText as it was.
                switch(item.getNotes()){
                    case "sales":
                    case "inventory":
                        localHolder.statusIcon.setVisibility(View.GONE);
                        localHolder.reasonsText.setVisibility(View.GONE);

                        localHolder.amountText.setVisibility(View.VISIBLE);
                        localHolder.userNameText.setVisibility(View.VISIBLE);
                        localHolder.customerNameText.setText(item.getTitle());
                        // Selecting the label lets it run a marquee scroll if the layout
                        // configures one.
                        localHolder.customerNameText.setSelected(true);
                        // For sales and inventory rows, getAddress carries the amount, getDueDate
                        // the bill number and getCountry the timestamp.
                        localHolder.amountText.setText(formatAmount(item.getAddress()));
                        localHolder.billDateText.setText(formatNumberAndDate(item.getDueDate(), item.getCountry()));
                        localHolder.userNameText.setText(item.getState());
                        break;

                    case "ledger":
                        localHolder.customerNameText.setText(item.getTitle());
                        localHolder.customerNameText.setSelected(true);

                        localHolder.statusIcon.setVisibility(View.VISIBLE);
                        localHolder.amountText.setVisibility(View.GONE);
                        localHolder.userNameText.setVisibility(View.GONE);
                        localHolder.reasonsText.setVisibility(View.GONE);

                        // Ledger rows show name and date from getState and getSubtitle, and reuse
                        // getAddress as a sync code rather than an amount.
                        localHolder.billDateText.setText(formatNameAndDate(item.getState(), item.getSubtitle()));

                        AppUtils.logDebug("Synced Name :" + statusText(item.getAddress()));

                        // Only code c shows the added icon; every other code, including null,
                        // shows qual_sync.
                        if(isSynced(item.getAddress())){
                            localHolder.statusIcon.setImageResource(R.drawable.added);
                        }
                        else{
                            localHolder.statusIcon.setImageResource(R.drawable.qual_sync);
                        }
                        break;

                    case "account":
                        localHolder.statusIcon.setVisibility(View.GONE);
                        localHolder.reasonsText.setVisibility(View.GONE);
                        localHolder.amountText.setVisibility(View.VISIBLE);
                        localHolder.userNameText.setVisibility(View.VISIBLE);

                        localHolder.customerNameText.setText(item.getTitle());
                        localHolder.customerNameText.setSelected(true);
                        // Account rows map fields differently from sales: the amount comes from
                        // getSubtitle, and the number and date come from getAddress and
                        // getDueDate.
                        localHolder.amountText.setText(formatAmount(item.getSubtitle()));
                        localHolder.billDateText.setText(formatNumberAndDate(item.getAddress(), item.getDueDate()));
                        localHolder.userNameText.setText(item.getState());
                        break;

                    case "crm":
                        localHolder.statusIcon.setVisibility(View.GONE);
                        localHolder.amountText.setVisibility(View.GONE);
                        localHolder.userNameText.setVisibility(View.GONE);
                        localHolder.reasonsText.setVisibility(View.VISIBLE);

                        localHolder.customerNameText.setText(item.getTitle());
                        localHolder.customerNameText.setSelected(true);
                        localHolder.billDateText.setText(formatNameAndDate(item.getState(),item.getSubtitle()));
                        // For crm rows getAddress holds the reasons text, which is why reasonsText
                        // is made visible above.
                        localHolder.reasonsText.setText(item.getAddress());
                        break;
                }
                
            }
            else{
                // User rows hide every widget except the two text labels: getSubtitle supplies the
                // name and getAddress the second line.
                if(item.getMobile().equals("usr")){
                    localHolder.statusIcon.setVisibility(View.GONE);
                    localHolder.amountText.setVisibility(View.GONE);
                    localHolder.reasonsText.setVisibility(View.GONE);
                    localHolder.billDateText.setVisibility(View.GONE);
                    localHolder.userNameText.setVisibility(View.VISIBLE);
                    localHolder.customerNameText.setText(item.getSubtitle());
                    localHolder.customerNameText.setSelected(true);

                    localHolder.userNameText.setText(item.getAddress());
                }
            }

            // The listener is attached again on each bind so it captures the current item, not the
            // item from an earlier binding of this recycled holder.
            localHolder.detailsContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A tap puts the host into self mode for this user, with getCity as the user
                    // id. The host's fields are assigned before reloadReport, so the reload reads
                    // the new values.
                    if(item.getMobile().equals("usr")){
                        if(context instanceof OnlineEntriesReports){
                            ((OnlineEntriesReports) context).reportType = "self";
                            ((OnlineEntriesReports) context).selfName = item.getSubtitle();
                            ((OnlineEntriesReports) context).selectedUserId = item.getCity();
                            ((OnlineEntriesReports) context).reloadReport();
                        }
                        else {
                            if(context instanceof SecondarySalesOrderReport){
                                ((SecondarySalesOrderReport) context).reportType = "self";
                                ((SecondarySalesOrderReport) context).userName = item.getSubtitle();
                                ((SecondarySalesOrderReport) context).userIdFilter = item.getCity();
                                ((SecondarySalesOrderReport) context).reloadReport();
                            }
                        }
                    }
                    else {
                        // Entry rows open ViewReportStatus with the host's company guid, master id
                        // and report code plus the row's getCity as id. The host must be
                        // OnlineEntriesReports or SecondarySalesOrderReport; in any other context
                        // a tap does nothing.
                        if (item.getMobile().equals("all") || item.getMobile().equals("self")) {
                            if(context instanceof OnlineEntriesReports){
                                context.startActivity(new Intent(context, ViewReportStatus.class)
                                        .putExtra("guid", ((OnlineEntriesReports) context).guid)
                                        .putExtra("master_id", ((OnlineEntriesReports) context).masterId )
                                        .putExtra("id", item.getCity())
                                        .putExtra("report", ((OnlineEntriesReports) context).reportCode)
                                );
                            }
                            else {
                                if(context instanceof SecondarySalesOrderReport){
                                    // SecondarySalesOrderReport supplies categoryCode as the
                                    // report value, where OnlineEntriesReports supplies
                                    // reportCode.
                                    context.startActivity(new Intent(context, ViewReportStatus.class)
                                            .putExtra("guid", ((SecondarySalesOrderReport) context).guid)
                                            .putExtra("master_id", ((SecondarySalesOrderReport) context).masterId)
                                            .putExtra("id", item.getCity())
                                            .putExtra("report", ((SecondarySalesOrderReport) context).categoryCode)
                                    );
                                }
                            }
                        }

                    }
                }
            });
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // A single layout serves every row kind; onBindViewHolder then shows or hides views per
        // kind, so viewType is not consulted.
        View view = LayoutInflater.from(context).inflate(R.layout.online_entries_child_view,parent,false);
        return new OnlineEntryViewHolder(view);
    }
}
