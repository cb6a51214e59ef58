/*
 * Shows two kinds of rows in one RecyclerView, chosen by each RecordItem's getZipCode: "report"
 * rows show a user's punch-in and punch-out times, dealer, sales person and amount, and "users"
 * rows show a name with a balance. Report rows parse their getContent as JSON. When both times are
 * present, a tap on the time area opens a route map if both locations hold valid coordinates. When
 * a time is missing, a tap on the in-time area opens the start location in Google Maps instead.
 * Users rows hosted by PunchInOutReport set that screen's user and report type and reload its
 * report.
 */
package valdelix.adapters;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.valdelix.R;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import valdelix.AppUtils;
import valdelix.DeliveryModule.DeliveryCustomersMapView;
import valdelix.ManufactureModule.PunchInOutReport;
import valdelix.model.RecordItem;

public class PunchInOutAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    ArrayList<RecordItem> items;
    Context context;
    /**
     * Static, so it is shared by every adapter instance and reset to a new empty list by each
     * constructor; a route tap refills it with just that row and passes it as "listvalues".
     */
    public static ArrayList<RecordItem> selectedItems;
    /**
     * View type ids returned by getItemViewType; 0 means neither.
     */
    int TYPE_REPORT = 1;
    int TYPE_USERS = 2;

    public PunchInOutAdapter(ArrayList<RecordItem> items, Context context) {
        this.items = items;
        this.context = context;
        selectedItems = new ArrayList<>();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // getZipCode must be non-null; any value other than "report" or "users" returns 0, for
        // which onCreateViewHolder returns null.
        int pos = 0;
        if(items.get(position).getZipCode().equals("report")){
            pos = TYPE_REPORT;
        }
        else if(items.get(position).getZipCode().equals("users")){
            pos = TYPE_USERS;
        }
        return pos;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewholder, int position) {
        final RecordItem item = items.get(position);
        if(viewholder instanceof PunchViewHolder)
        {
            // Any exception, such as malformed JSON or a missing "user_name", is only logged and
            // stops binding midway, so a recycled holder can keep values from its previous row.
            try {
                PunchViewHolder punchViewHolder = (PunchViewHolder) viewholder;
                JSONObject json = new JSONObject(item.getContent());

                String salesPerson = AppUtils.getJsonStringOrNull(json, "s_person");
                String inTime = null;
                String outTime = null;

                String createdTime = AppUtils.getJsonStringOrNull(json, "created_time");
                // Dealer name and mtype come from the RecordItem, not from the JSON.
                String dealerName = item.getAddress();
                String mtpeStatus = item.getMtype();
                // Both timestamps are reformatted with the same two patterns through
                // AppUtils.reformatDateOrDash; a missing, empty or literal "null" value becomes
                // the " --- " placeholder instead.
                if (createdTime != null && !createdTime.equals("") && !createdTime.equals("null")) {
                    inTime = AppUtils.reformatDateOrDash("dd/MM/yy hh:mm aa", "yyyy-MM-dd HH:mm:ss", createdTime);
                } else {
                    inTime = " --- ";
                }

                String modifiedTime = AppUtils.getJsonStringOrNull(json, "modified_time");

                if (modifiedTime != null && !modifiedTime.equals("") && !modifiedTime.equals("null")) {
                    outTime = AppUtils.reformatDateOrDash("dd/MM/yy hh:mm aa", "yyyy-MM-dd HH:mm:ss", modifiedTime);
                } else {
                    outTime = " --- ";
                }

                // "0" counts as missing here, so a dealer of "0" becomes " --- " and its line is
                // hidden below.
                if (salesPerson == null || salesPerson.equals("") || salesPerson.equals("0")) {
                    salesPerson = " --- ";
                }

                if (dealerName == null || dealerName.equals("") || dealerName.equals("0")) {
                    dealerName = " --- ";
                }

                punchViewHolder.userName.setText(json.getString("user_name"));
                punchViewHolder.dealerName.setText("Dealer: "+dealerName);
                punchViewHolder.dealerName.setSelected(true);

                punchViewHolder.salesPerson.setText("SP: "+salesPerson);
                punchViewHolder.salesPerson.setSelected(true);

                // These visibility checks compare with the exact " --- " string assigned above, so
                // the placeholder and the checks must stay identical.
                if(salesPerson.equals(" --- ")){
                    punchViewHolder.salesPerson.setVisibility(View.GONE);
                }
                else {
                    punchViewHolder.salesPerson.setVisibility(View.VISIBLE);
                }

                if(dealerName.equals(" --- ")){
                    punchViewHolder.dealerName.setVisibility(View.GONE);
                }
                else {
                    punchViewHolder.dealerName.setVisibility(View.VISIBLE);
                }

                // The amount comes from getCity, formatted by AppUtils.formatAmount with both
                // flags false and prefixed with "Rs. ".
                punchViewHolder.amount.setText("Rs. " + AppUtils.formatAmount(item.getCity(), false,false));
                punchViewHolder.inTime.setText(inTime);
                punchViewHolder.outTime.setText(outTime);

                if(inTime.equals(" --- "))
                {
                    punchViewHolder.inDetailsContainer.setVisibility(View.GONE);
                }
                else {
                    punchViewHolder.inDetailsContainer.setVisibility(View.VISIBLE);
                }

                if(outTime.equals(" --- "))
                {
                    punchViewHolder.outDetailsContainer.setVisibility(View.GONE);
                }
                else {
                    punchViewHolder.outDetailsContainer.setVisibility(View.VISIBLE);
                }

                // The route tap is set only when both times are real; with only an in-time, the
                // else branch instead makes the in-time area open the start location.
                if(inTime != null && !inTime.equals(" --- ") && outTime != null && !outTime.equals(" --- ")) {
                    AppUtils.logDebug("mtpe is ::" + mtpeStatus);
                    punchViewHolder.timeContainer.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Each tap replaces the contents of the shared selectedItems with
                            // this row.
                            selectedItems.clear();
                            // The new RecordItem carries the content, user name, dealer, both raw
                            // location strings and an empty last field, and is built before the
                            // locations are checked.
                            selectedItems.add(new RecordItem(item.getContent(), AppUtils.getJsonStringOrNull(json,"user_name"), item.getAddress(),
                                    AppUtils.getJsonStringOrNull(json,"start_location"), AppUtils.getJsonStringOrNull(json,"end_location"), ""));

                            if(AppUtils.getJsonStringOrNull(json,"start_location") != null &&
                                    !AppUtils.getJsonStringOrNull(json,"start_location").equals("")
                                    && AppUtils.getJsonStringOrNull(json,"end_location") != null &&
                                    !AppUtils.getJsonStringOrNull(json,"end_location").equals(""))
                            {
                                String startLat = null, startLong = null, endLat = null, endLong = null;
                                // If either location string is not JSON with "lat" and "long", the
                                // exception is printed and the unset values stay null, which leads
                                // to the "Address not found" toast below.
                                try {
                                    JSONObject startLocationObj = new JSONObject(AppUtils.getJsonStringOrNull(json,"start_location"));
                                    startLong = startLocationObj.getString("long");
                                    startLat = startLocationObj.getString("lat");

                                    JSONObject endLocationObj = new JSONObject(AppUtils.getJsonStringOrNull(json,"end_location"));
                                    endLong = endLocationObj.getString("long");
                                    endLat = endLocationObj.getString("lat");

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                                // All four coordinates must be non-null and neither "0" nor "0.0";
                                // a start latitude of "0.0", for example, shows the toast and
                                // empties selectedItems instead of opening the map.
                                if(startLat != null && !startLat.equals("0.0") && !startLat.equals("0")
                                && startLong != null && !startLong.equals("0.0") && !startLong.equals("0") &&
                                endLat != null && !endLat.equals("0.0") && !endLat.equals("0") &&
                                        endLong != null && !endLong.equals("0.0") && !endLong.equals("0"))
                                {
                                    // The map screen receives the shared selectedItems list
                                    // together with mtype "4".
                                    context.startActivity(new Intent(context, DeliveryCustomersMapView.class).putExtra(
                                        "listvalues", selectedItems).putExtra("mtype", "4"));
                                }
                                else {
                                    AppUtils.showToast(context, "Address not found");
                                    if(selectedItems!=null && selectedItems.size() > 0){
                                        selectedItems.clear();
                                    }

                                }
                            }
                            else {
                                AppUtils.showToast(context, "Address not found");
                            }
                        }
                    });
                }
                else {
                    // Removing the route listener keeps a recycled holder from reusing one bound
                    // to an earlier row.
                    punchViewHolder.timeContainer.setOnClickListener(null);
                    punchViewHolder.inDetailsContainer.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            try{
                                JSONObject jsonDoc = new JSONObject(item.getContent());
                                JSONObject startLocationObj;
                                String lat = null;
                                String lon = null;
                                // getString throws if "start_location" is absent, and the catch
                                // below turns that into a log line; "0" or empty skips parsing, so
                                // lat and lon stay null.
                                String address = jsonDoc.getString("start_location");
                                if(address != null && !address.equals("0") && !address.equals("")) {
                                    startLocationObj = new JSONObject(address);
                                    lat = startLocationObj.getString("lat");
                                    lon = startLocationObj.getString("long");
                                }
                                // This check also rejects "0.00", which the route check above does
                                // not.
                                if(lat != null && !lat.equals("") && !lat.equals("0") &&
                                        !lat.equals("0.0") && !lat.equals("0.00") && lon!=null && !lon.equals("") &&
                                        !lon.equals("0") && !lon.equals("0.0") && !lon.equals("0.00")){
                                    final String label = jsonDoc.getString("user_name");
                                    // The geo URI queries the coordinates with the encoded user
                                    // name as a label, e.g. lat "12.5", lon "77.1" and name "A B"
                                    // give "geo:0,0?q=12.5,77.1(A%20B)".
                                    Uri gmmIntentUri = Uri.parse("geo:0,0?q=" + lat + "," + lon + "(" + Uri.encode(label) + ")");
                                    Intent mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
                                    // Because the intent is limited to the Google Maps package,
                                    // resolveActivity returns null when that app is absent and the
                                    // toast is shown instead of another map app.
                                    mapIntent.setPackage("com.google.android.apps.maps");
                                    if (mapIntent.resolveActivity(context.getPackageManager()) != null) {
                                        context.startActivity(mapIntent);
                                    } else {
                                        AppUtils.showToast(context,"Cannot locate at this moment");
                                    }
                                }
                                else
                                {
                                    AppUtils.showToast(context,"No address found !!!");
                                }
                            }
                            catch (Exception ex)
                            {
                                AppUtils.logDebug(""+ex.getMessage());
                            }

                        }
                    });
                }
            }
            catch (Exception ex){
                AppUtils.logDebug("y cant set values? "+ ex.getMessage());
            }
        }
        else if(viewholder instanceof UserBalanceViewHolder){
            UserBalanceViewHolder balanceViewHolder = (UserBalanceViewHolder)viewholder;
            // The name comes from getAddress and the balance from getCity, shown as is without
            // formatting.
            balanceViewHolder.categoryName.setText(item.getAddress());
            balanceViewHolder.outBalance.setText(item.getCity());

            balanceViewHolder.detailsContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Outside PunchInOutReport the tap does nothing; otherwise the report fields
                    // are assigned first, then loadReport is called with the start and end dates
                    // joined by "/", e.g. "S/E".
                    if (context instanceof PunchInOutReport) {
                        PunchInOutReport punchInOutReport = (PunchInOutReport) context;
                        punchInOutReport.userId = item.getState();
                        punchInOutReport.reportType = "self";
                        punchInOutReport.selectedUser = item.getAddress();
                        punchInOutReport.loadReport(punchInOutReport.startDate + "/" + punchInOutReport.endDate);
                    }
                }
            });
        }


    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Report rows use punch_io_report and users rows use list_all_data_child; each holder
        // looks up its ids in that layout.
        if(viewType == TYPE_REPORT) {
            View view;
            view = LayoutInflater.from(context).inflate(R.layout.punch_io_report, parent, false);
            return new PunchViewHolder(view);
        } else if(viewType == TYPE_USERS) {
            View view;
            view = LayoutInflater.from(context).inflate(R.layout.list_all_data_child, parent, false);
            return new UserBalanceViewHolder(view);
        }

        return null;
    }

    /**
     * Holds the views of one report row; its three containers get their visibility and tap
     * listeners from onBindViewHolder.
     */
    class PunchViewHolder extends RecyclerView.ViewHolder{

        TextView userName, dealerName, salesPerson, amount, inTime,outTime;
        LinearLayout timeContainer, inDetailsContainer, outDetailsContainer;

        public PunchViewHolder(@NonNull View itemView) {
            super(itemView);
            userName = itemView.findViewById(R.id.txt_pio_user_name);
            dealerName = itemView.findViewById(R.id.txt_pio_dealer_name);
            salesPerson = itemView.findViewById(R.id.txt_pio_sales_person);
            amount = itemView.findViewById(R.id.txt_pio_amount);
            inTime = itemView.findViewById(R.id.txt_pio_in_time);
            outTime = itemView.findViewById(R.id.txt_pio_out_time);
            inDetailsContainer = itemView.findViewById(R.id.llo_pio_in_details_container);
            outDetailsContainer = itemView.findViewById(R.id.llo_pio_out_details_container);
            timeContainer = itemView.findViewById(R.id.llo_primary_inout_time);
            LinearLayout dataContainer = itemView.findViewById(R.id.llo_pio_data_container);
        }
    }

    public class UserBalanceViewHolder extends RecyclerView.ViewHolder{

        TextView categoryName,outBalance;
        LinearLayout detailsContainer;

        public UserBalanceViewHolder(@NonNull View itemView) {
            super(itemView);
            categoryName = itemView.findViewById(R.id.txt_cat_name);
            outBalance = itemView.findViewById(R.id.txt_user_out_balance);
            detailsContainer = itemView.findViewById(R.id.llo_cuslist_details_container);

        }
    }
}
