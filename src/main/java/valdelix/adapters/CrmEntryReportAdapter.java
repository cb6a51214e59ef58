/*
 * Shows a CRM entries report in a RecyclerView with three row kinds, chosen by the marker in each
 * RecordItem's end-date field: "all" rows are visit details, "user" rows list users and "PI" rows
 * show check-in text. Visit rows show order and collection amounts, in and out times, the visit
 * duration, and a travel time measured against the following row. Taps on them open voucher
 * details, a map at the in or out location, or customer info. User rows write the chosen user into
 * the host CrmEntriesReportView and ask it to reload, after which visit rows show travel time
 * instead of user names. Date strings pass through the adapter's shared SimpleDateFormat fields,
 * and calculateDuration leaves its intermediate results in instance fields.
 */
package valdelix.adapters;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.valdelix.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import org.json.JSONObject;

import valdelix.AppUtils;
import valdelix.CrmEntriesReports.CrmEntriesReportView;
import valdelix.CrmEntriesReports.CustomerVoucherDetails;
import valdelix.model.RecordItem;

public class CrmEntryReportAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    Context context;
    ArrayList<RecordItem> items;
    SimpleDateFormat timeFormat, dateTimeFormat, dateMinuteFormat;
    String currencySymbol;

    /**
     * View-type codes returned by getItemViewType and matched in onCreateViewHolder; they must
     * stay distinct and non-zero, since 0 is the code for an unknown marker.
     */
    int viewTypeAll = 1;
    int viewTypeUser = 2;
    int viewTypeCheckIn = 3;

    /**
     * Scratch state written by each calculateDuration call; each computation replaces the values
     * from the one before, so they belong to no particular row.
     */
    Date startDate = null;
    Date endDate = null;
    long diffSeconds = 0, diffMinutes = 0, diffHours = 0;
    String hoursText;

    /**
     * Puts the currency symbol and a space before the amount; null, empty or "0" gives the symbol
     * followed by " 0". Otherwise AppUtils formats the value, choosing its decimal or integer
     * formatter by whether the value contains a decimal, and a null result from the formatter also
     * falls back to "0".
     */
    private String formatAmount(String displayValue) {
        String finalValue = "0";
        if (displayValue == null || displayValue.equals("0") || displayValue.equals("")) {
            return currencySymbol + " " + 0;
        }
        boolean hasDecimal = AppUtils.containsDecimal(displayValue);

        if (hasDecimal) {
            finalValue = AppUtils.formatDecimalAmount(displayValue);
        } else {
            finalValue = AppUtils.formatIntegerAmount(displayValue);
        }

        if (finalValue == null) {
            finalValue = "0";
        }

        return currencySymbol + " " + finalValue;
    }

    /**
     * Pads text on the right with spaces up to five characters, so "2M" becomes "2M" plus three
     * spaces; text of five or more characters is returned unchanged.
     */
    private String padRight(String txtValue) {
        String result = txtValue;
        int len = 5;
        char ch = ' ';
        StringBuilder str = new StringBuilder();
        int size = (len - txtValue.length());
        if (txtValue.length() < 5) {
            //Append trailing white space up to five characters
            for (int i = 0, length = size; i < length; i++) {
                str.append(ch);
            }
            result = txtValue + str.toString();
        }
        return result;
    }

    /**
     * Drops the seconds from a full timestamp, so a time part reading 09:15:42 AM comes back as
     * 09:15 AM with the date unchanged. A string that does not match the full pattern gives null,
     * which later makes calculateDuration fall back to "0 M".
     */
    private String reformatDate(String value) {
        String reformattedStr = null;
        try {
            reformattedStr = dateMinuteFormat.format(dateTimeFormat.parse(value));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return reformattedStr;

    }

    /**
     * Keeps only hour, minute and AM/PM; a parse failure gives an empty string rather than null,
     * so the in or out label is simply left blank.
     */
    private String formatTime(String value) {
        try {
            return timeFormat.format(dateTimeFormat.parse(value));
        } catch (ParseException e) {
            e.printStackTrace();
            return "";
        }
    }


    /**
     * Input timestamps are expected in 12-hour form with seconds and an AM/PM marker; the minute
     * format is the same pattern without seconds, which is also the pattern calculateDuration
     * parses.
     */
    public CrmEntryReportAdapter(ArrayList<RecordItem> items, Context context, String currencySymbol) {
        this.items = items;
        this.context = context;
        this.currencySymbol = currencySymbol;
        dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss aa", Locale.getDefault());
        timeFormat = new SimpleDateFormat("hh:mm aa", Locale.getDefault());
        dateMinuteFormat = new SimpleDateFormat("yyyy-MM-dd hh:mm aa");
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Empties the very list passed to the constructor, since the adapter keeps that reference, so
     * the caller's list is cleared too.
     */
    public void clearItems() {
        items.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        RecordItem row = items.get(position);

        if (row.getEndDate().equals("user")) {
            return viewTypeUser;
        }

        if (row.getEndDate().equals("all")) {
            return viewTypeAll;
        }

        if (row.getEndDate().equals("PI")) {
            return viewTypeCheckIn;
        }

        return 0;
    }

    /**
     * Check-in rows show a single line of text taken from the row's title.
     */
    public class CheckInViewHolder extends RecyclerView.ViewHolder {
        TextView checkInText;

        public CheckInViewHolder(View itemView) {
            super(itemView);
            checkInText = itemView.findViewById(R.id.txt_cer_check_in);
            LinearLayout lloCheckIn = itemView.findViewById(R.id.llo_cer_check_in);
        }
    }


    /**
     * User rows show the title as the name and the subtitle as the outstanding balance; tapping
     * one drills into that user's report.
     */
    public class CustomerViewHolder extends RecyclerView.ViewHolder {
        TextView customerNameText;
        TextView outstandingBalance;
        LinearLayout detailsContainer;

        public CustomerViewHolder(View itemView) {
            super(itemView);
            TextView txtMobile = itemView.findViewById(R.id.txt_cat_mobile);
            customerNameText = itemView.findViewById(R.id.txt_cat_name);
            outstandingBalance = itemView.findViewById(R.id.txt_user_out_balance);
            detailsContainer = itemView.findViewById(R.id.llo_cuslist_details_container);
        }
    }


    /**
     * Detail rows hold the visit fields plus connector views above and below the customer place,
     * which binding hides at the ends of the list.
     */
    class CrmDetailViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView customerName,
                orderValue,
                collectionValue,
                remarks,
                inTime,
                outTime,
                duration,
                travelTime,
                userName;

        LinearLayout inDetailsContainer,
                outDetailsContainer,
                upCustomerPlace,
                downCustomerPlace,
                customerDetailsContainer;

        ImageView customerInfoIcon, travelIcon;

        public CrmDetailViewHolder(View itemView) {
            super(itemView);
            customerName = itemView.findViewById(R.id.txt_cerd_customer_name);
            orderValue = itemView.findViewById(R.id.txt_cerd_order_value);
            collectionValue = itemView.findViewById(R.id.txt_cerd_collection_value);
            remarks = itemView.findViewById(R.id.txt_cerd_remarks);
            inTime = itemView.findViewById(R.id.txt_cerd_in_time);
            outTime = itemView.findViewById(R.id.txt_cerd_out_time);
            duration = itemView.findViewById(R.id.txt_cerd_duration);
            travelTime = itemView.findViewById(R.id.txt_cerd_travel_time);
            userName = itemView.findViewById(R.id.txt_cerd_user_name);
            inDetailsContainer = itemView.findViewById(R.id.llo_cerd_in_details_container);
            outDetailsContainer = itemView.findViewById(R.id.llo_cerd_out_details_container);
            upCustomerPlace = itemView.findViewById(R.id.llo_cerd_up_customer_place);
            downCustomerPlace = itemView.findViewById(R.id.llo_cerd_down_customer_place);
            customerDetailsContainer = itemView.findViewById(R.id.llo_cus_details_container_cerv);
            customerInfoIcon = itemView.findViewById(R.id.img_cerd_customer_info);
            travelIcon = itemView.findViewById(R.id.imv_cerd_travel_bike);

        }

        @Override
        public void onClick(View v) {
            if (v.equals(inDetailsContainer)) {

            } else if (v.equals(outDetailsContainer)) {

            } else if (v.equals(customerInfoIcon)) {

            }
        }

    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof CrmDetailViewHolder) {
            CrmDetailViewHolder detailHolder = (CrmDetailViewHolder) holder;
            final RecordItem row = items.get(position);

            // The upper connector is hidden on the first row and the lower one on the last, so a
            // single-row list shows neither.
            if (position == 0) {
                detailHolder.upCustomerPlace.setVisibility(View.INVISIBLE);
            } else {
                detailHolder.upCustomerPlace.setVisibility(View.VISIBLE);
            }
            int nextPosition = position + 1;
            if (nextPosition == items.size()) {
                detailHolder.downCustomerPlace.setVisibility(View.INVISIBLE);
            } else {
                detailHolder.downCustomerPlace.setVisibility(View.VISIBLE);
            }

            // With no selected user the report lists everyone, so each row names its user and
            // travel time is hidden; with a selected user the names are hidden and travel time is
            // shown. Both states are set each time because holders are reused.
            if (context instanceof CrmEntriesReportView) {
                if (((CrmEntriesReportView) context).selectedUserId == null) {
                    detailHolder.travelTime.setVisibility(View.INVISIBLE);
                    detailHolder.travelIcon.setVisibility(View.INVISIBLE);
                    detailHolder.userName.setVisibility(View.VISIBLE);
                } else {
                    detailHolder.travelTime.setVisibility(View.VISIBLE);
                    detailHolder.travelIcon.setVisibility(View.VISIBLE);
                    detailHolder.userName.setVisibility(View.INVISIBLE);
                }
            }

            // The in time comes from getMobile and the out time from getWebsite; both are cut to
            // minute precision before any duration is computed.
            String startTime = reformatDate(row.getMobile());

            try {
                String travelDuration = null;
                // Travel time runs from the next row's out time to this row's in time: a next-row
                // out time of 10:05 AM and an in time of 10:50 AM give "45M". The last row has no
                // next row and shows five spaces.
                if (nextPosition != items.size()) {
                    String nextEndTime = reformatDate(items.get(nextPosition).getWebsite());

                    travelDuration = calculateDuration(nextEndTime, startTime);

                    try {
                        Date date1 = dateMinuteFormat.parse(startTime);
                        Date date2 = dateMinuteFormat.parse(nextEndTime);

                    } catch (ParseException e) {
                        e.printStackTrace();
                    }

                }

                detailHolder.travelTime.setText(padRight(travelDuration != null ? travelDuration : ""));

            } catch (Exception ex) {
                // Any failure in the travel block leaves the label as five spaces and is logged,
                // so binding still continues with the other fields.
                detailHolder.travelTime.setText(padRight(""));
                AppUtils.logDebug("TIME DURATION ERROR:: " + ex.getMessage());
            }

            try {
                // The customer name comes from getNotes, the order value from getCity, the
                // collection value from getAddress and the remarks from getZipCode; both amounts
                // go through formatAmount, so blanks read as zero.
                detailHolder.customerName.setText(row.getNotes());
                detailHolder.customerName.setSelected(true);

                String displayValue = row.getCity();
                detailHolder.orderValue.setText("Order Value: " + formatAmount(displayValue));
                String collectionAmount = row.getAddress();
                detailHolder.collectionValue.setText("Collection Value: " + formatAmount(collectionAmount));
                detailHolder.remarks.setText(row.getZipCode());
                detailHolder.remarks.setSelected(true);
                String inTimeResult = formatTime(row.getMobile());
                detailHolder.inTime.setText(inTimeResult);

                String outTimeResult = formatTime(row.getWebsite());
                detailHolder.outTime.setText(outTimeResult);
                detailHolder.userName.setText(row.getRemarks());
                detailHolder.userName.setSelected(true);

                String visitStart = reformatDate(row.getMobile());
                String visitEnd = reformatDate(row.getWebsite());

                try {
                    // Visit duration runs from the in time to the out time at minute precision: in
                    // at 09:15 AM and out at 11:40 AM are 145 minutes apart, giving "2H 25M".
                    String visitDuration = calculateDuration(visitStart, visitEnd);
                    detailHolder.duration.setText(visitDuration);

                } catch (Exception ex) {
                    AppUtils.logDebug("_mDuration ERROR? " + ex.getMessage());
                    detailHolder.duration.setText("0 M");
                }

                // Opens voucher details for this row's customer. It passes the host's period (the
                // first segment of its period label), from date, guid, master id and access token,
                // with the row's title as the customer id and its notes as the customer name.
                // Nothing happens when the host is another activity.
                detailHolder.customerDetailsContainer.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (context instanceof CrmEntriesReportView) {

                            context.startActivity(
                                    new Intent(context, CustomerVoucherDetails.class)
                                            .putExtra("mPeriod", ((CrmEntriesReportView) context).firstSegment(((CrmEntriesReportView) context).periodText.getText().toString()))
                                            .putExtra("mDate", ((CrmEntriesReportView) context).fromDate)
                                            .putExtra("guid", ((CrmEntriesReportView) context).guid)
                                            .putExtra("master_id", ((CrmEntriesReportView) context).masterId)
                                            .putExtra("cuid", row.getTitle())
                                            .putExtra("access_token", ((CrmEntriesReportView) context).accessToken)
                                            .putExtra("customer_name", row.getNotes()));

                        }
                    }
                });

                detailHolder.inDetailsContainer.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The check-in location is a JSON string in getPin with "lat" and "long"
                        // keys; null, empty or "0" means none, and malformed JSON is logged and
                        // treated as none.
                        String locationJson = row.getPin();
                        String longitude = null;
                        String latitude = null;
                        try {
                            if (locationJson != null && !locationJson.equals("0") && !locationJson.equals("")) {
                                JSONObject addJsonObj = new JSONObject(locationJson);
                                latitude = addJsonObj.getString("lat");
                                longitude = addJsonObj.getString("long");
                            }
                        } catch (Exception ex) {
                            AppUtils.logDebug("JSONObject location find error? " + ex.getMessage());
                        }

                        AppUtils.logDebug("lat " + latitude + " long " + longitude);

                        Intent intent = null;
                        // Coordinates that are missing, empty or "0" end with a toast before any
                        // intent is built.
                        if (latitude == null || latitude.equals("") || latitude.equals("0") || longitude == null || longitude.equals("") || longitude.equals("0")) {
                            AppUtils.showToast(context, "No address found !!! ");
                            return;
                        }
                        // The geo URI centres on 0,0 but queries the coordinates, with the encoded
                        // customer name as the label. The intent is bound to the maps package, and
                        // when no activity can handle it a toast is shown instead of starting it.
                        Uri gmmIntentUri = Uri.parse("geo:0,0?q=" + latitude + "," + longitude + "(" + Uri.encode(row.getNotes()) + ")");
                        intent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
                        intent.setPackage("com.google.android.apps.maps");
                        if (intent.resolveActivity(context.getPackageManager()) != null) {
                            context.startActivity(intent);
                        } else {
                            AppUtils.showToast(context, "Cannot locate at this moment");
                        }

                    }
                });

                detailHolder.outDetailsContainer.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Same flow as the in-location handler, but the out location is read from
                        // getStartDate.
                        String locationJson = row.getStartDate();
                        String longitude = null;
                        String latitude = null;
                        try {
                            if (locationJson != null && !locationJson.equals("0") && !locationJson.equals("")) {
                                JSONObject addJsonObj = new JSONObject(locationJson);
                                latitude = addJsonObj.getString("lat");
                                longitude = addJsonObj.getString("long");
                            }
                        } catch (Exception ex) {
                            AppUtils.logDebug("JSONObject location find error? " + ex.getMessage());
                        }
                        AppUtils.logDebug("lat " + latitude + " long " + longitude);

                        Intent intent = null;

                        if (latitude == null || latitude.equals("") || latitude.equals("0") || longitude == null || longitude.equals("") || longitude.equals("0")) {
                            AppUtils.showToast(context, "No address found !!! ");
                            return;
                        }
                        Uri gmmIntentUri = Uri.parse("geo:0,0?q=" + latitude + "," + longitude + "(" + Uri.encode(row.getNotes()) + ")");
                        intent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
                        intent.setPackage("com.google.android.apps.maps");
                        if (intent.resolveActivity(context.getPackageManager()) != null) {
                            context.startActivity(intent);
                        } else {
                            AppUtils.showToast(context, "Cannot locate at this moment");
                        }
                    }
                });

                detailHolder.customerInfoIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Customer info opens only for rows marked "all", passing the row's title
                        // as the customer key.
                        if (row.getEndDate().equals("all")) {
                            AppUtils.showCustomerInfo(context, String.valueOf(row.getTitle()));
                        }
                    }
                });

            } catch (Exception ex) {
                // An exception anywhere in this block is logged; fields set before it keep their
                // new values and the rest keep whatever the reused holder last showed.
                AppUtils.logDebug("y error? " + ex.getMessage());
            }

        } else if (holder instanceof CrmEntryReportAdapter.CustomerViewHolder) {
            final RecordItem row = items.get(position);
            CustomerViewHolder customerHolder = (CustomerViewHolder) holder;
            customerHolder.customerNameText.setText(row.getTitle());
            customerHolder.customerNameText.setSelected(true);
            customerHolder.outstandingBalance.setText(row.getSubtitle());

            customerHolder.detailsContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Selecting a user switches the host to the all-entries report for that user,
                    // with the id from getAddress and the name from getTitle, and then reloads.
                    // The non-null selectedUserId then makes detail rows show travel time.
                    if (context instanceof CrmEntriesReportView) {

                        ((CrmEntriesReportView) context).reportType = "all";
                        ((CrmEntriesReportView) context).selectedUserId = row.getAddress();
                        ((CrmEntriesReportView) context).selectedUserName = row.getTitle();
                        ((CrmEntriesReportView) context).loadReportData();
                    }
                }
            });

        } else if (holder instanceof CrmEntryReportAdapter.CheckInViewHolder) {
            final RecordItem row = items.get(position);
            CheckInViewHolder checkInHolder = (CheckInViewHolder) holder;
            checkInHolder.checkInText.setText(row.getTitle());
            checkInHolder.checkInText.setSelected(true);

        }
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Each view-type code inflates its own layout; any other code returns null here.
        if (viewType == viewTypeAll) {
            View detailView = LayoutInflater.from(context).inflate(R.layout.crm_entry_report_details, parent, false);
            return new CrmDetailViewHolder(detailView);
        }

        if (viewType == viewTypeUser) {
            View itemListView = LayoutInflater.from(context).inflate(R.layout.list_all_data_child, parent, false);
            return new CrmEntryReportAdapter.CustomerViewHolder(itemListView);
        }

        if (viewType == viewTypeCheckIn) {
            View checkInView = LayoutInflater.from(context).inflate(R.layout.llo_check_in_time, parent, false);
            return new CrmEntryReportAdapter.CheckInViewHolder(checkInView);
        }

        return null;
    }

    /**
     * Parses two minute-precision timestamps and formats the span between them. Hours are total
     * hours, not capped at a day, and minutes are the remainder within the hour, so 26 hours 5
     * minutes gives "26H 5M" and 40 minutes gives "40M". When the end is before the start the
     * difference is negative, so 30 minutes earlier gives "-30M". A null or unparsable input
     * returns "0 M".
     */
    public String calculateDuration(String startTime, String endTime) {
        AppUtils.logDebug("mStartTime:: " + startTime);
        AppUtils.logDebug("mEndTime:: " + endTime);
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd hh:mm aa");
        String calculatedTime = null;
        startDate = null;
        endDate = null;
        try {
            startDate = format.parse(startTime);
            endDate = format.parse(endTime);
            AppUtils.logDebug("date1:: " + startDate);
            AppUtils.logDebug("date2:: " + endDate);

            // diffSeconds holds total seconds and diffDays total days; neither goes into the
            // returned text.
            long difference = endDate.getTime() - startDate.getTime();
            diffSeconds = difference / 1000;
            diffMinutes = difference / (60 * 1000) % 60;
            diffHours = difference / (60 * 60 * 1000);
            long diffDays = difference / (24 * 60 * 60 * 1000);

            String mm = String.valueOf(diffMinutes);
            String ss = String.valueOf(diffSeconds);
            String hh = String.valueOf(diffHours);
            hoursText = hh;
            // hoursText always holds the hour count here, so exactly one of these two branches
            // returns.
            if (hoursText != null && !hoursText.equals("0")) {
                calculatedTime = diffHours + "H " + diffMinutes + "M";
                return calculatedTime;

            } else if (hoursText != null && hoursText.equals("0")) {
                calculatedTime = diffMinutes + "M";
                return calculatedTime;
            }

        } catch (Exception ex) {
            return "0 M";
        }

        return calculatedTime;
    }

}
