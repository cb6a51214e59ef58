/*
 * Lists companies in a RecyclerView and, on a tap, opens the online entries report for the chosen
 * company. The adapter keeps a reference to the caller's ReminderRow list rather than its own
 * list, so clearItems empties that same list. Each row shows getName, and the click handler
 * forwards the row's date and time values as guid and master_id, together with type and primary
 * flags derived from the stored user role.
 */
package valdelix.EntriesReportPackage;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.valdelix.R;

import java.util.ArrayList;

import valdelix.ReminderRow;
import valdelix.UserDetailsStore;

public class CompanyListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{
    ArrayList<ReminderRow> companies;
    /**
     * Holds the most recent view inflated in onCreateViewHolder; each new row replaces it.
     */
    View currentView;
    Context context;

    public CompanyListAdapter(Context act, ArrayList<ReminderRow> list) {
        context = act;
        companies = list;
    }

    /**
     * Caches the clickable container and the name label so that binding does not repeat the
     * lookups.
     */
    private class CompanyViewHolder extends RecyclerView.ViewHolder{
        LinearLayout container;
        TextView nameText;

        public CompanyViewHolder(View view){
            super(view);
            container = view.findViewById(R.id.llo_company_details_reports);
            nameText = view.findViewById(R.id.txt_my_company_name_reports);
            TextView guidText = view.findViewById(R.id.txt_my_company_guid_report);
            ImageView imgCompany = view.findViewById(R.id.img_cmy_report);
        }
    }

    @Override
    public int getItemCount() {
        return companies.size();
    }

    public void clearItems() {
        companies.clear();
        // notifyDataSetChanged redraws every row, because all items were removed at once.
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position){
        if(holder instanceof CompanyViewHolder){
            CompanyViewHolder localHolder = (CompanyViewHolder)holder;

            // Declared final so the click listener can capture the row bound at this position.
            final ReminderRow company = companies.get(position);

            localHolder.nameText.setText(company.getName());

            localHolder.container.setOnClickListener(new View.OnClickListener() {
                // A role of exactly admin yields type all and primary 1; any other role, including
                // none, yields self and 0. The role is read again from UserDetailsStore each time
                // the row is tapped.
                @Override
                public void onClick(View v) {
                        // Rows are (company_name, guid, master_id): name, date and time.
                        context.startActivity(new Intent(context, OnlineEntriesReports.class)
                                .putExtra("guid", company.getDate())
                                .putExtra("name", company.getName())
                                .putExtra("master_id", company.getTime())
                                .putExtra("type", "admin".equals(new UserDetailsStore(context).getUserRole()) ? "all" : "self")
                                .putExtra("primary", "admin".equals(new UserDetailsStore(context).getUserRole()) ? "1" : "0")
                        );
                }
            });
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType){
        currentView = LayoutInflater.from(context).inflate(R.layout.list_all_company_for_reports,parent,false);

        return new CompanyViewHolder(currentView);
    }
}
