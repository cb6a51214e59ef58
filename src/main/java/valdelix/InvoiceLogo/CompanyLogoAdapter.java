/*
 * Shows a list of ReminderRow items as company rows in a RecyclerView and opens ViewInvoiceLogo
 * for a tapped row when access is allowed. The constructor stores the list and view type and gets
 * the shared ValdeLixDatabaseHelper instance. onCreateViewHolder inflates list_cmy_logo into a
 * CompanyViewHolder, and onBindViewHolder fills that holder and attaches the click handler. The
 * click handler reads static state from ListCompanyLogo (isConnected and rights), so that state
 * must be set before rows are tapped. isCompanyAllocated scans rights for an entry whose guid and
 * cid pair match the row.
 */
package valdelix.InvoiceLogo;

import android.app.job.JobScheduler;
import android.content.ComponentName;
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

import org.json.JSONObject;

import valdelix.AppConstants;
import valdelix.AppUtils;
import valdelix.ReminderRow;
import valdelix.ValdeLixDatabaseHelper;
import valdelix.Verify;
import valdelix.data.CompanyDatabaseHelper;
import valdelix.data.CompanyRepository;

public class CompanyLogoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    Context context;
    ArrayList<ReminderRow> companies;
    ValdeLixDatabaseHelper databaseHelper;
    /**
     * Passed on unchanged as the "type" extra to ViewInvoiceLogo; the adapter itself never
     * branches on it.
     */
    String viewType = null;
    public CompanyLogoAdapter(Context context, ArrayList<ReminderRow> data, String view_type) {
        this.context = context;
        this.companies = data;
        CompanyDatabaseHelper databaseHelper = new CompanyDatabaseHelper(context);
        CompanyRepository companyRepository = new CompanyRepository(context);
        ComponentName componentName = new ComponentName(context, Verify.class);
        this.databaseHelper = ValdeLixDatabaseHelper.getInstance(context);
        // Makes the shared helper open its database while the adapter is being built, on the
        // thread that builds it.
        this.databaseHelper.getReadableDatabase();
        this.databaseHelper.getWritableDatabase();
        JobScheduler jobScheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        this.viewType=view_type;
        // The list must be non-null, since size() is called here and again in getItemCount.
        AppUtils.logDebug("receycler data size is ::" + this.companies.size());
        AppUtils.logDebug("view type is in  list cmy adapter class ::" + this.viewType);
    }

    /**
     * Holds only the most recently inflated row, because each onCreateViewHolder call overwrites
     * it.
     */
    View currentView;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int i) {
        // Passing parent with attachToRoot false gives the row layout params from the RecyclerView
        // but leaves attaching it to the RecyclerView.
        currentView = LayoutInflater.from(this.context).inflate(R.layout.list_cmy_logo, parent, false);
        return new CompanyViewHolder(currentView);
    }

    @Override
    public int getItemCount() {
        return this.companies.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof CompanyViewHolder) {
            CompanyViewHolder viewHolder = (CompanyViewHolder) holder;
            final ReminderRow item = companies.get(position);
            // ReminderRow mapping used here and in the intent extras: recordId is the company name,
            // status is the GUID, number is the master id.
            viewHolder.companyNameView.setText(item.getRecordId());
            // The active-status icon is hidden on every row of this list.
            viewHolder.activeStatusView.setVisibility(View.GONE);
            viewHolder.companyGuidView.setText(item.getStatus());
            // ListCompanyLogo state is read when the row is tapped, not when it is bound, so
            // changes in connectivity or rights after binding still count.
            viewHolder.detailsContainer.setOnClickListener(v -> {
                if (ListCompanyLogo.isConnected) {
                    // A row with the fixed GUID, the fixed company name and a master id equal to
                    // AppConstants.appCode opens without consulting the rights list. Status and
                    // record id must be non-null here, since equals is called on them.
                    if (item.getStatus().equals("294765a1-0de5-414b-b3f3-8badaaf17e66") && item.getRecordId().equals("Demo Company") && item.getNumber().equals(AppConstants.appCode)) {
                        AppUtils.logDebug("equal all values ");
                        context.startActivity(new Intent(CompanyLogoAdapter.this.context, ViewInvoiceLogo.class).putExtra("db_company_name", item.getRecordId()).putExtra("guid_no", item.getStatus()).putExtra("master_id", item.getNumber()).putExtra("type", viewType));
                        return;

                    } else if (ListCompanyLogo.rights != null && ListCompanyLogo.rights.length() > 0) {
                        // The row's status is matched against each entry's guid and its number
                        // against each entry's cid.
                        if (isCompanyAllocated(item.getStatus(), item.getNumber())) {
                            context.startActivity(new Intent(CompanyLogoAdapter.this.context, ViewInvoiceLogo.class).putExtra("db_company_name", item.getRecordId()).putExtra("guid_no", item.getStatus()).putExtra("master_id", item.getNumber()).putExtra("type", viewType));
                        } else {
                            AppUtils.showToast(context, "You don't have rights to view " + item.getRecordId() + "'s details.");
                            return;
                        }
                    } else {
                        context.startActivity(new Intent(CompanyLogoAdapter.this.context, ViewInvoiceLogo.class).putExtra("db_company_name", item.getRecordId()).putExtra("guid_no", item.getStatus()).putExtra("master_id", item.getNumber()).putExtra("type", viewType));
                    }

                } else {
                    // While ListCompanyLogo.isConnected is false, no row opens anything.
                    AppUtils.showNoInternetToast(context);
                }
            });
        }
    }

    private class CompanyViewHolder extends RecyclerView.ViewHolder {
        TextView companyNameView;
        LinearLayout detailsContainer;
        ImageView activeStatusView;
        TextView companyGuidView;

        public CompanyViewHolder(View view) {
            super(view);
            companyNameView = view.findViewById(R.id.txt_my_company_name_logo);
            detailsContainer = view.findViewById(R.id.llo_company_details_logo);
            activeStatusView = view.findViewById(R.id.img_mcl_active_status_logo);
            LinearLayout activeCompLayout = view.findViewById(R.id.llo_active_company_logo);
            companyGuidView = view.findViewById(R.id.txt_my_company_guid_logo);
        }
    }

    /**
     * Returns true at the first entry of ListCompanyLogo.rights whose guid and cid strings both
     * equal the arguments. For example, rights [{"guid":"g1","cid":"5"}] gives true for ("g1",
     * "5") and false for ("g1", "6"). Any JSON error, such as an entry lacking guid or cid, ends
     * the scan and returns false, even when a later entry would match. The caller checks that
     * rights is non-null before calling.
     */
    private boolean isCompanyAllocated(String guid, String activeCID) {
        boolean value = false;
        AppUtils.logDebug("guid? " + guid);
        AppUtils.logDebug("activeCID? " + activeCID);

        try {
            for (int i = 0; i < ListCompanyLogo.rights.length(); i++) {
                JSONObject jsonObject = ListCompanyLogo.rights.getJSONObject(i);
                AppUtils.logDebug("guid value logo ? " + jsonObject.getString("guid"));
                AppUtils.logDebug("activeCID value logo? " + jsonObject.getString("cid"));
                if (jsonObject.getString("guid").equals(guid) && jsonObject.getString("cid").equals(activeCID)) {
                    value = true;
                    break;
                }
            }
        } catch (Exception ex) {
            AppUtils.logDebug("why stopped at isAllocated? " + ex.getMessage());
        }
        return value;
    }

}
