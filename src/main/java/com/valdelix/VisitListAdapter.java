package com.valdelix;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import valdelix.AppUtils;
import valdelix.model.RecordItem;

/**
 * The dealer visit report's rows (DealerVisitReport.parseVisits): "report" rows are visits (title =
 * the visit JSON, address = customer, city = route, state = city, email/phone = check-in/out time),
 * "users" rows (address = user name, city = e-mail, state = user id) switch the host to that user.
 */
public class VisitListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /** Visit JSON parsed once per row text; DealerVisitReport clears it in onResume. */
    public static HashMap<String, JSONObject> cache = new HashMap<>();

    int reportViewType = 1;
    int usersViewType = 2;

    ArrayList<RecordItem> items;
    Context context;
    SQLiteDatabase database, reportDatabase;

    public VisitListAdapter(ArrayList<RecordItem> items, Context context, SQLiteDatabase database, SQLiteDatabase reportDatabase) {
        this.items = items;
        this.context = context;
        this.database = database;
        this.reportDatabase = reportDatabase;
    }

    public void clearItems() {
        items.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        String kind = items.get(position).getZipCode();
        return "report".equals(kind) ? reportViewType : usersViewType;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == reportViewType) {
            return new VisitViewHolder(LayoutInflater.from(context).inflate(R.layout.punch_io_report, parent, false));
        }
        return new UserViewHolder(LayoutInflater.from(context).inflate(R.layout.list_all_data_child, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final RecordItem item = items.get(position);
        if (holder instanceof VisitViewHolder) {
            VisitViewHolder visit = (VisitViewHolder) holder;
            visit.customerName.setText(item.getAddress());
            visit.route.setText(item.getCity() == null ? "" : item.getCity());
            String in = item.getEmail() == null ? " --- " : item.getEmail();
            String out = item.getPhone() == null ? " --- " : item.getPhone();
            visit.inTime.setText(in + " - " + out);
            JSONObject details = visitDetails(item.getTitle());
            String user = details == null ? null : AppUtils.getJsonStringOrNull(details, "user_name");
            visit.salesPerson.setText(user == null ? "" : user);
            visit.salesPerson.setVisibility(user == null ? View.GONE : View.VISIBLE);
            visit.dealerName.setText(item.getState() == null ? "" : item.getState());
        } else if (holder instanceof UserViewHolder) {
            UserViewHolder user = (UserViewHolder) holder;
            user.name.setText(item.getAddress());
            user.detail.setText(item.getCity());
            user.container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Picking a user shows that user's own visits for the current range.
                    if (context instanceof DealerVisitReport) {
                        DealerVisitReport report = (DealerVisitReport) context;
                        report.userId = item.getState();
                        report.userNameFilter = item.getAddress();
                        report.reportType = "self";
                        report.loadReport(report.startDate + "/" + report.endDate);
                    }
                }
            });
        }
    }

    private static JSONObject visitDetails(String json) {
        if (json == null) {
            return null;
        }
        JSONObject details = cache.get(json);
        if (details == null) {
            try {
                details = new JSONObject(json);
                cache.put(json, details);
            } catch (JSONException e) {
                AppUtils.logDebug("Visit json error ::" + e.getMessage());
            }
        }
        return details;
    }

    private static class VisitViewHolder extends RecyclerView.ViewHolder {
        TextView customerName, route, inTime, salesPerson, dealerName;

        VisitViewHolder(View itemView) {
            super(itemView);
            customerName = itemView.findViewById(R.id.txt_pio_user_name);
            route = itemView.findViewById(R.id.txt_pio_amount);
            inTime = itemView.findViewById(R.id.txt_pio_in_time);
            salesPerson = itemView.findViewById(R.id.txt_pio_sales_person);
            dealerName = itemView.findViewById(R.id.txt_pio_dealer_name);
        }
    }

    private static class UserViewHolder extends RecyclerView.ViewHolder {
        TextView name, detail;
        LinearLayout container;

        UserViewHolder(View v) {
            super(v);
            name = v.findViewById(R.id.txt_cat_name);
            detail = v.findViewById(R.id.txt_user_out_balance);
            container = v.findViewById(R.id.llo_cuslist_details_container);
        }
    }
}
