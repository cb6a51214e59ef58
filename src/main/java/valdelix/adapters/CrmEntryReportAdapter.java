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

    int viewTypeAll = 1;
    int viewTypeUser = 2;
    int viewTypeCheckIn = 3;

    Date startDate = null;
    Date endDate = null;
    long diffSeconds = 0, diffMinutes = 0, diffHours = 0;
    String hoursText;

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

    private String reformatDate(String value) {
        String reformattedStr = null;
        try {
            reformattedStr = dateMinuteFormat.format(dateTimeFormat.parse(value));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return reformattedStr;

    }

    private String formatTime(String value) {
        try {
            return timeFormat.format(dateTimeFormat.parse(value));
        } catch (ParseException e) {
            e.printStackTrace();
            return "";
        }
    }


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

    public void clearItems() {
        items.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        RecordItem mData = items.get(position);

        if (mData.getEndDate().equals("user")) {
            return viewTypeUser;
        }

        if (mData.getEndDate().equals("all")) {
            return viewTypeAll;
        }

        if (mData.getEndDate().equals("PI")) {
            return viewTypeCheckIn;
        }

        return 0;
    }

    public class CheckInViewHolder extends RecyclerView.ViewHolder {
        TextView checkInText;

        public CheckInViewHolder(View itemView) {
            super(itemView);
            checkInText = itemView.findViewById(R.id.txt_cer_check_in);
            LinearLayout lloCheckIn = itemView.findViewById(R.id.llo_cer_check_in);
        }
    }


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
            CrmDetailViewHolder nHolder = (CrmDetailViewHolder) holder;
            final RecordItem mData = items.get(position);

            if (position == 0) {
                nHolder.upCustomerPlace.setVisibility(View.INVISIBLE);
            } else {
                nHolder.upCustomerPlace.setVisibility(View.VISIBLE);
            }
            int position2 = position + 1;
            if (position2 == items.size()) {
                nHolder.downCustomerPlace.setVisibility(View.INVISIBLE);
            } else {
                nHolder.downCustomerPlace.setVisibility(View.VISIBLE);
            }

            if (context instanceof CrmEntriesReportView) {
                if (((CrmEntriesReportView) context).selectedUserId == null) {
                    nHolder.travelTime.setVisibility(View.INVISIBLE);
                    nHolder.travelIcon.setVisibility(View.INVISIBLE);
                    nHolder.userName.setVisibility(View.VISIBLE);
                } else {
                    nHolder.travelTime.setVisibility(View.VISIBLE);
                    nHolder.travelIcon.setVisibility(View.VISIBLE);
                    nHolder.userName.setVisibility(View.INVISIBLE);
                }
            }

            String mStartTime = reformatDate(mData.getMobile());

            try {
                String mDifferent = null;
                if (position2 != items.size()) {
                    String mEndTime = reformatDate(items.get(position2).getWebsite());

                    mDifferent = calculateDuration(mEndTime, mStartTime);

                    try {
                        Date date1 = dateMinuteFormat.parse(mStartTime);
                        Date date2 = dateMinuteFormat.parse(mEndTime);

                    } catch (ParseException e) {
                        e.printStackTrace();
                    }

                }

                nHolder.travelTime.setText(padRight(mDifferent != null ? mDifferent : ""));

            } catch (Exception ex) {
                nHolder.travelTime.setText(padRight(""));
                AppUtils.logDebug("TIME DURATION ERROR:: " + ex.getMessage());
            }

            try {
                nHolder.customerName.setText(mData.getNotes());
                nHolder.customerName.setSelected(true);

                String displayValue = mData.getCity();
                nHolder.orderValue.setText("Order Value: " + formatAmount(displayValue));
                String amount2 = mData.getAddress();
                nHolder.collectionValue.setText("Collection Value: " + formatAmount(amount2));
                nHolder.remarks.setText(mData.getZipCode());
                nHolder.remarks.setSelected(true);
                String inTimeResult = formatTime(mData.getMobile());
                nHolder.inTime.setText(inTimeResult);

                String outTimeResult = formatTime(mData.getWebsite());
                nHolder.outTime.setText(outTimeResult);
                nHolder.userName.setText(mData.getRemarks());
                nHolder.userName.setSelected(true);

                String _mStartTime = reformatDate(mData.getMobile());
                String _mEndTime = reformatDate(mData.getWebsite());

                try {
                    String _mDuration = calculateDuration(_mStartTime, _mEndTime);
                    nHolder.duration.setText(_mDuration);

                } catch (Exception ex) {
                    AppUtils.logDebug("_mDuration ERROR? " + ex.getMessage());
                    nHolder.duration.setText("0 M");
                }

                nHolder.customerDetailsContainer.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (context instanceof CrmEntriesReportView) {

                            context.startActivity(
                                    new Intent(context, CustomerVoucherDetails.class)
                                            .putExtra("mPeriod", ((CrmEntriesReportView) context).firstSegment(((CrmEntriesReportView) context).periodText.getText().toString()))
                                            .putExtra("mDate", ((CrmEntriesReportView) context).fromDate)
                                            .putExtra("guid", ((CrmEntriesReportView) context).guid)
                                            .putExtra("master_id", ((CrmEntriesReportView) context).masterId)
                                            .putExtra("cuid", mData.getTitle())
                                            .putExtra("access_token", ((CrmEntriesReportView) context).accessToken)
                                            .putExtra("customer_name", mData.getNotes()));

                        }
                    }
                });

                nHolder.inDetailsContainer.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String _location = mData.getPin();
                        String longitude = null;
                        String latitude = null;
                        try {
                            if (_location != null && !_location.equals("0") && !_location.equals("")) {
                                JSONObject addJsonObj = new JSONObject(_location);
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
                        Uri gmmIntentUri = Uri.parse("geo:0,0?q=" + latitude + "," + longitude + "(" + Uri.encode(mData.getNotes()) + ")");
                        intent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
                        intent.setPackage("com.google.android.apps.maps");
                        if (intent.resolveActivity(context.getPackageManager()) != null) {
                            context.startActivity(intent);
                        } else {
                            AppUtils.showToast(context, "Cannot locate at this moment");
                        }

                    }
                });

                nHolder.outDetailsContainer.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String _location = mData.getStartDate();
                        String longitude = null;
                        String latitude = null;
                        try {
                            if (_location != null && !_location.equals("0") && !_location.equals("")) {
                                JSONObject addJsonObj = new JSONObject(_location);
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
                        Uri gmmIntentUri = Uri.parse("geo:0,0?q=" + latitude + "," + longitude + "(" + Uri.encode(mData.getNotes()) + ")");
                        intent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
                        intent.setPackage("com.google.android.apps.maps");
                        if (intent.resolveActivity(context.getPackageManager()) != null) {
                            context.startActivity(intent);
                        } else {
                            AppUtils.showToast(context, "Cannot locate at this moment");
                        }
                    }
                });

                nHolder.customerInfoIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mData.getEndDate().equals("all")) {
                            AppUtils.showCustomerInfo(context, String.valueOf(mData.getTitle()));
                        }
                    }
                });

            } catch (Exception ex) {
                AppUtils.logDebug("y error? " + ex.getMessage());
            }

        } else if (holder instanceof CrmEntryReportAdapter.CustomerViewHolder) {
            final RecordItem mData = items.get(position);
            CustomerViewHolder cHolder = (CustomerViewHolder) holder;
            cHolder.customerNameText.setText(mData.getTitle());
            cHolder.customerNameText.setSelected(true);
            cHolder.outstandingBalance.setText(mData.getSubtitle());

            cHolder.detailsContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (context instanceof CrmEntriesReportView) {

                        ((CrmEntriesReportView) context).reportType = "all";
                        ((CrmEntriesReportView) context).selectedUserId = mData.getAddress();
                        ((CrmEntriesReportView) context).selectedUserName = mData.getTitle();
                        ((CrmEntriesReportView) context).loadReportData();
                    }
                }
            });

        } else if (holder instanceof CrmEntryReportAdapter.CheckInViewHolder) {
            final RecordItem mData = items.get(position);
            CheckInViewHolder chHolder = (CheckInViewHolder) holder;
            chHolder.checkInText.setText(mData.getTitle());
            chHolder.checkInText.setSelected(true);

        }
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == viewTypeAll) {
            View detailView = LayoutInflater.from(context).inflate(R.layout.crm_entry_report_details, parent, false);
            RecyclerView.ViewHolder viewHolder = new CrmDetailViewHolder(detailView);
            return viewHolder;
        }

        if (viewType == viewTypeUser) {
            View itemListView = LayoutInflater.from(context).inflate(R.layout.list_all_data_child, parent, false);
            RecyclerView.ViewHolder viewHolder = new CrmEntryReportAdapter.CustomerViewHolder(itemListView);
            return viewHolder;
        }

        if (viewType == viewTypeCheckIn) {
            View checkInView = LayoutInflater.from(context).inflate(R.layout.llo_check_in_time, parent, false);
            RecyclerView.ViewHolder viewHolder = new CrmEntryReportAdapter.CheckInViewHolder(checkInView);
            return viewHolder;
        }

        return null;
    }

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

            long difference = endDate.getTime() - startDate.getTime();
            diffSeconds = difference / 1000;
            diffMinutes = difference / (60 * 1000) % 60;
            diffHours = difference / (60 * 60 * 1000);
            long diffDays = difference / (24 * 60 * 60 * 1000);

            String mm = String.valueOf(diffMinutes);
            String ss = String.valueOf(diffSeconds);
            String hh = String.valueOf(diffHours);
            hoursText = hh;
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
